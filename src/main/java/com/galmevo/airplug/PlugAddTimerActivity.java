/*
 * Creates or edits a timer for the plug selected by a slave handle. The launching intent's extras
 * choose the mode: action 2 fills the four text fields from the extras, and any other value fills
 * defaults through Timer.setDefault. Tapping a field opens a dialog (name input, start-time
 * wheels, duration wheels or weekday checklist) that writes its result back as text into that
 * field. Those text views are the only state shared between the pickers and the save path. On
 * save, getInfo parses the texts into a PlugTimer, which is sent through CLib.ClPlugTimerSet
 * before the activity finishes.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.PlugTimer;
import com.ixnezo.clib.Timer;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.TimeUtils;
import com.ixnezo.utils.wheel.NumericWheelAdapter;
import com.ixnezo.utils.wheel.OnWheelScrollListener;
import com.ixnezo.utils.wheel.WheelView;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.EditTextEnterFilter;
import com.ixnezo.view.EditTextWatcher;
import com.ixnezo.view.TimerTextWatcher;

import java.util.Calendar;

@SuppressLint("InflateParams")
public class PlugAddTimerActivity extends BaseActivity {
	/**
	 * Device handle from the "slave_handle" extra, defaulting to 0; passed both to the login check
	 * and to the timer-set call.
	 */
	int slave_handle;
	private Button butOk;   
	private TextView text_timer_name;
	private TextView text_timer_startTime;
	private TextView text_timer_last;
	private TextView text_timer_week;
	private String dialogTitle;
	/**
	 * Built by getInfo from the text fields; the add path sends nothing while it is still null.
	 */
	PlugTimer timer = null;
	/**
	 * Start text split on ':', so index 0 is the hour and index 1 the minute.
	 */
	String startTime[];
	/**
	 * Duration text split the same way; getInfo turns it into total minutes.
	 */
	String lastTime[];
	/**
	 * Mode from the intent: 1 adds a timer and 2 edits one. Other values still get the
	 * default-filled form, but the save button sends nothing for them.
	 */
	int action;
	/**
	 * Holds the wheel dialog shown most recently so that its cancel button can dismiss it.
	 */
	private AlertDialog selfdialog;
	/**
	 * Kept so that onStart and the unchanged-check on save can reread the original values.
	 */
	private Bundle params;
	/**
	 * Id and enable state of the timer being edited, read in init and copied onto the rebuilt
	 * timer so that getInfo's id 0 and enable true do not replace them.
	 */
	int timer_id;
	boolean enable;
	
	@Override
	protected void initSubView() {
		butOk = (Button) findViewById(R.id.btn_sceneedit_save);
		text_timer_name = (TextView) findViewById(R.id.text_timer_desp1);
		text_timer_startTime = (TextView) findViewById(R.id.text_timer_desp2);
		text_timer_last = (TextView) findViewById(R.id.text_timer_desp3);
		text_timer_week = (TextView) findViewById(R.id.text_timer_desp4);
	}

	/**
	 * Reads the mode and handle from the extras, then registers the name watcher and save handler
	 * through getViews.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plug_timer);
		setTitle(getString(R.string.plug_time_add));

		params = getIntent().getExtras();
		if (params != null) {
			slave_handle = params.getInt("slave_handle", 0);
			this.action = params.getInt("action");
		}
		// getViews uses text_timer_name and butOk, which are assigned only in initSubView.
		getViews();
	}

	/**
	 * Runs every time the activity becomes visible again, so the fields are refilled from the
	 * extras or defaults each time, replacing any text entered earlier.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if(this.action == 2){
			if(this.params != null){
				init();
			}
		}else{
			//初始化
			int num = this.params.getInt("num");
			Timer.setDefault(this.getBaseContext(), 
					this.text_timer_name, this.text_timer_startTime, 
					this.text_timer_last, this.text_timer_week, 
					num);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Copies the stored timer's name, start, weekdays and duration from the extras into the
	 * fields, and keeps its id and enable flag for the save.
	 */
	private void init(){
		this.text_timer_name.setText(this.params.getString("name"));
		this.text_timer_startTime.setText(this.params.getString("startTime"));
		this.text_timer_week.setText(this.params.getString("despWeek"));
		// The size is chosen from the field's current text size in pixels, as getTextSize returns
		// it: above 23 gives 13 sp, otherwise 14 sp.
		if(this.text_timer_week.getTextSize() > 23){
			this.text_timer_week.setTextSize(13f);
		}else{
			this.text_timer_week.setTextSize(14f);
		}
		this.text_timer_last.setText(this.params.getString("last"));
		this.timer_id = this.params.getInt("id");
		this.enable = this.params.getBoolean("enable");
	}
	
	/**
	 * If the name, start or duration is blank after spaces are removed, a toast is shown and the
	 * method returns before timer is assigned. Otherwise it builds a fresh PlugTimer from the
	 * texts.
	 */
	public void getInfo(){
		if(this.text_timer_name.getText().toString().replace(" ", "").equals("")){ 
			AlertToast.showAlert(this, getString(R.string.info_008_timer_no_name));
			return;
		}
		if(this.text_timer_startTime.getText().toString().replace(" ", "").equals("")){ 
			AlertToast.showAlert(this, getString(R.string.info_008_timer_no_start));
			return;
		}
		if(this.text_timer_last.getText().toString().replace(" ", "").equals("")){ 
			AlertToast.showAlert(this, getString(R.string.info_008_timer_no_last));
			return;
		}
		this.timer = new PlugTimer();
		this.startTime = this.text_timer_startTime.getText().toString().split(":");
		this.lastTime = this.text_timer_last.getText().toString().split(":");
		String week_str = this.text_timer_week.getText().toString();
		int week = 0;
		// Blank weekday text is replaced on screen by the "no day" label and sent as 0. Any other
		// text is converted by TimeUtils from its label form.
		if(week_str.replace(" ", "").equals("")){
			this.text_timer_week.setText(getString(R.string.timer_week_no_day));
			week = 0;
		}else{
			week = TimeUtils.getWeekInt(week_str, this.getBaseContext());
		}
		try {	
			timer.hour = Integer.parseInt(startTime[0]);
			timer.minute = Integer.parseInt(startTime[1]);
			// Duration in minutes, e.g. "01:15" gives 1 * 60 + 15 = 75, and "24:00" gives 1440.
			timer.last = Integer.parseInt(lastTime[0]) * 60 + Integer.parseInt(lastTime[1]);
			timer.week = week;
			// Every space is removed from the stored name, so "Desk Lamp" becomes "DeskLamp".
			timer.name = this.text_timer_name.getText().toString().replace(" ", "");
			// A new timer is enabled with id 0; the edit path overwrites both values after this
			// call.
			timer.enable = true;
			timer.id = 0;
		} catch (Exception e) {
			e.getStackTrace();
			return;
		}
	}
	
	/**
	 * Shows a name-entry dialog prefilled with the current name, with the cursor at its end.
	 */
	public void onClickWriteDesp(View v){
 		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout1 = inflater.inflate(R.layout.changenick, null);
		
		TextView text_Name = (TextView) layout1.findViewById(R.id.text_device_chgnick);
		text_Name.setText(getString(R.string.timer_input_desp));
		final EditText editName = (EditText) layout1.findViewById(R.id.edt_device_nickname);
		editName.addTextChangedListener(new TimerTextWatcher());
		// The filter is built from the edit text's content at this moment, before the current name
		// is set into it.
		editName.setFilters( new InputFilter[]{new EditTextEnterFilter(this.getBaseContext(), editName.getText().toString())});
		editName.setHint(getString(R.string.timer_input_hint));
        editName.setText(this.text_timer_name.getText());
        editName.setSingleLine();
        editName.setSelection(editName.getText().length());
		
		AlertDialog.Builder dbuilder =  new AlertDialog.Builder(this);
		dbuilder.setView(layout1);
		dbuilder.setCancelable(false);
		dbuilder.setPositiveButton(getString(R.string.common_ok), new  DialogInterface.OnClickListener(){ 
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Spaces are stripped before the empty check. An empty result shows a toast and
				// leaves the label unchanged, and the dialog still closes.
				String timerName = editName.getText().toString().replace(" ", "");
				if(timerName.length() == 0){
					AlertToast.showAlert(PlugAddTimerActivity.this, getString(R.string.info_008_timer_no_name));
				}else{
					PlugAddTimerActivity.this.text_timer_name.setText(timerName);
					PlugAddTimerActivity.this.text_timer_name.setTextSize(14f);
				}
			}
		}).setNegativeButton(getString(R.string.common_cancle),new  DialogInterface.OnClickListener(){ 
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dbuilder.show();
	}
	
	/**
	 * Start-time picker with cyclic wheels: hours 0 to 23, and minutes 0 to 59 shown with two
	 * digits.
	 */
	public void onClickStart(View v){			
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.plug_time_layout, null);
		final WheelView desp = (WheelView) view.findViewById(R.id.desp);
		desp.setLabel(getString(R.string.timer_desp_start));
		
		final WheelView hours = (WheelView) view.findViewById(R.id.hour);
		hours.setAdapter(new NumericWheelAdapter(0, 23));
		hours.setLabel(getString(R.string.timer_desp_start_hour));
		hours.setCyclic(true);
		
		final WheelView mins = (WheelView) view.findViewById(R.id.mins);
		mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mins.setLabel(getString(R.string.timer_desp_start_minute));
		mins.setCyclic(true);				
		
		// An empty field presets the wheels to the device's current time. Otherwise they are
		// preset from the stored "HH:mm" text, and a parse failure leaves them where they are.
		if(this.text_timer_startTime.getText().toString().equals("")){
	        Calendar c = Calendar.getInstance(); 
		    int curHours	= c.get(Calendar.HOUR_OF_DAY);
		    int curMinutes	= c.get(Calendar.MINUTE);
		    hours.setCurrentItem(curHours);
		    mins.setCurrentItem(curMinutes);
		}else{
		    String strStartTime[] = this.text_timer_startTime.getText().toString().split(":");
		    try {
			    hours.setCurrentItem(Integer.parseInt(strStartTime[0]));
			    mins.setCurrentItem(Integer.parseInt(strStartTime[1]));			   
			} catch (Exception e) {
				e.getStackTrace();
			}	
	
		}
        addChangingListener(mins, getString(R.string.timer_desp_start_minute));
		addChangingListener(hours, getString(R.string.timer_desp_start_hour));
		
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setView(view);
		selfdialog = ad.create();
		selfdialog.setButton(getString(R.string.common_ok), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {				
				String sStartHours;
                // Values under 10 are zero-padded, e.g. hour 7 and minute 5 give "07:05". That is
                // the colon form that getInfo and this method split.
                if(hours.getCurrentItems()<10){
                	sStartHours = "0"+ hours.getCurrentItems();
                }else{
                	sStartHours =  "" + hours.getCurrentItems();
                }   
                
                String sStartMinutes;
                if(mins.getCurrentItems()<10){
                	sStartMinutes = "0"+ mins.getCurrentItems();
                }else{
                	sStartMinutes = "" + mins.getCurrentItems();
                }
                
                // dialogTitle is a scratch field that both wheel dialogs overwrite.
                PlugAddTimerActivity.this.dialogTitle = sStartHours+":"+sStartMinutes;
                PlugAddTimerActivity.this.text_timer_startTime.setText(PlugAddTimerActivity.this.dialogTitle);
			}
         });
		selfdialog.setButton2(getString(R.string.common_cancle),new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				selfdialog.cancel();
		   	}
		});	
		selfdialog.show();
	}
	
	/**
	 * Duration picker. The hour wheel reaches 24 so that a full-day duration can be chosen.
	 */
	public void onClickLast(View v){
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.plug_time_layout, null);
		final WheelView desp = (WheelView) view.findViewById(R.id.desp);
		desp.setLabel(getString(R.string.timer_desp_wheel_last));
		
		final WheelView hours = (WheelView) view.findViewById(R.id.hour);
		hours.setAdapter(new NumericWheelAdapter(0, 24));
		hours.setLabel(getString(R.string.timer_desp_start_hour));
		hours.setCyclic(true);
		
		final WheelView mins = (WheelView) view.findViewById(R.id.mins);
		mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mins.setLabel(getString(R.string.timer_desp_start_minute));
		mins.setCyclic(true);				
		
		// An empty field starts at 00:01, the shortest duration the scroll listener allows.
		if(this.text_timer_last.getText().toString().equals("")){
		    hours.setCurrentItem(0);
		    mins.setCurrentItem(1);
		}else{
		    String strLast[] =  this.text_timer_last.getText().toString().split(":");
		    try {
			    hours.setCurrentItem(Integer.parseInt(strLast[0]));
			    mins.setCurrentItem(Integer.parseInt(strLast[1]));			   
			} catch (Exception e) {
				e.getStackTrace();
			}	
	
		}
        addChangingListener(mins, getString(R.string.timer_desp_start_minute));
		addChangingListener(hours, getString(R.string.timer_desp_start_hour));
		
		
		// Checks run only when a scroll stops, not on the preset values. An hour of 24 forces the
		// minutes to 0, so 24:30 becomes 24:00. A total of 0:00 is raised to 0:01, each time with
		// a toast.
		OnWheelScrollListener scrollListener = new OnWheelScrollListener(){
			@Override
			public void onScrollingStarted(WheelView wheel) {}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				if(hours.getCurrentItems() == 24){ 		
					mins.setCurrentItem(0);
					AlertToast.showAlert(PlugAddTimerActivity.this , 
							PlugAddTimerActivity.this.getString(R.string.timer_desp_most_24hours));
				}
				if(hours.getCurrentItems() == 0 && mins.getCurrentItems() == 0){ //不能小于1分钟
					mins.setCurrentItem(1);
					AlertToast.showAlert(PlugAddTimerActivity.this, 
							PlugAddTimerActivity.this.getString(R.string.timer_desp_least_1min));
				}
			}			
		};
		hours.addScrollingListener( scrollListener);
		mins.addScrollingListener( scrollListener );
		
		
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setView(view);
		selfdialog = ad.create();
		// Same zero padding as the start picker, e.g. 1 and 15 give "01:15", which getInfo later
		// reads as 75 minutes.
		selfdialog.setButton(getString(R.string.common_ok), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {				
				String sHours;
                if(hours.getCurrentItems()<10){
                	sHours = "0"+ hours.getCurrentItems();
                }else{
                	sHours =  "" + hours.getCurrentItems();
                }   
                
                String sMinutes;
                if(mins.getCurrentItems()<10){
                	sMinutes = "0"+ mins.getCurrentItems();
                }else{
                	sMinutes = "" + mins.getCurrentItems();
                }
                
                PlugAddTimerActivity.this.dialogTitle = sHours+":"+sMinutes;
                PlugAddTimerActivity.this.text_timer_last.setText(PlugAddTimerActivity.this.dialogTitle);
			}
         });
		selfdialog.setButton2(getString(R.string.common_cancle),new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				selfdialog.cancel();
		   	}
		});	
		selfdialog.show();
	}
	
	private void addChangingListener(WheelView wheel, final String label){
	
	}

	 /**
	  * Converts the weekday text into seven flags, checks them in a dialog ordered from the mon2
	  * label to the sun2 label, and writes the chosen days back as text.
	  */
	 public void onClickSelectDays(View v){
		    String week_str =  this.text_timer_week.getText().toString();
		    // The dialog stores each toggle into this same array, which the OK handler reads. That
		    // is why the item listener can stay empty.
		    final boolean[] isChecked = TimeUtils.weekStrToBoolean(week_str, this.getBaseContext());
		    new AlertDialog.Builder(this).setIcon(null)  
		    .setTitle(getString(R.string.timer_desp_repeat))   
		    .setMultiChoiceItems(  
		                new String[] {getString(R.string.timer_week_mon2),
		        				getString(R.string.timer_week_tues2),
		        				getString(R.string.timer_week_wed2),
		        				getString(R.string.timer_week_thur2),
		        				getString(R.string.timer_week_fri2),
		        				getString(R.string.timer_week_sat2),
		        				getString(R.string.timer_week_sun2)},  
		                isChecked,  
		                new DialogInterface.OnMultiChoiceClickListener() {  
		                     @Override
		                	 public void onClick(DialogInterface dialog,
		                                int which, boolean isItermChecked) {  
		                     }  
		            }).setPositiveButton(getString(R.string.common_ok),//设置确定按钮  
		                   new DialogInterface.OnClickListener() {  
		                       @Override
		                       public void onClick(DialogInterface dialog,
		                                 int which) {  
		                            String despWeeks = TimeUtils.weekBooleanToStr(isChecked, PlugAddTimerActivity.this.getBaseContext());
		                            PlugAddTimerActivity.this.text_timer_week.setText(despWeeks);	
		                            // Descriptions longer than 20 characters get 13 sp, otherwise
		                            // 14 sp, matching the sizing in init.
		                            if( despWeeks.length() > 20){
		            					PlugAddTimerActivity.this.text_timer_week.setTextSize(13f);
		            				}else{
		            					PlugAddTimerActivity.this.text_timer_week.setTextSize(14f);
		            				}                       
		                       }              
		                 }).setNegativeButton(getString(R.string.common_cancle),null).show();  
		    }
	 
		 /**
		  * Caps the name's length with the configured limit and wires up the save button.
		  */
		 private void getViews(){
			 this.text_timer_name.addTextChangedListener(new EditTextWatcher(ConfigUtils.getCLibInfo().limit.max_008_timer_name_len));
		 		butOk.setOnClickListener(new View.OnClickListener() {
		 			@Override
		 			public void onClick(View v) {
		 				// Nothing is sent unless DevInfo.checkLoginType returns true for this
		 				// handle.
		 				if(DevInfo.checkLoginType(slave_handle, PlugAddTimerActivity.this, PlugAddTimerActivity.this.getBaseContext())){					
		 					if(action == 1){ //添加 定时器 
			 					PlugAddTimerActivity.this.getInfo();
			 					// While timer is null nothing is sent and the screen stays open,
			 					// so the user can fix the field named in the toast.
			 					if(PlugAddTimerActivity.this.timer != null){
			 						// The result code is only logged, and the activity finishes
			 						// whatever its value.
			 						int rec = CLib.ClPlugTimerSet(slave_handle, PlugAddTimerActivity.this.timer, PlugTimer.getZone());
			 						Log.CLib.i(String.format(
			 								"添加定时器操作结果, tet=%d, slave_handle = %d",
											rec, slave_handle));
			 						finish();
			 					}					
			 	      		}else if(action == 2){ // 修改 定时器 
			 	      			// If all four texts still equal the values passed in, a toast is
			 	      			// shown and nothing is sent.
			 	      			if(PlugAddTimerActivity.this.text_timer_name.getText().toString().equals(PlugAddTimerActivity.this.params.getString("name"))
			 	      				&& PlugAddTimerActivity.this.text_timer_startTime.getText().toString().equals(PlugAddTimerActivity.this.params.getString("startTime"))
			 	      				&& PlugAddTimerActivity.this.text_timer_last.getText().toString().equals(PlugAddTimerActivity.this.params.getString("last"))
			 	      				&& PlugAddTimerActivity.this.text_timer_week.getText().toString().equals(PlugAddTimerActivity.this.params.getString("despWeek"))){
			 	      					AlertToast.showAlert(PlugAddTimerActivity.this, getString(R.string.info_008_same_timer));
			 	      			}else{
			 	      				PlugAddTimerActivity.this.getInfo();
			 	      				// Puts back the edited timer's id and enable state, because
			 	      				// getInfo always sets 0 and true.
			 	      				timer.id = PlugAddTimerActivity.this.timer_id;
				 					timer.enable = enable;
				 					int rec = CLib.ClPlugTimerSet(slave_handle, timer, PlugTimer.getZone());
				 					Log.CLib.i(String.format(
				 							"修改定时器操作结果, tet=%d, slave_handle = %d",
											rec, slave_handle));
				 					finish();	
			 	      			}			 						
			 				}
		 				}
		 			}
		 		});
		 }
}
