/*
 * Door history entry ordered by time_stamp, so sorting an array puts the oldest first.
 */
package com.ixnezo.clib;

public class RFDoorHistoryInfo implements Comparable<RFDoorHistoryInfo>{
	public boolean is_valid;
	public boolean value;
	public boolean info_type; //0 - 正常，1 - 携带错误
    public int time_stamp;
    
    /**
     * Compares rather than subtracts, so extreme stamps cannot overflow. Equal stamps give 0
     * whatever the other fields hold.
     */
    @Override 
    public int compareTo(RFDoorHistoryInfo hinfo) {
    	return time_stamp > hinfo.time_stamp ? 1 : time_stamp == hinfo.time_stamp ? 0 : -1;
    }
}
