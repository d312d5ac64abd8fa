/*
 * Shows an air plug's air conditioner state and turns taps on its controls into commands to the
 * plug. onCreate reads the device handle, then refreshData looks the device up and fills the views
 * that initSubView found. Clicks go to baseViewOnClickListerCallBack, which sends one command
 * built from the plug's current state and reports a nonzero result code. After the first fill the
 * views change only when a library event reaches CallbackHandler and refreshData rereads the plug,
 * so airplug and dev are the state all three paths share.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;

import java.math.BigDecimal;

/**
 * The air conditioner panel of an air plug that controls it by state (pan type 0): power, mode,
 * set temperature, wind speed and swing are sent to the plug, and the plug's state is shown.
 */
public class AirPlugControlPanelActivity extends BaseActivity
{
	/** Wind speeds from the lowest step up. */
	private static final byte[] WINDS = { AirPlug.CL_AC_WIND_AUTO, AirPlug.CL_AC_WIND_LOW, AirPlug.CL_AC_WIND_MIDD, AirPlug.CL_AC_WIND_HIGH };

	/**
	 * Device handle from the "handle" extra; 0 when the extra or the bundle is missing.
	 */
	private int handle;
	private DevInfo dev;
	/**
	 * Null while the device is unknown or has no air plug; every click is then ignored.
	 */
	private AirPlug airplug;

