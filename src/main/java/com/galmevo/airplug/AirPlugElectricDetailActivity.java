/*
 * Shows one month's electricity statistics for a plug device: peak and valley usage, unit prices
 * and costs. It also lets the user edit the peak or valley time window and either unit price
 * through dialogs. onCreate reads a device handle and a month index from the intent,
 * get_electric_info resolves the device, and init_view fills the text views from its
 * elec_stat_info. Clicks reach set_time or set_price through the base click dispatcher, and both
 * write to aplug and to the device through CLib. CallbackHandler reloads or toasts on device
 * events. The views assigned in initSubView must exist before onCreate calls get_electric_info and
 * attaches the listeners.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.Log;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.EditTextWatcher;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

public class AirPlugElectricDetailActivity extends BaseActivity
{
	private Bundle Extras;
	/**
	 * Device handle passed to every CLib call and used to look the device up; stays 0 when the
	 * intent has no extras.
	 */
	private int handle;
	/**
	 * Index into month_valley, month_peak and get_price, selecting which month is shown; defaults
	 * to 0.
	 */
	private int position;

	private DevInfo dev;
	/**
	 * Null until get_electric_info finds a device with a plug; set_time and set_price do nothing
	 * while it is null.
	 */
	private AirPlug aplug;
	private TextView total_money;
	private TextView hight_time;
	private TextView hight_num;
	private TextView hight_price;
	private TextView hight_money;

	private TextView low_time;
	private TextView low_num;
	private TextView low_price;
	private TextView low_money;
	private ImageView ivUtilPrice;
	private ImageView ivTotalMoney;

	/**
	 * The four set_* wrappers only forward the clicked view's id; set_time and set_price tell peak
	 * from valley by that id.
	 */
	protected void set_hight_time(View v)
	{
		set_time(v.getId());
	}

	protected void set_low_time(View v)
	{
		set_time(v.getId());
	}

	protected void set_hight_price(View v)
	{
		set_price(v.getId());
	}

	protected void set_low_price(View v)
	{
		set_price(v.getId());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.electric_detail);
		setTitleVisibility(true);
		setTitle(getString(R.string.v3_electric_detail));

		Extras = getIntent().getExtras();
		if(null != Extras)
		{
			handle = Extras.getInt("handle", 0);
			position = Extras.getInt("position", 0);
		}

		// If no device or plug is found, the views keep their layout text, while the listeners
		// below are still attached.
		get_electric_info();

		// add onclick listener
		hight_time.setOnClickListener(getBaseOnClickListener());
		hight_price.setOnClickListener(getBaseOnClickListener());
		low_time.setOnClickListener(getBaseOnClickListener());
		low_price.setOnClickListener(getBaseOnClickListener());
		// The zh images set in initSubView are replaced only for the English locale; any other
		// language keeps them.
		if (language.equals("en")) {
			ivTotalMoney.setImageResource(R.drawable.airplug_ele_total_en);
			ivUtilPrice.setImageResource(R.drawable.airplug_ele_money_en);
		}

	}

	@Override
	protected void baseViewOnClickListerCallBack(View v)
	{
		super.baseViewOnClickListerCallBack(v);

		// Routes clicks from the shared base listener; ids not listed here fall through with no
		// action.
		int id = v.getId();
		if (id == R.id.electric_hight_time) {
			set_hight_time(v);
		} else if (id == R.id.electric_low_time) {
			set_low_time(v);
		} else if (id == R.id.electric_hight_price) {
			set_hight_price(v);
		} else if (id == R.id.electric_low_price) {
			set_low_price(v);
		}
	}

	@Override
	protected void initSubView()
	{
		super.initSubView();

		// total money
		total_money = (TextView) findViewById(R.id.electric_total_money);

		// time and money
		hight_time = (TextView) findViewById(R.id.electric_hight_time);
		hight_num = (TextView) findViewById(R.id.electric_hight_num);
		hight_price = (TextView) findViewById(R.id.electric_hight_price);
		hight_money = (TextView) findViewById(R.id.electric_hight_money);

		low_time = (TextView) findViewById(R.id.electric_low_time);
		low_num = (TextView) findViewById(R.id.electric_low_num);
		low_price = (TextView) findViewById(R.id.electric_low_price);
		low_money = (TextView) findViewById(R.id.electric_low_money);

		// set time_view1 image floor
		View v1_img = findViewById(R.id.frame_img_time);
		ImageView img_v1_l1 = (ImageView) v1_img.findViewById(R.id.img_ele_l1);
		ImageView img_v1_l2 = (ImageView) v1_img.findViewById(R.id.img_ele_l2);
		ImageView img_v1_show = (ImageView) v1_img.findViewById(R.id.img_ele_l3);
		TextView txt_v1_desp = (TextView) v1_img.findViewById(R.id.txt_img_desp);
		img_v1_l1.setColorFilter(main_light_color);
		img_v1_l2.setColorFilter(main_color);
		img_v1_show.setImageResource(R.drawable.airplug_ele_time);
		txt_v1_desp.setTextColor(main_color);
		txt_v1_desp.setText(getString(R.string.record_set_time));

		// set num_view1 image floor
		View v2_img = findViewById(R.id.frame_img_num);
		ImageView img_v2_l1 = (ImageView) v2_img.findViewById(R.id.img_ele_l1);
		ImageView img_v2_l2 = (ImageView) v2_img.findViewById(R.id.img_ele_l2);
		ImageView img_v2_show = (ImageView) v2_img.findViewById(R.id.img_ele_l3);
		TextView txt_v2_desp = (TextView) v2_img.findViewById(R.id.txt_img_desp);
		img_v2_l1.setColorFilter(main_light_color);
		img_v2_l2.setColorFilter(main_color);
		img_v2_show.setImageResource(R.drawable.airplug_ele_num);
		txt_v2_desp.setTextColor(main_color);
		txt_v2_desp.setText(getString(R.string.v3_electric_kw));

		// set money_view1 image floor
		View v3_img = findViewById(R.id.frame_img_money);
		ImageView img_v3_l1 = (ImageView) v3_img.findViewById(R.id.img_ele_l1);
		ImageView img_v3_l2 = (ImageView) v3_img.findViewById(R.id.img_ele_l2);
		ImageView img_v3_show = (ImageView) v3_img.findViewById(R.id.img_ele_l3);
		TextView txt_v3_desp = (TextView) v3_img.findViewById(R.id.txt_img_desp);
		img_v3_l1.setColorFilter(main_light_color);
		img_v3_l2.setColorFilter(main_color);
		img_v3_show.setImageResource(R.drawable.airplug_ele_money_zh);
		txt_v3_desp.setTextColor(main_color);
		txt_v3_desp.setText(getString(R.string.v3_electric_detail_price));

		// set totalMoney image floor
		View v4_img = findViewById(R.id.frame_img_total);
		ImageView img_v4_l1 = (ImageView) v4_img.findViewById(R.id.img_ele_l1);
		ImageView img_v4_l2 = (ImageView) v4_img.findViewById(R.id.img_ele_l2);
		ImageView img_v4_show = (ImageView) v4_img.findViewById(R.id.img_ele_l3);
		TextView txt_v4_desp = (TextView) v4_img.findViewById(R.id.txt_img_desp);
		img_v4_l1.setColorFilter(main_light_color);
		img_v4_l2.setColorFilter(main_color);
		img_v4_show.setImageResource(R.drawable.airplug_ele_total_zh);
		txt_v4_desp.setTextColor(main_color);
		txt_v4_desp.setText(getString(R.string.v3_electric_sum1));
		// Kept so onCreate can swap these two images for English variants after initSubView has
		// run.
		ivUtilPrice = img_v3_show;
		ivTotalMoney = img_v4_show;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	/**
	 * Opens a dialog pre-filled with the chosen period's start and end time, then validates the
	 * entry and sends both periods to the device.
	 */
	public void set_time(final int id)
	{
		if(null != aplug)
		{
			LayoutInflater inflater = getLayoutInflater();
			View layout1 = inflater.inflate(R.layout.air_plug_set_time, null);
			final TextView begin_hour = (TextView) layout1.findViewById(R.id.et_begin_hour);
			final TextView begin_min = (TextView) layout1.findViewById(R.id.et_begin_min);
			final TextView end_hour = (TextView) layout1.findViewById(R.id.et_end_hour);
			final TextView end_min = (TextView) layout1.findViewById(R.id.et_end_min);

			String title;
			int begin_minute, last_minute;
			if(id == R.id.electric_hight_time)
			{
				title = getString(R.string.v3_electric_hight_time);
				begin_minute = aplug.elec_stat_info.peak_time.begin_minute;
				last_minute = aplug.elec_stat_info.peak_time.last_minute;
			}
			else
			{
				title = getString(R.string.v3_electric_low_time);
				begin_minute = aplug.elec_stat_info.valley_time.begin_minute;
				last_minute = aplug.elec_stat_info.valley_time.last_minute;
			}

			int begin_h, begin_m, end_h, end_m;
			// End time is start plus duration, wrapped past midnight: begin_minute 1320 and
			// last_minute 480 give end 1800, i.e. hour 30 then 6 after the wrap, minute 0 shown as
			// "00", so 22:00 to 06:00.
			begin_h = begin_minute / 60;
			end_h = (last_minute + begin_minute) / 60;
			begin_m = begin_minute % 60;
			String min_str;
			if(begin_m >= 10)
				min_str = begin_m + "";
			else
				min_str = 0 + "" + begin_m;
			end_m = (last_minute + begin_minute) % 60;
			String end_min_str;
			if(end_m >= 10)
				end_min_str = end_m + "";
			else
				end_min_str = 0 + "" + end_m;
			// One subtraction of 24 brings hours from 24 to 47 back into 0 to 23.
			if (begin_h >= 24) {
				begin_h -= 24;
			}
			if (end_h >= 24) {
				end_h -= 24;
			}
			begin_hour.setText(begin_h + "");
			begin_min.setText(min_str);
			end_hour.setText(end_h + "");
			end_min.setText(end_min_str);

			new CustomDialog(this).setTitle(title).setView(layout1).setCancelable(true)
					.setPositiveButton(getString(R.string.common_ok), new CustomDialogInterface.OnClickListener()
					{
						@Override
						public void onClick(CustomDialogInterface dialog, int which, CharSequence item)
						{
							// All four fields must be filled before any parsing happens.
							if(begin_hour.getText().toString().isEmpty() || begin_min.getText().toString().isEmpty() || end_hour.getText().toString().isEmpty() ||
									end_min.getText().toString().isEmpty())
							{
								AlertToast.showAlert(AirPlugElectricDetailActivity.this,
										AirPlugElectricDetailActivity.this.getString(R.string.v3_electric_time_null));
							}
							else
							{
								int begin_h = Integer.parseInt(begin_hour.getText().toString());
								int begin_m = Integer.parseInt(begin_min.getText().toString());
								int end_h = Integer.parseInt(end_hour.getText().toString());
								int end_m = Integer.parseInt(end_min.getText().toString());
								// Hours above 23 and minutes above 59 are rejected, and the dialog
								// stays open.
								if(begin_h > 23 || end_h > 23)
								{
									AlertToast.showAlert(AirPlugElectricDetailActivity.this,
											AirPlugElectricDetailActivity.this.getString(R.string.v3_electric_hour_err));
								}
								else if(begin_m > 59 || end_m > 59)
								{
									AlertToast.showAlert(AirPlugElectricDetailActivity.this,
											AirPlugElectricDetailActivity.this.getString(R.string.v3_electric_min_err));
								}
								else if(begin_h == end_h && begin_m == end_m)
								{
									AlertToast.showAlert(AirPlugElectricDetailActivity.this,
											AirPlugElectricDetailActivity.this.getString(R.string.v3_electric_time_err));
								}
								else
								{
									int last_minute;
									int begin_minute = begin_h * 60 + begin_m;
									int end_minute = end_h * 60 + end_m;
									// Duration wraps across midnight: 22:00 to 06:00 gives begin
									// 1320 and end 360, so 360 - 1320 + 1440 = 480 minutes.
									if(end_minute > begin_minute)
										last_minute = end_minute - begin_minute;
									else
										last_minute = end_minute - begin_minute + 24 * 60;

									// the other period covers the rest of the day
									if(id == R.id.electric_hight_time)
									{
										// Only the edited period is stored in aplug, and the time
										// text views are not updated here; they change when
										// init_view runs again. The other period is sent starting
										// at end_minute for the remaining minutes: peak 08:00 to
										// 22:00 (480, 840) makes valley start at 1320 for 600.
										aplug.elec_stat_info.peak_time.begin_minute = begin_minute;
										aplug.elec_stat_info.peak_time.last_minute = last_minute;
										CLib.ClSaAirSetPeakTime(handle, (short) begin_minute, (short) last_minute);
										CLib.ClSaAirSetValleyTime(handle, (short) end_minute, (short) (24 * 60 - last_minute));
									}
									else
									{
										aplug.elec_stat_info.valley_time.begin_minute = begin_minute;
										aplug.elec_stat_info.valley_time.last_minute = last_minute;
										CLib.ClSaAirSetValleyTime(handle, (short) begin_minute, (short) last_minute);
										CLib.ClSaAirSetPeakTime(handle, (short) end_minute, (short) (24 * 60 - last_minute));
									}
									dialog.dismiss();
								}
							}

						}
					}).setNegativeButton(getString(R.string.common_cancle), null).show();
		}
	}

	/**
	 * Opens a numeric dialog for the peak or valley unit price; prices are held as integer
	 * hundredths in elec_stat_info.
	 */
	public void set_price(final int id)
	{
		if(null != aplug)
		{
			final EditText edit_price = new EditText(this);
			edit_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			edit_price.setHint(getString(R.string.v3_electric_price_tip));
			edit_price.addTextChangedListener(new EditTextWatcher(4));

			String title;
			if(id == R.id.electric_hight_price)
			{
				title = getString(R.string.v3_electric_hight_price);
				// Stored hundredths are shown as a decimal, so 85 appears as 0.85.
				edit_price.setText(aplug.elec_stat_info.peak_price / 100.0f + "");
			}
			else
			{
				title = getString(R.string.v3_electric_low_price);
				edit_price.setText(aplug.elec_stat_info.valley_price / 100.0f + "");
			}

			new CustomDialog(this).setTitle(title).setView(edit_price)
					.setPositiveButton(getString(R.string.common_ok), new CustomDialogInterface.OnClickListener()
					{
						@Override
						public void onClick(CustomDialogInterface dialog, int which, CharSequence item)
						{
							String edit_str = edit_price.getText().toString();
							// The price label is built from the raw typed text by replacing "X" in
							// the format string, not from the stored integer.
							String str_price = getString(R.string.v3_electric_price).replace("X", edit_str);

							// An empty entry or a lone decimal point is caught here, before parseDouble runs.
							if(edit_str.equals("") || edit_str.equals("."))
							{
								AlertToast.showAlert(AirPlugElectricDetailActivity.this,
										AirPlugElectricDetailActivity.this.getString(R.string.v3_input_price));
							}
							else
							{
								// Entry is scaled to hundredths and then truncated by the int
								// cast: "0.5" becomes 50, and "0.555" becomes 55. The limit of
								// 1000 allows entries up to 10.00.
								float price = (float) (Double.parseDouble(edit_price.getText().toString()) * 100);
								if(price > 1000.0f)
								{
									AlertToast.showAlert(AirPlugElectricDetailActivity.this,
											AirPlugElectricDetailActivity.this.getString(R.string.v3_electric_price_err));
								}
								else
								{
									if(id == R.id.electric_hight_price)
									{
										// The label and aplug are updated before the device
										// confirms; CallbackHandler later shows success or
										// failure.
										hight_price.setText(str_price);
										aplug.elec_stat_info.peak_price = (int) price;
										CLib.ClSaAirSetPeakPrice(handle, aplug.elec_stat_info.peak_price);
									}
									else
									{
										low_price.setText(str_price);
										aplug.elec_stat_info.valley_price = (int) price;
										CLib.ClSaAirSetValleyPrice(handle, aplug.elec_stat_info.valley_price);
									}
									dialog.dismiss();
								}
							}

						}
					}).setNegativeButton(getString(R.string.common_cancle), null).show();
		}
	}

	/**
	 * Finds the device either directly by handle or through the user that owns the handle, then
	 * refreshes the views only when the device carries a plug.
	 */
	public void get_electric_info()
	{
		if(isPhoneUser)
		{
			dev = CLib.DevLookup(handle);
		}
		else
		{
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
			// For a non-phone user the master device of the user matched by handle is used; an
			// unknown handle leaves dev unchanged.
			if(null != user) dev = user.getMasterDeviceInfo();
		}
		if(null != dev)
		{
			aplug = dev.airPlug;
			if(null != aplug)
			{
				init_view();
			}
		}
	}

	/**
	 * Assumes aplug is non-null and that position is a valid index into the monthly arrays.
	 */
	public void init_view()
	{
		int vally_num, peak_num;

		// Monthly usage is cut to whole hundreds here and then divided by 10.0f below, so 12345
		// becomes 123 and is shown as 12.3 followed by the kWh unit.
		vally_num = aplug.elec_stat_info.month_valley[position] / 100;
		peak_num = aplug.elec_stat_info.month_peak[position] / 100;

		// Total, valley and peak cost all come from get_price with the month index and a second
		// argument of 2, 4 or 3 respectively.
		total_money.setText(aplug.get_price(position, 2) + "");

		hight_time.setText(aplug.get_time_str(true));
		low_time.setText(aplug.get_time_str(false));

		low_num.setText(vally_num / 10.0f + getString(R.string.plug_kwh));
		hight_num.setText(peak_num / 10.0f + getString(R.string.plug_kwh));

		// Prices use the same "X" template and hundredths-to-decimal conversion as set_price.
		low_price.setText(getString(R.string.v3_electric_price).replace("X", aplug.elec_stat_info.valley_price / 100.0f + ""));
		hight_price.setText(getString(R.string.v3_electric_price).replace("X", aplug.elec_stat_info.peak_price / 100.0f + ""));

		low_money.setText(aplug.get_price(position, 4) + getString(R.string.v3_electric_rmb));
		hight_money.setText(aplug.get_price(position, 3) + getString(R.string.v3_electric_rmb));
	}

	/**
	 * Reacts to device events after the base handler has processed them; the event codes are
	 * handled as literal numbers.
	 */
	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no)
	{
		Log.CLib.i(String.format("Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d", event, obj_handle, err_no));
		super.CallbackHandler(event, obj_handle, err_no);
		Log.Annotation.e("Recv a Handle  mesage, event = " + event);
		switch(event)
		{
			case 4:
			case 1201:
				// Re-reads the device and repaints every view from its current statistics.
				get_electric_info();
				break;
			case 1204:
			case 1205:
				AlertToast.showAlert(AirPlugElectricDetailActivity.this, AirPlugElectricDetailActivity.this.getString(R.string.common_success));
				break;
			case 1252:
			case 1253:
				AlertToast.showAlert(AirPlugElectricDetailActivity.this, AirPlugElectricDetailActivity.this.getString(R.string.common_fail));
				// After the failure toast the screen is reloaded from the device record, replacing
				// the values the dialogs had already written into aplug.
				get_electric_info();
				break;
			default:
				break;
		}
	}

}
