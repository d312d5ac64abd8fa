/*
 * Lists the timers of one scene and lets the user add, edit, switch on or off, or delete them.
 * getTimerList finds the scene by scene_handle in CLib's scene list for handle and keeps that
 * scene's Timer array in timeList. It then copies each timer into a map in mData, which
 * TimerListAdapter renders row by row. mData is built in the same order as timeList, so a row
 * position indexes both. Adding and editing open SceneAddTimerActivity, switching and deleting
 * call CLib directly, and every callback event rebuilds the list.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Scene;
import com.ixnezo.clib.Timer;
import com.ixnezo.clib.VideoInfo;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.TimeUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SceneTimerListActivity extends BaseActivity {
	/**
	 * Device handle from the "handle" extra, used for the scene lookup and the login-type check;
	 * it stays 0 when no extras arrive.
	 */
	int handle;
	/**
	 * Scene whose timers are shown; it is matched against Scene.scene_handle and passed to CLib as
	 * the target of timer changes.
	 */
	int scene_handle;
	TextView tv_next_timer_name;
	TextView tv_next_timer_infor;
	ListView lv_timer_list;
	LinearLayout lin_first_timer;
	private TimerListAdapter myTimerAdapter;
	/**
	 * One map per timer with keys title, hour, minute, week, enable and id; getTimerList rebuilds
	 * it and the adapter reads it by position.
	 */
	private ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	private boolean ShowTitle = true;
	private Bundle Extras;
	
    Scene scene = null;
    /**
     * Timers of the matched scene; null until a matching scene has been found.
     */
    Timer[] timeList;
    VideoInfo video_timer_infor=new VideoInfo();
    Scene[] scenes;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plug_timer_list);
		setTitleVisibility(false);
		setTitle(getString(R.string.scenetimer_timer_list));
        Extras = getIntent().getExtras();
        
		addTitleButton(R.drawable.controls_com_add_button_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            if(DevInfo.checkLoginType(handle, SceneTimerListActivity.this, getBaseContext())){
					Intent it = new Intent(SceneTimerListActivity.this, SceneAddTimerActivity.class);
					Bundle bundle = new Bundle();
		            bundle.putInt("slave_handle", scene_handle);
		            // num is the current timer count, or 0 when no timer array has been loaded.
		            bundle.putInt("num", null==timeList?0:timeList.length);
					// Action 1 opens the editor for a new timer; row clicks send action 2 together
					// with the chosen timer's fields.
					bundle.putInt("action", 1);
					it.putExtras(bundle);
					startActivity(it);        	
	            }
			}
		});
        
        // Without extras, handle and scene_handle stay 0 and the title stays visible, because
        // ShowTitle defaults to true.
        if( Extras != null ){
        	handle = Extras.getInt("handle", 0);
            scene_handle = Extras.getInt("scene_handle", 0);
            ShowTitle = Extras.getBoolean("ShowTitle", true);
            Log.CLib.i(String.format("参数, handle=%d, scene_handle=%d", handle, scene_handle));
        	System.out.println("at handle:" + Integer.toHexString(handle) +",at s_handle:" + Integer.toHexString(scene_handle));
        }
        
        setTitleVisibility(ShowTitle);

        lin_first_timer.setVisibility(View.GONE);
        
        getTimerList();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	@Override
	protected void initSubView() {
		super.initSubView();
		tv_next_timer_name = (TextView)findViewById(R.id.tv_next_timer_name);
		tv_next_timer_infor = (TextView)findViewById(R.id.tv_next_timer_infor);
		lin_first_timer = (LinearLayout)findViewById(R.id.lin_first_timer);
		lv_timer_list = (ListView) findViewById(R.id.lv_timer_list);
	}
	
	protected void getTimerList() {
		int i;
		
		// Linear search over the device's scenes. If the lookup returns null or no scene matches,
		// timeList keeps whatever it held before.
		Scene []slist = CLib.SceneListLookup(handle);
		if(slist != null) {
			Scene ascene = new Scene();
			for(i=0;i<slist.length;i++) {
				ascene = slist[i];
				if(ascene.scene_handle == scene_handle){
					timeList=ascene.timer;
					break;
				}
			}
		}
		
		// A new adapter is attached on every reload, and it reads the shared mData list.
		myTimerAdapter = new TimerListAdapter(this);
		lv_timer_list.setAdapter(myTimerAdapter);
		
		// Clearing first keeps rows from piling up across reloads; a null timeList gives an empty
		// list.
		mData.clear();
		int time_len = null==timeList?0:timeList.length;
		for(i=0;i<time_len;i++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", timeList[i].name);
			map.put("hour", timeList[i].hour);
			map.put("minute", timeList[i].minute);
			map.put("week", timeList[i].week);
			map.put("enable", timeList[i].enable);
			map.put("id", timeList[i].id);
			mData.add(map);
		}
		myTimerAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void CallbackHandler(final int event, int obj_handle, int err_no)
	{
		Log.CLib.i(String.format("Recv message, event=%d, obj_handle=0x%08x, callback_handle=%d", event, obj_handle, err_no));
		super.CallbackHandler(event, obj_handle, err_no);
		Log.Annotation.e("Recv a mesage, event = "+event);
		// Cases 810, 812 and 814 do the same as default, so every event received here leads to a
		// full reload.
		switch(event)
		{
			case 810:
			case 812:
			case 814:
				 getTimerList();
				break;
			default:
				getTimerList();
				break;
		}
	}

	/**
	 * Holds the child views of one row and is stored as the row view's tag, so recycled rows skip
	 * findViewById.
	 */
	public class ViewHolder
	{
		TextView title;
		ImageView img;
		RelativeLayout bar;
		TextView time;
		TextView week;
		CheckBox enable;
	}

	private class TimerListAdapter extends BaseAdapter
	{
		private final Context mContext;
		private final LayoutInflater mInflater;
		private TimerListAdapter(Context context)
		{
			super();
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount()
		{
			return (mData == null) ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mData.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Inflate and bind only when no recycled view is offered; otherwise take the holder
			// back from the view's tag.
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.liststyle_sublist, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.text_main_title);
				holder.time = (TextView) convertView.findViewById(R.id.text_sub_title);
				holder.week = (TextView) convertView.findViewById(R.id.text_sub_title2);
				holder.enable = (CheckBox) convertView.findViewById(R.id.check_box);
				holder.img = (ImageView) convertView.findViewById(R.id.iv_liststyle_icon);
				holder.bar = (RelativeLayout) convertView.findViewById(R.id.rl_list_bar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(""+mData.get(position).get("title"));
			holder.img.setVisibility(View.GONE);
			// Hour and minute are joined without padding. For example, hour 7 and minute 5 give
			// "7:5" followed by the plug_begin text.
			holder.time.setText(mData.get(position).get("hour")+":"+(mData.get(position).get("minute")+getString(R.string.plug_begin)));
			if((Boolean)(mData.get(position).get("enable"))==true){
				holder.enable.setChecked(true);	
			} else {
				holder.enable.setChecked(false);
			}
			// The week value goes to TimeUtils.getWeek to build the day text; a row click later
			// passes this same text on as despWeek.
			holder.week.setText(TimeUtils.getWeek((Integer)mData.get(position).get("week"),getBaseContext()));
			// Listeners are attached again on every bind, so a recycled row acts on its current
			// position rather than the one it was built for.
			addClickListener(holder, position);
			addLongClickListener(holder, position);
			return convertView;
		}
		
		private void addClickListener(final ViewHolder holder, final int position){
			holder.bar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(SceneTimerListActivity.this, SceneAddTimerActivity.class);
					Bundle bundle = new Bundle();
		            bundle.putInt("slave_handle", scene_handle);
					// Action 2 edits an existing timer, identified by id, with its name, enable
					// state, "hour:minute" start time and week text filled in.
					bundle.putInt("action", 2);
					bundle.putInt("id", (Integer) mData.get(position).get("id"));
					bundle.putString("name", ""+mData.get(position).get("title"));
					bundle.putBoolean("enable", (Boolean) mData.get(position).get("enable"));
					bundle.putString("startTime", mData.get(position).get("hour")+":"+mData.get(position).get("minute"));
					bundle.putString("despWeek", holder.week.getText().toString());
					it.putExtras(bundle);
					startActivity(it);
				}
			});
			holder.enable.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The checkbox has already toggled when this runs, so its new state is written
					// into the Timer object and sent to CLib. A return of 0 counts as success.
					timeList[position].enable=holder.enable.isChecked();
					int rec=CLib.ClSceneTimerModify(timeList[position], scene_handle);
					if(rec==0) {
						AlertToast.showAlert(SceneTimerListActivity.this, getString(R.string.common_success));
					} else {
						AlertToast.showAlert(SceneTimerListActivity.this, getString(R.string.common_fail));
					}
				}
			});
		}
		
		private void addLongClickListener(final ViewHolder holder, final int position){
			holder.bar.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					new CustomDialog(SceneTimerListActivity.this)
					.setTitle(""+mData.get(position).get("title"))
					.setCancelable(true)
					.setItems(new String[]{getString(R.string.plug_time_del)}, new CustomDialogInterface.OnClickListener() {

						@Override
						public void onClick(CustomDialogInterface dialog, int which, CharSequence text) {
							 // The dialog offers a single item, so this check only confirms that
							 // the delete entry was picked.
							 if(text.equals(getString(R.string.plug_time_del))) {
								 // Deletes by scene_handle and timer id. The row disappears only
								 // when getTimerList runs again, for example from CallbackHandler.
								 int rec=CLib.ClSceneTimerDel(scene_handle, timeList[position].id);
								 if(rec==0) {
									 AlertToast.showAlert(SceneTimerListActivity.this, getString(R.string.common_success));
								 } else {
									 AlertToast.showAlert(SceneTimerListActivity.this, getString(R.string.common_fail));
								 }
							 }
						}
					}).show();
					// Returning true consumes the long click so the click listener does not fire.
					return true;
				}
			});
		}
	}
}
