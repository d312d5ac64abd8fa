/*
 * Runs a screen that creates or edits a group of devices on an RF gateway. The intent supplies a
 * handle and a group id; an id of 0 means a new group, and any other id edits an existing one. A
 * ViewPager shows one page per group type, four when creating and one when editing, and a grid
 * lists the bound slaves whose ext_type matches the shown type. Tapping a grid cell flips the
 * isSelect flag in that cell's Bundle and changes the page's selectDevNum. Changing pages saves
 * the selected serials into the page's snList before the grid is rebuilt. When editing, onStart
 * sends a group query, and saving and tapping are blocked until a callback reloads the group with
 * every serial nonzero; saving copies the page state into mCurGroup and sends it with
 * CLib.ClRFGroupSet.
 */
package com.galmevo.rf;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.RFDevGroupInfo;
import com.ixnezo.clib.RFDevGwInfo;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.EditTextWatcher;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.List;

public class RFAddGroupActivity extends BaseActivity {
	
	/**
	 * Handle passed in the intent; it stays 0 when the extra is missing.
	 */
	private int handle = 0;
	private DevInfo dev = null;
	/**
	 * True while a group query is pending; saveGroup and grid taps do nothing while it is set.
	 */
	private boolean isRefresh = false;
	/**
	 * 0 means create a new group; any other value is the id of the group being edited.
	 */
	private byte groupId;
	private RFDevGroupInfo []mDevGroups = null;
	private RFDevGroupInfo mCurGroup = null;

