/*
 * Displays and controls one water heater, found through the integer "handle" passed in the
 * launching intent. onCreate binds the layout once and sets the fixed labels. onStart builds the
 * overflow menu, then initData reads the device's waterHeaterA9 record to fill the dashboard,
 * state icons and side squares, and to animate two needles, one for the current temperature and
 * one for the set temperature. Buttons send mode, temperature and count-clearing commands through
 * CLib. CallbackHandler either re-reads everything on UE_INFO_MODIFY or shows a success or failure
 * toast. Every refresh step reads the shared fields dev and waterA9, which are replaced on each
 * lookup.
 */
package com.galmevo.airplug;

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
import com.ixnezo.clib.IaWaterHeaterA9;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.SlaveStatInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.wheel.NumericWheelAdapter;
import com.ixnezo.utils.wheel.WheelView;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.MoreMenuData;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.util.ArrayList;
import java.util.List;

public class AppliChiffoActivity extends BaseActivity {

	/**
	 * Holds the result of the last CLib.DevLookup(handle) and stays null until initData or
	 * refreshDev runs. The command handlers check it for null before calling CLib.
	 */
	private DevInfo dev = null;
	/**
	 * Copied from dev.waterHeaterA9 in initData. setCenterData, calcuNextDegree and the square
	 * setters read it without a null check, so they are called only after initData's non-null
	 * test.
	 */
	private IaWaterHeaterA9 waterA9 = null;
	private Bundle Extras;
	/**
	 * Stays 0 when the intent has no extras or no "handle" key. Every CLib call and every activity
	 * started from here passes this value on.
	 */
	private int handle = 0;
	
	private static final short ANIMATION_DURATION_FIRST = 500;
	private ImageView aircleaner_imageview_needle,aircleaner_imageview_needle2;
	/**
	 * A RotateAnimation with fillAfter only changes how the needle is drawn, not the view's
	 * rotation. These pairs record the angle each needle was left at, so the next animation starts
	 * there instead of jumping back to 0.
	 */
	private float mNeedleCurrentDegree = 0f;
	private float mNeedleNextDegree = 0f;
	private float mSetNeedleCurrentDegree = 0f;
	private float mSetNeedleNextDegree = 0f;
	/**
	 * 30 degrees is the needle angle for the 35 °C mark, the lowest scale label. This matches the
	 * 30f base used in calcuNextDegree.
	 */
	public static final short DEGREE_35 = 30;
	
	// 视图元素
	View view_power;
	View lay_rainbow;
	View view_main_content;
	View view_no_content;
	TextView txt_oncontent_desp;
	View view_oper;
	
	
	View view_center_main;
	TextView txt_pm0;
	TextView txt_pm50;
	TextView txt_pm100;
	TextView txt_pm150;
	TextView txt_pm200;
	TextView txt_pm300;
	TextView txt_pm500;
	Button btn_on;
	Button btn_off;
	ImageView img_state;
	ImageView img_state2;
	ImageView img_state3;
	ImageView img_state4;
	ImageView img_state5;
	ImageView img_state6;
	ImageView img_state7;
	ImageView img_state8;
	TextView txt_state;
	TextView txt_center_desp;
	TextView txt_center_num;
	TextView txt_center_num_unit;
	TextView txt_now_w_desp;
	TextView txt_now_w;
	TextView txt_timer_desp;
	
	
	View view_left;
	TextView txt_small_left_desp;
	TextView txt_small_left_num;
	TextView txt_small_left_unit;
	
	View view_right;
	TextView txt_small_right_desp;
	TextView txt_small_right_num;
	TextView txt_small_right_unit;
	
	View view_oper3;
	View view_oper4;
	Button btn_timer;
	Button btn_wind;
	Button btn_ultr;
	Button btn_anion;
	TextView txt_timer;
	TextView txt_wind;
	TextView txt_ultr;
	TextView txt_anion;
	
	View view_small_mid;
	TextView txt_small_mid_num;
	
