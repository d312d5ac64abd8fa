package com.ixnezo.clib;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * STAND-IN for the native library clib_jni (the devices and the cloud server), which can't be had
 * here. A plain Robolectric shadow of {@link CLib}: com.ixnezo.clib is instrumented (see
 * robolectric.properties), so System.loadLibrary is a no-op there and each native method comes
 * here; natives not written below answer 0 / false / null.
 *
 * It keeps an in-memory account: the devices the "server" knows, each with its serial number,
 * password and state (a DevInfo with the data objects its screens read), and the logins the app
 * has made. Controls change that state; queries hand it back; answers that the native side sends
 * later go through {@link CLib#Callback(int, int, int)} on the main looper.
 */
@Implements(CLib.class)
public class ShadowCLib {

	/** The password every device of the stand-in account has. */
	public static final String PASSWORD = "123456";

	/** A device the stand-in server knows. */
	public static class Device {
		public final String password;
		public final DevInfo info;

		Device(String password, DevInfo info) {
			this.password = password;
			this.info = info;
		}
	}

	/** The account: serial number -> device. */
	static final Map<Long, Device> devices = new LinkedHashMap<Long, Device>();
	/** The logins: user handle -> the UserInfo the app handed to ClUserLogin. */
	static final Map<Integer, UserInfo> logins = new LinkedHashMap<Integer, UserInfo>();
	static CLibInfo clibInfo;
	static int nextHandle;

	static {
		reset();
	}

	@Resetter
	public static void reset() {
		devices.clear();
		logins.clear();
		clibInfo = null;
		nextHandle = 0x100;
		account();
	}

	/** Fills the account with one device of each kind the app has a screen for. */
	static void account() {
		// Kochem heat pump (KochemDev: sub type 0x60, extended type 1).
		DevInfo pump = device(200000000001L, "Heat pump", 0x60, 1);
		pump.com_udp_info = new CommUdpInfo();
		pump.com_udp_info.device_info = new KxmHeaterPump();
		// ACCOUNT A
		// ACCOUNT B
		// ACCOUNT C
		// ACCOUNT D
		// Appliances (job 13): air cleaner, sub type 51.
		DevInfo cleaner = device(250000000001L, "Air cleaner", 51, 0);
		cleaner.aircleaner = new IaAirCleaner();
		cleaner.aircleaner.speed = 2;
		cleaner.aircleaner.pm25 = 75;
		cleaner.aircleaner.power = 30;
		cleaner.aircleaner.temp = 235;
		cleaner.aircleaner.rh = 45;
		// ACCOUNT E
		// ACCOUNT F
		// ACCOUNT G
		// LED light (LedeLightDev: sub type 26), switched on, white at full brightness.
		DevInfo lede = device(280000000001L, "LED light", 26, 0);
		lede.com_udp_info = new CommUdpInfo();
		LedeLampInfo lamp = new LedeLampInfo();
		lamp.onoff = true;
		lamp.r = lamp.g = lamp.b = 255;
		lamp.l = 100;
		lede.com_udp_info.device_info = lamp;
		// ACCOUNT H
	}

	/** A new online device of the account with its own handle. */
	public static DevInfo device(long sn, String name, int sub_type, int ext_type) {
		DevInfo dev = new DevInfo();
		dev.handle = newHandle();
		dev.sn = sn;
		dev.password = PASSWORD;
		dev.name = name;
		dev.nickname = name;
		dev.sub_type = sub_type;
		dev.ext_type = ext_type;
		dev.is_online = true;
		dev.status_valid = true;
		dev.dev_ver_is_valid = true;
		dev.objs = new Obj[0];
		devices.put(sn, new Device(PASSWORD, dev));
		return dev;
	}

	/** Gives the device's own data objects its handle, as the library does. */
	static void handOn(DevInfo dev) {
		// HANDLES A
		// HANDLES B
		// HANDLES C
		// HANDLES D
		// HANDLES E
		// HANDLES F
		// HANDLES G
		// HANDLES H
	}

	public static Device deviceBySn(long sn) {
		return devices.get(sn);
	}

	/** The device of the account that holds this device, object or user handle. */
	public static DevInfo deviceByHandle(int handle) {
		UserInfo user = logins.get(handle);
		if (user != null && user.num_dev > 0)
			return user.dev[0];
		for (Device d : devices.values()) {
			if (d.info.handle == handle)
				return d.info;
			if (d.info.objs != null)
				for (Obj obj : d.info.objs)
					if (obj != null && obj.handle == handle)
						return d.info;
		}
		return null;
	}

	static int newHandle() {
		return nextHandle++;
	}

	/** Sends an answer the way the native side does: CLib.Callback on the main looper. */
	public static void answer(final int event, final int handle, final int err) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				CLib.Callback(event, handle, err);
			}
		});
	}

	/** Answers the event of a device change to the login that holds the device. */
	static void changed(int handle, int event) {
		answer(event, handle, 0);
	}

	// ---------------------------------------------------------------- library

	@Implementation
	protected static int ClInit(int client_type, int debug_flag, byte[] random, String server, String port,
			int timeout) {
		clibInfo = new CLibInfo();
		clibInfo.uuid = random;
		clibInfo.version = "1.0.0";
		clibInfo.desc = "stand-in";
		clibInfo.limit = new Limit();
		return 0;
	}

	@Implementation
	protected static CLibInfo ClGetInfo() {
		return clibInfo;
	}

	// ---------------------------------------------------------------- users (device logins)

	/**
	 * Logs a device in by its serial number (spaces allowed) and password: the handle goes into
	 * info at once, the result comes later as UE_LOGIN_ONLINE, or UE_LOGIN_ERROR with last_err
	 * ULGE_BAD_SN / ULGE_BAD_PASSWORD.
	 */
	@Implementation
	protected static int ClUserLogin(UserInfo info, String username, String pwd, int login_type) {
		if (username == null || pwd == null)
			return -1;
		info.UserHandle = newHandle();
		info.username = username;
		info.password = pwd;
		logins.put(info.UserHandle, info);
		login(info);
		return 0;
	}

	private static Device device(String username) {
		try {
			return devices.get(Long.parseLong(username.replace(" ", "")));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static void login(UserInfo info) {
		Device d = device(info.username);
		if (d == null || !d.password.equals(info.password)) {
			info.is_login = false;
			info.num_dev = 0;
			info.dev = null;
			info.last_err = d == null ? CLib.ULGE_BAD_SN : CLib.ULGE_BAD_PASSWORD;
			answer(CLib.UE_LOGIN_ERROR, info.UserHandle, info.last_err);
			return;
		}
		info.is_login = true;
		info.last_err = CLib.ULGE_NONE;
		info.num_dev = 1;
		info.dev = new DevInfo[] { d.info };
		// A device login's device has the login's handle: the screens look the device up by it.
		d.info.handle = info.UserHandle;
		d.info.is_login = true;
		handOn(d.info);
		answer(d.info.is_online ? CLib.UE_LOGIN_ONLINE : CLib.UE_LOGIN_OFFLINE, info.UserHandle, 0);
		// then the device's information arrives
		answer(CLib.UE_INFO_MODIFY, info.UserHandle, 0);
	}

	@Implementation
	protected static int ClUserRelogin(int handle) {
		UserInfo info = logins.get(handle);
		if (info == null)
			return -1;
		login(info);
		return 0;
	}

	@Implementation
	protected static int ClUserLogout(int handle) {
		UserInfo info = logins.remove(handle);
		if (info == null)
			return -1;
		info.is_login = false;
		return 0;
	}

	/** A fresh copy of the login as the library holds it, its devices included. */
	@Implementation
	protected static UserInfo ClUserGetInfo(int handle) {
		UserInfo info = logins.get(handle);
		if (info == null)
			return null;
		UserInfo copy = new UserInfo();
		copy.UserHandle = info.UserHandle;
		copy.username = info.username;
		copy.password = info.password;
		copy.is_login = info.is_login;
		copy.last_err = info.last_err;
		copy.num_dev = info.num_dev;
		copy.dev = info.dev;
		return copy;
	}

	/** Logs in again with a new password (the one the user typed after a password change). */
	@Implementation
	protected static int ClUserModifyLogin(int handle, String passwd, int login_type) {
		UserInfo info = logins.get(handle);
		if (info == null)
			return -1;
		info.password = passwd;
		login(info);
		return 0;
	}

	// JOBS A

	// JOBS B

	// JOBS C

	// JOBS D

	// ---------------------------------------------------------------- appliances (job 13)

	/** Answers an appliance setting: its OK event, then the device's change, both on the device. */
	static void applied(int handle, int okEvent) {
		answer(okEvent, handle, 0);
		answer(CLib.UE_INFO_MODIFY, handle, 0);
	}

	/** The air cleaner of the device that has this handle, or null. */
	static IaAirCleaner aircleaner(int handle) {
		DevInfo dev = deviceByHandle(handle);
		return dev == null ? null : dev.aircleaner;
	}

	@Implementation
	protected static int ClSetAirCleanerOnOff(int dev_handle, boolean on) {
		IaAirCleaner a = aircleaner(dev_handle);
		if (a == null)
			return CLib.RS_INVALID_PARAM;
		a.onoff = on;
		applied(dev_handle, CLib.IE_AIRCLEANER_SET_ONOFF_OK);
		return CLib.RS_OK;
	}

	@Implementation
	protected static int ClSetAirCleanerSpeed(int dev_handle, int speed) {
		IaAirCleaner a = aircleaner(dev_handle);
		if (a == null)
			return CLib.RS_INVALID_PARAM;
		a.speed = speed;
		applied(dev_handle, CLib.IE_AIRCLEANER_SET_SPEED_OK);
		return CLib.RS_OK;
	}

	@Implementation
	protected static int ClSetAirCleanerTimer(int dev_handle, int timer) {
		IaAirCleaner a = aircleaner(dev_handle);
		if (a == null)
			return CLib.RS_INVALID_PARAM;
		a.timer = timer;
		applied(dev_handle, CLib.IE_AIRCLEANER_SET_TIMER_OK);
		return CLib.RS_OK;
	}

	@Implementation
	protected static int ClSetAirCleanerUltra(int dev_handle, boolean on) {
		IaAirCleaner a = aircleaner(dev_handle);
		if (a == null)
			return CLib.RS_INVALID_PARAM;
		a.ultra = on;
		applied(dev_handle, CLib.IE_AIRCLEANER_SET_ULTRA_OK);
		return CLib.RS_OK;
	}

	@Implementation
	protected static int ClSetAirCleanerAnion(int dev_handle, boolean on) {
		IaAirCleaner a = aircleaner(dev_handle);
		if (a == null)
			return CLib.RS_INVALID_PARAM;
		a.anion = on;
		applied(dev_handle, CLib.IE_AIRCLEANER_SET_ANION_OK);
		return CLib.RS_OK;
	}

	// JOBS E

	// JOBS F

	// JOBS G

	/**
	 * Sets an LED light's switch, colour and brightness: the light takes a copy of what the app
	 * sent, the control is answered and the device reports the change.
	 */
	@Implementation
	protected static int ClLEDECtrState(int handle, LedeLampInfo info) {
		DevInfo dev = deviceByHandle(handle);
		if (info == null || dev == null || dev.com_udp_info == null
				|| !(dev.com_udp_info.device_info instanceof LedeLampInfo))
			return -1;
		LedeLampInfo lamp = new LedeLampInfo();
		lamp.onoff = info.onoff;
		lamp.modeId = info.modeId;
		lamp.r = info.r;
		lamp.g = info.g;
		lamp.b = info.b;
		lamp.action = info.action;
		lamp.cold = info.cold;
		lamp.l = info.l;
		lamp.lampTimers = ((LedeLampInfo) dev.com_udp_info.device_info).lampTimers;
		dev.com_udp_info.device_info = lamp;
		answer(CLib.SAE_COMMON_CTRL_OK, handle, 0);
		changed(handle, CLib.UE_INFO_MODIFY);
		return 0;
	}

	// JOBS H
}
