/*
 * Describes a LEDE lamp device for the device list and opens its screens. Both the description
 * text and its color read the on/off flag of the LedeLampInfo held in
 * dev.com_udp_info.device_info. getDevDescTextAndColor joins the text and color into one colored
 * span when the base class supplies nothing. setPower and getPowerStat read and write that same
 * info object, and setPower hands it to CLib to apply. getTimerApi exposes the same object as the
 * timer interface.
 */
package com.ixnezo.devtype;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.LedeLampInfo;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.SystemInfo;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;
import com.galmevo.eplug.EplugModInfoActivity;
import com.galmevo.ledelight.LedeTabActivity;

import java.util.ArrayList;

public class LedeLightDev extends WuDev {

	public LedeLightDev(int[] dev_types, ArrayList<String> icons) {
		super(dev_types, icons);
	}
	
	public int getCategoryColor(Context ctx)
	{
		return ctx.getResources().getColor(R.color.dev_category_wuneng);
	}
	
	public String getDevDescText(Context ctx, DevInfo dev)
	{
		String result = null;
		if(dev != null && dev.is_online)
		{
			// Only online devices reach this cast; a missing LedeLampInfo reads as off.
			LedeLampInfo ledeInfo = (LedeLampInfo) getSubDevInfo(dev);
			if(ledeInfo != null && ledeInfo.onoff)
			{
				result = ctx.getResources().getString(R.string.lede_timer_set_power_on);
			}
			else
			{
				result = ctx.getResources().getString(R.string.lede_timer_set_power_off);
			}
		}
		else
		{
			result = super.getDevDescText(ctx, dev);
		}
		return result;
	}
	
	public SpannableStringBuilder getDevDescTextAndColor(Context ctx, DevInfo dev)
	{
		// The base class result wins when it is non-null. Only a null result makes this method
		// build its own text, colored by getDevDescColor.
		SpannableStringBuilder result = super.getDevDescTextAndColor(ctx, dev);
		if (result == null) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(getDevDescText(ctx, dev));
			// mail_pos is the full text length, so the span covers the whole string. A 6-character
			// text gets a span from 0 to 6.
			int mail_pos = buffer.length();
			result = new SpannableStringBuilder(buffer);
			ForegroundColorSpan span = new ForegroundColorSpan(getDevDescColor(ctx, dev));
			result.setSpan(span, 0, mail_pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return result;
	}

	public int getDevDescColor(Context ctx, DevInfo dev)
	{
		int color = ctx.getResources().getColor(R.color.read_gray);
		int Themecolor = ctx.getResources().getColor(R.color.air_plug_list_statu_warn);
		int Onlycolor = ctx.getResources().getColor(R.color.green);
		// network unavailable or device error: warning color
		int result = Themecolor;
		if (SystemInfo.getInstance().netState != -1)
		{
			// Only a last_err of 0 or above 14 counts as no error. For example, 5 keeps the
			// warning color, while 20 goes on to the login and online checks.
			if (dev.last_err == 0 || dev.last_err > 14){
				if(!dev.is_login || !dev.is_online)
				{
					result = color;
				}else {
					LedeLampInfo subInfo = (LedeLampInfo) getSubDevInfo(dev);
					// Green needs the device logged in, online, and holding a lamp info whose
					// onoff is true. A null info reads as off and gives gray.
					if(subInfo != null && subInfo.onoff)
					{
						result = Onlycolor;
					}
					else {
						result = color;
					}
				}
			}
		}
		return result;
	}
	
	public boolean checkData(DevInfo dev)
	{
		return dev.com_udp_info.device_info != null;
	}
	
	public int getGroupTitleRid()
	{
		return R.string.lede_panel_title;
	}
	
	public int getDevIconRid()
	{
		return R.drawable.img_lede_list_icon;
	}
	
	public int getUpgradeTipRid()
	{
		return R.string.v3_dev_upgrate_desc;
	}
	
	
	public void gotoControlPage(BaseActivity curActivity, Bundle b)
	{
		Intent i = new Intent(curActivity,LedeTabActivity.class);
		i.putExtras(b);
		curActivity.startActivity(i);
	}
	
	public void gotoSmartconfigNextPage(BaseActivity curActivity, Bundle b)
	{
		// The extras are written into the caller's Bundle, so that object keeps both keys after
		// the call.
		b.putString("class_name", LedeTabActivity.class.getName());
		b.putString("slave_dev_name", curActivity.getString(R.string.slave_001));
		Intent i = new Intent(curActivity, EplugModInfoActivity.class);
		i.putExtras(b);
		curActivity.startActivity(i);
	}
	
	public TimerApi getTimerApi(DevInfo dev)
	{
		// Returns null unless every link down to device_info exists and is a LedeLampInfo. That
		// object is then returned as the TimerApi itself.
		if(dev.com_udp_info == null || dev.com_udp_info.device_info == null || !(dev.com_udp_info.device_info instanceof LedeLampInfo))
		{
			return null;
		}
		
		return (LedeLampInfo)dev.com_udp_info.device_info;
	}
	
	public int getDevListTabColorRid(){
		return R.color.tab_color_lede;
	}
	
	public boolean setPower(DevInfo dev, boolean on){
		boolean ret = false;
        if (dev.com_udp_info.device_info instanceof LedeLampInfo) {
            LedeLampInfo ledeInfo = (LedeLampInfo) dev.com_udp_info.device_info;
            // onoff is set before the native call, so the info object holds the requested state
            // whether or not the call returns 0. True is returned only when the call returns 0.
            ledeInfo.onoff = on;
            int r = CLib.ClLEDECtrState(dev.handle, ledeInfo);
            if(r==0){
            	ret = true;
            }
        }
        return ret;
	}
	
	public int getPowerStat(DevInfo dev){
		int ret = 2;
		if (dev.com_udp_info.device_info instanceof LedeLampInfo) {
		    LedeLampInfo ledeInfo = (LedeLampInfo) dev.com_udp_info.device_info;
		    // 0 means on and 1 means off. 2 is kept when device_info is not a LedeLampInfo.
		    ret = ledeInfo.onoff ? 0 : 1;
		}
		return ret;
	}
	
	
}
