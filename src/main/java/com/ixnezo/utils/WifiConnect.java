/*
 * Wraps the system WifiManager. Before a hotspot, saveCurwificonfig records the current network
 * id, and stratWifiAp then turns Wi-Fi off and starts the hotspot. Afterwards closeWifiAp and
 * openWifi turn Wi-Fi back on and rejoin the saved network once. getSSID, isIn5GFreq and
 * getCurwifiConfigInfo read only the current connection or the last scan, and never start a new
 * scan.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.List;

/**
 * The phone's Wi-Fi: its state, the network it is on, and the phone hotspot used to configure a
 * device.
 */
public class WifiConnect {
	private WifiManager wifiManager;
	/** The network the phone was on before the hotspot was started, -1 when none. */
	private int savedNetworkId = -1;

	public WifiConnect(Context context) {
		// The application context keeps the manager from being tied to a short-lived activity.
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * One of WifiManager.WIFI_STATE_DISABLING, _DISABLED, _ENABLING, _ENABLED (3) or _UNKNOWN.
	 */
	public int checkState() {
		return wifiManager.getWifiState();
	}

	public boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();
	}

	public void openWifi() {
		// This only asks for Wi-Fi to be enabled. It comes up later, so enableNetwork below may
		// run before Wi-Fi is on.
		if (!wifiManager.isWifiEnabled())
			wifiManager.setWifiEnabled(true);
		if (savedNetworkId != -1) {
			wifiManager.enableNetwork(savedNetworkId, true);
			// Cleared so the saved network is rejoined once, not on every openWifi call.
			savedNetworkId = -1;
		}
	}

	/**
	 * The name of the network the phone is on, without quotes; "NULL" when it is on none.
	 */
	public String getSSID() {
		WifiInfo info = wifiManager.getConnectionInfo();
		// A network id of -1 means the phone is on no network, even when a name is reported.
		if (info == null || info.getSSID() == null || info.getNetworkId() == -1)
			return "NULL";
		String ssid = info.getSSID();
		// A name wrapped in double quotes loses them, so a quoted Home becomes Home. A name
		// without quotes is kept as it is.
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\""))
			ssid = ssid.substring(1, ssid.length() - 1);
		return ssid;
	}

	/**
	 * The name of the current network as bytes (UTF-8), empty when the phone is on none.
	 */
	public byte[] getOctetSSid() {
		String ssid = getSSID();
		if ("NULL".equals(ssid))
			return new byte[0];
		// A name such as "ab" gives 2 bytes, while one non-ASCII letter takes 2 or more bytes.
		return ssid.getBytes(Charset.forName("UTF-8"));
	}

	/**
	 * Whether the network is on the 5 GHz band: read from the current connection when the phone is
	 * on it, otherwise from the last scan.
	 */
	public boolean isIn5GFreq(String ssid) {
		WifiInfo info = wifiManager.getConnectionInfo();
		// The connection is used only when its name matches, because the scan list may be old or
		// may not include the network.
		if (info != null && ssid != null && ssid.equals(getSSID()) && info.getFrequency() > 0)
			return is5GFreq(info.getFrequency());
		ScanResult result = findScanResult(ssid);
		return result != null && is5GFreq(result.frequency);
	}

	/**
	 * The security of the network as the last scan saw it, e.g. "[WPA2-PSK-CCMP][ESS]"; null when
	 * the scan did not see it.
	 */
	public String getCurwifiConfigInfo(String ssid) {
		ScanResult result = findScanResult(ssid);
		return result == null ? null : result.capabilities;
	}

	/**
	 * Remembers the current network, so openWifi can go back to it after the hotspot.
	 */
	public void saveCurwificonfig() {
		WifiInfo info = wifiManager.getConnectionInfo();
		// Kept even when it is -1, so a phone that was on no network is not rejoined to anything.
		savedNetworkId = info == null ? -1 : info.getNetworkId();
	}

	/**
	 * Starts the phone hotspot with this name and WPA2 password; Wi-Fi is turned off first since
	 * both cannot run together. Returns false when the phone does not let apps start a hotspot.
	 */
	public boolean stratWifiAp(String ssid, String password) {
		if (wifiManager.isWifiEnabled())
			wifiManager.setWifiEnabled(false);
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = ssid;
		config.preSharedKey = password;
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		// The result is whatever the hidden method returns, or false when the call fails.
		return setWifiApEnabled(config, true);
	}

	public boolean closeWifiAp() {
		return setWifiApEnabled(null, false);
	}

	private boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
		try {
			// The hotspot switch is not public API; phones that have it take this call.
			Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class,
					boolean.class);
			return (Boolean) method.invoke(wifiManager, config, enabled);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private ScanResult findScanResult(String ssid) {
		if (ssid == null)
			return null;
		List<ScanResult> results = wifiManager.getScanResults();
		if (results == null)
			return null;
		for (ScanResult result : results) {
			// The first scan result with the same name wins. When one name has several access
			// points on different bands, only that first one is looked at.
			if (ssid.equals(result.SSID))
				return result;
		}
		return null;
	}

	private static boolean is5GFreq(int freq) {
		// Frequencies are in MHz, and 2.4 GHz channels lie near 2412 to 2484, outside this range.
		return freq > 4900 && freq < 5900;
	}
}
