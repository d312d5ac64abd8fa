/*
 * Drives the control screen for one air heater identified by an integer handle taken from the
 * launching intent. On each start, and on every UE_INFO_MODIFY callback, it looks the device up
 * through CLib. It then switches between an offline placeholder and the live dashboard, and paints
 * power state, temperature, needle angle, timer text and the gear and mode labels from the
 * device's airHeater object. Button taps and dialog choices send set commands through CLib, and a
 * nonzero immediate return is shown via showRSErro. The later success or fault arrives as an event
 * in CallbackHandler, which shows a toast, while an overflow menu built in initTitle routes to
 * settings, about, reboot, account and device-detail screens.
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
import com.ixnezo.clib.IaAirHeater;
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

/**
 * The fields hold the device snapshot from the last lookup and the views bound once in
 * initSubView; handle is the key for every CLib lookup and command sent from here.
 */
public class AppliAirHeaterActivity extends BaseActivity {
	/**
	 * Stays 0 when the intent has no extras or no "handle" key, and then the DevLookup result
	 * alone decides whether anything renders.
	 */
	private int handle = 0;
	private DevInfo dev;
	/**
	 * Assigned from dev.airHeater in initData; the click handlers return early while it is null,
	 * so commands go out only after a lookup has supplied a heater.
	 */
	private IaAirHeater airheater;
	/**
	 * Set to 1 before an on command and 2 before an off command, and 0 until either is sent;
	 * CallbackHandler reads it to pick the power toast, and it is never reset, so later power
	 * events reuse the last value.
	 */
	private int last_power_cmd;
	private Bundle Extras;
	Button btn_on;
	Button btn_off;
    View view_left;
    View view_center_main;
    View view_right;

	View view_oper;
	View view_main_content;	
	View view_no_content;
	TextView txt_oncontent_desp;


	ImageView img_state;
	TextView txt_state;
	TextView txt_now_w;
	TextView txt_center_num;
	
	 private static final short NEEDLE_ANIMATION_DURATION = 500;
	 public static final short DEGREE_MAX = 330;
	 /**
	  * Current is the angle the needle was last animated to; next is the target from
	  * calcuNextDegree and keeps its old value when the temperature is out of range.
	  */
	 private float mNeedleCurrentDegree = 0, mNeedleNextDegree = 0;
    View view_aircondition;
	ImageView aircondition_imageview_needle;
    TextView txt_timer_desp,txt_temp0,txt_temp15,txt_temp30,txt_temp45;
	
    View  view_oper4;

