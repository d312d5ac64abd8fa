/*
 * Shows a gateway's sub-devices with one ViewPager page per device kind and an expandable list
 * under the pager. The selected page index picks an entry of groupTypeId. initListItemData then
 * reads the gateway's slave objects into groupData and two Bundle lists, and refreshListAdapter
 * redraws the list, whose one child per group is a grid built by GridAdapter. Page 0 lists unbound
 * devices, which a tap asks to join; other pages split bound devices of one type into online and
 * offline, and a tap opens a control page. initSubView must build the pager and groupTypeId before
 * onStart runs.
 */
package com.galmevo.rf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.DevUpgradeRunCheck;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.MoreMenuData;
import com.ixnezo.view.NoScollGridView;
import com.ixnezo.view.dialog.CustomDialogInterface;
import com.galmevo.airplug.AppAboutActivity;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.PhoneSlaveListActivity;
import com.galmevo.airplug.R;
import com.galmevo.airplug.WujiaListActivity;

import java.util.ArrayList;
import java.util.List;

public class RFGWDControlActivity extends BaseActivity {
    private Bundle Extras;
    /**
     * Handle of the gateway, taken from the "handle" extra; it stays 0 when the intent has no
     * extras.
     */
    private int handle;
    private UserInfo user = null;
    private DevInfo dev = null;
    private List<ViewPageHodler> viewPageList;
    private ViewPager vpGroupType;
    /**
     * Parallel to the pager pages: entry 0 is the unbound page and entries 1..4 hold the ext_type
     * values 34..37 that each later page filters on.
     */
    private int[] groupTypeId;
    /**
     * Index of the selected pager page, and so also an index into groupTypeId. It is kept across
     * onStart calls, so the search for a page with devices starts from the last page shown.
     */
    private int curPageItem;
    private ExpandableListView listview;

    /**
     * Group headers for the list: one entry on page 0 and two (online, offline) on other pages.
     * Group position 0 is always backed by onLineDevList and position 1 by offLineDevList.
     */
    private List<String> groupData;
    private ListItemAdapter listAdapter;

    /**
     * On page 0 this list holds the unbound devices, because that page has only one group and
     * group 0 reads this list.
     */
    private List<Bundle> onLineDevList;
    private List<Bundle> offLineDevList;

    private int colorWuneng;
    private int colorGray;
    private int colorBule;
    private int colorPurple;

    /**
     * Creates the empty lists before setContentView, so adapters built during view setup already
     * have lists to read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtraData();
        groupData = new ArrayList<String>();
        onLineDevList = new ArrayList<>();
        offLineDevList = new ArrayList<>();
        setContentView(R.layout.page_rf_gwd_control);
        setTitleVisibility(true);
    }

    private void getExtraData() {
        Extras = getIntent().getExtras();
        if (Extras != null) {
            handle = Extras.getInt("handle");
        }
    }

    /**
     * goToHaveDevPage runs before initTitle because it calls initDevInfo, which sets the user and
     * dev that the title is read from.
     */
    @Override
    protected void onStart() {
        super.onStart();
        goToHaveDevPage();
        initTitle();
        initMoreMenu();
    }

    /**
     * Walks the pages from curPageItem, wrapping around, and stops at the first page whose rebuilt
     * lists are not empty. For example, if only page 2 has devices and the search starts at 0,
     * then page 0 and page 1 are empty, curPageItem becomes 2, and the loop breaks there.
     */
    private void goToHaveDevPage() {
        int i = 0;
        for (i = 0; i < groupTypeId.length; i++) {
            initListItemData();
            if (onLineDevList.size() != 0 || offLineDevList.size() != 0) {
                break;
            }
            // The modulo wraps the last page back to page 0.
            curPageItem = (curPageItem + 1) % groupTypeId.length;
        }
        // After five empty pages the index has already cycled back to its start, but it is forced
        // to 0 so that the unbound page is shown.
        if (i >= groupTypeId.length) {
            // 都没有节点，所以返回page0 未入网设备
            curPageItem = 0;
        }
        vpGroupType.setCurrentItem(curPageItem);
        // The pager fires no page-selected callback when the page is unchanged, so the lists are
        // rebuilt explicitly for the final page.
        initListItemData();
    }

