/*
 * Base screen class that wraps a subclass layout in a shared frame with a title bar, a sliding
 * side menu and a top error bar, and sends native library callbacks to whichever screen is
 * showing. setContentView(int) inflates the frame, puts the subclass layout in its content area
 * and then calls initSubView, so the title, menu and error bar helpers only work after that call.
 * Each resume points CLib.ServiceHandler at this screen's MyHandler, which splits messages into
 * network state changes, push alarms and events passed on to CallbackHandler. The banner and
 * weather helpers share the i+Home preferences: a banner request sets isDownloading, the reply
 * handler starts the image download, and the download handler shows the image and records the time
 * that decides when to fetch again. Resume and stop also tell CLib whether the app is in the
 * foreground.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.AlarmMsg;
import com.ixnezo.clib.AlarmMsgList;
import com.ixnezo.clib.BindPhone;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.EnvMonitorInfo;
import com.ixnezo.clib.Equipment;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.http.HttpPacket;
import com.ixnezo.reflect.GetOtherApkRes;
import com.ixnezo.reflect.ReflectResource;
import com.ixnezo.skin.Resource;
import com.ixnezo.upperclass.BannerImgDown;
import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.BitmapUtils;
import com.ixnezo.utils.ColorUtils;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.DownloadFile;
import com.ixnezo.utils.FileUtils;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SQLiteHelper;
import com.ixnezo.utils.SystemInfo;
import com.ixnezo.utils.TimeUtils;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.view.BaseButton;
import com.ixnezo.view.MoreMenuData;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Activity基类，提供标题栏、侧边菜单和网络错误提示条
 */
@SuppressLint("RtlHardcoded")
public class BaseActivity extends FragmentActivity {

	/**
	 * Left padding in dp for the side menu list, converted to pixels in setMoreMenu.
	 */
	public static final int LIST_MORE_PADDING = 10;

	public static final int MORE_MENU_RIGHT = 0;
	public static final int MORE_MENU_LEFT = 1;

	/**
	 * Assigned first in onCreate, and assigned again in onStart if it is found null before the
	 * service check.
	 */
	protected CLibApplication application;
	protected Config ConfigUtils;// 配置
	protected BitmapUtils bitmapUtils;
	protected SQLiteHelper SQLiteUtils;
	protected ColorUtils colorUtils;// 颜色
	/**
	 * Created in onCreate on the thread running it, then given to CLib.ServiceHandler by
	 * setHandler so that native callbacks arrive in its handleMessage.
	 */
	protected MyHandler myHandler;// 默认的句柄
	/**
	 * Two-letter code chosen by setSuperLanguage; getBannerPath, GetBannerbg and initWeatherInfo
	 * read it, so it must be set before any of them runs.
	 */
	protected String language;
	protected Bundle _mExtras;
	protected SharedPreferences ihomePref;

	/**
	 * The more button counts as slot 1; each addTitleButton call moves the count on to 2 and then
	 * 3, and only cleranTitleButton sets it back to 1.
	 */
	private int btn_count = 1; // Title上按钮的数量，最少有一个
	protected LinearLayout Layout_title;// 标题栏
	protected LinearLayout Layout_content;// 内容区
	protected RelativeLayout rlTitleBar;// 标题栏背景

	protected View ViewBack;// 标题上的返回按键
	public int main_color; // 主要的颜色
	public int main_light_color;// 主要的淡色
	protected TextView text_title;// 标题栏文字
	protected ImageView imgvMore;// 标题栏更多菜单
	protected ImageView imgvBtn2;// 标题栏按钮二
	protected ImageView imgvBtn3;// 标题栏按钮三

	// 如果按钮是文字，需要用TextView代替
	protected TextView textBtn2;
	protected TextView textBtn3;

	protected LinearLayout llLeftContainer;// 标题左侧按钮容器
	protected LinearLayout llRightContainer;// 标题右侧按钮容器

	protected boolean isNetworkEffect = true;// 网络异常时，网络错误提示框是否显示
	protected boolean isDownloading = false;// 是否正在下载资源
	protected boolean isPageVisible = false;// 当前界面是否处于显示状态
	public boolean isPhoneUser = false;
	public boolean is_net_ok = true;//用来标识网络状态

	/**
	 * Set by showErrTopMessage while a custom message is shown; both checkStatus methods do
	 * nothing while it is true, so that message is not overwritten by a network or device status.
	 */
	private boolean isShownErrMsg = false;
	protected DrawerLayout Layout_more_menu;
	protected LinearLayout containerMoreMenu;
	protected ImageView moreMenuBottomImg;
	protected TextView moreMenuBottomText;
	protected ListView List_more_menu;
	protected MoreMenuListAdapter MoreMenuAdapter;
	protected List<MoreMenuData> moreMenuData;
	/**
	 * Set by setMoreMenuWidth; it picks the drawer side that item clicks close, and it picks the
	 * row height and divider the adapter uses.
	 */
	private boolean moreMenuLeft = false;
	protected CustomDialogInterface.OnClickListener MoreMenuListener;
	protected View view_dev_offline;
	protected TextView tv_dev_offline;
	protected boolean autoAdjustTitleSize = true; // 是否在onStart时自动调整标题栏展示大小

	// 天气状态
	protected ImageView ivWeatherIc;
	protected TextView tvWeatherTemp;
	protected TextView tvWeatherAir;
	/**
	 * Last weather data read by initWeatherInfo; stays null until that method runs with a valid
	 * handle.
	 */
	protected EnvMonitorInfo env_info = null;

	// banner图片缓存相关
	public static final String PREF_IHOME = "i+Home";
	/**
	 * Preference key for the banner text color parsed from the server reply; initWeatherInfo and
	 * the download handler read it as the weather text color.
	 */
	private static final String BANNER_TXT_COLIR = "banner_txt_color";
	private static final String BANNER_LANGUAGE = "banner_language";
	private static final String BANNER_IMG_PATH = "banner_path";
	private static final String BANNER_IMG_NAME = "_banner_img.png";

	protected RelativeLayout banner_bg;
	/**
	 * Target path of the banner download; set when a banner reply arrives and read when the
	 * download finishes.
	 */
	protected String banner_img_path;

	/**
	 * Created once by postAdjustTitleSize and reused, so repeated posts run the same Runnable.
	 */
	protected Runnable adjustSizeTask;// 调整标题栏大小的任务
	protected Runnable downloadCancel;// 下载取消任务

	/**
	 * Screen size in pixels filled by getActivitySize, with the status bar taken off the height;
	 * both are zero until a menu setup method calls it.
	 */
	public int width;
	public int height;
	/**
	 * Share of the screen width given to the drawer; on a 1080 px wide screen the drawer is 810 px
	 * wide.
	 */
	public float moreMenuWidRate = 0.75f;

	protected OnClickListener baseOnClickListener;
	protected OnLongClickListener baseOnLongClickListener;
	protected OnTouchListener baseOnTouchListener;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The helpers are assigned before setSuperLanguage because it reads ConfigUtils, and all
		// of this setup runs before super.onCreate.
		application = (CLibApplication) getApplication();

