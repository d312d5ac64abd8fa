/*
 * Plain holder for one alarm record; alarm_time and alarm_duration are both in seconds, so they
 * add directly.
 */
package com.ixnezo.clib;

/**
 * One alarm log entry of a device, from the native layer or the local log table.
 */
public class AlarmMsg {
	public long dev_sn;//设备序列号
	public int alarm_uuid;//报警序号
	public boolean is_read;//是否已读
	public int alarm_type;//报警设备类型
	public int alarm_id;//报警设备 local_id
	public int alarm_time;//报警时间，秒
	public int alarm_duration;//持续时间，秒
	public String alarm_name;//报警设备名称
	public String alarm_msg;//报警信息
}
