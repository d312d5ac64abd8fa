/*
 * Hosts a three-tab device screen: a control page, a monthly electricity page and a timer list,
 * each started as an embedded activity from an Intent that carries the device handle and a flag
 * hiding its own title. onCreate reads the handle and initPages builds the tabs. After that the
 * tab-change listener records pageIndex, refreshes the window title, swaps the title-bar button
 * and more-menu visibility, and repaints each tab's icon and text colour. initData resolves the
 * handle to a DevInfo and sets the title, and the menu and timer actions call it again so they act
 * on current device data.
 */
package com.galmevo.eplug;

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
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.DevUpgradeRunCheck;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.MoreMenuData;
import com.ixnezo.view.dialog.CustomDialogInterface;
import com.galmevo.airplug.AirPlugElecticMonthsInfoActivity;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.BaseTabActivity;
import com.galmevo.airplug.R;
import com.galmevo.airplug.SmartSocketTimerListActivity;
import com.galmevo.airplug.SystemSettingsActivity;

import java.util.ArrayList;
import java.util.List;

public class JnbInterTabActivity extends BaseTabActivity {

	/**
	 * The tab lists are filled in the same order as tabTitles, so index i names the same tab in
	 * each of them.
	 */
	private ArrayList<TabwidgetHolder> tabHolders = new ArrayList<TabwidgetHolder>();
	private ArrayList<Intent> tabIntents = new ArrayList<Intent>();
	private ArrayList<View> tabIndicators = new ArrayList<View>();
	private int handle;
	/**
	 * Shared by all three tab intents; onCreate must fill it before initPages, because putExtras
	 * copies its values into each intent at that moment.
	 */
	private Bundle Extras;
	private boolean isPhoneUser = false;
	/**
	 * Both icon arrays are indexed like tabTitles and need one entry per title, or the repaint
	 * loops throw.
	 */
	private int[] tabIcons;
	private int[] tabIconsFocused;
	private ArrayList<String> tabTitles = new ArrayList<String>();
	/**
	 * 0 is control, 1 electricity and 2 timer; the title and menu logic branches on these values.
	 */
	private int pageIndex = 0;

	/**
	 * Keeps the title and icon views of one inflated indicator, so colours can change without
	 * repeated view lookups.
	 */
	public class TabwidgetHolder {
		TextView tabwidget_title;
		ImageView img_line;

