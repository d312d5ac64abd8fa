/*
 * Shows nine lamp scenes as a grid of animated images with labels, marks the scene the lamp is in
 * now, and sends a chosen scene to the device named by the handle passed in the intent extras. The
 * fixed list of scenes is built once when the activity is created. Device info is looked up again
 * on start and on every device callback handled below. When the device info is a LedeLampInfo, the
 * grid item matching its modeId is marked selected. A tap on one of the nine fixed scene views or
 * on a grid cell reaches sendCom. sendCom sets the mode, switches the lamp on, and either plays a
 * sound or shows the returned error.
 */
package com.galmevo.ledelight;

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
import com.ixnezo.clib.LedeLampInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.utils.ViewUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.GifMovieView;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.List;

public class LedeScenceActivity extends BaseActivity{

	/**
	 * Read from the extras key "handle" (default 0) and used both for device lookup and for the
	 * control call.
	 */
	private int handle;
	/**
	 * Set only when a lookup yields a LedeLampInfo; a later lookup that finds nothing leaves the
	 * old value in place.
	 */
	private LedeLampInfo lampInfo;
	private DevInfo devInfo;
	private MyGridViewAdapter adapter;
	private SoundUtls soundUtls;
	private GridView gridView;
	private String[] desc;
	private int[] imgs;
	private List<GridData> gridDatas;
	private int selectedColor;
	private int cornorSize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		handle = bundle.getInt("handle", 0);
		// Fills gridDatas ahead of refreshUI in onStart, which walks that list.
		initRes();
		setContentView(R.layout.activity_rf_light_scence);
		setStatusErrFullScreenEnabled(false);
		setTitle(getString(R.string.lede_panel_title));
		// The title stays visible unless the caller passes ShowTitle=false.
		setTitleVisibility(bundle.getBoolean("ShowTitle", true));
		soundUtls=new SoundUtls();
		soundUtls.initEplugSoundPool(this);
		soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
	}
	
	private void initRes(){
		desc = getResources().getStringArray(R.array.lede_light_scence);
		// Index i stands for scene modeId i+1, so exactly nine scenes are offered. desc must hold
		// at least nine labels or desc[i] throws. Indices 2, 6 and 7 share one drawable.
		imgs =new int[]{
				R.drawable.airplug_rf_light_sc_cool,
				R.drawable.airplug_rf_light_sc_hart,
				R.drawable.airplug_rf_light_sc_bright,
				R.drawable.airplug_rf_light_sc_read,
				R.drawable.airplug_rf_light_sc_cute,
				R.drawable.airplug_rf_light_sc_cold,
				R.drawable.airplug_rf_light_sc_bright,
				R.drawable.airplug_rf_light_sc_bright,
				R.drawable.airplug_rf_light_sc_warm
			};
		gridDatas = new ArrayList<GridData>();
		for(int i=0;i<imgs.length;i++){
			GridData data = new GridData(imgs[i],desc[i],false);
			gridDatas.add(data);
		}
		selectedColor = getResources().getColor(R.color.warm_yellow);
		cornorSize = getResources().getDimensionPixelSize(R.dimen.space_main_mid);
	}

	@Override
	protected void onStart() {
		super.onStart();
		refreshDevInfo();
		// Sound and vibration settings are read again on every start, so changes made while the
		// activity was stopped take effect.
		soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Type 0 marks the status check made on resume, as opposed to the callback types passed in
		// CallbackHandler.
		checkStatus(0, handle, devInfo);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundUtls.release();
	}
	
	private void refreshDevInfo() {
		// A phone user looks the device up directly by handle; otherwise the handle names a user,
		// whose master device is used.
		if (isPhoneUser) {
			devInfo = CLib.DevLookup(handle);
		} else {
			UserInfo userInfo = UserManager.sharedUserManager().findUserByHandle(
					handle);
			// If no user matches, devInfo keeps whatever an earlier lookup stored.
			if (userInfo != null) {
				devInfo = userInfo.getMasterDeviceInfo();
			}
		}
		if (devInfo != null && devInfo.com_udp_info != null
				&& devInfo.com_udp_info.device_info != null
				&& devInfo.com_udp_info.device_info instanceof LedeLampInfo) {
			lampInfo = (LedeLampInfo) devInfo.com_udp_info.device_info;
			refreshUI();
		}
	}

	
	private void refreshUI(){
		int  mid=-1;
		if(lampInfo!=null)
			mid=lampInfo.modeId-1;
		int size=gridDatas.size();
		for(int i=0;i<size;i++){
			if(i==mid)
				gridDatas.get(i).selected=true;
			else
				gridDatas.get(i).selected=false;
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void initSubView() {
		super.initSubView();
		// Nine fixed scene views; baseViewOnClickListerCallBack maps each id to modeId 1 through
		// 9.
		setSubViewOnClickListener(findViewById(R.id.rel_lede_scence_1));
		setSubViewOnClickListener(findViewById(R.id.rel_lede_scence_2));
		setSubViewOnClickListener(findViewById(R.id.rel_lede_scence_3));
		setSubViewOnClickListener(findViewById(R.id.rel_lede_scence_4));
		setSubViewOnClickListener(findViewById(R.id.rel_lede_scence_5));
		setSubViewOnClickListener(findViewById(R.id.rel_lede_scence_6));
		setSubViewOnClickListener(findViewById(R.id.rel_lede_scence_7));
		setSubViewOnClickListener(findViewById(R.id.rel_lede_scence_8));
		setSubViewOnClickListener(findViewById(R.id.rel_lede_scence_9));
		// Tapping the error status closes this screen.
		setErrStausClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		gridView = (GridView) findViewById(R.id.gv_rf_scence);
		adapter=new MyGridViewAdapter();
		gridView.setAdapter(adapter);
	}
	
	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		int id = v.getId();
		// devInfo is checked as well, since lampInfo can keep a value from an earlier lookup.
		if (lampInfo != null && devInfo != null && devInfo.is_online) {		
			int modeId=0;
			// An id not in this list leaves modeId at 0, which is still sent as the mode id.
			if(id==R.id.rel_lede_scence_1){
				modeId=1;
			}else if(id==R.id.rel_lede_scence_2){
				modeId=2;
			}else if(id==R.id.rel_lede_scence_3){
				modeId=3;
			}else if(id==R.id.rel_lede_scence_4){
				modeId=4;
			}else if(id==R.id.rel_lede_scence_5){
				modeId=5;
			}else if(id==R.id.rel_lede_scence_6){
				modeId=6;
			}else if(id==R.id.rel_lede_scence_7){
				modeId=7;
			}else if(id==R.id.rel_lede_scence_8){
				modeId=8;
			}else if(id==R.id.rel_lede_scence_9){
				modeId=9;
			}
			// sendCom repeats the online check itself, because grid cells call it directly.
			sendCom(modeId);
		}else{
			AlertToast.showAlert(getBaseContext(),getString(R.string.sys_dev_offline) );
		}
	}
	
	/**
	 * modeId is the 1-based scene number and is written straight into lampInfo.modeId before the
	 * control call; the local model keeps the new mode and on state even when the call returns an
	 * error.
	 */
	private void sendCom(int modeId){
		if (lampInfo != null && devInfo != null && devInfo.is_online) {
			lampInfo.modeId=modeId;
			lampInfo.onoff=true;
			int ret=lampInfo.LEDECtrState(handle);
			if(ret==0){
				soundUtls.playSound(1);
			}else{
				CLib.showRSErro(getBaseContext(),ret);
			}
		}else{
			AlertToast.showAlert(getBaseContext(),getString(R.string.sys_dev_offline) );
		}
	}
	
	
	/**
	 * Serves gridDatas to the GridView. An item's id is its position.
	 */
	private class MyGridViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return gridDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return gridDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return buildItem(parent, position);
		}
		
		/**
		 * convertView is not reused. A holder comes from the parent's tag if one is set, else a
		 * new one is built, and it is filled from gridDatas at position p.
		 */
		private View buildItem(ViewGroup parent, int p) {
			System.out.println("xxx  gridview position="+p);
			GridHolder holder = null;
			if (parent != null) {
				holder = (GridHolder) parent.getTag();
			}
			if (holder == null) {
				holder = new GridHolder();
			}
			GridData gridData = gridDatas.get(p);
			holder.setHolderDada(gridData.imgRes, gridData.desc, gridData.selected);
			// A cell at position p sends mode p+1, so position 0 sends mode 1, the same as
			// rel_lede_scence_1.
			onItemClickListener(holder.bar, p);
			return holder.bar;
		}

		private void onItemClickListener(View v, final int p) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendCom(p+1);
				}
			});
		}
		
	}
	
	/**
	 * One scene: its animated image resource, its label, and whether it matches the lamp's current
	 * mode.
	 */
	private class GridData{
		public int imgRes;
		public String desc;
		public boolean selected;
		public GridData(int imgRes, String desc, boolean selected) {
			super();
			this.imgRes = imgRes;
			this.desc = desc;
			this.selected = selected;
		}
		
	}
	
	/**
	 * Builds one grid cell in code: a vertical, centred LinearLayout with the animated image above
	 * a full-width centred label. bar is the view handed back to the grid.
	 */
	private class GridHolder{
		public GifMovieView gifMovieView;
		public TextView txtView;
		public ViewGroup bar;
		
		public GridHolder(){
			LinearLayout layout = new LinearLayout(LedeScenceActivity.this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			layout.setGravity(Gravity.CENTER);
			
			gifMovieView = new GifMovieView(LedeScenceActivity.this);
			txtView = new TextView(LedeScenceActivity.this);
			txtView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			txtView.setGravity(Gravity.CENTER);
			
			layout.addView(gifMovieView);
			layout.addView(txtView);
			bar=layout;
		}
		
		public void setHolderDada(int imgRes,String text,boolean isSelected){
			gifMovieView.setMovieResource(imgRes);
			txtView.setText(text);
			// Only unselected items have their background cleared; a selected item keeps whatever
			// background it already has.
			if(!isSelected)
				bar.setBackgroundDrawable(null);
			// The holder is stored as the cell's tag so the cell can be matched back to it.
			bar.setTag(this);
		}
	}
	
	/**
	 * Passes the same stroked shape, in selectedColor with corner radius cornorSize, for both
	 * non-null states given to ViewUtils.buildStateListDrawable.
	 */
	private Drawable buildFameBg() {
		Drawable  selectedDrawable = ViewUtils.buildShapeStrokeDrawable(selectedColor, selectedColor, 1, cornorSize);
		Drawable  pressedDrawable = ViewUtils.buildShapeStrokeDrawable(selectedColor, selectedColor, 1, cornorSize);
		return ViewUtils.buildStateListDrawable(null,selectedDrawable, pressedDrawable,null);
	}
	
	private Drawable buildSelectedFameBg() {
		return ViewUtils.buildShapeStrokeDrawable(selectedColor, selectedColor, 1, cornorSize);
	}
	
	@Override
	protected void CallbackHandler(int type, int handle, int ret_num) {
		super.CallbackHandler(type, handle, ret_num);
		switch(type){
		case 1:
		case 2:
		case 3:
		case 11:
			refreshDevInfo();
			checkStatus(type, handle, devInfo);
			break;
		case 4:
			refreshDevInfo();
			checkStatus(type, handle, devInfo);
			break;
		default:
			break;
		}
	}
}
