/*
 * Camera capability flags and recording settings; timer holds the record timers as VrtItem, which
 * has the same fields as Timer.
 */
package com.ixnezo.clib;

/**
 * State of a camera: what it supports, its record switch and record timers.
 */
public class VideoInfo {
	public boolean has_establish;//视频已建立
	public boolean is_h264;
	public boolean has_audio;//支持音频
	public boolean has_audio_speek;//支持对讲
	public boolean has_ptz;//支持云台
	public boolean record_enable;//定时录像开关
	public int record_status;//1 正在录像
	public VrtItem timer[];//录像定时器
}
