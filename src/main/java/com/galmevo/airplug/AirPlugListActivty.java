/*
 * Shows the user's saved devices, and any supported devices found on the local network, as an
 * expandable list whose rows can slide left to reveal action buttons. getDataByDev rebuilds the
 * shared parallel lists groupData and childData: saved users come in through the device-type
 * callback, and a scan group built from the LAN probe list is appended last. ExpandAdapter and
 * ChildViewHolder read those lists by (group, child) index to build and size each row and to
 * attach its click handlers. Library events reach CallbackHandler, which rebuilds the list through
 * showAllDevs. Upgrade prompts travel as ShowUpgradeHandler messages and are deferred to onResume
 * when the page is not in front.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.ixnezo.clib.LanDevInfo;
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
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.NewFeatureGuideUtils;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.utils.SystemInfo;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.BaseBannerView;
import com.ixnezo.view.BaseButton;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.EditTextWatcher;
import com.ixnezo.view.MoreMenu;
import com.ixnezo.view.StripDialog;
import com.ixnezo.view.SwipeListView;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * 主控列表页面,可以实现扩展列表，列表左滑的功能
 * @see SwipeListView
 */
public class AirPlugListActivty extends BaseActivity {
	/**
	 * getItemHeight divides the free screen height by this count, so about this many rows fit on
	 * screen before the size cap applies.
	 */
	private static int LIST_ITEM_SHOW_NUM = 5;
	/**
	 * Upper limit for a row's height in dp; getItemHeight converts it back to pixels when the
	 * computed height is larger.
	 */
	private static int LIST_ITEM_DP = 72;
	/**
	 * Created in onCreate and passed to every firmware download as its callback handler. Because
	 * the field is static, downloads started later report to the handler of whichever instance was
	 * created last.
	 */
	public static ShowUpgradeHandler showUpgradeHandler;
	/**
	 * Runs on the thread that created it, which is the UI thread when onCreate builds it. Message
	 * what 1 asks for the upgrade dialog and what -1 reports a failed firmware update.
	 */
	public class ShowUpgradeHandler extends Handler{
		
		public ShowUpgradeHandler() {
			super();
		}

