/*
 * Carries a slave device's status snapshot as public fields: versions, uptimes, measurement and
 * calibration integers, network and Wi-Fi details, and LAN clients. Two static helpers tie into
 * the device type codes in Slave. getDevInfoTitle picks a localized title string for a type, and
 * is_gateway_title tells whether a label is one of those titles.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.galmevo.airplug.R;

public class SlaveStatInfo {
	public boolean is_stat_valid;// 状态是否有效 协议返回里面是不带这个参数的
	public int slaveHandle;
	public long sn;// 从设备的SN
	public int ir_lib_id;// 红外库id

	public short cpu;// cpu占用
	public short mem;
	public String stm_32_dbg_info;
	public String softVersion;// 软件版本号
	public String hardVersion;// 硬件版本号
	public String upgradeVersion;// 升级固件版本号
	public int uptime;// 在线时间
	public int connInterntTime;// 连接外网时间

	public int avg_ad;
	public int no_load_ad;
	public int max_ad;

	public int dev_cur;
	public int dev_cur_phone_num;
	public int dev_vol_ad;
	public int dev_vol;
	public int dev_cur_ad;
	public int delay_power_on_time;
	public int dev_cur_time;
	public int delay_power_off_time;
	public int dev_light_ad;
	public int today;
	public int dev_vol_b;
	public int dev_cur_b;
	public int dev_vol_k;
	public int dev_cur_k;

	public int[] sample = new int[24];

	public int hot_delay_pn_time;
	public int hot_delay_pf_time;
	public int cold_delay_pn_time;
	public int cold_delay_pf_time;
	public int smt_soft_ver;
	public int smt_hard_ver;
	public int user_image_svn;
	public String user_image_version;
	public int wired_wan_ip;
	public int dev_to_server_stat;
	public int dispatch_ip;
	public int dev_server_ip;
	public String dev_domain;
	public String wifiPasswdString;

	public int wifi_conn_time;
	public byte[] wifi_mac2;// mac?
	public NinterfaceInfo lanInfo;// wlan0的状态信息
	public NinterfaceInfo wanInfo;// eth0的状态信息
	public byte wifi_rssi;
	
	public int yesterday;// 昨天的耗电量

	
	public String dev_img_compile_data;//编译fts记录的时间日期
	public String dev_img_compile_time;
	public int kernel_image_svn;
	public String kernel_image_version;
	public int devSvnVersion;

	public String wifi_version;
	public byte wifi_phy_mode;
	

	public String ssidString;
	public byte[] wifi_mac;// mac
	
	public int onlinetime;
	public LanClient[]clients;
	
	public static final int STATE_INFO_TYPE_WIRELESS		= 1;
	public static final int STATE_INFO_TYPE_INTERFER		= 2;
	public static final int STATE_INFO_TYPE_CLIENTS			= 3;
	
	public static String getDevInfoTitle(Context con,int sub_type){
		String dev_info_title;
		// sub_type values match Slave codes: 1 is IJ_001, 3 is IJ_003, 8 is IJ_008, 16 is IJ_808,
		// 21 and 22 are IJ_101 and IJ_102, and 48 to 52 are the appliance codes. Anything else,
		// such as 53 (IJ_BATHHEATER_AUPU) or 30 (IJ_RFGW), gets control_center.
		switch(sub_type){
		case 1:
			dev_info_title=con.getString(R.string.devinfo_title_001);
			break;
		case 3:
			dev_info_title=con.getString(R.string.devinfo_title_003);
			break;
		case 8:
			dev_info_title=con.getString(R.string.devinfo_title_008);
			break;
		case 16:
			dev_info_title=con.getString(R.string.devinfo_title_808);
			break;
		case 21:
		case 22:
			dev_info_title=con.getString(R.string.e_plug_control_center);
			break;	
		case 48:
			dev_info_title=con.getString(R.string.devinfo_title_appli);
			break;
		case 49:
			dev_info_title=con.getString(R.string.devinfo_title_appli);
			break;
		case 50:
			dev_info_title=con.getString(R.string.devinfo_title_appli);
			break;
		case 51:
			dev_info_title=con.getString(R.string.devinfo_title_appli);
			break;	
		case 52:
			dev_info_title=con.getString(R.string.devinfo_title_appli);
			break;			
			default:
				dev_info_title=con.getString(R.string.control_center);
				break;
		}	
		return dev_info_title;
	}
	
	/**
	 * True exactly when item equals one of the seven strings getDevInfoTitle can return, so every
	 * title it produces passes. Equality uses item's own equals against a String, so a String item
	 * matches by content. item must not be null.
	 */
	public static boolean is_gateway_title(Context con,CharSequence item){
		return item.equals(con.getString(R.string.control_center))||
		item.equals(con.getString(R.string.devinfo_title_001))||
		item.equals(con.getString(R.string.devinfo_title_003))||
		item.equals(con.getString(R.string.devinfo_title_008))||
		item.equals(con.getString(R.string.devinfo_title_808))||
		item.equals(con.getString(R.string.devinfo_title_appli))||		
		item.equals(con.getString(R.string.e_plug_control_center));
	}
}
