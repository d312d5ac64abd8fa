/*
 * Live stream figures of a running video, with the picture settings nested in vedioSaturation.
 */
package com.ixnezo.clib;

/**
 * State of a running video: size, rate, quality and viewers.
 */
public class VideoStat {
	public int width;
	public int height;
	public int fps;
	public int bitrate;
	public int client_count;//观看人数
	public boolean is_tcp;
	public boolean is_custom_quality;//自定义画质
	public int quality;//0 流畅 1 标清 2 高清 3 720P
	public int rollSpeed;//云台转速
	/**
	 * The current picture values, kept with the stream figures.
	 */
	public VideoSaturation vedioSaturation;
}
