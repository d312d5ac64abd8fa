/*
 * Lists the equipment of one device that belongs to a given slave handle and has a dev_type from
 * 50 to 53. onCreate reads the handles and title from the extras, sets up the list and adapter,
 * then fills the list in initData. initData looks up the device with CLib.DevLookup, scans its
 * equipment slice of objs, and shows either the list or a "no content" layout. The adapter draws
 * from the shared eqs_irs list, and a row tap passes the device handle and item to
 * Equipment.onClickEquipment. Event 4 in CallbackHandler refills the list and restores the saved
 * scroll place.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Equipment;
import com.ixnezo.utils.UserDefinedIconManager;

import java.util.ArrayList;

public class IRReporterListActivity extends BaseActivity{
	private View venv_bg;
	private ListView list_eq;
	private EqAdapter eq_adapter;
	private DevInfo dev;
	private UserDefinedIconManager udiManager;
	private RelativeLayout layout_no_content;
	private TextView text_no_content;
	private int handle = 0;
	private int slave_handle = 0;
	/**
	 * scrollPos and scrollTop are the first visible row and its pixel offset. The scroll listener
	 * records them, and initData passes them to setSelectionFromTop to keep the user's place after
	 * a refresh.
	 */
	private int scrollPos;
	private int scrollTop;
	private Bundle Extras;
	private String name;
	
	/**
	 * Backs the adapter and is cleared and refilled on each initData run.
	 */
	private ArrayList<Equipment> eqs_irs = new ArrayList<Equipment>();
	@Override
	protected void initSubView() {
		venv_bg=findViewById(R.id.RelativeLayout_page_list);
        //********列表***********
        list_eq=(ListView)findViewById(R.id.list);
     //空设备时显示布局
        layout_no_content=(RelativeLayout)findViewById(R.id.RelativeLayout_page_list_no_content);
        text_no_content=(TextView)findViewById(R.id.TextView_page_list_no_content);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_list);
		setTitleVisibility(true);
        Extras = this.getIntent().getExtras();
        if(Extras != null)
        {
        	handle = Extras.getInt("handle", 0);
        	slave_handle = Extras.getInt("slave_handle", 0);
        	name = Extras.getString("name"); 
        }
		// name stays null when the intent has no extras.
		setTitle(name);
		initViews();
		initData();
		udiManager=UserDefinedIconManager.getInstance(this, handle);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews(){
		// The shared page background is hidden, and the list uses its own background with no
		// dividers.
		venv_bg.setVisibility(View.GONE);
        list_eq.setBackgroundResource(R.drawable.com_bank_bg);
		list_eq.setDivider(null);
		eq_adapter = new EqAdapter(this);
		list_eq.setAdapter(eq_adapter);
		
		list_eq.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The position is taken only when scrolling settles, while the offset is updated
				// on every state change.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
		            scrollPos = list_eq.getFirstVisiblePosition();  
		        }
				 
		        if (eqs_irs != null) {
		            View v = list_eq.getChildAt(0);
		            // A child partly scrolled off has a negative top; for example, -40 restores
		            // the row 40 pixels above the list's edge.
		            scrollTop = (v == null) ? 0 : v.getTop();
		        }     
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});

		
	}
	
	@SuppressLint("InflateParams")
	private class EqAdapter extends BaseAdapter
    {
    	private final LayoutInflater mInflater;
        private final Context mContext;
        
        private EqAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }
        @Override
        public int getCount() {
            return eqs_irs == null ? 0 : eqs_irs.size();
        }
        @Override
        public Object getItem(int position) {
            return eqs_irs.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder holder;
            if (convertView == null) {
                // Rows are inflated once and then reused, and the holder stored in the tag avoids
                // repeated view lookups.
                convertView = mInflater.inflate(R.layout.liststyle_main, null);
                holder=new ViewHolder();
                holder.initViewHolder(convertView);
                convertView.setTag(holder);
            }else{
            	holder=(ViewHolder)convertView.getTag();
            }
            
            final Equipment eq=eqs_irs.get(position);
            // Uses the user-defined icon when the manager exists, otherwise the default image for
            // the dev_type.
            if(udiManager!=null)
            {
            	udiManager.setHolderImage(holder.img, eq);
            }else{
            	holder.img.setImageResource(Equipment.getEqImg(eq.dev_type));
            }
            holder.txt_desp_line1.setText(eq.name);
            addChildListener(holder,eq);
            return convertView;
        }
        
        /**
         * The listener is set again on every bind because recycled rows must point at their
         * current item.
         */
        private void addChildListener(ViewHolder holder,final Equipment eq) {
        	holder.bar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (eq != null) {
						// Uses the dev found by the last initData run.
						eq.onClickEquipment(dev.handle, eq, getBaseContext());
					}
				}
			});
        }
    }
	
	public class ViewHolder{
        View bar;
        ImageView img;
        TextView txt_desp_line1;
        TextView txt_desp_line2;
        ImageView img_choose;
        
        public void initViewHolder(View view){
        	// A null view leaves every holder field null.
        	if(view!=null)
        	{
        		bar=view.findViewById(R.id.rel_list_defualt);
        		img=(ImageView) view.findViewById(R.id.img_list_defualt);
        		txt_desp_line1=(TextView) view.findViewById(R.id.txt_list_defualt_desp1);
        		txt_desp_line2=(TextView) view.findViewById(R.id.txt_list_defualt_desp2);
        		img_choose=(ImageView) view.findViewById(R.id.img_item_choose);
        	}
        }
    }
	
	private void showLayoutNoContent(boolean show,String text){
    	if(show){
    		list_eq.setVisibility(View.GONE);
    		layout_no_content.setVisibility(View.VISIBLE);
    		// A null text keeps whatever message was shown before.
    		if(text!=null){
    			text_no_content.setText(text);
    		}
    	}else{
    		list_eq.setVisibility(View.VISIBLE);
    		layout_no_content.setVisibility(View.GONE);
    	}
    }
    private void initData(){
    	showLayoutNoContent(false,"");
    	dev = CLib.DevLookup(handle);
    	// An early return here happens before the clear, so the adapter keeps its previous items.
    	if ( dev == null)
        {
            return;
        }
    	if(dev.objs == null)
        {
            return ;
        }
    	if(eqs_irs!=null)
    		eqs_irs.clear();
    	// Equipment sits in a contiguous slice of objs; for example, idx_equipment 3 and
    	// num_equipment 2 scan indexes 3 and 4.
    	for (int i=dev.idx_equipment;i<dev.idx_equipment+dev.num_equipment;i++)
        {
            Equipment eq = (Equipment)dev.objs[i];
            // Keeps dev_type 50 through 53 inclusive, only for the slave handle passed in the
            // extras.
            if(eq.dev_type >=50 && eq.dev_type <= 53 && eq.infr_slave_handle == slave_handle){
           	 eqs_irs.add(eq);
            }
        }
    	if(eqs_irs==null || eqs_irs.size()==0)
    	{
    		showLayoutNoContent(true,getString(R.string.info_no_ir_equipment));
    		return;
    	}
    	showLayoutNoContent(false,"");
    	// The list is scrolled back before the adapter is told to redraw with the new items.
    	list_eq.setSelectionFromTop(scrollPos, scrollTop);
    	eq_adapter.notifyDataSetChanged();
    }
	
	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		switch (event) {
		// Event 4 rebuilds the list from the device's current equipment.
		case 4:
			initData();
			break;
		default:
			break;
		}
	}
}
