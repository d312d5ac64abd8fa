/*
 * Singleton for app configuration. Public fields and the setters in the build-switch section hold
 * values for this process only. The user-setting getters and setters read and write a private
 * SharedPreferences file named config, and every write is committed at once. Per-device values use
 * key prefixes followed by the serial number, and device support is asked of the registered
 * DevTypeHelper.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.ListView;

import com.ixnezo.clib.CLibInfo;
import com.ixnezo.devtype.DevTypeHelper;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.skin.Skin;
import com.ixnezo.view.MoreMenu;

import java.util.Locale;

/**
 * App settings. The build switches (vendor, supported features) are plain fields set by the
 * application at start; what the user chooses (language, sounds, push, guides, tab order ...) is
 * kept in SharedPreferences so it outlives the process.
 */
public class Config {
	/**
	 * Server given to the library at init; empty lets the library use its own default server. The
	 * system property "clib.server" points it elsewhere.
	 */
	public static final String SERVER_IP = System.getProperty("clib.server", "");
	/** App type given to the library at init. */
	public static final int CLINIT_APP_TYPE = 0;
	/** Builds show the virtual panel device of a wukong with a lamp (sub type 16, ext type 7). */
	public static final boolean IS_SUPPORT_WUKONG_PANEL = true;

	private static final String PREF_NAME = "config";
	private static final String KEY_LANGUAGE = "language";
	private static final String KEY_PHONE_USER = "is_phone_user";
	private static final String KEY_PROMPTED = "is_prompted";
	private static final String KEY_APP_STYLE = "app_style";
	private static final String KEY_TEMP_UNIT = "temp_unit";
	private static final String KEY_SOUND = "sound_enable";
	private static final String KEY_VIBRATE = "vibrate_enable";
	/**
	 * Prefix keys: the serial number or guide key is appended, so push_enable_ with "12345" gives
	 * the key push_enable_12345.
	 */
	private static final String KEY_PUSH = "push_enable_";
	private static final String KEY_LOGS_MAX_UUID = "logs_max_uuid_";
	private static final String KEY_SYSTEM_DIY = "system_diy";
	private static final String KEY_SYSTEM_DIY_EQ_SORT = "system_diy_eq_sort";
	private static final String KEY_UPDATE_ALERT = "update_alert";
	private static final String KEY_GW_NEW_DEV_ALERT = "gw_new_dev_alert";
	private static final String KEY_GUIDED = "guided_";

	/** 厂商标识 */
	public String airplug_vendorid = "ixnezo";
	/** 应用类型，用于广告图和关于页面的请求 */
	public String airplug_apptype = "";
	/** 应用授权码，为空时不向库授权 */
	public String app_auth_code = "";
	public boolean is_support_english = true;
	public boolean is_support_group = true;
	public boolean is_support_phone = true;
	public boolean is_support_share = true;
	public boolean is_support_setting = true;
	public boolean is_support_background = false;
	public boolean is_support_auto_jump = false;
	public boolean supportFAQ = false;
	/** 关于页面使用本地信息 */
	public boolean use_local_about = false;
	/** 当前皮肤，为null时使用本地布局 */
	public Skin Skin = null;
	/** 定制的广告图，为null时使用默认广告图 */
	public BannerImgCustomInterface bannerImgCustomInterface = null;

	/** Supplies the banner pictures and their web pages in place of the default banner. */
	public interface BannerImgCustomInterface {
		int[] getImgResIds(Context context);

		String[] getWebUrls(Context context);
	}

	/**
	 * Read only by getGuidedSign; false makes every guide count as shown.
	 */
	private boolean isShowGuide = true;
	private boolean isOEMAppTheme = true;
	/**
	 * Held in memory only; null until setCLibInfo is called.
	 */
	private CLibInfo clibInfo;
	private Context context;
	private SharedPreferences pref;

	private static Config _instance = null;

