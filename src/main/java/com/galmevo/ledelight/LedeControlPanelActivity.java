/*
 * Provides a control screen for a networked lamp: a power button, a color picker that switches
 * between an RGB color and a cold/white value, and a brightness slider. User input is written into
 * the shared lampInfo object and pushed with LEDECtrState, with sends throttled by sendSpace while
 * a drag is in progress. Each successful send raises controlCounter and sets isLocalRefreshEvent.
 * Library callbacks lower the count and reload device data. While local sends are outstanding, or
 * for two seconds after the last one is acknowledged, incoming refreshes leave the picker and
 * slider alone so that echoed device state does not fight the user's drag.
 */
package com.galmevo.ledelight;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.LanDevInfo;
import com.ixnezo.clib.LedeLampInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.AppTimerManager;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.utils.SystemInfo;
import com.ixnezo.view.ColorPickerView;
import com.ixnezo.view.CustomHorizontalSeekbar;
import com.ixnezo.view.dialog.CustomProgressBarDialog;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

public class LedeControlPanelActivity extends BaseActivity {
    private static final boolean DEBUG = false;
    /**
     * Interval passed to AppTimerManager.appearInTime to throttle sends during drags; setNetType
     * lowers it to the LAN value when the device is found in the probe list.
     */
    private static final int SEND_CTRL_SIGN_SPACE_WLANDEV = 1000;
    private static final int SEND_CTRL_SIGN_SPACE_LANDEV = 100;
    private static final int COMFIRM_LIGHT_VALUES = 50;
    private static final int OFFLIST_THEME_COLOR = 0xff868686;


    private static final int LEDE_WARM_COLOR = 0xffffd95c;
    /**
     * Once this many sends are outstanding without an acknowledging callback, controlClick shows a
     * blocking progress dialog.
     */
    private static final int MAX_HANDLING_MSG = 50;

    /**
     * Starts at the slower value, so a device missing from the LAN probe list keeps the wider
     * throttle.
     */
    private int sendSpace = SEND_CTRL_SIGN_SPACE_WLANDEV;
    private SystemInfo systemInfo;

    private CustomHorizontalSeekbar hSeekBar;
    private ImageView viewCurColor;
    private ImageButton imgbSwitch;
    private ColorPickerView cpView;

    private DevInfo devInfo = null;
    private LedeLampInfo lampInfo = null;
    private boolean isOn = false;
    private boolean isSwitchCliked = false;
    /**
     * True from the first successful send until refreshRunable runs; while set, refreshUI skips
     * syncing the slider and color picker from lampInfo.
     */
    private boolean isLocalRefreshEvent = false;

