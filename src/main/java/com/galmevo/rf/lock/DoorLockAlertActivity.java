/*
 * Shows two alert-setting rows for the door-lock device whose handle arrives in the intent extra
 * "handle". initData resolves that handle through UserManager and, for a Slave, takes the
 * RFDoorLockState from its rfdev private data. initListItemData turns that state into Bundle rows,
 * and ParaItemAdapter binds them to a ListView. onCreate runs getExtraData and initListItemData
 * before setContentView, so the rows can exist before the list and adapter are attached in
 * initSubView. CallbackHandler rebuilds the rows on some events and shows a toast for others.
 */
package com.galmevo.rf.lock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.RFDoorLockInfo;
import com.ixnezo.clib.RFDoorLockState;
import com.ixnezo.clib.Slave;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.Log;
import com.ixnezo.view.AlertToast;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.List;

public class DoorLockAlertActivity extends BaseActivity
{
	private ListView listview;
	/**
	 * Stays 0 when the intent carries no extras.
	 */
	private int handle;
	private List<Bundle> datalist;

	private DevInfo devInfo = null;
	private RFDoorLockState doorState = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getExtraData();
		initListItemData();
		setContentView(R.layout.ele_adjust_activity);
		setTitleVisibility(false);
	}

	@Override
	protected void initSubView()
	{
		super.initSubView();
		listview = (ListView) findViewById(R.id.listview_para);
		listview.setAdapter(new ParaItemAdapter());
	}

	private void getExtraData()
	{
		Bundle data = this.getIntent().getExtras();
		if (data != null)
		{
			handle = data.getInt("handle");
		}
	}
	
	public boolean initData()
	{
		// isPhoneUser is inherited from BaseActivity.
		Obj obj = UserManager.getObjByHandle(handle, isPhoneUser);
		if (obj != null)
		{
			devInfo = obj.dev_info;
			if (obj instanceof Slave)
			{
				Slave slave = (Slave) obj;
				if (slave.rfdev != null && slave.rfdev.dev_priv_data != null)
				{
					// The cast expects dev_priv_data to be an RFDoorLockInfo; any other type
					// throws ClassCastException.
					doorState = ((RFDoorLockInfo) slave.rfdev.dev_priv_data).stat;
				}
			}
		}
		// True only when the lock state was found; devInfo can still be set when this returns
		// false.
		return doorState != null;
	}
	
	private class ParaItemAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			// A null datalist gives zero rows, so the adapter works before any data exists or when
			// no lock state was found.
			return datalist == null ? 0 : datalist.size();
		}

		@Override
		public Object getItem(int position)
		{
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Recycled rows keep their holder in the view tag, so inflation and findViewById run
			// only for new rows.
			ParaItemHodler viewhodler = null;
			if (convertView != null)
			{
				viewhodler = (ParaItemHodler) convertView.getTag();
			}
			else
			{
				viewhodler = new ParaItemHodler(parent);
				convertView = viewhodler.itemRoot;
				convertView.setTag(viewhodler);
			}

			Bundle bundle = datalist.get(position);
			viewhodler.title.setText(bundle.getString("title"));
			viewhodler.desc.setText(bundle.getString("desc"));

			if (bundle.getBoolean("show_right_ic"))
			{
				viewhodler.checkbox.setVisibility(View.VISIBLE);
			}
			else
			{
				viewhodler.checkbox.setVisibility(View.GONE);
			}
			if(bundle.getBoolean("show_ext"))
			{
				viewhodler.itemExt.setVisibility(View.VISIBLE);
				viewhodler.extDesc.setText(bundle.getString("ext_desc"));
			}
			else
			{
				viewhodler.itemExt.setVisibility(View.GONE);
			}
			
			// The checked state is set on every bind because recycled rows carry the previous
			// row's state.
			viewhodler.checkbox.setChecked(bundle.getBoolean("check_state"));
			viewhodler.setBarOnclickListenre(position);
			return convertView;
		}
	}

	private void initListItemData()
	{
		if(initData())
		{
			datalist = new ArrayList<Bundle>();
			// Both rows take their checked state from is_battary_warn, leave desc empty, and show
			// the checkbox and the extra text.
			datalist.add(setItemData(getString(R.string.gatelock_alert), "", 
					true, doorState.is_battary_warn, true,
					getString(R.string.gatelock_alert_des)));
			datalist.add(setItemData(getString(R.string.gatelock_power_alert), "",
					true, doorState.is_battary_warn, true,
					getString(R.string.gatelock_power_alert_des)));
			// listview stays null until initSubView assigns it; after that, new data has to be
			// pushed to the attached adapter.
			if (listview != null)
			{
				((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
			}
		}
	}

	/**
	 * Packs one row under the keys getView reads; isShowIc is stored as "check_state".
	 */
	private Bundle setItemData(String title, String desc,
			boolean showRightIc, boolean isShowIc,boolean isShowExt,String extDesc)
	{
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("desc", desc);
		bundle.putBoolean("show_right_ic", showRightIc);
		bundle.putBoolean("check_state", isShowIc);
		bundle.putBoolean("show_ext", isShowExt);
		bundle.putString("ext_desc", extDesc);
		return bundle;
	}

	private class ParaItemHodler
	{
		private View itemRoot;
		private TextView title;
		private TextView desc;
		private CheckBox checkbox;
		private RelativeLayout itemExt;
		private TextView extDesc;
		public ParaItemHodler(ViewGroup parent)
		{
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			// attachToRoot is false so that the ListView, not the inflater, adds the row to the
			// parent.
			itemRoot = inflater.inflate(R.layout.liststyle_para_item_style,
					parent, false);
			title = (TextView) itemRoot.findViewById(R.id.item_title);
			desc = (TextView) itemRoot.findViewById(R.id.item_desc);
			checkbox = (CheckBox) itemRoot.findViewById(R.id.item_checkbox);
			itemExt = (RelativeLayout) itemRoot.findViewById(R.id.item_ext_content);
			extDesc = (TextView) itemRoot.findViewById(R.id.ext_decs);
		}

		private void setBarOnclickListenre(final int position)
		{
			// Each bind replaces the listener on the row's checkbox and captures that row's
			// position.
			checkbox.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (position != 0 && position == 0)
					{
						checkbox.setChecked(!doorState.is_battary_warn);
					}
				}
			});
		}

	}
	
	@Override
	protected void CallbackHandler(int event, int obj_handle,
			int err_no)
	{
		Log.CLib.i(String
				.format("Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d",
						event, obj_handle, err_no));
		super.CallbackHandler(event, obj_handle, err_no);
		// Events 1–4 and 11 rebuild the rows and pass devInfo to checkStatus, and 30 only rebuilds
		// them. 1297 and 1298 show success and failure toasts, and on failure the rows are rebuilt
		// so the checkbox shows the lock's stored state again.
		switch (event)
		{
		case 1:
		case 2:
		case 3:
		case 4:
		case 11:
			// initListItemData assigns a new datalist and notifies the adapter, so rows
			// shown on screen are bound again.
			initListItemData();
			checkStatus(event, obj_handle,devInfo);
			break;
		case 30:
			initListItemData();
			break;
		case 1297:
			AlertToast.showAlert(DoorLockAlertActivity.this,
					getString(R.string.common_success));
			break;
		case 1298:
			AlertToast.showAlert(DoorLockAlertActivity.this,
					getString(R.string.common_fail));
			initListItemData();
			break;

		}
	}
	
}