	private Config(Context context) {
		// Keeps the application context when there is one, so the singleton does not pin an
		// activity; it also backs pref and the package lookups.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// MODE_PRIVATE keeps the file readable by this app only.
		pref = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that two threads cannot build two instances; later calls ignore their
	 * context.
	 */
	public static synchronized Config getInstance(Context context) {
		if (_instance == null) {
			_instance = new Config(context);
		}
		return _instance;
	}

	/*********************************** 编译开关 ***********************************/

	/**
	 * Off: every guide counts as already shown.
	 */
	public void setShowGuide(boolean show) {
		isShowGuide = show;
	}

	/**
	 * On: the about page shows the vendor's own local information.
	 */
	public void setOEMAppAbout(boolean oem) {
		use_local_about = oem;
	}

	/**
	 * Whether the build carries the vendor's own theme; kept for the vendor's screens, the style
	 * the user picks in the settings is read through getAppStyle either way.
	 */
	public void setOEMAppTheme(boolean oem) {
		isOEMAppTheme = oem;
	}

	public void setSupprtLanguageEn(boolean support) {
		is_support_english = support;
	}

	public void setSupportPhone(boolean support) {
		is_support_phone = support;
	}

	/**
	 * 悟家自有品牌
	 */
	public boolean isWujia() {
		// Uses endsWith, so any vendor id ending in this text counts, and a null id gives false.
		return airplug_vendorid != null && airplug_vendorid.endsWith("ixnezo");
	}

	/**
	 * A device is supported when the registered device types have a handler for it.
	 */
	public boolean isAppSupportDevice(int sub_type, int ext_type) {
		DevTypeHelper helper = ShareData.getDevTypeCallback();
		// With no registered helper, no device is supported.
		return helper != null && helper.isSupportDev(sub_type, ext_type);
	}

	/**
	 * The standard items are all the list menu has; a vendor build adds its own here.
	 */
	public void setListMoreMenu(MoreMenu menu) {
	}

	/**
	 * Returns true when a vendor header was put on the list; there is none, so the standard header
	 * is built.
	 */
	public boolean setListMoreMenuHeaderViewCustom(ListView list) {
		return false;
	}

	/*********************************** 语言 ***********************************/

	/**
	 * The stored language: "zh", "en", or "" when the user never chose one.
	 */
	public String getLanguage() {
		return pref.getString(KEY_LANGUAGE, "");
	}

	public void setLanguage(String language) {
		// commit writes synchronously and returns once the file is saved; every setter below does
		// the same.
		pref.edit().putString(KEY_LANGUAGE, language).commit();
	}

	/**
	 * Applies the language to the context's resources and returns the one applied: "zh" for
	 * Chinese, "en" for anything else, since the app only has these two.
	 */
	public String switchLanguage(String language, Context ctx) {
		// Any value other than "zh", null and "" included, becomes "en"; calling equals on the
		// literal avoids a null check.
		String lang = "zh".equals(language) ? "zh" : "en";
		Locale locale = "zh".equals(lang) ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH;
		Resources res = ctx.getResources();
		Configuration conf = res.getConfiguration();
		conf.locale = locale;
		// Changes ctx's Resources in place; views already built keep their text until they are
		// reloaded.
		res.updateConfiguration(conf, res.getDisplayMetrics());
		return lang;
	}

	/*********************************** 版本 ***********************************/

	/**
	 * The first number of the version name, e.g. 1.2 for "1.2 beta".
	 */
	public float getLocalVersion() {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (info.versionName != null)
				return Float.parseFloat(info.versionName.split(" ")[0].trim());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// 0 also stands for a missing or unreadable version name.
		return 0;
	}

	public int getVersionCode() {
		try {
			// Returns 0 if the app's own package is not found.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/*********************************** 库信息 ***********************************/

	public CLibInfo getCLibInfo() {
		return clibInfo;
	}

	public void setCLibInfo(CLibInfo info) {
		clibInfo = info;
	}

	/*********************************** 用户设置 ***********************************/

	public boolean getAirPlugIsPhoneUser() {
		return pref.getBoolean(KEY_PHONE_USER, false);
	}

	/**
	 * 记录当前用户为手机账号用户
	 */
	public void setAirPlugIsPhoneUser() {
		pref.edit().putBoolean(KEY_PHONE_USER, true).commit();
	}

	public boolean getAirPlugIsPrompted() {
		return pref.getBoolean(KEY_PROMPTED, false);
	}

	public void setAirPlugIsPrompted() {
		pref.edit().putBoolean(KEY_PROMPTED, true).commit();
	}

	public int getAppStyle() {
		// Defaults to STYLE_COLDCOLOR until the user picks a style.
		return pref.getInt(KEY_APP_STYLE, AppStyleManager.STYLE_COLDCOLOR);
	}

	public void setAppStyle(int style) {
		pref.edit().putInt(KEY_APP_STYLE, style).commit();
	}

	/**
	 * 温度单位 1 为摄氏度，2 为华氏度
	 */
	public int getTempUnit() {
		return pref.getInt(KEY_TEMP_UNIT, 1);
	}

	public void setTempUnit(int unit) {
		pref.edit().putInt(KEY_TEMP_UNIT, unit).commit();
	}

	public boolean getSoundEnable() {
		return pref.getBoolean(KEY_SOUND, true);
	}

	public void setSoundEnable(boolean enable) {
		pref.edit().putBoolean(KEY_SOUND, enable).commit();
	}

	public boolean getViabrateEnable() {
		return pref.getBoolean(KEY_VIBRATE, true);
	}

	public void setViabrateEnable(boolean enable) {
		pref.edit().putBoolean(KEY_VIBRATE, enable).commit();
	}

	/**
	 * 设备推送开关，按设备序列号保存
	 */
	public boolean getPushEnable(String sn) {
		// Defaults to true, so a device with no stored choice gets push.
		return pref.getBoolean(KEY_PUSH + sn, true);
	}

	public void setPushEnable(String sn, boolean enable) {
		pref.edit().putBoolean(KEY_PUSH + sn, enable).commit();
	}

	/**
	 * 设备已收到的最大告警uuid，0表示没有
	 */
	public int getLogsMaxUUID(long sn) {
		return pref.getInt(KEY_LOGS_MAX_UUID + sn, 0);
	}

	public void setLogsMaxUUID(long sn, int uuid) {
		pref.edit().putInt(KEY_LOGS_MAX_UUID + sn, uuid).commit();
	}

	/**
	 * The saved page order as class names, or null when none was saved.
	 */
	public String[] getSystemDiy() {
		String value = pref.getString(KEY_SYSTEM_DIY, null);
		if (value == null)
			return null;
		// A limit of -1 keeps trailing empty strings, so "A,,B," splits into four slots, matching
		// the saved array.
		return value.split(",", -1);
	}

	/**
	 * Saves the page order; an empty slot is saved as "".
	 */
	public void setSystemDiy(Class<?>[] classes) {
		StringBuilder sb = new StringBuilder();
		// Every slot, null included, takes a position, so the indexes match getSystemDiy's result;
		// classes must not be null.
		for (int i = 0; i < classes.length; i++) {
			if (i > 0)
				sb.append(",");
			if (classes[i] != null)
				sb.append(classes[i].getName());
		}
		// Class names never contain a comma, so splitting on commas recovers them.
		pref.edit().putString(KEY_SYSTEM_DIY, sb.toString()).commit();
	}

	/**
	 * 设备排序方式：1 按区域，2 按类型
	 */
	public int getSystemDiyEqSort() {
		return pref.getInt(KEY_SYSTEM_DIY_EQ_SORT, 1);
	}

	public void setSystemDiyEqSort(int sort) {
		pref.edit().putInt(KEY_SYSTEM_DIY_EQ_SORT, sort).commit();
	}

	public boolean getUpdateAlert() {
		return pref.getBoolean(KEY_UPDATE_ALERT, true);
	}

	public void setUpdateAlert(boolean alert) {
		pref.edit().putBoolean(KEY_UPDATE_ALERT, alert).commit();
	}

	public boolean getGwNewDevAlert() {
		// Defaults to false, while the update alert defaults to true.
		return pref.getBoolean(KEY_GW_NEW_DEV_ALERT, false);
	}

	public void setGwNewDevAlert(boolean alert) {
		pref.edit().putBoolean(KEY_GW_NEW_DEV_ALERT, alert).commit();
	}

	/**
	 * Whether the guide of this key was already shown; with guides off, every guide counts as
	 * shown.
	 */
	public boolean getGuidedSign(String key) {
		// While guides are off, the stored value is ignored but left unchanged.
		if (!isShowGuide)
			return true;
		return pref.getBoolean(KEY_GUIDED + key, false);
	}

	public void setGuidedSign(String key, boolean guided) {
		// The guided_ prefix keeps any guide key apart from the other settings in the same file.
		pref.edit().putBoolean(KEY_GUIDED + key, guided).commit();
	}
}
