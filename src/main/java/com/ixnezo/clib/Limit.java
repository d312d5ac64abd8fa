/*
 * Plain table of native-side limits: maximum counts and name lengths used to check user input
 * before it is passed on, plus min and max bounds for scale members and the supported video sizes.
 */
package com.ixnezo.clib;

/**
 * Maximum counts and lengths set in the native layer (CLibInfo.limit).
 */
public class Limit {
	public int max_user_name_len;//用户名最大长度
	public int max_user_passwd_len;//密码最大长度
	public int max_mod_name_len;
	public int max_bind_name_len;
	public int max_area;//区域最大个数
	public int max_area_name_len;
	public int max_scene;//情景最大个数
	public int max_scene_name_len;
	public int max_scene_timer_name_len;
	public int max_equipment;//电器最大个数
	public int max_eq_name_len;
	public int max_key_of_eq;//每个电器最大按键数
	public int max_key_name_len;
	public int max_alarm_msg_len;
	public int max_record_timer;//录像定时器最大个数
	public int max_record_timer_name_len;
	public int max_008_timer_name_len;
	public int max_belter_user;//体重秤成员最大个数
	public int max_belter_user_name_len;
	/**
	 * Age, height and weight each come as a min and max pair, so input is checked against both
	 * ends.
	 */
	public int max_belter_user_age;
	public int min_belter_user_age;
	public int max_belter_user_height;
	public int min_belter_user_height;
	public int max_belter_user_weight;
	public int min_belter_user_weight;
	/**
	 * One VideoParam per supported resolution, each with its own frame rates.
	 */
	public VideoParam video_param[];//支持的视频分辨率
}
