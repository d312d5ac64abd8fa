/*
 * Shows one door-lock slave device as four tabs (control, record, alert manager and panel
 * manager), each hosting its own activity started with a copy of this activity's extras. onCreate
 * reads the extras, looks up the device object by handle, sets the title, adds the handle and
 * device type to the extras, then builds the tabs. The tab-change listener and CallbackHandler
 * both call initData to look up the object again and refresh the title. The four TabwidgetHolder
 * fields are shared indicator state: clearTabImgFilter greys them all, then the selected tab is
 * recoloured with main_color and given its "click" drawable by setCurrentTabImg.
 */
package com.galmevo.rf.lock;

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
import com.ixnezo.clib.Slave;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.DevUpgradeRunCheck;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.MoreMenuData;
import com.ixnezo.view.dialog.CustomDialogInterface;
import com.galmevo.airplug.AppAboutActivity;
import com.galmevo.airplug.BaseTabActivity;
import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab host for one door-lock slave device. The device is found by the "handle" extra, and the same
 * extras bundle is passed on to each tab's activity: control, records, alarms and panels.
 */
public class DoorLockTabActivity extends BaseTabActivity {

	/**
	 * Extras of the launching intent, and also the bundle copied into every tab intent, so keys
	 * added here before initPage reach all four tabs.
	 */
	private Bundle Extras;

	/**
	 * Read from the "handle" extra, and stays 0 when there are no extras; used for every device
	 * lookup and to filter callbacks.
	 */
	private int handle;

	/**
	 * Looked up again by initData on each call, and null when nothing matches the handle.
	 */
	private Obj obj;

	/**
	 * Tag of the tab shown; initPage sets it to the control tab's title and the listener updates
	 * it on every switch.
	 */
	private String currentPage;
	/**
	 * Set in onCreate before the first initData, and passed to each lookup by handle.
	 */
	private boolean isPhoneUser = false;

	/**
	 * Created in initPage; clearTabImgFilter and the listener dereference all four, so no tab
	 * change may happen before initPage.
	 */
	private TabwidgetHolder tvTab1;
	private TabwidgetHolder tvTab2;
	private TabwidgetHolder tvTab3;
	private TabwidgetHolder tvTab4;

    /**
     * Each switch first refreshes the title, then greys every indicator and title, and then
     * colours only the tab whose tag matches.
     */
    private TabHost.OnTabChangeListener MyTabChangedListener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
			boolean isStandardTab = false;
			currentPage = tabId;

			initData();
			clearTabImgFilter();
			cleranTitleButton();

			// Tags are the same localized strings initPage used for the tab specs, so matching
			// stays consistent if a string changes.
			if (getString(R.string.gatelock_control).equals(tabId)) {
				setCurrentTabImg(0);
				tvTab1.img_line.setColorFilter(main_color);
				tvTab1.tabwidget_title.setTextColor(main_color);
				isStandardTab = true;
			}else if (getString(R.string.gatelock_record).equals(tabId)) {
				setCurrentTabImg(1);
				tvTab2.img_line.setColorFilter(main_color);
				tvTab2.tabwidget_title.setTextColor(main_color);
			}else if (getString(R.string.gatelock_alert_manager).equals(tabId)) {
				setCurrentTabImg(2);
				tvTab3.img_line.setColorFilter(main_color);
				tvTab3.tabwidget_title.setTextColor(main_color);
			}else if (getString(R.string.gatelock_panl_manager).equals(tabId)) {
				setCurrentTabImg(3);
				tvTab4.img_line.setColorFilter(main_color);
				tvTab4.tabwidget_title.setTextColor(main_color);
			}

			// Only the control tab sets isStandardTab; selecting the record tab, for example,
			// leaves it false and calls setBackButtonVisibility(false).
			setBackButtonVisibility(isStandardTab);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before initData, which reads is_group_ctrl and group_id from Extras.
		getExtraData();

		setContentView(R.layout.viewpager);
		setTitleVisibility(true);

		setTitle(getString(R.string.slave_gatelock));
		isPhoneUser = ConfigUtils.getAirPlugIsPhoneUser();

