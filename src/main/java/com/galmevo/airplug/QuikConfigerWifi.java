/*
 * Collects the Wi-Fi name and password, starts smart config with them, then opens the progress
 * page with the device serial taken from its intent. Each time the page starts, it checks the
 * active network: a Wi-Fi connection fills the SSID field from the current network, and anything
 * else shows a notice and closes the page. Like the preparation page, it stores itself in a static
 * field so the progress page can finish it.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.WifiConnect;
import com.ixnezo.view.AlertToast;

public class QuikConfigerWifi extends BaseActivity {
	/**
	 * Set in onCreate and finished by QuikConfigerThree.stopCon.
	 */
	public static QuikConfigerWifi qConfigW = null;
	private TextView texv_pwd;
	private TextView texv_ssid;
	private WifiConnect wifiConnect;
	private String wifi_ssid;
	private ConnectivityManager cm;
	private NetworkInfo net_info;
	private int ConnectivityType;
	private Bundle Extras;
	private long dev_sn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.quik_configer_page);
		setTitleVisibility(true);
		qConfigW = this;
		setTitle(getString(R.string.quik_configer)+"-"+getString(R.string.quik_config_begin));
		Extras = this.getIntent().getExtras();
		if(null!=Extras)
		dev_sn = Extras.getLong("dev_sn", 0);
		
		wifiConnect = new WifiConnect(this);
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so returning to this page after leaving Wi-Fi also closes it.
		net_info = cm.getActiveNetworkInfo();
		if(net_info==null)
		{
			// No active network is stored as 0, which is not TYPE_WIFI, so it takes the same path
			// as any non-Wi-Fi connection.
			ConnectivityType = 0;
		}else
		{
			ConnectivityType = net_info.getType();
		}
		if(ConnectivityType==ConnectivityManager.TYPE_WIFI)
		{			
			wifi_ssid = wifiConnect.getSSID();
			texv_ssid.setText(wifi_ssid);
		}else
		{
			AlertToast.showAlert(QuikConfigerWifi.this, getString(R.string.quik_no_wifi));
			finish();
		}
	}

	@Override
	protected void initSubView() {
		super.initSubView();
	    texv_ssid = (TextView) findViewById(R.id.editText_ssid);
	    texv_pwd  = (TextView) findViewById(R.id.editText_ssid_pwd);
	    Button button_configer = (Button) findViewById(R.id.button_configer);
	    setSubViewOnClickListener(button_configer);
	    
	}
	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		int rs_id = v.getId();
		if(rs_id==R.id.button_configer)
		{
			toQuikTwoPage();
		}
		
	}
	    protected void toQuikTwoPage() {
		String pwd = texv_pwd.getText().toString();
		String ssid = texv_ssid.getText().toString();
		// Only an empty SSID is rejected; the password is sent as typed, even when empty.
		if(ssid.equals(""))
		{
			AlertToast.showAlert(this, getString(R.string.quik_config_null_ssid));
		}else
		{
			int  ret = CLib.ClStartSmartConfig(ssid, pwd);
			// A return of 0 from ClStartSmartConfig means the settings were sent. Any other value
			// shows the failure notice and keeps the user on this page.
			if(ret==0){
				Log.CLib.i("配置信息发送成功： ret = "+ret);
				Intent it =new Intent(QuikConfigerWifi.this,QuikConfigerThree.class);
				it.putExtra("dev_sn", dev_sn);
				startActivity(it);
			}else
			{
				AlertToast.showAlert(QuikConfigerWifi.this, getString(R.string.quik_confige_fail));
			}
		}
	}
		@Override
		protected void onResume() {
			super.onResume();
		}
		@Override
		public void onStop() {
			super.onStop();
		}

}
