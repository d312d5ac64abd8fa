package com.ixnezo.clib;

public class TeLinHeating {
	public static final int VALVE_STAT_OPEN = 1;	//打开
	public static final int TLH_M_HAND = 0;	//手动
	public static final int TLH_M_PROGRAM = 1;	//程序
	public static final int MAX_TEMP = 35;
	public static final int MIN_TEMP = 5;
	
	/** bit0 onoff 
	 * bit12: operate mode, 0: man operation, 1: program
	 * TLH_M_HAND for manul
	 * TLH_M_PROGRAM for program
	 *bit2: automatist sync, 0: Manual, 1: Automatically
	 *bit3. fanUnderControl, 0: Default, 1: fans is always under control
	 *bit4: self learning
	 *bit5: energyHold, 0: Default, 1: Eco Mode
	/*下面这条协议字段是只读的，如果取消程控设置，或者切换到手动模式，此字段会强制清0  
	 *bit6. timerOn, 0: no program valid	1:the program is valid*/
	public short state;
	/**
	 * These booleans mirror the bits of state, and some control calls below send them directly.
	 */
	public boolean onoff;
	public byte mode;
	public boolean is_auto_sync;
	public boolean fan_under_control;
	public boolean self_learn;
	public boolean eco_mode;
	public boolean time_on;
	public short lock_flags;	//锁定标志 bit0-2分别代表触屏;按键;遥控操作锁。0表示不锁定，1表示锁定
	
	public short temp_bandwidth;
	
	public byte temp;//温度
	public byte valve_stat;//阀门控制 1, open, close, None
	public byte hot_valve_stat;//热阀门状态
	public byte cool_valve_stat;//冷阀门状态
	public byte speed;//风速 1, low, mid, high
	public short charge_factor_low;
	public short charge_factor_mid;
	public int dev_time;	//设备时间
	public boolean charge_enable;
	public int high_gear_time;//高档综合使用时间
	public int mid_gear_time;//中档综合使用时间
	public int low_gear_time;//低档档综合使用时间
	
	public TelinTimerItem[] time;
	
	public int local_update_time;
	public boolean is_data_valid;
	
	/**
	 * Room temperature is given in tenths of a degree, so 215 means 21.5 °C.
	 */
	public short room_temp;	//室温  0.1 °C 

	public int high_gear_time_cal;//当前周期  高档综合使用时间折算值
	
	
	public int ctrlOff(int hand, boolean off) {
		return CLib.ClTelinCtrlOff(hand, off);
	}

	
	/**
	 * ctrlMode, ctrlFanSpeed, ctrlEco, ctrlLearn and ctrlAutoSync send the current field values,
	 * so set the field first and then call.
	 */
	public int ctrlMode(int hand) {
		return CLib.ClTelinCtrlMode(hand, mode);
	}
	
	public int ctrlFanSpeed(int hand) {
		return CLib.ClTelinCtrlFanSpeed(hand, speed);
	}
	
	/**
	 * The temperature is passed as given; MIN_TEMP and MAX_TEMP are not checked here.
	 */
	public int ctrlTemp(int hand,byte t) {
		return CLib.ClTelinCtrlTemp(hand, t);
	}
	
	public int ctrlEco(int hand) {
		return CLib.ClTelinCtrlEco(hand, eco_mode);
	}
	
	public int ctrlLearn(int hand) {
		return CLib.ClTelinCtrlLearn(hand, self_learn);
	}
	
	public int settingTimer(int hand,TelinTimerItem[] timer) {
		return CLib.ClTelinSettingTimer(hand, timer);
	}
	
	public int ctrlRefreshDevTime(int hand) {
		return CLib.ClTelinCtrlRefreshDevTime(hand);
	}
	
	public int ctrlSync(int hand) {
		return CLib.ClTelinCtrlSync(hand);
	}
	
	public int ctrlAutoSync(int hand) {
		return CLib.ClTelinCtrlAutoSync(hand, is_auto_sync);
	}	
}
