/*
 * Builds a settings list for one device, found by the integer handle passed in the launching
 * intent. initData looks the device up, reads its TmcJNBInfo and rebuilds mData as nine map-backed
 * rows: two temperature rows, then seven schedule rows whose scheduler indices run 0 to 6.
 * DevinfoAdapter draws each map and uses the matching scheduler bitmask to draw a 24-slot day bar.
 * Clicking a row either opens a wheel dialog that sends a new temperature through
 * TmcJNBInfo.SetTmcParam, or starts TmcJNBSettingsAuto for that day. Event 4 in CallbackHandler
 * reruns initData, and the saved scroll offset keeps the list in place across rebuilds.
 */
package com.galmevo.tmc.jnb;

import android.content.Context;
import android.content.Intent;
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
import com.ixnezo.utils.wheel.NumericWheelAdapter;
import com.ixnezo.utils.wheel.WheelView;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;
import com.ixnezo.views.customdaysquare.CustomDaySquare;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 暖宝宝设备设置页面
 *
 */
public class TmcJNBSettings extends BaseActivity{
	/** 舒适温度设置 **/
	private final static int SET_TEMP_COMF = 1;
	/** 经济温度设置 **/
	private final static int SET_TEMP_ECO  = 2;
	/**
	 * Device handle from the intent extras, 0 when absent. It is used for the device lookup,
	 * passed to SetTmcParam and forwarded to TmcJNBSettingsAuto.
	 */
	private int handle;
	private Bundle Extras;

	private View venv_bg;
	private ListView list_info;

	private DevinfoAdapter info_adapter;
	//数据列表
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	/**
	 * Device state read in initData; it stays null until a device with com_udp_info is found, and
	 * every reader checks it for null before use.
	 */
	private TmcJNBInfo tmc_jnb_info;
	/**
	 * First visible row, recorded only when scrolling settles to idle; together with scrollTop it
	 * is restored by setSelectionFromTop after each rebuild.
	 */
	private int scrollPos;
	private int scrollTop;

	/**
	 * Renders rows straight from the outer mData list, so any change to that list must be followed
	 * by notifyDataSetChanged. A map may carry title, content_title, content_desp, style and
	 * content_scheduler; a missing key skips the matching part of the row.
	 */
	private class DevinfoAdapter extends BaseAdapter{
		private final Context mContext;
		private final LayoutInflater mInflater;
		private int txtColor;

		private DevinfoAdapter(Context context){
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			txtColor = AppStyleManager.getStyleRGBColor(mContext);
		}