	@Override
	protected void initSubView(){
		view_power = this.findViewById(R.id.rel_power);
		lay_rainbow = this.findViewById(R.id.layout_dash_rainbow);
		view_main_content =  this.findViewById(R.id.rel_main_content);
		view_no_content =  this.findViewById(R.id.rel_no_content);
		txt_oncontent_desp = (TextView) this.findViewById(R.id.TextView_no_content);
		view_oper =  this.findViewById(R.id.lin_oper);
		view_center_main = this.findViewById(R.id.rel_main_dash_rainbow);
		txt_pm0 = (TextView) this.findViewById(R.id.txt_pm0_rainbow);
		txt_pm50 = (TextView) this.findViewById(R.id.txt_pm50_rainbow);
		txt_pm100 = (TextView) this.findViewById(R.id.txt_pm100_rainbow);
		txt_pm150 = (TextView) this.findViewById(R.id.txt_pm150_rainbow);
		txt_pm200 = (TextView) this.findViewById(R.id.txt_pm200_rainbow);
		txt_pm300 = (TextView) this.findViewById(R.id.txt_pm300_rainbow);
		txt_pm500 = (TextView) this.findViewById(R.id.txt_pm500_rainbow);
		btn_on = (Button) this.findViewById(R.id.butt_power_on);
		btn_off = (Button) this.findViewById(R.id.butt_power_off);
		img_state = (ImageView) this.findViewById(R.id.img_state_rainbow);
		img_state2 = (ImageView) this.findViewById(R.id.img_state_rainbow2);
		img_state3 = (ImageView) this.findViewById(R.id.img_state_rainbow3);
		img_state4 = (ImageView) this.findViewById(R.id.img_state_rainbow4);
		img_state5 = (ImageView) this.findViewById(R.id.img_state_rainbow5);
		img_state6 = (ImageView) this.findViewById(R.id.img_state_rainbow6);
		img_state7 = (ImageView) this.findViewById(R.id.img_state_rainbow7);
		img_state8 = (ImageView) this.findViewById(R.id.img_state_rainbow8);
		txt_state = (TextView) this.findViewById(R.id.txt_state_rainbow);
		aircleaner_imageview_needle = (ImageView) this.findViewById(R.id.aircleaner_imageview_needle_rainbow);
		aircleaner_imageview_needle2 = (ImageView) this.findViewById(R.id.aircleaner_imageview_needle2_rainbow);
		txt_center_desp = (TextView) this.findViewById(R.id.txt_main_center_desp);
		txt_center_num = (TextView) this.findViewById(R.id.txt_main_center_num_rainbow);
		txt_center_num_unit = (TextView) this.findViewById(R.id.txt_main_center_num_unit);
		txt_now_w_desp = (TextView) this.findViewById(R.id.rel_now_w_desp_rainbow);
		txt_now_w = (TextView) this.findViewById(R.id.txt_now_w_rainbow);
		txt_timer_desp = (TextView) this.findViewById(R.id.timer_info_rainbow);
		
		view_left = this.findViewById(R.id.rel_small_left);
		txt_small_left_desp = (TextView) this.findViewById(R.id.txt_small_left_desp);
		txt_small_left_num = (TextView) this.findViewById(R.id.txt_small_left);
		txt_small_left_unit = (TextView) this.findViewById(R.id.txt_small_left_unit);
		
		view_right = this.findViewById(R.id.rel_small_right);
		txt_small_right_desp = (TextView) this.findViewById(R.id.txt_small_right_desp);
		txt_small_right_num = (TextView) this.findViewById(R.id.txt_small_right);
		txt_small_right_unit = (TextView) this.findViewById(R.id.txt_small_right_unit);
		
		view_oper3 = this.findViewById(R.id.rel_oper_oper3);
		view_oper4 = this.findViewById(R.id.rel_oper_oper4);
		btn_timer = (Button) this.findViewById(R.id.button_timer);
		btn_wind = (Button) this.findViewById(R.id.button_wind);
		btn_ultr = (Button) this.findViewById(R.id.button_ultraviolet);
		btn_anion = (Button) this.findViewById(R.id.button_anion);
		txt_timer = (TextView) this.findViewById(R.id.txt_timer);
		txt_wind = (TextView) this.findViewById(R.id.txt_wind);
		txt_ultr = (TextView) this.findViewById(R.id.txt_ultr);
		txt_anion = (TextView) this.findViewById(R.id.txt_anion);
		
		view_small_mid = this.findViewById(R.id.rel_small_mid);
		txt_small_mid_num = (TextView) this.findViewById(R.id.txt_small_mid);
		
		this.setSubViewOnClickListener(this.findViewById(R.id.button_timer));
		this.setSubViewOnClickListener(this.findViewById(R.id.button_wind));
		this.setSubViewOnClickListener(this.findViewById(R.id.button_ultraviolet));
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		if(v!=null){
			int resid = v.getId();
			switch(resid){
			case R.id.button_timer:

				this.onClickBtnPartten(v);
				break;
			case R.id.button_wind:
				
				onClickBtnTemper(v);
				break;
			case R.id.button_ultraviolet:
				
				onClickBtnClearwater(v);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.page_application);
		Extras = this.getIntent().getExtras();
		if(Extras!=null){
			handle = Extras.getInt("handle",0);
		}
		this.setTitle(this.getString(R.string.appli_type_waterheaterA9));
		
		this.initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		this.initTitle();
		this.initData();
	}
	/**
	 * Called from CallbackHandler before initData. It refreshes dev and shows the device's
	 * nickname or name as the title.
	 */
	protected void refreshDev()
	{
		dev = CLib.DevLookup(handle);
		if(dev != null){
			setTitle(dev.getShowNickorName());			
		}
	}
	
	/**
	 * Adapts the shared application layout to this heater. It hides the power row, shows the
	 * rainbow dial with both needles, and labels the scale from 35 to 65. It also gives the left
	 * and right squares text values with no units, and hides the third and fourth operation rows.
	 */
	private void initViews(){
		this.view_center_main.setBackgroundResource(R.drawable.device_application_middle_bg);
		this.view_power.setVisibility(View.GONE);
		lay_rainbow.setVisibility(View.VISIBLE);
		aircleaner_imageview_needle2.setVisibility(View.VISIBLE);
		//指针
		startRotateWithAnimation(0f, DEGREE_35);
		startSetRotateWithAnimation(0f, DEGREE_35);
		view_small_mid.setVisibility(View.VISIBLE);
		txt_pm0.setText(getString(R.string.appli_waterheater_a9_temp_35));
		txt_pm50.setText(getString(R.string.appli_waterheater_a9_temp_40));
		txt_pm100.setText(getString(R.string.appli_waterheater_a9_temp_45));
		txt_pm150.setText(getString(R.string.appli_waterheater_a9_temp_50));
		txt_pm200.setText(getString(R.string.appli_waterheater_a9_temp_55));
		txt_pm300.setText(getString(R.string.appli_waterheater_a9_temp_60));
		txt_pm500.setText(getString(R.string.appli_waterheater_a9_temp_65));
		txt_now_w_desp.setText(getString(R.string.appli_water_a9_waterall));
		//左
		txt_small_left_desp.setText(getString(R.string.appli_water_a9_mode));
		txt_small_left_num.setText(getString(R.string.appli_water_a9_mode_auto));
		// The side squares show words, such as the mode name, rather than numbers, so they use a
		// smaller fixed size.
		txt_small_left_num.setTextSize(16);
		txt_small_left_unit.setVisibility(View.GONE);
		//右
		txt_small_right_desp.setText(getString(R.string.appli_water_a9_fire));
		txt_small_right_num.setText(getString(R.string.appli_water_a9_fire_all));
		txt_small_right_num.setTextSize(16);
		txt_small_right_unit.setVisibility(View.GONE);
		
		btn_timer.setBackgroundResource(R.drawable.controls_partten_selector);
		txt_timer.setText(this.getString(R.string.appli_water_a9_mode_set));
		
		btn_wind.setBackgroundResource(R.drawable.controls_wind_selector);
		// Until setCenterData inserts the device's temp_set, the placeholder shows a default
		// description.
		txt_wind.setText(this.getString(R.string.appli_watertemper_set).
				replace(this.getString(R.string.common_replace_char), this.getString(R.string.appli_aircleaner_center_desp_defualt)));
		
		btn_ultr.setBackgroundResource(R.drawable.controls_clean_selector);
		txt_ultr.setText(this.getString(R.string.appli_water_a9_water_clean));
		
		view_oper3.setVisibility(View.GONE);
		view_oper4.setVisibility(View.GONE);
	}
	
	/**
	 * Builds five menu entries: control centre, system settings, reboot, about, and either a phone
	 * entry or an exit entry depending on the user's is_phone_user flag. The listener identifies
	 * the tapped entry by comparing its text with the same resource strings, so the labels must
	 * stay distinct.
	 */
	private void initTitle()
	{
		List<MoreMenuData> data=new ArrayList<MoreMenuData>();
		String gateway_info = getString(R.string.control_center);
		if(dev!=null){
			gateway_info = SlaveStatInfo.getDevInfoTitle(this, 51) ;
		}
		MoreMenuData MenuData= new MoreMenuData(R.drawable.fun_dev_control_center,gateway_info);
		data.add(MenuData);

		MoreMenuData MenuData1= new MoreMenuData(R.drawable.fun_set_color,getString(R.string.system_settings));
		data.add(MenuData1);

		MoreMenuData MenuData2 = new MoreMenuData(R.drawable.sys_reboot,getString(R.string.sys_dev_reroot));
		data.add(MenuData2);

		MoreMenuData MenuData3= new MoreMenuData(R.drawable.sys_us,getString(R.string.sys_settings_about));
		data.add(MenuData3);
		UserInfo user = CLib.UserLookup(handle);
		if(user!=null&&user.is_phone_user){
			MoreMenuData MenuData4= new MoreMenuData(R.drawable.set_logout,getString(R.string.phone_main_title));
			data.add(MenuData4);
		} else {
			MoreMenuData MenuData4= new MoreMenuData(R.drawable.set_logout,getString(R.string.phone_more_exit));
			data.add(MenuData4);
		}
	
		this.setMoreMenu(true, data, new CustomDialogInterface.OnClickListener(){
			@Override
			public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
				// The control-centre entry is tested first through is_gateway_title because its
				// label varies with dev (see the label choice above).
				if(SlaveStatInfo.is_gateway_title(AppliChiffoActivity.this,item))
				{
					if(dev!=null){
						Slave slave_host=null;
						if(dev.objs != null) {
							// The slave is read from dev.objs at dev.idx_slave. The info screen
							// opens only when the slave is bound and online; otherwise an offline
							// toast is shown. Nothing happens when dev is null.
							slave_host = (Slave) dev.objs[dev.idx_slave];
						}
						if(slave_host != null&&slave_host.status==Obj.BMS_BIND_ONLINE){
							
							Intent it = new Intent(AppliChiffoActivity.this,DevInfoActivity.class);
							it.putExtra("slave_handle", slave_host.handle);
							it.putExtra("slave_sn", slave_host.sn);
							it.putExtra("slave_name", slave_host.name);
							it.putExtra("slave_type", slave_host.dev_type);
							startActivity(it);
						}else{
							AlertToast.showAlert(AppliChiffoActivity.this, getString(R.string.sys_dev_offline));
						}
					}				
				}else{

					if(item.equals(getString(R.string.phone_more_problems)))
					{
					}
					else if(item.equals(getString(R.string.sys_settings_about)))
					{
						Intent it = new Intent();
						it.putExtra("handle", handle);
						it.setClass(AppliChiffoActivity.this, AppAboutActivity.class);
						startActivity(it);	
					}
					else if(item.equals(getString(R.string.phone_more_exit)))
					{
						// Opens the account switcher and passes the handle and username only when
						// the user is found. It then finishes this screen, so Back does not return
						// to a device of the account being left.
						Intent it = new Intent(AppliChiffoActivity.this, SwitchAccountActivity.class);
						UserInfo user = CLib.UserLookup(handle);
						if(user != null){
							it.putExtra("handle", handle);
							it.putExtra("username", user.username);
						}									
						startActivity(it);
						AppliChiffoActivity.this.finish();
					}
					else if(item.equals(getString(R.string.system_settings)))
					{
						Intent it = new Intent(AppliChiffoActivity.this, SystemSettingsActivity.class);
						it.putExtra("handle", handle);
						startActivity(it);	
					}
					else if(item.equals(getString(R.string.sys_dev_reroot))){						
						// A reboot is offered only when checkLoginType passes, the slave at
						// idx_slave has the same sn as dev, and that slave is online. If the sn
						// matches but the slave is offline, an offline toast is shown instead.
						if (DevInfo.checkLoginType(handle, AppliChiffoActivity.this, getBaseContext())){
							if(dev != null&&dev.objs!=null){
								Slave slave = (Slave)dev.objs[dev.idx_slave];
								if(slave != null && slave.sn == dev.sn){
									if(slave.status==Obj.BMS_BIND_ONLINE)
										showRebootDialog(slave);
									else
										AlertToast.showAlert(AppliChiffoActivity.this, getString(R.string.sys_dev_offline));
								}
							}
						}
					}else if(item.equals(getString(R.string.more_secrety))){
						dev = CLib.DevLookup(handle);
						if(dev != null){
							int login_type = dev.login_type;
							int net_type = dev.net_type;
						
							if(net_type == DevInfo.NT_DEVICE_OFFLINE){

								AlertToast.showAlert(AppliChiffoActivity.this, getString(R.string.sys_dev_off_line));
							}else {
								Log.BindPhone.i(String.format("登陆类型： login_type=%d, net_type=%d", login_type, dev.net_type));
								if (login_type == DevInfo.LT_UNBIND
										|| login_type == DevInfo.LT_NORMAL) {
									Intent it = new Intent(AppliChiffoActivity.this, BindPhoneTipActivity.class);
									it.putExtra("handle", handle);
									it.putExtra("login_type", login_type);
									startActivity(it);
								} else if(login_type == DevInfo.LT_BIND){
									Intent it = new Intent(AppliChiffoActivity.this, BindPhoneTabActivity.class);
									it.putExtra("handle", handle);
									startActivity(it);
								}
							}
						}
					}else if( item.equals(getString(R.string.phone_main_title))){
						// Sets the shared BaseActivity.showBindTip flag before closing this
						// screen.
						BaseActivity.showBindTip = true;
						finish();
					}
				}
			}});
	}
	
