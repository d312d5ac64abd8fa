/*
 * Describes one slave device on top of Obj: its numeric type (dev_type) and extended type
 * (ext_type), online state, version strings, uptime, capability flags, bind error and area handle,
 * together with an RFDevStatu for RF data. The constant tables list the IJ_ device-type codes and
 * the ETYPE_ extended-type codes. getImage turns dev_type into a default drawable id. The static
 * getLastImgPath builds a per-slave file path through FileUtils from a handle and serial, and
 * returns it only when that file exists.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.ixnezo.utils.FileUtils;
import com.galmevo.airplug.R;

public class Slave extends Obj {
	public static final int AIRPLUG_RC_PANEL = 1;

	/**
	 * Extended-type (ETYPE_) codes reuse small numbers such as 1 across many device families, so
	 * an ext_type value only identifies a model together with dev_type.
	 */
	public static final int ETYPE_IJ_TEST_CAR_WK = 1;
	public static final int ETYPE_IJ_WK_GD_H_16A = 49;//广东16A 家用
	public static final int ETYPE_IJ_WK_GD_B_16A = 50;

	public static final int IJ_CZWK = 0x54;
	public static final int IJ_HXPBJ = 0x51;
	public static final int IJ_QPCP = 0x52;
	public static final int IJ_QP_POT = 0x53;
	public static final int IJ_HTC_HP = 28;
	public static final int IJ_LEDE = 26;
	public static final int IJ_TL_TEMP = 0x50;	//7定时温控器
	public static final int IJ_807 = 9;
	public static final int IJ_008 = 8;
	public static final int IJ_RFGW = 30;
	public static final int IJ_CHIFFO = 31;
	public static final int IJ_003 = 3;
	public static final int IJ_002 = 2;
	public static final int IJ_001 = 1;
	/**
	 * Alias with the same value 1 as IJ_001, so the IJ_001 case in getImage also covers this type.
	 */
	public static final int IJ_001E = IJ_001;
	public static final int IJ_006 = 6;
	/**
	 * Value 0 is also the default of an unset int, so a Slave whose dev_type was never assigned
	 * maps to the device_007 image in getImage.
	 */
	public static final int IJ_007 = 0;
	public static final int IJ_101 = 21;
	public static final int IJ_101_OEM = 85;
	public static final int IJ_102 = 22;
	public static final int IJ_803 = 55;
	public static final int IJ_808 = 16;
	public static final int IJ_838_YT = 0x61;
	public static final int IJ_839_ADS = 0x62;
	public static final int IJ_TMC_JNB = 0x18;
	public static final int IJ_TMC_YL = 0x19;
	public static final int IJ_PDC_JCX = 0x1b;
	public static final int IJ_OPT = 0x20;
	public static final int IJ_JL_STAGE_LAMP = 88;//踢脚线加热器
	/**
	 * Values 48 to 52 are the same codes that SlaveStatInfo.getDevInfoTitle maps to the appliance
	 * title; 53 is not among them.
	 */
	public static final int IJ_AIRCONDITION=48;//空气调节器
	public static final int IJ_AIRHEATER=50;//空气加热器
	public static final int IJ_WATERHEATER=49;//热水器
	public static final int IJ_AIRCLEANER=51;//空气净化器
	public static final int IJ_ELECTRICFAN=52;//电风扇
	public static final int IJ_BATHHEATER_AUPU=53;//双核浴霸
	public static final int IJ_KXM_DEVICE=0x60;
	public static final int IJ_VIRTUAL_DEV = 152;

	/**
	 * These three values sit at 0x1000 and above, well above every device type code here (the
	 * largest is IJ_VIRTUAL_DEV at 152).
	 */
	public static final int IJ_MAINTYE_SCAN = 0x1000;	//子设备是 扫描获取的
	public static final int IJ_MAINTYE_UNKONWN = 0x2000;	//子设备是 从曾经设备中获得
	public static final int IJ_MAINTYE_IA = 0x3000;		//子设备是 需要设备添加的
	
	public static final int IJ_EXTTYPE_UNKOWN = 255;
	public static final int IJ_SUBTYPE_UNKOWN = 255;
	
	public static final int IJ_FANSBOX = 10;

	/**插座设备的扩展类型*/
	public static final int ETYPE_IJ_101_SA = 2;//烧烤插座
	public static final int ETYPE_IJ_101_EB = 1;//坐便器按钮
	public static final int ETYPE_IJ_101_QL = 1;//声光控制器插座
	public static final int ETYPE_839_ADS = 1;//空气质量传感器
	public static final int ETYPE_838_YT = 1;
	public static final int ETYPE_IJ_824_HTC = 1;
	public static final int ETYPE_IJ_823_YL= 1;
	public static final int ETYPE_IJ_822_JNB = 1;
	public static final int ETYPE_IJ_821_CH = 1;//地暖
	public static final int ETYPE_IJ_820_GX = 1;//电暖器
	public static final int ETYPE_IJ_816_LCYT = 1;//热水器、净水器、智能控制器(Internet-connected Water Tank Controller and Purifiers)
	public static final int ETYPE_IJ_813_NB = 2;//小耳机
	public static final int intETYPE_IJ_813_HK = 1;
	public static final int ETYPE_IJ_830_LEDE = 1;
	public static final int ETYPE_IJ_840_JCX = 1;

	/**
	 * 808 的扩展类型
	 */
	public static final int ETYPE_IJ_808_HOUSE = 1;
	public static final int ETYPE_IJ_808_BUSINESS = 2;
	public static final int ETYPE_IJ_808_H_WX_10A = 3;
	public static final int ETYPE_IJ_808_B_10A = 4;
	public static final int ETYPE_IJ_808_H_GALA_10A = 5;
	public static final int ETYPE_IJ_808_H_GALA_16A = 6;
	public static final int ETYPE_IJ_808_H_ENH_16A = 7;

	public static final int ETYPE_JL_STAGE_LAMP = 1;

	/**
	 * 暖气片暖风机
	 */
	public static final int ETYPE_IJ_TL_HEATER = 1;

	public static final int ETYPE_IJ_KXM_HOST = 1;//做程序展现用途使用
	public static final int ETYPE_IJ_KXM_THERMOSTAT = 2;
	public static final int ETYPE_IJ_KXM_AC = 6;//空调

	/**
	 * 智能锅
	 */
	public final static int ETYPE_IJ_QP_POT = 1;
	public final static int ETYPE_IJ_QP_PBJ = 2;

	/**
	 * 取暖器
	 */
	public final static int ETYPE_IJ_CHIFFO_FlOOR_HEATER = 0x01;

	//wifi开关
	public final static int ETYPE_IJ_EB_JNB_GLOBAL = 3;	//全球热销版本开关面板
	public final static int ETYPE_IJ_EB_JNB_WATER_DROP = 4;
	public static final int ETYPE_IJ_EB_FOXCONN = 5;
	public static final int ETYPE_IJ_EB_NO_USB = 2;//壁插（无USB口） 中文  和东营版本
	public static final int ETYPE_IJ_EB_USB = 1;//壁插（有USB口）  日文
	public final static int ETYPE_IJ_EB_YHFY = 7;//天使样式wifi开关
	public final static int ETYPE_IJ_EB_YHFY_CN = 8;//中文版wifi开关
	
	public static final int ETYPE_IJ_MAIN = 1;//壁插主控肯定是1

	public final static int ETYPE_IJ_MAX = 255;
	
	
	/**
	 * X5C04P、X5331P
	 */
	public static final int ETYPE_IJ_812_AH_5331P = 1;
	public static final int ETYPE_IJ_812_AH_HT5C05P = 2;
	public static final int ETYPE_IJ_812_AH_9505R = 3;

	/***************************************
	 *              RF 的相关设备
	 ****************************************
	 */

	public final static int ETYPE_IJ_RFDEV_STM32 = 0x21;
	public final static int ETYPE_IJ_RFDEV_LED_LAMP = 0x22;
	public final static int ETYPE_IJ_RFDEV_DOOR_LOCK = 0x23;
	public final static int ETYPE_IJ_RFDEV_DOOR_MAGNET = 0x24;
	public final static int ETYPE_IJ_RFDEV_DHX_SWITCH = 0x25;

	public static final int RF_GW_GROUP = 2;
	
	public static final int ETYPE_IJ_RFGW_6621 = 1;
	
	
	
	/**
	 * Compared with the IJ_ constants by getImage to choose the default picture.
	 */
	public int dev_type;
	public int ext_type;
	public int online;
	public String soft_version;
	public String upgrade_version;
	public int uptime;
	public int conn_internet;
	public RFDevStatu rfdev;
	public boolean is_master_dev;
	public long other_master_sn;	//是当前设备连接的另一个主设备
	public boolean has_ir;
	public boolean has_rf;
	public boolean has_electric_stat;
	public boolean has_current_detect;
	public boolean has_video_record;
	public boolean has_alarm;
	public boolean has_video_flip;//视频翻转
	public boolean has_v4l2_color_setting;//视频颜色调节
	public boolean has_roll_speed_ctrl;//视频旋转速度调节
	
	public int bind_error;
	public int area_handle;
	
	
	/**
	 * Returns null when fs.hasSD() is false, because path stays null. Also returns null when
	 * FileUtils yields a null or empty name, or one for which FileExists is false. Otherwise
	 * returns the path of an existing file.
	 */
	public static String getLastImgPath(Context cont,int slaveHandle,long slaveSn){
		FileUtils fs=new FileUtils(cont);
		String path = null;
		if(fs.hasSD())
		{
			path=fs.filenaleForSlaveLastImage(slaveHandle, slaveSn);
			if(path==null||path.equals("")||!fs.FileExists(path))
				return null;				
		}
		return path;
	}

	/**
	 * 获取从设备对应的默认图片
	 * 
	 * @return 图片的Id
	 */
	public int getImage() {
		// Starting value kept for any dev_type without a case below, e.g. IJ_RFGW (30) or IJ_101
		// (21) return com_action_help.
		int dev_res = R.drawable.com_action_help;
		switch (dev_type) {
		case IJ_001:
			dev_res = R.drawable.device_001e;
			break;
		case IJ_003:
			dev_res = R.drawable.device_003;
			break;
		case IJ_006:
			dev_res = R.drawable.device_006;
			break;
		case IJ_007:
			dev_res = R.drawable.device_007;
			break;
		case IJ_008:
			dev_res = R.drawable.device_008;
			break;
		// IJ_807 reuses the device_007 drawable, so types 0 and 9 show the same picture.
		case IJ_807:
			dev_res = R.drawable.device_007;
			break;
		case IJ_808:
			dev_res = R.drawable.device_808;
			break;
		case IJ_FANSBOX:
			dev_res = R.drawable.device_fansbox;
			break;
		default:
			break;
		}
		return dev_res;
	}
}
