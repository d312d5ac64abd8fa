/*
 * Shows a grid of remote entries for one door-lock device and lets the user rename, toggle or
 * match each one through slide dialogs. Each entry is a Bundle with the keys "ismatch", "name" and
 * "state", held in datalist and drawn by GridAdapter through ParaItemHodler. Dialog actions write
 * straight into the tapped entry's Bundle, so the next adapter refresh shows the change. The
 * device handle comes from the launching intent, and initData resolves the device and title from
 * it on every start. Device callbacks rebuild datalist with its default entries and pass the event
 * to checkStatus.
 */
package com.galmevo.rf.lock;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.EditTextWatcher;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.List;

public class DoorLockPanlActivity extends BaseActivity{
	/**
	 * Background and tint pairs used by setItemState: blue marks an entry whose state is true,
	 * gray one whose state is false.
	 */
	private Drawable blueDrawable;
	private Drawable grayDrawable;
	private GridView gridview;
	private GridAdapter gridAdapter;
	private List<Bundle> datalist;
	private int colorGray,colorMainblue;
	private int handle;
	private Bundle Extras;
	private DevInfo dev;
	

	/*
	 * @see com.galmevo.airplug.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getExtraData();
		initListItemData();
		setContentView(R.layout.page_gatelock_panl);
		setTitleVisibility(false);
	}
	
	private void getExtraData(){
		Extras = getIntent().getExtras();
		if (Extras != null) {
			// Stays 0 when the intent carries no extras, so every lookup then uses handle 0.
			handle = Extras.getInt("handle");
		}
	}
	
	/*
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		initData();
	}

	private void initListItemData(){
		datalist = new ArrayList<Bundle>();
		// The two default entries: the first is matched and false, the second unmatched and true;
		// any rename or toggle lives only in these Bundles until datalist is rebuilt.
		datalist.add(setItemData(true, "遥控器1", false));
		datalist.add(setItemData(false, "遥控器2", true));
	}
	
	private Bundle setItemData(boolean isMatch, String name, boolean state){
		Bundle data = new Bundle();
		data.putBoolean("ismatch", isMatch);
		data.putString("name", name);
		data.putBoolean("state", state);
		return data;
	}
	
	public void initData(){
		dev = null;
		// isPhoneUser comes from BaseActivity and decides where the device is looked up: the user
		// list for account users, or CLib directly for phone users.
		if (!isPhoneUser) {
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(
					handle);
			if (user != null) {
				dev = user.getMasterDeviceInfo();
				// The title prefers the user's local nickname; the device's display name is used
				// only when that nickname is null or empty and a master device exists.
				if (user.local_nickname != null
						&& user.local_nickname.length() > 0) {
					setTitle(user.local_nickname);
				} else {
					if (dev != null) {
						setTitle(dev.getShowNickorName());
					}
				}
			}
		} else {
			dev = CLib.DevLookup(handle);
			if (dev != null) {
				setTitle(dev.getShowNickorName());
			}
		}
		// Relies on initSubView having already created gridAdapter before onStart runs.
		gridAdapter.notifyDataSetChanged();
	}

	/*
	 * @see com.galmevo.airplug.BaseActivity#initSubView()
	 */
	@Override
	protected void initSubView() {
		super.initSubView();
		gridview = (GridView) findViewById(R.id.gv_panl_list);
		gridAdapter = new GridAdapter();
		gridview.setAdapter(gridAdapter);

		blueDrawable = getResources().getDrawable(R.drawable.shape_blue_color_stroke_white_bg);
		grayDrawable = getResources().getDrawable(R.drawable.shape_gray_color_stroke_white_bg);
		colorMainblue = getResources().getColor(R.color.main_blue);
		colorGray = getResources().getColor(R.color.gate_door_open_gray);
	}
	/*
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 200) {
			if (data != null) {
				data.getStringExtra("info");
			}
		}
	}
	
	/**
	 * The parameter is the entry's own Bundle, so the confirmed name is stored in place rather
	 * than copied.
	 */
	private void modifyName(final Bundle date) {
		int dialogColor = getResources().getColor(R.color.dialog_text_gray);
		final CustomSlidDialog dialog = CustomSlidDialog.editDialog(DoorLockPanlActivity.this);
		String name = date.getString("name");
		if (name.isEmpty() == false)
        	dialog.setEditText(name);
        dialog.setEditHintText(getString(R.string.sys_settings_nickname_desp));
        // Caps input at max_user_name_len only when ConfigUtils reports CLib info with limits;
        // otherwise the length is not capped.
        if(ConfigUtils.getCLibInfo() != null && ConfigUtils.getCLibInfo().limit != null)
        	dialog.addEditTextWatcher(new EditTextWatcher(ConfigUtils.getCLibInfo().limit.max_user_name_len));
        dialog.setTitleTextColor(dialogColor);
        dialog.setButtonTextColor(dialogColor);
        dialog.setEditInputType(InputType.TYPE_CLASS_TEXT);
        dialog.setEditTextColor(dialogColor);
		dialog.initEditInputType();
		dialog.setCancelable(true);
		dialog.setTitle(getString(R.string.gatelock_panl_name));
		dialog.setLineColor(dialogColor);
		float titleSize = getResources().getDimensionPixelSize(R.dimen.text_size_big);
		// The dimension is read in pixels and converted to sp before it is passed to the dialog.
		dialog.setTitleSize(ScreenUtil.px2sp(this, titleSize), 2);
		dialog.setDialogBackgound(getResources().getDrawable(R.color.white));
		dialog.setPositiveButton(getString(R.string.common_ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String panl_name = dialog.getTypeString();
				// Null or empty input shows a toast and leaves the dialog open, so an entry can
				// never get an empty name this way.
				if (panl_name == null || panl_name.length() <= 0) {
					AlertToast.showAlert(DoorLockPanlActivity.this,getString(R.string.gatelock_input_panl_name));
				} else {
					date.putString("name", panl_name);
					gridAdapter.notifyDataSetChanged();
					dialog.dismiss();
				}
			}
		});
		dialog.setNegativeButton(getString(R.string.common_cancle), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	class GridAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ParaItemHodler hodler;
			// A recycled view already carries its holder in its tag; only new views inflate a
			// layout and store a holder.
			if (convertView != null)
				hodler = (ParaItemHodler) convertView.getTag();
			else {
				hodler = new ParaItemHodler(parent);
				convertView = hodler.itemRoot;
				convertView.setTag(hodler);
			}
			Bundle itemData = datalist.get(position);
			hodler.setItemState(itemData.getBoolean("state"));
			hodler.itemTitle.setText(itemData.getString("name"));
			// The click listener is rebound on every bind because a recycled holder may now show a
			// different entry, and the listener must capture that entry's Bundle.
			hodler.setBarOnClickListener(itemData);
			return convertView;
		}
	}

	private class ParaItemHodler {
		private View itemRoot;
		private RelativeLayout rlBar;
		private ImageView itemIcon;
		private ImageView itemLock;
		private TextView itemTitle;

		public ParaItemHodler(ViewGroup parent) {
			LayoutInflater factory = LayoutInflater.from(parent.getContext());
			itemRoot = factory.inflate(R.layout.gridstyle_panl_item_style, parent, false);
			rlBar = (RelativeLayout) itemRoot.findViewById(R.id.rl_bar);
			itemIcon = (ImageView) itemRoot.findViewById(R.id.item_icon);
			itemLock = (ImageView) itemRoot.findViewById(R.id.item_lock);
			itemTitle = (TextView) itemRoot.findViewById(R.id.item_title);
		}
		
		private void setBarOnClickListener(final Bundle data){
			rlBar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final CustomSlidDialog dialog = new CustomSlidDialog(DoorLockPanlActivity.this);
					dialog.setDialogBackgound(getResources().getDrawable(android.R.color.white));
					dialog.setImageFilterColor(getResources().getColor(R.color.dialog_text_grayer));
					dialog.setItemTextColor(getResources().getColor(R.color.dialog_text_grayer));
					dialog.setCancelable(true);
					String[] labels = new String[3];
					int[] icons = new int[3];
					labels[0] = getString(R.string.sys_settings_nickname);
					icons[0] = R.drawable.air_plug_phone_set_name;
					// The middle action depends on the current state: true offers the "lose"
					// action and false offers the "dislose" action, so the menu always offers the
					// opposite of the current state.
					if(data.getBoolean("state")){
						labels[1] = getString(R.string.gatelock_lose);
						icons[1] = R.drawable.ms_gatelock_lose;
					}else{
						labels[1] = getString(R.string.gatelock_dislose);
						icons[1] = R.drawable.ms_gatelock_dislose;
					}
						
					labels[2] = getString(R.string.common_del_dev);
					icons[2] =  R.drawable.air_plug_list_del_dev;
					dialog.setIconItems(labels, icons, new CustomSlidDialog.CustomSlidDialogItemOnClickListener() {
						@Override
						public void onItemClick(CustomSlidDialog dialog, String item, int witch) {
							// The chosen action is found by comparing the item's label with the
							// string resources, not by the index passed as witch.
							if (item.equals(getString(R.string.sys_settings_nickname))) {
								// A matched entry is renamed in place; an unmatched one opens
								// DoorLockSmartMatchActivity, which gets the device handle under
								// "dev_handle".
								if(data.getBoolean("ismatch"))
									modifyName(data);
								else{
									Intent intent = new Intent();
									Bundle extras = new Bundle();
									extras.putInt("dev_handle", handle);
									intent.putExtras(extras);
									intent.setClass(DoorLockPanlActivity.this, DoorLockSmartMatchActivity.class);
									startActivity(intent);
								}
							}else if (item.equals(getString(R.string.gatelock_lose))) {
								// Updates the visible views at once and also stores the state, so
								// a later rebind of this entry keeps it.
								setItemState(false);
								data.putBoolean("state", false);
							}else if (item.equals(getString(R.string.gatelock_dislose))) {
								setItemState(true);
								data.putBoolean("state", true);
							} else if (item.equals(getString(R.string.common_del_dev))) {
								
							}
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});
		}
		
		/**
		 * false draws the gray background and tint and shows the lock icon; true draws blue and
		 * hides the lock icon.
		 */
		private void setItemState(boolean state){
			if(!state){
				itemIcon.setBackgroundDrawable(grayDrawable);
				itemIcon.setColorFilter(colorGray);
				itemLock.setVisibility(View.VISIBLE);
			}else{
				itemIcon.setBackgroundDrawable(blueDrawable);
				itemIcon.setColorFilter(colorMainblue);
				itemLock.setVisibility(View.GONE);
			}
		}
	}
	
	/*
	 * @see com.galmevo.airplug.BaseActivity#CallbackHandler(int, int, int)
	 */
	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		Log.CLib.i(String.format("----Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d", event, obj_handle, err_no));
		super.CallbackHandler(event, obj_handle, err_no);
		Log.Annotation.e("---Recv a Handle  mesage, event = " + event);
		// Events 1–4 and 11 rebuild the list and go on to checkStatus with the device resolved in
		// initData; event 30 only rebuilds the list; 1297 and 1298 show a success or failure
		// toast.
		switch (event) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 11:
			initListItemData();
			checkStatus(event, obj_handle, dev);
			break;
		case 30:
			initListItemData();
			break;
		case 1297:
			AlertToast.showAlert(this, getString(R.string.common_success));
			break;
		case 1298:
			AlertToast.showAlert(this, getString(R.string.common_fail));
			initListItemData();
			break;
		default:
			break;
		}
	}


}
