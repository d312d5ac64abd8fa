/*
 * Shows a titled screen that reuses the shared page-list layout with its title bar visible and
 * adds nothing else.
 */
package com.galmevo.tmc.jnb;

import android.os.Bundle;

import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

public class TmcJNBHoilday extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eplug_page_list);
		setTitleVisibility(true);
		setTitle("假期设置");
	}
	

}
