/*
 * Runs the remote-control panel for a screenless plug device, chosen by the handle passed in the
 * intent extras. refreshData fills dev, airplug and elecObj from the library, and refreshControler
 * colors and enables the panel's buttons from each key's learned state. Each button's tag holds a
 * key id that clicks and touches use to find the matching key in airplug.keys; a click either
 * sends that key's code or opens the learning page. Library callbacks reload the data and redraw
 * the panel. A timer runs from onResume until onPause or onDestroy and polls power readings while
 * the device is online.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.AirPlugNoScreenKeyInfo;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.typeapis.ElecApi;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.dialog.CustomProgressBarDialog;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <dt><b>说明:</b></dt>
 * <dd>插座无屏遥控界面</dd>
 */
public class AirPlugPanelActivity extends BaseActivity {

	/**
	 * KEYUP shifts to 2, the same value as REFRESH, and setBindViewFilterColor only tests for
	 * KEYDOWN, so release and refresh color a key the same way.
	 */
	private static final int VIEW_COLOR_SET_ACTION_REFRESH = 2;
	private static final int VIEW_COLOR_SET_ACTION_KEYDOWN = 1;
	private static final int VIEW_COLOR_SET_ACTION_KEYUP = 1 << 1;

	private DevInfo dev;
	private AirPlug airplug;
	/**
	 * Comes from the "handle" extra and is 0 when the extra is absent; every library lookup and
	 * request on this page uses it.
	 */
	private int handle;

	private ImageView[] imageViews;

	private SoundUtls soundUtls;

	private Button btnLearningMode;
	private LinearLayout llDisplayBoard;
	private TextView txtvCurPower;
	private TextView txtvCurOnOff;
	private TextView txtvCurTemp;
	private TextView txtvTempUnit;
	private ImageView imgTempAdd;
	private ImageView imgTempCut;
	private ImageView imgWindAdd;
	private ImageView imgWindCut;
	private ImageView imgPower;
	private ImageView imgModeCold;
	private ImageView imgModeHot;
	private ImageView imgModeSave;
	private ImageView imgModeSweep;
	private ImageView imgTempThermometer;
	private ImageView imgFanIcon;

	private View tempAdd;
	private View tempCut;
	private View windAdd;
	private View windCut;

	private Timer elecTimer;
	
	private CustomProgressBarDialog cpbDialog;

	/**
	 * 无屏遥控器能量显示的刷新时间间隔
	 */
	private static final int POWER_REFRESH_SPACE = 5000;

	/**
	 * Set on ACTION_DOWN and reused on ACTION_UP so the release recolors the key that was pressed;
	 * it is looked up again only when still null.
	 */
	private AirPlugNoScreenKeyInfo lastPressDownKeyInfo;

	/**
	 * Opaque ARGB color, which initThemeRes also copies into colorLearned.
	 */
	private int colorNormalbg = 0xFF59B7DE;
	private int colorLearned;
	private int colorFbd;
	private int colorPressed;
	private int colorLearning;
	/**
	 * Starts from the "isNewDev" extra and is flipped by the learning-mode button; it decides
	 * whether a click sends a code or opens the learning page.
	 */
	private boolean isLearningMode = false;

