/*
 * Lists the users a device has been shared with and lets the user cancel one share by tapping its
 * row. init reads the user list and the device serial from the intent, binds the list to MyAdapter
 * and sets up a Handler for the server's reply. A tap fills the shared FansBoxHttpConnect instance
 * with that user and serial, sends the cancel request, stores the row in currentPosition and shows
 * a progress dialog. While the dialog exists, further taps are ignored. The reply removes the row
 * on success and closes the screen once no rows remain.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.http.FansBoxHttpConnect;
import com.ixnezo.view.AlertToast;

import java.util.ArrayList;

public class ShareDeviceListActivity extends BaseActivity {

	private ListView listView;
	private MyAdapter adapter;
	private Handler handler;
	private ArrayList<String> dataList;
	private Context context;
	private String device_sn;
	private FansBoxHttpConnect fbConnect;
	/**
	 * The row index of the request in flight, meaningful only while pDialog is non-null.
	 */
	private int currentPosition;
	/**
	 * Non-null while a cancel request is pending; the reply handler dismisses it and clears it,
	 * which lets taps through again.
	 */
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shared_devices_for_me);
		context = this;
		init();
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		listView = (ListView) findViewById(R.id.common_list);
	}
	@SuppressLint("HandlerLeak")
	public void init() {
		fbConnect = FansBoxHttpConnect.getInstance();
		Intent intent = getIntent();
		dataList = intent.getStringArrayListExtra("data");
		// finish does not return from init, so init returns here to skip the setup below, which
		// would fail in getCount with a null list.
		if (dataList == null) {
			AlertToast.showAlert(this, getString(R.string.fail_receive));
			finish();
			return;
		}

		device_sn = intent.getStringExtra("title");
		setTitle(getString(R.string.device)+":"+device_sn);
		adapter = new MyAdapter(this, dataList);
		listView.setAdapter(adapter);

		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// 1004: reply to the cancel-sharing request
				if (msg.what == FansBoxHttpConnect.MSG_WHAT_DEL_SHAREDEVICE_FROM) {
					// The dialog is cleared before the result is read, so every reply of this type
					// re-enables taps whatever its outcome.
					pDialog.dismiss();
					pDialog = null;
					Bundle bundle = msg.getData();
					String result = bundle.getString("result");

					// A missing result or an unknown value shows the generic failure text, while
					// "fail" shows the server's errormsg.
					if (result == null) {
						AlertToast.showAlert(context,
								getString(R.string.cancel_sharing_fail));
					} else if (result.equals("fail")) {
						AlertToast.showAlert(context,
								bundle.getString("errormsg"));
					}

					else if (result.equals("success")) {
						// currentPosition is the row of the last tap; further taps are ignored
						// until the reply arrives, so the reply removes that row.
						dataList.remove(currentPosition);
						AlertToast.showAlert(context,
								getString(R.string.cancel_sharing_success));
						// The screen closes when the last share is removed; the adapter is still
						// notified afterwards.
						if (dataList.size() == 0) {
							finish();
						}
						adapter.notifyDataSetChanged();
					} else {
						AlertToast.showAlert(context,
								getString(R.string.cancel_sharing_fail));
					}
				}
				// Returning false lets the Handler's own handleMessage run too, which is empty for
				// a Handler built only from a callback.
				return false;
			}
		});
	}

	/**
	 * Holds the same ArrayList instance as dataList, so rows removed in the reply handler
	 * disappear once notifyDataSetChanged runs.
	 */
	public class MyAdapter extends BaseAdapter {

		private ArrayList<String> arrayList;
		private Context context;
		private LayoutInflater inflater;

		public MyAdapter(Context context, ArrayList<String> list) {
			this.context = context;
			this.arrayList = list;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The position is captured for the click listener, which is set again on each draw so
			// a recycled row cancels the user it now shows.
			final int pos = position;
			if (convertView != null) {
				ViewHolder holder = (ViewHolder) convertView.getTag();
				holder.textView.setText(getString(R.string.already_shared_to_user) + arrayList.get(position));
			} else {
				ViewHolder holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.share_devices_item,
						null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.share_device_sn);
				holder.textView.setText(getString(R.string.already_shared_to_user) + arrayList.get(position));
				convertView.setTag(holder);
			}

			convertView.findViewById(R.id.share_device_item_linear_layout)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (pDialog != null) {
								return;
							}
							// The username and serial are written into the shared connection
							// object just before each send, replacing any values left there by an
							// earlier request.
							fbConnect.setUsername(arrayList.get(pos));
							fbConnect.setDevice_sn(device_sn);
							// request type 3: cancel sharing of the device
							fbConnect.sendPostRequest(context, handler,
									FansBoxHttpConnect.MSG_WHAT_DEL_SHAREDEVICE_FROM,
									FansBoxHttpConnect.ACTION_DEL_SHAREDEVICE_FROM);
							currentPosition = pos;
							pDialog = ProgressDialog.show(context, "",
									getString(R.string.handling));
							pDialog.setCancelable(true);
						}
					});
			return convertView;
		}
	}

	public class ViewHolder {
		TextView textView;
	}

}
