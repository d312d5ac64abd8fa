/*
 * Shows a binding tip screen for a device handle and login type taken from the intent, and swaps
 * in unbind texts for the unbind login type. The apply button is routed through the base class
 * click callback to applyBind. applyBind opens the bind application screen with handle, login_type
 * and is_login set to true, then closes this screen.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.utils.Log;

public class BindPhoneTipActivity extends BaseActivity 
{
	private Bundle Extras;
	TextView text_bind_sta;
	TextView text_bind_dec;
	Button button_approve;
	int handle;
	int login_type;
	
	/**
	 * Passes handle and login_type forward and calls finish, so going back does not return to this
	 * tip.
	 */
	public void applyBind(View v)
	{
		Intent it = new Intent(this,BindPhoneApplytActivity.class);
		it.putExtra("handle", handle);
		it.putExtra("login_type", login_type);
		it.putExtra("is_login", true);
		startActivity(it);
		finish();
	}
	
	@Override
	protected void initSubView() 
	{
		text_bind_sta = (TextView) this.findViewById(R.id.text_bind_sta);
		text_bind_dec = (TextView) this.findViewById(R.id.text_bind_dec);
		button_approve= (Button) this.findViewById(R.id.button_apply);
		
		// Registers the button with the base click handling, which delivers taps to
		// baseViewOnClickListerCallBack.
		setSubViewOnClickListener(this.findViewById(R.id.button_apply));
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) 
	{
		if(v==null)
			return;

		int resid = v.getId();
		
		switch(resid)
		{
		case R.id.button_apply:
			applyBind(v);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_tip);
		setTitleVisibility(true);
		setTitle(getString(R.string.bind_phone));
		Extras = this.getIntent().getExtras();
		// Without extras, handle and login_type both keep their default value of 0.
		if(Extras!=null)
		{
			handle = Extras.getInt("handle",0);
			login_type = Extras.getInt("login_type",0);
		}
		initView();
	}

	private void initView() 
	{
		// For any other login type, the texts defined in the layout stay unchanged.
		if(login_type == DevInfo.LT_UNBIND)
		{
			text_bind_sta.setText(getString(R.string.unbind_phone));
			text_bind_dec.setText(getString(R.string.unbind_phone_dec));
			button_approve.setText(getString(R.string.apply_bind));
		}
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no)
	{
		// Logs each event, with the object handle shown in hex, before passing it on to the base
		// handler.
		Log.CLib.i( String.format("Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d",event,obj_handle,err_no));
		super.CallbackHandler(event, obj_handle, err_no);
	
	}

	@Override
	public void onStop() 
	{
		super.onStop();
	}

}
