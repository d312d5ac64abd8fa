/*
 * A recording's start and length; it ends at begin_time plus duration seconds.
 */
package com.ixnezo.clib;

/**
 * A recorded piece on the camera's card: start (seconds) and length (seconds).
 */
public class VtapInfo {
	public int begin_time;
	public int duration;
}
