/*
 * Controls an RF light, either one slave device or, when started with "is_ctr_all", every slave of
 * a gateway. onCreate reads the handle and mode from the intent and calls refreshData to load the
 * device objects. If that fails it shows an offline alert and finishes; otherwise it sets the
 * layout, shows the current color from the status bits, and builds the title and menu. Picker
 * choices and the switch button become red/green/blue on-off flags, which setCurColor previews and
 * sendCmd sends either to one device or as a batch mask through the gateway. Event 4 in
 * CallbackHandler reloads the data and refreshes the preview.
 */
package com.galmevo.rf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.RFDevStatu;
import com.ixnezo.clib.Slave;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.utils.ViewUtils;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.ColorPicker;
import com.ixnezo.view.MoreMenu;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

public class RFLightPanel extends BaseActivity {
	/**
	 * Pairing timeout in milliseconds: 60 * 2 * 1000 = 120000 ms, two minutes, passed to
	 * ClRFGWJion.
	 */
	private final static int GW_JION_TIME_OUT = 60 * 2 * 1000;

	private int handle;               // dev handle
	private ColorPicker cpRfLight;    // 颜色选择器
	private ImageView imgSwitch;      // 开关按钮
	private ImageView imgCurColor;    // 当前选择的颜色
	private Slave rfSlave;            // 从设备对象
	private DevInfo gwInfo;           // 网关对象
	private RFDevStatu rfDevStatu;    // 从设备状态
	/**
	 * Read from the "is_ctr_all" extra; picks gateway-wide mode or single-slave mode for the
	 * title, menu, data loading and commands.
	 */
	private boolean isQueryAllDev = false;
	private SoundUtls soundUtls;
	/**
	 * Preview background used when all three colors are on, because setCurColor skips the all-on
	 * color.
	 */
	private Drawable whiteDrawable;   // 白色背景

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getExtraData();

		// refreshData must run first because refreshUI reads rfDevStatu; on failure the activity
		// finishes without ever setting a layout.
		if (!refreshData()) {
			AlertToast.showAlert(this, getString(R.string.sys_dev_offline));
			finish();
		} else {
			setContentView(R.layout.activity_rf_light_panel);
			refreshUI();
			initTitle();
			initMoreMenu();

			// Created only on the success path; onStart and both click handlers call it.
			soundUtls = new SoundUtls();
			soundUtls.initEplugSoundPool(this);
		}
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		imgCurColor = (ImageView) findViewById(R.id.iv_current_pickcolor);
		cpRfLight = (ColorPicker) findViewById(R.id.cp_rf_light);
		imgSwitch = (ImageView) findViewById(R.id.imgb_light_switch);

		// Forwards the picker's numeric color code to onClickColorPicker.
		cpRfLight.setCallback(new ColorPicker.ColorSelectorCallback() {
			@Override
			public void colorSelectedListener(View v, int color) {
				onClickColorPicker(v, color);
			}
		});

		setSubViewOnClickListener(imgSwitch);

