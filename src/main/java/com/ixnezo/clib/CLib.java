/*
 * Exposes a native library, loaded once as clib_jni when the class initializes, as static Java
 * methods, and defines the integer codes it reports: event codes grouped into numbered ranges, RS_
 * status codes for control calls, and ULGE_ error codes. Callback packs an event, an object handle
 * and an error number into a Message for the static handler, so a handler must be assigned before
 * any event can be seen. The static UserList caches UserInfo objects; each holds a dev array whose
 * DevInfo entries hold objs, scenes and areas, and the lookup methods walk this tree by handle or
 * serial number, most of them while holding the UserList lock. The Context-taking wrappers near
 * the end call one native operation and pass a nonzero result to showRSErro for a toast, and
 * showLastError does the same for ULGE_ codes.
 */
package com.ixnezo.clib;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixnezo.utils.Log;
import com.ixnezo.utils.SQLiteHelper;
import com.ixnezo.utils.SystemInfo;
import com.ixnezo.utils.VibratorUtil;
import com.ixnezo.view.AlertToast;
import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底层库接口
 */
public class CLib {

	// 底层库返回给上层App的通用事件码
	public static final int UE_BEGIN = 0;
	/**
	 * UE_BEGIN and UE_END bound the general user events at 0 to 99 inclusive, so a receiver can
	 * classify an incoming msg.what with a range test before switching on it; below 39, the
	 * numbers 25, 28, 29 and 33 have no constant.
	 */
	public static final int UE_END = 99;

	public static final int UE_LOGOUT = 1; // 表示用户注销
	public static final int UE_LOGIN_OFFLINE = 2; // 登录成功的同时用户网关处于离线状态
	// 登录成功同时网关处于在线状态
	public static final int UE_LOGIN_ONLINE = 3;
	public static final int UE_INFO_MODIFY = 4; // 用户信息被修改
	public static final int UE_MODIFY_PASSWD_OK = 5; // 修改用户密码成功
	public static final int UE_MODIFY_PASSWD_FAIL = 6; // 修改用户密码失败
	public static final int UE_MODIFY_NICKNAME_OK = 7; // 修改用户昵称成功
	public static final int UE_MODIFY_NICKNAME_FAIL = 8; // 修改用户昵称失败
	public static final int UE_MODIFY_ALARM_PHONE_OK = 9; // 修改报警手机成功
	public static final int UE_MODIFY_ALARM_PHONE_FAIL = 10; // 修改报警手机失败

	public static final int UE_LOGIN_ERROR = 11; // 登录失败
	public static final int UE_PHONE_USER_REGISTER_OK = 12; // 注册成功
	public static final int UE_PHONE_USER_REGISTER_FAILED = 13; // 注册失败
	public static final int UE_PHONE_USER_RESET_OK = 14; // 重设密码成功
	public static final int UE_PHONE_USER_RESET_FAILED = 15; // 重设密码失败
	public static final int UE_PHONE_USER_GOOD_VCODE = 16; // 验证码正确
	public static final int UE_PHONE_USER_BAD_VCODE = 17; // 验证码错误

	public static final int UE_BIND_PHONE_REQUEST_OK = 18; // 请求绑定手机成功
	public static final int UE_BIND_PHONE_OK = 19; // 绑定手机成功
	public static final int UE_BIND_PHONE_REQUEST_LIST = 20; // 获取绑定手机请求列表成功
	public static final int UE_BIND_PHONE_LIST = 21; // 获取绑定手机成功
	public static final int UE_BIND_PHONE_OPERATION_RESULT = 22; // 绑定手机操作结果

	public static final int UE_APNS_CONFIG = 23; // 手机Apns通知客户端配置

	public static final int UE_PHONE_USER_REGISTER_EXISTED = 24; // 注册用户已经存在

	public static final int UE_PHONE_USER_ADD_DEV_FINISH = 26; // 用户添加监控设备完成
	public static final int UE_PHONE_USER_DEL_DEV_FINISH = 27; // 用户删除监控设备完成

	public static final int UE_ENV_MON_MODIFY     = 30; // 环境监测检测内容改变
	
	public static final int UE_SET_NAME_OK = 31; // 设置设备名称成功
	public static final int UE_SET_NAME_FAILED = 32; // 设置设备名称失败
	
	public static final int UE_DEV_UPGRADE_READY = 34; // 设备有可升级的固件版本
	public static final int UE_DEV_UPGRADE_SET_OK = 35; // 设置固件升级OK
	public static final int UE_DEV_UPGRADE_SET_FAIL = 36; // 设置固件升级失败
	public static final int UE_DEV_UPGRADE_NOW_OK = 37; // 开始固件升级
	public static final int UE_DEV_UPGRADE_NOW_FAIL = 38; // 开始固件升级失败
	public static final int UE_DEV_UPGRADE_PROGRESS = 39; // 固件升级进度 

	/**
	 * ULGE_ codes are numbered separately from the UE_ events although the values overlap, for
	 * example ULGE_BAD_SN and UE_LOGOUT are both 1, so the two must never be compared in one
	 * switch; showLastError is the method here that maps them to messages, and 10 to 12 have no
	 * constant.
	 */
	public static final int ULGE_NONE = 0; // 正常
	public static final int ULGE_BAD_SN = 1; // 序列号错误
	public static final int ULGE_BAD_NICKNAME = 2; // 注册时昵称错误
	public static final int ULGE_BAD_PASSWORD = 3; // 密码错误（通用）
	public static final int ULGE_BAD_PHONE_NUM = 4; // 电话号码错误
	public static final int ULGE_NEED_BIND = 5; // 需要绑定
	public static final int ULGE_FULL_BIND = 6; // 绑定用户已达上限
	public static final int ULGE_OTHER_BIND = 7; // 设备已被其他手机绑定
	public static final int ULGE_NETWORK_ERROR = 8; // 网络连接失败
	public static final int ULGE_SERVER_BUSY = 9; // 服务器繁忙，请稍后重试
	public static final int ULGE_DEV_OFFLINE = 13; // 设备不在线
	public static final int ULGE_CLONE_DEV = 14; // 克隆设备

	public static final int ERR_PHONE_NUM_EXCESS = 40; // 号码数超出限制
	public static final int ERR_SCENE_ID_MAX = 62;

	
	/**
	 * NET_TYPE_ values number the connection kinds 0 to 3, with 0 meaning none;
	 * checkNetStateOnClick does not use them and instead tests SystemInfo.netState against -1.
	 */
	public static final int NET_TYPE_NONE = 0;
	public static final int NET_TYPE_WIFI = 1; // 连接wifi
	public static final int NET_TYPE_3G = 2; // 连接3g
	public static final int NET_TYPE_ETH = 3; // 连接有线

	// 底层库返回给上层App的视频处理事件码
	public static final int VE_BEGIN = 200;
	/**
	 * Video events occupy 200 to 299; most success codes sit below 250 and most failures from 250
	 * up, but VE_VTAP_GET_LIST_OK is 254, so success cannot be judged from the number alone.
	 */
	public static final int VE_END = 299;

	public static final int VE_ESTABLISH = 201; // 视频端口建立成功
	public static final int VE_GET_PICTURE = 202;
	public static final int VE_GET_SOUND = 203;
	public static final int VE_TALK_REQ_SUCCESS = 204; // 请求说话成功
	public static final int VE_OPTION_REQ_SUCCESS = 205; // 上次操作请求成功
	public static final int VE_ERROR = 250; // 视频出错
	public static final int VE_TALK_REQ_FAILED = 251; // 请求说话失败

	public static final int VE_CHANGE_REQ_SUCCESS = 207; // 切换摄像头成功
	public static final int VE_SET_V4L2_OK = 208; // 切换摄像头参数成功
	public static final int VE_SET_V4L2_FAILED = 252; // 切换摄像头参数失败

	public static final int VE_SET_ROLL_SPEED_OK = 209; // 设置转速成功
	public static final int VE_SET_ROLL_SPEED_FAILED = 253; // 设置转速失败

	public static final int VE_VTAP_GET_LIST_OK = 254; // 获取VTAP设备成功
	public static final int VE_VTAP_GET_LIST_FAILED = 255; // 获取VTAP设备失败
	public static final int VE_VTAP_SET_POS_FAILED = 256; // 设置VTAP位置失败

	// 时景事件定义
	public static final int SE_BEGIN = 800;
	/**
	 * Scene events occupy 800 to 899; the scene timer add, delete and change events use 810, 812
	 * and 814, leaving 811 and 813 without a constant.
	 */
	public static final int SE_END = 899;

	public static final int SE_SCENE_INFO_HAS_CHANGED = 801; // 时景信息已经发生变化
	public static final int SE_SCENE_ADD_OK = 802;
	public static final int SE_SCENE_ADD_FAIL = 803;
	public static final int SE_SCENE_DEL_OK = 804;
	public static final int SE_SCENE_DEL_FAIL = 805;
	public static final int SE_SCENE_CHANGE_OK = 806;
	public static final int SE_SCENE_CHANGE_FAIL = 807;
	public static final int SE_SCENE_EXEC_OK = 808;
	public static final int SE_SCENE_EXEC_FAIL = 809;
	public static final int SE_SCENE_TIMER_ADD = 810; // 时景定时器添加
	public static final int SE_SCENE_TIMER_DEL = 812; // 时景定时器删除
	public static final int SE_SCENE_TIMER_CHANGE = 814; // 时景定时器改变

	// 终端事件定义
	public static final int EE_BEGIN = 600;
	/**
	 * Terminal events occupy 600 to 699; the key-learning events from 641 to 653 and their ERR_KL_
	 * failures from 660 to 671 are nested inside, so a range test on EE_BEGIN and EE_END also
	 * catches them.
	 */
	public static final int EE_END = 699;

	public static final int EE_EQ_ADD_OK = 601;
	public static final int EE_EQ_ADD_FAIL = 602;
	public static final int EE_EQ_DEL_OK = 603;
	public static final int EE_EQ_DEL_FAIL = 604;
	public static final int EE_EQ_MODIFY_OK = 605;
	public static final int EE_EQ_MODIFY_FAIL = 606;
	public static final int EE_EKEY_ADD_OK = 620;
	public static final int EE_EKEY_ADD_FAIL = 621;
	public static final int EE_EKEY_DEL_OK = 622;
	public static final int EE_EKEY_DEL_FAIL = 623;
	public static final int EE_EKEY_MODIFY_OK = 624;
	public static final int EE_EKEY_MODIFY_FAIL = 625;
	public static final int EE_EKEY_SEND_SINGAL_OK = 626;
	public static final int EE_EKEY_SEND_SINGAL_FAIL = 627;
	public static final int EE_KL_GEN_CODE_OK = 643;
	public static final int EE_KL_TRY_SEND_OK = 646;
	public static final int EE_CODE_OK = 647;
	public static final int EE_KL_PLUS_WIDTH_QUERY_OK = 650; // 宽窄脉冲查询成功
	public static final int EE_KL_PLUS_WIDTH_AJUST_OK = 651; // 宽窄脉冲调整成功
	public static final int EE_KL_HOST_WAIT_TIME = 641; // 上层通知底层当前等待的时间
	public static final int EE_KL_LEARN_OK = 642; // 一个按键学习成功
	public static final int EE_KL_RECV_ALARM_OK = 645; // 开始接收报警数据
	public static final int EE_KL_STOP_OK = 652; // 学习停止
	public static final int EE_KL_RF_SUPPORT_AJUST = 648; // 该设备支持射频调整
	public static final int EE_KL_RF_AJUST_OK = 649; // 射频调整成功
	public static final int EE_KL_ERROR = 653; // 学习数据错误

