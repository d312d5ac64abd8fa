/*
 * Gathers static helpers that open the app's device, remote-control, timer, RF-gateway and
 * settings screens, plus a few dialogs that lead to them. Most methods pack a device handle and
 * flags into Intent extras under fixed string keys and call startActivity, so each key name is a
 * contract with the screen that reads it. Overloads taking an int handle wrap it in a Bundle and
 * delegate to the Bundle version, which keeps one Intent-building path per screen. Dialog helpers
 * dismiss on a tap and then navigate or call back. The only gated flow is smart config, which on
 * newer Android checks GPS and location permission before opening its page.
 */
package com.ixnezo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.StripDialog;
import com.galmevo.airplug.AirPlugCurveActivity;
import com.galmevo.airplug.AirPlugForCarActivity;
import com.galmevo.airplug.AirPlugForCarMsgActivity;
import com.galmevo.airplug.AirPlugRankActivity;
import com.galmevo.airplug.AirPlugRcEditActivity;
import com.galmevo.airplug.AirPlugRcMatchActivity;
import com.galmevo.airplug.AirPlugShareActivity;
import com.galmevo.airplug.AirPlugSmartThermostatActivity;
import com.galmevo.airplug.AirPlugTabActivity;
import com.galmevo.airplug.AirPlugTemperSetActivity;
import com.galmevo.airplug.AirplugElecTimeSetActivity;
import com.galmevo.airplug.AppAboutActivity;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.DeviceWifiChangeActivity;
import com.galmevo.airplug.PhoneAddDeviceActivity;
import com.galmevo.airplug.R;
import com.galmevo.airplug.STBPanelActivity;
import com.galmevo.airplug.SmartOnOrSleepActivity;
import com.galmevo.airplug.SmartSocketConfigerTwoActivity;
import com.galmevo.airplug.SmartSocketTimerListActivity;
import com.galmevo.airplug.SystemSettingsActivity;
import com.galmevo.airplug.WebPageActivity;
import com.galmevo.airplug.WujiaListActivity;
import com.galmevo.airplug.WujiaListTabActivity;
import com.galmevo.base.permission.WuPermission;
import com.galmevo.eplug.DevInfoActivity;
import com.galmevo.eplug.EPlugContralActivity;
import com.galmevo.eplug.EplugModInfoActivity;
import com.galmevo.rf.RFAddGroup;
import com.galmevo.rf.RFAddGroupActivity;
import com.galmevo.rf.RFGWDControlActivity;
import com.galmevo.rf.RFSelectActivity;
import com.galmevo.rf.light.RFLightTabActivity;
import com.galmevo.rf.lock.DoorLockTabActivity;
import com.galmevo.rf.magnetic.MagneticTabActivity;
import com.galmevo.rf.sfswitch.SFSwitchCtrlPanel;

/**
 * Holds only static methods and no fields, so callers need no instance and nothing carries over
 * between calls.
 */
public class UIHelper {

    /**
     * 显示控制某设备的控制页面
     * 
     * @param activity
     * @param handle
     */
    public static void showAirPlugControlPage(Activity activity, int handle, boolean is_from_list) {
        // Packs the handle and the list-origin flag into a Bundle and hands it to the Bundle
        // overload, the one place that targets AirPlugTabActivity; callers that need more keys can
        // call that overload directly.
        Bundle b = new Bundle();
        b.putInt("handle", handle);
        b.putBoolean("is_from_list", is_from_list);
        showAirPlugControlPage(activity, b);
    }

    public static void showAirPlugControlPage(Activity activity, Bundle extra) {
        Intent intent = new Intent();
        intent.setClass(activity, AirPlugTabActivity.class);
        intent.putExtras(extra);
        activity.startActivity(intent);
    }

    /**
     * Uses the same "handle" and "is_from_list" keys as the air-plug page but targets
     * EplugModInfoActivity and has no Bundle overload.
     */
    public static void showEPlugModInfo(Activity activity, int handle, boolean is_from_list) {
        Bundle b = new Bundle();
        b.putInt("handle", handle);
        b.putBoolean("is_from_list", is_from_list);
        Intent intent = new Intent(activity, EplugModInfoActivity.class);
        intent.putExtras(b);
        activity.startActivity(intent);
    }

