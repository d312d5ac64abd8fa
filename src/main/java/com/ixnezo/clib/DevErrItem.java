/*
 * Plain holder; Get6621ErrDesp turns err_type and err_data into the text that is shown.
 */
package com.ixnezo.clib;

/**
 * One device fault: the object it came from, its type and id, and the value read.
 */
public class DevErrItem {
	public int err_obj_type;//故障对象类型
	public int err_type;//故障类型
	public int err_id;//故障编号
	public int err_data;//故障数据
}
