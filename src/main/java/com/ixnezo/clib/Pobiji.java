/*
 * Holds a device's current mode, temperature, speed, send-finish and send-error bytes, work time
 * and a name array. Static wrappers start a work mode, rename a custom slot, and finish work
 * through CLib. Mode codes run from 0x00 to 0x12: 0x09 is stop and 0x0a to 0x12 are the nine
 * numbered custom slots.
 */
package com.ixnezo.clib;

public class Pobiji {
	
    public static byte HX_MODE_GZ = 0x00;
    public static byte HX_MODE_MH = 0x01;
    public static byte HX_MODE_SB = 0x02;
    public static byte HX_MODE_MZ = 0x03;
    public static byte HX_MODE_ZT = 0x04;
    public static byte HX_MODE_DJ = 0x05;
    public static byte HX_MODE_XT = 0x06;
    public static byte HX_MODE_FR = 0x07;
    public static byte HX_MODE_DIY = 0x08;               /*定制模式*/
    public static byte HX_MODE_STOP = 0x09;                /*停止*/
    public static byte HX_MODE_DIY1 = 0x0a;               /*定制模式*/
    public static byte HX_MODE_DIY2 = 0x0b;               /*定制模式*/
    public static byte HX_MODE_DIY3 = 0x0c;               /*定制模式*/
    public static byte HX_MODE_DIY4 = 0x0d;               /*定制模式*/
    public static byte HX_MODE_DIY5 = 0x0e;               /*定制模式*/
    public static byte HX_MODE_DIY6 = 0x0f;               /*定制模式*/
    public static byte HX_MODE_DIY7 = 0x10;               /*定制模式*/
    public static byte HX_MODE_DIY8 = 0x11;               /*定制模式*/
    public static byte HX_MODE_DIY9 = 0x12;               /*定制模式*/
	
    public byte cur_mode;
    public byte cur_tmp;
    public byte cur_speed;
    public byte cur_send_finsh;
    public byte cur_send_err;
    public int work_time;
    public String[] name;
	/**
	 * mode goes straight to the native layer without being checked against the HX_MODE codes.
	 */
	public static int startWork(int handle,byte mode)
	{
		return CLib.ClHxCtrlWorkMode(handle, mode);
	}
	
	/**
	 * Only DIY1 to DIY9 (0x0a to 0x12) can be renamed; HX_MODE_DIY at 0x08 is rejected. Any other
	 * mode returns -5 without calling the native layer.
	 */
	public static int setDiyName(int handle,byte diy_mode,String diy_name)
	{
		if(diy_mode >= HX_MODE_DIY1 && diy_mode <= HX_MODE_DIY9)
		{
			return CLib.ClHxCtrlDiyName(handle, diy_mode, diy_name);
		}
		return -5;
	}
	
	
	public static int finishWork(int handle)
	{
		return CLib.ClHxCtrlWorkFinish(handle);
	}
	
	/**
	 * Single-line debug summary of the current-state fields; the name array is not included.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
	    sb.append("cur_mode=").append(cur_mode).append("  work_time=").append(work_time)
	    .append("  cur_tmp=").append(cur_tmp).append("  cur_speed").append(cur_speed)
	    .append("  cur_send_finsh").append(cur_send_finsh).append("  cur_send_err").append(cur_send_err);
	    return sb.toString();
	}


}
