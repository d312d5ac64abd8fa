/*
 * Lists the heat pump's active faults and guard conditions as one expandable group, each row
 * showing a code and a name. onCreate reads the device handle from the intent, and initData builds
 * one BreakdownItem per index of the breakdown string arrays. initData then reads the device's
 * fault and guard bit fields and records which items apply in breakdownBits. The adapter and the
 * holders turn breakdownBits into the group header and its child rows. Tapping a row opens
 * HtcHpFaultReasonActivity, and the OK button moves on to HtcHpPersonalInfo with the same handle.
 */
package com.galmevo.htchp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.HtcHp;
import com.ixnezo.clib.HtchpFaultStat;
import com.ixnezo.utils.MyUtils;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.util.ArrayList;

public class HtcHpBreakdownActivity extends BaseActivity
{
	ExpandableListView list;
	Button btOk;
	BreakdownAdapter adapter;
	int handle;

	ArrayList<String> groupLabels = new ArrayList<String>();
	/**
	 * breakdownBits holds indexes into breakdownItems, in the order found: fault entries first,
	 * then guard entries. Its size is the child count.
	 */
	ArrayList<BreakdownItem> breakdownItems = new ArrayList<BreakdownItem>();
	ArrayList<Integer> breakdownBits = new ArrayList<Integer>();
	
    int selectIndex=0;
    
	/**
	 * One row of the breakdown tables. reasons and procedures are the pieces of a "|"-separated
	 * resource string, so "a|b" gives two entries.
	 */
	private class BreakdownItem
	{
		int id;
		String code;
		String name;
		ArrayList<String> reasons = new ArrayList<String>();
		ArrayList<String> procedures = new ArrayList<String>();
	}
	@Override
	protected void initSubView() {
		list = (ExpandableListView)findViewById(R.id.expand_list);
		btOk = (Button)findViewById(R.id.button_ok);
		btOk.setText(getString(R.string.htchp_breakdown_btn));
		setSubViewOnClickListener( findViewById(R.id.button_ok));
	}
	
	@Override
	protected void baseViewOnClickListerCallBack(View v)
	{
		if(v==null)return;
		int resid = v.getId();
		switch(resid)
		{
			case R.id.button_ok:
				onClickOk();
				break;
		}	
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_expand_listview);
		
