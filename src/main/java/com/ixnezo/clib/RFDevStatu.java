/*
 * Carries an RF sub-device's status as public fields filled from outside. The D_T_ constants hold
 * type codes 0 to 4, and dev_priv_data is an untyped slot that users must cast.
 */
package com.ixnezo.clib;

public class RFDevStatu {
	
	public static final int D_T_UNKNOWN =	0x00;
	public static final int D_T_LAMP =	0x01;
	public static final int D_T_DOOR_LOCK =	0x02;
	public static final int D_T_DOOR_MAGNET =	0x03;
	public static final int D_T_DHX_SWITCH =	0x04;
	
	public int dev_type; 
	public int ctrl_max;
	public int ctrl_min;
	public int ctrl_msec;
	public int ctrl_ok;
	public int ctrl_fail;
	public long ctrl_total;
	public int rfrx;
	public short work_list_cnt;
	public short linkretry;
	public byte work;
	public byte is_ctrl;
	public RFDevWorkT[]  work_list;
	public Object dev_priv_data;
}
