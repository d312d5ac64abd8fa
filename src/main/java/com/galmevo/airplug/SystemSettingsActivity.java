/*
 * Shows one settings screen whose rows depend on the "handle" extra. With handle 0 it offers
 * app-wide options such as sound, vibration, temperature unit and language; with a device handle
 * it offers that device's name, info, peak and valley times, parameter adjustment and LED control.
 * onCreate reads the handle and loads the device, and initView then decides visibility and
 * resolves the phone-user handle. getDevInfo reloads dev, wuDev and elecObj, and it runs on start,
 * before device actions and on several CLib callback events. Language and style changes restart
 * the app through SplashActivity instead of updating this screen in place.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.typeapis.ElecApi;
import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.ElecSetUtils;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.EditTextWatcher;

public class SystemSettingsActivity extends BaseActivity {

	/**
	 * Extra key meant to pair with the SET_TYPE_ codes below; the layout itself is chosen from the
	 * handle extra.
	 */
	public final static String SET_TYPE = "set_type";

	public final static int SET_TYPE_APPSET = 0x001;
	public final static int SET_TYPE_AIRPLUGSET = 0x002;
	public final static int SET_TYPE_EPLUGSET = 0x003;
	public final static int SET_TYPE_TMC_JNB = 0x004;
	public final static int SET_TYPE_TMC_YILIN = 0x005;
	public final static int SET_TYPE_PDC_JCX = 0x006;
	public final static int SET_TYPE_LEDE = 0x007;
	public final static int SET_TYPE_HTCHP = 0x008;
	public final static int SET_TYPE_CHIFFO = 0x009;

	private SoundUtls soundUtls;
	private Bundle Extras;
	/**
	 * Device or user handle from the launching intent; it stays 0 when there are no extras, and 0
	 * selects the app-wide settings layout.
	 */
	private int handle;
	/**
	 * Replaced on every getDevInfo call and null when the lookup finds nothing, so each use checks
	 * it first.
	 */
	private DevInfo dev = null;

	private ImageView img_nickname;
	private ImageView img_pwd;
	private ImageView img_info;
	private ImageView img_sound;
	private ImageView img_viabate;
	private ImageView img_push;

	private ImageView viewCn;
	private ImageView viewEn;
	private CheckBox cbSound;
	private CheckBox cbViabate;
	private CheckBox cbPush;
	private View rel_push;
	private View viewNickname;
	private View viewPwd;
	private View viewStyle;
	private ImageView ivColodTheme;
	private ImageView ivWarmTheme;
	private View viewStyleDesp;

	private View viewAppSet;
	private View viewAccountSet;

	private View viewElecSetBar;
	private ImageView tempCentiImg;
	private ImageView tempCentiSelector;
	private ImageView tempFahImg;
	private ImageView tempFahSelector;
	private RelativeLayout tempSetLayout;
	private RelativeLayout tempCentiLayout;
	private RelativeLayout tempFahLayout;
	private ImageView imgPeak;
	private ImageView imgValley;
	private RelativeLayout electicPeak;
	private RelativeLayout electicValley;
	private TextView txtvPeakSetBar;
	private TextView txtvValleySetBar;
	private RelativeLayout relAccountInfo;
	private RelativeLayout relFeedbackTitle;
	private RelativeLayout relSound;
	private RelativeLayout relVibrate;
	private RelativeLayout relLang;
	private RelativeLayout relLangCn;
	private RelativeLayout relLangEn;
	
	private View view_lede_cb;
	private View view_ledmode;
	private View view_led_list;
	private CheckBox cbLedSet;
	private TextView ledmodeSelectVal;
	private ImageView ledModeImgOn;
	private ImageView ledModeImgOff;
	private ImageView ledModeImgSmart;
	
	/**
	 * Set from dev in getDevInfo. Unlike dev they are not reset, so they keep the last found
	 * values when a later lookup returns no device.
	 */
	private WuDev wuDev;
	private ElecApi elecObj;
	/**
	 * Handle carried to SplashActivity on a language or style restart; initView sets it to handle,
	 * or to the owning user's handle for a phone user with a device handle.
	 */
	private int phoneUserHandle;
	
	private RelativeLayout paraAdjust;
	private ImageView imgParaAdjust;
	private View paraAdjustTop;

	/**
	 * Reads the handle before loading dev so the lookup uses it, then copies stored sound,
	 * vibration, push and temperature-unit preferences into the views before initView decides what
	 * is shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Extras = this.getIntent().getExtras();
		if (Extras != null) {
			handle = Extras.getInt("handle", 0);
		}

		setContentView(R.layout.sys_settings);
		setTitleVisibility(true);
		setTitle(getString(R.string.sys_settings_title));
		getDevInfo();
		// These check boxes are the ones initSubView binds, so they must be bound by this point;
		// initView later reads their states to configure soundUtls.
		cbSound.setChecked(ConfigUtils.getSoundEnable());
		cbViabate.setChecked(ConfigUtils.getViabrateEnable());
		// The push preference is stored per device, keyed by the formatted serial number, so it is
		// only read when a device was found.
		if (dev != null)
			cbPush.setChecked(ConfigUtils.getPushEnable(MyUtils.FormatSn(dev.sn)));
		// Unit 1 shows the tick on the centi row and any other stored value shows it on the fah
		// row, matching the 1 and 2 written by the two temperature click handlers.
		if(Config.getInstance(this).getTempUnit() == 1) {
			this.tempCentiSelector.setVisibility(View.VISIBLE);
			this.tempFahSelector.setVisibility(View.GONE);
		} else {
			this.tempCentiSelector.setVisibility(View.GONE);
			this.tempFahSelector.setVisibility(View.VISIBLE);
		}
		// Created before initView, which initialises its sound pool and flags.
		soundUtls = new SoundUtls();
		initView();
	}
	
	/**
	 * Tints the right-hand arrows of the peak, valley, adjust and style rows with the theme
	 * colour; the ids are looked up on each call, not cached.
	 */
	private void setRightArrowColor(){
		ImageView img = (ImageView) findViewById(R.id.img_peak_right);
        img.setColorFilter(main_color);
        img = (ImageView) findViewById(R.id.img_valley_right);
        img.setColorFilter(main_color);
        img = (ImageView) findViewById(R.id.img_adjust_right);
        img.setColorFilter(main_color);
        img = (ImageView) findViewById(R.id.img_style_right);
        img.setColorFilter(main_color);
	}
	
	@Override
	protected void initSubView() {
		super.initSubView();
		rel_push = findViewById(R.id.rel_push);
		img_nickname = (ImageView) findViewById(R.id.img_nickname);
		img_pwd = (ImageView) findViewById(R.id.img_pwd);
		img_info = (ImageView) findViewById(R.id.img_info);
		img_sound = (ImageView) findViewById(R.id.img_sound);
		img_viabate = (ImageView) findViewById(R.id.img_viabate);
		img_push = (ImageView) findViewById(R.id.img_push);
		img_nickname.setColorFilter(main_color);
		img_pwd.setColorFilter(main_color);
		img_info.setColorFilter(main_color);
		img_sound.setColorFilter(main_color);
		img_viabate.setColorFilter(main_color);
		img_push.setColorFilter(main_color);
		
		cbLedSet = (CheckBox)findViewById(R.id.cb_eb_led);
		cbSound = (CheckBox) findViewById(R.id.cb_sound);
		cbViabate = (CheckBox) findViewById(R.id.cb_viabate);
		cbPush = (CheckBox) findViewById(R.id.cb_push);

		viewCn = (ImageView) findViewById(R.id.img_lan_cn);
		viewEn = (ImageView) findViewById(R.id.img_lan_en);
		viewNickname = findViewById(R.id.rel_nickname);
		viewPwd = findViewById(R.id.rel_pwd);
		
		viewAppSet = findViewById(R.id.ll_app_set);
		viewAccountSet = findViewById(R.id.ll_accout_set);
		viewStyle = findViewById(R.id.ll_style_control);
		ivColodTheme = (ImageView) findViewById(R.id.iv_theme_cold);
		ivWarmTheme = (ImageView) findViewById(R.id.iv_theme_warm);
		viewStyleDesp = findViewById(R.id.tl_theme_container);

		viewElecSetBar = findViewById(R.id.view_elec_top_bar);
		tempSetLayout = (RelativeLayout)findViewById(R.id.rel_temp_unit_set);
		tempCentiLayout = (RelativeLayout)findViewById(R.id.rel_temp_centi);
		tempCentiImg = (ImageView) findViewById(R.id.img_temp_centi_logo);
		tempCentiSelector = (ImageView) findViewById(R.id.img_temp_centi_set);
		tempFahLayout = (RelativeLayout)findViewById(R.id.rel_temp_fah);
		tempFahImg = (ImageView) findViewById(R.id.img_temp_fah_logo);
		tempFahSelector = (ImageView) findViewById(R.id.img_temp_fah_set);
		txtvPeakSetBar = (TextView) findViewById(R.id.txtv_peak_time);
		txtvValleySetBar = (TextView) findViewById(R.id.txtv_valley_time);
		relFeedbackTitle = (RelativeLayout)findViewById(R.id.ll_style_control_);
		relSound = (RelativeLayout)findViewById(R.id.rel_sound);
		relVibrate = (RelativeLayout)findViewById(R.id.rel_viabate);
		relAccountInfo = (RelativeLayout)findViewById(R.id.rel_account_title);

		tempCentiImg.setColorFilter(main_color);
		tempFahImg.setColorFilter(main_color);
		
		tempCentiSelector.setColorFilter(main_color);
		tempFahSelector.setColorFilter(main_color);
		
		electicPeak = (RelativeLayout)findViewById(R.id.rel_elec_peak_setting);
		electicValley = (RelativeLayout)findViewById(R.id.rel_elec_valley_setting);
		
		imgPeak = (ImageView) findViewById(R.id.img_peak_icon);
		imgValley = (ImageView) findViewById(R.id.img_valley_icon);
		View view_info = findViewById(R.id.rel_info);
		relLang = (RelativeLayout)findViewById(R.id.rel_lang);
		relLangCn = (RelativeLayout)findViewById(R.id.rel_lang_cn);
		relLangEn = (RelativeLayout)findViewById(R.id.rel_lang_en);
		View view_theme_blue = findViewById(R.id.rl_theme_blue);
		View view_theme_red = findViewById(R.id.rl_theme_red);
		view_lede_cb = findViewById(R.id.rel_eb_led);
		view_ledmode = findViewById(R.id.linearlayout_ledmode_title);
		view_led_list = findViewById(R.id.linearlayout_ledmode_list);
		View view_led1 = findViewById(R.id.linearlayout_ledmode_item1);
		View view_led2 = findViewById(R.id.linearlayout_ledmode_item2);
		View view_led3 = findViewById(R.id.linearlayout_ledmode_item3);
		ledmodeSelectVal = (TextView) findViewById(R.id.view_air_led_mode_val);
		
		ledModeImgOn = (ImageView) findViewById(R.id.img_air_led_mode_on);
		ledModeImgOff = (ImageView) findViewById(R.id.img_air_led_mode_off);
		ledModeImgSmart = (ImageView) findViewById(R.id.img_air_led_mode_smart);
		AppStyleManager.setClickWhiteSelectorStyle(this, view_ledmode);
		AppStyleManager.setClickWhiteSelectorStyle(this, view_led1);
		AppStyleManager.setClickWhiteSelectorStyle(this, view_led2);
		AppStyleManager.setClickWhiteSelectorStyle(this, view_led3);
		viewCn.setColorFilter(main_color);
		viewEn.setColorFilter(main_color);
		
		imgPeak.setColorFilter(main_color);
		imgValley.setColorFilter(main_color);
		
		ledModeImgOn.setColorFilter(main_color);
		ledModeImgOff.setColorFilter(main_color);
		ledModeImgSmart.setColorFilter(main_color);
		
		paraAdjustTop = findViewById(R.id.view_para_top_bar);
		paraAdjust = (RelativeLayout)findViewById(R.id.parameter_adjust_setting);
		imgParaAdjust = (ImageView) findViewById(R.id.img_adjust_icon);
		imgParaAdjust.setColorFilter(main_color);
		
		setRightArrowColor();

		AppStyleManager.setClickWhiteSelectorStyle(this, viewNickname);		//设备名称
		AppStyleManager.setClickWhiteSelectorStyle(this, viewPwd);			//修改密码
		AppStyleManager.setClickWhiteSelectorStyle(this, viewAppSet);		//APP设置选项布局
		AppStyleManager.setClickWhiteSelectorStyle(this, viewAccountSet);	//设备与用户设置布局
		AppStyleManager.setClickWhiteSelectorStyle(this, viewStyle);		//风格控制	默认无
		AppStyleManager.setClickWhiteSelectorStyle(this, view_info);
		AppStyleManager.setClickWhiteSelectorStyle(this, relLangCn);
		AppStyleManager.setClickWhiteSelectorStyle(this, relLangEn);
		
		AppStyleManager.setClickWhiteSelectorStyle(this, tempCentiLayout);
		AppStyleManager.setClickWhiteSelectorStyle(this, tempFahLayout);
		AppStyleManager.setClickWhiteSelectorStyle(this, electicPeak);
		AppStyleManager.setClickWhiteSelectorStyle(this, electicValley);
		AppStyleManager.setClickWhiteSelectorStyle(this, paraAdjust);

		// Only views registered here reach the id dispatch below; the check boxes are registered
		// directly, so their click arrives after the checked state has toggled.
		setSubViewOnClickListener(viewNickname);
		setSubViewOnClickListener(viewPwd);
		setSubViewOnClickListener(view_info);
		setSubViewOnClickListener(cbSound);
		setSubViewOnClickListener(cbViabate);
		setSubViewOnClickListener(cbPush);

		setSubViewOnClickListener(relLangCn);
		setSubViewOnClickListener(relLangEn);

		setSubViewOnClickListener(view_theme_blue);
		setSubViewOnClickListener(view_theme_red);
		
		setSubViewOnClickListener(tempCentiLayout);
		setSubViewOnClickListener(tempFahLayout);
		
		setSubViewOnClickListener(electicPeak);
		setSubViewOnClickListener(electicValley);
		setSubViewOnClickListener(paraAdjust);
		setSubViewOnClickListener(findViewById(R.id.cb_eb_led));
	}
	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		int rs_id=v.getId();
		if(rs_id==R.id.rel_nickname)
		{
			ChangeNickName();
		}
		else if(rs_id==R.id.rel_pwd)
		{
			ChangePwd();
		}
		else if(rs_id==R.id.rel_info)
		{
			onClickInfo();
		}
		else if(rs_id==R.id.cb_sound)
		{
			onClickSound();
		}
		else if(rs_id==R.id.cb_viabate)
		{
			onClickViabate();
		}
		else if(rs_id==R.id.cb_push)
		{
			onClickPush();
		}
		else if(rs_id==R.id.rel_lang_cn)
		{
			onClickLangCn();
		}
		else if(rs_id==R.id.rel_lang_en)
		{
			onClickLangEn();
		}
		else if(rs_id==R.id.rl_theme_blue)
		{
			onClickStyleCold();
		}
		else if(rs_id==R.id.rl_theme_red)
		{
			onClickStyleOrg();
		}
		else if(rs_id==R.id.rel_temp_centi)
		{
			onClickTempCenti();
		}
		else if(rs_id==R.id.rel_temp_fah)
		{
			onClickTempFah();
		}
		else if(rs_id==R.id.rel_elec_peak_setting)
		{
			onClickPeakSet();
		}
		else if(rs_id==R.id.rel_elec_valley_setting)
		{
			onClickValleySet();
		}
		else if(rs_id==R.id.parameter_adjust_setting)
		{
			onClickParaAdjustSet();
		}
		else if(rs_id==R.id.cb_eb_led)
		{
			// Passes the view so the handler can read the new checked state.
			onClickLedCheckBox(v);
		}
	}
	
	/**
	 * Starts by hiding the style and account rows, then picks rows by handle and by elecObj with a
	 * Chinese UI. It then applies overrides in order: without English support the unit and
	 * language rows are hidden, the LED row may be shown, and the kxm vendor restyles the sound
	 * and vibration rows. Later steps win, so moving one earlier changes the result.
	 */
	private void setViewVisibility(){
		viewStyle.setVisibility(View.GONE);
		viewStyleDesp.setVisibility(View.GONE);
		relAccountInfo.setVisibility(View.GONE);
		viewNickname.setVisibility(View.GONE);
		viewPwd.setVisibility(View.GONE);
		// Handle 0 means no device: only app-wide rows (feedback, sound, vibration, temperature
		// unit, language) are shown, and push stays hidden.
		if (handle == 0) {
			viewAccountSet.setVisibility(View.GONE);
			viewAppSet.setVisibility(View.VISIBLE);
			relFeedbackTitle.setVisibility(View.VISIBLE);
			relSound.setVisibility(View.VISIBLE);
			relVibrate.setVisibility(View.VISIBLE);
			rel_push.setVisibility(View.GONE);
			tempSetLayout.setVisibility(View.VISIBLE);
			tempCentiLayout.setVisibility(View.VISIBLE);
			tempFahLayout.setVisibility(View.VISIBLE);
			viewElecSetBar.setVisibility(View.GONE);
			electicPeak.setVisibility(View.GONE);
			electicValley.setVisibility(View.GONE);
			
			paraAdjustTop.setVisibility(View.GONE);
			paraAdjust.setVisibility(View.GONE);
			relLang.setVisibility(View.VISIBLE);
			relLangCn.setVisibility(View.VISIBLE);
			relLangEn.setVisibility(View.VISIBLE);
		} else {
			// Peak and valley rows need an electricity API for the device and appear only when the
			// UI language is zh. Otherwise the whole app-settings block is hidden and only the
			// parameter-adjust row may appear.
			if (elecObj != null && "zh".equals(language)) {
				viewAppSet.setVisibility(View.VISIBLE);
				relFeedbackTitle.setVisibility(View.GONE);
				relSound.setVisibility(View.GONE);
				relVibrate.setVisibility(View.GONE);
				rel_push.setVisibility(View.GONE);
				tempSetLayout.setVisibility(View.GONE);
				tempCentiLayout.setVisibility(View.GONE);
				tempFahLayout.setVisibility(View.GONE);
				viewElecSetBar.setVisibility(View.VISIBLE);
				electicPeak.setVisibility(View.VISIBLE);
				electicValley.setVisibility(View.VISIBLE);
				isShowParaAdjust();
				relLang.setVisibility(View.GONE);
				relLangCn.setVisibility(View.GONE);
				relLangEn.setVisibility(View.GONE);
			} else {
				viewAppSet.setVisibility(View.GONE);
				isShowParaAdjust();
			}
		}
		
		// Runs after both branches, so it overrides any earlier VISIBLE for the unit and language
		// rows.
		if(!ConfigUtils.is_support_english){
			tempSetLayout.setVisibility(View.GONE);
			tempCentiLayout.setVisibility(View.GONE);
			tempFahLayout.setVisibility(View.GONE);
			relLang.setVisibility(View.GONE);
			relLangCn.setVisibility(View.GONE);
			relLangEn.setVisibility(View.GONE);
		}
		
		showEplugLed();
		
		// Vendor-specific restyle: transparent backgrounds, extra divider views, white icons and a
		// different click selector for the sound and vibration rows.
		if("kxm".equals(ConfigUtils.airplug_vendorid)){
			relFeedbackTitle.setVisibility(View.GONE);
			subFindViewById(R.id.scrollv_parent).setBackgroundResource(R.color.transparent);
			subFindViewById(R.id.ll_system).setBackgroundResource(R.color.transparent);
			subFindViewById(R.id.view_sound_top).setVisibility(View.VISIBLE);
			subFindViewById(R.id.view_sound_bottom).setVisibility(View.VISIBLE);
			subFindViewById(R.id.view_viabate_bottom).setVisibility(View.VISIBLE);
			img_sound.setColorFilter(getResources().getColor(R.color.white));
			img_viabate.setColorFilter(getResources().getColor(R.color.white));
			relSound.setBackgroundResource(R.drawable.selector_kochem_click_style);
			relVibrate.setBackgroundResource(R.drawable.selector_kochem_click_style);
		}
	}
	
	/**
	 * Shows the parameter-adjust bar and row as a pair only when isSupportParaAdjust is true, and
	 * hides both otherwise.
	 */
	private void isShowParaAdjust(){
		if (isSupportParaAdjust()) {
			paraAdjustTop.setVisibility(View.VISIBLE);
			paraAdjust.setVisibility(View.VISIBLE);
		} else {
			paraAdjustTop.setVisibility(View.GONE);
			paraAdjust.setVisibility(View.GONE);
		}
	}
	//根据不同的情况确定是否显示 EPLUG LED
	private void showEplugLed(){
		// Only reveals the LED switch and its top bar when the device has an eplug that reports
		// LED control. It never hides them, so their default visibility comes from the layout. The
		// box is checked only when led_onoff is exactly 1.
		if (dev != null&&dev.eplug!=null && dev.eplug.is_support_ctrl_led){
			view_lede_cb.setVisibility(View.VISIBLE);
			findViewById(R.id.view_led_topbar).setVisibility(View.VISIBLE);
			cbLedSet.setChecked(dev.eplug.led_onoff == 1? true : false);
		}
	}
	
	/**
	 * 点击三种模式的回调函数
	 * */
	public void ChangeLedModeItemOff(View v)
	{
		// Each of the three handlers takes a View to fit a click-handler signature and sends mode
		// 0, 1 or 2, which refreshLedSetView shows as off, on and smart.
		changeLedModeItem((byte) 0);
	}
	public void ChangeLedModeItemOn(View v)
	{
		changeLedModeItem((byte) 1);
	}
	public void ChangeLedModeItemSmart(View v)
	{
		changeLedModeItem((byte) 2);
	}
	public void ledModeTitleClick(View v)
	{
		// Opens or closes the mode list on each title click.
		if(view_led_list.getVisibility() == View.VISIBLE)
			view_led_list.setVisibility(View.GONE);
		else
			view_led_list.setVisibility(View.VISIBLE);
	}
	
	private void changeLedModeItem(byte mode)
	{
		// Sends the mode to the device for the current handle, and a nonzero result shows an
		// error. The selection below is redrawn with the requested mode whatever the result.
		int ret = CLib.ClEbCtrlLedPower(handle,mode);
		if(ret!=0)
		{
			CLib.showRSErro(getBaseContext(), ret);
		}
		refreshLedSetView(mode);
	}
	private void refreshLedSetView(byte mode)
	{
		// Any mode other than 0 or 1 falls to the smart branch; for example, mode 5 shows the
		// smart label and tick. Exactly one of the three ticks stays visible.
		int stringRes = R.string.v3_led_mode_smart;
		if(mode==0)
		{
			stringRes = R.string.v3_led_mode_off;
			ledModeImgOn.setVisibility(View.INVISIBLE);
			ledModeImgOff.setVisibility(View.VISIBLE);
			ledModeImgSmart.setVisibility(View.INVISIBLE);
		}
		else if(mode==1)
		{
			stringRes = R.string.v3_led_mode_on;
			ledModeImgOn.setVisibility(View.VISIBLE);
			ledModeImgOff.setVisibility(View.INVISIBLE);
			ledModeImgSmart.setVisibility(View.INVISIBLE);
		}
		else
		{
			stringRes = R.string.v3_led_mode_smart;
			ledModeImgOn.setVisibility(View.INVISIBLE);
			ledModeImgOff.setVisibility(View.INVISIBLE);
			ledModeImgSmart.setVisibility(View.VISIBLE);
		}
		ledmodeSelectVal.setText(getString(stringRes));
	}

	private boolean isSupportParaAdjust() {
		// Either adjustment flag on the air-plug data is enough; a device without airPlug data
		// never shows the row.
		return dev != null && dev.airPlug != null
				&& (dev.airPlug.is_support_param_ajust || dev.airPlug.is_support_room_temp_ajust);
	}

	private void initView() {
		
		// Visibility is set first; the rest of initView only adds language-specific images, the
		// user handle and sound setup.
		setViewVisibility();
		// The current language selects which tick appears and which theme preview images are
		// loaded. Languages other than zh and en leave both ticks and images at their layout
		// state.
		if ("zh".equals(language)) {
			viewCn.setVisibility(View.VISIBLE);
			ivWarmTheme.setImageResource(R.drawable.aircon_theme_warm_cn);
			ivColodTheme.setImageResource(R.drawable.aircon_theme_cold_cn);
		} else if ("en".equals(language)) {
			viewEn.setVisibility(View.VISIBLE);
			ivWarmTheme.setImageResource(R.drawable.aircon_theme_warm_en);
			ivColodTheme.setImageResource(R.drawable.aircon_theme_cold_en);
		}
		// A phone user with a device handle is mapped to the owning user's handle. If that lookup
		// returns null, phoneUserHandle stays 0 and the restart code falls back to handle.
		if (handle == 0 || !isPhoneUser) {
			phoneUserHandle = handle;
		} else if (isPhoneUser){
			UserInfo userInfo = CLib.UserLookupbyDeviceHandle(handle);
			if(userInfo!=null){
				phoneUserHandle = userInfo.UserHandle;
			}
		}
		
		// Sound flags come from the check boxes restored in onCreate, so the stored preferences
		// take effect immediately.
		soundUtls.initDefaultSoundPool(this.getBaseContext());
		soundUtls.setSoundAndViabrate(cbSound.isChecked(),
				cbViabate.isChecked());
		// wuDev exists only once getDevInfo has found a device, and its icon then replaces the
		// info row image.
		if(wuDev != null){
			img_info.setImageResource(wuDev.getDevIconRid());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	
		// Refreshes dev each time the screen starts, so changes made in other screens are picked
		// up.
		getDevInfo();
	}

	protected void ChangeNickName() {
		// The login-type check gates the action. dev is then reloaded so the online flag is
		// current before the rename dialog is offered.
		if(DevInfo.checkLoginType(handle, this, this.getBaseContext()))
		{
			getDevInfo();
			if (dev != null && dev.is_online) {
				modName(dev);
			} else {
				showOfflineAlert();
			}
		}
	}

	/**
	 * Opens an edit dialog prefilled with the current nickname. A length watcher is added only
	 * when CLib info provides a limit, and it uses max_user_name_len.
	 */
	protected void modName(DevInfo dev_air_plug) {
		if (dev_air_plug != null) {
			final CustomSlidDialog dialog=CustomSlidDialog.editDialog(this);
			if (dev_air_plug.nickname != null && dev_air_plug.nickname.length() > 0)
			{
				dialog.setEditText(dev_air_plug.nickname);
			}
			dialog.setEditHintText(this.getString(R.string.hint_nickname));
			
			if(ConfigUtils.getCLibInfo() != null && ConfigUtils.getCLibInfo().limit != null)
				dialog.addEditTextWatcher(new EditTextWatcher(ConfigUtils.getCLibInfo().limit.max_user_name_len));
			
			int color1=getResources().getColor(R.color.foreground);
			dialog.setTitleTextColor(AppStyleManager.getStyleRGBColor(this));
			dialog.setButtonTextColor(color1);
			dialog.setEditTextColor(color1);
			
			dialog.setCancelable(true);
			dialog.setTitle(getString(R.string.slave_input_name));
			dialog.setLineColor( AppStyleManager.getStyleRGBColor(this));
			dialog.setDialogBackgound(this.getResources().getDrawable(R.color.air_plug_dialog_dark_bg_li));
			dialog.setPositiveButton(getString(R.string.common_ok),
		            new View.OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	String dev_name=dialog.getTypeString();
		                	// Empty or null input keeps the dialog open and repeats the prompt. A
		                	// non-empty name is sent and the dialog closes at once, while success
		                	// or failure appears later as CallbackHandler toasts.
		                	if(dev_name!=null&&dev_name.length()>0)
		                	{
		                		CLib.ClUserModifyNickname(dev_air_plug.handle, dev_name);
		                		dialog.dismiss();
		                	}
		                	else
		                {
		                	AlertToast.showAlert(SystemSettingsActivity.this, getString(R.string.slave_input_name));
		                }
		                }
		            });
			dialog.setNegativeButton(getString(R.string.common_cancle),
		            new View.OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	dialog.dismiss();
		                }
		            });
			dialog.show();
		}
	}

	/**
	 * Shared offline message for the rename and password actions.
	 */
	private void showOfflineAlert() {
		AlertToast.showAlert(getBaseContext(),
				getString(R.string.sys_dev_offline));
	}

	protected void ChangePwd() {
		// Uses the same gate and refresh as ChangeNickName; the password screen receives the
		// device's own handle plus a dev_pwd flag set to true.
		if(DevInfo.checkLoginType(handle, this, this.getBaseContext()))
		{
			getDevInfo();
			if (dev != null && dev.is_online) {
				Intent intent = new Intent(this, PhoneChangePwdActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("handle", dev.handle);
				bundle.putBoolean("dev_pwd", true);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				showOfflineAlert();
			}
		}
	}

	public void onClickLedCheckBox(View v)
	{
		// The checked state has already toggled when the click arrives, so checked sends 1 and
		// unchecked sends 0, through the same LED power call that the mode items use.
		int int_val = ((CheckBox)v).isChecked()?1:0;
		int ret = CLib.ClEbCtrlLedPower(handle, (byte)(int_val));
		if(ret!=0)
			CLib.showRSErro(getBaseContext(), ret);
	}
	
	public void onClickInfo() {
		// Reloads dev and routes by device type. sub_type 16 goes to DevInfoActivity with name,
		// handle, serial and type in the bundle, the isEbJnbGlobal types use the generic
		// device-info page, and every other online device uses the eplug info page.
		getDevInfo();
		if (dev != null && dev.is_online) {
			if (dev.sub_type == 16) {
				Intent it = new Intent(this, DevInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("slave_name", dev.getShowNickorName());
				bundle.putInt("slave_handle", dev.handle);
				bundle.putLong("slave_sn", dev.sn);
				bundle.putInt("slave_type", dev.sub_type);
				bundle.putBoolean("isAirPlug", true);
				it.putExtras(bundle);
				startActivity(it);
			}else if(isEbJnbGlobal(dev.sub_type, dev.ext_type)){
				UIHelper.showDeviceInfoActivity(this, dev, true);
			}
			else {
				UIHelper.showEPlugDevInfoPage(this, dev);
			}
		} else {
			AlertToast.showAlertCenter(this, getString(R.string.sys_dev_offline));
		}
	}
	
	private boolean isEbJnbGlobal(int sub_type, int ext_type){
		// True only for sub_type 21 or 22 together with ext_type 3; for example, sub_type 22 with
		// ext_type 2 returns false.
		return ((sub_type == 21 ||
				sub_type == 22) 
				&& ext_type == 3);
	}
	
	public void onClickSound() {
		// When sound is turned on, vibration is muted for the preview so only the sound plays.
		// Both flags are then restored from the boxes and the new state is saved.
		boolean status = cbSound.isChecked();
		if (status) {
			soundUtls.setSoundAndViabrate(cbSound.isChecked(), false);
			soundUtls.playSound(1);
		}
		soundUtls.setSoundAndViabrate(cbSound.isChecked(), cbViabate.isChecked());
		ConfigUtils.setSoundEnable(status);
	}

	public void onClickViabate() {
		// Mirror of onClickSound: enabling vibration previews it with sound off, then restores
		// both flags and saves the vibration setting.
		boolean status = cbViabate.isChecked();
		if (status) {
			soundUtls.setSoundAndViabrate(false, cbViabate.isChecked());
			soundUtls.playSound(1);
		}
		soundUtls.setSoundAndViabrate(cbSound.isChecked(), cbViabate.isChecked());
		ConfigUtils.setViabrateEnable(status);
	}
	
	public void onClickPush() {
		// Stores the preference under the formatted serial of the current dev.
		boolean status = cbPush.isChecked();
		ConfigUtils.setPushEnable(MyUtils.FormatSn(dev.sn), status);
	}

	public void onClickLangCn() {
		// Does nothing when zh is already active. Otherwise it saves and applies the language,
		// restarts through SplashActivity with the phone user marked online, and finishes this
		// screen so it is rebuilt with the new strings.
		if (!"zh".equals(language)) {
			ConfigUtils.setLanguage("zh");
			ConfigUtils.switchLanguage("zh", getBaseContext());
			Intent it = new Intent();
			it.putExtra("phoneuser_is_online", true);
			// phoneUserHandle 0 means no separate user handle was resolved, so the screen's own
			// handle is passed instead.
			if (phoneUserHandle == 0) {
				it.putExtra("phoneuser_handle", handle);
			} else {
				it.putExtra("phoneuser_handle", phoneUserHandle);
			}
			it.setClass(this, SplashActivity.class);
			startActivity(it);
			finish();
		}
	}

	public void onClickLangEn() {
		// Same restart flow as onClickLangCn, for en.
		if (!"en".equals(language)) {
			ConfigUtils.setLanguage("en");
			ConfigUtils.switchLanguage("en", getBaseContext());
			Intent it = new Intent();
			it.putExtra("phoneuser_is_online", true);
			if (phoneUserHandle == 0) {
				it.putExtra("phoneuser_handle", handle);
			} else {
				it.putExtra("phoneuser_handle", phoneUserHandle);
			}
			it.setClass(this, SplashActivity.class);
			startActivity(it);
			finish();
		}
	}
	
	public void onClickStyleCold() {
		// Style 0 is applied only when it differs from the current style, avoiding a needless
		// restart.
		if (AppStyleManager.appStyle != 0) {
			setAppStyle(0);
		}
	}
	
	public void onClickStyleOrg() {
		// Same check, for style 1.
		if (AppStyleManager.appStyle != 1) {
			setAppStyle(1);
		}
	}

	private void onClickTempCenti() {
		// Updates the tick at once and stores unit 1, the value onCreate reads back to place the
		// tick.
		tempCentiSelector.setVisibility(View.VISIBLE);
		tempFahSelector.setVisibility(View.GONE);
		Config.getInstance(this).setTempUnit(1);
		soundUtls.playSound(1);
	}
	
	private void onClickTempFah() {
		// Stores unit 2; onCreate treats any value but 1 as this row.
		tempCentiSelector.setVisibility(View.GONE);
		tempFahSelector.setVisibility(View.VISIBLE);
		Config.getInstance(this).setTempUnit(2);
		soundUtls.playSound(1);
	}
	private void onClickPeakSet() {
		// Opens the time editor for the device, with 1 as the last argument here and 2 in
		// onClickValleySet. A missing or offline device only gets the offline message.
		if (dev != null && dev.is_online) {
			ElecSetUtils elecSetUtils = new ElecSetUtils(this, handle, dev.sub_type, 1);
			elecSetUtils.show();
		} else {
			AlertToast.showAlert(this, getString(R.string.sys_dev_offline));
		}
	}
	private void onClickValleySet() {
		if (dev != null && dev.is_online) {
			ElecSetUtils elecSetUtils = new ElecSetUtils(this, handle, dev.sub_type, 2);
			elecSetUtils.show();
		} else {
			AlertToast.showAlert(this, getString(R.string.sys_dev_offline));
		}
	}
	private void onClickParaAdjustSet() {
		// Opens the adjust screen with the same handle extra key that this screen reads.
		Intent it = new Intent();
		it.putExtra("handle", handle);
		it.setClass(this, ParaAdjustActivity.class);
		startActivity(it);
	}

	private void setAppStyle(int style) {
		// Saves the style, closes all tracked activities and restarts through SplashActivity with
		// the user handle, or with handle when phoneUserHandle is 0, so every screen is rebuilt
		// with the new colours.
		ConfigUtils.setAppStyle(style);
		ActivityManagement.getInstance().finishAllActivity();
		Intent it = new Intent();
		if (phoneUserHandle == 0) {
			it.putExtra("phoneuser_handle", handle);
		} else {
			it.putExtra("phoneuser_handle", phoneUserHandle);
		}
		it.setClass(this, SplashActivity.class);
		startActivity(it);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the sound resources and clears the field; the null check skips the release when
		// the field is already cleared.
		if (soundUtls != null) {
			soundUtls.release();
			soundUtls = null;
		}
	}

	// 获取dev信息
	private void getDevInfo() {
		// Cleared first, so a failed lookup leaves dev null instead of holding the previous
		// device.
		dev = null;
		// Phone users look up the device directly by handle. Otherwise handle is treated as a user
		// handle and that user's master device is used.
		if(isPhoneUser){
			dev=CLib.DevLookup(handle);
		}else{
			UserInfo user=UserManager.sharedUserManager().findUserByHandle(handle);
			if(user!=null){
				dev=user.getMasterDeviceInfo();
			}
		}
		if(dev!=null){
			wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
			elecObj = wuDev.getElecApi(dev);
			// Peak and valley labels are filled only when the device type provides an electricity
			// API.
			if(elecObj != null){
				getAirplugTime(true);
				getAirplugTime(false);
			}
		}
	}
	

	/**
	 * isSettingPeak: true显示尖峰时间，false显示谷段时间
	 * **/
	private void getAirplugTime(boolean isSettingPeak) {
		// Returns without touching the label when no statistics are available, leaving its
		// previous text.
		if(elecObj.getElecStatInfo() == null)
		{
			return;
		}
		int begin_hour;
		int end_hour;
		int begin_min;
		int end_min;
		int begin_minute;
		int last_minute;
		if (isSettingPeak) {
			begin_minute = elecObj.getElecStatInfo().peak_time.begin_minute;
			last_minute = elecObj.getElecStatInfo().peak_time.last_minute;
		} else {
			begin_minute = elecObj.getElecStatInfo().valley_time.begin_minute;
			last_minute = elecObj.getElecStatInfo().valley_time.last_minute;
		}
		// Start and length are minutes, and the end is start plus length, wrapped past midnight by
		// one 24-hour subtraction. Example: begin 1380 and length 120 give 23:00 and an end at
		// 1500 minutes, so end hour 25 becomes 1 and the label reads 23:00 - 01:00.
		begin_hour = begin_minute / 60;
		end_hour = (begin_minute + last_minute) / 60;
		begin_min = begin_minute % 60;
		end_min = (begin_minute + last_minute) % 60;
		if (begin_hour >= 24) {
			begin_hour = begin_hour - 24;
		}
		if (end_hour >= 24) {
			end_hour = end_hour - 24;
		}

		StringBuffer showTime = new StringBuffer().append(formatStartTime(begin_hour, begin_min))
				.append(" - ").append(formatEndTime(end_hour, end_min));
		if (isSettingPeak) {
			txtvPeakSetBar.setText(showTime);
		} else {
			txtvValleySetBar.setText(showTime);
		}
	}

	/**
	 * Pads an hour or minute below 10 with a leading zero, so hour 7 and minute 5 give 07:05.
	 */
	private StringBuffer formatStartTime(int hour, int minu) {
		StringBuffer stringBuffer = new StringBuffer();
		if (hour < 10) {
			stringBuffer.append("0").append(hour);
		} else {
			stringBuffer.append(hour);
		}
		
		stringBuffer.append(":");
		
		if (minu < 10) {
			stringBuffer.append("0").append(minu);
		} else {
			stringBuffer.append(minu);
		}
		return stringBuffer;
	}
	
	/**
	 * Same two-digit hour and minute format as formatStartTime; for example, 1 and 0 give 01:00.
	 */
	private StringBuffer formatEndTime(int hour, int minu) {
		StringBuffer stringBuffer = new StringBuffer();
		if (hour < 10) {
			stringBuffer.append("0").append(hour);
		} else {
			stringBuffer.append(hour);
		}
		
		stringBuffer.append(":");
		
		if (minu < 10) {
			stringBuffer.append("0").append(minu);
		} else {
			stringBuffer.append(minu);
		}
		return stringBuffer;
	}

	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) {
		// Logs each event before the base class handles it; the switch then reloads dev or shows a
		// result toast.
		Log.CLib.i(String.format("----Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d",
				event, obj_handle, err_no));
		super.CallbackHandler(event, obj_handle, err_no);
		switch (event) {
		// Events 4 and 1201 only reload dev. Events 5 and 7 reload it and then show the password
		// or name success string.
		case 4:
			getDevInfo();
			break;
		case 5:
			getDevInfo();// 更新信息
			AlertToast.showAlertCenter(this, getString(R.string.sys_settings_pwd_ok));
			break;
		case 6:
			AlertToast.showAlertCenter(this, getString(R.string.sys_settings_pwd_fail));
			break;
		case 7:
			getDevInfo();// 更新信息
			AlertToast.showAlertCenter(this, getString(R.string.sys_settings_name_ok));
			break;
		case 8:
			AlertToast.showAlertCenter(this, getString(R.string.sys_settings_name_fail));
			break;
		case 1201: 
		{
			getDevInfo();
			break;
		}
		
		// Events 1206 and 1254 show the LED mode success and failure strings. Events 1214 and 1260
		// show the same name success and failure strings as 7 and 8.
		case 1206: 
		{
			AlertToast.showAlertCenter(getBaseContext(),
					getString(R.string.sys_settings_led_mode_ok));
			break;
		}
		
		case 1254: 
		{
			AlertToast.showAlertCenter(getBaseContext(),
					getString(R.string.sys_settings_led_mode_fail));
			break;
		}
		
		case 1214: 
		{
			AlertToast.showAlertCenter(getBaseContext(),
					getString(R.string.sys_settings_name_ok));
			break;
		}
		
		case 1260: 
		{
			AlertToast.showAlertCenter(getBaseContext(),
					getString(R.string.sys_settings_name_fail));
			break;
		}

		default:
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
