/*
 * Holder for one extra heat pump value, the dev_info field.
 */
package com.ixnezo.clib;

/**
 * Other information of a heat pump.
 */
public class HtchpOtherInfo {
	public int dev_info;//机型
}
