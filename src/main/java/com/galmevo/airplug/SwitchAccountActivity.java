/*
 * Drives a login screen for an account whose name comes from the launching intent, then routes a
 * successful login to the page for that account's first device. onCreate logs out any session
 * already held for the named account. A login attempt goes through CLib, shows a full-screen wait
 * popup and arms a timeout. The outcome arrives through CallbackHandler, which acts only on events
 * for login_user_handle. Success may first show a quick-config prompt or an update dialog. Device
 * pages are opened through BridgeActivity, which receives the target activity's class name in its
 * extras.
 */
package com.galmevo.airplug;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.TextInputWatcher;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.MoreMenuData;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.util.ArrayList;
import java.util.List;

public class SwitchAccountActivity extends BaseActivity {
	
	/**
	 * Delay in milliseconds before an unanswered login attempt is abandoned, so 65000 gives the
	 * library 65 seconds to report a result.
	 */
	private static final int LOGIN_TIMEOUT_DELAY = 65000;
	/**
	 * Receives only the what=0 message armed by onClickLogin; each CallbackHandler branch for
	 * events 2, 3 and 11 removes it, so this runs only if no such event arrives in time.
	 */
	private Handler TimeOutHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Uses the handle recorded by the latest onClickLogin, so the pending attempt's
			// session is closed before the error is shown.
			CLib.ClUserLogout(SwitchAccountActivity.this.login_user_handle);
			dismissLoginPop();
			AlertToast.showAlert(SwitchAccountActivity.this, getString(R.string.sys_login_err));
			return false;
		}
	});
	
	private ImageView img_logo;
	private TextView text_account;
	private EditText edt_password;
	private Button btn_login;
	private String username;
	/**
	 * Reset to false before each login and set on the first event 3, so the success handling below
	 * runs once per attempt even if the event repeats.
	 */
	private boolean isRecvLoginEvent;
	private PopupWindow mPopLogin;			// 等待动画
	/**
	 * Handle of the user whose login is in progress; CallbackHandler ignores events for every
	 * other handle.
	 */
	private int login_user_handle;
	private String newVer;
	/**
	 * Handle from the launching extras, defaulting to 0; used for the first user lookup and passed
	 * as dev_handle to the quick-config page.
	 */
	private int handle;
	/**
	 * Set when UpdateService connects; stays null until then.
	 */
	private UpdateService.DownloadBinder binder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_switch_account);
		
		AppStyleManager.setEditTextStyle(this, edt_password);
		AppStyleManager.setBtnClickSelectorStyle(this, btn_login);
		
		initTitle();
		
		Resources res = getResources();
		
		GradientDrawable gDrawable = (GradientDrawable) res.getDrawable(R.drawable.shape_ic_corner_space);
		gDrawable.setColor(AppStyleManager.getStyleRGBColor(this));
		int padding = res.getDimensionPixelSize(R.dimen.padding_main);
		int width = res.getDimensionPixelSize(R.dimen.control_large);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) img_logo.getLayoutParams();
		lp.width = width;
		lp.height = width;
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		
		img_logo.setImageResource(R.drawable.ic_iwuhome_logo);
		img_logo.setBackgroundDrawable(gDrawable);
		img_logo.setLayoutParams(lp);
		img_logo.setPadding(padding, padding, padding, padding);
		// Without extras the handle stays 0 and username stays null, so neither lookup below
		// matches a user and the account field stays as the layout set it.
		Bundle Extras = getIntent().getExtras();
		if (Extras == null)
			Extras = new Bundle();
		else {
			handle = Extras.getInt("handle", 0);
			username = Extras.getString("username");
			String password=Extras.getString("password");
			if(username!=null&&username.length()>0){
				text_account.setText(username);
			}
			if(password!=null&&password.length()>0){
				edt_password.setText(password);
			}
		}

		// Looks up by handle first and falls back to the username only when that fails and a name
		// was passed.
		UserInfo user = CLib.UserLookup(handle);
		if (user == null && username != null) {
			user = CLib.UserLookupbyUsername(username);
		}

		if (user != null) {
			text_account.setText(user.username);
		} else if (username != null) {
			text_account.setText(username);
		}
		// Ends any existing session for this account, so the next login starts from a logged-out
		// state; with a null user this does nothing.
		Logout(user);

		setButtonEnableListener();
	}

	/**
	 * The login button starts disabled and is then enabled or disabled on each password edit,
	 * according to whether the watcher reports the field as empty.
	 */
	private void setButtonEnableListener() {
		btn_login.setEnabled(false);

		TextInputWatcher.TextListener pwdTextListener = new TextInputWatcher.TextListener() {
			@Override
			public void txtChangeListener(boolean isNull) {
				btn_login.setEnabled(!isNull);
			}
		};
		edt_password.addTextChangedListener(new TextInputWatcher(edt_password).setTextInputListener(pwdTextListener));
	}
	
	@Override
	protected void onDestroy() {
		dismissLoginPop();
		super.onDestroy();
	}
	
	@Override
	protected void initSubView() {
		super.initSubView();
		
		img_logo = (ImageView) findViewById(R.id.ImageView_page_switch_account_logo);
		text_account = (TextView) findViewById(R.id.TextView_page_switch_account_username);
		edt_password = (EditText) findViewById(R.id.EditText_page_switch_account_pwd);
		btn_login = (Button) findViewById(R.id.Button_page_switch_account_login);

		View view_resgiter = findViewById(R.id.btn_resgiter);
		View view_findpwd = findViewById(R.id.btn_findpwd);
		setSubViewOnClickListener(view_resgiter);
		setSubViewOnClickListener(view_findpwd);
		setSubViewOnClickListener(btn_login);
	}
	
	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		
		int rs_id = v.getId();
		if (rs_id == R.id.btn_resgiter) { onClickRegister();
		} else if (rs_id == R.id.btn_findpwd) { onClickFindPwd();
		} else if (rs_id == R.id.Button_page_switch_account_login) {
			onClickLogin();
		}
	}
	

	/**
	 * Auto-login runs once the window is attached, but only when both the account and password
	 * fields already hold text, for example a password passed in the extras.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		if (text_account.getText().toString().length() <= 0 || edt_password.getText().toString().length() <= 0)
			return;
		
		// An account that is already logged in skips the login call and goes straight to its page
		// with its existing handle.
		UserInfo user = CLib.UserLookupbyUsername(text_account.getText().toString().replaceAll(" ", ""));
		if (user != null && user.is_login)
			gotoPage(user, user.UserHandle);
		else
			onClickLogin();
	}
	
	/**
	 * Sets up the title bar, the language menu and the wait popup; mPopLogin is created here, so
	 * showLoginPop and dismissLoginPop check it for null.
	 */
	private void initTitle() {
		addTitleButton(getString(R.string.switch_account), new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickSwitchAccount();
			}
		});
		
		List<MoreMenuData> MenuData = new ArrayList<MoreMenuData>();
		
		// The menu offers only the language other than the current one: with "en" the Chinese
		// entry is shown, otherwise the English one.
		if (language.equals("en")) {
			MenuData.add(new MoreMenuData(R.drawable.more_menu_lang,getString(R.string.in_ch_cn)));
		} else {
			MenuData.add(new MoreMenuData(R.drawable.more_menu_lang,getString(R.string.in_english)));
		}
		
		// Menu choices are matched by their displayed text; a language choice saves the new
		// language, restarts from SplashActivity and finishes this screen.
		setMoreMenu(true, MenuData, new CustomDialogInterface.OnClickListener() {
			@Override
			public void onClick(CustomDialogInterface dialog, int position, CharSequence info) {
				if (info.equals(getString(R.string.quik_configer))) {
					Intent it = new Intent(SwitchAccountActivity.this, QuikConfigerOne.class);
					Bundle b = new Bundle();
					b.putInt("dev_handle", SwitchAccountActivity.this.handle);
					it.putExtras(b);
					startActivity(it);
				} else if (info.equals(SwitchAccountActivity.this.getString(R.string.in_english))) {
					ConfigUtils.setLanguage(ConfigUtils.switchLanguage("en",getBaseContext()));
					Intent it = new Intent();
					it.setClass(SwitchAccountActivity.this, SplashActivity.class);
					startActivity(it);
					finish();
				} else if (info.equals(SwitchAccountActivity.this.getString(R.string.in_ch_cn))) {
					ConfigUtils.setLanguage(ConfigUtils.switchLanguage("zh",getBaseContext()));
					Intent it = new Intent();
					it.setClass(SwitchAccountActivity.this, SplashActivity.class);
					startActivity(it);
					finish();
				}

			}
		});
		setTitle("");
		setBackButtonVisibility(true);

		View popView = getLayout(R.layout.pop_loading);
		// Full-screen, focusable popup used as the waiting indicator while a login is pending.
		mPopLogin = new PopupWindow(popView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true);
	}

	private void onClickSwitchAccount() {
		Intent intent = new Intent(this, PhoneLoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Saves the user through SQLiteUtils before leaving; phone users go to the list page for
	 * obj_handle, other users to their first device's page.
	 */
	private void gotoPage(UserInfo user, int obj_handle) {

		SQLiteUtils.update_or_insert_user(this, user, true, user.getUserType());

		if (user.is_phone_user) {
			UIHelper.showWujiaListPage(this, obj_handle);
		} else {
			// A non-phone user with no devices does not navigate, but the preference below is
			// still written.
			if(user.dev!=null&&user.dev.length>0){
				gotoPageByType(user.dev[0]);
			}

		}
		// Marks that at least one login has gone through this path.
		ihomePref.edit().putBoolean("not_first_login", true).commit();
	}

	private void showLoginPop() {
		if (mPopLogin != null && !mPopLogin.isShowing())
			mPopLogin.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	private void dismissLoginPop() {
		if (mPopLogin != null && mPopLogin.isShowing())
			mPopLogin.dismiss();
	}

	private void dissmissSoftKeyborad() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(btn_login.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void onClickRegister() {
		Intent intent = new Intent();
		Bundle extras = new Bundle();
		extras.putBoolean("isRegister", true);
		intent.setClass(this, PhoneInputNumActivity.class);
		intent.putExtras(extras);
		startActivity(intent);
	}

	public void onClickFindPwd() {
		Intent intent = new Intent(this, PhoneInputNumActivity.class);
		startActivity(intent);
	}

	/**
	 * Validates the input, starts the login and leaves the result to CallbackHandler; spaces are
	 * removed from the account name, so "ab cd" is sent as "abcd".
	 */
	public void onClickLogin() {
		dissmissSoftKeyborad();
		String username = text_account.getText().toString().replaceAll(" ", "");
		String password = edt_password.getText().toString();
		if (username.length() <= 0) {
			AlertToast.showAlert(this, getString(R.string.info_login_username));
			return;
		}

		if (password.length() <= 0) {
			AlertToast.showAlert(this, getString(R.string.info_login_pwd));
			return;
		}
		UserInfo user = new UserInfo();
		isRecvLoginEvent = false;
		// A nonzero return is only fatal when no user handle was assigned; otherwise the existing
		// handle is told to log in again.
		int ret = CLib.ClUserLogin(user, username, password, 1);// 登入
		if (0 != ret) {
			if (user.UserHandle == 0) {
				AlertToast.showAlert(this, getString(R.string.sys_login_err));
				return;
			} else
				CLib.ClUserRelogin(user.UserHandle);
		}
		showLoginPop();
		// Must be set before any callback is handled, because CallbackHandler drops events whose
		// handle differs.
		login_user_handle = user.UserHandle;
		CLib.AddUser(user);
		// Arms the 65-second timeout; any of events 2, 3 or 11 for this handle cancels it.
		TimeOutHandler.sendEmptyMessageDelayed(0, LOGIN_TIMEOUT_DELAY);
	}

	/**
	 * Logs the user out in CLib, removes the first UserList entry with the same handle, clears the
	 * stored password and saves the record.
	 */
	private void Logout(UserInfo userinfo) {
		if (userinfo != null) {
			CLib.ClUserLogout(userinfo.UserHandle);
			// The loop breaks right after remove, so the index shift caused by removing does not
			// skip or misread entries.
			for (int i = 0; i < CLib.UserList.size(); i++) {
				UserInfo user = CLib.UserList.get(i);
				if (user.UserHandle == userinfo.UserHandle) {
					CLib.UserList.remove(i);
					break;
				}
			}
			userinfo.password = "";// 登出清空密码
			SQLiteUtils.update_or_insert_user(this, userinfo, true,userinfo.getUserType());
		}
	}

	/**
	 * Maps a CLib login error code to a message; unknown codes fall back to the generic login
	 * error. Only ULGE_NEED_BIND gets a two-button dialog.
	 */
	private void showErrorDialog(int errno, final int obj_handle) {
		final CustomSlidDialog cDialog = CustomSlidDialog.msgDefualtDialog(this);
		cDialog.setCancelable(true);
		cDialog.setTitle(getString(R.string.info_login_err));
		cDialog.setCanceledOnTouchOutside(true);
		String msg;
		switch (errno) {
		case CLib.ULGE_BAD_PHONE_NUM:
			msg = getString(R.string.sys_dev_err_phone);
			break;
		case CLib.ULGE_BAD_PASSWORD:
			msg = getString(R.string.sys_dev_err_pwd);
			break;
		case CLib.ULGE_BAD_NICKNAME:
			msg = getString(R.string.sys_dev_err_nikname);
			break;
		case CLib.ULGE_BAD_SN:
			msg = getString(R.string.sys_dev_err_sn);
			break;
		case CLib.ULGE_NETWORK_ERROR:
			msg = getString(R.string.sys_dev_net_err);
			break;
		case CLib.ULGE_SERVER_BUSY:
			msg = getString(R.string.sys_dev_server_busy);
			break;
		case CLib.ULGE_NEED_BIND:
			msg = getString(R.string.bind_tip);
			break;
		case CLib.ULGE_FULL_BIND:
			msg = getString(R.string.bind_full);
			break;
		default:
			msg = getString(R.string.sys_login_err);
			break;
		}
		cDialog.setMsg(msg);
		// For a bind request the session is kept open, so the apply button can pass obj_handle to
		// the bind screen as an unbound login; cancelling logs it out instead.
		if (errno == CLib.ULGE_NEED_BIND) {
			cDialog.setPositiveButton(getString(R.string.bind_apply),
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent it = new Intent(SwitchAccountActivity.this,
									BindPhoneApplytActivity.class);
							it.putExtra("handle", obj_handle);
							it.putExtra("login_type", DevInfo.LT_UNBIND);
							it.putExtra("is_login", false);
							startActivity(it);
							cDialog.dismiss();
						}
					});
			cDialog.setNegativeButton(getString(R.string.common_cancle),
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							CLib.ClUserLogout(obj_handle);
							cDialog.dismiss();
						}
					});
		} else {
			cDialog.setPositiveButton(getString(R.string.common_ok),
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							cDialog.dismiss();
						}
					});
		}
		cDialog.show();
	}


	/**
	 * newVer is assigned before bindService is called, so the version handed to the binder is the
	 * one found at login time.
	 */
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
	 * Shows the update prompt; both buttons continue to the user's page after closing it.
	 */
	private void showUpdate(String text, int errNo, final UserInfo user, final int obj_handle) {
		View layout = getLayout(R.layout.update_dialog);
		TextView title = (TextView) layout.findViewById(R.id.update_dialog_title);
		final CheckBox box = (CheckBox) layout.findViewById(R.id.update_dialog_checkBox);
		title.setTextSize(18);
		title.setText(text);
		box.setVisibility(View.VISIBLE);

		final CustomSlidDialog cDialog = CustomSlidDialog.msgDefualtDialog(this);
		cDialog.setDialogRealHeight(ScreenUtil.dp2px(SwitchAccountActivity.this, 56) * 4);
		cDialog.setCancelable(true);
		cDialog.setTitle(getString(R.string.update));
		cDialog.setCanceledOnTouchOutside(true);
		cDialog.setContentView(layout);

		cDialog.setPositiveButton(getString(R.string.update_now), new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the box checked, the newest version number is stored under no_remind, for
				// example "27" when android_newest_version is 27.
				if (box.isChecked())
					ihomePref.edit().putString("no_remind", "" + user.NewestVersionInfo.android_newest_version).commit();

				binder.start();
				cDialog.dismiss();
				AlertToast.showAlert(SwitchAccountActivity.this, getString(R.string.downloading_update));
				gotoPage(user, obj_handle);
			}
		});

		cDialog.setNegativeButton(getString(R.string.remind_later), new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (box.isChecked())
					ihomePref.edit().putString("no_remind", "" + user.NewestVersionInfo.android_newest_version).commit();
				cDialog.dismiss();
				gotoPage(user, obj_handle);

			}
		});
		cDialog.show();
	}

	/**
	 * Handles library events for the pending login: 2 is marked as success, 11 as failure, and 3
	 * runs the shared success path. All other events return early.
	 */
	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);

		// Events for other handles, including those of the user logged out in onCreate, are
		// ignored here.
		if (login_user_handle != obj_handle) // 不是发来自己的消息，不理会
			return;

		final UserInfo user = CLib.UserLookup(obj_handle);
		switch (event) {
		case 2:
			// 登录成功，进入列表界面
			TimeOutHandler.removeMessages(0);
			dismissLoginPop();

			// A first device with sub_type 3 gets a quick-config prompt instead of navigation. The
			// session is logged out and the method returns, and choosing OK opens QuikConfigerOne
			// with that device's serial number.
			if(user!=null&&user.dev!=null&&user.dev.length>0&&user.dev[0].sub_type==3){
				//弹窗提示
				final CustomSlidDialog cDialog = CustomSlidDialog.msgDefualtDialog(this);
				cDialog.setCancelable(true);
				cDialog.setTitle(getString(R.string.quik_add_suc));
				cDialog.setMsg(getString(R.string.quik_add_config_tip));
				cDialog.setCanceledOnTouchOutside(true);

				cDialog.setPositiveButton(getString(R.string.common_ok),
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent it = new Intent(SwitchAccountActivity.this,QuikConfigerOne.class);
								Bundle b = new Bundle();
								b.putLong("dev_sn", user.dev[0].sn);
								it.putExtras(b);
								startActivity(it);
								cDialog.dismiss();
							}
						});
				cDialog.setNegativeButton(getString(R.string.common_cancle),
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								cDialog.dismiss();
							}
						});
				cDialog.show();
				CLib.ClUserLogout(obj_handle);
				return;
			}

		// Case 2 falls through to here when no prompt was shown, so a success event and event 3
		// share this path, and the isRecvLoginEvent guard keeps it from running twice.
		case 3:
			TimeOutHandler.removeMessages(0);
			if (isRecvLoginEvent)
				break;
			isRecvLoginEvent = true;
			if (user != null) {
				SQLiteUtils.update_or_insert_user(this, user, true, user.getUserType());
				if (user.is_phone_user) {
					dismissLoginPop();
					UIHelper.showWujiaListPage(this, obj_handle);
				} else {
					// A non-phone user without devices stops here; the wait popup stays up until
					// the activity is destroyed.
					if(user.dev==null||user.dev.length<1)
						break;

					// 新版本检测开关已经打开，说明有新版本需要更新
					if (user.NewestVersionInfo != null
							&& "public".equals("ijhome")
							&& ConfigUtils.getLocalVersion() < user.NewestVersionInfo.android_newest_version
							&& (ihomePref.getString("no_remind", "").length() == 0 || !ihomePref

                            .getString("no_remind", "").equals(
                                    "" + ConfigUtils.getLocalVersion()))
							&& (binder == null || (binder != null && binder
									.isCancelled()))) {

						newVer = "" + user.NewestVersionInfo.android_newest_version;
						Intent intent = new Intent(this,
								UpdateService.class);
						bindService(intent, UpdateConn, Context.BIND_AUTO_CREATE);
						startService(intent);
						showUpdate(
								getString(R.string.lowerversion).replace(
										"%s",
										"" + user.NewestVersionInfo.android_newest_version)
										+ "\n"
										+ getString(R.string.lowerversion_desp)
										+ "\n"
										+ user.NewestVersionInfo.desc_android_ch,
								0, user, obj_handle);
					} else {
						// When the update condition does not hold, control goes straight to the
						// first device's page.
						gotoPageByType(user.dev[0]);
					}
				}

			}

			break;

		case 11:
			// 登录失败
			TimeOutHandler.removeMessages(0);
			dismissLoginPop();
			if (user != null) {
				showErrorDialog(user.last_err, obj_handle);
				// The session is kept after a bind-required error so the bind flow in
				// showErrorDialog can use it; every other error logs out at once.
				if (user.last_err != CLib.ULGE_NEED_BIND)
					CLib.ClUserLogout(obj_handle);
			} else {
				AlertToast.showAlert(this, getString(R.string.sys_login_err));
				CLib.ClUserLogout(obj_handle);
			}
			break;

		// Events other than 2, 3 and 11 leave the timeout and popup untouched.
		default:
			return;
		}
	}


	/**
	 * Picks a target activity from the device's sub_type and passes its class name with the handle
	 * to BridgeActivity, then finishes this screen; unlisted sub_types use MainPageActivity.
	 */
	public void gotoPageByType(DevInfo dev){
		if(dev==null)
			return;
		int handle=dev.handle;
		Intent intent = new Intent();
		Bundle extras=new Bundle();
		switch(dev.sub_type){
		case 0:
			extras.putInt("handle", handle);
			extras.putString("class", MainPageActivity.class.getName());
			break;
		case 1:
			extras.putInt("handle", handle);
			extras.putString("class", IRTabActivity.class.getName());
			break;
		case 3:
			// sub_type 3 opens the IR tab page when the device has IR; otherwise it opens the
			// camera list with isHostCamera set.
			if(dev.has_ir){
				extras.putInt("handle", handle);
				extras.putString("class", Video003YTabActivity.class.getName());

			}else{
				extras.putInt("handle", handle);
				extras.putBoolean("isHostCamera", true);
				extras.putString("class", CameraListActivity.class.getName());

			}
			break;
		case 8:
			// Unlike the other cases, this one sends the device handle as dev_handle and the first
			// sub-object's handle as handle.
			int plug_handle=0;
			Slave slave=new Slave();
			// Only the first entry of objs is used; if objs is null or empty, handle 0 and the name
			// of an empty Slave are sent.
			if (dev.objs != null && dev.objs.length > 0)
			{
				slave =(Slave) dev.objs[0];
				plug_handle=slave.handle;
			}
			extras.putInt("dev_handle",dev.handle);
			extras.putInt("handle", plug_handle);
			extras.putString("name",slave.name);
			extras.putString("class", PlugInforActivity.class.getName());
			break;
		case 16:
			extras.putInt("handle", handle);
			extras.putString("class", AirPlugTabActivity.class.getName());
			break;
		case 48:
			extras.putInt("handle", handle);
			extras.putString("class", AppliAirConditionActivity.class.getName());
			break;
		case 49:
			// For sub_types 49 and 50 a non-null model-specific field selects the alternative
			// activity, for example sub_type 49 with waterHeaterA9 set opens AppliChiffoActivity.
			if(dev.waterHeaterA9!=null){
				extras.putInt("handle", handle);
				extras.putString("class", AppliChiffoActivity.class.getName());
			}else {
				extras.putInt("handle", handle);
				extras.putString("class", AppliWaterHeaterActivity.class.getName());

			}
			break;
		case 50:
			if(dev.airHeaterYcyt!=null){
				extras.putInt("handle", handle);
				extras.putString("class", AppliAirHeaterOilYcytActivity.class.getName());

			}else{
				extras.putInt("handle", handle);
				extras.putString("class", AppliAirHeaterActivity.class.getName());
			}
			break;
		case 51:
			extras.putInt("handle", handle);
			extras.putString("class", AppliAirCleanerActivity.class.getName());
			break;
		case 52:
			extras.putInt("handle", handle);
			extras.putString("class", AppliEletricFanActivity.class.getName());
			break;
		case 53:
			extras.putInt("handle", handle);
			extras.putString("class", AppliBathHeaterAUPUActivity.class.getName());
			break;
		default:
			extras.putInt("handle", handle);
			extras.putString("class", MainPageActivity.class.getName());
			break;

		}
		// Every case writes a "class" entry, so BridgeActivity always receives a target name.
		intent.putExtras(extras);
		intent.setClass(this, BridgeActivity.class);
		startActivity(intent);
		finish();
	}
	
}
