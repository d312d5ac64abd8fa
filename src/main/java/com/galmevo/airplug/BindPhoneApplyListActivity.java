/*
 * Shows pending phone bind requests for the user handle passed as "handle" and lets the user
 * accept one. onResume builds the adapter and sends a request-list query. The list is read only
 * when CallbackHandler receives event 20, which calls getBindList. Tapping a row opens
 * BindPhoneInforActivity with that request's fields. The accept button sends an accept operation,
 * and event 22 queries the list again and reports the operation result from
 * ClUserGetBindPhoneOpResult.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.BindPhone;
import com.ixnezo.clib.BindPhoneItem;
import com.ixnezo.clib.BindPhoneResult;
import com.ixnezo.clib.CLib;
import com.ixnezo.utils.Log;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

public class BindPhoneApplyListActivity extends BaseActivity
{
	private BindPhoneAdapter bind_adapter;
	ListView list_bind_phone;
	BindPhone bindInfo;
	RelativeLayout venv_bg;
	/**
	 * Requests shown in the list. The array stays null until the first event 20, and the adapter
	 * counts that as zero rows.
	 */
	private BindPhoneItem bind_apply_list[];
	private Bundle Extras;
	private int handle = 0;

	@Override
	protected void initSubView()
	{
		venv_bg = (RelativeLayout) findViewById(R.id.RelativeLayout_page_list);
		list_bind_phone = (ListView) findViewById(R.id.list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_list);
		setTitleVisibility(false);
		venv_bg.setVisibility(View.GONE);
		
		Extras = getIntent().getExtras();
		if (Extras != null)
		{
			// Without extras, handle stays 0 and every query below uses 0.
			handle = Extras.getInt("handle", 0);
		}
		CLib.DevLookup(handle);

	}

	@Override
	protected void onStart()
	{
		super.onStart();

	}

	@Override
	protected void onResume()
	{
		// showBindTip is false while this screen is in front, and onStop sets it back to true.
		showBindTip = false;
		super.onResume();
		list_bind_phone.setBackgroundResource(R.drawable.com_bank_bg);
		list_bind_phone.setDivider(null);
		// A new adapter is attached on every resume. The query sent here is answered later by
		// event 20.
		bind_adapter = new BindPhoneAdapter(this);
		list_bind_phone.setAdapter(bind_adapter);
		CLib.ClUserBindPhoneRequestQuery(handle);

	}
	@Override
	protected void onStop()
	{
		super.onStop();
		showBindTip = true;
	}

	/**
	 * Reads the list fetched by the last query. If the library returns null, the previous array is
	 * kept and the view is only refreshed.
	 */
	public void getBindList()
	{
		bindInfo = CLib.ClUserGetBindPhoneRequestList(handle);
		if (bindInfo != null)
		{
			bind_apply_list = bindInfo.items;
		}
		bind_adapter.notifyDataSetChanged();
	}

	private class BindPhoneAdapter extends BaseAdapter
	{
		private final Context mContext;
		private final LayoutInflater mInflater;

		private BindPhoneAdapter(Context context)
		{
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount()
		{
			return bind_apply_list == null ? 0 : bind_apply_list.length;
		}

		@Override
		public Object getItem(int position)
		{
			return bind_apply_list[position];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup)
		{
			ViewHolder holder;
			if (view == null)
			{
				view = mInflater.inflate(R.layout.liststyle_main, null);
				holder = new ViewHolder();
				holder.initSubView(view);
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}

			final BindPhoneItem bind_apply = bind_apply_list[position];
			// Name and model are trimmed before display.
			holder.txt_desp_line1.setText(bind_apply.bind_name.trim());
			holder.img.setImageResource(R.drawable.bind_phone_incon);
			holder.txt_desp_line2.setVisibility(View.VISIBLE);
			holder.allow_btn.setVisibility(View.VISIBLE);

			holder.txt_desp_line2.setText(bind_apply.phone_model.trim());

			addClickListener(holder, position, bind_apply);

			return view;
		}

		private void addClickListener(final ViewHolder holder, final int position, final BindPhoneItem bind_apply)
		{
			holder.bar.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The detail screen gets the same user handle plus every field of the tapped
					// request.
					Intent it = new Intent(BindPhoneApplyListActivity.this, BindPhoneInforActivity.class);
					Bundle b = new Bundle();
					b.putInt("handle", handle);
					b.putString("bind_name", bind_apply.bind_name);
					b.putString("bind_uuid", bind_apply.bind_uuid);
					b.putString("bind_message", bind_apply.bind_message);
					b.putString("timestamp", bind_apply.timestamp);
					b.putString("phone_number", bind_apply.phone_number);
					b.putString("phone_model", bind_apply.phone_model);
					it.putExtras(b);
					startActivity(it);
				}
			});

			holder.allow_btn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Uses the trimmed uuid of bind_apply_list[position], read at click time. The
					// outcome arrives through event 22.
					int ret = CLib.ClUserBindPhoneOperation(handle, BindPhone.BIND_PHONE_ACCEPT, bind_apply_list[position].bind_uuid.trim());
					Log.CLib.i(String.format("允许操作： ret=%d, handle=0x%08x, action=%d", ret, handle, BindPhone.BIND_PHONE_ACCEPT));
				}
			});

		}
	}

	public class ViewHolder
	{
		View bar;
		ImageView img;
		TextView txt_desp_line1, txt_desp_line2;
		Button allow_btn;

		public void initSubView(View v)
		{
			bar = v.findViewById(R.id.rel_list_defualt);
			img = (ImageView) v.findViewById(R.id.img_list_defualt);
			txt_desp_line1 = (TextView) v.findViewById(R.id.txt_list_defualt_desp1);
			txt_desp_line2 = (TextView) v.findViewById(R.id.txt_list_defualt_desp2);
			allow_btn = (Button) v.findViewById(R.id.btn_defaut_butt);
		}
	}

	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no)
	{
		super.CallbackHandler(event, obj_handle, err_no);
		switch (event)
		{
			case 0:
				AlertToast.showAlert(this, getString(R.string.common_success));
				break;
			case 4:
				// 重新查询绑定申请列表
				CLib.ClUserBindPhoneRequestQuery(handle);
				break;
			case 20:
				getBindList();
				break;
			case 22:
				// If the accepted request was the only one, the list is emptied at once so the row
				// disappears before the new query result arrives.
				if (bind_apply_list.length == 1)
				{
					bind_apply_list = new BindPhoneItem[0];
					bind_adapter.notifyDataSetChanged();
				}
				CLib.ClUserBindPhoneRequestQuery(handle);
				BindPhoneResult result = CLib.ClUserGetBindPhoneOpResult(handle);
				if (result != null)
				{
					Log.CLib.i(String.format("批准操作返回值： err_code=%d", result.err_code));
					// Code 7 opens a dialog with the bound name and time from the result, 6 opens
					// a prompt dialog, 0 shows a success toast and any other code shows a failure
					// toast.
					if (result.err_code == 7)
					{
						String msg = getString(R.string.bind_apply_name) + result.bind_name + "\n" + getString(R.string.bind_apply_time) + result.timestamp;
						new CustomDialog(this).setTitle(getString(R.string.bind_done)).setMessage(msg)
								.setPositiveButton(getString(R.string.common_ok), new CustomDialogInterface.OnClickListener()
								{

									@Override
									public void onClick(CustomDialogInterface dialog, int which, CharSequence item)
									{
										dialog.dismiss();
									}
								}).show();
					} 
					else if (result.err_code == 6)
					{
						new CustomDialog(this).setTitle(getString(R.string.common_prompt)).setMessage(getString(R.string.bin_apply_full))
								.setPositiveButton(getString(R.string.common_ok), null).show();
					}
					else if (result.err_code == 0)
					{
						AlertToast.showAlert(BindPhoneApplyListActivity.this, getString(R.string.common_success));
					}
					else
					{
						AlertToast.showAlert(BindPhoneApplyListActivity.this, getString(R.string.common_fail));
					}
				}
				break;
		}
	}

}
