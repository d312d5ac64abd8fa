/*
 * Edits an air plug's scheduled temperature control: a temperature band, an hour window, a weekday
 * mask and a heat or cool mode. onCreate reads the device handle from the intent, and refreshData
 * copies the device's stored AcTempCtrl, or fixed defaults, into the fields. initSubView writes
 * those fields into the labels and switches, and the two wheel dialogs overwrite them. Saving
 * copies the fields back into the same AcTempCtrl object, sends it with airPlug.setTempCtrl and
 * closes the screen, so the fields are the state shared by the dialogs and the save path.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixnezo.clib.AcTempCtrl;
import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.wheel.NumericWheelAdapter;
import com.ixnezo.utils.wheel.OnWheelScrollListener;
import com.ixnezo.utils.wheel.WheelView;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.WeekSelectView;

public class AirPlugSmartThermostatActivity extends BaseActivity {
	/**
	 * Mode true means heat and is saved as 1; false means cool and is saved as 0.
	 */
	private static final boolean HEAT = true;
	private static final boolean COOL = false;

	private int handle;
	private DevInfo dev;
	private boolean mode;

	/**
	 * These start values are the same defaults refreshData uses when no valid setting is stored;
	 * the dialogs keep temperatures within 16–30 and hours within 0–23.
	 */
	private int minTemp = 23;
	private int maxTemp = 26;
	private int startTime = 9;
	private int endTime = 18;
	private int week = 0x3e;

	private AirPlug airPlug;
	private AcTempCtrl acTempCtrl;

	private View temperatureRl;
	private View periodRl;
	private TextView minTempTv;
	private TextView maxTempTv;
	private TextView startTimeTv;
	private TextView endTimeTv;
	private ToggleButton modeSwich;
	private WeekSelectView weekSelectView;
	private Button saveBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra gives 0, and with a handle of 0 saving closes the screen without sending
		// anything.
		handle = getIntent().getIntExtra("handle", 0);
		// refreshData runs before setContentView and may call finish(); finish() does not end this
		// method, so the layout and title are still set.
		refreshData();
		setContentView(R.layout.activity_smart_thermostate);

		setTitleVisibility(true);

		setTitle(R.string.smart_tempe);

	}

	@Override
	protected void initSubView() {
		super.initSubView();
		temperatureRl = findViewById(R.id.temperatureRl);
		periodRl = findViewById(R.id.periodRl);
		minTempTv = (TextView) findViewById(R.id.minTempTv);
		maxTempTv = (TextView) findViewById(R.id.maxTempTv);
		// Equal bounds show one value with the unit; otherwise the label reads as a range, e.g. 23
		// and 26 give "23" then "-26" plus the unit, after MyUtils.getDisplayTemp converts each
		// value.
		if (minTemp == maxTemp) {
			minTempTv.setText("");
			maxTempTv.setText(MyUtils.getDisplayTemp(this, maxTemp) + MyUtils.getTempUintString(this));
		} else {
			minTempTv.setText(MyUtils.getDisplayTemp(this, minTemp) + "");
			maxTempTv.setText("-" + MyUtils.getDisplayTemp(this, maxTemp) + MyUtils.getTempUintString(this));
		}
		startTimeTv = (TextView) findViewById(R.id.startTimeTv);
		endTimeTv = (TextView) findViewById(R.id.endTimeTv);
		// Equal hours mean all day; a start after the end wraps past midnight, e.g. 22 and 6 show
		// "22:00" and a next-day prefix before "6:00".
		if (startTime == endTime) {
			startTimeTv.setText("");
			endTimeTv.setText(R.string.all_day);
		} else {
			startTimeTv.setText(startTime + ":00");
			if (startTime > endTime) {
				endTimeTv.setText("-" + getString(R.string.intell_temp_nextday) + endTime + ":00");
			} else {
				endTimeTv.setText("-" + endTime + ":00");
			}
		}

		modeSwich = (ToggleButton) findViewById(R.id.modeSwich);
		// This listener only restyles the switch; the mode field itself is flipped in
		// baseViewOnClickListerCallBack.
		modeSwich.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					modeSwich.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					modeSwich.setTextColor(getResources().getColor(R.color.red_font_color));
				} else {
					modeSwich.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					modeSwich.setTextColor(getResources().getColor(R.color.blue_font_color));
				}
			}
		});
		// Setting the checked state here fires the listener above, so the initial text colour and
		// alignment match the loaded mode.
		modeSwich.setChecked(mode);
		weekSelectView = (WeekSelectView) findViewById(R.id.weekSelectView);
		weekSelectView.setWeekChangeListener(new WeekSelectView.WeekSetChangeListener() {

			@Override
			public void weekChangeLister(WeekSelectView weekView, int week) {
				// Stores the mask reported by the view; it is narrowed to a byte when saved.
				AirPlugSmartThermostatActivity.this.week = week;
				Log.Activity.e("week=" + week);

			}
		});
		weekSelectView.setWeek(week);
		saveBtn = (Button) findViewById(R.id.saveBtn);
		setOnClickListner(temperatureRl, periodRl, modeSwich, saveBtn);
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		int id = v.getId();
		if (id == R.id.temperatureRl) {
			showTempDialog();
		} else if (id == R.id.periodRl) {
			showTimeDialog();
		} else if (id == R.id.modeSwich) {

			// Flips the field first, then forces the switch to match it, so the field and the view
			// stay in step on every click.
			mode = !mode;
			modeSwich.setChecked(mode);

		} else if (id == R.id.saveBtn) {
			// A null control object means refreshData found nothing to edit, so there is nothing
			// to write back.
			if (acTempCtrl == null) {
				finish();
			} else {
				if (mode) {
					acTempCtrl.mode = 1;
				} else {
					acTempCtrl.mode = 0;
				}
				// Saving always enables the schedule; the byte casts fit because temperatures stay
				// within 16–30 and hours within 0–23.
				acTempCtrl.enable = true;
				acTempCtrl.temp_min = (byte) minTemp;
				acTempCtrl.temp_max = (byte) maxTemp;
				acTempCtrl.week = (byte) week;
				acTempCtrl.begin_hour = (byte) startTime;
				acTempCtrl.end_hour = (byte) endTime;
				if (handle != 0) {
					int responseCode = airPlug.setTempCtrl(handle, acTempCtrl);
					// A nonzero result is reported through CLib.showRSErro, and the screen closes
					// either way.
					if (responseCode != 0) {
						CLib.showRSErro(getBaseContext(), responseCode);
					}
					finish();
				} else {
					finish();
				}
				return;
			}
		}
	}

	private void refreshData() {
		// Phone users resolve the device straight from the handle; other users go through the user
		// found by that handle and take its master device.
		if (isPhoneUser) {
			dev = CLib.DevLookup(handle);
		} else {
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
			if (user != null) {
				dev = user.getMasterDeviceInfo();
			}
		}
		// Each failed lookup finishes the activity and leaves the fields at their declared
		// defaults.
		if (dev == null) {
			finish();
			return;
		}
		airPlug = dev.airPlug;
		if (airPlug == null) {
			finish();
			return;
		}
		acTempCtrl = airPlug.tempCtrl;
		if (acTempCtrl == null) {
			finish();
			return;
		}
		// No valid stored setting: fall back to defaults, mode chosen from room temperature
		if (acTempCtrl.temp_min < 16 || acTempCtrl.temp_min > 30) {
			minTemp = 23;
			maxTemp = 26;
			startTime = 9;
			endTime = 18;
			week = 0x3e;
			int currentTemp = airPlug.room_temp;
			// Example: a room at 25 selects cool and a room at 18 selects heat; the cutoff of 20
			// itself selects cool.
			if (airPlug.room_temp >= 20) {
				mode = COOL;
			} else {
				mode = HEAT;
			}
		} else {
			// Stored values are taken as they are; a mode of 1 means heat and any other value
			// means cool.
			minTemp = acTempCtrl.temp_min;
			maxTemp = acTempCtrl.temp_max;
			startTime = acTempCtrl.begin_hour;
			endTime = acTempCtrl.end_hour;
			week = acTempCtrl.week;
			mode = (acTempCtrl.mode == 1) ? HEAT : COOL;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the back press, the temperatures and hours are reset to the stored values; the
		// week and mode fields are not touched.
		minTemp = acTempCtrl.temp_min;
		maxTemp = acTempCtrl.temp_max;
		startTime = acTempCtrl.begin_hour;
		endTime = acTempCtrl.end_hour;
	}

	private void showTempDialog() {
		final CustomSlidDialog.WheelViewDialogAttach wheelDialogAttach = new CustomSlidDialog.WheelViewDialogAttach(this, null);
		wheelDialogAttach.centerView.setVisibility(View.VISIBLE);
		wheelDialogAttach.initWheelVisibleItems(3);
		wheelDialogAttach.wheel1.setVisibility(View.VISIBLE);
		wheelDialogAttach.wheel1.setCyclic(true);
		// Wheel index i stands for temperature i + 16, so 23 is shown as index 7 and the top index
		// 14 is 30.
		wheelDialogAttach.wheel1.setAdapter(new NumericWheelAdapter(this, 16, 30, 31));
		wheelDialogAttach.wheel1.setCurrentItem(minTemp - 16);
		wheelDialogAttach.wheel1.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				int min = wheelDialogAttach.wheel1.getCurrentItems() + 16;
				int max = wheelDialogAttach.wheel2.getCurrentItems() + 16;
				// Keeps max at or above min after min moves: for min 25 with max 22, max is set to
				// index 10, which is 26; at min 30, max moves to index 14, which is 30.
				if (min < 30) {
					if (max < min) {
						wheelDialogAttach.wheel2.setCurrentItem(wheel.getCurrentItems() + 1);
					}
				} else {
					wheelDialogAttach.wheel2.setCurrentItem(14, true);
				}
			}

		});
		wheelDialogAttach.wheel2.setVisibility(View.VISIBLE);
		wheelDialogAttach.wheel2.setCyclic(true);
		wheelDialogAttach.wheel2.setAdapter(new NumericWheelAdapter(this, 16, 30, 31));
		wheelDialogAttach.wheel2.setCurrentItem(maxTemp - 16);
		wheelDialogAttach.wheel2.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				int max = wheelDialogAttach.wheel2.getCurrentItems() + 16;
				int min = wheelDialogAttach.wheel1.getCurrentItems() + 16;
				// Mirrors the rule above: for max 20 with min 24, min is set to index 3, which is
				// 19; when max is at 16, min is set to index 0.
				if (max > 16) {
					if (min > max) {
						wheelDialogAttach.wheel1.setCurrentItem(wheel.getCurrentItems() - 1, true);
					}
				} else {
					wheelDialogAttach.wheel1.setCurrentItem(0);
				}
			}
		});
		View.OnClickListener positiveClickListner = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fields change only when the positive button is pressed; dismissing the
				// dialog in any other way leaves the earlier values.
				minTemp = wheelDialogAttach.wheel1.getCurrentItems() + 16;
				maxTemp = wheelDialogAttach.wheel2.getCurrentItems() + 16;
				if (minTemp == maxTemp) {
					minTempTv.setText("");
					maxTempTv.setText(
							MyUtils.getDisplayTemp(getApplicationContext(), maxTemp) + MyUtils.getTempUintString(getApplicationContext()));
				} else {
					minTempTv.setText(MyUtils.getDisplayTemp(getApplicationContext(), minTemp) + "");
					maxTempTv.setText(
							"-" + MyUtils.getDisplayTemp(getApplicationContext(), maxTemp) + MyUtils.getTempUintString(getApplicationContext()));
				}
			}
		};
		showDialog(wheelDialogAttach, positiveClickListner, getString(R.string.temperature_keep_in));
	}

	private void showTimeDialog() {
		final CustomSlidDialog.WheelViewDialogAttach wheelDialogAttach = new CustomSlidDialog.WheelViewDialogAttach(this, null);
		wheelDialogAttach.centerView.setVisibility(View.VISIBLE);
		wheelDialogAttach.initWheelVisibleItems(3);
		wheelDialogAttach.wheel1.setVisibility(View.VISIBLE);
		wheelDialogAttach.wheel1.setCyclic(true);
		// The hour wheels start at 0, so each index is the hour itself and the fields can be used
		// directly as item positions.
		wheelDialogAttach.wheel1.setAdapter(new NumericWheelAdapter(0, 23));
		wheelDialogAttach.wheel2.setVisibility(View.VISIBLE);
		wheelDialogAttach.wheel2.setCyclic(true);
		wheelDialogAttach.wheel2.setAdapter(new NumericWheelAdapter(0, 23));
		wheelDialogAttach.wheel1.setCurrentItem(startTime);
		wheelDialogAttach.wheel2.setCurrentItem(endTime);
		View.OnClickListener positiveClickListner = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startTime = wheelDialogAttach.wheel1.getCurrentItems();
				endTime = wheelDialogAttach.wheel2.getCurrentItems();
				startTimeTv.setText(startTime + ":00");
				// Here equal hours also get the next-day prefix, e.g. 9 and 9 show "9:00" and a
				// next-day "9:00", where initSubView would show all day.
				if (startTime >= endTime) {
					endTimeTv.setText("-" + getString(R.string.intell_temp_nextday) + endTime + ":00");
				} else {
					endTimeTv.setText("-" + endTime + ":00");
				}

			}
		};
		showDialog(wheelDialogAttach, positiveClickListner, getString(R.string.period_setting));

	}

	/**
	 * Both wheel dialogs go through this one helper, so each takes the same default dialog layout
	 * from UIHelper.
	 */
	private void showDialog(CustomSlidDialog.WheelViewDialogAttach wheelDialogAttach, View.OnClickListener positiveClickListner, String title) {
		UIHelper.showDefualtDialog(this, wheelDialogAttach, positiveClickListner, title);

	}
}