    private Handler delayRefreshHandler;
    private Runnable refreshRunable;
    private CustomProgressBarDialog cpBarDialog;
    private SoundUtls soundUtls;
    /**
     * Count of sends not yet acknowledged; raised by controlClick, lowered by onclickEvent, and
     * zeroed by cleanClickControl.
     */
    private int controlCounter = 0;
    /**
     * Milliseconds to wait after the last acknowledgement before device refreshes are allowed to
     * update the controls again.
     */
    private int refreshDelaySpace = 2000;
    private int handle;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        systemInfo = SystemInfo.getInstance();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lede_tab_panel);
        setStatusErrFullScreenEnabled(false);
        soundUtls = new SoundUtls();
        soundUtls.initEplugSoundPool(this);
        soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());


        Bundle extras = getIntent().getExtras();
        // Identifies the target device for lookups and LEDECtrState; a missing extra leaves it at
        // 0.
        handle = extras.getInt("handle", 0);
        setTitleVisibility(extras.getBoolean("ShowTitle", true));

        delayRefreshHandler = new Handler();
        initViewClickListener();
        initDevInfo();
        setNetType();

        // Ends the local-edit quiet period; only ever posted with a delay of refreshDelaySpace.
        refreshRunable = new Runnable() {
            @Override
            public void run() {
                isLocalRefreshEvent = false;
            }
        };

        // Seeds isOn so the first switch press toggles from the device's reported state.
        if (lampInfo != null) {
            isOn = lampInfo.onoff;
        }
    }


    @Override
    protected void initSubView() {
        super.initSubView();
        viewCurColor = (ImageView)findViewById(R.id.imgv_current_color);
        hSeekBar = (CustomHorizontalSeekbar) findViewById(R.id.seekbar_light_dark_setting);
        cpView = (ColorPickerView) findViewById(R.id.colorpickerview_lede);
        imgbSwitch = (ImageButton) findViewById(R.id.imgb_lede_switch);

        setSubViewOnClickListener(viewCurColor);
        initConfirmState();
    }


    @Override
    protected void baseOnTouchListenerCallBack(View v, MotionEvent event) {
        super.baseOnTouchListenerCallBack(v, event);
        ImageView img = null;
        // ImageButton is a subclass of ImageView, so either type can be cast to ImageView here.
        if(v instanceof ImageButton || v instanceof ImageView){
            img = (ImageView)v;
        }
        if(img != null){
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // Press feedback darkens the image; on release the theme tint is restored and
                    // the touch is handled as a click.
                    changeLight(img, -50);
                    break;
                case MotionEvent.ACTION_UP:
                    img.setColorFilter(main_color);
                    baseViewOnClickListerCallBack(v);
                    break;
            }
        }
    }


    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        switch (v.getId()) {
            case R.id.imgb_lede_switch:
            case R.id.imgv_current_color:
                onClickSwitch();
                break;
        }
    }




    /**
     * 改变颜色亮度
     * @param imageView
     * @param brightness
     */
    public void changeLight(ImageView imageView, int brightness)
    {
        ColorMatrix cMatrix = new ColorMatrix();
        // The fifth column adds brightness to each of R, G and B, while alpha is left unchanged.
        // For example, with -50 a channel value of 200 becomes 150, and values below 50 clip to 0.
        cMatrix.set(new float[] { 1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0 });
        // 在ImageView当中设置
        imageView.setColorFilter(new ColorMatrixColorFilter( cMatrix));
    }


    @Override
    protected void onStart() {
        super.onStart();
        soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status is checked at once with event 0; the device lookup and full UI refresh follow on
        // a short delayed post.
        checkStatus(0, handle, devInfo);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (initDevInfo()) {
                    refreshUI(true);
                }
            }
        }, 10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundUtls.release();
    }

    /**
     * Toggles the lamp by inverting the last known state held in isOn, which mirrors
     * lampInfo.onoff (true = on). modeId is reset to 0 for every manual control.
     */
    private void onClickSwitch() {
        if (lampInfo != null) {
            // Only the desired state is written here; isOn and the button visuals change later,
            // when refreshUI handles the device's reply.
            lampInfo.onoff = !isOn;
            lampInfo.modeId = 0;
            // Lets refreshUI update the on/off visuals even while isLocalRefreshEvent suppresses
            // other refreshes.
            isSwitchCliked = true;
            lampInfo.LEDECtrState(handle);
        }
        // The click sound plays even when no lamp data is loaded.
        soundUtls.playSound(1);
    }






    private void initConfirmState() {
        imgbSwitch.setColorFilter(main_color);
        initCustomSeekBar(hSeekBar);
    }

    private void initCustomSeekBar(CustomHorizontalSeekbar seekBar) {
        // Sizes are given in dp and scaled by screen density; for example, at density 2.0 the
        // thumb radius becomes 32 px.
        float offset = systemInfo.density;
        seekBar.setThumbStroke((int) (2*offset));
        seekBar.setThumbRadius((int) (16*offset));
        seekBar.setProcessSpace((int) (10*offset));
        seekBar.setBarColor(main_color);
        seekBar.setBarFbdColor(OFFLIST_THEME_COLOR);
    }

    private void setNetType() {
        LanDevInfo[] lan_dev = CLib.ClGetProbeList();


        if (devInfo != null && lan_dev != null) {
            for (LanDevInfo lanDevInfo : lan_dev) {
                // A serial match in the LAN probe results selects the shorter throttle interval,
                // and the search stops at the first match.
                if (lanDevInfo.dev_sn == devInfo.sn) {
                    sendSpace = SEND_CTRL_SIGN_SPACE_LANDEV;
                    return;
                }
            }
        }
    }


    private void initViewClickListener() {
        setSubViewOnTouchListener(imgbSwitch);
        cpView.setNoArcStyle();
        cpView.setCenterCtrlEnable(true);
        cpView.setLight(100);

        cpView.setEnableImgResId(R.drawable.img_lede_color_no_colour_panel);
        cpView.setFbdImgResId(R.drawable.img_lede_color_no_colour_panel_fbd);

        cpView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int h, int s, int l, boolean isSetRGB) {
                // The lightness argument to ClColorHSL2RGB is always fixed at 50, so the picker's
                // l value affects only the cold/white path.
                int color = 50;
                if (lampInfo != null) {
                    color = CLib.ClColorHSL2RGB(h, s, 50);
                }
                // A negative saturation marks the picker's no-color position; in that case the
                // preview keeps its current tint.
                if (isSetRGB && s >= 0) {
                    viewCurColor.setColorFilter(color);
                }
                // Mid-drag updates are sent only when the throttle window allows it; the finish
                // listener below always sends the final value.
                if (!AppTimerManager.appearInTime(sendSpace) && lampInfo != null) {
                    if (isSetRGB) {
                        if (s < 0) {
                            // The no-color position switches the lamp to the cold/white path
                            // (action 1) with cold 0 and keeps the current brightness.
                            setLedeValues(0, 0, 0, lampInfo.l, 0, 1);
                            setCurColorBaseOnColdValue(0);
                        } else {
                            // RGB mode sends the picked color at brightness 100 with cold 0.
                            setLedeValues(Color.red(color), Color.green(color), Color.blue(color), 100, 0, 0);
                        }
                    } else {
                        // Outside RGB mode, the picker's l value is sent as the cold value, and
                        // the current brightness is kept.
                        setLedeValues(0, 0, 0, lampInfo.l, l, 1);
                        setCurColorBaseOnColdValue(lampInfo.cold);
                    }
                    sendCmd();
                }
            }
        });
        // Repeats the drag logic without throttling, so the lamp always receives the value where
        // the drag ends.
        cpView.setOnColorChangedFinishListener(new ColorPickerView.OnColorChangedFinishListener() {
            @Override
            public void onColorChanged(int h, int s, int l, boolean isSetRGB) {
                if (lampInfo != null) {
                    if (isSetRGB) {
                        if (s < 0) {
                            setLedeValues(0, 0, 0, lampInfo.l, 0, 1);
                            setCurColorBaseOnColdValue(0);
                        } else {
                            int color = CLib.ClColorHSL2RGB(h, s, 50);
                            viewCurColor.setColorFilter(color);
                            setLedeValues(Color.red(color), Color.green(color), Color.blue(color), 100, 0, 0);
                        }
                    } else {
                        setLedeValues(0, 0, 0, lampInfo.l, l, 1);
                        setCurColorBaseOnColdValue(lampInfo.cold);
                    }
                    sendCmd();
                }
            }
        });
        
        hSeekBar.setProcessChangeListener(new CustomHorizontalSeekbar.CustomSeekBarProcessListener() {
            @Override
            public void seekBarProcessListener(int process) {
                // Throttled during the drag; the finish listener below forces the last position
                // through.
                setLightValues(process, false);
            }
        });
        hSeekBar.setProcessChangeFinishListener(new CustomHorizontalSeekbar.CustomSeekBarProcessListener() {
            @Override
            public void seekBarProcessListener(int process) {
                setLightValues(process, true);
            }
        });
    }

    private void setLightValues(int process, boolean isForceSetting) {
        if ((isForceSetting || !AppTimerManager.appearInTime(sendSpace)) && lampInfo != null) {
            // Unchanged brightness is not resent. Color, cold value and action are carried over
            // from lampInfo, so only l changes.
            if (lampInfo.l != process) {
                setLedeValues(lampInfo.r, lampInfo.g, lampInfo.b, process, lampInfo.cold, lampInfo.action);
                sendCmd();
            }
        }
    }

    private void setLedeValues(int r, int g, int b, int l, int cold, int action) {
        lampInfo.r = r;
        lampInfo.g = g;
        lampInfo.b = b;
        lampInfo.l = l;
        lampInfo.cold = cold;
        lampInfo.action = action;
        // Every manual change clears modeId, which is also done when the switch is toggled.
        lampInfo.modeId = 0;
    }

    private void sendCmd() {
        int ret = lampInfo.LEDECtrState(handle);
        // A nonzero return shows an error and does not raise the outstanding-send count.
        if (ret != 0) {
            CLib.showRSErro(getBaseContext(), ret);
        } else {
            controlClick();
        }
    }


    private boolean initDevInfo() {
        //根据用户类型获取DevInfo
        if (isPhoneUser) {
            devInfo = CLib.DevLookup(handle);
        } else {
            UserInfo userInfo = UserManager.sharedUserManager().findUserByHandle(handle);
            if (userInfo != null) {
                devInfo = userInfo.getMasterDeviceInfo();
            }
        }

        if ((devInfo != null) && (devInfo.com_udp_info != null)
                && (devInfo.com_udp_info.device_info != null)
                && (devInfo.com_udp_info.device_info instanceof LedeLampInfo)) {
            // lampInfo keeps its previous value when the lookup fails or the payload is not lamp
            // data, so the method can still return true.
            lampInfo = (LedeLampInfo) devInfo.com_udp_info.device_info;
        }
        return (lampInfo != null);
    }


    /***
     * @param isAllRefresh 是否刷新全部设置
     */
    private void refreshUI(boolean isAllRefresh) {
        System.out.println("onoff=" + lampInfo.onoff + "  isOffline=" + isOn + "  isSwitchCliked=" + isSwitchCliked);
        if (lampInfo != null && !isLocalRefreshEvent) {
            // A partial refresh overwrites the controls only when no sends are outstanding, which
            // prevents a jump back while the user is dragging.
            if (isAllRefresh || controlCounter < 1) {
                cleanClickControl();
                hSeekBar.setProcess(lampInfo.l);
                // Action 0 is the RGB path, so the picker is positioned from the RGB value
                // converted to HSL. Any other action restores the cold value.
                if (lampInfo.action == 0) {
                    int[] hsl = new int[3];
                    CLib.ClColorRGB2HSL(lampInfo.r, lampInfo.g, lampInfo.b, hsl);
                    int color = Color.rgb(lampInfo.r, lampInfo.g, lampInfo.b);
                    // -1 is opaque white (0xFFFFFFFF), which is shown untinted.
                    if(color == -1) viewCurColor.clearColorFilter();
                    else viewCurColor.setColorFilter(color);
                    cpView.setHSLValue(hsl[0], hsl[1], hsl[2]);
                } else {
                    cpView.setColdValue(lampInfo.cold);
                }
            }

            isOn = lampInfo.onoff;
            switchLineState(lampInfo.onoff);
        } else if (lampInfo != null && controlCounter < 1 && isSwitchCliked) {
            // local trigger refresh event
            isOn = lampInfo.onoff;
            switchLineState(lampInfo.onoff);
        }
    }


    private void switchLineState(boolean isPowerOn) {
        if (isPowerOn) {
            viewCurColor.setSelected(false);
            // The RGB preview is redrawn only right after a switch press, so power-on does not
            // overwrite a color the user is currently editing.
            if (lampInfo.action == 0 && isSwitchCliked) {
                isSwitchCliked = false;
                int color = Color.rgb(lampInfo.r, lampInfo.g, lampInfo.b);
                if (color == Color.WHITE) {
                    viewCurColor.clearColorFilter();
                } else {
                    viewCurColor.setColorFilter(color);
                }
            } else if (lampInfo.action == 1) {
                setCurColorBaseOnColdValue(lampInfo.cold);
            }
        } else {
            viewCurColor.clearColorFilter();
            // The selected state marks the preview as off.
            viewCurColor.setSelected(true);
        }
        // Every control follows the power state, so nothing can be dragged while the lamp is off.
        hSeekBar.setSeekBarEnable(isPowerOn);
        cpView.setEnabled(isPowerOn);
        cpView.setViewEnable(isPowerOn);
    }

    private void setCurColorBaseOnColdValue(int cold) {
        viewCurColor.clearColorFilter();
    }



    private void showProcessBarDialog() {
        if (cpBarDialog == null) {
            cpBarDialog = new CustomProgressBarDialog(this);
            // The user can cancel with back but not by tapping outside, so a stray touch cannot
            // hide the busy indicator.
            cpBarDialog.setCancelable(true);
            cpBarDialog.setCanceledOnTouchOutside(false);
        }

        if (!cpBarDialog.isShowing()) {
            cpBarDialog.show();
        }
    }

    private void dismissProcessBarDialog() {
        if (cpBarDialog != null && cpBarDialog.isShowing()) {
            cpBarDialog.dismiss();
        }
    }

    private void cleanClickControl() {
        controlCounter = 0;
        // When local sends were in flight, the two-second quiet period restarts instead of ending
        // at once.
        if (isLocalRefreshEvent) {
            delayRefreshHandler.removeCallbacks(refreshRunable);
            delayRefreshHandler.postDelayed(refreshRunable, refreshDelaySpace);
        }
        dismissProcessBarDialog();
    }

    /**
     * Called for each acknowledging callback. For example, after three sends the count goes
     * 3→2→1→0, and only at zero is refreshRunable scheduled.
     */
    private void onclickEvent() {
        controlCounter--;
        if (controlCounter == 0) {
            delayRefreshHandler.removeCallbacks(refreshRunable);
            delayRefreshHandler.postDelayed(refreshRunable, refreshDelaySpace);
        }
        // Clamps at zero, so extra acknowledgements cannot push the count negative and delay later
        // refreshes.
        if (controlCounter <= 0) {
            dismissProcessBarDialog();
            controlCounter = 0;
        }
    }



    private void controlClick() {
        controlCounter++;
        isLocalRefreshEvent = true;
        if (controlCounter >= MAX_HANDLING_MSG) {
            showProcessBarDialog();
        }
    }


    @Override
    protected void CallbackHandler(int event, int obj_handle, int err_no) {
        super.CallbackHandler(event, obj_handle, err_no);
        switch (event) {
            case 1:
            case 2:
            case 3:
            case 11:
                // These events reload the device and check its status. If they concern this
                // device, all outstanding-send tracking is reset.
                initDevInfo();
                checkStatus(event, obj_handle, devInfo);
                if (handle == obj_handle) {
                    cleanClickControl();
                }
                break;
            case 4:
                if (initDevInfo()) {
                    // A partial refresh, so controls the user is currently adjusting are kept.
                    refreshUI(false);
                    checkStatus(event, obj_handle, devInfo);
                }
                break;

            // Both events count as an acknowledgement of one send.
            case 1297:
                onclickEvent();
                break;
            case 1298:
                onclickEvent();
                break;
        }
    }
}
