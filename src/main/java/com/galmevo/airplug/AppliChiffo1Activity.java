/*
 * Runs a device screen for an A9 water heater: it looks up the device by the handle passed in the
 * Intent, fills a dial labelled 35–65℃, shows state icons, mode, fire mode and accumulated water,
 * and sends mode, temperature and clear-count commands through CLib. Choosing a temperature sends
 * it to the device, rotates the needle and starts a TimeOutThread. That thread posts one tick per
 * second for each degree of difference and then a final message, which the UI-thread Handler turns
 * into a count-up, a toast and a sound or vibration. Library results arrive in CallbackHandler,
 * which re-reads the device through initData and shows a toast.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.ixnezo.utils.VibratorUtil;
import com.ixnezo.utils.wheel.NumericWheelAdapter;
import com.ixnezo.utils.wheel.WheelView;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.MoreMenuData;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plugs into BaseActivity through initSubView, baseViewOnClickListerCallBack and CallbackHandler;
 * all device commands use the single handle field.
 */
public class AppliChiffo1Activity extends BaseActivity {
	
	/**
	 * Message kind for one per-second tick from TimeOutThread; MSGWHAT_TIMEOUT marks the end of
	 * the count.
	 */
	private static final int MSGWHAT_DEADTIME = 0x0100;
	private static final int MSGWHAT_TIMEOUT = 0x0101;
	/**
	 * Duration in milliseconds of the very first needle animation, so the initial dial position
	 * appears almost at once.
	 */
	private static final short ANIMATION_DURATION_FIRST = 50;
	private ImageView aircleaner_imageview_needle;		// 指针
	/**
	 * Angle the last animation ended at; it becomes the start angle of the next rotation.
	 */
	private float mNeedleCurrentDegree = 0;		// 指针当前停留角度
	private float mNeedleNextDegree = 0;		// 指针旋转的终点角度
	/**
	 * Device handle from the Intent extras, 0 when absent; every CLib lookup and command uses it.
	 */
	private int handle;
	private Bundle Extras;					// Intent传递过来的数据
	private DevInfo dev = null;
	private IaWaterHeaterA9 waterA9;
	/**
	 * Target temperature shown before any choice is made; the chooser keeps it within 35–65.
	 */
	private int temper_set = 45;
	/**
	 * Only the thread stored here is honoured by the Handler, which compares msg.obj against this
	 * reference.
	 */
	private TimeOutThread timeout;
	/**
	 * Value shown in the centre while counting toward temper_set, moved one degree per tick.
	 */
	private int temper_cur;
	/**
	 * Becomes equal to temper_set only when a needle animation ends, and is 0 before that first
	 * happens; tick direction and count are measured from it.
	 */
	private int temper_set_last;
	private boolean is_fisrt_show_anim = true;
	
	View view_power, lay_rainbow, view_main_content, view_no_content;
	TextView txt_oncontent_desp;
	View view_oper;
	//中心里圈
    View view_center_main;
    TextView txt_pm0, txt_pm50, txt_pm100, txt_pm150, txt_pm200,
        txt_pm300, txt_pm500;
        
    //中心按钮
    Button btn_on, btn_off;
    
    //中心状态
    ImageView img_state, img_state2, img_state3, img_state4, img_state5;
    TextView txt_state;
    
    //中心内容
    TextView txt_center_desp, txt_center_num, txt_center_num_unit;
    
    //中心底部内容
    TextView txt_now_w_desp, txt_now_w;
    
    //中心顶部内容
    TextView txt_timer_desp;
        
    //左右
    View view_left, view_right;
    TextView txt_small_left_desp, txt_small_left_num, txt_small_left_unit;
    TextView txt_small_right_desp, txt_small_right_num, txt_small_right_unit;
    
    //操作按钮
    View view_oper3, view_oper4;
        
    //控制点击按钮
    Button btn_timer, btn_wind, btn_ultr, btn_anion;
    //控制文本
    TextView txt_timer, txt_wind, txt_ultr, txt_anion;

