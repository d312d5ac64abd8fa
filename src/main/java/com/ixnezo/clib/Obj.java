/*
 * Base object attached to a device and typed by OT_ codes. Its helpers test that type and downcast
 * to Slave or Equipment to inspect their dev_type. It also supplies a display name that falls back
 * to the serial, and looks up the name of the area whose item list contains its handle.
 */
package com.ixnezo.clib;

import android.content.Context;
import android.text.TextUtils;

import com.galmevo.airplug.R;

public class Obj {

	public static final int OT_UNKNOW = 0;
	public static final int OT_SLAVE = 1;
	public static final int OT_USB_VIDEO = 2;
	public static final int OT_APPLIANCES = 3;
	
	//SlaveBindStatus	
	public static final int BMS_UNBIND = 0;
	public static final int BMS_BINDING = 1;
	public static final int BMS_BIND_ONLINE = 2;
	public static final int BMS_BIND_OFFLINE = 3;
	public static final int BMS_MAX = 4;

	public int handle;
	public int	 type;
	public int   status;
	public DevInfo dev_info;
	public long	 sn;
	public String  name;
	Object priv;
	public boolean is_type_last;
	
	/**
	 * type must match the runtime class: an OT_SLAVE object has to be a Slave, or the cast throws
	 * ClassCastException. Slave dev_type 3 counts as having video.
	 */
	public boolean has_video() {
		if (type == Obj.OT_USB_VIDEO) {
			return true;
		}
		if (type == Obj.OT_SLAVE) {
			Slave s = (Slave) this;
			if (s.dev_type == 3) {
				return true;
			}
		}
		return false;
	}
	
	public boolean is_alarm()
	{
		// Any Equipment dev_type from 1 to 7 counts as an alarm.
		int[] type_array ={1, 2, 3, 4, 5, 6, 7};
		if (type ==  Obj.OT_APPLIANCES) 
		{
			Equipment e = (Equipment) this;
			int dev_type = e.dev_type;
			for(int i =0;i<type_array.length;i++)
			{
				if(dev_type == type_array[i])
				{
					return true;
				}
			}
		}
		return false;
	}

	public boolean has_plug() {
		if (type == Obj.OT_SLAVE) {
			Slave s = (Slave) this;
			if (s.dev_type == 8) {
				return true;
			}
		}
		return false;
	}
	public boolean has_appliances() {
		if (type == Obj.OT_APPLIANCES) {
			return true;
		}
		return false;
	}
	
	public boolean is_main()
	{
		// True only when this is the very instance stored first in its device's objs array;
		// dev_info must be set.
		return (dev_info.objs[0] == this);
	}
	public String getObjName()
	{
		if(TextUtils.isEmpty(name))
		{
			return String.valueOf(this.sn);
		}
		return name;
	}

	/**
	 * Finds the first area whose items contain currObj.handle; setting i to the length ends the
	 * outer loop after the break. If no area matches, or the matching area's name is empty, the
	 * localized area_other string is returned.
	 */
	public static String getAreaName(Obj currObj,Area[] area_info,Context cont)
	{
		String area = "";
		if(area_info != null)
		{
			for(int i=0;i<area_info.length;i++)
			{
				int[] area_items = area_info[i].items;
				for(int j=0;j<area_items.length;j++)
				{
					if(currObj.handle == area_items[j])
					{
						area = area_info[i].area_name;
						i = area_info.length;
						break;
					}
				}
			}
		}
		if(area.equals(""))
		{
			area = cont.getString(R.string.area_other);
		}
		return area;
	}

}
