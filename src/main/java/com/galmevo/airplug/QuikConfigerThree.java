/*
 * Runs the final step of quick setup. While smart config runs, it advances a progress bar over 120
 * one-second ticks, and on each probe-list event it compares the current probe list with a
 * snapshot taken at start. setLanDev treats only serials missing from that snapshot as new and
 * lists the ones that qualify. It ends setup when the serial passed in as dev_sn shows up. The
 * updateProgress runnable sends a message carrying a percentage, and the handler draws it and
 * re-posts the runnable until it reaches 100. Cancelling stops smart config and finishes the
 * earlier setup pages through their static instance fields.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.LanDevInfo;
import com.ixnezo.utils.Log;
import com.ixnezo.view.AlertToast;

public class QuikConfigerThree extends BaseActivity {
	private Button cancle_butt;
	private TextView text_lan_dev ;
	/**
	 * Set in stopCon and checked at tick 120, so completion is not reported after a cancel.
	 */
	protected boolean isCancle = false;
	private Bundle Extras;
	private long dev_sn;
	private LanDevInfo[] lan_dev;
	private String lan_dev_str = "";	
	private ProgressBar config_pro;
	private LanDevInfo[] base_dev ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState); 
		setContentView(R.layout.quik_configer_three);
		setTitleVisibility(true);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTitle(getString(R.string.quik_configing));	
		
		Extras = this.getIntent().getExtras();
		if (null!=Extras)
		{
			// This is the serial of the device being set up, matched against newly probed devices
			// in setLanDev; it stays 0 when the extra is missing.
			dev_sn = Extras.getLong("dev_sn", 0);
			Log.Annotation.e("configer_three  设备 Handle ： dev_sn = "+dev_sn);
			
		}
		// The first tick runs later on the main looper, after the baseline list below has been
		// captured.
		handler.post(updateProgress);
       //初始化基础的扫描设备列表
		initBaseScanDevices();
	}
	//基础的设备列表（未进行配网前的设备列表）
	private void initBaseScanDevices()
	{
			// Snapshot of the devices visible before setup. If it is null, every probed device
			// counts as new.
			base_dev = CLib.ClGetProbeList();
	}
				
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void initSubView() {
			super.initSubView();
	        text_lan_dev = (TextView) findViewById(R.id.text_lan_dev);
	    	cancle_butt = (Button) findViewById(R.id.button_cancle_configer);
	    	config_pro = (ProgressBar) findViewById(R.id.configer_progressBar);
	    	setSubViewOnClickListener(cancle_butt);			
	}
	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		int rs_id = v.getId();
		if(rs_id==R.id.button_cancle_configer)
		{
			stopCon();
		}
		
	}
	    protected void stopCon() {
		
		/**
		 * int ClStopSmartConfig():停止配置函数
		 */
	    isCancle = true;
	    // Clears the pending tick and any queued progress message, so the loop stops before the
	    // pages close.
	    handler.removeCallbacksAndMessages(null);
	     CLib.ClStopSmartConfig();		
		QuikConfigerOne.qconfigOne.finish();
		QuikConfigerTwo.qConfigerT.finish();
		QuikConfigerWifi.qConfigW.finish();
		finish();
			
	}
	/**
	 * Returns false on the first baseline entry with the same serial. It returns true when there
	 * is no match or the baseline is null, so true means the device appeared after setup began.
	 */
	private boolean isDeviceExist(long t_devsn) {
		boolean issort = true;
		if(base_dev != null)
		{
			for(int i=0;i<base_dev.length;i++)
			{
					if( t_devsn==base_dev[i].dev_sn)
					{
						issort = false;
						break;
					}
				
			}
		}
		return issort;
	}

	protected void setLanDev() {
		lan_dev_str = "";	
		// A fresh probe list is read on every 901 event, and the text is rebuilt from scratch.
		lan_dev = CLib.ClGetProbeList();
		if(lan_dev!=null)
		{
			for(int i=0;i<lan_dev.length;i++)
			{
				if( isDeviceExist(lan_dev[i].dev_sn))
				{
					// The target device showing up as new counts as success: smart config is
					// stopped and the setup pages are closed.
					if(dev_sn==lan_dev[i].dev_sn)
					{
						this.stopCon();  //配置完成，断开模式
						AlertToast.showAlert(this, getString(R.string.quik_config_suc));
					}
					int dmode = lan_dev[i].dev_run_mode;
					int dtype = lan_dev[i].dev_type;
					// Only new devices with run mode 1 or 2 and type 3 are listed, one serial per
					// line; two matches give two lines, each ending in a newline.
					if((dmode==1||dmode==2)&&dtype==3)
					{
						lan_dev_str+=lan_dev[i].dev_sn+"\n";
					}
				}
			}
		}

		// With nothing listed, the text shows the still-scanning message; otherwise it shows a
		// heading followed by the serials.
		if(lan_dev_str.equals(""))
		{
			text_lan_dev.setText(getString(R.string.slave_in_scan));
		}else
		{
			text_lan_dev.setText(getString(R.string.slave_scan_dev)+"\n"+lan_dev_str);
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
		
	  @SuppressLint("HandlerLeak")
	  Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				config_pro.setProgress(msg.arg1);
				// Re-arms the one-second loop until the progress reaches 100 at tick 120.
				if(msg.arg1 < 100)
				{
					handler.postDelayed(updateProgress,1000);
				}
			};
			
			};
			Runnable updateProgress = new  Runnable()
			{
				int i = 0;
				@SuppressLint("HandlerLeak")
				public void run()
				{
	
					i++;
					Message msg = handler.obtainMessage();
					// Integer percentage of 120 ticks: tick 1 gives 0, tick 60 gives 50, tick 119
					// gives 99 and tick 120 gives 100, which ends the re-posting in the handler.
					msg.arg1 = i*100/120;
					handler.sendMessage(msg);
					// After 120 ticks without a cancel, setup is stopped, the button text changes
					// to completed and a completion notice is shown.
					if(i==120  && !isCancle)
					{
						int ret = CLib.ClStopSmartConfig();
						Log.CLib.i( String.format("配置完成, ret=%d", ret) );
						
						cancle_butt.setText(getString(R.string.quik_config_completed));
						AlertToast.showAlert(QuikConfigerThree.this, getString(R.string.quik_config_comp));
						handler.removeCallbacks(updateProgress);
					}
				}
			};
			
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {

					// On the first back press, the loop's callbacks and messages are cleared and
					// the runnable is dropped before the key is passed on.
					handler.removeCallbacksAndMessages(null);
					updateProgress = null;

				}
				return super.onKeyDown(keyCode, event);
			};

			@Override
			protected void onBackBtnClick() {
				handler.removeCallbacksAndMessages(null);
				updateProgress = null;
				finish();
			}
			
			@Override
			public void CallbackHandler(int event, int obj_handle, int err_no)
			{
				super.CallbackHandler(event, obj_handle, err_no);
				// Event 901 triggers a rescan of the probe list through setLanDev; other events
				// only reach the base handler.
				switch( event )
				{
				case 901:
					setLanDev();
					break;
				default:	break;
				}
			}
}
