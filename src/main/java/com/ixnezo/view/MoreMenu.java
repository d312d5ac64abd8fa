/*
 * Builds an options menu for the current activity: each row is a MoreMenuData plus an OnClickItem
 * handler, kept at the same index in menuDatas and clickHandlers, with ids recording which
 * built-in entries are present. Built-in rows take their icon and title from two static tables
 * indexed by ItemId ordinal and get a handler from addCallback; custom rows bring their own.
 * setActivity must come before addToActivity and before any handler runs, since both read
 * curActivity and handle. When the host's menu dialog reports a choice, onClick finds the row by
 * title and runs its handler, which starts an activity, shows a dialog or toast, or finishes the
 * activity.
 */
package com.ixnezo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.dialog.CustomDialogInterface;
import com.galmevo.airplug.AppAboutActivity;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.BaseTabActivity;
import com.galmevo.airplug.CLibApplication;
import com.galmevo.airplug.PhoneChangePwdActivity;
import com.galmevo.airplug.PhoneInputNumActivity;
import com.galmevo.airplug.R;
import com.galmevo.airplug.SmartSocketEditInfoActivity;
import com.galmevo.airplug.SplashActivity;
import com.galmevo.airplug.SwitchAccountActivity;

import java.util.ArrayList;

public class MoreMenu implements CustomDialogInterface.OnClickListener{
	public enum ItemId{ 
		FAQ, 
		FEED_BACK, 
		UPGRADE, 
		ABOUT, 
		QUIT, 
		PHONE, 
		SETTINGS, 
		REBOOT, 
		BACK, 
		MATCH, 
		PHONE_PWD,
		LANG_CN,
		LANG_EN,
		PHONE_SWITCH,
		CUSTOM,
		MAX
	}
	private static final int FAQ_URL = R.string.more_menu_faq_url;
	
	public interface OnClickItem{
		void onClick(String label);
	}
		
	/**
	 * Shared by every MoreMenu and filled on the first add; titles are read once from the
	 * application context, so they keep the strings of the locale active at that moment.
	 */
	private static  ArrayList<Integer> iconIds;
	private static  ArrayList<String> titles;
	private Activity curActivity = null;
	
	/**
	 * Device handle given by setActivity; handlers use it to look up the device or user, and it is
	 * passed on to the left-side menu.
	 */
	private int handle = 0;
	private ArrayList<MoreMenuData> menuDatas = new ArrayList<MoreMenuData>();
	private ArrayList<ItemId> ids = new ArrayList<MoreMenu.ItemId>();
	private ArrayList<OnClickItem> clickHandlers = new ArrayList<MoreMenu.OnClickItem>();
	
	// Icons are indexed by ItemId ordinal
	public static void initIcons(){
		// Entries exist for ordinals 0 to 13, FAQ through PHONE_SWITCH, so the insertion order
		// must match the enum declaration; BACK and PHONE_SWITCH reuse the quit icon and the two
		// language ids share one icon.
		ArrayList<Integer> res = new ArrayList<Integer>();
		res.add(R.drawable.more_menu_faq);
		res.add(R.drawable.more_menu_feedback);
		res.add(R.drawable.more_menu_upgrade);
		res.add(R.drawable.more_menu_about);
		res.add(R.drawable.more_menu_quit);
		res.add(R.drawable.more_menu_phone);
		res.add(R.drawable.more_menu_settings);
		res.add(R.drawable.more_menu_reboot);
		res.add(R.drawable.more_menu_quit);
		res.add(R.drawable.more_menu_match);
		res.add(R.drawable.more_menu_mod_pwd);
		res.add(R.drawable.more_menu_lang);
		res.add(R.drawable.more_menu_lang);
		res.add(R.drawable.more_menu_quit);
		iconIds = res;
	}
	// Titles are indexed by ItemId ordinal
	public static void initTitles(){
		// Titles follow the same ordinal order as the icons, e.g. ordinal 8, BACK, gets
		// more_menu_back, while PHONE_SWITCH is titled with the quit string.
		ArrayList<String> res = new ArrayList<String>();
		Context ctx = CLibApplication.getAppContext();
		res.add(ctx.getString(R.string.more_menu_faq));
		res.add(ctx.getString(R.string.more_menu_feedback));
		res.add(ctx.getString(R.string.more_menu_upgrade));
		res.add(ctx.getString(R.string.more_menu_about));
		res.add(ctx.getString(R.string.more_menu_quit));
		res.add(ctx.getString(R.string.more_menu_phone));
		res.add(ctx.getString(R.string.more_menu_sys_settings));
		res.add(ctx.getString(R.string.more_menu_reboot));
		res.add(ctx.getString(R.string.more_menu_back));
		res.add(ctx.getString(R.string.more_menu_match));
		res.add(ctx.getString(R.string.more_menu_phone_pwd));
		res.add(ctx.getString(R.string.more_menu_lang_cn));
		res.add(ctx.getString(R.string.more_menu_lang_en));
		res.add(ctx.getString(R.string.more_menu_quit));
		titles = res;
	}
	
		
	@Override
	public void onClick(CustomDialogInterface dialog, int which,
			CharSequence item) {
		// Rows are matched by title text; if two rows share a title the first one's handler runs,
		// and an item that matches no row does nothing.
		for(int i=0; i<menuDatas.size(); ++i){
			if(item.equals(menuDatas.get(i).Title)){
				clickHandlers.get(i).onClick(item.toString());
				break;
			}
		}
	}	
	

