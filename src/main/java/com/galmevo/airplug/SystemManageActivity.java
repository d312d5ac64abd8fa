/*
 * System management menu for one device, identified by the "handle" intent extra and looked up
 * through CLib. Clicks on its rows open area settings for that device, or one of two phone-binding
 * screens chosen by the device's login type. A third row opens a video timer list, either directly
 * or through a chooser dialog, for the device's bound, online slaves that have video. Each target
 * screen receives the handle as an extra.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.Slave;
import com.ixnezo.utils.Log;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemManageActivity extends BaseActivity {
	private	Bundle Extras;
	int slave_handle;
	DevInfo dev;
	RelativeLayout rel_bind_phone;
	private List<Map<String, Object>> mdata = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_management);
		setTitleVisibility(true);
		setTitle(getString(R.string.systems_management));
		Extras = getIntent().getExtras();
		if(Extras!=null) {
			// With no "handle" extra the value stays 0, and the lookup below uses 0.
			slave_handle = Extras.getInt("handle", 0);
		}
		dev = CLib.DevLookup(slave_handle);
		// The bind-phone row is hidden for an offline device, so bindPhoneClick is reached only
		// while it is not offline.
		if(dev.net_type == DevInfo.NT_DEVICE_OFFLINE) {
			rel_bind_phone.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void initSubView()
	{
		super.initSubView();
		rel_bind_phone = (RelativeLayout)findViewById(R.id.rel_bind_phone);
		View view_area = findViewById(R.id.rel_sys_area);
		View  view_timer = findViewById(R.id.sys_video_timer);
		setSubViewOnClickListener(view_area);
		setSubViewOnClickListener(rel_bind_phone);
		setSubViewOnClickListener(view_timer);
	}
	
	@Override
	protected void baseViewOnClickListerCallBack(View v)
	{
		super.baseViewOnClickListerCallBack(v);
		int rs_id = v.getId();
		if(rs_id == R.id.rel_sys_area){	
			areaButtonClick();
		}
		else if(rs_id == R.id.rel_bind_phone){
			bindPhoneClick();
		}else if (rs_id == R.id.sys_video_timer) {
			videoTimerButtonClick();
		}
	}
	
	protected void areaButtonClick(){
		Intent it = new Intent(this,AreaActivity.class);
		it.putExtra("handle", slave_handle);
		startActivity(it);
	}
	
	protected void bindPhoneClick(){
		int login_type = dev.login_type;
		Log.CLib.i(String.format("登陆类型： login_type=%d",login_type));
		// Unbound and normal logins go to the tip screen, which also receives the login type;
		// bound logins go to the tab screen; any other type does nothing.
		if ((login_type == DevInfo.LT_UNBIND) || (login_type==DevInfo.LT_NORMAL)) {
			Intent it=new Intent(this,BindPhoneTipActivity.class);  
			it.putExtra("handle", slave_handle);
			it.putExtra("login_type", login_type);
			startActivity(it);
		} else if (login_type == DevInfo.LT_BIND) {	
			Intent it=new Intent(this,BindPhoneTabActivity.class);  
			it.putExtra("handle", slave_handle);
			startActivity(it);
		}
	}
	

	protected void videoTimerButtonClick(){
		mdata.clear();
		
		// Slaves sit in objs from idx_slave for num_slave entries; for example, idx_slave 2 and
		// num_slave 3 scans indices 2, 3 and 4.
		int num_end = dev.num_slave + dev.idx_slave;
		for (int i = dev.idx_slave; i < num_end; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			Slave slave = (Slave)dev.objs[i]; 
			// Only slaves with video that are bound and online are offered.
			if (slave.has_video() && slave.status == Obj.BMS_BIND_ONLINE) {
				map.put("handle", slave.handle);
				map.put("name", slave.name);
				mdata.add(map);
				Log.Activity.d("video_handle:"+slave.handle+",name:"+slave.name);
			}
		}
		int len=0;
		if (mdata!=null) {
			len = mdata.size();
		}

		// No candidates shows a toast, one opens its timer page directly, and several open a
		// chooser listing their names.
		if (mdata==null || len==0) {
			AlertToast.showAlert(SystemManageActivity.this, getString(R.string.timer_null_dev));
		} else if(len == 1) {
			toVideoTimerPage((Integer)mdata.get(0).get("handle"));
		} else {
			String []items=new String[len];
			for(int i=0; i<len; i++) {items[i] = (String)mdata.get(i).get("name");}
			new CustomDialog(SystemManageActivity.this)
				.setTitle(getString(R.string.timer_choose_dev))
				.setCancelable(true)
				.setItems(items,new CustomDialogInterface.OnClickListener() {
					@Override
					public void onClick(CustomDialogInterface dialog,
							int which, CharSequence item) {
						  // Dialog positions follow mdata's order, so which selects the matching
						  // handle.
						  toVideoTimerPage((Integer)mdata.get(which).get("handle"));
						  dialog.dismiss();
					}
					
				}).show();
		}
	}
	
	protected void toVideoTimerPage(int handle){
		Intent it = new Intent(this, VideoTimerListActivity.class);
		it.putExtra("handle", handle);
		startActivity(it);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no)
	{
		Log.CLib.i(String.format("Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d", 
				event, obj_handle, err_no));
		// The event is logged before and after the superclass handles it.
		super.CallbackHandler(event, obj_handle, err_no);
		Log.Annotation.e("Recv a Handle  mesage, event = "+event);
	}
	@Override
	public void onStop() {
		super.onStop();
	}
}
