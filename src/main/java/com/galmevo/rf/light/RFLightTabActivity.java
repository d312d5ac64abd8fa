/*
 * Hosts the light's control screens as tabs and passes each one a copy of this activity's intent
 * extras, with the title hidden and the handle set. The title comes from the device, or from its
 * RF group when group control is requested. Tab indicators are held in four TabwidgetHolder
 * objects. A change listener clears every indicator to grey and then tints the one whose title
 * matches the selected tab id; this works because each tab is registered under its localized title
 * string.
 */
package com.galmevo.rf.light;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.RFDevGroupInfo;
import com.ixnezo.clib.RFDevGwInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.DevUpgradeRunCheck;
import com.ixnezo.utils.MyUtils;
import com.galmevo.airplug.BaseTabActivity;
import com.galmevo.airplug.R;
import com.galmevo.airplug.SmartSocketTimerListActivity;

public class RFLightTabActivity extends BaseTabActivity {


	private int handle;
	private Bundle Extras;

	private TabwidgetHolder tvTab1;
	private TabwidgetHolder tvTab2;
	private TabwidgetHolder tvTab3;
	private TabwidgetHolder tvTab4;
	private String currentPage;
	private boolean isPhoneUser = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);

		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		if (Extras == null)
			Extras = new Bundle(bundle);
		handle = bundle.getInt("handle", 0);

		isPhoneUser = ConfigUtils.getAirPlugIsPhoneUser();
		
		// RFLightScenceActivity reads handle from these extras. Both keys are set before initPage,
		// because putExtras copies only the values present when it is called.
		Extras.putBoolean("ShowTitle", false);
		Extras.putInt("handle", handle);
		initPage();
		initTitle();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}


	public void initTitle() {
		Obj obj = UserManager.getObjByHandle(handle, isPhoneUser);
		String title = "";
		if (obj != null){
			// With is_group_ctrl set, the title is the group name looked up by group_id, which
			// defaults to 0. A missing or empty name leaves the title empty rather than falling
			// back to the device name.
			if(Extras.getBoolean("is_group_ctrl", false))
			{
				byte groupId = Extras.getByte("group_id", (byte)0);
				RFDevGroupInfo rfGroupInfo = RFDevGwInfo.getRFGroupInfoByDev(obj.dev_info, groupId);
				if(rfGroupInfo != null && !TextUtils.isEmpty(rfGroupInfo.name))
				{
					title = rfGroupInfo.name;
				}
			}else
			{
				title = obj.getObjName();
			}
		}
		// An unknown handle also yields an empty title.
		setTitle(title);
	}
	
	@Override
	public void onClickImageMore() {
		DevInfo dev = MyUtils.getDevByHandle(handle, isPhoneUser);
		if (dev == null){
			return;
		}
		// The serial number is recorded once, so restoreMoreMenu runs only on the first tap for
		// each upgrade-ready device. Later taps do nothing.
		if (dev.isUpgradeRead())
		{
			boolean ret = DevUpgradeRunCheck.getInstance().findCheckedDev(dev.sn);
			if (!ret){
				DevUpgradeRunCheck.getInstance().addCheckedDev(dev.sn);
				restoreMoreMenu();
			}
		}
	}
	private void initPage() {
		currentPage = getString(R.string.lede_tab_colorpanel);
		Intent i1 = new Intent(this, RFLightControlPanelActivity.class);
		i1.putExtras(Extras);
		Intent i2 = new Intent(this, RFLightPictureColorPickActivity.class);
		i2.putExtras(Extras);
		Intent i3 = new Intent(this, RFLightScenceActivity.class);
		i3.putExtras(Extras);
		Intent i4 = new Intent(this, SmartSocketTimerListActivity.class);
		i4.putExtras(Extras);

		// setup must run before any addTab call.
		tabHost.setup();
		// first tab
		View tabIndicator1 = LayoutInflater.from(this).inflate(R.layout.tabwidget, null);
		tvTab1 = new TabwidgetHolder();
		tvTab1.initHolderView(tabIndicator1);
		tvTab1.tabwidget_title.setText(getString(R.string.lede_tab_colorpanel));
		tvTab1.img_line.setImageResource(R.drawable.img_lede_tab_colorpicker_focus);

		// 1
		View tabIndicator2 = LayoutInflater.from(this).inflate(R.layout.tabwidget, null);
		tvTab2 = new TabwidgetHolder();
		tvTab2.initHolderView(tabIndicator2);
		tvTab2.tabwidget_title.setText(getString(R.string.lede_tab_picture));
		tvTab2.img_line.setImageResource(R.drawable.img_lede_tab_picture);

		// 2
		View tabIndicator3 = LayoutInflater.from(this).inflate(R.layout.tabwidget, null);
		tvTab3 = new TabwidgetHolder();
		tvTab3.initHolderView(tabIndicator3);
		tvTab3.tabwidget_title.setText(getString(R.string.tab_scene));
		tvTab3.img_line.setImageResource(R.drawable.img_lede_tab_scene);

		// 3
		View tabIndicator4 = LayoutInflater.from(this).inflate(R.layout.tabwidget, null);
		tvTab4 = new TabwidgetHolder();
		tvTab4.initHolderView(tabIndicator4);
		tvTab4.tabwidget_title.setText(getString(R.string.lede_panel_timer));
		tvTab4.img_line.setImageResource(R.drawable.img_lede_tab_timer);

		// All four holders must be built before this call, since it touches each of them. It
		// resets every indicator before the first tab is tinted as selected.
		clearTabImgFilter();

		tvTab1.img_line.setColorFilter(main_color);
		tvTab1.tabwidget_title.setTextColor(main_color);
		// Each tab spec id is the same localized string that the change listener compares against.
		tabHost.addTab(tabHost.newTabSpec(this.getString(R.string.lede_tab_colorpanel)).setIndicator(tabIndicator1).setContent(i1));
		tabHost.addTab(tabHost.newTabSpec(this.getString(R.string.lede_tab_picture)).setIndicator(tabIndicator2).setContent(i2));
		tabHost.addTab(tabHost.newTabSpec(this.getString(R.string.tab_scene)).setIndicator(tabIndicator3).setContent(i3));
		tabHost.setOnTabChangedListener(MyTabChangedListener);
		tabHost.setCurrentTab(0);
	}

	/**
	 * Keeps the title text and icon of one inflated tab indicator, so the listener can recolour
	 * them.
	 */
	public class TabwidgetHolder {
		TextView tabwidget_title;

		ImageView img_line;

		public void initHolderView(View v) {
			tabwidget_title = (TextView) v.findViewById(R.id.TextView_tabwidget_title);
			img_line = (ImageView) v.findViewById(R.id.ImageView_tabwidget_line);
		}
	}
	private TabHost.OnTabChangeListener MyTabChangedListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			clearTabImgFilter();
			
			currentPage = tabId;
			// Tabs one and four have separate focused images. Their defaults are reset here on
			// each change, and only the selected one is swapped below. Tabs two and three change
			// only by tint.
			int resIdTab1=R.drawable.img_lede_tab_colorpicker;
			int resIdTab4 = R.drawable.img_lede_tab_timer;
			if (getString(R.string.lede_tab_colorpanel).equals(tabId)) {
				
				tvTab1.img_line.setColorFilter(main_color);
				tvTab1.tabwidget_title.setTextColor(main_color);
				resIdTab1 = R.drawable.img_lede_tab_colorpicker_focus;

			
			} else if (getString(R.string.lede_tab_picture).equals(tabId)) {
				tvTab2.img_line.setColorFilter(main_color);
				tvTab2.tabwidget_title.setTextColor(main_color);
				
			} else if (getString(R.string.tab_scene).equals(tabId)) {
				tvTab3.img_line.setColorFilter(main_color);
				tvTab3.tabwidget_title.setTextColor(main_color);
			
			} else if(getString(R.string.lede_panel_timer).equals(tabId)){
				tvTab4.img_line.setColorFilter(main_color);
				tvTab4.tabwidget_title.setTextColor(main_color);
				resIdTab4 = R.drawable.img_lede_tab_timer_focus;
				
			}
			tvTab1.img_line.setImageResource(resIdTab1);
			tvTab4.img_line.setImageResource(resIdTab4);

		}

		
	};
	


	/**
	 * Returns every tab to the unselected look: no icon tint and grey title text.
	 */
	private void clearTabImgFilter() {
		tvTab1.img_line.clearColorFilter();
		tvTab2.img_line.clearColorFilter();
		tvTab3.img_line.clearColorFilter();
		tvTab4.img_line.clearColorFilter();

		colorUtils.SetTextColor(tvTab1.tabwidget_title, R.color.read_gray);
		colorUtils.SetTextColor(tvTab2.tabwidget_title, R.color.read_gray);
		colorUtils.SetTextColor(tvTab3.tabwidget_title, R.color.read_gray);
		colorUtils.SetTextColor(tvTab4.tabwidget_title, R.color.read_gray);

	
	}

}
