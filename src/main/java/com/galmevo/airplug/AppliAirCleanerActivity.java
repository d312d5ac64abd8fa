/*
 * Shows and controls one air cleaner device, found by the integer handle passed in the launching
 * Intent. onStart looks the device up through CLib, builds the more-menu and calls initData, which
 * fills the PM2.5 dial, power and timer text, the temperature and humidity squares and the wind,
 * ultraviolet and anion buttons from dev.aircleaner. Button clicks send commands through CLib
 * setters and show an error toast when a call returns nonzero; the views are not changed on click.
 * Results come back through CallbackHandler, which shows a success or failure toast and, on
 * UE_INFO_MODIFY, looks the device up again and redraws. The dial needle is animated from the
 * angle kept in mNeedleCurrentDegree to one derived from pm25.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.IaAirCleaner;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.SlaveStatInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.TimeUtils;
import com.ixnezo.utils.wheel.NumericWheelAdapter;
import com.ixnezo.utils.wheel.WheelView;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.MoreMenuData;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.util.ArrayList;
import java.util.List;

public class AppliAirCleanerActivity  extends BaseActivity 
{
	/**
	 * Needle angles at the pm25 band starts used by calcuNextDegree: 0 maps to 30, 200 to 230, 300
	 * to 280 and 500 to 330, so each band ends where the next begins.
	 */
	public static final short DEGREE_0  = 30;
	public static final short DEGREE_200 =  230;
	public static final short DEGREE_300 = 280;
	public static final short DEGREE_500 = 330;
	private Bundle Extras;
	/**
	 * Device handle from the "handle" extra; it stays 0 when the Intent has no extras or no such
	 * key, and every CLib lookup and command in this class uses it.
	 */
	private int handle = 0;

	private View view_main_content;
	private View view_no_content;
	private TextView txt_oncontent_desp;
	
	
	private View view_oper;
	private View lay_airclear;
	private View view_center_main;
	private View view_left;
	private View view_right;

	private TextView txt_center_num;
	private TextView txt_now_w;
	private TextView txt_center_desp;
	private TextView txt_center_num_unit;
	private TextView txt_state;
	private TextView txt_timer;
	private TextView txt_timer_desp;
	private TextView txt_wind;
	private TextView txt_ultr;
	private TextView txt_anion;

	private TextView txt_small_left_desp;
	private TextView txt_small_left_num;
	private TextView txt_small_left_unit;
	
	private TextView txt_small_right_desp;
	private TextView txt_small_right_num;
	private TextView txt_small_right_unit;

	private Button btn_on;
	private Button btn_off;
	private ImageView img_state;
	private Button btn_timer;
	private Button btn_wind;
	private Button btn_ultr;
	private Button btn_anion;
	
	/**
	 * Points at dev.aircleaner after each initData; the click handlers read onoff, speed, ultra
	 * and anion from it to choose what to send.
	 */
	private IaAirCleaner aircleaner;
	private DevInfo dev;
	
    private ImageView aircleaner_imageview_needle;
    // 表盘动画时间
    private static final short NEEDLE_ANIMATION_DURATION = 500;
    // 赋初值为零度
    private float mNeedleCurrentDegree = 0.0f;
    // 赋初值为零度
    private float mNeedleNextDegree = 0.0f;
	/**
	 * 0 means no power button has been pressed on this screen yet.
	 */
	private int last_power_cmd;
    	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_application);
        Extras = getIntent().getExtras();
        if( Extras != null )
		{
        	// getInt with default 0 keeps handle at 0 when the key is absent.
        	handle = Extras.getInt("handle",0);
		}
        setTitle(getString(R.string.appli_type_aircleaner));

        // lay_airclear is assigned only in initSubView, so that method must have run before this
        // line or the call fails on a null view.
        lay_airclear.setVisibility(View.VISIBLE);
        // Moves the needle from 0 to the zero mark and leaves mNeedleCurrentDegree at 30, so the
        // first real reading animates from there.
        startRotateWithAnimation(0.0f, (float)DEGREE_0);
    }
	
	@Override
	protected void initSubView() 
    {
		super.initSubView();
		lay_airclear = findViewById(R.id.layout_dash_airclearer);
        view_main_content = findViewById(R.id.rel_main_content);
        view_no_content = findViewById(R.id.rel_no_content);
        txt_oncontent_desp = (TextView)findViewById(R.id.TextView_no_content);
        view_oper = findViewById(R.id.lin_oper);
        view_center_main = findViewById(R.id.rel_main_dash);
        btn_on = (Button)findViewById(R.id.butt_power_on);
        btn_off = (Button)findViewById(R.id.butt_power_off);
        img_state = (ImageView)findViewById(R.id.img_state);
        txt_state = (TextView)findViewById(R.id.txt_state);

        aircleaner_imageview_needle = (ImageView)findViewById(R.id.aircleaner_imageview_needle);
        
        txt_center_desp = (TextView)findViewById(R.id.txt_main_center_desp);
        txt_center_num = (TextView)findViewById(R.id.txt_main_center_num);
        txt_center_num_unit = (TextView)findViewById(R.id.txt_main_center_num_unit);
        txt_now_w = (TextView)findViewById(R.id.txt_now_w);
        txt_timer_desp = (TextView)findViewById(R.id.timer_info);
        
        view_left = findViewById(R.id.rel_small_left);
        txt_small_left_desp = (TextView)findViewById(R.id.txt_small_left_desp);
        txt_small_left_num = (TextView)findViewById(R.id.txt_small_left);
        txt_small_left_unit = (TextView)findViewById(R.id.txt_small_left_unit);

        view_right = findViewById(R.id.rel_small_right);
        txt_small_right_desp = (TextView)findViewById(R.id.txt_small_right_desp);
        txt_small_right_num = (TextView)findViewById(R.id.txt_small_right);
        txt_small_right_unit = (TextView)findViewById(R.id.txt_small_right_unit);
        
        btn_timer = (Button)findViewById(R.id.button_timer);
        btn_wind = (Button)findViewById(R.id.button_wind);
        btn_ultr = (Button)findViewById(R.id.button_ultraviolet);
        btn_anion = (Button)findViewById(R.id.button_anion);
        
        txt_timer = (TextView)findViewById(R.id.txt_timer);
        txt_wind = (TextView)findViewById(R.id.txt_wind);
        txt_ultr = (TextView)findViewById(R.id.txt_ultr);
        txt_anion = (TextView)findViewById(R.id.txt_anion);
        // The timer button gets no listener here; showTimerChooser is reached through
        // onClickBtnTimer or onCllickTimer.
        btn_on.setOnClickListener(getBaseOnClickListener());
        btn_off.setOnClickListener(getBaseOnClickListener());
        btn_wind.setOnClickListener(getBaseOnClickListener());
        btn_ultr.setOnClickListener(getBaseOnClickListener());
        btn_anion.setOnClickListener(getBaseOnClickListener());
        
    }
	@Override
	protected void baseViewOnClickListerCallBack(View view) {
		super.baseViewOnClickListerCallBack(view);
		// Routes each click by view id; ids with no case are ignored after the base class handles
		// them.
		switch(view.getId()){
		case R.id.butt_power_on:
			onClickPowerOn(view);
			break;
		case R.id.button_timer:
			onClickBtnTimer(view);
			break;
		case R.id.butt_power_off:
			onClickPowerOff(view);
			break;
			
		case R.id.button_wind:
			onClickBtnWind(view);
			break;
		case R.id.button_ultraviolet:
			onClickBtnUltr(view);
			break;
		case R.id.button_anion:
			onClickBtnAnion(view);
			break;
		}
	}
	@Override
    protected void onStart() 
    {
        super.onStart();
        // Order matters: refreshDev sets dev, which initTitle reads for the first menu title, and
        // initData then looks the device up once more before drawing.
        refreshDev();
        initTitle();
        initData();
    }

	protected void refreshDev() 
	{
		// dev may be null when the handle is unknown; the title then keeps the type name set in
		// onCreate.
		dev = CLib.DevLookup(handle);
		if(dev != null)
		{
			setTitle(dev.getShowNickorName());
		}
	}
	
	private void initTitle()
	{	
		List<MoreMenuData> data = new ArrayList<MoreMenuData>();
		
		String gateway_info = getString(R.string.control_center);
		if(dev!=null)
		{
			// Without a device the first entry reads as the generic control centre label;
			// otherwise its title comes from the device sub_type, and the click handler recognises
			// it with is_gateway_title rather than by string equality.
			gateway_info = SlaveStatInfo.getDevInfoTitle(AppliAirCleanerActivity.this, dev.sub_type);
		}
		MoreMenuData MenuData = new MoreMenuData(R.drawable.fun_dev_control_center,gateway_info);
		data.add(MenuData);
		
		MenuData = new MoreMenuData(R.drawable.fun_set_color,getString(R.string.system_settings));
		data.add(MenuData);
		MenuData = new MoreMenuData(R.drawable.sys_reboot,getString(R.string.sys_dev_reroot));
		data.add(MenuData);
		
		MenuData = new MoreMenuData(R.drawable.sys_us,getString(R.string.sys_settings_about));
		data.add(MenuData);
		
		// The last entry depends on the account: phone users get an entry that returns to the
		// phone main screen, others get an exit that switches account.
		UserInfo user = CLib.UserLookup(handle);
		if(user != null&&user.is_phone_user)
		{
			MenuData = new MoreMenuData(R.drawable.set_logout,getString(R.string.phone_main_title));
			data.add(MenuData);
		}
		else 
		{
			MenuData = new MoreMenuData(R.drawable.set_logout,getString(R.string.phone_more_exit));
			data.add(MenuData);
		}
		// Menu clicks are matched by the item's displayed text, so each branch compares against
		// the same string resource used to build the entry.
		setMoreMenu(true, data, new CustomDialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(CustomDialogInterface dialog, int which,CharSequence item) 
			{			
				if (SlaveStatInfo.is_gateway_title(AppliAirCleanerActivity.this, item)) 
				{
					if (dev != null)
					{
						Slave slave_host = null;
						if (dev.objs != null)
						{
							// The host is the Slave stored at index idx_slave of dev.objs; if objs
							// is null the offline toast is shown.
							slave_host = (Slave) (dev.objs[dev.idx_slave]);
						}
						// Opening device info needs the host to be bound and online; in any other
						// state only the offline toast appears.
						if (slave_host != null && slave_host.status == Obj.BMS_BIND_ONLINE)
						{
							Intent it = new Intent(AppliAirCleanerActivity.this, DevInfoActivity.class);
							it.putExtra("slave_handle", slave_host.handle);
							it.putExtra("slave_sn", slave_host.sn);
							it.putExtra("slave_name", slave_host.name);
							it.putExtra("slave_type", slave_host.dev_type);
							startActivity(it);
						}
						else
						{
							AlertToast.showAlert(AppliAirCleanerActivity.this, getString(R.string.sys_dev_offline));
						}
					}
				} 
				else if (item.equals(getString(R.string.phone_more_problems)))
				{
					// no action for this entry
				} 
				else if (item.equals(getString(R.string.sys_settings_about)))
				{
					Intent it = new Intent();
					it.putExtra("handle", handle);
					it.setClass(AppliAirCleanerActivity.this, AppAboutActivity.class);
					startActivity(it);
				}
				else if(item.equals(getString(R.string.phone_more_exit)))
				{
					Intent it = new Intent(AppliAirCleanerActivity.this,SwitchAccountActivity.class);
					UserInfo user = CLib.UserLookup(handle);
					if (user != null) 
					{
						it.putExtra("handle", handle);
						it.putExtra("username", user.username);
					}
					startActivity(it);
					// Finishing here removes this screen so that returning from the account
					// switcher does not land on it again.
					finish();
				} 
				else if (item.equals(getString(R.string.system_settings)))
				{
					Intent it = new Intent(AppliAirCleanerActivity.this, SystemSettingsActivity.class);
					it.putExtra("handle", handle);
					startActivity(it);
				} 
				else if(item.equals(getString(R.string.more_secrety)))
				{
					dev = CLib.DevLookup(handle);
					if (dev != null) 
					{
						int login_type = dev.login_type;
						int net_type = dev.net_type;
						
						// An offline device stops the binding flow with a toast before login_type
						// is looked at.
						if(net_type == DevInfo.NT_DEVICE_OFFLINE)
						{
							AlertToast.showAlert(AppliAirCleanerActivity.this, getString(R.string.sys_dev_off_line));
						}
						else
						{
							Log.BindPhone.i(String.format("登陆类型： login_type=%d, net_type=%d", login_type, dev.net_type));
							// Unbound and normal logins go to the binding tip screen with
							// login_type passed on; a bound login goes to the binding tabs; any
							// other login type does nothing.
							if(login_type == DevInfo.LT_UNBIND || login_type == DevInfo.LT_NORMAL)
							{
								Intent it = new Intent(AppliAirCleanerActivity.this,BindPhoneTipActivity.class);
								it.putExtra("handle", handle);
								it.putExtra("login_type", login_type);
								startActivity(it);
							}
							else if (login_type == DevInfo.LT_BIND) 
							{
								Intent it = new Intent(AppliAirCleanerActivity.this,BindPhoneTabActivity.class);
								it.putExtra("handle", handle);
								startActivity(it);
							}//密码
						}
					}
				}
				else if(item.equals(getString(R.string.phone_main_title)))
				{
					// Raises the shared showBindTip flag on BaseActivity before closing, so the
					// screen shown next can read it.
					BaseActivity.showBindTip = true;
					finish();
				}
				else if (item.equals(getString(R.string.sys_dev_reroot))) 
				{
					// Reboot needs checkLoginType to pass and the device to have an object array;
					// the slave at idx_slave must also carry the device's own serial and be
					// online, otherwise only the offline toast or nothing happens.
					if(DevInfo.checkLoginType(handle, AppliAirCleanerActivity.this, getBaseContext()) && AppliAirCleanerActivity.this.dev != null && AppliAirCleanerActivity.this.dev.objs != null)
					{
						Slave slave = (Slave) (AppliAirCleanerActivity.this.dev.objs[AppliAirCleanerActivity.this.dev.idx_slave]);
						
						if(slave!=null && slave.sn == AppliAirCleanerActivity.this.dev.sn)//设备重启
						{
							if(slave.status == Obj.BMS_BIND_ONLINE)
							{
								showRebootDialog(slave);
							}
							else
							{
								AlertToast.showAlert(AppliAirCleanerActivity.this, getString(R.string.sys_dev_offline));
							}
						}
					}
				}
			}
		});
			
	}

	private void showRebootDialog(Slave slave)
	{
    	// The dialog receives the slave handle to act on and its serial formatted for display.
    	CustomSlidDialog.msgDevRebootDialog(AppliAirCleanerActivity.this,slave.handle, MyUtils.formatSnShow(slave.sn)).show();
	}
	public void onCllickTimer(View v)
	{
		showTimerChooser();
		
	}
	
	/**
	 * With isShow true the dashboard and buttons are hidden and the message panel is shown, with
	 * its text replaced only when desp is not null; with isShow false desp is ignored.
	 */
	private void showLayoutNoContent(boolean isShow,String desp)
	{	
		if (isShow) 
	    {
	       view_main_content.setVisibility(View.GONE);
	       view_oper.setVisibility(View.GONE);
	       view_no_content.setVisibility(View.VISIBLE);
		   if(desp != null)
		   {
			   txt_oncontent_desp.setText(desp);
		   }
	    }
	    else 
	    {
	    	view_oper.setVisibility(View.VISIBLE);
	        view_main_content.setVisibility(View.VISIBLE);
	        view_no_content.setVisibility(View.GONE);
	    }	
	}
	private void initData() 
	{
		dev = CLib.DevLookup(handle);
		// Only a device whose sub_type equals 51 is drawn; any other device, or none, leaves the
		// views as they are.
		if (dev == null || dev.sub_type != 51) 
		{
			return;
		}
		else
		{
			// An offline device still has its values drawn below when aircleaner is present, but
			// the message panel covers them.
			if (false == dev.is_online)
			{
				showLayoutNoContent(true, getString(R.string.sys_dev_offline));
			}
			else
			{
				showLayoutNoContent(false, getString(R.string.sys_dev_offline));
			}
			aircleaner = dev.aircleaner;
			if (aircleaner != null)
			{
				// setCenterData must run before drawNeedleOnDashboard, because it clamps
				// aircleaner.pm25 in place and the needle reads that clamped value.
				setWorkingState();
				setCenterData();
				drawNeedleOnDashboard();
				setLeftSmallSquare();
				setRightSmallSquare();
				setOperBtnState();
			}
		}
	}
	
	
	private void setWorkingState() 
	{
		if (aircleaner.onoff == true)
		{
			onWork();
		}
		else 
		{			
			onStandby();
		}
		
	}

	private void setCenterData() 
	{
		txt_center_desp.setText(getString(R.string.appli_aircleaner_center_desp));
		// Writes back into the shared object: a negative reading becomes 0 and any reading above
		// 1000 becomes 500; values from 501 to 1000 pass through and calcuNextDegree then hides
		// the needle.
		if(aircleaner.pm25 < 0){
			aircleaner.pm25 = 0;
		}
		if(aircleaner.pm25 > 1000){
			aircleaner.pm25 = 500;
		}
		txt_center_num.setText(aircleaner.pm25+"");
		txt_center_num_unit.setText(getString(R.string.appli_aircleaner_center_unit));
		txt_now_w.setText(aircleaner.power+"W");
		
		// A timer of 0 hides the line; otherwise the suffix says what the timer will do next, an
		// off timer while running and an on timer while stopped.
		if(aircleaner.timer == 0 )
		{
			txt_timer_desp.setVisibility(View.INVISIBLE);
		}
		else
		{
			txt_timer_desp.setVisibility(View.VISIBLE);
			if(aircleaner.onoff)
			{
				txt_timer_desp.setText(TimeUtils.durationFormat(this, aircleaner.timer,true)+getString(R.string.appli_timer_off));
			}
			else
			{
				txt_timer_desp.setText(TimeUtils.durationFormat(this, aircleaner.timer,true)+getString(R.string.appli_timer_on));
			}
		}
	}

	private void setLeftSmallSquare() 
	{
		int temp_level = 0;
		// temp holds tenths of a degree, and integer division truncates, so 235 shows 23 and falls
		// in level 2; below 20 is level 1, 20 to 25 level 2, above 25 level 3.
		int temper = aircleaner.temp/10;
		if(temper < 20)
		{
			temp_level = 1;
		}
		else if(temper <= 25)
		{
			temp_level = 2;
		}
		else 
		{
			temp_level = 3;
		}
		// The colour level is shown only while the device is on; when it is off the square uses
		// the dark background whatever the reading.
		if (aircleaner.onoff == true) 
		{
			view_left.setBackgroundResource(getSmallSquareBg(temp_level));
		}
		else
		{
			view_left.setBackgroundResource(R.drawable.device_application_little_dark_bg);
		}
		
		txt_small_left_desp.setText(getString(R.string.appli_aircleaner_temper_desp));
		txt_small_left_num.setText(temper+"");
		txt_small_left_unit.setText(getString(R.string.appli_temper_unit));
	}
	
	
	private void setRightSmallSquare() 
	{
		int rh_level = 0;
		// Humidity bands: under 40 is level 1, 40 to 69 level 2, 70 and up level 3; for example rh
		// 55 selects the default background.
		if (aircleaner.rh < 40)
		{
			rh_level = 1;
		} 
		else if (aircleaner.rh < 70) 
		{
			rh_level = 2;
		} 
		else 
		{
			rh_level = 3;
		}
		if(aircleaner.onoff == true)
		{
			view_right.setBackgroundResource(getSmallSquareBg(rh_level));
		}
		else
		{
			view_right.setBackgroundResource(R.drawable.device_application_little_dark_bg);
		}
		
		txt_small_right_desp.setText(getString(R.string.appli_aircleaner_weet_desp));
		txt_small_right_num.setText(aircleaner.rh+"");
		txt_small_right_unit.setText(getString(R.string.appli_aircleaner_weet_unit));
	}
	
	private void setOperBtnState()
	{
		setTimerState();
		// speed is passed as the level to show; setWindState labels only values 2 to 4.
		setWindState(aircleaner.speed);
		setUltrState();
		setAnionState();
	}
	
	public void onClickPowerOn(View v) 
	{
		if(aircleaner != null)
		{
			if(aircleaner.onoff == false)
			{
				// Nothing is sent when the device already reports on; the user gets the already-on
				// toast instead.
				int ret = CLib.ClSetAirCleanerOnOff(handle,true);
				// last_power_cmd records the last power direction, 1 for on and 2 for off.
				// CallbackHandler reads it for messages 1003 and 1008 to pick the result text. It
				// stays 0 until a power button has been used on this screen.
				last_power_cmd = 1;
				if(0 != ret)
				{
					CLib.showRSErro(getBaseContext(), ret);
				}
			}
			else 
			{
				AlertToast.showAlert(AppliAirCleanerActivity.this, getString(R.string.appli_on_already));
			}
		}
	}
	
	public void onClickPowerOff(View v) 
	{
		if(aircleaner != null)
		{
			if (aircleaner.onoff == true) 
			{
				// Set before the command is sent, so a callback that arrives for this request
				// finds the off direction already recorded.
				last_power_cmd = 2;
				int ret = CLib.ClSetAirCleanerOnOff(handle, false);
				if (0 != ret) 
				{
					CLib.showRSErro(getBaseContext(), ret);
				}
			}
			else
			{
				AlertToast.showAlert(AppliAirCleanerActivity.this, getString(R.string.appli_off_already));
			}
		}
	}

	public void onClickBtnTimer(View v)
	{
		showTimerChooser();
	}
	
	public void onClickBtnWind(View v) 
	{
		if(aircleaner != null)
		{
			if(aircleaner == null || !aircleaner.onoff)
			{
				AlertToast.showAlert(AppliAirCleanerActivity.this, getString(R.string.appli_on_first));
				return;
			}
			// Speeds 2, 3 and 4 become dialog rows 0, 1 and 2; for example speed 3 preselects the
			// middle row.
			showWindSetDialg(aircleaner.speed-2);
		}
	}

	
	public void onClickBtnUltr(View v) 
	{
		if(aircleaner != null)
		{
			if(aircleaner == null || !aircleaner.onoff)
			{
				AlertToast.showAlert(AppliAirCleanerActivity.this, getString(R.string.appli_on_first));
			}
			else
			{
				// Sends the opposite of the current ultra flag, so each press toggles; the label
				// changes only when initData redraws after a device update.
				int ret = CLib.ClSetAirCleanerUltra(handle,!aircleaner.ultra);
				if(0 != ret)
				{
					CLib.showRSErro(getBaseContext(), ret);
				}
			}
		}
	}
	
	
	public void onClickBtnAnion(View v) 
	{	
		if(aircleaner != null)
		{
			if(aircleaner == null || !aircleaner.onoff)
			{
				AlertToast.showAlert(AppliAirCleanerActivity.this, getString(R.string.appli_on_first));
			}
			else
			{
				// Sends the opposite of the current anion flag, so each press toggles; the label
				// follows once the device reports the change.
				int ret = CLib.ClSetAirCleanerAnion(handle,!aircleaner.anion);
				if(0 != ret)
				{
					CLib.showRSErro(getBaseContext(), ret);
				}
			}
		}
	}
	
	
	public void onWork()
	{
		view_center_main.setBackgroundResource(R.drawable.device_application_middle_bg);
		img_state.setImageResource(R.drawable.plug_work);
		txt_state.setText(getString(R.string.appli_state_working));
	}
	
	private void onStandby()
	{
		view_center_main.setBackgroundResource(R.drawable.device_application_middle_off_bg);
		img_state.setImageResource(R.drawable.plug_rest);
		txt_state.setText(getString(R.string.appli_state_standby));
	}
	
	/**
	 * Maps level 1 to the cold background, 2 to the default and 3 to the hot one; any other value
	 * gives the dark background.
	 */
	private int getSmallSquareBg(int level) 
	{
		int bg_id = 0;
		switch (level) 
		{
		case 1:
			bg_id = R.drawable.device_application_little_cold_bg;
			break;
		case 2:
			bg_id = R.drawable.device_application_little_default_bg;
			break;
		case 3:
			bg_id = R.drawable.device_application_little_hot_bg;
			break;
		default:
			bg_id = R.drawable.device_application_little_dark_bg;
			break;
		}
		return bg_id;
	}

	
	private void setTimerState()
	{
		txt_timer.setText(getString(R.string.appli_timer));
	}
	
	
	public void setWindState(int wind_level)
	{
		if(aircleaner.onoff)
		{
			btn_wind.setBackgroundResource(R.drawable.controls_wind_selector);
		}
		else
		{
			btn_wind.setBackgroundResource(R.drawable.controls_wind_off_selector);
		}
		// Speed 2 is low, 3 mid and 4 high; any other value leaves the previous label text in
		// place.
		switch (wind_level) 
		{
		case 2:
			txt_wind.setText(getString(R.string.appli_aircleaner_wind)+getString(R.string.appli_low));
			break;
		case 3:
			txt_wind.setText(getString(R.string.appli_aircleaner_wind)+getString(R.string.appli_mid));
			break;
		case 4:
			txt_wind.setText(getString(R.string.appli_aircleaner_wind)+getString(R.string.appli_hi));
			break;
			default:
			break;
		}
	}
	
    private void showWindSetDialg(int wind_level) 
    {
		// Row order must match the +2 offset in the click handler: row 0 is low, which is speed 2.
		String[] items = new String[] {getString(R.string.appli_low),getString(R.string.appli_mid),getString(R.string.appli_hi)};
        new CustomDialog(this)
			.setTitle(getString(R.string.appli_wind_title))
        	.setCancelable(true)
        	.setSingleChoiceItems(items, wind_level,new CustomDialogInterface.OnClickListener() 
        	{	
		        @Override
				public void onClick(CustomDialogInterface dialog, int which,CharSequence item) 
		        {
		        	// Converts the chosen row back to a device speed, e.g. row 2 sends speed 4.
		        	int set_wind = which + 2;
					int ret = CLib.ClSetAirCleanerSpeed(handle,set_wind);
					if(0 != ret)
					{
						CLib.showRSErro(getBaseContext(), ret);
					}
		        	dialog.dismiss();
				}
        	}).setNegativeButton(getString(R.string.common_cancle), null)
			.show();
        
	}
    
	public void setUltrState() 
	{
		if(aircleaner.onoff)
		{
			btn_ultr.setBackgroundResource(R.drawable.controls_ultraviolet_on_selector);
		}
		else
		{
			btn_ultr.setBackgroundResource(R.drawable.controls_ultraviolet_off_selector);
		}
		if(aircleaner.ultra == true)
		{
			txt_ultr.setText(getString(R.string.appli_aircleaner_ultr)+getString(R.string.appli_on));
		}
		else 
		{
			txt_ultr.setText(getString(R.string.appli_aircleaner_ultr)+getString(R.string.appli_off));
		}
	}
	
	public void setAnionState() 
	{
		if(aircleaner.onoff)
		{
			btn_anion.setBackgroundResource(R.drawable.controls_anion_on_selector);
		}
		else
		{
			btn_anion.setBackgroundResource(R.drawable.controls_anion_off_selector);
		}
		if(aircleaner.anion == true)
		{
			txt_anion.setText(getString(R.string.appli_aircleaner_anion)+getString(R.string.appli_on));
		}
		else
		{
			txt_anion.setText(getString(R.string.appli_aircleaner_anion)+getString(R.string.appli_off));
		}
	}
	

    private void showTimerChooser() 
    {
    	LayoutInflater inflater = (LayoutInflater) getApplicationContext() .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View view = inflater.inflate(R.layout.plug_time_layout, null);

    	WheelView desp = (WheelView) view.findViewById(R.id.desp);
    	desp.setVisibility(View.GONE);

    	final WheelView wheel_time = (WheelView) view.findViewById(R.id.hour);
    	// Only the hour wheel stays visible; the description and minute wheels are hidden, and the
    	// wheel is not cyclic.
    	wheel_time.setAdapter(new NumericWheelAdapter(this, 0, 24, 6));
    	wheel_time.setCyclic(false);
    	WheelView mins = (WheelView) view.findViewById(R.id.mins);
    	mins.setVisibility(View.GONE);
    	
    	addChangingListener(wheel_time, getString(R.string.appli_timer_unit));
    	
    	new CustomDialog(this).setTitle(getString(R.string.appli_timer_title)).setView(view)
    	.setPositiveButton(getString(R.string.common_ok), new CustomDialogInterface.OnClickListener() 
    	{
			@Override
			public void onClick(CustomDialogInterface dialog, int which,CharSequence item) 
			{
				if(aircleaner == null)
				{
					dialog.dismiss();
				}
				else 
				{
					// The wheel index is multiplied by 60 before sending; for example index 3
					// sends 180. With no device loaded the dialog only closes.
					int ret = CLib.ClSetAirCleanerTimer(handle, wheel_time.currentItem*60);
					if(0 != ret)
					{
						CLib.showRSErro(getBaseContext(), ret);
					}
					dialog.dismiss();
				}
			}
    	}).setNegativeButton(getString(R.string.common_cancle), null).show();
    }

    private void addChangingListener(final WheelView wheel, final String label) 
    {}
    
    @Override
    public void CallbackHandler(int event, int obj_handle, int err_no) 
    {
    	super.CallbackHandler(event, obj_handle, err_no);
    	switch(event)
    	{
    	// A device info change reloads dev and redraws every view, which is how the results of the
    	// commands sent from this screen become visible.
    	case CLib.UE_INFO_MODIFY:
    		refreshDev();
    		initData();
    		break;
    	case CLib.IE_CTRL_OK:
    		AlertToast.showAlert(this, getString(R.string.common_success));
    		break;
    	case CLib.IE_CTRL_FAULT:
    		AlertToast.showAlert(this, getString(R.string.common_fail));
    		break;
    	// The same success message number covers power on and power off. last_power_cmd decides which
    	// text is shown.
    	case CLib.IE_AIRCLEANER_SET_ONOFF_OK:
    		if(last_power_cmd == 1)
    		{
    			AlertToast.showAlert(this, getString(R.string.appli_info_ycyt_power_ok));
    		}
    		else if(last_power_cmd == 2)
    		{
    			AlertToast.showAlert(this, getString(R.string.appli_info_ycyt_power_off_ok));
    		}
    		else 
    		{
    			AlertToast.showAlert(this, getString(R.string.appli_info_power_ok));
    		}
    		break;
    	case CLib.IE_AIRCLEANER_SET_SPEED_OK:
    		AlertToast.showAlert(this, getString(R.string.appli_info_wind_ok));
    		break;
    	case CLib.IE_AIRCLEANER_SET_TIMER_OK:
    		AlertToast.showAlert(this, getString(R.string.appli_info_timer_ok));
    		break;
    	case CLib.IE_AIRCLEANER_SET_ULTRA_OK:
    		AlertToast.showAlert(this, getString(R.string.appli_info_ultr_ok));
    		break;
    	case CLib.IE_AIRCLEANER_SET_ANION_OK:
    		AlertToast.showAlert(this, getString(R.string.appli_info_anion_ok));
    		break;
    	case CLib.IE_AIRCLEANER_SET_ONOFF_FAULT:
    		if(last_power_cmd == 1)
    		{
    			AlertToast.showAlert(this, getString(R.string.appli_info_ycyt_power_fail));
    		}
    		else if(last_power_cmd == 2)
    		{
    			AlertToast.showAlert(this, getString(R.string.appli_info_ycyt_power_off_fail));
    		}
    		else 
    		{
    			AlertToast.showAlert(this, getString(R.string.appli_info_power_fail));
    		}
    		break;
    	case CLib.IE_AIRCLEANER_SET_SPEED_FAULT:
    		AlertToast.showAlert(this, getString(R.string.appli_info_wind_fail));
    		break;
    	case CLib.IE_AIRCLEANER_SET_TIMER_FAULT:
    		AlertToast.showAlert(this, getString(R.string.appli_info_timer_fail));
    		break;
    	case CLib.IE_AIRCLEANER_SET_ULTRA_FAULT:
    		AlertToast.showAlert(this, getString(R.string.appli_info_ultr_fail));
    		break;	
    	case CLib.IE_AIRCLEANER_SET_ANION_FAULT:
    		AlertToast.showAlert(this, getString(R.string.appli_info_anion_fail));
    		break;
    	}
    }

    /**
     * Computes the target angle from the current pm25, then animates from the last stored angle to
     * it.
     */
    private void drawNeedleOnDashboard() 
    {
        calcuNextDegree(aircleaner.pm25);
        startRotateWithAnimation(mNeedleCurrentDegree, mNeedleNextDegree);
    }
    private void calcuNextDegree(int pm25) 
    {
        if (pm25 >= 0 && pm25 < 200) 
        {
            aircleaner_imageview_needle.setVisibility(View.VISIBLE);
            // First band has slope 1 from DEGREE_0, e.g. pm25 150 gives 180.
            mNeedleNextDegree = pm25 + DEGREE_0;
        }
        else if (pm25 >= 200 && pm25 < 300)
        {
            aircleaner_imageview_needle.setVisibility(View.VISIBLE);
            // Each pm25 band has its own slope and offset from DEGREE_0/200/300. For example, 100
            // gives 130, 250 gives 255 and 400 gives 305. Outside 0..500 the needle is hidden and
            // mNeedleNextDegree keeps its previous value.
            mNeedleNextDegree = 0.5f*(pm25 - 200) + DEGREE_200;
        }
        else if (pm25 >= 300 && pm25 <= 500) 
        {
            aircleaner_imageview_needle.setVisibility(View.VISIBLE);
            mNeedleNextDegree = 0.25f*(pm25 - 300) + DEGREE_300;
        }
        else
        {
            // In the hidden case the next animation still runs from and to the previous angle,
            // since mNeedleNextDegree is not updated.
            aircleaner_imageview_needle.setVisibility(View.GONE);
        }
    }
    private void startRotateWithAnimation(float fromDegree, float toDegree)
    {
        // Rotates around the centre of the needle image, both pivots at half its own width and
        // height.
        RotateAnimation animation = new RotateAnimation(fromDegree, toDegree,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(NEEDLE_ANIMATION_DURATION);
        // Keeps the needle at the end angle after the animation, since a view animation does not
        // change the view's stored rotation.
        animation.setFillAfter(true);
        aircleaner_imageview_needle.startAnimation(animation);
        // Stored as the start of the next animation so the needle moves on from where it stopped
        // instead of jumping back to zero.
        mNeedleCurrentDegree = toDegree;
    }  
	
}
