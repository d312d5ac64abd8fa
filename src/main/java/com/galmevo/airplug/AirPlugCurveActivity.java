/*
 * Shows a device's current room temperature and humidity, and plots both as curves on a chart.
 * onCreate reads the device handle from the intent. onStart and callback event 4 both run
 * refreshCurve, which looks the device up again, fills the two text views and rebuilds the chart's
 * data and axis labels. refreshCurve uses the view fields that initSubView sets.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Line24Hour;
import com.ixnezo.devtype.WukongDev;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.views.charts.CurveChartViewAirPlug;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * 曲线界面
 */
public class AirPlugCurveActivity extends BaseActivity
{
	/**
	 * Temperature axis bounds are snapped to multiples of this step.
	 */
	private static final int CURVE_TEMPER_MIN_INTER = 5;
	/**
	 * Marks a slot with no reading, both in the raw samples and in the arrays handed to the chart.
	 */
	private static final int CURVE_POINT_DEFUALT_ERR = 120;
	/**
	 * Number of chart slots per curve; samples past this count are not read.
	 */
	private static final int CURVE_MAX_POINT = 144;
	private int handle;
	private Bundle Extras;
	private DevInfo dev;
	private AirPlug airPlug;
	private TextView txt_temper;
	private TextView txt_weet;
	private CurveChartViewAirPlug chart_a;
	private DecimalFormat nf = new DecimalFormat("00");
	private Line24Hour lh_tempers;
	private Line24Hour lh_hums;

