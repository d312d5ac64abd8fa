/*
 * Shows weather and air-quality data for a device's environment monitor and links to a location
 * screen. onStart and callback event 30 both call initEnv. initEnv fetches an EnvMonitorInfo
 * through CLib by the intent's handle and fills the views, closing the screen when nothing is
 * returned. Quality labels come from getAqiLevel, getHunLevel and getPmLevel as font-coloured HTML
 * strings rendered with Html.fromHtml, and setWeatherBg picks an icon from the weather text.
 * initEnv needs the views bound in initSubView.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.EnvMonitorInfo;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;

public class EnvironmentInfo extends BaseActivity
{

	/**
	 * Latest snapshot from the monitor. Each initEnv call replaces it, and setWeatherBg reads it.
	 */
	private EnvMonitorInfo	env_info;
	/**
	 * Handle from the intent extra, 0 if missing. It is passed to CLib and forwarded to
	 * EnvironmentLocation.
	 */
	private int				handle;

	private TextView		text_temp;
	private TextView		text_temp_con;
	private TextView		text_city;
	private ImageView		water_incon;
	private TextView		text_title_humidity;
	private TextView		text_title_aqi;
	private TextView		text_title_pm25;
	private TextView		text_humidity_quality;
	private TextView		text_aqi_quality;
	private TextView		text_pm25_quality;

	private TextView		text_env_up_time;

	@Override
	protected void initSubView()
	{
		text_temp = (TextView) findViewById(R.id.text_temp);
		text_temp_con = (TextView) findViewById(R.id.text_temp_con);
		text_city = (TextView) findViewById(R.id.text_city);
		water_incon = (ImageView) findViewById(R.id.water_incon);
		text_title_humidity = (TextView) findViewById(R.id.text_title_humidity);
		text_title_aqi = (TextView) findViewById(R.id.text_title_aqi);
		text_title_pm25 = (TextView) findViewById(R.id.text_title_pm25);
		text_humidity_quality = (TextView) findViewById(R.id.text_humidity_quality);
		text_aqi_quality = (TextView) findViewById(R.id.text_aqi_quality);
		text_pm25_quality = (TextView) findViewById(R.id.text_pm25_quality);
		text_env_up_time = (TextView) findViewById(R.id.text_env_up_time);
		setSubViewOnClickListener(findViewById(R.id.place_incon));
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v)
	{
		if (v != null)
		{
			switch (v.getId())
			{
			// Only the place icon is registered in initSubView, so it is the only id handled here.
			case R.id.place_incon:
				onClickSetLocation(v);
			}
		}
	}

	public void onClickSetLocation(View v)
	{
		// The same handle is forwarded so that the location screen acts on this monitor.
		Intent it = new Intent(this, EnvironmentLocation.class);
		it.putExtra("handle", handle);
		startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.environment_info);
		setTitleVisibility(true);
		setTitle(getString(R.string.env_info));
		handle = getIntent().getIntExtra("handle", 0);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Refreshing in onStart re-reads the data each time the screen becomes visible, for
		// example after returning from EnvironmentLocation.
		initEnv();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	public void initEnv()
	{
		env_info = CLib.ClEnvMonitorGetInfo(handle);

		if (env_info != null)
		{

			text_city.setText(env_info.city);
			// Weather is shown only when the fetch finished and has a non-empty update time.
			// Otherwise the temperature view shows a no-weather message.
			if (env_info.get_weather_done && env_info.weather_up_time != null && !env_info.weather_up_time.isEmpty())
			{
				text_temp.setText("" + MyUtils.getDisplayTemp(this, env_info.temperature) + MyUtils.getTempUintString(this));
				text_temp_con.setText(env_info.weather + "\n" + getString(R.string.env_up_time) + env_info.weather_up_time);
				setWeatherBg();
			}
			else
			{
				text_temp.setText(getString(R.string.env_no_weather_info));
			}
			if (env_info.get_air_done)
			{
				// Without air data, each of the three figures shows the common_product string
				// instead of a number.
				text_title_humidity.setText(env_info.humidity + "%");
				text_title_aqi.setText("" + env_info.aqi);
				text_title_pm25.setText("" + env_info.pm25);

				text_aqi_quality.setText(Html.fromHtml(getString(R.string.env_aqi) + getAqiLevel(env_info.air_quality)));
				text_humidity_quality.setText(Html.fromHtml(getString(R.string.env_humidity) + getHunLevel(env_info.humidity)));
				// The PM2.5 label is graded from the pm25 field.
				text_pm25_quality.setText(Html.fromHtml(getString(R.string.env_pm25) + getPmLevel(env_info.pm25)));

				// The update-time view keeps its previous text when aqi_up_time is null or empty.
				if (env_info.aqi_up_time != null && !env_info.aqi_up_time.isEmpty())
				{
					text_env_up_time.setText(getString(R.string.env_up_time) + env_info.aqi_up_time);
				}
			}
			else
			{
				text_title_humidity.setText(getString(R.string.common_product));
				text_title_aqi.setText(getString(R.string.common_product));
				text_title_pm25.setText(getString(R.string.common_product));
			}

		}
		else
		{
			// With no info at all there is nothing to display, so the user is alerted and the
			// screen closes.
			AlertToast.showAlert(this, getString(R.string.env_no_weather_info));
			finish();
		}
	}

	private String getAqiLevel(String aqi)
	{
		// The air_quality text is compared with the localised level labels. A value that matches
		// none of them is returned without colour.
		String aqi_str = aqi;
		// 优或良 绿色
		if (aqi.equals(getString(R.string.env_aqi_better)) || aqi.equals(getString(R.string.env_aqi_good)))
		{
			aqi_str = "<font color='green'>" + aqi + "</font>";
		} // 轻中重度污染 黄色
		else if (aqi.equals(getString(R.string.env_aqi_hight)) || aqi.equals(getString(R.string.env_aqi_center)) || aqi.equals(getString(R.string.env_aqi_light)))
		{
			aqi_str = "<font color='#ffa200'>" + aqi + "</font>";
		} // 严重污染 红色
		else if (aqi.equals(getString(R.string.env_aqi_dark)))
		{
			aqi_str = "<font color='red'>" + aqi + "</font>";
		}
		return aqi_str;
	}

	private String getPmLevel(int eviron_pm)
	{
		String eviron_pm_quality = "";
		// Every int falls into exactly one branch, so the empty default is never returned. For
		// example, 80 falls in 75..114 and gives the orange light-pollution label, and negative
		// values count as good.
		if (eviron_pm < 35)
		{
			// 优 绿色
			eviron_pm_quality = "<font color='green'>" + getString(R.string.env_aqi_good) + "</font>";
		}
		else if (eviron_pm >= 35 && eviron_pm < 75)
		{
			// 良 绿色
			eviron_pm_quality = "<font color='green'>" + getString(R.string.env_aqi_better) + "</font>";
		}
		else if (eviron_pm >= 75 && eviron_pm < 115)
		{
			// 轻度污染 黄色
			eviron_pm_quality = "<font color='#ffa200'>" + getString(R.string.env_aqi_light) + "</font>";
		}
		else if (eviron_pm >= 115 && eviron_pm < 150)
		{
			// 中度污染 黄色
			eviron_pm_quality = "<font color='#ffa200'>" + getString(R.string.env_aqi_center) + "</font>";
		}
		else if (eviron_pm >= 150 && eviron_pm < 250)
		{
			// 重度污染 红色
			eviron_pm_quality = "<font color='red'>" + getString(R.string.env_aqi_hight) + "</font>";
		}
		else if (eviron_pm >= 250)
		{
			// 严重污染 红色
			eviron_pm_quality = "<font color='red'>" + getString(R.string.env_aqi_dark) + "</font>";
		}
		return eviron_pm_quality;
	}

	private String getHunLevel(int humidity)
	{
		String eviron_water_quality;
		// Values below 40 return here first, so the comfortable branch in effect covers 40..55.
		// For example, 38 is dry, 50 is comfortable and 60 is humid.
		if (humidity < 40)
		{
			eviron_water_quality = "<font color='#ffa200'>" + getString(R.string.env_humidity_dry) + "</font>";
		}
		else if (humidity >= 35 && humidity <= 55)
		{
			eviron_water_quality = "<font color='green'>" + getString(R.string.env_humidity_confutable) + "</font>";
		}
		else
		{
			eviron_water_quality = "<font color='#ffa200'>" + getString(R.string.env_humidity_hum) + "</font>";
		}
		return eviron_water_quality;
	}

	private void setWeatherBg()
	{
		// The first label found in the weather text wins, so the order of checks decides the icon
		// when the text holds several labels. With no match, the previous background stays.
		String weather = env_info.weather;
		if (weather.contains(getString(R.string.env_snow)))
		{
			water_incon.setBackgroundResource(R.drawable.env_snow);
		}
		else if (weather.contains(getString(R.string.env_thunder)))
		{
			water_incon.setBackgroundResource(R.drawable.env_thunder_rain);
		}
		else if (weather.contains(getString(R.string.env_rain)))
		{
			water_incon.setBackgroundResource(R.drawable.env_rain);
		}
		else if (weather.contains(getString(R.string.env_cloudy)))
		{
			water_incon.setBackgroundResource(R.drawable.env_cloudy);
		}
		else if (weather.contains(getString(R.string.env_sunshine_cloudy)))
		{
			water_incon.setBackgroundResource(R.drawable.env_sunshine_cloudy);
		}
		else if (weather.contains(getString(R.string.env_sunshine)))
		{
			water_incon.setBackgroundResource(R.drawable.env_sunshine);
		}
	}

	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no)
	{
		super.CallbackHandler(event, obj_handle, err_no);
		Log.CLib.i(String.format("Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d", event, obj_handle, err_no));
		// There is no handle check here, so event 30 from any object triggers a refresh.
		switch (event)
		{
		case 30:
			initEnv();
			break;
		}
	}

}
