/*
 * Shows two expandable groups of heat pump readings, temperatures and work statistics, with the
 * child labels taken from string arrays. refreshData copies the device's temp_info into the values
 * table and notifies the adapter. ChildViewHolder formats each cell with its unit. A timer asks
 * the device state to refresh every five seconds, on the handler's thread. When event 4 arrives,
 * CallbackHandler calls refreshData again, so new readings reach the screen. onDestroy stops the
 * timer and drops the handler.
 */
package com.galmevo.htchp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.HtcHp;
import com.ixnezo.utils.MyUtils;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class HtcHpDetailActivity extends BaseActivity
{
	ExpandableListView list;
	Button btOk;
	DetailAdapter adapter;
	int handle;
	HashMap<String, String[]> details = new HashMap<String, String[]>();
	ArrayList<String> groupLabels = new ArrayList<String>();
	
	/**
	 * Raw temperatures carry an offset of this much, so a raw 55 is shown as 25.
	 */
	private static final int TEMP_MINUS_VALUE = 30;
	/**
	 * Row 0 holds the inlet water, outlet water, ambient and coil temperatures. Row 1 holds heat
	 * capacity, heat time in minutes and saving power. Each row lines up with the child positions
	 * of its group.
	 */
	int[][] values = new int[2][4];
	/**
	 * The TimerTask runs on the timer's own thread, so it only posts message 0 and leaves the
	 * device call to the handler.
	 */
	private Timer timer = new Timer();
	private TimerTask task = new TimerTask(){
		@Override
		public void run()
		{
			if(handler != null)
				handler.sendEmptyMessage(0);
		}
	};
	/**
	 * Created during construction, so messages run on the thread that built the activity. Message
	 * 0 asks the device's state for handle to refresh itself. Any other message is not handled
	 * here.
	 */
	private Handler handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			if(msg.what == 0)
			{
				DevInfo info = MyUtils.getDevByHandle(handle, isPhoneUser);
				if(info != null)
				{
					if(info.com_udp_info != null)
					{
						info.com_udp_info.refreshData(handle);
					}
				}
				return true;
			}
			return false;
		}
	});

	@Override
	protected void initSubView() {
		list = (ExpandableListView)findViewById(R.id.expand_list);
		btOk = (Button)findViewById(R.id.button_ok);
		btOk.setVisibility(View.GONE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_expand_listview);
		
		getIntentData();
		initData();
		initView();
		
		// The first refresh request is sent after 5 s, and later ones every 5 s until onDestroy
		// cancels the timer.
		timer.schedule(task, 5000, 5000);
	}
	
	private void getIntentData() {
		handle = this.getIntent().getExtras().getInt("handle", 0);
	}
	
	/**
	 * This assumes device_info is an HtcHp. If the device or its state is missing, values keeps
	 * its old numbers, but the list is still redrawn. adapter must already exist, so this must not
	 * run before initView.
	 */
	private void refreshData()
	{
		DevInfo info = MyUtils.getDevByHandle(handle, isPhoneUser);
		if(info != null)
		{
			if(info.com_udp_info != null)
			{
				HtcHp dev = (HtcHp)info.com_udp_info.device_info;
				values[0][0] = dev.temp_info.inwater_temp-TEMP_MINUS_VALUE;
				values[0][1] = dev.temp_info.outwater_temp-TEMP_MINUS_VALUE;
				values[0][2] = dev.temp_info.env_temp-TEMP_MINUS_VALUE;
				values[0][3] = dev.temp_info.coil_temp-TEMP_MINUS_VALUE;
				values[1][0] = dev.temp_info.heat_capacity;
				values[1][1] = dev.temp_info.heat_time;
				values[1][2] = dev.temp_info.saving_power;
			}
		}
		adapter.notifyDataSetChanged();
	}
	@Override
	protected void onStart(){
		super.onStart();
		refreshData();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Nulling handler makes a timer run that is already under way skip the send instead of
		// posting to a destroyed screen.
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
		handler = null;
	}
	
	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no)
	{
		// Only event 4 leads to re-reading the values. All other events are ignored here.
		switch(event){
		case 4:
			refreshData();
			break;
		}
	}
	
	void initData(){
		String[] array;
		array = getResources().getStringArray(R.array.htchp_detail_group_labels);
		for(String str : array){
			groupLabels.add(str);
		}
		
		// Group 0 and group 1 have their own child-label arrays. The group label array must
		// therefore hold no more than two entries, since other indexes have no array.
		for(int i=0; i<groupLabels.size(); ++i){
			int labelId = -1;
			switch(i){
			case 0:{
				labelId = R.array.htchp_detail_group_temp_labels;
				break;
			}
			case 1:{
				labelId = R.array.htchp_detail_group_work_labels;
				break;
			}
			}
			
			array = getResources().getStringArray(labelId);
			// The details are keyed by label text, so two groups with the same label would share
			// the later array.
			details.put(groupLabels.get(i), array);
		}	
	}
	
	void initView()
	{
		setTitleVisibility(true);
		setTitle(getString(R.string.htchp_detail_title));
		setBackButtonVisibility(true);
		list.setBackgroundResource(R.drawable.air_plug_list_w_bg);
		list.setDivider(getResources().getDrawable(R.drawable.com_line_bottom_bond));
		list.setDividerHeight(2);
		adapter = new DetailAdapter();
		list.setAdapter(adapter);
		// Every group starts expanded, so all readings are visible without tapping.
		for(int i = 0; i < adapter.getGroupCount(); i++)
			list.expandGroup(i);
	}

    private class DetailAdapter extends BaseExpandableListAdapter
    {
    	@Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

    	@Override
    	public int getGroupCount() {
    		return groupLabels.size();
    	}
    	
    	public String getGroup(int groupPosition)
    	{
    		return groupLabels.get(groupPosition);
    	}
    	
    	public long getGroupId(int groupPosition) {
    		return groupPosition;
    	}
    	
    	public View getGroupView(int groupPosition, boolean isExpanded,
    			View convertView, ViewGroup parent) {
    		GroupViewHolder holder;
    		if (convertView == null) {
    			convertView = getLayout(R.layout.expand_list_style_arrow);
    			holder = new GroupViewHolder();
    			holder.initHolderView(convertView);
    			convertView.setTag(holder);
    		} else {
    			holder = (GroupViewHolder) convertView.getTag();
    		}

    		holder.refresh(groupPosition, 0);
    		return convertView;
    	}
    	

    	@Override
    	public String getChild(int groupPosition, int childPosition)
    	{
    		return details.get(groupLabels.get(groupPosition))[childPosition];
    	}

    	@Override
    	public long getChildId(int groupPosition, int childPosition) {
    		return childPosition;
    	}

    	@Override
    	public int getChildrenCount(int groupPosition) {
    		// The number of children equals the length of the group's label array. values has four
    		// slots per row, so no group may list more than four labels.
    		return details.get(groupLabels.get(groupPosition)).length;
    	}

    	public View getChildView(int groupPosition, int childPosition,
    			boolean isLastChild, View convertView, ViewGroup parent) {
    		ChildViewHolder holder;
    		if (convertView == null) {
    			holder = new ChildViewHolder();
    			convertView = getLayout(R.layout.expand_list_style_arrow);
    			holder.initHolderView(convertView);
    			convertView.setTag(holder);
    		} else {
    			holder = (ChildViewHolder) convertView.getTag();
    		}

    		holder.refresh(groupPosition, childPosition);
    		return convertView;
    	}

    	@Override
    	public boolean hasStableIds() {
    		return false;
    	}
    	
    }
    
    public class ViewHolder
    {
    	public View bar;
    	public ImageView icon;
    	public TextView title;
    	public TextView content;
    	public ImageView arrow;
    	
    	public void initHolderView(View view)
    	{
    		bar = view.findViewById(R.id.expand_list_arrow_layout);
    		icon = (ImageView)view.findViewById(R.id.list_icon);
    		title = (TextView)view.findViewById(R.id.list_title);
    		content = (TextView)view.findViewById(R.id.list_content);
    		arrow = (ImageView)view.findViewById(R.id.list_arrow);
    	}
    	
    	void refresh(int groupPosition, int childPosition)
    	{
    		
    	}
    	
    }
    
    public class GroupViewHolder extends ViewHolder
    {
    	@Override
    	void refresh(int groupPosition, int childPosition) {
    		// Group rows are plain section headers: only the title is shown, on the normal
    		// background colour.
    		bar.setBackgroundColor(getResources().getColor(R.color.air_plug_normal_bg));
    		icon.setVisibility(View.GONE);
    		content.setVisibility(View.GONE);
    		arrow.setVisibility(View.GONE);
    		title.setText(groupLabels.get(groupPosition));
    	}
    }
    
    public class ChildViewHolder extends ViewHolder
    {
    	void refresh(int groupPosition, int childPosition)
    	{
    		String titleText = details.get(groupLabels.get(groupPosition))[childPosition];
    		
    		icon.setVisibility(View.GONE);
    		arrow.setVisibility(View.GONE);
    		title.setText(titleText);
    		// The value text is pinned to the right edge and drawn in main_color.
    		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)content.getLayoutParams();
    		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    		content.setTextColor(main_color);
    		String contentText = "";
    		if(groupPosition == 0)
    		{
    			// The temperature is converted for display by getDisplayTemp, and the unit string
    			// follows it.
    			contentText = MyUtils.getDisplayTemp(HtcHpDetailActivity.this, values[groupPosition][childPosition])+MyUtils.getTempUintString(HtcHpDetailActivity.this);
    		}
    		else if(groupPosition == 1)
    		{
    			if(childPosition == 0)
    				contentText = values[groupPosition][childPosition] + getString(R.string.htchp_heat_capacity_unit);
    			else if(childPosition == 1)
    				contentText = String.format("%d", values[groupPosition][childPosition]/60)
    					+ getString(R.string.appli_timer_hour) 
    					+ String.format("%d", values[groupPosition][childPosition]%60)
    					+ getString(R.string.appli_timer_min);
    			else if(childPosition == 2)
    				contentText = values[groupPosition][childPosition] + getString(R.string.htchp_saving_power_unit);
    		}
    		content.setText(contentText);
    	}
    }

}
