/*
 * Screen for controlling one RF lamp, identified by the object handle passed in the launch intent.
 * initDevInfo looks up the device and keeps its RFLightState in lampInfo. The color picker,
 * vertical seek bar, white-tone button group, power button and night button write fields into
 * lampInfo and push them with setLightState(handle). Each accepted send increments controlCounter
 * and sets isLocalRefreshEvent. While that flag is set, device callbacks cannot overwrite the
 * controls. Events 1297 and 1298 count sends down, and when the count returns to zero
 * refreshRunable is posted 2000 ms later to clear the flag and resync the UI.
 */
package com.galmevo.rf.light;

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
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.RFDevStatu;
import com.ixnezo.clib.RFLightState;
import com.ixnezo.clib.Slave;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.AppTimerManager;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.utils.SystemInfo;
import com.ixnezo.view.AggButtonGroup;
import com.ixnezo.view.ColorPickerView;
import com.ixnezo.view.CustomVerticalSeekBar;
import com.ixnezo.view.dialog.CustomProgressBarDialog;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

public class RFLightControlPanelActivity extends BaseActivity {
    private static final boolean       DEBUG        = false;
    private SystemInfo                 systemInfo ;

    private ImageView                 viewCurColor;
    private CustomVerticalSeekBar    vSeekBar;
    private ColorPickerView         cpView;
    private ImageButton                 imgbSwitch;
    private ImageButton                 imgbNightSwitch;
    private AggButtonGroup             abg;

    private SoundUtls                 soundUtls;
    /**
     * Only ever posts refreshRunable; each post is preceded by removeCallbacks, so at most one
     * delayed resync is pending and every new post restarts the 2000 ms wait.
     */
    private Handler                    delayRefreshHandler;
    private Runnable                 refreshRunable;

    /**
     * Read from the "handle" intent extra, defaulting to 0; used for the UserManager lookup and
     * for every setLightState call, and compared with obj_handle to tell whether a callback
     * concerns this lamp.
     */
    private int                        handle;

    /**
     * Interval handed to AppTimerManager.appearInTime; drag events falling inside it are dropped,
     * while finish events bypass the check so the final value still goes out.
     */
    private int                        sendSpace       = SEND_CTRL_SIGN_SPACE_WLANDEV;
    private int                        refreshDelaySpace = 2000;

    /**
     * Points at the state object held by the device's rfdev, so writes here are what setLightState
     * sends. It stays null until a Slave with a lamp-type rfdev is found, and each handler checks
     * it before writing.
     */
    private RFLightState            lampInfo        = null;
    private DevInfo                   devInfo            = null;

    private boolean                 isOn             = false;
    /**
     * Set by a power tap so that the next power-on pass through switchLineState repaints the RGB
     * swatch once; cleared there.
     */
    private boolean                    isSwitchCliked     = false;
    /**
     * True from the first accepted send until refreshRunable runs; while true, refreshUI skips the
     * full resync.
     */
    private boolean                    isLocalRefreshEvent = false;

    private CustomProgressBarDialog    cpBarDialog;

    /**
     * Sends accepted by the library but not yet answered by event 1297 or 1298; reset to 0 by
     * cleanClickControl.
     */
    private int                     controlCounter    = 0;

