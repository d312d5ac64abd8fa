/*
 * Plain holder of a device's readings: water and ambient temperatures, compressor current, fault
 * and defrost codes, and its AdsConfig settings.
 */
package com.ixnezo.clib;

public class Aodesheng {

	public boolean on;
	public byte wind;
	public short out_water_tmp;
	public short back_diff_tmp;
	public short env_tmp;
	public boolean back_water_on;
	public short scroll_tmp;	
	public short water_box_ctrl_tmp;
	public short exhaust_tmp;
	public byte fault_code;
	public byte defrost;
	public short  pump_clock;
	public short   compressor_cur;
	public short  water_box_show_tmp;
	public AdsConfig conf;
}
