/*
 * Shows one device's alarm logs in an expandable list, grouped by equipment, and lets the user
 * delete one log or all of them. onStart calls showAllLogs, which asks CLib for the device and its
 * logs, rebuilds the parallel groupData/childData lists in initData, and restores which groups
 * were collapsed. It then marks the logs read in the database. ExpandAdapter reads those shared
 * lists directly, so every data change goes through showAllLogs and then notifyDataSetChanged.
 * Both delete paths remove rows through SQLiteUtils by alarm_uuid and then call showAllLogs again.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.AlarmMsg;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Equipment;
import com.ixnezo.utils.TimeUtils;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlarmLogDetailListActivity extends BaseActivity {

	private Bundle Extras;

	/**
	 * Read from the launching intent; it is 0 when the extra is missing. It is used for both the
	 * device lookup and the log query.
	 */
	private int handle;
	private RelativeLayout rel_banner_bg;

	private ExpandableListView exList_Cameralist;
	private RelativeLayout layout_no_content;
	private TextView text_no_content;

	private ExpandAdapter adapter;
	private DevInfo dev;
	private List<AlarmMsg> logs_data = new ArrayList<AlarmMsg>();
	/**
	 * Month, day and hour are not zero-padded; minutes and seconds are.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d H:mm:ss");// 设置日期格式
    /**
     * When above 0, only logs for this alarm are marked read in onStart; the default 0 marks all
     * of the device's logs read.
     */
    private int alarm_id;// 报警动作Id
    /**
     * Filled in initData from the is_read flag of each loaded message and read by isLogRead when
     * rows are drawn.
     */
    private List<Integer> unread_uuid =new ArrayList<Integer>();//未读报警日志uuid数组

	/**
	 * Kept parallel to childData: group i's messages are childData.get(i), so any add or remove
	 * must touch both lists at the same index.
	 */
	private List<Equipment> groupData = new ArrayList<Equipment>(); // 顶层list列表填充数据
	private List<List<AlarmMsg>> childData = new ArrayList<List<AlarmMsg>>(); // 第二层list列表填充数据

	/**
	 * Holds the group objects that were collapsed before a reload. They are matched with equals
	 * against groupData afterwards.
	 */
	private List<Equipment> neededCollapseGroup = new ArrayList<Equipment>(); // 需要保持折叠的组

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.page_camera_list);
		this.setTitleVisibility(true);
		// Without extras, handle stays 0 and dev stays null, so nothing is marked read and the
		// list ends up empty.
		Extras = getIntent().getExtras();
		if (Extras != null) {
			handle = Extras.getInt("handle", 0);
			alarm_id = Extras.getInt("alarm_id", 0);
			dev = CLib.DevLookup(handle);
		}
		initViews();
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		rel_banner_bg = (RelativeLayout) findViewById(R.id.RelativeLayout_page_camera_list);
		exList_Cameralist = (ExpandableListView) findViewById(R.id.ExpandableListView_page_camera_list);
		layout_no_content = (RelativeLayout) findViewById(R.id.RelativeLayout_page_camera_list_no_content);
		text_no_content = (TextView) findViewById(R.id.TextView_page_camera_list_no_content);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs before the read-marking below, so unread_uuid captures the state from before this
		// visit, and those rows keep the alarm colour until the next reload.
		showAllLogs();

		// 设置为已读
		if(dev!=null && alarm_id>0){
			// The value returned by set_log_read is subtracted from the device's unread counter;
			// the all-logs branch instead resets the counter to 0.
			dev.unreadLogs -= SQLiteUtils.set_log_read(this, dev.sn, alarm_id);// 修改该设备中该序号未读日志
		}else if(dev!=null){
			SQLiteUtils.set_all_log_read(this, dev.sn);// 设置所有日志为已读
			dev.unreadLogs = 0;
		}
	}

	private void initViews() {
		this.setTitle(getString(R.string.alarm_log));
		rel_banner_bg.setVisibility(View.GONE);

		adapter = new ExpandAdapter(this);
		exList_Cameralist.setAdapter(adapter);

		this.addTitleButton(R.drawable.content_discard,
				new View.OnClickListener() {

					public void onClick(View v) {
						new CustomDialog(AlarmLogDetailListActivity.this)
								.setTitle("清空报警日志")
								.setMessage("是否确认清空本页所有报警日志?")
								.setCancelable(true)
								.setPositiveButton(
										getString(R.string.common_yes),
										new CustomDialogInterface.OnClickListener() {

											public void onClick(
													CustomDialogInterface dialog, int which,
													CharSequence item) {

										    // Reloads the full log list and deletes each entry by
										    // uuid under the device's serial. If dev is null, the
										    // loop condition stops at once. If the list is null,
										    // the dialog stays open and nothing refreshes.
										    logs_data = CLib.getAlarmLogsByHandle(getApplicationContext(), handle);
                                            if(logs_data!=null){
                                                for(int i=0; dev!=null && i<logs_data.size(); i++) {
                                                    SQLiteUtils.delete_log(getApplicationContext(), dev.sn, logs_data.get(i).alarm_uuid);
                                                }
                                                showAllLogs();
                                                dialog.dismiss();
                                            }
										}

									})
								.setNegativeButton(
										getString(R.string.common_no),
										new CustomDialogInterface.OnClickListener() {

											public void onClick(
													CustomDialogInterface dialog, int which,
													CharSequence item) {
												dialog.dismiss();
											}
										}).show();
					}
				});
	}

	/**
	 * A null title leaves the previous no-content text in place.
	 */
	private void showLayoutNoContent(boolean isShow, String title) {
		if (isShow) {
			exList_Cameralist.setVisibility(View.GONE);
			layout_no_content.setVisibility(View.VISIBLE);
			if (title != null) {
				text_no_content.setText(title);
			}
		} else {
			exList_Cameralist.setVisibility(View.VISIBLE);
			layout_no_content.setVisibility(View.GONE);
		}
	}

	private void showAllLogs() {
		showLayoutNoContent(false, "");
		int i;

		// 记录折叠的组
		neededCollapseGroup.clear();
		for (i = 0; i < adapter.getGroupCount(); i++) {
			if (!exList_Cameralist.isGroupExpanded(i)) {
				neededCollapseGroup.add(groupData.get(i));
			}
		}

		dev = CLib.DevLookup(handle);
		if (dev != null) {
			if (!dev.is_online) {
				// Returning here leaves the adapter's previous data in place and hides the list
				// behind the offline message.
				showLayoutNoContent(true, getString(R.string.sys_dev_offline));
				return;
			} else {
				initData();

				// 还原折叠的组
				boolean neededCollapse = false;
				for (i = 0; i < adapter.getGroupCount(); i++) {
					neededCollapse = false;
					for (int j = 0; j < neededCollapseGroup.size(); j++) {
						if (neededCollapseGroup.get(j).equals(groupData.get(i))) {
							neededCollapse = true;
							break;
						}
					}
					if (neededCollapse) {
						exList_Cameralist.collapseGroup(i);
					} else {
						// Any group not recorded as collapsed, including one that is new in this
						// load, is expanded.
						exList_Cameralist.expandGroup(i);
					}
				}

				adapter.notifyDataSetChanged();
			}
		}

		// The body is empty on purpose: only the else branch matters. Because initData drops empty
		// groups, a non-zero size means at least one log is present.
		if(childData!=null && childData.size() > 0){
		}else{
			showLayoutNoContent(true,getString(R.string.info_no_alarm_log));
		}
	}

	/**
	 * Groups match on local_id and dev_type, not on name or identity. The method returns -1 when
	 * no group matches.
	 */
	private int PositionInGroup(Equipment eq) {
		for (int i = 0; i < groupData.size(); i++) {
			Equipment group = groupData.get(i);
			if (group.local_id == eq.local_id && group.dev_type == eq.dev_type) {
				return i;
			}
		}

		return -1;
	}

	private void initData() {
		int i;

		// 先清空Child数据（不清空数据，会有多余数据残留）
		for (i = 0; i < childData.size(); i++) {
			childData.get(i).clear();
		}

		//清空未读报警uuid数组
		unread_uuid.clear();

		// A null result is treated as no logs.
		logs_data = CLib.getAlarmLogsByHandle(this, handle);
		if (logs_data == null) {
			logs_data = new ArrayList<AlarmMsg>();
		}

		for (i = 0; i < logs_data.size(); i++) {
			AlarmMsg msg = logs_data.get(i);
			// The alarm's alarm_id is used as an equipment local id. If no equipment is found, or
			// its type differs from alarm_type, a stand-alone Equipment is built from the alarm
			// itself. For example, two messages with the same alarm_id and alarm_type land in the
			// same group.
			Equipment eq = CLib.EquipmentLookupByLocalID(handle, msg.alarm_id);
			if (eq == null || eq.dev_type!=msg.alarm_type) {
				eq = new Equipment();
				eq.name = msg.alarm_name;
				eq.dev_type = msg.alarm_type;
				eq.local_id = msg.alarm_id;
			}

			int ret = PositionInGroup(eq);
			//记录未读报警
			if(msg.is_read==false){
				unread_uuid.add(msg.alarm_uuid);
			}
			if (ret < 0) {
				// 没找到组

				groupData.add(eq);

				List<AlarmMsg> child = new ArrayList<AlarmMsg>();
				child.add(msg);
				childData.add(child);
            } else {
				// 找到组

				List<AlarmMsg> child = (List<AlarmMsg>) childData.get(ret);
				child.add(msg);
			}
		}

		// 去掉空的组
		for (i = 0; i < childData.size(); i++) {
			if (childData.get(i).size() <= 0) {
				childData.remove(i);
				groupData.remove(i);
				i--;
			}
		}
	}

	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
	}

	/**
	 * Caches a group row's child views in the row's tag, so recycled rows skip the view lookups.
	 */
	private class GroupViewHolder {
		ImageView image_right_arrow;
		TextView title;
		View bar;

		public void initHolderView(View view_father) {
			image_right_arrow = (ImageView) view_father
					.findViewById(R.id.ImageView_liststyle_exlist_group_right_arrow);
			title = (TextView) view_father
					.findViewById(R.id.TextView_liststyle_exlist_group_title);
			bar = view_father
		              .findViewById(R.id.RelativeLayout_liststyle_exlist_group);
		}
	}

	private class ChildViewHolder {
		ImageView image;

		TextView name;
		TextView sms;
		TextView start;
		TextView last;
		View bar;

		public void initHolderView(View view_father) {
			image = (ImageView) view_father
					.findViewById(R.id.img_safepush);

			name = (TextView) view_father
					.findViewById(R.id.text_safepush_name);
			sms = (TextView) view_father
					.findViewById(R.id.text_safepush_sms);
			start = (TextView) view_father
					.findViewById(R.id.text_safepush_start);
			last = (TextView) view_father
					.findViewById(R.id.text_safepush_last);

			bar = view_father.findViewById(R.id.RelativeLayout_safepush);
		}
	}

	/**
	 * The constructor ignores its context. Ids are plain positions and hasStableIds is false,
	 * since positions shift whenever groups are rebuilt or removed.
	 */
	public class ExpandAdapter extends BaseExpandableListAdapter {

		public ExpandAdapter(Context context) {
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
		public Equipment getGroup(int groupPosition) {
			return groupData.get(groupPosition);
		}

		@Override
		public AlarmMsg getChild(int groupPosition, int childPosition) {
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
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupViewHolder holder = null;
			if (convertView == null) {
				holder = new GroupViewHolder();
          convertView = getLayout(R.layout.liststyle_exlist_group);
          holder.initHolderView(convertView);
          convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}

			Equipment eq = groupData.get(groupPosition);
			holder.title.setText(eq.name);
			// The arrow image follows the expansion state the list passes in.
			if (isExpanded) {
			          bitmapUtils.display(holder.image_right_arrow,
			              R.drawable.com_down_arrow);
			       } else {
			          bitmapUtils.display(holder.image_right_arrow,
			              R.drawable.com_right_arrow);
			           }
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {

			ChildViewHolder holder = null;
			if (convertView == null) {
				holder = new ChildViewHolder();
				convertView = getLayout(R.layout.liststyle_safe_push);
				holder.initHolderView(convertView);

				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}

			final AlarmMsg msg = childData.get(groupPosition).get(childPosition);
			bitmapUtils.display(holder.image, Equipment.getEqImg(msg.alarm_type));
			holder.name.setText(msg.alarm_name);
			holder.sms.setText(msg.alarm_msg);
			// alarm_time is in seconds. Multiplying by 1000L makes the product a long, so large
			// values do not overflow int.
			holder.start.setText(sdf.format(new Date(msg.alarm_time * 1000L)));
			// A negative duration is clamped to 0 and written back into the message object itself.
			if(msg.alarm_duration<0){
				msg.alarm_duration=0;
			}
			// A duration of exactly 1 is written as "1" plus the seconds string. Every other
			// value, including 0, goes through TimeUtils.
			if(msg.alarm_duration==1){
				holder.last.setText(getString(R.string.timer_desp_last) + "1" + getString(R.string.timeformat_second));
			}else{
				holder.last.setText(getString(R.string.timer_desp_last) + TimeUtils.durationFormatSecond(AlarmLogDetailListActivity.this, msg.alarm_duration));
			}

			// 根据报警日志的已读/未读状态设置字体颜色
			if(isLogRead(msg.alarm_uuid)){
				colorUtils.SetTextColor( holder.name,  R.color.main_color);
				colorUtils.SetTextColor( holder.sms,  R.color.main_color);
				colorUtils.SetTextColor( holder.start,  R.color.main_color);
				colorUtils.SetTextColor( holder.last,  R.color.main_color);
			}else{
				colorUtils.SetTextColor( holder.name, R.color.alarm_font);
				colorUtils.SetTextColor( holder.sms,  R.color.alarm_font);
				colorUtils.SetTextColor( holder.start,  R.color.alarm_font);
				colorUtils.SetTextColor( holder.last,  R.color.alarm_font);
			}

			// The listener is set again on every bind because recycled rows can show a different
			// group and child position.
			addChildListener(holder, groupPosition, childPosition);

			return convertView;
		}

		private void addChildListener(ChildViewHolder holder,
				final int groupPosition, final int childPosition) {
			holder.bar.setOnLongClickListener(new View.OnLongClickListener() {

				public boolean onLongClick(View v) {
					// If the login-type check fails, no dialog is shown and the press is not
					// consumed.
					if (!DevInfo.checkLoginType(handle,
							AlarmLogDetailListActivity.this,
							AlarmLogDetailListActivity.this.getBaseContext()))
						return false;

					// The message is looked up again by position when the long-press happens, so a
					// reload since binding changes which message is shown.
					final AlarmMsg msg = childData.get(groupPosition).get(childPosition);
					CustomDialog dlg = new CustomDialog(
							AlarmLogDetailListActivity.this)
							.setTitle(msg.alarm_name)
							.setCancelable(true)
							.setItems(
									new String[] { getString(R.string.delete_alarm_log) },
									new CustomDialogInterface.OnClickListener() {

										@Override
										public void onClick(
												CustomDialogInterface dialog,
												int which, CharSequence item) {
											// The tapped item is matched by its text against the
											// dialog's single option.
											if (item.equals(getString(R.string.delete_alarm_log))) {
												if(dev!=null){
													SQLiteUtils.delete_log(AlarmLogDetailListActivity.this, dev.sn, msg.alarm_uuid);
													showAllLogs();
												}
											}
										}
									});
					dlg.show();

					// False is returned even after the dialog is shown, so the long click is
					// reported as not consumed.
					return false;
				}
			});
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Scans unread_uuid linearly and returns false only on a match, so any uuid not recorded as
	 * unread counts as read.
	 */
	private boolean isLogRead(int uuid){
		for (int i=0;i<unread_uuid.size();i++){
			if(unread_uuid.get(i)==uuid){
				return false;
			}
		}
		return true;
	}

}