	private void showRebootDialog(Slave slave) {
		// The reboot dialog gets the slave's own handle, not the user handle, along with its
		// serial number formatted for display.
		CustomSlidDialog.msgDevRebootDialog(this, slave.handle, MyUtils.formatSnShow(slave.sn)).show();
	}
	
	private void initData(){
		// Looks the device up again on each call, so the screen always reflects the latest CLib
		// record. When the lookup returns null, the views keep their previous content.
		dev = CLib.DevLookup(handle);
		if(dev != null){

			if(dev.is_online == false){
				showLayoutNoContent(true,getString(R.string.sys_dev_offline));
			}else{
				// When the panel is hidden the title argument is not used; it is passed only to
				// fill the parameter.
				showLayoutNoContent(false,getString(R.string.sys_dev_offline));
			}
			
			waterA9 = dev.waterHeaterA9;
			if(waterA9 != null){
				// setCenterData must run before drawNeedleOnDashboard. It clamps temp_current,
				// which calcuNextDegree then reads to place the current-temperature needle.
				setCenterData();
				drawNeedleOnDashboard();
				setLeftSmallSquare();
				setMidSmallSquare();
				setRightSmallSquare();
			}
		}
	}
	
	/**
	 * Clamps temp_current in the device record itself, not only on screen. A value below -50
	 * becomes 0, shows "0", and hides the needle. A value above 100 becomes 65, for example 120
	 * shows "65" with the needle at 330 degrees. Values from -50 to 100 are shown unchanged.
	 */
	private void setCenterData(){
		
		txt_state.setVisibility(View.GONE);
		showStateImg();
		if(waterA9.temp_current < -50){
			waterA9.temp_current  = 0;
		}
		if(waterA9.temp_current >100){
			waterA9.temp_current = 65;
		}
		txt_center_num.setText(waterA9.temp_current+"");
		txt_wind.setText(this.getString(R.string.appli_watertemper_set).
				replace(this.getString(R.string.common_replace_char), waterA9.temp_set+""));
		// The water count is shown as a raw number with an "L" suffix, for example a count of 12
		// shows "12L".
		txt_now_w.setText(waterA9.count+"L");
	}
	
