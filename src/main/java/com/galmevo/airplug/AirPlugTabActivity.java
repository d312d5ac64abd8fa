/*
 * Hosts a tabbed screen for one device, found by the "handle" intent extra together with the
 * phone-user mode from ConfigUtils. onCreate reads the extras, looks up the device and builds up
 * to four tabs, and every tab activity gets the same copied extras bundle. The first tab's
 * activity depends on arPlug.current_pan_type, and the fourth tab is added only when sharing is
 * supported and the language is "zh". When the user changes tabs, the indicators are recoloured
 * and the title-bar more-menu is swapped between the full device menu and a single settings entry.
 * Device callbacks that carry this handle rebuild the full menu.
 */
package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.utils.DevUpgradeRunCheck;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.MoreMenuData;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AirPlugTabActivity extends BaseTabActivity
{
	/**
	 * Device handle from the launching intent, 0 when absent; every MyUtils.getDevByHandle lookup
	 * here pairs it with isPhoneUser.
	 */
	private int handle;
	/**
	 * Set by refreshData only when the lookup finds the device, so a failed lookup leaves the
	 * previous object in place.
	 */
	private AirPlug arPlug;
	/**
	 * Must be read before getExtraData, which stores its negation in the extras as "is_from_list".
	 */
	private boolean isPhoneUser = false;

	/**
	 * Copy of the intent extras that is passed to each tab activity.
	 */
	private Bundle Extras;
	private TabwidgetHolder tvTab1;
	private TabwidgetHolder tvTab2;
	private TabwidgetHolder tvTab3;
	private TabwidgetHolder tvTab4;
	/**
	 * Tab id of the selected tab; onStart rebuilds the full menu only when this is null or the
	 * control tab.
	 */
	private String currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Order matters: isPhoneUser must be set before getExtraData and refreshData use it, and
        // refreshData must fill arPlug before initPage picks the control-tab activity by pan type.
        isPhoneUser = ConfigUtils.getAirPlugIsPhoneUser();
        getExtraData();
        refreshData();
		setContentView(R.layout.viewpager);
		setTitle(getString(R.string.v3_tab));
        initPage();
    }

	private void getExtraData()
	{
		// Precondition: the launching intent carries an extras bundle.
		Bundle bundle = getIntent().getExtras();
        handle = bundle.getInt("handle", 0);

        // Copying lets the two flags below reach the tab activities without changing this intent's
        // own extras.
        Extras = new Bundle(bundle);
        Extras.putBoolean("ShowTitle", false);
        Extras.putBoolean("is_from_list", !isPhoneUser);
	}
	
	/**
	 * Returns the looked-up device or null, updating arPlug as a side effect only on success.
	 */
	private DevInfo refreshData() {
		DevInfo dev = MyUtils.getDevByHandle(handle, isPhoneUser);
		if (dev != null) {
			arPlug = dev.airPlug;
		}
		return dev;
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Re-reads the device and sets the title to its display name each time the screen starts.
		initData();
		// Other tabs install their own menu or none, so the full menu is rebuilt only for the
		// control tab.
		if (currentPage == null || getString(R.string.v3_tab_control).equals(currentPage))
		{
			initTitle();
		}
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
    
    public DevInfo initData()
    {
    	DevInfo dev = refreshData();
    	if (dev !=  null)
    	{
    		setTitle(dev.getShowNickorName());
    	}
    	return dev;
    }
    
    /**
     * Pan type 1 selects AirPlugPanelActivity for the first tab and drops the
     * v3_list_long_changmatch menu entry; false while arPlug is null.
     */
    private boolean isWindowAirplug() {
    	return arPlug != null && arPlug.current_pan_type == 1;
    }
    
    @Override
    public void onClickImageMore()
    {
		// On the first tap of the more button after an upgrade becomes ready, records the serial
		// in DevUpgradeRunCheck (the same record initTitle checks before setting the upgrade title
		// drawable) and calls restoreMoreMenu.
		DevInfo devInfo = MyUtils.getDevByHandle(handle, isPhoneUser);
		/*Update tip*/
		if (devInfo != null && devInfo.isUpgradeRead())
		{
			if (!DevUpgradeRunCheck.getInstance().findCheckedDev(devInfo.sn))
			{
				DevUpgradeRunCheck.getInstance().addCheckedDev(devInfo.sn);
				restoreMoreMenu();
			}
		}
    }
    
    private void initTitle()
    {
		// Builds the menu in a fixed order: settings, v3_list_long_changmatch (not pan type 1),
		// curve (either line valid), reboot, upgrade (isUpgradeRead), about. Example: pan type 1,
		// no valid lines and no upgrade gives settings, reboot, about.
		List <MoreMenuData> data = new ArrayList<MoreMenuData>();
    	MoreMenuData MenuData = new MoreMenuData(R.drawable.air_plug_menu_settin, getString(R.string.system_settings));
    	data.add(MenuData);
    	if (!isWindowAirplug()) {
    		MenuData = new MoreMenuData(R.drawable.air_plug_menu_cloud_analysis, getString(R.string.v3_list_long_changmatch));
    		data.add(MenuData);
    	}
		// initData refreshes arPlug here, after isWindowAirplug has already read the earlier
		// value.
		DevInfo dev = initData();
		if (dev != null && dev.airPlug != null && ((dev.airPlug.room_temp_line != null && dev.airPlug.room_temp_line.is_valid) || (dev.airPlug.humi_line != null && dev.airPlug.humi_line.is_valid))) {
			MenuData = new MoreMenuData(R.drawable.air_plug_curve, getString(R.string.curve_title));
			data.add(MenuData);
		}
		MenuData = new MoreMenuData(R.drawable.more_menu_reboot, getString(R.string.sys_dev_reroot));
		data.add(MenuData);
		
		DevInfo devInfo = MyUtils.getDevByHandle(handle, isPhoneUser); 
		if (devInfo != null && devInfo.isUpgradeRead()) {
			MenuData = new MoreMenuData(R.drawable.more_menu_upgrade, getString(R.string.more_menu_upgrade));
			data.add(MenuData);
			if (!DevUpgradeRunCheck.getInstance().findCheckedDev(devInfo.sn)) {
				setMoreMenuDrawable(R.drawable.title_more_menu_upgrade);
			}
		}
	
    	MenuData = new MoreMenuData(R.drawable.air_plug_menu_about, getString(R.string.sys_settings_about));
    	data.add(MenuData);
    	setMoreMenu(true, data, new CustomDialogInterface.OnClickListener()
		{
			@Override
			public void onClick(CustomDialogInterface dialog, int which, CharSequence item)
			{
				// The device is looked up again at tap time, so online state and upgrade readiness
				// are those at the moment of the tap.
				DevInfo dev = initData();
				// Items are matched by their localized label, using the same string resources that
				// built the menu.
				if(item.equals(getString(R.string.sys_settings_about)))
    			{
					Intent it = new Intent();
    				it.putExtra("handle", handle);
					it.putExtra("is_v3_list", true);
    				it.setClass(AirPlugTabActivity.this, AppAboutActivity.class);
    				startActivity(it);
    			} else if (item.equals(getString(R.string.system_settings))) {
    				UIHelper.showSystemSettingPage(AirPlugTabActivity.this, handle, 2);
    			} else if (item.equals(getString(R.string.curve_title))) {
    				UIHelper.showAirplugCurve(AirPlugTabActivity.this, handle);
    			} else if (item.equals(getString(R.string.sys_dev_reroot))) {
    				// Reboot needs an online device; otherwise a toast reports it offline.
    				if (dev != null && dev.is_online) {
    					showRebootDialog(dev);
    				} else {
    					AlertToast.showAlert(AirPlugTabActivity.this, getString(R.string.sys_dev_offline));
    				}
				} else if (item.equals(getString(R.string.v3_list_long_changmatch))) {
					// The edit-info page opened with "isLongChangematch" also requires the device
					// to be online.
					if (dev != null && dev.is_online) {
						Intent  intentToEditInfo = new Intent(AirPlugTabActivity.this, SmartSocketEditInfoActivity.class);
						intentToEditInfo.putExtra("dev_handle", dev.handle);
						intentToEditInfo.putExtra("isLongChangematch", true);
						startActivity(intentToEditInfo);
					} else {
						AlertToast.showAlert(AirPlugTabActivity.this, getString(R.string.sys_dev_offline));
					}
				} else if (item.equals(getString(R.string.more_menu_upgrade))) {
					if (dev != null && dev.isUpgradeRead()) {
						// The download callback handler is chosen by user mode, then the download
						// starts and this activity finishes.
						if (isPhoneUser) {
							dev.upInfo.setDownLoadCallbackHandler(PhoneSlaveListActivity.showUpgradeHandler);
						} else {
							dev.upInfo.setDownLoadCallbackHandler(WujiaListActivity.showUpgradeHandler);
						}
						dev.upInfo.download();
						finish();
					}
				}
			}
		});
    }
    
    private void showRebootDialog(DevInfo dev) {
    	CustomSlidDialog dlg = CustomSlidDialog.msgDevRebootDialog(this, dev.handle, MyUtils.formatSnShow(dev.sn));
   	 	dlg.show();
    }
    
    private void initPage()
    {
    	// The control tab starts as the current page, matching setCurrentTab(0) below.
    	currentPage = getString(R.string.v3_tab_control);
    	Intent panelIntent;
    	if (isWindowAirplug()) {
    		panelIntent = new Intent(this, AirPlugPanelActivity.class);
    	} else {
    		panelIntent = new Intent(this, AirPlugControlPanelActivity.class);
    	}
        panelIntent.putExtras(Extras);
        Intent elecIntent = new Intent(this, AirPlugElecticMonthsInfoActivity.class);
        elecIntent.putExtras(Extras);
        Intent intellIntent = new Intent(this, AirPlugIntelligentActivity.class);
        intellIntent.putExtras(Extras);
        Intent rankIntent = new Intent(this, AirPlugRankActivity.class);
        rankIntent.putExtras(Extras);
        
        // tabHost comes from BaseTabActivity; setup must run before any addTab.
        tabHost.setup();
        
        View tabindicator1 = LayoutInflater.from(this).inflate(R.layout.tabwidget,null);
        tvTab1 = new TabwidgetHolder();
        tvTab1.initHolderView(tabindicator1);
        tvTab1.tabwidget_title.setText(getString(R.string.v3_tab_control));
        tvTab1.img_line.setImageResource(R.drawable.img_tab_ap_panel);
        
        View tabindicator2 = LayoutInflater.from(this).inflate(R.layout.tabwidget,null);
        tvTab2 = new TabwidgetHolder();
        tvTab2.initHolderView(tabindicator2);
        tvTab2.tabwidget_title.setText(getString(R.string.v3_tab_eletric));
        tvTab2.img_line.setImageResource(R.drawable.img_tab_ap_elec);
        
        View tabindicator3 = LayoutInflater.from(this).inflate(R.layout.tabwidget,null);
        tvTab3 = new TabwidgetHolder();
        tvTab3.initHolderView(tabindicator3);
        tvTab3.tabwidget_title.setText(getString(R.string.v3_tab_intell));
        tvTab3.img_line.setImageResource(R.drawable.img_tab_ap_intell);

        View tabindicator4 = LayoutInflater.from(this).inflate(R.layout.tabwidget,null);
        tvTab4 = new TabwidgetHolder();
        tvTab4.initHolderView(tabindicator4);
        // The fourth tab's label is the same literal used as its tab id here and in onTabChanged.
        tvTab4.tabwidget_title.setText("\u8363\u8a89\u6392\u884c");
        tvTab4.img_line.setImageResource(R.drawable.air_plug_honor);
        
        // Everything is greyed first, then the first tab is tinted with main_color.
        clearTabImgFilter();
        tvTab1.tabwidget_title.setTextColor(AirPlugTabActivity.this.main_color);
        tvTab1.img_line.setColorFilter(main_color);
       
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.v3_tab_control))
				.setIndicator(tabindicator1)
				.setContent(panelIntent));
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.v3_tab_eletric))
				.setIndicator(tabindicator2)
				.setContent(elecIntent));
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.v3_tab_intell))
				.setIndicator(tabindicator3)
				.setContent(intellIntent));
        // The fourth tab is added only when ConfigUtils.is_support_share is set and either the app
        // language or the default locale is "zh"; tvTab4 is built either way.
        if(ConfigUtils.is_support_share && 
			( "zh".equals(ConfigUtils.getLanguage()) || "zh".equals(Locale.getDefault().getLanguage()))) 
		{
        	tabHost.addTab(tabHost.newTabSpec("\u8363\u8a89\u6392\u884c")
					.setIndicator(tabindicator4)
					.setContent(rankIntent));
		}
        // The listener is attached after the tabs are added, so the first tab's icons are set
        // directly on the next lines rather than through onTabChanged.
        tabHost.setOnTabChangedListener(MyTabChangedListener);
        tabHost.setCurrentTab(0);
        setCurrentTabImg(0);
    }
    
    /**
     * Resets every indicator icon and title to main_gray_color; callers then highlight the
     * selected tab.
     */
    private void clearTabImgFilter()
    {
    	tvTab1.img_line.setColorFilter(main_gray_color);
        tvTab2.img_line.setColorFilter(main_gray_color);
        tvTab3.img_line.setColorFilter(main_gray_color);
        if(tvTab4 != null)
        {
            tvTab4.img_line.setColorFilter(main_gray_color);
            tvTab4.tabwidget_title.setTextColor(main_gray_color);
        }
        tvTab1.tabwidget_title.setTextColor(main_gray_color);
        tvTab2.tabwidget_title.setTextColor(main_gray_color);
        tvTab3.tabwidget_title.setTextColor(main_gray_color);
    }
    
    /**
     * Holds the title and icon views of one inflated tab indicator.
     */
    public class TabwidgetHolder
    {
        TextView tabwidget_title;
        ImageView img_line;

        public void initHolderView(View parent)
        {
            tabwidget_title = (TextView) parent.findViewById(R.id.TextView_tabwidget_title);
            img_line = (ImageView) parent.findViewById(R.id.ImageView_tabwidget_line);
        }
    }
    
    private TabHost.OnTabChangeListener MyTabChangedListener = new TabHost.OnTabChangeListener()
    {
        @Override
        public void onTabChanged(String tabId)
        {
        	// Both default to hidden; only the control tab shows the back button, while the
        	// electrical tab shows the menu only when adjustment is supported.
        	boolean menuVisible = false;
        	boolean backBtnVisible = false;
			currentPage = tabId;
			// initData refreshes arPlug before isSupportParaAdjust reads it below.
			initData();
			clearTabImgFilter();
			if (getString(R.string.v3_tab_control).equals(tabId))
			{
				setCurrentTabImg(0);
				tvTab1.img_line.setColorFilter(AirPlugTabActivity.this.main_color);
				tvTab1.tabwidget_title.setTextColor(AirPlugTabActivity.this.main_color);
				menuVisible = true;
				backBtnVisible = true;
				initTitle();
			}
			else if (getString(R.string.v3_tab_eletric).equals(tabId))
			{
				setCurrentTabImg(1);
				tvTab2.img_line.setColorFilter(main_color);
				tvTab2.tabwidget_title.setTextColor(main_color);
				if (isSupportParaAdjust()) {
					menuVisible = true;
					initRightMenu();
				}
			}
			else if (getString(R.string.v3_tab_intell).equals(tabId))
			{
				setCurrentTabImg(2);
				tvTab3.img_line.setColorFilter(main_color);
				tvTab3.tabwidget_title.setTextColor(main_color);
			} else if ("\u8363\u8a89\u6392\u884c".equals(tabId)) {
            	setCurrentTabImg(3);
            	tvTab4.img_line.setColorFilter(main_color);
				tvTab4.tabwidget_title.setTextColor(main_color);
            }
			setBackButtonVisibility(backBtnVisible);
			setMoreMenuVisible(menuVisible);
        }
        
    };
    
    /**
     * Only the electrical, intelligent and rank icons switch to selected variants, and the panel
     * icon always stays the same. Example: position 1 gives the focused electrical icon and
     * default icons elsewhere; positions outside 0 to 3 fall to default.
     */
    private void setCurrentTabImg(int position)
    {
    	int eleImg = R.drawable.img_tab_ap_elec;
    	int intellImg = R.drawable.img_tab_ap_intell;
    	int panelImg = R.drawable.img_tab_ap_panel;
    	int rankImg = R.drawable.air_plug_honor;
    	switch(position) {
    	case 0:
    		eleImg = R.drawable.img_tab_ap_elec;
    		intellImg = R.drawable.img_tab_ap_intell;
    		break;
    	case 1:
    		eleImg = R.drawable.img_tab_ap_elec_focused;
    		intellImg = R.drawable.img_tab_ap_intell;
    		break;
    	case 2:
    		eleImg = R.drawable.img_tab_ap_elec;
    		intellImg = R.drawable.img_tab_ap_intell_focused;
    		break;
    	case 3:
    		eleImg = R.drawable.img_tab_ap_elec;
    		intellImg = R.drawable.img_tab_ap_intell;
    		rankImg = R.drawable.air_plug_honor_selected;
    		break;
    	default:
    		eleImg = R.drawable.img_tab_ap_elec;
    		intellImg = R.drawable.img_tab_ap_intell;
    		break;
    	}
    	tvTab1.img_line.setImageResource(panelImg);
    	tvTab2.img_line.setImageResource(eleImg);
        tvTab3.img_line.setImageResource(intellImg);
        if(tvTab4 != null)
        {
            tvTab4.img_line.setImageResource(rankImg);
        }
    }
    
    /**
     * True only when arPlug is known and reports is_support_elec_ajust; the flag is logged
     * whenever arPlug exists.
     */
    private boolean isSupportParaAdjust()
    {
    	if (arPlug != null) {
    		Log.Activity.d("paraAdjust----- is_support_elec_ajust = " + arPlug.is_support_elec_ajust);
    	}
    	return arPlug != null && arPlug.is_support_elec_ajust;
    }
    
    /**
     * Replaces the more menu with a single settings entry that opens EleAdjustActivity with this
     * handle.
     */
    private void initRightMenu()
    {
    	List <MoreMenuData> data = new ArrayList<MoreMenuData>();
    	MoreMenuData MenuData = new MoreMenuData(R.drawable.air_plug_menu_settin, getString(R.string.system_settings));
    	data.add(MenuData);
    	setMoreMenu(true, data, new CustomDialogInterface.OnClickListener()
		{
			@Override
			public void onClick(CustomDialogInterface dialog, int which, CharSequence item)
			{
				// Refreshes the title and arPlug at tap time before handling the item.
				initData();
				if(item.equals(getString(R.string.system_settings)))
    			{
					Intent it = new Intent();
    				it.putExtra("handle", handle);
    				it.setClass(AirPlugTabActivity.this, EleAdjustActivity.class);
    				startActivity(it);
    			}
			}
		});
    }

	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		if(obj_handle == handle){ 
			switch (event){
			case 4:
				initTitle();
				break;
			}
		}
	}
}
