/*
 * A fixed key by id, with whether a code has been learned for it.
 */
package com.ixnezo.clib;

/**
 * A fixed key of a remote control.
 */
public class RcFixedKeyInfo {
	public byte key_id;
	public boolean has_code;//已学习
}
