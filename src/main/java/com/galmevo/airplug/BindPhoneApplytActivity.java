/*
 * Lets the user name this phone, add a note and send a bind request for the account behind the
 * handle passed in the intent. onCreate reads the handle and login flags from the extras and picks
 * the title and button text from the login type. The apply button runs OnClickApply, which fills a
 * BindPhoneItem and hands it to CLib. The outcome arrives later through CallbackHandler, which
 * either shows a waiting dialog, or opens the bind tab page and logs in again, before closing. The
 * is_login and is_phone flags decide whether leaving the page logs the user out or logs in again.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixnezo.clib.BindPhoneItem;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.Log;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.EditTextWatcher;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class BindPhoneApplytActivity extends BaseActivity {

  
    
    private Bundle  Extras;
    String bind_txt;
    /**
     * Built fresh on each apply and holds the request last sent to CLib.
     */
    BindPhoneItem bind_info;
    /**
     * Compared only with DevInfo.LT_NORMAL and DevInfo.LT_UNBIND, and stays 0 when the extra is
     * missing.
     */
    int login_type;
    EditText phone_name;
    EditText phone_dec;

    
    /**
     * When false, finishPage, the first back key press and the title bar back button all call
     * ClUserLogout on handle.
     */
    boolean is_login=false;
    /**
     * When true, finishPage calls ClUserRelogin on handle before closing.
     */
    boolean is_phone;
    /**
     * CLib user handle from the intent, 0 when absent; every CLib call on this page except the
     * lookup for event 11 uses it.
     */
    int handle;
    Button button_apply;
    
    
    
    /**
     * The pattern stops at minutes, so seconds never reach the request's timestamp.
     */
    @SuppressLint("SimpleDateFormat") 
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");   


    
    @Override
    protected void initSubView()
    {
        
        // onCreate sets text on button_apply and a watcher on phone_name after setContentView, so
        // these lookups must have run by then.
        phone_name = (EditText)findViewById(R.id.editText_ph_name);
        phone_dec = (EditText)findViewById(R.id.editText_bind_dec);
        button_apply = (Button)findViewById(R.id.button_apply);
        
        // Clicks reach OnClickApply through baseViewOnClickListerCallBack rather than through a
        // listener of this page's own.
        setSubViewOnClickListener(findViewById(R.id.button_apply));

    }
    
    @Override  
    protected void baseViewOnClickListerCallBack(View v) {
        if(v!=null){
            switch(v.getId()){
            
            case R.id.button_apply:
                OnClickApply(v);
                break;
            }
        }
    } 

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.bind_apply);

        
        setTitleVisibility(true);
        
        // Without extras, handle and login_type stay 0 and both flags stay false.
        Extras = getIntent().getExtras();
        if (Extras != null)
        {
            handle = Extras.getInt("handle",0);
            login_type=Extras.getInt("login_type",0);
            is_login=Extras.getBoolean("is_login", false);
            is_phone=Extras.getBoolean("is_phone", false);
           
        }
        // Any login_type other than LT_NORMAL, LT_UNBIND included, gets the apply wording for both
        // the title and the button.
        bind_txt=login_type== DevInfo.LT_NORMAL?getString(R.string.bind_my_phone):getString(R.string.bind_phone_apply);
        setTitle(bind_txt);
        String s=login_type== DevInfo.LT_NORMAL ? getString(R.string.bind_my_phone): getString(R.string.bind_apply);

        button_apply.setText(s);
        
        // Name input is limited by the configured maximum bind name length.
        phone_name.addTextChangedListener(new EditTextWatcher(ConfigUtils.getCLibInfo().limit.max_bind_name_len));

        
    }



    
    @Override
    protected void onStart() {
 
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        
    }

    //停止
    @Override
    public void onStop() {
        
        super.onStop();

        
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

   
    }
    
    /**
     * Shared exit after a result dialog or a finished bind. The two checks are independent, so
     * with is_login false and is_phone true the handle is logged out and then logged in again
     * before the page closes.
     */
    public void finishPage(){
        if(!is_login){
            CLib.ClUserLogout(handle );
        }
        if(is_phone){
            CLib.ClUserRelogin(handle);
        }
        finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats of a held key have a repeat count above zero, so only the first press logs out;
        // the key still goes on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !is_login) {
            CLib.ClUserLogout(handle);
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onBackBtnClick(){
        // Title bar back logs out like finishPage but never logs in again.
        if(!is_login){
            CLib.ClUserLogout(handle );
        }
        finish();
    }
    
    @Override
    public void CallbackHandler(int event, int obj_handle, int err_no) { 
        
        Log.CLib.i(String.format("Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d", event, obj_handle, err_no));

        super.CallbackHandler(event, obj_handle, err_no);

        Log.Annotation.e("收到事件, event = " + event);
        
        switch (event) {

        // Events 18 and 19 share one path. For LT_UNBIND a bind_wait_respons dialog stays up until
        // OK, which runs finishPage. Any other login type shows the bind_succe toast, opens
        // BindPhoneTabActivity with the same handle, logs in again and closes.
        case 18:
        case 19:

            if (login_type == DevInfo.LT_UNBIND) {
                Log.BindPhone.i("申请绑定： login_type = LT_UNBIND");
                CustomDialog customDialog = new CustomDialog(this).setTitle(getString(R.string.bind_send)).setCancelable(true).setMessage(getString(R.string.bind_wait_respons))
                .setPositiveButton(getString(R.string.common_ok), new CustomDialogInterface.OnClickListener() {
                    @Override  
                    public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
                        dialog.dismiss();
                        finishPage();
                    }  
                });  
                customDialog.show();
            }
            else {
                
                
                AlertToast.showAlert(this, getString(R.string.bind_succe));
                Intent it=new Intent(this,BindPhoneTabActivity.class);
                it.putExtra("handle", handle);
                startActivity(it);
                
                
                // This re-login runs before finishPage, so finishPage may still log out or log in
                // once more, depending on is_login and is_phone; ret is only logged.
                int ret = CLib.ClUserRelogin(handle);
                Log.BindPhone.i("绑定本机： login_type = LT_NORMAL"+"  重新登陆ret= "+ret);


                finishPage();
            }
            break;
            
        case 11:
            
            // The lookup uses the handle carried by the event, not this page's handle. A last_err
            // of 6 brings up a bind_full dialog whose OK closes the page; any other case only logs
            // out when is_login is false and leaves the page open.
            UserInfo user = CLib.UserLookup(obj_handle);
            if (user != null && user.last_err == 6)
            {
                CustomDialog customDialog = new CustomDialog(this).setTitle(getString(R.string.common_prompt)).setMessage(getString(R.string.bind_full))
                        .setPositiveButton(getString(R.string.common_ok), new CustomDialogInterface.OnClickListener() {
                            @Override  
                            public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
                                dialog.dismiss();
                                finishPage();

                            }  
                        });  
                        customDialog.show();
              
            } else {

                if(!is_login){
                    CLib.ClUserLogout(handle );
                }
            }
            
            break;

        default:
            break;
        }



    }

     /**
      * Sends nothing when no user is found for handle or the trimmed name is empty. The value
      * returned by ClUserBindPhone is only logged, and the page reacts to later events in
      * CallbackHandler instead.
      */
     public void OnClickApply(View v) {

     String phone_name_str=phone_name.getText().toString();
     String phone_dsc_str=phone_dec.getText().toString();


     UserInfo user = CLib.UserLookup(handle);
        if (user != null) {
            
            String uuid = null;
            uuid=DevInfo.getUUID(getApplicationContext());
            // A name of only spaces counts as empty, but a valid name is sent untrimmed.
            if (phone_name_str.trim().equals("")) {
                
                AlertToast.showAlert(this,getString(R.string.common_null_name));
            }
            else{
            bind_info=new BindPhoneItem();
            bind_info.bind_name=phone_name_str;
            bind_info.bind_message=phone_dsc_str;
            bind_info.bind_uuid=uuid;
            
            // Phone-number users send their username as the phone number, and others send an empty
            // string.
            if (user != null && user.is_phone_user) {
                bind_info.phone_number = user.username;
            } else {
                bind_info.phone_number = "";
            }
            
            
             

            // Whole seconds are scaled back to milliseconds, which drops the sub-second part:
            // 1234567 ms becomes 1234 s and is formatted as 1234000 ms.
            long now_utc = System.currentTimeMillis()/1000;  
            int time=(int)now_utc;
            bind_info.timestamp=sdf.format(new Date((long)time*1000));
            bind_info.phone_model=Build.MODEL;
            
            int ret = CLib.ClUserBindPhone(handle, bind_info);

                Log.BindPhone.i("类型：" + bind_txt + ",结果：" + ret + ",handle:" + handle + "," + phone_name.getText().toString());
            }
        }
    }



}
