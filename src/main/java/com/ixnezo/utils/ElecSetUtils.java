/*
 * Shows a slide-up dialog with four cyclic wheels for choosing the start and end of a device's
 * peak or valley electricity window. The constructor inflates the layout, sizes the wheels by
 * screen density, wires the cancel and confirm buttons, loads the current window from the device's
 * ElecApi and places the wheels on it. A single scroll listener copies each wheel's position into
 * the start and end hour and minute fields and refreshes the begin or end label. On confirm, the
 * chosen window is saved and the other window gets the rest of the day. The caller must call
 * show() to display it.
 */
package com.ixnezo.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.typeapis.ElecApi;
import com.ixnezo.utils.wheel.NumericWheelAdapter;
import com.ixnezo.utils.wheel.OnWheelScrollListener;
import com.ixnezo.utils.wheel.WheelView;
import com.ixnezo.view.CustomSlidDialog;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

public class ElecSetUtils {
	/**
	 * Values for action; any value other than SETTING_PEAK is handled as a valley setting in every
	 * branch below.
	 */
	public final static int SETTING_PEAK = 1;
	public final static int SETTING_VALLEY = 2;

	private BaseActivity activity;
	private LayoutInflater inflater;
	private View parentView;

	private WheelView hourWheelStart;
	private WheelView hourWheelEnd;
	private WheelView minuWheelStart;
	private WheelView minuWheelEnd;
	private OnWheelScrollListener scrollListener;
	private TextView txtvBegin, txtvEnd;
	private CustomSlidDialog customSlidDialog;
	/**
	 * Stays null if the device or its type cannot be found; then the wheels stay at 00:00 and
	 * confirming saves nothing.
	 */
	private ElecApi elecObj;// 电量对象

	/**
	 * The four time fields are kept in step with the wheels by scrollListener: hours 0–23, minutes
	 * 0–59.
	 */
	private int startHour = 0;// 开始时
	private int startMinu = 0;// 开始分
	private int endHour = 0;// 结束时
	private int endMinu = 0;// 结束分

	private DevInfo devInfo;

	private int handle;// 设备句柄
	private int devType;
	private int action;// 一开始要知道是 峰电还是谷电设置

	/**
	 * Set inside the posted runnable in show(), so later calls to show() skip the delayed wheel
	 * pass.
	 */
	private boolean isAdjusted = false;// 一开始调整wheel的位置
	private int txtSize;
	private int itemHeight;