    public static void showEPlugControlPage(Activity activity, int handle, boolean is_from_list) {
        Bundle b = new Bundle();
        b.putInt("handle", handle);
        b.putBoolean("is_from_list", is_from_list);
        Intent intent = new Intent(activity, EPlugContralActivity.class);
        intent.putExtras(b);
        activity.startActivity(intent);
    }

    /**
     * Copies handle, serial number, display name and sub type from dev into the slave_* keys that
     * showDeviceInfoActivity also uses; unlike that method it sets isAirPlug to false and leaves
     * showAllInfo out. dev must be non-null, or the first field read throws.
     */
    public static void showEPlugDevInfoPage(Activity activity, DevInfo dev) {
        Bundle b = new Bundle();
        b.putInt("slave_handle", dev.handle);
        b.putLong("slave_sn", dev.sn);
        b.putString("slave_name", dev.getShowNickorName());
        b.putInt("slave_type", dev.sub_type);
        b.putBoolean("isAirPlug", false);
        Intent intent = new Intent(activity, DevInfoActivity.class);
        intent.putExtras(b);
        activity.startActivity(intent);
    }

    /**
     * Extras go straight onto the Intent rather than through a Bundle; is_v3_list is always true
     * from this method.
     */
    public static void showEPlugDevAboutPage(Activity activity, int handle) {
        Intent it = new Intent();
        it.putExtra("handle", handle);
        it.putExtra("is_v3_list", true);
        it.setClass(activity, AppAboutActivity.class);
        activity.startActivity(it);
    }

    /**
     * Only the handle reaches the timer list screen from here.
     */
    public static void showEPlugTimerListPage(Activity activity, int handle) {
        Bundle b = new Bundle();
        b.putInt("handle", handle);
        Intent intent = new Intent(activity, SmartSocketTimerListActivity.class);
        intent.putExtras(b);
        activity.startActivity(intent);
    }

    /**
     * action travels under "setting_action" beside the handle; its values are interpreted by
     * AirplugElecTimeSetActivity.
     */
    public static void showAirPlugElecTimeSetPage(Activity activity, int handle, int action) {
        Bundle b = new Bundle();
        b.putInt("handle", handle);
        b.putInt("setting_action", action);
        Intent intent = new Intent(activity, AirplugElecTimeSetActivity.class);
        intent.putExtras(b);
        activity.startActivity(intent);
    }

    /**
     * type travels under "set_type"; the values are interpreted by SystemSettingsActivity.
     */
    public static void showSystemSettingPage(Activity activity, int handle, int type) {
        Intent it = new Intent(activity, SystemSettingsActivity.class);
        it.putExtra("set_type", type);
        it.putExtra("handle", handle);
        activity.startActivity(it);
    }

