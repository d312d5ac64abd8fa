/*
 * Hosts the control screens for one LED light device as four tabs (color panel, picture color
 * picking, scenes, timers), each started as its own activity with one shared extras bundle that
 * carries the device handle. The device is looked up by that handle through the user manager or
 * through CLib, depending on the phone-user setting, and its name becomes the title. Switching
 * tabs re-tints the tab indicators and changes the title bar. The back button and the more menu
 * show only on the color panel tab, and the add button shows only on the timer tab, where it opens
 * the timer editor if the timer limit allows. The more menu is built from the device's reported
 * capabilities.
 */
package com.galmevo.ledelight;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.DevTimer;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.DevUpgradeRunCheck;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.MoreMenuData;
import com.ixnezo.view.dialog.CustomDialogInterface;
import com.galmevo.airplug.AppAboutActivity;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.BaseTabActivity;
import com.galmevo.airplug.R;
import com.galmevo.airplug.SmartSocketTimerListActivity;
import com.galmevo.airplug.SystemSettingsActivity;

import java.util.ArrayList;
import java.util.List;

public class LedeTabActivity extends BaseTabActivity implements View.OnClickListener{

	private TabwidgetHolder tvTab1, tvTab2, tvTab3, tvTab4;
	private Bundle Extras;
	private DevInfo dev;
	private int handle;
	private boolean isPhoneUser = false;
	private DevTimer[] timers;
	private TimerApi timerObj;
	private int timerCount = 0;
	private String currentPage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);
		
		Bundle Extras = getIntent().getExtras();
		if(Extras == null)
		{
			Extras = new Bundle();
		}
		// The field bundle is what every tab receives; the handle is read from the intent extras,
		// defaulting to 0 when they are absent.
		if(this.Extras == null) this.Extras = new Bundle();
		handle = Extras.getInt("handle", 0);
		isPhoneUser = ConfigUtils.getAirPlugIsPhoneUser();
		this.Extras.putBoolean("ShowTitle", false);
		this.Extras.putInt("handle", handle);
		// The tabs get is_from_list true exactly when the app is not in phone-user mode.
		this.Extras.putBoolean("is_from_list", isPhoneUser?false:true);
		
		setTitle(getString(R.string.lede_panel_title));
		initPage();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		initData();
		// The more menu is rebuilt on each start only while the color panel tab is current,
		// because only that tab shows the more menu.
		if(currentPage == null || getString(R.string.lede_tab_colorpanel).equals(currentPage))
			initTitle();
	}
	
	/**
	 * Refreshes dev and the title from the handle; the title prefers the user's local nickname,
	 * falling back to the device's own name. Returns null if nothing is found, except in
	 * non-phone-user mode with no matching user, where dev keeps its previous value.
	 */
	public DevInfo initData(){
		if(!isPhoneUser)
		{
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
			if(user != null){
				dev = user.getMasterDeviceInfo();
				
				if(user.local_nickname != null && user.local_nickname.length() > 0){
					setTitle(user.local_nickname);
				}else{
					if(dev != null){
						setTitle(dev.getShowNickorName());
					}
				}
			}
		}else{
			dev = CLib.DevLookup(handle);
			if(dev != null){
				setTitle(dev.getShowNickorName());
			}
		}
		return dev;
	}
	
	@Override
	public void onClickImageMore() {
		DevInfo dev=MyUtils.getDevByHandle(handle, isPhoneUser);
		if(dev!=null && dev.isUpgradeRead() && !DevUpgradeRunCheck.getInstance().findCheckedDev(dev.sn)){
			DevUpgradeRunCheck.getInstance().addCheckedDev(dev.sn);
			restoreMoreMenu();
		}
	}
	
	/**
	 * Menu order is settings, reboot, then restore and Wi-Fi reset if the device supports them,
	 * then upgrade if one is ready, then about. The click handler matches items by their label
	 * text, so the labels here and in the handler must use the same string resources.
	 */
	private void initTitle() {
		List<MoreMenuData> data = new ArrayList<MoreMenuData>();
		MoreMenuData MenuData = new MoreMenuData(R.drawable.air_plug_menu_settin, getString(R.string.system_settings));
		data.add(MenuData);
		MenuData = new MoreMenuData(R.drawable.more_menu_reboot, getString(R.string.sys_dev_reroot));
		data.add(MenuData);
		if(dev != null && dev.com_udp_info != null){
			if(dev.com_udp_info.is_support_dev_restory_factory){
				MenuData = new MoreMenuData(R.drawable.air_plug_menu_restore, getString(R.string.dev_restore));
				data.add(MenuData);
			}
			
			if(dev.com_udp_info.is_support_dev_set_wifi_param){
				MenuData = new MoreMenuData(R.drawable.air_plug_menu_resetwifi, getString(R.string.dev_reset_wifi));
				data.add(MenuData);
			}
		}
		DevInfo tmpdev=MyUtils.getDevByHandle(handle, isPhoneUser);
		if(tmpdev!=null && tmpdev.isUpgradeRead()){
			MenuData = new MoreMenuData(R.drawable.more_menu_upgrade, getString(R.string.more_menu_upgrade));
			data.add(MenuData);
			if(!DevUpgradeRunCheck.getInstance().findCheckedDev(tmpdev.sn)){
				setMoreMenuDrawable(R.drawable.title_more_menu_upgrade);
			}
		}
		MenuData = new MoreMenuData(R.drawable.air_plug_menu_about, getString(R.string.sys_settings_about));
		data.add(MenuData);
		
		setMoreMenu(true,data, new CustomDialogInterface.OnClickListener() {

			@Override
			public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
				// Device info is re-read on each click so that the online check below uses the
				// current state rather than the state when the menu was built.
				DevInfo dev = initData();
				if(item.equals(getString(R.string.sys_settings_about)))
				{
					Intent it = new Intent();
					it.putExtra("handle", handle);
					it.putExtra("is_v3_list", true);
					it.setClass(LedeTabActivity.this, AppAboutActivity.class);
					startActivity(it);
				}else if(item.equals(getString(R.string.system_settings))){
					UIHelper.showSystemSettingPage(LedeTabActivity.this,handle, SystemSettingsActivity.SET_TYPE_LEDE);
				}else if(item.equals(getString(R.string.sys_dev_reroot))){
					// Reboot, restore and Wi-Fi reset all require the device to be online;
					// otherwise an offline toast is shown instead.
					if(dev!=null && dev.is_online) showRebootDialog(dev);
					else AlertToast.showAlert(LedeTabActivity.this, getString(R.string.sys_dev_offline));
				}else if(item.equals(getString(R.string.dev_restore))){
					if(dev!=null && dev.is_online) showRestoreDialog(dev.handle);
					else AlertToast.showAlert(LedeTabActivity.this, getString(R.string.sys_dev_offline));
				}else if(item.equals(getString(R.string.dev_reset_wifi))){
					if(dev!=null && dev.is_online) UIHelper.showResetDevWifiPage(LedeTabActivity.this,handle);
					else AlertToast.showAlert(LedeTabActivity.this, getString(R.string.sys_dev_offline));
				}else if (item.equals(getString(R.string.v3_list_back_title))) {
        	        	BaseActivity.showBindTip = true;
        			finish();
				}else if(item.equals(getString(R.string.more_menu_upgrade)) && dev!=null && dev.isUpgradeRead()){
					// Starts the upgrade download and closes this screen.
					dev.upInfo.download();
					finish();
				}
			}
			
		});
		
	}
	
	/**
	 * Resolves the timer API for the device type and caches the timer list and its count. Returns
	 * false only when no timer API is available. When the list is null, timerCount keeps its
	 * previous value.
	 */
	private boolean getTimerInfo(){
		
		WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
		if(wuDev != null){
			timerObj = wuDev.getTimerApi(dev);
		}
		if(timerObj==null) return false;
		
		timers = timerObj.getTimers();
		if(timers!=null) timerCount = timers.length;
		
		return true;
	}
	
	private void setAddBtnVisible(boolean isVisible){
		if(isVisible) addTitleButton(R.drawable.com_title_add, this);
		else cleranTitleButton();
	}
	
	private void timerListAddBtnClick(){
		initData();
		// The device is refreshed first so that the timer API is resolved for the current device
		// info.
		if(!getTimerInfo()) return;
		// For example, with a limit of N, once N timers exist a toast formatted with N is shown
		// and the editor does not open.
		if(timerCount >= SmartSocketTimerListActivity.MAX_TIMER_COUNT){
			AlertToast.showAlert(this, String.format(getString(R.string.v3_board_max_timer), SmartSocketTimerListActivity.MAX_TIMER_COUNT));
			return;
		}
		timerObj.gotoTimerEditPage(this,handle,0,0);
	}
	
	private void showRebootDialog(final DevInfo dev){
		CustomSlidDialog dialog = CustomSlidDialog.msgDevRebootDialog(LedeTabActivity.this, dev.handle, MyUtils.formatSnShow(dev.sn));
		dialog.show();
	}
	
	/**
	 * Confirming calls the factory-restore command. A return of 0 closes this screen and shows a
	 * success toast; any other code is shown as an error. Either way the dialog is dismissed.
	 */
	private void showRestoreDialog(final int handle){
		final CustomSlidDialog dialog = CustomSlidDialog.msgDefualtDialog(LedeTabActivity.this);
		dialog.setMsg(getString(R.string.slave_restore_sure));
		dialog.setTitle(getString(R.string.warn));
		dialog.setPositiveButton(getString(R.string.common_ok), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int ret =  CLib.ClSetDevRestoreFactory(handle);
				if(ret == 0){
					finish();
					AlertToast.showAlert(LedeTabActivity.this, getString(R.string.sys_dev_restore_ok));
				}else{
					CLib.showRSErro(LedeTabActivity.this, ret);
				}
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(getString(R.string.slave_reboot_cancel), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private void initPage() {
		// This matches the tab selected at the end of this method, so onStart builds the more menu
		// the first time.
		currentPage = getString(R.string.lede_tab_colorpanel);
		Intent i1 = new Intent(LedeTabActivity.this, LedeControlPanelActivity.class);
		i1.putExtras(Extras);
		Intent i2 = new Intent(LedeTabActivity.this, LedePictureColorPickActivity.class);
		i2.putExtras(Extras);
		Intent i3 = new Intent(LedeTabActivity.this, LedeScenceActivity.class);
		i3.putExtras(Extras);
		Intent i4 = new Intent(LedeTabActivity.this, SmartSocketTimerListActivity.class);
		i4.putExtras(Extras);
		
		// TabHost requires setup() before any tab is added.
		tabHost.setup();
		
		View tabIndicator1 = LayoutInflater.from(this).inflate(R.layout.tabwidget, null);
		tvTab1 = new TabwidgetHolder();
		tvTab1.initHolderView(tabIndicator1);
		tvTab1.tabwidget_title.setText(getString(R.string.lede_tab_colorpanel));
		tvTab1.img_line.setImageResource(R.drawable.img_lede_tab_colorpicker_focus);
		
		View tabIndicator2 = LayoutInflater.from(this).inflate(R.layout.tabwidget, null);
		tvTab2 = new TabwidgetHolder();
		tvTab2.initHolderView(tabIndicator2);
		tvTab2.tabwidget_title.setText(getString(R.string.lede_tab_picture));
		tvTab2.img_line.setImageResource(R.drawable.img_lede_tab_picture);
			
		View tabIndicator3 = LayoutInflater.from(this).inflate(R.layout.tabwidget, null);
		tvTab3 = new TabwidgetHolder();
		tvTab3.initHolderView(tabIndicator3);
		tvTab3.tabwidget_title.setText(getString(R.string.tab_scene));
		tvTab3.img_line.setImageResource(R.drawable.img_lede_tab_scene);
		
		View tabIndicator4 = LayoutInflater.from(this).inflate(R.layout.tabwidget, null);
		tvTab4 = new TabwidgetHolder();
		tvTab4.initHolderView(tabIndicator4);
		tvTab4.tabwidget_title.setText(getString(R.string.lede_panel_timer));
		tvTab4.img_line.setImageResource(R.drawable.img_lede_tab_timer);		
		
		// Puts all indicators in the unselected style, then highlights tab 1, because it starts
		// selected.
		clearTabImgFilter();
		tvTab1.img_line.setColorFilter(main_color);
		tvTab1.tabwidget_title.setTextColor(main_color);
		
		// Each tab id is its localized label, and onTabChanged identifies tabs by comparing
		// against those same strings.
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.lede_tab_colorpanel))
				.setIndicator(tabIndicator1).setContent(i1));
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.lede_tab_picture))
				.setIndicator(tabIndicator2).setContent(i2));
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.tab_scene))
				.setIndicator(tabIndicator3).setContent(i3));
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.lede_panel_timer))
				.setIndicator(tabIndicator4).setContent(i4));
		
		tabHost.setOnTabChangedListener(MyTabChangedListener);
		tabHost.setCurrentTab(0);
	}
	
	private TabHost.OnTabChangeListener MyTabChangedListener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {
			// Every indicator is first reset to gray, so only the newly selected tab ends up
			// tinted.
			clearTabImgFilter();
			currentPage = tabId;
			initData();
			boolean hasbackbtn = false;
			boolean addbtnvisible = false;
			// Tabs 1 and 4 also swap between normal and focused images; tabs 2 and 3 change only
			// by tint.
			int tv1ImgdrawableId = R.drawable.img_lede_tab_colorpicker;
			int tv4ImgdrawableId = R.drawable.img_lede_tab_timer;
			if(getString(R.string.lede_tab_colorpanel).equals(tabId))
			{
				tvTab1.img_line.setColorFilter(main_color);
				tvTab1.tabwidget_title.setTextColor(main_color);
				tv1ImgdrawableId = R.drawable.img_lede_tab_colorpicker_focus;
				hasbackbtn = true;
			}else if(getString(R.string.lede_tab_picture).equals(tabId))
			{
				tvTab2.img_line.setColorFilter(main_color);
				tvTab2.tabwidget_title.setTextColor(main_color);
			}else if(getString(R.string.tab_scene).equals(tabId))
			{
				tvTab3.img_line.setColorFilter(main_color);
				tvTab3.tabwidget_title.setTextColor(main_color);
			}else if(getString(R.string.lede_panel_timer).equals(tabId))
			{
				tvTab4.img_line.setColorFilter(main_color);
				tvTab4.tabwidget_title.setTextColor(main_color);
				tv4ImgdrawableId = R.drawable.img_lede_tab_timer_focus;
				addbtnvisible = true;
			}
			
			tvTab1.img_line.setImageResource(tv1ImgdrawableId);
			tvTab4.img_line.setImageResource(tv4ImgdrawableId);
			setBackButtonVisibility(hasbackbtn);
			setMoreMenuVisible(hasbackbtn);
			setAddBtnVisible(addbtnvisible);
		}
	};
	
	/**
	 * Clears the image tint and sets the gray title color on all four tab indicators.
	 */
	private void clearTabImgFilter(){
		tvTab1.img_line.clearColorFilter();
		tvTab2.img_line.clearColorFilter();
		tvTab3.img_line.clearColorFilter();
		tvTab4.img_line.clearColorFilter();
		
		colorUtils.SetTextColor(tvTab1.tabwidget_title, R.color.read_gray);
		colorUtils.SetTextColor(tvTab2.tabwidget_title, R.color.read_gray);
		colorUtils.SetTextColor(tvTab3.tabwidget_title, R.color.read_gray);
		colorUtils.SetTextColor(tvTab4.tabwidget_title, R.color.read_gray);
	}
	
	/**
	 * Holds the title and image views of one inflated tab indicator.
	 */
	public class TabwidgetHolder {
		TextView tabwidget_title;
		ImageView img_line;
		
		public void initHolderView(View convertView) {
			tabwidget_title = (TextView) convertView.findViewById(R.id.TextView_tabwidget_title);
			img_line = (ImageView) convertView.findViewById(R.id.ImageView_tabwidget_line);
		}
	}
	@Override
	public void onClick(View v) {
		timerListAddBtnClick();
	}
}