	public ElecSetUtils(BaseActivity page, int handle, int devType, int action) {
		this.activity = page;
		this.handle = handle;
		this.action = action;
		inflater = activity.getLayoutInflater();
		parentView = inflater.inflate(R.layout.activity_airplug_elec_set, null);
		// 初始化子控件
		initSubView();
		txtSize = activity.getResources().getDimensionPixelSize(
				R.dimen.font_defualt);
		itemHeight = activity.getResources().getDimensionPixelSize(
				R.dimen.wheel_height);
		// Density picks the text and row adjustment. For example, density 2.0 adds 5 px to the
		// text size and removes 34 px from the item height. Any density not listed gets the same
		// adjustment as 2.5.
		float scale = SystemInfo.getInstance().density;
		if (scale == 2.5F) {
			txtSize += 4;
			itemHeight -= 50;
		} else if (scale == 2.0F) {
			txtSize += 5;
			itemHeight -= 34;
		} else if (scale == 1.5F) {
			txtSize += 10;
			itemHeight -= 21;
		} else if (scale == 4.0F) {
			txtSize += 4;
			itemHeight -= 46;
		} else {
			txtSize += 4;
			itemHeight -= 50;
		}
		txtvBegin.setTextColor(activity.main_color);
		txtvEnd.setTextColor(activity.main_color);

		// wheel
		initTimeHourWheels(hourWheelStart);
		initTimeHourWheels(hourWheelEnd);
		initTimeMinuWheels(minuWheelStart);
		initTimeMinuWheels(minuWheelEnd);

		// 初始化dialog
		customSlidDialog = CustomSlidDialog.customLayoutDialog(activity,
				parentView);
		customSlidDialog.setTitle("set");
		int color = activity.getResources().getColor(R.color.dialog_text_gray);
		customSlidDialog.setTitleTextColor(color);
		customSlidDialog.setTitleBackground(activity.getResources()
				.getDrawable(R.color.white));
		customSlidDialog.setButtonTextColor(color);
		customSlidDialog.setLineColor(color);
		customSlidDialog.setCanceledOnTouchOutside(true);
		customSlidDialog.setCancelable(true);
		customSlidDialog.setDialogBackgound(activity.getResources()
				.getDrawable(R.color.air_plug_dialog_dark_bg_li));
		customSlidDialog.setNegativeButton(
				"取消",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						customSlidDialog.dismiss();
					}
				});
		customSlidDialog.setPositiveButton(
				"确定",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Saves before dismissing, so the fields still hold the confirmed wheel
						// values.
						setTimeInBackEvent();
						customSlidDialog.dismiss();
					}
				});

		// 处理数据
		initData();

		// wheel初始化位置
		hourWheelStart.setCurrentItem(startHour);
		hourWheelEnd.setCurrentItem(endHour);
		minuWheelStart.setCurrentItem(startMinu);
		minuWheelEnd.setCurrentItem(endMinu);

	}

	public void show() {
		customSlidDialog.show();
		// The delayed pass on every wheel runs only for the first show() of this instance.
		if (!isAdjusted) {
			hourWheelStart.postDelayed(new Runnable() {
				@Override
				public void run() {
					isAdjusted = true;
					hourWheelStart.scroll(0, 1000);
					hourWheelEnd.scroll(0, 1000);
					minuWheelStart.scroll(0, 1000);
					minuWheelEnd.scroll(0, 1000);
				}
			}, 100);
		}

	}

	/**
	 * 初始化子控件
	 */
	protected void initSubView() {
		hourWheelStart = (WheelView) findViewById(R.id.hour_selector_start);
		hourWheelEnd = (WheelView) findViewById(R.id.hour_selector_end);
		minuWheelStart = (WheelView) findViewById(R.id.min_selector_start);
		minuWheelEnd = (WheelView) findViewById(R.id.min_selector_end);
		txtvBegin = (TextView) findViewById(R.id.txtv_begin_time);
		txtvEnd = (TextView) findViewById(R.id.txtv_end_time);

		// One listener serves all four wheels and tells them apart with equals. It passes -1 for
		// the part that did not change, so setStartTime and setEndTime take that part from the
		// stored field.
		scrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				if (wheel.equals(hourWheelStart)) {
					startHour = wheel.getCurrentItems();
					setStartTime(startHour, -1);
				} else if (wheel.equals(hourWheelEnd)) {
					endHour = wheel.getCurrentItems();
					setEndTime(endHour, -1);
				} else if (wheel.equals(minuWheelStart)) {
					startMinu = wheel.getCurrentItems();
					setStartTime(-1, startMinu);
				} else if (wheel.equals(minuWheelEnd)) {
					endMinu = wheel.getCurrentItems();
					setEndTime(-1, endMinu);
				}
			}
		};
	}

	// 初始化页面数据
	private void initData() {
		// 设置标题，并获取电量对象
		if (action == SETTING_PEAK) {
			customSlidDialog.setTitle("峰电设置");
		} else {
			customSlidDialog.setTitle("谷电设置");
		}
		// Phone users look the device up by handle directly; other users take the master device of
		// the user with that handle.
		if (activity.isPhoneUser) {
			devInfo = CLib.DevLookup(handle);
		} else {
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(
					handle);
			if (user != null) {
				devInfo = user.getMasterDeviceInfo();
			}
		}
		WuDev dev = ShareData.getDevTypeCallback().getDevTypeClass(devInfo);
		if (dev != null) {
			elecObj = dev.getElecApi(devInfo);
		}
		if (elecObj != null) {
			getAirplugTime();
		}

	}

	/**
	 * 获取峰电的时间或者谷电时间
	 */
	private void getAirplugTime() {
		// The device stores a window as its start minute since midnight and its length. For
		// example, start 1320 and length 480 give a start of 22:00. The end is 1800 minutes, which
		// is hour 30, folded to 06:00. A single subtraction of 24 folds hours 24–47 back into
		// range.
		int begin_minu;
		int last_minu;
		if (action == SETTING_PEAK) {
			begin_minu = elecObj.getElecStatInfo().peak_time.begin_minute;
			last_minu = elecObj.getElecStatInfo().peak_time.last_minute;
		} else {
			begin_minu = elecObj.getElecStatInfo().valley_time.begin_minute;
			last_minu = elecObj.getElecStatInfo().valley_time.last_minute;
		}
		int begin_hour = begin_minu / 60;
		int end_hour = (begin_minu + last_minu) / 60;
		int start_minu = begin_minu % 60;
		int end_minu = (begin_minu + last_minu) % 60;
		if (begin_hour >= 24) {
			begin_hour = begin_hour - 24;
		}
		if (end_hour >= 24) {
			end_hour = end_hour - 24;
		}
		startHour = begin_hour;
		startMinu = start_minu;
		endHour = end_hour;
		endMinu = end_minu;
	}

	/**
	 * 点击了确定按钮后保存峰电或谷电时间，另一段取剩余时间
	 */
	private void setTimeInBackEvent() {
		System.out.println("处理返回保存问题");
		// Nothing is sent when there is no elec object or the device is offline.
		if (null == elecObj || !devInfo.is_online) {
			return;
		}
		int beginMinute = 0;
		int lastMinute = 0;
		beginMinute = startHour * 60 + startMinu;
		int endMinute = endHour * 60 + endMinu;
		// The length wraps past midnight. For example, 22:00 (1320) to 06:00 (360) gives 360 −
		// 1320 + 1440 = 480. Equal times give 1440, a full day, which leaves the other window 0
		// minutes.
		if (endMinute > beginMinute) {
			lastMinute = endMinute - beginMinute;
		} else {
			lastMinute = endMinute - beginMinute + 1440;
		}
		// The cached stat info for the chosen window is updated as well as sent. The complementary
		// window starts at endMinute and lasts 1440 − lastMinute. For example, peak 08:00–22:00
		// (480, 840) sends valley (1320, 600). All values fit in a short since none exceeds 1440.
		if (action == SETTING_PEAK) { // 峰电时间的设置
			elecObj.getElecStatInfo().peak_time.begin_minute = beginMinute;
			elecObj.getElecStatInfo().peak_time.last_minute = lastMinute;
			elecObj.setPeakTime(handle, (short) beginMinute,
					(short) lastMinute);
			elecObj.setValleyTime(handle, (short) endMinute,
					(short) (1440 - lastMinute));
		} else {// 谷电时间的设置
			elecObj.getElecStatInfo().valley_time.begin_minute = beginMinute;
			elecObj.getElecStatInfo().valley_time.last_minute = lastMinute;
			elecObj.setValleyTime(handle, (short) beginMinute,
					(short) lastMinute);
			elecObj.setPeakTime(handle, (short) endMinute,
					(short) (1440 - lastMinute));
		}
	}

	/**
	 * Builds a zero-padded "HH:mm" label; for example, (7, -1) with startMinu 5 gives "07:05".
	 * When start and end now coincide, it scrolls the end-minute wheel by 1. setEndTime mirrors
	 * this on the start-minute wheel with -1.
	 */
	private void setStartTime(int hours, int minus) {
		StringBuffer sb = new StringBuffer();

		hours = (hours < 0) ? startHour : hours;
		if (hours < 10) {
			sb.append("0").append(hours);
		} else {
			sb.append(hours);
		}
		sb.append(":");
		minus = (minus < 0) ? startMinu : minus;
		if (minus < 10) {
			sb.append("0").append(minus);
		} else {
			sb.append(minus);
		}
		
		if (startHour == endHour && startMinu == endMinu) {
			minuWheelEnd.scroll(1, 1000);
		}
		txtvBegin.setText(sb);
	}

	private void setEndTime(int hours, int minus) {
		StringBuffer sb = new StringBuffer();

		hours = (hours < 0) ? endHour : hours;
		if (hours < 10) {
			sb.append("0").append(hours);
		} else {
			sb.append(hours);
		}
		sb.append(":");
		minus = (minus < 0) ? endMinu : minus;
		if (minus < 10) {
			sb.append("0").append(minus);
		} else {
			sb.append(minus);
		}
		
		if (startHour == endHour && startMinu == endMinu) {
			minuWheelStart.scroll(-1, 1000);
		}
		txtvEnd.setText(sb);
	}

	/**
	 * 初始时间滚轴，小时
	 * 
	 * @param wv
	 */
	private void initTimeHourWheels(WheelView wv) {
		// The adapter covers 0–23 with two-digit labels, and cyclic scrolling wraps 23 to 0.
		// Because the range starts at 0, getCurrentItems() is the hour itself.
		wv.SetTimerWheel(-1);
		wv.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		wv.setCyclic(true);
		wv.addScrollingListener(scrollListener);
		wv.setTextSize(txtSize);
		wv.setItemHeight(itemHeight);
	}

	/**
	 * 初始时间滚轴，分钟
	 * 
	 * @param wv
	 */
	private void initTimeMinuWheels(WheelView wv) {
		// Same setup as the hour wheels, but the range is 0–59, so the item index is the minute.
		wv.SetTimerWheel(-1);
		wv.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv.setCyclic(true);
		wv.addScrollingListener(scrollListener);
		wv.setTextSize(txtSize);
		wv.setItemHeight(itemHeight);
	}

	/**
	 * 查找控件
	 * 
	 * @param id
	 *            控件ID
	 */
	private View findViewById(int id) {
		return parentView.findViewById(id);
	}

}
