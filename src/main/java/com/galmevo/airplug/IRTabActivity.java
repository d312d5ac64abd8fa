/*
 * Shows one device's equipment, scene and area lists as three tabs, each backed by its own child
 * activity started with the intent extras plus ShowTitle=false. onCreate reads the device handle
 * from those extras, caches the DevInfo found for it, then builds the title bar before the tabs.
 * Tab tags are the localized tab_equipment, tab_scene and tab_area strings, and both the
 * tab-change listener and the title add button select their branch by comparing the current tag
 * with those same strings. The add button refuses when login or device checks fail, the configured
 * count limit is reached or the device lacks the feature; otherwise it opens the add or edit
 * screen for the visible tab.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixnezo.clib.Area;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.SlaveStatInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.MoreMenuData;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams") public class IRTabActivity extends BaseTabActivity {
	/**
	 * Intent extras, reused as the extras of all three tab intents in initPage.
	 */
	Bundle Extras;
	int handle;		 //句柄
	/**
	 * Device cached once in onCreate; the reboot menu branch reads this field, while the
	 * device-info branch and the add button look the device up again.
	 */
	DevInfo dev;
	
	/**
	 * Title and underline views of the three tab indicators, filled by initPage and restyled by
	 * MyTabChangedListener.
	 */
	private TabwidgetHolder tvTab1,tvTab2,tvTab3;
	
	/**
	 * Tab切换监听事件
	 */
	private TabHost.OnTabChangeListener MyTabChangedListener = new TabHost.OnTabChangeListener() 
	{
		public void onTabChanged(String tabId) 
		{
			// Exactly one indicator gets a visible underline and the main_color title; the other
			// two are hidden and set to the background color.
			if(getString(R.string.tab_equipment).equals(tabId)) 	
			{
				tvTab1.img_line.setVisibility(View.VISIBLE);
				colorUtils.SetTextColor(tvTab1.tabwidget_title, R.color.main_color);
				
				tvTab2.img_line.setVisibility(View.GONE);
				colorUtils.SetTextColor(tvTab2.tabwidget_title, R.color.background);
				
				tvTab3.img_line.setVisibility(View.GONE);
				colorUtils.SetTextColor(tvTab3.tabwidget_title, R.color.background);
			}	
			else if (getString(R.string.tab_scene).equals(tabId)) 	
			{
				tvTab1.img_line.setVisibility(View.GONE);
				colorUtils.SetTextColor(tvTab1.tabwidget_title, R.color.background);
				
				tvTab2.img_line.setVisibility(View.VISIBLE);
				colorUtils.SetTextColor(tvTab2.tabwidget_title, R.color.main_color);
				
				tvTab3.img_line.setVisibility(View.GONE);
				colorUtils.SetTextColor(tvTab3.tabwidget_title, R.color.background);
			}
			else if (getString(R.string.tab_area).equals(tabId)) 	
			{
				tvTab1.img_line.setVisibility(View.GONE);
				colorUtils.SetTextColor(tvTab1.tabwidget_title, R.color.background);
				
				tvTab2.img_line.setVisibility(View.GONE);
				colorUtils.SetTextColor(tvTab2.tabwidget_title, R.color.background);
				
				tvTab3.img_line.setVisibility(View.VISIBLE);
				colorUtils.SetTextColor(tvTab3.tabwidget_title, R.color.main_color);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.viewpager);
		// Without extras the handle keeps its default 0 and a fresh empty Bundle is used.
		Extras=getIntent().getExtras();
		if(Extras==null)
			Extras=new Bundle();
		else
			handle=Extras.getInt("handle", 0);
		// Must be set before initPage, which copies these extras into every tab intent, so each
		// child screen receives ShowTitle=false.
		Extras.putBoolean("ShowTitle", false);
		dev=CLib.DevLookup(handle);
		
		// initTitle runs before initPage, but the add button listener it installs reads tabHost's
		// current tag only when clicked, after initPage has added the tabs.
		initTitle();
		initPage();
	}
	
	@Override
    protected void onStart() {
        super.onStart();
    }

	private void initTitle() {
		String str;
		List<MoreMenuData> data = new ArrayList<MoreMenuData>();
		
		// The first menu label is derived from the device sub_type when a device is found; onClick
		// later recognises it through is_gateway_title rather than a fixed string.
		str=getString(R.string.control_center);
		if(dev != null)
			str = SlaveStatInfo.getDevInfoTitle(this,dev.sub_type);
		MoreMenuData MenuData=new MoreMenuData(R.drawable.fun_dev_control_center,str);
		data.add(MenuData);
		
		MenuData=new MoreMenuData(R.drawable.fun_set_color,getString(R.string.system_settings));
		data.add(MenuData);
		
		MenuData=new MoreMenuData(R.drawable.sys_reboot,getString(R.string.sys_dev_reroot));
		data.add(MenuData);
		
		MenuData=new MoreMenuData(R.drawable.sys_us,getString(R.string.sys_settings_about));
		data.add(MenuData);
		
		// Phone users get a phone_main_title entry instead of phone_more_exit; onClick has a
		// separate branch for each label.
		UserInfo user = CLib.UserLookup(handle);
		if(user != null && user.is_phone_user) {
    		MenuData=new MoreMenuData(R.drawable.set_logout,getString(R.string.phone_main_title));
		}else{
    		MenuData=new MoreMenuData(R.drawable.set_logout,getString(R.string.phone_more_exit));
		}
		data.add(MenuData);


		setMoreMenu(true, data, new CustomDialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(CustomDialogInterface dialog, int which, CharSequence item) 
			{
				// Selection is dispatched by the shown item text, so each branch must compare with
				// the same string the menu entry was built from.
				if(SlaveStatInfo.is_gateway_title(IRTabActivity.this,item)) {
					DevInfo dev = CLib.DevLookup(handle);
					 if(dev != null){
	                   Slave slave_host = null;
	                   if(dev.objs!=null)
	                   	slave_host = (Slave)dev.objs[dev.idx_slave];
	                   if(slave_host != null && slave_host.status == Obj.BMS_BIND_ONLINE ){
	                       Intent it=new Intent(IRTabActivity.this,DevInfoActivity.class);
	                       it.putExtra("slave_handle", slave_host.handle);
	                       it.putExtra("slave_sn", slave_host.sn);
	                       it.putExtra("slave_name", slave_host.name);
	                       it.putExtra("slave_type", slave_host.dev_type);
	                       startActivity(it);
	               			}else{
	                    	AlertToast.showAlert(IRTabActivity.this, getString(R.string.sys_dev_offline));	
	                    	}
                   }
			   }else if (item.equals(getString(R.string.sys_settings_about))) {
					Intent it=new Intent();
					it.putExtra("handle", handle);
					it.setClass(IRTabActivity.this, AppAboutActivity.class);
					startActivity(it);
				}else if (item.equals(getString(R.string.system_settings))) {
					Intent it=new Intent(IRTabActivity.this, SystemSettingsActivity.class);
					it.putExtra("handle", handle);
					startActivity(it);
				}else if (item.equals(getString(R.string.sys_dev_reroot))) {
					// Reboot also requires the host slave's sn to match the cached device's sn and
					// the slave to be online; a matching offline slave only gets a toast.
					if (DevInfo.checkLoginType(handle, IRTabActivity.this, getBaseContext())){
						if(dev != null&& dev.objs!=null) {
						Slave slave =(Slave) dev.objs[dev.idx_slave];
						if(slave != null && slave.sn == dev.sn) {
							if(slave.status == Obj.BMS_BIND_ONLINE) {	
								showRebootDialog(slave);
							}else {
								AlertToast.showAlert(IRTabActivity.this, getString(R.string.sys_dev_offline));	}
							}
						}
					}
				}else if (item.equals(getString(R.string.phone_more_exit))) {
   					// Account switching receives the handle and username only when a user is found
   					// for the handle; this screen finishes either way.
   					Intent it = new Intent(IRTabActivity.this,SwitchAccountActivity.class);
            			UserInfo user = CLib.UserLookup(handle);
            			if(user != null) {
					it.putExtra("handle", handle);
					it.putExtra("username", user.username);
            			}
					startActivity(it);
					finish();
				}else if (item.equals(getString(R.string.phone_main_title))) {
					// Sets the shared BaseActivity flag before closing this screen.
					BaseActivity.showBindTip = true;
					finish();
				}
			}
		});
		
		addTitleButton(R.drawable.com_title_add,new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// Checks run in order: login type, device lookup, online state, then the branch
				// for the visible tab.
				if (DevInfo.checkLoginType(handle, IRTabActivity.this, getBaseContext())) {
				String tabId = tabHost.getCurrentTabTag();
				
				DevInfo dev = CLib.DevLookup(handle);
				if(dev == null) {
					AlertToast.showAlert(IRTabActivity.this, getString(R.string.common_err_getdata));	return;
				}
				if(!dev.is_online){
					AlertToast.showAlert(IRTabActivity.this, getString(R.string.sys_dev_offline));	return;
				}
				// The limit is applied only when config info and its limit are present; for
				// example, max_equipment 10 with num_equipment 10 shows equip_over_max, and has_ir
				// is tested only after the limit passes.
				if(getString(R.string.tab_equipment).equals(tabId)) {
					if(ConfigUtils.getCLibInfo() != null
							&& ConfigUtils.getCLibInfo().limit != null
							&& dev.num_equipment >= ConfigUtils.getCLibInfo().limit.max_equipment) {
						AlertToast.showAlert(IRTabActivity.this, getString(R.string.equip_over_max));	return;
					}
					if(dev.has_ir) {
						Intent it = new Intent(IRTabActivity.this, EquipSupportListActivity.class);
						it.putExtra("handle", handle);
						startActivity(it);
					} else {
						AlertToast.showAlert(IRTabActivity.this, getString(R.string.equip_no_support_add));	return;
					}
				}
				else if(getString(R.string.tab_area).equals(tabId))
				{
					// A null areas array skips the limit check and falls through to the has_area
					// test.
					Area[] areas = dev.areas;
					// Like the equipment and scene branches, this one reads limit.max_area
					// only when getCLibInfo() and limit exist.
					if(areas != null
							&& ConfigUtils.getCLibInfo() != null
							&& ConfigUtils.getCLibInfo().limit != null
							&& areas.length >= ConfigUtils.getCLibInfo().limit.max_area) {
						AlertToast.showAlert(IRTabActivity.this, getString(R.string.area_full));
					}
					else if(dev.has_area) {
						Intent intent = new Intent(IRTabActivity.this, AreaEditActivity.class);
						Bundle bundle = new Bundle();
						// The area editor receives the handle under "user_handle", unlike the
						// other screens, which use "handle".
						bundle.putInt("user_handle", handle);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					else {
						AlertToast.showAlert(IRTabActivity.this, getString(R.string.area_not_supprt));
					}
				}
				else if(getString(R.string.tab_scene).equals(tabId)) 
				{
					// A null scenes array skips the limit check; otherwise, as with areas,
					// reaching max_scene stops before the has_scene test.
					if(ConfigUtils != null
							&& ConfigUtils.getCLibInfo() != null
							&& ConfigUtils.getCLibInfo().limit != null
							&& dev.scenes != null
							&& dev.scenes.length >= ((ConfigUtils.getCLibInfo().limit.max_scene))) {
						AlertToast.showAlert(IRTabActivity.this, getString(R.string.scene_over_max));
					}
					else if(dev.has_scene) {
						Intent intent = new Intent(IRTabActivity.this, SceneEditActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("handle", handle);
						// scene_action 1 is passed to SceneEditActivity along with the handle.
						bundle.putInt("scene_action", 1);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					else {
						AlertToast.showAlert(IRTabActivity.this, getString(R.string.scene_not_supprt));
					}
				}
			}
			}
		});
		setTitle(getString(R.string.app_name));
	}
	
	 private void showRebootDialog(Slave slave){
		 // The dialog gets the slave's handle and its sn formatted for display.
		 CustomSlidDialog.msgDevRebootDialog(this, slave.handle, MyUtils.formatSnShow(slave.sn)).show();
	 }

	 
	private void initPage()
	{
		// Each tab's content is a child activity intent carrying a copy of the shared extras.
		Intent i1 = new Intent(this, EquipmentListActivity.class);
		i1.putExtras(Extras);
		Intent i2 = new Intent(this, SceneListActivity.class);
		i2.putExtras(Extras);
		Intent i3 = new Intent(this, AreaActivity.class);
		i3.putExtras(Extras);
		
		// TabHost requires setup() before any addTab call.
		tabHost.setup();
		 
		View tabIndicator1 = LayoutInflater.from(this).inflate(R.layout.tabwidget, null);
		tvTab1 = new TabwidgetHolder();
		tvTab1.initTabwidgetHolder(tabIndicator1);
		tvTab1.tabwidget_title.setText(getString(R.string.tab_equipment));
		// Tab 1 starts styled as selected here, because the change listener is registered only
		// after all tabs are added.
		tvTab1.img_line.setVisibility(View.VISIBLE);
		colorUtils.SetTextColor(tvTab1.tabwidget_title, R.color.main_color);
		
		View tabIndicator2 = LayoutInflater.from(this).inflate(R.layout.tabwidget, null);
		tvTab2 = new TabwidgetHolder();
		tvTab2.initTabwidgetHolder(tabIndicator2);
		tvTab2.tabwidget_title.setText(getString(R.string.tab_scene));
		tvTab2.img_line.setVisibility(View.GONE);
		
		View tabIndicator3 = LayoutInflater.from(this).inflate(R.layout.tabwidget, null);
		tvTab3 = new TabwidgetHolder();
		tvTab3.initTabwidgetHolder(tabIndicator3);
		tvTab3.tabwidget_title.setText(getString(R.string.tab_area));
		tvTab3.img_line.setVisibility(View.GONE);
		
		// Tags use the same strings that the listener and the add button compare against; changing
		// one side alone breaks tab matching.
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.tab_equipment)).setIndicator(tabIndicator1).setContent(i1));
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.tab_scene)).setIndicator(tabIndicator2).setContent(i2));
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.tab_area)).setIndicator(tabIndicator3).setContent(i3));
		
		tabHost.setOnTabChangedListener(MyTabChangedListener);
		tabHost.setCurrentTab(0);
	}
	
	/**
	 * Holds one tab indicator's title and underline views; both remain null if initTabwidgetHolder
	 * receives a null view.
	 */
	public class TabwidgetHolder {
		TextView tabwidget_title;
		ImageView img_line;
		
		
		public void initTabwidgetHolder(View view) 
		{
			if(view != null){
				this.tabwidget_title = (TextView)view.findViewById(R.id.TextView_tabwidget_title);
				this.img_line = (ImageView)view.findViewById(R.id.ImageView_tabwidget_line);
			}
		}
	}
}
