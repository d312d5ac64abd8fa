/*
 * Lets the user create a new device timer or edit an existing one: hour and minute come from two
 * wheels, plus an on or off action and a weekly repeat mask, and saving passes the timer to its
 * modify call. onCreate reads the handle and timer id from the intent, resolves the device and its
 * TimerApi, and then either finds the timer with that id or generates a fresh one when the id is
 * 0; only if that succeeds are the views filled. Clicks change taskOpen, taskExpanded and
 * modTimer, and each non-null click ends in refreshViews, which redraws from those fields. LED
 * timers replace the action list with a power checkbox and a color row edited in a second
 * activity.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.DevTimer;
import com.ixnezo.clib.LedeLampTimerInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.TimeUtils;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.utils.wheel.NumericWheelAdapter;
import com.ixnezo.utils.wheel.WheelView;
import com.ixnezo.view.AlertToast;
import com.galmevo.ledelight.LedeTimerColorSetActivity;

import java.text.DecimalFormat;
import java.util.Calendar;

public class SmartSocketAddTimerActivity extends BaseActivity {
    /**
     * All timers of the device as returned by the TimerApi; they are only searched for the edited
     * id.
     */
    private DevTimer[] timers;
    /**
     * The timer being edited or created; every change on this screen writes into it, and saving
     * passes it to modify.
     */
    private DevTimer modTimer;
    private ImageView taskDownArrow,repeatDownArrow;
    private LinearLayout taskOpenLayout,taskCloseLayout;
    private RelativeLayout repeatLayout,padLayout,taskLayout;
    private ImageView taskOpenImg,taskCloseImg;
    private TextView taskOpenText,taskCloseText,repeatText,taskText;
    private Button btnSave;
    private WheelView hourWheel,minWheel;
    /**
     * Readable text of modTimer.week, rebuilt with TimeUtils.getWeek whenever the mask changes.
     */
    private String actionRepeat="";
    /**
     * Set once the delayed wheel scroll in onResume has run.
     */
    private boolean isAdjusted = false;
    /**
     * True while the on and off choices are listed; new timers start expanded.
     */
    private boolean taskExpanded = false;
    private int handle;
    /**
     * The chosen action for non-LED timers; it is copied into modTimer.onoff only on save.
     */
    private boolean taskOpen = true;
    private TimerApi timerObj;
    /**
     * Timer id from the intent: 0 means a new timer, and any other value must match an existing
     * timer.
     */
    private int id=0;
    
    /**
     * Request codes that tell onActivityResult which child screen returned.
     */
    public static final int REPEAT_ACTIVITY_REQUEST = 238;
    public static final int LEDECOLOR_ACTIVITY_REQUEST = 239;
    private View viewLedeSetAction;
    private CheckBox cBoxLedePower;
    private View viewLedeSetColor;
    private ImageView viewCurColor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timer_edit);
        
        AppStyleManager.setBtnClickSelectorStyle(this, btnSave);
        
        // Intent data must be read first, because initDev uses the handle and the id.
        getIntentData();
        // When the device or timer cannot be resolved, initDev has already shown an error and
        // called finish, so no view is filled.
        if(this.initDev()){
            initViewData();
            initView();
            refreshViews();
        }
    }

    @Override
    protected void onResume() {
    	super.onResume();
        // The wheels are scrolled by 1000 after a 50 ms delay; isAdjusted is set inside the task,
        // so resumes after it has run skip this.
        if(!isAdjusted){
        	hourWheel.postDelayed(new Runnable() {
                public void run() {
                    isAdjusted = true;
                    hourWheel.scroll(0, 1000);
                    minWheel.scroll(0, 1000);
                }
            }, 50);
        }
    }
    
    private void getIntentData(){
        Bundle data=getIntent().getExtras();
        if(null==data)
        {
            // With no extras, handle and id keep their field value 0 and a parameter error is
            // reported.
            errorData();
        }
        else{
            // Both default to 0 when missing, so a missing id opens the screen in create mode.
            handle=data.getInt("handle", 0);
            id=data.getInt("id", 0);
        }
    }
    
    @Override
    protected void onBackBtnClick(){
        // Both back paths report RESULT_CANCELED, distinct from the result 1 that a successful
        // save sets.
        setResult(RESULT_CANCELED);
        super.onBackBtnClick();
    }
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
    /**
     * Redraws the whole screen from modTimer, taskOpen, taskExpanded and actionRepeat; it holds no
     * state of its own, so it can be called after any change.
     */
    private void refreshViews(){       
        taskOpenText.setText(modTimer.getOnDesc(this));
        taskCloseText.setText(modTimer.getOffDesc(this));
        // The check mark appears only beside the chosen action, and the summary line shows that
        // action's edit text.
        if(taskOpen){
            taskText.setText(modTimer.getEditOnDesc(this));
            taskOpenImg.setVisibility(View.VISIBLE);
            taskCloseImg.setVisibility(View.INVISIBLE);
        }
        else{
            taskText.setText(modTimer.getEditOffDesc(this));
            taskOpenImg.setVisibility(View.INVISIBLE);
            taskCloseImg.setVisibility(View.VISIBLE);
        }        
        // Expanded shows both choices, hides the spacer and moves the down arrow 4 dp right;
        // collapsed restores the spacer, the other arrow image and a zero margin.
        if(taskExpanded){
            taskOpenLayout.setVisibility(View.VISIBLE);
            taskCloseLayout.setVisibility(View.VISIBLE);
            padLayout.setVisibility(View.GONE);
            taskDownArrow.setImageDrawable( getResources().getDrawable(R.drawable.arrow_down) );
            RelativeLayout.LayoutParams param =(RelativeLayout.LayoutParams) taskDownArrow.getLayoutParams();
            param.leftMargin=ScreenUtil.dp2px(this, 4.0f);
            taskDownArrow.setLayoutParams(param);
        }
        else{
            taskOpenLayout.setVisibility(View.GONE);
            taskCloseLayout.setVisibility(View.GONE);
            padLayout.setVisibility(View.VISIBLE);
            taskDownArrow.setImageDrawable( getResources().getDrawable(R.drawable.air_plug_led_expland) );
            RelativeLayout.LayoutParams param =(RelativeLayout.LayoutParams) taskDownArrow.getLayoutParams();
            param.leftMargin=0;
            taskDownArrow.setLayoutParams(param);
        }
        repeatText.setText(actionRepeat);
        // This block runs last, so for LED timers it hides the action rows even when taskExpanded
        // is true.
        if (timerObj.isLedTimer()) {
        	taskCloseLayout.setVisibility(View.GONE);
        	taskLayout.setVisibility(View.GONE);
        	taskOpenLayout.setVisibility(View.GONE);
        	// The cast relies on modTimer being a LedeLampTimerInfo whenever isLedTimer() is true;
        	// otherwise it throws ClassCastException.
        	setLedeSetColor((LedeLampTimerInfo) modTimer);
        	cBoxLedePower.setChecked(modTimer.onoff);
        	// The color row is shown only while the power box is on.
        	if (modTimer.onoff) {
        		viewLedeSetColor.setVisibility(View.VISIBLE);
			}else {
				viewLedeSetColor.setVisibility(View.GONE);
			}
		}
    }

    @Override
    protected void initSubView(){
    	super.initSubView();
    	taskLayout = (RelativeLayout) findViewById(R.id.task_layout);
        taskText=(TextView)findViewById(R.id.task_desc);
        taskOpenText=(TextView)findViewById(R.id.task_open_text);
        taskOpenImg=(ImageView)findViewById(R.id.task_open_img);
        taskOpenLayout=(LinearLayout)findViewById(R.id.task_open_layout);
        taskCloseImg=(ImageView)findViewById(R.id.task_close_img);
        taskCloseText=(TextView)findViewById(R.id.task_close_text);
        taskCloseLayout=(LinearLayout)findViewById(R.id.task_close_layout);
        repeatLayout=(RelativeLayout)findViewById(R.id.repeat_layout);
        repeatText=(TextView)findViewById(R.id.text_repeat);
        padLayout=(RelativeLayout)findViewById(R.id.pad_layout);
        btnSave=(Button)findViewById(R.id.btn_save);
        hourWheel=(WheelView)findViewById(R.id.hour_selector);
        minWheel=(WheelView)findViewById(R.id.min_selector);
        taskDownArrow=(ImageView) findViewById(R.id.task_arrow);
        repeatDownArrow=(ImageView) findViewById(R.id.task_week_pad);
        viewLedeSetColor = findViewById(R.id.rel_lede_color_pick);
        viewLedeSetAction = findViewById(R.id.rel_lede_power);
        cBoxLedePower = (CheckBox) findViewById(R.id.cb_lede_power);
        viewCurColor = (ImageView) findViewById(R.id.imgv_lede_lamp_set_color);
        taskOpenImg.setColorFilter(main_color);
        taskCloseImg.setColorFilter(main_color);
        taskDownArrow.setColorFilter(main_color);
        repeatDownArrow.setColorFilter(main_color);
        
        ((ImageView) findViewById(R.id.img_lede_set_right)).setColorFilter(main_color);
        
        AppStyleManager.setTextColorStyle(this, taskText, repeatText, taskOpenText);
        
        // viewLedeSetAction is registered here but has no case in the dispatcher, so tapping it
        // only triggers refreshViews.
        setSubViewOnClickListener(findViewById(R.id.task_layout));
        setSubViewOnClickListener(findViewById(R.id.task_open_layout));
        setSubViewOnClickListener(findViewById(R.id.task_close_layout));
        setSubViewOnClickListener(findViewById(R.id.repeat_layout));
        setSubViewOnClickListener(findViewById(R.id.btn_save));
        setSubViewOnClickListener(viewLedeSetColor);
        setSubViewOnClickListener(viewLedeSetAction);
        setSubViewOnClickListener(cBoxLedePower);
        
    }
    
    @Override
    protected void baseViewOnClickListerCallBack(View v) {
    	if(v==null)
    		return;
    	 switch(v.getId()){
         case R.id.task_layout:
             this.onClickTaskLayout(v);
             break;
         case R.id.task_open_layout:
             this.onClickTaskOpenLayout(v);
             break;
         case R.id.task_close_layout:
             this.onClickTaskCloseLayout(v);
             break;
         case R.id.repeat_layout:
             this.onClickRepeatLayout(v);
             break;
         case R.id.btn_save:
             this.onClickBtnSave(v);
             break;
         case R.id.cb_lede_power:
        	 this.OnClickLedeSetPower((CheckBox) v);
        	 break;
         case R.id.rel_lede_color_pick:
        	 this.OnClickLedeSetColor(v);
        	 break;
         }
        
         // Each click, handled or not, ends with a full redraw, so the handlers only change
         // fields.
         this.refreshViews();
    }

    /**
     * Resolves the device for handle, then its TimerApi, then the timer to edit; any missing link
     * calls errorData and returns false.
     */
    private boolean initDev(){
        DevInfo devInfo=null;
        // Phone users look the handle up directly as a device; otherwise the handle names a user
        // whose master device is used.
        if(this.isPhoneUser)
            devInfo=CLib.DevLookup(handle);
        else{
            UserInfo ui=UserManager.sharedUserManager().findUserByHandle(handle);
            if(null!=ui)
                devInfo=ui.getMasterDeviceInfo();
        }
        
        if(null==devInfo){
            errorData();
        }
        else{
            WuDev wuDev=ShareData.getDevTypeCallback().getDevTypeClass(devInfo);
            if(wuDev==null)
                errorData();
            else{
                timerObj=wuDev.getTimerApi(devInfo);
                if(timerObj==null)
                    errorData();
                else{
                    timers=timerObj.getTimers();
                    // Edit mode needs a non-empty timer list; create mode (id 0) does not read it.
                    if((id!=0)&&((timers==null)||(timers.length==0))){
                        errorData();
                    }
                    else{
                        if(id!=0){
                            // The first timer whose id matches is taken; if none matches, modTimer
                            // stays null and an error is reported.
                            for(DevTimer timer:timers){
                                if(timer.id==id){
                                    modTimer=timer;
                                    break;
                                }
                            }
                            if(modTimer==null)
                                errorData();
                            else
                                return true;
                        }
                        else{
                            // A new timer starts with id 0, no repeat days (week 0), its action
                            // on, and enabled.
                            modTimer=timerObj.generateTimer();
                            modTimer.id=0;
                            modTimer.week=0;
                            modTimer.onoff=true;
                            modTimer.enable=true;
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * New timers take the current hour and minute and start with the action list expanded; edited
     * timers take their chosen action from onoff.
     */
    private void initViewData(){
        StringBuffer sBuffer=new StringBuffer();
        DecimalFormat nf=new DecimalFormat("00");
        if(id==0){
            Calendar c=Calendar.getInstance();
            sBuffer.append(nf.format(c.get(Calendar.HOUR_OF_DAY))).append(":").append(nf.format(c.get(Calendar.MINUTE)));
            modTimer.hour=c.get(Calendar.HOUR_OF_DAY);
            modTimer.minute=c.get(Calendar.MINUTE);
            actionRepeat=TimeUtils.getWeek(modTimer.week, this.getBaseContext());
            this.taskExpanded=true;
        }
        else
        {
            sBuffer.append(nf.format(modTimer.hour)).append(":").append(nf.format(modTimer.minute));
            actionRepeat=TimeUtils.getWeek(modTimer.week, this.getBaseContext());
            this.taskOpen=modTimer.onoff;
        }
    }
    
    /**
     * Sets the add or edit title, fills the wheels, and chooses between the action list and the
     * LED power row.
     */
    private void initView(){
        if(id==0){
            setTitle(getString(R.string.plug_time_add));
        }
        else
        {
            setTitle(getString(R.string.plug_time_edit));
        }
        
        initTimeSetWheels();
        
        if(timerObj.isLedTimer()) {
        	taskLayout.setVisibility(View.GONE);
        	taskCloseLayout.setVisibility(View.GONE);
        	taskOpenLayout.setVisibility(View.GONE);
        	viewLedeSetAction.setVisibility(View.VISIBLE);
		}else {
			taskLayout.setVisibility(View.VISIBLE);
        	taskCloseLayout.setVisibility(View.VISIBLE);
        	taskOpenLayout.setVisibility(View.VISIBLE);
        	viewLedeSetAction.setVisibility(View.GONE);
		}
    }
    
    /**
     * Shows a parameter error, reports RESULT_CANCELED and finishes; finish() returns normally, so
     * the caller keeps running until it returns.
     */
    private void errorData(){
        AlertToast.showAlert(this, getString(R.string.error_param));
        this.setResult(RESULT_CANCELED);
        this.finish();
    }
    
    /**
     * Only toggles the list; the dispatcher redraws afterwards.
     */
    private void onClickTaskLayout(View v){
        taskExpanded=!taskExpanded;
    }
    /**
     * Picking either action selects it and collapses the list.
     */
    private void onClickTaskOpenLayout(View v){
        taskOpen=true;
        taskExpanded=false;
    }
    private void onClickTaskCloseLayout(View v){
        taskOpen=false;
        taskExpanded=false;
    }
    /**
     * The current week mask goes out under "weekRepeat", and the new mask comes back in
     * onActivityResult.
     */
    private void onClickRepeatLayout(View v){
        Intent intent=new Intent(this,TimerDaySelectActivity.class);
        intent.putExtra("weekRepeat", modTimer.week);
        this.startActivityForResult(intent, REPEAT_ACTIVITY_REQUEST);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// A repeat result replaces the whole mask and rebuilds its text; for example, a returned 5
    	// sets bits 0 and 2.
    	if(requestCode==REPEAT_ACTIVITY_REQUEST){
            // the selected week mask comes back as the result code
            modTimer.week=resultCode;
            actionRepeat=TimeUtils.getWeek(modTimer.week, this.getBaseContext());
            refreshViews();
        }
    	else if (requestCode == LEDECOLOR_ACTIVITY_REQUEST) {
    		// The color screen's six values are copied only when it returned data; any key missing
    		// from that data becomes 0, and the preview icon is redrawn.
    		if (data != null) {
    			LedeLampTimerInfo timerInfo = (LedeLampTimerInfo) modTimer;
    			timerInfo.r = data.getIntExtra("r", 0);
    			timerInfo.g = data.getIntExtra("g", 0);
    			timerInfo.b = data.getIntExtra("b", 0);
				timerInfo.l = data.getIntExtra("l", 0);
				timerInfo.action = data.getIntExtra("action", 0);
				timerInfo.cold = data.getIntExtra("cold", 0);
				setLedeSetColor(timerInfo);
    			
			}
		}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * The wheel indexes equal the hour and minute because both adapters start at 0.
     */
    private void onClickBtnSave(View v){
        modTimer.hour=hourWheel.getCurrentItems();
        modTimer.minute=minWheel.getCurrentItems();
        // LED timers keep the onoff set by the power checkbox; other timers take it from the
        // chosen action.
        if(!timerObj.isLedTimer()) {
        	modTimer.onoff=taskOpen;
		}
        // When the login check fails, nothing more happens here.
        if(DevInfo.checkLoginType(this.handle, this, this.getBaseContext())){
            // modify returns 0 on success; the screen then reports result 1 and closes, otherwise
            // it shows a failure toast and stays open.
            int retCode=modTimer.modify(handle);
            if(retCode==0){
                this.setResult(1);
                this.finish();
            }
            else
                AlertToast.showAlert(this, getString(R.string.common_fail));
        }
    }
    
    /**
     * Only updates the flag; the redraw that follows shows or hides the color row.
     */
    private void OnClickLedeSetPower(CheckBox cBox) {
		if (modTimer != null) {
			modTimer.onoff = cBox.isChecked();
		}
	}
    
    /**
     * Sends the current color under the same six keys that onActivityResult reads back.
     */
    private void OnClickLedeSetColor(View v) {
    	if (modTimer != null && modTimer instanceof LedeLampTimerInfo) {
    		LedeLampTimerInfo timerInfo = (LedeLampTimerInfo) modTimer;
			Intent intent = new Intent(this, LedeTimerColorSetActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("r", timerInfo.r);
			bundle.putInt("g", timerInfo.g);
			bundle.putInt("b", timerInfo.b);
			bundle.putInt("l", timerInfo.l);
			bundle.putInt("action", timerInfo.action);
			bundle.putInt("cold", timerInfo.cold);
			intent.putExtras(bundle);
			SmartSocketAddTimerActivity.this.startActivityForResult(intent, LEDECOLOR_ACTIVITY_REQUEST);
		}
	}
    
    /**
     * For action 0 the light icon is tinted with r, g and b. For any other action the tint is
     * cleared, and cold above 50 picks the white icon, so cold 51 gives white and cold 50 gives
     * the light one.
     */
    private void setLedeSetColor(LedeLampTimerInfo timerInfo) {
    	int icon = R.drawable.img_lede_timer_list_icon_light;
    	if (timerInfo.action == 0) {
    		viewCurColor.setColorFilter(Color.rgb(timerInfo.r, timerInfo.g, timerInfo.b));
		}else {
			if (timerInfo.cold > 50) {
				icon = R.drawable.img_lede_timer_list_icon_white;
			}
			viewCurColor.clearColorFilter();
		}
    	viewCurColor.setImageResource(icon);
    }
    
    /**
     * Hours run 0 to 23 and minutes 0 to 59 on two-digit wheels that wrap around, so each item
     * index equals its value.
     */
    private void initTimeSetWheels() {
        hourWheel.SetTimerWheel(0);
        hourWheel.setAdapter(new NumericWheelAdapter(0, 23,"%02d"));
        hourWheel.setCyclic(true);
        
        minWheel.SetTimerWheel(1);
        minWheel.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
        minWheel.setCyclic(true);
    
        // New timers start at the current time, read again from the clock; edited timers start at
        // their stored time.
        if(id==0){
            Calendar c=Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int min = c.get(Calendar.MINUTE);
            hourWheel.setCurrentItem(hour);
            minWheel.setCurrentItem(min);
            
        } else {
            hourWheel.setCurrentItem(modTimer.hour);
            minWheel.setCurrentItem(modTimer.minute);
        }
    }
    
    /**
     * Equal masks count as crossing. Otherwise bits 0 to 6 are tested, and the masks cross when
     * both have the same bit set.
     */
    public boolean isCrossWeek(int w1,int w2){
        // For example, 3 and 6 share bit 1 and cross, while 1 and 2 do not. 128 and 384 do not
        // cross because bit 7 is outside the loop, but 128 and 128 cross because they are equal.
        if(w1!=w2){
            int t=1;
            for(int i=0;i<7;++i){
                t=1<<i;
                if((w1&t)!=0&&(w2&t)!=0){
                    return true;
                }
            }
            return false;
        }
        else
            return true;    
    }
  
}
