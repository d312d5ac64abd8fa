/*
 * Shows the cameras reachable through one device handle as an expandable list grouped by area, and
 * lets the user open, bind, rename, move or reboot them. onStart and device-status callbacks
 * rebuild the shared groupData and childData lists through showAllCamera. That runs initGroup,
 * which makes one group per area holding the USB video objects and camera-type slaves listed in
 * that area and records each placed handle in addedItem. CheckUnknowArea then gathers the objects
 * not placed into one extra group. ExpandAdapter reads the two lists by index, taps go to
 * onClickCamera and long presses to onLongClickCamera, and their actions call CLib and report
 * through toasts or later callbacks. When started with isHostCamera, a title menu offers
 * gateway-level actions, and the first listed object is passed to onClickCamera once after a
 * delay.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.SlaveStatInfo;
import com.ixnezo.clib.UsbVideo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.EditTextEnterFilter;
import com.ixnezo.view.EditTextWatcher;
import com.ixnezo.view.MoreMenuData;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CameraListActivity extends BaseActivity {

	/**
	 * Device handle from the "handle" extra, 0 when the extra is absent; passed to every CLib
	 * lookup and to the screens started from here.
	 */
	private int handle = 0;
	/**
	 * Replaced by CLib.DevLookup in showAllCamera and in some callbacks; while it is null, most
	 * actions and the banner do nothing.
	 */
	private DevInfo dev = null;
	private Bundle Extras;
	private ExpandAdapter adapter;
	private ExpandableListView exList_Cameralist;
	private RelativeLayout rel_banner_bg;
	private RelativeLayout layout_no_content;
	private TextView text_no_content;
	private TextView text_alarm_num;
	private TextView text_alarm_msg;
	private TextView text_alarm_time;
	private ImageView image_alarm_icon;
	private RelativeLayout layout_title_bg;
	LinearLayout env_lin;
	/**
	 * Last area array read from dev; the area dialog's listener indexes this field by the chosen
	 * position.
	 */
	private Area[] areas;
	private AlarmMsg log_list[];

	/**
	 * Parallel with childData: childData.get(i) holds the objects shown under groupData.get(i),
	 * and the adapter relies on both lists having the same length and order.
	 */
	private List<Area> groupData = new ArrayList<Area>();
	private List<List<Obj>> childData = new ArrayList<List<Obj>>();
	/**
	 * Handles placed into an area group during the current rebuild; CheckUnknowArea uses them to
	 * find objects that belong to no area. A handle listed in two areas is added twice.
	 */
	private List<Integer> addedItem = new ArrayList<Integer>();

	private boolean ShowTitle = true;
	private boolean isHostCamera = false;
	/**
	 * Makes the delayed auto-open happen once per activity instance, even though onStart runs on
	 * every return to this screen.
	 */
	private boolean first_watch_video = true;

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d H:mm:ss");

	@Override
	protected void initSubView() {
		// rel_banner_bg and layout_title_bg look up the same id, so both fields name one view.
		rel_banner_bg = (RelativeLayout) findViewById(R.id.RelativeLayout_page_camera_list);
		exList_Cameralist = (ExpandableListView) findViewById(R.id.ExpandableListView_page_camera_list);
		layout_no_content = (RelativeLayout) findViewById(R.id.RelativeLayout_page_camera_list_no_content);
		text_no_content = (TextView) findViewById(R.id.TextView_page_camera_list_no_content);
		text_alarm_num = (TextView) findViewById(R.id.TextView_page_camera_list_alarm_num);
		text_alarm_msg = (TextView) findViewById(R.id.TextView_page_camera_list_alert_text);
		text_alarm_time = (TextView) findViewById(R.id.TextView_page_camera_list_alert_time);
		image_alarm_icon = (ImageView) findViewById(R.id.ImageView_page_camera_list_alert);
		env_lin = (LinearLayout) findViewById(R.id.LinearLayout_page_equipment_list_envinfo);
		layout_title_bg = (RelativeLayout) findViewById(R.id.RelativeLayout_page_camera_list);
		// Only the alert row is routed to the base click listener; a tap on it arrives in
		// baseViewOnClickListerCallBack and opens the alarm log.
		setSubViewOnClickListener(findViewById(R.id.RelativeLayout_page_camera_list_alert));
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.RelativeLayout_page_camera_list_alert:
				onClickAlarm(v);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_camera_list);
		// Without extras the defaults stand: handle 0, dev null, base title shown, not in
		// host-camera mode.
		Extras = getIntent().getExtras();
		if (Extras != null) {
			handle = Extras.getInt("handle", 0);
			dev = CLib.DevLookup(handle);
			ShowTitle = Extras.getBoolean("ShowTitle", true);
			isHostCamera = Extras.getBoolean("isHostCamera", false);
		}
		setTitleVisibility(ShowTitle);
		setTitle(getString(R.string.tab_camera));

		initView();
		// The in-page banner is shown only when the base title bar is hidden, and hidden when the
		// title bar is shown.
		if (ShowTitle)
			layout_title_bg.setVisibility(View.GONE);
		else
			layout_title_bg.setVisibility(View.VISIBLE);

		if (isHostCamera) {
			// Builds the more-menu and replaces the camera-tab title set above with the app name.
			initTitle();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so changes made in screens opened from here are shown on return.
		showAllCamera();
		showAlarmMsg();
		if (isHostCamera && first_watch_video) {
			// 首次进入时自动打开第一个摄像头
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					showAllCamera();
					if (!(childData == null || childData.size() <= 0
							|| childData.get(0) == null
							|| childData.get(0).size() <= 0 || childData.get(0).get(0) == null)) {
						Obj obj = childData.get(0).get(0);
						onClickCamera(obj);
					}
				}
			}, 2000);
			// Cleared when the task is scheduled, not when it runs, so a restart inside the delay
			// does not schedule a second one.
			first_watch_video = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The environment banner is filled only when a device was found; event 30 in
		// CallbackHandler refreshes it later.
		if (dev != null) {
			initEnvInfo(rel_banner_bg, env_lin, handle,
					MyUtils.FormatSn(dev.sn), dev.vendor_id);
		}
	}

	private void initView() {
		exList_Cameralist.setDivider(null);
		adapter = new ExpandAdapter(this);
		exList_Cameralist.setAdapter(adapter);
	}

	/**
	 * true hides the list and shows the placeholder; a null title keeps the placeholder's previous
	 * text, while false restores the list.
	 */
	private void showLayoutNoContent(boolean isShow, String title) {
		if (isShow) {
			exList_Cameralist.setVisibility(View.GONE);
			layout_no_content.setVisibility(View.VISIBLE);
			if (title != null)
				text_no_content.setText(title);
		} else {
			exList_Cameralist.setVisibility(View.VISIBLE);
			layout_no_content.setVisibility(View.GONE);
		}
	}

	/**
	 * Menu entries are told apart later by their display text, so each label must differ; the last
	 * entry depends on whether the user is a phone user.
	 */
	private void initTitle() {
		List<MoreMenuData> data = new ArrayList<MoreMenuData>();
		String gateway_info = SlaveStatInfo.getDevInfoTitle(this, 3);
		MoreMenuData MenuData = new MoreMenuData(R.drawable.fun_dev_control_center,
				gateway_info);
		data.add(MenuData);
		MoreMenuData MenuData1 = new MoreMenuData(R.drawable.fun_set_color,
				getString(R.string.system_settings));
		data.add(MenuData1);
		MoreMenuData MenuData2 = new MoreMenuData(R.drawable.sys_us,
				getString(R.string.sys_settings_about));
		data.add(MenuData2);
		MoreMenuData MenuData3 = new MoreMenuData(R.drawable.sys_reboot,
				getString(R.string.sys_dev_reroot));
		data.add(MenuData3);
		UserInfo user = CLib.UserLookup(handle);
		if (user != null && user.is_phone_user) {
			MoreMenuData MenuData4 = new MoreMenuData(R.drawable.set_logout,
					getString(R.string.phone_main_title));
			data.add(MenuData4);
		} else {
			MoreMenuData MenuData4 = new MoreMenuData(R.drawable.set_logout,
					getString(R.string.phone_more_exit));
			data.add(MenuData4);
		}

		setMoreMenu(true, data, new CustomDialogInterface.OnClickListener() {

			@Override
			public void onClick(CustomDialogInterface dialog, int which,
					CharSequence item) {
				// Treats the slave at dev.idx_slave as the host and opens its info page only while
				// it is online; otherwise an offline toast is shown.
				if (SlaveStatInfo.is_gateway_title(CameraListActivity.this, item)) {
					// 控制中心
					if (dev != null) {
						Slave slave_host = null;
						if (dev.objs != null)
							slave_host = (Slave) dev.objs[dev.idx_slave];
						if (slave_host != null && slave_host.status == Obj.BMS_BIND_ONLINE) {
							Intent it = new Intent(CameraListActivity.this,
									DevInfoActivity.class);
							it.putExtra("slave_handle", slave_host.handle);
							it.putExtra("slave_sn", slave_host.sn);
							it.putExtra("slave_name", slave_host.name);
							it.putExtra("slave_type", 3);
							startActivity(it);
						} else {
							AlertToast.showAlert(CameraListActivity.this,
									getString(R.string.sys_dev_offline));
						}
					}
				} else if (item.equals(getString(R.string.systems_management))) {
					Intent it = new Intent(CameraListActivity.this,
							SystemManageActivity.class);
					it.putExtra("handle", handle);
					startActivity(it);
				} else if (item.equals(getString(R.string.system_settings))) {
					Intent it = new Intent(CameraListActivity.this,
							SystemSettingsActivity.class);
					it.putExtra("handle", handle);
					startActivity(it);
				} else if (item.equals(getString(R.string.phone_more_exit))) {
					Intent it = new Intent(CameraListActivity.this,
							SwitchAccountActivity.class);
					UserInfo user = CLib.UserLookup(handle);
					if (user != null) {
						it.putExtra("handle", handle);
						it.putExtra("username", user.username);
					}
					startActivity(it);
					// Finishes here so that going back from the account switch does not return to
					// this list.
					finish();
				} else if (item.equals(getString(R.string.sys_dev_reroot))) {
					// 重启主机
					if (DevInfo.checkLoginType(handle,
							CameraListActivity.this, getBaseContext())) {
						if (dev != null) {
							if (dev.objs != null) {
								Slave slave = (Slave) dev.objs[dev.idx_slave];
								// Reboot is offered only when that first slave's sn equals the
								// device's sn; on mismatch nothing happens.
								if (slave != null && slave.sn == dev.sn) {
									// 2: 在线
									if (slave.status == Obj.BMS_BIND_ONLINE) {
										showRebootDialog(slave);
									} else {
										AlertToast
												.showAlert(
														CameraListActivity.this,
														getString(R.string.sys_dev_offline));
									}
								}
							}
						}
					} else {
						return;
					}
				} else if (item.equals(getString(R.string.sys_settings_about))) {
					Intent it = new Intent();
					it.putExtra("handle", handle);
					it.setClass(CameraListActivity.this, AppAboutActivity.class);
					startActivity(it);
				} else if (item.equals(getString(R.string.phone_main_title))) {
					// Sets the shared flag on BaseActivity before finishing so the screen shown
					// next can read it.
					BaseActivity.showBindTip = true;
					finish();
				}
			}
		});
		// Overrides the title set in onCreate whenever host-camera mode is on.
		setTitle(getString(R.string.app_name));
	}

	/**
	 * Offers the device's areas in a single-choice dialog preselecting the object's current one,
	 * then asks CLib to move the object to the chosen area.
	 */
	public void changeArea(final int eq_handle, final int area_handle) {
		// show area on dialog for change
		if (dev != null) {
			areas = dev.areas;
			if (areas != null) {
				int len = areas.length;
				// Stays at len, one past the last index, when no area matches area_handle; for
				// example three areas with no match give 3.
				int idx = len;
				String[] area_str = new String[len];
				for (int i = 0; i < len; i++) {
					area_str[i] = areas[i].area_name;
					if (area_handle == areas[i].area_handle) {
						idx = i;
					}
				}
				new CustomDialog(this)
						.setTitle(getString(R.string.area_choose))
						.setIcon(android.R.drawable.ic_dialog_info)
						.setCancelable(true)
						.setSingleChoiceItems(area_str, idx,
								new CustomDialogInterface.OnClickListener() {

									@Override
									public void onClick(
											CustomDialogInterface dialog,
											int which, CharSequence item) {
										// 修改设备area
										int ret = CLib
												.ClAppliancesChangeArea(
														eq_handle,
														areas[which].area_handle);
										// A return of 0 means success; any other value shows the
										// failure toast. The dialog closes in both cases.
										if (ret != 0)
											AlertToast
													.showAlert(
															CameraListActivity.this,
															getString(R.string.common_fail));
										else
											AlertToast
													.showAlert(
															CameraListActivity.this,
															getString(R.string.common_success));
										dialog.dismiss();
									}
								}).setNegativeButton(getString(R.string.common_cancle), null).show();
			} else {
				// Shown when the device has no area array at all.
				AlertToast.showAlert(this, getString(R.string.info_no_area));
			}
		}
	}

	/**
	 * Clears all three lists first so each rebuild replaces the previous one; with null or empty
	 * areas the lists stay empty and CheckUnknowArea puts every camera into the extra group.
	 */
	private void initGroup(Area[] areas) {
		groupData.clear();
		childData.clear();
		addedItem.clear();
		if (areas == null || areas.length <= 0)
			return;
		for (int i = 0; i < areas.length; i++) {
			Area area = areas[i];
			// Areas with a zero item_count are skipped without scanning the objects.
			if (area.item_count > 0) {
				int len = initChild(area);
				if (len > 0) {
					groupData.add(area);
				}
			}
		}
	}

	/**
	 * Needs dev and dev.objs; scans the USB video range starting at idx_usb_video and then the
	 * slave range starting at idx_slave, matching each object's handle against area.items.
	 * Example: items {h5, h9} where h9 is a USB video and h5 a camera slave give [h9, h5] and
	 * return 2.
	 */
	private int initChild(Area area) {
		List<Obj> child = new ArrayList<Obj>();

		// Camera
		int num = dev.num_usb_video;
		for (int i = 0; i < num; i++) {
			Obj obj = dev.objs[dev.idx_usb_video + i];
			for (int j = 0; j < area.item_count; j++) {
				int camera_handle = area.items[j];
				if (camera_handle == obj.handle) {
					addedItem.add(camera_handle);
					child.add(obj);
				}
			}
		}

		num = dev.num_slave;
		for (int i = 0; i < num; i++) {
			Obj obj = dev.objs[dev.idx_slave + i];
			// Assumes every object in the slave range is a Slave; only dev_type 3 is collected.
			Slave camera = (Slave) obj;
			// 3: 摄像头类型的从设备
			if (camera.dev_type == 3) {
				for (int j = 0; j < area.item_count; j++) {
					int camera_handle = area.items[j];
					if (camera_handle == obj.handle) {
						addedItem.add(camera_handle);
						child.add(obj);
					}
				}
			}
		}
		// An empty list is not added, and initGroup then skips the area too, which keeps both
		// lists aligned.
		if (child.size() > 0)
			childData.add(child);
		return child.size();
	}

	public void onClickAlarm(View v) {
		Intent it = new Intent();
		it.setClass(this, AlarmLogDetailListActivity.class);
		it.putExtra("handle", handle);
		startActivity(it);
	}

	/**
	 * Hides all four alert views and then shows only the icon and the count; the message and time
	 * always stay hidden. A count of 150 shows "99+", 7 shows "7".
	 */
	private void showAlarmMsg() {
		image_alarm_icon.setVisibility(View.GONE);
		text_alarm_num.setVisibility(View.GONE);
		text_alarm_msg.setVisibility(View.GONE);
		text_alarm_time.setVisibility(View.GONE);
		if (dev != null) {
			if (dev.unreadLogs > 0) {
				image_alarm_icon.setVisibility(View.VISIBLE);
				text_alarm_num.setVisibility(View.VISIBLE);
				text_alarm_num.setText(""
						+ (dev.unreadLogs > 99 ? "99+" : dev.unreadLogs));
			}
		}
	}

	/**
	 * Areas that were collapsed before a rebuild, matched afterwards by area_handle so that
	 * collapse state survives reordering; every other group is expanded.
	 */
	private List<Area> neededCollapseGroup = new ArrayList<Area>();
	private void showAllCamera() {
		// Resets to the list view first so a previous offline or empty placeholder is removed.
		showLayoutNoContent(false, "");

		neededCollapseGroup.clear();
		// Read before initGroup clears the lists, while groupData still holds the previous groups.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			if (!exList_Cameralist.isGroupExpanded(i)) {
				neededCollapseGroup.add(groupData.get(i));
			}
		}

		dev = CLib.DevLookup(handle);
		if (dev != null) {
			// When offline, the lists are not rebuilt and keep their previous contents behind the
			// placeholder.
			if (!dev.is_online) {
				showLayoutNoContent(true, getString(R.string.sys_dev_offline));
				return;
			}
			areas = dev.areas;
			initGroup(areas);
			CheckUnknowArea();
			
			
			for (int i = 0; i < adapter.getGroupCount(); i++)
			{
				boolean neededCollapse = false;
				for(int j = 0; j < neededCollapseGroup.size(); j++){
					if(neededCollapseGroup.get(j).area_handle == groupData.get(i).area_handle){
						neededCollapse = true;
						break;
					}
				}
				
				if(neededCollapse){
					exList_Cameralist.collapseGroup(i);
				}else{
					exList_Cameralist.expandGroup(i);
				}
			}

			// Called after the expand and collapse pass so the list redraws with the new data.
			adapter.notifyDataSetChanged();
		}

		// Also reached when the lookup returns null; the lists then keep their previous contents,
		// so the placeholder appears only if they were already empty.
		if (childData == null || childData.size() <= 0) {
			showLayoutNoContent(true, getString(R.string.info_no_camera));
		}
	}

	/**
	 * Collects USB videos and camera-type slaves whose handles are absent from addedItem and
	 * appends them as a last group named from area_other; nothing is appended when every camera
	 * was placed.
	 */
	private void CheckUnknowArea() {

		int num = dev.num_usb_video;
		Area unknow_are = new Area();
		unknow_are.area_name = getString(R.string.area_other);
		List<Obj> unknow_child = new ArrayList<Obj>();

		for (int i = 0; i < num; i++) {
			Obj obj = dev.objs[dev.idx_usb_video + i];
			boolean isFound = false;
			for (int j = 0; j < addedItem.size(); j++) {
				if (obj.handle == addedItem.get(j)) {
					isFound = true;
					break;
				}
			}
			if (!isFound) {
				unknow_child.add(obj);
			}
		}

		num = dev.num_slave;
		for (int i = 0; i < num; i++) {
			// Relies, as initChild does, on the slave range holding only Slave objects.
			Obj obj = (Slave) dev.objs[dev.idx_slave + i];
			Slave camera = (Slave) obj;
			if (camera.dev_type == 3) {
				boolean isFound = false;
				for (int j = 0; j < addedItem.size(); j++) {
					if (obj.handle == addedItem.get(j)) {
						isFound = true;
						break;
					}
				}
				if (!isFound) {
					unknow_child.add(obj);
				}
			}
		}

		if (unknow_child.size() > 0) {
			groupData.add(unknow_are);
			childData.add(unknow_child);
		}
	}

	/**
	 * Asks for a bind password and passes any non-empty input to CLib.ClSlaveBind; the return
	 * value is not checked here and the dialog closes. The length watcher is added only when the
	 * CLib info and its limit exist.
	 */
	private void bindSlave(final int salve_handle) {
		final EditText edit_name = new EditText(this);
		if (ConfigUtils.getCLibInfo() != null
				&& ConfigUtils.getCLibInfo().limit != null)
			edit_name.addTextChangedListener(new EditTextWatcher(ConfigUtils
					.getCLibInfo().limit.max_user_passwd_len));
		new CustomDialog(this)
				.setTitle(getString(R.string.slave_input_bindpwd))
				.setView(edit_name)
				.setPositiveButton(getString(R.string.common_ok),
						new CustomDialogInterface.OnClickListener() {
							@Override
							public void onClick(CustomDialogInterface dialog,
									int which, CharSequence item) {
								String str_pwd = edit_name.getText().toString();
								if (str_pwd != null && str_pwd.length() > 0) {
									// bind
									CLib.ClSlaveBind(salve_handle, str_pwd);
									dialog.dismiss();
								} else {
									AlertToast
											.showAlert(
													CameraListActivity.this,
													getString(R.string.slave_input_bindpwd));
								}
							}
						}).setNegativeButton(getString(R.string.common_cancle), null).show();

	}

	/**
	 * Unbound objects open the bind dialog after a login check; offline ones get a toast; online
	 * camera slaves of dev_type 3 and online USB videos open VideoActivity with their own handle.
	 * Any other status does nothing.
	 */
	private void onClickCamera(final Obj object) {
		// 状态: 0 未绑定, 2 在线, 3 离线
		if (object.status == Obj.BMS_UNBIND) {
			// 设备未添加 ，现在绑定
			if (!DevInfo.checkLoginType(handle, this, getBaseContext()))
				return;
			bindSlave(object.handle);
		}
		if (object.status == Obj.BMS_BIND_OFFLINE) {
			AlertToast.showAlert(this, getString(R.string.sys_dev_offline));
		} else if (object.status == Obj.BMS_BIND_ONLINE) {
			// 类型: 1 从设备, 2 usb摄像机
			if (object.type == Obj.OT_SLAVE) {
				// 摄像机
				Slave camera = (Slave) object;
				if (camera.dev_type == 3) {
					// 跳转到camera控制页面
					Intent intent = new Intent(this, VideoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("handle", camera.handle);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else if (object.type == Obj.OT_USB_VIDEO) {
				// usb摄像机
				UsbVideo camera = (UsbVideo) object;
				// 跳转到camera控制页面
				Intent intent = new Intent(this, VideoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("handle", camera.handle);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	/**
	 * Same bind flow with a title that depends on is_mod_pwd; a non-zero return from
	 * CLib.ClSlaveBind is shown through CLib.showRSErro, and the dialog closes after any non-empty
	 * input.
	 */
	private void bindSlave(final int salve_handle, final boolean is_mod_pwd) {
		final EditText edit_name = new EditText(this);
		if (ConfigUtils.getCLibInfo() != null
				&& ConfigUtils.getCLibInfo().limit != null)
			edit_name.addTextChangedListener(new EditTextWatcher(ConfigUtils
					.getCLibInfo().limit.max_user_passwd_len));
		String title;
		if (is_mod_pwd) {
			title = getString(R.string.sys_dev_mod_bind_pwd_title);
		} else {
			title = getString(R.string.slave_input_bindpwd);
		}
		EditTextWatcher.EditInputSpace(edit_name);
		new CustomDialog(this)
				.setTitle(title)
				.setView(edit_name)
				.setCancelable(true)
				.setPositiveButton(getString(R.string.common_ok),
						new CustomDialogInterface.OnClickListener() {
							@Override
							public void onClick(CustomDialogInterface dialog,
									int which, CharSequence item) {
								String str_name = edit_name.getText()
										.toString();
								if (str_name != null && str_name.length() > 0) {
									int ret;
									// bind
									ret = CLib.ClSlaveBind(salve_handle,
											edit_name.getText().toString());
									if (ret != 0)
										CLib.showRSErro(CameraListActivity.this,
												ret);
									dialog.dismiss();
								} else {
									AlertToast
											.showAlert(
													CameraListActivity.this,
													getString(R.string.slave_input_bindpwd));
								}
							}
						}).setNegativeButton(getString(R.string.common_cancle), null).show();

	}

	private void showRebootDialog(final Obj obj) {
		// 重启
		CustomSlidDialog.msgDevRebootDialog(this, obj.handle, obj.name).show();
	}

	/**
	 * Builds the long-press menu in a fixed order. Example: an online non-master slave on a device
	 * with areas and no video record gives info, rename, modify area, change bind password, unbind
	 * and reboot, six entries. Returns null when nothing applies.
	 */
	private String[] getItems(Slave slave) {
		String[] items = null;
		boolean is_bind = false;
		// 在线(2)或离线(3)即为已绑定
		if (slave.status == Obj.BMS_BIND_ONLINE
				|| slave.status == Obj.BMS_BIND_OFFLINE)
			is_bind = true;
		ArrayList<String> arr_items = new ArrayList<String>();
		if (is_bind) {
			// 查看绑定设备当前信息
			String gateway_info = getString(R.string.control_center);
			if (slave != null){
				gateway_info = SlaveStatInfo.getDevInfoTitle(this, slave.dev_type);
			}
			arr_items.add(gateway_info);
		}
		if (is_bind) {
			// 修改设备名称
			arr_items.add(getString(R.string.sys_dev_mod_name));
		}
		if (dev.has_area && is_bind) {
			// 修改区域
			arr_items.add(getString(R.string.modify_area));
		}
		// Any status except unbound, including binding, offers a bind-password change, but never
		// for the master device.
		if (slave.status != Obj.BMS_UNBIND && !slave.is_master_dev) {
			// 修改绑定密码
			arr_items.add(getString(R.string.sys_dev_mod_bind_pwd));
		}
		if ((is_bind || slave.status == Obj.BMS_BINDING)
				&& !slave.is_master_dev) {
			// 解除绑定
			arr_items.add(getString(R.string.sys_dev_action_unbind));
		} else if (slave.status == Obj.BMS_UNBIND
				&& !slave.is_master_dev) {
			// 绑定
			arr_items.add(getString(R.string.sys_dev_action_bind));
		}

		if(slave.has_video_record && is_bind){
			arr_items.add(getString(R.string.more_timer_manage));
			arr_items.add(getString(R.string.watch_video));
		}

		if (slave.status == Obj.BMS_BIND_ONLINE) {
			// 重启
			arr_items.add(getString(R.string.sys_dev_reroot));
		}

		// The null return makes onLongClickCamera skip the dialog.
		if (arr_items.size() == 0)
			return items;
		items = new String[arr_items.size()];
		for (int i = 0; i < arr_items.size(); i++)
			items[i] = arr_items.get(i);
		return items;
	}

	/**
	 * Slaves get the menu from getItems, and the chosen label selects the action; USB videos get
	 * only rename. A null object or any other type shows nothing.
	 */
	private void onLongClickCamera(final Obj object) {
		if (object != null && object.type == Obj.OT_SLAVE) {
			String[] items = getItems((Slave) object);
			if (items != null) {
				new CustomDialog(this).setTitle(object.name).setCancelable(true)
						.setItems(items, new CustomDialogInterface.OnClickListener() {
							@Override
							public void onClick(CustomDialogInterface dialog,
									int which, CharSequence item) {
								final Slave camara = (Slave) object;
								if (SlaveStatInfo.is_gateway_title(CameraListActivity.this, item)) {
									// 查看绑定设备当前信息
									if (camara.status == Obj.BMS_BIND_ONLINE) {
										Intent it = new Intent(
												CameraListActivity.this,
												DevInfoActivity.class);
										it.putExtra("slave_handle",
												camara.handle);
										it.putExtra("slave_sn", camara.sn);
										it.putExtra("slave_name", camara.name);
										// Passes the slave's own dev_type, while the host menu
										// entry passes a fixed 3.
										it.putExtra("slave_type", camara.dev_type);
										startActivity(it);
									} else {
										AlertToast
												.showAlert(
														CameraListActivity.this,
														getString(R.string.sys_dev_offline));
									}
								} else if (item
										.equals(getString(R.string.sys_dev_action_bind))) {
									// 设备未添加 ，现在绑定
									if (!DevInfo.checkLoginType(handle,
											CameraListActivity.this,
											getBaseContext()))
										return;
									bindSlave(object.handle, false);
								} else if (item
										.equals(getString(R.string.sys_dev_action_unbind))) {
									// 解绑
									CLib.ClSlaveUnbind(object.handle);
								} else if (item
										.equals(getString(R.string.sys_dev_mod_bind_pwd))) {
									// 修改绑定密码
									if (!DevInfo.checkLoginType(handle,
											CameraListActivity.this,
											getBaseContext()))
										return;
									bindSlave(object.handle, true);
								} else if (item
										.equals(getString(R.string.modify_area))) {
									// 修改area
									changeArea(camara.handle, camara.area_handle);
								} else if (item
										.equals(getString(R.string.watch_dev_info))) {
									// 查看绑定设备当前信息
									Intent it = new Intent(
											CameraListActivity.this,
											DevInfoActivity.class);
									it.putExtra("slave_handle", object.handle);
									it.putExtra("slave_sn", object.sn);
									it.putExtra("slave_name", object.name);
									it.putExtra("slave_type", 3);
									startActivity(it);
								} else if (item
										.equals(getString(R.string.more_timer_manage))) {
									// 定时录制管理
									if(!camara.has_video_record){
										AlertToast.showAlert(CameraListActivity.this,
												getString(R.string.sys_dev_no_003record));
										return;
									}
									Intent it = new Intent(CameraListActivity.this,
											VideoTimerListActivity.class);
									it.putExtra("handle", object.handle);
									startActivity(it);
								} else if (item
										.equals(getString(R.string.sys_dev_mod_name))) {
									// 修改设备名称
									modName(object);
								} else if(item.equals(getString(R.string.sys_dev_reroot))){
									//重启设备
									if (!DevInfo.checkLoginType(handle,
											CameraListActivity.this,
											getBaseContext()))
										return;
									showRebootDialog(object);
								}else if(item.equals(getString(R.string.sys_dev_mod_bind_pwd))){
									if(!DevInfo.checkLoginType(handle, CameraListActivity.this, getBaseContext()))
										return;
									bindSlave(object.handle, true);
								}
								else if(item.equals(getString(R.string.watch_video))){
									//跳转到录像文件
									Intent it = new Intent(CameraListActivity.this,VideoTFActivity.class);
									it.putExtra("handle", object.handle);
									startActivity(it);
								}
								// Reached after every action except the early returns from failed
								// login checks or the record guard, which leave the menu open.
								dialog.dismiss();
							}
						}).show();
			}
		} else if (object != null && object.type == Obj.OT_USB_VIDEO) {
			String[] items = { getString(R.string.sys_dev_mod_name) };
			if (items != null) {
				new CustomDialog(this).setTitle(object.name).setCancelable(true)
						.setItems(items, new CustomDialogInterface.OnClickListener() {
							@Override
							public void onClick(CustomDialogInterface dialog,
									int which, CharSequence item) {
								if (item.equals(getString(R.string.sys_dev_mod_name))) {
									// 修改设备名称
									modName(object);
								}
								dialog.dismiss();
							}
						}).show();
			}
		}
	}

	/**
	 * Prefills the object's current name with the cursor at the end and sends the trimmed name;
	 * success or failure arrives later as event 31 or 32. It reads ConfigUtils.getCLibInfo().limit
	 * without a null check, so both must exist.
	 */
	protected void modName(final Obj object) {
		if (object == null)
			return;
		View layout1 = getLayout(R.layout.input_dialog);
		final EditText edit_name = (EditText) layout1
				.findViewById(R.id.EditText_input_dialog);
		edit_name.addTextChangedListener(new EditTextWatcher(ConfigUtils
				.getCLibInfo().limit.max_mod_name_len));
		// The filter is built from the field's text at this moment, before setText fills in the
		// current name.
		edit_name.setFilters(new InputFilter[] { new EditTextEnterFilter(
				getApplicationContext(), edit_name.getText().toString()) });
		edit_name.setHint(getString(R.string.slave_input_name));
		edit_name.setText(object.name);
		edit_name.setSelection(edit_name.getText().length());
		EditTextWatcher.EditInputSpace(edit_name);
		new CustomDialog(this)
				.setTitle(getString(R.string.slave_input_name))
				.setView(layout1)
				.setPositiveButton(getString(R.string.common_ok),
						new CustomDialogInterface.OnClickListener() {
							@Override
							public void onClick(CustomDialogInterface dialog,
									int which, CharSequence item) {
								String dev_name = edit_name.getText().toString().trim();
								if (dev_name != null && dev_name.length() > 0) {
									CLib.ClSlaveModifyName(object.handle,
											edit_name.getText().toString().trim());
									dialog.dismiss();
								} else {
									AlertToast
											.showAlert(
													CameraListActivity.this,
													getString(R.string.slave_input_name));
								}
							}
						}).setNegativeButton(getString(R.string.common_cancle), null).show();
	}

	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) {
		// The base class handles the event first; the switch then updates only this screen.
		super.CallbackHandler(event, obj_handle, err_no);

		switch (event) {
		// Events 2 and 3 only toggle the placeholder without rebuilding the list, while event 4
		// rebuilds everything.
		case 2:
			// 网关断开
			showLayoutNoContent(true, getString(R.string.sys_dev_offline));
			break;
		case 3:
			// 网关上线
			showLayoutNoContent(false, "");
			break;
		case 4:
			// 设备状态改变
			showAllCamera();
			break;
		case 30:
			// 网关更新信息
			dev = CLib.DevLookup(handle);
			if (dev != null)
				initEnvInfo(rel_banner_bg, env_lin, handle,
						MyUtils.FormatSn(dev.sn), dev.vendor_id);
			break;
		case 502:
			// 告警信息更新
			dev = CLib.DevLookup(handle);
			showAlarmMsg();
			break;
		case 31:
			// 名称修改成功
			AlertToast.showAlert(this, getString(R.string.slave_change_name_ok));
			break;
		case 32:
			// 名称修改失败
			AlertToast.showAlert(this,
					getString(R.string.slave_change_name_failed));
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the outer groupData and childData lists directly, so notifyDataSetChanged must follow
	 * each rebuild; ids are plain positions and are not stable across rebuilds.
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
			// Assumes the position is valid in childData, which holds only while the two lists
			// stay parallel.
			return childData.get(groupPosition).size();
		}

		@Override
		public Area getGroup(int groupPosition) {
			return groupData.get(groupPosition);
		}

		@Override
		public Obj getChild(int groupPosition, int childPosition) {
			return childData.get(groupPosition).get(childPosition);
		}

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
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupViewHolder holder;
			// Row views are recycled; a holder is created and stored in the tag only for new
			// views.
			if (convertView == null) {
				holder = new GroupViewHolder();
				convertView = getLayout(R.layout.liststyle_exlist_group);
				holder.initSubView(convertView);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}

			Area area = groupData.get(groupPosition);
			holder.title.setText(area.area_name);
			// The arrow image follows the expanded state each time the row is bound.
			if (isExpanded)
				bitmapUtils.display(holder.image_right_arrow,
						R.drawable.com_down_arrow);
			else
				bitmapUtils.display(holder.image_right_arrow,
						R.drawable.com_right_arrow);
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			ChildViewHolder holder;
			if (convertView == null) {
				holder = new ChildViewHolder();
				convertView = getLayout(R.layout.liststyle_main);
				holder.initSubView(convertView);

				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			Obj object = childData.get(groupPosition).get(childPosition);

			holder.title.setText(object.name);
			holder.desp.setText(MyUtils.FormatSn(object.sn));

			// Status 1 shows binding text or a bind error for slaves; error 2 with other_master_sn
			// 0 leaves the text empty, and "XX" in the template is replaced by the formatted
			// serial. Unknown statuses also leave it empty.
			String state = "";
			switch (object.status) {
			case 0:
				state = getString(R.string.sys_dev_unbind);
				break;
			case 1:
				if (object != null && object.type == Obj.OT_SLAVE) {
					Slave slave = (Slave) object;
					if (slave.bind_error == 0) {
						state = getString(R.string.sys_dev_binding);
					} else if (slave.bind_error == 1) {
						state = getString(R.string.slave_binding_err_pwd);
					} else if (slave.bind_error == 2) {
						if (slave.other_master_sn != 0) {
							state = getString(R.string.slave_binding_err_other)
									.replaceAll(
											"XX",
											MyUtils.formatSnShow(slave.other_master_sn));
						}
					} else {
						state = getString(R.string.sys_dev_binding);
					}
				} else if (object != null && object.type == Obj.OT_USB_VIDEO) {
					state = "";
				}
				break;
			case 2:
				state = getString(R.string.sys_dev_bind_online);
				break;
			case 3:
				state = getString(R.string.sys_dev_bind_offline);
				break;
			default:
				break;
			}
			holder.state.setText(state);

			holder.desp.setVisibility(View.VISIBLE);
			// Host-camera mode hides the status line but still sets it.
			if (isHostCamera) {
				holder.state.setVisibility(View.GONE);
			} else {
				holder.state.setVisibility(View.VISIBLE);
			}
			// A saved snapshot path, when non-empty, is shown for online slaves and for USB
			// videos; otherwise the slave's own image or the default drawable is used, and offline
			// or unbound slaves always get the default.
			String path = Slave.getLastImgPath(getApplicationContext(),
					object.handle, object.sn);
			if (object.type == Obj.OT_SLAVE
					&& object.status == Obj.BMS_BIND_ONLINE) {
				// 摄像机
				Slave camera = (Slave) object;
				if (path != null && !path.equals(""))
					bitmapUtils.display(holder.image, path);
				else
					bitmapUtils.display(holder.image, camera.getImage());
			} else if (object.type == Obj.OT_USB_VIDEO) {
				// usb摄像机
				if (path != null && !path.equals(""))
					bitmapUtils.display(holder.image, path);
				else
					bitmapUtils.display(holder.image, R.drawable.device_003);
			} else {
				bitmapUtils.display(holder.image, R.drawable.device_003);
			}

			// Listeners are set again on each bind because a recycled row may now show a different
			// position.
			addChildListener(holder, groupPosition, childPosition);
			return convertView;
		}

		private void addChildListener(ChildViewHolder holder,
				final int groupPosition, final int childPosition) {
			holder.bar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the object at the captured position when tapped, so after a rebuild it
					// gets whatever currently sits there.
					Obj obj = childData.get(groupPosition).get(childPosition);
					onClickCamera(obj);
				}
			});
			holder.bar.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// The menu opens only after the login-type check passes.
					if (DevInfo.checkLoginType(handle, CameraListActivity.this,
							getBaseContext())) {
						Obj obj = childData.get(groupPosition).get(
								childPosition);
						onLongClickCamera(obj);
					}
					// Returns true, so the long press is consumed and no click follows it.
					return true;
				}
			});
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Holds the group row's arrow and title; bar is the whole row view.
	 */
	private class GroupViewHolder {
		ImageView image_right_arrow;
		TextView title;
		View bar;

		public void initSubView(View v) {
			image_right_arrow = (ImageView) v
					.findViewById(R.id.ImageView_liststyle_exlist_group_right_arrow);
			title = (TextView) v
					.findViewById(R.id.TextView_liststyle_exlist_group_title);
			bar = v;
		}
	}

	/**
	 * Holds the child row's views; bar is the inner row layout that receives taps and long
	 * presses.
	 */
	private class ChildViewHolder {
		ImageView image;
		TextView title;
		TextView desp;
		TextView state;
		View bar;

		public void initSubView(View v) {
			image = (ImageView) v.findViewById(R.id.img_list_defualt);
			title = (TextView) v.findViewById(R.id.txt_list_defualt_desp1);
			desp = (TextView) v.findViewById(R.id.txt_list_defualt_desp2);
			state = (TextView) v.findViewById(R.id.txt_list_defualt_state);
			bar = v.findViewById(R.id.rel_list_defualt);
		}
	}
}
