/*
 * Shows a device's status as a grouped list and keeps it current, either every five seconds
 * through a Timer when isAirPlug is set or on callback event 4 otherwise. initData fetches a
 * SlaveStatInfo for slave_handle, clears mData and refills it through the get*Info builders in a
 * fixed order. Each row is a map whose "style", "title", "content_title", "content_desp" and
 * optional "data" keys drive DevinfoAdapter. The timer runs off the main thread, so it only posts
 * message 0, and the Handler calls initData on the main thread, which keeps all list changes
 * there. Tapping a row either fills MoreInfoData and opens a dialog backed by MoreInfoAdapter, or,
 * with isAirPlug, toggles the "more info" section or unlocks hidden debug rows after repeated taps
 * on the first row.
 */
package com.galmevo.airplug;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.LanClient;
import com.ixnezo.clib.NinterfaceInfo;
import com.ixnezo.clib.SlaveStatInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.TimeUtils;
import com.ixnezo.view.AlertToast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DevInfoActivity extends BaseActivity{
	/**
	 * Created in onCreate and set to null in onDestroy; the timer task checks it for null, so a
	 * tick that arrives after destruction posts nothing.
	 */
	private Handler handler;
	/**
	 * Runs the refresh task only when isAirPlug is set; it is cancelled and set to null in
	 * onDestroy.
	 */
	private Timer timer = new Timer();
	/**
	 * Rows of the main list, which DevinfoAdapter reads directly. It is set to null in onDestroy,
	 * which is why the adapter and the refresh paths check it for null.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String,Object>>();
	/**
	 * Rows of the detail dialog, each map holding "title" and "desp". The row click listener
	 * clears and refills it just before the dialog is shown.
	 */
	private List<Map<String, Object>> MoreInfoData = new ArrayList<Map<String,Object>>();
	/**
	 * Set by refreshDevInfo and read only for the vendor id in the hidden debug rows, where null
	 * shows a placeholder instead.
	 */
	private DevInfo dev;
	private String cpu_usage = null;
	private String mem_usage = null;
	private int slave_handle = 0;
	private long slave_sn = 0;
	private int slave_type;
	private boolean isAirPlug = false;
	/**
	 * Toggled by tapping the "more info" header; while it is false, getMoreInfo adds only the
	 * header row.
	 */
	private boolean isDisplayMoreInfo = false;//AP测试模式详细信息是否需要展开显示
	private boolean isDisplayHideInfo = false;//主机详细debug信息
	private static final int DEVICE_DEBUG_INFO_DISPLAY_MAX_COUNTER = 5;//触发进入debug信息计数

	/**
	 * Counts taps on the first row and is never reset, so once the flag is set further taps only
	 * raise the count.
	 */
	private int clickCounter = 0; //debug信息访问计数
	
	private View venv_bg;
	private ListView list_info;//详情列表
	private ListView popList;
	private DevinfoAdapter info_adapter;
	
	@Override
	protected void initSubView() {
		venv_bg = findViewById(R.id.RelativeLayout_page_list);
		list_info = (ListView) findViewById(R.id.list);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_list);
		setTitleVisibility(true);
		setTitle(getString(R.string.intelcenter_title));
		// The Intent extras pick which device is shown; without them slave_handle stays 0 and the
		// generic title set above remains.
		Bundle Extras = getIntent().getExtras();
		if (Extras != null) {
			slave_handle = Extras.getInt("slave_handle", 0);
			slave_sn = Extras.getLong("slave_sn", 0);
			slave_type = Extras.getInt("slave_type", 0);
			// Stays false when the Intent has no extras at all, but becomes true when extras exist
			// without this key, because true is passed as the default.
			isAirPlug = Extras.getBoolean("isAirPlug", true);
			String slave_name = Extras.getString("slave_name");
			setTitle(slave_name);
		}
		// dev is resolved once here and is not looked up again on later refreshes.
		refreshDevInfo();
			
		// initViews runs first so info_adapter exists when initData calls notifyDataSetChanged.
		initViews();
		initData();
		//创建主线程的handler
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				boolean handled= false;
				if (msg.what == 0) {
					//执行更新 
					if(mData != null)
						initData();
					handled = true;
				}
				return handled;
			}
		});

		// Only the isAirPlug path polls, with a 5000 ms delay and a 5000 ms period; other devices
		// refresh from CallbackHandler event 4.
		if(isAirPlug)
			timer.schedule(task, 5000,5000);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the timer stops further ticks, and nulling handler makes a tick already
		// running skip its post. Clearing and nulling mData makes getCount return 0.
		super.onDestroy();
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		if(mData != null){
			mData.clear();//清空列表
			mData = null;
		}
		handler = null;
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	/**
	 * Runs on the Timer's own thread, so it does no UI work and only posts message 0 to the
	 * main-thread handler.
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			if (handler != null)
				handler.sendEmptyMessage(0);
		}
	};
	
	private void initViews() {
		venv_bg.setVisibility(View.GONE);
		//设定listview背景
		list_info.setBackgroundResource(R.drawable.com_bank_bg);
		//设置listview间的距离
		list_info.setDivider(null);
		//适配
		info_adapter = new DevinfoAdapter(this);
		list_info.setAdapter(info_adapter);
	}
	
	private void refreshDevInfo() {
		// isPhoneUser comes from the base class. When it is true, dev comes from CLib by handle;
		// otherwise dev comes from the master device of the user found by the same handle, and it
		// stays unchanged when no user matches.
		if(isPhoneUser)
			dev = CLib.DevLookup(slave_handle);
		else {
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(slave_handle);
			if(user != null)
				dev = user.getMasterDeviceInfo();
		}
	}

	/**
	 * 弹出详细信息窗口
	 * 
	 * @param v
	 */
	public void showRechargeDialog(View v) {
		// Builds a fresh dialog on each call. The new MoreInfoAdapter reads MoreInfoData as it
		// stands, so the caller must fill MoreInfoData first. The empty OK listener leaves the
		// default dismiss behaviour in place.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout1 = inflater.inflate(R.layout.page_scene_list, null);
		popList = (ListView) layout1.findViewById(R.id.ListView_page_scene_list);
		popList.setDivider(null);
		popList.setAdapter(new MoreInfoAdapter(DevInfoActivity.this));
		AlertDialog.Builder dbuilder = new AlertDialog.Builder(DevInfoActivity.this);
		dbuilder.setView(layout1);
		dbuilder.setTitle(R.string.intelcenter_detail_info);
		dbuilder.setIcon(R.drawable.ic_dialog_info);
		dbuilder.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
			
		});
		dbuilder.show();
	}
	
	private void initData() {
		// A null result leaves mData untouched, so the list keeps its previous rows and only a
		// toast reports the failure; on the polling path this can repeat every five seconds.
		SlaveStatInfo slaveinfo=CLib.clLookupSlaveStatInfo(slave_handle);
		if(slaveinfo == null) {
			AlertToast.showAlert(this, getString(R.string.common_err_getdata));
		}else {
			// Called on every successful refresh before the rows are rebuilt. The builder calls
			// that follow append in display order, so reordering them reorders the list.
			// getCPUMEMInfo must stay first because its serial-number row is position 0, the row
			// the debug tap counter listens on.
			CLib.ClGetDevStateInfo(slave_handle);
			 if(mData != null)
					mData.clear();//清空列表			

			//CPU和内存数据
			getCPUMEMInfo(slaveinfo);

			//系统版本信息
			getVersionInfo(slaveinfo);

			//运行时间
			getTimeInfo(slaveinfo);

			//Wi-Fi 列表
			getWirelessList(slaveinfo);
			
			getClientsInfo(slaveinfo);
			
			// With isAirPlug the list gains the WAN IP, advanced and more-info sections and, once
			// unlocked, the debug rows. Otherwise it gains the interface rows, whose taps open a
			// detail dialog.
			if(isAirPlug) {
				getIPInfo(slaveinfo);
				getAdvancedInfo(slaveinfo);
				getMoreInfo(slaveinfo);
				if (isDisplayHideInfo)
					getHideDebugInfo(slaveinfo);
			}else
				//无线和 内外网接口
				getInterfaceInfo(slaveinfo);
			// Notifying once after all appends makes the ListView redraw with the complete rebuilt
			// list.
			if(info_adapter != null)
				info_adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Adds one style 3 row per LAN client and keeps the LanClient under "data" for the detail
	 * dialog. Only the first row carries the group title, so three clients give titles header, "",
	 * "" and all sit in one group; a null array adds nothing.
	 */
	private void getClientsInfo(SlaveStatInfo slaveinfo) {
		LanClient[] clients = slaveinfo.clients;
		if(clients != null){
			int i;
			boolean first = true;
			for( i = 0; i < clients.length; i++ ) {
				LanClient client = clients[i];
				Map<String, Object> map = new HashMap<String, Object>();
				if(first){
					map.put("title", getString(R.string.intelcenter_user_info));//设定分组显示和标题
					first = false;
				}else{
					map.put("title", "");
				}
				//设定UI样式
				map.put("style", 3);
				map.put("content_title", getString(R.string.intelcenter_computer_name));   //添加 左侧内容  
				// An empty name shows the no-name string instead.
				if(client.cliName.length() > 0)
					map.put("content_desp", client.cliName);//右侧内容 
				else
					map.put("content_desp", getString(R.string.intelcenter_computer_noname));
				map.put("data",clients[i]);
				//加入到列表中
				mData.add(map);
			}
		}
	}

	/**
	 * Adds style 2 rows for the WAN interface and, depending on slave_type, the LAN interface. The
	 * NinterfaceInfo goes under "data" so a tap can show IP, link state, MTU and traffic, and only
	 * the WAN row carries the group title.
	 */
	private void getInterfaceInfo(SlaveStatInfo slaveinfo) {
		NinterfaceInfo waninfo = slaveinfo.wanInfo;
		NinterfaceInfo laninfo = slaveinfo.lanInfo;
		
		if(waninfo != null && !waninfo.equals("")){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", getString(R.string.intelcenter_net_interface_info));
				//设定UI样式
				map.put("style", 2);
				map.put("content_title", getString(R.string.intelcenter_interface_name));   //添加 左侧内容  
				map.put("content_desp", getString(R.string.intelcenter_outside_port));//右侧内容 
				map.put("data",waninfo);
				//加入到列表中
				mData.add(map);
		}
		// The LAN row is skipped for these three slave_type values.
		if(slave_type!=1&&slave_type!=3 && slave_type != 51){
			if(laninfo != null && !laninfo.equals("")){
				Map<String, Object> map = new HashMap<String, Object>();
					map.put("title", "");
					//设定UI样式
					map.put("style", 2);
					map.put("content_title", getString(R.string.intelcenter_interface_name));   //添加 左侧内容  
					map.put("content_desp", getString(R.string.intelcenter_inside_port));//右侧内容 
					map.put("data",laninfo);
					//加入到列表中
					mData.add(map);
			}
		}
	}
	
	/**
	 * The single style 1 row needs a non-empty SSID and a non-null password, which may be empty.
	 * The password is kept under "content_wifipwd" for the dialog only and is not shown in the
	 * list.
	 */
	private void getWirelessList(SlaveStatInfo slaveinfo) {
		String ssid = slaveinfo.ssidString;
		String wifipwd = slaveinfo.wifiPasswdString;
		if(ssid != null && !ssid.equals("") && wifipwd != null){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", getString(R.string.intelcenter_wireless_net));
				//设定UI样式
				map.put("style", 1);
				map.put("content_title", "SSID:");   //添加 左侧内容  
				map.put("content_desp", ssid);
				map.put("content_wifipwd", wifipwd);
				//加入到列表中
				mData.add(map);
		}
	}
	
	/**
	 * Each of the three durations gets a row only when it is nonzero, formatted by
	 * TimeUtils.durationFormatSecond. None has a group title, so they show inside the preceding
	 * group.
	 */
	private void getTimeInfo(SlaveStatInfo slaveinfo) {
		int run_time = slaveinfo.uptime;
		int online_time = slaveinfo.onlinetime;
		int connect_time = slaveinfo.connInterntTime;
		
		if(run_time != 0){//运行时间
			Map<String, Object> map = new HashMap<String, Object>();
					//设定UI样式
					map.put("style", 0);
					map.put("title", "");
					map.put("content_title", getString(R.string.intelcenter_online_time));   //添加 左侧内容  
					map.put("content_desp", TimeUtils.durationFormatSecond(getBaseContext(),run_time));//右侧内容 
					//加入到列表中
					mData.add(map);
		}
		if(online_time != 0){//上线时间
			Map<String, Object> map = new HashMap<String, Object>();
					//设定UI样式
					map.put("style", 0);
					map.put("title", "");
					map.put("content_title", getString(R.string.intelcenter_connect_time));   //添加 左侧内容  
					map.put("content_desp", TimeUtils.durationFormatSecond(getBaseContext(), online_time));//右侧内容 
					//加入到列表中
					mData.add(map);
		}
		if(connect_time != 0){//连接时间
			Map<String, Object> map = new HashMap<String, Object>();
					//设定UI样式
					map.put("style", 0);
					map.put("title", "");
					map.put("content_title", getString(R.string.intelcenter_wan_time));  //添加 左侧内容  
					map.put("content_desp",TimeUtils.durationFormatSecond(getBaseContext(), connect_time));//右侧内容 
					//加入到列表中
					mData.add(map);
		}
	}
	
	private void getVersionInfo(SlaveStatInfo slaveinfo) {
		String str_soft_version = slaveinfo.softVersion;
		String str_upgrade_version = slaveinfo.upgradeVersion;
		
		// The svn suffix is added only when is_stat_valid holds; for example, softVersion "2.1"
		// with devSvnVersion 512 gives "2.1(svn:512)".
		if(slaveinfo.is_stat_valid&&str_soft_version!=null)
		{
			str_soft_version=str_soft_version+"(svn:"+slaveinfo.devSvnVersion+")";
		}
		
		// Both version rows are added together, and only when both strings are non-null.
		if(str_soft_version != null && str_upgrade_version != null){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("style", 0);
			map.put("title", "");
			map.put("content_title", getString(R.string.intelcenter_sofe_version));   //添加 左侧内容  
				map.put("content_desp", str_soft_version);//右侧内容  desp-description  描叙
			//加入到列表中 adds
			mData.add(map);
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("style", 0);
			map1.put("title", "");
			map1.put("content_title", getString(R.string.intelcenter_upgrade_version));   //添加 左侧内容  
			map1.put("content_desp", str_upgrade_version);//右侧内容 
			//加入到列表中
			mData.add(map1);
		}
	}

	/**
	 * Adds no rows when slaveinfo is null or is_stat_valid is false, and logs the latter case.
	 */
	private void getAdvancedInfo(SlaveStatInfo slaveinfo) {
		// advanced info
		if(slaveinfo != null) {
			if(!slaveinfo.is_stat_valid) {
				Log.e("SlaveStatInfo", "is_stat_valid="+slaveinfo.is_stat_valid);
				return;
			}
		}else
			return;
		
		// The phone-count row appears only for a positive count and is the one carrying the group
		// title, so with zero phones the current and voltage rows show without a header.
		if(slaveinfo.dev_cur_phone_num > 0){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", getString(R.string.v3_dev_advanced_info));   //设定分组显示和标题
		map.put("style", 3);
		map.put("content_title", getString(R.string.v3_dev_advanced_info_phone_num));   //添加 左侧内容  
		map.put("content_desp", slaveinfo.dev_cur_phone_num+"");
		mData.add(map);
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", "");
		map.put("style", 0);
		map.put("content_title", getString(R.string.v3_dev_advanced_info_cur));   //添加 左侧内容  
		// Raw values are divided by 1000 and followed by a unit string; for example, dev_cur 1500
		// shows "1.5" plus the unit.
		map.put("content_desp", slaveinfo.dev_cur/1000f+getString(R.string.v3_dev_advanced_info_units_cur));
		mData.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "");
		map.put("style", 0);
		map.put("content_title", getString(R.string.v3_dev_advanced_info_vol));   //添加 左侧内容  
		map.put("content_desp", slaveinfo.dev_vol/1000f+getString(R.string.v3_dev_advanced_info_units_vol));
		mData.add(map);

	}
	
	/**
	 * 获取更多信息
	 */
	private void getMoreInfo(SlaveStatInfo slaveinfo) {
		
		// Uses the same validity guard as getAdvancedInfo.
		if(slaveinfo != null) {
			if(!slaveinfo.is_stat_valid) {
				Log.e("SlaveStatInfo", " is_stat_valid="+slaveinfo.is_stat_valid);
				return;
			}
		}else
			return;

		// The header row is added in either state. While collapsed it has no content_title, so the
		// adapter shows only the header with a right arrow; when expanded, the same map also
		// carries the first value, the light AD.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", getString(R.string.v3_dev_advanced_more_info));//设定分组显示和标题"更多信息"
		map.put("style", 0);
		if(! isDisplayMoreInfo) {
			mData.add(map);
			return;
		}		
		
		map.put("content_title", getString(R.string.v3_dev_advanced_info_light_ad));   //添加 左侧内容  
		map.put("content_desp", slaveinfo.dev_light_ad+"");
		mData.add(map);
		
		map = new HashMap<String, Object>();
		map.put("title", "");
		map.put("style", 0);
		map.put("content_title", getString(R.string.v3_dev_advanced_info_cur_ad));   //添加 左侧内容  
		map.put("content_desp", slaveinfo.dev_cur_ad+"");
		mData.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "");
		map.put("style", 0);
		map.put("content_title", getString(R.string.v3_dev_advanced_info_cur_b));   //添加 左侧内容  
		map.put("content_desp", slaveinfo.dev_cur_b+"");
		mData.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "");
		map.put("style", 0);
		map.put("content_title", getString(R.string.v3_dev_advanced_info_cur_k));   //添加 左侧内容  
		map.put("content_desp", slaveinfo.dev_cur_k+"");
		mData.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "");
		map.put("style", 0);
		map.put("content_title", getString(R.string.v3_dev_advanced_info_vol_ad));   //添加 左侧内容  
		map.put("content_desp", slaveinfo.dev_vol_ad+"");
		mData.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "");
		map.put("style", 0);
		map.put("content_title", getString(R.string.v3_dev_advanced_info_vol_b));   //添加 左侧内容  
		map.put("content_desp", slaveinfo.dev_vol_b+"");
		mData.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "");
		map.put("style", 0);
		map.put("content_title", getString(R.string.v3_dev_advanced_info_vol_k));   //添加 左侧内容  
		map.put("content_desp", slaveinfo.dev_vol_k+"");
		mData.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "");
		map.put("style", 0);
		map.put("content_title", getString(R.string.v3_dev_advanced_info_avg_ad));   //添加 左侧内容  
		map.put("content_desp", slaveinfo.avg_ad+"");
		mData.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "");
		map.put("style", 0);
		map.put("content_title", getString(R.string.v3_dev_advanced_info_max_ad));   //添加 左侧内容  
		map.put("content_desp", slaveinfo.max_ad+"");
		mData.add(map);
		map = new HashMap<String, Object>();
		map.put("title", "");
		map.put("style", 0);
		map.put("content_title", getString(R.string.v3_dev_advanced_info_no_load_ad));   //添加 左侧内容  
		map.put("content_desp", slaveinfo.no_load_ad+"");
		mData.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "");
		map.put("style", 0);
		map.put("content_title", getString(R.string.v3_dev_advanced_info_smt_soft_ver));   //添加 左侧内容  
		// Both versions are packed integers decoded by getVersionString.
		map.put("content_desp", getVersionString(slaveinfo.smt_soft_ver));
		mData.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "");
		map.put("style", 0);
		map.put("content_title", getString(R.string.v3_dev_advanced_info_smt_hard_ver));   //添加 左侧内容  
		map.put("content_desp", getVersionString(slaveinfo.smt_hard_ver));
		mData.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "");
		map.put("style", 0);
		map.put("content_title", getString(R.string.v3_dev_advanced_info_ir_lib_id));   //添加 左侧内容  
		map.put("content_desp", slaveinfo.ir_lib_id+"");
		mData.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "");
		map.put("style", 0);
		map.put("content_title", getString(R.string.v3_dev_advanced_today));   //添加 左侧内容  
		map.put("content_desp", slaveinfo.today+"");
		mData.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "");
		map.put("style", 0);
		map.put("content_title", getString(R.string.v3_dev_advanced_yesterday));   //添加 左侧内容  
		map.put("content_desp", slaveinfo.yesterday+"");
		mData.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "");
		map.put("style", 0);
		map.put("content_title", getString(R.string.v3_dev_advanced_info_cdpnt));   //添加 左侧内容  
		map.put("content_desp", slaveinfo.cold_delay_pn_time+"");
		mData.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "");
		map.put("style", 0);
		map.put("content_title", getString(R.string.v3_dev_advanced_info_cdpft));   //添加 左侧内容  
		map.put("content_desp", slaveinfo.cold_delay_pf_time+"");
		mData.add(map);

			map = new HashMap<String, Object>();
			map.put("title", "");
			map.put("style", 0);
			map.put("content_title", getString(R.string.v3_dev_advanced_info_hdpnt));   //添加 左侧内容  
			map.put("content_desp", slaveinfo.hot_delay_pn_time+"");
			mData.add(map);

			map = new HashMap<String, Object>();
			map.put("title", "");
			map.put("style", 0);
			map.put("content_title", getString(R.string.v3_dev_advanced_info_hdpft));   //添加 左侧内容  
			map.put("content_desp", slaveinfo.hot_delay_pf_time+"");
			mData.add(map);

		//stm32调试信息
		if(slaveinfo.stm_32_dbg_info != null && slaveinfo.stm_32_dbg_info.length() > 0) {
			map = new HashMap<String, Object>();
			map.put("title", "");
			map.put("style", 0);
			map.put("content_title", getString(R.string.v3_dev_advanced_info_stm));   //添加 左侧内容
			map.put("content_desp", slaveinfo.stm_32_dbg_info);
			mData.add(map);
		}
	}
	
	
	/**
	 * Reached only after the first row has been tapped five times, and guarded by the same
	 * validity check. The labels are fixed Chinese strings rather than resources.
	 */
	private void getHideDebugInfo(SlaveStatInfo slaveinfo) {
		if(slaveinfo != null) {
			if(!slaveinfo.is_stat_valid) {
				Log.e("SlaveStatInfo", " is_stat_valid="+slaveinfo.is_stat_valid);
				return;
			}
		}else
			return;
		
		// Overwrites the same fields that getCPUMEMInfo set, with the same values for this
		// slaveinfo.
		cpu_usage = slaveinfo.cpu/100d+"%";
		mem_usage = slaveinfo.mem/100d+"%";
		buildAndAddItemToList(0,"设备调试信息", "设备vendorId", dev == null ? "空" :dev.vendor_id);
		buildAndAddItemToList(0,"", "CPU使用率", cpu_usage);
		buildAndAddItemToList(0,"", "内存使用率", mem_usage);
		buildAndAddItemToList(0,"", "设备连接服务器状态", String.valueOf(slaveinfo.dev_to_server_stat));
		// The IPs are packed ints, decoded most significant byte first by getIPString.
		buildAndAddItemToList(0,"", "分配服务器ip", getIPString(slaveinfo.dispatch_ip));
		buildAndAddItemToList(0,"", "设备服务器ip", getIPString(slaveinfo.dev_server_ip));
		buildAndAddItemToList(0,"", "设备当前时间", TimeUtils.durationFormatSecond(getBaseContext(), slaveinfo.dev_cur_time));
		buildAndAddItemToList(0,"", "设备镜像编译日期", slaveinfo.dev_img_compile_data);
		buildAndAddItemToList(0,"", "设备镜像编译时间", slaveinfo.dev_img_compile_time);
	}
	
	/**
	 * Used only with isAirPlug and adds one style 3 row holding the WAN address under the
	 * interface group heading. No "data" is stored because rows in this mode do not open the
	 * dialog.
	 */
	private void getIPInfo(SlaveStatInfo slaveinfo) {
		NinterfaceInfo waninfo = slaveinfo.wanInfo;
		
		if(waninfo != null  ){
			String IP = getIPString(waninfo.ipaddr);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", getString(R.string.intelcenter_net_interface_info));
			//设定UI样式
			map.put("style", 3);
			map.put("content_title", getString(R.string.intelcenter_ip_addr));   //添加 左侧内容  
			map.put("content_desp", IP);//右侧内容
		//加入到列表中
			mData.add(map);
		}
	}
	
	/**
	 * The raw values are divided by 100 and followed by "%", so cpu 1234 gives "12.34%".
	 */
	private void getCPUMEMInfo(SlaveStatInfo slaveinfo) {
		cpu_usage = slaveinfo.cpu/100d+"%";
		mem_usage = slaveinfo.mem/100d+"%";
		// Concatenation leaves both strings non-null, so this block always runs and the
		// serial-number row lands at position 0.
		if(cpu_usage != null && mem_usage != null){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("style", 0);
			map.put("title", getString(R.string.intelcenter_sys_info));//设定分组显示和标题
			
			//设定UI样式
			map.put("content_title", getString(R.string.intelcenter_sys_sn));   //添加 左侧内容  SN
			map.put("content_desp", MyUtils.formatSnShow(slave_sn));//右侧内容
			//加入到列表中
			mData.add(map);
			
			// CPU and memory rows appear here only without isAirPlug; with it they appear among
			// the hidden debug rows instead.
			if(!isAirPlug){
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("style", 0);
				map1.put("title", "");
				map1.put("content_title", getString(R.string.intelcenter_cpu_info));   //添加 左侧内容  
				map1.put("content_desp", cpu_usage);//右侧内容 
				//加入到列表中
				mData.add(map1);
				
				Map<String, Object> map2 = new HashMap<String, Object>();
				map2.put("style", 0);
				map2.put("title", "");
				map2.put("content_title", getString(R.string.intelcenter_ram_info));   //添加 左侧内容  
				map2.put("content_desp", mem_usage);//右侧内容 
				//加入到列表中
				mData.add(map2);
			}
		}
	}

	/**
	 * Appends one row without "data"; getHideDebugInfo calls it with style 0, so its rows never
	 * open a dialog.
	 */
	public void buildAndAddItemToList(int style,String title,String content_title,String content_desp){
		Map<String, Object> map = new HashMap<String, Object>();
		//设定分组显示和标题
		map.put("style", style);
		map.put("title",title);	
		map.put("content_title", content_title);   //添加 左侧内容  
		map.put("content_desp", content_desp);//右侧内容 
		//加入到列表中
		mData.add(map);
	}
	
	/**
	 * Event 4 rebuilds the list for devices without isAirPlug, which have no polling timer. Every
	 * other event goes only to the base class.
	 */
	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		
		//在这里添加各种事件的处理handle
		switch (event) {
		case 4:
			if(!isAirPlug && mData != null)
				initData();
		default:
			break;
		}
	}
	
	/**
	 * Holds one row's subviews so that recycled rows skip findViewById; it is attached to the row
	 * as the view tag.
	 */
	private class ViewHolder {
		public View bar;
		public View view_type_title;
		public TextView txt_type_title;
		public TextView txt_content_title;
		public TextView txt_content_desp;
		public ImageView iv_expand;
		
		public void initSubViews(View v) {
			bar = v.findViewById(R.id.RelativeLayout_list_devinfo_content);
			view_type_title = v.findViewById(R.id.RelativeLayout_list_title);
			txt_type_title = (TextView) v.findViewById(R.id.list_devinfo_title);
			txt_content_title = (TextView) v.findViewById(R.id.list_devinfo_content_title);
			txt_content_desp = (TextView) v.findViewById(R.id.list_devinfo_content_desp);
			iv_expand = (ImageView)v.findViewById(R.id.list_devinfo_expand);
		}
	}
	
	/**
	 * Renders mData rows as a group header when "title" is non-empty, a content bar when
	 * "content_title" exists, and the value tinted with the app style color. Listeners are set
	 * again on every bind because row views are recycled.
	 */
	private class DevinfoAdapter extends BaseAdapter {
		private final Context mContext;
		private final LayoutInflater mInflater;
		private int txtColor;

		private DevinfoAdapter(Context context) {
			mContext = context.getApplicationContext();
			mInflater = LayoutInflater.from(mContext);
			txtColor = AppStyleManager.getStyleRGBColor(mContext);
		}

		@Override
		public int getCount() {
			// mData is null after onDestroy, and returning 0 then stops the list from indexing it.
			return mData != null ? mData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			ViewHolder holder = null;
			if (view == null) {
				view = mInflater.inflate(R.layout.liststyle_devinfo, null);
				holder = new ViewHolder();
				holder.initSubViews(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			Map<String, Object> itemm_info=mData.get(position);
			//根据index显示 对应的值
			//设置标题栏
			//获得对应的值
			Object titleStr=itemm_info.get("title");
			if(titleStr != null){
				final String strTitle=(String)titleStr;
				if(strTitle != null && ! strTitle.isEmpty() ){
					holder.txt_type_title.setText(strTitle);
					holder.view_type_title.setVisibility(View.VISIBLE);
					// Only the "more info" header gets an arrow, pointing down when expanded and
					// right when collapsed; the match is made on the localized title text.
					if(strTitle.equals(getString(R.string.v3_dev_advanced_more_info))) {
						holder.iv_expand.setVisibility(View.VISIBLE);
						if(isDisplayMoreInfo)
							bitmapUtils.display(holder.iv_expand, R.drawable.com_down_arrow);//展开
						else
							bitmapUtils.display(holder.iv_expand, R.drawable.com_right_arrow);//折叠
					}else {
						holder.iv_expand.setVisibility(View.GONE);
					}
				}else{
					holder.view_type_title.setVisibility(View.GONE);
				}
			}else{
				holder.view_type_title.setVisibility(View.GONE);
			}	
			
			Object title_content=itemm_info.get("content_title");
			// Rows without content_title, such as a collapsed "more info" header, hide the content
			// bar.
			if(title_content != null){
				holder.bar.setVisibility(View.VISIBLE);
				holder.txt_content_title.setText((String)itemm_info.get("content_title"));
			}else{
				holder.bar.setVisibility(View.GONE);
			}
			if(itemm_info.get("content_desp") != null){
				holder.txt_content_desp.setTextColor(txtColor);
				holder.txt_content_desp.setText((String)itemm_info.get("content_desp"));
			}
			//AirPlug：标题展开与调试信息入口；其他设备：点击弹出详细信息
			if(isAirPlug) {
				addTitleClickListener(holder,itemm_info);
				addFirstItemClickListener(holder,position);
			}else
				addClickListener(holder,itemm_info);
			return view;
		}
		
		/**
		 * Puts a listener on the header of every titled row, but the listener acts only for the
		 * "more info" header. It flips isDisplayMoreInfo and rebuilds the list, which changes both
		 * the arrow and the rows getMoreInfo adds.
		 */
		private void addTitleClickListener(ViewHolder holder,Map<String,Object> itemm_info) {
			//获得对应的值
			Object title=itemm_info.get("title");
			if(null == title || !(title instanceof String))
				return;
			
			final String titleStr=(String)title;
			if(titleStr != null && ! titleStr.isEmpty() ){
				holder.view_type_title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(titleStr.equals(getString(R.string.v3_dev_advanced_more_info))) {
							isDisplayMoreInfo = ! isDisplayMoreInfo;
							initData();
						}
					}
				});
			}
		}
		
		/**
		 * Only position 0, the serial-number row, counts taps. The fifth tap sets
		 * isDisplayHideInfo and rebuilds so getHideDebugInfo adds its rows, and later refreshes
		 * keep them.
		 */
		private void addFirstItemClickListener(ViewHolder holder,int position) {
			//连续点击第一项达到次数后显示debug信息
			if(position == 0) {
				holder.bar.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						clickCounter ++;
						if(clickCounter >= DEVICE_DEBUG_INFO_DISPLAY_MAX_COUNTER) {
							if( ! isDisplayHideInfo) {
								isDisplayHideInfo = true;
								//重新初始数据
								initData();
							}
						}
					}
				});
			}
		}
		
		/**
		 * Fills MoreInfoData from the tapped row by style, then opens the dialog. Style 2 reads a
		 * NinterfaceInfo from "data", style 3 a LanClient, and style 1 the SSID and password;
		 * style 0 and any other style return without a dialog.
		 */
		private void addClickListener(ViewHolder holder,Map<String,Object> itemm_info) {
			holder.bar.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if ((Integer) itemm_info.get("style") == 0) {
						return;
					} else if((Integer) itemm_info.get("style") == 2) {
						MoreInfoData.clear();
						NinterfaceInfo Network_interface = (NinterfaceInfo) itemm_info.get("data");
						//保留小数点后两位
						DecimalFormat df = new DecimalFormat("#.00");
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("title", itemm_info.get("content_title"));
							map.put("desp", itemm_info.get("content_desp"));
							MoreInfoData.add(map);
				
							Map<String, Object> map1 = new HashMap<String, Object>();
							map1.put("title", getString(R.string.intelcenter_ip_addr));
							map1.put("desp", getIPString(Network_interface.ipaddr));
							MoreInfoData.add(map1);
							
							Map<String, Object> map2 = new HashMap<String, Object>();
							map2.put("title", getString(R.string.intelcenter_connect_stat));
							if(Network_interface.isIpValid)
								map2.put("desp", getString(R.string.intelcenter_connect_stat_on));
							else
								map2.put("desp", getString(R.string.intelcenter_connect_stat_off));
							MoreInfoData.add(map2);
							
							Map<String, Object> map3 = new HashMap<String, Object>();
							map3.put("title", "MTU:");
							map3.put("desp", Network_interface.mtu+"");
							MoreInfoData.add(map3);

							map2 = new HashMap<String, Object>();
							map2.put("title", getString(R.string.intelcenter_bytes_packetrecept));
							// Counts below 1024 show as bytes, counts below 1024*1024 as KB, and
							// larger counts as M; for example, 3145728 gives "3.00 M".
							if(Network_interface.rxBytes < 1024)
								map2.put("desp", Network_interface.rxBytes+" Bytes");
							if(Network_interface.rxBytes >= 1024 && Network_interface.rxBytes < 1024*1024 )
								map2.put("desp", df.format(Network_interface.rxBytes/(float)1024)+ " KB");
							else if(Network_interface.rxBytes >= 1024*1024)
								map2.put("desp", df.format(Network_interface.rxBytes/(float)(1024*1024))+ " M");
							MoreInfoData.add(map2);

							map2 = new HashMap<String, Object>();
							map2.put("title", getString(R.string.intelcenter_bytes_packetsend));
							if(Network_interface.txBytes < 1024)
								map2.put("desp", Network_interface.txBytes+" Bytes");
				
							if(Network_interface.txBytes >= 1024 && Network_interface.txBytes < 1024*1024 )
								map2.put("desp", df.format(Network_interface.txBytes/(float)1024)+ " KB");
							else if(Network_interface.txBytes >= 1024*1024)
								map2.put("desp", df.format(Network_interface.txBytes/(float)(1024*1024))+ " M");
							MoreInfoData.add(map2);
					} 
					else if((Integer) itemm_info.get("style") == 3) {
						MoreInfoData.clear();
						LanClient Client_info = (LanClient) itemm_info.get("data");
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("title", itemm_info.get("content_title"));
						map.put("desp", itemm_info.get("content_desp"));
						MoreInfoData.add(map);
						
						Map<String, Object> map1 = new HashMap<String, Object>();
						map1.put("title", getString(R.string.intelcenter_ip_addr));
						map1.put("desp", getIPString(Client_info.cliIp));
						MoreInfoData.add(map1);
						
						Map<String, Object> map2=new HashMap<String, Object>();
						map2.put("title", getString(R.string.intelcenter_mac_addr));
						map2.put("desp", Client_info.cliMacString+"");
						MoreInfoData.add(map2);
						
						Map<String, Object> map3=new HashMap<String, Object>();
						map3.put("title", getString(R.string.intelcenter_access_way));
						// cliIsFromWifi decides between the wireless and wired access labels.
						if(Client_info.cliIsFromWifi)
							map3.put("desp", getString(R.string.intelcenter_access_way_wireless));
						else
							map3.put("desp", getString(R.string.intelcenter_access_way_wire));
							MoreInfoData.add(map3);
					}else if((Integer) itemm_info.get("style") == 1) {
						MoreInfoData.clear();
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("title", "SSID:");
						map.put("desp", itemm_info.get("content_desp"));
						MoreInfoData.add(map);	
						
						Map<String, Object> map1 = new HashMap<String, Object>();
						map1.put("title", getString(R.string.intelcenter_access_way_wireless_password));
						map1.put("desp", itemm_info.get("content_wifipwd"));
						MoreInfoData.add(map1);
					}
					else
						return;
					showRechargeDialog(null);
				}
			});
		}
	}
	
	/**
	 * Lists MoreInfoData as title and description pairs for the detail dialog, reading the shared
	 * list at bind time. getItem returns null and getItemId returns 0 for every position.
	 */
	public class MoreInfoAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		
		public MoreInfoAdapter(Context context) {
			//预先把LayoutInflater初始化出来，后面会经常用到的
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return MoreInfoData != null ? MoreInfoData.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MoreInfoViewHolder moreInfoViewHolder = null;
			// Inflates and caches the two text views only for a new row; recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				moreInfoViewHolder = new MoreInfoViewHolder();
				convertView = mInflater.inflate(R.layout.liststyle_slaveinfo_detail, null);
				moreInfoViewHolder.title = (TextView)convertView.findViewById(R.id.slaveinfo_detail_title);
				moreInfoViewHolder.desp = (TextView)convertView.findViewById(R.id.slaveinfo_detail_desp);
				convertView.setTag(moreInfoViewHolder);
			}else			
				moreInfoViewHolder = (MoreInfoViewHolder) convertView.getTag();
			
			moreInfoViewHolder.title.setText((String)MoreInfoData.get(position).get("title"));
			moreInfoViewHolder.desp.setText((String)MoreInfoData.get(position).get("desp"));
			return convertView;
		}
	}
	
	public final class MoreInfoViewHolder {
		TextView title;
		TextView desp;
	}
	
	/**
	 * Reads the top three bytes as major, minor and revision and ignores the low byte; for
	 * example, 0x01020304 gives "1.2.3".
	 */
	private String getVersionString(int integer) {
		StringBuffer str = new StringBuffer();
		int major = (integer>>24) & 0xff;
		int minor = (integer>>16) & 0xff;
		int revsion = (integer>>8) & 0xff;
		str = str.append(major).append(".").append(minor).append(".").append(revsion); 
		return str.toString();
	}
	
	private String getIPString(int i_ip) {
		int ip1 = i_ip>>24 & 0xff;
		int ip2 = i_ip>>16 & 0xff;
		int ip3 = i_ip>>8 & 0xff;
		int ip4 = i_ip>>0 & 0xff;
		
		String s = String.valueOf(ip1);
		return new StringBuilder(s).append(".").append(ip2).append(".").append(ip3).append(".").append(ip4).toString();
	}
}