	public static final int EE_KL_TRY_WAIT_TIME = 644; // 试一试等待时间
	public static final int ERR_KL_SAVE_FAIL = 660; // 保存按键失败
	public static final int ERR_KL_NOTIFY_DEV_TO_LEARN_TIME_OUT = 661; // 通知主设备进入学习模式超时
	public static final int ERR_KL_WAIT_USER_INPUT_TIME_OUT = 662; // 等待按键输入超时
	public static final int ERR_KL_RECV_ALARM_TIME_OUT = 663; // 学习接收数据超时
	public static final int ERR_KL_WAIT_TRY_RES_TIME_OUT = 664; // 试一试等待电器结果超时
	public static final int ERR_KL_GEN_CODE_TIME_OUT = 665; // 生成遥控码超时
	public static final int ERR_KL_STOP_TIME_OUT = 666; // 遥控码停止超时
	public static final int ERR_KL_PLUS_WIDTH_QUERY_TIME_OUT = 667; // 宽窄脉冲查询超时
	public static final int ERR_KL_PLUS_WIDTH_SET_TIME_OUT = 668; // 宽窄脉冲设置超时
	public static final int ERR_KL_RF_AJUST_TIMEOUT = 669; // 射频调整超时
	public static final int ERR_KL_DEVICE_BUSY_OR_OFFLINE = 670; // 设备繁忙或者离线
	public static final int ERR_KL_DUPLICATE_REMOTE_CODE = 671; // 信号重复

	// 区域事件定义
	public static final int AE_BEGIN = 700;
	/**
	 * Area events occupy 700 to 799; add, delete and change each use an odd OK code followed by
	 * the next even FAIL code.
	 */
	public static final int AE_END = 799;

	public static final int AE_AREA_ADD_OK = 701;
	public static final int AE_AREA_ADD_FAIL = 702;

	public static final int AE_AREA_DEL_OK = 703;
	public static final int AE_AREA_DEL_FAIL = 704;

	public static final int AE_AREA_CHANGE_OK = 705;
	public static final int AE_AREA_CHANGE_FAIL = 706;

	// 排插定时器事件定义
	public static final int PE_BEGIN = 400;
	/**
	 * Plug timer events occupy 400 to 499, with the named codes running 401 to 406.
	 */
	public static final int PE_END = 499;

	public static final int PE_ON = 401;
	public static final int PE_OFF = 402;
	public static final int PE_TIMER_MODIFY = 403;
	public static final int PE_QUERY = 404;
	public static final int PE_TIMER_SET_OK = 405;
	public static final int PE_TIMER_SET_FAIL = 406;

	// 故障和提醒事件定义
	public static final int NE_BEGIN = 500;
	/**
	 * Unlike the other range bounds, NE_END has no public modifier, so only classes in
	 * com.ixnezo.clib can read it.
	 */
	static final int NE_END = 599;

	public static final int NE_NOTIFY = 501; // 推送进来的通知事件信息，具体参见NotifyMsg definition
	public static final int NE_ALARM_LOG = 502; // 推送进来的报警(故障)事件信息，具体参见AlarmMsg definition
	public static final int NE_ALARM_PUSH_LOG = 503; // 推送进来的需要本地通知的报警(故障)事件信息
	public static final int NE_CMT_LIST = 504; // cmt列表
	
	// 本地通知事件定义, 从900开始
	public static final int LDPE_BEGIN = 900;
	/**
	 * Local notification events occupy 900 to 999; only 901 and 907 are named.
	 */
	public static final int LDPE_END = 999;
	
	public static final int LDPE_DEVICE_CHANGED = 901;
	public static final int LDPE_PHONE_CONFIG_DEV_OK = 907;           //手机配置设备成功
	
	/**
	 * 2001 lies outside every BEGIN and END pair declared here, so a dispatcher that routes by
	 * range must test for it separately.
	 */
	public static final int COMMON_UE_DEV_ERR_PUSH_MSG        = 2001;   // 设备故障信息推送(通用)

	/**
	 * SAE_BEGIN has no matching end constant; the SAE_ codes declared below run from 1214 to 1298
	 * with gaps.
	 */
	public static final int SAE_BEGIN = 1200;

	/**
	 * IE_BEGIN has no matching end constant; the appliance control results below run from 1001 to
	 * 1081, but IE_BUSY lies far outside that block.
	 */
	public static final int IE_BEGIN = 1000;
	public static final int IE_CTRL_OK = 1001;
	public static final int IE_CTRL_FAULT = 1002;
	/**
	 * IE_BUSY has the value 37, the same as UE_DEV_UPGRADE_NOW_OK, so one switch on msg.what
	 * cannot list both as case labels; Java rejects duplicate case constants at compile time.
	 */
	public static final int IE_BUSY = 37;
	public static final int IE_AIRCLEANER_SET_ONOFF_OK = 1003;
	public static final int IE_AIRCLEANER_SET_SPEED_OK = 1004;
	public static final int IE_AIRCLEANER_SET_TIMER_OK = 1005;
	public static final int IE_AIRCLEANER_SET_ULTRA_OK = 1006;
	public static final int IE_AIRCLEANER_SET_ANION_OK = 1007;

	public static final int IE_AIRCLEANER_SET_ONOFF_FAULT = 1008;
	public static final int IE_AIRCLEANER_SET_SPEED_FAULT = 1009;
	public static final int IE_AIRCLEANER_SET_TIMER_FAULT = 1010;
	public static final int IE_AIRCLEANER_SET_ULTRA_FAULT = 1011;
	public static final int IE_AIRCLEANER_SET_ANION_FAULT = 1012;

	public static final int IE_AIRHEATER_SET_ONOFF_OK = 1013;
	public static final int IE_AIRHEATER_SET_GEAR_OK = 1014;
	public static final int IE_AIRHEATER_SET_TIME_OK = 1015;
	public static final int IE_AIRHEATER_SET_MODE_OK = 1016;
	public static final int IE_AIRHEATER_SET_ONOFF_FAULT = 1017;
	public static final int IE_AIRHEATER_SET_GEAR_FAULT = 1018;
	public static final int IE_AIRHEATER_SET_TIME_FAULT = 1019;
	public static final int IE_AIRHEATER_SET_MODE_FAULT = 1020;

	public static final int IE_WATERHEATER_SET_WORK_OK = 1021;
	public static final int IE_WATERHEATER_SET_TEMP_OK = 1022;
	public static final int IE_WATERHEATER_SET_TIMER_OK = 1023;
	public static final int IE_WATERHEATER_SET_CAPACTITY_OK = 1024;
	public static final int IE_WATERHEATER_SET_WORK_FAULT = 1025;
	public static final int IE_WATERHEATER_SET_TEMP_FAULT = 1026;
	public static final int IE_WATERHEATER_SET_TIMER_FAULT = 1027;
	public static final int IE_WATERHEATER_SET_CAPACTITY_FAULT = 1028;

	public static final int IE_ELECTRICFAN_SET_WORK_OK = 1037;
	public static final int IE_ELECTRICFAN_SET_GEAR_OK = 1038;
	public static final int IE_ELECTRICFAN_SET_TIMER_OK = 1039;
	public static final int IE_ELECTRICFAN_SET_SHAKE_OK = 1040;

	public static final int IE_ELECTRICFAN_SET_WORK_FAULT = 1041;
	public static final int IE_ELECTRICFAN_SET_GEAR_FAULT = 1042;
	public static final int IE_ELECTRICFAN_SET_TIMER_FAULT = 1043;
	public static final int IE_ELECTRICFAN_SET_SHAKE_FAULT = 1044;

	public static final int IE_UPDATE_STATUS = 1045;

	public static final int IE_WATERHEATER_A9_SET_WORK_OK = 1046;
	public static final int IE_WATERHEATER_A9_SET_TEMP_OK = 1047;
	public static final int IE_WATERHEATER_A9_SET_MODE_OK = 1048;
	public static final int IE_WATERHEATER_A9_CLEAR_CNT_OK = 1049;
	public static final int IE_WATERHEATER_A9_SET_FIRE_LEVEL_OK = 1050;
	public static final int IE_WATERHEATER_A9_SET_WORK_FAULT = 1051;
	public static final int IE_WATERHEATER_A9_SET_TEMP_FAULT = 1052;
	public static final int IE_WATERHEATER_A9_SET_MODE_FAULT = 1053;
	public static final int IE_WATERHEATER_A9_CLEAR_CNT_FAULT = 1054;
	public static final int IE_WATERHEATER_A9_SET_FIRE_LEVEL_FAULT = 1055;

	public static final int IE_AIRHEATER_YCYT_SET_TEMP_OK = 1056;
	public static final int IE_AIRHEATER_YCYT_SET_MODE_OK = 1057;
	public static final int IE_AIRHEATER_YCYT_SET_GEAR_OK = 1058;
	public static final int IE_AIRHEATER_YCYT_SET_TIMER_OK = 1059;
	public static final int IE_AIRHEATER_YCYT_SET_ONOFF_OK = 1060;
	public static final int IE_AIRHEATER_YCYT_SET_ORDER_TIMER_OK = 1061;

	public static final int IE_AIRHEATER_YCYT_SET_TEMP_FAULT = 1062;
	public static final int IE_AIRHEATER_YCYT_SET_MODE_FAULT = 1063;
	public static final int IE_AIRHEATER_YCYT_SET_GEAR_FAULT = 1064;
	public static final int IE_AIRHEATER_YCYT_SET_TIMER_FAULT = 1065;
	public static final int IE_AIRHEATER_YCYT_SET_ONOFF_FAULT = 1066;
	public static final int IE_AIRHEATER_YCYT_SET_ORDER_TIMER_FAULT = 1067;

	public static final int IE_BATHHEATER_SET_WORK_OK = 1068;
	public static final int IE_BATHHEATER_SET_LIGHT_OK = 1069;
	public static final int IE_BATHHEATER_SET_ANION_OK = 1070;
	public static final int IE_BATHHEATER_SET_BREATH_OK = 1071;
	public static final int IE_BATHHEATER_SET_DRY_OK = 1072;
	public static final int IE_BATHHEATER_SET_TRONIC_OK = 1073;
	public static final int IE_BATHHEATER_SET_TIME_OK = 1074;

	public static final int IE_BATHHEATER_SET_WORK_FAULT = 1075;
	public static final int IE_BATHHEATER_SET_LIGHT_FAULT = 1076;
	public static final int IE_BATHHEATER_SET_ANION_FAULT = 1077;
	public static final int IE_BATHHEATER_SET_BREATH_FAULT = 1078;
	public static final int IE_BATHHEATER_SET_DRY_FAULT = 1079;
	public static final int IE_BATHHEATER_SET_TRONIC_FAULT = 1080;
	public static final int IE_BATHHEATER_SET_TIME_FAULT = 1081;

	/**
	 * The air conditioner codes are numbered 1029 to 1036, between the water heater and electric
	 * fan blocks, although they are declared here; in numeric order the OK codes are on/off, mode,
	 * temp, timer, and the FAULT codes follow the same order from 1033.
	 */
	public static final int IE_AIRCONDITION_SET_ONOFF_OK = 1029; // 空调开关成功
	public static final int IE_AIRCONDITION_SET_TEMP_OK = 1031; // 空调设置温度
	public static final int IE_AIRCONDITION_SET_TIMER_OK = 1032; // 空调定时器
	public static final int IE_AIRCONDITION_SET_MODE_OK = 1030; // 空调模式

	public static final int IE_AIRCONDITION_SET_ONOFF_FAULT = 1033; // 空调开关失败
	public static final int IE_AIRCONDITION_SET_MODE_FAULT = 1034; // 空调模式
	public static final int IE_AIRCONDITION_SET_TEMP_FAULT = 1035; // 空调设置温度
	public static final int IE_AIRCONDITION_SET_TIMER_FAULT = 1036; // 空调定时器

	public static final int SAE_SET_NICK_NAME_OK = 1214;
	public static final int SAE_SET_NICK_NAME_FAILED = 1260;

	public static final int SAE_SMART_HOME_ON = 1263;
	public static final int SAE_SMART_HOME_CANCEL = 1264;

	public static final int SAE_LEARN_KEY_DEV_READY_OK = 1265;
	public static final int SAE_LEARN_KEY_DEV_BUSY = 1266;
	public static final int SAE_LEARN_KEY_WAIT_TIME_OUT = 1267;
	public static final int SAE_LEARN_KEY_SUCCESSED = 1268;

