/*
 * Shows the event history of a door-lock or door-magnet RF slave as a vertical timeline. On each
 * resume it asks CLib for history newer than the last time stamp saved for the device's serial
 * number. Device callbacks then make initListItemData re-read the slave's history array, keep only
 * valid entries, sort them, and save the last entry's time stamp through DoorHistoryLocalUtil for
 * the next query. The adapter binds entries from the end of the sorted list. A progress bar stays
 * visible until the first non-empty result arrives after a resume.
 */
package com.galmevo.rf.lock;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.RFDevStatu;
import com.ixnezo.clib.RFDoorHistoryInfo;
import com.ixnezo.clib.RFDoorLockInfo;
import com.ixnezo.clib.RFDoorMagnetInfo;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.Timer;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.Log;
import com.ixnezo.view.AlertToast;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DoorLockRecordActivity extends BaseActivity {
	private Obj obj;
	private DevInfo devInfo;
	private ListView listview;
	private ParaItemAdapter hisAdapter;
	private RFDoorHistoryInfo[] historyList;
	private List<RFDoorHistoryInfo> datalist;
	/**
	 * Counts device events since the last resume or the last non-empty result; it is reset in both
	 * places and only ever incremented here.
	 */
	private int refreshCnt = 0;
	private ProgressBar pbRefresh;
	private Drawable redDrawable;
	private Drawable greenDrawable;
	private Drawable yellowDrawable;
	private DoorHistoryLocalUtil doorHistory;
	/**
	 * True until the first non-empty list after a resume, at which point the progress bar is
	 * hidden once.
	 */
	private boolean isRefresh = true;
	private int handle;
	private int devType;

	/*
	 * @see com.galmevo.airplug.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getExtraData();
		doorHistory=new DoorHistoryLocalUtil(this);
		datalist = new ArrayList<RFDoorHistoryInfo>();
		setContentView(R.layout.ele_adjust_activity);
		setTitleVisibility(false);
		initListItemData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Falls back to 0 when obj is null. obj is normally already set because onCreate runs
		// initData through initListItemData.
		int lastTime=0;
		if (doorHistory!=null && obj != null) {
			lastTime = doorHistory.getDoorLastTime(obj.sn);
		}
		Log.Activity.e("DoorHistoryLocalUtil obj = "+lastTime );
		CLib.ClRFDevQueryHistory(handle, lastTime);
		refreshCnt = 0;
		// Re-arms the progress bar, so the next non-empty history result hides it again.
		isRefresh = true;
	}
	
	@Override
	protected void initSubView() {
		super.initSubView();
		listview = (ListView) findViewById(R.id.listview_para);
		hisAdapter = new ParaItemAdapter();
		listview.setAdapter(hisAdapter);
		pbRefresh = (ProgressBar) findViewById(R.id.pb_refreshing);
		pbRefresh.setVisibility(View.VISIBLE);
		redDrawable =  getResources().getDrawable(R.drawable.shape_circle_full_red_color);  
		greenDrawable =  getResources().getDrawable(R.drawable.shape_circle_full_green_color);
		yellowDrawable = getResources().getDrawable(R.drawable.shape_circle_full_yellow_color);
	}
	
	private void getExtraData(){
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			handle = bundle.getInt("handle");
			devType = bundle.getInt("devType");
		}
	}

	public void initData() {
		// The cast to Slave and the choice between lock and magnet data depend on devType from the
		// intent; any other devType, or an obj that is not a Slave, leaves historyList as it was.
		obj = UserManager.getObjByHandle(handle, isPhoneUser);
		if (obj != null) {
			devInfo = obj.dev_info;
			if (obj instanceof Slave) {
				Slave slave = (Slave) obj;
				if (slave.rfdev != null && slave.rfdev.dev_priv_data != null) {
					// 2: door lock, 3: door magnet
					if (devType == RFDevStatu.D_T_DOOR_LOCK) {
						historyList = ((RFDoorLockInfo) slave.rfdev.dev_priv_data).his;
					} else if (devType == RFDevStatu.D_T_DOOR_MAGNET) {
						historyList = ((RFDoorMagnetInfo) slave.rfdev.dev_priv_data).his;
					}
				}
			}
		}
	}

	private void initListItemData() {
		initData();
		// A null history leaves the list and the adapter untouched. A history with no valid
		// entries clears the list and refreshes the adapter, but leaves the progress bar showing.
		if (historyList != null) {
			datalist.clear();
			for (RFDoorHistoryInfo his : historyList) {
				if (his.is_valid) {
					datalist.add(his);
				}
			}
			if (datalist.size() > 0) {
				// Sorting uses RFDoorHistoryInfo's own ordering. The last element afterwards is
				// both the entry whose time stamp is saved and the one shown at the top.
				Collections.sort(datalist);
				Log.Activity.e("DoorLockRecordActivity datalist.size = "+datalist.size());
				if(isRefresh){
					isRefresh = false;
					pbRefresh.setVisibility(View.GONE);
				}
				refreshCnt = 0;
				Log.Activity.e("DoorHistoryLocalUtil saveLastTime = "+datalist.get(datalist.size() - 1).time_stamp );
				if (doorHistory!=null) {
					// Saved under the device's serial number, so the next onResume queries only
					// history newer than this stamp.
					doorHistory.saveLastTimeToJSON(obj.sn, datalist.get(datalist.size() - 1).time_stamp);
				}
			}
			if(hisAdapter!=null)
				hisAdapter.notifyDataSetChanged();
		}
	}

	/*
	 * @see
	 * com.galmevo.airplug.BaseActivity#CallbackHandler(int, int, int)
	 */
	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		Log.CLib.i(String.format("Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d", event,
				obj_handle, err_no));
		super.CallbackHandler(event, obj_handle, err_no);
		switch (event) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 11:
			refreshCnt++;
			initListItemData();
			// Passes devInfo from the most recent initData, which ran just above in
			// initListItemData.
			checkStatus(event, obj_handle, devInfo);
			break;
		case 1298:
			AlertToast.showAlert(this, getString(R.string.common_fail));
			break;
		default:
			break;
		}
	}

	private class ParaItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ParaItemHodler hodler;
			if (convertView != null)
				hodler = (ParaItemHodler) convertView.getTag();
			else {
				hodler = new ParaItemHodler(parent);
				convertView = hodler.itemRoot;
				convertView.setTag(hodler);
			}

			// The connector lines join neighbouring rows: the first row hides its top line, the
			// last row hides its bottom line, and a single row hides both. With 3 rows, row 0
			// shows only its bottom line, row 1 shows both, and row 2 shows only its top line.
			if(datalist.size() == 1){
				hodler.iconTop.setVisibility(View.INVISIBLE);
				hodler.iconBottom.setVisibility(View.INVISIBLE);
			}else{
				if (position == 0) {
					hodler.iconTop.setVisibility(View.INVISIBLE);
					hodler.iconBottom.setVisibility(View.VISIBLE);
				} else if (position == datalist.size() - 1) {
					hodler.iconTop.setVisibility(View.VISIBLE);
					hodler.iconBottom.setVisibility(View.INVISIBLE);
				} else {
					hodler.iconTop.setVisibility(View.VISIBLE);
					hodler.iconBottom.setVisibility(View.VISIBLE);
				}
			}
			
			// Reverses the order. With 3 entries, position 0 shows datalist[2] and position 2
			// shows datalist[0].
			RFDoorHistoryInfo item = datalist.get(datalist.size() - position - 1);
			// An info_type entry is drawn as a yellow alert whatever its value. Otherwise value
			// true is drawn as red "open" and false as green "close".
			if (item.info_type==true) {
				hodler.rlIcon.setBackgroundDrawable(yellowDrawable);
				hodler.tvItemTitle.setText("");
				hodler.rlItemAlert.setVisibility(View.VISIBLE);
				hodler.tvItemDes.setText(getString(R.string.gatelock_person_break));
			}else if (item.value) {
				hodler.rlIcon.setBackgroundDrawable(redDrawable);
				hodler.tvItemTitle.setText(R.string.eq_curtain_btn_open);
				hodler.rlItemAlert.setVisibility(View.GONE);
				hodler.tvItemDes.setText(getString(R.string.gatelock_open_des));
			} else {
				hodler.rlIcon.setBackgroundDrawable(greenDrawable);
				hodler.tvItemTitle.setText(R.string.eq_curtain_btn_close);
				hodler.rlItemAlert.setVisibility(View.GONE);
				hodler.tvItemDes.setText(getString(R.string.gatelock_close_des));
			}
			// One time stamp is formatted twice to fill the separate date and time fields.
			String date = Timer.getTime(item.time_stamp, "yyyy/MM/dd", application);
			String time = Timer.getTime(item.time_stamp, "HH:mm:ss", application);
			hodler.tvItemDate.setText(date);
			hodler.tvItemTime.setText(time);
			return convertView;
		}
	}

	private class ParaItemHodler {
		private View itemRoot;
		
		private View iconTop;
		private RelativeLayout rlIcon;
		private TextView tvItemTitle;
		private ImageView rlItemAlert;
		
		private View iconBottom;
		private TextView tvItemDate;
		private TextView tvItemTime;
		
		private TextView tvItemDes;

		public ParaItemHodler(ViewGroup parent) {
			LayoutInflater factory = LayoutInflater.from(parent.getContext());
			itemRoot = factory.inflate(R.layout.liststyle_gatelock_record_item_style, parent, false);
			
			iconTop = itemRoot.findViewById(R.id.item_icon_top);
			rlIcon = (RelativeLayout) itemRoot.findViewById(R.id.item_icon);
			rlItemAlert = (ImageView) itemRoot.findViewById(R.id.item_alert);
			tvItemTitle = (TextView) itemRoot.findViewById(R.id.item_title);
			
			iconBottom = itemRoot.findViewById(R.id.item_icon_bottom);
			tvItemDate = (TextView) itemRoot.findViewById(R.id.item_date);
			tvItemTime = (TextView) itemRoot.findViewById(R.id.item_time);
			
			tvItemDes = (TextView) itemRoot.findViewById(R.id.item_des);
		}
	}
}