	public void add(ItemId id){
		// ids keeps a built-in item from being added twice, which would add a second row and
		// handler; the static tables are built on demand here.
		if(!ids.contains(id)){
			ids.add(id);
			if(iconIds == null){
				initIcons();	
			}
			if(titles == null){
				initTitles();
			}
			// The row and its handler are appended in the same call, addCallback adding one
			// handler, which keeps index i of menuDatas and clickHandlers on the same row.
			MoreMenuData item = new MoreMenuData(iconIds.get(id.ordinal()), titles.get(id.ordinal()));           
			menuDatas.add(item);
			addCallback(id);
		}		
	}
	
	public void addToActivity(boolean left){
		// The left variant also passes the device handle; either way the cast expects curActivity
		// to be a BaseTabActivity or a BaseActivity.
		if(left){
			if (curActivity instanceof BaseTabActivity){
				((BaseTabActivity)curActivity).setLeftMoreMenu(true , menuDatas, handle, this);
			}else{
				((BaseActivity)curActivity).setLeftMoreMenu(true , menuDatas, handle, this);
			}
		}else{
			if (curActivity instanceof BaseTabActivity){
				((BaseTabActivity)curActivity).setMoreMenu(true , menuDatas, this);
			}else{
				((BaseActivity)curActivity).setMoreMenu(true , menuDatas, this);
			}
		}
	}
	
	public void add(int iconId, String title, OnClickItem callback ){
		// Custom rows skip the duplicate check, so the same title can be added more than once, and
		// onClick would then run only the first one's handler.
		ids.add(ItemId.CUSTOM);
		MoreMenuData item = new MoreMenuData(iconId, title);           
		menuDatas.add(item);
		clickHandlers.add(callback);
	}
	
	public void setActivity(Activity activity, int devHandle){
		curActivity = activity;
		handle = devHandle;
	}
	
	private void addCallback(ItemId id){
		switch(id){
			case FAQ:{
				addFaqCallback();
				break;
			}
			case FEED_BACK:{
				addFeedbackCallback();
				break;
			}
			case UPGRADE:{
				addUpgradeCallback();
				break;
			}
			case ABOUT:{
				addAboutCallback();
				break;
			}
			case QUIT:{
				addQuitCallback();
				break;
			}
			case PHONE:{
				addPhoneCallback();
				break;
			}
			case SETTINGS:{
				addSettingsCallback();
				break;
			}
			case REBOOT:{
				addRebootCallback();
				break;
			}
			case BACK:{
				addBackCallback();
				break;
			}
			case MATCH:{
				addMatchCallback();
				break;
			}
			case PHONE_PWD:{
				addPwdCallback();
				break;
			}
			case LANG_CN:{
				addLangCnCallback();
				break;
			}
			case LANG_EN:{
				addLangEnCallback();
				break;
			}
			case PHONE_SWITCH:{
				addPhoneSwitchCallback();
				break;
			}
			default:
				break;
		}
	}
	
	private void showQuitDialog(){
		CustomSlidDialog.msgQuitDialog(curActivity).setMsgHeight().show();
	}
	
	public void showRebootDialog(DevInfo dev){
		CustomSlidDialog.msgDevRebootDialog(curActivity, dev.handle,
				MyUtils.formatSnShow(dev.sn)).show();
	}
	
