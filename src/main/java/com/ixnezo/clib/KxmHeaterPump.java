/*
 * Groups the host record with an array holding one KxmStat per pump.
 */
package com.ixnezo.clib;

/**
 * Heat pump system (device_info of its CommUdpInfo): the host and each of its pumps.
 */
public class KxmHeaterPump {
	public KxmHost hinfo;//主机信息
	public KxmStat pump[];//各机组状态
}
