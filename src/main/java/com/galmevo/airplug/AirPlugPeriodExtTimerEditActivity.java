/*
 * Edits one period timer of the device behind an Intent handle: a new one when the id is 0,
 * otherwise the existing timer with that id. On create it reads handle, id and style from the
 * extras, resolves the device and its TimerApi, then builds one Bundle per list row. The rows
 * depend on style (1 on time only, 2 off time only, anything else both) and on simple versus
 * advanced mode. Tapping a row opens a wheel dialog that writes into the shared taskTimer and
 * updates that row's text; the last row's week picker writes taskTimer.week. Save sends taskTimer
 * through modify and closes with result 1 when it returns 0.
 */
package com.galmevo.airplug;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.AirplugPeriodTimer;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.utils.wheel.NumericWheelAdapter;
import com.ixnezo.utils.wheel.StringWheelAdapter;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.WeekSelectView;

import java.util.ArrayList;

public class AirPlugPeriodExtTimerEditActivity extends BaseActivity {
    private ViewGroup   viewGroupTimerMode;
    /**
     * Shows the rows described by data through TimeEditItemAdapter.
     */
    private ListView sigleList;
    private TimeEditItemAdapter adapter;
    private Button btnSave;
    private View btnSimpleMode;
    private View btnAdvanceMode;

    /**
     * Used both to look up the device and as the target passed to taskTimer.modify on save.
     */
    private int handle;
    private int timerId;        ///< 0表示新建
    /**
     * 1 builds on-time rows only, 2 builds off-time rows only, and any other value, including the
     * default 0, builds both.
     */
    private int style = 0;
    /**
     * Simple mode shows only time rows; advanced mode adds mode and temperature rows above them.
     */
    private boolean isSimepleTimer = true;

    /**
     * Wheel labels for the mode dialog; a label's position is the value stored in taskTimer.mode.
     */
    private ArrayList<String> modeList;
    /**
     * Action codes map a tapped row to its dialog; 0 is not among them, so a row with action 0
     * opens nothing.
     */
    private final static int ACTION_SET_MODE = 0x10;           ///< 设置模式
    private final static int ACTION_SET_TEMP = 0x20;           ///< 设置温湿度
    private final static int ACTION_SET_TIME_ON = 0x30;        ///< 设置开启时间
    private final static int ACTION_SET_TIME_OFF = 0x40;       ///< 设置关闭时间


    /**
     * Timers reported by the TimerApi, searched by id when an existing timer is edited.
     */
    private AirplugPeriodTimer[] aPlugPeriodTimer;
    private AirPlug aPlug;
    /**
     * The one timer being edited; every dialog, the week picker and the save button read or write
     * this object.
     */
    private AirplugPeriodTimer taskTimer;
    private TimerApi timerObj;


    /**
     * One Bundle per row, keyed title, desc, show_right_ic, show_ext and ext_data; the repeat row
     * is always the last entry.
     */
    private Bundle[] data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first, because initTimerData looks the device and timer up by handle and
        // timerId.
        getExtraData();// 获取Intent传递过来的数据

        // When the device, its timer API or a timer cannot be obtained, shows the offline toast
        // and closes before any layout is set.
        if (!initTimerData()) {
            AlertToast.showAlert(this, getString(R.string.sys_dev_offline));
            Log.Activity.e("error param!");
            finish();
            return;
        }
        setContentView(R.layout.activity_sigle_listview_);
        initListItemData();

