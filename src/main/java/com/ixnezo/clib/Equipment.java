/*
 * Models one equipment and maps its numeric dev_type to behaviour. isAlarmEq and isDoubleEq
 * classify it, and onClickEquipment picks the control screen and passes the device and equipment
 * handles. getEqImg and getEqLineImg pick the list and learning-page images, and setRFLampImg
 * picks the RF lamp icon from its group bits. Every mapping is a separate switch over the same
 * code table, so a new dev_type needs a case in each of them.
 */
package com.ixnezo.clib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galmevo.airplug.EquipControlAirNewActivity;
import com.galmevo.airplug.EquipControlCurtainActivity;
import com.galmevo.airplug.EquipControlCurtainRFActivity;
import com.galmevo.airplug.EquipControlIRCustomActivity;
import com.galmevo.airplug.EquipControlLightActivity;
import com.galmevo.airplug.EquipControlPlugActivity;
import com.galmevo.airplug.EquipControlSLAlarmActivity;
import com.galmevo.airplug.EquipControlSTBActivity;
import com.galmevo.airplug.EquipControlSceneControllerActivity;
import com.galmevo.airplug.EquipControlTVActivity;
import com.galmevo.airplug.EquipControlWiFiCustomActivity;
import com.galmevo.airplug.R;
import com.galmevo.airplug.SecurityControlActivity;

/**
 * An equipment (object type OT_APPLIANCES): an appliance driven by learned keys, or an alarm.
 * dev_type values:
 * 1~7 alarms (21~27 the same on RF): 1 door, 2 wide angle infrared, 3 smoke, 4 gas,
 * 5 emergency button, 6 infrared curtain, 7 air;
 * 50 TV, 51 set top box, 52 air conditioner, 53 other IR (104~107 the same by general code);
 * 100 curtain, 101 plug, 102 lamp, 103 other RF;
 * 120 sound light alarm (155 on RF); 121 scene controller;
 * 150 RF lamp, 151 RF plug, 152 RF curtain, 154 RF dimming lamp.
 */
public class Equipment extends Obj {
	public int local_id;//本地id
	public int dev_type;//电器类型
	public int area_handle;//所属区域
	public int infr_slave_handle;//学习用的红外从设备
	public int key_count;//按键个数
	public Key key[];
	public AlarmInfo alarm_info;//报警设置
	public boolean is_more_ctrl;//多路控制
	public int group_num;//路数
	/**
	 * Bit i is group i+1: with group_num 3 and group_state 5 (binary 101), groups one and three
	 * are on.
	 */
	public int group_state;//各路状态，bit0 第一路
	public int db_dimming_lamp_value;//调光灯亮度，0~100
	public boolean is_rf_repeater;//可作中继
	public boolean rf_repeater_on;//中继已开
	public boolean has_learned;//有已学习的按键
	public boolean has_chosen;//已选中

	/**
	 * Alarm sensors (types 1~7 and 21~27).
	 */
	public boolean isAlarmEq(){
		return (dev_type >= 1 && dev_type <= 7) || (dev_type >= 21 && dev_type <= 27);
	}

	/**
	 * Equipment whose icon shows its state (RF lamps), so it has no custom icon.
	 */
	public boolean isDoubleEq(){
		return dev_type == 150 || dev_type == 154;
	}

