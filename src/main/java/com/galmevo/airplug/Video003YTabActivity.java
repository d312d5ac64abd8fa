/*
 * Builds a three-tab screen (camera, equipment, scene) for the device named by the "handle" intent
 * extra, with a title-bar "more" menu and an add button. onCreate reads the extras, initTitle
 * fills the menu from CLib device and user lookups, and initPage embeds CameraListActivity,
 * EquipmentListActivity and SceneListActivity as tab contents, each given the same extras. Tab
 * tags are the localized tab titles, so the tab listener, the add button and onPageTableChanged
 * all branch by comparing tags with getString values. Each tab switch restyles the three
 * TabwidgetHolder indicators and rebuilds the title buttons.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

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

public class Video003YTabActivity extends BaseTabActivity
{
	/**
	 * Shared by all three tab intents; onCreate adds ShowTitle=false and isHostCamera=true before
	 * initPage copies it into them.
	 */
	Bundle Extras;
	/**
	 * Device handle from the "handle" extra; stays 0 when the activity starts without extras. It
	 * keys every CLib lookup and is forwarded to child screens.
	 */
	int handle;
	/**
	 * Snapshot taken in initTitle; the reboot menu branch reads this field, while the gateway
	 * branch and the add button look the device up again at click time.
	 */
	DevInfo dev;
	// Tab子项标题Holder
	private TabwidgetHolder tvTab1, tvTab2, tvTab3;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);
		Extras = this.getIntent().getExtras();
		// Without extras a fresh Bundle is made so the putBoolean calls below still have somewhere
		// to write.
		if (Extras == null) {
			Extras = new Bundle();
		} else {
			handle = Extras.getInt("handle", 0);
		}
		// Must happen before initPage, which copies Extras into the tab intents.
		Extras.putBoolean("ShowTitle", false);
		Extras.putBoolean("isHostCamera", true);

		initTitle();
		// initTitle adds the add button, but initPage selects the camera tab and calls
		// onPageTableChanged, which clears title buttons and adds none for the camera tab.
		initPage();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	private void initTitle() {

		// Menu order is device entry, settings, reboot, about, then either back-to-main or exit.
		List<MoreMenuData> data = new ArrayList<MoreMenuData>();

		String gateway_info = getString(R.string.control_center);
		// When the lookup returns null the first entry keeps the generic control-center title.
		dev = CLib.DevLookup(handle);
		if (dev != null) {
			gateway_info = SlaveStatInfo.getDevInfoTitle(this, dev.sub_type);
		}
		MoreMenuData MenuData = new MoreMenuData(R.drawable.fun_dev_control_center, gateway_info);
		data.add(MenuData);
		
		MoreMenuData MenuData1 = new MoreMenuData(R.drawable.fun_set_color, getString(R.string.system_settings) );
		data.add(MenuData1);
		MoreMenuData MenuData2 = new MoreMenuData(R.drawable.sys_reboot, getString(R.string.sys_dev_reroot));
		data.add(MenuData2);
		MoreMenuData MenuData3 = new MoreMenuData(R.drawable.sys_us, getString(R.string.sys_settings_about));
		data.add(MenuData3);
		
		UserInfo user = CLib.UserLookup(handle);
		// Phone users get the phone_main_title entry, others get phone_more_exit; the click
		// listener handles both by label.
		if (user != null && user.is_phone_user) {
			MoreMenuData MenuData4 = new MoreMenuData(R.drawable.set_logout, getString(R.string.phone_main_title));
			data.add(MenuData4);
		} else {// 如果不是手机用户则显示
			MoreMenuData MenuData4 = new MoreMenuData(R.drawable.set_logout, getString(R.string.phone_more_exit));
			data.add(MenuData4);
		}
		// Items are told apart by their text, not by which, so each branch compares item with the
		// same getString used to build the menu. The device entry's title varies with sub_type, so
		// it is matched through SlaveStatInfo.is_gateway_title.
		setMoreMenu(true, data,  new CustomDialogInterface.OnClickListener() {
			@Override
			public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
				if (SlaveStatInfo.is_gateway_title(Video003YTabActivity.this, item)) { // 设备更多菜单点击了(灵活配置各种设备的动作)
					DevInfo dev = CLib.DevLookup(handle);
					if (dev != null) {
						Slave slave_host = null;	//子设备host对象
						if (dev.objs != null) {
							// The host slave sits at idx_slave in objs; only objs being non-null
							// is checked before indexing.
							slave_host = (Slave) dev.objs[dev.idx_slave];
						}
						// A null slave or any status other than BMS_BIND_ONLINE gives the offline
						// toast; a null dev does nothing.
						if (slave_host != null && slave_host.status == Obj.BMS_BIND_ONLINE) { // 设备在线状态下能操作
							Intent it = new Intent(Video003YTabActivity.this, DevInfoActivity.class);
							it.putExtra("slave_handle", slave_host.handle);
							it.putExtra("slave_sn", slave_host.sn);
							it.putExtra("slave_name", slave_host.name);
							it.putExtra("slave_type", slave_host.dev_type);
							startActivity(it);
						} else {
							AlertToast.showAlert(Video003YTabActivity.this, getString(R.string.sys_dev_offline));
						}
					}
				}
				else if (item.equals(getString(R.string.system_settings))) {
					Intent it = new Intent(Video003YTabActivity.this,
							SystemSettingsActivity.class);
					it.putExtra("handle", handle);
					Video003YTabActivity.this.startActivity(it);
				} else if (item.equals(getString(R.string.sys_dev_reroot))) {
					// Reboot needs checkLoginType to pass and the slave at idx_slave to have an sn
					// equal to dev.sn; otherwise nothing is shown.
					if (DevInfo.checkLoginType(handle, Video003YTabActivity.this, getBaseContext())) {
						if (dev!= null && dev.objs != null) {
							Slave slave = (Slave)dev.objs[dev.idx_slave];
							if (slave != null && slave.sn == dev.sn) {
								if (slave.status == Obj.BMS_BIND_ONLINE) {
									showRebootDialog(slave);
								} else {
									AlertToast.showAlert( Video003YTabActivity.this, getString(R.string.sys_dev_offline));
								}
							}
						}
					}
				} else if (item.equals(getString(R.string.phone_more_exit))) {
					Intent it = new Intent(Video003YTabActivity.this,
							SwitchAccountActivity.class);
					it.putExtra("handle", handle);
					Video003YTabActivity.this.startActivity(it);
					// Closes this screen after launching account switching.
					finish();
				} else if (item.equals(getString(R.string.sys_settings_about))) {
					Intent it = new Intent();
					it.putExtra("handle", handle);
					it.setClass(Video003YTabActivity.this, AppAboutActivity.class);
					Video003YTabActivity.this.startActivity(it);
				} else if (item.equals(getString(R.string.phone_main_title))) {
					// Sets the shared BaseActivity.showBindTip flag and closes this screen without
					// starting another.
					BaseActivity.showBindTip = true;
					finish();
				}
			}
		});	
		addTitleAddBtn();
		setTitle(getString(R.string.app_name));
		
	}
	
	private void addTitleAddBtn() {

		addTitleButton(R.drawable.com_title_add, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DevInfo.checkLoginType(handle, Video003YTabActivity.this, getBaseContext())) {
					// The current tab tag decides what "add" means; the camera tab does nothing.
					String tabId = tabHost.getCurrentTabTag();

					DevInfo dev = CLib.DevLookup(handle);
					// Order of checks: missing device, then offline device, then per-tab rules.
					if (dev == null) {
						AlertToast.showAlert(Video003YTabActivity.this, getString(R.string.common_err_getdata));
					} else if (!dev.is_online) {
						AlertToast.showAlert(Video003YTabActivity.this, getString(R.string.sys_dev_offline));
					} else if (getString(R.string.tab_equipment).equals(tabId)) {
						// With limit info present, for example max_equipment 10 and num_equipment
						// 10, the equip_over_max toast shows; missing info or limit skips the cap.
						// Below the cap, adding still needs has_ir.
						if ((ConfigUtils.getCLibInfo() != null
								&& ConfigUtils.getCLibInfo().limit != null && (dev.num_equipment >= ConfigUtils
								.getCLibInfo().limit.max_equipment))) {
							AlertToast.showAlert(Video003YTabActivity.this, getString(R.string.equip_over_max));
						} else if (dev.has_ir) {
							Intent it = new Intent(Video003YTabActivity.this,
									EquipSupportListActivity.class);
							it.putExtra("slave_has_ir", true);
							it.putExtra("handle", handle);
							Video003YTabActivity.this.startActivity(it);
						} else {
							AlertToast.showAlert(Video003YTabActivity.this,
									getString(R.string.equip_no_support_add));
						}
					} else if (getString(R.string.tab_camera).equals(tabId)) {
						// 摄像头页面不支持添加
					} else if (getString(R.string.tab_scene).equals(tabId)) {
						// Same cap pattern for scenes: scenes.length against max_scene, skipped
						// when scenes is null; below it, has_scene decides between the edit screen
						// and a toast.
						if (ConfigUtils != null && ConfigUtils.getCLibInfo() != null
								&& ConfigUtils.getCLibInfo().limit != null && dev.scenes != null
								&& dev.scenes.length >= ConfigUtils.getCLibInfo().limit.max_scene) {
							
							AlertToast.showAlert(Video003YTabActivity.this,
									getString(R.string.scene_over_max));
						} else if (dev.has_scene){
							Intent intent = new Intent(Video003YTabActivity.this,
								SceneEditActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("handle", handle);
							bundle.putInt("scene_action", 1); // 添加
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							AlertToast.showAlert(Video003YTabActivity.this,
									getString(R.string.scene_not_supprt));
						}
					}
				}
			}
		});
	}
	
	private void showRebootDialog(Slave slave) {
		// The dialog gets the slave handle and the sn formatted by MyUtils.formatSnShow for
		// display.
		CustomSlidDialog.msgDevRebootDialog(this, slave.handle, MyUtils.formatSnShow(slave.sn)).show();
	}

	private void initPage()
	{
		// Each tab hosts a whole activity through setContent(Intent), all started with the same
		// Extras.
		Intent i1 = new Intent(this, CameraListActivity.class);
		i1.putExtras(Extras);
		
		Intent i2 = new Intent(this, EquipmentListActivity.class);
		i2.putExtras(Extras);

		Intent i3 = new Intent(this, SceneListActivity.class);
		i3.putExtras(Extras);

		// 初始化TabHost
		tabHost.setup();

		// 设置摄像头页面
		View tabIndicator1 = LayoutInflater.from(this).inflate(R.layout.tabwidget, null);
		// Each indicator is inflated from R.layout.tabwidget and wrapped in a holder so the
		// listener can restyle it later.
		tvTab1 = new TabwidgetHolder();
		tvTab1.initTabHolder(tabIndicator1);
		tvTab1.tabwidget_title.setText(getString(R.string.tab_camera));
		tvTab1.img_line.setVisibility(View.VISIBLE);
		// Camera is styled as selected up front, matching setCurrentTab(0) below.
		colorUtils.SetTextColor(tvTab1.tabwidget_title,R.color.main_color);
		onPageTableChanged(getString(R.string.tab_camera));

		// 设置设备页面
		View tabIndicator2 = LayoutInflater.from(this).inflate(R.layout.tabwidget, null);
		tvTab2 = new TabwidgetHolder();
		tvTab2.initTabHolder(tabIndicator2);
		tvTab2.tabwidget_title.setText(getString(R.string.tab_equipment));
		tvTab2.img_line.setVisibility(View.GONE);
		// 设置情景页面
		View tabIndicator3 = LayoutInflater.from(this).inflate(R.layout.tabwidget, null);
		tvTab3 = new TabwidgetHolder();
		tvTab3.initTabHolder(tabIndicator3);
		tvTab3.tabwidget_title.setText(getString(R.string.tab_scene));
		tvTab3.img_line.setVisibility(View.GONE);

		// The tag equals the displayed title string; the listener, add button and
		// onPageTableChanged depend on this.
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.tab_camera)).setIndicator(tabIndicator1)
				.setContent(i1));
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.tab_equipment)).setIndicator(tabIndicator2)
				.setContent(i2));
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.tab_scene)).setIndicator(tabIndicator3)
				.setContent(i3));

		// Registered before setCurrentTab(0) so the default selection reaches the listener as
		// well.
		tabHost.setOnTabChangedListener(MyTabChangedListener);

		// 设置默认的选项
		tabHost.setCurrentTab(0);

	}
	

	// Tab点击事件
	private TabHost.OnTabChangeListener MyTabChangedListener = new TabHost.OnTabChangeListener()
	{
		// Exactly one indicator is highlighted: the selected tab gets a visible line and
		// main_color, the others GONE and background. An unknown tag keeps the styling but still
		// rebuilds the title buttons.
		@Override
		public void onTabChanged(String tabId)
		{
			if (getString(R.string.tab_equipment).equals(tabId))
			{
				tvTab1.img_line.setVisibility(View.GONE);
				colorUtils.SetTextColor(tvTab1.tabwidget_title, R.color.background);
				tvTab2.img_line.setVisibility(View.VISIBLE);
				colorUtils.SetTextColor(tvTab2.tabwidget_title, R.color.main_color);
				tvTab3.img_line.setVisibility(View.GONE);
				colorUtils.SetTextColor(tvTab3.tabwidget_title, R.color.background);
			}
			else if (getString(R.string.tab_camera).equals(tabId))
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
				tvTab2.img_line.setVisibility(View.GONE);
				colorUtils.SetTextColor(tvTab2.tabwidget_title, R.color.background);
				tvTab3.img_line.setVisibility(View.VISIBLE);
				colorUtils.SetTextColor(tvTab3.tabwidget_title, R.color.main_color);
			}
			onPageTableChanged(tabId);

		}

	};
	
	/**
	 * Clears the title buttons, then re-adds the add button only for equipment, area and scene
	 * tags; safe, camera and unknown tags leave none.
	 */
	private void onPageTableChanged(String tabId) {
		cleranTitleButton();
		if (tabId.equals(getString(R.string.tab_safe))) {
			// 安防页面不显示添加按钮
		} else if (tabId.equals(getString(R.string.tab_equipment))) {
			addTitleAddBtn();
		} else if (tabId.equals(getString(R.string.tab_area))) {
			addTitleAddBtn();
		} else if (tabId.equals(getString(R.string.tab_camera))) {
			// 摄像头页面不显示添加按钮
		} else if (tabId.equals(getString(R.string.tab_scene))) {
			addTitleAddBtn();
		}

	}

	// Tab子项标题的Holder
	public class TabwidgetHolder
	{
		TextView tabwidget_title; // 标题
		ImageView img_line; // 标题底部图标

		/**
		 * A null view leaves both fields null.
		 */
		public void initTabHolder(View view)
		{
			if (view != null)
			{
				this.tabwidget_title = (TextView) view.findViewById(R.id.TextView_tabwidget_title);
				this.img_line = (ImageView) view.findViewById(R.id.ImageView_tabwidget_line);
			}
		}

	}
}
