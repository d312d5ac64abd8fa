/*
 * Controls a curtain device through three remote keys: open (key id 1), close (2) and stop (3). On
 * start and after some device callbacks, it looks up the equipment by eq_handle and highlights the
 * buttons whose keys are learned. A tap sends a learned key, starts learning a key that exists but
 * is not learned, or first adds the key when the equipment has none with that id. The add result
 * arrives in CallbackHandler, which then starts learning the new key. A long press offers to
 * relearn a key, and learning opens EquipLearnActivity in one of two learn modes.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Equipment;
import com.ixnezo.clib.Key;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

public class EquipControlCurtainActivity extends BaseActivity{
	private Bundle Extras;
	private View view_open,view_stop,view_close;
	/**
	 * handle is used for login checks and passed on to the learn page; eq_handle identifies the
	 * curtain equipment for lookup and control.
	 */
	private int handle = 0;
	private int eq_handle = 0;
	/**
	 * Holds the key being added so the add-success callback can pass it to LearnKey.
	 */
	private Key add_key;
	/**
	 * Null until getEqData finds the equipment; onClickKey refuses to act while it is null.
	 */
	private Equipment eq = null;
	private ImageView img_bg,img_bg_left,img_bg_right;
	private TextView txt_open,txt_stop,txt_close;



	@Override
	protected void initSubView() {
		img_bg = (ImageView) findViewById(R.id.imageView_curtain_bg);
		img_bg_left = (ImageView) findViewById(R.id.imageView_curtain_left);
		img_bg_right = (ImageView) findViewById(R.id.imageView_curtain_right);

		view_open = findViewById(R.id.RelativeLayout_curtain_open);
		view_stop = findViewById(R.id.RelativeLayout_curtain_stop);
		view_close = findViewById(R.id.RelativeLayout_curtain_close);

		txt_open = (TextView) findViewById(R.id.text_curtain_open);
		txt_stop = (TextView) findViewById(R.id.text_curtain_stop);
		txt_close = (TextView) findViewById(R.id.text_curtain_close);

		// Taps reach baseViewOnClickListerCallBack, which maps each view id to its key.
		setSubViewOnClickListener(view_open);
		setSubViewOnClickListener(view_close);
		setSubViewOnClickListener(view_stop);
	}
	
	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		if (v != null) {
			int resid = v.getId();
			if (resid == R.id.RelativeLayout_curtain_open) {
				ClickOpen(v);
			} else if (resid == R.id.RelativeLayout_curtain_close) {
				ClickClose(v);
			} else if (resid == R.id.RelativeLayout_curtain_stop) {
				ClickStop(v);
			}
		}
	}
	
	public void ClickOpen(View v){
		onClickKey(1, getString(R.string.eq_curtain_btn_open), false);
	}
	
	public void ClickStop(View v){
		onClickKey(3, getString(R.string.eq_curtain_btn_stop), false);
	}
	
	public void ClickClose(View v){
		onClickKey(2, getString(R.string.eq_curtain_btn_close), false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_control_curtain_rf);

		Extras = getIntent().getExtras();
		if(Extras != null){
			handle = Extras.getInt("handle", 0);
			eq_handle = Extras.getInt("eq_handle", 0);
		}

		initViews();
	}

	/**
	 * Reloads on every start, so the learned-key highlights reflect learning done on the learn
	 * page.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		getEqData();
	}

	private void initViews(){	
		img_bg.setImageResource(R.drawable.eq_curtain_bg);
		img_bg_left.setVisibility(View.GONE);
		img_bg_right.setVisibility(View.GONE);

		// Long presses open the relearn dialog with the same key ids that taps use.
		view_open.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
            	showLongClickDialog(1, getString(R.string.eq_curtain_btn_open));
                // Returns true, so the long press is consumed and the normal click handling
                // does not follow.
                return true;
            }
        });
		
		view_stop.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
            	showLongClickDialog(3, getString(R.string.eq_curtain_btn_stop));
                return true;
            }
        });
		
		view_close.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
            	showLongClickDialog(2, getString(R.string.eq_curtain_btn_close));
                return true;
            }
        });
	}

	private void getEqData(){
		// A null result shows an error toast and leaves the buttons unchanged.
		eq = (Equipment)CLib.ObjLookupByHandle(eq_handle);
		if(eq == null){
			AlertToast.showAlert(this, getString(R.string.common_err));
		}else{
			setTitle(eq.name);
			// Only learned keys with id 1, 2 or 3 change a button; each one switches its button to
			// the learned background and main text colour.
			for(int i=0;i<eq.key_count;i++){
				Key learned_key = eq.key[i];
				if(learned_key.key_id == 1 && learned_key.had_learned){
					view_open.setBackgroundResource(R.drawable.broad_btn_circle_learned_selector);
					txt_open.setTextColor(getResources().getColor(R.color.main_color));	
				}else if(learned_key.key_id == 3 && learned_key.had_learned){
					view_stop.setBackgroundResource(R.drawable.broad_btn_circle_learned_selector);
					txt_stop.setTextColor(getResources().getColor(R.color.main_color));	
				}else if(learned_key.key_id == 2 && learned_key.had_learned){
					view_close.setBackgroundResource(R.drawable.broad_btn_circle_learned_selector);
					txt_close.setTextColor(getResources().getColor(R.color.main_color));	
				}
			}
		}
	}

	/**
	 * Example: tapping stop with key 3 learned sends the control for key 3. With key 3 present but
	 * not learned, it opens the learn dialog. With no key 3, it requests a new key named by the
	 * stop label. relearned is true only from the long-press dialog, where a learned key is
	 * learned again instead of sent.
	 */
	private void onClickKey(int key_id,String key_name,boolean relearned) {
		Key learned_key = null;
		boolean is_found_key = false;
		boolean is_learned_key = false;

		if(eq == null) {
			AlertToast.showAlert(this, getString(R.string.common_err));
			return;
		}
		// Stops at the first key with a matching id. learned_key keeps the last key checked, but
		// it is only used when a match was found.
		for(int i=0; i< eq.key_count; i++) {
			learned_key = eq.key[i];
			if(learned_key.key_id == key_id) {
				is_found_key = true;
				is_learned_key = learned_key.had_learned;
				break;
			}
		}

		if(is_learned_key) {
			if(!relearned){
				CLib.onClickCtrl(this, this.eq_handle, key_id);
			}else{
				LearnKey(learned_key);
			}
		} else if(is_found_key) {
			LearnKey(learned_key);
		} else {
			// add_key only records the id and name; CLib.EqAddKey does the adding and reports back
			// through CallbackHandler.
			add_key = new Key();
			add_key.key_id = key_id;
			add_key.name = key_name;
			CLib.EqAddKey(this, this.eq_handle,key_id,key_name);
		}
	}

	public void LearnKey(Key key) {
		// Nothing happens unless DevInfo.checkLoginType accepts the handle. A null key shows a
		// loading message instead of the dialog.
		if(DevInfo.checkLoginType(this.handle, this,getBaseContext())){
			if(key == null){
				AlertToast.showAlert(this, getString(R.string.common_load_data));
			}else{
				final Intent intent = new Intent();
				final Bundle bundle = new Bundle();
				bundle.putString("key_name", key.name);
				bundle.putInt("key_id", key.key_id);
				bundle.putInt("eq_handle", eq_handle);
				bundle.putInt("handle", handle);

				// The dialog matches the chosen item by its label text. The host method sends
				// learn_mode 2 and the equipment method sends learn_mode 3, along with the key
				// name, the key id and both handles.
				final String[] items =  {getString(R.string.eq_learn_method_host), getString(R.string.eq_learn_method_eq)};
				final CustomDialog dialog = new CustomDialog(this);
				dialog.setTitle(getString(R.string.eq_learn_method_title))
				.setCancelable(true)
				.setItems(items, new CustomDialogInterface.OnClickListener() {	
					@Override
					public void onClick(CustomDialogInterface dialog,int which, CharSequence item) {
						if (item.equals(getString(R.string.eq_learn_method_host))) {
							bundle.putInt("learn_mode", 2);
							intent.setClass(EquipControlCurtainActivity.this, EquipLearnActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						} else if (item.equals(getString(R.string.eq_learn_method_eq))) {
							bundle.putInt("learn_mode", 3);
							intent.setClass(EquipControlCurtainActivity.this, EquipLearnActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
						dialog.dismiss();
					}
				}).show();
			}
		}
	}

	/**
	 * Offers a single learn action that re-enters onClickKey with relearned set to true.
	 */
	private void showLongClickDialog(final int key_id,final String key_name) {
		if(DevInfo.checkLoginType(this.handle, this,getBaseContext())){
			final String[] items =  {getString(R.string.eq_key_action_learn)};
			final CustomDialog dialog = new CustomDialog(this);
			dialog.setTitle(key_name)
			.setCancelable(true)
			.setItems(items, new CustomDialogInterface.OnClickListener() {	
				@Override
				public void onClick(CustomDialogInterface dialog,int which, CharSequence item) {
					if (item.equals(getString(R.string.eq_key_action_learn))) {
						onClickKey(key_id, key_name, true);
					}
					dialog.dismiss();
				}
			}).show();
		}
	}

	/**
	 * Events 4 and 624 reload the equipment and the button highlights, while 621 and 623 show add
	 * and delete failure messages. Other events only reach the base handler.
	 */
	@Override
	protected void CallbackHandler(final int event,int obj_handle,final int err_no){
		super.CallbackHandler(event, obj_handle, err_no);
		switch(event){
		case 4:
			getEqData();
			break;
		case 620:
			// key added, go on to learn it
			LearnKey(add_key);
			break;
		case 621:
			AlertToast.showAlert(EquipControlCurtainActivity.this, getString(R.string.eq_key_add_fail));
			break;
		case 623:
			AlertToast.showAlert(EquipControlCurtainActivity.this, getString(R.string.eq_key_del_fail));
			break;
		case 624:
			getEqData();
			break;
		}
	}
}