	public static final int SAE_SCENE_ID_MAX = 1269;
	public static final int SAE_TIMER_ID_MAX = 1271;
	public static final int SAE_LEARN_KEY_NEED_NEXT_KEY = 1272;

	public static final int SAE_RF_DEV_ALARM_INFO = 1275;
	
	public static final int SAE_COMMON_CTRL_OK = 1297;
	public static final int SAE_COMMON_CTRL_FAILED = 1298;

	public static final int LANG_BEGIN = 0;
	public static final int LANG_CH = 1; // 中文
	public static final int LANG_EN = 2; // 英文
	public static final int LANG_MAX = 99;

	public static final int UASC_BEGIN = 2200;

	public static final int UASC_START_CONNECT = 2201;
	public static final int UASC_CONNECT_OK = 2202;
	public static final int UASC_PUSH_STAT_OK = 2203;
	
	/**
	 * Health events occupy 1100 to 1199, each query or action using an odd OK code followed by the
	 * next even FAIL code.
	 */
	public static final int HE_BEGIN = 1100;
	public static final int HE_FM_LIST_OK = 1101;
	public static final int HE_FM_LIST_FAIL = 1102;
	public static final int HE_FM_CONFIG_OK = 1103;
	public static final int HE_FM_CONFIG_FAIL = 1104;
	public static final int HE_MEASURE_QUERY_OK = 1105;
	public static final int HE_MEASURE_QUERY_FAIL = 1106;
	public static final int HE_MEASURE_DEL_OK = 1107;
	public static final int HE_MEASURE_DEL_FAIL = 1108;
	public static final int HE_END = 1199;

	// 控制返回码
	public static final int RS_ERROR = -1; // 未知错误（通用）
	public static final int RS_NOT_INIT = -2; // 未初始化
	public static final int RS_NOT_SUPPORT = -3; // 版本不支持（通用）
	public static final int RS_NOT_LOGIN = -4; // 未登录
	public static final int RS_INVALID_PARAM = -5; // 本地参数验证失败（通用）

	/**
	 * The wrappers at the end of the class treat any status other than RS_OK as a failure, and
	 * showRSErro shows a message only for RS_EXIST, RS_OFFLINE and RS_INVALID_PARAM; the negative
	 * codes and RS_NOT_FOUND are only logged.
	 */
	public static final int RS_OK = 0; // 正常
	public static final int RS_EXIST = 1; // 例如重复添加同样ID设备
	public static final int RS_NOT_FOUND = 2;
	public static final int RS_INVALID_LICENSE = 3; // 序列号错误
	public static final int RS_OFFLINE = 4; // 设备不在线

	public static final int RS_APP_IDENTIFIER_FAILED = 12;
	public static final int RS_APP_NOT_AUTH = 13;

	// 绑定错误码
	public static final int BIND_ERR_NONE = 0;
	public static final int BIND_ERR_PASSWORD = 1; // 设备密码错误，绑定失败
	public static final int BIND_ERR_OTHER_MASTER = 2; // 该设备已有其他主，绑定失败

	// 接收底层库事件回调的handler
	public static Handler handler = null;

	public static Handler ServiceHandler = null;
	
	// 云台操作码
	public static final int ptz_roll_stop = 0; // 停止动作
	public static final int ptz_roll_left = 1; // 向左转
	public static final int ptz_roll_right = 2; // 向右转
	public static final int ptz_roll_up = 3; // 向上转
	public static final int ptz_roll_down = 4; // 向下转

	// /用户列表
	public static ArrayList<UserInfo> UserList = new ArrayList<UserInfo>();

	/**
	 * 设备运行模式
	 */
	enum enum_dev_run_mode {
		/**
		 * Ordinals follow declaration order, 0, 1 and 2, so reordering these constants changes any
		 * mapping based on ordinal().
		 */
		DR_MODE_SLAVE,
		DR_MODE_MASTER,
		DR_MODE_INDPD
	}

	static final String TAG = "Android CLib"; // for log info

	static {
		// Runs once, when the class is first initialized, so the native methods are bound before
		// any of them can be called; if the library cannot be loaded, loadLibrary throws
		// UnsatisfiedLinkError, class initialization fails, and later calls on CLib's methods fail
		// as well.
		System.loadLibrary("clib_jni");	
	}

	/*****************************************************************************
	 * 功能：底层库初始化 输入参数：
	 * 
	 * @param random
	 *            随机数
	 * @param server
	 *            服务器名称
	 * @param port
	 *            服务器端口
	 * @param timeout
	 *            连接超时时间
	 * @return
	 */
	public static native int ClInit(int client_type, int debug_flag, byte[] random, String server, String port,
			int timeout);

	/**
	 * 设置网络类型
	 */
	public static native int ClSetNettype(int handle, String nettype_id);

	/**
	 * Takes no handle, unlike ClUserBackground on the next line, which applies to one user handle.
	 */
	public static native int ClSetPhoneBackground(boolean background);
	
	public static native int ClUserBackground(int handle,  boolean background);

	/**
	 * 流量统计设置
	 */
	public static native int ClSetTrafficStatEnable(boolean enable);

	/**
	 * 获取当前流量统计信息
	 */
	public static native TrafficStat ClGetTrafficStat(boolean restart);

	// 分应用获取流量
	public static native TrafficStat[] ClGetTrafficStatDetails(boolean restart);

	/**
	 * 获取服务器信息
	 */
	public static native boolean ClGetAppServerInfo();

	/**
	 * 发送推送设备所需信息给服务器
	 */
	public static native int ClPushAppStatInfo(AppStatInfo app_stat_info);

	/**
	 * 开始连接服务器
	 */
	public static native int ClStartConnectAppServer();

	/**
	 * 查询cmt通知消息
	 */
	public static native int ClCmtMsgQuery(int handle,CmtNotifyRequestItem[] in);

	/*****************************************************************************
	 * 功能：资源释放 输入参数：
	 * 
	 * @return
	 */
	public static native int ClStop();

	// 设备配置与探测
	public static native int ClStartSmartConfig(String ssid, String passwd);

	/**
	 * The broadcast config comes in a String form and, on the next line, a Raw form that takes the
	 * SSID as a byte array, letting the caller pass SSID bytes exactly as held rather than as a
	 * Java String.
	 */
	public static native int ClStartSmartMboardcastConfig(String ssid, String passwd);

	public static native int ClStartSmartMboardcastConfigRaw(byte[] ssid, String passwd);

	public static native int ClStartSmartSocketConfig(String ssid, String passwd);

	/**
	 * The only smart-config start in this group that takes a timeout argument; the others take
	 * just the SSID and password, plus four ints for the AirKiss variant.
	 */
	public static native int ClStartSmartPhoneWlanConfig(String ssid, String passwd, int timeout);

	public static native int ClStartSmartConfigByAirKissRawV2(byte[] ssid, String passwd, int param1, int param2,
			int param3, int param4);

	public static native int ClStopSmartConfig();

	public static native int ClStartProbeDevices();

	public static native int ClStopProbeDevices();

	/**
	 * Returns an array of LanDevInfo instead of a status code, so its result is checked for
	 * content rather than against RS_OK.
	 */
	public static native LanDevInfo[] ClGetProbeList();

	/**
	 * 刷新24小时曲线
	 */
	public static native int ClRefresh24HourLine(int handle, byte show_one_day);

	/**
	 * 设置通知时间
	 */
	public static native int ClUserSetNotifyExpect(int handle, long runningSecond, long expectSecond);

	public static native int ClUserScanDbRfEquipment(int handle);

	/**
	 * Returns a boolean directly instead of an RS_ status, so its result must not be compared with
	 * RS_OK.
	 */
	public static native boolean ClUserSamePassword(int handle, String password);

	/*****************************************************************************
	 * 功能：获取底层库提供的信息 输入参数：
	 * 
	 * @return 返回CLibInfo数据结构的实例
	 */
	public static native CLibInfo ClGetInfo();

	/**
	 * Returns a serial number as a long, the type taken by DevLookup(long), UserLookupBySn and
	 * ObjLookupBySn.
	 */
	public static native long ClGetApSmartConfigDestSn();

	public static native SoftNewestVersionInfo ClUpdateGetNewestVersion();

	/**
	 * Getters such as this one return data objects rather than status codes, so the
	 * nonzero-means-failure rule used by the wrappers does not apply to them.
	 */
	public static native DevStateInfo ClGetDevStateInfo(int handle);

	// 环境监测
	public static native EnvProvinceInfo[] ClEnvGetCityList();

	public static native EnvMonitorInfo ClEnvMonitorGetInfo(int handle);

	public static native int ClEnvSetCity(int handle, String city);

	/**
	 * 获取cmt sn和report id数组
	 * 
	 * @param handle
	 * @return
	 */
	public static native long[][] ClGetCmtsnAndReportidArray(int handle);

	public static native NotifyMsg[] ClGetCmtMsgArray(int handle);

	public static native NotifyMsg ClGetNotifyMsg(int handle);

	public static native AlarmMsgList ClGetAlarmMsg(int handle);

	/*****************************************************************************
	 * 功能：返回所有用户实例的数目 输入参数：
	 * 
	 * @return 当前登录的用户实例的数目
	 */
	public static native int ClGetUserCount();

	/******************************************************************************
	 * 功能：用户注册 输入参数：
	 * 
	 * @param nickname
	 *            用户昵称
	 * @param type
	 *            用户类型
	 * @return
	 */
	public static native int ClUserRegister(String nickname, int type);

	/******************************************************************************
	 * 功能：用户注册并提交号码 输入参数：
	 * 
	 * @param nickname
	 *            用户昵称
	 * @param passwd
	 *            用户密码
	 * @param phone
	 *            手机号
	 * @param vcode
	 *            验证码
	 * @return
	 */
	public static native int ClUserSendVcode(String nickname, String passwd, String phone, int vcode);

	/******************************************************************************
	 * 功能：重设密码 输入参数：
	 * 
	 * @param phone
	 *            手机号
	 * @param type
	 *            用户类型
	 * @return
	 */
	public static native int ClUserResetPasswd(String phone, int type);

	/******************************************************************************
	 * 功能：用户登录 输入参数：
	 * 
	 * @return 0 --- 成功; <0 --- 错误码
	 */
	public static native int ClUserLogin(UserInfo info, String username, String pwd, int login_type);

	/******************************************************************************
	 * 功能：用户注销 输入参数：
	 * 
	 * @return 0 --- 成功; < 0 --- 错误码
	 */
	public static native int ClUserLogout(int handle);

	/******************************************************************************
	 * 功能：重新登录 输入参数：
	 * 
	 * @return 0 --- 成功; < 0 --- 错误码
	 */
	public static native int ClUserRelogin(int handle);

	/******************************************************************************
	 * MARK: - 用户数据处理接口
	 * 
	 */

	/******************************************************************************
	 * 功能：获取用户信息 输入参数：
	 * 
	 * @return 返回UserInfo结构实例
	 */
	public static native UserInfo ClUserGetInfo(int handle);

	/******************************************************************************
	 * 功能：获取用户对应的绑定手机请求列表 输入参数：
	 * 
	 * @return BindPhone 请求绑定的手机列表
	 */
	public static native BindPhone ClUserGetBindPhoneRequestList(int handle);

	/******************************************************************************
	 * 功能：获取用户对应的绑定手机列表 输入参数：
	 * 
	 * @return BindPhone 已绑定的手机列表
	 */
	public static native BindPhone ClUserGetBindPhoneList(int handle);

	/******************************************************************************
	 * 功能：获取绑定手机列表操作结果 输入参数：
	 * 
	 * @return BindPhoneResult 操作结果
	 */
	public static native BindPhoneResult ClUserGetBindPhoneOpResult(int handle);

	public static native int ClUserBindPhoneQuery(int handle);

	public static native int ClUserBindPhoneRequestQuery(int handle);

	public static native int ClUserBindPhoneAllowNormal(int handle, boolean allow);

