/*
 * Lets the user give a device a nickname and a password, and for one device type a 17-character
 * barcode. Each change is sent to the native library, and the page waits for the result events
 * before moving on. onCreate reads the handle from the intent, resolves the device and detects
 * that type, and the confirm button runs onClickMod, which validates through checkInput and sends
 * the changes in doModify. Each change has a MOD_STATE field that goes to START when sent and to
 * SUCESS or FAIL when CallbackHandler sees its event. doEvent acts only once no field is still
 * START: it reports failures and resets, or opens the next page and finishes.
 */
package com.galmevo.eplug;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.devtype.HtchpDev;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.Log;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.io.UnsupportedEncodingException;

public class EplugModInfoActivity extends BaseActivity

{
	
	/**
	 * When CLASS_NAME is absent from the intent, doEvent opens the device type's control page
	 * after success instead of a named page.
	 */
	public static final String CLASS_NAME="class_name";
	public static final String SLAVE_DEV_NAME_STRING="slave_dev_name";
	private  EditText etDevSn= null;
	private EditText etDevName = null;
	private EditText etDevPwd=null;
	private EditText etDevBarCode=null;
	private RelativeLayout rl_info_page;
	private int devHandle=0;
	private String slaveDevName="";
	/**
	 * checkInput counts this limit in UTF-8 bytes, not characters.
	 */
	private static final int MAX_NICKNAME_LEN = 15;
	private String NextPageClassName = null;
	
	private Button btnCloudMatch=null;
	private Button btnOtherWayMatch=null;
	private Button btnDonotMatch;
	
	// modify state of nickname, password and barcode
	private enum MOD_STATE
	{
		/**
		 * A field left at NONE was never sent, and checkMod counts it as finished; START blocks
		 * both completion and a new submit.
		 */
		NONE,
		START,
		SUCESS,
		FAIL,
	}
	
	
	private LinearLayout llBarCode;
	private MOD_STATE modNickname = MOD_STATE.NONE;
	private MOD_STATE modPasswd = MOD_STATE.NONE;
	private MOD_STATE modBarCOde = MOD_STATE.NONE;
	/**
	 * A password equal to this is not rejected outright: checkInput flags it so onClickMod can ask
	 * whether to keep it.
	 */
	private static String defPasswd = "123456";
	private DevInfo dev = null;
	
	/**
	 * Only initHtchpView sets this; it turns on the barcode row and its validation, binding and
	 * part in the completion checks.
	 */
	private boolean isHtchp = false;
	
	@Override
	protected void initSubView() {
		super.initSubView();
		etDevSn = (EditText) findViewById(R.id.edit_socket_sn);
		etDevName = (EditText) findViewById(R.id.edit_socket_name);
		etDevPwd = (EditText) findViewById(R.id.edit_socket_pwd);
		
		etDevBarCode = (EditText) findViewById(R.id.edit_stripe_code);
		rl_info_page = (RelativeLayout) findViewById(R.id.rl_smart_socket_info_entry);
		btnCloudMatch=(Button) findViewById(R.id.btn_begin_match);
		btnOtherWayMatch=(Button) findViewById(R.id.btn_otherway_match);
		btnDonotMatch=(Button) findViewById(R.id.btn_pass_and_next_match);
		
		llBarCode = (LinearLayout)findViewById(R.id.layout_bar_code);
		
		// The SN field is display-only; refreshViews fills it from the device.
		etDevSn.setInputType(InputType.TYPE_NULL);
		etDevSn.setEnabled(false);
		etDevName.setText("");
		etDevName.setHint(R.string.hint_nickname);
		etDevPwd.setHint(R.string.hint_passwd);
		
		etDevBarCode.setHint(R.string.hint_stripe_code);
		
		// Only the confirm button stays visible; it is relabelled OK and handled in
		// baseViewOnClickListerCallBack.
		btnDonotMatch.setVisibility(View.GONE);
		btnOtherWayMatch.setVisibility(View.GONE);
		
		btnCloudMatch.setText(R.string.common_ok);
		this.setSubViewOnClickListener(btnCloudMatch);
	}

