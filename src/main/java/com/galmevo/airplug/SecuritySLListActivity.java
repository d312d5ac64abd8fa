/*
 * Lets the user switch sound-light binding on or off for one alarm equipment and choose which
 * sound-light units it is bound to. onCreate reads the device and equipment handles from the
 * intent and builds the views. getData then looks up the equipment through CLib, shows the switch
 * from alarm_info.soundline_on, and fills eq_all_sl with the device's sound-light equipment,
 * marking the units already bound. The adapter and its click listeners share arr_soundline, the
 * handles currently chosen. Each checkbox click sends the whole list, with the switch state,
 * through CLib.ClEqBindSoundLight.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.clib.AlarmInfo;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Equipment;
import com.ixnezo.view.AlertToast;

import java.util.ArrayList;

public class SecuritySLListActivity extends BaseActivity {
	TextView txt_tip_title;
	TextView txt_tip_desp;
	CheckBox check_switch;
	ListView list;
	View  view_status;
	View view_no_content;
	TextView txt_no_content;
	
	/**
	 * Both handles come from the intent extras and stay 0 when absent. handle selects the device
	 * whose equipment is listed; eq_handle is the alarm equipment being bound.
	 */
	private int handle = 0;
	private int eq_handle = 0;
	private Bundle Extras;
	private AlarmInfo alarm_infor;
	private ListAdapter myAdapter;
	/**
	 * eq_all_sl holds one Equipment per row. arr_soundline holds the handles of the chosen rows
	 * and is passed as a whole to SendSLAction.
	 */
	private ArrayList<Equipment> eq_all_sl = new ArrayList<Equipment>();
	private ArrayList<Integer> arr_soundline = new ArrayList<Integer>(); 
	              
	
	/**
	 * Stored as the row view's tag so a recycled row reuses its views without another
	 * findViewById.
	 */
	public class ViewHolder {
		TextView title;
		ImageView img;
		CheckBox check;
	}
	
	/**
	 * Reads eq_all_sl and keeps arr_soundline in step with each item's has_chosen while rows are
	 * counted, drawn and clicked.
	 */
	private class ListAdapter extends BaseAdapter {
		
		private final Context mContext;
		private final LayoutInflater mInflater;
		
		private ListAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}
		
		@Override
		public int getCount() {
			// arr_soundline is rebuilt here from has_chosen of every item, so rows that are not
			// drawn stay in the list sent by the next click.
			int count = 0;
			if(eq_all_sl != null){
				arr_soundline.clear();
				for(Equipment eq : eq_all_sl){
					if(eq.has_chosen){
						arr_soundline.add(eq.handle);
					}
				}
				count  = eq_all_sl.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return eq_all_sl.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.liststyle_main, null);
				holder = new ViewHolder();
				holder.title = (TextView)convertView.findViewById(R.id.txt_list_defualt_desp1);
				holder.img = (ImageView)convertView.findViewById(R.id.img_list_defualt);
				holder.check = (CheckBox)convertView.findViewById(R.id.check_box);
				convertView.setTag(holder);
				
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// The item is taken from eq_all_sl by position, so getCount and getView must agree on
			// the list's size.
			final Equipment eq_sl = eq_all_sl.get(position);
			holder.title.setText(eq_sl.name);
			
				holder.img.setImageResource(R.drawable.eq_safe_sl);
				holder.check.setVisibility(View.VISIBLE);
				
				// Rows can be drawn more than once, so a handle is added only when it is not
				// already in the list that is sent.
				if(eq_sl.has_chosen){
					if(!arr_soundline.contains(eq_sl.handle)){
						arr_soundline.add(eq_sl.handle);
					}
					holder.check.setChecked(true);
				}else{
					arr_soundline.remove(Integer.valueOf(eq_sl.handle));
					holder.check.setChecked(false);
				}
				// The listener is set again on every draw, so a recycled view's checkbox acts on
				// the equipment now shown in it, not on an earlier row.
				addClickListener(holder,position, eq_sl);
			return convertView;
		}
		
		private void addClickListener(final ViewHolder holder,int position, final Equipment eq_sl) {
				holder.check.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 // The handle is added or removed and has_chosen follows the checkbox, so a
						 // redraw after a click keeps the current state.
						 eq_sl.has_chosen = holder.check.isChecked();
						 if(holder.check.isChecked()){
							 arr_soundline.add(eq_sl.handle);
						 }else{
							 arr_soundline.remove(Integer.valueOf(eq_sl.handle));
						 }
						 SendSLAction(arr_soundline);
					}
				});
			}
	}
	
	/**
	 * Shows or hides the list to match the switch. The new switch state is sent together with the
	 * bindings loaded in alarm_infor, not with arr_soundline. The send happens only after getData
	 * has found the alarm info. The redraw makes getCount rebuild arr_soundline.
	 */
	public void onClickSwitch(){
		if(check_switch.isChecked()){
			list.setVisibility(View.VISIBLE);
			txt_tip_desp.setText(Html.fromHtml(getString(R.string.timer_switch_status)+"<font color='green'>"+getString(R.string.plug_on)+"</font>"));
		}else{
			list.setVisibility(View.GONE);
			txt_tip_desp.setText(Html.fromHtml(getString(R.string.timer_switch_status)+"<font color='red'>"+getString(R.string.plug_off)+"</font>"));
		}
		if(alarm_infor!= null && alarm_infor.soundline != null){
			CLib.ClEqBindSoundLight(eq_handle, check_switch.isChecked(), alarm_infor.soundline);
		}
		myAdapter.notifyDataSetChanged();
		
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plug_timer_list);
		// Without extras both handles stay 0, and getData then shows the not-found alert if the
		// lookup returns null.
		Extras = getIntent().getExtras();
		if(Extras!=null)
		{
			handle = Extras.getInt("handle",0);
			eq_handle = Extras.getInt("eq_handle",0);
		}
		setTitleVisibility(false);
		initViews();
		// getData uses myAdapter and the views set up by initViews, so it must run after
		// initViews.
		getData();
	}
	
	@Override
	protected void initSubView() {
		super.initSubView();
		txt_tip_title = (TextView)findViewById(R.id.timer_tip_title);
		txt_tip_desp = (TextView)findViewById(R.id.timer_sub_title);
		check_switch = (CheckBox)findViewById(R.id.check_box);
		list = (ListView)findViewById(R.id.lv_timer_list);
		view_status = findViewById(R.id.rec_status);
		view_no_content = findViewById(R.id.rel_no_content);
		txt_no_content = (TextView) findViewById(R.id.txt_no_content);
		setSubViewOnClickListener(check_switch);
	}
	
	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		int rs_id  = v.getId();
		switch( rs_id){
			// Only check_switch is registered in initSubView. Row checkboxes share this id but are
			// handled by the adapter's own listeners.
			case R.id.check_box :
				onClickSwitch();
				break;
			default:;
		}
	}
	
	private void initViews(){
		setTitleVisibility(true);
		setTitle(getString(R.string.alarm_sl_title));
		txt_tip_title.setText(getString(R.string.alarm_sl_switch_desp));
		view_status.setVisibility(View.VISIBLE);
		myAdapter = new ListAdapter(this);
		list.setDivider(null);
		list.setAdapter(myAdapter);
	}
	
	/**
	 * Copies the handles into an int array in list order, so [12, 7] becomes {12, 7}; an empty
	 * list sends an empty array. A non-zero return is shown through CLib.showRSErro.
	 */
	private void SendSLAction( ArrayList<Integer> arr_soundline){
		int[] mod_soundlines = new int[arr_soundline.size()];
		for(int i=0; i<arr_soundline.size(); i++){
			mod_soundlines[i] = arr_soundline.get(i);
		}
		int ret = CLib.ClEqBindSoundLight(eq_handle, check_switch.isChecked(), mod_soundlines);
		if(ret !=0 ){
			CLib.showRSErro(getBaseContext(), ret);
		}
	}
	
	private void getData() {
		// If either lookup fails, only an alert is shown, and the switch and the list are left as
		// they were.
		Equipment eq_soundlight = (Equipment) CLib.ObjLookupByHandle(eq_handle);
		if (eq_soundlight == null) {
			AlertToast.showAlert(SecuritySLListActivity.this, getString(R.string.alarm_not_found));
		} else {
			alarm_infor = eq_soundlight.alarm_info;
			if(alarm_infor == null) {
				AlertToast.showAlert(SecuritySLListActivity.this, getString(R.string.alarm_not_found));
			} else {
				// The switch is set before the list is filled, so a switch that is off hides the
				// list from the start.
				showSwitch(alarm_infor.soundline_on);
				DevInfo dev = CLib.DevLookup(handle);
				if(dev!= null){
					if(eq_all_sl != null){
						// Cleared so that a reload from CallbackHandler does not add the same
						// equipment twice.
						eq_all_sl.clear();
					}
					// The device's equipment sits in objs from idx_equipment for num_equipment
					// entries; idx 3 with num 2 reads objs[3] and objs[4].
					for (int i = dev.idx_equipment; i < (dev.idx_equipment + dev.num_equipment); i++) {
						 Equipment eq = (Equipment) dev.objs[i];
						 
						 // device types 120 and 155 are sound-light alarm equipment
						 if ((eq.dev_type == 120 || eq.dev_type == 155)) {
						 	//是否与报警器绑定
							 for(int j=0; j< alarm_infor.soundline_num; j++){
								 // Only the first soundline_num entries of soundline are compared,
								 // and the loop stops at the first match.
								 if(eq.handle == alarm_infor.soundline[j]){
									 eq.has_chosen = true;
									 break;	 
								 }
							 }
							 eq_all_sl.add(eq);
						 }
					}
				}
				
				// With no sound-light equipment, the list is hidden and the no-content text is
				// shown in its place.
				if(eq_all_sl.size() == 0){
					list.setVisibility(View.GONE);
					view_no_content.setVisibility(View.VISIBLE);
					txt_no_content.setText(getString(R.string.alarm_sl_no_desp));
					
				}
				// The redraw calls getCount, which rebuilds arr_soundline from the has_chosen
				// flags just set.
				myAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 1 turns the switch and the list on and 0 turns them off; any other value changes nothing.
	 */
	public void showSwitch(int soundline_on) {
		if (soundline_on == 1) {
			txt_tip_desp.setText(Html.fromHtml(getString(R.string.timer_switch_status)+"<font color='green'>"+getString(R.string.plug_on)+"</font>"));
			check_switch.setChecked(true);
			list.setVisibility(View.VISIBLE);
		} else if (soundline_on == 0) {
			txt_tip_desp.setText(Html.fromHtml(getString(R.string.timer_switch_status)+"<font color='red'>"+getString(R.string.plug_off)+"</font>"));
			check_switch.setChecked(false);
			list.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	};
	
	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		switch (event) {
			// Event 4 reloads the equipment and its bindings through getData; every event also
			// reaches the base handler first.
			case 4:
				getData();
				break;
			default:
				break;
		}
	}
}
