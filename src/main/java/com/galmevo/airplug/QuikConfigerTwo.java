/*
 * Shows the preparation page of quick setup and forwards the device serial from its intent to the
 * Wi-Fi page when Next is pressed. It keeps its own instance in a static field so the last setup
 * page can close it.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixnezo.view.dialog.CustomDialog;

public class QuikConfigerTwo extends BaseActivity {
	/**
	 * Set in onCreate and used by QuikConfigerThree.stopCon to finish this page; it is null until
	 * this page has been created.
	 */
	public static  QuikConfigerTwo qConfigerT = null;
	private Bundle Extras;
	private long dev_sn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quik_configer_tow);
		setTitleVisibility(true);
		qConfigerT = this;
		setTitle(getString(R.string.quik_configer)+"-"+getString(R.string.quik_configer_pre));
		Extras = this.getIntent().getExtras();
		// dev_sn keeps its default of 0 if the intent carries no extras.
		if(null!=Extras)
		dev_sn = Extras.getLong("dev_sn", 0);
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void initSubView() {
		super.initSubView();
        Button button_next = (Button) findViewById(R.id.button_next);
    	TextView tex_no_voice = (TextView) findViewById(R.id.tex_no_voice);
    	setSubViewOnClickListener(button_next);
    	setSubViewOnClickListener(tex_no_voice);
    	
	}
	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		int rs_id = v.getId();
		if(rs_id==R.id.button_next)
		{
			// Passes dev_sn on unchanged, and this page stays open beneath the Wi-Fi page.
			Intent it =new Intent(QuikConfigerTwo.this,QuikConfigerWifi.class);
			it.putExtra("dev_sn", this.dev_sn);
			startActivity(it);
		}
		else if(rs_id==R.id.tex_no_voice)
		{
			   // An information dialog only; its OK button has no listener.
			   new CustomDialog(QuikConfigerTwo.this).setTitle(getString(R.string.common_prompt))
			   .setMessage(getString(R.string.quik_config_no_voice_cont))
			   .setPositiveButton(getString(R.string.common_ok), null)
			   .show();
		}
		
	}
	    @Override
		protected void onResume() {
			super.onResume();
		}
		@Override
		public void onStop() {
			super.onStop();
		}

}
