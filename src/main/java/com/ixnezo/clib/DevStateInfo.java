/*
 * Plain holder of upgrade data for the main chip and, through the stm_* fields, for the second
 * chip, each with its own update flag and version.
 */
package com.ixnezo.clib;

/**
 * Firmware upgrade state of a device; the stm_* fields are for its second chip.
 */
public class DevStateInfo {
	public boolean can_update;//可以升级
	public boolean can_auto_update;//可以自动升级
	public String soft_version;//当前版本
	public String new_version;//新版本
	public String release_date;//发布时间
	public String release_url;//下载地址
	public String release_desc;//升级说明
	public boolean stm_can_update;
	public String stm_cur_version;
	public String stm_release_url;
}