	private View lin_weet;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_plug_curve);

		Extras = getIntent().getExtras();
		if ( Extras != null )
		{
			handle = Extras.getInt("handle", 0);
		}

		setTitle(getString(R.string.curve_title));
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		refreshCurve();
	}

	private void refreshCurve()
	{
		// The device is looked up on every refresh, so a missing or offline device goes to
		// checkStatus instead of being drawn.
		dev = WukongDev.getAirDev(isPhoneUser, handle);
		if ( dev == null || dev.is_online == false )
		{
			checkStatus(0, handle, dev);
			return;
		}

		airPlug = dev.airPlug;
		if ( airPlug == null )
		{
			return;
		}
		txt_temper.setText(MyUtils.getDisplayTemp(this, airPlug.room_temp) + "" + MyUtils.getTempUintString(this));
		txt_weet.setText(airPlug.temp_humidity + "" + "%");

		// Bounds start inverted so that the first converted sample sets both of them.
		byte temp_min = 100;
		byte temp_max = -100;
		byte temp;

		float[] datas_tempers = new float[CURVE_MAX_POINT];
		float[] datas_hums = new float[CURVE_MAX_POINT];
		int inter;
		if ( dev.airPlug.room_temp_line != null && dev.airPlug.room_temp_line.is_valid )
		{
			lh_tempers = dev.airPlug.room_temp_line;

			// Samples are written in reverse order, so data[0] ends up at the last chart index.
			// Slots with no matching sample get the no-data marker.
			for ( int i = CURVE_MAX_POINT - 1; i >= 0; i-- )
			{
				// Slot i takes sample 143 - i, so 10 samples fill slots 143 down to 134 and slots
				// 0..133 stay marked empty.
				if ( CURVE_MAX_POINT - 1 - i < lh_tempers.data.length )
				{
					temp = lh_tempers.data[CURVE_MAX_POINT - 1 - i];
					if ( temp == CURVE_POINT_DEFUALT_ERR )
					{
						datas_tempers[i] = CURVE_POINT_DEFUALT_ERR;
						continue;
					}
					temp = (byte) MyUtils.getDisplayTemp(this, temp);
					if ( temp_min >= temp && temp != CURVE_POINT_DEFUALT_ERR )
					{
						temp_min = temp;
					}
					if ( temp_max <= temp && temp != CURVE_POINT_DEFUALT_ERR )
					{
						temp_max = temp;
					}
					datas_tempers[i] = temp;
				}
				else
				{
					datas_tempers[i] = CURVE_POINT_DEFUALT_ERR;
				}
			}
			// Rounds the minimum down to a step multiple; Java division truncates toward zero, so
			// negatives subtract a step first: -7 gives (-12/5)*5 = -10, while 23 gives 20.
			if ( temp_min % CURVE_TEMPER_MIN_INTER != 0 )
			{
				if ( temp_min < 0 )
				{
					temp_min = (byte) (((temp_min - CURVE_TEMPER_MIN_INTER) / CURVE_TEMPER_MIN_INTER) * CURVE_TEMPER_MIN_INTER);
				}
				else
				{
					temp_min = (byte) ((temp_min / CURVE_TEMPER_MIN_INTER) * CURVE_TEMPER_MIN_INTER);
				}
			}
			if ( temp_max % CURVE_TEMPER_MIN_INTER != 0 )
			{
				// Rounds the maximum up: 27 gives (32/5)*5 = 30.
				temp_max = (byte) (((temp_max + CURVE_TEMPER_MIN_INTER) / CURVE_TEMPER_MIN_INTER) * CURVE_TEMPER_MIN_INTER);
			}
			inter = temp_max - temp_min;
			// A flat curve would give a zero span and a division by zero in the scaling, so the
			// axis is widened by one step.
			if ( inter == 0 )
			{
				temp_max = (byte) (temp_min + CURVE_TEMPER_MIN_INTER);
				inter = temp_max - temp_min;
			}
			else if ( inter <= CURVE_TEMPER_MIN_INTER * 3 )
			{
				if ( inter % CURVE_TEMPER_MIN_INTER == 0 )
				{
					temp_max = (byte) (temp_min + ((inter / CURVE_TEMPER_MIN_INTER) * CURVE_TEMPER_MIN_INTER));
				}
				else
				{
					temp_max = (byte) (temp_min + (((inter / CURVE_TEMPER_MIN_INTER) + 1) * CURVE_TEMPER_MIN_INTER));
				}
				inter = temp_max - temp_min;
			}
			// scale the temperatures into the 0..80 range of the chart
			for ( int i = 0; i < CURVE_MAX_POINT; i++ )
			{
				if ( CURVE_MAX_POINT - 1 - i < lh_tempers.data.length && datas_tempers[i] != CURVE_POINT_DEFUALT_ERR && inter != 0 )
				{
					// Example: min 20 and max 30 give a span of 10, so a reading of 25 is drawn at
					// 8 * 5 = 40.
					datas_tempers[i] = (((float) 80 / (float) inter)) * (datas_tempers[i] - (float) temp_min);
				}
			}
		}
		else
		{
			// Without a valid temperature line the axis shows a fixed -10..40 span and the
			// temperature curve is passed as null.
			temp_min = -10;
			temp_max = 40;
			inter = temp_max - temp_min;
			datas_tempers = null;
		}

		// Six labels at fifths of the span, by integer division: min 20 and span 10 give 20, 22,
		// 24, 26, 28, 30.
		chart_a.setYAxisDesps(new String[] { String.valueOf(temp_min), String.valueOf(temp_min + inter / 5), String.valueOf(temp_min + inter / 5 * 2), String.valueOf(temp_min + inter / 5 * 3), String.valueOf(temp_min + inter / 5 * 4), String.valueOf(temp_max) });

		if ( dev.airPlug.humi_line != null && dev.airPlug.humi_line.is_valid)
		{
			lh_hums = dev.airPlug.humi_line;

			for ( int i = CURVE_MAX_POINT - 1; i >= 0; i-- )
			{
				if ( CURVE_MAX_POINT - 1 - i < lh_hums.data.length )
				{
					datas_hums[i] = lh_hums.data[CURVE_MAX_POINT - 1 - i];
					// Humidity is multiplied by 0.8 into the same 0..80 drawing span as
					// temperatures, so 50 is drawn at 40.
					datas_hums[i] = 0.8f * datas_hums[i];
				}
				else
				{
					datas_hums[i] = CURVE_POINT_DEFUALT_ERR;
				}
			}

			chart_a.setRightYDesp(true);
			lin_weet.setVisibility(View.VISIBLE);
			chart_a.setData(1, datas_hums);
			
		}

		Calendar cal = Calendar.getInstance();
		int curHours = cal.get(Calendar.HOUR_OF_DAY);

		// Five labels: a blank one, then 18, 12 and 6 hours ago and now; at 05 they read 11:00,
		// 17:00, 23:00, 05:00 after getHourDesp wraps negatives.
		chart_a.setXAxisDesps(new String[] { "", nf.format(getHourDesp(curHours - 18)) + ":00", nf.format(getHourDesp(curHours - 12)) + ":00", nf.format(getHourDesp(curHours - 6)) + ":00", nf.format(curHours) + ":00" });
		chart_a.setData(0, datas_tempers);
		chart_a.invalidate();

	}

	private int getHourDesp(int hour)
	{
		// Callers go at most 18 hours back, so adding one day is enough to land in 0..23.
		if ( hour < 0 )
			hour += 24;
		return hour;
	}

	@Override
	protected void initSubView()
	{
		super.initSubView();
		chart_a = (CurveChartViewAirPlug) findViewById(R.id.chart_air_plug);

		lin_weet = findViewById(R.id.lin_weet);

		txt_temper = (TextView) findViewById(R.id.txt_curve_temper);
		txt_weet = (TextView) findViewById(R.id.txt_curve_weet);
		TextView txt_temper_desp = (TextView) findViewById(R.id.txt_curve_temper_desp);
		TextView txt_weet_desp = (TextView) findViewById(R.id.txt_curve_weet_desp);
		// Text sizes come from the screen width less 40 dp: values at one eighth, their
		// descriptions at one sixteenth.
		int showSquareWidth = MyUtils.getGuideScreenWidth() - MyUtils.dip2px(this, 40);

		txt_temper.setTextSize(MyUtils.px2dip(this, showSquareWidth / 8));
		txt_weet.setTextSize(MyUtils.px2dip(this, showSquareWidth / 8));

		txt_temper_desp.setTextSize(MyUtils.px2dip(this, showSquareWidth / 16));
		txt_weet_desp.setTextSize(MyUtils.px2dip(this, showSquareWidth / 16));

		setCurveStyle(chart_a);
	}

	private void setCurveStyle(CurveChartViewAirPlug chart)
	{
		int width = MyUtils.getGuideScreenWidth();
		chart.setCurveCount(2);
		chart.setCurveStatic(true);
		chart.setCalibrationLeft(true);
		chart.setMaxHarizonLineCount(8);
		chart.setBackgroundColor(0);
		chart.setGridColor(0xffffffff);
		chart.setShowHorizontalGridLine(false);
		chart.setShowVerticalGridLine(false);
		chart.setShowNoneLines(false);
		chart.setCurveColor(0, getResources().getColor(R.color.airplug_curve_blue));
		chart.setCurveColor(1, getResources().getColor(R.color.airplug_curve_green));
		chart.setDataScope(0, 100);
		chart.setXAxisDataScope(0, 60);
		chart.setXAxisUnit("T");
		chart.setYAxisUnit(MyUtils.getTempUintString(this));
		chart.setYRightAxisUnit("%RH");
		chart.setDynamicXAxisDesp(false);
		chart.setTextSize(width / 20);
		chart.setYRightAxisDesps(new String[] { String.valueOf(0), String.valueOf(20), String.valueOf(40), String.valueOf(60), String.valueOf(80), String.valueOf(100) });
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no)
	{
		super.CallbackHandler(event, obj_handle, err_no);
		// Events for another handle are ignored unless the user is a phone user.
		if ( handle != obj_handle )
		{
			if ( isPhoneUser == false )
			{
				return;
			}
		}
		switch ( event )
		{
			case 4:
				refreshCurve();
				break;
			default:
				break;
		}
	}

}
