/*
 * Data holder with counts beside arrays: phone_num goes with phone_list and soundline_num with
 * soundline, each set separately.
 */
package com.ixnezo.clib;

/**
 * Alarm settings of an alarm equipment, filled by the native layer.
 */
public class AlarmInfo {
	public boolean isLearned;//是否已学习
	public boolean push_enable;//推送
	public boolean sms_enable;//短信
	public int phone_num;//报警手机个数
	public String phone_list[];//联动的报警手机
	public String alarm_msg;//设备告警信息
	public int scene;//联动情景
	public int soundline_on;//声光报警器 1 开 0 关
	public int soundline_num;//联动的声光报警器个数
	public int soundline[];//联动的声光报警器句柄
}
