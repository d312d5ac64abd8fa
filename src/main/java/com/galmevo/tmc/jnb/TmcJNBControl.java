/*
 * Drives the control screen for one thermostat-style device identified by the integer `handle`
 * passed in the launching Intent. On resume and on library callbacks, `refreshDev` looks up the
 * device, casts its status object to `TmcJNBInfo`, and `refreshController` repaints the display,
 * the mode buttons and the enabled or tinted state of every control. Touches on the buttons go
 * through `onTouchListener` into `baseViewOnClickListerCallBack`, which plays a sound and calls a
 * `TmcJNBInfo.SetTmc*` command. `controlCounter` counts commands still awaiting a device reply:
 * while it is positive, routine refreshes are skipped, and at `MAX_HANDLING_MSG` a progress dialog
 * is shown. Temperatures are stored in half-degree units and divided by 2 for display.
 */
package com.galmevo.tmc.jnb;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.TmcJNBInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.DevUpgradeRunCheck;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.utils.wheel.NumericWheelAdapter;
import com.ixnezo.utils.wheel.WheelView;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.MoreMenuData;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;
import com.ixnezo.view.dialog.CustomProgressBarDialog;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;
import com.galmevo.airplug.SmartSocketEditInfoActivity;
import com.galmevo.airplug.SystemSettingsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

public class TmcJNBControl extends BaseActivity {
	
	/**
	 * Number of unanswered commands at which `controlClick` shows the blocking progress dialog.
	 */
	private static final int MAX_HANDLING_MSG = 8; 
	
	/**
	 * Passed to `SystemSettingsActivity` as "set_type" when the system settings menu item is
	 * chosen.
	 */
	private final static int SETTINGS_DEV_TYPE = 4;
	private final static int DEV_NAME_RID = R.string.dev_name_replaceto_tmc_jnb;
	private ImageView view_thermometer;
	/**
	 * Grey tint from `R.color.main_offline`, applied to controls that cannot be used in the
	 * current state.
	 */
	private int disable_color;
	
	/** 定时器的线程 */
	private Timer mTimer;
	
	/**
	 * Mode button highlighted by `setLEDLine1` for the current work status; `setImgEnable` also
	 * toggles it, because `img_state_comfort` is not in `pageViews`.
	 */
	private View currentModeView;
	private ImageButton view_oper_power;
	private ImageButton view_oper_mode;
	private ImageButton view_oper_set;
	private ImageButton view_oper_hold;
	private ImageButton view_oper_hoilday;
	/**
	 * The views ending in an underscore are the touch targets for temperature up and down; the
	 * plain image buttons only show the pressed tint and colour.
	 */
	private View view_oper_temperup_;
	private View view_oper_temperdown_;	
	private ImageButton view_oper_temperup;
	private ImageButton view_oper_temperdown;
	private ImageView img_led_enco;
	private ImageView img_led_comfort;
	private ImageView img_led_auto;
	private ImageView img_led_offrest;
	private ImageButton img_state_offrest;
	private ImageButton img_state_auto;
	private ImageButton img_state_enco;
	private ImageButton img_state_comfort;

	private TextView txt_room_temper;
	private TextView txt_v3_led_temper;
	private TextView txt_v3_led_temper_sign;
	private TextView txt_yl_scene;	 
	private LinearLayout llDisplayBoard;
	private CustomProgressBarDialog cpBarDialog;
	/**
	 * Latest device status, taken from `dev.com_udp_info.device_info`; it is also edited locally
	 * after a successful command so the screen updates before the device reports back.
	 */
	private TmcJNBInfo tmc_jnb_info;
	/**
	 * Device or user handle from the Intent extras; every `SetTmc*` command and every device
	 * lookup uses it.
	 */
	private int handle = 0;
	private DevInfo dev;
	private Bundle Extras;
	/**
	 * Controls enabled or disabled together by `setImgEnable`; it is built once in `addAllView`.
	 */
	private ArrayList<View> pageViews;
	
	/**
	 * Commands sent but not yet confirmed: `controlClick` raises it, `onclickEvent` lowers it, and
	 * `cleanClickControl` resets it to zero.
	 */
	private int controlCounter = 0;
	private SoundUtls soundUtls;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 优先加载声音
		soundUtls = new SoundUtls();
		soundUtls.initAirPlugSoundPool(getBaseContext());
		// 初始化声音与震动设置
		soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
		
		disable_color = getResources().getColor(R.color.main_offline);
		setContentView(R.layout.page_control_tmc);
		setTitleVisibility(true);
		setStatusErrFullScreenEnabled(true);
		
