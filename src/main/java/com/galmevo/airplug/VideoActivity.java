/*
 * Full-screen viewer for one camera. It pulls JPEG frames from the native library, shows them in
 * an ImageView and lays over it panels for quality, pan/tilt, flip, recording, mute, push-to-talk,
 * learned appliance keys, image colour and roll speed. onCreate sets slave_handle and the device,
 * and onStart starts the stream. After that, library callback 202 fetches and decodes each frame,
 * and the first such event also starts a one-second timer that refreshes the record label and the
 * stream statistics through TimerHandler. Every CLib call goes through the shared slave_handle;
 * switching camera stops the stream, changes that handle, reruns initViews and starts the stream
 * again. Panels are shown and hidden by toggling visibility, and setAllDisVisble closes every
 * panel except the one it is given.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Equipment;
import com.ixnezo.clib.Key;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.PlugTimer;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.clib.VideoInfo;
import com.ixnezo.clib.VideoParam;
import com.ixnezo.clib.VideoSaturation;
import com.ixnezo.clib.VideoStat;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.AudioPlayer;
import com.ixnezo.utils.AudioRecorder;
import com.ixnezo.utils.FileUtils;
import com.ixnezo.utils.LocationUtils;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MediaScanner;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint("DefaultLocale")
public class VideoActivity extends BaseActivity {

    private LinearLayout camera_content;
    private RelativeLayout layout_controls_panel;
    private RelativeLayout layout_info_panel;
    private LinearLayout layout_switch;
    private LinearLayout layout_quality;
    private Button layout_capture;
    private LinearLayout layout_ptz;
    private Button layout_flip;
    private LinearLayout layout_eqcontrol;
    private LinearLayout layout_video_record;
    private LinearLayout layout_mute;
    private LinearLayout layout_voice;
    private TextView text_video_title;
    private TextView text_video_speed;
    private TextView text_video_quality;
    private TextView text_video_fps;
    private TextView text_video_people;
    private TextView text_date_time;
    private RelativeLayout layout_cloud_left;
    private RelativeLayout layout_cloud_right;
    private RelativeLayout layout_cloud_up;
    private RelativeLayout layout_cloud_down;
    private LinearLayout layout_quality_panel;
    private LinearLayout layout_diy_resolution_panel;
    private RelativeLayout layout_diy_fps_panel;

    private Button btn_quality_diy;
    private Button btn_quality_720P;
    private Button btn_quality_hd;
    private Button btn_quality_sd;
    private Button btn_quality_ld;
    private Button btn_diy_resolution_320_240;
    private Button btn_diy_resolution_640_480;
    private Button btn_diy_resolution_1280_720;
    private Button btn_diy_fps_5;
    private Button btn_diy_fps_10;
    private Button btn_diy_fps_15;
    private Button btn_diy_fps_20;
    private Button btn_diy_fps_25;
    private Button btn_diy_fps_30;
    private LinearLayout LinearLayout_video_advanced_set_panel;

    /**
     * Built in code in onCreate rather than taken from the layout, then added to camera_content so
     * that it fills it; every frame and the cached last image are drawn into it.
     */
    private ImageView cameraView;
    /**
     * The newest decoded frame. showVideo recycles it and sets it to null when it draws a rotated
     * copy, so it can be null while a frame is still on screen.
     */
    private Bitmap bitmap;
    /**
     * The bitmap now set on cameraView, which is either the decoded frame itself or its rotated
     * copy. It is recycled on the next successful decode and in onDestroy.
     */
    private Bitmap bitmap_backup;
    private TextView Text_vide_current_quality;
    /**
     * Together with isShowControls this picks what a tap on the picture does in onClickImage:
     * close the arrows, close the controls, or open the controls.
     */
    private boolean isShowCloud;
    private boolean isShowControls;
    /**
     * Written as a side effect of getCalendar each time it builds the capture folder name.
     */
    private int cDay,cMonth, cYear;
    private String fDate, fName, fDay, fMonth;
    /**
     * Resolution picked in the custom-quality panel. Both stay 0 until a resolution button is
     * released, and the fps handlers send nothing unless the pair is 320x240, 640x480 or 1280x720.
     */
    private int set_width,set_height;

    /**
     * Raw JPEG bytes of the last fetched frame, replaced on every fetch (even by null). Capture
     * writes these bytes as they are, and saveLastImg decodes them again, so neither reuses the
     * displayed bitmap.
     */
    private byte[] jpgdata;

    /**
     * Created in initViews and fed every touch on the picture; only its fling callback does
     * anything.
     */
    private GestureDetector detector;

    private DevInfo   dev;
    
    private  RelativeLayout layout_speek;
    private  TextView     text_speek_btn;
    private  TextView     text_mute;
    private TextView Text_video_record;
    private TextView text_laoding;
    /**
     * Refreshed by showRecord. Its has_establish flag gates almost every button, so until the
     * first refresh returns an established stream those buttons only show the "no image" toast.
     */
    private VideoInfo video_info;
    /**
     * The camera object for slave_handle, found in initViews. Its type picks which buttons exist,
     * and its handle and sn name the cached last-image file.
     */
    private Obj    video_obj;
    /**
     * Stays null until the first sound event (203) starts the shared player. It is reset to null
     * on stop and on camera switch so that the next sound event starts playback for the current
     * handle.
     */
    private AudioPlayer  audio_player = null;
    /**
     * Created once by ve_get_picture. It reposts itself every second, and onDestroy removes it.
     */
    private Runnable   runnable = null;
    private AudioRecorder audio_recorder = null;
    private LinearLayout LinearLayout_page_video_advanced;
    private Button Button_page_video_ptz_speed;
    private Button Button_page_video_ok;
    private Button button_page_video_cancel;
    private Button Button_page_video_scene;
    private RelativeLayout LinearLayout_video_diy_panel;
    private LinearLayout LinearLayout_video_scene_set_panel;
    private RelativeLayout  RelativeLayout_video_ptz_speed_control;

    private SeekBar seekBarPtzSpeed;
    private SeekBar seekBarBrightness;
    private SeekBar seekBarCompensate;
    private SeekBar seekBarContrast;
    private SeekBar seekBarSaturation;
    private TextView TextView_page_video_scene_diy_compensate;
    private TextView TextView_page_video_scene_diy_brightness;
    private TextView TextView_page_video_scene_diy_saturation;
    private TextView TextView_page_video_scene_diy_contrast;


   private SoundUtls soundUtls;
   
   private View view_info;
   /**
    * 24-hour hour and minute, e.g. "14:05"; it is used only for the clock shown when the controls
    * open.
    */
   private SimpleDateFormat DATE_FORMAT_PART = new SimpleDateFormat("HH:mm", Locale.getDefault());
   
   /**
    * Software flip, toggled only when the camera cannot flip itself; showVideo then rotates each
    * frame 180 degrees.
    */
   private boolean                   flip = false;
   private boolean                   support_camera_flip = false;
   /**
    * mList and mKeys are parallel lists handed to the appliance list adapter: entry i of mKeys
    * holds the keys shown for equipment i of mList.
    */
   private ArrayList<Equipment>      mList = new ArrayList<Equipment>();
   private ArrayList<ArrayList<Key>> mKeys =  new ArrayList<ArrayList<Key>>();
   
   private ListView                  list_control;
   private ListViewAdapter           eq_adapter;
   /**
    * Other online cameras of the same user, which the switch button can jump to. The current
    * slave_handle is always left out, so an empty list means there is nowhere to switch.
    */
   private List<Obj> CameraHandles =  new ArrayList<Obj>();
   /**
    * Handle passed to every CLib call on this screen. It is set in onCreate and replaced when the
    * user switches camera.
    */
   private int  slave_handle;

   /**
    * Both flags are filled once by checkHasColorAndRollSpeedCtrl during onCreate and read by
    * onClickAdvanced to hide the matching buttons.
    */
   private boolean mHasColorSetting = false;   // 是否支持图像设置功能
   private boolean mHasRollSpeedCtrl = false;  // 是否支持云台旋转速度设置功能

   // 定时刷新录像状态和统计信息
   private Handler TimerHandler = new Handler(new Handler.Callback() {
       @Override
       public boolean handleMessage(Message msg) {
           // The only messages acted on are the ones the one-second runnable sends, which carry
           // event 0 and obj_handle 0; any other message on this handler is ignored.
           Bundle b = msg.getData();
           int event = b.getInt("event");
           int obj_handle = b.getInt("obj_handle");
           if (event == 0 && obj_handle == 0) {
               showRecord();
               showStat();
           }
           return false;
       }
   });
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The sound pool is set up first because every later click, except tapping the picture or
        // back, plays a key sound through it.
        super.onCreate(savedInstanceState);
        
        soundUtls = new SoundUtls();
        soundUtls.initNormalSoundPool(getBaseContext());
        soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
        
        // A device's handle (its row in the device list) is replaced by its camera's; a camera's
        // own handle (its device's camera list) is kept, and the device is the camera's.
        Bundle bundle = this.getIntent().getExtras();
        // With no extras slave_handle stays 0, and the lookups below then decide the handle on
        // their own.
        if (bundle != null)
        {
            slave_handle  = bundle.getInt("handle", 0);
        }
        // getDevInfo reads slave_handle, so it has to run after the extras are read.
        dev = this.getDevInfo();
        Obj camera = UserManager.getObjByHandle(slave_handle, isPhoneUser);
        if (dev == null && camera != null)
            dev = camera.dev_info;
        else
            slave_handle = DevInfo.getSlavehandle1FromDev(dev);
        // The layout is set before any view is touched. camera_content, used just below, is one of
        // the views looked up in initSubView.
        setContentView(R.layout.page_video);

        Window win = getWindow();
        // Keeps the display awake and hides the status bar for as long as the stream is shown.
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTitleVisibility(false);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
        		LinearLayout.LayoutParams.MATCH_PARENT);
        cameraView = new ImageView(this);
        // Anything already in the container is removed so that only the freshly created ImageView
        // remains, stretched to fill it.
        camera_content.removeAllViews();
        camera_content.addView(cameraView, param);

        // initViews needs the final slave_handle and dev from the steps above, and it also sets
        // video_obj.
        initViews();
        audio_recorder = AudioRecorder.getInstance();
        
        // Reads the video_obj field that initViews just set, so it must come after initViews.
        checkHasColorAndRollSpeedCtrl(slave_handle);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Starts the stream for the current camera, with the same handle as both arguments. Frames
        // and sound then arrive as callback events 202 and 203.
        CLib.ClVideoStart(slave_handle, slave_handle);
        // Fetches video_info right away so the record label and the buttons gated on has_establish
        // do not have to wait for the first timer tick.
        showRecord();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
    

    @Override
    protected void onStop()
    {
        super.onStop();
        // Stops the stream and drops the player, so that the next sound event after a restart
        // creates a new one.
        CLib.ClVideoStop(slave_handle);
        if (audio_player != null){
            audio_player.stopPlaying();
            audio_player = null;
        }
        // If the talk button was still held when the screen left, recording is stopped and the
        // talk channel given back, so the channel is not left taken; the label goes back to its
        // normal text.
        if (audio_recorder != null && audio_recorder.isRecording()) {
            audio_recorder.stopRecording();
            CLib.ClAudioReleaseSpeed(slave_handle);
            text_speek_btn.setText(getString(R.string.video_speek_btn_nomarl));
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Runs before the bitmaps are recycled, although saveLastImg decodes jpgdata and does not
        // touch them.
        saveLastImg();

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();// 回收图片所占的内存
            bitmap = null;
        }
        if (bitmap_backup != null && !bitmap_backup.isRecycled()) {
        	bitmap_backup.recycle();// 回收图片所占的内存
        	bitmap_backup = null;
        }
        // Cancels the pending repost of the refresh runnable, so the one-second loop stops with
        // the screen.
        if (runnable != null || TimerHandler != null) {
            // 停止定时器
            TimerHandler.removeCallbacks(runnable);
        }
    }

    @Override
    protected void initSubView() {
        // Looks up every view and wires it up. Views that need both press and release (the
        // pan/tilt arrows, the talk area and the resolution buttons) get touch listeners; the rest
        // get click listeners.
        super.initSubView();
        
        camera_content = (LinearLayout) findViewById(R.id.LinearLayout_page_video_camera_content);
        layout_controls_panel = (RelativeLayout) findViewById(R.id.RelativeLayout_video_camera_controls);
        layout_info_panel = (RelativeLayout) findViewById(R.id.RelativeLayout_page_video_info_panel);
        layout_quality = (LinearLayout) findViewById(R.id.LinearLayout_page_video_quality);
        layout_capture = (Button) findViewById(R.id.button_page_video_capture);
        layout_ptz = (LinearLayout) findViewById(R.id.LinearLayout_page_video_ptz);
        layout_flip = (Button) findViewById(R.id.button_page_video_flip);
        text_video_title = (TextView) findViewById(R.id.TextView_page_video_title);
        text_video_speed = (TextView) findViewById(R.id.TextView_page_video_speed);
        text_video_quality = (TextView) findViewById(R.id.TextView_page_video_quality);
        text_video_fps = (TextView) findViewById(R.id.TextView_page_video_fps);
        text_video_people = (TextView) findViewById(R.id.TextView_page_video_people);
        text_date_time = (TextView) findViewById(R.id.TextView_page_video_date_time);
        layout_cloud_left = (RelativeLayout) findViewById(R.id.RelativeLayout_page_video_cloud_left);
        layout_cloud_right = (RelativeLayout) findViewById(R.id.RelativeLayout_page_video_cloud_right);
        layout_cloud_up = (RelativeLayout) findViewById(R.id.RelativeLayout_page_video_cloud_up);
        layout_cloud_down = (RelativeLayout) findViewById(R.id.RelativeLayout_page_video_cloud_down);
        layout_quality_panel = (LinearLayout) findViewById(R.id.LinearLayout_video_camera_quality_panel);
        layout_eqcontrol = (LinearLayout) findViewById(R.id.LinearLayout_page_video_eqcontrol);
        layout_video_record = (LinearLayout) findViewById(R.id.LinearLayout_page_video_record);
        layout_mute = (LinearLayout) findViewById(R.id.LinearLayout_page_video_mute);
        layout_voice = (LinearLayout) findViewById(R.id.LinearLayout_page_video_voice);
        
        Text_video_record = (TextView) findViewById(R.id.TextView_page_video_record);
        
        btn_quality_diy = (Button) findViewById(R.id.Button_page_video_quality_diy);
        btn_quality_720P = (Button) findViewById(R.id.Button_page_video_quality_720P);
        btn_quality_hd = (Button) findViewById(R.id.Button_page_video_quality_hd);
        btn_quality_sd = (Button) findViewById(R.id.Button_page_video_quality_sd);
        btn_quality_ld = (Button) findViewById(R.id.Button_page_video_quality_ld);
        view_info = findViewById(R.id.TableLayout_page_video_info);
        list_control = (ListView) findViewById(R.id.list_eq_control);
        layout_diy_resolution_panel = (LinearLayout) findViewById(R.id.LinearLayout_video_camera_quality_diy_resolution_panel);
        layout_diy_fps_panel = (RelativeLayout) findViewById(R.id.RelativeLayout_video_camera_quality_diy_fps_panel);
        Text_vide_current_quality = (TextView) findViewById(R.id.TextView_page_video_current_quality);
        
        layout_switch = (LinearLayout) findViewById(R.id.LinearLayout_page_video_switch);
        // 语音
        layout_speek  = (RelativeLayout) findViewById(R.id.RelativeLayout_page_video_record);
        text_speek_btn = (TextView) findViewById(R.id.TextView_page_video_voice);
        text_mute = (TextView) findViewById(R.id.TextView_page_video_mute);
        
        text_laoding = (TextView) findViewById(R.id.TextView_page_video_laoding);
        btn_diy_resolution_320_240 = (Button)findViewById(R.id.Button_page_video_quality_diy_resolution_320_240);
        btn_diy_resolution_640_480 = (Button)findViewById(R.id.Button_page_video_quality_diy_resolution_640_480);
        btn_diy_resolution_1280_720 = (Button)findViewById(R.id.Button_page_video_quality_diy_resolution_1280_720);  
        btn_diy_fps_5 = (Button)findViewById(R.id.Button_page_video_quality_diy_fps_5);
        btn_diy_fps_10 = (Button)findViewById(R.id.Button_page_video_quality_diy_fps_10);
        btn_diy_fps_15 = (Button)findViewById(R.id.Button_page_video_quality_diy_fps_15);
        btn_diy_fps_20 = (Button)findViewById(R.id.Button_page_video_quality_diy_fps_20);
        btn_diy_fps_25 = (Button)findViewById(R.id.Button_page_video_quality_diy_fps_25);
        btn_diy_fps_30 = (Button)findViewById(R.id.Button_page_video_quality_diy_fps_30);
        
        LinearLayout_page_video_advanced = (LinearLayout)findViewById(R.id.LinearLayout_page_video_advanced);
        LinearLayout_video_advanced_set_panel = (LinearLayout)findViewById(R.id.LinearLayout_video_advanced_set_panel);
        LinearLayout_video_scene_set_panel = (LinearLayout)findViewById(R.id.LinearLayout_video_scene_set_panel);
        LinearLayout_video_diy_panel =(RelativeLayout)findViewById(R.id.LinearLayout_video_diy_panel);
        Button_page_video_ok = (Button)findViewById(R.id.Button_page_video_ok);
        button_page_video_cancel = (Button)findViewById(R.id.Button_page_video_cancel);
        RelativeLayout_video_ptz_speed_control = (RelativeLayout)findViewById(R.id.RelativeLayout_video_ptz_speed_control);
    
        Button_page_video_scene = (Button)findViewById(R.id.Button_page_video_scene);
        Button_page_video_ptz_speed = (Button)findViewById(R.id.Button_page_video_ptz_speed);
        seekBarPtzSpeed = (SeekBar)findViewById(R.id.seekerbar_ptz_speed_control);

        seekBarBrightness = (SeekBar)findViewById(R.id.seekerbar_brightness);
        seekBarCompensate = (SeekBar)findViewById(R.id.seekerbar_compensate);
        seekBarContrast = (SeekBar)findViewById(R.id.seekerbar_contrast);
        seekBarSaturation = (SeekBar)findViewById(R.id.seekerbar_saturation);
        TextView_page_video_scene_diy_compensate = (TextView)findViewById(R.id.TextView_page_video_scene_diy_compensate); 
        TextView_page_video_scene_diy_brightness = (TextView) findViewById(R.id.TextView_page_video_scene_diy_brightness);
        TextView_page_video_scene_diy_saturation = (TextView)findViewById(R.id.TextView_page_video_scene_diy_saturation);
        TextView_page_video_scene_diy_contrast = (TextView)findViewById(R.id.TextView_page_video_scene_diy_contrast);
        
        
        
        View view_video_back = findViewById(R.id.LinearLayout_page_video_back);
        View view_ptzspeed_ok = findViewById(R.id.Button_page_video_ptzspeed_set_ok);
        View view_scene_diy = findViewById(R.id.Button_page_video_scene_diy);
        View view_scene_indoor = findViewById(R.id.Button_page_video_scene_indoor);
        View view_scene_outdoor = findViewById(R.id.Button_page_video_scene_outdoor);
        
        // The scene "custom" button starts hidden, though a click listener is still attached to it
        // below.
        view_scene_diy.setVisibility(View.GONE);
        
        // camera_content gets both a touch listener, for fling gestures, and a click listener, for
        // tap-to-toggle.
        setSubViewOnTouchListener(camera_content);
        setSubViewOnTouchListener(layout_cloud_left);
        setSubViewOnTouchListener(layout_cloud_down);
        setSubViewOnTouchListener(layout_cloud_right);
        setSubViewOnTouchListener(layout_cloud_up);
        setSubViewOnTouchListener(layout_speek);
        setSubViewOnTouchListener(btn_diy_resolution_320_240);
        setSubViewOnTouchListener(btn_diy_resolution_640_480);
        setSubViewOnTouchListener(btn_diy_resolution_1280_720);
        
        setSubViewOnClickListener(camera_content); 
        setSubViewOnClickListener(view_video_back);
        setSubViewOnClickListener(layout_quality);
        setSubViewOnClickListener(layout_capture);
        setSubViewOnClickListener(layout_ptz);
        setSubViewOnClickListener(layout_flip);
        setSubViewOnClickListener(layout_eqcontrol);
        setSubViewOnClickListener(layout_video_record);   
        setSubViewOnClickListener(layout_mute);
        setSubViewOnClickListener(layout_voice);
        setSubViewOnClickListener(btn_quality_diy);
        setSubViewOnClickListener(btn_quality_720P);
        setSubViewOnClickListener(btn_quality_hd);
        setSubViewOnClickListener(btn_quality_sd);
        setSubViewOnClickListener(btn_quality_ld);
        setSubViewOnClickListener(btn_diy_fps_5);
        setSubViewOnClickListener(btn_diy_fps_10);
        setSubViewOnClickListener(btn_diy_fps_15);
        setSubViewOnClickListener(btn_diy_fps_20);
        setSubViewOnClickListener(btn_diy_fps_25);
        setSubViewOnClickListener(btn_diy_fps_30);
        setSubViewOnClickListener(layout_switch);
        setSubViewOnClickListener(LinearLayout_page_video_advanced);
        setSubViewOnClickListener(Button_page_video_ptz_speed);
        setSubViewOnClickListener(view_ptzspeed_ok);
        setSubViewOnClickListener(Button_page_video_scene);
        setSubViewOnClickListener(view_scene_diy);
        setSubViewOnClickListener(view_scene_indoor);
        setSubViewOnClickListener(view_scene_outdoor);
        setSubViewOnClickListener(Button_page_video_ok);
        setSubViewOnClickListener(button_page_video_cancel);
    }

    @Override
	protected void baseOnTouchListenerCallBack(View v, MotionEvent event) {
		super.baseOnTouchListenerCallBack(v, event);

		// Dispatches by view id. The boolean results of the onTouch* handlers are not passed back
		// from here.
		int rs_id = v.getId();

		if (rs_id == R.id.LinearLayout_page_video_camera_content) {
			onTouchImage(v, event);

		} else if (rs_id == R.id.RelativeLayout_page_video_cloud_left) {
			onTouchPtzLeft(v, event);

		} else if (rs_id == R.id.RelativeLayout_page_video_cloud_down) {
			onTouchPtzDown(v, event);

		} else if (rs_id == R.id.RelativeLayout_page_video_cloud_right) {
			onTouchPtzRight(v, event);

		} else if (rs_id == R.id.RelativeLayout_page_video_cloud_up) {
			onTouchPtzUp(v, event);

		} else if (rs_id == R.id.RelativeLayout_page_video_record) {
			onTouchSpeek(v, event);

		} else if (rs_id == R.id.Button_page_video_quality_diy_resolution_320_240) {
			onTouchResolution_320_240(v, event);

		} else if (rs_id == R.id.Button_page_video_quality_diy_resolution_640_480) {
			onTouchResolution_640_480(v, event);

		} else if (rs_id == R.id.Button_page_video_quality_diy_resolution_1280_720) {
			onTouchResolution_1280_720(v, event);
		}

	}

    @Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);

		int rs_id = v.getId();

		// 点击画面和返回时不播放按键音
		if (rs_id != R.id.LinearLayout_page_video_camera_content
				&& rs_id != R.id.LinearLayout_page_video_back) {
			soundUtls.playSound(1);
		}

		if (rs_id == R.id.LinearLayout_page_video_camera_content) {
			onClickImage(v);

		} else if (rs_id == R.id.LinearLayout_page_video_back) {
			onClickBack();
		} else if (rs_id == R.id.LinearLayout_page_video_quality) {
			// The panel about to be toggled is passed in so setAllDisVisble leaves it alone.
			// onClickQuality then still sees its real visibility and can close it on a second tap.
			// The PTZ, record, mute and voice branches pass null so that every panel closes.
			setAllDisVisble(layout_quality_panel);
			onClickQuality();

		} else if (rs_id == R.id.button_page_video_capture) {
			onClickCapture();

		} else if (rs_id == R.id.LinearLayout_page_video_ptz) {
			setAllDisVisble(null);
			onClickPTZ();

		} else if (rs_id == R.id.button_page_video_flip) {
			onClickFlip();

		} else if (rs_id == R.id.LinearLayout_page_video_eqcontrol) {
			setAllDisVisble(list_control);
			onClickEqcontrol();

		} else if (rs_id == R.id.LinearLayout_page_video_record) {
			setAllDisVisble(null);
			onClickVideoRecord();

		} else if (rs_id == R.id.LinearLayout_page_video_mute) {
			setAllDisVisble(null);
			onClickMute();

		} else if (rs_id == R.id.LinearLayout_page_video_voice) {
			setAllDisVisble(null);
			onClickVoiceBtn();

		} else if (rs_id == R.id.Button_page_video_quality_diy) {
			onClickQualityDiy();

		} else if (rs_id == R.id.Button_page_video_quality_720P) {
			onClickQuality720P();

		} else if (rs_id == R.id.Button_page_video_quality_hd) {
			onClickQualityHD();

		} else if (rs_id == R.id.Button_page_video_quality_sd) {
			onClickQualitySD();

		} else if (rs_id == R.id.Button_page_video_quality_ld) {
			onClickQualityLD();

		} else if (rs_id == R.id.Button_page_video_quality_diy_fps_5) {
			onClickQualityDiyFps_5();

		} else if (rs_id == R.id.Button_page_video_quality_diy_fps_10) {
			onClickQualityDiyFps_10();

		} else if (rs_id == R.id.Button_page_video_quality_diy_fps_15) {
			onClickQualityDiyFps_15();

		} else if (rs_id == R.id.Button_page_video_quality_diy_fps_20) {
			onClickQualityDiyFps_20();

		} else if (rs_id == R.id.Button_page_video_quality_diy_fps_25) {
			onClickQualityDiyFps_25();

		} else if (rs_id == R.id.Button_page_video_quality_diy_fps_30) {
			onClickQualityDiyFps_30();

		} else if (rs_id == R.id.LinearLayout_page_video_switch) {
			onClickSwitch();

		} else if (rs_id == R.id.LinearLayout_page_video_advanced) {
			setAllDisVisble(LinearLayout_video_advanced_set_panel);
			onClickAdvanced();

		} else if (rs_id == R.id.Button_page_video_ptz_speed) {
			onClickPtzSpeed();

		} else if (rs_id == R.id.Button_page_video_ptzspeed_set_ok) {
			onClickptzSpeedSetOk();

		} else if (rs_id == R.id.Button_page_video_scene) {
			onClickScene();

		} else if (rs_id == R.id.Button_page_video_scene_indoor) {
			onClickSceneIndoor();

		} else if (rs_id == R.id.Button_page_video_scene_diy) {
			onClickSceneDiy();

		} else if (rs_id == R.id.Button_page_video_scene_outdoor) {
			onClickSceneOutdoor();

		} else if (rs_id == R.id.Button_page_video_ok) {
			onClickColorSetOk();

		} else if (rs_id == R.id.Button_page_video_cancel) {
			onClickColorSetCancel();

		}

	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back saves the frame; held-key repeats are skipped. The default
		// handling then runs as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			saveLastImg();
		}
		return super.onKeyDown(keyCode, event);
	}

    private void initViews()
    {
    	// The loading text stays up until a cached image or the first decoded frame replaces it.
    	text_laoding.setVisibility(View.VISIBLE);
        // Phone users resolve the handle through the library; other users go through the user
        // manager.
        if (isPhoneUser){
            video_obj = CLib.ObjLookupByHandle(slave_handle);
        }else{
            video_obj = UserManager.sharedUserManager().findObjectByHandle(slave_handle);
        }
        // Every panel starts closed, which also resets the screen when initViews reruns after a
        // camera switch.
        HiddenControlPanel();
        HiddenCloudPanel();
        // Reset before the type check, because after a switch a USB camera must not inherit the
        // previous camera's hardware flip.
        support_camera_flip = false;
        detector = new GestureDetector(this, new MyOnGestureListener());
        if (video_obj != null)
        {
            // USB video has no pan/tilt, recording, audio, custom or 720P option; the three
            // remaining quality buttons are relabelled with their own texts.
            if (video_obj.type == Obj.OT_USB_VIDEO)
            {
                layout_ptz.setVisibility(View.GONE);
                layout_video_record.setVisibility(View.GONE);
                layout_mute.setVisibility(View.GONE);
                layout_voice.setVisibility(View.GONE);
                btn_quality_diy.setVisibility(View.GONE);

                btn_quality_720P.setVisibility( View.GONE);

                btn_quality_hd.setText(getString(R.string.video_quality_mjpeg_hd));
                btn_quality_sd.setText(getString(R.string.video_quality_mjpeg_general));
                btn_quality_ld.setText(getString(R.string.video_quality_mjpeg_intelligent));
            }
            else if (video_obj.type == Obj.OT_SLAVE)
            {
                Slave camera = (Slave) video_obj;
                if (camera.has_video_flip)
                    support_camera_flip = true;
                else
                    support_camera_flip = false;

                if (camera.has_video_record)
                    layout_video_record.setVisibility(View.VISIBLE);
                else
                    layout_video_record.setVisibility(View.GONE);
                // Mute and voice start hidden for this type; showStat shows them later if
                // video_info reports audio or talk support.
                layout_ptz.setVisibility(View.VISIBLE);
                layout_mute.setVisibility(View.GONE);
                layout_voice.setVisibility(View.GONE);

                btn_quality_720P.setVisibility( View.VISIBLE);
                btn_quality_diy.setVisibility( View.GONE);
                btn_quality_diy.setText(getString(R.string.video_quality_264_Diy));
                btn_quality_720P.setText(getString(R.string.video_quality_264_720P));
                btn_quality_hd.setText(getString(R.string.video_quality_264_HD));
                btn_quality_sd.setText(getString(R.string.video_quality_264_SD));
                btn_quality_ld.setText(getString(R.string.video_quality_264_LD));
            }
            // The appliance button appears only if at least one equipment key has been learned.
            if (HasAppliances())
            {
                layout_eqcontrol.setVisibility(View.VISIBLE);
            }
            else
            {
                layout_eqcontrol.setVisibility(View.GONE);
            }
            text_video_title.setText(dev.getShowNickorName());
            // Rebuilds the switch list; the button is shown only when there is another online
            // camera.
            InitCameraHandles();
            if(CameraHandles.size() >0){
                layout_switch.setVisibility(View.VISIBLE);
            }else{
                layout_switch.setVisibility(View.GONE);
            }
            // A cached last frame of this camera, if one was saved, is shown at once and the
            // loading text is hidden before live frames arrive.
            String path = Slave.getLastImgPath(this, video_obj.handle, video_obj.sn);
            if (path != null && !path.equals(""))
            {
                bitmapUtils.display(cameraView, path);
                text_laoding.setVisibility(View.GONE);
            }
        }
    }

    private boolean HasAppliances()
    {
        // Unlike getDevInfo, this always looks the device up through CLib.DevLookup. Equipment
        // sits at objs[idx_equipment] through objs[idx_equipment + num_equipment - 1]; for example
        // idx 5 and num 3 scan indexes 5, 6 and 7. The scan stops at the first learned key.
        DevInfo dev = CLib.DevLookup(slave_handle);
        if (dev != null)
        {
        	for(int i = dev.idx_equipment; i < dev.idx_equipment + dev.num_equipment; i++)
			{
        		Equipment eq = (Equipment) dev.objs[i];
				for (int j = 0; j < eq.key_count; j++)
				{
				    if (eq.key[j].had_learned)
				    {
				        return true;
				    }
			    }
			}
        }
        return false;
    }

    private void InitCameraHandles()
    {
        // Cleared first so repeated calls never build up entries. Every device of the user who
        // owns slave_handle is scanned.
        CameraHandles.clear();
        UserInfo user = CLib.UserLookup(slave_handle);
        if (user != null && user.dev != null) {
            for (int i = 0; i < user.dev.length; i++) {
                DevInfo dev = user.dev[i];
                if (dev != null) {
                	int j;
                    for (j = 0; j < dev.num_slave; j++) {
                        Obj obj = dev.objs[dev.idx_slave + j];
                        // Slaves must report video and be bound and online. USB video entries
                        // below only need to be online. The current camera is skipped in both
                        // cases.
                        if (obj.has_video() && obj.status == Obj.BMS_BIND_ONLINE && slave_handle != obj.handle) {
                            CameraHandles.add(obj);
                        }
                    }
                    for (j = 0; j < dev.num_usb_video; j++) {
                        Obj obj = dev.objs[dev.idx_usb_video + j];
                        if (obj.status == Obj.BMS_BIND_ONLINE && slave_handle != obj.handle) {
                            CameraHandles.add(obj);
                        }
                    }
                }
            }
        }
    }
    
    private void ShowControlPanel()
    {
    	// The clock shows the time at which the controls were opened; nothing updates it while
    	// they stay open.
    	text_date_time.setText(DATE_FORMAT_PART.format(Calendar
				.getInstance().getTime()));
    	layout_controls_panel.setVisibility(View.VISIBLE);
    	layout_info_panel.setVisibility(View.VISIBLE);
        isShowControls = true;
        HiddenSpeedTexts(false);
    }

    private void HiddenControlPanel()
    {
    	// Closes the controls and every child panel, including the custom-quality, talk, colour,
    	// scene, advanced and roll-speed panels. The pan/tilt arrows are left as they are.
    	list_control.setVisibility(View.GONE);
    	layout_controls_panel.setVisibility(View.GONE);
        layout_info_panel.setVisibility(View.GONE);
        layout_quality_panel.setVisibility(View.GONE);
        
        HiddenDiyQualityPanel();
  
        isShowControls = false;
        HiddenSpeedTexts(true);
        layout_speek.setVisibility(View.GONE);
        
        LinearLayout_video_diy_panel.setVisibility(View.GONE);
        LinearLayout_video_scene_set_panel.setVisibility(View.GONE);
        LinearLayout_video_advanced_set_panel.setVisibility(View.GONE);  
        RelativeLayout_video_ptz_speed_control.setVisibility(View.GONE);
    }
    
    private void HiddenSpeedTexts(boolean hidden)
    {
    	// True hides the statistics table and false shows it; it follows the control panel's
    	// visibility.
    	int visiblity= View.GONE;
    	if(!hidden)
    		visiblity = View.VISIBLE;
    	view_info.setVisibility(visiblity);
    }
    
    private void ShowCloudPanel()
    {
    	layout_cloud_left.setVisibility(View.VISIBLE);
    	layout_cloud_right.setVisibility(View.VISIBLE);
    	layout_cloud_up.setVisibility(View.VISIBLE);
    	layout_cloud_down.setVisibility(View.VISIBLE);
        isShowCloud = true;
    }
    
    private void HiddenCloudPanel()
    {
    	layout_cloud_left.setVisibility(View.GONE);
    	layout_cloud_right.setVisibility(View.GONE);
    	layout_cloud_up.setVisibility(View.GONE);
    	layout_cloud_down.setVisibility(View.GONE);
        isShowCloud = false;
    }
    
    private void HiddenDiyQualityPanel()
    {
    	// Besides closing the resolution and fps sub-panels and clearing the resolution buttons'
    	// pressed look, it also closes the parent quality panel.
    	layout_diy_resolution_panel.setVisibility(View.GONE);
        layout_diy_fps_panel.setVisibility(View.GONE);
        btn_diy_resolution_320_240.setPressed(false);
        btn_diy_resolution_640_480.setPressed(false);
        btn_diy_resolution_1280_720.setPressed(false);
        layout_quality_panel.setVisibility(View.GONE);
    }
    
    public void onClickImage(View v)
    {
    	// Checked in this order: open arrows are closed first, then open controls, else the
    	// controls open. Example: after PTZ opens the arrows (and closes the controls), one tap
    	// closes the arrows and the next tap opens the controls.
    	if(isShowCloud)
    	{
        	HiddenCloudPanel();
        }
        else if(isShowControls)
    	{
        	HiddenControlPanel();
        }
        else
    	{
        	ShowControlPanel();
        }
    }
    public boolean onTouchImage(View v, MotionEvent event)
    {
    	// Only flings are handled by the listener; plain taps reach onClickImage through the click
    	// listener.
    	return detector.onTouchEvent(event);
    }
    
    
    public void onClickBack()
    {
        // The frame is saved before finish so that the next visit can show it straight away.
        saveLastImg();
        finish();
    }
    
    public void onClickQuality()
    {
        // Closing goes through HiddenDiyQualityPanel, so the custom sub-panels and pressed states
        // are reset along with the panel.
        if (layout_quality_panel.getVisibility() == View.VISIBLE)
        {
        	HiddenDiyQualityPanel();
        }
        else
        {
        	layout_quality_panel.setVisibility(View.VISIBLE);
        }
    }
    
    private String getCalendar()
    {
    	// Builds a yyyyMMdd folder name. Calendar.MONTH counts from 0, hence the +1. Single digits
    	// are zero-padded; for example month 3 and day 7 become "03" and "07", so the name ends in
    	// "0307".
    	Calendar c=Calendar.getInstance();       
    	cYear = c.get(Calendar.YEAR);                                                            
    	cMonth = c.get(Calendar.MONTH) + 1;                     
    	cDay = c.get(Calendar.DAY_OF_MONTH);     
    	
    	
    	if (cMonth < 10)
    	{
    		fMonth = "0"+ cMonth;
    	}
    	else
    	{
    		fMonth =  Integer.toString(cMonth);
    	}
    	if (cDay < 10)
    	{
    		fDay = "0" + cDay;
    	}
    	else
    	{
    		fDay = Integer.toString(cDay);
    	}
    	fDate = (new StringBuilder()).append(cYear).append(fMonth).append(fDay).toString();
    	
    	return fDate;  
    }
    
    public void onClickCapture()
    {
    	// Needs an established stream; otherwise the "no image" toast is shown.
    	if (video_info != null && video_info.has_establish == true)
        {
    		FileUtils fileUtils = new FileUtils(this);
    		if (fileUtils.hasSD() == true)
    		{
    			// The file name is "cap" plus the current time in milliseconds, inside a per-day
    			// folder under ihome on external storage.
    			fName = "cap" + System.currentTimeMillis() + ".jpg";
                String path = "ihome/" + getCalendar();
                fileUtils.createSDDir(path);
                path = path + "/" +fName;
    			try {
    				fileUtils.createSDFile(path);
    				// Writes the last JPEG bytes as received, so a software flip is not applied to
    				// the saved image.
    				fileUtils.WriteSDFile(path, jpgdata);
    			} catch (IOException e) {
    				e.printStackTrace();
    				// On a write error the method returns without a toast and without the media
    				// scan.
    				return;
    			}
                
                MediaScanner mediaScanner = new MediaScanner(this);
                // Asks the media scanner to scan the storage root so the new picture can show up
                // in galleries. If there is no external storage, nothing happens and no message is
                // shown.
                mediaScanner.scanFile("file://" + fileUtils.getSDPATH(), "");
        		
        		AlertToast.showAlert(this, getString(R.string.video_cut_image_ok));
        		
        		hiddenAdcancedAndChildPanel();
    		}
    	}
    	else
    	{
    		AlertToast.showAlert(this, getString(R.string.video_no_image));
    	}
    }
    
    public void onClickPTZ()
    {
    	if (video_info != null && video_info.has_establish == true)
        {
    		// The controls close before the arrows open, so the next tap on the picture closes the
    		// arrows.
    		HiddenControlPanel();
    		ShowCloudPanel();
    	}
    	else
    	{
    		AlertToast.showAlert(this, getString(R.string.video_no_image));
    	}
    }

    public boolean onTouchPtzLeft(View v, MotionEvent event)
    {
    	// Press starts a continuous roll and release stops it. The four arrows send (1,0) left,
    	// (2,0) right, (0,3) up and (0,4) down, the same codes the fling handler builds. Returning
    	// false does not mark the event as consumed.
    	if (event.getAction() == MotionEvent.ACTION_DOWN)
		{ 
			CLib.ClVideoPtzRollStart(slave_handle, 1, 0);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			CLib.ClVideoPtzRollStop(slave_handle);
		}
    	return false;
    }

    public boolean onTouchPtzRight(View v, MotionEvent event)
    {
    	if (event.getAction() == MotionEvent.ACTION_DOWN)
		{ 
			CLib.ClVideoPtzRollStart(slave_handle, 2, 0);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			CLib.ClVideoPtzRollStop(slave_handle);
		}
    	return false;
    }

    public boolean  onTouchPtzUp(View v, MotionEvent event)
    {
    	if (event.getAction() == MotionEvent.ACTION_DOWN)
		{ 
			CLib.ClVideoPtzRollStart(slave_handle, 0, 3);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			CLib.ClVideoPtzRollStop(slave_handle);
		}
    	return false;
 	
    }

    public boolean  onTouchPtzDown(View v, MotionEvent event)
    {
    	if (event.getAction() == MotionEvent.ACTION_DOWN)
		{ 
			CLib.ClVideoPtzRollStart(slave_handle, 0, 4);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			CLib.ClVideoPtzRollStop(slave_handle);
		}
    	return false;
    }

    public void onClickFlip()
    {
    	if (video_info != null && video_info.has_establish == true)
        {
    		// A camera that can flip itself is asked to flip; otherwise the local flag is toggled
    		// and showVideo rotates later frames by 180 degrees. Either way the advanced panels
    		// close.
    		if (support_camera_flip)
    		{
    			CLib.ClVideoFlip(slave_handle);
    		}
    		else
    		{
    			flip = !flip;
    		}
    		hiddenAdcancedAndChildPanel();
    	}
    	else
    	{
    		AlertToast.showAlert(this, getString(R.string.video_no_image));
    	}
    }
    
    public void onClickEqcontrol()
    {
        // Pressing the button again while the list is shown closes it; otherwise the list is
        // rebuilt and shown.
        if (list_control.getVisibility() == View.VISIBLE)
        {
            list_control.setVisibility(View.GONE);
        }
        else
        {
            showEqControl();
        }
    }
    
    private void showEqControl()
    {
        list_control.setVisibility(View.VISIBLE);
        // initData refills mList and mKeys before the adapter is built, and a new adapter is made
        // on every show.
        list_control.setDivider(null);
        initData();
        eq_adapter = new ListViewAdapter(this, mList, mKeys);
        list_control.setAdapter(eq_adapter);
        eq_adapter.notifyDataSetChanged();
    }
    public DevInfo getDevInfo()
	{
		// Phone users get the device that matches slave_handle; other users get their master
		// device. The result is null when the lookup fails, and callers check for that.
		DevInfo info = null;
		if (isPhoneUser)
		{
			info = CLib.DevLookup(slave_handle);
		}
		else
		{
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(slave_handle);
			if (user != null)
			{
				info = user.getMasterDeviceInfo();
			}
		}

		return info;
	}

    /**
     * Rebuilds the appliance lists in step: mList.get(i) is an equipment and mKeys.get(i) holds
     * its displayable keys. Equipment with no accepted keys is left out, so both lists always have
     * the same length.
     */
    public void initData()
    {
       	DevInfo dev = getDevInfo();
		if (dev != null) {
			if (mList != null) {
				mList.clear();
			}
			if (mKeys != null) {
				mKeys.clear();
			}
			for (int i = dev.idx_equipment; i < dev.idx_equipment
					+ dev.num_equipment; i++) {
				ArrayList<Key> keys = new ArrayList<Key>();
				boolean isFirstKey = true;
				Equipment eq = (Equipment) dev.objs[i];
				if (isFirstKey && keys != null) {
					keys.clear();
				}
				for (int j = 0; j < eq.key_count; j++) {

					Key key = eq.key[j];
					// Only learned keys of certain equipment types are kept: types 50 to 152 or
					// 154, but not 120, 121 or 155. For example type 100 is kept, while 120 and
					// 153 are dropped.
					if (key.had_learned
							&& ((eq.dev_type >= 50 && eq.dev_type <= 152) || eq.dev_type == 154)
							&& (eq.dev_type != 120)
							&& eq.dev_type != 155
							&& (eq.dev_type != 121) ) {

						/**
						 * 初始化key的图标和名称
						 */
						key.img = key.getKeyLightIcon(this, eq.dev_type, key);
						key.eq_handle = eq.handle;
						// Types 52 and 106: key 0x22 gets the close label, and every other key is
						// named from its air mode and temperature after initAirData fills them.
						if (eq.dev_type == 52 || eq.dev_type == 106) {
							if (key.key_id == 0x22) {
								key.name = getString(R.string.eq_air_btn_close);
							} else {
								key.initAirData(this, key);
								key.name = key.KeyName2AirName(this,
										key.air_mod, key.air_temper);
							}
						} else {
							// Types 150 and 154 get the light-switch label and 152 gets a curtain
							// name; the other kept types keep their existing names.
							if (eq.dev_type == 150 || eq.dev_type == 154) { // 灯开关
								key.name = getString(R.string.eq_light_switch);
							} else {
								if (eq.dev_type == 152) // RF窗帘
								{
									key.name = key.KeyNameShowRFCurtain(this,
											key);
								}
							}
						}
						if (keys != null) {
							keys.add(key);
						}
						// Sets the flag on the shared equipment object itself; the check below
						// also needs at least one kept key.
						eq.has_learned = true;
					}
				}
				if (eq.has_learned == true && keys.size() > 0) {
					mList.add(eq);
					mKeys.add(keys);
				}
			}
		}
    }
    
    public void onClickVideoRecord()
    {
    	// Nothing happens unless the login-type check passes.
    	if(DevInfo.checkLoginType(slave_handle, this, this.getBaseContext()))
    	{

    		if (video_info != null && video_info.has_establish == true)
    		{
    			// The flag is flipped on the shared info object and sent to the library while
    			// locked. showRecord then fetches a new info object, so the label follows the
    			// state the library reports.
    			synchronized (video_info) {
    				video_info.record_enable = !video_info.record_enable;
    				CLib.ClVideoRecTimerTurn(slave_handle, video_info.record_enable);
    				if (video_info.record_enable)
    					AlertToast.showAlert(this, getString(R.string.timer_status_open));
    				else
    					AlertToast.showAlert(this, getString(R.string.timer_status_close));

    			}
    			showRecord();
    		}
    		else
    		{
    			AlertToast.showAlert(this, getString(R.string.video_no_image));
    		}
    	}
    	
    	
    	
    }
    
    public void onClickMute()
    {
        if (video_info != null && video_info.has_establish == true)
        {
        	// Before the first sound event there is no player, so the button does nothing. The
        	// label names the state just set.
        	if (audio_player != null)
        	{
        		if (audio_player.getMute())
            	{
            		audio_player.setMute(false);
            		text_mute.setText(getString(R.string.video_mute_open));
            	}
            	else
            	{
            		audio_player.setMute(true);
            		text_mute.setText(getString(R.string.video_mute_close));
            	}
        	}
    	}
    	else
    	{
    		AlertToast.showAlert(this, getString(R.string.video_no_image));
    	}
    }
    
    /**
     * Push-to-talk. Pressing asks the library for the talk channel and starts recording; releasing
     * stops recording and gives the channel back. The isRecording checks keep a repeated DOWN or
     * UP from starting or releasing twice. ACTION_CANCEL is handled like a release.
     */
    public boolean onTouchSpeek(View v, MotionEvent event)
    {
    	if (video_info != null && video_info.has_establish == true)
        {
        	if(event.getAction() == MotionEvent.ACTION_DOWN)
        	{
        		if (audio_recorder != null && audio_recorder.isRecording() == false)
                {
        			CLib.ClAudioRequestSpeek(slave_handle);
                    audio_recorder.startRecording(slave_handle);
                }
        		// The pressed label is set even if recording could not start because there is no
        		// recorder.
        		text_speek_btn.setText(getString(R.string.video_speek_btn_pressed));
        	}
        	else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
        	{
        		if (audio_recorder != null && audio_recorder.isRecording() == true)
                {
                    audio_recorder.stopRecording();
                    CLib.ClAudioReleaseSpeed(slave_handle);
                }
        		text_speek_btn.setText(getString(R.string.video_speek_btn_nomarl));
        	}
        }
    	else
    	{
    		AlertToast.showAlert(this, getString(R.string.video_no_image));
    	}
    	return false;
    }
    
    public void onClickVoiceBtn()
    {
        // Toggles the talk area that onTouchSpeek listens on.
        if(layout_speek.getVisibility() == View.VISIBLE)
        	layout_speek.setVisibility(View.GONE);
    	else
    		layout_speek.setVisibility(View.VISIBLE);
    }
    
    public void setAllDisVisble(View visibleView)
    {
    	// Each panel other than the argument is closed. The quality panel is closed through
    	// HiddenDiyQualityPanel so its sub-panels reset. The advanced panel is closed on its own,
    	// without its scene, custom or roll-speed panels.
    	if(visibleView != layout_speek && layout_speek.getVisibility() == View.VISIBLE)
    		layout_speek.setVisibility(View.GONE);
    	
    	if(visibleView != layout_quality_panel && layout_quality_panel.getVisibility() == View.VISIBLE)
    	{
    		HiddenDiyQualityPanel();
    	}
    	if(visibleView != list_control && list_control.getVisibility() == View.VISIBLE)
    	{
    		list_control.setVisibility(View.GONE);
    	}
    	if(visibleView !=LinearLayout_video_advanced_set_panel)
    	{
    		LinearLayout_video_advanced_set_panel.setVisibility(View.GONE);
    	}
    	
    }
 
    public void onClickQualityDiy()
    {
    	// Only closes the resolution sub-panel; no quality is sent.
    	layout_diy_resolution_panel.setVisibility(View.GONE);
    }
    
    public void onClickQuality720P()
    {
    	// Presets use codes 3, 2, 1 and 0 for 720P, HD, SD and LD, with width, height and fps left
    	// at 0. showStat maps vs.quality back to labels with the same codes. A return of 0 counts
    	// as success.
    	int ret = CLib.ClVideoSetQuality(slave_handle, 3, 0, 0, 0);
    	if (ret == 0)
    	{
    		AlertToast.showAlert(this, getString(R.string.video_setquality_ok));
    	}
    	else
    	{
    		AlertToast.showAlert(this, getString(R.string.video_setquality_fail));
    	}
    	layout_quality_panel.setVisibility(View.GONE);
    }
    
    public void onClickQualityHD()
    {
    	int ret = CLib.ClVideoSetQuality(slave_handle, 2, 0, 0, 0);
    	if (ret == 0)
    	{
    		AlertToast.showAlert(this, getString(R.string.video_setquality_ok));
    	}
    	else
    	{
    		AlertToast.showAlert(this, getString(R.string.video_setquality_fail));
    	}
    	layout_quality_panel.setVisibility(View.GONE);
    }
    
    public void onClickQualitySD()
    {
    	int ret = CLib.ClVideoSetQuality(slave_handle, 1, 0, 0, 0);
    	if (ret == 0)
    	{
    		AlertToast.showAlert(this, getString(R.string.video_setquality_ok));
    	}
    	else
    	{
    		AlertToast.showAlert(this, getString(R.string.video_setquality_fail));
    	}
    	layout_quality_panel.setVisibility(View.GONE);
    }
    
    public void onClickQualityLD()
    {
    	int ret = CLib.ClVideoSetQuality(slave_handle, 0, 0, 0, 0);
    	if (ret == 0)
    	{
    		AlertToast.showAlert(this, getString(R.string.video_setquality_ok));
    	}
    	else
    	{
    		AlertToast.showAlert(this, getString(R.string.video_setquality_fail));
    	}
    	layout_quality_panel.setVisibility(View.GONE);
    }
    
    private void initDiyFps(int width, int height)
    {
        // Finds the frame rates listed for this exact resolution; if several entries match, the
        // last one wins. For example fps {5, 15, 30} leaves only those three buttons. Values
        // outside the six buttons are ignored. With no match, or no table, all six buttons are
        // shown.
        VideoParam[] video_param = ConfigUtils.getCLibInfo().limit.video_param;
        int[] support_fps = null;
        if (video_param != null)
        {
            for (int i = 0; i < video_param.length; i++)
            {
            	VideoParam param = video_param[i];
                if (width == param.width && height == param.height)
                {
                    support_fps = param.fps;
                }
            }
        }
        if (support_fps != null)
        {
        	btn_diy_fps_5.setVisibility(View.GONE);
            btn_diy_fps_10.setVisibility(View.GONE);
            btn_diy_fps_15.setVisibility(View.GONE);
            btn_diy_fps_20.setVisibility(View.GONE);
            btn_diy_fps_25.setVisibility(View.GONE);
            btn_diy_fps_30.setVisibility(View.GONE);
            for (int i = 0; i < support_fps.length; i++)
            {
            	int fps = support_fps[i];
                switch (fps)
                {
                    case 5:
                    	btn_diy_fps_5.setVisibility(View.VISIBLE);
                        break;

                    case 10:
                    	btn_diy_fps_10.setVisibility(View.VISIBLE);
                        break;

                    case 15:
                    	btn_diy_fps_15.setVisibility(View.VISIBLE);
                        break;

                    case 20:
                    	btn_diy_fps_20.setVisibility(View.VISIBLE);
                        break;

                    case 25:
                    	btn_diy_fps_25.setVisibility(View.VISIBLE);
                        break;

                    case 30:
                    	btn_diy_fps_30.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
        else
        {
        	btn_diy_fps_5.setVisibility(View.VISIBLE);
            btn_diy_fps_10.setVisibility(View.VISIBLE);
            btn_diy_fps_15.setVisibility(View.VISIBLE);
            btn_diy_fps_20.setVisibility(View.VISIBLE);
            btn_diy_fps_25.setVisibility(View.VISIBLE);
            btn_diy_fps_30.setVisibility(View.VISIBLE);
        }
    }
    
    public boolean onTouchResolution_320_240(View v, MotionEvent event)
    {
    	boolean consumed = true;
    	// DOWN is consumed so that UP reaches this view. UP toggles: if this resolution is already
    	// chosen and the fps panel is open, the panel closes. Otherwise this resolution is chosen,
    	// the fps buttons are filtered for it and the panel opens. Other actions return false.
    	if(event.getAction() == MotionEvent.ACTION_DOWN)
    	{
    		// 按下时只消费事件
    	}
    	else if(event.getAction() == MotionEvent.ACTION_UP)
    	{
    		if (set_width == 320 && set_height == 240 && layout_diy_fps_panel.getVisibility() == View.VISIBLE)
            {
            	layout_diy_fps_panel.setVisibility(View.GONE);
                btn_diy_resolution_320_240.setPressed(false);
                btn_diy_resolution_640_480.setPressed(false);
                btn_diy_resolution_1280_720.setPressed(false);
            }
            else
            {
            	set_width = 320;
                set_height = 240;
                initDiyFps(set_width, set_height);
                layout_diy_fps_panel.setVisibility(View.VISIBLE);
                // Pressed states are set by hand so that only the chosen resolution looks pressed
                // while the fps panel is open.
                btn_diy_resolution_320_240.setPressed(true);
                btn_diy_resolution_640_480.setPressed(false);
                btn_diy_resolution_1280_720.setPressed(false);
            }
    	}
    	else
    	{
    		consumed = false;
    	}
    	return consumed;
    }
    
    public boolean onTouchResolution_640_480(View v, MotionEvent event)
    {
    	boolean consumed = true;
    	if(event.getAction() == MotionEvent.ACTION_DOWN)
    	{
    		// 按下时只消费事件
    	}
    	else if(event.getAction() == MotionEvent.ACTION_UP)
    	{
    		if (set_width == 640 && set_height == 480 && layout_diy_fps_panel.getVisibility() == View.VISIBLE)
            {
            	layout_diy_fps_panel.setVisibility(View.GONE);
                btn_diy_resolution_320_240.setPressed(false);
                btn_diy_resolution_640_480.setPressed(false);
                btn_diy_resolution_1280_720.setPressed(false);
            }
            else
            {
            	set_width = 640;
                set_height = 480;
                initDiyFps(set_width, set_height);
                layout_diy_fps_panel.setVisibility(View.VISIBLE);
                btn_diy_resolution_320_240.setPressed(false);
                btn_diy_resolution_640_480.setPressed(true);
                btn_diy_resolution_1280_720.setPressed(false);
            }
    	}
    	else
    	{
    		consumed = false;
    	}
    	return consumed;
    }
    
    public boolean onTouchResolution_1280_720(View v, MotionEvent event)
    {
    	boolean consumed = true;
    	if(event.getAction() == MotionEvent.ACTION_DOWN)
    	{
    		// 按下时只消费事件
    	}
    	else if(event.getAction() == MotionEvent.ACTION_UP)
    	{
    		if (set_width == 1280 && set_height == 720 && layout_diy_fps_panel.getVisibility() == View.VISIBLE)
            {
            	layout_diy_fps_panel.setVisibility(View.GONE);
                btn_diy_resolution_320_240.setPressed(false);
                btn_diy_resolution_640_480.setPressed(false);
                btn_diy_resolution_1280_720.setPressed(false);
            }
            else
            {
            	set_width = 1280;
                set_height = 720;
                initDiyFps(set_width, set_height);
                layout_diy_fps_panel.setVisibility(View.VISIBLE);
                btn_diy_resolution_320_240.setPressed(false);
                btn_diy_resolution_640_480.setPressed(false);
                btn_diy_resolution_1280_720.setPressed(true);
            }
    	}
    	else
    	{
    		consumed = false;
    	}
    	return consumed;
    }

    public void onClickQualityDiyFps_5()
    {
    	// A custom quality is sent only after a supported resolution has been chosen. It uses code
    	// 0 plus the resolution and fps. The custom panels and the quality panel close either way.
    	if ((set_width == 320 && set_height == 240)
                || (set_width == 640 && set_height == 480)
                || (set_width == 1280 && set_height == 720))
        {
            int ret = CLib.ClVideoSetQuality(slave_handle, 0, set_width, set_height, 5);
            if (ret == 0)
            {
            	AlertToast.showAlert(this, getString(R.string.video_setquality_ok));
            }
        	else
        	{
        		AlertToast.showAlert(this, getString(R.string.video_setquality_fail));
        	}
        }
    	HiddenDiyQualityPanel();
    }
    
    public void onClickQualityDiyFps_10()
    {
    	if ((set_width == 320 && set_height == 240)
                || (set_width == 640 && set_height == 480)
                || (set_width == 1280 && set_height == 720))
        {
            int ret = CLib.ClVideoSetQuality(slave_handle, 0, set_width, set_height, 10);
            if (ret == 0)
            {
            	AlertToast.showAlert(this, getString(R.string.video_setquality_ok));
            }
        	else
        	{
        		AlertToast.showAlert(this, getString(R.string.video_setquality_fail));
        	}
        }
    	HiddenDiyQualityPanel();
    }
    
    public void onClickQualityDiyFps_15()
    {
    	if ((set_width == 320 && set_height == 240)
                || (set_width == 640 && set_height == 480)
                || (set_width == 1280 && set_height == 720))
        {
            int ret = CLib.ClVideoSetQuality(slave_handle, 0, set_width, set_height, 15);
            if (ret == 0)
            {
            	AlertToast.showAlert(this, getString(R.string.video_setquality_ok));
            }
        	else
        	{
        		AlertToast.showAlert(this, getString(R.string.video_setquality_fail));
        	}
        }
    	HiddenDiyQualityPanel();
    }
    
    public void onClickQualityDiyFps_20()
    {
    	if ((set_width == 320 && set_height == 240)
                || (set_width == 640 && set_height == 480)
                || (set_width == 1280 && set_height == 720))
        {
            int ret = CLib.ClVideoSetQuality(slave_handle, 0, set_width, set_height, 20);
            if (ret == 0)
            {
            	AlertToast.showAlert(this, getString(R.string.video_setquality_ok));
            }
        	else
        	{
        		AlertToast.showAlert(this, getString(R.string.video_setquality_fail));
        	}
        }
    	HiddenDiyQualityPanel();
    }
    
    public void onClickQualityDiyFps_25()
    {
    	if ((set_width == 320 && set_height == 240)
                || (set_width == 640 && set_height == 480)
                || (set_width == 1280 && set_height == 720))
        {
            int ret = CLib.ClVideoSetQuality(slave_handle, 0, set_width, set_height, 25);
            if (ret == 0)
            {
            	AlertToast.showAlert(this, getString(R.string.video_setquality_ok));
            }
        	else
        	{
        		AlertToast.showAlert(this, getString(R.string.video_setquality_fail));
        	}
        }
    	HiddenDiyQualityPanel();
    }
    
    public void onClickQualityDiyFps_30()
    {
    	if ((set_width == 320 && set_height == 240)
                || (set_width == 640 && set_height == 480)
                || (set_width == 1280 && set_height == 720))
        {
            int ret = CLib.ClVideoSetQuality(slave_handle, 0, set_width, set_height, 30);
            if (ret == 0)
            {
            	AlertToast.showAlert(this, getString(R.string.video_setquality_ok));
            }
        	else
        	{
        		AlertToast.showAlert(this, getString(R.string.video_setquality_fail));
        	}
        }
    	HiddenDiyQualityPanel();
    }
    
    public void onClickSwitch()
    {
        // With one candidate the switch happens at once; with more, a picker dialog opens.
        if (CameraHandles != null)
        {
            if (CameraHandles.size() == 0)
            {
            	AlertToast.showAlertCenter(this, getString(R.string.video_switch_no_camera));
            }
            else if (CameraHandles.size() == 1)
            {
                // The order matters. The old stream stops, and its last frame is saved while
                // video_obj still refers to the old camera, because initViews replaces it. The
                // player is dropped so that the new stream's sound event starts a new one. The
                // handle is changed before initViews and the new start.
                CLib.ClVideoStop(slave_handle);
                saveLastImg();
                if (audio_player != null)
                {
                    audio_player.stopPlaying();
                    audio_player = null;
                }
                slave_handle = CameraHandles.get(0).handle;
                initViews();
                CLib.ClVideoStart(slave_handle, slave_handle);
                showRecord();
            }
            else if (CameraHandles.size() > 1)
            {
                // The dialog items are in the same order as CameraHandles, so the chosen position
                // indexes it directly.
                String item[] = new String[CameraHandles.size()];
                for (int i = 0; i < item.length; i++)
                {
                    item[i] = CameraHandles.get(i).name;
                }
                CustomDialog dlg = new CustomDialog(this)
				.setTitle(getString(R.string.choose_video_switch))
				.setIcon(android.R.drawable.ic_dialog_info)
				.setCancelable(true)
				.setItems(item, new CustomDialogInterface.OnClickListener()
				{
                    @Override
                    public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
                        CLib.ClVideoStop(slave_handle);
                        saveLastImg();
                        if (audio_player != null) {
                            audio_player.stopPlaying();
                            audio_player = null;
                        }
                        slave_handle = CameraHandles.get(which).handle;
                        initViews();
                        CLib.ClVideoStart(slave_handle, slave_handle);
                        showRecord();

                    }
                });
                dlg.show();
            }
        }
    }

    /**
     * Pulls the newest JPEG from the library and decodes it. jpgdata is kept so that capture and
     * saveLastImg can reuse the last frame. The previous frame's bitmap is recycled only after a
     * successful decode, and the old bitmap_backup is recycled before a new one is assigned, so at most one
     * displayed frame is retained.
     */
    private void showVideo() {
    	jpgdata = CLib.ClVideoGetPicture(slave_handle);
        if (jpgdata != null) {

            bitmap = BitmapFactory.decodeByteArray(jpgdata, 0, jpgdata.length);
            if (bitmap != null) {
                if (bitmap_backup != null && !bitmap_backup.isRecycled()) {
                	bitmap_backup.recycle();// 回收图片所占的内存
                	bitmap_backup = null;
                }
                if(text_laoding.getVisibility() == View.VISIBLE)
                	text_laoding.setVisibility(View.GONE);
                // The rotated copy is shown and kept as bitmap_backup, and the source is recycled
                // right away because it is no longer displayed.
                if (!support_camera_flip && flip) {
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.setRotate(180);
                    Bitmap FlipBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    cameraView.setImageBitmap(FlipBitmap);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();// 回收图片所占的内存
                        bitmap = null;
                    }
                    bitmap_backup = FlipBitmap;
                } else {
                    cameraView.setImageBitmap(bitmap);
                    bitmap_backup = bitmap;
                }
            }
        }
    }

    private void ve_get_picture() {
        // Each frame event draws a frame. Only the first call creates the runnable and queues it,
        // so later frame events do not add extra timers.
        showVideo();

        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Reposts itself before sending, so the one-second refresh keeps going even
                    // when no frames arrive. The data matches the event 0 and obj_handle 0 filter
                    // in TimerHandler.
                    TimerHandler.postDelayed(runnable, 1000);
                    Message msg = TimerHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putInt("event", 0);
                    b.putInt("obj_handle", 0);
                    b.putInt("callback_handle", 0);
                    msg.setData(b);
                    TimerHandler.sendMessage(msg);
                }
            };
            TimerHandler.postDelayed(runnable, 1000);
        }
    }

    private void ve_get_sound()
    {
        // The shared player is started once per handle; later sound events are ignored while it is
        // set.
        if (audio_player == null)
        {
            audio_player = AudioPlayer.getInstance();
            audio_player.startPlaying(slave_handle);
        }

    }
    
    @SuppressLint("DefaultLocale")
	private String formatBitrate(int bitrate) {
        // Keeps one decimal, truncated rather than rounded. For example 2,345,678 gives "2.3
        // Mbps", 1,990 gives "1.9 Kbps" and 999 gives "999 bps".
        if (bitrate >= 1000000) {
            return String.format("%d.%d Mbps", bitrate / 1000000, (bitrate % 1000000) / 100000);
        } else if (bitrate >= 1000) {
            return String.format("%d.%d Kbps", bitrate / 1000, (bitrate % 1000) / 100);
        } else {
            return String.format("%d bps", bitrate);
        }
    }

    private void showRecord()
    {
        // Fetches new stream info with the timer time zone, then replaces video_info. The label
        // names the action the button will take, so an enabled recording shows the close text.
        video_info = CLib.ClVideoGetInfo(slave_handle, PlugTimer.getZone());
        if (video_info != null)
        {
            if (video_info.record_enable)
            {
            	Text_video_record.setText(getString(R.string.video_record_close));
            }
            else
            {
            	Text_video_record.setText(getString(R.string.video_record_open));
            }
        }
    }
    
    private void showStat()
    {
    	// Refreshed every second. Labels show bitrate, fps, resolution and client count, where a
    	// count of 0 is shown as 1.
    	VideoStat vs = CLib.ClVideoGetStat(slave_handle);
    	if (vs != null)
        {
            text_video_speed.setText(formatBitrate(vs.bitrate));
            text_video_fps.setText(String.valueOf(vs.fps) + " FPS");
            text_video_people.setText(new StringBuilder().append(vs.client_count > 0 ? vs.client_count : 1).toString());
            text_video_quality.setText(String.format("%dx%d", vs.width, vs.height));

            // TCP streams get the TCP colour on all four statistics labels.
            if(vs.is_tcp)
            {
            	colorUtils.SetTextColor(text_video_speed, R.color.video_quality_tcp);
            	colorUtils.SetTextColor(text_video_fps, R.color.video_quality_tcp);
            	colorUtils.SetTextColor(text_video_people, R.color.video_quality_tcp);
            	colorUtils.SetTextColor(text_video_quality, R.color.video_quality_tcp);
            }
            
           
            if(video_info != null && video_info.has_establish == true)
            {
            	// Mute and talk buttons appear once the established stream reports audio or talk
            	// support; nothing here hides them again.
            	if (video_info.has_audio)
    	        {
    	            if (layout_mute.getVisibility() != View.VISIBLE)
    	            {
    	                layout_mute.setVisibility(View.VISIBLE);
    	            }
    	        }

                if (video_info.has_audio_speek)
                {
                	if (layout_voice.getVisibility() != View.VISIBLE)
    	            {
                		layout_voice.setVisibility(View.VISIBLE);
    	            }
                }
            	// The same quality codes get H.264 labels or MJPEG labels; code 3 uses the 720P
            	// label in both, and a custom setting shows the custom label.
            	if (video_info.is_h264)
                {
                    if (vs.is_custom_quality)
                    {
                    	Text_vide_current_quality.setText(R.string.video_quality_264_Diy);
                    }
                    else
                    {
                        switch (vs.quality)
                        {
                        	case 0:
                        		Text_vide_current_quality.setText(R.string.video_quality_264_LD);
                        		break;
                        	case 1:
                        		Text_vide_current_quality.setText(R.string.video_quality_264_SD);
                                break;
                        	case 2:
                        		Text_vide_current_quality.setText(R.string.video_quality_264_HD);
                                break;
                        	case 3:
                        		Text_vide_current_quality.setText(R.string.video_quality_264_720P);
                                break;
                        }
                    }
                }
                else
                {
                    if (vs.is_custom_quality)
                    {
                    	Text_vide_current_quality.setText(R.string.video_quality_264_Diy);

                    }
                    else
                    {
                        switch (vs.quality)
                        {
                        	case 0:
                        		Text_vide_current_quality.setText(R.string.video_quality_mjpeg_intelligent);
                        	break;
                        	case 1:
                        		Text_vide_current_quality.setText(R.string.video_quality_mjpeg_general);
                                break;
                        	case 2:
                        		Text_vide_current_quality.setText(R.string.video_quality_mjpeg_hd);
                                break;
                        	case 3:
                        		Text_vide_current_quality.setText(R.string.video_quality_264_720P);
                                break;
                        }
                    }
                }
            }
        }
    }
    
    @Override
    protected void CallbackHandler(int event, int obj_handle, int err_no)
    {
        // The base class handles the event first, then this screen reacts to the events it uses.
        super.CallbackHandler(event, obj_handle, err_no);
        switch (event)
        {
            case 251:   // 其他人正在对讲
                AlertToast.showAlertCenter(this, getString(R.string.info_video_others_talking));
                break;

            case 4:     // 电器按键变化
            	// initData refills the same list objects that were given to the adapter, so
            	// notifying the current adapter is enough.
            	initData();
                if (eq_adapter != null)
                {
                    eq_adapter.notifyDataSetChanged();
                }
                break;
                
            case 202:   // 收到图像
                ve_get_picture();
                break;
                
            case 203:   // 收到声音
                ve_get_sound();
                break;
                
            case 208:   // 设置图像成功
            	AlertToast.showAlert(this, getString(R.string.vedio_set_color_ok));
            	break;
            case 252:   // 设置图像失败
            	AlertToast.showAlert(this, getString(R.string.vedio_set_color_fault));
            	break;
            case 209:   // 设置云台旋转速度成功
            	AlertToast.showAlert(this, getString(R.string.vedio_set_roll_speed_ok));
            	break;
            case 253:   // 设置云台旋转速度失败
            	AlertToast.showAlert(this, getString(R.string.vedio_set_roll_speed_fault));
            	break;
        } 
    }
    
    /**
     * A GL surface whose renderer hands the surface lifecycle and each frame draw to the library.
     */
    class DemoGLSurfaceView extends GLSurfaceView {

        private DemoRenderer mRenderer;

        public DemoGLSurfaceView(Context context) {
            super(context);

            mRenderer = new DemoRenderer();
            setRenderer(mRenderer);
        }
    }

    class DemoRenderer implements GLSurfaceView.Renderer {

        /**
         * Each callback logs, then passes the surface event to the library. onDrawFrame runs on
         * the GL thread for every frame it renders.
         */
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            Log.Video.e("onSurfaceCreated");
            CLib.ClVideoSurfaceCreated();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            Log.Video.e("onSurfaceChanged, width = " + width + ", height = " + height);
            CLib.ClVideoSurfaceChanged(width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            Log.Video.e("onDrawFrame");
            CLib.ClVideoSurfaceDrawFrame();
        }
    }

    private void saveLastImg(){
        // Needs a fetched frame and a known camera. The JPEG is decoded and written to the file
        // named by the camera's handle and sn, and that path is then cleared from the image cache
        // so the next display reloads the new file.
        if (jpgdata != null && video_obj != null){
        	FileUtils fileUtils = new FileUtils(this);
        	if (fileUtils.hasSD() == true){
        		if (fileUtils.createSDDir(fileUtils.pathForSlaveLastImage())){
        			String filename = fileUtils.filenaleForSlaveLastImage(video_obj.handle, video_obj.sn);
        			if (filename != null && !filename .equals("")){
        			    Bitmap mbitmap = BitmapFactory.decodeByteArray(jpgdata, 0, jpgdata.length);
        			    try {
    						fileUtils.createSDFile(filename);
    						fileUtils.WriteSDFileByBitmap(filename, mbitmap);
    						if(!mbitmap.isRecycled()){
		                    	mbitmap.recycle();
		                    }
    						if(video_obj !=null){
    				              bitmapUtils.clearCache(Slave.getLastImgPath(getApplicationContext(), video_obj.handle, video_obj.sn));
    						}
    					} catch (IOException e) {
    						e.printStackTrace();
    					}
        			}
        		}
        	}
        }
    }

    /**
     * Scales to an exact size, so the aspect ratio is not kept. For example 640x480 to 320x240
     * gives factors 0.5 and 0.5, with filtering on.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth ,int newHeight){
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }

    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Flings are ignored for USB video. They need an established stream with pan/tilt
            // support and a closed advanced panel.
            if (video_obj == null || video_obj.type != Obj.OT_USB_VIDEO)
            {
                if (video_info != null && video_info.has_establish == true && video_info.has_ptz)
                {
                	if (LinearLayout_video_advanced_set_panel.getVisibility() != View.VISIBLE)
                	{
                		int h = 0;
                	    int v = 0;

                	    int diff = 50;
                	    Log.Video.w("onFling: e1=" + e1.getX() + ", e2=" + e2.getX() + ", diff=" + (e1.getX() - e2.getX()));

                	    // A move of more than 50 pixels on an axis picks a direction. For example
                	    // x going from 300 to 200 gives a difference of 100, so h becomes 2, the
                	    // code the right arrow sends. Diagonal flings set both codes, and a short
                	    // fling still sends (0,0). Unlike the arrows, this sends a single roll
                	    // with no stop.
                	    if (e1.getX() - e2.getX() > diff)
                	    {
                	        h = 2;
                	    }
                	    else if (e1.getX() - e2.getX() < -diff)
                	    {
                	        h = 1;
                	    }

                	    if (e1.getY() - e2.getY() > diff)
                	    {
                	        v = 4;
                	    }
                	    else if (e1.getY() - e2.getY() < -diff)
                	    {
                	        v = 3;
                	    }
                	    CLib.ClVideoPtzRoll(slave_handle, h, v);
                	}
                }
            }
            // The fling is reported as handled even when nothing was sent.
            return true;
        }
    }
    
    private  void  checkHasColorAndRollSpeedCtrl(int slaveHandle)
    {
    	// Casts video_obj to Slave and copies its colour and roll-speed support flags; with no
    	// object both stay false. It runs only from onCreate, so after a camera switch the flags
    	// keep the values of the first camera.
    	System.out.println("----------check video_obj: "+video_obj);
    	Slave camera = (Slave)video_obj;
    	System.out.println("----------check camera: "+camera);
    	if(camera != null)
    	{
    		mHasColorSetting = camera.has_v4l2_color_setting;
            mHasRollSpeedCtrl = camera.has_roll_speed_ctrl;
    	}
    	
    }
    
    public   void onClickAdvanced()
	{
	  if (video_info != null && video_info.has_establish == true)
      {
		  // Unsupported feature buttons are hidden before the panel is placed and shown. A second
		  // press closes the panel along with its child panels.
		  if(View.GONE == LinearLayout_video_advanced_set_panel.getVisibility())
		  {
			  if(!mHasColorSetting)
			  {
				  Button_page_video_scene.setVisibility(View.GONE);
			  }
			  if(!mHasRollSpeedCtrl)
			  {
				  Button_page_video_ptz_speed.setVisibility(View.GONE);
			  }
			  showAdcancedPanel();
		  }
		  else
		  {
			  hiddenAdcancedAndChildPanel();
		  }
		  
	  }
	  else
	  {
		  AlertToast.showAlert(this, getString(R.string.video_no_image));
	  }
		 
	 }
    
   
    public    void onClickPtzSpeed()
    {
    	 if (video_info != null && video_info.has_establish == true)
         {
    		 // Toggles the roll-speed panel. showPtzRollSpeedPanel closes the scene panel first,
    		 // so the two never overlap.
    		 if(View.GONE == RelativeLayout_video_ptz_speed_control.getVisibility())
    		 {
    			 showPtzRollSpeedPanel();
    		 }
    		 else
    		 {
    			 hiddenPtzRollSpeedPanel();
    		 }
    	 }
    	 else
    	 {
    		 AlertToast.showAlert(this, getString(R.string.video_no_image));
    	 }
    	
    }

    public   void onClickptzSpeedSetOk()
    {
    	if (video_info != null && video_info.has_establish == true)
        {
    		// Only a progress from 0 to 100 is sent, and the advanced panels close either way. The
    		// result comes back as callback 209 or 253.
    		int ptzSpeed = seekBarPtzSpeed.getProgress();
    		boolean valid = true;
    		valid &=( ptzSpeed >=0 );
    		valid &=( ptzSpeed <=100 );
    		if(valid)
    		{
    			CLib.ClVideoSetRollSpeed(slave_handle, ptzSpeed);
    			
    		}
    		hiddenAdcancedAndChildPanel();
    	}
    	else
    	{
    		AlertToast.showAlert(this, getString(R.string.video_no_image));
    	}
    	
    }
    public   void onClickScene()
    {
    	if (video_info != null && video_info.has_establish == true)
        {
    		// Toggles the scene panel; showScenePanel closes the roll-speed panel first.
    		if(View.GONE == LinearLayout_video_scene_set_panel.getVisibility())
    		{
    			showScenePanel();
    		}
    		else
    		{
    			hiddenSceneAndChildPanel();
    		}
    	}
    	else
    	{
    		AlertToast.showAlert(this, getString(R.string.video_no_image));
    	}
    	
    }
    
    public    void onClickSceneIndoor()
    {
    	 // Sends the fixed indoor preset; success or failure comes back as callback 208 or 252.
    	 VideoSaturation videoSaturation = new VideoSaturation();
         videoSaturation.brightnessVal = ColorSetIndoor.brightnessVal;
         videoSaturation.contrastVal = ColorSetIndoor.contrastVal;
         videoSaturation.gainVal = ColorSetIndoor.gainVal;
         videoSaturation.saturationVal = ColorSetIndoor.saturationVal;
         CLib.ClVideoSetSaturation(slave_handle, videoSaturation);
    	hiddenAdcancedAndChildPanel();
    }
    
    public    void onClickSceneOutdoor()
    {
    	 VideoSaturation videoSaturation = new VideoSaturation();
         videoSaturation.brightnessVal = ColorSetOutdoor.brightnessVal;
         videoSaturation.contrastVal = ColorSetOutdoor.contrastVal;
         videoSaturation.gainVal = ColorSetOutdoor.gainVal;
         videoSaturation.saturationVal = ColorSetOutdoor.saturationVal;
         CLib.ClVideoSetSaturation(slave_handle, videoSaturation);
    	hiddenAdcancedAndChildPanel();
    }
    
  
    public    void onClickSceneDiy()
    {
    	// Toggles the custom colour panel. Opening it loads the current values from the stream
    	// statistics.
    	if(LinearLayout_video_diy_panel.getVisibility() == View.VISIBLE)
    	{
    		hiddenDiyPanel();
    	}
    	else
    	{
    		showDiyPanel();
    	}
    }
    
    public    void onClickColorSetOk()
    {
    	VideoSaturation videoSaturation = new VideoSaturation();
    	// The brightness bar is offset by 64, so progress 0 to 128 maps to -64 to 64; for example
    	// progress 49 sends -15. If any value falls outside its range nothing is sent, but the
    	// panels still close.
    	videoSaturation.brightnessVal = seekBarBrightness.getProgress() - 64;
        videoSaturation.contrastVal = seekBarContrast.getProgress();
        videoSaturation.gainVal = seekBarCompensate.getProgress();
        videoSaturation.saturationVal = seekBarSaturation.getProgress();
        boolean valid = true;
        valid &=(videoSaturation.brightnessVal >=-64);
        valid &=(videoSaturation.brightnessVal <=64);
        valid &=(videoSaturation.gainVal >=0);
        valid &=(videoSaturation.gainVal <=100);
        valid &=(videoSaturation.contrastVal >=0);
        valid &=(videoSaturation.contrastVal <=64);
        valid &=(videoSaturation.saturationVal >=0);
        valid &=(videoSaturation.saturationVal <=128);
       
        
        if(valid)
        {
        	CLib.ClVideoSetSaturation(slave_handle, videoSaturation);
        }
    	hiddenAdcancedAndChildPanel();
    }
    
    public    void onClickColorSetCancel()
    {
    	hiddenAdcancedAndChildPanel();
    }
    
    
    private void showAdcancedPanel()
    {
    	// Places the panel at the advanced button's x, just above the bottom bar. Its y is the
    	// bar's top minus the panel height; for example a bar at 1000 and a panel 300 high give
    	// 700. The height is measured and fixed first so that the subtraction uses the real size.
    	int[] locationAdvancedPanel = new int[2];
    	LinearLayout_page_video_advanced.getLocationOnScreen(locationAdvancedPanel);
    	
    	int[] locationBottomPanel = new int[2];
    	layout_controls_panel.getLocationOnScreen(locationBottomPanel);
    	
    	int heightAdcancedPanel = LocationUtils.getHeight(LinearLayout_video_advanced_set_panel);
    	LinearLayout_video_advanced_set_panel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, heightAdcancedPanel));
    	LinearLayout_video_advanced_set_panel.requestLayout();
    	LocationUtils.setLayout(LinearLayout_video_advanced_set_panel, locationAdvancedPanel[0], locationBottomPanel[1] - heightAdcancedPanel);
    	
    	LinearLayout_video_advanced_set_panel.setVisibility(View.VISIBLE);
    }
    
    private void hiddenAdcancedAndChildPanel()
    {
    	// Closes the advanced panel and, through the chained calls, the scene, custom and
    	// roll-speed panels.
    	LinearLayout_video_advanced_set_panel.setVisibility(View.GONE);
    	hiddenSceneAndChildPanel();
    	hiddenPtzRollSpeedPanel();
    }
    
    
    private void showScenePanel()
    {
    	// The roll-speed panel closes first. The scene panel is then placed to the right of the
    	// advanced panel at the same top; for example an x of 40 and a width of 200 give 240.
    	hiddenPtzRollSpeedPanel();
    	int[] locationAdvancedPanel = new int[2];
    	LinearLayout_video_advanced_set_panel.getLocationOnScreen(locationAdvancedPanel);
    	
    	int widthAdvancedPanel = LocationUtils.getWidth(LinearLayout_video_advanced_set_panel);

    	
    	LocationUtils.setLayout(LinearLayout_video_scene_set_panel, locationAdvancedPanel[0] + widthAdvancedPanel,
    			locationAdvancedPanel[1]);
    	
    	LinearLayout_video_scene_set_panel.setVisibility(View.VISIBLE);
    }
    
    private void hiddenSceneAndChildPanel()
    {
    	LinearLayout_video_scene_set_panel.setVisibility(View.GONE);
    	hiddenDiyPanel();
    }
    
    
    private void showDiyPanel()
    {
    	
    	
    	// Placed to the right of the scene panel, level with its top, the same way showScenePanel
    	// places the scene panel.
    	int[] locationDiyPanel = new int[2];
    	LinearLayout_video_scene_set_panel.getLocationOnScreen(locationDiyPanel);
    	
    	int widthScenePanel = LocationUtils.getWidth(LinearLayout_video_scene_set_panel);
    	LocationUtils.setLayout(LinearLayout_video_diy_panel, locationDiyPanel[0] +  widthScenePanel,
    			locationDiyPanel[1]);
    	
    	LinearLayout_video_diy_panel.setVisibility(View.VISIBLE);
    	
    	 VideoStat videoStat = CLib.ClVideoGetStat(slave_handle);
         if (videoStat != null)
         {
             VideoSaturation videoSaturation = videoStat.vedioSaturation;
             if (videoSaturation != null)
             {
                 int brightness = 0;
                 int gain = 0;
                 int contrast = 0;
                 int saturation = 0;
                 // The stored brightness is shifted by 64 to become a bar position, the reverse of
                 // onClickColorSetOk. The labels show bar positions, so a stored brightness of -15
                 // is shown as 49.
                 brightness = videoSaturation.brightnessVal + 64;
                 gain = videoSaturation.gainVal;
                 contrast = videoSaturation.contrastVal;
                 saturation = videoSaturation.saturationVal;

                 seekBarBrightness.setProgress(brightness);
                 seekBarCompensate.setProgress(gain);
                 seekBarContrast.setProgress(contrast);
                 seekBarSaturation.setProgress(saturation);

                 String strGain = "补偿" + "(" + String.valueOf(gain) + ")";
                 String strbrightness = "亮度" + "(" + String.valueOf(brightness) + ")";
                 String strContrast = "对比度" + "(" + String.valueOf(contrast) + ")";
                 String strSaturation = "饱和度" + "(" + String.valueOf(saturation) + ")";
                 TextView_page_video_scene_diy_compensate.setText(strGain);
                 TextView_page_video_scene_diy_brightness.setText(strbrightness);
          	     TextView_page_video_scene_diy_saturation.setText(strSaturation);
          	     TextView_page_video_scene_diy_contrast.setText(strContrast);
             }
         }
    }
    
    private void hiddenDiyPanel()
    {
    	LinearLayout_video_diy_panel.setVisibility(View.GONE);
    }
    

    private void showPtzRollSpeedPanel()
    {
    	hiddenSceneAndChildPanel();
    	
    	// Placed at the roll-speed button's y and shifted right by the advanced panel's width from
    	// that button's x.
    	int[] locationPtzSpeed = new int[2];
    	Button_page_video_ptz_speed.getLocationOnScreen(locationPtzSpeed);
    	
    	int widthAdvancedPanel = LocationUtils.getWidth(LinearLayout_video_advanced_set_panel);
    	
    	LocationUtils.setLayout(RelativeLayout_video_ptz_speed_control, locationPtzSpeed[0] + widthAdvancedPanel,
    			locationPtzSpeed[1]);
    	
    	RelativeLayout_video_ptz_speed_control.setVisibility(View.VISIBLE);
    	
    	 // The bar is set to the speed the current statistics report; without statistics it keeps
    	 // its last position.
    	 VideoStat videoStat = CLib.ClVideoGetStat(slave_handle);
         if (videoStat != null)
         {
        	 seekBarPtzSpeed.setProgress(videoStat.rollSpeed);
         }
        
    }
  
    
    private void hiddenPtzRollSpeedPanel()
    {
      RelativeLayout_video_ptz_speed_control.setVisibility(View.GONE);
    }
    
    
    /**
     * Outdoor preset sent by onClickSceneOutdoor. The ranges in the comments match the checks in
     * onClickColorSetOk.
     */
    private static class ColorSetOutdoor
    {
    	// 户外模式
    	public static int brightnessVal = -15;  	// 亮度, 取值范围是[-64, 64]
    	public static int gainVal = 0;          	// 补偿, 取值范围是[0 , 100]
    	public static int contrastVal = 32;     	// 对比度, 取值范围是[0 , 64]
    	public static int saturationVal  = 48;  	// 饱和度, 取值范围是[0, 128]
    }
    
    /**
     * Indoor preset sent by onClickSceneIndoor. It differs from the outdoor preset only in
     * brightness.
     */
    private static class ColorSetIndoor
    {
    	// 室内模式
    	public static int brightnessVal = 0;   // 亮度
    	public static int gainVal = 0;          // 补偿
    	public static int contrastVal = 32;     // 对比度
    	public static int saturationVal  = 48;  // 饱和度
    }
}
