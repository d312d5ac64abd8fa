/*
 * Holds one door alarm record: a byte value, a byte type and an int timestamp.
 */
package com.ixnezo.clib;

public class RFDoorAlarmInfo {
	public static final byte ALARM_INFO_VALUE_OPEN = 1;
	public static final byte ALARM_INFO_VALUE_CLOSE = 0;

	
	public static final byte ALARM_INFO_TYPE_DESTROY = 1;

	public byte value;
	public byte info_type;
    public int time_stamp;

    /**
     * Prints the bytes as numbers, e.g. value=1 info_type=1 time_stamp=100.
     */
    @Override
    public String toString(){
    	StringBuilder sb = new StringBuilder();
    	sb.append("value=");
    	sb.append(value);
    	sb.append(" info_type=");
    	sb.append(info_type);
    	sb.append(" time_stamp=");
    	sb.append(time_stamp);
    	return sb.toString();
    }

	
}
