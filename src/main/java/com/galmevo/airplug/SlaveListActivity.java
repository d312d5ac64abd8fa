/*
 * Shows the sub-devices of one device in an expandable list grouped by area, and routes taps on
 * them to detail screens, dialogs and native CLib calls. onCreate reads the device handle from the
 * intent, and onStart calls CLib.ClUserScanDbRfEquipment before showAllSlave rebuilds the data.
 * The rebuild fills the parallel groupData and childData lists through initGroup, initChild and
 * CheckUnknowAreaEq, and ExpandAdapter renders those lists. A tap goes to onClickSlave, which acts
 * on the slave's status and type; a long press opens a menu built by getItems, whose chosen label
 * is matched back to an action by its text. CallbackHandler rebuilds the list on event 4 and shows
 * rename results on events 31 and 32.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.Area;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Equipment;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.SlaveStatInfo;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.EditTextEnterFilter;
import com.ixnezo.view.EditTextWatcher;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.util.ArrayList;
import java.util.List;

//子设备列表界面
public class SlaveListActivity extends BaseActivity{
	/**
	 * Handle of the device whose sub-devices are listed. It stays 0 when the intent carries no
	 * extras, and showAllSlave still looks it up on every refresh.
	 */
	private int handle = 0;
	private Bundle Extras;
	private ExpandableListView exList_Eqlist;
	private ExpandAdapter adapter;
	/**
	 * Reassigned on every showAllSlave; initChild, CheckUnknowAreaEq, getItems and onClickSlave
	 * read it, so they run only after a lookup returned a device.
	 */
	private DevInfo dev;
	/**
	 * Parallel to childData: groupData.get(i) is the header and childData.get(i) holds its rows,
	 * and the adapter indexes both by the same group position, so entries must always be appended
	 * in pairs.
	 */
	private List<Area> groupData = new ArrayList<Area>();
	private List<List<Slave>> childData = new ArrayList<List<Slave>>();
	/**
	 * Handles of slaves already placed in some area group; CheckUnknowAreaEq puts every slave
	 * missing from here into the "other" group. Only membership matters, so a handle added twice
	 * does no harm.
	 */
	private List<Integer> addedItem = new ArrayList<Integer>();
	private boolean ShowTitle = true;
	private View view_env;
	/**
	 * Area array from the last successful refresh; changeArea builds its choice dialog from it and
	 * indexes it with the chosen position. It stays null until showAllSlave finds a device.
	 */
	Area[] areas;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_equipment_list);
		// With no extras, handle stays 0 and the title stays visible.
		Extras = getIntent().getExtras();
		if(Extras!=null){
			//获得Bundle中传过来的设备handle
			handle = Extras.getInt("handle", 0);
			dev = CLib.DevLookup(handle);
			ShowTitle = Extras.getBoolean("ShowTitle", true);
		}
		setTitleVisibility(ShowTitle);
		setTitle(getString(R.string.slave_title));
		initView();
	}


	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs whenever the screen becomes visible again, so returning from a detail
		// screen rescans and rebuilds the list.
		CLib.ClUserScanDbRfEquipment(handle);
		showAllSlave();
	}



	@Override
	protected void initSubView() {
		super.initSubView();
		// initView dereferences both views, so they must be assigned before initView runs at the
		// end of onCreate.
		exList_Eqlist = (ExpandableListView) findViewById(R.id.ExpandableListView_page_equipment_list);
		view_env = findViewById(R.id.RelativeLayout_page_equipment_list);
	}
	
	
	
	//初始化界面
	private void initView(){
		view_env.setVisibility(View.GONE);
		exList_Eqlist.setDivider(null);
		adapter = new ExpandAdapter(this);		
		//为列表绑定数据源
		exList_Eqlist.setAdapter(adapter);
	}
	
	
	/**
	 * Clears all three lists, then keeps an area only if at least one of its items matches a
	 * slave. Example: area A has items 5 and 7, area B has item 9, and the slaves are 5, 7 and 8.
	 * A gets rows 5 and 7, B is dropped, and 8 is left for the "other" group.
	 */
	private void initGroup(Area[] areas){
		groupData.clear();
		childData.clear();
		addedItem.clear();
		if(areas!=null && areas.length>0){
			for(int i=0; i<areas.length; i++){
				Area area = areas[i];
				if(area.item_count > 0){
					int count = initChild(area);
					if(count > 0){	
						groupData.add(area);
					}
				}
			}
		}
		
	}
	


	/**
	 * Walks the slave slice of dev.objs (idx_slave up to idx_slave+num_slave-1) and collects the
	 * slaves whose handle appears in area.items. Rows follow the order of dev.objs, not the order
	 * of area.items. The list is appended to childData only when non-empty, and the same size is
	 * returned so initGroup adds the header in exactly that case, which keeps the two lists
	 * aligned.
	 */
	private int initChild(Area area){
		List<Slave> child = new ArrayList<Slave>();
		for(int i=dev.idx_slave; i<dev.idx_slave+dev.num_slave; i++){
			Slave slave = (Slave) dev.objs[i];
			// The slave whose serial equals the device's own serial is flagged as master. The flag
			// removes the bind, unbind and password entries from getItems and gives the row a
			// master label.
			if(slave.sn == dev.sn){
				slave.is_master_dev = true;
			}
			for(int j=0; j<area.item_count; j++){
				Integer slave_handle = area.items[j];
				if(slave_handle == slave.handle){
					addedItem.add(slave_handle);
					child.add(slave);
				}
			}
		}
		if(child.size()>0){
			childData.add(child);
		}
		return child.size();
	}
	


	//刷新并展开列表
	private void showAllSlave(){
		// Looked up again so each rebuild uses current device data; if the lookup returns null,
		// the lists and the adapter keep their previous contents.
		dev = CLib.DevLookup(handle);
		if(dev!=null){
			areas = dev.areas;
			initGroup(areas);
			// Must follow initGroup, because it reads the addedItem list that initGroup fills.
			CheckUnknowAreaEq();			
			adapter.notifyDataSetChanged();
			// Every group is expanded, including the trailing "other" group.
			for(int i=0; i<adapter.getGroupCount(); i++){
				exList_Eqlist.expandGroup(i);
			}
			adapter.notifyDataSetChanged();
		}
	}
	


	/**
	 * Always appends a name-only Area plus its row list, even when no slave is left over, so the
	 * list ends with this group; an empty group shows just its header. In the initGroup example,
	 * slave 8 lands here.
	 */
	private void CheckUnknowAreaEq(){
		Area unknow_are = new Area();
		unknow_are.area_name = getString(R.string.area_other);
		groupData.add(unknow_are);
		List<Slave> unknow_child = new ArrayList<Slave>();
		for(int i=dev.idx_slave; i<dev.idx_slave+dev.num_slave; i++){
			Slave slave = (Slave) dev.objs[i];
			boolean isFound = false;
			if(slave.sn == dev.sn){
				slave.is_master_dev = true;
			}
			// Linear scan of the placed handles for each slave.
			for(int j=0; j<addedItem.size(); j++){
				if(slave.handle == addedItem.get(j)){
					isFound = true;
					break;
				}
			}
			if(!isFound){
				unknow_child.add(slave);
			}
		}
		childData.add(unknow_child);
	}
	

	private void onClickSlave(Slave slave){
		if(slave==null){
			return;
		}
		// Online slaves open a screen chosen by type; offline and binding slaves only show a
		// toast; unbound ones open the bind dialog after the login-type check passes; any other
		// status shows an unknown-error toast.
		if(slave.status == Obj.BMS_BIND_ONLINE){
			//根据小设备类型跳转到不同界面
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("user_handle", handle);
			bundle.putInt("handle", slave.handle);
			bundle.putString("name",slave.name);
			// Every target gets user_handle, handle and name. Type 1 opens the IR reporter list,
			// type 3 the video screen, and type 8 the plug screen with the parent device handle.
			// Any other type opens DevInfoActivity with the slave's handle, serial, name and type.
			switch(slave.dev_type){
			case 1:
				bundle.putInt("slave_handle", slave.handle);
				intent.setClass(this, IRReporterListActivity.class);
				break;
			case 3:/*网络摄像机*/
				intent.setClass(this, VideoActivity.class);
				break;
			case 8:
				bundle.putInt("dev_handle",dev.handle);				
				intent.setClass(this, PlugInforActivity.class);
				break;
			default:
				bundle.putInt("slave_handle", slave.handle);
				bundle.putLong("slave_sn", slave.sn);
				bundle.putString("slave_name",slave.name);
				bundle.putInt("slave_type", slave.dev_type);
				intent.setClass(this, DevInfoActivity.class);
				break;
			}
			intent.putExtras(bundle);

			startActivity(intent);
		}else if(slave.status == Obj.BMS_BIND_OFFLINE){
			AlertToast.showAlert(this, getString(R.string.sys_dev_offline));
		}else if(slave.status == Obj.BMS_UNBIND){
			if (DevInfo.checkLoginType(handle, SlaveListActivity.this, getBaseContext())) {
				bindSlave(slave.handle,false);
			} 
		}else if(slave.status == Obj.BMS_BINDING){
			AlertToast.showAlert(this, getString(R.string.sys_dev)+getString(R.string.sys_dev_binding));
		}else{
			AlertToast.showAlert(this, getString(R.string.common_err_unknow));
		}
	}
	


	/**
	 * Builds the long-press labels in a fixed order and returns null when none apply. Example: an
	 * online, non-master slave with video recording on a device that has areas gets eight entries:
	 * info title, rename, modify area, bind password, unbind, timer, watch video and reboot.
	 * Labels must stay distinct, because the dialog maps a click back to an action by text.
	 */
	private String[] getItems(Slave slave){
		boolean is_bind = false;
		String[] items = null;
		// Online and offline both count as bound; binding and unbound do not.
		if (slave.status == Obj.BMS_BIND_ONLINE || slave.status == Obj.BMS_BIND_OFFLINE){
			is_bind = true;
		}
		ArrayList<String> arr_items = new ArrayList<String>();
		if (is_bind){
			String gateway_info = getString(R.string.control_center);
			if(slave!=null){
				gateway_info = SlaveStatInfo.getDevInfoTitle(this, slave.dev_type);
			}
			arr_items.add(gateway_info);
		}		
		if (is_bind){
			arr_items.add(getString(R.string.sys_dev_mod_name));
		}
		if(dev.has_area){
			if(is_bind){
				arr_items.add(getString(R.string.modify_area));
			}
		}
		// The password entry also appears while binding, but never for the master slave.
		if (slave.status != Obj.BMS_UNBIND && !slave.is_master_dev){
			arr_items.add(getString(R.string.sys_dev_mod_bind_pwd));
		}
		// Bound or binding non-master slaves get unbind, unbound non-master slaves get bind, and
		// the master gets neither.
		if ((is_bind || slave.status == Obj.BMS_BINDING) && !slave.is_master_dev){
			arr_items.add(getString(R.string.sys_dev_action_unbind));
		}else if (slave.status == Obj.BMS_UNBIND && !slave.is_master_dev){
			arr_items.add(getString(R.string.sys_dev_action_bind));
		}
		if (slave.has_video_record && is_bind){
			arr_items.add(getString(R.string.more_timer_manage));
		}
		if (slave.has_video_record && is_bind){
			arr_items.add(getString(R.string.watch_video));
		}
		// Reboot is only offered while the slave is online.
		if (slave.status == Obj.BMS_BIND_ONLINE){
			arr_items.add(getString(R.string.sys_dev_reroot));			
		}
		if (arr_items.size() != 0){
			items = new String[arr_items.size()];
			for (int i = 0; i < arr_items.size(); i++)
				items[i] = arr_items.get(i);
		}
		return items;
	}
	
	
	
	//长按设备会显示操作菜单
	private void onLongClickSlave(final Slave slave){
		// Actions that need login rights call DevInfo.checkLoginType first and return without
		// dismissing when it fails; every other path ends at dialog.dismiss.
		new CustomDialog(this)
		.setTitle(slave.name)
		.setCancelable(true)
		.setItems(getItems(slave), new CustomDialogInterface.OnClickListener() {

			@Override
			public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
				// The info entry is tested first through SlaveStatInfo, because its label comes
				// from the slave's type rather than a fixed string.
				if(SlaveStatInfo.is_gateway_title(SlaveListActivity.this, item)){
					//中控中心选项单独处理，在线离线分开处理
					if(slave.status==Obj.BMS_BIND_ONLINE){
						//跳转到小设备信息列表界面
						Intent it = new Intent(SlaveListActivity.this, DevInfoActivity.class);
						it.putExtra("slave_handle", slave.handle);
						it.putExtra("slave_sn", slave.sn);
						it.putExtra("slave_name",slave.name);
						it.putExtra("slave_type", slave.dev_type);
						startActivity(it);
					}else{
						AlertToast.showAlert(SlaveListActivity.this, getString(R.string.sys_dev_offline));
					}
				}else if(item.equals(getString(R.string.sys_dev_mod_name))){
					if (DevInfo.checkLoginType(handle, SlaveListActivity.this, getBaseContext())) {
						modName(slave);
					} else {
						return;
					}
				}else if(item.equals(getString(R.string.modify_area))){
					if (DevInfo.checkLoginType(handle, SlaveListActivity.this, getBaseContext())) {
						changeArea(slave.handle,slave.area_handle);
					} else {
						return;
					}
				}else if(item.equals(getString(R.string.sys_dev_action_bind))){
					if (DevInfo.checkLoginType(handle, SlaveListActivity.this, getBaseContext())) {
						bindSlave(slave.handle,false);
					} else {
						return;
					}
				}else if(item.equals(getString(R.string.sys_dev_action_unbind))){
					if (DevInfo.checkLoginType(handle, SlaveListActivity.this, getBaseContext())) {
						// Unbinding is sent straight away without a confirmation; a nonzero return
						// code is shown through showRSErro.
						int ret = CLib.ClSlaveUnbind(slave.handle);
						if(ret!=0){
							CLib.showRSErro(SlaveListActivity.this, ret);
						}
					} else {
						return;
					}
				}else if(item.equals(getString(R.string.sys_dev_mod_bind_pwd))){
					if (DevInfo.checkLoginType(handle, SlaveListActivity.this, getBaseContext())) {
						bindSlave(slave.handle,true);
					} else {
						return;
					}
				}else if(item.equals(getString(R.string.more_timer_manage))){
					if (DevInfo.checkLoginType(handle, SlaveListActivity.this, getBaseContext())) {
						Intent it = new Intent(SlaveListActivity.this, VideoTimerListActivity.class);
						it.putExtra("handle", slave.handle);
						startActivity(it);
					} else {
						return;
					}
				}else if(item.equals(getString(R.string.sys_dev_reroot))){
					if (DevInfo.checkLoginType(handle, SlaveListActivity.this, getBaseContext())) {
						showRebootDialog(slave);
					} else {
						return;
					}
				}else if(item.equals(getString(R.string.watch_video))){
					//跳转到小视频界面
					Intent it = new Intent(SlaveListActivity.this, VideoTFActivity.class);
					it.putExtra("handle",slave.handle);
					startActivity(it);
				}
				dialog.dismiss();
			}
		})
		.show();
	}
	
	

	 /**
	  * Passes the slave handle and its display-formatted serial to the shared reboot dialog.
	  */
	 private void showRebootDialog(Slave slave){
	 	CustomSlidDialog.msgDevRebootDialog(this, slave.handle, MyUtils.formatSnShow(slave.sn)).show();
    }
	 


	//修改小设备名字
	protected void modName(final Slave slave){
		// Opens a rename dialog filled with the current name and the cursor at its end. A blank
		// trimmed entry keeps the dialog open with a hint toast; otherwise the trimmed name is
		// sent and the dialog closes even if the call returns an error.
		if(slave==null){
			return;
		}
		// 加载一个xml的布局文件作为一个View对象
		View v = getLayout(R.layout.input_dialog);
		final EditText edit_name = (EditText)v.findViewById(R.id.EditText_input_dialog);
		// The length limit applies only when CLib info and its limits are available.
		if (ConfigUtils.getCLibInfo() != null && ConfigUtils.getCLibInfo().limit != null){
			edit_name.addTextChangedListener(new EditTextWatcher(
					ConfigUtils.getCLibInfo().limit.max_mod_name_len));
		}
		EditTextWatcher.EditInputSpace(edit_name);
		edit_name.setFilters(new InputFilter[]{new EditTextEnterFilter(getApplicationContext(),edit_name.getText().toString())});
		edit_name.setHint(getString(R.string.slave_input_name));
		edit_name.setText(slave.name);
		edit_name.setSelection(edit_name.getText().length());
		new CustomDialog(this)
		.setTitle(getString(R.string.slave_input_name))
		.setView(v)
		.setCancelable(true)
		.setPositiveButton(getString(R.string.common_ok),new CustomDialogInterface.OnClickListener() {
			
			@Override
			public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
				String dev_name = edit_name.getText().toString().trim();
				if(dev_name!=null && dev_name.length()>0){
					int ret = CLib.ClSlaveModifyName(slave.handle, edit_name.getText().toString().trim());
					if(ret!=0){
						CLib.showRSErro(SlaveListActivity.this, ret);
					}
					dialog.dismiss();
				}else{
					AlertToast.showAlert(SlaveListActivity.this, getString(R.string.slave_input_name));
				}
			}
		})
		.setNegativeButton(getString(R.string.common_cancle), null)
		.show();
	}




	//绑定设备。如果设备已经绑定，则修改密码
	private void bindSlave(final int salve_handle, final boolean is_mod_pwd){
		final EditText edit_name = new EditText(this);
		if (ConfigUtils.getCLibInfo() != null && ConfigUtils.getCLibInfo().limit != null){
			edit_name.addTextChangedListener(new EditTextWatcher(
					ConfigUtils.getCLibInfo().limit.max_user_passwd_len));
		}
		String title;
		if(is_mod_pwd){
			title = getString(R.string.sys_dev_mod_bind_pwd_title);
		}else{
			title = getString(R.string.slave_input_bindpwd);
		}
		EditTextWatcher.EditInputSpace(edit_name);
		new CustomDialog(this)
		.setTitle(title)
		.setView(edit_name)
		.setCancelable(true)
		.setPositiveButton(getString(R.string.common_ok),new CustomDialogInterface.OnClickListener() {
			
			@Override
			public void onClick(CustomDialogInterface dialog, int which,CharSequence item) {
				String str_name = edit_name.getText().toString();
				if(str_name!=null && str_name.length()>0){
					int ret = CLib.ClSlaveBind(salve_handle, edit_name.getText().toString());
					if(ret!=0){
						CLib.showRSErro(SlaveListActivity.this, ret);
					}
					dialog.dismiss();
				}else{
					AlertToast.showAlert(SlaveListActivity.this, getString(R.string.slave_input_bindpwd));
				}
			}
		})
		.setNegativeButton(getString(R.string.common_cancle), null)
		.show();
	}

	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		switch(event){
		case 4:
			showAllSlave();
			break;
		case 31:
			AlertToast.showAlert(this, getString(R.string.slave_change_name_ok));
			break;
		case 32:
			AlertToast.showAlert(this, getString(R.string.slave_change_name_failed));
			break;
		}
	}
	
	//根据RF灯各组状态获取图片
	public int setRFLampImg(Equipment eq_rf_lamp){
		// Each loop pass overwrites ret, so the result reflects only bit group_num-1 of
		// group_state. Example: group_num 3 and state 0b011 give off, because bit 2 is clear. A
		// null lamp or a group_num of 0 returns the help icon.
		int ret = R.drawable.com_action_help;
		if(eq_rf_lamp!=null){
			for(int i=0; i<eq_rf_lamp.group_num; i++){
				if((eq_rf_lamp.group_state & (1<<i))!=0){
					ret = R.drawable.eq_light_rf_color_on;
				}else{
					ret = R.drawable.eq_light_rf_color_off;
				}
			}
		}
		return ret;
	}
	
	
	/*修改设备区域信息*/
	public void changeArea(final int salve_handle, int area_handle){
		// idx stays equal to len when no area matches the current area_handle. Choosing an entry
		// sends the change at once and closes the dialog; with no area data, only a toast is
		// shown.
		if (areas != null) {
			int len = areas.length;
			int idx = len;
			String[] area_str = new String[len];
			for (int i = 0; i < len; i++) {
				area_str[i] = areas[i].area_name;
				if (area_handle == areas[i].area_handle) {
					idx = i; /* 当前区域位置 */
				}
			}
			new CustomDialog(this).setTitle(getString(R.string.area_choose))
				.setIcon(android.R.drawable.ic_dialog_info)
				.setCancelable(true)
				.setSingleChoiceItems(area_str,
						idx, new CustomDialogInterface.OnClickListener() {

							@Override
							public void onClick(CustomDialogInterface dialog,int which, CharSequence item) {
								// which indexes areas directly, because area_str was filled from
								// the same array in the same order.
								int ret = CLib.ClAppliancesChangeArea(salve_handle, areas[which].area_handle);
								if (ret != 0) {
									CLib.showRSErro(SlaveListActivity.this, ret); /* error */
								} else {
									AlertToast.showAlert(SlaveListActivity.this,getString(R.string.common_success));
								}
								dialog.dismiss();
							}
						})
				.setNegativeButton(getString(R.string.common_cancle), null).show();
		} else {
			AlertToast.showAlert(this, getString(R.string.info_no_area)); /* no area info ! */
		}
	}
	
	
	/**
	 * Holders are stored in each row's tag, so a recycled row skips the findViewById lookups.
	 */
	private class GroupViewHolder{
		TextView title;
		ImageView image_right_arrow;
	}
	
	private class ChildViewHolder{
		ImageView image;
		TextView title;
		TextView desp;
		TextView state;
		View bar;
	}

	
	
	/**
	 * Reads the activity's groupData and childData directly, so it must be notified after every
	 * rebuild. Ids are plain positions and hasStableIds is false, so ids can change across
	 * rebuilds.
	 */
	public class ExpandAdapter extends BaseExpandableListAdapter {

		public ExpandAdapter(Context ctx) {
		}

		public int getGroupCount() {
			return groupData.size();
		}

		public int getChildrenCount(int groupPosition) {
			return childData.get(groupPosition).size();
		}

		public Area getGroup(int groupPosition) {
			return groupData.get(groupPosition);
		}

		public Slave getChild(int groupPosition, int childPosition) {
			return childData.get(groupPosition).get(childPosition);
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
		
		public boolean hasStableIds() {
			return false;
		}

		

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupViewHolder holder;
			if (convertView == null) {
				holder = new GroupViewHolder();
				convertView = getLayout(R.layout.liststyle_exlist_group);
				holder.image_right_arrow = (ImageView) convertView.findViewById(R.id.ImageView_liststyle_exlist_group_right_arrow);
				holder.title = (TextView) convertView.findViewById(R.id.TextView_liststyle_exlist_group_title);
				convertView.setTag(holder);
			}else{
				holder = (GroupViewHolder) convertView.getTag();
			}
			Area area = groupData.get(groupPosition);
			holder.title.setText(area.area_name);
			if(isExpanded){
				bitmapUtils.display(holder.image_right_arrow, R.drawable.com_down_arrow);
			}else{
				bitmapUtils.display(holder.image_right_arrow, R.drawable.com_right_arrow);
			}
			
			return convertView;
		}

		
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder holder;
			if (convertView == null) {
				holder = new ChildViewHolder();
				convertView = getLayout(R.layout.liststyle_main); 
				holder.image = (ImageView) convertView.findViewById(R.id.img_list_defualt);
				holder.title = (TextView) convertView.findViewById(R.id.txt_list_defualt_desp1);
				holder.desp = (TextView) convertView.findViewById(R.id.txt_list_defualt_state);
				holder.bar = convertView.findViewById(R.id.rel_list_defualt);
				holder.state = (TextView) convertView.findViewById(R.id.txt_list_defualt_state);
				convertView.setTag(holder);
			}else{
				holder = (ChildViewHolder) convertView.getTag();
			}
			
			final Slave slave = childData.get(groupPosition).get(childPosition);
			holder.title.setText(slave.name);
			holder.desp.setText(MyUtils.FormatSn(slave.sn));
			String state="";
			// Non-master rows show a status text in the offline color. While binding, bind_error 1
			// gives the wrong-password text, and 2 gives the other-master text with XX replaced by
			// that master's formatted serial; if that serial is 0 the state stays empty. Master
			// rows always show the master label in their own color.
			if (slave.is_master_dev == false) {
				switch(slave.status){
				case Obj.BMS_BIND_OFFLINE:
					state=getString(R.string.sys_dev_bind_offline);
					break;
				case Obj.BMS_BIND_ONLINE:
					state=getString(R.string.sys_dev_bind_online);
					break;
				case Obj.BMS_UNBIND:
					state=getString(R.string.sys_dev_unbind);
					break;
				case Obj.BMS_BINDING:
					if(slave.bind_error == 0)
					{
						state=getString(R.string.sys_dev_binding);
					}else if(slave.bind_error == 1){
						state=getString(R.string.slave_binding_err_pwd);
					}else if(slave.bind_error == 2){
						if(slave.other_master_sn != 0){
							state = getString(R.string.slave_binding_err_other).replaceAll("XX", MyUtils.formatSnShow(slave.other_master_sn));
						}
					}else{
						state=getString(R.string.sys_dev_binding);
					}
					break;
				default:
					break;
				}
				holder.state.setTextColor(getResources().getColor(R.color.state_offline));
			} else {
				state = getString(R.string.slave_master_dev);
				holder.state.setTextColor(getResources().getColor(R.color.state_master_dev));
			}
			holder.state.setText(state);

			holder.desp.setVisibility(View.VISIBLE);
			holder.state.setVisibility(View.VISIBLE);
			// An online camera (type 3) shows its last saved image if a path exists, otherwise
			// slave.getImage(); every other row shows the icon for its type.
			if(slave.status == Obj.BMS_BIND_ONLINE && slave.dev_type == 3){
				String path = Slave.getLastImgPath(getApplicationContext(), slave.handle, slave.sn);
				if(path == null || path.equals("")){
					bitmapUtils.display(holder.image, slave.getImage());
				}else{
					bitmapUtils.display(holder.image, path);
				}
			}else{
				bitmapUtils.display(holder.image, DevInfo.getDevImg(slave.dev_type));
			}

			addChildListener(holder, groupPosition, childPosition);
			return convertView;
		}
		
		
		/**
		 * Listeners are set again on every bind, because rows are recycled. They capture only
		 * positions and fetch the slave at click time, so they act on whatever childData holds at
		 * that position then.
		 */
		private void addChildListener(ChildViewHolder holder, final int groupPosition, final int childPosition){
			holder.bar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Slave slave = childData.get(groupPosition).get(childPosition);
					if(slave!=null){
						onClickSlave(slave);
					}
				}
			});
			holder.bar.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					Slave slave = childData.get(groupPosition).get(childPosition);
					if(slave!=null){
						onLongClickSlave(slave);
					}
					// Returning true consumes the long press.
					return true;
				}
			});
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true ;
		}
	}
}
