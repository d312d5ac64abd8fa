/*
 * Door lock status flags and a battery level, plus control codes 1 and 2.
 */
package com.ixnezo.clib;

public class RFDoorLockState {
	public boolean has_break_door;
	public boolean is_door_open;
	public boolean is_guard;
	public boolean is_battary_warn;
	public boolean is_look_open;
    public int battary; // 1-100
    
    public static final byte RDL_CTRL_OPEN 		= 1;
    public static final byte RDL_CTRL_GRARD 	= 2;
}
