/*
 * Walks the user through learning one key for an air-plug device, given the handle and key_id
 * extras. onCreate reads the extras, shows step 1 and resolves the device, closing the screen if
 * it or its airPlug is missing. One button drives curStatu: from idle it starts learning and
 * disables itself, the device's ready event re-enables it as a stop button and shows step 2, and
 * pressing it then stops learning and closes. Busy, timeout and success events close the screen;
 * success also asks the airplug to refresh its key info.
 */
package com.galmevo.airplug;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.SystemInfo;
import com.ixnezo.view.AlertToast;

public class AirPlugLearnPageActivity extends BaseActivity{
	
	private int handle;
	private byte keyId;
	private DevInfo devInfo;
	private AirPlug airplug;
	
	private View viewLearnStep1;
	private View viewLearnStep2;
	private TextView txtvStep1Title;
	private TextView txtvStep2Title;
	private TextView txtvStep1Conf;
	private TextView txtvStep2Conf;
	private ImageView imgLearnKey;
	private Button btnLearnCtr;
		
	/**
	 * Starts idle; only btnClick and the ready event change it.
	 */
	private LearnStatu curStatu = LearnStatu.idle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airplug_learn_page);
		getExtraData();
		// showStep1 uses views assigned in initSubView, so those must be bound before initView
		// runs.
		initView();
		initDevData();
	}
	
	private void getExtraData() {
		Bundle bl = this.getIntent().getExtras();
		if (bl != null) {
			handle = bl.getInt("handle");
			// Without extras, handle and keyId keep their default 0.
			keyId = bl.getByte("key_id");
		}
	}
	
	@Override
	protected void onBackBtnClick() {
		super.onBackBtnClick();
		stopLearn();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		stopLearn();
	}
	
	private void stopLearn(){
		// Only ready or start means a learn request is outstanding on the device; in idle nothing
		// is sent.
		if(curStatu == LearnStatu.ready || curStatu == LearnStatu.start){
			airplug.AcStopLearnKey(keyId);
		}
	}
	
	private void initView(){
		setTitleVisibility(true);
		setTitle(getTitleString());
		setBackButtonVisibility(true);
		setMoreMenu(false, null, null);
		
		showStep1();
	}
	
	private String getTitleString(){
		return getString(R.string.airplug_learn_key_learn_page_title);
	}
	
	private void initDevData(){
		refreshData();
		// On failure airplug stays null and the screen closes, so button clicks never reach a null
		// airplug.
		if(devInfo != null && devInfo.airPlug != null){
			airplug = devInfo.airPlug;
		}else{
			AlertToast.showAlert(this, getString(R.string.sys_dev_offline));
			this.finish();
		}
	}
	
	private void refreshData() {
		if (isPhoneUser) {
			devInfo = CLib.DevLookup(handle);
		} else {
			UserInfo userInfo = UserManager.sharedUserManager()
					.findUserByHandle(handle);
			// If no user matches, devInfo keeps whatever value it had before.
			if (userInfo != null) {
				devInfo = userInfo.getMasterDeviceInfo();
			}
		}
	}
	
	private void showStep1(){
		viewLearnStep1.setVisibility(View.VISIBLE);
		viewLearnStep2.setVisibility(View.GONE);
		txtvStep1Conf.setVisibility(View.GONE);
		txtvStep1Title.setTextColor(main_color);
	}
	
	private void showStep2(){
		viewLearnStep1.setVisibility(View.GONE);
		viewLearnStep2.setVisibility(View.VISIBLE);
		txtvStep1Conf.setVisibility(View.VISIBLE);
		txtvStep1Title.setTextColor(Color.BLACK);
		txtvStep2Conf.setVisibility(View.GONE);
		txtvStep2Title.setTextColor(main_color);
	}
	
	@Override
	protected void initSubView() {
		super.initSubView();
		viewLearnStep1 = findViewById(R.id.ll_learn_step1);
		viewLearnStep2 = findViewById(R.id.ll_learn_step2);
		txtvStep1Title = (TextView) findViewById(R.id.txtv_step1_title);
		txtvStep2Title = (TextView) findViewById(R.id.txtv_step2_title);
		txtvStep1Conf = (TextView) findViewById(R.id.txtv_step1_comfir);
		txtvStep2Conf = (TextView) findViewById(R.id.txtv_step2_comfir);
		imgLearnKey = (ImageView) findViewById(R.id.imgv_airplug_learn_key);
		imgLearnKey.setColorFilter(getResources().getColor(R.color.read_gray));
		imgLearnKey.setBackgroundDrawable(getGradientDrawable(main_color));
		imgLearnKey.setVisibility(View.GONE);
		
		btnLearnCtr = (Button) findViewById(R.id.btn_learn_ctr);
		
		setSubViewOnClickListener(btnLearnCtr);
	}


	
	private GradientDrawable getGradientDrawable(int color){
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.OVAL);
		// The 1 dp stroke is converted to pixels by screen density, e.g. density 3 gives a 3 px
		// ring.
		gd.setStroke((int) (1*SystemInfo.getInstance().density), color);
		gd.setColor(Color.WHITE);
		return gd;
	}
	
	private void setBtnClickable(boolean clickable){
		btnLearnCtr.setEnabled(clickable);		
	}
	
	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		int id = v.getId();
		switch(id){
		case R.id.btn_learn_ctr:
			btnClick();
			break;
		}
	}
	
	private void btnClick(){
		// In the start state clicks do nothing, and the button is disabled anyway until the ready
		// event.
		if(curStatu == LearnStatu.idle){
			airplug.AcStartLearnKey(keyId);
			curStatu = LearnStatu.start;
			setBtnClickable(false);
		}else if(curStatu == LearnStatu.ready){
			// Resetting to idle first means a later stopLearn call will not send a second stop
			// request.
			curStatu = LearnStatu.idle;
			airplug.AcStopLearnKey(keyId);
			AlertToast.showAlert(this, getString(R.string.airplug_learn_key_stop_learn));
			this.finish();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs the inherited status check with event 0 on every start, using the devInfo resolved
		// in onCreate.
		checkStatus(0, handle, devInfo);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		switch(event){
		// Unlike the car screens, events here are not filtered by handle; an info change
		// re-resolves the device and rechecks its status.
		case CLib.UE_INFO_MODIFY:
			refreshData();
			checkStatus(event, obj_handle, devInfo);
			break;
		case CLib.SAE_LEARN_KEY_DEV_READY_OK://可以开始学习
			setBtnClickable(true);
			curStatu = LearnStatu.ready;
			btnLearnCtr.setText(getString(R.string.keylearn_action_stop));
			AlertToast.showAlert(this, getString(R.string.airplug_learn_key_ready));
			showStep2();
			break;
		case CLib.SAE_LEARN_KEY_DEV_BUSY://系统忙只需要提示一下,回到主页
			setBtnClickable(true);
			AlertToast.showAlert(this, getString(R.string.airplug_learn_key_busy));
			this.finish();
			break;
		case CLib.SAE_LEARN_KEY_WAIT_TIME_OUT://学习超时
			AlertToast.showAlert(this, getString(R.string.airplug_learn_key_timeout));
			setBtnClickable(true);
			this.finish();
			break;
		case CLib.SAE_LEARN_KEY_SUCCESSED://学习完成，需要重新刷新空调
			setBtnClickable(true);
			airplug.AcRefreshKeyInfo();
			AlertToast.showAlert(this, getString(R.string.airplug_learn_key_success));
			this.finish();
			break;
		}
	}
	
	private enum LearnStatu{
		idle,
		start,
		ready,
		failed,
	}
	
}
