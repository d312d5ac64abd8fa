/*
 * Lists the phones bound to the account behind the intent's handle. Each onResume asks CLib to
 * query the bind list; event 4 repeats that query, and event 21 makes initData pull the list and
 * refresh the adapter. The adapter reads the activity's bind_info array directly, so new rows show
 * only after notifyDataSetChanged.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.BindPhone;
import com.ixnezo.clib.BindPhoneItem;
import com.ixnezo.clib.CLib;

public class BindPhoneListActivity extends BaseActivity {

    
    private ListView list_bind;
    private int handle=0;

    private BindListAdapter bind_phone_adapter;
    /**
     * Null until the first list arrives, and the adapter shows no rows while it is null. It keeps
     * its old value when a query yields no list or no items.
     */
    private BindPhoneItem bind_info[]=null;
    private Bundle  Extras;
    RelativeLayout venv_bg;
    BindPhone bind_phone;
    TextView bin_phone_tip;
    
    @Override
    protected void initSubView()
    {
        // initViews hides this background and shows the tip, so both lookups must run before it.
        venv_bg= (RelativeLayout)findViewById(R.id.RelativeLayout_page_list);

        bin_phone_tip=(TextView)findViewById(R.id.bin_phone_tip);

    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.page_list);
        
        setTitleVisibility(false);
 
        Extras = getIntent().getExtras();
        if (Extras != null)
        {
            handle = Extras.getInt("handle",0);
        }
        // Depends on the views from initSubView; the list starts empty and fills only after event
        // 21.
        initViews();
    }
    

    
    @Override
    protected void onStart() {
 
        super.onStart();
    }

    //恢复
    @Override
    protected void onResume() {
        super.onResume();

        // Set on every resume before the query; the field belongs to the base class.
        showBindTip = true;
        CLib.ClUserBindPhoneQuery(handle);

    }
    
    
    //初始化
    private void initViews(){

        venv_bg.setVisibility(View.GONE);
        bin_phone_tip.setVisibility( View.VISIBLE);
        list_bind = (ListView) findViewById(R.id.list);
        list_bind.setBackgroundResource(R.drawable.com_bank_bg);
        list_bind.setDivider(null);
        bind_phone_adapter = new BindListAdapter(BindPhoneListActivity.this);
        list_bind.setAdapter(bind_phone_adapter);
    }
    

    
    private void initData()
    {
        // If CLib returns null, or a list whose items are null, the old rows stay and the list is
        // only redrawn.
        bind_phone = CLib.ClUserGetBindPhoneList(handle);
        if (bind_phone != null)
        {
            if(bind_phone.items!=null)
                bind_info = bind_phone.items;
        }
        bind_phone_adapter.notifyDataSetChanged();

    }


    //回调
    @Override
    public void CallbackHandler(int event, int obj_handle, int err_no) { 

        super.CallbackHandler(event, obj_handle, err_no);
        switch (event) {
        
        case 4:
            CLib.ClUserBindPhoneQuery(handle);
            
            break;
            
        case 21:
            initData();
            
            break;
            
        default:
            break;
        }

    }


    private class BindListAdapter extends BaseAdapter 
    {
        private final Context mContext;
        private final LayoutInflater mInflater;


        private BindListAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // A null array gives zero rows, so getView is not asked for any row before data
            // arrives.
            return bind_info ==null ? 0 : bind_info.length;
        }

        @Override
        public Object getItem(int position) {
            return bind_info[position];
        }

        
        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }
        

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated and its holder stored in the tag only when convertView is null,
            // otherwise the recycled row's saved holder is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.liststyle_bind_phone, null);
                holder = new ViewHolder();
                holder.initSubView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            BindPhoneItem bind_item = bind_info[position];
            if (bind_item!=null) {
                String infor="";
                // The phone number line appears only when the number is non-null and not blank, so
                // a request without one shows two lines: model and time.
                if(bind_item.phone_number!=null && !bind_item.phone_number.trim().equals("")){
                     infor+=getString(R.string.phone_number)+bind_item.phone_number+"\n";

                     }
                infor+=getString(R.string.bind_apply_mode)+bind_item.phone_model.trim()+"\n";
                infor+=getString(R.string.bind_apply_time)+bind_item.timestamp.trim();



                holder.tv_liststyle_bind_modle.setText(bind_item.bind_name.trim());
                holder.tv_liststyle_bind_mesg.setText(infor);

                // Listeners are set again on every bind because a recycled row may now show a
                // different item.
                addClickListener(holder, position,bind_item);  
                addLongClickListener(holder, position,bind_item);
            }

            return convertView;
        }
        
        private void addClickListener(ViewHolder holder, int position,BindPhoneItem bind_item) {
            holder.bar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        private void addLongClickListener(ViewHolder holder, int position,BindPhoneItem bind_item) {
            holder.bar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
        }
    }
    
    /**
     * Holds the views of one inflated row, looked up once and kept in the row's tag.
     */
    public class ViewHolder {

        View bar; //区域
        ImageView img_choose;  //选中
        TextView tv_liststyle_bind_modle;
        TextView tv_liststyle_bind_mesg;


        public void initSubView(View v) {
            bar = v.findViewById(R.id.bind_item);
            tv_liststyle_bind_modle = (TextView) v.findViewById(R.id.tv_liststyle_bind_modle);
            tv_liststyle_bind_mesg = (TextView) v.findViewById(R.id.tv_liststyle_bind_mesg);
            img_choose = (ImageView)v.findViewById(R.id.img_item_choose);

        }//end InitSubView()
        
    }//end ViewHolder
    


    
    

}
