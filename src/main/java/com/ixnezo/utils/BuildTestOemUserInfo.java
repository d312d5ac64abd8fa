/*
 * Builds hard-coded UserInfo objects, each holding one logged-in, online device with a preset
 * state object, so device screens can be shown without live devices. buildTestUsers puts the
 * boiler user first in an existing list; the other builders only return their user.
 */
package com.ixnezo.utils;

import com.ixnezo.clib.ChiffoWall;
import com.ixnezo.clib.CommUdpInfo;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.TeLinHeating;
import com.ixnezo.clib.TmcYLInfo;
import com.ixnezo.clib.UserInfo;

import java.util.ArrayList;

public class BuildTestOemUserInfo {


	public static final boolean DEBUG = false;
	
	
	
	/**
	 * Inserts a test wall-hung boiler user at the head of the list.
	 */
	public static  void  buildTestUsers(ArrayList<UserInfo> users)
	{
		// Inserting at index 0 shifts every existing user down one place; the list must be
		// non-null.
		users.add(0,buildChiffoWall());
	}
	
	/**
	 * Each builder gives the user and its device the same handle value, 0x10000001, so users from
	 * different builders share handles.
	 */
	public static UserInfo buildChiffoWall() {
		UserInfo user  = new UserInfo();
		user.is_login = true;
		user.UserHandle= 0x10000001;
		
		DevInfo dev = new DevInfo();
		dev.is_login = true;
		dev.is_online = true;
		// sub_type differs per builder (31 here, 0x19 and 0x50 below) and goes with the class
		// placed in device_info; ext_type is 1 in all three.
		dev.sub_type = 31;
		dev.ext_type = 1;
		dev.handle = 0x10000001;
		dev.nickname= "样机甲";
		
		CommUdpInfo commUdpInfo = new CommUdpInfo();
		ChiffoWall chiffoWall = new ChiffoWall();
		chiffoWall.is_on=true;
		chiffoWall.is_fan_working=true;
		chiffoWall.is_fire_working=true;
		chiffoWall.is_floor_heat_working=true;
		chiffoWall.is_radiator_working=true;
		chiffoWall.is_pump_working=true;
		chiffoWall.is_water_working=true;
		chiffoWall.is_water_mode_on=true;
		
		chiffoWall.water_setting_temp = 26;
		chiffoWall.water_current_temp = 26;
		chiffoWall.cur_water_pressure = 213;
		
		// The state object is reached through dev.com_udp_info.device_info, and user.dev is a
		// one-element array.
		commUdpInfo.device_info = chiffoWall ;
		dev.com_udp_info = commUdpInfo;
		user.dev = new DevInfo[]{dev};
		return user;
	}
	
	
	public static UserInfo  buildYL()
	{
		UserInfo user  = new UserInfo();
		user.is_login = true;
		user.UserHandle= 0x10000001;
		
		DevInfo dev = new DevInfo();
		dev.is_login = true;
		dev.is_online = true;
		dev.sub_type = 0x19;
		dev.ext_type = 1;
		dev.handle = 0x10000001;
		dev.nickname= "样机丙温控器";
		
		CommUdpInfo commUdpInfo = new CommUdpInfo();
		TmcYLInfo tmcYLInfo = new TmcYLInfo();
		tmcYLInfo.temp = 26;
		tmcYLInfo.cur_scene = (byte)0x1 ;
		tmcYLInfo.work_mode = (byte)0x1;
		tmcYLInfo.onoff = true;
		
		tmcYLInfo.room_temp = 23 ;
		commUdpInfo.device_info = tmcYLInfo ;
		dev.com_udp_info = commUdpInfo;
		user.dev = new DevInfo[]{dev};
		return user;
	}
	
	
	
	
	/**
	 * Test user with a heater device.
	 */
	public static UserInfo  buildTelin()
	{
		UserInfo user  = new UserInfo();
		user.is_login = true;
		user.UserHandle= 0x10000001;
		// Only this builder sets a username.
		user.username = "样机乙";
		DevInfo dev = new DevInfo();
		dev.is_login = true;
		dev.is_online = true;
		dev.sub_type = 0x50;
		dev.ext_type = 1;
		dev.handle = 0x10000001;
		dev.nickname= "采暖器";
		
		CommUdpInfo commUdpInfo = new CommUdpInfo();
		TeLinHeating telin = new TeLinHeating();
		telin.temp = 28;
		telin.room_temp = 260;
		
		telin.onoff = true;
		commUdpInfo.device_info = telin ;
		dev.com_udp_info = commUdpInfo;
		user.dev = new DevInfo[]{dev};
		return user;
	}	
	
	
	
	
	
	
}
