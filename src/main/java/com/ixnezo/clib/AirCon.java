/*
 * Holds an air conditioner's desired control state and the cloud code-matching constants, and
 * sends that state in one native call. Callers set onoff, temp, mode, speed, dir and key_v first.
 * AcSendCtl then passes them unchanged to CLib.ClAcSendCtl and logs the values and the result code
 * to standard output.
 */
package com.ixnezo.clib;

public class AirCon {
	
	public static final int ERROR_CLOUD_MATCH_FAILED	= 91;//未匹配红外码库
	public static final int ERROR_CLOUD_LIB_TIMEOUT		= 92;//下载红外码库超时
	public static final int ERROR_CLOUD_NOT_READY		= 93;//中心没有匹配到红外码
	public static final int ERROR_CLOUD_MATCHING		= 94;//正在匹配,请继续发起匹配请求
	public static final int ERROR_CLOUD_LIB_MISSING		= 95;//遥控码库未下载,请重新发起匹配请求
	public static final int ERROR_CLOUD_LIB_SET			= 96;//遥控码库已设置,请执行AcSendCtl发送控制命令
	public static final int ERROR_WAIT_IR_TIMEOUT		= 90;//等待红外数据超时
	
	
	public static final int AC_KEY_POWER		= 0;//电源键
	public static final int AC_KEY_MODE			= 1;//模式
	public static final int AC_KEY_TEMP			= 2;//温度加减
	public static final int AC_KEY_WIND			= 3;//风速
	public static final int AC_KEY_DIR			= 4;//风向
	
	

	/**
	 * Match progress codes sit in the range CA_BEGIN (1600) to CA_END (1699), with each state
	 * being CA_BEGIN plus an offset, so CA_WAIT_IR is 1601 and CA_ERROR is 1608.
	 */
	public static final int CA_BEGIN = 1600;
	public static final int CA_WAIT_IR		= CA_BEGIN + 1;	//等待红外传感器数据
	public static final int CA_WAIT_MATCH	= CA_BEGIN + 2;	//等待云中心匹配
	public static final int CA_WAIT_CODE	= CA_BEGIN + 3;	//等待下载遥控码,退出执行CancleAirCondMatch
	public static final int CA_DONE			= CA_BEGIN + 4;	//下载遥控码完毕,后续可以调用ClAcSendCtl发送控制命令
	public static final int CA_CM_CANNEL	= CA_BEGIN + 5;	//用户取消了匹配操作
	public static final int CA_NOT_MATCH	= CA_BEGIN + 6;	//云中心未匹配遥控器

	public static final int CA_SET_OK	= CA_BEGIN + 7;	//发送设置指令OK
	public static final int CA_ERROR	= CA_BEGIN + 8;	//出错
	public static final int CA_END = 1699;
	
	public boolean onoff;
	public int temp;
	public int mode;
	public int speed;
	public int dir;
	public int key_v;
	public int oldkey_v;
	public int ac_type;		//1:普通红外  2:红外转发器
	
	//以下是匹配用的
	public int 		match_id_num;//匹配ID个数
	public short[] 	match_id;	//匹配机型id数组,由云中心匹配机器时返回
	public static final boolean DO_CONFIG = true;
	public static final boolean CANCLE_CONFIG = false;
	
	/**
	 * 按当前字段发送空调红外控制命令
	 * @param ac_handle 空调设备句柄
	 * @return 0:成功,非0:错误码
	 */
	public int AcSendCtl(int ac_handle){
		int ret = 0;
		// The fields are read at call time, so they must be set before this call; the trailing
		// argument is always 0 here.
		ret = CLib.ClAcSendCtl(ac_handle, onoff, temp, mode, speed, dir, key_v, 0);
		System.out.println("ac_handle:"+ac_handle+",onoff:"+onoff+",temp:"+temp+",mode:"+mode+",speed:"+speed+",dir:"+dir+",key_v:"+key_v+",ret:"+ret);
		return ret;
	}
}
