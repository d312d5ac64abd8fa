/*
 * Screen that shows a device's parameter-adjustment options and sends each change to the device
 * through CLib calls keyed by the integer handle from the launching intent. onStart and device
 * callbacks run initViewAndData. It looks up the user, device, AirPlug and WkParamAdjust, chooses
 * which bars are visible from their support flags, and copies their current values into the
 * switches, checkbox and temperature text. Clicks flip the local airSwitch or windSwitch, redraw
 * that switch, then issue the matching CLib command, showing an error when it returns nonzero. The
 * temperature bar opens a wheel dialog whose selected item is turned into an offset and sent on
 * confirm.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.clib.WkParamAdjust;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.wheel.NumericWheelAdapter;
import com.ixnezo.view.CustomSlidDialog;

public class ParaAdjustActivity extends BaseActivity
{
	/**
	 * Local mirrors of the two on/off switches. They are reloaded from the device in
	 * initViewAndData and flipped on each click, so the next click toggles from the displayed
	 * state.
	 */
	private boolean	airSwitch = false;
	private boolean	windSwitch = false;
	private View	codeAdjustBar;
	private View	codeAdjust;
	private TextView	airOn;
	private TextView	airOff;
	private View	windModeAdjustBar;
	private View	windmodeAdjust;
	private TextView	windOn;
	private TextView	windOff;
	private View	windAdjustBar;
	private CheckBox windAdjust;
	private	View tempeAdjustBar;
	private TextView tempeDes;
	private	TextView tempeUnit;
	private UserInfo	user;
	private DevInfo	dev;
	private AirPlug	aplug;
	private WkParamAdjust	wkPara;
	private NumericWheelAdapter tempList;
	/**
	 * Device handle from the intent extras. Every CLib command uses it, and CallbackHandler
	 * compares incoming object handles against it. It stays 0 when no extras or no "handle" key
	 * were passed.
	 */
	private int	handle;
	
	private View tempeAdjustLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs first so handle is set before onStart's initViewAndData looks anything up with it.
		getExtraData();
		setContentView(R.layout.para_adjust_activity);
		setTitleVisibility(true);
		setTitle(getString(R.string.parameter_adjust));
	}
	
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Reloads device state on every start, so coming back to the screen shows values changed
		// elsewhere.
		initViewAndData();
	}
	
	@Override
	protected void initSubView()
	{
		super.initSubView();
		codeAdjustBar = findViewById(R.id.code_adjust_bar);
		codeAdjust = findViewById(R.id.code_adjust_switch);
		airOn = (TextView)findViewById(R.id.air_on_txt);
		airOff = (TextView)findViewById(R.id.air_off_txt);
		windModeAdjustBar = findViewById(R.id.windmode_adjust_bar);
		windmodeAdjust = findViewById(R.id.windmode_adjust_switch);
		windOn = (TextView)findViewById(R.id.wind_on_txt);
		windOff = (TextView)findViewById(R.id.wind_off_txt);
		windAdjustBar =findViewById(R.id.wind_adjust_bar);
		windAdjust = (CheckBox)findViewById(R.id.wind_adjust_checkbox);
		tempeAdjustBar = findViewById(R.id.tempe_adjust_bar);
		tempeDes = (TextView)findViewById(R.id.tempe_desc);
		tempeUnit = (TextView)findViewById(R.id.tempe_unit);
		tempeAdjustLayout = findViewById(R.id.tempe_adjust_layout);

		AppStyleManager.setClickWhiteSelectorStyle(this, tempeAdjustBar);
		
		// These four views are the ones whose ids baseViewOnClickListerCallBack handles.
		setSubViewOnClickListener(codeAdjust);
		setSubViewOnClickListener(windmodeAdjust);
		setSubViewOnClickListener(windAdjust);
		setSubViewOnClickListener(tempeAdjustBar);
	}
	
	private void getExtraData()
	{
		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			handle = extras.getInt("handle");
		}
	}
	
	public void initViewAndData()
	{
		// Phone users resolve user and device straight from CLib by handle. Otherwise the user
		// comes from UserManager and the device is that user's master device. A failed user lookup
		// there leaves dev at its earlier value, but the null check below returns anyway.
		if(isPhoneUser)
		{
			user = CLib.UserLookup(handle);
			dev = CLib.DevLookup(handle);
		}
		else
		{
			user = UserManager.sharedUserManager().findUserByHandle(handle);
			if(user != null)
			{
				dev = user.getMasterDeviceInfo();
			}
		}
		// Any missing link in user, device, AirPlug or adjust info returns early and leaves every
		// view as it was.
		if(dev == null || user == null)
			return;
		aplug = dev.airPlug;
		if (aplug == null)  return;
		
		wkPara = aplug.ajust_info;
		if(wkPara  == null) return;

		printLog();
		
		// The code and wind-mode bars need both parameter-adjust support and their own same-code
		// or same-fan flag. The wind speed bar needs only the support flag.
		if(isSupportParaAdjust()){
			if(isSameCode())
				codeAdjustBar.setVisibility(View.VISIBLE);
			else
				codeAdjustBar.setVisibility(View.GONE);
			if(isSameFan())
				windModeAdjustBar.setVisibility(View.VISIBLE);
			else
				windModeAdjustBar.setVisibility(View.GONE);
			
			windAdjustBar.setVisibility(View.VISIBLE);			
		}
		else
		{
			codeAdjustBar.setVisibility(View.GONE);
			windModeAdjustBar.setVisibility(View.GONE);
			windAdjustBar.setVisibility(View.GONE);		
		}
		if(isSupportTempeAdjust()){
			tempeAdjustLayout.setVisibility(View.VISIBLE);
		}else{
			tempeAdjustLayout.setVisibility(View.GONE);
		}
		
		airSwitch = aplug.onoff;
		setCodeAdjust(airSwitch);
		
		// Wind mode reads as on when wind_direct is 0.
		windSwitch = isWindDirect();
		setWindMode(windSwitch);
		
		// setChecked does not go through the click path, so loading the value sends no command.
		windAdjust.setChecked(wkPara.is_fan_speed_opposite);
		
		tempeDes.setText(String.valueOf(MyUtils.getDisplayTemp(this, aplug.room_temp)));
		tempeUnit.setText(MyUtils.getTempUintString(this));
		
	}
	
	private void printLog()
	{
		Log.Activity.d("paraAdjust----- is_support_param_ajust = " + aplug.is_support_param_ajust);                
		Log.Activity.d("paraAdjust----- is_support_room_temp_ajust = " + aplug.is_support_room_temp_ajust);	             
		Log.Activity.d("paraAdjust----- wkPara.is_same_onoff_code = " + wkPara.is_same_onoff_code);             
		Log.Activity.d("paraAdjust----- wkPara.is_same_fan = " + wkPara.is_same_fan);              
		Log.Activity.d("paraAdjust----- is_support_elec_ajust = " + aplug.is_support_elec_ajust);                      
		Log.Activity.d("paraAdjust----- wkPara.is_fan_speed_opposite = " + wkPara.is_fan_speed_opposite); 
		
	}
	
	/**
	 * Like the helpers below, returns false when its source object is null, so callers need no
	 * null checks.
	 */
	private boolean isWindDirect()
	{
		return (aplug != null) && (aplug.wind_direct == 0); 
	}
	
	private boolean isSameCode()
	{
		return (wkPara != null) && (wkPara.is_same_onoff_code);
	}
	
	private boolean isSameFan()
	{
		return (wkPara != null) && (wkPara.is_same_fan);
	}
	
	private boolean isSupportParaAdjust()
	{
		return (aplug != null) && (aplug.is_support_param_ajust);
	}
	
	private boolean isSupportTempeAdjust()
	{
		return (aplug != null) && (aplug.is_support_room_temp_ajust);
	}
	
	@Override
	protected void baseViewOnClickListerCallBack(View v)
	{
		super.baseViewOnClickListerCallBack(v);
		int ret;
		// Each branch updates local state and the drawn switch before calling CLib. A nonzero ret
		// only shows an error through showRSErro.
		final int v_id = v.getId();
		if(v_id == R.id.code_adjust_switch)
		{
			airSwitch = (airSwitch) ? false : true;
			setCodeAdjust(airSwitch);
			ret = CLib.ClAcModifyMatchOnoffStatus(handle, airSwitch);
			Log.Activity.d("paraAdjust----- handle = " + handle +"         airSwitch=" + airSwitch);
			if(ret != 0)
				CLib.showRSErro(getBaseContext(), ret);
		}
		else if(v_id == R.id.windmode_adjust_switch)
		{
			windSwitch = (windSwitch) ? false : true;
			setWindMode(windSwitch);
			// On sends fan state byte 1 and off sends 0.
			if(windSwitch)
				ret = CLib.ClSaSetFanStat(handle, (byte)1);
			else
				ret = CLib.ClSaSetFanStat(handle, (byte)0);
			if(ret != 0)
				CLib.showRSErro(getBaseContext(), ret);
		}
		else if(v_id == R.id.wind_adjust_checkbox)
		{
			// A CheckBox has already toggled itself when the click is delivered, so isChecked
			// gives the new value to send.
			ret = CLib.ClSaSetFanSpeedOpposite(handle, windAdjust.isChecked());
			if(ret != 0)
				CLib.showRSErro(getBaseContext(), ret);
		}
		else if(v_id == R.id.tempe_adjust_bar)
		{
			showTempeDialog();
		}
	}
	
	/**
	 * Shows the on or off drawable and exactly one of the two labels. setWindMode does the same
	 * for the wind-mode switch.
	 */
	private void setCodeAdjust(boolean on)
	{
		if(on)
		{
			codeAdjust.setBackgroundResource(R.drawable.para_adjust_on);
			airOff.setVisibility(View.GONE);
			airOn.setVisibility(View.VISIBLE);
		}
		else
		{
			codeAdjust.setBackgroundResource(R.drawable.para_adjust_off);
			airOff.setVisibility(View.VISIBLE);
			airOn.setVisibility(View.GONE);
		}
	}
	
	private void setWindMode(boolean on)
	{
		if(on)
		{
			windmodeAdjust.setBackgroundResource(R.drawable.para_adjust_on);
			windOff.setVisibility(View.GONE);
			windOn.setVisibility(View.VISIBLE);
		}
		else
		{
			windmodeAdjust.setBackgroundResource(R.drawable.para_adjust_off);
			windOff.setVisibility(View.VISIBLE);
			windOn.setVisibility(View.GONE);
		}
	}
	
	private void showTempeDialog()
	{
		final CustomSlidDialog.WheelViewDialogAttach wheelDialogAttach = new CustomSlidDialog.WheelViewDialogAttach(this,	null);
		wheelDialogAttach.initWheelVisibleItems(3);
		wheelDialogAttach.wheel1.setVisibility(View.VISIBLE);
		wheelDialogAttach.wheel1.setCyclic(false);
		// Wheel values run from env_room_temp_low to env_room_temp_high.
		tempList = new NumericWheelAdapter(this, aplug.env_room_temp_low, aplug.env_room_temp_high, 31);
		wheelDialogAttach.wheel1.setAdapter(tempList);
		// When room_temp lies in that range the wheel starts on it; for example, low 16 and
		// room_temp 20 give item 4. Otherwise it starts on item 5.
		if(aplug.env_room_temp_low<=aplug.room_temp&&aplug.room_temp<=aplug.env_room_temp_high)
			wheelDialogAttach.wheel1.setCurrentItem(aplug.room_temp-aplug.env_room_temp_low);
		else
			wheelDialogAttach.wheel1.setCurrentItem(5);
		
		// Posted so the scroll runs later on the UI thread instead of during dialog setup.
		wheelDialogAttach.wheel1.post(new Runnable() {
			@Override
			public void run() {
				wheelDialogAttach.wheel1.scroll(0, 500);
			}
		});		
		
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				// item 5 is the zero offset; each step away from it is 10 units
				short tempAdjustValue = (byte)((wheelDialogAttach.wheel1.getCurrentItems()-5)*10);
				int ret;
				Log.Activity.d("paraAdjust----- tempAdjustValue = " + tempAdjustValue);
				ret = CLib.ClCommUdpSetEnvTempAdjustValue(handle, tempAdjustValue);
				if(ret != 0)
					CLib.showRSErro(getBaseContext(), ret);
			}
		};
		// The command is sent only from this listener, not while the wheel moves.
		UIHelper.showDefualtDialog(this, wheelDialogAttach, listener, getString(R.string.tempe_adjust));
	}
	
	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no)
	{
		Log.CLib.i(String.format("Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d", event,obj_handle,err_no));
    	super.CallbackHandler(event, obj_handle, err_no);
		// Ignore events for other objects: continue only when obj_handle matches the device handle or
		// the logged-in user's handle.
		if((handle != obj_handle) && (user == null  || (user != null && user.UserHandle != obj_handle)))
			return;
		
		// Events 1 and 4 both re-read device data into the views and then pass the event to
		// checkStatus with the current dev. Other events are ignored here.
		switch(event)
		{
		case 1:
			initViewAndData();
			checkStatus(event, obj_handle,dev);
			break;
		case 4:
			initViewAndData();
			checkStatus(event, obj_handle,dev);
			break;

		default:
			break;
		}
	}
}
