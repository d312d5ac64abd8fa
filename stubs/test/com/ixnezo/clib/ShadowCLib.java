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
		keyPress = new Handler(Looper.getMainLooper());
		account();
	}

	/** Fills the account with one device of each kind the app has a screen for. */
	static void account() {
		// Kochem heat pump (KochemDev: sub type 0x60, extended type 1).
		DevInfo pump = device(200000000001L, "Heat pump", Slave.IJ_KXM_DEVICE, 1);
		pump.com_udp_info = new CommUdpInfo();
		// On, hot water at 50, clock 08:30, timer 1 on 06:00-07:30, two pumps (water 45 and 47).
		KxmHeaterPump kxmPump = new KxmHeaterPump();
		kxmPump.hinfo = new KxmHost();
		kxmPump.hinfo.on_off = true;
		kxmPump.hinfo.mode = KxmHost.KXM_MODE_WATER;
		kxmPump.hinfo.hot_water_setting_temp = 50;
		kxmPump.hinfo.hot_setting_temp = 45;
		kxmPump.hinfo.cold_setting_temp = 20;
		kxmPump.hinfo.t_hour = 8;
		kxmPump.hinfo.t_min = 30;
		kxmPump.hinfo.timer = new KxmTimer[] { new KxmTimer(), new KxmTimer(), new KxmTimer() };
		kxmPump.hinfo.timer[0].on_hour = 6;
		kxmPump.hinfo.timer[0].off_hour = 7;
		kxmPump.hinfo.timer[0].off_min = 30;
		kxmPump.pump = new KxmStat[] { new KxmStat(), new KxmStat() };
		kxmPump.pump[0].is_online = kxmPump.pump[1].is_online = true;
		kxmPump.pump[0].water_box_temp = 45;
		kxmPump.pump[1].water_box_temp = 47;
		pump.com_udp_info.device_info = kxmPump;
		// Phone account 13800000001 (password 123456) with a Kochem heat pump bound to it.
		phones = new LinkedHashMap<Long, DevInfo[]>();
		vcodeWaits = new LinkedHashMap<String, Boolean>();
		DevInfo boundPump = device(210000000001L, "Heat pump", Slave.IJ_KXM_DEVICE, 1);
		kochemPump(boundPump);
		phoneAccount("13800000001", PASSWORD, boundPump);
		// A new Kochem heat pump, off line until a smart config gives it the phone's Wi-Fi.
		wifi = new LinkedHashMap<Long, String[]>();
		powerOn = android.os.SystemClock.elapsedRealtime();
		onlineSince = new LinkedHashMap<Long, Long>();
		lan = new LinkedHashMap<Long, LanDevInfo>();
		waitingForAirKiss = new LinkedHashMap<Long, DevInfo>();
		waitingForSmartConfig = new LinkedHashMap<Long, DevInfo>();
		DevInfo newPump = device(210000000002L, "Heat pump", Slave.IJ_KXM_DEVICE, 1);
		newPump.is_online = false;
		kochemPump(newPump);
		waitingForAirKiss.put(newPump.sn, newPump);
		// A gateway (sub type 3), off line until the (older) smart config gives it the Wi-Fi; its login
		// offers the quick config.
		DevInfo gateway = device(210000000003L, "Gateway", Slave.IJ_003, 0);
		gateway.is_online = false;
		ownObject(gateway);
		waitingForSmartConfig.put(gateway.sn, gateway);
		// Heat pumps of the device list and its management (jobs 5, 6): KochemDev, switched on.
		// The third has a newer firmware on the server (job 6, upgrade).
		firmware = new LinkedHashMap<Long, String>();
		newFirmware = new LinkedHashMap<Long, String>();
		newFirmware.put(220000000003L, "1.3.0");
		for (long sn = 220000000001L; sn <= 220000000003L; sn++) {
			DevInfo listPump = device(sn, "Pump " + (sn - 220000000000L), Slave.IJ_KXM_DEVICE, 1);
			listPump.vendor_id = newFirmware.containsKey(sn) ? "kochem" : "";
			kochemPump(listPump);
		}
		// A gateway (sub type 0) with a socket bound to it (job 5, slave list; job 6, slave info).
		DevInfo slaveGateway = device(220000000010L, "Gateway B", 0, 0);
		Slave self = new Slave();
		self.sn = slaveGateway.sn;
		self.name = slaveGateway.name;
		self.status = Obj.BMS_BIND_ONLINE;
		Slave socket = new Slave();
		socket.sn = 220000000011L;
		socket.name = "Socket";
		socket.dev_type = Slave.IJ_002;
		socket.status = Obj.BMS_BIND_ONLINE;
		slaveGateway.objs = new Obj[] { self, socket };
		slaveGateway.num_objs = 2;
		slaveGateway.idx_slave = 0;
		slaveGateway.num_slave = 2;
		// Air plug (WukongDev: sub type 16, extended type 1), state panel (pan type 0), on, cooling at 26.
		DevInfo air = device(230000000001L, "Air plug", Slave.IJ_808, 1);
		air.airPlug = new AirPlug();
		air.airPlug.onoff = true;
		air.airPlug.mode = AirPlug.CL_AC_MODE_COLD;
		air.airPlug.temp = 26;
		air.airPlug.room_temp = 28;
		air.airPlug.cur_power = 800;
		// Its electricity by month (in 1/1000 kWh): peak 08:00-22:00 at 0.85, valley the rest at 0.40.
		ElecStatInfo elec = new ElecStatInfo();
		elec.month_peak = new int[ElecStatInfo.MONTH_PER_YEAR];
		elec.month_valley = new int[ElecStatInfo.MONTH_PER_YEAR];
		elec.month_normal = new int[ElecStatInfo.MONTH_PER_YEAR];
		for (int i = 0; i < ElecStatInfo.MONTH_PER_YEAR; i++) {
			elec.month_peak[i] = 60000 + 1000 * i;
			elec.month_valley[i] = 30000 + 500 * i;
		}
		elec.peak_price = 85;
		elec.valley_price = 40;
		elec.peak_time = new PeakTime();
		elec.peak_time.begin_minute = 8 * 60;
		elec.peak_time.last_minute = 14 * 60;
		elec.valley_time = new PeakTime();
		elec.valley_time.begin_minute = 22 * 60;
		elec.valley_time.last_minute = 10 * 60;
		elec.flat_time = new PeakTime();
		air.airPlug.elec_stat_info = elec;
		air.airPlug.is_support_elec_ajust = true;
		air.airPlug.elec_ajust_value = 100;
		// Air plug with a panel of keys to learn (pan type 1): keys 1-9, only key 2 (temp +) learnt.
		DevInfo window = device(230000000002L, "Window air plug", Slave.IJ_808, 1);
		window.airPlug = new AirPlug();
		window.airPlug.current_pan_type = AirPlug.AC_PAN_WINDOW;
		window.airPlug.is_support_switch_pan = true;
		window.airPlug.temp = 24;
		window.airPlug.room_temp = 27;
		window.airPlug.keys = new AirPlugNoScreenKeyInfo[9];
		for (int i = 0; i < 9; i++) {
			AirPlugNoScreenKeyInfo key = new AirPlugNoScreenKeyInfo();
			key.key_id = (byte) (i + 1);
			key.is_support_learn = true;
			key.is_learn_code = key.key_id == AirPlug.AC_KEY_ID_TEMP_ADD;
			window.airPlug.keys[i] = key;
		}
		// Remote panel of an air plug (WuKongRcPanelDev: sub type 152, extended type 1): its set-top
		// box and TV remotes are not matched yet.
		DevInfo rc = device(230000000003L, "Remote panel", 152, 1);
		rc.airPlug = new AirPlug();
		rc.airPlug.priv_rc = new PairRcInfo();
		rc.airPlug.priv_rc.stb_info = new RcInfo();
		rc.airPlug.priv_rc.stb_info.d_id = RcInfo.RC_TYPE_STB;
		rc.airPlug.priv_rc.stb_info.fk = new RcFixedKeyInfo[0];
		rc.airPlug.priv_rc.stb_info.uk = new RcUserKeyInfo[0];
		rc.airPlug.priv_rc.tv_info = new RcInfo();
		rc.airPlug.priv_rc.tv_info.d_id = RcInfo.RC_TYPE_TV;
		rc.airPlug.priv_rc.tv_info.fk = new RcFixedKeyInfo[0];
		rc.airPlug.priv_rc.tv_info.uk = new RcUserKeyInfo[0];
		// Car air plug (WuKongForCar: sub type 84, extended type 1), its state in a CarInfo.
		DevInfo car = device(240000000001L, "Car air plug", Slave.IJ_CZWK, 1);
		CarInfo carInfo = new CarInfo();
		carInfo.temp = 26;
		carInfo.on_keep_time = 20;
		carInfo.debug_info = "12.6V 26C";
		carInfo.car_alarm = new CarAlarm[] {
				carAlarm(com.ixnezo.devtype.WuKongForCar.CAR_CTRL_EVENT_ON, 1700000000),
				carAlarm(com.ixnezo.devtype.WuKongForCar.CAR_CTRL_EVENT_OFF, 1700001200) };
		car.com_udp_info = new CommUdpInfo();
		car.com_udp_info.device_info = carInfo;
		// Air plug with period timers (WukongDev: sub type 16, extended type 1), none set yet.
		DevInfo timerAir = device(240000000002L, "Timer air plug", Slave.IJ_808, 1);
		timerAir.airPlug = new AirPlug();
		timerAir.airPlug.is_support_period_timer = true;
		timerAir.airPlug.period_timers = new AirplugPeriodTimer[0];
		// Air plugs with extended period timers (mode and temperature too) and with one-off timers.
		DevInfo extTimerAir = device(240000000006L, "Ext timer air plug", Slave.IJ_808, 1);
		extTimerAir.airPlug = new AirPlug();
		extTimerAir.airPlug.temp = 26;
		extTimerAir.airPlug.room_temp = 28;
		extTimerAir.airPlug.is_support_period_timer = true;
		extTimerAir.airPlug.is_support_peroid_ext_timer = true;
		extTimerAir.airPlug.period_timers = new AirplugPeriodTimer[0];
		DevInfo onceTimerAir = device(240000000007L, "Once timer air plug", Slave.IJ_808, 1);
		onceTimerAir.airPlug = new AirPlug();
		onceTimerAir.airPlug.timers = new AirplugTimer[0];
		// Air plug whose remote codes are matched (WukongDev: sub type 16, extended type 1): two
		// codes known, the first in use.
		DevInfo codeAir = device(240000000003L, "Code air plug", Slave.IJ_808, 1);
		codeAir.airPlug = new AirPlug();
		codeAir.airPlug.code_infos = new AirPlugMatchCodeInfo[] { matchCode(101, AirPlug.CL_AC_MODE_COLD),
				matchCode(102, AirPlug.CL_AC_MODE_HOT) };
		codeAir.airPlug.current_code_id = 101;
		codeMatches = new LinkedHashMap<Integer, CodeMatchState>();
		// Plug (sub type 8) whose plug is its own first object, a slave: on, 220 V, 2.5 A.
		DevInfo plugDev = device(240000000004L, "Plug", Slave.IJ_008, 0);
		Slave plugSlave = new Slave();
		plugSlave.type = Obj.OT_SLAVE;
		plugSlave.dev_type = Slave.IJ_008;
		plugSlave.status = Obj.BMS_BIND_ONLINE;
		plugSlave.sn = plugDev.sn;
		plugSlave.name = plugDev.name;
		plugDev.objs = new Obj[] { plugSlave };
		plugDev.num_objs = 1;
		plugDev.num_slave = 1;
		PlugInfo plug = new PlugInfo();
		plug.is_on = true;
		plug.voltage = 220;
		plug.current = 25;
		plug.electric_total = 123400;
		plug.electric_section = 5600;
		plug.section_begin_time = 1700000000;
		plugs = new LinkedHashMap<Long, PlugInfo>();
		plugs.put(plugDev.sn, plug);
		// IR host (sub type 1) with an IR-controlled plug among its equipment, no key learned yet.
		DevInfo plugHost = device(240000000005L, "Plug host", Slave.IJ_001, 0);
		plugHost.has_ir = true;
		Slave hostSlave = new Slave();
		hostSlave.type = Obj.OT_SLAVE;
		hostSlave.dev_type = Slave.IJ_001;
		hostSlave.has_ir = true;
		hostSlave.status = Obj.BMS_BIND_ONLINE;
		hostSlave.sn = plugHost.sn;
		hostSlave.name = plugHost.name;
		Equipment irPlug = new Equipment();
		irPlug.type = Obj.OT_APPLIANCES;
		irPlug.dev_type = 101;
		irPlug.name = "Socket";
		irPlug.group_num = 1;
		irPlug.key = new Key[0];
		plugHost.objs = new Obj[] { hostSlave, irPlug };
		plugHost.num_objs = 2;
		plugHost.idx_slave = 0;
		plugHost.num_slave = 1;
		plugHost.idx_equipment = 1;
		plugHost.num_equipment = 1;
		// Appliances (job 13): air cleaner, sub type 51.
		DevInfo cleaner = device(250000000001L, "Air cleaner", Slave.IJ_AIRCLEANER, 0);
		cleaner.aircleaner = new IaAirCleaner();
		cleaner.aircleaner.speed = 2;
		cleaner.aircleaner.pm25 = 75;
		cleaner.aircleaner.power = 30;
		cleaner.aircleaner.temp = 235;
		cleaner.aircleaner.rh = 45;
		// The other appliances of job 13, one of each screen's kind.
		DevInfo aircon = device(250000000003L, "Air conditioner", Slave.IJ_AIRCONDITION, 0);
		aircon.aircondition = new IaAircondition();
		aircon.aircondition.mode = 2;
		aircon.aircondition.temp = 26;
		// Room temperature in tenths of a degree, as its screen reads it (29).
		aircon.aircondition.cur_temp = 290;
		aircon.aircondition.power = 12;
		DevInfo heater = device(250000000004L, "Air heater", Slave.IJ_AIRHEATER, 0);
		heater.airHeater = new IaAirHeater();
		// Room temperature in tenths of a degree, as its screen reads it (20).
		heater.airHeater.temp = 200;
		heater.airHeater.gear = 1;
		heater.airHeater.mode = 3;
		heater.airHeater.power = 10;
		DevInfo oil = device(250000000005L, "Oil heater", Slave.IJ_AIRHEATER, 0);
		oil.airHeaterYcyt = new IaAirHeaterYcyt();
		oil.airHeaterYcyt.mode = 1;
		oil.airHeaterYcyt.gear = 1;
		oil.airHeaterYcyt.cur_temp = 18;
		oil.airHeaterYcyt.set_temp = 22;
		DevInfo bath = device(250000000006L, "Bath heater", Slave.IJ_BATHHEATER_AUPU, 0);
		bath.bathHeaterAupu = new IaBathHeaterAupu();
		DevInfo a9 = device(250000000007L, "Gas water heater", Slave.IJ_WATERHEATER, 0);
		a9.waterHeaterA9 = new IaWaterHeaterA9();
		a9.waterHeaterA9.mode = 1;
		a9.waterHeaterA9.temp_current = 40;
		a9.waterHeaterA9.temp_set = 45;
		DevInfo fan = device(250000000008L, "Electric fan", Slave.IJ_ELECTRICFAN, 0);
		fan.eletricFan = new IaElectricfan();
		fan.eletricFan.gear = IaElectricfan.ELECTRICFAN_GEAR_LOW;
		fan.eletricFan.power = 300;
		DevInfo water = device(250000000009L, "Water heater", Slave.IJ_WATERHEATER, 0);
		water.waterHeater = new IaWaterHeater();
		water.waterHeater.capactity = 1;
		water.waterHeater.temp_set = 60;
		water.waterHeater.temp_current = 45;
		// Each has its own object at idx_slave, as the hosts have: its menu's gateway entry opens it.
		for (DevInfo appliance : new DevInfo[] { cleaner, aircon, heater, oil, bath, a9, fan, water })
			ownObject(appliance);
		// IR/RF host with equipment, scenes and areas (jobs 14-16), sub type 1: its own slave
		// first, then its equipment (one TV, and the RF equipment the host reports itself: a
		// curtain at its position, 0 closed to 100 open, with its full stroke in seconds, a
		// dimming lamp at its brightness and a scene controller with its key).
		DevInfo ir = device(250000000002L, "IR host", Slave.IJ_001, 0);
		ir.has_ir = true;
		ir.has_rf = true;
		ir.has_eq_add_by_json = true;
		ir.has_scene = true;
		ir.has_scene_timer = true;
		ir.has_area = true;
		Slave irSlave = new Slave();
		irSlave.type = Obj.OT_SLAVE;
		irSlave.dev_type = Slave.IJ_001;
		irSlave.has_ir = true;
		irSlave.status = Obj.BMS_BIND_ONLINE;
		irSlave.sn = ir.sn;
		irSlave.name = ir.name;
		Equipment tv = new Equipment();
		tv.type = Obj.OT_APPLIANCES;
		tv.dev_type = 50;
		tv.name = "TV";
		tv.key = new Key[0];
		Equipment rfCurtain = rfEquipment(152, "Bedroom curtain");
		rfCurtain.group_num = 20;
		rfCurtain.is_rf_repeater = true;
		Equipment dimmer = rfEquipment(154, "Dimming lamp");
		dimmer.group_num = 1;
		dimmer.db_dimming_lamp_value = 50;
		dimmer.is_rf_repeater = true;
		Equipment panel = rfEquipment(121, "Scene panel");
		panel.key = new Key[] { key(panel, 1, "Scene 1") };
		panel.key_count = 1;
		ir.objs = new Obj[] { irSlave, tv, rfCurtain, dimmer, panel };
		ir.num_objs = 5;
		ir.idx_slave = 0;
		ir.num_slave = 1;
		ir.idx_equipment = 1;
		ir.num_equipment = 4;
		Scene home = new Scene();
		home.scene_name = "Home";
		SceneEven tvOn = new SceneEven();
		tvOn.enent_type = 1;
		tvOn.event_name = tv.name;
		home.events = new SceneEven[] { tvOn };
		home.event_count = 1;
		home.timer = new Timer[0];
		ir.scenes = new Scene[] { home };
		Area hall = new Area();
		hall.area_name = "Hall";
		hall.items = new int[0];
		ir.areas = new Area[] { hall };
		// Security host with its alarm phones (job 17).
		DevInfo alarm = device(260000000001L, "Security host", 0, 0);
		alarm.login_type = DevInfo.LT_NORMAL;
		alarm.has_alarm = true;
		alarm.phone_list = new String[] { "13800000001", "13800000002" };
		alarm.num_alarm_conf_phone = alarm.phone_list.length;
		alarm.has_alarm_swich = true;
		Slave alarmSlave = new Slave();
		alarmSlave.handle = newHandle();
		alarmSlave.type = Obj.OT_SLAVE;
		alarmSlave.dev_type = Slave.IJ_001;
		alarmSlave.status = Obj.BMS_BIND_ONLINE;
		alarmSlave.sn = alarm.sn;
		alarmSlave.name = alarm.name;
		Equipment sensor = new Equipment();
		sensor.handle = newHandle();
		sensor.type = Obj.OT_APPLIANCES;
		sensor.dev_type = 1;
		sensor.name = "Door sensor";
		sensor.key = new Key[0];
		sensor.alarm_info = new AlarmInfo();
		sensor.alarm_info.isLearned = true;
		sensor.alarm_info.push_enable = true;
		sensor.alarm_info.alarm_msg = "Front door opened";
		alarm.objs = new Obj[] { alarmSlave, sensor };
		alarm.num_objs = 2;
		alarm.idx_slave = 0;
		alarm.num_slave = 1;
		alarm.idx_equipment = 1;
		alarm.num_equipment = 1;
		// Host bound to no phone yet, with two other phones asking to bind (job 18).
		DevInfo bound = device(260000000002L, "Bound host", 0, 0);
		bound.login_type = DevInfo.LT_NORMAL;
		bound.can_bind_phone = true;
		bindPhones = new LinkedHashMap<Long, BindPhone[]>();
		bindResults = new LinkedHashMap<Long, BindPhoneResult>();
		BindPhone[] lists = bindPhones(bound);
		lists[1].items = new BindPhoneItem[] { bindPhoneItem("uuid-2", "Guest phone", "13900000002", "Pixel 7"),
				bindPhoneItem("uuid-3", "Kid phone", "13900000003", "Pixel 6") };
		// Host with a health scale and one family member (job 19).
		DevInfo health = device(260000000003L, "Health host", 0, 0);
		health.login_type = DevInfo.LT_NORMAL;
		health.has_belter = true;
		families = new LinkedHashMap<Long, java.util.List<HealthMemberInfo>>();
		HealthMemberInfo grandpa = new HealthMemberInfo();
		grandpa.id = 1;
		grandpa.name = "Grandpa";
		grandpa.sex = 1;
		grandpa.bd_year = 1950;
		grandpa.bd_month = 3;
		grandpa.height = 172;
		grandpa.weight = 705;
		grandpa.is_current = 1;
		family(health).add(grandpa);
		measures = new LinkedHashMap<Long, java.util.List<HealthMeasureData>>();
		measureResults = new LinkedHashMap<Long, HealthMeasureData[]>();
		for (int i = 0; i < 2; i++) {
			HealthMeasureData weighing = new HealthMeasureData();
			weighing.mtime = 1764583200 + i * 86400;
			weighing.fm_id = grandpa.id;
			weighing.hdt = 1;
			weighing.measure_cnt = i + 1;
			weighing.weight = 705 - i * 3;
			measures(health).add(weighing);
		}
		// Camera (sub type 3): its lens is a camera slave, whose video the library streams (job 20).
		DevInfo camera = device(260000000004L, "Camera", Slave.IJ_003, 0);
		camera.login_type = DevInfo.LT_NORMAL;
		Slave lens = new Slave();
		lens.handle = newHandle();
		lens.type = Obj.OT_SLAVE;
		lens.status = Obj.BMS_BIND_ONLINE;
		lens.sn = camera.sn;
		lens.name = "Door camera";
		lens.dev_type = Slave.IJ_003;
		lens.has_video_record = true;
		lens.dev_info = camera;
		camera.objs = new Obj[] { lens };
		camera.num_objs = 1;
		camera.num_slave = 1;
		camera.idx_slave = 0;
		videos = new LinkedHashMap<Integer, VideoInfo>();
		VideoInfo video = new VideoInfo();
		video.has_ptz = true;
		videos.put(lens.handle, video);
		// Its card holds three recordings of 1 December 2025 (local time): 08:00 and 08:40 (20
		// minutes each) and 14:00 (an hour); none plays.
		recordings = new LinkedHashMap<Integer, VtapInfo[]>();
		recordings.put(lens.handle, new VtapInfo[] { recording(8, 0, 1200), recording(8, 40, 1200),
				recording(14, 0, 3600) });
		listed = new LinkedHashMap<Integer, VtapInfo[]>();
		playing = new LinkedHashMap<Integer, Integer>();
		// Kochem thermostat (KxmThermostDev: sub type 0x60, extended type 2), off, room 23, set 24.
		DevInfo kxmTherm = device(270000000001L, "Thermostat", Slave.IJ_KXM_DEVICE, 2);
		kxmTherm.com_udp_info = new CommUdpInfo();
		KxmThermost therm = new KxmThermost();
		therm.room_temp = 23;
		therm.setting_temp = 24;
		therm.mode = 2;
		therm.fan_speed = 2;
		kxmTherm.com_udp_info.device_info = therm;
		// EPlug (WunengDev: sub type 21, extended type 1), off; its timers are set below.
		DevInfo eplugDev = device(270000000002L, "EPlug", Slave.IJ_101, 1);
		eplugDev.eplug = new EPlug();
		eplugDev.eplug.timers = new EPlugTimer[0];
		eplugDev.eplug.is_support_ctrl_led = true;
		eplugDev.eplug.led_onoff = EPlug.EPLUG_LED_STAUT_OFF;
		// International plug (JnbInternationalDev: sub type 21, extended type 3), on.
		DevInfo jnbDev = device(270000000003L, "International plug", Slave.IJ_101, 3);
		jnbDev.eplug = new EPlug();
		jnbDev.eplug.timers = new EPlugTimer[0];
		jnbDev.eplug.on_off = true;
		// Home host whose user reads the weather of a city (job 21); the city is kept per device.
		DevInfo envHost = device(270000000004L, "Home host", 0, 0);
		envHost.login_type = DevInfo.LT_NORMAL;
		// Its own object at idx_slave, as the gateways have: the main page's "Control center" opens it.
		ownObject(envHost);
		// Heat pump water heater (HtchpDev: sub type 28), on, hot water at 50, tank at 45.
		DevInfo htchpDev = device(270000000005L, "Water heater", Slave.IJ_HTC_HP, 0);
		htchpDev.com_udp_info = new CommUdpInfo();
		HtcHp htchp = new HtcHp();
		htchp.tb_sn = "TB270000000005";
		htchp.u_config = new HtchpUserConfig();
		htchp.u_config.onoff = true;
		htchp.u_config.work_mode = 2;
		htchp.u_config.temp = 50;
		htchp.w_config = new HtchpWorkConfig();
		htchp.w_config.return_diff_temp = 5;
		htchp.temp_info = new HtchpTempInfo();
		// Temperatures come with an offset of 30: ambient 20, inlet 40, outlet 48, coil 15, tank 45.
		htchp.temp_info.env_temp = 50;
		htchp.temp_info.inwater_temp = 70;
		htchp.temp_info.outwater_temp = 78;
		htchp.temp_info.coil_temp = 45;
		htchp.temp_info.tankbottom_temp = 75;
		htchp.fault_stat = new HtchpFaultStat();
		htchp.other_info = new HtchpOtherInfo();
		htchpDev.com_udp_info.device_info = htchp;
		// LED light (LedeLightDev: sub type 26), switched on, white at full brightness.
		DevInfo lede = device(280000000001L, "LED light", Slave.IJ_LEDE, 0);
		lede.com_udp_info = new CommUdpInfo();
		LedeLampInfo lamp = new LedeLampInfo();
		lamp.onoff = true;
		lamp.r = lamp.g = lamp.b = 255;
		lamp.l = 100;
		lede.com_udp_info.device_info = lamp;
		// Floor heating controller (TMCJnbDev: sub type 24), off; temperatures in half degrees.
		DevInfo tmc = device(280000000002L, "Floor heating", Slave.IJ_TMC_JNB, 0);
		tmc.com_udp_info = new CommUdpInfo();
		TmcJNBInfo jnb = new TmcJNBInfo();
		jnb.env_temperature = 42;
		jnb.temp_temperature = 44;
		jnb.comfort_temperaute = 44;
		jnb.economic_temperature = 36;
		jnb.vacation_temperature = 20;
		jnb.scheduler = new int[7];
		tmc.com_udp_info.device_info = jnb;
		// RF gateway (RFGWDev: sub type 30, extended type 1) with its RF devices: a light, a door
		// lock, a door magnet and a switch, joined and online, and a light not joined yet.
		DevInfo gw = device(280000000003L, "RF gateway", Slave.IJ_RFGW, 1);
		RFLightState light = new RFLightState();
		light.power = true;
		light.r = light.g = light.b = 255;
		light.l = 100;
		RFDoorLockInfo lock = new RFDoorLockInfo();
		lock.stat = new RFDoorLockState();
		lock.stat.is_guard = true;
		lock.stat.battary = 80;
		lock.his = new RFDoorHistoryInfo[0];
		RFDoorMagnetInfo magnet = new RFDoorMagnetInfo();
		magnet.stat = new RFDoorMagnetState();
		magnet.stat.is_guard = true;
		magnet.stat.battary = 80;
		magnet.his = new RFDoorHistoryInfo[0];
		RFSwitchStat sw = new RFSwitchStat();
		sw.group_num = 1;
		gw.objs = new Obj[] {
				rfSlave(gw, 280000000011L, "RF light", 34, Obj.BMS_BIND_ONLINE, RFDevStatu.D_T_LAMP, light),
				rfSlave(gw, 280000000012L, "Door lock", 35, Obj.BMS_BIND_ONLINE, RFDevStatu.D_T_DOOR_LOCK, lock),
				rfSlave(gw, 280000000013L, "Door magnet", 36, Obj.BMS_BIND_ONLINE, RFDevStatu.D_T_DOOR_MAGNET,
						magnet),
				rfSlave(gw, 280000000014L, "RF switch", 37, Obj.BMS_BIND_ONLINE, RFDevStatu.D_T_DHX_SWITCH, sw),
				rfSlave(gw, 280000000015L, "New light", 34, Obj.BMS_UNBIND, RFDevStatu.D_T_LAMP,
						new RFLightState()) };
		gw.num_objs = gw.num_slave = gw.objs.length;
		gw.idx_slave = 0;
		// Two more Kochem heat pumps, for adding devices by serial number and password (job 2).
		for (long sn = 210000000004L; sn <= 210000000005L; sn++) {
			DevInfo added = device(sn, "Pump " + (sn - 210000000000L), Slave.IJ_KXM_DEVICE, 1);
			kochemPump(added);
		}
		// A new Kochem heat pump that only takes a Wi-Fi through the phone's hotspot (job 4).
		waitingForPhoneAp = new LinkedHashMap<Long, DevInfo>();
		apDestSn = 0;
		DevInfo apPump = device(220000000020L, "Heat pump", Slave.IJ_KXM_DEVICE, 1);
		apPump.is_online = false;
		kochemPump(apPump);
		waitingForPhoneAp.put(apPump.sn, apPump);
		// An LED light (LedeLightDev: sub type 26) that can be moved to another Wi-Fi (job 4).
		DevInfo wifiLede = device(220000000021L, "Wi-Fi light", Slave.IJ_LEDE, 0);
		wifiLede.com_udp_info = new CommUdpInfo();
		wifiLede.com_udp_info.is_support_dev_set_wifi_param = true;
		wifiLede.com_udp_info.device_info = new LedeLampInfo();
		// Air plug (WukongDev: sub type 16, extended type 1) whose firmware shares its rankings (job 6).
		DevInfo rankAir = device(229000000001L, "Ranked air plug", Slave.IJ_808, 1);
		rankAir.airPlug = new AirPlug();
		firmware.put(rankAir.sn, "1.5.0");
		// The user presses the remote's keys when a remote match asks for them; the air plug has a
		// child lock.
		remoteKeyPressed = true;
		lastRcKey = 0;
		air.airPlug.is_support_child_lock = true;
		// It keeps a smart thermostat (off, no range yet) and a temperature curve (none yet); its
		// on and off keys send one code, so do its fan keys; its room temperature can be corrected
		// by up to 5 degrees.
		air.airPlug.is_support_temp_ac_ctrl = true;
		air.airPlug.tempCtrl = new AcTempCtrl();
		air.airPlug.is_support_temp_curve = true;
		air.airPlug.is_support_param_ajust = true;
		air.airPlug.ajust_info = new WkParamAdjust();
		air.airPlug.ajust_info.is_same_onoff_code = true;
		air.airPlug.ajust_info.is_same_fan = true;
		air.airPlug.is_support_room_temp_ajust = true;
		air.airPlug.env_room_temp_low = 23;
		air.airPlug.env_room_temp_high = 33;
		// Its room temperature of the last 24 hours, a sample each 10 minutes: 24 rising to 27.
		air.airPlug.room_temp_line = new Line24Hour();
		air.airPlug.room_temp_line.is_valid = true;
		air.airPlug.room_temp_line.data = new byte[144];
		for (int i = 0; i < 144; i++)
			air.airPlug.room_temp_line.data[i] = (byte) (24 + i / 36);
		// Air plug that counts its electricity by day too: 1.00 kWh a day over the last 366 days,
		// the last of them today.
		DevInfo daily = device(230000000004L, "Daily air plug", Slave.IJ_808, 1);
		daily.airPlug = new AirPlug();
		daily.airPlug.elec_stat_info = new ElecStatInfo();
		daily.airPlug.elec_stat_info.month_peak = new int[ElecStatInfo.MONTH_PER_YEAR];
		daily.airPlug.elec_stat_info.month_valley = new int[ElecStatInfo.MONTH_PER_YEAR];
		daily.airPlug.elec_stat_info.month_normal = new int[ElecStatInfo.MONTH_PER_YEAR];
		daily.airPlug.elec_days_info = new ElecDaysStatInfo();
		daily.airPlug.elec_days_info.is_info_valid = true;
		daily.airPlug.elec_days_info.days_count = 366;
		daily.airPlug.elec_days_info.elec_data = new short[366];
		java.util.Arrays.fill(daily.airPlug.elec_days_info.elec_data, (short) 100);
		daily.airPlug.elec_days_info.nearest_data_time = (int) (System.currentTimeMillis() / 1000);
		// Air plug whose period timers are as many as its list takes (20), every day 08:00-09:00.
		DevInfo fullTimerAir = device(249000000001L, "Full timer air plug", Slave.IJ_808, 1);
		fullTimerAir.airPlug = new AirPlug();
		fullTimerAir.airPlug.is_support_period_timer = true;
		fullTimerAir.airPlug.period_timers = new AirplugPeriodTimer[20];
		for (int i = 0; i < 20; i++) {
			AirplugPeriodTimer t = new AirplugPeriodTimer();
			t.id = i + 1;
			t.hour = 8;
			t.duration = 60;
			t.week = 0x7f;
			t.enable = t.onoff = true;
			fullTimerAir.airPlug.period_timers[i] = t;
		}
		// The security host's alarms pushed and not yet fetched (job 17).
		pushedAlarms = new LinkedHashMap<Long, java.util.List<AlarmMsg>>();
		lastAlarmUuid = 0;
		// The LED light has 18 timers (on at 00:00 ... 17:00), two short of the 20 it takes; the door
		// lock was opened and closed again (its history).
		lamp.lampTimers = new LedeLampTimerInfo[18];
		for (int i = 0; i < lamp.lampTimers.length; i++) {
			LedeLampTimerInfo t = new LedeLampTimerInfo();
			t.id = i + 1;
			t.hour = i;
			t.enable = t.onoff = true;
			t.r = t.g = t.b = 255;
			t.l = 100;
			lamp.lampTimers[i] = t;
		}
		lock.his = new RFDoorHistoryInfo[] { doorRecord(true, 1700000000), doorRecord(false, 1700000600) };
		// The heat pump water heater's second chip runs 1.0 and may be upgraded to 1.1.
		stmFirmware = new LinkedHashMap<Long, String[]>();
		stmFirmware.put(htchpDev.sn, new String[] { "1.0", "1.1" });
		// It has three period timers (06:00, 12:00 and 18:00, an hour each), as many as it takes.
		htchpDev.com_udp_info.is_support_period_timer = true;
		htchpDev.com_udp_info.timer_info = new TimerInfo();
		htchpDev.com_udp_info.timer_info.period_timers = new UdpPeriodTimer[3];
		for (int i = 0; i < 3; i++) {
			UdpPeriodTimer t = new UdpPeriodTimer();
			t.id = i + 1;
			t.hour = 6 + 6 * i;
			t.duration = 60;
			t.week = 0x7f;
			t.enable = t.onoff = true;
			htchpDev.com_udp_info.timer_info.period_timers[i] = t;
		}
		// The RF gateway has a second light not joined yet.
		gw.objs = java.util.Arrays.copyOf(gw.objs, gw.objs.length + 1);
		gw.objs[gw.objs.length - 1] = rfSlave(gw, 280000000016L, "Hall light", 34, Obj.BMS_UNBIND, RFDevStatu.D_T_LAMP,
				new RFLightState());
		gw.num_objs = gw.num_slave = gw.objs.length;
		// Its RF switch has two channels, both off.
		sw.group_num = 2;
		// The EPlug has 18 timers (on at 00:00 ... 17:00, once), two short of the 20 its list takes.
		eplugDev.eplug.timers = new EPlugTimer[18];
		for (int i = 0; i < eplugDev.eplug.timers.length; i++) {
			EPlugTimer t = new EPlugTimer();
			t.id = i + 1;
			t.hour = i;
			t.enable = t.onoff = true;
			eplugDev.eplug.timers[i] = t;
		}
		eplugNext(eplugDev.eplug);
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

	/** Gives a host its own object at idx_slave (0), on line: its "Control center" opens it. */
	static void ownObject(DevInfo host) {
		Slave self = new Slave();
		self.sn = host.sn;
		self.name = host.name;
		self.status = Obj.BMS_BIND_ONLINE;
		host.objs = new Obj[] { self };
		host.num_objs = host.num_slave = 1;
	}

	/** A Kochem heat pump's state: switched on, heating at 45, one pump on line with its water at 44. */
	static void kochemPump(DevInfo dev) {
		dev.com_udp_info = new CommUdpInfo();
		KxmHeaterPump hp = new KxmHeaterPump();
		hp.hinfo = new KxmHost();
		hp.hinfo.on_off = true;
		hp.hinfo.mode = KxmHost.KXM_MODE_HEAT;
		hp.hinfo.hot_setting_temp = 45;
		hp.hinfo.timer = new KxmTimer[0];
		hp.pump = new KxmStat[] { new KxmStat() };
		hp.pump[0].is_online = true;
		hp.pump[0].water_box_temp = 44;
		dev.com_udp_info.device_info = hp;
	}

	/** Gives the device's own data objects its handle, as the library does. */
	static void handOn(DevInfo dev) {
		// A phone account's login is a phone user's, holding the devices bound to the account.
		DevInfo[] bound = phones.get(dev.sn);
		UserInfo phoneUser = logins.get(dev.handle);
		if (bound != null && phoneUser != null) {
			phoneUser.is_phone_user = true;
			phoneUser.num_dev = bound.length;
			phoneUser.dev = bound;
			for (DevInfo b : bound) {
				b.is_login = true;
				handOn(b);
			}
		}
		// The device's objects, scenes and areas have handles of their own.
		if (dev.objs != null)
			for (Obj obj : dev.objs)
				if (obj != null && obj.handle == 0)
					obj.handle = objHandle();
		if (dev.scenes != null)
			for (Scene scene : dev.scenes)
				if (scene.scene_handle == 0)
					scene.scene_handle = objHandle();
		if (dev.areas != null)
			for (Area area : dev.areas)
				if (area.area_handle == 0)
					area.area_handle = objHandle();
		if (dev.airPlug != null)
			dev.airPlug.handle = dev.handle;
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

	/**
	 * A handle for an object inside a device (slave, equipment, scene, area): the library's are
	 * above 0xffff, which the app checks when one comes back from an add.
	 */
	static int objHandle() {
		return 0x10000 | newHandle();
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
		Limit limit = clibInfo.limit;
		limit.max_user_name_len = limit.max_user_passwd_len = limit.max_mod_name_len = 32;
		limit.max_bind_name_len = limit.max_area_name_len = limit.max_scene_name_len = 32;
		limit.max_scene_timer_name_len = limit.max_eq_name_len = limit.max_key_name_len = 32;
		limit.max_alarm_msg_len = limit.max_record_timer_name_len = limit.max_008_timer_name_len = 32;
		limit.max_belter_user_name_len = 32;
		limit.max_area = limit.max_scene = 16;
		limit.max_equipment = 64;
		limit.max_key_of_eq = 32;
		limit.max_record_timer = 8;
		limit.max_belter_user = 8;
		limit.min_belter_user_age = 1;
		limit.max_belter_user_age = 120;
		limit.min_belter_user_height = 50;
		limit.max_belter_user_height = 250;
		limit.min_belter_user_weight = 10;
		limit.max_belter_user_weight = 300;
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
			info.last_err = d == null ? CLib.ULGE_BAD_SN : CLib.ULGE_BAD_PASSWORD;
			info.num_dev = 0;
			info.dev = null;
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

	// ---------------------------------------------------------------- phone accounts (job 3)

	/** The code the server texts to a phone: the one to type on the captcha page. */
	public static final String VCODE = "135790";
	/** Phone accounts: number -> the devices bound to it (set in account(), which runs first). */
	static Map<Long, DevInfo[]> phones;
	/** Numbers waiting for their texted code: true to register, false to reset the password. */
	static Map<String, Boolean> vcodeWaits;

	/**
	 * A phone account. It logs in like a device, by its number and password; handOn then makes
	 * the login a phone user's holding the devices bound to the account.
	 */
	static void phoneAccount(String phone, String password, DevInfo... bound) {
		DevInfo account = new DevInfo();
		account.sn = Long.parseLong(phone);
		account.name = phone;
		account.is_online = true;
		account.objs = new Obj[0];
		devices.put(account.sn, new Device(password, account));
		phones.put(account.sn, bound);
	}

	/** The server's new password for an account (a device or a phone number). */
	static void setPassword(long sn, String password) {
		devices.put(sn, new Device(password, devices.get(sn).info));
	}

	/** Texts a code to a new number: UE_PHONE_USER_REGISTER_OK, or _EXISTED for a known one. */
	@Implementation
	protected static int ClUserRegister(String nickname, int type) {
		if (phones.containsKey(Long.parseLong(nickname))) {
			answer(CLib.UE_PHONE_USER_REGISTER_EXISTED, 0, 0);
			return 0;
		}
		vcodeWaits.put(nickname, true);
		answer(CLib.UE_PHONE_USER_REGISTER_OK, 0, 0);
		return 0;
	}

	/** Texts a code to a known number: UE_PHONE_USER_RESET_OK, or _FAILED for an unknown one. */
	@Implementation
	protected static int ClUserResetPasswd(String phone, int type) {
		if (!phones.containsKey(Long.parseLong(phone))) {
			answer(CLib.UE_PHONE_USER_RESET_FAILED, 0, 0);
			return 0;
		}
		vcodeWaits.put(phone, false);
		answer(CLib.UE_PHONE_USER_RESET_OK, 0, 0);
		return 0;
	}

	/**
	 * The texted code comes back with the account's password; the app passes (number, password,
	 * code, type). The right code registers the number or gives it the new password:
	 * UE_PHONE_USER_GOOD_VCODE; else UE_PHONE_USER_BAD_VCODE.
	 */
	@Implementation
	protected static int ClUserSendVcode(String nickname, String passwd, String code, int type) {
		Boolean register = vcodeWaits.get(nickname);
		if (register == null || !VCODE.equals(code)) {
			answer(CLib.UE_PHONE_USER_BAD_VCODE, 0, 0);
			return 0;
		}
		vcodeWaits.remove(nickname);
		if (register)
			phoneAccount(nickname, passwd);
		else
			setPassword(Long.parseLong(nickname), passwd);
		answer(CLib.UE_PHONE_USER_GOOD_VCODE, 0, 0);
		return 0;
	}

	/** Whether the password is the login's current one. */
	@Implementation
	protected static boolean ClUserSamePassword(int handle, String password) {
		UserInfo info = logins.get(handle);
		return info != null && info.password.equals(password);
	}

	/** Gives the login's account (phone number or device) a new password: UE_MODIFY_PASSWD_OK. */
	@Implementation
	protected static int ClUserModifyPassword(int handle, String newpasswd) {
		UserInfo info = logins.get(handle);
		if (info == null)
			return CLib.RS_NOT_LOGIN;
		setPassword(Long.parseLong(info.username.replace(" ", "")), newpasswd);
		info.password = newpasswd;
		answer(CLib.UE_MODIFY_PASSWD_OK, handle, 0);
		return 0;
	}

	// ---------------------------------------------------------------- Wi-Fi setup (job 4)

	/** The Wi-Fi each device has joined: sn -> {ssid, password}. */
	public static Map<Long, String[]> wifi;
	/** When the devices were powered on (the account made), and when each has last joined a Wi-Fi: sn -> ms. */
	static long powerOn;
	static Map<Long, Long> onlineSince;
	/** The devices the phone has found on its LAN (the probe list): sn -> probe entry. */
	static Map<Long, LanDevInfo> lan;
	/** New devices in smart-config mode, off line until they are sent a Wi-Fi by AirKiss. */
	static Map<Long, DevInfo> waitingForAirKiss;
	/** The same, for the older smart config. */
	static Map<Long, DevInfo> waitingForSmartConfig;

	/** Seconds a device takes to join the Wi-Fi a smart config sends it. */
	public static final int JOIN_SECONDS = 3;

	/**
	 * A smart config: the devices waiting for it take the Wi-Fi it sends; JOIN_SECONDS later they
	 * are on line and on the LAN, and the probe list changes (LDPE_DEVICE_CHANGED).
	 */
	static int joinWifi(Map<Long, DevInfo> waiting, String ssid, String passwd) {
		final Map<Long, DevInfo> joining = new LinkedHashMap<Long, DevInfo>(waiting);
		waiting.clear();
		for (DevInfo dev : joining.values())
			wifi.put(dev.sn, new String[] { ssid, passwd });
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				for (DevInfo dev : joining.values()) {
					dev.is_online = true;
					onlineSince.put(dev.sn, android.os.SystemClock.elapsedRealtime());
					LanDevInfo probe = new LanDevInfo();
					probe.dev_sn = dev.sn;
					probe.dev_type = dev.sub_type;
					probe.ext_type = dev.ext_type;
					probe.dev_run_mode = LanDevInfo.DR_MODE_MASTER;
					probe.sm_success_time = JOIN_SECONDS;
					lan.put(dev.sn, probe);
				}
				CLib.Callback(CLib.LDPE_DEVICE_CHANGED, 0, 0);
			}
		}, JOIN_SECONDS * 1000);
		return 0;
	}

	@Implementation
	protected static int ClStartSmartConfigByAirKissRawV2(byte[] ssid, String passwd, int param1, int param2,
			int param3, int param4) {
		return joinWifi(waitingForAirKiss, new String(ssid, java.nio.charset.StandardCharsets.UTF_8), passwd);
	}

	@Implementation
	protected static int ClStartSmartConfig(String ssid, String passwd) {
		return joinWifi(waitingForSmartConfig, ssid, passwd);
	}

	@Implementation
	protected static LanDevInfo[] ClGetProbeList() {
		return lan.values().toArray(new LanDevInfo[lan.size()]);
	}

	/** Moves a logged-in device to another Wi-Fi: SAE_COMMON_CTRL_OK. */
	@Implementation
	protected static int ClResetDevWifi(int handle, String ssid, String passwd) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null)
			return CLib.RS_NOT_LOGIN;
		wifi.put(dev.sn, new String[] { ssid, passwd });
		onlineSince.put(dev.sn, android.os.SystemClock.elapsedRealtime());
		answer(CLib.SAE_COMMON_CTRL_OK, handle, 0);
		return 0;
	}

	@Implementation
	protected static int ClResetDevWifiRaw(int handle, byte[] ssid, String passwd) {
		return ClResetDevWifi(handle, new String(ssid, java.nio.charset.StandardCharsets.UTF_8), passwd);
	}


	/**
	 * Renames a device: its nickname changes at once; the answer is UE_MODIFY_NICKNAME_OK, then
	 * UE_INFO_MODIFY for the screens that show the name.
	 */
	@Implementation
	protected static int ClUserModifyNickname(int handle, String nickname) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || nickname == null)
			return CLib.RS_INVALID_PARAM;
		dev.nickname = nickname;
		answer(CLib.UE_MODIFY_NICKNAME_OK, handle, 0);
		answer(CLib.UE_INFO_MODIFY, handle, 0);
		return 0;
	}

	/**
	 * What a device (or one of its objects, by the object's handle) reports about itself:
	 * versions, run times, the Wi-Fi it has joined and its address there; null while it is offline.
	 */
	@Implementation
	protected static SlaveStatInfo clLookupSlaveStatInfo(int dev_handle) {
		DevInfo dev = deviceByHandle(dev_handle);
		if (dev == null || !dev.is_online)
			return null;
		SlaveStatInfo info = new SlaveStatInfo();
		info.is_stat_valid = true;
		info.slaveHandle = dev_handle;
		info.sn = dev.sn;
		if (dev.objs != null)
			for (Obj obj : dev.objs)
				if (obj != null && obj.handle == dev_handle)
					info.sn = obj.sn;
		info.softVersion = firmwareOf(dev.sn);
		info.upgradeVersion = newFirmware.containsKey(dev.sn) ? newFirmware.get(dev.sn) : info.softVersion;
		info.hardVersion = "1.0";
		info.devSvnVersion = 100;
		long now = android.os.SystemClock.elapsedRealtime();
		Long since = onlineSince.get(dev.sn);
		info.uptime = (int) ((now - powerOn) / 1000);
		info.onlinetime = info.connInterntTime = (int) ((now - (since != null ? since : powerOn)) / 1000);
		String[] joined = wifi.get(dev.sn);
		info.ssidString = joined != null ? joined[0] : null;
		info.wifiPasswdString = joined != null ? joined[1] : null;
		info.wanInfo = new NinterfaceInfo();
		info.wanInfo.isIpValid = true;
		// Each device has its own address on the home network, by its place in the account.
		info.wanInfo.ipaddr = 0xC0A80102 + new java.util.ArrayList<Long>(devices.keySet()).indexOf(dev.sn);
		info.lanInfo = new NinterfaceInfo();
		info.clients = new LanClient[0];
		return info;
	}

	// ---------------------------------------------------------------- firmware upgrade (job 6)

	/** The firmware each device runs: sn -> version; a device not listed runs FIRMWARE. */
	public static Map<Long, String> firmware;
	/** The newer firmware the server holds for a device: sn -> version. */
	static Map<Long, String> newFirmware;
	static final String FIRMWARE = "1.2.3";
	/** The firmware server: serves the new image of each device at /firmware/<sn>.bin. */
	static com.sun.net.httpserver.HttpServer firmwareServer;

	static String firmwareOf(long sn) {
		String version = firmware.get(sn);
		return version != null ? version : FIRMWARE;
	}

	/** Where the device's new image lies on the firmware server (started on first use). */
	static String firmwareUrl(long sn) {
		if (firmwareServer == null) {
			try {
				firmwareServer = com.sun.net.httpserver.HttpServer.create(
						new java.net.InetSocketAddress("127.0.0.1", 0), 0);
			} catch (java.io.IOException e) {
				return null;
			}
			firmwareServer.createContext("/firmware/", new com.sun.net.httpserver.HttpHandler() {
				@Override
				public void handle(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
					// The image is the version it installs.
					String name = exchange.getRequestURI().getPath().substring("/firmware/".length());
					String version = newFirmware.get(Long.parseLong(name.replace(".bin", "")));
					byte[] image = version == null ? new byte[0] : version.getBytes("UTF-8");
					exchange.sendResponseHeaders(version == null ? 404 : 200, image.length);
					exchange.getResponseBody().write(image);
					exchange.close();
				}
			});
			firmwareServer.start();
		}
		return "http://127.0.0.1:" + firmwareServer.getAddress().getPort() + "/firmware/" + sn + ".bin";
	}

	/** Asks the server for a newer firmware of the device: UE_DEV_UPGRADE_READY when it has one. */
	@Implementation
	protected static int ClDevUpgradeCheck(int handle, int bnewVersionExist) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null)
			return CLib.RS_NOT_LOGIN;
		if (newFirmware.containsKey(dev.sn))
			answer(CLib.UE_DEV_UPGRADE_READY, handle, 0);
		return 0;
	}

	/** The device's firmware and, when the server has a newer one, where to download it. */
	@Implementation
	protected static DevStateInfo ClGetDevStateInfo(int handle) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null)
			return null;
		DevStateInfo info = new DevStateInfo();
		info.soft_version = firmwareOf(dev.sn);
		String[] stm = stmFirmware.get(dev.sn);
		if (stm != null) {
			info.stm_cur_version = stm[0];
			info.stm_can_update = stm[1] != null;
		}
		String newer = newFirmware.get(dev.sn);
		if (newer != null) {
			info.can_update = true;
			info.new_version = newer;
			info.release_url = firmwareUrl(dev.sn);
		}
		return info;
	}

	/**
	 * Sends a downloaded image to the device, which installs it when it is the new firmware:
	 * UE_DEV_UPGRADE_PROGRESS with the percentage done (the err argument) up to 100.
	 */
	@Implementation
	protected static int ClDevUpdateCli(int handle, String version_file_url) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null)
			return CLib.RS_NOT_LOGIN;
		if (!dev.is_online)
			return CLib.RS_OFFLINE;
		String version;
		try {
			version = new String(java.nio.file.Files.readAllBytes(new java.io.File(version_file_url).toPath()),
					"UTF-8");
		} catch (java.io.IOException e) {
			return CLib.RS_INVALID_PARAM;
		}
		if (!version.equals(newFirmware.get(dev.sn)))
			return CLib.RS_INVALID_PARAM;
		newFirmware.remove(dev.sn);
		firmware.put(dev.sn, version);
		answer(CLib.UE_DEV_UPGRADE_PROGRESS, handle, 50);
		answer(CLib.UE_DEV_UPGRADE_PROGRESS, handle, 100);
		return 0;
	}


	// ---------------------------------------------------------------- air plug (jobs 7-9)

	/** The air plug of the device that has this handle, or null. */
	static AirPlug airPlugOf(int handle) {
		DevInfo dev = deviceByHandle(handle);
		return dev == null ? null : dev.airPlug;
	}

	/** Answers an air plug setting: its OK event, then the device's change. */
	static void airPlugDone(int handle, int okEvent) {
		answer(okEvent, handle, 0);
		answer(CLib.UE_INFO_MODIFY, handle, 0);
	}

	@Implementation
	protected static int ClSaAirCtrlPower(int handle, boolean onoff) {
		AirPlug a = airPlugOf(handle);
		if (a == null)
			return CLib.RS_INVALID_PARAM;
		a.onoff = onoff;
		airPlugDone(handle, AirPlug.SAE_AIR_CTRL_OK);
		return CLib.RS_OK;
	}

	@Implementation
	protected static int ClSaAirCtrlMode(int handle, byte mode) {
		AirPlug a = airPlugOf(handle);
		if (a == null)
			return CLib.RS_INVALID_PARAM;
		a.mode = mode;
		airPlugDone(handle, AirPlug.SAE_AIR_CTRL_OK);
		return CLib.RS_OK;
	}

	@Implementation
	protected static int ClSaAirCtrlTemp(int handle, byte temp) {
		AirPlug a = airPlugOf(handle);
		if (a == null || temp < AirPlug.AIRPLUG_TEMPER_LOW || temp > AirPlug.AIRPLUG_TEMPER_MAX)
			return CLib.RS_INVALID_PARAM;
		a.temp = temp;
		airPlugDone(handle, AirPlug.SAE_AIR_CTRL_OK);
		return CLib.RS_OK;
	}

	@Implementation
	protected static int ClSaAirCtrlWind(int handle, byte wind) {
		AirPlug a = airPlugOf(handle);
		if (a == null)
			return CLib.RS_INVALID_PARAM;
		a.wind = wind;
		airPlugDone(handle, AirPlug.SAE_AIR_CTRL_OK);
		return CLib.RS_OK;
	}

	@Implementation
	protected static int ClSaAirCtrlWindDirect(int handle, byte wind_direction) {
		AirPlug a = airPlugOf(handle);
		if (a == null)
			return CLib.RS_INVALID_PARAM;
		a.wind_direct = wind_direction;
		airPlugDone(handle, AirPlug.SAE_AIR_CTRL_OK);
		return CLib.RS_OK;
	}

	/** How long the user takes to press the remote's key once the plug is ready to learn it. */
	public static final long LEARN_DELAY_MS = 3000;
	/** The key being learnt, done when the user "presses" it; null when no learning runs. */
	static Runnable learning;
	/** Posts the learn and match answers the user's key press brings, and removes them on a stop. */
	static Handler keyPress;

	/** The key of the air plug's panel with this id, or null. */
	static AirPlugNoScreenKeyInfo airPlugKey(AirPlug a, byte key_id) {
		if (a == null || a.keys == null)
			return null;
		for (AirPlugNoScreenKeyInfo key : a.keys)
			if (key.key_id == key_id)
				return key;
		return null;
	}

	/**
	 * Starts learning a panel key: the plug answers ready (1265) at once, busy (1266) while it learns
	 * another key, and learnt (1268) once the user has pressed the remote's key.
	 */
	@Implementation
	protected static int ClAcStartLearnKey(final int handle, byte key_id) {
		final AirPlugNoScreenKeyInfo key = airPlugKey(airPlugOf(handle), key_id);
		if (key == null || !key.is_support_learn)
			return CLib.RS_INVALID_PARAM;
		if (learning != null) {
			answer(CLib.SAE_LEARN_KEY_DEV_BUSY, handle, 0);
			return CLib.RS_OK;
		}
		learning = new Runnable() {
			@Override
			public void run() {
				learning = null;
				key.is_learn_code = true;
				answer(CLib.SAE_LEARN_KEY_SUCCESSED, handle, 0);
			}
		};
		answer(CLib.SAE_LEARN_KEY_DEV_READY_OK, handle, 0);
		keyPress.postDelayed(learning, LEARN_DELAY_MS);
		return CLib.RS_OK;
	}

	@Implementation
	protected static int ClAcStopLearnKey(int handle, byte key_id) {
		if (learning != null)
			keyPress.removeCallbacks(learning);
		learning = null;
		return CLib.RS_OK;
	}

	@Implementation
	protected static int ClAcRefreshKeyInfo(int handle) {
		if (airPlugOf(handle) == null)
			return CLib.RS_INVALID_PARAM;
		changed(handle, CLib.UE_INFO_MODIFY);
		return CLib.RS_OK;
	}

	/** Sends a learnt key to the air conditioner, which follows it; a key not learnt fails (1251). */
	@Implementation
	protected static int ClAcCtrKey(int handle, byte key_id) {
		AirPlug a = airPlugOf(handle);
		AirPlugNoScreenKeyInfo key = airPlugKey(a, key_id);
		if (key == null)
			return CLib.RS_INVALID_PARAM;
		if (!key.is_learn_code) {
			answer(AirPlug.SAE_AIR_CTRL_FAILED, handle, 0);
			return CLib.RS_OK;
		}
		if (key_id == AirPlug.AC_KEY_ID_POWER)
			a.onoff = !a.onoff;
		else if (key_id == AirPlug.AC_KEY_ID_TEMP_ADD && a.temp < AirPlug.AIRPLUG_TEMPER_MAX)
			a.temp++;
		else if (key_id == AirPlug.AC_KEY_ID_TEMP_DEC && a.temp > AirPlug.AIRPLUG_TEMPER_LOW)
			a.temp--;
		else if (key_id == AirPlug.AC_KEY_ID_MODE_COLD)
			a.mode = AirPlug.CL_AC_MODE_COLD;
		else if (key_id == AirPlug.AC_KEY_ID_MODE_HOT)
			a.mode = AirPlug.CL_AC_MODE_HOT;
		airPlugDone(handle, AirPlug.SAE_AIR_CTRL_OK);
		return CLib.RS_OK;
	}

	/** The remote (RcInfo.RC_TYPE_TV or RC_TYPE_STB) of the remote panel with this handle, or null. */
	static RcInfo remote(int handle, byte rc_id) {
		AirPlug a = airPlugOf(handle);
		if (a == null || a.priv_rc == null)
			return null;
		if (a.priv_rc.tv_info != null && a.priv_rc.tv_info.d_id == rc_id)
			return a.priv_rc.tv_info;
		if (a.priv_rc.stb_info != null && a.priv_rc.stb_info.d_id == rc_id)
			return a.priv_rc.stb_info;
		return null;
	}

	/** The state of the running remote match; the match done when the user has pressed the key. */
	static RcMatchStat matchStat;
	static Runnable matching;

	/** Whether the user presses the remote's key at the plug while a match waits for it. */
	public static boolean remoteKeyPressed;
	/** The key the server asks for next when one key's code leaves several code sets (menu). */
	public static final byte NEXT_MATCH_KEY = 23;

	/**
	 * Starts matching a remote: the plug answers ready (1209) at once; once the user has pressed
	 * the remote's power key at it, it has the code (1210), is one step on (1211) and asks for a
	 * second key (1272, RcMatchStat.recommon_key_id). A key not pressed within match_timer
	 * seconds fails the match (1257, error 1: no IR signal).
	 */
	@Implementation
	protected static int ClRcStartMatch(final int handle, byte rc_id, int match_timer) {
		final RcInfo rc = remote(handle, rc_id);
		if (rc == null)
			return CLib.RS_INVALID_PARAM;
		final RcMatchStat stat = new RcMatchStat();
		stat.max_step = 2;
		matchStat = stat;
		if (!remoteKeyPressed) {
			matching = new Runnable() {
				@Override
				public void run() {
					matching = null;
					stat.error = 1;
					answer(AirPlug.SAE_CODE_MATCH_START_FAILED, handle, 0);
				}
			};
			answer(AirPlug.SAE_CODE_MATCH_DEV_READY_OK, handle, 0);
			keyPress.postDelayed(matching, match_timer * 1000L);
			return CLib.RS_OK;
		}
		matching = new Runnable() {
			@Override
			public void run() {
				matching = null;
				stat.cur_step = 1;
				stat.recommon_key_id = NEXT_MATCH_KEY;
				answer(AirPlug.SAE_CODE_MATCH_DEV_RECV_CODE, handle, 0);
				answer(AirPlug.SAE_CODE_MATCH_STAT_MODIFY, handle, 0);
				answer(CLib.SAE_LEARN_KEY_NEED_NEXT_KEY, handle, 0);
			}
		};
		answer(AirPlug.SAE_CODE_MATCH_DEV_READY_OK, handle, 0);
		keyPress.postDelayed(matching, LEARN_DELAY_MS);
		return CLib.RS_OK;
	}

	@Implementation
	protected static RcMatchStat ClRcGetMatchStat(int handle) {
		return matchStat;
	}

	@Implementation
	protected static int ClRcStopMatch(int handle, byte status) {
		if (matching != null)
			keyPress.removeCallbacks(matching);
		matching = null;
		return CLib.RS_OK;
	}

	/** The key a remote panel sent last (0 none). */
	public static byte lastRcKey;

	/** Sends a key of a remote through the remote panel; a remote not matched fails (1298). */
	@Implementation
	protected static int ClRcCtrlKey(int handle, byte type, byte key_id) {
		RcInfo rc = remote(handle, type);
		if (rc == null)
			return CLib.RS_INVALID_PARAM;
		if (!rc.is_matched)
			answer(CLib.SAE_COMMON_CTRL_FAILED, handle, 0);
		else
			lastRcKey = key_id;
		return CLib.RS_OK;
	}

	/**
	 * Learns a key of a remote (a fixed key, or a key the user added): ready (1265) at once, busy
	 * (1266) while another key is learnt; once the user has pressed the key, learnt (1268) and the
	 * key has its code (4).
	 */
	@Implementation
	protected static int ClRcStartLearn(final int handle, byte rc_id, final byte key_id) {
		final RcInfo rc = remote(handle, rc_id);
		if (rc == null)
			return CLib.RS_INVALID_PARAM;
		if (learning != null) {
			answer(CLib.SAE_LEARN_KEY_DEV_BUSY, handle, 0);
			return CLib.RS_OK;
		}
		learning = new Runnable() {
			@Override
			public void run() {
				learning = null;
				RcUserKeyInfo user = null;
				for (RcUserKeyInfo k : rc.uk)
					if (k.key_id == key_id)
						user = k;
				if (user != null) {
					user.has_code = true;
				} else {
					RcFixedKeyInfo key = null;
					for (RcFixedKeyInfo k : rc.fk)
						if (k.key_id == key_id)
							key = k;
					if (key == null) {
						key = new RcFixedKeyInfo();
						key.key_id = key_id;
						rc.fk = java.util.Arrays.copyOf(rc.fk, rc.fk.length + 1);
						rc.fk[rc.fk.length - 1] = key;
						rc.fixed_key_num = (byte) rc.fk.length;
					}
					key.has_code = true;
				}
				answer(CLib.SAE_LEARN_KEY_SUCCESSED, handle, 0);
				answer(CLib.UE_INFO_MODIFY, handle, 0);
			}
		};
		answer(CLib.SAE_LEARN_KEY_DEV_READY_OK, handle, 0);
		keyPress.postDelayed(learning, LEARN_DELAY_MS);
		return CLib.RS_OK;
	}

	@Implementation
	protected static int ClRcStopLearn(int handle, byte status, byte keyId) {
		if (learning != null)
			keyPress.removeCallbacks(learning);
		learning = null;
		return CLib.RS_OK;
	}

	/** The electricity figures of the air plug with this handle, or null. */
	static ElecStatInfo airPlugElec(int handle) {
		AirPlug a = airPlugOf(handle);
		return a == null ? null : a.elec_stat_info;
	}

	/** Sets the peak price (hundredths of a yuan per kWh): 1204, or 1252 for a price out of 0-10.00. */
	@Implementation
	protected static int ClSaAirSetPeakPrice(int handle, int price) {
		ElecStatInfo e = airPlugElec(handle);
		if (e == null)
			return CLib.RS_INVALID_PARAM;
		if (price < 0 || price > 1000) {
			answer(AirPlug.SAE_MODIFY_PRICE_FAILED, handle, 0);
			return CLib.RS_OK;
		}
		e.peak_price = price;
		airPlugDone(handle, AirPlug.SAE_MODIFY_PRICE_OK);
		return CLib.RS_OK;
	}

	@Implementation
	protected static int ClSaAirSetValleyPrice(int handle, int price) {
		ElecStatInfo e = airPlugElec(handle);
		if (e == null)
			return CLib.RS_INVALID_PARAM;
		if (price < 0 || price > 1000) {
			answer(AirPlug.SAE_MODIFY_PRICE_FAILED, handle, 0);
			return CLib.RS_OK;
		}
		e.valley_price = price;
		airPlugDone(handle, AirPlug.SAE_MODIFY_PRICE_OK);
		return CLib.RS_OK;
	}

	/** Sets the peak period (start and length in minutes): 1205, or 1253 for a period out of a day. */
	@Implementation
	protected static int ClSaAirSetPeakTime(int handle, short begin_minute, short last_minute) {
		ElecStatInfo e = airPlugElec(handle);
		if (e == null)
			return CLib.RS_INVALID_PARAM;
		if (begin_minute < 0 || begin_minute >= 24 * 60 || last_minute <= 0 || last_minute > 24 * 60) {
			answer(AirPlug.SAE_MODIFY_PERIOD_FAILED, handle, 0);
			return CLib.RS_OK;
		}
		e.peak_time.begin_minute = begin_minute;
		e.peak_time.last_minute = last_minute;
		airPlugDone(handle, AirPlug.SAE_MODIFY_PERIOD_OK);
		return CLib.RS_OK;
	}

	@Implementation
	protected static int ClSaAirSetValleyTime(int handle, short begin_minute, short last_minute) {
		ElecStatInfo e = airPlugElec(handle);
		if (e == null)
			return CLib.RS_INVALID_PARAM;
		if (begin_minute < 0 || begin_minute >= 24 * 60 || last_minute <= 0 || last_minute > 24 * 60) {
			answer(AirPlug.SAE_MODIFY_PERIOD_FAILED, handle, 0);
			return CLib.RS_OK;
		}
		e.valley_time.begin_minute = begin_minute;
		e.valley_time.last_minute = last_minute;
		airPlugDone(handle, AirPlug.SAE_MODIFY_PERIOD_OK);
		return CLib.RS_OK;
	}


	static CarAlarm carAlarm(int id, int time) {
		CarAlarm alarm = new CarAlarm();
		alarm.id = id;
		alarm.time = time;
		return alarm;
	}

	/** The car air plug's state, or null when the handle holds none. */
	static CarInfo carInfo(int handle) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.com_udp_info == null || !(dev.com_udp_info.device_info instanceof CarInfo))
			return null;
		return (CarInfo) dev.com_udp_info.device_info;
	}

	/** Switches the car's air conditioner; the new state comes as UE_INFO_MODIFY. */
	@Implementation
	protected static int ClCarCtrlOn(int handle, boolean on) {
		CarInfo info = carInfo(handle);
		if (info == null)
			return CLib.RS_NOT_FOUND;
		info.on = on;
		changed(handle, CLib.UE_INFO_MODIFY);
		return 0;
	}

	/** Sets how many minutes the car's air conditioner stays on. */
	@Implementation
	protected static int ClCarConfigKeepTime(int handle, byte keep_time) {
		CarInfo info = carInfo(handle);
		if (info == null)
			return CLib.RS_NOT_FOUND;
		info.on_keep_time = keep_time;
		changed(handle, CLib.UE_INFO_MODIFY);
		return 0;
	}

	/**
	 * The timers with this one stored as the device gets it: a new one (id 0) takes the next free
	 * id, a known id is replaced.
	 */
	static <T extends DevTimer> T[] withTimer(T[] timers, T timer) {
		java.util.List<T> list = new java.util.ArrayList<T>(java.util.Arrays.asList(timers));
		int nextId = 1;
		for (int i = 0; i < list.size(); i++) {
			nextId = Math.max(nextId, list.get(i).id + 1);
			if (list.get(i).id == timer.id)
				list.set(i, timer);
		}
		if (timer.id == 0) {
			timer.id = nextId;
			list.add(timer);
		}
		return list.toArray(java.util.Arrays.copyOf(timers, 0));
	}

	/** The timers without the one of this id. */
	static <T extends DevTimer> T[] withoutTimer(T[] timers, int id) {
		java.util.List<T> list = new java.util.ArrayList<T>();
		for (T t : timers)
			if (t.id != id)
				list.add(t);
		return list.toArray(java.util.Arrays.copyOf(timers, 0));
	}

	/** A copy of an air plug's period timer, as the device keeps it. */
	static AirplugPeriodTimer periodTimerCopy(PeriodTimer timer) {
		AirplugPeriodTimer stored = new AirplugPeriodTimer();
		stored.id = timer.id;
		stored.hour = timer.hour;
		stored.minute = timer.minute;
		stored.week = timer.week;
		stored.enable = timer.enable;
		stored.onoff = timer.onoff;
		stored.duration = timer.duration;
		stored.ext_data_type = timer.ext_data_type;
		if (timer instanceof AirplugPeriodTimer) {
			stored.mode = ((AirplugPeriodTimer) timer).mode;
			stored.temp = ((AirplugPeriodTimer) timer).temp;
			stored.onOff = ((AirplugPeriodTimer) timer).onOff;
			stored.onHour = ((AirplugPeriodTimer) timer).onHour;
			stored.onMinutes = ((AirplugPeriodTimer) timer).onMinutes;
			stored.offHour = ((AirplugPeriodTimer) timer).offHour;
			stored.offMinutes = ((AirplugPeriodTimer) timer).offMinutes;
		}
		return stored;
	}

	/** Stores an air plug's period timer: SAE_MODIFY_TIMER_OK, then the device's change. */
	@Implementation
	protected static int ClSaAirModifyPeriodTimer(int handle, AirplugPeriodTimer timer) {
		AirPlug a = airPlugOf(handle);
		if (a == null || timer == null)
			return CLib.RS_INVALID_PARAM;
		a.period_timers = withTimer(a.period_timers, periodTimerCopy(timer));
		airPlugDone(handle, AirPlug.SAE_MODIFY_TIMER_OK);
		return CLib.RS_OK;
	}

	/** Deletes an air plug's period timer: SAE_DEL_TIMER_OK, then the device's change. */
	@Implementation
	protected static int ClSaAirDelPeriodTimer(int handle, byte timer_id) {
		AirPlug a = airPlugOf(handle);
		if (a == null)
			return CLib.RS_INVALID_PARAM;
		a.period_timers = withoutTimer(a.period_timers, timer_id);
		airPlugDone(handle, AirPlug.SAE_DEL_TIMER_OK);
		return CLib.RS_OK;
	}

	/** Stores an extended period timer (mode and temperature too): SAE_COMMON_CTRL_OK, then the change. */
	@Implementation
	protected static int ClCommUdpExtPeriodTimerSet(int handle, PeriodTimer timer, Object extension) {
		AirPlug a = airPlugOf(handle);
		if (a == null || timer == null)
			return CLib.RS_INVALID_PARAM;
		a.period_timers = withTimer(a.period_timers, periodTimerCopy(timer));
		airPlugDone(handle, CLib.SAE_COMMON_CTRL_OK);
		return CLib.RS_OK;
	}

	@Implementation
	protected static int ClCommUdpPeriodTimerDel(int dev_handle, int timerid) {
		AirPlug a = airPlugOf(dev_handle);
		if (a == null)
			return CLib.RS_INVALID_PARAM;
		a.period_timers = withoutTimer(a.period_timers, timerid);
		airPlugDone(dev_handle, CLib.SAE_COMMON_CTRL_OK);
		return CLib.RS_OK;
	}

	/** Stores an air plug's one-off timer: SAE_MODIFY_TIMER_OK, then the device's change. */
	@Implementation
	protected static int ClSaAirModifyTimer(int handle, AirplugTimer timer) {
		AirPlug a = airPlugOf(handle);
		if (a == null || timer == null)
			return CLib.RS_INVALID_PARAM;
		AirplugTimer stored = new AirplugTimer();
		stored.id = timer.id;
		stored.hour = timer.hour;
		stored.minute = timer.minute;
		stored.week = timer.week;
		stored.enable = timer.enable;
		stored.onoff = timer.onoff;
		a.timers = withTimer(a.timers, stored);
		airPlugDone(handle, AirPlug.SAE_MODIFY_TIMER_OK);
		return CLib.RS_OK;
	}

	@Implementation
	protected static int ClSaAirDeleteTimer(int handle, byte timer) {
		AirPlug a = airPlugOf(handle);
		if (a == null)
			return CLib.RS_INVALID_PARAM;
		a.timers = withoutTimer(a.timers, timer);
		airPlugDone(handle, AirPlug.SAE_DEL_TIMER_OK);
		return CLib.RS_OK;
	}

	/** The air plugs' code matches under way: device handle -> its state (made in account()). */
	static Map<Integer, CodeMatchState> codeMatches;

	static AirPlugMatchCodeInfo matchCode(int id, int mode) {
		AirPlugMatchCodeInfo code = new AirPlugMatchCodeInfo();
		code.c_id = id;
		code.is_on = true;
		code.mode = mode;
		code.temp = 26 - AirPlugMatchCodeInfo.JUST_TEMP;
		return code;
	}

	/** Switches the air plug to one of its known codes: SAE_CODE_MATCH_OK, then the device's change. */
	@Implementation
	protected static int ClSaAirRestIrCodeId(int handle, int new_id) {
		AirPlug a = airPlugOf(handle);
		if (a == null || a.code_infos == null)
			return CLib.RS_INVALID_PARAM;
		for (AirPlugMatchCodeInfo code : a.code_infos)
			if (code.c_id == new_id) {
				a.current_code_id = new_id;
				airPlugDone(handle, AirPlug.SAE_CODE_MATCH_OK);
				return CLib.RS_OK;
			}
		return CLib.RS_NOT_FOUND;
	}

	/**
	 * Matches the air conditioner's code (from the cloud, or all codes when all): the device is
	 * ready, goes through its steps and ends on a new code, SAE_CODE_MATCH_OK.
	 */
	@Implementation
	protected static int ClStartCodeMatch(int handle, boolean all, int timeout) {
		AirPlug a = airPlugOf(handle);
		if (a == null)
			return CLib.RS_INVALID_PARAM;
		CodeMatchState state = new CodeMatchState();
		state.max_step = all ? 8 : 1;
		state.cur_step = state.max_step;
		codeMatches.put(handle, state);
		AirPlugMatchCodeInfo[] codes = a.code_infos == null ? new AirPlugMatchCodeInfo[0] : a.code_infos;
		AirPlugMatchCodeInfo found = matchCode(103, AirPlug.CL_AC_MODE_AUTO);
		a.code_infos = java.util.Arrays.copyOf(codes, codes.length + 1);
		a.code_infos[codes.length] = found;
		a.current_code_id = found.c_id;
		answer(AirPlug.SAE_CODE_MATCH_DEV_READY_OK, handle, 0);
		answer(AirPlug.SAE_CODE_MATCH_STAT_MODIFY, handle, 0);
		airPlugDone(handle, AirPlug.SAE_CODE_MATCH_OK);
		return CLib.RS_OK;
	}

	@Implementation
	protected static CodeMatchState ClGetCodeMatchState(int handle) {
		return codeMatches.get(handle);
	}

	@Implementation
	protected static int ClStopCodeMatch(int handle) {
		return codeMatches.remove(handle) == null ? CLib.RS_NOT_FOUND : CLib.RS_OK;
	}

	/** The plugs' state: serial number -> what the plug reports (made in account()). */
	static Map<Long, PlugInfo> plugs;

	/** The state of the plug that has this device or object handle, or null. */
	public static PlugInfo plugOf(int handle) {
		DevInfo dev = deviceByHandle(handle);
		return dev == null ? null : plugs.get(dev.sn);
	}

	@Implementation
	protected static PlugInfo ClPlugGetInfo(int dev_handle, int timer_id) {
		return plugOf(dev_handle);
	}

	/** Switches the plug: PE_ON or PE_OFF. */
	@Implementation
	protected static int ClPlugTurnOn(int dh, boolean on) {
		PlugInfo plug = plugOf(dh);
		if (plug == null)
			return CLib.RS_INVALID_PARAM;
		plug.is_on = on;
		plug.current = on ? 25 : 0;
		answer(on ? CLib.PE_ON : CLib.PE_OFF, dh, 0);
		return CLib.RS_OK;
	}

	/** Starts a new metering period: PE_QUERY with the cleared figures. */
	@Implementation
	protected static int ClPlugClearElectricStat(int dev_handle) {
		PlugInfo plug = plugOf(dev_handle);
		if (plug == null)
			return CLib.RS_INVALID_PARAM;
		plug.electric_section = 0;
		plug.section_begin_time = (int) (System.currentTimeMillis() / 1000);
		answer(CLib.PE_QUERY, dev_handle, 0);
		return CLib.RS_OK;
	}

	/** Stores a plug timer: a new one (id 0) takes the next free id, a known id is replaced. */
	@Implementation
	protected static int ClPlugTimerSet(int dh, PlugTimer plugTimer, int nTimerMode) {
		PlugInfo plug = plugOf(dh);
		if (plug == null || plugTimer == null)
			return CLib.RS_INVALID_PARAM;
		PlugTimer stored = new PlugTimer();
		stored.id = plugTimer.id;
		stored.name = plugTimer.name;
		stored.enable = plugTimer.enable;
		stored.week = plugTimer.week;
		stored.hour = plugTimer.hour;
		stored.minute = plugTimer.minute;
		stored.last = plugTimer.last;
		java.util.List<PlugTimer> timers = new java.util.ArrayList<PlugTimer>();
		int nextId = 1;
		if (plug.timer != null)
			for (PlugTimer t : plug.timer) {
				nextId = Math.max(nextId, t.id + 1);
				timers.add(t.id == stored.id ? stored : t);
			}
		if (stored.id == 0) {
			stored.id = nextId;
			timers.add(stored);
		}
		setPlugTimers(plug, timers);
		answer(CLib.PE_TIMER_SET_OK, dh, 0);
		return CLib.RS_OK;
	}

	/**
	 * Gives the plug its timers (null when none, as the library reports them) and marks the
	 * enabled one that starts next (sort 1), with the minutes until it switches the plug on.
	 */
	static void setPlugTimers(PlugInfo plug, java.util.List<PlugTimer> timers) {
		plug.timer = timers.isEmpty() ? null : timers.toArray(new PlugTimer[timers.size()]);
		java.util.Calendar now = java.util.Calendar.getInstance();
		int nowMinute = now.get(java.util.Calendar.HOUR_OF_DAY) * 60 + now.get(java.util.Calendar.MINUTE);
		PlugTimer next = null;
		plug.next_minute = 0;
		for (PlugTimer t : timers) {
			t.sort = 0;
			int wait = ((t.hour * 60 + t.minute - nowMinute) % 1440 + 1440) % 1440;
			if (t.enable && (next == null || wait < plug.next_minute)) {
				next = t;
				plug.next_minute = wait;
			}
		}
		if (next != null) {
			next.sort = 1;
			plug.next_on = true;
		}
	}

	/** Deletes a plug timer: PE_TIMER_MODIFY. */
	@Implementation
	protected static int ClPlugTimerDel(int dh, int timer_id) {
		PlugInfo plug = plugOf(dh);
		if (plug == null)
			return CLib.RS_INVALID_PARAM;
		java.util.List<PlugTimer> timers = new java.util.ArrayList<PlugTimer>();
		if (plug.timer != null)
			for (PlugTimer t : plug.timer)
				if (t.id != timer_id)
					timers.add(t);
		setPlugTimers(plug, timers);
		answer(CLib.PE_TIMER_MODIFY, dh, 0);
		return CLib.RS_OK;
	}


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

	/** Answers a setting of this appliance (see applied) and accepts it. */
	static int set(DevInfo dev, int okEvent) {
		applied(dev.handle, okEvent);
		return CLib.RS_OK;
	}

	/** The air conditioner's power, mode and temperature are set together; the event names what changed. */
	@Implementation
	protected static int ClSetIaAircondition(int handle, boolean power_on, int mode, int temp) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.aircondition == null)
			return CLib.RS_INVALID_PARAM;
		IaAircondition a = dev.aircondition;
		int event = a.onoff != power_on ? CLib.IE_AIRCONDITION_SET_ONOFF_OK
				: a.mode != mode ? CLib.IE_AIRCONDITION_SET_MODE_OK : CLib.IE_AIRCONDITION_SET_TEMP_OK;
		a.onoff = power_on;
		a.mode = mode;
		a.temp = temp;
		return set(dev, event);
	}

	@Implementation
	protected static int ClSetIaAirconditionTimer(int handle, int timer) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.aircondition == null)
			return CLib.RS_INVALID_PARAM;
		dev.aircondition.timer = timer;
		return set(dev, CLib.IE_AIRCONDITION_SET_TIMER_OK);
	}

	@Implementation
	protected static int ClSetAirHeaterOnOff(int handle, boolean onoff) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.airHeater == null)
			return CLib.RS_INVALID_PARAM;
		dev.airHeater.onoff = onoff;
		return set(dev, CLib.IE_AIRHEATER_SET_ONOFF_OK);
	}

	@Implementation
	protected static int ClSetAirHeaterGear(int handle, int value) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.airHeater == null)
			return CLib.RS_INVALID_PARAM;
		dev.airHeater.gear = value;
		return set(dev, CLib.IE_AIRHEATER_SET_GEAR_OK);
	}

	@Implementation
	protected static int ClSetAirHeaterTime(int handle, int value) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.airHeater == null)
			return CLib.RS_INVALID_PARAM;
		dev.airHeater.time = value;
		return set(dev, CLib.IE_AIRHEATER_SET_TIME_OK);
	}

	@Implementation
	protected static int ClSetAirHeaterMode(int handle, int value) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.airHeater == null)
			return CLib.RS_INVALID_PARAM;
		dev.airHeater.mode = value;
		return set(dev, CLib.IE_AIRHEATER_SET_MODE_OK);
	}

	@Implementation
	protected static int ClSetIaAirHeaterYcytOnoff(int handle, boolean on) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.airHeaterYcyt == null)
			return CLib.RS_INVALID_PARAM;
		dev.airHeaterYcyt.onoff = on;
		return set(dev, CLib.IE_AIRHEATER_YCYT_SET_ONOFF_OK);
	}

	@Implementation
	protected static int ClSetIaAirHeaterYcytTemp(int handle, int temp) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.airHeaterYcyt == null)
			return CLib.RS_INVALID_PARAM;
		dev.airHeaterYcyt.set_temp = temp;
		return set(dev, CLib.IE_AIRHEATER_YCYT_SET_TEMP_OK);
	}

	@Implementation
	protected static int ClSetIaAirHeaterYcytMode(int handle, int mode) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.airHeaterYcyt == null)
			return CLib.RS_INVALID_PARAM;
		dev.airHeaterYcyt.mode = mode;
		return set(dev, CLib.IE_AIRHEATER_YCYT_SET_MODE_OK);
	}

	@Implementation
	protected static int ClSetIaAirHeaterYcytGear(int handle, int gear) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.airHeaterYcyt == null)
			return CLib.RS_INVALID_PARAM;
		dev.airHeaterYcyt.gear = gear;
		return set(dev, CLib.IE_AIRHEATER_YCYT_SET_GEAR_OK);
	}

	/** The time left before the running heater turns off. */
	@Implementation
	protected static int ClSetIaAirHeaterYcytTimerOn(int handle, int on) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.airHeaterYcyt == null)
			return CLib.RS_INVALID_PARAM;
		dev.airHeaterYcyt.time_on = on;
		return set(dev, CLib.IE_AIRHEATER_YCYT_SET_TIMER_OK);
	}

	/** The time before the heater turns on. */
	@Implementation
	protected static int ClSetIaAirHeaterYcytTimer(int handle, int on) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.airHeaterYcyt == null)
			return CLib.RS_INVALID_PARAM;
		dev.airHeaterYcyt.time = on;
		return set(dev, CLib.IE_AIRHEATER_YCYT_SET_ORDER_TIMER_OK);
	}

	@Implementation
	protected static int ClSetIaBathHeaterWork(int handle, boolean on) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.bathHeaterAupu == null)
			return CLib.RS_INVALID_PARAM;
		dev.bathHeaterAupu.onoff = on;
		return set(dev, CLib.IE_BATHHEATER_SET_WORK_OK);
	}

	@Implementation
	protected static int ClSetIaBathHeaterLight(int handle, boolean on) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.bathHeaterAupu == null)
			return CLib.RS_INVALID_PARAM;
		dev.bathHeaterAupu.light = on;
		return set(dev, CLib.IE_BATHHEATER_SET_LIGHT_OK);
	}

	@Implementation
	protected static int ClSetIaBathHeaterAnion(int handle, boolean on) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.bathHeaterAupu == null)
			return CLib.RS_INVALID_PARAM;
		dev.bathHeaterAupu.anion = on;
		return set(dev, CLib.IE_BATHHEATER_SET_ANION_OK);
	}

	@Implementation
	protected static int ClSetIaBathHeaterBreath(int handle, boolean on) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.bathHeaterAupu == null)
			return CLib.RS_INVALID_PARAM;
		dev.bathHeaterAupu.ventilat = on;
		return set(dev, CLib.IE_BATHHEATER_SET_BREATH_OK);
	}

	@Implementation
	protected static int ClSetIaBathHeaterDry(int handle, boolean on) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.bathHeaterAupu == null)
			return CLib.RS_INVALID_PARAM;
		dev.bathHeaterAupu.dry = on;
		return set(dev, CLib.IE_BATHHEATER_SET_DRY_OK);
	}

	@Implementation
	protected static int ClSetIaBathHeaterTronic(int handle, int mode) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.bathHeaterAupu == null)
			return CLib.RS_INVALID_PARAM;
		dev.bathHeaterAupu.wind = mode;
		return set(dev, CLib.IE_BATHHEATER_SET_TRONIC_OK);
	}

	@Implementation
	protected static int ClSetWaterheaterA9Mode(int handle, int value) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.waterHeaterA9 == null)
			return CLib.RS_INVALID_PARAM;
		dev.waterHeaterA9.mode = value;
		return set(dev, CLib.IE_WATERHEATER_A9_SET_MODE_OK);
	}

	@Implementation
	protected static int ClSetWaterheaterA9Temp(int handle, int value) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.waterHeaterA9 == null)
			return CLib.RS_INVALID_PARAM;
		dev.waterHeaterA9.temp_set = value;
		return set(dev, CLib.IE_WATERHEATER_A9_SET_TEMP_OK);
	}

	@Implementation
	protected static int ClSetWaterheaterA9ClearCnt(int handle) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.waterHeaterA9 == null)
			return CLib.RS_INVALID_PARAM;
		dev.waterHeaterA9.count = 0;
		return set(dev, CLib.IE_WATERHEATER_A9_CLEAR_CNT_OK);
	}

	@Implementation
	protected static int ClSetIaEleFanWork(int handle, boolean on) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.eletricFan == null)
			return CLib.RS_INVALID_PARAM;
		dev.eletricFan.work = on;
		return set(dev, CLib.IE_ELECTRICFAN_SET_WORK_OK);
	}

	@Implementation
	protected static int ClSetIaEleFanGear(int handle, int value) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.eletricFan == null)
			return CLib.RS_INVALID_PARAM;
		dev.eletricFan.gear = value;
		return set(dev, CLib.IE_ELECTRICFAN_SET_GEAR_OK);
	}

	@Implementation
	protected static int ClSetIaEleFanShark(int handle, boolean onoff) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.eletricFan == null)
			return CLib.RS_INVALID_PARAM;
		dev.eletricFan.shake = onoff;
		return set(dev, CLib.IE_ELECTRICFAN_SET_SHAKE_OK);
	}

	@Implementation
	protected static int ClSetIaEleFanTimer(int handle, int hour) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.eletricFan == null)
			return CLib.RS_INVALID_PARAM;
		dev.eletricFan.timer = hour;
		return set(dev, CLib.IE_ELECTRICFAN_SET_TIMER_OK);
	}

	@Implementation
	protected static int ClSetWaterheaterWork(int handle, boolean onoff) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.waterHeater == null)
			return CLib.RS_INVALID_PARAM;
		dev.waterHeater.work = onoff;
		return set(dev, CLib.IE_WATERHEATER_SET_WORK_OK);
	}

	@Implementation
	protected static int ClSetWaterheaterTemp(int handle, int value) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.waterHeater == null)
			return CLib.RS_INVALID_PARAM;
		dev.waterHeater.temp_set = value;
		return set(dev, CLib.IE_WATERHEATER_SET_TEMP_OK);
	}

	@Implementation
	protected static int ClSetWaterheaterTimer(int handle, int value) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.waterHeater == null)
			return CLib.RS_INVALID_PARAM;
		dev.waterHeater.timer = value;
		return set(dev, CLib.IE_WATERHEATER_SET_TIMER_OK);
	}

	@Implementation
	protected static int ClSetWaterheaterCapactity(int handle, int value) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.waterHeater == null)
			return CLib.RS_INVALID_PARAM;
		dev.waterHeater.capactity = value;
		return set(dev, CLib.IE_WATERHEATER_SET_CAPACTITY_OK);
	}

	// ---------------------------------------------------------------- IR/RF equipment (job 14)

	/**
	 * Adds an equipment through the device's slave: it goes after the others (the equipment block
	 * ends objs) and its handle is the answer; the device then reports it.
	 */
	@Implementation
	protected static int ClUDISpecialEqAdd(int dev_handle, EquipmentAddInfo equip) {
		DevInfo dev = deviceByHandle(dev_handle);
		if (dev == null || equip == null || equip.name == null || equip.name.length() == 0)
			return CLib.RS_INVALID_PARAM;
		Equipment eq = new Equipment();
		eq.handle = objHandle();
		eq.type = Obj.OT_APPLIANCES;
		eq.name = equip.name;
		eq.dev_type = equip.dev_type;
		eq.area_handle = equip.area_handle;
		eq.infr_slave_handle = equip.eq_001e_handle;
		eq.group_num = equip.group_num;
		eq.is_more_ctrl = equip.is_more_ctrl;
		eq.key = new Key[0];
		// A sound-light alarm comes with its keys; the host learns their codes from the alarm.
		if (eq.dev_type == 120 || eq.dev_type == 155)
			eq.key = new Key[] { key(eq, 1, "Alarm on"), key(eq, 2, "Alarm off") };
		eq.key_count = eq.key.length;
		Obj[] objs = java.util.Arrays.copyOf(dev.objs, dev.num_objs + 1);
		objs[dev.num_objs] = eq;
		dev.objs = objs;
		dev.num_objs++;
		dev.num_equipment++;
		applied(dev.handle, CLib.EE_EQ_ADD_OK);
		return eq.handle;
	}

	@Implementation
	protected static int ClEqModifyName(int handle, String name) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || name == null || name.length() == 0)
			return CLib.RS_INVALID_PARAM;
		for (int i = 0; i < dev.num_objs; i++)
			if (dev.objs[i].handle == handle)
				dev.objs[i].name = name;
		applied(dev.handle, CLib.EE_EQ_MODIFY_OK);
		return CLib.RS_OK;
	}

	@Implementation
	protected static int ClEqDel(int handle) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null)
			return CLib.RS_INVALID_PARAM;
		java.util.List<Obj> objs = new java.util.ArrayList<Obj>(java.util.Arrays.asList(dev.objs));
		for (int i = dev.idx_equipment; i < dev.idx_equipment + dev.num_equipment; i++)
			if (dev.objs[i].handle == handle)
				objs.remove(dev.objs[i]);
		dev.objs = objs.toArray(new Obj[objs.size()]);
		dev.num_equipment -= dev.num_objs - dev.objs.length;
		dev.num_objs = dev.objs.length;
		applied(dev.handle, CLib.EE_EQ_DEL_OK);
		return CLib.RS_OK;
	}

	/** The equipment that has this handle, or null. */
	static Equipment equipment(int eq_handle) {
		DevInfo dev = deviceByHandle(eq_handle);
		for (int i = 0; dev != null && i < dev.num_objs; i++)
			if (dev.objs[i].handle == eq_handle && dev.objs[i] instanceof Equipment)
				return (Equipment) dev.objs[i];
		return null;
	}

	/** An RF equipment the host reports, with no keys yet. */
	static Equipment rfEquipment(int dev_type, String name) {
		Equipment eq = new Equipment();
		eq.type = Obj.OT_APPLIANCES;
		eq.dev_type = dev_type;
		eq.name = name;
		eq.key = new Key[0];
		return eq;
	}

	/** A key (not learned yet) of an equipment. */
	static Key key(Equipment eq, int key_id, String name) {
		Key key = new Key();
		key.key_id = key_id;
		key.name = name;
		key.eq_handle = eq.handle;
		key.equipment_handle = eq.handle;
		return key;
	}

	/** The equipment's key of this id, or null. */
	static Key key(Equipment eq, int key_id) {
		for (int i = 0; eq != null && i < eq.key_count; i++)
			if (eq.key[i].key_id == key_id)
				return eq.key[i];
		return null;
	}

	/** Adds a key (not learned yet) to an equipment. */
	@Implementation
	protected static int ClKeyAdd(int dev_handle, int key_id, String name) {
		Equipment eq = equipment(dev_handle);
		if (eq == null)
			return CLib.RS_INVALID_PARAM;
		eq.key = java.util.Arrays.copyOf(eq.key == null ? new Key[0] : eq.key, eq.key_count + 1);
		eq.key[eq.key_count++] = key(eq, key_id, name);
		applied(deviceByHandle(dev_handle).handle, CLib.EE_EKEY_ADD_OK);
		return CLib.RS_OK;
	}

	@Implementation
	protected static int ClKeyModifyName(int dev_handle, int key_id, String name) {
		Key key = key(equipment(dev_handle), key_id);
		if (key == null || name == null || name.length() == 0)
			return CLib.RS_INVALID_PARAM;
		key.name = name;
		applied(deviceByHandle(dev_handle).handle, CLib.EE_EKEY_MODIFY_OK);
		return CLib.RS_OK;
	}

	@Implementation
	protected static int ClKeyDel(int dev_handle, int key_id) {
		Equipment eq = equipment(dev_handle);
		Key key = key(eq, key_id);
		if (key == null)
			return CLib.RS_INVALID_PARAM;
		java.util.List<Key> keys = new java.util.ArrayList<Key>(java.util.Arrays.asList(eq.key).subList(0, eq.key_count));
		keys.remove(key);
		eq.key = keys.toArray(new Key[keys.size()]);
		eq.key_count = eq.key.length;
		applied(deviceByHandle(dev_handle).handle, CLib.EE_EKEY_DEL_OK);
		return CLib.RS_OK;
	}

	/** The last key signal sent: the equipment's handle and the key's id. */
	public static int[] sentKey;

	@Implementation
	protected static int ClKeySendCtrlSignal(int dev_handle, int key_id) {
		Equipment eq = equipment(dev_handle);
		if (eq == null)
			return CLib.RS_INVALID_PARAM;
		sentKey = new int[] { dev_handle, key_id };
		// An RF curtain runs to the end its key names (open 100, close 0) unless stopped there.
		if (eq.dev_type == 152 && key_id != Key.KEY_ID_CURTAIN_STOP)
			eq.group_state = key_id == Key.KEY_ID_CURTAIN_OPEN ? 100 : 0;
		// An RF lamp's groups, as its page numbers the keys: a single-control key i+1 toggles group
		// i, a multi-control key 51+2g turns group g on and 52+2g off; 101 all on, 102 all off.
		if (eq.dev_type == 150 || eq.dev_type == 154) {
			if (key_id == Key.KEY_ID_LAMP_ALL_OPEN)
				eq.group_state = (1 << eq.group_num) - 1;
			else if (key_id == Key.KEY_ID_LAMP_ALL_CLOSE)
				eq.group_state = 0;
			else if (key_id >= Key.KEY_ID_LAMP_MULTI_BASE)
				eq.group_state = key_id % 2 == 1 ? eq.group_state | 1 << (key_id - Key.KEY_ID_LAMP_MULTI_BASE) / 2
						: eq.group_state & ~(1 << (key_id - Key.KEY_ID_LAMP_MULTI_BASE) / 2);
			else
				eq.group_state ^= 1 << (key_id - 1);
		}
		answer(CLib.EE_EKEY_SEND_SINGAL_OK, deviceByHandle(dev_handle).handle, 0);
		return CLib.RS_OK;
	}

	/** A dimming lamp's brightness, 0 to 100. */
	@Implementation
	protected static int ClSetDbDimmingValue(int handle, int value) {
		Equipment eq = equipment(handle);
		if (eq == null || eq.dev_type != 154 || value < 0 || value > 100)
			return CLib.RS_INVALID_PARAM;
		eq.db_dimming_lamp_value = value;
		changed(deviceByHandle(handle).handle, CLib.UE_INFO_MODIFY);
		return CLib.RS_OK;
	}

	/** An RF equipment that can repeat the host's signal repeats it or stops; a refresh reports it. */
	@Implementation
	protected static int ClDbEquipmentSetRepeat(int dev_handle, boolean repeat) {
		Equipment eq = equipment(dev_handle);
		if (eq == null || !eq.is_rf_repeater)
			return CLib.RS_INVALID_PARAM;
		eq.rf_repeater_on = repeat;
		return CLib.RS_OK;
	}

	@Implementation
	protected static int ClRefreshEquipmentStat(int handle) {
		if (equipment(handle) == null)
			return CLib.RS_INVALID_PARAM;
		changed(deviceByHandle(handle).handle, CLib.UE_INFO_MODIFY);
		return CLib.RS_OK;
	}

	/** The key learning under way: its state, the device, the equipment and the key. */
	static KeyLearn keyLearn;
	static int keyLearnDev, keyLearnEq, keyLearnKey;

	@Implementation
	protected static int ClKeyLearnSetCallback(int handle) {
		return deviceByHandle(handle) == null ? CLib.RS_INVALID_PARAM : CLib.RS_OK;
	}

	/**
	 * Starts learning a key: the device tells how long it
	 * waits, then that it got the remote's code.
	 */
	@Implementation
	protected static int ClKeyLearnStart(int handle, int eq_handle, int key_id, int learn_code_by) {
		if (deviceByHandle(handle) == null || equipment(eq_handle) == null)
			return CLib.RS_INVALID_PARAM;
		keyLearn = new KeyLearn();
		keyLearn.remain_time = 30;
		keyLearn.max_ajust_value = 10;
		keyLearn.min_ajust_value = -10;
		keyLearnDev = handle;
		keyLearnEq = eq_handle;
		keyLearnKey = key_id;
		answer(CLib.EE_KL_HOST_WAIT_TIME, handle, 0);
		answer(CLib.EE_KL_LEARN_OK, handle, 0);
		return CLib.RS_OK;
	}

	@Implementation
	protected static KeyLearn ClKeyLearnGetStat(int handle) {
		return keyLearn;
	}

	@Implementation
	protected static int ClKeyLearnGenCode(int handle) {
		if (keyLearn == null)
			return CLib.RS_INVALID_PARAM;
		answer(CLib.EE_KL_GEN_CODE_OK, handle, 0);
		return CLib.RS_OK;
	}

	@Implementation
	protected static int ClKeyLearnTryCtrl(int handle) {
		if (keyLearn == null)
			return CLib.RS_INVALID_PARAM;
		answer(CLib.EE_KL_TRY_SEND_OK, handle, 0);
		return CLib.RS_OK;
	}

	@Implementation
	protected static int ClKeyLearnAjustCode(int handle, int ajust) {
		if (keyLearn == null)
			return CLib.RS_INVALID_PARAM;
		answer(CLib.EE_KL_RF_AJUST_OK, handle, 0);
		return CLib.RS_OK;
	}

	@Implementation
	protected static int ClKeyLearnSetPlusWidth(int handle, boolean plus_width) {
		if (keyLearn == null)
			return CLib.RS_INVALID_PARAM;
		keyLearn.is_narrow_plus_width = plus_width;
		answer(CLib.EE_KL_PLUS_WIDTH_AJUST_OK, handle, 0);
		return CLib.RS_OK;
	}

	/** Keeps the learned code: the key is learned from now on. */
	@Implementation
	protected static int ClKeyLearnSaveCode(int handle) {
		Equipment eq = keyLearn == null ? null : equipment(keyLearnEq);
		if (eq == null)
			return CLib.RS_INVALID_PARAM;
		for (int i = 0; i < eq.key_count; i++)
			if (eq.key[i].key_id == keyLearnKey)
				eq.key[i].had_learned = true;
		eq.has_learned = true;
		applied(deviceByHandle(keyLearnDev).handle, CLib.EE_CODE_OK);
		return CLib.RS_OK;
	}

	@Implementation
	protected static int ClKeyLearnStop(int handle) {
		if (keyLearn == null)
			return CLib.RS_OK;
		keyLearn = null;
		answer(CLib.EE_KL_STOP_OK, handle, 0);
		return CLib.RS_OK;
	}

	// ---------------------------------------------------------------- scenes (job 15)

	/** The device of the account that holds this scene, or null. */
	static DevInfo sceneDevice(int scene_handle) {
		for (Device d : devices.values())
			if (d.info.scenes != null)
				for (Scene scene : d.info.scenes)
					if (scene.scene_handle == scene_handle)
						return d.info;
		return null;
	}

	static Scene scene(DevInfo dev, int scene_handle) {
		for (Scene scene : dev.scenes)
			if (scene.scene_handle == scene_handle)
				return scene;
		return null;
	}

	/** Adds a scene; it goes last, and its handle is the answer. */
	@Implementation
	protected static int ClUDISpecialSceneAdd3(int dev_handle, int type, String name, int image_id, int delay,
			SceneEven[] events) {
		DevInfo dev = deviceByHandle(dev_handle);
		if (dev == null || name == null || name.length() == 0)
			return CLib.RS_INVALID_PARAM;
		Scene scene = new Scene();
		scene.scene_handle = objHandle();
		scene.scene_name = name;
		scene.img_resv = image_id;
		scene.events = events == null ? new SceneEven[0] : events;
		scene.event_count = scene.events.length;
		scene.timer = new Timer[0];
		Scene[] scenes = java.util.Arrays.copyOf(dev.scenes == null ? new Scene[0] : dev.scenes,
				dev.scenes == null ? 1 : dev.scenes.length + 1);
		scenes[scenes.length - 1] = scene;
		dev.scenes = scenes;
		applied(dev.handle, CLib.SE_SCENE_ADD_OK);
		return scene.scene_handle;
	}

	@Implementation
	protected static int ClSceneModify(int handle, String name, int image_id, int delay, SceneEven[] events) {
		DevInfo dev = sceneDevice(handle);
		if (dev == null || name == null || name.length() == 0)
			return CLib.RS_INVALID_PARAM;
		Scene scene = scene(dev, handle);
		scene.scene_name = name;
		scene.img_resv = image_id;
		scene.events = events == null ? new SceneEven[0] : events;
		scene.event_count = scene.events.length;
		applied(dev.handle, CLib.SE_SCENE_CHANGE_OK);
		return CLib.RS_OK;
	}

	@Implementation
	protected static int ClSceneDel(int handle) {
		DevInfo dev = sceneDevice(handle);
		if (dev == null)
			return CLib.RS_INVALID_PARAM;
		java.util.List<Scene> scenes = new java.util.ArrayList<Scene>(java.util.Arrays.asList(dev.scenes));
		scenes.remove(scene(dev, handle));
		dev.scenes = scenes.toArray(new Scene[scenes.size()]);
		applied(dev.handle, CLib.SE_SCENE_DEL_OK);
		return CLib.RS_OK;
	}

	/** Runs a scene: it becomes the one executed last. */
	@Implementation
	protected static int ClSceneExec(int handle) {
		DevInfo dev = sceneDevice(handle);
		if (dev == null)
			return CLib.RS_INVALID_PARAM;
		for (Scene scene : dev.scenes)
			scene.last_executed = scene.scene_handle == handle;
		applied(dev.handle, CLib.SE_SCENE_EXEC_OK);
		return CLib.RS_OK;
	}

	/** Adds a timer to a scene (the handle is the scene's); it gets the next free id. */
	@Implementation
	protected static int ClSceneTimerAdd(Timer timer, int scene_handle) {
		DevInfo dev = sceneDevice(scene_handle);
		if (dev == null || timer == null)
			return CLib.RS_INVALID_PARAM;
		Scene scene = scene(dev, scene_handle);
		Timer[] timers = java.util.Arrays.copyOf(scene.timer == null ? new Timer[0] : scene.timer,
				scene.timer == null ? 1 : scene.timer.length + 1);
		timer.id = 1;
		for (int i = 0; i < timers.length - 1; i++)
			timer.id = Math.max(timer.id, timers[i].id + 1);
		timers[timers.length - 1] = timer;
		scene.timer = timers;
		applied(dev.handle, CLib.SE_SCENE_TIMER_ADD);
		return CLib.RS_OK;
	}

	@Implementation
	protected static int ClSceneTimerModify(Timer timer, int scene_handle) {
		DevInfo dev = sceneDevice(scene_handle);
		if (dev == null || timer == null)
			return CLib.RS_INVALID_PARAM;
		Timer[] timers = scene(dev, scene_handle).timer;
		for (int i = 0; timers != null && i < timers.length; i++)
			if (timers[i].id == timer.id)
				timers[i] = timer;
		applied(dev.handle, CLib.SE_SCENE_TIMER_CHANGE);
		return CLib.RS_OK;
	}

	@Implementation
	protected static int ClSceneTimerDel(int scene_handle, int timer_id) {
		DevInfo dev = sceneDevice(scene_handle);
		if (dev == null)
			return CLib.RS_INVALID_PARAM;
		Scene scene = scene(dev, scene_handle);
		java.util.List<Timer> timers = new java.util.ArrayList<Timer>();
		for (int i = 0; scene.timer != null && i < scene.timer.length; i++)
			if (scene.timer[i].id != timer_id)
				timers.add(scene.timer[i]);
		scene.timer = timers.toArray(new Timer[timers.size()]);
		applied(dev.handle, CLib.SE_SCENE_TIMER_DEL);
		return CLib.RS_OK;
	}

	// ---------------------------------------------------------------- areas (job 16)

	/** The device of the account that holds this area, or null. */
	static DevInfo areaDevice(int area_handle) {
		for (Device d : devices.values())
			if (d.info.areas != null)
				for (Area area : d.info.areas)
					if (area.area_handle == area_handle)
						return d.info;
		return null;
	}

	/** Puts the area's items (equipment and slaves of the device) into it. */
	static void fill(DevInfo dev, Area area, String name, int image_id, int[] dev_handles) {
		area.area_name = name;
		area.img_resv = image_id;
		area.items = dev_handles == null ? new int[0] : dev_handles;
		area.item_count = area.items.length;
		for (int i = 0; i < dev.num_objs; i++)
			if (dev.objs[i] instanceof Equipment) {
				Equipment eq = (Equipment) dev.objs[i];
				for (int item : area.items)
					if (item == eq.handle)
						eq.area_handle = area.area_handle;
			}
	}

	/** Adds an area; its handle is the answer. */
	@Implementation
	protected static int ClUDISpecialAreaAdd(int handle, int appliances_img_resv, String name, byte image_id, int extra,
			int[] dev_handles) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || name == null || name.trim().length() == 0)
			return CLib.RS_INVALID_PARAM;
		Area area = new Area();
		area.area_handle = objHandle();
		fill(dev, area, name, image_id, dev_handles);
		Area[] areas = java.util.Arrays.copyOf(dev.areas == null ? new Area[0] : dev.areas,
				dev.areas == null ? 1 : dev.areas.length + 1);
		areas[areas.length - 1] = area;
		dev.areas = areas;
		applied(dev.handle, CLib.AE_AREA_ADD_OK);
		return area.area_handle;
	}

	@Implementation
	protected static int ClAreaModify(int handle, String name, byte image_id, int extra, int[] dev_handles) {
		DevInfo dev = areaDevice(handle);
		if (dev == null || name == null || name.trim().length() == 0)
			return CLib.RS_INVALID_PARAM;
		for (Area area : dev.areas)
			if (area.area_handle == handle)
				fill(dev, area, name, image_id, dev_handles);
		applied(dev.handle, CLib.AE_AREA_CHANGE_OK);
		return CLib.RS_OK;
	}

	@Implementation
	protected static int ClAreaDel(int handle) {
		DevInfo dev = areaDevice(handle);
		if (dev == null)
			return CLib.RS_INVALID_PARAM;
		java.util.List<Area> areas = new java.util.ArrayList<Area>();
		for (Area area : dev.areas)
			if (area.area_handle != handle)
				areas.add(area);
		dev.areas = areas.toArray(new Area[areas.size()]);
		for (int i = 0; i < dev.num_objs; i++)
			if (dev.objs[i] instanceof Equipment && ((Equipment) dev.objs[i]).area_handle == handle)
				((Equipment) dev.objs[i]).area_handle = 0;
		applied(dev.handle, CLib.AE_AREA_DEL_OK);
		return CLib.RS_OK;
	}


	/** The most alarm phones a device keeps; one more answers ERR_PHONE_NUM_EXCESS. */
	static final int MAX_ALARM_PHONES = 5;

	/** Adds an alarm phone; the new list comes back as UE_INFO_MODIFY, a full list as UE_MODIFY_ALARM_PHONE_FAIL. */
	@Implementation
	protected static int ClUserAddAlarmPhone(int handle, String phone) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || phone == null)
			return CLib.RS_INVALID_PARAM;
		String[] old = dev.phone_list == null ? new String[0] : dev.phone_list;
		if (old.length >= MAX_ALARM_PHONES) {
			answer(CLib.UE_MODIFY_ALARM_PHONE_FAIL, handle, CLib.ERR_PHONE_NUM_EXCESS);
			return 0;
		}
		String[] list = java.util.Arrays.copyOf(old, old.length + 1);
		list[old.length] = phone;
		dev.phone_list = list;
		dev.num_alarm_conf_phone = list.length;
		changed(handle, CLib.UE_INFO_MODIFY);
		return 0;
	}

	/** Removes an alarm phone; the new list comes back as UE_INFO_MODIFY. */
	@Implementation
	protected static int ClUserDelAlarmPhone(int handle, String phone) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.phone_list == null)
			return CLib.RS_INVALID_PARAM;
		java.util.List<String> list = new java.util.ArrayList<String>(java.util.Arrays.asList(dev.phone_list));
		if (!list.remove(phone)) {
			answer(CLib.UE_MODIFY_ALARM_PHONE_FAIL, handle, 0);
			return 0;
		}
		dev.phone_list = list.toArray(new String[list.size()]);
		dev.num_alarm_conf_phone = list.size();
		changed(handle, CLib.UE_INFO_MODIFY);
		return 0;
	}

	/** Per device (sn): the bound phones [0] and the phones asking to bind [1]. Set in account(). */
	static Map<Long, BindPhone[]> bindPhones;
	/** Per device (sn): the result of the last accept / deny. */
	static Map<Long, BindPhoneResult> bindResults;

	static BindPhone[] bindPhones(DevInfo dev) {
		BindPhone[] lists = bindPhones.get(dev.sn);
		if (lists == null) {
			lists = new BindPhone[] { new BindPhone(), new BindPhone() };
			bindPhones.put(dev.sn, lists);
		}
		return lists;
	}

	static BindPhoneItem bindPhoneItem(String uuid, String name, String number, String model) {
		BindPhoneItem item = new BindPhoneItem();
		item.bind_uuid = uuid;
		item.bind_name = name;
		item.bind_message = "";
		item.phone_number = number;
		item.phone_model = model;
		item.timestamp = "2026-12-01 10:00";
		return item;
	}

	/** The list with the item added or taken out; an empty list is null, as the library gives it. */
	static BindPhoneItem[] bindItems(BindPhoneItem[] items, BindPhoneItem add, BindPhoneItem remove) {
		java.util.List<BindPhoneItem> list = new java.util.ArrayList<BindPhoneItem>();
		if (items != null)
			list.addAll(java.util.Arrays.asList(items));
		if (add != null)
			list.add(add);
		list.remove(remove);
		return list.isEmpty() ? null : list.toArray(new BindPhoneItem[list.size()]);
	}

	/** Asks for the bound phones: UE_BIND_PHONE_LIST follows. */
	@Implementation
	protected static int ClUserBindPhoneQuery(int handle) {
		if (deviceByHandle(handle) == null)
			return CLib.RS_INVALID_PARAM;
		answer(CLib.UE_BIND_PHONE_LIST, handle, 0);
		return 0;
	}

	@Implementation
	protected static BindPhone ClUserGetBindPhoneList(int handle) {
		DevInfo dev = deviceByHandle(handle);
		return dev == null ? null : bindPhones(dev)[0];
	}

	/** Asks for the phones that want to bind: UE_BIND_PHONE_REQUEST_LIST follows. */
	@Implementation
	protected static int ClUserBindPhoneRequestQuery(int handle) {
		if (deviceByHandle(handle) == null)
			return CLib.RS_INVALID_PARAM;
		answer(CLib.UE_BIND_PHONE_REQUEST_LIST, handle, 0);
		return 0;
	}

	@Implementation
	protected static BindPhone ClUserGetBindPhoneRequestList(int handle) {
		DevInfo dev = deviceByHandle(handle);
		return dev == null ? null : bindPhones(dev)[1];
	}

	/** Lets unbound phones log in (or not). */
	@Implementation
	protected static int ClUserBindPhoneAllowNormal(int handle, boolean allow) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null)
			return CLib.RS_INVALID_PARAM;
		bindPhones(dev)[0].allow_normal = allow;
		return 0;
	}

	/**
	 * Binds this phone: a normal login binds at once (UE_BIND_PHONE_OK, the login becomes LT_BIND),
	 * an unbound one asks the bound phones (UE_BIND_PHONE_REQUEST_OK).
	 */
	@Implementation
	protected static int ClUserBindPhone(int handle, BindPhoneItem item) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || item == null)
			return CLib.RS_INVALID_PARAM;
		BindPhone[] lists = bindPhones(dev);
		if (dev.login_type == DevInfo.LT_UNBIND) {
			lists[1].items = bindItems(lists[1].items, item, null);
			answer(CLib.UE_BIND_PHONE_REQUEST_OK, handle, 0);
		} else {
			lists[0].items = bindItems(lists[0].items, item, null);
			dev.login_type = DevInfo.LT_BIND;
			answer(CLib.UE_BIND_PHONE_OK, handle, 0);
		}
		return 0;
	}

	/** Accepts or denies a phone's request: UE_BIND_PHONE_OPERATION_RESULT, then the change. */
	@Implementation
	protected static int ClUserBindPhoneOperation(int handle, int operation, String item) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || item == null)
			return CLib.RS_INVALID_PARAM;
		BindPhone[] lists = bindPhones(dev);
		BindPhoneItem request = null;
		if (lists[1].items != null)
			for (BindPhoneItem i : lists[1].items)
				if (item.equals(i.bind_uuid))
					request = i;
		BindPhoneResult result = new BindPhoneResult();
		if (request == null) {
			result.err_code = 1;
		} else {
			lists[1].items = bindItems(lists[1].items, null, request);
			if (operation == BindPhone.BIND_PHONE_ACCEPT)
				lists[0].items = bindItems(lists[0].items, request, null);
			result.bind_name = request.bind_name;
			result.bind_message = request.bind_message;
			result.timestamp = request.timestamp;
		}
		bindResults.put(dev.sn, result);
		answer(CLib.UE_BIND_PHONE_OPERATION_RESULT, handle, 0);
		return 0;
	}

	@Implementation
	protected static BindPhoneResult ClUserGetBindPhoneOpResult(int handle) {
		DevInfo dev = deviceByHandle(handle);
		return dev == null ? null : bindResults.get(dev.sn);
	}

	/** Per device (sn): the family members of its health scale. Set in account(). */
	static Map<Long, java.util.List<HealthMemberInfo>> families;

	static java.util.List<HealthMemberInfo> family(DevInfo dev) {
		java.util.List<HealthMemberInfo> members = families.get(dev.sn);
		if (members == null) {
			members = new java.util.ArrayList<HealthMemberInfo>();
			families.put(dev.sn, members);
		}
		return members;
	}

	/** Asks for the family members: HE_FM_LIST_OK follows. */
	@Implementation
	protected static int ClFamilyListQuery(int handle) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null)
			return CLib.RS_INVALID_PARAM;
		answer(dev.has_belter ? CLib.HE_FM_LIST_OK : CLib.HE_FM_LIST_FAIL, handle, 0);
		return 0;
	}

	/** The family members; null when there are none. */
	@Implementation
	protected static HealthMemberInfo[] ClFamilyListGet(int handle) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || family(dev).isEmpty())
			return null;
		return family(dev).toArray(new HealthMemberInfo[0]);
	}

	/**
	 * Adds (action 1), changes (2) or deletes (3) a member by its id; a member made current takes
	 * that from the others. HE_FM_CONFIG_OK follows, or HE_FM_CONFIG_FAIL for an unknown id.
	 */
	@Implementation
	protected static int ClMemberConfig(int handle, HealthMemberInfo member) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || member == null)
			return CLib.RS_INVALID_PARAM;
		java.util.List<HealthMemberInfo> members = family(dev);
		HealthMemberInfo old = null;
		int id = 0;
		for (HealthMemberInfo m : members) {
			if (m.id == member.id)
				old = m;
			id = Math.max(id, m.id);
		}
		if (member.action != 1 && old == null) {
			answer(CLib.HE_FM_CONFIG_FAIL, handle, 0);
			return 0;
		}
		HealthMemberInfo copy = new HealthMemberInfo();
		copy.id = member.action == 1 ? id + 1 : member.id;
		copy.name = member.name;
		copy.sex = member.sex;
		copy.bd_year = member.bd_year;
		copy.bd_month = member.bd_month;
		copy.height = member.height;
		copy.weight = member.weight;
		copy.is_current = member.is_current;
		if (member.action == 3) {
			members.remove(old);
		} else {
			if (copy.is_current == 1)
				for (HealthMemberInfo m : members)
					m.is_current = 0;
			if (old != null)
				members.set(members.indexOf(old), copy);
			else
				members.add(copy);
		}
		answer(CLib.HE_FM_CONFIG_OK, handle, 0);
		return 0;
	}

	/** Per camera slave (handle): its video state. Set in account(). */
	static Map<Integer, VideoInfo> videos;

	/** Starts the video of a camera slave: the first picture follows as VE_GET_PICTURE. */
	@Implementation
	protected static int ClVideoStart(int handle, int channel) {
		VideoInfo video = videos.get(handle);
		if (video == null)
			return CLib.RS_INVALID_PARAM;
		video.has_establish = true;
		answer(CLib.VE_GET_PICTURE, handle, 0);
		return 0;
	}

	@Implementation
	protected static int ClVideoStop(int handle) {
		VideoInfo video = videos.get(handle);
		if (video == null)
			return CLib.RS_INVALID_PARAM;
		video.has_establish = false;
		return 0;
	}

	@Implementation
	protected static VideoInfo ClVideoGetInfo(int handle, int channel) {
		return videos.get(handle);
	}

	@Implementation
	protected static VideoStat ClVideoGetStat(int handle) {
		VideoInfo video = videos.get(handle);
		if (video == null || !video.has_establish)
			return null;
		VideoStat stat = new VideoStat();
		stat.width = 320;
		stat.height = 240;
		stat.fps = 15;
		stat.bitrate = 256000;
		stat.client_count = 1;
		return stat;
	}

	/** The camera's latest picture: a small grey JPEG while its video runs. */
	@Implementation
	protected static byte[] ClVideoGetPicture(int handle) {
		VideoInfo video = videos.get(handle);
		if (video == null || !video.has_establish)
			return null;
		return picture();
	}

	/** A small grey JPEG, a camera's picture. */
	static byte[] picture() {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(320, 240,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(image, "jpg", jpeg);
		} catch (java.io.IOException e) {
			return null;
		}
		return jpeg.toByteArray();
	}

	/**
	 * Per camera slave (handle): the recordings on its card, by time, those its last query found,
	 * and where one plays (seconds). Set in account().
	 */
	static Map<Integer, VtapInfo[]> recordings, listed;
	static Map<Integer, Integer> playing;

	/** A recording of 1 December 2025 at this local time, this many seconds long. */
	static VtapInfo recording(int hour, int minute, int duration) {
		VtapInfo info = new VtapInfo();
		info.begin_time = (int) (new java.util.GregorianCalendar(2025, 11, 1, hour, minute).getTimeInMillis() / 1000);
		info.duration = duration;
		return info;
	}

	/**
	 * Asks the camera for its recordings, those of the day that starts at this time (0: all):
	 * VE_VTAP_GET_LIST_OK, then ClGetVtapListData gives them.
	 */
	@Implementation
	protected static int ClQueryVtapList(int handle, int time) {
		VtapInfo[] card = recordings.get(handle);
		if (card == null)
			return CLib.RS_INVALID_PARAM;
		java.util.List<VtapInfo> found = new java.util.ArrayList<VtapInfo>();
		for (VtapInfo r : card)
			if (time == 0 || r.begin_time + r.duration > time && r.begin_time < time + 86400)
				found.add(r);
		listed.put(handle, found.toArray(new VtapInfo[found.size()]));
		answer(CLib.VE_VTAP_GET_LIST_OK, handle, 0);
		return 0;
	}

	@Implementation
	protected static VtapInfo[] ClGetVtapListData(int handle) {
		return listed.get(handle);
	}

	/**
	 * Plays the card from this time (seconds), or from the next recording after it: its picture
	 * follows as VE_GET_PICTURE; VE_VTAP_SET_POS_FAILED when no recording is left after it.
	 */
	@Implementation
	protected static int ClVtapStart(int handle, int time, int vtap_id) {
		VtapInfo[] card = recordings.get(handle);
		if (card == null)
			return CLib.RS_INVALID_PARAM;
		for (VtapInfo r : card)
			if (r.begin_time + r.duration > time) {
				playing.put(handle, Math.max(time, r.begin_time));
				answer(CLib.VE_GET_PICTURE, handle, 0);
				return 0;
			}
		answer(CLib.VE_VTAP_SET_POS_FAILED, handle, 0);
		return 0;
	}

	@Implementation
	protected static int ClVtapStop(int handle) {
		if (recordings.get(handle) == null)
			return CLib.RS_INVALID_PARAM;
		playing.remove(handle);
		return 0;
	}

	/** The picture of the recording that plays, with its time. */
	@Implementation
	protected static VtapPicture ClVtapGetPicture(int handle) {
		Integer time = playing.get(handle);
		if (time == null)
			return null;
		VtapPicture picture = new VtapPicture();
		picture.pic = picture();
		picture.pic_time = time;
		return picture;
	}

	/** Turns timed recording on or off: VE_OPTION_REQ_SUCCESS follows. */
	@Implementation
	protected static int ClVideoRecTimerTurn(int handle, boolean on) {
		VideoInfo video = videos.get(handle);
		if (video == null)
			return CLib.RS_INVALID_PARAM;
		video.record_enable = on;
		answer(CLib.VE_OPTION_REQ_SUCCESS, handle, 0);
		return 0;
	}

	/** Per device (sn): the measurements of its health scale, and the answer to the last query. Set in account(). */
	static Map<Long, java.util.List<HealthMeasureData>> measures;
	static Map<Long, HealthMeasureData[]> measureResults;

	static java.util.List<HealthMeasureData> measures(DevInfo dev) {
		java.util.List<HealthMeasureData> list = measures.get(dev.sn);
		if (list == null) {
			list = new java.util.ArrayList<HealthMeasureData>();
			measures.put(dev.sn, list);
		}
		return list;
	}

	/**
	 * Looks up a member's measurements (of one type and time span; 0 = any): HE_MEASURE_QUERY_OK,
	 * or HE_MEASURE_QUERY_FAIL when the member has none.
	 */
	@Implementation
	protected static int ClMeasureQuery(int handle, HealthMeasureQuery query) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || query == null)
			return CLib.RS_INVALID_PARAM;
		java.util.List<HealthMeasureData> found = new java.util.ArrayList<HealthMeasureData>();
		for (HealthMeasureData m : measures(dev))
			if (m.fm_id == query.fm_id && (query.hdt == 0 || m.hdt == query.hdt)
					&& (query.begin_time == 0 || m.mtime >= query.begin_time)
					&& (query.end_time == 0 || m.mtime <= query.end_time))
				found.add(m);
		measureResults.put(dev.sn, found.isEmpty() ? null : found.toArray(new HealthMeasureData[found.size()]));
		answer(found.isEmpty() ? CLib.HE_MEASURE_QUERY_FAIL : CLib.HE_MEASURE_QUERY_OK, handle, 0);
		return 0;
	}

	@Implementation
	protected static HealthMeasureData[] ClMeasureListGet(int handle) {
		DevInfo dev = deviceByHandle(handle);
		return dev == null ? null : measureResults.get(dev.sn);
	}

	/** Deletes one measurement: HE_MEASURE_DEL_OK, or HE_MEASURE_DEL_FAIL when there is none such. */
	@Implementation
	protected static int ClMeasureDelete(int handle, int mtime, int fm_id, int hdt, int measure_cnt) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null)
			return CLib.RS_INVALID_PARAM;
		for (java.util.Iterator<HealthMeasureData> i = measures(dev).iterator(); i.hasNext();) {
			HealthMeasureData m = i.next();
			if (m.mtime == mtime && m.fm_id == fm_id && m.hdt == hdt && m.measure_cnt == measure_cnt) {
				i.remove();
				answer(CLib.HE_MEASURE_DEL_OK, handle, 0);
				return 0;
			}
		}
		answer(CLib.HE_MEASURE_DEL_FAIL, handle, 0);
		return 0;
	}

	/** The camera's record timers with this one added, changed (same id) or taken out. */
	static VrtItem[] recordTimers(VrtItem[] timers, VrtItem put, int removeId) {
		java.util.List<VrtItem> list = new java.util.ArrayList<VrtItem>();
		if (timers != null)
			for (VrtItem t : timers)
				if (t.id != removeId && (put == null || t.id != put.id))
					list.add(t);
		if (put != null)
			list.add(put);
		return list.isEmpty() ? null : list.toArray(new VrtItem[list.size()]);
	}

	/** Adds a record timer with a new id: VE_OPTION_REQ_SUCCESS follows. */
	@Implementation
	protected static int ClVideoRecTimerAdd(int handle, VrtItem item, int index) {
		VideoInfo video = videos.get(handle);
		if (video == null || item == null)
			return CLib.RS_INVALID_PARAM;
		int id = 0;
		if (video.timer != null)
			for (VrtItem t : video.timer)
				id = Math.max(id, t.id);
		item.id = id + 1;
		video.timer = recordTimers(video.timer, item, -1);
		answer(CLib.VE_OPTION_REQ_SUCCESS, handle, 0);
		return 0;
	}

	@Implementation
	protected static int ClVideoRecTimerModify(int handle, VrtItem item, int index) {
		VideoInfo video = videos.get(handle);
		if (video == null || item == null)
			return CLib.RS_INVALID_PARAM;
		video.timer = recordTimers(video.timer, item, -1);
		answer(CLib.VE_OPTION_REQ_SUCCESS, handle, 0);
		return 0;
	}

	@Implementation
	protected static int ClVideoRecTimerDel(int handle, int timer_id) {
		VideoInfo video = videos.get(handle);
		if (video == null)
			return CLib.RS_INVALID_PARAM;
		video.timer = recordTimers(video.timer, null, timer_id);
		answer(CLib.VE_OPTION_REQ_SUCCESS, handle, 0);
		return 0;
	}

	/** Renames a device's data object (a slave): UE_SET_NAME_OK, then UE_INFO_MODIFY to its device. */
	@Implementation
	protected static int ClSlaveModifyName(int dev_handle, String name) {
		DevInfo dev = deviceByHandle(dev_handle);
		if (dev == null || name == null || name.length() == 0)
			return CLib.RS_INVALID_PARAM;
		for (Obj obj : dev.objs)
			if (obj != null && obj.handle == dev_handle) {
				obj.name = name;
				answer(CLib.UE_SET_NAME_OK, dev_handle, 0);
				changed(dev.handle, CLib.UE_INFO_MODIFY);
				return 0;
			}
		return CLib.RS_INVALID_PARAM;
	}

	/** The alarm settings of an alarm equipment, or null. */
	static AlarmInfo alarmInfo(int eq_handle) {
		DevInfo dev = deviceByHandle(eq_handle);
		if (dev == null)
			return null;
		for (Obj obj : dev.objs)
			if (obj instanceof Equipment && obj.handle == eq_handle)
				return ((Equipment) obj).alarm_info;
		return null;
	}

	/** Tells the app an alarm equipment's settings changed: EE_EQ_MODIFY_OK, then UE_INFO_MODIFY. */
	static void alarmChanged(int eq_handle) {
		answer(CLib.EE_EQ_MODIFY_OK, eq_handle, 0);
		changed(deviceByHandle(eq_handle).handle, CLib.UE_INFO_MODIFY);
	}

	@Implementation
	protected static int ClEqEnableAlarmPush(int handle, boolean enable) {
		AlarmInfo alarm = alarmInfo(handle);
		if (alarm == null)
			return CLib.RS_INVALID_PARAM;
		alarm.push_enable = enable;
		// Text messages go with the push: no push, no message.
		if (!enable)
			alarm.sms_enable = false;
		alarmChanged(handle);
		return 0;
	}

	@Implementation
	protected static int ClEqEnableAlarmSms(int handle, boolean enable) {
		AlarmInfo alarm = alarmInfo(handle);
		if (alarm == null)
			return CLib.RS_INVALID_PARAM;
		alarm.sms_enable = enable;
		if (enable)
			alarm.push_enable = true;
		alarmChanged(handle);
		return 0;
	}

	@Implementation
	protected static int ClEqSetAlarmMsg(int handle, String msg) {
		AlarmInfo alarm = alarmInfo(handle);
		if (alarm == null || msg == null || msg.trim().length() == 0)
			return CLib.RS_INVALID_PARAM;
		alarm.alarm_msg = msg;
		alarmChanged(handle);
		return 0;
	}

	@Implementation
	protected static int ClEqSetAlarmPhones(int handle, String[] phones, int count) {
		AlarmInfo alarm = alarmInfo(handle);
		if (alarm == null || count < 0 || (count > 0 && (phones == null || phones.length < count)))
			return CLib.RS_INVALID_PARAM;
		alarm.phone_list = count == 0 ? null : java.util.Arrays.copyOf(phones, count);
		alarm.phone_num = count;
		alarmChanged(handle);
		return 0;
	}


	/** The device_info (of its CommUdpInfo) of the device that holds this handle, or null. */
	static Object kxmInfo(int handle) {
		DevInfo dev = deviceByHandle(handle);
		return dev == null || dev.com_udp_info == null ? null : dev.com_udp_info.device_info;
	}

	/** Reports an accepted control (SAE_COMMON_CTRL_OK), then the device's new state. */
	static void kxmDone(int handle) {
		answer(CLib.SAE_COMMON_CTRL_OK, handle, 0);
		changed(handle, CLib.UE_INFO_MODIFY);
	}

	/** Thermostat control: type 1 power, 2 mode, 3 set temperature, 4 fan speed, 5 energy saving. */
	@Implementation
	protected static int ClKxmTherCtrl(int handle, byte type, byte value) {
		Object info = kxmInfo(handle);
		if (!(info instanceof KxmThermost))
			return CLib.RS_INVALID_PARAM;
		KxmThermost therm = (KxmThermost) info;
		switch (type) {
		case 1:
			therm.onoff = value != 0;
			break;
		case 2:
			therm.mode = value;
			break;
		case 3:
			therm.setting_temp = value;
			break;
		case 4:
			therm.fan_speed = value;
			break;
		case 5:
			therm.energy_cons = value != 0;
			break;
		default:
			return CLib.RS_INVALID_PARAM;
		}
		kxmDone(handle);
		return 0;
	}

	/** The host of the heat pump that holds this handle, or null. */
	static KxmHost kxmHost(int handle) {
		Object info = kxmInfo(handle);
		return info instanceof KxmHeaterPump ? ((KxmHeaterPump) info).hinfo : null;
	}

	@Implementation
	protected static int ClKxmCtrlPower(int handle, boolean onoff) {
		KxmHost host = kxmHost(handle);
		if (host == null)
			return CLib.RS_INVALID_PARAM;
		host.on_off = onoff;
		kxmDone(handle);
		return 0;
	}

	/** Heat pump mode (hot water, heat, cold) and the set temperature of that mode. */
	@Implementation
	protected static int ClKxmCtrlMode(int handle, byte mode, byte temp) {
		KxmHost host = kxmHost(handle);
		if (host == null || mode < KxmHost.KXM_MODE_WATER || mode > KxmHost.KXM_MODE_COLD)
			return CLib.RS_INVALID_PARAM;
		host.mode = mode;
		if (mode == KxmHost.KXM_MODE_WATER)
			host.hot_water_setting_temp = temp;
		else if (mode == KxmHost.KXM_MODE_HEAT)
			host.hot_setting_temp = temp;
		else
			host.cold_setting_temp = temp;
		kxmDone(handle);
		return 0;
	}

	/** Sets timer index (1..3, the list's rows below the clock); an all-zero timer is off. */
	@Implementation
	protected static int ClKxmCtrlTimer(int handle, byte index, KxmTimer info) {
		KxmHost host = kxmHost(handle);
		if (host == null || info == null || index < 1 || index > host.timer.length)
			return CLib.RS_INVALID_PARAM;
		KxmTimer timer = new KxmTimer();
		timer.on_hour = info.on_hour;
		timer.on_min = info.on_min;
		timer.off_hour = info.off_hour;
		timer.off_min = info.off_min;
		host.timer[index - 1] = timer;
		kxmDone(handle);
		return 0;
	}

	/** Sets the heat pump's clock (hour and minute). */
	@Implementation
	protected static int ClKxmSetDevTime(int handle, byte hour, byte minute) {
		KxmHost host = kxmHost(handle);
		if (host == null)
			return CLib.RS_INVALID_PARAM;
		host.t_hour = hour;
		host.t_min = minute;
		kxmDone(handle);
		return 0;
	}

	/** Switches an EPlug: EBE_SET_WORK_OK, then the new state as UE_INFO_MODIFY. */
	@Implementation
	protected static int ClEbCtrlWork(int handle, boolean on) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.eplug == null)
			return CLib.RS_INVALID_PARAM;
		dev.eplug.on_off = on;
		answer(EPlug.EBE_SET_WORK_OK, handle, 0);
		changed(handle, CLib.UE_INFO_MODIFY);
		return 0;
	}

	/**
	 * Switches the LED of the device the handle names: an EPlug's, or an air plug's (the settings
	 * page's LED mode); SAE_CTRL_LED_OK, then the new state as UE_INFO_MODIFY.
	 */
	@Implementation
	protected static int ClEbCtrlLedPower(int handle, byte led_power) {
		DevInfo dev = deviceByHandle(handle);
		if (dev != null && dev.airPlug != null)
			return ClSaAirCtrlLedPower(handle, led_power);
		if (dev == null || dev.eplug == null || !dev.eplug.is_support_ctrl_led)
			return CLib.RS_INVALID_PARAM;
		dev.eplug.led_onoff = led_power;
		answer(AirPlug.SAE_CTRL_LED_OK, handle, 0);
		changed(handle, CLib.UE_INFO_MODIFY);
		return 0;
	}

	/** The network the app told the library it is on (0 none, 1 local, 2 mobile), and its SSID. */
	public static int netType = -1;
	public static String netSsid;

	@Implementation
	protected static int ClSetNettype(int net_type, String ssid) {
		netType = net_type;
		netSsid = ssid;
		return 0;
	}

	/** The cities of the weather server: province, its cities, and each city's weather. */
	static final String[][] ENV_CITIES = { { "Guangdong", "Shenzhen", "Guangzhou" }, { "Beijing", "Beijing" } };
	static final String ENV_HOME_CITY = "Shenzhen";
	/** The city each device's user has picked (serial number -> city). */
	static final Map<Long, String> envCities = new LinkedHashMap<Long, String>();

	@Implementation
	protected static EnvProvinceInfo[] ClEnvGetCityList() {
		EnvProvinceInfo[] list = new EnvProvinceInfo[ENV_CITIES.length];
		for (int i = 0; i < ENV_CITIES.length; i++) {
			list[i] = new EnvProvinceInfo();
			list[i].provinceName = ENV_CITIES[i][0];
			list[i].cityArray = java.util.Arrays.copyOfRange(ENV_CITIES[i], 1, ENV_CITIES[i].length);
		}
		return list;
	}

	/** Weather and air of the user's city; the numbers follow the city's place in the list. */
	@Implementation
	protected static EnvMonitorInfo ClEnvMonitorGetInfo(int handle) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null)
			return null;
		EnvMonitorInfo info = new EnvMonitorInfo();
		info.city = envCities.containsKey(dev.sn) ? envCities.get(dev.sn) : ENV_HOME_CITY;
		int n = info.city.length();
		info.get_weather_done = true;
		info.weather = "Sunny";
		info.temperature = 20 + n;
		info.humidity = 40 + n;
		info.weather_up_time = "08:00";
		info.get_air_done = true;
		info.air_quality = "Good";
		info.aqi = 30 + n;
		info.pm25 = 20 + n;
		info.aqi_up_time = "08:00";
		return info;
	}

	/** Sets the user's weather city: UE_SET_NAME_OK, or UE_SET_NAME_FAILED for a city not listed. */
	@Implementation
	protected static int ClEnvSetCity(int handle, String city) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null)
			return CLib.RS_INVALID_PARAM;
		for (String[] province : ENV_CITIES)
			for (int i = 1; i < province.length; i++)
				if (province[i].equals(city)) {
					envCities.put(dev.sn, city);
					answer(CLib.UE_SET_NAME_OK, handle, 0);
					return 0;
				}
		answer(CLib.UE_SET_NAME_FAILED, handle, 0);
		return 0;
	}

	/** The heat pump water heater that holds this handle, or null. */
	static HtcHp htchp(int handle) {
		Object info = kxmInfo(handle);
		return info instanceof HtcHp ? (HtcHp) info : null;
	}

	/** Power, work mode and set temperature of the heat pump water heater (modes 0..2). */
	@Implementation
	protected static int ClTbCtrlStat(int handle, HtchpUserConfig param) {
		HtcHp hp = htchp(handle);
		if (hp == null || param == null || param.work_mode < 0 || param.work_mode >= HtcHp.MODE_COUNT)
			return CLib.RS_INVALID_PARAM;
		hp.u_config = new HtchpUserConfig(param);
		kxmDone(handle);
		return 0;
	}

	/** Work parameters of the heat pump water heater. */
	@Implementation
	protected static int ClTbSetWorkParam(int handle, HtchpWorkConfig param) {
		HtcHp hp = htchp(handle);
		if (hp == null || param == null)
			return CLib.RS_INVALID_PARAM;
		HtchpWorkConfig config = new HtchpWorkConfig();
		config.fan_mode = param.fan_mode;
		config.return_diff_temp = param.return_diff_temp;
		config.heat_defrost_circle = param.heat_defrost_circle;
		config.start_heat_defrost_temp = param.start_heat_defrost_temp;
		config.stop_heat_defrost_temp = param.stop_heat_defrost_temp;
		config.stop_heat_defrost_time = param.stop_heat_defrost_time;
		config.return_cold_switch = param.return_cold_switch;
		config.eheat_value = param.eheat_value;
		config.backlight_delay_time = param.backlight_delay_time;
		config.sysfunc = param.sysfunc;
		hp.w_config = config;
		kxmDone(handle);
		return 0;
	}

	/** Asks the device for all its data again: the fresh state comes back as UE_INFO_MODIFY. */
	@Implementation
	protected static int ClCommUdpRefreshDevAllInfo(int dev_handle) {
		if (deviceByHandle(dev_handle) == null)
			return CLib.RS_INVALID_PARAM;
		changed(dev_handle, CLib.UE_INFO_MODIFY);
		return 0;
	}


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

	/** The colour of hue h (0-359), saturation s and lightness l (0-100) as an opaque ARGB int. */
	@Implementation
	protected static int ClColorHSL2RGB(float h, float s, float l) {
		return android.support.v4.graphics.ColorUtils.HSLToColor(new float[] { h % 360, s / 100f, l / 100f });
	}

	/** Fills hsl with the hue (0-359), saturation and lightness (0-100) of r, g, b. */
	@Implementation
	protected static int ClColorRGB2HSL(int r, int g, int b, int[] hsl) {
		float[] f = new float[3];
		android.support.v4.graphics.ColorUtils.RGBToHSL(r, g, b, f);
		hsl[0] = Math.round(f[0]) % 360;
		hsl[1] = Math.round(f[1] * 100);
		hsl[2] = Math.round(f[2] * 100);
		return 0;
	}

	/** The floor heating controller's state held by this device, object or user handle. */
	static TmcJNBInfo tmcJnbInfo(int handle) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.com_udp_info == null || !(dev.com_udp_info.device_info instanceof TmcJNBInfo))
			return null;
		return (TmcJNBInfo) dev.com_udp_info.device_info;
	}

	/** Answers an accepted control of the floor heating controller. */
	static int tmcJnbDone(int handle) {
		answer(CLib.SAE_COMMON_CTRL_OK, handle, 0);
		changed(handle, CLib.UE_INFO_MODIFY);
		return 0;
	}

	/** Switches on (in auto mode, as after leaving holiday mode) or off. */
	@Implementation
	protected static int ClCtrlTmcJNBOnoff(int handle, boolean onoff) {
		TmcJNBInfo info = tmcJnbInfo(handle);
		if (info == null)
			return -1;
		info.work_status = onoff ? TmcJNBInfo.JT_MODE_AUTO : TmcJNBInfo.JT_MODE_OFF;
		return tmcJnbDone(handle);
	}

	@Implementation
	protected static int ClCtrlTmcJNBMode(int handle, int mode) {
		TmcJNBInfo info = tmcJnbInfo(handle);
		if (info == null || mode < TmcJNBInfo.JT_MODE_OFF || mode >= TmcJNBInfo.JT_MODE_MAX)
			return -1;
		info.work_status = mode;
		return tmcJnbDone(handle);
	}

	@Implementation
	protected static int ClCtrlTmcJNBTemp(int handle, int temp) {
		TmcJNBInfo info = tmcJnbInfo(handle);
		if (info == null)
			return -1;
		info.temp_temperature = temp;
		return tmcJnbDone(handle);
	}

	/** The hold time in hours of comfort (2) or economy (3) mode, as TmcJNBControl sends it. */
	@Implementation
	protected static int ClCtrlTmcJNBHoldTime(int handle, int mode, int hold_time) {
		TmcJNBInfo info = tmcJnbInfo(handle);
		if (info == null)
			return -1;
		if (mode == TmcJNBInfo.JT_MODE_HOLD_COMFORTABLE)
			info.comfort_hold_time = hold_time;
		else if (mode == TmcJNBInfo.JT_MODE_HOLD_ECONOMY)
			info.economic_hold_time = hold_time;
		else
			return -1;
		return tmcJnbDone(handle);
	}

	/** Holiday mode: the number of days, then the holiday temperature (TmcJNBInfo.SetTmcHolidaydays). */
	@Implementation
	protected static int ClCtrlTmcJNBHolidaydays(int handle, int days, int temp) {
		TmcJNBInfo info = tmcJnbInfo(handle);
		if (info == null)
			return -1;
		info.vacation_days = info.vacation_remain_days = days;
		info.vacation_temperature = temp;
		info.work_status = TmcJNBInfo.JT_MODE_HOLIDAY;
		return tmcJnbDone(handle);
	}

	/** The comfort (index 2) or economy (index 3) temperature. */
	@Implementation
	protected static int ClCtrlTmcJNBParam(int handle, int index, int temp) {
		TmcJNBInfo info = tmcJnbInfo(handle);
		if (info == null)
			return -1;
		if (index == TmcJNBInfo.JT_MODE_HOLD_COMFORTABLE)
			info.comfort_temperaute = temp;
		else if (index == TmcJNBInfo.JT_MODE_HOLD_ECONOMY)
			info.economic_temperature = temp;
		else
			return -1;
		return tmcJnbDone(handle);
	}

	/** The week's schedule: per day one bit an hour (set = comfort); 0x1000000 marks a changed day. */
	@Implementation
	protected static int ClCtrlTmcJNBScheduler(int handle, int[] schedule) {
		TmcJNBInfo info = tmcJnbInfo(handle);
		if (info == null || schedule == null)
			return -1;
		int[] days = new int[schedule.length];
		for (int i = 0; i < days.length; i++)
			days[i] = schedule[i] & 0xffffff;
		info.scheduler = days;
		return tmcJnbDone(handle);
	}

	/** An RF device of a gateway: sub type 30, its own extended type and state. */
	static Slave rfSlave(DevInfo gw, long sn, String name, int ext_type, int status, int rf_type, Object state) {
		Slave slave = new Slave();
		slave.type = Obj.OT_SLAVE;
		slave.dev_info = gw;
		slave.sn = sn;
		slave.name = name;
		slave.dev_type = Slave.IJ_RFGW;
		slave.ext_type = ext_type;
		slave.status = status;
		slave.rfdev = new RFDevStatu();
		slave.rfdev.dev_type = rf_type;
		slave.rfdev.dev_priv_data = state;
		return slave;
	}

	/** The RF device of a gateway that has this handle, or null. */
	static Slave rfSlave(int handle) {
		DevInfo gw = deviceByHandle(handle);
		if (gw == null || gw.sub_type != Slave.IJ_RFGW)
			return null;
		for (Obj obj : gw.objs)
			if (obj.handle == handle && obj instanceof Slave && ((Slave) obj).rfdev != null)
				return (Slave) obj;
		return null;
	}

	/** Answers an accepted control of an RF device. */
	static int rfDone(int handle) {
		answer(CLib.SAE_COMMON_CTRL_OK, handle, 0);
		changed(handle, CLib.UE_INFO_MODIFY);
		return 0;
	}

	/** Joins the gateway's RF device with this serial number: it comes online. */
	@Implementation
	protected static int ClRFGWJionAction(int dev_handle, long sn) {
		DevInfo gw = deviceByHandle(dev_handle);
		if (gw == null || gw.sub_type != Slave.IJ_RFGW)
			return -1;
		for (Obj obj : gw.objs)
			if (obj.sn == sn && obj.status == Obj.BMS_UNBIND) {
				obj.status = Obj.BMS_BIND_ONLINE;
				changed(dev_handle, CLib.UE_INFO_MODIFY);
				return 0;
			}
		return -1;
	}

	/** Sets an RF light: it takes a copy of what the app sent. */
	@Implementation
	protected static int ClRFLightState(int handle, RFLightState state) {
		Slave slave = rfSlave(handle);
		if (state == null || slave == null || slave.rfdev.dev_type != RFDevStatu.D_T_LAMP)
			return -1;
		RFLightState light = new RFLightState();
		light.power = state.power;
		light.action = state.action;
		light.r = state.r;
		light.g = state.g;
		light.b = state.b;
		light.modeId = state.modeId;
		light.l = state.l;
		light.cold = state.cold;
		slave.rfdev.dev_priv_data = light;
		return rfDone(handle);
	}

	/**
	 * A door lock's guard (param 2) or lock (param 1): param1 is the new state (true = on / open).
	 * The lock's opening or closing is recorded in its history, with the time of
	 * the device's clock (the real one: System.currentTimeMillis here is the host's test clock).
	 */
	@Implementation
	protected static int ClRFDoorLockCtrl(int handle, byte type, byte param, boolean param1) {
		Slave slave = rfSlave(handle);
		if (slave == null || !(slave.rfdev.dev_priv_data instanceof RFDoorLockInfo))
			return -1;
		RFDoorLockInfo lock = (RFDoorLockInfo) slave.rfdev.dev_priv_data;
		RFDoorLockState stat = lock.stat;
		if (param == RFDoorLockState.RDL_CTRL_GRARD)
			stat.is_guard = param1;
		else if (param == RFDoorLockState.RDL_CTRL_OPEN) {
			stat.is_look_open = param1;
			// The history records the lock's own opening and closing.
			lock.his = java.util.Arrays.copyOf(lock.his, lock.his.length + 1);
			lock.his[lock.his.length - 1] = doorRecord(stat.is_look_open, (int) java.time.Instant.now().getEpochSecond());
		} else
			return -1;
		return rfDone(handle);
	}

	/**
	 * The common control of RF devices: a door magnet's guard (param2 2, param3 1 on / 0 off), or
	 * a switch's channels (param3 the bits of the channels that are on).
	 */
	@Implementation
	protected static int ClRFDevComCtrl(int handle, byte type, byte param1, byte param2, byte param3) {
		Slave slave = rfSlave(handle);
		if (slave == null)
			return -1;
		Object state = slave.rfdev.dev_priv_data;
		if (state instanceof RFDoorMagnetInfo && param2 == RFDoorMagnetState.RDM_CTRL_GRARD)
			((RFDoorMagnetInfo) state).stat.is_guard = param3 != 0;
		else if (state instanceof RFSwitchStat)
			((RFSwitchStat) state).on_off_stat = param3 & ((1 << ((RFSwitchStat) state).group_num) - 1);
		else
			return -1;
		return rfDone(handle);
	}

	/** A door lock's or magnet's history is what its state holds: the device reports it. */
	@Implementation
	protected static int ClRFDevQueryHistory(int handle, int index) {
		if (rfSlave(handle) == null)
			return -1;
		changed(handle, CLib.UE_INFO_MODIFY);
		return 0;
	}

	/**
	 * Adds a device to a phone user's account by its serial number and password. The pending
	 * device's handle comes back at once in int_out; then UE_PHONE_USER_ADD_DEV_FINISH for it, the
	 * device now among the login's (and the account's) devices, or UE_LOGIN_ERROR for it with
	 * ULGE_BAD_SN / ULGE_BAD_PASSWORD.
	 */
	@Implementation
	protected static OperResult ClUserAddDev(int user_handle, String sn, String passwd) {
		OperResult result = new OperResult();
		UserInfo user = logins.get(user_handle);
		if (user == null || !user.is_phone_user) {
			result.ret = CLib.RS_NOT_LOGIN;
			return result;
		}
		result.int_out = newHandle();
		Device d = device(sn);
		if (d == null || !d.password.equals(passwd)) {
			answer(CLib.UE_LOGIN_ERROR, result.int_out, d == null ? CLib.ULGE_BAD_SN : CLib.ULGE_BAD_PASSWORD);
			return result;
		}
		DevInfo[] devs = new DevInfo[user.num_dev + 1];
		System.arraycopy(user.dev, 0, devs, 0, user.num_dev);
		devs[user.num_dev] = d.info;
		d.info.handle = result.int_out;
		d.info.is_login = true;
		handOn(d.info);
		user.dev = devs;
		user.num_dev = devs.length;
		phones.put(Long.parseLong(user.username), devs);
		answer(CLib.UE_PHONE_USER_ADD_DEV_FINISH, result.int_out, 0);
		changed(user_handle, CLib.UE_INFO_MODIFY);
		return result;
	}

	// ---------------------------------------------------------------- phone hotspot config (job 4)

	/** New devices that only take a Wi-Fi through the phone's hotspot, off line until then. */
	static Map<Long, DevInfo> waitingForPhoneAp;
	/** The device that answered the phone hotspot config. */
	static long apDestSn;

	/**
	 * The phone hotspot config: a device waiting for it joins the hotspot, takes the Wi-Fi it is
	 * sent and answers LDPE_PHONE_CONFIG_DEV_OK; then it joins that Wi-Fi as joinWifi says.
	 */
	@Implementation
	protected static int ClStartSmartPhoneWlanConfig(String ssid, String passwd, int timeout) {
		for (DevInfo dev : waitingForPhoneAp.values()) {
			apDestSn = dev.sn;
			answer(CLib.LDPE_PHONE_CONFIG_DEV_OK, 0, 0);
		}
		return joinWifi(waitingForPhoneAp, ssid, passwd);
	}

	@Implementation
	protected static long ClGetApSmartConfigDestSn() {
		return apDestSn;
	}

	/**
	 * Goes on with a remote match on the key the server asked for: once the user has pressed it,
	 * the last step is done (1211) and the remote is matched (1213).
	 */
	@Implementation
	protected static int ClRcStartNextMatch(final int handle, byte rc_id, int match_timer, byte key_id) {
		final RcInfo rc = remote(handle, rc_id);
		final RcMatchStat stat = matchStat;
		if (rc == null || stat == null || key_id != stat.recommon_key_id)
			return CLib.RS_INVALID_PARAM;
		matching = new Runnable() {
			@Override
			public void run() {
				matching = null;
				stat.cur_step = stat.max_step;
				rc.is_matched = true;
				rc.matched_ir_id = 1;
				answer(AirPlug.SAE_CODE_MATCH_STAT_MODIFY, handle, 0);
				answer(AirPlug.SAE_CODE_MATCH_OK, handle, 0);
			}
		};
		keyPress.postDelayed(matching, LEARN_DELAY_MS);
		return CLib.RS_OK;
	}

	/**
	 * Adds a key of the user's to a remote (key_id 0: it takes the next free id, no code yet) or
	 * renames one; the remote's new keys come as UE_INFO_MODIFY.
	 */
	@Implementation
	protected static int ClRcModKey(int handle, byte type, byte key_id, String name) {
		RcInfo rc = remote(handle, type);
		if (rc == null || name == null || name.length() == 0)
			return CLib.RS_INVALID_PARAM;
		RcUserKeyInfo key = null;
		byte nextId = 1;
		for (RcUserKeyInfo k : rc.uk) {
			nextId = (byte) Math.max(nextId, k.key_id + 1);
			if (k.key_id == key_id)
				key = k;
		}
		if (key == null && key_id != 0)
			return CLib.RS_NOT_FOUND;
		if (key == null) {
			key = new RcUserKeyInfo();
			key.key_id = nextId;
			rc.uk = java.util.Arrays.copyOf(rc.uk, rc.uk.length + 1);
			rc.uk[rc.uk.length - 1] = key;
			rc.user_def_key_num = (byte) rc.uk.length;
		}
		key.name = name;
		changed(handle, CLib.UE_INFO_MODIFY);
		return CLib.RS_OK;
	}

	/** Deletes a key of the user's from a remote; the remote's keys come as UE_INFO_MODIFY. */
	@Implementation
	protected static int ClRcDelKey(int handle, byte type, byte key_id) {
		RcInfo rc = remote(handle, type);
		if (rc == null)
			return CLib.RS_INVALID_PARAM;
		java.util.List<RcUserKeyInfo> keys = new java.util.ArrayList<RcUserKeyInfo>();
		for (RcUserKeyInfo k : rc.uk)
			if (k.key_id != key_id)
				keys.add(k);
		if (keys.size() == rc.uk.length)
			return CLib.RS_NOT_FOUND;
		rc.uk = keys.toArray(new RcUserKeyInfo[0]);
		rc.user_def_key_num = (byte) rc.uk.length;
		changed(handle, CLib.UE_INFO_MODIFY);
		return CLib.RS_OK;
	}

	/** Sets the air plug's child lock (0 off, 1 all keys, 2 the power key): the device's change follows. */
	@Implementation
	protected static int ClSaSetChildLockStat(int handle, byte lock_stat) {
		AirPlug a = airPlugOf(handle);
		if (a == null || !a.is_support_child_lock || lock_stat < 0 || lock_stat > 2)
			return CLib.RS_INVALID_PARAM;
		a.child_lock_value = lock_stat;
		airPlugDone(handle, AirPlug.SAE_AIR_CTRL_OK);
		return CLib.RS_OK;
	}

	/** Sets the air plug's LED (0 off, 1 on, 2 smart): SAE_CTRL_LED_OK, then the device's change. */
	@Implementation
	protected static int ClSaAirCtrlLedPower(int handle, int led_power) {
		AirPlug a = airPlugOf(handle);
		if (a == null || led_power < 0 || led_power > 2)
			return CLib.RS_INVALID_PARAM;
		a.air_led_smart_on_off = led_power;
		airPlugDone(handle, AirPlug.SAE_CTRL_LED_OK);
		return CLib.RS_OK;
	}

	/** Sets the air plug's meter correction (percent, 50-150): the device's change follows. */
	@Implementation
	protected static int ClCommUdpSetElecAjustValue(int dev_handle, short value) {
		AirPlug a = airPlugOf(dev_handle);
		if (a == null || !a.is_support_elec_ajust || value < 50 || value > 150)
			return CLib.RS_INVALID_PARAM;
		a.elec_ajust_value = value;
		changed(dev_handle, CLib.UE_INFO_MODIFY);
		return CLib.RS_OK;
	}

	/** Clears the air plug's electricity figures: the device's change follows. */
	@Implementation
	protected static int ClCommUdpClearElecStatInfo(int handle, int meter_price) {
		ElecStatInfo e = airPlugElec(handle);
		if (e == null)
			return CLib.RS_INVALID_PARAM;
		java.util.Arrays.fill(e.month_peak, 0);
		java.util.Arrays.fill(e.month_valley, 0);
		java.util.Arrays.fill(e.month_normal, 0);
		changed(handle, CLib.UE_INFO_MODIFY);
		return CLib.RS_OK;
	}

	/**
	 * Sets a smart function (0 power on, 1 power off, 2 sleep) when the device answers: the app
	 * flips its own copy of the flag once the call is accepted, and the data objects it reads are
	 * the stand-in's.
	 */
	static int airPlugSmart(final int handle, final int which, final boolean on) {
		final AirPlug a = airPlugOf(handle);
		if (a == null)
			return CLib.RS_INVALID_PARAM;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (which == 0)
					a.smart_on_enable = on;
				else if (which == 1)
					a.smart_off_enable = on;
				else
					a.smart_sleep_enable = on;
			}
		});
		airPlugDone(handle, AirPlug.SAE_SMART_CTRL_OK);
		return CLib.RS_OK;
	}

	/** Smart power on: SAE_SMART_CTRL_OK, then the device's change. */
	@Implementation
	protected static int ClSaAirSetSmartPowerON(int handle, boolean smart) {
		return airPlugSmart(handle, 0, smart);
	}

	/** Smart power off: SAE_SMART_CTRL_OK, then the device's change. */
	@Implementation
	protected static int ClSaAirSetSmartPowerOFF(int handle, boolean smart) {
		return airPlugSmart(handle, 1, smart);
	}

	/** Smart sleep: SAE_SMART_CTRL_OK, then the device's change. */
	@Implementation
	protected static int ClSaAirSetSmartSleep(int handle, boolean on) {
		return airPlugSmart(handle, 2, on);
	}

	/** The LED's colours when the air conditioner is on and off: SAE_CRT_LED_COLOR_OK, then the change. */
	@Implementation
	protected static int ClSaAirSetLedColor(int handle, int on_color, int off_color) {
		AirPlug a = airPlugOf(handle);
		if (a == null || on_color < 0 || off_color < 0)
			return CLib.RS_INVALID_PARAM;
		a.led_color_on = on_color;
		a.led_color_off = off_color;
		airPlugDone(handle, AirPlug.SAE_CRT_LED_COLOR_OK);
		return CLib.RS_OK;
	}

	/** The smart thermostat (a temperature range kept by the plug): the device keeps a copy. */
	@Implementation
	protected static int ClAcSetTempCtrl(int handle, AcTempCtrl temp_ctrl) {
		AirPlug a = airPlugOf(handle);
		if (a == null || temp_ctrl == null || temp_ctrl.temp_min > temp_ctrl.temp_max)
			return CLib.RS_INVALID_PARAM;
		AcTempCtrl stored = new AcTempCtrl();
		stored.enable = temp_ctrl.enable;
		stored.mode = temp_ctrl.mode;
		stored.temp_min = temp_ctrl.temp_min;
		stored.temp_max = temp_ctrl.temp_max;
		stored.week = temp_ctrl.week;
		stored.begin_hour = temp_ctrl.begin_hour;
		stored.end_hour = temp_ctrl.end_hour;
		a.tempCtrl = stored;
		airPlugDone(handle, AirPlug.SAE_SMART_CTRL_OK);
		return CLib.RS_OK;
	}

	/** The temperature curve (one, the first): the device keeps a copy; its change follows. */
	@Implementation
	protected static int ClAcModifyTempCurve(int handle, AcTempCurve curve) {
		AirPlug a = airPlugOf(handle);
		if (a == null || curve == null || curve.curves == null || curve.count > curve.curves.length)
			return CLib.RS_INVALID_PARAM;
		AcTempCurve stored = new AcTempCurve();
		stored.enable = curve.enable;
		stored.id = curve.id;
		stored.week = curve.week;
		stored.begin_hour = curve.begin_hour;
		stored.end_hour = curve.end_hour;
		stored.time_period = curve.time_period;
		stored.count = curve.count;
		stored.curves = java.util.Arrays.copyOf(curve.curves, curve.count);
		a.tempCurve = new AcTempCurve[] { stored };
		airPlugDone(handle, AirPlug.SAE_SMART_CTRL_OK);
		return CLib.RS_OK;
	}

	/** Tells the plug whether the air conditioner is on (its on and off keys send one code). */
	@Implementation
	protected static int ClAcModifyMatchOnoffStatus(int handle, boolean status) {
		AirPlug a = airPlugOf(handle);
		if (a == null || a.ajust_info == null || !a.ajust_info.is_same_onoff_code)
			return CLib.RS_INVALID_PARAM;
		a.onoff = status;
		changed(handle, CLib.UE_INFO_MODIFY);
		return CLib.RS_OK;
	}

	/** The fan state the plug assumes (1: the fan mode on, wind direction 0); the change follows. */
	@Implementation
	protected static int ClSaSetFanStat(int handle, byte fan_stat) {
		AirPlug a = airPlugOf(handle);
		if (a == null || a.ajust_info == null || !a.ajust_info.is_same_fan)
			return CLib.RS_INVALID_PARAM;
		a.wind_direct = (byte) (fan_stat == 1 ? 0 : 1);
		changed(handle, CLib.UE_INFO_MODIFY);
		return CLib.RS_OK;
	}

	/** Whether the air conditioner's fan speeds run the other way round; the change follows. */
	@Implementation
	protected static int ClSaSetFanSpeedOpposite(int handle, boolean fan_revert) {
		AirPlug a = airPlugOf(handle);
		if (a == null || a.ajust_info == null)
			return CLib.RS_INVALID_PARAM;
		a.ajust_info.is_fan_speed_opposite = fan_revert;
		changed(handle, CLib.UE_INFO_MODIFY);
		return CLib.RS_OK;
	}

	/** Corrects the room temperature by value tenths of a degree; the change follows. */
	@Implementation
	protected static int ClCommUdpSetEnvTempAdjustValue(int dev_handle, short value) {
		AirPlug a = airPlugOf(dev_handle);
		if (a == null || !a.is_support_room_temp_ajust || value < -50 || value > 50)
			return CLib.RS_INVALID_PARAM;
		a.room_temp += value / 10;
		a.env_room_temp_low += value / 10;
		a.env_room_temp_high += value / 10;
		changed(dev_handle, CLib.UE_INFO_MODIFY);
		return CLib.RS_OK;
	}

	/** The car air plugs told to show the car (find the car), by handle; the car answers nothing. */
	public static final java.util.Set<Integer> carSearches = new java.util.HashSet<Integer>();

	/** Finds the car: the car air plug flashes and beeps (here: its handle is noted). */
	@Implementation
	protected static int ClCarCtrlSeach(int handle) {
		if (carInfo(handle) == null)
			return CLib.RS_NOT_FOUND;
		carSearches.add(handle);
		return 0;
	}

	/** Per device (sn): the alarms it has pushed that the app has not fetched yet. Set in account(). */
	static Map<Long, java.util.List<AlarmMsg>> pushedAlarms;
	static int lastAlarmUuid;

	/**
	 * An alarm equipment goes off (a door opens) at this time (seconds): its device pushes the
	 * alarm, NE_ALARM_PUSH_LOG follows and the app fetches it with ClGetAlarmMsg.
	 */
	public static void alarm(int eq_handle, int time) {
		DevInfo dev = deviceByHandle(eq_handle);
		for (Obj obj : dev.objs)
			if (obj instanceof Equipment && obj.handle == eq_handle) {
				Equipment eq = (Equipment) obj;
				AlarmMsg msg = new AlarmMsg();
				msg.dev_sn = dev.sn;
				msg.alarm_uuid = ++lastAlarmUuid;
				msg.alarm_type = eq.dev_type;
				msg.alarm_id = eq.local_id;
				msg.alarm_time = time;
				msg.alarm_duration = 1;
				msg.alarm_name = eq.name;
				msg.alarm_msg = eq.alarm_info.alarm_msg;
				java.util.List<AlarmMsg> pushed = pushedAlarms.get(dev.sn);
				if (pushed == null) {
					pushed = new java.util.ArrayList<AlarmMsg>();
					pushedAlarms.put(dev.sn, pushed);
				}
				pushed.add(msg);
				answer(CLib.NE_ALARM_PUSH_LOG, dev.handle, 0);
			}
	}

	/** The alarms the device has pushed since the last fetch, oldest first; null when none. */
	@Implementation
	protected static AlarmMsgList ClGetAlarmMsg(int handle) {
		DevInfo dev = deviceByHandle(handle);
		java.util.List<AlarmMsg> pushed = dev == null ? null : pushedAlarms.remove(dev.sn);
		if (pushed == null)
			return null;
		AlarmMsgList list = new AlarmMsgList();
		list.dev_sn = dev.sn;
		list.msg = pushed.toArray(new AlarmMsg[pushed.size()]);
		return list;
	}

	/** A valid record of a door's history: opened (true) or closed at this time (seconds). */
	static RFDoorHistoryInfo doorRecord(boolean open, int time) {
		RFDoorHistoryInfo record = new RFDoorHistoryInfo();
		record.is_valid = true;
		record.value = open;
		record.time_stamp = time;
		return record;
	}

	/** The LED light that holds this handle, or null. */
	static LedeLampInfo ledeLamp(int handle) {
		Object info = kxmInfo(handle);
		return info instanceof LedeLampInfo ? (LedeLampInfo) info : null;
	}

	/** Stores an LED light's timer (a new one, id 0, takes the next free id): SAE_MODIFY_TIMER_OK, then the change. */
	@Implementation
	protected static int ClLEDECtrTimer(int handle, LedeLampTimerInfo timer) {
		LedeLampInfo lamp = ledeLamp(handle);
		if (lamp == null || timer == null)
			return CLib.RS_INVALID_PARAM;
		LedeLampTimerInfo stored = new LedeLampTimerInfo();
		stored.id = timer.id;
		stored.hour = timer.hour;
		stored.minute = timer.minute;
		stored.week = timer.week;
		stored.enable = timer.enable;
		stored.onoff = timer.onoff;
		stored.action = timer.action;
		stored.modeId = timer.modeId;
		stored.r = timer.r;
		stored.g = timer.g;
		stored.b = timer.b;
		stored.cold = timer.cold;
		stored.l = timer.l;
		lamp.lampTimers = withTimer(lamp.lampTimers, stored);
		answer(AirPlug.SAE_MODIFY_TIMER_OK, handle, 0);
		changed(handle, CLib.UE_INFO_MODIFY);
		return 0;
	}

	/** Deletes an LED light's timer: SAE_DEL_TIMER_OK, then the change. */
	@Implementation
	protected static int ClLEDECtrDeleteTimer(int handle, int timer_id) {
		LedeLampInfo lamp = ledeLamp(handle);
		if (lamp == null)
			return CLib.RS_INVALID_PARAM;
		lamp.lampTimers = withoutTimer(lamp.lampTimers, timer_id);
		answer(AirPlug.SAE_DEL_TIMER_OK, handle, 0);
		changed(handle, CLib.UE_INFO_MODIFY);
		return 0;
	}

	/**
	 * An EPlug's next switch on and off: the nearest time, from now, of its enabled timers of each
	 * kind (a timer of no week day runs once, at its next time; week bit 0 is Sunday).
	 */
	static void eplugNext(EPlug plug) {
		java.util.Calendar now = java.util.Calendar.getInstance();
		int nowMinute = now.get(java.util.Calendar.HOUR_OF_DAY) * 60 + now.get(java.util.Calendar.MINUTE);
		int today = now.get(java.util.Calendar.DAY_OF_WEEK) - 1;
		int on = -1, off = -1;
		for (EPlugTimer t : plug.timers)
			for (int day = 0; t.enable && day <= 7; day++) {
				int wait = day * 1440 + t.hour * 60 + t.minute - nowMinute;
				if (wait < 0 || t.week != 0 && (t.week & 1 << (today + day) % 7) == 0)
					continue;
				if (t.onoff && (on < 0 || wait < on))
					on = wait;
				else if (!t.onoff && (off < 0 || wait < off))
					off = wait;
				break;
			}
		plug.on_effect = on >= 0;
		plug.next_on_day = (nowMinute + on) / 1440;
		plug.next_on_hour = (nowMinute + on) % 1440 / 60;
		plug.next_on_min = (nowMinute + on) % 60;
		plug.off_effect = off >= 0;
		plug.next_off_day = (nowMinute + off) / 1440;
		plug.next_off_hour = (nowMinute + off) % 1440 / 60;
		plug.next_off_min = (nowMinute + off) % 60;
	}

	/** Stores an EPlug's timer (a new one, id 0, takes the next free id): EBE_SET_TIMER_OK, then the change. */
	@Implementation
	protected static int ClEbTimerSet(int handle, EPlugTimer ePlugTimer) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.eplug == null || ePlugTimer == null)
			return CLib.RS_INVALID_PARAM;
		EPlugTimer stored = new EPlugTimer();
		stored.id = ePlugTimer.id;
		stored.hour = ePlugTimer.hour;
		stored.minute = ePlugTimer.minute;
		stored.week = ePlugTimer.week;
		stored.enable = ePlugTimer.enable;
		stored.onoff = ePlugTimer.onoff;
		dev.eplug.timers = withTimer(dev.eplug.timers, stored);
		eplugNext(dev.eplug);
		answer(EPlug.EBE_SET_TIMER_OK, handle, 0);
		changed(handle, CLib.UE_INFO_MODIFY);
		return 0;
	}

	/** Deletes an EPlug's timer: the next switch follows the timers left. */
	@Implementation
	protected static int ClEbTimerDel(int handle, int timer_id) {
		DevInfo dev = deviceByHandle(handle);
		if (dev == null || dev.eplug == null)
			return CLib.RS_INVALID_PARAM;
		dev.eplug.timers = withoutTimer(dev.eplug.timers, timer_id);
		eplugNext(dev.eplug);
		answer(EPlug.EBE_SET_TIMER_OK, handle, 0);
		changed(handle, CLib.UE_INFO_MODIFY);
		return 0;
	}

	/**
	 * The firmware of the devices' second chip (stm): sn -> {version it runs, newer version the
	 * user may allow or null}. Made in account().
	 */
	static Map<Long, String[]> stmFirmware;

	/** Lets the device upgrade its second chip: SAE_COMMON_CTRL_OK, or RS_INVALID_PARAM when none is waiting. */
	@Implementation
	protected static int ClCommUdpPermitStmUpgrade(int handle) {
		DevInfo dev = deviceByHandle(handle);
		String[] stm = dev == null ? null : stmFirmware.get(dev.sn);
		if (stm == null || stm[1] == null)
			return CLib.RS_INVALID_PARAM;
		stmFirmware.put(dev.sn, new String[] { stm[1], null });
		answer(CLib.SAE_COMMON_CTRL_OK, handle, 0);
		return 0;
	}


}
