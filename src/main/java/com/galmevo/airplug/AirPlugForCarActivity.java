/*
 * Shows and controls a car air-conditioner device identified by the integer handle in the
 * launching intent. refreshData resolves the user and device, then fetches CarInfo through
 * WuKongForCar, and refreshUI paints the on/off state, temperature, debug text and keep-time
 * slider from it. Clicks on three tagged views are dispatched by tag: open the message list, send
 * a car search, or toggle the AC. CallbackHandler re-runs refreshData when event 1 or 4 arrives
 * for this handle or its user.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixnezo.clib.AlarmInfo;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.CarInfo;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.devtype.WuKongForCar;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.view.AlertToast;

public class AirPlugForCarActivity extends BaseActivity {

	private DevInfo dev;
	private UserInfo user;
	private CarInfo carInfo;
	private AlarmInfo alarmInfo;

	private int handle;
	private SoundUtls soundUtls;

	private SeekBar seekBar;

	private View msgLL;
	private View findCarLL;
	private View acSwitchRL;

	private TextView tempTv;
	private TextView tempUnitTv;
	private TextView acTv;
	private TextView onOffTv;
	private TextView debugTv;
	private TextView acRunTimeTv;

	private static final int MSG_LL = 1;
	private static final int FIND_CAR = 2;
	private static final int AC_SWITCH = 3;

	/**
	 * MIN_TIME and MAX_TIME bound the keep time that the slider's 0–100 progress maps onto;
	 * out-of-range values from the device are pinned to the slider ends in refreshUI.
	 */
	private int MIN_TIME = 10;
	private int MAX_TIME = 30;
	private int ac_run_time;
	private boolean isOn;

	/**
	 * debugInfo holds the space-split pieces of carInfo.debug_info; debugSb is reused across
	 * refreshes and emptied before each rebuild.
	 */
	String [] debugInfo;
	StringBuilder debugSb = new StringBuilder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		soundUtls = new SoundUtls();
		soundUtls.initRCKeySoundPool(getBaseContext());
		soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
		// The handle is 0 when the intent carries no "handle" extra.
		handle = getIntent().getIntExtra("handle", 0);
		setContentView(R.layout.activity_airplug_for_car);
		setTitle(R.string.czwk);
		setStatusErrFullScreenEnabled(true);
		refreshData();
	}

	@Override
	protected void initSubView(){
		super.initSubView();
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Maps the released slider position linearly with integer division: progress 0
				// gives 10, progress 50 gives 10 + 20*50/100 = 20, progress 100 gives 30.
				ac_run_time = MIN_TIME+(MAX_TIME-MIN_TIME)*seekBar.getProgress()/100;
				acRunTimeTv.setText(String.valueOf(ac_run_time));
				// The keep time is sent as a byte, which holds the whole 10..30 range.
				CLib.ClCarConfigKeepTime(handle, (byte)ac_run_time);
				Log.Activity.i("onStopTrackingTouch");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				Log.Activity.i("onStartTrackingTouch");
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
		acRunTimeTv = (TextView)findViewById(R.id.acRunTimeTv);
		msgLL = findViewById(R.id.msgLL);
		// Each clickable view gets an Integer tag that baseViewOnClickListerCallBack switches on.
		msgLL.setTag(MSG_LL);
		findCarLL = findViewById(R.id.findCarLL);
		findCarLL.setTag(FIND_CAR);
		tempTv = (TextView)findViewById(R.id.tempTv);
		tempUnitTv = (TextView)findViewById(R.id.tempUnitTv);
		acTv = (TextView)findViewById(R.id.acTv);
		onOffTv = (TextView)findViewById(R.id.onOffTv);
		debugTv = (TextView)findViewById(R.id.debugTv);
		acSwitchRL = findViewById(R.id.acSwitchRL);
		acSwitchRL.setTag(AC_SWITCH);
		this.setOnClickListner(msgLL, findCarLL, acSwitchRL);
	}

	private void refreshUI(){
		if(carInfo != null){
			if(carInfo.on){
				acTv.setTextColor(getResources().getColor(R.color.czwk_text_red));
				onOffTv.setTextColor(getResources().getColor(R.color.czwk_text_red));
				onOffTv.setText(R.string.czwk_close_ac);
				tempTv.setText(String.valueOf(MyUtils.getDisplayTemp(this, carInfo.temp)));
				tempTv.setTextColor(getResources().getColor(R.color.czwk_text_red));
				tempUnitTv.setText(MyUtils.getTempUintString(this));
			}
			else{
				acTv.setTextColor(getResources().getColor(R.color.white));
				onOffTv.setTextColor(getResources().getColor(R.color.white));
				onOffTv.setText(R.string.czwk_open_ac);
				tempTv.setText(R.string.czwk_standby);
				tempTv.setTextColor(getResources().getColor(R.color.czwk_text_grayer));
				tempUnitTv.setText("");
			}
			// Each space-separated token goes on its own line, so "a b" is shown as "a\nb\n".
			if(carInfo.debug_info != null){
				debugInfo=carInfo.debug_info.split(" ");
				debugSb.delete(0, debugSb.length());
				for(int i=0;i<debugInfo.length;i++){
					debugSb.append(debugInfo[i]);
					debugSb.append("\n");
				}
				debugTv.setText(debugSb.toString());
			}
			acRunTimeTv.setText(String.valueOf(carInfo.on_keep_time));
			// Inverse of the slider mapping: progress = (keep_time - 10) * 5, so 20 gives 50. The
			// factor 5 equals 100 / (MAX_TIME - MIN_TIME) only while that span is 20.
			if(carInfo.on_keep_time < MIN_TIME)
				seekBar.setProgress(0);
			else if(carInfo.on_keep_time > MAX_TIME)
				seekBar.setProgress(100);
			else
				seekBar.setProgress((carInfo.on_keep_time-MIN_TIME)*5);
		}
	}

	private void refreshData(){
		// isPhoneUser chooses between looking up both user and device by the same handle through
		// CLib, or finding the user through UserManager and taking its master device.
		if (isPhoneUser) {
			user = CLib.UserLookup(handle);
			dev = CLib.DevLookup(handle);
		} else {
			user = UserManager.sharedUserManager().findUserByHandle(handle);
			if(user!=null)
				dev = user.getMasterDeviceInfo();
		}

		// finish() only schedules closing, so the method keeps running; refreshUI does nothing
		// while carInfo is null.
		if (dev == null || user==null) {
			finish();
		}

		carInfo	= WuKongForCar.getCarInfo(isPhoneUser,handle);
		if(carInfo == null){
			finish();
		}
		refreshUI();
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		// A view with no tag gives null here and is ignored, with no sound played.
		Integer type = (Integer) v.getTag();
		if(type !=null){
			switch (type) {
			case MSG_LL:
				UIHelper.showAirPlugForCarMsg(this, handle);
				break;
			case FIND_CAR:
				CLib.ClCarCtrlSeach(handle);
				break;
			case AC_SWITCH:
				// The device is asked for the opposite of the current state. On a 0 return the UI
				// switches at once, and carInfo.on still holds the old state, hence the inverted
				// test below.
				if(CLib.ClCarCtrlOn(handle, !carInfo.on)==0){
					if(!carInfo.on){
						acTv.setTextColor(getResources().getColor(R.color.czwk_text_red));
						onOffTv.setTextColor(getResources().getColor(R.color.czwk_text_red));
						onOffTv.setText(R.string.czwk_close_ac);
						tempTv.setText(String.valueOf(MyUtils.getDisplayTemp(this, carInfo.temp)));
						tempTv.setTextColor(getResources().getColor(R.color.czwk_text_red));
						tempUnitTv.setText(MyUtils.getTempUintString(this));
					}
					else{
						acTv.setTextColor(getResources().getColor(R.color.white));
						onOffTv.setTextColor(getResources().getColor(R.color.white));
						onOffTv.setText(R.string.czwk_open_ac);
						tempTv.setText(R.string.czwk_standby);
						tempTv.setTextColor(getResources().getColor(R.color.czwk_text_grayer));
						tempUnitTv.setText("");
					}
				}
				else{
					// The failure message depends on the state the user tried to leave: AC on
					// means closing failed.
					if(carInfo.on){
						AlertToast.showAlert(this, getString(R.string.czwk_close_failed));
					}else{
						AlertToast.showAlert(this, getString(R.string.czwk_open_failed));
					}
				}
			// The AC_SWITCH case has no break and falls into default, which only breaks.
			default:
				break;
			}
			// The key sound plays for every tagged click, whether or not the command succeeded.
			soundUtls.playSound(1);
		}
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle,int err_no) {
		// The value labelled callback_handle is err_no.
		Log.CLib.i(String.format("Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d",
				event, obj_handle, err_no));
		super.CallbackHandler(event, obj_handle, err_no);
		// Events are dropped unless obj_handle matches the device handle or the current user's
		// handle.
		if (handle != obj_handle &&
				(user == null || user.UserHandle != obj_handle)) {
			return;
		}
		switch (event) {
		case 1:
			refreshData();
			break;
		// Event 4 also hands the device to the inherited checkStatus after refreshing.
		case 4:
			refreshData();
			checkStatus(event, obj_handle, dev);
			break;
		}
	}
}