	private ElecApi elecObj;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			handle = bundle.getInt("handle", 0);
			isLearningMode = bundle.getBoolean("isNewDev", false);
		}

		// Must run before refreshControler and setCurPower, which read airplug and elecObj.
		refreshData();
		soundUtls = new SoundUtls();
		soundUtls.initAirPlugSoundPool(getBaseContext());
		soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(),
				ConfigUtils.getViabrateEnable());

		this.setContentView(R.layout.air_plug_page_control_board_new);
		this.setTitleVisibility(false);
		setStatusErrFullScreenEnabled(true);

		// Colors must be loaded before refreshControler paints the buttons with them.
		initThemeRes();
		refreshControler();
		setLearningModeViewText();
		setCurPower();
	}

	@Override protected void initSubView() {
		super.initSubView();

		btnLearningMode = (Button) findViewById(R.id.btn_learning_mode);
		llDisplayBoard = (LinearLayout) findViewById(R.id.rl_control_container1);
		txtvCurPower = (TextView) findViewById(R.id.txt_cur_power);
		txtvCurOnOff = (TextView) findViewById(R.id.txt_cur_onoff);
		txtvCurTemp = (TextView) findViewById(R.id.tv_disply_temp_num);
		txtvTempUnit = (TextView) findViewById(R.id.tv_disply_temp_sign);

		imgTempAdd = (ImageView) findViewById(R.id.ib_temp_add);
		imgTempCut = (ImageView) findViewById(R.id.ib_temp_cut);
		imgWindAdd = (ImageView) findViewById(R.id.ib_fan_add);
		imgWindCut = (ImageView) findViewById(R.id.ib_fan_cut);
		imgTempThermometer = (ImageView) findViewById(R.id.iv_temp_thermometer);
		imgFanIcon = (ImageView) findViewById(R.id.iv_fan_thermometer);
		tempAdd = findViewById(R.id.ib_temp_add_);
		tempCut = findViewById(R.id.ib_temp_cut_);
		windAdd = findViewById(R.id.ib_fan_add_);
		windCut = findViewById(R.id.ib_fan_cut_);
		imgPower = (ImageView) findViewById(R.id.ib_air_plug_switch);
		imgModeCold = (ImageView) findViewById(R.id.img_mode_set_cold);
		imgModeHot = (ImageView) findViewById(R.id.img_mode_set_hot);
		imgModeSweep = (ImageView) findViewById(R.id.img_mode_set_sweep);
		imgModeSave = (ImageView) findViewById(R.id.img_mode_save);

		// Tags must be set before any click or touch handler casts them back to a byte key id.
		bindKeyId();

		this.setOnClickListner(tempAdd, tempCut, windAdd, windCut, imgPower,
				imgModeCold, imgModeHot, imgModeSave, imgModeSweep,
				btnLearningMode);

		// The learning button gets a click listener but no touch listener, so it is never
		// recolored on press.
		setViewsTouchListenner(tempAdd, tempCut, windAdd, windCut, imgPower,
				imgModeCold, imgModeHot, imgModeSave, imgModeSweep);
		// Only the icons go into imageViews; the four hit-area views are recolored through
		// filterSwap instead.
		addAllImageViews2Array(imgTempAdd, imgTempCut, imgWindAdd, imgWindCut,
				imgPower, imgModeCold, imgModeHot, imgModeSave, imgModeSweep);
		// 初始化背景色
		imgTempThermometer.setColorFilter(colorNormalbg);
		imgFanIcon.setColorFilter(colorNormalbg);

		this.setErrStausClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				finish();
			}
		});
	}

	private void addAllImageViews2Array(ImageView... imgs) {
		imageViews = imgs;
	}

	private void setViewsTouchListenner(View... views) {
		for (View v : views) {
			this.setSubViewOnTouchListener(v);
		}
	}

	/***
	 * @description 设置页面中所有按键是否可用
	 */
	private void setAllViewEnable(boolean enable) {
		btnLearningMode.setEnabled(enable);
		tempAdd.setEnabled(enable);
		tempCut.setEnabled(enable);
		windAdd.setEnabled(enable);
		windCut.setEnabled(enable);
		imgModeCold.setEnabled(enable);
		imgModeHot.setEnabled(enable);
		imgModeSave.setEnabled(enable);
		imgModeSweep.setEnabled(enable);
		imgPower.setEnabled(enable);
		llDisplayBoard.setEnabled(enable);
	}

	/***
	 * @description 利用view的tag属性绑定key id
	 */
	private void bindKeyId() {
		// Each hit area and its icon share a key id, so both resolve to the same key.
		tempAdd.setTag((byte) 2);
		tempCut.setTag((byte) 3);
		windAdd.setTag((byte) 4);
		windCut.setTag((byte) 5);
		imgTempAdd.setTag((byte) 2);
		imgTempCut.setTag((byte) 3);
		imgWindAdd.setTag((byte) 4);
		imgWindCut.setTag((byte) 5);
		imgModeCold.setTag((byte) 6);// 固定
		imgModeHot.setTag((byte) 7);// 固定
		imgModeSweep.setTag((byte) 8);// 固定
		imgModeSave.setTag((byte) 9);// 固定
		imgPower.setTag((byte) 1);
	}

	@Override protected void onRestart() {
		super.onRestart();
		soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(),
				ConfigUtils.getViabrateEnable());

		// Reloads after returning to this page, for example from the learning page, so newly
		// learned keys get their new colors.
		refreshData();
		refreshControler();
	}

	@Override protected void onResume() {
		super.onResume();
		checkStatus(0, handle, dev);
		startRefreshElecTimer();
	}

	@Override protected void onPause() {
		super.onPause();
		stopRefreshTimer();
	}

	private void initThemeRes() {
		Resources rs = getResources();
		colorLearned = colorNormalbg;
		colorFbd = rs.getColor(R.color.main_offline);
		colorPressed = rs.getColor(R.color.statu_pressed_deep);
		colorLearning = rs.getColor(R.color.read_gray);
	}

	@Override protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		// Clicks are ignored until the device data has loaded.
		if (airplug != null) {
			soundUtls.playSound(1);

			if (v.getId() == R.id.btn_learning_mode) {
				isLearningMode = !(isLearningMode);
				setLearningModeViewText();
			} else {
				AirPlugNoScreenKeyInfo keyInfo = getKeyInfoByKeyId((byte) v
						.getTag());
				// A tag with no matching key in airplug.keys makes the click do nothing.
				if (keyInfo == null) {
					return;
				}
				handleClickEvent(keyInfo);
			}
		}
	}

	/**
	 * @description 处理按键事件： 1.学习模式直接进入学习页面。<br>
	 *              2.非学习模式调用遥控动作。<br>
	 * @param keyInfo
	 */
	private void handleClickEvent(AirPlugNoScreenKeyInfo keyInfo) {

		// Example: outside learning mode, a key with is_learn_code false opens the learning page
		// instead of sending; in learning mode every key opens it.
		if (isLearningMode) {
			toLearnKeyPage(keyInfo);
		} else {
			if (keyInfo.is_learn_code) {
				sendCmd(keyInfo);
			} else {
				/**
				 * 非学习模式且无学习码时跳转到学习页面
				 */
				toLearnKeyPage(keyInfo);
			}
		}
		Log.Activity.d(keyInfo.toString());
	}

	/**
	 * 按键支持学习时跳转到按键学习页面
	 * 
	 * @param keyInfo
	 */
	private void toLearnKeyPage(AirPlugNoScreenKeyInfo keyInfo) {
		// Keys whose is_support_learn is false are not opened, so the click has no effect.
		if (keyInfo.is_support_learn) {
			Bundle bundle = new Bundle();
			bundle.putInt("handle", handle);
			bundle.putByte("key_id", keyInfo.key_id);
			Intent intent = new Intent(this, AirPlugLearnPageActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * @description 发送cmd
	 * @param keyInfo
	 */
	private void sendCmd(AirPlugNoScreenKeyInfo keyInfo) {
		// A nonzero return is passed to CLib.showRSErro to tell the user.
		int ret = airplug.AcCtrKey(keyInfo.key_id);
		Log.Activity.d("click sendCmd key_id="
				+ keyInfo.key_id);

		if (ret != 0) {
			CLib.showRSErro(this, ret);
		}
	}

	/**
	 * 根据是否处于学习模式设置学习模式按钮的选中状态和颜色
	 */
	private void setLearningModeViewText() {
		btnLearningMode.setSelected(isLearningMode);
		if (isLearningMode) {
			// Green text marks learning mode and white marks normal mode.
			btnLearningMode.setTextColor(0xFF00FF00);
		} else {
			btnLearningMode.setTextColor(0xFFFFFFFF);
		}
	}

	private void showWaitDialog() {
		// The dialog is built once and reused; the isShowing check stops a second show call while
		// it is already visible.
		if (cpbDialog == null) {
			cpbDialog = new CustomProgressBarDialog(this);
			cpbDialog.setCancelable(true);
			cpbDialog.setMsg("");
		}
		if (!cpbDialog.isShowing()) {
			cpbDialog.show();
		}
	}

	private void dismissWaitDialog() {
		if (cpbDialog != null && cpbDialog.isShowing()) {
			cpbDialog.dismiss();
		}
	}

	@Override protected void baseOnTouchListenerCallBack(View v,
			MotionEvent event) {
		super.baseOnTouchListenerCallBack(v, event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The key is looked up from the pressed view's tag.
			lastPressDownKeyInfo = getKeyInfoByKeyId((byte) v.getTag());
			setBindViewFilterColor(v, lastPressDownKeyInfo,
					VIEW_COLOR_SET_ACTION_KEYDOWN);
			break;
		case MotionEvent.ACTION_UP:
			if (lastPressDownKeyInfo == null) {
				lastPressDownKeyInfo = getKeyInfoByKeyId((byte) v.getTag());
			}
			setBindViewFilterColor(v, lastPressDownKeyInfo,
					VIEW_COLOR_SET_ACTION_KEYUP);
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		default:
			break;
		}
	}

	/**
	 * @description 根据按键信息和当前按键动作设置相应按键的颜色
	 */
	private void setBindViewFilterColor(View v,
			AirPlugNoScreenKeyInfo keyInfo, int action) {

		// Priority: no key uses colorFbd, a press uses colorPressed, an unlearned key uses
		// colorLearning, and anything else keeps colorLearned. Example: releasing the key tagged 4
		// while its is_learn_code is false gives colorLearning.
		int color = colorLearned;
		int viewId = v.getId();

		if (keyInfo == null) {
			color = colorFbd;
		} else {
			if (action == VIEW_COLOR_SET_ACTION_KEYDOWN) {
				color = colorPressed;
			} else if (!keyInfo.is_learn_code) {
				color = colorLearning;
			}
		}

		// The four hit areas are plain views, so their color goes to the matching icon; every
		// other view here is cast to ImageView.
		if (viewId == R.id.ib_temp_add_ || viewId == R.id.ib_temp_cut_
				|| viewId == R.id.ib_fan_add_ || viewId == R.id.ib_fan_cut_) {
			filterSwap(viewId, color);
		} else {
			((ImageView) v).setColorFilter(color);
		}
	}

	private void filterSwap(int viewId, int color) {
		if (viewId == R.id.ib_temp_add_) {
			imgTempAdd.setColorFilter(color);
		} else if (viewId == R.id.ib_temp_cut_) {
			imgTempCut.setColorFilter(color);
		} else if (viewId == R.id.ib_fan_add_) {
			imgWindAdd.setColorFilter(color);
		} else if (viewId == R.id.ib_fan_cut_) {
			imgWindCut.setColorFilter(color);
		}
	}

	/***
	 * 
	 * @description 利用key id获取对应的keyInfo
	 * @param key_id
	 * @return AirPlugNoScreenKeyInfo对象
	 */
	private AirPlugNoScreenKeyInfo getKeyInfoByKeyId(byte key_id) {
		// Linear scan that returns the first key with that id, or null if none matches.
		AirPlugNoScreenKeyInfo keyInfo = null;
		for (AirPlugNoScreenKeyInfo key : airplug.keys) {
			if (key.key_id == key_id) {
				keyInfo = key;
				break;
			}
		}
		return keyInfo;
	}

	@Override protected void onStart() {
		super.onStart();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		if (soundUtls != null) {
			soundUtls.release();
			soundUtls = null;
		}
		stopRefreshTimer();
	}

	/*
	 * 部分无屏设备存在检测电流的功能，开启一个定时器定时请求数据
	 */
	private void startRefreshElecTimer() {
		// The null check stops a second timer on repeated resumes; the first poll comes after 5000
		// ms and then every 5000 ms on the Timer's own thread.
		if (null == elecTimer) {
			elecTimer = new Timer();
			elecTimer.schedule(new TimerTask() {

				@Override public void run() {
					if (elecObj != null && dev != null && dev.is_online) {
						elecObj.refreshElecInfo(handle);
					}
				}
			}, POWER_REFRESH_SPACE, POWER_REFRESH_SPACE);
		}
	}

	private void stopRefreshTimer() {
		if (elecTimer != null) {
			// A cancelled Timer cannot be scheduled again, so the field is cleared and the next
			// onResume builds a new one.
			elecTimer.cancel();
			elecTimer = null;
		}
	}

	// 从Lib中更新数据
	private void refreshData() {
		// Phone users look the device up directly; otherwise the handle names a user whose master
		// device is used.
		if (isPhoneUser) {
			dev = CLib.DevLookup(handle);
		} else {
			UserInfo user = UserManager.sharedUserManager()
					.findUserByHandle(handle);
			if (user != null) {
				dev = user.getMasterDeviceInfo();
			} else {
				dev = null;
			}
		}

		// 根据上面获得的dev，获得airplug
		if (dev != null) {
			airplug = dev.airPlug;
		} else {
			airplug = null;
		}

		// If no WuDev is found, elecObj keeps its earlier value rather than being cleared.
		WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
		if (wuDev != null) {
			elecObj = wuDev.getElecApi(dev);
		}
		if (elecObj == null) {
			Log.Activity.e("elecObj is null!");
		}
	}

	// 刷新面板获得当前设置属性
	private void refreshControler() {
		// 按键数据有效时启用按键并按学习状态着色，否则请求刷新按键信息
		if (isPageDataValid()) {
			// Every icon is recolored from its key's current state, using REFRESH so no icon shows
			// as pressed.
			setAllViewEnable(true);

			for (ImageView img : imageViews) {
				setBindViewFilterColor(
						img,
						getKeyInfoByKeyId((byte) img.getTag()),
						VIEW_COLOR_SET_ACTION_REFRESH);
			}
			dismissWaitDialog();
		} else {
			// Asks the library for key info and leaves the panel disabled and colored colorFbd
			// until a later callback runs refreshControler with valid data, which also closes the
			// dialog.
			CLib.ClAcRefreshKeyInfo(handle);
			showWaitDialog();
			setAllViewColorFilter(colorFbd);
			setAllViewEnable(false);
		}

		// Room temperature and on/off text update whether or not the key data is valid.
		setCurRoomtemp();
		setCurOnOff();
	}

	private void setAllViewColorFilter(int color) {
		for (ImageView img : imageViews) {
			img.setColorFilter(color);
		}
	}

	private void setCurPower() {
		String txt = getString(R.string.airplug_learn_key_cur_power);
		if (elecObj != null) {
			// The reading is divided by 1000 and rounded half-up to one decimal. Example: 1234
			// gives 1.234, shown as 1.2, and 1250 gives 1.25, shown as 1.3. Only the first "XX" in
			// the string is replaced.
			BigDecimal bd = new BigDecimal(elecObj.getCurPower() / 1000f);
			bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
			txtvCurPower.setText(txt.replaceFirst("XX",
				    String.valueOf(bd.floatValue())));
		} else {
			txtvCurPower.setText(txt.replaceFirst("XX", "0"));
		}

	}

	private void setCurRoomtemp() {
		if (airplug != null) {
			txtvCurTemp
					.setText(String.valueOf(MyUtils.getDisplayTemp(this,
							airplug.room_temp)));
			txtvTempUnit.setText(MyUtils.getTempUintString(this));
		}
	}

	private void setCurOnOff() {
		if (airplug != null) {
			if (airplug.onoff) {
				txtvCurOnOff.setText(getString(R.string.plug_power_on));
			} else {
				txtvCurOnOff
						.setText(getString(R.string.v3_board_power_down));
			}
			// The display board is enabled only while the plug reports that it is on.
			llDisplayBoard.setEnabled(airplug.onoff);
		}
	}

	private boolean isPageDataValid() {
		// Valid only when the device exists, supports the switch panel and has at least one key.
		return airplug != null && airplug.is_support_switch_pan
				&& airplug.keys != null && airplug.keys.length > 0;
	}

	@Override protected void CallbackHandler(int event, int obj_handle,
			int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		Log.Activity.d("--handle\uFF1A" + handle
				+ "--event-obj_handle\uFF1A" + obj_handle
				+ "-->controller event: " + event);
		switch (event) {
		// 离线或登录失败
		case 1:
		case 2:
		case 3:
		case 11:
			checkStatus(event, obj_handle, dev);
			break;

		case 4:
			// Reloads data before redrawing, so the panel, the power text and checkStatus all use
			// the new dev and airplug.
			refreshData();
			refreshControler();
			setCurPower();
			checkStatus(event, obj_handle, dev);
			break;

		case 1251:
			// Shows a centered toast that the control attempt failed.
			AlertToast
					.showAlertCenter(
							getBaseContext(),
							getString(R.string.v3_board_control_unsuccessfully));
			break;
		case 1254:
			AlertToast
			.showAlertCenter(
					getBaseContext(),
					getString(R.string.v3_board_control_unsuccessfully));
		default:
			break;
		}
	}
}
