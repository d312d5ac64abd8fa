/*
 * Groups the messages of one device under its serial number.
 */
package com.ixnezo.clib;

/**
 * Alarm messages pushed by one device.
 */
public class AlarmMsgList {
	public long dev_sn;//设备序列号
	public AlarmMsg msg[];
}
