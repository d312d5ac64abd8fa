/*
 * Receives connectivity and screen broadcasts and records the results in the shared SystemInfo
 * singleton. On a connectivity change it classifies the active network into a state code: -1 for
 * no network, 1 for Wi-Fi, and 2 to 4 for mobile subtype groups. It reports changes to the Handler
 * set through setCallback as NETWORK_STATE_HANDLE_MSG messages carrying the code under
 * NETWORK_STATE_KEY. A Wi-Fi SSID change with no change of state is reported as -1 followed by 1.
 */
package com.galmevo.airplug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixnezo.utils.SystemInfo;

public class SystemInfoBroadcast extends BroadcastReceiver {
	private static String TAG = "SystemInfoBroadcast";
	private Handler callbackHandler;
	public static final String NETWORK_STATE_KEY = "net_state";
	public static final int NETWORK_STATE_HANDLE_MSG = 0x10001;
	/**
	 * Last SSID reported to the handler; it is updated only while a handler is registered.
	 */
	private String old_ssid;

	public SystemInfoBroadcast(){
		
	}
	public void setCallback(Handler callback)
    {
		callbackHandler = callback;
    }
	public void resetCallback()
	{
		callbackHandler = null;
	}
	
    /**
     * callbackHandler must be non-null; onReceive calls this only inside its null check.
     */
    private void sendStateMsgToHandler(int state)
    {
    	Bundle bundle= new Bundle();
    	bundle.putInt(NETWORK_STATE_KEY, state);
    	Message msg = callbackHandler.obtainMessage();
    	msg.what = NETWORK_STATE_HANDLE_MSG;
    	msg.setData(bundle);
    	callbackHandler.sendMessage(msg);	
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		boolean state_change = false;
		SystemInfo sInfo = SystemInfo.getInstance();
		if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			int state = getCurrentNetType(context);
			// The new state is stored in SystemInfo even when no handler is registered.
			if(sInfo.netState != state)state_change = true;
			sInfo.netState = state;
			if(callbackHandler != null)
			{
			if(state_change == false)
			{
				// Same state on Wi-Fi still counts as a change if either SSID is null or they
				// differ, and -1 is posted first as a disconnect marker.
				if(state == 1 && (sInfo.wifiSSID == null || old_ssid==null || !sInfo.wifiSSID.equals(old_ssid)))state_change = true;//、ap之间切换
				if(state_change == true)//ssid变化
				{
					sendStateMsgToHandler(-1);
					old_ssid =  sInfo.wifiSSID;
				}
			}
			if(state_change == true)
			{
				old_ssid = sInfo.wifiSSID;
				sendStateMsgToHandler(state);
			}
			}
		}
		
		// Screen state codes: 1 for screen on, 2 for screen off, 3 for user present.
		if(Intent.ACTION_SCREEN_ON.equals(action)){
			sInfo.screen_state = 	1;
		} else if(Intent.ACTION_SCREEN_OFF.equals(action)){
			sInfo.screen_state = 	2;
		} else if(Intent.ACTION_USER_PRESENT.equals(action)){
			sInfo.screen_state = 	3;
		}
	}
	
	public int getCurrentNetType(Context context) {
         ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo info = cm.getActiveNetworkInfo();
         int state = -1;
         if(info!=null)
         {
              SystemInfo sInfo = SystemInfo.getInstance();
              // The SSID is cleared for every active network and refilled only for Wi-Fi; with no
              // active network it keeps its previous value.
              sInfo.wifiSSID = null;
              if( info.getType() == ConnectivityManager.TYPE_WIFI) 
              {
            	  sInfo.wifiSSID = info.getExtraInfo();
            	  state = 1;
              }
              else if(info.getType() == ConnectivityManager.TYPE_MOBILE) // 网络类型
              {
                   old_ssid = null;
                   int subType =  info.getSubtype();         
                   // Mobile subtype codes are grouped into states 2, 3 and 4; any unlisted subtype
                   // falls back to 2.
                   if(subType == 4 || subType == 1 || subType == 7||subType==11||subType==2||
                		   subType ==0||subType == 16)
                   {
                	   state = 2;
                   }
                   else if(subType == 3 || subType == 8 || subType == 6||subType == 5||subType == 12|| subType == 15|| subType == 9||subType == 10)
                   {
                      state = 3;
                   }
                   else if(subType == 13||subType == 14)
                   {
                	   state = 4;
                   }
                   else
                   {
                	   state = 2;
                   }
              }
          }
         return state;
    }

}