	public static native int ClUserBindPhone(int handle, BindPhoneItem item);

	public static native int ClUserAddAlarmPhone(int handle, String phone);

	public static native int ClUserDelAlarmPhone(int handle, String phone);

	/******************************************************************************
	 * 功能：绑定手机操作
	 * 
	 * @param handle
	 *            用户句柄
	 * @param operation
	 *            操作类型
	 * @param item
	 *            操作的手机
	 * @return
	 */
	public static native int ClUserBindPhoneOperation(int handle, int operation, String item);

	/******************************************************************************
	 * 功能：修改密码 输入参数：
	 * 
	 * @return 0 --- 修改成功; < 0 --- 错误码
	 */
	public static native int ClUserModifyPassword(int handle, String newpasswd);

	/******************************************************************************
	 * 功能：修改昵称 输入参数：
	 * 
	 * @return 0 --- 修改成功; < 0 --- 错误码
	 */
	public static native int ClUserModifyNickname(int handle, String nickname);

	/******************************************************************************
	 * 功能：用户修改登录信息 输入参数：
	 * 
	 * @return 0 --- 修改成功; < 0 --- 错误码
	 */
	public static native int ClUserModifyLogin(int handle, String passwd, int login_type);

	/******************************************************************************
	 * 功能：添加监控设备 输入参数：
	 * 
	 * @param user_handle
	 *            用户handle
	 * @param sn
	 *            设备sn
	 * @param passwd
	 *            设备password
	 * @return 操作结果
	 */
	public static native OperResult ClUserAddDev(int user_handle, String sn, String passwd);

	/******************************************************************************
	 * 功能：删除监控设备 输入参数：
	 * 
	 * @param dev_handle
	 *            设备handle
	 * @return 0 --- 修改成功; < 0 --- 错误码
	 */
	public static native int ClUserDelDev(int dev_handle);

	/******************************************************************************
	 * 功能：设置RF从设备名称 输入参数：
	 * 
	 * @param handle
	 *            设备handle
	 * @param name
	 *            设备名称
	 * @return
	 */
	public static native int ClRFChangeSlaveName(int handle, String name);

	/******************************************************************************
	 * 功能：设置设备升级 输入参数：
	 * 
	 * @param handle
	 *            设备句柄
	 * @return
	 */
	public static native int ClSetDevUpdate(int handle);

	public static native int ClResetDevWifi(int handle, String ssid, String passwd);

	/**
	 * Same operation as ClResetDevWifi but with the SSID as raw bytes.
	 */
	public static native int ClResetDevWifiRaw(int handle, byte[] ssid, String passwd);

	/*******************************************************************************
	 * 功能：添加设备。 输入参数：
	 * 
	 * @param eq_add_info
	 *            要添加的设备信息
	 * @return
	 */
	public static native int ClEqAdd(int handle, EquipmentAddInfo eq_add_info);

	/**
	 * Called by EqDel below, which shows a toast through showRSErro when the result is nonzero.
	 */
	public static native int ClEqDel(int handle);

	public static native int ClEqModifyName(int handle, String name);

	public static native int ClEqEnableAlarmPush(int handle, boolean enable);

	public static native int ClEqEnableAlarmSms(int handle, boolean enable);

	public static native int ClEqSetAlarmMsg(int handle, String msg);

	/**
	 * The phone count is passed separately from the array, so the caller must keep count and
	 * phones consistent; nothing on the Java side checks them against each other.
	 */
	public static native int ClEqSetAlarmPhones(int handle, String[] phones, int count);
	
	/**
	 * 设置智能联动
	 */
	public static native int ClEqLinkageSceneSet(int handle, int scene_handle);

	/**
	 * 取消智能联动
	 */
	public static native int ClEqLinkageSceneDel(int handle, int scene_handle);

	/******************************************************************************
	 * 功能：添加按键 输入参数：
	 * 
	 * @param dev_handle
	 *            设备的handle
	 * @param key_id
	 *            按键 id
	 * @param name
	 *            按键名
	 * @return
	 */
	public static native int ClKeyAdd(int dev_handle, int key_id, String name);

	/**
	 * ClKeyDel and ClKeyModifyName are reached through EqDelKey and EqModNameKey, which report a
	 * nonzero result through showRSErro.
	 */
	public static native int ClKeyDel(int dev_handle, int key_id);

	public static native int ClKeyModifyName(int dev_handle, int key_id, String name);

	public static native int ClDbEquipmentSetRepeat(int dev_handle, boolean repeat);

	/**
	 * Also invoked by onClickCtrl, which passes its ret argument through as key_id.
	 */
	public static native int ClKeySendCtrlSignal(int dev_handle, int key_id);

	/******************************************************************************
	 * 功能：打开学习模式
	 * 
	 * @return 参见错误码
	 */
	public static native int ClKeyLearnStart(int handle,         // 设备的handle
                                             int eq_id,
	                                         int mode,
	                                         int key_slot); 

	/*****************************************************************************
	 * 功能：获取遥控码学习下所有状态
	 * 
	 * @return
	 */
	public static native KeyLearn ClKeyLearnGetStat(int handle);

	// 学习过程中使用接口
	
	public static native int ClKeyLearnAjustCode(int handle, int ajust);

	public static native int ClKeyLearnGenCode(int handle);

	public static native int ClKeyLearnTryCtrl(int handle);

	public static native int ClKeyLearnSetPlusWidth(int handle, boolean plus_width);

	public static native int ClKeyLearnSaveCode(int handle);

	public static native int ClKeyLearnStop(int handle);

	public static native int ClKeyLearnSetCallback(int handle);

	public static native int ClSlaveBind(int dev_handle, String passwd);

	public static native int ClSlaveUnbind(int dev_handle);

	public static native int ClSlaveReboot(int dev_handle);

	public static native int ClSlaveModifyName(int dev_handle, String name);

	/**
	 * Unlike its neighbours this name starts with a lowercase cl; JNI binds each native method by
	 * its exact Java name and signature, so renaming it on one side alone breaks the link at call
	 * time.
	 */
	public static native SlaveStatInfo clLookupSlaveStatInfo(int dev_handle);

	/*********************************************************************************************************
	 * MARK: 设备API
	 * *********************************************************************************************************/

	// 绑定声光报警
	public static native int ClEqBindSoundLight(int dev_handle, boolean isBind, int[] slave_handles);

	// 修改区域
	public static native int ClAreaModify(int handle, String name, byte image_id, int extra, int[] dev_handles);

	/**
	 * Puts image_id last, whereas ClAreaModify takes it as the third argument, so arguments cannot
	 * be copied between the two calls in the same order.
	 */
	public static native int ClAreaModifyAppliances(int handle, int[] eq_handles, byte image_id);

	public static native int ClAppliancesChangeArea(int handle, int area_handle);

	/*****************************************************************************
	 * 功能：改变区域图片 输入参数：
	 * 
	 * @param handle
	 *            区域的handle
	 * @param image_id
	 *            图片的id
	 * @return
	 */
	public static native int ClAreaChangeImageResv(int handle, byte image_id);

	/*****************************************************************************
	 * 功能：改变区域名称 输入参数：
	 * 
	 * @param handle
	 *            区域的handle
	 * @param name
	 *            名字
	 * @return
	 */
	public static native int ClAreaChangeName(int handle, String name);

	/*****************************************************************************
	 * 功能：删除区域
	 * 
	 * @param handle
	 *            区域的handle
	 * @return
	 */
	public static native int ClAreaDel(int handle);

	// /场景
	/*****************************************************************************
	 * 功能：改变场景图片 输入参数：
	 * 
	 * @param handle
	 *            场景的handle
	 * @param image_id
	 *            情景图片的id
	 * @return
	 */
	public static native int ClSceneChangeImageResv(int handle, byte image_id);

	/*****************************************************************************
	 * 功能：改变场景名称 输入参数：
	 * 
	 * @param handle
	 *            场景的handle
	 * @param name
	 *            名字
	 * @return
	 */
	public static native int ClSceneChangeName(int handle, String name);

	public static native int ClSceneAdd3(int dev_handle, int type, String name, int image_id, int delay, SceneEven[] events);

	public static native int ClSceneDel(int handle);

	public static native int ClSceneExec(int handle);

	public static native int ClSceneModify(int handle, String name, int image_id, int delay, SceneEven[] events);

	/**
	 * Takes the events count separately from the array, unlike ClSceneModify and ClSceneAdd3,
	 * which take the array alone.
	 */
	public static native int ClSceneModifyEvents(int handle, SceneEven[] events, int count);

	public static native int ClSetAirCleanerUltra(int dev_handle, boolean on);

	public static native int ClSetAirCleanerAnion(int dev_handle, boolean on);

	/******************************************************************************
	 * 功能：设置空气净化器的定时 输入参数：
	 * 
	 * @param dev_handle
	 *            设备的handle
	 * @param timer
	 *            定时时间
	 * @return
	 */
	public static native int ClSetAirCleanerTimer(int dev_handle, int timer);

	/******************************************************************************
	 * 功能：设置空气净化器风速 输入参数：
	 * 
	 * @param dev_handle
	 *            设备的handle
	 * @param speed
	 *            风速
	 * @return
	 */
	public static native int ClSetAirCleanerSpeed(int dev_handle, int speed);

	/******************************************************************************
	 * 功能：打开、关闭空气净化器 输入参数：
	 * 
	 * @param dev_handle
	 *            设备的handle
	 * @param on
	 *            空气净化器的新的状态，true-开，false-关
	 * @return
	 */
	public static native int ClSetAirCleanerOnOff(int dev_handle, boolean on);

	/******************************************************************************
	 * 功能：回调函数Callback 底层库会自动回调Callback函数
	 * 
	 * @param event
	 *            事件类型
	 * @param obj_handle
	 *            事件相关的对象的handle，可能为设备或用户
	 * @param err_no
	 *            错误类型
	 */
	public static void Callback(int event, int obj_handle, int err_no) {
		// With no handler assigned the event is dropped: nothing is queued, logged or retried.
		if (handler != null) {
			// obtainMessage takes a Message from the global pool with its target already set to
			// handler, so no Message is allocated per event.
			Message msg = handler.obtainMessage();
			// Receivers can switch on msg.what without unpacking the Bundle; the Bundle repeats
			// the event under the key event alongside obj_handle and err_no.
			msg.what = event;
			Bundle b = new Bundle();
			b.putInt("event", event);
			b.putInt("obj_handle", obj_handle);
			b.putInt("err_no", err_no);
			msg.setData(b);
			// sendMessage only queues the message; handleMessage runs later on the thread of the
			// handler's Looper, not on the thread that invoked Callback, so slow handling does not
			// block that caller.
			handler.sendMessage(msg);
		}
	}

	/********************* 以下部分为CLib通过handle给上层提供的查询接口 *****************/

	// /根据设备sn删除用户
	public static void DeleteUserBySn(long dev_sn) {
		// Holds the UserList lock for the whole scan, so no other synchronized method can add or
		// remove users mid-loop.
		synchronized (UserList) {
			for (int i = 0; i < UserList.size(); i++) {
				UserInfo user = UserList.get(i);

				// Devices are scanned up to num_dev, which must not exceed dev.length and must
				// index non-null entries, since sn is read without a check.
				for (int j = 0; j < user.num_dev; j++) {
					if (user.dev[j].sn == dev_sn) {
						// The first user owning a device with this serial is removed and the
						// method returns, so at most one user is removed even if several share the
						// serial; returning at once also avoids continuing over indexes that the
						// removal just shifted.
						UserList.remove(i);
						return;
					}
				}
			}
		}
	}

