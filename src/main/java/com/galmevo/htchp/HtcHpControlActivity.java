/*
 * Shows and controls one device, picked by the int "handle" extra of the launching intent.
 * refreshViews reads the device snapshot through MyUtils.getDevByHandle and paints the
 * temperature, mode, fault button, timer text, run state and load indicators; it runs on create,
 * start and resume, and on several callback events. The temperature, mode and power buttons copy
 * the current HtchpUserConfig, change one field, send it with CLib.ClTbCtrlStat and raise opCount.
 * While opCount is above zero, refreshViews does nothing; callback events 1297 and 1298 lower it
 * again. Other buttons and the more-menu open sub pages and pass along the same handle.
 */
package com.galmevo.htchp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.CommUdpInfo;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.HtcHp;
import com.ixnezo.clib.HtchpFaultStat;
import com.ixnezo.clib.HtchpUserConfig;
import com.ixnezo.common.UIHelper;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.MoreMenuData;
import com.ixnezo.view.dialog.CustomDialogInterface;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;
import com.galmevo.airplug.SmartSocketTimerListActivity;
import com.galmevo.airplug.SystemSettingsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HtcHpControlActivity extends BaseActivity
{
	private RelativeLayout rlDisplay, rlButtonsTopLeft, rlButtonsTopRight;
	private FrameLayout rlButtonBottomLeft, rlButtonBottomCenter, rlButtonBottomRight;
	private ImageView ivTemp, ivMode, ivRunstate;
	private ImageView ivTimerBg, wraperTimer;
	
	private LinearLayout llRunState;
	private TextView tvTemp, tvTempUnit, tvMode, tvTimerDesc, tvRunState, tvWaterboxTemp;
	private ImageButton ibPower,ibTempAdd,ibTempCut, ibMode;
	private ImageButton ibParamSettings, ibTimer, ibDetail;
	private ImageButton ibFault = null;
	
	/**
	 * Parallel arrays for the four load indicator slots: each icon and its label share an index,
	 * filled in initSubView.
	 */
	private TextView[] tvLoadStat = new TextView[4];
	private ImageView[] ivLoadStat = new ImageView[4];

	private ImageView ivTempWrapper, ivModeWrapper;
	private ImageView wraperParam, wraperDetail;
	private ImageView ivDetailBg, ivParamSettingsBg;
	/**
	 * Subtracted from the raw tank bottom reading before display, so a raw 75 shows as 45.
	 */
	private static final int TEMP_MINUS_VALUE = 30;

	private String[] loadStateDesc;
	private String[] runStateDesc;

	/**
	 * Per-mode-index temperature limits and defaults from resources. Index 3 is used for work mode
	 * 2 when the last ambient reading was below 19, so each array needs at least four entries.
	 */
	private int tempMax[];
	private int tempMin[];
	private int tempDef[];
	/**
	 * Number of control commands sent but not yet settled by a 1297 or 1298 callback. refreshViews
	 * returns early while it is positive, so a value set by a tap is not replaced by older device
	 * state.
	 */
	private int opCount = 0;
	private int soundType = 1;  //1是点,2是关,3是开
	private SoundUtls soundUtls;
	
	private int handle;
	/**
	 * curTemp and curMode are taken from the device's raw u_config on each full refresh. The add,
	 * cut and mode handlers then step them locally, so quick repeated taps build on the last value
	 * sent rather than the last value reported.
	 */
	private int curTemp = 0;
	private int curMode = 0;
	/**
	 * Ambient temperature from the last refresh. The add and cut handlers read it to pick the
	 * limit row.
	 */
	private int envTemp;
	private Timer timer=new Timer();
	/**
	 * Posts message 0 to the handler. The null check matters because onDestroy clears handler.
	 */
	private TimerTask task=new TimerTask(){
		public void run(){
			if(handler != null)
				handler.sendEmptyMessage(0);
			}};
	private void getIntentData(){
		Bundle bundle= getIntent().getExtras();
		// Falls back to 0 when the extra is absent.
		handle = bundle.getInt("handle",0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_htchp_control);
		getIntentData();
		// initData must run before initView, because initView calls refreshViews, which indexes
		// the limit and description arrays loaded here.
		initData();
		initView();
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Reapplies the stored sound and vibration switches whenever the page comes back from
		// being stopped.
		soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
	}
	@Override
	protected void onDestroy() {
		// Releases the sound pool and cancels the timer, then clears handler so the timer task
		// stops posting.
		super.onDestroy();
		if (soundUtls != null) {
			soundUtls.release();
			soundUtls = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		handler = null;
	}
	private void initData(){
		soundUtls = new SoundUtls();
		soundUtls.initAirPlugSoundPool(getBaseContext());
		soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
		runStateDesc = getResources().getStringArray(R.array.htchp_run_states);
		tempMax = getResources().getIntArray(R.array.htchp_mod_spec_temp_max);
		tempMin = getResources().getIntArray(R.array.htchp_mod_spec_temp_min);
		tempDef = getResources().getIntArray(R.array.htchp_mod_spec_temp_def);
		loadStateDesc = getResources().getStringArray(R.array.htchp_load_states);
	}

	/**
	 * Builds the overflow menu entries from string resources. The click listener matches the
	 * chosen entry by comparing its text with those same strings, so the labels must stay distinct
	 * from one another.
	 */
	private void initMoreMenu(){
		List<MoreMenuData> data=new ArrayList<MoreMenuData>();
		MoreMenuData systemSettings=new MoreMenuData(R.drawable.air_plug_menu_settin, getString(R.string.system_settings));
		data.add(systemSettings);
		MoreMenuData versionCheck=new MoreMenuData(R.drawable.htchp_moremenu_vercheck, getString(R.string.htchp_moremenu_version_check));
		data.add(versionCheck);
		MoreMenuData reBoot=new MoreMenuData(R.drawable.htchp_moremenu_reboot, getString(R.string.e_plug_sys_dev_reroot));
		data.add(reBoot);
		MoreMenuData productIntroduce=new MoreMenuData(R.drawable.htchp_moremenu_introduce, getString(R.string.htchp_moremenu_product_introduce));
		data.add(productIntroduce);
		MoreMenuData about= new MoreMenuData(R.drawable.air_plug_menu_about, getString(R.string.sys_settings_about));
		data.add(about);		
		setMoreMenu(true, data, new CustomDialogInterface.OnClickListener(){

					@Override
					public void onClick(CustomDialogInterface dialog, int which,
							CharSequence item) {
							if(item.equals(getString(R.string.system_settings))){
								UIHelper.showSystemSettingPage(HtcHpControlActivity.this,handle, SystemSettingsActivity.SET_TYPE_HTCHP);
							}else if(item.equals(getString(R.string.htchp_moremenu_version_check))){
								Bundle bundle= new Bundle();
								Intent intent=new Intent();
								bundle.putInt("handle", handle);
								intent.putExtras(bundle);
								intent.setClass(HtcHpControlActivity.this, HtcHpVersionActivity.class);
								startActivity(intent);
							}else if(item.equals(getString(R.string.e_plug_sys_dev_reroot))){
								// Reboot is offered only when the device snapshot exists and
								// reports online; otherwise an offline alert is shown.
								DevInfo dev = MyUtils.getDevByHandle(handle, isPhoneUser);
								if (dev != null && dev.is_online) {
									showRebootDialog(dev);
								} else {
									showAlert(getString(R.string.sys_dev_offline));
								}
							}else if(item.equals(getString(R.string.htchp_moremenu_product_introduce))){
								Bundle bundle= new Bundle();
								Intent intent=new Intent();
								bundle.putInt("handle", handle);
								intent.putExtras(bundle);
								intent.setClass(HtcHpControlActivity.this, HtcHpIntroduceActivity.class);
								startActivity(intent);
							}else if(item.equals(getString(R.string.sys_settings_about))){
								UIHelper.showEPlugDevAboutPage(HtcHpControlActivity.this, handle);
							}else if(item.equals(getString(R.string.v3_list_back_title))){
								showBindTip = true;
								finish();
							}

						
					}});
	}

	/**
	 * The power, parameter, timer and detail controls always use main_color. Only the temperature
	 * and mode controls turn grey when the device is off.
	 */
	private void setViewByOnoff(boolean onoff)
	{	
		int disable_color = getResources().getColor(R.color.main_offline);

		ibPower.setColorFilter(main_color);
		ibParamSettings.setColorFilter(main_color);
		ibTimer.setColorFilter(main_color);
		ibDetail.setColorFilter(main_color);
		wraperParam.setColorFilter(main_color);
		wraperTimer.setColorFilter(main_color);
		wraperDetail.setColorFilter(main_color) ;
		
		if(onoff){
			ivTempWrapper.setColorFilter(main_color);
			ivModeWrapper.setColorFilter(main_color);
			ibTempAdd.setColorFilter(main_color);
			ibTempCut.setColorFilter(main_color);
			ivTemp.setColorFilter(main_color);
			ibMode.setColorFilter(main_color);		
			
		}
		else{
			ivTempWrapper.setColorFilter(disable_color);
			ivModeWrapper.setColorFilter(disable_color);
			ibTempAdd.setColorFilter(disable_color);
			ibTempCut.setColorFilter(disable_color);
			ivTemp.setColorFilter(disable_color);
			ibMode.setColorFilter(disable_color);		
			
		}
	}
	/**
	 * Shows the fault button when a listed fault or guard bit is set, and hides it otherwise. Each
	 * list from getSetBits is read as one 0/1 entry per bit position i, and the button shows when
	 * a set position appears in faultValidBit, or in protectValidBit for the guard word. The guard
	 * word is checked only if no fault matched.
	 */
	private void showFaultButton(HtcHp devSubInfo)
	{
		int i = 0;
		int j = 0;
        boolean show = false;
		if (devSubInfo.fault_stat.dev_fault != 0)
		{
			ArrayList<Integer> faultGroup = MyUtils.getSetBits(devSubInfo.fault_stat.dev_fault);
			for (i = 0; i < faultGroup.size(); i++) {
				for (j = 0; j < HtchpFaultStat.faultValidBit.length; j++) {
					if (faultGroup.get(i) == 1 && i == HtchpFaultStat.faultValidBit[j]) {
						show = true;
						break;
					}
				}
				if (show) {
					break;
				}
			}
		}
		// The show check skips the guard scan once a fault has already matched.
		if (!show && devSubInfo.fault_stat.dev_guard != 0)
		{
			ArrayList<Integer> protectGroup = MyUtils.getSetBits(devSubInfo.fault_stat.dev_guard);
			for (i = 0; i < protectGroup.size(); i++) {
				for (j = 0; j < HtchpFaultStat.protectValidBit.length; j++) {
					if (protectGroup.get(i) == 1 && i == HtchpFaultStat.protectValidBit[j]) {
						show = true;
						break;
					}
				}
				if (show) {
					break;
				}
			}
			
		}
		
		if (show) {
			ibFault.setVisibility(View.VISIBLE);
		}
		else{
			ibFault.setVisibility(View.GONE);
		}
	}
	private void refreshViews()
	{
		
		// A command is still in flight, so the screen keeps its locally set values.
		if(opCount > 0){
			return;
		}
		tvTempUnit.setText(MyUtils.getTempUintString(this));
		DevInfo devInfo = MyUtils.getDevByHandle(handle, isPhoneUser);
		
		// With no device or no UDP info, the controls are greyed out and nothing else changes.
		if(devInfo == null || devInfo.com_udp_info == null){
			setViewByOnoff(false);
			return;
		}
		
		HtcHp subDevInfo = (HtcHp)devInfo.com_udp_info.device_info;
		// A missing sub-record returns without touching any view, so the previous values stay on
		// screen.
		if (subDevInfo == null) {
			return;
		}

		int showTemp = subDevInfo.u_config.temp;
		int modeIndex = subDevInfo.u_config.work_mode;
		envTemp = subDevInfo.temp_info.env_temp;
		//模式2且环境温度低于19°C时，模式索引加1
		if (modeIndex == 2 && envTemp < 19) {
			modeIndex = 2 + 1;
		} 
		//模式索引超出范围，改为模式2及其默认温度
		if(subDevInfo.u_config.work_mode > 2) {
			modeIndex = 2;
			showTemp = tempDef[modeIndex];
		}
		//超出模式温度范围，改为当前模式的默认温度
		if(showTemp > tempMax[modeIndex] || showTemp < tempMin[modeIndex]) {
			showTemp = tempDef[modeIndex];
		}

		// The clamped showTemp is displayed, but curTemp is set below from the unclamped config
		// value.
		tvTemp.setText(""+MyUtils.getDisplayTemp(this, showTemp));
		tvMode.setText(subDevInfo.getModeDesc());

		showFaultButton(subDevInfo);
		
		String timerDesc = devInfo.com_udp_info.getTimerNextAction(this, devInfo);
		// The timer line is hidden when there is no next action. INVISIBLE keeps its layout space,
		// so nearby views do not shift.
		if(timerDesc == null || timerDesc.length() == 0){
			tvTimerDesc.setVisibility(View.INVISIBLE);
		}else{
			tvTimerDesc.setVisibility(View.VISIBLE);
			tvTimerDesc.setText(timerDesc);
		}
	  	
		setViewByOnoff(subDevInfo.u_config.onoff);
		curTemp = subDevInfo.u_config.temp;
		curMode = subDevInfo.u_config.work_mode;
		// Tapping temperature and mode does nothing while the device is off. The power button
		// stays clickable in both states.
		setViewClickable(subDevInfo.u_config.onoff);
		
		// Run state values 1 to 5 and 8 each pick a label and icon. runStateDesc is indexed
		// directly, so it needs more than eight entries. Any other value hides the run state row.
		int runBit = MyUtils.getSetBit(subDevInfo.fault_stat.slave_onoff);
		if(runBit == 1){
			llRunState.setVisibility(View.VISIBLE);
			tvRunState.setText(runStateDesc[runBit]);
			ivRunstate.setImageDrawable(getResources().getDrawable(R.drawable.htchp_heat));
		}else if(runBit == 2){
			llRunState.setVisibility(View.VISIBLE);
			tvRunState.setText(runStateDesc[runBit]);
			ivRunstate.setImageDrawable(getResources().getDrawable(R.drawable.htchp_cold));
		}else if(runBit == 3){
			llRunState.setVisibility(View.VISIBLE);
			tvRunState.setText(runStateDesc[runBit]);
			ivRunstate.setImageDrawable(getResources().getDrawable(R.drawable.htchp_frezz_protect));
		}else if(runBit == 4){
			llRunState.setVisibility(View.VISIBLE);
			tvRunState.setText(runStateDesc[runBit]);
			ivRunstate.setImageDrawable(getResources().getDrawable(R.drawable.htchp_deforest));
		}else if(runBit == 5){
			llRunState.setVisibility(View.VISIBLE);
			tvRunState.setText(runStateDesc[runBit]);
			ivRunstate.setImageDrawable(getResources().getDrawable(R.drawable.htchp_keep_warm));
		}else if(runBit == 8){
			llRunState.setVisibility(View.VISIBLE);
			tvRunState.setText(runStateDesc[runBit]);
			ivRunstate.setImageDrawable(getResources().getDrawable(R.drawable.htchp_heat_water));
		}else {
			llRunState.setVisibility(View.GONE);
		}

		// Bit 5 of load_state is read, so the list must have at least six entries. It does not get
		// its own indicator; it only changes how slot 2 is shown.
		ArrayList<Integer> loadBits = MyUtils.getSetBits(subDevInfo.fault_stat.load_state);
		boolean windHigh;
		if(loadBits.get(5).intValue() == 1){
			windHigh = true;
		}else{
			windHigh = false;
		}
		
		int colorEnable = getResources().getColor(R.color.white);
		int colorDisable = getResources().getColor(R.color.htchp_control_gray);
		int colorWindHigh = getResources().getColor(R.color.htchp_orange);
		int colorWindLow = getResources().getColor(R.color.yellow);
		for(int i = 0; i < ivLoadStat.length; i++){	
			if(loadBits.get(i).intValue() == 1){
				// Slot 2 is the only slot whose label changes. When bit 5 is set it is tinted
				// orange and labelled with loadStateDesc[5]; otherwise it is tinted yellow and
				// labelled with loadStateDesc[2]. The other lit slots are only tinted white.
				if(i == 2){
				
					if(windHigh){
						ivLoadStat[i].setColorFilter(colorWindHigh);
						tvLoadStat[i].setText(loadStateDesc[5]);
					}else {
						ivLoadStat[i].setColorFilter(colorWindLow);
						tvLoadStat[i].setText(loadStateDesc[2]);
					}
					
				}else{
					ivLoadStat[i].setColorFilter(colorEnable);
				}
			}else{
				ivLoadStat[i].setColorFilter(colorDisable);
			}
		}

		// Shown as a plain number, with no conversion through getDisplayTemp.
		tvWaterboxTemp.setText(""+(subDevInfo.temp_info.tankbottom_temp - TEMP_MINUS_VALUE));
	}
	
	private void initView(){	
		super.setBackButtonVisibility(true);
		super.setTitleVisibility(true);
		
		// The title falls back to a fixed string when no device matches the handle.
		DevInfo devInfo = MyUtils.getDevByHandle(handle, isPhoneUser);
		if(devInfo == null)
			super.setTitle(getString(R.string.htchp_control_title));
		else
			super.setTitle(devInfo.getShowName());
		
		initMoreMenu();

		refreshViews();
	}
	
	@Override
	protected void initSubView() {
		rlDisplay = (RelativeLayout)findViewById(R.id.layout_display);
		tvTemp = (TextView)findViewById(R.id.temp);
		tvTempUnit = (TextView)findViewById(R.id.temp_unit);
		tvMode = (TextView)findViewById(R.id.mod_desc);
		ibFault = (ImageButton)findViewById(R.id.fault_button);
		tvTimerDesc = (TextView)findViewById(R.id.timer_desc);
		
		rlButtonsTopLeft = (RelativeLayout)findViewById(R.id.layout_buttons_top_left);
		ivTempWrapper = (ImageView)findViewById(R.id.img_temp_background);
		ivTemp = (ImageView)findViewById(R.id.iv_temp_thermometer);
		ibTempAdd = (ImageButton)findViewById(R.id.temp_add);
		ibTempCut = (ImageButton)findViewById(R.id.temp_cut);
		ibPower = (ImageButton)findViewById(R.id.button_power);
		
		rlButtonsTopRight = (RelativeLayout)findViewById(R.id.layout_buttons_top_right);
		ivModeWrapper = (ImageView)findViewById(R.id.img_mode_background);
	 	ibMode = (ImageButton)findViewById(R.id.button_mode);

		rlButtonBottomLeft = (FrameLayout)findViewById(R.id.layout_buttons_bottom_left);
		ibParamSettings = (ImageButton)findViewById(R.id.button_param_settings);
		
		rlButtonBottomCenter = (FrameLayout)findViewById(R.id.layout_buttons_bottom_center);
		ibTimer = (ImageButton)findViewById(R.id.button_timer);
		
		rlButtonBottomRight = (FrameLayout)findViewById(R.id.layout_buttons_bottom_right);
		ibDetail = (ImageButton)findViewById(R.id.button_detail);

		ivRunstate = (ImageView)findViewById(R.id.run_state_desc);
		tvRunState = (TextView)findViewById(R.id.run_state_label);
		llRunState = (LinearLayout)findViewById(R.id.run_state_container);
		
		ivLoadStat[0] = (ImageView)findViewById(R.id.load_state_desc1);
		ivLoadStat[1] = (ImageView)findViewById(R.id.load_state_desc2);
		ivLoadStat[2] = (ImageView)findViewById(R.id.load_state_desc3);
		ivLoadStat[3] = (ImageView)findViewById(R.id.load_state_desc4);

		tvLoadStat[0] = (TextView)findViewById(R.id.load_state_label1);
		tvLoadStat[1] = (TextView)findViewById(R.id.load_state_label2);
		tvLoadStat[2] = (TextView)findViewById(R.id.load_state_label3);
		tvLoadStat[3] = (TextView)findViewById(R.id.load_state_label4);

		tvWaterboxTemp = (TextView)findViewById(R.id.waterbox_temp);
		
		wraperParam = (ImageView)findViewById(R.id.wraper_param);
		wraperTimer = (ImageView)findViewById(R.id.wraper_timer);
		wraperDetail = (ImageView)findViewById(R.id.wraper_detail);

		setSubViewOnClickListener(findViewById(R.id.fault_button));

		setSubViewOnClickListener(findViewById(R.id.temp_add));
		setSubViewOnClickListener(findViewById(R.id.temp_cut));
		setSubViewOnClickListener(findViewById(R.id.button_power));

		setSubViewOnClickListener(findViewById(R.id.button_mode));

		setSubViewOnClickListener(findViewById(R.id.button_param_settings));
		setSubViewOnClickListener(findViewById(R.id.button_timer));
		setSubViewOnClickListener(findViewById(R.id.button_detail));
		
	}
	
	@Override
	protected void baseViewOnClickListerCallBack(View v)
	{
		// Resets to the click sound before dispatching, so only onClickPower can change which
		// sound plays after the handler returns.
		soundType = 1;
		if (v != null) {
			int resid = v.getId();
			if (resid == R.id.fault_button) {
				onClickFault();
			} else if (resid == R.id.temp_add) {
				onClickTempAdd();
			} else if (resid == R.id.temp_cut) {
				onClickTempCut();
			} else if (resid == R.id.button_power) {
				onClickPower();
			} else if (resid == R.id.button_mode) {
				onClickMod();
			} else if (resid == R.id.button_param_settings) {
				onClickParamSetting();
			} else if (resid == R.id.button_timer) {
				onClickTimer();
			} else if (resid == R.id.button_detail) {
				onClickDetail();
			}
			soundUtls.playSound(soundType);
		}
	}

	public void onClickDetail(){
		Bundle bundle= new Bundle();
		Intent intent=new Intent();
		bundle.putInt("handle", handle);
		intent.putExtras(bundle);
		intent.setClass(HtcHpControlActivity.this, HtcHpDetailActivity.class);
		startActivity(intent);
	}
	
	public void onClickTimer(){
		Bundle bundle= new Bundle();
		Intent intent=new Intent();
		bundle.putInt("handle", handle);
		intent.putExtras(bundle);
		intent.setClass(HtcHpControlActivity.this, SmartSocketTimerListActivity.class);
		startActivity(intent);		
	}
	
	public void onClickParamSetting(){
		Bundle bundle= new Bundle();
		Intent intent=new Intent();
		bundle.putInt("handle", handle);
		intent.putExtras(bundle);
		intent.setClass(HtcHpControlActivity.this, HtcHpParamActivity.class);
		startActivity(intent);
	}
	
	public void onClickFault()
	{
		Bundle bundle= new Bundle();
		Intent intent=new Intent();
		bundle.putInt("handle", handle);
		intent.putExtras(bundle);
		intent.setClass(HtcHpControlActivity.this, HtcHpBreakdownActivity.class);
		startActivity(intent);
	}
	
	public void onClickMod(){

		// A control is sent only when the device sub-record exists; otherwise the tap is ignored
		// and opCount stays unchanged.
		HtcHp subDevInfo = (HtcHp) ShareData.getDevTypeCallback().getSubDevInfo(handle, isPhoneUser);
		if (subDevInfo != null)
		{
			// Starts from a copy of the device's current config, so every field except work_mode
			// is sent unchanged.
			HtchpUserConfig ctrlCfg = new HtchpUserConfig(subDevInfo.u_config);
			curMode = HtcHp.incMod(curMode);
			ctrlCfg.work_mode = curMode;
			
			if(CLib.ClTbCtrlStat(handle, ctrlCfg) != 0){
				showAlert(getString(R.string.htchp_ctrl_fail));
			}
			// Raised even when the send call returns non-zero.
			opCount++;
			tvMode.setText(subDevInfo.getModeDesc());

		}
		
	}

	public void onClickPower(){

		HtcHp subDevInfo = (HtcHp) ShareData.getDevTypeCallback().getSubDevInfo(handle, isPhoneUser);
		if (subDevInfo != null)
		{
			HtchpUserConfig ctrlCfg = new HtchpUserConfig(subDevInfo.u_config);
			// Toggles against the device's reported state, not a local copy. The chosen value also
			// decides the on (3) or off (2) sound.
			ctrlCfg.onoff = !subDevInfo.u_config.onoff;
			soundType = ctrlCfg.onoff ? 3 : 2;
			if(CLib.ClTbCtrlStat(handle, ctrlCfg) != 0){
				showAlert(getString(R.string.htchp_ctrl_fail));
			}
			opCount++;
			// Applies the new clickability right away, because refreshViews is blocked until
			// opCount drops back.
			setViewClickable(ctrlCfg.onoff);

		}
		
	}

	public void onClickTempCut(){
		
	    // Same limit row choice as refreshViews: mode 2 with ambient below 19 uses index 3. At or
	    // below that row's minimum, the tap is ignored and nothing is sent.
	    int modeIndex = curMode;
	    if (modeIndex == 2 && envTemp < 19) {
			modeIndex = 2 + 1;
	    }
		if(curTemp <= tempMin[modeIndex]){
			return;
		}
		
		HtcHp subDevInfo = (HtcHp) ShareData.getDevTypeCallback().getSubDevInfo(handle, isPhoneUser);
		if (subDevInfo != null)
		{
			HtchpUserConfig ctrlCfg = new HtchpUserConfig(subDevInfo.u_config);
			// curTemp is lowered before the send, and the display shows the new value without
			// waiting for the device.
			ctrlCfg.temp = --curTemp;
			
			if(CLib.ClTbCtrlStat(handle, ctrlCfg) != 0){
				showAlert(getString(R.string.htchp_ctrl_fail));
			}
			opCount++;
			tvTemp.setText(""+MyUtils.getDisplayTemp(this, ctrlCfg.temp));

		}
		
	}
	public void onClickTempAdd(){
		
	    int modeIndex = curMode;
	    if (modeIndex == 2 && envTemp < 19) {
			modeIndex = 2 + 1;
	    }
		// At or above the row maximum, the tap does nothing. Example: with tempMax[idx] = 55 and
		// curTemp 55, no command is sent.
		if(curTemp >= tempMax[modeIndex]){
			return;
		}
		
		HtcHp subDevInfo = (HtcHp) ShareData.getDevTypeCallback().getSubDevInfo(handle, isPhoneUser);
		if (subDevInfo != null)
		{
			HtchpUserConfig ctrlCfg = new HtchpUserConfig(subDevInfo.u_config);
			ctrlCfg.temp = ++curTemp;
			
			if(CLib.ClTbCtrlStat(handle, ctrlCfg) != 0){
				showAlert(getString(R.string.htchp_ctrl_fail));
			}
			opCount++;
			tvTemp.setText(""+MyUtils.getDisplayTemp(this, ctrlCfg.temp));

		}
		
	}
	
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Repaints whenever the page becomes visible, so changes made on sub pages appear on
		// return.
		refreshViews();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		refreshViews();
	}
	
	private void showAlert(String msg){
		AlertToast.showAlert(this, msg);
	}
	
	public void showRebootDialog(DevInfo dev) {
		CustomSlidDialog.msgDevRebootDialog(this, dev.handle, MyUtils.formatSnShow(dev.sn)).show();
	}	

	/**
	 * Covers only the temperature and mode buttons; the power button is never disabled here.
	 */
	private void setViewClickable(boolean clickable)
	{
		ibTempAdd.setClickable(clickable);
		ibTempCut.setClickable(clickable);
		ibMode.setClickable(clickable);
	}
	
	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		// Events 1, 2, 3, 4 and 11 trigger a full repaint, which is still skipped while opCount is
		// positive. Events 1297 and 1298 each settle one pending command, and 1298 also shows the
		// failure alert.
		switch (event) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 11:
			refreshViews();
			break;
		case 1297:
			opCount--;
			break;
		case 1298:
			opCount--;
			showAlert(getString(R.string.htchp_ctrl_fail));
			break;

		default:
			break;
		}
	}
	
	private Handler handler=new Handler(new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {
			boolean ret = false;
			// Reports message 0 as handled and any other message as not handled.
			if(msg.what==0){
				DevInfo devInfo = MyUtils.getDevByHandle(handle, isPhoneUser);
				if(devInfo != null){
					CommUdpInfo com_udp_info = devInfo.com_udp_info;
				}
				ret = true;
			}
			return ret;
		}
		
	});

	
}
