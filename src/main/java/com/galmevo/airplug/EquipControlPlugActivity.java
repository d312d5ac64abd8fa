/*
 * Shows a grid of switch keys for one equipment object looked up by handle, plus whole-plug open
 * and close buttons that use key ids 101 and 102, and routes each press to control, learning or
 * adding. onCreate reads handle and eq_handle from the intent extras. getViews wires the grid and
 * the long presses, and initData fills keys_mData with placeholder keys. onStart and later
 * callback events call getEqData, which swaps in the equipment's own keys and marks learned ones.
 * Rename and learn choices come from long presses and are gated by DevInfo.checkLoginType.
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
import android.widget.ImageView;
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

/**
 * getViews dereferences grid_keys, img_all_open and img_all_close, which only initSubView assigns,
 * so initSubView must have run before getViews is called from onCreate.
 */
@SuppressLint("InflateParams")
public class EquipControlPlugActivity extends BaseActivity{
	/**
	 * Stays null when the intent carries no extras; handle and eq_handle then stay 0 and eq stays
	 * null, so initData shows the error toast and no keys are built.
	 */
	private Bundle Extras = null;

	/**
	 * Backing list the adapter reads on every call; initData fills it with placeholders and
	 * getEqData replaces matching entries with the equipment's Key objects.
	 */
	private ArrayList<Key> keys_mData = new ArrayList<Key>();
	private GridView grid_keys;
	private KeysAdapter keys_adapter;
	/**
	 * Id base for generated keys: 51 for multi-control equipment and 1 otherwise; it is only read
	 * inside the initData loops.
	 */
	private int keybase;
	/**
	 * Key waiting to be added; onClickKey and KeyAction set it just before EqAddKey, and event 620
	 * hands it to LearnKey, so a second add before that event replaces the first.
	 */
	private Key add_key;

	/**
	 * Passed to checkLoginType and forwarded to the learning screen; it is not used for equipment
	 * lookups.
	 */
	private int handle = 0;
	private ImageView img_all_open;
	private ImageView img_all_close;
	/**
	 * Identifies the equipment for CLib lookups and commands; getEqData looks eq up again from it
	 * on each refresh.
	 */
	private int eq_handle = 0;
	private Equipment eq = null;
	private TextView txt_open, txt_close;

	public static final int WAY_1 = 1;
	public static final int WAY_2 = 2;
	public static final int WAY_3 = 3;
	public static final int WAY_4 = 4;
	
	
	//===========================
	// 初始化

	@Override
	protected void initSubView() {
		// Registering the two whole-plug buttons here makes their clicks reach
		// baseViewOnClickListerCallBack.
		grid_keys = (GridView) findViewById(R.id.GridView_controllight_ways);
		img_all_open = (ImageView) findViewById(R.id.img_all_open);
		img_all_close = (ImageView) findViewById(R.id.img_all_close);
		txt_open = (TextView) findViewById(R.id.txt_all_open);
		txt_close = (TextView) findViewById(R.id.txt_all_close);
		setSubViewOnClickListener(img_all_open);
		setSubViewOnClickListener(img_all_close);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_light);
		
		Extras = getIntent().getExtras();
		if (Extras != null) {
			handle = Extras.getInt("handle", 0);
			eq_handle = Extras.getInt("eq_handle", 0);
			// The lookup result is cast to Equipment; a null result leaves eq null, which every
			// later step checks.
			eq = (Equipment) CLib.ObjLookupByHandle(eq_handle);
		}

