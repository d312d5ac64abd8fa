/*
 * Hosts the door magnet's two tabs, a control page and a record page. Each tab is a child activity
 * launched from an intent that carries the handle and, when known, the device type. onCreate reads
 * the handle, resolves the device object to set the title, adds those extras, then builds the
 * tabs; getExtraData must come first because initData and initPage read handle and Extras. Tab
 * switches reset both indicators to gray, highlight the chosen one, reload the title and show the
 * back button only on the control tab. A More menu offers settings, reboot and about, plus an
 * upgrade entry when the device reports an upgrade is ready.
 */
package com.galmevo.rf.magnetic;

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
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.MoreMenuData;
import com.ixnezo.view.dialog.CustomDialogInterface;
import com.galmevo.airplug.AppAboutActivity;
import com.galmevo.airplug.BaseTabActivity;
import com.ixnezo.utils.Config;
import com.galmevo.airplug.R;
import com.galmevo.rf.lock.DoorLockRecordActivity;

import java.util.ArrayList;
import java.util.List;

//门磁主界面
public class MagneticTabActivity extends BaseTabActivity {
	private int handle;// 当前设备的句柄
	private Bundle Extras;// 传递过来的数据
	private String currentPage;// 当前的页面
	private Obj obj;// 受控对象
	private boolean isPhoneUser = false;// 是否是用户列表
	private TabwidgetHolder tvTab1;// 传控页面的按钮
	private TabwidgetHolder tvTab2;// 开锁记录界面的按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getExtraData();
		setContentView(R.layout.viewpager);
		setTitleVisibility(true);
		setTitle(getString(R.string.slave_magnet));
		// isPhoneUser must be set before initData, which passes it to the object lookup.
		isPhoneUser = ConfigUtils.getAirPlugIsPhoneUser();
		initData();
		// Extras is changed in place, and initPage copies this same bundle into both tab intents,
		// so these keys reach the child pages.
		Extras.putInt("handle", handle);
		// A non-null object for this handle must be a Slave, or this cast throws.
		if (obj != null && ((Slave) obj).rfdev != null) {
			Extras.putInt("devType", ((Slave) obj).rfdev.dev_type);
		}
		initPage();
	}

	// 获取传递过来的信息
	private void getExtraData() {
		Extras = getIntent().getExtras();
		if (Extras != null) {
			handle = Extras.getInt("handle");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (currentPage != null) {
			getString(R.string.gatelock_control).equals(currentPage);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// 通过handle获取设备对象并设置标题
	public void initData() {
		// The title falls back to empty when no object is found. In group mode it also falls back
		// to empty when the group has no name, and group_id defaults to 0 when it is absent.
		obj = UserManager.getObjByHandle(handle, isPhoneUser);
		String title = "";
		if (obj != null) {
			if (Extras.getBoolean("is_group_ctrl", false)) {
				byte group_id = Extras.getByte("group_id", (byte) 0);
				RFDevGroupInfo info = RFDevGwInfo.getRFGroupInfoByDev(
						obj.dev_info, group_id);
				if (info != null && !TextUtils.isEmpty(info.name)) {
					title = info.name;
				}
			} else {
				title = obj.getObjName();
			}
		}
		setTitle(title);
	}

	/**
	 * Keeps the title view and the underline image of one tab indicator, so the listener and
	 * clearTabImgFilter can recolor them.
	 */
	public class TabwidgetHolder {
		TextView tabwidget_title;
		ImageView img_line;

		public void initHolderView(View v) {
			tabwidget_title = (TextView) v
					.findViewById(R.id.TextView_tabwidget_title);
			img_line = (ImageView) v.findViewById(R.id.ImageView_tabwidget_line);
		}
	}

	private TabHost.OnTabChangeListener MyTabChangedListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			// Each switch reloads the title through initData, so a rename shows up on the next tab
			// change.
			currentPage = tabId;
			initData();
			clearTabImgFilter();
			cleranTitleButton();
			boolean backBtnVisible = false;

			// Tab ids are the tab title strings, so matching uses the same resources that initPage
			// used when adding the tabs.
			if (getString(R.string.gatelock_control).equals(tabId)) {
				setCurrentTabImg(0);
				tvTab1.img_line.setColorFilter(main_color);
				tvTab1.tabwidget_title.setTextColor(main_color);
				backBtnVisible = true;
			} else if (getString(R.string.gatelock_record).equals(tabId)) {
				setCurrentTabImg(1);
				tvTab2.img_line.setColorFilter(main_color);
				tvTab2.tabwidget_title.setTextColor(main_color);
			}
			// The back button is shown only on the control tab; the record tab hides it.
			setBackButtonVisibility(backBtnVisible);
		}
	};

	// 更多的点击事件
	@Override
	public void onClickImageMore() {
		DevInfo dev = MyUtils.getDevByHandle(handle, isPhoneUser);
		// The first tap for a device with an upgrade ready records its serial, so the restore
		// happens only once per serial. Later taps, or taps for devices without an upgrade, do
		// nothing here.
		if (dev != null && dev.isUpgradeRead()) {
			if (!DevUpgradeRunCheck.getInstance().findCheckedDev(dev.sn)) {
				DevUpgradeRunCheck.getInstance().addCheckedDev(dev.sn);
				restoreMoreMenu();
			}
		}
	}

	private void initMoreMenu() {
		List<MoreMenuData> items = new ArrayList<MoreMenuData>();
		MoreMenuData settingsItem = new MoreMenuData(R.drawable.air_plug_menu_settin,
				getString(R.string.system_settings));
		items.add(settingsItem);
		MoreMenuData rebootItem = new MoreMenuData(R.drawable.more_menu_reboot,
				getString(R.string.sys_dev_reroot));
		items.add(rebootItem);
		// The upgrade entry is added only when the device reports an upgrade is ready. It sits
		// between reboot and about.
		final DevInfo dev = MyUtils.getDevByHandle(handle, isPhoneUser);
		if (dev != null && dev.isUpgradeRead()) {
			MoreMenuData upgradeItem = new MoreMenuData(R.drawable.more_menu_upgrade,
					getString(R.string.more_menu_upgrade));
			items.add(upgradeItem);
			// The title button keeps the upgrade badge until onClickImageMore records this serial
			// as checked.
			if (!DevUpgradeRunCheck.getInstance().findCheckedDev(dev.sn)) {
				setMoreMenuDrawable(R.drawable.title_more_menu_upgrade);
			}
		}
		MoreMenuData aboutItem = new MoreMenuData(R.drawable.air_plug_menu_about,
				getString(R.string.sys_settings_about));
		items.add(aboutItem);
		setMoreMenu(true, items, new CustomDialogInterface.OnClickListener() {
			@Override
			public void onClick(CustomDialogInterface dialog, int which,
					CharSequence str) {
				// The handler matches by label text, so these strings must equal the labels used
				// when building items. The upgrade choice falls through to a branch that does
				// nothing.
				if (str.equals(getString(R.string.sys_settings_about))) {
					Intent it = new Intent();
					it.putExtra("handle", handle);
					it.putExtra("is_v3_list", true);
					it.setClass(MagneticTabActivity.this,
							AppAboutActivity.class);
					startActivity(it);
				} else if (str.equals(getString(R.string.system_settings))) {
					UIHelper.showSystemSettingPage(MagneticTabActivity.this,
							handle, 2);
				} else {
					// Reboot needs the device, so with no device found this choice does nothing.
					if (str.equals(getString(R.string.sys_dev_reroot)) && dev != null) {
						showRebootDialog(dev);
					}
				}
			}
		});
	}

	private void showRebootDialog(DevInfo dev) {
		// The dialog targets the device's own handle and shows its serial formatted for display.
		CustomSlidDialog.msgDevRebootDialog(MagneticTabActivity.this,
				dev.handle, MyUtils.formatSnShow(dev.sn)).show();
	}

	private void initPage() {
		currentPage = getString(R.string.gatelock_control);
		// 传控页
		Intent intent1 = new Intent(this, MagneticControlActivity.class);
		intent1.putExtras(Extras);
		// 历史记录页
		Intent intent2 = new Intent(this, DoorLockRecordActivity.class);
		intent2.putExtras(Extras);

		// setup() must run before addTab on a TabHost.
		tabHost.setup();
		// 控制
		View v1 = LayoutInflater.from(this).inflate(R.layout.tabwidget, null);
		tvTab1 = new TabwidgetHolder();
		tvTab1.initHolderView(v1);
		tvTab1.tabwidget_title.setText(getString(R.string.gatelock_control));
		tvTab1.img_line.setImageResource(R.drawable.ms_tab_details_click);
		// 历史记录
		View v2 = LayoutInflater.from(this).inflate(R.layout.tabwidget, null);
		tvTab2 = new TabwidgetHolder();
		tvTab2.initHolderView(v2);
		tvTab2.tabwidget_title.setText(getString(R.string.gatelock_record));
		tvTab2.img_line.setImageResource(R.drawable.ms_tab_history_unclick);

		// clearTabImgFilter reads both holders, so it must come after they are built. Recoloring
		// tab 1 right after it leaves the control tab highlighted.
		clearTabImgFilter();
		tvTab1.tabwidget_title.setTextColor(main_color);
		tvTab1.img_line.setColorFilter(main_color);

		tabHost.addTab(tabHost.newTabSpec(getString(R.string.gatelock_control))
				.setIndicator(v1).setContent(intent1));
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.gatelock_record))
				.setIndicator(v2).setContent(intent2));

		// The listener is attached after both tabs are added, and the control tab's highlight is
		// applied directly below instead of being left to the listener.
		tabHost.setOnTabChangedListener(MyTabChangedListener);
		tabHost.setCurrentTab(0);
		// This replaces the control tab's image set on its holder above with the mc_ variant.
		setCurrentTabImg(0);
	}

	/**
	 * 清除按钮颜色
	 */
	private void clearTabImgFilter() {
		tvTab1.img_line.setColorFilter(main_gray_color);
		tvTab2.img_line.setColorFilter(main_gray_color);
		// 清除文字颜色
		tvTab1.tabwidget_title.setTextColor(main_gray_color);
		tvTab2.tabwidget_title.setTextColor(main_gray_color);
	}

	// 设置选中
	private void setCurrentTabImg(int num) {
		int resId1 = R.drawable.mc_tab_details_click;
		int resId2 = R.drawable.ms_tab_history_unclick;
		// Only num 1 selects the record tab. Both 0 and any other value show the control tab as
		// selected.
		switch (num) {
		case 0:
			resId1 = R.drawable.mc_tab_details_click;
			resId2 = R.drawable.ms_tab_history_unclick;
			break;
		case 1:
			resId1 = R.drawable.mc_tab_details_unclick;
			resId2 = R.drawable.ms_tab_history_click;
			break;
		default:
			break;
		}
		tvTab1.img_line.setImageResource(resId1);
		tvTab2.img_line.setImageResource(resId2);

	}

	@Override
	public void CallbackHandler(int event_id, int obj_handle, int ext) {
		super.CallbackHandler(event_id, obj_handle, ext);
		// Events for other handles get only the base handling. Event 4 for this device reloads the
		// title.
		if (obj_handle == handle) {
			switch (event_id) {
			case 4:
				initData();
				break;
			}
		}
	}
}