    /**
     * Rebuilds the groups and device lists for curPageItem from the gateway's slaves, which sit at
     * dev.objs[idx_slave .. idx_slave + num_slave - 1]. If no device is found, the lists and
     * groups keep their previous contents.
     */
    private void initListItemData() {
        initDevInfo();
        if (dev != null) {
            onLineDevList.clear();
            offLineDevList.clear();
            groupData.clear();

            if (curPageItem == 0) {
                groupData.add(getString(R.string.rfgw_type_nobind));
            } else {
                groupData.add(getString(R.string.rfgw_type_online));
                groupData.add(getString(R.string.rfgw_type_unline));
            }

            Obj objDev;
            if (curPageItem == 0) {
                // 未入网设备
                for (int i = 0; i < dev.num_slave; i++) {
                    objDev = dev.objs[dev.idx_slave + i];
                    if (((Slave) objDev).dev_type == 30 &&
                            ((Slave) objDev).ext_type >= groupTypeId[1] &&
                            ((Slave) objDev).ext_type <= groupTypeId[groupTypeId.length - 1] &&
                            objDev.status == Obj.BMS_UNBIND) {
                        // group 0 的节点 34-37
                        onLineDevList.add(setItemData(((Slave) objDev).ext_type, objDev.name,
                                objDev.handle, objDev.status, objDev.sn));
                    }
                }
            } else {
                // Other pages keep only slaves of the page's ext_type. Bound online slaves go to
                // the first group and bound offline slaves to the second; any other status is
                // dropped.
                for (int i = 0; i < dev.num_slave; i++) {
                    objDev = dev.objs[dev.idx_slave + i];
                    if (((Slave) objDev).dev_type == 30 &&
                            ((Slave) objDev).ext_type == groupTypeId[curPageItem]) {
                        // 已入网指定类型设备
                        if (objDev.status == Obj.BMS_BIND_ONLINE) {
                            onLineDevList.add(setItemData(((Slave) objDev).ext_type, objDev.name,
                                    objDev.handle, objDev.status, objDev.sn));
                        } else if (objDev.status == Obj.BMS_BIND_OFFLINE) {
                            offLineDevList.add(setItemData(((Slave) objDev).ext_type, objDev.name,
                                    objDev.handle, objDev.status, objDev.sn));
                        }
                    }
                }
            }
            refreshListAdapter();
        }
    }

    /**
     * Re-expands every group because the group count changes between one and two as pages change.
     * It does nothing before initSubView has created the adapter.
     */
    private void refreshListAdapter() {
        // 展开所有group
        if (listAdapter != null) {
            int j = listAdapter.getGroupCount();
            for (int i = 0; i < j; i++) {
                listview.expandGroup(i);
            }
            listAdapter.notifyDataSetChanged();
        } else {
            return;
        }
    }

    /**
     * Packs one device into a Bundle for the grid and the click handler. When the name is just the
     * decimal serial, only characters 8 to 11 are shown: sn 123456789012345 gives the name
     * "123456789012345", which is shown as "9012".
     */
    private Bundle setItemData(int type,String name, int handle, int status, long sn) {
        Bundle data = new Bundle();
        data.putInt("type", type);

        if (Long.toString(sn).equals(name)) {
            data.putString("name", name.substring(8, 12));
        } else  {
            data.putString("name", name);
        }

        data.putInt("handle", handle);
        data.putInt("status", status);
        data.putLong("sn", sn);
        return data;
    }

    /**
     * Phone users look the device up directly by handle. Other users go through the account whose
     * handle matches, and if no account is found dev keeps its earlier value.
     */
    public void initDevInfo() {
        if (!isPhoneUser) {
            user = UserManager.sharedUserManager().findUserByHandle(handle);
            if (user != null) {
                dev = user.getMasterDeviceInfo();
            }
        } else {
            dev = CLib.DevLookup(handle);
        }
    }

    private void initTitle() {
        // A non-empty local nickname of the account takes priority over the device's own display
        // name.
        if (user != null && user.local_nickname != null && user.local_nickname.length() > 0) {
            setTitle(user.local_nickname);
        } else if (dev != null) {
            setTitle(dev.getShowNickorName());
        }
    }

