/*
 * Handles the step after a verification code is sent to a phone number. The user enters the code
 * and a new password, and these are submitted through CLib either to register or to reset the
 * password. TimeOutThread counts down once per second and posts messages to myMessageHandler,
 * which updates the resend button on the UI thread and re-enables it when the count reaches zero.
 * After submission, the rest of the flow is driven by CLib events in CallbackHandler: a success
 * event triggers a login with the same phone and password, a login-success event stores the user
 * and opens the next page, and failure events re-enable the save button. Back presses and
 * onClickBk both ask for confirmation before leaving.
 */
package com.galmevo.airplug;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.TextInputWatcher;
import com.ixnezo.utils.TimeUtils;
import com.ixnezo.view.AlertToast;

public class PhoneInputCaptchaActivity extends BaseActivity {
    private TextView txt_sent_phone;
    private EditText edit_captcha;
    private Button btn_resend;
    private EditText edit_setpwd;
    private EditText edit_setpwd_again;
    private Button btn_save;
    private String str_phone;
    private String str_pwd;
    /**
     * Read from the "is_v3_login" extra; on phone-user login it causes the user to be added
     * through addAPlugV3 and the "v3_phone_user" preference to be set.
     */
    private boolean is_v3_login = false;
    /**
     * Chooses between ClUserRegister and ClUserResetPasswd when resending; it defaults to true
     * when the extra is absent.
     */
    private boolean isRegister = true;
    private TimeOutThread timeout;
    private static final int MSGWHAT_DEADTIME = 0x100;
    private static final int MSGWHAT_TIMEOUT = 0x101;
    private static final int CAPTCHA_LEN = 6;
    /**
     * Countdown length in seconds: 60 * 5 = 300 ticks of one second each.
     */
    private static final int CAPTCHA_OUTTIME =60*5; /* 验证码超时时间: 5分钟 */
    /**
     * Built as a field initializer, so it is bound to the thread that creates the activity, which
     * lets the worker thread's messages update views safely. The callback returns false, so
     * Handler.handleMessage is still called afterwards.
     */
    Handler myMessageHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSGWHAT_DEADTIME:
                    // arg1 holds the seconds remaining, formatted by TimeUtils and followed by a
                    // suffix string.
                    btn_resend
                            .setText(new StringBuilder(TimeUtils.durationFormatSecond(PhoneInputCaptchaActivity.this, msg.arg1))
                                    .append(getString(R.string.login_captcha_remaintime))
                                    .toString());
                    break;
                case MSGWHAT_TIMEOUT:
                    btn_resend.setEnabled(true);
                    AppStyleManager.setBtnClickSelectorStyle(PhoneInputCaptchaActivity.this, btn_resend);
                    btn_resend.setText(getString(R.string.login_captcha_timeout));
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     *
     * 功能：计时线程
     */
    public class TimeOutThread extends Thread {
        private int time;
        private boolean stop = false;

        public void setStop(boolean stop) {
            this.stop = stop;
        }

