/*
 * Raw byte samples of one day; read data only when is_valid is true.
 */
package com.ixnezo.clib;

/**
 * Samples of the last 24 hours (room temperature or humidity).
 */
public class Line24Hour {
	public boolean is_valid;//数据有效
	public byte data[];
}
