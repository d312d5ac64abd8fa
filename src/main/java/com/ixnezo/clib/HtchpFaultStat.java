/*
 * Plain holder for a heat pump's fault and guard bit fields, its run and load states, and the
 * fixed tables of bit positions the app recognises.
 */
package com.ixnezo.clib;

/**
 * Fault state of a heat pump. dev_fault and dev_guard are bit fields; only the bits listed in
 * faultValidBit and protectValidBit are faults the app knows. The guard entries follow the
 * nine fault entries in the breakdown tables.
 */
public class HtchpFaultStat {
	/**
	 * Example: a dev_fault of 5 has bits 0 and 2 set, and both positions are listed here.
	 */
	public static final int faultValidBit[] = {0, 1, 2, 3, 4, 5, 6, 7, 8};
	public static final int protectValidBit[] = {0, 1, 2, 3, 4, 5, 6, 7, 8};

	public int dev_fault;//故障
	public int dev_guard;//保护
	public int slave_onoff;//运行状态
	public int load_state;//负载状态
}
