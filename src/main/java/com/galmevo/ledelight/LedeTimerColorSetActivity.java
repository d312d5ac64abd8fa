/*
 * Lets the user pick a light color for a timer and hands the choice back to the calling activity.
 * It receives r, g, b, brightness l, cold value and action from the intent, shows them on a color
 * wheel and a brightness seekbar, and updates those fields as the user drags. When leaving by the
 * back button or the back key, it returns all six values with RESULT_OK. Action 0 selects an RGB
 * color and action 1 selects white light at a cold value.
 */
package com.galmevo.ledelight;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ixnezo.clib.CLib;
import com.ixnezo.utils.SystemInfo;
import com.ixnezo.view.ColorPickerView;
import com.ixnezo.view.CustomHorizontalSeekbar;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

public class LedeTimerColorSetActivity extends BaseActivity{
	/**
	 * The tint used for the current-color swatch when cold is at or below COMFIRM_LIGHT_VALUES.
	 */
	private static final int LEDE_WARM_COLOR = 0xffffd95c;
	private static final int COMFIRM_LIGHT_VALUES = 50;
	private static final int OFFLIST_THEME_COLOR = 0xff868686;
	private int r,g,b,l,cold;
	private int action;
	private ImageView viewCurColor;
	private SystemInfo systemInfo;
	private ColorPickerView cpView;
	private CustomHorizontalSeekbar hSeekBar;
	private ImageButton imgbSwitch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		systemInfo = SystemInfo.getInstance();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lede_tab_panel);
		setTitleVisibility(true);
		setStatusErrFullScreenEnabled(false);
		setTitle(getString(R.string.lede_timer_set_color_title));
		Bundle extras = getIntent().getExtras();
		// The intent must carry extras; any missing key reads as 0.
		r = extras.getInt("r");
		g = extras.getInt("g");
		b = extras.getInt("b");
		l = extras.getInt("l");
		action = extras.getInt("action");
		cold = extras.getInt("cold");
		setViewData();		
		initViewClickListener();
	}

	@Override
	protected void onBackBtnClick() {
		// The result must be set before super finishes the activity, or the caller would not
		// receive it.
		saveResult();
		super.onBackBtnClick();
	}

	@Override
	public void onBackPressed() {
		saveResult();
		super.onBackPressed();
	}

	private void saveResult(){
		Intent intent = new Intent();
		intent.putExtra("r", r);
		intent.putExtra("g", g);
		intent.putExtra("b", b);
		intent.putExtra("l", l);
		intent.putExtra("cold", cold);
		intent.putExtra("action", action);
		setResult(RESULT_OK, intent);
	}
	
	@Override
	protected void initSubView() {
		super.initSubView();
		viewCurColor = (ImageView) findViewById(R.id.imgv_current_color);
		hSeekBar = (CustomHorizontalSeekbar)findViewById(R.id.seekbar_light_dark_setting);
		cpView = (ColorPickerView) findViewById(R.id.colorpickerview_lede);
		imgbSwitch = (ImageButton) findViewById(R.id.imgb_lede_switch);
		initConfirmState();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies the stored values 100 ms after every resume, not only after onCreate.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setViewData();
			}
		}, 100);
	}

	private void setViewData() {
		if(action == 0){
			viewCurColor.setColorFilter(Color.rgb(r, g, b));
			int[] hsl = new int[3];
			// CLib fills hsl with hue, saturation and lightness in that order, and the wheel is
			// positioned from them.
			CLib.ClColorRGB2HSL(r, g, b, hsl);
			cpView.setHSLValue(hsl[0], hsl[1], hsl[2]);
		}else{
			setCurColorBaseOnColdValue();
			cpView.setColdValue(cold);
		}
		hSeekBar.setProcess(l);
	}
	
	private void setCurColorBaseOnColdValue() {
		// For example, cold 60 clears the tint so the swatch shows unchanged, while cold 50 or
		// lower tints it with the warm color.
		if(cold > COMFIRM_LIGHT_VALUES){
			viewCurColor.clearColorFilter();
		}else{
			viewCurColor.setColorFilter(LEDE_WARM_COLOR);
		}
	}
	
	private void initConfirmState() {
		imgbSwitch.setVisibility(View.GONE);
		initCustomSeekBar(hSeekBar);
	}
	
	private void initCustomSeekBar(CustomHorizontalSeekbar seekBar){
		// Dimensions are given in dp and scaled to pixels; at density 3.0 the thumb radius is 48
		// px.
		float density = systemInfo.density;
		seekBar.setThumbStroke((int)(density*2));
		seekBar.setThumbRadius((int)(density*16));
		seekBar.setProcessCorner((int)(density*12));
		seekBar.setProcessSpace((int)(density*10));
		seekBar.setBarColor(main_color);
		seekBar.setBarFbdColor(OFFLIST_THEME_COLOR);
	}
	
	private void initViewClickListener(){
		cpView.setCenterCtrlEnable(true);
		cpView.setNoArcStyle();
		cpView.setLight(100);
		cpView.setEnableImgResId(R.drawable.img_lede_color_no_colour_panel);
		cpView.setFbdImgResId(R.drawable.img_lede_color_no_colour_panel_fbd);
		cpView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
			
			@Override
			public void onColorChanged(int hSliderValue, int sSliderValue, int lSliderValue,boolean isSetRGBColor) {
				if(isSetRGBColor){
					// A negative saturation from the wheel means white was chosen, so the mode
					// switches to white light at cold 0.
					if(sSliderValue < 0){
						cold = 0;
						action = 1;//白光
						setCurColorBaseOnColdValue();
					}else{
						// The hue and saturation are converted at a fixed lightness of 50, because
						// brightness is set separately by the seekbar.
						int color = CLib.ClColorHSL2RGB(hSliderValue, sSliderValue, 50);
						viewCurColor.setColorFilter(color);
						r = Color.red(color);
						g = Color.green(color);
						b = Color.blue(color);
						action = 0;//颜色值
					}
				}else{
					// A non-RGB change carries the cold value in the lightness argument.
					cold = lSliderValue;
					action = 1;//白光
					setCurColorBaseOnColdValue();
				}
			}
		});
		// On release, the same updates are applied as during the drag.
		cpView.setOnColorChangedFinishListener(new ColorPickerView.OnColorChangedFinishListener() {
			
			@Override
			public void onColorChanged(int hSliderValue, int sSliderValue,
					int lSliderValue, boolean isSetRGBColor) {
				if(isSetRGBColor){
					if(sSliderValue < 0){
						cold = 0;
						action = 1;//白光
						setCurColorBaseOnColdValue();
					}else{
						int color = CLib.ClColorHSL2RGB(hSliderValue, sSliderValue, 50);
						viewCurColor.setColorFilter(color);
						r = Color.red(color);
						g = Color.green(color);
						b = Color.blue(color);
						action = 0;//颜色值
					}
				}else{
					cold = lSliderValue;
					action = 1;//白光
					setCurColorBaseOnColdValue();
				}
			}
		});
		
		hSeekBar.setProcessChangeListener(new CustomHorizontalSeekbar.CustomSeekBarProcessListener() {
			@Override
			public void seekBarProcessListener(int progress) {
				setLightValues(progress,false);
			}
		});
		
		hSeekBar.setProcessChangeFinishListener(new CustomHorizontalSeekbar.CustomSeekBarProcessListener() {
			@Override
			public void seekBarProcessListener(int progress) {
				setLightValues(progress,true);
			}
		});
	}
	
	/**
	 * Only l is stored here. Both the live updates and the release callback just record the
	 * brightness that saveResult returns.
	 */
	private void setLightValues(int value,boolean isForceSetting){
		int cold = value*COMFIRM_LIGHT_VALUES/100;
		if(l != value) l = value;
	}
}
