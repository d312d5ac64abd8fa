/*
 * Plain holder for a user's phone list and normal-login switch, plus the two operation codes.
 */
package com.ixnezo.clib;

/**
 * Bound phones of a user, or the phones asking to be bound.
 */
public class BindPhone {
	/**
	 * Operations for CLib.ClUserBindPhoneOperation.
	 */
	public static final int BIND_PHONE_ACCEPT = 1;//允许
	public static final int BIND_PHONE_DENY = 2;//拒绝

	public boolean allow_normal;//允许普通登录
	public BindPhoneItem items[];
}
