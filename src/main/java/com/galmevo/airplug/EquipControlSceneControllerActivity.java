/*
 * Shows an equipment's keys in a grid and lets the user press, learn or add them. onStart calls
 * getEqData, which looks up the Equipment by eq_handle, rebuilds mData from its key array and
 * refreshes KeysAdapter. The library's CallbackHandler events either rebuild the list or react to
 * add results. A tap on a learned key sends it through CLib.onClickCtrl, while an unlearned key
 * goes to KeyAction, which opens EquipLearnActivity or first adds the key. The is_add and add_key
 * fields carry state from an add request to the later callback that decides whether to open the
 * learn screen.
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
public class EquipControlSceneControllerActivity extends BaseActivity {
	/**
	 * Intent extras. handle goes to the login check and the learn screen, and eq_handle selects
	 * the Equipment; both stay 0 when no extras are passed.
	 */
	private Bundle Extras;
	private int handle = 0;
	private int eq_handle = 0;
	private GridView grid_keys;
	/**
	 * Set on each getEqData call and null when the lookup fails, in which case mData stays empty.
	 */
	private Equipment eq = null;
	/**
	 * Key from the last KeyAction add request; event 620 in CallbackHandler opens the learn screen
	 * for it.
	 */
	private Key add_key;

	private KeysAdapter keys_adapter;

	/**
	 * Holds references to the Key objects inside eq.key, not copies, so setting img in getEqData
	 * changes those same objects.
	 */
	private ArrayList<Key> mData = new ArrayList<Key>();

	/**
	 * True after addNewKey and false after KeyAction; while true, event 620 does not open the
	 * learn screen.
	 */
	private boolean is_add = false;
	/**
	 * Limits the no-keys toast to one showing until keys are found again; getEqData resets it to
	 * true whenever key_count is nonzero.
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
			handle = Extras.getInt("handle", 0);
			eq_handle = Extras.getInt("eq_handle", 0);
		}
		getViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading here rather than in onCreate makes the grid reflect the equipment's current
		// keys each time the activity becomes visible again, such as after EquipLearnActivity
		// closes.
		getEqData();
	}

	private void getViews() {
		grid_keys.setScrollingCacheEnabled(true);
		keys_adapter = new KeysAdapter(this);
		grid_keys.setAdapter(keys_adapter);
	}

	/**
	 * Opens the name dialog with action 0 and a key id one above what Key.getMaxKeyid returns for
	 * eq; if that is 5, the new key gets id 6.
	 */
	protected void addNewKey() {
		is_add = true;
		// action 0: add a new key
		ShowDialogNewName(0, Key.getMaxKeyid(eq) + 1, new Key());
	}

	private void getEqData() {
		// Clearing and notifying first keeps the grid from showing stale keys if the lookup below
		// fails.
		if (mData != null) {
			mData.clear();
			keys_adapter.notifyDataSetChanged();
		}
		eq = (Equipment) CLib.ObjLookupByHandle(eq_handle);
		Key had_key = null;
		if (eq == null) {
			AlertToast.showAlert(this, getString(R.string.eq_no_key));
		} else {
			setTitle(eq.name);
			// Each key's img picks the learned or unlearned background, and getView later compares
			// img to the learned drawable to choose the text color, so the two must stay in step.
			if (eq.key_count != 0) {
				for (int i = 0; i < eq.key_count; i++) {
					had_key = eq.key[i];
					if (had_key.had_learned)
						had_key.img = R.drawable.broad_btn_square_learned_selector;
					else
						had_key.img = R.drawable.broad_btn_square_selector;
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

	public void LearnKey(Key key) {
		if (key == null) {
			AlertToast.showAlert(this, getString(R.string.common_load_data));
			return;
		}
		// Stops when DevInfo.checkLoginType returns false for this handle, before any screen
		// opens.
		if (!DevInfo.checkLoginType(handle, this, getBaseContext()))
			return;
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("key_name", key.name);
		bundle.putInt("key_id", key.key_id);
		bundle.putInt("eq_handle", eq_handle);
		bundle.putInt("handle", handle);
		// This screen always requests learn mode 2, whereas the TV screen switches to 1 for custom
		// IR equipment.
		bundle.putInt("learn_mode", 2);
		intent.setClass(this, EquipLearnActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		// Events 4 and 624 reload the key list. 620 opens the learn screen for add_key only when
		// the add came from KeyAction. 621 and 623 show the add and delete failure messages, and
		// other events are left to the base class.
		switch (event) {
		case 4:
			getEqData();
			break;
		case 620:
			if (!is_add)
				LearnKey(add_key);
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

	private class KeysAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		private final Context mContext;

		private KeysAdapter(Context context) {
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
		public View getView(int position, View view, ViewGroup viewGroup) {
			final ViewHolder holder;
			if (view == null) {
				// The holder goes into the view's tag so that recycled cells skip findViewById.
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
			// Text color follows the background chosen in getEqData: main_color on learned keys
			// and the background color otherwise.
			if (key.img == R.drawable.broad_btn_square_learned_selector)
				holder.txt.setTextColor(getResources().getColor(R.color.main_color));
			else
				holder.txt.setTextColor(getResources().getColor(R.color.background));
			// 添加状态点击监听
			addClickListener(holder, position, key);
			// 添加按钮的长按监听
			addLongClickListener(holder, position, key);

			return view;
		}

		/**
		 * Reattached on every getView call because a recycled view may now show a different key.
		 * Learned keys are sent directly, and the rest go to KeyAction to be added or learned.
		 */
		private void addClickListener(final ViewHolder holder, final int position,
				final Key key) {
			holder.bar.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (!DevInfo.checkLoginType(handle, EquipControlSceneControllerActivity.this,
							getBaseContext()))
						return;
					if (key.had_learned) {
						CLib.onClickCtrl(EquipControlSceneControllerActivity.this, eq_handle,
								key.key_id);

					} else {
						KeyAction(key);
					}
				}
			});
		}

		/**
		 * Long press opens a menu whose learn choice relearns a learned key through LearnKey or
		 * passes an unlearned one to KeyAction.
		 */
		private void addLongClickListener(final ViewHolder holder, final int position,
				final Key key) {
			holder.bar.setOnLongClickListener(new android.view.View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (!DevInfo.checkLoginType(handle, EquipControlSceneControllerActivity.this,
							getBaseContext()))
						return false;
					String[] items = new String[] { getString(R.string.eq_key_action_learn) };
					new CustomDialog(EquipControlSceneControllerActivity.this).setTitle(key.name)
							.setCancelable(true).setItems(items, new CustomDialogInterface.OnClickListener() {
								@Override
								public void onClick(CustomDialogInterface dialog, int which,
										CharSequence item) {
									// Items are matched by their displayed text, so each branch
									// relies on its string resource matching the label placed in
									// items.
									if (item.equals(getString(R.string.eq_key_action_rename))) {
										ShowDialogNewName(1, key.key_id, key);
									} else if (item.equals(getString(R.string.eq_key_action_learn))) {
										if (key.had_learned == true) {
											LearnKey(key);
										} else {
											KeyAction(key);
										}
									} else if (item.equals(getString(R.string.eq_key_action_del))) {
										CLib.EqDelKey(EquipControlSceneControllerActivity.this,
												eq_handle, key.key_id);

									}
									dialog.dismiss();
								}
							}).show();
					// Returning true consumes the long press, so no click follows on release.
					return true;
				}
			});
		}
	}

	/**
	 * Caches one grid cell's background view and label; both stay null if initViewHolder receives
	 * a null view.
	 */
	public class ViewHolder {
		private View bar;
		private TextView txt;

		public void initViewHolder(View view) {
			if (null != view) {
				bar = view.findViewById(R.id.rel_key);
				txt = (TextView) view.findViewById(R.id.txt);
			}
		}
	}

	/**
	 * If eq.key already holds this id, opens the learn screen. Otherwise it records the key in
	 * add_key, clears is_add and asks CLib to add it, and event 620 later opens the learn screen.
	 * eq must be non-null, which holds for keys shown in the grid since mData is only filled after
	 * a successful lookup.
	 */
	private void KeyAction(Key key) {
		boolean is_found_key = false;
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
			is_add = false;
			add_key = key;
			CLib.EqAddKey(this, eq_handle, key.key_id, key.name);
		}

	}

	// key_action: 0 adds a new key, 1 renames an existing one
	private void ShowDialogNewName(final int key_action, final int new_key_id,
			final Key key) {
		// Built in code and prefilled with the current name, cursor at the end, when one exists.
		final EditText edit_rename = new EditText(this);
		edit_rename.setHint(getString(R.string.eq_key_add_hint));
		if (key != null && key.name != null) {
			edit_rename.setText(key.name);
			edit_rename.setSelection(key.name.length());
		}
		// The name length limit applies only when the library config and its limit are both
		// available; otherwise input length is not limited here.
		if (ConfigUtils.getCLibInfo() != null && ConfigUtils.getCLibInfo().limit != null)
			edit_rename
					.addTextChangedListener(new EditTextWatcher(
							ConfigUtils.getCLibInfo().limit.max_key_name_len));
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
								// An empty name shows a toast and sends nothing. Action 0 adds
								// new_key_id and action 1 renames key.key_id, so key must be
								// non-null for renames.
								if (new_name == null || new_name.equals("")) {
									AlertToast.showAlert(EquipControlSceneControllerActivity.this,
											getString(R.string.eq_key_add_title));
									return;
								}
								if (key_action == 0) {
									CLib.EqAddKey(EquipControlSceneControllerActivity.this,
											eq_handle, new_key_id, new_name);
								} else if (key_action == 1) {
									CLib.EqModNameKey(EquipControlSceneControllerActivity.this,
											eq_handle, key.key_id, new_name);
								}
							}
						}).setNegativeButton(getString(R.string.common_cancle), null).show();

	}
}
