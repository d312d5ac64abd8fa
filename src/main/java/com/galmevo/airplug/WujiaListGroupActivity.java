/*
 * Shows the devices grouped under each master device whose sub_type is 30 in an expandable,
 * swipeable list, and turns row clicks, arrow taps and swipe buttons into control pages, menus,
 * rename, password, power and delete actions. onResume, the delete action and several library
 * callbacks call showAllDevGroups, which empties and refills the parallel lists groupData (labels)
 * and childData (rows). The devices come either from the phone user found by handle or from the
 * users saved in UserManager. ExpandAdapter reads those lists. For each row, a ChildViewHolder
 * turns its group and child index into a DevInfo, attaches click handlers and sets how far that
 * row may slide. Every group is kept expanded, because the flat list positions that the holder
 * computes assume all rows are visible.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.RFDevGwInfo;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.devtype.CameraDev;
import com.ixnezo.devtype.LedeLightDev;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.devtype.WuKongRcPanelDev;
import com.ixnezo.devtype.WunengDev;
import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.AppTimerManager;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.utils.SystemInfo;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.BaseBannerView;
import com.ixnezo.view.BaseButton;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.EditTextWatcher;
import com.ixnezo.view.StripDialog;
import com.ixnezo.view.SwipeListView;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;
import com.galmevo.rf.RFAddGroup;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * Activity that owns the list, its banner header, the sound players and every dialog opened from a
 * row. The nested adapter and holders are inner classes, so they read groupData, childData,
 * list_air_plug and the flags below directly instead of keeping their own copies.
 */
public class WujiaListGroupActivity extends BaseActivity {

	/**
	 * Maps groupData to group headers and childData to the rows beneath them, using the same index
	 * in both lists. When there are no groups it reports one placeholder group with no children,
	 * so the list shows a single empty-state view instead of nothing.
	 */
	public class ExpandAdapter extends BaseExpandableListAdapter{
		/**
		 * Refreshed only inside getGroupCount. Every other adapter method reads it, so
		 * getGroupCount must run after each data rebuild before those methods can be trusted;
		 * showAllDevGroups calls it for exactly that reason.
		 */
		private boolean isEmptyList;
		/**
		 * Set by the swipe listener in getViews so that only the first swipe triggers a refresh.
		 * Within this class it is only ever set to true, never back to false.
		 */
		public boolean isNotified=false;
		/**
		 * The context argument is ignored; all state comes from the enclosing activity.
		 */
		public ExpandAdapter(Context context) {
		 }
		
