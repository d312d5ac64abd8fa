package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galmevo.airplug.AppAboutActivity;
import com.galmevo.airplug.DeviceLoginActivity;
import com.galmevo.airplug.MyNoticeActivity;
import com.galmevo.airplug.SystemSettingsActivity;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.ShadowCLib;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.NoticeNode;
import com.ixnezo.utils.SQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 22: the list tells the library of a lost network and shows it; its drawer opens About and
 * the app settings (sound, temperature unit); an EPlug's settings switch its LED and an air
 * plug's set its LED mode; a message of the device opens its page; the device's main page saves
 * its page layout settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void listDrawerSettingsAndDeviceSettings() {
		AppStart.save(EPlugTest.EPLUG);
		AppStart.save(KochemControlTest.THERMOSTAT);
		AppStart.save(AirPlugTest.SN);
		Activity list = AppStart.open(AppStart.splashToNextPage());

		ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Activity.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertEquals(CLib.NET_TYPE_NONE, ShadowCLib.netType);
		TextView offline = (TextView) list.findViewById(R.id.tv_dev_offline_txt);
		assertEquals(list.getString(R.string.sys_net_err), offline.getText().toString());

		Intent about = AppStart.menu(list, list.getString(R.string.more_menu_about));
		assertEquals(AppAboutActivity.class.getName(), about.getComponent().getClassName());
		Activity aboutPage = AppStart.open(about);
		String name = ((TextView) aboutPage.findViewById(R.id.tv_app_name)).getText().toString();
		assertTrue(name, name.startsWith(list.getString(R.string.app_name) + " V"));
		assertTrue(name, name.endsWith("(" + CLib.ClGetInfo().svn + ")"));

		list.findViewById(R.id.more_menu_bottom_container).performClick();
		Intent settings = shadowOf(list).getNextStartedActivity();
		assertEquals(SystemSettingsActivity.class.getName(), settings.getComponent().getClassName());
		Activity appSettings = AppStart.open(settings);
		boolean sound = Config.getInstance(appSettings).getSoundEnable();
		appSettings.findViewById(R.id.cb_sound).performClick();
		assertEquals(!sound, Config.getInstance(appSettings).getSoundEnable());
		appSettings.findViewById(R.id.rel_temp_fah).performClick();
		assertEquals(2, Config.getInstance(appSettings).getTempUnit());
		assertEquals(View.VISIBLE, appSettings.findViewById(R.id.img_temp_fah_set).getVisibility());

		Activity plug = AppStart.open(AppStart.clickRow(list, EPlugTest.EPLUG));
		Activity plugSettings = AppStart.open(AppStart.menu(plug, plug.getString(R.string.system_settings)));
		CheckBox led = (CheckBox) plugSettings.findViewById(R.id.cb_eb_led);
		assertEquals(View.VISIBLE, plugSettings.findViewById(R.id.rel_eb_led).getVisibility());
		led.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, ShadowCLib.deviceBySn(EPlugTest.EPLUG).info.eplug.led_onoff);
		assertEquals(plugSettings.getString(R.string.sys_settings_led_mode_ok), ShadowToast.getTextOfLatestToast());

		// The air plug's settings set its LED mode.
		Activity air = AppStart.open(AppStart.clickRow(list, AirPlugTest.SN));
		Activity airSettings = AppStart.open(AppStart.menu(air, air.getString(R.string.system_settings)));
		airSettings.findViewById(R.id.linearlayout_ledmode_item3).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, ShadowCLib.deviceBySn(AirPlugTest.SN).info.airPlug.air_led_smart_on_off);
		assertEquals(airSettings.getString(R.string.sys_settings_led_mode_ok), ShadowToast.getTextOfLatestToast());

		// A stored message of the device with an address opens that address in the web page.
		NoticeNode notice = new NoticeNode();
		notice.reportId = 1;
		notice.notice = "Service notice";
		notice.noticeFormat = 1;
		notice.detailsUrl = "http://notice.example/1.html";
		String sn = String.valueOf(EPlugTest.EPLUG);
		SQLiteHelper.getInstance().createCmtTable(list, sn);
		SQLiteHelper.getInstance().insertCmtMsg(list, notice, sn);
		// Nothing opens the message page: it is opened for the device as a device login holds it.
		DeviceLoginActivity login = AppStart.logIn(EPlugTest.EPLUG);
		int handle = ShadowCLib.deviceBySn(EPlugTest.EPLUG).info.handle;
		Activity notices = AppStart.open(new Intent(list, MyNoticeActivity.class).putExtra("dev_handle", handle));
		ListView rows = (ListView) notices.findViewById(R.id.common_list);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Activity web = AppStart.open(shadowOf(notices).getNextStartedActivity());
		assertFalse(web.isFinishing());
		assertEquals(notice.notice, AppStart.title(web));

		// The device's main page opens the page layout settings; choosing to sort by type (its
		// mark hidden while by area is chosen) saves it.
		Activity main = AppStart.open(AppStart.throughBridge(shadowOf(login).getNextStartedActivity()));
		Activity diy = AppStart.open(AppStart.menu(main, main.getString(R.string.sys_settings_diy)));
		AppStart.click(diy.getWindow().getDecorView(), diy.getString(R.string.sys_settings_diy_eq_sort_by_type));
		diy.findViewById(R.id.img_custom_title_btn2).performClick();
		assertEquals(2, Config.getInstance(diy).getSystemDiyEqSort());
		assertTrue(AppStart.popupTexts().contains(diy.getString(R.string.reboot_app_now)));
	}
}
