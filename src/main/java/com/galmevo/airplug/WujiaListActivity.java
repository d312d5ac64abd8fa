/*
 * Shows the account's devices as an expandable list, with a banner header and a trailing group for
 * LAN-probed devices that are not saved yet, and lets the user rename, re-password, delete,
 * reboot, upgrade or power them from dialogs and swipe actions. showAllDevs rebuilds the parallel
 * lists groupData and childData, expands every group and tells ExpandAdapter to redraw.
 * ExpandAdapter renders each row through ChildViewHolder, which sizes the row from getItemHeight
 * and attaches the click, info-button and swipe handlers. CallbackHandler turns library events
 * into list refreshes, password-retry bookkeeping, upgrade progress and a one-time automatic jump
 * to the control page when exactly one device is saved. Firmware-upgrade prompts travel through
 * the static ShowUpgradeHandler, and app updates go through a bound UpdateService binder.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.LanDevInfo;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.SoftNewestVersionInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.devtype.CameraDev;
import com.ixnezo.devtype.LedeLightDev;
import com.ixnezo.devtype.RFLightDev;
import com.ixnezo.devtype.RFSlaveDev;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.devtype.WuKongRcPanelDev;
import com.ixnezo.devtype.WunengDev;
import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.AppTimerManager;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.NewFeatureGuideUtils;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.utils.SystemInfo;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.BaseBannerView;
import com.ixnezo.view.BaseButton;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.EditTextWatcher;
import com.ixnezo.view.MoreMenu;
import com.ixnezo.view.StripDialog;
import com.ixnezo.view.SwipeListView;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.regex.Matcher;

/**
 * 插线列表
 */
@SuppressLint("HandlerLeak") public class WujiaListActivity extends BaseActivity {

	/**
	 * Account handle taken from the launching intent's "handle" extra, defaulting to 0. It is
	 * passed to the banner, the add-device dialog, the more menu, the empty view and
	 * PhoneAddDeviceActivity, and setPhoneUserHandle can replace it.
	 */
	private int handle;
	/**
	 * True while the RF gateway new-device dialog is on screen; its dismiss listener clears it, so
	 * a second reminder cannot stack on the first.
	 */
	private boolean isGwRemindShowing;
	private SwipeListView list_air_plug;
	private ImageView img_alert;
	/**
	 * Device accounts behind the list. In phone mode it is cleared and refilled by addPhoneDev;
	 * otherwise it is swapped for UserManager's list. Scan de-duplication, the single-device auto
	 * jump and the upgrade prompt all read it.
	 */
	private ArrayList<UserInfo> sql_users = new ArrayList<UserInfo>();
	/**
	 * groupData and childData are parallel: the title at index i heads the child list at index i,
	 * and getScanDevs appends the scan group last.
	 */
	private List<String> groupData = new ArrayList<String>();
	private List<List<UserInfo>> childData = new ArrayList<List<UserInfo>>();
	private ExpandAdapter airplug_adapter;
	private List<Integer> addedItem = new ArrayList<Integer>();
	/**
	 * Number of rows that should fit below the banner and title when getItemHeight divides the
	 * remaining screen height.
	 */
	private static int LIST_ITEM_SHOW_NUM = 5;
	/**
	 * Upper limit for one row, in dp, applied by getItemHeight so rows stay compact on tall
	 * screens.
	 */
	private static int LIST_ITEM_DP = 72;
	/**
	 * Allows the automatic jump to the control page only once per activity instance; the delayed
	 * jump sets it false after it runs.
	 */
	private boolean is_onlyone_first = true;
	private boolean is_phone_menu = false;
	/**
	 * is_try_login and try_login_dev_sn are set when a new password is submitted in changePwd.
	 * CallbackHandler clears them on event 3 or 11 for the same sn, or on event 6.
	 */
	private boolean is_try_login = false;
	private long try_login_dev_sn = 0;
	/**
	 * True during the one-second delay before the auto jump. While it is set, CallbackHandler
	 * ignores events and row and info-button clicks do nothing.
	 */
	private boolean isJumpingToControlBoard = false;
	/**
	 * True between onResume and onPause; CallbackHandler drops every event while it is false.
	 */
	private boolean isVisible = false;
	private SoundUtls soundUtls = null;
	/**
	 * Created only when isWujia is set; setPowerback plays its effect for WunengDev, LedeLightDev
	 * and RFLightDev devices and uses soundUtls for the others.
	 */
	private SoundUtls eplugSoundUtls = null;
	private BaseBannerView bannerView;
	/**
	 * One-shot flag, so getChildView schedules the upgrade prompt at most once per activity
	 * instance however often rows are redrawn.
	 */
	private boolean isShowUpgradeAlert = true;
	/**
	 * Set when the upgrade message arrives while another activity is in front or prompts are
	 * blocked; onResume then shows the prompt and clears the flag.
	 */
	private boolean onResumeIsShowUp = false;
	private NewFeatureGuideUtils featureGuideUtils;
	/**
	 * Flat list position handed to setUnScrollPos; computed by getFirstScanindex on every
	 * showAllDevs.
	 */
	private int firstScanItemIndex;
	/**
	 * Cleared while an auto jump is pending so the upgrade prompt cannot open over the transition;
	 * each onResume sets it true again.
	 */
	private boolean isCanshowUpgrade = true;
	/**
	 * Cached result of the newest-version query. checkAppUpdata queries only while it is null and
	 * otherwise stores an empty object, so the library is asked at most once per instance.
	 */
	private SoftNewestVersionInfo NewestVersionInfo;
	private String newVer;
	/**
	 * Last upgrade dialog shown; the auto jump and the RF gateway reminder both check isShowing on
	 * it so they do not overlap it.
	 */
	private CustomSlidDialog upgradeDialog = null;

	/**
	 * Builds the shared sound pool and applies the saved sound and vibration switches; onStart
	 * applies them again because they can change on other screens.
	 */
	private void initSound() {
		soundUtls = new SoundUtls();
		soundUtls.initAirPlugSoundPool(getBaseContext());
		// 音效
		soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());