		// 初始化界面数据
		initData();

		// Must precede initPage, because each tab intent copies the bundle as it is at that
		// moment.
		Extras.putInt("handle", handle);
		// The object is cast to Slave here, and devType is added only when its rfdev is present.
		if (obj != null && ((Slave) obj).rfdev != null) {
			Extras.putInt("devType", ((Slave) obj).rfdev.dev_type);
		}

		initPage();
	}

	/**
	 * Without launch extras, Extras stays null and handle keeps its default 0.
	 */
	private void getExtraData() {
		Extras = getIntent().getExtras();
		if (Extras != null) {
			handle = Extras.getInt("handle");
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

		if(currentPage != null){
			if (getString(R.string.gatelock_control).equals(currentPage)) {

			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Title is the group's name in group mode, found by group_id; it stays empty if the group is
	 * missing or unnamed. Otherwise it is the object's own name, and empty when no object matches
	 * the handle.
	 */
	public void initData() {
		obj = UserManager.getObjByHandle(handle, isPhoneUser);
        String title = "";
        if (obj != null) {
            if(Extras.getBoolean("is_group_ctrl", false)) {
                // 群组控制
                byte gid = Extras.getByte("group_id", (byte) 0);
                RFDevGroupInfo group = RFDevGwInfo.getRFGroupInfoByDev(obj.dev_info, gid);
                if (group != null && !TextUtils.isEmpty(group.name)) {
                    title = group.name;
                }
            } else {
                title = obj.getObjName();
            }
        }
		setTitle(title);
	}

	/**
	 * Acts only once per serial while DevUpgradeRunCheck remembers it: for a device with
	 * isUpgradeRead true, the first click records di.sn and calls restoreMoreMenu, and later
	 * clicks find the serial and do nothing.
	 */
	@Override
	public void onClickImageMore() {
		DevInfo di = MyUtils.getDevByHandle(handle, isPhoneUser);
		if (di != null) {
			if (di.isUpgradeRead()) {
				if(!DevUpgradeRunCheck.getInstance().findCheckedDev(di.sn)){
					DevUpgradeRunCheck.getInstance().addCheckedDev(di.sn);
					restoreMoreMenu();
				}
			}
		}
	}

	/**
	 * Builds the menu in this order: settings, reboot, an optional upgrade entry, then about. The
	 * upgrade entry needs isUpgradeRead. The more-menu icon switches to the upgrade drawable only
	 * while the serial is not yet recorded by DevUpgradeRunCheck, which pairs with
	 * onClickImageMore.
	 */
	private void initMoreMenu() {
		List<MoreMenuData> dataArrayList = new ArrayList<MoreMenuData>();
		MoreMenuData devSetting = new MoreMenuData(R.drawable.air_plug_menu_settin, getString(R.string.system_settings));
		dataArrayList.add(devSetting);
		MoreMenuData mdData = new MoreMenuData(R.drawable.more_menu_reboot, getString(R.string.sys_dev_reroot));
		dataArrayList.add(mdData);
		
		DevInfo di = MyUtils.getDevByHandle(handle, isPhoneUser);
		if (di != null) {
			if (di.isUpgradeRead()) {
				MoreMenuData upgrade = new MoreMenuData(R.drawable.more_menu_upgrade, getString(R.string.more_menu_upgrade));
				dataArrayList.add(upgrade);
				if(!DevUpgradeRunCheck.getInstance().findCheckedDev(di.sn)){
					setMoreMenuDrawable(R.drawable.title_more_menu_upgrade);
				}
			}
		}
		
		MoreMenuData about = new MoreMenuData(R.drawable.air_plug_menu_about, getString(R.string.sys_settings_about));
		dataArrayList.add(about);
		setMoreMenu(true,dataArrayList,
				new CustomDialogInterface.OnClickListener() {
					@Override
					public void onClick(CustomDialogInterface menu_dialog, int id,CharSequence tag) {
						// Entries are matched by their displayed text, so each tag must equal the
						// string the entry was built with.
						CharSequence menuString = tag;
						if (menuString.equals(getString(R.string.sys_settings_about))) {
							Intent iAbout = new Intent();
							iAbout.putExtra("handle", handle);
							iAbout.putExtra("is_v3_list", true);
							iAbout.setClass(DoorLockTabActivity.this, AppAboutActivity.class);
							startActivity(iAbout);
						}else if (menuString.equals(getString(R.string.system_settings))) {
							UIHelper.showSystemSettingPage(DoorLockTabActivity.this, handle,2);
						}else if (menuString.equals(getString(R.string.sys_dev_reroot))) {
							// status 2: device online
							if (obj != null && obj.status == Obj.BMS_BIND_ONLINE) {
								DoorLockTabActivity.this.showRebootDialog(obj);
							} else {
								AlertToast.showAlert(DoorLockTabActivity.this, getString(R.string.sys_dev_offline));
							}
						}else if (menuString.equals(getString(R.string.more_menu_upgrade))) {
							
						}
					}
				});
	}

	/** 显示重启对话框 */
	private void showRebootDialog(Obj obj) {
		// The dialog receives the object's handle and its serial formatted by
		// MyUtils.formatSnShow.
		CustomSlidDialog.msgDevRebootDialog(this, obj.handle, MyUtils.formatSnShow(obj.sn)).show();
	}

	/**
	 * Each Intent.putExtras copies the bundle's current contents, so anything put into Extras
	 * after this is not seen by the tabs.
	 */
	private void initPage() {
		currentPage = getString(R.string.gatelock_control);
		
		Intent it1 = new Intent(DoorLockTabActivity.this,DoorLockControlActivity.class);
		it1.putExtras(Extras);

		Intent it2 = new Intent(DoorLockTabActivity.this,DoorLockRecordActivity.class);
		it2.putExtras(Extras);

		Intent it3 = new Intent(DoorLockTabActivity.this,DoorLockAlertActivity.class);
		it3.putExtras(Extras);

		Intent it4 = new Intent(DoorLockTabActivity.this,DoorLockPanlActivity.class);
		it4.putExtras(Extras);

		// setup must run before any addTab call.
		tabHost.setup();

		LayoutInflater inflater = LayoutInflater.from(this);
		View tabIndicator1 = inflater.inflate(R.layout.tabwidget, null);
		tvTab1 = new TabwidgetHolder();
		tvTab1.initHolderView(tabIndicator1);
		tvTab1.tabwidget_title.setText(getString(R.string.gatelock_control));
		tvTab1.img_line.setImageResource(R.drawable.ms_tab_details_click);

		View tabIndicator2 = inflater.inflate(R.layout.tabwidget, null);
		tvTab2 = new TabwidgetHolder();
		tvTab2.initHolderView(tabIndicator2);
		tvTab2.tabwidget_title.setText(getString(R.string.gatelock_record));
		tvTab2.img_line.setImageResource(R.drawable.ms_tab_history_unclick);

		View tabIndicator3 = inflater.inflate(R.layout.tabwidget, null);
		tvTab3 = new TabwidgetHolder();
		tvTab3.initHolderView(tabIndicator3);
		tvTab3.tabwidget_title.setText(getString(R.string.gatelock_alert_manager));
		tvTab3.img_line.setImageResource(R.drawable.ms_tab_set_unclick);

		View tabIndicator4 = inflater.inflate(R.layout.tabwidget, null);
		tvTab4 = new TabwidgetHolder();
		tvTab4.initHolderView(tabIndicator4);
		tvTab4.tabwidget_title.setText(getString(R.string.gatelock_panl_manager));
		tvTab4.img_line.setImageResource(R.drawable.ms_tab_control_unclick);

		// The first addTab already makes tab 0 current before the listener is attached, so
		// setCurrentTab(0) does not fire it; the colouring here and setCurrentTabImg(0) give the
		// control tab its selected look by hand.
		clearTabImgFilter();
		tvTab1.tabwidget_title.setTextColor(main_color);
		tvTab1.img_line.setColorFilter(main_color);

		// Tab spec tags are the titles, which the listener and onStart compare against
		// currentPage.
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.gatelock_control)).setIndicator(tabIndicator1).setContent(it1));
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.gatelock_record)).setIndicator(tabIndicator2).setContent(it2));
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.gatelock_alert_manager)).setIndicator(tabIndicator3).setContent(it3));
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.gatelock_panl_manager)).setIndicator(tabIndicator4).setContent(it4));

		tabHost.setOnTabChangedListener(MyTabChangedListener);
		tabHost.setCurrentTab(0);
		setCurrentTabImg(0);
	}

	/**
	 * Resets all four lines and titles to main_gray_color; callers then recolour the selected tab.
	 */
	private void clearTabImgFilter() {
		tvTab1.img_line.setColorFilter(main_gray_color);

		tvTab2.img_line.setColorFilter(main_gray_color);

		tvTab3.img_line.setColorFilter(main_gray_color);

		tvTab4.img_line.setColorFilter(main_gray_color);

		tvTab1.tabwidget_title.setTextColor(main_gray_color);
		tvTab2.tabwidget_title.setTextColor(main_gray_color);
		tvTab3.tabwidget_title.setTextColor(main_gray_color);
		tvTab4.tabwidget_title.setTextColor(main_gray_color);
	}

	/**
	 * Index 0 to 3 picks which tab gets its "click" drawable, and the others get "unclick". For
	 * example, index 2 gives ms_tab_set_click to tab 3. Any other index keeps the starting values,
	 * which match case 0.
	 */
	private void setCurrentTabImg(int index) {
		int ImgRes1 = R.drawable.ms_tab_details_click;
		int ImgRes2 = R.drawable.ms_tab_history_unclick;
		int ImgRes3 = R.drawable.ms_tab_set_unclick;
		int ImgRes4 = R.drawable.ms_tab_control_unclick;

		switch (index) {
		case 0:
			ImgRes1 = R.drawable.ms_tab_details_click;
			ImgRes2 = R.drawable.ms_tab_history_unclick;
			ImgRes3 = R.drawable.ms_tab_set_unclick;
			ImgRes4 = R.drawable.ms_tab_control_unclick;
			break;
		case 1:
			ImgRes1 = R.drawable.ms_tab_details_unclick;
			ImgRes2 = R.drawable.ms_tab_history_click;
			ImgRes3 = R.drawable.ms_tab_set_unclick;
			ImgRes4 = R.drawable.ms_tab_control_unclick;
			break;
		case 2:
			ImgRes1 = R.drawable.ms_tab_details_unclick;
			ImgRes2 = R.drawable.ms_tab_history_unclick;
			ImgRes3 = R.drawable.ms_tab_set_click;
			ImgRes4 = R.drawable.ms_tab_control_unclick;
			break;
		case 3:
			ImgRes1 = R.drawable.ms_tab_details_unclick;
			ImgRes2 = R.drawable.ms_tab_history_unclick;
			ImgRes3 = R.drawable.ms_tab_set_unclick;
			ImgRes4 = R.drawable.ms_tab_control_click;
			break;
		}

		tvTab1.img_line.setImageResource(ImgRes1);

		tvTab2.img_line.setImageResource(ImgRes2);

		tvTab3.img_line.setImageResource(ImgRes3);

		tvTab4.img_line.setImageResource(ImgRes4);
	}

	/**
	 * The base handler always runs first; after that, only events for this activity's handle are
	 * handled, and other types are ignored here.
	 */
	@Override
	public void CallbackHandler(int type, int handle, int param) {
		super.CallbackHandler(type, handle, param);
		if (handle == this.handle) {
			switch (type) {
                // 4: device data changed
                case 4:
                    initData();
                    break;
                default:
                    break;
            }
		}
	}

	/**
	 * Holds the title and line views of one inflated tabwidget layout; initHolderView must run
	 * before either field is used.
	 */
	public class TabwidgetHolder {
		TextView tabwidget_title;
		ImageView img_line;

		public void initHolderView(View itemView) {

			tabwidget_title = (TextView) itemView.findViewById(R.id.TextView_tabwidget_title);
			img_line = (ImageView) itemView.findViewById(R.id.ImageView_tabwidget_line);

		}
	}

}