		@Override
		public int getCount() {
			return mData!=null ? mData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			final ViewHolder holder;
			// Recycled rows keep their ViewHolder in the view tag, so the findViewById lookups run
			// once per inflated row.
			if(view==null){
				view = mInflater.inflate(R.layout.liststyle_devinfo2, null);
				holder = new ViewHolder();
				holder.initSubView(view);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			AppStyleManager.setClickWhiteSelectorStyle(TmcJNBSettings.this, holder.bar);
			holder.img_arrow.setColorFilter(main_color);
			holder.img_arrow.setVisibility(View.VISIBLE);
			//暂时只加入条目标题
			final Map<String, Object> itemm_info = mData.get(position);
			// Only the first row of each group has a non-empty title, so one header shows above
			// the temperature pair and one above the schedule rows.
			if(itemm_info.get("title") != null && ((String) itemm_info.get("title")).length() > 0) {
				holder.txt_type_title.setText((String) mData.get(position).get("title"));
				holder.view_type_title.setVisibility(View.VISIBLE);
			}else{
				holder.view_type_title.setVisibility(View.GONE);
			}
			if (itemm_info.get("content_title") != null) {
				String content_title = (String)itemm_info.get("content_title");
				// The comfort and eco rows get distinct description colours, chosen by comparing
				// the shown title with the string resources.
				if (content_title != null && content_title.equals(getString(R.string.tmc_jnb_temp_comfort))) {
					holder.txt_content_desp.setTextColor(getResources().getColor(R.color.jni_temper_comfort));
				}else if (content_title != null && content_title.equals(getString(R.string.tmc_jnb_temp_eco))) {
					holder.txt_content_desp.setTextColor(getResources().getColor(R.color.jni_temper_enco));
				}
				holder.txt_content_title.setText(content_title);
				// The click listener is rebound on every call because a recycled bar may now
				// belong to a different map.
				addChildListener(holder, itemm_info);
			}
			if (itemm_info.get("content_desp") != null) {
				String desp = (String)itemm_info.get("content_desp");
				holder.txt_content_desp.setText(desp);
				// An empty description marks a schedule row, which shows the day bar in place of
				// text.
				if (desp.equals("")) {
					holder.daysquare.setVisibility(View.VISIBLE);
					holder.daysquare.setArcColor2(getResources().getColor(R.color.jni_temper_comfort));
					holder.daysquare.setArcColor1(getResources().getColor(R.color.jni_temper_enco));
					if (itemm_info.get("content_scheduler") != null && tmc_jnb_info != null && tmc_jnb_info.scheduler != null) {
						int index = (Integer) itemm_info.get("content_scheduler");
						// An index past the end of scheduler falls back to all 24 slots true, the
						// same result a mask of 0 would give.
						if(tmc_jnb_info.scheduler.length > index){
							boolean[] dayitems = new boolean[24];
							for(int i=0; i < 24; i++){
								// Slot i is true when bit i of the day's mask is clear. Example:
								// mask 0x0000FF00 sets bits 8 to 15, so slots 8 to 15 become false
								// and the other 16 stay true.
								dayitems[i] = (tmc_jnb_info.scheduler[index] & (1<<i)) == 0;
							}
							holder.daysquare.setItemBooleans(dayitems);
						} else
							holder.daysquare.setItemBooleans(new boolean[]{true, true, true, true, true, true, true, true,
									true, true, true, true, true, true, true, true, true, true,
									true, true, true, true, true, true});
					}
				}else{
					holder.daysquare.setVisibility(View.GONE);
				}
			}
			return view;
		}

		/**
		 * A row with style 0 opens the temperature dialog picked by matching its content_title,
		 * and a style 0 row that matches neither string does nothing. A style 1 row starts
		 * TmcJNBSettingsAuto with the handle, the row's scheduler index and its title. A missing
		 * style counts as 0.
		 */
		private void addChildListener(ViewHolder holder, final Map<String, Object> item_info){
			//设置点击条目事件
			holder.bar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(item_info != null){
						int style = 0;
						if(item_info.get("style") != null)
							style = (Integer)item_info.get("style");
						String content_title = "";
						if(item_info.get("content_title") != null)
							content_title = (String)item_info.get("content_title");
						if (style == 0) {
							if (content_title.equals(getString(R.string.tmc_jnb_temp_comfort))) {
								showTempSetDialog(SET_TEMP_COMF);
							}else if(content_title.equals(getString(R.string.tmc_jnb_temp_eco))){
								showTempSetDialog(SET_TEMP_ECO);
							}
							
						}else if(style == 1){
							Intent intent = new Intent(TmcJNBSettings.this,TmcJNBSettingsAuto.class);
							Bundle bundle = new Bundle();
							bundle.putInt("handle", handle);
							if(item_info.get("content_scheduler") != null)
								bundle.putInt("scheduler", (Integer)item_info.get("content_scheduler"));
							if(item_info.get("content_title") != null)
								bundle.putString("scheduler_name", (String)item_info.get("content_title"));
							bundle.putInt("handle", handle);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				}
			});
		}

	}//end of Adapter class

	/**数据显示列表容器*/
	public class ViewHolder{
		View view_type_title;
		TextView txt_type_title;
		View bar;
		TextView txt_content_title;
		TextView txt_content_desp;
		ImageView img_arrow;
		CustomDaySquare daysquare;

		/**
		 * Looks up each child once; if an id is absent from the inflated layout its field stays
		 * null.
		 */
		public void initSubView(View v){
			view_type_title = v.findViewById(R.id.RelativeLayout_list_title);
			txt_type_title = (TextView) v.findViewById(R.id.list_devinfo_title);
			bar = v.findViewById(R.id.RelativeLayout_list_devinfo_content);
			txt_content_title = (TextView) v.findViewById(R.id.list_devinfo_content_title);
			txt_content_desp = (TextView) v.findViewById(R.id.list_devinfo_content_desp);
			img_arrow = (ImageView)v.findViewById(R.id.img_item_right);
			daysquare = (CustomDaySquare) v.findViewById(R.id.daysquare);
		}
	}//end of ViewHolder class

