/*
 * Describes a room grouping of item handles and maps its image index to a drawable resource.
 */
package com.ixnezo.clib;

import com.galmevo.airplug.R;

public class Area 
{
	public static final int CL_AREA_PARLOR = 1;
	public static final int CL_AREA_KITCHEN = 2;
	public static final int CL_AREA_BALCONY = 3;
	public static final int CL_AREA_MASTER_LIE = 4;
	public static final int CL_AREA_LIVING_ROOM = 5;
	public static final int CL_AREA_CHILD = 6;
	
	public int area_handle;
	public int img_resv;//图片下标
	public int create_time;
	public String area_name;
	public int item_count;
	public int[] items;
	public int getAreaDefaultImg() {
		// An area with create_time 0 is the default folder and always uses the default image,
		// whatever img_resv holds. Indexes outside 1 to 6 also fall back to the default image.
		if (create_time == 0){//默认文件夹特殊处理
			return R.drawable.area_default;
		} else {
			switch (img_resv) {
			case CL_AREA_PARLOR:
				return R.drawable.area_parlor;
			case CL_AREA_KITCHEN:
				return R.drawable.area_kitchen;
			case CL_AREA_BALCONY:
				return R.drawable.area_balcony;
			case CL_AREA_MASTER_LIE:
				return R.drawable.area_master_lie;
			case CL_AREA_LIVING_ROOM:
				return R.drawable.area_livingroom;
			case CL_AREA_CHILD:
				return R.drawable.area_child;
			default:  
				return R.drawable.area_default;
			}
		}
	}
}
