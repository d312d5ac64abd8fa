/*
 * Shows the keys of a remote-control device, found by the handle in the intent, as a grid. Tapping
 * a learned key sends its code through CLib. Tapping an unlearned key first adds it to the device
 * if absent, then hands it to EquipLearnActivity for learning. A title button and a long-press
 * menu open a name dialog for adding or renaming, and the menu can also delete. Changes go to CLib
 * asynchronously: CallbackHandler reloads the grid on events 4 and 624 and, for a key added
 * through KeyAction, launches learning on event 620.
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

@SuppressLint("InflateParams")
public class EquipControlIRCustomActivity extends BaseActivity {
	private Bundle Extras;
	/**
	 * Passed to DevInfo.checkLoginType before every editing or learning action, and forwarded to
	 * the learn page.
	 */
	private int handle = 0;
	private int eq_handle = 0;
	/**
	 * A value of 1 selects learn_mode 1; any other value selects 2.
	 */
	private int is_custom_ir_eq = 0;
	private Equipment eq = null;
	private GridView grid_keys;
	private KeysAdapter keys_adapter;
	private ArrayList<Key> mData;
	/**
	 * False only when KeyAction set add_key, so the 620 reply opens learning for that key. Adds
	 * from the title button set it true, and no learning is started.
	 */
	private boolean is_add;
	private Key add_key;
	/**
	 * Limits the empty-device notice to once, until a load finds keys again.
	 */
	private boolean isFirstAlert;

	public EquipControlIRCustomActivity() {
		is_add = false;
		mData = new ArrayList<Key>();
		isFirstAlert = true;
	}

	@Override
	protected void initSubView() {
		grid_keys = (GridView) findViewById(R.id.GridView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_grid);

		Intent intent = getIntent();
		Extras = intent.getExtras();
		if (Extras != null) {
			handle = Extras.getInt("handle", 0);
			eq_handle = Extras.getInt("eq_handle", 0);
			is_custom_ir_eq = Extras.getInt("is_custom_ir_eq", 0);
		}
		getViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		getEqData();
	}

	private void getViews() {
		addTitleButton(R.drawable.com_title_add, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding needs the login check, a loaded device and, when library limits are
				// known, a key count below max_key_of_eq. Without limit info, adding is not
				// capped.
				if (false == DevInfo.checkLoginType(handle, EquipControlIRCustomActivity.this, getBaseContext())) {
					return;
				}

				if (eq == null) {
					return;
				} else if ((null != ConfigUtils.getCLibInfo()) && (null != ConfigUtils.getCLibInfo().limit)
						&& (eq.key_count >= ConfigUtils.getCLibInfo().limit.max_key_of_eq)) {
					AlertToast.showAlert(EquipControlIRCustomActivity.this, getString(R.string.eq_key_over_max));
				} else {
					addNewKey();
				}
			}
		});

		grid_keys.setScrollingCacheEnabled(true);
		keys_adapter = new KeysAdapter(this);
		grid_keys.setAdapter(keys_adapter);
	}

	protected void addNewKey() {
		// Marks this as a title-button add so the 620 reply does not start learning; dialog action
		// 0 means add.
		is_add = true;
		ShowDialogNewName(0, Key.getMaxKeyid(eq) + 1, new Key());
	}

	private void getEqData() {
		// The list is emptied and the grid refreshed before the lookup, so a failed lookup leaves
		// an empty grid rather than stale keys.
		if (mData != null) {
			mData.clear();
			keys_adapter.notifyDataSetChanged();
		}
		eq = (Equipment) CLib.ObjLookupByHandle(eq_handle);
		if (eq == null) {
			AlertToast.showAlert(this, getString(R.string.eq_no_key));
		} else {
			setTitle(eq.name);
			if (eq.key_count != 0) {
				for (int i = 0; i < eq.key_count; i++) {
					Key had_key = eq.key[i];
					// The background is written onto the device's own Key object; getView later
					// reads img to choose both the background and the text colour.
					if (had_key.had_learned) {
						had_key.img = R.drawable.broad_btn_square_learned_selector;
					} else {
						had_key.img = R.drawable.broad_btn_square_selector;
					}
					mData.add(had_key);
				}

				keys_adapter.notifyDataSetChanged();
				isFirstAlert = true;
			} else {
				if (isFirstAlert) {
					AlertToast.showAlert(this, getString(R.string.eq_no_key));
					isFirstAlert = false;
				}
			}
		}
	}

	/**
	 * A null key only shows a loading notice, which is the case for add_key before any KeyAction.
	 */
	public void LearnKey(Key key) {
		if (key == null) {
			AlertToast.showAlert(this, getString(R.string.common_load_data));
			return;
		} else {
			if (false == DevInfo.checkLoginType(handle, this, getBaseContext())) {
				return;
			}
			
			Intent intent = new Intent();
			int key_learn_method;
			// 自定义红外设备为1，其他为2
			if (is_custom_ir_eq == 1) {
				key_learn_method = 1;
			} else {
				key_learn_method = 2;
			}

			Bundle bundle = new Bundle();
			bundle.putString("key_name", key.name);
			bundle.putInt("key_id", key.key_id);
			bundle.putInt("eq_handle", eq_handle);
			bundle.putInt("handle", handle);
			bundle.putInt("learn_mode", key_learn_method);

			intent.setClass(this, EquipLearnActivity.class);
			intent.putExtras(bundle);

			startActivity(intent);
		}
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		switch (event) {
			case 4:
				getEqData();
				break;
			// Only a key added by KeyAction goes straight to learning once the library confirms
			// the add.
			case 620:
				if (!is_add) {
					LearnKey(add_key);
				}
				break;
			case 621:
				AlertToast.showAlert(this, getString(R.string.eq_key_add_fail));
				break;
			case 623:
				AlertToast.showAlert(this, getString(R.string.eq_key_del_fail));
				break;
			case 624:
				getEqData();
				break;
			default:
				break;
		}
	}

	private void KeyAction(Key key) {
		boolean is_found_key = false;

		// A key counts as present when any device key shares its key_id; names are not compared.
		for (int i = 0; i < eq.key_count; i++) {
			Key eq_key = eq.key[i];
			if (eq_key.key_id == key.key_id) {
				is_found_key = true;
				break;
			}
		}

		if (is_found_key) {
			LearnKey(key);
		} else {
			// Remembers the key so the 620 reply can learn it; the add reuses the key's own id and
			// name.
			is_add = false;
			add_key = key;
			CLib.EqAddKey(this, eq_handle, key.key_id, key.name);
		}
	}

	private class KeysAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		private final Context mContext;

		private KeysAdapter(Context c) {
			mContext = c;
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
		public View getView(int position, View view, ViewGroup parent) {
			// Rows are recycled: a new view gets a ViewHolder stored as its tag, and a reused view
			// returns it.
			ViewHolder mHolder = null;
			if (null == view) {
				view = mInflater.inflate(R.layout.gridstyle_custom_key, null);
				mHolder = new ViewHolder();
				mHolder.initViewHolder(view);
				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) view.getTag();
			}

			final Key key = mData.get(position);

			mHolder.bar.setBackgroundResource(key.img);
			mHolder.txt.setText(key.name);

			// Learned state is read from the img chosen in getEqData, not from had_learned.
			if (key.img == R.drawable.broad_btn_square_learned_selector) {
				mHolder.txt.setTextColor(getResources().getColor(R.color.main_color));
			} else {
				mHolder.txt.setTextColor(getResources().getColor(R.color.background));
			}

			// Listeners are reattached on every bind so a recycled row acts on its current key.
			addClickListener(mHolder, position, key);
			addLongClickListener(mHolder, position, key);

			return view;
		}

		private void addClickListener(ViewHolder mHolder, int position, final Key key) {
			mHolder.bar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A learned key sends its key_id as the control code; an unlearned key goes
					// through add-then-learn.
					if (key.had_learned) {
						CLib.onClickCtrl(EquipControlIRCustomActivity.this, eq_handle, key.key_id);
					} else {
						KeyAction(key);
					}
				}
			});
		}

		private void addLongClickListener(ViewHolder mHolder, int position, final Key key) {
			mHolder.bar.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// A failed login check returns false, leaving the long press unconsumed.
					if (false == DevInfo.checkLoginType(handle, EquipControlIRCustomActivity.this, getBaseContext())) {
						return false;
					}
					
					String[] items = { getString(R.string.eq_key_action_rename), getString(R.string.eq_key_action_learn), getString(R.string.eq_key_action_del) };
					new CustomDialog(EquipControlIRCustomActivity.this).setTitle(key.name).setCancelable(true)
					        .setItems(items, new CustomDialogInterface.OnClickListener() {
						        @Override
						        public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
							        // The chosen action is matched by comparing the item text with
							        // the same string resources used to build the list.
							        if (item.equals(getString(R.string.eq_key_action_rename))) {
								        ShowDialogNewName(1, key.key_id, key);
							        } else if (item.equals(getString(R.string.eq_key_action_learn))) {
								        if (key.had_learned) {
									        LearnKey(key);
								        } else {
									        KeyAction(key);
								        }
							        } else if (item.equals(getString(R.string.eq_key_action_del))) {
								        CLib.EqDelKey(EquipControlIRCustomActivity.this, eq_handle, key.key_id);
							        }
							        dialog.dismiss();
						        }
					        }).show();

					// Returning true consumes the long press so a normal click does not also fire.
					return true;
				}
			});
		}
	}

	private void ShowDialogNewName(final int key_action, final int new_key_id, final Key key) {
		// key_action 0 adds a key with new_key_id and 1 renames the key with that id; any other
		// value does nothing on OK.
		final EditText edit_rename = new EditText(EquipControlIRCustomActivity.this);
		edit_rename.setHint(getString(R.string.eq_key_add_hint));
		if (key != null && key.name != null) {
			edit_rename.setText(key.name);
			edit_rename.setSelection(key.name.length());
		}
		// The length watcher is attached only when library limits are available.
		if ((null != ConfigUtils.getCLibInfo()) && (null != ConfigUtils.getCLibInfo().limit)) {
			edit_rename.addTextChangedListener(new EditTextWatcher(ConfigUtils.getCLibInfo().limit.max_key_name_len));
		}
		edit_rename.setFilters(new InputFilter[] { new EditTextEnterFilter(getApplicationContext(),
		        edit_rename.getText().toString()) });
		new CustomDialog(EquipControlIRCustomActivity.this).setTitle(getString(R.string.eq_key_add_title)).setIcon(android.R.drawable.ic_dialog_info)
		        .setView(edit_rename).setPositiveButton(getString(R.string.common_ok), new CustomDialogInterface.OnClickListener() {
			        @Override
			        public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
				        String new_name = edit_rename.getText().toString();
				        // An empty name shows a notice and sends nothing to the library.
				        if (new_name == null || new_name.equals("")) {
					        AlertToast.showAlert(EquipControlIRCustomActivity.this, getString(R.string.eq_key_add_title));
				        } else {
					        if (key_action == 0) {
						        CLib.EqAddKey(EquipControlIRCustomActivity.this, eq_handle, new_key_id, new_name);
					        } else if (key_action == 1) {
						        CLib.EqModNameKey(EquipControlIRCustomActivity.this, eq_handle, new_key_id, new_name);
					        }
				        }
			        }
		        }).setNegativeButton(getString(R.string.common_cancle), null).show();
	}

	public class ViewHolder {
		private TextView txt;
		private View bar;
		
		public void initViewHolder(View view) {
			// A null view leaves both fields null.
			if (null == view) {
				return;
			}

			bar = view.findViewById(R.id.rel_key);
			txt = (TextView) view.findViewById(R.id.txt);
		}
	}
}
