/*
 * Shows and edits the smart settings of one air plug, picked by the "handle" extra. refreshData
 * finds the user and device, through CLib for phone users and UserManager otherwise. It then
 * copies the AirPlug flags into the checkboxes, the LED-mode and child-lock pickers, the
 * thermostat summary, the LED colour row and the temperature-curve row. It runs from onStart and
 * again when CallbackHandler receives a matching event. The public handlers that take a View send
 * each change to the device and call CLib.showRSErro when a call returns nonzero. The colour list
 * is backed by mData, which refreshListData rebuilds and LedColorSetAdapter draws.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.AcTempCtrl;
import com.ixnezo.clib.AcTempCurve;
import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.CellIdInfoService;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.view.AlertToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays") public class AirPlugIntelligentActivity extends BaseActivity {
    private ImageView img_childlock;
    private ImageView img_close;
    private ImageView img_sleep;
    private View rel_childlock;
    private ImageView img_tempe;
    private ImageView img_tempe_curve;
    private ImageView img_led;
    private ImageView img_timer;
    private CheckBox intell_close;
    private CheckBox intell_sleep;
    private CheckBox intell_open;
    private CheckBox intell_tempe;
    private CheckBox intell_tempe_curve;
    private View view_childlock_bottom;
    private LinearLayout ledmodelayout;
    private ImageView ledModeImgOn;
    private TextView ledModeItemOn;
    private ImageView ledModeImgOff;
    private TextView ledModeItemOff;
    private ImageView ledModeImgSmart;
    private TextView ledModeItemSmart;
    private LinearLayout childlocklayout;

    private TextView childlockSelectVal;
    private TextView ledmodeSelectVal;

    private TextView textvTimer;

    private DevInfo dev;
    private UserInfo user;
    private AirPlug aplug;
    /**
     * Device handle from the launching intent's extras; it stays 0 when there are no extras, and
     * it is passed on to every child screen and device call.
     */
    private int handle;
    private AcTempCtrl acTempCtrl;
    /**
     * Mirrors acTempCtrl.enable as last read by refreshData, and is flipped locally by setIntell
     * before the new value is sent.
     */
    private boolean intell_temp_enable;
    private TextView txtIntellOpen;
    private TextView txtIntellSleep;

    private Bundle Extras;
    /**
     * One map per colour index with keys "colorInt", "colorStr" and "selected"; the adapter reads
     * only "selected" from it and takes labels and colours straight from the arrays.
     */
    private List<Map<String,Object>> mData = new ArrayList<Map<String,Object>>(8); 
    private ListView lvColorSet;
    private int[] colorArray;
    private String[] colorStringArray;
    private LedColorSetAdapter ledColorSetAdapter;
    
    private View vLedSetContariner;
    private TextView tvCurrentColor;
    
    private ImageView ledControlImg;
    private ImageView childlockControlImg;
    /**
     * Keys are LED mode values as sent to SaAirCtrlLedPower: 0 off, 1 on, 2 smart, matching the
     * onCreate puts.
     */
    private Map<Integer,TextView> ledModeItemTxtMap = new HashMap<Integer, TextView>();
    private Map<Integer,ImageView> ledModeItemImgMap = new HashMap<Integer, ImageView>();
    /**
     * Keys are child lock states as sent to SetChildLockStat: 0 off, 1 all, 2 power.
     */
    private Map<Byte,TextView> childlockItemTxtMap = new HashMap<Byte, TextView>();
    private Map<Byte,ImageView> childlockItemImgMap = new HashMap<Byte, ImageView>();
    private ImageView childlockImgAll;
    private ImageView childlockImgPower;
    private ImageView childlockImgOff;
    private TextView childlockItemOff;
    private TextView childlockItemPower;
    private TextView childlockItemAll;
    
    private View view_tempecurve;
    private View view_tempercurve_bottom;
    private TextView smartTempeSatus;
    private View view_smarttempe_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.air_plug_intell);
        setTitleVisibility(false);
        setStatusErrFullScreenEnabled(true);
        // The maps pair each mode or lock value with its row views, so the style methods can show
        // one tick and hide the rest by looking up the value.
        ledModeItemTxtMap.put(0, ledModeItemOff);
        ledModeItemTxtMap.put(1, ledModeItemOn);
        ledModeItemTxtMap.put(2, ledModeItemSmart);
        ledModeItemImgMap.put(0, ledModeImgOff);
        ledModeItemImgMap.put(1, ledModeImgOn);
        ledModeItemImgMap.put(2, ledModeImgSmart);
        childlockItemTxtMap.put((byte) 0, childlockItemOff);
        childlockItemTxtMap.put((byte) 1, childlockItemAll);
        childlockItemTxtMap.put((byte) 2, childlockItemPower);
        childlockItemImgMap.put((byte) 0, childlockImgOff);
        childlockItemImgMap.put((byte) 1, childlockImgAll);
        childlockItemImgMap.put((byte) 2, childlockImgPower);
        // When there are no extras, handle keeps its default of 0.
        Extras = getIntent().getExtras();
        if (Extras!=null) {
            handle = Extras.getInt("handle", 0);
        }
        // Builds the adapter over mData; mData stays empty until refreshData calls
        // refreshListData.
        initColorList();
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        
        img_close = (ImageView) findViewById(R.id.img_close);
        img_sleep = (ImageView) findViewById(R.id.img_sleep);
        img_tempe = (ImageView) findViewById(R.id.img_tempe);
        img_tempe_curve = (ImageView) findViewById(R.id.img_tempe_curve);
        img_led = (ImageView) findViewById(R.id.img_led);
        img_timer = (ImageView) findViewById(R.id.img_aplug_timer);
        img_childlock = (ImageView) findViewById(R.id.img_childlock);
        rel_childlock = findViewById(R.id.rel_childlock_title);
        view_childlock_bottom = findViewById(R.id.view_childlock_bottom);
        childlocklayout = (LinearLayout) findViewById(R.id.lin_childlock_list);
        childlockImgOff = (ImageView) findViewById(R.id.img_air_led_childlock_off);
        childlockImgAll = (ImageView) findViewById(R.id.img_air_led_childlock_all);
        childlockImgPower = (ImageView) findViewById(R.id.img_air_led_childlock_power);
        childlockItemOff = (TextView) findViewById(R.id.view_air_childlock_mode_off);
        childlockItemAll = (TextView) findViewById(R.id.view_air_led_mode_all);
        childlockItemPower = (TextView) findViewById(R.id.view_air_childlock_mode_power);
        ledmodelayout = (LinearLayout) findViewById(R.id.linearlayout_ledmode_list);
        ledModeImgOn = (ImageView) findViewById(R.id.img_air_led_mode_on);
        ledModeImgOff = (ImageView) findViewById(R.id.img_air_led_mode_off);
        ledModeImgSmart = (ImageView) findViewById(R.id.img_air_led_mode_smart);
        ledModeItemOn = (TextView) findViewById(R.id.view_air_led_mode_on);
        ledModeItemOff = (TextView) findViewById(R.id.view_air_led_mode_off);
        ledModeItemSmart = (TextView) findViewById(R.id.view_air_led_mode_smart);
        childlockSelectVal=(TextView) findViewById(R.id.view_air_childlock_mode_val);
        ledmodeSelectVal = (TextView) findViewById(R.id.view_air_led_mode_val);
        lvColorSet = (ListView) findViewById(R.id.lv_color_list);
        tvCurrentColor = (TextView) findViewById(R.id.tv_current_color);
        vLedSetContariner = findViewById(R.id.ll_set_led_color);
        intell_close = (CheckBox) findViewById(R.id.checkbox_intell_close);
        intell_sleep = (CheckBox) findViewById(R.id.checkbox_intell_sleep);
        intell_open  = (CheckBox) findViewById(R.id.checkbox_intell_open );
        intell_tempe = (CheckBox) findViewById(R.id.checkbox_intell_tempe);
        intell_tempe_curve = (CheckBox) findViewById(R.id.checkbox_intell_tempe_curve);
        textvTimer   = (TextView) findViewById(R.id.tv_current_time);
        txtIntellOpen = (TextView) findViewById(R.id.txt_intell_open);
        txtIntellSleep = (TextView) findViewById(R.id.txt_intell_sleep);
        smartTempeSatus = (TextView) findViewById(R.id.txt_smart_tempe_satus);
        
        ledControlImg = (ImageView) findViewById(R.id.view_air_led_mode_btn);
        childlockControlImg = (ImageView) findViewById(R.id.view_air_childlock_mode_btn);
        
        View view_ledmode = findViewById(R.id.linearlayout_ledmode_title);
        View view_led1= findViewById(R.id.linearlayout_ledmode_item1);
        View view_led2 = findViewById(R.id.linearlayout_ledmode_item2);
        View view_led3 = findViewById(R.id.linearlayout_ledmode_item3);
        View view_set_timer = findViewById(R.id.rel_set_aplug_timer);
        View view_smarttempe = findViewById(R.id.linearlayout_smarttempe_title);
        view_tempecurve = findViewById(R.id.linearlayout_tempecurve_title);
        view_tempercurve_bottom = findViewById(R.id.view_tempercurve_bottom);
        view_tempecurve = findViewById(R.id.linearlayout_tempecurve_title);
        view_smarttempe_layout = findViewById(R.id.linearlayout_smarttempe);
        AppStyleManager.setClickWhiteSelectorStyle(this, view_ledmode);
        AppStyleManager.setClickWhiteSelectorStyle(this, view_led1);
        AppStyleManager.setClickWhiteSelectorStyle(this, view_led2);
        AppStyleManager.setClickWhiteSelectorStyle(this, view_led3);
        AppStyleManager.setClickWhiteSelectorStyle(this, vLedSetContariner);
        AppStyleManager.setClickWhiteSelectorStyle(this, view_set_timer);
        AppStyleManager.setClickWhiteSelectorStyle(this, view_smarttempe);
        AppStyleManager.setClickWhiteSelectorStyle(this, view_tempecurve);
        AppStyleManager.setClickWhiteSelectorStyle(this, rel_childlock);

        // Tints every section icon and LED-mode tick with main_color so they share one accent
        // colour.
        img_close.setColorFilter(main_color);
        img_sleep.setColorFilter(main_color);
        img_tempe.setColorFilter(main_color);
        img_tempe_curve.setColorFilter(main_color);
        img_led.setColorFilter(main_color);
        img_timer.setColorFilter(main_color);
        ledModeImgOn.setColorFilter(main_color);
        ledModeImgOff.setColorFilter(main_color);
        ledModeImgSmart.setColorFilter(main_color);
        img_childlock.setColorFilter(main_color);

        // Tapping the error status bar closes the screen.
        setErrStausClickListener(new View.OnClickListener() { 
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        
        // These views route their clicks to baseViewOnClickListerCallBack, which opens FAQ pages
        // or the curve editor.
        setSubViewOnClickListener(txtIntellOpen);
        setSubViewOnClickListener(txtIntellSleep);
        setSubViewOnClickListener(findViewById(R.id.txt_intell_smart_temp));
        setSubViewOnClickListener(findViewById(R.id.txt_intell_temp_curve));
        setSubViewOnClickListener(view_tempecurve);

    }
    public void initColorList() {
        // colorArray and colorStringArray are read as parallel arrays; index i of one pairs with
        // index i of the other in refreshListData and the adapter.
        colorArray = this.getResources().getIntArray(R.array.arr_led_color);
        colorStringArray = this.getResources().getStringArray(R.array.led_color_items);
        ledColorSetAdapter = new LedColorSetAdapter();
        lvColorSet.setAdapter(ledColorSetAdapter);
    }

    /**
     * Rebuilds mData from scratch so that exactly the entry at getColorArrayPosition is marked
     * selected. For example, with 8 colours and both device indices at 3, only entry 3 gets
     * "selected" true.
     */
    private void refreshListData() {
        // Taken before clearing, because it depends only on aplug and colorArray, not on the old
        // list.
        int p = getColorArrayPosition();
        mData.clear();
        for (int i = 0; i < colorArray.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("colorInt", colorArray[i]);
            map.put("colorStr", colorStringArray[i]);
            if (i ==p) {
                map.put("selected", true);
            } else {
                map.put("selected", false);
            }
            mData.add(map);
        }
    }

    private void refreshListview() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads device state every time the screen becomes visible, so changes made in child
        // screens show on return.
        refreshData();
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Event 0 is passed here, unlike the callback path, which passes the event it received.
        checkStatus(0, handle, dev);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only mData and the LED-mode maps are released here.
        if (mData != null) {
            mData.clear();
            mData = null;
        }
        if (ledModeItemImgMap != null) {
            ledModeItemImgMap.clear();
            ledModeItemImgMap = null;
        }
        if (ledModeItemTxtMap != null) {
            ledModeItemTxtMap.clear();
            ledModeItemTxtMap =null;
        }
    }

    public void ledModeTitleClick(View v) {
        ChangeLedModeList();
    }

    /**
     * Toggles the LED-mode list. Expanding it also hides the colour list and shifts the arrow 4 dp
     * right; collapsing it puts the arrow back at margin 0.
     */
    private void ChangeLedModeList() {
        if(ledmodelayout.getVisibility()==View.VISIBLE) {
            ledmodelayout.setVisibility(View.GONE);
            ledControlImg.setImageDrawable(this.getResources().getDrawable(R.drawable.air_plug_led_expland));
            RelativeLayout.LayoutParams lParam = (RelativeLayout.LayoutParams) ledControlImg.getLayoutParams();
            lParam.leftMargin = 0;
            ledControlImg.setLayoutParams(lParam);
        }else{
            ledmodelayout.setVisibility(View.VISIBLE);
            ledControlImg.setImageDrawable(this.getResources().getDrawable(R.drawable.arrow_down));
            lvColorSet.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lParam = (RelativeLayout.LayoutParams) ledControlImg.getLayoutParams();
            lParam.leftMargin = ScreenUtil.dp2px(this, 4.0f);
            ledControlImg.setLayoutParams(lParam);
        }
    }
    /**
     * Same toggle as ChangeLedModeList, applied to the child-lock list and its arrow.
     */
    private void ChangeChildLockList() {
        if(childlocklayout.getVisibility()==View.VISIBLE) {
            childlocklayout.setVisibility(View.GONE);
            childlockControlImg.setImageDrawable(this.getResources().getDrawable(R.drawable.air_plug_led_expland));
            RelativeLayout.LayoutParams lParam = (RelativeLayout.LayoutParams) childlockControlImg.getLayoutParams();
            lParam.leftMargin = 0;
            childlockControlImg.setLayoutParams(lParam);
        }else{
            childlocklayout.setVisibility(View.VISIBLE);
            childlockControlImg.setImageDrawable(this.getResources().getDrawable(R.drawable.arrow_down));
            lvColorSet.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lParam = (RelativeLayout.LayoutParams) childlockControlImg.getLayoutParams();
            lParam.leftMargin = ScreenUtil.dp2px(this, 4.0f);
            childlockControlImg.setLayoutParams(lParam);
        }
    }

    public void childlockTitleClick(View v) {
        ChangeChildLockList();
    }
    public void ChangechildlockItemOff(View v) {
        changeChildLockItem((byte) 0);
    }
    public void ChangechildlockItemOn(View v) {
        changeChildLockItem((byte) 1);
    }
    public void ChangechildlockItemPower(View v) {
        changeChildLockItem((byte) 2);
    }

    public void ChangeLedModeItemOn(View v) {
        changeLedModeItem(1);
    }

    public void ChangeLedModeItemOff(View v) {
        changeLedModeItem(0);
    }

    public void ChangeLedModeItemSmart(View v) {
        changeLedModeItem(2);
    }
    /**
     * Opens the LED colour screen for this handle; the new colour is read again by refreshData in
     * onStart when the user comes back.
     */
    public void onClickLedColorSet(View v) {
        Intent intent = new Intent(this,AirconSetLedColorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("handle", handle);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    
    public void onClickAplugTimer(View v)
    {
        Intent intentToTimer = new Intent(this, SmartSocketTimerListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("handle", handle);
        intentToTimer.putExtras(bundle);
        startActivity(intentToTimer); 
    }
    /**
     * Walks every mode key: the key equal to mode shows its tick and copies its row text into
     * ledmodeSelectVal, and the other keys hide their ticks. If mode matches no key, all ticks are
     * hidden and the summary keeps its old text. When expand is true, the list is toggled
     * afterwards.
     */
    public void changeLedModeImgStyle(int mode,boolean expand) {
        for(Map.Entry<Integer, TextView> entry:ledModeItemTxtMap.entrySet()) {
            int key = entry.getKey();
            String txt = (String) (entry.getValue()).getText();
            if(key == mode) {
                ledModeItemImgMap.get(key).setVisibility(View.VISIBLE);
                ledmodeSelectVal.setText(txt);
            } else {
                 ledModeItemImgMap.get(key).setVisibility(View.INVISIBLE);
            }
        }
        if(expand)
            ChangeLedModeList();
    }
    /**
     * Same selection logic as changeLedModeImgStyle, over the child-lock maps and
     * childlockSelectVal.
     */
    public void changeChildLockImgStyle(byte lock_stat,boolean expand) {
        for(Map.Entry<Byte, TextView> entry:childlockItemTxtMap.entrySet()) {
            byte key = entry.getKey();
            String txt = (String) (entry.getValue()).getText();
            if(key == lock_stat) {
                childlockItemImgMap.get(key).setVisibility(View.VISIBLE);
                childlockSelectVal.setText(txt);
            } else {
                childlockItemImgMap.get(key).setVisibility(View.INVISIBLE);
            }
      }
      if(expand)
          ChangeChildLockList();
    }
    
    /**
     * The picker is updated and toggled before the device call, so on a nonzero return the new
     * choice stays shown until the next refreshData.
     */
    public void changeChildLockItem(byte lock_stat) {
        changeChildLockImgStyle(lock_stat,true);
        if(dev!=null&&dev.airPlug!=null){
           int ret = dev.airPlug.SetChildLockStat(lock_stat);
           if (ret != 0)
               CLib.showRSErro(getBaseContext(), ret);
        }
    }
    /**
     * Like changeChildLockItem: the UI changes first, then SaAirCtrlLedPower is sent, and only a
     * failure message follows a nonzero return.
     */
    public void changeLedModeItem(int mode) {
           changeLedModeImgStyle(mode,true);
           if(dev!=null&&dev.airPlug!=null){
               int ret = dev.airPlug.SaAirCtrlLedPower(mode);
               if (ret != 0)
                   CLib.showRSErro(getBaseContext(), ret);
           }
    }

    /**
     * Returns early and leaves every view untouched if the user, device or airPlug is missing.
     * Later steps depend on aplug being set here, because isSupportLedColor and
     * getColorArrayPosition read it.
     */
    public void refreshData() {
        if (isPhoneUser) {
            user = CLib.UserLookup(handle);
            dev = CLib.DevLookup(handle);
        } else {
            user = UserManager.sharedUserManager().findUserByHandle(handle);
            if (user != null)
            	dev = user.getMasterDeviceInfo();
        }
        if (dev==null||user==null)
        	return;
        aplug = dev.airPlug;
        if (aplug == null)
            return;
        intell_close.setChecked(aplug.smart_off_enable);
        intell_open.setChecked(aplug.smart_on_enable);
        intell_sleep.setChecked(aplug.smart_sleep_enable);
        
        // Passing false syncs the ticks without toggling the lists open or closed.
        changeLedModeImgStyle(aplug.air_led_smart_on_off, false);
        changeChildLockImgStyle(aplug.child_lock_value,false);
        
        // Must run after aplug is assigned, since the selected index comes from aplug's colour
        // fields.
        refreshListData();
        
        if(aplug!=null&&aplug.is_support_child_lock) {
            rel_childlock.setVisibility(View.VISIBLE);
            view_childlock_bottom.setVisibility(View.VISIBLE);
        } else {
            rel_childlock.setVisibility(View.GONE);
            view_childlock_bottom.setVisibility(View.GONE);
        }
        
        if(aplug!=null&&aplug.is_support_temp_ac_ctrl) {
            view_smarttempe_layout.setVisibility(View.VISIBLE);
        } else {
            view_smarttempe_layout.setVisibility(View.GONE);
        }
        
        // When tempCtrl is null, the smart-temperature checkbox and summary keep whatever they
        // last showed.
        acTempCtrl = aplug.tempCtrl;
        
        if(acTempCtrl!=null) {
            intell_tempe.setChecked(acTempCtrl.enable);
            intell_temp_enable = acTempCtrl.enable;
            if(intell_temp_enable) {
                String str;
                // Mode 1 is shown with the hot label; any other mode is shown with the cold label.
                if(acTempCtrl.mode==1) {
                    str = getString(R.string.appli_air_mode_hot);
                } else {
                    str = getString(R.string.appli_air_mode_cold);
                }
                int minTemp = MyUtils.getDisplayTemp(getApplicationContext(), acTempCtrl.temp_min);
                int maxTemp = MyUtils.getDisplayTemp(getApplicationContext(), acTempCtrl.temp_max);
                // A summary is written only when both display temperatures are positive. With 24
                // and 26 it reads "24-26", then the unit string, a space and the mode label; with
                // both at 26 it reads "26" with the unit and label.
                if(minTemp > 0 && maxTemp > 0) {
                    // When language is "en", the summary is left empty whatever the range.
                    if("en".equals(language)) {
                        setSmartTempeSatus("");
                    } else if(minTemp==maxTemp) {
                        setSmartTempeSatus(new StringBuilder().append(maxTemp).append(
                                MyUtils.getTempUintString(getApplicationContext())).append(" ").append(str).toString());
                    } else {
                        setSmartTempeSatus(new StringBuilder().append(minTemp).append("-").append(maxTemp).append(
                                MyUtils.getTempUintString(getApplicationContext())).append(" ").append(str).toString());
                    }
                } else {
                    setSmartTempeSatus("");
                }
            } else {
                setSmartTempeSatus("");
            }
        }
        
        if (isSupportLedColor()) {
            vLedSetContariner.setVisibility(View.VISIBLE);
            // Uses the same index that refreshListData marked as selected.
            tvCurrentColor.setText(colorStringArray[getColorArrayPosition()]);
        } else {
            vLedSetContariner.setVisibility(View.GONE);
        }
        
        if(isSupportTemperCurve()) {
            view_tempecurve.setVisibility(View.VISIBLE);
            view_tempercurve_bottom.setVisibility(View.VISIBLE);
            AcTempCurve[] temperCurves = aplug.tempCurve;
            // Only the first curve's enable flag drives the checkbox; any other entries are not
            // read here.
            if(temperCurves !=null&&temperCurves.length>=1) {
                intell_tempe_curve.setChecked(temperCurves[0].enable);
            }
        } else {
            view_tempecurve.setVisibility(View.GONE);
            view_tempercurve_bottom.setVisibility(View.GONE);
        }
        
    }
    
    /**
     * This is true when aplug is present, has is_support_led_color, and either colour index lies
     * in [0, colorArray.length). Without the support flag it is false, whatever the colour
     * indices are.
     */
    private boolean isSupportLedColor() {
        return aplug != null && (aplug.is_support_led_color
                && ((aplug.led_color_on >= 0 && aplug.led_color_on < colorArray.length) ||
                 (aplug.led_color_off >= 0 && aplug.led_color_off < colorArray.length)));
        
    }
    
    private boolean isSupportTemperCurve() {
        return (aplug!=null&&aplug.is_support_temp_curve);
        
    }

    /**
     * Returns 0 unless isSupportLedColor holds and the two indices are equal. For example, on=3
     * and off=3 with 8 colours gives 3, while on=2 and off=5 gives 0. The later checks use > 0
     * rather than >= 0, so an index of 0 falls through to the default 0.
     */
    private int getColorArrayPosition() {
        int re = 0;
        if (isSupportLedColor()) {
            if (aplug.led_color_on != aplug.led_color_off) {
                re = 0;
            } else if (aplug.led_color_on > 0 && aplug.led_color_on < colorArray.length) {
                re = aplug.led_color_on;
            } else if (aplug.led_color_off > 0 && aplug.led_color_off < colorArray.length) {
                re = aplug.led_color_off;
            }
        }
        return re;
    }

    /**
     * Dispatches on the id of the clicked checkbox. Each device call sends the negation of the
     * cached flag, and the cached flag is flipped only when the call returns 0; the checkbox
     * itself is set again from these flags on the next refreshData.
     */
    public void setIntell(View v) {
        if (aplug != null) {
            int ret;
            int cb_id = v.getId();
            if (cb_id == R.id.checkbox_intell_close) {
                ret = aplug.SaAirSetSmartPowerOFF(!aplug.smart_off_enable);
                if (ret != 0)
                    CLib.showRSErro(getBaseContext(), ret);
                else
                    aplug.smart_off_enable = !aplug.smart_off_enable ? true : false;
            } else if (cb_id == R.id.checkbox_intell_open) {
                ret = aplug.SaAirSetSmartPowerON(!aplug.smart_on_enable);
                if (ret != 0)
                    CLib.showRSErro(getBaseContext(), ret);
                else {
                    aplug.smart_on_enable = !aplug.smart_on_enable ? true : false;
                    // Turning smart power-on on always starts the cell tracking service. Turning
                    // it off stops the service only when hasSmartDev(isPhoneUser) returns false.
                    if (aplug.smart_on_enable) {
                        CellIdInfoService.startCellTrackService(getBaseContext());
                    } else {
                        if (!UserManager.sharedUserManager().hasSmartDev(isPhoneUser)) {
                            CellIdInfoService.stopCellTrackService();
                        }
                    }
                }
            } else if (cb_id == R.id.checkbox_intell_sleep) {
                ret = aplug.SaAirSetSmartSleep(!aplug.smart_sleep_enable);
                if (ret != 0)
                    CLib.showRSErro(getBaseContext(), ret);
                else
                    aplug.smart_sleep_enable = !aplug.smart_sleep_enable ? true : false;
            } else if (cb_id == R.id.checkbox_intell_tempe) {
                if(acTempCtrl !=null) {
                    // no temperature range configured yet: open the thermostat settings instead
                    if(acTempCtrl.temp_min==0) {
                        UIHelper.showSmartThermostat(this, handle);
                    } else {
                        // Both the local mirror and acTempCtrl.enable are changed before
                        // setTempCtrl is called; a nonzero return only shows the error.
                        intell_temp_enable =!intell_temp_enable?true:false;
                        acTempCtrl.enable = intell_temp_enable;
                        ret = aplug.setTempCtrl(handle,acTempCtrl);
                        if(ret != 0)
                            CLib.showRSErro(getBaseContext(), ret);
                    }
                }
            } else if (cb_id == R.id.checkbox_intell_tempe_curve) {
                // Toggling is done only when the first curve exists and has a non-empty curves
                // array; otherwise the curve editor opens so a curve can be defined first.
                if(aplug.tempCurve != null&& aplug.tempCurve.length>0&& aplug.tempCurve[0].curves!=null&& aplug.tempCurve[0].curves.length>0) {
                    AcTempCurve curve = aplug.tempCurve[0];
                    curve.enable = !curve.enable? true : false;
                    // The curve object is flipped in place, so aplug.tempCurve[0] already holds
                    // the new flag when the call is made.
                    ret = AirPlug.AcCtrTempCurve(handle, curve);
                    if(ret != 0)
                        CLib.showRSErro(getBaseContext(), ret);
                } else {
                    UIHelper.showTemperCurve(this, handle);
                }
            }
        }
    }

    @Override
    public void CallbackHandler(int event, int obj_handle,
            int err_no) {

        Log.CLib.i(String.format(
                "Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d",
                event, obj_handle,err_no));

        // The base class handles the event first; this screen then reacts only to events for its
        // own device handle or its user's handle.
        super.CallbackHandler(event, obj_handle, err_no);
        if (handle == obj_handle
                || (user != null && user.UserHandle == obj_handle)) {
            switch (event) {
            	// Event 1 refreshes the views and re-runs the status check for this device.
            	case 1:
            		refreshData();
                    checkStatus(event, obj_handle, dev);
                    break;
                // Events 4 and 1201 do the same as event 1, plus a call to refreshListview.
                case 4:
                case 1201:
                    refreshData();
                    refreshListview();
                    checkStatus(event, obj_handle, dev);
                    break;
                // These events show the control-unsuccessful alert without reloading data.
                case 1251:
                case 1254:
                case 1262:
                	AlertToast.showAlert(getBaseContext(), getString(R.string.v3_board_control_unsuccessfully));
                	break;
            }
        }
    }
    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        int view_id = v.getId();
        if (view_id == R.id.txt_intell_open) {
            // Each FAQ link is the base FAQ URL string with a number appended, for example 12 here
            // and 13 for sleep.
            UIHelper.showWebViewPage(this, getString(R.string.more_menu_faq_url) + 12 , getString(R.string.sys_settings_faq));
        } else if (view_id == R.id.txt_intell_sleep) {
            UIHelper.showWebViewPage(this, getString(R.string.more_menu_faq_url) + 13 , getString(R.string.sys_settings_faq));
        } else if (view_id == R.id.linearlayout_tempecurve_title){
            UIHelper.showTemperCurve(this, handle);
        }else if (view_id == R.id.txt_intell_smart_temp){
            UIHelper.showWebViewPage(this, getString(R.string.more_menu_faq_url) + 14 , getString(R.string.sys_settings_faq));
        }else if (view_id == R.id.txt_intell_temp_curve){
            UIHelper.showWebViewPage(this, getString(R.string.more_menu_faq_url) + 15 , getString(R.string.sys_settings_faq));
        }
    }

    /**
     * Each row's label, swatch and tick come from colorStringArray, colorArray and mData at the
     * row position. Tapping a row sends that index to the device as both the on and the off
     * colour.
     */
    public class LedColorSetAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows reuse the ColorListHolder stored in the view tag; new rows inflate the
         * item layout with no parent and store the holder as the tag.
         */
        @Override
        public View getView(final int p, View convertView, ViewGroup parent) {
            
            ColorListHolder cListHolder;
            LayoutInflater inflater = getLayoutInflater();
            if (convertView != null) {
                cListHolder = (ColorListHolder) convertView.getTag();
            } else {
                cListHolder = new ColorListHolder(inflater, null);
                convertView = cListHolder.bar;
                convertView.setTag(cListHolder);
            }
            // Position 0 shows the default label and image rather than a plain colour swatch.
            if (p == 0) {
                cListHolder.tv_desc.setText(R.string.v3_led_color_default);
                cListHolder.img_color.setImageResource(R.drawable.air_plug_led_default_color_bw);
            } else {
                cListHolder.tv_desc.setText(colorStringArray[p]);
                cListHolder.img_color.setImageDrawable(new ColorDrawable(colorArray[p]));
            }
            // mData must have an entry at p; getCount returns mData.size(), so the list asks only
            // for positions it holds.
            Boolean isSelected = (Boolean) mData.get(p).get("selected");
            if (isSelected) {
                cListHolder.view_selected.setVisibility(View.VISIBLE);
            } else {
                cListHolder.view_selected.setVisibility(View.GONE);
            }
            cListHolder.bar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (aplug != null) {
                        // The same index p is sent for both colours. On success the cached fields
                        // are set to match, so isSupportLedColor and getColorArrayPosition then
                        // select p.
                        int ret = aplug.SaAirSetLedColor(p, p);
                        if (ret != 0) {
                            CLib.showRSErro(AirPlugIntelligentActivity.this, ret);
                        } else {
                            aplug.led_color_on = aplug.led_color_off = p;
                            refreshData();
                            refreshListview();
                            tvCurrentColor.setText(colorStringArray[p]);
                        }
                    }
                    // The list is hidden after every tap, whether or not the device call
                    // succeeded.
                    lvColorSet.setVisibility(View.GONE);
                } 
            });
            return convertView;

        }
    }

    /**
     * Holds one inflated colour row and its child views, so getView can skip findViewById when a
     * row is recycled.
     */
    private class ColorListHolder {
        private View bar;
        private ImageView img_color;
        private TextView tv_desc;
        private View view_selected;
        public ColorListHolder(LayoutInflater inflater, ViewGroup parent) {
            bar = inflater.inflate(R.layout.air_plug_set_led_color_list_item, parent);
            img_color = (ImageView) bar.findViewById(R.id.img_led_color);
            tv_desc = (TextView) bar.findViewById(R.id.tv_led_color);
            view_selected = bar.findViewById(R.id.img_color_selected);
        }
    }
    public void smartTempeTitleClick(View v) {
        UIHelper.showSmartThermostat(this, handle);
    }
    public void tempeCurveTitleClick(View v) {
        UIHelper.showTemperCurve(this, handle);
    }
    private void setSmartTempeSatus(CharSequence str) {
        smartTempeSatus.setText(str);
    }
}
