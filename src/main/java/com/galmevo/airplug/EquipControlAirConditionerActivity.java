/*
 * Controls an infrared air conditioner with three buttons, cold, hot and power, tied to key ids
 * 33, 32 and 34. A tap sends the key through CLib when it has been learned, opens the learning
 * screen when the key exists but is unlearned, and otherwise asks the library to add it. A long
 * press offers to learn the key again. The equipment and its keys are looked up by eq_handle and
 * refreshed from library callbacks, which also drive the add-then-learn sequence through the
 * add_key field.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Equipment;
import com.ixnezo.clib.Key;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

public class EquipControlAirConditionerActivity extends BaseActivity
{

	/**
	 * Session handle from the extras, 0 when absent; passed to the login check and on to the
	 * learning screen.
	 */
	private int handle = 0;
	private Bundle Extras;
	private int eq_handle = 0;
	private View view_cold;
	private View view_hot;
	private View view_close;
	private Equipment eq;
	/**
	 * Key waiting to be created; set just before ClKeyAdd so that the add-success callback, event
	 * 620, can open learning for it.
	 */
	private Key add_key;
	/**
	 * A value of 1 selects learn mode 1 in LearnKey; any other value selects mode 2.
	 */
	private int is_custom_ir_eq = 0;

	protected void initSubView()
	{
		view_cold = findViewById(R.id.rel_cold);
		view_hot = findViewById(R.id.rel_hot);
		view_close = findViewById(R.id.rel_power);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_control_airconditioner);
		eq = null;
		Extras = getIntent().getExtras();
		if (Extras != null)
		{
			handle = Extras.getInt("handle", 0);
			eq_handle = Extras.getInt("eq_handle", 0);
			is_custom_ir_eq = Extras.getInt("is_custom_ir_eq", 0);
			// May be null here; getEqData repeats the lookup and shows an error when it fails.
			eq = (Equipment) CLib.ObjLookupByHandle(eq_handle);
		}
		initViews();
		getEqData();
	}
	
	private void initViews()
	{
		view_cold.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onClickKey(33, getString(R.string.eq_air_btn_cold), false);
			}
		});
		view_hot.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onClickKey(32, getString(R.string.eq_air_btn_hot),false);

			}
		});
		view_close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onClickKey(34, getString(R.string.eq_air_btn_close),false);
			}
		});
		view_cold.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				showLongClickDialog(33, getString(R.string.eq_air_btn_cold));
				return true;
			}
		});
		view_hot.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				showLongClickDialog(32, getString(R.string.eq_air_btn_hot));
				return true;
			}
		});
		view_close.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				showLongClickDialog(34, getString(R.string.eq_air_btn_close));
				return true;
			}
		});
	}

	private void getEqData()
	{
		// Runs again on callbacks 4 and 624; backgrounds are only set here, never cleared.
		eq = (Equipment) CLib.ObjLookupByHandle(eq_handle);
		if(null == eq) 
    	{
    		AlertToast.showAlert(this, getString(R.string.common_err));
    	}
		else
		{
			setTitle(eq.name);
			for(int i=0; i<eq.key_count; i++)
			{
				Key learned_key = eq.key[i];
				if(learned_key.key_id == 33 && learned_key.had_learned)
				{
					view_cold.setBackgroundResource(R.drawable.broad_btn_circle_wihte_learned_selector);
				}
				else if(learned_key.key_id == 32 && learned_key.had_learned)
				{
					view_hot.setBackgroundResource(R.drawable.broad_btn_circle_wihte_learned_selector);
				}
				else if(learned_key.key_id == 34 && learned_key.had_learned)
				{
					view_close.setBackgroundResource(R.drawable.broad_btn_circle_wihte_learned_selector);
				}
			}
		}
		
	}
	
	/**
	 * relearned is true only from the long-press dialog, and then a learned key is opened for
	 * learning instead of being sent.
	 */
	private void onClickKey(int key_id, String key_name, boolean relearned)
	{
		if (DevInfo.checkLoginType(handle, this, getBaseContext()))
		{
    		boolean is_found_key = false;
    		Key learned_key = null;
    		boolean is_learned_key = false;
    		
			// eq is null when getEqData did not find the equipment; the key is not handled then.
			if(null == eq)
			{
				AlertToast.showAlert(this, getString(R.string.common_err));
				return;
			}
			// Stops at the first key with the matching id; with no match is_found_key stays false,
			// so learned_key is not used.
			for(int i=0; i<eq.key_count; i++)
			{
				learned_key = eq.key[i];
				if(key_id == learned_key.key_id)
				{
					is_found_key = true;
					is_learned_key = learned_key.had_learned;
					break;
				}
			}	
    		
			if(is_learned_key)
			{
				if(!relearned)    //点击键值
				{
					CLib.onClickCtrl(this, eq_handle, key_id);
				}
				else    //长按 key键
				{
					LearnKey(learned_key);
				}
			}
			else
			{
				if (is_found_key)    //已经添加的“未学习”的"Key"，直接学习
				{
					LearnKey(learned_key);
				}
				else   //未添加的"Key"
				{
					// Only the id and name are kept; the library reports the add result through
					// events 620 and 621.
					add_key = new Key();
					add_key.key_id = key_id;
					add_key.name = key_name;
					CLib.ClKeyAdd(eq_handle, key_id, key_name);
				}
			}
		}
	}
	
	/**
	 * A null key only shows a loading message; otherwise it opens EquipLearnActivity with the key
	 * name and id, both handles and the learn mode.
	 */
	public void LearnKey(Key key)
	{
		if(null == key)
		{
			AlertToast.showAlert(this, getString(R.string.common_load_data));
		}
		else
		{
			int key_learn_method;
			
			if(is_custom_ir_eq == 1)
        	{
				key_learn_method = 1 ;
        	}
			else
			{
				key_learn_method = 2 ;
			}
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
	
	private void showLongClickDialog(final int key_id, final String key_name)
	{
		// The dialog has a single item, learning, which the click handler matches by its text.
		String[] btn = new String[1];
		btn[0] = getString(R.string.eq_key_action_learn);
		
        new CustomDialog(this).setTitle(key_name).setCancelable(true)
                .setItems(btn, new CustomDialogInterface.OnClickListener()
                {
                    public void onClick(CustomDialogInterface dialog, int which, CharSequence str)
                    {
                        if (str.equals(getString(R.string.eq_key_action_learn)))
                        {
                        	onClickKey(key_id, key_name, true);
                        }
                        dialog.dismiss();
                    }
                }).show();
	}

	/**
	 * Events 4 and 624 reload the equipment so the buttons show which keys are learned; event 620
	 * continues an add by opening learning for add_key; events 621 and 623 show failure toasts for
	 * adding and deleting a key.
	 */
	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no)
	{
		super.CallbackHandler(event, obj_handle, err_no);
        switch (event)
        {
            case 4:
                getEqData();
                break;
            case 621:
            	AlertToast.showAlert(this, getString(R.string.eq_key_add_fail));
            	break;
            case 620:
            	LearnKey(add_key);
            	break;
            case 623:
            	AlertToast.showAlert(this, getString(R.string.eq_key_del_fail));
            	break;
            case 624:
            	getEqData();
            	break;
        }
	}
}
