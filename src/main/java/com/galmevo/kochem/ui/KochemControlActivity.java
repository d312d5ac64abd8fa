/*
 * Shows one swipeable control page for each online device of sub_type 96 that has device info, and
 * sends the user's changes to that device through CLib. Each page is a ViewPageHodler that draws
 * either a heater pump (ext_type 1 or 6) or a thermostat (ext_type 2). initViewPagerList rebuilds
 * the holder list from UserManager and runs again on library callbacks, but each write from the UI
 * pauses that rebuild for five seconds. Selecting a page sets the shared viewHodler and devInfo,
 * which the popups, the more menu and the idle timer then use. The lock flag, the gallery position
 * and the idle counter are activity fields that every page shares.
 */
package com.galmevo.kochem.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.KxmHeaterPump;
import com.ixnezo.clib.KxmStat;
import com.ixnezo.clib.KxmThermost;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.DevUpgradeRunCheck;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.MoreMenuData;
import com.ixnezo.view.PagerPoint;
import com.ixnezo.view.dialog.CustomDialogInterface;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.PhoneSlaveListActivity;
import com.galmevo.airplug.WujiaListActivity;
import com.galmevo.kochem.R;
import com.galmevo.kochem.view.CircleSeekBar;
import com.galmevo.kochem.view.CustomGallery;

import java.util.ArrayList;
import java.util.List;

public class KochemControlActivity extends BaseActivity {
    /**
     * Replaced with a fresh list from UserManager on every rebuild, so it only holds the latest
     * snapshot of users.
     */
    private List<UserInfo> sql_users = new ArrayList<UserInfo>();
    /**
     * Intent extras. When there are none, handle stays 0 and no page will match it.
     */
    private Bundle Extras;
    /**
     * Handle of the device the activity was opened for. It chooses the first page, and it is the
     * fallback lookup key when no matching device page exists.
     */
    private int handle;
    /**
     * Device of the current page, read at click time by the more menu and passed to checkStatus.
     * When no page matches, it is looked up again by handle.
     */
    private DevInfo devInfo = null;
    private LinearLayout llPagePoint;
    private PagerPoint pagerPointView;
    private ViewPager vpGroupType;
    /**
     * Holder of the page now shown. The heat and wind popup clicks, onRestart and the idle timer
     * act only on this holder.
     */
    private ViewPageHodler viewHodler = null;
    /**
     * ARGB colour filter marking the active cold mode and the locked state.
     */
    private int colorBlue = 0xFF75BDE5;
    private int colorOrg = 0xFFEF9F48;
    private SoundUtls soundUtls;

    /**
     * Index of the current page. It is clamped to the list size whenever the list shrinks.
     */
    private int curPager = 0;// 当前页索引
    private List<ViewPageHodler> listViews;// 保存界面元素的数组
    private ViewPageAdapter viewAdapter;
    /**
     * Full side length in pixels of the selected gallery icon. It is set in initSubView;
     * unselected icons and the spacing are fractions of it.
     */
    private int galleryImaSize = 0;
    /**
     * Seconds without input, counted by runnable. UI actions reset it to 0, and at 30 the page
     * relocks.
     */
    private int noControlTime = 0;// 无操作时间
    /**
     * Selected pump index in the gallery. It is shared by all pages and reset to 0 whenever the
     * user switches page.
     */
    private int mPosition = 0;
    /**
     * A single lock flag for every page. It starts locked, and only a long press on the lock icon
     * clears it.
     */
    private boolean isLock = true;
    /**
     * True only during the first list build from initViewPager. While true, finding no usable
     * device closes the activity instead of keeping a fallback page.
     */
    private boolean isFirtRefresh = true;
    /**
     * Set to false for five seconds after a command is sent, so callbacks that arrive meanwhile do
     * not overwrite the values the user just chose with older device data.
     */
    private boolean isCanRefreshUI = true;

    private Handler postHandler = new Handler();