		public void initHolderView(View convertView) {
			tabwidget_title = (TextView) convertView.findViewById(R.id.TextView_tabwidget_title);
			img_line = (ImageView) convertView.findViewById(R.id.ImageView_tabwidget_line);
		}
	}
	private TabHost.OnTabChangeListener MyTabChangedListener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {
			int i;
			clearIconColor();
			// Tab tags are the titles, so the position is found by matching tabId; if nothing
			// matches, pageIndex keeps its previous value.
			for (i = 0; i < tabTitles.size(); i++) {
				if (tabId.equals(tabTitles.get(i))) {
					pageIndex = i;
					break;
				}
			}
			initData();
			if (pageIndex == 2) {
				// timer tab: title button adds a new timer
				setBackButtonVisibility(false);
				addTitleButton(R.drawable.com_title_add, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						WuDev wuDev;
						DevInfo d = initData();
						// Each null check quietly abandons the add, for example when the device is
						// not found or its type exposes no timer API.
						if (d == null) {
							return;
						}
						wuDev = ShareData.getDevTypeCallback().getDevTypeClass(d);
						if (wuDev == null) {
							return;
						}
						TimerApi timerObj = wuDev.getTimerApi(d);
						if (timerObj == null) {
							return;
						}
						DevTimer[] timers = timerObj.getTimers();
						// A null array counts as room for a timer; with MAX_TIMER_COUNT timers
						// already present, a toast shows the limit instead of opening the editor.
						if (timers != null && timers.length >= SmartSocketTimerListActivity.MAX_TIMER_COUNT) {
							AlertToast.showAlert(JnbInterTabActivity.this, String.format(getString(R.string.v3_board_max_timer), SmartSocketTimerListActivity.MAX_TIMER_COUNT));
						} else
							UIHelper.showPeriodTimerEditPage(JnbInterTabActivity.this, timerObj, handle, 0);
					}
				});
				initTitle(false);
			} else {
				// Only the control tab shows the back button and the more menu; the other tabs
				// hide both and remove any title button left by the timer tab.
				if (pageIndex == 0) {
					setBackButtonVisibility(true);
					initTitle(true);
				} else {
					setBackButtonVisibility(false);
					initTitle(false);
				}
				cleranTitleButton();
			}

			// The selected tab gets its focused icon tinted main_color and styled text; the others
			// get the plain icon and gray text, except that tab 2 keeps its untinted colours
			// because clearIconColor removed every filter.
			for (i = 0; i < tabHolders.size(); i++) {
				TabwidgetHolder holder = tabHolders.get(i);
				if (i == pageIndex) {
					holder.img_line.setImageResource(tabIconsFocused[i]);
					holder.img_line.setColorFilter(main_color);
					AppStyleManager.setTextColorStyle(JnbInterTabActivity.this, holder.tabwidget_title);
				} else {
					holder.img_line.setImageResource(tabIcons[i]);
					if (i != 2)
						holder.img_line.setColorFilter(main_gray_color);
					holder.tabwidget_title.setTextColor(main_gray_color);
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		if (Extras == null) {
			Extras = new Bundle();
		}
		// A launch without a handle falls back to 0.
		handle = bundle.getInt("handle", 0);
		isPhoneUser = ConfigUtils.getAirPlugIsPhoneUser();
		Extras.putBoolean("ShowTitle", false);
		Extras.putInt("handle", handle);
		initPages();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The device is looked up again on every start, so the title picks up changes made on
		// other screens; the menu is shown only on the control tab.
		initData();
		initTitle(pageIndex == 0 ? true : false);
	}

	private void initPages() {



		tabIcons = new int[] {
				R.drawable.img_tab_ap_panel,
				R.drawable.img_tab_ap_elec,
				R.drawable.img_lede_tab_timer };

		tabIconsFocused = new int[] {
				R.drawable.img_tab_ap_panel,
				R.drawable.img_tab_ap_elec_focused,
				R.drawable.img_lede_tab_timer_focus

		};

		tabTitles.add(getString(R.string.jnb_inter_tab_ctrl));
		tabTitles.add(getString(R.string.jnb_inter_tab_electric));
		tabTitles.add(getString(R.string.jnb_inter_tab_timer));

		Intent ctrlIntent = new Intent(this, EPlugContralActivity.class);
		ctrlIntent.putExtras(Extras);
		tabIntents.add(ctrlIntent);

		Intent elecIntent = new Intent(this, AirPlugElecticMonthsInfoActivity.class);
		elecIntent.putExtras(Extras);
		tabIntents.add(elecIntent);

		Intent timerIntent = new Intent(this, SmartSocketTimerListActivity.class);
		timerIntent.putExtras(Extras);
		tabIntents.add(timerIntent);

		// Prepares the tab widget and content area; it runs before any addTab call.
		tabHost.setup();

		for (int i = 0; i < tabTitles.size(); i++) {
			View useView = LayoutInflater.from(this).inflate(R.layout.tabwidget, null);
			tabIndicators.add(useView);
			TabwidgetHolder holder = new TabwidgetHolder();
			holder.initHolderView(useView);
			holder.tabwidget_title.setText(tabTitles.get(i));
			holder.img_line.setImageResource(tabIcons[i]);
			// pageIndex is still 0 here, so the control tab starts highlighted.
			if (i == pageIndex) {
				AppStyleManager.setTextColorStyle(JnbInterTabActivity.this, holder.tabwidget_title);
				holder.img_line.setColorFilter(main_color);
			} else {
				holder.tabwidget_title.setTextColor(main_gray_color);
			}
			tabHolders.add(holder);
		}
		// Tabs are added only after every holder exists; the title serves as the tag that
		// onTabChanged matches.
		for (int i = 0; i < tabHolders.size(); i++) {
			tabHost.addTab(tabHost.newTabSpec(tabTitles.get(i)).setIndicator(tabIndicators.get(i)).setContent(tabIntents.get(i)));
		}

		tabHost.setOnTabChangedListener(MyTabChangedListener);
		setTabPage(0);
	}
	

	/**
	 * Stores pageIndex directly rather than relying on the listener, which may not run when the
	 * tab does not change.
	 */
	private void setTabPage(int index) {
		tabHost.setCurrentTab(index);
		pageIndex = index;
	}

	private void clearIconColor() {
		for (TabwidgetHolder holder : tabHolders) {
			holder.img_line.clearColorFilter();
		}
	}
	@Override
	public void onClickImageMore() {
		DevInfo dev = MyUtils.getDevByHandle(handle, isPhoneUser);
		if (dev != null) {
			if (dev.isUpgradeRead()) {
				if (!DevUpgradeRunCheck.getInstance().findCheckedDev(dev.sn)) {
					DevUpgradeRunCheck.getInstance().addCheckedDev(dev.sn);
					restoreMoreMenu();
				}
			}

		}
	}

	private void initTitle(boolean show) {
		// The menu holds settings, reboot, upgrade (only when the device reports one ready) and
		// about, in that order.
		List<MoreMenuData> menuDatas = new ArrayList<MoreMenuData>();
		MoreMenuData data = new MoreMenuData(R.drawable.air_plug_menu_settin, getString(R.string.system_settings));
		menuDatas.add(data);
		data = new MoreMenuData(R.drawable.more_menu_reboot, getString(R.string.sys_dev_reroot));
		menuDatas.add(data);

		DevInfo childDev = MyUtils.getDevByHandle(handle, isPhoneUser);
		if (childDev != null) {
			if (childDev.isUpgradeRead()) {
				data = new MoreMenuData(R.drawable.more_menu_upgrade, getString(R.string.more_menu_upgrade));
				menuDatas.add(data);
				if (!DevUpgradeRunCheck.getInstance().findCheckedDev(childDev.sn)) {
					setMoreMenuDrawable(R.drawable.title_more_menu_upgrade);
				}
			}
		}

		data = new MoreMenuData(R.drawable.air_plug_menu_about, getString(R.string.sys_settings_about));
		menuDatas.add(data);
		// Looked up once when the menu is built; the logout branch uses this captured value.
		final UserInfo userInfo = CLib.UserLookup(handle);
		setMoreMenu(show, menuDatas, new CustomDialogInterface.OnClickListener() {

			@Override
			public void onClick(CustomDialogInterface dlg, int which, CharSequence text) {
				// The device is resolved again at click time, so reboot and upgrade check the
				// current online and upgrade state.
				DevInfo dev = initData();
				// Items are matched by their displayed label; the main-title, back and logout
				// labels are handled here but are not added by this method.
				if (text.equals(getString(R.string.system_settings))) {
					UIHelper.showSystemSettingPage(JnbInterTabActivity.this, handle, SystemSettingsActivity.SET_TYPE_EPLUGSET);
				} else if (text.equals(getString(R.string.sys_dev_reroot))) {
					if (dev != null && dev.is_online) {
						showRebootDialog(dev);
					} else {
						AlertToast.showAlert(JnbInterTabActivity.this, getString(R.string.sys_dev_offline));
					}
				} else if (text.equals(getString(R.string.sys_settings_about))) {
					UIHelper.showEPlugDevAboutPage(JnbInterTabActivity.this, handle);
				}else if (text.equals(getString(R.string.phone_main_title))) {
					BaseActivity.showBindTip = true;
					finish();
				}else if (text.equals(getString(R.string.v3_list_back_title))) {
					BaseActivity.showBindTip = true;
					finish();
				}else if (text.equals(getString(R.string.phone_more_exit))) {// logout
					CLib.ClUserLogout(userInfo.UserHandle);
					CLib.removeUserByUserHandle(userInfo.UserHandle);
					finish();
				}
				else if (text.equals(getString(R.string.more_menu_upgrade))) {
					if (dev != null && dev.isUpgradeRead()) {
						dev.upInfo.download();
						finish();
					}
				}
			}
		});
	}

	private void showRebootDialog(DevInfo dev) {
		CustomSlidDialog dlg = CustomSlidDialog.msgDevRebootDialog(this, dev.handle, MyUtils.formatSnShow(dev.sn));
		dlg.show();
	}

	/**
	 * Returns null when no user or device is found for the handle. Non-phone users get their local
	 * nickname as the title when it is non-empty, and otherwise the device's display name. Setting
	 * the title is a side effect of every call.
	 */
	private DevInfo initData() {
		DevInfo dev = null;

		if (!isPhoneUser) {
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
			if (user != null) {
				dev = user.getMasterDeviceInfo();
				if (user.local_nickname != null && user.local_nickname.length() > 0) {
					setTitle(user.local_nickname);
				} else {
					if (dev != null) {
						setTitle(dev.getShowNickorName());
					}
				}
			}
		} else {
			dev = CLib.DevLookup(handle);
			if (dev != null) {
				setTitle(dev.getShowNickorName());
			}
		}
		return dev;
	}
}
