/*
 * Shows a full-screen splash page, sets up theme and menu data, then after a delay sends the user
 * to the next page. Non-phone users go straight to the list page with handle 0. Phone users go to
 * the list page when a handle comes from the launching intent or from a logged-in stored user
 * found through CLib. Otherwise they go to an account-switch, login or number-input page, chosen
 * from stored preferences. The background bitmap is decoded in initSubView and recycled in
 * onDestroy.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.BitmapUtils;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SystemInfo;
import com.ixnezo.view.MoreMenu;

/**
 * <p>Title: SplashActivity.java</p>
 * <p>Description: 启动页面</p>
 */
public class SplashActivity extends BaseActivity
{
	/**
	 * Decoded in initSubView and held only so onDestroy can recycle it once the page is gone.
	 */
	private Bitmap bitmap_bg;
	private View splash_bg;
	private final Handler splashHandler = new Handler();
	
	@Override
	protected void setActivityStyle() {
		AppStyleManager.setStartPageStyle(this, language);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		System.gc();
		hideBottomBtn();
		setContentView(R.layout.page_splash);
		
		ActivityManagement.getInstance().finishOtherActivity(this);
		setTitleVisibility(false);
		setNetworkEffect(false);
		
		// 初始化主题信息
		AppStyleManager.setBaseThemeType(ConfigUtils.getAppStyle());
		// 初始化主题更多菜单信息
		MoreMenu.initIcons();
		MoreMenu.initTitles();
		
		// After a fixed 2000 ms delay the next page is chosen; the runnable is removed if the
		// activity is destroyed earlier.
		splashHandler.postDelayed(new Runnable()
		{
			@Override
			public void run() 
			{
				gotoDiffPage();
			}
		}, 2000);
		
		// Posted on the content view's own queue 50 ms later rather than run at once, so the
		// window size is read from the view after it has been queued for layout.
		Layout_content.postDelayed(new Runnable()
		{
			@Override
			public void run() 
			{
				// 启动时初始化屏幕尺寸信息
				SystemInfo.getInstance().initWindowSizeInfo(Layout_content);
			}
		}, 50);
		
		Log.Activity.e("------------版本信息------------------");
		Log.Activity.e("--------------------------------------");
		Log.Activity.e("--------------------------------------");
		Log.Activity.e("SERVER_IP: , DEFAULT_VENDER_ID: nologo, Appptype: public");
		Log.Activity.e(",IS_AIRPLUG_ONLY:  true, IS_AIRPLUG_DEVICELOGIN: false, SUPPORT_IA_CHIFFOA9: true, SUPPORT_IA_YCYTOil: true, SUPPORT_IA_YCYTOil_ONLY: false");
		Log.Activity.e("v3_phone_user： "+ ihomePref.getBoolean("v3_phone_user", false));
		Log.Activity.e("--------------------------------");
	}
	
	@SuppressLint("NewApi")
	private void hideBottomBtn() {
		String osVers = "4.0";
		// Release strings are compared character by character, not numerically. "4.4" gives a
		// negative result and hides the navigation bar, while "10" gives a positive one because
		// '1' sorts before '4'.
		if(osVers.compareTo(android.os.Build.VERSION.RELEASE)<0){
			System.out.println("----系统版本:"+android.os.Build.VERSION.RELEASE);
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						 );
			}
		}
	
	public void gotoDiffPage() {
		if (isPhoneUser) {
			// 接收上UI传递的参数
			int handle = 0;
			boolean isOnline = getIntent().getBooleanExtra("phoneuser_is_online", false);
			// A handle of 0 counts as no handle, so the code falls through to the stored-user
			// lookup.
			if (isOnline) {
				handle = getIntent().getIntExtra("phoneuser_handle", 0);
				if(handle != 0){
					gotoWujiaListPage(handle);
					return;
				}
			}
			UserInfo cur_user = SQLiteUtils.get_current_user(this);
			if (cur_user != null) {
				// Only a user that CLib reports as logged in is saved again and marks the login as
				// not the first one.
				UserInfo user = CLib.UserLookupbyUsername(cur_user.username);
				if (user != null && user.is_login) {
					handle = user.UserHandle;
					// 保存在数据库中
					SQLiteUtils.update_or_insert_user(this, user, true,
													user.getUserType());
					// 设置不是第一次登录
					ihomePref.edit().putBoolean("not_first_login", true).commit();
					// A logged-in user who is not a phone user reaches gotoPhoneUserLoginPage with
					// not_first_login just set to true. A saved user then leads to
					// SwitchAccountActivity.
					if (user.is_phone_user) {
						gotoWujiaListPage(handle);
						return;
					}
				}
			}
			gotoPhoneUserLoginPage(cur_user);
		} else {
			gotoWujiaListPage(0);
		}
	}
	@Override
	protected void onDestroy() {
		// Removed before teardown so the delayed gotoDiffPage cannot start a page after this
		// activity is destroyed.
		splashHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		if(bitmap_bg != null && !bitmap_bg.isRecycled()){
			bitmap_bg.recycle();
			bitmap_bg = null;
		}
		System.gc();
	}
	@Override
	protected void initSubView() 
	{
		super.initSubView();
		splash_bg = findViewById(R.id.RelativeLayout_inteligent_center_page);
		
		BitmapUtils.DecodeBitmapSize bitmapsize_bg = new BitmapUtils.DecodeBitmapSize();
		// The 1.0f factor decodes the background at the full guide screen size.
		bitmapsize_bg.width = (int)(1.0f * MyUtils.getGuideScreenWidth());
		bitmapsize_bg.height =  (int)(1.0f * MyUtils.getGuideScreenHeight());
		bitmap_bg = BitmapUtils.getInstance(this).decodeOptionBitmap(R.drawable.splash_bg, bitmapsize_bg);
		splash_bg.setBackgroundDrawable(new BitmapDrawable( bitmap_bg));

	}


	private void gotoWujiaListPage(int handle) {
		UIHelper.showWujiaListPage(SplashActivity.this, handle);
	}

	private void gotoPhoneUserLoginPage(UserInfo cur_user) {
		Intent intent = new Intent();
		Bundle extras=new Bundle();;
		// 判断是否是第一次注册用户，是，跳转到注册页面，输入手机号；
		// 否则跳转到登录页面
		if (ihomePref.contains("not_first_login")) {
			if (ihomePref.getBoolean("not_first_login", false)) {
				// 保存过用户登录信息
				if(cur_user != null) {
					extras.putString("username", cur_user.username);
					extras.putString("password", cur_user.password);
					intent.setClass(this, SwitchAccountActivity.class);
				} else {
					intent.setClass(SplashActivity.this,PhoneLoginActivity.class);
				}
			}else{
			   extras.putBoolean("isRegister", true);
		       intent.setClass(SplashActivity.this,PhoneInputNumActivity.class);
			}
		} else {
			   extras.putBoolean("isRegister", true);
		       intent.setClass(SplashActivity.this,PhoneInputNumActivity.class);
		}
		
		intent.putExtras(extras);
		startActivity(intent);
		// Finishing removes the splash page from the back stack, so pressing Back on the next page
		// does not return here.
		finish();
	}

}
