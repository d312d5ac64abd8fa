/*
 * Shows the light-switch keys of one equipment object, found through the "eq_handle" extra, and
 * lets the user fire, add, rename or learn them. initData builds the grid's key list from
 * group_num and is_more_ctrl alone. getEqData then merges in the object's own keys on start and on
 * refresh events, and sets the learned icon and name of the all-on (101) and all-off (102)
 * buttons. An unknown key is added with CLib.EqAddKey and remembered in add_key, so that event 620
 * can open LearnKey for it.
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

@SuppressLint("InflateParams")
public class EquipControlLightActivity extends BaseActivity
{
	/**
	 * Backs the grid adapter; entries start as locally built keys and are replaced by the
	 * equipment's own Key objects once getEqData finds a matching key_id.
	 */
	private ArrayList<Key> keys_mData = new ArrayList<Key>();
	private Bundle Extras;
	/**
	 * "handle" is only used for login-type checks and passed on to the learn screen, while
	 * eq_handle identifies the equipment for every CLib call.
	 */
	private int handle = 0;
	private int eq_handle = 0;
	private Equipment eq = null;
	public static final int WAY_1 = 1;
	public static final int WAY_2 = 2;
	public static final   int WAY_3=3;
	public static final int WAY_4=4;
	private KeysAdapter keys_adapter;
	private GridView grid_keys;
    private ImageView img_all_open,img_all_close;
    private TextView txt_open,txt_close;
    /**
     * Key most recently sent to CLib.EqAddKey; CallbackHandler opens learning for it when event
     * 620 arrives.
     */
    private Key add_key;
    /**
     * Set to 51 for multi-control layouts and to 1 for single-control ones, as the first key_id of
     * the grid.
     */
    private int keybase;//灯按键开始值

    @Override
    protected void initSubView(){
        // The views bound here must already exist when onCreate calls getViews, which sets the
        // adapter and long-click listeners on them.
        grid_keys=(GridView)findViewById(R.id.GridView_controllight_ways);
        img_all_open = (ImageView) findViewById(R.id.img_all_open);
        img_all_close = (ImageView) findViewById(R.id.img_all_close);
        txt_open=(TextView) findViewById(R.id.txt_all_open);
        txt_close=(TextView) findViewById(R.id.txt_all_close);
        setSubViewOnClickListener(img_all_open);
        setSubViewOnClickListener(img_all_close);
    }
	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_light);
        Extras = getIntent().getExtras();
        if (Extras != null) {
            handle = Extras.getInt("handle", 0);
            eq_handle = Extras.getInt("eq_handle", 0);
            // eq stays null when the extras or the lookup give nothing; initData then shows an
            // error and getViews skips column and long-press setup.
            eq = (Equipment) CLib.ObjLookupByHandle(eq_handle);
        }
        getViews();
        initData();
    }
	@Override
	protected void onStart()
	{
		super.onStart();
		// Running in onStart re-reads learned state and names each time the screen becomes visible
		// again, for example after returning from EquipLearnActivity.
		getEqData();
	}
	
	@Override
	protected void baseViewOnClickListerCallBack(View v)
	{
		if (null != v)
		{
			int resid = v.getId();
			switch (resid)
			{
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
	
	public void onClickAllOpen(View v)
	{
	    // 101 and 102 are the fixed key ids of the all-on and all-off buttons; their label text
	    // doubles as the name if the key has to be added.
	    onClickKey(101,txt_open.getText().toString(),false);
	}
	
	public void onClickAllClose(View v)
	{
	    onClickKey(102,txt_close.getText().toString(),false);
	}
	
	private void showRelearnDialog(final int key_id,final String key_name){
	    String items[] ={getString(R.string.eq_key_action_rename),getString(R.string.eq_key_action_learn)};
	    new CustomDialog(this).setTitle(key_name).setCancelable(true).
	         setItems(items, new CustomDialogInterface.OnClickListener() {
    
    @Override  
    public void onClick(CustomDialogInterface dialog,int which,CharSequence item)
    {
        // Nothing happens and the dialog stays open when the login-type check fails.
        if (DevInfo.checkLoginType(handle, EquipControlLightActivity.this, getBaseContext()))
        {
            if(item.equals(getString(R.string.eq_key_action_learn))){
                // relearned=true makes onClickKey go to learning even for an already learned key
                // instead of sending the control.
                onClickKey(key_id,key_name,true);
            }else if(item.equals(getString(R.string.eq_key_action_rename))){
                ShowDialogNewName(1,key_id,key_name);
            }
            dialog.dismiss();
        }
    }}).show();
	}
	
	/**
	 * key_action 0 adds a new key and 1 renames an existing one; every caller in this class passes
	 * 1.
	 */
	private void ShowDialogNewName(final int key_action,final int key_id,final String key_name){
	    final EditText edit_rename = new EditText(this);
        edit_rename.setHint(getString(R.string.eq_key_add_hint));
        edit_rename.setText(key_name);
        edit_rename.setSelection(key_name.length());
        
        if(ConfigUtils.getCLibInfo() != null && ConfigUtils.getCLibInfo().limit != null)
        {
            // The length limit is only applied when the library info and its limit block are both
            // available.
            edit_rename.addTextChangedListener(new EditTextWatcher(ConfigUtils.getCLibInfo().limit.max_key_name_len));
        }
        new CustomDialog(this).setTitle(getString(R.string.eq_key_add_title)).setIcon(android.R.drawable.ic_dialog_info)  
        .setView(edit_rename)
        .setPositiveButton(getString(R.string.common_ok), new CustomDialogInterface.OnClickListener() {  
            @Override  
            public void onClick(CustomDialogInterface dialog,int which,CharSequence item)
            {
                    String new_name = edit_rename.getText().toString();
                    // An empty name shows a toast and sends nothing to the library.
                    if (new_name == null || new_name.equals(""))
                    {
                        AlertToast.showAlert(EquipControlLightActivity.this, getString(R.string.eq_key_add_title));
                    }
                    else
                    {
                        // 0: add key, 1: rename key
                        if (key_action == 0)
                        {
                            CLib.EqAddKey(EquipControlLightActivity.this, eq_handle, key_id, new_name);
                        }
                        else if (key_action == 1)
                        {
                            CLib.EqModNameKey(EquipControlLightActivity.this, eq_handle, key_id, new_name);
                        }
                    }
            }}).setNegativeButton(getString(R.string.common_cancle), null).show();
	}
	
	  /**
	   * Scans eq.key for key_id. A learned key is fired, or learned again when relearned is set. A
	   * key that exists but is unlearned goes straight to learning. A key that is absent is added
	   * first, and learning follows on event 620.
	   */
	  private void onClickKey(int key_id,String key_name,boolean relearned){
	        boolean is_found_key = false;
	        boolean is_learned_key=false;
	        Key eq_key=null;
	        for (int i = 0; i < eq.key_count; i++)
	        {
	            eq_key = eq.key[i];
	            if (eq_key.key_id == key_id)
	            {
	                is_found_key = true;
	                is_learned_key = eq_key.had_learned;
	                break;
	            }
	        }
	        // is_learned_key can only be true after a match, so eq_key here is always the matched
	        // key and not the last one scanned.
	        if (is_learned_key)
	        {
	            if(!relearned){
	                CLib.onClickCtrl(this, eq_handle, key_id);
	            }else{
	                LearnKey(eq_key);
	            }
	        }
	        else
	        {
	            if(is_found_key){
	                LearnKey(eq_key);
	            }else{
	                add_key = new Key();
	                add_key.key_id = key_id;
	                add_key.name=key_name;
	                CLib.EqAddKey(EquipControlLightActivity.this, eq_handle, add_key.key_id, add_key.name);
	            }
	        }
	  }
	
	private void getViews(){
	    grid_keys.setScrollingCacheEnabled(true);
	    keys_adapter=new KeysAdapter(this);
        grid_keys.setAdapter(keys_adapter);
        if(eq==null){
            return;
        }
        // Multi-control devices and any group count other than one get two columns; a single
        // switch group gets one column.
        if(eq.is_more_ctrl || eq.group_num!=1){
            grid_keys.setNumColumns(2);
        }else{
            grid_keys.setNumColumns(1);
        }
        img_all_open.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press offers rename or relearn for the all-on key, as the grid items do
                // for theirs.
                showRelearnDialog(101,txt_open.getText().toString());
                // Returning true consumes the long press, so the normal click does not fire
                // afterwards.
                return true;
            }
        });
        img_all_close.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showRelearnDialog(102,txt_close.getText().toString());
                return true;
            }
        });
	}
	
	private void initData(){
        if (eq == null)
        {
            AlertToast.showAlert(this, getString(R.string.common_err));
        }
        else
        {
            if (keys_mData != null)
            {
                keys_mData.clear();
            }
            setTitle(eq.name);
            
            if(eq.is_more_ctrl){//多控单路
                Key key;
                // Multi-control gives two keys per group. For group_num = 2 the ids are 51, 52,
                // 53, 54, named "1"+open, "1"+close, "2"+open, "2"+close, because even i is an
                // open key and odd i a close key of group i/2+1.
                for(int i=0;i<eq.group_num*2;i++){
                    keybase = 51;
                    key = new Key();
                    key.key_id = keybase + i;//51 52  一组

                    key.img = R.drawable.broad_btn_light_selector;
                    if(i % 2 == 0){
                        key.name =(i / 2 + 1)+getString(R.string.eq_light_key_open);
                    }else{
                        key.name = (i / 2 + 1)+getString(R.string.eq_light_key_close);
                    }
                    keys_mData.add(key);
                }
            }else{//单个控单路
                Key key;
                // Single control gives one toggle per group. For group_num = 4 the ids are 1, 2,
                // 3, 4, named "1" to "4" followed by the switch label.
                for(int i=0;i<eq.group_num;i++){
                    keybase = 1;
                    key = new Key();
                    key.key_id = keybase + i;//1  2  3  4
                    key.img = R.drawable.broad_btn_light_selector;
                    key.name = (i + 1)+getString(R.string.eq_light_key_switch);
                    keys_mData.add(key);
                }
            }
        }
	}
	
	private void getEqData(){
        // The equipment is looked up again because its data may have changed since the last
        // lookup, for example after an add, rename or learn.
        eq = (Equipment) CLib.ObjLookupByHandle(eq_handle);
        if (eq != null)
        {
            Key eq_key=null;
            for (int i = 0; i < eq.key_count; i++)
            {
                eq_key = eq.key[i];
                if (eq_key == null)
                {
                    // A null slot ends the whole pass early, so notifyDataSetChanged below is
                    // skipped for that refresh.
                    return;
                }
                if (eq_key.key_id == 101)
                {
                    if(eq_key.had_learned)
                        img_all_open.setImageResource(R.drawable.broad_btn_light_learned_selector);
                    else
                        img_all_open.setImageResource(R.drawable.broad_btn_light_selector);
                    // An empty stored name leaves the label from the layout, or from an earlier
                    // refresh, in place.
                    if(eq_key.name.length()>0){
                        txt_open.setText(eq_key.name);
                    }
                    
                }
                else if (eq_key.key_id == 102)
                {
                    if(eq_key.had_learned)
                        img_all_close.setImageResource(R.drawable.broad_btn_light_learned_selector);
                    else
                        img_all_close.setImageResource(R.drawable.broad_btn_light_selector);
                   if(eq_key.name.length()>0){
                       txt_close.setText(eq_key.name);
                    }

                }
                else
                {
                    Key m_key=null;
                    for (int j = 0; j < keys_mData.size(); j++)
                    {
                        m_key = keys_mData.get(j);
                        if (eq_key.key_id == m_key.key_id)
                        {
                            if (eq_key.had_learned)
                            {
                                eq_key.img = R.drawable.broad_btn_light_learned_selector;
                            }
                            else
                            {
                                eq_key.img = R.drawable.broad_btn_light_selector;
                            }
                            // The equipment's Key object replaces the local one, so the grid then
                            // shows its stored name and had_learned state. The img field is set on
                            // that object first because only the local keys had one.
                            keys_mData.set(j, eq_key);
                        }
                    }
                }
            }
            // Redraws the grid once after all merges rather than once per key.
            keys_adapter.notifyDataSetChanged();
        }
    }

	/*
	 * 学习按钮
	 */
	public void LearnKey(final Key key){
        // A null key means nothing has been added or found yet, so the user is told data is still
        // loading.
        if (key == null)
        {
            AlertToast.showAlert(this, getString(R.string.common_load_data));
        }
        else
        {
            if (DevInfo.checkLoginType(handle, this, getBaseContext()))
            {
                // The intent and bundle are built before the dialog so the chosen learn mode can
                // be added to them when an item is picked.
                final Intent intent = new Intent();
                final Bundle bundle = new Bundle();
                bundle.putString("key_name", key.name);
                bundle.putInt("key_id", key.key_id);
                bundle.putInt("eq_handle", eq_handle);
                bundle.putInt("handle", handle);

                String items[] ={getString(R.string.eq_learn_method_host),getString(R.string.eq_learn_method_eq)};
                new CustomDialog(this).setTitle(getString(R.string.eq_learn_method_title)).setCancelable(true).
                     setItems(items, new CustomDialogInterface.OnClickListener() {
                   
                   @Override  
                   public void onClick(CustomDialogInterface dialog,int which,CharSequence item)
                   {
                   	if(item.equals(getString(R.string.eq_learn_method_host))){
                   	    // learn_mode 2 is sent for the host learning method and 3 for the
                   	    // equipment learning method; EquipLearnActivity gets these with the key
                   	    // name, key id and both handles.
                   	    bundle.putInt("learn_mode", 2);
                        intent.setClass(EquipControlLightActivity.this, EquipLearnActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else if(item.equals(getString(R.string.eq_learn_method_eq))){
                        bundle.putInt("learn_mode", 3);
                        intent.setClass(EquipControlLightActivity.this, EquipLearnActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                        
                        dialog.dismiss();
                   }}).show();
            }
        }
    }
	
	
	@Override
	protected void CallbackHandler(final int event, int obj_handle, int err_no)
	{
		// The base handler runs first, then events 4 and 624 reload key state. Event 620 starts
		// learning for add_key, and 621 and 623 show add and delete failure toasts.
		super.CallbackHandler(event, obj_handle, err_no);
		switch (event)
		{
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
	 * Works like the unlearned branch of onClickKey but uses the given Key object. If the key
	 * already exists on the equipment it goes to learning, otherwise it is stored as add_key and
	 * added so event 620 continues with learning.
	 */
	private void KeyAction(Key key)
	{
		boolean is_found_key = false;
		for (int i = 0; i < eq.key_count; i++)
		{
			Key eq_key = eq.key[i];
			if (eq_key.key_id == key.key_id)
			{
				is_found_key = true;
				break;
			}
		}
		if (is_found_key)
		{
			LearnKey(key);
		}
		else
		{
			add_key = key;
			CLib.EqAddKey(EquipControlLightActivity.this, eq_handle, key.key_id, key.name);
		}
	}
    private class KeysAdapter extends BaseAdapter
    {
        private final Context mContext;
        private final LayoutInflater mInflater;
        
        private KeysAdapter(Context context)
        {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }
        
        @Override
        public int getCount()
        {
            // A null list is counted as empty so the grid shows no items instead of failing.
            return keys_mData == null ? 0 : keys_mData.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return keys_mData.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(int position, View view, ViewGroup viewGroup)
        {
            ViewHolder holder;
            Key key;
            // New cells are inflated once and keep their ViewHolder in the tag; recycled cells
            // reuse it so their child views are not looked up again.
            if (view == null)
            {
                view = mInflater.inflate(R.layout.gridstyle_sceneevent_key, null);
                holder = new ViewHolder();
                holder.initViewHolder(view);
                view.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) view.getTag();
            }
            // Text, image and both listeners are set on every bind because a recycled cell may
            // belong to a different key than before.
            holder.bar.setBackgroundResource(R.drawable.com_bank_bg);
            key = keys_mData.get(position);
            holder.key_desp.setText(key.name);
            holder.img_key.setImageResource(key.img);
            addClickListener(holder, position, key);
            addLongClickListener(holder, position, key);
            return view;
        }
        
        private void addClickListener(ViewHolder holder, final int position, final Key key)
		{
			holder.bar.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// This uses the entry's own had_learned, which matches the device only after
					// getEqData has swapped in the equipment's Key.
					if (key.had_learned)
					{
						CLib.onClickCtrl(EquipControlLightActivity.this, eq_handle, key.key_id);
					}
					else
					{
						KeyAction(key);
					}
				}
				
			});
		}
		
        private void addLongClickListener(ViewHolder holder, final int position, final Key key)
		{
			holder.bar.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					// A failed login-type check still consumes the long press, but no dialog is
					// shown.
					if (DevInfo.checkLoginType(handle, EquipControlLightActivity.this, getBaseContext()))
					{
						String items[] =
							{
								getString(R.string.eq_key_action_rename), getString(R.string.eq_key_action_learn)
							};
						
						new CustomDialog(EquipControlLightActivity.this).setTitle(key.name).setCancelable(true).
							setItems(items, new CustomDialogInterface.OnClickListener() {
						   
						   @Override  
						   public void onClick(CustomDialogInterface dialog,int which,CharSequence item)
						   {
						   	if(item.equals(getString(R.string.eq_key_action_rename))){
						   		ShowDialogNewName(1,key.key_id,key.name);
						   	}else if(item.equals(getString(R.string.eq_key_action_learn))){
								// Learned keys go straight to learning, while unlearned ones go
								// through KeyAction so a key the device lacks is added first.
								if (key.had_learned)
								{
									LearnKey(key);
								}
								else
								{
									KeyAction(key);
								}
						   	}else if(item.equals(getString(R.string.eq_key_action_del))){
							    CLib.EqDelKey(EquipControlLightActivity.this, eq_handle, key.key_id);
						   	}
						   	dialog.dismiss();
						   }}).show();
					}
					// Returning true consumes the long press, as in the all-on/all-off
					// buttons.
					return true;
				}
				
			});
		}
    }
    
    /**
     * Holds the three child views of a grid cell so getView can rebind them without searching the
     * layout again.
     */
    public class ViewHolder
    {
        private View bar;
        private ImageView img_key;
        private TextView key_desp;
        
        public void initViewHolder(View view){
            // A null view leaves all three fields null.
            if (view != null)
            {
                bar=view.findViewById(R.id.rel_eventkey);
                img_key = (ImageView) view.findViewById(R.id.key_image);
                key_desp = (TextView) view.findViewById(R.id.key_text);
            }
        }
    } 
}
