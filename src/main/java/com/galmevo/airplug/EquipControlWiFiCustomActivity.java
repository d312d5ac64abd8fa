/*
 * Shows the keys of one piece of equipment as a grid and lets the user add, rename, delete, learn
 * and press them through CLib calls. onCreate reads the handles from the launching intent and
 * wires the title add button and the adapter. onStart and callback events 4 and 624 rebuild mData
 * from the Equipment's key array, which KeysAdapter then draws. Tapping a learned key sends a
 * control call, while an unlearned one goes through KeyAction, which either opens the learn-method
 * dialog or first adds the key. Results of add, rename and delete arrive later through
 * CallbackHandler rather than being applied locally.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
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
import com.ixnezo.view.EditTextEnterFilter;
import com.ixnezo.view.EditTextWatcher;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.util.ArrayList;

/**
 * Suppressed because getView inflates each grid cell with a null parent.
 */
@SuppressLint("InflateParams")
public class EquipControlWiFiCustomActivity extends BaseActivity {
	/**
	 * Both handles stay 0 when the intent carries no extras; handle is passed to
	 * DevInfo.checkLoginType before each editing action, and eq_handle names the equipment in
	 * every CLib key call.
	 */
	private int handle = 0;
	private int eq_handle = 0;
	/**
	 * Replaced on every getEqData; while it is null the add button does nothing.
	 */
	private Equipment eq = null;
	private GridView grid_keys;
	private KeysAdapter keys_adapter;
	private Key add_key;
	/**
	 * Holds the same Key objects as eq.key, so the img set in getEqData is what the adapter draws.
	 */
	private ArrayList<Key> mData = new ArrayList<Key>();
	private Bundle Extras;
	/**
	 * True when the add came from the name dialog, false when KeyAction added the key;
	 * CallbackHandler only moves on to learning in the false case, using add_key.
	 */
	private boolean is_add = false;
	/**
	 * Limits the empty-equipment toast to once per run of empty refreshes; a refresh that finds
	 * keys sets it back to true.
	 */
	private boolean isFirstAlert = true;
	@Override
	protected void initSubView() {
		grid_keys = (GridView) findViewById(R.id.GridView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_grid);

		Extras = getIntent().getExtras();
		if (Extras != null) {
			handle = Extras.getInt("handle");
			eq_handle = Extras.getInt("eq_handle");
		}
		// Must run before onStart, because getEqData calls notifyDataSetChanged on keys_adapter.
		getViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading on every start makes learned state changed in EquipLearnActivity show up on
		// return.
		getEqData();
	}