	/**
	 * Hides img_state through img_state7 so showStateImg can show only the flags that are
	 * currently set. img_state8 is left as the layout set it.
	 */
	private void cleanState(){
		img_state.setVisibility(View.GONE);
		img_state2.setVisibility(View.GONE);
		img_state3.setVisibility(View.GONE);
		img_state4.setVisibility(View.GONE);
		img_state5.setVisibility(View.GONE);
		img_state6.setVisibility(View.GONE);
		img_state7.setVisibility(View.GONE);
	}
	
	private void showStateImg(){
		cleanState();
		// Each true flag makes one icon slot visible. is_first and little_on share img_state4, so
		// when both are true the little-water icon is shown because it is applied last.
		if(waterA9.wind_on){
			img_state.setVisibility(View.VISIBLE);
			img_state.setImageResource(R.drawable.appli_wind);
		}
		if(waterA9.fire_on){
			img_state3.setVisibility(View.VISIBLE);
			img_state3.setImageResource(R.drawable.appli_heater);
		}
		if(waterA9.is_first){
			img_state4.setVisibility(View.VISIBLE);
			img_state4.setImageResource(R.drawable.appli_water_first);
		}
		if(waterA9.little_on){
			img_state4.setVisibility(View.VISIBLE);
			img_state4.setImageResource(R.drawable.appli_water_little);
		}
		if(waterA9.large_on){
			img_state5.setVisibility(View.VISIBLE);
			img_state5.setImageResource(R.drawable.appli_water_large);
		}
		if(waterA9.is_t1){
			img_state6.setVisibility(View.VISIBLE);
			img_state6.setImageResource(R.drawable.appli_water_t1);
		}
		if(waterA9.is_t2){
			img_state7.setVisibility(View.VISIBLE);
			img_state7.setImageResource(R.drawable.appli_water_t2);
		}
	}
	