	private boolean isPhoneUser(){ 
		 // The phone-user flag comes from whichever base class the activity extends and is passed
		 // on to the UserManager and getDevByHandle lookups.
		 return (curActivity instanceof BaseTabActivity) ? ((BaseTabActivity)curActivity).isPhoneUser : ((BaseActivity)curActivity).isPhoneUser;
	}
	
	private void addQuitCallback(){
		OnClickItem cb = new OnClickItem() {
			
			@Override
			public void onClick(String label) {			
				// Exit is refused while any device is upgrading; if smart devices exist the user
				// confirms in a dialog, otherwise user info is saved before the app exits.
				if (UserManager.sharedUserManager().hasUpgradingDev()) {
					AlertToast.showAlert(curActivity,curActivity.getString(R.string.v3_is_upgrating));
				}
				else if (UserManager.sharedUserManager().hasSmartDev(isPhoneUser())) {
					showQuitDialog();
				} else {
					UserManager.sharedUserManager().saveAllUserInfo(curActivity);
					ActivityManagement.getInstance().AppExit(curActivity, false);
				}
			}
		};
		clickHandlers.add(cb);
	}
	
	private void addFaqCallback(){
		OnClickItem cb = new OnClickItem() {
			
			@Override
			public void onClick(String label) {
				// For the isWujia configuration a "0" is appended to the FAQ URL string; the page
				// title is the cached FAQ title.
				if(Config.getInstance(curActivity).isWujia()){
					UIHelper.showWebViewPage(curActivity,
							curActivity.getString(FAQ_URL)+"0",
							titles.get(ItemId.FAQ.ordinal()));
				}else{
					UIHelper.showWebViewPage(curActivity,
							curActivity.getString(FAQ_URL),
							titles.get(ItemId.FAQ.ordinal()));
				}
			}
		};
		clickHandlers.add(cb);
	}
	
	private void addFeedbackCallback(){
		OnClickItem cb = new OnClickItem() {
			
			@Override
			public void onClick(String label) {
			}
		};
		clickHandlers.add(cb);
	}
	
	private void addUpgradeCallback() {
		OnClickItem cb = new OnClickItem() {

			@Override
			public void onClick(String label) {
				DevInfo dev = MyUtils.getDevByHandle(handle, isPhoneUser());
				// The download starts only when the device is found and isUpgradeRead reports
				// true; otherwise the click does nothing.
				if (dev != null && dev.isUpgradeRead()) {
					dev.upInfo.download();
				}
			}
		};
		clickHandlers.add(cb);
	}
	
	private void addAboutCallback(){
		OnClickItem cb = new OnClickItem() {

			@Override
			public void onClick(String label) {
				Intent it = new Intent();
				// This local handle shadows the device handle field: the about page receives the
				// first stored user's UserHandle, or 0 when there are no users.
				int handle = 0;
				ArrayList<UserInfo> users = UserManager.sharedUserManager().getAllUserInfo();
				if(users != null && users.size() > 0){
					handle = users.get(0).UserHandle;
				}
				it.putExtra("handle", handle);
				it.putExtra("is_v3_list", true);
				it.setClass(curActivity, AppAboutActivity.class);
				curActivity.startActivity(it);
			}
		};
		clickHandlers.add(cb);
	}
	
	private void addPhoneCallback(){
		OnClickItem cb = new OnClickItem() {
			
			@Override
			public void onClick(String label) {
				// Like quit and account switch, phone login is blocked with a toast while any
				// device is upgrading.
				if (UserManager.sharedUserManager().hasUpgradingDev()) {
					AlertToast.showAlert(curActivity,curActivity.getString(R.string.v3_is_upgrating));
					return;
				}
				
				Intent intent = new  Intent();
		        Bundle bundle = new Bundle();
		        bundle.putBoolean("isRegister", true);
		        bundle.putBoolean("is_v3_login", true);
		        intent.setClass(curActivity, PhoneInputNumActivity.class);
		        intent.putExtras(bundle);
		        curActivity.startActivity(intent);
			}
		};
		clickHandlers.add(cb);
	}
	
	private void addSettingsCallback(){
		OnClickItem cb = new OnClickItem() {
			
			@Override
			public void onClick(String label) {
				UIHelper.showSystemSettingPage(curActivity, handle, 1);
			}
		};
		clickHandlers.add(cb);
	}
	
