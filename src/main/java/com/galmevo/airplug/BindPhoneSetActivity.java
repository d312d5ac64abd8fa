/*
 * Shows and changes one account setting, the allow_normal flag of the bind phone list, through a
 * checkbox. onResume asks CLib to query the list, and event 21 makes initData copy allow_normal
 * into the checkbox. Clicking the checkbox sends its new state back with
 * ClUserBindPhoneAllowNormal and reports the result in a toast.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.ixnezo.clib.BindPhone;
import com.ixnezo.clib.CLib;
import com.ixnezo.utils.Log;
import com.ixnezo.view.AlertToast;

public class BindPhoneSetActivity extends BaseActivity {

 
    
    private Bundle  Extras;
    int handle;
    
    
    CheckBox login_set_checkBox;
    
  
    /**
     * Sends the state the checkbox shows after the click; a return of 0 gives the success toast
     * and any other value the failure toast.
     */
    public void turn_allow(View v) {
        int ret=CLib.ClUserBindPhoneAllowNormal(handle, login_set_checkBox.isChecked());
        if (ret == 0) {

            AlertToast.showAlert(this, getString(R.string.common_success));

        } else {

            AlertToast.showAlert(this, getString(R.string.common_fail));
        }


    }

    
    @Override
    protected void initSubView()
    {
        
        login_set_checkBox= (CheckBox)findViewById(R.id.login_set_checkBox);
        
        
        setSubViewOnClickListener(findViewById(R.id.login_set_checkBox));

    }
    
    @Override  
    protected void baseViewOnClickListerCallBack(View v) {
        if(v!=null){
            switch(v.getId()){
            case R.id.login_set_checkBox:
                turn_allow(v);
                break;
            }
        }
    } 

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.bind_set);

        
        setTitleVisibility(true);

        Extras = getIntent().getExtras();
        if (Extras != null)
        {
            handle = Extras.getInt("handle",0);
        }
       
        
        // This later call leaves the title hidden.
        setTitleVisibility(false);
        
    
        
        
    }
    
    
    private void initData()
    {
        // Runs only from CallbackHandler on event 21.
        BindPhone bind_phone = CLib.ClUserGetBindPhoneList(handle);

        login_set_checkBox.setChecked(bind_phone.allow_normal);

    }

    
    
    @Override
    protected void onStart() {
 
        super.onStart();
    }


    /*
     * 跳转到定时列表页
     */
    protected void toVideoTimerPage(int handle) {

        // Opens VideoTimerListActivity with the handle given as the parameter, which shadows the
        // field.
        Intent it = null;

        it = new Intent(this, VideoTimerListActivity.class);
        it.putExtra("handle", handle);
        
        startActivity(it);
        
    }
    
    
    
    @Override
    protected void onResume() {
        super.onResume();
        showBindTip = true;
        // Each resume starts a fresh query, so the checkbox is refreshed once event 21 follows.
        CLib.ClUserBindPhoneQuery(handle);
        
    }

    @Override
    public void CallbackHandler(int event, int obj_handle, int err_no) { 
        
        Log.CLib.i(String.format("Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d", event, obj_handle, err_no));

        super.CallbackHandler(event, obj_handle, err_no);
        
        switch (event) {
        // Event 0 shows the success toast and, having no break, falls through to case 4, so the
        // list is queried again and event 21 later refreshes the checkbox. Events without a case
        // are ignored.
        case 0:
            AlertToast.showAlert(this, getString(R.string.common_success));
            
        case 4:
            CLib.ClUserBindPhoneQuery(handle);

            break;
            
        case 21:
            initData();
            
            break;
        }


    }



    //停止
    @Override
    public void onStop() {
        


        super.onStop();

        
    }



}
