/*
 * Shows and controls an RF door lock: it reads a device handle from the launching intent, looks
 * the lock up through UserManager, and draws the arm state, lock state, open or closed door
 * picture and battery level. Taps on the four bottom buttons change the screen at once and then,
 * after a 600 ms delay, send a command through CLib. clickBtnNum counts commands still waiting for
 * a reply; while it is above zero refreshUI ignores device state, and events 1297 and 1298 in
 * CallbackHandler count it down. The lock handle images turn through three RotateAnimations,
 * picked by comparing the new lock state with oldLockState.
 */
package com.galmevo.rf.lock;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.RFDoorLockInfo;
import com.ixnezo.clib.RFDoorLockState;
import com.ixnezo.clib.Slave;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.Log;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.SquareImageView;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

public class DoorLockControlActivity extends BaseActivity
{
	private DevInfo devInfo = null;
	/**
	 * Object handle read from the intent extras; it is used both for the UserManager lookup and as
	 * the first argument of every CLib lock command.
	 */
	private int handle;
	private Bundle Extras;
	private RFDoorLockState doorState = null;
	
	private boolean protectState = true;	// true为打开，false为撤防
	private boolean lockState = true;		// true为开启，false为闭锁
	/**
	 * Lets setLockState tell a real change from a repeat, so the handle animation plays only when
	 * the state flips.
	 */
	private boolean oldLockState = true;	// 用来记录上一次的锁的状态
	/**
	 * Number of sent commands with no reply yet; a value above zero freezes refreshUI so a device
	 * report that predates the command cannot undo the optimistic screen state.
	 */
	private int clickBtnNum = 0;				// 记录点击按钮次数
	
	/**
	 * Set only for the first setLockState call, which places the handle without animating.
	 */
	private boolean isInitState = true;
	
	private ImageView imvDoorPower;
	private ProgressBar pbGatePower;
	private TextView tvGatelockPower;
	private SquareImageView siDoorOpen;
	private SquareImageView siDoorClose;
	private ImageView imgDoorOpenHanlde;
	private ImageView imgDoorCloseHanlde;
	
	private LinearLayout llGatelockProtect, llGatelockUnProtect, llGatelockLock, llGatelockUnLock;
	private ImageView imGatelockProtect, imGatelockUnProtect, imGatelockLock, imGatelockUnLock;
	private TextView tvGatelockProtect, tvGatelockUnProtect, tvGatelockLock, tvGatelockUnLock, tvGuardDes, tvLockDes;
	
	private RotateAnimation lockOpenState, lockOpen, lockClose;
	
	private int colorMainblue;
	private int colorGray;
	private int colorTextGray;
	private int colorRed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs before refreshUI so that handle is known when the device is looked up; with no
		// extras or no "handle" key, getInt leaves it 0.
		getExtraData();
		this.setContentView(R.layout.page_gatelock_control);
		
		// Needs the views, so it must follow setContentView.
		refreshUI();
		
