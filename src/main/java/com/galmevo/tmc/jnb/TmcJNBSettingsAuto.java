/*
 * Shows one day's heating plan for a thermostat as 24 hourly rows and lets the user switch any
 * hour between comfort and economy, then sends the plan to the device. The launching intent gives
 * the device handle and which of the seven daily entries to edit. initData reads that entry's
 * bitmask from the device info, and refreshScheduler rebuilds the rows from the mask. A row tap
 * flips one bit and stages the mask in schedluers; only the title-bar accept button sends
 * schedluers to the device. Device event 4 reloads the mask and redraws the list.
 */
package com.galmevo.tmc.jnb;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.TmcJNBInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.AppStyleManager;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TmcJNBSettingsAuto extends BaseActivity 
{	
	private int handle;
	private TmcJNBInfo tmc_jnb_info;

	private DevinfoAdapter info_adapter;
	private ListView list_info;
	private View venv_bg;
	/**
	 * Pixel offset of the first visible row, used with scrollPos so a rebuild keeps the list where
	 * the user left it.
	 */
	private int scrollTop;
	private int scrollPos;
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();

	private Bundle Extras;
	/**
	 * Array passed to TmcJNBInfo.SetTmcScheduler. Until a row is tapped it is the seven-element
	 * array made in the constructor. After a tap it refers to the device info's own scheduler
	 * array.
	 */
	private int schedluers[];
	
	private int scheduler_num;
	/**
	 * Hour bitmask for the edited day: bit i set means hour i is comfort, clear means economy. It
	 * stays 0 (all economy) if no device info was found.
	 */
	private int scheduler;
	
	private String scheduler_name = "";

	
	public TmcJNBSettingsAuto()
	{
		super();
		
		mData = new ArrayList<Map<String, Object>>();
		this.schedluers = new int[7];
		scheduler_name = "";
	}
	
	
	@Override
	protected void initSubView() 
	{
		this.venv_bg = findViewById(R.id.RelativeLayout_page_list);
		this.list_info = (ListView) findViewById(R.id.list);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eplug_page_list);
		this.setTitleVisibility(true);
		setTitle(getString(R.string.tmc_yl_auto_set));
		//实例化扩展类对象
		Extras = getIntent().getExtras();
		// With no extras, handle and scheduler_num stay 0 and the default title is kept.
		if (Extras != null)
		{			
			handle = Extras.getInt("handle", 0);
			scheduler_num = Extras.getInt("scheduler", 0);
			scheduler_name = Extras.getString("scheduler_name");
			if(scheduler_name != null && !scheduler_name.equals(""))
				setTitle(scheduler_name);
		}
		
		this.addActionBtn();
		
		this.initViews();
		this.initData();
	}

	private void addActionBtn() 
	{
		this.addTitleButton(R.drawable.com_navigation_accep_white, new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{				
				// Sends all seven daily entries at once, including those that were not edited.
				TmcJNBInfo.SetTmcScheduler(handle, schedluers);
			}
		});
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
	
	private void initViews()
	{
		this.venv_bg.setVisibility(View.GONE);
		this.list_info.setBackgroundResource(R.drawable.com_bank_bg);
		this.list_info.setDivider(null);
		this.info_adapter = new DevinfoAdapter(this);
		this.list_info.setAdapter(info_adapter);
		this.list_info.setOnScrollListener(new AbsListView.OnScrollListener() 
		{	
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				// The first visible row is recorded only when scrolling stops, but the offset
				// below is recorded on every scroll-state change.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					scrollPos = list_info.getFirstVisiblePosition();	
				}				
				if(mData != null)
				{
					View subview = list_info.getChildAt(0);
					scrollTop = (subview == null) ?  0 : subview.getTop();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) 
			{
				;
			}
		});
	}

	private void refreshScheduler()
	{
		if(mData != null)
			mData.clear();
		setAutoParam();
		info_adapter.notifyDataSetChanged();
		// Rebuilding the rows and notifying the adapter resets scrolling, so the saved row and
		// offset are reapplied.
		this.list_info.setSelectionFromTop(scrollPos, scrollTop);		
	}
	
	private void initData() 
	{
		DevInfo dev = null;
		UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
		if (user != null)
		{
			dev = user.getMasterDeviceInfo();
		}
		// Falls back to a direct lookup when the handle has no user or the user has no master
		// device.
		if (dev == null)
		{
			dev = CLib.DevLookup(handle);
		}
		if (dev != null && dev.com_udp_info != null)
		{
			this.tmc_jnb_info = (TmcJNBInfo)dev.com_udp_info.device_info;
			// scheduler_num indexes the per-day array, so it must be within that array's bounds.
			this.scheduler = this.tmc_jnb_info.scheduler[scheduler_num];
		}
		
		refreshScheduler();		
	}

	
	/**
	 * Builds exactly 24 rows. For example, with scheduler 0x5, rows 0 and 2 read comfort and every
	 * other row reads economy. content_time keeps the hour so the click handler knows which bit to
	 * flip.
	 */
	private void setAutoParam()
	{
		for(int i = 0; i < 24; i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("style", 1);
			map.put("title", "");
			map.put("content_title",
					getTimeFormat(i) + ":00~"
							+ getTimeFormat((i + 1)) + ":00");
			
			map.put("content_time", i);
			map.put("content_desp", 
					((this.scheduler & (0x01 << i)) == 0) ? getString(R.string.tmc_jnb_mode_economy): getString(R.string.tmc_jnb_mode_comfort));
			mData.add(map);
		}
	}
	
	private String getTimeFormat(int time_hour)
	{
		// Pads to two digits: 9 gives "09" and 24 gives "24", so the last row reads "23:00~24:00".
		return (time_hour < 10 ? ("0"+ time_hour): (time_hour+""));
	}
	
	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no)
	{
		super.CallbackHandler(event, obj_handle, err_no);
		switch (event) 
		{
			// Only event 4 triggers a reload. Reloading re-reads scheduler from the device info,
			// which replaces any taps that were not yet sent.
			case 4:
				initData();
				break;
		}
	}


	private class DevinfoAdapter extends BaseAdapter
	{
		private final LayoutInflater mInflater;
		private final Context mContext;
		private int txtColor;
		
		private DevinfoAdapter(Context context) 
		{
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			txtColor = AppStyleManager.getStyleRGBColor(mContext);
		}

		@Override
		public int getCount() 
		{
			return (mData != null)? mData.size(): 0;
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
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			// Reuses recycled row views through the holder stored in the view tag, so findViewById
			// runs only when a row is first inflated.
			if(convertView == null)
			{
				convertView = mInflater.inflate(R.layout.liststyle_devinfo2, null);
				holder = new ViewHolder();
				holder.initSubView(convertView);		
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();						
			}
			AppStyleManager.setClickWhiteSelectorStyle(TmcJNBSettingsAuto.this, holder.bar);
			
			holder.img_arrow.setColorFilter(main_color);
		    Map<String, Object> itemm_info = mData.get(position);
		    
		    if(itemm_info.get("title") != null && ((String)itemm_info.get("title")).length() > 0)
		    {
		    	holder.txt_type_title.setText((String) mData.get(position).get("title"));
		    	holder.view_type_title.setVisibility(View.VISIBLE);   		    	
		    }
		    else
		    {
		    	holder.view_type_title.setVisibility(View.GONE);
		    }
		    
		    if(itemm_info.get("content_title") != null)
		    {	
		    	holder.txt_content_title.setText((String) itemm_info.get("content_title"));
		    	// The listener is attached again on every bind because a recycled row may now show
		    	// a different hour.
		    	this.addChildListener(holder, itemm_info);
		    }
		    if(itemm_info.get("content_desp") != null)
		    {	
		    	String content_desp = (String) itemm_info.get("content_desp");
				if (content_desp == null)				
					holder.txt_content_desp.setTextColor(getResources().getColor(R.color.jni_temper_enco));								
				else
				{	
					// The colour is chosen by comparing the row text with the localized comfort
					// label, so any other text gets the economy colour.
					if(content_desp.equals(TmcJNBSettingsAuto.this.getString(R.string.tmc_jnb_mode_comfort)))
						holder.txt_content_desp.setTextColor(getResources().getColor(R.color.jni_temper_comfort));
					else			
						holder.txt_content_desp.setTextColor(getResources().getColor(R.color.jni_temper_enco));
				}	
		    	
		    	holder.txt_content_desp.setText((String) itemm_info.get("content_desp"));
		    }
				
			return convertView;
		
		}
		
		// 点击切换该小时的舒适/经济模式
		private void addChildListener(ViewHolder holder, final Map<String, Object> item_info)
		{
			holder.bar.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					int content_time = 0;
					// Taps do nothing when no device info was loaded, which keeps the mask and the
					// staged array unchanged.
					if(item_info != null && TmcJNBSettingsAuto.this.tmc_jnb_info != null)
					{
						if(item_info.get("content_time") != null)
						{	
							content_time =  (Integer)item_info.get("content_time");
						}
						// Flips the hour's bit. For example, with scheduler 0x5, tapping hour 1
						// sets bit 1 and gives 0x7, and tapping hour 0 clears bit 0 and gives 0x4.
						if(((TmcJNBSettingsAuto.this.scheduler & (0x01 << content_time)) == 0))
							TmcJNBSettingsAuto.this.scheduler |= (0x01 << content_time);
						else
							TmcJNBSettingsAuto.this.scheduler &= ~(0x01 << content_time);
						
						refreshScheduler();
						// Array assignment shares the reference, so the write below also changes
						// the device info's scheduler array. The 0x1000000 flag sits above the 24
						// hour bits: 0x7 becomes 0x1000007.
						TmcJNBSettingsAuto.this.schedluers = TmcJNBSettingsAuto.this.tmc_jnb_info.scheduler;
						// 0x1000000 标记该日程已修改
						TmcJNBSettingsAuto.this.schedluers[scheduler_num] = TmcJNBSettingsAuto.this.scheduler | 0x1000000;
					}
				}
			});
		}		
	}	
	

	/**
	 *列表项的viewHolder
	 */
	
	public class ViewHolder
	{		
		View view_type_title;
		TextView txt_type_title;
		View bar;
		TextView txt_content_title;
		TextView txt_content_desp;
		ImageView img_arrow;

		/**
		 * Looks up the row's subviews once per inflated layout. bar is the tappable area and the
		 * holder for both text fields.
		 */
		public void initSubView(View v) 
		{
			this.view_type_title = v.findViewById(R.id.RelativeLayout_list_title);
			this.txt_type_title =  (TextView) v.findViewById(R.id.list_devinfo_title);
			this.bar = v.findViewById(R.id.RelativeLayout_list_devinfo_content);
			this.txt_content_title = (TextView)v.findViewById(R.id.list_devinfo_content_title);
			this.txt_content_desp = (TextView)v.findViewById(R.id.list_devinfo_content_desp);
			this.img_arrow = (ImageView)v.findViewById(R.id.img_item_right);
		}
	}	
	
}