	private void setLeftSmallSquare(){
		// The mode and fire-level texts come from the record's own getMode and getFireMode. The
		// gas value below is shown as a bare number.
		txt_small_left_num.setText(waterA9.getMode(this.getBaseContext()));		
	}
	private void setMidSmallSquare(){
		txt_small_mid_num.setText(waterA9.gas+"");
	}
	private void setRightSmallSquare(){
		txt_small_right_num.setText(waterA9.getFireMode(this.getBaseContext()));
	}	
	
	// 模式设置
	public void onClickBtnPartten(View v){
		this.showParttenChooser();
	}
	private void showParttenChooser(){
		// The dialog always preselects index 0 (auto), whatever the device's current mode is. The
		// order of this array fixes the numbers sent to the device.
		final String items_partten[] = {getString(R.string.appli_water_a9_mode_auto),getString(R.string.appli_water_a9_mode_bath),
				getString(R.string.appli_water_a9_mode_dishes),getString(R.string.appli_water_a9_mode_vwge),getString(R.string.appli_water_a9_mode_cloth)}; 		
		new CustomDialog(this).setTitle(this.getString(R.string.appli_mode_title)).setCancelable(true).setSingleChoiceItems(items_partten, 0, new CustomDialogInterface.OnClickListener(){
			@Override
			public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
				if(dev != null){
					// which is 0-based, so auto sends 1, bath 2, dishes 3, the fourth entry 4 and
					// cloth 5. A non-zero return is shown immediately; the confirmed result
					// arrives later as a SET_MODE_OK or SET_MODE_FAULT event. The dialog is
					// dismissed only when dev is non-null.
					int ret = CLib.ClSetWaterheaterA9Mode(handle, which+1);					
					if(ret!= 0) {
						CLib.showRSErro(getBaseContext(), ret);
					}
					dialog.dismiss();
				}				
			}}).setNegativeButton(getString(R.string.common_cancle), null).show();
	}	
	
	// 温度设置
	public void onClickBtnTemper(View v){
		this.showTemperChooser();
	}
	
	//清洁水量
	public void onClickBtnClearwater(View v){
		// A non-zero return reports an immediate error. The final outcome is reported later by the
		// CLEAR_CNT_OK or CLEAR_CNT_FAULT event in CallbackHandler.
		if(dev != null){
			int ret = CLib.ClSetWaterheaterA9ClearCnt(handle);
			if(ret!= 0) {
				CLib.showRSErro(getBaseContext(), ret);
			}
		}
	}	
		
	
	/**
	 * Switches between the offline message panel and the main content together with the operation
	 * row. A null title keeps the previous message text.
	 */
	private void showLayoutNoContent(boolean isShow,String title){
		if(isShow){			
			view_main_content.setVisibility(View.GONE);
			view_oper.setVisibility(View.GONE);
			view_no_content.setVisibility(View.VISIBLE);
						
			if(title!=null){
				txt_oncontent_desp.setText(title);
			}
		}else{
			view_oper.setVisibility(View.VISIBLE);
			view_main_content.setVisibility(View.VISIBLE);
			view_no_content.setVisibility(View.GONE);
		}	
	}
	
	private void showTemperChooser(){
		 
		LayoutInflater inflater = (LayoutInflater) this.getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		// Reuses the time-picker layout. The description and minutes wheels are hidden, leaving
		// the hour wheel as a single temperature wheel.
		View view = inflater.inflate(R.layout.plug_time_layout, null);
				
		WheelView desp = (WheelView) view.findViewById(R.id.desp);
		desp.setVisibility(View.GONE);
		final WheelView wheel_time = (WheelView) view.findViewById(R.id.hour);
		// The wheel's first item is 35, which is why the OK handler adds 35 to the selected index.
		// For example, index 10 sends 45 °C.
		NumericWheelAdapter adp1 = new NumericWheelAdapter(35, 65);
		wheel_time.setAdapter(adp1);
		wheel_time.setLabel("℃");
		wheel_time.setCyclic(false);
		final WheelView mins = (WheelView) view.findViewById(R.id.mins);
		mins.setVisibility(View.GONE);
		
		this.addChangingListener(wheel_time,this.getString(R.string.appli_timer_unit));	
		
		new CustomDialog(this)
		.setTitle(getString(R.string.appli_a9_settemp_title))
		.setView(view)
		.setPositiveButton(this.getString(R.string.common_ok), new CustomDialogInterface.OnClickListener(){

			@Override
			public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
					int temper_set = wheel_time.getCurrentItems()+35;
					// Updates the button label right away, before the device confirms, using the
					// appli_temper_set string with a literal "X" placeholder. The next
					// setCenterData rewrites it from the device's temp_set.
					txt_wind.setText(AppliChiffoActivity.this.getString(R.string.appli_temper_set).replace("X", temper_set+""));
					if(dev!=null){
						// The temperature is sent only when dev is non-null; the wheel limits it
						// to 35 through 65.
						int ret=CLib.ClSetWaterheaterA9Temp(handle, temper_set);
						if(ret!=0)
						{
							CLib.showRSErro(getBaseContext(),ret);
						}
					}
					// drawNeedleOnDashboard reads waterA9.temp_set, which this handler does not
					// change, so the set needle only moves when a later device update refreshes
					// the data. The call is skipped while waterA9 has not been filled in.
					if(waterA9 != null){
						drawNeedleOnDashboard();
					}
					dialog.dismiss();
			}}).setNegativeButton(this.getString(R.string.common_cancle), null).show();
	}
	
	private void addChangingListener(final WheelView wheel,final String label) {
	}	
	
	
	// 响应旋转的指针
	private void drawNeedleOnDashboard() {
		// Both targets are computed first, then each needle animates from the angle it was last
		// left at.
		calcuNextDegree();
		startRotateWithAnimation(mNeedleCurrentDegree, mNeedleNextDegree);
		startSetRotateWithAnimation(mSetNeedleCurrentDegree, mSetNeedleNextDegree);
	}			
	
	private void calcuNextDegree() {
		// Maps 35 to 65 °C linearly at 10 degrees per degree, starting from 30. For example, 45 °C
		// gives 30 + 10 × 10 = 130 and 65 °C gives 330. An out-of-range value hides that needle
		// and keeps the last target angle, so the needle is redrawn there.
		if(waterA9.temp_current>=35&&waterA9.temp_current<=65){
			aircleaner_imageview_needle.setVisibility(View.VISIBLE);
			mNeedleNextDegree = 30f + (waterA9.temp_current-35)*10f;
		}else{
			aircleaner_imageview_needle.setVisibility(View.GONE);
		}
		if(waterA9.temp_set>=35&&waterA9.temp_set<=65){
			aircleaner_imageview_needle2.setVisibility(View.VISIBLE);
			mSetNeedleNextDegree = 30f + (waterA9.temp_set-35)*10f;
		}else{
			aircleaner_imageview_needle2.setVisibility(View.GONE);
		}        
	}	
	
	private void startRotateWithAnimation(float fromDegree, float toDegree ) {
		// Pivots on the centre of the needle image for 500 ms. fillAfter keeps the end angle on
		// screen after the animation ends.
		RotateAnimation animation = new RotateAnimation(fromDegree, toDegree,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(ANIMATION_DURATION_FIRST);
		animation.setFillAfter(true);
		aircleaner_imageview_needle.startAnimation(animation);
		// Records the end angle so the next animation starts from where this one stops.
		mNeedleCurrentDegree = toDegree;
	}
	private void startSetRotateWithAnimation(float fromDegree, float toDegree ) {
		RotateAnimation animation = new RotateAnimation(fromDegree, toDegree,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(ANIMATION_DURATION_FIRST);
		animation.setFillAfter(true);
		aircleaner_imageview_needle2.startAnimation(animation);
		// Same bookkeeping as for the current-temperature needle, applied to the set-temperature
		// needle.
		mSetNeedleCurrentDegree = toDegree;
	}	

	@Override
	public void CallbackHandler(int event, int obj_handle,int err_no){
		super.CallbackHandler(event, obj_handle, err_no);
		switch(event){
		case CLib.UE_INFO_MODIFY:
			this.refreshDev();
			this.initData();
			break;
		case CLib.IE_WATERHEATER_A9_SET_WORK_OK:
			AlertToast.showAlert(getBaseContext(), getString(R.string.appli_info_power_ok));
			break;
		case CLib.IE_WATERHEATER_A9_SET_TEMP_OK:
			AlertToast.showAlert(getBaseContext(), getString(R.string.appli_info_temp_ok));
			break;
		case CLib.IE_WATERHEATER_A9_SET_MODE_OK:
			AlertToast.showAlert(getBaseContext(), getString(R.string.appli_info_mode_ok));
			break;
		case CLib.IE_WATERHEATER_A9_CLEAR_CNT_OK:
			AlertToast.showAlert(getBaseContext(), getString(R.string.appli_info_water_clean_ok));
			break;
		case CLib.IE_WATERHEATER_A9_SET_FIRE_LEVEL_OK:
			AlertToast.showAlert(getBaseContext(), getString(R.string.appli_info_fire_ok));
			break;
		case CLib.IE_WATERHEATER_A9_SET_WORK_FAULT:
			AlertToast.showAlert(getBaseContext(), getString(R.string.appli_info_power_fail));
			break;
		case CLib.IE_WATERHEATER_A9_SET_TEMP_FAULT:
			AlertToast.showAlert(getBaseContext(), getString(R.string.appli_info_temp_fail));
			break;
		case CLib.IE_WATERHEATER_A9_SET_MODE_FAULT:
			AlertToast.showAlert(getBaseContext(), getString(R.string.appli_info_mode_fail));
			break;
		case CLib.IE_WATERHEATER_A9_CLEAR_CNT_FAULT:
			AlertToast.showAlert(getBaseContext(), getString(R.string.appli_info_water_clean_fail));
			break;
		case CLib.IE_WATERHEATER_A9_SET_FIRE_LEVEL_FAULT:
			AlertToast.showAlert(getBaseContext(), getString(R.string.appli_info_fire_fail));
			break;
		default:
			break;
		}
	}	
}
