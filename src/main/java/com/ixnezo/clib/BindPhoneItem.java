/*
 * Plain holder of one phone entry; timestamp is kept as text, not a number.
 */
package com.ixnezo.clib;

/**
 * One bound phone, or one request to bind a phone.
 */
public class BindPhoneItem {
	public String bind_uuid;
	public String bind_name;//手机名称
	public String bind_message;//申请信息
	public String phone_number;//手机号码
	public String phone_model;//手机型号
	public String timestamp;//申请时间
}