        // 设置数据源和处理监听事件
        adapter = new TimeEditItemAdapter();
        sigleList.setAdapter(adapter);
        // A timerId of 0 means a new timer, which picks the add title instead of the edit title.
        if (timerId == 0) {
            setTitle(getString(R.string.plug_time_add));
        } else {
            setTitle(getString(R.string.plug_time_edit));
        }
    }

    // 获取Intent传递过来的数据
    private void getExtraData() {
        Bundle bundle = this.getIntent().getExtras();
        // Without extras, handle, timerId and style keep their default 0, so the screen behaves as
        // adding a both-ways timer.
        if (bundle != null) {
            this.handle = bundle.getInt("handle");
            this.timerId = bundle.getInt("id");
            this.style=bundle.getInt("style");
        }
    }

    /**
     * Rebuilds data from scratch on each call. Row counts: style 1 gives 2 rows in simple mode
     * (begin time, repeat) and 4 in advanced; style 2 always gives 2 (end time, repeat); otherwise
     * 3 simple or 5 advanced.
     */
    private void initListItemData() {
        if(style == 1){//定时开
            if (isSimepleTimer) {
                data = new Bundle[2];
            } else {
                data = new Bundle[4];
            }
        }
        else if(style==2){     //定时关
            data = new Bundle[2];
        }
        else{
            if (isSimepleTimer) {
                data = new Bundle[3];
            } else {
                data = new Bundle[5];
            }
        }


        if(style == 1) {//定时开
            if (isSimepleTimer) {
                setItemData(0, getString(R.string.v3_electric_begin_time), taskTimer.getOnTime(), true, false);
            } else {
                setItemData(0, getString(R.string.v3_layout_mode), taskTimer.getModeName(this), true, false);
                setItemData(1, getString(R.string.appli_aircleaner_temper_desp), taskTimer.getTempStr(this), true, false);
                setItemData(2, getString(R.string.v3_electric_begin_time), taskTimer.getOnTime(), true, false);
            }
            // 24 lies outside the 0–23 range of the hour wheel, so it cannot be a picked hour; it
            // is written after the rows are built and again on every rebuild.
            taskTimer.offHour = 24;//作为结束判定
        }else if(style==2){//定时关
            // The start hour is marked with 24 before setSimpleTimerValues runs and before the end
            // time is read into the row.
            taskTimer.onHour = 24;//作为起始判定
            taskTimer.setSimpleTimerValues();
            setItemData(0, getString(R.string.v3_electric_end_time), taskTimer.getOffTime(), true, false);

        }
        else{//原来的定时开关
            if (isSimepleTimer) {
                setItemData(0, getString(R.string.v3_electric_begin_time), taskTimer.getOnTime(), true, false);
                setItemData(1, getString(R.string.v3_electric_end_time), taskTimer.getOffTime(), true, false);
            } else {
                setItemData(0, getString(R.string.v3_layout_mode), taskTimer.getModeName(this), true, false);
                setItemData(1, getString(R.string.appli_aircleaner_temper_desp), taskTimer.getTempStr(this), true, false);
                setItemData(2, getString(R.string.v3_electric_begin_time), taskTimer.getOnTime(), true, false);
                setItemData(3, getString(R.string.v3_electric_end_time), taskTimer.getOffTime(), true, false);
            }
        }

        // The repeat row has no description or right icon; it carries the week value for its
        // WeekSelectView instead.
        setItemData(data.length - 1, getString(R.string.timer_desp_repeat), "", false, true);
    }

    /**
     * Overwrites the Bundle at index, which must be below data.length.
     */
    private void setItemData(int index, String title, String desc, boolean showIc, boolean showExt) {
        data[index] = new Bundle();
        data[index].putString("title", title);
        data[index].putString("desc", desc);
        data[index].putBoolean("show_right_ic", showIc);
        data[index].putBoolean("show_ext", showExt);
        if (showExt) {
            // The week is copied when the rows are built, so the picker starts from taskTimer.week
            // as it was at that moment.
            data[index].putInt("ext_data", taskTimer.week);
        }
    }


    /**
     * Returns true only when a timer to edit is in place; it returns false early if the device,
     * its airPlug, its device-type class or its timer API is missing.
     */
    private boolean initTimerData() {
        DevInfo dev = null;
        boolean result = false;

        // Phone users resolve the handle as a device directly; other users resolve it as a user
        // and take that user's master device.
        if (isPhoneUser) {
            dev = CLib.DevLookup(this.handle);
        } else {
            UserInfo userInfo = UserManager.sharedUserManager().findUserByHandle(this.handle);
            if (userInfo != null) {
                dev = userInfo.getMasterDeviceInfo();
            }
        }
        if (dev == null || (aPlug = dev.airPlug) == null) {
            return result;
        }

        WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
        if (wuDev == null) {
            return result;
        }

        timerObj = wuDev.getTimerApi(dev);
        if (timerObj == null) {
            return result;
        }

        aPlugPeriodTimer = (AirplugPeriodTimer[]) timerObj.getPeriodTimers();
        if (timerId != 0) {
            // resetTimeData is applied to a found timer before editing. An id with no match falls
            // back to a freshly generated timer and still succeeds.
            taskTimer = findTimerById(timerId);

            if (taskTimer != null) {
                taskTimer.resetTimeData();
                result = true;
            }else{
                taskTimer = (AirplugPeriodTimer) timerObj.generatePeriodTimer();
                result = true;
            }
        } else {// 创建新定时器
            taskTimer = (AirplugPeriodTimer) timerObj.generatePeriodTimer();
            result = true;
        }

        return result;
    }

    /**
     * Linear scan that returns the first timer whose id matches, or null when the array is null or
     * nothing matches.
     */
    private AirplugPeriodTimer findTimerById(int id) {
        if (aPlugPeriodTimer == null) return null;
        for (AirplugPeriodTimer timer : aPlugPeriodTimer) {
            if (id == timer.id) return timer;
        }
        return null;
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        viewGroupTimerMode = (ViewGroup) findViewById(R.id.rel_timer_mode);
        btnSimpleMode = findViewById(R.id.air_plug_ext_timer_simple);
        btnAdvanceMode = findViewById(R.id.air_plug_ext_timer_advance);
        sigleList = (ListView) this.findViewById(R.id.listview_sigle);
        btnSave = (Button) this.findViewById(R.id.btn_sigle_list_page_bottom);
        setSubViewOnClickListener(btnSave);
        setSubViewOnClickListener(btnSimpleMode);
        setSubViewOnClickListener(btnAdvanceMode);

        // The order here must match the mode values, since the wheel position becomes
        // taskTimer.mode directly.
        modeList = new ArrayList<String>();
        modeList.add(getString(R.string.eq_air_btn_auto));
        modeList.add(getString(R.string.eq_air_btn_cold));
        modeList.add(getString(R.string.eq_air_btn_hum));
        modeList.add(getString(R.string.eq_air_btn_wind));
        modeList.add(getString(R.string.eq_air_btn_hot));

        // An existing timer hides the simple/advanced switch and keeps its own mode. A new timer
        // starts in simple mode with simple values, and style 2 also hides the switch.
        if (timerId != 0) {
            viewGroupTimerMode.setVisibility(View.GONE);
            isSimepleTimer = taskTimer.isSimpleTimer();
        } else {
            if(style==2) {
                isSimepleTimer = true;
                viewGroupTimerMode.setVisibility(View.GONE);
            }
            btnSimpleMode.setSelected(true);
            taskTimer.setSimpleTimerValues();
        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);
        final int viewId = v.getId();
        if(viewId == R.id.btn_sigle_list_page_bottom) {
            // A result of -5 builds a warning by replacing the X and Y placeholders in the
            // resource text with the trimmed on and off descriptions. Any other nonzero result
            // shows a generic failure, and 0 returns result code 1 and closes.
            int ret = taskTimer.modify(this.handle);
            if (ret == -5){
                String open = taskTimer.getOnDesc(this).trim();
                String close = taskTimer.getOffDesc(this).trim();
                String warnning = getString(R.string.select_on_or_off_time).replace("X", open).replace("Y", close);
                AlertToast.showAlert(this, warnning);
            }else if (ret != 0) {
                AlertToast.showAlert(this, getString(R.string.common_fail));
            }else {
                setResult(1);
                finish();
            }
        }else if (viewId == R.id.air_plug_ext_timer_simple) {
            // Tapping the mode that is already selected returns early, so the timer's values are
            // not reloaded.
            if (btnSimpleMode.isSelected()) {
                return;
            }
            onClickSimple();
        } else if (viewId == R.id.air_plug_ext_timer_advance) {
            if (btnAdvanceMode.isSelected()) {
                return;
            }
            onClickAdvance();
        }
    }

    private void onClickSimple() {
        // Loads simple-mode values into taskTimer before the rows are rebuilt, so the row texts
        // show them.
        taskTimer.setSimpleTimerValues();
        refreshAddTimerList(true);
    }

    private void onClickAdvance() {
        // Loads the advanced values from aPlug into taskTimer before the rows are rebuilt.
        taskTimer.setTimerValues(aPlug);
        refreshAddTimerList(false);
    }

    /**
     * true selects simple mode. The row array is rebuilt with its new length before notifying,
     * because getCount reads data.length.
     */
    private void refreshAddTimerList(boolean enable) {
        this.isSimepleTimer = enable;
        btnSimpleMode.setSelected(isSimepleTimer);
        btnAdvanceMode.setSelected(!isSimepleTimer);
        initListItemData();
        adapter.notifyDataSetChanged();
    }

    /**
     * An action matching no code, such as the repeat row's 0, does nothing.
     */
    private void showWheelDialog(int action, TextView desc) {
        if (action == ACTION_SET_MODE) {
            showModeDialog(desc);
        }else if (action == ACTION_SET_TEMP) {
            showTempDialog(desc);
        }else if (action == ACTION_SET_TIME_ON) {
            showTimeDialog(desc, true);
        }else if (action == ACTION_SET_TIME_OFF) {
            showTimeDialog(desc, false);
        }
    }

    private void showModeDialog(final TextView textView) {
        final CustomSlidDialog.WheelViewDialogAttach wheelDialogAttach = new CustomSlidDialog.WheelViewDialogAttach(this, null);
        wheelDialogAttach.initWheelVisibleItems(3);
        wheelDialogAttach.wheel1.setVisibility(View.VISIBLE);
        wheelDialogAttach.wheel1.setCyclic(false);
        wheelDialogAttach.wheel1.setAdapter(new StringWheelAdapter(modeList, 0));
        // The current mode value is used as the wheel position, the inverse of the mapping in
        // onClick.
        wheelDialogAttach.wheel1.setCurrentItem(taskTimer.mode);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs on the dialog's positive button. It writes the mode and updates the row's
                // TextView directly; the Bundle keeps its old text, but every rebuild rereads
                // taskTimer.
                taskTimer.mode = (byte) wheelDialogAttach.wheel1.getCurrentItems();
                textView.setText(taskTimer.getModeName(getBaseContext()));
            }
        };
        showDialog(wheelDialogAttach, listener, getString(R.string.v3_layout_mode));
    }

    private void showTempDialog(final TextView textView) {
        final CustomSlidDialog.WheelViewDialogAttach wheelDialogAttach = new CustomSlidDialog.WheelViewDialogAttach(this, null);
        wheelDialogAttach.initWheelVisibleItems(3);
        wheelDialogAttach.wheel1.setVisibility(View.VISIBLE);
        wheelDialogAttach.wheel1.setCyclic(false);
        wheelDialogAttach.wheel1.setAdapter(new NumericWheelAdapter(this, 16, 30, 31));
        // Position 0 of this wheel is 16. For example, temp 24 opens at item 8, and picking item 8
        // stores 16 + 8 = 24.
        wheelDialogAttach.wheel1.setCurrentItem(taskTimer.temp - 16);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                taskTimer.temp = (byte) (wheelDialogAttach.wheel1.getCurrentItems() + 16);
                textView.setText(taskTimer.getTempStr(getBaseContext()));
            }
        };
        showDialog(wheelDialogAttach, listener, getString(R.string.appli_aircleaner_temper_desp));
    }

    private void showTimeDialog(final TextView textView, final boolean start) {
        final CustomSlidDialog.WheelViewDialogAttach wheelDialogAttach = new CustomSlidDialog.WheelViewDialogAttach(this, null);
        wheelDialogAttach.initWheelVisibleItems(5);
        wheelDialogAttach.wheel1.setVisibility(View.VISIBLE);
        wheelDialogAttach.wheel1.setCyclic(false);
        wheelDialogAttach.wheel1.setAdapter(getHourAdapter());
        wheelDialogAttach.wheel2.setVisibility(View.VISIBLE);
        wheelDialogAttach.wheel2.setCyclic(false);
        wheelDialogAttach.wheel2.setAdapter(getMinAdapter());
        // start selects the on fields, otherwise the off fields; the hour and minute values are
        // used as wheel positions.
        if (start) {
            wheelDialogAttach.wheel1.setCurrentItem(taskTimer.onHour);
            wheelDialogAttach.wheel2.setCurrentItem(taskTimer.onMinutes);
        } else {
            wheelDialogAttach.wheel1.setCurrentItem(taskTimer.offHour);
            wheelDialogAttach.wheel2.setCurrentItem(taskTimer.offMinutes);
        }
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(start){
                    // The wheel position equals the value because both adapters start at 0, so
                    // position 7 on the hour wheel stores hour 7.
                    taskTimer.onHour = wheelDialogAttach.wheel1.getCurrentItems();
                    taskTimer.onMinutes = wheelDialogAttach.wheel2.getCurrentItems();
                    textView.setText(taskTimer.getOnTime());
                } else {
                    taskTimer.offHour = wheelDialogAttach.wheel1.getCurrentItems();
                    taskTimer.offMinutes = wheelDialogAttach.wheel2.getCurrentItems();
                    textView.setText(taskTimer.getOffTime());
                }
            }
        };
        int titleRs = start ? R.string.v3_electric_begin_time : R.string.v3_electric_end_time;
        showDialog(wheelDialogAttach, listener, getString(titleRs));
    }

    private void showDialog(CustomSlidDialog.WheelViewDialogAttach wheelDialogAttach, View.OnClickListener positiveClickListner, String title) {
        UIHelper.showDefualtDialog(this, wheelDialogAttach, positiveClickListner, title);
    }

    /**
     * Builds 24 zero-padded labels, so position 7 shows "07" and represents hour 7.
     */
    private StringWheelAdapter getHourAdapter() {
        ArrayList<String> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hours.add(String.format("%02d", i));
        }
        return new StringWheelAdapter(hours, 0);
    }

    /**
     * Builds 60 zero-padded labels, 00 to 59, so each position equals the minute value.
     */
    private StringWheelAdapter getMinAdapter(){
        ArrayList<String> mins = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            mins.add(String.format("%02d", i));
        }
        return new StringWheelAdapter(mins, 0);
    }

    /**
     * Serves the data array, which is read afresh on each call, so replacing it and notifying
     * changes the row count.
     */
    private class TimeEditItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int position) {
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row through a new holder and tags the view with it.
            TimeItemHodler hodler = new TimeItemHodler(parent);
            View view = hodler.itemRoot;
            view.setTag(hodler);

            Bundle itemData = data[position];
            hodler.title.setText(itemData.getString("title"));
            hodler.desc.setText(itemData.getString("desc"));
            // Rows flagged with show_right_ic get their icon tinted with main_color; other rows
            // have the icon image cleared.
            if (itemData.getBoolean("show_right_ic")) {
                hodler.itemIc.setColorFilter(main_color);
            } else {
                hodler.itemIc.setImageDrawable(null);
            }
            // The repeat row gets a WeekSelectView seeded from ext_data; each change writes
            // straight into taskTimer.week, which save then sends.
            if (itemData.getBoolean("show_ext")) {
                WeekSelectView wsv = new WeekSelectView(parent.getContext());
                wsv.setWeek(itemData.getInt("ext_data"));
                wsv.setWeekChangeListener(new WeekSelectView.WeekSetChangeListener() {
                    @Override
                    public void weekChangeLister(WeekSelectView weekSelectView, int week) {
                        taskTimer.week = week;
                    }
                });
                hodler.addExtraContent(wsv);
            }else{
                hodler.resetItemExt();
            }
            // The click action is chosen by title, so row titles must stay the exact resource
            // strings set in initListItemData.
            setOnItemClickListener(hodler, itemData.getString("title"));
            return view;
        }

        /**
         * Compares the title against the four resource strings; the repeat title matches none, so
         * its action stays 0.
         */
        private void setOnItemClickListener(final TimeItemHodler holder, String title) {
            int action = 0;
            if (getString(R.string.v3_layout_mode).equals(title)) {
                action = ACTION_SET_MODE;
            }else if (getString(R.string.appli_aircleaner_temper_desp).equals(title)) {
                action = ACTION_SET_TEMP;
            }else if (getString(R.string.v3_electric_begin_time).equals(title)) {
                action = ACTION_SET_TIME_ON;
            }else if (getString(R.string.v3_electric_end_time).equals(title)) {
                action = ACTION_SET_TIME_OFF;
            }
            final int finalAction = action;
            holder.bar.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    showWheelDialog(finalAction, holder.desc);
                }
            });
        }
    }


    /**
     * Pressed rows get a light gray fill and other rows white, both with gray lines on the top and
     * bottom edges.
     */
    private Drawable buildBgSeletorDrawable() {
        StateListDrawable sdDrawable = new StateListDrawable();
        Drawable pressedDrawable = new LineDrawable(getResources().getColor(R.color.deep_gray_line), getResources().getColor(R.color.light_gray));
        sdDrawable.addState(new int[]{ android.R.attr.state_pressed}, pressedDrawable);
        Drawable normalDrawable = new LineDrawable(getResources().getColor(R.color.deep_gray_line), getResources().getColor(R.color.white));
        // The empty state set matches any state, so it must be added after the pressed entry,
        // because StateListDrawable uses the first state that matches.
        sdDrawable.addState(new int[0], normalDrawable);
        return sdDrawable;
    }

    private class TimeItemHodler {
        private View itemRoot;
        private View bar;
        private TextView title;
        private TextView desc;
        private ImageView itemIc;
        private FrameLayout itemExt;

        /**
         * Default height of the extra area, 16 dp converted to pixels.
         */
        private int extItemDefHeight;

        public TimeItemHodler(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            itemRoot = inflater.inflate(R.layout.liststyle_sigle_list_item_style, parent, false);
            bar = itemRoot.findViewById(R.id.item_content);
            title = (TextView) itemRoot.findViewById(R.id.item_title);
            desc = (TextView) itemRoot.findViewById(R.id.item_desc);
            itemIc = (ImageView) itemRoot.findViewById(R.id.item_right_ic);
            itemExt = (FrameLayout) itemRoot.findViewById(R.id.item_ext_content);
            extItemDefHeight = ScreenUtil.dp2px(parent.getContext(), 16);

            // Each row's bar gets its own selector drawable instance.
            bar.setBackgroundDrawable(buildBgSeletorDrawable());
        }

        /**
         * A positive height becomes the top margin, and the height then copies the bar's height.
         * For example, a 16 dp default moves the content down by those pixels. A child is added
         * only when the container is empty, so it holds at most one view.
         */
        public void addExtraContent(View v) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemExt.getLayoutParams();
            if (lp.height > 0) {
                lp.topMargin = lp.height;
                lp.height = bar.getLayoutParams().height;
                itemExt.setLayoutParams(lp);
            }

            if (itemExt.getChildCount() == 0) {
                itemExt.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        /**
         * Removes the extra content and restores the default height with new params, which also
         * clears any top margin set by addExtraContent.
         */
        public void resetItemExt() {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, extItemDefHeight);
            itemExt.removeAllViews();
            itemExt.setLayoutParams(lp);
        }
    }

    private class LineDrawable extends Drawable {
        private int lineColor;
        private int bgColor;
        private Paint mPaint;

        public LineDrawable(int lineColor, int bgColor) {
            this.lineColor = lineColor;
            this.bgColor = bgColor;
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeWidth(2);
            mPaint.setColor(this.lineColor);
        }

        @Override
        public void draw(Canvas canvas) {
            // Fills the whole canvas with the background color, then draws 2 px lines along the
            // top edge (y 0) and the bottom edge (y h).
            int w = canvas.getWidth();
            int h = canvas.getHeight();
            canvas.drawColor(bgColor);
            canvas.drawLine(0, 0, w, 0, mPaint);
            canvas.drawLine(0, h, w, h, mPaint);
        }

        /**
         * Alpha and color filters are ignored, so the drawable always paints with its fixed
         * colors.
         */
        @Override public void setAlpha(int alpha) {
        }

        @Override public void setColorFilter(ColorFilter cf) {
        }

        @Override public int getOpacity() {
            // 0 is PixelFormat.UNKNOWN, so the drawable declares no opacity.
            return 0;
        }
    }
}
