/*
 * Shows the phone numbers stored on the device found by handle as a checkable list, and ticks
 * those already linked to the alarm of the equipment found by eq_handle. onCreate loads the linked
 * numbers first and the device numbers second, because the second step compares against the first.
 * Each check box click rebuilds the whole linked list from isChecked and passes it, with its
 * count, to ClEqSetAlarmPhones. Library callbacks reload both lists so the boxes follow the stored
 * state. The title button opens a contact picker for adding numbers.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Equipment;
import com.ixnezo.utils.Log;
import com.ixnezo.view.AlertToast;

public class SecurityLinkPhoneNum extends BaseActivity {

	private Bundle Extras;
	/**
	 * Device handle from the extras; stays 0 when none are passed.
	 */
	private int handle = 0;


	/**
	 * Device numbers, one list row each; the adapter reads this array directly.
	 */
	String[] phone_number_list = null;
	/**
	 * Numbers linked to the alarm; a check box click replaces it with the new selection, or with
	 * null when nothing is ticked.
	 */
	String[] connect_phone_list = null;
	
	/**
	 * Parallel to phone_number_list by index; true means that number is linked.
	 */
	boolean[] isChecked = null;
	
	private int eq_handle;

	

	RelativeLayout air_tip;
	ListView list_phone;

	private PhoneAdapter phone_adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_list);
		setTitle(getString(R.string.equip_link_phone_num));

		Extras = getIntent().getExtras();
		if (Extras != null) {
			handle = Extras.getInt("handle", 0);
			eq_handle = Extras.getInt("eq_handle", 0);
		}
		
		initViews();
		// Order matters: getPhoneList matches against connect_phone_list, so that list must be
		// loaded first.
		getConectPhoneList();
		getPhoneList();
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
	protected void initSubView() {
		super.initSubView();

		air_tip = (RelativeLayout) findViewById(R.id.RelativeLayout_page_list);

		list_phone = (ListView) findViewById(R.id.list);
	}

	private void initViews() {
		list_phone.setBackgroundResource(R.drawable.com_bank_bg);
		list_phone.setDivider(null);
		this.phone_adapter = new PhoneAdapter(this);
		list_phone.setAdapter(phone_adapter);
		
		// Runs after the setTitle in onCreate, so this title is the one shown.
		setTitle(R.string.safe_link_phone);
		air_tip.setVisibility(View.GONE);
		addTitleButton(R.drawable.controls_com_add_button_selector, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				// Only the device handle goes to the picker, not eq_handle.
				it.putExtra("handle", handle);
				it.setClass(SecurityLinkPhoneNum.this, AlarmPhoneSelectContactActivity.class);
				startActivity(it);
				
			}
		});
	}
	
	private void getConectPhoneList(){
		// When the lookup fails, connect_phone_list keeps its earlier value.
		Equipment eq = (Equipment) CLib.ObjLookupByHandle(eq_handle);
		if (eq != null)
		{
			connect_phone_list = eq.alarm_info.phone_list;
		}
	}
	/**
	 * Rebuilds isChecked from connect_phone_list on every refresh. If the device has no numbers this shows a
	 * toast; a null list returns with no redraw.
	 */
	private void getPhoneList(){
		DevInfo dev = CLib.DevLookup(handle);
		if (dev != null)
		{
			phone_number_list = dev.phone_list;
			if(phone_number_list != null){
				isChecked = new boolean[phone_number_list.length];
				for(int i = 0; i < isChecked.length; i++){
					isChecked[i] = false;
					// Exact string match; for example, device ["111","222"] and linked ["222"]
					// give isChecked [false, true].
					for(int k = 0; connect_phone_list != null && k < connect_phone_list.length; k++){
						if(connect_phone_list[k].equals(phone_number_list[i])){
							isChecked[i] = true;
							break;
						}
					}
				}
				
				if(phone_number_list.length == 0){
					AlertToast.showAlert(this, getString(R.string.alarm_no_phone));
				}
			}else{
				return;
			}
			// Reached only when the device exists and its list is non-null.
			phone_adapter.notifyDataSetChanged();
		}
	}


	

	
	/**
	 * Opens the scene editor for this device with scene_action set to 1.
	 */
	public void AddToSceneEdit()
	{
		Intent intent = new Intent(this, SceneEditActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("handle", handle);
		bundle.putInt("scene_action", 1);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Runs the base handler first, then picks a toast and decides whether to reload by event code.
	 */
	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no)
	{

		super.CallbackHandler(event, obj_handle, err_no);

		switch (event) {
		case 9:
			AlertToast.showAlert(this, getString(R.string.common_success));
			//no break, refresh as well
		case 4:
			getConectPhoneList();
			getPhoneList();
			break;
		// Codes 10 and 606 show a failure toast and reload, so the boxes go back to the stored
		// links.
		case 10:
		case 606:
			AlertToast.showAlert(this, getString(R.string.common_fail));
			getConectPhoneList();
			getPhoneList();
			break;
		// Code 605 shows a success toast but does not reload.
		case 605:
			AlertToast.showAlert(this, getString(R.string.common_success));
			break;
		default:
			break;
		}

	}
	
	
	private class PhoneAdapter extends BaseAdapter {

		private final LayoutInflater mInflater;

		private final Context mContext;

		private PhoneAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);

		}

		@Override
		public int getCount() {
			// Zero rows while no device list is loaded.
			return phone_number_list == null ? 0 : phone_number_list.length;
		}

		@Override
		public Object getItem(int position) {
			return phone_number_list[position];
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

				holder.bar = convertView.findViewById(R.id.rel_list_defualt);
				holder.img = (ImageView) convertView.findViewById(R.id.img_list_defualt);
				holder.txt_desp_line1 = (TextView) convertView.findViewById(R.id.txt_list_defualt_desp1);
				holder.txt_desp_line2 = (TextView) convertView.findViewById(R.id.txt_list_defualt_desp2);

				holder.check_box = (CheckBox) convertView.findViewById(R.id.check_box);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.txt_desp_line1.setText(phone_number_list[position]);
			holder.check_box.setVisibility(View.VISIBLE);
			// The checked state is recomputed from connect_phone_list on every draw and written
			// back into isChecked, so the array follows the latest linked list.
			if (phone_number_list != null) {
				boolean flag = false;
				for(int i = 0; connect_phone_list != null && i < connect_phone_list.length; i++){
					
					if(connect_phone_list[i].toString().equals(phone_number_list[position].toString())){
						flag = true;//有相同的号码
						break;
					}
				}
				holder.check_box.setChecked(flag);
				bitmapUtils.display(holder.img, R.drawable.bind_phone_incon);
				isChecked[position] = flag;
				
			}


			// Set again on every draw because recycled rows get new positions.
			addClickListener(holder, position);

			return convertView;
		}
		
		private void addClickListener(final ViewHolder holder, final int position) {
			holder.check_box.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The box state has already toggled when this runs. Example: isChecked
					// [true,false,true] gives num 2 and sends [p0.trim(), p2.trim()] with count 2.
					isChecked[position] = holder.check_box.isChecked();
					int num = 0;
					int ret = -1;
					for(int i = 0; i < isChecked.length; i++){
						if(isChecked[i]){
							num++;
						}
					}
					if(num == 0){
						// With nothing ticked, a null list and count 0 are sent, and ret is not
						// logged.
						connect_phone_list = null;
						CLib.ClEqSetAlarmPhones(eq_handle,connect_phone_list,0);
					}else{
						connect_phone_list = new String[num];
						for(int i = 0, j = 0; i < isChecked.length; i++){
							if(isChecked[i]){
								connect_phone_list[j++] = phone_number_list[i].trim();
							}
						}
						ret = CLib.ClEqSetAlarmPhones(eq_handle,connect_phone_list,num);
						Log.CLib.i(String.format("关联电话号码：ret=%d, 个数=%d,设备handle = %d", ret, num,eq_handle));
					}
				}
			});

		}
	}

	/**
	 * Holds a row's child views in its tag so recycled rows skip the view lookups.
	 */
	public class ViewHolder {
		View bar;
		ImageView img;
		TextView txt_desp_line1;
		TextView txt_desp_line2;
		CheckBox check_box;
	}

}
