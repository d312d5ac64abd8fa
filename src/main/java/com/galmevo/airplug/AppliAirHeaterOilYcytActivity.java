/*
 * Drives the control screen for one oil air heater, picked by the integer handle passed in the
 * launching intent. On every start and on each UE_INFO_MODIFY event it looks the device up through
 * CLib, then shows either the dashboard or an offline panel. From the device's IaAirHeaterYcyt
 * data it repaints the state label, the timer text, two rotating needles and three setting
 * buttons. Button taps check the cached power state and mode, open a wheel or single-choice
 * dialog, and send the choice with a CLib set call; CallbackHandler turns the result events into
 * toasts. The overflow menu built in initTitle leads to device info, settings, about, reboot and
 * account screens.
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
import com.ixnezo.clib.IaAirHeaterYcyt;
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
 * Views are bound in initSubView and given their neutral look once in initViews; all painting that
 * depends on the device goes through initData, which both onStart and CallbackHandler reuse.
 */
public class AppliAirHeaterOilYcytActivity extends BaseActivity {

    private Bundle Extras;
    /**
     * Device handle from the intent extra "handle"; it stays 0 when the intent has no extras, and
     * it is the key for every CLib lookup and set call here.
     */
    private int     handle = 0;
    View view_oper;
    View view_oper0;
    View view_oper4;
    View view_right;

    View view_left;
    TextView txt_oncontent_desp;
    TextView txt_small_left_desp;
    TextView txt_small_left_unit;
    TextView txt_small_left_num;
    TextView txt_small_right_desp;
    TextView txt_small_right_unit;
    TextView txt_small_right_num;

    TextView txt_now_w_desp;
    TextView txt_timer_desp;
    TextView txt_now_w;
    TextView txt_temp0;
    TextView txt_temp15;
    TextView txt_temp30;
    TextView txt_temp45;
    private DevInfo dev;

    Button btn_off;
    Button btn_on;
    ImageView img_state;
    TextView txt_state;

    Button btn_timer_on;
    TextView txt_timer_on;

    Button btn_timer;
    TextView txt_timer;

    Button btn_wind;
    TextView txt_wind;

    Button btn_ultr;
    TextView txt_ultr;
    Button btn_anion;
    TextView txt_anion;

    TextView txt_center_num;
    View view_aircondition;
    View view_main_content;
    View view_center_main;
    View view_no_content;
    ImageView aircondition_imageview_needle;
    ImageView aircondition_imageview_needle2;

    /**
     * The dial formula in calcuNextDegree tops out at 51 * 5.88 + 30 = 329.88 degrees, just under
     * this value.
     */
    public static final short DEGREE_MAX = 330;
    /**
     * The current angles record where each needle's last animation ended, so the next rotation
     * starts from there instead of from 0.
     */
    private float mNeedleCurrentDegree = 0;
    private float mNeedleNextDegree = 0;
    private float mSetNeedleCurrentDegree = 0;
    private float mSetNeedleNextDegree = 0;
    private static final short NEEDLE_ANIMATION_DURATION = 500;

