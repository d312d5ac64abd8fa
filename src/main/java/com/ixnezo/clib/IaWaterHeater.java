package com.ixnezo.clib;

import android.content.Context;

import com.galmevo.airplug.R;

/**
 * Water heater state holder. Capacity 1 is half tank and 2 is full tank.
 */
public class IaWaterHeater {
	public final static int WATERHEATER_CAP_HALF = 1; // 半胆模式
	public final static int WATERHEATER_CAP_ALL = 2;// 全胆模式

	public IaWaterHeater() {

	}

	/**
	 * boolean work;//当前的工作状态, true  正在加热 false 不加热
	 * int capactity;//当前的容量模式,  1 代表半胆模式，2 代表全胆模式 , 0代表 无， 已随机进行模式代表不需要显示这部分的UI
	 * int timer;//定时器的计时器, 以分钟为单位
	 * int temp_set;//i设置的温度 单位 摄氏度
	 * int temp_current;// 当前的温度，单位摄氏度
	 * int  power;//当前的功率，单位0.1KW
	 */
	public boolean work;//当前的工作状态, true  正在加热 false 不加热
	/**
	 * Per the field comment, 0 means no capacity mode and this part of the UI is not shown.
	 */
	public int capactity;//当前的容量模式,  1 代表半胆模式，2 代表全胆模式 , 0代表 无， 已随机进行模式代表不需要显示这部分的UI
	public int timer;//定时器的计时器, 以分钟为单位
	public int temp_set;//i设置的温度 单位 摄氏度
	public int temp_current;// 当前的温度，单位摄氏度
	/**
	 * Power is in 0.1 kW steps, so 20 means 2.0 kW.
	 */
	public int  power;//当前的功率，单位0.1KW


    /**
     * Any capacity other than 2, including 0, yields the half-tank label. Callers must check for 0
     * themselves if they want to hide it.
     */
    public String getCapDesp(Context context) {
        String str_cap = context.getString(R.string.appli_water_cap_half);
        switch (capactity) {
            case WATERHEATER_CAP_HALF:
                str_cap = context.getString(R.string.appli_water_cap_half);
                break;
            case WATERHEATER_CAP_ALL:
                str_cap = context.getString(R.string.appli_water_cap_all);
                break;
        }
        return str_cap;
    }

}