    /**
     * Runs when the five-second quiet window ends: it allows rebuilding again and pulls fresh
     * device state at once.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            isCanRefreshUI = true;
            initViewPagerList();
        }
    };

    /**
     * Removing the pending runnable first restarts the window on each write. For example, a write
     * at 0 s and another at 3 s push the rebuild to 8 s. The flag is cleared after posting; that
     * causes no gap because the runnable runs on the same thread.
     */
    private void setPostHandlerRun() {
        postHandler.removeCallbacks(refreshRunnable);
        postHandler.postDelayed(refreshRunnable, 5000);
        isCanRefreshUI = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads handle before initViewPager, which needs it to open on the requested device's
        // page.
        getExtraData();
        // The list must exist before initViewPager fills it. initViewPager also relies on
        // vpGroupType and pagerPointView having been set in initSubView.
        listViews = new ArrayList<ViewPageHodler>();
        setContentView(R.layout.kochem_control_activity);
        setTitleVisibility(true);
        setTitle(R.string.app_name);
        soundUtls = new SoundUtls();
        soundUtls.initEplugSoundPool(this);
        // Applies the user's sound and vibration settings to the shared player that the control
        // clicks use.
        soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
        // Builds the pages before the menu, so that initMoreMenu can read the current page's
        // device.
        initViewPager();
        initMoreMenu();
        setStatusErrFullScreenEnabled(true);
        // Tapping the full-screen error status closes this screen.
        setErrStausClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getExtraData() {
        Extras = getIntent().getExtras();
        // With no extras, handle keeps its default of 0.
        if (Extras != null) {
            handle = Extras.getInt("handle");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reads the sound settings again, since they may have changed while this screen was
        // stopped.
        soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(),
                ConfigUtils.getViabrateEnable());
        // Stops the idle ticker and relocks a heater-pump page, so returning to the screen always
        // needs another long-press unlock.
        mHandler.removeCallbacks(runnable);
        noControlTime = 0;
        if (viewHodler != null) {
            if (viewHodler.isKxmWire) {
                viewHodler.kxmLockUI();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the sound pool and stops the idle ticker before the handler reference is cleared.
        soundUtls.release();
        mHandler.removeCallbacks(runnable);
        mHandler = null;
    }

    /**
     * Option rows inside the two popups. Their clicks reach baseViewOnClickListerCallBack through
     * setSubViewOnClickListener.
     */
    private TextView tvHeatWind, tvHeatWarm, tvHeatWindWarm;
    private TextView tvWindAuto, tvWindMax, tvWindMid, tvWindMin;
    private int colorMainblue, colorGrey, colorBlack;
    private PopupWindow mPopHeatMode, mPopWindMode;

    @Override
    protected void initSubView() {
        super.initSubView();
        // Three quarters of the gallery height. For example, a gallery 120 px high gives 90 px
        // icons.
        galleryImaSize = getResources().getDimensionPixelSize(R.dimen.kochem_gallery_hight) * 3 / 4;
        pagerPointView = new PagerPoint(this);
        pagerPointView.setNormalColor(getResources().getColor(R.color.white_50));
        pagerPointView.setSelectedColor(getResources().getColor(R.color.white));
        llPagePoint = (LinearLayout) findViewById(R.id.ll_page_point);
        llPagePoint.addView(pagerPointView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        vpGroupType = (ViewPager) findViewById(R.id.vp_dev_type);
        colorMainblue = getResources().getColor(R.color.main_blue);
        colorGrey = getResources().getColor(R.color.grey);
        colorBlack = getResources().getColor(R.color.black);
        getActivitySize();
        View heatPopView = getLayoutInflater().inflate(R.layout.pop_heat_select, null);
        tvHeatWind = (TextView) subFindViewById(R.id.tv_heat_1, heatPopView);
        tvHeatWarm = (TextView) subFindViewById(R.id.tv_heat_2, heatPopView);
        tvHeatWindWarm = (TextView) subFindViewById(R.id.tv_heat_3, heatPopView);
        // Each popup is 2/5 of the screen width; for example, 432 px on a 1080 px screen. Its
        // height wraps its rows.
        mPopHeatMode = new PopupWindow(heatPopView, ScreenUtil.getScreenWidth() * 2 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopHeatMode.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.rect_corner_fill_white));
        // With outside touches enabled, tapping anywhere else closes the popup, and the dismiss
        // listener then resets the arrow icon.
        mPopHeatMode.setOutsideTouchable(true);
        mPopHeatMode.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (viewHodler != null) {
                    // Puts back the closed-arrow image that was swapped in when the popup opened.
                    viewHodler.imvHeatSelect.setImageResource(R.drawable.kxm_sjx1);
                }
            }
        });
        View windPopView = getLayoutInflater().inflate(R.layout.pop_wind_select, null);
        tvWindAuto = (TextView) subFindViewById(R.id.tv_wind_auto, windPopView);
        tvWindMax = (TextView) subFindViewById(R.id.tv_wind_max, windPopView);
        tvWindMid = (TextView) subFindViewById(R.id.tv_wind_mid, windPopView);
        tvWindMin = (TextView) subFindViewById(R.id.tv_wind_min, windPopView);
        mPopWindMode = new PopupWindow(windPopView, ScreenUtil.getScreenWidth() * 2 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindMode.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.rect_corner_fill_white));
        mPopWindMode.setOutsideTouchable(true);
        mPopWindMode.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (viewHodler != null) {
                    viewHodler.imvWindSelect.setImageResource(R.drawable.kxm_sjx1);
                }
            }
        });
        // Sends each option row's clicks to the shared click callback below.
        setSubViewOnClickListener(tvHeatWind);
        setSubViewOnClickListener(tvHeatWarm);
        setSubViewOnClickListener(tvHeatWindWarm);
        setSubViewOnClickListener(tvWindAuto);
        setSubViewOnClickListener(tvWindMax);
        setSubViewOnClickListener(tvWindMid);
        setSubViewOnClickListener(tvWindMin);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        int v_id = v.getId();
        if (v_id == R.id.tv_heat_1) {             //热泵供暖
            dismissHeatSelectPop();
            if (viewHodler != null) {
                // The mode is stored before controlWorkModeHot, because that method reads devMode
                // both to redraw and to send the command.
                if (viewHodler.isPowerOn && viewHodler.devMode != 2) {
                    viewHodler.devMode = 2;
                    viewHodler.controlWorkModeHot();
                }
            }
        } else if (v_id == R.id.tv_heat_2) {      //电采暖1
            dismissHeatSelectPop();
            if (viewHodler != null) {
                if (viewHodler.isPowerOn && viewHodler.devMode != 3) {
                    viewHodler.devMode = 3;
                    viewHodler.controlWorkModeHot();
                }
            }
        } else if (v_id == R.id.tv_heat_3) {      //电采暖2
            dismissHeatSelectPop();
            if (viewHodler != null) {
                if (viewHodler.isPowerOn && viewHodler.devMode != 4) {
                    viewHodler.devMode = 4;
                    viewHodler.controlWorkModeHot();
                }
            }
        } else if (v_id == R.id.tv_wind_auto) {   //循环自起停
            dismissWindSelectPop();
            if (viewHodler != null) {
                // Fan speed 4 shows the high-speed icon together with the extra text label in
                // setKxmFanSpeed.
                if (viewHodler.isPowerOn && viewHodler.devFanSpeed != 4) {
                    viewHodler.devFanSpeed = 4;
                    viewHodler.controlWindSpeed();
                }
            }
        } else if (v_id == R.id.tv_wind_max) {    //最大风速
            dismissWindSelectPop();
            if (viewHodler != null) {
                if (viewHodler.isPowerOn && viewHodler.devFanSpeed != 3) {
                    viewHodler.devFanSpeed = 3;
                    viewHodler.controlWindSpeed();
                }
            }
        } else if (v_id == R.id.tv_wind_mid) {    //中等风速
            dismissWindSelectPop();
            if (viewHodler != null) {
                if (viewHodler.isPowerOn && viewHodler.devFanSpeed != 2) {
                    viewHodler.devFanSpeed = 2;
                    viewHodler.controlWindSpeed();
                }
            }
        } else if (v_id == R.id.tv_wind_min) {    //最小风速
            dismissWindSelectPop();
            if (viewHodler != null) {
                if (viewHodler.isPowerOn && viewHodler.devFanSpeed != 1) {
                    viewHodler.devFanSpeed = 1;
                    viewHodler.controlWindSpeed();
                }
            }
        }
    }

    /**
     * 初始化所有Pager
     */
    private void initViewPager() {
        // Builds the holders with isFirtRefresh still true, so that a missing device closes the
        // screen. Clearing the flag afterwards makes later rebuilds fall back instead of
        // finishing.
        initViewPagerList();
        isFirtRefresh = false;

        // Created after the first build. The first initViewPagerList call therefore skips
        // notifyDataSetChanged, because viewAdapter is still null.
        viewAdapter = new ViewPageAdapter();

        // 为viewPager绑定adapter
        vpGroupType.setAdapter(viewAdapter);
        // 设置预加载Pager数
        vpGroupType.setOffscreenPageLimit(3);

        // 添加切换界面的监听器
        vpGroupType.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // 当前界面滚动
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // 当前pager改变
            @Override
            public void onPageSelected(int position) {
                // 将当前的pagerpoint改变
                if (pagerPointView != null) {
                    // Keeps the page dots in step with swiping.
                    pagerPointView.setSelectedPoint(position);
                }
                curPager = position;
                // The gallery selection is shared, so a new page starts at pump 0. The idle timer
                // also stops, because the lock is applied again.
                mPosition = 0;
                mHandler.removeCallbacks(runnable);
                noControlTime = 0;
                if (listViews.size() > 0) {
                    // Clamps the index in case the list shrank since the adapter last counted it.
                    if (curPager >= listViews.size()) {
                        curPager = listViews.size() - 1;
                    }
                    viewHodler = listViews.get(curPager);
                }
                if (viewHodler != null) {
                    if (viewHodler.isKxmWire) {
                        // A heater-pump page is locked on arrival and its gallery jumps to pump 0.
                        // Thermostat pages keep the shared lock state unchanged.
                        viewHodler.kxmLockUI();
                        viewHodler.gallery.setSelection(mPosition);
                    }
                    devInfo = viewHodler.dev;
                }
            }

            // 当滚动状态改变
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // 为pagerPoint设置总共需要显示的个数
        pagerPointView.setTotalPointNum(listViews.size());

        // Opens on the page whose device handle came in the intent. If none matches, the pager
        // stays on page 0.
        for (int i = 0; i < listViews.size(); i++) {
            if (handle == listViews.get(i).dev.handle) {
                // 设置当前选中的点
                pagerPointView.setSelectedPoint(i);
                vpGroupType.setCurrentItem(i);
                break;
            }
        }
    }

    /**
     * 初始化ViewPage总数
     */
    private void initViewPagerList() {
        // Skipped while a recent command is still inside its five-second window; refreshRunnable
        // calls it again when the window ends.
        if (!isCanRefreshUI) {
            return;
        }
        Log.Activity.d("kxm initViewPager");
        // Holders are reused in order: the nth matching device re-initialises the nth holder, new
        // holders are added for extra devices, and surplus holders are trimmed. For example, 3
        // holders and 2 matching devices leave the first two re-initialised and the third removed.
        sql_users.clear();
        // 获得所有用户数据
        sql_users = UserManager.sharedUserManager().getAllUserInfo();
        if (isFirtRefresh) {
            // On the first build, no users at all means there is nothing to control, so the screen
            // is closed.
            if (sql_users.size() == 0) {
                AlertToast.showAlert(this, getString(R.string.sys_dev_offline));
                finish();
            }
        }
        int kxmCount = 0;
        for (UserInfo user : sql_users) {
            DevInfo dev = user.getMasterDeviceInfo();
            // Offline or not-logged-in devices are skipped. On the first build, a single user
            // whose device is unusable closes the screen.
            if (dev == null || !dev.is_online || !dev.is_login) {// 设备不在线或未登录，不添加
                if (isFirtRefresh) {
                    if (sql_users.size() == 1) {
                        AlertToast.showAlert(this, getString(R.string.sys_dev_offline));
                        finish();
                    }
                }
                continue;
            }
            // Only sub_type 96 devices that have device info get a page. Other devices just take
            // part in the single-user close check.
            if (dev != null && dev.sub_type == 96
                    && dev.com_udp_info != null && dev.com_udp_info.device_info != null
                    && dev.is_online) {
                kxmCount++;
                // A count beyond the current list means this device has no holder yet.
                if (kxmCount > listViews.size()) {
                    ViewPageHodler view = new ViewPageHodler();
                    view.initViewPageHodler(dev);
                    listViews.add(view);
                } else {
                    listViews.get(kxmCount - 1).initViewPageHodler(dev);
                }
            } else {
                if (isFirtRefresh) {
                    if (sql_users.size() == 1) {
                        AlertToast.showAlert(this, getString(R.string.sys_dev_offline));
                        finish();
                    }
                }
            }
        }
        // Removes holders left over from devices that are no longer present.
        while (listViews.size() > kxmCount) {
            listViews.remove(kxmCount);
        }
        // Reselects the current page and reapplies the shared gallery position to it.
        if (listViews.size() > 0) {
            if (curPager >= listViews.size()) {
                curPager = listViews.size() - 1;
            }
            viewHodler = listViews.get(curPager);
            devInfo = viewHodler.dev;
            viewHodler.gallery.setSelection(mPosition);
        } else {
            if (devInfo != null) {
                devInfo = MyUtils.getDevByHandle(devInfo.handle, isPhoneUser);
            } else {
                if (isFirtRefresh) {
                    AlertToast.showAlert(this, getString(R.string.sys_dev_offline));
                    finish();
                    return;
                } else {
                    devInfo = MyUtils.getDevByHandle(handle, isPhoneUser);
                }
            }
            // The holder is added even when the lookup returns null. It then shows its inflated
            // layout with no device data.
            ViewPageHodler view = new ViewPageHodler();
            if (devInfo != null) {
                view.initViewPageHodler(devInfo);
            }
            listViews.add(view);
            viewHodler = view;
            viewHodler.gallery.setSelection(mPosition);
        }

        // 为pagerPoint设置总共需要显示的个数
        pagerPointView.setTotalPointNum(listViews.size());
        // After the first build, the adapter is told to redraw; its getItemPosition forces each
        // page to be rebuilt.
        if (viewAdapter != null) {
            viewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A message with what 1 starts the idle ticker. It is sent by the long-press unlock.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                mHandler.post(runnable);
            }
            super.handleMessage(msg);
        }
    };

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Schedules the next tick before counting, so the ticker keeps running once a second
            // until it is removed.
            mHandler.postDelayed(runnable, 1000);
            noControlTime++;
            Log.Activity.d("noControlTime = " + noControlTime);
            // At the 30th tick, about 30 seconds after the last reset, the ticker stops itself,
            // clears the count and locks a heater-pump page.
            if (noControlTime >= 30) {// 30s 无操作，自动锁住 UI
                mHandler.removeCallbacks(runnable);
                noControlTime = 0;
                if (viewHodler != null) {
                    if (viewHodler.isKxmWire) {
                        viewHodler.kxmLockUI();
                    }
                }
            }
        }
    };

    /**
     * 初始化More Menu
     */
    private void initMoreMenu() {
        // Uses the device of the current page at the moment the menu is built, which is once,
        // during onCreate.
        if (listViews.size() > 0) {
            devInfo = listViews.get(curPager).dev;
        }
        List<MoreMenuData> data = new ArrayList<MoreMenuData>();
        MoreMenuData menuReboot = new MoreMenuData(R.drawable.more_menu_reboot, getString(R.string.sys_dev_reroot));
        data.add(menuReboot);
        MoreMenuData menuInfo = new MoreMenuData(R.drawable.imv_dev_info, getString(R.string.dev_settings_info));
        data.add(menuInfo);

        if (devInfo != null) {
            // The upgrade entry appears only if the device reported an upgrade ready when the menu
            // was built. The title icon changes unless DevUpgradeRunCheck already records this
            // serial number.
            if (devInfo.isUpgradeRead()) {    // 有升级.
                MoreMenuData menuUpgrade = new MoreMenuData(R.drawable.more_menu_upgrade,
                        getString(R.string.more_menu_upgrade));
                data.add(menuUpgrade);
                if (!DevUpgradeRunCheck.getInstance().findCheckedDev(devInfo.sn)) {
                    setMoreMenuDrawable(R.drawable.title_more_menu_upgrade);
                }
            }
        }
        setMoreMenu(true, data, new CustomDialogInterface.OnClickListener() {
            @Override
            public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
                // Entries are matched by their visible text against string resources, so the three
                // labels must stay distinct.
                if (item.equals(getString(R.string.dev_settings_info))) {
                    // devInfo is read when the entry is clicked, so these actions target the page
                    // shown at that moment.
                    if (KochemControlActivity.this.devInfo != null
                            && KochemControlActivity.this.devInfo.is_online) {
                        UIHelper.showEPlugDevInfoPage(KochemControlActivity.this, devInfo);
                    } else {
                        AlertToast.showAlertCenter(KochemControlActivity.this, getString(R.string.sys_dev_offline));
                    }
                } else if (item.equals(getString(R.string.sys_dev_reroot))) {
                    if (devInfo != null && devInfo.is_online) {
                        CustomSlidDialog.msgDevRebootDialog(KochemControlActivity.this, devInfo.handle,
                                MyUtils.formatSnShow(devInfo.sn)).show();
                    } else {
                        AlertToast.showAlert(KochemControlActivity.this,
                                getString(R.string.sys_dev_offline));
                    }
                } else if (item.equals(getString(R.string.more_menu_upgrade))) {
                    if (devInfo != null) {
                        if (devInfo.isUpgradeRead()) {
                            // Picks the list screen's handler that matches the user type to
                            // receive download progress. The download then starts and this screen
                            // closes.
                            if (isPhoneUser) {
                                devInfo.upInfo.setDownLoadCallbackHandler(PhoneSlaveListActivity.showUpgradeHandler);
                            } else {
                                devInfo.upInfo.setDownLoadCallbackHandler(WujiaListActivity.showUpgradeHandler);
                            }
                            devInfo.upInfo.download();
                            finish();
                        }
                    }
                }
            }
        });
    }

    private void showHeatSelectPop() {
        if (mPopHeatMode != null && !mPopHeatMode.isShowing()) {
            if (viewHodler != null) {
                // Drops the popup below the arrow, moved left by 3/10 of the screen width and up
                // by 3 px. For example, on a 1080 px screen the x offset is -324 px.
                mPopHeatMode.showAsDropDown(viewHodler.imvHeatSelect,
                        -ScreenUtil.getScreenWidth() * 3 / 10, -3);
            }
        }
    }

    private void dismissHeatSelectPop() {
        if (mPopHeatMode != null) {
            if (mPopHeatMode.isShowing()) {
                mPopHeatMode.dismiss();
            }
        }
    }

    private void showWindSelectPop() {
        if (mPopWindMode != null && !mPopWindMode.isShowing()) {
            if (viewHodler != null) {
                mPopWindMode.showAsDropDown(viewHodler.imvWindSelect,
                        -ScreenUtil.getScreenWidth() * 3 / 10, -3);
            }
        }
    }

    private void dismissWindSelectPop() {
        if (mPopWindMode != null) {
            if (mPopWindMode.isShowing()) {
                mPopWindMode.dismiss();
            }
        }
    }

    @Override
    protected void CallbackHandler(int event, int obj_handle, int err_no) {
        Log.CLib.i(String.format("Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d", event, obj_handle, err_no));
        super.CallbackHandler(event, obj_handle, err_no);
        Log.Activity.e("kxm Recv Handle message, event=" + event + ", obj_handle="
                + obj_handle + ", callback_handle=" + err_no);
        switch (event) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 11: {
                initViewPagerList();
                // Called after the rebuild, so it sees the devInfo that the rebuild has just
                // refreshed.
                checkStatus(event, obj_handle, devInfo);
            }
            break;
            case 30: {
                initViewPagerList();
            }
            break;
            case 1298:
                AlertToast.showAlert(this, getString(R.string.common_fail));
                initViewPagerList();
                break;
            default:
                break;
        }
    }

    /**
     * Pages are the holders' own root views, added and removed as whole views.
     */
    private class ViewPageAdapter extends PagerAdapter {
        /**
         * Number of getItemPosition calls still to answer with POSITION_NONE. It is set from the
         * page count on each notify.
         */
        private int mChildCount = 0;

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, which ViewPager treats as having no pages.
            return listViews != null && listViews.size() > 0 ? listViews.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ViewPageHodler viewHodler = listViews.get(position);
            // The page's root view is also its key object; isViewFromObject compares by identity.
            container.addView(viewHodler.itemRoot);
            return viewHodler.itemRoot;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void notifyDataSetChanged() {
            // Refreshes the counter before the base call triggers getItemPosition on every
            // existing page.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // The first mChildCount calls after a notify return POSITION_NONE, so the pager
            // removes and re-adds each page once. This avoids keeping stale positions when holders
            // are reused or trimmed. For example, 3 pages give 3 NONE answers, then the default.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    /**
     * Per-device page. Its field initialisers run in order, so itemRoot is inflated before the
     * finds that depend on it. The state fields mirror the device: clicks update them first and
     * send commands, and the next rebuild overwrites them from device data.
     */
    private class ViewPageHodler {
        private DevInfo dev;
        private ImageAdapter imageAdapter;
        private KxmThermost kxmThermost;
        private KxmHeaterPump kxmHeaterPump;
        private boolean isPowerSave = false;
        /**
         * What the value means depends on the device kind. Heater pumps use 0, 1 and 2 for the
         * seekbar target and range. Thermostats use 1 to 4 for the mode icons.
         */
        private byte devMode = 0;
        /**
         * True for heater pumps. That device kind obeys the lock and the idle timer; a thermostat
         * page ignores the lock for most of its controls.
         */
        private boolean isKxmWire = true;
        private boolean isPowerOn = true;
        private byte devFanSpeed = 0;
        private int setDevTem = 0;
        /**
         * Last heat and cold targets. They let a mode switch restore each mode's own setting
         * without asking the device.
         */
        private int setHotDevTem = 0;
        private int setColdDevTem = 0;

        public ViewPageHodler() {
        }

        private View itemRoot = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.kochem_control_page, null, false);
        private TextView title = (TextView) subFindViewById(R.id.tv_dev_name, itemRoot);
        private TextView tvTempTitle = (TextView) subFindViewById(R.id.tv_temp_title, itemRoot);
        private TextView tvRoomTemp = (TextView) subFindViewById(R.id.tv_room_temp, itemRoot);
        private TextView tvTempUnit = (TextView) subFindViewById(R.id.tv_temp_unit, itemRoot);
        private LinearLayout llThermost = (LinearLayout) subFindViewById(R.id.ll_thermost_control, itemRoot);
        private ImageView ivCold = (ImageView) subFindViewById(R.id.iv_cold, itemRoot);
        private ImageView ivHeat = (ImageView) subFindViewById(R.id.iv_heat, itemRoot);
        private ImageView imvHeatSelect = (ImageView) subFindViewById(R.id.iv_heat_select, itemRoot);
        private ImageView ivWind = (ImageView) subFindViewById(R.id.iv_wind, itemRoot);
        private ImageView imvWindSelect = (ImageView) subFindViewById(R.id.iv_wind_select, itemRoot);
        private ImageView ivPowerSave = (ImageView) subFindViewById(R.id.iv_power_save, itemRoot);
        private RelativeLayout rlShowModeWind = (RelativeLayout) subFindViewById(R.id.rl_show_mode_wind, itemRoot);
        private ImageView imHeatMode = (ImageView) subFindViewById(R.id.im_heat_mode, itemRoot);
        private RelativeLayout rlWindShow = (RelativeLayout) subFindViewById(R.id.rl_wind_show, itemRoot);
        private ImageView imWindShow = (ImageView) subFindViewById(R.id.im_wind_show, itemRoot);
        private TextView tvModeShow = (TextView) subFindViewById(R.id.tv_mode_show, itemRoot);
        private LinearLayout llHeatControl = (LinearLayout) subFindViewById(R.id.ll_heat_control, itemRoot);
        private ImageView ivTimer = (ImageView) subFindViewById(R.id.iv_timer, itemRoot);
        private ImageView ivLock = (ImageView) subFindViewById(R.id.iv_lock, itemRoot);
        private TextView tvLock = (TextView) subFindViewById(R.id.tv_lock, itemRoot);
        private LinearLayout llGroupSelect = (LinearLayout) subFindViewById(R.id.ll_group_select, itemRoot);
        private CustomGallery gallery = (CustomGallery) subFindViewById(R.id.gallery, itemRoot);
        private ImageView imvGroupDown = (ImageView) subFindViewById(R.id.imv_group_down, itemRoot);
        private ImageView imvGroupUp = (ImageView) subFindViewById(R.id.imv_group_up, itemRoot);
        private RelativeLayout rlKxmCold = (RelativeLayout) subFindViewById(R.id.rl_kxm_cold, itemRoot);
        private RelativeLayout rlKxmHot = (RelativeLayout) subFindViewById(R.id.rl_kxm_heat, itemRoot);
        private ImageView imvKxmCold = (ImageView) subFindViewById(R.id.imv_kxm_cold, itemRoot);
        private ImageView imvKxmHot = (ImageView) subFindViewById(R.id.imv_kxm_heat, itemRoot);
        private CircleSeekBar seekbar = (CircleSeekBar) subFindViewById(R.id.circle_seekbar, itemRoot);
        private TextView tvSetTemp = (TextView) subFindViewById(R.id.tv_set_temp, itemRoot);
        private TextView tvSetTempUnit = (TextView) subFindViewById(R.id.tv_set_temp_unit, itemRoot);
        private LinearLayout llPowerBtn = (LinearLayout) subFindViewById(R.id.ll_dev_power_btn, itemRoot);
        private ImageView imvPowerSate = (ImageView) subFindViewById(R.id.imv_dev_on_off, itemRoot);
        /**
         * One drawable id per pump. The gallery adapter counts and draws from this list.
         */
        private List<Integer> resIds = new ArrayList<Integer>();

        AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Clamps the gallery position into the pump array. For example, with 4 pumps,
                // position 5 becomes 3 and -1 becomes 0. Any selection counts as activity.
                Log.Activity.d("kxm -------length" + kxmHeaterPump.pump.length);
                noControlTime = 0;
                if (position < 0) {
                    mPosition = 0;
                } else if (position > kxmHeaterPump.pump.length - 1) {
                    mPosition = kxmHeaterPump.pump.length - 1;
                } else {
                    mPosition = position;
                }
                setKxmPumpSelected(mPosition);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        };

        /**
         * Can be called again on the same holder at each rebuild. ext_type values other than 1, 6
         * and 2 skip both branches and apply the shared tail to the holder's existing fields.
         */
        private void initViewPageHodler(DevInfo dev) {
            this.dev = dev;
            Log.Activity.d("kxm init Hodler");
            if (dev.ext_type == 1 || dev.ext_type == 6) {
                // Heater pumps show the pump gallery and hide the thermostat controls. ext_type 1
                // labels the reading as real temperature; ext_type 6 labels it as water
                // temperature.
                kxmHeaterPump = (KxmHeaterPump) dev.com_udp_info.device_info;
                llThermost.setVisibility(View.GONE);
                rlShowModeWind.setVisibility(View.GONE);
                llHeatControl.setVisibility(View.VISIBLE);
                if (dev.ext_type == 1) {
                    tvTempTitle.setText(R.string.kochem_real_temp);
                } else {
                    tvTempTitle.setText(R.string.kochem_water_temp);
                }
                // Because isLock is shared, a rebuild while locked applies the lock visuals to
                // this page again.
                if (isLock) {
                    kxmLockUI();
                }
                isKxmWire = true;
                resIds.clear();
                // With no pumps, the group selector is hidden and the gallery adapter reports zero
                // items.
                if (kxmHeaterPump.pump != null && kxmHeaterPump.pump.length > 0) {
                    for (int i = 0; i < kxmHeaterPump.pump.length; i++) {
                        resIds.add(R.drawable.kxm_jzx);
                    }
                    llGroupSelect.setVisibility(View.VISIBLE);
                } else {
                    llGroupSelect.setVisibility(View.GONE);
                }
                // A fresh adapter on each init starts its highlight at item 0 and reflects the
                // rebuilt resIds.
                imageAdapter = new ImageAdapter(KochemControlActivity.this);
                gallery.setAdapter(imageAdapter);
                gallery.setGravity(Gravity.CENTER_VERTICAL);
                gallery.setOnItemSelectedListener(selectedListener);
                // Spacing is 3/4 of the icon size; for example, 90 px icons are spaced 67 px
                // apart.
                gallery.setSpacing(galleryImaSize * 3 / 4);
                gallery.setCallbackDuringFling(false);
                // Sets the selection without animation, then updates the highlight and reading
                // directly in case the listener does not fire for an unchanged position.
                gallery.setSelection(mPosition, false);
                setKxmPumpSelected(mPosition);
                // Without hinfo, the method returns before the power view, seekbar and click
                // listeners are set, so those keep whatever an earlier init left.
                if (kxmHeaterPump.hinfo == null) {
                    return;
                }
                isPowerOn = kxmHeaterPump.hinfo.on_off;
                // ext_type 1 hides the cold and heat buttons and is fixed to mode 0. ext_type 6
                // takes its mode from the device.
                if (dev.ext_type == 1) {
                    rlKxmCold.setVisibility(View.GONE);
                    rlKxmHot.setVisibility(View.GONE);
                    devMode = 0;
                } else {
                    rlKxmCold.setVisibility(View.VISIBLE);
                    rlKxmHot.setVisibility(View.VISIBLE);
                    devMode = kxmHeaterPump.hinfo.mode;
                }
                setColdDevTem = kxmHeaterPump.hinfo.cold_setting_temp;
                setHotDevTem = kxmHeaterPump.hinfo.hot_setting_temp;
                // Chooses setDevTem and the seekbar range from devMode before the shared tail
                // applies them.
                setKxmDevWorkMode();
            } else if (dev.ext_type == 2) {
                llThermost.setVisibility(View.VISIBLE);
                rlShowModeWind.setVisibility(View.VISIBLE);
                llHeatControl.setVisibility(View.GONE);
                llGroupSelect.setVisibility(View.GONE);
                tvTempTitle.setText(R.string.kochem_room_temp);
                kxmThermost = (KxmThermost) dev.com_udp_info.device_info;
                isKxmWire = false;
                seekbar.setIsCanSetProgress(true);
                // Visibility and the power-save state are set up before this check, so a
                // thermostat with no data still shows its layout.
                if (kxmThermost == null) {
                    return;
                }
                // The cast truncates the value; for example, 23.7 is shown as 23.
                tvRoomTemp.setText("" + (int) kxmThermost.room_temp);
                title.setText(dev.getShowNickorName());
                isPowerOn = kxmThermost.onoff;
                devMode = kxmThermost.mode;
                Log.Activity.d("kxmThermost.fan_speed = " + kxmThermost.fan_speed);
                devFanSpeed = kxmThermost.fan_speed;
                setDevTem = kxmThermost.setting_temp;
                isPowerSave = kxmThermost.energy_cons;
                // Thermostat targets range from 5 to 35. The range is set before the shared tail
                // calls setProgress with the device target.
                seekbar.setProgressMin(5);
                seekbar.setProgressMax(35);
            }
            // Redraws power-dependent colours and input state, then shows the target the seekbar
            // actually holds after it applied its range.
            setKxmPowerView(isPowerOn);
            seekbar.setProgress(setDevTem);
            tvSetTemp.setText("" + seekbar.getProgress());
            // When the device is on, the arrow of an open popup keeps its open image through the
            // redraw. When it is off, both popups close, because their options need power.
            if (isPowerOn) {
                if ((mPopHeatMode != null && mPopHeatMode.isShowing())) {
                    imvHeatSelect.setImageResource(R.drawable.kxm_sjx);
                } else if ((mPopWindMode != null && mPopWindMode.isShowing())) {
                    imvWindSelect.setImageResource(R.drawable.kxm_sjx);
                }
            } else if (!isPowerOn) {
                dismissHeatSelectPop();
                dismissWindSelectPop();
            }
            setOnclickLisner();
        }

        /**
         * Mode 0 uses the hot-water target with a range of 20 to 55. Mode 2 uses the cached cold
         * target with 10 to 30. Mode 1 uses the cached heat target with 20 to 55. Any other mode
         * leaves the target and range unchanged.
         */
        private void setKxmDevWorkMode() {
            if (devMode == 0) {//热水
                setDevTem = kxmHeaterPump.hinfo.hot_water_setting_temp;
                seekbar.setProgressMin(20);
                seekbar.setProgressMax(55);
            } else if (devMode == 2) {//制冷
                setDevTem = setColdDevTem;
                seekbar.setProgressMin(10);
                seekbar.setProgressMax(30);
            } else if (devMode == 1) {//制热
                setDevTem = setHotDevTem;
                seekbar.setProgressMin(20);
                seekbar.setProgressMax(55);
            }
        }

        /**
         * Tints the cold and heat buttons: blue for mode 2, orange for mode 1, black for both
         * otherwise.
         */
        private void setKxmDevWorkModeView() {
            if (devMode == 2) {
                imvKxmCold.setColorFilter(colorBlue);
                imvKxmHot.setColorFilter(colorBlack);
            } else if (devMode == 1) {
                imvKxmCold.setColorFilter(colorBlack);
                imvKxmHot.setColorFilter(colorOrg);
            } else {
                imvKxmCold.setColorFilter(colorBlack);
                imvKxmHot.setColorFilter(colorBlack);
            }
        }

        /**
         * All listeners are assigned again on each init. They close over this holder, so each acts
         * on its own device handle and state fields.
         */
        public void setOnclickLisner() {
            // 制冷事件监听
            ivCold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Thermostat mode 1 button. It works even while locked, because it does not
                    // check the lock. It sends command 2 with the new mode. With power save on,
                    // the target is shown as 28, with no separate temperature command here.
                    if (!isPowerOn || devMode == 1) {
                        return;
                    }
                    soundUtls.playSound(1);
                    devMode = 1;
                    setKxmModeView();
                    CLib.ClKxmTherCtrl(dev.handle, (byte) 2, devMode);
                    if (isPowerSave && seekbar.getProgress() != 28) {// 节能模式下调整设定温度
                        setDevTem = 28;
                        Log.Activity.d("2------ setDevTem = " + setDevTem);
                        seekbar.setProgress(setDevTem);
                        tvSetTemp.setText("" + seekbar.getProgress());
                    }
                    setPostHandlerRun();
                }
            });
            // 节能模式事件监听
            ivPowerSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isPowerOn) {
                        return;
                    }
                    soundUtls.playSound(1);
                    // Toggling power save on sets the target to 28 in mode 1 and 16 in any other
                    // mode, then sends command 5 with 1. Toggling it off sends command 5 with 0
                    // and keeps the current target.
                    isPowerSave = !isPowerSave;
                    setKxmPowerSave();
                    if (isPowerSave) {
                        if (devMode == 1 && setDevTem != 28) {
                            setDevTem = 28;
                            seekbar.setProgress(setDevTem);
                            tvSetTemp.setText("" + seekbar.getProgress());
                        } else if (devMode != 1 && setDevTem != 16) {
                            setDevTem = 16;
                            seekbar.setProgress(setDevTem);
                            tvSetTemp.setText("" + seekbar.getProgress());
                        }
                        CLib.ClKxmTherCtrl(dev.handle, (byte) 5, (byte) 1);
                    } else {
                        CLib.ClKxmTherCtrl(dev.handle, (byte) 5, (byte) 0);
                    }
                    setPostHandlerRun();
                }
            });

            // 制冷图标
            imvKxmCold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Heater-pump cold button. It is ignored while locked, while off, or when
                    // already cold. It loads the cold target and range, then sends the mode and
                    // target together. Targets of up to 55 fit the byte cast.
                    if (isLock) {
                        return;
                    }
                    if (!isPowerOn || devMode == 2) {
                        return;
                    }
                    soundUtls.playSound(1);
                    noControlTime = 0;
                    devMode = 2;
                    setKxmDevWorkMode();
                    setKxmDevWorkModeView();
                    seekbar.setProgress(setDevTem);
                    tvSetTemp.setText("" + seekbar.getProgress());
                    CLib.ClKxmCtrlMode(dev.handle, devMode, (byte) setDevTem);
                    setPostHandlerRun();
                }
            });
            // 制热图标
            imvKxmHot.setOnClickListener(new View.OnClickListener() {
                // Same flow as the cold button, but with mode 1 and the heat target.
                @Override
                public void onClick(View v) {
                    if (isLock) {
                        return;
                    }
                    if (!isPowerOn || devMode == 1) {
                        return;
                    }
                    soundUtls.playSound(1);
                    noControlTime = 0;
                    devMode = 1;
                    setKxmDevWorkMode();
                    setKxmDevWorkModeView();
                    seekbar.setProgress(setDevTem);
                    tvSetTemp.setText("" + seekbar.getProgress());
                    CLib.ClKxmCtrlMode(dev.handle, devMode, (byte) setDevTem);
                    setPostHandlerRun();
                }
            });
            // 定时器
            ivTimer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the timer list for this device. The handle travels under the same
                    // "handle" key that getExtraData reads.
                    if (isLock) {
                        return;
                    }
                    noControlTime = 0;
                    Bundle bundle = new Bundle();
                    bundle.putInt("handle", dev.handle);
                    Intent intent = new Intent(KochemControlActivity.this, TimeListActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            // 锁 解锁
            ivLock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only locks. Unlocking takes a long press, and locking stops the idle
                    // ticker.
                    if (isLock) {
                        return;
                    }
                    mHandler.removeCallbacks(runnable);
                    kxmLockUI();
                }
            });
            // 长按解锁
            ivLock.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Unlocking starts the idle ticker through mHandler. The seekbar is enabled
                    // only if the device is on. Returning true consumes the press, so no click
                    // follows.
                    if (isLock) {
                        soundUtls.playSound(1);
                        Message msg = new Message();
                        msg.what = 1;
                        noControlTime = 0;
                        mHandler.sendMessage(msg);
                        isLock = false;
                        ivLock.setColorFilter(colorBlack);
                        tvLock.setText(R.string.kochem_lock);
                        if (isPowerOn) {
                            seekbar.setIsCanSetProgress(true);
                        } else {
                            seekbar.setIsCanSetProgress(false);
                        }
                        gallery.setIsCanSelect(true);
                    }
                    return true;
                }
            });
            // 模式选择
            imvHeatSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the heat popup only when the device is on and the popup is not already
                    // showing.
                    if (!isPowerOn) {
                        return;
                    }
                    if (mPopHeatMode != null && !mPopHeatMode.isShowing()) {
                        imvHeatSelect.setImageResource(R.drawable.kxm_sjx);
                        showHeatSelectPop();
                    }
                }
            });
            // 风速选择
            imvWindSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isPowerOn) {
                        return;
                    }
                    // Mode 3 hides the wind display in setKxmModeView, and here it also blocks the
                    // wind popup.
                    if (mPopWindMode.isShowing() || devMode == 3) {
                        return;
                    }
                    imvWindSelect.setImageResource(R.drawable.kxm_sjx);
                    showWindSelectPop();
                }
            });
            // 温度设置
            seekbar.setOnSeekBarChangeListener(new CircleSeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch() {
                    // Sends only on release and only when the value changed. Heater pumps store it
                    // as the current mode's target and send it with the mode. Thermostats turn
                    // power save off in the UI and send command 3 with the target.
                    if (setDevTem != seekbar.getProgress()) {
                        setDevTem = seekbar.getProgress();
                        if (isKxmWire) {
                            noControlTime = 0;
                            tvSetTemp.setText("" + setDevTem);
                            if (devMode == 2) {
                                setColdDevTem = setDevTem;
                            } else if (devMode == 1) {
                                setHotDevTem = setDevTem;
                            }
                            CLib.ClKxmCtrlMode(dev.handle, devMode, (byte) setDevTem);
                        } else {
                            tvSetTemp.setText("" + setDevTem);
                            // 更新设备
                            if (isPowerSave) {
                                isPowerSave = false;
                                setKxmPowerSave();
                            }
                            CLib.ClKxmTherCtrl(dev.handle, (byte) 3, (byte) setDevTem);
                        }
                        setPostHandlerRun();
                    }
                }

                @Override
                public void onStartTrackingTouch() {
                }

                @Override
                public void onProgressChanged(int progress) {
                    // Shows the value live while dragging without sending anything.
                    tvSetTemp.setText("" + seekbar.getProgress());
                }
            });
            // 设备电源
            llPowerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Heater pumps ignore the power button while locked; thermostats do not check
                    // the lock. The UI switches before the command is sent, and the next rebuild
                    // shows what the device really reports.
                    if (isKxmWire && isLock) {
                        return;
                    }
                    soundUtls.playSound(1);
                    isPowerOn = !isPowerOn;
                    setKxmPowerView(isPowerOn);
                    if (isKxmWire) {
                        noControlTime = 0;
                        CLib.ClKxmCtrlPower(dev.handle, isPowerOn);
                    } else {
                        // Thermostat power uses command 1 with 1 for on and 0 for off.
                        if (isPowerOn) {
                            CLib.ClKxmTherCtrl(dev.handle, (byte) 1, (byte) 1);
                        } else {
                            CLib.ClKxmTherCtrl(dev.handle, (byte) 1, (byte) 0);
                        }
                    }
                    setPostHandlerRun();
                }
            });
            imvGroupDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps to the previous pump, wrapping from the first to the last; for
                    // example, with 4 pumps, position 0 goes to 3. The selection listener then
                    // updates mPosition.
                    if (isKxmWire && isLock) {
                        return;
                    }
                    noControlTime = 0;
                    if (mPosition <= 0) {
                        gallery.setSelection(kxmHeaterPump.pump.length - 1);
                    } else if (mPosition > kxmHeaterPump.pump.length - 1) {
                        gallery.setSelection(0);
                    } else {
                        gallery.setSelection(mPosition - 1);
                    }
                }
            });
            imvGroupUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps to the next pump, wrapping from the last to the first; for example,
                    // with 4 pumps, position 3 goes to 0.
                    if (isKxmWire && isLock) {
                        return;
                    }
                    noControlTime = 0;
                    if (mPosition < 0) {
                        gallery.setSelection(kxmHeaterPump.pump.length - 1);
                    } else if (mPosition >= kxmHeaterPump.pump.length - 1) {
                        gallery.setSelection(0);
                    } else {
                        gallery.setSelection(mPosition + 1);
                    }
                }
            });
        }

        /**
         * Sets only the shared flag and visuals. Callers that need the idle ticker stopped remove
         * it themselves.
         */
        private void kxmLockUI() {
            isLock = true;// 锁定
            ivLock.setColorFilter(colorBlue);
            tvLock.setText(R.string.kochem_unlock);
            // 锁住按钮
            seekbar.setIsCanSetProgress(false);
            gallery.setIsCanSelect(false);
        }

        /**
         * 设置电源UI效果
         *
         */
        private void setKxmPowerView(boolean isPowerOn) {
            // For heater pumps, the target and range are recomputed first, so the seekbar bounds
            // match devMode before input is enabled or disabled.
            if (isKxmWire) {
                setKxmDevWorkMode();
            }
            // When on, heater pumps allow seekbar input only while unlocked, and thermostats allow
            // it always. When off, the seekbar is disabled for both.
            if (isPowerOn) {
                clearBtnGrey();
                if (isKxmWire) {
                    if (isLock) {// 已锁定UI
                        seekbar.setIsCanSetProgress(false);
                    } else {
                        seekbar.setIsCanSetProgress(true);// 可以调节进度条
                    }
                } else {
                    seekbar.setIsCanSetProgress(true);
                }
            } else {
                setBtnGrey();
                seekbar.setIsCanSetProgress(false);
            }
        }

        private void setKxmModeView() {// 1 制冷 2 制热 3制热1 4 制热2
            // Mode 1 tints cold blue. Modes 2 to 4 tint heat orange. Modes 3 and 4 show the extra
            // heat-mode icon, and mode 3 also hides the wind display. Other values change nothing.
            if (devMode == 1) {
                ivCold.setColorFilter(colorBlue);
                ivHeat.setColorFilter(colorBlack);
                imHeatMode.setVisibility(View.GONE);
                rlWindShow.setVisibility(View.VISIBLE);
            } else if (devMode == 2) {
                ivCold.setColorFilter(colorBlack);
                ivHeat.setColorFilter(colorOrg);
                imHeatMode.setVisibility(View.GONE);
                rlWindShow.setVisibility(View.VISIBLE);
            } else if (devMode == 3) {
                ivCold.setColorFilter(colorBlack);
                ivHeat.setColorFilter(colorOrg);
                imHeatMode.setVisibility(View.VISIBLE);
                rlWindShow.setVisibility(View.GONE);
            } else if (devMode == 4) {
                ivCold.setColorFilter(colorBlack);
                ivHeat.setColorFilter(colorOrg);
                imHeatMode.setVisibility(View.VISIBLE);
                rlWindShow.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 风速设置
         */
        private void setKxmFanSpeed() {
            Log.Activity.d("kxmThermost  devFanSpeed = " + devFanSpeed);
            // Speeds 1 to 3 show their own icon. Speed 4 shows the high icon plus the text label.
            // Any other value hides both.
            if (devFanSpeed == 3) {// 高
                imWindShow.setImageResource(R.drawable.kxm_gao);
                imWindShow.setVisibility(View.VISIBLE);
                tvModeShow.setVisibility(View.GONE);
            } else if (devFanSpeed == 2) {// 中
                imWindShow.setImageResource(R.drawable.kxm_zhong);
                imWindShow.setVisibility(View.VISIBLE);
                tvModeShow.setVisibility(View.GONE);
            } else if (devFanSpeed == 1) {// 低
                imWindShow.setImageResource(R.drawable.kxm_di);
                imWindShow.setVisibility(View.VISIBLE);
                tvModeShow.setVisibility(View.GONE);
            } else if (devFanSpeed == 4) {// 循环自起停
                imWindShow.setImageResource(R.drawable.kxm_gao);
                imWindShow.setVisibility(View.VISIBLE);
                tvModeShow.setVisibility(View.VISIBLE);
            } else {
                imWindShow.setVisibility(View.GONE);
                tvModeShow.setVisibility(View.GONE);
            }
        }

        /**
         * 节能模式
         */
        private void setKxmPowerSave() {
            if (isPowerSave) {
                ivPowerSave.setColorFilter(colorBlue);
            } else {
                ivPowerSave.setColorFilter(colorBlack);
            }
        }

        /**
         * 下发制热模式
         */
        private void controlWorkModeHot() {
            // Called from the heat popup after devMode is set. With power save on, the target is
            // shown as 16. It then sends command 2 with the mode and opens the five-second window.
            soundUtls.playSound(1);
            setKxmModeView();
            imvHeatSelect.setImageResource(R.drawable.kxm_sjx1);
            if (isPowerSave && seekbar.getProgress() != 16) {
                setDevTem = 16;
                Log.Activity.d("5------ setDevTem = " + setDevTem);
                seekbar.setProgress(setDevTem);
                tvSetTemp.setText("" + seekbar.getProgress());
            }
            CLib.ClKxmTherCtrl(dev.handle, (byte) 2, devMode);
            setPostHandlerRun();
        }

        /**
         * 下发风速
         */
        private void controlWindSpeed() {
            // Called from the wind popup after devFanSpeed is set. It sends command 4 with the
            // speed.
            soundUtls.playSound(1);
            setKxmFanSpeed();
            imvWindSelect.setImageResource(R.drawable.kxm_sjx1);
            CLib.ClKxmTherCtrl(dev.handle, (byte) 4, devFanSpeed);
            setPostHandlerRun();
        }

        public class ImageAdapter extends BaseAdapter {
            /**
             * Index of the highlighted icon, 0 by default. It is changed only through
             * setSelectItem, which redraws only on an actual change.
             */
            private int selectItem;

            public ImageAdapter(Context c) {
                mContext = c;
            }

            private Context mContext;

            @Override
            public int getCount() {
                return resIds.size();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            public void setSelectItem(int selectItem) {
                if (this.selectItem != selectItem) {
                    this.selectItem = selectItem;
                    notifyDataSetChanged();
                }
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Builds a new view on each call. The selected item is full size with the scale
                // animation; the others are 3/5 size. For example, 90 px becomes 54 px.
                ImageView i = new ImageView(mContext);
                i.setImageResource(resIds.get(position));
                i.setScaleType(ImageView.ScaleType.FIT_XY);

                if (position == selectItem) {// 选中项放大显示
                    Animation animation = AnimationUtils.loadAnimation(KochemControlActivity.this,
                            R.anim.image_scale_action);
                    i.setLayoutParams(new Gallery.LayoutParams(galleryImaSize, galleryImaSize));
                    i.startAnimation(animation);
                } else {
                    i.setLayoutParams(new Gallery.LayoutParams(galleryImaSize * 3 / 5,
                            galleryImaSize * 3 / 5));
                }
                return i;
            }
        }

        /**
         * 设置界面图标变灰
         */
        private void setBtnGrey() {// 设备关闭不可操作
            // The mode and fan views are drawn first and then tinted grey. Reversing the order
            // would let their colours show through while the device is off.
            setKxmModeView();
            setKxmFanSpeed();
            imvPowerSate.setColorFilter(colorGrey);
            tvSetTemp.setTextColor(colorGrey);
            tvSetTempUnit.setTextColor(colorGrey);
            ivCold.setColorFilter(colorGrey);
            ivHeat.setColorFilter(colorGrey);
            ivWind.setColorFilter(colorGrey);
            ivPowerSave.setColorFilter(colorGrey);
            imvKxmCold.setColorFilter(colorGrey);
            imvKxmHot.setColorFilter(colorGrey);
        }

        private void clearBtnGrey() {// 设备打开 恢复正常操作
            // Restores normal colours, then redraws the mode, fan and power-save state. The
            // heater-pump cold and heat tint is applied last so it wins over any grey.
            imvPowerSate.setColorFilter(colorMainblue);
            tvSetTemp.setTextColor(colorMainblue);
            tvSetTempUnit.setTextColor(colorMainblue);
            ivWind.setColorFilter(colorBlack);
            setKxmModeView();
            setKxmFanSpeed();
            setKxmPowerSave();
            if (isKxmWire) {
                setKxmDevWorkModeView();
            }
        }

        /**
         * 设置选中的机组
         */
        private void setKxmPumpSelected(int position) {
            Log.Activity.e("kxm position = " + position);
            try {
                // A failure while updating the highlight is logged and does not stop the title and
                // reading update.
                imageAdapter.setSelectItem(position);
            } catch (Exception e) {
                Log.Activity.e("kxm error position = " + position);
            }
            // The title becomes a fixed label plus the 1-based pump number; for example, position
            // 0 shows as group 1.
            title.setText("机组" + (position + 1));
            // A position outside pump or a missing pump entry leaves the previous reading
            // shown.
            if (kxmHeaterPump.pump != null && position >= 0 && position < kxmHeaterPump.pump.length
                    && kxmHeaterPump.pump[position] != null) {
                KxmStat kxmStat = kxmHeaterPump.pump[position];
                // An online pump shows its water-box reading at 60 sp with its unit. A sensor
                // fault or an offline pump shows a message at 16 sp and hides the unit.
                if (kxmStat.is_online) {
                    if (kxmStat.sensor_water_box_fault) {
                        tvRoomTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        tvRoomTemp.setText(R.string.err_sensor_water_box_fault);
                        tvTempUnit.setVisibility(View.GONE);
                    } else {
                        tvRoomTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
                        tvRoomTemp.setText("" + (int) kxmHeaterPump.pump[position].water_box_temp);
                        tvTempUnit.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvRoomTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tvRoomTemp.setText(R.string.kochem_pump_offline);
                    tvTempUnit.setVisibility(View.GONE);
                }
            }
        }
    }
}
