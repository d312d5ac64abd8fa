/*
 * Shows a device's alarm phone numbers as a list, labels each one with a matching contact name,
 * and lets the user delete entries or open a contact picker to add one. onStart starts an
 * asynchronous contacts query. When it completes, it builds a number-to-name map, reads the
 * device's phone list and calls initData, which pairs each number with a name in mData and
 * refreshes the adapter. Device events arriving through CallbackHandler rebuild the list the same
 * way, reusing the last contact map. Add and delete requests go to CLib, and the list changes only
 * when the device reports a modification.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmPhoneManagementActivity extends BaseActivity
{
	private Bundle Extras;
	private ListView list_phone;
	private RelativeLayout venv_bg;
	/**
	 * Numbers as last read from the device; getCount sizes the list from this array, while each
	 * row reads its text from mData, which is built from it.
	 */
	private String[] phone_list;
	private PhoneListAdapter adapter;
	/**
	 * One map per phone, with keys "phone_num" and "text_contacts"; the second holds an empty
	 * string when no contact matches.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	private AsyncQueryHandler asyncQuery;
	private DevInfo dev;
	/**
	 * Contact names keyed by normalized number, filled in onQueryComplete and looked up by exact
	 * string in initData.
	 */
	private Map<String, Object> ContactsData = new HashMap<String, Object>();
	/**
	 * Stays 0 when the intent carries no extras; it is passed to the contact picker and to every
	 * login check.
	 */
	private int slave_handle;
	/**
	 * First visible row and its pixel offset, saved while scrolling so initData can restore the
	 * view after each rebuild.
	 */
	private int scrollPos;
	private int scrollTop;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_list);
		setTitleVisibility(true);

		Extras = getIntent().getExtras();
		if (Extras != null)
		{
			slave_handle = Extras.getInt("handle", 0);
			dev = CLib.DevLookup(slave_handle);
		}

		initViews();
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());
	}

	protected void initSubView()
	{
		super.initSubView();
		list_phone = (ListView) findViewById(R.id.list);
		venv_bg = (RelativeLayout) findViewById(R.id.RelativeLayout_page_list);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Uri uri = Phone.CONTENT_URI;
		String[] projection =
		{ Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY, Phone.CONTACT_ID };
		// The query reruns on every onStart, so returning from the contact picker reloads both the
		// names and the device list.
		asyncQuery.startQuery(0, null, uri, projection, null, null, "sort_key COLLATE LOCALIZED asc");
	}

	private void initViews()
	{
		this.setTitle(getString(R.string.alarm_phone_management));
		venv_bg.setVisibility(RelativeLayout.GONE);

		adapter = new PhoneListAdapter();
		list_phone.setDivider(null);
		list_phone.setAdapter(adapter);
		list_phone.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// The row position is saved only when scrolling stops, but the top offset is taken
				// on every state change.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					scrollPos = list_phone.getFirstVisiblePosition();
				}
				if (mData != null)
				{
					View v = list_phone.getChildAt(0);
					scrollTop = (v == null) ? 0 : v.getTop();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount)
			{
			}
		});
		addTitleButton(R.drawable.controls_com_add_button_selector, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// When the login check fails, the picker is not opened.
				if (!DevInfo.checkLoginType(slave_handle, AlarmPhoneManagementActivity.this, getBaseContext()))
				{
					return;
				}
				Intent it = new Intent();
				it.putExtra("handle", slave_handle);
				it.setClass(AlarmPhoneManagementActivity.this, AlarmPhoneSelectContactActivity.class);
				startActivity(it);
			}
		});
	}

	private class PhoneListAdapter extends BaseAdapter
	{

		public int getCount()
		{
			return phone_list == null ? 0 : phone_list.length;
		}

		public Object getItem(int position)
		{
			return phone_list[position];
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;

			if (convertView == null)
			{
				convertView = getLayout(R.layout.liststyle_main);
				holder = new ViewHolder();
				holder.initHolderView(convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Rows are recycled, so every field, including the icons and the subtitle visibility,
			// is reset here rather than only when the row is created.
			bitmapUtils.display(holder.image, R.drawable.bind_phone_greem);

			Map<String, Object> map = mData.get(position);
			holder.title.setText((String) map.get("phone_num"));

			String contacts = (String) map.get("text_contacts");
			// Numbers with no contact match carry an empty string from initData, so their subtitle
			// line is hidden.
			if (contacts.length() > 0)
			{
				holder.desp.setText((String) map.get("text_contacts"));
				holder.desp.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.desp.setText((String) map.get(""));
				holder.desp.setVisibility(View.GONE);
			}
			holder.img_delete.setVisibility(View.VISIBLE);
			holder.img_delete.setClickable(true);
			bitmapUtils.display(holder.img_delete, R.drawable.com_navigation_del);
			// The listener is bound again on each call because a recycled row would otherwise keep
			// the previous row's captured number.
			addClickListener(holder);
			return convertView;
		}

		private void addClickListener(ViewHolder holder)
		{
			// Reads back the texts just set on this row, so the delete dialog uses the number and
			// name currently shown.
			final String phone = holder.title.getText().toString().trim();
			final String contacts = holder.desp.getText().toString().trim();
			holder.img_delete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (!DevInfo.checkLoginType(slave_handle, AlarmPhoneManagementActivity.this,
							getBaseContext()))
					{
						return;
					}
					showDeletePhone(phone, contacts);
				}
			});
		}
	}

	public class ViewHolder
	{
		ImageView image;
		TextView title;
		TextView desp;
		ImageView img_delete;
		View bar;

		public void initHolderView(View row)
		{
			image = (ImageView) row.findViewById(R.id.img_list_defualt);
			title = (TextView) row.findViewById(R.id.txt_list_defualt_desp1);
			desp = (TextView) row.findViewById(R.id.txt_list_defualt_desp2);
			img_delete = (ImageView) row.findViewById(R.id.img_item_choose);
			bar = row.findViewById(R.id.rel_list_defualt);
		}
	}

	@SuppressLint("HandlerLeak")
	private class MyAsyncQueryHandler extends AsyncQueryHandler
	{

		public MyAsyncQueryHandler(ContentResolver cr)
		{
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor)
		{
			if (ContactsData != null)
			{
				ContactsData.clear();
			}
			else
			{
				ContactsData = new HashMap<String, Object>();
			}
			if (cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				// Rows arrive in sort-key order, and put overwrites existing keys, so when two
				// contacts share a number, the later-sorted name is kept.
				for (int i = 0; i < cursor.getCount(); i++)
				{
					cursor.moveToPosition(i);
					String name = cursor.getString(1);
					String number = cursor.getString(2);
					// Separators (spaces, dashes, brackets) are removed so a formatted contact number
					// matches the unformatted entries in the device's phone list, which are used as
					// exact map keys.
					number = number.replaceAll("[^0-9+]", "");
					// strip the country code so the number matches the device's list
					if (number.startsWith("+86"))
					{
						ContactsData.put(number.substring(3), name);
					}
					else
					{
						ContactsData.put(number, name);
					}
				}
			}
			if (cursor != null)
			{
				cursor.close();
			}
			// The device list is read only after the contact map is complete, so names are
			// available when the rows are built.
			dev = CLib.DevLookup(slave_handle);
			if (dev != null)
			{
				phone_list = dev.phone_list;
				initData(phone_list);
			}
		}
	}

	private void initData(String[] phone_num)
	{
		// Reuses the existing list object so the adapter keeps the same backing data.
		if (mData != null)
		{
			mData.clear();
		}
		else
		{
			mData = new ArrayList<Map<String, Object>>();
		}
		if (phone_num != null)
		{
			for (int i = 0; i < phone_num.length; i++)
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("phone_num", phone_num[i]);
				// The match is an exact string comparison against the normalized contact keys.
				if (ContactsData != null && ContactsData.containsKey(phone_num[i]))
				{
					map.put("text_contacts", ContactsData.get(phone_num[i]));
				}
				else
				{
					map.put("text_contacts", "");
				}
				mData.add(map);
			}
		}
		// Notifies the adapter first, then restores the saved scroll position so a refresh does
		// not jump back to the top.
		adapter.notifyDataSetChanged();
		list_phone.setSelectionFromTop(scrollPos, scrollTop);
	}

	private void showAddPhone()
	{
		View layout = getLayout(R.layout.input_alarm_phone);
		final EditText edt_phone = (EditText) layout.findViewById(R.id.EditText_input_alarm_phone);

		new CustomDialog(this).setTitle(getString(R.string.add_alarm_phone)).setView(layout)
				.setPositiveButton(getString(R.string.common_ok), new CustomDialogInterface.OnClickListener()
				{
					@Override
					public void onClick(CustomDialogInterface dialog, int which, CharSequence item)
					{
						String phone = edt_phone.getText().toString().trim();
						// An invalid number or a duplicate only shows a toast; otherwise the
						// request goes to the device, and the list refreshes later on
						// UE_INFO_MODIFY.
						if (MyUtils.isPhoneNumber(phone))
						{
							if (MyUtils.containPhoneNumber(phone, phone_list))
							{
								AlertToast.showAlert(AlarmPhoneManagementActivity.this,
										getString(R.string.alarm_same_phone));
							}
							else
							{
								if (dev != null)
								{
									CLib.ClUserAddAlarmPhone(dev.handle, phone);
								}
							}
						}
						else
						{
							AlertToast.showAlert(AlarmPhoneManagementActivity.this,
									getString(R.string.err_input_phone_err));
						}
					}
				}).setNegativeButton(getString(R.string.common_cancle), null).show();
	}

	private void showDeletePhone(String phone, String contacts)
	{
		String phone_show = phone;
		// Example: phone "1234567" with contacts "Home" becomes "1234567(Home)", which replaces
		// every "X" in the message text.
		if (contacts.length() > 0)
			phone_show += "(" + contacts + ")";
		String msg = getString(R.string.info_delete_alarm_phone).replace("X", phone_show);
		new CustomDialog(this).setTitle(getString(R.string.slave_input_name)).setMessage(msg)
				.setPositiveButton(getString(R.string.common_ok), new CustomDialogInterface.OnClickListener()
				{

					@Override
					public void onClick(CustomDialogInterface dialog, int which, CharSequence item)
					{
						if (dev != null)
						{
							// Only sends the request; the row disappears when the device later
							// reports UE_INFO_MODIFY.
							CLib.ClUserDelAlarmPhone(dev.handle, phone);
						}
						dialog.dismiss();
					}
				}).setNegativeButton(getString(R.string.common_cancle), null).show();
	}

	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no)
	{
		super.CallbackHandler(event, obj_handle, err_no);

		switch (event)
		{
		// Rebuilds the rows from the fresh device list but reuses the contact map from the last
		// query.
		case CLib.UE_INFO_MODIFY: // phone list changed
			dev = CLib.DevLookup(slave_handle);
			if (dev != null)
			{
				phone_list = dev.phone_list;
				initData(phone_list);
			}
			break;
		case CLib.UE_MODIFY_ALARM_PHONE_FAIL: // adding an alarm phone failed
			// Only the over-limit error gets its own message; any other error code shows the
			// generic failure text.
			if (err_no == CLib.ERR_PHONE_NUM_EXCESS)
			{
				AlertToast.showAlert(this, getString(R.string.err_alarm_phone_exceed));
			}
			else
			{
				AlertToast.showAlert(this, getString(R.string.common_fail));
			}
			break;
		default:
			break;
		}
	}
}
