/*
 * Shows the scenes of one device, picked by the integer "handle" from the launch extras, as a list
 * with an alarm banner and an environment banner above it. onCreate reads the extras, sets up the
 * list and SceneAdapter in initViews, then initData looks the device up through CLib.DevLookup and
 * copies its scene array into the scenes field that the adapter reads. CallbackHandler reacts to
 * library events by reloading that data, toasting results, or refreshing the alarm and environment
 * banners. Tapping a row confirms and executes a scene, a long press opens an edit, delete and
 * icon menu, and the title add button opens SceneEditActivity.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Scene;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.UserDefinedIconManager;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.text.SimpleDateFormat;

public class SceneListActivity extends BaseActivity
{
	private RelativeLayout rel_banner_bg;
	private ListView list_scene;
	LinearLayout env_lin;
	private RelativeLayout layout_no_content ;
	private TextView text_no_content ;
	private TextView text_alarm_num  ;
	private TextView text_alarm_msg ;
	private TextView text_alarm_time  ;
	private ImageView image_alarm_icon ;

	/**
	 * Device id used for CLib.DevLookup, the icon manager and the editor extras; it stays 0 when
	 * there are no extras or the key is absent.
	 */
	private int handle = 0;
	private DevInfo dev ;
	/**
	 * Backing array for SceneAdapter; the adapter treats null as an empty list, and only initData
	 * assigns it.
	 */
	private Scene[] scenes = null ;

	private SceneAdapter scene_adapter ;
	private Bundle Extras ;

	/**
	 * When true the title bar is shown and the banner hidden; when false the reverse.
	 */
	private boolean ShowTitle = true ;
	/**
	 * scrollPos and scrollTop hold the first visible row and its pixel offset, saved by the scroll
	 * listener and restored in initData so a refresh keeps the list where the user left it.
	 */
	private int scrollPos;
	private int scrollTop;
	private UserDefinedIconManager udiManager;

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d H:mm:ss");

	/**
	 * Order matters: handle must be read before the icon manager is created for it, initViews must
	 * run before initData uses list_scene and scene_adapter, and the add button depends on dev,
	 * which initData sets.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.page_list);
		setTitleVisibility(false);
		//获取页面传递参数
		Extras = this.getIntent().getExtras();
		if(Extras != null)
		{
			handle = Extras.getInt("handle", 0);
			ShowTitle = Extras.getBoolean("ShowTitle", true) ;
		}
		udiManager = UserDefinedIconManager.getInstance(this, handle);

		//调用初始化页面函数
		initViews();
		setTitleVisibility(ShowTitle);
		setTitle(getString(R.string.tab_scene));
		// Overrides the VISIBLE that initViews set, so the banner shows only when the title is
		// hidden.
		if(ShowTitle)
		{
			rel_banner_bg.setVisibility(View.GONE);
		}
		else
		{
			rel_banner_bg.setVisibility(View.VISIBLE);
		}
		initData();

		// The add button is added only if the device was found and supported scenes at creation
		// time.
		if(dev != null && dev.has_scene)
		{
			setAddButton();
		}
	}

	@Override
	protected void initSubView()
	{
		super.initSubView();
		rel_banner_bg = (RelativeLayout)findViewById(R.id.RelativeLayout_page_list);
		list_scene = (ListView)findViewById(R.id.list);
		env_lin = (LinearLayout)findViewById(R.id.LinearLayout_page_equipment_list_envinfo);
		layout_no_content = (RelativeLayout)findViewById(R.id.RelativeLayout_page_list_no_content) ;
		text_no_content = (TextView)findViewById(R.id.TextView_page_list_no_content);
		text_alarm_num = (TextView)findViewById(R.id.TextView_page_list_alarm_num);
		text_alarm_msg = (TextView)findViewById(R.id.TextView_page_list_alert_text) ;
		text_alarm_time = (TextView)findViewById(R.id.TextView_page_list_alert_time) ;
		image_alarm_icon = (ImageView)findViewById(R.id.ImageView_page_list_alert) ;

		View view_list_alert = findViewById(R.id.RelativeLayout_page_list_alert);

		// Routes clicks on the alert row to baseViewOnClickListerCallBack.
		setSubViewOnClickListener(view_list_alert);
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v)
	{
		super.baseViewOnClickListerCallBack(v);
		int rs_id = v.getId();

		// Only the alert row is handled here; every other id is left to the superclass.
		if(rs_id == R.id.RelativeLayout_page_list_alert)
		{
			onClickAlarm();
		}
	}

	/**
	 * The checks run in order: offline, then the scene limit, then scene support. For example,
	 * with max_scene 8 and eight existing scenes the over-limit toast is shown. If the CLib info
	 * or its limit is null, the limit check is skipped. Unlike AddToSceneEdit, there is no login
	 * check here.
	 */
	private void setAddButton()
	{
        addTitleButton(R.drawable.controls_com_add_button_selector,new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A click does nothing while the device is unknown.
				if (dev != null)
				{
					if(!dev.is_online)
					{
						AlertToast.showAlert(SceneListActivity.this, getString(R.string.sys_dev_offline)) ;
					}
					else if (dev.scenes != null
							&& ConfigUtils.getCLibInfo() != null && ConfigUtils.getCLibInfo().limit != null
							&& dev.scenes.length >= ConfigUtils.getCLibInfo().limit.max_scene)
					{
						AlertToast.showAlert(SceneListActivity.this, getString(R.string.scene_over_max));
					}
					else
					{
						if (dev.has_scene)
						{
							Intent intent = new Intent(SceneListActivity.this,
									SceneEditActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("handle", handle);
							bundle.putInt("scene_action", 1);
							intent.putExtras(bundle);
							startActivity(intent);
						}
						else
						{
							AlertToast.showAlert(SceneListActivity.this, getString(R.string.scene_not_supprt));
						}
					}
				}
			}
		});
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Refreshes the unread-alarm badge each time the page becomes visible, using the dev from
		// the last lookup.
		showAlarmMsg();
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		if(dev != null)
		{
			// Reloads the environment banner on every resume, with the serial number formatted by
			// MyUtils.FormatSn.
			initEnvInfo(rel_banner_bg, env_lin, handle, MyUtils.FormatSn(dev.sn), dev.vendor_id);
		}
	}

    private void initViews()
    {
		rel_banner_bg.setVisibility(View.VISIBLE);
		
		list_scene.setBackgroundResource(R.drawable.com_bank_bg);
		list_scene.setDivider(null);
		scene_adapter = new SceneAdapter(this) ;
		list_scene.setAdapter(scene_adapter);
		list_scene.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// The first row is saved only once scrolling stops. getChildAt(0) is the topmost
				// visible row, and its top is negative when it is partly scrolled off. For
				// example, row 5 with 20 px hidden gives scrollPos 5 and scrollTop -20, which
				// setSelectionFromTop later restores.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					scrollPos = list_scene.getFirstVisiblePosition();
				}

				if (scenes != null) {
					View v = list_scene.getChildAt(0);
					scrollTop = (v == null) ? 0 : v.getTop();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
				
			}
		});
    }


	public void onClickAlarm()
	{
		Intent it = new Intent() ;
		it.setClass(this, AlarmLogDetailListActivity.class);
		it.putExtra("handle", handle) ;
		this.startActivity(it) ;
	}

	
	/**
	 * Hides all four alarm views first, then shows only the icon and count, so the message and
	 * time lines stay hidden.
	 */
	private void showAlarmMsg()
	{
		image_alarm_icon.setVisibility(View.GONE) ;
		text_alarm_num.setVisibility(View.GONE) ;
		text_alarm_msg.setVisibility(View.GONE) ;
		text_alarm_time.setVisibility(View.GONE) ;

		if(dev != null && dev.unreadLogs > 0)
		{
			image_alarm_icon.setVisibility(View.VISIBLE) ;
			text_alarm_num.setVisibility(View.VISIBLE) ;
			// The count is capped for display: 150 unread shows "99+", 7 shows "7". Appending ""
			// turns either branch into a String.
			text_alarm_num.setText((dev.unreadLogs > 99 ? "99+" : dev.unreadLogs) + "") ;
		}
	}


    /**
     * A null title keeps the previous text; showing the empty layout always hides the list.
     */
    private void showLayoutNoContent(boolean isShow, String title)
    {
    	if(isShow)
    	{
    		list_scene.setVisibility(View.GONE);
    		layout_no_content.setVisibility(View.VISIBLE);
    		if(title != null)
    		{
    			text_no_content.setText(title);
    		}
    	}
    	else
    	{
    		list_scene.setVisibility(View.VISIBLE);
    		layout_no_content.setVisibility(View.GONE);
    	}
    }

    private class SceneAdapter extends BaseAdapter
    {

    	private final Context mContext;
    	private final LayoutInflater mInflater;

    	private SceneAdapter(Context context) 
    	{
    		mContext = context;
    		mInflater = LayoutInflater.from(mContext);
    	}

    	public int getCount()
    	{
    		// Returning 0 for a null array keeps the ListView from calling getItem or getView
    		// before data arrives.
    		return (scenes == null ? 0 : scenes.length) ;
    	}

    	public Object getItem(int position)
    	{
    		return scenes[position];
    	}

    	public long getItemId(int position)
    	{
    		return position;
    	}

    	public View getView(final int position, View convertView, ViewGroup parent)
    	{
    		ViewHolder holder;
			// Inflates a row only when there is no recycled view; otherwise it reuses the holder
			// stored in the view's tag.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.liststyle_main, null);
				holder = new ViewHolder();
				
				holder.bar = convertView.findViewById(R.id.rel_list_defualt) ;
				holder.img = (ImageView)convertView.findViewById(R.id.img_list_defualt);
				holder.txt_desp_line1 = (TextView)convertView.findViewById(R.id.txt_list_defualt_desp1);
				holder.txt_desp_line2 = (TextView)convertView.findViewById(R.id.txt_list_defualt_desp2);
				holder.img_choose = (ImageView) convertView.findViewById(R.id.img_item_choose) ;
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}

			final Scene scene = scenes[position];
			// The check mark marks the scene flagged as last executed.
			if(scene.last_executed)
			{
				holder.img_choose.setVisibility(View.VISIBLE) ;
			}
			else
			{
				holder.img_choose.setVisibility(View.GONE) ;
			}
			// Uses a custom icon through the manager when one exists, otherwise the default image
			// chosen by img_resv.
			if (null != udiManager)
			{
				udiManager.setHolderImage(holder.img, scene);
			}
			else
			{
				holder.img.setImageResource(Scene.getDefaultSceneImg(scene.img_resv));
			}
			holder.txt_desp_line1.setText(scene.scene_name);
			// Listeners are attached again on every bind because a recycled row would otherwise
			// keep the listeners of the scene it showed before.
			addClickListener(holder, position, scene);
			addLongClickListener(holder, position, scene);

			return convertView;
		}

		/**
		 *<p>Title: showNoEventDialog<／p>
		 *<p>Description: 你选择的场景没有任何触发事件，无法被触发，是否要添加？<／p>
		 */
		private void showNoEventDialog(final Scene scene)
		{
			CustomDialog dialog = new CustomDialog(SceneListActivity.this)
					.setMessage(getString(R.string.scene_exe_noevent_msg))
					.setTitle(getString(R.string.scene_exe_noevent_title))
					.setCancelable(true)
					.setPositiveButton(getString(R.string.common_add), new CustomDialogInterface.OnClickListener() {

						@Override
						public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
							ModToSceneEdit(scene);
							dialog.dismiss();
						}
					})
					.setNegativeButton(getString(R.string.common_cancle), null);
			dialog.show();
		}

		private void addClickListener(ViewHolder holder, final int position, final Scene scene)
		{
			holder.bar.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (scene != null) {
						// A scene with no events cannot be triggered, so the user is offered the
						// editor instead. Otherwise a confirmation runs ClSceneExec, and a
						// non-zero return code is shown through showRSErro.
						if (scene.event_count == 0) {
							showNoEventDialog(scene);
						} else {
							CustomDialog dialog = new CustomDialog(SceneListActivity.this)
									.setMessage(getString(R.string.scene_exe_info))
									.setCancelable(true)
									.setPositiveButton(getString(R.string.scene_exe_info_ok), new CustomDialogInterface.OnClickListener() {

										@Override
										public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
											int ret = CLib.ClSceneExec(scene.scene_handle);
											if (ret != 0) {
												CLib.showRSErro(SceneListActivity.this, ret);
											}
											dialog.dismiss();
										}
									})
									.setNegativeButton(getString(R.string.common_cancle), null);
							dialog.show();
						}
					}
				}
			});
		}

		private void addLongClickListener(ViewHolder holder, final int position, final Scene scene)
		{
			holder.bar.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// A failed login check consumes the long press without showing the menu.
					if (!DevInfo.checkLoginType(handle, SceneListActivity.this, getBaseContext())) {
						return true;
					}

					// Passes the pressed row's image and scene to the manager before the menu
					// opens, because setIcon and restoreIcon below take no scene argument.
					if (null != udiManager) {
						ImageView image = (ImageView) v.findViewById(R.id.img_list_defualt);
						udiManager.setCurrentTask(image, scene);
					}

					String title = scene.scene_name;
					final String[] items;
					// Scenes with img_resv from 1 to 4 get no delete entry. For example, img_resv
					// 3 gives three items, while 0 or 5 gives four.
					if ((scene.img_resv >= 1) && (scene.img_resv <= 4)) {
						items = new String[]{
								getString(R.string.scene_action_edit),
								getString(R.string.custom_icon),
								getString(R.string.restore_icon)};
					} else {
						items = new String[]{
								getString(R.string.scene_action_edit),
								getString(R.string.scene_action_del),
								getString(R.string.custom_icon),
								getString(R.string.restore_icon)};
					}
					CustomDialog dialog = new CustomDialog(SceneListActivity.this)
							.setTitle(title)
							.setCancelable(true)
							.setItems(items, new CustomDialogInterface.OnClickListener() {

								@Override
								public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
									// Items are matched by label, not by index, because the two
									// menus place their entries at different positions.
									if (item.equals(getString(R.string.scene_action_edit))) {
										ModToSceneEdit(scene);
										// 编辑场景
									} else if (item.equals(getString(R.string.scene_action_del))) {
										// The login is checked again before deleting, since the
										// menu may stay open for a while.
										if (!DevInfo.checkLoginType(handle, SceneListActivity.this, getBaseContext())) {
											return;
										}
										// The custom icon is removed after the delete call even if
										// it returns an error code.
										int ret = CLib.ClSceneDel(scene.scene_handle);
										if (ret != 0) {
											CLib.showRSErro(SceneListActivity.this, ret);
										}
										// 删除自定义图标信息
										if (null != udiManager) {
											udiManager.deleteIcon(scene);
										}
									} else if (item.equals(getString(R.string.custom_icon))) {
										// 打开手机相册
										if (null != udiManager) {
											udiManager.setIcon(SceneListActivity.this, false);
										}
									} else if (item.equals(getString(R.string.restore_icon))) {
										// 恢复默认图标
										if (null != udiManager) {
											udiManager.restoreIcon();
										}
									}
									dialog.dismiss();
								}
							});
					dialog.show();
					// Returning true consumes the long press so the normal click does not also
					// fire, as the early return above does for a failed login check.
					return true;
				}
			});
		}
	}

    /**
     * Caches a row's views in the row's tag so that getView skips repeated findViewById lookups.
     */
    public class ViewHolder
    {
    	View bar ;
    	ImageView img ;
    	TextView txt_desp_line1 ;
    	TextView txt_desp_line2 ;
    	ImageView img_choose ;
    }


    /**
     * Same extras as the add button, but gated only by checkLoginType, with no online or
     * scene-limit checks.
     */
    public void AddToSceneEdit()
    {
		if (DevInfo.checkLoginType(handle, this, getBaseContext()))
		{
	    	Intent intent = new Intent(SceneListActivity.this, SceneEditActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("handle", handle);
			bundle.putInt("scene_action", 1);	//1:添加场景  2:编辑场景
			intent.putExtras(bundle);
			startActivity(intent);
		}
    }


	/**
	 * Sends the scene's handle and img_resv with action 2. The key "scence_handle" is kept exactly
	 * as written; changing it here alone would change what the editor receives.
	 */
	public void ModToSceneEdit(Scene scene)
	{
		Intent intent = new Intent(SceneListActivity.this, SceneEditActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("handle", handle);
		bundle.putInt("scence_handle", scene.scene_handle);
		bundle.putInt("scene_action", 2);	//1:添加场景  2:编辑场景
		bundle.putInt("img_resv", scene.img_resv) ;
		intent.putExtras(bundle);
		startActivity(intent);
	}


	@Override
	public void CallbackHandler(int event, final int obj_handle, int err_no)
	{
		super.CallbackHandler(event, obj_handle, err_no);
		switch(event)
		{
		case 2:               // 设备掉线通知
			showLayoutNoContent(true, getString(R.string.sys_dev_offline));
			break;
		case 3:                // 设备上线通知
			showLayoutNoContent(false, "");
			break;
		case 801:             // 场景信息更新，没有错误码
			initData();
			break;
		case 802: 		// 添加场景成功，没有错误码
			showEventInfo(getString(R.string.scene_addok));
			break;
		case 806:       // 修改场景成功，没有错误码
			showEventInfo(getString(R.string.scene_modok));
			break;
		case 804:       // 删除场景成功，没有错误码
			showEventInfo(getString(R.string.scene_delok));
			break;
		case 808:      // 执行场景成功，没有错误码
			showEventInfo(getString(R.string.scene_execok));
			break;
		case 803:        // 添加场景失败，有错误码
			showEventInfo(getString(R.string.scene_addfail));
			break;
		case 807:        // 修改场景失败，有错误码
			showEventInfo(getString(R.string.scene_modfail));
			break;
		case 805:        // 删除场景失败，有错误码
			showEventInfo(getString(R.string.scene_delfail));
			break;
		case 809:       // 执行场景失败，有错误码
			showEventInfo(getString(R.string.scene_execfail));
			break;
		case 502:         // 设备告警记录更新，没有错误码
			// The device is fetched again because the unread count is read from the dev object.
			dev = CLib.DevLookup(handle);
			showAlarmMsg();
			break;
		case 30:        // 环境信息更新，没有错误码
			dev = CLib.DevLookup(handle);
			if(dev != null)
			{
				initEnvInfo(rel_banner_bg, env_lin, handle, MyUtils.FormatSn(dev.sn), dev.vendor_id);
			}
			break;
		// Reloads the list the same way as event 801.
		case 4:
			initData();
			break;
		}
	}

	/**
	 * Resets to the list view first. An offline device then shows the offline text and returns
	 * early, leaving scenes as it was. The scroll position is restored before
	 * notifyDataSetChanged. The final check turns a null or empty array into the "no scene" text,
	 * for example when an online device has has_scene false and scenes was never set.
	 */
	private void initData()
	{
		showLayoutNoContent(false, "");

		dev = CLib.DevLookup(handle);
		if(dev != null)
		{
			if(!dev.is_online)
			{
				showLayoutNoContent(true, getString(R.string.sys_dev_offline));
				return ;
			}
			if(dev.has_scene)
			{
				scenes = dev.scenes ;
				list_scene.setSelectionFromTop(scrollPos, scrollTop);
				scene_adapter.notifyDataSetChanged();
			}
		}

		if(scenes == null ||
				(scenes != null && scenes.length <= 0))
		{
			showLayoutNoContent(true, getString(R.string.info_no_scene));
		}
	}


	private void showEventInfo(String str_info)
	{
		AlertToast.showAlert(this, str_info) ;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (null != udiManager)
		{
			// Every activity result is passed on whatever its requestCode, so the manager can
			// finish the icon pick that setIcon started from the long-press menu.
			udiManager.setIconResult(this, requestCode, resultCode, data);
		}
	}

}
