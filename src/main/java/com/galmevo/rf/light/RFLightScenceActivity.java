/*
 * Shows a grid of twelve animated light scenes and, when one is tapped, writes a mode, power and
 * colour into the lamp state of the device picked by the intent's handle, then sends it.
 * refreshDevInfo looks the device up again on start and on each device callback, which keeps
 * devInfo and lampInfo current. sendCom reads lampInfo and does nothing while it is null. Sound
 * feedback plays only when the send returns zero.
 */
package com.galmevo.rf.light;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.RFDevStatu;
import com.ixnezo.clib.RFLightState;
import com.ixnezo.clib.Slave;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.utils.ViewUtils;
import com.ixnezo.view.GifMovieView;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

public class RFLightScenceActivity extends BaseActivity {

	private GridView gridView;
	private int[] imgs;
	private String[] desc;
	private int handle;
	private DevInfo devInfo;
	private MyGridViewAdapter adapter;
	private int imgPadding;
	private int selectedColor;
	private int cornorSize;
	private RFLightState lampInfo;
	private SoundUtls soundUtls;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handle identifies the device for every later lookup and send. getExtras() must be
		// non-null here, and a missing key gives 0.
		handle=getIntent().getExtras().getInt("handle",0);
		initRes();
	
		setContentView(R.layout.activity_rf_light_scence);
		setStatusErrFullScreenEnabled(false);
		setTitleVisibility(false);
		
