/*
 * Door magnet status flags and a battery level, plus control codes 1 and 2.
 */
package com.ixnezo.clib;

public class RFDoorMagnetState {

	public boolean is_break_door;
	public boolean is_door_open;
	public boolean is_guard;
	public boolean is_battary_warn;
    public int battary; 
    
    public static final byte RDM_CTRL_OPEN 		= 1;
    public static final byte RDM_CTRL_GRARD 	= 2;
}