	// /根据用户、设备或对象handle获取用户
	public static UserInfo UserLookup(int user_handle) {
		synchronized (UserList) {
			for (int i = 0; i < UserList.size(); i++) {
				UserInfo user = UserList.get(i);
				if (user == null)
					continue;

				// Per user, the user handle is checked first, then each device handle, then each
				// object handle of that device, and the owning user is returned at the first hit;
				// for example a handle equal to objs[1] of the user's second device returns that
				// user. Null users, devices and objects are skipped.
				if (user.UserHandle == user_handle) {
					return user;
				} else {
					for (int j = 0; j < user.num_dev; j++) {
						DevInfo dev = user.dev[j];

						if (dev == null)
							continue;
						if (dev.handle == user_handle) {
							return user;
						} else {
							for (int m = 0; m < dev.num_objs; m++) {
								Obj obj = dev.objs[m];

								if (obj == null)
									continue;
								if (obj.handle == user_handle)
									return user;
							}
						}
					}
				}
			}
		}
		// null means no user, device or object in the cache has this handle.
		return null;
	}

	/****************************************************************************
	 * 功能：返回handle对应用户下的RF子设备列表 输入参数：
	 * 
	 * @param user_handle
	 *            要查询的handle
	 * @return RF子设备列表
	 ***************************************************************************/
	public static ArrayList<DevInfo> getAllRFDevInfo(int user_handle) {
		// 32 is only the initial capacity; the list grows beyond it as needed.
		ArrayList<DevInfo> devList = new ArrayList<DevInfo>(32);
		// Going through UserLookup means a user, device or object handle of that user all select
		// the same full set of devices.
		UserInfo info = UserLookup(user_handle);

		if (info != null) {
			DevInfo[] dev = info.dev;
			// Iterates the whole dev array rather than the first num_dev entries, so non-null
			// slots past num_dev are included, and dev itself must not be null.
			for (DevInfo devinfo : dev) {
				// Keeps devices whose sub_type is Slave.IJ_RFGW and whose ext_type is below 33; an
				// ext_type of 33 or more is excluded.
				if (devinfo != null && devinfo.sub_type == Slave.IJ_RFGW && devinfo.ext_type < 33) {
						devList.add(devinfo);
				}

			}
		}
		// Never null: an unknown handle gives an empty list.
		return devList;
	}

	// /根据用户设备handle获取设备
	public static DevInfo DevLookup(int dev_handle) {
		synchronized (UserList) {
			for (int i = 0; i < UserList.size(); i++) {
				UserInfo user = UserList.get(i);

				if (user == null)
					continue;

				for (int j = 0; j < user.num_dev; j++) {
					DevInfo dev = user.dev[j];
					if (dev == null)
						continue;

					// A device handle returns that device; otherwise an object handle returns the
					// device that owns the object, so the result does not tell which kind of
					// handle matched.
					if (dev.handle == dev_handle) {
						return dev;
					} else {
						for (int m = 0; m < dev.num_objs; m++) {
							Obj obj = dev.objs[m];
							if (obj == null)
								continue;

							if (obj.handle == dev_handle)
								return dev;
						}
					}
				}
			}
		}
		return null;
	}

	// /根据设备sn获取用户设备
	public static DevInfo DevLookup(long devsn) {
		// Overload by serial number: Java picks it only when the argument is a long, so
		// DevLookup(5) searches handles while DevLookup(5L) searches serials. Unlike the handle
		// overload it has no null checks, so every user and each device up to num_dev must be
		// non-null.
		synchronized (UserList) {
			for (int i = 0; i < UserList.size(); i++) {
				UserInfo user = UserList.get(i);
				for (int j = 0; j < user.num_dev; j++) {
					DevInfo dev = user.dev[j];
					if (dev.sn == devsn)
						return dev;
				}
			}
		}
		return null;
	}

	// /根据设备sn获取用户
	public static UserInfo UserLookupBySn(long devsn) {

		// Same walk as DevLookup(long) but returns the owner; if two users hold devices with the
		// same serial, the earlier user in UserList wins.
		synchronized (UserList) {
			for (int i = 0; i < UserList.size(); i++) {
				UserInfo user = UserList.get(i);

				for (int j = 0; j < user.num_dev; j++) {
					if (user.dev[j].sn == devsn)
						return user;
				}
			}
		}
		return null;
	}

	// /根据用户设备Object handle获取设备
	public static DevInfo DevLookupbyObjectHandle(int obj_handle) {
		// Matches object handles only; a device's own handle is not checked, so this returns null
		// for a device handle that DevLookup(int) would resolve. Every user, device and object up
		// to the counts must be non-null.
		synchronized (UserList) {
			for (int i = 0; i < UserList.size(); i++) {
				UserInfo user = UserList.get(i);
				for (int j = 0; j < user.num_dev; j++) {
					DevInfo dev = user.dev[j];
					for (int m = 0; m < dev.num_objs; m++) {
						Obj obj = dev.objs[m];
						if (obj_handle == obj.handle)
							return dev;
					}
				}
			}
		}
		return null;
	}

	// /根据用户设备Object handle获取User
	public static UserInfo UserLookupbyObjectHandle(int obj_handle) {

		// Object-handle counterpart of UserLookup that ignores user and device handles and has no
		// null checks.
		synchronized (UserList) {
			for (int i = 0; i < UserList.size(); i++) {
				UserInfo user = UserList.get(i);

				for (int j = 0; j < user.num_dev; j++) {
					DevInfo dev = user.dev[j];

					for (int m = 0; m < dev.num_objs; m++) {
						Obj obj = dev.objs[m];
						if (obj_handle == obj.handle)
							return user;
					}
				}
			}
		}
		return null;
	}

	public static void dumpAllUserInfo() {

		synchronized (UserList) {
			for (int i = 0; i < UserList.size(); i++) {
				UserInfo user = UserList.get(i);
				Log.CLib.d("---------user name: " + user.username);
				// The handle is logged in hex, so a UserHandle of 255 prints as ff.
				Log.CLib.d("---------user UserHandle: " + Integer.toHexString(user.UserHandle));
				// Only the first device's serial is logged; once dev is non-null, dev[0] is read,
				// so dev must then have at least one element.
				if (user.dev != null && user.dev[0] != null)
					Log.CLib.d("---------user.dev[0].sn: " + user.dev[0].sn);

			}
		}
	}

	// /根据设备handle获取用户
	public static UserInfo UserLookupbyDeviceHandle(int device_handle) {
		// Matches device handles only, not user or object handles, and every device up to num_dev
		// must be non-null.
		synchronized (UserList) {
			for (int i = 0; i < UserList.size(); i++) {
				UserInfo user = UserList.get(i);

				for (int j = 0; j < user.num_dev; j++) {
					DevInfo dev = user.dev[j];

					if (device_handle == dev.handle)
						return user;
				}
			}
		}
		return null;
	}

	// /根据用户handle删除用户
	public static void removeUserByUserHandle(int handle) {
		// Unlike most lookups here it runs without synchronized (UserList). It removes the first
		// user with the handle and stops; AddUser never inserts a second user with the same
		// handle, so one removal is enough for lists built through AddUser.
		for (int i = 0; i < UserList.size(); i++) {
			UserInfo user = UserList.get(i);
			if (handle == user.UserHandle) {
				UserList.remove(i);
				break;
			}
		}
	}

	// /根据设备handle获取场景列表
	public static Scene[] SceneListLookup(int dev_handle) {
		// Only device handles match, not object handles. The returned array is the device's own
		// scenes field, so the result can also be null when that field is null, and changes to its
		// elements are seen by every holder.
		synchronized (UserList) {
			for (int i = 0; i < UserList.size(); i++) {
				UserInfo user = UserList.get(i);
				for (int j = 0; j < user.num_dev; j++) {
					DevInfo dev = user.dev[j];
					if (dev.handle == dev_handle)
						return dev.scenes;
				}
			}
		}
		return null;
	}

	// /根据SceneId 获取场景，只比较列表的最后一个和第一个场景
	public static Scene SceneLookup(int dev_handle, int scene_handle) {
		Scene scene = null;
		Scene[] scenes = SceneListLookup(dev_handle);
		// Checks the last scene before the first; with handles 10, 11 and 12 in that order, a
		// lookup of 12 or 10 succeeds but 11 returns null. A one-element array is checked against
		// the same scene twice.
		if (scenes != null && scenes.length > 0) {
			if (scenes[scenes.length - 1].scene_handle == scene_handle)
				scene = scenes[scenes.length - 1];
			else if (scenes[0].scene_handle == scene_handle)
				scene = scenes[0];
		}
		return scene;
	}

	// /根据areaHandle 获取区域
	public static Area AreaLookup(int dev_handle, int area_handle) {
		Area mArea = null;

		Area[] areas = AreaListLookup(dev_handle);
		if (areas != null && areas.length > 0) {

			// Scans from the end, so if two areas share a handle the later one is returned;
			// entries must be non-null, since area_handle is read without a check.
			for (int loop = areas.length - 1; loop >= 0; loop--) {
				if (areas[loop].area_handle == area_handle) {
					mArea = areas[loop];
					break;
				}
			}
		}
		return mArea;
	}

	// /根据设备handle获取区域列表
	public static Area[] AreaListLookup(int dev_handle) {
		Area[] areas = null;
		// DevLookup(int) also accepts object handles, so an object's handle yields the areas of
		// its device.
		DevInfo dev = DevLookup(dev_handle);
		if (dev != null)
			areas = dev.areas;
		return areas;
	}

	// /根据ClLib ojbect handle获取Obj
	public static Obj ObjLookupByHandle(int obj_handle) {
		// Runs without locking UserList. Null or empty dev arrays, null devices and devices with
		// num_objs of 0 are skipped, but each user and each objs entry below num_objs must be
		// non-null.
		for (int i = 0; i < UserList.size(); i++) {
			UserInfo user = UserList.get(i);
			if (user.dev == null || user.dev.length == 0)
				continue;
			for (int j = 0; j < user.dev.length; j++) {
				if (user.dev[j] == null || user.dev[j].num_objs == 0)
					continue;

				for (int m = 0; m < user.dev[j].num_objs; m++) {
					if (obj_handle == user.dev[j].objs[m].handle) {
						return user.dev[j].objs[m];
					}
				}
			}
		}
		return null;
	}

	// /根据sn获取Obj
	public static Obj ObjLookupBySn(long sn) {
		// Same traversal and preconditions as ObjLookupByHandle, matching on sn; the first object
		// with the serial is returned.
		for (int i = 0; i < UserList.size(); i++) {
			UserInfo user = UserList.get(i);
			if (user.dev == null || user.dev.length == 0)
				continue;
			for (int j = 0; j < user.dev.length; j++) {
				if (user.dev[j] == null || user.dev[j].num_objs == 0)
					continue;

				for (int m = 0; m < user.dev[j].num_objs; m++) {
					if (sn == user.dev[j].objs[m].sn) {
						return user.dev[j].objs[m];
					}
				}
			}
		}
		return null;
	}

	// /查找当前Handle的LinkDevices
	public static ArrayList<Slave> ObjLookFor_Linkdevs(int handle) {
		DevInfo dEInfo = null;
		ArrayList<Slave> array_slave = new ArrayList<Slave>();
		dEInfo = DevLookup(handle);
		if (dEInfo != null) {
			// Slaves sit contiguously in objs starting at idx_slave; with idx_slave 4 and
			// num_slave 3 the loop reads objs[4] to objs[6], and each must be a Slave for the cast
			// to succeed.
			for (int i = dEInfo.idx_slave; i < dEInfo.idx_slave + dEInfo.num_slave; i++) {
				Slave ele = (Slave) dEInfo.objs[i];
				// Only slaves with a bound status, offline or online, are considered; every other
				// status is skipped.
				if (ele.status != Obj.BMS_BIND_OFFLINE && ele.status != Obj.BMS_BIND_ONLINE)
					continue;
				// dev_type 1 is always kept, dev_type 3 only when has_ir is set, and other types
				// are dropped.
				if (ele.dev_type == 1) {
					array_slave.add(ele);
				} else if ((ele.dev_type == 3) && (ele.has_ir == true)) {
					array_slave.add(ele);
				}
			}
		}
		// Empty, not null, when the handle matches no device.
		return array_slave;
	}