	private TextView txtvCurPower;
	private TextView txtvCurOnOff;
	private TextView txtvCurTemp;
	private TextView txtvTempUnit;
	private View tempAdd;
	private View tempCut;
	private View windAdd;
	private View windCut;
	private ImageView imgPower;
	private ImageView imgModeCold;
	private ImageView imgModeHot;
	private ImageView imgModeSweep;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		boolean ShowTitle = true;
		if (bundle != null)
		{
			handle = bundle.getInt("handle", 0);
			ShowTitle = bundle.getBoolean("ShowTitle", true);
		}
		setContentView(R.layout.air_plug_page_control_board_new);
		setTitleVisibility(ShowTitle);
		// The views can be filled here because initSubView has already found them; with no air
		// plug they keep what the layout shows.
		refreshData();
	}

	@Override
	protected void initSubView()
	{
		super.initSubView();
		txtvCurPower = (TextView) findViewById(R.id.txt_cur_power);
		txtvCurOnOff = (TextView) findViewById(R.id.txt_cur_onoff);
		txtvCurTemp = (TextView) findViewById(R.id.tv_disply_temp_num);
		txtvTempUnit = (TextView) findViewById(R.id.tv_disply_temp_sign);
		tempAdd = findViewById(R.id.ib_temp_add_);
		tempCut = findViewById(R.id.ib_temp_cut_);
		windAdd = findViewById(R.id.ib_fan_add_);
		windCut = findViewById(R.id.ib_fan_cut_);
		imgPower = (ImageView) findViewById(R.id.ib_air_plug_switch);
		imgModeCold = (ImageView) findViewById(R.id.img_mode_set_cold);
		imgModeHot = (ImageView) findViewById(R.id.img_mode_set_hot);
		imgModeSweep = (ImageView) findViewById(R.id.img_mode_set_sweep);
		// The learning button and the save key belong to the panel of learnt keys.
		findViewById(R.id.btn_learning_mode).setVisibility(View.GONE);
		findViewById(R.id.img_mode_save).setVisibility(View.GONE);

		View[] views = { tempAdd, tempCut, windAdd, windCut, imgPower, imgModeCold, imgModeHot, imgModeSweep };
		for (View v : views)
		{
			setSubViewOnClickListener(v);
		}
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v)
	{
		super.baseViewOnClickListerCallBack(v);
		if (airplug == null)
		{
			return;
		}
		int id = v.getId();
		int ret = 0;
		// Every command is built from the state last read into airplug, so power and swing toggle
		// what the plug reported, not what was last tapped.
		if (id == R.id.ib_air_plug_switch)
		{
			ret = airplug.SaAirCtrlPower(this, !airplug.onoff);
		}
		else if (id == R.id.img_mode_set_cold)
		{
			ret = airplug.SaAirCtrlMode(this, AirPlug.CL_AC_MODE_COLD);
		}
		else if (id == R.id.img_mode_set_hot)
		{
			ret = airplug.SaAirCtrlMode(this, AirPlug.CL_AC_MODE_HOT);
		}
		else if (id == R.id.img_mode_set_sweep)
		{
			// Swing toggles: automatic direction goes to CL_AC_DIR_1, and any other direction goes
			// back to automatic.
			ret = airplug.SaAirCtrlWindDirect(this, airplug.wind_direct == AirPlug.CL_AC_DIR_AUTO ? AirPlug.CL_AC_DIR_1 : AirPlug.CL_AC_DIR_AUTO);
		}
		else if (id == R.id.ib_temp_add_ && airplug.temp < AirPlug.AIRPLUG_TEMPER_MAX)
		{
			// At AIRPLUG_TEMPER_MAX this branch is not taken and no later branch matches the add
			// id, so nothing is sent and ret stays 0; the cut button stops at AIRPLUG_TEMPER_LOW
			// the same way.
			ret = airplug.SaAirCtrlTemp(this, (byte) (airplug.temp + 1));
		}
		else if (id == R.id.ib_temp_cut_ && airplug.temp > AirPlug.AIRPLUG_TEMPER_LOW)
		{
			ret = airplug.SaAirCtrlTemp(this, (byte) (airplug.temp - 1));
		}
		else if (id == R.id.ib_fan_add_ || id == R.id.ib_fan_cut_)
		{
			int step = 0;
			// Finds the index of the current wind in WINDS; a wind not in the array stops the loop
			// at the last index, so it is treated as CL_AC_WIND_HIGH.
			while (step < WINDS.length - 1 && WINDS[step] != airplug.wind)
			{
				step++;
			}
			// Moves one place and stays in range: from CL_AC_WIND_LOW (index 1), add gives index
			// 2, CL_AC_WIND_MIDD, and cut gives index 0, CL_AC_WIND_AUTO; at either end the same
			// wind is sent again.
			step = (id == R.id.ib_fan_add_) ? Math.min(step + 1, WINDS.length - 1) : Math.max(step - 1, 0);
			ret = airplug.SaAirCtrlWind(this, WINDS[step]);
		}
		// Only the immediate return code is shown here; a command the plug rejects later comes
		// back as SAE_AIR_CTRL_FAILED in CallbackHandler.
		if (ret != 0)
		{
			CLib.showRSErro(this, ret);
		}
	}

	private void refreshData()
	{
		// The device is looked up again on every call, so a plug that went away leaves airplug
		// null and stops further commands.
		dev = MyUtils.getDevByHandle(handle, isPhoneUser);
		airplug = (dev != null) ? dev.airPlug : null;
		if (airplug == null)
		{
			return;
		}
		// The current power divided by 1000 and rounded half up to one decimal, e.g. 1234 gives
		// 1.2 and 1250 gives 1.3; the result replaces the first "XX" in the label.
		BigDecimal bd = new BigDecimal(airplug.getCurPower() / 1000f).setScale(1, BigDecimal.ROUND_HALF_UP);
		txtvCurPower.setText(getString(R.string.airplug_learn_key_cur_power).replaceFirst("XX", String.valueOf(bd.floatValue())));
		txtvCurOnOff.setText(getString(airplug.onoff ? R.string.plug_power_on : R.string.v3_board_power_down));
		txtvCurTemp.setText(String.valueOf(MyUtils.getDisplayTemp(this, airplug.temp)));
		txtvTempUnit.setText(MyUtils.getTempUintString(this));
		imgPower.setSelected(airplug.onoff);
		imgModeCold.setSelected(airplug.mode == AirPlug.CL_AC_MODE_COLD);
		imgModeHot.setSelected(airplug.mode == AirPlug.CL_AC_MODE_HOT);
		imgModeSweep.setSelected(airplug.wind_direct == AirPlug.CL_AC_DIR_AUTO);
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no)
	{
		super.CallbackHandler(event, obj_handle, err_no);
		// Events 1, 2, 3 and 11 only go to checkStatus; event 4 and the info-modify and control-ok
		// events reread the plug first, so checkStatus and the views see the new dev.
		switch (event)
		{
		case 1:
		case 2:
		case 3:
		case 11:
			checkStatus(event, obj_handle, dev);
			break;
		case 4:
		case AirPlug.SAE_INFO_MODIFY:
		case AirPlug.SAE_AIR_CTRL_OK:
			refreshData();
			checkStatus(event, obj_handle, dev);
			break;
		case AirPlug.SAE_AIR_CTRL_FAILED:
			// A failed control changes nothing on screen; the views keep the last state read.
			AlertToast.showAlertCenter(getBaseContext(), getString(R.string.v3_board_control_unsuccessfully));
			break;
		default:
			break;
		}
	}
}
