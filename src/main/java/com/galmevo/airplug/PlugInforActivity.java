/*
 * Shows a smart plug's live readings (per-period and total energy, current, voltage, on/off state
 * and next timer action) and lets the user switch it on or off, clear the period energy count or
 * open its timer list. onCreate reads the plug and device handles from the intent, builds the
 * title menu once and starts the library's plug query. After that, onStart and certain library
 * callback events call getPlugInfor, which looks the device up again, switches between the offline
 * and main layouts and redraws every field from a fresh PlugInfo. Button actions only send
 * commands and do not redraw; the screen changes when a later callback triggers a refresh.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.PlugInfo;
import com.ixnezo.clib.PlugTimer;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.Timer;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.TimeUtils;
import com.ixnezo.utils.VibratorUtil;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.MoreMenuData;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlugInforActivity extends BaseActivity {
	/**
	 * Intent extras kept from onCreate; when they are absent both handles stay 0.
	 */
	private Bundle Extras;
	/**
	 * slave_handle names the plug itself and is used for plug commands, queries and the user
	 * lookup; dev_handle names the parent device and is used for device lookup, settings and the
	 * slave list.
	 */
	private int slave_handle, dev_handle;
	private PlugInfo plug_infor;
	private DevInfo device_info;

	private TextView tv_pero_time, tv_pero_power, tv_total_power, tv_current_num,
			tv_voltage_num, tv_timer_info, plug_statu_tip, clearn_elec;
	private ImageView plug_status_img;
	private RelativeLayout rl_pero_power, rl_curren, rl_voltage,
			layout_no_content, main_cont;
	/**
	 * Month, day and hour are unpadded and minutes are two digits, so nine o'clock five shows as
	 * "9:05".
	 */
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d H:mm");

	private UserInfo user;

	/**
	 * Every button registered here is routed through baseViewOnClickListerCallBack by its view id.
	 */
	@Override
	protected void initSubView() {
		tv_pero_time = (TextView) findViewById(R.id.tv_pero_time);
		tv_pero_power = (TextView) findViewById(R.id.tv_pero_power);
		tv_total_power = (TextView) findViewById(R.id.tv_total_power);
		tv_current_num = (TextView) findViewById(R.id.tv_current_num);
		tv_voltage_num = (TextView) findViewById(R.id.tv_voltage_num);
		tv_timer_info = (TextView) findViewById(R.id.tv_timer_info);
		plug_status_img = (ImageView) findViewById(R.id.plug_status_img);
		plug_statu_tip = (TextView) findViewById(R.id.plug_statu_tip);
		rl_pero_power = (RelativeLayout) findViewById(R.id.rl_pero_power);
		rl_curren = (RelativeLayout) findViewById(R.id.rl_curren);
		rl_voltage = (RelativeLayout) findViewById(R.id.rl_voltage);
		clearn_elec = (TextView) findViewById(R.id.clearn_elec);
		layout_no_content = (RelativeLayout) findViewById(R.id.RelativeLayout_page_list_no_content);
		main_cont = (RelativeLayout) findViewById(R.id.rel_main_center);
		setSubViewOnClickListener(findViewById(R.id.butt_power_on));
		setSubViewOnClickListener(findViewById(R.id.butt_power_off));
		setSubViewOnClickListener(findViewById(R.id.button_clearn));
		setSubViewOnClickListener(findViewById(R.id.button_timer));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plug_info);
		Extras = getIntent().getExtras();
		if (Extras != null) {
			slave_handle = Extras.getInt("handle", 0);
			dev_handle = Extras.getInt("dev_handle", 0);
		}
		// Looked up before initTitle because the menu choice depends on whether the device exists
		// and is online.
		device_info = CLib.DevLookup(dev_handle);
		initTitle();
		CLib.ClPlugQueryStart(slave_handle, 5, 0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		getPlugInfor();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/** 获取插座信息 **/
	public void getPlugInfor() {
		device_info = CLib.DevLookup(dev_handle);
		if (device_info == null) {
			return;
		} else {
			setTitle(device_info.getShowNickorName());
			if (!device_info.is_online) {
				showLayoutNoContent(true);
			}else{
				showLayoutNoContent(false);
			}
		}
		// Timer.getZone() is passed so the library can work out timer times in the phone's zone.
		plug_infor = CLib.ClPlugGetInfo(slave_handle, Timer.getZone());
		if (plug_infor == null) {
			return;
		}
		initView();

	}

	/* 设备离线时界面隐藏 */
	private void showLayoutNoContent(boolean isShow) {
		if (isShow) {
			layout_no_content.setVisibility(View.VISIBLE);
			main_cont.setVisibility(View.GONE);
		} else {
			layout_no_content.setVisibility(View.GONE);
			main_cont.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Expects plug_infor to be non-null, which getPlugInfor checks before calling it.
	 */
	public void initView() {
		// Integer division drops the last two digits before the later division by 10f. For
		// example, 12345 becomes 123, which is shown as 12.3, so readings are truncated to one
		// decimal place.
		int plug_v = plug_infor.electric_section / 100;
		int plug_total_v = plug_infor.electric_total / 100;
		int begin_time = plug_infor.section_begin_time;
		// A zero start time means no counting period has begun, so the period label and the clear
		// button's caption use the alternate strings.
		if (begin_time == 0) {
			tv_pero_time.setText(getString(R.string.plug_no_periar));
			clearn_elec.setText(getString(R.string.plug_begin_ele));
		} else {
			// section_begin_time is in seconds; multiplying by 1000L makes the product a long, so
			// large second counts do not overflow int when converted to milliseconds.
			tv_pero_time.setText(sdf.format(
					new Date(plug_infor.section_begin_time * 1000L)).toString()
					+ getString(R.string.plug_begin));
			clearn_elec.setText(getString(R.string.plug_clean_power));
		}
		tv_pero_power.setText(plug_v / 10f + "");
		tv_total_power.setText(plug_total_v / 10f
				+ getString(R.string.plug_kwh));
		// Current is stored in tenths of an amp, so a value of 25 shows as "2.5A"; voltage is
		// shown unscaled.
		tv_current_num.setText(plug_infor.current / 10f + "A");
		tv_voltage_num.setText(plug_infor.voltage + "V");
		String plug_sta = null;
		// The on/off state sets the status text colour, the plug icon and the backgrounds of all
		// three reading panels together, so the panels always match the switch state.
		if (plug_infor.is_on) {
			plug_sta = "<font color='green'>" + getString(R.string.plug_work)
					+ "</font>";
			plug_status_img.setBackgroundResource(R.drawable.plug_work);
			rl_pero_power.setBackgroundResource(R.drawable.power_bg);
			rl_curren.setBackgroundResource(R.drawable.power_bg);
			rl_voltage.setBackgroundResource(R.drawable.power_bg);
		} else {
			plug_sta = "<font color='#287ace'>"
					+ getString(R.string.plug_rest) + "</font>";
			plug_status_img.setBackgroundResource(R.drawable.plug_rest);
			rl_pero_power.setBackgroundResource(R.drawable.power_black_bg);
			rl_curren.setBackgroundResource(R.drawable.power_black_bg);
			rl_voltage.setBackgroundResource(R.drawable.power_black_bg);

		}
		// Html.fromHtml turns the font tag into coloured text in the TextView.
		plug_statu_tip.setText(Html.fromHtml(plug_sta));
		tv_timer_info.setText(getTimerInfo());
	}

	/** 下次状态和预计时间 **/
	public String getTimerInfo() {
		String timerDesp = "";
		if (plug_infor == null) {
			return timerDesp;
		}
		String next_status;
		if (plug_infor.next_on) {
			next_status = getString(R.string.plug_on);
		} else {
			next_status = getString(R.string.plug_off);
		}
		PlugTimer[] timeList = plug_infor.timer;
		if (timeList == null) {
			timerDesp = getString(R.string.plug_null_timer);
		} else {
			if (timeList.length == 0) {
				timerDesp = getString(R.string.plug_null_timer);
			} else {
				int count = 0;
				// Counts disabled timers; if the count equals the array length, no timer is
				// enabled.
				for (int i = 0; i < timeList.length; i++) {
					if (false == timeList[i].enable) {
						count++;
					}
				}
				if (count == timeList.length) {
					timerDesp = getString(R.string.plug_timer_closed);
				} else {
					timerDesp = getString(R.string.plug_to_next)
							+ next_status
							+ getString(R.string.plug_need)
							+ TimeUtils.durationFormat(getBaseContext(),
									plug_infor.next_minute, true);
				}
			}
		}

		return timerDesp;
	}

	/** 开启电源按钮 **/
	public void onClickPlugOn(View v) {
		// Vibrates briefly as click feedback. A non-zero return from the library is treated as
		// failure and shown as a toast.
		VibratorUtil.Vibrate(this, 100);
		int rec = CLib.ClPlugTurnOn(slave_handle, true);
		Log.CLib.i(String.format("开启操作结果, tet=%d, slave_handle = %d", rec,
				slave_handle));
		if (rec != 0) {
			AlertToast.showAlert(this, getString(R.string.common_fail));
		}
	}

	/** 关闭电源按钮 **/
	public void onClickPlugOff(View v) {
		VibratorUtil.Vibrate(this, 100);
		// Uses the same call as turning on, but with false to switch the plug off.
		int rec = CLib.ClPlugTurnOn(slave_handle, false);
		Log.CLib.i(String.format("关闭操作结果, tet=%d, slave_handle = %d", rec,
				slave_handle));
		if (rec != 0) {
			AlertToast.showAlert(this, getString(R.string.common_fail));
		}
	}

	/** 清除记录按钮 **/
	public void onClickClean(View v) {
		VibratorUtil.Vibrate(this, 100);
		// Clears the period energy statistics; the new zero readings appear only after a callback
		// triggers getPlugInfor.
		int rec = CLib.ClPlugClearElectricStat(slave_handle);
		if (rec != 0) {
			AlertToast.showAlert(this, getString(R.string.common_fail));
		}
	}

	/** 定时器列表界面 **/
	public void onClickTimer(View v) {
		VibratorUtil.Vibrate(this, 100);
		// The timer list screen receives only the plug handle, under the "handle" key.
		Intent it = new Intent(this, PlugTimerListActivity.class);
		it.putExtra("handle", slave_handle);
		startActivity(it);
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		if (v != null) {
			int resid = v.getId();

			if (resid == R.id.butt_power_on) {
				onClickPlugOn(v);
			} else if (resid == R.id.butt_power_off) {
				onClickPlugOff(v);
			} else if (resid == R.id.button_clearn) {
				onClickClean(v);
			} else if (resid == R.id.button_timer) {
				onClickTimer(v);
			}
		}
	}

	/**
	 * Builds the overflow menu from the state at creation time: only exit when the device is
	 * unknown; about, settings and exit when it is offline; the full menu when the device's first
	 * object is this plug; and only the info entry for any other plug. It is not rebuilt when the
	 * online state changes later.
	 */
	private void initTitle() {
		List<MoreMenuData> data = new ArrayList<MoreMenuData>();
		user = CLib.UserLookup(slave_handle);
		if (device_info == null) {
			MoreMenuData MenuData = new MoreMenuData(R.drawable.set_logout,
					getString(R.string.phone_more_exit));
			data.add(MenuData);
		} else if (!device_info.is_online) {
			MoreMenuData MenuData = new MoreMenuData(R.drawable.sys_us,
					getString(R.string.sys_settings_about));
			data.add(MenuData);
			MoreMenuData MenuData1 = new MoreMenuData(R.drawable.fun_set_color,
					getString(R.string.system_settings));
			data.add(MenuData1);
			MoreMenuData MenuData2 = new MoreMenuData(R.drawable.set_logout,
					getString(R.string.phone_more_exit));
			data.add(MenuData2);

		} else {
			if (device_info.objs != null
					&& device_info.objs[0].handle == slave_handle) {
				MoreMenuData MenuData = new MoreMenuData(
						R.drawable.fun_dev_control_center,
						getString(R.string.tab_intellplug_info));
				data.add(MenuData);
				MoreMenuData MenuData1 = new MoreMenuData(
						R.drawable.fun_set_color,
						getString(R.string.system_settings));
				data.add(MenuData1);
				MoreMenuData MenuData2 = new MoreMenuData(
						R.drawable.fun_dev_color_blue,
						getString(R.string.my_device));
				data.add(MenuData2);
				MoreMenuData MenuData3 = new MoreMenuData(R.drawable.sys_us,
						getString(R.string.sys_settings_about));
				data.add(MenuData3);
				MoreMenuData MenuData4 = new MoreMenuData(R.drawable.sys_reboot,
						getString(R.string.sys_dev_reroot));
				data.add(MenuData4);
				// Phone users get a return-to-main entry that just closes this screen, instead of
				// the exit entry that switches accounts.
				if (user != null && user.is_phone_user) {
					MoreMenuData MenuData5 = new MoreMenuData(
							R.drawable.set_logout,
							getString(R.string.phone_main_title));
					data.add(MenuData5);
				} else {
					MoreMenuData MenuData5 = new MoreMenuData(
							R.drawable.set_logout,
							getString(R.string.phone_more_exit));
					data.add(MenuData5);
				}
			} else {
				MoreMenuData MenuData = new MoreMenuData(
						R.drawable.fun_dev_control_center,
						getString(R.string.tab_intellplug_info));
				data.add(MenuData);
			}
		}
		// The listener matches the tapped item by comparing its text with the same string
		// resources used to build the menu, so captions must stay unique.
		setMoreMenu(true, data, new CustomDialogInterface.OnClickListener() {

			@Override
			public void onClick(CustomDialogInterface dialog, int which,
					CharSequence item) {
				if (item.equals(getString(R.string.tab_intellplug_info))) {
					if (device_info != null) {
						Slave slave_host = null;
						if (device_info.objs != null) {
							// Searches all of the device's objects for the one whose handle
							// matches this plug, then cast it to Slave.
							for (int i = 0; i < device_info.objs.length; i++) {
								if (device_info.objs[i].handle == slave_handle) {
									slave_host = (Slave) device_info.objs[i];
									break;
								}
							}
						}
						// Opens the detail screen only when the plug is bound and online;
						// otherwise it shows the offline toast.
						if (slave_host != null && slave_host.status == Obj.BMS_BIND_ONLINE) {// 在线
							Intent it = new Intent(PlugInforActivity.this,
									DevInfoActivity.class);
							it.putExtra("slave_handle", slave_host.handle);
							it.putExtra("slave_sn", slave_host.sn);
							it.putExtra("slave_name", slave_host.name);
							it.putExtra("slave_type", slave_host.dev_type);
							startActivity(it);

						} else {
							AlertToast.showAlert(PlugInforActivity.this,
									getString(R.string.sys_dev_offline));

						}

					}
				} else if (item.equals(getString(R.string.my_device))) {
					if (device_info != null) {
						// The slave list opens only if the device reports at least one slave and
						// is given the parent device handle.
						if (device_info.num_slave > 0) {
							Intent it = new Intent(PlugInforActivity.this,
									SlaveListActivity.class);
							it.putExtra("handle", dev_handle);
							startActivity(it);
						} else {
							AlertToast.showAlert(PlugInforActivity.this,
									getString(R.string.slave_no_slave));
						}
					}

				}
				else if (item.equals(getString(R.string.more_secrety))) {
					// Reads the login type and routes by it: unbound or normal opens the
					// bind-phone tip screen with the type attached, while bound opens the
					// bind-phone tabs.
					DevInfo dev = CLib.DevLookup(slave_handle);
					int login_type = dev.login_type;
					Log.CLib.i(String.format("登陆类型： login_type=%d", login_type));
					if (login_type == DevInfo.LT_UNBIND
							|| login_type == DevInfo.LT_NORMAL) {
						Intent it = new Intent(PlugInforActivity.this,
								BindPhoneTipActivity.class);
						it.putExtra("handle", slave_handle);
						it.putExtra("login_type", login_type);
						startActivity(it);
					} else if (login_type == DevInfo.LT_BIND) {
						Intent it = new Intent(PlugInforActivity.this,
								BindPhoneTabActivity.class);
						it.putExtra("handle", slave_handle);
						startActivity(it);

					}

				} else if (item.equals(getString(R.string.sys_settings_about))) {
					Intent it = new Intent();
					it.putExtra("handle", slave_handle);
					it.setClass(PlugInforActivity.this, AppAboutActivity.class);
					startActivity(it);
				} else if (item.equals(getString(R.string.system_settings))) {
					Intent it = new Intent(PlugInforActivity.this,
							SystemSettingsActivity.class);
					it.putExtra("handle", dev_handle);
					startActivity(it);
				}

				else if (item.equals(getString(R.string.sys_dev_reroot))) {
					if (device_info != null && device_info.objs != null) {
						// The reboot target is the object at idx_slave. It is rebooted only if its
						// serial equals the device's serial and it is online.
						Slave slave = (Slave) device_info.objs[device_info.idx_slave];
						if (slave != null && slave.sn == device_info.sn) {
							if (slave.status == Obj.BMS_BIND_ONLINE) {/* 在线 */
								showRebootDialog(slave);
							} else {
								AlertToast.showAlert(PlugInforActivity.this,
										getString(R.string.sys_dev_offline));
							}
						}

					}
				} else if (item.equals(getString(R.string.phone_more_exit))) {
					Intent it = new Intent(PlugInforActivity.this,
							SwitchAccountActivity.class);
					// The account switch screen gets the user's handle and name when a user record
					// exists, and otherwise falls back to the device handle and serial. This
					// screen then finishes.
					if (user != null) {
						it.putExtra("handle", slave_handle);
						it.putExtra("username", user.username);
					} else if (device_info != null) {
						it.putExtra("handle", device_info.handle);
						it.putExtra("username", device_info.sn);
					}
					startActivity(it);
					finish();

				} else if (item.equals(getString(R.string.phone_main_title))) {
					finish();
				}

			}
		});
	}

	/* 重启设备弹框 */
	private void showRebootDialog(final Slave slave) {
		// The dialog is given the slave handle and its serial formatted for display.
		CustomSlidDialog.msgDevRebootDialog(PlugInforActivity.this,
				slave.handle, MyUtils.formatSnShow(slave.sn)).show();
	}

	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) {
		Log.CLib.i(String.format(
				"Recv message, event=%d, obj_handle=0x%08x, callback_handle=%d",
				event, obj_handle, err_no));
		// The base class handles the event first; the listed events then cause a full re-read and
		// redraw of the plug info.
		super.CallbackHandler(event, obj_handle, err_no);
		Log.Annotation.e("Recv a mesage, event = " + event);

		switch (event) {
		case 4:
		case 401:
		case 402:
		case 403:
		case 404:
		case 405:
		case 406:
			getPlugInfor();
			break;

		}
	}
}
