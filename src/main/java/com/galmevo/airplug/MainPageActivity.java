/*
 * Shows a device's main screen as three tabs, a "more" menu and a title add button, all keyed by
 * the integer handle taken from the launching intent. onCreate builds the menu through initTitle
 * and then the tabs through initPage. Each tab is tagged with its own localized title, so the tab
 * listener, onPageTableChanged and the add button pick their branch by comparing that tag with
 * string resources. The shared dev field is re-read from CLib through initData before most
 * decisions, so actions see the device's latest state. Library callbacks refresh the device or
 * show a prompt about pending bind-phone requests.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixnezo.clib.Area;
import com.ixnezo.clib.BindPhone;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.SlaveStatInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.Log;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.MoreMenuData;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.util.ArrayList;
import java.util.List;

public class MainPageActivity extends BaseTabActivity {
	/**
	 * Stays 0 when the activity is started without extras; it is passed on to every screen opened
	 * from here.
	 */
	private int handle;
	/**
	 * The launching intent's extras, or a new empty bundle; initPage copies it into every tab's
	 * intent.
	 */
	private Bundle Extras;
	/**
	 * Latest result of CLib.DevLookup(handle); null when the lookup finds nothing, which blocks
	 * most actions below.
	 */
	private DevInfo dev = null;
	/**
	 * Must be true for showBindTips to show its dialog.
	 */
	private boolean bind_tip = true;

	/**
	 * The three tab titles also serve as the tab tags, so they must stay equal to the string
	 * resources that onTabChanged, onPageTableChanged and the add button compare against.
	 */
	private String title1;
	private String title2;
	private String title3;
	/**
	 * Holders for each tab's indicator views, used to move the highlight when the selected tab
	 * changes.
	 */
	private TabwidgetHolder tvTab1;
	private TabwidgetHolder tvTab2;
	private TabwidgetHolder tvTab3;
	
	/**
	 * Order matters here: ShowTitle=false goes into Extras before initPage copies Extras into the
	 * tab intents, so each tab gets it along with the handle. The device name set below also
	 * replaces the app name that initTitle sets at its end.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);

		Extras = getIntent().getExtras();
		if (Extras == null) {
			Extras = new Bundle();
		} else {
			this.handle = Extras.getInt("handle", 0);
		}
		// With no extras the lookup runs with handle 0.
		this.dev = CLib.DevLookup(handle);
		Extras.putBoolean("ShowTitle", false);

		initTitle();
		initPage();
		if (this.dev != null) {
			this.setTitle( this.dev.getShowNickorName());
			
			// Only a device whose login type is LT_BIND asks the library for its pending
			// bind-phone requests; showBindTips reads that list later.
			if (dev.login_type==DevInfo.LT_BIND){
				CLib.ClUserBindPhoneRequestQuery(handle);
			}
		}
		
	}
	
	/**
	 * Re-reads the device on every start, so a name changed on another screen shows in the title
	 * on return.
	 */
	@Override
	protected void onStart() {
	
		super.onStart();	
	
		initData();
		
		
	}
	/**
	 * Refreshes dev from the library and, when it is found, puts its display name in the title;
	 * callers rely on this to act on current online state and capabilities.
	 */
	public void initData(){
		
		this.dev = CLib.DevLookup(handle);
		if (this.dev != null) {	
			this.setTitle( this.dev.getShowNickorName());
		}
		
	}
	/**
	 * Builds the more-menu entries in display order: the device entry, my device, the configured
	 * non-tab pages, fixed settings entries and a final exit entry. It then attaches one listener
	 * that routes a tap by the item's text.
	 */
	private void initTitle() {		
	
		
		// May be null; the last entry then falls back to the plain exit label.
		UserInfo user = CLib.UserLookup(handle);
		
		List<MoreMenuData> data = new ArrayList<MoreMenuData>();
		
		
		// Default label when there is no device. With a device the label comes from its sub_type,
		// which is why the click handler matches it with is_gateway_title rather than equals.
		String gateway_info = getString(R.string.control_center);
		
		
		if (dev!=null)
		{
			gateway_info = SlaveStatInfo.getDevInfoTitle(this, dev.sub_type);
			
		}

			MoreMenuData MenuData = new MoreMenuData(R.drawable.fun_dev_control_center, gateway_info);
			data.add(MenuData);
			MoreMenuData MenuData1 = new MoreMenuData(R.drawable.fun_dev_color_blue, getString(R.string.my_device));
			data.add(MenuData1);			

				
		String[] classes = Config.getInstance(MainPageActivity.this).getSystemDiy();	
	
		// entries from index 3 on are the pages not shown as tabs
		if (classes!=null && classes.length>=5){						
			// Example: a list of five names adds menu entries for indices 3 and 4 only, in that
			// order; a name not in the chain below adds nothing.
			for (int i=3;i<classes.length;i++){						
				String cls = classes[i];
				if(cls.equals(EquipmentListActivity.class.getName())){
					MoreMenuData MenuData2 = new MoreMenuData(R.drawable.fun_eq_color, getString(R.string.tab_equipment));
					
					data.add(MenuData2);
				}
				else if(cls.equals(CameraListActivity.class.getName())){
					MoreMenuData MenuData2 = new MoreMenuData(R.drawable.fun_video_color, getString(R.string.tab_camera));
					data.add(MenuData2);
				}
				else if(cls.equals(SceneListActivity.class.getName())){
					MoreMenuData MenuData2 = new MoreMenuData(R.drawable.fun_scene_color, getString(R.string.tab_scene));
					data.add(MenuData2);				
				}
				else if(cls.equals(AlarmLogListActivity.class.getName())){
					MoreMenuData MenuData2 = new MoreMenuData(R.drawable.fun_safe_color, getString(R.string.tab_safe));
					data.add(MenuData2);
				}
				else if(cls.equals(AreaActivity.class.getName())){
					MoreMenuData MenuData2 = new MoreMenuData(R.drawable.sys_area, getString(R.string.tab_area));
					data.add(MenuData2);
				}				
				else if(cls.equals(HealthActivity.class.getName())){
					// The health entry appears only when the device reports has_belter.
					if (dev!=null && dev.has_belter)
					{
					MoreMenuData MenuData2 = new MoreMenuData(R.drawable.fun_health_color, getString(R.string.health));
					data.add(MenuData2);
					}
				}							
			}		
		}
		else {		
			// With a missing list or fewer than five names, the menu falls back to safe and area,
			// plus health for a device with has_belter.
			MoreMenuData MenuData2 = new MoreMenuData(R.drawable.fun_safe_color, getString(R.string.tab_safe));
			data.add(MenuData2);
			MoreMenuData MenuData3 = new MoreMenuData(R.drawable.sys_area, getString(R.string.tab_area));
			data.add(MenuData3);
			if (dev!=null && dev.has_belter){
				MoreMenuData MenuData4 = new MoreMenuData(R.drawable.fun_health_color, getString(R.string.health));
				data.add(MenuData4);
			}
		}


		MoreMenuData MenuData2 = new MoreMenuData(R.drawable.sys_add_open, getString(R.string.sys_settings_diy));
		data.add(MenuData2);
		

		MoreMenuData MenuData3 = new MoreMenuData(R.drawable.fun_sys_user, getString(R.string.alarm_phone_management));
		data.add(MenuData3);
				
		MoreMenuData MenuData4 = new MoreMenuData(R.drawable.sys_bind_phone, getString(R.string.more_secrety));
		data.add(MenuData4);
		
		MoreMenuData MenuData5 = new MoreMenuData(R.drawable.fun_set_color, getString( R.string.system_settings));
		data.add(MenuData5);

		MoreMenuData MenuData6 = new MoreMenuData(R.drawable.sys_us, getString( R.string.sys_settings_about));
		data.add(MenuData6);

		// Phone users get the phone_main_title entry, whose handler closes this page instead of
		// switching account.
		if (user!=null && user.is_phone_user)
		{
			MoreMenuData MenuData7 = new MoreMenuData(R.drawable.set_logout, getString( R.string.phone_main_title));
			data.add(MenuData7);			
		}else{
			MoreMenuData MenuData7 = new MoreMenuData(R.drawable.set_logout, getString( R.string.phone_more_exit));
			data.add(MenuData7);						
		}

	
		// Each branch compares the tapped text with a localized string, so a label added above
		// must match its string resource exactly. Branches are tested in the order written, the
		// first match wins, and a tap matching none does nothing.
		setMoreMenu(true, data, new CustomDialogInterface.OnClickListener(){
			@Override
			public void onClick(CustomDialogInterface dialog, int which,
					CharSequence item) {
				// Refreshes dev first so every branch sees the device's current state.
				initData(); 
				
				if  (SlaveStatInfo.is_gateway_title(MainPageActivity.this, item)) {				
					if (MainPageActivity.this.dev != null ) {
						// The host is the entry of dev.objs at dev.idx_slave; when objs is null
						// the host stays null and the offline toast is shown.
						Slave slave_host=null;
						if(MainPageActivity.this.dev.objs!=null)
							slave_host = (Slave)MainPageActivity.this.dev.objs[MainPageActivity.this.dev.idx_slave];
						// Only a host in status BMS_BIND_ONLINE opens DevInfoActivity, which is
						// given its handle, serial, name and type.
						if (slave_host!=null&&slave_host.status == Obj.BMS_BIND_ONLINE){
							Intent it = new Intent(MainPageActivity.this, DevInfoActivity.class);
							it.putExtra("slave_handle", slave_host.handle);
							it.putExtra("slave_sn", slave_host.sn);
							it.putExtra("slave_name", slave_host.name);
							it.putExtra("slave_type", slave_host.dev_type);
							startActivity(it);
							
							
						}
						else{
							AlertToast.showAlert(MainPageActivity.this, getString( R.string.sys_dev_offline));
						}
						
					
					}
				}
				else if(item.equals(getString( R.string.my_device))){
					if ( MainPageActivity.this.dev != null ){					
						
						// SlaveListActivity opens only when the device reports at least one slave.
						if (MainPageActivity.this.dev.num_slave > 0)
						{
							Intent it = new Intent(MainPageActivity.this, SlaveListActivity.class);
							it.putExtra("handle", handle);
							startActivity(it);
						}else{
							AlertToast.showAlert(MainPageActivity.this, getString( R.string.slave_no_slave));
						}
						
						
					}
				}
				
				else if(item.equals(getString( R.string.tab_equipment))){
					Intent it = new Intent(MainPageActivity.this, EquipmentListActivity.class);
					it.putExtra("handle", handle);
					startActivity(it);
				}
				else if(item.equals(getString( R.string.tab_camera))){
					Intent it = new Intent(MainPageActivity.this, CameraListActivity.class);
					it.putExtra("handle", handle);
					startActivity(it);				
				}
				else if(item.equals(getString( R.string.tab_scene))){
					Intent it = new Intent(MainPageActivity.this, SceneListActivity.class);
					it.putExtra("handle", handle);
					startActivity(it);				
				}
				else if(item.equals(getString( R.string.tab_safe))){
					Intent it = new Intent(MainPageActivity.this, AlarmLogListActivity.class);
					it.putExtra("handle", handle);
					startActivity(it);				
				}
				else if(item.equals(getString( R.string.health))){
					Intent it = new Intent(MainPageActivity.this, HealthActivity.class);
					it.putExtra("handle", handle);
					startActivity(it);
				}
				else if(item.equals(getString( R.string.alarm_phone_management))){
					Intent it = new Intent(MainPageActivity.this, AlarmPhoneManagementActivity.class);
					it.putExtra("handle", handle);
					startActivity(it);				
				}				
				else if(item.equals(getString( R.string.more_secrety))){	
					// Looks the device up again by handle; when it is gone the tap does nothing.
					dev = CLib.DevLookup(handle);
					if (dev!=null){
						int login_type = dev.login_type;
						int net_type = dev.net_type;
						// An offline device stops here with a toast before the login type is used.
						if (net_type == DevInfo.NT_DEVICE_OFFLINE)
						{
							AlertToast.showAlert(MainPageActivity.this, getString(R.string.sys_dev_off_line));
							return;
						}
						
						Log.BindPhone.i(String.format("登陆类型： login_type=%d, net_type=%d", login_type, dev.net_type));
						// Unbound and normal logins go to the tip screen, which also receives the
						// login type; bound logins go to the tab screen; any other type does
						// nothing.
						if (login_type == DevInfo.LT_UNBIND || login_type == DevInfo.LT_NORMAL) {
							Intent it = new Intent(MainPageActivity.this, BindPhoneTipActivity.class);
							it.putExtra("handle", handle);
							it.putExtra("login_type", login_type);
							startActivity(it);
						}
						else if(login_type == DevInfo.LT_BIND) {
							Intent it = new Intent(MainPageActivity.this, BindPhoneTabActivity.class);
							it.putExtra("handle", handle);
							startActivity(it);
						}
					}
				}				
				else if(item.equals(getString( R.string.tab_area))){
					Intent it = new Intent(MainPageActivity.this, AreaActivity.class);
					it.putExtra("handle", handle);
					startActivity(it);				
				}				

				else if(item.equals(getString( R.string.systems_management))){
					Intent it = new Intent(MainPageActivity.this, SystemManageActivity.class);
					it.putExtra("handle", handle);
					startActivity(it);
				}
				else if(item.equals(getString( R.string.system_settings))){
					Intent it = new Intent(MainPageActivity.this, SystemSettingsActivity.class);
					it.putExtra("handle", handle);
					startActivity(it);
				}			
				else if(item.equals(getString( R.string.phone_more_exit))){
				
					// The account screen gets the handle and username only when the user is found;
					// this page finishes either way.
					Intent it = new Intent(MainPageActivity.this, SwitchAccountActivity.class);
					UserInfo user = CLib.UserLookup(handle);
					if (user!=null)
					{
						it.putExtra("handle", handle);
						it.putExtra("username", user.username);
					}
					startActivity(it);
				
					finish();
					
				}
				else if (item.equals(getString(R.string.sys_settings_about))) {			
					Intent it = new Intent();
					it.putExtra("handle", handle);
					it.setClass(MainPageActivity.this, AppAboutActivity.class);
					startActivity(it);
				}		
				else if (item.equals(getString(R.string.sys_settings_diy))) {			
					Intent it = new Intent();
					it.putExtra("handle", handle);
					it.setClass(MainPageActivity.this, SystemDiyActivity.class);
					startActivity(it);
				}					

				else if (item.equals(getString(R.string.phone_main_title))) {	
					
					// Sets the shared static flag on BaseActivity before closing this page.
					BaseActivity.showBindTip = true;
					MainPageActivity.this.finish();
										
				}	
			}		
		});		
		// Adds an add button before initPage calls onPageTableChanged, which calls
		// cleranTitleButton and adds the button back only where the first tab allows it.
		addTitleAddBtn();		
		// Placeholder title; onCreate replaces it with the device name when the device is found.
		this.setTitle(getString( R.string.app_name));
	}
	/**
	 * The button's action depends on the current tab's tag, which equals that tab's title.
	 */
	private void addTitleAddBtn(){
		addTitleButton(R.drawable.com_title_add,  new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				
				String tabid = tabHost.getCurrentTabTag();
				
				// Returns at once when DevInfo.checkLoginType refuses; only after that is the
				// device re-read.
				if (!DevInfo.checkLoginType(handle, MainPageActivity.this, getBaseContext()))  return;
				initData();										
				
				// A missing device and an offline device each get a toast, and nothing opens.
				if ( dev == null){
					AlertToast.showAlert(MainPageActivity.this, getString(R.string.common_err_getdata));
				}
				else if ( dev!=null && dev.is_online==false)			{
					AlertToast.showAlert(MainPageActivity.this, getString(R.string.sys_dev_offline));
				}else 					
				{
						
						if ( getString( R.string.tab_equipment).equals(tabid))
						{
							// Equipment can be added only when DevAllowAddEq allows it and the
							// count is below max_equipment. For example, with max_equipment 10 a
							// device holding 10 items gets the over-max toast. Missing library
							// info or a missing limit means no cap.
							if ( DevInfo.DevAllowAddEq(dev))
							{
								
								
								if( ConfigUtils.getCLibInfo()!=null && ConfigUtils.getCLibInfo().limit!=null && dev.num_equipment>=ConfigUtils.getCLibInfo().limit.max_equipment)										
									AlertToast.showAlert(MainPageActivity.this, getString(R.string.equip_over_max));	
								else		{			
									
									Intent it = new Intent(MainPageActivity.this, EquipSupportListActivity.class);
									it.putExtra("slave_has_ir", true);
									it.putExtra("handle", handle);
									startActivity(it);
									}
							}							
							else
								AlertToast.showAlert(MainPageActivity.this, getString(R.string.equip_no_support_add));	
						}
						else if ( getString( R.string.tab_camera).equals(tabid))
						{
							// the camera tab has no add action
							return;
						}
						else if ( getString( R.string.tab_area).equals(tabid))
						{
							
							// When areas is null the check passes; otherwise, with max_area 8,
							// seven areas allow one more and eight show area_full.
							Area []areas = dev.areas;
							// Like the equipment check, there is no cap when the library info
							// or its limit is missing.
							if ( areas==null || ConfigUtils.getCLibInfo()==null || ConfigUtils.getCLibInfo().limit==null || areas.length<ConfigUtils.getCLibInfo().limit.max_area)
							{
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								// Area handle 0 with an empty name opens the editor for a new
								// area.
								bundle.putInt("area_handle", 0);
								bundle.putInt("user_handle",handle);
								bundle.putString("area_name", "");							
								
								intent.putExtras(bundle);
								intent.setClass(MainPageActivity.this, AreaEditActivity.class);
								startActivity(intent);							
							}
							else
								AlertToast.showAlert(MainPageActivity.this, getString( R.string.area_full));
						}
						else if ( getString( R.string.tab_scene).equals(tabid))
						{
							
							// The scene cap applies only when dev.scenes and the library limit are
							// both present; below the cap, has_scene still decides.
							if( dev.scenes!=null&&ConfigUtils.getCLibInfo()!=null&&ConfigUtils.getCLibInfo().limit!=null&&dev.scenes.length>=ConfigUtils.getCLibInfo().limit.max_scene)
								AlertToast.showAlert(MainPageActivity.this, getString(R.string.scene_over_max));
							else{
								if ( dev.has_scene)
								{

									Intent intent = new Intent(MainPageActivity.this, SceneEditActivity.class);
									Bundle bundle = new Bundle();
									bundle.putInt("handle", handle);
									bundle.putInt("scene_action", 1);
									intent.putExtras(bundle);
									startActivity(intent);
								}
								else{
									AlertToast.showAlert(MainPageActivity.this, getString(R.string.scene_not_supprt));
								}
							}
						}
						else if ( getString( R.string.tab_safe).equals(tabid))
						{
							// The safe tab checks only the equipment cap, not DevAllowAddEq, and
							// opens the support list with only_alarm set.
							if( ConfigUtils.getCLibInfo()!=null && ConfigUtils.getCLibInfo().limit!=null && dev.num_equipment>=ConfigUtils.getCLibInfo().limit.max_equipment)										
								AlertToast.showAlert(MainPageActivity.this, getString(R.string.equip_over_max));	
							else{
								Intent it = new Intent(MainPageActivity.this, EquipSupportListActivity.class);
								it.putExtra("only_alarm", true);
								it.putExtra("handle", handle);
								startActivity(it);	
							}
						}	
						else if ( getString( R.string.health).equals(tabid))
						{
							
							if (dev.is_online==false){
								AlertToast.showAlert(MainPageActivity.this, getString(R.string.sys_dev_offline));
								return;
							}
							
							// Only a device with has_belter opens the member editor, which is
							// given action 1 and the handle.
							if (dev.has_belter)
							{
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putInt("action", 1 );
								bundle.putInt("handle", handle);
								
								intent.putExtras(bundle);
								
								intent.setClass(MainPageActivity.this, HealthMemberAddActivity.class);
								startActivity(intent);								
								}
							else{
								AlertToast.showAlert(MainPageActivity.this, getString(R.string.health_unsurport_health));								
							}
						}
					}
			}
		});
	}

	/**
	 * Overload taking a class name. Unlike the no-arg getIntent used in onCreate, it builds a new
	 * intent for that page. Any unknown name falls back to EquipmentListActivity, matching the
	 * fallback in getTabTitle, so a tab's content and its title stay paired.
	 */
	private Intent getIntent(String cls ){
		Intent intent;
		if( cls.equals(EquipmentListActivity.class.getName()))
			intent = new Intent(this, EquipmentListActivity.class);
		else if(cls.equals(CameraListActivity.class.getName()))
			intent = new Intent(this, CameraListActivity.class);
		else if(cls.equals(SceneListActivity.class.getName()))
			intent = new Intent(this, SceneListActivity.class);
		else if(cls.equals(AlarmLogListActivity.class.getName()))
			intent = new Intent(this, AlarmLogListActivity.class);
		else if(cls.equals(AreaActivity.class.getName()))			
			intent = new Intent(this, AreaActivity.class);
		else if(cls.equals(HealthActivity.class.getName()))			
			intent = new Intent(this, HealthActivity.class);
		else
			intent = new Intent(this, EquipmentListActivity.class);	
		return intent;
	}	
	
	/**
	 * An unknown class name yields the equipment title.
	 */
	private String getTabTitle(String cls){
		String title;
		if( cls.equals(EquipmentListActivity.class.getName()))
			title = getString( R.string.tab_equipment);
		else if(cls.equals(CameraListActivity.class.getName()))
			title = getString( R.string.tab_camera);
		else if(cls.equals(SceneListActivity.class.getName()))
			title = getString( R.string.tab_scene);
		else if(cls.equals(AlarmLogListActivity.class.getName()))
			title = getString( R.string.tab_safe);
		else if(cls.equals(AreaActivity.class.getName()))			
			title = getString( R.string.tab_area);
		else if(cls.equals(HealthActivity.class.getName()))			
			title = getString( R.string.health);
		else
			title = getString( R.string.tab_equipment);
		
		return title;
	}
	
	/**
	 * The tabs default to equipment, camera and scene. When the configured list holds five or more
	 * names, its first three replace these in order, and each intent carries a copy of Extras.
	 */
	private void initPage() {
	
		Intent i1 = new Intent(this, EquipmentListActivity.class);
		i1.putExtras(Extras);
		Intent i2 = new Intent(this, CameraListActivity.class);
		i2.putExtras(Extras);
		Intent i3 = new Intent(this, SceneListActivity.class);
		i3.putExtras(Extras);
				
		// setup() has to run before any addTab call.
		tabHost.setup();

		title1 = getString( R.string.tab_equipment);
		title2 = getString( R.string.tab_camera);
		title3 = getString( R.string.tab_scene);	

		String[] classes = ConfigUtils.getSystemDiy();
		 

		// the first three configured pages become the tabs
		if (classes!=null && classes.length>=5){						
			// Example: the names at indices 0, 1 and 2 become tabs one, two and three; a list of
			// four or fewer names keeps the defaults.
			for (int i=0;i<3;i++){						
				String cls = classes[i];	
				
					switch(i){
					case 0:
						i1=getIntent(cls);
						i1.putExtras(Extras);
						title1=getTabTitle(cls);
						break;
					case 1:
						i2=getIntent(cls);
						i2.putExtras(Extras);
						title2=getTabTitle(cls);						
						break;
					case 2:						
						i3=getIntent(cls);
						i3.putExtras(Extras);
						title3=getTabTitle(cls);
						break;
					}					
			}
		}

		View tabIndicator1 = LayoutInflater.from(this).inflate(
				R.layout.tabwidget, null);	
		tvTab1 = new TabwidgetHolder();
		tvTab1.initTabwidgetHolder(tabIndicator1);
		//设置标签的文字
		tvTab1.tabwidget_title.setText(title1);
		// The first tab starts highlighted and the others do not, the same state the listener sets
		// for title1.
		tvTab1.img_line.setVisibility(View.VISIBLE);
		colorUtils.SetTextColor(tvTab1.tabwidget_title, R.color.main_color);
		// The first tab's title buttons are set up here directly, because the tab listener is
		// attached only after all three tabs are added.
		onPageTableChanged(title1);		

		View tabIndicator2 = LayoutInflater.from(this).inflate(	R.layout.tabwidget, null);
		tvTab2 = new TabwidgetHolder();
		tvTab2.initTabwidgetHolder(tabIndicator2);
		tvTab2.tabwidget_title.setText(title2);
		tvTab2.img_line.setVisibility(View.GONE);
		
		
		
		View tabIndicator3 = LayoutInflater.from(this).inflate( R.layout.tabwidget, null);
		tvTab3 = new TabwidgetHolder();
		tvTab3.initTabwidgetHolder(tabIndicator3);
		tvTab3.tabwidget_title.setText(title3);
		tvTab3.img_line.setVisibility(View.GONE);
		
		// The tag passed to newTabSpec is the title, which is what getCurrentTabTag and
		// onTabChanged return later.
		tabHost.addTab(tabHost.newTabSpec(title1)
				// 需要使用的是上述的tabIndicator，把tabIndicator相应的设置过去。
				.setIndicator(tabIndicator1).setContent(i1));

		tabHost.addTab(tabHost.newTabSpec(title2)
				// 需要使用的是上述的tabIndicator，把tabIndicator相应的设置过去。
				.setIndicator(tabIndicator2).setContent(i2));

	
		
		tabHost.addTab(tabHost.newTabSpec(title3)
				// 需要使用的是上述的tabIndicator，把tabIndicator相应的设置过去。
				.setIndicator(tabIndicator3).setContent(i3));		
		tabHost.setOnTabChangedListener(MyTabChangedListener);

		// 设置默认显示的tab
		tabHost.setCurrentTab(0);

	}

	/**
	 * Highlights the tab whose title matches the tag, showing its line in main_color, and dims the
	 * other two. If two titles are equal, the earlier one wins, and a tag matching none leaves the
	 * highlight as it is. Either way onPageTableChanged then rebuilds the title buttons.
	 */
	private TabHost.OnTabChangeListener MyTabChangedListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabid) {

				if (title1.equals(tabid)){
					tvTab1.img_line.setVisibility(View.VISIBLE);
					colorUtils.SetTextColor(tvTab1.tabwidget_title, R.color.main_color);
					tvTab2.img_line.setVisibility(View.GONE);
					colorUtils.SetTextColor(tvTab2.tabwidget_title, R.color.background);					
					tvTab3.img_line.setVisibility(View.GONE);
					colorUtils.SetTextColor(tvTab3.tabwidget_title, R.color.background);									
				}
				else if  (title2.equals(tabid)) {
					tvTab1.img_line.setVisibility(View.GONE);
					colorUtils.SetTextColor(tvTab1.tabwidget_title, R.color.background);
					tvTab2.img_line.setVisibility(View.VISIBLE);
					colorUtils.SetTextColor(tvTab2.tabwidget_title, R.color.main_color);		
					tvTab3.img_line.setVisibility(View.GONE);
					colorUtils.SetTextColor(tvTab3.tabwidget_title, R.color.background);		
				}
				else if (title3.equals(tabid)) {
					tvTab1.img_line.setVisibility(View.GONE);
					colorUtils.SetTextColor(tvTab1.tabwidget_title, R.color.background);
					tvTab2.img_line.setVisibility(View.GONE);
					colorUtils.SetTextColor(tvTab2.tabwidget_title, R.color.background);					
					tvTab3.img_line.setVisibility(View.VISIBLE);	
					colorUtils.SetTextColor(tvTab3.tabwidget_title, R.color.main_color);		
				}
			
			onPageTableChanged(tabid);
			
		}
	};
	
	/**
	 * Holds a tab indicator's title text and underline image; a null view leaves both fields null.
	 */
	public class TabwidgetHolder{
		
		ImageView img_line;
		TextView tabwidget_title;

		
		public void initTabwidgetHolder(View view){			
			if ( view!=null){
				this.tabwidget_title =
					 (TextView) view.findViewById(R.id.TextView_tabwidget_title);
					 
				this.img_line =
							 (ImageView) view.findViewById(R.id.ImageView_tabwidget_line);
			}
		}
	}
	/**
	 * Re-reads the device, calls cleranTitleButton, then adds the add button back only when the
	 * selected page supports adding: has_alarm for safe, DevAllowAddEq for equipment, has_area for
	 * area, has_scene for scene and has_belter for health. The camera branch adds none, and
	 * nothing is added while dev is null.
	 */
	private void onPageTableChanged(String tabid){
		initData();
		this.cleranTitleButton();
		if ( getString(R.string.tab_safe).equals(tabid))
		{
			if ( dev!=null&&dev.has_alarm==true)
				addTitleAddBtn();
		}
		else if (getString(R.string.tab_equipment).equals(tabid))
		{
			if ( dev!=null&& DevInfo.DevAllowAddEq(dev)){
				addTitleAddBtn();
			}
		}
		else if (getString(R.string.tab_area).equals(tabid))
		{
			if ( dev!=null&& dev.has_area==true)
			addTitleAddBtn();
		}
		else if (getString(R.string.tab_camera).equals(tabid))
		{
			// the camera tab gets no add button
		}
		else if (getString(R.string.tab_scene).equals(tabid))
		{
			if ( dev!=null&& dev.has_scene==true)
				addTitleAddBtn();
		}
		else if (getString(R.string.health).equals(tabid))
		{
			
			
			dev = CLib.DevLookup(handle);			
			if ( dev!=null&& dev.has_belter)
				addTitleAddBtn();
			
		}
		
		}


	/**
	 * A first press of back, with repeat count 0, opens the home screen in a new task; the key
	 * event is still passed to the superclass afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// back sends the app to the home screen
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);			
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Shows a prompt with the number of pending bind-phone requests from CLib. The XX placeholder
	 * in bind_resave_tip becomes the item count, so three items give 3, and bind_phone_apply is
	 * appended. An empty but non-null list still shows the dialog with 0, while a null result or
	 * null items show nothing.
	 */
	public void showBindTips() {
		BindPhone bindInfo = CLib.ClUserGetBindPhoneRequestList(handle);
		if (bindInfo != null && bind_tip && bindInfo.items!=null) {
			String msg = getString(R.string.bind_resave_tip).replace("XX", "" + bindInfo.items.length);
			msg += getString(R.string.bind_phone_apply);
			new CustomDialog(this).setTitle(getString(R.string.common_prompt)).setMessage(msg)
					.setPositiveButton(getString(R.string.common_ok), null).show();
		}
	}
	
	/**
	 * Logs each callback and lets the superclass handle it first. It then re-reads the device on
	 * event 4 and shows bind tips on event 20; other events get no extra handling here.
	 */
	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) {
		Log.CLib.i(String.format("Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d",
				event, obj_handle, err_no));
		super.CallbackHandler(event, obj_handle, err_no);
		Log.Annotation.e("收到事件, event = " + event);
		switch (event) {
		case 4:
			initData();
			break;
		case 20:
			showBindTips();
			break;
		}
	}
}
