/*
 * Lists the device's scenes and lets a scene be linked to the equipment's alarm through a check
 * box on each row. initData takes the scenes from the device and the linked scene id from the
 * equipment's alarm info, and every library callback runs it again. Ticking a box links that scene
 * with ClEqLinkageSceneSet and stores its handle in scene_id. Clearing a box unlinks the current
 * id with ClEqLinkageSceneDel and resets it to 0. A row shows as checked when its scene_handle
 * equals scene_id.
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

import com.ixnezo.clib.AlarmInfo;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Equipment;
import com.ixnezo.clib.Scene;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.UserDefinedIconManager;
import com.ixnezo.view.AlertToast;

public class SecurityLinkScene extends BaseActivity {

	private Bundle Extras;

	private DevInfo dev;
	private int handle = 0;
	private int eq_handle;
	/**
	 * Handle of the linked scene; 0 means none is linked.
	 */
	private int scene_id;

	/**
	 * Per-device icon manager; when it is null, rows fall back to default scene images.
	 */
	private UserDefinedIconManager udiManager;
	private Scene[] scenes = null;

	RelativeLayout air_tip;

	private ListView list_scene;
	private SceneAdapter scene_adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_list);
		setTitle(getString(R.string.scene_link));

		Extras = getIntent().getExtras();
		if (Extras != null) {
			handle = Extras.getInt("handle", 0);
			eq_handle = Extras.getInt("eq_handle", 0);
		}
		// Created before initViews so the adapter can use it on its first draw.
		udiManager = UserDefinedIconManager.getInstance(this,handle);
		initViews();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initSubView() {
		super.initSubView();

		air_tip = (RelativeLayout) findViewById(R.id.RelativeLayout_page_list);

	}

	private void initViews() {
		// The same view is hidden again by the air_tip step below, so it ends up hidden.
		findViewById(R.id.RelativeLayout_page_list).setVisibility(View.VISIBLE);
		list_scene = (ListView) findViewById(R.id.list);
		list_scene.setBackgroundResource(R.drawable.com_bank_bg);
		list_scene.setDivider(null);
		this.scene_adapter = new SceneAdapter(this);
		list_scene.setAdapter(scene_adapter);

		air_tip.setVisibility(View.GONE);

	}
	
	/**
	 * Scenes refresh only when the device is found. If the equipment or its alarm info is missing,
	 * a toast is shown and scene_id keeps its earlier value.
	 */
	private void initData(){
		dev = CLib.DevLookup(handle);
		if (dev != null)
		{
			this.scenes = dev.scenes;
			scene_adapter.notifyDataSetChanged();
		}
		Equipment eq = (Equipment) CLib.ObjLookupByHandle(eq_handle);
		if(eq == null)
		{
			AlertToast.showAlert(this, getString(R.string.alarm_not_found));
		}
		else
		{
			AlarmInfo alarm_info = eq.alarm_info;
			if(alarm_info == null)
			{
				AlertToast.showAlert(this, getString(R.string.alarm_not_found));
			}
			else
			{
				scene_id = alarm_info.scene;
			}
		}
	}

	public void AddToSceneEdit()
	{
		Intent intent = new Intent(this, SceneEditActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("handle", handle);
		bundle.putInt("scene_action", 1);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no)
	{

		super.CallbackHandler(event, obj_handle, err_no);
		
		// Any event, whatever its code or error, reloads the scenes and the linked id.
		initData();

	}
	
	
	private class SceneAdapter extends BaseAdapter {

		private final LayoutInflater mInflater;

		private final Context mContext;

		private SceneAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);

		}

		@Override
		public int getCount() {
			return scenes == null ? 0 : scenes.length;
		}

		@Override
		public Object getItem(int position) {
			return scenes[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.liststyle_main, null);

				holder = new ViewHolder();

				holder.bar = convertView.findViewById(R.id.rel_list_defualt);
				holder.img = (ImageView) convertView.findViewById(R.id.img_list_defualt);
				holder.txt_desp_line1 = (TextView) convertView.findViewById(R.id.txt_list_defualt_desp1);
				holder.txt_desp_line2 = (TextView) convertView.findViewById(R.id.txt_list_defualt_desp2);

				holder.check_box = (CheckBox) convertView.findViewById(R.id.check_box);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Scene scene = scenes[position];

			if(udiManager!=null)
			{
				udiManager.setHolderImage(holder.img, scene);
			}else{
				holder.img.setImageResource(Scene.getDefaultSceneImg(scene.img_resv));
			}
			holder.txt_desp_line1.setText(scene.scene_name);
			holder.check_box.setVisibility(View.VISIBLE);
			// Comparing every row against the one scene_id gives a single linked scene. Ticking a
			// new row unticks the old one once the list is redrawn.
			if (scene_id ==  scenes[position].scene_handle) {
				holder.check_box.setChecked(true);
			}else{
				holder.check_box.setChecked(false);
			}
			addClickListener(holder, position, scene);
			addLongClickListener(holder, position, scene);

			return convertView;
		}

		private void addClickListener(final ViewHolder holder, final int position, final Scene scene) {
			holder.check_box.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int ret = -1;
					if(holder.check_box.isChecked()){
						// Example: ticking a row whose handle is h sets scene_id to h and links h.
						scene_id =  scenes[position].scene_handle;
						ret = CLib.ClEqLinkageSceneSet(eq_handle,scene_id);
						Log.CLib.i(String.format("关联情景：ret=%d, scene_handle=0x%08x", ret, scene_id));
						
					}else{
						// Unlinks the stored scene_id, which is read before it is reset to 0.
						ret = CLib.ClEqLinkageSceneDel(eq_handle,scene_id);
						Log.CLib.i(String.format("取消关联情景：ret=%d, scene_handle=0x%08x", ret, scene_id));
						scene_id = 0;
					}
					// A result of 0 counts as success. Only then is the list redrawn, so the other
					// rows' boxes follow the new scene_id.
					if(ret !=0){
						AlertToast.showAlert(SecurityLinkScene.this, getString(R.string.common_fail));
					}else{
						scene_adapter.notifyDataSetChanged();
						AlertToast.showAlert(SecurityLinkScene.this, getString(R.string.common_success));
					}
				}
			});

		}

		private void addLongClickListener(final ViewHolder holder, final int position, final Scene scene) {
			holder.bar.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					// Returning false leaves the long click unconsumed.
					return false;
				}
			});
		}
	}

	/**
	 * Holds a row's child views in its tag so recycled rows skip the view lookups.
	 */
	public class ViewHolder {
		View bar;
		ImageView img;
		TextView txt_desp_line1;
		TextView txt_desp_line2;
		CheckBox check_box;
	}

}
