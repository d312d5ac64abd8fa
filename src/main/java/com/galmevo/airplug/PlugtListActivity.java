/*
 * Shows a device's slaves grouped by area in an always-expanded list, for the device whose handle
 * arrives in the "handle" extra. groupData and childData are parallel lists: entry i of each holds
 * an Area and the slaves from the device's slave range whose handles that area lists. onStart and
 * callback event 4 call showAllEquipment, which looks the device up again, rebuilds both lists
 * through initGroup and initChild, and expands every group. Tapping a slave opens
 * VideoTimerListActivity with that slave's handle.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.Area;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Slave;
import com.ixnezo.view.AlertToast;

import java.util.ArrayList;
import java.util.List;

public class PlugtListActivity extends BaseActivity{

	private ExpandableListView exList_Eqlist;
	private DevInfo dev;
	private ExpandAdapter adapter;
	private int handle = 0;
	private List<Area> groupData = new ArrayList<Area>();
	private List<List<Slave>> childData = new ArrayList<List<Slave>>();	
	private Bundle Extras;
	
	private List<Integer> addedItem = new ArrayList<Integer>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_plug_list);
		Extras = this.getIntent().getExtras(); 
		if(Extras!=null)
		{
			handle =  Extras.getInt("handle",0);
			// The device is looked up again in showAllEquipment before each rebuild.
			dev = CLib.DevLookup(handle);
		}			
		// The adapter is attached once here; later refreshes only replace the contents of the
		// lists it reads.
		initView();
		setTitleVisibility(false);		
	}

	@Override
	protected void onStart() {
		super.onStart();
		showAllEquipment();
	}

	
	@Override
	protected void initSubView() {
		super.initSubView();
		exList_Eqlist = (ExpandableListView)findViewById(R.id.ExpandableListView_page_plug_list);
	}
	private void initView() {
		exList_Eqlist.setDivider(null);
		adapter = new ExpandAdapter(this);
		exList_Eqlist.setAdapter(adapter);
	}
	

	/**
	 * All lists are cleared first, so a null or empty area array leaves an empty list on screen.
	 */
	private void initGroup(Area[] areas) {
		groupData.clear();
		childData.clear();
		addedItem.clear();
		if (areas == null || areas.length <= 0) {
			return;
		}
		for (int i=0; i<areas.length; i++) {
			Area area = areas[i];
			groupData.add(area);
			initChild(area);
		}		
	}


	private void initChild(Area area) {
		List<Slave> child = new ArrayList<Slave>();
		// The device's slaves sit in dev.objs from idx_slave for num_slave entries, e.g. idx_slave
		// 3 and num_slave 2 scan objs[3] and objs[4].
		int end_slave=dev.num_slave+dev.idx_slave;
		
		int first_slave=dev.idx_slave;
		for(int i=first_slave;i<end_slave;i++)
		{
		
			Slave slave=(Slave)dev.objs[i];
			// A slave listed in several areas appears under each of them, and a handle repeated
			// within one area adds that slave more than once.
			for (int j=0; j<area.item_count; j++)
			{
				int item_handle = area.items[j];
				if (item_handle == slave.handle)
				{
					addedItem.add(item_handle);
					child.add(slave);
				}
				
			}
		}
		// One child list is added per area, in area order, which keeps childData aligned with
		// groupData.
		childData.add(child);
	}

	
	private void showAllEquipment() 
	{
		dev= CLib.DevLookup(handle);
		// When the device is not found, the method returns and the previous groups stay on screen.
		if(dev==null)
			return ;
		Area[] areas = dev.areas;
		initGroup(areas);
		adapter.notifyDataSetChanged();
		// Groups are expanded after the data change so that every area, including newly added
		// ones, opens.
		for(int i=0; i<adapter.getGroupCount(); i++){
			exList_Eqlist.expandGroup(i);
		}
		adapter.notifyDataSetChanged();
	}
	
	
	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		
		switch(event)  
		{
		 	// Event 4 rebuilds the list; all other events reach only the base handler.
		 	case 4:
		 		showAllEquipment();
		 		break;
			default:
				break;	
		}
	}
	
	private class ChildViewHolder
	{
		TextView title;
		View bar;
	}

	private class GroupViewHolder
	{
		TextView title;
		ImageView image_right_arrow;
	}
	


	public  class ExpandAdapter extends BaseExpandableListAdapter
	{
		private LayoutInflater mInflater = null;
		private Context mContext;
		public ExpandAdapter(Context ctx)
		{
			mContext = ctx;
			mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getGroupCount() {
			return groupData.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childData.get(groupPosition).size();
		}

		@Override
		public Area getGroup(int groupPosition) {
			return groupData.get(groupPosition);
		}

		@Override
		public Slave getChild(int groupPosition, int childPosition) {
			return childData.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions, so they are not stable across rebuilds.
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupViewHolder holder;
			if(convertView == null){
				holder = new GroupViewHolder();
				convertView = mInflater.inflate(R.layout.liststyle_exlist_group, null);
				holder.image_right_arrow = (ImageView)convertView.findViewById(R.id.ImageView_liststyle_exlist_group_right_arrow);
				holder.title = (TextView)convertView.findViewById(R.id.TextView_liststyle_exlist_group_title);				
				convertView.setTag(holder);
			}else{
				holder = (GroupViewHolder)convertView.getTag();
			}	
			Area area=groupData.get(groupPosition);
			holder.title.setText(area.area_name);
			// The arrow image follows the group's expanded state: down when open, right when
			// closed.
			if(isExpanded){
				bitmapUtils.display(holder.image_right_arrow, R.drawable.com_down_arrow);
			}else{
				bitmapUtils.display(holder.image_right_arrow, R.drawable.com_right_arrow);
			}
			return convertView;
		}
		
		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {			
			ChildViewHolder holder = null;
			if (convertView == null) {
				holder = new ChildViewHolder();
				convertView = mInflater.inflate(R.layout.liststyle_main, null);
				holder.title = (TextView) convertView.findViewById(R.id.txt_list_defualt_desp1);
				holder.bar = convertView.findViewById(R.id.rel_list_defualt);
				convertView.setTag(holder);
			}else{
				holder = (ChildViewHolder)convertView.getTag();
			}
			Slave slave = childData.get(groupPosition).get(childPosition);
			holder.title.setText(slave.name);
			// The click listener is bound again on each bind, because a recycled row would
			// otherwise keep the position it showed before.
			addChildListener(holder,groupPosition, childPosition);
			
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		
		private void addChildListener(final ChildViewHolder holder,final int groupPosition, final int childPosition)
		{
			holder.bar.setOnClickListener(new View.OnClickListener()
	    	{
				public void onClick(View v)
				{
					// The slave is read from the lists at click time, using the positions captured
					// at bind time.
					Slave slave = childData.get(groupPosition).get(childPosition);
					AlertToast.showAlert(PlugtListActivity.this, slave.handle+"~~~");
					
					Intent intent = new Intent(PlugtListActivity.this,VideoTimerListActivity.class);
	    			intent.putExtra("handle", slave.handle);
	    			startActivity(intent);
									
				}
			});
		}
		
	}
			
}
