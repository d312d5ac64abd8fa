/*
 * Shares one device with another user, optionally with a notice message. init reads the device
 * serial and the current user's name from the intent and sets up a Handler for the reply. Tapping
 * share_complete runs confirm, which checks the receiver name. sendMsg then fills the shared
 * FansBoxHttpConnect instance, posts the share request and shows a progress dialog. The reply
 * shows the result and closes the screen on success, and both the handler and finish dismiss the
 * dialog.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixnezo.http.FansBoxHttpConnect;
import com.ixnezo.view.AlertToast;

public class SharedDeviceConfigActivity extends BaseActivity {
	CheckBox cBox;
	EditText dUser;
	EditText sInf;
	private ProgressDialog pDialog;
	private Handler handler;
	private Context context;
	private String device_sn;
	private FansBoxHttpConnect fbcConnect;
	private String username;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_device_config);
		context = this;
		init();
		
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		dUser = (EditText) findViewById(R.id.share_receiver);
		cBox = (CheckBox) findViewById(R.id.check_send_message);
		sInf = (EditText) findViewById(R.id.share_inf);
		View view_share_complete = findViewById(R.id.share_complete);
		setSubViewOnClickListener(view_share_complete);
	}
	
	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		int rs_id  = v.getId();
		switch (rs_id) {
		case R.id.share_complete:
			confirm();
			break;
		default:;
	   }
	}
	
	@SuppressLint("HandlerLeak")
	public void init() {
		fbcConnect = FansBoxHttpConnect.getInstance();
		Intent intent = getIntent();
		device_sn = intent.getStringExtra("device_sn");
		if (device_sn == null) {
			AlertToast.showAlert(this, getString(R.string.cant_find_device));
			finish();
		}

		username = intent.getStringExtra("username");
		if (username == null) {
			// An empty string keeps the comparison in confirm free of null checks; no 11-character
			// entry can equal it.
			username = "";
		}

		setTitle(getString(R.string.device)+" sn_" + device_sn);

		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// 1003: reply to the share-device request
				if (msg.what == FansBoxHttpConnect.MSG_WHAT_SHARE_THIS_DEVICE_TO_OTHERS) {

					Bundle bundle = msg.getData();
					String result = bundle.getString("result");
					if (result == null) {
						AlertToast.showAlert(context,
								getString(R.string.share_fail));
					} else if (result.equals("fail")) {
						AlertToast.showAlert(context,
								bundle.getString("errormsg"));
					}

					else if (result.equals("success")) {
						AlertToast.showAlert(context,
								getString(R.string.share_success));
						finish();
					} else {
						AlertToast.showAlert(context,
								getString(R.string.share_fail));
					}
				}
				// The dialog is dismissed after any message, not only after share replies.
				if(pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
				return false;
			}
		});

	}

	public void confirm() {
		String inputUsername = dUser.getText().toString();
		String notice = sInf.getText().toString();
		// The receiver must be exactly 11 characters long, so a 10-character entry is rejected
		// before anything is sent.
		if (inputUsername == null || inputUsername.length() != 11) {
			AlertToast.showAlert(context, getString(R.string.notifi_input_right));
		} else if (inputUsername.equals(username)) {
			AlertToast.showAlert(context, getString(R.string.cannot_share_to_self));
		} else {
			sendMsg(inputUsername, notice);
		}
	}

	protected void sendMsg(String username, String notice) {

		fbcConnect.setUsername(username);
		fbcConnect.setDevice_sn(device_sn);
		if (cBox.isChecked()) {
			// A notice is required only when the send-message box is checked. If it is empty,
			// nothing is sent and no dialog appears.
			if (notice == null || notice.equals("")) {
				AlertToast.showAlert(context,
						getString(R.string.notifi_input_content));
				return;
			}
			// The flag is passed as the text "true" or "false", not as a boolean.
			fbcConnect.setIs_send_msg("true");
			fbcConnect.setMsg(notice);
		} else {
			fbcConnect.setIs_send_msg("false");
		}

		// request type 2: share the device
		fbcConnect.sendPostRequest(this, handler,
				FansBoxHttpConnect.MSG_WHAT_SHARE_THIS_DEVICE_TO_OTHERS,
				FansBoxHttpConnect.ACTION_SHARE_THIS_DEVICE_TO_OTHERS);
		// The dialog is shown only after the request has been handed to the connection. Being
		// cancelable, it can be closed before the reply arrives.
		pDialog = ProgressDialog.show(context, "", getString(R.string.handling));
		pDialog.setCancelable(true);
	}
	
	@Override
	public void finish() {
		if(pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		super.finish();
	}
	
}
