/*
 * Shows and controls one air conditioner, picked by the integer handle passed in the launching
 * intent. On each start and on each info-change event, the device record is looked up again
 * through CLib. The page then switches between an offline notice and the dial, and redraws the
 * needle, power state, timer text and setting labels from the record's aircondition object.
 * Buttons and dialogs send power, mode, temperature and timer requests through CLib, each passing
 * the current values for the fields it leaves alone. Results arrive later as events in
 * CallbackHandler, which shows one toast per outcome. The needle's last angle is kept between
 * calls so each rotation animation starts where the previous one ended.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.IaAircondition;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.SlaveStatInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.TimeUtils;
import com.ixnezo.utils.wheel.NumericWheelAdapter;
import com.ixnezo.utils.wheel.WheelView;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.MoreMenuData;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the device record and its aircondition object as fields, which initData replaces on every
 * lookup and the handlers read. The power, temperature and mode handlers do nothing while
 * aircondition is null. A title-bar more-menu leads to device info, settings, about, account
 * switching or a reboot dialog.
 */
public class AppliAirConditionActivity extends BaseActivity {
    /**
     * Device handle read from the launching intent's "handle" extra. It stays 0 when the intent
     * has no extras, and every CLib lookup and set call here uses it.
     */
    private int                 handle                       = 0;
    private float               mNeedleCurrentDegree         = 0.0f;                                 // 当前指针显示的角度
    private float               mNeedleNextDegree            = 0.0f;                                 // 下一步要显示的角度

    /** 指针在表头线处对应的角度. */
    public static final short   DEGREE_16                    = 30;
    /**
     * Below 26 the needle moves twenty degrees per degree Celsius, so the 21 mark is at 30 + 5 *
     * 20 = 130.
     */
    public static final short   DEGREE_21                    = (short)(DEGREE_16 + 5 * 20);
    /**
     * 30 + 10 * 20 = 230, the angle where calcuNextDegree switches to the narrower step used above
     * 26.
     */
    public static final short   DEGREE_26                    = (short)(DEGREE_16 + 10 * 20);
    /**
     * From 230, the six degrees 27 to 32 step by 16.67 each, so 32 lands at 230 + 6 * 16.67 ≈
     * 330.02, right at this mark.
     */
    public static final short   DEGREE_32                    = 330;

    /** 驱动指针动画的时长. */
    private static final short  NEEDLE_ANIMATION_DURATION    = 500;

    /** 总视图. */
    private View                view_aircondition;
    /** DEV */
    private DevInfo             dev;
    /** 空调模式对象. */
    private IaAircondition      aircondition;

    /** 置中视图(刻度盘所在视图). */
    private View                view_center_main;
    /** 主内容视图. */
    private View                view_main_content;
    /**
     * Shown in place of the main content and the bottom buttons by showLayoutNoContent, with
     * txt_oncontent_desp holding its message.
     */
    private View                view_no_content;
    private TextView            txt_oncontent_desp;
    /** 底部按扭视图类. */
    private View                view_oper;

    /** 图标本身. */
    private ImageView           img_state;
    /**
     * Text beside img_state: the mode name plus a suffix while running, or the standby text.
     */
    private TextView            txt_state;
    /** 开机按钮. */
    private Button              btn_on;
    /** 关机按扭. */
    private Button              btn_off;
    /** 空调指针所在图 . */
    private ImageView aircondition_imageview_needle;
    /** 刻度盘正中间的数字. */
    private TextView            txt_center_num;
    /** 底部显示正当时间时实际功的描述. */
    private TextView            txt_now_w;
    /** 底部显示定时时间的描述. */
    private TextView            txt_timer_desp;

    /** 底部左边的竖放开关们. */
    private View                view_left;
    /** 开关的无内容时的描述. */
    private TextView            txt_small_left_desp;
    /** 开关显示的时间数字. */
    private TextView            txt_small_left_num;
    /** 开关的单位放. */
    private TextView            txt_small_left_unit;

    /** 底部右边的竖放开关们. */
    private View                view_right;
    /** 开关的无内容时的描述. */
    private TextView            txt_small_right_desp;
    /** 开关显示的时间数字. */
    private TextView            txt_small_right_num;
    /** 开关的单位放. */
    private TextView            txt_small_right_unit;