		// Stroke width and corner size are given in dp and converted to pixels for the screen
		// density.
		whiteDrawable = ViewUtils.buildShapeStrokeDrawable(getResources().getColor(R.color.gray), Color.WHITE,
				ScreenUtil.dp2px(this, 1), ScreenUtil.dp2px(this, 5));
	}

	private void initTitle() {
		String title;
		if (isQueryAllDev) {
			title = "全控制";
		} else {
			title = "控制 " + rfSlave.sn;
		}

		setTitle(title);
	}

	private void initMoreMenu() {
		MoreMenu moreMenu = new MoreMenu();
		moreMenu.setActivity(this, handle);
		// Light icon by default, gateway icon in all-control mode; the same icon is reused for the
		// pairing entry.
		int devinfoDrawable = R.drawable.img_rf_light;

		if (isQueryAllDev) {
			devinfoDrawable = R.drawable.img_rf_gw;
		}

		moreMenu.add(devinfoDrawable, getString(R.string.dev_settings_info), new MoreMenu.OnClickItem() {
			@Override
			public void onClick(String moreMenuTextValue) {
				// Gateway mode opens the info page for gwInfo; single mode passes the slave's sn
				// and handle instead.
				if (isQueryAllDev) {
					UIHelper.showDeviceInfoActivity(RFLightPanel.this, gwInfo, false);
				} else {
					UIHelper.showDeviceInfoActivity(RFLightPanel.this, false, String.valueOf(rfSlave.sn), handle, rfSlave.sn, 30);
				}
			}
		});

		if (isQueryAllDev) {
			// Pairing entry exists only in gateway mode; it starts a two-minute join window, and
			// the return code is only logged.
			moreMenu.add(devinfoDrawable, "RF配对模式", new MoreMenu.OnClickItem() {
				@Override
				public void onClick(String moreMenuTextValue) {
					int ret = CLib.ClRFGWJion(handle, GW_JION_TIME_OUT);
					Log.Activity.d("ClRFGWQueryList ret = " + ret);
				}
			});
		}

		moreMenu.addToActivity(false);
	}

	/**
	 * 获取额外数据
	 */
	private void getExtraData() {
		Intent intent = getIntent();
		// Missing extras fall back to handle 0 and single-slave mode.
		handle = intent.getIntExtra("handle", 0);
		isQueryAllDev = intent.getBooleanExtra("is_ctr_all", false);
	}

	/**
	 * 刷新设备数据
	 *
	 * @return true: 获取数据成功; false: 失败
	 */
	private boolean refreshData() {
		boolean isGetDataSucc;

		if (isQueryAllDev) {
			gwInfo = MyUtils.getDevByHandle(handle, isPhoneUser);
			// In gateway mode, the first object's rfdev supplies the status shown. Success
			// requires that status to be non-null.
			if (gwInfo.objs != null && gwInfo.num_slave > 0) {
				rfSlave = (Slave) gwInfo.objs[0];
				rfDevStatu = rfSlave.rfdev;
			}
			isGetDataSucc = rfDevStatu != null;
		} else {
			// Single mode looks the slave up by handle, and success depends only on finding it.
			Slave slave = (Slave) UserManager.sharedUserManager().findObjectByHandle(handle);
			if (slave != null) {
				rfSlave = slave;
				rfDevStatu = slave.rfdev;
			}

			isGetDataSucc = slave != null;
		}

		return isGetDataSucc;
	}

	/**
	 * 刷新UI
	 */
	private void refreshUI() {
		// Bits 0, 1 and 2 of the work byte are red, green and blue. For example, work 0b011 gives
		// red and green, so the preview is yellow, 0xA0FFFF00.
		byte statu = rfDevStatu.work;
		boolean r = (statu & 0x01) == 1;
		boolean g = ((statu >> 1) & 0x01) == 1;
		boolean b = ((statu >> 2) & 0x01) == 1;

		Log.Activity.d("statu = " + Integer.toBinaryString(statu));

		setCurColor(r, g, b);
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		int vId = v.getId();

		switch (vId) {
			case R.id.imgb_light_switch:
				// The click sound plays before the command is sent.
				soundUtls.playSound(1);
				onClickSwitch(v);
				break;
		}
	}

	/**
	 * Title: onClickSwitch
	 * Description: 电源开关被点击
	 *
	 * @param v
	 */
	private void onClickSwitch(View v) {
		// The switch sends all three colors off and leaves the preview unchanged.
		sendCmd(handle, false, false, false);
	}

	/**
	 * 颜色选择
	 *
	 * @param v     view
	 * @param color 颜色
	 */
	private void onClickColorPicker(View v, int color) {
		soundUtls.playSound(1);

		boolean r = false;
		boolean g = false;
		boolean b = false;

		// The decimal digits of each code, read right to left, are the red, green and blue flags;
		// for example, 101 is red plus blue, giving purple. An unlisted code leaves all three
		// false, which sends all-off.
		switch (color) {
			case 1:        //red
				r = true;
				break;

			case 10:    //green
				g = true;
				break;

			case 11:        // yellow
				r = true;
				g = true;
				break;

			case 100:    //blue
				b = true;
				break;

			case 101:        // purple
				r = true;
				b = true;
				break;

			case 110:        // cyan
				g = true;
				b = true;
				break;

			case 111:
				r = true;
				g = true;
				b = true;
				// White gets the drawable here because setCurColor will not paint the all-on
				// color.
				imgCurColor.setBackgroundDrawable(whiteDrawable);
				break;
		}

		setCurColor(r, g, b);
		sendCmd(handle, r, g, b);
	}

	/**
	 * 发送命令到设备
	 *
	 * @param handle
	 * @param r
	 * @param g
	 * @param b
	 */
	private void sendCmd(int handle, boolean r, boolean g, boolean b) {
		// Gateway mode sends one batch to every slave; otherwise one RGB command goes to this
		// handle.
		if (isQueryAllDev) {
			ctrlAllSlave(r, g, b);
		} else {
			int ret = CLib.ClRFLightRGB(handle, r, g, b);
			Log.Activity.d("ClRFLightRGB ret = " + ret);
		}
	}

	/**
	 * 全控制设备
	 *
	 * @param r
	 * @param g
	 * @param b
	 */
	private void ctrlAllSlave(boolean r, boolean g, boolean b) {
		// 状态值
		int rgb = 0;
		// The mask uses the same bit layout as the work byte read in refreshUI; for example, red
		// plus blue gives 0x05.
		if (r) {
			rgb = rgb | 0x01;
		}

		if (g) {
			rgb = rgb | 0x02;
		}

		if (b) {
			rgb = rgb | 0x04;
		}

		// Collects the handles of num_slave consecutive objects in gwInfo.objs, starting at
		// idx_slave.
		int[] obj_handles = new int[gwInfo.num_slave];
		for (int i = 0, idx = gwInfo.idx_slave; i < gwInfo.num_slave; i++, idx++) {
			obj_handles[i] = gwInfo.objs[idx].handle;
		}

		int ret = CLib.ClRFGWDevRGBBatch(handle, obj_handles, rgb);
		Log.Activity.d("ctrlAllSlave ret = " + ret);
	}

	/**
	 * 设置当前颜色
	 *
	 * @param r
	 * @param g
	 * @param b
	 */
	private void setCurColor(boolean r, boolean g, boolean b) {
		// Fixed alpha 0xA0 with each flag filling its full channel; for example, green plus blue
		// gives 0xA000FFFF, cyan. All false gives translucent black.
		int c = 0xA0000000;

		if (r) {
			c = c | 0x00FF0000;
		}

		if (g) {
			c = c | 0x0000FF00;
		}

		if (b) {
			c = c | 0x000000FF;
		}

		// The all-on value is skipped so the white drawable stays in place; in that case refreshUI
		// leaves the previous background as it was.
		if (c != 0xa0ffffff) {
			imgCurColor.setBackgroundColor(c);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sound and vibration settings are re-read on every start so changes made elsewhere take
		// effect.
		soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
	}

	/*
	 * Description: 设备状态变化时刷新数据和界面
	 * @param obj_handle 
	 * @param err_no
	 */
	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);

		switch (event) {
			// Event 4 reloads the device data; the preview is redrawn only if that load succeeds.
			case 4:
				if (refreshData()) {
					refreshUI();
				}

				break;
		}
	}
}
