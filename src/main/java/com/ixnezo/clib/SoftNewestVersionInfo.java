/*
 * The newest Android version number from the server, with its description text.
 */
package com.ixnezo.clib;

/**
 * Newest app version known to the server.
 */
public class SoftNewestVersionInfo {
	public int android_newest_version;
	public String desc_android_ch;//版本说明
}
