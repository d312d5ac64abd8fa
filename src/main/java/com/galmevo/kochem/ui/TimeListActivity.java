/*
 * Shows a device clock row and three on/off timer rows for the device of the user found by the
 * integer "handle" extra, and lets the user change them. getExtraData stores the handle;
 * initListItemData resolves the device through initData, turns its hinfo fields into one Bundle
 * per row in datalist, and ParaItemAdapter binds those Bundles to views held by ParaItemHodler.
 * The holder's click listeners open wheel dialogs and send the chosen values through CLib using
 * the same handle. CallbackHandler rebuilds datalist from the device state when selected events
 * arrive, so values shown after a change are later replaced by what the device reports.
 */
package com.galmevo.kochem.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.KxmHeaterPump;
import com.ixnezo.clib.KxmTimer;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.wheel.StringWheelAdapter;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.kochem.R;

import java.util.ArrayList;
import java.util.List;

public class TimeListActivity extends BaseActivity {
	private ListView listview;
	/**
	 * Stays 0 when the intent has no extras; used both for the user lookup and as the target of
	 * every CLib control call.
	 */
	private int handle;
	private DevInfo devInfo = null;
	private KxmHeaterPump kxmHeaterPump = null;

	/**
	 * Row 0 is the device clock; rows 1 to 3 are the timers. The adapter reads this list by
	 * position.
	 */
	private List<Bundle> datalist;
	private ParaItemAdapter paraItemAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initListItemData, because initData looks up the user by handle.
		getExtraData();
		datalist = new ArrayList<Bundle>();
		// Fills datalist before the list exists; initListItemData skips the adapter refresh while
		// paraItemAdapter is still null.
		initListItemData();
		setContentView(R.layout.time_list_activity);
		setTitleVisibility(true);
		setTitle(R.string.app_name);
		setStatusErrFullScreenEnabled(true);
		// On the full-screen error status, a click closes the activity.
		setErrStausClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		listview = (ListView) subFindViewById(R.id.listview);
		paraItemAdapter = new ParaItemAdapter();
		listview.setAdapter(paraItemAdapter);
	}

	private void getExtraData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			handle = extras.getInt("handle");
		}
	}

	/**
	 * Returns true only when a master device and its heater pump info are both found. If a lookup
	 * step fails, devInfo and kxmHeaterPump keep whatever an earlier call set.
	 */
	public boolean initData() {
		UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
		if (user != null) {
			devInfo = user.getMasterDeviceInfo();
		}
		if (devInfo == null)
			return false;
		if (devInfo.com_udp_info != null && devInfo.com_udp_info.device_info != null) {
			// The cast throws ClassCastException if device_info is some other type.
			kxmHeaterPump = (KxmHeaterPump) devInfo.com_udp_info.device_info;
		}
		return (kxmHeaterPump != null);
	}

	private void initListItemData() {
		if (initData() == false) {
			return;
		}
		// Reached only after initData succeeds, so a failed lookup leaves the previous rows in
		// place.
		datalist.clear();
		// The adapters' items are zero-padded and their positions equal the values, so t_hour 7
		// and t_min 5 give "07:05".
		String time = new StringBuilder(String.valueOf(getHourAdapter().getItem(kxmHeaterPump.hinfo.t_hour))).append(":")
				.append(getMinAdapter().getItem(kxmHeaterPump.hinfo.t_min)).toString();
		datalist.add(setItemData(getString(R.string.kochem_dev_time), true, "", "", true, time));
		// Timer i lands at list position i + 1, after the clock row; its title is kochem_time plus
		// kochem_time_array[i].
		for (int i = 0; i < 3; i++) {
			// a timer whose fields are all zero counts as switched off
			boolean isOpenTimer = false;
			if (kxmHeaterPump.hinfo.timer[i].on_hour != 0 || kxmHeaterPump.hinfo.timer[i].on_min != 0
					|| kxmHeaterPump.hinfo.timer[i].off_hour != 0 || kxmHeaterPump.hinfo.timer[i].off_min != 0) {
				isOpenTimer = true;
			}
			// Both strings are built even for a timer that is off, so such a row shows "00:00"
			// twice.
			String openTime = new StringBuilder(String.valueOf(getHourAdapter().getItem(kxmHeaterPump.hinfo.timer[i].on_hour)))
					.append(":").append(getMinAdapter().getItem(kxmHeaterPump.hinfo.timer[i].on_min)).toString();
			String closeTime = new StringBuilder(String.valueOf(getHourAdapter().getItem(kxmHeaterPump.hinfo.timer[i].off_hour)))
					.append(":").append(getMinAdapter().getItem(kxmHeaterPump.hinfo.timer[i].off_min)).toString();
			datalist.add(setItemData(
					new StringBuilder(String.valueOf(getString(R.string.kochem_time))).append(getResources().getStringArray(R.array.kochem_time_array)[i])
							.toString(), false, openTime, closeTime, isOpenTimer, ""));
		}
		if (paraItemAdapter != null) {
			paraItemAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The keys must match those read in getView; isShowTime is true only for the clock row, the
	 * only row that carries dev_time.
	 */
	private Bundle setItemData(String title, boolean isShowTime, String openTime, String colseTime, boolean checkState, String time) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putBoolean("isShowTime", isShowTime);
		bundle.putString("open_Time", openTime);
		bundle.putString("close_Time", colseTime);
		bundle.putBoolean("check_state", checkState);
		bundle.putString("dev_time", time);
		return bundle;
	}

	/**
	 * Builds 24 entries "00" to "23". A new adapter is made on each call, so nothing is shared
	 * between rows or dialogs.
	 */
	StringWheelAdapter getHourAdapter() {
		ArrayList<String> lst = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			String iStr = String.format("%02d", i);
			lst.add(iStr);
		}
		return new StringWheelAdapter(lst, 0);
	}

	/**
	 * Same as the hour adapter, with 60 entries "00" to "59".
	 */
	StringWheelAdapter getMinAdapter() {
		ArrayList<String> lst = new ArrayList<String>();
		for (int i = 0; i < 60; i++) {
			String iStr = String.format("%02d", i);
			lst.add(iStr);
		}
		return new StringWheelAdapter(lst, 0);
	}

	/**
	 * Holds the views of one list row. index is the row's adapter position and is sent to CLib as
	 * the timer number.
	 */
	private class ParaItemHodler {
		private RelativeLayout bar;
		private TextView title;
		private RelativeLayout barTime;
		private TextView tvTime;
		private TextView tvOpenTime;
		private TextView tvCloseTime;
		private CheckBox checkbox;
		private View itemRoot;
		private int index;

		public ParaItemHodler(ViewGroup parent) {
			// attachToRoot is false because the adapter returns this view itself.
			itemRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.liststyle_time_item_style, parent, false);
			bar = (RelativeLayout) subFindViewById(R.id.bar, itemRoot);
			title = (TextView) subFindViewById(R.id.tv_title, itemRoot);
			barTime = (RelativeLayout) subFindViewById(R.id.bar_time, itemRoot);
			tvTime = (TextView) subFindViewById(R.id.tv_time, itemRoot);
			tvOpenTime = (TextView) subFindViewById(R.id.tv_open_time, itemRoot);
			tvCloseTime = (TextView) subFindViewById(R.id.tv_close_time, itemRoot);
			checkbox = (CheckBox) subFindViewById(R.id.checkbox_timer_power, itemRoot);

		}

		/**
		 * Called on every bind, so the listeners are replaced and keep pointing at this holder.
		 */
		private void setBarOnclickListenre() {
			checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click has already toggled the box, so unchecked means the user switched
					// the timer off. The row shows 00:00 for both times and a freshly built
					// KxmTimer is sent for this index.
					if (!checkbox.isChecked()) {
						checkbox.setChecked(false);
						tvOpenTime.setText(new StringBuilder(String.valueOf(getHourAdapter().getItem(0))).append(":")
								.append(getMinAdapter().getItem(0)).toString());
						tvCloseTime.setText(new StringBuilder(String.valueOf(getHourAdapter().getItem(0))).append(":")
								.append(getMinAdapter().getItem(0)).toString());
						KxmTimer kxm = new KxmTimer();
						CLib.ClKxmCtrlTimer(TimeListActivity.this.handle, (byte) index, kxm);
					} else {
						// The box stays unchecked until the dialog's confirm handler sets it.
						checkbox.setChecked(false);
						showTimeDialog(index);
					}
				}
			});

			barTime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSetTimeDialog();
				}
			});
		}

		/**
		 * Wheels 1 and 2 pick the on hour and minute; wheels 3 and 4 pick the off hour and minute.
		 * All four start at their first item.
		 */
		private void showTimeDialog(final int position) {
			final CustomSlidDialog.WheelViewDialogAttach wheelDialogAttach = new CustomSlidDialog.WheelViewDialogAttach(TimeListActivity.this, null);
			wheelDialogAttach.centerView.setVisibility(View.VISIBLE);
			wheelDialogAttach.centerView.setText(":");
			wheelDialogAttach.centerView2.setVisibility(View.VISIBLE);
			wheelDialogAttach.centerView2.setText(":");
			wheelDialogAttach.initWheelVisibleItems(5);
			wheelDialogAttach.containerView2.setVisibility(View.VISIBLE);
			wheelDialogAttach.wheel1.setVisibility(View.VISIBLE);
			wheelDialogAttach.wheel1.setCyclic(false);
			wheelDialogAttach.wheel1.setAdapter(getHourAdapter());
			wheelDialogAttach.wheel2.setVisibility(View.VISIBLE);
			wheelDialogAttach.wheel2.setCyclic(false);
			wheelDialogAttach.wheel2.setAdapter(getMinAdapter());
			wheelDialogAttach.wheel3.setVisibility(View.VISIBLE);
			wheelDialogAttach.wheel3.setCyclic(false);
			wheelDialogAttach.wheel3.setAdapter(getHourAdapter());
			wheelDialogAttach.wheel4.setVisibility(View.VISIBLE);
			wheelDialogAttach.wheel4.setCyclic(false);
			wheelDialogAttach.wheel4.setAdapter(getMinAdapter());
			View.OnClickListener negativeListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancelling leaves the timer shown as off.
					checkbox.setChecked(false);
				}
			};
			View.OnClickListener positiveListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tvOpenTime.setText(new StringBuilder(String.valueOf(
							getHourAdapter().getItem(wheelDialogAttach.wheel1.getCurrentItems()))).append(":").append(
							getMinAdapter().getItem(wheelDialogAttach.wheel2.getCurrentItems())).toString());
					tvCloseTime.setText(new StringBuilder(String.valueOf(
							getHourAdapter().getItem(wheelDialogAttach.wheel3.getCurrentItems()))).append(":").append(
							getMinAdapter().getItem(wheelDialogAttach.wheel4.getCurrentItems())).toString());
					// This matches the all-zero rule in initListItemData. Choosing 00:00 to 00:00
					// leaves the box unchecked and sends nothing, although the text fields were
					// already set.
					if (wheelDialogAttach.wheel1.getCurrentItems() == 0 && wheelDialogAttach.wheel2.getCurrentItems() == 0
							&& wheelDialogAttach.wheel3.getCurrentItems() == 0 && wheelDialogAttach.wheel4.getCurrentItems() == 0) {
						checkbox.setChecked(false);
					} else {
						checkbox.setChecked(true);
						KxmTimer kxm = new KxmTimer();
						// Wheel positions equal hours and minutes, and the largest value, 59, fits
						// in a byte.
						kxm.on_hour = (byte) wheelDialogAttach.wheel1.getCurrentItems();
						kxm.on_min = (byte) wheelDialogAttach.wheel2.getCurrentItems();
						kxm.off_hour = (byte) wheelDialogAttach.wheel3.getCurrentItems();
						kxm.off_min = (byte) wheelDialogAttach.wheel4.getCurrentItems();
						CLib.ClKxmCtrlTimer(TimeListActivity.this.handle, (byte) position, kxm);
					}
				}
			};
			UIHelper.showWheelHave2TitleDialog(TimeListActivity.this, wheelDialogAttach, positiveListener, negativeListener,
					getString(R.string.airplug_on_time), getString(R.string.airplug_off_time));
		}

		/**
		 * Hides the second wheel pair and preselects the device's current t_hour and t_min.
		 */
		private void showSetTimeDialog() {
			final CustomSlidDialog.WheelViewDialogAttach wheelDialogAttach = new CustomSlidDialog.WheelViewDialogAttach(TimeListActivity.this, null);
			wheelDialogAttach.initWheelVisibleItems(5);
			wheelDialogAttach.containerView2.setVisibility(View.GONE);
			wheelDialogAttach.wheel1.setVisibility(View.VISIBLE);
			wheelDialogAttach.wheel1.setCyclic(false);
			wheelDialogAttach.wheel1.setAdapter(getHourAdapter());
			wheelDialogAttach.wheel1.setCurrentItem(kxmHeaterPump.hinfo.t_hour);
			wheelDialogAttach.wheel2.setVisibility(View.VISIBLE);
			wheelDialogAttach.wheel2.setCyclic(false);
			wheelDialogAttach.wheel2.setAdapter(getMinAdapter());
			wheelDialogAttach.wheel2.setCurrentItem(kxmHeaterPump.hinfo.t_min);
			View.OnClickListener positiveListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The label changes at once, before any callback from the device.
					tvTime.setText(new StringBuilder(String.valueOf(
							getHourAdapter().getItem(wheelDialogAttach.wheel1.getCurrentItems()))).append(":").append(
							getMinAdapter().getItem(wheelDialogAttach.wheel2.getCurrentItems())).toString());
					CLib.ClKxmSetDevTime(TimeListActivity.this.handle, (byte) wheelDialogAttach.wheel1.getCurrentItems(),
							(byte) wheelDialogAttach.wheel2.getCurrentItems());
				}
			};
			UIHelper.showDefualtDialog(TimeListActivity.this, wheelDialogAttach, positiveListener,
					getString(R.string.kochem_set_time));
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
			ParaItemHodler hodler = null;

			// A recycled row keeps its holder in the view tag, so views are not looked up again.
			if (convertView != null) {
				hodler = (ParaItemHodler) convertView.getTag();
			} else {
				hodler = new ParaItemHodler(parent);
				convertView = hodler.itemRoot;
				convertView.setTag(hodler);
			}

			Bundle bundle = datalist.get(position);
			hodler.title.setText(bundle.getString("title"));
			// The clock row shows barTime and hides the timer bar; timer rows do the opposite.
			if (bundle.getBoolean("isShowTime")) {
				hodler.tvTime.setText(bundle.getString("dev_time"));
				hodler.barTime.setVisibility(View.VISIBLE);
				hodler.bar.setVisibility(View.GONE);
			} else {
				hodler.barTime.setVisibility(View.GONE);
				hodler.bar.setVisibility(View.VISIBLE);
			}
			hodler.tvOpenTime.setText(bundle.getString("open_Time"));
			hodler.tvCloseTime.setText(bundle.getString("close_Time"));
			hodler.checkbox.setChecked(bundle.getBoolean("check_state"));
			// Updated on every bind because a recycled holder can move to another position.
			hodler.index = position;
			hodler.setBarOnclickListenre();

			return convertView;
		}
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		Log.CLib.i(String.format("Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d", event, obj_handle, err_no));
		Log.Activity.d("_kxm_scm_update_tlv_data  event = " + event);
		super.CallbackHandler(event, obj_handle, err_no);
		// Events 1 to 4 and 11 rebuild the rows and then call checkStatus. Event 30 only rebuilds
		// them. Event 1298 shows a failure toast and rebuilds from device state, which replaces
		// values the dialogs had shown.
		switch (event) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 11:
			initListItemData();
			checkStatus(event, obj_handle, devInfo);
			return;
		case 30:
			initListItemData();
			return;
		case 1298:
			AlertToast.showAlert(TimeListActivity.this,getString(R.string.common_fail));
			initListItemData();
			return;
		default:
			return;
		}
	}

}