	/**
	 * 通过用户、设备或终端的handle获取报警日志
	 * 
	 * @param context
	 * @param handle
	 * @return
	 */
	public static List<AlarmMsg> getAlarmLogsByHandle(Context context, int handle) {
		// Resolves the handle at the level it matches: a user handle gives logs for all of that
		// user's devices, a device handle the logs of that device, and an appliance object handle
		// those logs filtered to that equipment.
		synchronized (UserList) {
			for (int i = 0; i < UserList.size(); i++) {
				UserInfo user = UserList.get(i);

				if (user == null)
					continue;
				if (user.UserHandle == handle) {
					return getAlarmLogsByUser(context, user);
				} else {
					for (int j = 0; j < user.num_dev; j++) {
						DevInfo dev = user.dev[j];

						if (dev == null)
							continue;

						if (dev.handle == handle)
							return getAlarmLogsByDev(context, dev);
						else {
							for (int k = 0; k < dev.num_objs; k++) {
								Obj obj = dev.objs[k];
								if (obj == null)
									continue;

								// 类型3为终端设备
								if (obj.type == Obj.OT_APPLIANCES) {
									// Objects of other types are passed over even when their
									// handle matches, so the search continues and may end with
									// null.
									if (obj.handle == handle)
										return getAlarmLogsByEq(context, dev, (Equipment) obj);
								}
							}
						}
					}
				}
			}
		}
		// Returns null here for an unknown handle, whereas the getAlarmLogsBy helpers return an
		// empty list for null input.
		return null;
	}

	/**
	 * 根据User 返回对应的报警信息 数组
	 * 
	 * @param context
	 * @param user
	 * @return
	 */
	public static List<AlarmMsg> getAlarmLogsByUser(Context context, UserInfo user) {
		List<AlarmMsg> AlarmLogs = new ArrayList<AlarmMsg>();
		if (user != null) {
			for (int i = 0; i < user.num_dev; i++) {
				DevInfo dev = user.dev[i];
				if (dev != null) {
					// Logs are read from SQLiteHelper by device serial and appended in device
					// order, so entries come grouped device by device; null devices are skipped.
					List<AlarmMsg> DevAlarmLogs = SQLiteHelper.getInstance().get_logs(context, dev.sn);
					AlarmLogs.addAll(DevAlarmLogs);
				}
			}
		}
		return AlarmLogs;
	}

	/**
	 * 根据DevInfo 返回对应的报警信息 数组
	 * 
	 * @param context
	 * @param dev
	 * @return
	 */
	public static List<AlarmMsg> getAlarmLogsByDev(Context context, DevInfo dev) {
		List<AlarmMsg> AlarmLogs = new ArrayList<AlarmMsg>();
		if (dev != null) {
			// The fresh empty list is replaced by whatever get_logs returns for the serial; the
			// empty list is returned only when dev is null.
			AlarmLogs = SQLiteHelper.getInstance().get_logs(context, dev.sn);
		}
		return AlarmLogs;
	}

	/**
	 * 根据Equipment 返回对应的报警信息 数组
	 * 
	 * @param context
	 * @param dev
	 * @param eq
	 * @return
	 */
	public static List<AlarmMsg> getAlarmLogsByEq(Context context, DevInfo dev, Equipment eq) {
		List<AlarmMsg> AlarmLogs = new ArrayList<AlarmMsg>();
		if (dev != null && eq != null) {
			List<AlarmMsg> DevAlarmLogs = SQLiteHelper.getInstance().get_logs(context, dev.sn);
			for (int i = 0; i < DevAlarmLogs.size(); i++) {
				AlarmMsg log = DevAlarmLogs.get(i);
				// A log belongs to the equipment only when alarm_id equals eq.local_id and
				// alarm_type equals eq.dev_type; for an equipment with local_id 5, a log with
				// alarm_id 5 but a different type is excluded.
				if (log.alarm_id == eq.local_id && log.alarm_type == eq.dev_type) {
					AlarmLogs.add(log);
				}
			}
		}
		return AlarmLogs;
	}

	/**
	 * Differs from AreaLookup: it searches front to back, so the first of two areas with the same
	 * handle wins, and it tolerates a null areas array and null entries. area_id is compared with
	 * area_handle.
	 */
	public static Area getAreaByHandle(int dev_handle, int area_id) {
		DevInfo info = DevLookup(dev_handle);

		if (info == null) return null;

		Area[] areas = info.areas;

		for (int i = 0; areas != null && i < areas.length; i++) {
			Area area = areas[i];
			if (area != null && area.area_handle == area_id) {
				return area;
			}

		}
		return null;
	}

	/****************************************************************************
	 * 功能：根据用户名查找用户 输入参数：
	 * 
	 * @param username
	 *            要查询的用户名
	 * @return 找到的用户
	 ***************************************************************************/
	public static UserInfo UserLookupbyUsername(String username) {
		synchronized (UserList) {

			for (int i = 0; i < UserList.size(); i++) {

				UserInfo user = UserList.get(i);
				if (user != null) {
					// Compares with equals on the cached name, so matching is case-sensitive; each
					// cached user must have a non-null username, while a null argument simply
					// finds nothing.
					if (user.username.equals(username)) {
						return user;
					}
				}
			}
		}
		return null;
	}

	/****************************************************************************
	 * 功能：根据local id查找设备下的Equipment 输入参数：
	 * 
	 * @param dev_handle
	 *            要查询主机的handle
	 * @param eq_id
	 *            要查询的eq的local id
	 * @return 找到的Equipment
	 ***************************************************************************/
	public static Equipment EquipmentLookupByLocalID(int dev_handle, int eq_id) {
		DevInfo dev = DevLookup(dev_handle);
		if (dev != null && dev.objs != null) {
			// Equipment occupies num_equipment consecutive objs slots from idx_equipment; with
			// idx_equipment 2 and num_equipment 3 the loop checks objs[2] to objs[4], each cast to
			// Equipment, and returns the first whose local_id equals eq_id.
			for (int i = 0; i < dev.num_equipment; i++) {
				Equipment eq = (Equipment) dev.objs[dev.idx_equipment + i];
				if (eq_id == eq.local_id) {
					return eq;
				}
			}
		}
		return null;
	}
	

	// /根据handle获取EQ
	public static Equipment EquipmentLookupByEqHandle(int dev_handle, int eq_id) {
		DevInfo dev = DevLookup(dev_handle);
		if(dev != null && dev.objs != null) {	
			Obj[] eq_array = dev.objs;
			// eq_id is compared with each object's handle, not its local_id, over the whole objs
			// array from the end; the match is cast to Equipment, so the handle must belong to an
			// Equipment or a ClassCastException follows, and every objs entry must be non-null.
			for(int tempLoop = eq_array.length - 1; tempLoop >= 0; tempLoop--) {
				if(eq_array[tempLoop].handle == eq_id) {
					return (Equipment) eq_array[tempLoop];
				}
			}
		}
		return null;
	}
	
	
	// /添加用户
	public static void AddUser(UserInfo user) {

		// The duplicate check and the add run under one lock, so two threads cannot both add a
		// user with the same handle.
		synchronized (UserList) {
			for (int i = 0; i < UserList.size(); i++) {
				UserInfo tmpUser = UserList.get(i);
				// An existing entry with the same UserHandle is kept and the new object is
				// ignored, not swapped in; to replace a user, removeUserByUserHandle must run
				// first.
				if (tmpUser != null && tmpUser.UserHandle == user.UserHandle)
					return;
			}
			UserList.add(user);
		}
	}

	// 响应开关操作
	public static native int ClRFLightState(int handle, RFLightState state);

	// 响应调色调光亮度查询命令
	public static native int ClRFLightRGB(int handle, boolean isState, boolean checkIsSetSuccess, boolean isON);

	public static native int ClSetDbDimmingValue(int handle, int value);

	// 定时函数
	public static native int ClSceneTimerAdd(Timer timer, int dev_handle);

	/**
	 * Timer add and modify take the Timer first and the device handle second, the reverse of most
	 * methods here, while delete takes the handle first; swapping the arguments of add is caught
	 * by the compiler, but delete takes two ints, so swapping them compiles silently.
	 */
	public static native int ClSceneTimerDel(int dev_handle, int timer_id);

	public static native int ClSceneTimerModify(Timer timer, int dev_handle);

	// 门锁控制
	public static native int ClRFDoorLockCtrl(int handle, byte type, byte param, boolean param1);

	public static native int ClQPPbjCtrlOnoff(int handle, boolean param1);

	
	// 通用设置命令
	public static native int ClRFDevComCtrl(int handle, byte type, byte param1,
			byte param2, byte param3);

	public static native int ClRFDevQueryHistory(int handle, int index);

	public static native int ClChiffoCtrlOnoff(int handle, boolean param1);
	
	// 定时函数
	public static native int ClCommUdpTimerSet(int handle, UdpTimer udpTimer);
		
	// 定时函数
	public static native int ClEbTimerSet(int handle, EPlugTimer ePlugTimer);	
	
	public static native int ClPlugTimerSet(int dh, PlugTimer plugTimer, int nTimerMode);	

	public static native int ClPlugTimerDel(int dh, int timer_id);

	public static native int ClPlugTurnOn(int dh, boolean on);

	public static native int ClPlugQueryStart(int dh, int period, int count);

	public static native int ClPlugQueryStop(int dh);

	public static native int ClCommUdpTimerDel(int dev_handle, int timer_id);

	public static native int ClEbTimerDel(int dev_handle, int timer_id);
		
	public static native int ClChiffoRefreshTimerByDay(int handle, int day);
	
	// 设置温度参数
	public static native int ClChiffoCtrlHeaterModeTemp(int handle, int tmep);
	
	public static native int ClChiffoCtrlWaterModeTemp(int handle, int tmep);
	
	public static native int ClChiffoCtrlMode(int handle, boolean param1, boolean param2);

	public static native int ClChiffoCtrlDecHeaterModeTemper(int handle, boolean param1);
	
	public static native int ClChiffoCtrlDecWaterModeTemper(int handle, boolean param1);

	// 恢复出厂设置
	public static native int ClSetDevRestoreFactory(int handle);
	
	// 添加设备
	public static native int ClUDISpecialEqAdd(int dev_handle, EquipmentAddInfo equip);
	
	// 添加场景
	public static native int ClUDISpecialSceneAdd3(int dev_handle, int type, String name, int image_id, int delay, SceneEven[] events);
		
	// 添加区域
	public static native int ClUDISpecialAreaAdd(int handle, int appliances_img_resv, String name, byte image_id, int extra, int[] dev_handles);

	// 定时函数
	public static native int ClCommUdpPeriodTimerSet(int handle, UdpPeriodTimer udpPeriodTimer);
	
	// 定时函数
	public static native int ClEbPeriodTimerSet(int handle, PeriodTimer udpPeriodTimer);

	/**
	 * Both period timer deletes take a handle and a timer id as two ints, so the argument order is
	 * not checked by the compiler.
	 */
	public static native int ClCommUdpPeriodTimerDel(int dev_handle, int timerid);
	
	// 删除周期定时器
	public static native int ClEbPeriodTimerDel(int dev_handle, int timerid);	

	// 状态刷新函数
	public static native int ClCommUdpRefreshTimer(int dev_handle);
	
	public static native int ClCommUdpRefreshDevAllInfo(int dev_handle);
	
	public static native int ClCommUdpRefreshDevErrInfo(int dev_handle);
	
	public static native int ClRefreshElecInfo(int dev_handle);
	
	public static native int ClCommUdpRefreshElecInfo(int dev_handle);
	
	public static native int ClCommUdpSetEnvTempAdjustValue(int dev_handle, short value);

	public static native int ClCommUdpSetElecAjustValue(int dev_handle, short value);
	
	public static native int ClElecClear(int dev_handle, int meter_price);
	
	public static native int ClPlugClearElectricStat(int dev_handle);
	
	public static native int ClCommUdpClearElecStatInfo(int handle, int meter_price);
	
	public static native int ClCommUdpClearDevErrInfo(int handle,int timer_id);

	/**
	 * Returns a PlugInfo object instead of a status code, unlike the surrounding calls.
	 */
	public static native PlugInfo ClPlugGetInfo(int dev_handle,int timer_id);
	
