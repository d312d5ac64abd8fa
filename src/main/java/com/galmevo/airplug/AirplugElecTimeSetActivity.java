/*
 * Edits the daily peak or valley electricity time window of a device's air plug using four cyclic
 * wheels: start hour, start minute, end hour and end minute. initData reads the stored window as a
 * begin minute plus a length and turns it into hours and minutes for the wheels. Scroll callbacks
 * keep the fields and the two text labels current. Leaving through the back button or back key
 * writes the edited window and its complement for the other tariff.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.wheel.NumericWheelAdapter;
import com.ixnezo.utils.wheel.OnWheelScrollListener;
import com.ixnezo.utils.wheel.WheelView;
import com.ixnezo.view.AlertToast;

public class AirplugElecTimeSetActivity extends BaseActivity{
	public static final int SETTING_PEAK = 1;
	/**
	 * The "setting_action" extra chooses the window. Any value other than SETTING_PEAK is treated
	 * as the valley.
	 */
	public static final int SETTING_VALLEY = 2;
	
	private WheelView hourWheelStart, hourWheelEnd;
	private WheelView minuWheelStart, minuWheelEnd;
	private TextView txtvBegin, txtvEnd;
	private OnWheelScrollListener scrollListener;
	private int txtSize, itemHeight;
	private int startHour = 0, startMinu = 0;
	private int endHour = 0, endMinu = 0;
	/**
	 * Makes the delayed scroll in onResume run only once per activity instance.
	 */
	private boolean isAdjusted = false;
	/** the dev's airplug module, if(airplug==null) dev->AirPlug is invalid */
	private AirPlug airPlug;
	/** the current operate dev, if(devInfo==null) this obj is invalid*/
	private DevInfo devInfo;
	
	private int handle;
	private int action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airplug_elec_set);
		
		txtSize = getResources().getDimensionPixelSize(R.dimen.font_defualt) + 5;
		itemHeight = getResources().getDimensionPixelSize(R.dimen.wheel_height) - 34;
		
		Bundle arg = getIntent().getExtras();
		if (arg != null) {
			handle = arg.getInt("handle");
			action = arg.getInt("setting_action");
		}
		
		// initData can finish the activity when no air plug is found, yet onCreate still goes on
		// to set up the wheels.
		initData();
		
		initTimeHourWheels(hourWheelStart);
		initTimeHourWheels(hourWheelEnd);
		initTimeMinuWheels(minuWheelStart);
		initTimeMinuWheels(minuWheelEnd);
		
		hourWheelStart.setCurrentItem(startHour);
		hourWheelEnd.setCurrentItem(endHour);
		minuWheelStart.setCurrentItem(startMinu);
		minuWheelEnd.setCurrentItem(endMinu);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// One second after the first resume, each wheel gets a zero-item scroll lasting 1000 ms.
		if(!isAdjusted)
			new Handler().postDelayed(new Runnable() {
				public void run() {
					isAdjusted = true;
					hourWheelStart.scroll(0, 1000);
					hourWheelEnd.scroll(0, 1000);
					minuWheelStart.scroll(0, 1000);
					minuWheelEnd.scroll(0, 1000);
				}
			}, 1000);
	}
	
	@Override
	protected void onBackBtnClick() {
		super.onBackBtnClick();
		// Saving happens after the base back handling, so it runs on both back paths, here and in
		// onKeyDown.
		setTimeInBackEvent();
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setTimeInBackEvent();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void initSubView() {
		hourWheelStart = (WheelView) findViewById(R.id.hour_selector_start);
		hourWheelEnd = (WheelView) findViewById(R.id.hour_selector_end);
		minuWheelStart = (WheelView) findViewById(R.id.min_selector_start);
		minuWheelEnd = (WheelView) findViewById(R.id.min_selector_end);
		
		txtvBegin = (TextView) findViewById(R.id.txtv_begin_time);
		txtvEnd = (TextView) findViewById(R.id.txtv_end_time);
		
		// The listener has to exist before onCreate registers it on the wheels. Each branch stores
		// the finished wheel's value and passes -1 for the other part, so the label keeps the
		// stored value for that part.
		scrollListener = new OnWheelScrollListener()  {
			public void onScrollingStarted(WheelView wheel) {
			}
			public void onScrollingFinished(WheelView wheel) {
				if (wheel.equals(hourWheelStart)){
					startHour = wheel.getCurrentItems();
					setStartTime(startHour, -1);
					return;
				}else if(wheel.equals(hourWheelEnd)){
					endHour = wheel.getCurrentItems();
					setEndTime(endHour, -1);
					return;
				}else if(wheel.equals(minuWheelStart)){
					startMinu = wheel.getCurrentItems();
					setStartTime(-1, startMinu);
					return;
				}else if(wheel.equals(minuWheelEnd)){
					endMinu = wheel.getCurrentItems();
					setEndTime(-1, endMinu);
					return;
				}
			}
		};
	}
	
	private void initData(){
		if(action == SETTING_PEAK){
			this.setTitle("峰电设置");
		}else{
			this.setTitle("谷电设置");
		}
		if(isPhoneUser){
			devInfo = CLib.DevLookup(handle);
		}else{
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
			if(user != null){
				devInfo = user.getMasterDeviceInfo();
			}
		}
		// airPlug is only ever taken from devInfo, so a non-null airPlug means devInfo is
		// non-null, which setTimeInBackEvent depends on.
		if(devInfo != null && devInfo.airPlug != null){
			airPlug = devInfo.airPlug;
		}
		if(airPlug == null){
			AlertToast.showAlert(this, getString(R.string.sys_dev_offline));
			this.finish();
			return;
		}
		getAirplugTime();
	}
	
	private void getAirplugTime(){
		int obegin = 0,olast = 0;
		if(action == SETTING_PEAK){
			obegin = airPlug.elec_stat_info.peak_time.begin_minute;
			olast = airPlug.elec_stat_info.peak_time.last_minute;
		}else{
			obegin = airPlug.elec_stat_info.valley_time.begin_minute;
			olast = airPlug.elec_stat_info.valley_time.last_minute;
		}
		// The end time is begin plus length, wrapped once past midnight. For example, begin 1320
		// and last 480 give 1800 minutes: 1800 / 60 = 30 hours, minus 24 gives 6, with 0 minutes,
		// so the end is 06:00. A single subtraction stays below 24 only while begin plus length is
		// under 2880.
		int obeginHour = obegin/60, olastHour = (obegin+olast)/60;
		int obeginMinu = obegin%60, olastMinu = (obegin+olast)%60;
		if(obeginHour >= 24)
			obeginHour = obeginHour-24;
		if(olastHour >= 24)
			olastHour = olastHour-24;
		startHour = obeginHour;
		startMinu = obeginMinu;
		endHour = olastHour;
		endMinu = olastMinu;
	}
	
	private void setTimeInBackEvent(){
		System.out.println("处理返回保存问题");
		if(airPlug != null && devInfo.is_online){
			int obegin = (startHour*60)+startMinu;
			int oend = (endHour*60)+endMinu;
			int olast;
			// When the end is not later than the start, the window crosses midnight. For 22:00 to
			// 06:00, (360 - 1320) + 1440 = 480 minutes. Equal times give 1440, a full day.
			if(oend > obegin){
				olast = oend-obegin;
			}else{
				olast = (oend-obegin)+(24*60);
			}
			
			// The complementary window starts where this one ends and fills the rest of the day.
			// For example, a 480-minute peak from 22:00 makes the valley start at 06:00 and last
			// 960 minutes. Only the edited window is also written to the local airPlug model. All
			// values fit in a short because they are at most 1440.
			if(action == SETTING_PEAK){
				airPlug.elec_stat_info.peak_time.begin_minute = obegin;
				airPlug.elec_stat_info.peak_time.last_minute = olast;
				CLib.ClSaAirSetPeakTime(handle, (short)obegin, (short)olast);
				CLib.ClSaAirSetValleyTime(handle, (short)oend, (short)((24*60)-olast));
			}else{
				airPlug.elec_stat_info.valley_time.begin_minute = obegin;
				airPlug.elec_stat_info.valley_time.last_minute = olast;
				CLib.ClSaAirSetValleyTime(handle, (short)obegin, (short)olast);
				CLib.ClSaAirSetPeakTime(handle, (short)oend, (short)((24*60)-olast));
			}
		}
	}
	
	private void setStartTime(int hour, int minu){
		StringBuffer sb1 = new StringBuffer();
		// A negative argument means "use the stored value". The output is zero-padded HH:MM, for
		// example 7 and 5 give "07:05".
		if(hour < 0)
			hour = startHour;
		if(hour < 10)
			sb1.append("0").append(hour);
		else
			sb1.append(hour);
		sb1.append(":");
		if(minu < 0)
			minu = startMinu;
		if(minu < 10)
			sb1.append("0").append(minu);
		else
			sb1.append(minu);
		// This stops a zero-length window by moving the end minute wheel one item forward whenever
		// start equals end.
		if(startHour == endHour && startMinu == endMinu)
			minuWheelEnd.scroll(1, 1000);
		
		txtvBegin.setText(sb1);
	}
	
	private void setEndTime(int hour, int minu){
		StringBuffer sb1 = new StringBuffer();
		if(hour < 0)
			hour = endHour;
		if(hour < 10)
			sb1.append("0").append(hour);
		else
			sb1.append(hour);
		sb1.append(":");
		if(minu < 0)
			minu = endMinu;
		if(minu < 10)
			sb1.append("0").append(minu);
		else
			sb1.append(minu);
		// The mirror of setStartTime: when the times are equal, the start minute wheel moves one
		// item back.
		if(startHour == endHour && startMinu == endMinu)
			minuWheelStart.scroll(-1, 1000);
		
		txtvEnd.setText(sb1);
	}
	
	private void initTimeHourWheels(WheelView mWheel) {
		mWheel.SetTimerWheel(-1);
		// Hours 0 to 23 shown as two digits. Being cyclic, the wheel wraps from 23 back to 0.
		NumericWheelAdapter adapter1 = new NumericWheelAdapter(0, 23, "%02d");
		mWheel.setAdapter(adapter1);
		mWheel.setCyclic(true);
		mWheel.addScrollingListener(scrollListener);
		mWheel.setTextSize(txtSize);
		mWheel.setItemHeight(itemHeight);
	}
	
	private void initTimeMinuWheels(WheelView mWheel) {
		mWheel.SetTimerWheel(-1);
		// Minutes 0 to 59, two digits, cyclic so 59 wraps to 0.
		NumericWheelAdapter adapter1 = new NumericWheelAdapter(0, 59, "%02d");
		mWheel.setAdapter(adapter1);
		mWheel.setCyclic(true);
		mWheel.addScrollingListener(scrollListener);
		mWheel.setTextSize(txtSize);
		mWheel.setItemHeight(itemHeight);
	}
}
