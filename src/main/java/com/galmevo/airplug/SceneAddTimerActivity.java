package com.galmevo.airplug;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.Timer;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.TimeUtils;
import com.ixnezo.utils.wheel.NumericWheelAdapter;
import com.ixnezo.utils.wheel.WheelView;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.EditTextEnterFilter;
import com.ixnezo.view.EditTextWatcher;
import com.ixnezo.view.TimerTextWatcher;

import java.util.Calendar;

public class SceneAddTimerActivity extends BaseActivity
{
	private AlertDialog selfdialog;
	private Bundle params;

	private TextView text_timer_name, text_timer_startTime, text_timer_last,
			text_timer_week;
	Button butOk;
	private TableRow rel_timer_laout;
	Timer timer = null;
	String[] startTime, lastTime;
	int action, timerId;
	boolean enable;
	int slave_handle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plug_timer);
		setTitle(getString(R.string.scenetimer_add));
		params = getIntent().getExtras();
		// Handle of the device the scene timer belongs to; it is passed to both the add and the
		// modify calls, and defaults to 0 when the extra is missing.
		slave_handle = params.getInt("slave_handle", 0);
		// Mode flag: 1 means a new timer is created with ClSceneTimerAdd, 2 means an existing one
		// is edited with ClSceneTimerModify. Any other value makes the save button do nothing
		// after the name check.
		action = params.getInt("action");
		// getViews uses butOk, text_timer_name and rel_timer_laout, so those fields must already
		// hold the views that initSubView looks up.
		getViews();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// onStart runs every time the activity becomes visible, so the fields are filled again
		// from the extras (edit mode) or from the defaults (add mode) on each start.
		if (action == 2)
		{
			init();
		}
		else
		{
			// Add mode takes its starting name, time, duration and weekday text from
			// Timer.setDefault, which also receives the "num" extra.
			Timer.setDefault(getBaseContext(), text_timer_name,
					text_timer_startTime, text_timer_last, text_timer_week,
					params.getInt("num"));
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	protected void initSubView()
	{
		super.initSubView();
		butOk = (Button) findViewById(R.id.btn_sceneedit_save);
		text_timer_name = (TextView) findViewById(R.id.text_timer_desp1);
		text_timer_startTime = (TextView) findViewById(R.id.text_timer_desp2);
		text_timer_last = (TextView) findViewById(R.id.text_timer_desp3);
		text_timer_week = (TextView) findViewById(R.id.text_timer_desp4);
		rel_timer_laout = (TableRow) findViewById(R.id.tableRow3);
	}

	private void init()
	{
		text_timer_name.setText(params.getString("name"));
		text_timer_startTime.setText(params.getString("startTime"));
		text_timer_week.setText(params.getString("despWeek"));
		// getTextSize returns pixels, while setTextSize takes scaled units, so the week label is
		// shrunk to 13 only when its current pixel size is above 23.
		if (text_timer_week.getTextSize() > 23f)
		{
			text_timer_week.setTextSize(13f);
		}
		else
		{
			text_timer_week.setTextSize(14f);
		}
		// The id and enable flag are kept so that a modify call can send them back unchanged;
		// getInfo alone would reset them to 0 and true.
		timerId = params.getInt("id");
		enable = params.getBoolean("enable");
	}

	public void getInfo()
	{
		// Spaces are removed before the empty check, so a name made only of spaces counts as
		// missing.
		if (text_timer_name.getText().toString().replace(" ", "").equals(""))
		{
			AlertToast.showAlert(this,
					getString(R.string.info_008_timer_no_name));
		}
		else if (text_timer_startTime.getText().toString().replace(" ", "")
				.equals(""))
		{
			AlertToast.showAlert(this,
					getString(R.string.info_008_timer_no_start));
		}
		else
		{
			timer = new Timer();
			// The start text is expected as "HH:MM"; for example "07:05" splits into {"07","05"},
			// which gives hour 7 and minute 5.
			startTime = text_timer_startTime.getText().toString().split(":");
			lastTime = text_timer_last.getText().toString().split(":");
			try
			{
				String week_str = text_timer_week.getText().toString();
				int hour = Integer.parseInt(startTime[0]);
				timer.hour = hour;
				timer.minute = Integer.parseInt(startTime[1]);
				// The localized weekday text shown on screen is turned back into the week value
				// the library stores.
				timer.week = TimeUtils.getWeekInt(week_str,getBaseContext());
				// All spaces are removed from the stored name, not only the ends, so "my timer" is
				// saved as "mytimer".
				timer.name = text_timer_name.getText().toString()
						.replace(" ", "");

				// These are the values for a new timer; the edit branch of the save handler
				// replaces them with the stored id and enable flag.
				timer.enable = true;
				timer.id = 0;
			}
			catch (Exception e)
			{
				e.getStackTrace();
			}
		}
	}

	public void onClickWriteDesp(View v)
	{

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout1 = inflater.inflate(R.layout.changenick, null);
		TextView text_Name = (TextView) layout1.findViewById(R.id.text_device_chgnick);
		text_Name.setText(getString(R.string.timer_input_desp));
		
		final EditText editName = (EditText) layout1
				.findViewById(R.id.edt_device_nickname);
		editName.addTextChangedListener(new TimerTextWatcher());
		editName.setFilters(new InputFilter[]{new EditTextEnterFilter(getBaseContext(),editName.getText().toString())});  //  过滤回车
		editName.setHint(getString(R.string.timer_input_hint));
		// The dialog starts with the current name so the user edits it rather than retyping it.
		editName.setText(text_timer_name.getText());
		editName.setSingleLine();
		editName.setSelection(editName.getText().length());

		AlertDialog.Builder dbuilder = new AlertDialog.Builder(this);
		dbuilder.setView(layout1);
		dbuilder.setCancelable(false);
		dbuilder.setPositiveButton(getString(R.string.common_ok),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					// An empty result leaves the shown name as it was and shows a warning instead.
					String timerName=editName.getText().toString().replace(" ", "");
					if(timerName.length()==0){
						AlertToast.showAlert(SceneAddTimerActivity.this,getString(R.string.info_008_timer_no_name));
					}else{
						text_timer_name.setText(timerName);
						text_timer_name.setTextSize(14f);
					}
				}
			}).setNegativeButton(getString(R.string.common_cancle),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
					}
		});
		dbuilder.show();

	}

	public void onClickStart(View v)
	{
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.plug_time_layout, null);
		final WheelView desp = (WheelView) view.findViewById(R.id.desp);
		desp.setLabel(getString(R.string.timer_desp_start));
		
		final WheelView hours = (WheelView) view.findViewById(R.id.hour);
		hours.setAdapter(new NumericWheelAdapter(0, 23));
		hours.setLabel(getString(R.string.timer_desp_start_hour));
		hours.setCyclic(true);

		final WheelView mins = (WheelView) view.findViewById(R.id.mins);
		mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mins.setLabel(getString(R.string.timer_desp_start_minute));
		mins.setCyclic(true);

		// With no start time chosen yet, the wheels open at the current hour and minute.
		if (text_timer_startTime.getText().toString().equals(""))
		{
			Calendar c = Calendar.getInstance();
			int curHours = c.get(Calendar.HOUR_OF_DAY);
			int curMinutes = c.get(Calendar.MINUTE);
			hours.setCurrentItem(curHours);
			mins.setCurrentItem(curMinutes);

		}
		else
		{
			// An existing "HH:MM" value selects the matching wheel items; hour and minute can be
			// used directly as indexes because both wheels start at 0.
			String[] strStartTime = text_timer_startTime.getText().toString()
					.split(":");
			try
			{
				hours.setCurrentItem(Integer.parseInt(strStartTime[0]));
				mins.setCurrentItem(Integer.parseInt(strStartTime[1]));
			}
			catch (Exception e)
			{
				e.getStackTrace();
			}
		}
		addChangingListener(mins, getString(R.string.timer_desp_start_minute));
		addChangingListener(hours, getString(R.string.timer_desp_start_hour));
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setView(view);

		// The dialog is built with create() rather than shown from the builder, so it is stored in
		// selfdialog and the cancel handler can refer to it.
		selfdialog = ad.create();
		selfdialog.setButton(getString(R.string.common_ok), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				String sStartHours, sStartMinutes;
				// Values below 10 get a leading zero so the label keeps the "HH:MM" form that
				// getInfo parses; hour 7 and minute 5 give "07:05".
				if (hours.getCurrentItems() < 10)
					sStartHours = "0" + hours.getCurrentItems();
				else
					sStartHours = hours.getCurrentItems() + "";
				if (mins.getCurrentItems() < 10)
					sStartMinutes = "0" + mins.getCurrentItems();
				else
					sStartMinutes = mins.getCurrentItems() + "";
				dialogTitle = sStartHours + ":" + sStartMinutes;
				text_timer_startTime.setText(dialogTitle);
			}
		});
		selfdialog.setButton2(getString(R.string.common_cancle),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						selfdialog.cancel();
					}
				});
		selfdialog.show();
	}

	public void onClickLast(View v)
	{
	}

	private void addChangingListener(final WheelView wheel, final String label)
	{
	}

	private String dialogTitle;

	public void onClickSelectDays(View v)
	{
		String week_str = text_timer_week.getText().toString();
		// The boolean array is passed to the dialog, which writes each toggle back into it, so the
		// OK handler reads the final choice from this same array.
		final boolean[] isChecked = TimeUtils.weekStrToBoolean(week_str,getBaseContext());

		new AlertDialog.Builder(this).setIcon(null)
				.setTitle(getString(R.string.timer_desp_repeat))
				.setMultiChoiceItems(new String[]
				{

						getString(R.string.timer_week_mon2),
						getString(R.string.timer_week_tues2),
						getString(R.string.timer_week_wed2),
						getString(R.string.timer_week_thur2),
						getString(R.string.timer_week_fri2),
						getString(R.string.timer_week_sat2),
						getString(R.string.timer_week_sun2) }, isChecked,
						new DialogInterface.OnMultiChoiceClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked)
							{
							}
						})
				.setPositiveButton(getString(R.string.common_ok),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
								String despWeek = TimeUtils.weekBooleanToStr(
										isChecked, SceneAddTimerActivity.this.getBaseContext());
								text_timer_week.setText(despWeek);
								text_timer_week.setText(despWeek);
								// Longer day lists, over 20 characters, get the smaller 13 text
								// size so they fit the row.
								if (despWeek.length() > 20)
								{
									text_timer_week.setTextSize(13f);
								}
								else
								{
									text_timer_week.setTextSize(14f);
								}
							}
						})
				.setNegativeButton(getString(R.string.common_cancle), null).show();

	}

	private void getViews()
	{
		// The name length is limited to the maximum scene timer name length from the library
		// configuration.
		text_timer_name.addTextChangedListener(new EditTextWatcher(ConfigUtils.getCLibInfo().limit.max_scene_timer_name_len));
		// The row with id tableRow3 is hidden, so only name, start time and weekdays can be edited
		// here.
		rel_timer_laout.setVisibility(View.GONE);
		butOk.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The name is checked here with trim, and checked again in getInfo with all spaces
				// removed.
				if (text_timer_name.getText() != null
						&& !text_timer_name.getText().toString().trim()
								.equals(""))
				{
					if (action == 1)
					{
						getInfo();
						// Timer stays null when getInfo rejects the input, so the add call is made
						// only after both name and start time passed.
						if (timer != null)
						{
							int rec = CLib.ClSceneTimerAdd(timer,slave_handle);
							Log.CLib.i(String.format("添加情景定时器操作结果: ret=%d, slave_handle = %d", rec,slave_handle));
							// A return of 0 means success; the screen closes only then, so after a
							// failure the user can change the values and try again.
							if (rec == 0)
							{

								AlertToast.showAlert(SceneAddTimerActivity.this,
										getString(R.string.common_success));
								finish();
							}
							else
							{
								AlertToast.showAlert(SceneAddTimerActivity.this,
										getString(R.string.common_fail));
							}
						}
					}
					else if (action == 2)
					{
						// When the name, start time and weekday text all match the extras the
						// screen was opened with, nothing has changed, so no modify call is sent.
						if(text_timer_name.getText().toString().equals(params.getString("name")) && text_timer_startTime.getText().toString().equals(params.getString("startTime")) && text_timer_week.getText().toString().equals(params.getString("despWeek"))){
							AlertToast.showAlert(SceneAddTimerActivity.this,
									getString(R.string.info_008_same_timer));
						}
						else{
							getInfo();
							// Restores the identity and enabled state of the timer being edited,
							// which getInfo had set to 0 and true.
							timer.id = timerId;
							timer.enable = enable;
							int rec = CLib.ClSceneTimerModify(timer,slave_handle);
							Log.CLib.i(String.format("修改情景定时器操作结果, tet=%d, slave_handle = %d", rec,slave_handle));
							finish();
							if (rec == 0)
							{
								AlertToast.showAlert(SceneAddTimerActivity.this,
										getString(R.string.common_success));

							}
							else
							{
								AlertToast.showAlert(SceneAddTimerActivity.this,
										getString(R.string.common_fail));
							}
						}
					}
				}
				else
				{
					AlertToast.showAlert(SceneAddTimerActivity.this,
							getString(R.string.common_null_name));
				}
			}
		});
	}

	@Override
	public void CallbackHandler(int event, int obj_handle,
			int err_no)
	{
		super.CallbackHandler(event, obj_handle, err_no);
	}

}
