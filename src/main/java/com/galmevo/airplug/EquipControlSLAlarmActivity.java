/*
 * Shows the keys of one equipment object as a grid, and lets the user press, learn, add or rename
 * them. onCreate reads the device and equipment handles from the intent extras. onStart and
 * library callback events 4 and 624 rebuild mData from eq.key. Tapping a learned key sends a
 * control command. Tapping an unlearned key opens learning if eq already lists its id; otherwise
 * the key is added first and remembered in add_key, so that event 620 can continue to learning.
 * is_add keeps additions made through addNewKey from opening learning.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Equipment;
import com.ixnezo.clib.Key;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.EditTextWatcher;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class EquipControlSLAlarmActivity extends BaseActivity {

	/**
	 * Device handle, 0 when the intent has no extras; it is passed to DevInfo.checkLoginType and
	 * forwarded to EquipLearnActivity.
	 */
	private int handle=0;
	/**
	 * Equipment handle used to look up eq and to address every add, rename, delete and control
	 * call.
	 */
	private int eq_handle=0;
	private Equipment eq=null;
	private Bundle Extras;
	private GridView grid_keys;
	private KeysAdapter keys_adapter;
	/**
	 * Backing list of the adapter; it holds the same Key objects as eq.key, whose img field
	 * getEqData sets.
	 */
	private ArrayList<Key> mData= new ArrayList<Key>();
	/**
	 * Key whose add request is pending; LearnKey receives it when event 620 arrives.
	 */
	private Key add_key;
	/**
	 * True after addNewKey and false after KeyAction starts an add, so event 620 opens learning
	 * only in the second case.
	 */
	private boolean is_add = false;
	/**
	 * Limits the empty-key toast to one showing per run of reloads that find no keys.
	 */
	private boolean isFirstAlert = true;

	@Override
	protected void initSubView() {
		grid_keys=(GridView)findViewById(R.id.GridView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_grid);
		Extras = getIntent().getExtras();
		if (Extras!=null)
		{
			handle = Extras.getInt("handle", 0);
			eq_handle =Extras.getInt("eq_handle", 0);
		}
		getViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading here rebuilds the grid each time the activity becomes visible again, for
		// example on return from EquipLearnActivity.
		getEqData();
	}

	private void getViews()
	{
		grid_keys.setScrollingCacheEnabled(true);
		keys_adapter=new KeysAdapter(EquipControlSLAlarmActivity.this);
		grid_keys.setAdapter(keys_adapter);
	}

	protected void addNewKey()
	{
		is_add = true;
		// The new id is one above the value Key.getMaxKeyid returns for eq; if that is 5, the key
		// is added as 6. Action 0 selects adding in ShowDialogNewName.
		ShowDialogNewName(0, Key.getMaxKeyid(eq)+1, new Key());
	}

	private void getEqData()
	{
		if (mData != null) {
			mData.clear();
			keys_adapter.notifyDataSetChanged();
		}
		// The equipment is looked up again on each reload, so eq follows the library's current
		// object; a null result leaves the grid empty and shows a toast.
		eq=(Equipment)CLib.ObjLookupByHandle(eq_handle);
		if (eq == null) {
			AlertToast.showAlert(EquipControlSLAlarmActivity.this, getString(R.string.eq_no_key));
		} else {
			setTitle(eq.name);
			// mData was cleared above and the adapter notified, so when key_count is 0 the grid
			// shows no old cells.
			if (eq.key_count!=0) {
				for (int i = 0; i < eq.key_count; i++) {
					Key had_key = eq.key[i];
					// This choice of drawable also picks the text colour in getView, which
					// compares key.img against the learned selector.
					if (had_key.had_learned) {
						had_key.img = R.drawable.broad_btn_square_learned_selector;
					} else {
						had_key.img = R.drawable.broad_btn_square_selector;
					}
					mData.add(had_key);
				}
				keys_adapter.notifyDataSetChanged();
				// Clearing the flag here lets the empty-key toast appear again if a later reload
				// finds no keys.
				isFirstAlert = true;
			}else{
				if(isFirstAlert == true){
					AlertToast.showAlert(EquipControlSLAlarmActivity.this, getString(R.string.eq_no_key));
					isFirstAlert = false;
				}
			}
		}
	}


	/**
	 * A null key, such as event 620 arriving with no pending add_key, only shows a loading toast.
	 * Otherwise, once DevInfo.checkLoginType passes, the user picks a learning method and
	 * EquipLearnActivity starts with the key and both handles.
	 */
	public void LearnKey(Key key)
	{
		if(key == null){
			AlertToast.showAlert(EquipControlSLAlarmActivity.this, getString(R.string.common_load_data));
		}else{
			if (DevInfo.checkLoginType(handle, EquipControlSLAlarmActivity.this,
					EquipControlSLAlarmActivity.this.getBaseContext()))
			{
				final Intent intent=new Intent();
				final Bundle bundle=new Bundle();
				bundle.putString("key_name", key.name);
				bundle.putInt("key_id", key.key_id);
				bundle.putInt("eq_handle", eq_handle);
				bundle.putInt("handle", handle);

				String[] items = { getString(R.string.eq_learn_method_host),getString(R.string.eq_learn_method_eq)};
				new CustomDialog(this)
						.setTitle(getString(R.string.eq_learn_method_title))
						.setCancelable(true)
						.setItems(items, new CustomDialogInterface.OnClickListener() {
							@Override
							public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
								// The choice is matched by item text rather than by index; the
								// host method sends learn_mode 2 and the equipment method sends 3.
								if (item.equals(getString(R.string.eq_learn_method_host))) {
									bundle.putInt("learn_mode", 2);
									intent.setClass(EquipControlSLAlarmActivity.this,EquipLearnActivity.class);
									intent.putExtras(bundle);
									startActivity(intent);
								}else if (item.equals(getString(R.string.eq_learn_method_eq))) {
									bundle.putInt("learn_mode", 3);
									intent.setClass(EquipControlSLAlarmActivity.this,EquipLearnActivity.class);
									intent.putExtras(bundle);
									startActivity(intent);
								}
								dialog.dismiss();
							}
						})
						.show();
			}
		}

	}

	@Override
	protected void CallbackHandler(int event, int obj_handle,int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		// Events 4 and 624 reload the keys, 620 continues a pending add into learning, and 621 and
		// 623 report failed adds and deletes.
		switch (event) {
		case 4:
			getEqData();
			break;

		case 620:
			if (!is_add)
			{
				LearnKey(add_key);
			}
			break;
		case 621:
			AlertToast.showAlert(EquipControlSLAlarmActivity.this, getString(R.string.eq_key_add_fail));
			break;
		case 623:
			AlertToast.showAlert(EquipControlSLAlarmActivity.this, getString(R.string.eq_key_del_fail));
			break;
		case 624:
			getEqData();
			break;
		default:
			break;
		}
	}


	/**
	 * Scans eq.key linearly for the same key_id. A key that is already present goes straight to
	 * learning. Otherwise it is added under its own id and name, and the outcome arrives later as
	 * event 620 or 621.
	 */
	private void KeyAction(Key key)
	{
		boolean is_found_key = false;
		for (int i = 0; i < eq.key_count; i++) {
			Key eq_key = eq.key[i];
			if (eq_key.key_id== key.key_id)
			{
				is_found_key = true;
				break;
			}
		}
		if (is_found_key) {
			LearnKey(key);
		} else {
			is_add = false;
			add_key = key;
			CLib.EqAddKey(EquipControlSLAlarmActivity.this, eq_handle, key.key_id,key.name);
		}
	}

	/**
	 * key_action 0 adds a key with new_key_id, and 1 renames key.key_id; any other value sends
	 * nothing. An empty name shows a toast and sends no request.
	 */
	private void ShowDialogNewName(final int key_action, final int new_key_id,final Key key) {
		final EditText edit_rename = new EditText(EquipControlSLAlarmActivity.this);
		edit_rename.setHint(getString(R.string.eq_key_add_hint));
		if (key != null && key.name != null) {
			edit_rename.setText(key.name);
			edit_rename.setSelection((key.name).length());
		}
		// 如果需要用户输入名称，则判断是否超过最大输入限制
		if (ConfigUtils.getCLibInfo() != null && ConfigUtils.getCLibInfo().limit != null) {
			edit_rename.addTextChangedListener(new EditTextWatcher(ConfigUtils.getCLibInfo().limit.max_key_name_len));
		}
		new CustomDialog(this)
				.setTitle(getString(R.string.eq_key_add_title))
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(edit_rename)
				.setPositiveButton(getString(R.string.common_ok),
						new CustomDialogInterface.OnClickListener() {
							@Override
							public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
								String new_name = edit_rename.getText().toString();
								if (new_name != null && !new_name.equals("")) {
									if (key_action==0)
										CLib.EqAddKey(EquipControlSLAlarmActivity.this, eq_handle, new_key_id,new_name);
									else if (key_action==1)
										CLib.EqModNameKey(EquipControlSLAlarmActivity.this, eq_handle, key.key_id,new_name);
								}else{
									AlertToast.showAlert(EquipControlSLAlarmActivity.this, getString(R.string.eq_key_add_title));
								}
							}
						}).setNegativeButton(getString(R.string.common_cancle), null)
				.show();
	}

	private class KeysAdapter extends BaseAdapter
	{
		private final LayoutInflater mInflater;
		private final Context mContext;
		private KeysAdapter(Context context)
		{
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.gridstyle_custom_key, null);
				viewHolder = new ViewHolder();
				viewHolder.initViewHolder(convertView);
				// The holder is stored on the cell so that recycled cells skip the view lookups.
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Key key = mData.get(position);
			viewHolder.bar.setBackgroundResource(key.img);
			viewHolder.txt.setText(key.name);
			if (key.img == R.drawable.broad_btn_square_learned_selector) {
				viewHolder.txt.setTextColor(getResources().getColor(R.color.main_color));
			} else {
				viewHolder.txt.setTextColor(getResources().getColor(R.color.background));
			}
			// Listeners are attached again on every bind because cells are recycled, and each
			// closure must capture the key now shown.
			addClickListener(viewHolder, position, key);
			// Only equipment of dev_type 120 gets the long-press menu.
			if (eq.dev_type == 120) {
				addLongClickListener(viewHolder, position, key);
			}
			return convertView;
		}

		private void addClickListener(ViewHolder viewHolder, final int position, final Key key) {
			viewHolder.bar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (key.had_learned) {
						CLib.onClickCtrl(EquipControlSLAlarmActivity.this, eq_handle, key.key_id);
					} else {
						KeyAction(key);
					}
				}

			});
		}

		private void addLongClickListener(ViewHolder viewHolder, final int position, final Key key) {
			viewHolder.bar.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (DevInfo.checkLoginType(handle, EquipControlSLAlarmActivity.this, EquipControlSLAlarmActivity.this.getBaseContext())) {
						String[] items = { getString(R.string.eq_key_action_learn) };
						new CustomDialog(EquipControlSLAlarmActivity.this)
								.setTitle(key.name)
								.setCancelable(true)
								.setItems(items, new CustomDialogInterface.OnClickListener() {
									@Override
									public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
										if (item.equals(getString(R.string.eq_key_action_rename))) {
											ShowDialogNewName(1, key.key_id, key);
										} else if (item.equals(getString(R.string.eq_key_action_learn))) {
											// Learned keys go straight to LearnKey, while
											// unlearned keys pass through KeyAction, which may add
											// the key first.
											if (key.had_learned) {
												LearnKey(key);
											} else {
												KeyAction(key);
											}
										} else if (item.equals(getString(R.string.eq_key_action_del))) {
											CLib.EqDelKey(EquipControlSLAlarmActivity.this, eq_handle, key.key_id);
										}
										dialog.dismiss();
									}
								})
								.show();
					}
					// Returning true consumes the long press, so the click listener does not fire
					// afterwards.
					return true;
				}
			});
		}
	}

	/**
	 * Caches a cell's views: bar carries the background and the listeners, and txt shows the key
	 * name.
	 */
	public class ViewHolder {
		private View bar;
		private TextView txt;
		public void initViewHolder(View view) {
			// A null view leaves both fields null.
			if (view != null) {
				bar = view.findViewById(R.id.rel_key);
				txt = (TextView) view.findViewById(R.id.txt);
			}
		}
	}

}
