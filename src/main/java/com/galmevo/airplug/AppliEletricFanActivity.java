/*
 * Shows the state of one electric fan device and sends user commands to it, using an integer
 * handle taken from the launching Intent. On start, and on each UE_INFO_MODIFY event, the device
 * is looked up through CLib, and initData redraws the screen from its fan object: offline shield
 * or content, working or standby look, gear number and needle, power, timer text and button
 * labels. Button clicks arrive through baseViewOnClickListerCallBack and call CLib setters, whose
 * results come back later as events that CallbackHandler turns into toasts. The fields dev,
 * eletricfan, last_power_cmd and the two needle angles are shared across these paths; initTitle
 * separately rebuilds the overflow menu and its handlers.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.IaElectricfan;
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

public class AppliEletricFanActivity extends BaseActivity
{
    // 指针动画持续时间
    private static final short NEEDLE_ANIMATION_DURATION = 500;
    // 角度
    private static final short DEGREE_SLEEP = 30;
    /**
     * Needle angles for gears 1 to 4, each 100 degrees past the previous one, starting from
     * DEGREE_SLEEP; calcuNextDegree picks one from the current gear.
     */
    private static final short DEGREE_LOW = 130;
    private static final short DEGREE_MID = 230;
    private static final short DEGREE_HI = 330;

    Button btn_on;
    Button btn_off;
    Button btn_timer;
    ImageView img_state;
    TextView txt_state;
    Button btn_wind;
    Button btn_ultr;
    Button btn_anion;
    TextView txt_timer;
    TextView txt_wind;
    TextView txt_ultr;
    TextView txt_anion;

    /**
     * Extras from the launching Intent, read once in onCreate only to obtain the device handle.
     */
    private Bundle Extras;

    TextView txt_center_num;
    TextView txt_center_num_unit;
    TextView txt_center_num_desp;
    TextView txt_now_w;
    TextView txt_timer_desp;

    TextView txt_temp0;
    TextView txt_temp15;
    TextView txt_temp30;
    TextView txt_temp45;

    TextView txt_small_left_desp;
    TextView txt_small_left_num;
    TextView txt_small_left_unit;

    TextView txt_small_right_desp;
    TextView txt_small_right_num;
    TextView txt_small_right_unit;

    View view_main_content;// 允许显示
    View view_no_content;// 屏蔽显示

    TextView txt_oncontent_desp;

    View view_oper4;
    View view_oper;
    View view_left;
    View view_right;
    View view_center_main;
    View view_aircondition;
    private ImageView aircondition_imageview_needle;// 中心档位指针

    /**
     * Set only by initData, and only when the device lookup succeeds with a matching sub_type;
     * every click handler returns early while it is null.
     */
    private IaElectricfan eletricfan;
    private DevInfo dev;
    /**
     * Stays 0 when the Intent carries no extras or no "handle" entry; every CLib call on this
     * screen passes this value.
     */
    private int handle = 0;
    private int last_power_cmd; // 记录是那种开机方式
    /**
     * startRotateWithAnimation always sets this to the end angle of the animation it starts, so
     * the next animation begins where the needle last stopped.
     */
    private float mNeedleCurrentDegree = 0.0f; // 当前指针角度
    private float mNeedleNextDegree = 0.0f; // 下一个指针角度

    /**
     * Assigns every view field used elsewhere in this class; initViews and initData dereference
     * these fields without null checks, so they must already be set. Only the six ids registered
     * at the end reach baseViewOnClickListerCallBack, so the anion button and its label are drawn
     * but get no click handling here.
     */
    protected void initSubView()
    {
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
        // 主界面中心文字
        txt_center_num_desp = (TextView) findViewById(R.id.txt_main_center_desp_aircondition);
        // 主界面中心大版数字
        txt_center_num = (TextView) findViewById(R.id.txt_main_center_num_aircondition);
        // 主界面中心大版数字单位
        txt_center_num_unit = (TextView) findViewById(R.id.txt_main_center_num_unit_aircondition);
        // 底部功率数字
        txt_now_w = (TextView) findViewById(R.id.txt_now_w_aircondition);
        // 定时器剩余时间描述
        txt_timer_desp = (TextView) findViewById(R.id.timer_info_aircondition);
        // 不同档位描述
        txt_temp0 = (TextView) findViewById(R.id.txt_pm0_aircondition);
        txt_temp15 = (TextView) findViewById(R.id.txt_pm100_aircondition);
        txt_temp30 = (TextView) findViewById(R.id.txt_pm200_aircondition);
        txt_temp45 = (TextView) findViewById(R.id.txt_pm500_aircondition);

        // 中心左边
        view_left = findViewById(R.id.rel_small_left);
        txt_small_left_desp = (TextView) findViewById(R.id.txt_small_left_desp);
        txt_small_left_num = (TextView) findViewById(R.id.txt_small_left);
        txt_small_left_unit = (TextView) findViewById(R.id.txt_small_left_unit);
        // 中心右边
        view_right = findViewById(R.id.rel_small_right);
        txt_small_right_desp = (TextView) findViewById(R.id.txt_small_right_desp);
        txt_small_right_num = (TextView) findViewById(R.id.txt_small_right);
        txt_small_right_unit = (TextView) findViewById(R.id.txt_small_right_unit);
        // 中心操作按钮
        view_oper4 = findViewById(R.id.rel_oper_oper4);
        btn_timer = (Button) findViewById(R.id.button_timer);
        btn_wind = (Button) findViewById(R.id.button_wind);
        btn_ultr = (Button) findViewById(R.id.button_ultraviolet);
        btn_anion = (Button) findViewById(R.id.button_anion);

        txt_timer = (TextView) findViewById(R.id.txt_timer);
        txt_wind = (TextView) findViewById(R.id.txt_wind);
        txt_ultr = (TextView) findViewById(R.id.txt_ultr);
        txt_anion = (TextView) findViewById(R.id.txt_anion);

        // Both timer_info and button_timer lead to the same timer chooser dialog.
        setSubViewOnClickListener(findViewById(R.id.timer_info));
        setSubViewOnClickListener(findViewById(R.id.butt_power_on));
        setSubViewOnClickListener(findViewById(R.id.butt_power_off));
        setSubViewOnClickListener(findViewById(R.id.button_timer));
        setSubViewOnClickListener(findViewById(R.id.button_wind));
        setSubViewOnClickListener(findViewById(R.id.button_ultraviolet));
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v)
    {
        if (v == null)
        {
            return;
        }
        // Dispatch is by view id; any id not listed below is ignored.
        int resid = v.getId();
        if (resid == R.id.timer_info)
        {
            onCllickTimer(v);
        }
        else if (resid == R.id.butt_power_on)
        {
            onClickPowerOn(v);
        }
        else if (resid == R.id.butt_power_off)
        {
            onClickPowerOff(v);
        }
        else if (resid == R.id.button_timer)
        {
            onClickBtnTimer(v);
        }
        else if (resid == R.id.button_wind)
        {
            onClickBtnGear(v);
        }
        else if (resid == R.id.button_ultraviolet)
        {
            // On this screen the button with the ultraviolet id drives the oscillation (shake)
            // toggle, and txt_ultr shows its state.
            onClickBtnShake(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_application);

        // getExtras returns null when the Intent has no extras at all, which is why the check
        // comes before reading the handle.
        Extras = getIntent().getExtras();
        if (Extras != null)
        {
            handle = Extras.getInt("handle", 0);
        }
        setTitle(getString(R.string.appli_type_eletricfan));
        // Fills the gauge with default labels and the sleep needle position; live device values
        // are applied later in onStart.
        initViews();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // initData must run first, because initTitle reads dev, which initData has just looked up,
        // to decide whether the control-center entry is shown.
        initData();
        initTitle();
    }

    /**
     * Refreshes dev and the title from the latest device data; the fan fields themselves are
     * redrawn by initData.
     */
    protected void refreshDev()
    {
        dev = CLib.DevLookup(handle);
        if (dev != null)
        {
            setTitle(dev.getShowNickorName());
        }
    }

    /**
     * One-time defaults for the shared gauge layout: the four gear labels, the sleep unit text and
     * the two operation button labels, before any device data is known.
     */
    private void initViews()
    {
        // 显示上半第一个圈
        view_aircondition.setVisibility(View.VISIBLE);
        txt_center_num_desp.setText(getString(R.string.appli_cur_watertemper));
        // 隐藏左右两边
        view_left.setVisibility(View.GONE);
        view_right.setVisibility(View.GONE);
        // Moves the needle to the sleep angle and leaves mNeedleCurrentDegree at 30, so the first
        // drawNeedleOnDashboard animates from there.
        startRotateWithAnimation(0, DEGREE_SLEEP);

        // 不需要标签
        txt_center_num_desp.setVisibility(View.INVISIBLE);

        txt_center_num_unit.setText(getString(R.string.appli_fan_desp_sleep));
        txt_temp0.setText(getString(R.string.appli_fan_gear_sleep));
        txt_temp15.setText(getString(R.string.appli_fan_gear_center_low));
        txt_temp30.setText(getString(R.string.appli_fan_gear_center_mid));
        txt_temp45.setText(getString(R.string.appli_fan_gear_center_hi));

        btn_timer.setBackgroundResource(R.drawable.controls_timer_selector);

        txt_timer.setText(getString(R.string.appli_timer));

        btn_wind.setBackgroundResource(R.drawable.controls_wind_off_selector);
        // Fills the placeholder character in the template with the default text; showGear later
        // overwrites this label with the real gear.
        txt_wind.setText(getString(R.string.appli_watertemper_set).replace(
                getString(R.string.common_replace_char), new StringBuilder()
                        .append(getString(R.string.appli_aircleaner_center_desp_defualt))
                        .toString()));
        btn_ultr.setBackgroundResource(R.drawable.controls_appli_waterhalf_off_selector);
        txt_ultr.setText(getString(R.string.appli_water_set).replace(
                getString(R.string.common_replace_char), getString(R.string.appli_airheater_mode_no)));

        // 从界面中剔除按钮4
        view_oper4.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the overflow menu each time it is called. Entries are matched later by their label
     * text, so every label added here must be distinct from the others.
     */
    private void initTitle()
    {
        List<MoreMenuData> data = new ArrayList<MoreMenuData>();

        String name = getString(R.string.control_center);
        MoreMenuData MenuData;
        // The control-center entry is listed only for an online device.
        if (dev != null && dev.is_online)
        {
            // 允许查看中心信息，那么添加相应条目
            name = SlaveStatInfo.getDevInfoTitle(this, dev.sub_type);
            MenuData = new MoreMenuData(R.drawable.fun_dev_control_center, name);
            data.add(MenuData);
        }

        // Settings, reboot and about are always listed, in this order, after the optional
        // control-center entry.
        MenuData = new MoreMenuData(R.drawable.fun_set_color, getString(R.string.system_settings));
        data.add(MenuData);

        MoreMenuData MenuData1 = new MoreMenuData(R.drawable.sys_reboot,
                getString(R.string.sys_dev_reroot));
        data.add(MenuData1);

        MoreMenuData MenuData2;
        MenuData2 = new MoreMenuData(R.drawable.sys_us, getString(R.string.sys_settings_about));
        data.add(MenuData2);

        // A phone user gets the entry labeled phone_main_title, which leads back to bind mode; any
        // other user, or a failed lookup, gets the exit entry instead.
        UserInfo user = CLib.UserLookup(handle);
        if (user != null && user.is_phone_user)
        {
            MoreMenuData MenuData3;
            MenuData3 = new MoreMenuData(R.drawable.set_logout, getString(R.string.phone_main_title));
            data.add(MenuData3);
        }
        else
        {
            MoreMenuData MenuData3;
            MenuData3 = new MoreMenuData(R.drawable.set_logout, getString(R.string.phone_more_exit));
            data.add(MenuData3);
        }

        // The listener compares the chosen item's text against string resources; several branches
        // below have no matching entry added above and are never reached from this menu.
        this.setMoreMenu(true, data, new CustomDialogInterface.OnClickListener()
        {
            public void onClick(CustomDialogInterface dialog, int which, CharSequence item)
            {
                // Matched first, by SlaveStatInfo, because this title is built from the device
                // sub_type rather than a fixed string.
                if (SlaveStatInfo.is_gateway_title(AppliEletricFanActivity.this, item))
                {
                    // 如果设备离线,提示错误
                    if (dev != null)
                    {
                        // dev.objs可能是null
                        Slave slave_host = null;
                        if (dev.objs != null)
                        {
                            // objs holds the device's objects, and idx_slave is the index of its
                            // slave entry; the cast assumes that entry is a Slave.
                            slave_host = (Slave) dev.objs[dev.idx_slave];
                        }
                        // DevInfoActivity is opened only when the slave is bound and online; a
                        // missing slave or any other status shows the offline toast.
                        if (slave_host != null && slave_host.status == Obj.BMS_BIND_ONLINE)
                        {
                            Intent it = new Intent(AppliEletricFanActivity.this,
                                    DevInfoActivity.class);
                            it.putExtra("slave_handle", slave_host.handle);
                            it.putExtra("slave_sn", slave_host.sn);
                            it.putExtra("slave_name", slave_host.name);
                            it.putExtra("slave_type", slave_host.dev_type);
                            startActivity(it);
                        }
                        else
                        {
                            AlertToast.showAlert(AppliEletricFanActivity.this,
                                    getString(R.string.sys_dev_offline));
                        }
                    }

                }
                else if (item.equals(getString(R.string.phone_more_problems)))
                {
                    // 不需要
                }
                else if (item.equals(getString(R.string.sys_settings_about)))
                {
                    // The about screen gets only the device handle.
                    Intent it = new Intent();
                    it.putExtra("handle", handle);
                    it.setClass(AppliEletricFanActivity.this, AppAboutActivity.class);
                    startActivity(it);
                }
                else if (item.equals(getString(R.string.phone_more_exit)))
                {
                    {
                        // 切换账户界面
                        Intent it = new Intent(AppliEletricFanActivity.this,
                                SwitchAccountActivity.class);
                        // Username and handle are passed only when the user lookup succeeds;
                        // otherwise the switch-account screen starts without them.
                        UserInfo user = CLib.UserLookup(handle);
                        if (user != null)
                        {
                            it.putExtra("handle", handle);
                            it.putExtra("username", user.username);
                        }
                        startActivity(it);
                        // Finishing removes this device screen, so going back from the account
                        // screen does not return to a device of the logged-out user.
                        finish();
                    }
                }
                else if (item.equals(getString(R.string.system_settings)))
                {
                    Intent it = new Intent(AppliEletricFanActivity.this,
                            SystemSettingsActivity.class);
                    it.putExtra("handle", handle);
                    startActivity(it);
                }
                else if (item.equals(getString(R.string.more_secrety)))
                {
                    // Looks up dev again so the login and network types are current when the item
                    // is chosen.
                    dev = CLib.DevLookup(handle);
                    if (dev != null)
                    {
                        int login_type = dev.login_type;
                        int net_type = dev.net_type;
                        // An offline device blocks both bind screens and only shows a toast.
                        if (net_type == DevInfo.NT_DEVICE_OFFLINE)
                        {
                            AlertToast.showAlert(AppliEletricFanActivity.this,
                                    getString(R.string.sys_dev_off_line));
                        }
                        else
                        {
                            // 根据logintype 和 nettype 判断是那种登陆模式，进入不同的界面
                            Log.BindPhone.i(String.format("登陆类型： login_type=%d, net_type=%d",
                                    login_type, dev.net_type));
                            // Unbound and normal logins get the bind tip screen, which also
                            // receives the login type; a bound login gets the bind tab screen; any
                            // other login type does nothing.
                            if (login_type == DevInfo.LT_UNBIND
                                    || login_type == DevInfo.LT_NORMAL)
                            {
                                Intent it = new Intent(AppliEletricFanActivity.this,
                                        BindPhoneTipActivity.class);
                                it.putExtra("handle", handle);
                                it.putExtra("login_type", login_type);
                                startActivity(it);
                            }
                            else if (login_type == DevInfo.LT_BIND)
                            {
                                Intent it = new Intent(AppliEletricFanActivity.this,
                                        BindPhoneTabActivity.class);
                                it.putExtra("handle", handle);
                                startActivity(it);
                            }
                        }
                    }
                }
                else if (item.equals(getString(R.string.sys_dev_reroot)))
                {
                    // checkLoginType must pass first; afterwards the slave must exist, have the
                    // device's serial number, and be online before the reboot dialog appears.
                    if (DevInfo.checkLoginType(handle, AppliEletricFanActivity.this,
                            getBaseContext()))
                    {
                        if (dev != null && dev.objs != null)
                        {
                            Slave slave = (Slave) dev.objs[dev.idx_slave];
                            if (slave != null && slave.sn == dev.sn)
                            {
                                // 只有在设备在线的时候，才可以弹出重启对话框
                                if (slave.status == Obj.BMS_BIND_ONLINE)
                                {
                                    showRebootDialog(slave);
                                }
                                else
                                {
                                    AlertToast.showAlert(AppliEletricFanActivity.this,
                                            getString(R.string.sys_dev_offline));
                                }
                            }
                        }
                    }
                }
                else if (item.equals(getString(R.string.phone_main_title)))
                {
                    // 进入绑定模式
                    BaseActivity.showBindTip = true;
                    // Only sets a static BaseActivity flag and closes this screen; no other screen
                    // is started here.
                    finish();
                }

            }
        });
    }

    /**
     * The serial number is shown formatted by MyUtils.formatSnShow, and the slave handle
     * identifies the device to reboot.
     */
    private void showRebootDialog(final Slave slave)
    {
        CustomSlidDialog.msgDevRebootDialog(this, slave.handle, MyUtils.formatSnShow(slave.sn)).show();
    }

    public void onCllickTimer(View v)
    {
        showTimerChooser();
    }

    /**
     * With b_shield true, the gauge and the operation row are hidden and the no-content panel is
     * shown; with false the reverse, and the text argument is ignored.
     */
    private void showLayoutNoContent(boolean b_shield, String no_content_text)
    {
        if (b_shield)
        {// 需要屏蔽
            view_main_content.setVisibility(View.GONE);
            view_oper.setVisibility(View.GONE);
            view_no_content.setVisibility(View.VISIBLE);
            // A null text keeps whatever message the panel showed before.
            if (no_content_text != null)
                txt_oncontent_desp.setText(no_content_text);
        }
        else
        {// 需要显示
            view_oper.setVisibility(View.VISIBLE);
            view_main_content.setVisibility(View.VISIBLE);
            view_no_content.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the screen from the device state held by CLib; it is called from onStart and on each
     * UE_INFO_MODIFY event, so it must be able to run again over an already drawn screen.
     */
    private void initData()
    {
        dev = CLib.DevLookup(handle);
        // Only a device whose sub_type is 52 is drawn; a failed lookup or any other sub_type
        // leaves the screen, and eletricfan, as they were.
        if (dev != null && dev.sub_type == 52)
        {
            if (!dev.is_online)
            {// 离线，显示暂无内容以及设备已离线
                showLayoutNoContent(true, getString(R.string.sys_dev_offline));
            }
            else
            {// 在线显示正常功能页面
                // The offline text is passed but ignored, because showLayoutNoContent uses it only
                // when shielding.
                showLayoutNoContent(false, getString(R.string.sys_dev_offline));
            }
            // The fan object can be null even for an online device, in which case only the shield
            // state above is updated.
            eletricfan = dev.eletricFan;
            if (eletricfan != null)
            {
                setWorkingState();
                setCenterData();
                drawNeedleOnDashboard();
                setOperBtnState();
            }
        }
    }

    /**
     * Sets the background, state icon and button art from eletricfan.work; labels are set
     * separately by setOperBtnState.
     */
    private void setWorkingState()
    {
        if (eletricfan.work)
        {
            onWork();
        }
        else
        {
            onStandby();
        }
    }

    /**
     * Clamps the gear to 1..4 for display: gear 0 or -2 shows "1", gear 7 shows "4", and gear 3
     * shows "3". The needle uses its own rule in calcuNextDegree.
     */
    private void setCenterData()
    {
        // 风扇显示的是第几档位
        if (eletricfan.gear <= 0)
        {
            txt_center_num.setText("1");
        }
        else if (eletricfan.gear > 4)
        {
            txt_center_num.setText("4");
        }
        else
        {
            txt_center_num.setText(new StringBuilder().append(eletricfan.gear).toString());
        }
        // 显示当前总功率
        txt_now_w.setText(new StringBuilder().append(eletricfan.power).append("W").toString());
        txt_center_num_unit.setText(eletricfan.getGearCenterDesp(getBaseContext()));

        // 设置定时器文字
        if (eletricfan.timer == 0)
        {
            txt_timer_desp.setVisibility(View.INVISIBLE);
        }
        else
        {
            txt_timer_desp.setVisibility(View.VISIBLE);
            // The same duration gets a different suffix string depending on whether the fan is
            // working or in standby.
            if (eletricfan.work)
            {
                txt_timer_desp
                        .setText(new StringBuilder()
                                .append(TimeUtils.durationFormat(this, eletricfan.timer, true))
                                .append(getString(R.string.appli_timer_off)).toString());
            }
            else
            {
                txt_timer_desp.setText(new StringBuilder()
                        .append(TimeUtils.durationFormat(this, eletricfan.timer, true))
                        .append(getString(R.string.appli_timer_on)).toString());
            }
        }
    }

    /**
     * Refreshes the labels under the gear and shake buttons from the current fan state.
     */
    private void setOperBtnState()
    {
        showGear();
        showShake();
    }

    /**
     * 设置界面切换档位后的文字
     */
    private void showGear()
    {
        txt_wind.setText(getString(R.string.appli_wind_set).replace(
                getString(R.string.common_replace_char), eletricfan.getGearDesp(getBaseContext())));
    }

    /**
     * The shake label takes the plug_on or plug_off string according to eletricfan.shake.
     */
    private void showShake()
    {
        if (eletricfan.shake)
        {
            txt_ultr.setText(getString(R.string.appli_shake_set).replace(
                    getString(R.string.common_replace_char), getString(R.string.plug_on)));
        }
        else
        {
            txt_ultr.setText(getString(R.string.appli_shake_set).replace(
                    getString(R.string.common_replace_char), getString(R.string.plug_off)));
        }
    }

    /**
     * Sends the power-on command only when the fan reports it is not working; otherwise it only
     * shows a toast. The displayed state changes later, when a UE_INFO_MODIFY event leads to
     * initData.
     */
    public void onClickPowerOn(View v)
    {
        if (eletricfan == null)
        {
            return;
        }
        if (eletricfan.work == false)
        {
            // last_power_cmd records which button issued the last power command. The result events
            // 1037/1041 use it to pick the on or off message; it stays at 0, the generic message,
            // until either button is pressed.
            last_power_cmd = 1;
            // A nonzero return is treated as an immediate error and shown through showRSErro; the
            // final outcome still arrives later through CallbackHandler.
            int ret = CLib.ClSetIaEleFanWork(handle, true);
            if (ret != 0)
            {
                CLib.showRSErro(getBaseContext(), ret);
            }
        }
        else
        {
            AlertToast.showAlert(this, getString(R.string.appli_on_already));
        }
    }

    /**
     * Mirror of onClickPowerOn: the off command is sent only while the fan reports it is working.
     */
    public void onClickPowerOff(View v)
    {
        if (eletricfan == null)
        {
            return;
        }
        if (eletricfan.work)
        {
            last_power_cmd = 2;
            int ret = CLib.ClSetIaEleFanWork(handle, false);
            if (ret != 0)
            {
                CLib.showRSErro(getBaseContext(), ret);
            }
        }
        else
        {
            AlertToast.showAlert(this, getString(R.string.appli_off_already));
        }
    }

    public void onClickBtnTimer(View v)
    {
        showTimerChooser();
    }

    /**
     * Gear changes are refused while the fan is in standby; the dialog opens only while it is
     * working.
     */
    public void onClickBtnGear(View v)
    {
        if (eletricfan == null)
        {
            return;
        }
        if (eletricfan != null && eletricfan.work == false)
        {
            AlertToast.showAlert(this, getString(R.string.appli_on_first));
            return;
        }
        showGearDialog();
    }

    /**
     * The four dialog items map to gears 1 to 4. A gear in 1..4 preselects index gear-1 (gear 3
     * selects "mid" at index 2), and a gear above 4 preselects the last item.
     */
    private void showGearDialog()
    {
        final String[] items = new String[] { getString(R.string.appli_fan_gear_sleep),
                getString(R.string.appli_low), getString(R.string.appli_mid),
                getString(R.string.appli_hi) };
        int gear_index = 0;
        if (eletricfan.gear < 0)
        {
            gear_index = 0;
        }
        else if (eletricfan.gear > 4)
        {
            gear_index = 3;
        }
        else
        {
            gear_index = eletricfan.gear - 1;
        }

        new CustomDialog(this).setTitle(getString(R.string.appli_fan_gear_title)).setCancelable(true)
                .setSingleChoiceItems(items, gear_index, new CustomDialogInterface.OnClickListener()
                {
                    public void onClick(CustomDialogInterface dialog, int which,
                            CharSequence item)
                    {
                        // Converts the chosen index back to a gear: index 0 sends gear 1 and index
                        // 3 sends gear 4. The return value is not checked here, so the outcome
                        // shows only as the later gear event.
                        CLib.ClSetIaEleFanGear(handle, which + 1);
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.common_cancle), null).show();

    }

    /**
     * Toggles oscillation, but only while the fan is working.
     */
    public void onClickBtnShake(View v)
    {
        if (eletricfan == null)
        {
            return;
        }
        if (eletricfan != null && eletricfan.work == false)
        {
            AlertToast.showAlert(this, getString(R.string.appli_on_first));
            return;
        }
        // Sends the opposite of the shake state last reported, so two quick taps before an update
        // both send the same value.
        int ret = CLib.ClSetIaEleFanShark(handle, !eletricfan.shake);
        if (ret != 0)
        {
            CLib.showRSErro(getBaseContext(), ret);
        }
    }

    /**
     * Working look: blue gauge background, working icon and active button art.
     */
    public void onWork()
    {

        view_center_main.setBackgroundResource(R.drawable.device_application_middle_blue_bg);
        img_state.setImageResource(R.drawable.plug_work);
        txt_state.setText(getString(R.string.appli_state_working));

        btn_wind.setBackgroundResource(R.drawable.controls_wind_selector);
        btn_ultr.setBackgroundResource(R.drawable.controls_appli_shake_selector);
    }

    /**
     * Standby look: off background, rest icon and the "off" button art, matching the gear and
     * shake handlers, which refuse to act in standby.
     */
    private void onStandby()
    {
        view_center_main.setBackgroundResource(R.drawable.device_application_middle_off_bg);
        img_state.setImageResource(R.drawable.plug_rest);
        txt_state.setText(getString(R.string.appli_state_standby));

        btn_wind.setBackgroundResource(R.drawable.controls_wind_off_selector);
        btn_ultr.setBackgroundResource(R.drawable.controls_appli_shake_off_selector);
    }

    /**
     * Builds the timer dialog from the shared time layout, using only the "hour" wheel. Wheel
     * positions and device timer values differ by a factor of 30 in both directions.
     */
    private void showTimerChooser()
    {

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
                LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the CustomDialog hosts the view through setView.
        View view = inflater.inflate(R.layout.plug_time_layout, null);
        WheelView desp = (WheelView) view.findViewById(R.id.desp);
        // Hides the description and minutes wheels, leaving a single wheel.
        desp.setVisibility(View.GONE);

        final WheelView wheel_time = (WheelView) view.findViewById(R.id.hour);
        wheel_time.setAdapter(new NumericWheelAdapter(this, 0, 15, 5));
        if (eletricfan != null)
        {
            // Integer division picks the starting position: a timer of 90 selects item 3, and a
            // timer of 100 also selects item 3. Confirming without moving the wheel then sends 90.
            wheel_time.setCurrentItem(eletricfan.timer / 30);
        }
        // Non-cyclic, so scrolling stops at the first and last values instead of wrapping.
        wheel_time.setCyclic(false);

        WheelView mins = (WheelView) view.findViewById(R.id.mins);
        mins.setVisibility(View.GONE);

        addChangingListener(wheel_time, getString(R.string.appli_timer_unit));

        new CustomDialog(this).setTitle(getString(R.string.appli_timer_title)).setView(view)
                .setPositiveButton(getString(R.string.common_ok), new CustomDialogInterface.OnClickListener()
                {
                    public void onClick(CustomDialogInterface dialog, int which,
                            CharSequence item)
                    {
                        if (eletricfan == null)
                        {
                            dialog.dismiss();
                            return;
                        }
                        // Sends the chosen position times 30, so item 0 sends 0 and item 4 sends
                        // 120.
                        int ret = CLib.ClSetIaEleFanTimer(handle, wheel_time.currentItem * 30);
                        if (ret != 0)
                        {
                            CLib.showRSErro(getBaseContext(), ret);
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.common_cancle), null).show();
    }

    private void addChangingListener(final WheelView wheel, final String label)
    {

    }

    /**
     * Handles asynchronous events from the device library. Only UE_INFO_MODIFY redraws the screen;
     * the set-result events only show toasts, and the new device values arrive with a later info
     * event.
     */
    public void CallbackHandler(int event, int obj_handle, int err_no)
    {
        // The base class handles the event first, and this method then adds the fan-specific
        // handling.
        super.CallbackHandler(event, obj_handle, err_no);
        switch (event)
        {
            case CLib.UE_INFO_MODIFY:
            {
                // Refreshes in this order: the device and title first, then the fan view from a
                // fresh lookup, then the menu, which reads the updated dev.is_online.
                refreshDev();
                initData();
                initTitle();
                break;
            }

            // 1037..1040 report success for power, gear, timer and shake, and 1041..1044 report
            // the matching failures. For power, the message depends on last_power_cmd.
            case CLib.IE_ELECTRICFAN_SET_WORK_OK:
            {
                // 1 means the last press was power on and 2 means power off, as set in the click
                // handlers; 0 gives the generic message.
                if (last_power_cmd == 1)
                {
                    AlertToast.showAlert(this, getString(R.string.appli_info_ycyt_power_ok));
                }
                else if (last_power_cmd == 2)
                {
                    AlertToast.showAlert(this, getString(R.string.appli_info_ycyt_power_off_ok));
                }
                else
                {
                    AlertToast.showAlert(this, getString(R.string.appli_info_power_ok));
                }
                break;
            }
            // Gear, timer and shake results show fixed messages, because each of these commands
            // has only one form.
            case CLib.IE_ELECTRICFAN_SET_GEAR_OK:
            {
                AlertToast.showAlert(this, getString(R.string.appli_info_gear_ok));
                break;
            }
            case CLib.IE_ELECTRICFAN_SET_TIMER_OK:
            {
                AlertToast.showAlert(this, getString(R.string.appli_info_timer_ok));
                break;
            }
            case CLib.IE_ELECTRICFAN_SET_SHAKE_OK:
            {
                AlertToast.showAlert(this, getString(R.string.appli_info_shark_ok));
                break;
            }

            case CLib.IE_ELECTRICFAN_SET_WORK_FAULT:
            {
                // Same three-way choice as the success case, using the failure strings.
                if (last_power_cmd == 1)
                {
                    AlertToast.showAlert(this, getString(R.string.appli_info_ycyt_power_fail));
                }
                else if (last_power_cmd == 2)
                {
                    AlertToast.showAlert(this, getString(R.string.appli_info_ycyt_power_off_fail));
                }
                else
                {
                    AlertToast.showAlert(this, getString(R.string.appli_info_power_fail));
                }
                break;
            }
            case CLib.IE_ELECTRICFAN_SET_GEAR_FAULT:
            {
                AlertToast.showAlert(this, getString(R.string.appli_info_gear_fail));
                break;
            }
            case CLib.IE_ELECTRICFAN_SET_TIMER_FAULT:
            {
                AlertToast.showAlert(this, getString(R.string.appli_info_timer_fail));
                break;
            }
            case CLib.IE_ELECTRICFAN_SET_SHAKE_FAULT:
            {
                AlertToast.showAlert(this, getString(R.string.appli_info_shark_fail));
                break;
            }

        }
    }

    /**
     * 绘制指针指向
     */
    private void drawNeedleOnDashboard()
    {
        if (eletricfan == null)
        {
            return;
        }
        // Must come first, because it updates mNeedleNextDegree, which the animation reads as its
        // end angle.
        calcuNextDegree();
        startRotateWithAnimation(mNeedleCurrentDegree, mNeedleNextDegree);

    }

    /**
     * 计算下一个指针的角度,分了4档
     */
    private void calcuNextDegree()
    {

        switch (eletricfan.gear)
        {
            case 1:
                aircondition_imageview_needle.setVisibility(View.VISIBLE);
                mNeedleNextDegree = DEGREE_SLEEP;
                break;
            case 2:
                aircondition_imageview_needle.setVisibility(View.VISIBLE);
                mNeedleNextDegree = DEGREE_LOW;
                break;
            case 3:
                aircondition_imageview_needle.setVisibility(View.VISIBLE);
                mNeedleNextDegree = DEGREE_MID;
                break;
            case 4:
                aircondition_imageview_needle.setVisibility(View.VISIBLE);
                mNeedleNextDegree = DEGREE_HI;
                break;
            // With the target unchanged, the following animation runs from the current angle to
            // the previous target; after at least one earlier drawing these are equal, so the
            // hidden needle does not move.
            default:
                aircondition_imageview_needle.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 启动指定角度的动画
     * 
     * @param fromDegree 动画起始角度
     * @param toDegree 动画结束角度
     */
    private void startRotateWithAnimation(float fromDegree, float toDegree)
    {
        // Both pivots are 0.5 relative to the view itself, so the image turns around its own
        // center.
        RotateAnimation animation = new RotateAnimation(fromDegree, toDegree,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        animation.setDuration(NEEDLE_ANIMATION_DURATION);
        // Without fill-after, the view would snap back to its unrotated drawing when the animation
        // ends, since RotateAnimation does not change the view's real rotation.
        animation.setFillAfter(true);
        aircondition_imageview_needle.startAnimation(animation);

        // Recorded at once, before the animation finishes, so a redraw during the animation starts
        // the next rotation from this target.
        mNeedleCurrentDegree = toDegree;
    }
}
