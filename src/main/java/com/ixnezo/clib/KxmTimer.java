/*
 * Four byte fields give the on time and the off time, each as an hour and a minute.
 */
package com.ixnezo.clib;

/**
 * One on/off timer of a heat pump host; all zero means the timer is off.
 */
public class KxmTimer {
	public byte on_hour;
	public byte on_min;
	public byte off_hour;
	public byte off_min;
}