    /** 底部一排横放开关的们. */
    private View                view_oper4;
    /**
     * The bottom row holds the timer, temperature (btn_wind), mode (btn_ultr) and btn_anion
     * buttons. Each pairs with the txt_ field of the same suffix for its label.
     */
    private Button btn_timer;
    private Button btn_wind;
    private Button btn_ultr;
    private Button              btn_anion;
    /**
     * txt_wind shows the set temperature and txt_ultr the mode, each filling the
     * common_replace_char placeholder of a template string.
     */
    private TextView            txt_timer;
    private TextView            txt_wind;
    private TextView            txt_ultr;
    private TextView            txt_anion;

    /** 临时变量，用于开关机用**/
    private int                 last_power_cmd;

    /**
     * Holds the launching intent's extras; only onCreate reads it, to get the handle.
     */
    @SuppressWarnings("unused")
    private Bundle              Extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_application);
        // getExtras() returns null when the intent carries no extras, hence the check before
        // reading the handle.
        Extras = getIntent().getExtras();
        if ( Extras != null ) {
            handle = Extras.getInt("handle", 0);
        }
        setTitle(getString(R.string.appli_type_airconditioner));
        // initViews uses the view fields, so initSubView must already have assigned them by this
        // point. It draws an idle look that initData later overwrites with device data.
        initViews();
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        view_main_content = findViewById(R.id.rel_main_content);
        view_no_content = findViewById(R.id.rel_no_content);
        txt_oncontent_desp = (TextView) findViewById(R.id.TextView_no_content);

        view_oper = findViewById(R.id.lin_oper);
        view_center_main = findViewById(R.id.rel_main_dash_aircondition);
        view_aircondition = findViewById(R.id.layout_dash_aircondition);
        btn_on = (Button) findViewById(R.id.butt_power_on);
        btn_off = (Button) findViewById(R.id.butt_power_off);
        img_state = (ImageView) findViewById(R.id.img_state_aircondition);
        txt_state = (TextView) findViewById(R.id.txt_state_aircondition);

        aircondition_imageview_needle = (ImageView) findViewById(R.id.aircondition_imageview_needle_aircondition);
        txt_center_num = (TextView) findViewById(R.id.txt_main_center_num_aircondition);
        txt_now_w = (TextView) findViewById(R.id.txt_now_w_aircondition);
        txt_timer_desp = (TextView) findViewById(R.id.timer_info_aircondition);

        view_left = findViewById(R.id.rel_small_left);
        txt_small_left_desp = (TextView) findViewById(R.id.txt_small_left_desp);
        txt_small_left_num = (TextView) findViewById(R.id.txt_small_left);
        txt_small_left_unit = (TextView) findViewById(R.id.txt_small_left_unit);
        view_right = findViewById(R.id.rel_small_right);
        txt_small_right_desp = (TextView) findViewById(R.id.txt_small_right_desp);
        txt_small_right_num = (TextView) findViewById(R.id.txt_small_right);
        txt_small_right_unit = (TextView) findViewById(R.id.txt_small_right_unit);

        view_oper4 = findViewById(R.id.rel_oper_oper4);
        btn_timer = (Button) findViewById(R.id.button_timer);
        btn_wind = (Button) findViewById(R.id.button_wind);
        btn_ultr = (Button) findViewById(R.id.button_ultraviolet);
        btn_anion = (Button) findViewById(R.id.button_anion);
        txt_timer = (TextView) findViewById(R.id.txt_timer);
        txt_wind = (TextView) findViewById(R.id.txt_wind);
        txt_ultr = (TextView) findViewById(R.id.txt_ultr);
        txt_anion = (TextView) findViewById(R.id.txt_anion);

        // Clicks from these five buttons go through the shared base listener and end up in
        // baseViewOnClickListerCallBack.
        btn_on.setOnClickListener(getBaseOnClickListener());
        btn_off.setOnClickListener(getBaseOnClickListener());
        btn_timer.setOnClickListener(getBaseOnClickListener());
        btn_wind.setOnClickListener(getBaseOnClickListener());
        btn_ultr.setOnClickListener(getBaseOnClickListener());
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        switch (v.getId()) {
            case R.id.timer_info: {
                showTimerChooser();
            }
                break;
            case R.id.butt_power_on: {
                onClickPowerOn(v);
            }
                break;
            case R.id.butt_power_off: {
                onClickPowerOff(v);
            }
                break;
            case R.id.button_timer: {
                onClickBtnTimer(v);
            }
                break;
            case R.id.button_wind: {
                onClickBtnTemp(v);
            }
                break;
            case R.id.button_ultraviolet: {
                onClickBtnMode(v);
            }
                break;
            default:
                break;
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        // initData runs before initTitle, so the menu is built from the dev found by the current
        // lookup.
        initData();
        initTitle();
    }

    /**
     * Looks the device up again and, when it is found, titles the page with its display name. In
     * CallbackHandler, initData repeats the lookup right after this.
     */
    protected void refreshDev() {
        dev = CLib.DevLookup(handle);
        if (dev != null) {
            this.setTitle(dev.getShowNickorName());
        }
    }
    private void initViews() {
        view_aircondition.setVisibility(View.VISIBLE);
        view_left.setVisibility(View.GONE);
        view_right.setVisibility(View.GONE);
        // Sweeps the needle from 0 to the 16 mark (30 degrees) and records 30 as the current
        // angle, so the first drawNeedleOnDashboard animates from there.
        startRotateWithAnimation(0, DEGREE_16);
        btn_timer.setBackgroundResource(R.drawable.controls_timer_selector);
        txt_timer.setText(getString(R.string.appli_timer));
        btn_wind.setBackgroundResource(R.drawable.controls_appli_temp_off_selector);
        // No device data has been read yet, so the temperature label gets a default text in the
        // placeholder.
        txt_wind.setText(getString(R.string.appli_temper_set).replace(getString(R.string.common_replace_char), getString(R.string.appli_aircleaner_center_desp_defualt)+""));
        btn_ultr.setBackgroundResource(R.drawable.controls_appli_mode_off_selector);
        txt_ultr.setText(getString(R.string.appli_mode_set).replace(getString(R.string.common_replace_char), getString(R.string.appli_airheater_mode_no)));
        // The horizontal row of four buttons starts hidden, and nothing in this class shows it
        // again.
        view_oper4.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the more-menu from scratch on each call. A device-info item comes first, only when
     * dev is found and online. Then come settings, reboot and about, and last either the
     * phone-main entry for phone users or the exit entry for everyone else.
     */
    private void initTitle() {
        List<MoreMenuData> data = new ArrayList<MoreMenuData>();
        final String txt_gateway_control = getString(R.string.control_center);
        if (dev != null) {
            if (dev.is_online) {

                String gateway_info = SlaveStatInfo.getDevInfoTitle(this, dev.sub_type);
                MoreMenuData MenuData = new MoreMenuData(R.drawable.fun_dev_control_center,
                        gateway_info);
                data.add(MenuData);
            }
        }

        MoreMenuData MenuData = new MoreMenuData(R.drawable.fun_set_color,
                getString(R.string.system_settings));
        data.add(MenuData);

        MoreMenuData MenuData1 = new MoreMenuData(R.drawable.sys_reboot,
                getString(R.string.sys_dev_reroot));
        data.add(MenuData1);

        MoreMenuData MenuData2 = new MoreMenuData(R.drawable.sys_us,
                getString(R.string.sys_settings_about));
        data.add(MenuData2);
        // Which last entry is added depends on this user lookup; a null user gets the exit entry.
        UserInfo user = CLib.UserLookup(handle);
        if (user != null && user.is_phone_user) {
            MoreMenuData MenuData3 = new MoreMenuData(R.drawable.set_logout,
                    getString(R.string.phone_main_title));
            data.add(MenuData3);
        } else {
            MoreMenuData MenuData3 = new MoreMenuData(R.drawable.set_logout,
                    getString(R.string.phone_more_exit));
            data.add(MenuData3);
        }

        // Menu clicks are matched by the item's displayed text. Each branch must compare against
        // the same string resource used when its item was added.
        setMoreMenu(true, data,
                new CustomDialogInterface.OnClickListener() {

                    @Override
                    public void onClick(CustomDialogInterface dialog, int which,
                            CharSequence item) {
                        // The device-info item's text comes from SlaveStatInfo for the sub_type,
                        // so it is recognised through SlaveStatInfo rather than a fixed resource.
                        if (SlaveStatInfo.is_gateway_title(AppliAirConditionActivity.this, item)) {
                            if (dev != null) {
                                Slave slave_host = null;
                                if (dev.objs != null) {
                                    // The device's own slave object sits at index idx_slave within
                                    // objs.
                                    slave_host = (Slave) dev.objs[dev.idx_slave];
                                }
                                // 状态 2 表示在线
                                if (slave_host != null && slave_host.status == Obj.BMS_BIND_ONLINE) {
                                    // Passes the slave's handle, sn, name and type so the info
                                    // page can address that slave.
                                    Intent it = new Intent(AppliAirConditionActivity.this,
                                            DevInfoActivity.class);
                                    it.putExtra("slave_handle", slave_host.handle);
                                    it.putExtra("slave_sn", slave_host.sn);
                                    it.putExtra("slave_name", slave_host.name);
                                    it.putExtra("slave_type", slave_host.dev_type);
                                    startActivity(it);
                                } else {
                                    AlertToast.showAlert(AppliAirConditionActivity.this,
                                            getString(R.string.sys_dev_offline));
                                }
                            }
                        } else if (item.equals(getString(R.string.phone_more_problems))) {

                        } else if (item.equals(getString(R.string.sys_settings_about))) {
                            // The about page gets the same device handle this page was opened
                            // with.
                            Intent it = new Intent();
                            it.putExtra("handle", handle);
                            it.setClass(AppliAirConditionActivity.this, AppAboutActivity.class);
                            startActivity(it);
                        } else if (item.equals(getString(R.string.phone_more_exit))) {
                            // Switching accounts closes this page. The username extra, and the
                            // handle with it, is added only when a user record is found.
                            Intent it = new Intent(AppliAirConditionActivity.this,
                                    SwitchAccountActivity.class);
                            final UserInfo user = CLib.UserLookup(handle);
                            if (user != null) {
                                it.putExtra("handle", handle);
                                it.putExtra("username", user.username);
                            }
                            startActivity(it);
                            finish();
                        } else if (item.equals(getString(R.string.system_settings))) {
                            // Settings opens for the same device handle; this page stays open
                            // underneath.
                            Intent it = new Intent(AppliAirConditionActivity.this,
                                    SystemSettingsActivity.class);
                            it.putExtra("handle", handle);
                            startActivity(it);
                        } else if (item.equals(getString(R.string.more_secrety))) {
                            // Looks dev up fresh so the login and network state are current. An
                            // offline device gets a toast, unbind or normal logins go to the tip
                            // page, bound logins go to the tab page, and any other login type does
                            // nothing.
                            dev = CLib.DevLookup(handle);
                            if (dev != null) {
                                final int login_type = dev.login_type;
                                final int net_type = dev.net_type;
                                // 设备不在线，提示设备不在线
                                if (net_type == DevInfo.NT_DEVICE_OFFLINE) {
                                    AlertToast.showAlert(AppliAirConditionActivity.this, getString(R.string.sys_dev_off_line));
                                } else {
                                    // 有登陆类型
                                    Log.BindPhone.i(String.format("登陆类型： login_type=%d, net_type=%d", login_type, dev.net_type));
                                    if (login_type == DevInfo.LT_UNBIND || login_type == DevInfo.LT_NORMAL) {
                                        Intent it = new Intent(AppliAirConditionActivity.this, BindPhoneTipActivity.class);
                                        it.putExtra("handle", handle);
                                        it.putExtra("login_type", login_type);
                                        startActivity(it);
                                    } else if (login_type == DevInfo.LT_BIND) {
                                        final Intent it = new Intent(AppliAirConditionActivity.this, BindPhoneTabActivity.class);
                                        it.putExtra("handle", handle);
                                        startActivity(it);
                                    }
                                }
                            }
                        } else if (item.equals(getString(R.string.sys_dev_reroot))) {
                            // Reboot is offered only after checkLoginType passes, and only for the
                            // slave at idx_slave carrying the same sn as dev. If that slave is not
                            // BMS_BIND_ONLINE, an offline toast is shown instead.
                            if (DevInfo.checkLoginType(handle, AppliAirConditionActivity.this,
                                    getBaseContext())) {
                                if (dev != null && dev.objs != null) {
                                    Slave slave = (Slave) dev.objs[dev.idx_slave];
                                    if (slave != null && slave.sn == dev.sn) {
                                        if (slave.status == Obj.BMS_BIND_ONLINE) {
                                            showRebootDialog(slave);
                                        } else {
                                            AlertToast.showAlert(AppliAirConditionActivity.this,
                                                    getString(R.string.sys_dev_offline));
                                        }
                                    }
                                }
                            }
                        } else if (item.equals(getString(R.string.phone_main_title))) {
                            // Sets the inherited showBindTip flag, then closes this page.
                            showBindTip = true;
                            finish();
                        }
                    }
                });
    }

    /**
     * Builds the reboot slide dialog for the slave's handle, with its sn formatted for display.
     */
    private void showRebootDialog(final Slave slave) {
        CustomSlidDialog slideDialog = CustomSlidDialog.msgDevRebootDialog(this, slave.handle, MyUtils.formatSnShow(slave.sn));
        slideDialog.show();
    }

    /**
     * Public View-taking entry that opens the same timer dialog as the timer button.
     */
    public void onCllickTimer(View v) {
        showTimerChooser();
    }

    /**
     * Toggles between the offline notice and the dashboard with its bottom buttons. The title is
     * applied only when showing the notice and only when non-null, so a title passed while hiding
     * has no effect.
     */
    private void showLayoutNoContent(boolean isShow, String title) {
        if (isShow) {
            view_main_content.setVisibility(View.GONE);
            view_oper.setVisibility(View.GONE);
            view_no_content.setVisibility(View.VISIBLE);
            if (title != null) {
                txt_oncontent_desp.setText(title);

            }
        } else {
            view_oper.setVisibility(View.VISIBLE);
            view_main_content.setVisibility(View.VISIBLE);
            view_no_content.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the device and draws it only when sub_type is 48. A failed lookup or any other type
     * leaves the views and the aircondition field as they were. The dial is still redrawn while
     * offline, underneath the notice.
     */
    private void initData() {
        dev = CLib.DevLookup(handle);
        // 子类型 48 为空调
        if (dev != null && (dev.sub_type == 48)) {
            if (!dev.is_online) {
                showLayoutNoContent(true, getString(R.string.sys_dev_offline));
            } else {
                showLayoutNoContent(false, getString(R.string.sys_dev_offline));
            }
            // Order matters here: setWorkingState picks backgrounds, setCenterData clamps cur_temp
            // before drawNeedleOnDashboard reads it, and setOperBtnState writes the labels last.
            aircondition = dev.aircondition;
            if (aircondition != null) {
                setWorkingState();
                setCenterData();
                drawNeedleOnDashboard();
                setOperBtnState();
            }
        }
    }

    private void setWorkingState() {
        // onoff alone chooses between the running and standby looks.
        if (aircondition.onoff) {

            onWork();
        } else {

            onStandby();
        }
    }

    private void setCenterData() {
        // cur_temp is in tenths of a degree. Values below -500 become 0 and values above 500
        // become 320, so 600 is shown as 32. The clamp writes back into the shared object, so the
        // needle sees the clamped value.
        if (aircondition.cur_temp < -500) {
            aircondition.cur_temp = 0;

        }
        if (aircondition.cur_temp > 500) {
            aircondition.cur_temp = 320;

        }
        // Integer division drops the tenths: 235 shows as 23, and -45 truncates toward zero to -4.
        txt_center_num.setText(aircondition.cur_temp / 10 + "");

        txt_now_w.setText(aircondition.power + "W");
        // A timer of 0 hides the text. Otherwise the formatted time is followed by an off suffix
        // while running, or an on suffix while in standby.
        if (aircondition.timer == 0) {
            txt_timer_desp.setVisibility(View.INVISIBLE);
        } else {
            txt_timer_desp.setVisibility(View.VISIBLE);
            if (aircondition.onoff) {
                txt_timer_desp.setText(TimeUtils.durationFormat(this, aircondition.timer, true)
                        + getString(R.string.appli_timer_off));
            } else {
                txt_timer_desp.setText(TimeUtils.durationFormat(this, aircondition.timer, true)
                        + getString(R.string.appli_timer_on));
            }
        }
    }

    private void setOperBtnState() {
        showTemp();
        showmode();
    }

    /**
     * The mode text comes from the aircondition object's own description of its current mode.
     */
    private void showmode() {
        txt_ultr.setText(getString(R.string.appli_mode_set).replace(
                getString(R.string.common_replace_char), aircondition.getModeDesp(this)));
    }

    /**
     * Shows the target temp in whole degrees as stored, unlike the center number, which divides
     * cur_temp by ten.
     */
    private void showTemp() {
        txt_wind.setText((getString(R.string.appli_temper_set).replace(
                getString(R.string.common_replace_char), aircondition.temp + "")));
    }

    /**
     * Sends only when the unit is currently off. It records 1 in last_power_cmd, before the call,
     * so the later result event picks the power-on message. A nonzero return is reported at once
     * through showRSErro.
     */
    public void onClickPowerOn(View v) {
        if (aircondition != null) {
            if (!aircondition.onoff) {
                last_power_cmd = 1;
                int ret = CLib.ClSetIaAircondition(handle, true, aircondition.mode,
                        aircondition.temp);
                if ( ret != 0 ) {
                    CLib.showRSErro(getBaseContext(), ret);
                }
            } else {
                AlertToast.showAlert(this, getString(R.string.appli_on_already));
            }
        }
    }

    /**
     * Mirror of power-on: sends only when the unit is on, and records 2 so the result event picks
     * the power-off message.
     */
    public void onClickPowerOff(View v) {
        if (aircondition != null) {
            if (aircondition.onoff) {
                last_power_cmd = 2;
                int ret = CLib.ClSetIaAircondition(handle, false, aircondition.mode, aircondition.temp);
                if ( ret != 0 ) {
                    CLib.showRSErro(getBaseContext(), ret);
                }
            } else {
                AlertToast.showAlert(this, getString(R.string.appli_off_already));
            }
        }
    }

    public void onClickBtnTimer(View v) {

        showTimerChooser();
    }

    /**
     * The temperature chooser opens only while the unit is on. In standby a toast asks to power on
     * first, and with no aircondition nothing happens.
     */
    public void onClickBtnTemp(View v) {
        if (aircondition != null) {
            if (aircondition == null || aircondition.onoff) {
                showTemperChooser();
            } else {
                AlertToast.showAlert(this, getString(R.string.appli_on_first));
            }
        }
    }

    /**
     * Same gate as the temperature button, but it opens the mode list.
     */
    public void onClickBtnMode(View v) {
        if (aircondition != null) {
            if (aircondition == null || aircondition.onoff) {
                showModeSetDialg();
            } else {
                AlertToast.showAlert(this, getString(R.string.appli_on_first));
            }
        }
    }

    /**
     * The five labels' positions stand for mode values. The current mode preselects an item, and
     * the tapped index is sent as the new mode, so the list order must match the device's mode
     * numbering.
     */
    private void showModeSetDialg() {
        String[] items = new String[] {getString(R.string.appli_air_mode_auto),
                getString(R.string.appli_air_mode_hot), getString(R.string.appli_air_mode_cold),
                getString(R.string.appli_air_mode_dedum), getString(R.string.appli_air_mode_wind) };

        new CustomDialog(this)
                .setTitle(getString(R.string.appli_mode_title))
                .setCancelable(true)
                .setSingleChoiceItems(items, aircondition.mode,
                        new CustomDialogInterface.OnClickListener() {

                            @Override
                            public void onClick(CustomDialogInterface dialog, int which,
                                    CharSequence item) {
                                // Keeps power and target temperature unchanged. The dialog closes
                                // whether or not the send succeeded.
                                int ret = CLib.ClSetIaAircondition(handle, aircondition.onoff, which, aircondition.temp);
                                if ( ret != 0 ) {
                                    CLib.showRSErro(getBaseContext(), ret);
                                }
                                dialog.dismiss();
                            }
                        })

                .setNegativeButton(getString(R.string.common_cancle), null).show();

    }

    private void showTemperChooser() {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.plug_time_layout, null);
        final WheelView desp = (WheelView) view.findViewById(R.id.desp);
        // The shared time layout has three wheels. Only the hour wheel is kept, and here it is
        // reused for degrees.
        desp.setVisibility(View.GONE);
        final WheelView wheel_time = (WheelView) view.findViewById(R.id.hour);

        // The wheel covers 16 to 32, one item per degree, so the item index is the temperature
        // minus 16: a set temp of 24 selects item 8.
        wheel_time.setAdapter(new NumericWheelAdapter(16, 32));
        if (aircondition != null) {
            wheel_time.setCurrentItem(aircondition.temp - 16);
        }
        wheel_time.setLabel("℃");

        // Non-cyclic, so scrolling stops at 16 and 32 instead of wrapping.
        wheel_time.setCyclic(false);
        final WheelView mins = (WheelView) view.findViewById(R.id.mins);
        mins.setVisibility(View.GONE);
        addChangingListener(wheel_time, getString(R.string.appli_timer_unit));
        new CustomDialog(this)
                .setTitle(getString(R.string.appli_temp_title))
                .setView(view)
                .setPositiveButton(getString(R.string.common_ok),
                        new CustomDialogInterface.OnClickListener() {

                            @Override
                            public void onClick(CustomDialogInterface dialog, int which,
                                    CharSequence item) {

                                // Converts the index back to degrees: item 8 becomes 24.
                                int temper_set = wheel_time.getCurrentItems() + 16;
                                // The needle redraw reads cur_temp, not the chosen value, so it
                                // still follows the last reported room temperature.
                                drawNeedleOnDashboard();

                                // Sends the chosen degree while keeping the current power state
                                // and mode.
                                int ret = CLib.ClSetIaAircondition(handle, aircondition.onoff, aircondition.mode,
                                        temper_set);
                                if ( ret != 0 ) {
                                    CLib.showRSErro(getBaseContext(), ret);
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButton(getString(R.string.common_cancle), null).show();
    }

    /**
     * Running look: the mode's icon and name, plus the active selectors on the temperature and
     * mode buttons.
     */
    public void onWork() {
        view_center_main.setBackgroundResource(R.drawable.device_application_middle_bg);
        img_state.setImageResource(aircondition.getModeImg());
        txt_state.setText(aircondition.getModeDesp(getBaseContext())
                + getString(R.string.appli_mode_set_desp));
        btn_wind.setBackgroundResource(R.drawable.controls_appli_temp_selector);
        btn_ultr.setBackgroundResource(R.drawable.controls_appli_mode_selector);

    }

    /**
     * Standby look: the off background and rest icon, plus the off selectors on the temperature
     * and mode buttons.
     */
    private void onStandby() {
        view_center_main.setBackgroundResource(R.drawable.device_application_middle_off_bg);
        img_state.setImageResource(R.drawable.plug_rest);
        txt_state.setText(getString(R.string.appli_state_standby));
        btn_wind.setBackgroundResource(R.drawable.controls_appli_temp_off_selector);
        btn_ultr.setBackgroundResource(R.drawable.controls_appli_mode_off_selector);
    }

    private void showTimerChooser() {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.plug_time_layout, null);
        final WheelView desp = (WheelView) view.findViewById(R.id.desp);
        desp.setVisibility(View.GONE);
        final WheelView wheel_time = (WheelView) view.findViewById(R.id.hour);

        // Items are indexed by timer / 60, so a timer of 180 selects item 3. On OK, the item index
        // times 60 is sent, so item 3 sends 180.
        wheel_time.setAdapter(new NumericWheelAdapter(this, 0, 24, 6));
        if (aircondition != null) {
            wheel_time.setCurrentItem(aircondition.timer / 60);
        }

        wheel_time.setCyclic(false);
        final WheelView mins = (WheelView) view.findViewById(R.id.mins);
        mins.setVisibility(View.GONE);
        addChangingListener(wheel_time, getString(R.string.appli_timer_unit));
        new CustomDialog(this)
                .setTitle(getString(R.string.appli_timer_title))
                .setView(view)
                .setPositiveButton(getString(R.string.common_ok),
                        new CustomDialogInterface.OnClickListener() {

                            @Override
                            public void onClick(CustomDialogInterface dialog, int which,
                                    CharSequence item) {
                                // With no aircondition the dialog just closes without sending a
                                // request.
                                if (aircondition == null) {
                                    dialog.dismiss();
                                } else {

                                    int ret = CLib.ClSetIaAirconditionTimer(handle, wheel_time.currentItem * 60);
                                    if ( ret != 0 ) {
                                        CLib.showRSErro(getBaseContext(), ret);
                                    }
                                    dialog.dismiss();
                                }
                            }
                        }).setNegativeButton(getString(R.string.common_cancle), null).show();
    }

    private void addChangingListener(final WheelView wheel, final String label) {

    }

    /**
     * Receives CLib events after the base class has handled them. Info changes rebuild the page,
     * and each per-setting OK or FAULT event shows one toast.
     */
    @Override
    public void CallbackHandler(int event, int obj_handle, int err_no) {
        super.CallbackHandler(event, obj_handle, err_no);
        switch (event) {

            // Lookup, redraw and menu rebuild run in that order, so the menu reflects the newly
            // found dev and its online state.
            case CLib.UE_INFO_MODIFY:
                refreshDev();
                initData();
                initTitle();
                break;
                case CLib.IE_CTRL_OK:
                    AlertToast.showAlert(this, getString(R.string.common_success));
                    break;
                case CLib.IE_AIRCONDITION_SET_ONOFF_OK: {

                    // last_power_cmd picks the message: 1 after a power-on request, 2 after
                    // power-off, and anything else (0 before any request from this page) the
                    // generic one.
                    if(last_power_cmd==1){
                        AlertToast.showAlert(this, getString(R.string.appli_info_ycyt_power_ok));
                    }else if(last_power_cmd==2){
                        AlertToast.showAlert(this, getString(R.string.appli_info_ycyt_power_off_ok));
                    }else{
                        AlertToast.showAlert(this, getString(R.string.appli_info_power_ok));
                    }

                }
                    break;
                case CLib.IE_AIRCONDITION_SET_MODE_OK: {
                    AlertToast.showAlert(this, getString(R.string.appli_info_mode_ok));
                }
                    break;
                case CLib.IE_AIRCONDITION_SET_TEMP_OK: {
                    AlertToast.showAlert(this, getString(R.string.appli_info_temp_ok));
                }
                    break;
                case CLib.IE_AIRCONDITION_SET_TIMER_OK: {
                    AlertToast.showAlert(this, getString(R.string.appli_info_timer_ok));
                }
                    break;
                case CLib.IE_AIRCONDITION_SET_ONOFF_FAULT: {
                    // Uses the same last_power_cmd rule as the OK case, but picks the failure
                    // texts.
                    if(last_power_cmd==1){
                        AlertToast.showAlert(this, getString(R.string.appli_info_ycyt_power_fail));
                    }else if(last_power_cmd==2){
                        AlertToast.showAlert(this, getString(R.string.appli_info_ycyt_power_off_fail));
                    }else{
                        AlertToast.showAlert(this, getString(R.string.appli_info_power_fail));
                    }

                }
                    break;
                case CLib.IE_AIRCONDITION_SET_MODE_FAULT: {
                    AlertToast.showAlert(this, getString(R.string.appli_info_mode_fail));
                }
                    break;
                case CLib.IE_AIRCONDITION_SET_TEMP_FAULT: {
                    AlertToast.showAlert(this, getString(R.string.appli_info_temp_fail));
                }
                break;
            case CLib.IE_AIRCONDITION_SET_TIMER_FAULT: {
                AlertToast.showAlert(this, getString(R.string.appli_info_timer_fail));
            }
            break;
        }
    }

    /**
     * Computes the target angle, then animates from the last recorded angle. When cur_temp is off
     * the scale, the target stays at its previous value, so the rotation has zero length.
     */
    private void drawNeedleOnDashboard() {
        if (aircondition != null) {
            calcuNextDegree();
            startRotateWithAnimation(mNeedleCurrentDegree, mNeedleNextDegree);
        }
    }

    private void calcuNextDegree() {
        // Whole degrees 16 to 26 step 20 needle degrees each from DEGREE_16: cur_temp 235 gives
        // 23, so 30 + 7 * 20 = 170.
        if ((aircondition.cur_temp / 10) <= 26 && (aircondition.cur_temp / 10) >= 16) {
            aircondition_imageview_needle.setVisibility(View.VISIBLE);
            mNeedleNextDegree = (float) (DEGREE_16 + (aircondition.cur_temp / 10 - 16) * 20);
        } else if ((aircondition.cur_temp / 10) > 26 && (aircondition.cur_temp / 10) <= 32) {
            aircondition_imageview_needle.setVisibility(View.VISIBLE);
            mNeedleNextDegree = (float) (DEGREE_26 + (aircondition.cur_temp / 10 - 26) * 16.67f);
        } else {
            // Below 16 or above 32 the needle is hidden, and mNeedleNextDegree keeps its previous
            // value.
            aircondition_imageview_needle.setVisibility(View.GONE);

        }
    }

    private void startRotateWithAnimation(float fromDegree, float toDegree) {
        // The pivot is at the image center (0.5 of its own width and height), so the needle turns
        // in place.
        RotateAnimation animation = new RotateAnimation(fromDegree, toDegree,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(NEEDLE_ANIMATION_DURATION);
        // fillAfter keeps the end angle once the animation finishes; without it the image would
        // snap back to its unrotated layout.
        animation.setFillAfter(true);
        aircondition_imageview_needle.startAnimation(animation);
        // Recorded right away, not when the animation ends. A second call during the 500 ms run
        // therefore starts from this target rather than from where the needle visibly is.
        mNeedleCurrentDegree = toDegree;
    }
}
