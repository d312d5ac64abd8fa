/*
 * Shows one plug device, chosen by the integer "handle" passed in the launching intent, with an
 * on/off switch, a timer button and a more-menu. refreshData looks the device up by handle
 * (directly for phone users, otherwise through the user's master device), and initView then copies
 * its on_off state into setState and the power buttons. A tap on the switch flips setState in the
 * UI at once and schedules powerCtrl, which sends the command only once POWER_DELAY ms have passed
 * with no further tap. powerExecuteTime links both sides: while it is not MAX_LONG, device
 * refreshes leave setState alone, and CallbackHandler events 1801 and 1802 reset it.
 */
package com.galmevo.eplug;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.EPlug;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.devtype.WunengDev;
import com.ixnezo.utils.DevUpgradeRunCheck;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.MoreMenuData;
import com.ixnezo.view.dialog.CustomDialogInterface;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;
import com.galmevo.airplug.SystemSettingsActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EPlugContralActivity extends BaseActivity {
    /* 定时的间隔时间 */
    private static final int POWER_DELAY = 600;
    /* 最大时间值 */
    private static final long MAX_LONG = Long.MAX_VALUE;

    private DevInfo dev;
    /**
     * Assigned only from a non-null dev.eplug and never reset to null, so it keeps the last plug
     * state seen.
     */
    private EPlug e_plug;
    private Bundle Extras;
    private TextView tex_next_time;
    /**
     * Stays 0 when the intent has no extras or no "handle" key.
     */
    private int handle = 0;
    private UserInfo user;
    private SoundUtls soundUtls;
    private ImageView btnPowerOn;
    private ImageView btnPowerOff;
    /**
     * The on/off state the UI shows: either the user's latest tap or the device's on_off copied by
     * checkSetState.
     */
    private boolean setState = false;
    /**
     * Set by the touch callback: true when the finger was lifted over the lower half of rl_switch.
     */
    private boolean clickSaveBtnOnPart = true;
    /* 开关最后一次被切换点击的时间 */
    private long powerExecuteTime = MAX_LONG;
    /**
     * Created with the activity, so powerCtrl runs on the same main-thread looper as the click and
     * callback code that also write powerExecuteTime.
     */
    private Handler powerClickHandler = new Handler();
    /**
     * Debounce: every tap posts one run, but only a run that reaches powerExecuteTime sends. Taps
     * at t=0 and t=400 set powerExecuteTime to 600, then 1000; the run at 600 sees 600 < 1000 and
     * does nothing, and the run at 1000 sends setState once.
     */
    private Runnable powerCtrl = new Runnable() {
        @Override
        public void run() {
            long curTime = Calendar.getInstance().getTime().getTime();
            if (curTime >= powerExecuteTime) {
                Log.Activity.d("xxxddd power execute");
                // A non-zero return from the control call is logged and resets powerExecuteTime
                // to MAX_LONG. Otherwise it stays pending until event 1801 or 1802 resets it.
                if (0 != CLib.ClEbCtrlWork(handle, setState)) {
                    Log.Activity.e("control power fail\n");
                    powerExecuteTime = MAX_LONG;
                }
            }
        }
    };

    /**
     * Shows exactly one of the two power images for v. Does nothing when dev is null or its type
     * class from ShareData's callback is not a WunengDev, so those images keep their previous
     * visibility.
     */
    private void showPowerBtn(boolean v) {
        WuDev wudev = null;
        if (dev != null)
            wudev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
        if (wudev == null || !(wudev instanceof WunengDev)) {
            return;
        }

        if (v) {
            btnPowerOn.setVisibility(View.VISIBLE);
            btnPowerOff.setVisibility(View.GONE);
        } else {
            btnPowerOn.setVisibility(View.GONE);
            btnPowerOff.setVisibility(View.VISIBLE);
        }

    }

    public void onClickPower(View v) {

        if (e_plug != null) {
            setState = !setState;
            Log.Activity.d("xxxddd set power to " + setState);
            soundUtls.playSound(1);
            showPowerBtn(setState);
            // The next-timer text is built from the intended state rather than from dev, because
            // the device has not switched yet.
            tex_next_time.setText(e_plug.getTimerNextAction(this, setState));

            // Moving powerExecuteTime forward on each tap makes earlier pending runs skip, and it
            // stops checkSetState from overwriting setState until 1801 or 1802 arrives.
            powerExecuteTime = Calendar.getInstance().getTime().getTime() + POWER_DELAY;
            powerClickHandler.postDelayed(powerCtrl, POWER_DELAY);
        }

    }

    @Override
    protected void initSubView() {
        btnPowerOn = (ImageView) findViewById(R.id.btn_power_on);
        btnPowerOff = (ImageView) findViewById(R.id.btn_power_off);
        tex_next_time = (TextView) findViewById(R.id.e_plug_next_time);
        // The same rl_switch view gets both listeners: the touch callback records which half was
        // touched and the click callback toggles power.
        setSubViewOnClickListener( findViewById(R.id.rl_switch));
        setErrStausClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSubViewOnTouchListener( findViewById(R.id.rl_switch));
    }

    @Override
    protected void baseOnTouchListenerCallBack(View v, MotionEvent event) {
        int resid = 0;
        if (null != v) {
            resid = v.getId();
            switch (resid) {
                case R.id.rl_switch:
                    // Only ACTION_UP is checked. With height 200, y=150 is above 100 and gives
                    // true; y=80 gives false.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        float height = v.getHeight();
                        float clickPosV = event.getY();
                        if (clickPosV > (height / 2)) { // 大于高度一半 说明在下半部分
                            clickSaveBtnOnPart = true;
                        } else {
                            clickSaveBtnOnPart = false;
                        }
                    }
                    break;

                default:

                    break;
            }
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        int resid = 0;
        if (null != v) {
            resid = v.getId();
            switch (resid) {
                case R.id.rl_switch:
                    onClickPower(v);
                    break;

                default:

                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_contral_plug);

        setStatusErrFullScreenEnabled(true);
        soundUtls = new SoundUtls();
        soundUtls.initEplugSoundPool(this);
        soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
        // handle must be read before initTitle, because refreshData and getDevByHandle both look
        // the device up by it.
        Extras = getIntent().getExtras();
        if (Extras != null)
            handle = Extras.getInt("handle", 0);
        // The title bar is shown unless the extras pass ShowTitle=false.
        setTitleVisibility(Extras == null || Extras.getBoolean("ShowTitle", true));
        initTitle();
        addTimeBtn();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Sound and vibration settings are read again from ConfigUtils, so changes made while the
        // activity was stopped take effect.
        soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
    }

    @Override
    public void onclickMoreListener() {
        // The first time an upgrade-ready device is opened from the menu, its serial is recorded,
        // so later initTitle calls no longer set the upgrade badge; restoreMoreMenu runs only on
        // that first time.
        DevInfo devInfo = MyUtils.getDevByHandle(handle, isPhoneUser);
        if (null != devInfo && devInfo.isUpgradeRead()) {
            if (!DevUpgradeRunCheck.getInstance().findCheckedDev(devInfo.sn)) {
                DevUpgradeRunCheck.getInstance().addCheckedDev(devInfo.sn);
                restoreMoreMenu();
            }
        }
    }

    /**
     * Rebuilds the whole menu on every call (from onCreate and each checkEplugState). Settings and
     * about are always added; reboot only while the offline view is not visible; upgrade only when
     * the device reports an upgrade is ready.
     */
    private void initTitle() {
        List<MoreMenuData> data = new ArrayList<MoreMenuData>();
        refreshData();
        boolean devOperatable = true;
        if (view_dev_offline.getVisibility() ==View.VISIBLE) {
            devOperatable = false;
        }

        MoreMenuData MenuData = new MoreMenuData(R.drawable.air_plug_menu_settin, getString(R.string.system_settings));
        data.add(MenuData);

        if (devOperatable) {
            MoreMenuData MenuData1 = new MoreMenuData(R.drawable.more_menu_reboot,
                    getString(R.string.e_plug_sys_dev_reroot));
            data.add(MenuData1);
        }

        DevInfo devInfo = MyUtils.getDevByHandle(handle, isPhoneUser);
        if (null != devInfo && devInfo.isUpgradeRead()) {
            MoreMenuData MenuData1 = new MoreMenuData(R.drawable.more_menu_upgrade,
                    getString(R.string.more_menu_upgrade));
            data.add(MenuData1);

            if (!DevUpgradeRunCheck.getInstance().findCheckedDev(devInfo.sn)) {
                setMoreMenuDrawable(R.drawable.title_more_menu_upgrade);
            }
        }

        MoreMenuData MenuData1 = new MoreMenuData(R.drawable.air_plug_menu_about,
                getString(R.string.sys_settings_about));
        data.add(MenuData1);
        setMoreMenu(true, data, new com.ixnezo.view.dialog.CustomDialogInterface.OnClickListener() {
            @Override
            public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
                // Items are matched by their displayed text, so each branch must use the same
                // string resource that was used to add that item.
                if (item.equals(getString(R.string.sys_settings_about))) {
                    UIHelper.showEPlugDevAboutPage(EPlugContralActivity.this, handle);

                } else if (item.equals(getString(R.string.system_settings))) {

                    UIHelper.showSystemSettingPage(EPlugContralActivity.this, handle, SystemSettingsActivity.SET_TYPE_EPLUGSET);

                } else if (item.equals(getString(R.string.e_plug_sys_dev_reroot))) {
                    if (dev != null && dev.is_online == true) {
                        showRebootDialog(dev);

                    } else {
                        AlertToast.showAlert(EPlugContralActivity.this, getString(R.string.sys_dev_offline));
                    }

                } else if (item.equals(getString(R.string.v3_list_back_title))) {
                    BaseActivity.showBindTip = true;
                    EPlugContralActivity.this.finish();
                } else if (item.equals(getString(R.string.more_menu_upgrade))) {
                    if (dev != null && dev.isUpgradeRead()) {
                        dev.upInfo.download();
                        EPlugContralActivity.this.finish();
                    }
                }
            }
        });
    }

    public void showRebootDialog(final DevInfo dev) {
        CustomSlidDialog.msgDevRebootDialog(this, dev.handle, MyUtils.formatSnShow(dev.sn)).show();

    }

    /**
     * 检查设备状态
     */
    private void checkEplugState(int event) {
        // checkStatus is handled by BaseActivity; onStart and onResume pass event 0. The menu is
        // rebuilt afterwards so the reboot item follows the offline view.
        checkStatus(event, handle, dev);
        initTitle();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart and onResume both refresh, so a normal launch runs the lookup and rebuilds the
        // menu twice.
        refreshData();
        checkEplugState(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
        checkEplugState(0);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the sound pool that onCreate set up.
        soundUtls.release();
    }

    private void addTimeBtn() {
        addTitleButton( R.drawable.com_title_btn_timer, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The lookup is refreshed first so the online check uses the current device
                // record.
                refreshData();
                if (dev != null && dev.is_online == true) {
                    UIHelper.showEPlugTimerListPage(EPlugContralActivity.this, handle);
                } else {
                    AlertToast.showAlert(EPlugContralActivity.this, getString(R.string.sys_dev_offline));
                }
            }
        });

    }

    public void refreshData() {
        // A failed phone lookup can set dev to null, but when no user is found dev keeps its old
        // value. initView runs only when both dev and dev.eplug exist; otherwise the title and
        // switch are left unchanged.
        if (isPhoneUser) {
            dev = CLib.DevLookup(handle);
        } else {
            user = UserManager.sharedUserManager().findUserByHandle(handle);
            if (user != null) {
                dev = user.getMasterDeviceInfo();
            }
        }
        if (dev != null && dev.eplug != null) {
            setTitle(getString(R.string.qp_control_title));
            e_plug = dev.eplug;
            Log.Activity.d("refresh , plug onoff = " + dev.eplug.on_off + "  subtype = " + dev.sub_type + "  exttype "
                    + dev.ext_type);
            initView();
        }
    }

    /**
     * 检查当前的开关状态
     *
     * @return true 表示当前开关状态与设备一样，false表示还未执行当前状态切换
     */
    private boolean checkSetState() {

        // Returns false while a toggle is pending, so a refresh that arrives during the delay or
        // before 1801/1802 cannot undo the switch the user just tapped. Otherwise it copies the
        // device's on_off into setState.
        boolean ret = false;
        if (powerExecuteTime != MAX_LONG)
            return ret;
        else {
            setState = e_plug.on_off;
            ret = true;
        }
        return ret;
    }

    private void initView() {
        String title = "";
        // Through refreshData, dev is never null here; the fallback title covers any other caller.
        if (dev != null) {
            title = dev.getShowNickorName();
        } else {
            title = getString(R.string.slave_101);
        }
        setTitle(title);
        if (e_plug != null) {

            if (checkSetState()) {
                // Unlike the tap path, this uses the dev-based overload, because setState now
                // matches the device.
                tex_next_time.setText(e_plug.getTimerNextAction(this, dev));
                showPowerBtn(setState);
            }

        }
    }

    @Override
    public void CallbackHandler(int event, int obj_handle, int err_no) {
        String TAG = "----Recv Handle message, event=";

        // obj_handle is logged as 8-digit hex.
        Log.CLib.i(String.format(TAG + "%d, obj_handle=0x%08x, callback_handle=%d", event, obj_handle, err_no));
        // BaseActivity handles the event first, then this screen reacts to it.
        super.CallbackHandler(event, obj_handle, err_no);
        String mString = "---Recv a Handle  mesage, event = " + event;
        Log.Annotation.e(mString);
        switch (event) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 11:
                // Refreshes for any object's event, but runs the status check and menu rebuild
                // only for this screen's handle.
                refreshData();
                if (obj_handle == handle) {
                    checkEplugState(event);
                }
                break;

            // 开关控制完成
            case 1801:
                powerExecuteTime = MAX_LONG; // 恢复到可以刷新状态
                break;
            // 控制失败
            case 1802:
                // Clearing the pending flag lets the next refresh copy the device's on_off back
                // into setState, which undoes the tapped state shown in the UI.
                powerExecuteTime = MAX_LONG;
                AlertToast.showAlert(this, getString(R.string.common_fail));
                break;
            default:
                break;
        }
    }
}
