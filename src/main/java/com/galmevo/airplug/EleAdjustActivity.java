/*
 * Lets the user pick an adjustment factor from 0.5 to 1.5 for one device and clear its electricity
 * statistics, shown as a two-row list. onCreate reads the handle from the intent, resolves the
 * user, device and AirPlug through CLib or UserManager, and fills one Bundle per row.
 * ParaItemAdapter renders those Bundles, and ParaItemHodler sends taps to a wheel dialog or a
 * confirm dialog. Device values and wheel positions convert through the shared eleAdjustList
 * index. Callback events for this handle rebuild the Bundles and refresh the list.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.utils.wheel.StringWheelAdapter;
import com.ixnezo.view.CustomSlidDialog;

import java.util.ArrayList;

public class EleAdjustActivity extends BaseActivity
{

	/**
	 * Eleven display labels from 0.5 to 1.5 in steps of 0.1. The label at index i corresponds to
	 * device value (i + 5) * 10, so index 0 is 50 and index 10 is 150.
	 */
	private ArrayList<String> eleAdjustList = new ArrayList<String>();
	/**
	 * Index into eleAdjustList for the device's current value; showEleDialog uses it as the
	 * wheel's starting position.
	 */
	private int				  eleAdjustValue;

	private DevInfo			  dev;
	private UserInfo		  user;
	private AirPlug			  aplug;

	private ListView		  adjustList;
	private Bundle[]		  data;
	/**
	 * Handle read from the intent extra "handle"; it stays 0 when there are no extras.
	 */
	private int				  handle;

	/**
	 * Number of list rows: row 0 adjusts the value and row 1 clears the statistics.
	 */
	private static int		  paraCount	= 2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The handle must be read before initListItemData, which looks up the user and device by
		// it.
		getExtraData();

		initEleAdjustList();

		initListItemData();

		setContentView(R.layout.ele_adjust_activity);

		setTitleVisibility(true);

		setTitle(getString(R.string.system_settings));
	}

	@Override
	protected void initSubView()
	{
		super.initSubView();

		adjustList = (ListView) findViewById(R.id.listview_para);
		adjustList.setAdapter(new ParaItemAdapter());
	}

	private void initEleAdjustList()
	{
		eleAdjustList.add("0.5");
		eleAdjustList.add("0.6");
		eleAdjustList.add("0.7");
		eleAdjustList.add("0.8");
		eleAdjustList.add("0.9");
		eleAdjustList.add("1.0");
		eleAdjustList.add("1.1");
		eleAdjustList.add("1.2");
		eleAdjustList.add("1.3");
		eleAdjustList.add("1.4");
		eleAdjustList.add("1.5");

	}

	private void getExtraData()
	{
		Bundle bundle = getIntent().getExtras();
		if (null != bundle)
		{
			handle = bundle.getInt("handle");
		}
	}

	public void initData()
	{

		// Phone users resolve both user and device directly by handle. Other users are found by
		// handle, and their master device is used. aplug is set only when both were found, so
		// callers must check it for null.
		if (isPhoneUser)
		{
			user = CLib.UserLookup(handle);
			dev = CLib.DevLookup(handle);
		}
		else
		{
			user = UserManager.sharedUserManager().findUserByHandle(handle);
			if (user != null)
				dev = user.getMasterDeviceInfo();
		}

		if (dev == null || user == null)
			return;
		aplug = dev.airPlug;
		if (aplug == null)
		{
			return;
		}
	}

	private void initListItemData()
	{

		initData();

		// The Bundles are recreated on every call, so a refresh starts from empty rows. If aplug
		// is null they stay empty and the adapter shows two rows with no text and hidden extras.
		data = new Bundle[paraCount];
		for (int i = 0; i < paraCount; i++)
		{
			data[i] = new Bundle();
		}

		if (aplug != null)
		{

			Log.Activity.d("paraAdjust----- aplug.elec_ajust_value = " + aplug.elec_ajust_value);
			// Device value 50..150 maps to list index 0..10 (0.5..1.5)
			eleAdjustValue = aplug.elec_ajust_value / 10 - 5;

			// Integer division floors the device value. For example, 80 gives 8 − 5 = 3, which is
			// "0.8", and 155 gives index 10, which is "1.5". The lookup needs a value from 50 to
			// 159 to land inside the list.
			setItemData(0, getString(R.string.ele_adjust), eleAdjustList.get(eleAdjustValue), true, true, getString(R.string.ele_adjust_des));
			setItemData(1, getString(R.string.ele_clear), "", true, false, "");

		}
	}

	/**
	 * These keys are exactly the ones getView reads back for each row.
	 */
	private void setItemData(int index, String title, String desc, boolean showIc, Boolean showExt, String extDesc)
	{
		data[index].putString("title", title);
		data[index].putString("desc", desc);
		data[index].putBoolean("show_right_ic", showIc);
		data[index].putBoolean("show_ext", showExt);
		data[index].putString("ext_desc", extDesc);
	}

	private void showClearEleDialog()
	{
		final CustomSlidDialog clDialog = CustomSlidDialog.msgDefualtDialog(this);
		clDialog.setDialogRealHeight(ScreenUtil.dp2px(this, 56) * 2);
		clDialog.setMsg(getString(R.string.alert_ele_clear));
		clDialog.setMsgSize(18);
		clDialog.setPositiveButton(getString(R.string.common_ok), new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				clDialog.dismiss();
				// This runs only after the user confirms. A nonzero return code is reported
				// through CLib.showRSErro.
				int ret = CLib.ClCommUdpClearElecStatInfo(handle, 3);
				if (ret != 0)
				{
					CLib.showRSErro(getBaseContext(), ret);
				}
			}
		});
		clDialog.setNegativeButton(getString(R.string.common_cancle), new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				clDialog.dismiss();
			}
		});
		clDialog.show();
	}

	private void showEleDialog(final TextView textView)
	{
		final CustomSlidDialog.WheelViewDialogAttach wheelDialogAttach = new CustomSlidDialog.WheelViewDialogAttach(this, null);
		wheelDialogAttach.initWheelVisibleItems(3);
		wheelDialogAttach.wheel1.setVisibility(View.VISIBLE);
		wheelDialogAttach.wheel1.setCyclic(false);
		wheelDialogAttach.wheel1.setAdapter(new StringWheelAdapter(eleAdjustList, 0));
		wheelDialogAttach.wheel1.setCurrentItem(eleAdjustValue);

		View.OnClickListener listener = new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// This is the inverse of the index mapping: wheel item 3 gives (3 + 5) * 10 = 80.
				// The row text is updated locally at once, while eleAdjustValue keeps its old
				// index until a callback reruns initListItemData.
				short eleAdjust = (short) ((wheelDialogAttach.wheel1.getCurrentItems() + 5) * 10);
				Log.Activity.d("paraAdjust----- eleAdjust = " + eleAdjust);
				textView.setText(eleAdjustList.get(wheelDialogAttach.wheel1.getCurrentItems()));
				CLib.ClCommUdpSetElecAjustValue(handle, eleAdjust);
			}

		};

		UIHelper.showDefualtDialog(this, wheelDialogAttach, listener, getString(R.string.ele_adjust));
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no)
	{
		Log.CLib.i(String.format("Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d", event, obj_handle, err_no));
		super.CallbackHandler(event, obj_handle, err_no);
		// Events are handled only when they are addressed to this handle or to the resolved user's
		// handle. Both listed events rebuild the row data and redraw the list.
		if (this.handle == obj_handle || (user != null && user.UserHandle == obj_handle))
		{
			switch (event)
			{
			case 1:
				initListItemData();
				((BaseAdapter) adjustList.getAdapter()).notifyDataSetChanged();
				checkStatus(event, obj_handle, dev);
				break;
			case 4:
				initListItemData();
				((BaseAdapter) adjustList.getAdapter()).notifyDataSetChanged();
				checkStatus(event, obj_handle, dev);
				break;
			default:
				break;
			}
		}
	}

	private class ParaItemAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return data.length;
		}

		@Override
		public Object getItem(int position)
		{
			return data[position];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ParaItemHodler hodler;
			if (convertView != null)
			{
				hodler = (ParaItemHodler) convertView.getTag();
			}
			else
			{
				hodler = new ParaItemHodler(parent);
				convertView = hodler.itemRoot;
				convertView.setTag(hodler);
			}

			// The row is rebound from data[position] on every call, because a recycled row may
			// last have shown another position.
			Bundle itemData = data[position];

			hodler.title.setText(itemData.getString("title"));
			hodler.desc.setText(itemData.getString("desc"));
			if (itemData.getBoolean("show_right_ic"))
			{
				hodler.rightIc.setColorFilter(main_color);
				hodler.rightIc.setVisibility(View.VISIBLE);
			}
			else
			{
				hodler.rightIc.setVisibility(View.GONE);
			}

			if (itemData.getBoolean("show_ext"))
			{
				hodler.itemExt.setVisibility(View.VISIBLE);
				hodler.extDesc.setText(itemData.getString("ext_desc"));
			}
			else
			{
				hodler.itemExt.setVisibility(View.GONE);
			}

			// The click listener is reset on each bind so that a recycled row acts for its current
			// position.
			hodler.setBarOnclickListenre(position);

			return convertView;
		}

	}

	private class ParaItemHodler
	{

		private TextView		title;
		private TextView		desc;
		private View			itemRoot;
		private ImageView		rightIc;
		private View			bar;
		private RelativeLayout	itemExt;
		private TextView		extDesc;

		public ParaItemHodler(ViewGroup parent)
		{
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			// The row is inflated with attachToRoot false, because the ListView adds it itself.
			itemRoot = inflater.inflate(R.layout.liststyle_para_item_style, parent, false);
			bar = itemRoot.findViewById(R.id.item_content);
			title = (TextView) itemRoot.findViewById(R.id.item_title);
			desc = (TextView) itemRoot.findViewById(R.id.item_desc);
			rightIc = (ImageView) itemRoot.findViewById(R.id.item_right_ic);
			itemExt = (RelativeLayout) itemRoot.findViewById(R.id.item_ext_content);
			extDesc = (TextView) itemRoot.findViewById(R.id.ext_decs);
			AppStyleManager.setClickWhiteSelectorStyle(EleAdjustActivity.this, bar);
		}

		public void setBarOnclickListenre(final int position)
		{
			bar.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (position == 0)
					{
						// desc is passed so that the wheel's choice is written straight into this
						// row's value text.
						showEleDialog(desc);
					}
					else if (position == 1)
					{
						showClearEleDialog();
					}
				}
			});
		}
	}
}
