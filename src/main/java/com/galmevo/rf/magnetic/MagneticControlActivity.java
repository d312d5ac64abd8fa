/*
 * Shows and controls one RF door magnet: a picture of the door open or closed, the battery level,
 * and whether it is armed, with arm and disarm taps sent to the device. Each refresh resolves the
 * handle from the launching intent to the device object, and that object's magnet state drives the
 * views. refreshUI runs at start and again on device events delivered to CallbackHandler. A tap
 * flips protectState and the text at once, then sends the command 600 ms later. clickBtnNum counts
 * commands awaiting a reply and blocks refreshes until replies arrive, so the device's older state
 * does not overwrite the new choice on screen.
 */
package com.galmevo.rf.magnetic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.RFDoorMagnetInfo;
import com.ixnezo.clib.RFDoorMagnetState;
import com.ixnezo.clib.Slave;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.Log;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.SquareImageView;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

public class MagneticControlActivity extends BaseActivity {
	private int handle;
	private Bundle Extras;
	private DevInfo devInfo = null;
	private RFDoorMagnetState doorState = null;

	/**
	 * Armed flag shown on screen. It is loaded from the device on refresh and flipped locally by
	 * taps ahead of the device's reply.
	 */
	private boolean protectState = true;

	// 控制UI
	private ProgressBar pbGatePower;// 电池电量
	private TextView tvGatelockPower;// 电池电量数字
	private ImageView imvDoorPower;
	private ImageView imGatelockProtect;// 布防图标
	private TextView tvGatelockProtect;// 布防字样
	private ImageView imGatelockUnProtect;// 不设防图标
	private TextView tvGatelockUnProtect;// 不设防字样

	private LinearLayout llGatelockProtect;// 布防的部分
	private LinearLayout llGatelockUnProtect;// 不设防的部分

	private TextView tvGuardDes;// 布防描述

	private SquareImageView siDoorOpen;// 开门的图片
	private SquareImageView siDoorClose;// 关门的图片

