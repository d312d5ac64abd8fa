/*
 * Lets the user pick a phone number from the contacts to add as an alarm phone. onCreate queries
 * the contacts provider sorted by name and binds the cursor to the list. A tap reads that row's
 * number and passes it to addPhone, which cleans it, checks it and asks the library to add it,
 * closing the screen only on success.
 */
package com.galmevo.airplug;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;

/**
 * Lists the address book's phone numbers; the one tapped is added to the alarm phones of the
 * device given by "handle". The caller reads it back from the device's phone_list when the
 * library reports the change.
 */
public class AlarmPhoneSelectContactActivity extends BaseActivity
{
	private int handle;
	private ListView list_contact;
	private RelativeLayout venv_bg;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_list);
		setTitleVisibility(true);
		setTitle(getString(R.string.add_alarm_phone));

		Bundle Extras = getIntent().getExtras();
		if (Extras != null)
		{
			handle = Extras.getInt("handle", 0);
		}
		venv_bg.setVisibility(View.GONE);

		// _ID is in the projection because SimpleCursorAdapter needs an _id column.
		String[] projection =
		{ Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER };
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, projection, null, null, Phone.DISPLAY_NAME + " asc");
		list_contact.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, new int[] { android.R.id.text1, android.R.id.text2 }, 0));
		list_contact.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The adapter's item is its cursor moved to the tapped row.
				Cursor c = (Cursor) parent.getItemAtPosition(position);
				addPhone(c.getString(c.getColumnIndex(Phone.NUMBER)));
			}
		});
	}

	@Override
	protected void initSubView()
	{
		super.initSubView();
		list_contact = (ListView) findViewById(R.id.list);
		venv_bg = (RelativeLayout) findViewById(R.id.RelativeLayout_page_list);
	}

	/**
	 * The number is written as the management screen matches it: no separators (spaces, dashes,
	 * brackets), no "+86".
	 */
	private void addPhone(String number)
	{
		// Keeps only digits and '+', then drops a leading "+86": "+86 (10) 1234-5678" becomes
		// "+861012345678" and then "1012345678".
		String phone = number.replaceAll("[^0-9+]", "");
		if (phone.startsWith("+86"))
		{
			phone = phone.substring(3);
		}
		// When no device matches the handle, a valid number passes the checks but nothing is added
		// and the screen stays open.
		DevInfo dev = CLib.DevLookup(handle);
		// The format is checked first, then duplicates against the device's phone_list.
		if (!MyUtils.isPhoneNumber(phone))
		{
			AlertToast.showAlert(this, getString(R.string.err_input_phone_err));
		}
		else if (dev != null && MyUtils.containPhoneNumber(phone, dev.phone_list))
		{
			AlertToast.showAlert(this, getString(R.string.alarm_same_phone));
		}
		else if (dev != null)
		{
			int ret = CLib.ClUserAddAlarmPhone(dev.handle, phone);
			// A nonzero result shows the library's error and keeps the screen open for another
			// choice.
			if (ret != 0)
			{
				CLib.showRSErro(this, ret);
			}
			else
			{
				finish();
			}
		}
	}
}
