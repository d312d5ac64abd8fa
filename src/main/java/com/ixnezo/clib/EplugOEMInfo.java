/*
 * Holds temperature-related state for one plug model. Its static setters print the value to
 * standard output, call the matching native function and return its result code.
 */
package com.ixnezo.clib;

public class EplugOEMInfo {
	public boolean onoff;
	public byte room_temp;
	
	public boolean range_enable;
	public byte range_min_temp;
	public byte range_max_temp;
	
	public boolean off_line_close_enable;
	
	//报警
	public boolean temp_threshold_enable;
	public byte temp_threshold_value;
	
	public boolean person_detect_enable;
	public boolean is_support_person_detect;
	
	public static int EoSetOnoff(int handle, boolean onoff){
		System.out.println("----SDK 发送开关机EoSetOnoff： " + onoff);
		return CLib.ClEoSetOnoff(handle, onoff);
	}
	
	/**
	 * Takes the maximum before the minimum and passes them on in that order.
	 */
	public static int EoSetTempRange(int handle, boolean enable, byte maxTemp, byte minTemp){
		System.out.println("-----SDK----EoSetTempRange" + maxTemp + ", minTemp: " + minTemp);
		return CLib.ClEoSetTempRange(handle, enable, maxTemp, minTemp);
	}
	
	public static int EoSetThreshold(int handle, boolean enable, byte maxTemp){
		System.out.println("---SDK----EoSetThreshold maxTemp: " + maxTemp);
		return CLib.ClEoSetThreshold(handle, enable, maxTemp);
	}
	
	public static int EoSetOffLineCloseEnable(int handle, boolean enable){
		System.out.println("---SDK----EoSetOffLineCloseEnable");
		return CLib.ClEoSetOffLineCloseEnable(handle, enable);
	}
	
	public static int EoSetPersonDetectEnable(int handle, boolean enable){
		return CLib.ClEoSetPersonDetectEnable(handle, enable);
	}
}