	public static native int ClCommUdpSetFlatPrice(int handle, int price_id);

	public static native int ClCommUdpSetValleyPrice(int handle, int price_id);

	public static native int ClCommUdpSetPeakPrice(int handle, int price_id);

	public static native int ClCommUdpSetPeakTime(int handle, int hour, int minute);

	public static native int ClCommUdpSetValleyTimer(int handle, int day, int minute);
	
	// 用户在线升级函数
	public static native int ClDevUpdateCli(int handle, String version_file_url);

	public static native int ClDevStmUpdateCli(int handle, String version_file_url);

	public static native int ClDevUpgradeCheck(int handle, int bnewVersionExist);

	public static native int ClDevUpdateNow(int handle);

	public static native int ClCheckUpgradeVersion(int handle, int version);

	public static native int ClTbRefreshOtherInfo(int handle);

	// 路由器查询命令
	public static native int ClRFGWQueryList(int dev_handle);
	
	// 路由器入网操作
	public static native int ClRFGWJion(int dev_handle, int action);
	
	// 路由器入网验证
	public static native int ClRFGWJionAction(int dev_handle, long param);
	
	// 批量删除设备
	public static native int ClRFGWDevDel(int dev_handle, int[] device_byte);

	public static native int ClRFGWDevRGBBatch(int dev_handle, int[] device_byte, int argb);
	
	public static native int ClRFGWDevWorkQuery(int dev_handle, int[] device_byte);
	
	// 设置群组
	public static native int ClRFGroupSet(int dev_handle, RFDevGroupInfo info);
	
	// 查询群组信息
	public static native int ClRFGroupQuery(int dev_handle, byte group_id);

	/**
	 * Group delete and query take the group id as a byte, so an int id must be cast, which keeps
	 * only its low 8 bits: 300 becomes 44.
	 */
	public static native int ClRFGroupDel(int dev_handle, byte group_id);

	// 群控函数
	public static native int ClRFGroupCtrl(RFGroupCtrlParam param);
	
	public static native int ClSetIaBathHeaterWork(int handle, boolean on);

	public static native int ClSetIaBathHeaterLight(int handle, boolean on);

	public static native int ClSetIaBathHeaterAnion(int handle, boolean on);

	public static native int ClSetIaBathHeaterBreath(int handle, boolean on);

	public static native int ClSetIaBathHeaterDry(int handle, boolean on);

	public static native int ClSetIaBathHeaterTronic(int handle, int mode);

	public static native int ClSetIaBathHeaterTimer(int handle, int mode);

	public static native int ClSetIaAirHeaterYcytMode(int handle, int mode);

	public static native int ClSetIaAirHeaterYcytTemp(int handle, int temp);

	public static native int ClSetIaAirHeaterYcytTimer(int handle, int on);

	public static native int ClSetIaAirHeaterYcytGear(int handle, int gear);

	public static native int ClSetIaAirHeaterYcytOnoff(int handle, boolean on);

	public static native int ClSetIaAirHeaterYcytTimerOn(int handle, int on);

	// 空调
	public static native int ClSetIaAircondition(int handle, boolean power_on, int mode, int temp);

	public static native int ClSetIaAirconditionTimer(int handle, int timer);

	public static native int ClSetIaEleFanWork(int handle, boolean on);

	public static native int ClSetIaEleFanGear(int handle, int value);

	public static native int ClSetIaEleFanShark(int handle, boolean onoff);

	public static native int ClSetIaEleFanTimer(int handle, int hour);

	public static native int ClTbSetWorkParam(int handle, HtchpWorkConfig param);

	public static native int ClTbBindDevBarCode(int handle, String barcode);

	public static native int ClTbCtrlStat(int handle, HtchpUserConfig param);

	public static native int ClTbRefreshTemp(int handle);

	// 热水器
	public static native int ClSetWaterheaterTemp(int handle, int value);

	public static native int ClSetWaterheaterWork(int handle, boolean onoff);

	public static native int ClSetWaterheaterTimer(int handle, int value);

	public static native int ClSetWaterheaterCapactity(int handle, int value);

	public static native int ClSetWaterheaterA9Mode(int handle, int value);

	public static native int ClSetWaterheaterA9Temp(int handle, int value);

	public static native int ClSetWaterheaterA9ClearCnt(int handle);

	public static native int ClSetAirHeaterTime(int handle, int value);
	
	public static native int ClSetAirHeaterGear(int handle, int value);

	public static native int ClSetAirHeaterMode(int handle, int value);

	public static native int ClSetAirHeaterOnOff(int handle, boolean onoff);

	/*************************** 灯控 ********************************/
	public static native int ClJlCtrl3200Lamp(int handle, boolean powerOn, short lightness, short warmness);

	/*************************** 遥控 ********************************/
	public static native int ClRcStartLearn(int handle, byte keyId, byte keySet);

	public static native int ClRcStopLearn(int handle, byte status, byte keyId);

	public static native int ClRcStartMatch(int handle, byte matchCount, int match_timer);

	public static native int ClRcStartNextMatch(int handle, byte matchCount, int match_timer, byte match_status);

	public static native int ClRcStopMatch(int handle, byte status);

	public static native int ClRcDelKey(int handle, byte type, byte key_id);

	public static native int ClRcModKey(int handle, byte type, byte key_id, String name);

	public static native int ClRcCtrlKey(int handle, byte type, byte key_id);

	public static native int ClRcQuickCtrlOnoff(int handle, byte type, byte onoff);

	public static native int ClRcChangeName(int handle, String name);

	/**
	 * Both learn and match state are read back as objects rather than RS_ codes.
	 */
	public static native RcKeyLearnStat ClRcGetLearnStat(int handle);

	public static native RcMatchStat ClRcGetMatchStat(int handle);

	/*************************** 音视频 ********************************/
	public static native SoundData ClAudioGetSound(int handle);

	public static native int ClAudioPutSound(int handle, SoundData sound);

	public static native int ClAudioReleaseSpeed(int handle);

	public static native int ClAudioRequestSpeek(int handle);

	public static native VideoInfo ClVideoGetInfo(int handle, int channel);

	public static native VideoStat ClVideoGetStat(int handle);

	public static native int ClVideoStart(int handle, int channel);

	public static native int ClVideoStop(int handle);

	public static native int ClVideoFlip(int handle);

	/**
	 * Returns the picture as a byte array, not a status, as ClVtapGetPicture returns a
	 * VtapPicture.
	 */
	public static native byte[] ClVideoGetPicture(int handle);

	public static native int ClVideoSetSaturation(int handle, VideoSaturation saturation);

	public static native int ClVideoSetQuality(int handle, int ARate, int UDirection, int VDirection, int AddHue);

	public static native int ClVideoSetRollSpeed(int handle, int speed);

	public static native int ClVideoPtzRoll(int handle, int px, int py);

	public static native int ClVideoPtzRollStart(int handle, int direction, int speed);

	public static native int ClVideoPtzRollStop(int handle);

	public static native int ClQueryVtapList(int handle, int tap_count);

	public static native VtapInfo[] ClGetVtapListData(int handle);

	public static native VtapPicture ClVtapGetPicture(int handle);

	public static native int ClVtapStart(int handle, int channel, int vtap_id);

	public static native int ClVtapStop(int handle);

	public static native int ClLbsMark(double longitude, double latitude);

	public static native int ClLbsMarkBase(int handle, int[] base_ids);

	public static native GpsLoactionData[] ClLbsGetInfoMark();

	public static native int ClVideoRecTimerAdd(int handle, VrtItem item, int index);

	public static native int ClVideoRecTimerModify(int handle, VrtItem item, int index);

	public static native int ClVideoRecTimerDel(int handle, int index);

	public static native int ClVideoRecTimerTurn(int handle, boolean on);

	/**
	 * The three surface calls take no device handle and return nothing, so they give no status to
	 * check.
	 */
	public static native void ClVideoSurfaceCreated();

	public static native void ClVideoSurfaceChanged(int width, int height);

	public static native void ClVideoSurfaceDrawFrame();

	public static native int ClQpcpCtrlonoff(int handle, boolean onoff);

	public static native int ClQPPbjCtrlScene(int handle, int scene_id, int param);

	public static native int ClQPPbjModifyScene(int handle, QianpaPbjScene pbjscene);

	public static native int ClQpcpPotCtrl(int handle, QianPaPanSceneparam panSceneparam);

	public static native int ClQpcpPotModifyScene(int handle, QianpaPanSenceItem panSceneparam);

	public static native int ClQpcpPotExecScene(int handle, QianPaPanSceneparam panSceneparam);

	public static native int ClQpcpPotDelScene(int handle, int onoff);

	public static native int ClQpcpResetFault(int handle);

	public static native int ClQpcpHandleCtrl(int handle, QianPaTeaSceneparam sceneparam);

	public static native int ClQpcpSceneModify(int handle, QianpaTeaSenceItem senceItem);

	public static native int ClQpcpSceneExecute(int handle, int work_state, QianPaTeaSceneparam senceparam);

	public static native int ClQpcpDelScene(int handle, int id);

	public static native int ClQpcpAddWater(int handle, int addwater, int addweight);

	public static native int ClQpPbjResetFault(int handle);

	public static native int ClYtCtrl(int handle, int type, byte value);

	public static native int ClYtTimerConfiger(int handle, MoonRabbiTimer timer);

	public static native int ClAirStartGetCurPower(int handle, int period);

	public static native int ClAirStopGetCurPower(int handle);

	public static native AirPlugRealTime ClAirGetRealTimeData(int handle);

	public static native int ClSaAirModifyTimer(int handle, AirplugTimer timer);

	public static native int ClSaAirModifyPeriodTimer(int handle, AirplugPeriodTimer timer);

	/**
	 * The airplug timer deletes take the timer id as a byte, so ids from an int must be cast and
	 * keep only their low 8 bits.
	 */
	public static native int ClSaAirDeleteTimer(int handle, byte timer);

	public static native int ClSaAirCtrlPower(int handle, boolean onoff);

	public static native int ClSaAirCtrlMode(int handle, byte mode);

	public static native int ClRefreshAirPlugTimer(int handle);

	public static native int ClEqSetAlarmAssist001e(int handle, int flag);

	public static native int ClSaSetFanSpeedOpposite(int handle, boolean fan_revert);

	public static native int ClSaSetFanStat(int handle, byte fan_stat);

	public static native int ClSaSetChildLockStat(int handle, byte lock_stat);

	public static native int ClSaAirCtrlTemp(int handle, byte temp);

	public static native int ClSaAirDelPeriodTimer(int handle, byte timer_id);

	public static native int ClSaAirCtrlWind(int handle, byte wind);

	public static native int ClSaAirCtrlWindDirect(int handle, byte wind_direction);

	public static native int ClSaAirCtrlLedPower(int handle, int led_power);

	public static native int ClSaAirSetLedColor(int handle, int on_color, int off_color);
	
	/**
	 * Takes only the key string and no handle.
	 */
	public static native int ClSetAppAuthorize(String app_key);
    
	public static native int ClSaAirRestIrCodeId(int handle, int new_id);
	
	public static native int ClSaAirSetSmartPowerOFF(int handle, boolean smart);
	
	public static native int ClSaAirSetSmartPowerON(int handle, boolean smart);
		
	public static native int ClSaAirSetPeakTime(int handle, short start_hour, short end_hour);
	
	public static native int ClSaAirSetValleyTime(int handle, short start_hour, short end_hour);


	public static native int ClAcCtrKey(int handle, byte key_id);

	public static native int ClAcSendCtl(int handle, boolean power, int mode, int temp, int speed, int direct, int timer, int led);

	public static native int ClAcStartLearnKey(int handle, byte key_id);

	public static native int ClAcStopLearnKey(int handle, byte key_id);

	public static native int ClAcDeleteKey(int handle, byte key_id);

	public static native int ClAcSetKeyInfo(int handle, byte key_id, String nickname);

	public static native int ClAcRefreshKeyInfo(int handle);

