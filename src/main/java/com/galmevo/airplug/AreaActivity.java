/*
 * Lists the areas of the device named by the "handle" extra, with an unread-alarm banner and an
 * add button. onCreate reads the extras and looks up the device, adding the add button only when
 * the lookup succeeds. Each onResume runs init, which refreshes the shared areas array and
 * switches between the list and the no-content panel. AreaListAdapter and its click listeners read
 * that same array. CLib callbacks re-run init, the banner or the environment info, and icon-picker
 * results return through onActivityResult to the icon manager.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.Area;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.UserDefinedIconManager;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.text.SimpleDateFormat;

public class AreaActivity extends BaseActivity {

	/**
	 * Device handle taken from the "handle" extra, 0 when absent; it is also passed on as the user
	 * handle, and both are the same value.
	 */
	int handle;
	ListView list;
	LinearLayout env_lin;
	private Bundle Extras;
	/**
	 * True unless the caller says otherwise; when false, the embedded banner is shown and the
	 * environment info is drawn on each resume.
	 */
	private boolean ShowTitle = true;
	/**
	 * Shared by init, the adapter and every row listener; stays null only while the device never
	 * resolved, which getCount treats as zero rows.
	 */
	private Area areas[];
	private AreaListAdapter myAreaAdapter;
	private DevInfo dev;
	private RelativeLayout rel_banner_bg;
	private RelativeLayout layout_no_content;
	private TextView text_no_content;
	private TextView text_alarm_num;
	private TextView text_alarm_msg;
	private TextView text_alarm_time;
	private ImageView image_alarm_icon;
	private RelativeLayout layout_title_bg;
	
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d H:mm:ss");

	/**
	 * Per-handle icon store; when present it overrides the default area images and serves the
	 * custom/restore menu items.
	 */
	private UserDefinedIconManager udiManager;
	
	@Override
	protected void initSubView()
	{
		list=(ListView)findViewById(R.id.list);
		env_lin = (LinearLayout)findViewById(R.id.LinearLayout_page_equipment_list_envinfo);
		rel_banner_bg=(RelativeLayout)findViewById(R.id.RelativeLayout_page_list);
		layout_no_content =(RelativeLayout)findViewById(R.id.RelativeLayout_page_list_no_content);
		text_no_content = (TextView)findViewById(R.id.TextView_page_list_no_content);
		text_alarm_num = (TextView)findViewById(R.id.TextView_page_list_alarm_num);
		text_alarm_msg = (TextView)findViewById(R.id.TextView_page_list_alert_text);
		text_alarm_time = (TextView)findViewById(R.id.TextView_page_list_alert_time);
		image_alarm_icon =(ImageView)findViewById(R.id.ImageView_page_list_alert);
		// Looked up by the same id as rel_banner_bg, so both fields point at one view.
		layout_title_bg = (RelativeLayout)findViewById(R.id.RelativeLayout_page_list);
		
		// Only the alert row is registered here; baseViewOnClickListerCallBack matches it by id.
		setSubViewOnClickListener(findViewById(R.id.RelativeLayout_page_list_alert));
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v)
	{
		if(v != null)
		{
			int resid = v.getId();
			if(resid == R.id.RelativeLayout_page_list_alert)
			{
				onClickAlarm(v);
			}
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views found in initSubView are used right after this, so the layout must be set
		// before the adapter is attached.
		setContentView(R.layout.page_list);
		setTitle(getString(R.string.more_area_manage));
		myAreaAdapter=new AreaListAdapter(this);
		list.setAdapter(myAreaAdapter);
		
		Extras = getIntent().getExtras();
		if(Extras!=null){
			handle = Extras.getInt("handle",0);
			ShowTitle = Extras.getBoolean("ShowTitle",true);
		}
		// With a missing extra the handle is 0; if the lookup then returns null, no add button is
		// created and dev stays null.
		dev = CLib.DevLookup(handle);
		if( dev != null ){
			initAddButton();
		}
		setTitleVisibility(ShowTitle);
		setTitle(getString(R.string.tab_area));
		// The banner layout and the title bar are mutually exclusive: showing one hides the other.
		if(ShowTitle)
		{
			layout_title_bg.setVisibility(View.GONE);
		}
		else
		{
			layout_title_bg.setVisibility(View.VISIBLE);
		}
		udiManager = UserDefinedIconManager.getInstance(this,handle);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Uses whatever dev was last looked up, so the count reflects onCreate or the latest
		// refresh.
		showAlarmMsg();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		init();
		// Environment info is only drawn in banner mode and only when the device resolved.
		if( (!ShowTitle) && (dev!=null) ){
			initEnvInfo(rel_banner_bg,env_lin,handle,MyUtils.FormatSn(dev.sn),dev.vendor_id);
		}
	}
	
	/**
	 * A null message keeps the panel's previous text; passing false restores the list and hides
	 * the panel.
	 */
	private void showLayoutNoContent(boolean isShow,String no_content)
	{
		if(isShow == true)
		{
			list.setVisibility(View.GONE);
			layout_no_content.setVisibility(View.VISIBLE);
			if(no_content != null)
			{
				text_no_content.setText(no_content);
			}
		}
		else
		{
			list.setVisibility(View.VISIBLE);
			layout_no_content.setVisibility(View.GONE);
		}
	}

	public void onClickAlarm(View v) 
	{
		Intent it = new Intent();
		it.setClass(this, AlarmLogDetailListActivity.class);
		it.putExtra("handle", handle);
		startActivity(it);
	}
	
	/**
	 * All four alarm views are hidden first, then only the icon and count come back when
	 * unreadLogs is positive, so the message and time never show here; for example 150 unread
	 * shows "99+" and 7 shows "7".
	 */
	private void showAlarmMsg() {

		image_alarm_icon.setVisibility(View.GONE);
		text_alarm_num.setVisibility(View.GONE);
		text_alarm_msg.setVisibility(View.GONE);
		text_alarm_time.setVisibility(View.GONE);

		if (dev != null && dev.unreadLogs > 0)
		{
			image_alarm_icon.setVisibility(View.VISIBLE);
			text_alarm_num.setVisibility(View.VISIBLE);

			text_alarm_num.setText(""
					+ (dev.unreadLogs > 99 ? "99+" : dev.unreadLogs));

		}
	}

	private void initAddButton(){
		addTitleButton(R.drawable.controls_com_add_button_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding is gated on the login-type check before the online check.
				boolean b=DevInfo.checkLoginType(handle,AreaActivity.this,getBaseContext());
				if( b == true ){
					if(dev.is_online == false){
						AlertToast.showAlert(AreaActivity.this, getString(R.string.sys_dev_offline)); 
					}else{
						// Adding is allowed when the area list or the limit info is unknown, or
						// when fewer areas exist than max_area; with max_area 8 and 8 areas, the
						// area_full toast appears instead.
						if(areas==null || ConfigUtils.getCLibInfo()==null || ConfigUtils.getCLibInfo().limit==null || (areas.length < ConfigUtils.getCLibInfo().limit.max_area))
						{
							Intent intent=new Intent();
							Bundle bundle=new Bundle();
							// Area handle 0 and an empty name are passed for a new area, unlike
							// the edit path, which passes the existing handle, name and image.
							bundle.putInt("area_handle", 0);
							bundle.putInt("user_handle", handle);
							bundle.putString("area_name", "");
							intent.putExtras(bundle);
							intent.setClass(AreaActivity.this, AreaEditActivity.class);
							AreaActivity.this.startActivity(intent);
						}else{
							AlertToast.showAlert(AreaActivity.this, getString(R.string.area_full)); 
						}
					}
				}
			}
		});
	}
	
	/**
	 * Re-reads the device on every call; an offline device returns early with the offline panel,
	 * leaving areas as before and skipping the adapter refresh.
	 */
	public void init()
	{
		// Resets to the list view first, so a later empty or offline check decides the panel
		// afresh.
		showLayoutNoContent(false,"");
		dev=CLib.DevLookup(handle);
		if( dev != null ){
			if(dev.is_online == false){
				showLayoutNoContent(true,getString(R.string.sys_dev_offline));
				return;
			}
			areas=dev.areas;
			if((areas==null) || (areas.length <= 0))
			{
				showLayoutNoContent(true,getString(R.string.info_no_area));
			}
			// A null list becomes an empty array after the panel choice, so the adapter always has
			// a non-null array once the device resolved.
			if(areas == null)
			{
				areas = new Area[0];
			}
			
			
		}
		myAreaAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {

		Log.CLib.i(String.format("xxx Recv message, event=%d, obj_handle=0x%08x, callback_handle=%d",
				event, obj_handle, err_no));
		// The base handler runs before this activity's own dispatch on the event number.
		super.CallbackHandler(event, obj_handle, err_no);
		Log.Annotation.e("xxx Recv a mesage, event = "+event);
		switch(event)
		{
			case 2: // device offline
				showLayoutNoContent(true,getString(R.string.sys_dev_offline));
				break;
			case 3: // device online
				showLayoutNoContent(false,"");
				break;
			case 4: // area info changed
				init();
				break;
			case 30: // device details changed
				// Unlike onResume, this redraws the environment info whatever ShowTitle is.
				dev = CLib.DevLookup(handle);
				if( dev != null ){
					initEnvInfo(rel_banner_bg,env_lin,handle,MyUtils.FormatSn(dev.sn),dev.vendor_id);
				}
				break;
			case 502: // new alarm log
				// Re-looks up the device so unreadLogs is current before the banner is redrawn.
				dev = CLib.DevLookup(handle);
				showAlarmMsg();
				break;	
			case 701: // area add/edit/delete succeeded
			case 703:
			case 705:
				AlertToast.showAlert(this, getString(R.string.common_success));
				// Success events reload the areas through init, so the list reflects the add, edit
				// or delete.
				init();
				break;
			case 702: // area add/edit/delete failed
			case 704:
			case 706:
				AlertToast.showAlert(this, getString(R.string.common_fail));
				break;
		}

	}
	
	public class ViewHolder{
		TextView title;
		ImageView img;
		RelativeLayout bar;
		CheckBox enable;
		public void initSubView(View v){
			title=(TextView)v.findViewById(R.id.txt_list_defualt_desp1);
			img=(ImageView)v.findViewById(R.id.img_list_defualt);
			bar=(RelativeLayout)v.findViewById(R.id.rel_list_defualt);
			enable=(CheckBox)v.findViewById(R.id.checkbox_switch);
		}
	}

	/**
	 * Reads the outer areas array directly rather than holding its own copy; item ids are just
	 * positions.
	 */
	private class AreaListAdapter extends BaseAdapter{
		private final Context mContext;
		private final LayoutInflater mInflater;;
		private AreaListAdapter(Context context) {
			mContext = context;
            mInflater = LayoutInflater.from(mContext);
		}
		@Override
		public int getCount() {
			return areas == null ? 0 : areas.length;
		}
		@Override
		public Object getItem(int i) {
			return areas[i];
		}
		@Override
		public long getItemId(int i) {
			return i;
		}
		@Override
		public View getView(final int i, View view, ViewGroup viewgroup) {
			ViewHolder holder;
			// Recycled rows reuse the holder stored in their tag instead of searching the view
			// tree again.
			if (view == null) {
				view = mInflater.inflate(R.layout.liststyle_main, null);
				holder = new ViewHolder();
				holder.initSubView(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Title is the name followed by the number of item handles, e.g. "Kitchen(3)".
			holder.title.setText(areas[i].area_name+"("+areas[i].items.length+")");
			if( udiManager != null ){
				udiManager.setHolderImage(holder.img, areas[i]);
			}
			else{
				holder.img.setImageResource( areas[i].getAreaDefaultImg() );
			}
			
			// Listeners are rebound on every call because a recycled row may now stand for a
			// different position.
			addClickListener(holder, i);
			addLongClickListener(holder, i);
			
			return view;
		}
		
		private void addClickListener(ViewHolder holder, final int position)
		{
			holder.bar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(AreaActivity.this, AreaDeviceActivity.class);
                    Bundle b = new Bundle();
        			b.putInt("user_handle", handle);
        			b.putInt("dev_handle", handle);
        			// Only the area's item handles are passed; AreaDeviceActivity resolves them to
        			// objects itself.
        			b.putIntArray("items", areas[position].items);
        			it.putExtras(b);
                    startActivity(it);
                }
            });
		}
		
		private void addLongClickListener(final ViewHolder holder, final int position) {

			holder.bar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    boolean b=DevInfo.checkLoginType(handle,AreaActivity.this,getBaseContext());
    				if( b == true ){
    					CustomDialog dlg=new CustomDialog(AreaActivity.this);
    					dlg.setTitle(areas[position].area_name);
    					dlg.setCancelable(true);
    					// The chosen entry is matched by its label text, not by its index.
    					dlg.setItems(new String[]{getString(R.string.area_edit),getString(R.string.area_del),getString(R.string.custom_icon),getString(R.string.restore_icon)}, new CustomDialogInterface.OnClickListener() {
    						@Override
    						public void onClick(CustomDialogInterface dialog, int which,java.lang.CharSequence item) {
    							if(item.equals(getString(R.string.area_del))){
    								// A nonzero return counts as failure; the icon is removed
    								// whatever the result, and the list is not refreshed here but
    								// by init on callback events.
    								int ret=CLib.ClAreaDel(areas[position].area_handle);
    								if( udiManager != null ){
    									udiManager.deleteIcon(areas[position]);
    								}
    								if(ret!=0){
    									AlertToast.showAlert(AreaActivity.this, getString(R.string.common_fail)); 
    								}
    							}else if(item.equals(getString(R.string.area_edit))){
    								Intent intent=new Intent();
    					    		Bundle bundle=new Bundle();
    					    		bundle.putInt("area_handle", areas[position].area_handle);
    					    		bundle.putInt("user_handle", handle);
    					    		bundle.putInt("area_img", areas[position].img_resv);
    					    		bundle.putString("area_name", areas[position].area_name);
    					    		intent.putExtras(bundle);
    					    		intent.setClass(AreaActivity.this, AreaEditActivity.class);
    					    		AreaActivity.this.startActivity(intent);
    							}
    							else if(item.equals(getString(R.string.custom_icon))){
    								if( udiManager != null ){
    									// setCurrentTask tells the manager which row image and
    									// area the following icon operation applies to; picker
    									// results arrive later in onActivityResult.
    									udiManager.setCurrentTask(holder.img,areas[position]);
    									udiManager.setIcon(AreaActivity.this, false);
    								}
    							}
    							else if(item.equals(getString(R.string.restore_icon))){
    								if( udiManager != null ){
    									udiManager.setCurrentTask(holder.img,areas[position]);
    									udiManager.restoreIcon();
        							}
    							}
    							dialog.dismiss();
    						}
    					});
    					dlg.show();
    				}
                    // Returning true consumes the long click, so the row click does not also fire.
                    return true;
                }
            });
		}
	}

	/**
	 * Every activity result is forwarded, leaving it to the manager to pick out its own request
	 * codes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if( udiManager != null ){
			udiManager.setIconResult(this,requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}


}
