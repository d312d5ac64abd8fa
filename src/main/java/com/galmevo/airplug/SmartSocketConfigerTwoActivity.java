/*
 * Runs a Wi-Fi setup screen that sends the phone's current network name and password to a nearby
 * device, first by multicast and, after a timeout, optionally by making the phone a hotspot that
 * the device joins. The configStatus field holds the state machine; the enter*Stat methods change
 * it, while the countdown timer, dialogs and CallbackHandler drive those methods. When a
 * probe-list update shows a new supported device, its serial goes into newDevSn and the device is
 * logged in with DEFAULT_PASSWORD. Later library events then either open the next page or stop
 * with an error. finish() stops configuration and restores Wi-Fi if the hotspot is still on.
 */
package com.galmevo.airplug;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.LanDevInfo;
import com.ixnezo.clib.OperResult;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.Config;
import android.os.CountDownTimer;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.ViewUtils;
import com.ixnezo.utils.WifiConnect;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.DrawRingView;

/**
 * Activity whose single configStatus value decides which buttons, timers and library callbacks
 * have an effect.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB) public class SmartSocketConfigerTwoActivity extends BaseActivity {

	/**
	 * States held in configStatus; only IDLE lets a new multicast or hotspot run begin.
	 */
	private static final int CONFIG_STATUS_IDLE = 0;
	private static final int CONFIG_STATUS_STOP = 1;
	private static final int CONFIG_STATUS_FOUND = 2;
	private static final int CONFIG_STATUS_AP_RESPONSE = 3;
	private static final int CONFIG_STATUS_WORKING_MUT = 4;
	private static final int CONFIG_STATUS_WORKING_AP = 5;
	private static final int CONFIG_STATUS_LOGIN = 6;

	/**
	 * Error codes passed to enterStopStat to pick the failure message.
	 */
	private static final int CONFIG_NO_ERR = 0;
	private static final int CONFIG_ERR_LONGI_FAIL = -1;
	private static final int CONFIG_ERR_NOT_FOUND = -2;
	private static final int CONFIG_ERR_TIME_OVER = -3;

	private static final int[] START_SEND_MULTI = { 0x50, 0x28 };
	private static final int[] STOP_SEND_MULTI = { 0x55, 0x2d };

	private static final String DEFAULT_PHONE_SSID = "phone-discovery";
	private static final String DEFAULT_PHONE_PASSWORD = "smartconfig";
	/**
	 * 0x78 is 120, so COUNT_DOWN is 120000 ms (two minutes) counted in 1000 ms ticks; the same 120
	 * is the multicast time limit and the upper bound on sm_success_time in setLanDev.
	 */
	private static final int MAX_SEARCH_TIMER = 0x78;
	private static final int COUNT_SPACE = 1000;
	private static final int COUNT_DOWN = MAX_SEARCH_TIMER * COUNT_SPACE;

	private int user_handle;
	/**
	 * Password used to add a newly found device and to retry when its login reports a bad
	 * password.
	 */
	public static final String DEFAULT_PASSWORD = "123456";

	private TextView etSsid;
	private EditText etPwd;
	private View rlWaveView, rlConfigFail;
	private TextView tvFailWhy;
	private Button btnBegin;
	private CountDownTimer cDownTimer;
	private DrawRingView drvWave;
	private WifiConnect wifiConnect;

	/**
	 * Auth mode codes from getCurrentWifiAuthType, passed to the hotspot configuration call.
	 */
	private static final int WIFI_AUTH_MODE_NO_PASS = 0;
	private static final int WIFI_AUTH_MODE_WEP = 1;
	private static final int WIFI_AUTH_MODE_WPA = 2;
	private static final int WIFI_AUTH_MODE_WPA2 = 3;

	private int configStatus = CONFIG_STATUS_IDLE;
	/**
	 * Serial reported after a hotspot response; when non-zero, enterLanDevFoundStat accepts only
	 * this serial.
	 */
	private long apDevSn = 0;
	/**
	 * Serial of the device being logged in; zero means none, and the login branches of
	 * CallbackHandler then do nothing.
	 */
	private long newDevSn = 0;

	private OperResult opret;
	/**
	 * lan_dev is the newest probe list; base_dev holds the devices seen before it, so DeviceExist
	 * can tell new devices from known ones.
	 */
	private LanDevInfo lan_dev[];
	private LanDevInfo base_dev[];
	private String ssid;
	private String pwd;
	private int authmode;

	private View viewSpace;

	/**
	 * Refreshes the shown network name when the name field is tapped; a null or "NULL" result
	 * keeps the previous name.
	 */
	public void onClickSSID() {
		if (wifiConnect.checkState() == WifiManager.WIFI_STATE_ENABLED) {
			String newSsid = wifiConnect.getSSID();
			if (null != newSsid && !newSsid.equals("NULL")) {
				ssid = newSsid;
				etSsid.setText(ssid);
			}
		}
	}

	/**
	 * The v argument is not read; the listener is always placed on btnBegin. The checks run in a
	 * set order: preparation, the 5 GHz warning, the empty-password warning, and only then
	 * multicast.
	 */
	public void configOnclick(View v) {
		btnBegin.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				if (prepareConfig()) {
					// prepareConfig has already disabled the inputs, so returning to idle here
					// turns them back on while the warning is shown.
					if (wifiConnect.isIn5GFreq(ssid)) {
						showConfirWifiStatuDialog();// 5G网络发送提示
						enterIdleStat();
						return;
					}
					// An empty password does not start; the dialog's positive button runs
					// preparation again and starts multicast anyway.
					if (pwd == null || pwd.isEmpty()) {
						showNullWifiPwdConfirDialog();// 显示空密码提示
						return;
					}
					enterMultiStat();// 组播
				}
			}
		});
	}

	/**
	 * Returns true only when Wi-Fi is enabled and a network name is known. Only in that case are
	 * the inputs disabled, so every false path leaves the screen usable. It also reads the
	 * password, the auth mode and a probe-list snapshot.
	 */
	private boolean prepareConfig() {
		hideSoftware();
		if (wifiConnect.checkState() != WifiManager.WIFI_STATE_ENABLED) {
			AlertToast.showAlert(this, getString(R.string.check_wifi));
		} else {
			refreshWifiSSID();
			pwd = etPwd.getText().toString();
			// Snapshot of devices already visible before setup, so that setLanDev skips them.
			base_dev = CLib.ClGetProbeList();
			authmode = getCurrentWifiAuthType();
			if (ssid == null || ssid.length() == 0) {
				AlertToast.showAlert(this, getString(R.string.check_wifi));
				return false;
			} else {
				setClickable(false);
				return true;
			}
		}
		return false;
	}

	/**
	 * A tap on the field while idle shows the spacer view above the keyboard; the watcher strips
	 * typed line breaks.
	 */
	private void setEditListener(EditText eText) {
		eText.setOnClickListener(new OnClickListener() {

			@Override public void onClick(View v) {
				if (configStatus == CONFIG_STATUS_IDLE) {
					viewSpace.setVisibility(View.VISIBLE);
				}
			}
		});
		eText.addTextChangedListener(new TextWatcher() {

			@Override public void onTextChanged(CharSequence text, int start,
					int before, int count) {
			}

			@Override public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override public void afterTextChanged(android.text.Editable s) {
				int len = s.length();
				// Walks from the end so that removing a character never shifts an index not yet
				// checked; for "ab\n" (length 3), i=3 removes index 2 and i=2, i=1 find no break.
				for (int i = len; i > 0; i--) {
					if (s.subSequence(i - 1, i).toString().equals("\n")) {
						s.replace(i - 1, i, "");
						hideSoftware();
					}
				}
			}
		});
	}

	@Override protected void onStart() {
		super.onStart();
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_socket_configer_two);
		AppStyleManager.setEditTextStyle(this, etPwd);
		drvWave.setRingColor(AppStyleManager.getStyleRGBColor(this));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			drvWave.setLayerType(View.LAYER_TYPE_NONE, null);
		}
		wifiConnect = new WifiConnect(getApplicationContext());// 创建wifi通信
		// Finishing here runs the overridden finish() while cDownTimer is still null, which is why
		// finish() checks it for null.
		if (wifiConnect.checkState() != WifiManager.WIFI_STATE_ENABLED) {
			AlertToast.showAlert(this, getString(R.string.check_wifi));
			finish();
		} else {
			initDataAndView();
			setCancelSoftwareListener();
		}
	}

	/**
	 * Looks up the views; the network name view is registered with the base click dispatch, which
	 * baseViewOnClickListerCallBack routes to onClickSSID.
	 */
	@Override protected void initSubView() {
		super.initSubView();
		etSsid = (TextView) findViewById(R.id.smart_socket_configer_wifiname);
		etPwd = (EditText) findViewById(R.id.smart_socket_configer_wifipwd);
		rlWaveView = findViewById(R.id.smart_socket_configer_wave);
		rlConfigFail = findViewById(R.id.smart_socket_configer_fail);
		tvFailWhy = (TextView) findViewById(R.id.configer_fail_why);
		btnBegin = (Button) findViewById(R.id.smart_socket_configer_begin);
		drvWave = (DrawRingView) findViewById(R.id.smart_socket_configer_ring_img);
		viewSpace = findViewById(R.id.rl_space_);
		ImageView img_config_start = (ImageView) findViewById(R.id.img_config_start);
		img_config_start.setColorFilter(main_color);

		setSubViewOnClickListener(etSsid);
	}

	@Override protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		int rs_id = v.getId();
		if (rs_id == R.id.smart_socket_configer_wifiname) {
			onClickSSID();
		}
	}

	/**
	 * Keeps the screen on for the whole setup and reads the handle passed in the intent,
	 * defaulting to 0. Leaves the page if no network name is available.
	 */
	private void initDataAndView() {
		setTitle(getString(R.string.connect_socket));
		setNetworkEffect(false);
		setTitleVisibility(true);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		user_handle = this.getIntent().getIntExtra("user_handle", 0);
		configOnclick(btnBegin);
		ssid = wifiConnect.getSSID();
		if (ssid == null || ssid.equals("NULL")) {
			AlertToast.showAlert(this, getString(R.string.check_wifi));
			finishPage();
		} else {
			etSsid.setText(ssid);
			// The timer must exist before enterIdleStat, which cancels it.
			initTimer();
			initFailConfigPrompt();
			setEditListener(etPwd);
			initEditInputType(etPwd);

			ViewUtils.tryShowSoftInput(etPwd, 500);// 弹出键盘
			enterIdleStat();
		}
	}

	/**
	 * A two-minute timer that shows the remaining whole seconds on the button, for example 119500
	 * ms / 1000 = 119. On expiry during multicast it stops and offers hotspot mode; in any other
	 * state it stops with CONFIG_ERR_TIME_OVER.
	 */
	private void initTimer() {
		cDownTimer = new CountDownTimer(COUNT_DOWN, COUNT_SPACE) {

			@Override public void onTick(long millisUntilFinished) {
				int t = (int) (millisUntilFinished / COUNT_SPACE);
				btnBegin.setText(String.valueOf(t));
			}

			@Override public void onFinish() {
				btnBegin.setText(getString(R.string.config_begin));
				if (configStatus == CONFIG_STATUS_WORKING_MUT) {// 超時，尝试手机最简配网
					stopConfig(configStatus);
					enterIdleStat();
					showModeChangeDialog();// 切换手机配网Dialog
				} else {
					enterStopStat(CONFIG_ERR_TIME_OVER);
				}
			}

		};

	}

	/**
	 * Replaces cDownTimer with a new timer that behaves like the one from initTimer.
	 */
	private void startApTimer() {
		cDownTimer = new CountDownTimer(COUNT_DOWN, COUNT_SPACE) {

			@Override public void onTick(long millisUntilFinished) {
				int t = (int) (millisUntilFinished / COUNT_SPACE);
				btnBegin.setText(String.valueOf(t));
			}

			@Override public void onFinish() {
				btnBegin.setText(getString(R.string.config_begin));
				if (configStatus == CONFIG_STATUS_WORKING_MUT) {// 超時，尝试手机最简配网
					stopConfig(configStatus);
					enterIdleStat();
					showModeChangeDialog();
				} else {
					enterStopStat(CONFIG_ERR_TIME_OVER);
				}
			}

		};

	}

	/**
	 * A tap on the failure reason opens a tips dialog. Its OK button reloads the network name and
	 * returns to idle, which hides the failure panel again.
	 */
	private void initFailConfigPrompt() {

		tvFailWhy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final View view = getLayout(R.layout.pop_tips);
				final CustomSlidDialog cDialog = CustomSlidDialog
						.msgDefualtDialog(SmartSocketConfigerTwoActivity.this);
				cDialog.setDialogRealHeight(
						ScreenUtil.dp2px(SmartSocketConfigerTwoActivity.this, 56) * 4);
				cDialog.setTitle(getString(R.string.configer_fail_why));
				cDialog.setContentView(view);
				cDialog.setCanceledOnTouchOutside(true);

				cDialog.setPositiveButton(getString(R.string.positive_ok), new OnClickListener() {

					@Override
					public void onClick(View v) {
						cDialog.dismiss();
						refreshWifiSSID();
						enterIdleStat();
					}
				});
				cDialog.show();
			}
		});
	}

	/**
	 * Shows the network name with a warning that it has no password. The positive button starts
	 * multicast if preparation succeeds; the negative button returns to idle.
	 */
	private void showNullWifiPwdConfirDialog() {
		final View view = getLayout(R.layout.pop_tips_nopwd);
		TextView txt_ssid = (TextView) view.findViewById(R.id.txt_nopwd_tip1);
		txt_ssid.setText(ssid);

		final CustomSlidDialog cDialog = CustomSlidDialog
				.msgDefualtDialog(this);
		cDialog.setDialogRealHeight(
				ScreenUtil.dp2px(this, 56) * 4);
		cDialog.setCancelable(true);
		cDialog.setTitle(getString(R.string.smart_config_mode_change));
		cDialog.setCanceledOnTouchOutside(true);
		cDialog.setContentView(view);
		cDialog.setPositiveButton(getString(R.string.smart_config_null_pwd_positive), new OnClickListener() {
			@Override public void onClick(View v) {
				if (prepareConfig()) {
					enterMultiStat();// 组播
				}
				cDialog.dismiss();
			}
		});
		cDialog.setNegativeButton(getString(R.string.smart_config_null_pwd_negtivie), new OnClickListener() {
			@Override public void onClick(View v) {
				enterIdleStat();
				cDialog.dismiss();
			}
		});
		cDialog.show();
		// Returns to idle while the dialog is open, re-enabling the inputs disabled by
		// prepareConfig and giving enterMultiStat the IDLE state it needs to start the timer.
		enterIdleStat();
	}

	/**
	 * Warning shown for 5 GHz networks; both the dialog and its button leave the screen idle.
	 */
	private void showConfirWifiStatuDialog() {
		final CustomSlidDialog cDialog = CustomSlidDialog.msgDefualtDialog(SmartSocketConfigerTwoActivity.this);
		cDialog.setCancelable(true);
		cDialog.setMsgHeight();
		cDialog.setTitle(getString(R.string.smart_config_mode_change));
		cDialog.setMsg(getString(R.string.smart_config_mode_remind));
		cDialog.setCanceledOnTouchOutside(true);
		cDialog.setPositiveButton(getString(R.string.positive_ok), new OnClickListener() {
			@Override public void onClick(View v) {
				cDialog.dismiss();
				enterIdleStat();
			}
		});
		cDialog.show();
		enterIdleStat();
	}

	/**
	 * Asks to confirm hotspot mode. The dialog stays open if preparation fails; otherwise it
	 * closes and enterPhoneAPModeStat starts from the IDLE state set below.
	 */
	private void showApConfigDialog() {
		final CustomSlidDialog cDialog = CustomSlidDialog.msgDefualtDialog(this);
		cDialog.setDialogRealHeight(ScreenUtil.dp2px(this, 56) * 4);
		cDialog.setMsgHeight();
		cDialog.setCancelable(true);
		cDialog.setTitle(getString(R.string.smart_config_mode_ap_title));
		cDialog.setMsg(getString(R.string.smart_config_mode_ap_msg));
		cDialog.setCanceledOnTouchOutside(true);
		cDialog.setPositiveButton(getString(R.string.smart_config_null_pwd_positive), new OnClickListener() {
			@Override public void onClick(View v) {
				if (prepareConfig()) {
					cDialog.dismiss();
					enterPhoneAPModeStat();// 手机AP配网
				}
			}
		});
		cDialog.setNegativeButton(getString(R.string.smart_config_mode_change_negtivie), new OnClickListener() {
			@Override public void onClick(View v) {
				cDialog.dismiss();
				enterIdleStat();
			}
		});
		cDialog.show();
		enterIdleStat();
	}

	/** 配网异常进入手机最简配网的Dialog */
	private void showModeChangeDialog() {
		// Offered when multicast times out. It reuses the pop_tips layout with the third tip row
		// hidden, and its positive button opens showApConfigDialog, so hotspot mode needs two
		// confirmations.
		final View view = getLayout(R.layout.pop_tips);
		View view_lin_tips_3 = view.findViewById(R.id.lin_tips_3);
		TextView txt_tips_title = (TextView) view.findViewById(R.id.txt_tip_title);
		TextView txt_tips1 = (TextView) view.findViewById(R.id.txt_tip1);
		TextView txt_tips2 = (TextView) view.findViewById(R.id.txt_tip2);
		txt_tips_title.setText(getString(R.string.smart_config_mode_change_msg_title));
		txt_tips1.setText(getString(R.string.smart_config_mode_change_msg1));
		txt_tips2.setText(getString(R.string.smart_config_mode_change_msg2));
		view_lin_tips_3.setVisibility(View.GONE);
		final CustomSlidDialog cDialog = CustomSlidDialog.msgDefualtDialog(this);
		cDialog.setDialogRealHeight(ScreenUtil.dp2px(this, 56) * 4);
		cDialog.setCancelable(true);
		cDialog.setTitle(getString(R.string.smart_config_mode_change_msg_title));
		cDialog.setCanceledOnTouchOutside(true);
		cDialog.setContentView(view);
		cDialog.setPositiveButton(getString(R.string.smart_config_mode_change_positive), new OnClickListener() {
			@Override public void onClick(View v) {
				if (prepareConfig()) {
					cDialog.dismiss();
					showApConfigDialog(); // 显示手机最简配网Dialog提示
				}
			}
		});
		cDialog.setNegativeButton(getString(R.string.smart_config_mode_change_negtivie), new OnClickListener() {
			@Override public void onClick(View v) {
				cDialog.dismiss();
				enterIdleStat();
			}
		});
		cDialog.show();
		enterIdleStat();
	}

	/**
	 * Updates ssid only when Wi-Fi is enabled and a real name is returned; otherwise the old value
	 * stays.
	 */
	private void refreshWifiSSID() {

		if (wifiConnect.checkState() == WifiManager.WIFI_STATE_ENABLED) {
			String newSsid = wifiConnect.getSSID();
			if (null != newSsid && !newSsid.equals("NULL")) {
				ssid = newSsid;
				etSsid.setText(ssid);
			}
		}

	}

	/** 去掉输入中的换行并隐藏软键盘 */
	private void initEditInputType(EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {

			@Override public void onTextChanged(CharSequence text, int start,
					int before, int count) {

			}

			@Override public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override public void afterTextChanged(android.text.Editable s) {
				int len = s.length();
				for (int i = len; i > 0; i--) {
					if (s.subSequence(i - 1, i).toString().equals("\n")) {
						s.replace(i - 1, i, "");
						hideSoftware();
					}
				}

			}
		});

	}

	/**
	 * Saves the current Wi-Fi configuration when Wi-Fi is on, then starts the phone hotspot with
	 * the fixed name and password that the device joins.
	 */
	private void startAp() {
		if (wifiConnect.isWifiEnabled()) {
			wifiConnect.saveCurwificonfig();
		}
		wifiConnect.stratWifiAp(DEFAULT_PHONE_SSID, DEFAULT_PHONE_PASSWORD);
	}

	/**
	 * Leaves hotspot mode: turns the hotspot off and turns Wi-Fi on again if it is off.
	 */
	private void startWifi() {
		wifiConnect.closeWifiAp();
		if (!wifiConnect.isWifiEnabled())
			wifiConnect.openWifi();
	}

	/**
	 * "WPA2" is tested before "WPA" because any string containing "WPA2" also contains "WPA"; for
	 * example "WPA2-PSK" gives 3, not 2. A null or unmatched string gives 0.
	 */
	private int getCurrentWifiAuthType() {
		String wifiConfigString = wifiConnect.getCurwifiConfigInfo(ssid);
		if (wifiConfigString != null) {
			if (wifiConfigString.contains("WPA2")) {
				return WIFI_AUTH_MODE_WPA2;
			} else if (wifiConfigString.contains("WPA")) {
				return WIFI_AUTH_MODE_WPA;
			} else if (wifiConfigString.contains("WEP")) {
				return WIFI_AUTH_MODE_WEP;
			} else {
				return WIFI_AUTH_MODE_NO_PASS;
			}
		}
		return WIFI_AUTH_MODE_NO_PASS;
	}

	/**
	 * Resets the screen to its starting state and can be called repeatedly. It needs cDownTimer to
	 * be non-null.
	 */
	private void enterIdleStat() {
		rlWaveView.setVisibility(View.VISIBLE);
		rlConfigFail.setVisibility(View.GONE);
		btnBegin.setText(getString(R.string.config_begin));
		cancalWaveAnimation();
		cDownTimer.cancel();
		setClickable(true);
		etPwd.setFocusableInTouchMode(true);// 非focus导致的键盘不能弹出
		etPwd.requestFocus();
		configStatus = CONFIG_STATUS_IDLE;
	}

	/** wifi配置手机作为AP暴露--->等待设备模块加入的响应状态 */
	private void enterPhoneAPModeStat() {
		// Runs only from IDLE. The hotspot starts before the library is told to configure, and the
		// countdown restarts for this phase.
		if (configStatus == CONFIG_STATUS_IDLE) {// 初始状态发送ap配置信息
			authmode = getCurrentWifiAuthType();
			startAp();
			startConfig(CONFIG_STATUS_WORKING_AP);
			showWaveAnimation();
			cDownTimer.start();
		} else {
			Log.CLib.e("一键配置状态错误 " + configStatus);
		}
	}

	/** 组播配置模式 */
	private void enterMultiStat() {
		// From hotspot mode it switches back to Wi-Fi and keeps the running timer. A second call
		// while multicasting does nothing. From IDLE it starts the timer and animation. Any other
		// state only logs.
		if (configStatus == CONFIG_STATUS_WORKING_AP) {// ap配置模式 关闭ap模式，加入原网络
			stopConfig(configStatus);
			startWifi();
		} else if (configStatus == CONFIG_STATUS_WORKING_MUT) {
			return;
		} else if (configStatus != CONFIG_STATUS_IDLE) {
			Log.CLib.e("一键配置状态错误 " + configStatus);
			return;
		} else {
			cDownTimer.start();
			showWaveAnimation();
		}
		// 模块配置，通知模块连接网络
		startConfig(CONFIG_STATUS_WORKING_MUT);
	}

	/**
	 * Handles the hotspot response: it records the device's target serial, stops the library,
	 * returns to Wi-Fi and moves to AP_RESPONSE, where probe updates are examined.
	 */
	private void enterLanDeviceProbeStat() {
		if (configStatus == CONFIG_STATUS_WORKING_AP) {
			apDevSn = CLib.ClGetApSmartConfigDestSn();
			stopConfig(configStatus);
			startWifi();
			configStatus = CONFIG_STATUS_AP_RESPONSE;
		} else {
			Log.CLib.e("一键配置状态错误 " + configStatus);
			return;
		}
	}

	/**
	 * Accepts a serial only while multicasting or after a hotspot response. Zero is rejected, and
	 * when apDevSn is set any other serial is rejected; for example apDevSn=5 and sn=7 gives
	 * false, so setLanDev moves on to the next entry. On acceptance the state ends as LOGIN.
	 */
	private boolean enterLanDevFoundStat(long sn) {
		if (configStatus == CONFIG_STATUS_AP_RESPONSE || configStatus == CONFIG_STATUS_WORKING_MUT) {// 已经完成Ap配置或者组播配置
			if (sn == 0) {
				return false;
			} else if (apDevSn != 0 && apDevSn != sn) {
				return false;
			}

			newDevSn = sn;
			configStatus = CONFIG_STATUS_FOUND;// 发现
			enterLoginModeStat();
			return true;
		} else {
			Log.CLib.e("一键配置状态错误 " + configStatus);
		}
		return false;
	}

	/**
	 * Starts the login, then marks LOGIN; its outcome arrives later through CallbackHandler.
	 */
	private void enterLoginModeStat() {
		if (configStatus == CONFIG_STATUS_FOUND || configStatus == CONFIG_STATUS_AP_RESPONSE) {
			loginDevice(newDevSn);
			configStatus = CONFIG_STATUS_LOGIN;
		} else {
			Log.CLib.e("一键配置状态错误 " + configStatus);
		}

	}

	/**
	 * A time-over error shows a toast only after the device has responded (AP_RESPONSE or LOGIN).
	 * Clearing newDevSn makes later login callbacks ignore the abandoned device.
	 */
	private void enterStopStat(int error) {
		if (error != CONFIG_NO_ERR) {
			if (error == CONFIG_ERR_NOT_FOUND) {// 配置失败
				AlertToast.showAlertCenter(this, getString(R.string.config_fail));
			} else if (error == CONFIG_ERR_LONGI_FAIL) {// 找到回应但是设备长时间登录不上
				AlertToast.showAlertCenter(this, getString(R.string.smart_config_found_dev));
			} else {
				if (configStatus == CONFIG_STATUS_AP_RESPONSE
						|| configStatus == CONFIG_STATUS_LOGIN) {
					AlertToast.showAlertCenter(this, getString(R.string.smart_config_found_dev));
				}
			}
		}
		stopConfig(configStatus);
		cDownTimer.cancel();
		newDevSn = 0;
		cancalWaveAnimation();
		rlWaveView.setVisibility(View.GONE);
		rlConfigFail.setVisibility(View.VISIBLE);
		// Tested before configStatus is overwritten, so the hotspot is closed only if it was still
		// running.
		if (configStatus == CONFIG_STATUS_WORKING_AP) {
			startWifi();
		}
		configStatus = CONFIG_STATUS_STOP;
	}

	/**
	 * ret starts at -1, so an unknown state or an empty raw network name counts as failure and
	 * stops with CONFIG_ERR_NOT_FOUND. configStatus changes only on a 0 result.
	 */
	private void startConfig(int stat) {
		int ret = -1;
		if (stat == CONFIG_STATUS_WORKING_AP) {
			ret = LanDevInfo.startPhoneWlanconfig(ssid, pwd, authmode);
		} else if (stat == CONFIG_STATUS_WORKING_MUT) {
			byte[] rawssid = wifiConnect.getOctetSSid();
			if (rawssid != null && rawssid.length > 0) {
				ret = LanDevInfo.startAirKissConfigRawV2(rawssid, pwd, MAX_SEARCH_TIMER);
			}
		}
		if (ret != 0) {
			enterStopStat(CONFIG_ERR_NOT_FOUND);
		} else {
			configStatus = stat;
		}
	}

	/**
	 * Calls the library stop on a new thread, so it returns before stopping has finished.
	 */
	private void stopConfig(int stat) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				CLib.ClStopSmartConfig();
			}
		}).start();
	}

	/** 去登录设备 */
	private void loginDevice(long dev_sn) {
		Log.Activity.d("scan dev sn = " + dev_sn);
		DevInfo dev = getDevInfo(dev_sn);// 数据中查找设备信息
		if (isDevExistAndPageChanged(dev, true))// 设备已经存在并且界面已经跳转
			return;

		String password = DEFAULT_PASSWORD;
		if (isPhoneUser) {
			opret = CLib.ClUserAddDev(user_handle, String.valueOf(dev_sn), password);
			if (opret == null)
				Log.Activity.e("Phone add config device error!");
		} else {
			UserManager.sharedUserManager().addUser(dev_sn + "", password);
		}
	}

	// 设备已经存在并且界面已经跳转
	private boolean isDevExistAndPageChanged(DevInfo dev, boolean needReLogin) {
		boolean isToList = false;
		if (dev == null) {
			isToList = false;
		} else if (dev.is_online) {
			if (!Config.getInstance(SmartSocketConfigerTwoActivity.this).isAppSupportDevice(dev.sub_type, dev.ext_type)) {
				isToList = true;
			} else {
				AlertToast.showAlertCenter(this, getString(R.string.finish_config));
				gotoNextPage(dev);
				finishPage();
				return true;
			}
		} else if (dev.last_err == CLib.ULGE_BAD_PASSWORD && needReLogin) {
			if (isPhoneUser) {
				CLib.ClUserModifyLogin(dev.handle, DEFAULT_PASSWORD, 1);
			} else {
				CLib.ClUserRelogin(dev.handle);
			}
		}
		if (isToList) {
			AlertToast.showAlertCenter(this, getString(R.string.finish_config));
			finishPage();
		}
		return isToList;
	}

	/** 数据中查找设备信息 */
	private DevInfo getDevInfo(long sn) {
		DevInfo dev = null;
		if (isPhoneUser) {
			dev = CLib.DevLookup(sn);
		} else {
			UserInfo user = UserManager.sharedUserManager().findUserBySn(sn);
			if (user != null) {
				dev = user.getMasterDeviceInfo();
			}
		}
		return dev;
	}

	/** 触屏隐藏软键盘 */
	private void setCancelSoftwareListener() {
		rlWaveView.setOnTouchListener(new View.OnTouchListener() {

			@Override public boolean onTouch(View v, MotionEvent event) {
				boolean ret = false;
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& getCurrentFocus() != null && getCurrentFocus()
								.getWindowToken() != null) {
					InputMethodManager immManager = (InputMethodManager) SmartSocketConfigerTwoActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					immManager.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					viewSpace.setVisibility(View.GONE);
					ret = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.performClick();
				}
				return ret;
			}
		});
	}

	private void showWaveAnimation() {
		drvWave.startAnim();
	}

	private void cancalWaveAnimation() {
		drvWave.stopAnim();
	}

	/**
	 * Enables or disables the start button and both inputs together while a run is active.
	 */
	private void setClickable(boolean canClick) {
		btnBegin.setClickable(canClick);
		etSsid.setEnabled(canClick);
		etPwd.setEnabled(canClick);
		etPwd.setFocusable(canClick);
	}

	/**
	 * Clears the login state before finishing so that late callbacks find no device to act on.
	 */
	private void finishPage() {
		opret = null;
		newDevSn = 0;
		finish();
	}

	/**
	 * Picks the first probe entry whose success time is within 0..120, that was not seen before,
	 * that the app supports, and that enterLanDevFoundStat accepts; later entries are ignored.
	 */
	private void setLanDev() {
		if (lan_dev == null || lan_dev.length <= 0)
			return;
		for (int i = 0; i < lan_dev.length; i++) {
			if (lan_dev[i].sm_success_time <= MAX_SEARCH_TIMER && lan_dev[i].sm_success_time >= 0 && !DeviceExist(lan_dev[i].dev_sn)
					&& Config.getInstance(SmartSocketConfigerTwoActivity.this)
							.isAppSupportDevice(lan_dev[i].dev_type, lan_dev[i].ext_type)
					&& enterLanDevFoundStat(lan_dev[i].dev_sn)) {
				break;
			}
		}
	}

	/**
	 * Linear search of the previous probe list; a null list means no device counts as known.
	 */
	private boolean DeviceExist(long t_devsn) {
		if (base_dev == null) {
			return false;
		}
		for (int i = 0; i < base_dev.length; i++) {
			if (t_devsn == base_dev[i].dev_sn) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs on every exit, including the early finish in onCreate. It restores Wi-Fi if the hotspot
	 * is on, stops the library, and drops the timer.
	 */
	@Override public void finish() {
		super.finish();
		if (configStatus == CONFIG_STATUS_WORKING_AP) {
			startWifi();
		}
		stopConfig(configStatus);
		if (cDownTimer != null) {
			cDownTimer.cancel();
			cDownTimer = null;
		}
		cancalWaveAnimation();
	}

	/**
	 * Shows the finished toast, opens the edit screen for the given handle and serial, and leaves
	 * this page.
	 */
	private void gotoEditInfo(int dev_handle, long dev_sn) {
		AlertToast.showAlertCenter(this, getString(R.string.finish_config));
		Intent intentToEditInfo = new Intent(this,
				SmartSocketEditInfoActivity.class);
		intentToEditInfo.putExtra("dev_handle", dev_handle);
		intentToEditInfo.putExtra("dev_sn", dev_sn);
		intentToEditInfo.putExtra("is_new_config_dev", true);
		startActivity(intentToEditInfo);
		finishPage();
	}

	/**
	 * Back hides the spacer view before the default handling.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			viewSpace.setVisibility(View.GONE);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Passes the device handle under two keys with newDevSn, so it must run before finishPage
	 * clears newDevSn. The next screen is chosen by device type.
	 */
	private void gotoNextPage(DevInfo dev) {
		Bundle b = new Bundle();
		b.putInt("dev_handle", dev.handle);
		b.putLong("dev_sn", newDevSn);
		b.putBoolean("is_new_config_dev", true);
		b.putInt("handle", dev.handle);
		ShareData.getDevTypeCallback().gotoSmartconfigNextPage(dev.sub_type, dev.ext_type, this, b);
	}

	/**
	 * For a non-phone user, opens the next page once the user's master device is present and
	 * supported, then saves all users.
	 */
	private void devInfoReady(int obj_handle) {
		UserInfo user = UserManager.sharedUserManager().findUserByHandle(obj_handle);
		if (user != null) {
			DevInfo dev = user.getMasterDeviceInfo();
			if (dev != null && Config.getInstance(this).isAppSupportDevice(dev.sub_type, dev.ext_type)) {
				AlertToast.showAlertCenter(this, getString(R.string.finish_config));
				gotoNextPage(dev);
				finishPage();
				UserManager.sharedUserManager().saveAllUserInfo(SmartSocketConfigerTwoActivity.this);
				newDevSn = 0;
			}
		}
	}

	/** 隐藏编辑那空白区域，和软键盘 */
	private void hideSoftware() {
		viewSpace.setVisibility(View.GONE);
		ViewUtils.tryHideSoftInput(this, etPwd);
	}

	/**
	 * Events 3, 4 and 26 check whether the device being logged in has reached a final state,
	 * without relogin, so no retry loop starts. Event 11 reacts to the device's last error. Event
	 * 901 processes a new probe list. Event 907 handles the hotspot response.
	 */
	@Override public void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		switch (event) {
		case 3:
		case 4:
		case 26:
			if (newDevSn != 0) {
				DevInfo udev = getDevInfo(newDevSn);
				// Phone users match any handle for the serial; other users need the event's handle
				// to match the device's handle.
				if (udev != null && (isPhoneUser || udev.handle == obj_handle)
						&& isDevExistAndPageChanged(udev, false)) {
					if (!isPhoneUser) {
						UserManager.sharedUserManager().saveAllUserInfo(getBaseContext());
					}
				}
			}
			break;
		case 11:
			if (newDevSn != 0) {
				if (isPhoneUser) {
					DevInfo devInfo = CLib.DevLookup(newDevSn);
					if (devInfo != null && devInfo.handle == obj_handle) {
						// A bad password is retried with DEFAULT_PASSWORD and an offline device is
						// waited for. Any other error removes the device, stops the run and shows
						// the error.
						if (devInfo.last_err == CLib.ULGE_BAD_PASSWORD) {
							CLib.ClUserModifyLogin(devInfo.handle, DEFAULT_PASSWORD, 1);
						} else if (devInfo.last_err != CLib.ULGE_DEV_OFFLINE) {
							CLib.ClUserDelDev(devInfo.handle);
							enterStopStat(CONFIG_ERR_LONGI_FAIL);
							CLib.showLastError(getBaseContext(), devInfo.last_err);
						}
					}
				} else {
					UserInfo userInfo = UserManager.sharedUserManager().findUserBySn(newDevSn);
					if (userInfo != null && userInfo.UserHandle == obj_handle) {
						if (userInfo.last_err == CLib.ULGE_BAD_PASSWORD) {
							UserManager.sharedUserManager().addUser(userInfo.username, DEFAULT_PASSWORD);
						} else if (userInfo.last_err != CLib.ULGE_DEV_OFFLINE) {
							CLib.showLastError(getBaseContext(), userInfo.last_err);
							UserManager.sharedUserManager().deleteUserByHandle(obj_handle);
							enterStopStat(CONFIG_ERR_LONGI_FAIL);
						}
					}
				}
			}
			break;
		case 901:
			lan_dev = CLib.ClGetProbeList();
			// Only multicast and post-hotspot states look for new devices. base_dev is then
			// replaced, so each update is compared with the previous one.
			if (configStatus == CONFIG_STATUS_WORKING_MUT || configStatus == CONFIG_STATUS_AP_RESPONSE) {
				setLanDev();
			}
			base_dev = lan_dev;
			break;
		case 907:
			enterLanDeviceProbeStat();
			break;
		default:
			break;
		}
	}

}