		setTitleVisibility(false);
	}
	
	// 获取传递过来的参数
	private void getExtraData()
	{
		Extras = getIntent().getExtras();
		if (Extras != null)
		{
			handle = Extras.getInt("handle");
		}
	}
	
	@Override
	protected void initSubView()
	{
		// 公共的设备详细标题部分
		super.initSubView();
		
		// 门闸部分
		imvDoorPower = (ImageView) findViewById(R.id.imv_door_power);
		pbGatePower = (ProgressBar) findViewById(R.id.pb_door_power);
		tvGatelockPower = (TextView) findViewById(R.id.tv_door_power);
		
		siDoorOpen = (SquareImageView) findViewById(R.id.si_door_open);
		siDoorClose = (SquareImageView) findViewById(R.id.si_door_close);
		
		imgDoorOpenHanlde = (ImageView) subFindViewById(R.id.img_door_open_hanlde);
		imgDoorCloseHanlde = (ImageView) subFindViewById(R.id.img_door_close_hanlde);
		
		// 底部功能控制部分
		llGatelockProtect = (LinearLayout) findViewById(R.id.ll_doorlock_protect);
		imGatelockProtect = (ImageView) findViewById(R.id.im_doorlock_protect);
		tvGatelockProtect = (TextView) findViewById(R.id.tv_doorlock_protect);
		
		llGatelockUnProtect = (LinearLayout) findViewById(R.id.ll_doorlock_unprotect);
		imGatelockUnProtect = (ImageView) findViewById(R.id.im_doorlock_unprotect);
		tvGatelockUnProtect = (TextView) findViewById(R.id.tv_doorlock_unprotect);
		
		llGatelockLock = (LinearLayout) findViewById(R.id.ll_doorlock_lock);
		imGatelockLock = (ImageView) findViewById(R.id.im_doorlock_lock);
		tvGatelockLock = (TextView) findViewById(R.id.tv_doorlock_lock);
		
		llGatelockUnLock = (LinearLayout) findViewById(R.id.ll_doorlock_unlock);
		imGatelockUnLock = (ImageView) findViewById(R.id.im_doorlock_unlock);
		tvGatelockUnLock = (TextView) findViewById(R.id.tv_doorlock_unlock);
		tvGuardDes = (TextView) findViewById(R.id.tv_guard_des);
		tvLockDes = (TextView) findViewById(R.id.tv_lock_des);
		
		// 添加底部功能按钮监听
		setSubViewOnClickListener(llGatelockProtect);
		setSubViewOnClickListener(llGatelockLock);
		setSubViewOnClickListener(llGatelockUnProtect);
		setSubViewOnClickListener(llGatelockUnLock);
		
		Resources res = getResources();
		colorMainblue = getResources().getColor(R.color.main_blue);
		colorGray = res.getColor(R.color.gate_door_open_gray);
		colorTextGray = res.getColor(R.color.gate_text_light_gray);
		colorRed = res.getColor(R.color.gate_disarm_red);
		
		// Zero-length version of lockOpen, used to show an already open lock at its -45 degree
		// pose at once; all three rotate about the view centre, and setFillAfter keeps the end
		// angle after the run.
		lockOpenState = new RotateAnimation(0f, -45f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		lockOpenState.setDuration(0);
		lockOpenState.setFillAfter(true);
		
		lockOpen = new RotateAnimation(0f, -45f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		lockOpen.setDuration(600);
		lockOpen.setFillAfter(true);
		
		// Reverse of lockOpen, from -45 back to 0 degrees in 600 ms.
		lockClose = new RotateAnimation(-45f, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		lockClose.setDuration(600);
		lockClose.setFillAfter(true);
	}
	
	@Override
	protected void baseViewOnClickListerCallBack(View v)
	{
		super.baseViewOnClickListerCallBack(v);
		
		final int vId = v.getId();
		
		// 当点击的是报警按钮 处理命令
		if (vId == R.id.ll_doorlock_protect)
		{
			// A tap that asks for the state already shown only shows a toast and sends nothing.
			if (protectState == true)
			{
				AlertToast.showAlert(this, getString(R.string.guard_open));
			}
			else
			{
				protectState = true;
				setProtectSate();
				// Removing the pending runnable first keeps at most one guardCtrl queued on this
				// handler, and the 600 ms delay is restarted by each accepted tap.
				guardClickHandler.removeCallbacks(guardCtrl);
				guardClickHandler.postDelayed(guardCtrl, 600);
			}
		}
		else if (vId == R.id.ll_doorlock_unprotect)
		{
			if (protectState == false)
			{
				AlertToast.showAlert(this, getString(R.string.guard_close));
			}
			else
			{
				protectState = false;
				setProtectSate();
				unGuardClickHandler.removeCallbacks(unGuardCtrl);
				unGuardClickHandler.postDelayed(unGuardCtrl, 600);
			}
		}
		else if (vId == R.id.ll_doorlock_lock)
		{
			if (lockState == false)
			{
				AlertToast.showAlert(this, getString(R.string.lock_close));
			}
			else
			{
				lockState = false;
				setLockState();
				lockClickHandler.removeCallbacks(lockCtrl);
				lockClickHandler.postDelayed(lockCtrl, 600);
				// Updated after setLockState, which has already compared against the old value to
				// choose the close animation.
				oldLockState = lockState;
			}
		}
		else if (vId == R.id.ll_doorlock_unlock)
		{
			if (lockState == true)
			{
				AlertToast.showAlert(this, getString(R.string.lock_open));
			}
			else
			{
				lockState = true;
				setLockState();
				unLockClickHandler.removeCallbacks(unLockCtrl);
				unLockClickHandler.postDelayed(unLockCtrl, 600);
				oldLockState = lockState;
			}
		}
	}
	
	private Handler guardClickHandler = new Handler();
	
	private Runnable guardCtrl = new Runnable() {
		public void run()
		{
			// With no lock state loaded, nothing is sent and clickBtnNum stays as it is, so
			// refreshUI is not frozen.
			if (null != doorState)
			{
				clickBtnNum++;
				// Guard commands pass 2 as the second byte and the wanted arm state as the flag;
				// the lock commands below pass 1, with false for lock and true for unlock.
				CLib.ClRFDoorLockCtrl(handle, (byte) 0, (byte) 2, true);
			}
		}
	};
	
	private Handler unGuardClickHandler = new Handler();
	
	private Runnable unGuardCtrl = new Runnable() {
		public void run()
		{
			if (null != doorState)
			{
				clickBtnNum++;
				CLib.ClRFDoorLockCtrl(handle, (byte) 0, (byte) 2, false);
			}
		}
	};
	
	private Handler lockClickHandler = new Handler();
	
	private Runnable lockCtrl = new Runnable() {
		public void run()
		{
			if (null != doorState)
			{
				clickBtnNum++;
				CLib.ClRFDoorLockCtrl(handle, (byte) 0, (byte) 1, false);
			}
		}
	};
	
	private Handler unLockClickHandler = new Handler();
	
	private Runnable unLockCtrl = new Runnable() {
		public void run()
		{
			if (null != doorState)
			{
				clickBtnNum++;
				CLib.ClRFDoorLockCtrl(handle, (byte) 0, (byte) 1, true);
			}
		}
	};
	
	private boolean initDevInfo()
	{
		// doorState is not cleared when the lookup fails, so a state found on an earlier call
		// still makes this method return true.
		Obj obj = UserManager.getObjByHandle(handle, isPhoneUser);
		if (obj != null)
		{
			devInfo = obj.dev_info;
			if (obj instanceof Slave)
			{
				Slave slave = (Slave) obj;
				if (slave.rfdev != null && slave.rfdev.dev_priv_data != null)
				{
					// The cast assumes the slave's private data is an RFDoorLockInfo; any other
					// type throws ClassCastException.
					doorState = ((RFDoorLockInfo) slave.rfdev.dev_priv_data).stat;
				}
			}
		}
		return doorState != null;
	}
	
	// 只刷新门闸相关的UI
	private void refreshUI()
	{
		// While a command is waiting for a reply, the device state is skipped entirely, including
		// battery and door picture.
		if (clickBtnNum > 0)
		{
			return;
		}
		
		if (initDevInfo())
		{
			protectState = doorState.is_guard;
			lockState = doorState.is_look_open;
			setGateState();
			setProtectSate();
			setLockState();
			
			setGatePower(doorState.battary);
			
			// Synced after setLockState so the next click compares against what is now drawn.
			oldLockState = lockState;
		}
	}
	
	@SuppressLint("ResourceAsColor")
	private void setProtectSate()
	{
		if (protectState == true)
		{
			tvGuardDes.setText(R.string.guard_open);
			tvGuardDes.setTextColor(colorMainblue);
		}
		else
		{
			tvGuardDes.setText(R.string.guard_close);
			tvGuardDes.setTextColor(colorRed);
		}
	}
	
	@SuppressLint("ResourceAsColor")
	private void setLockState()
	{
		if (lockState == true)
		{
			// 按钮设置
			tvLockDes.setText(R.string.lock_open);
			tvLockDes.setTextColor(colorRed);
			
			// 图片带的提示词设置
			siDoorOpen.setDrawString(getString(R.string.door_open) + " " + getString(R.string.lock_open));
			siDoorClose.setDrawString(getString(R.string.door_close) + " " + getString(R.string.lock_open));
			siDoorOpen.setImageResource(R.drawable.ms_door_open_unlock);
			siDoorClose.setImageResource(R.drawable.ms_door_close_unlock);
			
			// First draw of an open lock snaps the handle to -45 degrees; a closed lock needs no
			// rotation because 0 degrees is the default pose.
			if (isInitState)
			{
				imgDoorOpenHanlde.startAnimation(lockOpenState);
				imgDoorCloseHanlde.startAnimation(lockOpenState);
				isInitState = false;
			}
			else
			{
				// Animates open only when the previous state was closed, for example a click from
				// locked to unlocked sets lockState true while oldLockState is still false.
				if (!oldLockState)
				{
					imgDoorOpenHanlde.startAnimation(lockOpen);
					imgDoorCloseHanlde.startAnimation(lockOpen);
				}
			}
		}
		else
		{
			// 按钮设置
			tvLockDes.setText(R.string.lock_close);
			tvLockDes.setTextColor(colorMainblue);
			
			// 图片带的提示词设置
			siDoorOpen.setDrawString(getString(R.string.door_open) + " " + getString(R.string.lock_close));
			siDoorClose.setDrawString(getString(R.string.door_close) + " " + getString(R.string.lock_close));
			siDoorOpen.setImageResource(R.drawable.ms_door_open);
			siDoorClose.setImageResource(R.drawable.ms_door_close);
			
			// A closed first state only clears the flag, leaving the handle unrotated.
			if (isInitState)
			{
				isInitState = false;
			}
			else
			{
				if (oldLockState)
				{
					imgDoorOpenHanlde.startAnimation(lockClose);
					imgDoorCloseHanlde.startAnimation(lockClose);
				}
			}
		}
	}
	
	private void setGateState()
	{
		if (doorState.is_door_open)
		{
			siDoorOpen.setVisibility(View.VISIBLE);
			siDoorClose.setVisibility(View.GONE);
		}
		else
		{
			siDoorOpen.setVisibility(View.GONE);
			siDoorClose.setVisibility(View.VISIBLE);
		}
	}

	private void setGatePower(int value)
	{
		// A value of 0 turns the icon red and keeps whatever progress drawable was set before;
		// values 1 to 10, and any negative value, get a gray icon and red bar, and above 10 a gray
		// icon and green bar. For example, 8 gives a red bar at 8 and the text "8".
		if (value == 0)
		{
			imvDoorPower.setColorFilter(getResources().getColor(R.color.red));
		}
		else if (value > 10)
		{
			imvDoorPower.setColorFilter(colorGray);
			pbGatePower.setProgressDrawable(getResources().getDrawable(R.drawable.progress_enable_green));
		}
		else
		{
			imvDoorPower.setColorFilter(colorGray);
			pbGatePower.setProgressDrawable(getResources().getDrawable(R.drawable.progress_enable_red));
		}
		
		pbGatePower.setProgress(value);
		tvGatelockPower.setText(Integer.toString(value));
	}
	
	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no)
	{
		// The third argument is logged under the label callback_handle, though its parameter is
		// err_no.
		Log.CLib.i(String.format("----Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d", event, obj_handle, err_no));
		super.CallbackHandler(event, obj_handle, err_no);
		Log.Annotation.e("---Recv a Handle  mesage, event = " + event);
		switch (event)
		{
		// Events 1 to 4 and 11 redraw and then hand the event to checkStatus with the device info
		// that refreshUI may have just reloaded; event 30 only redraws.
		case 1:
			//$FALL-THROUGH$
		case 2:
			//$FALL-THROUGH$
		case 3:
			//$FALL-THROUGH$
		case 4:
			//$FALL-THROUGH$
		case 11:
			refreshUI();
			checkStatus(event, obj_handle, devInfo);
			break;
		case 30:
			refreshUI();
			break;
		case 1297:
			// Each reply event releases one pending command; the guard keeps the count from going
			// below zero when replies arrive for commands this screen did not count.
			if (clickBtnNum > 0)
			{
				clickBtnNum--;
			}
			break;
		case 1298:
			if (clickBtnNum > 0)
			{
				clickBtnNum--;
			}
			AlertToast.showAlert(this, getString(R.string.common_fail));
			// Redraws from the device state once the count allows it, replacing the optimistic
			// state the failed tap had shown.
			refreshUI();
			break;
		}
	}
	
}
