/*
 * Collects a device username and password, starts a CLib login and waits for its result through
 * CallbackHandler, then opens the screen for the device. OnClickLogin strips spaces and refuses
 * empty or phone-number-shaped names. It then calls CLib.ClUserLogin, records the handle in
 * login_user_handle, shows a full-screen loading popup and arms a 65-second timeout.
 * CallbackHandler reacts only to events for that handle, cancels the timeout, and either navigates
 * through gotoPage or shows an error. A drop-down merges accounts saved in SQLite with devices
 * found by CLib.ClGetProbeList, and picking one fills both fields; a bar-code scan through
 * CaptureActivity fills the username with a 12-digit serial.
 */
package com.galmevo.airplug;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.LanDevInfo;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.SnTextWatcher;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen for logging in to a device account. Click dispatch and CallbackHandler are overrides, and
 * getLayout, ihomePref, bitmapUtils and colorUtils are inherited.
 */
public class DeviceLoginActivity extends BaseActivity {
	/**
	 * 65000 ms, or 65 seconds: how long OnClickLogin waits for a CallbackHandler result before
	 * TimeOutHandler logs the pending handle out.
	 */
	private static final int LOGIN_TIMEOUT_DELAY = 65000;
	
	private EditText edt_username, edt_password;
	private RelativeLayout layout_page;
	private Button btn_login;
	private PopupWindow mAccountPop, mPopLogin;
	/**
	 * Set once event 3 has been handled for the current attempt, so a repeated event 3 does not
	 * call gotoPage again; OnClickLogin resets it before each login.
	 */
	private boolean isRecvLoginEvent = false;
	private ListView userList;
	/**
	 * Rows of the account drop-down; rebuilt by initAccounts and read by position by the adapter
	 * and the row click listeners.
	 */
	private List<UserInfo> Accounts;

	private PopupAccountAdapter userListAdapter;
	/**
	 * First visible row and its top offset, saved by the scroll listener and restored when the
	 * drop-down reopens, so the list reopens where the user left it.
	 */
	private int scrollPos, scrollTop;
	private Matcher matcher;
	/**
	 * Matches phone-number-shaped usernames: optional +86, then 1, then one of 3, 4, 5, 7 or 8,
	 * then nine digits, 11 digits in all. For example 13812345678 matches and is refused by
	 * OnClickLogin, while a 12-digit serial never matches because matches() needs the whole
	 * string.
	 */
	private Pattern pattern = Pattern.compile("(\\+86)?1[34587]\\d{9}");
	/**
	 * Given to the SnTextWatcher on the username field in initViews; a message whose what is
	 * 0x1234 clears the password, and any other is ignored.
	 */
	private Handler clearEditPwdHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0x1234:
				edt_password.setText("");
				break;