	// 延时处理相关变量
	private int clickBtnNum = 0;// 连续点击按钮数目
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, so the
	 * delayed commands run on that same thread.
	 */
	private Handler guardClickHandler = new Handler();
	/**
	 * Sends the arm command (last byte 1) only when a magnet state has been read, and counts it in
	 * clickBtnNum so refreshUI waits for the reply. A tap made before any successful read changes
	 * only the screen.
	 */
	private Runnable guardCtrl = new Runnable() {

		@Override
		public void run() {
			if (doorState != null) {
				clickBtnNum++;
				CLib.ClRFDevComCtrl(handle, (byte) 0, (byte) 0, (byte) 2,
						(byte) 1);
			}

		}
	};
	private Handler unGuardClickHandler = new Handler();
	/**
	 * Disarm counterpart of guardCtrl: the same command with last byte 0, counted the same way.
	 */
	private Runnable unGuardCtrl = new Runnable() {

		@Override
		public void run() {
			if (doorState != null) {
				clickBtnNum++;
				CLib.ClRFDevComCtrl(handle, (byte) 0, (byte) 0, (byte) 2,
						(byte) 0);
			}

		}
	};
	private int colorGray;
	private int colorMainblue;
	private int colorTextGray;
	private int colorRed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getExtraData();
		setContentView(R.layout.page_gatelock_control);
		setTitleVisibility(false);
	}

	// 获取传递过来的信息
	private void getExtraData() {
		// Without extras, handle stays 0 and later lookups use that value.
		Extras = getIntent().getExtras();
		if (Extras != null) {
			handle = Extras.getInt("handle");
		}
	}

	// 初始化控件
	@Override
	protected void initSubView() {
		super.initSubView();

		imvDoorPower = (ImageView) findViewById(R.id.imv_door_power);
		pbGatePower = (ProgressBar) findViewById(R.id.pb_door_power);
		tvGatelockPower = (TextView) findViewById(R.id.tv_door_power);
		// The layout is shared with the gate lock page, so the lock-only section, the door handle
		// image and the lock text are hidden here.
		findViewById(R.id.ll_doorlock).setVisibility(View.GONE);

		siDoorOpen = (SquareImageView) findViewById(R.id.si_door_open);
		siDoorClose = (SquareImageView) findViewById(R.id.si_door_close);

		llGatelockProtect = (LinearLayout) findViewById(R.id.ll_doorlock_protect);
		imGatelockProtect = (ImageView) findViewById(R.id.im_doorlock_protect);
		tvGatelockProtect = (TextView) findViewById(R.id.tv_doorlock_protect);

		llGatelockUnProtect = (LinearLayout) findViewById(R.id.ll_doorlock_unprotect);
		imGatelockUnProtect = (ImageView) findViewById(R.id.im_doorlock_unprotect);
		tvGatelockUnProtect = (TextView) findViewById(R.id.tv_doorlock_unprotect);

		// 门磁专用的门图片
		siDoorOpen.setImageResource(R.drawable.mc_door_open);
		siDoorClose.setImageResource(R.drawable.mc_door_close);

		findViewById(R.id.img_door_open_hanlde).setVisibility(View.GONE);
		tvGuardDes = (TextView) findViewById(R.id.tv_guard_des);

		findViewById(R.id.tv_lock_des).setVisibility(View.GONE);

		setSubViewOnClickListener(llGatelockProtect);
		setSubViewOnClickListener(llGatelockUnProtect);

		// Colors are read once here and reused by setProtectSate and setGatePower on every
		// refresh.
		colorMainblue = getResources().getColor(R.color.main_blue);
		colorGray = getResources().getColor(R.color.gate_door_open_gray);
		colorTextGray = getResources().getColor(R.color.gate_text_light_gray);
		colorRed = getResources().getColor(R.color.gate_disarm_red);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 初始化设备狀態
		refreshUI();
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);

		switch (v.getId()) {
		case R.id.ll_doorlock_protect:// 点击布防区域
			// Tapping the side already chosen only shows a toast. Otherwise the screen switches at
			// once, and any pending copy of the same command is dropped before it is rescheduled,
			// so at most one arm command waits at a time.
			if (protectState) {
				AlertToast
						.showAlert(this, getString(R.string.guard_open));
			} else {
				protectState = true;
				setProtectSate();
				// 延时下发布防命令
				guardClickHandler.removeCallbacks(guardCtrl);
				guardClickHandler.postDelayed(guardCtrl, 600);
			}
			break;
		case R.id.ll_doorlock_unprotect:// 点击不设防区域
			if (!protectState) {
				AlertToast.showAlert(this,
						getString(R.string.guard_close));
			} else {
				protectState = false;
				setProtectSate();
				// 延时下发撤防命令
				unGuardClickHandler.removeCallbacks(unGuardCtrl);
				unGuardClickHandler.postDelayed(unGuardCtrl, 600);
			}
			break;
		default:
			break;
		}
	}

	// 获取设备信息
	private boolean initDevInfo() {
		// 获取对象
		Obj obj = UserManager.getObjByHandle(handle, isPhoneUser);
		// devInfo is kept for checkStatus. The cast throws when the private data is not magnet
		// info; the error is printed and doorState keeps any earlier value, so the method still
		// returns true after a failed lookup once a state has been read.
		if (obj != null) {
			devInfo = obj.dev_info;
			if (obj instanceof Slave) {
				Slave slave = (Slave) obj;
				if (slave.rfdev != null && slave.rfdev.dev_priv_data != null) {
					try {
						doorState = ((RFDoorMagnetInfo) slave.rfdev.dev_priv_data).stat;
					} catch (Exception e) {
						System.out.println(e.toString());
					}
				}
			}

		}
		return doorState != null;
	}

	private void refreshUI() {
		// While any command awaits a reply, the whole refresh is skipped, including the device
		// lookup.
		if (clickBtnNum <= 0) {
			if (initDevInfo()) {
				// 更新UI
				protectState = doorState.is_guard;
				setGateState();
				setProtectSate();
				setGatePower(doorState.battary);
			}

		}
	}

	@SuppressLint("ResourceAsColor")
	private void setProtectSate() {
		// Only the description line reflects the armed flag: the guard_open text in blue when
		// armed, and guard_close in red when not.
		if (protectState) {
			tvGuardDes.setText(R.string.guard_open);
			tvGuardDes.setTextColor(colorMainblue);
		} else {
			tvGuardDes.setText(R.string.guard_close);
			tvGuardDes.setTextColor(colorRed);
		}
	}

	// 显示门的开关状态
	private void setGateState() {
		if (doorState.is_door_open) {
			// 门开着
			siDoorOpen.setVisibility(View.VISIBLE);
			siDoorClose.setVisibility(View.GONE);

		} else {
			// 门关着
			siDoorOpen.setVisibility(View.GONE);
			siDoorClose.setVisibility(View.VISIBLE);
		}
	}

	private void setGatePower(int value) {
		// Worked values: 0 tints the icon red and keeps the existing progress drawable. 11 gives a
		// gray icon and a green bar. 10 or any value from 1 to 10 gives a gray icon and a red bar.
		// The bar and the number always show the raw value.
		if (value == 0) {
			imvDoorPower.setColorFilter(getResources().getColor(R.color.red));
		} else if (value > 10) {
			imvDoorPower.setColorFilter(colorGray);
			pbGatePower.setProgressDrawable(getResources().getDrawable(
					R.drawable.progress_enable_green));
		} else {
			imvDoorPower.setColorFilter(colorGray);
			pbGatePower.setProgressDrawable(getResources().getDrawable(
					R.drawable.progress_enable_red));
		}
		pbGatePower.setProgress(value);
		tvGatelockPower.setText(Integer.toString(value));
	}

	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) {
		// obj_handle is logged as eight hex digits, so 42 prints as 0x0000002a.
		Log.CLib.i(
				String.format("----Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d",
						event, obj_handle, err_no));
		super.CallbackHandler(event, obj_handle, err_no);
		Log.Annotation.e("---Recv a Handle  mesage, event = " + event);
		// Events 1, 2, 3, 4 and 11 refresh and pass the event to checkStatus with the stored
		// devInfo. Event 30 only refreshes.
		switch (event) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 11:
			refreshUI();
			checkStatus(event, obj_handle, devInfo);
			break;
		case 30:
			refreshUI();
			break;
		case 1297:
			// Each of these replies retires one pending command. The count is kept at zero or
			// above, so extra replies cannot go below 0.
			if (clickBtnNum > 0) {
				clickBtnNum--;
			}
			break;
		case 1298:
			if (clickBtnNum > 0) {
				clickBtnNum--;
			}
			// After the failure toast, the refresh restores the device's own state on screen once
			// no other command is still pending.
			AlertToast.showAlert(this,
					getString(R.string.common_fail));
			refreshUI();
			break;
		default:
			break;
		}
	}
}
