/*
 * Drives a control screen for one bath heater device, picked by an integer handle passed in the
 * launching Intent. onStart looks the device up through CLib, builds the title menu, and paints
 * the status strip and the button panel from the device's IaBathHeaterAupu snapshot. Taps on the
 * status icons or on the buttons send a command through a CLib setter, using a value taken from
 * that snapshot. The taps do not repaint anything themselves: the screen is repainted when
 * CallbackHandler gets UE_INFO_MODIFY, and the other handled events only show a toast. The dev and
 * bath_heater_aupu fields hold the latest lookup and decide whether a command is sent at all.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.IaBathHeaterAupu;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.PlayVoiceUtil;
import com.ixnezo.utils.wheel.NumericWheelAdapter;
import com.ixnezo.utils.wheel.WheelView;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.MoreMenuData;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppliBathHeaterAUPUActivity extends BaseActivity {
	/**
	 * Extras of the launching Intent as read in onCreate; when they are null, handle keeps its
	 * default of 0.
	 */
	private Bundle Extras;
	private DevInfo dev;
	/**
	 * Device handle from the "handle" extra. It is passed to every CLib lookup and setter here,
	 * and forwarded to the about, settings and account screens.
	 */
	private int handle = 0;

	/**
	 * Status-strip views. The four feature icons and the two timer views are also clickable, and
	 * route to the same control methods as the buttons below.
	 */
	private ImageView img_led_anion;
	private ImageView img_led_light;
	private ImageView img_led_ventilat;
	private ImageView img_led_dry;
	private TextView txt_led_mainstate;
	private ImageView img_led_wind;
	private TextView txt_led_timer;
	private ImageView img_led_timer;

	/**
	 * Button containers; their background switches between a pressed and a normal selector to show
	 * each feature's state.
	 */
	private View view_oper_anion;
	private View view_oper_light;
	private View view_oper_ventilat;
	private View view_oper_dry;
	private View view_oper_weakwind;
	private View view_oper_strongwind;

	/**
	 * Icons inside the buttons, swapped between plain and dark variants together with the
	 * container backgrounds.
	 */
	private ImageView img_oper_anion;
	private ImageView img_oper_light;
	private ImageView img_oper_venta;
	private ImageView img_oper_dry;
	private ImageView img_oper_weak;
	private ImageView img_oper_strong;
	/**
	 * The power button; its image follows isPowerEnable in showBathHeater.
	 */
	private View view_oper_power;
	private ImageView img_oper_power;

	/**
	 * Snapshot taken from dev in refreshBathData. It stays null until a lookup of the expected
	 * sub_type yields data. While it is null the control handlers and the timer dialog send
	 * nothing.
	 */
	private IaBathHeaterAupu bath_heater_aupu;

	/**
	 * Binds the views and registers each clickable one with the base class, which reports taps to
	 * baseViewOnClickListerCallBack. An id registered here needs a matching branch there, or its
	 * taps are ignored.
	 */
	@Override
	protected void initSubView() {

		img_led_anion = (ImageView) findViewById(R.id.img_aupu_state1);
		img_led_light = (ImageView) findViewById(R.id.img_aupu_state2);
		img_led_ventilat = (ImageView) findViewById(R.id.img_aupu_state3);
		img_led_dry = (ImageView) findViewById(R.id.img_aupu_state4);

		txt_led_mainstate = (TextView) findViewById(R.id.txt_aupu_led_mainstate);
		img_led_wind = (ImageView) findViewById(R.id.img_aupu_led_wind);
		txt_led_timer = (TextView) findViewById(R.id.txt_aupu_led_lin3_timer);
		img_led_timer = (ImageView) findViewById(R.id.img_aupu_led_lin3_timer);

		view_oper_anion = findViewById(R.id.rel_aupu_con2_anion);
		view_oper_light = findViewById(R.id.rel_aupu_con2_lighting);
		view_oper_ventilat = findViewById(R.id.rel_aupu_con2_ventilat);

		view_oper_dry = findViewById(R.id.rel_aupu_con3_dry);
		view_oper_weakwind = findViewById(R.id.rel_aupu_con3_weakwind);
		view_oper_strongwind = findViewById(R.id.rel_aupu_con3_strongwind);

		img_oper_anion = (ImageView) findViewById(R.id.img_aupu_oper_anion);
		img_oper_light = (ImageView) findViewById(R.id.img_aupu_oper_light);
		img_oper_venta = (ImageView) findViewById(R.id.img_aupu_oper_venta);

		img_oper_dry = (ImageView) findViewById(R.id.img_aupu_oper_dry);
		img_oper_weak = (ImageView) findViewById(R.id.img_aupu_oper_weak);
		img_oper_strong = (ImageView) findViewById(R.id.img_aupu_oper_strong);

		view_oper_power = findViewById(R.id.rel_aupu_con4_power);
		img_oper_power = (ImageView) findViewById(R.id.img_aupu_con4_power);

		setSubViewOnClickListener(findViewById(R.id.img_aupu_state1));
		setSubViewOnClickListener(findViewById(R.id.img_aupu_state2));
		setSubViewOnClickListener(findViewById(R.id.img_aupu_state3));
		setSubViewOnClickListener(findViewById(R.id.img_aupu_state4));
		setSubViewOnClickListener(findViewById(R.id.txt_aupu_led_lin3_timer));
		setSubViewOnClickListener(findViewById(R.id.img_aupu_led_lin3_timer));
		setSubViewOnClickListener(findViewById(R.id.rel_aupu_con2_anion));
		setSubViewOnClickListener(findViewById(R.id.rel_aupu_con2_lighting));
		setSubViewOnClickListener(findViewById(R.id.rel_aupu_con2_ventilat));
		setSubViewOnClickListener(findViewById(R.id.rel_aupu_con3_dry));
		setSubViewOnClickListener(findViewById(R.id.rel_aupu_con3_weakwind));
		setSubViewOnClickListener(findViewById(R.id.rel_aupu_con3_strongwind));
		setSubViewOnClickListener(findViewById(R.id.rel_aupu_con4_power));
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		// Dispatches by view id. The four status icons reach the same handlers as the anion,
		// light, ventilation and dry buttons, and both timer views open the same chooser.
		if (v != null) {
			int resid = v.getId();
			if (resid == R.id.img_aupu_state1) {
				onClickLedAnion(v);
			} else if (resid == R.id.img_aupu_state2) {
				onClickLedLight(v);
			} else if (resid == R.id.img_aupu_state3) {
				onClickLedVentilat(v);
			} else if (resid == R.id.img_aupu_state4) {
				onClickLedDry(v);
			} else if (resid == R.id.txt_aupu_led_lin3_timer) {
				onClickLedTimerTxt(v);
			} else if (resid == R.id.img_aupu_led_lin3_timer) {
				onClickLedTimerImg(v);
			} else if (resid == R.id.rel_aupu_con2_anion) {
				onClickOperAnion(v);
			} else if (resid == R.id.rel_aupu_con2_lighting) {
				onClickOperLight(v);
			} else if (resid == R.id.rel_aupu_con2_ventilat) {
				onClickOperVentilat(v);
			} else if (resid == R.id.rel_aupu_con3_dry) {
				onClickOperAry(v);
			} else if (resid == R.id.rel_aupu_con3_weakwind) {
				onClickOperWeakwind(v);
			} else if (resid == R.id.rel_aupu_con3_strongwind) {
				onClickOperStrongwind(v);
			} else if (resid == R.id.rel_aupu_con4_power) {
				onClickOperPpower(v);
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_appli_bath_aupu);
		setTitle("奥普智能浴霸");
		// Only the handle is read here. The device itself is looked up in onStart, so each return
		// to this screen reads it again.
		Extras = getIntent().getExtras();
		if (Extras != null)
			handle = Extras.getInt("handle", 0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// initTitle calls refreshDev first, so dev and the title are set before refreshBathData
		// looks the device up again and paints.
		initTitle();
		refreshBathData();
	}

	/**
	 * Builds the more-menu. The last entry depends on whether the user for this handle is a phone
	 * user: such a user gets a return entry that closes the screen, and any other user, or a
	 * failed lookup, gets an exit entry.
	 */
	private void initTitle() {
		refreshDev();

		List<MoreMenuData> data = new ArrayList<MoreMenuData>();
		MoreMenuData MenuData = new MoreMenuData(
				R.drawable.fun_dev_control_center, "奥普浴霸信息");
		data.add(MenuData);

		MenuData = new MoreMenuData(R.drawable.fun_set_color,
				this.getString(R.string.system_settings));
		data.add(MenuData);
		MenuData = new MoreMenuData(R.drawable.sys_us,
				this.getString(R.string.sys_settings_about));
		data.add(MenuData);
		UserInfo user = CLib.UserLookup(handle);
		if (user != null && user.is_phone_user) {
			MenuData = new MoreMenuData(R.drawable.set_logout,
					this.getString(R.string.phone_main_title));
			data.add(MenuData);
		} else {
			MenuData = new MoreMenuData(R.drawable.set_logout,
					this.getString(R.string.phone_more_exit));
			data.add(MenuData);
		}

		// Matches the tapped item by its text, so each branch must compare against exactly the
		// string used when the entry was added above. The info entry uses the same literal in both
		// places.
		setMoreMenu(true, data, new CustomDialogInterface.OnClickListener() {
			@Override
			public void onClick(CustomDialogInterface dialog, int which,
					CharSequence item) {
				if (item.equals("奥普浴霸信息")) {
					if (dev != null) {
						Slave slave_host = null;
						// The host slave is read from dev.objs at index dev.idx_slave. The info
						// screen opens only when that slave's status is BMS_BIND_ONLINE; otherwise
						// an offline toast appears, and when dev is null nothing happens.
						if (dev.objs != null)
							slave_host = (Slave) dev.objs[dev.idx_slave];
						if (slave_host != null && slave_host.status == Obj.BMS_BIND_ONLINE) {
							Intent it = new Intent(
									AppliBathHeaterAUPUActivity.this,
									DevInfoActivity.class);
							it.putExtra("slave_handle", slave_host.handle);
							it.putExtra("slave_sn", slave_host.sn);
							it.putExtra("slave_name", slave_host.name);
							it.putExtra("slave_type", slave_host.dev_type);
							startActivity(it);
						} else {
							AlertToast.showAlert(
									AppliBathHeaterAUPUActivity.this,
									getString(R.string.sys_dev_offline));
						}
					}
					return;
				}
				if (item.equals(AppliBathHeaterAUPUActivity.this
						.getString(R.string.phone_more_problems))) {
					return;
				} else if (item.equals(AppliBathHeaterAUPUActivity.this
						.getString(R.string.sys_settings_about))) {
					Intent it = new Intent();
					it.putExtra("handle", handle);
					it.setClass(AppliBathHeaterAUPUActivity.this,
							AppAboutActivity.class);
					startActivity(it);
					return;
				} else if (item.equals(AppliBathHeaterAUPUActivity.this
						.getString(R.string.phone_more_exit))) {
					// Exit opens the account switcher, adding the handle and username only when
					// the user lookup succeeds, and then closes this screen.
					Intent it = new Intent(AppliBathHeaterAUPUActivity.this,
							SwitchAccountActivity.class);
					UserInfo user = CLib.UserLookup(handle);
					if (user != null) {
						it.putExtra("handle", handle);
						it.putExtra("username", user.username);
					}
					startActivity(it);
					finish();
					return;
				} else if (item.equals(AppliBathHeaterAUPUActivity.this
						.getString(R.string.system_settings))) {
					Intent it = new Intent(AppliBathHeaterAUPUActivity.this,
							SystemSettingsActivity.class);
					it.putExtra("handle", handle);
					startActivity(it);
				} else if (item
						.equals(AppliBathHeaterAUPUActivity.this
								.getString(R.string.phone_main_title))) {
					// Sets the static flag on BaseActivity before closing, so the next screen can
					// read it.
					BaseActivity.showBindTip = true;
					finish();
				}
			}
		});
	}

	/**
	 * Refreshes dev and replaces the title with the device's display name. When the lookup returns
	 * null, the title set earlier stays.
	 */
	protected void refreshDev() {
		dev = CLib.DevLookup(handle);
		if (dev != null)
			setTitle(dev.getShowNickorName());
	}

	private void refreshBathData() {
		dev = CLib.DevLookup(handle);
		if (dev != null) {
			// Only a device whose sub_type is 53 is painted. For any other value the views keep
			// their current look and bath_heater_aupu is not updated.
			if (dev.sub_type == 53) {
				// The offline text is set before painting. When the snapshot is present,
				// showBathHeater then writes the working or standby text into the same view.
				if (!dev.is_online)
					txt_led_mainstate.setText("离线");

				bath_heater_aupu = dev.bathHeaterAupu;
				if (bath_heater_aupu != null) {
					// Console dumps of every field that the painters below read.
					System.out.println("--------bath_heater_aupu.onoff: "
							+ bath_heater_aupu.onoff);
					System.out.println("--------bath_heater_aupu.anion: "
							+ bath_heater_aupu.anion);
					System.out.println("--------bath_heater_aupu.light: "
							+ bath_heater_aupu.light);
					System.out.println("--------bath_heater_aupu.ventilat: "
							+ bath_heater_aupu.ventilat);
					System.out.println("--------bath_heater_aupu.dry: "
							+ bath_heater_aupu.dry);
					System.out.println("--------bath_heater_aupu.wind: "
							+ bath_heater_aupu.wind);
					System.out.println("--------bath_heater_aupu.timer: "
							+ bath_heater_aupu.timer);
					showBathHeater();
				}
			}
		}
	}

	private void showBathHeater() {

		// Lighting is painted before the on/off branch, so it shows the device's state in standby
		// as well as while working.
		showWorkLight();
		// 是否启动
		if (bath_heater_aupu.onoff) {
			showBathWork();
		} else {
			showBathStandby();
		}
		// The power button image depends on isPowerEnable, not on onoff.
		if (bath_heater_aupu.isPowerEnable()) {
			img_oper_power.setBackgroundResource(
					R.drawable.v3_controller_btn_close);
		} else {
			img_oper_power
					.setBackgroundResource(R.drawable.v3_controller_btn_default);
		}
	}

	/**
	 * Working mode: the main text, then each feature, the wind level and the timer, each painted
	 * from its own flag.
	 */
	private void showBathWork() {
		txt_led_mainstate.setText("工作中");

		showWorkAnion();
		showWorkVenta();
		showWorkDry();
		showWorkWind();
		showWorkTimer();
	}

	/**
	 * Each feature painter sets three views together: the status icon, the button background
	 * selector and the button icon. The dark variants are used when the flag is on.
	 */
	private void showWorkAnion() {
		if (bath_heater_aupu.anion) {
			img_led_anion.setBackgroundResource(R.drawable.appli_aupu_led_anion_dark);
			view_oper_anion
					.setBackgroundResource(R.drawable.broad_btn_aupu_left_press_selector);
			img_oper_anion.setBackgroundResource(R.drawable.appli_aupu_led_anion_dark);
		} else {
			img_led_anion
					.setBackgroundResource(R.drawable.appli_aupu_led_anion_light);
			view_oper_anion
					.setBackgroundResource(R.drawable.broad_btn_aupu_left_selector);
			img_oper_anion.setBackgroundResource(R.drawable.appli_aupu_led_anion);
		}
	}

	private void showWorkLight() {
		if (bath_heater_aupu.light) {
			img_led_light
					.setBackgroundResource(R.drawable.appli_aupu_led_light_dark);
			view_oper_light
					.setBackgroundResource(R.drawable.broad_btn_aupu_mid_press_selector);
			img_oper_light.setBackgroundResource(R.drawable.appli_aupu_led_light_dark);
		} else {
			img_led_light
					.setBackgroundResource(R.drawable.appli_aupu_led_light_light);
			view_oper_light
					.setBackgroundResource(R.drawable.broad_btn_aupu_mid_selector);
			img_oper_light.setBackgroundResource(R.drawable.appli_aupu_led_light);
		}
	}

	private void showWorkVenta() {
		if (bath_heater_aupu.ventilat) {
			img_led_ventilat
					.setBackgroundResource(R.drawable.appli_aupu_led_venta_dark);
			view_oper_ventilat
					.setBackgroundResource(R.drawable.broad_btn_aupu_right_press_selector);
			img_oper_venta.setBackgroundResource(R.drawable.appli_aupu_led_venta_dark);
		} else {
			img_led_ventilat
					.setBackgroundResource(R.drawable.appli_aupu_led_venta_light);
			view_oper_ventilat
					.setBackgroundResource(R.drawable.broad_btn_aupu_right_selector);
			img_oper_venta.setBackgroundResource(R.drawable.appli_aupu_led_venta);
		}
	}

	private void showWorkDry() {
		if (bath_heater_aupu.dry) {
			img_led_dry.setBackgroundResource(R.drawable.appli_aupu_led_dry_dark);
			view_oper_dry
					.setBackgroundResource(R.drawable.broad_btn_aupu_left_press_selector);
			img_oper_dry.setBackgroundResource(R.drawable.appli_aupu_led_dry_dark);
		} else {
			img_led_dry
					.setBackgroundResource(R.drawable.appli_aupu_led_dry_light);
			view_oper_dry
					.setBackgroundResource(R.drawable.broad_btn_aupu_left_selector);
			img_oper_dry.setBackgroundResource(R.drawable.appli_aupu_led_dry);
		}
	}

	private void showWorkWind() {
		// The wind buttons treat 1 as weak and 2 as strong. Level 0 and any value other than 1 or
		// 2 are drawn with no wind shown and both buttons unpressed.
		if (bath_heater_aupu.wind == 0) {
			img_led_wind.setBackgroundResource(R.drawable.appli_aupu__led_wind_no);

			view_oper_weakwind
					.setBackgroundResource(R.drawable.broad_btn_aupu_mid_selector);
			img_oper_weak.setBackgroundResource(R.drawable.appli_aupu_led_wind_weak);

			view_oper_strongwind
					.setBackgroundResource(R.drawable.broad_btn_aupu_right_selector);
			img_oper_strong.setBackgroundResource(R.drawable.appli_aupu_led_wind_strong);
		} else if (bath_heater_aupu.wind == 1) {
			img_led_wind.setBackgroundResource(R.drawable.appli_aupu__led_wind_low);

			view_oper_weakwind
					.setBackgroundResource(R.drawable.broad_btn_aupu_mid_press_selector);

			view_oper_strongwind
					.setBackgroundResource(R.drawable.broad_btn_aupu_right_selector);

			img_oper_weak.setBackgroundResource(R.drawable.appli_aupu_led_wind_weak_dark);
			img_oper_strong.setBackgroundResource(R.drawable.appli_aupu_led_wind_strong);
		} else if (bath_heater_aupu.wind == 2) {
			img_led_wind.setBackgroundResource(R.drawable.appli_aupu__led_wind_hi);
			view_oper_strongwind
					.setBackgroundResource(R.drawable.broad_btn_aupu_right_press_selector);
			view_oper_weakwind
					.setBackgroundResource(R.drawable.broad_btn_aupu_mid_selector);

			img_oper_weak.setBackgroundResource(R.drawable.appli_aupu_led_wind_weak);
			img_oper_strong.setBackgroundResource(R.drawable.appli_aupu_led_wind_strong_dark);
		} else {
			img_led_wind.setBackgroundResource(R.drawable.appli_aupu__led_wind_no);

			view_oper_weakwind
					.setBackgroundResource(R.drawable.broad_btn_aupu_mid_selector);
			img_oper_weak.setBackgroundResource(R.drawable.appli_aupu_led_wind_weak);

			view_oper_strongwind
					.setBackgroundResource(R.drawable.broad_btn_aupu_right_selector);
			img_oper_strong.setBackgroundResource(R.drawable.appli_aupu_led_wind_strong);
		}
	}

	private void showWorkTimer() {

		// A timer of 0 hides the countdown text. A nonzero timer is shown as the end time plus a
		// suffix, but only while onoff is true. When onoff is false and the timer is nonzero,
		// neither timer view is changed.
		if (bath_heater_aupu.timer == 0) {
			img_led_timer.setBackgroundResource(R.drawable.appli_aupu__led_timer_dark);
			txt_led_timer.setVisibility(View.INVISIBLE);
		} else {
			if (bath_heater_aupu.onoff) {
				img_led_timer.setBackgroundResource(R.drawable.appli_aupu__led_timer);
				txt_led_timer.setVisibility(View.VISIBLE);
				txt_led_timer.setText(TimerDateFormat(bath_heater_aupu.timer)
						+ "关");
			}

		}
	}

	/**
	 * Standby resets the anion, ventilation, dry and wind views to their unpressed look. Lighting
	 * is left as showWorkLight painted it.
	 */
	private void showBathStandby() {

		img_led_anion.setBackgroundResource(R.drawable.appli_aupu_led_anion_light);
		img_led_ventilat
				.setBackgroundResource(R.drawable.appli_aupu_led_venta_light);
		img_led_dry.setBackgroundResource(R.drawable.appli_aupu_led_dry_light);

		view_oper_anion
				.setBackgroundResource(R.drawable.broad_btn_aupu_left_selector);
		view_oper_anion
				.setBackgroundResource(R.drawable.broad_btn_aupu_left_selector);
		view_oper_ventilat
				.setBackgroundResource(R.drawable.broad_btn_aupu_right_selector);

		view_oper_dry.setBackgroundResource(R.drawable.broad_btn_aupu_left_selector);
		view_oper_weakwind
				.setBackgroundResource(R.drawable.broad_btn_aupu_mid_selector);
		view_oper_strongwind
				.setBackgroundResource(R.drawable.broad_btn_aupu_mid_selector);

		txt_led_mainstate.setText("待机");

		img_oper_anion.setBackgroundResource(R.drawable.appli_aupu_led_anion);
		img_oper_venta.setBackgroundResource(R.drawable.appli_aupu_led_venta);
		img_oper_dry.setBackgroundResource(R.drawable.appli_aupu_led_dry);

		img_oper_weak.setBackgroundResource(R.drawable.appli_aupu_led_wind_weak);
		img_oper_strong.setBackgroundResource(R.drawable.appli_aupu_led_wind_strong);

		img_led_wind.setBackgroundResource(R.drawable.appli_aupu__led_wind_no);
		showWorkTimer();
	}

	/**
	 * Turns a count of remaining minutes into display text. A count of 1440 minutes or more
	 * becomes whole days by integer division, so 3000 gives 2 followed by the days suffix. Shorter
	 * spans become the clock time at which the countdown ends.
	 */
	@SuppressLint("SimpleDateFormat")
	public String TimerDateFormat(int mins) {
		String str_time;
		if (mins >= 1440) {
			str_time = (mins / 1440) + "天后";
		} else {

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date();
			// The 1000L literal makes the millisecond product a long. Below 1440 minutes, the int
			// part mins * 60 stays small.
			long timer = date.getTime() + mins * 60 * 1000L;
			// Characters 11 to 16 of the yyyy-MM-dd HH:mm:ss output are HH:mm. So at 21:50 with
			// mins 30 the result is 22:20, and a span that passes midnight shows only the next
			// day's time.
			str_time = format.format(Long.valueOf(timer)).substring(11, 16);
		}

		return str_time;
	}

	/* 状态显示栏点击响应 */
	public void onClickLedAnion(View v) {// 负离子
		// Status-strip taps send the same toggles as the matching buttons.
		onControlAnion();
	}

	public void onClickLedLight(View v) {// 照明
		onControlLight();
	}

	public void onClickLedVentilat(View v) {// 换气
		onControlVentilat();
	}

	public void onClickLedDry(View v) {// 干燥
		onControlDry();
	}

	public void onClickLedTimerTxt(View v) {// 倒计时，显示 timerChooser
		showTimerChooser();
	}

	public void onClickLedTimerImg(View v) {// 倒计时，显示 timerChooser
		showTimerChooser();
	}

	/* 2级控制按钮 负离子 照明 换气，及干燥按钮 点击响应函数 */
	public void onClickOperAnion(View v) {// 负离子
		// The panel buttons delegate to the shared control methods, which check dev and the
		// snapshot.
		onControlAnion();
	}

	public void onClickOperLight(View v) {// 照明
		onControlLight();
	}

	public void onClickOperVentilat(View v) {// 换气
		onControlVentilat();
	}

	public void onClickOperAry(View v) {// 干燥
		onControlDry();
	}

	/* 3级控制按钮 弱风、强风 点击响应函数 */
	public void onClickOperWeakwind(View v) {
		// A tap on the level that is already active sends 0; any other tap selects this level. For
		// example, with wind at 2, a weak tap sends 1.
		if (bath_heater_aupu == null)
			return;
		if (bath_heater_aupu.wind == 1) {// 弱风
			onControlwind(0);
		} else {

			onControlwind(1);
		}
	}

	public void onClickOperStrongwind(View v) {
		if (bath_heater_aupu == null)
			return;
		// Mirrors the weak button: with wind at 2 a tap sends 0, and with wind at 0 or 1 it sends
		// 2.
		if (bath_heater_aupu.wind == 2) {// 强风
			onControlwind(0);
		} else {
			onControlwind(2);
		}
	}

	public void onClickOperPpower(View v) {// 关闭电源
		onControlPower();
	}

	/* 按钮点击后下发控制命令 */
	private void onControlAnion() {
		// Sends the negation of the cached flag after the click sound. A nonzero return code is
		// shown through CLib.showRSErro. The painted state changes only on a later UE_INFO_MODIFY
		// refresh.
		if (dev != null && bath_heater_aupu != null) {
			PlayVoiceUtil.PlayVoice(getBaseContext(), 100, R.raw.air_opt);
			int ret = CLib.ClSetIaBathHeaterAnion(handle,
					!bath_heater_aupu.anion);
			if (ret != 0) {
				CLib.showRSErro(getBaseContext(), ret);
			}
		}
	}

	private void onControlLight() {
		if (dev != null && bath_heater_aupu != null) {
			PlayVoiceUtil.PlayVoice(getBaseContext(), 100, R.raw.air_opt);
			// Same toggle pattern as anion, for the lighting flag.
			int ret = CLib.ClSetIaBathHeaterLight(handle,
					!bath_heater_aupu.light);
			if (ret != 0) {
				CLib.showRSErro(getBaseContext(), ret);
			}
		}
	}

	private void onControlVentilat() {
		if (dev != null && bath_heater_aupu != null) {
			PlayVoiceUtil.PlayVoice(getBaseContext(), 100, R.raw.air_opt);
			// The ventilat flag is toggled through the Breath setter.
			int ret = CLib.ClSetIaBathHeaterBreath(handle,
					!bath_heater_aupu.ventilat);
			if (ret != 0) {
				CLib.showRSErro(getBaseContext(), ret);
			}
		}
	}

	private void onControlDry() {
		if (dev != null && bath_heater_aupu != null) {
			PlayVoiceUtil.PlayVoice(getBaseContext(), 100, R.raw.air_opt);
			// Same toggle pattern, for the dry flag.
			int ret = CLib.ClSetIaBathHeaterDry(handle, !bath_heater_aupu.dry);
			if (ret != 0) {
				CLib.showRSErro(getBaseContext(), ret);
			}
		}
	}

	private void onControlwind(int wind) {
		if (dev != null && bath_heater_aupu != null) {
			PlayVoiceUtil.PlayVoice(getBaseContext(), 100, R.raw.air_opt);
			// The wind level is sent through the Tronic setter as the value chosen by the button
			// handlers, not as a toggle.
			int ret = CLib.ClSetIaBathHeaterTronic(handle, wind);
			if (ret != 0) {
				CLib.showRSErro(getBaseContext(), ret);
			}
		}
	}

	private void onControlPower() {
		if (dev != null && bath_heater_aupu != null) {
			// The power-off sound plays before the check, so it also plays when isPowerEnable is
			// false and only the toast follows.
			PlayVoiceUtil.PlayVoice(getBaseContext(), 100, R.raw.air_power_off);
			if (bath_heater_aupu.isPowerEnable()) {
				// This control only ever sends false; no path in this screen sends true through
				// the Work setter.
				int ret = CLib.ClSetIaBathHeaterWork(handle, false);
				if (ret != 0) {
					CLib.showRSErro(getBaseContext(), ret);
				}
			} else {
				AlertToast.showAlert(this, getString(R.string.appli_off_already));
			}
		}
	}

	/**
	 * Reuses the plug timer layout and hides the desp and hour wheels, leaving only the minutes
	 * wheel. The wheel starts at the cached timer value, and OK sends the wheel's current item as
	 * the new timer.
	 */
	private void showTimerChooser() {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.plug_time_layout, null);
		WheelView desp = (WheelView) view.findViewById(R.id.desp);
		desp.setVisibility(View.GONE);
		WheelView wheel_time = (WheelView) view.findViewById(R.id.hour);
		wheel_time.setVisibility(View.GONE);
		final WheelView mins = (WheelView) view.findViewById(R.id.mins);
		mins.setVisibility(View.VISIBLE);
		mins.setCyclic(false);

		mins.setAdapter(new NumericWheelAdapter(this, 0, 60, 7));
		if (bath_heater_aupu != null)
			mins.setCurrentItem(bath_heater_aupu.timer); // 设置默认剩余时间
		addChangingListener(mins, getString(R.string.appli_timer_min));

		new CustomDialog(this)
				.setTitle(getString(R.string.appli_timer_title))
				.setView(view)
				.setPositiveButton(getString(R.string.common_ok),
						new CustomDialogInterface.OnClickListener() {
							@Override
							public void onClick(CustomDialogInterface dialog,
									int which, CharSequence item) {
								// With no snapshot, OK only closes the dialog and sends nothing.
								if (bath_heater_aupu == null) {
									dialog.dismiss();
								} else {
									PlayVoiceUtil.PlayVoice(getBaseContext(),
											100, R.raw.air_opt);
									int ret = CLib
											.ClSetIaBathHeaterTimer(
													handle,
													mins.currentItem);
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

	private void addChangingListener(final WheelView wheel, final String label) {
	}

	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		System.out.println("-----------event: " + event);
		switch (event) {
		// Event value 2 only changes the main text to the offline label and leaves the other views
		// unchanged.
		case 2:
			txt_led_mainstate.setText("离线");
			break;
		case CLib.UE_INFO_MODIFY:
			// Both refreshes run so that the title and the painted state each come from a fresh
			// lookup.
			refreshDev();
			refreshBathData();
			break;
		case CLib.IE_CTRL_OK:
			AlertToast.showAlert(AppliBathHeaterAUPUActivity.this,
					getString(R.string.common_success));
			break;
		case CLib.IE_CTRL_FAULT:
			AlertToast.showAlert(AppliBathHeaterAUPUActivity.this,
					getString(R.string.common_fail));
			break;

		case CLib.IE_BATHHEATER_SET_WORK_OK:
			AlertToast.showAlert(AppliBathHeaterAUPUActivity.this,
					getString(R.string.appli_info_ycyt_power_off_ok));
			break;
		case CLib.IE_BATHHEATER_SET_LIGHT_OK:
			AlertToast.showAlert(AppliBathHeaterAUPUActivity.this,
					"设置照明成功！");
			break;
		case CLib.IE_BATHHEATER_SET_ANION_OK:
			AlertToast.showAlert(AppliBathHeaterAUPUActivity.this,
					getString(R.string.appli_info_anion_ok));
			break;
		case CLib.IE_BATHHEATER_SET_BREATH_OK:
			AlertToast.showAlert(AppliBathHeaterAUPUActivity.this,
					"设置换气成功！");
			break;
		case CLib.IE_BATHHEATER_SET_DRY_OK:
			AlertToast.showAlert(AppliBathHeaterAUPUActivity.this,
					"设置干燥成功！");
			break;
		case CLib.IE_BATHHEATER_SET_TRONIC_OK:
			AlertToast.showAlert(AppliBathHeaterAUPUActivity.this,
					"设置风暖成功！");
			break;
		case CLib.IE_BATHHEATER_SET_TIME_OK:
			AlertToast.showAlert(AppliBathHeaterAUPUActivity.this,
					getString(R.string.appli_info_timer_ok));
			break;
		case CLib.IE_BATHHEATER_SET_WORK_FAULT:
			AlertToast.showAlert(AppliBathHeaterAUPUActivity.this,
					getString(R.string.appli_info_ycyt_power_off_fail));// 关闭失败
			break;
		case CLib.IE_BATHHEATER_SET_LIGHT_FAULT:
			AlertToast.showAlert(AppliBathHeaterAUPUActivity.this,
					"设置照明失败！");
			break;
		case CLib.IE_BATHHEATER_SET_ANION_FAULT:
			AlertToast.showAlert(AppliBathHeaterAUPUActivity.this,
					getString(R.string.appli_info_anion_fail));
			break;
		case CLib.IE_BATHHEATER_SET_BREATH_FAULT:
			AlertToast.showAlert(AppliBathHeaterAUPUActivity.this,
					"设置换气失败！");
			break;
		case CLib.IE_BATHHEATER_SET_DRY_FAULT:
			AlertToast.showAlert(AppliBathHeaterAUPUActivity.this,
					"设置干燥失败！");
			break;
		case CLib.IE_BATHHEATER_SET_TRONIC_FAULT:
			AlertToast.showAlert(AppliBathHeaterAUPUActivity.this,
					"设置风暖失败！");
			break;
		case CLib.IE_BATHHEATER_SET_TIME_FAULT:
			AlertToast.showAlert(AppliBathHeaterAUPUActivity.this,
					getString(R.string.appli_info_timer_fail));
			break;

		default:
			break;
		}
	}

}
