/*
 * Presents a fixed TV remote of seven buttons, each bound to a key id from 32 to 38, and drives
 * the add, learn and press cycle for them. getEqData runs on start and on events 4 and 624; it
 * looks up the Equipment by eq_handle and gives each learned key's button a learned background. A
 * tap goes through onClickKey. That sends a learned key, opens EquipLearnActivity for a known but
 * unlearned one, or asks CLib to add a missing key and keeps it in add_key so event 620 can open
 * the learn screen. A long press offers a learn action that forces the learn screen even for a
 * learned key.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Equipment;
import com.ixnezo.clib.Key;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

public class EquipControlTVActivity extends BaseActivity {
	private Bundle Extras;
	private int handle = 0;
	private int eq_handle = 0;
	/**
	 * Read from the extras; a value of 1 makes LearnKey request learn mode 1 instead of 2.
	 */
	private int is_custom_ir_eq = 0;
	private Equipment eq = null;
	/**
	 * Key built by the last add request in onClickKey and handed to LearnKey on event 620. It
	 * stays null if no add was made here, and LearnKey then shows the loading message.
	 */
	private Key add_key;

	private Button btn_mute;
	private Button btn_power;
	private Button btn_vup;
	private Button btn_vdown;
	private Button btn_cdown;
	private Button btn_cup;
	private Button btn_avtv;

	@Override
	protected void initSubView() {
		btn_mute = (Button) findViewById(R.id.button_mute);
		btn_power = (Button) findViewById(R.id.button_power);
		btn_vup = (Button) findViewById(R.id.volumeup);
		btn_vdown = (Button) findViewById(R.id.volumedown);
		btn_cdown = (Button) findViewById(R.id.channeldown);
		btn_cup = (Button) findViewById(R.id.channelup);
		btn_avtv = (Button) findViewById(R.id.tvmenu);

		// baseViewOnClickListerCallBack below maps each of these view ids to its click method.
		setSubViewOnClickListener(btn_mute);
		setSubViewOnClickListener(btn_power);
		setSubViewOnClickListener(btn_vup);
		setSubViewOnClickListener(btn_vdown);
		setSubViewOnClickListener(btn_cdown);
		setSubViewOnClickListener(btn_cup);
		setSubViewOnClickListener(btn_avtv);

	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		if (null != v) {
			// Each id maps to one Click method and so to one key id: mute 36, power 38, ClickAVTV
			// 37, volume up 34, volume down 35, channel down 33, channel up 32.
			int resid = v.getId();
			if (resid == R.id.button_mute)
				ClickMute(v);
			else if (resid == R.id.button_power)
				ClickPower(v);
			else if (resid == R.id.volumeup)
				ClickVolUp(v);
			else if (resid == R.id.volumedown)
				ClickVolDown(v);
			else if (resid == R.id.channeldown)
				ClickChanDown(v);
			else if (resid == R.id.channelup)
				ClickChanUp(v);
			else if (resid == R.id.tvmenu)
				ClickAVTV(v);

		}

	}

	/**
	 * Plain taps pass relearned as false, so a learned key is sent rather than relearned.
	 */
	public void ClickMute(View v) {
		onClickKey(36, getString(R.string.eq_tv_mute), false);
	}

	public void ClickPower(View v) {
		onClickKey(38, getString(R.string.eq_tv_power), false);
	}

	public void ClickAVTV(View v) {
		onClickKey(37, getString(R.string.eq_tv_avtv), false);
	}

	public void ClickVolUp(View v) {
		onClickKey(34, getString(R.string.eq_tv_volup), false);
	}

	public void ClickVolDown(View v) {
		onClickKey(35, getString(R.string.eq_tv_voldown), false);
	}

	public void ClickChanDown(View v) {
		onClickKey(33, getString(R.string.eq_tv_chandown), false);
	}

	public void ClickChanUp(View v) {
		onClickKey(32, getString(R.string.eq_tv_chanup), false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_control_tv);
		Extras = getIntent().getExtras();
		if (Extras != null) {
			handle = Extras.getInt("handle", 0);
			eq_handle = Extras.getInt("eq_handle", 0);
			is_custom_ir_eq = Extras.getInt("is_custom_ir_eq", 0);
			// getEqData repeats this lookup on every start and on refresh events.
			eq = (Equipment) CLib.ObjLookupByHandle(eq_handle);
		}
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		getEqData();
	}

	private void initViews() {
		// Each long press opens the learn menu with the same key id and label that the button's
		// tap uses.
		btn_mute.setOnLongClickListener(new android.view.View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showLongClickDialog(36, getString(R.string.eq_tv_mute));
				// Returning true consumes the long press.
				return true;
			}
		});
		btn_power.setOnLongClickListener(new android.view.View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showLongClickDialog(38, getString(R.string.eq_tv_power));
				return true;
			}
		});
		btn_avtv.setOnLongClickListener(new android.view.View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showLongClickDialog(37, getString(R.string.eq_tv_avtv));
				return true;
			}
		});
		btn_vdown.setOnLongClickListener(new android.view.View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showLongClickDialog(35,
						getString(R.string.eq_tv_voldown));
				return true;
			}
		});
		btn_vup.setOnLongClickListener(new android.view.View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showLongClickDialog(34, getString(R.string.eq_tv_volup));
				return true;
			}
		});
		btn_cdown.setOnLongClickListener(new android.view.View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showLongClickDialog(33,
						getString(R.string.eq_tv_chandown));
				return true;
			}
		});
		btn_cup.setOnLongClickListener(new android.view.View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showLongClickDialog(32,
						getString(R.string.eq_tv_chanup));
				return true;
			}
		});
	}

	/**
	 * When the lookup fails, shows the generic error toast and leaves eq null, so onClickKey then
	 * ignores taps.
	 */
	private void getEqData() {
		eq = (Equipment) CLib.ObjLookupByHandle(eq_handle);
		if (eq == null) {
			AlertToast.showAlert(this, getString(R.string.common_err));
		} else {
			setTitle(eq.name);
			Key learned_key = null;
			// Only learned keys change a background, and nothing here resets one, so a button
			// keeps its learned look for the rest of the activity once set.
			for (int i = 0; i < eq.key_count; i++) {
				learned_key = eq.key[i];
				if (learned_key.key_id == 36 && learned_key.had_learned)
					btn_mute.setBackgroundResource(R.drawable.broad_btn_mute_learned_selector);
				else if (learned_key.key_id == 38
						&& learned_key.had_learned)
					btn_power.setBackgroundResource(R.drawable.broad_btn_power_learned_selector);
				else if (learned_key.key_id == 37
						&& learned_key.had_learned)
					btn_avtv.setBackgroundResource(R.drawable.broad_btn_tvav_learned_selector);
				else if (learned_key.key_id == 35
						&& learned_key.had_learned)
					btn_vdown.setBackgroundResource(R.drawable.broad_btn_voldown_learned_selector);
				else if (learned_key.key_id == 34
						&& learned_key.had_learned)
					btn_vup.setBackgroundResource(R.drawable.broad_btn_volup_learned_selector);
				else if (learned_key.key_id == 33
						&& learned_key.had_learned)
					btn_cdown
							.setBackgroundResource(R.drawable.broad_btn_channeldown_learned_selector);
				else if (learned_key.key_id == 32
						&& learned_key.had_learned)
					btn_cup.setBackgroundResource(R.drawable.broad_btn_cannelup_learned_selector);

			}
		}
	}

	/**
	 * The relearned flag forces the learn screen even for a learned key, and is used by the
	 * long-press "learn" action. If eq is null, nothing is done.
	 */
	private void onClickKey(int key_id, String key_name, boolean relearned) {
		if (eq == null)
			return;
		Key learned_key = null;
		boolean is_found_key = false;
		boolean is_learned_key = false;
		// Linear search by id that stops at the first match, so learned_key holds that key when
		// found. Example: tapping mute looks for id 36, and if it exists with had_learned set, it
		// is sent unless relearned is true.
		for (int i = 0; i < eq.key_count; i++) {
			learned_key = eq.key[i];
			if (learned_key.key_id == key_id) {
				is_found_key = true;
				is_learned_key = learned_key.had_learned;
				break;
			}
		}
		if (is_learned_key) {
			if (relearned == false)
				CLib.onClickCtrl(this, eq_handle, key_id);
			else
				LearnKey(learned_key);
		} else if (is_found_key) {
			LearnKey(learned_key);
		} else {
			// A missing key is created with the button's id and label, and event 620 then passes
			// add_key to LearnKey.
			add_key = new Key();
			add_key.key_id = key_id;
			add_key.name = key_name;
			CLib.EqAddKey(this, eq_handle, key_id, key_name);
		}
	}

	public void LearnKey(Key key) {
		if (!DevInfo.checkLoginType(handle, EquipControlTVActivity.this, getBaseContext()))
			return;
		// The login check runs before the null check below, so a failed check suppresses even the
		// loading message. Mode stays 2 unless is_custom_ir_eq is exactly 1.
		int key_learn_method = 2;
		if (is_custom_ir_eq == 1)
			key_learn_method = 1;
		if (key == null) {
			AlertToast.showAlert(this, getString(R.string.common_load_data));
		} else {
			Intent intent = new Intent();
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

	private void showLongClickDialog(final int key_id, final String key_name) {
		if (!DevInfo.checkLoginType(handle, EquipControlTVActivity.this, getBaseContext()))
			return;

		// One-item menu. Choosing learn calls onClickKey with relearned true, which opens the
		// learn screen for a learned key and otherwise finds or adds the key as a tap would.
		String[] items = new String[] { getString(R.string.eq_key_action_learn) };
		new CustomDialog(EquipControlTVActivity.this).setTitle(key_name).setCancelable(true)
				.setItems(items, new CustomDialogInterface.OnClickListener() {
					@Override
					public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
						if (item.equals(getString(R.string.eq_key_action_learn))) {
							onClickKey(key_id, key_name, true);
						}
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		// Same handling as the scene screen, except that 620 always opens the learn screen for
		// add_key, because every add here starts from onClickKey.
		switch (event) {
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

}
