/*
 * Pairs an error code with one int output so a call can return both.
 */
package com.ixnezo.clib;

/**
 * Result of an operation: ret is the error code, int_out what it made (the handle of an
 * added device).
 */
public class OperResult {
	public int ret;
	public int int_out;
}
