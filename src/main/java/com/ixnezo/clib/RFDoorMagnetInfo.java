/*
 * Groups a door magnet's current state, its history entries and its latest alarm.
 */
package com.ixnezo.clib;

public class RFDoorMagnetInfo {
	public RFDoorMagnetState stat;
    public RFDoorHistoryInfo[] his;
    public RFDoorAlarmInfo alarm_info;
}
