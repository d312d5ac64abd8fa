/*
 * Holds a boiler's reported state and its weekly timer table. The static helpers each forward one
 * control request to the matching CLib native call and return its result code.
 */
package com.ixnezo.clib;

public class ChiffoWall {
	/**
	 * Allowed setting ranges in whole degrees for hot water, heating and radiator heating.
	 */
	public static final int CHIFFO_TEMPER_WATER_MIN = 35;
	public static final int CHIFFO_TEMPER_WATER_MAX = 65;
	public static final int CHIFFO_TEMPER_HEATER_MIN = 25;
	public static final int CHIFFO_TEMPER_HEATER_MAX = 60;
	public static final int CHIFFO_TEMPER_HEATER_RADITOR_MIN = 30;
	public static final int CHIFFO_TEMPER_HEATER_RADITOR_MAX = 80;
	/**
	 * The timer table covers 7 days, with up to 8 sections per day.
	 */
	public static final int CHIFFO_TIMER_DAYS_CNT = 7;
	public static final int CHIFFO_TIMER_SECTION_PER_DAY = 8;
	//最小水压值
	public static final int CHIFFO_WATERPERSS_LEGAL_MIN_100 = 100;
	//最大水压值
	public static final int CHIFFO_WATERPERSS_LEGAL_MAX_100 = 300;
	/**
	 *  错误码定义
		0x01,//燃气问题
		0x02,//CH压力过高
		0x03,//CH压力过低	
		0x04,//水循环泵故障
		0x05,//  KMP水压过低
		0x06,//热水模式下温度传感器未接入
		0x07,//回路传感器未接入
		0x08,// function not supported
		0x09,// Wrong voltage
		0x0A,//热水水泵发生故障
		0x0B,//DHW温升速度低于预期
		0x0C,//三通电机电流过大
		0x0D,//进风风速过低
		0x0E,//进风风速过高
		0x0F,//IDHW>IFIRE.
		0x10,//电机转速不正常
		
		0x11,//ERROR_SWITCH_TREATED_WATER = 17, //Waterproof switch failure
	    ERROR_WATER_CONTROLLER_RANGE  = 18 //Water temperature actual temperature over +/-2 ° C set value					
	 */
	public boolean is_on;
	/**
	 * For example, a water_setting_temp of 550 is 55.0 degrees, and a cur_water_pressure of 150 is
	 * 1.5 MPa.
	 */
	public int water_current_temp; //单位0.1度
	public int water_setting_temp; //单位0.1度
	public int heater_current_temp; //单位0.1度
	public int heater_setting_temp; //单位0.1度
	public int cur_water_pressure; //单位0.01MPa
	public int next_heat_time;//单位小时
	public int fault_code;//如果值为0，则机器正常
	public boolean is_water_working;
	public boolean is_radiator_working;
	public boolean is_fan_working;
	public boolean is_pump_working;
	public boolean is_floor_heat_working;
	public boolean is_fire_working; //判断锅炉是否属于燃烧状态
	public boolean is_water_mode_on;
	public boolean is_heater_mode_on;
	/**
	 * ChiffoCtrlTimer sends one day's section array, and ChiffoRefreshTimerByDay asks the library
	 * to reload one day, both chosen by day_index.
	 */
	public ChiffoDayTimer[] timer_info;
	/**
	 * Each helper takes the device handle first and returns the native result code unchanged.
	 */
	public static int ChiffoCtrlOnOff(int dev_hand, boolean is_on){
		return CLib.ClChiffoCtrlOnoff(dev_hand, is_on);
	}
	public static int ChiffoCtrlWaterModeTemp(int dev_hand, int water_tmp){
		return CLib.ClChiffoCtrlWaterModeTemp(dev_hand, water_tmp);
	}
	public static int ChiffoCtrlHeaterModeTemp(int dev_hand, int heater_tmp){
		return CLib.ClChiffoCtrlHeaterModeTemp(dev_hand, heater_tmp);
	}
	public static int ChiffoCtrlMode(int dev_hand, boolean water_mode_on, boolean heater_mode_on){
		return CLib.ClChiffoCtrlMode(dev_hand, water_mode_on, heater_mode_on);
	}
	public static int ChiffoCtrlTimer(int dev_hand, ChiffoSectionTimer[] timer_array, int day_index){
		return CLib.ClChiffoCtrlTimer(dev_hand, timer_array, day_index);
	}
	/**
	 * One call steps the water set temperature, and need_add picks the direction as the native
	 * call defines it.
	 */
	public static int ChiffoCtrlDecWaterModeTemper(int dev_hand, boolean need_add){
		return CLib.ClChiffoCtrlDecWaterModeTemper(dev_hand, need_add);
	}
	public static int ChiffoCtrlDecHeaterModeTemper(int dev_hand, boolean need_add){
		return CLib.ClChiffoCtrlDecHeaterModeTemper(dev_hand, need_add);
	}
	public static int ChiffoRefreshTimerByDay(int dev_hand, int day_index){
		return CLib.ClChiffoRefreshTimerByDay(dev_hand, day_index);
	}
	
}