		// A generic device name is shown until `refreshData` in `initTitle` replaces it with the
		// device's own name.
		setTitle(getString(DEV_NAME_RID));
		Extras = this.getIntent().getExtras();
		// `handle` must be read before `initTitle`, which uses it for device lookups, and
		// `addAllView` needs the view fields to be assigned already.
		handle = Extras.getInt("handle", 0);
		initTitle();
		addAllView();
		setMod();
	}
	
	@Override
	protected void initSubView() {
		super.initSubView();
		txt_room_temper = (TextView) findViewById(R.id.tv_display_house_temp);
		llDisplayBoard = (LinearLayout) findViewById(R.id.rl_control_container1);
		findViewById(R.id.frame_led_mode4).setVisibility(View.VISIBLE);
		img_led_auto = (ImageView) findViewById(R.id.img_led_auto_bg);
		img_led_offrest = (ImageView) findViewById(R.id.img_led_cold_bg);
		img_led_comfort = (ImageView) findViewById(R.id.img_led_sweet_bg);
		img_led_enco = (ImageView) findViewById(R.id.img_led_hot_bg);
		
		img_state_auto = (ImageButton) findViewById(R.id.ib_control_bar_auto);
		img_state_offrest= (ImageButton) findViewById(R.id.ib_control_bar_cold);
		img_state_comfort = (ImageButton) findViewById(R.id.ib_control_bar_weet);
		img_state_enco = (ImageButton) findViewById(R.id.ib_control_bar_hot);
		
		img_state_auto.setImageResource(R.drawable.air_plug_board_model_auto);
		// The layout's cold, sweet and hot slots are reused for the defrost, comfort and economy
		// modes, so the field names follow the modes rather than the ids.
		img_state_offrest.setImageResource(R.drawable.mode_offset);
		img_state_comfort.setImageResource(R.drawable.mode_comfort);
		img_state_enco.setImageResource(R.drawable.mode_enco);
		
		txt_v3_led_temper = (TextView) findViewById(R.id.tv_disply_temp_num);
		txt_v3_led_temper_sign = (TextView) findViewById(R.id.tv_disply_temp_sign);
		txt_yl_scene = (TextView) findViewById(R.id.txt_yl_scene);
	
		view_oper_temperup = (ImageButton) findViewById(R.id.ib_temp_add);
		view_oper_temperdown = (ImageButton) findViewById(R.id.ib_temp_cut);		
		view_oper_temperup_ = findViewById(R.id.ib_temp_add_);
		view_oper_temperdown_ = findViewById(R.id.ib_temp_cut_);		
		view_oper_power =(ImageButton) findViewById(R.id.ib_air_plug_switch);
		view_oper_mode =(ImageButton) findViewById(R.id.ib_air_plug_model);
		view_oper_set =(ImageButton) findViewById(R.id.ib_air_plug_wind);
		view_oper_hold =(ImageButton) findViewById(R.id.ib_air_plug_swing);
		view_oper_hoilday = (ImageButton) findViewById(R.id.ib_air_plug_timer);
	    view_thermometer = (ImageView) findViewById(R.id.iv_temp_thermometer);
	    view_oper_set.setImageResource(R.drawable.oper_set);
	    view_oper_hold.setImageResource(R.drawable.oper_hold);
	    view_oper_hoilday.setImageResource(R.drawable.tmc_jnb_hoilday);
	    
		view_oper_power.setOnTouchListener(onTouchListener);
		view_oper_mode.setOnTouchListener(onTouchListener);
		view_oper_set.setOnTouchListener(onTouchListener);
		view_oper_hold.setOnTouchListener(onTouchListener);
		view_oper_hoilday.setOnTouchListener(onTouchListener);		
		view_oper_temperup_.setOnTouchListener(onTouchListener);
		view_oper_temperdown_.setOnTouchListener(onTouchListener);
		
		setSubViewOnClickListener(img_state_auto);
		setSubViewOnClickListener(img_state_offrest);
		setSubViewOnClickListener(img_state_enco);
		setSubViewOnClickListener(img_state_comfort);

		setErrStausClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * When an upgrade is ready and this serial number has not yet been recorded, opening the menu
	 * records it and rebuilds the menu, so the upgrade badge set in `initTitle` appears only until
	 * the menu is first opened.
	 */
	@Override
	public void onclickMoreListener(){
		DevInfo devInfo = MyUtils.getDevByHandle(handle, isPhoneUser);
		if (devInfo!=null && devInfo.isUpgradeRead()
				&& !DevUpgradeRunCheck.getInstance().findCheckedDev(devInfo.sn)) { // 有升级，再进去后错误更多菜单加载正确更多传单
			DevUpgradeRunCheck.getInstance().addCheckedDev(devInfo.sn);
			restoreMoreMenu();
		}
	}
	
	/**
	 * Builds the title-bar menu: "system settings" and "about" are always present, "reboot" only
	 * while the offline banner is hidden, and "upgrade" only when the device reports one ready.
	 */
	private void initTitle()
	{
		List<MoreMenuData> data = new ArrayList<MoreMenuData>();
		// `refreshData` runs first so that `dev` and the title are set before the menu decides
		// what to offer.
		refreshData();
		boolean devOperatable = true;
		if(view_dev_offline.getVisibility() == View.VISIBLE) {
			devOperatable = false;
		}
		MoreMenuData MenuData = new MoreMenuData(R.drawable.air_plug_menu_settin, getString(R.string.system_settings));
		data.add(MenuData);
		if(devOperatable) {
			MenuData = new MoreMenuData(R.drawable.more_menu_reboot, getString(R.string.dev_reroot));
			data.add(MenuData);
		}
		DevInfo devInfo = MyUtils.getDevByHandle(handle, isPhoneUser);
		if(devInfo!=null && devInfo.isUpgradeRead()) {
			MenuData = new MoreMenuData(R.drawable.more_menu_upgrade, getString(R.string.more_menu_upgrade));
			data.add(MenuData);
			if(!DevUpgradeRunCheck.getInstance().findCheckedDev(devInfo.sn)) {
				setMoreMenuDrawable(R.drawable.title_more_menu_upgrade);
			}
		}
		MenuData = new MoreMenuData(R.drawable.air_plug_menu_about, getString(R.string.sys_settings_about));
		data.add(MenuData);
		setMoreMenu(true, data, new CustomDialogInterface.OnClickListener() {
			
			@Override
			public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
				// The chosen entry is identified by its label text, so each comparison must use
				// the same string resource as the entry that was added.
				if(item.equals(getString(R.string.sys_settings_about))){
					//设备详情
					UIHelper.showEPlugDevAboutPage(TmcJNBControl.this, handle);
				}else if(item.equals(getString(R.string.system_settings))){
					//系统设置
					Intent it = new Intent(getApplicationContext(),SystemSettingsActivity.class);
					it.putExtra("handle",handle);
					it.putExtra("set_type",SETTINGS_DEV_TYPE);
					startActivity(it);
				}else if(item.equals(getString(R.string.dev_reroot))) {
					// `dev` is checked again at tap time because the device may have gone offline
					// after the menu was built.
					if(dev != null && dev.is_online) {
						showRebootDialog(dev);
					}else {
						AlertToast.showAlert(getApplicationContext(),getString(R.string.sys_dev_offline));
					}
				}else if(item.equals(getString(R.string.v3_list_back_title))){
				    showBindTip = true;
					finish();
				}else if (item.equals(getString(R.string.more_menu_upgrade))){
					if (dev!=null && dev.isUpgradeRead()) {
						dev.upInfo.download();
						finish();
					}
				}
			}
		});
	}
	
	public void showRebootDialog(DevInfo dev) {
		CustomSlidDialog.msgDevRebootDialog(this, dev.handle, MyUtils.formatSnShow(dev.sn)).show();
	}
	
	  
	/**
	 * Adds `brightness` to each of the R, G and B channels and leaves alpha unchanged; with -50, a
	 * pixel of (200,200,200) becomes (150,150,150), which gives the pressed look.
	 */
	public void changeLight(ImageView imageView, int brightness) 
	{  
	  ColorMatrix cMatrix = new ColorMatrix();  
	  cMatrix.set(new float[] { 1, 0, 0, 0, brightness,  
	                            0, 1, 0, 0, brightness,  
	                            0, 0, 1, 0, brightness,  
	                            0, 0, 0, 1, 0 });
	      
	  imageView.setColorFilter(new ColorMatrixColorFilter(cMatrix));
	}
	/**
	 * Darkens a button while the finger is down, then restores the `main_color` tint on release
	 * and runs the click logic. The underscore touch areas are mapped to their visible image
	 * buttons for tinting, but the original view is passed on, so the dispatcher matches on the
	 * underscore ids. Returning true consumes every event, so release is the only click trigger.
	 */
	public View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			View view_temp = v;
			if(v.getId() == R.id.ib_temp_add_){
				view_temp = view_oper_temperup;
			}else if(v.getId() == R.id.ib_temp_cut_){
				view_temp = view_oper_temperdown;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				//当手指按下的时候  
				changeLight((ImageView)view_temp, -50);
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			case MotionEvent.ACTION_UP:
				((ImageView)view_temp).setColorFilter(main_color);
				baseViewOnClickListerCallBack(v);
				break;
			}
			return true;
		}
	};
	
	/**
	 * Hides all four mode LED backgrounds so that `setLEDLine1` can show only the one for the
	 * current mode.
	 */
	private void invisbleLedbg() {
		img_led_auto.setVisibility(View.INVISIBLE);
		img_led_offrest.setVisibility(View.INVISIBLE);
		img_led_enco.setVisibility(View.INVISIBLE);
		img_led_comfort.setVisibility(View.INVISIBLE);	
	}

	private void clearLedModeImgFiler() {
		img_state_auto.clearColorFilter();
		img_state_offrest.clearColorFilter();
		img_state_enco.clearColorFilter();
		img_state_comfort.clearColorFilter();		
	}
	
	/**
	 * Chooses the English or Chinese mode-button artwork; for any other language the layout's
	 * default image is kept, tinted with `main_color`.
	 */
	public void setMod(){
		view_oper_mode.setColorFilter(main_color);
		if(language.equals("en")){
			view_oper_mode.setImageResource(R.drawable.air_plug_board_model_control_en_fbd);
		}else if(language.equals("zh")){
			view_oper_mode.setImageResource(R.drawable.air_plug_board_model_control_fbd);	
		}
		
	}
	/**
	 * The list is filled only the first time, so calling this again does not add duplicates;
	 * `onDestroy` sets it back to null.
	 */
	public void addAllView() {
		if (pageViews == null) {
			pageViews = new ArrayList<View>(16);
			pageViews.add(llDisplayBoard);
			pageViews.add(img_state_offrest);
			pageViews.add(img_state_auto);
			pageViews.add(img_state_enco);
			pageViews.add(img_led_comfort);
			pageViews.add(view_oper_mode);
			pageViews.add(view_oper_temperdown);
			pageViews.add(view_oper_temperup);
			pageViews.add(view_oper_set);
			pageViews.add(view_oper_hold);
			pageViews.add(view_oper_hoilday);
			pageViews.add(view_thermometer);
			pageViews.add(view_oper_temperdown_);
			pageViews.add(view_oper_temperup_);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// 更新声音与震动设置
		soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Passing false forces a full refresh even while commands are pending, so the screen
		// matches the device after returning to it.
		refreshDev(false);
		checkStatus(0, handle, dev);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Closes the progress dialog so that it does not stay attached to a paused activity.
		dismissProcessBarDialog();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (soundUtls != null) {
			soundUtls.release();
			soundUtls = null;
		}
		if (pageViews!=null) {
			pageViews.clear();
			pageViews = null;
		}
		
	}
	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		if (tmc_jnb_info != null) {
			int id = v.getId();
			// 播放声音
			if (id == R.id.ib_air_plug_switch) {
				if (tmc_jnb_info.work_status != TmcJNBInfo.JT_MODE_OFF) {
					soundUtls.playSound(2);
				} else {
					soundUtls.playSound(3);
				}
			} else if (!(tmc_jnb_info.work_status != TmcJNBInfo.JT_MODE_OFF && (
					id == R.id.ib_control_bar_auto 
					|| id == R.id.ib_control_bar_cold 
					|| id == R.id.ib_control_bar_weet
					|| id == R.id.ib_control_bar_hot
					|| id == R.id.ib_control_bar_wind
					)
			)) {
				soundUtls.playSound(1);
			}
			// 响应点击事件
			if(id == img_state_auto.getId())
				onClickLEDStateAuto(v);
			else if(id == img_state_offrest.getId())
				onClickLEDStateCold(v);
			else if(id == img_state_enco.getId())
				onClickLEDStateEcon(v);
			else if(id == img_state_comfort.getId())
				onClickLEDStateComfort(v);
			else if(id == R.id.ib_temp_add_)
				onClickTemperUp(v);
			else if(id == R.id.ib_temp_cut_)
				onClickTemperDown(v);
			else if(id == R.id.ib_air_plug_switch)
				onClickPower(v);
			else if(id == R.id.ib_air_plug_model)
				onClickMode(v);
			else if(id == R.id.ib_air_plug_wind)
				onClickSet(v);
			else if(id == R.id.ib_air_plug_swing)
				onClickHoldTime(v);
			else if(id == R.id.ib_air_plug_timer)
				onClickHoliday(v);
		}
	}

	/**
	 * Offline or unknown status: disables every control, including holiday, and redraws the mode
	 * LEDs and the operation buttons in the grey disabled tint.
	 */
	private void enterDevOfflineStat() {
		setImgEnable(false);
		view_oper_hoilday.setEnabled(false);
		setLEDLine1(disable_color);
		setOperImgFilter(false, disable_color);
	}

	/**
	 * A phone user's handle names the device directly; otherwise the handle names a user account,
	 * and its master device is controlled. If no user is found, `dev` keeps its previous value.
	 */
	private void refreshData() {
		if(isPhoneUser) {
			dev = CLib.DevLookup(handle);
		}else {
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
			if (user!=null) {
				dev = user.getMasterDeviceInfo();
			}
		}
		if(dev != null) {
			setTitle(dev.getShowNickorName() + "-" + getString(R.string.v3_tab_control));
		}
	}

	/**
	 * A routine refresh (`isNormalRefresh` true) is skipped while `controlCounter` is positive, so
	 * a status report sent before the device processed a command cannot overwrite the locally
	 * updated state. If `com_udp_info` is null, the previous `tmc_jnb_info` is kept.
	 */
	private void refreshDev(boolean isNormalRefresh) {
		if(!isNormalRefresh || controlCounter <= 0) {
			refreshData();
			if(dev != null && dev.com_udp_info != null) {
				tmc_jnb_info = (TmcJNBInfo)dev.com_udp_info.device_info;
			}
			if(dev != null && dev.is_online && tmc_jnb_info != null) {
				view_oper_hoilday.setEnabled(true);
				refreshController();
			} else {
				enterDevOfflineStat();
			}
		}
	}

	/**
	 * Text is written first by `setAttribute`; when the device is off, `setViewsStandby` then
	 * replaces the temperature text with the power-down label.
	 */
	private void refreshController() {
		//(0x00)关闭  
		//(0x01)除霜模式  
		//(0x02)舒适模式  
		//(0x03)经济模式  
		//(0x04)自动模式   
		//(0x05)假日模式  
		setAttribute();
		if(tmc_jnb_info.work_status != TmcJNBInfo.JT_MODE_OFF) {
			view_oper_power.setSelected(true);
			// Everything is enabled first; `setViewAccordingToMode` then disables the buttons that
			// the current mode does not allow, so these two calls must stay in this order.
			setImgEnable(true);
			
			setLEDLine1(main_color);
			
			setViewAccordingToMode();
			setOperImgFilter(true,main_color);
			
		} else {
			setLEDLine1(disable_color);
			view_oper_power.setSelected(false);
			
			setViewsStandby();
			
			setImgEnable(false);
			clearOperImgFilter();
			setOperImgFilter(true, disable_color);
		}
	}
	/**
	 * Only auto mode lets the user change the setpoint, and only within 10..60 half-degrees (5.0
	 * to 30.0 shown). For example, at 60 the up button is disabled and at 10 the down button is.
	 * Defrost and auto also disable the hold button, and every mode except auto falls through to
	 * disable both temperature buttons.
	 */
	private void setViewAccordingToMode(){
		if (tmc_jnb_info == null || tmc_jnb_info.work_status == TmcJNBInfo.JT_MODE_OFF) {
			return;
		}
		switch (tmc_jnb_info.work_status) {
		case TmcJNBInfo.JT_MODE_DEFORST://eForst                            = 1,    ///< (0x01)除霜模式
			view_oper_hold.setEnabled(false);
			break;
		case TmcJNBInfo.JT_MODE_HOLD_COMFORTABLE://eComfort                          = 2,    ///< (0x02)舒适模式
			break;
		case TmcJNBInfo.JT_MODE_HOLD_ECONOMY://eEconomic                         = 3,    ///< (0x03)经济模式
			break;
		case TmcJNBInfo.JT_MODE_AUTO://eAuto                             = 4,    ///< (0x04)自动模式 
			view_oper_hold.setEnabled(false);
			if(tmc_jnb_info.temp_temperature >= 60){
				view_oper_temperup_.setEnabled(false);
				view_oper_temperup.setEnabled(false);
			}
			if(tmc_jnb_info.temp_temperature <= 10){
				view_oper_temperdown_.setEnabled(false);
				view_oper_temperdown.setEnabled(false);
			}
			return;
		case TmcJNBInfo.JT_MODE_HOLIDAY://eHoliday                          = 5,    ///< (0x05)假日模式
			break;
		default:
			break;
		}
		view_oper_temperup_.setEnabled(false);
		view_oper_temperdown_.setEnabled(false);
		view_oper_temperup.setEnabled(false);
		view_oper_temperdown.setEnabled(false);
	}
	/**
	 * The power button gets its own off colour when the device is off. The temperature buttons and
	 * thermometer use the main colour only in auto mode, with the same 10/60 limits as
	 * `setViewAccordingToMode`. The hold button is coloured only in comfort or economy mode, which
	 * are the only modes where `onClickHoldTime` sends anything.
	 */
	private void setOperImgFilter(boolean is_online,int color) {
		if(tmc_jnb_info != null && tmc_jnb_info.work_status == TmcJNBInfo.JT_MODE_OFF) {
			view_oper_power.setColorFilter(getResources().getColor(R.color.main_power_off));
		} else {
			view_oper_power.setColorFilter(color);
		}
		if(tmc_jnb_info != null && tmc_jnb_info.work_status == TmcJNBInfo.JT_MODE_AUTO) {
			if(tmc_jnb_info.temp_temperature >= 60){
				view_oper_temperup.setColorFilter(disable_color);
			}else{
				view_oper_temperup.setColorFilter(main_color);			
			}
			if(tmc_jnb_info.temp_temperature <= 10){
				view_oper_temperdown.setColorFilter(disable_color);
			}else{
				view_oper_temperdown.setColorFilter(main_color);
			}
			view_thermometer.setColorFilter(main_color);
		} else {
			view_oper_temperup.setColorFilter(disable_color);
			view_oper_temperdown.setColorFilter(disable_color);
			view_thermometer.setColorFilter(disable_color);
			
		}
		view_oper_mode.setColorFilter(color);
		view_oper_set.setColorFilter(color);
		if(tmc_jnb_info != null && ((tmc_jnb_info.work_status == TmcJNBInfo.JT_MODE_HOLD_COMFORTABLE || tmc_jnb_info.work_status == TmcJNBInfo.JT_MODE_HOLD_ECONOMY))) {
			view_oper_hold.setColorFilter(color);
		} else {
			view_oper_hold.setColorFilter(disable_color);
		}
		view_oper_hoilday.setColorFilter(color);
	}

	private void clearOperImgFilter() {
		view_oper_temperup.clearColorFilter();
		view_oper_temperdown.clearColorFilter();
		view_oper_power.clearColorFilter();
		view_oper_mode.clearColorFilter();
		view_oper_set.clearColorFilter();
		view_oper_hold.clearColorFilter();
	    // The holiday button is tinted with `main_color` instead of being cleared.
	    view_oper_hoilday.setColorFilter(main_color);
		view_thermometer.clearColorFilter();
	}
	/**
	 * Applies the same enabled state to every view in `pageViews` and to the current mode button.
	 */
	private void setImgEnable(boolean status){
		int loop = pageViews.size();
		for (int i = 0; i < loop; i++) {
			pageViews.get(i).setEnabled(status);
		}
		if (currentModeView != null) {
			currentModeView.setEnabled(status);
		}
	}
	
	private void setLEDLine1(int color) {
//(0x00)关闭  
//(0x01)除霜模式  
//(0x02)舒适模式  
//(0x03)经济模式  
//(0x04)自动模式   
//(0x05)假日模式  
		if(tmc_jnb_info != null) {
			// Re-enables and deselects the previously highlighted mode button before a new one is
			// chosen, so at most one mode button stays selected.
			if (currentModeView != null) {
				currentModeView.setEnabled(true);
				currentModeView.setSelected(false);
			}
			clearLedModeImgFiler();
			invisbleLedbg();
			switch (tmc_jnb_info.work_status) {
			case TmcJNBInfo.JT_MODE_DEFORST://eForst                            = 1,    ///< (0x01)除霜模式
				img_state_offrest.setSelected(true);
				img_state_offrest.setColorFilter(color);
				img_led_offrest.setVisibility(View.VISIBLE);
				currentModeView=img_state_offrest;
				break;
			case TmcJNBInfo.JT_MODE_HOLD_COMFORTABLE://eComfort                          = 2,    ///< (0x02)舒适模式
				img_state_comfort.setSelected(true);
				img_state_comfort.setColorFilter(color);
				img_led_comfort.setVisibility(View.VISIBLE);
				currentModeView=img_state_comfort;
				break;
			case TmcJNBInfo.JT_MODE_HOLD_ECONOMY://eEconomic                         = 3,    ///< (0x03)经济模式
				img_state_enco.setSelected(true);
				img_state_enco.setColorFilter(color);
				img_led_enco.setVisibility(View.VISIBLE);
				currentModeView=img_state_enco;
				break;
			case TmcJNBInfo.JT_MODE_AUTO://eAuto                             = 4,    ///< (0x04)自动模式 
				img_state_auto.setSelected(true);
				img_state_auto.setColorFilter(color);
				img_led_auto.setVisibility(View.VISIBLE);
				currentModeView=img_state_auto;
				break;
			// Holiday and unknown statuses light no mode button and no LED background.
			case TmcJNBInfo.JT_MODE_HOLIDAY://eHoliday                          = 5,    ///< (0x05)假日模式
			default:
				if (currentModeView != null) {
					currentModeView.setSelected(false);
				}
				break;
			}
		}
	}

	/**
	 * Chooses which setpoint to show. Comfort and economy show their own preset only while their
	 * hold time is above zero. Holiday shows the vacation temperature, and every other case shows
	 * `temp_temperature`. For example, comfort with `comfort_hold_time` 3 and `comfort_temperaute`
	 * 45 shows "22.5" and appends " 3" plus the plural unit to the mode text, while a hold time of
	 * 1 uses the singular unit.
	 */
	private void setAttribute() {
		if(tmc_jnb_info != null) {
			String hold_time = "";
			if(tmc_jnb_info.work_status == TmcJNBInfo.JT_MODE_HOLD_COMFORTABLE && tmc_jnb_info.comfort_hold_time > 0) {
				if(tmc_jnb_info.comfort_hold_time == 1) {
					hold_time = " " + tmc_jnb_info.comfort_hold_time + getString(R.string.appli_timer_unit);
				} else {
					hold_time = " " + tmc_jnb_info.comfort_hold_time + getString(R.string.appli_timer_units);
				}
				txt_v3_led_temper.setText(tmc_jnb_info.comfort_temperaute/2.0f+"");				
			}else if(tmc_jnb_info.work_status == TmcJNBInfo.JT_MODE_HOLD_ECONOMY && tmc_jnb_info.economic_hold_time > 0) {
				if(tmc_jnb_info.economic_hold_time == 1) {
					hold_time = " " + tmc_jnb_info.economic_hold_time + getString(R.string.appli_timer_unit);
				} else {
					hold_time = " " + tmc_jnb_info.economic_hold_time + getString(R.string.appli_timer_units);
				}				
				txt_v3_led_temper.setText(tmc_jnb_info.economic_temperature/2.0f+"");
			}else if(tmc_jnb_info.work_status == TmcJNBInfo.JT_MODE_HOLIDAY){
				txt_v3_led_temper.setText(tmc_jnb_info.vacation_temperature/2.0f+"");	
			} else {
				txt_v3_led_temper.setText(tmc_jnb_info.temp_temperature/2.0f+"");
			}
			
			if(tmc_jnb_info.work_status == TmcJNBInfo.JT_MODE_HOLIDAY){
				String reman_days = "";
				// The remaining-days suffix is added only when the count is above zero, with
				// separate singular and plural wording for one day and for several.
				if(tmc_jnb_info.vacation_remain_days > 0) {
					if(tmc_jnb_info.vacation_remain_days == 1) {
						reman_days = getString(R.string.tmc_jnb_holiday_remain_day) + tmc_jnb_info.vacation_remain_days + getString(R.string.tmc_jnb_holiday_day);
					} else {
						reman_days = getString(R.string.tmc_jnb_holiday_remain_day) + tmc_jnb_info.vacation_remain_days + getString(R.string.tmc_jnb_holiday_days);
					}
				}
				txt_yl_scene.setText(getModeDesp(tmc_jnb_info.work_status) + " " + reman_days);
			}else{
				txt_yl_scene.setText(getModeDesp(tmc_jnb_info.work_status) + hold_time);
			}
			txt_v3_led_temper_sign.setText("\u2103");
			txt_v3_led_temper_sign.setVisibility(View.VISIBLE);
			// The room reading uses the same half-degree scale: an `env_temperature` of 41 is
			// shown as 20.5 followed by the degree Celsius sign.
			txt_room_temper.setText(tmc_jnb_info.env_temperature/2.0f + "\u2103");
		}
	}

	/**
	 * Returns an empty string for off and for any unrecognised status, so the scene text is then
	 * only the hold-time suffix.
	 */
	private String getModeDesp(int mode) {
		String desp = "";
		switch (mode) {
		case TmcJNBInfo.JT_MODE_DEFORST:
			desp = getString(R.string.tmc_jnb_mode_deforst);
			break;
		case TmcJNBInfo.JT_MODE_HOLD_COMFORTABLE:
			desp = getString(R.string.tmc_jnb_mode_comfort);			
			break;
		case TmcJNBInfo.JT_MODE_HOLD_ECONOMY:
			desp = getString(R.string.tmc_jnb_mode_economy);
			break;
		case TmcJNBInfo.JT_MODE_AUTO:
			desp = getString(R.string.tmc_jnb_mode_auto);
			break;
		case TmcJNBInfo.JT_MODE_HOLIDAY:
			desp = getString(R.string.tmc_jnb_mode_holiday);			
			break;
		case TmcJNBInfo.JT_MODE_OFF:
		default:
			break;
		}
		return desp;
	}

	public void setViewsStandby() {
		txt_v3_led_temper.setText(getString(R.string.v3_board_power_down));
		txt_v3_led_temper_sign.setVisibility(View.GONE);
	}
	public void onClickLEDStateAuto(View v) {
		if(tmc_jnb_info != null && tmc_jnb_info.work_status != TmcJNBInfo.JT_MODE_OFF) {
			setMode(TmcJNBInfo.JT_MODE_AUTO);
		}
	}
	/**
	 * Despite the name, this selects defrost mode, which is shown on the layout's "cold" slot; it
	 * is ignored while the device is off.
	 */
	public void onClickLEDStateCold(View v) {
		if(tmc_jnb_info != null && tmc_jnb_info.work_status != TmcJNBInfo.JT_MODE_OFF) {
			setMode(TmcJNBInfo.JT_MODE_DEFORST);
		}
	}
	/**
	 * Economy is refused while the device is off or defrosting. If the stored economy preset is
	 * outside 10..60 half-degrees, the settings screen opens so that a valid value can be set
	 * before switching.
	 */
	public void onClickLEDStateEcon(View v) {
		if(tmc_jnb_info != null && tmc_jnb_info.work_status != TmcJNBInfo.JT_MODE_OFF && tmc_jnb_info.work_status != TmcJNBInfo.JT_MODE_DEFORST) {
			if(tmc_jnb_info.economic_temperature >= 10 && tmc_jnb_info.economic_temperature <= 60) {
				setMode(TmcJNBInfo.JT_MODE_HOLD_ECONOMY);
			} else {
				onClickSet(null);
			}
		}
	}
	public void onClickLEDStateComfort(View v) {
		if(tmc_jnb_info != null && tmc_jnb_info.work_status != TmcJNBInfo.JT_MODE_OFF && tmc_jnb_info.work_status != TmcJNBInfo.JT_MODE_DEFORST) {
			if(tmc_jnb_info.comfort_temperaute >= 10 && tmc_jnb_info.comfort_temperaute <= 60) {
				setMode(TmcJNBInfo.JT_MODE_HOLD_COMFORTABLE);
			} else {
				onClickSet(null);
			}
		}
	}


	/**
	 * Raises the setpoint by one half-degree and clamps it to 10..60; for example, 59 becomes 60,
	 * 60 is sent again as 60, and 9 becomes 10. The value is written locally and the screen
	 * redrawn only after the command returns 0.
	 */
	public void onClickTemperUp(View v) {


		if(tmc_jnb_info != null && tmc_jnb_info.work_status != TmcJNBInfo.JT_MODE_OFF) {
			int temp=tmc_jnb_info.temp_temperature;
			if(temp<60)
				temp++;
			if(temp<10)temp=10;
			int ret = TmcJNBInfo.SetTmcTemp(handle, temp);
			if(ret != 0) {
				CLib.showRSErro(getBaseContext(), ret);
			}
			if(ret == 0) {
				controlClick();
				tmc_jnb_info.temp_temperature = temp;
				refreshController();
			}
			
			
		} else {
			CLib.showRSErro(getBaseContext(), dev.last_err);
		}
	}
	public void onClickTemperDown(View v) {
		if(tmc_jnb_info != null && tmc_jnb_info.work_status != TmcJNBInfo.JT_MODE_OFF) {
			int temp=tmc_jnb_info.temp_temperature;
			// Lowers the setpoint by one half-degree only while it is above 10, so 10 is sent
			// unchanged.
			if(temp>10)
				temp--;
			int ret = TmcJNBInfo.SetTmcTemp(handle, temp);
			if(ret != 0) {
				CLib.showRSErro(getBaseContext(), ret);
			}
			if(ret == 0) {
				controlClick();
				tmc_jnb_info.temp_temperature = temp;
				refreshController();
			}
		} else {
			CLib.showRSErro(getBaseContext(), dev.last_err);
		}
	}

	/**
	 * Sends the opposite of the current on/off state but does not change `work_status` locally;
	 * the new state comes from the next device refresh. The progress dialog appears as soon as
	 * more than one command is pending.
	 */
	public void onClickPower(View v){
		if(tmc_jnb_info != null) {
			boolean set_is_on;
			if(tmc_jnb_info.work_status != TmcJNBInfo.JT_MODE_OFF) {
				set_is_on = false;
			} else {
				set_is_on = true;
			}
			int ret = TmcJNBInfo.SetTmcOnoff(handle, set_is_on);
			if(ret != 0) {
				CLib.showRSErro(getBaseContext(), ret);
			}
			if(ret == 0) {
				controlClick();
				if(controlCounter > 1) {
					showProcessBarDialog();
				}
			}
			
		} else {
			CLib.showRSErro(getBaseContext(), dev.last_err);
		}
	}

	/**
	 * Cycles through modes in the order defrost, comfort, economy, auto and back to defrost;
	 * holiday or any other status jumps to auto. Moving into comfort or economy requires a preset
	 * within 10..60, otherwise the settings screen opens and no command is sent.
	 */
	public void onClickMode(View v) {		
		if(tmc_jnb_info != null && tmc_jnb_info.work_status != TmcJNBInfo.JT_MODE_OFF) {
				int work_mode;
//(0x00)关闭  
//(0x01)除霜模式  
//(0x02)舒适模式  
//(0x03)经济模式  
//(0x04)自动模式   
//(0x05)假日模式  
				work_mode=tmc_jnb_info.work_status;
				switch (work_mode) {
				case TmcJNBInfo.JT_MODE_DEFORST:
					if(tmc_jnb_info.comfort_temperaute >= 10 && tmc_jnb_info.comfort_temperaute <= 60) {
						work_mode =TmcJNBInfo.JT_MODE_HOLD_COMFORTABLE;
					} else {
						onClickSet(null);
						return;
					}
					break;
				case TmcJNBInfo.JT_MODE_HOLD_COMFORTABLE:
					if(tmc_jnb_info.economic_temperature >= 10 && tmc_jnb_info.economic_temperature <= 60) {
						work_mode =TmcJNBInfo.JT_MODE_HOLD_ECONOMY;
					} else {
						onClickSet(null);
						return;
					}					
					break;
				case TmcJNBInfo.JT_MODE_HOLD_ECONOMY:
					work_mode=TmcJNBInfo.JT_MODE_AUTO;
					break;
				case TmcJNBInfo.JT_MODE_AUTO:
					work_mode=TmcJNBInfo.JT_MODE_DEFORST;
					break;
				case TmcJNBInfo.JT_MODE_HOLIDAY://eHoliday                          = 5,    ///< (0x05)假日模式
				default:
					work_mode=TmcJNBInfo.JT_MODE_AUTO;
					break;
				}
				setMode(work_mode);
		}
	}
	
	/**
	 * Callers must have checked that `tmc_jnb_info` is not null. On success the mode is applied
	 * locally and the screen redrawn at once, and the pending counter is raised until the device
	 * confirms.
	 */
	private void setMode(int work_mode) {
		int ret = TmcJNBInfo.SetTmcMode(handle, work_mode);
		if(ret != 0) {
			CLib.showRSErro(getBaseContext(), ret);
		}
		if(ret == 0) {
			tmc_jnb_info.work_status = work_mode;
			controlClick();
			refreshController();
		}
	}

	/**
	 * The view argument is not used, so validation code calls this with null to open the settings
	 * screen for the same handle.
	 */
	public void onClickSet(View v) {
		Intent intent = new Intent(TmcJNBControl.this, TmcJNBSettings.class);
		Bundle bundle = new Bundle();
		bundle.putInt("handle", handle);
		intent.putExtras(bundle);
		TmcJNBControl.this.startActivity(intent);
	}
	/**
	 * Adds one hour to the hold time of the current comfort or economy mode and wraps after 24: a
	 * hold of 24 becomes 25 and is reset to 1. In other modes nothing is sent and `ret` stays 0,
	 * so no error is shown.
	 */
	public void onClickHoldTime(View v) {
		if(tmc_jnb_info != null) {
			int ret = 0;
			if(tmc_jnb_info.work_status == TmcJNBInfo.JT_MODE_HOLD_COMFORTABLE) {
				int hours = tmc_jnb_info.comfort_hold_time + 1;
				if(hours > 24) {
					hours = 1;
				}
				ret = TmcJNBInfo.SetTmcHoldTime(handle, 2, hours);
				if(ret == 0) {
					controlClick();
					tmc_jnb_info.comfort_hold_time = hours;
					refreshController();
				}
			} else if(tmc_jnb_info.work_status == TmcJNBInfo.JT_MODE_HOLD_ECONOMY) {
				int hours = tmc_jnb_info.economic_hold_time + 1;
				if(hours > 24) {
					hours = 1;
				}
				ret = TmcJNBInfo.SetTmcHoldTime(handle, 3, hours);
				if(ret == 0) {
					controlClick();
					tmc_jnb_info.economic_hold_time = hours;
					refreshController();
				}
			}
			if(ret != 0) {
				CLib.showRSErro(getBaseContext(), ret);
			}
		}
	}
	public void onClickHoliday(View v) {
		if(tmc_jnb_info != null) {
			// While in holiday mode, turning the device on ends holiday, and the screen shows auto
			// until the device reports its real state. In any other state a dialog asks for the
			// number of days and the temperature.
			if(tmc_jnb_info.work_status == TmcJNBInfo.JT_MODE_HOLIDAY) {
				int ret = TmcJNBInfo.SetTmcOnoff(handle, true);
				if(ret == 0) {
					controlClick();
					// 退出假日模式后显示为自动模式
					tmc_jnb_info.work_status = TmcJNBInfo.JT_MODE_AUTO;
						refreshController();
				}
			}else{
				showHoildayDialog();
			}
		}
	}
	/**
	 * Reuses the hour/minute time-picker layout: the description wheel is hidden, the hour wheel
	 * picks days from 1 to 99, and the minute wheel picks a temperature from 10 to 60
	 * half-degrees.
	 */
	private void showHoildayDialog() {

		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.plug_time_layout, null);
		final WheelView temper;
		final WheelView wheel_time;
		
		WheelView desp = ((WheelView)view.findViewById(R.id.desp));
		desp.setVisibility(View.GONE);
		
		wheel_time = ((WheelView)view.findViewById(R.id.hour));
		
		wheel_time.setAdapter(new NumericWheelAdapter(this, 1, 99, 32));
		// The day label is set and then cleared by `setLabel("")` two lines below, so the wheel
		// ends up without a label.
		wheel_time.setLabel(getString(R.string.tmc_jnb_holiday_day));
		wheel_time.SetTimerWheel(-1);
		wheel_time.setLabel("");
		wheel_time.setCyclic(false);

		temper = ((WheelView)view.findViewById(R.id.mins));
	
		temper.setAdapter(new NumericWheelAdapter(this, 10, 60, 30));
		temper.setLabel("");
		temper.SetTimerWheel(-1);
		temper.setCyclic(false);
		
		addChangingListener(wheel_time, getString(R.string.appli_timer_unit));
		
		new CustomDialog(this).setTitle(getString(R.string.tmc_jnb_holiday_set)).setView(view)
		.setPositiveButton(getString(R.string.common_ok), new CustomDialogInterface.OnClickListener() {
			@Override
			public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
				// Wheel positions count from zero, so the adapters' lower bounds are added back:
				// day index 0 is sent as 1 day, and temperature index 5 is sent as 15, shown as
				// 7.5 degrees.
				int temp = temper.getCurrentItems() + 10;
				int ret = TmcJNBInfo.SetTmcHolidaydays(handle, wheel_time.getCurrentItems() + 1, temp);
				if(ret == 0) {
					controlClick();
				}					
				dialog.dismiss();
			}
		}).setNegativeButton(getString(R.string.common_cancle), null).show();
	}

	/**
	 * Has an empty body, so the call in `showHoildayDialog` has no effect.
	 */
	private void addChangingListener(WheelView wheel, String label) { 
	}
	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		Log.Activity.d("------handle："+handle+"--event-obj_handle："+obj_handle +"-->controller event: "+event);
		switch (event) {
		case 1:
		case 2:
		case 3:
		case 11:
			refreshData();
			checkStatus(event,obj_handle,dev);
			if(handle == obj_handle) {
				cleanClickControl();
			}
			break;
		case 4:
			System.out.println("-------刷新----");
			refreshDev(true);
			checkStatus(event, obj_handle, dev);
			break;
		case 30:
			setAttribute();
			break;
		case 1261:
			// 设备型号错误
			Intent intentToEditInfo = new Intent(this, SmartSocketEditInfoActivity.class);
			intentToEditInfo.putExtra("dev_handle", obj_handle);
			intentToEditInfo.putExtra("isFromControlerBar", true);
			startActivity(intentToEditInfo);
			AlertToast.showAlertCenter(getBaseContext(),getString(R.string.v3_board_unmatch));
			break;
		case 1297:
			onclickEvent();
			break;
		case 1298:
			onclickEvent();
			AlertToast.showAlertCenter(getBaseContext(),getString(R.string.v3_board_control_unsuccessfully));
			break;		
		}
			
	}
	
	/**
	 * The dialog is created once and reused. Back can cancel it, but touching outside cannot.
	 */
	private void showProcessBarDialog() {
		if(cpBarDialog == null ) {
			cpBarDialog = new CustomProgressBarDialog(this);
			cpBarDialog.setCancelable(true);
			cpBarDialog.setCanceledOnTouchOutside(false);
		}
		if (!cpBarDialog.isShowing()) {
			cpBarDialog.show();
		}
	}
	private void dismissProcessBarDialog() {
		if(cpBarDialog != null && cpBarDialog.isShowing()) {
			cpBarDialog.dismiss();
		}
	}
	
	private void cleanClickControl() {
		controlCounter = 0;
		dismissProcessBarDialog();
	}
	/**
	 * Never lets the counter stay below zero, because more replies may arrive than commands were
	 * counted, for example after `cleanClickControl` has already reset it.
	 */
	private void onclickEvent() {
		controlCounter--;
		if(controlCounter <= 0) {
			dismissProcessBarDialog();
			controlCounter = 0;
		}
	}

	/**
	 * Called only after a command returns 0; once eight are pending, the dialog blocks further
	 * taps until replies bring the count down.
	 */
	private void controlClick() {
		controlCounter++;
		if(controlCounter >= MAX_HANDLING_MSG) {
			showProcessBarDialog();
		}
	}
	
	/**
	 * 温度修改任务线程
	 *
	 */
	public class TempChangeThread {
		
		private Runnable taskRunnable;
		private Thread taskThread;
		private boolean running = false;
		private AtomicInteger atomicInteger = new AtomicInteger(); 
		
		/**
		 * Runs on the worker thread. It decrements the shared count about once per millisecond
		 * until it reaches zero or below, then runs the current task under the object lock and
		 * clears `running`. For example, `setRemain(5)` runs the task after about five passes, and
		 * calling `setRemain` again meanwhile restarts the countdown from the new value.
		 */
		private Runnable rootRunnable = new Runnable() {			
			@Override
			public void run() {
				int t;
				do{
					t = atomicInteger.decrementAndGet();
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}while(t > 0);
				synchronized (TempChangeThread.this) {
					if(taskRunnable != null){
						taskRunnable.run();
					}
					running = false;
				}
			}
		};
		
		/**
		 * 设置任务
		 * @param taskRunnable
		 */
		public void setTask(Runnable taskRunnable){
			this.taskRunnable = taskRunnable;
		}
		
		/**
		 * 停止并销毁线程
		 */
		public void cancelThread(){
			// Clears the task and zeroes the count so that the loop ends after its current pass
			// without running anything, then waits for the thread to finish.
			if(isRunning()){
				setTask(null);
				atomicInteger.set(0);
				try {
					taskThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * 开始递减
		 */
		public void startDecThread(){
			// A new thread is started only when none is running, so repeated calls while counting
			// down just let the existing loop use the updated count.
			if(!running){
				taskThread = new Thread(rootRunnable);
				taskThread.start();
				running = true;
			}
		}
		/**
		 * 是否正在倒数
		 */
		public boolean isRunning(){
			return running;
		}
		/**
		 * 获取剩余计数
		 * @return
		 */
		public int getRemain(){
			return atomicInteger.get();
		}
		/**
		 * 设置剩余计数，然后倒数,并启动线程，如果需要提前销毁或异常处理，需手动调用cancel,复位
		 * @param r
		 */
		public void setRemain(int r){
			// The count is set before the thread starts, so the first decrement already sees the
			// new value.
			atomicInteger.set(r);
			startDecThread();
		}		
	}
}
