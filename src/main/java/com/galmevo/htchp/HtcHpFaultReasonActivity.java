/*
 * Opens a screen that only sets its layout and a fixed title for the fault reason page.
 */
package com.galmevo.htchp;

import android.os.Bundle;

import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

public class HtcHpFaultReasonActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.htchp_fault_reason);
		
		setTitle("故障原因");
	}
}
