/*
 * Puts the phone on a Wi-Fi with Robolectric shadows, then walks through several setups against
 * ShadowCLib's account. The devices being set up wait off line in the shadow's lists: AirKiss for
 * 210000000002, the phone hotspot for 220000000020 and the older smart config for gateway
 * 210000000003. Each config hands the SSID and password to the shadow, which records them in
 * ShadowCLib.wifi at once and brings the device on line JOIN_SECONDS later on the main looper. The
 * test therefore idles the looper by that much before reading results. One test runs every step in
 * order, because the list page and the account carry over from step to step.
 */
package com.galmevo.kochem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.galmevo.airplug.DevInfoActivity;
import com.galmevo.airplug.DeviceLoginActivity;
import com.galmevo.airplug.DeviceWifiChangeActivity;
import com.galmevo.airplug.QuikConfigerThree;
import com.galmevo.airplug.SmartSocketConfigerTwoActivity;
import com.galmevo.eplug.EplugModInfoActivity;
import com.galmevo.kochem.ui.KochemControlActivity;
import com.ixnezo.clib.ShadowCLib;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Job 4: new devices get the phone's Wi-Fi by smart config, or through the phone's hotspot when
 * that fails, and open their settings page, then their control page; an LED light moves to
 * another Wi-Fi; a gateway gets it by the quick config and opens its own info.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiSetupTest {

	/** The phone is on this Wi-Fi, with GPS on and leave to use the location. */
	private static void phoneOnWifi(String ssid) {
		Application app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		// A Robolectric WifiInfo carrying the SSID that the pages read.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		// A network id of -1 means no network; the test sets it to -1 later to drop the phone off
		// its Wi-Fi.
		shadowOf(info).setNetworkId(1);
		// 2412 MHz is a 2.4 GHz channel.
		shadowOf(info).setFrequency(2412);
		shadowOf(wifi).setConnectionInfo(info);
		// ConnectivityManager also reports an active, connected Wi-Fi network, apart from
		// WifiManager's connection info.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		// Recent Android versions show an app the SSID only with location permission and location
		// on, hence GPS and ACCESS_FINE_LOCATION.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** Adds a new device from the list's add button: the page it opens. */
	private static Activity addNewDevice(Activity list) {
		// The title bar's second button opens a dialog of add choices; the choice is picked by its
		// text inside the dialog's items container.
		list.findViewById(R.id.img_custom_title_btn2).performClick();
		AppStart.click(ShadowDialog.getLatestDialog().findViewById(R.id.items_container), list.getString(R.string.add_new_air));
		return AppStart.open(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void devicesGetThePhonesWifi() {
		phoneOnWifi("HomeNet");
		// The light 220000000021 is saved before the list opens; its row in that list is clicked
		// further down.
		AppStart.save(220000000021L);
		Activity list = AppStart.open(AppStart.splashToNextPage());
		Activity config = addNewDevice(list);
		assertEquals(SmartSocketConfigerTwoActivity.class, config.getClass());
		((EditText) config.findViewById(R.id.smart_socket_configer_wifipwd)).setText("wifi-pass");
		config.findViewById(R.id.smart_socket_configer_begin).performClick();
		// Runs the delayed join: the device comes on line, enters the probe list, and
		// LDPE_DEVICE_CHANGED reaches the page.
		ShadowLooper.idleMainLooper(ShadowCLib.JOIN_SECONDS, TimeUnit.SECONDS);
		// The shadow recorded the SSID from phoneOnWifi and the typed password for the AirKiss
		// device 210000000002.
		assertArrayEquals(new String[] { "HomeNet", "wifi-pass" }, ShadowCLib.wifi.get(210000000002L));
		assertEquals(config.getString(R.string.finish_config), ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(config).getNextStartedActivity();
		assertEquals(EplugModInfoActivity.class.getName(), next.getComponent().getClassName());
		// The dev_sn extra tells the settings page which device it is for.
		assertEquals(210000000002L, next.getLongExtra("dev_sn", 0));
		// Its settings page refuses an empty name, then takes the name and a new password.
		Activity info = AppStart.open(next);
		EditText name = (EditText) info.findViewById(R.id.edit_socket_name);
		name.setText("");
		// An empty nickname stops at a toast and does not reach the shadow.
		info.findViewById(R.id.btn_begin_match).performClick();
		assertEquals(info.getString(R.string.eplug_modinfo_nickname_empty), ShadowToast.getTextOfLatestToast());
		name.setText("Cellar");
		((EditText) info.findViewById(R.id.edit_socket_pwd)).setText("654321");
		info.findViewById(R.id.btn_begin_match).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Cellar", ShadowCLib.deviceBySn(210000000002L).info.nickname);
		// The password is read from the shadow's Device entry, which ShadowCLib.setPassword
		// replaces with one holding the new password.
		assertEquals("654321", ShadowCLib.deviceBySn(210000000002L).password);
		// The settings page closes itself and starts the device's control page.
		assertTrue(info.isFinishing());
		assertEquals(KochemControlActivity.class, AppStart.open(shadowOf(info).getNextStartedActivity()).getClass());

		// A device that only takes the Wi-Fi through the phone's hotspot: no device answers the
		// smart config, and after its time the page offers the hotspot.
		config = addNewDevice(list);
		((EditText) config.findViewById(R.id.smart_socket_configer_wifipwd)).setText("wifi-pass");
		config.findViewById(R.id.smart_socket_configer_begin).performClick();
		// Just over two minutes of looper time pass with no answer; after that the page's dialog
		// is there to click.
		ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
		AppStart.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				config.getString(R.string.smart_config_mode_change_positive));
		AppStart.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				config.getString(R.string.smart_config_null_pwd_positive));
		// ClStartSmartPhoneWlanConfig answers LDPE_PHONE_CONFIG_DEV_OK for 220000000020 and hands
		// it to joinWifi, so the same wait applies.
		ShadowLooper.idleMainLooper(ShadowCLib.JOIN_SECONDS, TimeUnit.SECONDS);
		assertArrayEquals(new String[] { "HomeNet", "wifi-pass" }, ShadowCLib.wifi.get(220000000020L));
		next = shadowOf(config).getNextStartedActivity();
		assertEquals(EplugModInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(220000000020L, next.getLongExtra("dev_sn", 0));

		// The phone moves to another Wi-Fi and sends the LED light there, from the light's menu.
		phoneOnWifi("Office");
		// clickRow returns the intent that the click on the light's row starts.
		Activity light = AppStart.open(AppStart.clickRow(list, 220000000021L));
		Activity change = AppStart.open(AppStart.menu(light, light.getString(R.string.dev_reset_wifi)));
		assertEquals(DeviceWifiChangeActivity.class, change.getClass());
		// The phone drops off its Wi-Fi and the user refreshes the name: the light still gets "Office".
		shadowOf(((WifiManager) change.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setNetworkId(-1);
		AppStart.click(change, R.id.imgv_reset_ssid);
		((EditText) change.findViewById(R.id.edt_pwd)).setText("office-pass");
		AppStart.click(change, R.id.btn_change);
		// ClResetDevWifi stores the pair for the logged-in device found by its handle and answers
		// SAE_COMMON_CTRL_OK, which brings the toast and closes the page.
		assertArrayEquals(new String[] { "Office", "office-pass" }, ShadowCLib.wifi.get(220000000021L));
		assertEquals(change.getString(R.string.common_success), ShadowToast.getTextOfLatestToast());
		assertTrue(change.isFinishing());
		// The light's info page (from its settings) shows the Wi-Fi it is on now.
		Activity settings = AppStart.open(AppStart.menu(light, light.getString(R.string.system_settings)));
		// The info page's texts come from clLookupSlaveStatInfo, whose ssidString is the first
		// entry of ShadowCLib.wifi for the device.
		assertTrue(AppStart.texts(AppStart.open(AppStart.click(settings, R.id.rel_info))).contains("Office"));

		// A gateway that logs in off line is offered the quick config, which gives it the Wi-Fi;
		// an empty Wi-Fi name is refused.
		DeviceLoginActivity login = Robolectric.buildActivity(DeviceLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.EditText_device_login_username)).setText("210000000003");
		((EditText) login.findViewById(R.id.EditText_device_login_pwd)).setText(ShadowCLib.PASSWORD);
		// The gateway is off line, so the shadow answers UE_LOGIN_OFFLINE. The popup this brings
		// is confirmed to go on to the quick config.
		AppStart.click(login, R.id.Button_device_login_login);
		AppStart.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
				login.getString(R.string.common_ok));
		// Two quick-config steps, each opened by its next button, lead to the page with the SSID
		// fields.
		Activity step = AppStart.open(shadowOf(login).getNextStartedActivity());
		step = AppStart.open(AppStart.click(step, R.id.button_next));
		step = AppStart.open(AppStart.click(step, R.id.button_next));
		((EditText) step.findViewById(R.id.editText_ssid)).setText("");
		// With an empty SSID the configure button starts no page, so click gives null.
		assertNull(AppStart.click(step, R.id.button_configer));
		assertEquals(step.getString(R.string.quik_config_null_ssid), ShadowToast.getTextOfLatestToast());
		((EditText) step.findViewById(R.id.editText_ssid)).setText("Office");
		((EditText) step.findViewById(R.id.editText_ssid_pwd)).setText("office-pass");
		Activity three = AppStart.open(AppStart.click(step, R.id.button_configer));
		assertEquals(QuikConfigerThree.class, three.getClass());
		// ClStartSmartConfig takes the gateway from waitingForSmartConfig and joins it after the
		// same wait.
		ShadowLooper.idleMainLooper(ShadowCLib.JOIN_SECONDS, TimeUnit.SECONDS);
		assertArrayEquals(new String[] { "Office", "office-pass" }, ShadowCLib.wifi.get(210000000003L));
		assertEquals(three.getString(R.string.quik_config_suc), ShadowToast.getTextOfLatestToast());
		// A success closes both the last step and the step before it.
		assertTrue(three.isFinishing() && step.isFinishing());
		// On line now, it opens its camera page, whose menu opens the gateway's own info.
		Activity cameras = AppStart.openAfterLogIn(210000000003L);
		Activity gateway = AppStart.open(AppStart.menu(cameras, cameras.getString(R.string.devinfo_title_003)));
		assertEquals(DevInfoActivity.class, gateway.getClass());
	}
}