	/**
	 * Assigns the two views that initViews configures, so both must be set before initViews runs.
	 */
	@Override
	protected void initSubView() {
		venv_bg = findViewById(R.id.RelativeLayout_page_list);
		list_info = (ListView) findViewById(R.id.list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eplug_page_list);

		setTitleVisibility(true);
		setTitle(getString(R.string.settings));

		Extras=getIntent().getExtras();
		// Without extras, handle keeps its default of 0.
		if(Extras!=null){
			handle=Extras.getInt("handle", 0);
		}
		// initViews must run first, because initData calls notifyDataSetChanged on info_adapter,
		// which initViews creates.
		initViews();
		initData();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		// The list's own background is used and the venv_bg container is hidden.
		venv_bg.setVisibility(View.GONE);

		list_info.setBackgroundResource(R.drawable.com_bank_bg);
		list_info.setDivider(null);
		info_adapter = new DevinfoAdapter(this);
		list_info.setAdapter(info_adapter);
		list_info.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// scrollPos changes only at idle, while scrollTop is refreshed on every state
				// change from whichever child sits at the top.
				if(scrollState == SCROLL_STATE_IDLE) {
					scrollPos = list_info.getFirstVisiblePosition();
				}
				if(mData != null) {
					View v = list_info.getChildAt(0);
					scrollTop = (v == null) ? 0 : v.getTop();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	private void initData() {
		// The user's master device is tried first; CLib.DevLookup is the fallback when that gives
		// nothing.
		UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
		DevInfo dev = null;
		if(user != null)
			dev = user.getMasterDeviceInfo();
		if(dev == null)
			dev = CLib.DevLookup(handle);
		if(dev != null && dev.com_udp_info != null)
			tmc_jnb_info = (TmcJNBInfo) dev.com_udp_info.device_info;
		if (mData != null) {
			// Clearing before the two builders fixes the order (positions 0 and 1 for
			// temperatures, 2 to 8 for days), and repeated callbacks replace the rows instead of
			// appending duplicates.
			mData.clear();
		}
		setTemp();
		setAutoParam();
		info_adapter.notifyDataSetChanged();
		// Restores the scroll spot so a rebuild during an update does not jump the list back to
		// the top.
		list_info.setSelectionFromTop(scrollPos, scrollTop);
	}

	/**
	 * Appends seven style 1 rows with an empty content_desp, which makes getView draw the day bar.
	 * content_scheduler 0 to 6 picks scheduler[index], and only the first row carries the section
	 * title.
	 */
	private void setAutoParam(){
		Map<String, Object> map;
		map=new HashMap<String, Object>();
		map.put("style",1);
		map.put("title",getString(R.string.tmc_jnb_mode_auto));
		map.put("content_title", getString(R.string.timer_week_sun1));
		map.put("content_desp", "");
		map.put("content_scheduler", 0);
		mData.add(map);

		map=new HashMap<String, Object>();
		map.put("style",1);
		map.put("title","");
		map.put("content_title",getString(R.string.timer_week_mon1));
		map.put("content_desp", "");
		map.put("content_scheduler", 1);
		mData.add(map);

		map=new HashMap<String, Object>();
		map.put("style",1);
		map.put("title","");
		map.put("content_title",getString(R.string.timer_week_tues1));
		map.put("content_desp", "");
		map.put("content_scheduler", 2);
		mData.add(map);

		map=new HashMap<String, Object>();
		map.put("style",1);
		map.put("title","");
		map.put("content_title",getString(R.string.timer_week_wed1));
		map.put("content_desp", "");
		map.put("content_scheduler", 3);
		mData.add(map);

		map=new HashMap<String, Object>();
		map.put("style",1);
		map.put("title","");
		map.put("content_title",getString(R.string.timer_week_thur1));
		map.put("content_desp", "");
		map.put("content_scheduler", 4);
		mData.add(map);

		map=new HashMap<String, Object>();
		map.put("style",1);
		map.put("title","");
		map.put("content_title",getString(R.string.timer_week_fri1));
		map.put("content_desp", "");
		map.put("content_scheduler", 5);
		mData.add(map);

		map=new HashMap<String, Object>();
		map.put("style",1);
		map.put("title","");
		map.put("content_title",getString(R.string.timer_week_sat1));
		map.put("content_desp", "");
		map.put("content_scheduler", 6);
		mData.add(map);
	}
	
	/**
	 * Temperatures are stored in half-degree units and divided by 2 for display. For example,
	 * comfort_temperaute 45 gives "22.5℃"; without device info both rows read "0.0℃".
	 */
	private void setTemp(){
		Map<String, Object> map;
		map=new HashMap<String, Object>();
		map.put("style",0);
		map.put("title",getString(R.string.tmc_jnb_temp));
		map.put("content_title", getString(R.string.tmc_jnb_temp_comfort));
		if (tmc_jnb_info != null) {
			map.put("content_desp", (tmc_jnb_info.comfort_temperaute/2f)+"℃");
		}else {
			map.put("content_desp", "0.0℃");
		}
		mData.add(map);
		
		map=new HashMap<String, Object>();
		map.put("style",0);
		map.put("title","");
		map.put("content_title",getString(R.string.tmc_jnb_temp_eco));
		if (tmc_jnb_info != null) {
			map.put("content_desp", (tmc_jnb_info.economic_temperature/2f)+"℃");
		}else {
			map.put("content_desp", "0.0℃");
		}
		mData.add(map);
	}

	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		// Event 4 rebuilds the list from fresh device data for any obj_handle; every other event
		// gets only the base handling.
		switch (event) {
		case 4:
			initData();
			break;

		default:
			break;
		}
	}
	
	/**
	 * The wheel index is the stored value minus 10, so a stored 44 opens at item 34, and
	 * confirming without a change sends 34 + 10 = 44 back. Without device info, setCurrentItem is
	 * not called.
	 */
	private void showTempSetDialog(final int temp_type){
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.plug_time_layout, null);
		final WheelView desp = (WheelView) view.findViewById(R.id.desp);
		// Only the hour wheel is used; the desp and mins wheels are hidden.
		desp.setVisibility(View.GONE);
		final WheelView tempWheel = (WheelView) view.findViewById(R.id.hour);
		tempWheel.setAdapter(new NumericWheelAdapter(this, 10, 60, 30));
		tempWheel.setLabel("");
		tempWheel.SetTimerWheel(-1);
		tempWheel.setCyclic(false);
		if (tmc_jnb_info !=null) {
			if (temp_type == SET_TEMP_COMF) {
				tempWheel.setCurrentItem(tmc_jnb_info.comfort_temperaute - 10);
			}else if (temp_type == SET_TEMP_ECO) {
				tempWheel.setCurrentItem(tmc_jnb_info.economic_temperature - 10);
			}
		}
		
		final WheelView mins = (WheelView) view.findViewById(R.id.mins);
		mins.setVisibility(View.GONE);
		addChangingListener(tempWheel, getString(R.string.appli_timer_unit));

		new CustomDialog(this)
		.setTitle(getString(R.string.tmc_yl_temp_set))
		.setView(view)
		.setPositiveButton(getString(R.string.common_ok), new CustomDialogInterface.OnClickListener() {
			
			@Override
			public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
				// SET_TEMP_ECO sends mode 3 and SET_TEMP_COMF sends mode 2; the default of 2
				// covers any other value.
				int mode = 2;
				if (temp_type == SET_TEMP_ECO) {
					mode = 3;
				}else if(temp_type == SET_TEMP_COMF){
					mode = 2;
				}
				// This handler leaves mData untouched, so the shown rows change only when initData
				// runs again.
				TmcJNBInfo.SetTmcParam(handle, mode, tempWheel.getCurrentItems()+10);
				dialog.dismiss();
			}
		})
		.setNegativeButton(getString(R.string.common_cancle), null)
		.show();
	}	
		  
	private void addChangingListener(final WheelView wheel,final String label){
		
	}
}