    /**
     * 显示任意页面
     *
     * @param activity  activity对象
     * @param className 类路径
     * @param bundle    bundle对象
     */
    public static void showPage(Activity activity, String className, Bundle bundle) {
        // Resolves the target by its fully qualified class name at runtime, e.g.
        // "com.galmevo.airplug.AppAboutActivity", so callers can open screens this class does not
        // import. An unknown name only prints a stack trace and nothing opens; exceptions thrown
        // by startActivity itself are not caught here.
        try {
            Class<?> clazz = Class.forName(className);
            Intent it = new Intent(activity, clazz);
            it.putExtras(bundle);
            activity.startActivity(it);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes only the handle to DeviceWifiChangeActivity.
     */
    public static void showResetDevWifiPage(Activity activity, int handle) {
        Intent intent = new Intent();
        intent.putExtra("handle", handle);
        intent.setClass(activity, DeviceWifiChangeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Accepts any Context, not only an Activity. The url and title keys are full qualified
     * strings; when title is null the title extra is not put at all.
     */
    public static void showWebViewPage(Context context, String url, String title) {
        Intent intent = new Intent(context, WebPageActivity.class);
        intent.putExtra("com.galmevo.activity.WebPageActivity.url", url);
        if (title != null)
            intent.putExtra("com.galmevo.activity.WebPageActivity.title", title);
        context.startActivity(intent);
    }


    /**
     * Takes the display name from getShowNickorName and the handle, sn and sub_type fields from
     * dev, then delegates to the full overload.
     */
    public static void showDeviceInfoActivity(Activity activity, DevInfo dev, boolean showAllInfo) {
        showDeviceInfoActivity(activity, showAllInfo, dev.getShowNickorName(), dev.handle, dev.sn, dev.sub_type);
    }

    public static void showDeviceInfoActivity(Activity activity, boolean showAllInfo,
                                              @NonNull String name, int handle, long sn, int sub_type) {
        // Stores the five values under the slave_* keys plus showAllInfo; unlike
        // showEPlugDevInfoPage no isAirPlug flag is sent.
        Intent it = new Intent(activity, DevInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("slave_name", name);
        bundle.putInt("slave_handle", handle);
        bundle.putLong("slave_sn", sn);
        bundle.putInt("slave_type", sub_type);
        bundle.putBoolean("showAllInfo", showAllInfo);
        it.putExtras(bundle);
        activity.startActivity(it);
    }

    /**
     * Offers two choices: adding a new device, which goes through showSmartConfigPage and its GPS
     * and permission checks, or adding one already plugged in, which opens PhoneAddDeviceActivity
     * with isAddAir set to true.
     */
    public static void showAddDevDialog(final Activity activity, final int handle) {
        StripDialog dialog = new StripDialog(activity);
        String[] titles = {activity.getString(R.string.add_new_air),
                activity.getString(R.string.add_pluged_air)};
        dialog.setItems(titles);
        StripDialog.ItemOnClickListener listener = new StripDialog.ItemOnClickListener() {
            @Override
            public void onItemClick(StripDialog dialog, String item, int witch) {
                // Matches the tapped item by its text, comparing against the same string resources
                // used to build titles; both branches dismiss first so the dialog is closed before
                // the next screen opens, and a text matching neither does nothing.
                if (item.equals(activity.getString(R.string.add_new_air))) {
                    dialog.dismiss();
                    showSmartConfigPage(activity, handle);
                } else if (item.equals(activity.getString(R.string.add_pluged_air))) {
                    dialog.dismiss();
                    Intent intentToAddDevice = new Intent(activity,
                            PhoneAddDeviceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("handle", handle);
                    bundle.putBoolean("isAddAir", true);
                    intentToAddDevice.putExtras(bundle);
                    activity.startActivity(intentToAddDevice);
                }
            }
        };
        dialog.setOnClickListener(listener);
        dialog.show();
    }

    public static void showSmartOnOrSleepActivity(Activity activity, boolean isSmartOn) {
        Bundle bundle = new Bundle();
        Intent localIntent = new Intent();
        // Both branches store the same value as isSmartOn, so "type" is true exactly when
        // isSmartOn is.
        if (isSmartOn) {
            bundle.putBoolean("type", true);// 定义type值
        } else {
            bundle.putBoolean("type", false);// 定义type值
        }
        localIntent.putExtras(bundle);
        localIntent.setClass(activity, SmartOnOrSleepActivity.class);
        activity.startActivity(localIntent);
    }

    /**
     * Ids are stored with putByte, so AirPlugRcEditActivity must read them with getByte; the
     * Bundle overload lets callers add further keys.
     */
    public static void showRcEditPage(Activity activity, byte panelType, byte rCId, int handle) {
        Bundle bundle = new Bundle();
        bundle.putByte("rc_id", rCId);
        bundle.putByte("panel_type", panelType);
        bundle.putInt("handle", handle);
        showRcEditPage(activity, bundle);
    }

    public static void showRcEditPage(Activity activity, Bundle extraData) {
        Intent intent = new Intent();
        intent.putExtras(extraData);
        intent.setClass(activity, AirPlugRcEditActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Caller supplies the whole Bundle; this only picks AirPlugRcMatchActivity.
     */
    public static void showRcMatchPage(Activity activity, Bundle extraData) {
        Intent intent = new Intent();
        intent.putExtras(extraData);
        intent.setClass(activity, AirPlugRcMatchActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Same three keys and byte types as showRcEditPage, sent to the match screen through the
     * Bundle overload.
     */
    public static void showRcMatchPage(Activity activity, byte panelType, byte rCId, int handle) {
        Bundle bundle = new Bundle();
        bundle.putByte("rc_id", rCId);
        bundle.putByte("panel_type", panelType);
        bundle.putInt("handle", handle);
        showRcMatchPage(activity, bundle);
    }

    /**
     * 显示机顶盒面板
     *
     * @param context context对象
     * @param bundle  bundle对象
     */
    public static void showSTBPanel(Context context, Bundle bundle) {
        // Bundle variant for callers that need more than the handle; the int overload below wraps
        // just the handle and delegates here.
        Intent intent = new Intent();
        intent.setClass(context, STBPanelActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void showSTBPanel(Context context, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("handle", handle);
        showSTBPanel(context, bundle);
    }

    /**
     * 显示智能调温界面
     *
     * @param context context
     * @param bundle  bundle
     */
    public static void showSmartThermostat(Context context, Bundle bundle) {
        // Bundle variant; the int overload below puts only "handle" and delegates here.
        Intent intent = new Intent();
        intent.setClass(context, AirPlugSmartThermostatActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void showSmartThermostat(Context context, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("handle", handle);
        showSmartThermostat(context, bundle);
    }

    /**
     * Opens AirPlugTemperSetActivity with only the handle as an extra.
     */
    public static void showTemperCurve(Activity activity, int handle) {
        Intent intent = new Intent(activity, AirPlugTemperSetActivity.class);
        intent.putExtra("handle", handle);
        activity.startActivity(intent);
    }

    /**
     * Builds a wheel dialog from the caller's attach object with a blue title. OK dismisses and
     * then runs positiveClickListner; Cancel only dismisses. positiveClickListner must be
     * non-null, or tapping OK throws NullPointerException.
     */
    public static void showDefualtDialog(final BaseActivity activity, CustomSlidDialog.WheelViewDialogAttach wheelDialogAttach,
                                         final View.OnClickListener positiveClickListner, String title) {
        final CustomSlidDialog customSlidDialog = CustomSlidDialog.wheelDialog(activity, wheelDialogAttach);
        customSlidDialog.setTitle(title);
        customSlidDialog.setTitleTextColor(activity.getResources().getColor(R.color.main_blue));
        customSlidDialog.setPositiveButton(activity.getString(R.string.common_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means a listener that opens another dialog or
                // screen is not left behind this one.
                customSlidDialog.dismiss();
                positiveClickListner.onClick(v);
            }
        });
        customSlidDialog.setNegativeButton(activity.getString(R.string.common_cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customSlidDialog.dismiss();
            }
        });
        customSlidDialog.show();
    }

    /**
     * 显示2个标题的标准滚轮对话框
     */
    public static void showWheelHave2TitleDialog(final BaseActivity activity, CustomSlidDialog.WheelViewDialogAttach wheelDialogAttach,
                                                 final View.OnClickListener positiveClickListner, final View.OnClickListener negativeClickListner,
                                                 String title1, String title2) {
        // Two-title variant with a white rounded background, black titles and blue buttons. Unlike
        // showDefualtDialog, Cancel also calls back, so both listeners must be non-null; each runs
        // after dismiss.
        final CustomSlidDialog customSlidDialog = CustomSlidDialog.wheelDialog(activity, wheelDialogAttach);
        customSlidDialog.setDialogBackgound(activity.getResources().getDrawable(R.drawable.rect_corner_fill_white));
        customSlidDialog.setTitle(title1);
        customSlidDialog.setTitle2(title2);
        customSlidDialog.setTitleTextColor(activity.getResources().getColor(R.color.black));
        customSlidDialog.setButtonTextColor(activity.getResources().getColor(R.color.main_blue));
        customSlidDialog.setButtonBackground(R.drawable.selector_rect_left_bottom_corner_main_blue,
                R.drawable.selector_rect_right_bottom_corner_main_blue);
        customSlidDialog.setPositiveButton(activity.getString(R.string.common_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customSlidDialog.dismiss();
                positiveClickListner.onClick(v);
            }
        });
        customSlidDialog.setNegativeButton(activity.getString(R.string.common_cancle), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customSlidDialog.dismiss();
                negativeClickListner.onClick(v);
            }
        });
        customSlidDialog.show();
    }

    //数据曲线
    public static void showAirplugCurve(Activity activity, int handle) {
        Intent intent = new Intent(activity, AirPlugCurveActivity.class);
        intent.putExtra("handle", handle);
        activity.startActivity(intent);
    }

    //排行
    public static void showAirplugRank(Activity activity, int handle) {
        Intent intent = new Intent(activity, AirPlugRankActivity.class);
        intent.putExtra("handle", handle);
        activity.startActivity(intent);
    }

    //排行分享
    public static void showAirplugShare(Activity activity, int handle, int rank_type) {
        // rank_type is passed through unchanged beside the handle.
        Intent intent = new Intent(activity, AirPlugShareActivity.class);
        intent.putExtra("handle", handle);
        intent.putExtra("rank_type", rank_type);
        activity.startActivity(intent);
    }

    //界面弹出
    public static void showPeriodTimerEditPage(final Activity activity, final TimerApi timerApi, final int handle, final int id) {
        // A null timerApi makes this a silent no-op; nothing opens.
        if (timerApi == null) return;

        // Period-capable timers first ask which kind of timer to create; others go straight to the
        // editor with type 0.
        if (timerApi.isPeriodTimer()) {
            StripDialog stripDialog = new StripDialog(activity);

            final String[] titles = {activity.getString(R.string.appli_oper_timer_on),
                    activity.getString(R.string.appli_oper_timer_off),
                    activity.getString(R.string.appli_aper_timer_period)};
            // All three items get the same strip_text color, one entry per title.
            int[] titleColors = {activity.getResources().getColor(R.color.strip_text),
                    activity.getResources().getColor(R.color.strip_text),
                    activity.getResources().getColor(R.color.strip_text)};

            stripDialog.setItems(titles, titleColors);
            StripDialog.ItemOnClickListener listener = new StripDialog.ItemOnClickListener() {

                @Override
                public void onItemClick(StripDialog sDialog, String item, int witch) {
                    // Dismisses first, then maps the tapped text to a type: on is 1, off is 2,
                    // period is 3. For example, tapping the off item gives clicked true and type
                    // 2, and the editor opens via gotoTimerEditPage(activity, handle, id, 2). Text
                    // matching none of the three leaves clicked false and type 0, and the editor
                    // still opens with type 0.
                    sDialog.dismiss();

                    boolean clicked = true;
                    int type = 0;

                    if (item.equals(activity.getString(R.string.appli_oper_timer_on))) {
                        type = 1;
                    } else if (item.equals(activity.getString(R.string.appli_oper_timer_off))) {
                        type = 2;
                    } else if (item.equals(activity.getString(R.string.appli_aper_timer_period))) {
                        type = 3;
                    } else {
                        clicked = false;
                    }

                    // Only the timer list screen is told whether a known item was chosen; other
                    // callers skip this step.
                    if (activity instanceof SmartSocketTimerListActivity) {
                        ((SmartSocketTimerListActivity) activity).setAddClicked(clicked);
                    }

                    timerApi.gotoTimerEditPage(activity, handle, id, type);
                }
            };
            stripDialog.setOnClickListener(listener);
            stripDialog.show();
        } else {
            // Type 0 is the same value the dialog falls back to when no item matches.
            timerApi.gotoTimerEditPage(activity, handle, id, 0);
        }
    }

    //进入车载界面
    public static void showAirPlugForCar(Context context, Bundle bundle) {
        // Bundle variant; the int overload below wraps only the handle and delegates here.
        Intent intent = new Intent();
        intent.setClass(context, AirPlugForCarActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void showAirPlugForCar(Context context, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("handle", handle);
        showAirPlugForCar(context, bundle);
    }

    //进入车载消息页面
    public static void showAirPlugForCarMsg(Context context, Bundle bundle) {
        // Bundle variant for the car message screen; the int overload wraps only the handle.
        Intent intent = new Intent();
        intent.setClass(context, AirPlugForCarMsgActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void showAirPlugForCarMsg(Context context, int handle) {
        Bundle bundle = new Bundle();
        bundle.putInt("handle", handle);
        showAirPlugForCarMsg(context, bundle);
    }

    public static void showUpgradeGuideDialog(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflates the upgrade-guide layout with no parent; it becomes the dialog's content below.
        View view = inflater.inflate(R.layout.pop_tips_upgrade_guide, null, false);
    	CustomSlidDialog clDialog = CustomSlidDialog.msgDefualtDialog(activity);
    	// Fixes the dialog height at five 56dp rows; e.g. if dp2px returns 112 for 56dp, the
    	// dialog is 560 pixels high.
    	clDialog.setDialogRealHeight(ScreenUtil.dp2px(activity, 56) * 5);
    	clDialog.setTitle(activity.getString(R.string.smart_config_mode_change));
    	clDialog.setContentView(view);
    	// The final copy lets the anonymous listener capture the dialog; the layout's own OK
    	// button is the dismiss path wired here.
    	final CustomSlidDialog finalClDialog = clDialog;
    	view.findViewById(R.id.btn_upgrade_guide_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                finalClDialog.dismiss();
            }
		});
    	clDialog.show();
    }
    
    //进入灯界面
    public static void showRFLightPage(Activity activity, int handle) {
    	// Defaults to group id 0 with group control off.
    	showRFLightPage(activity, handle, (byte)0, false);
    }

    public static void showRFLightPage(Activity activity, int handle, byte group_id, boolean is_group_ctrl) {
    	Intent intent = new Intent(activity, RFLightTabActivity.class);
    	intent.putExtra("handle", handle);
        // group_id is a byte extra, so the light screen must read it with getByteExtra.
        intent.putExtra("group_id", group_id);
        intent.putExtra("is_group_ctrl", is_group_ctrl);
    	activity.startActivity(intent);
    }

    //分享
    public static void showShare(Activity activity, String content, String content_title,
                                 String content_pic_url, String url, boolean callback) {
        // Initialises ShareSDK with the activity before building the OnekeyShare panel, then logs
        // every input at error level through the app's Log wrapper.
        ShareSDK.initSDK(activity);
        Log.Activity.e("---share content: " + content + ", content_title: " + content_title +
                ", content_pic_url: " + content_pic_url + ", url: " + url);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // A space is appended to content; url serves as the title link, the share link and the
        // callback URL alike, and callback is passed straight through.
        oks.setText(content + " ");
        oks.setTitle(content_title);
        oks.setImageUrl(content_pic_url);
        oks.setTitleUrl(url);
        oks.setUrl(url);
        oks.setCallBackUrl(url);
        oks.setCallBack(callback);
        // The site name comes from the app_name resource.
        oks.setSite(activity.getString(R.string.app_name));
        oks.setSiteUrl("http://www.vendor.example");
        // 启动分享GUI
        oks.show(activity);
    }
    
    /**
     * Caller supplies the whole Bundle; this only picks DoorLockTabActivity.
     */
    public static void showGatelockControlPage(Activity activity, Bundle extra) {
        Intent intent = new Intent();
        intent.setClass(activity, DoorLockTabActivity.class);
        intent.putExtras(extra);
        activity.startActivity(intent);
    }

    /**
     * Caller supplies the whole Bundle; this only picks RFGWDControlActivity.
     */
    public static void showRFGWDControlPage(Activity activity, Bundle extra) {
        Intent intent = new Intent();
        intent.setClass(activity, RFGWDControlActivity.class);
        intent.putExtras(extra);
        activity.startActivity(intent);
    }

    public static void showEditGroupPage(Activity activity, int handle) {
        int rfCnt;
        // Handle 0 counts every RF device known to UserManager; any other handle counts the RF
        // devices CLib reports for that handle.
        if (handle == 0)
            rfCnt = UserManager.sharedUserManager().getAllRFDevInfo().size();
        else
            rfCnt = CLib.getAllRFDevInfo(handle).size();

        // More than one device opens the picker; exactly one goes straight to the group editor;
        // none shows a toast. For example, handle 0 with three devices opens RFSelectActivity with
        // handle 0.
        if (rfCnt > 1) {
            showRFSelectPage(activity, handle);
        } else if (rfCnt == 1) {
            RFAddGroup rfAddGroup;
            // The first list entry's handle, paired with group byte 0, is wrapped in an RFAddGroup
            // for the editor.
            if (handle == 0)
                rfAddGroup = new RFAddGroup(UserManager.sharedUserManager().getAllRFDevInfo().get(0).handle, (byte) 0);
            else
                rfAddGroup = new RFAddGroup(CLib.getAllRFDevInfo(handle).get(0).handle, (byte) 0);
            showAddGroupPage(activity, rfAddGroup);
        } else {
            AlertToast.showAlert(activity, activity.getString(R.string.no_rfgw_type_dev));
        }
    }

    /**
     * Passes the caller's handle unchanged, including 0.
     */
    public static void showRFSelectPage(Activity activity, int handle) {
        Intent intent = new Intent();
        intent.setClass(activity, RFSelectActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("handle", handle);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    public static void showAddGroupPage(Activity activity, RFAddGroup rfAddGroup) {
        Intent intent = new Intent();
        intent.setClass(activity, RFAddGroupActivity.class);
        // RFAddGroup goes in as a single object extra, so it must be a Parcelable or Serializable
        // type for this putExtra overload to compile.
        intent.putExtra("rfAddGroup", rfAddGroup);
        activity.startActivity(intent);
    }

    public static void showWujiaListPage(Activity activity, int handle) {
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        // Config's is_support_group chooses between the tabbed list and the plain list; both
        // receive the handle.
        if ( Config.getInstance(activity).is_support_group ) {
            intent.setClass(activity, WujiaListTabActivity.class);
        } else {
            intent.setClass(activity, WujiaListActivity.class);
        }
        extras.putInt("handle", handle);
        intent.putExtras(extras);
        activity.startActivity(intent);
        // After starting the list, ActivityManagement is asked to finish all its activities;
        // startActivity runs first, while the calling activity is still alive.
        ActivityManagement.getInstance().finishAllActivity();
    }

    public static void showMagneticControlPage(Activity activity, Bundle extra) {
        Intent intent = new Intent();
        intent.setClass(activity, MagneticTabActivity.class);
        intent.putExtras(extra);
        activity.startActivity(intent);
    }

    /**
     * slave_handle is sent under the plain "handle" key.
     */
    public static void showDHXSwitchControlPage(Activity activity, int slave_handle) {
    	Intent intent = new Intent(activity, SFSwitchCtrlPanel.class);
    	intent.putExtra("handle", slave_handle);
    	activity.startActivity(intent);
    }
    
    /**
     * Opens the config page without the GPS and permission checks in showSmartConfigPage; the
     * handle goes under "user_handle", not "handle".
     */
    public static void _showSmartConfigPage(Activity activity, int handle) {
        Intent intent = new Intent(activity, SmartSocketConfigerTwoActivity.class);
        intent.putExtra("user_handle", handle);
        activity.startActivity(intent);
    }

    public static void showSmartConfigPage(final Activity activity, final int handle) {
        // Android 8.1 及以上需先开启 GPS 并获取定位权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            _showSmartConfigPage(activity, handle);
        } else if (openGPS(activity)) {
            WuPermission.requestDynamicPermissions(activity, R.string.permission_request_location_fail,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            _showSmartConfigPage(activity, handle);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WuPermission.defaultSettingDialog(activity, 0)
                                    .setMessage(R.string.bsvw_permission_msg_camera_failed)
                                    .show();
                        }
                    }, null, "android.permission.ACCESS_FINE_LOCATION");

        }
    }

    /**
     * Returns true only when a LocationManager exists and its GPS provider is enabled.
     */
    private static boolean openGPS(Activity activity) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }

        boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!ok) {
            // When GPS is off, shows a centered toast and starts the system location settings
            // screen with request code 2, so the result comes back to this activity's
            // onActivityResult with that code; the method still returns false and does not wait
            // for the user.
            AlertToast.showAlertCenter(activity, activity.getString(R.string.permission_request_gps));

            // 转到手机设置界面，用户设置GPS
            Intent intent = new Intent();
            intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
            activity.startActivityForResult(intent, 2);
        }
        return ok;
    }

}
