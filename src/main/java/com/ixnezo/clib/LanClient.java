/*
 * One LAN client, with its IP packed into an int and its MAC as text.
 */
package com.ixnezo.clib;

/**
 * A client on the device's LAN.
 */
public class LanClient {
	public String cliName;//名称
	public int cliIp;//IP
	public String cliMacString;//MAC
	public boolean cliIsFromWifi;//无线接入
}
