/*
 * Lets the user pick an air-conditioner mode and a temperature, then saves them as the name of a
 * remote key. onCreate reads the equipment handle, key id, current mode and temperature from the
 * intent extras. It fills a five-entry mode list that ModeAdapter shows in a grid, and sets up a
 * 16 to 32 wheel. Whenever the adapter draws the chosen entry, it also updates the result icon and
 * text and, through showAirNewName, the result_mode field. The title button combines result_mode
 * with the wheel value into a key name, sends it with CLib.EqModNameKey and closes the page.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Key;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.wheel.NumericWheelAdapter;
import com.ixnezo.utils.wheel.OnWheelChangedListener;
import com.ixnezo.utils.wheel.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class EquipControlAirNewEditInfoActivity extends BaseActivity{
	private Bundle Extras;
	private GridView grid_mode;
	private TextView txt_result_mod;
	private ImageView img_result_mod;
	private TextView txt_result_desp_num;
	private WheelView wheel_temper;
	private UserInfo user;
	/**
	 * eq_handle and key_id stay 0 when the intent has no extras. result_mode starts at 0 and is
	 * only set when showAirNewName runs, which happens when the grid draws a chosen mode.
	 */
	private int eq_handle=0,key_id=0,air_mode,air_temper,result_mode;
	/**
	 * One map per mode, with keys "mode" (the numeric mode), "name" (the label) and "is_choosed".
	 * ModeAdapter reads the list and its click listener rewrites it.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	private ModeAdapter mode_adapter;

	@Override
	protected void initSubView() {
		grid_mode = (GridView)findViewById(R.id.GridView_mode_show);
		wheel_temper = (WheelView)findViewById(R.id.wheel_temper);
		img_result_mod = (ImageView)findViewById(R.id.img_mod);
		txt_result_mod = (TextView)findViewById(R.id.txt_desp_mod);
		txt_result_desp_num = (TextView)findViewById(R.id.txt_desp_num);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_air_new_edit);
		setTitle(getString(R.string.eq_air_new_edit_title));

		Extras = getIntent().getExtras();
		if(Extras != null){
			eq_handle = Extras.getInt("eq_handle", 0);
			key_id = Extras.getInt("key_id", 0);
			air_mode = Extras.getInt("air_mode", 0);
			air_temper = Extras.getInt("air_temper", 0);
			user = CLib.UserLookup(eq_handle);
		}

		// Bundle.getInt returns 0 for a missing key, so an absent extra and an explicit 0 both
		// take this default.
		if(air_mode == 0){
			air_mode = 1;//默认冷气
		}

		// Zero means no temperature was given; 24 becomes wheel index 8 below.
		if(air_temper == 0){
			air_temper = 24;
		}

		// initViews must run before initData, because initData calls notifyDataSetChanged on the
		// adapter that initViews creates.
		initViews();
		initData();
	}

	private void initViews(){
		addTitleButton(R.drawable.controls_com_choose_button_selector,new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(DevInfo.checkLoginType(user.UserHandle, EquipControlAirNewEditInfoActivity.this,getBaseContext())) {
					Key key = new Key();
					// The wheel index is an offset from 16, so index 8 gives 24 degrees.
					// result_mode is whatever mode the grid last drew as chosen.
					String key_name = key.AirName2KeyName(result_mode,wheel_temper.getCurrentItems()+16);
					CLib.EqModNameKey(EquipControlAirNewEditInfoActivity.this,eq_handle,key_id,key_name);
					finish();
				}
			}
		});

		grid_mode.setScrollingCacheEnabled(true);
		mode_adapter = new ModeAdapter(this);
		grid_mode.setAdapter(mode_adapter);

		wheel_temper.setLabel(getString(R.string.eq_air_temper_unit));
		// Wheel items run from 16 to 32, so an item's index is the temperature minus 16; a
		// passed-in 24 selects index 8.
		wheel_temper.setAdapter(new NumericWheelAdapter(16, 32));
		wheel_temper.setCyclic(false);
		wheel_temper.setCurrentItem(air_temper - 16);
		addChangingListener(wheel_temper,getString(R.string.eq_air_temper_unit));

		// The XX placeholder in the label string is replaced by the starting temperature; the
		// wheel listener keeps it current after that.
		txt_result_desp_num.setText(getString(R.string.eq_air_temper).replaceAll("XX", air_temper+""));
	}

	/**
	 * Wheel values change listener
	 */
	private void addChangingListener(final WheelView wheel, final String label) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads the wheel's current item rather than newValue, and adds 16 to turn the
				// index back into degrees.
				txt_result_desp_num.setText(getString(R.string.eq_air_temper).replaceAll("XX", wheel_temper.getCurrentItems()+16+""));
			}
		});
	}

	/**
	 * The list order sets the grid order (cold, hot, wind, humidity, auto) while the numeric modes
	 * are 1, 2, 4, 3, 5. Each is_choosed test uses air_mode modulo 5, so 5 leaves remainder 0 and
	 * selects auto, and 6 selects cold.
	 */
	private void initData(){
		Map<String,Object> mode_cold = new HashMap<String,Object>();
		mode_cold.put("mode", 1);
		mode_cold.put("name",getString(R.string.eq_air_btn_cold));
		mode_cold.put("is_choosed",(air_mode%5 == 1)?true:false);
		mData.add(mode_cold);

		Map<String,Object> mode_hot = new HashMap<String,Object>();
		mode_hot.put("mode", 2);
		mode_hot.put("name",getString(R.string.eq_air_btn_hot));
		mode_hot.put("is_choosed",(air_mode%5 == 2)?true:false);
		mData.add(mode_hot);

		Map<String,Object> mode_wind = new HashMap<String,Object>();
		mode_wind.put("mode", 4);
		mode_wind.put("name",getString(R.string.eq_air_btn_wind));
		mode_wind.put("is_choosed",(air_mode%5 == 4)?true:false);
		mData.add(mode_wind);

		Map<String,Object> mode_hum = new HashMap<String,Object>();
		mode_hum.put("mode", 3);
		mode_hum.put("name",getString(R.string.eq_air_btn_hum));
		mode_hum.put("is_choosed",(air_mode%5 == 3)?true:false);
		mData.add(mode_hum);

		Map<String,Object> mode_auto = new HashMap<String,Object>();
		mode_auto.put("mode", 5);
		mode_auto.put("name",getString(R.string.eq_air_btn_auto));
		mode_auto.put("is_choosed",(air_mode%5 == 0)?true:false);
		mData.add(mode_auto);

		// Redraws the grid so getView can mark the chosen entry and fill the result area.
		mode_adapter.notifyDataSetChanged();
	}
	/**
	 * Returns the label for a mode number and, as a side effect, stores that mode in result_mode.
	 * A number outside 1 to 5 gets the cold label but is still stored.
	 */
	public String showAirNewName(int mod){
		String btn_name = getString(R.string.eq_air_btn_cold);
		result_mode = mod;

		switch (mod){
		case 1:
			btn_name = getString(R.string.eq_air_btn_cold);
			break;
		case 2:
			btn_name = getString(R.string.eq_air_btn_hot);
			break;
		case 3:
			btn_name = getString(R.string.eq_air_btn_hum);
			break;
		case 4:
			btn_name = getString(R.string.eq_air_btn_wind);
			break;
		case 5:
			btn_name = getString(R.string.eq_air_btn_auto);
			break;
		}
		return btn_name;
	}

	/**
	 * Caches an item's child views so recycled grid cells skip findViewById; the fields stay null
	 * if the view passed in is null.
	 */
	public class ViewHolder{
		private View bar;
		private TextView desp;
		private ImageView img;
		public void initViewHolder(View view){
			if (view != null) {
				bar = view.findViewById(R.id.rel_eventkey);
				img = (ImageView)view.findViewById(R.id.key_image);
				desp = (TextView)view.findViewById(R.id.key_text);
			}
		}
	}

	/**
	 * Draws mData as the mode grid and, for the chosen entry, also refreshes the shared result
	 * icon, the result text and result_mode.
	 */
	private class ModeAdapter extends BaseAdapter{
		private final Context mContext;
		private final LayoutInflater mInflater;

		private ModeAdapter(Context context) { 
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override 
		public int getCount() {
			return mData == null ? 0:mData.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Inflated with a null parent, which the class-level SuppressLint covers. The
				// holder is stored as the view's tag so recycled views reuse it.
				convertView = mInflater.inflate(R.layout.gridstyle_air_mode, null);
				holder = new ViewHolder();
				holder.initViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Map<String, Object> mode = mData.get(position);

			if (mode.get("name") != null && !mode.get("name").equals("")) {
				holder.desp.setText((String) mode.get("name"));
			}

			if(mode.get("is_choosed") != null && mode.get("mode") != null){
				if((Boolean)mode.get("is_choosed")){
					// Only the chosen entry writes to the result area, so after a redraw
					// result_mode matches the selected mode.
					bitmapUtils.display(holder.bar, R.drawable.com_item_blue_bg);
					holder.desp.setTextColor(getResources().getColor(R.color.foreground));
					bitmapUtils.display(img_result_mod, Key.showAirNewWhiteIcon((Integer)mode.get("mode"), true));
					txt_result_mod.setText(showAirNewName((Integer)mode.get("mode")));
					holder.img.setImageResource(Key.showAirNewWhiteIcon((Integer)mode.get("mode"), true));
				} else {
					bitmapUtils.display(holder.bar, R.drawable.com_bank_bg);
					holder.desp.setTextColor(getResources().getColor(R.color.background));
					holder.img.setImageResource(Key.showAirNewWhiteIcon((Integer)mode.get("mode"), false));
				}
			}

			// A listener is set on every getView call, replacing any earlier one on a recycled
			// view so that it captures this position's map.
			addClickListener(holder,position,mode);
			return convertView;
		}

		private void addClickListener(final ViewHolder holder,final int position, final Map<String, Object> mode) {
			holder.bar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mode.get("is_choosed") != null){
						// Clears every entry first. Because mData holds the same map objects, the
						// clicked map is also false afterwards, so the toggle below always sets it
						// to true.
						for(int i = 0 ; i < mData.size() ; i++){
							Map<String, Object> mode = mData.get(i);
							mode.put("is_choosed", false);
						}

						mode.put("is_choosed",!(Boolean)mode.get("is_choosed"));
						mData.set(position, mode);
						// The redraw lets getView update the result icon, the text and result_mode
						// for the new choice.
						mode_adapter.notifyDataSetChanged();

						if(mode.get("img") != null){
							bitmapUtils.display(img_result_mod, Key.showAirNewWhiteIcon((Integer)mode.get("mode"), true));
							txt_result_mod.setText(showAirNewName((Integer)mode.get("mode")));
						}
					}
				}
			});
		}
	}
}