		Context context = application.getApplicationContext();
		bitmapUtils = BitmapUtils.getInstance(context);
		colorUtils = ColorUtils.getInstance(context);
		SQLiteUtils = SQLiteHelper.getInstance();
		ConfigUtils = Config.getInstance(context);
		myHandler = new MyHandler();
		main_color = AppStyleManager.getStyleRGBColor(this);
		main_light_color = AppStyleManager.getStyleRGBLightColor(this);
		// Registers this screen together with its intent extras; onDestroy removes it again.
		ActivityManagement.getInstance().addActivity(this,
				getIntent().getExtras());
		ihomePref = getSharedPreferences(PREF_IHOME, Context.MODE_PRIVATE);
		isPhoneUser = ConfigUtils.getAirPlugIsPhoneUser();
		setSuperLanguage();
		setActivityStyle();
		setHandler();
		super.onCreate(savedInstanceState);
		Log.AirPlug.d(getClass().getName() + " onCreate called");

	}

	/**
	 * 根据id寻找控件，无需强制转换
	 * @param id
	 * @return View对象
	 */
	protected <T extends View> T subFindViewById(int id) {
		// The cast is unchecked: a wrong type parameter throws ClassCastException where the caller
		// assigns the result, and an unknown id returns null.
		return (T) this.findViewById(id);
	}
	
	/**
	 * 在父布局中根据id寻找控件，无需强制转换
	 * @param id
	 * @param parent 父布局
	 * @return View对象
	 */
	protected <T extends View> T subFindViewById(int id,View parent) {
		return (T) parent.findViewById(id);
	}
	

	/**
	 * 设置界面的风格属性，例如标题栏的风格
	 * 如果不清楚它存在的意 义，尽量不要复写
	 */
	protected void setActivityStyle() {
		AppStyleManager.setActivityStyle(this);
	}

	/**
	 * 子类用于设置网络是否生效，若设置为无效，那么了当网络异常时，网络错误提示框将不显示
	 * 
	 * @param flag
	 *            生效标志
	 */
	protected void setNetworkEffect(boolean flag) {
		isNetworkEffect = flag;
	}

	/**
	 * 设置语言
	 */
	protected void setSuperLanguage() {
		// 用户如果没设置语言，就根据系统语言类型来设置界面语言
		language = ConfigUtils.getLanguage();
		// Any stored value other than "en" or "zh" falls back to the device locale's language, so
		// a device set to French gives "fr" here; the support flag can then force "zh", and
		// switchLanguage applies the result and returns the value kept in language.
		if (!language.equals("en")
				&& !language.equals("zh")) {
			Locale locale = Locale.getDefault();
			language = locale.getLanguage();
		}
		// 如果这个工程的宏配置为不支持英文，即ConfigUtils.is_support_english为false，则强制改为中文
		if (!ConfigUtils.is_support_english) {
			language = "zh";
		}
		// 切换APP的语言
		language = ConfigUtils.switchLanguage(language, getBaseContext());
	}

	/**
	 * 系统配置变化时重新设置语言
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The language is applied again after every configuration change, so a rotation or a
		// system locale change goes through the same fallback rules.
		super.onConfigurationChanged(newConfig);
		setSuperLanguage();
	}

	/*
	 * 获取banner背景图片
	 */

	private void GetBannerbg(String devsn, String vendername, String version) {
		// While a request is pending, the isDownloading guard drops new ones until the reply
		// handling or the 60 second timeout in setDownloadStart clears it.
		if (!isDownloading) {
			// The reply goes to GetBannerbgHandler; if clone returns null, nothing is sent and the
			// download flag stays false.
			HttpPacket pkt = HttpPacket.clone(this, "GetBannerImg",
					GetBannerbgHandler);
			if (pkt != null) {
				Bundle sData = new Bundle();
				sData.putString("devsn", devsn);
				sData.putString("vendorid", vendername);
				sData.putString("version", version);
				sData.putString("apptype",
						Config.getInstance(this).airplug_apptype);
				// The server gets "english" only for "en"; every other value, including a locale
				// fallback such as "fr", is sent as "chinese".
				if (language.equals("en")) {
					sData.putString("language",
							"english");
				} else {
					sData.putString("language",
							"chinese");
				}

				pkt.makeSendBuffer(sData);
				pkt.SendRequest("GET");
				setDownloadStart();
			}

		}
	}

	/**
	 * 初始化环境监测天气图标
	 */
	protected void initWeatherView() {
		// These views must be found before initWeatherInfo, which returns false while ivWeatherIc
		// is null.
		ivWeatherIc = (ImageView) findViewById(R.id.iv_weather_ic);
		tvWeatherTemp = (TextView) findViewById(R.id.tv_weather_temp);
		tvWeatherAir = (TextView) findViewById(R.id.tv_weather_info);
	}

	/**
	 * 清除缓存，包括清除图片缓存文件，以及去掉缓存的颜色，日期和时间等信息
	 * */
	private void cleanCache(String path) {
		Log.Activity.d("cleanCache  " + path);
		// The stored year, month and minute stamp are removed along with the path, so the next
		// initBannerImg sees the banner as stale and requests it again.
		ihomePref.edit().remove(BANNER_TXT_COLIR).remove(BANNER_LANGUAGE)
				.remove(BANNER_IMG_PATH).remove("last_banner_time_year")
				.remove("last_banner_month").remove("last_banner_time").commit();
		bitmapUtils.clearCache(path);
		FileUtils fileUtils = new FileUtils(getBaseContext());
		fileUtils.deleteSDFile(path);
	}

	/**
	 * 获取banner图片的地址
	 */
	private String getBannerPath(String lang) {
		FileUtils fileUtils = new FileUtils(getBaseContext());

		// A null argument means the current language; for "en" the result is the app directory
		// followed by /banner_imgs/en_banner_img.png.
		String lang_name = (lang == null) ? language : lang;
		StringBuffer sb = new StringBuffer();
		sb.append(fileUtils.dirForApp()).append("/").append("banner_imgs")
				.append("/").append(lang_name).append(BANNER_IMG_NAME);
		return sb.toString();
	}

	/**
	 * 初始化banner背景图片，缓存过期或不存在时重新获取
	 * */
	protected void initBannerImg(RelativeLayout rel_banner_bg, String devsn,
			String vendername) {
		Time t = new Time();
		t.setToNow();
		// 设置为全局变量
		banner_bg = rel_banner_bg;
		// Without external storage nothing happens: no cached banner is shown and no request is
		// sent.
		FileUtils fileUtils = new FileUtils(this);
		// 判断SD是否可用，存在
		if (fileUtils.hasSD()) {
			String path = getBannerPath(language);
			int last_banner_year = ihomePref.getInt("last_banner_time_year", 0);
			int last_banner_month = ihomePref.getInt("last_banner_month", 0);
			int last_banner_time = ihomePref.getInt("last_banner_time", 0);
			// Counts minutes from day, hour and minute of the month; day 5 at 10:30 gives
			// (5*24+10)*60+30 = 7830.
			int time_now = (t.monthDay * 24 + t.hour) * 60 + t.minute;
			// A new banner is fetched in four cases: the file is missing, the stored year is
			// earlier, the stored month (1 to 12, hence the +1 on the zero-based Time.month) is
			// earlier in the same year, or the same month is more than 1440 minutes older. With a
			// stored 7830, a now of 9300 is 1470 minutes later and fetches again, while 9200 keeps
			// the cache.
			if (!fileUtils.FileExists(path) || last_banner_year < t.year
					|| (last_banner_year == t.year && last_banner_month < (t.month + 1))
					|| (last_banner_year == t.year
							&& last_banner_month == (t.month + 1) && time_now
							- last_banner_time > 24 * 60)) {
				String version = ConfigUtils.getLocalVersion() + "."
						+ ConfigUtils.getVersionCode();
				// The old file and its stamps are removed before the request, so a failed download
				// leaves no banner rather than an outdated one.
				cleanCache(path);
				GetBannerbg(devsn, vendername == null ? "" : vendername,
						version);
			} else if ((path != null && !path.isEmpty())) {
				// A cached file that cannot be displayed is deleted, so the next call fetches it
				// again.
				if (!bitmapUtils.display(banner_bg, path)) {
					cleanCache(path);
				}
			}
		}
	}

	/**
	 * 初始化环境天气信息
	 */
	protected boolean initWeatherInfo(LinearLayout env_lin, final int handle) {
		// Returns false and changes nothing when the container is missing, the handle is 0 or
		// initWeatherView has not run.
		if (env_lin == null || handle == 0 || ivWeatherIc == null) {
			return false;
		}

		boolean result = false;

		env_info = CLib.ClEnvMonitorGetInfo(handle);
		// 天气信息数据未获取到
		if (env_info == null || env_info.city == null
				|| env_info.city.equals("")) {
			// A report without a city is treated as missing, so the block is hidden and the method
			// returns false.
			env_lin.setVisibility(View.GONE);
		} else {
			// 设置天气图标
			if (env_info != null && env_info.weather != null
					&& !env_info.weather.trim().isEmpty()) {
				// The icon takes the app style tint here; a vendor override below can replace it
				// with white.
				ivWeatherIc.setColorFilter(AppStyleManager
						.getStyleRGBColor(this));
				ivWeatherIc.setImageResource(getWeatherIconRes(env_info.weather));
			}
			

			// 设置天气状态
			tvWeatherTemp.setText(MyUtils.getDisplayTemp(this,
					env_info.temperature) + MyUtils.getTempUintString(this));
			// 设置空气质量
			if (env_info.air_quality != null && !env_info.air_quality.equals("")) {
				tvWeatherAir.setText(env_info.air_quality);
			}
			// Text color saved from the last banner reply, or opaque black when none was saved.
			int color = ihomePref.getInt(BANNER_TXT_COLIR, 0xff000000);
			// 判断TB和HTC需要把字体和天气图标设置成白色
			if (Config.getInstance(CLibApplication.getAppContext()).airplug_vendorid
					.equals("tb")
					|| Config.getInstance(CLibApplication.getAppContext()).airplug_vendorid
							.equals("htc")) {
				// Two vendor ids always get white text and a white icon, overriding both the saved
				// banner color and the style tint set above.
				setWeatherTxtColor(getResources().getColor(R.color.white));
				ivWeatherIc.setColorFilter(getResources().getColor(R.color.white));
			} else {
				setWeatherTxtColor(color);
			}
			// In English the block stays hidden even with valid data, yet the method still returns
			// true.
			if ("en".equals(language)) {
				env_lin.setVisibility(View.GONE);
			} else {
				env_lin.setVisibility(View.VISIBLE);
			}
			// A click opens EnvironmentInfo for the same handle, which the listener captures
			// because the parameter is final.
			env_lin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(getBaseContext(),
							EnvironmentInfo.class);
					it.putExtra("handle", handle);
					startActivity(it);

				}
			});
			result = true;
		}
		return result;

	}

	/**
	 * 根据天气匹配对应的图标
	 * 
	 * @param weatherStr
	 */
	private int getWeatherIconRes(String weatherStr) {
		// Checks run in order and the first match wins, so a description that contains both the
		// snow and the rain words gets the snow icon; text with no match keeps the default
		// drawable.
		int ret = R.drawable.env_sunshine_cloudy;
		if (weatherStr.contains(getString(R.string.env_snow))) {
			ret = R.drawable.ic_weather_snow;
		} else if (weatherStr.contains(getString(R.string.env_thunder))) {
			ret = R.drawable.ic_weather_thunder;
		} else if (weatherStr.contains(getString(R.string.env_rain))) {
			ret = R.drawable.ic_weather_rain;
		} else if (weatherStr.contains(getString(R.string.env_cloudy))) {
			ret = R.drawable.ic_weather_cloudy;
		} else if (weatherStr.contains(getString(R.string.env_sunshine_cloudy))) {
			ret = R.drawable.ic_weather_cloud;
		} else if (weatherStr.contains(getString(R.string.env_sunshine))) {
			ret = R.drawable.ic_weather_sunny;
		} else if (weatherStr.contains(getString(R.string.env_fog))) {
			ret = R.drawable.ic_weather_fog;
		}
		return ret;
	}

	// 设置字体颜色
	private void setWeatherTxtColor(int color) {
		// 当天气字段不为空时才可以设置字体颜色
		if (tvWeatherAir != null && tvWeatherTemp != null) {
			// 将透明色去掉
			color |= 0xff000000;
			// The alpha byte is forced to 0xff, so a saved 0x336699 becomes 0xff336699 and the
			// text is never transparent; the method does nothing until initWeatherView has found
			// both text views.
			tvWeatherAir.setTextColor(color);
			tvWeatherTemp.setTextColor(color);
		}
	}

	/**
	 * 初始化banner图片和环境信息
	 * */

	public void initEnvInfo(RelativeLayout rel_banner_bg,
			LinearLayout env_lin, final int handle, String devsn,
			String vendername) {
		// An empty or null vendor falls back to ConfigUtils.airplug_vendorid; the banner is
		// handled before the weather views are looked up.
		banner_bg = rel_banner_bg;

		initBannerImg(rel_banner_bg, devsn,
				vendername == null || vendername.equals("") ? ConfigUtils.airplug_vendorid
						: vendername);
		initWeatherView();
		initWeatherInfo(env_lin, handle);
	}

	/**
	 * 设置标题栏和菜单的方法，一般不需要复写，如果当前界面需要特殊处理的，复写次方法即可
	 */

	@Override
	public void setContentView(int layoutResID) {
		// The given layout is not set directly: main_page becomes the frame and initViews inflates
		// layoutResID into its content area, after which initSubView can use the frame fields.
		super.setContentView(R.layout.main_page);
		initViews(layoutResID);
		initSubView();
		if (ConfigUtils.airplug_vendorid == "kxm") {
			setTitleStyle();
		}
	}

	/**
	 * 
	 * 实现此方法，可以替代findViewById()和getLayoutInflater().inflate()方法。
	 * 提高代码重用，若实现此方法，应该将其他控件的代码移到这里边。
	 * eg:Button bt = (Button)findViewById(R.id.button); 移到这里 Button bt =
	 * subFindViewById(R.id.button);
	 */
	protected void initSubView() {

	}

	/**
	 * 侧边栏点击监听回调函数
	 */
	protected void onclickMoreListener() {

	}

	/**
	 * 通过调用setSubViewOnClickListener方法添加基础点击监听后的回调
	 * @param v
	 */
	protected void baseViewOnClickListerCallBack(View v){
		
	}
	
	/**
	 * 通过调用setSubViewOnLongClickListener方法添加基础长按监听后的回调
	 * @param v
	 */
	protected void baseViewOnLongClickListenCallBack(View v){
		
	}
	
	/**
	 * 通过调用setSubViewOnTouchListener方法添加基础触摸监听后的回调
	 * @param v
	 */
	protected void baseOnTouchListenerCallBack(View v,MotionEvent e){
		
	}
	
	/**
	 * 设置子view的onClick事件监听，如果在此方法中将param的OnClick事件重置，
	 * 那么需要在reset的OnClickListener中调用baseViewOnClickListerCallBack方法。
	 * @param subView
	 */
	protected void setSubViewOnClickListener(View subView){
		if(subView!=null){
			// Every view passed here shares one lazily created listener, so the callback must tell
			// views apart by its View argument, for example by id.
			subView.setOnClickListener(getBaseOnClickListener());
		}
	}
	
	/**
	 * 设置子view的onLongClick事件监听，如果在此方法中将param的OnLongClick事件重置，
	 * 那么需要在reset的OnLongClickListener中调用baseViewOnLongClickListenCallBack方法
	 * @param subView
	 */
	protected void setSubViewOnLongClickListener(View subView){
		if(subView!=null){
			// Same shared-listener rule as the click variant, with
			// baseViewOnLongClickListenCallBack as the callback.
			subView.setOnLongClickListener(getBaseOnLongClickListener());
		}
	}
	
	/**
	 * 设置子view的OnTouch事件监听，如果在此方法中将param的OnTouch事件重置，
	 * 那么需要在reset的OnTouchListener中调用baseOnTouchListenerCallBack方法
	 * @param subView
	 */
	protected void setSubViewOnTouchListener(View subView){
		if(subView!=null){
			// Same shared-listener rule, with baseOnTouchListenerCallBack receiving every touch
			// event.
			subView.setOnTouchListener(getBaseOnTouchListener());
		}
	}
	
	/*
	 * -------------------------------初始化BaseOnClickListener相关-----------------
	 * ---------------------------
	 */

	/**
	 * 此方法是获取BaseOnTouchListener，子类通过复写baseOnTouchListenerCallBack方法进行处理
	 * @return
	 */
	protected OnTouchListener getBaseOnTouchListener() {
		if (baseOnTouchListener == null) {
			baseOnTouchListener = new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					baseOnTouchListenerCallBack(v, event);
					// Every touch event is consumed by returning true, and only ACTION_UP calls
					// performClick, so the view's click listener runs on release and its result is
					// returned.
					if(event.getAction() == MotionEvent.ACTION_UP){
						return v.performClick();
					}else{
						return true;
					}
					
					
				}
			};
		}
		return baseOnTouchListener;
	}
	
	/**
	 * 此方法是获取BaseOnClickListtener，子类通过复写baseViewOnClickListerCallBack方法进行处理
	 * @return
	 */
	protected OnClickListener getBaseOnClickListener() {
		if (baseOnClickListener == null) {
			baseOnClickListener = new View.OnClickListener() {
				public void onClick(View v) {
					baseViewOnClickListerCallBack(v);
				}
			};
		}
		return baseOnClickListener;
	}

	
	
	/**
	 * 此方法是获取BaseOnLongClickListtener，子类通过复写baseViewOnLongClickListenCallBack方法进行处理
	 * @return
	 */
	protected OnLongClickListener getBaseOnLongClickListener() {
		if (baseOnLongClickListener == null) {
			baseOnLongClickListener = new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Returning true marks the long press as consumed, so no click follows it.
					baseViewOnLongClickListenCallBack(v);
					return true;
				}
			};
		}
		return baseOnLongClickListener;
	}

	protected View getLayout(int layoutResID) {
		LayoutInflater mInflater = LayoutInflater.from(this);
		View resApkLayoutView = null;
		// With a skin configured, each call loads resources from the skin APK path into the static
		// Resource fields and looks the layout up there by its resource name; if the skin has no
		// such layout, the app's own layout is inflated.
		if (ConfigUtils.Skin != null) {
			String resApkPath = ConfigUtils.Skin.Path;
			Resource.SkinRes = GetOtherApkRes.getResources(this, resApkPath);
			Resource.SkinReflect = new ReflectResource(Resource.SkinRes,
					"com.example.resapk");
			resApkLayoutView = Resource.SkinReflect.getResApkLayoutView(this,
					Resource.getResourceName(this, layoutResID));
			if (resApkLayoutView == null) {
				resApkLayoutView = LayoutInflater.from(this).inflate(
						layoutResID, null);
			}
		} else {
			resApkLayoutView = mInflater.inflate(layoutResID, null);
		}
		return resApkLayoutView;
	}

	public void restoreMoreMenu(){
		// Puts back the default more icon that setMoreMenuDrawable may have replaced.
		imgvMore.setImageResource(R.drawable.com_title_btn_more);
	}
	
	protected void initViews(int layoutResID) {

		LayoutInflater mInflater = LayoutInflater.from(this);
		// Title and content are inflated without a parent and then added to containers from
		// main_page; findViewById on the activity works here only because
		// super.setContentView(main_page) ran first.
		View TitleView = mInflater.inflate(R.layout.custom_title, null);
		View ContentView = getLayout(layoutResID);
		Layout_title = (LinearLayout) findViewById(R.id.LinearLayout_main_page_title);
		Layout_content = (LinearLayout) findViewById(R.id.LinearLayout_main_page_content);
		Layout_more_menu = (DrawerLayout) findViewById(R.id.DrawerLayout_main_page_title);
		containerMoreMenu = (LinearLayout) findViewById(R.id.more_menu_container);
		moreMenuBottomImg = (ImageView) findViewById(R.id.more_menu_bottom_img);
		moreMenuBottomText = (TextView) findViewById(R.id.more_menu_bottom_text);
		List_more_menu = (ListView) findViewById(R.id.ListView_main_page_more_menu);
		view_dev_offline = findViewById(R.id.rl_control_dev_offline);
		tv_dev_offline = (TextView) findViewById(R.id.tv_dev_offline_txt);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		Layout_title.addView(TitleView, params);
		Layout_content.addView(ContentView, params);
		rlTitleBar = (RelativeLayout) TitleView.findViewById(R.id.RelativeLayout_sceneedit_title);

		ViewBack = TitleView.findViewById(R.id.Button_custom_title_back);
		// Looked up on the whole window after the title bar has been added; their measured widths
		// feed adjustTitleSize.
		llLeftContainer = (LinearLayout) findViewById(R.id.LinearLayout_custom_title_back);
		llRightContainer = (LinearLayout) findViewById(R.id.LinearLayout_custom_title_right);

		imgvMore = (ImageView) TitleView
				.findViewById(R.id.img_custom_title_btn1);
		imgvBtn2 = (ImageView) TitleView
				.findViewById(R.id.img_custom_title_btn2);
		imgvBtn3 = (ImageView) TitleView
				.findViewById(R.id.img_custom_title_btn3);
		text_title = (TextView) TitleView
				.findViewById(R.id.TextView_custom_title_title);
		
		// onclickMoreListener runs first so a subclass can update the menu before the right drawer
		// opens in code, which still works while swipes stay blocked by the locked-closed mode set
		// below.
		imgvMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onclickMoreListener();
				Layout_more_menu.closeDrawer(Gravity.RIGHT);
				Layout_more_menu.openDrawer(Gravity.RIGHT);
			}
		});

		ViewBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					onBackBtnClick();
			}
		});
		
		// Starts with an empty list and an adapter that is not attached yet; setMoreMenu or
		// setLeftMoreMenu replaces the data and sets the adapter.
		moreMenuData = new ArrayList<MoreMenuData>();
		MoreMenuAdapter = new MoreMenuListAdapter(this);
		List_more_menu.setDivider(getResources().getDrawable(R.color.white));
		List_more_menu.setDividerHeight(1);
		// Locked closed means the user cannot swipe the drawer open; openDrawer calls still work.
		Layout_more_menu.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

	}

	private void setTitleStyle() {
		rlTitleBar.setBackgroundResource(R.color.main_color);
		text_title.setTextColor(getResources().getColor(R.color.main_blue));
	}

	/**
	 * Reads the outer moreMenuData field directly, so callers change the menu by replacing that
	 * field and calling notifyDataSetChanged.
	 */
	public class MoreMenuListAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;

		public MoreMenuListAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return moreMenuData != null ? moreMenuData.size() : 0;
		}

		@Override
		public MoreMenuData getItem(int position) {
			// An index past the end returns null instead of throwing; negative positions are not
			// checked.
			return moreMenuData != null && position < moreMenuData.size() ? moreMenuData
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MoreMenuViewHolder holder;
			// A new row is inflated and its subviews found once; a recycled row takes its holder
			// back from the tag.
			if (convertView == null) {
				holder = new MoreMenuViewHolder();
				convertView = mInflater.inflate(R.layout.list_more_menu, parent, false);
				holder.initSubView(convertView);
				AppStyleManager.setMenuItemClickSelectorStyle(mContext,holder.bar);
				convertView.setTag(holder);
			} else {
				holder = (MoreMenuViewHolder) convertView.getTag();
			}

			MoreMenuData data = moreMenuData.get(position);

			if (moreMenuLeft) {
				holder.divider.setVisibility(View.VISIBLE);
				holder.divider.setBackgroundColor(getResources().getColor(R.color.white));
			} else {
				holder.divider.setVisibility(View.GONE);
			}
			
			float listItemHeight;
			if (moreMenuLeft) {
				// Left menu rows split the height below the header into seven: at 1800 px,
				// 1800*0.73/7 is about 187.7 px. Right menu rows take a tenth, 180 px. height
				// comes from getActivitySize, so it is 0 if no menu setup has run.
				listItemHeight = height * (1 - hRate)/7;

			} else {
				listItemHeight = height / 10f;
			}
			
			AbsListView.LayoutParams itemLayoutParam = (AbsListView.LayoutParams) convertView.getLayoutParams();
			itemLayoutParam.height = (int) listItemHeight;
			convertView.setLayoutParams(itemLayoutParam);
			
			// The icon is a square of listItemHeight/3.3: a 187.7 px row gives 56 px, the arrow
			// below takes 0.6 of that (34 px) and a right margin equal to the icon size.
			float imgHeight = listItemHeight / 3.3f;
			RelativeLayout.LayoutParams leftImgLparam = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
			leftImgLparam.height = (int) imgHeight;
			leftImgLparam.width = (int) imgHeight;
			leftImgLparam.rightMargin = ScreenUtil.dp2px(BaseActivity.this, 8);
			holder.image.setColorFilter(getResources().getColor(R.color.white));
			holder.image.setImageResource(data.ResID);
			holder.title.setText(data.Title);
			holder.title.setTextColor(getResources().getColor(R.color.white));
			// The upgrade item shows a badge to the right of its text; every other row clears its
			// compound drawables, since a recycled row may still carry the badge.
			if (data.Title.equals(getString(R.string.more_menu_upgrade))) {
				int drawblePadding = (int) ScreenUtil.sp2px(BaseActivity.this, 4.0f);
				holder.title.setCompoundDrawablePadding(drawblePadding);
				holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.update_tab), null);
			} else {
				holder.title.setCompoundDrawables(null, null, null, null);
			}

			if (data.Title == getString(R.string.phone_more_exit)) {
				holder.rightImg.setVisibility(View.GONE);
			} else {
				holder.rightImg.setVisibility(View.VISIBLE);
				int rightImgSize = (int) (imgHeight * 0.6f);
				RelativeLayout.LayoutParams rightImgLparam = (RelativeLayout.LayoutParams) holder.rightImg.getLayoutParams();
				rightImgLparam.height = rightImgSize;
				rightImgLparam.width = rightImgSize;
				rightImgLparam.rightMargin = (int) (imgHeight);
				holder.rightImg.setLayoutParams(rightImgLparam);
				holder.rightImg.setImageResource(R.drawable.more_menu_arrow);
				holder.rightImg.setColorFilter(getResources().getColor(R.color.white));
			}
			// The listener is set again at every bind, because a recycled row may last have been
			// bound to another position.
			addClickListener(holder, position);

			return convertView;
		}

		private void addClickListener(MoreMenuViewHolder holder,
				final int position) {
			holder.bar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the adapter position, not the ListView position, so a header from
					// addLeftHeaderView does not shift the index; the item is read from
					// moreMenuData at click time.
					MoreMenuData data = moreMenuData.get(position);
					if (MoreMenuListener != null) {
						// The dialog argument is passed as null, so menu listeners must not use
						// it.
						MoreMenuListener.onClick(null, position, data.Title);
					}
					if (moreMenuLeft) {
						Layout_more_menu.closeDrawer(Gravity.LEFT);
					} else {
						Layout_more_menu.closeDrawer(Gravity.RIGHT);
					}
				}
			});
		}
	}

	/**
	 * Holds one row's subviews, found once in initSubView and kept in the row's tag.
	 */
	private class MoreMenuViewHolder {
		public TextView title;
		public ImageView image;
		public ImageView rightImg;
		public View bar;
		public View divider;

		public void initSubView(View v) {
			image = (ImageView) v.findViewById(R.id.img_list_defualt);
			title = (TextView) v.findViewById(R.id.txt_list_defualt_desp1);
			rightImg = (ImageView) v.findViewById(R.id.img_item_choose);
			divider = v.findViewById(R.id.top_divider);
			bar = v.findViewById(R.id.rel_list_defualt);
		}
	}

	// 注意：使用此方法时不会加载标题栏
	@Override
	public void setContentView(View view) {
		// Only sets the view and calls initSubView; initViews does not run, so the title, drawer
		// and error bar fields stay null and the helpers that use them must not be called on this
		// path.
		super.setContentView(view);
		initSubView();
	}

	protected void onBackBtnClick() {
		finish();
	}

	@Override
	public void setTitle(CharSequence title) {
		// text_title is assigned in initViews, so setTitle works only after setContentView(int).
		text_title.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		text_title.setText(getString(titleId));
	}

	protected void setTitleVisibility(boolean Visibility) {
		if (Visibility) {
			Layout_title.setVisibility(View.VISIBLE);
		} else {
			Layout_title.setVisibility(View.GONE);
		}
	}

	protected void setBackButtonVisibility(boolean Visibility) {
		if (Visibility) {
			ViewBack.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the back button's space, so the title does not shift when it is
			// hidden.
			ViewBack.setVisibility(View.INVISIBLE);
		}
	}

	protected void cleranTitleButton() {
		// Empties both slots: hides the image buttons and clears their listeners, removes any text
		// buttons from the right container, and schedules a new title width.
		btn_count = 1;
		imgvBtn2.setVisibility(View.GONE);
		imgvBtn2.setOnClickListener(null);
		imgvBtn3.setVisibility(View.GONE);
		imgvBtn3.setOnClickListener(null);
		if (textBtn2 != null) {
			llRightContainer.removeView(textBtn2);
			textBtn2 = null;
		}

		if (textBtn3 != null) {
			llRightContainer.removeView(textBtn3);
			textBtn3 = null;
		}
		postAdjustTitleSize();
	}

	protected boolean addTitleButton(int ResID, OnClickListener listener) {
		boolean result = false;

		// The count rises on every call, including one that returns false, so after two calls all
		// further calls return false until cleranTitleButton; ResID must also be positive.
		btn_count++;
		if (btn_count <= 3 && ResID > 0) {
			switch (btn_count) {
			case 2:
				imgvBtn2.setImageResource(ResID);
				imgvBtn2.setOnClickListener(listener);
				imgvBtn2.setVisibility(View.VISIBLE);
				break;
			case 3:
				imgvBtn3.setImageResource(ResID);
				imgvBtn3.setOnClickListener(listener);
				imgvBtn3.setVisibility(View.VISIBLE);
				break;
			default:
				return result;
			}
			result = true;
			postAdjustTitleSize();
		}

		return result;
	}

	protected boolean addTitleButton(String text, OnClickListener listener) {
		boolean result = false;
		// Shares the slot count with the image variant, so one image button and one text button
		// together fill both slots.
		btn_count++;
		if (btn_count <= 3) {
			switch (btn_count) {
			case 2:
				textBtn2 = buildTitleTextView(text, 14);
				textBtn2.setOnClickListener(listener);
				// The second button is inserted at child index 2 and the third at index 1, so the
				// later button comes before the earlier one in the container's child order.
				llRightContainer.addView(textBtn2, 2);
				break;
			case 3:
				textBtn3 = buildTitleTextView(text, 14);
				textBtn3.setOnClickListener(listener);
				llRightContainer.addView(textBtn3, 1);
				break;
			default:
				return result;
			}
			result = true;
			postAdjustTitleSize();
		}

		return result;
	}

	private TextView buildTitleTextView(String txt, int spSize) {
		// Builds a white, centered text button as tall as the bar and at least custom_title_size
		// wide, with the title item selector as its background.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		TextView txtv = new TextView(this);
		txtv.setMinWidth(getResources().getDimensionPixelSize(
				R.dimen.custom_title_size));
		txtv.setGravity(Gravity.CENTER);
		txtv.setText(txt);
		txtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, spSize);
		txtv.setLayoutParams(lp);
		txtv.setTextColor(Color.WHITE);
		txtv.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.selector_custom_title_item));
		return txtv;
	}

	public void setLeftMoreMenu(boolean Visibility, List<MoreMenuData> data, int handle,
			CustomDialogInterface.OnClickListener listener) {
		// The screen size is read first because the drawer width, header and bottom sizes below
		// all depend on width and height.
		getActivitySize();

		// The left menu hides the more button and is opened from the back button instead.
		imgvMore.setVisibility(View.GONE);
		setMoreMenuWidth(true);
		setMoreMenuBg(true);

		if (Visibility) {
			ViewBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Layout_more_menu.closeDrawer(Gravity.LEFT);
					Layout_more_menu.openDrawer(Gravity.LEFT);
				}
			});
			ViewBack.setVisibility(View.VISIBLE);
		} else {
			ViewBack.setVisibility(View.GONE);
			Layout_more_menu.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
		addLeftHeaderView(handle);

		moreMenuBottomImg.setColorFilter(getResources().getColor(R.color.white));
		// The bottom icon is a twentieth of the height below the header: 1800*0.73/20 is about 65
		// px, and the text gets the same height with 15% of it (9 px) as left margin.
		float bottomImgHeight = height * (1 - hRate) / 20;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) moreMenuBottomImg.getLayoutParams();
		layoutParams.width = (int) bottomImgHeight;
		layoutParams.height = (int) bottomImgHeight;
		moreMenuBottomImg.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams bottomTextLp = (RelativeLayout.LayoutParams) moreMenuBottomText.getLayoutParams();
		bottomTextLp.height = (int) bottomImgHeight;
		bottomTextLp.leftMargin = (int) (bottomImgHeight * 0.15f);
		moreMenuBottomText.setLayoutParams(bottomTextLp);

		MoreMenuListener = listener;
		// The given list is stored as it is, so later changes to it appear after
		// notifyDataSetChanged.
		moreMenuData = data;

		// 设置侧标栏List的显示样式
		int paddingleft = MyUtils.dip2px(this, 10);
		List_more_menu.setPadding(paddingleft, 0, 0, 0);
		List_more_menu.setDividerHeight(0);
		// The settings entry at the bottom is shown only when the config enables it; a click
		// closes the drawer and opens the system settings page.
		if (ConfigUtils.is_support_setting) {
			RelativeLayout moreMenuBottomContainer = (RelativeLayout) findViewById(R.id.more_menu_bottom_container);
			moreMenuBottomContainer.setVisibility(View.VISIBLE);
			moreMenuBottomContainer.setPadding(paddingleft, 0, 0, paddingleft*3);
			moreMenuBottomContainer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (moreMenuLeft) {
						Layout_more_menu.closeDrawer(Gravity.LEFT);
					} else {
						Layout_more_menu.closeDrawer(Gravity.RIGHT);
					}
					
					UIHelper.showSystemSettingPage(BaseActivity.this, 0, 1);
				}
			});
			
			
		}
		List_more_menu.setAdapter(MoreMenuAdapter);
		MoreMenuAdapter.notifyDataSetChanged();

	}

	protected void getActivitySize() {
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）

		int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
		// Example: a 1920 px display with a 63 px status bar leaves 1857 px.
		height = height - statusBarHeight;
		
	}

	/**
	 * Sets the drawer side through its layout gravity, remembers it in moreMenuLeft and makes the
	 * width width*moreMenuWidRate, so getActivitySize must run first or the width is 0.
	 */
	private void setMoreMenuWidth(boolean left) {
		DrawerLayout.LayoutParams moreLayoutParam = (DrawerLayout.LayoutParams) containerMoreMenu.getLayoutParams();
		if (left) {
			moreLayoutParam.gravity = Gravity.LEFT;
			
		} else {
			moreLayoutParam.gravity = Gravity.RIGHT;
		}
		moreMenuLeft = left;
		moreLayoutParam.width = (int) (width * moreMenuWidRate);
		containerMoreMenu.setLayoutParams(moreLayoutParam);
	}

	/**
	 * Only the right menu gets the dark background; the left one keeps the background from the
	 * layout.
	 */
	private void setMoreMenuBg(boolean left) {
		if (!left) {
			containerMoreMenu.setBackgroundColor(getResources().getColor(R.color.air_plug_list_black));
		}
	}

	/**
	 * Share of the height for the left menu header; the header is drawn at hRate+0.05 of the
	 * height, and the rows and bottom item share the remaining 1-hRate.
	 */
	float hRate = (float) 0.27;

	private void addLeftHeaderView(int handle) {
		
		
		// When the config call returns true it has supplied its own header, and this default one
		// is skipped.
		if (!ConfigUtils.setListMoreMenuHeaderViewCustom(this.List_more_menu)) {
			getActivitySize();
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View headerView = inflater.inflate(R.layout.more_menu_header,
					List_more_menu, false);
			RelativeLayout container = (RelativeLayout) headerView
					.findViewById(R.id.more_menu_header_container);
			BaseButton img = (BaseButton) headerView
					.findViewById(R.id.more_menu_header_img);
			TextView title = (TextView) headerView
					.findViewById(R.id.more_menu_header_title);
			ImageView logo = (ImageView) headerView
					.findViewById(R.id.more_menu_header_logo);

			AbsListView.LayoutParams headerLayoutParam = (AbsListView.LayoutParams) container
					.getLayoutParams();
			// At height 1800 the header is 576 px, the logo button is 160 px square with a 111 px
			// top margin, and on a 1080 px screen its left margin is (810-160)*0.45 = 292 px.
			headerLayoutParam.height = (int) (height * (hRate + 0.05));
			headerLayoutParam.width = AbsListView.LayoutParams.MATCH_PARENT;
			container.setLayoutParams(headerLayoutParam);

			RelativeLayout.LayoutParams imgLayoutParam = (RelativeLayout.LayoutParams) img
					.getLayoutParams();
			imgLayoutParam.height = (int) (height * hRate * 0.33f);
			imgLayoutParam.width = imgLayoutParam.height;
			imgLayoutParam.leftMargin = (int) ((width * moreMenuWidRate - imgLayoutParam.width) * 0.45f);
			imgLayoutParam.topMargin = (int) (height * hRate * 0.23f);

			img.setLayoutParams(imgLayoutParam);

			RelativeLayout.LayoutParams logoLayoutParam = (RelativeLayout.LayoutParams) logo.getLayoutParams();
			logoLayoutParam.leftMargin = (int) ((width * moreMenuWidRate - logoLayoutParam.width) * 0.45f);
			logo.setLayoutParams(logoLayoutParam);

			img.setShape(3);
			img.setStyle(2);
			img.setClickable(true);
			img.setImageRid(R.drawable.more_menu_logo);
			
			
			String content = null;
			// Phone users see their user name from CLib.UserLookup; other users see a fixed string
			// resource.
			if (isPhoneUser) {

				UserInfo user = CLib.UserLookup(handle);
				if (user != null) {

					content = user.username;
				}
			} else {
				content = getString(R.string.v3_list_back_title);
			}
			int textSizePx = getResources().getDimensionPixelSize(R.dimen.text_size_big);
			// The title uses the same 0.45 margin rule, based on the measured text width at the
			// big text size.
			float titleWidth = ScreenUtil.getTextWidth(content, textSizePx);
			RelativeLayout.LayoutParams textLayoutParam = (RelativeLayout.LayoutParams) title.getLayoutParams();
			textLayoutParam.leftMargin = (int) ((width * moreMenuWidRate - titleWidth) * 0.45f);
			title.setLayoutParams(textLayoutParam);
			title.setText(content);
			title.setTextColor(getResources().getColor(R.color.white));

			// Added as a non-selectable header, so it takes no clicks as a list item.
			List_more_menu.addHeaderView(headerView, null, false);
		}

	}

	protected void setMoreMenuDrawable(int drawbleId) {
		imgvMore.setImageResource(drawbleId);
	}

	public void setMoreMenu(boolean Visibility, List<MoreMenuData> data,
			CustomDialogInterface.OnClickListener listener) {
		if (Visibility) {
			imgvMore.setVisibility(View.VISIBLE);
		} else {
			imgvMore.setVisibility(View.GONE);
			Layout_more_menu.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
		getActivitySize();
		setMoreMenuWidth(false);
		setMoreMenuBg(false);

		// 设置侧边栏List的显示样式
		int paddingleft = MyUtils.dip2px(this, LIST_MORE_PADDING);
		List_more_menu.setPadding(paddingleft, 0, 0, 0);

		MoreMenuListener = listener;
		moreMenuData = data;

		List_more_menu.setAdapter(MoreMenuAdapter);
		MoreMenuAdapter.notifyDataSetChanged();
	}

	/**
	 * 延迟一定的时间后进行标题的大小调整 这样可以防止有动态按钮的标题出现调整偏差情况
	 */
	protected void postAdjustTitleSize() {
		if (adjustSizeTask == null) {
			adjustSizeTask = new Runnable() {

				@Override
				public void run() {
					adjustTitleSize();
				}
			};
		}

		// The 10 ms delay lets the side containers be laid out, so their widths are real when
		// adjustTitleSize runs on the title view.
		text_title.postDelayed(adjustSizeTask, 10L);
	}

	/**
	 * 调整标题栏大小 防止有动态按钮的标题出现调整偏差情况
	 */
	protected void adjustTitleSize() {
		// 标题栏不可显示的情况下，不调整
		if (Layout_title.getVisibility() != View.GONE
				&& text_title.getVisibility() != View.GONE) {

			int left = llLeftContainer.getWidth();
			int right = llRightContainer.getWidth();
			// 防止无边框出错
			if (left > 0 || right > 0) {

				int screenW = SystemInfo.getInstance().widthPx;

				// Space for the wider side is reserved on both sides to keep the title centered: a
				// 1080 px screen with sides of 150 and 300 px gives 1080-600 = 480 px. Nothing
				// changes when both sides are still 0 wide or leave no room.
				int max = Math.max(left, right);
				int txtW = screenW - 2 * max;

				if (txtW > 0) {
					ViewGroup.LayoutParams titleLp = text_title
							.getLayoutParams();
					// Layout params are set only when the width actually changes, which avoids an
					// extra layout pass.
					if (titleLp.width != txtW) {
						titleLp.width = txtW;
						Log.Activity.d("adjustWidth = " + txtW);
						text_title.setLayoutParams(titleLp);
					}
				}
			}

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		Log.AirPlug.d(getClass().getName() + " onStart called");
		if (autoAdjustTitleSize) {
			postAdjustTitleSize();
		}
		
		// Any screen that starts and finds the background service stopped starts it again.
		if(!CLibService.isServiceRunning(getBaseContext(), CLibService.class.getName()) ){
			// 服务未运行时重新启动服务
			if(application == null){
				application = (CLibApplication) getApplication();
			}
			application.startService();
		}
	}

	protected void onRestart() {
		super.onRestart();
		Log.AirPlug.d(getClass().getName() + " onRestart called");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.AirPlug.d(getClass().getName() + " onResume called");
		isPageVisible = true;

		// The first resume after going to the background tells CLib the app is in front;
		// setHandler then points native callbacks at this screen, and the current network state is
		// checked again.
		if (!application.getisAppActive()) {
			CLib.ClSetPhoneBackground(false);
			application.setisAppActive(true);
			Log.Activity.d("The app enters from the backstage.");
		}

		// 动态设置监听
		setHandler();
		// 手动检查一下网络状态
		checkStatus(SystemInfo.getInstance().netState);
	}

	@Override
	protected void onPause() {
		super.onPause();

		isPageVisible = false;

		Log.AirPlug.d(getClass().getName() + " onPause called");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.AirPlug.d(getClass().getName() + " onStop called");
		// CLib is told the app is in the background only when no process of this package has
		// foreground importance.
		if (!isAppOnForeground()) {
			CLib.ClSetPhoneBackground(true);
			application.setisAppActive(false);
			Log.Activity.d("The app runs in the background.");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the addActivity call made in onCreate.
		ActivityManagement.getInstance().removeActivity(this);
		Log.AirPlug.d(getClass().getName() + " onDestroy called");
	}

	protected void setHandler() {
		// A static field, so the screen that called this last receives all CLib callbacks;
		// onCreate and every onResume call it.
		CLib.ServiceHandler = myHandler;
	}

	/**
	 * 回调接口
	 * 
	 */
	public class MyHandler extends Handler {

		/**
		 * The no-argument form binds to the looper of the thread that creates the handler.
		 */
		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Messages with what 65537 carry the network state under net_state; every other
			// message is a UI event with event, obj_handle and err_no in its data.
			if (msg.what == 65537) {
				// 网络消息
				Bundle msgData = msg.getData();
				if (msgData != null) {
					int netState = msgData.getInt("net_state");
					// 检查网络状态
					checkStatus(netState);
				}
			} else {
				// 界面消息
				Bundle b = msg.getData();
				// getData never returns null, so missing keys read as 0.
				int event = b.getInt("event");
				int obj_handle = b.getInt("obj_handle");
				int err_no = b.getInt("err_no");

				// Event 503 opens the push dialog from CLib's alarm list instead of going to
				// CallbackHandler; every other event reaches CallbackHandler first.
				if (event == 503) {
					// 显示推送信息
					AlarmMsgList msg_list = CLib.ClGetAlarmMsg(obj_handle);
					showPushDialog(msg_list);
				} else {
					CallbackHandler(event, obj_handle, err_no);
					// 显示绑定手机请求提示
					if (showBindTip && event == 20){
						// The bind prompt follows the subclass callback only when the static
						// showBindTip is true and the event is 20.
						showBindTips(obj_handle);
					}
				}
			}
		}
	}

	/**
	 * 显示推送信息
	 * 
	 * @param msg_list
	 */
	protected void showPushDialog(AlarmMsgList msg_list) {
		// Nothing is shown for a null or empty list or for a device that DevLookup does not find.
		if (msg_list != null && msg_list.msg.length > 0) {
			DevInfo dev = CLib.DevLookup(msg_list.dev_sn);
			if (dev == null) {
				return;
			}

			// Only the first alarm is displayed, but every alarm in the list is marked read and
			// stored.
			AlarmMsg log = msg_list.msg[0];
			AlarmMsg[] log_list = msg_list.msg;
			if (log_list != null) {
				for (int i = 0; i < log_list.length; i++) {
					log_list[i].is_read = true;
				}
			}
			SQLiteUtils.insertLogs(this, msg_list.dev_sn, log_list);
			{
				int i = 0;
				if (log_list.length > 0) {
					// The uuid of the last entry is saved as the device's maximum: uuids 40, 41,
					// 42 save 42.
					i = log_list[log_list.length - 1].alarm_uuid;
				}
				// 保存uuid
				ConfigUtils.setLogsMaxUUID(msg_list.dev_sn, i);
			}
			View layout1 = getLayout(R.layout.liststyle_safe_push);
			View bk = layout1
					.findViewById(R.id.RelativeLayout_safepush_main);
			ImageView img = (ImageView) layout1
					.findViewById(R.id.img_safepush);
			TextView name = (TextView) layout1
					.findViewById(R.id.text_safepush_name);
			TextView msg = (TextView) layout1
					.findViewById(R.id.text_safepush_sms);
			TextView start = (TextView) layout1
					.findViewById(R.id.text_safepush_start);
			TextView last = (TextView) layout1
					.findViewById(R.id.text_safepush_last);
			TextView sn = (TextView) layout1.findViewById(R.id.text_safepush_sn);
			bk.setBackgroundResource(0);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d H:mm:ss",
					Locale.getDefault());
			bitmapUtils.display(img, Equipment.getEqImg(log.alarm_type));
			name.setText(log.alarm_name);
			msg.setText(log.alarm_msg);
			sn.setText("S/N: " + MyUtils.FormatSn(log.dev_sn));
			// alarm_time is in seconds; multiplying by 1000L turns it into milliseconds in long
			// arithmetic, so large values do not overflow an int.
			start.setText(sdf.format(new Date(log.alarm_time * 1000L)));
			// Negative durations are shown as 0; exactly 1 is written as "1" plus the second unit,
			// and other values go through durationFormatSecond.
			if (log.alarm_duration < 0) {
				log.alarm_duration = 0;
			}
			if (log.alarm_duration == 1) {
				last.setText(getString(R.string.timer_desp_last) + "1"
						+ getString(R.string.timeformat_second));
			} else {
				last.setText(getString(R.string.timer_desp_last)
						+ TimeUtils.durationFormatSecond(this, log.alarm_duration));
			}
			CustomDialog dialog = new CustomDialog(this);
			dialog.setTitle(getString(R.string.safe_detail_log_title))
					.setView(layout1)
					.setPositiveButton(getString(R.string.common_ok),
							new CustomDialogInterface.OnClickListener() {
								@Override
								public void onClick(CustomDialogInterface dialog, int which,
										CharSequence item) {

								}
							}).show();
		}
	}

	/**
	 * 子类复写此方法实现handler回调
	 * 
	 * @param event
	 *            事件id
	 * @param obj_handle
	 *            事件目标handle
	 * @param err_no
	 *            错误码
	 */
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
	}

	protected void checkStatus(int netState) {
		// Skipped when network effects are off or a custom message is showing; a state of -1 shows
		// the network error and clears is_net_ok, and any other value hides the bar.
		if (isNetworkEffect && !isShownErrMsg) {
			Log.Activity.d("检查网络状态");
			if (netState == -1) {
				tv_dev_offline.setText(R.string.sys_net_err);
				view_dev_offline.setVisibility(View.VISIBLE);
				is_net_ok = false;
			} else {
				view_dev_offline.setVisibility(View.GONE);
				is_net_ok = true;

			}
		}

	}

	protected void checkStatus(int event, int obj_handle, DevInfo dev) {
		// Runs only for the device whose handle matches obj_handle, and only while the network
		// state is not -1.
		if (isNetworkEffect && !isShownErrMsg && dev != null && obj_handle == dev.handle && SystemInfo.getInstance().netState != -1) {
			int status = R.string.sys_dev_offline;
			int visible = View.GONE;
			// Event 1 on an online device shows the device network error; an offline device shows
			// the offline text, or the password error when last_err is 3; an online device with
			// any other event hides the bar.
			if (event == 1 && dev.is_online) {
				status = R.string.sys_dev_net_err;
				visible = View.VISIBLE;
			} else if (!dev.is_online) {
				if (dev.last_err == 3) {
					status = R.string.sys_dev_err_pwd;
				}
				visible = View.VISIBLE;
			}
			tv_dev_offline.setText(status);
			view_dev_offline.setVisibility(visible);

		}

	}

	/**
	 * 显示错误顶部信息条
	 * 
	 * @param msg
	 *            要展示的错误信息 ,若为空，则隐藏顶部错误信息条
	 */
	protected void showErrTopMessage(String msg) {
		int visible = View.GONE;
		// A null or empty message hides the bar and lets checkStatus control it again.
		if (!TextUtils.isEmpty(msg)) {
			visible = View.VISIBLE;
			tv_dev_offline.setText(msg);
			isShownErrMsg = true;
		} else {
			isShownErrMsg = false;
		}

		view_dev_offline.setVisibility(visible);
	}

	/**
	 * 设置错误提示条是否全屏显示
	 * 
	 * @param enabled
	 */
	protected void setStatusErrFullScreenEnabled(boolean enabled) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view_dev_offline.getLayoutParams();
		// The width is always set to match the parent; height becomes match parent only when
		// enabled, and false leaves the current height as it is.
		lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		if (enabled) {
			lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		}
		view_dev_offline.setLayoutParams(lp);
	}

	/**
	 * 设置错误提示条点击事件 ，可用作重试等操作
	 * 
	 * @param listener
	 */
	protected void setErrStausClickListener(OnClickListener listener) {
		// A null listener is ignored, so an existing listener cannot be cleared here.
		if (listener != null) {
			view_dev_offline.setOnClickListener(listener);
		}
	}

	/**
	 * 当前下载任务开始，置为正在下载的状态，超时后自动取消
	 */
	protected void setDownloadStart() {
		if (downloadCancel == null) {
			downloadCancel = new Runnable() {

				@Override
				public void run() {
					isDownloading = false;
				}
			};
		}
		isDownloading = true;
		// Posted on GetBannerbgHandler with the same Runnable so setDownloadStop can remove it;
		// after 60000 ms the flag clears even if no reply arrives.
		GetBannerbgHandler.postDelayed(downloadCancel, 60 * 1000L);
	}

	/**
	 * 当前下载任务结束，置为下载结束的状态
	 */

	protected void setDownloadStop() {
		GetBannerbgHandler.removeCallbacks(downloadCancel);
		isDownloading = false;
	}

	/**
	 * 获取banner图片和颜色处理后的Handler
	 */
	private Handler GetBannerbgHandler = new MyHandler() {
		public void handleMessage(android.os.Message msg) {
			Bundle rData = msg.getData();

			DownloadFile down = new DownloadFile(BaseActivity.this);
			ArrayList<BannerImgDown> BannerImgDownList = (ArrayList<BannerImgDown>) rData
					.getSerializable("BannerImgDownList");

			String banner_language = rData.getString("language");
			String simple_lang = "zh";
			// Only "english" maps to "en"; any other or missing value maps to "zh", matching the
			// values the request sends.
			if (banner_language != null && banner_language.equals("english")) {
				simple_lang = "en";
			}
			// 下载图片
			if (BannerImgDownList != null && BannerImgDownList.size() > 0) {
				// Only the first entry of the reply is used.
				String down_url = BannerImgDownList.get(0).down_url;
				String str_img_name = BannerImgDownList.get(0).str_img_name;
				String txt_color = BannerImgDownList.get(0).str_txt_color;
				if (txt_color != null && !txt_color.isEmpty()) {
					try {
						// "0x336699" is lowercased, stripped to "336699" and parsed as hex to
						// 3368601, then saved; text that does not parse is logged and ignored.
						Integer color = Integer.valueOf(txt_color
								.toLowerCase(Locale.getDefault()).replaceAll(
										"0x", ""), 16);
						if (color != null) {
							ihomePref.edit().putInt(BANNER_TXT_COLIR, color)
									.commit();
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

				// Path and file name come from the same language, so the file lands where
				// getBannerPath points when initBannerImg checks it.
				banner_img_path = getBannerPath(simple_lang);
				String img_file_name = simple_lang + BANNER_IMG_NAME;
				down.startDownloadFile(down_url, img_file_name,
						"banner_imgs", 2,
						DownloadLogoHandler);
			}
		}
	};

	// --------------------------------------------
	/**
	 * 图片下载后的处理动作Handler
	 */
	private Handler DownloadLogoHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(android.os.Message msg) {
			boolean result = true;
			// Only what 1193046 is handled here; for any other value false is returned, so the
			// Handler falls back to its own handleMessage.
			if (msg.what == 1193046) {
				setDownloadStop();
				// A file that cannot be shown is deleted with its stamps and the text goes back to
				// black, so a failed image does not leave the banner text color in place.
				if (!bitmapUtils.display(banner_bg, banner_img_path)) {
					cleanCache(banner_img_path);
					// 防止加载失败后，字体颜色跟着改变
					setWeatherTxtColor(Color.BLACK);
				} else {
					// On success the saved banner color is applied, and the path, year, month (1
					// to 12) and minute stamp are saved for the staleness check in initBannerImg.
					setWeatherTxtColor(ihomePref.getInt(BANNER_TXT_COLIR,
							Color.BLACK));
					// 获取时间
					Time t = new Time();
					t.setToNow();
					// 把当前的日、时、分转换为分钟数
					int time_now = (t.monthDay * 24 + t.hour) * 60 + t.minute;
					// 保存图片地址、获取图片的年、月和分钟数
					ihomePref.edit().putString(BANNER_IMG_PATH, banner_img_path)
							.putInt("last_banner_time_year", t.year)
							.putInt("last_banner_month", (t.month + 1))
							.putInt("last_banner_time", time_now).commit();

				}
			} else {
				result = false;
			}
			return result;
		}
	});

	// ------------------------------------------

	/**
	* 是否显示绑定手机请求提示
	*/
	public static boolean showBindTip = true;

	/**
	 * 提示绑定手机号码
	 * */
	public void showBindTips(final int handle) {
		BindPhone bindInfo = CLib.ClUserGetBindPhoneRequestList(handle);

		if(bindInfo!=null &&bindInfo.items!=null){
			
			// The XX placeholder in the resource text is replaced with the number of pending
			// requests, for example 3 for three items.
			String msg = getString(R.string.bind_resave_tip)
			.replace("XX", bindInfo.items.length + "")
			+ getString(R.string.bind_phone_apply);
			new CustomDialog(this)
					.setTitle(getString(R.string.common_prompt))
					.setMessage(msg)
					.setNegativeButton(getString(R.string.common_cancle), null)
					.setPositiveButton(getString(R.string.common_look),
							new CustomDialogInterface.OnClickListener() {
		
								@Override
								public void onClick(CustomDialogInterface dialog,
										int which, CharSequence item) {
									Intent it = new Intent(BaseActivity.this,
											BindPhoneTabActivity.class);
									it.putExtra("handle", handle);
									it.putExtra("view_apply", true);
									startActivity(it);
		
								}
							}).show();
		}
	
	}

	protected boolean isAppOnForeground() {
		boolean result = false;
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list counts as not in the foreground.
		if (appProcesses == null)
			return result;
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 可以使一个Activity重新启动自己 可以用来重新初始化界面状态 注意：不要让程序过多的点击此功能
	 */
	public void startSelfActivity() {
		// Reuses this screen's own intent and extras; FLAG_ACTIVITY_CLEAR_TOP finishes any
		// activities above an existing instance of this class.
		Intent intent = getIntent();
		intent.setClass(this, this.getClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	protected void setBackBtnImg(int imgRid) {
		// Changes the image only when the back view is an ImageView; any other view is left as it
		// is.
		if (ViewBack instanceof ImageView) {
			ImageView ivBack = (ImageView) ViewBack;
			ivBack.setImageResource(imgRid);
		}

	}
	
	
	/**
	 * Each view gets the shared click listener; null entries are skipped by
	 * setSubViewOnClickListener.
	 */
	protected void setOnClickListner(View...views){
		for (View v : views) {
			setSubViewOnClickListener(v);
		}
	}
	
	/**
	 * Each view gets the shared long-click listener; null entries are skipped by
	 * setSubViewOnLongClickListener.
	 */
	protected void setOnLongClickListner(View...views){
		for (View v : views) {
			setSubViewOnLongClickListener(v);
		}
	}

}