	/**
	 * Opens the control page of eq; the page reads handle (the device) and eq_handle.
	 */
	public void onClickEquipment(int dev_handle, Equipment eq, Context context){
		// Only eq is read, never this, so the result is the same whatever instance the method is
		// called on.
		Class<?> cls;
		Bundle bundle = new Bundle();
		switch (eq.dev_type) {
		case 50:
		case 104:
			cls = EquipControlTVActivity.class;
			break;
		case 51:
		case 105:
			cls = EquipControlSTBActivity.class;
			break;
		case 52:
		case 106:
			cls = EquipControlAirNewActivity.class;
			break;
		case 53:
		case 107:
			cls = EquipControlIRCustomActivity.class;
			break;
		case 100:
			cls = EquipControlCurtainActivity.class;
			break;
		case 152:
			cls = EquipControlCurtainRFActivity.class;
			break;
		case 101:
		case 151:
			cls = EquipControlPlugActivity.class;
			break;
		case 102:
		case 150:
		case 154:
			cls = EquipControlLightActivity.class;
			break;
		case 103:
			cls = EquipControlWiFiCustomActivity.class;
			break;
		case 120:
		case 155:
			cls = EquipControlSLAlarmActivity.class;
			break;
		case 121:
			cls = EquipControlSceneControllerActivity.class;
			break;
		// Any code not listed is either an alarm (1~7 or 21~27), which goes to the security page,
		// or is ignored without opening anything, e.g. dev_type 8.
		default:
			if (!eq.isAlarmEq())
				return;
			cls = SecurityControlActivity.class;
			// Every alarm code at 21 or above is an RF one; e.g. 23 opens the security page with
			// is_rf_eq 1.
			if (eq.dev_type >= 21)
				bundle.putInt("is_rf_eq", 1);
			break;
		}
		// Set after the switch: e.g. 105 opens the set top box page with is_custom_ir_eq 1, while
		// 51 opens it without that extra.
		if (eq.dev_type >= 104 && eq.dev_type <= 107)
			bundle.putInt("is_custom_ir_eq", 1);
		bundle.putInt("handle", dev_handle);
		bundle.putInt("eq_handle", eq.handle);
		Intent intent = new Intent(context, cls);
		intent.putExtras(bundle);
		// Needed because context may be a non-Activity context, which can start an activity only
		// in a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	//根据电器类型获取图片
	public static int getEqImg(int dev_type){
		// Each alarm shares an image with its RF twin (1 and 21 both give the door image); any
		// code not listed gets the help icon.
		switch (dev_type) {
		case 1:
		case 21:
			return R.drawable.eq_safe_door;
		case 2:
		case 22:
			return R.drawable.eq_safe_wideangle;
		case 3:
		case 23:
			return R.drawable.eq_safe_smoke;
		case 4:
		case 24:
			return R.drawable.eq_safe_gas;
		case 5:
		case 25:
			return R.drawable.eq_safe_emerbtn;
		case 6:
		case 26:
			return R.drawable.eq_safe_curtain;
		case 7:
		case 27:
			return R.drawable.eq_safe_air;
		case 50:
		case 104:
			return R.drawable.eq_tv;
		case 51:
		case 105:
			return R.drawable.eq_stb;
		case 52:
		case 106:
			return R.drawable.eq_air;
		case 53:
		case 107:
			return R.drawable.eq_ir;
		case 100:
		case 152:
			return R.drawable.eq_curtain;
		case 101:
		case 151:
			return R.drawable.eq_plug;
		case 102:
		case 150:
		case 154:
			return R.drawable.eq_light;
		case 103:
			return R.drawable.eq_wifi;
		case 120:
		case 155:
			return R.drawable.eq_safe_sl;
		case 121:
			return R.drawable.eq_sceneborad;
		default:
			return R.drawable.com_action_help;
		}
	}

	//根据电器类型获取学习页面的线条图片
	public static int getEqLineImg(int dev_type){
		// Unlike getEqImg, codes not listed here, such as 53 and 107, fall to the IR line image
		// rather than the help icon.
		switch (dev_type) {
		case 1:
		case 21:
			return R.drawable.eq_safe_door_line;
		case 2:
		case 22:
			return R.drawable.eq_safe_wideangle_line;
		case 3:
		case 23:
			return R.drawable.eq_safe_smoke_line;
		case 4:
		case 24:
			return R.drawable.eq_safe_gas_line;
		case 5:
		case 25:
			return R.drawable.eq_safe_emerbtn_line;
		case 6:
		case 26:
		case 7:
		case 27:
			return R.drawable.eq_safe_curtain_line;
		case 50:
		case 104:
			return R.drawable.eq_tv_line;
		case 51:
		case 105:
			return R.drawable.eq_stb_line;
		case 52:
		case 106:
			return R.drawable.eq_air_line;
		case 100:
		case 152:
			return R.drawable.eq_curtain_line;
		case 101:
		case 151:
			return R.drawable.eq_plug_line;
		case 102:
		case 150:
		case 154:
			return R.drawable.eq_light_line;
		case 103:
			return R.drawable.eq_wifi_line;
		case 120:
		case 155:
			return R.drawable.eq_safe_sl_line;
		case 121:
			return R.drawable.eq_sceneborad_line;
		default:
			return R.drawable.eq_ir_line;
		}
	}

	//根据RF灯各组状态获取图片
	public static int setRFLampImg(Equipment eq_rf_lamp){
		// Stays the help icon when eq_rf_lamp is null or group_num is 0 or below, since the loop
		// then never runs.
		int ret = R.drawable.com_action_help;
		if(eq_rf_lamp!=null){
			for(int i=0; i<eq_rf_lamp.group_num; i++){
				// The last group decides, as in SlaveListActivity.setRFLampImg.
				if((eq_rf_lamp.group_state & (1<<i))!=0){
					ret = R.drawable.eq_light_rf_color_on;
				}else{
					ret = R.drawable.eq_light_rf_color_off;
				}
			}
		}
		return ret;
	}
}
