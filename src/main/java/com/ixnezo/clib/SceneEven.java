/*
 * One scene event: its kind, the target object, and its action values, where action_num gives how
 * many values ac_values holds.
 */
package com.ixnezo.clib;

/**
 * One event of a scene: the object it acts on and its action values.
 */
public class SceneEven {
	public int enent_type;//事件类型 1 电器 2 安防
	public int ev_type;//对象类型
	public int obj_handle;//对象句柄
	public String event_name;
	public int action_num;//动作个数
	public int ac_values[];//动作值
	public boolean is_chosed;//已选中
}