	 private String checkInput()
    {
    	// Returns the message for the first rule broken, in this order: nickname empty, nickname
    	// too long, password empty, barcode, default password. Returns null when all pass, and
    	// because the default-password check comes last, that message means every other check
    	// passed.
    	String result = null;
    	String name = etDevName.getText().toString();
    	String pwd = etDevPwd.getText().toString();
    	String barCode = etDevBarCode.getText().toString();
    	
    	if (name.length() == 0) {
			result=getString(R.string.eplug_modinfo_nickname_empty);
		}
		else  /**<  nickname is not empty  */
		{
			int byteLen = 0;
			try {
				// Five ASCII letters take 5 bytes and pass; six Chinese characters take 3 bytes
				// each in UTF-8, 18 in all, and are too long.
				byteLen = name.getBytes("utf-8").length;
			} catch (UnsupportedEncodingException e) {
				return this.getString(R.string.eplug_modinfo_nickname_invalid);
			}
			if (byteLen > MAX_NICKNAME_LEN)
			{
				result=getString(R.string.eplug_modinfo_nickname_toolong);
			}
			else
			if (pwd.length() == 0) {
				result=getString(R.string.eplug_modinfo_passwd_empty);
			}
			// htchp barcode must have exactly 17 characters
			else if(isHtchp && (barCode.length() == 0 || barCode.length() != 17))
			{
				// The X placeholder in the message is replaced with the required length.
				result = getString(R.string.plug_modinfo_barcode_empty).replace("X", String.valueOf(17));

			}
			else if (pwd.equals(defPasswd))
			{
				result = getString(R.string.eplug_modinfo_passwd_is_def);
			}
		}
		return result;
    }
	 
