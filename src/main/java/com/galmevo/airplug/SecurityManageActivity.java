/*
 * Security menu that reads the device handle from the extras and sends two rows to phone
 * management and to the alarm log. Both targets get the same handle. initSubView registers the
 * rows with the base class click dispatch, which calls back into baseViewOnClickListerCallBack.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class SecurityManageActivity extends BaseActivity {

	private Bundle Extras;
	/**
	 * Stays 0 when no extras are passed, and is forwarded as-is.
	 */
	int slave_handle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_security_management);
		setTitleVisibility(true);

		Extras = getIntent().getExtras();
		if (Extras != null) {
			slave_handle = Extras.getInt("handle", 0);
		}
		setTitle(getString(R.string.tab_safe));
		
		
	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void initSubView() {
		super.initSubView();

		View view_manage_phone, view_manage_jour;
		view_manage_phone = findViewById(R.id.RelativeLayout_security_management_phone);
		view_manage_jour = findViewById(R.id.RelativeLayout_security_management_journal);

		setSubViewOnClickListener(view_manage_phone);
		setSubViewOnClickListener(view_manage_jour);
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {

		super.baseViewOnClickListerCallBack(v);

		// The clicked view's id picks the target screen; any other id does nothing.
		int rs_id = v.getId();

		if (rs_id == R.id.RelativeLayout_security_management_phone) {

			onClickPhoneManagement();
		}

		else if (rs_id == R.id.RelativeLayout_security_management_journal) {

			onClickAlarmJournal();

		}

	}


	public void onClickPhoneManagement() {
		Intent it;
		it = new Intent(this, AlarmPhoneManagementActivity.class);
		it.putExtra("handle", slave_handle);
		startActivity(it);
	}

	public void onClickAlarmJournal() {

		Intent it;
		it = new Intent(this, AlarmLogListActivity.class);
		it.putExtra("handle", slave_handle);
		startActivity(it);
	}

}
