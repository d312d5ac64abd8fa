/*
 * Opens the product introduction page, titled from the more-menu string. onStart adds nothing
 * beyond the base behaviour.
 */
package com.galmevo.htchp;

import android.os.Bundle;

import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

public class HtcHpIntroduceActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_htchp_introduce);
		
		setTitle(getString(R.string.htchp_moremenu_product_introduce));
	}
	
	@Override
	protected void onStart(){
		super.onStart();
	}
}