	/**
	 * Created on the UI thread, so the callback runs there and TimeOutThread never touches views
	 * itself.
	 */
	Handler myMessageHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Messages from a thread that has since been replaced are dropped, so an old countdown
			// cannot change the display.
			if (msg.obj != timeout) return false;
			switch (msg.what) {
			case MSGWHAT_DEADTIME:
				// Steps toward the target. Example: with last 45 and set 50, five ticks show 46,
				// 47, 48, 49, 50; with equal values the number stays unchanged.
				if (temper_set > temper_set_last)
				{
					temper_cur++;
				}
				else if (temper_set < temper_set_last)
				{
					temper_cur--;
				}
				txt_center_num.setText(temper_cur + "");
				break;
			case MSGWHAT_TIMEOUT:
				// Writes the exact target in case the counted value fell short, then alerts the
				// user.
				txt_center_num.setText(temper_set + "");
				AlertToast.showAlert(AppliChiffo1Activity.this.getBaseContext(), "达到了设置温度，触发智能插座");
				voicePlay();
				break;
			}
			// Returning false lets the Handler's own handleMessage also run, which adds nothing
			// here.
			return false;
		}
	});
	
	/**
	 * Binds every view field; initViews and all later updates dereference these, so this must have
	 * run before onCreate reaches initViews.
	 */
	@Override
	protected void initSubView() {
	    view_power = findViewById(R.id.rel_power);
	    lay_rainbow = findViewById(R.id.layout_dash_rainbow);
	    view_main_content = findViewById(R.id.rel_main_content);
	    view_no_content = findViewById(R.id.rel_no_content);
	    txt_oncontent_desp = (TextView) findViewById(R.id.TextView_no_content);
	    view_oper = findViewById(R.id.lin_oper);
	    view_center_main = findViewById(R.id.rel_main_dash_rainbow);
	    txt_pm0 = (TextView) findViewById(R.id.txt_pm0_rainbow);
	    txt_pm50 = (TextView) findViewById(R.id.txt_pm50_rainbow);
	    txt_pm100 = (TextView) findViewById(R.id.txt_pm100_rainbow);
	    txt_pm150 = (TextView) findViewById(R.id.txt_pm150_rainbow);
	    txt_pm200 = (TextView) findViewById(R.id.txt_pm200_rainbow);
	    txt_pm300 = (TextView) findViewById(R.id.txt_pm300_rainbow);
	    txt_pm500 = (TextView) findViewById(R.id.txt_pm500_rainbow);
	        
	    btn_on = (Button) findViewById(R.id.butt_power_on);
	    btn_off = (Button) findViewById(R.id.butt_power_off);
	        
	    img_state = (ImageView) findViewById(R.id.img_state_rainbow);
	    img_state2 = (ImageView) findViewById(R.id.img_state_rainbow2);
	    img_state3 = (ImageView) findViewById(R.id.img_state_rainbow3);
	    img_state4 = (ImageView) findViewById(R.id.img_state_rainbow4);
	    img_state5 = (ImageView) findViewById(R.id.img_state_rainbow5);
	    txt_state = (TextView) findViewById(R.id.txt_state_rainbow);
	        
	    aircleaner_imageview_needle = (ImageView) findViewById(R.id.aircleaner_imageview_needle_rainbow);

	    txt_center_desp = (TextView) findViewById(R.id.txt_main_center_desp);
	    txt_center_num = (TextView) findViewById(R.id.txt_main_center_num_rainbow);
	    txt_center_num_unit = (TextView) findViewById(R.id.txt_main_center_num_unit);
	    
	    txt_now_w_desp = (TextView) findViewById(R.id.rel_now_w_desp_rainbow);
	    txt_now_w = (TextView) findViewById(R.id.txt_now_w_rainbow);
	    
	    txt_timer_desp = (TextView) findViewById(R.id.timer_info_rainbow);	      
	    
	    view_left = findViewById(R.id.rel_small_left);
	    txt_small_left_desp = (TextView) findViewById(R.id.txt_small_left_desp);
	    txt_small_left_num = (TextView) findViewById(R.id.txt_small_left);
	    txt_small_left_unit = (TextView) findViewById(R.id.txt_small_left_unit);
	        
	    view_right = findViewById(R.id.rel_small_right);
	    txt_small_right_desp = (TextView) findViewById(R.id.txt_small_right_desp);
	    txt_small_right_num = (TextView) findViewById(R.id.txt_small_right);
	    txt_small_right_unit = (TextView) findViewById(R.id.txt_small_right_unit);
	        
	    view_oper3 = findViewById(R.id.rel_oper_oper3);
	    view_oper4 = findViewById(R.id.rel_oper_oper4);
	    
	    btn_timer = (Button) findViewById(R.id.button_timer);
	    btn_wind = (Button) findViewById(R.id.button_wind);
	    btn_ultr = (Button) findViewById(R.id.button_ultraviolet);
	    btn_anion = (Button) findViewById(R.id.button_anion);
	    
	    txt_timer = (TextView) findViewById(R.id.txt_timer);
	    txt_wind = (TextView) findViewById(R.id.txt_wind);
	    txt_ultr = (TextView) findViewById(R.id.txt_ultr);
	    txt_anion = (TextView) findViewById(R.id.txt_anion);
	    
	    // Only the first three control buttons get click handling; the fourth operation row is
	    // hidden in initViews.
	    setSubViewOnClickListener(findViewById(R.id.button_timer));
	    setSubViewOnClickListener(findViewById(R.id.button_wind));
	    setSubViewOnClickListener(findViewById(R.id.button_ultraviolet));
	}
	
    /**
     * Routes the three registered buttons by view id to mode choice, temperature choice and
     * clearing the water count; other ids do nothing.
     */
    @Override
    protected void baseViewOnClickListerCallBack(View v) {
    	if (v != null) {
    		int resid = v.getId();
    		if (resid == R.id.button_timer) {
    			this.onClickBtnPartten(v);
    		}
    		else if (resid == R.id.button_wind) {
    			this.onClickBtnTemper(v);
    		}
    		else if (resid == R.id.button_ultraviolet) {
    			this.onClickBtnClearwater(v);
    		}
    	}
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters: the handle and device are read first, views are styled next,
		// and data that depends on both is drawn last.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_application);
		Extras = getIntent().getExtras();
		if (Extras != null) {
			handle = Extras.getInt("handle", 0);
			dev = CLib.DevLookup(handle);
		}
		
		initViews();
        initTitle();
        setTitle("示例A9燃气热水器");
        
        initData();
	}
	
    /**
     * Gives the shared page layout this device's labels, fixed before any device data is read.
     */
    private void initViews() {
        view_center_main.setBackgroundResource(R.drawable.device_application_middle_bg);
        
        view_power.setVisibility(View.GONE);
        lay_rainbow.setVisibility(View.VISIBLE);

        // Dial labels step by 5℃ from 35 to 65, matching calcuNextDegree's 30° to 330° at 10° per
        // degree.
        txt_pm0.setText("35℃");
        txt_pm50.setText("40℃");
        txt_pm100.setText("45℃");
        txt_pm150.setText("50℃");
        txt_pm200.setText("55℃");
        txt_pm300.setText("60℃");
        txt_pm500.setText("65℃");

        txt_now_w_desp.setText("累计水量");
        
        txt_small_left_desp.setText("模式");
        txt_small_left_num.setText("自动");
        txt_small_left_num.setTextSize(16);
        txt_small_left_unit.setVisibility(View.GONE);
        
        txt_small_right_desp.setText("分段");
        txt_small_right_num.setText("全燃烧");
        txt_small_right_num.setTextSize(16);
        txt_small_right_unit.setVisibility(View.GONE);
        
        btn_timer.setBackgroundResource(R.drawable.controls_partten_selector);
        txt_timer.setText("设置模式");
        btn_wind.setBackgroundResource(R.drawable.controls_wind_selector);
        // Shows the current temper_set, 45 at start, in the temperature button caption.
        txt_wind.setText("设置水温:X℃".replace("X", temper_set+""));
        btn_ultr.setBackgroundResource(R.drawable.controls_clean_selector);
        txt_ultr.setText("清空累计水量");
        
        // Hides the fourth control, leaving three operations.
        view_oper4.setVisibility(View.GONE);
    }
    
    /**
     * Builds the "more" menu: a device or control-centre entry, system settings, about, and a last
     * entry chosen by login kind; the listener matches clicked text against string resources.
     */
    private void initTitle() {
        // 创建菜单更多选项中的列表项数据
 		List<MoreMenuData> data = new ArrayList<MoreMenuData>();

 		// 列表第一项,控制中心
 		String gateway_info = getString(R.string.control_center);
 		// Without a device the first entry keeps the generic control-centre text.
 		if (dev != null) {
 			gateway_info = SlaveStatInfo.getDevInfoTitle(this,
 					51);
 		}
 		MoreMenuData MenuData = new MoreMenuData(
 				R.drawable.fun_dev_control_center, gateway_info);
 		data.add(MenuData);

 		// 列表第二项,系统设置
 		MoreMenuData MenuData1 = new MoreMenuData(R.drawable.fun_set_color,
 				getString(R.string.system_settings));
 		data.add(MenuData1);

 		// 列表项,关于
 		MoreMenuData MenuData2 = new MoreMenuData(R.drawable.sys_us,
 				getString(R.string.sys_settings_about));
 		data.add(MenuData2);
 		// 列表最后一项,退出登录
 		// 如果当前是手机号码登录，显示返回主界面
 		UserInfo user = CLib.UserLookup(handle);
 		// Phone users get a "back to main" entry instead of logging out; the two lead to different
 		// branches below.
 		if (user != null && user.is_phone_user) {
 			MoreMenuData MenuData3 = new MoreMenuData(R.drawable.set_logout,
 					getString(R.string.phone_main_title));
 			data.add(MenuData3);
 		} else {
 			MoreMenuData MenuData3 = new MoreMenuData(R.drawable.set_logout,
 					getString(R.string.phone_more_exit));
 			data.add(MenuData3);
 		}

 		// 列表项点击处理
 		setMoreMenu(true, data, new CustomDialogInterface.OnClickListener() {
 			@Override
 			public void onClick(CustomDialogInterface dialog, int which,
 					CharSequence item) {
 				// Opens the details page for the device's slave entry, but only when that slave is
 				// bound and online; otherwise a toast reports it offline.
 				if (SlaveStatInfo.is_gateway_title(
 						AppliChiffo1Activity.this, item)) {
 					if (dev != null) {
 						Slave slave_host = null;
 						if (dev.objs != null) {
 							// The slave is taken from the device's object array at dev.idx_slave,
 							// and only when that array exists.
 							slave_host = (Slave) dev.objs[dev.idx_slave];
 						}
 						if (slave_host != null && slave_host.status == Obj.BMS_BIND_ONLINE) {
 							Intent it = new Intent(AppliChiffo1Activity.this,
 									DevInfoActivity.class);
 							it.putExtra("slave_handle", slave_host.handle);
 							it.putExtra("slave_sn", slave_host.sn);
 							it.putExtra("slave_name", slave_host.name);
 							it.putExtra("slave_type", slave_host.dev_type);
 							startActivity(it);
 						} else {
 							AlertToast.showAlert(AppliChiffo1Activity.this,
 									getString(R.string.sys_dev_offline));
 						}
 					}
 				} else if (item.equals(getString(R.string.phone_more_problems))) {

 				} else if (item.equals(getString(R.string.sys_settings_about))) {
 					Intent it = new Intent();
 					it.putExtra("handle", handle);
 					it.setClass(AppliChiffo1Activity.this,
 							AppAboutActivity.class);
 					startActivity(it);
 				} else if (item.equals(getString(R.string.phone_more_exit))) {
 					Intent it = new Intent(AppliChiffo1Activity.this,
 							SwitchAccountActivity.class);
 					UserInfo user = CLib.UserLookup(handle);
 					if (user != null) {
 						it.putExtra("handle", handle);
 						it.putExtra("username", user.username);
 					}
 					startActivity(it);
 					finish();
 				} else if (item.equals(getString(R.string.system_settings))) {
 					Intent it = new Intent(AppliChiffo1Activity.this,
 							SystemSettingsActivity.class);
 					it.putExtra("handle", handle);
 					startActivity(it);
 				} else if (item.equals(getString(R.string.more_secrety))) {
 					// The device is looked up again so login and network state are current at
 					// click time.
 					dev = CLib.DevLookup(handle);
 					if (dev != null) {
 						int login_type = dev.login_type;
 						int net_type = dev.net_type;
 						// 离线状态不进入
 						if (net_type == DevInfo.NT_DEVICE_OFFLINE) {
 							AlertToast.showAlert(AppliChiffo1Activity.this,
 									getString(R.string.sys_dev_off_line));
 							return;
 						}
 						Log.BindPhone
 								.i(String
 										.format("登陆类型： login_type=%d, net_type=%d",
 												login_type, dev.net_type));

 						// Unbound and normal logins go to the first-bind tip page; bound logins go
 						// to the bind tab page; other login types do nothing.
 						if ((login_type == DevInfo.LT_UNBIND || login_type == DevInfo.LT_NORMAL)) {
 							// 首次绑定注册提示页
 							Intent it = new Intent(AppliChiffo1Activity.this,
 									BindPhoneTipActivity.class);
 							it.putExtra("handle", handle);
 							it.putExtra("login_type", login_type);
 							startActivity(it);
 						} else if (login_type == DevInfo.LT_BIND) {
 							Intent it = new Intent(AppliChiffo1Activity.this,
 									BindPhoneTabActivity.class);
 							it.putExtra("handle", handle);
 							startActivity(it);
 						}
 					}
 				} else if (item.equals(getString(R.string.phone_main_title))) {
 					// Sets the BaseActivity flag before closing this screen.
 					showBindTip = true;
 					finish();
 				}
 			}
 		});
    }
    
    private void initData() {
    	// Looked up again on each call so callbacks see the library's latest device state.
    	dev = CLib.DevLookup(handle);
    	if (dev != null) {
    		// 离线时显示无内容界面
    		if (!dev.is_online) {
    			showLayoutNoContent(true, getString(R.string.sys_dev_offline));
    		}
    		else {
    			showLayoutNoContent(false, getString(R.string.sys_dev_offline));
    		}
    		
    		// Even for an offline device the dashboard is still filled when waterA9 data is
    		// present.
    		waterA9 = dev.waterHeaterA9;
    		// Without water-heater data the dashboard keeps the values set by initViews.
    		if (waterA9 != null) {
    			setCenterData();
       			drawNeedleOnDashboard();
       			setLeftSmallSquare();
       			setRightSmallSquare();
       		}
    	}
    }
    
    
    /**
     * The centre number shows the locally chosen temper_set, not a value read from the device.
     */
    private void setCenterData() {
    	txt_state.setVisibility(View.GONE);
		// 设置具体状态
		showStateImg();
		txt_center_num.setText(temper_set+"");

		// Accumulated water from the device, shown with an "L" suffix, e.g. 12 becomes "12L".
		txt_now_w.setText(waterA9.count + "L");
    }
    
    private void showStateImg() {
    	// Icons are shown for active states and hidden for states that are off.
    	if (waterA9.wind_on) {
    		img_state.setVisibility(View.VISIBLE);
    		img_state.setImageResource(R.drawable.appli_wind);
    	} else {
    		img_state.setVisibility(View.GONE);
    	}
    	if (waterA9.fire_on) {
    		img_state3.setVisibility(View.VISIBLE);
    		img_state3.setImageResource(R.drawable.appli_heater);
    	} else {
    		img_state3.setVisibility(View.GONE);
    	}
    	if (waterA9.little_on) {
    		img_state4.setVisibility(View.VISIBLE);
    		img_state4.setImageResource(R.drawable.appli_water_little);
    	} else {
    		img_state4.setVisibility(View.GONE);
    	}
    	if (waterA9.large_on) {
    		img_state5.setVisibility(View.VISIBLE);
    		img_state5.setImageResource(R.drawable.appli_water_large);
    	} else {
    		img_state5.setVisibility(View.GONE);
    	}
    }
	   
	/**
	 * Mode text comes from the device object's getMode; setRightSmallSquare likewise shows
	 * getFireMode.
	 */
	private void setLeftSmallSquare() {
		txt_small_left_num.setText(waterA9.getMode(getBaseContext()));
	}
	
	private void setRightSmallSquare() {
		txt_small_right_num.setText(waterA9.getFireMode(getBaseContext()));
	}

	public void onClickBtnPartten(View v) {
		showParttenChooser();
	}
	
	/**
	 * 选择模式
	 */
	private void showParttenChooser() {
		// The list order decides the mode code sent: index 0 ("自动") sends 1 and index 4 ("洗衣")
		// sends 5; "自动" is preselected.
		String[] items_partten = { "自动", "浴缸", "洗碗", "洗菜", "洗衣"};
		new CustomDialog(this)
				.setTitle("请设置热水器模式")
				.setCancelable(true)
				.setSingleChoiceItems(items_partten, 0, new CustomDialogInterface.OnClickListener() {
					@Override
					public void onClick(CustomDialogInterface dialog, int which,
							CharSequence item) {
						if (dev != null) {
							// A nonzero return is a failure at send time; success arrives later as
							// IE_WATERHEATER_A9_SET_MODE_OK in CallbackHandler.
							int ret = CLib.ClSetWaterheaterA9Mode(handle, which + 1);
							if (ret != 0) {
								CLib.showRSErro(getBaseContext(), ret);
							}
							dialog.dismiss();
						}
					}
				})
				 .setNegativeButton(getString(R.string.common_cancle), null)
					.show();
	}

	public void onClickBtnTemper(View v) {
		// 设置水温
		showTemperChooser();
	}
	
	public void onClickBtnClearwater(View v) {
		if (dev != null) {
			// Sends the clear command; the refreshed count is shown when CallbackHandler gets
			// CLEAR_CNT_OK and calls initData.
			int ret = CLib.ClSetWaterheaterA9ClearCnt(handle);
			if (ret != 0) {
				CLib.showRSErro(getBaseContext(), ret);
			}
		}
	}
	
    /**
     * 根据需要设置无内容布局界面是否显示
     */
    private void showLayoutNoContent(boolean isShow, String title) {
    	// 显示无内容界面
    	if (isShow) {
    		// Offline view: hides the dashboard and controls and shows the message; a null title
    		// keeps the message already shown.
    		view_main_content.setVisibility(View.GONE);
    		view_oper.setVisibility(View.GONE);
    		view_no_content.setVisibility(View.VISIBLE);
    		if (title != null) {
    			txt_oncontent_desp.setText(title);
    		}
    	}
    	// 显示正常内容
    	else {
    		view_oper.setVisibility(View.VISIBLE);
    		view_main_content.setVisibility(View.VISIBLE);
    		view_no_content.setVisibility(View.GONE);
    	}
    }
	
	/**
	 * Reuses the timer layout with only the hour wheel visible and turned into a 35–65℃ picker; on
	 * OK it sends, counts up and animates in one step.
	 */
	private void showTemperChooser() {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.plug_time_layout, null);
		WheelView desp = (WheelView) view.findViewById(R.id.desp);
		desp.setVisibility(View.GONE);
		final WheelView wheel_time = (WheelView) view.findViewById(R.id.hour);
		// The wheel's index 0 is 35, so the selected value is index plus 35; setCyclic(false)
		// stops wrapping from 65 to 35.
		wheel_time.setAdapter(new NumericWheelAdapter(35, 65));
		wheel_time.setLabel("℃");
		wheel_time.setCyclic(false);

		final WheelView mins = (WheelView) view.findViewById(R.id.mins);
		mins.setVisibility(View.GONE);
		addChangingListener(wheel_time, getString(R.string.appli_timer_unit));
		
		new CustomDialog(this)
				.setTitle("请设置加热温度")
				.setView(view)
				.setPositiveButton(getString(R.string.common_ok),
						new CustomDialogInterface.OnClickListener() {
							@Override
							public void onClick(CustomDialogInterface dialog,
									int which, CharSequence item) {
								// Example: wheel index 15 gives 15 + 35 = 50℃.
								temper_set = wheel_time.getCurrentItems() + 35;
								txt_wind.setText(
										getString(R.string.appli_temper_set)
												.replace("X", temper_set+""));
								
								if (dev != null) {
									// Sends the temperature; a nonzero code is reported at once,
									// and the device's later reply arrives as SET_TEMP_OK or
									// SET_TEMP_FAULT.
									int ret = CLib.ClSetWaterheaterA9Temp(handle, temper_set);
									if (ret != 0) {
										CLib.showRSErro(getBaseContext(), ret);
									}
								}
								
								// The thread counts one second per degree of difference, then
								// posts MSGWHAT_TIMEOUT. With no change (difference 0) it fires
								// the timeout at once. A previous thread is stopped here, and its
								// pending ticks are ignored by the handler.
								if (timeout != null) {
									timeout.setStop(true);
									timeout.interrupt();
								}
								// Example: from last 45 to set 50 the thread gets 5 and ticks five
								// times, once per second.
								timeout = new TimeOutThread(Math.abs(temper_set-temper_set_last));
						 		timeout.start();
								
								// The needle animation lasts the same |difference| seconds as the
								// thread, so needle and number move together.
								drawNeedleOnDashboard();
								
								dialog.dismiss();
							}
						})
				.setNegativeButton(getString(R.string.common_cancle), null)
				.show();
	}

	private void addChangingListener(final WheelView wheel, final String label) {
	}
	

	/**
	 * Turns temper_set into a target angle and rotates from the angle the last animation ended at.
	 */
	private void drawNeedleOnDashboard() {
		int set_temper = temper_set;
		calcuNextDegree(set_temper);
		startRotateWithAnimation(mNeedleCurrentDegree, mNeedleNextDegree);
	}
	
	/**
	 * 35度对应30度角，每升高1度指针转10度角
	 * @param set_temper
	 */
	private void calcuNextDegree(int set_temper)
	{
		// Example: 50℃ gives (50 − 35) × 10 + 30 = 180°; 35℃ gives 30° and 65℃ gives 330°.
		mNeedleNextDegree = (set_temper-35)*10+30;
	}
	
	/**
	 * 加个动画
	 * 
	 * @param fromDegree
	 *            开始角度
	 * @param toDegree
	 *            结束角度
	 */
	private void startRotateWithAnimation(float fromDegree, float toDegree) {
		// The count restarts from the previous target; the ticks queued by the new thread are
		// handled only after this click handler returns, so they start from this value.
		temper_cur = temper_set_last;
		RotateAnimation animation = new RotateAnimation(fromDegree, 
				toDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Only the first animation uses the short duration; later ones last one second per degree
		// of change, and a zero change gives zero duration.
		if (is_fisrt_show_anim)
		{
			animation.setDuration(ANIMATION_DURATION_FIRST);
			is_fisrt_show_anim = false;
		}
		else 
		{
			animation.setDuration(Math.abs(temper_set - temper_set_last)*1000);	
		}
		  
	    // Keeps the needle drawn at the end angle after the animation, since the view itself is
	    // not rotated.
	    animation.setFillAfter(true);
		
		aircleaner_imageview_needle.startAnimation(animation);
		// The listener updates temper_set_last once the rotation finishes, which sets the baseline
		// for the next count.
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				temper_set_last = temper_set;		//动画结束后，赋值直接等于当前温度
			}
		});
		// Stored right away, so the next animation starts from this target even if this one has
		// not finished.
		mNeedleCurrentDegree = toDegree;
	}
	
	/**
	 * Dial板上的刻度 & 角度map
	 */
	public static final short DEGREE_35 = 30;
	/**
	 * Angles for each dial label, each equal to (temperature − 35) × 10 + 30 as in
	 * calcuNextDegree.
	 */
	public static final short DEGREE_40 = 80;
	public static final short DEGREE_45 = 130;
	public static final short DEGREE_50 = 180;
	public static final short DEGREE_55 = 230;
	public static final short DEGREE_60 = 280;
	public static final short DEGREE_65 = 330;
	
    /**
     * Duration passed to VibratorUtil when the ringer is not in normal mode.
     */
    private static final int RAINBOW_VIBRATOR_MITIME = 3000;
    /**
     * Plays the sound only in normal ringer mode; silent and vibrate modes vibrate instead.
     */
    protected void voicePlay() {
    	AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		if(mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL){	// 普通
            startMediaPlayer();
        }	else {
            VibratorUtil.Vibrate(this, RAINBOW_VIBRATOR_MITIME);
        }
    }
    
    /**
     * Builds a new MediaPlayer on each call, with the rainbow raw resource at volume 0.1 on the
     * music stream.
     */
    private void startMediaPlayer(){
		//播放铃声
		MediaPlayer mediaPlayer=null;
		if(mediaPlayer==null){
			// Makes the hardware volume keys on this screen adjust the music stream the sound
			// plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			
			mediaPlayer=new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			
			AssetFileDescriptor file=getResources().openRawResourceFd(R.raw.rainbow);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				// The descriptor is closed once setDataSource has taken it.
				file.close();
				mediaPlayer.setVolume(0.1f, 0.1f);
				// Prepares on the calling thread, so start can follow at once.
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer=null;
			}
		}
		
		mediaPlayer.start();

    }
    
    /**
     * Rewinds the player at the end of playback so a later start plays from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {			
        	mediaPlayer.seekTo(0);
        }
    };
	
	/**
	 * Background countdown: one MSGWHAT_DEADTIME per remaining second, then one MSGWHAT_TIMEOUT,
	 * all tagged with this thread as msg.obj.
	 */
	public class TimeOutThread extends Thread {
		private int time;
		/**
		 * Checked at the top of each loop; setStop(true) together with interrupt ends the loop
		 * after the current tick.
		 */
		private boolean stop = false;
		
		public void setStop(boolean stop)
		{
			this.stop = stop;
		}
		
		public boolean getStop()
		{
			return stop;
		}
		
		public void setTime(int time) {
			this.time = time;
		}

		public int getTime() {
			return time;
		}
		
		public TimeOutThread()
		{
			time = 0;
		}
		
		public TimeOutThread(int time)
		{
			this.time = time;
		}
		
		@Override
		public void run() {
			while (true) {
				if (stop == true)
					break;
				// With time 0 from the start, the first pass goes straight to the timeout message.
				if (time > 0) {
					try {
						Message msg = new Message();
						msg.what = MSGWHAT_DEADTIME;
						// Each tick carries the seconds still left, counted before the decrement.
						msg.arg1 = time;
						msg.obj = this;
						myMessageHandler.sendMessage(msg);
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt cuts the sleep short and restores the interrupted flag; the
						// stop flag set with it then ends the loop on the next check.
						Thread.currentThread().interrupt();
					}
					time--;
				} else {
					Message msg = new Message();
					msg.what = MSGWHAT_TIMEOUT;
					msg.obj = this;
					myMessageHandler.sendMessage(msg);
					// Marks the thread finished after its one timeout message.
					this.stop = true;
					break;
				}
			}
		}
	}
	
	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		switch (event) {
		 case CLib.IE_WATERHEATER_A9_SET_MODE_OK:	//设置热水器模式返回
             // Mode, clear-count, work-state and fire-level successes re-read the device so the
             // dashboard shows the new values.
             initData();
			 AlertToast.showAlert(getBaseContext(), "设置模式成功！");
			 break;
		 case CLib.IE_WATERHEATER_A9_SET_TEMP_OK:		//设置热水器温度返回
			 // A temperature success only shows a toast; the dial is already driven by temper_set
			 // locally.
			 AlertToast.showAlert(getBaseContext(), "设置温度成功！");
			 break;
		 case CLib.IE_WATERHEATER_A9_CLEAR_CNT_OK:	//清除水量返回
	         initData();
			 AlertToast.showAlert(getBaseContext(), "清除水量成功！");
			 break;	
		 case CLib.IE_WATERHEATER_A9_SET_WORK_OK:
             initData();
			 AlertToast.showAlert(getBaseContext(), "设置工作状态成功！");
			 break;
		 case CLib.IE_WATERHEATER_A9_SET_FIRE_LEVEL_OK:
             initData();
			 AlertToast.showAlert(getBaseContext(), "设置燃烧分段成功！");
			 break;
		 case CLib.IE_WATERHEATER_A9_SET_WORK_FAULT:
			 AlertToast.showAlert(getBaseContext(), "抱歉，设置工作状态失败！");
			 break;
		 case CLib.IE_WATERHEATER_A9_SET_TEMP_FAULT:
			 AlertToast.showAlert(getBaseContext(), "抱歉，设置工作状态失败！");
			 break;
		 case CLib.IE_WATERHEATER_A9_SET_MODE_FAULT:
			 AlertToast.showAlert(getBaseContext(), "抱歉，设置模式失败！");
			 break;	
		 case CLib.IE_WATERHEATER_A9_CLEAR_CNT_FAULT:
			 AlertToast.showAlert(getBaseContext(), "抱歉，清除水量失败！");
			 break;
		 case CLib.IE_WATERHEATER_A9_SET_FIRE_LEVEL_FAULT:
			 AlertToast.showAlert(getBaseContext(), "抱歉，设置燃烧分段失败！");
			 break;
		}
	}
}
