/*
 * Device family for the in-car unit. It reads a CarInfo from the device's UDP info to build the
 * list status text, color and power state, and switches power through a native CLib call. It opens
 * AirPlugForCarActivity for control, or EplugModInfoActivity during setup. getDevDescTextAndColor
 * defers to the base upgrade-progress text, and otherwise joins getDevDescText with
 * getDevDescColor into one colored span. getCarInfo is a static shortcut from a handle to the
 * CarInfo.
 */
package com.ixnezo.devtype;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.CarInfo;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.utils.SystemInfo;
import com.galmevo.airplug.AirPlugForCarActivity;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;
import com.galmevo.eplug.EplugModInfoActivity;

import java.util.ArrayList;

public class WuKongForCar extends WuDev {

    public static final int CAR_CTRL_EVENT_ON      = 0x01;
    public static final int CAR_CTRL_EVENT_OFF     = 0x02;
    public static final int CAR_ELE_EVENT_FULL     = 0x03;
    public static final int CAR_ELE_EVENT_FILLING  = 0x04;
    public static final int CAR_ELE_EVENT_LESS     = 0x05;

    public static final int CAR_CTRL_ALARM_ON_FAILED        = 0x64;
    public static final int CAR_CTRL_ALARM_AC_ON_FAILED     = 0x65;
    public static final int CAR_CTRL_ALARM_VALTAGE          = 0x66;

	public WuKongForCar(int[] subTypes, ArrayList<String> snId) {
		super(subTypes, snId);
	}

	public WuKongForCar(int[] subTypes, int[][] extTypes,
            ArrayList<String> snIds) {
        super(subTypes, extTypes, snIds);
    }
	
	@Override
	public int getGroupTitleRid() {

		return R.string.slave_czwk;
	}

	@Override
	public int getDevIconRid() {

		return R.drawable.czwk_icon;
	}

	/**
	 * Valid only when the full info chain down to device_info is present.
	 */
	@Override
	public boolean checkData(DevInfo dev) {
		boolean statue=false;
		if(getSubDevInfo(dev)!=null)
			statue=true;
		return statue;
	}
	
	@Override
	public int getUpgradeTipRid() {

		return R.string.v3_dev_upgrate_desc;
	}

	/**
	 * The caller's bundle is copied whole into the launch intent.
	 */
	@Override
	public void gotoControlPage(BaseActivity curActivity, Bundle b) {
        Intent intent = new Intent();
        intent.putExtras(b);
        intent.setClass(curActivity, AirPlugForCarActivity.class);
        curActivity.startActivity(intent);
	}

	@Override
	public void gotoSmartconfigNextPage(BaseActivity curActivity, Bundle b) {
		// These two entries are written into the caller's bundle itself before it is copied,
		// passing the control page's class name and the display name to the setup screen.
		b.putString("class_name", AirPlugForCarActivity.class.getName());
		b.putString("slave_dev_name", curActivity.getString(R.string.czwk));
        Intent intent = new Intent(curActivity, EplugModInfoActivity.class);
        intent.putExtras(b);
        curActivity.startActivity(intent);
	}

	@Override
	public int getDevDescColor(Context ctx, DevInfo dev) {
    	int gray=ctx.getResources().getColor(R.color.read_gray);
    	int warn=ctx.getResources().getColor(R.color.air_plug_list_statu_warn);
    	int green=ctx.getResources().getColor(R.color.green);
        // The warning color comes first: a phone network error, or any nonzero last_err up to 14
        // (negative codes included), wins even over an online car. Otherwise green needs login,
        // online and a car reported on. Every other case, including missing info, is gray.
        if(SystemInfo.getInstance().netState==-1 || (dev.last_err!=0 && dev.last_err<=14))
        	return warn;
        else {
        	if( dev.is_login && dev.is_online && dev.com_udp_info!=null) {
        		if(dev.com_udp_info.device_info!=null) {
        			CarInfo carInfo=(CarInfo)dev.com_udp_info.device_info;
        	        if(carInfo.on)
        	        	return green;
        	        else
        	        	return gray;
        		}
	        }
        }
        return gray;
	}

