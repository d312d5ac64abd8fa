/*
 * Lets the user pick one LED colour for a device's air plug and sends it to the device right away.
 * The device is looked up from the "handle" extra in initViewAndData, and the activity closes if
 * either the device or its air plug is missing. The colour the device already has is shown first.
 * Picker taps and the reset button both update currentColor and then call setColor, which sends
 * that single index as both the on and the off colour.
 */
package com.galmevo.airplug;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.AppTimerManager;
import com.ixnezo.utils.Log;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.ColorPicker;

public class  AirconSetLedColorActivity extends BaseActivity{
	private int handle;
	private ColorPicker cpAircon;
	private ImageView ivPickerColor;
	private Button btnReset;
	/**
	 * Only currentColor starts at -1, meaning nothing has been picked yet, so setColor sends
	 * nothing. srcColor starts at 0. Index 0 is the default colour, 1 to 6 index colorArray, and 7
	 * is white.
	 */
	private int srcColor,currentColor = -1;
	private AirPlug airPlug;
	private int[] colorArray;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aircon_color_pikcer_page);
		this.setTitle(getString(R.string.v3_style_color_select));
		AppStyleManager.setBtnClickSelectorStyle(this, btnReset);
		Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getInt returns 0 when the key is absent.
            this.handle = extras.getInt("handle");
        } 
        initViewAndData();
        this.setSubViewOnClickListener(btnReset);
	}
	
	@Override
	protected void initSubView() {
		super.initSubView();
		cpAircon = (ColorPicker) this.findViewById(R.id.cp_aircon);
		ivPickerColor = (ImageView) this.findViewById(R.id.iv_current_pickcolor);
		btnReset = (Button) this.findViewById(R.id.btn_reset_color);
	}
	
	@Override
	protected void onBackBtnClick() {
		super.onBackBtnClick();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		switch (v.getId()) {
		case R.id.btn_reset_color:
			// Reset goes straight to the device, without the picker's 300 ms click throttle.
			resetColor(v);
			break;

		default:
			break;
		}
	}
	
	public void resetColor(View v){
		// Index 0 is the default colour, so setColor sends it for both the on and off states.
		currentColor = 0;
		ivPickerColor.setBackgroundColor(Color.BLACK);
		ivPickerColor.setImageResource(R.drawable.air_plug_led_default_color_bw);
		setColor();
	}
	
	private void initViewAndData(){
		DevInfo devInfo = null;
		if(this.isPhoneUser){
			devInfo = CLib.DevLookup(handle);
		}else{
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
			if(user != null){
				devInfo = user.getMasterDeviceInfo();
			}
		}
		if(devInfo == null){
			AlertToast.showAlert(this, getString(R.string.error_param));
			Log.CLib.e("AirconSetLedColorActivity---> devInfo==null");
			this.finish();
			return;
		}
		this.airPlug = devInfo.airPlug;
		if(this.airPlug == null){
			AlertToast.showAlert(this, getString(R.string.error_param));
			Log.CLib.e("AirconSetLedColorActivity---> airPlug==null");
			this.finish();
			return;
		}
		// When the on and off colours differ, no single current colour can be shown, so the view
		// falls back to the default (0). Otherwise the shared colour is shown.
		if(airPlug.led_color_off != airPlug.led_color_on){
			srcColor = 0;
		}else{
			srcColor = airPlug.led_color_on;
		}
		// Must be loaded before initView, because selectedColor indexes this array.
		colorArray = this.getResources().getIntArray(R.array.arr_led_color);
		initView();
	}
	
	private void initView(){
		// Shows the device's existing colour without sending it. setColor is only called on user
		// action.
		if(srcColor != 0){
			ivPickerColor.setBackgroundDrawable(null);
			if(srcColor == 7){
				selectedWhiteColor();
			}else{
				selectedColor(srcColor);
			}
		}
		cpAircon.setCallback(new ColorPicker.ColorSelectorCallback() {
			public void colorSelectedListener(View v, int capability) {
				// A tap within 300 ms of the previous one is rejected with a "handling" alert and
				// nothing is sent.
				if(AppTimerManager.clickInTime(300)){
					AlertToast.showAlert(getBaseContext(),getString(R.string.ishandling) );
				}else{
					ivPickerColor.setBackgroundDrawable(null);
					// capability is a decimal-written bit pattern of the three LED channels
					switch (capability) {
					case 111:
						selectedWhiteColor();
						break;
					case 1:
						selectedColor(1);
						break;
					case 10:
						selectedColor(2);
						break;
					case 100:
						selectedColor(3);
						break;
					case 11:
						selectedColor(4);
						break;
					case 101:
						selectedColor(5);
						break;
					case 110:
						selectedColor(6);
						break;
					// An unknown value leaves currentColor unchanged, so setColor below resends
					// the previous choice, or does nothing if currentColor is still -1.
					default:
						break;
					}
					setColor();
				}
			}
		});
	}
	
	/**
	 * The position is used directly as an index into colorArray; for example, capability 101
	 * becomes position 5 and shows colorArray[5].
	 */
	private void selectedColor(int postion){
		currentColor = postion;
		ivPickerColor.setImageDrawable(new ColorDrawable(colorArray[currentColor]));
	}
	
	/**
	 * White is drawn on a black background, unlike the colours from colorArray.
	 */
	private void selectedWhiteColor(){
		currentColor = 7;
		ivPickerColor.setBackgroundColor(Color.BLACK);
		ivPickerColor.setImageDrawable(new ColorDrawable(Color.WHITE));
	}

	private void setColor(){
		if(airPlug == null || currentColor == -1)
			return;
		// The same index is passed for both arguments, so the LED keeps one colour whether the
		// plug is on or off. A non-zero result is reported through CLib.showRSErro.
		int ret = airPlug.SaAirSetLedColor(currentColor, currentColor);
		if(ret != 0)
			CLib.showRSErro(this,ret);
	}
	
	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) {
		Log.CLib.i(String.format("Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d", event, obj_handle, err_no));
		super.CallbackHandler(event, obj_handle, err_no);
	   	// Non-phone users receive callbacks for many handles, so events for other devices are
	   	// dropped. Phone users handle every event.
	   	if(handle != obj_handle && !this.isPhoneUser)
    		return;
	   	switch (event) {
			case 1262:
				AlertToast.showAlert(getBaseContext(),getString(R.string.v3_board_control_unsuccessfully) );
				break;
			default:
				break;
		}
	}
}