		// handle must be read before initData looks up the device, and initData must fill the
		// lists before initView hands them to the adapter.
		getIntentData();
		initData();
		initView();
	}
	@Override
	protected void onStart(){
		super.onStart();
		// The adapter has a single group, so expanding group 0 shows every active entry at once.
		// This relies on initSubView having assigned list.
		list.expandGroup(0);
	}	
	private void getIntentData() {
		// The starting intent must carry an extras bundle. If the "handle" key is absent, the
		// handle is 0.
		handle = this.getIntent().getExtras().getInt("handle", 0);
	}
	private void initData(){
		String[] array;
		int i,j;
		
		// Index 0 of this array is the header title and index 1 is the header content, so it needs
		// at least two entries.
		array = getResources().getStringArray(R.array.htchp_breakdown_labels);
		for(String str : array){
			groupLabels.add(str);
		}
		String[] codes = getResources().getStringArray(R.array.htchp_breakdown_codes),
				names = getResources().getStringArray(R.array.htchp_breakdown_names),
				reasons = getResources().getStringArray(R.array.htchp_breakdown_reasons),
				procedures = getResources().getStringArray(R.array.htchp_breakdown_procedures);
		// The four arrays are read at the same index, so names, reasons and procedures need at
		// least as many entries as codes.
		for(i=0; i<codes.length; i++){
			BreakdownItem item = new BreakdownItem();
			item.code = codes[i];
			item.name = names[i];
			String[] array2 = reasons[i].split("\\|");
			for( String str : array2){
				item.reasons.add(str);
			}
			array2 = procedures[i].split("\\|");
			for(String str : array2){
				item.procedures.add(str);
			}
			breakdownItems.add(item);
		}
		/* collect the active fault and guard bits */
		breakdownBits.clear();
		
		// If the device is missing, has no state or is not an HtcHp, breakdownBits stays empty and
		// the group has no children.
		DevInfo info = MyUtils.getDevByHandle(handle, isPhoneUser);
		if(info == null || info.com_udp_info == null || info.com_udp_info.device_info == null)
			return;
		if(!(info.com_udp_info.device_info instanceof HtcHp))
			return;
		HtcHp htcHp = (HtcHp)info.com_udp_info.device_info;

		if(htcHp.fault_stat.dev_fault != 0)
		{
			// The loop reads the returned list as one entry per bit position, with 1 meaning set.
			// Position i is kept only when it also appears in faultValidBit. For example, a 1 at
			// position 3 with 3 listed adds item index 3.
			ArrayList<Integer> bits = MyUtils.getSetBits(htcHp.fault_stat.dev_fault);
			for(i=0; i<bits.size(); i++){
				for(j=0; j<HtchpFaultStat.faultValidBit.length; j++){
					if(bits.get(i) == 1){
						if(i == HtchpFaultStat.faultValidBit[j]){	//need compare the value instead of id
							breakdownBits.add(i);
							break;
						}
					}
				}
			}
		}
		if(htcHp.fault_stat.dev_guard != 0)
		{
			ArrayList<Integer> bits = MyUtils.getSetBits(htcHp.fault_stat.dev_guard);
			for(i=0; i<bits.size(); i++){
				for(j=0; j<HtchpFaultStat.protectValidBit.length; j++){
					if(bits.get(i) == 1){
						if(i==HtchpFaultStat.protectValidBit[j]){	//need compare the value instead of id
							// guard entries follow the fault entries in the item list
							breakdownBits.add(i+9);
							break;
						}
					}
				}
			}
		}
	}
	void initView(){
		setTitleVisibility(true);
		setTitle(getString(R.string.htchp_breakdown_title));
		setBackButtonVisibility(true);
		// main_color comes from BaseActivity and is also used for the header arrow tint.
		this.btOk.setBackgroundColor(main_color);
		list.setBackgroundResource(com.galmevo.airplug.R.drawable.air_plug_list_w_bg);
		list.setDivider(getResources().getDrawable(com.galmevo.airplug.R.drawable.com_line_bottom_bond));
		list.setDividerHeight(2);
		adapter = new BreakdownAdapter();
		list.setAdapter(adapter);
	}
	
	/**
	 * Passes the same handle on to HtcHpPersonalInfo, then closes this screen so that back does
	 * not return here.
	 */
	private void onClickOk()
	{
		Bundle bundle = new Bundle();
		Intent it = new Intent();
		bundle.putInt("handle", handle);
		it.putExtras(bundle);
		it.setClass(this, HtcHpPersonalInfo.class);
		startActivity(it);
		finish();
	}
	
    private class BreakdownAdapter extends BaseExpandableListAdapter
    {
    	@Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

    	@Override
    	public int getGroupCount() {
    		// Only one group exists; getChildrenCount gives it one child per entry in
    		// breakdownBits.
    		return 1;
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

    		// The header view is refreshed on every call, so the arrow image follows the current
    		// expanded state.
    		holder.refresh(groupPosition, 0);
    		return convertView;
    	}
    	

    	@Override
    	public String getChild(int groupPosition, int childPosition)
    	{
    		return groupLabels.get(groupPosition);
    	}

    	@Override
    	public long getChildId(int groupPosition, int childPosition) {
    		return childPosition;
    	}

    	@Override
    	public int getChildrenCount(int groupPosition) {
    		int count = 0;
    		switch (groupPosition)
    		{
    		case 0:
    			count = breakdownBits.size();
    			break;
    		default:
    			break;
    		}
    		
    		return count;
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

    		// Rows are not selectable (see isChildSelectable), so taps are handled by the listener
    		// placed on the row's bar.
    		holder.refresh(groupPosition, childPosition);
    		if(groupPosition == 0)
    			holder.addCodeListener(childPosition);
    		return convertView;
    	}

    	@Override
    	public boolean hasStableIds() {
    		return false;
    	}
    	
    }
    
    /**
     * Caches the views of expand_list_style_arrow, which group and child rows share. Subclasses
     * override refresh to fill them for a position.
     */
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
    		icon.setVisibility(View.GONE);
    		title.setText(groupLabels.get(groupPosition));
    		arrow.setColorFilter(main_color);
    		String contentText = "";
    		switch(groupPosition)
    		{
    		case 0:
    			contentText = groupLabels.get(1);
    			// The arrow appears only when there is more than one entry. A single entry gets a
    			// hidden arrow that still takes up space.
    			if(breakdownBits.size() > 1)
    			{
    				arrow.setVisibility(View.VISIBLE);
    				if(list.isGroupExpanded(0))
    					arrow.setImageDrawable(getResources().getDrawable((R.drawable.arrow_down)));
    				else
    					arrow.setImageDrawable(getResources().getDrawable((R.drawable.air_plug_led_expland)));
    			}
    			else
    			{
    				arrow.setVisibility(View.INVISIBLE);
    			}
    			break;
    		case 1:
    			for(int i = 0; i < breakdownBits.size(); i++)
    			{
    				contentText += " " + breakdownItems.get(breakdownBits.get(i)).name;
    			}
    			if(contentText.length() > 12)
    			{
    				contentText = contentText.substring(0,9) + "...";
    			}
    			arrow.setVisibility(View.INVISIBLE);
    			break;
    		default:
    			arrow.setVisibility(View.VISIBLE);
    			break;
    		}
    		content.setText(contentText);
    	}
    }
    
    public class ChildViewHolder extends ViewHolder
    {
    	void refresh(int groupPosition, int childPosition)
    	{
    		String titleText = "";
    		String contentText = "";
    		icon.setVisibility(View.GONE);
    		arrow.setVisibility(View.INVISIBLE);
    		switch(groupPosition)
    		{
    		case 0:
    			// A group 0 row shows the item code as the title and the item name as the content,
    			// with breakdownBits mapping the row position to an item index.
    			titleText = breakdownItems.get(breakdownBits.get(childPosition)).code;
    			contentText = breakdownItems.get(breakdownBits.get(childPosition)).name;
    			break;
    		case 1:
    			titleText = breakdownItems.get(breakdownBits.get(childPosition)).name;
    			break;
    		case 2:
    			titleText = breakdownItems.get(breakdownBits.get(selectIndex)).reasons.get(childPosition);
    			break;
    		case 3:
    			titleText = breakdownItems.get(breakdownBits.get(selectIndex)).procedures.get(childPosition);
    			break;
    		}
    		title.setText(titleText);
    		content.setText(contentText);
    	}
    	
    	/**
    	 * A recycled view gets a new listener each time, which replaces the previous one. The
    	 * reason screen is started without extras, so childPos does not reach it.
    	 */
    	void addCodeListener(final int childPos)
    	{
    		bar.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Intent it = new Intent();
					it.setClass(HtcHpBreakdownActivity.this, HtcHpFaultReasonActivity.class);
					startActivity(it);
				}
    		});
    	}
    }
}
