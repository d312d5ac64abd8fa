/*
 * Holds a tea machine's state as public fields, decodes two packed bitmasks into booleans, and
 * forwards control commands to CLib. The caller fills cur_mode and water_warning and then calls
 * setCurStates, which rewrites the seven mode_is_ flags and the two addwater_warning_ flags from
 * them. Until that call those booleans keep their previous or default values. The static methods
 * hold no state: each passes its handle and arguments unchanged to the CLib function of the same
 * name and returns its int result.
 */
package com.ixnezo.clib;

public class QianpaTeaInfo {
	public int cur_water_temp;
	public int cur_water_time;
	/**
	 * This is a bitmask rather than a single mode. Bit 0 is power, and bits 1 to 6 are the boil
	 * and disinfect add, heat and thermal stages that setCurStates decodes.
	 */
	public int cur_mode;
	public boolean mode_is_on;//开关机
	public boolean mode_is_boil_add_water;
	public boolean mode_is_boil_heat_water;
	public boolean mode_is_boil_thermal_water;
	public boolean mode_is_disinfect_add_water;
	public boolean mode_is_disinfect_heat_water;
	public boolean mode_is_disinfect_thermal_water;
	public int cur_production_status;
	public int cur_remain_water_time;
	public int cur_error;

	public int cur_water_state;
	public int water_warning;//bit0 煮茶缺水报警，bit1 消毒缺水报警
	public boolean addwater_warning_boil;
	public boolean addwater_warning_disinfect;

	public boolean cur_onof;
	public QianpaTeaScenes scene;//场景
	public QianpaTeaConfig boil;//煮茶
	public QianpaTeaConfig disinfect;// 消毒

	/**
	 * The plan ids and indices come in boil/disinfect pairs. This class only stores them.
	 */
	public int boil_plan_id ;
	public int disinfect_plan_id ;

	public int boil_index ;
	public int disinfect_index ;

	/**
	 * This field is separate from cur_mode, and setCurStates does not touch it.
	 */
	public int mode;
	public static final int QPCP_MODE_WAIT      = 0;
	public static final int QPCP_MODE_HANDLE = 1;
	public static final int QPCP_MODE_AUTO_TEA = 1;
	public static final int QPCP_MODE_DISINFECT = 2;//消毒
	public static final int QPCP_MODE_HEAT_WATER = 3;
	public static final int QPCP_MODE_AUTO_HEAT_WATER = 4;
	public static final int QPCP_MODE_AUTO_DISINFECT = 5;
	public static final int QPCP_MODE_ADD_WATER = 6;

	public static final int QPCP_ACTION_BOIL = 1;
	public static final int QPCP_ACTION_DISINFECT = 2;

	public static final int QPCP_ERR_NONE    = 0;	//没错误
	public static final int QPCP_ERR_TH = 1;	//过温
	public static final int QPCP_ERR_DL = 2;	//过流
	public static final int QPCP_ERR_GW = 3;
	public static final int QPCP_ERR_NO_WATER= 4;
	public static final int QPCP_ERR_LTE = 5;	//水位传感器



	public static final int QPCP_SCENE_DEFULAT_HEAT_WATER = 1;// 煮开水
	public static final int QPCP_SCENE_DEFULAT_STEAM_EGG5_TIME = 3;//5分钟
	public static final int QPCP_SCENE_DEFULAT_POWD_MILK = 3;
	public static final int QPCP_SCENE_DEFULAT_STEAM_ZAODIAN = 4;
	public static final int QPCP_SCENE_DEFULAT_BOIL_GAODIAN = 5;
	public static final int QPCP_SCENE_DEFULAT_STEAM_EGG = 6;
	public static final int QPCP_SCENE_DEFULAT_STEAM_EGG7_TIME = 6;
	public static final int QPCP_SCENE_DEFULAT_TEA_FLOWER = 7;
	public static final int QPCP_SCENE_DEFULAT_STEAM_EGG10_TIME = 8;
	public static final int QPCP_SCENE_DEFULAT_TEA_HZGQ = 8;
	public static final int QPCP_SCENE_DEFULAT_TEA_HZGYGQ = 9;
	public static final int QPCP_SCENE_DEFULAT_TEA_HZHZ = 10;
	public static final int QPCP_SCENE_DEFULAT_TEA_GQJH = 11;
	public static final int QPCP_SCENE_DEFULAT_TEA_MGH = 12;
	public static final int QPCP_SCENE_DEFULAT_TEA_LSH = 13;
	public static final int QPCP_SCENE_DEFULAT_TEA_JH = 14;
	public static final int QPCP_SCENE_DEFULAT_TEA_JMJHSZ= 15;
	public static final int QPCP_SCENE_DEFULAT_TEA_GQ = 16;
	public static final int QPCP_SCENE_DEFULAT_TEA_GQSD = 17;
	public static final int QPCP_SCENE_DEFULAT_TEA_GQLY = 18;
	public static final int QPCP_SCENE_DEFULAT_TEA_GQS = 19;
	public static final int QPCP_SCENE_DEFULAT_TEA_GQL = 20;
	public static final int QPCP_SCENE_DEFULAT_TEA_GQWW= 21;
	public static final int QPCP_SCENE_DEFULAT_TEA_SD = 22;
	public static final int QPCP_SCENE_DEFULAT_TEA_DM = 23;
	public static final int QPCP_SCENE_DEFULAT_TEA_SDY = 24;
	public static final int QPCP_SCENE_DEFULAT_TEA_DG = 25;
	public static final int QPCP_SCENE_DEFULAT_TEA_GZZ = 26;
	public static final int QPCP_SCENE_DEFULAT_TEA_DGQ = 27;
	public static final int QPCP_SCENE_DEFULAT_TEA_DGBR = 28;
	public static final int QPCP_SCENE_DEFULAT_TEA_DGZ = 29;
	public static final int QPCP_SCENE_DEFULAT_TEA_HF = 30;
	public static final int QPCP_SCENE_DEFULAT_TEA_BS = 31;
	public static final int QPCP_SCENE_DEFULAT_TEA_SJ = 32;
	public static final int QPCP_SCENE_DEFULAT_TEA_FLOWER1 = 33;
	public static final int QPCP_SCENE_DEFULAT_TEA_FLOWER2 = 34;
	public static final int QPCP_SCENE_DEFULAT_TEA_FLOWER3 = 35;
	public static final int QPCP_SCENE_DEFULAT_TEA_FLOWER4 = 36;
	public static final int QPCP_SCENE_DEFULAT_TEA_FLOWER5 = 37;
	public static final int QPCP_SCENE_DEFULAT_TEA_FLOWER6 = 38;
	public static final int QPCP_SCENE_DEFULAT_TEA_FLOWER7 = 39;
	public static final int QPCP_SCENE_DEFULAT_TEA_FLOWER8 = 40;
	public static final int QPCP_SCENE_DEFULAT_TEA_FLOWER9 = 41;
	public static final int QPCP_SCENE_DEFULAT_TEA_FLOWER10 = 42;
	public static final int QPCP_SCENE_DEFULAT_TEA_FLOWER11 = 43;
	public static final int QPCP_SCENE_DEFULAT_TEA_FLOWER12 = 44;
	public static final int QPCP_SCENE_DEFULAT_TEA_FLOWER13 = 45;
	public static final int QPCP_SCENE_DEFULAT_TEA_FLOWER14 = 46;
	public static final int QPCP_SCENE_DEFULAT_TEA_FLOWER15 = 47;
	public static final int QPCP_SCENE_DEFULAT_NUM = 5000;
	public static final int QPCP_SCENE_DEFULAT_TEA_YS  = 2;
	public static final int QPCP_SCENE_DEFULAT_TEA_ADD= 10000;

