/*
 * Raw PCM bytes with the sample rate, sample width and channel count needed to play them.
 */
package com.ixnezo.clib;

/**
 * A piece of PCM sound to or from a camera.
 */
public class SoundData {
	public int samples;//采样率
	public int bits;//采样位数
	public int channels;//声道数
	public byte data[];
}
