/*
 * Drives an air-conditioner remote screen: a separate close button bound to key id 34, and a list
 * whose first two rows always hold keys 32 and 33 with any other keys of the equipment after them.
 * onCreate reads the session handle, equipment handle and learn flag from the intent, then builds
 * the views and seeds the two fixed rows. onStart and the 624 and 4 callbacks call getEqData,
 * which rebuilds the list from the Equipment that CLib finds for eq_handle. A tap on a learned key
 * sends it through CLib.onClickCtrl. A tap on an unknown key asks CLib to add it, and callback 620
 * then opens EquipLearnActivity for add_key; a known but unlearned key opens learning straight
 * away.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Equipment;
import com.ixnezo.clib.Key;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.util.ArrayList;

@SuppressLint("InflateParams") public class EquipControlAirNewActivity extends BaseActivity {
    private Button btn_close;
    private ListView list;
    private KeysAdapter keys_adapter;


    /**
     * handle is passed to DevInfo.checkLoginType and forwarded to the learn screen, and eq_handle
     * names the equipment for every CLib call. Both stay 0 when the intent has no extras.
     */
    private int handle = 0;
    private int eq_handle = 0;
    /**
     * A value of 1 selects learn mode 1 in LearnKey; any other value selects mode 2.
     */
    private int is_custom_ir_eq = 0;
    /**
     * Holds the key from the latest add request so the 620 callback can hand it to LearnKey; it
     * must be set before CLib.EqAddKey is called.
     */
    private Key add_key;
    private Key key_defualt_hot;
    private Key key_defualt_cold;
    private final String EQ_AIR_KEY_NAME_DEFAULT = "M1T24";
    private final String EQ_AIR_KEY_NAME_HEAT = "M2T28";
    private final String EQ_AIR_KEY_NAME_OFF = "关机";
    private Equipment eq = null;

    /**
     * Index 0 always holds key 32 and index 1 holds key 33, either the defaults or the equipment's
     * own copies; keys from index 2 on come from the equipment and are the only ones that can be
     * deleted.
     */
    private ArrayList<Key> mData = new ArrayList<Key>();
    private Bundle Extras;

    /**
     * Set by getEqData from the equipment's key 34. The long-press dialog uses close_key_learned
     * to choose between relearning and the normal close path.
     */
    private boolean close_key_found = false;
    private boolean close_key_learned = false;

    @Override
    protected void initSubView() {
        btn_close = (Button)findViewById(R.id.btn_close);
        list = (ListView)findViewById(R.id.list);
        setSubViewOnClickListener(btn_close);
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        if(v == null)return;
        switch (v.getId()) {
            case R.id.btn_close:
                onClickClose(v);
                break;
            default:
                break;
        }
    }

    public void onClickClose(View v)
    {
        // Goes through onClickKey with relearned false: a learned key 34 is sent, a missing one is
        // added first, and an unlearned one opens learning.
        onClickKey(34,getString(R.string.eq_air_btn_close), false);
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_air_new);

        Intent intent = getIntent();
        Extras = intent.getExtras();
        if(Extras != null)
        {
            // Missing extras fall back to 0, which leaves eq null in getEqData unless CLib
            // resolves handle 0.
            handle = Extras.getInt("handle", 0);
            eq_handle = Extras.getInt("eq_handle", 0);
            is_custom_ir_eq = Extras.getInt("is_custom_ir_eq", 0);
        }

        // getViews must run first because initDefualtKey calls notifyDataSetChanged on
        // keys_adapter, which getViews creates.
        getViews();
        initDefualtKey();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list is reloaded on every start, so learned states changed in EquipLearnActivity
        // show when the user comes back.
        getEqData();
    }

    private void getViews() {

        addTitleButton(R.drawable.com_title_add, new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                if(DevInfo.checkLoginType(handle, EquipControlAirNewActivity.this, getBaseContext()) == false) return;

                if(eq == null){ return; }
                if(ConfigUtils.getCLibInfo() != null)
                {
                    // For example, with max_key_of_eq 10 and eq.key_count 10, a toast is shown and
                    // no key is added; count 9 would go on to addNewKey.
                    if(ConfigUtils.getCLibInfo().limit != null
                            && eq.key_count >= ConfigUtils.getCLibInfo().limit.max_key_of_eq)
                    {
                        AlertToast.showAlert(EquipControlAirNewActivity.this, getString(R.string.eq_key_over_max));
                        return;
                    }
                }
                addNewKey();
            }
        });

        btn_close.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Only the learn action is offered, so the close key can never be deleted from
                // this screen.
                String[] items = new String[1];
                items[0] = getString(R.string.eq_key_action_learn);
                new CustomDialog(EquipControlAirNewActivity.this)
                        .setTitle(getString(R.string.eq_air_btn_close))
                        .setCancelable(true)
                        .setItems(items, new CustomDialogInterface.OnClickListener() {
                            @Override
                            public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
                                if(DevInfo.checkLoginType(handle, EquipControlAirNewActivity.this, getBaseContext()) == false) return;

                                if(item.equals(getString(R.string.eq_key_action_learn))){
                                    Key key = new Key();
                                    key.key_id = 34;
                                    key.name = getString(R.string.eq_air_btn_close);
                                    // A learned close key is relearned directly; otherwise
                                    // onClickClose adds it or starts learning, depending on
                                    // whether the equipment already has it.
                                    if(close_key_learned == true)
                                    {
                                        LearnKey(key);
                                    }
                                    else
                                    {
                                        onClickClose(null);
                                    }
                                }
                                dialog.dismiss();
                            }
                        }).show();
                // Returning true consumes the long press, so no normal click fires after it.
                return true;
            }
        });

        keys_adapter = new KeysAdapter(this);
        list.setDivider(null);
        list.setAdapter(keys_adapter);
    }

    private void initDefualtKey()
    {
        // The close button stays grey until getEqData finds a learned key 34.
        btn_close.setBackgroundResource(R.drawable.key_broad_btn_bg_gray_all);
        key_defualt_hot = new Key();
        // Key 32 defaults to air_mod 2 at 28 and key 33 to air_mod 1 at 24; the temperatures match
        // the HEAT and DEFAULT names that onClickKey gives these ids.
        key_defualt_hot.key_id = 32;
        key_defualt_hot.img = R.drawable.controls_circle_gray_selector;
        key_defualt_hot.air_mod = 2;
        key_defualt_hot.air_temper = 28;
        mData.add(key_defualt_hot);
        key_defualt_cold = new Key();
        key_defualt_cold.key_id = 33;
        key_defualt_cold.img = R.drawable.controls_circle_gray_selector;
        key_defualt_cold.air_mod = 1;
        key_defualt_cold.air_temper = 24;
        mData.add(key_defualt_cold);
        keys_adapter.notifyDataSetChanged();
    }

    private void getEqData() {
        if(mData != null)
        {
            // Clearing and then reseeding puts the two placeholders back at indexes 0 and 1, so
            // the set calls below can replace them.
            mData.clear();
        }
        initDefualtKey();
        eq = (Equipment) CLib.ObjLookupByHandle(eq_handle);
        if(eq != null) {
            setTitle(eq.name);
            for(int i=0; i< eq.key_count;i++) {
                Key had_key = eq.key[i];
                // Key 34 never enters mData; it only drives the close button's background and
                // flags.
                if(had_key.key_id == 34)
                {
                    close_key_found = true;
                    if(had_key.had_learned)
                    {
                        close_key_learned = true;
                        btn_close.setBackgroundResource(R.drawable.controls_circle_big_main_selector);
                    }else{
                        close_key_learned = false;
                        btn_close.setBackgroundResource(R.drawable.key_broad_btn_bg_gray_all);
                    }


                }else{
                    close_key_found = false;
                    if(had_key.had_learned)
                    {
                        // The row background shows the learned state: main style when learned,
                        // grey when not.
                        had_key.img = R.drawable.controls_circle_main_selector;
                    }else{
                        had_key.img = R.drawable.controls_circle_gray_selector;
                    }
                    had_key.initAirData(this, had_key);
                    // Using set rather than add keeps keys 32 and 33 in the fixed rows no matter
                    // where they sit in eq.key.
                    if(had_key.key_id == 32)
                    {
                        mData.set(0, had_key);
                    }else if(had_key.key_id == 33)
                    {
                        mData.set(1, had_key);
                    }else
                    {
                        mData.add(had_key);
                    }
                }
            }
            keys_adapter.notifyDataSetChanged();
        } else {
            // With no equipment the list keeps only the two grey placeholders.
            AlertToast.showAlert(this, getString(R.string.eq_no_key));
        }
    }

    protected void addNewKey() {
        if(eq != null) {
            add_key = new Key();
            // Offsets new ids past the fixed ones: if Key.getMaxKeyid returns 5, the new id is 5 +
            // 1 + 34 = 40.
            add_key.key_id = Key.getMaxKeyid(eq) + 1 + 34;
            add_key.name = eq.name + getString(R.string.eq_new_key);
            // Learning does not start here; it starts when callback 620 arrives and hands add_key
            // to LearnKey.
            CLib.EqAddKey(this, eq_handle, add_key.key_id, EQ_AIR_KEY_NAME_DEFAULT);
        }
    }

    private void onClickKey(int key_id, String key_name, boolean relearned) {

        Key learned_key = null;
        boolean is_found_key = false;
        boolean is_learned_key = false;
        if(eq == null) return;
        // learned_key keeps the last key checked even when no id matches, but it is only used in
        // branches where is_found_key is true.
        for(int i=0; i< eq.key_count;i++) {
            learned_key = eq.key[i];
            if(learned_key.key_id == key_id) {
                is_found_key = true;
                is_learned_key = learned_key.had_learned;
                break;
            }
        }
        if(is_learned_key)
        {
            if(relearned == false)
            {
                CLib.onClickCtrl(this,eq_handle, key_id);
            }
            else
            {
                LearnKey(learned_key);
            }
        }
        else
        {
            if(is_found_key == false)
            {
                add_key = new Key();
                add_key.key_id = key_id;

                // Each fixed id gets a preset name, for example 32 gets EQ_AIR_KEY_NAME_HEAT; any
                // other id falls back to EQ_AIR_KEY_NAME_DEFAULT. That name is passed to EqAddKey
                // as the key's name.
                if(key_id == 32)
                    add_key.name = EQ_AIR_KEY_NAME_HEAT;
                else if(key_id == 33)
                    add_key.name = EQ_AIR_KEY_NAME_DEFAULT;
                else if(key_id == 34)
                    add_key.name = EQ_AIR_KEY_NAME_OFF;
                else
                    add_key.name = EQ_AIR_KEY_NAME_DEFAULT;
                add_key.initAirData(this, add_key);
                CLib.EqAddKey(this, eq_handle, add_key.key_id, add_key.name);
            }
            else
            {
                LearnKey(learned_key);
            }
        }
    }

    public void LearnKey(Key key)
    {
        // Nothing happens if the login check fails; a null key only shows a loading message and
        // starts no activity.
        if(DevInfo.checkLoginType(handle, this, getBaseContext()) == false) return;
        if(key == null)
        {
            AlertToast.showAlert(this, getString(R.string.common_load_data));
        }else{
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            int key_learn_method;
            if(is_custom_ir_eq == 1) {
                key_learn_method = 1;
            }else{
                key_learn_method = 2;
            }

            // The learn screen receives the key's display name, ids, handles, learn mode and air
            // settings under these extra names, which EquipLearnActivity must read with the same
            // names.
            bundle.putString("key_name", key.getAirShowName(this, key));
            bundle.putInt("key_id", key.key_id);
            bundle.putInt("eq_handle", eq_handle);
            bundle.putInt("handle", handle);
            bundle.putInt("learn_mode", key_learn_method);
            bundle.putInt("air_mode", key.air_mod);
            bundle.putInt("air_temper", key.air_temper);

            intent.setClass(this, EquipLearnActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
    @Override
    protected void CallbackHandler(int event, int obj_handle, int err_no)
    {
        // The base class sees every event first; after it, only the five cases below are handled
        // here.
        super.CallbackHandler(event, obj_handle, err_no);
        switch (event) {
            case 620:
                // If no add has been requested yet, add_key is null and LearnKey shows the loading
                // message instead of opening the learn screen.
                LearnKey(add_key);
                break;
            case 621:
                AlertToast.showAlert(this, getString(R.string.eq_key_add_fail));
                break;
            case 623:
                AlertToast.showAlert(this, getString(R.string.eq_key_del_fail));
                break;
            case 624:
                // Events 624 and 4 both rebuild the list from the equipment, which also refreshes
                // the close button state.
                getEqData();
                break;
            case 4:
                getEqData();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the outer mData directly, so changes to that list show only after
     * notifyDataSetChanged.
     */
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
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they shift when keys are added or deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            // Rows are recycled; a reused view brings its ViewHolder in its tag, so findViewById
            // runs once per inflated row.
            if(convertView == null)
            {
                view = mInflater.inflate(R.layout.liststyle_air_key, null);
                holder = new ViewHolder();
                holder.initViewHolder(view);
                view.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            Key key = mData.get(position);
            holder.bar.setBackgroundResource(key.img);
            holder.txt_desp_line1.setText(key.showAirNewName(EquipControlAirNewActivity.this, key.air_mod));
            holder.img.setImageResource(Key.showAirNewWhiteIcon(key.air_mod, true));
            // The string's XX placeholder becomes the temperature: with air_temper 24, each "XX"
            // becomes "24".
            holder.txt_temper.setText(getString(R.string.eq_air_temper).replaceAll("XX", ""+ key.air_temper));
            // The listeners are bound again on every call because a recycled row now stands for a
            // different key.
            addClickListener(holder, position, key);
            addLongClickListener(holder, position, key);
            return view;
        }

        private void addClickListener(ViewHolder holder, int position, final Key key)
        {
            holder.bar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean relearned = false;
                    // A learned key is sent at once; any other tap goes through onClickKey, which
                    // checks the equipment's own key list again.
                    if(key.had_learned)
                    {
                        CLib.onClickCtrl(EquipControlAirNewActivity.this,eq_handle, key.key_id);
                    }
                    else
                    {
                        onClickKey(key.key_id, key.name, relearned);
                    }
                }
            });
        }
    }

    private void showLongDialog(String[] items, final Key key)
    {
        // The dialog opens only after the login check passes.
        if(DevInfo.checkLoginType(handle, this, getBaseContext()) == false) return;
        new CustomDialog(EquipControlAirNewActivity.this)
                .setTitle(key.getAirShowName(this, key))
                .setCancelable(true)
                .setItems(items, new CustomDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
                        // The chosen item is matched by its text, so the labels must match the
                        // strings used in addLongClickListener.
                        if(item.equals(getString(R.string.eq_key_action_learn))){
                            if(key.had_learned) {
                                LearnKey(key);
                            }else{
                                onClickKey(key.key_id, key.name, false);
                            }
                        }else if(item.equals(getString(R.string.eq_key_action_del))){
                            // The list is not changed here; it reloads only when a later callback
                            // such as 624 or 4 calls getEqData.
                            CLib.EqDelKey(EquipControlAirNewActivity.this, eq_handle, key.key_id);
                        }
                        dialog.dismiss();
                    }
                }).show();
    }
    private void addLongClickListener(ViewHolder holder, final int position, final Key key)
    {
        holder.bar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String[] items ;
                // Rows 0 and 1 hold the fixed keys 32 and 33 and can only be learned; rows from
                // index 2 on also offer deletion.
                if(position > 1)
                {
                    items = new String[2];
                    items[1] = getString(R.string.eq_key_action_del);
                }else {
                    items = new String[1];
                }
                // Index 0 is always the learn action, so the delete entry is present only in the
                // two-item array.
                items[0] = getString(R.string.eq_key_action_learn);

                showLongDialog(items, key);
                return true;
            }
        });
    }

    /**
     * Caches the four views of one row so that getView can refill a recycled row without looking
     * them up again.
     */
    public class ViewHolder{
        View bar;
        ImageView img;
        TextView txt_desp_line1;
        TextView txt_temper;
        public void initViewHolder(View view){
            // With a null view all four fields stay null, and getView would then fail when it sets
            // the row's background.
            if(view != null){
                bar = view.findViewById(R.id.rel_list_defualt);
                img = (ImageView)view.findViewById(R.id.img_list_defualt);
                txt_desp_line1 = (TextView)view.findViewById(R.id.txt_list_defualt_desp1);
                txt_temper = (TextView)view.findViewById(R.id.txt_list_defualt_state);
            }
        }
    }
}