	private void addRebootCallback(){
		OnClickItem cb = new OnClickItem() {
			
			@Override
			public void onClick(String label) {
				DevInfo dev = MyUtils.getDevByHandle(handle, isPhoneUser());
				// A device that is not found gets the same offline toast as one that is offline.
				if( dev != null && dev.is_online){
					showRebootDialog(dev);
				}else{
					AlertToast.showAlert(curActivity, curActivity.getString(R.string.sys_dev_offline));
				}
			}
		};
		clickHandlers.add(cb);
	}
	
	private void addBackCallback(){
		OnClickItem cb = new OnClickItem() {
			
			@Override
			public void onClick(String label) {
				// The flag is set before the activity finishes; activities that are not a
				// BaseActivity just finish.
				if(curActivity instanceof BaseActivity){
					BaseActivity activity = (BaseActivity)curActivity;
					activity.showBindTip = 	true;
				}
				curActivity.finish();
			}
		};
		clickHandlers.add(cb);
	}
	
	private void addMatchCallback(){
		OnClickItem cb = new OnClickItem() {
			
			@Override
			public void onClick(String label) {
				DevInfo dev = MyUtils.getDevByHandle(handle, isPhoneUser());
				if(dev!=null && dev.is_online){
					Intent intentToEditInfo = new Intent(curActivity,SmartSocketEditInfoActivity.class);
					intentToEditInfo.putExtra("dev_handle", dev.handle);
					intentToEditInfo.putExtra("isLongChangematch", true);
					curActivity.startActivity(intentToEditInfo);
				}else{
				    AlertToast.showAlert(curActivity, curActivity.getString(R.string.sys_dev_offline));
				}
			}
		};
		clickHandlers.add(cb);
	}
	
	private void addPwdCallback(){
		OnClickItem cb = new OnClickItem() {
			
			@Override
			public void onClick(String label) {
				Intent intent = new Intent();
				Bundle extras = new Bundle();
				extras.putInt("handle", handle);
	        	intent.setClass(curActivity, PhoneChangePwdActivity.class);
	        	intent.putExtras(extras);
	        	curActivity.startActivity(intent);
			}
		};
		clickHandlers.add(cb);
	}
	
	private void addLangCnCallback()
	{
		OnClickItem cb = new OnClickItem() 
		{
			
			@Override
			public void onClick(String label) {
				Config config=Config.getInstance(curActivity);
				// switchLanguage returns the language code that setLanguage then stores; the
				// splash screen is started and this activity finished, so the app starts again
				// from its first screen.
				String lang=config.switchLanguage("zh", curActivity.getBaseContext());
				config.setLanguage(lang);

				Intent it=new Intent();
				it.setClass(curActivity, SplashActivity.class);
				curActivity.startActivity(it);	
				curActivity.finish();
			}
		};
		clickHandlers.add(cb);
	}
	
	private void addLangEnCallback()
	{
		OnClickItem cb = new OnClickItem() 
		{
			
			@Override
			public void onClick(String label) {
				Config config=Config.getInstance(curActivity);
				// Same sequence as the Chinese item, with "en" as the requested language.
				String lang=config.switchLanguage("en", curActivity.getBaseContext());
				config.setLanguage(lang);
				
				Intent it=new Intent();
				it.setClass(curActivity, SplashActivity.class);
				curActivity.startActivity(it);	
				curActivity.finish();
			}
		};
		clickHandlers.add(cb);
	}
	
	private void addPhoneSwitchCallback(){
		OnClickItem cb = new OnClickItem() {
			
			@Override
			public void onClick(String label) {
				if (UserManager.sharedUserManager().hasUpgradingDev()) {
					AlertToast.showAlert(curActivity,curActivity.getString(R.string.v3_is_upgrating));
					return;
				}
				
				Intent it = new Intent(curActivity, SwitchAccountActivity.class);
				Bundle bundle = new Bundle();
				// If UserLookup finds no user the bundle stays empty, so the switch page gets
				// neither handle nor username; the current activity finishes either way.
				UserInfo user = CLib.UserLookup(handle);
				if(user != null){
					bundle.putInt("handle", handle);
					bundle.putString("username", user.username);
				}
				it.putExtras(bundle);
				curActivity.startActivity(it);
				curActivity.finish();
			}
		};
		clickHandlers.add(cb);
	}
	 
}
