/*
 * Lets a user add a device by typing or scanning its serial number and a password, then waits for
 * library events to decide whether the add worked. OnClickLogin checks the input and either asks
 * CLib to add the device to the phone account or registers a local user through UserManager.
 * CallbackHandler then keeps only events for the pending device and sends them to eventCome or to
 * the error paths. The fields isHandling, opretAirplug and current_dev_sn hold the pending request
 * and are reset as requests finish or fail. A 30-second timer only closes the progress dialog.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.OperResult;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SnTextWatcherUtils;
import com.ixnezo.utils.TextInputWatcher;
import com.ixnezo.utils.TextInputWatcher.TextListener;
import com.ixnezo.utils.ViewUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.dialog.CustomProgressBarDialog;

import java.util.regex.Pattern;

public class PhoneAddDeviceActivity extends BaseActivity{
	private EditText edt_username = null;
	private EditText edt_password = null;
	private Button btnLogin=null;
	private Bundle Extras;
	private ImageView topImg = null;
	private CustomProgressBarDialog pDialog;
	private ScrollView scroll;

	/**
	 * Phone-account handle taken from the launching Intent's "handle" extra; it stays 0 when the
	 * Intent has no extras.
	 */
	private int handle = 0;
	/**
	 * Result of a phone-user add request; non-null means a request is outstanding, and its int_out
	 * is the handle that incoming events are matched against.
	 */
	private OperResult opretAirplug = null;
	/**
	 * True while a request waits for its events; OnClickLogin refuses new submits while it is set,
	 * and finish uses it to undo the pending add.
	 */
	private boolean isHandling = false;
	/**
	 * Serial of the device being added, used to match events for local users; 0 means no add is
	 * pending.
	 */
	private long current_dev_sn = 0;

	private Handler addDevTimeOutHandler;

	/**
	 * Timeout action posted 30 seconds after a phone-user request. It only hides the dialog and
	 * re-enables the button, and leaves isHandling and opretAirplug as they are.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			dismissProgressBar();
		}
	};

	@Override
	protected void initSubView() {
		edt_username = (EditText) findViewById(R.id.edit_adddevice_name);
		edt_password = (EditText) findViewById(R.id.edit_adddevice_pwd);
		btnLogin=(Button)findViewById(R.id.btn_adddevice_login);
		topImg = (ImageView)findViewById(R.id.top_img);
		scroll = (ScrollView)findViewById(R.id.scroll);

		scroll.setVerticalScrollBarEnabled(false);
		
		setSubViewOnClickListener(findViewById(R.id.btn_adddevice_barcode));
		setSubViewOnClickListener(btnLogin);
		// The keyboard's Go action in the password box submits like the login button; other
		// actions return false so default handling goes on.
		edt_password.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean ret=false;
				switch (actionId) {
				case EditorInfo.IME_ACTION_GO:
					ViewUtils.tryHideSoftInput(PhoneAddDeviceActivity.this, btnLogin);
					ret=true;
					OnClickLogin();
					break;

				default:
					break;
				}
				return ret;
			}
		});
		
		// The header image is hidden for this vendor id.
		if("kxm".equals(ConfigUtils.airplug_vendorid)){
			topImg.setVisibility(View.GONE);
		}
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v){
		if(v != null){
			int resid = v.getId();
			if (resid == R.id.btn_adddevice_barcode) {
				onClickBarCode(v);
			} else if (resid == R.id.btn_adddevice_login) {
				OnClickLogin();
			}
		}
	}
	
	public void onClickBarCode(View v){
		Intent intent = new Intent();
    	intent.setClass(this, CaptureActivity.class);
        startActivityForResult(intent, 0);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_phone_adddevice);
		getActivitySize();
		AppStyleManager.setBtnClickSelectorStyleV2(this, btnLogin);
		setButtonEnableListener();
		
		Extras = this.getIntent().getExtras();
		if(Extras != null) {
			handle = Extras.getInt("handle", 0);
			String scansn = Extras.getString("scansn");
			// For local users, any typed character clears isHandling, so a stuck request does not
			// block a new attempt.
			if (!isPhoneUser) {
				setTextChangeListener(edt_username);
				setTextChangeListener(edt_password);
			}
			edt_username.addTextChangedListener(new SnTextWatcherUtils(edt_username));
			setTitle(getString(R.string.phone_adddevice_title));

			//扫描SN条码时，自动填入SN并聚焦到密码框
			if (scansn != null && !scansn.equals("")) {
				edt_username.setText(scansn);
				ViewUtils.tryShowSoftInput(edt_password, 500);
				edt_password.setOnFocusChangeListener(new OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if(v.equals(edt_password) && hasFocus == true) {
							// Scrolls the form up by half of height when the password box gains
							// focus.
							scroll.scrollBy(0, (int)(height*0.50));
						}
					}
				});
			} else {
				edt_username.clearFocus();
				edt_username.setOnFocusChangeListener(new OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if(v.equals(edt_username) && hasFocus == true) {
							(new Handler()).postDelayed(new Runnable() {
								@Override
								public void run() {
									scroll.scrollBy(0, (int)(height*0.50));
								}
							}, 500);
						}
					}
				});
			}
		}
		edt_username.setHint(getString(R.string.smart_socket_sn));
		edt_password.setHint(getString(R.string.login_phone_adddeice_pwd));

		addDevTimeOutHandler = new Handler();
	}
	
	/**
	 * Keeps the login button enabled only while both boxes have text. tag_id1 records whether the
	 * serial box has text and tag_id2 the password box, so each listener checks the other box's
	 * tag. Example: typing a serial while the password is empty sets tag_id1 to true but leaves
	 * the button disabled until the password gets text.
	 */
	private void setButtonEnableListener() {
		btnLogin.setTag(R.string.tag_id1, false);
		btnLogin.setTag(R.string.tag_id2, false);
		btnLogin.setEnabled(false);

		TextListener nameTextListener = new TextListener() {
			public void txtChangeListener(boolean isNull) {
				if (!isNull && (Boolean)btnLogin.getTag(R.string.tag_id2)) {
					btnLogin.setEnabled(true);
				} else {
					btnLogin.setEnabled(false);
				}
				btnLogin.setTag(R.string.tag_id1, !isNull);
			}
		};
		
		TextListener passwordTextListener = new TextListener() {
			public void txtChangeListener(boolean isNull) {
				if (!isNull && (Boolean)btnLogin.getTag(R.string.tag_id1)) {
					btnLogin.setEnabled(true);
				} else {
					btnLogin.setEnabled(false);
				}
				btnLogin.setTag(R.string.tag_id2, !isNull);
			}
		};

		TextInputWatcher nameTextWatcher = new TextInputWatcher(edt_username);
		nameTextWatcher.setTextInputListener(nameTextListener);
		edt_username.addTextChangedListener(nameTextWatcher);

		TextInputWatcher pswTextWatcher = new TextInputWatcher(edt_password);
		pswTextWatcher.setTextInputListener(passwordTextListener);
		edt_password.addTextChangedListener(pswTextWatcher);
	}

	/**
	 * Re-enables the login button even when no dialog is showing, because the timeout and
	 * onDestroy also call it.
	 */
	private void dismissProgressBar() {
		if ((pDialog != null) && (pDialog.isShowing()==true)) {
			pDialog.dismiss();
			pDialog = null;
		}
		
		btnLogin.setEnabled(true);
	}

	private void initPdialog() {
		pDialog = new CustomProgressBarDialog(this);
		pDialog.setMsg(getString(R.string.handling));
		pDialog.setCancelable(true);
		// Cancelling only stops the pending timeout; the request itself stays pending.
		pDialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				addDevTimeOutHandler.removeCallbacks(runnable);
			}
		});
		pDialog.show();	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		addDevTimeOutHandler.removeCallbacks(runnable);
		dismissProgressBar();
	}

	/**
	 * Strips spaces from the serial and checks it with MyUtils.isSn before parsing it. It also
	 * checks that the password is not empty, then starts the add.
	 */
	public void OnClickLogin() {
		// Rejects a second submit while one is still in flight.
		if (isHandling || opretAirplug != null) {
			AlertToast.showAlert(this, getString(R.string.handling));
			return;
		}

		String devSn = edt_username.getText().toString().replaceAll(" ", "");
		String Pwd = edt_password.getText().toString();

		if(devSn.length() <= 0) {
			AlertToast.showAlert(this, getString(R.string.v3_input_dev_sn));
			return;
		}
		if (!MyUtils.isSn(devSn)) {
			AlertToast.showAlert(this, getString(R.string.v3_input_right_dev_sn));
			return;
		}
		if(Pwd.length() <= 0) {
			AlertToast.showAlert(this, getString(R.string.info_login_pwd));
			return;
		}
		current_dev_sn = Long.valueOf(devSn);
		if (isPhoneUser) {
			// A null result is reported as code 255, which gets the generic failure text. A
			// nonzero ret shows the library error and clears the request. A ret of 0 starts
			// waiting for events.
			opretAirplug = CLib.ClUserAddDev(handle, devSn, Pwd);
			if(opretAirplug == null) {
				isHandling = false;
				showErrorDialog(255);
			} else if(opretAirplug.ret != 0) {
				isHandling = false;
				CLib.showRSErro(this, opretAirplug.ret);
				opretAirplug = null;
			} else {
				initPdialog();
				addDevTimeOutHandler.removeCallbacks(runnable);
				// 1000*30 ms is a 30-second timeout.
				addDevTimeOutHandler.postDelayed(runnable, 1000*30);
				hideSoftware();
				btnLogin.setEnabled(false);
				isHandling = true;
			}
		} else {
			loginLocalDev(devSn, Pwd);
			hideSoftware();
		}
	}

	/**
	 * Refuses the serial if a stored user for it already has a master device. Otherwise it adds a
	 * new user and leaves the outcome to CallbackHandler.
	 */
	private void loginLocalDev(String sn, String pwd) {
		UserInfo eventUser = UserManager.sharedUserManager().findUserBySn(current_dev_sn);
		if (eventUser != null) {
			DevInfo dev = eventUser.getMasterDeviceInfo();
			if (dev != null) {
				AlertToast.showAlert(this, getString(R.string.phone_adddevice_samesn));
				isHandling = false;
				return;
			}
		}
		isHandling = true;
		UserManager.sharedUserManager().addUser(sn, pwd);
		AlertToast.showAlert(this, getString(R.string.handling));
	}
	
	/**
	 * Undoes a pending add on exit. Phone users log out the requested object and drop the timer
	 * and dialog; local users delete the user added under the serial. Success paths clear
	 * isHandling before calling finish, so a finished add is not undone.
	 */
	public void finish() {
		if (isHandling) {
			if (isPhoneUser) {
				if(opretAirplug != null) {
					CLib.ClUserLogout(opretAirplug.int_out);
				}
				addDevTimeOutHandler.removeCallbacks(runnable);
				dismissProgressBar();
			} else {
				if (current_dev_sn != 0) {
					UserManager.sharedUserManager().deleteUserByName(current_dev_sn+"");
				}
			}
		}
		super.finish();
	}
	
	/**
	 * Events first pass a filter. Phone users accept only events whose obj_handle equals
	 * opretAirplug.int_out. Local users drop events from a user whose name or master-device serial
	 * differs from current_dev_sn, while events from an unknown handle still pass.
	 */
	protected void CallbackHandler(int event,int obj_handle,int err_no){
		super.CallbackHandler(event, obj_handle, err_no);
		Log.Activity.d("xxxddd add event="+event+" phoneHandle="+handle+" obj_handle="+obj_handle+" err_no="+err_no);
		UserInfo eventUser = null;
		if (isPhoneUser) {
			if (opretAirplug == null||opretAirplug.int_out != obj_handle) {
				return;
			}
		} else {
			eventUser = UserManager.sharedUserManager().findUserByHandle(obj_handle);
			
			if (eventUser != null) {
				if (eventUser.nameIsSn()) {
					if (!(current_dev_sn+"").equals(eventUser.username)) {
						return;
					}
				} else {
					DevInfo eventDev = eventUser.getMasterDeviceInfo();
					if (eventDev != null) {
						if(eventDev.sn != current_dev_sn) {
							return ;
						}
					}
				}
			}
		}

		// Reset so that the switch looks the user up again by serial.
		eventUser = null;
		switch(event)
		{
		case 11:
			if (isPhoneUser) {
				if (opretAirplug == null) {
					return;
				}
				// With err_no 13 the request stays pending; any other value fails it.
				if (err_no != 13) {
					phoneUserAddDeviceError(obj_handle, err_no);
				}
			} else {
				if (current_dev_sn != 0) {
					eventUser = UserManager.sharedUserManager().findUserBySn(current_dev_sn);
					if (eventUser != null) {
						// For local users, only last_err 13 together with a supported master
						// device counts as success. Other cases in this block delete the user and
						// show last_err.
						if (eventUser.last_err == 13) {
							DevInfo devInfo = eventUser.getMasterDeviceInfo();
							// A user with last_err 13 but no master device yet is treated as a
							// failure below.
							if (devInfo != null && Config.getInstance(this).isAppSupportDevice(devInfo.sub_type, devInfo.ext_type)) {
								UserManager.sharedUserManager().saveAllUserInfo(this);
								AlertToast.showAlert(this, getString(R.string.phone_adddevice_ok));
								isHandling = false;
								current_dev_sn = 0;
								finish();
								break;
							}
						}
						UserManager.sharedUserManager().deleteUserByName(current_dev_sn+"");
						showErrorDialog(eventUser.last_err);
						isHandling = false;
						current_dev_sn = 0;
					}
				}
			}
			break;
		// Clears the busy state and the dialog; opretAirplug is left set.
		case 27:
			isHandling = false;
			btnLogin.setEnabled(true);
			addDevTimeOutHandler.removeCallbacks(runnable);
			dismissProgressBar();
			break;
		case 4:
		case 26:
			eventCome(obj_handle);
			break;
		}
	}

	/**
	 * Shows the error, deletes the half-added device through CLib and clears all pending state. It
	 * needs opretAirplug to be non-null, which CallbackHandler checks before calling it.
	 */
	private void phoneUserAddDeviceError(int obj_handle, int err) {
		showErrorDialog(err);
		CLib.ClUserDelDev(opretAirplug.int_out);
		opretAirplug = null;
		current_dev_sn = 0;
		isHandling = false;
		addDevTimeOutHandler.removeCallbacks(runnable);
		dismissProgressBar();
	}

	private void setTextChangeListener(EditText et) {
		et.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (isHandling && count > 0) {
					isHandling = false;
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Clears the state before finish so that finish does not undo the add. It then opens the
	 * control page only if the device is online and checkDevData accepts it.
	 */
	private void addDeviceFinish(DevInfo dev){
		AlertToast.showAlert(this, getString(R.string.phone_adddevice_ok));
		opretAirplug = null;
		isHandling = false;
		current_dev_sn = 0;
		finish();
		if(dev.is_online&&ShareData.getDevTypeCallback().checkDevData(dev))
		{
			Bundle b =new Bundle();
			b.putInt("handle", dev.handle);
			Log.Activity.d("xxxddd subtype = "+ dev.sub_type+" exttype = "+dev.ext_type);
			ShareData.getDevTypeCallback().gotoControlPage(dev.sub_type, dev.ext_type, this, b);
			System.out.println("xxxdd goto control page");
		}
	}

	/**
	 * Looks up the pending device: by opretAirplug.int_out for phone users, or by the event user's
	 * master device otherwise. A logged-in supported device completes the add, and users are saved
	 * first for local accounts. A logged-in unsupported device is removed and reported. A device
	 * that is not logged in completes only when last_err is 13 or 0; otherwise the event is
	 * ignored.
	 */
	private void eventCome(int obj_handle) {
		DevInfo devInfo = null;
		if (isPhoneUser) {
			if (opretAirplug != null) {
				devInfo = CLib.DevLookup(opretAirplug.int_out);
			}
		} else {
			UserInfo eventUser = UserManager.sharedUserManager().findUserByHandle(obj_handle);
			if (eventUser != null) {
				devInfo = eventUser.getMasterDeviceInfo();
			}
		}
		if (devInfo != null) {
			if (devInfo.is_login) {
				if (Config.getInstance(this).isAppSupportDevice(devInfo.sub_type, devInfo.ext_type)) {
					if (isPhoneUser) {
						addDeviceFinish(devInfo);
					} else {
						UserManager.sharedUserManager().saveAllUserInfo(this);
						addDeviceFinish(devInfo);
					}
				}else {
					if (isPhoneUser) {
						CLib.ClUserDelDev(opretAirplug.int_out);
					} else {
						UserManager.sharedUserManager().deleteUserByHandle(obj_handle);
					}
					AlertToast.showAlert(this, getString(R.string.upgrade_unknown_dev));
					dismissProgressBar();
					isHandling = false;
					opretAirplug = null;
					current_dev_sn = 0;
				}
			} else {
				if (devInfo.last_err == 13
						|| devInfo.last_err == 0) {
					addDeviceFinish(devInfo);
				}
			}
		}		
	}
	
	/**
	 * Maps an error code to a message; codes not listed, such as the 255 used for a null CLib
	 * result, fall to the generic failure text.
	 */
	private void showErrorDialog(int errno)
	{
		 String str;
		  switch(errno){
		  case 1:
			  str=getString(R.string.sys_dev_err_sn);
			  break;
		  case 3:
			  str=getString(R.string.sys_dev_err_pwd);
			  break;
		  case 4:
			  str=getString(R.string.sys_dev_err_phone);
			  break;
		  case 5:
			  str=getString(R.string.bind_tip);
			  break;
		  case 6:
			  str=getString(R.string.bind_full);
			  break;
		  case 13:
			  str=getString(R.string.sys_dev_offline);
			  break;
		  case -2:
			  str=getString(R.string.sys_dev_err_nikname);
			  break;
		  case 8:
			  str=getString(R.string.sys_dev_net_err);
			  break;
		  case 9:
			  str=getString(R.string.sys_dev_server_busy);
			  break;
		  case 14:
			  str = getString(R.string.sys_clone_dev);
			  break;
		  default:
			  str = getString(R.string.phone_adddevice_fail);
			  break;
		  }
		  AlertToast.showAlert(this, str);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		// Request 0 is the barcode scan, and -1 is Activity.RESULT_OK.
		if(requestCode==0 && resultCode==-1){
			String num =intent.getStringExtra("RESULT");
			String new_num="";
			// Keeps only the digits of the scan. For example, "SN:1234-5678-9012" becomes
			// "123456789012", which has 12 digits and is accepted.
			Pattern pattern=Pattern.compile("[0-9]*");
			for(int i=0;i<num.length();i++){
				if(pattern.matcher(num.charAt(i)+"").matches()){
					new_num=new_num+num.charAt(i);
				}
			}
		    // Only exactly 12 digits are accepted, and the password box is then cleared for the
		    // new device.
		    if(new_num.length()==12){
		    	edt_username.setText(new_num);
		    	edt_username.setSelection(edt_username.getText().toString().length());
		    	this.edt_password.setText("");
		    }else{
	    		AlertToast.showAlert(this, getString(R.string.scan_our_bar_code));return;
	    	 }
		}
	}
	
	/**隐藏软键盘*/
	private void hideSoftware(){
		InputMethodManager immManager= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && immManager != null)
			immManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
	}
}