	Button btn_timer,btn_wind,btn_ultr,btn_anion;
	TextView txt_timer,txt_wind,txt_ultr,txt_anion;
	TextView txt_small_left_desp,txt_small_left_num,txt_small_left_unit;
	TextView txt_small_right_desp,txt_small_right_num,txt_small_right_unit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_application);
		Extras = getIntent().getExtras();
		if (Extras != null) {
			handle = Extras.getInt("handle", 0);
		}		
		setTitle(getString(R.string.appli_type_airheater));
		// initViews writes to the view fields filled by initSubView, so those must already be
		// bound; it only sets placeholder texts and backgrounds, and real values arrive in
		// onStart.
		initViews();

	}




	@Override
	protected void initSubView() {
		super.initSubView();		
		view_main_content = this.findViewById(R.id.rel_main_content);
		view_no_content = findViewById(R.id.rel_no_content);
		txt_oncontent_desp = (TextView)findViewById(R.id.TextView_no_content);		
		view_oper = findViewById(R.id.lin_oper);
		view_center_main = this.findViewById(R.id.rel_main_dash_aircondition);
		view_aircondition = this.findViewById(R.id.layout_dash_aircondition);
		
		btn_on = (Button)findViewById(R.id.butt_power_on);
		btn_off = (Button)findViewById(R.id.butt_power_off);
		img_state = (ImageView)findViewById(R.id.img_state_aircondition);
		txt_state = (TextView)findViewById(R.id.txt_state_aircondition);	
		aircondition_imageview_needle=(ImageView)findViewById(R.id.aircondition_imageview_needle_aircondition);
		txt_center_num = (TextView)findViewById(R.id.txt_main_center_num_aircondition);
		txt_timer_desp = (TextView)findViewById(R.id.txt_now_w_aircondition);
		
		txt_temp0=(TextView)findViewById(R.id.txt_pm0_aircondition);
		txt_temp15=(TextView)findViewById(R.id.txt_pm100_aircondition);
		txt_temp30=(TextView)findViewById(R.id.txt_pm200_aircondition);
		txt_temp45=(TextView)findViewById(R.id.txt_pm500_aircondition);
		
		view_left = this.findViewById(R.id.rel_small_left);
		txt_small_left_desp=(TextView)findViewById(R.id.txt_small_left_desp);
		txt_small_left_num=(TextView)findViewById(R.id.txt_small_left);
		txt_small_left_unit=(TextView)findViewById(R.id.txt_small_left_unit);
		view_right = this.findViewById(R.id.rel_small_right);
		txt_small_right_desp=(TextView)findViewById(R.id.txt_small_right_desp);
		txt_small_right_num=(TextView)findViewById(R.id.txt_small_right);
		txt_small_right_unit=(TextView)findViewById(R.id.txt_small_right_unit);
		
		view_oper4=findViewById(R.id.rel_oper_oper4);
		btn_timer=(Button)findViewById(R.id.button_timer);
		btn_wind=(Button)findViewById(R.id.button_wind);
		btn_ultr=(Button)findViewById(R.id.button_ultraviolet);
		btn_anion=(Button)findViewById(R.id.button_anion);
		
		txt_timer=(TextView)findViewById(R.id.txt_timer);
		txt_wind=(TextView)findViewById(R.id.txt_wind);
		txt_ultr=(TextView)findViewById(R.id.txt_ultr);
		txt_anion=(TextView)findViewById(R.id.txt_anion);
		
		
		
		// The registered buttons share the base click listener, which hands each tap to
		// baseViewOnClickListerCallBack for dispatch by view id.
		btn_on.setOnClickListener(getBaseOnClickListener());
		btn_off.setOnClickListener(getBaseOnClickListener());
		btn_wind.setOnClickListener(getBaseOnClickListener());
		btn_ultr.setOnClickListener(getBaseOnClickListener());
		btn_anion.setOnClickListener(getBaseOnClickListener());
		
		
		
		
	}


	@Override
	protected void onStart() {
		// Runs on every start, so returning from settings, about or other screens repopulates the
		// dashboard and menu from a fresh lookup.
		super.onStart();
		// initData runs before initTitle, so the menu is built from the dev just looked up.
		initData();
		this.initTitle();
	}		
	


	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		
		// Dispatch goes by id: the wind button opens the gear chooser and the ultraviolet button
		// opens the mode dialog, matching the labels showTemp and showmode put under those
		// buttons.
		int id = v.getId();
		if (id == R.id.butt_power_on)
			onClickPowerOn(v);
		else if(id == R.id.butt_power_off)
			onClickPowerOff(v);
		else if (id == R.id.button_timer)
			onClickBtnTimer(v);
		else if (id == R.id.button_wind)
			onClickBtnGear(v);
		else if (id == R.id.button_ultraviolet)
			onClickBtnMode(v);
	}

	


	/**
	 * Re-resolves dev from the handle and titles the screen with the device's nickname or name; on
	 * a null lookup the previous title stays.
	 */
	protected void refreshDev() {
		dev = CLib.DevLookup(handle);
		if (dev != null) {
			setTitle(dev.getShowNickorName());
		}
	}
	
	/**
	 * 初始化界面显示
	 */

	private void initViews() {


		// 显示仪表盘，隐藏左右两侧的显示区域
		view_aircondition.setVisibility(0);
		view_left.setVisibility(View.GONE);
		view_right.setVisibility(View.GONE);
		// Rotates from 0 to 30 degrees, the angle calcuNextDegree gives a reading of 0, so the
		// needle rests at the scale's start before data arrives; this also records 30 as the
		// current angle.
		startRotateWithAnimation(0,30);//初始化指针
		
		txt_temp0.setText(getString(R.string.appli_airheater_temp_0));
		txt_temp15.setText(getString(R.string.appli_airheater_temp_15));
		txt_temp30.setText(getString(R.string.appli_airheater_temp_30));
		txt_temp45.setText(getString(R.string.appli_airheater_temp_45));
		
		btn_timer.setBackgroundResource(R.drawable.controls_timer_selector);
		txt_timer.setText(getString(R.string.appli_timer));	

		btn_wind.setBackgroundResource(R.drawable.controls_appli_temp_off_selector);
		// The label is built by swapping the common placeholder character for a default text;
		// showTemp later overwrites it with the gear description.
		txt_wind.setText(getString(R.string.appli_temper_set).replace(
				getString(R.string.common_replace_char),getString(R.string.appli_aircleaner_center_desp_defualt)+""));
		
		btn_ultr.setBackgroundResource(R.drawable.controls_appli_mode_off_selector);
		txt_ultr.setText(getString(R.string.appli_mode_set).replace(
				getString(R.string.common_replace_char),getString(R.string.appli_airheater_mode_no)));

		
		
		//暂时没用
		view_oper4.setVisibility(View.GONE);


	}

	/**
	 * Builds the menu from the current dev and user, so it must run after a lookup. The listener
	 * identifies the tapped entry by comparing its text with string resources, so labels added
	 * here and the branches below must use the same strings.
	 */
	private void initTitle() {
		List<MoreMenuData> data = new ArrayList<MoreMenuData>();
		String name = getString(R.string.control_center);
		// The device-detail entry appears only while the device is online, and its label comes
		// from SlaveStatInfo for the device's sub_type.
		if(dev!=null && dev.is_online) {
			name = SlaveStatInfo.getDevInfoTitle(this, dev.sub_type);
			MoreMenuData MenuData = new MoreMenuData(
					R.drawable.fun_dev_control_center, name);
			data.add(MenuData);
		}


		MoreMenuData MenuData = new MoreMenuData(R.drawable.fun_set_color,
				getString(R.string.system_settings));
		data.add(MenuData);

		MoreMenuData MenuData1 = new MoreMenuData(R.drawable.sys_reboot,
				getString(R.string.sys_dev_reroot));
		data.add(MenuData1);


		MoreMenuData MenuData2 = new MoreMenuData(R.drawable.sys_us,
				getString(R.string.sys_settings_about));
		data.add(MenuData2);

		UserInfo user = CLib.UserLookup(handle);
		// Phone users get the phone_main_title entry, which returns with the bind tip flag set;
		// other users get the exit entry, which opens the account switch screen.
		if (user != null && user.is_phone_user) {
			MoreMenuData MenuData3 = new MoreMenuData(
					R.drawable.set_logout, getString(R.string.phone_main_title));
			data.add(MenuData3);
		} else {
			MoreMenuData MenuData3 = new MoreMenuData(
					R.drawable.set_logout, getString(R.string.phone_more_exit));
			data.add(MenuData3);
		}

		setMoreMenu(
				true,
				data,
				new CustomDialogInterface.OnClickListener() {
					public void onClick(CustomDialogInterface dialog,
										int which, CharSequence item) {
						if (SlaveStatInfo.is_gateway_title(
								AppliAirHeaterActivity.this, item)) {
							// The slave at dev.idx_slave is treated as the host; its details
							// screen opens only when that slave is BMS_BIND_ONLINE, otherwise an
							// offline toast shows, and a null dev does nothing.
							if (dev != null) {
								Slave slave_host = null;
								if (dev.objs != null) {
									slave_host = (Slave) dev.objs[dev.idx_slave];
								}
								if (slave_host != null
										&& slave_host.status == Obj.BMS_BIND_ONLINE) {
									Intent it = new Intent(
											AppliAirHeaterActivity.this,
											DevInfoActivity.class);
									it.putExtra(
											"slave_handle",
											slave_host.handle);
									it.putExtra(
											"slave_sn",
											slave_host.sn);
									it.putExtra(
											"slave_name",
											slave_host.name);
									it.putExtra(
											"slave_type",
											slave_host.dev_type);

									AppliAirHeaterActivity.this
											.startActivity(it);
								} else {
									AlertToast
											.showAlert(
													AppliAirHeaterActivity.this,
													getString(R.string.sys_dev_offline));
								}

							}

						} else if (item
								.equals(getString(R.string.phone_more_problems))) {

						} else if (item.equals(getString(R.string.sys_settings_about))) {
							// 关于
							Intent it = new Intent();
							it.putExtra("handle", handle);
							it.setClass(AppliAirHeaterActivity.this,
									AppAboutActivity.class);
							AppliAirHeaterActivity.this.startActivity(it);
						} else if (item.equals(getString(R.string.phone_more_exit))) {
							// 切换账号
							Intent it = new Intent(AppliAirHeaterActivity.this,
									SwitchAccountActivity.class);
							// The username is attached only when the user lookup succeeds; this
							// screen finishes in either case once the switch screen is started.
							UserInfo user = CLib
									.UserLookup(AppliAirHeaterActivity.this.handle);
							if (user != null) {
								it.putExtra("handle",
										AppliAirHeaterActivity.this.handle);
								it.putExtra("username", user.username);
							}
							AppliAirHeaterActivity.this.startActivity(it);
							finish();
						} else if (item
								.equals(getString(R.string.system_settings))) {
							// 系统设置
							Intent it = new Intent(AppliAirHeaterActivity.this,
									SystemSettingsActivity.class);
							it.putExtra("handle",
									AppliAirHeaterActivity.this.handle);
							AppliAirHeaterActivity.this.startActivity(it);
						} else if (item.equals(getString(R.string.more_secrety))) {
							// Looks the device up again for current login and network types. An
							// offline network type shows a toast, LT_UNBIND and LT_NORMAL open the
							// bind tip screen with the login type, LT_BIND opens the bind tab
							// screen, and any other type does nothing.
							dev = CLib.DevLookup(AppliAirHeaterActivity.this.handle);
							if (dev != null) {
								int login_type = dev.login_type;
								int net_type = dev.net_type;
								if (net_type == DevInfo.NT_DEVICE_OFFLINE) {
									AlertToast
											.showAlert(
													AppliAirHeaterActivity.this,
													getString(R.string.sys_dev_off_line));
								} else {									
									Log.BindPhone
									.i(String
											.format("登陆类型： login_type=%d, net_type=%d",
													login_type, dev.net_type));																		
									if (login_type == DevInfo.LT_UNBIND
											|| login_type == DevInfo.LT_NORMAL) {
										Intent it = new Intent(AppliAirHeaterActivity.this,
												BindPhoneTipActivity.class);
										it.putExtra("handle", handle);
										it.putExtra("login_type", login_type);
										AppliAirHeaterActivity.this.startActivity(it);
									} else if (login_type == DevInfo.LT_BIND) {
										Intent it = new Intent(AppliAirHeaterActivity.this,
												BindPhoneTabActivity.class);
										it.putExtra("handle", handle);
										AppliAirHeaterActivity.this.startActivity(it);
									}
								}
							}

						} else if (item.equals(getString(R.string.sys_dev_reroot))) {
							// Reboot needs checkLoginType to pass and the slave at idx_slave to
							// carry the device's sn; with differing serials nothing is shown, and
							// a slave not bound online gets an offline toast.
							if (DevInfo.checkLoginType(handle,
									AppliAirHeaterActivity.this,
									AppliAirHeaterActivity.this.getBaseContext())
							  && dev != null
							  && dev.objs != null) {
								Slave slave = (Slave) dev.objs[dev.idx_slave];
								if (slave != null && slave.sn == dev.sn) {
									if (slave.status == Obj.BMS_BIND_ONLINE) {
										showRebootDialog(slave);
									} else {
										AlertToast
												.showAlert(
														AppliAirHeaterActivity.this,
														getString(R.string.sys_dev_offline));

									}
								}
							}

						} else if (item.equals(getString(R.string.phone_main_title))) {
							// Sets the static BaseActivity.showBindTip flag before finishing, so
							// the flag outlives this screen.
							BaseActivity.showBindTip = true;
							finish();
						}
					}
				});

	}

	

	/**
	 * The dialog receives the slave's handle and its serial formatted for display.
	 */
	private void showRebootDialog(Slave slave) {
		CustomSlidDialog.msgDevRebootDialog(this, slave.handle,
				MyUtils.formatSnShow(slave.sn)).show();
	}

	public void onCllickTimer(View v) {
		showTimerChooser();
	}

	/**
	 * When hiding content, a null title keeps whatever text the placeholder already had; the title
	 * argument is ignored when showing content.
	 */
	private void showLayoutNoContent(boolean isShow, String title) {
		if (isShow) {
			view_main_content.setVisibility(View.GONE);
			view_oper.setVisibility(View.GONE);
			view_no_content.setVisibility(View.VISIBLE);

			if (title != null)
				txt_oncontent_desp.setText(title);
			
		} else {
			view_oper.setVisibility(View.VISIBLE);
			view_main_content.setVisibility(View.VISIBLE);
			view_no_content.setVisibility(View.GONE);		
			
		}
	}


	/**
	 * Nothing renders unless the lookup succeeds and sub_type equals 50; otherwise the views keep
	 * their earlier state. An offline device gets the placeholder, yet the dashboard beneath is
	 * still refreshed when airHeater is present.
	 */
	private void initData() {
		dev = CLib.DevLookup(handle);
		if (dev != null && dev.sub_type == 50) {
			if (!dev.is_online) {
				showLayoutNoContent(true, getString(R.string.sys_dev_offline));
			} else {
				showLayoutNoContent(false,
						getString(R.string.sys_dev_offline));
			}
			airheater = dev.airHeater;
			if (airheater != null) {
				setWorkingState();
				// setCenterData runs first because it rewrites out-of-range temperatures on the
				// shared airHeater object, and calcuNextDegree then reads that adjusted value.
				setCenterData();
			    drawNeedleOnDashboard();
				setOperBtnState();
			}
		}


	}

    /**
     * onoff alone picks working or standby styling; both paths restyle the gear and mode buttons
     * too.
     */
    private void setWorkingState() {
    	if (airheater.onoff == true) {
			onWork();
		} else {
			onStandby();
		}
    }

	private void setCenterData() {
          // Temperature is held in tenths of a degree. Below -500 the stored value becomes 0,
          // above 1000 it becomes 450, and the change is written to the airHeater object itself.
          // Example: 235 displays as 23, since integer division truncates.
          if(airheater.temp<-500){
        	  airheater.temp=00;
          }
		  if(airheater.temp>1000){
			  airheater.temp=450;
		  }
		txt_center_num.setText(airheater.temp/10+"");
		// txt_now_w is never bound to a view in this layout
		if (txt_now_w != null)
			txt_now_w.setText(airheater.power+"W");
		// A zero time hides the timer text but keeps its space, because INVISIBLE still reserves
		// layout room. Otherwise the formatted duration gets the timer-off suffix while on and the
		// timer-on suffix while off.
		if (airheater.time == 0) {
			txt_timer_desp.setVisibility(View.INVISIBLE);
		} else {
			txt_timer_desp.setVisibility(View.VISIBLE);
			if (airheater.onoff == true) {
				txt_timer_desp.setText(TimeUtils.durationFormat(this, 
						airheater.time, true) +
						getString(R.string.appli_timer_off));//定时关
			} else {
				txt_timer_desp.setText(TimeUtils.durationFormat(this, 
						airheater.time, true) +
						getString(R.string.appli_timer_on));//定时开
			}
		}
	}

	/**
	 * Refreshes the texts under the gear and mode buttons from the current airHeater values.
	 */
	private void setOperBtnState() {
		showTemp();
		showmode();

	}
	private void showmode(){
		txt_ultr.setText(getString(R.string.appli_mode_set).replace(
				getString(R.string.common_replace_char),
					airheater.getModeDesp(getBaseContext())));
	}
	private void showTemp(){
		// Although it sits under the temperature-styled button, this label shows the gear
		// description from airHeater.
		txt_wind.setText(getString(R.string.appli_gear_set).replace(
				getString(R.string.common_replace_char),
					airheater.getGearDesp(getBaseContext())));
	}

	/**
	 * Sends on only when the cached state is off, and otherwise toasts that it is already on;
	 * last_power_cmd is set before the call so the later event toast matches the request.
	 */
	public void onClickPowerOn(View v){
		if (airheater == null) {
			return;
		}
		if (!airheater.onoff) {
			last_power_cmd = 1;
			int ret = CLib.ClSetAirHeaterOnOff(handle, true);
			if (ret != 0) {
				CLib.showRSErro(this.getBaseContext(), ret);
			} 
		} else {
			AlertToast.showAlert(this, getString(R.string.appli_on_already));
		}
	}
	/**
	 * Mirror of onClickPowerOn for the off direction, recording 2 and refusing with a toast when
	 * the cached state is already off.
	 */
	public void onClickPowerOff(View v){
		if (airheater == null) {
			return;
		}
		if (airheater.onoff == true) {
			last_power_cmd = 2;
			int ret = CLib.ClSetAirHeaterOnOff(handle, false);
			if (ret != 0) {
				CLib.showRSErro(this.getBaseContext(), ret);
			} 
		}else {
			AlertToast.showAlert(this, getString(R.string.appli_off_already));
		}
	}
	public void onClickBtnTimer(View v) {
		showTimerChooser();
	}
	/**
	 * While the heater is off, a toast asks to switch it on first instead of opening the chooser.
	 */
	public void onClickBtnGear(View v){
		if (airheater == null) {
			return;
		}

		if (airheater != null
				&& airheater.onoff == false) {
			AlertToast.showAlert(this,
					getString(R.string.appli_on_first));
		} else {
			showGearChooser();
		}
	
	}
	/**
	 * Same precondition as the gear button: the mode dialog opens only while the cached state is
	 * on.
	 */
	public void onClickBtnMode(View v) {
		if (airheater == null) {
			return;
		}
		if (airheater != null
				&& airheater.onoff == false) {
			AlertToast.showAlert(this,
					getString(R.string.appli_on_first));
		} else {
			showModeSetDialg();
		}
	}

	/**
	 * Rows map to device modes 1 to 4 in this order, and the stored mode minus one preselects a
	 * row, with mode 0 or below falling back to the first. Example: mode 3 preselects the third
	 * row, and tapping the second sends mode 2.
	 */
	private void showModeSetDialg() {
		final String[] items = {
				getString(R.string.appli_airheater_mode_sleep),
				getString(R.string.appli_airheater_mode_save),
				getString(R.string.appli_airheater_mode_comfot),
				getString(R.string.appli_airheater_mode_fasthot) };	
		int mode_index = airheater.mode - 1;
		if (mode_index<0)
			mode_index = 0;
		new CustomDialog(AppliAirHeaterActivity.this)
				
		.setTitle(getString(R.string.appli_mode_title))
		.setCancelable(true)
		.setSingleChoiceItems(items,
				mode_index,
				new CustomDialogInterface.OnClickListener() {
					
					@Override
					public void onClick(CustomDialogInterface dialog,
							int which, CharSequence item) {
						int ret = CLib.ClSetAirHeaterMode(handle, which+1);
						if (ret != 0) {
							CLib.showRSErro(AppliAirHeaterActivity.this.getBaseContext(), ret);
						}						
						dialog.dismiss();
						
					}
				}).setNegativeButton(getString(R.string.common_cancle), null).show();
	}



	/**
	 * Low, mid and high map to gears 1 to 3, and the current gear minus one is preselected;
	 * failures of this command are reported through the gear fault event in CallbackHandler.
	 */
	private void showGearChooser() {
		final String[] items = { getString(R.string.appli_low),
				getString(R.string.appli_mid), getString(R.string.appli_hi) };		
		
		new CustomDialog(AppliAirHeaterActivity.this).setTitle(getString(R.string.appli_gear_title))
		.setCancelable(true)
		.setSingleChoiceItems(items,
				airheater.gear - 1,
				new CustomDialogInterface.OnClickListener() {
					public void onClick(CustomDialogInterface dialog,
							int which, CharSequence item) {
						CLib.ClSetAirHeaterGear(handle, which+1);
						dialog.dismiss();
					}

				}).setNegativeButton(getString(R.string.common_cancle), null).show();
	}

	/**
	 * Working styling sets the dashboard background, the mode icon and description from airHeater,
	 * and active backgrounds for the gear and mode buttons; onStandby swaps each of these for its
	 * standby form.
	 */
	public  void onWork() {
		view_center_main.setBackgroundResource(R.drawable.device_application_middle_bg);
		img_state.setImageResource(airheater.getModeImg());
		txt_state.setText(airheater.getModeDesp(getBaseContext())+this.getString(R.string.appli_mode_set_desp));
		btn_wind.setBackgroundResource(R.drawable.controls_appli_temp_selector);
		btn_ultr.setBackgroundResource(R.drawable.controls_appli_mode_selector);
	}
	
	private  void onStandby() {
		
		view_center_main.setBackgroundResource(R.drawable.device_application_middle_off_bg);
		img_state.setImageResource(R.drawable.plug_rest);
		txt_state.setText(getString(R.string.appli_state_standby));	
		btn_wind.setBackgroundResource(R.drawable.controls_appli_temp_off_selector);
		btn_ultr.setBackgroundResource(R.drawable.controls_appli_mode_off_selector);	
	}

	/**
	 * Shows a single wheel of 0 to 15 steps, each worth 60 units of airHeater.time, with the
	 * description and minute wheels hidden. Example: time 125 preselects 2 through integer
	 * division, and confirming 3 sends 180.
	 */
	private void showTimerChooser() {
		LayoutInflater inflater = (LayoutInflater)getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		 View view = inflater.inflate(R.layout.plug_time_layout, null);
		 WheelView desp = (WheelView) view.findViewById(R.id.desp);
		 desp.setVisibility(View.GONE);
		final WheelView wheel_time = (WheelView) view.findViewById(R.id.hour);
		wheel_time.setAdapter(new NumericWheelAdapter(this, 0, 15, 6));
		if (airheater != null)
			wheel_time.setCurrentItem(airheater.time/60);
        wheel_time.setCyclic(false);	
		WheelView mins = (WheelView) view.findViewById(R.id.mins);
        mins.setVisibility(View.GONE);

        addChangingListener(wheel_time,getString(R.string.appli_timer_unit));

		new CustomDialog(AppliAirHeaterActivity.this)
		.setTitle(getString(R.string.appli_timer_title))
		.setView(view)
		.setPositiveButton(getString(R.string.common_ok),
        new CustomDialogInterface.OnClickListener() {
								@Override
								public void onClick(CustomDialogInterface dialog,
									int which, CharSequence item) {
									// If no heater is loaded when OK is pressed, the dialog closes
									// without sending anything.
									if (airheater == null) {
										dialog.dismiss();
										return;
									}
									int ret = CLib.ClSetAirHeaterTime(handle, wheel_time.currentItem*60);
									if (ret != 0) {
										CLib.showRSErro(AppliAirHeaterActivity.this.getBaseContext(), ret);
									}
									dialog.dismiss();
								}
								
        }).setNegativeButton(getString(R.string.common_cancle), null)
		.show();
		
	}

	/**
	 * Wheel label updates are not used; does nothing.
	 * @param wheel the wheel
	 * @param label the wheel label
	 */
	private void addChangingListener(final WheelView wheel, final String label) {
	}
	/**
	 * Within this method only UE_INFO_MODIFY changes what is displayed, by re-reading the device,
	 * redrawing and rebuilding the menu; the success and fault events just show toasts.
	 */
	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) 
	{
		super.CallbackHandler(event, obj_handle, err_no);
		switch (event) {
		case CLib.UE_INFO_MODIFY:
        	this.refreshDev();       	
			initData();
			this.initTitle();
        	break;
		case CLib.IE_AIRHEATER_SET_ONOFF_OK:
				// The power toast is chosen from the last on or off request: 1 for on, 2 for off,
				// and a generic message when neither has been sent.
				if (last_power_cmd==1) {
					AlertToast.showAlert(this,getString(R.string.appli_info_ycyt_power_ok));	

				}else if(last_power_cmd==2){
					AlertToast.showAlert(this,getString(R.string.appli_info_ycyt_power_off_ok));	

				}else {
					AlertToast.showAlert(this,getString(R.string.appli_info_power_ok));	
				}
			break;
		case CLib.IE_AIRHEATER_SET_GEAR_OK:
				AlertToast.showAlert(this,getString(R.string.appli_info_gear_ok));	
			break;
		case CLib.IE_AIRHEATER_SET_TIME_OK:
				AlertToast.showAlert(this,getString(R.string.appli_info_timer_ok));	
			break;
		case CLib.IE_AIRHEATER_SET_MODE_OK:
				AlertToast.showAlert(this,getString(R.string.appli_info_mode_ok));
		break;
		case CLib.IE_AIRHEATER_SET_ONOFF_FAULT:
				if (last_power_cmd==1)
				{
					AlertToast.showAlert(this,getString(R.string.appli_info_ycyt_power_fail));	
				}else if(last_power_cmd==2){
					AlertToast.showAlert(this,getString(R.string.appli_info_ycyt_power_off_fail));	

				}else {
					AlertToast.showAlert(this,getString(R.string.appli_info_power_fail));

				}
			break;
		case CLib.IE_AIRHEATER_SET_GEAR_FAULT:
				AlertToast.showAlert(this,getString(R.string.appli_info_gear_fail));	
			break;
		case CLib.IE_AIRHEATER_SET_TIME_FAULT:
				AlertToast.showAlert(this,getString(R.string.appli_info_timer_fail));	
			break;
		case CLib.IE_AIRHEATER_SET_MODE_FAULT:
				AlertToast.showAlert(this,getString(R.string.appli_info_mode_fail));
		break;		
		default:
			break;
		}
	}
	/**
	 * 更新当前仪表盘指针信息，并开启动画
	 */
	private void drawNeedleOnDashboard() 
	{		
		// Computes the target angle and animates from the last recorded angle, so consecutive
		// refreshes sweep from the previous reading rather than from zero.
		if (airheater != null)
		{
			calcuNextDegree();
			startRotateWithAnimation(mNeedleCurrentDegree,mNeedleNextDegree);
		}
	}
	
	/**
	 * 计算指针下一刻度
	 */
	private void calcuNextDegree() 
	{
        // Maps whole degrees 0 to 45 linearly onto 30 to 330.15 at 6.67 per degree; example: 23
        // gives 23*6.67+30 = 183.41. Truncation treats -9 to -1 tenths as 0. Outside the range the
        // needle is hidden and the target keeps its previous value.
        if(airheater.temp/10>=0&&airheater.temp/10<=45){
        	aircondition_imageview_needle.setVisibility(View.VISIBLE);
            mNeedleNextDegree = (airheater.temp/10-0)*6.67f+30;
        }else{
        	aircondition_imageview_needle.setVisibility(View.GONE);
        }
	}
	
	/**
	 * 启动指针动画
	 * @param fromDegree 开始角度
	 * @param toDegree 结束角度
	 */
	private void startRotateWithAnimation(float fromDegree,float toDegree)
	{
		// Pivots on the image centre over NEEDLE_ANIMATION_DURATION milliseconds. fillAfter keeps
		// the final angle once the animation ends, and recording toDegree lets the next call start
		// from it.
		RotateAnimation animation = new RotateAnimation(fromDegree, toDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(NEEDLE_ANIMATION_DURATION);
		animation.setFillAfter(true);
		aircondition_imageview_needle.startAnimation(animation);
		mNeedleCurrentDegree=toDegree;
	}
}
