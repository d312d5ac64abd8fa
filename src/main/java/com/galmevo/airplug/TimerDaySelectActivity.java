/*
 * Lets the user choose which weekdays a timer repeats on, keeping one boolean flag per day that
 * maps to one bit of a seven-bit mask. The mask comes in from the launching intent and is split
 * into the flags. Each row click flips one flag and redraws the check images. Leaving by either
 * back path packs the flags back into a mask, which is returned as the activity's result code.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class TimerDaySelectActivity extends BaseActivity {
	
	private RelativeLayout monLayout;
	private RelativeLayout tuesLayout;
	private RelativeLayout wedLayout;
	private RelativeLayout thusLayout;
	private RelativeLayout friLayout;
	private RelativeLayout satLayout;
	private RelativeLayout sunLayout;
	
	private ImageView monImg;
	private ImageView tuesImg;
	private ImageView wedImg;
	private ImageView thusImg;
	private ImageView friImg;
	private ImageView satImg;
	private ImageView sunImg;
	
	/**
	 * The flags, not the views, hold the selection; refreshViews only mirrors them onto the check
	 * images.
	 */
	boolean monEnable = false;
	boolean tuesEnable = false;
	boolean wedEnable = false;
	boolean thusEnable = false;
	boolean friEnable = false;
	boolean satEnable = false;
	boolean sunEnable = false;
	
	/**
	 * One bit per day with Sunday lowest. For example, Monday plus Wednesday gives 0x02 | 0x08 =
	 * 0x0A, which is 10.
	 */
	public static int sunBit = 0x01;
	public static int monBit = 0x02;
	public static int tuesBit = 0x04;
	public static int wedBit = 0x08;
	public static int thusBit = 0x10;
	public static int firBit = 0x20;
	public static int satBit = 0x40;
	
	/**
	 * Holds the mask as received; the flags are derived from it once, and it is not updated as
	 * days are toggled.
	 */
	private int week;
	
	
	
	/**
	 * Rebuilds the mask from zero by OR-ing in each enabled day's bit, so unselected days are
	 * always clear and no selection yields 0. The mask travels as the result code, not as intent
	 * data.
	 */
	private void saveResult() {
		int result = 0;
		if(monEnable) {
			result |= monBit;
		}
		if(tuesEnable) {
			result |= tuesBit;
		}
		if(wedEnable) {
			result |= wedBit;
		}
		if(thusEnable) {
			result |= thusBit;
		}
		if(friEnable) {
			result |= firBit;
		}
		if(satEnable) {
			result |= satBit;
		}
		if(sunEnable) {
			result |= sunBit;
		}
		setResult(result);
	}
	/**
	 * Both back paths save before delegating to the superclass, so the caller gets the current
	 * selection whichever way the screen is left.
	 */
	@Override
	protected void onBackBtnClick() {
		saveResult();
		super.onBackBtnClick();
		
	}
	@Override
	public void onBackPressed() {
		saveResult();
		super.onBackPressed();
	}
	private void initDays() {
		Intent intent = getIntent();
		// Without the extra, the mask defaults to Monday only (0x02). Each bit is tested with AND:
		// 0x0A & 0x02 is nonzero, so Monday is on, while 0x0A & 0x01 is zero, so Sunday keeps its
		// false default.
		week = intent.getIntExtra("weekRepeat", monBit);
		if((week&sunBit) != 0) {
			sunEnable = true;
		}
		if((week&monBit) != 0) {
			monEnable = true;
		}
		if((week&tuesBit) != 0) {
			tuesEnable = true;
		}
		if((week&wedBit) != 0) {
			wedEnable = true;
		}
		if((week&thusBit) != 0) {
			thusEnable = true;
		}
		if((week&firBit) != 0) {
			friEnable = true;
		}
		if((week&satBit) != 0) {
			satEnable = true;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.timer_day_select);
		setTitle(getString(R.string.timer_desp_repeat));
		// The flags must be loaded before the first redraw, or every check image would start
		// hidden.
		initDays();
		

		refreshViews();
		
	}
	@Override
	protected void initSubView() {
		super.initSubView();
		monLayout = (RelativeLayout) findViewById(R.id.day_select_mon);
		tuesLayout = (RelativeLayout) findViewById(R.id.day_select_tues);
		wedLayout = (RelativeLayout) findViewById(R.id.day_select_wed);
		thusLayout = (RelativeLayout) findViewById(R.id.day_select_thur);
		friLayout = (RelativeLayout) findViewById(R.id.day_select_fri);
		satLayout = (RelativeLayout) findViewById(R.id.day_select_sat);
		sunLayout = (RelativeLayout) findViewById(R.id.day_select_sun);
		
		monImg = (ImageView) findViewById(R.id.day_select_mon_img);
		tuesImg = (ImageView) findViewById(R.id.day_select_tues_img);
		wedImg = (ImageView) findViewById(R.id.day_select_wed_img);
		thusImg = (ImageView) findViewById(R.id.day_select_thur_img);
		friImg = (ImageView) findViewById(R.id.day_select_fri_img);
		satImg = (ImageView) findViewById(R.id.day_select_sat_img);
		sunImg = (ImageView) findViewById(R.id.day_select_sun_img);
		
		monImg.setColorFilter(main_color);
		tuesImg.setColorFilter(main_color);
		wedImg.setColorFilter(main_color);
		thusImg.setColorFilter(main_color);
		friImg.setColorFilter(main_color);
		satImg.setColorFilter(main_color);
		sunImg.setColorFilter(main_color);
		
		// The row layouts, not the images, are the click targets, so the callback compares row
		// ids.
		setSubViewOnClickListener(findViewById(R.id.day_select_mon));
		setSubViewOnClickListener(findViewById(R.id.day_select_tues));
		setSubViewOnClickListener(findViewById(R.id.day_select_wed));
		setSubViewOnClickListener(findViewById(R.id.day_select_thur));
		setSubViewOnClickListener(findViewById(R.id.day_select_fri));
		setSubViewOnClickListener(findViewById(R.id.day_select_sat));
		setSubViewOnClickListener(findViewById(R.id.day_select_sun));
		
	}
	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		// A matching id toggles that day's flag. Any non-null view then redraws all seven images,
		// even if its id matches no row.
		if(v!=null) {
			int resid = v.getId();
			if(resid == R.id.day_select_mon) {
				monEnable = !monEnable;
			}
			else if(resid == R.id.day_select_tues) {
				tuesEnable = !tuesEnable;
			}
			else if(resid == R.id.day_select_wed) {
				wedEnable = !wedEnable;
			}
			else if(resid == R.id.day_select_thur) {
				thusEnable = !thusEnable;
			}
			else if(resid == R.id.day_select_fri) {
				friEnable = !friEnable;
			}
			else if(resid == R.id.day_select_sat) {
				satEnable = !satEnable;
			}
			else if(resid == R.id.day_select_sun) {
				sunEnable = !sunEnable;
			}
			refreshViews();
		}
		
	}
	/**
	 * Reads the image fields, so initSubView must have assigned them first. A cleared day uses
	 * GONE rather than INVISIBLE.
	 */
	private void refreshViews() {
		if(monEnable) {
			monImg.setVisibility(View.VISIBLE);
		}
		else {
			monImg.setVisibility(View.GONE);
		}
		if(tuesEnable) {
			tuesImg.setVisibility(View.VISIBLE);
		}
		else {
			tuesImg.setVisibility(View.GONE);
		}
		if(wedEnable) {
			wedImg.setVisibility(View.VISIBLE);
		}
		else {
			wedImg.setVisibility(View.GONE);
		}
		if(thusEnable) {
			thusImg.setVisibility(View.VISIBLE);
		}
		else {
			thusImg.setVisibility(View.GONE);
		}
		if(friEnable) {
			friImg.setVisibility(View.VISIBLE);
		}
		else {
			friImg.setVisibility(View.GONE);
		}
		if(satEnable) {
			satImg.setVisibility(View.VISIBLE);
		}
		else {
			satImg.setVisibility(View.GONE);
		}
		if(sunEnable) {
			sunImg.setVisibility(View.VISIBLE);
		}
		else {
			sunImg.setVisibility(View.GONE);
		}		
	}
}