		// getViews attaches the adapter before initData fills keys_mData, which works because the
		// adapter reads the list each time it is asked rather than copying it.
		getViews();
		initData();
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including a return from EquipLearnActivity, so learned states and
		// names are read again.
		getEqData();
	}



	//===========================
	// UI相关
	
	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.img_all_open:
				onClickAllOpen(v);
				break;
			case R.id.img_all_close:
				onClickAllClose(v);
				break;

			default:
				break;
			}
		}
	}
	
	public void onClickAllOpen(View v) {
		// Fixed id 101 with the button's current label as name; relearned is false, so an already
		// learned key sends control at once.
		onClickKey(101, txt_open.getText().toString(), false);
	}
	
	public void onClickAllClose(View v) {
		onClickKey(102, txt_close.getText().toString(), false);
	}
	
	
	//===========================
	// 对话框
	
	private void showRelearnDialog(final int key_id, final String key_name) {
		// The chosen item is matched by its text, not its index, so the order of this array does
		// not affect which branch runs.
		String[] items = new String[] {
				getString(R.string.eq_key_action_rename),
				getString(R.string.eq_key_action_learn), };
		new CustomDialog(this)
		.setTitle(key_name)
				.setCancelable(true)
				.setItems(items, new CustomDialogInterface.OnClickListener() {
					public void onClick(CustomDialogInterface dialog, int whichButton, CharSequence item) {
						// When the login check fails, dismiss is skipped and the dialog stays
						// open.
						if (DevInfo.checkLoginType(handle, EquipControlPlugActivity.this, getBaseContext())) {
							if (item.equals(getString(R.string.eq_key_action_learn))) {
								onClickKey(key_id, key_name, true);
							} else if (item.equals(getString(R.string.eq_key_action_rename))) {
								ShowDialogNewName(1, key_id, key_name);
							}
							dialog.dismiss();
						}
					}
				}).show();
	}

	/**
	 * Runs a key press for key_id. A learned key sends control directly unless relearned is set. A
	 * known but unlearned key goes to learning. An unknown key is added first, and event 620 then
	 * opens learning for add_key. Does nothing when eq is null.
	 */
	private void onClickKey(int key_id, String key_name, boolean relearned) {
		if (eq == null) {
			return;
		}
		boolean is_found_key = false, is_learned_key = false;
		Key learned_key = null;
		// Stops at the first key with a matching id; learned_key is only used on the branches
		// where a match was found.
		for (int i = 0; i < eq.key_count; i++) {
			learned_key = eq.key[i];
			if (learned_key.key_id == key_id) {
				is_found_key = true;
				is_learned_key = learned_key.had_learned;
				break;
			}
		}
		
		if (is_learned_key) {
			if (!relearned) {									// 已学习直接调用onClickCtrl
				CLib.onClickCtrl(this, eq_handle, key_id);
			} else {											// 将已保存的对象进行学习
				LearnKey(learned_key);
			}
		} else {
            if (is_found_key) {									// 已经添加过的直接进行学习
				LearnKey(learned_key);
			} else {											// 没有添加过，先添加，再学习
				// Only the id and name are set; LearnKey later reads just these two fields from
				// add_key.
				add_key = new Key();
				add_key.key_id = key_id;
				add_key.name = key_name;
				CLib.EqAddKey(this, eq_handle, add_key.key_id, add_key.name);
			}
		}
	}
	
	private void getViews() {

		grid_keys.setScrollingCacheEnabled(true);
		keys_adapter = new KeysAdapter(this);
		grid_keys.setAdapter(keys_adapter);

		if (eq != null) {
			// One column only for a single-group plug without multi-control, which has exactly one
			// switch key; for example, group_num 1 with multi-control gives open and close keys
			// and two columns.
			if (!eq.is_more_ctrl && eq.group_num == 1) {
				grid_keys.setNumColumns(1);
			} else {
				grid_keys.setNumColumns(2);
			}
			// Starts both buttons on the unlearned image; getEqData switches them to the learned
			// image once the equipment reports them learned.
			img_all_open.setImageResource(R.drawable.broad_btn_plug_selector);
			img_all_close.setImageResource(R.drawable.broad_btn_plug_selector);
			img_all_open.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					// Returning true consumes the long press, so the ordinary click listener
					// does not fire afterwards.
					showRelearnDialog(101, txt_open.getText().toString());
					return true;
				}
			});
			img_all_close.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					showRelearnDialog(102, txt_close.getText().toString());
					return true;
				}
			});
		}
	}

	private void initData() {
		if (eq == null) {
			AlertToast.showAlert(this,getString(R.string.common_err));
		} else {
			// Clearing keeps repeated runs from appending a second set of keys.
			if(keys_mData != null)
				keys_mData.clear();

			setTitle(eq.name);
			// Two keys per group with ids 51 upward; for example, group_num 2 gives 51 "1" + open,
			// 52 "1" + close, 53 "2" + open and 54 "2" + close, since i/2+1 is the group number
			// and even i is open.
			if (eq.is_more_ctrl) {
				for(int i=0; i<eq.group_num*2; i++)
				{
					keybase = 51;
					Key key = new Key();
					key.key_id = keybase+i;					
					key.img = R.drawable.broad_btn_plug_selector;
					if (i%2 == 0)
						key.name = (i/2 + 1) + getString(R.string.eq_plug_key_open);
					else
						key.name = (i/2 + 1) + getString(R.string.eq_plug_key_close);
					keys_mData.add(key);
				}
			} else {
				// One switch key per group with ids 1 upward; for example, group_num 3 gives ids
				// 1, 2 and 3, labelled 1 to 3.
				for(int i=0; i<eq.group_num; i++)
				{
					keybase = 1;
					Key key = new Key();
					key.key_id = keybase+i;
					key.img = R.drawable.broad_btn_plug_selector;
					key.name = (i + 1) + getString(R.string.eq_plug_key_switch);
					keys_mData.add(key);
				}
			}
		}
	}
	
	private void getEqData() {
		// Looked up again so the keys and learned flags reflect the equipment's latest state
		// rather than the object read in onCreate.
		eq = (Equipment) CLib.ObjLookupByHandle(eq_handle);
		if (eq != null) {
			for (int i = 0; i < eq.key_count; i++) {
				Key eq_key = eq.key[i];
				if (eq_key.key_id == 101) {
					if (eq_key.had_learned) {
						img_all_open.setImageResource(R.drawable.broad_btn_plug_learned_selector);
					} else {
						img_all_open.setImageResource(R.drawable.broad_btn_plug_selector);
					}
					// An empty stored name keeps the label that is already shown.
					if (eq_key.name.length() > 0) {
						txt_open.setText(eq_key.name);
					}
				} else if (eq_key.key_id == 102) {
					if (eq_key.had_learned) {
						img_all_close.setImageResource(R.drawable.broad_btn_plug_learned_selector);
					} else {
						img_all_close.setImageResource(R.drawable.broad_btn_plug_selector);
					}
					if (eq_key.name.length() > 0) {
						txt_close.setText(eq_key.name);
					}
				} else {
					// The placeholder with the same id is replaced by the equipment's Key object,
					// after its img is set from had_learned; equipment keys whose ids are not in
					// keys_mData are not shown.
					for (int j = 0; j < keys_mData.size(); j++) {
						Key m_key = keys_mData.get(j);
						if (eq_key.key_id == m_key.key_id) {
							if (eq_key.had_learned) {
								eq_key.img = R.drawable.broad_btn_plug_learned_selector;
							} else {
								eq_key.img = R.drawable.broad_btn_plug_selector;
							}
							keys_mData.set(j, eq_key);
						}
					}
				}
				
			}
            // The grid is refreshed only when the lookup succeeds; a null eq leaves the grid as it
            // was.
            keys_adapter.notifyDataSetChanged();
		}
	}
	
	public void LearnKey(Key key) {
		// A null key, as when event 620 arrives with no pending add_key, shows the loading toast
		// instead.
		if (key == null) {
			AlertToast.showAlert(this,getString(R.string.common_load_data));
		} else if (DevInfo.checkLoginType(handle, this, getBaseContext())) {
			// The intent and bundle are built once and captured by the listener, which only adds
			// learn_mode before starting the activity.
			final Intent intent = new Intent();
			final Bundle bundle = new Bundle();
			bundle.putString("key_name", key.name);
			bundle.putInt("key_id", key.key_id);
			bundle.putInt("eq_handle", eq_handle);
			bundle.putInt("handle", handle);

			String[] items = new String[] {
					getString(R.string.eq_learn_method_host),
					getString(R.string.eq_learn_method_eq),};

			new CustomDialog(this)
					.setTitle(getString(R.string.eq_learn_method_title))
					.setCancelable(true)
					.setItems(items, new CustomDialogInterface.OnClickListener() {
						public void onClick(CustomDialogInterface dialog, int whichButton, CharSequence item) {
							if (item.equals(getString(R.string.eq_learn_method_host))) {
								// The host method sends learn_mode 2 and the equipment method
								// sends 3, along with the key name, key id and both handles.
								bundle.putInt("learn_mode", 2);
								intent.setClass(EquipControlPlugActivity.this,EquipLearnActivity.class);
								intent.putExtras(bundle);
								startActivity(intent);
							} else if (item.equals(getString(R.string.eq_learn_method_eq))) {
								bundle.putInt("learn_mode", 3);
								intent.setClass(EquipControlPlugActivity.this,EquipLearnActivity.class);
								intent.putExtras(bundle);
								startActivity(intent);
							}
							dialog.dismiss();
						}
					}).show();
		}
	}
	
	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		// The base handler runs first; this switch then adds the screen-specific reactions.
		super.CallbackHandler(event, obj_handle, err_no);
		switch (event) {
		// Events 4 and 624 reload the equipment data, 620 continues to learning with add_key, 621
		// and 623 show failure toasts, and all other events are ignored.
		case 4:
			getEqData();
			break;
		case 620:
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

	/**
	 * key_action 0 adds the key under the new name and 1 renames it; both callers here pass 1.
	 */
	@SuppressWarnings("deprecation")
	private void ShowDialogNewName(final int key_action, final int key_id, String key_name) {
		final EditText edit_rename = new EditText(this);
		edit_rename.setHint(getString(R.string.eq_key_add_hint));
		edit_rename.setText(key_name);
		// Puts the cursor at the end of the current name.
		edit_rename.setSelection(key_name.length());
		// The length watcher is attached only when the library configuration and its limit are
		// both present.
		if (ConfigUtils.getCLibInfo() != null && ConfigUtils.getCLibInfo().limit != null) {
			edit_rename.addTextChangedListener(new EditTextWatcher(ConfigUtils.getCLibInfo().limit.max_key_name_len));
		}
		new CustomDialog(this)
				.setTitle(getString(R.string.eq_key_add_title))
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(edit_rename)
				.setPositiveButton(getString(R.string.common_ok),
						new CustomDialogInterface.OnClickListener() {
							public void onClick(CustomDialogInterface dialog, int whichButton, CharSequence item) {
								String new_name = edit_rename.getText().toString();
								// Only a non-empty name is sent; otherwise a toast with the dialog
								// title is shown.
								if (new_name != null && !new_name.equals("")) {
									if (key_action == 0)
										CLib.EqAddKey(EquipControlPlugActivity.this, eq_handle, key_id, new_name);
									else if (key_action == 1)
										CLib.EqModNameKey(EquipControlPlugActivity.this, eq_handle, key_id, new_name);
								} else {
									AlertToast.showAlert(EquipControlPlugActivity.this,
											getString(R.string.eq_key_add_title));
								}
							}
						})
				.setNegativeButton(getString(R.string.common_cancle), null).show();
	}
	
	/**
	 * Holds the cell views found once at inflation so rebinding skips findViewById.
	 */
	public class ViewHolder {
		private View bar;
		private ImageView img_key;
		private TextView key_desp;

		public void initViewHolder(View view) {
			if (view != null) {
				bar = view.findViewById(R.id.rel_eventkey);
				img_key = (ImageView) view.findViewById(R.id.key_image);
				key_desp = (TextView) view.findViewById(R.id.key_text);
			}
		}
	};

	/**
	 * Reads keys_mData directly and uses the position as the item id.
	 */
	private class KeysAdapter extends BaseAdapter {

		private final Context mContext;
		private final LayoutInflater mInflater;

		private KeysAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		public int getCount() {
			return keys_mData == null ? 0 : keys_mData.size();
		}

		public Object getItem(int position) {
			return keys_mData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View view, ViewGroup viewGroup) {
			final ViewHolder holder;
			// A new cell is inflated only when none can be reused; a reused cell gets its holder
			// back from the tag.
			if (view == null) {
				view = mInflater.inflate(R.layout.gridstyle_sceneevent_key, null);
				holder = new ViewHolder();
				holder.initViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Listeners are attached again on every bind because a reused cell, or an entry
			// swapped by getEqData, may now show a different Key.
			holder.bar.setBackgroundResource(R.drawable.com_bank_bg);
			final Key key = keys_mData.get(position);
			holder.key_desp.setText(key.name);
			holder.img_key.setImageResource(key.img);
			addClickListener(holder, position, key);
			addLongClickListener(holder, position, key);
			return view;
		}

		private void addClickListener(final ViewHolder holder, final int position, final Key key) {
			holder.bar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads had_learned from the Key bound to this cell, so after getEqData the
					// equipment's own flag decides between control and KeyAction.
					if (key.had_learned) {
						CLib.onClickCtrl(EquipControlPlugActivity.this, eq_handle, key.key_id);
					} else {
						KeyAction(key);
					}
				}
			});
		}

		private void addLongClickListener(final ViewHolder holder, final int position, final Key key) {
			holder.bar.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					// When the login check fails no dialog opens, but true is still returned, so
					// the long press is consumed either way.
					if (DevInfo.checkLoginType(handle, EquipControlPlugActivity.this,
							getBaseContext())) {
						String[] items = new String[] {
								getString(R.string.eq_key_action_rename),
								getString(R.string.eq_key_action_learn) };
						new CustomDialog(EquipControlPlugActivity.this)
						.setTitle(key.name)
								.setCancelable(true)
								.setItems(items,new CustomDialogInterface.OnClickListener() {
									public void onClick(CustomDialogInterface dialog, int whichButton, CharSequence item) {
										if (item.equals(getString(R.string.eq_key_action_rename))) {
											ShowDialogNewName(1, key.key_id, key.name);
										} else if (item.equals(getString(R.string.eq_key_action_learn))) {
											// A learned key goes straight to the learn-method
											// dialog, while an unlearned key goes through
											// KeyAction, which adds it first when the equipment
											// lacks it.
											if (key.had_learned) {
												LearnKey(key);
											} else {
												KeyAction(key);
											}
										} else if (item.equals(getString(R.string.eq_key_action_del))) {
											CLib.EqDelKey(EquipControlPlugActivity.this, eq_handle, key.key_id);
										}
										dialog.dismiss();
									}
								}).show();
					}

					return true;
				}
			});
		}

		/**
		 * Checks whether the equipment already has a key with this id; if it does, learning starts
		 * directly, and if not, the key is stored in add_key and an add is requested, with event
		 * 620 continuing to learning.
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
				add_key = key;
				CLib.EqAddKey(EquipControlPlugActivity.this, eq_handle, key.key_id, key.name);
			}
		}
	}
}