    /**
     * Taken from dev.airHeaterYcyt in initData; it stays null until a device of the handled
     * sub_type is found, so each click handler and dialog tests it first.
     */
    private IaAirHeaterYcyt airheater_oilycyt;
    private int last_power_cmd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_application);
        // With no extras, handle keeps its default of 0.
        Extras = getIntent().getExtras();
        if (Extras != null) {
            handle = Extras.getInt("handle", 0);
        }
        setTitle(getString(R.string.appli_type_airheaterOil));

        // initViews writes to the fields that initSubView fills, so those views must be bound
        // before this call.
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
        aircondition_imageview_needle2 = (ImageView) findViewById(R.id.aircondition_imageview_needle2_aircondition);
        txt_center_num = (TextView) findViewById(R.id.txt_main_center_num_aircondition);

        txt_now_w = (TextView) findViewById(R.id.txt_now_w_aircondition);
        txt_now_w_desp = (TextView) findViewById(R.id.rel_now_w_desp_aircondition);
        txt_timer_desp = (TextView) findViewById(R.id.timer_info_aircondition);

        txt_temp0 = (TextView) findViewById(R.id.txt_pm0_aircondition);
        txt_temp15 = (TextView) findViewById(R.id.txt_pm100_aircondition);
        txt_temp30 = (TextView) findViewById(R.id.txt_pm200_aircondition);
        txt_temp45 = (TextView) findViewById(R.id.txt_pm500_aircondition);

        view_left = findViewById(R.id.rel_small_left);
        txt_small_left_desp = (TextView) findViewById(R.id.txt_small_left_desp);
        txt_small_left_num = (TextView) findViewById(R.id.txt_small_left);
        txt_small_left_unit = (TextView) findViewById(R.id.txt_small_left_unit);
        view_right = findViewById(R.id.rel_small_right);
        txt_small_right_desp = (TextView) findViewById(R.id.txt_small_right_desp);
        txt_small_right_num = (TextView) findViewById(R.id.txt_small_right);
        txt_small_right_unit = (TextView) findViewById(R.id.txt_small_right_unit);
        view_oper0 = findViewById(R.id.rel_oper_oper0);
        view_oper4 = findViewById(R.id.rel_oper_oper4);
        btn_timer_on = (Button) findViewById(R.id.button_timer_on);
        btn_timer = (Button) findViewById(R.id.button_timer);
        btn_wind = (Button) findViewById(R.id.button_wind);
        btn_ultr = (Button) findViewById(R.id.button_ultraviolet);
        btn_anion = (Button) findViewById(R.id.button_anion);
        txt_timer_on = (TextView) findViewById(R.id.txt_timer_on);
        txt_timer = (TextView) findViewById(R.id.txt_timer);
        txt_wind = (TextView) findViewById(R.id.txt_wind);
        txt_ultr = (TextView) findViewById(R.id.txt_ultr);
        txt_anion = (TextView) findViewById(R.id.txt_anion);
        // All seven buttons share the base listener, and their clicks come back through
        // baseViewOnClickListerCallBack.
        btn_on.setOnClickListener(getBaseOnClickListener());
        btn_off.setOnClickListener(getBaseOnClickListener());
        btn_wind.setOnClickListener(getBaseOnClickListener());
        btn_ultr.setOnClickListener(getBaseOnClickListener());
        btn_anion.setOnClickListener(getBaseOnClickListener());
        btn_timer_on.setOnClickListener(getBaseOnClickListener());
        btn_timer.setOnClickListener(getBaseOnClickListener());
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        // The button ids do not match their roles: button_wind opens the temperature picker,
        // button_ultraviolet the gear picker and button_anion the mode picker. button_timer edits
        // the timer that needs the heater off, and button_timer_on edits the one that needs it on.
        int id = v.getId();
        if (id == R.id.butt_power_on) {
            onClickPowerOn(v);
        } else if (id == R.id.butt_power_off) {
            onClickPowerOff(v);
        } else if (id == R.id.button_timer) {
            onClickBtnTimerOn(v);
        } else if (id == R.id.button_ultraviolet) {
            onClickBtnGear(v);
        } else if (id == R.id.button_anion) {
            onClickBtnMode(v);
        } else if (id == R.id.button_wind) {
            onClickBtnTemp(v);
        } else if (id == R.id.button_timer_on) {
            onClickBtnTimerOff(v);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // initData runs before initTitle because the menu's device-info entry depends on dev,
        // which initData refreshes.
        initData();
        initTitle();
    }

    /**
     * Looks the device up again and shows its nickname or name as the title; if the lookup fails,
     * the title is left unchanged.
     */
    protected void refreshDev() {
        dev = CLib.DevLookup(handle);
        if (dev != null)
            setTitle(dev.getShowNickorName());
    }

    private void initViews() {

        // Sets the look shown before any device data arrives: the side readouts and the live power
        // text are hidden, and both needles turn from 0 to 30 degrees, the angle calcuNextDegree
        // gives for a reading of 0.
        view_aircondition.setVisibility(View.VISIBLE);
        view_left.setVisibility(View.GONE);
        view_right.setVisibility(View.GONE);
        txt_now_w.setVisibility(View.INVISIBLE);
        txt_now_w_desp.setVisibility(View.INVISIBLE);
        aircondition_imageview_needle2.setVisibility(View.VISIBLE);
        startRotateWithAnimation(0, 30);
        startSetRotateWithAnimation(0, 30);

        view_oper0.setVisibility(View.VISIBLE);

        // The four scale labels come from fixed resources and are never recomputed from device
        // data.
        txt_temp0.setText(getString(R.string.appli_airheater_ycytoil_temp_0));
        txt_temp15.setText(getString(R.string.appli_airheater_ycytoil_temp_17));
        txt_temp30.setText(getString(R.string.appli_airheater_ycytoil_temp_34));
        txt_temp45.setText(getString(R.string.appli_airheater_ycytoil_temp_51));

        btn_timer_on.setBackgroundResource(R.drawable.controls_timer_selector);
        txt_timer_on.setText(getString(R.string.appli_oper_timer_on));
        btn_timer.setBackgroundResource(R.drawable.controls_timer_selector);
        txt_timer.setText(getString(R.string.appli_oper_timer_off));
        btn_wind.setBackgroundResource(R.drawable.controls_appli_temp_off_selector);
        // Each setting label is a template; its replace character is swapped for a placeholder
        // here and for real values later in setOperBtnState.
        txt_wind.setText(getString(R.string.appli_temper_set).replace(
                getString(R.string.common_replace_char), getString(R.string.appli_aircleaner_center_desp_defualt)+""));
        btn_ultr.setBackgroundResource(R.drawable.controls_wind_off_selector);
        txt_ultr.setText(getString(R.string.appli_gear_set).replace(
                getString(R.string.common_replace_char), getString(R.string.appli_aircleaner_center_desp_defualt)+""));
        btn_anion.setBackgroundResource(R.drawable.controls_appli_mode_off_selector);
        txt_anion.setText(getString(R.string.appli_mode_set).replace(
                getString(R.string.common_replace_char), getString(R.string.appli_airheater_mode_no)));

}

    private void initTitle() {
        // Rebuilds the overflow menu. Its items are matched back by their display text in the
        // click handler, so both sides must use the same string resources.
        List<MoreMenuData> data = new ArrayList<MoreMenuData>();
        String gateway_info;
        MoreMenuData d = null;
        gateway_info = getString(R.string.control_center);
        // The device-info entry is added only while the device is online, with a title chosen from
        // its sub_type.
        if (dev != null && dev.is_online) {
            gateway_info = SlaveStatInfo.getDevInfoTitle(this, dev.sub_type);
            d = new MoreMenuData(R.drawable.fun_dev_control_center, gateway_info);
            data.add(d);
        }

        d = new MoreMenuData(R.drawable.fun_set_color, getString(R.string.system_settings));
        data.add(d);
        d = new MoreMenuData(R.drawable.sys_reboot, getString(R.string.sys_dev_reroot));
        data.add(d);
        d = new MoreMenuData(R.drawable.sys_us, getString(R.string.sys_settings_about));
        data.add(d);
        UserInfo user = CLib.UserLookup(handle);
        // Phone users get an entry that returns to the main screen; all others get one that
        // switches account.
        if (user != null && user.is_phone_user) {
            d = new MoreMenuData(R.drawable.set_logout, getString(R.string.phone_main_title));
            data.add(d);
        } else {
            d = new MoreMenuData(R.drawable.set_logout, getString(R.string.phone_more_exit));
            data.add(d);
        }

        setMoreMenu(true, data, new CustomDialogInterface.OnClickListener() {

            @Override
            public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
                // Opens the device-info screen only when the slave at idx_slave exists and reports
                // BMS_BIND_ONLINE; otherwise it shows an offline toast. Nothing happens when dev
                // is null.
                if (SlaveStatInfo.is_gateway_title(AppliAirHeaterOilYcytActivity.this, item)) {
                    if (dev != null) {
                        Slave slave_host = null;
                        if (dev.objs != null)
                            slave_host = (Slave) dev.objs[dev.idx_slave];
                        if (slave_host != null && slave_host.status == Obj.BMS_BIND_ONLINE) {
                            Intent it = new Intent(AppliAirHeaterOilYcytActivity.this, DevInfoActivity.class);
                            it.putExtra("slave_handle", slave_host.handle);
                            it.putExtra("slave_sn", slave_host.sn);
                            it.putExtra("slave_name", slave_host.name);
                            it.putExtra("slave_type", slave_host.dev_type);
                            startActivity(it);
                        } else {
                            AlertToast.showAlert(AppliAirHeaterOilYcytActivity.this,
                                    getString(R.string.sys_dev_offline));
                        }
                    }
                } else if (item.equals(getString(R.string.phone_more_problems))) {

                } else if (item.equals(getString(R.string.sys_settings_about))) {
                    Intent it = new Intent();
                    it.putExtra("handle", handle);
                    it.setClass(AppliAirHeaterOilYcytActivity.this, AppAboutActivity.class);
                    startActivity(it);
                } else if (item.equals(getString(R.string.phone_more_exit))) {
                    // Starts the account screen, then finishes this one; the handle and user name
                    // are passed only when the user lookup succeeds.
                    Intent it = new Intent(AppliAirHeaterOilYcytActivity.this, SwitchAccountActivity.class);
                    UserInfo user = CLib.UserLookup(handle);
                    if (user != null) {
                        it.putExtra("handle", handle);
                        it.putExtra("username", user.username);
                    }
                    startActivity(it);
                    finish();
                } else if (item.equals(getString(R.string.system_settings))) {
                    Intent it = new Intent(AppliAirHeaterOilYcytActivity.this, SystemSettingsActivity.class);
                    it.putExtra("handle", handle);
                    startActivity(it);
                } else if (item.equals(getString(R.string.more_secrety))) {
                    // Looks the device up again. An offline net type only shows a toast. An
                    // unbound or normal login goes to the bind tip screen with its login type, a
                    // bound login goes to the bind tab screen, and any other login type does
                    // nothing.
                    dev = CLib.DevLookup(handle);
                    if (dev != null) {
                        int login_type = dev.login_type;
                        int net_type = dev.net_type;
                        if (net_type == DevInfo.NT_DEVICE_OFFLINE) {
                            AlertToast.showAlert(AppliAirHeaterOilYcytActivity.this,
                                    getString(R.string.sys_dev_off_line));
                        } else {
                            Log.BindPhone.i(String.format("登陆类型： login_type=%d, net_type=%d", login_type,
                                    dev.net_type));
                            if (login_type == DevInfo.LT_UNBIND || login_type == DevInfo.LT_NORMAL) {
                                Intent it = new Intent(AppliAirHeaterOilYcytActivity.this,BindPhoneTipActivity.class);
                                it.putExtra("handle", handle);
                                it.putExtra("login_type", login_type);
                                startActivity(it);
                            } else if (login_type == DevInfo.LT_BIND) {
                                Intent it = new Intent(AppliAirHeaterOilYcytActivity.this,BindPhoneTabActivity.class);
                                it.putExtra("handle", handle);
                                startActivity(it);
                            }
                        }
                    }
                } else if (item.equals(getString(R.string.sys_dev_reroot))) {
                    // Reboot needs checkLoginType to pass and the slave at idx_slave to carry the
                    // same serial as the device. A serial mismatch does nothing, and a slave that
                    // is not online gets an offline toast.
                    if (DevInfo.checkLoginType(handle, AppliAirHeaterOilYcytActivity.this,
                            getBaseContext())) {
                        if (dev != null && dev.objs != null && (Slave) dev.objs[dev.idx_slave] != null) {
                            Slave slave = (Slave) dev.objs[dev.idx_slave];
                            if (slave.sn == dev.sn) {
                                if (slave != null && slave.status == Obj.BMS_BIND_ONLINE)
                                    showRebootDialog(slave);
                                else
                                    AlertToast.showAlert(AppliAirHeaterOilYcytActivity.this,
                                            getString(R.string.sys_dev_offline));
                            }
                        }
                    }
                } else if (item.equals(getString(R.string.phone_main_title))) {
                    // Sets the static BaseActivity.showBindTip flag, then closes this screen.
                    BaseActivity.showBindTip = true;
                    finish();
                }
            }
        });
    }

    /**
     * Formats the slave's serial for display and shows the reboot confirmation bound to the
     * slave's handle.
     */
    private void showRebootDialog(Slave slave) {
        CustomSlidDialog.msgDevRebootDialog(this, slave.handle, MyUtils.formatSnShow(slave.sn)).show();
    }

    /**
     * Swaps the dashboard and operation bar for the message panel. title is used only when the
     * panel is shown, and null keeps the panel's current text.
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

    private void initData() {
        // Only a device of sub_type 50 is handled; a failed lookup or any other sub_type leaves
        // the screen as it was.
        dev = CLib.DevLookup(handle);
        if (dev != null && dev.sub_type == 50) {
            if (!dev.is_online) {
                showLayoutNoContent(true, getString(R.string.sys_dev_offline));
            } else {
                showLayoutNoContent(false, getString(R.string.sys_dev_offline));
            }
            // The panel is chosen before the data check, so an offline device without heater data
            // still shows the offline message.
            airheater_oilycyt = dev.airHeaterYcyt;
            Log.Activity.d("-----------airheater_oilycyt: " + airheater_oilycyt);
            if(airheater_oilycyt != null){
                // setCenterData clamps cur_temp before drawNeedleOnDashboard reads it, so a
                // reading of 120 is first set to 51 and the needle lands at 329.88 degrees.
                setWorkingState();
                setCenterData();
                drawNeedleOnDashboard();
                setOperBtnState();
            }
        }
    }


    /**
     * Chooses the running or standby look from onoff; both looks also set the button backgrounds
     * that hint which controls are usable.
     */
    private void setWorkingState() {
        if (!airheater_oilycyt.onoff) {
            onStandby();
        } else {
            onWork();
        }
    }

    private void setCenterData() {
        // Clamps readings and writes the result back into the heater data object: anything below
        // -50 becomes 0 and anything above 100 becomes 51. Values from -50 to -1 or from 52 to 100
        // pass through and are shown, but calcuNextDegree then hides the needle.
        if(airheater_oilycyt.cur_temp < -50)
            airheater_oilycyt.cur_temp = 0;
        if(airheater_oilycyt.cur_temp > 100)
            airheater_oilycyt.cur_temp = 51;
        txt_center_num.setText("" + airheater_oilycyt.cur_temp);

        // While on, the text shows time_on with the timer-off suffix; while off, it shows time
        // with the timer-on suffix. A value of 0 hides the line but keeps its space, because the
        // view is made INVISIBLE rather than GONE.
        if(airheater_oilycyt.onoff){
            txt_timer_desp.setText(TimeUtils.durationFormat(this, airheater_oilycyt.time_on,true)+getString(R.string.appli_timer_off));
            if(airheater_oilycyt.time_on == 0){
                txt_timer_desp.setVisibility(View.INVISIBLE);
            }else{
                txt_timer_desp.setVisibility(View.VISIBLE);
            }
        }else{
            txt_timer_desp.setText(TimeUtils.durationFormat(this, airheater_oilycyt.time,true)+getString(R.string.appli_timer_on));
            if(airheater_oilycyt.time == 0){
                txt_timer_desp.setVisibility(View.INVISIBLE);
            }else{
                txt_timer_desp.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills the three setting labels from the set temperature, the gear text and the mode text of
     * the cached data.
     */
    private void setOperBtnState() {
        showTemp();
        showGear();
        showmode();
    }

    /**
     * set_temp is shown as stored, even outside the 1..35 range in which the set needle is drawn.
     */
    private void showTemp() {
        txt_wind.setText(getString(R.string.appli_temper_set).replace(getString(R.string.common_replace_char),
                airheater_oilycyt.set_temp + ""));
    }

    private void showGear() {
        txt_ultr.setText(getString(R.string.appli_gear_set).replace(getString(R.string.common_replace_char),
                airheater_oilycyt.getGearDesp(getBaseContext())));
    }

    private void showmode() {
        txt_anion.setText(getString(R.string.appli_mode_set).replace(getString(R.string.common_replace_char),
                airheater_oilycyt.getModeDesp(getBaseContext())));
    }

    /**
     * last_power_cmd records whether the last request was on (1) or off (2), so the result events 1060
     * and 1066 can pick the matching message. It stays at 0 until a request is made, which selects
     * the generic message. The toggle is skipped when the state already matches.
     */
    public void onClickPowerOn(View v) {
        if (airheater_oilycyt != null) {
            if (!airheater_oilycyt.onoff) {
                last_power_cmd = 1;
                int ret = CLib.ClSetIaAirHeaterYcytOnoff(handle, true);
                // last_power_cmd is set before the call, so it is recorded even when the call
                // returns nonzero; showRSErro reports that return code at once.
                if (ret != 0)
                    CLib.showRSErro(getBaseContext(), ret);
            } else {
                AlertToast.showAlert(this, getString(R.string.appli_on_already));
            }
        }
    }

    /**
     * Mirror of onClickPowerOn for switching off, recording 2 as the last request.
     */
    public void onClickPowerOff(View v) {
        if (airheater_oilycyt != null) {
            if (airheater_oilycyt.onoff) {
                last_power_cmd = 2;
                int ret = CLib.ClSetIaAirHeaterYcytOnoff(handle, false);
                if (ret != 0)
                    CLib.showRSErro(getBaseContext(), ret);
            } else {
                AlertToast.showAlert(this, getString(R.string.appli_off_already));
            }
        }
    }

    /**
     * Reached from button_timer_on. It works only while the heater runs and edits time_on through
     * showTimerChooser(false).
     */
    public void onClickBtnTimerOff(View v) {
        if (airheater_oilycyt != null) {
            if (!airheater_oilycyt.onoff) {
                AlertToast.showAlert(this, getString(R.string.appli_on_first));
            } else {
                showTimerChooser(false);
            }
        }
    }

    /**
     * Reached from button_timer. It works only in standby and edits time through
     * showTimerChooser(true).
     */
    public void onClickBtnTimerOn(View v) {
        if (airheater_oilycyt != null) {
            if (airheater_oilycyt.onoff) {
                AlertToast.showAlert(this, getString(R.string.appli_off_first));
            } else {
                showTimerChooser(true);
            }
        }
    }

    /**
     * Temperature can be changed only while on and in mode 5, the value the mode dialog sends for
     * its fifth item; any other mode gets a hint toast.
     */
    public void onClickBtnTemp(View v) {
        if (airheater_oilycyt != null) {
            if (!airheater_oilycyt.onoff) {
                AlertToast.showAlert(this, getString(R.string.appli_on_first));
            } else if (airheater_oilycyt.mode == 5) {
                showTemperChooser();
            } else {
                AlertToast.showAlert(this, getString(R.string.appli_airheater_mode_temper_first));
            }
        }
    }

    /**
     * Gear uses the same on and mode-5 gate as temperature.
     */
    public void onClickBtnGear(View v) {
        if (airheater_oilycyt != null) {
            if (!airheater_oilycyt.onoff) {
                AlertToast.showAlert(this, getString(R.string.appli_on_first));
            } else if(airheater_oilycyt.mode == 5) {
                showGearChooser();
            } else {
                AlertToast.showAlert(this, getString(R.string.appli_airheater_mode_temper_first));
            }
        }
    }

    /**
     * Mode can be changed in any mode, as long as the heater is on.
     */
    public void onClickBtnMode(View v) {
        if (airheater_oilycyt != null) {
            if (!airheater_oilycyt.onoff) {
                AlertToast.showAlert(this, getString(R.string.appli_on_first));
            } else {
                showModeSetDialg();
            }
        }
    }

    private void showTemperChooser() {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.plug_time_layout, null);
        WheelView desp = (WheelView) view.findViewById(R.id.desp);
        desp.setVisibility(View.GONE);
        WheelView wheel_time = (WheelView) view.findViewById(R.id.hour);
        // Wheel index i stands for i + 1 degrees, so 1 to 35 uses indexes 0 to 34; a set_temp of
        // 20 starts the wheel at index 19.
        wheel_time.setAdapter(new NumericWheelAdapter(1, 35));
        if(airheater_oilycyt != null){
            wheel_time.setCurrentItem(airheater_oilycyt.set_temp - 1);
        }
        wheel_time.setLabel("℃");
        wheel_time.setCyclic(false);
        WheelView mins = (WheelView) view.findViewById(R.id.mins);
        mins.setVisibility(View.GONE);
        addChangingListener(wheel_time, getString(R.string.appli_timer_unit));

        final WheelView wheel = wheel_time;
        new CustomDialog(this).setTitle(getString(R.string.appli_temp_title)).setView(view)

        .setPositiveButton(getString(R.string.common_ok), new CustomDialogInterface.OnClickListener() {

            @Override
            public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
                // Converts the index back, so index 24 sends 25. The needle redraw on the next
                // line uses the cached data, not temper_set.
                int temper_set = wheel.getCurrentItems() + 1;
                drawNeedleOnDashboard();
                int ret = CLib.ClSetIaAirHeaterYcytTemp(handle, temper_set);
                if (ret != 0)
                    CLib.showRSErro(getBaseContext(), ret);
                dialog.dismiss();
            }
        })

        .setNegativeButton(getString(R.string.common_cancle), null).show();
    }

    private void showModeSetDialg() {
        // Item order defines the mode numbers sent: item k is sent as k + 1, so the first item
        // sends 1 and the last sends 5.
        final String items[] = { getString(R.string.appli_airheater_mode_comfot),
                getString(R.string.appli_airheater_mode_fasthot), getString(R.string.appli_airheater_mode_sleep),
                getString(R.string.appli_airheater_mode_save), getString(R.string.appli_airheater_mode_temper) };
        // Mode 0 or below preselects the first item.
        int mode_index = airheater_oilycyt.mode - 1;
        if(mode_index < 0)
            mode_index = 0;
        new CustomDialog(this).setTitle(getString(R.string.appli_mode_ycyt_title)).setCancelable(true)// 可以用后退键消除对话框
                .setSingleChoiceItems(items, mode_index, new CustomDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
                        int ret = CLib.ClSetIaAirHeaterYcytMode(handle, which + 1);
                        if (ret != 0){
                            CLib.showRSErro(getBaseContext(), ret);
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.common_cancle), null).show();
    }

    private void showGearChooser() {
        final String items[] = { getString(R.string.appli_low), getString(R.string.appli_mid), getString(R.string.appli_hi) };
        // Gear values start at 2: gears 2, 3 and 4 map to low, mid and high. Values below or above
        // that range preselect the first or last item, and the chosen item goes back as which + 2,
        // so mid sends 3.
        int gear_index = airheater_oilycyt.gear - 2;
        if(gear_index < 0)
            gear_index = 0;
        else if(gear_index > 2)
            gear_index = 2;
        new CustomDialog(this).setTitle(getString(R.string.appli_gear_title)).setCancelable(true)// 可以用后退键消除对话框
                .setSingleChoiceItems(items, gear_index, new CustomDialogInterface.OnClickListener() {

                    @Override
                    public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
                        CLib.ClSetIaAirHeaterYcytGear(handle, which+2);
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.common_cancle), null).show();
    }

    /**
     * Running look: the state icon and text come from the mode, and both timer buttons get their
     * backgrounds. The temperature and gear buttons look active only in mode 5, matching the gates
     * in onClickBtnTemp and onClickBtnGear.
     */
    public void onWork() {
        view_center_main.setBackgroundResource(R.drawable.device_application_middle_bg);
        img_state.setImageResource(airheater_oilycyt.getModeImg());
        txt_state.setText(airheater_oilycyt.getModeDesp(getBaseContext()) + getString(R.string.appli_mode_set_desp));
        btn_timer.setBackgroundResource(R.drawable.controls_timer_off_selector);
        btn_timer_on.setBackgroundResource(R.drawable.controls_timer_selector);
        btn_anion.setBackgroundResource(R.drawable.controls_appli_mode_selector);
        if(airheater_oilycyt.mode == 5){
            btn_wind.setBackgroundResource(R.drawable.controls_appli_temp_selector);
            btn_ultr.setBackgroundResource(R.drawable.controls_wind_selector);
        }else{
            btn_wind.setBackgroundResource(R.drawable.controls_appli_temp_off_selector);
            btn_ultr.setBackgroundResource(R.drawable.controls_wind_off_selector);
        }
    }

    /**
     * Standby look: the plug_rest icon and standby text, with the temperature, gear and mode
     * buttons all in their off state.
     */
    private void onStandby() {
        view_center_main.setBackgroundResource(R.drawable.device_application_middle_off_bg);
        img_state.setImageResource(R.drawable.plug_rest);
        txt_state.setText(getString(R.string.appli_state_standby));
        btn_timer.setBackgroundResource(R.drawable.controls_timer_selector);
        btn_timer_on.setBackgroundResource(R.drawable.controls_timer_off_selector);
        btn_wind.setBackgroundResource(R.drawable.controls_appli_temp_off_selector);
        btn_ultr.setBackgroundResource(R.drawable.controls_wind_off_selector);
        btn_anion.setBackgroundResource(R.drawable.controls_appli_mode_off_selector);
    }

    /**
     * is_on selects which timer is edited: false reads time_on and writes through
     * ClSetIaAirHeaterYcytTimerOn, true reads time and writes through ClSetIaAirHeaterYcytTimer.
     * The wheel runs from 0 to 15, each step worth 60.
     */
    private void showTimerChooser(final boolean is_on) {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.plug_time_layout, null);
        WheelView desp = (WheelView) view.findViewById(R.id.desp);
        desp.setVisibility(View.GONE);
        WheelView wheel_time = (WheelView) view.findViewById(R.id.hour);
        wheel_time.setAdapter(new NumericWheelAdapter(this, 0, 15, 6));
        String timer_title = "";
        if(airheater_oilycyt != null){
            if(!is_on){
                // Integer division drops any remainder, so 150 starts the wheel at 2. Without
                // heater data the wheel keeps its default and the title stays empty.
                wheel_time.setCurrentItem(airheater_oilycyt.time_on/60);
                timer_title = getString(R.string.appli_time_ycyt_title);
            }else{
                wheel_time.setCurrentItem(airheater_oilycyt.time/60);
                timer_title = getString(R.string.appli_timeon_ycyt_title);
            }
        }
        wheel_time.setCyclic(false);
        WheelView mins = (WheelView) view.findViewById(R.id.mins);
        mins.setVisibility(View.GONE);
        addChangingListener(wheel_time, getString(R.string.appli_timer_unit));

        final WheelView wheel = wheel_time;
        new CustomDialog(this).setTitle(timer_title).setView(view)

        .setPositiveButton(getString(R.string.common_ok), new CustomDialogInterface.OnClickListener() {

            @Override
            public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
                // With no heater data nothing is sent and the dialog just closes.
                if (airheater_oilycyt == null) {
                    dialog.dismiss();
                    return;
                }
                int ret;
                if(!is_on) {
                    // The wheel index is scaled back by 60, so index 3 sends 180.
                    ret = CLib.ClSetIaAirHeaterYcytTimerOn(handle, wheel.currentItem * 60);
                }else{
                    ret = CLib.ClSetIaAirHeaterYcytTimer(handle, wheel.currentItem * 60);
                }
                if (ret != 0)
                    CLib.showRSErro(getBaseContext(), ret);
                dialog.dismiss();
            }
        })

        .setNegativeButton(getString(R.string.common_cancle), null).show();
    }

    private void addChangingListener(final WheelView wheel, final String str) {
    }

    @Override
    public void CallbackHandler(int event, int obj_handle, int err_no) {
        // Every event goes to BaseActivity first; only the cases below add a refresh or a toast.
        super.CallbackHandler(event, obj_handle, err_no);
        switch (event) {
        // A data update refreshes the title, redraws everything from the new data and rebuilds the
        // menu, since the online state that decides the menu's device-info entry may have changed.
        case CLib.UE_INFO_MODIFY:
            refreshDev();
            initData();
            initTitle();
            break;
        // Event 37 shows only the device-busy message.
        case 37:
            AlertToast.showAlert(this, getString(R.string.common_dev_busy));
            break;
        case CLib.IE_AIRHEATER_YCYT_SET_MODE_FAULT:
            AlertToast.showAlert(this, getString(R.string.appli_info_mode_fail));
            break;
        case CLib.IE_AIRHEATER_YCYT_SET_MODE_OK:
            AlertToast.showAlert(this, getString(R.string.appli_info_mode_ok));
            break;
        case CLib.IE_AIRHEATER_YCYT_SET_GEAR_FAULT:
            AlertToast.showAlert(this, getString(R.string.appli_info_gear_fail));
            break;
        case CLib.IE_AIRHEATER_YCYT_SET_GEAR_OK:
            AlertToast.showAlert(this, getString(R.string.appli_info_gear_ok));
            break;
        case CLib.IE_AIRHEATER_YCYT_SET_TEMP_FAULT:
            AlertToast.showAlert(this, getString(R.string.appli_info_temp_fail));
            break;
        case CLib.IE_AIRHEATER_YCYT_SET_TIMER_FAULT:
            AlertToast.showAlert(this, getString(R.string.appli_info_timeroff_fail));
            break;
        case CLib.IE_AIRHEATER_YCYT_SET_TIMER_OK:
            AlertToast.showAlert(this, getString(R.string.appli_info_timeroff_ok));
            break;
        case CLib.IE_AIRHEATER_YCYT_SET_ORDER_TIMER_FAULT:
            AlertToast.showAlert(this, getString(R.string.appli_info_timeron_fail));
            break;
        case CLib.IE_AIRHEATER_YCYT_SET_ORDER_TIMER_OK:
            AlertToast.showAlert(this, getString(R.string.appli_info_timeron_ok));
            break;
        // The failure message depends on the last power request from this screen. If no request
        // has been made, last_power_cmd is 0 and the generic text is shown.
        case CLib.IE_AIRHEATER_YCYT_SET_ONOFF_FAULT:
            if(last_power_cmd == 1)
                AlertToast.showAlert(this, getString(R.string.appli_info_ycyt_power_fail));
            else if(last_power_cmd == 2)
                AlertToast.showAlert(this, getString(R.string.appli_info_ycyt_power_off_fail));
            else
                AlertToast.showAlert(this, getString(R.string.appli_info_power_fail));
            break;
        case CLib.IE_AIRHEATER_YCYT_SET_ONOFF_OK:
            if(last_power_cmd == 1)
                AlertToast.showAlert(this, getString(R.string.appli_info_ycyt_power_ok));
            else if(last_power_cmd == 2)
                AlertToast.showAlert(this, getString(R.string.appli_info_ycyt_power_off_ok));
            else
                AlertToast.showAlert(this, getString(R.string.appli_info_power_ok));
            break;
        }
    }

    /**
     * Computes the target angles and animates both needles from their last positions; without
     * heater data it does nothing.
     */
    private void drawNeedleOnDashboard() {
        if (airheater_oilycyt != null) {
            calcuNextDegree();
            startRotateWithAnimation(mNeedleCurrentDegree, mNeedleNextDegree);
            startSetRotateWithAnimation(mSetNeedleCurrentDegree, mSetNeedleNextDegree);
        }
    }

    /**
     * Maps a temperature t to t * 5.88 + 30 degrees: 0 gives 30, 17 gives 129.96 and 51 gives
     * 329.88. The reading needle is shown only for 0..51 and the set needle only for 1..35
     * (set_temp 35 gives 235.8). A hidden needle keeps its previous target angle.
     */
    private void calcuNextDegree() {
        if(airheater_oilycyt.cur_temp >=0 &&
                airheater_oilycyt.cur_temp <= 51){
            aircondition_imageview_needle.setVisibility(View.VISIBLE);
            mNeedleNextDegree = airheater_oilycyt.cur_temp*5.88f+30;
        } else {
            aircondition_imageview_needle.setVisibility(View.GONE);
        }
        if(airheater_oilycyt.set_temp >= 1 && airheater_oilycyt.set_temp <=35){
            aircondition_imageview_needle2.setVisibility(View.VISIBLE);
            mSetNeedleNextDegree = airheater_oilycyt.set_temp*5.88f+30;
        }else{
            aircondition_imageview_needle2.setVisibility(View.GONE);
        }
    }

    /**
     * Rotates about the image centre over 500 ms and keeps the end pose through setFillAfter; the
     * stored angle becomes the start of the next animation.
     */
    private void startRotateWithAnimation(float fromDegree, float toDegree) {
        RotateAnimation animation = new RotateAnimation(fromDegree, toDegree, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(NEEDLE_ANIMATION_DURATION);
        animation.setFillAfter(true);
        aircondition_imageview_needle.startAnimation(animation);
        mNeedleCurrentDegree = toDegree;
    }

    /**
     * Same as startRotateWithAnimation, but for the set-temperature needle, with its own stored
     * angle.
     */
    private void startSetRotateWithAnimation(float fromDegree, float toDegree) {
        RotateAnimation animation = new RotateAnimation(fromDegree, toDegree, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(NEEDLE_ANIMATION_DURATION);
        animation.setFillAfter(true);
        aircondition_imageview_needle2.startAnimation(animation);
        mSetNeedleCurrentDegree = toDegree;
    }

}