		soundUtls=new SoundUtls();
		soundUtls.initEplugSoundPool(this);
		soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
	}

	private void initRes() {
		// desc is indexed by the same grid position as imgs, so the string array needs at least as
		// many entries as imgs has, which is twelve.
		desc=  getResources().getStringArray(R.array.air_plug_rf_light_scence);
		imgs=new int[]{R.drawable.airplug_rf_light_sc_bright,R.drawable.airplug_rf_light_sc_moon,R.drawable.airplug_rf_light_sc_read,
				R.drawable.airplug_rf_light_sc_cold,R.drawable.airplug_rf_light_sc_warm,R.drawable.airplug_rf_light_sc_cute,
				R.drawable.airplug_rf_light_sc_cool,R.drawable.airplug_rf_light_sc_hart,R.drawable.airplug_rf_light_sc_meet,
				R.drawable.airplug_rf_light_sc_colour,R.drawable.airplug_rf_light_sc_flow,R.drawable.airplug_rf_light_sc_neno,
				};
		imgPadding = getResources().getDimensionPixelSize(R.dimen.padding_big);
		selectedColor = getResources().getColor(R.color.warm_yellow);
		cornorSize = getResources().getDimensionPixelSize(R.dimen.space_main_mid);
				
	}
	@Override
	protected void initSubView() {
		super.initSubView();
		gridView = (GridView) findViewById(R.id.gv_rf_scence);
		adapter=new MyGridViewAdapter();
		gridView.setAdapter(adapter);
	}
	@Override
	protected void onStart() {
		super.onStart();
		refreshDevInfo();
		// Sound and vibration flags are read again on each start, so settings changed while the
		// screen was hidden take effect.
		soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
	}
	@Override
	protected void onResume() {
		super.onResume();
		checkStatus(0, handle, devInfo);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundUtls.release();
	}
	private void refreshDevInfo() {
		// If the handle no longer resolves, devInfo and lampInfo keep their previous values.
		Obj obj=UserManager.getObjByHandle(handle,isPhoneUser);
		if(obj != null)
		{
			devInfo=obj.dev_info;
			if(obj instanceof Slave)
			{
				Slave slave=(Slave) obj;
				if(slave.rfdev != null && slave.rfdev.dev_type == RFDevStatu.D_T_LAMP)
				{
					// lampInfo is set only for a slave whose RF device is a lamp. Otherwise it
					// stays as it was (null at first), and taps send nothing.
					lampInfo = (RFLightState)slave.rfdev.dev_priv_data;
				}
			}
		}

	}
	
	private class MyGridViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
	
			return imgs.length;
		}

		@Override
		public Object getItem(int position) {
		
			return imgs[position];
		}

		@Override
		public long getItemId(int position) {
	
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 // A new item view is built on every call; convertView is not reused.
			 return buildItem(parent,position);
		}
		private View buildItem(ViewGroup parent, int position){
			LinearLayout layout = new LinearLayout(parent.getContext());
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layout.setGravity(Gravity.CENTER);
			GifMovieView  gView = new GifMovieView(parent.getContext());
			gView.setMovieResource(imgs[position]);		
			TextView txtv = new TextView(parent.getContext());
			txtv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			txtv.setText(desc[position]);
			txtv.setGravity(Gravity.CENTER);
			layout.addView(gView);
			layout.addView(txtv);
			onItemClickListener(layout, position);
			return layout;
		}
		private void setLayoutBg(int postion, View layout){
		}
		private void onItemClickListener(View v,final int p){
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					System.out.println("click p="+p);
					sendCom(p);
				}
			});
		}
	}
	private void sendCom(int position) {
		if(lampInfo != null)
		{
			// Positions 0 to 5 map to modes 1 to 6, so position 2 gives 3. Positions 6 to 11 map
			// to 65 to 70: position 6 gives 6-5+64 = 65, and position 11 gives 70.
			if(position > 5)
			{
				lampInfo.modeId = (position - 5 + 64);
			}else
			{
				lampInfo.modeId = position+1;
			}
			lampInfo.power = true; 
			lampInfo.action = RFLightState.RF_LIGHT_ACTION_RGB;
			// Only the first six scenes carry a preset colour. For the others, r, g and b keep
			// whatever lampInfo already held.
			if(position < 6)
			{
				packageLampState(position);
			}
			int ret = lampInfo.setLightState(handle);
			// A non-zero result is an error code passed to showRSErro. Zero plays sound 1 as
			// confirmation.
			if(ret != 0)
			{
				CLib.showRSErro(getBaseContext(), ret);
			}else
			{
				soundUtls.playSound(1);
			}
		}
		
		
	}
	/**
	 * Splits the preset colour for scenes 0 to 5 into its 8-bit red, green and blue parts. Any
	 * other value leaves white, 0xffffff, which gives 255 for each channel.
	 */
	private void packageLampState(int action) {
		int color =0xffffff;
		switch (action) {
		case 0:
			color=RFLightState.RF_LIGHT_COLOR_BRIGHT;
			break;
		case 1:
			color=RFLightState.RF_LIGHT_COLOR_MOONLIGHT;
			break;
		case 2:
			color=RFLightState.RF_LIGHT_COLOR_READ;
			break;
		case 3:
			color=RFLightState.RF_LIGHT_COLOR_COLD;
			break;
		case 4:
			color=RFLightState.RF_LIGHT_COLOR_WARM;
			break;
		case 5:
			color=RFLightState.RF_LIGHT_COLOR_CUTE;
			break;

		default:
			break;
		}
		lampInfo.r = Color.red(color);
		lampInfo.g = Color.green(color);
		lampInfo.b = Color.blue(color);
	}
	private Drawable buildSelectedFameBg(){
		return ViewUtils.buildShapeStrokeDrawable(selectedColor, selectedColor, 1, cornorSize);
	
	}


	@Override
	protected void CallbackHandler(int cmd, int val, int err) {
		super.CallbackHandler(cmd, val, err);
		// Commands 1, 2, 3, 11 and 4 all re-read the device and pass it to checkStatus. Other
		// commands are handled only by the base class.
		switch (cmd) {
		case 1:
			
		case 2:
		case 3:
		case 11:
		
			refreshDevInfo();
			checkStatus(cmd,val,devInfo);

			break;
		case 4:
			refreshDevInfo();
			checkStatus(cmd,val,devInfo);
			break;
		}
		
	}
	

}