	@Override
	public int getDevListTabColorRid() {
	    return 0;
	}

	@Override
	public String getDevDescText(Context ctx, DevInfo dev) {
        // The online branch requires com_udp_info and device_info to be non-null, and it does not
        // check is_login. Otherwise the base class's connection text is used.
        if(dev!=null && dev.is_online && dev.com_udp_info!=null && dev.com_udp_info.device_info!=null) {
			CarInfo carInfo=(CarInfo)dev.com_udp_info.device_info;
			StringBuilder sb = new StringBuilder();
			// With the car on, the text is the temperature label, a space, the value from
			// MyUtils.getDisplayTemp and the unit; when off, the same text is prefixed by the
			// standby label and a space.
			if (carInfo.on)
			{
				sb.append(ctx.getString(R.string.czwk_car_temp));
				sb.append(" ");
				sb.append(MyUtils.getDisplayTemp(ctx, carInfo.temp));
				sb.append(MyUtils.getTempUintString(ctx));
			}
			else
			{
				sb.append(ctx.getString(R.string.czwk_standby));
				sb.append(" ");
				sb.append(ctx.getString(R.string.czwk_car_temp));
				sb.append(" ");
				sb.append(MyUtils.getDisplayTemp(ctx, carInfo.temp));
				sb.append(MyUtils.getTempUintString(ctx));
			}
	        return sb.toString();
        }
		else
			return super.getDevDescText(ctx, dev);
	}

	@Override
	public boolean setPower(DevInfo dev, boolean onoff) {
        // True only when the native call returns 0; dev must be non-null, since its handle is read
        // directly.
        return (0==CLib.ClCarCtrlOn(dev.handle, onoff));

	}

	@Override
	public int getPowerStat(DevInfo dev) {
		int power = POWER_SWITCH_STAT_NA;
		// Checks both com_udp_info and device_info before on is
		// read.
		if (dev != null && dev.com_udp_info != null && dev.com_udp_info.device_info != null) {

			CarInfo carInfo = (CarInfo) dev.com_udp_info.device_info;
			// Missing info leaves the NA state rather than reporting the car as off.
			power = carInfo.on ? POWER_SWITCH_STAT_ON : POWER_SWITCH_STAT_OFF;

		}
		return power;
	}

	/**
	 * Same sound choice as the base class.
	 */
	@Override
	public void setPowerEffect(SoundUtls sound, boolean onoff) {
    	if (onoff) {
    		sound.playSound(3);
    	} else {
    		sound.playSound(2);
    	}
	}

	/**
	 * Base upgrade text takes priority; otherwise the description text gets one span of the device
	 * color over its full length.
	 */
	@Override
	public SpannableStringBuilder getDevDescTextAndColor(Context ctx,
			DevInfo dev) {
	    SpannableStringBuilder buffer = super.getDevDescTextAndColor(ctx, dev);
	    
	    if (buffer == null) {
    	    StringBuffer   sBuffer=new   StringBuffer();
            sBuffer.append(getDevDescText(ctx, dev));
            int end = sBuffer.length();  
            buffer = new SpannableStringBuilder(sBuffer);
            buffer.setSpan(new ForegroundColorSpan(getDevDescColor(ctx, dev)), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	}
	    
        return buffer;
	}
	
	/**
	 * Null when the device or its UDP info is missing; device_info itself may still be null and is
	 * then returned as null.
	 */
	public static CarInfo getCarInfo(boolean is_phone_user, int handle) {
		CarInfo carInfo=null;
		DevInfo dev=WuDev.getDevInfo(is_phone_user, handle);
		if (dev != null&& dev.com_udp_info != null)
			carInfo = (CarInfo) dev.com_udp_info.device_info;
		return carInfo;
	}
}
