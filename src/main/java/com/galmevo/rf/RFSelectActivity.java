/*
 * Lists RF devices so the user can pick one; tapping a row opens the add-group page for that
 * device. The list is loaded before the layout is set. Phone users get it from CLib for the intent
 * handle, along with the user found by that handle; others get it from UserManager.
 * ParaItemAdapter renders devlist through recycled ParaItemHodler rows.
 */
package com.galmevo.rf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.util.List;

//无线面板选择
public class RFSelectActivity extends BaseActivity {
	private ListView listview;
	private int handle;
	/**
	 * Set only for phone users; supplies the fallback row name.
	 */
	private UserInfo user = null;
	private List<DevInfo> devlist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle Extras = getIntent().getExtras();
		// handle stays 0 when the intent has no extras.
		if( Extras != null )
		{
			handle = Extras.getInt("handle");
		}

		// devlist must be filled before the adapter reads it, since getCount calls size() on it.
		initListItemData();
		
		setContentView(R.layout.ele_adjust_activity);
		setTitle(R.string.rf_select_title);
		setTitleVisibility(true);
	}

	@Override
	protected void initSubView() {
		super.initSubView();

		listview = (ListView) findViewById(R.id.listview_para);
		listview.setAdapter(new ParaItemAdapter());
	}

	/**
	 * 初始化item列表数据
	 */
	private void initListItemData() {
		//获取
		if( isPhoneUser ) {
			user = UserManager.sharedUserManager().findUserByHandle(handle);
			devlist = CLib.getAllRFDevInfo(handle);
		}else {
			devlist = UserManager.sharedUserManager().getAllRFDevInfo();
		}
		
	}

	/**
	 * ListView适配器
	 */
	private class ParaItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return devlist.size();
		}

		@Override
		public Object getItem(int position) {
			return devlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ParaItemHodler holder;
			// Recycled rows carry their holder in the view tag; new rows inflate a layout and
			// store their holder there.
			if (convertView != null) {
				holder = (ParaItemHodler) convertView.getTag();
			}else {
				holder = new ParaItemHodler(parent);
				convertView = holder.itemRoot;
				convertView.setTag(holder);
			}
			DevInfo value = devlist.get(position);
			//名称
			String name = null;
			// Each row shows the device's own name; the user's local nickname is used only when
			// the row has no device.
			if (value != null) {
				name = value.getShowNickorName();
			} else if( null != user && null != user.local_nickname && user.local_nickname.length() > 0) {
				name = user.local_nickname;
			}
			holder.title.setText(name);
			// The click listener is rebound on every call because a recycled row may have shown
			// another device.
			holder.setBarOnclickListenre(value);
			
			// Every row shows the right icon and hides the extra content area.
			holder.rightIcon.setVisibility(View.VISIBLE);
			holder.itemExt.setVisibility(View.GONE);
			return convertView;
		}
	}

	/**
	 * item
	 */
	private class ParaItemHodler {
		private View itemRoot;
		private View bar;
		private TextView title;
		private View rightIcon;
		private RelativeLayout itemExt;

		public ParaItemHodler(ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			// attachToRoot is false because getView returns the row and the ListView attaches it
			// itself.
			itemRoot = inflater.inflate(R.layout.liststyle_para_item_style, parent, false);

			// Clicks are taken on the item_content view, not on the whole row.
			bar = itemRoot.findViewById(R.id.item_content);

			title = (TextView)itemRoot.findViewById(R.id.item_title);
			rightIcon = itemRoot.findViewById(R.id.item_right_ic);
			itemExt = (RelativeLayout)itemRoot.findViewById(R.id.item_ext_content);
		}
		/**
		 * bar点击事件
		 * @param devInfo
		 */
		private void setBarOnclickListenre(final DevInfo devInfo) {
			bar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Built from the tapped device's handle and a zero byte, then handed to the
					// add-group page.
					RFAddGroup rfAddGroup = new RFAddGroup(devInfo.handle,(byte)0);
					UIHelper.showAddGroupPage(RFSelectActivity.this,rfAddGroup);
				}
			});
			
		}
	}
}
