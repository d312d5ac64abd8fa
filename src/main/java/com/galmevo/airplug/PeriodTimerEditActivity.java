/*
 * Provides the screen for adding or editing one period timer, which has an on time, an off time
 * and a repeat-day value, and saves it through the device's TimerApi. onCreate reads the handle,
 * timer id and page style from the intent, resolves the device and its timers in initData, then
 * builds the views in initView and draws them in refreshView. The on and off times live in four
 * int fields, each holding a wheel position or the sentinels 24/60 meaning "not used". Wheel
 * scrolls, title-bar taps and the repeat-day screen's result update those fields and redraw.
 * onClickSaveBtn turns them into hour, minute, onoff and duration on the timer before calling
 * modify.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.PeriodTimer;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.devtype.HtchpDev;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.TimeUtils;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.utils.wheel.StringWheelAdapter;
import com.ixnezo.utils.wheel.WheelView;
import com.ixnezo.view.AlertToast;

import java.util.ArrayList;
import java.util.Calendar;

public class PeriodTimerEditActivity extends BaseActivity {

	/**
	 * Request code passed to startActivityForResult in onClickRepeat and matched again in
	 * onActivityResult.
	 */
	public static final int REPEAT_ACTIVITY_REQUEST = 0xee;
	/**
	 * Marks a timer duration of "single action, no off time", and also serves as the "not yet set"
	 * value for hour and off-hour checks.
	 */
	private static final int TIME_INVALID = 0xffff;
	/**
	 * Message.what codes registered with each wheel and dispatched on in mWheelListener; the four
	 * values must stay distinct.
	 */
	private static final int ON_HOUR_WHEEL_WHAT = 0;
	private static final int ON_MIN_WHEEL_WHAT = 1;
	private static final int OFF_HOUR_WHEEL_WHAT = 2;
	private static final int OFF_MIN_WHEEL_WHAT = 3;
	/**
	 * Sentinels one past the last hour (23) and minute (59) entry, meaning that side of the timer
	 * is switched off; the on fields use the same pair.
	 */
	private static final int OFF_HOUR_DISABLE = 24;
	private static final int OFF_MIN_DISABLE = 60;

	/**
	 * Which selector is open: none, the on-time wheels (FIRST) or the off-time wheels (SECOND);
	 * read by setExpandEffect.
	 */
	private static final int WHEEL_EXPAND_NONE = 0;
	private static final int WHEEL_EXPAND_FIRST = 1;
	private static final int WHEEL_EXPAND_SECOND = 2;

	/**
	 * Device handle from the intent; an mTimerId of 0 means a new timer is being created rather
	 * than an existing one edited.
	 */
	private int mHandle = 0;
	private int mTimerId = 0;
	/**
	 * One of the PERIODTIMER_PAGE_STYLE_* values; stays 0 (NA) when the intent carries no "style"
	 * extra.
	 */
	private int mStyle = 0;
	private PeriodTimer[] mPeriodTimers = null;
	private PeriodTimer mCurTimer = null;
	private int wheelExpandIndex = WHEEL_EXPAND_NONE;
	/**
	 * Working copy of the edited times, kept apart from mCurTimer until save; hours run 0..23 and
	 * minutes 0..59, or 24/60 when that side is disabled.
	 */
	private int mOffHour = TIME_INVALID;
	private int mOffMin = TIME_INVALID;
	private int mOnHour = 0;
	private int mOnMin = 0;

	private ImageView mOnImage;
	private ImageView mOffImage;
	private ViewGroup mOnTitleBarGroup;
	private ViewGroup mOffTitleBarGroup;
	private TextView mOnTime;
	private TextView mOffTime;
	private TextView mOnTitle;
	private TextView mOffTitle;
	private View mOnLine;
	private View mOffLine;
	private LinearLayout mOnPadTop;
	private LinearLayout mOnPadBottom;

	private LinearLayout mOnSelectorLayout;
	private WheelView mOnHourWheel;
	private WheelView mOnMinWheel;

	private LinearLayout mOffPadTop;
	private LinearLayout mOffPadBottom;

	private LinearLayout mOffSelectorLayout;
	private WheelView mOffHourWheel;
	private WheelView mOffMinWheel;

	private RelativeLayout weekLayout;
	private View RepeatTopPad;

	private LinearLayout mPad1;
	private TextView mRepeatTime;
	private Button mBtnSave;
	private TimerApi timerObj;

	/**
	 * Last text shown for the repeat days, rebuilt on every refreshView.
	 */
	private String actionRepeat = "";

	public static final int PERIODTIMER_PAGE_STYLE_NA = 0;
	public static final int PERIODTIMER_PAGE_STYLE_SIGLE_OPEN = 1;
	public static final int PERIODTIMER_PAGE_STYLE_SIGLE_CLOSE = 2;
	public static final int PERIODTIMER_PAGE_STYLE_PERIOD = 3;
	/**
	 * Minutes added to the current time to seed the off time of a new timer, so a timer created at
	 * 10:45 proposes 11:15 as its off time.
	 */
	public static final int DEF_OFF_INTERVAL = 30;

	private boolean isHtchp = false;

	/**
	 * Entries "00".."23" start at index 0, so a wheel position equals the hour, and
	 * setCurrentItem(hour) and getCurrentItems() map directly to the hour fields.
	 */
	StringWheelAdapter getHourAdapter() {
		ArrayList<String> numbers = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			numbers.add(String.format("%02d", i));
		}
		return new StringWheelAdapter(numbers, 0);
	}

	StringWheelAdapter getMinAdapter() {
		ArrayList<String> numbers = new ArrayList<String>();
		for (int i = 0; i < 60; i++) {
			numbers.add(String.format("%02d", i));
		}
		return new StringWheelAdapter(numbers, 0);
	}

	/**
	 * Needs initData to have set mCurTimer, because the on and off titles come from it. It binds
	 * the four wheels to their adapters and message codes and hides the repeat row for HtchpDev
	 * devices.
	 */
	private void initView() {
		if (mTimerId == 0) {
			setTitle(getString(R.string.plug_time_add));
		} else {
			setTitle(getString(R.string.plug_time_edit));
		}

		mOnTitle.setText(mCurTimer.getPeriodEditOnDesc(this));
		mOffTitle.setText(mCurTimer.getPeriodEditOffDesc(this));

		mOnHourWheel.SetTimerWheel(ON_HOUR_WHEEL_WHAT);
		mOnHourWheel.setAdapter(getHourAdapter());
		mOnHourWheel.setCyclic(true);
		mOnHourWheel.regsterListener(mWheelListener, ON_HOUR_WHEEL_WHAT);

		mOnMinWheel.SetTimerWheel(ON_MIN_WHEEL_WHAT);
		mOnMinWheel.setAdapter(getMinAdapter());
		mOnMinWheel.setCyclic(true);
		mOnMinWheel.regsterListener(mWheelListener, ON_MIN_WHEEL_WHAT);

		mOffHourWheel.SetTimerWheel(0);
		mOffHourWheel.setAdapter(getHourAdapter());
		mOffHourWheel.setCyclic(true);
		mOffHourWheel.regsterListener(mWheelListener, OFF_HOUR_WHEEL_WHAT);

		mOffMinWheel.SetTimerWheel(1);
		mOffMinWheel.setAdapter(getMinAdapter());
		mOffMinWheel.setCyclic(true);
		mOffMinWheel.regsterListener(mWheelListener, OFF_MIN_WHEEL_WHAT);

		if (isHtchp) {
			weekLayout.setVisibility(View.INVISIBLE);
			weekLayout.setClickable(false);
			RepeatTopPad.setVisibility(View.GONE);
		}

		// refreshView runs right after this and, with no wheel expanded, hides the pads, selectors
		// and lines and resets both arrow images. What persists from this switch is which title
		// bar is hidden; PERIOD keeps both bars.
		switch (mStyle) {
		case PERIODTIMER_PAGE_STYLE_SIGLE_OPEN:
			mOnPadTop.setVisibility(View.VISIBLE);
			mOnPadBottom.setVisibility(View.VISIBLE);
			mOnSelectorLayout.setVisibility(View.VISIBLE);
			mOnLine.setVisibility(View.VISIBLE);
			mOnImage.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));

			mOffPadTop.setVisibility(View.GONE);
			mOffPadBottom.setVisibility(View.GONE);
			mOffSelectorLayout.setVisibility(View.GONE);
			mOffLine.setVisibility(View.GONE);
			mOffTitleBarGroup.setVisibility(View.GONE);
			break;

		case PERIODTIMER_PAGE_STYLE_SIGLE_CLOSE:
			mOnTitleBarGroup.setVisibility(View.GONE);
			mOnPadTop.setVisibility(View.GONE);
			mOnPadBottom.setVisibility(View.GONE);
			mOnSelectorLayout.setVisibility(View.GONE);
			mOnLine.setVisibility(View.GONE);

			mOffPadTop.setVisibility(View.VISIBLE);
			mOffPadBottom.setVisibility(View.VISIBLE);
			mOffSelectorLayout.setVisibility(View.VISIBLE);
			mOffLine.setVisibility(View.VISIBLE);
			mOffTitleBarGroup.setVisibility(View.VISIBLE);
			mOffImage.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
			break;

		case PERIODTIMER_PAGE_STYLE_PERIOD:
			break;
		}
	}

	/**
	 * Re-applies the expand state, then rewrites the repeat text and both time labels from the
	 * fields. It is called after every state change, so the labels always reflect the fields and
	 * not the wheels directly.
	 */
	private void refreshView() {
		setExpandEffect();

		actionRepeat = TimeUtils.getWeek(mCurTimer.week, getBaseContext());
		mRepeatTime.setText(actionRepeat);

		String offStr = getString(R.string.plug_timer_none) + " ";
		String strTime;
		String strHour, strMin;

		// Each half falls back to the "none" string separately; for example mOffHour 24 with
		// mOffMin 60 shows the none text on both sides of the colon.
		strHour = (mOffHour == OFF_HOUR_DISABLE) ? offStr : String.format("%02d",
				mOffHour);
		strMin = (mOffMin == OFF_MIN_DISABLE) ? offStr : String.format("%02d",
				mOffMin);
		strTime = strHour + ":" + strMin + " ";
		mOffTime.setText(strTime);

		// The on side is tested against the same OFF_* sentinels, since 24 and 60 mark a disabled
		// side for both times.
		strHour = (mOnHour == OFF_HOUR_DISABLE) ? offStr : String.format("%02d",
				mOnHour);
		strMin = (mOnMin == OFF_MIN_DISABLE) ? offStr : String.format("%02d",
				mOnMin);
		strTime = strHour + ":" + strMin + " ";
		mOnTime.setText(strTime);

	}

	/**
	 * Make sure the one-off wheel scroll in adjustWheelSize runs only the first time each selector
	 * opens.
	 */
	private boolean isOnWheelAjusted = false;
	private boolean isOffWheelAjusted = false;

	/**
	 * Shows exactly one selector (or none), swapping the arrow image and adding a 4dp left margin
	 * to the open side's icon. The opened wheels are positioned from the current fields, and the
	 * spacer mPad1 appears only when both selectors are closed.
	 */
	private void setExpandEffect() {

		RelativeLayout.LayoutParams onParam;
		RelativeLayout.LayoutParams offParam;

		switch (wheelExpandIndex) {
		case WHEEL_EXPAND_NONE:
			mOnPadTop.setVisibility(View.GONE);
			mOnPadBottom.setVisibility(View.GONE);
			mOnSelectorLayout.setVisibility(View.GONE);
			mOnLine.setVisibility(View.GONE);
			mOnImage.setImageDrawable(getResources().getDrawable(R.drawable.air_plug_led_expland));
			onParam = (RelativeLayout.LayoutParams) mOnImage.getLayoutParams();
			onParam.leftMargin = 0;
			mOnImage.setLayoutParams(onParam);

			mOffPadTop.setVisibility(View.GONE);
			mOffPadBottom.setVisibility(View.GONE);
			mOffSelectorLayout.setVisibility(View.GONE);
			mOffLine.setVisibility(View.GONE);
			mOffImage.setImageDrawable(getResources().getDrawable(R.drawable.air_plug_led_expland));
			offParam = (RelativeLayout.LayoutParams) mOffImage.getLayoutParams();
			offParam.leftMargin = 0;
			mOffImage.setLayoutParams(offParam);

			mPad1.setVisibility(View.VISIBLE);
			break;

		case WHEEL_EXPAND_FIRST:
			mOnPadTop.setVisibility(View.VISIBLE);
			mOnPadBottom.setVisibility(View.VISIBLE);
			mOnSelectorLayout.setVisibility(View.VISIBLE);
			mOnLine.setVisibility(View.VISIBLE);
			mOnImage.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
			onParam = (RelativeLayout.LayoutParams) mOnImage.getLayoutParams();
			onParam.leftMargin = ScreenUtil.dp2px(this, 4);
			mOnImage.setLayoutParams(onParam);

			// Wheels follow the fields each time they open, so closing without saving a scroll
			// still leaves them in sync.
			mOnHourWheel.setCurrentItem(mOnHour);
			mOnMinWheel.setCurrentItem(mOnMin);

			mOffPadTop.setVisibility(View.GONE);
			mOffPadBottom.setVisibility(View.GONE);
			mOffSelectorLayout.setVisibility(View.GONE);
			mOffImage.setImageDrawable(getResources().getDrawable(R.drawable.air_plug_led_expland));
			offParam = (RelativeLayout.LayoutParams) mOffImage.getLayoutParams();
			offParam.leftMargin = 0;
			mOffImage.setLayoutParams(offParam);
			mOffLine.setVisibility(View.GONE);

			mPad1.setVisibility(View.GONE);
			if (!isOnWheelAjusted) {
				adjustWheelSize(mOnHourWheel);
				adjustWheelSize(mOnMinWheel);
				isOnWheelAjusted = true;
			}

			break;

		case WHEEL_EXPAND_SECOND:
			mOnPadTop.setVisibility(View.GONE);
			mOnPadBottom.setVisibility(View.GONE);
			mOnSelectorLayout.setVisibility(View.GONE);
			mOnLine.setVisibility(View.GONE);
			mOnImage.setImageDrawable(getResources().getDrawable(R.drawable.air_plug_led_expland));
			onParam = (RelativeLayout.LayoutParams) mOnImage.getLayoutParams();
			onParam.leftMargin = 0;
			mOnImage.setLayoutParams(onParam);

			mOffPadTop.setVisibility(View.VISIBLE);
			mOffPadBottom.setVisibility(View.VISIBLE);
			mOffSelectorLayout.setVisibility(View.VISIBLE);
			mOffLine.setVisibility(View.VISIBLE);
			mOffImage.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
			offParam = (RelativeLayout.LayoutParams) mOffImage.getLayoutParams();
			offParam.leftMargin = ScreenUtil.dp2px(this, 4);
			mOffImage.setLayoutParams(offParam);

			mOffHourWheel.setCurrentItem(mOffHour);
			mOffMinWheel.setCurrentItem(mOffMin);

			mPad1.setVisibility(View.GONE);
			if (!isOffWheelAjusted) {
				adjustWheelSize(mOffHourWheel);
				adjustWheelSize(mOffMinWheel);
				isOffWheelAjusted = true;
			}

			break;
		}

	}

	/**
	 * Looks up every view used by the other methods. It must run before initView and
	 * setExpandEffect, which dereference these fields, and it routes the two title bars, the save
	 * button and the repeat row to baseViewOnClickListerCallBack.
	 */
	@Override
	protected void initSubView() {
		super.initSubView();
		mOnTitleBarGroup = (ViewGroup) findViewById(R.id.period_timer_on_layout);
		mOnTitle = (TextView) findViewById(R.id.period_timer_on_title);
		mOnTime = (TextView) findViewById(R.id.period_timer_on_content);
		mOnLine = findViewById(R.id.period_timer_on_line);
		mOnPadTop = (LinearLayout) findViewById(R.id.period_timer_on_padtop);
		mOnPadBottom = (LinearLayout) findViewById(R.id.period_timer_on_padbottom);
		mOnSelectorLayout = (LinearLayout) findViewById(R.id.period_timer_selector_on);
		mOnImage = (ImageView) findViewById(R.id.period_timer_on_img);
		mOnHourWheel = (WheelView) findViewById(R.id.period_timer_hour_on);
		mOnMinWheel = (WheelView) findViewById(R.id.period_timer_min_on);

		mOffTitleBarGroup = (ViewGroup) findViewById(R.id.period_timer_off_layout);
		mOffTitle = (TextView) findViewById(R.id.period_timer_off_title);
		mOffTime = (TextView) findViewById(R.id.period_timer_off_content);
		mOffLine = findViewById(R.id.period_timer_off_line);
		mOffPadTop = (LinearLayout) findViewById(R.id.period_timer_off_padtop);
		mOffPadBottom = (LinearLayout) findViewById(R.id.period_timer_off_padbottom);
		mOffSelectorLayout = (LinearLayout) findViewById(R.id.period_timer_selector_off);
		mOffImage = (ImageView) findViewById(R.id.period_timer_off_img);
		mOffHourWheel = (WheelView) findViewById(R.id.period_timer_hour_off);
		mOffMinWheel = (WheelView) findViewById(R.id.period_timer_min_off);

		weekLayout = (RelativeLayout) findViewById(R.id.period_repeat_layout);
		RepeatTopPad = findViewById(R.id.repeat_top_pad);

		mPad1 = (LinearLayout) findViewById(R.id.period_timer_pad1);
		mRepeatTime = (TextView) findViewById(R.id.period_timer_repeat_content);

		mBtnSave = (Button) findViewById(R.id.period_timer_btn_save);
		AppStyleManager.setTextColorStyle(this, mOnTime, mOffTime, mRepeatTime);
		setSubViewOnClickListener(mOnTitleBarGroup);
		setSubViewOnClickListener(mOffTitleBarGroup);
		setSubViewOnClickListener(findViewById(R.id.period_timer_btn_save));
		setSubViewOnClickListener(findViewById(R.id.period_repeat_layout));
	}

	/**
	 * Queues the scroll on the wheel's own message queue, so it runs after the current layout pass
	 * instead of on a view that may not yet be measured.
	 */
	private void adjustWheelSize(final WheelView wheelView) {
		wheelView.post(new Runnable() {

			@Override
			public void run() {
				wheelView.scroll(0, 1000);
			}
		});
	}

	/**
	 * Dispatches the four clickable views registered in initSubView by their resource id; any
	 * other id is ignored.
	 */
	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		if (v == null) {
			return;
		}
		int resid = v.getId();
		if (resid == R.id.period_timer_on_layout) {
			onClickOnLayout(v);
		} else if (resid == R.id.period_timer_off_layout) {
			onClickOffLayout(v);
		} else if (resid == R.id.period_timer_btn_save) {
			onClickSaveBtn(v);
		} else if (resid == R.id.period_repeat_layout) {
			onClickRepeat(v);
		}
	}

	@Override
	protected void onDestroy() {
		// the wheels are only bound when the content view was set
		if (mOnHourWheel != null && mOnMinWheel != null && mOffHourWheel != null
				&& mOffMinWheel != null) {
			mOnHourWheel.unRegsterListener();
			mOnMinWheel.unRegsterListener();
			mOffHourWheel.unRegsterListener();
			mOffMinWheel.unRegsterListener();
		}
		// Drops the activity's reference to the handler.
		mWheelListener = null;
		super.onDestroy();
	}

	/**
	 * Each step depends on the one before it. Missing extras or a failed device lookup make the
	 * helpers call doParamError, which finishes the activity, so the return keeps initView from
	 * touching an unset mCurTimer.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!getIntentData()) {
			return;
		}
		setContentView(R.layout.period_timer_edit);
		AppStyleManager.setBtnClickSelectorStyle(this, mBtnSave);
		if (!initData()) {
			return;
		}
		initView();
		refreshView();
	}

	/**
	 * Shows an error toast and returns RESULT_CANCELED, so the caller sees no change.
	 */
	private void doParamError() {
		AlertToast.showAlert(this, getString(R.string.error_param));
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Linear scan by id; returns null when the list was never loaded or no timer matches, and the
	 * first match wins if ids repeat.
	 */
	private PeriodTimer findTimerById(int timerId) {
		if (mPeriodTimers == null) {
			return null;
		}
		for (PeriodTimer timer : mPeriodTimers) {
			if (timerId == timer.id) {
				return timer;
			}
		}
		return null;
	}

	/**
	 * Resolves the device in one of two ways, then gets its timer API and current period timers.
	 * It fills mCurTimer and the four time fields either from the stored timer or from a freshly
	 * generated one. It returns false, after doParamError, when the device, its type, its TimerApi
	 * or the requested timer cannot be found.
	 */
	private boolean initData() {
		boolean ret = false;
		DevInfo dev = null;
		// isPhoneUser comes from BaseActivity; phone users are looked up directly by handle,
		// others through the user's master device.
		if (isPhoneUser) {
			dev = CLib.DevLookup(mHandle);

		} else {
			UserInfo userInfo = UserManager.sharedUserManager().findUserByHandle(mHandle);
			if (userInfo != null) {
				dev = userInfo.getMasterDeviceInfo();
			}
		}
		if (dev == null) {
			doParamError();
		} else {
			WuDev wuDev = ((ShareData.getDevTypeCallback()).getDevTypeClass(dev));
			if (wuDev == null) {
				doParamError();
			} else {
				if (wuDev instanceof HtchpDev) {
					isHtchp = true;
				}
				timerObj = wuDev.getTimerApi(dev);
				if (timerObj == null) {
					doParamError();
				} else {
					mPeriodTimers = timerObj.getPeriodTimers();
					if (mTimerId != 0) {
						mCurTimer = findTimerById(mTimerId);
						if (mCurTimer == null) {
							doParamError();
							return ret;
						}
						Log.Activity.d("xxxddd onoff = " + mCurTimer.onoff);
						// A duration of TIME_INVALID means a single action: onoff picks whether
						// hour:minute is the on or the off moment, and the other side gets the
						// disabled sentinels.
						if (mCurTimer.duration == TIME_INVALID) {
							if (mCurTimer.onoff) {
								mOnHour = mCurTimer.hour;
								mOnMin = mCurTimer.minute;
								mOffHour = OFF_HOUR_DISABLE;
								mOffMin = OFF_MIN_DISABLE;
							} else {
								mOnHour = OFF_HOUR_DISABLE;
								mOnMin = OFF_MIN_DISABLE;
								mOffHour = mCurTimer.hour;
								mOffMin = mCurTimer.minute;
							}

						} else {
							// The off time is the start plus the duration, wrapped past midnight:
							// start 23:50 with duration 30 gives minute 80, so (23 + 1) % 24 = 0
							// and 80 % 60 = 20, that is 00:20.
							mOnHour = mCurTimer.hour;
							mOnMin = mCurTimer.minute;
							mOffHour = (mCurTimer.hour + (mCurTimer.minute + mCurTimer.duration)
									/ 60)
									% 24;
							mOffMin = (mCurTimer.minute + mCurTimer.duration) % 60;
						}
					} else {
						// A new timer starts enabled as an on timer at the current wall-clock
						// time, with the off time DEF_OFF_INTERVAL minutes later.
						mCurTimer = timerObj.generatePeriodTimer();
						Calendar c = Calendar.getInstance();
						mCurTimer.hour = c.get(Calendar.HOUR_OF_DAY);
						mCurTimer.minute = c.get(Calendar.MINUTE);
						mCurTimer.enable = true;
						mCurTimer.onoff = true;
						mOnHour = mCurTimer.hour;
						mOnMin = mCurTimer.minute;
						mOffHour = (mCurTimer.hour + (mCurTimer.minute + DEF_OFF_INTERVAL) / 60)
								% 24;
						mOffMin = (mCurTimer.minute + DEF_OFF_INTERVAL) % 60;
					}
					// Single-action pages override whatever was loaded: the unused side is
					// disabled and the duration reset, so save takes one of the single-action
					// branches.
					if (mStyle == PERIODTIMER_PAGE_STYLE_SIGLE_OPEN) {
						mOffHour = OFF_HOUR_DISABLE;
						mOffMin = OFF_MIN_DISABLE;
						mCurTimer.duration = TIME_INVALID;
					} else if (mStyle == PERIODTIMER_PAGE_STYLE_SIGLE_CLOSE) {
						mOnHour = OFF_HOUR_DISABLE;
						mOnMin = OFF_MIN_DISABLE;
						mCurTimer.duration = TIME_INVALID;
					}
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Only a missing extras bundle fails here; absent handle, id or style fall back to 0.
	 */
	private boolean getIntentData() {
		boolean ret = false;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			doParamError();
		} else {
			mHandle = bundle.getInt("handle", 0);
			mTimerId = bundle.getInt("id", 0);
			mStyle = bundle.getInt("style");
			ret = true;
		}
		return ret;
	}

	/**
	 * Aborts when DevInfo.checkLoginType rejects the handle, and refuses to save when the fields
	 * fail checkTimeWheelIsInvalide. Otherwise it writes the fields into mCurTimer and calls
	 * modify, finishing with RESULT_FIRST_USER only when modify returns 0.
	 */
	private void onClickSaveBtn(View v) {
		if (!DevInfo.checkLoginType(mHandle, this, getBaseContext())) {
			return;
		}

		// The warning text has its X and Y placeholders replaced by the timer's trimmed on and off
		// descriptions.
		if (checkTimeWheelIsInvalide()) {
			// 请选择开或关时间
			String open = (mCurTimer.getOnDesc(this)).trim();
			String close = ((mCurTimer.getOffDesc(this))).trim();
			String warnning = (getString(R.string.select_on_or_off_time).replace("X", open))
					.replace("Y", close);
			AlertToast.showAlert(this, warnning);
			return;
		}

		int ret, onOffTime;
		// Only-on and only-off become single-action timers with duration TIME_INVALID; having both
		// becomes an on timer whose duration is the minutes until the off time.
		if (mOffHour == OFF_HOUR_DISABLE && mOffMin == OFF_MIN_DISABLE) {
			mCurTimer.onoff = true;
			onOffTime = TIME_INVALID;
			mCurTimer.hour = mOnHour;
			mCurTimer.minute = mOnMin;
		} else if (mOnHour == OFF_HOUR_DISABLE && mOnMin == OFF_MIN_DISABLE) {
			mCurTimer.onoff = false;
			onOffTime = TIME_INVALID;
			mCurTimer.hour = mOffHour;
			mCurTimer.minute = mOffMin;
		} else {
			// Times are in minutes since midnight, and a negative gap wraps across midnight: on
			// 22:00 (1320) and off 06:30 (390) give -930 + 1440 = 510 minutes.
			int onMin = mOnHour * 60 + mOnMin;
			int offMin = mOffHour * 60 + mOffMin;
			onOffTime = offMin - onMin;
			if (onOffTime < 0) {
				onOffTime += 24 * 60;
			}

			mCurTimer.onoff = true;
			mCurTimer.hour = mOnHour;
			mCurTimer.minute = mOnMin;
		}
		mCurTimer.duration = onOffTime;

		// The repeat row is hidden for this device type, so a fixed week value of 127 replaces
		// whatever was stored.
		if (isHtchp) {
			mCurTimer.week = 127;
		}

		Log.Activity.d("xxxddd add timer onofff = " + mCurTimer.onoff);
		ret = mCurTimer.modify(mHandle);
		if (ret == 0) {
			setResult(RESULT_FIRST_USER);
			finish();
		} else {
			AlertToast.showAlert(this, getString(R.string.common_fail));
		}

	}

	/**
	 * Returns true when both sides are disabled, or when either side has just one of hour and
	 * minute at its sentinel; for example on 24:30 fails, while on 08:30 with off 24:60 passes.
	 */
	private boolean checkTimeWheelIsInvalide() {
		boolean timerOnInvalid = false;
		boolean timerOnSetInvalide = false;
		boolean timerOffInvalide = false;
		boolean timerOffSetInvalide = false;
		boolean timerOnOffInvalid = false;
		if (mOnHour == OFF_HOUR_DISABLE && mOnMin == OFF_MIN_DISABLE) {
			timerOnInvalid = true;
		}
		if (mOnHour == OFF_HOUR_DISABLE && mOnMin != OFF_MIN_DISABLE
				|| (mOnHour != OFF_HOUR_DISABLE && mOnMin == OFF_MIN_DISABLE)) {
			timerOnSetInvalide = true;
		}
		if (mOffHour == OFF_HOUR_DISABLE && mOffMin == OFF_MIN_DISABLE) {
			timerOffInvalide = true;
		}
		if (mOffHour == OFF_HOUR_DISABLE && mOffMin != OFF_MIN_DISABLE
				|| (mOffHour != OFF_HOUR_DISABLE && mOffMin == OFF_MIN_DISABLE)) {
			timerOffSetInvalide = true;
		}
		// 判断当前的开关时间设置是否合法，如果非法则提示错误
		if (timerOnInvalid && timerOffInvalide || timerOnSetInvalide || timerOffSetInvalide) {
			timerOnOffInvalid = true;
		}
		return timerOnOffInvalid;
	}

	/**
	 * Tapping the open on-selector closes it and copies the wheel positions into mOnHour and
	 * mOnMin; tapping it while closed opens it and closes the off selector.
	 */
	private void onClickOnLayout(View v) {
		if (wheelExpandIndex == WHEEL_EXPAND_FIRST) {
			wheelExpandIndex = WHEEL_EXPAND_NONE;
			mOnHour = mOnHourWheel.getCurrentItems();
			mOnMin = mOnMinWheel.getCurrentItems();

		} else {
			wheelExpandIndex = WHEEL_EXPAND_FIRST;
		}
		// For a new timer whose hour is still TIME_INVALID, seeds the timer and both on wheels
		// with the current time; the wheels are re-positioned from mOnHour and mOnMin in
		// setExpandEffect.
		if (mTimerId == 0 && mCurTimer.hour == TIME_INVALID) {
			Calendar c = Calendar.getInstance();
			mCurTimer.hour = c.get(Calendar.HOUR_OF_DAY);
			mCurTimer.minute = c.get(Calendar.MINUTE);
			mOnHourWheel.setCurrentItem(mCurTimer.hour);
			mOnMinWheel.setCurrentItem(mCurTimer.minute);
		}

		refreshView();
	}

	/**
	 * Mirror of onClickOnLayout for the off selector and its fields.
	 */
	private void onClickOffLayout(View v) {
		if (wheelExpandIndex == WHEEL_EXPAND_SECOND) {
			wheelExpandIndex = WHEEL_EXPAND_NONE;

			mOffHour = mOffHourWheel.getCurrentItems();
			mOffMin = mOffMinWheel.getCurrentItems();

		} else {
			wheelExpandIndex = WHEEL_EXPAND_SECOND;
		}
		// The seeding checks mOffHour itself rather than mCurTimer, and assigns the current time
		// straight into the off fields.
		if (mTimerId == 0 && mOffHour == TIME_INVALID) {
			Calendar c = Calendar.getInstance();
			mOffHour = c.get(Calendar.HOUR_OF_DAY);
			mOffMin = c.get(Calendar.MINUTE);
			mOffHourWheel.setCurrentItem(mOffHour);
			mOffMinWheel.setCurrentItem(mOffMin);
		}

		refreshView();
	}

	/**
	 * Receives each wheel's position in arg1, tagged by the what code given to regsterListener. A
	 * side's partner field is forced to its sentinel when one wheel reaches the disabled value, so
	 * a side is never left half-disabled by this path. Unknown codes return false without
	 * redrawing.
	 */
	private Handler mWheelListener = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case ON_HOUR_WHEEL_WHAT:
				mOnHour = msg.arg1;
				if (mOnHour == OFF_HOUR_DISABLE) {
					mOnMin = OFF_MIN_DISABLE;
				}
				break;
			case ON_MIN_WHEEL_WHAT:
				mOnMin = msg.arg1;
				if (mOnMin == OFF_MIN_DISABLE) {
					mOnHour = OFF_HOUR_DISABLE;
				}
				break;
			case OFF_HOUR_WHEEL_WHAT:
				mOffHour = msg.arg1;
				if (mOffHour == OFF_HOUR_DISABLE) {
					mOffMin = OFF_MIN_DISABLE;
				}
				break;
			case OFF_MIN_WHEEL_WHAT:
				mOffMin = msg.arg1;
				if (mOffMin == OFF_MIN_DISABLE) {
					mOffHour = OFF_HOUR_DISABLE;
				}
				break;
			default:
				return false;
			}
			refreshView();
			return true;
		}
	});

	/**
	 * Passes the current week value to the day picker; the answer comes back in onActivityResult
	 * under REPEAT_ACTIVITY_REQUEST.
	 */
	private void onClickRepeat(View v) {
		Intent intent = new Intent(this, TimerDaySelectActivity.class);
		intent.putExtra("weekRepeat", mCurTimer.week);
		startActivityForResult(intent, REPEAT_ACTIVITY_REQUEST);
	}

	/**
	 * For the repeat request the chosen week value arrives as the result code itself and is stored
	 * on mCurTimer before redrawing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REPEAT_ACTIVITY_REQUEST) {
			mCurTimer.week = resultCode;
			refreshView();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
