/*
 * Four picture values, each with the range noted beside its field.
 */
package com.ixnezo.clib;

/**
 * Picture settings of a camera.
 */
public class VideoSaturation {
	public int brightnessVal;//亮度，-64~64
	public int gainVal;//补偿，0~100
	public int contrastVal;//对比度，0~64
	public int saturationVal;//饱和度，0~128
}
