/*
 * Holds one air-conditioner controller's reported state (power, work mode, fan gear, current
 * scene, set and room temperature, and per-scene temperatures), plus constants that bound those
 * values. None of the control methods reads a field. Each passes its arguments straight to the
 * matching CLib call and returns that call's int result, so the fields change only when the caller
 * refreshes this object.
 */
package com.ixnezo.clib;

public class TmcYLInfo {
	public boolean onoff; /* 空调开关，0表示关，1表示开	*/
	public int work_mode;/* 工作模式 */
	public int gear;/* 风速档位 */
	public int cur_scene;/* 当前模式 */
	public int temp;/* 设定温度 */
	public int room_temp;/* 室内温度 */
	public TmcSetScene scene[];/* 程序模式场景温度 */
	
	/**
	 * The temperature constants lie between MIN and MAX, from 10 up to 30.
	 */
	public static final int YL_TEMP_MIN = 10;
	public static final int YL_TEMP_MID = 24;
	public static final int YL_TEMP_LOW = 17;
	public static final int YL_TEMP_DEFAULT = 23;
	public static final int YL_TEMP_MAX = 30;
	
	
	public static final int YL_TS_GEAR_AUTO = 0;					//自动
	public static final int YL_TS_GEAR_LOW = 1;					//低速
	public static final int YL_TS_GEAR_MIDDLE = 2;				//中速
	public static final int YL_TS_GEAR_HIGH = 3;					//高速
	/**
	 * GEAR_MAX counts the gear values and is one past HIGH, so gears run from 0 to 3.
	 */
	public static final int YL_TS_GEAR_MAX = 4;					/* 风速最大 */
	
											
	public static final int YL_TS_FUNC_MODE_HAND = 0;				//手动模式
	public static final int YL_TS_FUNC_MODE_PROG = 1;				
	public static final int YL_TS_FUNC_MODE_COMF = 2;				//舒适		
	public static final int YL_TS_FUNC_MODE_SAVE = 3;				//节能
	public static final int YL_TS_FUNC_MODE_LEAVE = 4;			//离家						
	public static final int YL_TS_FUNC_MODE_SMART = 5;				
	/**
	 * MAX here is again a count: function modes run from 0 to 5, and MODE_MAX below gives modes 0
	 * to 2.
	 */
	public static final int YL_TS_FUNC_MODE_MAX = 6;				
	
	
	public static final int YL_TS_MODE_FAN = 0;					//通风
	public static final int YL_TS_MODE_COOL = 1;					//制冷
	public static final int YL_TS_MODE_HEAT = 2;					//制热
	public static final int YL_TS_MODE_MAX = 3;					/* 最大模式 */

	
	public int YLCtrlOnoff(int devtype, boolean onoff)
	{
		return CLib.ClCtrlTmcYLOnoff(devtype, onoff);		
	}
	
	public int YLCtrlMode(int devtype,int work_mode) 
	{
		return CLib.ClCtrlTmcYLMode(devtype, work_mode);	
	}
	
	public int YLCtrlGear(int devtype, int work_mode, int gear)
	{
		return  CLib.ClCtrlTmcYLGear(devtype, work_mode, gear);
	}
	
	public int YLCtrlTemp(int devtype,int work_mode,int temp)
	{
		return CLib.ClCtrlTmcYLTemp(devtype, work_mode, temp);
	}
	
	public int YLCtrlScene(int devtype, int work_mode, int scene_id)
	{
		return CLib.ClCtrlTmcYLScene(devtype, work_mode, scene_id);
	}
	
	/**
	 * sceneCnt travels to CLib alongside the array, so it should match the number of entries in
	 * scene.
	 */
	public int YLCtrlSceneParams(int devtype, int work_mode,int sceneCnt,TmcSetScene[] scene)
	{		
		return CLib.ClCtrlTmcYLTempparams(devtype, work_mode,sceneCnt,scene);
	}
}
