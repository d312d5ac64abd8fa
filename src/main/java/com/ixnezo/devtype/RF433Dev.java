/*
 * Abstract layer over WuDev for radio-linked device types; its two constructors pass the device
 * types, an optional tag table and the names to WuDev unchanged.
 */
package com.ixnezo.devtype;

import java.util.ArrayList;

/**
 * Shared base of the device types reached over the gateway's 433 MHz radio: its slaves and its
 * groups.
 */
public abstract class RF433Dev extends WuDev {

	protected RF433Dev(int[] dev_type, ArrayList<String> names) {
		super(dev_type, names);
	}

	/**
	 * Variant that also passes a tag table.
	 */
	protected RF433Dev(int[] dev_type, int[][] tag, ArrayList<String> names) {
		super(dev_type, tag, names);
	}
}
