/*
 * Puts two tabs in a TabHost, a device list and a group list, and gives both child activities the
 * same launch extras. Each tab's id is its localized label, and currentPage holds the id of the
 * tab now shown, so the add button in the title opens either the add-device dialog or the group
 * editor. Also builds the more menu from phone-user state, language and config flags.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixnezo.common.UIHelper;
import com.ixnezo.view.MoreMenu;

public class WujiaListTabActivity extends BaseTabActivity{
	private TabwidgetHolder tvTab1,tvTab2;
	
	private String currentPage,deviceStr,groupStr;
	private int	handle;
	
	/**
	 * Either the launch extras or an empty Bundle, never null after getExtraData, so putExtras in
	 * initPage always has something to copy.
	 */
	private Bundle Extras;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initPage and initMoreMenu, which use handle, the tab labels and Extras.
		getExtraData();
		setContentView(R.layout.viewpager);
		setTitleVisibility(true);
		setTitle(getString(R.string.v3_list_back_title));
		setBackBtnImg(R.drawable.list_more_menu_btn);
		initPage();
		initMoreMenu();
		addTitleAddBtn();
	}
	private void addTitleAddBtn(){
		addTitleButton(R.drawable.list_add_btn, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addDevStripDialog();
			}
		});
	}	
	public void addDevStripDialog(){
		// Compares label strings; since initPage starts on the device label, the add button opens
		// the device dialog until the user switches tabs.
		if(currentPage.equals(deviceStr)){
			UIHelper.showAddDevDialog(this, handle);
		}else{
			UIHelper.showEditGroupPage(this, handle);
		}
	}
	private void getExtraData(){
		Extras=getIntent().getExtras();
		if(Extras==null)Extras=new Bundle();
		handle=Extras.getInt("handle",0);
		deviceStr=getString(R.string.list_tab_dev);
		groupStr=getString(R.string.list_tab_group);
	}	
	private void initMoreMenu(){
		MoreMenu moreMenu=new MoreMenu();
		moreMenu.setActivity(this, handle);
		// Phone users get the phone password item; other users get the phone item only when phone
		// support is on and the language is "zh".
		if(isPhoneUser){
			moreMenu.add(MoreMenu.ItemId.PHONE_PWD);
		}else if(ConfigUtils.is_support_phone && "zh".equals(this.language)){
			moreMenu.add(MoreMenu.ItemId.PHONE);
		}
		if(ConfigUtils.isWujia() || ConfigUtils.supportFAQ){
			moreMenu.add(MoreMenu.ItemId.FAQ);
		}
		// The config hook adds its items after FAQ and before About.
		ConfigUtils.setListMoreMenu(moreMenu);
		moreMenu.add(MoreMenu.ItemId.ABOUT);
		if(isPhoneUser){
			moreMenu.add(MoreMenu.ItemId.PHONE_SWITCH);
		}else{
			moreMenu.add(MoreMenu.ItemId.QUIT);
		}
		moreMenu.addToActivity(true);
	}
	private void initPage(){
		// Matches tab index 0 below, so currentPage is right before any tab change fires.
		currentPage = deviceStr;
		Intent dev = new Intent(this,WujiaListActivity.class);
		dev.putExtras(Extras);
		Intent group = new Intent(this,WujiaListGroupActivity.class);
		group.putExtras(Extras);

		tabHost.setup();
		int tab = 0;
		View viewDev = LayoutInflater.from(this).inflate(R.layout.tabwidget, null);
		tvTab1 = new TabwidgetHolder();
		tvTab1.initHolderView(viewDev);
		tvTab1.tabwidget_title.setText(deviceStr);
		tvTab1.img_line.setImageResource(R.drawable.img_tab_list_dev_focused);

		View viewGroup = LayoutInflater.from(this).inflate(R.layout.tabwidget, null);
		tvTab2 = new TabwidgetHolder();
		tvTab2.initHolderView(viewGroup);
		tvTab2.tabwidget_title.setText(groupStr);
		tvTab2.img_line.setImageResource(R.drawable.img_tab_list_group);
		
		// Both holders must exist before this call, because it recolors both titles.
		clearTabImgFilter();
		tvTab1.tabwidget_title.setTextColor(main_color);
		tabHost.addTab(tabHost.newTabSpec(deviceStr).setIndicator(viewDev).setContent(dev));

		tabHost.addTab(tabHost.newTabSpec(groupStr).setIndicator(viewGroup).setContent(group));
		tabHost.setOnTabChangedListener(MyTabChangedListener);
		tabHost.setCurrentTab(tab);
		setCurrentTabImg(0);
	}
	/***************************************************
	 * 切换标签时更新标签图片和文字颜色
	 ***************************************************/
	private TabHost.OnTabChangeListener MyTabChangedListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			currentPage = tabId;
			clearTabImgFilter();
			if(deviceStr.equals(tabId)){
				setCurrentTabImg(0);
			}else if(groupStr.equals(tabId)) {
				setCurrentTabImg(1);
				tvTab2.tabwidget_title.setTextColor(main_color);
			}
		}
	};
	public class TabwidgetHolder{
		TextView	tabwidget_title;
		ImageView	img_line;
		public void initHolderView(View v){
			tabwidget_title=(TextView)v.findViewById(R.id.TextView_tabwidget_title);
			img_line=(ImageView)v.findViewById(R.id.ImageView_tabwidget_line);
		}
	}
	private void clearTabImgFilter(){
		tvTab1.tabwidget_title.setTextColor(main_gray_color);
		tvTab2.tabwidget_title.setTextColor(main_gray_color);
	}
	/**
	 * 0 focuses the device tab image and 1 the group tab image; any other value keeps the
	 * defaults, the same as 0.
	 */
	private void setCurrentTabImg(int position){
		int img1=R.drawable.img_tab_list_dev_focused;
		int img2=R.drawable.img_tab_list_group;
		switch(position){
		case 0:
			img1=R.drawable.img_tab_list_dev_focused;
			img2=R.drawable.img_tab_list_group;
			break;
		case 1:
			img1=R.drawable.img_tab_list_dev;
			img2=R.drawable.img_tab_list_group_focused;
			break;
		}
		tvTab1.img_line.setImageResource(img1);
		tvTab2.img_line.setImageResource(img2);
	}
}
