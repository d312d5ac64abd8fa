/*
 * Outcome of one bind request; any err_code other than 0 is a failure.
 */
package com.ixnezo.clib;

/**
 * Result of a bind phone operation.
 */
public class BindPhoneResult {
	public int err_code;//0 成功
	public String bind_name;
	public String bind_message;
	public String timestamp;
}
