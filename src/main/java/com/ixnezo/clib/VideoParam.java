/*
 * One resolution, width by height, and the frame rates allowed at it.
 */
package com.ixnezo.clib;

/**
 * A video size and the frame rates it supports.
 */
public class VideoParam {
	public int width;
	public int height;
	public int fps[];
}
