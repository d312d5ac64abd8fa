/*
 * Collects a phone number for either registration or password reset, checks it and sends the
 * matching request through CLib. It then moves to the captcha screen when CallbackHandler reports
 * success. The mode comes from intent extras read in onCreate. isRegister and is_v3_login are
 * passed forward in the extras of the screens it starts. The save button is enabled only while the
 * field has text, and it becomes unclickable after a submit until a failure, a failure event or
 * onStart restores it.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.TextInputWatcher;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.EditViewPhoneTextWatcher;
import com.ixnezo.view.MoreMenuData;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.util.ArrayList;
import java.util.List;

public class PhoneInputNumActivity extends BaseActivity {
	private boolean isRegister = false;

	private String str_phone;
	private Bundle Extras;
	private EditText edit_phone;
	private TextView txt_dir;
	private Button btn_save;
	private TextView tv_problem;

	/**
	 * Copied unchanged into the extras of the login, captcha and splash intents.
	 */
	private boolean is_v3_login = false;

	@Override
	protected void initSubView() {
		edit_phone = (EditText) findViewById(R.id.edit_phone_inputnum);
		txt_dir = (TextView) findViewById(R.id.txt_phone_inputnum_clause);
		btn_save = (Button) findViewById(R.id.btn_user_inputnum_save);
		tv_problem = (TextView) findViewById(R.id.txt_had_user);

		setSubViewOnClickListener(btn_save);
		setSubViewOnClickListener(txt_dir);
		setSubViewOnClickListener(tv_problem);
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		if (v != null) {
			int resid = v.getId(); 
			if (resid == R.id.btn_user_inputnum_save) { 
				NextClick(v);
			} else if (resid == R.id.txt_phone_inputnum_clause) { 
				ProblemTxtClick(v);
			} else if (resid == R.id.txt_had_user) { 
				HasUser(v);
			}

		}
	}

	/**
	 * Spaces are stripped before the check, so "138 0013 8000" is tested as "13800138000". A
	 * return of 0 only means the request was sent. The captcha screen opens later from
	 * CallbackHandler, and the button stays unclickable meanwhile.
	 */
	public void NextClick(View v) {
		disableSaveBtn();
		str_phone = edit_phone.getText().toString();
		str_phone = str_phone.replace(" ", "");
		int ret;
		if (MyUtils.isPhoneNumber(str_phone)) {
			if (isRegister) {
				ret = CLib.ClUserRegister(str_phone, 1);
			} else {
				ret = CLib.ClUserResetPasswd(str_phone, 1);
			}
			if (ret == 0) {
				// 下发命令成功，显示请求验证码页面
				AlertToast.showAlert(this, getString(R.string.login_phone_rqvcode) + str_phone);
			}
			else{
				// Any nonzero result is shown and the button is made clickable again, so the user
				// can retry at once.
				CLib.showRSErro(this, ret);
				enableSaveBtn();
			}
		} else { // 不成功 告知原因
			AlertToast.showAlert(this, getString(R.string.info_phone_rightnum));
			enableSaveBtn();
		}
	}

	public void ProblemTxtClick(View v) {
		// 点击协议
		Intent intent = new Intent(this, PhoneAppDeclareActivity.class);
		startActivity(intent);
	}

	public void HasUser(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_v3_login", is_v3_login);
		intent.setClass(this, PhoneLoginActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_phone_inputnum);
		// edit_phone and btn_save must already be bound by initSubView here, or these style calls
		// receive null views.
		AppStyleManager.setEditTextStyle(this, edit_phone);
		AppStyleManager.setBtnClickSelectorStyle(this, btn_save);
		Extras = getIntent().getExtras();
		if (Extras != null) {
			// The true default applies only when extras exist but lack the key. With no extras at
			// all, isRegister keeps its field value of false, which is reset mode.
			isRegister = Extras.getBoolean("isRegister", true);
			is_v3_login = Extras.getBoolean("is_v3_login", false);
		}


		if (isRegister) {
			setTitle(getString(R.string.login_phone_register_title));
		} else {
			setTitle(getString(R.string.login_phone_findpwd));
			// The existing-user link is shown only in register mode.
			tv_problem.setVisibility(View.GONE);
		}

		// Two watchers are attached to the same field: this one for formatting, and the one added
		// next for the empty check that drives btn_save.
		edit_phone.addTextChangedListener(new EditViewPhoneTextWatcher());

		setButtonEnableListener();

	}

	private void setButtonEnableListener() {
		// 监听文本输入状态
		btn_save.setEnabled(false);

		TextInputWatcher.TextListener nameTextListener = new TextInputWatcher.TextListener() {

			@Override
			public void txtChangeListener(boolean is_empty) {
				// setEnabled here tracks only emptiness, while disableSaveBtn and enableSaveBtn
				// change clickability. A tap needs both.
				btn_save.setEnabled(!is_empty);
			}
		};

		edit_phone.addTextChangedListener(new TextInputWatcher(edit_phone).setTextInputListener(nameTextListener));

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs when the user comes back from the captcha page, so a new request can be sent after
		// the earlier submit blocked the button.
		enableSaveBtn();
	}

	/**
	 * Offers only the language that is not current. Choosing it switches the language and restarts
	 * from SplashActivity with is_v3_login kept. The chosen item is matched by its label text.
	 */
	public void addMoreButton() {
		final List<MoreMenuData> MenuData = new ArrayList<MoreMenuData>();

		if(language.equals("en")){
			MenuData.add(new MoreMenuData( R.drawable.sys_add_open, getString(R.string.in_ch_cn)));
		} else {
			MenuData.add(new MoreMenuData( R.drawable.sys_add_open, getString(R.string.in_english)));
		}


		setMoreMenu(true, MenuData, new CustomDialogInterface.OnClickListener() {
			public void onClick(CustomDialogInterface dialog, int which,CharSequence item) {

				if (item.equals(getString(R.string.in_english))){

					ConfigUtils.switchLanguage("en", getBaseContext());
					Intent intent = new Intent();
					Bundle b = new Bundle();
					b.putBoolean("is_v3_login",is_v3_login);
					intent.setClass(PhoneInputNumActivity.this, SplashActivity.class);
					intent.putExtras(b);
					startActivity(intent);

				} else if(item .equals(getString(R.string.in_ch_cn))){

					ConfigUtils.switchLanguage("zh", getBaseContext());
					Intent intent = new Intent();
					Bundle b = new Bundle();
					b.putBoolean("is_v3_login",is_v3_login);
					intent.setClass(PhoneInputNumActivity.this, SplashActivity.class);
					intent.putExtras(b);
					startActivity(intent);
				}
				
			}
		});
	}

	/**
	 * 避免出现注册返回重复注册，点击后失效，onstart时又让其有效
	 */
	private void disableSaveBtn() {
		btn_save.setClickable(false);
	}

	private void enableSaveBtn() {
		btn_save.setClickable(true);
	}

	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);

		// Events 12 and 14 open the captcha page with the same extras. str_phone is the value
		// stored by the last NextClick, so it is stripped of spaces. Events 13, 15 and 24 show a
		// message and make the button clickable again. Other events are left to the base class
		// only.
		switch (event) {
		case 13:
			AlertToast.showAlert(this, getString(R.string.login_phone_vcodefail));
			enableSaveBtn();
			break;

		case 12:
			// 点击验证码页面
			Intent intent = new Intent(this, PhoneInputCaptchaActivity.class);
			Bundle b = new Bundle();
			b.putString("str_phone", str_phone);
			b.putBoolean("isRegister", isRegister);
			b.putBoolean("is_v3_login", is_v3_login);
			intent.putExtras(b);
			startActivity(intent);
			break;

		case 15:
			AlertToast.showAlert(this, getString(R.string.login_phone_vcodefail));
			enableSaveBtn();
			break;

		case 14:

			// 点击验证码页面
			Intent pwdintent = new Intent(this, PhoneInputCaptchaActivity.class);
			Bundle pwdb = new Bundle();
			pwdb.putString("str_phone", str_phone);
			pwdb.putBoolean("isRegister", isRegister);
			pwdb.putBoolean("is_v3_login", is_v3_login);
			pwdintent.putExtras(pwdb);
			startActivity(pwdintent);

			break;

		case 24:

			// In this case the number is reported as already registered, and the button is freed
			// so a different number can be entered.
			AlertToast.showAlert(this, getString(R.string.info_phone_registered));
			enableSaveBtn();
			break;

		}
	}

}