		/**
		 * Reports the flag rather than relying on the inherited isEmpty. The inherited version
		 * checks whether the group count is zero, and that is never true here because the
		 * placeholder makes the count at least 1.
		 */
		@Override
		public boolean isEmpty() {
			return isEmptyList;
		}
		/**
		 * Builds the placeholder row from the banner view, with the no-group text and a click that
		 * opens the group editor for this activity's handle. The window size is measured first
		 * when SystemInfo still holds no container height, so the placeholder is not laid out from
		 * zero dimensions.
		 */
		private View initEmptyView(){
            SystemInfo info = SystemInfo.getInstance();
		    if(info.containerHeight <= 0 ){
                // 可能会发生还没显示界面，就发来一个callback 消息，导致这个地方的宽和高都是0
		        info.initWindowSizeInfo(Layout_content);
		    }
		    return bannerView.buildEmptyDispalyView(
		            list_air_plug, getString(R.string.rf_no_group_info), 
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIHelper.showEditGroupPage(WujiaListGroupActivity.this, handle);
                        }
                    }
            );
		}

		/**
		 * Returns the real number of groups, or 1 for the placeholder, and records which case
		 * applies. For example, 2 labels give 2 with isEmptyList false, while 0 labels give 1 with
		 * isEmptyList true.
		 */
		@Override
		public int getGroupCount() {
			int counte=groupData.size();
			if(counte>0){
				isEmptyList=false;
			}else{
				counte=1;
				isEmptyList=true;
			}
			return counte;
		}

		/**
		 * The placeholder group has no children, so getChildView is only ever asked for real rows.
		 * Otherwise the count comes from childData at the same index as the label, which relies on
		 * both lists being built together.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			if(isEmptyList){
				return 0;
			}else{
				return childData.get(groupPosition).size();
			}
		}

		/**
		 * Returns null for the placeholder. getChildView calls equals on this result, but it only
		 * runs when children exist, so it never sees that null.
		 */
		@Override
		public String getGroup(int groupPosition) {
			if(isEmptyList){
				return null;
			}
			return groupData.get(groupPosition);
		}

		@Override
		public UserInfo getChild(int groupPosition, int childPosition) {
			if(isEmptyList){
				return null;
			}
			return childData.get(groupPosition).get(childPosition);
		}

		/**
		 * Both ids are plain positions, and hasStableIds reports false, so the list does not treat
		 * them as identities that survive a rebuild.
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

		/**
		 * In the empty state a new placeholder view is built on every call and any recycled view
		 * is ignored. Otherwise a recycled view is reused only when its tag is a GroupViewHolder;
		 * in every other case list_empty is inflated and given a fresh holder as its tag.
		 */
		@Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            View view = convertView;
            if(isEmptyList){
                view=initEmptyView();
                
            } else { 
                // A recycled view that carries some other tag is dropped here. This stops a view
                // built for a different purpose from being reused as a group header.
                if (convertView != null) {
                    Object obj = convertView.getTag();
                    if (obj != null && obj instanceof GroupViewHolder) {
                        GroupViewHolder tag = (GroupViewHolder) convertView.getTag();
                    } else {
                        convertView = null;
                    }
                }
                if(convertView==null){
                    GroupViewHolder holder = new GroupViewHolder();
                    view = getLayout(R.layout.list_empty);
                    view.setTag(holder);
                }
                
            }
            
            return view;
        }

		/**
		 * Binds one device row. The holder is created once per inflated view and then reused. Its
		 * indices are refreshed before anything reads the device. Rows in the group labelled
		 * slave_lan_scan get the scanned-device layout; all other rows get the managed-device
		 * layout, with its slide buttons or info arrow.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
		    ChildViewHolder holder;
		   
			if(null==convertView){
				holder = new ChildViewHolder();
				convertView = getLayout(R.layout.dev_list_item);
				holder.initHolderView(convertView);
				convertView.setTag(holder);
			}else{
				holder=(ChildViewHolder) convertView.getTag();
			}
			AppStyleManager.setListItemClickSelectorStyle(WujiaListGroupActivity.this, holder.bar);
			// Must run before getDev and any set* call. A recycled holder still holds the previous
			// row's indices, so without this step the handlers would act on the wrong device.
			holder.setData( groupPosition, childPosition);
		    final UserInfo userInfo=childData.get(groupPosition).get(childPosition);
            final DevInfo dev_child = holder.getDev();
			// The branch is chosen by comparing the group's label with the localized
			// slave_lan_scan string, so the text of the label alone decides whether a group counts
			// as scanned devices.
			if( getGroup( groupPosition).equals(getString(R.string.slave_lan_scan))){
				/*局域网扫描到的设备*/
				holder.txt_desp_line2.setVisibility(View.VISIBLE);
				holder.rightImgContainer1.setVisibility(View.GONE);
				holder.rightImgContainer2.setVisibility(View.GONE);
                holder.rightImgContainer3.setVisibility(View.GONE);
				holder.txt_desp_line3.setVisibility(View.GONE);
				holder.upgradeTab.setVisibility(View.GONE);
				holder.upgradeClicker.setVisibility(View.GONE);
				holder.btn_long_click_area.setVisibility(View.GONE);
				// For scanned rows under isWujia, the arrow shows the expand drawable tinted with
				// main_color. Otherwise it shows a grey background drawable and is made
				// unclickable, so the only action left on the row is the bar click.
				if (Config.getInstance(WujiaListGroupActivity.this).isWujia()) {
				    holder.btn_long_click.setVisibility(View.VISIBLE);
				    Drawable rightImgDrawable=getResources().getDrawable(R.drawable.air_plug_led_expland);
                    rightImgDrawable.setColorFilter(main_color, PorterDuff.Mode.SRC_ATOP);
                    holder.btn_long_click.setImageDrawable(rightImgDrawable);//右边按钮
                } else {
                    holder.btn_long_click.setVisibility(View.VISIBLE);
                    Drawable rightImgGray = getResources().getDrawable(R.drawable.dev_list_righ_btn_dis);
                    rightImgGray.setColorFilter(getResources().getColor(R.color.read_gray), PorterDuff.Mode.SRC_ATOP);
                    holder.btn_long_click.setBackgroundDrawable(rightImgGray);//右边按钮
                    holder.btn_long_click.setClickable(false);
                }
				// Passing true sizes the second description line, the one visible for scanned
				// rows, rather than the third.
				holder.setLayout(convertView,true);
				holder.image.setColor(getResources().getColor(R.color.read_gray));
				holder.title.setText(MyUtils.formatSnShow(dev_child.sn));
				// The second line is the slave_type prefix followed by the scan text resource that
				// the type callback returns for the device's sub_type and ext_type.
				holder.txt_desp_line2.setText(getString(R.string.slave_type)+getString(ShareData.getDevTypeCallback().getScanTextRid( dev_child.sub_type,dev_child.ext_type)));
				// The type callback returns 0 when it has no icon for this device, so the generic
				// unknown-device icon is used in that case.
				int iconId = ShareData.getDevTypeCallback().getDevIcon(dev_child);
				if(iconId != 0) {
				    holder.image.setImageRid(iconId);
				} else {
				    holder.image.setImageRid(R.drawable.device_unknown);
				}
				
				// For rows in the scan group, the bar click leads to addScanDev instead of a
				// control page.
				holder.setBarClickNormal();
				
			}else{
			    
			    holder.txt_desp_line2.setVisibility(View.GONE);
	            holder.txt_desp_line3.setVisibility(View.VISIBLE);
	            // Without isWujia, rows have no slide buttons, and the arrow opens the long-press
	            // menu through setInfoImgClick. The alert drawable appears when the device is
	            // online and its upgrade status is 0, the same status for which getAplugItrem adds
	            // its upgrade entry.
	            if (!Config.getInstance(WujiaListGroupActivity.this).isWujia()) {
	                holder.rightImgContainer1.setVisibility(View.GONE);
	                holder.rightImgContainer2.setVisibility(View.GONE);
	                holder.rightImgContainer3.setVisibility(View.GONE);
	                holder.btn_long_click_area.setVisibility(View.GONE);
	                holder.btn_long_click.setVisibility(View.VISIBLE);
	                Drawable rightImgDrawable=getResources().getDrawable(R.drawable.dev_list_righ_btn);
                    rightImgDrawable.setColorFilter(main_color, PorterDuff.Mode.SRC_ATOP);
                    if (dev_child.upInfo != null) {
                        if(dev_child.is_online && (dev_child.upInfo.getCurrentStatus() == 0)){
                            holder.btn_long_click.setImageDrawable(getResources().getDrawable(R.drawable.dev_list_righ_btn_alert));
                        }else{
                            holder.btn_long_click.setImageDrawable(rightImgDrawable);//右边按钮
                        }
                    }
	                holder.setInfoImgClick();
	            } else {
	                // With isWujia, setSlideImges fills up to three slide buttons from the
	                // device's action bits. The arrow area then opens or closes the slide instead
	                // of showing a menu, and the upgrade tab is hidden.
	                holder.setSlideImges(dev_child);
	                holder.btn_long_click.setVisibility(View.VISIBLE);
	                holder.btn_long_click_area.setVisibility(View.VISIBLE);
	                Drawable rightImgDrawable=getResources().getDrawable(R.drawable.air_plug_led_expland);
	                rightImgDrawable.setColorFilter(main_color, PorterDuff.Mode.SRC_ATOP);
	                holder.btn_long_click.setBackgroundDrawable(rightImgDrawable);//右边按钮
	                holder.setArrowSlideClick();
	                holder.upgradeTab.setVisibility(View.GONE);
	                holder.upgradeClicker.setVisibility(View.GONE);
	                holder.upgradeClicker.setClickable(false);
	            }
	            // Besides sizing the views, this sets how far the row may slide, through
	            // getListPos. Non-isWujia rows get a width of 0.
	            holder.setLayout(convertView, false);

	            String title = "";
	            //请求该设备的列表项目类型
	            WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev_child);
	            if (wuDev != null) {
                    int categoryColor = wuDev.getCategoryColor(WujiaListGroupActivity.this, dev_child);
                    holder.image.setColors(categoryColor, categoryColor);
	                title = wuDev.getDevListItemTitle(getBaseContext(), dev_child, userInfo);                  
	            }
                holder.title.setText(title);
                // The third line is replaced only when the callback returns text; a null result
                // leaves the recycled view's previous text in place.
                SpannableStringBuilder stateText = ShareData.getDevTypeCallback().getDevDescTextAndColor(WujiaListGroupActivity.this, dev_child);
                if (stateText != null) {
                    holder.txt_desp_line3.setText(stateText);
                }
				  
				/*显示前景图片*/
				int devIcon = ShareData.getDevTypeCallback().getDevIcon(dev_child);
				if (devIcon != 0){ //图标不为0
				    holder.image.setImageRid(devIcon);                
				}else{
				    holder.image.setImageRid(R.drawable.device_unknown);
				}	
				holder.setBarClickNormal();
				// Encodes the position as groupPosition * 100 + childPosition; for example, group
				// 1 child 3 gives id 103. The ids stay distinct while each group holds fewer than
				// 100 children.
				convertView.setId(groupPosition * 100 + childPosition);
			}
			return convertView;
		}

		/**
		 * Child rows are selectable. Clicks on group headers are consumed by the group click
		 * listener set in getViews.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	}
	/**
	 * Holds the views of one dev_list_item row and the group and child index it currently shows.
	 * Sizes are set as fractions of itemHeight, so rows scale with the height that getItemHeight
	 * computes.
	 */
	public class ChildViewHolder{
	    private int groupIndex;
	    private int childIndex;
        public BaseButton image;
        public TextView title;
        public TextView txt_desp_line2;
        public TextView txt_desp_line3;
        public TextView txt_extra_desp;
        public ImageButton btn_long_click;
        public Button  btn_long_click_area;
        public ImageView upgradeTab;
        public ImageView upgradeClicker;
        public RelativeLayout rightImgContainer1;
        public ImageView rightImg1;
        public TextView rightText1;
        public RelativeLayout rightImgContainer2;
        public ImageView rightImg2;
        public TextView rightText2;   
        public RelativeLayout rightImgContainer3;
        public ImageView rightImg3;
        public TextView rightText3;
        public View divider;
        public View bar;
        /**
         * Cached by setLayout on each bind and read by the sizing steps that follow it.
         */
        private float  itemHeight;
        /**
         * Each ratio is multiplied by itemHeight and truncated to whole pixels. For example, with
         * an itemHeight of 144 px the icon is 144 * 0.65 = 93.6, so 93 px, and the left and right
         * margins are 24 px each.
         */
        private static final float IMG_RATE = 0.65f;
        private static final float     DESC_TEXT_RATE =  0.183f;
        private static final float     TITLE_TEXT_RATE = 0.233f;
        private static final float SLIDE_TEXT_SIZE = 0.14f;
        
        private static final float     TOP_PADDING_RATE = 0.25f;
        private static final float     BOTTOM_PADDING_RATE = 0.25f;
        
        private static final float     SLIDE_IMG_TOP_MARIN_RATE = 0.15f;
        private static final float     SLIDE_IMG_BOTTOM_MARIN_RATE = 0.03f;
        private static final float     IMG_LEFT_MARGIN_RATE = 0.167f;
        private static final float     IMG_RIGHT_MARGIN_RATE = 0.167f;
        private static final float     BUTTON_RIGHT_MARGIN_RATE = 0.167f;
        private static final float     BUTTON_RATE = 0.4f;
        private static final float     BUTTON_ARROW_RATE = 0.25f;
        private static final float     BUTTON_ARROW_AREA_RATE = 0.575f;
        private static final float     TAB_IMG_HEIGHT_RATE = 0.2f;
        /**
         * Width of one slide button container. At 144 px it is 172 px (172.8 truncated), and
         * setLayout multiplies that truncated value by the number of actions to get the row's
         * slide width.
         */
        private static final float     DEL_WIDTH_RATE = 1.2f;
        private static final float     SLIDE_IMG_WIDTH_RATE = 0.5f;
        private static final float     TAB_IMG_HW_RATE = 0.68f;
	    /**
	     * Turns the group and child index into a flat position in the list. Position 0 is the
	     * banner header, and each group takes one position for its header plus one for each child,
	     * which holds only because every group is expanded. For example, with 3 children in group
	     * 0, child 0 of group 1 gives index = 1 + 3 + 1 = 5 and returns 5 + 1 = 6.
	     */
	    private int     getListPos(){
	        int index=1;
	        for(int i=0;i<groupIndex;i++){
	            index=index+childData.get(i).size()+1;
	        }
	        
	        return index+(childIndex+1);
	    }
	    /**
	     * Returns the DevInfo for this row, or null when the row has no user. When the user has no
	     * master device, a new DevInfo is filled in from the stored user fields. The serial number
	     * is parsed from username and falls back to 0 when it is not numeric. A sub_type or
	     * ext_type of 255 is then replaced by the stored local type when that is not 255; for
	     * example, 255 with a local value of 30 becomes 30.
	     */
	    private DevInfo getDev(){
	        UserInfo userInfo=childData.get(groupIndex).get(childIndex);
            DevInfo dev_child;
            /*如果当前没有用户信息，则返回空*/
            if(userInfo==null){
                dev_child=null;
            }else{
                dev_child = userInfo.getMasterDeviceInfo();
                if (dev_child == null) {// scan local command, have not login, not
                                        // sub dev info
                    DevInfo temp_dev_child = new DevInfo();
                    temp_dev_child.name = userInfo.username;
                    temp_dev_child.nickname = userInfo.local_nickname;
                    temp_dev_child.password = userInfo.password;
                    temp_dev_child.sub_type = userInfo.local_devtype;
                    temp_dev_child.ext_type = userInfo.local_devExtType;
                    try {
                        temp_dev_child.sn = Long.valueOf(userInfo.username);
                    } catch (NumberFormatException e) {
                        temp_dev_child.sn = 0;
                    }
                    temp_dev_child.is_login = userInfo.is_login;
                    temp_dev_child.last_err = userInfo.last_err;
                    dev_child = temp_dev_child;
                }
                if (dev_child.sub_type == 255 && userInfo.local_devtype != 255) {
                    dev_child.sub_type = userInfo.local_devtype;
                }
                if (dev_child.ext_type == 255 && userInfo.local_devExtType != 255) {
                    dev_child.ext_type = userInfo.local_devExtType;
                }
            }
            return dev_child;
	    }
        /**
         * 设置列表项主体跳转控制面板
         */
        public void setBarClickNormal(){
            // The device is fetched once, at bind time. At click time, the click is ignored while
            // any row is slid open or isJumpingToControlBoard is set. It is refused with a toast
            // while the upgrade status is 1 or higher. Rows in the scan group go to addScanDev.
            // For other rows, the device's type class gets the first chance to handle the click,
            // and only when it returns false does the online or offline handling below run.
            final DevInfo dev_child = getDev();
            if(dev_child!=null){
                bar.setOnClickListener(new OnClickListener() { 
                    @Override
                    public void onClick(View v) {
                        if (list_air_plug.isSwiped() || isJumpingToControlBoard) {
                            return;
                        }
                        /*判断是否处于升级状态*/
                        if((dev_child.upInfo!=null)&&(dev_child.upInfo.getCurrentStatus() >= 1)){
                            AlertToast.showAlert(getBaseContext(), getString(R.string.v3_is_upgrating));
                        }else{
                            /*如果是扫描到的设备，跳转到添加界面*/
                            if( groupData.get( groupIndex).equals(getString(R.string.slave_lan_scan))){
                                addScanDev(dev_child);
                            }else{
                                /*跳转到控制面板*/
                                //请求该设备的列表项目类型
                                WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev_child);
                                if (wuDev == null) {
                                    AlertToast.showAlert(getBaseContext(), getString(R.string.unkown_type_state));
                                } else if (!wuDev.itemClickAction(WujiaListGroupActivity.this, dev_child)) {
                                    // Online devices open the control page for their sub_type and
                                    // ext_type with the handle in the bundle. Offline devices
                                    // whose last error is ULGE_BAD_PASSWORD get the password
                                    // re-entry dialog; any other offline device only shows its
                                    // state text.
                                    if (dev_child != null && dev_child.is_online) {
                                        Bundle b = new Bundle();
                                        b.putInt("handle", dev_child.handle);
                                        ShareData.getDevTypeCallback().gotoControlPage(dev_child.sub_type, dev_child.ext_type, WujiaListGroupActivity.this, b);
                                    } else {
                                        if (dev_child.last_err == CLib.ULGE_BAD_PASSWORD) {
                                            changePwd(dev_child);
                                        } else {
                                            AlertToast.showAlert(getBaseContext(), ShareData.getDevTypeCallback().getDevDescText(getBaseContext(), dev_child));
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }

        /**
         * 控制箭头点击后的事件处理
         */
        public void setInfoImgClick() {
            DevInfo dev = getDev();
            if (dev != null) {
                btn_long_click.setClickable(true);
                btn_long_click.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (isJumpingToControlBoard) {
                            return;
                        }
                        if ((dev.upInfo != null)
                                && (dev.upInfo.getCurrentStatus() >= 3)) {
                            AlertToast.showAlert(getBaseContext(), getString(R.string.v3_is_upgrating));
                        } else {
                            onLongClickAPlug(dev);
                        }
                    }
                });
            }
        }
        
        /**
         * 幕布右侧箭头触发点击事件处理
         */
        public void setArrowSlideClick() {
            btn_long_click_area.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list_air_plug.isSwiped()) {
                        list_air_plug.cancelSwipe();
                    } else {
                        list_air_plug.showRight();
                    }
                }
            });
        }
        
        
        /**
         * 查找列表项中的各个控件
         * @param parent
         */
        public void initHolderView(View parent) {
            image = (BaseButton) parent.findViewById(R.id.img_list_defualt);
            title = (TextView) parent.findViewById(R.id.txt_list_defualt_desp1);
            upgradeTab = (ImageView) parent.findViewById(R.id.tab);
            upgradeClicker = (ImageView) parent.findViewById(R.id.tab_clicker);
            txt_desp_line2 = (TextView) parent.findViewById(R.id.txt_list_defualt_desp2);
            txt_desp_line3 = (TextView) parent.findViewById(R.id.txt_list_defualt_desp3);
            txt_extra_desp = (TextView) parent.findViewById(R.id.txt_list_extra_desp);
            btn_long_click = (ImageButton) parent.findViewById(R.id.ib_air_plug_list_item_lc);
            btn_long_click_area = (Button) parent.findViewById(R.id.right_arrow_click_area);
            divider = parent.findViewById(R.id.top_divider);
            rightImgContainer1 = (RelativeLayout) parent.findViewById(R.id.slide_img1_container);
            rightImgContainer2 = (RelativeLayout) parent.findViewById(R.id.slide_img2_container);
            rightImgContainer3 = (RelativeLayout) parent.findViewById(R.id.slide_img3_container);
            rightImg1 = (ImageView) parent.findViewById(R.id.slide_img1);
            rightImg2 = (ImageView) parent.findViewById(R.id.slide_img2);
            rightImg3 = (ImageView) parent.findViewById(R.id.slide_img3);
            rightText1 = (TextView) parent.findViewById(R.id.slide_text1);
            rightText2 = (TextView) parent.findViewById(R.id.slide_text2);
            rightText3 = (TextView) parent.findViewById(R.id.slide_text3);
            bar=parent.findViewById(R.id.rel_list_defualt);
          }
        
        public void setData(int gidx,int cidx){
            groupIndex=gidx;
            childIndex=cidx;
        }
        /**
         * Recomputes every size on each bind. With an itemHeight of 144 px, the title is 41 px
         * (41.94 truncated) and the description is 32 px (32.94 truncated), both converted to sp.
         * The title gets a top margin of 27 px and the description a bottom margin of 29 px. The
         * scan flag chooses which description line is sized.
         */
        public void setLayout(View listChildView,boolean scan){
            getActivitySize();
            ScreenUtil.initTextSizeTable( WujiaListGroupActivity.this);
            itemHeight=getItemHeight();
            float titlePx=itemHeight*0.29125f;
            float descPx=itemHeight*0.22874999f;
            float titleSp=ScreenUtil.getTextSp((int) titlePx);
            float descSP=ScreenUtil.getTextSp((int) descPx);
            float titlePaddingTop=itemHeight*0.19175f;
            float descPaddingBottom=itemHeight*0.20425001f;
            // A newly inflated view has no list layout params yet, so they are created with
            // MATCH_PARENT width. A recycled view keeps its params, but its height is updated and
            // its width set to WRAP_CONTENT.
            AbsListView.LayoutParams itemLayoutParam=(AbsListView.LayoutParams) listChildView.getLayoutParams();
            if(itemLayoutParam==null){
                itemLayoutParam=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,(int)itemHeight);  
                }else{
                itemLayoutParam.height= (int) itemHeight;
                itemLayoutParam.width =AbsListView.LayoutParams.WRAP_CONTENT;   
            }
            listChildView.setLayoutParams(itemLayoutParam);
         
            // The bar fills the full parent height and is given the activity's width value, so the
            // visible part of the row keeps that width whatever the slide containers add.
            LinearLayout.LayoutParams barParam=(LinearLayout.LayoutParams) bar.getLayoutParams();
		    barParam.height=LinearLayout.LayoutParams.MATCH_PARENT;
		    barParam.width=width;
		    bar.setLayoutParams(barParam);
            
            RelativeLayout.LayoutParams viewLparam=(RelativeLayout.LayoutParams) image.getLayoutParams();
            viewLparam.height=(int) (itemHeight*IMG_RATE);
            viewLparam.width=viewLparam.height;
            viewLparam.leftMargin=(int) (itemHeight*IMG_LEFT_MARGIN_RATE);
            viewLparam.rightMargin= (int) (itemHeight*IMG_RIGHT_MARGIN_RATE);
            viewLparam.addRule(RelativeLayout.CENTER_VERTICAL);
            image.setLayoutParams(viewLparam);
            divider.setVisibility(View.VISIBLE);
            image.setShape(3);
            image.setStyle(2);
            image.setClickable(false);

            RelativeLayout.LayoutParams viewLparam1=(RelativeLayout.LayoutParams) title.getLayoutParams();
            viewLparam1.addRule(RelativeLayout.RIGHT_OF, R.id.img_list_defualt);
            viewLparam1.topMargin= (int) (titlePaddingTop);
            title.setLayoutParams(viewLparam1);
            title.setTextSize(titleSp);
           //标签升级的部分
            RelativeLayout.LayoutParams viewLparam2=(RelativeLayout.LayoutParams) upgradeTab.getLayoutParams();
            viewLparam2.height=(int) (itemHeight*TAB_IMG_HEIGHT_RATE);
            viewLparam2.width=(int) (viewLparam2.height/TAB_IMG_HW_RATE);
            viewLparam2.leftMargin=(int) (viewLparam2.height*0.2f);
            viewLparam2.bottomMargin=(int) (titlePx*0.2f);
            upgradeTab.setLayoutParams(viewLparam2);
            //点击升级后产生的虚拟按钮
            RelativeLayout.LayoutParams viewLparam3=(RelativeLayout.LayoutParams) upgradeClicker.getLayoutParams();
            viewLparam3.height=(int) (itemHeight*TAB_IMG_HEIGHT_RATE*2);
            viewLparam3.width=(int) (viewLparam3.height/TAB_IMG_HW_RATE*2);
            viewLparam3.leftMargin=(int) (viewLparam3.height*0.2f);
            viewLparam3.bottomMargin=(int) (titlePx*0.2f);
            upgradeClicker.setLayoutParams(viewLparam3);
            
            if(scan){
                RelativeLayout.LayoutParams viewLparam4=(RelativeLayout.LayoutParams) txt_desp_line2.getLayoutParams();
                viewLparam4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                viewLparam4.addRule(RelativeLayout.ALIGN_LEFT, R.id.txt_list_defualt_desp1);
                viewLparam4.bottomMargin= (int) (descPaddingBottom);
                txt_desp_line2.setLayoutParams(viewLparam4);
                txt_desp_line2.setTextSize(descSP);
                
            }else{
                RelativeLayout.LayoutParams viewLparam4=(RelativeLayout.LayoutParams) txt_desp_line3.getLayoutParams();
                viewLparam4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                viewLparam4.addRule(RelativeLayout.ALIGN_LEFT, R.id.txt_list_defualt_desp1);
                viewLparam4.bottomMargin=(int) (descPaddingBottom);
                txt_desp_line3.setLayoutParams(viewLparam4);
                txt_desp_line3.setTextSize(descSP);
            }
            // Without isWujia, the arrow spans the full row height and 0.4 * itemHeight plus
            // padding on both sides. At 144 px the padding is 24 and the width is 57 + 48 = 105. A
            // slide width of 0 then keeps the row from opening.
            if (!Config.getInstance(WujiaListGroupActivity.this).isWujia()) {
                int padding = (int) (itemHeight * BUTTON_RIGHT_MARGIN_RATE);

                // 箭头按钮布局设置
                RelativeLayout.LayoutParams viewLparam4 = (RelativeLayout.LayoutParams) btn_long_click.getLayoutParams();
                viewLparam4.height = (int) itemHeight;
                viewLparam4.width = (int) (itemHeight * BUTTON_RATE) + padding * 2;
                btn_long_click.setLayoutParams(viewLparam4);
                btn_long_click.setPadding(padding, 0, padding, 0);

                // 关闭侧滑幕布
                list_air_plug.setSlideWidth(getListPos(), 0);
            } else {
                //设置侧滑列表项
                
                //右侧按钮布局设置
                RelativeLayout.LayoutParams viewLparam4=(RelativeLayout.LayoutParams) btn_long_click.getLayoutParams();
                viewLparam4.height= (int) (itemHeight*BUTTON_ARROW_RATE);
                viewLparam4.width=viewLparam4.height;
                viewLparam4.rightMargin=(int) (itemHeight*BUTTON_RIGHT_MARGIN_RATE);
                btn_long_click.setLayoutParams(viewLparam4);
               
               //点击箭头部分点击位置
               RelativeLayout.LayoutParams viewLparam5=(RelativeLayout.LayoutParams) btn_long_click_area.getLayoutParams();
               viewLparam5.height=(int) (itemHeight);
               viewLparam5.width= (int) (viewLparam5.height*BUTTON_ARROW_AREA_RATE);
                btn_long_click_area.setLayoutParams(viewLparam5);
               //第一个侧滑按钮
               LinearLayout.LayoutParams  viewLparam11=(LinearLayout.LayoutParams) rightImgContainer1.getLayoutParams();
               viewLparam11.width=(int) (itemHeight*DEL_WIDTH_RATE);
               rightImgContainer1.setLayoutParams(viewLparam11);
               RelativeLayout.LayoutParams rParam=(RelativeLayout.LayoutParams)rightImg1.getLayoutParams();
               rParam.width=(int) (itemHeight*SLIDE_IMG_WIDTH_RATE);
               rParam.height=rParam.width;
               rParam.topMargin=(int) (itemHeight*SLIDE_IMG_TOP_MARIN_RATE);
               rParam.bottomMargin=(int) (itemHeight*SLIDE_IMG_BOTTOM_MARIN_RATE);
               rightImg1.setLayoutParams(rParam);
               int sp=ScreenUtil.px2sp(WujiaListGroupActivity.this,itemHeight*SLIDE_TEXT_SIZE);
               rightText1.setTextSize(sp);
              
              //第二个侧滑按钮
               LinearLayout.LayoutParams  viewLparam12=(LinearLayout.LayoutParams) rightImgContainer2.getLayoutParams();
               viewLparam12.width=(int) (itemHeight*DEL_WIDTH_RATE);
               rightImgContainer2.setLayoutParams(viewLparam12);
               RelativeLayout.LayoutParams rParam1=(RelativeLayout.LayoutParams)rightImg2.getLayoutParams();
               rParam1.width=(int) (itemHeight*SLIDE_IMG_WIDTH_RATE);
               rParam1.height=rParam1.width;
               rParam1.topMargin=(int) (itemHeight*SLIDE_IMG_TOP_MARIN_RATE);
               rParam1.bottomMargin=(int) (itemHeight*SLIDE_IMG_BOTTOM_MARIN_RATE);
               rightImg2.setLayoutParams(rParam1);
               sp=ScreenUtil.px2sp(WujiaListGroupActivity.this,itemHeight*SLIDE_TEXT_SIZE);
               rightText2.setTextSize(sp);
              
               //第三个侧滑按钮
               LinearLayout.LayoutParams  viewLparam13=(LinearLayout.LayoutParams) rightImgContainer3.getLayoutParams();
               viewLparam13.width=(int) (itemHeight*DEL_WIDTH_RATE);
               rightImgContainer3.setLayoutParams(viewLparam13);
               RelativeLayout.LayoutParams rParam2=(RelativeLayout.LayoutParams)rightImg3.getLayoutParams();
               rParam2.width=(int) (itemHeight*SLIDE_IMG_WIDTH_RATE);
               rParam2.height=rParam2.width;
               rParam2.topMargin=(int) (itemHeight*SLIDE_IMG_TOP_MARIN_RATE);
               rParam2.bottomMargin=(int) (itemHeight*SLIDE_IMG_BOTTOM_MARIN_RATE);
               rightImg3.setLayoutParams(rParam2);
               sp=ScreenUtil.px2sp(WujiaListGroupActivity.this,itemHeight*SLIDE_TEXT_SIZE);
               rightText3.setTextSize(sp);
               
               // The slide width is one container width times the number of action bits; for
               // example, 3 actions at 144 px give 172 * 3 = 516 px. An offline WuKongRcPanelDev,
               // an unknown type or a missing device gets 0, so that row cannot slide.
               DevInfo dev=getDev();
               if(dev!=null){
            	   //请求该设备的列表项目类型
                   WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
                   if(wuDev!=null){
                	   if (wuDev instanceof WuKongRcPanelDev) {
                		   if(!dev.is_online){
                			   list_air_plug.setSlideWidth(getListPos(),0);
                			   return;
                		   }
                	   }
                	   BitSet actionBitsets=wuDev.getSlideActions(dev);
                	   	list_air_plug.setSlideWidth(getListPos(), (int) (itemHeight*DEL_WIDTH_RATE)*actionBitsets.cardinality());
                   }else{
                       list_air_plug.setSlideWidth(getListPos(),0);
                   }
               }else{
                   list_air_plug.setSlideWidth(getListPos(),0);
               }
              
            }
        }
        /**
         * Collects the set action bits from 5 down to 0, so the highest-numbered action comes
         * first. The first action found goes to the third container, the second to the second, and
         * the third to the first. For example, bits {1, 2, 5} place delete in container 3, power
         * in container 2 and edit in container 1. All three containers are hidden first, so stale
         * buttons from a recycled row do not remain. Only actions 0, 1 and 2 get a background
         * colour and label here.
         */
        public void setSlideImges(DevInfo devInfo){
        	 //请求该设备的列表项目类型
            WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(devInfo);
            if(wuDev!=null){
            //bitsets 0 upgrate  1 edit 2 power 3 rename 4 modPwd 5 del
            BitSet actionBitsets=wuDev.getSlideActions(devInfo);
            int []drawbles={R.drawable.list_slide_upgrade,R.drawable.list_slide_edit,R.drawable.list_slide_power,
            		R.drawable.air_plug_phone_set_name,R.drawable.air_plug_phone_set_pwd,R.drawable.air_plug_list_del_dev};
            int [] iconRids=new int[actionBitsets.cardinality()];
            int [] actions=new int[actionBitsets.cardinality()];
            int c=0;
            for(int i=5;i>=0;i--){
            	if(actionBitsets.get(i)){
            		iconRids[c]=drawbles[i];
            		actions[c]=i;
            		c++;
            	}
            }
            rightImgContainer1.setVisibility(View.GONE);
            rightImgContainer2.setVisibility(View.GONE);
            rightImgContainer3.setVisibility(View.GONE);
            for(int i=0;i<actions.length;i++){
            	ImageView iv=null;
            	RelativeLayout container=null;
            	TextView  tv = null;
            	if(i==0){
            		iv = rightImg3;
            		tv = rightText3;
            		container=rightImgContainer3;
            	}else if(i==1){
            		iv = rightImg2;
            		tv = rightText2;
            		container=rightImgContainer2;
            	}else if(i==2){
            		iv = rightImg1;
            		tv = rightText1;
            		container=rightImgContainer1;
            	}
            	iv.setBackgroundColor(getResources().getColor(R.color.transparent));
            	iv.clearColorFilter();
            	container.setVisibility(View.VISIBLE);
            	iv.setImageResource(iconRids[i]);
            	// Power shows white text. Its background and label follow getPowerStat: 0 gives
            	// the power-off colour and label, 1 gives the power-on colour and label, and any
            	// other value gives the power-on colour with the generic power label.
            	if(actions[i]==2){
            		tv.setTextColor(getResources().getColor(R.color.white));
            		int powerStat = wuDev.getPowerStat(devInfo);
                    if (powerStat == 0) {
                        container.setBackgroundColor(getResources().getColor(R.color.list_slide_power_off));
                        tv.setText(getString(R.string.timer_poweroff));
                    } else if (powerStat == 1) {
                        container.setBackgroundColor(getResources().getColor(R.color.list_slide_power_on));
                        tv.setText(getString(R.string.timer_poweron));
                    } else {
                        container.setBackgroundColor(getResources().getColor(R.color.list_slide_power_on));
                        tv.setText(getString(R.string.timer_power));
                    }
            	}else if(actions[i]==1){
            		 container.setBackgroundColor(getResources().getColor(R.color.list_slide_img1));
            		 iv.setColorFilter(getResources().getColor(R.color.list_slide_upgrade));
            		tv.setTextColor(getResources().getColor(R.color.list_slide_upgrade));
            		 tv.setText(getString(R.string.common_edit));
            	}else if(actions[i]==0){
            		 container.setBackgroundColor(getResources().getColor(R.color.list_slide_img1));
            		 iv.setColorFilter(getResources().getColor(R.color.list_slide_upgrade));
            		tv.setTextColor(getResources().getColor(R.color.list_slide_upgrade));
            		 tv.setText(getString(R.string.common_upgrade));
            	}
            	// The handler is attached to the container rather than the image, so the whole
            	// button area responds to a tap.
            	setSlideCallback(container,actions[i],devInfo);
            }
            }
        }
        /**
         * Actions 1 to 5 each get their own handler. Action 0 (upgrade) and any unknown value fall
         * to the default case, which only marks the view as not clickable.
         */
        private void setSlideCallback(View iv,int action,DevInfo devInfo){
        	 switch (action) {
        	 case 1:
        		 setEditCallback(iv,devInfo);
        		 break;
        	 case 2:
        		 setPowerback(iv,devInfo);
        		break;
        	 case 3:
        		 setRenameCallback(iv,devInfo);
        		break;
        	 case 4:
        		 setModPwdCallback(iv,devInfo);
        		break;
        	 case 5:
        		 setDelCallback(iv,devInfo);
        		break;
        	 default:
        		 iv.setClickable(false);
        		 break;
        	 }
        }
		private void setEditCallback(View iv, final DevInfo devInfo) {
			   iv.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    list_air_plug.cancelSwipe();
	                    onClickEditImg(devInfo);
	                }
	            });
		}
		/**
		 * Closes the slide, then passes powerStat != 0 to setPower; for example, state 1 or 2
		 * passes true and state 0 passes false. The same flag drives the sound effect. WunengDev
		 * and LedeLightDev use the eplug sound set unless the state is 2; every other case uses
		 * the air-plug sound set.
		 */
		private void setPowerback(View iv, final DevInfo devInfo) {
			 iv.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(devInfo);
	                   if(wuDev!=null){
	                	   list_air_plug.cancelSwipe();
		                    int powerStat = wuDev.getPowerStat(devInfo);
		                    wuDev.setPower(devInfo, !(powerStat == 0));
		                    if (powerStat != 2) {
		                        if (wuDev instanceof WunengDev || wuDev instanceof LedeLightDev) {
		                            wuDev.setPowerEffect(eplugSoundUtls, !(powerStat == 0));
		                        } else {
		                            wuDev.setPowerEffect(soundUtls, !(powerStat == 0));
		                        }
		                    } else {
		                        wuDev.setPowerEffect(soundUtls, !(powerStat == 0));
		                    }
	                   }
	                }
	            });
		}
		/**
		 * Rename, password change and delete each close the open slide before starting their
		 * action, so the row does not stay open behind the dialog or page that follows.
		 */
		private void setRenameCallback(View iv, final DevInfo devInfo) {
			iv.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    list_air_plug.cancelSwipe();
	                    modName(devInfo);
	                }
	            });
		}
		private void setModPwdCallback(View iv, final DevInfo devInfo) {
			iv.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    list_air_plug.cancelSwipe();
	                    changePwdActivity(devInfo);
	                }
	            });
		}
		private void setDelCallback(View iv, final DevInfo devInfo) {
			iv.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    list_air_plug.cancelSwipe();
	                    DelDev(devInfo);
	                }
	            });
		}
		
	}
	/**
	 * Divides the height left below the title and banner estimate by LIST_ITEM_SHOW_NUM and caps
	 * the result at LIST_ITEM_DP. For example, a height of 1920 with a list position of 420 gives
	 * 300 px. At a density of 3 that is 100 dp, which is above 72, so the value becomes sp2px(72),
	 * which is 216 px when the text scale is also 3.
	 */
	public float getItemHeight() {
        /*单个列表项的高度：列表区域的高度除以LIST_ITEM_SHOW_NUM*/
        float itemHeight = (float)(height-getListPostion()) /(float)LIST_ITEM_SHOW_NUM;
        int vDp = ScreenUtil.px2dp(this,itemHeight);
        /*对于高的项目进行重新设计，最高不能超过LIST_ITEM_DP*/
        if (vDp > LIST_ITEM_DP){
            itemHeight = ScreenUtil.sp2px(this, LIST_ITEM_DP);
        }
		return itemHeight;
	}
    /**
     * Rows that fit in the list area, and the row-height cap in dp; both feed only getItemHeight.
     */
    private static int LIST_ITEM_SHOW_NUM = 5;
	private static int LIST_ITEM_DP = 72;
	/**
	 * Parallel lists: entry i of groupData is a group label and entry i of childData holds that
	 * group's rows. getDataByDev clears and refills both together, and the adapter and getListPos
	 * index them with the same position.
	 */
	private List<String> groupData = new ArrayList<String>();
	private List<List<UserInfo>> childData = new ArrayList<List<UserInfo>>();
	private ExpandAdapter airplug_adapter;
	private SwipeListView list_air_plug;
	/**
	 * Saved users loaded from UserManager, refreshed only in non-phone mode. Its size is passed as
	 * added_dev when the add-device page opens.
	 */
	private ArrayList<UserInfo> sql_users = new ArrayList<UserInfo>();
	private List<Integer> addedItem = new ArrayList<Integer>();
	/**
	 * Taken from the launching intent, with 0 when absent. Phone mode looks up its user by this
	 * handle, and the add-device and group-editor entry points pass it on.
	 */
	private int handle;
	/**
	 * While true, row clicks, arrow clicks and library callbacks are ignored.
	 */
	private boolean isJumpingToControlBoard = false;
	/**
	 * True between onResume and onPause, so CallbackHandler does nothing while the page is hidden;
	 * onResume rebuilds the list anyway.
	 */
	private boolean isVisible = false;
	/**
	 * soundUtls is always created in initSound; eplugSoundUtls is created only when
	 * ConfigUtils.isWujia() is true, and stays null otherwise.
	 */
	private SoundUtls soundUtls = null;
	private SoundUtls eplugSoundUtls = null;
	private BaseBannerView bannerView;

	/**
	 * Loads the sound pools and applies the current sound and vibration settings. onStart applies
	 * those settings again on each start, so changes made while the page was away take effect.
	 */
	private void initSound() {
		soundUtls = new SoundUtls();
		soundUtls.initAirPlugSoundPool(getBaseContext());
		
		soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
		if(ConfigUtils.isWujia()){
			eplugSoundUtls = new SoundUtls();
			eplugSoundUtls.initEplugSoundPool(this);
			eplugSoundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
		}
	}
	/**
	 * The order matters. initBaseBannerView and getViews both use list_air_plug, which initSubView
	 * assigns. The banner is added as a header before getViews sets the adapter, because on older
	 * Android versions ListView accepts header views only before an adapter is attached. This is
	 * also why getListPos counts position 0 as the banner.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_equipment_list);
		getExtraData();
		
		setTitleVisibility(false);
		setTitle(getString(R.string.v3_list_back_title));
		setBackBtnImg(R.drawable.list_more_menu_btn); 
		initBaseBannerView(list_air_plug, 0);
		getViews();
		initSound();
	}
	private void getExtraData() {
	    Bundle extra = getIntent().getExtras();
	    if (null != extra) {
	        handle = extra.getInt("handle", 0);
	    }
	}
	
	/**
	 * 在列表顶部添加banner图
	 * @param listView
	 * @param handle
	 */
    private void initBaseBannerView(ListView listView, int handle) {
        if (ConfigUtils.bannerImgCustomInterface == null) {
            bannerView = new BaseBannerView(this, R.drawable.banner_air_con_a, handle);
        } else {
            bannerView = new BaseBannerView(this, ConfigUtils.bannerImgCustomInterface.getImgResIds(getApplicationContext()),
                    ConfigUtils.bannerImgCustomInterface.getWebUrls(getApplicationContext()), handle);
        }
        listView.addHeaderView(bannerView);
    }
	/**
	 * Makes the list wrap its content height instead of the height given in the layout.
	 */
	@Override
	protected void initSubView() {
		super.initSubView();
		list_air_plug = (SwipeListView)findViewById(R.id.ExpandableListView_page_equipment_list);
		
		RelativeLayout.LayoutParams listParam=(RelativeLayout.LayoutParams) list_air_plug.getLayoutParams();
		listParam.height= RelativeLayout.LayoutParams.WRAP_CONTENT;
		list_air_plug.setLayoutParams(listParam);
	}

	/**
	 * The eplug player is touched only under ConfigUtils.isWujia(), the same condition under which
	 * initSound creates it.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		initLocalListBanner();
		soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
		if(ConfigUtils.isWujia()){
			 eplugSoundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
		}
	}
	
	/**
	 * Rebuilds the list before marking the page visible, so any events missed while paused are
	 * covered by this full reload.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		showAllDevGroups();
		isVisible = true;
		bannerView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isVisible = false;
		bannerView.onPause();
	}
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}
	/**
	 * Back presses, and back key-downs that are not repeats, both go to gotoBackground instead of
	 * simply closing the activity.
	 */
	@Override
	public void onBackPressed() {
		gotoBackground();
	}

	/**
	 * 刷新界面数据显示
	 */
	private void showAllDevGroups() {
		getDataByDev();
		// 更新 isEmptyList 状态
		airplug_adapter.getGroupCount();
		if(!airplug_adapter.isEmptyList) {
			int j = airplug_adapter.getGroupCount();
			for(int i = 0; i < j; i++) {
				list_air_plug.expandGroup(i);
			}
		}
		list_air_plug.setUnScrollPos(getFirstScanindex());
		airplug_adapter.notifyDataSetChanged();
		
	}
	/**
	 * Returns the flat position of the scan group's header, counted like getListPos. For example,
	 * with one group of 2 rows before the scan group: 1 + 2 + 1 = 4, which is the banner at 0, the
	 * header at 1, the rows at 2 and 3, and the scan header at 4. Without isWujia it returns 1.
	 * When no scan group exists it returns the position after all groups.
	 */
	private int getFirstScanindex() {
		int index = 1;
		if (!Config.getInstance(this).isWujia()) {
			return index;
		} else {
			for (int i = 0; i < childData.size(); i++) {
				if(groupData.get(i).equals(getString(R.string.slave_lan_scan))) {
					break;
				}
				index += childData.get(i).size() + 1;
			}
		}

		return index;
	}
	/**
	 * 生成界面需要的分组数据
	 */
	private void getDataByDev() {
		groupData.clear();
		childData.clear();
		addedItem.clear();
		getAllDevGroup();

	}
	
	private void getAllDevGroup() {
		
	    if(isPhoneUser){
	        getPhoneUserDevGroup();
	    }else{
	        sql_users = UserManager.sharedUserManager().getAllUserInfo();
	        getLocalListDevGroup();
	    }
	}
	
    /**
     * Leaves the lists empty when no user matches handle or the user has no devices. Each device
     * with sub_type 30 that yields a non-empty group adds the label rf_gateway followed by num.
     * num counts only the groups actually added, so the labels are numbered 1, 2 and so on with no
     * gaps.
     */
    private void getPhoneUserDevGroup(){
        UserInfo user = CLib.UserLookup(handle);
        if(null == user){
            return;
        }
        DevInfo[] devs = user.dev;
        int num = 1;
        if(null == devs || devs.length <= 0){
            return;
        }
        for(int i = 0; i <devs.length; i++){
            DevInfo dev = devs[i];
            if (null != dev && dev.sub_type==30) {
                
                List<UserInfo> list = RFDevGwInfo.buildGroupUserInfo(dev);
                if(list.size() > 0){
                    groupData.add(getString(R.string.rf_gateway)+num);
                    childData.add(list);
                    num++;
                }
            }
        }
        
    }
    
    /**
     * Same grouping as phone mode, but it reads the master device of each saved user and writes
     * that device's sub_type back into the stored user's local_devtype.
     */
    private void getLocalListDevGroup(){

        int num = 1;
        for(int i = 0; i < sql_users.size(); i ++){
            UserInfo user = sql_users.get(i);
            DevInfo devinfo = user.getMasterDeviceInfo();
            if (null != devinfo && devinfo.sub_type==30) {//主设备是RF网关
                user.local_devtype = devinfo.sub_type;
                
                List<UserInfo> list = RFDevGwInfo.buildGroupUserInfo(devinfo);
                if(list.size() > 0){
                    groupData.add(getString(R.string.rf_gateway)+num);
                    childData.add(list);
                    num++;
                }
            }
        }
    }

	public void addDevStripDialog() {
	    UIHelper.showAddDevDialog(this, handle);
	}

	/**
	 * Both entries are matched by their display text. The first opens smart-config with 0. The
	 * second opens the add-device page with isAddAir set and added_dev set to the current size of
	 * sql_users; in phone mode that size is whatever was last loaded, and 0 before any load.
	 */
	public void addDevCustomDialog() {
		CustomSlidDialog dialog = new CustomSlidDialog(this);
		int dialogColor = getResources().getColor(R.color.dialog_text_gray);
		dialog.setDialogBackgound(getResources().getDrawable(android.R.color.white));
		dialog.setItemTextColor(dialogColor);
		dialog.setCancelable(true);
		int textPx = getResources().getDimensionPixelSize(R.dimen.text_size_big);
		dialog.setStripTextSize(ScreenUtil.px2sp(this, textPx));
		dialog.setLineColor(dialogColor);
		dialog.setImageFilterColor(dialogColor);
		CustomSlidDialog.CustomSlidDialogItemOnClickListener listner = new CustomSlidDialog.CustomSlidDialogItemOnClickListener() {
			@Override
			public void onItemClick(CustomSlidDialog dialog, String item, int witch) {
				if (item.equals(getString(R.string.add_new_air))) {
				    UIHelper.showSmartConfigPage(WujiaListGroupActivity.this, 0);
				} else if (item.equals(getString(R.string.add_pluged_air))) {
					Intent intentToAddDevice = new Intent(WujiaListGroupActivity.this, 
							PhoneAddDeviceActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("isAddAir", true);
					bundle.putInt("added_dev", sql_users.size());
					intentToAddDevice.putExtras(bundle);
					startActivity(intentToAddDevice);
				}
				dialog.dismiss();
			}
		};
		String[] titles = { getString(R.string.add_new_air), getString(R.string.add_pluged_air) };
		int[] iconIds = { R.drawable.list_add_btn, R.drawable.list_add_btn };
		dialog.setStripItems(titles, iconIds, listner);
		dialog.setStripItemStyle(0);
		dialog.show();
	}

	/**
	 * Offers the same two choices and actions as addDevCustomDialog through a CustomDialog, which
	 * can also be cancelled by touching outside it.
	 */
	public void AddAirPlug() {
		String[] items = { getString(R.string.add_new_air), getString(R.string.add_pluged_air)};
		CustomDialog customDialog = new CustomDialog(this);
		customDialog.setTitle(getString(R.string.please_choose));
		customDialog.setCancelable(true);
		customDialog.setOutsideCancelable(true);
		CustomDialogInterface.OnClickListener listner = new CustomDialogInterface.OnClickListener() {

			@Override
			public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
				if (item.equals(getString(R.string.add_new_air))) {
				    UIHelper.showSmartConfigPage(WujiaListGroupActivity.this, 0);
				} else if (item.equals(getString(R.string.add_pluged_air))) {
					Intent intentToAddDevice = new Intent(WujiaListGroupActivity.this, 
							PhoneAddDeviceActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("isAddAir", true);
					bundle.putInt("added_dev", sql_users.size());
					intentToAddDevice.putExtras(bundle);
					startActivity(intentToAddDevice);
				}
				dialog.dismiss();
			}
		};
		customDialog.setItems(items, listner);
		customDialog.show();
	}

	/**
	 * Divider height 0 keeps rows flush, with only the dividers inside the row layout. The group
	 * click listener returns true so headers cannot be collapsed; this keeps every group expanded,
	 * which the position arithmetic relies on.
	 */
	private void getViews() {
		list_air_plug.setBackgroundResource(R.drawable.air_plug_list_w_bg);
		list_air_plug.setDivider(getResources().getDrawable(R.drawable.com_line_bottom_bond));
		list_air_plug.setDividerHeight(0);
		airplug_adapter = new ExpandAdapter(this);
		list_air_plug.setAdapter(airplug_adapter);
		
		list_air_plug.setOnSwipeListner(new SwipeListView.SwipeListner() {
			@Override
			public void onSwipeListner(View currentView, int x, int y) {
				if (!airplug_adapter.isNotified) {
					airplug_adapter.isNotified = true;
					airplug_adapter.notifyDataSetChanged();
				}
			}
		});
		
		/*让父控件不能被点击*/
		list_air_plug.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
				return true;
			}
		});
	}

	/**
	 * Only the first key-down of a back press is handled here. Repeated key-downs while the key is
	 * held, and all other keys, go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			gotoBackground();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * When background mode is supported, this saves users in non-phone mode and opens the home
	 * screen, leaving the app running. Otherwise the app exits when
	 * AppTimerManager.clickInTime(2000) reports true, and shows the press-again toast when it does
	 * not.
	 */
	private void gotoBackground() {
		if (ConfigUtils.is_support_background) {
		    if(!isPhoneUser){
				UserManager.sharedUserManager().saveAllUserInfo(this);
		    }
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		} else {
			if (AppTimerManager.clickInTime(2 * 1000L)) {
				exitApp();
			} else {
				AlertToast.showAlert(this, getString(R.string.common_click_exit));
			}
		}
	}
	/**
	 * Saves the local users before AppExit, so renames and password changes made on this page
	 * reach storage even when the app closes.
	 */
	private void exitApp() {
	    if(!isPhoneUser){
	        UserManager.sharedUserManager().saveAllUserInfo(this);
	    }
        ActivityManagement.getInstance().AppExit(this, false);
	}
	
	/**
	 * Estimates the space above the list from two dimension resources, the title plus a fixed
	 * banner size. getItemHeight uses this estimate, while getRealListPosition uses the banner's
	 * measured height instead.
	 */
	public int getListPostion() {
		int bannerHeightForPx = getResources().getDimensionPixelSize(R.dimen.control_width_env);
		int activityTitleHeightForPx = getResources().getDimensionPixelSize(R.dimen.custom_title_size);
		return activityTitleHeightForPx+bannerHeightForPx;
	}
	public int getRealListPosition(){
        int activityTitleHeightForPx = getResources().getDimensionPixelSize(R.dimen.custom_title_size);
        return bannerView.getBannerViewHeight() + activityTitleHeightForPx;
	}
	/**
	 * Opens the add-device page with the scanned device's handle and its formatted serial number
	 * under scansn.
	 */
	private void addScanDev(DevInfo scanDev) {
		Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putInt("handle", scanDev.handle);
        extras.putString("scansn", MyUtils.FormatSn(scanDev.sn));
        intent.setClass(WujiaListGroupActivity.this, PhoneAddDeviceActivity.class);
        intent.putExtras(extras);                            
        startActivity(intent);
	}
	/**
	 * Builds the menu according to the device. sub_type 152 with ext_type 2 gets group edit and
	 * delete. A device that is logged in and online gets five camera entries, the remote-control
	 * rename and match entries, or the default three entries. Any other device gets delete only.
	 * The listener dismisses first and acts only while the device is logged in and online;
	 * otherwise it shows the last error, so the lone delete entry on an offline device ends in
	 * that message.
	 */
	private void onClickEditImg(final DevInfo dev) {
		
		StripDialog stripDialog = new StripDialog(this);
		stripDialog.setStripTitle(MyUtils.formatSnShow(dev.sn));
		
		if (dev.sub_type == 152 && dev.ext_type == 2) {
		    String[] titles = {getString(R.string.rf_group_edit),getString(R.string.rf_group_del)};
		    int[] titleColors = {getResources().getColor(R.color.strip_text),getResources().getColor(R.color.red) };
		    stripDialog.setStripTitle(dev.nickname);
	        stripDialog.setItems(titles, titleColors);
		}else if(dev.is_login && dev.is_online){
		    WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
			if (wuDev != null && wuDev instanceof CameraDev) { // 如果是摄像机
				String[] titles = { getString(R.string.v3_list_long_rename2),
						getString(R.string.v3_list_long_changpwd),
						getString(R.string.dev_reroot),
						getString(R.string.watch_video),
						getString(R.string.v3_list_long_del_dev) };
				int[] titleColors = { getResources().getColor(R.color.strip_text),
						getResources().getColor(R.color.strip_text),
						getResources().getColor(R.color.strip_text),
						getResources().getColor(R.color.strip_text),
						getResources().getColor(R.color.red) };
				stripDialog.setItems(titles, titleColors);
			} else if (wuDev != null && wuDev instanceof WuKongRcPanelDev) { // 智能遥控器
			    String[] titles = {getString(R.string.v3_list_long_rename2),
			            getString(R.string.airplug_rc_match_stb), getString(R.string.airplug_rc_match_tv)};
			    int[] titleColors = {getResources().getColor(R.color.strip_text), 
			            getResources().getColor(R.color.strip_text), getResources().getColor(R.color.strip_text)};
		        stripDialog.setItems(titles, titleColors);
		        stripDialog.setStripTitle(dev.nickname);
			} else {
				String[] titles = { getString(R.string.v3_list_long_rename2),
						getString(R.string.v3_list_long_changpwd),
						getString(R.string.v3_list_long_del_dev) };
				int[] titleColors = { getResources().getColor(R.color.strip_text),
						getResources().getColor(R.color.strip_text),
						getResources().getColor(R.color.red) };
				stripDialog.setItems(titles, titleColors);
			}
		} else {
			String[] titles = { getString(R.string.v3_list_long_del_dev) };
			int[] titleColors = { getResources().getColor(R.color.red)};
			stripDialog.setItems(titles, titleColors);
		}
		
		StripDialog.ItemOnClickListener listener = new StripDialog.ItemOnClickListener() {
			@Override
			public void onItemClick(StripDialog sDialog, String item, int witch) {
				sDialog.dismiss();
				if (dev.is_login && dev.is_online) {
					if (item.equals(getString(R.string.rf_group_edit))) {
					    toGroupEditPage(dev);
					}else if (item.equals(getString(R.string.rf_group_del))) {
                        delGroup(dev);
                    } else if (item.equals(getString(R.string.v3_list_long_rename2))) {
						modName(dev);
					} else if (item.equals(getString(R.string.v3_list_long_changpwd))) {
						changePwdActivity(dev);
					} else if (item.equals(getString(R.string.v3_list_long_del_dev))) {
						list_air_plug.cancelSwipe();
					    DelDev(dev);
					} else if (item.equals(getString(R.string.dev_reroot))) {
						showRebootDialog(dev);	
					} else if (item.equals(getString(R.string.watch_video))) {
						Intent it = new Intent(WujiaListGroupActivity.this, VideoTFActivity.class); 
						it.putExtra("handle",dev.handle);
						startActivity(it);
					} else if (item.equals(getString(R.string.airplug_rc_match_stb))) {
					    // Both match entries open the same page; they differ in the byte passed (2
					    // for the set-top box entry, 1 for the TV entry) and in which d_id is
					    // sent.
					    UIHelper.showRcMatchPage(WujiaListGroupActivity.this, (byte) 2, dev.airPlug.priv_rc.stb_info.d_id, dev.handle);
					} else if (item.equals(getString(R.string.airplug_rc_match_tv))) {
					    UIHelper.showRcMatchPage(WujiaListGroupActivity.this, (byte) 1, dev.airPlug.priv_rc.tv_info.d_id, dev.handle);
					}
				}else{
					CLib.showLastError(getBaseContext(), dev.last_err);
				}
			}
		};
		stripDialog.setOnClickListener(listener);
		stripDialog.show();
	}

	
	private void toGroupEditPage(DevInfo dev){
	    RFAddGroup rfAddGroup = new RFAddGroup(dev.handle, dev.group_id);
	    UIHelper.showAddGroupPage(this, rfAddGroup);
	}
	
	/**
	 * A non-zero return from the group delete is shown as an error. Nothing here rebuilds the
	 * list.
	 */
	private void delGroup(DevInfo dev){
	    int ret = CLib.ClRFGroupDel(dev.handle, dev.group_id);
	    if(ret != 0){
	        CLib.showRSErro(getBaseContext(), ret);
	    }
	}
	
	/**
	 * Builds its entries from getAplugItrem and getAplugItemIcon, whose results must line up one
	 * to one. For watch video, the slave's handle is sent only when objs is non-null and num_slave
	 * is positive; otherwise the video page opens with no handle extra.
	 */
	private void onLongClickAPlug(final DevInfo dev) {
		CustomSlidDialog dialog = new CustomSlidDialog(this);
		dialog.setTitle(MyUtils.formatSnShow(dev.sn));
		int dialogColor = getResources().getColor(R.color.dialog_text_grayer);
		dialog.setTitleTextColor(dialogColor);
		dialog.setLineColor(dialogColor);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setImageFilterColor(dialogColor);
		dialog.setDialogBackgound(getResources().getDrawable(R.color.white));
		dialog.setItemTextColor(dialogColor);
		dialog.setCancelable(true);
		dialog.setIconItems(getAplugItrem(dev), getAplugItemIcon(dev), new CustomSlidDialog.CustomSlidDialogItemOnClickListener() {

			@Override
			public void onItemClick(CustomSlidDialog dialog, String item, int witch) {
				if (item.equals(getString(R.string.v3_list_long_rename2))) {
					modName(dev);
				} else if (item.equals(getString(R.string.v3_list_long_changpwd))) {
					changePwdActivity(dev);
				} else if (item.equals(getString(R.string.v3_list_long_changmatch))) {
					Intent intentToEditInfo = new Intent(WujiaListGroupActivity.this, SmartSocketEditInfoActivity.class);
					intentToEditInfo.putExtra("dev_handle", dev.handle);
					startActivity(intentToEditInfo);
				} else if (item.equals(getString(R.string.common_del_dev))) {
					DelDev(dev);
				} else if (item.equals(getString(R.string.dev_reroot))) {
				    showRebootDialog(dev);	
				} else if (item.equals(getString(R.string.watch_video))) {
					Intent it = new Intent(WujiaListGroupActivity.this, VideoTFActivity.class); 
					if(null != dev.objs && dev.num_slave > 0) {
					    Slave slave = (Slave)dev.objs[dev.idx_slave];
					    if(null != slave) {
					        it.putExtra("handle",slave.handle);
					    }
					}
					startActivity(it);
				}
				dialog.dismiss();
			}});
		dialog.show();
	}

	/**
	 * For an online device the entries are, in order: rename, change password, upgrade (when the
	 * upgrade status is 0), watch video (sub_type 55 or 3 with a recording slave), and reboot
	 * (sub_type 55 or 3). Delete is appended when isWujia is false. The method returns null when
	 * no entry applies.
	 */
	private String[] getAplugItrem(DevInfo dev) {
		String[] items = null;
		ArrayList<String> arr_items = new ArrayList<String>();
		if (null != dev && dev.is_online) {
			arr_items.add(getString(R.string.v3_list_long_rename2));
			arr_items.add(getString(R.string.v3_list_long_changpwd));
			// Status 0 adds the upgrade entry.
			if(dev.upInfo != null && dev.upInfo.getCurrentStatus() == 0) {
				arr_items.add(getString(R.string.v3_dev_upgrate_desc));
			}
			if (dev.sub_type == 55 || dev.sub_type == 3) {
                if(dev.num_slave > 0 && dev.objs.length > dev.idx_slave) {
                    Slave salve = (Slave)dev.objs[dev.idx_slave];
                    if (salve.has_video_record) {
                        arr_items.add(getString(R.string.watch_video));
                    }
                }
				arr_items.add(getString(R.string.dev_reroot));
			}
		}
		if (!Config.getInstance(this).isWujia()) {
			arr_items.add(getString(R.string.common_del_dev));
		}
		if (arr_items.size() != 0) {
			items = new String[arr_items.size()];
			for (int i = 0; i < arr_items.size(); i++) {
				items[i] = arr_items.get(i);
			}
		} else {
			return items;
		}
		return items;
	}

	/**
	 * Mirrors getAplugItrem condition by condition, so icon i belongs to entry i. Any change to
	 * one builder must be made in the other, or the icons will shift against the labels.
	 */
	private int[] getAplugItemIcon(DevInfo dev) {
		ArrayList<Integer> icon_list = new ArrayList<Integer>();
		int[] icons = null;
		if (null != dev && dev.is_online) {
			icon_list.add(R.drawable.air_plug_phone_set_name);
			icon_list.add(R.drawable.air_plug_phone_set_pwd);
			if(dev.upInfo != null && dev.upInfo.getCurrentStatus() == 0) {
				icon_list.add(R.drawable.v3_dev_upgrate);
			}
			if (dev.sub_type == 55 || dev.sub_type == 3) {
                if(dev.num_slave > 0 && dev.objs.length > dev.idx_slave) {
                    Slave salve = (Slave)dev.objs[dev.idx_slave];
                    if (salve.has_video_record) {
                        icon_list.add(R.drawable.watch_video);
                    }
                }
				icon_list.add(R.drawable.menu_reboot);
			}
		}
		if (!Config.getInstance(this).isWujia()) {
			icon_list.add(R.drawable.air_plug_list_del_dev);
		}
		if (icon_list.size() != 0) {
			icons = new int[icon_list.size()];
			for (int i = 0; i < icon_list.size(); i++) {
				icons[i] = icon_list.get(i).intValue();
			}
		} else {
			return icons;
		}
		return icons;
	}
	 //显示设备重启对话框
    private void showRebootDialog(DevInfo dev) {
        if(dev != null) {
            int handle = dev.handle;
            WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);    
            if(wuDev != null && wuDev instanceof CameraDev) { //如果是摄像机
                if(null != dev.objs && dev.num_slave > 0) {
                    Slave slave = (Slave) dev.objs[dev.idx_slave];
                    if(null != slave) {
                        handle = slave.handle;
                    }
                }
            }
            CustomSlidDialog.msgDevRebootDialog(this, handle, MyUtils.formatSnShow(dev.sn)).show();
        }
    }
	/**
	 * Prefills the current nickname and, when the library reports limits, caps its length. An
	 * empty entry keeps the dialog open and shows a toast. A non-empty name goes to the
	 * remote-control rename call for sub_type 152 with ext_type 1, and to the nickname call for
	 * every other device.
	 */
	protected void modName(final DevInfo dev) {
		if (null != dev) {
			final int dialogColor = getResources().getColor(R.color.dialog_text_gray); 
			final CustomSlidDialog dialog = CustomSlidDialog.editDialog(this);
			if (null != dev.nickname && dev.nickname.length() > 0) {
				dialog.setEditText(dev.nickname);
			}
			dialog.setEditHintText(getString(R.string.sys_settings_nickname_desp));
			if(null != ConfigUtils.getCLibInfo() && null != ConfigUtils.getCLibInfo().limit) {
				dialog.addEditTextWatcher(new EditTextWatcher(ConfigUtils.getCLibInfo().limit.max_user_name_len));//设置输入最大长度
			}
			dialog.setTitleTextColor(dialogColor);
            dialog.setButtonTextColor(dialogColor);
			dialog.setEditInputType(InputType.TYPE_CLASS_TEXT);
			dialog.setEditTextColor(dialogColor);
			dialog.initEditInputType();
			dialog.setCancelable(true);
			dialog.setTitle(getString(R.string.slave_input_name));
			dialog.setLineColor(dialogColor);
			float titleSize=getResources().getDimensionPixelSize(R.dimen.text_size_big);
			dialog.setTitleSize(ScreenUtil.px2sp(this, titleSize ),2);
			dialog.setDialogBackgound(getResources().getDrawable(R.color.white));
			dialog.setPositiveButton(getString(R.string.common_ok), new OnClickListener() {
				@Override
				public void onClick(View v) {
					String dev_name = dialog.getTypeString();
					if (dev_name != null && dev_name.length() > 0) {
					    if(dev.sub_type == 152 && dev.ext_type == 1){
					        CLib.ClRcChangeName(dev.handle, dev_name); 
					    }else{
					        CLib.ClUserModifyNickname(dev.handle, dev_name);
					    }
						dialog.dismiss();
					} else {
						AlertToast.showAlert(WujiaListGroupActivity.this, getString(R.string.slave_input_name));
					}
				}
			});
			dialog.setNegativeButton(getString(R.string.common_cancle), new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	/**
	 * Opens the password page only for online devices, passing the handle and dev_pwd; offline
	 * devices get the offline toast.
	 */
	protected void changePwdActivity(DevInfo dev) {
		if(null != dev && dev.is_online){
			Intent intent = new Intent(this, PhoneChangePwdActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("handle", dev.handle);
			bundle.putBoolean("dev_pwd", true);
			intent.putExtras(bundle);
			startActivity(intent);
		}else{
		    AlertToast.showAlert(getBaseContext(),getString(R.string.sys_dev_offline));
		}
	}

	/**
	 * Reached from a bar click on an offline device whose last error is a bad password. An
	 * accepted, non-empty password re-adds the user under its formatted serial number and sub_type
	 * and then saves all users. An empty entry keeps the dialog open.
	 */
	protected void changePwd(final DevInfo dev) {
		final int dialogColor = getResources().getColor(R.color.dialog_text_gray); 
		final CustomSlidDialog dialog = CustomSlidDialog.editDialog(this);
		if(null != ConfigUtils.getCLibInfo() && null != ConfigUtils.getCLibInfo().limit) {
			dialog.setEditMaxLength(ConfigUtils.getCLibInfo().limit.max_user_passwd_len);
		}
		dialog.setTitleTextColor(dialogColor);
		dialog.setButtonTextColor(dialogColor);
		dialog.setEditTextColor(dialogColor);
		dialog.setEditHintText(getString(R.string.v3_list_input_pwd));
		dialog.initEditInputType();
		dialog.setCancelable(true);
		dialog.setTitle(getString(R.string.v3_list_input_pwd_titile));
		dialog.setLineColor(dialogColor);
		float titleSize=getResources().getDimensionPixelSize(R.dimen.text_size_big);
		dialog.setTitleSize(ScreenUtil.px2sp(this, titleSize ),2);
		dialog.setDialogBackgound(getResources().getDrawable(R.color.white));
		dialog.setPositiveButton(getString(R.string.common_ok), new OnClickListener() {
			@Override
			public void onClick(View v) {
				String new_pwd = dialog.getTypeString();
				if (new_pwd != null && new_pwd.length() > 0) {
					UserManager.sharedUserManager().addUser(MyUtils.FormatSn(dev.sn), new_pwd, dev.sub_type);
					UserManager.sharedUserManager().saveAllUserInfo(WujiaListGroupActivity.this);
					dialog.dismiss();
				} else {
					AlertToast.showAlert(WujiaListGroupActivity.this,getString(R.string.sys_settings_pwd_desp));
				}
			}
		});
		dialog.setNegativeButton(getString(R.string.common_cancle), new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * In phone mode the device is removed through the library by handle, and a non-zero result
	 * shows the failure toast without rebuilding the list. In local mode the saved user named by
	 * dev.name is removed and saved, and the list is rebuilt at once.
	 */
	private void DelDev(DevInfo dev) {
	    if(isPhoneUser){
	        if(CLib.ClUserDelDev(dev.handle)!=0){
	            AlertToast.showAlert(this, getString(R.string.phone_delete_device_fail));
	        }
	    }else{
			UserManager.sharedUserManager().deleteUserByName(dev.name);
			UserManager.sharedUserManager().saveAllUserInfo(this);
			showAllDevGroups();
	    }
	}
	/**
	 * The base handler always runs first. Local handling happens only while the page is visible
	 * and not jumping. Events 1, 2, 3, 4, 11 and 901 rebuild the list, and 8 and 6 show failure
	 * toasts. Event 1261 opens the edit page for obj_handle, with isFromControlerBar set, and
	 * shows a centred toast.
	 */
	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		if (!isJumpingToControlBoard && isVisible) {
			switch (event) {
			case 8:
				AlertToast.showAlert(this, getString(R.string.sys_settings_name_fail));
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 11:
			case 901:
			    showAllDevGroups();
				break;
			case 6:
				AlertToast.showAlert(this, getString(R.string.v3_modify_pwd_failed));
				break;
			
			case 1261:
			    Intent intentToEditInfo = new Intent(WujiaListGroupActivity.this, SmartSocketEditInfoActivity.class);
                intentToEditInfo.putExtra("dev_handle", obj_handle);
                intentToEditInfo.putExtra("isFromControlerBar", true);
                startActivity(intentToEditInfo);
                AlertToast.showAlertCenter(getBaseContext(), getString(R.string.v3_board_unmatch));
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 初始化banner图
	 */
	private void initLocalListBanner() {
	    if (ConfigUtils.isWujia()) {
	        bannerView.initBannerImg(language);
	    }
	}
	
	/**
	 * Group header holder. getGroupView creates it only with the no-argument constructor, so there
	 * it marks a recycled view as a header and leaves its fields unset. The other constructor
	 * inflates list_empty and adds a text view of its own.
	 */
	public class GroupViewHolder {
		public View bar;
		public TextView tabText;
		public ImageView tabImg;
		/**
		 * Inflates list_empty without attaching it. It sets the header height from
		 * control_sunb_small and a smoke-white background, then adds a full-size text view that is
		 * centred vertically and padded on the left by padding_big.
		 */
		public GroupViewHolder(ViewGroup parent) {
			LayoutInflater inflater=LayoutInflater.from(parent.getContext());
			LinearLayout linearLayout=(LinearLayout)inflater.inflate(R.layout.list_empty, parent,false);
			bar=linearLayout;
			
			tabText=new TextView(parent.getContext());
			ViewGroup.LayoutParams lp = bar.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height=getResources().getDimensionPixelSize(R.dimen.control_sunb_small);
			bar.setLayoutParams(lp);
			bar.setBackgroundColor(getResources().getColor(R.color.smoke_white));
			linearLayout.addView(tabText,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			tabText.setGravity(Gravity.CENTER_VERTICAL);
			tabText.setTextColor(getResources().getColor(R.color.gray_black));
			tabText.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_big), 0, 0, 0);
		}
		public GroupViewHolder() {
        }

        /**
         * Alternative setup that finds the tab text and image inside an existing view and uses
         * that view as the bar; initHolderTitle needs tabText set by this method or by the
         * constructor.
         */
        public void initHolderView(View parent){
			tabText=(TextView)parent.findViewById(R.id.txt_tab);
			tabImg=(ImageView)parent.findViewById(R.id.img_tab);
			bar=parent;
		}
		public void initHolderTitle(String title){
			tabText.setText(title);
		}
    }
}
