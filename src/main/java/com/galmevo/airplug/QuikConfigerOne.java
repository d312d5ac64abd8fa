/*
 * First step of quick configuration: it takes a device serial from the "dev_sn" extra and, when
 * the next button is pressed, passes it to QuikConfigerTwo. The static qconfigOne field holds the
 * most recently created instance.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class QuikConfigerOne extends BaseActivity{
	long dev_sn;
	private Bundle Extras;
	public static QuikConfigerOne qconfigOne = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quik_configer_one);
		setTitleVisibility(true);
		// The static field keeps pointing at this instance after it stops, because nothing here
		// clears it.
		qconfigOne=this;
		setTitle(new StringBuilder().append(getString(R.string.quik_configer)).append("-").append(getString(R.string.quik_configer_pre)).toString());	
		Extras= this.getIntent().getExtras();
		if(Extras!=null)
		{
			// The serial stays 0 when the extra or the whole extras bundle is missing.
			dev_sn=Extras.getLong("dev_sn",0);
		}		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		Button btn_next = (Button)findViewById(R.id.button_next);
		// The next button is registered with setSubViewOnClickListener, and its id is handled in
		// baseViewOnClickListerCallBack.
		setSubViewOnClickListener(btn_next);
	}
	@Override
	protected void baseViewOnClickListerCallBack(View v)
	  {
	  	super.baseViewOnClickListerCallBack(v);
		int rs_id=v.getId();
		switch(rs_id)
		{
		case R.id.button_next:
    		{	
    			Intent it =new Intent(this, QuikConfigerTwo.class);
    			it.putExtra("dev_sn", dev_sn);
    			startActivity(it);
    		   
		    }
			break;
				 
	    }
	  }
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}
}
