/*
 * Shows the equipment attached to one device, looked up by the "handle" extra, as an expandable
 * list grouped either by area or by equipment type. The activity rebuilds the shared groupData and
 * childData lists from the device's object array each time it starts and on some library
 * callbacks, and ExpandAdapter reads those two lists directly. Long-pressing a row opens a menu
 * whose labels come from getItems and are matched back by text in onLongClickEquipment. That menu
 * leads to renaming, moving to another area, relinking, repeater toggling, custom icons,
 * brightness control or deletion. A banner also shows the unread alarm count and opens the alarm
 * log when tapped.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.AlarmMsg;
import com.ixnezo.clib.Area;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Equipment;
import com.ixnezo.clib.Slave;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.UserDefinedIconManager;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.EditTextEnterFilter;
import com.ixnezo.view.EditTextWatcher;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备下的设备列表显示界面
 */
@SuppressLint("CutPasteId")
public class EquipmentListActivity extends BaseActivity
{
	private DevInfo dev;

	// 告警信息
	private ImageView image_alarm_icon;
	private TextView text_alarm_num, text_alarm_msg, text_alarm_time;
	private RelativeLayout rel_banner_bg;

	private RelativeLayout layout_title_bg;
	
	private ExpandableListView exList_Eqlist;
	private RelativeLayout layout_no_content;
	private TextView text_no_content;

	private ExpandAdapter adapter;
	private Bundle Extras;
	private int handle = 0;

	LinearLayout env_lin;
	Area areas[];
	private AlarmMsg[] log_list;
	
	private List<String> groupData = new ArrayList<String>();
	private List<List<Equipment>> childData = new ArrayList<List<Equipment>>();
	private List<Integer> addedItem = new ArrayList<Integer>();

	private boolean ShowTitle = true;
	private ArrayList<Slave> slave_linkdevs = new ArrayList<Slave>();
	private int current_index = 0;

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d H:mm:ss");

	private List<String> neededCollapseGroup = new ArrayList<String>();

	private UserDefinedIconManager udiManager;
	
	/**
	 * Maps the numeric dev_type onto one of the eleven localized group labels used by
	 * initGroupDataByType, so several codes can share a label. Any code not listed falls to the
	 * unknown label.
	 */
	private String getTypeName(Equipment eq)
	{
		String name = "";
		if (eq.dev_type == 50 || eq.dev_type == 104)
			name = getString(R.string.equipment_type_tv);
		else if (eq.dev_type == 51 || eq.dev_type == 105)
			name = getString(R.string.equipment_type_tvbox);
		else if (eq.dev_type == 52 || eq.dev_type == 106)
			name = getString(R.string.equipment_type_aircondition);
		else if (eq.dev_type == 53 || eq.dev_type == 107)
			name = getString(R.string.equipment_type_ir_other);
		else if (eq.dev_type == 102 || eq.dev_type == 150 || eq.dev_type == 154)
			name = getString(R.string.equipment_type_lamp);
		else if (eq.dev_type == 101 || eq.dev_type == 151)
			name = getString(R.string.equipment_type_plug);
		else if (eq.dev_type == 100 || eq.dev_type == 152)
			name = getString(R.string.equipment_type_curtain);
		else if (eq.dev_type == 103)
			name = getString(R.string.equipment_type_rf_other);
		else if ((eq.dev_type >= 1 && eq.dev_type <= 7) || (eq.dev_type >= 21 && eq.dev_type <= 27) || eq.dev_type == 120 || eq.dev_type == 155)
			name = getString(R.string.equipment_type_alarm);
		else if(eq.dev_type == 121)
			name = getString(R.string.equipment_type_scene_controller);
		else
			name = getString(R.string.equipment_type_unknow);

		return name;
	}

