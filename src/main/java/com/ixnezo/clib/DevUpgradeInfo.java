/*
 * Keeps a process-wide table of devices that have a firmware upgrade ready, and uses it to add,
 * badge and open a firmware-upgrade menu entry. devUpCallBack fills the table from numbered events
 * and the menu and button methods read it through getUpgradeDevInfo. Each menu method then passes
 * the same call on to CmtMsgManager, so both features share one menu list. getInstance must run
 * before any other method, because it sets the context, the language and both helpers on every
 * call.
 */
package com.ixnezo.clib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;

import com.ixnezo.utils.BitmapUtils;
import com.ixnezo.utils.CmtMsgManager;
import com.ixnezo.utils.Config;
import com.ixnezo.view.BadgeView;
import com.ixnezo.view.MoreMenuData;
import com.galmevo.airplug.DevControlledUpgradeActivity;
import com.galmevo.airplug.R;

import java.util.List;

public class DevUpgradeInfo
{
	/**
	 * Both static maps are keyed by device handle and are created only once, with the singleton;
	 * every read and write below goes through the instance lock.
	 */
	public static SparseArray<DevStateInfo> readyUpgradeDev;
	public static SparseArray<Integer> readyUpgradeDevObjecthandle;
	private static DevUpgradeInfo _instance;
	private Context context;
	private BitmapUtils bitmapUtils;
	private BadgeView devUpIconBadge;
	private View menuItemView;
	/**
	 * Starts as Chinese; init changes it only for "en" or "zh", so any other language string keeps
	 * the current value.
	 */
	private int language = LANGUAGE_ZH;


	private static final int LANGUAGE_ZH = 1;
	private static final int LANGUAGE_EN = 2;

	private DevUpgradeInfo()
	{

	}

	private CmtMsgManager cmtManager;
	
	@SuppressLint("UseSparseArrays")
	public static DevUpgradeInfo getInstance(Context context)
	{
		if (null == _instance)
		{
			_instance = new DevUpgradeInfo();
			readyUpgradeDev = new SparseArray<DevStateInfo>();
			readyUpgradeDevObjecthandle = new SparseArray<Integer>();
		}
		_instance.context = context;
		_instance.init(context);
		_instance.bitmapUtils = BitmapUtils.getInstance(context);
		_instance.cmtManager = CmtMsgManager.getInstance(context);
		return _instance;
	}
	
	private void init(Context context)
	{
		Config ConfigUtils = Config.getInstance(context);
		String languageStr = ConfigUtils.getLanguage();
		// Any string other than "en" or "zh" leaves language unchanged.
		if(languageStr.equals("en")) {
			language = LANGUAGE_EN;
		} else if(languageStr.equals("zh")) {
			language = LANGUAGE_ZH;
		}
	}
	
	/**
	 * Drops both entries for one device handle; SparseArray.remove does nothing when the key is
	 * absent.
	 */
	public void resetDevStateInfos(int obj_handle)
	{
		synchronized(this) {    
			readyUpgradeDev.remove(obj_handle);
			readyUpgradeDevObjecthandle.remove(obj_handle);
		} 
	}
	
	/**
	 * Returns null when nothing is recorded for this handle.
	 */
	public DevStateInfo getUpgradeDevInfo(int obj_handle) 
	{
		synchronized (this) {
			DevStateInfo info = null;
			int size = readyUpgradeDev.size();
			if(size > 0)
				info = readyUpgradeDev.get(obj_handle);
			return info;
		}
	}
	
	/**
	 * Returns the object handle stored by event 34 for this device handle, or 0 when none is
	 * stored.
	 */
	public  int getUpgradeDevObjhandle(int obj_handle)
	{
		synchronized (this) {
			int objhandle = 0;
			int size = readyUpgradeDevObjecthandle.size();
			if(size > 0){
				Integer sHandleInteger = readyUpgradeDevObjecthandle.get(obj_handle);
				if(sHandleInteger!=null){
					objhandle = sHandleInteger;
				}
			}
			return objhandle;
		}
	}
	
	/**
	 * Inserts the upgrade entry two places before the end so the last two items stay last; a list
	 * of size 5 gets it at index 3, and a list of 0 or 1 gets it appended. CmtMsgManager then adds
	 * its own item to the same list.
	 */
	public void setDevUpMenuItem(Context context,List<MoreMenuData> data,int dev_handle)
	{
		if(data != null) {
			int location = data.size();
				
			int devUpDrawable = R.drawable.dev_upgrade;
			String devUpTitle = context.getString(R.string.dev_firmware_upgrade);
			MoreMenuData devMenuItem = new MoreMenuData(devUpDrawable, devUpTitle);
				
			if(location > 1)
				data.add(location - 2, devMenuItem);
			else
				data.add(devMenuItem);
			cmtManager.setCmtMsgMenuItem(context, data, dev_handle);
		}
	}
	
