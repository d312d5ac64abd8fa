/*
 * Plays back a camera's stored recordings, one day and one two-hour window at a time, and shows
 * the frames full screen. Every CLib call goes through slave_handle; a recording-list query comes
 * back as event 254 or 255 in CallbackHandler. On 254 the code picks the even-hour window that
 * holds the end of the last listed recording, draws the recorded spans on the seek bar, starts
 * playback and enables the hour buttons that have footage. Picture events decode JPEG frames into
 * cameraView and move the seek bar, and the first picture starts a one-second timer that refreshes
 * the stream statistics. TimeZero and TimeTwentyFour bound the selected day and must be set
 * through initTime before the seek bar, the hour buttons or getNearestTime use them.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.PlugTimer;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.clib.VideoInfo;
import com.ixnezo.clib.VideoStat;
import com.ixnezo.clib.VtapInfo;
import com.ixnezo.clib.VtapPicture;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.AudioPlayer;
import com.ixnezo.utils.FileUtils;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/****
 * 
 * 设备视频类
 * */

@SuppressLint("DefaultLocale")
public class VideoTFActivity extends BaseActivity{
	
	
	private Runnable runnable		= null;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf , sdf_hms ;
	
	// 定时刷新视频统计信息
	private Handler TimerHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Bundle b = msg.getData() ;
			int event = b.getInt("event") ;
			int obj_handle = b.getInt("obj_handle") ;
			if( event == 0 && obj_handle == 0 )
				showStat() ;
			return false ;
		}
	});
	
	/**
	 * Handle passed to every CLib call. It starts as the intent's "handle" extra, or 0 without
	 * extras, is replaced in onCreate and is reassigned when the user switches cameras.
	 */
	private int 		slave_handle;
	private ImageView 	cameraView ;
	/**
	 * Raw JPEG bytes of the last frame received; onClickCapture writes these bytes to the file
	 * unchanged.
	 */
	private byte[]  jpgdata ;
	private DevInfo 		dev ;
	private SeekBar			seekbar_progress;
	private RelativeLayout	layout_controls_panel; // 监控控制面板
	private RelativeLayout	layout_time_picker_panel; // 时间选择面板
	private RelativeLayout  layout_info_panel ;  // 信息面板
	/**
	 * Epoch seconds of the last frame shown. It stays 0 until a frame arrives, so onStart resumes
	 * playback only after something has played.
	 */
	private int 	play_time ;  // 当前播放的时间
	/**
	 * Recording list for the current query. It is set to null while a new query is pending, which
	 * keeps every hour button disabled.
	 */
	private VtapInfo[]	vtap_info ;
	private String 	select_time ; // 录像选择的时间
	private TableLayout		layout_video_info ;
	
	private AudioPlayer audio_player = null;
	/**
	 * Epoch seconds of the local midnight that starts the selected day and of the midnight that
	 * ends it.
	 */
	private int TimeZero , TimeTwentyFour;
	
	/**
	 * The seek bar always covers [seek_bar_time_start, seek_bar_time_end], a span of 7200 seconds,
	 * for example TimeZero+7200 to TimeZero+14399 for the 02:00 button.
	 */
	private int	seek_bar_time_start ; 
	private int	seek_bar_time_end ; 
	/**
	 * Seconds per progress step are SEEK_BAR_TIME_AXIS / getMax() in the listener and drawing
	 * code, while setSeekProgress divides by 10; the two agree when the bar's max is 720.
	 */
	private final int SEEK_BAR_TIME_AXIS = 7200; // 2 Hour
	
	private LinearLayout camera_content ;
	private Button		btn_time_picker_time0 , btn_time_picker_time2 ,
						btn_time_picker_time4 , btn_time_picker_time6 ,
						btn_time_picker_time8 , btn_time_picker_time10 ,
						btn_time_picker_time12 , btn_time_picker_time14 ,
						btn_time_picker_time16 , btn_time_picker_time18 ,
						btn_time_picker_time20 , btn_time_picker_time22 ; // 时间选择按钮
	
	private TextView	text_title ,text_time_picker_date ,
						 text_laoding ,
						 text_video_speed , text_video_quality, //  视频码流，分辨率 
						 text_video_fps , text_video_people, //  帧率，观看人数
						 text_video_time ; // 视频时间
	 private Bundle 	Extras;
	 private VideoInfo  		video_info;
	 /**
	  * While the user drags the thumb, showVideo leaves the progress alone so incoming frames
	  * don't pull it back. The flag is cleared in onStopTrackingTouch.
	  */
	 private volatile boolean	SeekTrackingTouch; // 是否正在通过触摸改变进度条
	 private boolean			isShowControls; // 是否显示控制面板
	 
	 
	 /**
	  * Other cameras the user can switch to; InitCameraHandles rebuilds the list and leaves out
	  * the camera now playing.
	  */
	 private List<Obj> CameraHandles = new ArrayList<Obj>() ;
	 private Bitmap bitmap ;
	 /**
	  * The bitmap now in cameraView. It is recycled only after a newer frame has replaced it in
	  * the view.
	  */
	 private Bitmap bitmap_backup ; // 备份图像


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.page_tf_video);
		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN |
				 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 全屏并保持屏幕唤醒
		 setTitleVisibility(false) ;
		 Extras = getIntent().getExtras();
		 if( Extras != null )
			 slave_handle = Extras.getInt("handle", 0) ;
		 // A device's handle is replaced by its camera's; a camera's own handle (its camera list's
		 // "watch video") is kept, and the device is the camera's.
		 dev = getDevInfo() ; 
		 Obj camera = UserManager.getObjByHandle(slave_handle, isPhoneUser) ;
		 if( dev == null && camera != null )
			 dev = camera.dev_info ;
		 else
			 slave_handle = DevInfo.getSlavehandle1FromDev(dev) ;
		 // The reply to this query arrives as event 254 (list ready) or 255 (failure) in
		 // CallbackHandler.
		 CLib.ClQueryVtapList(slave_handle, 0) ; // 录像回放是，0为所有时间
	     cameraView = new ImageView(this);	
	     LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	     camera_content.removeAllViews();
	     camera_content.addView(cameraView, params);
	     initViews();
	}
	
	/**
	 * A phone user's handle is looked up directly as a device. Any other handle is treated as a
	 * user, and that user's master device is returned. The result is null when neither lookup
	 * matches.
	 */
	public DevInfo getDevInfo() {
    	DevInfo dev = null;
    	if(isPhoneUser)
    	{
    		dev = CLib.DevLookup(slave_handle);
    	}
    	else
    	{
    		UserInfo info = UserManager.sharedUserManager().findUserByHandle(slave_handle);
    		if(info != null)
    		{
    			dev = info.getMasterDeviceInfo();
    		}
    	}
        return dev;
	}
	
	@Override
	protected void onStart() {	
		 super.onStart();
		 // onStop stopped playback, so coming back resumes from the time of the last frame shown.
		 // A fresh activity with play_time 0 waits for the list query instead.
		 if( play_time >  0 )
		 {
			 CLib.ClVtapStart(slave_handle, play_time, 2) ;
			 setVtapTimeLabels(play_time);
		 }
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Playback is stopped on each stop. audio_player is cleared so that the next sound event
		// in ve_get_sound creates and starts a new player.
		CLib.ClVtapStop(slave_handle);
		if (audio_player != null) {
			audio_player.stopPlaying();
			audio_player = null;
		} 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After a frame has decoded, bitmap and bitmap_backup point to the same object, so the
		// isRecycled checks keep the second block from recycling it twice.
		if( bitmap != null && ! bitmap.isRecycled() )
		{
			bitmap.recycle();
			bitmap = null ;
		}
		if( bitmap_backup != null && ! bitmap_backup.isRecycled() )
		{
			bitmap_backup.recycle();
			bitmap_backup = null ;
		}

		// Removes the pending statistics runnable so it stops posting itself once the activity is
		// gone.
		if (runnable != null || TimerHandler != null)
			TimerHandler.removeCallbacks(runnable);
	}
	 
	@Override
	protected void initSubView() {
		super.initSubView();
		text_title = (TextView) findViewById(R.id.TextView_page_tf_video_title);
		camera_content = (LinearLayout)findViewById(R.id.LinearLayout_page_tf_video_camera_content);
		seekbar_progress = (SeekBar) findViewById(R.id.SeekBar_page_tf_video_progress);
		text_laoding = (TextView) findViewById(R.id.TextView_page_tf_video_laoding);
		text_video_speed = (TextView) findViewById(R.id.TextView_page_tf_video_speed);
		text_video_quality = (TextView) findViewById(R.id.TextView_page_tf_video_quality);
		text_video_fps = (TextView) findViewById(R.id.TextView_page_tf_video_fps);
		text_video_people = (TextView) findViewById(R.id.TextView_page_tf_video_people);
		text_video_time = (TextView) findViewById(R.id.TextView_page_tf_video_date_time);
		text_time_picker_date = (TextView) findViewById(R.id.TextView_page_tf_video_time_picker_date);
		
		btn_time_picker_time0 = (Button) findViewById(R.id.LinearLayout_page_tf_video_time_picker_time0);
		btn_time_picker_time2 = (Button) findViewById(R.id.LinearLayout_page_tf_video_time_picker_time2);
		btn_time_picker_time4 = (Button) findViewById(R.id.LinearLayout_page_tf_video_time_picker_time4);
		btn_time_picker_time6 = (Button) findViewById(R.id.LinearLayout_page_tf_video_time_picker_time6);
		btn_time_picker_time8 = (Button) findViewById(R.id.LinearLayout_page_tf_video_time_picker_time8);
		btn_time_picker_time10 = (Button) findViewById(R.id.LinearLayout_page_tf_video_time_picker_time10);
		btn_time_picker_time12 = (Button) findViewById(R.id.LinearLayout_page_tf_video_time_picker_time12);
		btn_time_picker_time14 = (Button) findViewById(R.id.LinearLayout_page_tf_video_time_picker_time14);
		btn_time_picker_time16 = (Button) findViewById(R.id.LinearLayout_page_tf_video_time_picker_time16);
		btn_time_picker_time18 = (Button) findViewById(R.id.LinearLayout_page_tf_video_time_picker_time18);
		btn_time_picker_time20 = (Button) findViewById(R.id.LinearLayout_page_tf_video_time_picker_time20);
		btn_time_picker_time22 = (Button) findViewById(R.id.LinearLayout_page_tf_video_time_picker_time22);
		layout_controls_panel = (RelativeLayout) findViewById(R.id.RelativeLayout_page_tf_video_controls);
		layout_time_picker_panel = (RelativeLayout) findViewById(R.id.RelativeLayout_page_tf_video_time_picker_panel);
		layout_info_panel = (RelativeLayout) findViewById(R.id.RelativeLayout_page_tf_video_info_panel);
		layout_video_info = (TableLayout) findViewById(R.id.TableLayout_page_tf_video_info);
		
		startLabel = (TextView) findViewById(R.id.txt_start_time);
		endLabel = (TextView) findViewById(R.id.txt_stop_time);

		
		// 控件事件
		View view_back = findViewById(R.id.LinearLayout_page_tf_video_back);
		View view_video_capture = findViewById(R.id.LinearLayout_page_tf_video_capture);
		View view_tf_date = findViewById(R.id.LinearLayout_page_tf_video_time_picker_date);
		View view_tf_time = findViewById(R.id.LinearLayout_page_tf_video_time);
		View view_video_switch = findViewById(R.id.LinearLayout_page_tf_video_switch);
		
		setSubViewOnClickListener(view_back);
		setSubViewOnClickListener(camera_content);
		setSubViewOnClickListener(view_video_capture);
		setSubViewOnClickListener(view_tf_date);
		setSubViewOnClickListener(view_tf_time);
		setSubViewOnClickListener(view_video_switch);
		
		setSubViewOnClickListener(btn_time_picker_time0);
		setSubViewOnClickListener(btn_time_picker_time2);
		setSubViewOnClickListener(btn_time_picker_time4);
		setSubViewOnClickListener(btn_time_picker_time6);
		setSubViewOnClickListener(btn_time_picker_time8);
		setSubViewOnClickListener(btn_time_picker_time10);
		setSubViewOnClickListener(btn_time_picker_time12);
		setSubViewOnClickListener(btn_time_picker_time14);
		setSubViewOnClickListener(btn_time_picker_time16);
		setSubViewOnClickListener(btn_time_picker_time18);
		setSubViewOnClickListener(btn_time_picker_time20);
		setSubViewOnClickListener(btn_time_picker_time22);
	}
	
	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		// Routes each click to its handler by view id; ids not listed here are ignored after the
		// base class call.
		int rs_id = v.getId();
		if (rs_id == R.id.LinearLayout_page_tf_video_back) {
			onClickBack();
		} else if (rs_id == R.id.LinearLayout_page_tf_video_camera_content) {
			onClickImage();
		} else if (rs_id == R.id.LinearLayout_page_tf_video_capture) {
			onClickCapture();
		} else if (rs_id == R.id.LinearLayout_page_tf_video_time_picker_date) {
			onClickDatePick();
		} else if (rs_id == R.id.LinearLayout_page_tf_video_time) {
			onClickTimePick();
		} else if (rs_id == R.id.LinearLayout_page_tf_video_switch) {
			onClickVideoSwitch();
		}
		else if (rs_id == R.id.LinearLayout_page_tf_video_time_picker_time0) {
			onClickTimePicker0();
		} else if (rs_id == R.id.LinearLayout_page_tf_video_time_picker_time2) {
			onClickTimePicker2();
		} else if (rs_id == R.id.LinearLayout_page_tf_video_time_picker_time4) {
			onClickTimePicker4();
		} else if (rs_id == R.id.LinearLayout_page_tf_video_time_picker_time6) {
			onClickTimePicker6();
		} else if (rs_id == R.id.LinearLayout_page_tf_video_time_picker_time8) {
			onClickTimePicker8();
		} else if (rs_id == R.id.LinearLayout_page_tf_video_time_picker_time10) {
			onClickTimePicker10();
		} else if (rs_id == R.id.LinearLayout_page_tf_video_time_picker_time12) {
			onClickTimePicker12();
		} else if (rs_id == R.id.LinearLayout_page_tf_video_time_picker_time14) {
			onClickTimePicker14();
		} else if (rs_id == R.id.LinearLayout_page_tf_video_time_picker_time16) {
			onClickTimePicker16();
		} else if (rs_id == R.id.LinearLayout_page_tf_video_time_picker_time18) {
			onClickTimePicker18();
		} else if (rs_id == R.id.LinearLayout_page_tf_video_time_picker_time20) {
			onClickTimePicker20();
		} else if (rs_id == R.id.LinearLayout_page_tf_video_time_picker_time22) {
			onClickTimePicker22();
		} 
	}
	 
	 
	/**
	 * Runs at creation and again after each camera switch, so it resets all state for
	 * slave_handle: play_time, the panels, the seek bar, the switchable cameras, the selected day
	 * (today), the recording list and video_info.
	 */
	private void initViews()
	{
		play_time = 0 ;
		Obj obj = null;
		if(isPhoneUser)
		{
			 obj = UserManager.sharedUserManager().findObjectByHandle(slave_handle);
		}
		else
		{
			 obj = CLib.ObjLookupByHandle(slave_handle) ;
		}
		if( obj != null )
			text_title.setText(dev.getShowNickorName()) ;
		
		HiddenControlPanel() ;
		// getUTCTime parses with sdf, so every string passed to it must follow this "yyyy-M-d
		// HH:mm:ss" shape, as onDateSet and getTimeZero build them.
		sdf = new SimpleDateFormat("yyyy-M-d HH:mm:ss",Locale.getDefault()) ;
		sdf_hms = new SimpleDateFormat("HH:mm:ss",Locale.getDefault()) ;
		seekbar_progress.setEnabled(false);
		
		InitCameraHandles();
		
		seekbar_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				text_laoding.setVisibility(View.GONE) ;
				int progress = seekbar_progress.getProgress() ;
				// Maps progress back to epoch seconds. For example, with a max of 720 each step is
				// 10 seconds, so progress 360 gives seek_bar_time_start + 3600. The division is
				// integer, so a max that doesn't divide 7200 drops the remainder.
				int time = seek_bar_time_start + seekbar_progress.getProgress() * ( SEEK_BAR_TIME_AXIS / seekbar_progress.getMax() ) ;
				// Playback restarts at the chosen second, and the start/end labels follow the new
				// position.
				CLib.ClVtapStart(slave_handle, time, 2) ;
				setVtapTimeLabels(time);
				SeekTrackingTouch = false ;
				Log.Video.e("onStopTrackingTouch");
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				SeekTrackingTouch = true ;
				Log.Video.e("onStartTrackingTouch");
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// This also fires when setSeekProgress moves the bar during playback. showVideo
				// hides the label again right after it sets the progress.
				int time = seek_bar_time_start + ( SEEK_BAR_TIME_AXIS / seekbar_progress.getMax() ) * progress ;
				text_laoding.setText( "" + sdf_hms.format( new Date(time * 1000L) )) ;
				text_laoding.setVisibility(View.VISIBLE) ;
				Log.Video.e("onProgressChanged, progress = " + progress);
			}
		});
		
		// Today's bounds are set before initTimePicker, because the picker's date label is
		// formatted from TimeZero.
		initTime( (int) (System.currentTimeMillis() / 1000L )) ; // 初始化系统当前天的0点和24钟的时间戳
		initTimePicker();
		
		SeekTrackingTouch = false ;
		vtap_info = null ;
		// Puts back the plain drawable; drawSeekProgressBg swaps in a painted bitmap once a window
		// is chosen.
		seekbar_progress.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_progress_selector)) ;
		
		text_laoding.setText(getString(R.string.info_video_loading)) ;
		text_laoding.setVisibility(View.VISIBLE) ;
		
		// video_info supplies has_establish for captures and record_status for the time picker and
		// camera switch; showStat refreshes it every second.
		video_info = CLib.ClVideoGetInfo(slave_handle,PlugTimer.getZone()) ;
	}
	 
	
	/**
	 * The time picker panel is not shown here; onClickTimePick toggles it separately, while
	 * HiddenControlPanel hides it together with everything else.
	 */
	private void  ShowControlPanel()
	{
		layout_controls_panel.setVisibility(View.VISIBLE) ;
		layout_info_panel.setVisibility(View.VISIBLE);
		layout_video_info.setVisibility(View.VISIBLE) ;
		isShowControls = true ;
	}
	
	private void HiddenControlPanel()
	{
		layout_time_picker_panel.setVisibility(View.INVISIBLE) ;
		layout_controls_panel.setVisibility(View.INVISIBLE) ;
		layout_info_panel.setVisibility(View.INVISIBLE);
		layout_video_info.setVisibility(View.INVISIBLE) ;
		isShowControls = false ;
	}
	 
	public void onClickBack() {
		finish() ;
	}
	
	/**
	 * Builds today's date as year, two-digit month and two-digit day with no separators. For
	 * example, month 3 and day 7 give the suffix 0307.
	 */
	private String getCalendar() {
		Calendar c = Calendar.getInstance();
		int cYear = c.get(Calendar.YEAR);
		int cMonth = c.get(Calendar.MONTH) + 1;
		int cDay = c.get(Calendar.DAY_OF_MONTH);
		String fMonth = "";
		String fDay = "";
		if (cMonth < 10) {
			fMonth = "0" + cMonth;
		} else {
			fMonth = Integer.toString(cMonth);
		}
		if (cDay < 10) {
			fDay = "0" + cDay;
		} else {
			fDay = Integer.toString(cDay);
		}
		
		String fDate = new StringBuilder(String.valueOf(cYear)).append(fMonth).append(fDay).toString();
		
		return fDate;
	}
	 
	public void onClickImage() {
		if( isShowControls == true )
			HiddenControlPanel() ;
		else
			ShowControlPanel();
	}
	
	/**
	 * A frame is saved only once video_info reports an established stream. The file goes to
	 * ihome/<yyyyMMdd>/cap<millis>.jpg on the SD card. On an IOException it returns without the
	 * success toast, and without an SD card nothing is shown at all.
	 */
	public void onClickCapture() {
		if (video_info != null && video_info.has_establish)
		{
			FileUtils fileUtils = new FileUtils(this) ;
			if ( fileUtils.hasSD() )
			{
				String fName = "cap" + System.currentTimeMillis() + ".jpg";
				String path = "ihome/" + getCalendar();
				fileUtils.createSDDir(path) ;
				//保存到sd卡路径
				path = path + "/" + fName ;
				try {
					fileUtils.createSDFile(path);
					fileUtils.WriteSDFile(path, jpgdata);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				AlertToast.showAlert(this, getString(R.string.video_cut_image_ok));
			}

			
		}
		else
		{
			AlertToast.showAlert(this, getString(R.string.video_no_image));
		}
	}
	 
	public void onClickDatePick() {
		SelectDate() ;
	}
	
	public void onClickTimePick() {
		// The camera-switch code reports this same status with the no-card message.
		if( video_info != null && video_info.record_status == 1 ) // 不作处理
			return ;
		 
		if( layout_time_picker_panel.getVisibility() != View.VISIBLE )
			layout_time_picker_panel.setVisibility(View.VISIBLE)	;
		else
			layout_time_picker_panel.setVisibility(View.GONE) ;
	}
	
	/**
	 * Returns false only for a device that is found and has login type LT_UNBIND. An unknown
	 * handle passes.
	 */
	private boolean checkLoginType(int handle)
	{
		DevInfo dev = CLib.DevLookup(handle) ;
		if( dev == null )
			return true ;
		else
		{
			if( dev.login_type == DevInfo.LT_UNBIND )
				return false ;
		}
		
		return true ;
	}
	
	/**
	 * Treats slave_handle as a user handle and walks each device's slave objects, objs[idx_slave]
	 * through objs[idx_slave + num_slave - 1], casting each to Slave. It keeps cameras that have
	 * video, are BMS_BIND_ONLINE, support recording and pass checkLoginType. If the user lookup
	 * fails, the list stays empty.
	 */
	private void InitCameraHandles()
	{ 
		CameraHandles.clear() ;
		UserInfo user = CLib.UserLookup(slave_handle) ;
		if( user == null || user.dev == null)
			return ;
		Slave camera ;
		for( int i = 0 ; i < user.dev.length ; i++ )
		{
			DevInfo dev = user.dev[i] ;
			if( dev == null )
				continue ;
			for( int j = 0 ; j < dev.num_slave ; j++ )
			{
				camera = (Slave) dev.objs[dev.idx_slave + j] ;
				if( camera.has_video() && camera.status == Obj.BMS_BIND_ONLINE && camera.has_video_record && checkLoginType(camera.handle) ) // 设备在线，支持录像功能, 并且设备要绑定的
				{
					if(  slave_handle != camera.handle )
					{
						CameraHandles.add(camera) ; // 添加可以切换的摄像头，不包含当前摄像头
					}
				}
			}
		} 
	}
	
	/**
	 * No other camera shows a toast, exactly one switches straight away, and several open a
	 * chooser. Each switch stops playback and audio under the old handle before slave_handle
	 * changes. initViews then reloads video_info for the new camera, and only after that is
	 * record_status checked.
	 */
	public void onClickVideoSwitch() {
		if( CameraHandles != null  )
		{
			if( CameraHandles.size() == 0 )
			{
				AlertToast.showAlertCenter(this, getString(R.string.video_switch_no_camera));
				return ;
			}
			else if( CameraHandles.size() == 1 )
			{
				CLib.ClVtapStop(slave_handle); // 停止当前视频
				
				if (audio_player != null ) {
					audio_player.stopPlaying();
					audio_player = null;
				}
				cameraView.setImageBitmap(null) ;
				// The handle must change before initViews, which reads slave_handle for the title,
				// the camera list and video_info.
				slave_handle = CameraHandles.get(0).handle ;
				initViews() ;
				
				if( video_info != null && video_info.record_status == 1 )
				{
					text_laoding.setText(getString(R.string.no_tf_card)) ;
					text_laoding.setVisibility(View.VISIBLE) ;
				}
				else
				{
					CLib.ClQueryVtapList(slave_handle,0) ; // 查询录像列表
				}
			}
			else if( CameraHandles.size() > 1 )
			{
				String item[] = new String[ CameraHandles.size() ] ;
				for( int i = 0 ; i < item.length ; i++ )
				{
					item[i] = CameraHandles.get(i).name ;
				}
				 new CustomDialog(this)
			 	.setTitle(getString(R.string.choose_video_switch))
			 	.setIcon(android.R.drawable.ic_dialog_info)
			 	.setCancelable(true).setItems(item, new CustomDialogInterface.OnClickListener() {
			 		
					@Override
			 		public void onClick(CustomDialogInterface dialog, int which,  CharSequence item) {
						CLib.ClVtapStop(slave_handle); // 停止当前视频
						if (audio_player != null ) {
							audio_player.stopPlaying();
							audio_player = null;
						}
						cameraView.setImageBitmap(null) ;
			 			// which indexes CameraHandles as it was when the dialog was built, since
			 			// item[] was filled in the same order.
			 			slave_handle = CameraHandles.get(which).handle ;
						initViews();
						
						if( video_info != null && video_info.record_status == 1 )
						{
							text_laoding.setText(getString(R.string.no_tf_card)) ;
							text_laoding.setVisibility(View.VISIBLE);
						}
						else
						{
							CLib.ClQueryVtapList(slave_handle,0) ; // 查询录像列表
						}
			 		}
			 	}).show();
			}
		}
	}
	
	public void SelectDate()
	{
		// Opens on today's date, whichever day is selected at the moment.
		new DatePickerDialog(this,dateListener,
				Calendar.getInstance().get(Calendar.YEAR),
				Calendar.getInstance().get(Calendar.MONTH), 
				Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).show();
	}
	
	 public DatePickerDialog.
	 OnDateSetListener dateListener=new DatePickerDialog.OnDateSetListener()
	 {
		 @Override
		 public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			 CLib.ClVtapStop(slave_handle);
			 vtap_info = null ;
			 seekbar_progress.setEnabled(false);
			 initTimePicker() ; // 先关闭所有的按钮
			 select_time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth ;
			 int select_utc_time = getUTCTime(select_time + " 00:00:00") ;
			 
			 // initTimePicker above still formatted the old TimeZero, so the label is overwritten
			 // with the chosen day.
			 text_time_picker_date.setText(select_time);
			 text_laoding.setText(getString(R.string.info_video_loading)) ;
			 text_laoding.setVisibility(View.VISIBLE) ;
			 initTime(select_utc_time)	;
			 CLib.ClQueryVtapList(slave_handle, select_utc_time) ;
		 }
	 };
	 
	 private void initTime(int time)
	 {
		 TimeZero = getTimeZero(time);
		 TimeTwentyFour = getTimeTwentyFour(time);
	 }
	 
	 /**
	  * Formats the instant as a local date and parses it back at 00:00:00, which gives the
	  * midnight that starts that day in the default time zone.
	  */
	 private int getTimeZero(int time) // 获取那天的零点时间
	 {
		 SimpleDateFormat s = new SimpleDateFormat("yyyy-M-d",Locale.getDefault()) ;
		 return getUTCTime(s.format(new Date(time * 1000L)) + " 00:00:00");
	 }
	 
	 /**
	  * DateFormat is lenient by default, so hour 24 rolls over to 00:00:00 of the next day. On a
	  * day without a clock change that is TimeZero + 86400.
	  */
	 private int getTimeTwentyFour(int time) // 获取那天的24点时间
	 {
		 SimpleDateFormat s = new SimpleDateFormat("yyyy-M-d",Locale.getDefault()) ;
		 return getUTCTime(s.format(new Date(time * 1000L)) + " 24:00:00");
	 }
	 
	 /**
	  * Returns the start of the even-hour window that holds start_time + duration. If start_time
	  * lies outside the current day, the day bounds are first moved to that day. The end is capped
	  * at 23:59:59. For example, a 1800-second recording starting at 13:20 ends at 13:50, hour 13
	  * is odd, and the result is TimeZero + 12*3600. A recording that runs past midnight gives
	  * hour 23 and then the 22:00 window.
	  */
	 private int getNearestTime( int start_time , int duration )
	 {
		int time = start_time + duration ;
 		if( start_time > TimeTwentyFour || start_time < TimeZero )
		 {
			 initTime(start_time) ;
		 }
 		
 		if( time > TimeTwentyFour )  // 不能超过当天的24点
 			time = TimeTwentyFour - 1 ;
 		
		int time_zero = TimeZero ;
		int hour = ( time - time_zero ) / ( 60 * 60 ) ;
		if( hour % 2 == 0 )
			hour = hour * (60 * 60) + time_zero ;
		else
			hour = (hour - 1) * (60 * 60) + time_zero ;
		return hour ;
	 }
	 
		
	/**
	 * Parses in the default time zone and returns epoch seconds. A string that doesn't parse
	 * yields 0.
	 */
	private int getUTCTime(String user_time) {
		int time = 0;
		Date d;
		try {
			d = sdf.parse(user_time);
			time = (int) (d.getTime() / 1000L);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return time;
	}
	 
	 /**
	  * Counts down from 23 and returns the first hour whose start is at or before time. For
	  * example, TimeZero + 5400 gives 1. Times before TimeZero give 0, and times past the day give
	  * 23.
	  */
	 private int getWhatTimeByTimeStamp( int time ) // 时间戳转换为当天时间,换算为 几点几时 ， 如 22 ,  
	 {
		 for( int i = 23 ; i >= 0 ; i-- )
		 {
			 if( time >= TimeZero + 60 * 60 * i )
			 {
				 return i ;
			 }
		 }
		 return 0 ;
	 }
	 
	 /**
	  * Only even hours match a button. Callers round down with i - i % 2, so any other value is
	  * ignored.
	  */
	 private void setTimePickerEnable( int hours)
	 {
		 switch (hours) {
		case 0:
			btn_time_picker_time0.setEnabled(true);
			break;
		case 2:
			btn_time_picker_time2.setEnabled(true);
			break;
		case 4:
			btn_time_picker_time4.setEnabled(true);
			break;
		case 6:
			btn_time_picker_time6.setEnabled(true);
			break;
		case 8:
			btn_time_picker_time8.setEnabled(true);
			break;
		case 10:
			btn_time_picker_time10.setEnabled(true);
			break;
		case 12:
			btn_time_picker_time12.setEnabled(true);
			break;
		case 14:
			btn_time_picker_time14.setEnabled(true);
			break;
		case 16:
			btn_time_picker_time16.setEnabled(true);
			break;
		case 18:
			btn_time_picker_time18.setEnabled(true);
			break;
		case 20:
			btn_time_picker_time20.setEnabled(true);
			break;
		case 22:
			btn_time_picker_time22.setEnabled(true);
			break;

		default:
			break;
		}
	 }
	 
	 /**
	  * Disables all twelve buttons, then re-enables every even-hour slot touched by a recording.
	  * For example, a recording covering 03:00–05:00 walks hours 3, 4 and 5, which enables the
	  * 2 and 4 buttons. The date label follows TimeZero, so initTime must run first.
	  */
	 private void initTimePicker()
	 {
		 SimpleDateFormat s = new SimpleDateFormat("yyyy-M-d",Locale.getDefault()) ;
		 text_time_picker_date.setText(s.format(new Date(TimeZero * 1000L))) ;
		 
		 btn_time_picker_time0.setEnabled(false);
		 btn_time_picker_time2.setEnabled(false);
		 btn_time_picker_time4.setEnabled(false);
		 btn_time_picker_time6.setEnabled(false);
		 btn_time_picker_time8.setEnabled(false);
		 btn_time_picker_time10.setEnabled(false);
		 btn_time_picker_time12.setEnabled(false);
		 btn_time_picker_time14.setEnabled(false);
		 btn_time_picker_time16.setEnabled(false);
		 btn_time_picker_time18.setEnabled(false);
		 btn_time_picker_time20.setEnabled(false);
		 btn_time_picker_time22.setEnabled(false);
		 
		 if( vtap_info == null ) 
			 return ;
		 
		 int start_hours , end_hours ;

		 for( VtapInfo info : vtap_info )
		 {
			 if( info == null )
				 continue ;
			 start_hours = getWhatTimeByTimeStamp(info.begin_time) ;
			 end_hours = getWhatTimeByTimeStamp(info.begin_time + info.duration);
			 for( int i = start_hours ; i <= end_hours ; i++ )
			 {
				 setTimePickerEnable(i - i % 2);
			 }
		 }
		 
	 }
	 
	 /**
	  * Copies of the recordings are made so that vtap_info stays unchanged. A recording starting
	  * inside or after the window is kept as is. One that starts earlier but reaches the window is
	  * clipped. For example, 1800 seconds starting 600 seconds before the window becomes a span at
	  * the window start lasting 1200 seconds.
	  */
	 private void initSeekBar( int start_time )
	 {
		 seek_bar_time_start = start_time ;
		 seek_bar_time_end = seek_bar_time_start + SEEK_BAR_TIME_AXIS - 1 ;
		 List<VtapInfo> seek_has_data = new ArrayList<VtapInfo>() ;
 		 
		 if ( vtap_info != null && vtap_info.length > 0 )
		 {
			 seek_has_data.clear() ;
			 
			 for(  int i =  0 ; i < vtap_info.length ; i++  )
			 {
				 VtapInfo info = vtap_info[i] ;
				 if( info == null )
					 continue ;
				 
				 if ( info.begin_time >= seek_bar_time_start ) {
					 VtapInfo date_info = new VtapInfo();
					 date_info.begin_time = info.begin_time ;
					 date_info.duration = info.duration;
					 seek_has_data.add(date_info);
				 } else if ( info.begin_time + info.duration >= seek_bar_time_start ) {
					 VtapInfo date_info = new VtapInfo();
					 date_info.begin_time = seek_bar_time_start;
					 date_info.duration = info.duration - ( seek_bar_time_start - info.begin_time );
					 seek_has_data.add(date_info);
				 }
 			 }
		 }
		 
		 drawSeekProgressBg( seek_has_data ) ;
	 }
	 
	 /**
	  * When playback passes the window's end, the window moves to the even-hour slot that holds
	  * time and the background is redrawn. Progress is 10 seconds per step, so start + 1234 gives
	  * 123.
	  */
	 private void setSeekProgress( int time ) // 设置进度
	 {
		 if( time > seek_bar_time_end )
		 {
			 initSeekBar( getNearestTime(time, 0) ) ; 
		 }
		 int progress = (time - seek_bar_time_start) / 10  ;
		 seekbar_progress.setProgress( progress) ;
	 }
	 
	 /**
	  * Must run after the seek bar has been laid out, because Bitmap.createBitmap rejects a zero
	  * width or height. Each recording is drawn from x = (begin - start) / (7200 / max) * (w /
	  * max). For example, with w 720 and max 720, a recording 3600 seconds into the window lasting
	  * 600 seconds spans x 360 to 420. Parts past the bitmap's edge are not drawn.
	  */
	 private void drawSeekProgressBg( List<VtapInfo> seek_has_data ) {
		 int h = seekbar_progress.getHeight( ) ; // 获取高度
		 int w = seekbar_progress.getWidth( ) ; // 获取宽度
		 Bitmap bitmap = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
		 Canvas canvas = new Canvas(bitmap) ;
		 int pad = MyUtils.dip2px( this, 2.0f ) ;
		 Paint paint = new Paint() ;
		 paint.setColor(Color.rgb(201, 201, 201));
		 
		 canvas.drawRect( 0 , h / 2 - pad , w , h / 2 + pad , paint ) ; // 画进度条背景
		 
		 if( seek_has_data != null )
		 {
			 paint.setColor(Color.rgb(81, 196, 212));
			 float each_scale_w = (float) w / (float) seekbar_progress.getMax() ;
			 
			 for( int i = 0 ; i < seek_has_data.size() ; i++ )
			 {
				 VtapInfo info = seek_has_data.get(i) ;
				 if( info == null )
					 continue ;
				 if( info.begin_time >= seek_bar_time_start )
				 {
					 float start_point = (float)(info.begin_time  - seek_bar_time_start) / (float)(SEEK_BAR_TIME_AXIS / seekbar_progress.getMax()) * each_scale_w ;
					 float end_point =   start_point + (float)info.duration  / (float)(SEEK_BAR_TIME_AXIS / seekbar_progress.getMax()) * each_scale_w;
					 canvas.drawRect( start_point , h / 2 - pad , end_point  , h / 2 + pad , paint ) ; // 画有录像的时间段
				 }
			 }
			 
			// The seek bar becomes usable only here, once a window has been drawn, even when that
			// window holds no recording.
			seekbar_progress.setEnabled(true);
			BitmapDrawable  bd = new BitmapDrawable( bitmap ) ;
			seekbar_progress.setProgressDrawable(bd) ;
		 } 
	 } 
	 /**
	  * Each of the twelve hour buttons sets the window to TimeZero plus its hour, starts playback
	  * at the window start and updates the labels. The buttons enabled by initTimePicker mark the
	  * windows that have recordings.
	  */
	 public void onClickTimePicker0() {
		 initSeekBar(TimeZero + 0) ;
		 CLib.ClVtapStart(slave_handle, seek_bar_time_start, 2) ;
		 setVtapTimeLabels(seek_bar_time_start) ;
	 }
	 public void onClickTimePicker2() {
		 initSeekBar(TimeZero + 60*60*2) ;
		 CLib.ClVtapStart(slave_handle, seek_bar_time_start, 2) ;
		 setVtapTimeLabels(seek_bar_time_start) ;
	 }
	 public void onClickTimePicker4() {
		 initSeekBar(TimeZero + 60*60*4) ;
		 CLib.ClVtapStart(slave_handle, seek_bar_time_start, 2) ;
		 setVtapTimeLabels(seek_bar_time_start) ;
	 }
	 public void onClickTimePicker6() {
		 initSeekBar(TimeZero + 60*60*6) ;
		 CLib.ClVtapStart(slave_handle, seek_bar_time_start, 2) ;
		 setVtapTimeLabels(seek_bar_time_start) ;
	 }
	 public void onClickTimePicker8() {
		 initSeekBar(TimeZero + 60*60*8) ;
		 CLib.ClVtapStart(slave_handle, seek_bar_time_start, 2) ;
		 setVtapTimeLabels(seek_bar_time_start) ;
	 }
	 public void onClickTimePicker10() {
		 initSeekBar(TimeZero + 60*60*10) ;
		 CLib.ClVtapStart(slave_handle, seek_bar_time_start, 2) ;
		 setVtapTimeLabels(seek_bar_time_start) ;
	 }
	 public void onClickTimePicker12() {
		 initSeekBar(TimeZero + 60*60*12) ;
		 CLib.ClVtapStart(slave_handle, seek_bar_time_start, 2) ;
		 setVtapTimeLabels(seek_bar_time_start) ;
	 }
	 public void onClickTimePicker14() {
		 initSeekBar(TimeZero + 60*60*14) ;
		 CLib.ClVtapStart(slave_handle, seek_bar_time_start, 2) ;
		 setVtapTimeLabels(seek_bar_time_start) ;
	 }
	 public void onClickTimePicker16() {
		 initSeekBar(TimeZero + 60*60*16) ;
		 CLib.ClVtapStart(slave_handle, seek_bar_time_start, 2) ;
		 setVtapTimeLabels(seek_bar_time_start) ;
	 }
	 public void onClickTimePicker18() {
		 initSeekBar(TimeZero + 60*60*18) ;
		 CLib.ClVtapStart(slave_handle, seek_bar_time_start, 2) ;
		 setVtapTimeLabels(seek_bar_time_start) ;
	 }
	 public void onClickTimePicker20() {
		 initSeekBar(TimeZero + 60*60*20) ;
		 CLib.ClVtapStart(slave_handle, seek_bar_time_start, 2) ;
		 setVtapTimeLabels(seek_bar_time_start) ;
	 }
	 @SuppressLint("DefaultLocale")
	 public void onClickTimePicker22() {
		 initSeekBar(TimeZero + 60*60*22) ;
		 CLib.ClVtapStart(slave_handle, seek_bar_time_start, 2) ;
		 setVtapTimeLabels(seek_bar_time_start) ;
	 }
	
	@SuppressLint("DefaultLocale")
	private void showVideo() {
		VtapPicture Picture = null;
		// A missing picture or empty picture data returns early and leaves play_time and the seek
		// bar unchanged.
		Picture = CLib.ClVtapGetPicture(slave_handle);
		if (Picture != null)
		{
			jpgdata = Picture.pic;
			if (jpgdata == null) {
				return;
			}

			play_time = Picture.pic_time;
			// Only frames that fall before the end of the selected day move the seek bar; later
			// frames still update the time label and the image.
			if (play_time < TimeTwentyFour)
			{
				if (!SeekTrackingTouch)
				{
					setSeekProgress( play_time ) ;
					if(text_laoding.getVisibility() == View.VISIBLE )
						text_laoding.setVisibility(View.GONE) ;
				}
			}
			
			text_video_time.setText( sdf.format(new Date(play_time * 1000L)) )  ;
			
			// The bitmap shown before is recycled once the new frame is decoded and shown, which
			// keeps at most one frame bitmap alive. If decoding fails, the view keeps the
			// previous bitmap.
			bitmap = BitmapFactory.decodeByteArray(jpgdata, 0, jpgdata.length);
			if( bitmap != null )
			{
				cameraView.setImageBitmap(bitmap);
				if( bitmap_backup != null && ! bitmap_backup.isRecycled() )
				{
					bitmap_backup.recycle();
					bitmap_backup = null ;
				}
				bitmap_backup = bitmap ;
			}
		}
	}
	
	/**
	 * Each picture event shows one frame. The first one also builds a runnable that reposts itself
	 * every 1000 ms and sends the event-0 message that triggers showStat. The null check keeps a
	 * single chain running, which onDestroy cancels.
	 */
	private void ve_get_picture() {
		showVideo() ;
		if( runnable == null )
		{
			runnable = new Runnable()
			{
				@Override
				public void run() {
					TimerHandler.postDelayed(runnable, 1000) ;
					Message msg = TimerHandler.obtainMessage();
					Bundle b = new Bundle() ;
					b.putInt("event", 0) ;
					b.putInt("obj_handle", 0) ;
					b.putInt("callback_handle", 0) ;
					msg.setData(b) ;
				 	TimerHandler.sendMessage(msg);
				}
			};
			TimerHandler.postDelayed(runnable, 1000) ;
		}
		
	}
	
	/**
	 * The first sound event creates and starts a player for slave_handle. Later events do nothing
	 * while one exists; onStop and camera switches clear it so the next event starts a fresh
	 * player.
	 */
	private void ve_get_sound() {
		if (audio_player == null) 
		{
			audio_player = AudioPlayer.getInstance();
			audio_player.startPlaying(slave_handle);
			return;
		}
	}

	private TextView startLabel;
	
	private TextView endLabel;

	/**
	 * Keeps one truncated decimal place. For example, 2345678 gives "2.3 Mbps", 56789 gives "56.7
	 * Kbps" and 999 gives "999 bps".
	 */
	@SuppressLint("DefaultLocale")
	private String formatBitrate(int bitrate) {
		if( bitrate >= 1000000 )
		{
			return String.format("%d.%d Mbps", bitrate / 1000000, (bitrate%1000000) / 100000 ) ;
		}
		else if( bitrate >= 1000 )
		{
			return String.format("%d.%d Kbps", bitrate / 1000, (bitrate % 1000) / 100 ) ;
		}
		else
		{
			return String.format("%d bps", bitrate) ;
		}
	}
	
	private void showStat() {
		VideoStat vs = CLib.ClVideoGetStat(slave_handle);
		if( vs != null )
		{
			// video_info is refreshed here as well, so the record_status and has_establish checks
			// see the stream's current state.
			video_info = CLib.ClVideoGetInfo(slave_handle,PlugTimer.getZone()) ;
			text_video_speed.setText( formatBitrate( vs.bitrate) ) ;
			text_video_fps.setText( vs.fps + " FPS" ) ;
			// A client count of zero or less is shown as 1.
			text_video_people.setText( "" + ( vs.client_count > 0 ? vs.client_count : 1 ) ) ;
			text_video_quality.setText( String.format("%dx%d", vs.width, vs.height) ) ;
			if( vs.is_tcp ){
				colorUtils.SetTextColor(text_video_speed, R.color.video_quality_tcp) ;
				colorUtils.SetTextColor(text_video_fps, R.color.video_quality_tcp) ;
				colorUtils.SetTextColor(text_video_people, R.color.video_quality_tcp) ;
				colorUtils.SetTextColor(text_video_quality, R.color.video_quality_tcp) ;
			}
		}
	}
	/**
	 * seekBar上方时间标注设置
	 * @param startTime 开始时间
	 */
	private void setVtapTimeLabels(int startTime) {
		Calendar c = Calendar.getInstance();
		long beginMilli = (long) startTime * 1000;
		c.setTimeInMillis(beginMilli);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		String strStart = String.format("%02d:%02d", hour, min);
		startLabel.setText(strStart);	
		// The end label is always the start plus the two-hour window, wrapping past midnight. For
		// example, 22:30 gives 00:30.
		hour = (hour + 2) % 24;
		String strEnd = String.format("%02d:%02d", hour, min);
		endLabel.setText(strEnd);
	}
 
	@Override
	protected void CallbackHandler(int event, int obj_handle ,int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		switch (event) {
		case 202: // 获取图像
			ve_get_picture();
			break;
		case 203: // 获取声音
			ve_get_sound();
			break;
		case 254: // 获取录像列表成功
			System.out.println("VE_VTAP_GET_LIST_OK") ;
			vtap_info = CLib.ClGetVtapListData(slave_handle) ;
			if ( vtap_info != null && vtap_info.length > 0 ) {
				// The window is chosen from the end of the last entry in the list. getNearestTime
				// may move TimeZero to that recording's day, so initTimePicker runs after it and
				// labels and enables the buttons for that same day.
				int start_time = getNearestTime( vtap_info[vtap_info.length - 1 ].begin_time , vtap_info[vtap_info.length - 1 ].duration  ) ;
				// vtap_info must already hold the new list here, because initSeekBar reads it to
				// paint the recorded spans.
				initSeekBar(start_time) ;
				CLib.ClVtapStart(slave_handle, seek_bar_time_start, 2) ;
				setVtapTimeLabels(seek_bar_time_start) ;
				initTimePicker() ;
				for( VtapInfo info : vtap_info )
				 {
					System.out.println( info.begin_time + ", " + sdf.format( new Date( info.begin_time * 1000L) ));
				 }
			} else {
				text_laoding.setText( getString(R.string.vedio_no_record) ) ;
				text_laoding.setVisibility(View.VISIBLE) ;
			}
			break;
		case 255: // 获取录像列表失败
			text_laoding.setText( getString(R.string.get_record_failed) ) ;
			text_laoding.setVisibility(View.VISIBLE) ;
			break;
		default:
			break;
		}

	}
 
}
