/*
 * A user key: like a fixed key, but it also has a name.
 */
package com.ixnezo.clib;

/**
 * A user defined key of a remote control.
 */
public class RcUserKeyInfo {
	public byte key_id;
	public String name;//按键名称
	public boolean has_code;//已学习
}
