/*
 * Shows a two-level list of provinces and their cities for choosing the location used by
 * environment monitoring. initData fetches the province list and the currently set city through
 * CLib, attaches ExpandAdapter, and expands the group that holds that city. The adapter reads the
 * shared province array and the local_city field for every row. Tapping a city, once the login
 * check passes, stores it in local_city, sends it with ClEnvSetCity and redraws the rows so the
 * marker icon moves. Library callbacks for events 30 and 31 show a success toast and rerun
 * initData, while event 32 shows a failure toast.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.EnvMonitorInfo;
import com.ixnezo.clib.EnvProvinceInfo;
import com.ixnezo.utils.Log;
import com.ixnezo.view.AlertToast;

public class EnvironmentLocation extends BaseActivity {
	private ExpandableListView exList_Eqlist;
	private ExpandAdapter adapter;
	/**
	 * Session handle from the "handle" intent extra, 0 when absent; used both to read the monitor
	 * info and to set the city.
	 */
	private int user_handle;
	/**
	 * Province list from the library; every adapter method indexes it directly, so it must be
	 * non-null before the adapter is attached.
	 */
	private EnvProvinceInfo[] province;
	private RelativeLayout envinfo;
	private EnvMonitorInfo env_info;
	/**
	 * City currently marked as local; compared by exact string equality both when choosing the
	 * group to expand and when picking a row's icon.
	 */
	String local_city ;
	/**
	 * Group expanded by initData; it stays 0, the first province, when no city matches, and it is
	 * not reset between reloads.
	 */
	int  groupPos;
	@Override
	protected void initSubView() {
		exList_Eqlist = (ExpandableListView) findViewById(R.id.ExpandableListView_page_equipment_list);
		envinfo = (RelativeLayout) findViewById(R.id.RelativeLayout_page_equipment_list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_equipment_list);
		setTitleVisibility(true);
		setTitle(getString(R.string.env_location));
		user_handle = getIntent().getIntExtra("handle", 0);
		exList_Eqlist.setDivider(null);
		// The adapter is created here but attached only in initData, after province has been
		// loaded.
		adapter = new ExpandAdapter(this);
		envinfo.setVisibility(View.GONE);
		initData();

	}

	private void initData() {
		
		province = CLib.ClEnvGetCityList();
		// With no provinces the adapter is never attached and the list stays empty.
		if(province == null || province.length ==0 )
		{
			return;
		}
		env_info = CLib.ClEnvMonitorGetInfo(user_handle);
		// When the monitor info is unavailable, local_city keeps its previous value, which is null
		// on the first load.
		if(env_info !=null)
		{
			local_city = env_info.city;//本地设置的城市
		}
		
		exList_Eqlist.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		// The break leaves only the city loop, so if the name appears under several provinces the
		// last one wins: a match in provinces 2 and 5 gives groupPos 5.
		int prov_len = province.length;
		for(int i = 0 ; i < prov_len;i ++)
		{
		    int city_len = province[i].cityArray.length;
		    for(int j =0 ; j <city_len ; j++)
		    {
		    	if(local_city != null && local_city.equals(province[i].cityArray[j]))
		    	{
		    		groupPos =i;
		    		break;
		    	}
		    }
		}
		
		exList_Eqlist.expandGroup(groupPos);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
        
	}

	@Override
	public void onStop() {
		super.onStop();
	}
    /**
     * Group row views, looked up once when the row is inflated and kept in the row's tag.
     */
    private class GroupViewHolder{
    	ImageView image_right_arrow;
    	TextView title;
    	View bar;
    	public void  initGroupViewHolder(View convertView)
		{
			if (convertView != null) {
				image_right_arrow = (ImageView)convertView.findViewById(R.id.ImageView_liststyle_exlist_group_right_arrow);
				
				title = (TextView) convertView.findViewById(R.id.TextView_liststyle_exlist_group_title);
				bar =  findViewById(R.id.RelativeLayout_liststyle_exlist_group);
			}
		}
    }
	/**
	 * Child row views, looked up once when the row is inflated and kept in the row's tag.
	 */
	private class ChildViewHolder{
		ImageView image;
		TextView title;
		TextView desp;
		View bar;
		ImageView right_img ;
		public void  initChildViewHolder(View convertView)
		{
			if (convertView != null) {
			   image = (ImageView) convertView.findViewById(R.id.img_list_defualt);
				title = (TextView) convertView.findViewById(R.id.txt_list_defualt_desp1);
				desp = (TextView) convertView.findViewById(R.id.txt_list_defualt_state);
				bar = convertView.findViewById(R.id.rel_list_defualt);
				right_img = (ImageView) convertView.findViewById(R.id.img_item_choose);
			}
		}
	}
	/**
	 * Groups are provinces and children are the city name strings in each cityArray; ids are plain
	 * positions.
	 */
	public class ExpandAdapter extends BaseExpandableListAdapter {
		private Context mContext;

		public ExpandAdapter(Context ctx) {
			mContext = ctx;
		}

		public int getGroupCount() {
			return province.length;
		}

		public int getChildrenCount(int groupPosition) {

			return province[groupPosition].cityArray.length;
		}

		public EnvProvinceInfo getGroup(int groupPosition) {

			return province[groupPosition];
		}

		public String[] getChild(int groupPosition, int childPosition) {

			return province[groupPosition].cityArray;
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {

			return childPosition;
		}

		/**
		 * Ids are positions, so they shift whenever province is replaced by a different list.
		 */
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Reuses the holder tagged on convertView when a view is recycled, otherwise inflates the
		 * group layout; the arrow points down for an expanded group and right otherwise.
		 */
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupViewHolder holder = new GroupViewHolder();
			if (convertView == null) {
				holder = new GroupViewHolder();
				convertView = getLayout(R.layout.liststyle_exlist_group);
				holder.initGroupViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			EnvProvinceInfo province_item = province[groupPosition];
			holder.title.setText(province_item.provinceName);
			if (isExpanded) {
				bitmapUtils.display(holder.image_right_arrow, R.drawable.com_down_arrow);
			} else {
				bitmapUtils.display(holder.image_right_arrow, R.drawable.com_right_arrow);
			}
			return convertView;
		}

		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ChildViewHolder holder = null;
			if (convertView == null) {
				holder = new ChildViewHolder();
				convertView = getLayout(R.layout.liststyle_main);
				holder.initChildViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			// The title shows the trimmed name, but the local-city check below compares the
			// untrimmed name.
			String city_name = province[groupPosition].cityArray[childPosition];
			holder.title.setText(city_name.trim());
			if(local_city != null && local_city.equals(city_name)){
				holder.image.setImageResource(R.drawable.env_local);
			}else{
				holder.image.setImageResource(R.drawable.com_location_place);
			}
			
			// Listeners are reattached on every bind so the captured positions match the row a
			// recycled view now shows.
			addChildListener(holder, groupPosition, childPosition);
			return convertView;
		}
		private void addChildListener(final ChildViewHolder holder, final int groupPosition, final int childPosition)
		{
			
			holder.bar.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Nothing happens unless the login-type check passes.
					if (DevInfo.checkLoginType(user_handle, EnvironmentLocation.this, getBaseContext())) {
						String city = province[groupPosition].cityArray[childPosition];
						// local_city takes the tapped name before the empty check, so an empty
						// name still changes it without sending anything.
						local_city = city;
						if(city == null || city.equals(""))
						{
						   return;	
						}
						int ret = CLib.ClEnvSetCity(user_handle, city);
						Log.CLib.i(String.format("设置城市, 结果=%d, user_handle=user_handle", ret, user_handle));
						// Redraws the rows so the local icon moves to the tapped city at once,
						// without waiting for a library callback.
						adapter.notifyDataSetChanged();
					}
				}
				
			});
			holder.bar.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v) {
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		}
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
	
	public void CallbackHandler(int event, int obj_handle, int err_no) {

		super.CallbackHandler(event, obj_handle, err_no);
		Log.CLib.i(String.format("Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d", event, obj_handle, err_no));
		switch (event) {
			case 30:
				AlertToast.showAlert(this, getString(R.string.common_success));
				// Refetches the provinces and the set city, then re-expands the matching group.
				initData();
				break;
			case 31:
				AlertToast.showAlert(this, getString(R.string.common_success));
				initData();
				break;
			case 32:
				AlertToast.showAlert(this, getString(R.string.common_fail));
				break;
			default:
				break;
		}
	}
}
