/*
 * Describes an RF gateway device for the device list. It takes no power control and has no
 * smartconfig follow-up page. Its status color depends only on network state, last_err, and the
 * login and online flags, not on any sub-device info. When the base class returns null,
 * getDevDescTextAndColor colors the base description with that color.
 */
package com.ixnezo.devtype;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.SystemInfo;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.PhoneAddDeviceActivity;
import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.BitSet;

public class RFGWDev extends WuDev {

	public RFGWDev(int[] dev_types, ArrayList<String> icons) {
		super(dev_types, icons);
	}

	
	protected RFGWDev(int[] dev_types, int[][] ext_dev_type, ArrayList<String> icons)
	{
		super(dev_types, ext_dev_type, icons);
	}
	
	public int getCategory()
	{
		// Category 2 is fixed for every gateway, whatever the device state.
		return 2;
	}
	
	public BitSet getSlideActions(DevInfo devInfo)
	{
		// A new BitSet with only bit 1 set is built on each call.
		BitSet actions = new BitSet();
		actions.set(1);		
		return actions;
	}
	
	public boolean isSupportSetPower()
	{
		return false;
	}
	
	
	public int getCategoryColor(Context ctx)
	{
		return ctx.getResources().getColor(R.color.main_color);
	}
	
	public String getDevDescText(Context ctx, DevInfo dev)
	{
		return super.getDevDescText(ctx, dev);
	}
	
	public SpannableStringBuilder getDevDescTextAndColor(Context ctx, DevInfo dev)
	{
		SpannableStringBuilder result = super.getDevDescTextAndColor(ctx, dev);
		if(result == null)
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append(getDevDescText(ctx, dev));
			// The span runs from 0 to the text length, covering all of it.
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
			// Error codes 1 to 14 keep the warning color. A value of 0 or above 14 leads on to the
			// login checks.
			if (dev.last_err == 0 || dev.last_err > 14){
				// Green needs both login and online. If either one is missing, the color is gray.
				if(dev.is_login && dev.is_online)
				{
					result = Onlycolor;
				}
				else{
					result = color;
				}
			}
		}
		return result;
	}
	
	public boolean checkData(DevInfo dev)
	{
		return dev != null;
	}
	
	public int getGroupTitleRid()
	{	
		return R.string.app_name;
	}
	
	public int getDevIconRid()
	{
		return R.drawable.img_rf_gw;
	}
	
	public int getUpgradeTipRid()
	{
		return R.string.v3_dev_upgrate_desc;
	}
	
	public void gotoControlPage(BaseActivity curActivity, Bundle b)
	{
		// When called from PhoneAddDeviceActivity, no page is opened.
		if(!(curActivity instanceof PhoneAddDeviceActivity))
		{
			UIHelper.showRFGWDControlPage(curActivity, b);
		}
	}
	
	public void gotoSmartconfigNextPage(BaseActivity curActivity, Bundle b)
	{

	}
	
	
	public TimerApi getTimerApi(DevInfo dev)
	{
		return super.getTimerApi(dev);
	}
	
	public int getDevListTabColorRid(){
		return R.color.main_color;
	}
	
	public boolean setPower(DevInfo dev, boolean on){
		return false;
	}
	
	public int getPowerStat(DevInfo dev){
		// Always 2, the same value LedeLightDev gives when it has no lamp info.
		return 2;
	}
	
}