	private void getViews() {
		this.addTitleButton(R.drawable.com_title_add,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (DevInfo.checkLoginType(handle,
								EquipControlWiFiCustomActivity.this,
								getBaseContext())) {
							if (eq != null) {
								// The key limit is only enforced when ConfigUtils supplies one;
								// with max_key_of_eq 20, key_count 20 shows the toast and 19 opens
								// the name dialog.
								if (ConfigUtils.getCLibInfo() != null
										&& ConfigUtils.getCLibInfo().limit != null
										&& eq.key_count >= ConfigUtils
												.getCLibInfo().limit.max_key_of_eq) {
									AlertToast
											.showAlert(
													EquipControlWiFiCustomActivity.this,
													getString(R.string.eq_key_over_max));
								} else {
									addNewKey();
								}
							}
						}
					}
				});
		grid_keys.setScrollingCacheEnabled(true);
		keys_adapter = new KeysAdapter(this);
		grid_keys.setAdapter(keys_adapter);
	}

	protected void addNewKey() {
		is_add = true;
		// The new id is one past what Key.getMaxKeyid returns, so a result of 5 gives key id 6.
		ShowDialogNewName(0, (Key.getMaxKeyid(eq) + 1), new Key());
	}

	private void getEqData() {
		if (mData != null) {
			// Clearing before the lookup means a failed lookup leaves an empty grid rather than
			// stale keys.
			mData.clear();
			keys_adapter.notifyDataSetChanged();
		}
		eq = (Equipment) CLib.ObjLookupByHandle(eq_handle);
		if (eq == null) {
			AlertToast.showAlert(EquipControlWiFiCustomActivity.this,
					getString(R.string.eq_no_key));
		} else {
			setTitle(eq.name);
			if (eq.key_count == 0) {
				if (isFirstAlert) {
					AlertToast.showAlert(EquipControlWiFiCustomActivity.this,
							getString(R.string.eq_no_key));
					isFirstAlert = false;
				}
			} else {
				for (int i = 0; i < eq.key_count; i++) {
					Key had_key = eq.key[i];
					// getView picks the text colour by comparing img with the learned selector, so
					// these two drawables must stay in step.
					if (had_key.had_learned == true) {
						had_key.img = R.drawable.broad_btn_square_learned_selector; // 已学习
					} else {
						had_key.img = R.drawable.broad_btn_square_selector;
					}
					mData.add(had_key);
				}
				keys_adapter.notifyDataSetChanged();
				isFirstAlert = true;
			}
		}
	}

	public void LearnKey(final Key key) {
		if (key == null)
			AlertToast.showAlert(EquipControlWiFiCustomActivity.this,
					getString(R.string.common_load_data));
		else if (DevInfo.checkLoginType(handle,
				EquipControlWiFiCustomActivity.this, getBaseContext())) {
			// Built once and final so the dialog listener can add learn_mode and start
			// EquipLearnActivity.
			final Intent intent = new Intent();
			final Bundle bundle = new Bundle();
			bundle.putString("key_name", key.name);
			bundle.putInt("key_id", key.key_id);
			bundle.putInt("eq_handle", eq_handle);
			bundle.putInt("handle", handle);
			final String[] items = {
					getString(R.string.eq_learn_method_host),
					getString(R.string.eq_learn_method_eq)};
			new CustomDialog(EquipControlWiFiCustomActivity.this)
					.setTitle(getString(R.string.eq_learn_method_title))
					.setCancelable(true)
					.setItems(items, new CustomDialogInterface.OnClickListener() {
						
							@Override
							public void onClick(CustomDialogInterface dialog, int which,
									CharSequence item) {
								// The choice is made by comparing the item text with string
								// resources; the host option passes learn_mode 2 and the equipment
								// option passes 3.
								if (item.equals(getString(R.string.eq_learn_method_host))) {
									bundle.putInt("learn_mode", 2);
									intent.setClass(EquipControlWiFiCustomActivity.this,
											EquipLearnActivity.class);
									intent.putExtras(bundle);
									startActivity(intent);
									
								}

								else if (item
										.equals(getString(R.string.eq_learn_method_eq))) {
									bundle.putInt("learn_mode", 3);
									intent.setClass(EquipControlWiFiCustomActivity.this,
											EquipLearnActivity.class);
									intent.putExtras(bundle);
									startActivity(intent);
									
								}
								
								// Dismissed whichever item was picked.
								dialog.dismiss();
								
							}
		
					}).show();
		}

	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		// Events 4 and 624 reload the grid, and 621 and 623 only show failure toasts.
		switch (event) {
		case 4:
			getEqData();
			break;
		case 620:
			// a key added from KeyAction goes straight on to learning
			if (is_add == false)
				LearnKey(add_key);
			break;
		case 621:
			AlertToast.showAlert(EquipControlWiFiCustomActivity.this,
					getString(R.string.eq_key_add_fail));
			break;
		case 624:
			getEqData();
			break;
		case 623:
			AlertToast.showAlert(EquipControlWiFiCustomActivity.this,
					getString(R.string.eq_key_del_fail));
			break;
		default:
			break;
		}
	}

	private void KeyAction(Key key) {
		boolean is_found_key = false;
		// A key whose key_id is already in eq.key goes straight to learning; any other key is
		// first sent to EqAddKey and remembered in add_key.
		for (int i = 0; i < eq.key_count; i++) {
			Key eq_key;
			eq_key = eq.key[i];
			if (eq_key.key_id == key.key_id) {
				is_found_key = true;
				break;
			}
		}
		if (is_found_key) {
			LearnKey(key);
		} else {
			is_add = false;
			add_key = key;
			CLib.EqAddKey(EquipControlWiFiCustomActivity.this, eq_handle,
					key.key_id, key.name);
		}
	}

	/**
	 * key_action 0 adds a key with new_key_id and 1 renames key new_key_id; any other value makes
	 * OK do nothing.
	 */
	private void ShowDialogNewName(final int key_action, final int new_key_id,
			Key key) {
		final EditText edit_rename = new EditText(this);
		edit_rename.setHint(getString(R.string.eq_key_add_hint));
		if (key != null && key.name != null) {
			edit_rename.setText(key.name);
			edit_rename.setSelection(key.name.length());
		}
		if (ConfigUtils.getCLibInfo() != null
				&& ConfigUtils.getCLibInfo().limit != null)
			edit_rename.addTextChangedListener(new EditTextWatcher(ConfigUtils
					.getCLibInfo().limit.max_key_name_len));
		// setFilters replaces any existing filters; the filter is built with the text the field
		// starts with.
		edit_rename.setFilters(new InputFilter[] { new EditTextEnterFilter(
				getApplicationContext(), edit_rename.getText().toString()) });
		new CustomDialog(this)
				.setTitle(getString(R.string.eq_key_add_title))
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(edit_rename)
				.setPositiveButton(getString(R.string.common_ok),
						new CustomDialogInterface.OnClickListener() {
							
								@Override
								public void onClick(CustomDialogInterface dialog, int which,
										CharSequence item) {
									String new_name = edit_rename.getText().toString();
									// An empty name only shows a toast and sends nothing to CLib.
									if (new_name == null
											|| new_name.equals("")) {
										AlertToast
												.showAlert(
														EquipControlWiFiCustomActivity.this,
														getString(R.string.eq_key_add_title));
									} else {
										if (key_action == 0)
											CLib.EqAddKey(
													EquipControlWiFiCustomActivity.this,
													eq_handle, new_key_id,
													new_name);
										else if (key_action == 1)
											CLib.EqModNameKey(
													EquipControlWiFiCustomActivity.this,
													eq_handle, new_key_id,
													new_name);
									}
									
								}
		
					})
				.setNegativeButton(getString(R.string.common_cancle), null)
				.show();
	}

	/**
	 * Reads the outer mData directly, so it only changes when getEqData refills that list.
	 */
	private class KeysAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		private final Context mContext;

		private KeysAdapter(Context ctx) {
			mContext = ctx;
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
			// Ids are positions, so they shift whenever the list is rebuilt.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;

			// Cells are recycled, with the ViewHolder kept in the view's tag to avoid repeated
			// findViewById.
			if (view == null) {
				view = mInflater.inflate(R.layout.gridstyle_custom_key, null);
				holder = new ViewHolder();
				holder.initViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			final Key key = mData.get(position);
			holder.bar.setBackgroundResource(key.img);
			holder.txt.setText(key.name);
            if(key.img ==R.drawable.broad_btn_square_learned_selector){
                holder.txt.setTextColor(getResources().getColor(R.color.main_color));
            }else {
                holder.txt.setTextColor(getResources().getColor(R.color.background));
            }
			// Listeners are bound again on every call, because a recycled cell may still carry
			// listeners for another key.
			addClickListener(holder, position, key);
			addLongClickListener(holder, position, key);
			return view;
		}

		private void addClickListener(ViewHolder holder, int position,
				final Key key) {
			holder.bar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Learned keys send a control command right away; unlearned ones are added or
					// learned first.
					if (key.had_learned) {
						CLib.onClickCtrl(EquipControlWiFiCustomActivity.this, eq_handle,
								key.key_id);
					} else {
						KeyAction(key);
					}
				}
			});
		}

		private void addLongClickListener(ViewHolder holder, int position,
				final Key key) {
			holder.bar.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (DevInfo
							.checkLoginType(
									handle,
									EquipControlWiFiCustomActivity.this,
									getBaseContext())) {
						final String[] items = {
								getString(R.string.eq_key_action_rename),
								getString(R.string.eq_key_action_learn),
								getString(R.string.eq_key_action_del) };
						new CustomDialog(EquipControlWiFiCustomActivity.this)
								.setTitle(key.name)
								.setCancelable(true)
								.setItems(
										items,
										new CustomDialogInterface.OnClickListener() {
				
											@Override
											public void onClick(CustomDialogInterface dialog, int which,
													CharSequence item) {
												if (item.equals(getString(R.string.eq_key_action_rename))) {
													ShowDialogNewName(1,
															key.key_id, key);
												} else if (item.equals(getString(R.string.eq_key_action_learn))) {
													// A learned key is relearned directly, and an
													// unlearned one goes through KeyAction so it gets
													// added if the equipment lacks it.
													if (key.had_learned) {
														LearnKey(key);
													} else {
														KeyAction(key);
													}
												} else if (item
														.equals(getString(R.string.eq_key_action_del))) {
													CLib.EqDelKey(
															EquipControlWiFiCustomActivity.this,
															eq_handle, key.key_id);
												}
												dialog.dismiss();
											}
										}).show();
					}
					// Returning true consumes the long press, so the click listener does not also
					// fire.
					return true;
				}
			});
		}

	}
	public class ViewHolder {
		View bar;
		TextView txt;

		public void initViewHolder(View view) {
			// Leaves both fields null when given no view.
			if (view != null) {
				bar = view.findViewById(R.id.rel_key);
				txt = (TextView) view.findViewById(R.id.txt);
			}
		}
	}

}
