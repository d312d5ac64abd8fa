/*
 * Shows one water heater device, looked up by the intent's "handle", and sends it power, timer,
 * set-temperature and water-capacity commands through CLib. onCreate reads the handle and sets
 * fixed dashboard labels through initViews. onStart then runs initData, which fills the state,
 * temperature, power, timer, needle and button labels, and then initTitle, which builds the
 * overflow menu from the device found by initData. Clicks reach baseViewOnClickListerCallBack,
 * whose handlers call the CLib setters. CallbackHandler receives events: UE_INFO_MODIFY reloads
 * the screen, and set-result events show a toast. dev, waterheater, last_power_cmd and the two
 * needle angles are shared across these paths.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.IaWaterHeater;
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

public class AppliWaterHeaterActivity extends BaseActivity {
	/**
	 * Start angle of the dashboard needle, which stands for 0 degrees of water temperature in
	 * calcuNextDegree.
	 */
	private static final short DEGREE_35 = 30;
	private static final short DEGREE_61 = 230;
	// 指针旋转动画时间
	private static final short NEEDLE_ANIMATION_DURATION = 500;
	private Bundle Extras;
	private DevInfo dev;
	private IaWaterHeater waterheater;

	ImageView img_state;
	Button btn_on, btn_off, btn_timer, btn_wind, btn_ultr, btn_anion;
	TextView txt_state, txt_now_w, txt_center_num, txt_center_num_desp,
			txt_timer_desp;
	TextView txt_small_left_unit, txt_small_left_num, txt_small_left_desp,
			txt_small_right_num, txt_small_right_unit, txt_small_right_desp;
	TextView txt_temp0, txt_temp15, txt_temp30, txt_temp45;
	TextView txt_timer, txt_wind, txt_ultr, txt_anion;
	TextView txt_oncontent_desp;
	/**
	 * Device handle taken from the intent extras, or 0 when there are none. Every CLib lookup and
	 * command on this screen uses it.
	 */
	private int handle = 0;
	View view_main_content, view_no_content, view_oper;
	View view_center_main, view_left, view_right, view_oper4, view_aircondition;
	// 当前角度
	private float mNeedleCurrentDegree = 0;
	// 转动的角度
	private float mNeedleNextDegree = 0;
	// 指针的imageview
	private ImageView aircondition_imageview_needle;
	/**
	 * Set to 1 before a power-on request and to 2 before a power-off request. It starts at 0, and
	 * CallbackHandler uses it to pick the toast wording.
	 */
	private int last_power_cmd;

	// 初始化子界面
	@Override
	protected void initSubView() {
		// Only caches view references. Device values are written later by initViews and initData.
		view_main_content = findViewById(R.id.rel_main_content);
		view_no_content = findViewById(R.id.rel_no_content);
		txt_oncontent_desp = (TextView) findViewById(R.id.TextView_no_content);

		view_oper = findViewById(R.id.lin_oper);
		view_center_main = findViewById(R.id.rel_main_dash_aircondition);
		view_aircondition = findViewById(R.id.layout_dash_aircondition);
		btn_on = (Button) findViewById(R.id.butt_power_on);
		btn_off = (Button) findViewById(R.id.butt_power_off);

		img_state = (ImageView) findViewById(R.id.img_state_aircondition);
		txt_state = (TextView) findViewById(R.id.txt_state_aircondition);

		aircondition_imageview_needle = (ImageView) findViewById(R.id.aircondition_imageview_needle_aircondition);
		// main
		txt_center_num_desp = (TextView) findViewById(R.id.txt_main_center_desp_aircondition);
		txt_center_num = (TextView) findViewById(R.id.txt_main_center_num_aircondition);
		txt_now_w = (TextView) findViewById(R.id.txt_now_w_aircondition);
		txt_timer_desp = (TextView) findViewById(R.id.timer_info_aircondition);
		txt_temp0 = (TextView) findViewById(R.id.txt_pm0_aircondition);
		txt_temp15 = (TextView) findViewById(R.id.txt_pm100_aircondition);
		txt_temp30 = (TextView) findViewById(R.id.txt_pm200_aircondition);
		txt_temp45 = (TextView) findViewById(R.id.txt_pm500_aircondition);

		// small_left
		view_left = findViewById(R.id.rel_small_left);
		txt_small_left_desp = (TextView) findViewById(R.id.txt_small_left_desp);
		txt_small_left_num = (TextView) findViewById(R.id.txt_small_left);
		txt_small_left_unit = (TextView) findViewById(R.id.txt_small_left_unit);

		// small_right
		view_right = findViewById(R.id.rel_small_right);
		txt_small_right_desp = (TextView) findViewById(R.id.txt_small_right_desp);
		txt_small_right_num = (TextView) findViewById(R.id.txt_small_right);
		txt_small_right_unit = (TextView) findViewById(R.id.txt_small_right_unit);

		// oper
		view_oper4 = findViewById(R.id.rel_oper_oper4);
		btn_timer = (Button) findViewById(R.id.button_timer);
		btn_wind = (Button) findViewById(R.id.button_wind);
		btn_ultr = (Button) findViewById(R.id.button_ultraviolet);
		btn_anion = (Button) findViewById(R.id.button_anion);

		txt_timer = (TextView) findViewById(R.id.txt_timer);
		txt_wind = (TextView) findViewById(R.id.txt_wind);
		txt_ultr = (TextView) findViewById(R.id.txt_ultr);
		txt_anion = (TextView) findViewById(R.id.txt_anion);

		// These six ids are the ones baseViewOnClickListerCallBack matches. The anion button and
		// its label are looked up above but are not registered here.
		setSubViewOnClickListener(findViewById(R.id.timer_info));
		setSubViewOnClickListener(findViewById(R.id.butt_power_on));
		setSubViewOnClickListener(findViewById(R.id.butt_power_off));

		setSubViewOnClickListener(findViewById(R.id.button_timer));
		setSubViewOnClickListener(findViewById(R.id.button_wind));
		setSubViewOnClickListener(findViewById(R.id.button_ultraviolet));
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		if (v != null) {
			int resid = v.getId();
			if (resid == R.id.timer_info) {
				onCllickTimer(v);
			} else if (resid == R.id.butt_power_on) {
				onClickPowerOn(v);
			} else if (resid == R.id.butt_power_off) {
				onClickPowerOff(v);
			} else if (resid == R.id.button_timer) {
				onClickBtnTimer(v);
			} else if (resid == R.id.button_wind) {
				// The "wind" button opens the set-temperature chooser, and the "ultraviolet"
				// button below toggles the water capacity. Their ids keep the generic names of the
				// shared layout.
				onClickBtnTemper(v);
			} else if (resid == R.id.button_ultraviolet) {
				onClickBtnMode(v);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_application);
		Extras = getIntent().getExtras();
		if (Extras != null) {
			// With no "handle" extra the default 0 is used, and the later device lookups then
			// decide whether anything is shown.
			handle = Extras.getInt("handle", 0);
		}
		setTitle(getString(R.string.appli_type_waterheater));
		// Sets only fixed labels and defaults. Device values are filled in each time onStart runs.
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// initData must run first, because it assigns dev, and initTitle reads dev.is_online to
		// decide whether to list the gateway entry.
		initData();
		initTitle();
	}

	protected void refreshDev() {
		// If the lookup fails, dev becomes null and the title keeps its previous text.
		dev = CLib.DevLookup(handle);
		if (dev == null)
			return;
		setTitle(dev.getShowNickorName());
	}

	private void initViews() {

		view_aircondition.setVisibility(View.VISIBLE);

		txt_center_num_desp.setText(getString(R.string.appli_cur_watertemper));

		view_left.setVisibility(View.GONE);
		view_right.setVisibility(View.GONE);

		// 按比例转化，指针起始角度

		startRotateWithAnimation(0, DEGREE_35);
		txt_temp0.setText(getString(R.string.appli_waterheater_temp_0));
		txt_temp15.setText(getString(R.string.appli_waterheater_temp_25));
		txt_temp30.setText(getString(R.string.appli_waterheater_temp_50));
		txt_temp45.setText(getString(R.string.appli_waterheater_temp_75));

		btn_timer.setBackgroundResource(R.drawable.controls_timer_selector);
		txt_timer.setText(getString(R.string.appli_timer));

		btn_wind.setBackgroundResource(R.drawable.controls_appli_temp_off_selector);
		// Fills the common_replace_char placeholder in the label template with a default value
		// until initData writes the real setpoint.
		txt_wind.setText(getString(R.string.appli_watertemper_set).replace(
				getString(R.string.common_replace_char),
				getString(R.string.appli_aircleaner_center_desp_defualt) + ""));

		btn_ultr.setBackgroundResource(R.drawable.controls_appli_waterhalf_off_selector);
		txt_ultr.setText(getString(R.string.appli_water_set).replace(
				getString(R.string.common_replace_char),
				getString(R.string.appli_airheater_mode_no)));

		// The fourth operation slot, which holds the anion button, is hidden for this device.
		view_oper4.setVisibility(View.GONE);
	};

	private void initTitle() {
		List<MoreMenuData> data = new ArrayList<MoreMenuData>();
		String gateway_info;
		MoreMenuData menu;

		getString(R.string.control_center);

		// The gateway entry is listed only while the device is online.
		if (dev != null && dev.is_online) {
			gateway_info = SlaveStatInfo.getDevInfoTitle(this,
					dev.sub_type);

			menu = new MoreMenuData(R.drawable.fun_dev_control_center,
					gateway_info);
			data.add(menu);
		}

		// Settings, reboot and about are always listed, after the gateway entry if there is one.
		menu = new MoreMenuData(R.drawable.fun_set_color,
				getString(R.string.system_settings));
		data.add(menu);

		// reboot
		menu = new MoreMenuData(R.drawable.sys_reboot,
				getString(R.string.sys_dev_reroot));
		data.add(menu);

		menu = new MoreMenuData(R.drawable.sys_us,
				getString(R.string.sys_settings_about));
		data.add(menu);

		UserInfo user = CLib.UserLookup(handle);
		// Phone users get a phone_main_title entry, and other users get an exit entry. The click
		// listener below handles both.
		if (user != null && user.is_phone_user) {
			menu = new MoreMenuData(R.drawable.set_logout,
					getString(R.string.phone_main_title));
			data.add(menu);
		} else {
			menu = new MoreMenuData(R.drawable.set_logout,
					getString(R.string.phone_more_exit));
			data.add(menu);
		}

		setMoreMenu(true, data, new CustomDialogInterface.OnClickListener() {
			@Override
			public void onClick(CustomDialogInterface dialog, int which,
					CharSequence item) {

				// Items are matched by their displayed text, so each branch depends on the string
				// resources that built the menu.
				if (SlaveStatInfo.is_gateway_title(AppliWaterHeaterActivity.this, item)) {
					if (dev == null)
						return;
					Slave slave_host = null;
					if (dev != null && dev.objs != null)
						slave_host = (Slave) dev.objs[dev.idx_slave];
					if (slave_host == null
							|| slave_host.status != Obj.BMS_BIND_ONLINE) {
						AlertToast.showAlert(AppliWaterHeaterActivity.this,
								getString(R.string.sys_dev_offline));
						return;
					}
					Intent it = new Intent(AppliWaterHeaterActivity.this,
							DevInfoActivity.class);
					it.putExtra("slave_handle", slave_host.handle);
					it.putExtra("slave_sn", slave_host.sn);
					it.putExtra("slave_name", slave_host.name);
					it.putExtra("slave_type", slave_host.dev_type);
					startActivity(it);
				} else if (item.equals(getString(R.string.phone_more_problems))) {
					// nothing to do
				} else if (item.equals(getString(R.string.sys_settings_about))) {
					Intent it = new Intent();
					it.putExtra("handle", handle);
					it.setClass(AppliWaterHeaterActivity.this,
							AppAboutActivity.class);
					startActivity(it);
				} else if (item.equals(getString(R.string.phone_more_exit))) {
					// Opens the account switcher and closes this screen. The handle and username
					// are attached only if a user record is found for the handle.
					Intent switch_it = new Intent(
							AppliWaterHeaterActivity.this,
							SwitchAccountActivity.class);
					UserInfo user = CLib.UserLookup(handle);
					if (user != null) {
						switch_it.putExtra("handle", handle);
						switch_it.putExtra("username", user.username);

					}
					startActivity(switch_it);
					finish();
				} else if (item.equals(getString(R.string.system_settings))) {
					Intent it = new Intent(AppliWaterHeaterActivity.this,
							SystemSettingsActivity.class);
					it.putExtra("handle", handle);
					startActivity(it);
				} else if (item.equals(getString(R.string.more_secrety))) {
					// Looks the device up again so that net_type and login_type are current. An
					// offline network type stops here with a toast.
					dev = CLib.DevLookup(handle);
					if (dev == null) {
						return;
					}
					int login_type = dev.login_type;
					int net_type = dev.net_type;
					if (net_type == DevInfo.NT_DEVICE_OFFLINE) {
						AlertToast
								.showAlert(
										AppliWaterHeaterActivity.this,
										getString(R.string.sys_dev_off_line));
						return;
					}

					Log.BindPhone
							.i(String
									.format("登陆类型： login_type=%d, net_type=%d",
											login_type, dev.net_type));
					// Unbound and normal logins go to the bind tip screen, which also receives the
					// login type. Bound logins go to the bind tabs screen. Any other login type
					// does nothing.
					if (login_type == DevInfo.LT_UNBIND|| login_type == DevInfo.LT_NORMAL) {
						Intent it = new Intent(
								AppliWaterHeaterActivity.this,
								BindPhoneTipActivity.class);
						it.putExtra("handle", handle);
						it.putExtra("login_type", login_type);
						startActivity(it);
					} else if (login_type == DevInfo.LT_BIND) {
						Intent it = new Intent(
								AppliWaterHeaterActivity.this,
								BindPhoneTabActivity.class);
						it.putExtra("handle", handle);
						startActivity(it);
					}

				} else if (item.equals(getString(R.string.sys_dev_reroot))) {
					// checkLoginType must pass first. The Slave must also carry the same serial
					// number as dev and be online before the reboot dialog is offered.
					if (!DevInfo.checkLoginType(handle,
							AppliWaterHeaterActivity.this,
							getBaseContext())) {
						return;
					}
					if (dev == null)
						return;
					if (dev == null || dev.objs == null) {
						return;
					}
					Slave slave = (Slave) dev.objs[dev.idx_slave];
					if (slave == null || slave.sn != dev.sn) {
						return;
					}
					if (slave.status != Obj.BMS_BIND_ONLINE) {
						String tipStr = getString(R.string.sys_dev_offline);
						AlertToast.showAlert(AppliWaterHeaterActivity.this,
								tipStr);
					} else {
						showRebootDialog(slave);
					}
				} else if (item.equals(getString(R.string.phone_main_title))) {
					// Sets the inherited showBindTip flag and closes this screen.
					showBindTip = true;
					finish();
				}
			}
		});
	}

	private void showRebootDialog(Slave slave) {
		// Passes the Slave's own handle and its serial number, formatted for display by
		// MyUtils.formatSnShow.
		CustomSlidDialog.msgDevRebootDialog(this, slave.handle,
				MyUtils.formatSnShow(slave.sn)).show();
	}

	public void onCllickTimer(View v) {
		showTimerChooser();
	}

	private void showLayoutNoContent(boolean isShow, String title) {
		// When showing the placeholder, a null title keeps the text already there. When hiding it,
		// the title argument is ignored.
		if (isShow == true) {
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

	private void initData() {
		dev = CLib.DevLookup(handle);
		// Only sub_type 49 is handled. For other types, or when no device is found, this returns
		// without touching the views, so the screen keeps whatever it showed before.
		if (dev != null && dev.sub_type == 49) {
			if (!dev.is_online) {
				// When offline, the placeholder covers the content, but the values below are still
				// written into the hidden views.
				showLayoutNoContent(true, getString(R.string.sys_dev_offline));
			} else {
				showLayoutNoContent(false, getString(R.string.sys_dev_offline));
			}
		} else {
			return;
		}
		// The water heater state is read from the device record that was just looked up.
		waterheater = dev.waterHeater;
		if (dev == null || waterheater == null) {

			return;
		}
		setWorkingState();
		setCenterData();

		drawNeedleOnDashboard();
		setOperBtnState();
	}

	private void setWorkingState() {
		// The work flag chooses between the working and standby appearance.
		if (waterheater.work)
			onWork();
		else
			onStandby();
	}

	private void setCenterData() {

		// Clamps out-of-range readings and writes the result back into the shared waterheater
		// object. For example, -60 becomes 0 and 120 becomes 75, while 90 stays 90 and later hides
		// the needle, because calcuNextDegree only accepts 0 to 75.
		if (waterheater.temp_current < -50) {
			waterheater.temp_current = 0;
		}
		if (waterheater.temp_current > 100) {
			waterheater.temp_current = 75;
		}
		txt_center_num.setText(waterheater.temp_current + "");
		txt_now_w.setText(waterheater.power + "W");

		// A timer of 0 hides the countdown. Otherwise the text ends with the "off" suffix while
		// working and the "on" suffix while on standby.
		if (waterheater.timer == 0) {
			txt_timer_desp.setVisibility(View.INVISIBLE);
		} else {
			txt_timer_desp.setVisibility(View.VISIBLE);
			if (waterheater.work) {
				txt_timer_desp
						.setText(TimeUtils.durationFormat(this,
								waterheater.timer, true)
								+ getString(R.string.appli_timer_off));
			} else {
				txt_timer_desp
						.setText(TimeUtils.durationFormat(this,
								waterheater.timer, true)
								+ getString(R.string.appli_timer_on));
			}
		}
	}

	private void setOperBtnState() {
		showTemp();
		showmode();
	}

	private void showmode() {
		// Fills the placeholder with the capacity text that waterheater.getCapDesp returns.
		txt_ultr.setText(getString(R.string.appli_water_set).replace(
				getString(R.string.common_replace_char),
				waterheater.getCapDesp(getBaseContext())));

	}

	private void showTemp() {

		// Shows the set temperature as the raw waterheater.temp_set number inside the template.
		txt_wind.setText(getString(R.string.appli_watertemper_set).replace(
				getString(R.string.common_replace_char),
				"" + waterheater.temp_set));
	}

	public void onClickPowerOn(View v) {
		// Clicks before any water heater data has loaded are ignored without a message.
		if (waterheater == null)
			return;
		if (waterheater.work == false) {
			int ret;
			// Recorded before the request is sent, so the result event can use the power-on
			// wording. A non-zero return is shown at once through showRSErro. Otherwise the
			// outcome arrives later in CallbackHandler.
			last_power_cmd = 1;
			ret = CLib.ClSetWaterheaterWork(handle, true);
			if (ret != 0) {
				CLib.showRSErro(getBaseContext(), ret);
			}
		} else {
			AlertToast.showAlert(this, getString(R.string.appli_on_already));
		}

	}

	public void onClickPowerOff(View v) {
		if (waterheater == null)
			return;
		if (waterheater.work) {
			int ret;
			// Same flow as power on, with 2 marking a power-off request for CallbackHandler.
			last_power_cmd = 2;
			ret = CLib.ClSetWaterheaterWork(handle, false);
			if (ret != 0) {
				CLib.showRSErro(getBaseContext(), ret);
			}

		} else {
			AlertToast.showAlert(this, getString(R.string.appli_off_already));
		}
	}

	public void onClickBtnTimer(View v) {
		showTimerChooser();
	}

	public void onClickBtnTemper(View v) {
		if (waterheater == null)
			return;

		// The set-temperature chooser opens only while the heater is working. On standby the user
		// is asked to switch it on first.
		if (waterheater == null || waterheater.work) {
			showTemperChooser();
		} else {
			AlertToast.showAlert(this, getString(R.string.appli_on_first));
		}
	}

	public void onClickBtnMode(View v) {
		if (waterheater == null)
			return;

		if (waterheater == null || waterheater.work) {
			int ret;
			// toggle between capacity 1 and 2
			int new_cap = 1;
			// Toggles between capacities 1 and 2. Any other value, such as 0, sends 1.
			if (waterheater.capactity == 1) {
				new_cap = 2;
			} else if (waterheater.capactity == 2) {
				new_cap = 1;
			}
			ret = CLib.ClSetWaterheaterCapactity(handle, new_cap);
			if (ret != 0) {
				CLib.showRSErro(getBaseContext(), ret);
			}
		} else {
			AlertToast.showAlert(this, getString(R.string.appli_on_first));
		}
	}

	public void onWork() {
		// Uses the active backgrounds. A capacity other than 1 or 2 leaves the capacity button's
		// background as it was.
		view_center_main
				.setBackgroundResource(R.drawable.device_application_middle_bg);
		img_state.setImageResource(R.drawable.plug_work);
		txt_state.setText(getString(R.string.appli_state_working));

		btn_wind.setBackgroundResource(R.drawable.controls_appli_temp_selector);
		if (waterheater.capactity == 2) {
			btn_ultr.setBackgroundResource(R.drawable.controls_appli_waterfull_selector);
		} else if (waterheater.capactity == 1) {
			btn_ultr.setBackgroundResource(R.drawable.controls_appli_waterhalf_selector);
		}
	}

	private void onStandby() {
		// Uses the inactive backgrounds, with the same capacity rule as onWork.
		view_center_main
				.setBackgroundResource(R.drawable.device_application_middle_off_bg);
		img_state.setImageResource(R.drawable.plug_rest);
		txt_state.setText(getString(R.string.appli_state_standby));

		btn_wind.setBackgroundResource(R.drawable.controls_appli_temp_off_selector);
		if (waterheater.capactity == 2) {
			btn_ultr.setBackgroundResource(R.drawable.controls_appli_waterfull_off_selector);
		} else if (waterheater.capactity == 1) {
			btn_ultr.setBackgroundResource(R.drawable.controls_appli_waterhalf_off_selector);
		}
	}

	private void showTimerChooser() {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(
						AppliWaterHeaterActivity.LAYOUT_INFLATER_SERVICE);

		// Reuses the time picker layout and shows only the hour wheel, with the desp and mins
		// wheels hidden.
		View view = inflater.inflate(R.layout.plug_time_layout, null);

		WheelView desp = (WheelView) view.findViewById(R.id.desp);
		desp.setVisibility(View.GONE);

		final WheelView wheel_time = (WheelView) view.findViewById(R.id.hour);
		wheel_time.setAdapter(new NumericWheelAdapter(this, 0, 24, 6));
		if (waterheater != null)
			wheel_time.setCurrentItem(waterheater.timer / 60);
		wheel_time.setCyclic(false);
		WheelView mins = (WheelView) view.findViewById(R.id.mins);
		mins.setVisibility(View.GONE);

		addChangingListener(wheel_time, getString(R.string.appli_timer_unit));

		new CustomDialog(AppliWaterHeaterActivity.this)
				.setTitle(getString(R.string.appli_timer_title))
				.setView(view)
				.setPositiveButton(getString(R.string.common_ok),
						new CustomDialogInterface.OnClickListener() {
							@Override
							public void onClick(CustomDialogInterface dialog,
									int which, CharSequence item) {
								// If the water heater data is gone, the dialog closes without
								// sending a command.
								if (waterheater == null) {
									dialog.dismiss();
								} else {
									int ret;
									ret = CLib.ClSetWaterheaterTimer(handle,
											wheel_time.currentItem * 60);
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

	private void showTemperChooser() {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(
						AppliWaterHeaterActivity.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.plug_time_layout, null);

		WheelView desp = (WheelView) view.findViewById(R.id.desp);
		desp.setVisibility(View.GONE);

		final WheelView wheel_time = (WheelView) view.findViewById(R.id.hour);
		// The wheel covers 35 to 75, so index 0 means 35.
		wheel_time.setAdapter(new NumericWheelAdapter(35, 75));
		// wheel index 0 corresponds to 35 degrees
		if (waterheater != null)
			wheel_time.setCurrentItem(waterheater.temp_set - 35);
		wheel_time.setLabel("℃");
		wheel_time.setCyclic(false);
		WheelView mins = (WheelView) view.findViewById(R.id.mins);
		mins.setVisibility(View.GONE);

		addChangingListener(wheel_time, getString(R.string.appli_timer_unit));
		new CustomDialog(AppliWaterHeaterActivity.this)
				.setTitle(getString(R.string.appli_temp_title))
				.setView(view)
				.setPositiveButton(getString(R.string.common_ok),
						new CustomDialogInterface.OnClickListener() {
							@Override
							public void onClick(CustomDialogInterface dialog,
									int which, CharSequence item) {

								// Converts the index back to degrees, for example index 25 becomes
								// 60.
								int temper_set = wheel_time.getCurrentItems()
										+ 35;

								// The needle follows temp_current, so this redraw uses the last
								// reported current temperature, not the setpoint just chosen.
								drawNeedleOnDashboard();

								int ret;

								ret = CLib.ClSetWaterheaterTemp(handle,
										temper_set);
								if (ret != 0) {
									CLib.showRSErro(getBaseContext(), ret);
								}
								dialog.dismiss();
							}
						})
				.setNegativeButton(getString(R.string.common_cancle), null)
				.show();
	}
	
	private void addChangingListener(final WheelView wheel,
			final String label) {
	}
	
	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		switch (event) {
		// A device information change looks the device up again, refreshes the title, redraws all
		// values and rebuilds the menu.
		case CLib.UE_INFO_MODIFY: {

			refreshDev();
			initData();
			initTitle();
			break;
		}
		// Reports the power command result, with the wording chosen by last_power_cmd. The value is
		// not reset here, so later power callbacks reuse the last request's wording.
		case CLib.IE_WATERHEATER_SET_WORK_OK: {
			if (last_power_cmd == 1) {
				AlertToast.showAlert(this,
						getString(R.string.appli_info_ycyt_power_ok));
			} else if (last_power_cmd == 2) {
				AlertToast.showAlert(this,
						getString(R.string.appli_info_ycyt_power_off_ok));
			} else {
				AlertToast.showAlert(this,
						getString(R.string.appli_info_power_ok));
			}
			break;
		}
		// Failure wording follows the same last_power_cmd rule as the success case above. A value
		// of 0 means no power request was made here, and the generic text is used.
		case CLib.IE_WATERHEATER_SET_WORK_FAULT: {
			if (last_power_cmd == 1) {
				AlertToast.showAlert(this,
						getString(R.string.appli_info_ycyt_power_fail));
			} else if (last_power_cmd == 2) {
				AlertToast.showAlert(this,
						getString(R.string.appli_info_ycyt_power_off_fail));
			} else {
				AlertToast.showAlert(this,
						getString(R.string.appli_info_power_fail));
			}
			break;
		}
		// The remaining cases only report success or failure of the temperature, timer and
		// capacity requests. The screen itself is refreshed by UE_INFO_MODIFY.
		case CLib.IE_WATERHEATER_SET_TEMP_OK: {
			AlertToast.showAlert(this, getString(R.string.appli_info_temp_ok));
			break;
		}
		case CLib.IE_WATERHEATER_SET_TEMP_FAULT: {
			AlertToast.showAlert(this, getString(R.string.appli_info_temp_fail));
			break;
		}
		case CLib.IE_WATERHEATER_SET_TIMER_OK: {
			AlertToast
					.showAlert(this, getString(R.string.appli_info_timer_ok));
			break;
		}
		case CLib.IE_WATERHEATER_SET_TIMER_FAULT: {
			AlertToast.showAlert(this,
					getString(R.string.appli_info_timer_fail));
			break;
		}
		case CLib.IE_WATERHEATER_SET_CAPACTITY_OK: {
			AlertToast
					.showAlert(this, getString(R.string.appli_info_water_ok));
			break;
		}
		case CLib.IE_WATERHEATER_SET_CAPACTITY_FAULT: {
			AlertToast.showAlert(this,
					getString(R.string.appli_info_water_fail));
			break;
		}
		default:
			break;
		}
	}

	// 绘制指针指向的角度
	private void drawNeedleOnDashboard() {
		// The needle is redrawn only once water heater data exists, and each animation starts from
		// the angle where the previous one ended.
		if (waterheater != null) {
			calcuNextDegree();
			startRotateWithAnimation(mNeedleCurrentDegree, mNeedleNextDegree);
		}
	}

	// 计算指针指向的角度
	private void calcuNextDegree() {
		// Out-of-range temperatures hide the needle and leave mNeedleNextDegree at its previous
		// value.
		if (waterheater.temp_current < 0 || waterheater.temp_current > 75) {

			aircondition_imageview_needle.setVisibility(View.GONE);
			return;
		}
		aircondition_imageview_needle.setVisibility(View.VISIBLE);
		// Uses 4 degrees of rotation per degree of water temperature from the 30 start angle. For
		// example, 0 gives 30, 50 gives 230 and 75 gives 330.
		mNeedleNextDegree = DEGREE_35 + waterheater.temp_current * 4f;

	}

	// 开始旋转
	private void startRotateWithAnimation(final float fromDegree,
			final float toDegree) {
		// Rotates about the centre of the needle image.
		RotateAnimation animation = new RotateAnimation(fromDegree, toDegree,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(NEEDLE_ANIMATION_DURATION);
		// Keeps the needle at the final angle after the animation ends, since the view's own
		// rotation is not changed.
		animation.setFillAfter(true);
		aircondition_imageview_needle.startAnimation(animation);
		// The target angle is recorded at once, so a redraw started during an animation begins
		// from this target and not from the angle actually on screen.
		mNeedleCurrentDegree = toDegree;
	}
}