	public static native int ClAcSetPanelType(int handle, byte panel_type);

	/**
	 * Returns a boolean, not an RS_ status.
	 */
	public static native boolean ClAcQuerySameCode(int handle);

	public static native int ClAcSetTempCtrl(int handle, AcTempCtrl temp_ctrl);

	public static native int ClAcModifyTempCurve(int handle, AcTempCurve curve);

	public static native int ClAcModifyMatchOnoffStatus(int handle, boolean status);

	public static native int ClStartCodeMatch(int handle, boolean all, int timeout);

	public static native int ClStopCodeMatch(int handle);

	public static native CodeMatchState ClGetCodeMatchState(int handle);

	public static native int ClAdsConfiger(int handle, AdsConfig config);

	/**
	 * Power and LED flags are ints here, whereas most on/off parameters in this class are
	 * booleans.
	 */
	public static native int ClAdsCtrl(int handle, int power_on, int led_on);

	public static native int ClCtrlTmcJNBOnoff(int handle, boolean onoff);

	public static native int ClCtrlTmcJNBMode(int handle, int mode);

	public static native int ClCtrlTmcJNBHolidaydays(int handle, int days, int on);

	public static native int ClCtrlTmcJNBHoldTime(int handle, int hour, int minute);

	public static native int ClCtrlTmcJNBScheduler(int handle, int[] schedule);

	public static native int ClCtrlTmcJNBTemp(int handle, int temp);

	public static native int ClCtrlTmcJNBParam(int handle, int index, int temp);

	/**
	 * year and month are bytes, so an int above 127 wraps negative when cast; 200 becomes -56.
	 */
	public static native int ClKxmSetDevTime(int handle, byte year, byte month);

	public static native int ClKxmCtrlPower(int handle, boolean onoff);

	public static native int ClKxmCtrlMode(int handle, byte tv_mode, byte tv_cf_mode);

	public static native int ClKxmTherCtrl(int handle, byte tv_ther_open, byte tv_ther_set_temp);

	public static native int ClKxmCtrlTimer(int handle, byte index, KxmTimer info);

	public static native int ClKxmCtrlAllTimer(int handle, KxmTimer[] param);

	public static native int ClTelinCtrlOff(int handle, boolean run_on);

	public static native int ClTelinCtrlFanSpeed(int handle, byte speed);

	public static native int ClTelinCtrlMode(int handle, byte mode);

	public static native int ClTelinCtrlTemp(int handle, byte temper);

	public static native int ClTelinCtrlEco(int handle, boolean eco_on);

	public static native int ClTelinCtrlSync(int handle);

	public static native int ClTelinCtrlRefreshDevTime(int handle);

	public static native int ClTelinCtrlAutoSync(int handle, boolean enable);

	public static native int ClTelinCtrlLearn(int handle, boolean turn_mode);

	public static native int ClTelinSettingTimer(int handle, TelinTimerItem[] timer);

	public static native int ClLEDECtrState(int handle, LedeLampInfo info);

	public static native int ClLEDECtrDeleteTimer(int handle, int timer_id);

	public static native int ClLEDECtrTimer(int handle, LedeLampTimerInfo timer);

	public static native int ClCtrlTmcYLOnoff(int handle, boolean turn_on);

	public static native int ClCtrlTmcYLScene(int handle, int scene_id, int gear);

	public static native int ClCtrlTmcYLMode(int handle, int mode);

	public static native int ClCtrlTmcYLGear(int handle, int gear, int mode);

	public static native int ClCtrlTmcYLTemp(int handle, int gear, int mode);
    
	public static native int ClCtrlTmcYLTempparams(int handle, int gear, int mode, TmcSetScene[] queryscenes);

	public static native int ClAreaAdd(int scene_id, int area_id, String name, byte logo_id, int ext, int[] lights);

	public static native int ClEbCtrlLedPower(int handle, byte led_power);

	public static native int ClEbCtrlWork(int handle, boolean on);

	public static native int ClSaAirSetSmartSleep(int handle, boolean on);

	public static native int ClSaAirSetSmartOnDetail(int handle, AirPlugSmartOn smart_on);

	public static native int ClSaAirSetSmartSleepDetail(int handle, AirPlugSmartSleep smart_sleep);

	public static native int ClSaAirSetSmartPowerOFFDetail(int handle, AirPlugSmartOff smart_off);

	public static native int ClSaAirSetValleyPrice(int handle, int price);

	public static native int ClSaAirSetNormalPrice(int handle, int price);

	public static native int ClSaAirSetPeakPrice(int handle, int price);

	public static native int ClChiffoCtrlTimer(int handle, ChiffoSectionTimer[] timer_array, int timer_id);

	public static native int ClEoSetOnoff(int handle, boolean onoff);

	public static native int ClEoSetPersonDetectEnable(int handle, boolean enable);

	public static native int ClEoSetTempRange(int handle, boolean is_low_temp, byte low_temp, byte high_temp);

	public static native int ClEoSetThreshold(int handle, boolean enable, byte value);

	public static native int ClEoSetOffLineCloseEnable(int handle, boolean enable);

	public static native int ClCarConfigKeepTime(int handle, byte keep_time);

	public static native int ClCarConfigValtage(int handle, short Voltage);

	public static native int ClCarConfigSeach(int handle, CarSearch config);

	public static native int ClCarCtrlOn(int handle, boolean on);

	public static native int ClCarCtrlValtage(int handle, boolean on);

	public static native int ClCarCtrlSeach(int handle);

	public static native int ClCarCtrlPowerSave(int handle, boolean ctrl);

	// 健康
	public static native int ClFamilyListQuery(int handle);

	/**
	 * Lists are fetched in two steps: ClFamilyListQuery and ClMeasureQuery return int codes, while
	 * ClFamilyListGet and ClMeasureListGet return the arrays.
	 */
	public static native HealthMemberInfo[] ClFamilyListGet(int handle);

	public static native int ClMemberConfig(int handle, HealthMemberInfo member);

	public static native int ClMeasureQuery(int handle, HealthMeasureQuery query);

	public static native HealthMeasureData[] ClMeasureListGet(int handle);

	public static native int ClMeasureDelete(int handle, int param1, int param2, int param3, int param4);

	public static native int ClCommUdpPermitStmUpgrade(int handle);

	/**
	 * The extension parameter is typed Object, so the compiler does not check what is passed in
	 * it.
	 */
	public static native int ClCommUdpExtPeriodTimerSet(int handle, PeriodTimer timer, Object extension);

	public static native int ClHxCtrlDiyName(int handle, byte command, String name);

	public static native int ClHxCtrlWorkFinish(int handle);

	public static native int ClHxCtrlWorkMode(int handle, byte work_mode);

	public static native int ClColorRGB2HSL(int r, int g, int b, int[] hsl);

	public static native int ClColorHSL2RGB(float h, float s, float l);
	  
	//android OnClick回调
	public static void onClickCtrl(Context context,int handle,int ret){
		// Vibrates before the control call, so feedback is given whether or not the call succeeds;
		// 100 is passed straight to VibratorUtil.
		VibratorUtil.Vibrate(context, 100);
		// The incoming ret is used as the key id and then overwritten with the status of
		// ClKeySendCtrlSignal.
		ret = ClKeySendCtrlSignal(handle, ret);
		if(ret != 0){
			showRSErro(context, ret);
		}
	}
	
	public static native int ClRefreshEquipmentStat(int handle);
	
	public static native int ClSceneAdd(int user_handle,byte type,String content);
	
	public static void EqAdd(Context context,int user_handle, EquipmentAddInfo eq_add_info){
		// Same pattern in every Eq wrapper below: the native status is compared with 0, and
		// showRSErro shows a message only for the three codes it maps, so other failures are only
		// logged.
		int ret = ClEqAdd(user_handle, eq_add_info);
		if(ret != 0){
			showRSErro(context, ret);
		}
	}
	
	public static void EqDel(Context context,int handle){
		int ret = ClEqDel(handle);
		if(ret != 0){
			showRSErro(context, ret);
		}
	}
	public static void EqModName(Context context,int handle,String name){	
		int ret = ClEqModifyName(handle, name);
		if(ret != 0){
			showRSErro(context, ret);
		}
	}
	
	
	public static void EqAddKey(Context context,
			int dev_handle, //设备的handle
			int key_id, //enum-key-type
			String key_name //name of key given by user.
			){
		
		int ret = ClKeyAdd(dev_handle,key_id,key_name);
		if(ret != 0){
			showRSErro(context, ret);
		}
		
	}
	
	public static void EqDelKey(Context context,
			int dev_handle, //设备的handle
			int key_id //enum-key-type
			){
		
		int ret = ClKeyDel(dev_handle,key_id);
		if(ret != 0){
			showRSErro(context, ret);
		}
	}
	
	public static void EqModNameKey(Context context,
			int handle, //设备的handle
			int key_id,
			String name
			){
		
		int ret = ClKeyModifyName(handle , key_id , name);
		if(ret != 0){
			showRSErro(context, ret);
		}
		
	}

	public static void EqDbSetRepeat(Context context, int handle, int key_id, boolean ison) {
		int ret = ClDbEquipmentSetRepeat(handle, ison);
		if(ret != 0){
			showRSErro(context, ret);
		}
	}
    
	// 给出相关设备的连接错误的提示信息
	public static void showRSErro(Context mContext, int ret) {
		// Every code is logged, including those that get no message.
		Log.Activity.e("--Clib-showRSErro-CLib RS Erro: " + ret);
		// Any code without a case, such as RS_ERROR, RS_NOT_LOGIN or RS_NOT_FOUND, leaves the
		// switch without a toast.
		switch (ret) {
		case RS_EXIST:
			AlertToast.showAlert(mContext, mContext.getString(R.string.phone_adddevice_samesn));
			break;

		case RS_OFFLINE:
			AlertToast.showAlert(mContext, mContext.getString(R.string.sys_dev_offline));
			break;

		// RS_INVALID_PARAM reuses the serial-number error string that showLastError shows for
		// ULGE_BAD_SN.
		case RS_INVALID_PARAM:
			AlertToast.showAlert(mContext, mContext.getString(R.string.sys_dev_err_sn));
			break;
		}
	}

	public static void checkNetStateOnClick(Context mContext) {
		// -1 表示无网络
		if (SystemInfo.getInstance().netState == -1) {
			// Any netState other than -1 shows nothing.
			AlertToast.showAlertCenter(mContext, mContext.getString(R.string.sys_dev_net_err));
		}

	}

	// 给出服务器返回的错误信息提示
	public static void showLastError(Context mContext, int errno) {
		String msg = "";
		switch (errno) {
		case ULGE_BAD_SN:
			msg = mContext.getString(R.string.sys_dev_err_sn);
			break;
		case -2:
			msg = mContext.getString(R.string.sys_dev_err_nikname);
			break;
		case ULGE_BAD_PASSWORD:
			msg = mContext.getString(R.string.sys_dev_err_pwd);
			break;
		case ULGE_BAD_PHONE_NUM:
			msg = mContext.getString(R.string.sys_dev_err_phone);
			break;
		case ULGE_NEED_BIND:
			msg = mContext.getString(R.string.bind_tip);
			break;
		case ULGE_FULL_BIND:
			msg = mContext.getString(R.string.bind_full);
			break;
		case ULGE_NETWORK_ERROR:
			msg = mContext.getString(R.string.sys_dev_net_err);
			break;
		case ULGE_SERVER_BUSY:
			msg = mContext.getString(R.string.sys_dev_server_busy);
			break;
		case ULGE_DEV_OFFLINE:
			msg = mContext.getString(R.string.sys_dev_offline);
			break;
		case ULGE_CLONE_DEV:
			msg = mContext.getString(R.string.sys_clone_dev);
			break;
		// Any code without a case, such as ULGE_NONE or ULGE_OTHER_BIND, gets the generic
		// add-failure message, so this method always shows a toast.
		default:
			msg = mContext.getString(R.string.add_air_failure);
		}
		AlertToast.showAlert(mContext, msg);
	}

}
