/*
 * Shows the objects in one area, resolved from the item handles passed in by AreaActivity.
 * onCreate reads user_handle, dev_handle and the handle array. Each onResume rebuilds the devices
 * array from those handles and refreshes the adapter. Rows show equipment or slave images. A tap
 * dispatches on object type: equipment handles its own click, while slaves go through
 * onClickSlave, which opens a screen chosen by device type when the slave is online and otherwise
 * shows a status toast.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Equipment;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.Slave;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.UserDefinedIconManager;
import com.ixnezo.view.AlertToast;

public class AreaDeviceActivity extends BaseActivity {

	int user_handle;
	int dev_handle;
	ListView list;
	private Bundle Extras;
	/**
	 * Null when the extra is missing; then devices stays null and the list shows no rows.
	 */
	private int[] items;
	private Obj[] devices; 
	private AreaListAdapter myAreaAdapter;
	private UserDefinedIconManager udiManager;
	
	@Override
	protected void initSubView()
	{
		list=(ListView)findViewById(R.id.list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_list);
		setTitle(getString(R.string.tab_area_dev));
		myAreaAdapter=new AreaListAdapter(this);
		list.setAdapter(myAreaAdapter);
		
		Extras = getIntent().getExtras();
		if(Extras!=null){
			user_handle = Extras.getInt("user_handle",0);
			dev_handle = Extras.getInt("dev_handle",0);
			items= Extras.getIntArray("items");
		}
		
		// Icons are keyed by dev_handle, which AreaActivity fills with the same handle it sends as
		// user_handle.
		udiManager = UserDefinedIconManager.getInstance(this,dev_handle);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume so objects that stopped resolving since the last visit drop out.
		getAreaDeviceList();
		myAreaAdapter.notifyDataSetChanged();
	}
	
	private void getAreaDeviceList()
	{
		if(items!=null)
		{
			int len=items.length;
			// An empty area still gets an empty devices array after the toast, clearing any
			// earlier rows.
			if(len==0){
				AlertToast.showAlert(this, getString(R.string.sys_area_no_dev)); 
			}
			int[] device_handle=items;
			Obj d;
			Obj[] found=new Obj[len];
			int n=0;
			for(int i=0;i<len;i++){
				d=CLib.ObjLookupByHandle(device_handle[i]);
				// Handles that no longer resolve are left out.
				if(d!=null){
					found[n++]=d;
				}
			}
			// Trims to the resolved count; for example 5 handles with 2 unresolved give 3 rows in
			// their original order.
			devices=java.util.Arrays.copyOf(found,n);
		}
	}
	
	/**
	 * Only an online slave opens a screen; every target gets user_handle, handle and name, plus
	 * extras that depend on the slave type.
	 */
	private void onClickSlave(Slave slave)
	{
		if (slave != null) 
		{
			if (slave.status == Obj.BMS_BIND_ONLINE) // online
			{
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putInt("user_handle", user_handle);
				b.putInt("handle", slave.handle);
				b.putString("name", slave.name);

				// Type 1 adds slave_handle, type 3 adds nothing, type 8 adds dev_handle, and any
				// other type gets the full slave handle, serial, name and type set for
				// DevInfoActivity.
				switch (slave.dev_type) {					
				case 1: // IR reporter
					b.putInt("slave_handle", slave.handle);
					intent.setClass(AreaDeviceActivity.this,IRReporterListActivity.class);
					break;
				case 3: // video
					intent.setClass(AreaDeviceActivity.this,VideoActivity.class);
					break;
				case 8: // plug
					b.putInt("dev_handle", dev_handle);
					intent.setClass(AreaDeviceActivity.this,PlugInforActivity.class);
					break;
				default:
					b.putInt("slave_handle", slave.handle);
					b.putLong("slave_sn", slave.sn);
					b.putString("slave_name", slave.name);
					b.putInt("slave_type", slave.dev_type);
					intent.setClass(AreaDeviceActivity.this,DevInfoActivity.class);
					break;
				}
				intent.putExtras(b);
				AreaDeviceActivity.this.startActivity(intent);
			} 
			else 
			{
				if (slave.status == Obj.BMS_BIND_OFFLINE) // offline
				{
					AlertToast.showAlert(this, getString(R.string.sys_dev_offline));
				} 
				else if (slave.status == Obj.BMS_UNBIND) // not bound
				{
					AlertToast.showAlert(
							this,
							getString(R.string.sys_dev)
									+ getString(R.string.sys_dev_unbind));
				} 
				else if (slave.status == Obj.BMS_BINDING) // binding in progress
				{
					AlertToast.showAlert(
							this,
							getString(R.string.sys_dev)
									+ getString(R.string.sys_dev_binding));
				}
				else
				{
					AlertToast.showAlert(this, getString(R.string.common_err_unknow));
				}
			}
		}
		
	}
	
	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {

		// Only logs the event; all handling is left to the base class.
		Log.CLib.i(String.format("Recv message, event=%d, obj_handle=0x%08x, callback_handle=%d",
				event, obj_handle, err_no));
		super.CallbackHandler(event, obj_handle, err_no);
		Log.Annotation.e("Recv a mesage, event = "+event);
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

	private class AreaListAdapter extends BaseAdapter{
		private final Context mContext;
		private final LayoutInflater mInflater;;
		private AreaListAdapter(Context context) {
			mContext = context;
            mInflater = LayoutInflater.from(mContext);
		}
		@Override
		public int getCount() {
			// Zero rows until getAreaDeviceList has produced an array.
			return devices == null ? 0 : devices.length;
		}
		@Override
		public Object getItem(int i) {
			return devices[i];
		}
		@Override
		public long getItemId(int i) {
			return i;
		}
		@Override
		public View getView(final int i, View view, ViewGroup viewgroup) {
			ViewHolder holder;
			if (view == null) {
				view = mInflater.inflate(R.layout.liststyle_main, null);
				holder = new ViewHolder();
				holder.initSubView(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.title.setText( devices[i].name );
			
			// The object's type decides which subclass it is cast to and where its image comes
			// from.
			if (devices[i].type == Obj.OT_APPLIANCES) // equipment
			{
				Equipment eq = (Equipment) devices[i];
				if( udiManager != null ){
					udiManager.setHolderImage(holder.img,eq);
				}
				else{
					bitmapUtils.display(holder.img,Equipment.getEqImg(eq.dev_type));
				}
				
			}
			else if (devices[i].type == Obj.OT_SLAVE) // slave
			{
				Slave slave = (Slave) devices[i];
				if (slave.status == Obj.BMS_BIND_ONLINE)
				{
					if(slave.dev_type==3){
						// online video slaves show their last captured image
						String path=Slave.getLastImgPath(getApplicationContext(),slave.handle, slave.sn);
						// A null or empty saved path falls back to the slave's own image.
						if(path==null || path.equals("")){
							bitmapUtils.display(holder.img, slave.getImage());
						}else{
							bitmapUtils.display(holder.img, path);
						}
					}else{
						bitmapUtils.display(holder.img,DevInfo.getDevImg(slave.dev_type));
					}
				}
				else
				{
					bitmapUtils.display(holder.img,DevInfo.getDevImg(slave.dev_type));
				}

			}
			
			addClickListener(holder, i);
			
			return view;
		}
		
		/**
		 * The object is read from devices at tap time, so the click follows the array built on the
		 * latest resume.
		 */
		private void addClickListener(final ViewHolder holder, final int i)
		{
			holder.bar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (devices[i].type == Obj.OT_APPLIANCES) 
					{
						Equipment eq = (Equipment) devices[i];
						eq.onClickEquipment(eq.handle, eq, getBaseContext());
					}else if (devices[i].type == Obj.OT_SLAVE) 
					{
						Slave slave = (Slave) devices[i];
						if (slave != null) {
							onClickSlave(slave);
						}
					}
                }
            });
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}


}
