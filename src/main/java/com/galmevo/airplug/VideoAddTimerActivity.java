/*
 * Provides the screen for adding or editing a recording timer for one video device, identified by
 * the "slave_handle" extra. The "action" extra picks the mode: 2 edits, with fields filled from
 * the other extras in init, while any other value starts from Timer.setDefault. The name, start,
 * duration and weekday text views hold the form state as plain strings, and each is changed
 * through its own dialog. When the save button is pressed, getInfo turns that text into a VrtItem,
 * which is passed to CLib.ClVideoRecTimerAdd or ClVideoRecTimerModify before the activity
 * finishes.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.Timer;
import com.ixnezo.clib.VrtItem;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.TimeUtils;
import com.ixnezo.utils.wheel.NumericWheelAdapter;
import com.ixnezo.utils.wheel.OnWheelScrollListener;
import com.ixnezo.utils.wheel.WheelView;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.EditTextEnterFilter;
import com.ixnezo.view.EditTextWatcher;
import com.ixnezo.view.TimerTextWatcher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class VideoAddTimerActivity extends BaseActivity  {
    
    /**
     * Device handle from the extras, defaulting to 0. It is passed unchanged to the add and modify
     * calls.
     */
    int slave_handle;
	/**
	 * 2 means edit and 1 means add on save. onStart treats every value other than 2 as add, but
	 * the save button does nothing for values other than 1 and 2.
	 */
	int action;
	int timer_id;
	boolean enable;
	/**
	 * True when the timer fires once on a calendar date rather than on weekdays. The date picker
	 * sets it, the weekday OK button clears it, and it is copied into the VrtItem on save.
	 */
	boolean is_once=false;

	/**
	 * Built by getInfo. It stays null until all three fields pass validation, and the add path
	 * uses that null as its signal to stop.
	 */
	VrtItem timer=null;
	private String dialogTitle;
	/**
	 * Shared by the start and duration dialogs, so each Cancel handler cancels whichever dialog
	 * was created last.
	 */
	private AlertDialog selfdialog;
	/**
	 * Text pieces of the start and duration fields, split on ':', as parsed by getInfo.
	 */
	String[] startTime;
	String[] lastTime;
	private Bundle params;

	private Button butOk;
	private TextView text_timer_name;
	private TextView text_timer_startTime;
	private TextView text_timer_last;
	private TextView text_timer_week;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.plug_timer);
        params = this.getIntent().getExtras();
        // The Bundle is dereferenced without a check, so the activity needs to be started with
        // extras.
        slave_handle = params.getInt("slave_handle", 0);
        action=params.getInt("action");
        // getViews uses butOk and text_timer_name, so initSubView must already have assigned them
        // by this point.
        getViews();
	}
    
	@Override
	public void onStart() {
		super.onStart();
		
		if(action==2){
			setTitle(getString(R.string.edit_timer_title));
			init();
		}else{
			setTitle(getString(R.string.plug_time_add));
			// In add mode the four fields are filled by Timer.setDefault, which also receives the
			// "num" extra.
			Timer.setDefault(getBaseContext(), text_timer_name, text_timer_startTime, text_timer_last, text_timer_week,params.getInt("num"));
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
    
	@Override
	protected void initSubView()
	{
		super.initSubView();
        butOk = (Button) findViewById(R.id.btn_sceneedit_save);
        text_timer_name=(TextView) findViewById(R.id.text_timer_desp1);
    	text_timer_startTime=(TextView) findViewById(R.id.text_timer_desp2);
    	text_timer_last=(TextView) findViewById(R.id.text_timer_desp3);
    	text_timer_week=(TextView) findViewById(R.id.text_timer_desp4);         
	}
	
    /**
     * Copies the edited timer's values from the extras into the fields. A one-off timer keeps only
     * an epoch-seconds "location_time", which is formatted in the default time zone as "date time"
     * and split on the space, so the date goes into the weekday field and the time into the start
     * field.
     */
    @SuppressLint("SimpleDateFormat")
	private void init(){
		text_timer_name.setText(params.getString("name"));
		// getTextSize returns pixels while setTextSize takes scaled units, so large rendered text
		// is reduced to 13 and anything else uses 14.
		if(text_timer_week.getTextSize()>23){
			text_timer_week.setTextSize(13);
		}else {
			text_timer_week.setTextSize(14);
		}
		text_timer_last.setText(params.getString("last"));
		timer_id=params.getInt("id");
		is_once=params.getBoolean("is_once");
		int location_time=params.getInt("location_time");
		if(is_once){
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d H:mm");     
	  
			// Multiplying by 1000L converts seconds to milliseconds as a long, which stops the int
			// product from overflowing.
			String[] local_time=sdf.format(new Date(location_time*1000L)).split(" ");
			text_timer_week.setText(local_time[0]);
			text_timer_startTime.setText(local_time[1]);
		}else{
			text_timer_week.setText(params.getString("despWeek"));
			text_timer_startTime.setText(params.getString("startTime"));
		}
		enable=params.getBoolean("enable");
	}
    	

    /**
     * Checks that the name, start and duration fields are not blank once spaces are removed, and
     * shows a toast for the first one that is. Otherwise it fills a fresh VrtItem. Duration
     * "01:30" gives last = 1*60+30 = 90 minutes. A one-off timer gets location_time from the date
     * and start time with ":00" appended. A recurring timer gets hour, minute and a weekday value
     * from TimeUtils.getWeekInt.
     */
    @SuppressWarnings("static-access")
	public void getInfo() {

		if(text_timer_name.getText().toString().replace(" ", "").equals("")==true){
			AlertToast.showAlert(this,getString(R.string.info_008_timer_no_name));
		}else if(text_timer_startTime.getText().toString().replace(" ", "").equals("")==true){
			AlertToast.showAlert(this,getString(R.string.info_008_timer_no_start));
		}else if(text_timer_last.getText().toString().replace(" ", "").equals("")==true){
			AlertToast.showAlert(this,getString(R.string.info_008_timer_no_last));
		}else{
			timer=new VrtItem();
			startTime=text_timer_startTime.getText().toString().split(":" );
			lastTime=text_timer_last.getText().toString().split(":" );
			try{
				
			int hour=Integer.parseInt(startTime[0]);
				// A parse error anywhere in this block is caught below, leaving timer non-null but
				// only partly filled.
				timer.last = Integer.parseInt(lastTime[0])*60+Integer.parseInt(lastTime[1]);
				// Every space is removed from the name, not only the leading and trailing ones.
				timer.name=text_timer_name.getText().toString().replace(" ", "");
				timer.enable=true;
				timer.is_once=false;
				timer.location_time=0;
				timer.id=0;
				String week_str = this.text_timer_week.getText().toString();
				
				if(this.is_once){
					timer.location_time=getTime(		week_str+" "+this.text_timer_startTime.getText().toString() +":00");
				}
				else{
					timer.hour=hour;
					timer.minute=Integer.parseInt(startTime[1]);			
					
					timer.week=TimeUtils.getWeekInt(week_str,getBaseContext() );
				}
			}catch(Exception e){
				e.getStackTrace();
			}
		
		}
	
		
	}
    



    /**
     * Opens an input dialog prefilled with the current name. On OK the name is stored with its
     * spaces removed, and an empty result only shows a toast, so the old name is kept.
     */
    public void onClickWriteDesp(View v){
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout1 = inflater.inflate(R.layout.changenick, null);

		TextView text_Name=(TextView)layout1.findViewById(R.id.text_device_chgnick);
		text_Name.setText(getString(R.string.timer_input_desp));
		final EditText editName=(EditText) layout1.findViewById(R.id.edt_device_nickname);
		editName.addTextChangedListener(new TimerTextWatcher());
		editName.setFilters(new InputFilter[]{new EditTextEnterFilter(getBaseContext(), editName.getText().toString())});
		
			editName.setHint(getString(R.string.timer_input_hint));
		editName.setText(text_timer_name.getText());
		editName.setSingleLine();
		editName.setSelection(editName.getText().length());
		
		AlertDialog.Builder dbuilder = new AlertDialog.Builder(this);
		dbuilder.setView(layout1);
		dbuilder.setCancelable(false);
		
		dbuilder.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				String timerName=editName.getText().toString().replace(" ", "");
				if(timerName.length()==0){
					AlertToast.showAlert(VideoAddTimerActivity.this,getString(R.string.info_008_timer_no_name));
				}else{
					text_timer_name.setText(timerName);
    				text_timer_name.setTextSize(14);
				}
			}
		}).setNegativeButton(getString(R.string.common_cancle), new DialogInterface.OnClickListener()  {
			public void onClick(DialogInterface dialog,int which) {
			}
		});
		dbuilder.show();
	}
	
	/**
	 * Opens an hour wheel (0–23) and a minute wheel (0–59) for the start time. The code uses each
	 * wheel's item position as its number. The wheels start at the current time when the field is
	 * empty, and otherwise at the field's "H:mm" parts. If those parts fail to parse, the wheels
	 * keep their initial positions.
	 */
	public void onClickStart(View v) {

			LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.plug_time_layout, null);

			final WheelView desp = (WheelView) view.findViewById(R.id.desp);
			desp.setLabel(getString(R.string.timer_desp_start));
			final WheelView hours = (WheelView) view.findViewById(R.id.hour);
			hours.setAdapter(new NumericWheelAdapter(0, 23));
			hours.setLabel(getString(R.string.timer_desp_start_hour));
			hours.setCyclic(true);

			final WheelView mins = (WheelView) view.findViewById(R.id.mins);
			mins.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
			mins.setLabel(getString(R.string.timer_desp_start_minute));
			mins.setCyclic(true);
        
        if ( text_timer_startTime.getText().toString().equals("") ) {//获取当前时间
            Calendar c = Calendar.getInstance();
            int curHours = c.get(Calendar.HOUR_OF_DAY);
            int curMinutes = c.get(Calendar.MINUTE);
            hours.setCurrentItem(curHours);
            mins.setCurrentItem(curMinutes);
         }else{
        	 String strStartTime=text_timer_startTime.getText().toString();
         	String strStartTime2[] = strStartTime.split( ":" );
         	try{
         		hours.setCurrentItem(Integer.parseInt(strStartTime2[0]));
         		mins.setCurrentItem(Integer.parseInt(strStartTime2[1]));
         	}catch(Exception e){
         		e.getStackTrace();
         	}
         }
        
		addChangingListener(mins, getString(R.string.timer_desp_start_minute));
		addChangingListener(hours, getString(R.string.timer_desp_start_hour));
		AlertDialog.Builder ad=new AlertDialog.Builder(this);
		ad.setView(view);
		selfdialog=ad.create();
			
		// The result is written zero-padded, so hour 7 and minute 5 become "07:05", the format
		// getInfo and getTime split and parse.
		selfdialog.setButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String sStartHours=null;
				if (hours.getCurrentItems()<10) {
					sStartHours="0"+hours.getCurrentItems();
				}else {
					sStartHours=""+hours.getCurrentItems();
				}
				
				String sStartMinutes = null;
				if (mins.getCurrentItems()<10) {
					sStartMinutes="0"+mins.getCurrentItems();
				}else {
					sStartMinutes=""+mins.getCurrentItems();
				}
				dialogTitle=(sStartHours+":"+sStartMinutes);
				text_timer_startTime.setText(dialogTitle);

			}
		});
			
		selfdialog.setButton2(getString(R.string.common_cancle), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				selfdialog.cancel();

			}
		});
		selfdialog.show();
	
	}

	/**
	 * Works like onClickStart but sets the duration, and its hour wheel runs from 0 to 24. An
	 * empty field starts both wheels at 0.
	 */
	public void onClickLast(View v) {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.plug_time_layout, null);

		final WheelView desp = (WheelView) view.findViewById(R.id.desp);
		desp.setLabel(getString(R.string.timer_desp_wheel_last));
		final WheelView hours = (WheelView) view.findViewById(R.id.hour);
		hours.setAdapter(new NumericWheelAdapter(0,24));
		hours.setLabel(getString(R.string.timer_desp_start_hour));
		hours.setCyclic(true);

		final WheelView mins = (WheelView) view.findViewById(R.id.mins);
		mins.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
		mins.setLabel(getString(R.string.timer_desp_start_minute));
		mins.setCyclic(true);
		
        if ( text_timer_last.getText().toString().equals("") ) {
            hours.setCurrentItem(0);
            mins.setCurrentItem(0);
         }else{

         String strStartTime=text_timer_last.getText().toString();
         	String strStartTime2[] = strStartTime.split( ":" );
         	try{
         		hours.setCurrentItem(Integer.parseInt(strStartTime2[0]));
         		mins.setCurrentItem(Integer.parseInt(strStartTime2[1]));
         	}catch(Exception e){
         		e.getStackTrace();
         	}
          }
		
		
		addChangingListener(mins, getString(R.string.timer_desp_start_minute));
		addChangingListener(hours, getString(R.string.timer_desp_start_hour));
		// The limits are enforced only when a scroll finishes. At 24 hours the minutes are reset
		// to 0, so 24:00 is the longest duration. At 0:00 the minutes are set to 1, so one minute
		// is the shortest. A value loaded from the field is not checked until a wheel is scrolled.
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}
			public void onScrollingFinished(WheelView wheel) {
				if (hours.getCurrentItems() == 24) {
					mins.setCurrentItem(0);
					AlertToast.showAlert(VideoAddTimerActivity.this,getString(R.string.timer_desp_most_24hours));
				}
				if(hours.getCurrentItems() == 0 && mins.getCurrentItems() == 0){
					mins.setCurrentItem(1);
					AlertToast.showAlert(VideoAddTimerActivity.this,getString(R.string.timer_desp_least_1min));
				}
			}

		};

		hours.addScrollingListener(scrollListener);
		mins.addScrollingListener(scrollListener);

		
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setView(view);
		selfdialog = ad.create();
			
		selfdialog.setButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String sHours=null;
				if (hours.getCurrentItems()<10) {
					sHours="0"+hours.getCurrentItems();
				}else {
					sHours=""+hours.getCurrentItems();
				}
				
				String sMinutes = null;
				if (mins.getCurrentItems()<10) {
					sMinutes="0"+mins.getCurrentItems();
				}else {
					sMinutes=""+mins.getCurrentItems();
				}
				dialogTitle=(sHours+":"+sMinutes);
				text_timer_last.setText(dialogTitle);

			}
		});
			
		selfdialog.setButton2(getString(R.string.common_cancle), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				selfdialog.cancel();

			}
		});
		selfdialog.show();
}
	
	
	private void addChangingListener(final WheelView mins, final String label) {
	}

 
    /**
     * Shows a multi-choice list ordered Monday through Sunday, prechecked from the current weekday
     * text. A one-off date in that field goes through the same TimeUtils.weekStrToBoolean
     * conversion.
     */
    public void onClickSelectDays(View v) {
		final String week_str = this.text_timer_week.getText().toString();
	    // The dialog updates this array in place as items are toggled, so the empty item listener
	    // is enough and the OK handler reads the final choices straight from it.
	    final boolean[] isChecked=TimeUtils.weekStrToBoolean(week_str,getBaseContext());
    	new AlertDialog.Builder(this).setIcon(null).setTitle(getString(R.string.timer_desp_repeat))  
        .setMultiChoiceItems(
            new String[]{getString(R.string.timer_week_mon2),getString(R.string.timer_week_tues2),getString(R.string.timer_week_wed2),
            			getString(R.string.timer_week_thur2),getString(R.string.timer_week_fri2),getString(R.string.timer_week_sat2),getString(R.string.timer_week_sun2)},  
            isChecked,  
            new DialogInterface.OnMultiChoiceClickListener() {    
				public void onClick(DialogInterface dialog, int which,boolean isItermChecked) {
				}  
            })
            .setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog, int which) {
		    		// Choosing weekdays makes the timer recurring again. The neutral button
		    		// opens a date picker, and a picked date makes it one-off.
		    		is_once=false;
		    		String despWeek=TimeUtils.weekBooleanToStr(isChecked, getBaseContext());
		    		text_timer_week.setText(despWeek );
		    		// Long weekday descriptions (more than 20 characters) use the smaller text
		    		// size of 13 so they fit.
		    		if(despWeek.length()>20){
						text_timer_week.setTextSize(13);
					}else {
						text_timer_week.setTextSize(14);
					}
	            }
            })
            .setNeutralButton(getString(R.string.timer_choose_day), new DialogInterface.OnClickListener() {
    	    	public void onClick(DialogInterface dialog, int which) {
    	    		SelectDate();
                }
            })
            .setNegativeButton(getString(R.string.common_cancle), null)
            .show();    
    }
    
	/**
	 * Opens a date picker set to today. The chosen date is handled by dateListener.
	 */
	public void SelectDate()  {
		 new DatePickerDialog(this, dateListener, 
				 Calendar.getInstance().get(Calendar.YEAR),Calendar.getInstance().get(Calendar.MONTH),Calendar.getInstance().get(Calendar.DATE)
				 ).show();
	}
    
	public DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    		// DatePicker months are 0-based, so 1 is added. No zero padding is applied, for
    		// example "2024-3-5", which the "yyyy-M-d" patterns accept. A picked date makes the
    		// timer one-off.
    		is_once=true;
    		text_timer_week.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
		}
	};
	
	
	/**
	 * Parses "date H:mm:ss" text in the default time zone and returns seconds since the epoch,
	 * narrowed to int. If parsing fails it returns 0, which getInfo stores as the one-off time
	 * without any further check.
	 */
	private int getTime(String user_time)  {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm:ss" );
		try {
			Date d = sdf.parse(user_time);
			return (int) (d.getTime() / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Attaches a length limit to the name field, taken from the library's
	 * max_record_timer_name_len, and sets up the save button.
	 */
	private void getViews() {
		text_timer_name.addTextChangedListener(new EditTextWatcher(ConfigUtils
				.getCLibInfo().limit.max_record_timer_name_len));
		  butOk.setOnClickListener(new View.OnClickListener() {
		    	@Override
		    	public void onClick(View v) {
		    		// Only the name is checked here. getInfo also checks the start and duration
		    		// fields.
		    		if (text_timer_name.getText() == null
		    				|| text_timer_name.getText().toString().trim().equals("")) {
		    			AlertToast.showAlert(VideoAddTimerActivity.this, getString(R.string.common_null_name));
		    		} else {
		    			if (action==1) {
			    			getInfo();
			    			if(timer!=null){   				
				    			timer.is_once = is_once;
					    		// The add call takes the device handle, the filled timer and the
					    		// zone from Timer.getZone. Its result is only logged, and the
					    		// activity finishes whatever the result is.
					    		int rec=CLib.ClVideoRecTimerAdd(slave_handle, timer,Timer.getZone());
					    		Log.CLib.i(String.format("添加定时器操作结果, tet=%d, slave_handle = %d",rec,slave_handle));
						    	finish();
			    			}
		    			}else	if (action==2) {
		    				// When all four fields still match the extras they were loaded from,
		    				// nothing is sent and a "same timer" toast is shown instead.
		    				if(text_timer_name.getText().toString().equals(params.getString("name"))&&text_timer_startTime.getText().toString().equals(params.getString("startTime"))
		    						&&text_timer_last.getText().toString().equals(params.getString("last"))&&text_timer_week.getText().toString().equals(params.getString("despWeek"))){
		    			    			AlertToast.showAlert(VideoAddTimerActivity.this, getString(R.string.info_008_same_timer));
		    	    			}else{
		    			    	getInfo();
		    			    	// The edited timer keeps its original id and enabled state from
		    			    	// the extras, and also picks up the current one-off flag.
		    			    	timer.id =timer_id;
			    		    	    timer.enable =enable;
			    		    	    timer.is_once = is_once;
		    			    	int rec=CLib.ClVideoRecTimerModify(slave_handle, timer,Timer.getZone());
		    			    	Log.CLib.i(String.format("修改定时器操作结果, tet=%d, slave_handle = %d",rec,slave_handle));
		    					    finish();
		    	    			}
		    			}
		    		}
		    	}
		    });
	}
	
	
}