    /**
     * Builds the list with the device-type pager as its header. It also loads the tint colours
     * that GridAdapter uses, so it must run before any grid is drawn.
     */
    @Override
    protected void initSubView() {
        super.initSubView();
        listview = (ExpandableListView) findViewById(R.id.listview_rfgw);

        View view = LayoutInflater.from(this).inflate(R.layout.listview_header_rfgwd_contorl_pager, listview, false);
        vpGroupType = (ViewPager)view.findViewById(R.id.vp_rfgwd_type);
        initViewPager();
        listview.addHeaderView(view);

        listAdapter = new ListItemAdapter();
        listview.setAdapter(listAdapter);
        for (int i = 0; i < groupData.size(); i++) {
            listview.expandGroup(i);
        }

        listview.setGroupIndicator(null);
        // Returning true consumes group clicks, so groups stay expanded and their headers act only
        // as labels.
        listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                return true;
            }
        });
        colorWuneng = getResources().getColor(R.color.dev_category_wuneng);
        colorGray = getResources().getColor(R.color.gate_door_open_gray);
        colorBule = getResources().getColor(R.color.main_blue);
        colorPurple = getResources().getColor(R.color.purple);
    }

    private void initViewPager() {

        // imageResId and stringId below must stay the same length and order as this array, because
        // page i uses index i of all three.
        groupTypeId = new int[] {0, 34, 35, 36, 37};
        int[] imageResId = {R.drawable.img_rfgwd_unbind, R.drawable.img_rfgwd_light, R.drawable.img_rfgwd_door,
        R.drawable.img_rfgwd_magnet, R.drawable.img_rfgwd_sf_switch};

        int[] stringId = {R.string.rfgw_type_nobind, R.string.rfgw_type_led, R.string.slave_gatelock,
                R.string.slave_magnet, R.string.rf_dhx_page_title};

        viewPageList = new ArrayList<RFGWDControlActivity.ViewPageHodler>();
        curPageItem = 0; // 初始化显示第page0页

        // The first page hides the left arrow and the last page hides the right arrow, so the
        // arrows never step past either end.
        for (int i = 0; i < imageResId.length; i++) {
            ViewPageHodler view = new ViewPageHodler(i);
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
            viewPageList.add(view);
        }

        vpGroupType.setAdapter(new ViewPageAdapter(viewPageList));
        vpGroupType.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Each page change stores the new index and rebuilds the lists for that device type.
            @Override
            public void onPageSelected(int arg0) {
                curPageItem = arg0;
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

    /**
     * Menu items are matched by their label text in the click handler, so each label string must
     * stay distinct. The upgrade item appears only when the device reports an upgrade as ready,
     * and the title badge is set only if this serial is not yet recorded as checked.
     */
    private void initMoreMenu() {
        List<MoreMenuData> data = new ArrayList<MoreMenuData>();
        MoreMenuData menuSettings = new MoreMenuData(R.drawable.air_plug_menu_settin, getString(R.string.system_settings));
        data.add(menuSettings);
        MoreMenuData menuReboot = new MoreMenuData(R.drawable.more_menu_reboot, getString(R.string.sys_dev_reroot));
        data.add(menuReboot);

        DevInfo devInfo = MyUtils.getDevByHandle(handle, isPhoneUser);
        if (devInfo != null && devInfo.isUpgradeRead()) {
            MoreMenuData menuUpgrade = new MoreMenuData(R.drawable.more_menu_upgrade, getString(R.string.more_menu_upgrade));
            data.add(menuUpgrade);
            if (!DevUpgradeRunCheck.getInstance().findCheckedDev(devInfo.sn)) {
                setMoreMenuDrawable(R.drawable.title_more_menu_upgrade);
            }
        }
        MoreMenuData menuAbout = new MoreMenuData(R.drawable.air_plug_menu_about, getString(R.string.sys_settings_about));
        data.add(menuAbout);
        setMoreMenu(true, data, new CustomDialogInterface.OnClickListener() {

            @Override
            public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
                if (item.equals(getString(R.string.sys_settings_about))) {
                    Intent it = new Intent();
                    it.putExtra("handle", handle);
                    it.putExtra("is_v3_list", true);
                    it.setClass(RFGWDControlActivity.this, AppAboutActivity.class);
                    startActivity(it);
                } else if (item.equals(getString(R.string.system_settings))) {
                    UIHelper.showSystemSettingPage(RFGWDControlActivity.this, handle, 2);
                } else if (item.equals(getString(R.string.sys_dev_reroot))) {
                    // Rebooting needs an online device; otherwise a toast says the device is
                    // offline.
                    if (dev != null && dev.is_online) {
                        CustomSlidDialog.msgDevRebootDialog(RFGWDControlActivity.this, dev
                                .handle, MyUtils.formatSnShow(dev.sn)).show();
                    } else {
                        AlertToast.showAlert(RFGWDControlActivity.this,
                                getString(R.string.sys_dev_offline));
                    }

                } else if (item.equals(getString(R.string.more_menu_upgrade))) {
                    // The download callback goes to the phone slave list only for a phone user
                    // without group support; both other branches use the Wujia list handler. The
                    // activity then finishes once the download has started.
                    if (dev != null && dev.isUpgradeRead()) {
                        if (ConfigUtils.is_support_group) {
                            dev.upInfo.setDownLoadCallbackHandler(WujiaListActivity.showUpgradeHandler);
                        } else if (isPhoneUser) {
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

    /**
     * After the base class handles the event, the status events listed here rebuild the lists and
     * pass the freshly looked-up dev to checkStatus, while event 1298 rebuilds the lists and shows
     * a failure toast.
     */
    @Override
    public void CallbackHandler(int event, int obj_handle, int err_no) {
        Log.CLib.i(String.format("----Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d", event, obj_handle, err_no));
        super.CallbackHandler(event, obj_handle, err_no);
        Log.Annotation.e("---Recv a Handle  mesage, event = " + event);
        switch (event) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 11:
                // 根据事件更新设备状态
                initListItemData();
                checkStatus(event, obj_handle, dev);
                break;

            case 1298:
                initListItemData();
                AlertToast.showAlert(RFGWDControlActivity.this, getString(R.string.common_fail));
                break;

            default:
                break;
        }
    }

    /**
     * Builds one pager page from a layout inflated without a parent. Its arrows move the pager one
     * page back or forward.
     */
    private class ViewPageHodler {
        private View itemRoot;
        private TextView title;
        private ImageView itemIcon;
        private ImageView itemLeft;
        private ImageView itemRight;

        public ViewPageHodler(int typeId) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            itemRoot = inflater.inflate(R.layout.viewpager_item_rfgwd_type_style, null, false);
            title = (TextView) itemRoot.findViewById(R.id.tv_rfgwd_type_name);
            itemIcon = (ImageView) itemRoot.findViewById(R.id.imv_rfgwd_type_icon);
            itemLeft = (ImageView) itemRoot.findViewById(R.id.imv_rfgwd_left);
            itemRight = (ImageView) itemRoot.findViewById(R.id.imv_rfgwd_right);

            itemLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    vpGroupType.setCurrentItem(vpGroupType.getCurrentItem() - 1);
                }
            });
            itemRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    vpGroupType.setCurrentItem(vpGroupType.getCurrentItem() + 1);
                }
            });
        }
    }

    /**
     * Serves pages from the pre-built holders instead of creating views, so instantiateItem
     * returns the root view itself and isViewFromObject compares by identity.
     */
    private class ViewPageAdapter extends PagerAdapter {
        private List<ViewPageHodler> viewList = new ArrayList<RFGWDControlActivity.ViewPageHodler>();

        public ViewPageAdapter(List<ViewPageHodler> imageViews) {
            viewList = imageViews;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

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
     * Holds one grid cell. Its click listener is rebound on every getView because GridAdapter
     * reuses cells for other devices.
     */
    private class ParaItemHodler {
        private View itemRoot;
        private RelativeLayout rlBar;
        private ImageView itemIcon;
        private TextView itemTitle;

        public ParaItemHodler(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            itemRoot = inflater.inflate(R.layout.gridstyle_rfgwd_dev_item_style, parent, false);
            rlBar = (RelativeLayout) itemRoot.findViewById(R.id.rl_bar);
            itemIcon = (ImageView) itemRoot.findViewById(R.id.item_icon);
            itemTitle = (TextView) itemRoot.findViewById(R.id.item_title);
        }

        /**
         * Status 0 sends a join request for the serial; on a return of 0 the entry is removed from
         * onLineDevList and the list is redrawn, and otherwise a failure toast is shown. Status 2
         * opens the page for types 34 to 37: the light and switch pages get only the handle, while
         * the gate-lock and magnet pages get the whole Bundle. Any other status does nothing.
         */
        private void setBarOnClickListener(final Bundle data) {
            rlBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int status = data.getInt("status");
                    int devType = data.getInt("type");
                    if (status == 0) {
                        // 点击入网后，刷新list
                        int ret = CLib.ClRFGWJionAction(handle, data.getLong("sn"));
                        if (ret == 0) {
                            onLineDevList.remove(data);
                            refreshListAdapter();
                        } else {
                            AlertToast.showAlert(RFGWDControlActivity.this,
                                    getString(R.string.common_fail));
                        }
                    } else if (status == 2) {
                        // 已入网，则跳转到详细控制界面
                        if (devType == 34) {
                            UIHelper.showRFLightPage(RFGWDControlActivity.this, data.getInt("handle"));
                        } else if (devType == 35) {
                            UIHelper.showGatelockControlPage(RFGWDControlActivity.this, data);
                        } else if (devType == 36) {
                            UIHelper.showMagneticControlPage(RFGWDControlActivity.this, data);
                        } else if (devType == 37) {
                            UIHelper.showDHXSwitchControlPage(RFGWDControlActivity.this, data.getInt("handle"));
                        }
                    }
                }
            });
        }
    }

    /**
     * Every group has exactly one child, a grid holding all of that group's devices. Group headers
     * and children are inflated fresh on each call instead of reusing convertView.
     */
    public class ListItemAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groupData.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupData.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemRoot = inflater.inflate(R.layout.listview_style_rfgw_group, parent, false);

            TextView itemTitle = (TextView) itemRoot.findViewById(R.id.tv_title);
            TextView itemDevcnt = (TextView) itemRoot.findViewById(R.id.tv_dev_cnt);

            itemTitle.setText(groupData.get(groupPosition));
            // The count beside each header is the size of the list that backs that group position.
            if (groupPosition == 0) {
                itemDevcnt.setText(Integer.toString(onLineDevList.size()));
            } else {
                itemDevcnt.setText(Integer.toString(offLineDevList.size()));
            }

            return itemRoot;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemRoot = inflater.inflate(R.layout.listview_style_rfgw_child, parent, false);
            NoScollGridView gv = (NoScollGridView) itemRoot.findViewById(R.id.gv_rfgw_dev_list);

            if (groupPosition == 0) {
                gv.setAdapter(new GridAdapter(onLineDevList));
            } else {
                gv.setAdapter(new GridAdapter(offLineDevList));
            }
            return itemRoot;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    /**
     * Keeps the list reference it is given instead of a copy, so clearing or refilling the
     * activity's lists changes what this adapter returns.
     */
    class GridAdapter extends BaseAdapter {

        private List<Bundle> datalist;

        public GridAdapter(List<Bundle> datalist) {
            this.datalist = datalist;
        }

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
            // Recycled cells carry their holder in the view tag, which is set when the cell is
            // first created.
            if (convertView != null) {
                hodler = (ParaItemHodler) convertView.getTag();
            } else {
                hodler = new ParaItemHodler(parent);
                convertView = hodler.itemRoot;
                convertView.setTag(hodler);
            }
            Bundle itemData = datalist.get(position);
            int devType = itemData.getInt("type");
            // Picks icon and tint by device type, with a gray unknown-device icon for any other
            // type.
            if (devType == 34) {
                hodler.itemIcon.setImageResource(R.drawable.img_rf_light);
                hodler.itemIcon.setColorFilter(colorWuneng);
            } else if (devType == 35) {
                hodler.itemIcon.setImageResource(R.drawable.img_gate_lock);
                hodler.itemIcon.setColorFilter(colorBule);
            } else if (devType == 36) {
                hodler.itemIcon.setImageResource(R.drawable.img_rf_door_magnet);
                hodler.itemIcon.setColorFilter(colorBule);
            } else if (devType == 37) {
                hodler.itemIcon.setImageResource(R.drawable.rf_sf_switch_ic);
                hodler.itemIcon.setColorFilter(colorPurple);
            } else {
                hodler.itemIcon.setImageResource(R.drawable.device_unknown);
                hodler.itemIcon.setColorFilter(colorGray);
            }
            int status = itemData.getInt("status");
            // Status 0 or 3 overrides the type tint with gray, after the type branch above has
            // run.
            if (status == 0 || status == 3) {
                hodler.itemIcon.setColorFilter(colorGray);
            }
            hodler.itemTitle.setText(itemData.getString("name"));
            hodler.setBarOnClickListener(itemData);
            return convertView;
        }
    }
}