	@Override
	protected void initSubView() {
		// rel_banner_bg and layout_title_bg are looked up from the same layout id, so both fields
		// refer to one view.
		rel_banner_bg = (RelativeLayout) this.findViewById(R.id.RelativeLayout_page_equipment_list);
		exList_Eqlist = (ExpandableListView) findViewById(R.id.ExpandableListView_page_equipment_list);
		layout_no_content = (RelativeLayout) findViewById(R.id.RelativeLayout_page_equipment_list_no_content);
		text_no_content = (TextView) findViewById(R.id.TextView_page_equipment_list_no_content);

		text_alarm_num = (TextView) findViewById(R.id.TextView_page_equipment_list_alarm_num);
		text_alarm_msg = (TextView) findViewById(R.id.TextView_page_equipment_list_alert_text);
		text_alarm_time = (TextView) findViewById(R.id.TextView_page_equipment_list_alert_time);
		image_alarm_icon = (ImageView) findViewById(R.id.ImageView_page_equipment_list_alert);
		env_lin = (LinearLayout) findViewById(R.id.LinearLayout_page_equipment_list_envinfo);
		layout_title_bg = (RelativeLayout) this
				.findViewById(R.id.RelativeLayout_page_equipment_list);

		// Only the alarm icon is routed through baseViewOnClickListerCallBack.
		setSubViewOnClickListener(image_alarm_icon);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_equipment_list);

		// Without extras, handle stays 0 and ShowTitle stays true, so dev is looked up with handle
		// 0.
		Extras = getIntent().getExtras();
		if (Extras != null) {
			handle = Extras.getInt("handle");
			dev = CLib.DevLookup(handle);
			ShowTitle = Extras.getBoolean("ShowTitle", true);
		}
		setTitleVisibility(ShowTitle);
		setTitle(getString(R.string.tab_equipment));

		initView();

		// The in-page header is shown only when the base title bar is hidden, so exactly one of
		// the two is visible.
		if (ShowTitle)
			layout_title_bg.setVisibility(View.GONE);
		else
			layout_title_bg.setVisibility(View.VISIBLE);
		// The add button is decided once, from the device state at creation time.
		if (dev != null && DevInfo.DevAllowAddEq(dev))
			setAddButton();
		