	public static final int QPCP_PRODUCT_WAIT = 0;
	public static final int QPCP_PRODUCT_DOING= 1;
	public static final int QPCP_PRODUCT_FINISHED= 2;

	//	使用时注意 最开始给cur_mode赋值，然后调用setCurStates之后再使用 mode_is_xxx这些变量
	public void setCurStates() {
		// Each flag tests one bit. For cur_mode = 0x05 (bits 0 and 2), mode_is_on and
		// mode_is_boil_heat_water become true and the other five mode flags false. Bits 7 and
		// higher are ignored.
		mode_is_on = (0 != (cur_mode & (1<<0)));//01
		mode_is_boil_add_water  = (0 != (cur_mode & (1<<1)));
		mode_is_boil_heat_water  = (0 != (cur_mode & (1<<2)));
		mode_is_boil_thermal_water  = (0 != (cur_mode & (1<<3)));//08
		mode_is_disinfect_add_water  = (0 != (cur_mode & (1<<4)));//10
		mode_is_disinfect_heat_water  = (0 != (cur_mode & (1<<5)));
		mode_is_disinfect_thermal_water  = (0 != (cur_mode & (1<<6)));//40

		// water_warning is decoded the same way, so it must also be set before the call. For
		// example, water_warning = 2 sets only addwater_warning_disinfect, and bits above 1 are
		// ignored.
		addwater_warning_boil = 0 != (water_warning & (1<<0));
		addwater_warning_disinfect = 0 != (water_warning & (1<<1));

	}

	/**
	 * None of these wrappers checks its arguments, and each returned int comes straight from CLib.
	 */
	public static int QpcpCtrlonoff(int dev_handle,boolean onoff){
		return CLib.ClQpcpCtrlonoff(dev_handle, onoff);
	}

	/**
	 * mode and time are handed over as raw ints, and this class defines no range for them.
	 */
	public static int QpcpAddWater(int dev_handle,int mode,int time){
		return CLib.ClQpcpAddWater(dev_handle, mode, time);
	}
	public static int QpcpResetFault(int dev_handle)
	{
		return CLib.ClQpcpResetFault(dev_handle);
	}

	/**
	 * This method takes the timer and its extension object separately. QianpaPanPeriodTimer.modify
	 * calls the same CLib function with one object in both roles.
	 */
	public static int CommUdpExtPeriodTimerSet(int dev_handle,PeriodTimer cur_timer,Object timer_obj){
		return CLib.ClCommUdpExtPeriodTimerSet(dev_handle, cur_timer, timer_obj);
	}


	/**
	 * This method sends the parameters alone, with no scene id. QpcpSceneExecute below runs a
	 * stored scene by id together with a parameter object.
	 */
	public static int QpcpHandleCtrl(int dev_handle,QianPaTeaSceneparam scenceparam){
		return CLib.ClQpcpHandleCtrl(dev_handle, scenceparam);
	}

	public static int QpcpDelScene(int dev_handle,int scene_id){
		return CLib.ClQpcpDelScene(dev_handle, scene_id);
	}

	public static int QpcpSceneModify(int dev_handle,QianpaTeaSenceItem scene_info){
		return CLib.ClQpcpSceneModify(dev_handle, scene_info);
	}

	public static int QpcpSceneExecute(int dev_handle,int scene_id,QianPaTeaSceneparam scenceparam){
		return CLib.ClQpcpSceneExecute(dev_handle, scene_id, scenceparam);
	}
}
