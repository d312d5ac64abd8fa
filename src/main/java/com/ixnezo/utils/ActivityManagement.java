/*
 * Tracks the app's open activities on a stack, newest on top, and finishes them singly, by class,
 * all at once, or all but one. Each addActivity or removeActivity call rescans the stack from the
 * bottom and records the class name and extras of the first entry that is not a BridgeActivity.
 * The exit methods stop the application's service or kill the process after finishing the tracked
 * activities.
 */
package com.ixnezo.utils;

import android.app.Activity;
import android.os.Bundle;

import com.ixnezo.common.UserManager;
import com.galmevo.airplug.BridgeActivity;
import com.galmevo.airplug.CLibApplication;

import java.util.Stack;

/**
 * 页面管理类
 * 
 */
public class ActivityManagement {
	/**
	 * Created on first use by getInstance and shared by all callers.
	 */
	private static ActivityManagement instance;

	private Stack<ActivityData> activityStack = new Stack<ActivityData>();
	private String LastActivityName = null;
	private Bundle LastActivityExtras = null;


	private ActivityManagement() {
	}


	/**
	 * 单例模式的实现
	 * 
	 * @return 返回单例模式管理器的实例
	 */
	public static ActivityManagement getInstance() {
		if (instance == null) {
			instance = new ActivityManagement();
		}
		return instance;
	}

	/**
	 * 添加
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity, Bundle Extras) {
		activityStack.add(new ActivityData(activity, Extras));
		// Scanning from the bottom records the earliest tracked non-Bridge activity: for [Bridge,
		// Main, Detail] it is Main. When every entry is a Bridge, the previous values stay.
		for(int i = 0; i < activityStack.size(); i++)
		{
			if(activityStack.get(i).activity.getClass().getName().equals(BridgeActivity.class.getName()) == false)
			{
				LastActivityName = activityStack.get(i).activity.getClass().getName();
				LastActivityExtras = activityStack.get(i).Extras;
				break;
			}
		}

	}

	/**
	 * 查找
	 * 
	 * @return
	 */
	public Activity currentActivity() {
		// Returns null when nothing is tracked.
		Activity activity = null;
		if (!activityStack.empty())
			activity = activityStack.lastElement().activity;
		return activity;
	}

	/**
	 * 结束当前
	 */
	public void finishActivity() {
		if (!activityStack.empty()) {
			Activity activity = activityStack.lastElement().activity;
			finishActivity(activity);
		}
	}


	/**
	 * 结束某个
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			removeActivity(activity);
			activity.finish();
		}
	}

	/**
	 * 从堆栈中移除对象
	 */
	public void removeActivity(Activity activity) {
		if (activity != null) {
			// Matches by instance and removes only the entry of that activity.
			for (int i = 0; i < activityStack.size(); i++) {
				if (activityStack.get(i).activity == activity) {
					activityStack.remove(i);
					break;
				}
			}
		}

		// Runs even for a null argument; when the stack ends up empty the recorded name and extras
		// keep their old values.
		for(int i = 0; i < activityStack.size(); i++)
		{
			if(activityStack.get(i).activity.getClass().getName().equals(BridgeActivity.class.getName()) == false)
			{
				LastActivityName = activityStack.get(i).activity.getClass().getName();
				LastActivityExtras = activityStack.get(i).Extras;
				break;
			}
		}
	}

	public Bundle getLastActivityExtras() {
		return LastActivityExtras;
	}
	
	public int getCount() {
		return activityStack.size();
	}
	
	public String getLastActivityName()
	{
		return LastActivityName;
	}

	/**
	 * 结束某个Activity(重载)
	 */
	public void finishActivity(Class<?> cls) {
		// Passes the first matching instance on, and removal then takes that same entry.
		for (ActivityData activity_data : activityStack) {
			// Compares exact classes, so a subclass instance does not match.
			if (activity_data.activity.getClass().equals(cls)) {
				finishActivity(activity_data.activity);
				// Leaving at once matters: the finish call just removed an entry from the stack
				// this loop walks.
				break;
			}
		}
	}

	/**
	 * 根据类名获取页面<br>
	 * 使用该方法时<br>
	 * 避免在堆栈中存在多个相同界面时间，取同一类名时取得是最先添加的界面
	 * @param cls
	 * @return 如果堆栈中没有这个界面，当然也就返回null了
	 */
	public Activity getActivityByClassName(Class<?> cls) {
		Activity desacActivity = null;
		for (ActivityData activity_data : activityStack) {
			if (activity_data.activity.getClass().equals(cls)) {
				desacActivity = activity_data.activity;
				break;
			}
		}
		return desacActivity;
	}

	/**
	 * 结束所有的Activity
	 */
	public void finishAllActivity() {
		int indexOffix = 0;
		int size = activityStack.size();
		for (int i = indexOffix; i < size; i++) {
			if (activityStack.get(i) != null) {
				activityStack.get(i).activity.finish();
			}
		}
		// Clearing afterwards, rather than removing inside the loop, keeps the indices stable
		// while finishing.
		activityStack.clear();
	}

/**除了传入的Activit其他都关闭*/
	public void finishOtherActivity(Activity activity) {
		ActivityData bak = null;
		for (ActivityData activity_data : activityStack) {
			// The kept activity and any BridgeActivity are not finished here.
			if (activity_data.activity == activity ||
					activity_data.activity.getClass().getName().equals(BridgeActivity.class.getName()))
				continue;
			activity_data.activity.finish();
		}
		
		// 保留传入的页面
		for (ActivityData activity_data : activityStack) {
			// Finds the entry to keep so its saved extras survive the clear below.
			if (activity_data.activity == activity)
			{
				bak = activity_data;
			}
		}
		// Only the kept activity stays on the stack, and nothing is pushed when it is not
		// tracked; Bridge instances are still open but no longer tracked.
		activityStack.clear();

		if (bak != null)
			activityStack.add(bak);
	}


	/**
	 *先退出 app设备 并清除前台栈
	 * */
	public void AppExit(Activity activity, boolean bLogoutUser)
	{
		if (bLogoutUser == false) {
			UserManager.sharedUserManager().logoutAllUsers();
		}
		// The application must be a CLibApplication, or the cast throws ClassCastException.
		CLibApplication app = (CLibApplication)activity.getApplication();
		if (app != null){
			app.stopClibService();
		}
		if(activityStack.size() > 0)
		{
			finishAllActivity();
		}

	}


	/**
	 * 退出应用程序
	 * @param isBackground 是否开开启后台运行
	 */
	public void AppExit(Boolean isBackground) {
		finishAllActivity();
		// A null Boolean throws on unboxing here, after the activities are finished; false then
		// kills the process and exits with status 10.
		if (!isBackground) {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		} 
	}


	/**
	 * Couples each activity with the extras given when it was added, which become the recorded
	 * LastActivityExtras.
	 */
	public class ActivityData {
		public Activity activity;
		public Bundle Extras;
		public ActivityData (Activity activity, Bundle Extras ) {
			this.activity = activity;
			this.Extras = Extras;
		}
	}
}
