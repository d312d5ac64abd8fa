/*
 * Lists the timers stored on one plug, whose handle arrives in the "handle" extra, and lets the
 * user add, edit, enable or delete them. onCreate starts a plug query with CLib, and getTimerList
 * rebuilds the screen from CLib.ClPlugGetInfo on every onStart and on event codes 403, 405 and
 * 901. Each rebuild copies every PlugTimer into a map in mData for the adapter to draw. It also
 * keeps the raw array in timeList, which the enable checkbox and delete action index by the same
 * row position. The header shows the timer whose sort field is 1, plus a countdown when the plug
 * reports one.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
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
import com.ixnezo.clib.PlugInfo;
import com.ixnezo.clib.PlugTimer;
import com.ixnezo.clib.Timer;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.TimeUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class PlugTimerListActivity extends BaseActivity{

	int slave_handle;
	TextView tv_next_timer_name,tv_next_timer_infor;
	LinearLayout lin_first_timer;
	ListView lv_timer_list;
	PlugInfo plug_infor;
	PlugTimer frist_timer;
	PlugTimer[] timeList;
	private TimerListAdapter myTimerAdapter;
    private ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	boolean frist_timer_flag=false;
	boolean all_timer_closed=true;
	@Override
	protected void initSubView() {
		tv_next_timer_name=(TextView)findViewById(R.id.tv_next_timer_name);
		tv_next_timer_infor=(TextView)findViewById(R.id.tv_next_timer_infor);
		lin_first_timer=(LinearLayout)findViewById(R.id.lin_first_timer);
		lv_timer_list=(ListView)findViewById(R.id.lv_timer_list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plug_timer_list);
		setTitle(this.getString(R.string.plug_timer_list_title));
		this.addTitleButton(R.drawable.controls_com_add_button_selector, new View.OnClickListener()
    	{
			public void onClick(View v) {
				// The add screen opens only when DevInfo.checkLoginType returns true; otherwise
				// the tap does nothing here.
				if(DevInfo.checkLoginType(slave_handle, PlugTimerListActivity.this, PlugTimerListActivity.this.getBaseContext()))
				{
    			Intent it = new Intent(PlugTimerListActivity.this, PlugAddTimerActivity.class);
        		Bundle bundle = new Bundle();   		
        		// The current timer count goes to the add screen, and is 0 before any list has
        		// been read.
        		int num=0;
        		if(timeList!=null)
        			num=timeList.length;
        		bundle.putInt("num", num);
        		bundle.putInt("slave_handle", slave_handle);    		
        		// Action 1 opens PlugAddTimerActivity for a new timer, here and from the
        		// long-press menu; a row tap sends action 2 with the timer's fields.
        		bundle.putInt("action", 1);
        		it.putExtras(bundle);
        		startActivity(it);
				}
    		}
    	}
    	); 
		Bundle bundle = this.getIntent().getExtras();
		// A missing "handle" extra leaves slave_handle at 0; the title button's listener reads
		// this field only when tapped, so assigning it after the button is added is fine.
		slave_handle = bundle.getInt("handle", 0);
		// Only the query is started here; the list itself is read in onStart through getTimerList.
		CLib.ClPlugQueryStart(slave_handle, 5, 0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refreshing on every start means a timer saved in PlugAddTimerActivity shows up when the
		// user comes back.
		getTimerList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	protected void getTimerList()
	{
		// The flag is cleared so that the header falls back to the empty or closed text when no
		// timer in the new data has sort 1.
		frist_timer_flag=false;
		// When the plug reports no info, the method returns early and the previously shown list
		// and header stay as they were.
		plug_infor = CLib.ClPlugGetInfo(slave_handle, Timer.getZone());
		if(plug_infor==null)
			return;
		timeList = plug_infor.timer;
    	// A new adapter is attached on each rebuild, and mData is cleared after it, so the adapter
    	// always reads the freshly filled list.
    	myTimerAdapter = new TimerListAdapter(this);
    	lv_timer_list.setAdapter(myTimerAdapter);
    	mData.clear();
    	int time_len =0;
    	if(timeList!=null)
    		time_len = timeList.length;
    	// Row i of the list is built from timeList[i], so row positions index mData and timeList
    	// alike; e.g. a tap on row 2 edits timeList[2].
    	for(int i=0;i<time_len;i++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", timeList[i].name);
			map.put("hour", timeList[i].hour);
			map.put("minute", timeList[i].minute);
			map.put("last", timeList[i].last);
			map.put("week", timeList[i].week);
			map.put("enable", timeList[i].enable);
			map.put("id", timeList[i].id);
			mData.add(map);
			// When several timers have sort 1, the last one in the array becomes the header timer.
			if(timeList[i].sort==1)
			{
				frist_timer=timeList[i];
				frist_timer_flag=true;
			}
			if(timeList[i].enable){
				all_timer_closed=false;
			}
    	}
    	myTimerAdapter.notifyDataSetChanged();
    	lin_first_timer.setVisibility(View.VISIBLE);
    	if(frist_timer_flag){
				tv_next_timer_name.setText(this.frist_timer.name);
				// Hour and minute are appended unpadded, so hour 8 and minute 5 read "8:5"; the
				// duration and week lines follow, each ended by a newline.
				String f_timer_str = new StringBuilder()
								.append(this.frist_timer.hour).append(":")
								.append(this.frist_timer.minute)
								.append(this.getString(R.string.plug_begin))
								.append("    ")
								.append(this.getString(R.string.plug_last))
								.append(TimeUtils.durationFormat(getBaseContext(), this.frist_timer.last,false))
								.append("\n")
								.append(TimeUtils.getWeek(this.frist_timer.week, getBaseContext())).append("\n").toString();
				// A next_minute of 0 adds no countdown; any other value is formatted by
				// durationFormat with its flag true and appended.
				if(plug_infor.next_minute!=0)
				{
					StringBuilder strb = new StringBuilder();
					strb.append(f_timer_str);
					strb.append(TimeUtils.durationFormat(getBaseContext(), plug_infor.next_minute,true));
					strb.append(this.getString(R.string.plug_exec));
					f_timer_str=strb.toString();
				}
			tv_next_timer_infor.setText(f_timer_str);
    	}
    	else{
    		tv_next_timer_name.setText("");
    		// A null timer array shows the no-timer text, while a non-null array with no sort-1
    		// timer (including an empty one) shows the closed text.
    		if(timeList==null)
				tv_next_timer_infor.setText(this.getString(R.string.plug_null_timer));
			else
				tv_next_timer_infor.setText(this.getString(R.string.plug_timer_closed));
    	}
		
	}
	@Override
	public void onStop(){
		super.onStop();
	}
	
	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) {
		Log.CLib.i(String.format("Recv message, event=%d, obj_handle= 0x%08x, callback_handle=%d", event,obj_handle,err_no));
		super.CallbackHandler(event, obj_handle, err_no);
		Log.Annotation.e("Recv a mesage, event = " + event);
		// Only these three event codes rebuild the list; every event is passed to the base handler
		// first.
		switch(event)
		{    
			case 403:
				getTimerList();
				break;
			case 405:
			case 901:
				getTimerList();
				break;
		}
	}
	
    /**
     * Draws rows from mData only; the listeners it binds also reach timeList and slave_handle in
     * the activity.
     */
    private class TimerListAdapter extends BaseAdapter{
        private final Context mContext;
        private final LayoutInflater mInflater;

		private TimerListAdapter(Context context) {
			mContext = context;
	        mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int pos) {
			return mData.get(pos);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are plain positions, which change after any rebuild.
			return position;
		}

		@Override
		public View getView(final int position, View convertview, ViewGroup arg2) {
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in the view tag, so the child views are looked
            // up only once per inflated row.
            if(convertview==null)
            {
                convertview = mInflater.inflate(R.layout.liststyle_sublist, null);
                holder = new ViewHolder();
                holder.initViewHolder(convertview);
                convertview.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertview.getTag();
            }
            holder.title.setText(mData.get(position).get("title")+"");
            holder.img.setVisibility(View.GONE);
			// The row uses the same unpadded start time and duration format as the header, without
			// the countdown.
			holder.time.setText(mData.get(position).get("hour") + ":" + mData.get(position).get("minute")+getString(R.string.plug_begin)+"    "+
					getString(R.string.plug_last)+
					TimeUtils.durationFormat(getBaseContext(), (Integer)mData.get(position).get("last"),false));
			// The check state is set on every bind because a recycled row still shows the previous
			// row's state.
			if((Boolean)mData.get(position).get("enable"))
				holder.enable.setChecked(true);
			else
				holder.enable.setChecked(false);
			holder.week.setText(TimeUtils.getWeek((Integer)mData.get(position).get("week"), getBaseContext()));
            // Listeners are bound again on each bind so that they capture this row's position, not
            // the position the recycled view last had.
            addClickListener(holder, position);
            addLongClickListener(holder, position);
            return convertview;
		}
		private void addClickListener(final ViewHolder holder, final int position)
		{			
			holder.bar.setOnClickListener(new View.OnClickListener()
	    	{
				public void onClick(View v) {
		    		// The stored duration in minutes is split and zero-padded, e.g. last=95 gives
		    		// "01:35" and last=605 gives "10:05".
		    		int lastHours = (Integer)mData.get(position).get("last") / 60;
		    		int lastMinutes = (Integer)mData.get(position).get("last") % 60;
		    		String sLastHours = "";
		    		String sLastMinutes = "";
		    		if (lastHours < 10) {
		    			sLastHours = "0" + lastHours;
		    		} else {
		    			sLastHours = "" + lastHours;
		    		}
		    		if (lastMinutes < 10) {
		    			sLastMinutes = "0" + lastMinutes;
		    		} else {
		    			sLastMinutes = "" + lastMinutes;
		    		}
					Intent it = new Intent(PlugTimerListActivity.this, PlugAddTimerActivity.class);
	        		Bundle bundle = new Bundle();   		
	        		bundle.putInt("slave_handle", slave_handle);    		
	        		bundle.putInt("action", 2);
	        		bundle.putInt("id", (Integer)mData.get(position).get("id"));
	        		bundle.putString("name", mData.get(position).get("title")+"");
	        		bundle.putBoolean("enable", (Boolean)mData.get(position).get("enable")); 
	        		// Unlike the duration, the start time is sent unpadded, e.g. "7:30" or "7:5".
	        		bundle.putString("startTime", mData.get(position).get("hour") + ":" + mData.get(position).get("minute"));
	        		bundle.putString("last", sLastHours+":"+sLastMinutes);
	        		// The weekday text is taken from the row as displayed, not from the raw week
	        		// value.
	        		bundle.putString("despWeek", holder.week.getText().toString());
	        		it.putExtras(bundle);
	        		startActivity(it);
				}
	    	});
			holder.enable.setOnClickListener(new View.OnClickListener()
	    	{
				@Override
				public void onClick(View v) {
					// The checkbox has already toggled on click, so isChecked gives the new state;
					// it is written into the timer, and the whole timer is then sent with the
					// current zone.
					timeList[position].enable=holder.enable.isChecked();
					int rec = CLib.ClPlugTimerSet(slave_handle, timeList[position],Timer.getZone());
					// A return value of 0 counts as success; any other value shows the failure
					// toast.
					if(rec==0)
					{
						AlertToast.showAlert(PlugTimerListActivity.this,PlugTimerListActivity.this.getString( R.string.common_success));
					}
					else
					{
						AlertToast.showAlert(PlugTimerListActivity.this,getString(R.string.common_fail));
					}
					
				}
	    	});			
		}
		private void addLongClickListener(final ViewHolder holder, final int position)
		{
			// A long press offers add or delete for the pressed row; the chosen item is matched by
			// comparing its text with the same localized strings used to build the menu.
			holder.bar.setOnLongClickListener(new View.OnLongClickListener()
	    	{
				@Override
				public boolean onLongClick(View v) {
					new CustomDialog(PlugTimerListActivity.this).setTitle(""+mData.get(position).get("title")).
								setCancelable(true).setItems(new String[] {PlugTimerListActivity.this.getString(R.string.plug_time_add),PlugTimerListActivity.this.getString(R.string.plug_time_del)},
							 new CustomDialogInterface.OnClickListener() {
								public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
											if(item.equals(PlugTimerListActivity.this.getString(R.string.plug_time_add)))
											{
								    			Intent it = new Intent(PlugTimerListActivity.this, PlugAddTimerActivity.class);
								        		Bundle bundle = new Bundle();   		
								        		bundle.putInt("slave_handle", slave_handle);    		
								        		bundle.putInt("action", 1);
								        		int num=0;
								        		if(timeList!=null)
								        			num=timeList.length;
								        		bundle.putInt("num", num);
								        		it.putExtras(bundle);
								        		startActivity(it);
											}
											else if(item.equals(PlugTimerListActivity.this.getString(R.string.plug_time_del)))
											{
												// The timer is deleted by its id; the list is not
												// rebuilt here and changes only when a callback
												// event or onStart calls getTimerList.
												int rec= CLib.ClPlugTimerDel(slave_handle, timeList[position].id);
												if(rec==0)
												{
													AlertToast.showAlert(PlugTimerListActivity.this,PlugTimerListActivity.this.getString(R.string.common_success));
								    			}
								    			else
								    			{
								    				AlertToast.showAlert(PlugTimerListActivity.this,PlugTimerListActivity.this.getString(R.string.common_fail));
								    			}												
												
											}
											// The dialog closes after either choice.
											dialog.dismiss();
										}
								}).show();
					// Returning true consumes the long press so it is not also treated as a normal
					// press.
					return true;
				}
	    	});					
		}
    }	
    /**
     * Caches the six child views of one row; when initViewHolder gets a null view, all fields stay
     * null.
     */
    public class ViewHolder{
        TextView title;
        TextView time;
        ImageView img;
        TextView week;
        CheckBox enable;
        RelativeLayout bar;

        public void initViewHolder(View convertview)
        {
            if(convertview !=null)
            {
                title = (TextView)convertview.findViewById(R.id.text_main_title);
                time = (TextView)convertview.findViewById(R.id.text_sub_title);
                week = (TextView)convertview.findViewById(R.id.text_sub_title2);
                enable = (CheckBox)convertview.findViewById(R.id.check_box);
                img = (ImageView)convertview.findViewById(R.id.iv_liststyle_icon);
                bar = (RelativeLayout)convertview.findViewById(R.id.rl_list_bar);
            }
        }
    }
}