		udiManager = UserDefinedIconManager.getInstance(this, handle);
	}

	private void setAddButton() {
		addTitleButton(R.drawable.com_title_add, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// dev is looked up again on each tap because its online state and equipment count
				// can change after onCreate.
				dev = CLib.DevLookup(handle);
				if (dev == null)
					return;
				if (!dev.is_online) {
					AlertToast.showAlert(EquipmentListActivity.this,
							getString(R.string.sys_dev_offline));
					return;
				}

					if(!DevInfo.checkLoginType(handle, EquipmentListActivity.this, EquipmentListActivity.this.getBaseContext()))
						return ;
					
					if(DevInfo.DevAllowAddEq(dev))
					{
						// The capacity check runs only when the library info and its limit are
						// both available, and blocks once num_equipment has reached max_equipment,
						// for example 20 of 20.
						if (ConfigUtils.getCLibInfo() != null
								&& ConfigUtils.getCLibInfo().limit != null
								&& dev.num_equipment >= ConfigUtils.getCLibInfo().limit.max_equipment) {
							AlertToast
									.showAlert(
													EquipmentListActivity.this,
													getString(R.string.equip_over_max));
							return;
						}
						Intent it = new Intent(EquipmentListActivity.this,
								EquipSupportListActivity.class);
						it.putExtra("slave_has_ir", true);
						it.putExtra("handle", handle);
						startActivity(it);
					}
					else
					{
						AlertToast.showAlert(EquipmentListActivity.this, getString(R.string.equip_no_support_add));
					}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// dev is refreshed and an RF equipment scan is requested before the list is rebuilt, so
		// each return to this screen shows current data.
		dev = CLib.DevLookup(handle);
		CLib.ClUserScanDbRfEquipment(handle);
		showAllEquipment();
		showAlarmMsg();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (dev != null)
			initEnvInfo(rel_banner_bg, env_lin, handle,
					MyUtils.FormatSn(dev.sn), dev.vendor_id);
	}

	private void initView() {
		// The adapter must exist before onStart, because showAllEquipment asks it for the group
		// count.
		exList_Eqlist.setDivider(null);
		adapter = new ExpandAdapter(this);
		exList_Eqlist.setAdapter(adapter);
	}

	/**
	 * 显示空布局
	 * 
	 * @param isShow
	 * @param title
	 */
	private void showLayoutNoContent(boolean isShow, String title) {
		// A null title keeps whatever text the empty view already shows.
		if (isShow) {
			exList_Eqlist.setVisibility(View.GONE);
			layout_no_content.setVisibility(View.VISIBLE);
			if (title != null)
				text_no_content.setText(title);
		} else {
			exList_Eqlist.setVisibility(View.VISIBLE);
			layout_no_content.setVisibility(View.GONE);
		}
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		if (v != null) {
			int resid = v.getId();
			if (resid == R.id.ImageView_page_equipment_list_alert)
				onClickAlarm(v);
		}
	}

	public void onClickAlarm(View v) {
		Intent it = new Intent();
		it.setClass(this, AlarmLogDetailListActivity.class);
		it.putExtra("handle", handle);
		startActivity(it);
	}

	private void showAlarmMsg() {
		// All four alarm views are hidden first, so a device with no unread logs leaves no stale
		// banner. The message and time views are never shown again here.
		image_alarm_icon.setVisibility(View.GONE);
		text_alarm_num.setVisibility(View.GONE);
		text_alarm_msg.setVisibility(View.GONE);
		text_alarm_time.setVisibility(View.GONE);
		if (dev == null || dev.unreadLogs <= 0)
			return;

		image_alarm_icon.setVisibility(View.VISIBLE);
		text_alarm_num.setVisibility(View.VISIBLE);
		// Counts above 99 are capped for display; for example, 150 unread logs shows "99+".
		text_alarm_num.setText((dev.unreadLogs > 99 ? "99+" : (dev.unreadLogs+"")));
	}

	/**
	 * 查找分组名所在的位置
	 * 
	 * @param name
	 * @return 分组下标，不存在时返回-1
	 */
	private int PositionInGroup(String name) {
		// Linear search with exact string equality that returns the first match. Groups are keyed
		// by display name, so two areas with the same name share one group.
		for (int i = 0; i < groupData.size(); i++) {
			String group = groupData.get(i);
			if (group.equals(name))
				return i;
		}
		return -1;
	}

	/**
	 * Requires dev to be non-null, because it reads the device's equipment slice from dev.objs
	 * starting at idx_equipment.
	 */
	private void initDataByArea() {
		groupData.clear();
		childData.clear();
		addedItem.clear();
		Area area = null;
		List<Equipment> child = new ArrayList<Equipment>();

		for (int i = 0; i < dev.num_equipment; i++) {
			Equipment eq = (Equipment) dev.objs[dev.idx_equipment + i];

			area = CLib.getAreaByHandle(dev.handle, eq.area_handle);
			// Equipment whose area handle resolves to nothing is grouped under a placeholder area
			// named with the "other" label.
			if (area == null) {
				area = new Area();
				area.area_name = getString(R.string.area_other);
			}
			int ret = PositionInGroup(area.area_name);
			if (ret < 0) {
				child = new ArrayList<Equipment>();
				child.add(eq);
				// New named areas are inserted at the front and the "other" group is appended. For
				// example, equipment in areas A, B, other and A yields the groups B, A, other, and
				// the second A item is appended to the A group.
				if (getString(R.string.area_other).equals(area.area_name)){ //未分配区域排在最后
					groupData.add(area.area_name);
					childData.add(child);
				}else{
					groupData.add(0,area.area_name);
					childData.add(0,child);
				}
			} else {
				child = childData.get(ret);
				child.add(eq);
			}
		}
	}

	/**
	 * 按设备类型初始化分组
	 */
	private void initGroupDataByType(){
		// All eleven type labels are pre-created in a fixed order, each with an empty child list
		// at the matching index, so group and child positions stay aligned.
		groupData.clear();
		childData.clear();
		addedItem.clear();
		groupData.add(getString(R.string.equipment_type_tv));
		groupData.add(getString(R.string.equipment_type_tvbox));
		groupData.add(getString(R.string.equipment_type_aircondition));
		groupData.add(getString(R.string.equipment_type_ir_other));
		groupData.add(getString(R.string.equipment_type_lamp));
		groupData.add(getString(R.string.equipment_type_plug));
		groupData.add(getString(R.string.equipment_type_curtain));
		groupData.add(getString(R.string.equipment_type_rf_other));
		groupData.add(getString(R.string.equipment_type_alarm));
		groupData.add(getString(R.string.equipment_type_scene_controller));
		groupData.add(getString(R.string.equipment_type_unknow));
		
		
		for(int i = 0;i < groupData.size();i++){
			List<Equipment> child = new ArrayList<Equipment>();
			childData.add(child);
		}
	}
	
	private void initDataByType(){
		initGroupDataByType();
		
		List<Equipment> child = new ArrayList<Equipment>();

		// getTypeName only returns labels that initGroupDataByType has already added, so each item
		// joins an existing pre-created group in the fixed type order.
		for (int i = 0; i < dev.num_equipment; i++) {
			Equipment eq = (Equipment) dev.objs[dev.idx_equipment + i];

			String type_name = getTypeName(eq);
			
			int ret = PositionInGroup(type_name);
			if (ret < 0) {
				child = new ArrayList<Equipment>();
				child.add(eq);
				if (getString(R.string.equipment_type_unknow).equals(type_name))
				{
					groupData.add(type_name);
					childData.add(child);
				}//未知类型排在最后
				else
				{
					groupData.add(0,type_name);
					childData.add(0,child);
				}
			} else {
				child = childData.get(ret);
				child.add(eq);
			}
		}
		// Empty type groups are dropped. The index is stepped back after each removal so the
		// element shifted into slot i is checked too; for example, with sizes 0, 0 and 2, both
		// leading groups are removed.
		for(int i = 0;i < childData.size();i++){
			if(childData.get(i).size() <= 0)
			{
				childData.remove(i);
				groupData.remove(i);
				i--;
			}
		}
	}

	private void showAllEquipment() {
		showLayoutNoContent(false, "");

		// Before rebuilding, the names of the currently collapsed groups are recorded. groupData
		// still holds the previous build here, which matches the adapter count.
		neededCollapseGroup.clear();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			if (!exList_Eqlist.isGroupExpanded(i))
				neededCollapseGroup.add(groupData.get(i));
		}

		dev = CLib.DevLookup(handle);
		if (dev != null) {
			// An offline device shows the offline message and returns early, leaving the previous
			// group data in the adapter.
			if (!dev.is_online)
			{
					showLayoutNoContent(true, getString(R.string.sys_dev_offline));
					return;
			}
				// A sort setting of 2 groups by type, and any other value groups by area.
				if (ConfigUtils.getSystemDiyEqSort() == 2) {
					initDataByType();
					adapter.notifyDataSetChanged();

				} else {
					initDataByArea();
					adapter.notifyDataSetChanged();
				}
				

			// Groups are matched by name rather than position, so a group keeps its collapsed
			// state after its position shifts. Any group without a recorded collapsed state is
			// expanded.
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				boolean neededCollapse = false;
				for (int j = 0; j < neededCollapseGroup.size(); j++) {
					if (neededCollapseGroup.get(j).equals(groupData.get(i))) {
						neededCollapse = true;
						break;
					}
				}

				if (neededCollapse)
					exList_Eqlist.collapseGroup(i);
				else
					exList_Eqlist.expandGroup(i);
			}
			adapter.notifyDataSetChanged();
		}

		// This runs after the earlier reset, so a missing device or zero equipment always ends on
		// the empty message.
		if (dev == null || dev.num_equipment <= 0) {
			showLayoutNoContent(true, getString(R.string.info_no_equipment));
		}
	}

	/**
	 * Builds the long-press menu labels. onLongClickEquipment compares the chosen text against the
	 * same string resources, so a label added here needs a matching branch there.
	 */
	private String[] getItems(Equipment eq) {
		String[] items = null;

		ArrayList<String> arr_items = new ArrayList<String>();
		// Type 121 gets only the two icon options, and every other type always ends with the
		// delete option.
		if(eq.dev_type != 121){
			arr_items.add(getString(R.string.equip_modname));
			if (dev.has_area)
				arr_items.add(getString(R.string.modify_area));
			if(!eq.isDoubleEq()){
				arr_items.add(getString(R.string.custom_icon));
				arr_items.add(getString(R.string.restore_icon));
			}
			if (eq.dev_type >= 50 && eq.dev_type<=53) {
				// slave_linkdevs is refreshed here only for types 50 to 53. changeLink relies on
				// this list being filled by the preceding menu build.
				slave_linkdevs = CLib.ObjLookFor_Linkdevs(handle);
				if ((slave_linkdevs != null) && slave_linkdevs.size() > 1)
					arr_items.add(getString(R.string.equip_is_modlink));

			}
			// These types are marked as repeaters on the equipment object itself, so the flag
			// persists on eq after the menu is built.
			if(eq.dev_type == 150 || eq.dev_type == 151 || eq.dev_type == 152 || eq.dev_type == 154)
				eq.is_rf_repeater = true;
			if(eq.is_rf_repeater){
				if(eq.rf_repeater_on)
					arr_items.add(getString(R.string.equip_cancel_reporter));
				else
					arr_items.add(getString(R.string.equip_set_reporter));
			}
			if(eq.dev_type == 154)
				arr_items.add(getString(R.string.equip_brightness_control));
			
			arr_items.add(getString(R.string.delete_equipment));
		} else {
			arr_items.add(getString(R.string.custom_icon));
			arr_items.add(getString(R.string.restore_icon));
		}
		if(arr_items.size() == 0)
			return items;
		items = new String[arr_items.size()];
		for (int i = 0; i < arr_items.size(); i++) {
			items[i] = arr_items.get(i);
		}
		
		return items;
	}

	private void onLongClickEquipment(final Equipment eq) {
		new CustomDialog(this).setTitle(eq.name).setCancelable(true)
				.setItems(getItems(eq), new CustomDialogInterface.OnClickListener() {

					@Override
					public void onClick(CustomDialogInterface dialog, int which,
							CharSequence item) {
						// Each branch matches the tapped label's text, and the dialog is dismissed
						// after any choice.
						if (item.equals(getString(R.string.equip_modname))) {
							modEqName(eq);

						} else if (item.equals(getString(R.string.modify_area))) {
							changeArea(eq.handle, eq.area_handle);
						} else if (item.equals(getString(R.string.equip_is_modlink))) {
							changeLink(eq);
						} else if (item.equals(getString(R.string.equip_set_reporter))) {
							// Each repeater change is followed by a status refresh request for the
							// same equipment.
							CLib.ClDbEquipmentSetRepeat(eq.handle, true);
							CLib.ClRefreshEquipmentStat(eq.handle);
						} else if (item.equals(getString(R.string.equip_cancel_reporter))) {
							CLib.ClDbEquipmentSetRepeat(eq.handle, false);
							CLib.ClRefreshEquipmentStat(eq.handle); 
						} else if (item.equals(getString(R.string.delete_equipment))) {
							// The locally stored custom icon is removed whatever ClEqDel returns,
							// and a nonzero return is shown through showRSErro.
							int ret = CLib.ClEqDel(eq.handle);
							if(udiManager != null) {
								udiManager.deleteIcon(eq);
							}
							if (ret != 0)
								CLib.showRSErro(EquipmentListActivity.this,ret);
						}else if(item.equals(getString(R.string.custom_icon))){
							if(udiManager != null)
								udiManager.setIcon(EquipmentListActivity.this,false);
						}else if(item.equals(getString(R.string.restore_icon))){
							if(udiManager != null)
								udiManager.restoreIcon();						
						}else if (item.equals(getString(R.string.equip_brightness_control))) {
							Intent it = new Intent();
							it.putExtra("eq_handle", eq.handle);
							it.setClass(EquipmentListActivity.this, EquipLightBrightnessControlActivity.class);
							startActivity(it);
						}
							
						dialog.dismiss();


					}
				}).show();
	}

	protected void modEqName(final Equipment eq) {
		if (eq == null)
			return;
		final EditText edit_eq_name = new EditText(this);
		// The length watcher is attached only when the library limit is known. Otherwise, only the
		// enter filter applies.
		if (ConfigUtils.getCLibInfo() != null
				&& ConfigUtils.getCLibInfo().limit != null) {
			edit_eq_name.addTextChangedListener(new EditTextWatcher(ConfigUtils
					.getCLibInfo().limit.max_eq_name_len));
		}
		edit_eq_name.setFilters(new InputFilter[]{new EditTextEnterFilter(getApplicationContext(), edit_eq_name.getText().toString())});
		edit_eq_name.setText(eq.name);
		edit_eq_name.setHint(getString(R.string.equip_input_name));
		edit_eq_name.setSelection(edit_eq_name.getText().toString().length());
		new CustomDialog(EquipmentListActivity.this).setTitle(getString(R.string.equip_add_name_hint))
				.setView(edit_eq_name)
				.setPositiveButton(getString(R.string.common_ok), new CustomDialogInterface.OnClickListener() {
					@Override
					public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
						String str_name = edit_eq_name.getText().toString();
						// An empty name shows a hint and returns without dismissing, so the dialog
						// stays open for another try.
						if (str_name == null || str_name.length() <= 0) {
							AlertToast.showAlert(EquipmentListActivity.this, getString(R.string.equip_input_name));
							return;
						}
						int ret = CLib.ClEqModifyName(eq.handle, str_name);
						if (ret != 0)
							CLib.showRSErro(EquipmentListActivity.this, ret);
						dialog.dismiss();
						return;
					}
				}).setNegativeButton(getString(R.string.common_cancle), null).show();
	}

	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		// Events 4 and 605 rebuild the list, 30 reloads the environment banner, and 502 refreshes
		// the alarm count. The other listed events only toggle the empty view or show a toast.
		switch (event) {
		case 2:
				showLayoutNoContent(true,
						getString(R.string.sys_dev_offline));
			break;
		case 3:
				showLayoutNoContent(false, "");
			break;
		case 4:
				showAllEquipment();
			break;

		case 30:
			dev = CLib.DevLookup(handle);
			if (dev != null)
				initEnvInfo(rel_banner_bg, env_lin, handle,
						MyUtils.FormatSn(dev.sn), dev.vendor_id);
			break;
		case 502:
			dev = CLib.DevLookup(handle);
			showAlarmMsg();
			break;
		case 603:
			AlertToast.showAlert(this, getString(R.string.equip_del_ok));
			break;
		case 605:
			showAllEquipment();
			AlertToast.showAlert(this, getString(R.string.equip_modname_ok));
			break;
		case 606:
			AlertToast.showAlert(this, getString(R.string.equip_modname_fail));
			break;
		case 604:
			AlertToast.showAlert(this, getString(R.string.equip_del_fail));
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(udiManager != null) {
			// Picker results are forwarded to the icon manager, which completes a custom icon
			// choice started from the long-press menu.
			udiManager.setIconResult(this, requestCode, resultCode, data);
		}
	}

	/**
	 * Preselects the link whose handle equals eq.infr_slave_handle. current_index is a field, so
	 * with no match it keeps its previous value.
	 */
	public void changeLink(final Equipment eq) {
		String[] link_names = new String[slave_linkdevs.size()];
		Slave slave;
		for (int i = 0; i < slave_linkdevs.size(); i++) {
			slave = slave_linkdevs.get(i);
			link_names[i] = slave.name;
			if (eq.infr_slave_handle == slave.handle)
				current_index = i;
		}
		new CustomDialog(this)
				.setTitle(getString(R.string.equip_is_modlink))
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(link_names, current_index,
						new CustomDialogInterface.OnClickListener() {
							@Override
							public void onClick(CustomDialogInterface dialog,
									int which, CharSequence item) {
								// The guard reads current_index, while the change is sent for the
								// row the user tapped, which is which.
								if (slave_linkdevs.get(current_index) != null) {
									int ret = CLib
											.ClEqSetAlarmAssist001e(
													eq.handle,
													slave_linkdevs.get(which).handle);
									if (ret != 0) {
										CLib.showRSErro(
												EquipmentListActivity.this,
												ret);
										dialog.dismiss();
										return;
									}
								}
								dialog.dismiss();
							}
						}).setNegativeButton(getString(R.string.common_cancle), null)
				.show();
	}

	public void changeArea(final int eq_handle, final int area_handle) {
		if (dev == null)
			return;

		areas = dev.areas;

		if (areas != null) {
			int len = areas.length;
			// idx starts at len, one past the last entry, and keeps that value when the
			// equipment's area handle is not among the device's areas.
			int idx = len;
			String[] area_str = new String[len];
			for (int i = 0; i < len; i++) {
				area_str[i] = areas[i].area_name;
				if (area_handle == areas[i].area_handle)
					idx = i;
			}
			new CustomDialog(this)
					.setTitle(getString(R.string.area_choose))
					.setCancelable(true)
					.setSingleChoiceItems(area_str, idx,
							new CustomDialogInterface.OnClickListener() {
								@Override
								public void onClick(
										CustomDialogInterface dialog,
										int which, CharSequence item) {
									// The selected position indexes the areas field captured when
									// the dialog was opened.
									int ret = CLib
											.ClAppliancesChangeArea(
													eq_handle,
													areas[which].area_handle);
									if (ret != 0) {
										CLib.showRSErro(
												EquipmentListActivity.this,
												ret);
									} else {
										AlertToast
												.showAlert(
														EquipmentListActivity.this,
														getString(R.string.common_success));
									}

									dialog.dismiss();

								}
							})
					.setNegativeButton(getString(R.string.common_cancle), null)
					.show();
		} else
			AlertToast.showAlert(EquipmentListActivity.this, getString(R.string.info_no_area));
	}
	

	/**
	 * A holder is created once per inflated row view and stored as its tag, so recycled views skip
	 * the findViewById calls.
	 */
	private class ChildViewHolder {
		ImageView image;
		TextView title, desp, txt_state;
		View bar;

		public void initChildViewHolder(View view) {
			if (view != null) {
				image = (ImageView) view.findViewById(R.id.img_list_defualt);
				title = (TextView) view.findViewById(R.id.txt_list_defualt_desp1);
				desp = (TextView) view.findViewById(R.id.txt_list_defualt_state);
				bar = view.findViewById(R.id.rel_list_defualt);
				txt_state = (TextView) view.findViewById(R.id.txt_list_defualt_state);
			}
		}
	}

	private class GroupViewHolder{
		View bar;
		TextView title;
		ImageView image_right_arrow;
		public void initGroupViewHolder(View view){
			if(view != null){
				bar = view.findViewById(R.id.RelativeLayout_liststyle_exlist_group);
				title = (TextView)view.findViewById(R.id.TextView_liststyle_exlist_group_title);
				image_right_arrow = (ImageView)view.findViewById(R.id.ImageView_liststyle_exlist_group_right_arrow);
			}
		}
	}
	
	/**
	 * The adapter has no data of its own; it reads the activity's groupData and childData. Those
	 * lists must be rebuilt before notifyDataSetChanged is called.
	 */
	public class ExpandAdapter extends BaseExpandableListAdapter {
		private Context mContext;

		public ExpandAdapter(Context ctx) {
			mContext = ctx;
		}

		@Override
		public int getGroupCount() {

			return groupData.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childData.get(groupPosition).size();
		}

		@Override
		public String getGroup(int groupPosition) {
			return groupData.get(groupPosition);
		}

		public Equipment getChild(int groupPosition, int childPosition)
		{
			return childData.get(groupPosition).get(childPosition);
		}

		/**
		 * Ids are plain positions and hasStableIds returns false, so the list cannot keep track of
		 * an item across rebuilds that shift it.
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			final GroupViewHolder holder;
			if(convertView == null){
				holder = new GroupViewHolder();
				convertView = getLayout(R.layout.liststyle_exlist_group);
				holder.initGroupViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (GroupViewHolder)convertView.getTag();
			}
			
			String name = groupData.get(groupPosition);
			holder.title.setText(name);
			// A down arrow marks an expanded group and a right arrow a collapsed one.
			if(isExpanded){
				bitmapUtils.display(holder.image_right_arrow, R.drawable.com_down_arrow);
			}else{
				bitmapUtils.display(holder.image_right_arrow, R.drawable.com_right_arrow);
			}
			
			return convertView;
		}
		
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			final ChildViewHolder holder;
			if(convertView == null){
				holder = new ChildViewHolder();
				convertView = getLayout(R.layout.liststyle_main);
				holder.initChildViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ChildViewHolder)convertView.getTag();
			}
			

			Equipment eq = childData.get(groupPosition).get(childPosition);
			
			holder.title.setText(eq.name);

			// Types 150 and 154 always use the RF lamp image. Every other type uses the icon
			// manager when one exists, or the default image for its type.
			if ((eq.dev_type == 150) || (eq.dev_type == 154) )
			{
				bitmapUtils.display(holder.image, Equipment.setRFLampImg(eq));
			}
			else
			{
				if(udiManager != null)
				{
					udiManager.setHolderImage(holder.image, eq);
				}
				else
					bitmapUtils.display(holder.image, Equipment.getEqImg(eq.dev_type));
			}
			// The green repeater label appears only for types 150, 152 and 154 with the repeater
			// flag set and switched on. In every other case it is made invisible, which also
			// clears it on recycled rows.
			if (eq.dev_type == 150 || eq.dev_type == 154 || eq.dev_type == 152) {
				if(eq.is_rf_repeater){
					if(eq.rf_repeater_on){
						holder.txt_state.setVisibility(View.VISIBLE);
						holder.txt_state.setText(Html.fromHtml("<font color='green'>"+getString(R.string.equip_is_reporter)+"</font>"));
					}else{
						holder.txt_state.setVisibility(View.INVISIBLE);
					}
				}else{
					holder.txt_state.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.txt_state.setVisibility(View.INVISIBLE);
			}
			
			addChildListener(holder,groupPosition, childPosition);
			
			return convertView;

		}

		/**
		 * Listeners capture positions, not equipment. Each tap re-reads childData, so it acts on
		 * whatever item sits at that position when the tap happens.
		 */
		private void addChildListener(ChildViewHolder holder , final int groupPosition, final int childPosition){
			holder.bar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Equipment eq = childData.get(groupPosition).get(childPosition);
					eq.onClickEquipment(dev.handle, eq, getBaseContext());
				}
			});
			
			holder.bar.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					Equipment eq = childData.get(groupPosition).get(childPosition);
					// A failed login-type check returns false, so the long press is not consumed
					// and no menu opens.
					if(!DevInfo.checkLoginType(handle, EquipmentListActivity.this, EquipmentListActivity.this.getBaseContext())) 
						return false;
					
					if(udiManager != null){
						// The tapped row's image and equipment are registered before the menu
						// opens, so later icon actions and the picker result go to this row.
						udiManager.setCurrentTask((ImageView)v.findViewById(R.id.img_list_defualt),eq);
					}
					onLongClickEquipment(eq);
					// Returns true after showing the menu, so the long press is reported as
					// consumed.
					return true;
				}
			});
		}
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