		if (ConfigUtils.isWujia()) {
			eplugSoundUtls = new SoundUtls();
			eplugSoundUtls.initEplugSoundPool(this);// 初始化插排声音池
			// 插排音效
			eplugSoundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getExtraData must run before any step that uses handle, because the banner and the more
		// menu are built with it below.
		super.onCreate(savedInstanceState);
		getExtraData();
		setContentView(R.layout.page_equipment_list);
		// Asks for a garbage collection one second after creation, through a Handler on the main
		// thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				System.gc();
			}
		}, 1000);

		if (ConfigUtils.is_support_group) {
			setTitleVisibility(false);
		}
		setTitle(getString(R.string.v3_list_back_title));

		setBackBtnImg(R.drawable.list_more_menu_btn);
		// Account mode loads the saved accounts here so showAllDevs in onStart finds them.
		if (!isPhoneUser) {
			UserManager.sharedUserManager().initFormLocalSaveInfo(this);
		}

		// list_air_plug must already be set by initSubView at this point. The banner becomes list
		// header position 0, which is why getListPos and getFirstScanindex start counting at 1.
		initBaseBannerView(list_air_plug, handle);

		initListView();
		addTitleAddBtn();
		initMoreMenu();
		initSound();
		// The handler is stored in a static field so row code and upgrade callbacks can reach it;
		// onDestroy clears it.
		showUpgradeHandler = new ShowUpgradeHandler();
		// isGWReminded is static, so once true it stays true for the process; otherwise it takes
		// the stored new-device alert preference.
		isGWReminded = isGWReminded ? true : ConfigUtils.getGwNewDevAlert();

	}

	/**
	 * The launching intent must carry extras, because getExtras() is dereferenced directly.
	 */
	private void getExtraData() {
		handle = getIntent().getExtras().getInt("handle", 0);
		System.out.println("xxxxxxxxxxxxxxxxxxxxx handle=" + handle + "  isPhoneUser=" + is_net_ok);
	}

	/**
	 * Chooses the fixed banner image unless a custom image interface is configured, then adds the
	 * banner as the list header. The header has to be added before initListView calls setAdapter.
	 */
	private void initBaseBannerView(ListView listView, int handle) {
		if (ConfigUtils.bannerImgCustomInterface == null) {
			bannerView = new BaseBannerView(this, R.drawable.banner_air_con_a, handle);
		} else {// 自定义图片和url
			bannerView = new BaseBannerView(this,
					ConfigUtils.bannerImgCustomInterface.getImgResIds(getApplicationContext()),
					ConfigUtils.bannerImgCustomInterface.getWebUrls(getApplicationContext()), handle);
		}

		listView.addHeaderView(bannerView);
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		list_air_plug = (SwipeListView) findViewById(R.id.ExpandableListView_page_equipment_list);
		img_alert = (ImageView) findViewById(R.id.ImageView_page_equipment_list_alert);

		RelativeLayout.LayoutParams listParam = (RelativeLayout.LayoutParams) list_air_plug.getLayoutParams();
		listParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		list_air_plug.setLayoutParams(listParam);
	}

	@Override
	protected void onStart() {
		super.onStart();
		showAllDevs();

		initLocalListBanner();
		soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());

		if (ConfigUtils.isWujia()) {
			// 插排音效
			eplugSoundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		isVisible = true;
		bannerView.onResume();

		if (!isCanshowUpgrade) {
			isCanshowUpgrade = true;
		}
		if (onResumeIsShowUp) {
			showUpgradeAlertDialog();
			onResumeIsShowUp = false;
		}
	}

	/**
	 * Marks the screen hidden so CallbackHandler ignores events until the next onResume.
	 */
	protected void onPause() {
		super.onPause();
		isVisible = false;
		bannerView.onPause();
	};

	/**
	 * Drops the static handler so later download callbacks and delayed messages do not reach this
	 * destroyed instance.
	 */
	protected void onDestroy() {
		super.onDestroy();
		showUpgradeHandler = null;
	};

	/**
	 * Back either sends the app home or needs a second press to exit; see gotoBackground.
	 */
	public void onBackPressed() {
		gotoBackground();
	}

	/**
	 * Rebuilds the data, expands every group, updates the first scan position and redraws. Groups
	 * are expanded here because onGroupClick consumes clicks, so the user cannot open them.
	 */
	private void showAllDevs() {
		getDataByDev();
		// getGroupCount updates isEmptyList as a side effect, so it must run before isEmptyList is
		// read on the next line.
		airplug_adapter.getGroupCount();
		if (!airplug_adapter.isEmptyList) {
			int j = airplug_adapter.getGroupCount();
			for (int i = 0; i < j; i++) {
				list_air_plug.expandGroup(i);
			}
		}
		firstScanItemIndex = getFirstScanindex();
		list_air_plug.setUnScrollPos(firstScanItemIndex);
		airplug_adapter.notifyDataSetChanged();

	}

	/**
	 * 获取本地存储的插排信息
	 */
	private void getDataByDev() {
		// The three lists are cleared first because both device callbacks and getScanDevs only
		// append to them.
		groupData.clear();
		childData.clear();
		addedItem.clear();

		if (isPhoneUser) {
			sql_users.clear();
			ShareData.getDevTypeCallback().addPhoneDev(this, handle, sql_users, groupData, childData);
		} else {
			sql_users = UserManager.sharedUserManager().getAllUserInfo();
			ShareData.getDevTypeCallback().AddLocalDev(this, sql_users, groupData, childData);
		}
		// Scan results are added last so the scan group follows the saved groups and can be
		// compared against the fresh sql_users.
		getScanDevs();
	}

	/**
	 * Only probed devices running in master or independent mode are offered for adding.
	 */
	private boolean isLanDevValid(LanDevInfo lanDev) {
		return lanDev.dev_run_mode == DevInfo.DR_MODE_MASTER || lanDev.dev_run_mode == DevInfo.DR_MODE_INDPD;
	}

	/**
	 * 获取扫描到的从设备
	 */
	private void getScanDevs() {
		// Collects probed devices that match no saved account, then orders them by device
		// category.
		ArrayList<UserInfo> scan_devs = new ArrayList<UserInfo>();
		LanDevInfo[] lan_dev = CLib.ClGetProbeList();
		if (lan_dev != null) {
			for (int i = 0; i < lan_dev.length; i++) {
				LanDevInfo laninfo = lan_dev[i];

				boolean is_found = false;
				for (int j = 0; j < sql_users.size(); j++) {
					UserInfo sql_user = sql_users.get(j);
					long sql_user_sn = 0;
					try {
						// Usernames are compared as serial numbers; a non-numeric username counts
						// as 0, so it matches only a probe with sn 0.
						sql_user_sn = Long.valueOf(sql_user.username);
					} catch (NumberFormatException e) {
						sql_user_sn = 0;
					}
					if (laninfo.dev_sn == sql_user_sn) {
						is_found = true;
						break;
					}
					// 可能是子设备，但插排sn他们不知道，所以会处理兼容这种情况
					if (sql_user.getMasterDeviceInfo() != null && laninfo.dev_sn == sql_user.getMasterDeviceInfo().sn) {
						is_found = true;
						break;
					}
				}

				if (!is_found && isLanDevValid(laninfo)) {
					// Devices the app configuration does not support are skipped before any
					// placeholder is built.
					if (!Config.getInstance(this).isAppSupportDevice(laninfo.dev_type, laninfo.ext_type))
						continue;
					// Placeholder account with a single DevInfo holding the probe's sn and types;
					// getDev later fills the row from the local_ fields.
					UserInfo scan_user = new UserInfo();
					DevInfo dev = new DevInfo();
					dev.sn = laninfo.dev_sn;
					dev.sub_type = laninfo.dev_type;
					dev.ext_type = laninfo.ext_type;
					scan_user.dev = new DevInfo[1];
					scan_user.dev[0] = dev;
					scan_user.local_devsn = laninfo.dev_sn;
					scan_user.local_devtype = laninfo.dev_type;
					scan_user.local_devExtType = laninfo.ext_type;
					scan_devs.add(scan_user);
				}
			}
		}
		// Three passes emit categories 1, 2 and 3 in that order; entries of any other category are
		// dropped. Example: probed categories 3, 1, 2, 1 come out as 1, 1, 2, 3. The group is
		// added whenever scan_devs is non-empty, even if no entry survives the filter.
		if (scan_devs.size() > 0) {
			ArrayList<UserInfo> mergeDevs = new ArrayList<UserInfo>();
			for (UserInfo user : scan_devs) {
				WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(user.dev[0]);
				if (wuDev.getCategory() == 1) {
					mergeDevs.add(user);
				}
			}
			for (UserInfo user : scan_devs) {
				WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(user.dev[0]);
				if (wuDev.getCategory() == 2) {
					mergeDevs.add(user);
				}
			}
			for (UserInfo user : scan_devs) {
				WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(user.dev[0]);
				if (wuDev.getCategory() == 3) {
					mergeDevs.add(user);
				}
			}
			groupData.add(getString(R.string.slave_lan_scan));
			childData.add(mergeDevs);
		}
	}

	private void addDevStripDialog() {
		UIHelper.showAddDevDialog(this, handle);
	}

	private void initListView() {
		// The alert image is hidden here; nothing shown in this class makes it visible again.
		img_alert.setVisibility(View.GONE);

		// The kxm vendor gets a transparent list background; all other vendors get the white list
		// background.
		if (ConfigUtils.airplug_vendorid == "kxm") {
			list_air_plug.setBackgroundResource(R.color.transparent);
		} else {
			list_air_plug.setBackgroundResource(R.drawable.air_plug_list_w_bg);
		}
		list_air_plug.setDivider(getResources().getDrawable(R.drawable.com_line_bottom_bond));
		// Divider height 0, so the row's own top_divider view draws the separators.
		list_air_plug.setDividerHeight(0);

		airplug_adapter = new ExpandAdapter(this);
		list_air_plug.setAdapter(airplug_adapter);

		// The first swipe triggers one redraw; nothing shown here resets isNotified, so later
		// swipes do not.
		list_air_plug.setOnSwipeListner(new SwipeListView.SwipeListner() {

			@Override
			public void onSwipeListner(View currentView, int x, int y) {

				if (!airplug_adapter.isNotified) {
					airplug_adapter.isNotified = true;
					airplug_adapter.notifyDataSetChanged();
				}

			}
		});

		// Returning true consumes group clicks, which keeps the groups expanded as showAllDevs
		// left them.
		list_air_plug.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});

	}

	/**
	 * 更多菜单显示
	 */
	private void initMoreMenu() {
		MoreMenu moreMenu = new MoreMenu();
		moreMenu.setActivity(this, handle);

		// Phone users get the phone password item. Other users get the phone login item only when
		// phone support is on and the language is "zh".
		if (isPhoneUser) {
			moreMenu.add(MoreMenu.ItemId.PHONE_PWD);
		} else if(ConfigUtils.is_support_phone && "zh".equals(language)){
			moreMenu.add(MoreMenu.ItemId.PHONE);
		}

		if (ConfigUtils.isWujia() || ConfigUtils.supportFAQ) {
			moreMenu.add(MoreMenu.ItemId.FAQ);
		}
		
		
		ConfigUtils.setListMoreMenu(moreMenu);
		

		moreMenu.add(MoreMenu.ItemId.ABOUT);
		// 扩展的选项
		if (isPhoneUser) {
			moreMenu.add(MoreMenu.ItemId.PHONE_SWITCH);
		} else {
			moreMenu.add(MoreMenu.ItemId.QUIT);
		}
		// 生成本Activity的more menu
		moreMenu.addToActivity(true);

	}

	/**
	 * title 的 add 按钮
	 */
	private void addTitleAddBtn() {
		// The title's add button opens the add-device dialog for the current handle.
		addTitleButton(R.drawable.list_add_btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addDevStripDialog();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (featureGuideUtils != null) {
			featureGuideUtils.dissmiss();
			featureGuideUtils = null;
		}
		boolean handled;

		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			is_phone_menu = false;
			gotoBackground();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * 双击退出后台
	 */
	private void gotoBackground() {
		if (ConfigUtils.is_support_background) {
			if (!isPhoneUser) {
				UserManager.sharedUserManager().saveAllUserInfo(this);
			}
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		} else if (AppTimerManager.clickInTime(2000)) {
			exitApp();
		} else {
			AlertToast.showAlert(this, getString(R.string.common_click_exit));
		}

	}

	/**
	 * 退出app
	 */
	private void exitApp() {
		if (!isPhoneUser) {
			UserManager.sharedUserManager().saveAllUserInfo(this);
		}
		ActivityManagement.getInstance().AppExit(this, isPhoneUser);
	}

	/**
	 * 获取一个itemheight
	 */
	public float getItemHeight() {
		float itemHeight = (float) (height - getListPostion()) / (float) LIST_ITEM_SHOW_NUM;
		int vDp = ScreenUtil.px2dp(this, itemHeight);
		if (vDp > LIST_ITEM_DP) {
			itemHeight = ScreenUtil.sp2px(this, LIST_ITEM_DP);
		}
		return itemHeight;
	}

	/**
	 * 此处的list的top，需要计算imageViewtitle和list-plug
	 */
	public int getListPostion() {
		int bannerHeight = getResources().getDimensionPixelSize(R.dimen.control_width_env);
		int activityTitleHeight = getResources().getDimensionPixelSize(R.dimen.custom_title_size);
		return bannerHeight + activityTitleHeight;
	}

	/**
	 * 此处的list的top，需要计算imageViewtitle和list-plug
	 */
	public int getRealListPosition() {
		// Measured variant used for the swipe guide, where the highlight must line up with the
		// real first row.
		return bannerView.getBannerViewHeight()
				+ getResources().getDimensionPixelSize(R.dimen.custom_title_size);
	}

	/**
	 * Opens the add-device page with the scanned serial pre-filled and the current account handle.
	 */
	private void addScanDev(DevInfo scanDev) {
		Intent intent = new Intent();
		Bundle extras = new Bundle();
		extras.putInt("handle", handle);
		extras.putString("scansn", MyUtils.FormatSn(scanDev.sn));
		intent.setClass(this, PhoneAddDeviceActivity.class);
		intent.putExtras(extras);
		startActivity(intent);
	}

	/**
	 * 编辑插排列表节
	 * 
	 * @param dev
	 */
	private void onClickEditImg(final DevInfo dev) {
		StripDialog stripDialog = new StripDialog(this);
		stripDialog.setStripTitle(MyUtils.formatSnShow(dev.sn));
		if (dev.sub_type == 30) {
			if (dev.is_slave) {
				if (dev.is_online) {
					String[] titles = new String[] { getString(R.string.sys_dev_action_bind) };
					int[] titleColors = new int[] { getResources().getColor(R.color.strip_text) };;
					if (dev.obj_status == 2 || dev.obj_status == 3) {
						titles = new String[] { getString(R.string.v3_list_long_rename2),
								getString(R.string.sys_dev_action_unbind) };
						titleColors = new int[] { getResources().getColor(R.color.strip_text),
								getResources().getColor(R.color.red) };
					} else if (dev.obj_status == 1) {
						titles = new String[] { getString(R.string.v3_list_long_rename2) };
						titleColors = new int[] { getResources().getColor(R.color.strip_text) };
					}
					stripDialog.setItems(titles, titleColors);
				} else {
					// An offline slave only gets a toast here; the dialog is still shown below,
					// with no items set.
					AlertToast.showAlert(getBaseContext(), getString(R.string.sys_dev_off_line));
				}
			} else {
				if (dev.is_online) {
					String[] titles = new String[] { getString(R.string.v3_list_long_rename2),
							getString(R.string.v3_list_long_changpwd),
							getString(R.string.v3_list_long_del_dev) };
					int[] titleColors = new int[] { getResources().getColor(R.color.strip_text),
							getResources().getColor(R.color.strip_text), getResources().getColor(R.color.red) };
					stripDialog.setItems(titles, titleColors);
				} else {
					String[] titles = new String[] { getString(R.string.v3_list_long_del_dev) };
					int[] titleColors = new int[] { getResources().getColor(R.color.red) };
					stripDialog.setItems(titles, titleColors);
				}
			}

		} else {
			if (dev.is_login && dev.is_online) {
				WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
				// Online, logged-in CameraDev devices also get reboot and watch video.
				// WuKongRcPanelDev devices get the two remote matching items instead of password
				// and delete, and use their nickname as the title.
				if (wuDev != null && wuDev instanceof CameraDev) {
					String[] titles = new String[] { getString(R.string.v3_list_long_rename2),
							getString(R.string.v3_list_long_changpwd), getString(R.string.dev_reroot),
							getString(R.string.watch_video), getString(R.string.v3_list_long_del_dev) };
					int[] titleColors = new int[] { getResources().getColor(R.color.strip_text),
							getResources().getColor(R.color.strip_text), getResources().getColor(R.color.strip_text),
							getResources().getColor(R.color.strip_text), getResources().getColor(R.color.red) };
					stripDialog.setItems(titles, titleColors);
				} else if (wuDev != null && wuDev instanceof WuKongRcPanelDev) {
					String[] titles = new String[] { getString(R.string.v3_list_long_rename2),
							getString(R.string.airplug_rc_match_stb), getString(R.string.airplug_rc_match_tv) };
					int[] titleColors = new int[] { getResources().getColor(R.color.strip_text),
							getResources().getColor(R.color.strip_text), getResources().getColor(R.color.strip_text) };
					stripDialog.setItems(titles, titleColors);
					stripDialog.setStripTitle(dev.nickname);
				} else {
					String[] titles = new String[] { getString(R.string.v3_list_long_rename2),
							getString(R.string.v3_list_long_changpwd),
							getString(R.string.v3_list_long_del_dev) };
					int[] titleColors = new int[] { getResources().getColor(R.color.strip_text),
							getResources().getColor(R.color.strip_text), getResources().getColor(R.color.red) };
					stripDialog.setItems(titles, titleColors);
				}

			} else {
				// Offline or logged-out devices other than sub_type 30 can only be deleted.
				String[] titles = new String[] { getString(R.string.v3_list_long_del_dev) };
				int[] titleColors = new int[] { getResources().getColor(R.color.red) };
				stripDialog.setItems(titles, titleColors);
			}
		}

		StripDialog.ItemOnClickListener listener = new StripDialog.ItemOnClickListener() {

			@Override
			public void onItemClick(StripDialog sDialog, String item, int witch) {
				// The dialog is dismissed before the action runs, so any dialog opened by the
				// action is not covered by it.
				sDialog.dismiss();
				if (item.equals(getString(R.string.v3_list_long_rename2))) {
					modName(dev);
				} else if (item.equals(getString(R.string.v3_list_long_changpwd))) {
					changePwdActivity(dev);
				} else if (item.equals(getString(R.string.v3_list_long_del_dev))) {
					// The open swipe is closed before deleting so no swiped row stays open after
					// the list rebuild.
					list_air_plug.cancelSwipe();
					delDev(dev);
				} else if (item.equals(getString(R.string.dev_reroot))) {
					showRebootDialog(dev);
				} else if (item.equals(getString(R.string.watch_video))) {
					Intent it = new Intent(WujiaListActivity.this, VideoTFActivity.class);
					it.putExtra("handle", dev.handle);
					startActivity(it);
				} else if (item.equals(getString(R.string.airplug_rc_match_stb))) {
					// Remote matching passes byte 2 with the set-top-box device id and byte 1 with
					// the TV device id, together with the device handle.
					UIHelper.showRcMatchPage(WujiaListActivity.this, (byte) 2, dev.airPlug.priv_rc.stb_info.d_id,
							dev.handle);
				} else if (item.equals(getString(R.string.airplug_rc_match_tv))) {
					UIHelper.showRcMatchPage(WujiaListActivity.this, (byte) 1, dev.airPlug.priv_rc.tv_info.d_id,
							dev.handle);
				} else if (item.equals(getString(R.string.sys_dev_action_bind))) {
					AlertToast.showAlert(getBaseContext(), getString(R.string.rf_bind_remind));
					// Bind and unbind are sent through the gateway's main_handle; unbind wraps the
					// slave's own handle in a one-element array.
					CLib.ClRFGWJionAction(dev.main_handle, dev.sn);
				} else if (item.equals(getString(R.string.sys_dev_action_unbind))) {
					CLib.ClRFGWDevDel(dev.main_handle, new int[] { dev.handle });
				}
			}
		};
		stripDialog.setOnClickListener(listener);
		stripDialog.show();
	}

	/**
	 * 长按插排
	 * 
	 * @param dev
	 */
	private void onLongClickAPlug(final DevInfo dev) {
		CustomSlidDialog dialog = new CustomSlidDialog(this);
		dialog.setTitle(MyUtils.formatSnShow(dev.sn));

		int dialogColor = getResources().getColor(R.color.dialog_text_grayer);

		dialog.setTitleTextColor(dialogColor);
		dialog.setLineColor(dialogColor);

		dialog.setCanceledOnTouchOutside(true);
		dialog.setImageFilterColor(dialogColor);

		dialog.setDialogBackgound(getResources().getDrawable(R.color.white));
		dialog.setItemTextColor(dialogColor);

		dialog.setCancelable(true);

		dialog.setIconItems(getAplugItrem(dev), getAplugItemIcon(dev),
				new CustomSlidDialog.CustomSlidDialogItemOnClickListener() {

					@Override
					public void onItemClick(CustomSlidDialog dialog, String item, int witch) {

						if (item.equals(getString(R.string.v3_list_long_rename2))) {
							modName(dev);
						} else if (item.equals(getString(R.string.v3_list_long_changpwd))) {
							changePwdActivity(dev);
						} else if (item.equals(getString(R.string.v3_list_long_changmatch))) {

							Intent intentToEditInfo = new Intent(WujiaListActivity.this,
									SmartSocketEditInfoActivity.class);
							intentToEditInfo.putExtra("dev_handle", dev.handle);
							startActivity(intentToEditInfo);// 跳转的设置

						} else if (item.equals(getString(R.string.common_del_dev))) {
							delDev(dev);
						} else if (item.equals(getString(ShareData.getDevTypeCallback().getUpgradeTip(dev.sub_type, dev.ext_type)))) {
							Log.Activity.d("点击事件  开始升级");
							dev.upInfo.setDownLoadCallbackHandler(WujiaListActivity.showUpgradeHandler);
							dev.upInfo.download();
						} else if (item.equals(getString(R.string.dev_reroot))) {
							showRebootDialog(dev);
						} else if (item.equals(getString(R.string.watch_video))) {
							Intent it = new Intent(WujiaListActivity.this, VideoTFActivity.class);
							// Video is opened with the handle of the slave at idx_slave when one
							// exists; otherwise the intent carries no handle.
							if (dev.objs != null && dev.num_slave > 0) {
								Slave slave = (Slave) dev.objs[dev.idx_slave];
								if (slave != null) {
									it.putExtra("handle", slave.handle);
								}
							}
							startActivity(it);
						}
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * 获取长按插排的项目
	 */
	private String[] getAplugItrem(DevInfo dev) {
		String[] items = null;
		ArrayList<String> arr_items = new ArrayList<String>();
		if (dev != null && dev.is_online) {
			arr_items.add(getString(R.string.v3_list_long_rename2));
			arr_items.add(getString(R.string.v3_list_long_changpwd));

			if (dev.upInfo != null && dev.upInfo.getCurrentStatus() == 0) {
				arr_items.add(getString(R.string.v3_dev_upgrate_desc));
			}
			if (dev.sub_type == 55 || dev.sub_type == 3) {
				if (dev.num_slave > 0 ) {
					if(dev.objs.length > dev.idx_slave) {
						Slave salve = (Slave) dev.objs[dev.idx_slave];
						if (salve.has_video_record) {
							arr_items.add(getString(R.string.watch_video));
						}
					}
				}
				arr_items.add(getString(R.string.dev_reroot));
			}

		}

		if (!ConfigUtils.isWujia()) {
			arr_items.add(getString(R.string.common_del_dev));
		}

		if (arr_items.size() != 0) {
			items = new String[arr_items.size()];
			for (int i = 0; i < arr_items.size(); i++) {
				items[i] = arr_items.get(i);
			}

			return items;
		} else {

			return items;
		}

	}

	/**
	 * 获取长按插排的 Icon
	 */
	private int[] getAplugItemIcon(DevInfo dev) {
		int[] icons = null;
		ArrayList<Integer> icon_list = new ArrayList<Integer>();
		if (dev != null && dev.is_online) {
			icon_list.add(R.drawable.air_plug_phone_set_name);
			icon_list.add(R.drawable.air_plug_phone_set_pwd);

			if (dev.upInfo != null && dev.upInfo.getCurrentStatus() == 0) {
				icon_list.add(R.drawable.v3_dev_upgrate);
			}

			if (dev.sub_type == 55 || dev.sub_type == 3) {
				if (dev.num_slave > 0) {
					if(dev.objs.length > dev.idx_slave) {
						Slave salve = (Slave) dev.objs[dev.idx_slave];
						if (salve.has_video_record) {
							icon_list.add(R.drawable.watch_video);
						}
					}
				}
				icon_list.add(R.drawable.menu_reboot);
			}

		}

		if (!ConfigUtils.isWujia()) {
			icon_list.add(R.drawable.air_plug_list_del_dev);
		}

		if (icon_list.size() != 0) {
			icons = new int[icon_list.size()];
			for (int i = 0; i < icon_list.size(); i++) {
				icons[i] = icon_list.get(i);
			}

			return icons;
		} else {

			return icons;
		}

	}

	/**
	 * CameraDev devices are rebooted through the handle of the slave at idx_slave; all other
	 * devices use their own handle.
	 */
	private void showRebootDialog(DevInfo dev) {
		if (dev != null) {
			int handle = dev.handle;
			WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
			if(wuDev != null && wuDev instanceof CameraDev) {
				if(dev.objs != null && dev.num_slave > 0) {
					Slave slave = (Slave) dev.objs[dev.idx_slave];
					if(slave != null) {
						handle = slave.handle;
					}
				}
			}
			CustomSlidDialog.msgDevRebootDialog(this, handle, MyUtils.formatSnShow( dev.sn)).show();
		}

	}

	/**
	 * Rename dialog pre-filled with the current nickname. Submitting routes the name by type:
	 * sub_type 152 with ext_type 1 goes to ClRcChangeName, a sub_type 30 slave goes to
	 * ClRFChangeSlaveName, and anything else to ClUserModifyNickname. The result comes back as an
	 * event, and event 8 reports failure.
	 */
	protected void modName(final DevInfo dev) {
		// edit
		if (dev != null) {
			int dialogColor = getResources().getColor(R.color.dialog_text_gray);
			final CustomSlidDialog dialog = CustomSlidDialog.editDialog(this);
			if (dev.nickname != null && dev.nickname.length() > 0)
				dialog.setEditText(dev.nickname);
			dialog.setEditHintText(getString(R.string.sys_settings_nickname_desp));
			// The length watcher is installed only when the library info and its limit block
			// exist.
			if (ConfigUtils.getCLibInfo() != null && ConfigUtils.getCLibInfo().limit != null) {
				//设置EditText只能输入指定个数的字节数
				dialog.addEditTextWatcher(new EditTextWatcher(30));
			}

			dialog.setTitleTextColor(dialogColor);
			dialog.setButtonTextColor(dialogColor);
			dialog.setEditInputType(InputType.TYPE_CLASS_TEXT);
			dialog.setEditTextColor(dialogColor);
			dialog.initEditInputType();

			dialog.setCancelable(true);

			dialog.setTitle(getString(R.string.slave_input_name));

			dialog.setLineColor(dialogColor);
			float titleSize = getResources().getDimensionPixelSize(R.dimen.text_size_big);
			dialog.setTitleSize(ScreenUtil.px2sp(this, titleSize), 2);

			dialog.setDialogBackgound(getResources().getDrawable(R.color.white));

			dialog.setPositiveButton(getString(R.string.common_ok), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String dev_name = dialog.getTypeString();
					// An empty name keeps the dialog open and shows a hint instead.
					if (dev_name != null && dev_name.length() > 0) {
						if (dev.sub_type == 152 && dev.ext_type == 1) {
							CLib.ClRcChangeName(dev.handle, dev_name);
						} else if (dev.sub_type == 30 && dev.is_slave) {
							CLib.ClRFChangeSlaveName(dev.handle, dev_name);
						} else {
							CLib.ClUserModifyNickname(dev.handle, dev_name);
						}
						dialog.dismiss();
					} else {
						AlertToast.showAlert(WujiaListActivity.this, getString(R.string.slave_input_name));
					}
				}
			});
			dialog.setNegativeButton(getString(R.string.common_cancle), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();
		}
	}

	/**
	 * Opens the password change page in device-password mode for online devices; offline devices
	 * only get a toast.
	 */
	protected void changePwdActivity(final DevInfo dev) {
		if (dev != null && dev.is_online) {
			Intent intent = new Intent(this, PhoneChangePwdActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("handle", dev.handle);
			bundle.putBoolean("dev_pwd", true);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			AlertToast.showAlert(getBaseContext(), getString(R.string.sys_dev_offline));
		}

	}

	/**
	 * Password dialog shown after a bad-password login. Phone mode sends the new password to the
	 * device; account mode re-adds the account with it and saves. Both record the sn so
	 * CallbackHandler can recognise the matching login result.
	 */
	protected void changePwd(final DevInfo dev) {

		int dialogColor = getResources().getColor(R.color.dialog_text_gray);
		final CustomSlidDialog dialog = CustomSlidDialog.editDialog(this);

		if (ConfigUtils.getCLibInfo() != null && ConfigUtils.getCLibInfo().limit != null) {
			// Input length is capped at the library's max_user_passwd_len when that limit is
			// available.
			dialog.setEditMaxLength(ConfigUtils.getCLibInfo().limit.max_user_passwd_len);
		}
		dialog.setTitleTextColor(dialogColor);
		dialog.setButtonTextColor(dialogColor);
		dialog.setEditTextColor(dialogColor);

		dialog.setEditHintText(getString(R.string.v3_list_input_pwd));
		dialog.initEditInputType();

		dialog.setCancelable(true);

		dialog.setTitle(getString(R.string.v3_list_input_pwd_titile));

		dialog.setLineColor(dialogColor);
		float titleSize = getResources().getDimensionPixelSize(R.dimen.text_size_big);
		dialog.setTitleSize(ScreenUtil.px2sp(this, titleSize), 2);

		dialog.setDialogBackgound(getResources().getDrawable(R.color.white));

		dialog.setPositiveButton(getString(R.string.common_ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String new_pwd = dialog.getTypeString();
				if (new_pwd != null && new_pwd.length() > 0) {
					try_login_dev_sn = dev.sn;
					is_try_login = true;
					if (isPhoneUser) {
						CLib.ClUserModifyPassword(dev.handle, new_pwd);
					} else {
						UserManager.sharedUserManager().addUser(MyUtils.FormatSn(dev.sn), new_pwd, dev.sub_type);
						UserManager.sharedUserManager().saveAllUserInfo(WujiaListActivity.this);
					}
					dialog.dismiss();
				} else {
					AlertToast.showAlert(WujiaListActivity.this, getString(R.string.sys_settings_pwd_desp));
				}
			}
		});
		dialog.setNegativeButton(getString(R.string.common_cancle), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Phone mode asks the library to delete the device; a non-zero return shows a failure toast,
	 * and the list refreshes through later events. Account mode removes the saved account by name,
	 * saves and rebuilds at once.
	 */
	private void delDev(final DevInfo dev) {
		if (isPhoneUser) {
			if (CLib.ClUserDelDev(dev.handle) != 0) {
				AlertToast.showAlert(this, getString(R.string.phone_delete_device_fail));
			}
		} else {
			UserManager.sharedUserManager().deleteUserByName(dev.name);
			UserManager.sharedUserManager().saveAllUserInfo(this);
			showAllDevs();
		}
		// In both modes the service handler, when present, gets message 123 carrying the removed
		// device's handle.
		if (CLibService.DelDevHandler != null) {
			Message msg = CLibService.DelDevHandler.obtainMessage();
			msg.what = 123;
			Bundle b = new Bundle();
			b.putInt("handle", dev.handle);
			msg.setData(b);
			CLibService.DelDevHandler.sendMessage(msg);
		}

	}

	/***
	 * 进行apk更新检测
	 */
	@SuppressWarnings("static-access")
	private void checkAppUpdata() {
		if (ConfigUtils.isWujia() && NewestVersionInfo == null) {
			NewestVersionInfo = CLib.ClUpdateGetNewestVersion();
			if (NewestVersionInfo != null && "public".equals("ijhome")
					&& ConfigUtils.getLocalVersion() < NewestVersionInfo.android_newest_version
					&& (ihomePref.getString("no_remind", "").length() == 0 || !(ihomePref.getString("no_remind", "").equals(ConfigUtils
							.getLocalVersion()+ ""))) && (binder == null || (binder != null && binder.isCancelled()))) {
				newVer =NewestVersionInfo.android_newest_version+ "";
				Intent intent = new Intent(this, UpdateService.class);
				this.bindService(intent, UpdateConn, this.BIND_AUTO_CREATE);
				this.startService(intent);
				showUpdate(getString(R.string.lowerversion).replace("%s", NewestVersionInfo.android_newest_version + "") + "\n"
						+ getString(R.string.lowerversion_desp) + "\n" + NewestVersionInfo.desc_android_ch, 0, NewestVersionInfo);
				return;
			} else {
				if (NewestVersionInfo == null)
					NewestVersionInfo = new SoftNewestVersionInfo();
			}
		}
	}

	/**
	 * Shows a non-cancelable update dialog. The checkbox stores the offered version under
	 * no_remind on either button. "Update now" starts the download through the binder set in
	 * onServiceConnected.
	 */
	private void showUpdate(String message, int errNo, final SoftNewestVersionInfo NewestVersionInfo) {
		if (NewestVersionInfo != null) {
			View layout1 = getLayout(R.layout.update_dialog);
			TextView title = (TextView) layout1.findViewById(R.id.update_dialog_title);
			final CheckBox box = (CheckBox) layout1.findViewById(R.id.update_dialog_checkBox);
			title.setTextSize(18);
			title.setText(message);
			box.setVisibility(View.VISIBLE);
			new CustomDialog(this).setTitle(getString(R.string.update)).setCancelable(false).setView(layout1)
					.setPositiveButton(getString(R.string.update_now), new CustomDialogInterface.OnClickListener() {
						@SuppressWarnings("static-access")
						@Override
						public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
							if (box.isChecked()) {
								ihomePref.edit().putString("no_remind", NewestVersionInfo.android_newest_version + "").commit();
							}
							binder.start();
							dialog.dismiss();
						}
					}).setNegativeButton(getString(R.string.remind_later), new CustomDialogInterface.OnClickListener() {
						@SuppressWarnings("static-access")
						@Override
						public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
							if (box.isChecked()) {
								ihomePref.edit().putString("no_remind", NewestVersionInfo.android_newest_version + "").commit();
							}
							dialog.dismiss();
						}
					}).show();
		}
	}

	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		if (isJumpingToControlBoard || !isVisible) {
			return;
		}
		UserInfo user = null;
		DevInfo dev = null;
		if (isPhoneUser) {
			dev = CLib.DevLookup(obj_handle);
		} else {
			user = UserManager.sharedUserManager().findUserByHandle(obj_handle);
			if (user != null) {
				dev = user.getMasterDeviceInfo();
			}
			if ((user == null || dev == null) && event != 901) {
				return;
			}
		}

		switch (event) {
			case 1:
			case 2:
			case 4:
			// Events 1, 2, 4 and 901 only rebuild the list.
			case 901:
				showAllDevs();
				break;
			// Event 3 checks for an app update and ends a pending password retry for the same sn.
			// In account mode it saves the accounts and may start the single-device auto jump.
			case 3:
				checkAppUpdata();
				if (is_try_login && dev != null && dev.sn == try_login_dev_sn) {
					is_try_login = false;
					try_login_dev_sn = 0;
				}
				if(!isPhoneUser){
					UserManager.sharedUserManager().saveAllUserInfo(this);
					autoToControlBoard(user);
				}
				break;
			case 6://修改密码失败
				is_try_login = false;
				try_login_dev_sn = 0;
				AlertToast.showAlert(this, getString(R.string.v3_modify_pwd_failed));
				break;
			case 8://修改昵称失败
				AlertToast.showAlert(this, getString(R.string.sys_settings_name_fail));
				break;
			// Event 11 rebuilds the list. A pending retry for this sn ends, with a toast only when
			// last_err is ULGE_BAD_PASSWORD.
			case 11:
			{
				showAllDevs();

				if (dev != null && is_try_login && dev != null && dev.sn == try_login_dev_sn) {
					if (dev.last_err == CLib.ULGE_BAD_PASSWORD)
						AlertToast.showAlert(this, getString(R.string.v3_modify_pwd_failed));
					is_try_login = false;
					try_login_dev_sn = 0;
				}

			}
				break;
			case 39:
				// 固件更新升级进度
				if(err_no >= 100){
					AlertToast.showAlert(this, getString(R.string.v3_upgrate_ok));
					if (dev != null) {
						dev.upInfo.resetStatus();
					}
				}
				showAllDevs();
				break;
			case 1261:
				// 当板子与子设备匹配错误
				Intent intentToEditInfo = new Intent(WujiaListActivity.this, SmartSocketEditInfoActivity.class);
				intentToEditInfo.putExtra("dev_handle", obj_handle);
				intentToEditInfo.putExtra("isFromControlerBar", true);
				startActivity(intentToEditInfo);
				AlertToast.showAlertCenter(getBaseContext(), getString(R.string.v3_board_unmatch));
				break;
		}

	}

	/**
	 * Shows the swipe guide only the first time ever, because the guided sign is stored before the
	 * guide is shown. getChildView calls it for every isWujia row, but only the first call passes.
	 * The status bar falls back to 24 dp when reported as 0. Example: status bar 72, banner 540
	 * and title 144 give a highlight from 756 to 972 for a 216 px row, with a tip height of 324.
	 * Closing the guide toggles the row's swipe actions.
	 */
	private void showLeftSlideGuide() {
		if (airplug_adapter != null) {
			if (!ConfigUtils.getGuidedSign("com.guide.list_slide")) {
				ConfigUtils.setGuidedSign("com.guide.list_slide", true);
				String tips = getString(R.string.guide_list_slide);
				featureGuideUtils = new NewFeatureGuideUtils(this);
				featureGuideUtils.setShown(true);

				int statuBarHeight = ScreenUtil.getStatusBarHeight(getBaseContext());
				if (statuBarHeight == 0) {
					statuBarHeight = ScreenUtil.dp2px(getBaseContext(), 24);
				}

				int itemHeight = (int) getItemHeight();
				int listPostion = statuBarHeight + getRealListPosition();

				list_air_plug.setSelection(list_air_plug.getTop());
				featureGuideUtils.setHightLightArea(listPostion, listPostion + itemHeight, width, (int) (itemHeight * 1.5f),
						R.drawable.img_guide_finger, tips);
				featureGuideUtils.display(new Runnable() {
					@Override
					public void run() {
						if (list_air_plug.isSwiped()) {
							hideItemExtraContent();
						} else {
							showItemExtraContent();
						}
					}
				});
			}
		}

	}
	
	/**
	 * True while the guide is on screen, and also in isWujia mode before the guide has ever been
	 * shown. The auto jump, the upgrade prompt and the RF reminder all wait on it.
	 */
	private boolean isSlideGuideShown() {
		return (ConfigUtils.isWujia() && !ConfigUtils.getGuidedSign("com.guide.list_slide")) || (featureGuideUtils != null && featureGuideUtils.isShown());
	}

	/**
	 * 处理只有一个插排的 直接跳转到控制面板
	 * @param user
	 */
	private void autoToControlBoard(UserInfo user) {
		if (user != null && !isJumpingToControlBoard && !isSlideGuideShown()
				&& ConfigUtils.is_support_auto_jump && user.dev != null && user.getMasterDeviceInfo() != null) {
			final DevInfo dev_longin =  user.getMasterDeviceInfo();
			if (ShareData.getDevTypeCallback().isSupportDev(dev_longin.sub_type, dev_longin.ext_type)) {
				showAllDevs();
				if (is_onlyone_first && (sql_users != null && sql_users.size() == 1) && dev_longin.is_online && dev_longin.sub_type != 30 && (upgradeDialog == null || !upgradeDialog.isShowing())) {
					isJumpingToControlBoard = true;
					// Upgrade prompts are blocked during the one-second delay; onResume re-enables
					// them when the user comes back.
					isCanshowUpgrade = false;
					AlertToast.showAlert(getBaseContext(), getString(R.string.v3_list_to_control_board));
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							Bundle b = new Bundle();
							b.putInt("handle", dev_longin.handle);
							ShareData.getDevTypeCallback().gotoControlPage(dev_longin.sub_type, dev_longin.ext_type, WujiaListActivity.this, b);
							isJumpingToControlBoard = false;
							is_onlyone_first = false;
						}
					}, 1000);
				}
			}

		}
	}

	/**
	 * getGroupView uses only the no-argument constructor, as a tag marker on the list_empty
	 * layout, so group rows show no title. The ViewGroup constructor builds its own text bar, and
	 * initHolderView binds to an existing layout.
	 */
	public class GroupViewHolder {
		public View bar;
		public TextView tabText;
		public ImageView tabImg;

		public GroupViewHolder() {
		}

		public GroupViewHolder(ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.list_empty, parent, false);
			bar = linearLayout;

			tabText = new TextView(parent.getContext());
			ViewGroup.LayoutParams lp = bar.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.FILL_PARENT;
			lp.height = getResources().getDimensionPixelSize(R.dimen.control_sunb_small);
			bar.setLayoutParams(lp);
			if (ConfigUtils.airplug_vendorid == "kxm") {
				bar.setBackgroundColor(getResources().getColor(R.color.transparent));
			} else {
				bar.setBackgroundColor(getResources().getColor(R.color.smoke_white));
			}
			linearLayout.addView(tabText, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			tabText.setGravity(Gravity.CENTER_VERTICAL);
			tabText.setTextColor(getResources().getColor(R.color.gray_black));
			tabText.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_big), 0, 0, 0);
		}

		public void initHolderTitle(String title) {
			tabText.setText(title);
		}

		public void initHolderView(View parent) {
			tabText = (TextView) parent.findViewById(R.id.txt_tab);
			tabImg = (ImageView) parent.findViewById(R.id.img_tab);
			bar = parent;
		}
	}

	/**
	 * Every RATE constant is a fraction of itemHeight. Example: at itemHeight 216 the icon is 140
	 * px square with 36 px side margins, and each swipe slot is 259 px wide.
	 */
	public class ChildViewHolder {
		private static final float IMG_RATE = 0.65f;
		private static final float TOP_PADDING_RATE = 0.25f;
		private static final float TITLE_TEXT_RATE = 0.233f;
		private static final float DESC_TEXT_RATE = 0.183f;
		private static final float BOTTOM_PADDING_RATE = 0.25f;

		private static final float IMG_LEFT_MARGIN_RATE = 0.167f;
		private static final float IMG_RIGHT_MARGIN_RATE = 0.167f;
		
		//左滑部分
		private static final float SLIDE_IMG_TOP_MARIN_RATE = 0.15f;
		private static final float SLIDE_IMG_BOTTOM_MARIN_RATE = 0.03f;
		private static final float SLIDE_TEXT_SIZE = 0.14f;
		private static final float SLIDE_IMG_WIDTH_RATE = 0.5f;
		private static final float DEL_WIDTH_RATE = 1.2f;

		private static final float BUTTON_ARROW_AREA_RATE = 0.575f;
		private static final float BUTTON_ARROW_RATE = 0.25f;

		private static final float BUTTON_RATE = 0.40f;
		private static final float BUTTON_RIGHT_MARGIN_RATE = 0.167f;

		// 更新相关
		private static final float TAB_IMG_HW_RATE = 0.68f;
		private static final float TAB_IMG_HEIGHT_RATE = 0.2f;

		public BaseButton image;
		public TextView title;
		public ImageView upgradeTab;
		public ImageView upgradeClicker;
		public TextView txt_desp_line2;
		public TextView txt_desp_line3;
		public TextView txt_extra_desp;
		public ImageButton btn_long_click;
		public Button btn_long_click_area;
		public View bar;
		public View divider;
		private int groupIndex;
		private int childIndex;
		private float itemHeight;
		
		//左滑
		public RelativeLayout rightImgContainer1;
		public RelativeLayout rightImgContainer2;
		public RelativeLayout rightImgContainer3;
		public ImageView rightImg1;
		public ImageView rightImg2;
		public ImageView rightImg3;
		public TextView rightText1;
		public TextView rightText2;
		public TextView rightText3;
		
		/**
		 * Flat list position of this row: 1 for the banner header, plus each earlier group's
		 * children and its group row, plus childIndex + 1. Example: group sizes 3 and 2,
		 * groupIndex 1, childIndex 0: 1 + 4 = 5, then 5 + 1 = 6.
		 */
		private int getListPos() {
			int index = 1;
			for(int i = 0; i < groupIndex; i++) {
				index += childData.get(i).size() + 1;
			}
			return index + (childIndex + 1);
		}
		/**
		 * Returns the master device, or builds a fresh DevInfo from the account's local fields for
		 * scan placeholders and accounts with no master device. A non-numeric username gives sn 0.
		 * A sub_type or ext_type of 255 is replaced by the local value when that value is not 255.
		 */
		private DevInfo getDev() {
			UserInfo userInfo = childData.get(groupIndex).get(childIndex);
			DevInfo dev_child;
			if(userInfo == null) {
				dev_child = null;
			}else {
				dev_child = userInfo.getMasterDeviceInfo();
				if(dev_child == null) {
					dev_child = new DevInfo();
					dev_child.name = userInfo.username;
					dev_child.nickname = userInfo.local_nickname;
					dev_child.password = userInfo.password;
					dev_child.sub_type = userInfo.local_devtype;
					dev_child.ext_type = userInfo.local_devExtType;
					try {
						dev_child.sn = Long.valueOf(userInfo.username);
					} catch (NumberFormatException e) {
						dev_child.sn = 0;
					}

					dev_child.is_login = userInfo.is_login;
					dev_child.last_err = userInfo.last_err;
				}
				if (dev_child.sub_type == 255 && userInfo.local_devtype != 255) {
					dev_child.sub_type = userInfo.local_devtype;
				}

				if (dev_child.ext_type == 255 && userInfo.local_devExtType != 255) {
					dev_child.ext_type = userInfo.local_devExtType;
				}
			}
			return dev_child;
		}
		/**
		 * The click is ignored while a row is swiped or a jump is pending, and refused while an
		 * upgrade status is 1 or more. Scan rows open the add page. The device class may handle
		 * the click itself. Slaves go to the control page when online with obj_status 2, open the
		 * edit dialog when online with obj_status 0, and otherwise show their status text. Other
		 * devices go to the control page when online, and open the password dialog after a bad
		 * password.
		 */
		public void setBarClickNormal() {
			// The DevInfo is captured when the listener is set, so a rebuilt row must call this
			// again to act on fresh data.
			final DevInfo dev = getDev();
			if(dev != null) {
				bar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (list_air_plug.isSwiped() || isJumpingToControlBoard) {
							return;
						}
						if (dev.upInfo != null && dev.upInfo.getCurrentStatus() >= 1) {
							AlertToast.showAlert(getBaseContext(), getString(R.string.v3_is_upgrating));
							return;
						}
						if (groupData.get(groupIndex).equals(getString(R.string.slave_lan_scan))) {
							addScanDev(dev);
						} else {
							WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
							if (wuDev == null) {
								AlertToast.showAlert(getBaseContext(), getString(R.string.unkown_type_state));
								return;
							} else if (wuDev.itemClickAction(WujiaListActivity.this, dev)) {
								return;
							}

							if (dev.is_slave) {
								if (dev.is_online && dev.obj_status == 2) {
									Bundle b = new Bundle();
									b.putInt("handle", dev.handle);
									ShareData.getDevTypeCallback().gotoControlPage(dev.sub_type, dev.ext_type, WujiaListActivity.this, b);
								} else if (dev.is_online && dev.obj_status == 0) {
									onClickEditImg(dev);
								} else {
									AlertToast.showAlert(getBaseContext(), ShareData.getDevTypeCallback().getDevDescText(getBaseContext(), dev));
								}
							} else {
								if (dev.is_online) {
									Bundle b = new Bundle();
									b.putInt("handle", dev.handle);
									ShareData.getDevTypeCallback().gotoControlPage(dev.sub_type, dev.ext_type, WujiaListActivity.this, b);
								} else if (!dev.is_slave && dev.last_err == CLib.ULGE_BAD_PASSWORD) {
									changePwd(dev);
								} else {
									AlertToast.showAlert(getBaseContext(), ShareData.getDevTypeCallback().getDevDescText(getBaseContext(), dev));
								}
							}
						}
					}
				});
			}
		}
		/**
		 * The info button opens the long-press dialog unless a jump is pending or the upgrade
		 * status is 3 or more. The row click already refuses status 1 and above.
		 */
		public void setInfoImgClick() {
			final DevInfo dev = getDev();
			if(dev != null) {
				btn_long_click.setClickable(true);
				btn_long_click.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isJumpingToControlBoard == false) {
							if (dev.upInfo != null && dev.upInfo.getCurrentStatus() >= 3) {
								AlertToast.showAlert(getBaseContext(), getString(R.string.v3_is_upgrating));
							} else {
								onLongClickAPlug(dev);
							}
						}
					}
				});
			}
		}
		/**
		 * The arrow area toggles the swipe: it closes an open swipe and otherwise reveals the
		 * actions.
		 */
		public void setArrowSlideClick() {
			btn_long_click_area.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (list_air_plug.isSwiped()) {
						list_air_plug.cancelSwipe();
					} else {
						list_air_plug.showRight();
					}
				}
			});
		}
		public void initHolderView(View parent) {
			this.image = (BaseButton) parent.findViewById(R.id.img_list_defualt);
			this.title = (TextView) parent.findViewById(R.id.txt_list_defualt_desp1);
			this.upgradeTab = (ImageView) parent.findViewById(R.id.tab);
			this.upgradeClicker = (ImageView) parent.findViewById(R.id.tab_clicker);
			this.txt_desp_line2 = (TextView) parent.findViewById(R.id.txt_list_defualt_desp2);
			this.txt_desp_line3 = (TextView) parent.findViewById(R.id.txt_list_defualt_desp3);
			this.txt_extra_desp = (TextView) parent.findViewById(R.id.txt_list_extra_desp);
			this.btn_long_click = (ImageButton) parent.findViewById(R.id.ib_air_plug_list_item_lc);
			this.btn_long_click_area = (Button) parent.findViewById(R.id.right_arrow_click_area);
			this.divider = parent.findViewById(R.id.top_divider);
			
			this.rightImgContainer1 = (RelativeLayout) parent.findViewById(R.id.slide_img1_container);
			this.rightImgContainer2 = (RelativeLayout) parent.findViewById(R.id.slide_img2_container);
			this.rightImgContainer3 = (RelativeLayout) parent.findViewById(R.id.slide_img3_container);
			this.rightImg1 = (ImageView) parent.findViewById(R.id.slide_img1);
			this.rightImg2 = (ImageView) parent.findViewById(R.id.slide_img2);
			this.rightImg3 = (ImageView) parent.findViewById(R.id.slide_img3);
			this.rightText1 = (TextView) parent.findViewById(R.id.slide_text1);
			this.rightText2 = (TextView) parent.findViewById(R.id.slide_text2);
			this.rightText3 = (TextView) parent.findViewById(R.id.slide_text3);
			this.bar = parent.findViewById(R.id.rel_list_defualt);
		}
		/**
		 * Must run before getDev, getListPos or the click setters, since they all read these
		 * indices.
		 */
		public void setData(int gidx, int cidx) {
			groupIndex = gidx;
			childIndex = cidx;
		}
		/**
		 * 设置列表项各控件的尺寸和位置
		 */
		public void setLayout(View listChildView, boolean scan) {
			getActivitySize();
			ScreenUtil.initTextSizeTable(WujiaListActivity.this);
			itemHeight = getItemHeight();
			float titlePx;
			float descPx;
			titlePx = itemHeight * 0.29125f;
			descPx = itemHeight * 0.22874999f;
			float titleSp = ScreenUtil.getTextSp((int) titlePx);
			float descSP = ScreenUtil.getTextSp((int) descPx);

			float titlePaddingTop = itemHeight * 0.19175f;
			float descPaddingBottom = itemHeight * 0.20425001f;
			AbsListView.LayoutParams itemLayoutParam = (AbsListView.LayoutParams) listChildView.getLayoutParams();
			if (itemLayoutParam == null) {
				itemLayoutParam = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) itemHeight);
			} else {
				itemLayoutParam.height = (int) itemHeight;
				// The row's own width is WRAP_CONTENT, while the inner bar gets the full activity
				// width.
				itemLayoutParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			listChildView.setLayoutParams(itemLayoutParam);// 设置length

			LinearLayout.LayoutParams barParam = (LinearLayout.LayoutParams) bar.getLayoutParams();
			barParam.height = ViewGroup.LayoutParams.MATCH_PARENT;// 设置length
			barParam.width = width;// 设置length

			bar.setLayoutParams(barParam);

			RelativeLayout.LayoutParams viewLparam = (RelativeLayout.LayoutParams) image.getLayoutParams();
			viewLparam.height = (int) (itemHeight * IMG_RATE);
			viewLparam.width = viewLparam.height;
			viewLparam.leftMargin = (int) (itemHeight * IMG_LEFT_MARGIN_RATE);
			viewLparam.rightMargin = (int) (itemHeight * IMG_RIGHT_MARGIN_RATE);
			viewLparam.addRule(RelativeLayout.CENTER_VERTICAL);
			image.setLayoutParams(viewLparam);

			divider.setVisibility(View.VISIBLE);
			image.setShape(3);
			image.setStyle(2);
			image.setClickable(false);

			RelativeLayout.LayoutParams viewLparam1 = (RelativeLayout.LayoutParams) title.getLayoutParams();
			viewLparam1.addRule(RelativeLayout.RIGHT_OF, R.id.img_list_defualt);
			viewLparam1.topMargin = (int) titlePaddingTop;
			title.setLayoutParams(viewLparam1);
			title.setTextSize(titleSp);

			RelativeLayout.LayoutParams viewLparam2 = (RelativeLayout.LayoutParams) upgradeTab.getLayoutParams();
			if (viewLparam2.width == ViewGroup.LayoutParams.FILL_PARENT) {
				viewLparam2.height = (int) (itemHeight * TAB_IMG_HEIGHT_RATE);
				viewLparam2.width = (int) ((viewLparam2.height / TAB_IMG_HW_RATE));
				viewLparam2.leftMargin = (int) ((viewLparam2.height * 0.2f));
				viewLparam2.bottomMargin = (int) (titlePx * 0.2f);// 设置bottom 到 title的间距
				upgradeTab.setLayoutParams(viewLparam2);
				upgradeTab.setImageResource(R.drawable.update_tab);
			}

			RelativeLayout.LayoutParams viewLparam3 = (RelativeLayout.LayoutParams) upgradeClicker.getLayoutParams();
			viewLparam3.height = (int) (itemHeight * TAB_IMG_HEIGHT_RATE * 2);
			viewLparam3.width = (int) ((viewLparam3.height / TAB_IMG_HW_RATE) * 2);
			viewLparam3.leftMargin = (int) ((viewLparam3.height * 0.2f));
			viewLparam3.bottomMargin = (int) (titlePx * 0.2f);// 设置bottom 到 title的间距
			upgradeClicker.setLayoutParams(viewLparam3);

			if (scan) {
				RelativeLayout.LayoutParams viewLparam4 = (RelativeLayout.LayoutParams) txt_desp_line2.getLayoutParams();
				viewLparam4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				viewLparam4.addRule(RelativeLayout.ALIGN_LEFT, R.id.txt_list_defualt_desp1);
				viewLparam4.bottomMargin = (int) (descPaddingBottom);
				txt_desp_line2.setLayoutParams(viewLparam4);
				txt_desp_line2.setTextSize(descSP);
			} else {
				RelativeLayout.LayoutParams viewLparam4 = (RelativeLayout.LayoutParams) txt_desp_line3.getLayoutParams();
				viewLparam4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				viewLparam4.addRule(RelativeLayout.ALIGN_LEFT, R.id.txt_list_defualt_desp1);
				viewLparam4.bottomMargin = (int) (descPaddingBottom);
				txt_desp_line3.setLayoutParams(viewLparam4);
				txt_desp_line3.setTextSize(descSP);
			}

			// With isWujia off, the info button spans the row height, the swipe width is 0 and no
			// swipe actions appear. With isWujia on, the swipe width is one slot per set action
			// bit, for example 259 × 3 = 777 px for three actions, and 0 for an offline
			// WuKongRcPanelDev or an unknown type.
			if (!Config.getInstance(WujiaListActivity.this).isWujia()) {
				int padding = (int) (itemHeight * IMG_RIGHT_MARGIN_RATE);
				RelativeLayout.LayoutParams viewLparam4 = (RelativeLayout.LayoutParams) btn_long_click.getLayoutParams();
				viewLparam4.height = (int) (itemHeight);
				viewLparam4.width = (int) (itemHeight * BUTTON_RATE) + padding * 2;
				btn_long_click.setLayoutParams(viewLparam4);
				btn_long_click.setPadding(padding, 0, padding, 0);
				list_air_plug.setSlideWidth(getListPos(), 0);
			} else {
				RelativeLayout.LayoutParams viewLparam4 = (RelativeLayout.LayoutParams) btn_long_click.getLayoutParams();
				viewLparam4.height = (int) (itemHeight * BUTTON_ARROW_RATE);
				viewLparam4.width = viewLparam4.height;
				viewLparam4.rightMargin = (int) (itemHeight * IMG_RIGHT_MARGIN_RATE);
				btn_long_click.setLayoutParams(viewLparam4);
				
				RelativeLayout.LayoutParams viewLparam5 = (RelativeLayout.LayoutParams) btn_long_click_area.getLayoutParams();
				viewLparam5.height = (int) (itemHeight);
				viewLparam5.width = (int) (viewLparam5.height * BUTTON_ARROW_AREA_RATE);
				btn_long_click_area.setLayoutParams(viewLparam5);
				
				LinearLayout.LayoutParams viewLparam11 = (LinearLayout.LayoutParams) rightImgContainer1.getLayoutParams();
				viewLparam11.width = (int) (itemHeight * DEL_WIDTH_RATE);
				rightImgContainer1.setLayoutParams(viewLparam11);
				RelativeLayout.LayoutParams rParam = (RelativeLayout.LayoutParams) rightImg1.getLayoutParams();
				rParam.width = (int) (itemHeight * SLIDE_IMG_WIDTH_RATE);
				rParam.height = rParam.width;
				rParam.topMargin = (int) (itemHeight * SLIDE_IMG_TOP_MARIN_RATE);
				rParam.bottomMargin = (int) (itemHeight * SLIDE_IMG_BOTTOM_MARIN_RATE);
				rightImg1.setLayoutParams(rParam);
				int sp = ScreenUtil.px2sp(WujiaListActivity.this, (itemHeight * SLIDE_TEXT_SIZE));
				rightText1.setTextSize(sp);// 适配
				
				LinearLayout.LayoutParams viewLparam12 = (LinearLayout.LayoutParams) rightImgContainer2.getLayoutParams();
				viewLparam12.width = (int) (itemHeight * DEL_WIDTH_RATE);
				rightImgContainer2.setLayoutParams(viewLparam12);
				RelativeLayout.LayoutParams rParam1= (RelativeLayout.LayoutParams) rightImg2.getLayoutParams();
				rParam1.width = (int) (itemHeight * SLIDE_IMG_WIDTH_RATE);
				rParam1.height = rParam1.width;
				rParam1.topMargin = (int) (itemHeight * SLIDE_IMG_TOP_MARIN_RATE);
				rParam1.bottomMargin = (int) (itemHeight * SLIDE_IMG_BOTTOM_MARIN_RATE);
				rightImg2.setLayoutParams(rParam1);
				sp = ScreenUtil.px2sp(WujiaListActivity.this, (itemHeight * SLIDE_TEXT_SIZE));
				rightText2.setTextSize(sp);// 适配
				
				LinearLayout.LayoutParams viewLparam13 = (LinearLayout.LayoutParams) rightImgContainer3.getLayoutParams();
				viewLparam13.width = (int) (itemHeight * DEL_WIDTH_RATE);
				rightImgContainer3.setLayoutParams(viewLparam13);
				RelativeLayout.LayoutParams rParam2= (RelativeLayout.LayoutParams) rightImg3.getLayoutParams();
				rParam2.width = (int) (itemHeight * SLIDE_IMG_WIDTH_RATE);
				rParam2.height = rParam2.width;
				rParam2.topMargin = (int) (itemHeight * SLIDE_IMG_TOP_MARIN_RATE);
				rParam2.bottomMargin = (int) (itemHeight * SLIDE_IMG_BOTTOM_MARIN_RATE);
				rightImg3.setLayoutParams(rParam2);
				sp = ScreenUtil.px2sp(WujiaListActivity.this, (itemHeight * SLIDE_TEXT_SIZE));
				rightText3.setTextSize(sp);// 适配
				
				DevInfo dev = getDev();
				if(dev != null) {
					WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
					if(wuDev != null) {
						if(wuDev instanceof WuKongRcPanelDev && !dev.is_online) {
							list_air_plug.setSlideWidth(getListPos(), 0);
						}else {
							BitSet actionBitsets = wuDev.getSlideActions(dev);
							list_air_plug.setSlideWidth(getListPos(), (int) (itemHeight * DEL_WIDTH_RATE) * actionBitsets.cardinality());
						}
					}else {
						list_air_plug.setSlideWidth(getListPos(), 0);
					}
				}else {
					list_air_plug.setSlideWidth(getListPos(), 0);
				}
			}
		}
		/**
		 * Action bits 0 to 5 map by index to the drawables below. They are read from bit 5
		 * downwards, so the highest action goes to container 3, the next to container 2 and the
		 * third to container 1. Example: bits {0, 2, 5} give delete, power, upgrade. Actions 0 to
		 * 2 get their colours and label here; actions 3 to 5 only get their icon.
		 */
		public void setSlideImges(DevInfo devInfo) {
			WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(devInfo);
			if(wuDev != null) {
				BitSet actionBitsets = wuDev.getSlideActions(devInfo);
				int[] drawbles = {
						R.drawable.list_slide_upgrade,
						R.drawable.list_slide_edit,
						R.drawable.list_slide_power,
						R.drawable.air_plug_phone_set_name,
						R.drawable.air_plug_phone_set_pwd, 
						R.drawable.air_plug_list_del_dev
				};
				int[] iconRids = new int[actionBitsets.cardinality()];
				int[] actions = new int[actionBitsets.cardinality()];
				int c = 0;
				for (int i = 5; i >= 0; i--) {
					if (actionBitsets.get(i)) {
						iconRids[c] = drawbles[i];
						actions[c] = i;
						c++;
					}
				}
				
				rightImgContainer1.setVisibility(View.GONE);
				rightImgContainer2.setVisibility(View.GONE);
				rightImgContainer3.setVisibility(View.GONE);
				
				for(int i = 0; i < actions.length; i++) {
					ImageView iv = null;
					RelativeLayout container = null;
					TextView tv = null;
					if(i == 0) {
						iv = rightImg3;
						tv = rightText3;
						container = rightImgContainer3;
					}else if(i == 1) {
						iv = rightImg2;
						tv = rightText2;
						container = rightImgContainer2;
					}else if(i == 2) {
						iv = rightImg1;
						tv = rightText1;
						container = rightImgContainer1;
					}
					iv.setBackgroundColor(getResources().getColor(R.color.transparent));
					iv.clearColorFilter();
					container.setVisibility(View.VISIBLE);
					iv.setImageResource(iconRids[i]);
					if(actions[i] == 1) {
						container.setBackgroundColor(getResources().getColor(R.color.list_slide_img1));
						iv.setColorFilter(getResources().getColor(R.color.list_slide_upgrade));
						tv.setTextColor(getResources().getColor(R.color.list_slide_upgrade));
						tv.setText(getString(R.string.common_edit));
					}else if(actions[i] == 2) {
						tv.setTextColor(getResources().getColor(R.color.white));
						// Power stat 0 shows the off colour and label, 1 the on colour and label,
						// and any other value the on colour with a neutral label.
						int powerStat = wuDev.getPowerStat(devInfo);
						if(powerStat == 0) {
							container.setBackgroundColor(getResources().getColor(R.color.list_slide_power_off));
							tv.setText(getString(R.string.timer_poweroff));
						}else if(powerStat == 1) {
							container.setBackgroundColor(getResources().getColor(R.color.list_slide_power_on));
							tv.setText(getString(R.string.timer_poweron));
						}else {
							container.setBackgroundColor(getResources().getColor(R.color.list_slide_power_on));
							tv.setText(getString(R.string.timer_power));
						}
					}else if(actions[i] == 0) {
						container.setBackgroundColor(getResources().getColor(R.color.list_slide_img1));
						iv.setColorFilter(getResources().getColor(R.color.list_slide_upgrade));
						tv.setTextColor(getResources().getColor(R.color.list_slide_upgrade));
						tv.setText(getString(R.string.common_upgrade));
					}
					setSlideCallback(container, actions[i], devInfo);
				}
			}
		}
		
		/**
		 * Maps an action index to its handler. An unknown index leaves the view unclickable.
		 */
		private void setSlideCallback(View iv, int action, final DevInfo devInfo) {
			switch (action) {
			case 0://升级
				setUpgradeCallback(iv, devInfo);
				break;
			case 1://编辑
				setEditCallback(iv, devInfo);
				break;
			case 2://开关插排
				setPowerback(iv, devInfo);
				break;
			case 3://修改插排名称
				setRenameCallback(iv, devInfo);
				break;
			case 4://修改插排密码
				setModPwdCallback(iv, devInfo);
				break;
			case 5://删除插排
				setDelCallback(iv, devInfo);
				break;
			default:
				iv.setClickable(false);
				break;
				
			}
		}
		
		private void setUpgradeCallback(View iv, final DevInfo devInfo) {
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each swipe action closes the swipe before acting, so the row is back in
					// place when any dialog opens.
					list_air_plug.cancelSwipe();
					devInfo.upInfo.setDownLoadCallbackHandler(showUpgradeHandler);
					devInfo.upInfo.download();
				}
			});
		}
		private void setEditCallback(View iv, final DevInfo devInfo) {
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					list_air_plug.cancelSwipe();
					onClickEditImg(devInfo);
				}
			});
		}
		/**
		 * Passes powerStat != 0 to setPower: stat 1 or 2 passes true, stat 0 passes false. The
		 * sound effect follows the same value except for stat 2, which always plays with true.
		 */
		private void setPowerback(final View iv, final DevInfo devInfo) {
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(devInfo);
					if(wuDev!=null) {
						list_air_plug.cancelSwipe();
						int powerStat = wuDev.getPowerStat(devInfo);
						wuDev.setPower(devInfo, powerStat != 0);
						if(powerStat != 2) {
							if(wuDev instanceof WunengDev || wuDev instanceof LedeLightDev || wuDev instanceof RFLightDev) {
								wuDev.setPowerEffect(eplugSoundUtls, powerStat != 0);
							}else {
								wuDev.setPowerEffect(soundUtls, powerStat != 0);
							}
						}else {
							wuDev.setPowerEffect(soundUtls, true);
						}
					}else {
						return;
					}
				}
			});
		}
		private void setRenameCallback(View iv, final DevInfo devInfo) {
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					list_air_plug.cancelSwipe();
					modName(devInfo);
				}
			});
		}
		private void setModPwdCallback(View iv, final DevInfo devInfo) {
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					list_air_plug.cancelSwipe();
					changePwdActivity(devInfo);
				}
			});
		}
		private void setDelCallback(View iv, final DevInfo devInfo) {
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					list_air_plug.cancelSwipe();
					delDev(devInfo);
				}
			});
		}

	}

	/**
	 * An empty data set is shown as one group whose view is the banner's empty display.
	 * isEmptyList changes only in getGroupCount, so the other methods assume the list called that
	 * first.
	 */
	public class ExpandAdapter extends BaseExpandableListAdapter {

		private boolean isEmptyList;
		public boolean isNotified = false;

		public ExpandAdapter(Context context) {
		}

		public boolean isEmpty() {
			return isEmptyList;
		}

		/**
		 * Window size info is filled in if it is still unset, before the banner builds the empty
		 * view; tapping that view opens the smart config page for this handle.
		 */
		private View initEmptyView() {
			SystemInfo info = SystemInfo.getInstance();
			if (info.containerHeight <= 0) {
				info.initWindowSizeInfo(Layout_content);
			}
			return bannerView.buildEmptyDispalyView(list_air_plug, getString(R.string.v3_list_no_aplug), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UIHelper.showSmartConfigPage(WujiaListActivity.this, handle);
				}
			});
		}

		@Override
		public int getGroupCount() {
			int counte = groupData.size();
			if (counte > 0) {
				isEmptyList = false;
			} else {
				counte = 1;
				isEmptyList = true;
			}
			return counte;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if (isEmptyList) {
				return 0;
			}
			return childData.get(groupPosition).size();
		}

		@Override
		public String getGroup(int groupPosition) {
			if (isEmptyList) {
				return null;
			}

			return groupData.get(groupPosition);
		}

		@Override
		public UserInfo getChild(int groupPosition, int childPosition) {
			if (isEmptyList) {
				return null;
			}
			return childData.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (isEmptyList) {
				return initEmptyView();
			} else {
				GroupViewHolder groupViewHolder;
				// A recycled view is reused only when its tag is a GroupViewHolder; anything else
				// gets a new list_empty layout.
				if (convertView != null) {
					Object obj = convertView.getTag();
					if (obj != null && obj instanceof GroupViewHolder) {
						groupViewHolder = (GroupViewHolder) convertView.getTag();
						return convertView;
					}
				}
				groupViewHolder = new GroupViewHolder();
				convertView = getLayout(R.layout.list_empty);
				convertView.setTag(groupViewHolder);
				return convertView;
			}
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder holder;
			// 优化版
			if (convertView == null) {
				holder = new ChildViewHolder();
				convertView = getLayout(R.layout.dev_list_item);
				holder.initHolderView(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}

			if (ConfigUtils.airplug_vendorid == "kxm") {
				holder.bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_kochem_click_style));
			} else {
				AppStyleManager.setListItemClickSelectorStyle(WujiaListActivity.this, holder.bar);
			}

			// Indices are set before getDev, because getDev reads them.
			holder.setData(groupPosition, childPosition);
			UserInfo user = childData.get(groupPosition).get(childPosition);
			DevInfo dev_child = holder.getDev();

			if (getGroup(groupPosition).equals(getString(R.string.slave_lan_scan))) {
				holder.txt_desp_line2.setVisibility(View.VISIBLE);
				holder.rightImgContainer1.setVisibility(View.GONE);
				holder.rightImgContainer2.setVisibility(View.GONE);
				holder.rightImgContainer3.setVisibility(View.GONE);
				holder.txt_desp_line3.setVisibility(View.GONE);
				holder.upgradeTab.setVisibility(View.GONE);
				holder.upgradeClicker.setVisibility(View.GONE);
				holder.btn_long_click_area.setVisibility(View.GONE);

				if (Config.getInstance(WujiaListActivity.this).isWujia()) {
					holder.btn_long_click.setVisibility(View.VISIBLE);
					Drawable rightImgDrawable = getResources().getDrawable(R.drawable.air_plug_led_expland);
					rightImgDrawable.setColorFilter(main_color, PorterDuff.Mode.SRC_ATOP);
					holder.btn_long_click.setImageDrawable(rightImgDrawable);
				} else {
					holder.btn_long_click.setVisibility(View.VISIBLE);
					Drawable rightImgGray = getResources().getDrawable(R.drawable.dev_list_righ_btn_dis);
					holder.btn_long_click.setImageDrawable(rightImgGray);
					holder.btn_long_click.setClickable(false);
				}

				holder.setLayout(convertView, true);

				holder.image.setColor(getResources().getColor(R.color.read_gray));

				holder.title.setText(MyUtils.formatSnShow ( dev_child.sn));
				holder.txt_desp_line2.setText(getString(R.string.slave_type) + getString(ShareData.getDevTypeCallback().getScanTextRid(dev_child)));

				int icon_id = ShareData.getDevTypeCallback().getDevIcon(dev_child);
				if (icon_id != 0) {
					holder.image.setImageRid(icon_id);
				} else {
					holder.image.setImageRid(R.drawable.device_unknown);
				}

				holder.setBarClickNormal();
			} else {
				holder.txt_desp_line2.setVisibility(View.GONE);
				holder.txt_desp_line3.setVisibility(View.VISIBLE);
				if (!Config.getInstance(WujiaListActivity.this).isWujia()) {
					holder.rightImgContainer1.setVisibility(View.GONE);
					holder.rightImgContainer2.setVisibility(View.GONE);
					holder.rightImgContainer3.setVisibility(View.GONE);
					holder.btn_long_click_area.setVisibility(View.GONE);
					holder.btn_long_click.setVisibility(View.VISIBLE);
					Drawable rightImgDrawable = getResources().getDrawable(R.drawable.dev_list_righ_btn);

					// With isWujia off, an online device whose upgrade status is 0 gets the
					// alert-style info button.
					if (dev_child.upInfo != null) {
						if (dev_child.is_online && dev_child.upInfo.getCurrentStatus() == 0) {
							holder.btn_long_click.setImageDrawable(getResources().getDrawable(R.drawable.dev_list_righ_btn_alert));
						} else {
							holder.btn_long_click.setImageDrawable(rightImgDrawable);
						}
					}
					holder.setInfoImgClick();
				} else {
					// With isWujia on, the swipe guide may be shown, and the swipe actions are
					// built before sizing so setLayout can count them.
					showLeftSlideGuide();
					holder.setSlideImges(dev_child);
					holder.btn_long_click.setVisibility(View.VISIBLE);
					holder.btn_long_click_area.setVisibility(View.VISIBLE);
					Drawable rightImgDrawable = getResources().getDrawable(R.drawable.air_plug_led_expland);
					rightImgDrawable.setColorFilter(main_color, PorterDuff.Mode.SRC_ATOP);
					holder.btn_long_click.setBackgroundDrawable(rightImgDrawable);
					holder.setArrowSlideClick();

					// 升级相关初始化
					if (dev_child.upInfo != null) {
						// An online device with an upgrade ready shows the upgrade tab. The first
						// such row, while prompts are enabled, starts a thread that waits one
						// second and sends message 1 to showUpgradeHandler.
						if (dev_child.is_online && dev_child.isUpgradeRead()) {
							if (ConfigUtils.getUpdateAlert() && isShowUpgradeAlert) {
								isShowUpgradeAlert = false;
								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											Thread.sleep(1000);
											Message msg = showUpgradeHandler.obtainMessage();
											msg.what = 1;
											showUpgradeHandler.sendMessage(msg);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}).start();
							}
							holder.upgradeTab.setVisibility(View.VISIBLE);
							holder.upgradeClicker.setVisibility(View.VISIBLE);
							holder.upgradeClicker.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									list_air_plug.showRight();
								}
							});
						} else {
							// Without an upgrade, the tab may be reused for the RF gateway marker;
							// it is hidden only when that does not apply.
							if(!childviewExtraTabInfo(holder, dev_child)) {
								holder.upgradeTab.setVisibility(View.GONE);
								holder.upgradeClicker.setVisibility(View.GONE);
								holder.upgradeClicker.setClickable(false);

							}
						}
					} else {
						holder.upgradeTab.setVisibility(View.GONE);
						holder.upgradeClicker.setVisibility(View.GONE);
						holder.upgradeClicker.setClickable(false);
					}

				}

				holder.setLayout(convertView, false);
				String title = "";
				WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev_child);
				if(wuDev!=null) {
					int categoryColor = wuDev.getCategoryColor(WujiaListActivity.this);
					holder.image.setColors(categoryColor, categoryColor);
					title = wuDev.getDevListItemTitle(getBaseContext(), dev_child, user);
				}
				holder.title.setText(title);
				SpannableStringBuilder stateText = ShareData.getDevTypeCallback().getDevDescTextAndColor(WujiaListActivity.this, dev_child);
				if (stateText != null) {
					holder.txt_desp_line3.setText(stateText);
				}

				int icon_id = ShareData.getDevTypeCallback().getDevIcon(dev_child);
				if (icon_id != 0) {
					holder.image.setImageRid(icon_id);
				} else {
					holder.image.setImageRid(R.drawable.device_unknown);
				}

				holder.setBarClickNormal();
				// Row id is groupPosition × 100 + childPosition, so group 1, child 3 gets id 103.
				convertView.setId((groupPosition * 100) + childPosition);

			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Reuses the upgrade tab as the RF gateway new-device marker when an online device reports
		 * unbound slaves, and may show the reminder. The marker is 0.3 × itemHeight tall and five
		 * times as wide, for example 64 by 320 px at 216.
		 */
		private boolean childviewExtraTabInfo(ChildViewHolder holder, DevInfo dev) {
			boolean needShow = false;
			if(dev.is_online && dev.rfGwFoundNotBindSlave()) {
				holder.upgradeTab.setVisibility(View.VISIBLE);
				holder.upgradeTab.setImageResource(R.drawable.rf_gw_found_no_bind_dev);
				ViewGroup.LayoutParams lp = holder.upgradeTab.getLayoutParams();
				lp.height = (int) (getItemHeight() * 0.3);
				lp.width = lp.height * 5;
				holder.upgradeTab.setLayoutParams(lp);
				showRFGWNewDevRemind(dev);
				needShow = true;
			}

			return needShow;
		}

	}
	/**
	 * Static, so once the reminder is answered no further reminders appear in this process, even
	 * in a new instance.
	 */
	private static boolean isGWReminded = false;
	/**
	 * Shows the reminder only if it has not been answered, is not already open, no guide is due
	 * and no upgrade dialog is showing. When getRFGwShowRemind returns null, nothing is shown.
	 * Each button marks it answered; "no show" also stores the preference, and "bind" binds all
	 * slaves.
	 */
	private void showRFGWNewDevRemind(final DevInfo dev) {

		if (!isGWReminded && !isGwRemindShowing && !isSlideGuideShown() && (upgradeDialog == null || !upgradeDialog.isShowing())) {
			LayoutInflater factory = getLayoutInflater();
			View view = factory.inflate(R.layout.pop_tips_upgrade_alert, null, false);
			final CustomSlidDialog remind = CustomSlidDialog.msgDefualtDialog(this);
			remind.setDialogRealHeight(ScreenUtil.dp2px(this, 56) * 5);
			remind.setTitle(null);
			remind.setContentView(view);
			TextView tvBind = (TextView) view.findViewById(R.id.btn_upgrade_alert_start);
			TextView tvLater = (TextView) view.findViewById(R.id.btn_upgrade_alert_wait);
			TextView tvNoShow = (TextView) view.findViewById(R.id.btn_upgrade_alert_noshow);
			TextView txTips = (TextView) view.findViewById(R.id.tx_upgrade_alert_tips);

			String tips = getRFGwShowRemind(dev);
			if (tips != null) {
				txTips.setText(tips);
				tvBind.setText(getString(R.string.rf_gw_bind));
				tvBind.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						remind.dismiss();
						isGWReminded = true;
						if (dev != null)
							dev.bindAllSlave();
					}
				});
				tvLater.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						remind.dismiss();
						isGWReminded = true;
					}
				});
				tvNoShow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						remind.dismiss();
						ConfigUtils.setGwNewDevAlert(true);
						isGWReminded = true;
					}
				});
				remind.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						isGwRemindShowing = false;
					}
				});
				isGwRemindShowing = true;
				remind.show();
			}
		}
	}

	/**
	 * One unbound Slave with a non-empty type name puts the type name in XX and the object name in
	 * YY. quoteReplacement keeps any $ or backslash in them literal. Two or more unbound objects
	 * put the count in XX. Any other case returns null.
	 */
	private String getRFGwShowRemind(DevInfo dev) {
		String desc = null;
		List<Obj> objs = dev.getUnbindObjs();
		if (objs.size() == 1) {
			Obj obj = objs.get(0);
			if (obj instanceof Slave) {
				String name = RFSlaveDev.getDevTypeName(getBaseContext(), (Slave) obj);
				if (!TextUtils.isEmpty(name)) {
					desc = getString(R.string.rf_gw_find_new_single_slave).replaceFirst("XX", Matcher.quoteReplacement(name)).replaceFirst("YY", Matcher.quoteReplacement(obj.getObjName()));
				}
			}
		} else if (objs.size() > 1) {
			desc = getString(R.string.rf_gw_find_new_slave).replaceFirst("XX", String.valueOf(objs.size()));
		}
		return desc;
	}

	/**
	 * Created in onCreate on the main thread, so messages are handled there. Message 1 shows the
	 * upgrade prompt when this activity is current and prompts are allowed, and otherwise defers
	 * it to onResume. Message -1 reports a failed firmware update and rebuilds the list.
	 */
	public class ShowUpgradeHandler extends Handler {// 显示新版本可升级的提示信息

		public ShowUpgradeHandler() {
			super();
		}

		public ShowUpgradeHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Log.Activity.d("AirPlugListActivty----" + ActivityManagement.getInstance().currentActivity());
				if (ActivityManagement.getInstance().currentActivity() == WujiaListActivity.this
						&& isCanshowUpgrade) {
					showUpgradeAlertDialog();
				} else {
					onResumeIsShowUp = true;
				}
			} else if(msg.what == -1) {
				AlertToast.showAlert(WujiaListActivity.this, getString(R.string.htchp_firmware_update_fail));
				showAllDevs();
			}
		}
	}

	/**
	 * The list banner images are loaded only when isWujia is set.
	 */
	private void initLocalListBanner() {
		if (ConfigUtils.isWujia()) {
			bannerView.initBannerImg(language, "true");
		}
	}

	/**
	 * 显示item多余的内容
	 */
	private void showItemExtraContent() {
		// Turns on auto-scroll and reveals the right-hand actions, so the swipe guide demonstrates
		// them.
		list_air_plug.setAutoScrollEnable(true, 800, 40);
		list_air_plug.showRight(0, 0, 2);
	}

	/**
	 * 隐藏item中扩展项内容
	 */
	private void hideItemExtraContent() {
		list_air_plug.hideRight();
	}

	/**
	 * Counts flat positions the same way getListPos does, but stops at the scan group, so the
	 * result is that group's header row. Example: one saved group of 3 followed by the scan group
	 * gives 1 + 4 = 5. Without a scan group it points just past the last group; with isWujia off
	 * it stays 1.
	 */
	private int getFirstScanindex() {
		int index;
		if (!Config.getInstance(this).isWujia()) {
			index = 1;
		} else {
			index = 1;
			for (int i = 0; i < childData.size(); i++) {
				if (groupData.get(i).equals(getString(R.string.slave_lan_scan)))
					break;
				index += childData.get(i).size() + 1;
			}
		}
		return index;
	}

	/**
	 * Shared with rows, dialogs and download callbacks; it is null before onCreate and after
	 * onDestroy.
	 */
	public static ShowUpgradeHandler showUpgradeHandler;

	public int getPhoneUserHandle() {
		return handle;
	}

	public void setPhoneUserHandle(int handle) {
		this.handle = handle;
	}

	/**
	 * Counts online accounts whose upgrade is ready. More than one uses the plural text with the
	 * count; exactly one uses that device's list title; none leaves the layout's own text. The
	 * start button scans sql_users again at click time and downloads for every device that still
	 * qualifies. Both other buttons open the upgrade guide, and "no show" also turns the prompt
	 * off, which getChildView checks.
	 */
	private void showUpgradeAlertDialog() {
		if(isSlideGuideShown()) {
			return;
		}
		DevInfo dev_info = null;
		UserInfo user_info = null;
		int canUpDevNum = 0;
		for (int j = 0; j < sql_users.size(); j++) {
			UserInfo sql_user = sql_users.get(j);
			DevInfo dev = sql_user.getMasterDeviceInfo();
			if (dev != null && dev.upInfo != null && dev.is_online && dev.isUpgradeRead()) {
				canUpDevNum++;
				dev_info = dev;
				user_info = sql_user;
			}
		}
		LayoutInflater factory = LayoutInflater.from(this);
		View view = factory.inflate(R.layout.pop_tips_upgrade_alert, null, false);
		upgradeDialog = CustomSlidDialog.msgDefualtDialog(this);
		upgradeDialog.setDialogRealHeight(ScreenUtil.dp2px(this, 56) * 5);
		upgradeDialog.setTitle(getString(R.string.smart_config_mode_change));
		upgradeDialog.setContentView(view);

		TextView txUpAlert = (TextView) view.findViewById(R.id.tx_upgrade_alert_tips);
		if (canUpDevNum > 1) {
			txUpAlert.setText(getString(R.string.upgrade_alert_tips_n).replace("%@", String.valueOf(canUpDevNum)));
		} else if (canUpDevNum == 1) {
			WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev_info);
			String title = null;
			if(wuDev != null) {
				title = wuDev.getDevListItemTitle(getBaseContext(), dev_info, user_info);
			}
			txUpAlert.setText(getString(R.string.upgrade_alert_tips_1).replace("%@", title));
		}
		view.findViewById(R.id.btn_upgrade_alert_start).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				upgradeDialog.dismiss();
				for (int j = 0; j < sql_users.size(); j++) {
					UserInfo sql_user = sql_users.get(j);
					DevInfo dev = sql_user.getMasterDeviceInfo();
					if (dev != null && dev.upInfo != null && dev.is_online && dev.isUpgradeRead()) {
						dev.upInfo.setDownLoadCallbackHandler(showUpgradeHandler);
						dev.upInfo.download();
					}
				}
			}
		});
		view.findViewById(R.id.btn_upgrade_alert_wait).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 升级教程

				upgradeDialog.dismiss();
				UIHelper.showUpgradeGuideDialog(WujiaListActivity.this);
			}
		});
		view.findViewById(R.id.btn_upgrade_alert_noshow).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				upgradeDialog.dismiss();
				ConfigUtils.setUpdateAlert(false);
				UIHelper.showUpgradeGuideDialog(WujiaListActivity.this);
			}
		});
		upgradeDialog.show();
	}

	/**
	 * Set when UpdateService connects; checkAppUpdata starts a new update only when it is null or
	 * cancelled.
	 */
	private UpdateService.DownloadBinder binder;
	private ServiceConnection UpdateConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (UpdateService.DownloadBinder) service;
			binder.setVersion(newVer);
		}
	};

}
