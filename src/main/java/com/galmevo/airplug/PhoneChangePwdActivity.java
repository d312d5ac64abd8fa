/*
 * Lets a logged-in user change a password: three fields are checked locally, the old password is
 * verified through CLib, and the change request is sent to CLib. The OK button is enabled only
 * while all three fields are non-empty. Button-state flags are stored as tags on the button
 * itself. After a request is accepted, isHandling blocks further clicks until the 5-second reset
 * runs or a failure event arrives. The final outcome comes back asynchronously through
 * CallbackHandler, which shows the result and closes the screen on success.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.TextInputWatcher;
import com.ixnezo.view.AlertToast;

public class PhoneChangePwdActivity extends BaseActivity
{
	
	private EditText edit_old;
	private EditText edit_new;
	private EditText confirm;
	private Button BtnOk;
	private Bundle Extras;
	/**
	 * CLib user handle read from the "handle" extra; it stays 0 when no extras are supplied, and
	 * it is passed to every CLib call below.
	 */
	private int handle = 0;
	/**
	 * When true, the title changes and the new password is not written to the local SQLite user
	 * record.
	 */
	private boolean dev_pwd = false;
	
	private static final int DELAY_CLEAR_RUNNABLE = 5000;
	/**
	 * Re-entry guard: it is set after an accepted request and cleared either by clearHandleEvent
	 * after DELAY_CLEAR_RUNNABLE ms or by the failure event in CallbackHandler.
	 */
	private boolean isHandling = false;
	private Runnable clearHandleEvent;
	 @Override
	 protected void initSubView() {
		edit_old = (EditText) findViewById(R.id.edit_changepwd_input1);
		edit_new = (EditText) findViewById(R.id.edit_changepwd_input2);
		confirm = (EditText) findViewById(R.id.edit_changepwd_input3);
		BtnOk = (Button) findViewById(R.id.btn_changepwd_ok);
		// Posted on the button's message queue, so it runs on the UI thread like the rest of the
		// code that reads isHandling.
		clearHandleEvent = new Runnable() {

			@Override
			public void run() {
				isHandling = false;
			}
		};
	     setSubViewOnClickListener(BtnOk);
	 }
	 @Override
     protected void baseViewOnClickListerCallBack(View v) {
     if(v!=null) {
            int resid = v.getId();
            if (resid == R.id.btn_changepwd_ok) {
                ChangePwdClick(v);
            }
        }
	 }

 	/**
 	 * Returns silently while a request is in flight. Otherwise the checks run in a fixed order and
 	 * only the first failing check shows a toast: old password empty, new password empty, new
 	 * equals old, new too long, and confirm differs from new.
 	 */
 	public void ChangePwdClick(View v) {
 		if(isHandling)
 			return;
		String str_old = edit_old.getText().toString();
		String str_new = edit_new.getText().toString();
		String str_confirm = confirm.getText().toString();
		// An inclusive upper bound: if max_user_passwd_len is 16, a 16-character password passes
		// and a 17-character one is rejected.
		int maxPwdLen = ConfigUtils.getCLibInfo().limit.max_user_passwd_len;
		    	if (str_old == null || str_old.length() < 1)
		    	{
		    		AlertToast.showAlert(PhoneChangePwdActivity.this, getString(R.string.layout_change_oldpwd));
		    		return;
		    	}
		    	else
		    	if(str_new == null || str_new.length() < 1)
		    	{
		    		AlertToast.showAlert(PhoneChangePwdActivity.this, getString(R.string.layout_change_newpwd));
		    		return;
		    	}
		    	else
		    	if(str_old.equals(str_new))
		    	{
		    		AlertToast.showAlert(PhoneChangePwdActivity.this, getString(R.string.info_changepwd_same));
		    		return;
		    	}
		    	else
		    	if(str_new.length() > maxPwdLen)
		    	{
		    		AlertToast.showAlert(PhoneChangePwdActivity.this, "密码过长!");
		    		return;
		    	}
		    	else
		    	if(!str_confirm.equals(str_new))
		    	{
		    		AlertToast.showAlert(PhoneChangePwdActivity.this, getString(R.string.info_changepwd_notsame));
		    		return;
		    	}		    	
		    	UserInfo user;
		    	// The old password is verified through CLib before any change is requested, so a
		    	// wrong old password never reaches ClUserModifyPassword.
		    	if(!CLib.ClUserSamePassword(handle, str_old))
		    	{
		    		AlertToast.showAlert(PhoneChangePwdActivity.this, getString(R.string.info_changepwd_errold));
		    		return;
		    	}
		    	else
		    	{
		    		// A return of 0 only means the request was accepted; the actual result arrives
		    		// later as an event in CallbackHandler. Any nonzero code is shown through
		    		// showRSErro and leaves isHandling unchanged.
		    		int ret = CLib.ClUserModifyPassword(handle, str_new);
		    		if(ret==0)
		    		{
		    			isHandling = true;
		    			// The pending reset is removed before the new one is posted, so at most
		    			// one reset is queued and the 5-second window restarts from this click.
		    			BtnOk.removeCallbacks(clearHandleEvent);
		    			BtnOk.postDelayed(clearHandleEvent, DELAY_CLEAR_RUNNABLE);
		    			// For phone users outside device-password mode, the stored record is
		    			// updated right away with the new password, before the success event
		    			// arrives.
		    			if(isPhoneUser && !dev_pwd)
		    			{
		    				user = CLib.UserLookup(handle);
		    				if(user != null)
		    				{
		    					user.password = str_new;
		    		    		SQLiteUtils.update_or_insert_user(this, user, true, user.getUserType());
		    		    		
		    				}
		    			}
		    		}
		    		else
		    			CLib.showRSErro(this, ret);
		    	}
 	}    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_change_pwd);
        // Uses the views that initSubView assigned, so those fields must already be set before
        // these calls.
        AppStyleManager.setBtnClickSelectorStyle(this, BtnOk);
        AppStyleManager.setEditTextStyle(this,edit_new, edit_old, confirm);
		Extras = getIntent().getExtras();
        if(Extras!=null)
		{
        	handle = Extras.getInt("handle", 0);
        	dev_pwd = Extras.getBoolean("dev_pwd", false);
		}
        if(dev_pwd)
        {
        	
	     	setTitle(getString(R.string.mode_dev_pwd));
        }
        else
    	setTitle(getString(R.string.page_change_password_title));
        setButtonEnableListener();
    }
    /**
     * 确认按钮& 输入框
     * 功能：输入框输入时“确认”按钮状态更新
     * 【注意】textInputListener
     */
    private void setButtonEnableListener() {
        BtnOk.setTag(R.string.tag_id1, false);
        BtnOk.setTag(R.string.tag_id2, false);
        BtnOk.setTag(R.string.tag_id3, false);
        BtnOk.setEnabled(false);

        /* edit_new 输入改变时的响应事件 */
        TextInputWatcher.TextListener nameTextListener = new TextInputWatcher.TextListener() {
            public void txtChangeListener(boolean isNull) {
                if (!isNull && (Boolean)BtnOk.getTag(R.string.tag_id2) &&
                        (Boolean)BtnOk.getTag(R.string.tag_id3)) {
                    BtnOk.setEnabled(true);
                } else {
                    BtnOk.setEnabled(false);
                }
                BtnOk.setTag(R.string.tag_id1, !isNull);
            }
        };

        /* edit_old 输入改变时的响应事件 */
        TextInputWatcher.TextListener passwordTextListener = new TextInputWatcher.TextListener() {
            public void txtChangeListener(boolean isNull) {
                if (!isNull && (Boolean)BtnOk.getTag(R.string.tag_id1) &&
                        (Boolean)BtnOk.getTag(R.string.tag_id3)) {
                    BtnOk.setEnabled(true);
                } else {
                    BtnOk.setEnabled(false);
                }
                BtnOk.setTag(R.string.tag_id2, !isNull);
            }
        };

        /* confirm 输入改变时的响应事件 */
        TextInputWatcher.TextListener confirmTextListener = new TextInputWatcher.TextListener() {
            public void txtChangeListener(boolean isNull) {
                if (!isNull && (Boolean)BtnOk.getTag(R.string.tag_id1) &&
                        (Boolean)BtnOk.getTag(R.string.tag_id2)) {
                    BtnOk.setEnabled(true);
                } else {
                    BtnOk.setEnabled(false);
                }
                BtnOk.setTag(R.string.tag_id3, !isNull);
            }
        };
        edit_new.addTextChangedListener(new TextInputWatcher(edit_new).setTextInputListener(nameTextListener));
        edit_old.addTextChangedListener(new TextInputWatcher(edit_old).setTextInputListener(passwordTextListener));
        confirm.addTextChangedListener(new TextInputWatcher(confirm).setTextInputListener(confirmTextListener));
    }

	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) {
		Log.CLib.i(String.format("----Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d", 
			event, obj_handle, err_no));

		super.CallbackHandler(event, obj_handle, err_no);
		Log.Annotation.e("---Recv a Handle" + " " + " mesage, event = "+event);
		switch (event) {
		    case 5:
		    	AlertToast.showAlert(this, getString(R.string.sys_settings_pwd_ok));
		    	if(!isPhoneUser)
		    		UserManager.sharedUserManager().saveAllUserInfo(this);
		    	finish();
		        break;
		    case 6:
		        isHandling = false;
		    	AlertToast.showAlert(this, getString(R.string.sys_settings_pwd_fail));
		        break;
		    case 7:
		    	AlertToast.showAlert(this, getString(R.string.sys_settings_nickname_ok));
		    	if(!isPhoneUser)
		    		UserManager.sharedUserManager().saveAllUserInfo(this);
		    	finish();
		        break;
		    case 8:
		    	AlertToast.showAlert(this, getString(R.string.sys_settings_nickname_fail));
		        break;
        }
	}

}
