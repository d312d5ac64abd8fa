/*
 * Displays the phone declaration layout under its title string; it holds no state or logic.
 */
package com.galmevo.airplug;

import android.os.Bundle;

public class PhoneAppDeclareActivity extends BaseActivity{
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_phone_declare);
		setTitle(getString(R.string.phone_declare_title));
	}
}
