/*
 * Shows a remote-control screen for set-top-box equipment with thirteen buttons, each tied to a
 * fixed key id. A tap goes through onClickKey, which searches the equipment's key list. A learned
 * key is sent with CLib.onClickCtrl, a listed but unlearned key opens EquipLearnActivity through
 * LearnKey, and a missing key is added with CLib.EqAddKey, after which callback event 620 starts
 * learning it from add_key. A long press opens a one-item dialog that forces relearning. getEqData
 * runs on every onStart and on callback events 4 and 624: it reloads the Equipment by eq_handle
 * and gives each learned key's button a learned-style background.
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

public class EquipControlSTBActivity extends BaseActivity {
	/**
	 * Device handle read from the "handle" extra, passed to DevInfo.checkLoginType and forwarded
	 * to EquipLearnActivity; stays 0 when the intent has no extras.
	 */
	private int handle=0;
	/**
	 * Equipment handle from the "eq_handle" extra; used to look up eq and passed to every CLib
	 * control and add call.
	 */
	private int eq_handle=0;
	/**
	 * Only the value 1 selects learn mode 1 in LearnKey; any other value, including the default 0,
	 * selects mode 2.
	 */
	private int is_custom_ir_eq=0;
	/**
	 * Cached equipment object, reassigned by each getEqData call; null means the last lookup
	 * returned nothing.
	 */
	private Equipment eq=null;
	/**
	 * Set only when onClickKey asks the library to add a key, and read when callback event 620
	 * arrives; only the most recent request is kept.
	 */
	private Key add_key;
	private Bundle Extras;
	/*控制按钮*/
	private Button btn_mute;    //静音
	private Button btn_power;		//电源
	private Button btn_ok;		//OK
	private Button btn_back;		//返回
	private Button btn_menu;		//菜单
	private Button btn_up;			//上
	private Button btn_down;		//下
	private Button btn_left;		//左
	private Button btn_right;		//右
	private Button btn_vup;			//音量加
	private Button btn_vdown;		//音量减
	private Button btn_cup;			//频道加
	private Button btn_cdown;		//频道减
	
	@Override
	protected void initSubView() {
		btn_mute = (Button) findViewById(R.id.button_mute);
		btn_power=(Button) findViewById(R.id.button_power);   
		btn_ok=(Button) findViewById(R.id.button_ok);   
		btn_up=(Button) findViewById(R.id.button_up);   
		btn_down=(Button) findViewById(R.id.button_down);
		btn_left=(Button) findViewById(R.id.button_left);
		btn_right=(Button) findViewById(R.id.button_right);
		btn_menu=(Button) findViewById(R.id.button_menu);
		btn_back=(Button) findViewById(R.id.button_back);
		btn_vup=(Button) findViewById(R.id.button_vup);
		btn_vdown=(Button) findViewById(R.id.button_vdown);
		btn_cdown=(Button) findViewById(R.id.button_cdown);
		btn_cup=(Button) findViewById(R.id.button_cup);
		
		setSubViewOnClickListener(btn_mute);
		setSubViewOnClickListener(btn_power);
		setSubViewOnClickListener(btn_ok);
		setSubViewOnClickListener(btn_up);
		setSubViewOnClickListener(btn_down);
		setSubViewOnClickListener(btn_left);
		setSubViewOnClickListener(btn_right);
		setSubViewOnClickListener(btn_menu);
		setSubViewOnClickListener(btn_back);
		setSubViewOnClickListener(btn_vup);
		setSubViewOnClickListener(btn_vdown);
		setSubViewOnClickListener(btn_cdown);
		setSubViewOnClickListener(btn_cup);
	}
	
	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		if (null != v) {
			switch (v.getId())
			{
				case R.id.button_mute:
					ClickMute(v);
					break;
				case R.id.button_power:		//电源
					ClickPower(v);
					break;
				case R.id.button_ok:		//OK
					ClickOk(v);
					break;
				case R.id.button_up:
					ClickUp(v);
					break;
				case R.id.button_down:
					ClickDown(v);
					break;
				case R.id.button_left:
					ClickLeft(v);
					break;
				case R.id.button_right:
					ClickRight(v);
					break;
				case R.id.button_menu:
					ClickMenu(v);
					break;
				case R.id.button_back:
					ClickBack(v);
					break;
				case R.id.button_vup:
					ClickVolUp(v);
					break;
				case R.id.button_vdown:
					ClickVolDown(v);
					break;
				case R.id.button_cdown:
					ClickChanDown(v);
					break;
				case R.id.button_cup:
					ClickChanUp(v);
					break;
			}
		}
	}
	
	/**
	 * Each Click method passes its button's key id and display name with relearned false, so a
	 * learned key is sent as a command rather than relearned; for example, mute sends key id 36.
	 */
	public void ClickMute(View v)
    {
        onClickKey(36, getString(R.string.eq_tv_mute), false);
    }
    
    public void ClickPower(View v)
    {
        onClickKey(38, getString(R.string.eq_tv_power), false);
    }
    
    public void ClickOk(View v)
    {
        onClickKey(41, getString(R.string.common_ok), false);
    }
    
    public void ClickBack(View v)
    {
        onClickKey(39, getString(R.string.eq_tv_back), false);
    }
    
    public void ClickMenu(View v)
    {
        onClickKey(40, getString(R.string.eq_tv_menu), false);
    }
    
    public void ClickUp(View v)
    {
        onClickKey(42, getString(R.string.eq_tv_up), false);
    }
    
    public void ClickDown(View v)
    {
        onClickKey(43, getString(R.string.eq_tv_down), false);
    }
    
    public void ClickLeft(View v)
    {
        onClickKey(44, getString(R.string.eq_tv_left), false);
    }
    
    public void ClickRight(View v)
    {
        onClickKey(45, getString(R.string.eq_tv_right), false);
    }
    
    
    public void ClickVolUp(View v)
    {
       onClickKey(34, getString(R.string.eq_tv_volup), false);
    }
    
    public void ClickVolDown(View v)
    {
        onClickKey(35, getString(R.string.eq_tv_voldown), false);
    }
    
    public void ClickChanDown(View v)
    {
        onClickKey(33, getString(R.string.eq_tv_chandown), false);
    }
    
    public void ClickChanUp(View v)
    {
        onClickKey(32, getString(R.string.eq_tv_chanup), false);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_control_stb);
		// Without extras the handles keep their default 0 and the lookup here is skipped.
		Extras=getIntent().getExtras();		
		if(Extras!=null)
		{
			handle=Extras.getInt("handle");
			eq_handle=Extras.getInt("eq_handle");
			is_custom_ir_eq=Extras.getInt("is_custom_ir_eq");	
			eq=(Equipment)CLib.ObjLookupByHandle(eq_handle);
		}	
		initViews();
	}
	
	@Override
    protected void onStart() 
    {
        super.onStart();
        // Running the refresh in onStart also redraws the buttons whenever this screen becomes
        // visible again, for example after returning from EquipLearnActivity.
        getEqData();
    }
	
	/**
	 * 控制按钮初始化 定义长按事件
	 */
	private void initViews()
	{			
		// Each long press uses the same key id and name as the tap on that button, so the dialog
		// acts on the same key.
		btn_mute.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				showLongClickDialog(36, getString(R.string.eq_tv_mute));
				// Returning true consumes the long press, so the click does not also fire.
				return true;
			}
		});
		btn_power.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				showLongClickDialog(38, getString(R.string.eq_tv_power));
				return true;
			}
		});
		btn_ok.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				showLongClickDialog(41, getString(R.string.common_ok));
				return true;
			}
		});
		btn_back.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				showLongClickDialog(39, getString(R.string.eq_tv_back));
				return true;
			}
		});
		btn_menu.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				showLongClickDialog(40, getString(R.string.eq_tv_menu));
				return true;
			}
		});
		btn_up.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				showLongClickDialog(42, getString(R.string.eq_tv_up));
				return true;
			}
		});
		btn_down.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				showLongClickDialog(43, getString(R.string.eq_tv_down));
				return true;
			}
		});
		btn_left.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				showLongClickDialog(44, getString(R.string.eq_tv_left));
				return true;
			}
		});
		btn_right.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				showLongClickDialog(45, getString(R.string.eq_tv_right));
				return true;
			}
		});
		btn_vdown.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				showLongClickDialog(35, getString(R.string.eq_tv_voldown));
				return true;
			}
		});
		btn_vup.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				showLongClickDialog(34, getString(R.string.eq_tv_volup));
				return true;
			}
		});
		btn_cdown.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				showLongClickDialog(33, getString(R.string.eq_tv_chandown));
				return true;
			}
		});
		btn_cup.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				showLongClickDialog(32, getString(R.string.eq_tv_chanup));
				return true;
			}
		});
	}
	

	/**
	 * 获取码流数据 控制或者学习获取数据之后更改按钮背景
	 */
	private void getEqData()
	{					
		// The equipment is looked up again rather than reusing the cached eq, so button states
		// follow the object the library currently returns for eq_handle.
		eq=(Equipment)CLib.ObjLookupByHandle(eq_handle);
		if(eq==null)
		{			
			AlertToast.showAlert(EquipControlSTBActivity.this, getString(R.string.common_err));
			return;
		}
		else
		{
			setTitle(eq.name);
		}
		Key learned_key = null;
		// Backgrounds are only ever switched to the learned style here; nothing in this method
		// switches a button back.
		for(int i=0;i<eq.key_count;i++)
		{
			learned_key = eq.key[i];
			
			/* 静音 电源 OK 菜单 返回 上 下 左 右 音量减 音量加 频道减 频道加 */
			if (learned_key.key_id == 36 && learned_key.had_learned) {
				btn_mute.setBackgroundResource(R.drawable.broad_btn_mute_learned_selector);
			}
			else if (learned_key.key_id == 38 && learned_key.had_learned) {
				btn_power.setBackgroundResource(R.drawable.broad_btn_power_learned_selector);
			}
			else if(learned_key.key_id == 41 && learned_key.had_learned)	{
				btn_ok.setBackgroundResource(R.drawable.broad_btn_ok_learned_selector);
			}
			else if(learned_key.key_id == 40 && learned_key.had_learned)	{
				btn_menu.setBackgroundResource(R.drawable.broad_btn_menu_learned_selector);
			}
			else if(learned_key.key_id == 39 && learned_key.had_learned)	{
				btn_back.setBackgroundResource(R.drawable.broad_btn_back_learned_selector);
			}
			else if (learned_key.key_id == 42 && learned_key.had_learned) {
				btn_up.setBackgroundResource(R.drawable.broad_btn_up_learned_selector);
			}
			else if (learned_key.key_id == 43 && learned_key.had_learned) {
				btn_down.setBackgroundResource(R.drawable.broad_btn_down_learned_selector);
			}
			else if (learned_key.key_id == 44 && learned_key.had_learned) {
				btn_left.setBackgroundResource(R.drawable.broad_btn_left_learned_selector);
			}
			else if (learned_key.key_id == 45 && learned_key.had_learned) {
				btn_right.setBackgroundResource(R.drawable.broad_btn_right_learned_selector);
			}
			else if (learned_key.key_id == 35 && learned_key.had_learned) {
				btn_vdown.setBackgroundResource(R.drawable.broad_btn_voldown_learned_selector);
			}
			else if (learned_key.key_id == 34 && learned_key.had_learned) {
				btn_vup.setBackgroundResource(R.drawable.broad_btn_volup_learned_selector);
			}
			else if (learned_key.key_id == 33 && learned_key.had_learned) {
				btn_cdown.setBackgroundResource(R.drawable.broad_btn_channeldown_learned_selector);
			}
			else if (learned_key.key_id == 32 && learned_key.had_learned) {
				btn_cup.setBackgroundResource(R.drawable.broad_btn_cannelup_learned_selector);
			}
		}
	
	}
	
	/**
	 * 学习码流 若存在码流，直接进行控制设备
	 */
	private void onClickKey(int key_id, String key_name, boolean relearned)
	{
		Key learned_key = null;
		boolean is_found_key = false;
		boolean is_learned_key = false;
		// eq is null when the lookup failed. The handle comes from the extras and is looked
		// up again in getEqData, which returns early when the lookup fails.
		if(eq==null)
		{
			AlertToast.showAlert(EquipControlSTBActivity.this, getString(R.string.common_err));
			return;
		}
		// The scan stops at the first match, so a later entry with the same key_id is never
		// examined.
		for(int i=0;i<eq.key_count;i++)
		{
			learned_key = eq.key[i];
			if(learned_key.key_id == key_id)
			{
				is_found_key = true;
				is_learned_key = learned_key.had_learned;				
				break;
			}
		}
		if(is_learned_key)	//码流存在
		{
			// relearned matters only for a learned key; an unlearned key goes to learning and a
			// missing key is added whatever its value.
			if(!relearned)
				CLib.onClickCtrl(EquipControlSTBActivity.this, eq_handle, key_id);
			else
				LearnKey(learned_key);
		}
		else if(is_found_key)
		{
			LearnKey(learned_key);
		}
		else
		{
			// The new key is not put into eq here; add_key keeps its id and name so the event 620
			// callback can hand it to LearnKey.
			add_key = new Key();
			add_key.key_id = key_id;
			add_key.name = key_name;
			CLib.EqAddKey(EquipControlSTBActivity.this, eq_handle, key_id, key_name);
		}
	}
	
	public void LearnKey(Key key)
    {
        // A null key, such as event 620 arriving before any add request, only produces a toast.
        if(key == null)
        {
        	AlertToast.showAlert(EquipControlSTBActivity.this,
        			getString(R.string.common_load_data));
            return;
        }
        
        // When the login check fails, this method starts nothing.
        if(DevInfo.checkLoginType(handle, EquipControlSTBActivity.this, getBaseContext()))
        {
        	int key_learn_method;
        	// Custom IR equipment learns in mode 1, all other equipment in mode 2;
        	// EquipLearnActivity receives the mode as "learn_mode".
        	if (is_custom_ir_eq == 1)
        		key_learn_method = 1;
        	else
        		key_learn_method = 2;
			// The learning screen gets everything it needs through extras: key name, key id, both
			// handles and the learn mode.
			Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("key_name", key.name);
            bundle.putInt("key_id", key.key_id);
            bundle.putInt("eq_handle", eq_handle);
            bundle.putInt("handle", handle);
            bundle.putInt("learn_mode", key_learn_method);
			intent.setClass(EquipControlSTBActivity.this, EquipLearnActivity.class);
			intent.putExtras(bundle);
            startActivity(intent);
        }
    }
	
	/**
	 * 长按按钮 弹出对话框 点击 学习按钮，开始学习
	 */
	private void showLongClickDialog(final int key_id, final String key_name)
	{
		// The dialog opens only when the login check passes; otherwise the long press is still
		// consumed but shows nothing here.
		if(DevInfo.checkLoginType(handle, EquipControlSTBActivity.this, getBaseContext()))
		{
			String items[] = {
					getString(R.string.eq_key_action_learn)
			};
			new CustomDialog(EquipControlSTBActivity.this).setTitle(key_name)
					.setCancelable(true).setItems(items, new CustomDialogInterface.OnClickListener() {
						@Override
						public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
							// The chosen entry is matched by its text rather than by the which
							// index, then relearning is forced with relearned true.
							if(item.equals(getString(R.string.eq_key_action_learn)))
								onClickKey(key_id, key_name, true);
							// The dialog is dismissed whichever entry was chosen.
							dialog.dismiss();
						}
					}).show();
		}
	}
	
	@Override
    protected void CallbackHandler(int event, int obj_handle, int err_no)
    {
        // The base handler runs first; this activity then reacts only to the five event codes
        // below and ignores all others.
        super.CallbackHandler(event, obj_handle, err_no);
        switch(event)
        {
            case 4:
            {
                // Events 4 and 624 both reload the equipment and redraw the learned buttons.
                getEqData();
            }
            break;
            case 620:
            {
            	// Event 620 follows an add request from onClickKey and starts learning the key
            	// saved in add_key.
            	LearnKey(add_key);
            }
            break;
            case 621:
            {
                // Event 621 only reports that adding a key failed; add_key keeps its value.
                AlertToast.showAlert(EquipControlSTBActivity.this, getString(R.string.eq_key_add_fail));
            }
            break;
            case 624:
            {
                getEqData();
            }
            break;
            case 623:
            {
                // Event 623 only shows the delete-failure message; nothing on this screen is
                // refreshed.
                AlertToast.showAlert(EquipControlSTBActivity.this, getString(R.string.eq_key_del_fail));
            }
            break;
        }
    }
}
