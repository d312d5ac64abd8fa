package com.ixnezo.clib;

/**
 * A new equipment to add (CLib.ClEqAdd).
 */
public class EquipmentAddInfo {
	public String name;//电器名称
	public int dev_type;//电器类型
	public int area_handle;//所属区域
	public int eq_001e_handle;//关联的设备句柄
	public int group_num;//路数
	public boolean is_more_ctrl;//多路控制
}
