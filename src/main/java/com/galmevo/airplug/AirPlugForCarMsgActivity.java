/*
 * Lists the records stored in CarInfo.car_alarm for a car device. refreshData resolves user and
 * device the same way as the control screen, takes the alarm array, and refreshUI copies it into
 * alarmList, which MsgAdapter reads for its count, items and rows. Each row shows the date and
 * time from the record's seconds timestamp, plus an icon, ring and bubble text chosen by the
 * record id. CallbackHandler refreshes on events 1, 4 and 1298 for this handle or its user.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.CarAlarm;
import com.ixnezo.clib.CarInfo;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.devtype.WuKongForCar;
import com.ixnezo.utils.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AirPlugForCarMsgActivity extends BaseActivity {
	
	private DevInfo dev;
	private UserInfo user;
	private CarInfo carInfo;
	private CarAlarm[] alarmArray;
	/**
	 * alarmList is the adapter's backing list; refreshUI replaces its contents wholesale.
	 */
	private List<CarAlarm> alarmList = new ArrayList<CarAlarm>();
	private MsgAdapter msgAdapter;
	
	private int handle;
	private int msgCount = 50;
	
	private ListView msgLv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handle = getIntent().getIntExtra("handle", 0);
		setContentView(R.layout.activity_air_plug_for_car_msg);
		setTitle(R.string.czwu_my_msg);
		setStatusErrFullScreenEnabled(true);
		refreshData();
	}
	
	@Override
	protected void initSubView() {
		super.initSubView();
		msgLv = (ListView) findViewById(R.id.msgLv);
		// refreshUI calls notifyDataSetChanged on msgAdapter, so the adapter must be set before
		// refreshData first runs.
		msgAdapter = new MsgAdapter();
		msgLv.setAdapter(msgAdapter);
	}
	
	private void refreshData(){
		if (isPhoneUser) {
			user = CLib.UserLookup(handle);
			dev = CLib.DevLookup(handle);
		} else {
			user = UserManager.sharedUserManager().findUserByHandle(handle);
			if(user!=null)
				dev = user.getMasterDeviceInfo();
		}

		// finish() does not stop this method; the return after the carInfo check is what keeps
		// refreshUI from running without data.
		if (dev == null || user==null) {
			finish();
		}

		carInfo	= WuKongForCar.getCarInfo(isPhoneUser,handle);
		if(carInfo == null){
			finish();
			return;
		}
		
		alarmArray = carInfo.car_alarm;
		refreshUI();
	}
	
	private void refreshUI(){
		// When car_alarm is null the previous list stays on screen, and the adapter is still
		// notified.
		if(alarmArray != null){
			int arrayLenth = alarmArray.length;
			alarmList.clear();
			for(int i=0;i<arrayLenth;i++)
				alarmList.add(alarmArray[i]);
		}
		msgAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void CallbackHandler(int event, int obj_handle,int err_no) {
		Log.CLib.i(String.format("Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d",
				event, obj_handle, err_no));
		super.CallbackHandler(event, obj_handle, err_no);
		if (handle != obj_handle &&
				(user == null || user.UserHandle != obj_handle)) {
			return;
		}
		switch (event) {
		case 1:
			refreshData();
			break;
		case 4:
			refreshData();
			checkStatus(event, obj_handle, dev);
			break;
		case 1298:
			refreshData();
			break;
		}
	}
	
	class MsgAdapter extends BaseAdapter{
		
		/**
		 * A single holder field shared by all getView calls; it refers to the row currently being
		 * bound.
		 */
		ViewHolder vh;

		@Override
		public int getCount() {
			return alarmList.size();
		}

		@Override
		public Object getItem(int position) {
			return alarmList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows inflate the layout once and cache their child views in a ViewHolder stored
			// as the view's tag; recycled rows reuse that holder.
			if(convertView==null){
				convertView = LayoutInflater.from(AirPlugForCarMsgActivity.this.getApplicationContext()).inflate(R.layout.air_plug_for_car_msg_item, null);
				vh = new ViewHolder();
				vh.dateTv = (TextView)convertView.findViewById(R.id.dateTv);
				vh.timeTv = (TextView)convertView.findViewById(R.id.timeTv);
				vh.iconIv = (ImageView)convertView.findViewById(R.id.iconIv);
				vh.msgTv = (TextView)convertView.findViewById(R.id.msgTv);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder)convertView.getTag();
			}
			CarAlarm carAlarm = (CarAlarm)getItem(position);
			// time is in seconds; widening to long before multiplying by 1000 keeps values above
			// 2,147,483 from overflowing int.
			Date date = new Date((long)carAlarm.time*1000);
			String dateStr;
			// language is an inherited field: "en" shows day/month/year, anything else
			// year/month/day. All formats use the device's default time zone.
			if("en".equals(language)){
				dateStr = new SimpleDateFormat("dd/MM/yyyy").format(date);
			}
			else{
				dateStr = new SimpleDateFormat("yyyy/MM/dd").format(date);
			}
			String timeStr = new SimpleDateFormat("HH:mm:ss").format(date);
			vh.dateTv.setText(dateStr);
			vh.timeTv.setText(timeStr);
			// An id not listed below leaves the recycled row's icon, ring and bubble as they were
			// from its previous item.
			switch (carAlarm.id) {
			case 1://open air
				vh.iconIv.setImageResource(R.drawable.czwk_air_on);
				vh.iconIv.setBackgroundResource(R.drawable.czwk_white_ring);
				vh.msgTv.setText(R.string.czwk_open_ac);
				vh.msgTv.setBackgroundResource(R.drawable.czwk_bubble_on);
				break;
			case 2://close air
				vh.iconIv.setImageResource(R.drawable.czwk_air_off);
				vh.iconIv.setBackgroundResource(R.drawable.czwk_white_ring);
				vh.msgTv.setText(R.string.czwk_close_ac);
				vh.msgTv.setBackgroundResource(R.drawable.czwk_bubble_off);
				break;
			case 3://full battery
				vh.iconIv.setImageResource(R.drawable.czwk_full_electricity);
				vh.iconIv.setBackgroundResource(R.drawable.czwk_white_ring);
				vh.msgTv.setText(R.string.czwk_charge_ok);
				vh.msgTv.setBackgroundResource(R.drawable.czwk_bubble_electric);
				break;
			case 4://charging
				vh.iconIv.setImageResource(R.drawable.czwk_charging_electricity);
				vh.iconIv.setBackgroundResource(R.drawable.czwk_white_ring);
				vh.msgTv.setText(R.string.czwk_charging);
				vh.msgTv.setBackgroundResource(R.drawable.czwk_bubble_electric);
				break;
			case 5://not enough battery
				vh.iconIv.setImageResource(R.drawable.czwk_loss_electricity);
				vh.iconIv.setBackgroundResource(R.drawable.czwk_white_ring);
				vh.msgTv.setText(R.string.czwk_power_low);
				vh.msgTv.setBackgroundResource(R.drawable.czwk_bubble_less);
				break;
			// Ids 100 to 102 share the alarm icon and bubble; 100 and 101 use the yellow ring, 102
			// the white one.
			case 100://start engine fail
				vh.iconIv.setImageResource(R.drawable.czwk_alarm);
				vh.iconIv.setBackgroundResource(R.drawable.czwk_yellow_ring);
				vh.msgTv.setText(R.string.czwk_start_engine_fail);
				vh.msgTv.setBackgroundResource(R.drawable.czwk_bubble_alarm);
				break;
			case 101://open air fail
				vh.iconIv.setImageResource(R.drawable.czwk_alarm);
				vh.iconIv.setBackgroundResource(R.drawable.czwk_yellow_ring);
				vh.msgTv.setText(R.string.czwk_open_ac_fail);
				vh.msgTv.setBackgroundResource(R.drawable.czwk_bubble_alarm);
				break;
			case 102://battery voltage error
				vh.iconIv.setImageResource(R.drawable.czwk_alarm);
				vh.iconIv.setBackgroundResource(R.drawable.czwk_white_ring);
				vh.msgTv.setText(R.string.czwk_battery_voltage_err);
				vh.msgTv.setBackgroundResource(R.drawable.czwk_bubble_alarm);
				break;
			default:
				break;
			}
			return convertView;
		}
		
	}
	
	/**
	 * Caches one row's child views so getView can skip findViewById on recycled rows.
	 */
	class ViewHolder{
		public TextView timeTv;
		public TextView dateTv;
		public ImageView iconIv;
		public TextView msgTv;
	}
}