			default:
				break;
			}

			return false;
		}
	});
	/**
	 * newVer is passed to the UpdateService binder as soon as the connection comes up; binder
	 * stays null until onServiceConnected runs, and showUpdate's update button calls
	 * binder.start().
	 */
	private String newVer;
	private CustomDialog UpdateDialog;
	private UpdateService.DownloadBinder binder;
	private ServiceConnection UpdateConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (UpdateService.DownloadBinder) service;
			binder.setVersion(newVer);
		}
	};
	/**
	 * Filled from CLib.UserLookup in CallbackHandler for events 2 and 11; the bind dialog built by
	 * showErrorDialog reads its UserHandle when a button is pressed.
	 */
	UserInfo user;
	private int handle;
	/**
	 * Handle from the latest ClUserLogin. CallbackHandler ignores every event whose object handle
	 * differs, and TimeOutHandler logs this handle out.
	 */
	private int login_user_handle;
	// Fires when no login result arrived in time
	private Handler TimeOutHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Abandons the attempt: logs out the pending handle, hides the loading popup and shows
			// the login failure text. The message is sent with what 0, so CallbackHandler cancels
			// it with removeMessages(0).
			CLib.ClUserLogout(login_user_handle);
			dismissLoginPop();
			AlertToast.showAlert(DeviceLoginActivity.this,
					getString(R.string.sys_login_err));
			return false;
		}
	});

	@Override
	protected void initSubView() {
		edt_username = (EditText) findViewById(R.id.EditText_device_login_username);
		edt_password = (EditText) findViewById(R.id.EditText_device_login_pwd);
		btn_login = (Button) findViewById(R.id.Button_device_login_login);
		layout_page = (RelativeLayout) findViewById(R.id.RelativeLayout_page_device_login);
		// Clicks on these four views all reach baseViewOnClickListerCallBack, which dispatches on
		// view id.
		setSubViewOnClickListener(findViewById(R.id.Button_device_login_login));
		setSubViewOnClickListener(findViewById(R.id.Button_device_login_more_account));
		setSubViewOnClickListener(findViewById(R.id.EditText_device_login_username));
		setSubViewOnClickListener(findViewById(R.id.RelativeLayout_device_login_main));
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		if (v != null) {

			int resid = v.getId();
			// Clicks on the username field or the root layout only close the account drop-down.
			if (resid == R.id.Button_device_login_login) {
				OnClickLogin(v);
			} else if (resid == R.id.Button_device_login_more_account) {
				OnClickMoreAccount(v);
			} else if (resid == R.id.EditText_device_login_username) {
				OnClickEdtUsername(v);
			} else if (resid == R.id.RelativeLayout_device_login_main) {
				OnClickRoot(v);
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_device_login);
		setTitle(getString(R.string.login_device_title));
		initViews();

		// Extras prefill the fields; onAttachedToWindow then logs in automatically when both
		// fields end up non-empty.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			String username = b.getString("username");
			String pwd = b.getString("password");
			if (username != null && username.length() > 0) {
				edt_username.setText(username);
			}
			if (pwd != null && pwd.length() > 0) {
				edt_password.setText(pwd);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		dismissLoginPop();
		super.onDestroy();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Auto-login runs only when both fields already hold text, for example from the intent
		// extras. An account CLib already reports as logged in goes straight to its page;
		// otherwise a fresh login runs.
		if (edt_username.getText().toString().length() > 0
				&& edt_password.getText().toString().length() > 0) {
			UserInfo user = CLib.UserLookupbyUsername(edt_username.getText().toString()
					.replaceAll(" ", ""));
			if (user != null && user.is_login) {
				gotoPage(user, user.UserHandle);
			} else {
				OnClickLogin(null);
			}
		}
	}

	public void initViews() {

		addTitleButton(getString(R.string.scan_bar_code),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						OnClickScan();
					}

				});
		edt_username.addTextChangedListener(new SnTextWatcher(
				clearEditPwdHandler));
		Accounts = new ArrayList<UserInfo>();
		userList = new ListView(this);
		userListAdapter = new PopupAccountAdapter(this);
		userList.setAdapter(userListAdapter);
		// Records where the list stood, so OnClickMoreAccount can restore it with
		// setSelectionFromTop.
		userList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					scrollPos = userList.getFirstVisiblePosition();
				}
				if (Accounts != null) {
					View v = userList.getChildAt(0);
					// An empty list has no child 0, so the offset falls back to 0.
					scrollTop = (v == null) ? 0 : v.getTop();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		userList.setDivider(null);
		colorUtils.SetBackgroundColor(userList, R.color.foreground);

		// Full-screen loading popup shown while a login is pending; the last constructor argument
		// makes it focusable.
		View popView = getLayout(R.layout.pop_loading);
		mPopLogin = new PopupWindow(popView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		mPopLogin.setOutsideTouchable(true);
	}

	private void dissmissSoftKeyborad() {
		// Hides the keyboard using the login button's window token.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(btn_login.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void OnClickLogin(View V) {
		dissmissSoftKeyborad();

		// Spaces are removed before checking, so a name of only spaces counts as empty and "ab c"
		// logs in as "abc".
		String username = edt_username.getText().toString().replaceAll(" ", "");
		String password = edt_password.getText().toString().replaceAll(" ", "");
		if (username.length() <= 0) {
			AlertToast
					.showAlert(this, getString(R.string.info_login_username));
			return;
		} else if (password.length() <= 0) {
			AlertToast.showAlert(this, getString(R.string.info_login_pwd));
		} else {
			// A phone-number-shaped name gets a message instead of a device login.
			matcher = pattern.matcher(username);
			if (matcher.matches()) {
				AlertToast.showAlert(this,
						getString(R.string.login_device_input_phone));
			} else {
				UserInfo user = new UserInfo();
				isRecvLoginEvent = false;
				// A nonzero result with handle 0 ends the attempt. A nonzero result with a nonzero
				// handle passes that handle to ClUserRelogin, and the attempt continues.
				int ret = CLib.ClUserLogin(user, username, password, 1);
				if (ret != 0) {
					if (user.UserHandle == 0) {
						AlertToast.showAlert(this,
								getString(R.string.sys_login_err));
						return;
					} else {
						CLib.ClUserRelogin(user.UserHandle);
					}
				}
				// From here the outcome arrives through CallbackHandler or, after 65 seconds,
				// through TimeOutHandler.
				showLoginPop();
				login_user_handle = user.UserHandle;
				CLib.AddUser(user);
				TimeOutHandler.sendEmptyMessageDelayed(0, LOGIN_TIMEOUT_DELAY);
			}
		}
	}

	public void OnClickMoreAccount(View v) {
		// The list is rebuilt on every open, so newly probed LAN devices and deletions show up.
		initAccounts();
		// Built on first use, when the username field has been laid out; the popup takes the
		// field's width, and getWidth returns 0 before layout.
		if (mAccountPop == null) {
			initPopwindow();
		}
		if (mAccountPop.isShowing()) {
			mAccountPop.dismiss();
		} else {
			userListAdapter.notifyDataSetChanged();
			userList.setSelectionFromTop(scrollPos, scrollTop);
			// Drops down just under the username field, shifted 3 px up.
			mAccountPop.showAsDropDown(edt_username, 0, -3);
		}
	}

	public void OnClickEdtUsername(View v) {
		if (mAccountPop != null && mAccountPop.isShowing()) {
			mAccountPop.dismiss();
		}
	}

	public void OnClickRoot(View v) {
		if (mAccountPop != null && mAccountPop.isShowing()) {
			mAccountPop.dismiss();
		}
	}

	public void OnClickScan() {
		Intent it = new Intent();
		it.setClass(this, CaptureActivity.class);
		startActivityForResult(it, 0);
	}

	private void initPopwindow() {
		mAccountPop = new PopupWindow(userList, edt_username.getWidth(),
				LayoutParams.WRAP_CONTENT);
		mAccountPop.setOutsideTouchable(true);
	}

	private void showLoginPop() {
		// These guards make repeated show or dismiss calls harmless, for example when a callback
		// and onDestroy both dismiss.
		if (mPopLogin != null && !mPopLogin.isShowing()) {
			mPopLogin.showAtLocation(layout_page, Gravity.CENTER, 0, 0);
		}
	}

	private void dismissLoginPop() {
		if (mPopLogin != null && mPopLogin.isShowing()) {
			mPopLogin.dismiss();
		}
	}

	private void initAccounts() {
		// Starts from the saved accounts and appends one entry for each probed LAN device that no
		// saved account covers. A saved account covers a probe when it is not a phone user, has
		// exactly one device, and that device's sn equals the probe's dev_sn.
		Accounts = SQLiteUtils.get_device_user(DeviceLoginActivity.this);
		LanDevInfo[] lan_dev = CLib.ClGetProbeList();
		if (lan_dev != null) {
			for (LanDevInfo dev : lan_dev) {
				boolean isAdd = false;
				for (UserInfo account : Accounts) {
					if (account.is_phone_user == true) {
						continue;
					}

					DevInfo device = null;
					if (account != null && account.dev != null
							&& account.dev.length == 1) {
						device = account.dev[0];
					} else {
						continue;
					}
					if (device != null) {
						if (device.sn == dev.dev_sn) {
							isAdd = true;
							break;
						}
					}
				}
				// Only devices in master or independent run mode are offered; other uncovered
				// probes are skipped.
				if (!isAdd) {
					if (dev.dev_run_mode == DevInfo.DR_MODE_MASTER
							|| dev.dev_run_mode == DevInfo.DR_MODE_INDPD) {
						UserInfo user = new UserInfo();
						// The added entry uses the formatted serial as its name, has an empty
						// password and one device, and sets last_err to 1. The adapter shows the
						// slave_lan_scan text for any last_err above 0.
						user.username = MyUtils.FormatSn(dev.dev_sn);
						user.password = "";
						user.num_dev = 1;
						user.dev = new DevInfo[user.num_dev];
						user.last_err = 1;
						DevInfo dev_info = new DevInfo();
						dev_info.name = user.username;
						dev_info.password = "";
						dev_info.sn = dev.dev_sn;
						dev_info.sub_type = dev.dev_type;
						user.dev[0] = dev_info;
						user.is_phone_user = false;
						Accounts.add(user);
					}
				}
			}
		}
		userListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Request code 0 is the CaptureActivity scan started in OnClickScan.
		if (requestCode == 0) {
			if (resultCode == DeviceLoginActivity.RESULT_OK) {
				String num = intent.getStringExtra("RESULT");
				// Keep only the digits of the scanned code
				
				String new_num = "";
				// Each character is tested on its own. For example "SN:1234-5678-9012" becomes
				// "123456789012", which has 12 digits and is accepted; any other digit count shows
				// scan_our_bar_code.
				Pattern p = Pattern.compile("[0-9]*");
				for (int i = 0; i < num.length(); i++) {
					Matcher m = p.matcher(num.charAt(i) + "");
					if (m.matches())
						new_num += num.charAt(i);
				}
				if (new_num.length() == 12) {
					edt_username.setText(new_num);
					edt_username.setSelection(edt_username.getText().toString()
							.length());
					// A newly scanned serial clears the old password.
					edt_password.setText("");
				} else {
					AlertToast.showAlert(this,
							getString(R.string.scan_our_bar_code));
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press only closes an open account drop-down; otherwise Back behaves as
		// usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mAccountPop != null && mAccountPop.isShowing()) {
				mAccountPop.dismiss();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Maps a last_err code to a message. Codes 1 to 6, 8 and 9 have their own text, and any other
	 * code falls back to sys_login_err.
	 */
	private void showErrorDialog(int errno) {
		String msg;
		CustomDialog Dialog = new CustomDialog(this);
		Dialog.setTitle(getString(R.string.info_login_err));
		switch (errno) {
		case 1:
			msg = getString(R.string.sys_dev_err_sn);
			break;
		case 2:
			msg = getString(R.string.sys_dev_err_nikname);
			break;
		case 3:
			msg = getString(R.string.sys_dev_err_pwd);
			break;
		case 4:
			msg = getString(R.string.sys_dev_err_phone);
			break;
		case 5:
			msg = getString(R.string.bind_tip);
			break;
		case 6:
			msg = getString(R.string.bind_full);
			break;
		case 9:
			msg = getString(R.string.sys_dev_server_busy);
			break;
		case 8:
			msg = getString(R.string.sys_dev_net_err);
			break;
		default:
			msg = getString(R.string.sys_login_err);
			break;
		}
		Dialog.setMessage(msg);

		// Code 5 gets a dialog that can't be cancelled, and its buttons act on the field user,
		// which CallbackHandler sets before calling this. Apply opens BindPhoneApplytActivity for
		// that handle, and cancel logs the handle out.
		if (errno == 5) {
			Dialog.setCancelable(false);
			Dialog.setPositiveButton(getString(R.string.bind_apply),
					new CustomDialogInterface.OnClickListener() {
						@Override
						public void onClick(CustomDialogInterface arg0,
								int arg1, CharSequence arg2) {
							// 输入绑定手机号
							Intent i = new Intent(DeviceLoginActivity.this,
									BindPhoneApplytActivity.class);
							i.putExtra("handle", user.UserHandle);
							i.putExtra("login_type", DevInfo.LT_UNBIND);
							i.putExtra("is_login", false);
							startActivity(i);
						}
					});
			Dialog.setNegativeButton(getString(R.string.common_cancle),
					new CustomDialogInterface.OnClickListener() {
						@Override
						public void onClick(CustomDialogInterface arg0,
								int arg1, CharSequence arg2) {
							CLib.ClUserLogout(user.UserHandle);
						}
					});
		} else {
			Dialog.setPositiveButton(getString(R.string.common_ok),
					null);
			Dialog.setNegativeButton(getString(R.string.common_cancle),
					null);
		}
		Dialog.show();
	}

	/**
	 * Offers the update, and both buttons go on to gotoPage. When the box is ticked, either button
	 * stores the newest version from user.NewestVersionInfo under no_remind in ihomePref; the
	 * update button also starts the download through binder.
	 */
	private void showUpdate(String Str, int errNo, final UserInfo user,
			final int obj_handle) {
		View layout1 = getLayout(R.layout.update_dialog);
		TextView title = (TextView) layout1.findViewById(R.id.update_dialog_title);
		final CheckBox box = (CheckBox) layout1
				.findViewById(R.id.update_dialog_checkBox);
		title.setTextSize(18);
		title.setText(Str);
		box.setVisibility(View.VISIBLE);
		CustomDialog UpdateDialog = new CustomDialog(this);
		UpdateDialog.setTitle(getString(R.string.update)).setCancelable(false)
				.setView(layout1)
				.setPositiveButton(getString(R.string.update_now), new CustomDialogInterface.OnClickListener() {
					public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
						if (box.isChecked()) {
							ihomePref.edit()
									.putString("no_remind",
											user.NewestVersionInfo.android_newest_version
													+ "").commit();
						}
						binder.start();
						dialog.dismiss();
						AlertToast.showAlert(DeviceLoginActivity.this,
								getString(R.string.downloading_update));
						gotoPage(user, obj_handle);
					}
				})
				.setNegativeButton(getString(R.string.remind_later), new CustomDialogInterface.OnClickListener() {
					public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
						if (box.isChecked()) {
							ihomePref.edit()
									.putString("no_remind",
											user.NewestVersionInfo.android_newest_version
													+ "").commit();
						}
						dialog.dismiss();
						gotoPage(user, obj_handle);
					}
				}).show();
	}

	private void gotoPage(final UserInfo user, final int obj_handle) {
		// Saves the account first. Phone users then get PhoneSlaveListActivity through
		// BridgeActivity with the login handle, and other users get the screen for their first
		// device. A non-phone user with no devices opens nothing, yet not_first_login is still
		// set.
		SQLiteUtils.update_or_insert_user(this, user, true, user.getUserType());
		if (user.is_phone_user) {
			Intent i = new Intent();
			Bundle b = new Bundle();
			b.putInt("handle", obj_handle);
			b.putString("class", PhoneSlaveListActivity.class.getName());
			i.setClass(this, BridgeActivity.class);
			i.putExtras(b);
			startActivity(i);
		} else {
			if (user.dev != null && user.dev.length > 0) {
				gotoPageByType(user.dev[0]);
			}
		}
		ihomePref.edit().putBoolean("not_first_login", true).commit();
	}

	@Override
	public void CallbackHandler(int event, final int obj_handle,
			final int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		// Events for any handle other than the pending login are ignored. Events 3, 2 and 11
		// cancel the timeout first, so it can't log out a session that has already answered.
		if (login_user_handle == obj_handle) {
			handle = obj_handle;

			switch (event) {
			case 3:
				TimeOutHandler.removeMessages(0);
				if (!isRecvLoginEvent) {
					isRecvLoginEvent = true;
					// This local user shadows the field; only events 2 and 11 update the field.
					UserInfo user = CLib.UserLookup(obj_handle);
					if (user != null) {
						gotoPage(user, obj_handle);
					}
				}
				break;
			case 901:
				initAccounts();
				break;
			case 2:
				TimeOutHandler.removeMessages(0);
				dismissLoginPop();
				user = CLib.UserLookup(obj_handle);
				// A first device with sub_type 3 gets the quick-config prompt and its session is
				// logged out. Other users stay logged in, and nothing opens.
				if (user != null && user.dev != null
						&& user.dev[0].sub_type == 3) {
					QuikConfigerTip(user.dev[0].sn);
					CLib.ClUserLogout(obj_handle);
				}
				break;
			case 11:
				TimeOutHandler.removeMessages(0);
				dismissLoginPop();
				user = CLib.UserLookup(obj_handle);
				// With last_err 5 the session stays open, so the bind dialog can still use or log
				// out its handle; any other code logs out at once. With no user found, a generic
				// error is shown and the handle is logged out.
				if (user != null) {
					showErrorDialog(user.last_err);
					if (user.last_err != 5) {
						CLib.ClUserLogout(user.UserHandle);
					}
				} else {
					AlertToast.showAlert(this,
							getString(R.string.sys_login_err));
					CLib.ClUserLogout(obj_handle);
				}
				break;
			}
		}
	}

	public void gotoPageByType(final DevInfo dev) {
		// Picks the target screen from the device sub_type and launches it through BridgeActivity,
		// which gets the class name in "class" and the handle in "handle"; this activity then
		// finishes. Any unlisted sub_type gets MainPageActivity, like 0.
		if (dev != null) {
			int handle = dev.handle;
			Intent intent = new Intent();
			Bundle b = new Bundle();
			switch (dev.sub_type) {
			case 1:
				b.putInt("handle", handle);
				b.putString("class", IRTabActivity.class.getName());
				break;
			case 8:
				// When objs is null or empty, the default Slave stays in use and the plug handle is
				// sent as 0. Otherwise only the first object is used.
				Slave slave = new Slave();
				int plug_handle = 0;
				if (dev.objs != null && dev.objs.length > 0) {
					slave = (Slave) dev.objs[0];

					plug_handle = slave.handle;
				}
				b.putInt("dev_handle", dev.handle);
				b.putInt("handle", plug_handle);
				b.putString("name", slave.name);
				b.putString("class", PlugInforActivity.class.getName());
				break;
			case 0:
				b.putInt("handle", handle);
				b.putString("class", MainPageActivity.class.getName());
				break;
			case 16:
				b.putInt("handle", handle);
				b.putString("class", AirPlugTabActivity.class.getName());
				break;
			case 48:
				b.putInt("handle", handle);
				b.putString("class", AppliAirConditionActivity.class.getName());
				break;
			// For sub_types 3, 50 and 49 the choice also depends on the device: has_ir picks the
			// video tab, and a non-null airHeaterYcyt or waterHeaterA9 picks the specialised
			// screen.
			case 3:
				if (dev.has_ir) {
					b.putInt("handle", handle);
					b.putString("class", Video003YTabActivity.class.getName());
				} else {
					b.putInt("handle", handle);
					b.putBoolean("isHostCamera", true);
					b.putString("class", CameraListActivity.class.getName());
				}
				break;
			case 52:
				b.putInt("handle", handle);
				b.putString("class", AppliEletricFanActivity.class.getName());
				break;
			case 53:
				b.putInt("handle", handle);
				b.putString("class", AppliBathHeaterAUPUActivity.class.getName());
				break;
			case 50:
				if (dev.airHeaterYcyt != null) {
					b.putInt("handle", handle);
					b.putString("class", AppliAirHeaterOilYcytActivity.class.getName());
				} else {
					b.putInt("handle", handle);
					b.putString("class", AppliAirHeaterActivity.class.getName());
				}
				break;
			case 51:
				b.putInt("handle", handle);
				b.putString("class", AppliAirCleanerActivity.class.getName());
				break;
			case 49:
				if (dev.waterHeaterA9 != null) {
					b.putInt("handle", handle);
					b.putString("class", AppliChiffoActivity.class.getName());
				} else {
					b.putInt("handle", handle);
					b.putString("class", AppliWaterHeaterActivity.class.getName());
				}
				break;
			default:
				b.putInt("handle", handle);
				b.putString("class", MainPageActivity.class.getName());
				break;
			}

			intent.putExtras(b);
			intent.setClass(this, BridgeActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Adapter over Accounts; each row keeps an AccountHolder in its view tag so recycled rows
	 * reuse it. Every account needs at least one device, because the icon comes from
	 * dev[0].sub_type.
	 */
	class PopupAccountAdapter extends BaseAdapter {

		private Context mContext;

		public PopupAccountAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return Accounts.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AccountHolder holder;
			if (convertView == null) {
				convertView = getLayout(R.layout.liststyle_main);
				holder = new AccountHolder();
				holder.initSubView(convertView);
				convertView.setTag(holder);
			} else {
				holder = (AccountHolder) convertView.getTag();
			}
			UserInfo user = Accounts.get(position);
			holder.username.setText(user.username);
			bitmapUtils.display(holder.delete, R.drawable.com_navigation_del);
			holder.delete.setVisibility(View.VISIBLE);
			holder.delete.setClickable(true);

			if (user.last_err > 0) {
				bitmapUtils.display(holder.image,
						DevInfo.getDevImg(user.dev[0].sub_type));
				holder.desp.setText(getString(R.string.slave_lan_scan));
				holder.desp.setVisibility(View.VISIBLE);
			} else {
				bitmapUtils.display(holder.image,
						DevInfo.getDevImg(user.dev[0].sub_type));
				holder.desp.setVisibility(View.GONE);
			}

			addClickListener(holder, position);
			return convertView;
		}
	}

	/**
	 * Listeners capture the position at bind time. After a delete, notifyDataSetChanged rebinds
	 * the rows, so positions match the list again. Tapping a row fills both fields and closes the
	 * drop-down; the delete icon removes the account from SQLite and from the list.
	 */
	private void addClickListener(AccountHolder holder, final int position) {
		holder.bar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfo user = Accounts.get(position);
				edt_username.setText(user.username);
				edt_username.setSelection(user.username.length());
				edt_password.setText(user.password);
				edt_password.setSelection(user.password.length());
				if (mAccountPop != null && mAccountPop.isShowing()) {
					mAccountPop.dismiss();
				}
			}
		});

		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfo user = Accounts.get(position);
				SQLiteUtils.remove_user(getApplicationContext(), user);
				Accounts.remove(position);
				userListAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Caches a row's views so recycled rows skip findViewById.
	 */
	private class AccountHolder {
		public View bar;
		public TextView username, desp;
		public ImageView image, delete;

		public void initSubView(View view) {
			image = (ImageView) view.findViewById(R.id.img_list_defualt);
			username = (TextView) view.findViewById(R.id.txt_list_defualt_desp1);
			delete = (ImageView) view.findViewById(R.id.img_item_choose);
			desp = (TextView) view.findViewById(R.id.txt_list_defualt_desp2);
			bar = view.findViewById(R.id.rel_list_defualt);
		}
	}
	
	/**
	 * Asks whether to go on with quick configuration; OK opens QuikConfigerOne with the serial as
	 * the long extra dev_sn.
	 */
	public void QuikConfigerTip(final Long sn) {
        new CustomDialog(this)
        .setTitle(getString(R.string.quik_add_suc))
        .setMessage(getString(R.string.quik_add_config_tip))
        .setPositiveButton(getString(R.string.common_ok), new CustomDialogInterface.OnClickListener() {

            @Override
            public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
                Intent it = new Intent(DeviceLoginActivity.this,QuikConfigerOne.class);
                Bundle b = new Bundle();
                b.putLong("dev_sn", sn);
                it.putExtras(b);
                startActivity(it);
                dialog.dismiss();
                
            }
            
        }).setNegativeButton(getString(R.string.common_cancle), new CustomDialogInterface.OnClickListener() {

            @Override
            public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
                dialog.dismiss();
            }
            
        }).show();
    }
	
}