		public ShowUpgradeHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
		    	Log.Activity.d("AirPlugListActivty----"+ActivityManagement.getInstance().currentActivity());
		    	//开始升级要满足 如果前台是在主控列表页面 则显示升级
		    	if(ActivityManagement.getInstance().currentActivity()== AirPlugListActivty.this&& isCanshowUpgrade  ){
					showUpgradeAlertDialog();
		    	}else{
		    		// onResume reads this flag, shows the dialog and clears it.
		    		onResumeIsShowUp = true;
		    	}
			}else if(msg.what == -1){
				AlertToast.showAlert(AirPlugListActivty.this,getString(R.string.htchp_firmware_update_fail));
				// The list is rebuilt so that rows drop any upgrade-in-progress state shown before
				// the failure.
				showAllDevs();
			}
		}
	}

	/**
	 * 列表移动距离 图标 Holder;
	 *
	 */
	public class ChildViewHolder {
		/**
		 * Position of the bound row in groupData and childData. setData must run before getDev,
		 * getListPos or setLayout, because all three read these indices. A recycled view gets new
		 * values on each bind.
		 */
		private int groupIndex;
		private int childIndex;

		/**
		 * Each rate is multiplied by itemHeight to get pixels. With itemHeight 200 the icon is
		 * 130px square with 33px side margins, and the right button is 80px plus padding.
		 */
		private static final float BOTTOM_PADDING_RATE = 0.25f;

		private static final float TOP_PADDING_RATE = 0.25f;

		private static final float IMG_RATE = 0.65f;
		private static final float IMG_RIGHT_MARGIN_RATE = 0.167f;
		private static final float IMG_LEFT_MARGIN_RATE = 0.167f;

		private static final float BUTTON_RATE = 0.4f;
		private static final float BUTTON_RIGHT_MARGIN_RATE = 0.167f;

		private static final float BUTTON_ARROW_RATE = 0.25f;
		private static final float BUTTON_ARROW_AREA_RATE = 0.575f;
		private static final float DESC_TEXT_RATE = 0.183f;
		private static final float TITLE_TEXT_RATE = 0.233f;

		/**
		 * The tab width is its height divided by this rate. A 40px-high tab is therefore
		 * int(40/0.68) = 58px wide.
		 */
		private static final float TAB_IMG_HW_RATE = 0.68f;
		private static final float TAB_IMG_HEIGHT_RATE = 0.2f;
		/**
		 * Each revealed action panel is this many row heights wide. The slide width for a row is
		 * that panel width times the number of enabled actions.
		 */
		private static final float DEL_WIDTH_RATE = 1.2f;

		private static final float SLIDE_IMG_TOP_MARIN_RATE = 0.15f;
		private static final float SLIDE_IMG_BOTTOM_MARIN_RATE = 0.03f;
		private static final float SLIDE_IMG_WIDTH_RATE = 0.5f;

		private static final float SLIDE_TEXT_SIZE = 0.14f;

		/**
		 * Row height in pixels, cached by setLayout and reused for every size that method derives.
		 */
		private float itemHeight;

		public BaseButton image;
		public TextView title;
		public TextView txt_desp_line2;
		public TextView txt_desp_line3;
		public TextView txt_extra_desp;
		public ImageButton btn_long_click;
		public Button btn_long_click_area;
		public ImageView upgradeTab;
		public ImageView upgradeClicker;
		public View bar;
		public View divider;

		public RelativeLayout rightImgContainer1;
		public RelativeLayout rightImgContainer2;
		public RelativeLayout rightImgContainer3;

		public ImageView rightImg1;
		public ImageView rightImg2;
		public ImageView rightImg3;

		public TextView rightText1;
		public TextView rightText2;
		public TextView rightText3;

		/**
		 * Converts (groupIndex, childIndex) into the flat row index SwipeListView uses. Index 0 is
		 * the banner header, and each earlier group adds its header plus its children. With group
		 * sizes [3, 2], group 1 child 0 maps to 1 + (3+1) + 0 + 1 = 6: banner 0, header 1,
		 * children 2 to 4, header 5, child 6.
		 */
		private int getListPos() {
			int index = 1;
			for (int i = 0; i < groupIndex; i++) {
				index += childData.get(i).size() + 1;
			}
			index += childIndex + 1;
			return index;
		}

		/**
		 * Returns null only when the childData entry itself is null. A user without a live master
		 * device gets a temporary DevInfo filled from locally saved fields. A username that does
		 * not parse as a number gives serial 0 instead of throwing.
		 */
		private DevInfo getDev() {
			UserInfo userInfo = childData.get(groupIndex).get(childIndex);
			DevInfo dev_child = null;

			if (userInfo == null)
				dev_child = null;
			else {
				dev_child = userInfo.getMasterDeviceInfo();
				if (dev_child == null) {
					dev_child = new DevInfo();
					dev_child.name = userInfo.username;
					dev_child.nickname = userInfo.local_nickname;
					dev_child.password = userInfo.password;
					dev_child.sub_type = userInfo.local_devtype;
					dev_child.ext_type = userInfo.local_devExtType;
					try {
						dev_child.sn = Long.valueOf(userInfo.username);
					} catch (NumberFormatException e) {
						dev_child.sn = 0;
					}
					dev_child.is_login = userInfo.is_login;
					dev_child.last_err = userInfo.last_err;
				}

				// 255 表示类型未知，使用本地保存的类型
				if(dev_child.sub_type == 255 && userInfo.local_devtype != 255){
					dev_child.sub_type = userInfo.local_devtype;
				}
				// The extension type falls back to the locally saved value under the same 255 rule
				// applied to sub_type just above.
				if(dev_child.ext_type == 255 && userInfo.local_devExtType != 255){
					dev_child.ext_type = userInfo.local_devExtType;
				}
			}
			return dev_child;
		}

		/**
		 * 添加条目栏的点击事件 点击打开控制界面
		 */
		public void setBarClickNormal() {
			// The device is resolved once at bind time and captured by the listener. Taps are
			// ignored while a row is swiped open or an automatic jump is pending. Otherwise the
			// tap is routed by state: upgrading, scanned, unknown type, online, wrong password, or
			// other offline states.
			final DevInfo dev = getDev();
			if (dev == null)
				return;
			bar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Checking isSwiped first lets a tap that only closes an open row avoid also
					// opening a device page.
					if (!list_air_plug.isSwiped()&&!isJumpingToControlBoard) {
						if (dev.upInfo != null && dev.upInfo.getCurrentStatus() >= 1) {
							AlertToast.showAlert(getBaseContext(),getString(R.string.v3_is_upgrating));
						} else {
							// Scanned rows are recognised by their group's label text.
							// getChildView and getFirstScanindex use the same comparison, so no
							// other group may carry this label.
							if (groupData.get(groupIndex).equals(getString(R.string.slave_lan_scan))) {
								addScanDev(dev);
							} else {
								WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
								if (wuDev == null) {
									AlertToast.showAlert(getBaseContext(),getString(R.string.unkown_type_state));
								} else if (dev != null && dev.is_online) {
									Bundle b = new Bundle();
									b.putInt("handle", dev.handle);
									ShareData.getDevTypeCallback().gotoControlPage(dev.sub_type, dev.ext_type,AirPlugListActivty.this, b);

								} else {
									// An offline master device whose last_err is 3 gets a
									// password-entry dialog. Slaves and any other error only show
									// the device's description text.
									if (!dev.is_slave && dev.last_err == 3) {
										changePwd(dev);
									} else {
										AlertToast.showAlert(getBaseContext(),
												ShareData.getDevTypeCallback().getDevDescText(getBaseContext(), dev));
									}

								}
							}
						}
					}
				}

			});
		}

		/**
		 * 设置条目右侧按钮的点击事件 点击弹出操作菜单
		 */
		public void setInfoImgClick() {
			// Unlike the bar click, this button is blocked only while the upgrade status is 3 or
			// higher. At lower status values it still opens the action dialog.
			final DevInfo dev = getDev();
			if (dev == null)
				return;
			btn_long_click.setClickable(true);
			btn_long_click.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!isJumpingToControlBoard) {

						if (dev.upInfo != null && dev.upInfo.getCurrentStatus() >= 3) {
							AlertToast.showAlert(getBaseContext(),getString(R.string.v3_is_upgrating));
						} else {
							onLongClickAPlug(dev);
						}

					}
				}
			});
		}

		/**
		 * 设置右侧滑块区域的点击事件 点击条目滑动效果的显示
		 */
		public void setArrowSlideClick() {
			// Used only for rows in slide mode; it toggles the row between open and closed.
			btn_long_click_area.setOnClickListener(new View.OnClickListener() {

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
		 * getChildView calls this once, right after inflating a row and before tagging it, so
		 * every other holder method can assume these view references are set.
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
			bar = parent.findViewById(R.id.rel_list_defualt);
		}

		/**
		 * Rebinds the holder to a new position. Everything derived from the position, including
		 * the device and the list index, is looked up again on each bind.
		 */
		public void setData(int gidx, int cidx) {
			groupIndex = gidx;
			childIndex = cidx;
		}

		/**
		 * 设置列表条目高度，位置，文本大小
		 * @param listChildView 条目视图
		 * @param scan 是否为扫描到的设备
		 */
		public void setLayout(View listChildView, boolean scan) {
			// Every size is recomputed from itemHeight on each bind, so rows follow the current
			// screen size. With itemHeight 200: title text 58px, description text 45px, title top
			// margin 38px, description bottom margin 40px. The method ends by telling
			// SwipeListView how far this row may slide.
			BaseActivity activity = AirPlugListActivty.this;
			getActivitySize();
			ScreenUtil.initTextSizeTable(activity);
			itemHeight = getItemHeight();
			float titlePx = (itemHeight * 0.29125f);
			float descPx = itemHeight * 0.22874999f;

			float titleSp = ScreenUtil.getTextSp((int) titlePx);
			float descSP = ScreenUtil.getTextSp((int) descPx);

			float titlePaddingTop = itemHeight * 0.19175f;
			float descPaddingBottom = itemHeight * 0.20425001f;

			AbsListView.LayoutParams itemLayoutParam = (AbsListView.LayoutParams) listChildView.getLayoutParams();
			// A row that has no list layout params yet gets new ones; existing params are reused
			// with only height and width changed.
			if (itemLayoutParam == null) {
				itemLayoutParam = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) itemHeight);
			} else {
				itemLayoutParam.height = (int) itemHeight;
				itemLayoutParam.width = AbsListView.LayoutParams.WRAP_CONTENT;
			}
			listChildView.setLayoutParams(itemLayoutParam);

			LinearLayout.LayoutParams barParam = (LinearLayout.LayoutParams) bar.getLayoutParams();
			barParam.height = LinearLayout.LayoutParams.MATCH_PARENT;
			barParam.width = width;
			bar.setLayoutParams(barParam);
			RelativeLayout.LayoutParams viewLparam = (RelativeLayout.LayoutParams) image.getLayoutParams();
			viewLparam.height = (int) (itemHeight * IMG_RATE);
			viewLparam.width = viewLparam.height;
			viewLparam.leftMargin = (int) (itemHeight * IMG_LEFT_MARGIN_RATE);
			viewLparam.rightMargin = (int) (itemHeight * IMG_RIGHT_MARGIN_RATE);
			viewLparam.addRule(RelativeLayout.CENTER_VERTICAL);
			image.setLayoutParams(viewLparam);
			divider.setVisibility(View.VISIBLE);
			image.setShape(3);
			image.setStyle(2);
			image.setClickable(false);

			viewLparam = (RelativeLayout.LayoutParams) title.getLayoutParams();
			viewLparam.addRule(RelativeLayout.RIGHT_OF, R.id.img_list_defualt);
			viewLparam.topMargin = (int) titlePaddingTop;
			title.setLayoutParams(viewLparam);
			title.setTextSize(titleSp);

			viewLparam = (RelativeLayout.LayoutParams) upgradeTab.getLayoutParams();
			viewLparam.height = (int) (itemHeight * TAB_IMG_HEIGHT_RATE);
			viewLparam.width = (int) (viewLparam.height / TAB_IMG_HW_RATE);
			viewLparam.leftMargin = (int) (viewLparam.height * 0.2f);
			viewLparam.bottomMargin = (int) (titlePx * 0.2f);
			upgradeTab.setLayoutParams(viewLparam);

			viewLparam = (RelativeLayout.LayoutParams) upgradeClicker.getLayoutParams();
			// The invisible hit target over the upgrade tab is twice its height and about four
			// times its width. With itemHeight 200 that is 80px high and int(80/0.68*2) = 235px
			// wide, against a 40 by 58px tab.
			viewLparam.height = (int) (itemHeight * TAB_IMG_HEIGHT_RATE * 2);
			viewLparam.width = (int) (viewLparam.height / TAB_IMG_HW_RATE * 2);
			viewLparam.leftMargin = (int) (viewLparam.height * 0.2f);
			viewLparam.bottomMargin = (int) (titlePx * 0.2f);
			upgradeClicker.setLayoutParams(viewLparam);
			if (scan) {
				viewLparam = (RelativeLayout.LayoutParams) txt_desp_line2.getLayoutParams();
				viewLparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				viewLparam.addRule(RelativeLayout.ALIGN_LEFT, R.id.txt_list_defualt_desp1);
				viewLparam.bottomMargin = (int) descPaddingBottom;
				txt_desp_line2.setLayoutParams(viewLparam);
				txt_desp_line2.setTextSize(descSP);
			} else {
				viewLparam = (RelativeLayout.LayoutParams) txt_desp_line3.getLayoutParams();
				viewLparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				viewLparam.addRule(RelativeLayout.ALIGN_LEFT, R.id.txt_list_defualt_desp1);
				viewLparam.bottomMargin = (int) descPaddingBottom;
				txt_desp_line3.setLayoutParams(viewLparam);
				txt_desp_line3.setTextSize(descSP);
			}

			// Outside Wujia mode rows use a full-height menu button and never slide: their slide
			// width is set to 0. With itemHeight 200, padding is 33px and the button is 80 + 66 =
			// 146px wide.
			if (!Config.getInstance(AirPlugListActivty.this).isWujia()) {
				int padding = (int) (itemHeight * BUTTON_RIGHT_MARGIN_RATE);
				viewLparam = (RelativeLayout.LayoutParams) btn_long_click.getLayoutParams();
				viewLparam.height = (int) itemHeight;
				viewLparam.width = (int) (itemHeight * BUTTON_RATE) + padding * 2;
				btn_long_click.setLayoutParams(viewLparam);
				btn_long_click.setPadding(padding, 0, padding, 0);
				list_air_plug.setSlideWidth(getListPos(), 0);
			} else {
				viewLparam = (RelativeLayout.LayoutParams) btn_long_click.getLayoutParams();
				viewLparam.height = (int) (itemHeight * BUTTON_ARROW_RATE);
				viewLparam.width = viewLparam.height;
				viewLparam.rightMargin = (int) (itemHeight * BUTTON_RIGHT_MARGIN_RATE);
				btn_long_click.setLayoutParams(viewLparam);
				viewLparam = (RelativeLayout.LayoutParams) btn_long_click_area.getLayoutParams();
				viewLparam.height = (int) itemHeight;
				viewLparam.width = (int) (viewLparam.height * BUTTON_ARROW_AREA_RATE);
				btn_long_click_area.setLayoutParams(viewLparam);

				LinearLayout.LayoutParams viewLparam1;
				viewLparam1 = (LinearLayout.LayoutParams) rightImgContainer1.getLayoutParams();
				viewLparam1.width = (int) (itemHeight * DEL_WIDTH_RATE);
				rightImgContainer1.setLayoutParams(viewLparam1);

				RelativeLayout.LayoutParams rParam = (RelativeLayout.LayoutParams) rightImg1.getLayoutParams();
				rParam.width = (int) (itemHeight * SLIDE_IMG_WIDTH_RATE);
				rParam.height = rParam.width;
				rParam.topMargin = (int) (itemHeight * SLIDE_IMG_TOP_MARIN_RATE);
				rParam.bottomMargin = (int) (itemHeight * SLIDE_IMG_BOTTOM_MARIN_RATE);
				rightImg1.setLayoutParams(rParam);

				int sp = ScreenUtil.px2sp(AirPlugListActivty.this, itemHeight * SLIDE_TEXT_SIZE);
				rightText1.setTextSize(sp);

				viewLparam1 = (LinearLayout.LayoutParams) rightImgContainer2.getLayoutParams();
				viewLparam1.width = (int) (itemHeight * DEL_WIDTH_RATE);
				rightImgContainer2.setLayoutParams(viewLparam1);

				rParam = (RelativeLayout.LayoutParams) rightImg2.getLayoutParams();
				rParam.width = (int) (itemHeight * SLIDE_IMG_WIDTH_RATE);
				rParam.height = rParam.width;
				rParam.topMargin = (int) (itemHeight * SLIDE_IMG_TOP_MARIN_RATE);
				rParam.bottomMargin = (int) (itemHeight * SLIDE_IMG_BOTTOM_MARIN_RATE);
				rightImg2.setLayoutParams(rParam);
				sp = ScreenUtil.px2sp(AirPlugListActivty.this, itemHeight * SLIDE_TEXT_SIZE);
				rightText2.setTextSize(sp);

				viewLparam1 = (LinearLayout.LayoutParams) rightImgContainer3.getLayoutParams();
				viewLparam1.width = (int) (itemHeight * DEL_WIDTH_RATE);
				rightImgContainer3.setLayoutParams(viewLparam1);
				rParam = (RelativeLayout.LayoutParams) rightImg3.getLayoutParams();
				rParam.width = (int) (itemHeight * SLIDE_IMG_WIDTH_RATE);
				rParam.height = rParam.width;
				rParam.topMargin = (int) (itemHeight * SLIDE_IMG_TOP_MARIN_RATE);
				rParam.bottomMargin = (int) (itemHeight * SLIDE_IMG_BOTTOM_MARIN_RATE);
				rightImg3.setLayoutParams(rParam);
				sp = ScreenUtil.px2sp(AirPlugListActivty.this, itemHeight * SLIDE_TEXT_SIZE);
				rightText3.setTextSize(sp);

				DevInfo dev = getDev();
				if (dev != null) {
					WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
					if (wuDev != null) {
						// An offline remote-control panel gets slide width 0, so it cannot be
						// swiped.
						if(wuDev instanceof WuKongRcPanelDev){
							if(!dev.is_online){
								list_air_plug.setSlideWidth(getListPos(), 0);
								return;
							}
						}
						BitSet actionBitsets = wuDev.getSlideActions(dev);
						// The width is truncated before the multiply. With itemHeight 200, one
						// panel is int(240.0) = 240px, and three enabled actions give 720px.
						list_air_plug.setSlideWidth(getListPos(),(int) (itemHeight * DEL_WIDTH_RATE) * actionBitsets.cardinality());
						return;
					}
				}
				// Reached when the device or its type class is missing, so such rows do not slide.
				list_air_plug.setSlideWidth(getListPos(), 0);
			}
		}

		/**
		 * 设置左移列表条目控件的内容显示，从BitSet 中 填充
		 * @param devInfo 设备实体
		 */
		public void setSlideImges(DevInfo devInfo) {
			// Bits 0 to 5 of the action set index both the drawable table and the cases of
			// setSlideCallback. Only the first three actions found get a panel. Nothing happens
			// when the device type is unknown.
			WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(devInfo);
			if (wuDev != null) {
				BitSet actionBitsets = wuDev.getSlideActions(devInfo);
				int[] drawbles = { R.drawable.list_slide_upgrade, R.drawable.list_slide_edit,
						R.drawable.list_slide_power, R.drawable.air_plug_phone_set_name,
						R.drawable.air_plug_phone_set_pwd, R.drawable.air_plug_list_del_dev };

				int idx;
				int num = 0;
				int[] iconRids = new int[actionBitsets.cardinality()];
				int[] actions = new int[actionBitsets.cardinality()];
				// Bits are read from high to low, and i = 0 fills the right-most panel 3. With
				// bits {0, 2, 5}, actions becomes [5, 2, 0]: 5 goes to panel 3, 2 to panel 2 and 0
				// to panel 1.
				for (idx = 5; idx >= 0; idx--) {
					if (actionBitsets.get(idx)) {
						iconRids[num] = drawbles[idx];
						actions[num++] = idx;
					}
				}
				// Rows are recycled, so all panels are hidden first and only the ones needed are
				// shown again.
				rightImgContainer1.setVisibility(View.GONE);
				rightImgContainer2.setVisibility(View.GONE);
				rightImgContainer3.setVisibility(View.GONE);

				for (int i = 0; i < actions.length; i++) {
					ImageView iv = null;
					RelativeLayout container = null;
					TextView tv = null;
					if (i == 0) {
						iv = rightImg3;
						tv = rightText3;
						container = rightImgContainer3;
					} else if (i == 1) {
						iv = rightImg2;
						tv = rightText2;
						container = rightImgContainer2;
					} else if (i == 2) {
						iv = rightImg1;
						tv = rightText1;
						container = rightImgContainer1;
					}
					// The background and colour filter are reset so that a tint left by a previous
					// device does not carry over to this row.
					iv.setBackgroundColor(getResources().getColor(R.color.transparent));
					iv.clearColorFilter();
					container.setVisibility(View.VISIBLE);
					iv.setImageResource(iconRids[i]);
					// Labels and colours are set here only for actions 0, 1 and 2; other actions
					// get their icon and click handler alone.
					if(  actions[i] == 1){
						container.setBackgroundColor(AirPlugListActivty.this.getResources().getColor(R.color.list_slide_img1));
						iv.setColorFilter(getResources().getColor(R.color.list_slide_upgrade));
						tv.setTextColor(getResources().getColor(R.color.list_slide_upgrade));
						tv.setText(getString(R.string.common_edit));
					}
					else if( actions[i] == 2){
						tv.setTextColor(getResources().getColor(R.color.white));
						// Power state 0 and 1 each pick their own background and label. Any other
						// value uses the on-colour with a neutral power label.
						int powerStat = wuDev.getPowerStat(devInfo);
						if(powerStat == 0){
							container.setBackgroundColor(AirPlugListActivty.this.getResources().getColor(R.color.list_slide_power_off));
							tv.setText(getString(R.string.timer_poweroff));
						}
						else if(powerStat == 1){
							container.setBackgroundColor(AirPlugListActivty.this.getResources().getColor(R.color.list_slide_power_on));
							tv.setText(getString(R.string.timer_poweron));
						}
						else{
							container.setBackgroundColor(AirPlugListActivty.this.getResources().getColor(R.color.list_slide_power_on));
							tv.setText(getString(R.string.timer_power));
						}
					}
					else if(  actions[i] == 0){
						container.setBackgroundColor(AirPlugListActivty.this.getResources().getColor(R.color.list_slide_img1));
						iv.setColorFilter(getResources().getColor(R.color.list_slide_upgrade));
						tv.setTextColor(getResources().getColor(R.color.list_slide_upgrade));
						tv.setText(getString(R.string.common_upgrade));
					}
					setSlideCallback(container, actions[i], devInfo);
				}
			}
		}

		/**
		 * Maps an action bit to its click handler. Any value outside 0 to 5 makes the panel
		 * unclickable.
		 */
		private void setSlideCallback(View iv, int action, DevInfo devInfo) {
			switch (action) {
			case 0:
				setUpgradeCallback(iv, devInfo);
				break;
			case 1:
				setEditCallback(iv, devInfo);
				break;
			case 2:
				setPowerback(iv, devInfo);
				break;
			case 3:
				setRenameCallback(iv, devInfo);
				break;
			case 4:
				setModPwdCallback(iv, devInfo);
				break;
			case 5:
				setDelCallback(iv, devInfo);
				break;
			default:
				iv.setClickable(false);
				break;
			}
		}

		/**
		 * The handler is registered before the download starts so the download's messages reach
		 * ShowUpgradeHandler.
		 */
		private void setUpgradeCallback(View iv, final DevInfo devInfo) {
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					list_air_plug.cancelSwipe();
					devInfo.upInfo.setDownLoadCallbackHandler(showUpgradeHandler);
					devInfo.upInfo.download();
				}
			});
		}

		private void setEditCallback(View iv, final DevInfo devInfo) {
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					list_air_plug.cancelSwipe();
					onClickEditImg(devInfo);
				}
			});
		}

		/**
		 * The current power state is read at tap time, not at bind time. setPower receives true
		 * for any state other than 0.
		 */
		private void setPowerback(View iv, final DevInfo devInfo) {
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(devInfo);
					if (wuDev != null) {
						list_air_plug.cancelSwipe();
						
						//添加滑动控制开关音效判断
                        int setOnoff = wuDev.getPowerStat(devInfo);
                        
						wuDev.setPower(devInfo, setOnoff != 0);
						
                        // State 2 always plays the standard sound with true. For other states, the
                        // two listed device kinds use the second sound set, which initSound
                        // creates only in Wujia mode; the slide panels are also laid out only in
                        // Wujia mode.
                        if (setOnoff != 2) {
                            if (wuDev instanceof WunengDev || wuDev instanceof LedeLightDev ) {
                                wuDev.setPowerEffect(eplugSoundUtls, setOnoff != 0);
                            } else {
                                wuDev.setPowerEffect(soundUtls, setOnoff != 0);
                            }
                        } else {
                            wuDev.setPowerEffect(soundUtls, true);
                        }
						
					}
				}
			});
		}

		private void setRenameCallback(View iv, final DevInfo devInfo) {
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					list_air_plug.cancelSwipe();
					modName(devInfo);
				}
			});
		}

		private void setModPwdCallback(View iv, final DevInfo devInfo) {
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					list_air_plug.cancelSwipe();
					changePwdActivity(devInfo);
				}
			});
		}

		private void setDelCallback(View iv, final DevInfo devInfo) {
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					list_air_plug.cancelSwipe();
					DelDev(devInfo);
				}
			});
		}
	}

	/**
	 * Offers two ways to build a header. The no-argument constructor followed by initHolderView
	 * binds views from an inflated layout. The ViewGroup constructor builds its own bar from
	 * list_empty and adds a full-size TextView to it.
	 */
	public class GroupViewHolder {
		public TextView tabText;
		public ImageView tabImg;
		public View bar;

		public GroupViewHolder() {

		}

		public void initHolderView(View parent) {
			tabText = (TextView) parent.findViewById(R.id.txt_tab);
			tabImg = (ImageView) parent.findViewById(R.id.img_tab);
			bar = parent;
		}

		public GroupViewHolder(ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			// Inflating against the parent without attaching gives the view layout params, which
			// the next lines resize.
			bar = inflater.inflate(R.layout.list_empty, parent, false);
			tabText = new TextView(parent.getContext());
			ViewGroup.LayoutParams lp = bar.getLayoutParams();

			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = getResources().getDimensionPixelSize(R.dimen.control_sunb_small);
			bar.setLayoutParams(lp);
			bar.setBackgroundColor(getResources().getColor(R.color.smoke_white));
			((ViewGroup) bar).addView(tabText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			tabText.setGravity(Gravity.CENTER_VERTICAL);
			tabText.setTextColor(getResources().getColor(R.color.gray_black));
			tabText.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_big), 0, 0, 0);
		}

		public void initHolderTitle(String title) {
			tabText.setText(title);
		}
	}

	/**
	 * Serves groupData and childData to the list. isEmptyList is set as a side effect of
	 * getGroupCount, and the other getters depend on that call having run first.
	 */
	public class ExpandAdapter extends BaseExpandableListAdapter {
		/**
		 * Set on the first swipe so that exactly one extra refresh follows it; see getViews.
		 */
		public boolean isNotified = false;
		private boolean isEmptyList;
		private View emptylistView;

		@Override
		public boolean isEmpty() {
			return isEmptyList;
		}

		public ExpandAdapter(Context ctx) {

		}

		/**
		 * The window size info is initialised first when it has no height yet, then the banner
		 * view builds the placeholder. Tapping the placeholder opens the add-device flow.
		 */
		private void initEmptyView() {
			SystemInfo info = SystemInfo.getInstance();
			if (info.containerHeight <= 0)
				info.initWindowSizeInfo(Layout_content);

			emptylistView = bannerView.buildEmptyDispalyView(list_air_plug, getString(R.string.v3_list_no_aplug),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UIHelper.showSmartConfigPage(AirPlugListActivty.this, 0);
						}
					});
		}

		@Override
		public int getGroupCount() {
			// With no groups the adapter still reports one group and sets isEmptyList.
			// getGroupView then returns the placeholder view, and every group has 0 children.
			int counte = groupData.size();
			if (counte > 0)
				isEmptyList = false;
			else {
				isEmptyList = true;
				counte = 1;
			}
			return counte;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return isEmptyList ? 0 : childData.get(groupPosition).size();
		}

		@Override
		public String getGroup(int groupPosition) {
			return isEmptyList ? null : groupData.get(groupPosition);
		}

		@Override
		public UserInfo getChild(int groupPosition, int childPosition) {
			return isEmptyList ? null : childData.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Ids are plain positions and change when data changes, which matches hasStableIds
		 * returning false.
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			// The placeholder is built once and returned on every later call.
			if (isEmptyList) {
				if (emptylistView == null) {
					initEmptyView();
				}
				return emptylistView;
			} else {

				GroupViewHolder holder;
				// A recycled view is reused only when its tag is a GroupViewHolder; any other view
				// is replaced with a freshly inflated header.
				if (convertView != null) {
					Object obj = convertView.getTag();
					if (obj == null || !(obj instanceof GroupViewHolder) ) {
						convertView = null;
					}else{
						holder = (GroupViewHolder) convertView.getTag();
					}
				} 
				if (convertView == null) {
					holder = new GroupViewHolder();
					convertView = getLayout(R.layout.list_empty);
					convertView.setTag(holder);
				}
			
				return convertView;
			}
		}

		/**
		 * Scanned devices get a grey, fixed row. Saved devices get either the menu-button style
		 * or, in Wujia mode, the slide style with an upgrade badge. Both branches then size the
		 * row and attach the bar click.
		 */
		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			ChildViewHolder holder;
			// Every inflated row is tagged with its holder here, so a recycled convertView can be
			// cast straight back to ChildViewHolder.
			if (convertView == null) {
				holder = new ChildViewHolder();
				convertView = AirPlugListActivty.this.getLayout(R.layout.dev_list_item);
				holder.initHolderView(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}

			AppStyleManager.setListItemClickSelectorStyle(AirPlugListActivty.this, holder.bar);

			// setData runs first because getDev reads the indices it stores.
			holder.setData(groupPosition, childPosition);
			UserInfo userInfo = childData.get(groupPosition).get(childPosition);
			DevInfo dev_child = holder.getDev();
			// 判断是否为可扫描到的设备 为可扫描则设置不同layout样式
			if (getGroup(groupPosition).equals(getString(R.string.slave_lan_scan))) {

				holder.txt_desp_line2.setVisibility(View.VISIBLE);

				holder.rightImgContainer1.setVisibility(View.GONE);
				holder.rightImgContainer2.setVisibility(View.GONE);
				holder.rightImgContainer3.setVisibility(View.GONE);

				
				holder.txt_desp_line3.setVisibility(View.GONE);
				holder.upgradeTab.setVisibility(View.GONE);
				holder.upgradeClicker.setVisibility(View.GONE);
				holder.btn_long_click_area.setVisibility(View.GONE);
				// 条目右侧按钮 是否可以被点击 以便用户区别对待
				if (Config.getInstance(AirPlugListActivty.this).isWujia()) {
					holder.btn_long_click.setVisibility(View.VISIBLE);
					Drawable rightImgDrawable = getResources().getDrawable(R.drawable.air_plug_led_expland);
					rightImgDrawable.setColorFilter(main_color,PorterDuff.Mode.SRC_ATOP);
					holder.btn_long_click.setImageDrawable(rightImgDrawable);
				} else {
					holder.btn_long_click.setVisibility(View.VISIBLE);
					Drawable rightImgGray = getResources().getDrawable(R.drawable.dev_list_righ_btn_dis);
					rightImgGray.setColorFilter(getResources().getColor(R.color.read_gray),
							PorterDuff.Mode.SRC_ATOP);
					holder.btn_long_click.setImageDrawable(rightImgGray);
					
					// Outside Wujia mode the scanned row's button is greyed, has no background and
					// cannot be clicked.
					holder.btn_long_click.setBackgroundDrawable(null);
					holder.btn_long_click.setClickable(false);
				}

				holder.setLayout(convertView, true);
				holder.image.setColor(getResources().getColor(R.color.read_gray));
				// Scanned devices have no name yet, so the title is the formatted serial number.
				holder.title.setText(MyUtils.formatSnShow(Long.valueOf(dev_child.sn)));
				holder.txt_desp_line2.setText(getString(R.string.slave_type)
						+ getString(ShareData.getDevTypeCallback()
								.getScanTextRid(dev_child.sub_type, dev_child.ext_type)));
				int iconId = ShareData.getDevTypeCallback().getDevIcon(dev_child);
				if (iconId != 0) {
					holder.image.setImageRid(iconId);
				}
				holder.setBarClickNormal();
				holder.btn_long_click.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			} else {

				holder.txt_desp_line2.setVisibility(View.GONE);
				holder.txt_desp_line3.setVisibility(View.VISIBLE);
				if (!Config.getInstance(AirPlugListActivty.this).isWujia()) {
					holder.rightImgContainer1.setVisibility(View.GONE);
					holder.rightImgContainer2.setVisibility(View.GONE);
					holder.rightImgContainer3.setVisibility(View.GONE);
					holder.btn_long_click_area.setVisibility(View.GONE);
					holder.btn_long_click.setVisibility(View.VISIBLE);
					Drawable rightImgDrawable = getResources().getDrawable(R.drawable.dev_list_righ_btn);
					rightImgDrawable.setColorFilter(main_color, PorterDuff.Mode.SRC_ATOP);
					// The alert icon replaces the normal one when the device is online and its
					// upgrade status is 0. Without upgrade info the image is not changed here.
					if (dev_child.upInfo != null) {
						if (dev_child.is_online
								&& dev_child.upInfo.getCurrentStatus() == 0) {
							holder.btn_long_click.setImageDrawable(getResources().getDrawable(
									R.drawable.dev_list_righ_btn_alert));
						} else {
							holder.btn_long_click.setImageDrawable(rightImgDrawable);
						}
					}
					holder.setInfoImgClick();
					holder.btn_long_click.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					holder.btn_long_click.setBackgroundDrawable(null);
				} else {
					// Returns at once after the guide has been shown on this install.
					showLeftSlideGuide();
					//设置左移条目的 图片 文字 标记和背景颜色
					holder.setSlideImges(dev_child);
					holder.btn_long_click.setVisibility(View.VISIBLE);
					holder.btn_long_click_area.setVisibility(View.VISIBLE);
					Drawable rightImgDrawable = getResources().getDrawable(R.drawable.air_plug_led_expland);
					rightImgDrawable.setColorFilter(main_color,
							PorterDuff.Mode.SRC_ATOP);
					holder.btn_long_click.setBackgroundDrawable(rightImgDrawable);

					holder.setArrowSlideClick();

					if (dev_child.upInfo != null) {
						if (dev_child.is_online
								&& dev_child.isUpgradeRead()) {
							/*
							 * 升级项目中使用Handle 完成延迟加载升级
							 */
							if(ConfigUtils.getUpdateAlert()&&isShowUpgradeAlert ){
								isShowUpgradeAlert = false;
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										try {
											Thread.sleep(1000);
											Message msg = showUpgradeHandler.obtainMessage();
											msg.what = 1;
                                            showUpgradeHandler.sendMessage(msg);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}

									}
								}).start();
								
							}
							holder.upgradeTab.setVisibility(View.VISIBLE);
							holder.upgradeClicker.setVisibility(View.VISIBLE);
							holder.upgradeClicker.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Tapping the upgrade badge opens the row's slide panels
									// instead of starting an upgrade.
									list_air_plug.showRight();

								}

							});
						} else {
							holder.upgradeTab.setVisibility(View.GONE);
							holder.upgradeClicker.setVisibility(View.GONE);
							holder.upgradeClicker.setClickable(false);
						}
					} else {
						holder.upgradeTab.setVisibility(View.GONE);
						holder.upgradeClicker.setVisibility(View.GONE);
						holder.upgradeClicker.setClickable(false);
					}
				}
				// The layout runs after the slide images are set, so setLayout can read the same
				// action set to size the slide.
				holder.setLayout(convertView, false);

				WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev_child);
				if (wuDev != null) {
					int categoryColor = wuDev.getCategoryColor(AirPlugListActivty.this);
					holder.image.setColors(categoryColor, categoryColor);
					wuDev.getDevListItemTitle(getBaseContext(), dev_child, userInfo);
				}

				// Title order: the device nickname, then the locally saved nickname, then the
				// formatted serial. Empty strings count as absent.
				String title;
				if (dev_child.nickname != null && !dev_child.nickname.isEmpty()) {
					title = dev_child.nickname;
				} else if (userInfo.local_nickname != null && !userInfo.local_nickname.isEmpty()) {
					title = userInfo.local_nickname;
				} else {
					title = MyUtils.formatSnShow(dev_child.sn);
				}

				holder.title.setText(title);
				SpannableStringBuilder stateText = ShareData.getDevTypeCallback().getDevDescTextAndColor(
						AirPlugListActivty.this, dev_child);

				if (stateText != null) {
					holder.txt_desp_line3.setText(stateText);
				}
				int devIcon = ShareData.getDevTypeCallback().getDevIcon(dev_child.sub_type, dev_child.ext_type);

				if (devIcon != 0) {
					holder.image.setImageRid(devIcon);
				}

				holder.setBarClickNormal();
				// The view id is group times 100 plus child, so group 1 child 4 gets 104. Ids stay
				// distinct only while each group has fewer than 100 children.
				convertView.setId(groupPosition * 100 + childPosition);
			}

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
	private ExpandAdapter airplug_adapter;
	private SwipeListView list_air_plug;
	private ImageView img_alert;
	/**
	 * Flat list index passed to SwipeListView.setUnScrollPos, recomputed on every showAllDevs.
	 */
	private int firstScanItemIndex;
	private BaseBannerView bannerView;
	/**
	 * Snapshot of the saved users taken by getDataByDev. It is used for duplicate checks while
	 * scanning, the added_dev count, the single-device auto jump and the upgrade prompt.
	 */
	private ArrayList<UserInfo> sql_users = new ArrayList<UserInfo>();
	/**
	 * groupData.get(i) is the header label for childData.get(i); the two lists must always grow
	 * and shrink together.
	 */
	private List<String> groupData = new ArrayList<String>();
	private List<List<UserInfo>> childData = new ArrayList<List<UserInfo>>();

	private NewFeatureGuideUtils featureGuideUtils;

	private List<Integer> addedItem = new ArrayList<Integer>();
	/**
	 * Allows the automatic jump to the control page at most once per activity instance.
	 */
	private boolean is_onlyone_first = true;
	private boolean is_phone_menu = false;
	/**
	 * changePwd sets this flag together with try_login_dev_sn. CallbackHandler clears both on
	 * events 3, 6 and 11 for the matching serial.
	 */
	private boolean is_try_login = false;
	private long try_login_dev_sn = 0;
	/**
	 * True during the one-second delay before an automatic jump. Row clicks and all callback
	 * events are ignored in that time.
	 */
	private boolean isJumpingToControlBoard = false;
	/**
	 * True between onResume and onPause; CallbackHandler drops events while it is false.
	 */
	private boolean isVisible = false;

    private SoundUtls soundUtls = null;
    private SoundUtls eplugSoundUtls= null;

    /**
     * One-shot guard so a single bind pass schedules at most one upgrade prompt.
     */
    private boolean isShowUpgradeAlert = true;
    /**
     * Set when an upgrade prompt arrived while the page was not in front; onResume shows the
     * dialog and clears it.
     */
    private boolean onResumeIsShowUp = false;
    
	/*
	 * 避免进入列表页面时 非升级项目执行多次升级提示
	 * 
	 */
	private boolean isCanshowUpgrade = true;
	
	/**
	 * Kept so autoToControlBoard can skip the jump while this dialog is showing.
	 */
	private CustomSlidDialog upgradeDialog = null;

    /**
     * The second sound set is created only in Wujia mode; onStart tests the same flag before
     * touching it.
     */
    private void initSound() {
        soundUtls = new SoundUtls();

        soundUtls.initAirPlugSoundPool(getBaseContext());
        soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
        if (ConfigUtils.isWujia()) {
            eplugSoundUtls = new SoundUtls();
            eplugSoundUtls.initEplugSoundPool(this);
            eplugSoundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
        }
    }
	/**
	 * getViews creates the adapter that onStart's showAllDevs uses, and the upgrade handler is
	 * created before onStart runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_equipment_list);

		// Asks the VM for a garbage collection one second after creation, on the UI thread's
		// queue.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				System.gc();
			}
		}, 1000);

		if (ConfigUtils.is_support_group) {
			setTitleVisibility(false);
		}
		setTitle(getString(R.string.v3_list_back_title));
		setBackBtnImg(R.drawable.list_more_menu_btn);
		UserManager.sharedUserManager().initFormLocalSaveInfo(this);

		initBaseBannerView(list_air_plug, 0);

		getViews();
		addTitleAddBtn();
		initTitle();

        initSound();

        showUpgradeHandler = new ShowUpgradeHandler();
	}

	/**
	 * The banner is added as list header 0. This is why getListPos and getFirstScanindex start
	 * counting at 1.
	 */
	private void initBaseBannerView(ListView listView , int handle) {
		if (ConfigUtils.bannerImgCustomInterface == null) {
			this.bannerView = new BaseBannerView(this, R.drawable.banner_air_con_a , handle);
		} else {
			bannerView = new BaseBannerView(this, ConfigUtils.bannerImgCustomInterface.getImgResIds(this),
					ConfigUtils.bannerImgCustomInterface.getWebUrls(this) ,handle);
		}
		listView.addHeaderView(bannerView);
	}


	/** 
	 * @see com.galmevo.airplug.BaseActivity#initSubView()
	 */
	@Override
	protected void initSubView() {
		 
		// Wrap-content height lets the list size itself to its rows under the banner.
		super.initSubView();
		list_air_plug = (SwipeListView) findViewById(R.id.ExpandableListView_page_equipment_list);  
		img_alert = (ImageView) findViewById(R.id.ImageView_page_equipment_list_alert);
		RelativeLayout.LayoutParams listParam = (RelativeLayout.LayoutParams) list_air_plug.getLayoutParams();
		listParam.height =  RelativeLayout.LayoutParams.WRAP_CONTENT;
		list_air_plug.setLayoutParams(listParam);
	}
	/**
	 * The list and the sound and vibration settings are refreshed on every start, so changes made
	 * on other pages show up when the user returns.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		showAllDevs();
		initLocalListBanner();
        soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
        if (ConfigUtils.isWujia()) {
            eplugSoundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		isVisible = true;
		bannerView.onResume();
		
		/*
		 * 避免进入列表页面时 非升级项目执行多次升级提示
		 * 
		 */
		if(!isCanshowUpgrade){
			isCanshowUpgrade = true;
		}
		if(onResumeIsShowUp){
			showUpgradeAlertDialog();
			onResumeIsShowUp = false;
		}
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
		bannerView.onDesdroy();
	}

	/**
	 * On the first press, while the prompt has not yet been shown, the exit prompt opens; later
	 * presses go straight to the background logic.
	 */
	public void onBackPressed() {
		is_phone_menu = false;
		if (!ConfigUtils.getAirPlugIsPrompted()) {
			showExitIdenDiag();
		} else {
			gotoBackground();
		}
	}

	// 显示所有子设备配置
	private void showAllDevs() {

		// The order matters: the data is rebuilt first, then every group is expanded, then the
		// scan index is recomputed, then the adapter is notified. Groups are expanded only when
		// real data exists, not for the placeholder group.
		getDataByDev();

		if (airplug_adapter.getGroupCount() == 0)
			;
		else if (!airplug_adapter.isEmptyList) {
			int i, j = airplug_adapter.getGroupCount();
			for (i = 0; i < j; i++) {
				list_air_plug.expandGroup(i);
			}
		}

		firstScanItemIndex = getFirstScanindex();
		list_air_plug.setUnScrollPos(firstScanItemIndex);
		airplug_adapter.notifyDataSetChanged();
	}

	/**
	 * All three lists are cleared before refilling, so each call yields a fresh view of saved and
	 * scanned devices.
	 */
	private void getDataByDev() {
		groupData.clear();
		childData.clear();
		addedItem.clear();

		sql_users = UserManager.sharedUserManager().getAllUserInfo();

		// Saved devices fill the lists before getScanDevs runs, so the scan group, when present,
		// is always the last group.
		ShareData.getDevTypeCallback().AddLocalDev(this, sql_users, groupData, childData);
		getScanDevs();
	}

	/**
	 * Only probe entries whose run mode is master or independent are offered as scanned devices.
	 */
	private boolean isLanDevValid(LanDevInfo lanDev) {
		return (lanDev.dev_run_mode == DevInfo.DR_MODE_MASTER
				|| lanDev.dev_run_mode == DevInfo.DR_MODE_INDPD);
	}

	// 获取可扫描到的 设备列表
	private void getScanDevs() {
		// Takes each probe result not already saved and builds a one-device UserInfo for it.
		// Results are ordered by device category 1, 2 then 3; any other category is left out. The
		// scan group is added only when at least one device qualifies.
		ArrayList<UserInfo> scan_devs = new ArrayList<UserInfo>();
		LanDevInfo[] lan_dev = CLib.ClGetProbeList();

		if (lan_dev != null)
			for (int i = 0; i < lan_dev.length; i++) {
				LanDevInfo laninfo = lan_dev[i];
				boolean is_found = false;

				// 本地设备列表中不重复添加
				for (int j = 0; j < sql_users.size(); j++) {
					UserInfo sql_user = sql_users.get(j);

					// A username that is not numeric leaves the serial at 0. Such a user can still
					// match through its master device's serial below.
					long sql_user_sn = 0;
					try {
						sql_user_sn = Long.valueOf(sql_user.username);
					} catch (NumberFormatException e) {
					}																			
					if (laninfo.dev_sn == sql_user_sn) {
						is_found = true;
						break;
					}

					else if (sql_user.getMasterDeviceInfo() != null
							&& laninfo.dev_sn == sql_user.getMasterDeviceInfo().sn) {
						is_found = true;
						break;
					}
				}

				if (!is_found && isLanDevValid(laninfo)) {
					// 支持的设备加入可扫描设备中
					if (Config.getInstance(this).isAppSupportDevice(laninfo.dev_type, laninfo.ext_type)) {

						UserInfo scan_user = new UserInfo();
						DevInfo dev = new DevInfo();

						dev.sn = laninfo.dev_sn;
						dev.sub_type = laninfo.dev_type;
						dev.ext_type = laninfo.ext_type;

						scan_user.dev = new DevInfo[1];
						scan_user.dev[0] = dev;
						scan_user.local_devsn = laninfo.dev_sn;
						scan_user.local_devtype = laninfo.dev_type;
						scan_user.local_devExtType = laninfo.ext_type;
						scan_devs.add(scan_user);
					}
				}
			}

		if (scan_devs.size() > 0) {
			// Three passes over the list group the devices by category while keeping probe order
			// inside each category. Categories [2, 1, 3, 1] become [1, 1, 2, 3].
			ArrayList<UserInfo> mergeDevs = new ArrayList<UserInfo>();

			for (UserInfo user : scan_devs) {
				WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(user.dev[0]);
				if (wuDev.getCategory() == 1) {
					mergeDevs.add(user);
				}
			}

			for (UserInfo user : scan_devs) {
				WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(user.dev[0]);
				if (wuDev.getCategory() == 2) {
					mergeDevs.add(user);
				}
			}

			for (UserInfo user : scan_devs) {
				WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(user.dev[0]);
				if (wuDev.getCategory() == 3) {
					mergeDevs.add(user);
				}
			}

			groupData.add(getString(R.string.slave_lan_scan));
			childData.add(mergeDevs);
		}
	}

	/**
	 * Handler for the title add button; it delegates to the shared add-device dialog.
	 */
	public void addDevStripDialog() {
		UIHelper.showAddDevDialog(this, 0);
	}

	public void addDevCustomDialog() {
		CustomSlidDialog dialog = new CustomSlidDialog(this);
		final int dialogColor = getResources().getColor(R.color.dialog_text_gray);
		dialog.setDialogBackgound(getResources().getDrawable(android.R.color.white));
		dialog.setItemTextColor(dialogColor);
		dialog.setCancelable(true);

		final int textPx = getResources().getDimensionPixelSize(R.dimen.text_size_big);

		dialog.setStripTextSize(ScreenUtil.px2sp(this,textPx));
		dialog.setLineColor(dialogColor);

		dialog.setImageFilterColor(dialogColor);

		CustomSlidDialog.CustomSlidDialogItemOnClickListener listner = new CustomSlidDialog.CustomSlidDialogItemOnClickListener() {

			@Override
			public void onItemClick(CustomSlidDialog dialog, String item, int witch) {

				// The tapped item is identified by comparing its text with the localized strings,
				// so the titles array below must use the same resources.
				if (item.equals(getString(R.string.add_new_air))) {
					UIHelper.showSmartConfigPage(AirPlugListActivty.this, 0);
				} else if (item.equals(getString(R.string.add_pluged_air))) {
					Intent intentToAddDevice = new Intent(AirPlugListActivty.this, PhoneAddDeviceActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("isAddAir", true);
					// Passes the number of saved users to the add-device page.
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

	// add new plug
	public void AddAirPlug() {
		String[] items = { getString(R.string.add_new_air), getString(R.string.add_pluged_air) };
		CustomDialog customDialog = new CustomDialog(this);
		customDialog.setTitle(getString(R.string.please_choose));
		customDialog.setCancelable(true);
		customDialog.setOutsideCancelable(true);
		customDialog.setItems(items, new CustomDialogInterface.OnClickListener() {

			@Override
			public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
				if (item.equals(getString(R.string.add_new_air))) {
					UIHelper.showSmartConfigPage(AirPlugListActivty.this, 0);
				} else if (item.equals(getString(R.string.add_pluged_air))) {
					Intent intentToAddDevice = new Intent(AirPlugListActivty.this, PhoneAddDeviceActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("isAddAir", true);
					bundle.putInt("added_dev", sql_users.size());
					intentToAddDevice.putExtras(bundle);
					startActivity(intentToAddDevice);
				}
				dialog.dismiss();
			}
		});
		customDialog.show();
	}

	/**
	 * Divider height 0 hides the dividers. The swipe listener refreshes the adapter once, on the
	 * first swipe. The group click listener consumes every click, so groups cannot be collapsed.
	 */
	private void getViews() {
		img_alert.setVisibility(View.GONE);
	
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

		list_air_plug.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// 禁止group点击关闭列表
				return true;
			}
		});
	}

	/**
	 * The phone item appears only for Chinese when phone login is enabled. QUIT is added after
	 * setListMoreMenu so that it comes after the items added here.
	 */
	private void initTitle() {
		MoreMenu moreMenu = new MoreMenu();
		moreMenu.setActivity(this, 0);

		if (ConfigUtils.is_support_phone && "zh".equals(language)) {
			moreMenu.add(MoreMenu.ItemId.PHONE);
		}

		if (ConfigUtils.isWujia() || ConfigUtils.supportFAQ) {
			moreMenu.add(MoreMenu.ItemId.FAQ);
		}
        moreMenu.add(MoreMenu.ItemId.ABOUT);
		ConfigUtils.setListMoreMenu(moreMenu);
		moreMenu.add(MoreMenu.ItemId.QUIT);

		moreMenu.addToActivity(true);
	}

	@SuppressWarnings("deprecation")
	private void addTitleAddBtn() {

		addTitleButton(R.drawable.list_add_btn, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addDevStripDialog();
			}
		});
	}

	/**
	 * Any key dismisses the feature guide. A first back press, not a repeat, goes to the
	 * background path and is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (featureGuideUtils != null) {
			featureGuideUtils.dissmiss();
			featureGuideUtils = null;
		}

		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			is_phone_menu = false;
			gotoBackground();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The prompted flag is saved before the dialog shows, so the prompt appears at most once.
	 * Cancel sends the app to the background unless is_phone_menu is set.
	 */
	private void showExitIdenDiag() {
		if (!"en".equals(language) && Config.getInstance(this).is_support_phone) {
			ConfigUtils.setAirPlugIsPrompted();
			final CustomDialog cDialog;
			cDialog = new CustomDialog(this);
			cDialog.setTitle(getString(R.string.v3_list_prompt));
			cDialog.setMessage(getString(R.string.v3_list_phone_manage_content));
			cDialog.setCancelable(true);
			cDialog.setPositiveButton(getString(R.string.v3_list_userphone),
					new CustomDialogInterface.OnClickListener() {
						public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putBoolean("isRegister", true);
							bundle.putBoolean("is_v3_login", true);
							intent.setClass(AirPlugListActivty.this, PhoneInputNumActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
							cDialog.dismiss();
						}
					});
			cDialog.setNegativeButton(getString(R.string.common_cancle), new CustomDialogInterface.OnClickListener() {
				public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
					if (!is_phone_menu)
						gotoBackground();
					cDialog.dismiss();
				}
			});
			cDialog.show();
		} else {
			gotoBackground();
		}
	}

	/**
	 * With background support on, users are saved and the home screen is brought up. Otherwise
	 * AppTimerManager.clickInTime(2000L) decides whether to exit now or to show a toast asking for
	 * another press.
	 */
	private void gotoBackground() {
		if (ConfigUtils.is_support_background) {
			UserManager.sharedUserManager().saveAllUserInfo(AirPlugListActivty.this);
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		} else {
			if (AppTimerManager.clickInTime(2000L)) {
				exitApp();
			} else {
				AlertToast.showAlert(this, getString(R.string.common_click_exit));
			}
		}
	}

	private void exitApp() {
		UserManager.sharedUserManager().saveAllUserInfo(AirPlugListActivty.this);
		ActivityManagement.getInstance().AppExit(AirPlugListActivty.this, false);
	}

	/**
	 * Example: height 1920 and list offset 300 give (1920 - 300) / 5 = 324px. At scaled density 3
	 * that is 108, which is above 72, so the height is capped at sp2px(72) = 216px.
	 */
	public float getItemHeight() {
		float itemHeight = (float) (height - getListPostion()) / LIST_ITEM_SHOW_NUM;
		int vDp = ScreenUtil.px2dp(this, itemHeight);
		if (vDp > LIST_ITEM_DP) {
			itemHeight = ScreenUtil.sp2px(this, LIST_ITEM_DP);
		}
		return itemHeight;
	}

	/**
	 * Estimates the list's top offset from dimension resources. getRealListPosition uses the
	 * banner's measured height instead.
	 */
	public int getListPostion() {
		int bannerHeight = getResources().getDimensionPixelSize(R.dimen.control_width_env);
		int activityTitleHeight = getResources().getDimensionPixelSize(R.dimen.custom_title_size);

		return bannerHeight + activityTitleHeight;
	}

	public int getRealListPosition() {
		return bannerView.getBannerViewHeight()
				+ getResources().getDimensionPixelSize(R.dimen.custom_title_size);
	}

	/**
	 * The add-device page receives the scanned device's handle and its formatted serial.
	 */
	private void addScanDev(DevInfo scanDev) {
		Intent intent = new Intent();
		Bundle extras = new Bundle();
		extras.putInt("handle", scanDev.handle);
		extras.putString("scansn", MyUtils.FormatSn(scanDev.sn));
		intent.setClass(this, PhoneAddDeviceActivity.class);
		intent.putExtras(extras);
		startActivity(intent);
	}

	/**
	 * Menu contents depend on sub_type and state. Sub_type 30 slaves get a bind item, or an unbind
	 * item when online, and non-slaves of that type get no items. Other devices get delete only
	 * when offline or logged out; when online they get a set chosen by device class.
	 */
	private void onClickEditImg(final DevInfo dev) {
		StripDialog comDialog;
		comDialog = new StripDialog(this);

		comDialog.setStripTitle(MyUtils.formatSnShow(Long.valueOf(dev.sn)));
		String[] titles;
		if (dev.sub_type == 30) {
			if (dev.is_slave) {
				titles = new String[] { getString(R.string.sys_dev_action_bind) };
				int[] titleColors = { getResources().getColor(R.color.strip_text) };
				if (dev.is_online) {
					titles = new String[] { getString(R.string.sys_dev_action_unbind) };
					titleColors = new int[] { getResources().getColor(R.color.red) };
				}
				comDialog.setItems(titles, titleColors);
			}
		} else {
			// When the device is offline or not logged in, delete is the only action offered.
			if (!dev.is_login || !dev.is_online) {
				titles = new String[] { getString(R.string.v3_list_long_del_dev) };
				int[] titleColors = { getResources().getColor(R.color.red) };
				comDialog.setItems(titles, titleColors);
			} else {
				WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
				if (wuDev != null && wuDev instanceof CameraDev) {
					titles = new String[] { getString(R.string.v3_list_long_rename2),
							getString(R.string.v3_list_long_changpwd),
							getString(R.string.dev_reroot),
							getString(R.string.watch_video),
							getString(R.string.v3_list_long_del_dev) };
					int[] titleColors = { getResources().getColor(R.color.strip_text),
							getResources().getColor(R.color.strip_text),
							getResources().getColor(R.color.strip_text),
							getResources().getColor(R.color.strip_text),
							getResources().getColor(R.color.red) };
					comDialog.setItems(titles, titleColors);

				}
				// 遥控板功能列表
				else if (wuDev != null && wuDev instanceof WuKongRcPanelDev) {

					titles = new String[] { getString(R.string.v3_list_long_rename2),
							getString(R.string.airplug_rc_match_stb), getString(R.string.airplug_rc_match_tv) };
					int[] titleColors = { getResources().getColor(R.color.strip_text),
							getResources().getColor(R.color.strip_text), getResources().getColor(R.color.strip_text) };
					comDialog.setItems(titles, titleColors);
					comDialog.setStripTitle(dev.nickname);

				} else {
					titles = new String[] { getString(R.string.v3_list_long_rename2),
							getString(R.string.v3_list_long_changpwd), getString(R.string.v3_list_long_del_dev) };
					int[] titleColors = { getResources().getColor(R.color.strip_text),
							getResources().getColor(R.color.strip_text), getResources().getColor(R.color.red) };
					comDialog.setItems(titles, titleColors);
				}
			}
		}

		StripDialog.ItemOnClickListener listener = new StripDialog.ItemOnClickListener() {

			@Override
			public void onItemClick(StripDialog sDialog, String item, int witch) {
				// The dialog is closed before dispatch. The tapped item is matched by its text, so
				// each branch must use the same string resource as the titles built above.
				sDialog.dismiss();

				if (item.equals(getString(R.string.v3_list_long_rename2))) {
					modName(dev);
				} else if (item.equals(getString(R.string.v3_list_long_changpwd))) {
					changePwdActivity(dev);
				} else if (item.equals(getString(R.string.v3_list_long_del_dev))) {
					list_air_plug.cancelSwipe();
					DelDev(dev);
				} else if (item.equals(getString(R.string.dev_reroot))) {
					showRebootDialog(dev);
				} else if (item.equals(getString(R.string.watch_video))) {
					Intent it = new Intent(AirPlugListActivty.this, VideoTFActivity.class);
					it.putExtra("handle", dev.handle);
					startActivity(it);
				} else if (item.equals(getString(R.string.airplug_rc_match_stb))) {
					// Remote matching passes type byte 2 with the set-top box id, and byte 1 below
					// with the TV id, plus the device handle.
					UIHelper.showRcMatchPage(AirPlugListActivty.this, (byte) 2,
							dev.airPlug.priv_rc.stb_info.d_id, dev.handle);
				} else if (item.equals(getString(R.string.airplug_rc_match_tv))) {
					UIHelper.showRcMatchPage(AirPlugListActivty.this, (byte) 1,
							dev.airPlug.priv_rc.tv_info.d_id, dev.handle);
				} else if (item.equals(getString(R.string.sys_dev_action_bind))) {
					CLib.ClRFGWJionAction(dev.main_handle, dev.sn);
				} else if (item.equals(getString(R.string.sys_dev_action_unbind))) {
					CLib.ClRFGWDevDel(dev.main_handle, new int[] { dev.handle });
				}
			}
		};

		comDialog.setOnClickListener(listener);
		comDialog.show();
	}

	/**
	 * The dialog's item labels and icons come from two methods that must add entries in the same
	 * order. Index i of the icon array belongs to label i.
	 */
	private void onLongClickAPlug(final DevInfo dev_air_plug) {
		final CustomSlidDialog dialog = new CustomSlidDialog(this);
		dialog.setTitle(MyUtils.formatSnShow(Long.valueOf(dev_air_plug.sn)));
		int dialogColor = getResources().getColor(R.color.dialog_text_grayer);
		dialog.setTitleTextColor(dialogColor);
		dialog.setLineColor(dialogColor);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setImageFilterColor(dialogColor);
		dialog.setDialogBackgound(getResources().getDrawable(R.color.white));
		dialog.setItemTextColor(dialogColor);
		dialog.setCancelable(true);
		dialog.setIconItems(getAplugItrem(dev_air_plug), getAplugItemIcon(dev_air_plug), new CustomSlidDialog.CustomSlidDialogItemOnClickListener() {

			@Override
			public void onItemClick(CustomSlidDialog dialog, String item, int witch) {
				if (item.equals(getString(R.string.v3_list_long_rename2))) {
					modName(dev_air_plug);
				} else if (item.equals(getString(R.string.v3_list_long_changpwd))) {
					changePwdActivity(dev_air_plug);
				} else if (item.equals(getString(R.string.v3_list_long_changmatch))) {
					Intent intentToEditInfo = new Intent(AirPlugListActivty.this, SmartSocketEditInfoActivity.class);
					intentToEditInfo.putExtra("dev_handle", dev_air_plug.handle);
					startActivity(intentToEditInfo);
				} else if (item.equals(getString(R.string.common_del_dev))) {
					DelDev(dev_air_plug);
				} else if (item.equals(getString(ShareData.getDevTypeCallback().getUpgradeTip(dev_air_plug.sub_type, dev_air_plug.ext_type)))) {
					Log.Activity.d("点击事件  开始升级");
					dev_air_plug.upInfo.setDownLoadCallbackHandler(showUpgradeHandler);
					dev_air_plug.upInfo.download();
				} else if (item.equals(getString(R.string.dev_reroot))) {
					showRebootDialog(dev_air_plug);
				} else if (item.equals(getString(R.string.watch_video))) {
					Intent it = new Intent(AirPlugListActivty.this, VideoTFActivity.class);
					// The video page gets the current slave's handle when there is one; otherwise
					// it starts without a handle extra.
					if (dev_air_plug.objs != null && dev_air_plug.num_slave > 0) {
						Slave slave = (Slave) dev_air_plug.objs[dev_air_plug.idx_slave];
						if (slave!=null){
							it.putExtra("handle", slave.handle);
						}
					}
					startActivity(it);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 获取长按条目要选择的项目
	 * @param dev_air_plug 设备实体
	 * @return 选择项目名称
	 */
	private String[] getAplugItrem(DevInfo dev_air_plug) {
		// Order: rename, password, upgrade when status is 0, video when the current slave records,
		// reboot for sub_types 55 and 3, then delete outside Wujia mode. An offline device outside
		// Wujia mode gets only delete. An empty list returns null, not an empty array.
		String items[] = null;
		ArrayList<String> arr_items = new ArrayList<String>();
		if (dev_air_plug != null && dev_air_plug.is_online) {
			arr_items.add(getString(R.string.v3_list_long_rename2));
			arr_items.add(getString(R.string.v3_list_long_changpwd));
			if (dev_air_plug.upInfo != null && dev_air_plug.upInfo.getCurrentStatus() == 0) {
				arr_items.add(getString(R.string.v3_dev_upgrate_desc));
			}
			if (dev_air_plug.sub_type == 55
					|| dev_air_plug.sub_type == 3) {
				if (dev_air_plug.num_slave > 0 && dev_air_plug.objs.length > dev_air_plug.idx_slave) {
					Slave salve = (Slave) dev_air_plug.objs[dev_air_plug.idx_slave];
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
		}
		return items;
	}

	/**
	 * 获得条目选项图标列表
	 * @param dev_air_plug 设备实体
	 * @return 图标列表
	 */
	private int[] getAplugItemIcon(DevInfo dev_air_plug) {
		// Mirrors getAplugItrem condition by condition, so both arrays have the same length and
		// order. Returns null when no icon applies.
		ArrayList<Integer> icon_list = new ArrayList<Integer>();
		int i, icons[] = null;
		if (dev_air_plug != null && dev_air_plug.is_online) {
			icon_list.add(R.drawable.air_plug_phone_set_name);
			icon_list.add(R.drawable.air_plug_phone_set_pwd);
			if (dev_air_plug.upInfo != null && dev_air_plug.upInfo.getCurrentStatus() == 0) {
				icon_list.add(R.drawable.v3_dev_upgrate);
			}
			if (dev_air_plug.sub_type == 55
					|| dev_air_plug.sub_type == 3) {
				if (dev_air_plug.num_slave > 0 && dev_air_plug.objs.length > dev_air_plug.idx_slave) {
					Slave salve = (Slave) dev_air_plug.objs[dev_air_plug.idx_slave];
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
			for (i = 0; i < icon_list.size(); i++) {
				icons[i] = icon_list.get(i);
			}
		}
		return icons;
	}

	/**
	 * For camera devices the reboot goes to the current slave's handle when one exists; otherwise
	 * the device's own handle is used.
	 */
	private void showRebootDialog(DevInfo dev) {
		if (dev != null) {
			int handle = dev.handle;
			WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
			if (wuDev != null && wuDev instanceof CameraDev) {
				if (dev.objs != null && dev.num_slave > 0) {
					Slave slave = (Slave) dev.objs[dev.idx_slave];
					if (slave!=null){
						handle = slave.handle;
					}
				}
			}
			CustomSlidDialog.msgDevRebootDialog(this, handle,MyUtils.formatSnShow(dev.sn))
					.show();
		}
	}

	/**
	 * The name box is limited to the library's maximum user name length when that limit is known.
	 * An empty name shows a toast and keeps the dialog open. Sub_type 152 with ext_type 1 uses the
	 * remote-control rename call, and every other device uses the nickname call.
	 */
	protected void modName(final DevInfo dev_air_plug) {
		if (dev_air_plug != null) {
			int dialogColor = getResources().getColor(R.color.dialog_text_gray);
			final CustomSlidDialog dialog = CustomSlidDialog.editDialog(this);
			if (dev_air_plug.nickname != null && dev_air_plug.nickname.length() > 0) {
					dialog.setEditText(dev_air_plug.nickname);
			}
			dialog.setEditHintText(getString(R.string.sys_settings_nickname_desp));
			if (ConfigUtils.getCLibInfo()!= null && ConfigUtils.getCLibInfo().limit != null) {
				dialog.addEditTextWatcher(new EditTextWatcher(ConfigUtils.getCLibInfo().limit.max_user_name_len));
			}
			
			dialog.setTitleTextColor(dialogColor);
			dialog.setButtonTextColor(dialogColor);
			dialog.setEditInputType(InputType.TYPE_CLASS_TEXT);
			dialog.setEditTextColor(dialogColor);
			dialog.initEditInputType();
			dialog.setCancelable(true);
			dialog.setTitle(getString(R.string.slave_input_name));
			dialog.setLineColor(dialogColor);
			float titleSize  = getResources().getDimensionPixelSize(R.dimen.text_size_big);
			dialog.setTitleSize(ScreenUtil.px2sp(this, titleSize), TypedValue.COMPLEX_UNIT_SP);
			dialog.setDialogBackgound(getResources().getDrawable(R.color.white));
			
			dialog.setPositiveButton(getString(R.string.common_ok), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String dev_name = dialog.getTypeString();
					if (dev_name != null && dev_name.length() > 0) {
						if (dev_air_plug.sub_type == 152 && dev_air_plug.ext_type == 0x0001) {
							CLib.ClRcChangeName(dev_air_plug.handle, dev_name);
						} else {
							CLib.ClUserModifyNickname(dev_air_plug.handle, dev_name);
						}

						dialog.dismiss();
					} else {
						AlertToast.showAlert(AirPlugListActivty.this, getString(R.string.slave_input_name));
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
	}
	/**
	 * The password page opens only for online devices, with the handle and a device-password flag;
	 * otherwise a toast reports the device offline.
	 */
	protected void changePwdActivity(DevInfo dev){
		if (dev != null && dev.is_online) {
			Intent intent = new Intent(this, PhoneChangePwdActivity.class);
			Bundle bundle = new Bundle(); 
			bundle.putInt("handle", dev.handle);
			bundle.putBoolean("dev_pwd", true);
			intent.putExtras(bundle); 
			startActivity(intent);
		} else {
			AlertToast.showAlert(getBaseContext(), getString(R.string.sys_dev_offline));
		}
	}
	/**
	 * Records which serial is retrying login, saves the user again with the new password and
	 * persists it. CallbackHandler later matches the serial to report success or failure.
	 */
	protected void changePwd(final DevInfo dev_air_plug) {

		int dialogColor = getResources().getColor(R.color.dialog_text_gray);
		final CustomSlidDialog dialog = CustomSlidDialog.editDialog(this);
		if (ConfigUtils.getCLibInfo() != null && ConfigUtils.getCLibInfo().limit != null ) {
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
		float titleSize  = getResources().getDimensionPixelSize(R.dimen.text_size_big);
		dialog.setTitleSize(ScreenUtil.px2sp(this, titleSize), TypedValue.COMPLEX_UNIT_SP);
		dialog.setDialogBackgound(getResources().getDrawable(R.color.white));
		
		dialog.setPositiveButton(getString(R.string.common_ok), new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String new_pwd = dialog.getTypeString();

				if (new_pwd != null && new_pwd.length() > 0) {
					try_login_dev_sn = dev_air_plug.sn;
					is_try_login = true;

					UserManager.sharedUserManager().addUser(MyUtils.FormatSn(dev_air_plug.sn), new_pwd,
							dev_air_plug.sub_type);
					UserManager.sharedUserManager().saveAllUserInfo(AirPlugListActivty.this);
					dialog.dismiss();
				} else {
					AlertToast.showAlert(AirPlugListActivty.this, getString(R.string.sys_settings_pwd_desp));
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

	/**
	 * The user is removed and the list rebuilt before the service is told to delete the device by
	 * handle with message what 123.
	 */
	private void DelDev(DevInfo dev_air_plug) {
		UserManager.sharedUserManager().deleteUserByName(dev_air_plug.name);
		UserManager.sharedUserManager().saveAllUserInfo(this);
		showAllDevs();
		Message msg = CLib.ServiceHandler.obtainMessage();
		msg.what = 123;
		Bundle b = new Bundle();
		b.putInt("handle", dev_air_plug.handle);
		msg.setData(b);
		CLibService.DelDevHandler.sendMessage(msg);
	}

	/**
	 * Events are ignored during an automatic jump or while the page is hidden. Apart from event
	 * 901, an event is handled only when its handle maps to a user that has a master device.
	 */
	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);

		if (isJumpingToControlBoard || !isVisible)
			return;

		UserInfo user = UserManager.sharedUserManager().findUserByHandle(obj_handle);
		DevInfo dev = null;
		if (user != null) {
			dev = user.getMasterDeviceInfo();
		}
		if ((user != null && dev != null) || event == 901) {
			switch (event) {
			case 1:
			case 2:
			case 4:
			case 901:
				showAllDevs();
				break;
			case 3:
				// The pending-login flag is cleared only when the event's device is the one whose
				// password was just changed.
				if (is_try_login && dev != null && dev.sn == try_login_dev_sn) {
					is_try_login = false;
					try_login_dev_sn = 0;
				}

				// 登录成功后保存密码
				UserManager.sharedUserManager().saveAllUserInfo(this);
				autoToControlBoard(user);
				break;
			case 6:
				try_login_dev_sn = 0;
				is_try_login = false;
				AlertToast.showAlert(this, getString(R.string.v3_modify_pwd_failed));
				break;
			case 8:
				AlertToast.showAlert(this, getString(R.string.sys_settings_name_fail));
				break;
			case 11:
				
				showAllDevs();
				// The device list refresh runs first. A password failure toast is shown only for
				// the device being retried, and only when last_err is 3.
				if (user != null && is_try_login && dev != null && dev.sn == try_login_dev_sn) {

					if (dev.last_err == 3) {
						AlertToast.showAlert(this, getString(R.string.v3_modify_pwd_failed));
					}

					is_try_login = false;
					try_login_dev_sn = 0;
					break;
				}
				break;
			case 39:
				// 升级项目展示升级结果
				if (err_no >= 100) {
					AlertToast.showAlert(this, getString(R.string.v3_upgrate_ok));
					// 重置状态
					dev.upInfo.resetStatus();
				}
				showAllDevs();
				break;
			// Opens the edit page for the event's device with the controller-bar flag and shows a
			// centred notice.
			case 1261:
				Intent intentToEditInfo = new Intent(this, SmartSocketEditInfoActivity.class);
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
	 * 最左侧条目的 滑动 引导效果
	 */
	private void showLeftSlideGuide() {
		// The guided flag is saved before the guide is displayed, so the guide appears once per
		// install. When the status bar height reads 0, 24dp is assumed. The highlight covers the
		// first row below the banner, and closing the guide toggles that row open or closed.
		if (airplug_adapter != null && !ConfigUtils.getGuidedSign("com.guide.list_slide")) {
			ConfigUtils.setGuidedSign("com.guide.list_slide", true);

			featureGuideUtils = new NewFeatureGuideUtils(AirPlugListActivty.this);
			featureGuideUtils.setShown(true);

			int statuBarHeight = ScreenUtil.getStatusBarHeight(getBaseContext());
			if (statuBarHeight == 0)
				statuBarHeight = ScreenUtil.dp2px(getBaseContext(), 24.0f);

			int itemHeight = (int) getItemHeight();
			int listPostion = getRealListPosition() + statuBarHeight;
			list_air_plug.setSelection(list_air_plug.getTop());

			featureGuideUtils.setHightLightArea(listPostion, listPostion + itemHeight,
					width, (int) (itemHeight * 1.5f),R.drawable.img_guide_finger, 
					getString(R.string.guide_list_slide));
			
			featureGuideUtils.display(new Runnable() {
				
				@Override
				public void run() {
					if (list_air_plug.isSwiped()) {
						hideItemExtraContent();
					}else {
						showItemExtraContent();
					}
				}
			});

		}
	}
	/**
	 * True while the slide guide is still pending in Wujia mode or is on screen; upgrade prompts
	 * and auto jumps wait while it is true.
	 */
	private boolean isSlideGuideShown(){
		return ( ConfigUtils.isWujia() && !ConfigUtils.getGuidedSign("com.guide.list_slide"))
				|| (featureGuideUtils != null&& featureGuideUtils.isShown());
	}
	/**
	 * Jumps only for a supported, online device when exactly one user is saved, on the first login
	 * event of this instance, and while no upgrade dialog is open.
	 */
	private void autoToControlBoard(UserInfo user) {
		if (user == null || isJumpingToControlBoard || isSlideGuideShown())
			return;

		if (ConfigUtils.is_support_auto_jump && user.dev != null && user.getMasterDeviceInfo() != null) {

			final DevInfo dev_longin = user.getMasterDeviceInfo();

			if (!ShareData.getDevTypeCallback().isSupportDev(dev_longin.sub_type, dev_longin.ext_type))
				return;

			// The list is refreshed before the remaining checks, so it is up to date even when no
			// jump follows.
			showAllDevs();

			if (!is_onlyone_first)
				return;
			if (sql_users == null)
				return;
			if (sql_users.size() != 1)
				return;
			if (!dev_longin.is_online)
				return;

			// 升级提示框显示时不自动跳转
			if (upgradeDialog != null && upgradeDialog.isShowing()) {
				return;
			}
			isJumpingToControlBoard = true;
			// Upgrade prompts stay blocked until onResume re-enables them after returning from the
			// control page.
			isCanshowUpgrade = false;
			AlertToast.showAlert(getBaseContext(), getString(R.string.v3_list_to_control_board));
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					Bundle b = new Bundle();
					b.putInt("handle", dev_longin.handle);
					ShareData.getDevTypeCallback().gotoControlPage(dev_longin.sub_type, dev_longin.ext_type,
							AirPlugListActivty.this, b);
					// Clearing the flag after the jump lets clicks and callback events through
					// again.
					isJumpingToControlBoard = false;
					is_onlyone_first = false;
				}
			}, 1000);

		}
	}
	
	
	/*----------------------主控列表侧滑按钮 展现控制方法----------------------------*/
	private void showItemExtraContent() {
		// Turns on auto scroll with the values 800 and 40 and opens the first row's slide to show
		// the guide.
		list_air_plug.setAutoScrollEnable(true, 800, 40);
		list_air_plug.showRight(0, 0, 2);
	}

	private void hideItemExtraContent() {
		list_air_plug.hideRight();
	}
	private void initLocalListBanner() {
		if (ConfigUtils.isWujia()) {
			bannerView.initBannerImg(language, "true");
		}
	}
	
	/**
	 * 获取当前扫描到的第一个扫描到的设备 索引
	 */
	private int getFirstScanindex() {
		// In Wujia mode the index is the flat position of the scan group's header. With groups [3
		// saved, scan] it is 1 + (3 + 1) = 5. Outside Wujia mode the result is 1.
		int index = 1;
		if (!Config.getInstance(this).isWujia()) {
			index = 1;
		} else {
			for (int i = 0; i < childData.size(); i++) {
				if (groupData.get(i).equals(getString(R.string.slave_lan_scan))) {
					break;
				}
				index += childData.get(i).size() + 1;
			}
		}
		return index;
	}
	
	/***----------升级项目 用来获取升级等级 以菜单显示升级入口 升级分为选择 升级 稍后升级 下次不提醒------------***/
	private void showUpgradeAlertDialog() {
		// Counts the online devices that are ready to upgrade and keeps the last one found, so a
		// single device can be named. Start downloads every ready device, wait opens the upgrade
		// guide, and the third button turns the alert off before opening the guide.
		if(!isSlideGuideShown()){
	    	DevInfo dev_info = null;
	    	UserInfo user_info = null;
	        int canUpDevNum = 0;
	        for (int j = 0; j < sql_users.size(); j++) {
	            UserInfo sql_user = sql_users.get(j);
	            DevInfo dev = sql_user.getMasterDeviceInfo();
	            if (dev != null && dev.upInfo != null && dev.is_online && dev.isUpgradeRead()) {
	                canUpDevNum++;
	                dev_info = dev;
	                user_info = sql_user;
	            }
	        }

			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.pop_tips_upgrade_alert, null, false);
			upgradeDialog = CustomSlidDialog.msgDefualtDialog(this);
			// The dialog height is five 56dp rows; at density 3 that is 168 × 5 = 840px.
			upgradeDialog.setDialogRealHeight(ScreenUtil.dp2px(this, 56.0f) * 5);
			upgradeDialog.setTitle(getString(R.string.smart_config_mode_change));
			upgradeDialog.setContentView(view);

			TextView txUpAlert = (TextView) view.findViewById(R.id.tx_upgrade_alert_tips);
			if (canUpDevNum > 1) {
				// The localized text marks the device count with the %@ placeholder, which is
				// replaced here.
				txUpAlert.setText(getString(R.string.upgrade_alert_tips_n).replace("%@", String.valueOf(canUpDevNum)));
			}else if( canUpDevNum == 1 ){
	            WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev_info);
	            String title = null;
	            if (wuDev != null) {
	                title = wuDev.getDevListItemTitle(getBaseContext(), dev_info, user_info);
	            }
				txUpAlert.setText(getString(R.string.upgrade_alert_tips_1).replace("%@", title));
			}

			view.findViewById(R.id.btn_upgrade_alert_start).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					upgradeDialog.dismiss();
					// Readiness is checked again at tap time, so only devices still online and
					// ready start a download.
					for (int j = 0; j < sql_users.size(); j++) {
						UserInfo sql_user = sql_users.get(j);
						DevInfo dev = sql_user.getMasterDeviceInfo();
						if (dev != null && dev.upInfo != null && dev.is_online
								&& dev.isUpgradeRead()) {
							dev.upInfo.setDownLoadCallbackHandler(showUpgradeHandler);
							dev.upInfo.download();
						}
					}
				}
			});
			view.findViewById(R.id.btn_upgrade_alert_wait).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					upgradeDialog.dismiss();
					UIHelper.showUpgradeGuideDialog(AirPlugListActivty.this);

				}
			});
			view.findViewById(R.id.btn_upgrade_alert_noshow).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					upgradeDialog.dismiss();
					ConfigUtils.setUpdateAlert(false);
					UIHelper.showUpgradeGuideDialog(AirPlugListActivty.this);

				}

			});

			upgradeDialog.show();
		
		}
	}
}
