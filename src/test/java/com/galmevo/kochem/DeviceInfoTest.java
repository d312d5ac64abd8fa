package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;

import com.galmevo.airplug.AirPlugShareActivity;
import com.galmevo.airplug.PhoneChangePwdActivity;
import com.galmevo.airplug.WujiaListActivity;
import com.galmevo.eplug.DevInfoActivity;
import com.ixnezo.clib.ShadowCLib;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 6, device info and management: a device is renamed (an empty name is refused first) and
 * given a new password from the list, and its control page's menu opens the page of what the
 * device reports about itself; an air plug's ranking tab shares two of its rankings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class DeviceInfoTest {

	static final long RANKED = 229000000001L;

	/** Clicks the management button of the device's row and the entry of the sheet it opens. */
	static View manage(Activity list, String row, int entry) {
		AppStart.row(list, row).findViewById(R.id.ib_air_plug_list_item_lc).performClick();
		AppStart.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(entry));
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@Test
	public void aDeviceIsRenamedGivenAPasswordAndShowsItsInfo() {
		AppStart.saveDevice("220000000001", "123456");
		AppStart.save(RANKED);
		WujiaListActivity list = AppStart.open(AppStart.splashToNextPage());
		AppStart.idle();

		View rename = manage(list, "Pump 1", R.string.v3_list_long_rename2);
		AppStart.editText(rename).setText("");
		AppStart.click(rename, list.getString(R.string.common_ok));
		assertEquals(list.getString(R.string.slave_input_name), ShadowToast.getTextOfLatestToast());
		AppStart.editText(rename).setText("Boiler room");
		AppStart.click(rename, list.getString(R.string.common_ok));
		assertEquals("Boiler room", ShadowCLib.deviceBySn(220000000001L).info.nickname);

		manage(list, "Boiler room", R.string.v3_list_long_changpwd);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(PhoneChangePwdActivity.class.getName(), next.getComponent().getClassName());
		Activity pwd = AppStart.open(next);
		AppStart.type(pwd, R.id.edit_changepwd_input1, ShadowCLib.PASSWORD);
		AppStart.type(pwd, R.id.edit_changepwd_input2, "654321");
		AppStart.type(pwd, R.id.edit_changepwd_input3, "654321");
		pwd.findViewById(R.id.btn_changepwd_ok).performClick();
		AppStart.idle();
		assertEquals("654321", ShadowCLib.deviceBySn(220000000001L).password);
		assertEquals(pwd.getString(R.string.sys_settings_pwd_ok), ShadowToast.getTextOfLatestToast());

		AppStart.row(list, "Boiler room").performClick();
		Activity control = AppStart.open(shadowOf(list).getNextStartedActivity());
		AppStart.click(control.getWindow().getDecorView(), control.getString(R.string.dev_settings_info));
		next = shadowOf(control).getNextStartedActivity();
		assertEquals(DevInfoActivity.class.getName(), next.getComponent().getClassName());
		// The device is on the home Wi-Fi; its row opens the details with the network's password.
		ShadowCLib.wifi.put(220000000001L, new String[] { "HomeNet", "wifi-pass" });
		Activity devInfo = AppStart.open(next);
		List<String> info = AppStart.texts(devInfo);
		assertTrue(info.toString(), info.contains("2200 0000 0001"));
		assertTrue(info.toString(), info.contains("1.2.3(svn100)"));
		AppStart.click(devInfo.getWindow().getDecorView(), "HomeNet");
		List<String> details = AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(details.toString(), details.contains("wifi-pass"));

		// The ranking tab is offered in Chinese, as the user has chosen in the app settings.
		com.ixnezo.utils.Config.getInstance(list).setLanguage("zh");
		TabHost tabs = (TabHost) AppStart.open(AppStart.clickRow(list, RANKED)).findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(3);
		Activity rank = AppStart.open(shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
		assertEquals(View.VISIBLE, rank.findViewById(R.id.rel_share).getVisibility());
		String[] titles = rank.getResources().getStringArray(R.array.rank_share_titles);
		String[] pages = { "weekElectricity.html?sn=229000000001&", "fastCooling.html?sn=229000000001&" };
		String[] kinds = { "Power", "Cool" };
		for (int i = 0; i < 2; i++) {
			AppStart.click(rank.getWindow().getDecorView(), kinds[i]);
			next = shadowOf(rank).getNextStartedActivity();
			assertEquals(AirPlugShareActivity.class.getName(), next.getComponent().getClassName());
			Activity share = AppStart.open(next);
			assertEquals(titles[i], AppStart.title(share));
			String url = shadowOf((WebView) share.findViewById(R.id.web_air_share)).getLastLoadedUrl();
			assertTrue(url, url.contains(pages[i]));
		}
	}
}
