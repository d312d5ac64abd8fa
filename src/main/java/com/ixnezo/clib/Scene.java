/*
 * Holds one scene as plain public fields (name, times, handle, events and timers), plus a static
 * lookup that picks a default drawable for the four built-in scene ids.
 */
package com.ixnezo.clib;

import com.galmevo.airplug.R;

public class Scene {
	public final static int MAX_SCENE_NAME_LENGTH=64;
	public final static int ACTION_ADD = 1;
	public final static int ACTION_MOD = 2;
	
	 public final static int SCENCE_ID_GONHOME = 1;
	 public final static int SCENCE_ID_LHOME = 2;
	 public final static int SCENCE_ID_SAFE_ON = 3;
	 public final static int SCENCE_ID_SAFE_OFF = 4;
	 
	 /**
	  * Ids 1 to 4 get their own drawables. Any other id, such as 0 or 7, falls back to scene_img.
	  */
	 public static int getDefaultSceneImg(int id){
		 int resId;
		 switch(id){
		 case SCENCE_ID_GONHOME:
			 resId=R.drawable.scene_gohome;
			 break;
		 case SCENCE_ID_LHOME:
			 resId=R.drawable.scene_leavehome;
			 break;
		 case SCENCE_ID_SAFE_ON:
			 resId=R.drawable.scene_safe_on;
			 break;
		 case SCENCE_ID_SAFE_OFF:
			 resId=R.drawable.scene_safe_off;
			 break;
			 default:
				 resId=R.drawable.scene_img;
		 }
		 
		 return resId;
	 }
	public String scene_name;//情景名字
	public int create_time;//创建时间
	public int img_resv;//图片名字，预留，目前填空即可//协议说的哈, 但实际返回的是int类型的索引值。
	public boolean last_executed;//上次是否成功执行
	public int scene_handle;//情景句柄
	public int next_time;//下次执行的时间
	public int event_count;//事件的个数
	public SceneEven[] events;//事件
	public Timer[] timer;
}
