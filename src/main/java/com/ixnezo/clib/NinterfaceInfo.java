/*
 * Interface state; the byte counters are longs so they do not wrap at the int limit, and ipaddr
 * means something only while isIpValid is true.
 */
package com.ixnezo.clib;

/**
 * State of a network interface of the device.
 */
public class NinterfaceInfo {
	public boolean isIpValid;//IP有效
	public int ipaddr;//IP
	public int mtu;
	public long rxBytes;//接收字节
	public long txBytes;//发送字节
}