		// 提示当前密码为默认密码
		private void showDefPasswordNotice()
		{
			// The negative button clears the password and focuses the field for a new entry. The
			// positive button keeps the default and calls doModify directly, which is correct
			// because all other checks have already passed.
			final CustomSlidDialog cDialog = CustomSlidDialog
					.msgDefualtDialog(this);
			cDialog.setCancelable(true);
			cDialog.setTitle(getString(R.string.smart_config_mode_change));
			cDialog.setMsg(getString(R.string.eplug_modinfo_passwd_is_def));
			cDialog.setCanceledOnTouchOutside(true);
	
			cDialog.setNegativeButton(
					getString(R.string.eplug_modinfo_dialog_yes),
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
								etDevPwd.setText("");
								etDevPwd.setFocusableInTouchMode(true);
								etDevPwd.requestFocus();
								cDialog.dismiss();
						}
					});
			cDialog.setPositiveButton(getString(R.string.eplug_modinfo_dialog_no),
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							doModify();
							cDialog.dismiss();
						}
					});
			cDialog.show();
		}
		// 绑定关联条形码
		private void bindBarCode()
		{
			String barCode = etDevBarCode.getText().toString();
			// empty barcode is not bound
			if(!isHtchp || barCode.length() <= 0)
			{
				return;
			}
			// A non-zero return means the request was refused, so the state goes straight to FAIL
			// with no event to wait for. Otherwise START waits for the barcode result in
			// CallbackHandler.
			if(CLib.ClTbBindDevBarCode(dev.handle, barCode) != 0)
			{
				AlertToast.showAlertCenter(this, "ddfji");
				modBarCOde = MOD_STATE.FAIL;
			}
			else
			{
				modBarCOde = MOD_STATE.START;
			}
		}
		// 修改名称、密码、条形码
		private void doModify()
		{
			// dev may still be null if the lookup in refreshViews failed, so it is tried again the
			// same way.
			if (dev == null)
			{
				if (isPhoneUser)
				{
					dev = CLib.DevLookup(devHandle);
				}
				else
				{
					UserInfo user = UserManager.sharedUserManager().findUserByHandle(devHandle);
					if (user != null)
						dev = user.getMasterDeviceInfo();
				}
			}

			if (dev == null)
			{
				AlertToast.showAlertCenter(this,
						getString(R.string.eplug_modinfo_dev_not_find));
				// With no device nothing can be sent, so the page closes.
				this.finish();
			}
			else
			{
				String name = etDevName.getText().toString();
				String pwd = etDevPwd.getText().toString();

				// Each field is sent only when non-empty, and its state is set to START before the
				// call so a later result event finds it pending.
				if (name.length() > 0)
				{
					modNickname = MOD_STATE.START;
					CLib.ClUserModifyNickname(dev.handle, name);
				}

				if (pwd.length() > 0)
				{
					modPasswd = MOD_STATE.START;
					CLib.ClUserModifyPassword(dev.handle, pwd);
				}
				bindBarCode();
				hideSoftware();
			}
		}
	    /**
	     * 修改userInfo中的名称和密码
	     * @param v
	     */
		public void onClickMod(View v)
	    {
			// Presses are ignored while any change is pending or finished. doEvent resets the
			// states to NONE only after a failure.
			if (modNickname != MOD_STATE.NONE
					|| modPasswd != MOD_STATE.NONE
					|| (isHtchp  && modBarCOde !=  MOD_STATE.NONE))
			{
				return;
			}
			String failStr = checkInput();
			if (failStr != null)
			{
				// The default-password message is shown as a prompt in a dialog, not as a toast.
				if (failStr.equals(getString(R.string.eplug_modinfo_passwd_is_def)))
						showDefPasswordNotice();
				else
					AlertToast.showAlertCenter(this, failStr);
			}
			else
				doModify();
	    }
	    
	@Override
	protected void baseViewOnClickListerCallBack(android.view.View v)
	{
		if(v!=null){
			switch (v.getId())
			{
			// 提交修改名称、密码、条形码；SN不可修改
			case R.id.btn_begin_match:
				onClickMod(v);
				break;
			default:
				break;
			}
		}
	};
	
	private void initHtchpView()
	{
		if(dev != null)
		{
			// Barcode support depends on the type class being HtchpDev. dev must already be set,
			// which is why onCreate calls this after refreshViews.
			WuDev wudev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
			
			if(wudev != null && wudev instanceof HtchpDev)
			{
				isHtchp = true;
				llBarCode.setVisibility(View.VISIBLE);
			}
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.smart_socket_edit_info_entry);
    	// initData must run before refreshViews because it sets the handle that the device lookup
    	// uses.
    	initData();
    	refreshViews();
    	initHtchpView();
		AppStyleManager.setBtnClickSelectorStyle(this, btnCloudMatch);
		AppStyleManager.setEditTextStyle(this, etDevName, etDevSn, etDevPwd);
		
    	// Prefills the nickname with the text for the device's sub_type and ext_type.
    	if(dev != null)
    		etDevName.setText(ShareData.getDevTypeCallback().getGroupTextRid(dev.sub_type, dev.ext_type));
    }
    
    private void initDefNickname(){
		if(NextPageClassName==null){
			etDevName.setText(R.string.slave_101);
		}else{
			etDevName.setText(slaveDevName);
		}     	
    }
    
    private void initData(){
    	
    	this.setTitleVisibility(true);
    	this.setTitle(getString(R.string.e_plug_info_title));
    	Intent intent=getIntent();
    	// devHandle is 0 when the intent carries no handle.
    	devHandle = intent.getIntExtra("handle", 0);
    	NextPageClassName=intent.getStringExtra(CLASS_NAME);
    	slaveDevName=intent.getStringExtra(SLAVE_DEV_NAME_STRING);
    	if(slaveDevName==null){
    		slaveDevName="";
    	}  
    	// This relies on initSubView having already bound rl_info_page.
    	setPageHideSoftWare();
    }
    
    private void refreshViews(){
    	if (isPhoneUser)
		{
			dev = CLib.DevLookup(devHandle);
		}
		else
		{
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(devHandle);
			if (user != null)
				dev = user.getMasterDeviceInfo();
		}
    	if( dev != null)
    	{
        	etDevSn.setText(Long.toString(dev.sn));
    	}
    	
    }
    private void setPageHideSoftWare(){
    	rl_info_page.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A press on the page background hides the keyboard and consumes the event; other
				// actions call performClick and are not consumed.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					hideSoftware();
					return true;
				}
				v.performClick();
				return false;				
			}
		});
    }
	
	//隐藏软键盘
	private void hideSoftware(){
		InputMethodManager immManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The window token comes from the focused view, so nothing is hidden when no view has
		// focus.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken()!= null&&immManager!=null) {
			immManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	private boolean checkMod(){
		// Returns true once no tracked field is still START; the barcode state counts only for the
		// barcode device type.
		if(isHtchp){
			if(modPasswd==MOD_STATE.START || modNickname==MOD_STATE.START || modBarCOde==MOD_STATE.START){
				return false;
			}
		}else{
			if(modPasswd==MOD_STATE.START || modNickname==MOD_STATE.START){
				return false;
			}			
		}
		return true;
	}
	
	private void doEvent(){
		if(checkMod()){
			// Example: password FAIL and nickname SUCESS give only the password failure text; both
			// FAIL give the two texts joined by one space.
			String failString="";
			if(modPasswd==MOD_STATE.FAIL){
				failString+=getString(R.string.sys_settings_pwd_fail);
			}
			if(modNickname==MOD_STATE.FAIL){
				if(failString.length()>0){
					failString += " ";
				}
				failString+=getString(R.string.sys_settings_nickname_fail);
			}
			if(isHtchp==true && modBarCOde==MOD_STATE.FAIL){
				if(failString.length()>0){
					failString += " ";
				}
				failString+=getString(R.string.sys_settings_barcode_fail);
			}

			if(failString.length()>0){
				AlertToast.showAlertCenter(this, failString);
				// Resetting every state lets onClickMod accept a new submit.
				modPasswd=MOD_STATE.NONE;
				modNickname=MOD_STATE.NONE;
				modBarCOde=MOD_STATE.NONE;
			}else{
				// On full success the page moves on, either to the named page or to the control
				// page for the device type, and passes the same handle.
				if(NextPageClassName!=null){
		    	 	Bundle  bundle = new Bundle();
		    	 	bundle.putInt("handle", devHandle);
		    	 	UIHelper.showPage(this,NextPageClassName, bundle);
		    		finish();					
				}else if(dev != null){
					Bundle b=new Bundle();
					b.putInt("handle", devHandle);
					ShareData.getDevTypeCallback().gotoControlPage(dev.sub_type, dev.ext_type, this, b);
					finish();
				}
			}			
		}

	}
	
	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no){
		super.CallbackHandler(event, obj_handle, err_no);
		
		Log.Activity.d("mod, event = " + event + " err = " + err_no);
		// Each result event sets its field's state and calls doEvent, which acts only after the
		// last pending change reports. A successful password or nickname change also saves all
		// user info.
		switch (event)
		{
			case 5:
				UserManager.sharedUserManager().saveAllUserInfo(this);
				modPasswd = MOD_STATE.SUCESS;
				doEvent();
				break;
			case 6:
				modPasswd = MOD_STATE.FAIL;
				doEvent();
				break;
			case 7:
			case 1214:
				UserManager.sharedUserManager().saveAllUserInfo(this);
				modNickname = MOD_STATE.SUCESS;
				doEvent();
				break;

			case 8:
			case 1260:
				modNickname = MOD_STATE.FAIL;
				doEvent();
				break;
			case 1297:
				modBarCOde = MOD_STATE.SUCESS;
				doEvent();
				break;
			case 1298:
				modBarCOde = MOD_STATE.FAIL;
				doEvent();
			default:
				break;
		}
	}
  
}
