/*
 * Shows a device's status as a scrollable list of label/value rows, built from a SlaveStatInfo
 * snapshot fetched by the handle passed in the intent extras. initData clears mData and refills it
 * in a fixed order through the get*Info builders, and DevinfoAdapter renders each map using its
 * "title", "style", "content_title", "content_desp" and optional "data" keys. Tapping a row fills
 * MoreInfoData according to that row's style and opens a dialog backed by MoreInfoAdapter. A Timer
 * posts a message every 5 s so the handler can rebuild the list on the main thread. onDestroy
 * cancels the timer and nulls mData and handler so that later ticks do nothing.
 */
package com.galmevo.eplug;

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
import android.widget.AbsListView;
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
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.TimeUtils;
import com.ixnezo.view.AlertToast;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DevInfoActivity  extends BaseActivity{
	
	private Bundle Extras;
	/**
	 * Read from the "slave_handle" extra and defaults to 0 when the extra is missing; initData
	 * passes it to CLib on every rebuild.
	 */
	private int slave_handle;
	/**
	 * Shown, formatted, as the value of the serial-number row that getVersionInfo always places
	 * first.
	 */
	private Long slave_sn;
	/**
	 * A value of 82 makes initData skip the advanced and more-info sections.
	 */
	private int slave_type;
	private DevinfoAdapter info_adapter;
	private ListView list_info;
	private ListView popList;
	private View venv_bg;
	/**
	 * The list rows, one map per row, cleared and refilled in place by each initData. Set to null
	 * in onDestroy, which makes the adapter report zero rows and the timer handler skip
	 * refreshing.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	/**
	 * Detail rows for the popup dialog, keyed "title" and "desp". Each row tap clears it and
	 * refills it before the dialog is built.
	 */
	private List<Map<String, Object>> MoreInfoData = new ArrayList<Map<String, Object>>();
	private String cpu_usage = null;
	private String mem_usage = null;
	/**
	 * Saved by the scroll listener and passed to setSelectionFromTop after each rebuild, so the 5
	 * s refresh does not jump the list back to the top.
	 */
	private int scrollPos,scrollTop;
	private DevInfo dev;
	private boolean isAirPlug = true;
	/**
	 * Taken from the "showAllInfo" extra. It gates the current and voltage rows and the whole
	 * more-info section.
	 */
	private boolean showAllInfo = false;
	/**
	 * Toggled by tapping the more-info header. When true the section lists the two k values; when
	 * false only the header remains, and the header's arrow icon changes to match.
	 */
	private boolean isDisplayMoreInfo = true;
	private boolean isDisplayHideInfo = false;
	/**
	 * Counts taps on the first row. It is never reset, so the count carries over from one refresh
	 * to the next for the activity's lifetime.
	 */
	private int clickCounter = 0;
	private static final int DEVICE_DEBUG_INFO_DISPLAY_MAX_COUNTER = 5;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if( timer != null ){
			timer.cancel();
			timer = null;
		}
		if( mData != null ){
			mData.clear();
			mData = null;
		}
		handler = null;
	}

	private void refreshDevInfo(){
		if(isPhoneUser){
			dev = CLib.DevLookup(slave_handle);
		}else {
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(slave_handle);
			if(user != null){
				dev = user.getMasterDeviceInfo();
			}
		}
	}

	@Override
	protected void initSubView() {
		venv_bg = findViewById(R.id.RelativeLayout_page_list);
		list_info = (ListView) findViewById(R.id.list);
	}
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eplug_page_list);
		setTitleVisibility(true);
		setTitle(getString(R.string.intelcenter_title));
		Extras=getIntent().getExtras();
	    if(Extras != null){
	    	// Each missing extra falls back to 0 or false. The title wraps the device name in
	    	// curly quotes before the page title.
	    	slave_handle = Extras.getInt("slave_handle",0);
	    	slave_sn = Extras.getLong("slave_sn",0);
	    	slave_type = Extras.getInt("slave_type",0);
	    	showAllInfo = Extras.getBoolean("showAllInfo");
	    	String slave_name = Extras.getString("slave_name");
	    	setTitle("“"+slave_name+"”"+getString(R.string.intelcenter_title));
	    }
	    initViews();
	    initData();
	    // The first refresh runs after 5 s and then every 5 s. The task runs on the Timer's own
	    // thread, so it only posts message 0 and the handler does the UI work.
	    timer.schedule(task, 5000, 5000);
	}
	@Override
	protected void onStart(){
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Hides the page-list background, drops the row dividers and attaches the adapter that reads
	 * mData.
	 */
	private void initViews(){
		venv_bg.setVisibility(View.GONE);
		list_info.setBackgroundResource(R.drawable.com_bank_bg);
		list_info.setDivider(null);
		info_adapter=new DevinfoAdapter(this);
		list_info.setAdapter(info_adapter);
        list_info.setOnScrollListener(new AbsListView.OnScrollListener(){
        	public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount) {
        	}
        	// State 0 is the idle state, so the first visible index is recorded only when
        	// scrolling stops, while the top child's pixel offset is recorded on every state
        	// change. Example: idle with item 7 shifted 30 px above the top gives scrollPos 7 and
        	// scrollTop -30, and setSelectionFromTop(7, -30) restores that view.
        	public void onScrollStateChanged(AbsListView view,int scrollState){
				   if(scrollState==0){
					   scrollPos=list_info.getFirstVisiblePosition();
				   }
				   if(mData!=null){
					   View v= list_info.getChildAt(0);
					   scrollTop=(v==null ? 0:v.getTop());
				   }
			   }
		});
	}

	
	/**
	 * Builds a new dialog and a new MoreInfoAdapter on each call, so MoreInfoData must be filled
	 * first. The View argument is not read, and the row click handler passes null. The OK button
	 * only closes the dialog.
	 */
	public void showRechargeDialog(View v){
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
		final View layout1 = inflater.inflate(R.layout.page_scene_list, null);
	    popList = (ListView)layout1.findViewById(R.id.ListView_page_scene_list);
	    popList.setDivider(null);
	    popList.setAdapter(new MoreInfoAdapter(this));
		AlertDialog.Builder dbuilder = new AlertDialog.Builder(this);
		dbuilder.setView(layout1);
		dbuilder.setTitle(R.string.intelcenter_detail_info);
		dbuilder.setIcon(R.drawable.ic_dialog_info);
		dbuilder.setPositiveButton(getString(R.string.common_ok),new DialogInterface.OnClickListener()
		{
				@Override
				public void onClick(DialogInterface dialog, int which) {
				    return;	
				}
		});
		dbuilder.show();
	}
	/**
	 * Fetches a fresh snapshot on each call. If the lookup returns null, only a toast is shown and
	 * the earlier rows stay on screen; with the timer running, the toast can repeat every 5 s.
	 */
	private void initData(){
		SlaveStatInfo slaveinfo = CLib.clLookupSlaveStatInfo(slave_handle);
		if(slaveinfo == null){
			AlertToast.showAlert(this, getString(R.string.common_err_getdata));
		}
		else{
			if( mData != null ){
				mData.clear();
			}
			// Rows are appended in this order: version, uptime, wireless, clients, WAN IP, then
			// advanced and more info. Row 0 is therefore always the serial row.
			getVersionInfo(slaveinfo);
			getTimeInfo(slaveinfo);
			getWirelessList(slaveinfo);
			getClientsInfo(slaveinfo);
			getIPInfo(slaveinfo);	
			if(slave_type != 82){
				getAdvancedInfo(slaveinfo);
				getMoreInfo(slaveinfo);
			}

			info_adapter.notifyDataSetChanged();
			// Notify first so the list knows the new row count, then restore the saved scroll
			// position.
			list_info.setSelectionFromTop(scrollPos, scrollTop);
		}
	}
	/**
	 * The phone-count row is style 3 with no "data" entry, so tapping it opens nothing. Current
	 * and voltage rows appear only when the stats are valid and showAllInfo is set.
	 */
	private void getAdvancedInfo( SlaveStatInfo slaveinfo ){
			if( slaveinfo.dev_cur_phone_num > 0 ){
				Map<String,Object> map=new HashMap<String,Object>();
				map.put("title", getString(R.string.v3_dev_advanced_info));
				map.put("style", 3);
				map.put("content_title",getString(R.string.v3_dev_advanced_info_phone_num));
				map.put("content_desp", ""+slaveinfo.dev_cur_phone_num);
				mData.add(map);
			}

			if( slaveinfo.is_stat_valid ){
				if(showAllInfo){
					Map<String,Object> map=new HashMap<String,Object>();
					map.put("title", "");
					map.put("style", 0);
					map.put("content_title",getString(R.string.v3_dev_advanced_info_cur));
					// The raw value is divided by 1000 as a float, so dev_cur 1500 displays as
					// "1.5" followed by the unit string.
					String cur = slaveinfo.dev_cur/1000.0f + getString(R.string.v3_dev_advanced_info_units_cur);
					map.put("content_desp", cur);
					mData.add(map);
											
					Map<String,Object> map1=new HashMap<String,Object>();
					map1.put("title", "");
					map1.put("style", 0);
					map1.put("content_title",getString(R.string.v3_dev_advanced_info_vol));
					String vol = slaveinfo.dev_vol/1000.0f+getString(R.string.v3_dev_advanced_info_units_vol);
					map1.put("content_desp",vol);
					mData.add(map1);					
				}
			}
	}
	/**
	 * Adds one style-3 row per client, with the client object under "data" for the detail dialog.
	 * Only the first row carries the section title, so the header appears once; a null array adds
	 * nothing.
	 */
	private void getClientsInfo(SlaveStatInfo slaveinfo) {
		LanClient[] clients = slaveinfo.clients;
		if( clients != null ){
			boolean isFirst = true;
			for( int i=0; i<clients.length; i++ ){
				LanClient Client_info = clients[i];
				Map<String,Object> map=new HashMap<String,Object>();				
				if(isFirst){
					map.put("title", getString(R.string.intelcenter_user_info));
					isFirst = false;
				}
				else{
					map.put("title", "");
				}
				map.put("style", 3);
				map.put("content_title",getString(R.string.intelcenter_computer_name));
				// An empty client name is replaced by the placeholder string.
				if(Client_info.cliName.length()>0){
					map.put("content_desp",Client_info.cliName);
				}
				else{
					map.put("content_desp",getString(R.string.intelcenter_computer_noname));
				}
				map.put("data",clients[i]);
				mData.add(map);					
			}
		}
	}
	
	private void getInterfaceInfo(SlaveStatInfo slaveinfo) {
		NinterfaceInfo waninfo = slaveinfo.wanInfo;
		NinterfaceInfo laninfo = slaveinfo.lanInfo;
		if(waninfo != null && !waninfo.equals("")){
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("title", getString(R.string.intelcenter_net_interface_info));
			map.put("style", 2);
			map.put("content_title",getString(R.string.intelcenter_interface_name));
			map.put("content_desp",getString(R.string.intelcenter_outside_port));
			map.put("data",waninfo);
			mData.add(map);
		}
		if( slave_type!=1 && slave_type!=3 && slave_type != 51){
			if(laninfo != null && !laninfo.equals("")){
				Map<String,Object> map=new HashMap<String,Object>();
				map.put("title", "");
				map.put("style", 2);
				map.put("content_title",getString(R.string.intelcenter_interface_name));
				map.put("content_desp",getString(R.string.intelcenter_inside_port));
				map.put("data",laninfo);
				mData.add(map);
			}
		}
	}
	/**
	 * Requires a non-empty SSID and a non-null password, which may be empty. The password is
	 * stored under "content_wifipwd" and appears only in the style-1 dialog, not in the list.
	 */
	private void getWirelessList(SlaveStatInfo slaveinfo) {
		String ssid = slaveinfo.ssidString;
		String wifipwd = slaveinfo.wifiPasswdString;
		if(ssid != null && !ssid.equals("") && wifipwd !=null){
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("title",getString(R.string.intelcenter_wireless_net));
			map.put("style", 1);
			map.put("content_title","SSID:");
			map.put("content_desp",ssid);
			map.put("content_wifipwd",wifipwd);
			mData.add(map);
		}
	}

	/**
	 * An uptime or online time of 0 adds no row. Nonzero values are seconds formatted by
	 * TimeUtils.
	 */
	private void getTimeInfo(SlaveStatInfo slaveinfo) {
		int run_time = slaveinfo.uptime;
		int online_time = slaveinfo.onlinetime;
		int connInterntTime = slaveinfo.connInterntTime;
		if(run_time != 0){
			Map<String,Object> map1=new HashMap<String,Object>();
			map1.put("style", 0);
			map1.put("title", "");
			map1.put("content_title",getString(R.string.intelcenter_online_time));
			map1.put("content_desp",TimeUtils.durationFormatSecond(getBaseContext(), run_time));
			mData.add(map1);
			
		}
		if(online_time != 0){
			Map<String,Object> map1=new HashMap<String,Object>();
			map1.put("style", 0);
			map1.put("title", "");
			map1.put("content_title",getString(R.string.intelcenter_connect_time));
			map1.put("content_desp",TimeUtils.durationFormatSecond(getBaseContext(),online_time));
			mData.add(map1);
		}
	}
	
	/**
	 * The serial row is always added, with the system-info section title. As row 0, it is the row
	 * the first-item tap counter listens on.
	 */
	private void getVersionInfo(SlaveStatInfo slaveinfo) {
		Map<String,Object> map1=new HashMap<String,Object>();
		map1.put("style",0 );
		map1.put("title", getString(R.string.intelcenter_sys_info));
		map1.put("content_title",getString(R.string.intelcenter_sys_sn));
		map1.put("content_desp", MyUtils.formatSnShow(slave_sn));
		mData.add(map1);
		
		String str_soft_version = slaveinfo.softVersion;;
		String str_upgrade_version = slaveinfo.upgradeVersion;
		String str_hard_version = slaveinfo.hardVersion;
		if(str_soft_version != null){
			Map<String,Object> map2=new HashMap<String,Object>();				
			map2.put("style",0 );
			map2.put("title", "");
			// The SVN revision is appended to the soft version, so "1.2.3" with revision 456
			// becomes "1.2.3(svn456)".
			str_soft_version+="(svn"+Integer.toString(slaveinfo.devSvnVersion)+")";
			map2.put("content_title",getString(R.string.intelcenter_sofe_version));
			map2.put("content_desp", str_soft_version);
			mData.add(map2);
		}
		
		if(str_upgrade_version != null){
			Map<String,Object> map2=new HashMap<String,Object>();				
			map2.put("style",0 );
			map2.put("title", "");
			map2.put("content_title",getString(R.string.intelcenter_upgrade_version));
			map2.put("content_desp", str_upgrade_version);
			mData.add(map2);
		}
		
		if(str_hard_version != null){
			Map<String,Object> map2=new HashMap<String,Object>();				
			map2.put("style",0 );
			map2.put("title", "");
			map2.put("content_title",getString(R.string.intelcenter_hard_version));
			map2.put("content_desp", str_hard_version);
			mData.add(map2);
		}
	}
	/**
	 * This section's title string is the key that DevinfoAdapter compares to decide whether to
	 * show the expand arrow and handle header taps, so both places must use the same resource.
	 */
	private void getMoreInfo(SlaveStatInfo slaveinfo){
		if(slaveinfo == null || !showAllInfo)
		{
			return;
		}
		
		if( !slaveinfo.is_stat_valid ){
			Log.e("SlaveStatInfo"," is_stat_valid="+slaveinfo.is_stat_valid);
			return;
		}
		else{
			
			// When expanded, this first map carries both the header title and the first k value,
			// so header and value share one row. When collapsed, the map has no content_title, and
			// getView hides its content bar so only the header shows.
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("title", getString(R.string.v3_dev_advanced_more_info));
			map.put("style", 0);
			if(isDisplayMoreInfo){
				map.put("content_title",getString(R.string.v3_dev_advanced_info_cur_k));
				map.put("content_desp", ""+slaveinfo.dev_cur_k);
				mData.add(map);
									
				map = new HashMap<String,Object>();
				map.put("title", "");
				map.put("style", 0);
				map.put("content_title",getString(R.string.v3_dev_advanced_info_vol_k));
				map.put("content_desp", ""+slaveinfo.dev_vol_k);
				mData.add(map);	
			}else{
				mData.add(map);
			}
		}
	}

	private void getHideDebugInfo(SlaveStatInfo slaveinfo) {
		if(slaveinfo == null){
			return;
		}
		if( !slaveinfo.is_stat_valid ){
			Log.e("SlaveStatInfo"," is_stat_valid="+slaveinfo.is_stat_valid);
			return;
		}else{
			cpu_usage = (slaveinfo.cpu/100.0)+"%";
			mem_usage = (slaveinfo.mem/100.0)+"%";
			buildAndAddItemToList(0, "设备调试信息", "设备vendorId", dev == null ? "空" : dev.vendor_id);
			buildAndAddItemToList(0, "", "CPU使用率", cpu_usage);
			buildAndAddItemToList(0, "", "内存使用率", mem_usage);
			buildAndAddItemToList(0, "", "设备连接服务器状态", String.valueOf(slaveinfo.dev_to_server_stat));
			buildAndAddItemToList(0, "", "分配服务器ip", getIPString(slaveinfo.dispatch_ip));
			buildAndAddItemToList(0, "", "设备服务器ip", getIPString(slaveinfo.dev_server_ip));
			buildAndAddItemToList(0, "", "设备当前时间", TimeUtils.durationFormatSecond(getBaseContext(), slaveinfo.dev_cur_time));
			buildAndAddItemToList(0, "", "设备镜像编译日期", slaveinfo.dev_img_compile_data);
			buildAndAddItemToList(0, "", "设备镜像编译时间", slaveinfo.dev_img_compile_time);
		}
	}
	/**
	 * Appends a row with the given style; style 0 rows open no dialog when tapped.
	 */
	public void buildAndAddItemToList(int style, String title, String content_title, String content_desp){
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("style" , style);
		map.put("title" , title);
		map.put("content_title", content_title);
		map.put("content_desp", content_desp);
		mData.add(map);
	}
	private String getVersionString(int version){
		StringBuffer builder = new StringBuffer();
		int n1 = (version>>24)&(0x000000ff);
		int n2 = (version>>16)&(0x000000ff);
		int n3 = (version>>8)&(0x000000ff);
		return builder.append(n1).append(".").append(n2).append(".").append(n3).toString();
	}
	private void getIPInfo(SlaveStatInfo slaveinfo) {
		// This adds one row showing the WAN interface address, or nothing when there is no WAN info.
		if(slaveinfo.wanInfo == null){
			return;
		}
		String wanip = getIPString(slaveinfo.wanInfo.ipaddr);
		Map<String,Object> map=new HashMap<String,Object>();		
		map.put("title", getString(R.string.v3_electric_ip));
		// Style 3 without a "data" entry, so tapping the IP row shows nothing.
		map.put("style", 3);
		map.put("content_title",getString(R.string.intelcenter_ip_addr));
		map.put("content_desp",wanip);
		mData.add(map);
	}
	private void getCPUMEMInfo(SlaveStatInfo slaveinfo) {
		cpu_usage = (slaveinfo.cpu/100.0)+"%";
		mem_usage = (slaveinfo.mem/100.0)+"%";
		if(cpu_usage != null && mem_usage != null){
			Map<String,Object> map1=new HashMap<String,Object>();
			map1.put("style",0 );
			map1.put("title", getString(R.string.intelcenter_sys_info));
			map1.put("content_title",getString(R.string.intelcenter_sys_sn));
			map1.put("content_desp", MyUtils.formatSnShow(slave_sn));
			mData.add(map1);
			
			if(!isAirPlug){
				Map<String,Object> map2=new HashMap<String,Object>();				
				map2.put("style", 0);
				map2.put("title", "");
				map2.put("content_title",getString(R.string.intelcenter_cpu_info));
				map2.put("content_desp", cpu_usage);
				mData.add(map2);
	
				Map<String,Object> map3=new HashMap<String,Object>();
				map3.put("style", 0);
				map3.put("title", "");
				map3.put("content_title",getString(R.string.intelcenter_ram_info));
				map3.put("content_desp", mem_usage);
				mData.add(map3);
			}	
		}
	}
	
	/**
	 * Timer runs its tasks on a background thread, which is why the task below only posts a
	 * message instead of touching views.
	 */
	private Timer timer = new Timer();
	private TimerTask task = new TimerTask() { 
	  public void run() { 
		   if(handler!=null){
		     handler.sendEmptyMessage(0);
		   } 
	 } 
	}; 
	/**
	 * The Handler is built during activity construction without an explicit Looper, so it runs on
	 * the main thread, where initData can safely update the list. It consumes only message 0.
	 */
	private Handler handler =new Handler(new Handler.Callback() { 
		   @Override
		   public boolean handleMessage(Message msg) { 
		     if( msg.what==0 ){
		    	 if( mData != null ){
				    initData();
		    	 }
		    	 return true;
		     }
		     return false;
		   }  
	});

	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no){
		super.CallbackHandler(event, obj_handle, err_no);
		switch( event ){
		default:
			break;
		}
	}

	private String getIPString(int ipInt) {
		int n1 = (ipInt>>24)&(0x000000ff);
		int n2 = (ipInt>>16)&(0x000000ff);
		int n3 = (ipInt>>8)&(0x000000ff);
		int n4 = (ipInt>>0)&(0x000000ff);
		String res = String.valueOf(n1);
		res+="." + n2 + "." + n3 + "." + n4;
		return res;
	}

	/**
	 * Reads the outer mData directly, so rebuilding mData and calling notifyDataSetChanged is
	 * enough to refresh the rows. Values are drawn in white.
	 */
	private class DevinfoAdapter extends BaseAdapter{
		private final Context mContext;
	    private final LayoutInflater mInflater ;
	    private int txtColor;

		private DevinfoAdapter(Context context) {
	        mContext = context ;
	        mInflater = LayoutInflater.from(mContext) ;
	        txtColor = getResources().getColor(R.color.white);
	    }
	    @Override
		public int getCount() {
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
	    public View getView(final int position, View convertView, ViewGroup parent) {
	    	ViewHolder holder;	        
	    	if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.liststyle_devinfo, null) ;
	            holder = new ViewHolder();
	            holder.initSubView(convertView);
	            convertView.setTag(holder);
	        } else {
	        	holder = (ViewHolder)convertView.getTag();
	        }
	    	final Map<String, Object> itemm_info = mData.get(position);
	    	Object titleStr = itemm_info.get("title");
	    	if(titleStr != null){
	    		final String title = (String) titleStr;
	    		if(!title.isEmpty()){
		    		holder.txt_type_title.setText(title);
		    		holder.view_type_title.setVisibility(View.VISIBLE);
		    		
		    		// The more-info header is recognised by comparing its title text with the same
		    		// resource getMoreInfo uses.
		    		if(title.equals(getString(R.string.v3_dev_advanced_more_info))){
		    			holder.iv_expand.setVisibility(View.VISIBLE);
		    			if(isDisplayMoreInfo){
		    				bitmapUtils.display(holder.iv_expand, R.drawable.com_down_arrow);
		    			}else{
		    				bitmapUtils.display(holder.iv_expand, R.drawable.com_right_arrow);
		    			}
		    		}else{
		    			holder.iv_expand.setVisibility(View.GONE);
		    		}
	    		}else{
	    			holder.view_type_title.setVisibility(View.GONE);
	    		}
	    	}else{
	    		holder.view_type_title.setVisibility(View.GONE);
	    	}
	    	if(itemm_info.get("content_title") != null){
	    		holder.bar.setVisibility(View.VISIBLE);
	    		holder.txt_content_title.setText((String)itemm_info.get("content_title"));
	    	}else{
	    		holder.bar.setVisibility(View.GONE);
	    		holder.bar.setBackgroundResource(R.drawable.selector_kochem_click_style);
	    	}
	    	if(itemm_info.get("content_desp") != null){
	    		holder.txt_content_desp.setTextColor(txtColor);
	    		holder.txt_content_desp.setText((String)itemm_info.get("content_desp"));
	    	}
	    	
	    	// The order matters: a View holds one OnClickListener, so for position 0
	    	// addFirstItemClickListener replaces the detail listener set by addClickListener, and
	    	// the serial row counts taps instead.
	    	addClickListener(holder, itemm_info);
	    	addTitleClickListener(holder, itemm_info);
	    	addFirstItemClickListener(holder, position);
	    	
	    	return convertView;
	    }
	    /**
	     * Only the more-info header reacts to taps. It flips isDisplayMoreInfo and rebuilds at
	     * once rather than waiting for the next timer tick.
	     */
	    private void addTitleClickListener(ViewHolder holder, final Map<String, Object> itemm_info){
	    	Object title = itemm_info.get("title");
	    	if(title != null && title instanceof String){
	    		final String titleStr = (String) title;
	    		if(!titleStr.isEmpty()){
	    			holder.view_type_title.setOnClickListener(new View.OnClickListener() {
	        			@Override
	        			public void onClick(View v) {
	        				if(titleStr.equals(getString(R.string.v3_dev_advanced_more_info))){
	        					isDisplayMoreInfo = !isDisplayMoreInfo;
	        					initData();
	        				}
	        			}
	            	});
	    		}
	    	}

	    }
	    // Repeated taps on the first row switch on the hidden debug info flag
	    private void addFirstItemClickListener(ViewHolder holder, int position){
	    	// Only row 0 gets the counter listener; other rows keep the listener set by
	    	// addClickListener.
	    	if(position == 0){
	    		holder.bar.setOnClickListener(new View.OnClickListener() {
		    		@Override
		    		public void onClick(View v) {
		    			clickCounter++;
		    			// Taps 1 to 4 only increment the counter. On the fifth, the counter
		    			// reaches 5 while the flag is false, so the flag is set and the list is
		    			// rebuilt. Later taps do nothing because the flag stays set.
		    			if(clickCounter >= DEVICE_DEBUG_INFO_DISPLAY_MAX_COUNTER && !isDisplayHideInfo){
		    				isDisplayHideInfo = true;
		    				initData();
		    			}
		    		}
		    	});
	    	}
	    }
	    
	    private void addClickListener(ViewHolder holder, final Map<String, Object> map){
	    	
	    	holder.bar.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
		    	// The style selects the detail dialog. 0 shows none, 1 shows Wi‑Fi SSID and
		    	// password, 2 shows network interface stats from "data", and 3 shows a LAN client
		    	// from "data" (a style 3 row without one shows nothing). Any other value also shows
		    	// nothing.
		    	if(((Integer) map.get("style")).intValue()==0){
		    			return;
		    		}
	    		else if( ((Integer) map.get("style")).intValue() == 2){
	    			// Cleared first so the dialog shows only this row's details.
	    			MoreInfoData.clear();
	    			NinterfaceInfo network_interface=(NinterfaceInfo)map.get("data");
	    			
	    			// "#.00" always prints two decimals, so 1536 bytes gives 1536/1024 = 1.5,
	    			// shown as "1.50 KB".
	    			DecimalFormat df = new DecimalFormat("#.00");
	    			Map<String,Object> map_0=new HashMap<String,Object>();
					map_0.put("title",map.get("content_title"));
					map_0.put("desp",map.get("content_desp"));
					MoreInfoData.add(map_0);
					
					Map<String,Object> map_1=new HashMap<String,Object>();
					map_1.put("title",getString(R.string.intelcenter_ip_addr));
					map_1.put("desp",getIPString(network_interface.ipaddr));
					MoreInfoData.add(map_1);
					
					Map<String,Object> map_2=new HashMap<String,Object>();
					map_2.put("title",getString(R.string.intelcenter_connect_stat));
					if(network_interface.isIpValid){
						map_2.put("desp",getString(R.string.intelcenter_connect_stat_on));
					}
					else{
						map_2.put("desp",getString(R.string.intelcenter_connect_stat_off));
					}
					MoreInfoData.add(map_2);
					
					Map<String,Object> map_3=new HashMap<String,Object>();
					map_3.put("title","MTU:");
					map_3.put("desp",""+network_interface.mtu);
					MoreInfoData.add(map_3);
					
					map_2=new HashMap<String,Object>();
					map_2.put("title",getString(R.string.intelcenter_bytes_packetrecept));
					// Below 1024 the value is shown in bytes, between 1024 and 1024*1024 in KB,
					// and above 1024*1024 in M. For example, 5242880 bytes is shown as "5.00 M".
					if(network_interface.rxBytes<1024){
    					map_2.put("desp",network_interface.rxBytes+" Bytes");
    				}
    				if(network_interface.rxBytes>1024&&network_interface.rxBytes<1024*1024){
    					map_2.put("desp",df.format(network_interface.rxBytes/1024.0f)+" KB");
    				}
    				else if( network_interface.rxBytes>1024*1024){
    					map_2.put("desp", df.format(network_interface.rxBytes/(1024.0f*1024.0f)) + " M");
    				}
					MoreInfoData.add(map_2);
					
					map_2=new HashMap<String,Object>();
					map_2.put("title",getString(R.string.intelcenter_bytes_packetsend));
					if(network_interface.txBytes<1024){
    					map_2.put("desp",network_interface.txBytes+" Bytes");
    				}
					if(network_interface.txBytes>1024&&network_interface.txBytes<1024*1024){
    					map_2.put("desp",df.format(network_interface.txBytes/1024.0f)+" KB");
    				}
    				else if( network_interface.txBytes>1024*1024){
    					map_2.put("desp", df.format(network_interface.txBytes/(1024.0f*1024.0f)) + " M");
    				}
					MoreInfoData.add(map_2);
	    		}
	    		else if(((Integer) map.get("style")).intValue() == 3 && map.get("data") != null){
	    			MoreInfoData.clear();
	    			LanClient Client_info = (LanClient)map.get("data");
	    			
					Map<String,Object> map_0=new HashMap<String,Object>();
					map_0.put("title",map.get("content_title"));
					map_0.put("desp",map.get("content_desp"));
					MoreInfoData.add(map_0);
					
	    			Map<String,Object> map_1=new HashMap<String,Object>();
					map_1.put("title",getString(R.string.intelcenter_ip_addr));
					map_1.put("desp", getIPString(Client_info.cliIp));
					MoreInfoData.add(map_1);
					
					Map<String,Object> map_2=new HashMap<String,Object>();
					map_2.put("title",getString(R.string.intelcenter_mac_addr));
					map_2.put("desp",""+Client_info.cliMacString);
					MoreInfoData.add(map_2);
					
					Map<String,Object> map_3=new HashMap<String,Object>();
					map_3.put("title",getString(R.string.intelcenter_access_way));
					if(Client_info.cliIsFromWifi){
						map_3.put("desp",getString(R.string.intelcenter_access_way_wireless));
					}
					else{
						map_3.put("desp",getString(R.string.intelcenter_access_way_wire));
					}
					MoreInfoData.add(map_3);
	    		}
	    		else if(((Integer) map.get("style")).intValue() == 1){
	    			MoreInfoData.clear();
	    			
	    			Map<String,Object> item_ssid = new HashMap<String,Object>();
					item_ssid.put("title","SSID:");
					item_ssid.put("desp",map.get("content_desp"));
					MoreInfoData.add(item_ssid);
					
					Map<String, Object> item_wifi_pwd = new HashMap<String,Object>();
					item_wifi_pwd.put("title",getString(R.string.intelcenter_access_way_wireless_password));
					item_wifi_pwd.put("desp",map.get("content_wifipwd"));
					MoreInfoData.add(item_wifi_pwd);
	    		}
	    		else{
	    			return;
	    		}
	    		// Reached only after one of the style 1, 2 or 3 branches has filled MoreInfoData;
	    		// style 0 and unknown styles have already returned.
	    		showRechargeDialog(null);
	    		}
	    	});
	    }
	}
	
	 /**
	  * Reads the outer MoreInfoData when each row is drawn. getItem and getItemId return fixed
	  * values, so only the position is used to find a row.
	  */
	 public class MoreInfoAdapter extends BaseAdapter {  
		    private LayoutInflater mInflater;  
		    public MoreInfoAdapter(Context context) {  
		        this.mInflater=LayoutInflater.from(context);  
		    }          
		    @Override  
		    public int getCount() {   
		        return MoreInfoData != null ? MoreInfoData.size() : 0;             
		    }  
		  
		    @Override  
		    public Object getItem(int position) {  
		        return null;  
		    }  
		  
		    @Override  
		    public long getItemId(int position) {  
		        return 0;                 
		    }  

		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {  
		        MoreInfoViewHolder holder=null;  
		        if(convertView==null)  {  
		            holder=new MoreInfoViewHolder();    
		        convertView=mInflater.inflate(R.layout.liststyle_slaveinfo_detail, null);  
		        holder.title=(TextView)convertView.findViewById(R.id.slaveinfo_detail_title);
		        holder.desp=(TextView)convertView.findViewById(R.id.slaveinfo_detail_desp);
		        convertView.setTag(holder);  
		  
		        }else{   
		        holder=(MoreInfoViewHolder)convertView.getTag();  
		        }  
		        
		        // Both values are cast to String, so every MoreInfoData entry must store Strings
		        // under "title" and "desp".
		        holder.title.setText((String) MoreInfoData.get(position).get("title"));
		        holder.desp.setText((String) MoreInfoData.get(position).get("desp"));    
		        return convertView;  
		    }
	}  
	 public final class MoreInfoViewHolder{
		TextView title;
	    TextView desp; 
	}  

	/**
	 * Caches the row's child views; initSubView must run once on each newly inflated row before
	 * its fields are used.
	 */
	public class ViewHolder{
		View view_type_title;
		TextView txt_type_title;
		View bar;
		TextView txt_content_title;
		TextView txt_content_desp;
		ImageView iv_expand;
		
		public void initSubView(View root){
			view_type_title = root.findViewById(R.id.RelativeLayout_list_title);
			txt_type_title = (TextView) root.findViewById(R.id.list_devinfo_title);
			bar = root.findViewById(R.id.RelativeLayout_list_devinfo_content);
			txt_content_title = (TextView) root.findViewById(R.id.list_devinfo_content_title);
			txt_content_desp = (TextView) root.findViewById(R.id.list_devinfo_content_desp);
			iv_expand = (ImageView) root.findViewById(R.id.list_devinfo_expand);
		}
	}
	
}
