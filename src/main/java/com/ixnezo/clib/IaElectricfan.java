/*
 * Holds an electric fan's reported state and maps its gear code, 1 to 4, to two sets of localized
 * text: a short gear name and a longer description for a central display. Both getters default to
 * the sleep resource, so gear 0 or any other unknown code reads as sleep.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.galmevo.airplug.R;

public class IaElectricfan {
    /**
     * Gear codes shared by getGearDesp and getGearCenterDesp; adding a gear means adding a case to
     * both switches.
     */
    public final static int ELECTRICFAN_GEAR_SLEEP  = 1;
    public final static int ELECTRICFAN_GEAR_LOW = 2;
    public final static int ELECTRICFAN_GEAR_MID = 3;
    public final static int ELECTRICFAN_GEAR_HI  = 4;
 
   /**
     * int    gear;//挡位
     * int    timer;//定时器, 单位 分钟
     * int    power;//当前的功率, 单位 0.1w
     * boolean shake;//是否摇头
     * boolean work;//风扇是否在弱风模式                                                                             
     */
    public int    gear;//挡位
    public int    timer;//定时器, 单位 分钟
    public int    power;//当前的功率, 单位 0.1w
    public boolean shake;//是否摇头
    public boolean work;//风扇是否在弱风模式    
    
    public IaElectricfan(){
        
    }
    
    public String getGearDesp(Context context)
    {
    	String str_gear = context.getString(R.string.appli_fan_gear_sleep);
    	switch(gear)
    	{
    	case ELECTRICFAN_GEAR_SLEEP:
    		str_gear = context.getString(R.string.appli_fan_gear_sleep);
    		break;
    	case ELECTRICFAN_GEAR_LOW:
    		str_gear = context.getString(R.string.appli_fan_gear_low);
    		break;
    	case ELECTRICFAN_GEAR_MID:
    		str_gear = context.getString(R.string.appli_fan_gear_mid);
    		break;
    	case ELECTRICFAN_GEAR_HI:
    		str_gear = context.getString(R.string.appli_fan_gear_hi);
    		break;
    	}
    	return str_gear;
    }
    
    /**
     * Same switch as getGearDesp but reads the appli_fan_desp_* strings, so the two methods must
     * stay in step when gears change.
     */
    public String getGearCenterDesp(Context context)
    {
    	String str_gear = context.getString(R.string.appli_fan_desp_sleep);
    	switch(gear)
    	{
    	case ELECTRICFAN_GEAR_SLEEP:
    		str_gear = context.getString(R.string.appli_fan_desp_sleep);
    		break;
    	case ELECTRICFAN_GEAR_LOW:
    		str_gear = context.getString(R.string.appli_fan_desp_low);
    		break;
    	case ELECTRICFAN_GEAR_MID:
    		str_gear = context.getString(R.string.appli_fan_desp_mid);
    		break;
    	case ELECTRICFAN_GEAR_HI:
    		str_gear = context.getString(R.string.appli_fan_desp_hi);
    		break;
    	}
    	return str_gear;
    }
  //如果是30型电风扇
    public static final short WHEEL_ITEM_TYPE_FAN_30M      =  5;//30型电风扇中央显示的项
    
}
