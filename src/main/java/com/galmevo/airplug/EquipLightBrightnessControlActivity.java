/*
 * Shows a brightness slider for one equipment object, which is found through the integer handle in
 * the launching intent's extras. onCreate resolves the handle to an Equipment. onStart copies its
 * stored dimming value onto the slider and onto the lamp image's opacity. Dragging updates the
 * opacity live, and only the position on release is sent through CLib. Callback event 4 resolves
 * the same handle again, so later reads see the refreshed object.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.Equipment;

//亮度控制界面
public class EquipLightBrightnessControlActivity extends BaseActivity{
	private Bundle Extras;
	private Equipment eq;
	private int eq_handle;
	private ImageView image_lights;
	private SeekBar seekbar_brightness;
	
	@Override
	protected void initSubView() {
		seekbar_brightness = (SeekBar) findViewById(R.id.SeekBar_light_brightness);
		image_lights =  (ImageView) findViewById(R.id.ImageView_page_brightness_control_lights);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_brightness_control);
		initView();
		setTitle(getString(R.string.equip_brightness_control));
		Extras = getIntent().getExtras();		
		if(Extras!=null){
    		eq_handle = Extras.getInt("eq_handle", 0);
			// A missing extra leaves eq_handle at 0, and a failed lookup leaves eq null; onStart
			// and the slider release then skip their work.
			eq = (Equipment) CLib.ObjLookupByHandle(eq_handle);
			if(eq != null)
				setTitle(eq.name);
    	}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(eq != null){
			// The factor 2.55 maps a stored value of 100 to full opacity 255; 50 gives 127,
			// because the cast truncates 127.5.
			image_lights.setAlpha((int)(eq.db_dimming_lamp_value*2.55));  
			seekbar_brightness.setProgress(eq.db_dimming_lamp_value);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void initView() {
		// Uses the fields found in initSubView, so they must already be set when onCreate calls
		// this.
		seekbar_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				image_lights.setAlpha((int)(progress*2.55)); 
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(eq != null){
					// Sent only on release, not in onProgressChanged, so a whole drag issues one
					// call with its final position.
					CLib.ClSetDbDimmingValue(eq_handle, seekBar.getProgress());
				}							
			}
		});
	}
	
	@Override
	protected void CallbackHandler(int event, int obj_handle,int err_no) {
		super.CallbackHandler(event, obj_handle,err_no);
		switch (event) {
		case 4:
			eq = (Equipment) CLib.ObjLookupByHandle(eq_handle);
			break;
		}
	}
}
