/*
 * Packs a gateway handle, a group id and typed control data into one object.
 */
package com.ixnezo.clib;

public class RFGroupCtrlParam {

	public static int GDT_LAMP_COLOR_CTRL = 1;
	
	public int gw_handle;
	public int group_id;
	public int flag;
	public Object data;
	
	/**
	 * Only an RFLightState sets flag and data. Any other object, or null, leaves flag at 0 and
	 * data null.
	 */
	public RFGroupCtrlParam(int gw_h, int gp_id, Object o){
		gw_handle = gw_h;
		group_id = gp_id;
		if(o instanceof RFLightState){
			flag = GDT_LAMP_COLOR_CTRL;
			data = o;
		}
	}
}
