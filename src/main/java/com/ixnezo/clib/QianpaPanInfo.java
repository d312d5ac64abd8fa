/*
 * Describes a cooking pot's state as plain public fields and numeric code tables, and forwards pot
 * commands to the native CLib layer. Nothing in this class reads or checks the fields. They are
 * filled from outside. Each of the four static methods passes its device handle and argument
 * unchanged to the matching CLib call and returns that call's int result as is. The meaning of the
 * result and any validation therefore live in CLib.
 */
package com.ixnezo.clib;

public class QianpaPanInfo {

	/********需要更新的内存***********************/
	public int food_quantity;
	/********需要更新的内存结束**********************/


	public int 	scene_count;
	/**
	 * scene_count sits beside this array, and nothing in this class checks that the two agree.
	 * Code walking the array should bound its loop by scenes.length.
	 */
	public QianpaPanSenceItem[] scenes;

	public int cur_id;
	public int err_num;

	public int pot_temp;//锅内温度
	public boolean is_pot_cover_open;
	public int microswitch;
	public int warm_temp;
	public int cooking_mode;
	public int cooking_remain_time;//单位分钟
	public boolean is_complete;

	//设备状态，需要与MCU同步
	public int stat;
	public static final int QPP_STAT_IDLE = 0;
	public static final int QPP_STAT_COOKING = 1;
	public static final int QPP_STAT_KEEP_TEMP = 2;
	public static final int QPP_STAT_WAIT_EXEC_TASK = 3;

	/**
	 * Scene ids come in blocks of this size. Each _START value is a multiple of 100 (RICE 100,
	 * PORRI 200, SOUP 300, STEW 400, BARK 500), and concrete scenes follow their start, e.g.
	 * QPP_SCENE_RICE_DHX = QPP_SCENE_RICE_START + 1 = 101.
	 */
	public static final int QPP_SCENE_TYPE_RANGE  = 100;
	public static final int QPP_SCENE_RICE_START = 100;
	public static final int QPP_SCENE_RICE_DHX   = 101;
	public static final int QPP_SCENE_RICE_TGX   = 102;
	public static final int QPP_SCENE_RICE_NFDM  = 103;
	public static final int QPP_SCENE_RICE_BFDM  = 104;
	public static final int QPP_SCENE_RICE_NM   = 105;
	public static final int QPP_SCENE_RICE_JM   = 106;
	public static final int QPP_SCENE_RICE_XM   = 107;//香米
	public static final int QPP_SCENE_RICE_CM   = 108;
	public static final int QPP_SCENE_RICE_OTHER   = 109;
	public static final int QPP_SCENE_PORRI_START = 200;
	public static final int QPP_SCENE_PORRI_ZZ   = 201;
	public static final int QPP_SCENE_PORRI_NGSYZ= 202;
	public static final int QPP_SCENE_PORRI_PDXZ = 203;
	public static final int QPP_SCENE_PORRI_XMHZZ= 204;
	public static final int QPP_SCENE_PORRI_HZMHTZ=205;
	public static final int QPP_SCENE_PORRI_QCRMLZ=206;//青菜肉末粒粥
	public static final int QPP_SCENE_PORRI_TYSCHXZ=207;
	public static final int QPP_SCENE_PORRI_SYYMZ= 208;
	public static final int QPP_SCENE_PORRI_LBZ  = 209;
	public static final int QPP_SCENE_SOUP_START = 300;
	public static final int QPP_SCENE_SOUP_QDJT  = 301;//清炖鸡汤
	public static final int QPP_SCENE_SOUP_JCLYT = 302;
	public static final int QPP_SCENE_SOUP_DGPGT = 303;//冬瓜排骨汤
	public static final int QPP_SCENE_SOUP_CCHSRT= 304;
	public static final int QPP_SCENE_SOUP_XGGQZXT=305;
	public static final int QPP_SCENE_SOUP_DGWZT=306;
	public static final int QPP_SCENE_STEW_START =  400;
	public static final int QPP_SCENE_BARK_START =  500;
	/**
	 * Every scene id defined here lies below this bound.
	 */
	public static final int QPP_SENCE_MAX 	= 1000;

	/**
	 * QPP_MODE_UNKNOWN is 0, which is also the value any int field holds before it is assigned.
	 */
	public static final int QPP_MODE_UNKNOWN	= 0;
	public static final int QPP_MODE_RICE	    = 1;	//米饭或者粥
	public static final int QPP_MODE_GUREL	= 2;
	public static final int QPP_MODE_SOUP	= 3;	//汤
	public static final int QPP_MODE_STEW	= 4;	//煲类
	public static final int QPP_MODE_BAKING	= 5;
	public static final int QPP_MODE_KEEPTEMPER	= 6;	//保温

	public static final int QPP_ERR_0 = 0;//正常
	public static final int QPP_ERR_1 = 1;//锅盖未关好
	public static final int QPP_ERR_2 = 2;//锅内无水无料或缺水无料
	public static final int QPP_ERR_3 = 3;//参数错误
	public static final int QPP_ERR_4 = 4;//过流保护
	public static final int QPP_ERR_5 = 5;//机器超温保护
	public static final int QPP_ERR_6 = 6;//风机错误
	public static final int QPP_ERR_7 = 7;//排气电磁阀错误
	public static final int QPP_ERR_8 = 8;//锅内温传感器错误
	public static final int QPP_ERR_9 = 9;//火盖温传感器错误
	public static final int QPP_ERR_10 = 10;//顶盖温传感器错误


	/**
	 * These are pure pass-throughs with no checks of their own. A null parameter object or an
	 * unknown scene id reaches the native layer exactly as given.
	 */
	public static int QpcpPotCtrl(int dev_handle, QianPaPanSceneparam handle_info_obj){
		return CLib.ClQpcpPotCtrl(dev_handle, handle_info_obj);
	}

	public static int QpcpPotExecScene(int dev_handle,QianPaPanSceneparam handle_info_obj){
		return CLib.ClQpcpPotExecScene(dev_handle, handle_info_obj);
	}

	public static int QpcpPotDelScene(int dev_handle,int scene_id){
		return CLib.ClQpcpPotDelScene(dev_handle, scene_id);
	}

	public static int QpcpPotModifyScene(int dev_handle,QianpaPanSenceItem scene_info){
		return CLib.ClQpcpPotModifyScene(dev_handle, scene_info);
	}

}
