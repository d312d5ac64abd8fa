/*
 * Shows one pending bind request and lets the account owner approve or reject it. onCreate copies
 * the request fields from the intent extras into a BindPhoneItem, trimming each one, and initView
 * fills the text views from it. Each button sends the request's uuid to CLib with an accept or
 * deny action. The outcome comes back through CallbackHandler, which closes the page on success or
 * shows the result in a dialog.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixnezo.clib.BindPhone;
import com.ixnezo.clib.BindPhoneItem;
import com.ixnezo.clib.BindPhoneResult;
import com.ixnezo.clib.CLib;
import com.ixnezo.utils.Log;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

public class BindPhoneInforActivity extends BaseActivity {
    
    private Bundle  Extras;
    /**
     * Set in onCreate only when extras exist; initView and both button handlers read it.
     */
    BindPhoneItem bind_info;
    int login_type;
    
    int handle;
    Button button_reject;
    Button button_approve;
    
    
    TextView text_phone_modle;
    TextView text_mesg;
    TextView text_time;
    TextView text_phone_number;
    TextView text_phone_name;
    
    
    
  
    /**
     * The return value is only logged, and the page acts on the later callback event instead.
     */
    public void onClickApprove(View v) {
        int result=CLib.ClUserBindPhoneOperation(handle,BindPhone.BIND_PHONE_ACCEPT,bind_info.bind_uuid.trim());
        Log.CLib.i(String.format("允许操作： ret=%d, handle=0x%08x, action=%d", result, handle, BindPhone.BIND_PHONE_ACCEPT));
    }
    
    /**
     * Works like approve but with BIND_PHONE_DENY, and both share the event handling in
     * CallbackHandler.
     */
    public void onClickReject(View v) {
        int result=CLib.ClUserBindPhoneOperation(handle,BindPhone.BIND_PHONE_DENY,bind_info.bind_uuid.trim());
        Log.CLib.i(String.format("拒绝操作： ret=%d, handle=0x%08x, action=%d", result, handle, BindPhone.BIND_PHONE_DENY));

    }
    
    @Override
    protected void initSubView()
    {
        
        text_phone_name = (TextView)findViewById(R.id.text_phone_name);
        text_phone_modle = (TextView) findViewById(R.id.text_phone_modle);
        text_time = (TextView) findViewById(R.id.text_time);
        text_phone_number= (TextView) findViewById(R.id.text_phone_number);
        text_mesg= (TextView) findViewById(R.id.text_mesg);
        button_approve= (Button) findViewById(R.id.button_approve);
        button_reject= (Button) findViewById(R.id.button_reject);
        
        // Both buttons are dispatched through baseViewOnClickListerCallBack by view id.
        setSubViewOnClickListener(findViewById(R.id.button_approve));
        setSubViewOnClickListener(findViewById(R.id.button_reject));

    }
    
    @Override  
    protected void baseViewOnClickListerCallBack(View v) {
        if(v!=null){
            switch(v.getId()){
            
            case R.id.button_approve:
                onClickApprove(v);
                break;
                
            case R.id.button_reject:
                onClickReject(v);
                break;
            }
        }
    } 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.bind_phone_operation);

        setTitleVisibility(true);
        setTitle(getString(R.string.bind_apply_op));

        Extras = getIntent().getExtras();
        if (Extras != null)
        {

            // Each string extra is trimmed as it is read, and the uuid is trimmed again when it is
            // sent.
            handle = Extras.getInt("handle",0);
            bind_info=new BindPhoneItem();
            bind_info.bind_message=Extras.getString("bind_message").trim();
            bind_info.bind_name=Extras.getString("bind_name").trim();
            bind_info.bind_uuid=Extras.getString("bind_uuid").trim();
            bind_info.phone_model=Extras.getString("phone_model").trim();
            bind_info.phone_number=Extras.getString("phone_number").trim();
            bind_info.timestamp=Extras.getString("timestamp").trim();
        }
        
       // Runs after setContentView and needs both the views assigned in initSubView and bind_info.
       initView();
       
    }
    
    
    private void initView()
    {
        
        text_phone_name.setText(bind_info.bind_name);
        text_phone_modle.setText(bind_info.phone_model);
        text_time.setText(getString(R.string.bind_apply_time) + bind_info.timestamp);
        text_mesg.setText(getString(R.string.bind_decs) +bind_info.bind_message);
        // An empty number hides the whole row rather than showing its label alone.
        if(bind_info.phone_number.equals("")){
            text_phone_number.setVisibility(View.GONE);
        }
        else{
            text_phone_number.setText(getString(R.string.phone_number) +bind_info.phone_number);
        }

       
    }
    
    
    @Override
    protected void onStart() {

        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        
    }

    @Override
    public void CallbackHandler(int event, int obj_handle, int err_no) { 
        
        Log.CLib.i(String.format("Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d", event, obj_handle, err_no));

        super.CallbackHandler(event, obj_handle, err_no);

        switch (event) {
        
        
        // Fetches the operation result for this page's handle. A null result is ignored. An
        // err_code of 7 shows the result's name, message and time in a dialog whose OK closes the
        // page, and 0 shows the success toast and closes. Any other code leaves the page open with
        // nothing shown.
        case 22:
            BindPhoneResult result=CLib.ClUserGetBindPhoneOpResult(handle);
            if(result!=null)
            {
                Log.CLib.i(String.format("操作返回值： err_code=%d", result.err_code));

            }
            if(result==null){
                break;
            }
            if(result.err_code==7){
        
            String msg=getString(R.string.bind_apply_name) + result.bind_name +"\n"
                   + getString(R.string.bind_decs)+ result.bind_message+"\n"
                   + getString(R.string.bind_apply_time)+ result.timestamp;
            CustomDialog customDialog = new CustomDialog(this).setTitle(getString(R.string.bind_done)).setMessage(msg)
                    .setPositiveButton(getString(R.string.common_ok), new CustomDialogInterface.OnClickListener() {
                        @Override  
                        public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
                            dialog.dismiss();
                            finish();

                        }  
                    });  
                    customDialog.show();
            }
            else if(result.err_code==0){


            AlertToast.showAlert(this, getString(R.string.common_success));

            finish();
            }

            
            break;

        // Event 0 is also treated as success and closes the page.
        case 0:
            AlertToast.showAlert(this, getString(R.string.common_success));
            finish();
            break;

        default:
            break;
        }
        



    }



    //停止
    @Override
    public void onStop() {
        


        super.onStop();

        
    }



}
