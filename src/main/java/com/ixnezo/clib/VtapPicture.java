/*
 * The JPEG bytes of one frame and the time it was taken.
 */
package com.ixnezo.clib;

/**
 * A jpeg frame of a recording and its time.
 */
public class VtapPicture {
	public byte pic[];
	public int pic_time;
}