	private GridAdapter gridAdapter;
	private GridView gridview;
	private Button btnSave;
	/**
	 * One Bundle per grid cell with keys type, isSelect, title and sn; the adapter reads these
	 * Bundles, and the cell click listeners change them in place.
	 */
	private List<Bundle> datalist;
	/**
	 * One holder per pager page, indexed by curListViewPage.
	 */
	private List<ViewPageHodler> listViews;
	private ProgressBar pbRefresh;
	private ViewPager vpGroupType;
	/**
	 * Index into groupTypeId, devTypeId and the image arrays, not the group_type code itself.
	 */
	private int groupType;
	private int[] groupTypeId;
	private int[] devTypeId;
	/**
	 * Index into listViews; when editing it stays 0 even though groupType can be any index.
	 */
	private int curListViewPage;
	private int colorWuneng;
	private int colorMian;
	private int colorPurple;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets handle and groupId, which initData needs for the lookup.
		getExtraData();
		if (!initData()) {
			AlertToast.showAlert(this, getString(R.string.sys_dev_offline));
			Log.Activity.e("error param!");
			finish();
			return;
		}
		datalist = new ArrayList<Bundle>();
		listViews = new ArrayList<ViewPageHodler>();
		setContentView(R.layout.page_rf_add_group);
		// Fills listViews and devTypeId, which initListItemData indexes, so it must run first.
		initViewPager();
		initListItemData();
		initTitle();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Only an edit asks the gateway for fresh group data; the reply arrives through
		// CallbackHandler, which calls refreshFinish to hide the progress bar.
		if (groupId != 0) {
			CLib.ClRFGroupQuery(handle, groupId);
			this.isRefresh = true;
			pbRefresh.setVisibility(View.VISIBLE);
		}

	}
	
	private void initTitle() {
		if (groupId == 0) {
			setTitle(R.string.add_group);
		} else {
			setTitle(R.string.modify_group);
		}
		setTitleVisibility(true);
	}
	
	private void getExtraData() {
		RFAddGroup rfAddGroup = (RFAddGroup) getIntent().getSerializableExtra("rfAddGroup");
		if (rfAddGroup != null) {
			this.handle = rfAddGroup.handle;
			this.groupId = rfAddGroup.groupId;
		}
	}
	
	private boolean initData() {
		boolean result = false;

		// isPhoneUser comes from BaseActivity and chooses how the device is looked up.
		if (this.isPhoneUser) {
			this.dev = CLib.DevLookup(this.handle);
		} else {
			UserInfo userInfo = UserManager.sharedUserManager().findUserByHandle(this.handle);
			if (userInfo != null) {
				this.dev = userInfo.getMasterDeviceInfo();
			}
		}
		// A missing or offline device returns false, so onCreate shows the offline toast and
		// finishes.
		if (this.dev == null || this.dev.com_udp_info == null || this.dev.is_online == false) {
			return result;
		}
		
		// When editing, the group must exist in the gateway's groupInfos or the result is false; a
		// new group starts as an empty RFDevGroupInfo.
		if (groupId != 0) {
			RFDevGwInfo mDevGwInfo = (RFDevGwInfo)this.dev.com_udp_info.device_info;
			if (mDevGwInfo == null) {
				return result;
			}
			this.mDevGroups = mDevGwInfo.groupInfos;
			this.mCurGroup = findGroupById(groupId);
			if (mCurGroup == null) {
				return result;
			}
		} else {
			this.mCurGroup = new RFDevGroupInfo();
		}
		
		result = true;
		return result;
	}
	
	/**
	 * Returns false if any of the first dev_cnt serials is 0; a group with dev_cnt 0 counts as
	 * valid.
	 */
	private boolean devsnIsValid() {
		boolean valid = true;
		for (int i = 0; i < mCurGroup.dev_cnt; i++) {
			if (mCurGroup.dev_sn[i] == 0) {
				valid = false;
				break;
			}
		}
		return valid;
	}
	
	/**
	 * Runs on each status callback; while a query is pending it reloads the group, and once all
	 * serials are nonzero it ends the refresh, seeds page 0 from the group and rebuilds the grid
	 * so the group's devices show as selected.
	 */
	private void refreshFinish() {
		if (this.isRefresh) {
			initData();
			if (devsnIsValid()) {
				this.isRefresh = false;
				pbRefresh.setVisibility(View.GONE);
				if (groupId != 0 && mCurGroup.dev_sn != null) {
					listViews.get(0).snList = mCurGroup.dev_sn;
					listViews.get(0).selectDevNum = mCurGroup.dev_cnt;
				}
				initListItemData();
			}
		}
	}

	/**
	 * Linear search by group_id; returns null when there are no groups or none match.
	 */
	private RFDevGroupInfo findGroupById(int id) {
		if (this.mDevGroups != null) {
			for (RFDevGroupInfo group : this.mDevGroups) {
				if (id == group.group_id) {
					return group;
				}
			}
			return null;
		}
		return null;
	}
	
	/**
	 * Walks num_slave entries starting at idx_slave and keeps bound devices (online or offline)
	 * with dev_type 30 whose ext_type equals devTypeId[groupType]; for example, groupType 1 keeps
	 * ext_type 35. A device is marked selected when its sn appears in the current page's snList.
	 */
	private void initListItemData() {
		boolean isSelect = false;
		if (this.mCurGroup != null) {
			datalist.clear();
			for (int i = 0; i < this.dev.num_slave; i++) {
				isSelect = false;
				Obj objDev = this.dev.objs[this.dev.idx_slave + i];
				if (((Slave) objDev).dev_type == 30 && ((Slave) objDev).ext_type == devTypeId[groupType]) {
					if (objDev.status == Obj.BMS_BIND_OFFLINE || objDev.status == Obj.BMS_BIND_ONLINE) {	
						if (listViews.get(curListViewPage).snList != null) {
							for (int j = 0; j < listViews.get(curListViewPage).snList.length; j++){
								if (objDev.sn == listViews.get(curListViewPage).snList[j]) {
									isSelect = true;
								}
							}	
							datalist.add(setItemData(((Slave) objDev).ext_type, isSelect, objDev.name, objDev.sn));
						} else {
							datalist.add(setItemData(((Slave) objDev).ext_type, isSelect, objDev.name, objDev.sn));
						}
					}	
				}
			}
			// Before initSubView has run the adapter is null, and the list is only filled.
			if (this.gridAdapter != null) {

				this.gridAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private Bundle setItemData(int type, boolean isSelect, String title, long sn) {
		Bundle data = new Bundle();
		data.putInt("type", type);
		data.putBoolean("isSelect", isSelect);
		// A device whose name is its serial in decimal shows only characters 8 to 11; for example,
		// sn 123456789012 named "123456789012" becomes the title "9012".
		if (Long.toString(sn).equals(title)) {
			data.putString("title", title.substring(8,12));
		} else {
			data.putString("title", title);
		}
		data.putLong("sn", sn);
		return data;
	}

	@Override
	protected void initSubView() {

		super.initSubView();
		vpGroupType = (ViewPager)findViewById(R.id.vp_group_type);
		btnSave = (Button)findViewById(R.id.btn_save_group);
		pbRefresh = (ProgressBar)findViewById(R.id.pb_refreshing);
		gridview = (GridView)findViewById(R.id.gv_dev_list);
		gridAdapter = new GridAdapter();
		gridview.setAdapter(gridAdapter);
		setSubViewOnClickListener(btnSave);
		colorWuneng = getResources().getColor(R.color.dev_category_wuneng) ;
		colorMian = getResources().getColor(R.color.main_blue) ;
		colorPurple = getResources().getColor(R.color.purple) ;
	}
	
	/**
	 * Builds parallel arrays indexed by groupType, then the pages. A new group gets four pages
	 * with the left arrow hidden on the first page and the right arrow hidden on the last. An edit
	 * gets one page for the group's type, with both arrows hidden, the title taken from the group
	 * name and selectDevNum taken from dev_cnt.
	 */
	private void initViewPager() {
		// group types: light, lock, magnet, single-fire switch
		groupTypeId = new int[]{1, 
								2, 
								3, 
								4
								};
		// device ext types matching each group type
		devTypeId = new int[]{34, 
							  35, 
							  36, 
							  37
							};
		
		int[] imageResId = {R.drawable.img_light_group, 
							R.drawable.img_door_group,
							R.drawable.img_magnet_group,
							R.drawable.img_sf_switch_group,
		};
		int[] backgroundId = {R.drawable.shape_circle_full_wuneng_color,
							  R.drawable.shape_circle_full_main_color,
							  R.drawable.shape_circle_full_main_color,
							  R.drawable.shape_circle_full_purple_color
		};
		final int[] stringId = {R.string.group_type_led, 
								R.string.group_type_door,
								R.string.group_type_magnet,
								R.string.group_type_sf_switch
								
		};
		listViews.clear();
		if (groupId == 0) {
			groupType = 0;
			curListViewPage = groupType;
			for (int i = 0; i < groupTypeId.length; i++) {
				ViewPageHodler view = new ViewPageHodler();
				if (i == 0) {
					view.itemLeft.setVisibility(View.GONE);
					view.itemRight.setVisibility(View.VISIBLE);
				} else if (i == imageResId.length - 1) {
					view.itemLeft.setVisibility(View.VISIBLE);
					view.itemRight.setVisibility(View.GONE);
				} else {
					view.itemLeft.setVisibility(View.VISIBLE);
					view.itemRight.setVisibility(View.VISIBLE);
				}
				view.title.setText(stringId[i]);
				view.itemIcon.setImageResource(imageResId[i]);
				view.itemIcon.setBackgroundResource(backgroundId[i]);
				listViews.add(view);
			}
		} else {
			// If no entry matches group_type, groupType keeps its default of 0.
			for (int i = 0; i < groupTypeId.length; i++) {
				if (mCurGroup.group_type == groupTypeId[i]) {
					this.groupType = i;
				}
			}
			curListViewPage = 0;
			ViewPageHodler view = new ViewPageHodler();
			view.itemLeft.setVisibility(View.GONE);
			view.itemRight.setVisibility(View.GONE);
 			view.title.setText(mCurGroup.name);
			view.itemIcon.setImageResource(imageResId[groupType]);
			view.itemIcon.setBackgroundResource(backgroundId[groupType]);
			view.selectDevNum = mCurGroup.dev_cnt;
			listViews.add(view);
		}
		vpGroupType.setAdapter(new ViewPageAdapter(listViews));
		
		vpGroupType.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				
				// Saves the leaving page's selections into an array sized by selectDevNum, so
				// coming back to that page restores them; for example, two selected devices give
				// an snList of length 2.
				listViews.get(curListViewPage).snList = new long[listViews.get(curListViewPage).selectDevNum];
				int j = 0;
				for (int i = 0; i < datalist.size(); i++) {
					if (datalist.get(i).getBoolean("isSelect")) {
						listViews.get(curListViewPage).snList[j] = datalist.get(i).getLong("sn");
						j++;
					}
				}
				// The page position doubles as the group type index, because pages are built in
				// groupTypeId order.
				groupType = position;
				curListViewPage = groupType;
				initListItemData();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});

	}
	

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		int v_id = v.getId();
		if (v_id == R.id.btn_save_group) {
			saveGroup();
		} 
	}
	
	/**
	 * Builds the group from the current page. The name is the page title, which is the type label
	 * unless renamed. The type code comes from groupTypeId. The serials are those of the selected
	 * cells, in grid order.
	 */
	private void saveGroup() {
		if (isRefresh) {
			return;
		}
		
		// The cast to byte keeps only the low 8 bits of the count.
		mCurGroup.dev_cnt = (byte) listViews.get(curListViewPage).selectDevNum;
		mCurGroup.name = listViews.get(curListViewPage).title.getText().toString();
		
		mCurGroup.group_type = (byte) groupTypeId[groupType];
		mCurGroup.dev_sn = new long[mCurGroup.dev_cnt];
		for(int i = 0, j = 0; i < datalist.size(); i++) {
			if (datalist.get(i).getBoolean("isSelect")) {
				mCurGroup.dev_sn[j] = datalist.get(i).getLong("sn");
				j++;
			}
		}

		int ret = CLib.ClRFGroupSet(handle, mCurGroup);
		// A return of 0 counts as success, and the selection screen is closed along with this one.
		if (ret == 0) {
			ActivityManagement.getInstance().finishActivity(RFSelectActivity.class);
			finish();
		} else {
			AlertToast.showAlert(this, getString(R.string.common_fail));
		}
	}
	
	/**
	 * Opens an edit dialog prefilled with the current name, with a length limit from ConfigUtils
	 * when it is available. OK accepts only non-empty input and writes it into the TextView, which
	 * saveGroup later reads as the group name.
	 */
	private void modifyName(final TextView tvGroupName){
	    final int dialogColor = getResources().getColor(R.color.dialog_text_gray);
		final CustomSlidDialog dialog = CustomSlidDialog.editDialog(this);
		String name = tvGroupName.getText().toString();
		if(!name.isEmpty()){
			dialog.setEditText(name);
		}
		// 设置提示语
		dialog.setEditHintText(getString(R.string.sys_settings_nickname_desp));
		if (ConfigUtils.getCLibInfo() != null && ConfigUtils.getCLibInfo().limit != null){
			dialog.addEditTextWatcher(new EditTextWatcher(ConfigUtils.getCLibInfo().limit.max_user_name_len));
		}
		dialog.setTitleTextColor(dialogColor);
		dialog.setButtonTextColor(dialogColor);
		dialog.setEditInputType(InputType.TYPE_CLASS_TEXT);
		dialog.setEditTextColor(dialogColor);
		dialog.initEditInputType();
		dialog.setCancelable(true);
		dialog.setTitle(getString(R.string.input_group_name));
		dialog.setLineColor(dialogColor);
		float titleSize = getResources().getDimensionPixelSize(R.dimen.text_size_big);
		dialog.setTitleSize(ScreenUtil.px2sp(this,titleSize), android.util.TypedValue.COMPLEX_UNIT_SP);// 将像素单位转换成SP
		dialog.setDialogBackgound(getResources().getDrawable(R.color.white));
		dialog.setPositiveButton(getString(R.string.common_ok), new OnClickListener(){
			public void onClick(View v) {				
				String group_name = dialog.getTypeString();
				if(!(group_name==null ) && !(group_name.length() <= 0)){
					tvGroupName.setText(group_name);
					dialog.dismiss();
				}else{
					AlertToast.showAlert(RFAddGroupActivity.this, getString(R.string.gatelock_input_panl_name));
				}							
			}

		});
		dialog.setNegativeButton(getString(R.string.common_cancle), new OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();			
			}
			
		});
		dialog.show();
	}

    /** 重写回调处理函数 */
    @Override
    protected void CallbackHandler(int event, int obj_handle, int err_no) {
		Log.CLib.i(String.format("----Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d", new Object[] { event, obj_handle, err_no }));
		super.CallbackHandler(event, obj_handle, err_no);
		Log.Annotation.e("---Recv a Handle  mesage, event = " + event);
		// Events 1 to 4 and 11 run checkStatus and then refreshFinish, so any of them can end a
		// pending query; 1298 shows a failure toast.
		switch (event) {
		
		case 1:
		case 2:
		case 3:
		case 4:
		case 11:
			checkStatus(event, obj_handle, dev);
			refreshFinish();
			break;
		case 1298:
			AlertToast.showAlert(this, this.getString(R.string.common_fail));
			break;	
		default:
			break;
		}
   	}
    
    /**
     * Reads datalist directly; recycled cells keep their holder in the view tag.
     */
    class GridAdapter extends BaseAdapter {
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
			ParaItemHodler hodler = null;
			if (convertView != null) {
				hodler = (ParaItemHodler) convertView.getTag();
			} else {
				hodler = new ParaItemHodler(parent);
				convertView = hodler.itemRoot;
				convertView.setTag(hodler);
			}
			final Bundle itemData = datalist.get(position);
			
			int devType = itemData.getInt("type");
	
			// The icon and tint are chosen by ext_type, using the same codes as devTypeId.
			if (devType == 34) {
				hodler.itemIcon.setImageResource(R.drawable.img_rf_light);
				hodler.itemIcon.setColorFilter(colorWuneng);
			} else if (devType == 35) {
				hodler.itemIcon.setImageResource(R.drawable.img_gate_lock);
				hodler.itemIcon.setColorFilter(colorMian);
			} else if (devType == 36) {
				hodler.itemIcon.setImageResource(R.drawable.img_rf_door_magnet);
				hodler.itemIcon.setColorFilter(colorMian);
			} else if (devType == 37) {
				hodler.itemIcon.setImageResource(R.drawable.rf_sf_switch_ic);
				hodler.itemIcon.setColorFilter(colorPurple);
			} else {
				hodler.itemIcon.setImageResource(R.drawable.device_unknown);
				hodler.itemIcon.setColorFilter(colorMian);
			}
			hodler.itemExtIcon.setVisibility(View.VISIBLE);
			if (itemData.getBoolean("isSelect")) {
				hodler.itemExtIcon.setImageResource(R.drawable.img_group_dev_select);
			} else {
				hodler.itemExtIcon.setImageResource(R.drawable.img_group_dev_unselect);
			}
			hodler.itemTitle.setText(itemData.getString("title"));
			setLine(position, hodler);
			// The listener is bound again on each call, so a recycled cell toggles the Bundle it
			// now shows.
			hodler.setBarOnClickListener(itemData);
	
			return convertView;
		}
		
		/**
		 * Lays out three columns. The right divider is hidden on the last column and on the last
		 * item. The bottom divider is hidden for the last row; for example, with 8 items (8-1)%3
		 * is 1, so only positions 6 and 7 satisfy position+2 >= 8.
		 */
		private void setLine(int position, ParaItemHodler hodler) {
			hodler.viewBottom.setVisibility(View.VISIBLE);
			hodler.viewRight.setVisibility(View.VISIBLE);
			if (position % 3 == 2) {
				hodler.viewRight.setVisibility(View.GONE);
			}
			if ((position + 1 + (datalist.size() - 1) % 3) >= datalist.size()) {
				hodler.viewBottom.setVisibility(View.GONE);
			}
			if (position == datalist.size() - 1) {
				hodler.viewRight.setVisibility(View.GONE);
			}
		}
    }
    
	private class ParaItemHodler {
		private View itemRoot;
		private RelativeLayout rlBar;
		private ImageView itemIcon;
		private ImageView itemExtIcon;
		private TextView itemTitle;
		private View viewBottom;
		private View viewRight;

		public ParaItemHodler(ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			itemRoot = inflater.inflate(R.layout.gridstyle_rfgwd_dev_item_style, parent, false);
			rlBar = (RelativeLayout) itemRoot.findViewById(R.id.rl_bar);
			itemIcon = (ImageView) itemRoot.findViewById(R.id.item_icon);
			itemExtIcon = (ImageView) itemRoot.findViewById(R.id.item_select);
			itemTitle = (TextView) itemRoot.findViewById(R.id.item_title);
			viewBottom = itemRoot.findViewById(R.id.view_bottom);
			viewRight = itemRoot.findViewById(R.id.view_right);
		}
		
		/**
		 * Flips isSelect in the shared Bundle and updates the page's selectDevNum and icon
		 * directly. selectDevNum must equal the number of selected cells, because onPageSelected
		 * and saveGroup size their arrays by it.
		 */
		private void setBarOnClickListener(final Bundle data) {
			rlBar.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					boolean isSelect;
					if (!isRefresh){
						isSelect = data.getBoolean("isSelect");
						if (!isSelect) {
							listViews.get(curListViewPage).selectDevNum++;
							itemExtIcon.setImageResource(R.drawable.img_group_dev_select);
						} else {
							listViews.get(curListViewPage).selectDevNum--;
							itemExtIcon.setImageResource(R.drawable.img_group_dev_unselect);
						}
						data.putBoolean("isSelect", !isSelect);
					}
				}
			});
		}

	}
	
	private class ViewPageAdapter extends PagerAdapter
	{
		/**
		 * The list is the same instance as listViews, so the adapter shares the activity's pages.
		 */
		private List<ViewPageHodler> viewList = new ArrayList<ViewPageHodler>();
		
		public ViewPageAdapter (List<ViewPageHodler> imageViews)
		{
			viewList = imageViews;
		}

		@Override
		public int getCount() {
				return viewList.size();
		}

		/**
		 * Pages are prebuilt holder views; the root is attached here and returned as the key, so
		 * isViewFromObject can compare by identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
				container.addView(viewList.get(position).itemRoot);
				return viewList.get(position).itemRoot;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(viewList.get(position).itemRoot);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
	}
	
	/**
	 * Holds one page's state, selectDevNum and snList; the empty snList means no cell starts
	 * selected. Tapping the name opens the rename dialog, and the arrows move the pager by one
	 * page.
	 */
	private class ViewPageHodler {
		private int selectDevNum = 0;
		private long []snList = new long[0];
		private View itemRoot;
		private TextView title;
		private ImageView itemIcon;
		private ImageView itemLeft;
		private ImageView itemRight;
		
		public ViewPageHodler() {
			LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
			itemRoot = inflater.inflate(R.layout.viewpager_item_group_style, null, false);
			title = (TextView)itemRoot.findViewById(R.id.tv_group_name);
			itemIcon = (ImageView)itemRoot.findViewById(R.id.imv_group_icon);
			title.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					modifyName((TextView)v);
				}
			});
			
			itemLeft = (ImageView)itemRoot.findViewById(R.id.imv_group_left);
			itemRight = (ImageView)itemRoot.findViewById(R.id.imv_group_right);
			itemLeft.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					vpGroupType.setCurrentItem(vpGroupType.getCurrentItem() - 1);
				}
			});
			
			itemRight.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					vpGroupType.setCurrentItem(vpGroupType.getCurrentItem() + 1);
				}
			});
		}
	}
}
