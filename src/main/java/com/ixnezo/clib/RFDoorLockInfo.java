/*
 * Groups a door lock's current state, its history entries and its latest alarm.
 */
package com.ixnezo.clib;

public class RFDoorLockInfo {
	public RFDoorLockState stat;
    public RFDoorHistoryInfo[] his;
    public RFDoorAlarmInfo alarm_info;
}