	/**
	 * Opens the upgrade screen with the device handle under "dev_upgrade_handle" only when the
	 * tapped title is the upgrade title, but the title is always forwarded to CmtMsgManager as
	 * well.
	 */
	public void setDevUpMenuItemSkipEv(Activity srcActivity,String itemString,int dev_handle)
	{

		if(itemString.equals(srcActivity.getString(R.string.dev_firmware_upgrade))) {
			Intent intentToDevUp = new Intent(srcActivity, DevControlledUpgradeActivity.class);
			Bundle bundleToDevUp = new Bundle();
			bundleToDevUp.putInt("dev_upgrade_handle", dev_handle);
			intentToDevUp.putExtras(bundleToDevUp);
			srcActivity.startActivity(intentToDevUp);
		}
		cmtManager.setCmtMsgMenuItemSkipEv(srcActivity, itemString, dev_handle);
	}
	
	/**
	 * The badge is shown or hidden only after getDevUpMenuItemCallBack has saved the item view;
	 * until then only CmtMsgManager refreshes.
	 */
	public void refreshDevUpMenuItem(Context context, int dev_handle)
	{
		if(menuItemView != null) {
			DevStateInfo devStateInfo = getUpgradeDevInfo(dev_handle);
			if(devStateInfo != null) {
				showDevUpViewIconNew(menuItemView);
			}else {
				dismissDevUpViewIconNew();
			}
		}
		cmtManager.refreshCmtMsgMenuItem(context, dev_handle);
	}

	/**
	 * A pending upgrade gets the "new" more icon; otherwise the plain icon is drawn and
	 * CmtMsgManager may redraw the button.
	 */
	public void refreshDevUpMenuButton(Context context, Button btnMore, int dev_handle) 
	{
		DevStateInfo devStateInfo = getUpgradeDevInfo(dev_handle);
		if(devStateInfo != null) {
			if(btnMore!=null)
				bitmapUtils.display(btnMore, R.drawable.com_access_more_new);
		} else {
			if(btnMore!=null) {
				bitmapUtils.display(btnMore, R.drawable.com_access_more);
				cmtManager.refreshCmtMsgMenuButton(context, btnMore, dev_handle);
			}
		}
	}
	
	/**
	 * Saves the upgrade item's view for refreshDevUpMenuItem, matching the title against the
	 * string from the context of the last getInstance call.
	 */
	public void getDevUpMenuItemCallBack(View v,String title)
	{
		if(title != null) {
			if(title.equals(context.getString(R.string.dev_firmware_upgrade))) {
				menuItemView = v;
			}
			cmtManager.getCmtMsgMenuItemCallBack(v, title);
		}
	}
	
	public void devUpCallBack(int event, int obj_handle, int err_no)
	{
		DevInfo dev;
		switch (event)
		{
			// Events 1 and 2 forget any pending upgrade stored for this handle.
			case 1:
			case 2:
				resetDevStateInfos(obj_handle);
				break;

			case 3:
			{
				// logged in user: ask the device for a firmware upgrade check
				UserInfo uInfo = CLib.UserLookup(obj_handle);
				if(uInfo != null && uInfo.is_login) {
					dev = CLib.DevLookup(obj_handle);
					if(dev != null)
					{
						CLib.ClDevUpgradeCheck(obj_handle, language);
					}
				}
			}
			break;

			// The device is looked up from the object handle, and its device handle becomes the
			// key; the object handle is kept beside it for getUpgradeDevObjhandle.
			case 34:
				dev = CLib.DevLookupbyObjectHandle(obj_handle);
				if(dev != null)
				{
					DevStateInfo devStateInfo = CLib.ClGetDevStateInfo(obj_handle);
					if(devStateInfo != null) {
						synchronized(this) {
							readyUpgradeDevObjecthandle.put(dev.handle, obj_handle);
							readyUpgradeDev.put(dev.handle, devStateInfo);
						}
					}
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * The badge is built once, on the first view passed, and reused after that, so any later view
	 * argument is ignored.
	 */
	private void showDevUpViewIconNew(View v)
	{
		if (null == devUpIconBadge)
		{
			devUpIconBadge = new BadgeView(context, v);
			devUpIconBadge.setText("New");
		}

		if (!devUpIconBadge.isShown())
		{
			devUpIconBadge.show();
		}
	}
	
	/**
	 * Only toggles when the badge is shown, so the toggle always hides it here.
	 */
	private void dismissDevUpViewIconNew()
	{
		if ( (null != devUpIconBadge) && (devUpIconBadge.isShown()) ) {
			devUpIconBadge.toggle();
		}
	}
	
}