    private static final int         OFFLIST_THEME_COLOR = 0xFF868686;
    /**
     * When 50 sends are outstanding, controlClick shows the progress dialog until acknowledgements
     * or a device update clear the count.
     */
    private static final int         MAX_HANDLING_MSG   = 50;
    private static final int         LEDE_WARM_COLOR   = 0xFFFFD95C;
    private static final int         SEND_CTRL_SIGN_SPACE_WLANDEV = 300;
    /**
     * Threshold on lampInfo.cold: above 50 the swatch shows unfiltered (white), at 50 or below it
     * is tinted LEDE_WARM_COLOR.
     */
    private static final int         COMFIRM_LIGHT_VALUES = 50;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        systemInfo = SystemInfo.getInstance();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rflight_tab_panel);

        setStatusErrFullScreenEnabled(false);

        soundUtls = new SoundUtls();
        soundUtls.initEplugSoundPool(this);
        soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());

        Bundle bundle = this.getIntent().getExtras();
        // A missing key yields handle 0, which initDevInfo then looks up like any other handle.
        handle = bundle.getInt("handle", 0);

        setTitleVisibility(bundle.getBoolean("ShowTitle", true));

        delayRefreshHandler = new Handler();
        initViewClickListener();
        // Done before refreshRunable is built and before isOn is copied below, so lampInfo is
        // already filled when the power flag is read.
        initDevInfo();
        refreshRunable = new Runnable() {
            @Override
            public void run() {
                // Clearing the flag first is what lets refreshUI run its full branch instead of
                // being blocked by the local-send guard.
                isLocalRefreshEvent = false;
                refreshUI(false);
            }
        };

        if (lampInfo != null) {
            // isOn holds the power flag; onClickSwitch sends its negation, so after
            // this copy a tap turns an on lamp off and an off lamp on.
            isOn = lampInfo.power;
        }
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        viewCurColor = (ImageView) findViewById(R.id.imgv_current_color);
		vSeekBar = (CustomVerticalSeekBar) findViewById(R.id.seekbar_light_dark_setting);
		cpView = (ColorPickerView) findViewById(R.id.colorpickerview_lede);
		imgbSwitch = (ImageButton) findViewById(R.id.imgb_lede_switch);
		imgbNightSwitch = (ImageButton) findViewById(R.id.imgb_lede_night_switch);
		abg = (AggButtonGroup) findViewById(R.id.rf_light_panel_agg_btn);
		setSubViewOnClickListener(viewCurColor);
		setSubViewOnClickListener(imgbNightSwitch);
		// Relies on the views found above; tints the power button and styles the seek bar.
		initConfirmState();
    }

    @Override
    protected void baseOnTouchListenerCallBack(View v, MotionEvent me) {
        super.baseOnTouchListenerCallBack(v, me);
        
        // ImageButton extends ImageView, so both kinds pass this check and are cast to ImageView.
        ImageView img = null;
        if (v instanceof ImageButton || v instanceof ImageView) {
            img = (ImageView) v;
        }
        
        if (img != null) {
            switch ( me.getAction() ) {
            case MotionEvent.ACTION_DOWN :
                // On press the image is darkened by 50 per color channel; on release the theme
                // tint is restored and the view is routed through the click handler, so the
                // touch-wired power button reaches onClickSwitch.
                changeLight(img, -50);
                break;
            
            case MotionEvent.ACTION_UP :
                img.setColorFilter(main_color);
                baseViewOnClickListerCallBack(v);
                break;
            }
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        
        switch ( v.getId() ) {
        case R.id.imgb_lede_switch:
        // The current-color swatch doubles as a power toggle.
        case R.id.imgv_current_color:
            onClickSwitch();
            break;
        case R.id.imgb_lede_night_switch:
            onClickNightLight();
            break;
            
        default:
            break;
        }
    }
    
    /**
     * Adds brightness to the R, G and B offsets and leaves alpha alone. Channels are clamped to
     * 0..255, so with -50 a pixel (200,120,40) becomes (150,70,0).
     */
    public void changeLight(ImageView imageView, int brightness) {
        ColorMatrix cMatrix = new ColorMatrix();
        cMatrix.set(new float[] { 1, 0, 0, 0, brightness, 
                0, 1, 0, 0, brightness, 
                0, 0, 1, 0, brightness, 
                0, 0, 0, 1, 0 });
        imageView.setColorFilter(new ColorMatrixColorFilter(cMatrix));
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Re-reads the sound and vibration settings on every start so changes made on other
        // screens take effect here.
        soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Event code 0 marks a status check made on resume rather than one triggered by a
        // callback.
        checkStatus(0, handle, devInfo);
        
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Waits 10 ms, re-reads the lamp state and asks for a full refresh. That bypasses
                // the controlCounter guard in refreshUI but not the isLocalRefreshEvent guard.
                if ( initDevInfo() ) {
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
    
    private void onClickSwitch() {
        if ( lampInfo != null ) {
            // Sends the opposite of the last known power. modeId 0 drops night mode. The call goes
            // straight to setLightState, so its return code is not checked and controlCounter is
            // not incremented. The sound plays even if no lamp state is known.
            lampInfo.power = !isOn;
            lampInfo.modeId = 0;
            isSwitchCliked = true;
            lampInfo.setLightState(handle);
        }
        soundUtls.playSound(1);
    }
    
    private void onClickNightLight() {
        if ( lampInfo != null ) {
            // Passes RF_LIGHT_MODE_NIGHT as a packed color, which sendRGBColor splits into r, g
            // and b. The night icon is marked before the device answers; refreshExtraUI resets it
            // from lampInfo on the next refresh.
            sendRGBColor(RFLightState.RF_LIGHT_MODE_NIGHT, RFLightState.RF_LIGHT_NIGHT_MODEID);
            imgbNightSwitch.setImageResource(R.drawable.rf_light_night_selected);
        }
    }
    
    private void initConfirmState() {
        imgbSwitch.setColorFilter(main_color);
        initCustomSeekBar(vSeekBar);
    }
    
    private void initCustomSeekBar(CustomVerticalSeekBar seekBar) {
        float offset = systemInfo.density;
        seekBar.setBarColor(main_color);
        seekBar.setBarFbdColor(OFFLIST_THEME_COLOR);
        seekBar.setThumbShadowEnable(false);
        // Converts a 1 dp stroke to pixels using the screen density.
        seekBar.setThumbStroke((int) (1*offset), main_color);
        seekBar.setBackgroudShape(0xFFE5E5E5, 0xFF605F60);
    }
    
    private void initViewClickListener() {
        // cpView, vSeekBar, abg and imgbSwitch must already be assigned by initSubView when this
        // runs.
        setSubViewOnTouchListener(imgbSwitch);
        
        cpView.setNoArcStyle();
        cpView.setLight(100);
        cpView.setEnableImgResId(R.drawable.img_lede_color_no_colour_panel);
        cpView.setFbdImgResId(R.drawable.img_lede_color_no_colour_panel_fbd);
        cpView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener(){
            @Override
            public void onColorChanged(int h, int s, int l, boolean isSetRGB) {
                // HSL is turned into RGB with lightness fixed at 50, so only hue and saturation
                // pick the color.
                int color = 50;
                if (lampInfo != null) {
                    color = CLib.ClColorHSL2RGB(h, s, 50);
                }

                // The swatch is updated before the throttle check, so it follows the finger even
                // when the send is dropped.
                if ( isSetRGB ) {
                    viewCurColor.setColorFilter(color);
                }

                if (AppTimerManager.appearInTime(sendSpace) || lampInfo == null) {
                    return;
                }

                if ( isSetRGB ) {
                    // RGB mode sends the picked channels with cold 0. The other branch sends
                    // action LIGHT with zero channels and the picker's l value stored as cold,
                    // then tints the swatch from that cold value.
                    setLedeValues(Color.red(color),  Color.green(color), Color.blue(color), lampInfo.l, 0, RFLightState.RF_LIGHT_ACTION_RGB, 0);
                } else {
                    setLedeValues(0, 0, 0, lampInfo.l, l, RFLightState.RF_LIGHT_ACTION_LIGHT, 0);
                    setCurColorBaseOnColdValue(lampInfo.cold);
                }
                sendCmd();
            }
        });
        // Same writes as the drag listener but without the throttle, so the position where the
        // finger lifts is always sent when a lamp is known.
        cpView.setOnColorChangedFinishListener(new ColorPickerView.OnColorChangedFinishListener(){
            @Override
            public void onColorChanged(int h, int s, int l, boolean isSetRGB) {
                if (lampInfo != null) {
                    if ( isSetRGB ) {
                        int color = CLib.ClColorHSL2RGB(h, s, 50);
                        viewCurColor.setColorFilter(color);
                        setLedeValues(Color.red(color),  Color.green(color), Color.blue(color), lampInfo.l, 0, RFLightState.RF_LIGHT_ACTION_RGB, 0);
                    } else {
                        setLedeValues(0, 0, 0, lampInfo.l, l, RFLightState.RF_LIGHT_ACTION_LIGHT, 0);
                        setCurColorBaseOnColdValue(lampInfo.cold);
                    }
                    sendCmd();
                }
            }
        });
        
        vSeekBar.setProgressChangeListener(new CustomVerticalSeekBar.CustomSeekBarProgressListener() {
            public void seekBarProgressListener(int process) {
                // Drag updates are throttled; the finish listener passes true to force the last
                // value through.
                setLightValues(process, false);
            }
        });
        vSeekBar.setProgressChangeFinishListener(new CustomVerticalSeekBar.CustomSeekBarProgressListener(){
            @Override
            public void seekBarProgressListener(int process) {
                setLightValues(process, true);
            }
        });
        
        abg.setOnItemClickListener(new AggButtonGroup.OnAggButtonClickListener() {
            @Override
            public void onItemClickListner(int id, int postion) {
                // Positions 0, 1 and 2 map to white, neutral and warm, the same order
                // refreshExtraUI uses to select a button.
                switch ( postion ) {
                case 0:                    
                    sendColdColor(RFLightState.RF_LIGHT_COLD_WHITE);
                    break;
                case 1:
                    sendColdColor(RFLightState.RF_LIGHT_COLD_NEUTER);
                    break;
                case 2:
                    sendColdColor(RFLightState.RF_LIGHT_COLD_WARM);
                    break;
                default:
                    break;
                }
            }
        });
    }
    
    private void sendRGBColor(int color, int modeId) {
        if ( lampInfo != null ) {
            // Forces power on, keeps the current brightness and cold values and sets action 0 with
            // the given mode id.
            lampInfo.power = true;
            setLedeValues(Color.red(color), Color.green(color), Color.blue(color), lampInfo.l, lampInfo.cold, 0, modeId);
            sendCmd();
        }
    }
    
    private void sendColdColor(int cold) {
        if ( lampInfo != null ) {
            // Keeps the stored r, g, b and brightness and switches to LIGHT action with the chosen
            // white tone.
            setLedeValues(lampInfo.r, lampInfo.g, lampInfo.b, lampInfo.l, cold, RFLightState.RF_LIGHT_ACTION_LIGHT, 0);
            sendCmd();
        }
    }
    
    private void setLightValues(int process, boolean isForceSetting) {
        // Non-forced calls inside the throttle window return without sending.
        if (!isForceSetting && AppTimerManager.appearInTime(sendSpace)) {
            return;
        }
        
        if ( lampInfo != null ) {
            // An unchanged level sends nothing, so a finish event at the last dragged value does
            // not repeat the command.
            if ( lampInfo.l == process ) {
                return;
            }
            // Only brightness changes; action and modeId are carried over so the lamp stays in its
            // current mode.
            setLedeValues(lampInfo.r, lampInfo.g, lampInfo.b, process, lampInfo.cold, lampInfo.action, lampInfo.modeId);
            
            sendCmd();
        }
    }
    
    /**
     * Precondition: lampInfo is non-null; every caller checks this first.
     */
    private void setLedeValues(int r, int g, int b, int l, int cold, int action, int modeId) {
        lampInfo.r = r;
        lampInfo.g = g;
        lampInfo.b = b;
        lampInfo.l = l;
        lampInfo.cold = cold;
        lampInfo.action = action;
        lampInfo.modeId = modeId;
    }
    
    private void sendCmd() {
        // A non-zero return is reported through CLib.showRSErro and does not count as a pending
        // send; only a zero return reaches controlClick.
        int ret = lampInfo.setLightState(handle);
        if ( ret != 0 ) {
            CLib.showRSErro(getBaseContext(), ret);
        } else {
            System.out.println("xxxxxxxxxxxxxxxxxxx  成功发送一次指令");
            controlClick();
        }
    }
    
    private boolean initDevInfo() {
        // lampInfo is never reset to null here, so if the lookup fails or the object is not a
        // lamp, the previous state is kept and the result stays true.
        Obj obj = UserManager.getObjByHandle(handle, isPhoneUser);
        if ( obj != null ) {
            devInfo = obj.dev_info;
            if ( obj instanceof Slave ) {
                Slave slave = (Slave) obj;
                if ( slave.rfdev != null && slave.rfdev.dev_type == RFDevStatu.D_T_LAMP ) {
                    lampInfo = (RFLightState) slave.rfdev.dev_priv_data;
                }
            }
        }
        
        return lampInfo != null;
    }
    
    private void refreshUI(boolean isAllRefresh) {
        if ( lampInfo != null && ! isLocalRefreshEvent ) {
            // Full resync needs no pending local sends and either a forced refresh or a zero
            // counter. For example, with three sends outstanding and the flag set,
            // refreshUI(false) falls to the else branch and does nothing, because the counter is
            // 3.
            if ( isAllRefresh || controlCounter < 1 ) {
                cleanClickControl();
                
                vSeekBar.setProgress(lampInfo.l);
                if ( lampInfo.action == RFLightState.RF_LIGHT_ACTION_RGB ) {
                    int[] hsl = new int[3];
                    // The HSL values for the picker come from the stored r, g and b, so the thumb
                    // matches what the device reports.
                    CLib.ClColorRGB2HSL(lampInfo.r, lampInfo.g, lampInfo.b, hsl);
                    int color = Color.rgb(lampInfo.r, lampInfo.g, lampInfo.b);
                    // Pure white shows the unfiltered swatch; black or the night-mode value shows
                    // RF_LIGHT_MODE_NIGHT_RGB; any other color tints the swatch directly.
                    if ( color == 0xffffffff ) {
                        viewCurColor.clearColorFilter();
                    } else if (color == 0xff000000 || color == RFLightState.RF_LIGHT_MODE_NIGHT) {
                        //RGB值为沉睡模式定义的值时  给个默认显示的颜色
                        viewCurColor.setColorFilter(RFLightState.RF_LIGHT_MODE_NIGHT_RGB);
					} else {
                        viewCurColor.setColorFilter(color);
                    }

                    cpView.setHSLValue(hsl[0], hsl[1], hsl[2]);
                } else {
                    // In non-RGB actions the picker shows the white tone instead of a hue.
                    cpView.setColdValue(lampInfo.cold);
                }
            }
            
            isOn = lampInfo.power;
            switchLineState(lampInfo.power);
        } else {
            // While local sends are pending, only the power state is synced, and only after a
            // power tap once the counter has dropped to zero.
            if ( lampInfo != null && controlCounter < 1 && isSwitchCliked ) {
                isOn = lampInfo.power;
                switchLineState(lampInfo.power);
            }
        }
    }
    
    private void switchLineState(boolean isPowerOn) {
        if ( isPowerOn ) {
            viewCurColor.setSelected(false);
            // In RGB mode the swatch is repainted here only for the refresh that follows a power
            // tap; the flag is cleared so later refreshes leave it alone.
            if ( lampInfo.action == RFLightState.RF_LIGHT_ACTION_RGB && isSwitchCliked ) {
                isSwitchCliked = false;
                int color = Color.rgb(lampInfo.r, lampInfo.g, lampInfo.b);

                if (color == 0xffffffff) {
                    // 如果是纯白色 则直接清空显示
                    viewCurColor.clearColorFilter();
                } else if (color == 0xff000000 || color == RFLightState.RF_LIGHT_MODE_NIGHT) {
                    //RGB值为沉睡模式定义的值时  给个默认显示的颜色
                    viewCurColor.setColorFilter(RFLightState.RF_LIGHT_MODE_NIGHT_RGB);
                } else {
                    viewCurColor.setColorFilter(color);
                }
            } else if ( lampInfo.action == RFLightState.RF_LIGHT_ACTION_LIGHT ) {
                setCurColorBaseOnColdValue(lampInfo.cold);
            }
        } else {
            // Off clears the tint and marks the swatch selected, and the controls below are
            // disabled until power returns.
            viewCurColor.clearColorFilter();
            viewCurColor.setSelected(true);
        }
        vSeekBar.setSeekBarEnable(isPowerOn);
        cpView.setEnabled(isPowerOn);
        cpView.setViewEnable(isPowerOn);
        abg.setEnabled(isPowerOn);
        
        refreshExtraUI();
    }
    
    private void refreshExtraUI() {
        if ( lampInfo != null ) {
            int res = R.drawable.rf_light_night;
            // The night icon is selected only when action is RGB and modeId is the night mode id.
            if ( lampInfo.action == RFLightState.RF_LIGHT_ACTION_RGB && lampInfo.modeId == RFLightState.RF_LIGHT_NIGHT_MODEID ) {
                res = R.drawable.rf_light_night_selected;
            }
            if ( lampInfo.action == RFLightState.RF_LIGHT_ACTION_LIGHT ) {
                // Cold values other than the three presets leave no button selected.
                switch ( lampInfo.cold ) {
                case RFLightState.RF_LIGHT_COLD_WARM:
                    abg.setSelectedBtn(2);
                    break;
                case RFLightState.RF_LIGHT_COLD_NEUTER:
                    abg.setSelectedBtn(1);
                    break;
                case RFLightState.RF_LIGHT_COLD_WHITE:
                    abg.setSelectedBtn(0);
                    break;
                default:
                    abg.clearSelected();
                    break;
                }
            } else {
                abg.clearSelected();
            }
            imgbNightSwitch.setImageResource(res);
        }
    }
    
    private void setCurColorBaseOnColdValue(int cold) {
        // For example, cold 80 shows the plain swatch, while cold 50 or 20 shows the warm tint.
        if ( cold > COMFIRM_LIGHT_VALUES ) {
            viewCurColor.clearColorFilter();
        } else {
            viewCurColor.setColorFilter(LEDE_WARM_COLOR);
        }
    }
    
    private void showProcessBarDialog() {
        // Built once and reused; the back key can cancel it but a touch outside cannot.
        if (cpBarDialog == null) {
            cpBarDialog = new CustomProgressBarDialog(this);
            cpBarDialog.setCancelable(true);
            cpBarDialog.setCanceledOnTouchOutside(false);
        }
        
        if ( ! cpBarDialog.isShowing() ) {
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
        dismissProcessBarDialog();
    }
    
    private void onclickEvent() {
        // One acknowledgement per call. Reaching exactly 0 restarts the 2000 ms resync, so the
        // refresh follows the last answer. Going below 0 (for example 0 to -1) posts nothing and
        // the counter is clamped back to 0.
        controlCounter--;
        if (controlCounter == 0) {
            delayRefreshHandler.removeCallbacks(refreshRunable);
            delayRefreshHandler.postDelayed(refreshRunable, refreshDelaySpace);
        }
        if (controlCounter <= 0) {
            dismissProcessBarDialog();
            controlCounter = 0;
        }
    }

    private void controlClick() {
        controlCounter++;
        // Marks local changes in flight so incoming state cannot overwrite the controls mid-drag.
        isLocalRefreshEvent = true;
        if (controlCounter >= MAX_HANDLING_MSG) {
            showProcessBarDialog();
        }
    }
    
    @Override
    protected void CallbackHandler(int event, int obj_handle, int err_no) {
        super.CallbackHandler(event, obj_handle, err_no);

        switch ( event ) {
        case 1:
        case 2:
        case 3:
        case 11:
            
            // Reloads lamp state and checks status for device events 1, 2, 3 and 11. For this
            // lamp, pending sends are cleared, and if local changes were made the resync is pushed
            // 2000 ms out instead of refreshing now.
            initDevInfo();
            checkStatus(event, obj_handle, devInfo);
            
            if ( handle == obj_handle ) {
                cleanClickControl();
                if ( isLocalRefreshEvent ) {
                    delayRefreshHandler.removeCallbacks(refreshRunable);
                    delayRefreshHandler.postDelayed(refreshRunable, refreshDelaySpace);
                }
            }
            break;

        case 4:
            // Refreshes through the normal guards, so it has no effect on the controls while local
            // sends are pending.
            if ( initDevInfo() ) {
                refreshUI(false);
                checkStatus(event, obj_handle, devInfo);
            }
            break;

        case 1297:
            // Both 1297 and 1298 count as acknowledgement of one sent command.
            onclickEvent();
            break;

        case 1298:
            onclickEvent();
        default:
            break;
        }
    }
}