        public boolean getStop() {
            return this.stop;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getTime() {
            return this.time;
        }

        public TimeOutThread() {
            super();
            this.time = 0;
        }

        public TimeOutThread(int time) {
            this.time = time;
        }

        /**
         * Each pass sends the current remaining time and then sleeps one second, so starting from
         * 300 the handler receives 300, 299, and so on down to 1. The single timeout message is
         * sent when time reaches 0. The stop flag is checked only at the top of each pass, so a
         * stop request takes effect within about one second.
         */
        public void run() {
            while (true) {
                if (stop) {
                    break;
                }

                if (time > 0) {
                    try {
                        Message msg = new Message();
                        msg.what = MSGWHAT_DEADTIME;
                        msg.arg1 = time;
                        myMessageHandler.sendMessage(msg);
                        sleep(1000);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag instead of exiting, so the loop continues
                        // and still decrements time for that pass.
                        Thread.currentThread().interrupt();
                    }
                    --time;
                } else {
                    Message msg = new Message();
                    msg.what = MSGWHAT_TIMEOUT;
                    myMessageHandler.sendMessage(msg);
                    break;
                }
            }
            // Marks the thread as finished, so onDestroy does not need to set stop on a thread
            // that has already ended.
            stop = true;
        }
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initSubView() {
        txt_sent_phone = (TextView) this.findViewById(R.id.TextViewt_user_register_identifying_phone);
        edit_captcha = (EditText) this.findViewById(R.id.editText_user_register_identifying);
        btn_resend = (Button) this.findViewById(R.id.Button_user_register_identifying_resend);
        edit_setpwd = (EditText) this.findViewById(R.id.EditText_user_register_set_pwd);
        edit_setpwd_again = (EditText) this.findViewById(R.id.EditText_user_register_set_pwd_again);
        btn_save = (Button) this.findViewById(R.id.btn_user_register_save);
        setSubViewOnClickListener(btn_resend);
        setSubViewOnClickListener(btn_save);
        setButtonEnableListener();
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        if (v!=null) {
            int resid = v.getId();
            if (resid == R.id.btn_user_register_save) {
                OkBtnClick(v);
            } else if (resid == R.id.Button_user_register_identifying_resend) {
                ResetBtnClick(v);
            }
        }
    }

    /**
     * 功能：创建 & bundle数据取出
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_phone_inputcaptcha);
        AppStyleManager.setEditTextStyle(this, edit_captcha, edit_setpwd, edit_setpwd_again);
        AppStyleManager.setBtnClickSelectorStyle(this, btn_resend, btn_save);
        Intent intent = this.getIntent();
        Bundle params = intent.getExtras();
        if (params != null) {
            str_phone = params.getString("str_phone");
            isRegister = params.getBoolean("isRegister",true);
            is_v3_login = params.getBoolean("is_v3_login", false);
        }
        setTitle(getString(R.string.login_phone_captcha_title));
        txt_sent_phone.setText(str_phone);  // 显示注册发送验证码的手机号

        // Starts the countdown as soon as the screen opens, so resending is blocked for the first
        // 300 seconds.
        setReSendTimer();
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Stops a running countdown so it no longer posts to a destroyed activity's views.
        if ((null != timeout) && (false == timeout.getStop())) {
            timeout.setStop(true);
        }
    }
    /**
     * 确认按钮 & 输入框
     * 功能：输入框输入时“确认”按钮状态更新
     * 【注意】textInputListener
     */
    private void setButtonEnableListener() {
        btn_save.setTag(R.string.tag_id1, false);
        btn_save.setTag(R.string.tag_id2, false);
        btn_save.setTag(R.string.tag_id3, false);
        btn_save.setEnabled(false);

        /* edit_captcha 输入改变时的响应事件 */
        TextInputWatcher.TextListener captchaTextListener = new TextInputWatcher.TextListener() {
            public void txtChangeListener(boolean isNull) {
                if (!isNull && (Boolean)btn_save.getTag(R.string.tag_id2) &&
                        (Boolean)btn_save.getTag(R.string.tag_id3)) {
                    btn_save.setEnabled(true);
                } else {
                    btn_save.setEnabled(false);
                }
                btn_save.setTag(R.string.tag_id1, !isNull);
            }
        };

        /* edit_setpwd 输入改变时的响应事件 */
        TextInputWatcher.TextListener passwordTextListener = new TextInputWatcher.TextListener() {
            public void txtChangeListener(boolean isNull) {
                if (!isNull && (Boolean)btn_save.getTag(R.string.tag_id1) &&
                        (Boolean)btn_save.getTag(R.string.tag_id3)) {
                    btn_save.setEnabled(true);
                } else {
                    btn_save.setEnabled(false);
                }
                btn_save.setTag(R.string.tag_id2, !isNull);
            }
        };

        /* edit_setpwd_again 输入改变时的响应事件 */
        TextInputWatcher.TextListener confirmTextListener = new TextInputWatcher.TextListener() {
            public void txtChangeListener(boolean isNull) {
                if (!isNull && (Boolean)btn_save.getTag(R.string.tag_id1) &&
                        (Boolean)btn_save.getTag(R.string.tag_id2)) {
                    btn_save.setEnabled(true);
                } else {
                    btn_save.setEnabled(false);
                }
                btn_save.setTag(R.string.tag_id3, !isNull);
            }
        };
        edit_captcha.addTextChangedListener(new TextInputWatcher(edit_captcha).setTextInputListener(captchaTextListener));
        edit_setpwd.addTextChangedListener(new TextInputWatcher(edit_setpwd).setTextInputListener(passwordTextListener));
        edit_setpwd_again.addTextChangedListener(new TextInputWatcher(edit_setpwd_again).setTextInputListener(confirmTextListener));
    }

    /**
     * Replaces the timeout field with a new thread. The resend button is re-enabled only by the
     * timeout message, which the previous thread sends just before it leaves its loop, so that
     * thread has already finished whenever a resend click starts a new one.
     */
    private void setReSendTimer() {
        btn_resend.setBackgroundResource(R.drawable.controls_btn_backgroudlight_selector);
        btn_resend.setEnabled(false);  // 倒计时结束后才可以再次发送
        timeout = new TimeOutThread(CAPTCHA_OUTTIME);  // 验证码超时倒计时
        timeout.start();
    }

    /**
     * The timer is restarted before the CLib request, so the button stays disabled even when the
     * request returns an error code.
     */
    public void ResetBtnClick(View v) { // 重新注册/重置密码
        setReSendTimer();
        int ret;
        if (isRegister) {
            ret = CLib.ClUserRegister(str_phone, 1);
        } else {
            ret = CLib.ClUserResetPasswd(str_phone, 1);
        }
        if (ret != 0) {
            CLib.showRSErro(this, ret);
        }

    }

    public void OkBtnClick(View v) {
        // Spaces are removed before the length check, so "123 456" counts as 6 characters and
        // passes. Codes longer than CAPTCHA_LEN are not rejected here.
        String str_captcha = edit_captcha.getText().toString().replace(" ","");
        str_pwd = edit_setpwd.getText().toString();
        String str_pwd_again = edit_setpwd_again.getText().toString();

        if (str_captcha.length() < CAPTCHA_LEN) {
            AlertToast.showAlert(this, getString(R.string.info_phone_input_rightvcode));
            return;
        } else if (str_pwd.length() <= 0) {
            AlertToast.showAlert(this, getString(R.string.info_phone_input_pwd));
            return;
        } else if (str_pwd_again.length() <= 0) {
            AlertToast.showAlert(this, getString(R.string.info_phone_input_pwd_again));
            return;
        } else if (!(str_pwd.equals(str_pwd_again))) {
            AlertToast.showAlert(this, getString(R.string.info_phone_input_not_same));
            return;
        } else {
            int ret = CLib.ClUserSendVcode(str_phone, str_pwd, str_captcha, 1);
            if (ret != 0) {
                CLib.showRSErro(this, ret);
            } else {
                // Blocks repeated submits. Events 17 and 11, event 13, and a failed login in event
                // 16 make it clickable again.
                btn_save.setClickable(false);
            }
        }
    }

    @Override
    public void CallbackHandler(int event, int obj_handle, int err_no) {
        super.CallbackHandler(event, obj_handle, err_no);
        // A fresh object is created on every event. In case 16 it receives the login result, and
        // in cases 2 and 3 it is never null, so only userinfo decides that branch.
        UserInfo user = new UserInfo();

        switch (event) {
            /** 验证码错误回调 */
            case 17:
                AlertToast.showAlert(this, getString(R.string.info_phone_input_rightvcode));
                btn_save.setClickable(true);
                break;
            /** 重置或注册成功回调 */
            case 16:
                int ret = CLib.ClUserLogin(user, str_phone, str_pwd,
                        1);
                if (ret != 0) {
                    CLib.showRSErro(this, ret);
                    btn_save.setClickable(true);
                } else {
                    // If CLib does not already know the handle returned by the login, the phone
                    // number and password are stored on the local object, which is then added to
                    // CLib.UserList.
                    UserInfo userI = CLib.UserLookup(user.UserHandle);
                    if (userI == null) {
                        user.username = str_phone;
                        user.password = str_pwd;
                        CLib.UserList.add(user);
                    }
                }
                break;
            /** 登陆成功回调 */
            case 2:
            case 3:
                UserInfo userinfo = CLib.UserLookup(obj_handle);
                if (user != null && userinfo != null) {
                    if (userinfo.is_phone_user) {
                        if(is_v3_login)
                        {
                            userinfo.addAPlugV3(userinfo, this.getBaseContext());
                            ihomePref.edit().putBoolean("v3_phone_user", true).commit();
                        }
                        // Saves the phone user locally, opens the list page for this handle, and
                        // records in preferences that a phone user has logged in.
                        SQLiteUtils.update_or_insert_user(this, userinfo, true, 0);
                        UIHelper.showWujiaListPage(this, obj_handle);
                        ihomePref.edit().putBoolean("not_first_login", true).commit();//标记手机用户已经登录过
                    }
                }
                break;
            /** 登陆失败回调 */
            case 11:
                // Logs the handle out first and then looks it up. For a missing user or a phone
                // user, the user's last_err is shown through showErrAlert, or a generic login
                // error is shown if the lookup returns null. Non-phone users get no alert.
                CLib.ClUserLogout(obj_handle);
                UserInfo failedUser = CLib.UserLookup(obj_handle);
                if (failedUser == null || failedUser.is_phone_user) {
                    user = new UserInfo();
                    user = CLib.UserLookup(obj_handle);
                    if (user != null) {
                        int errNo = user.last_err;
                        showErrAlert(errNo);
                    } else {
                        AlertToast.showAlert(this, getString(R.string.info_login_err));
                    }
                }
                btn_save.setClickable(true);
                break;
            /** 注册失败回调 */
            case 13:
                AlertToast.showAlert(this, getString(R.string.info_login_err_register));
                btn_save.setClickable(true);
                break;


        }
    }

    /**
     * Only codes 1 to 4 map to a message; any other code shows nothing.
     */
    private void showErrAlert(int errNo) {
        switch (errNo) {
            case 1:
                AlertToast.showAlert(this, getString(R.string.info_login_wrongsn));
                break;
            case 2:
                AlertToast.showAlert(this, getString(R.string.info_login_wrongnickname));
                break;
            case 3:
                AlertToast.showAlert(this, getString(R.string.info_login_wrongnickpwd));
                break;
            case 4:
                AlertToast.showAlert(this, getString(R.string.info_login_noregister));
                break;

        }
    }

    public void onClickBk(View v) {
        showExitIdenDiag();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The confirm dialog appears and the back press is consumed; other keys go to the
        // superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            showExitIdenDiag();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the positive button closes the activity. The negative button has no listener, so it
     * just dismisses the dialog and leaves the screen open.
     */
    private void showExitIdenDiag() {
        new AlertDialog.Builder(this)
                .setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_alert))
                .setTitle(getString(R.string.info_phone_exit_setpwd))
                .setPositiveButton(getString(R.string.common_ok),
                    new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int which) {
                             PhoneInputCaptchaActivity.this.finish();
                             dialog.dismiss();
                         }
                    }
                )
                .setNegativeButton(getString(R.string.common_cancle), null)
                .show();
    }

}
