/*
 * Edits a per-hour temperature curve for an air-conditioner plug and sends it to the device. On
 * each start it loads the device's first curve, or builds a default one, and picks heat or cool
 * mode from it. It then draws one vertical seekbar per hour between begin_hour and end_hour. Bar
 * edits, the hour-range dialog and the mode switch all change the shared tempCurve, and each
 * hour's value is also copied into localCurves by hour of day, so a later range change keeps it.
 * Save trims, re-flags and submits the curve through AirPlug.AcCtrTempCurve.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnezo.clib.AcTempCurve;
import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.TempCurve;
import com.ixnezo.common.UIHelper;
import com.ixnezo.devtype.WukongDev;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.wheel.NumericWheelAdapter;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.CustomVerticalSeekBar;
import com.ixnezo.view.WeekSelectView;

import java.text.DecimalFormat;

public class AirPlugTemperSetActivity extends BaseActivity {
    /**
     * Values of modeIsHeat; a point's flag is 3 for heat, 2 for cool and 1 for power off.
     */
    private static final boolean HEAT = true;
    private static final boolean COOL = false;

    private Bundle Extras;
    private int handle;

    private View modeSwich;
    private TextView txt_cool;
    private TextView txt_heat;
    /**
     * Starts as COOL until getTemperCurveData picks a mode from the curve or the room temperature.
     */
    private boolean modeIsHeat;

    private View rel_temperset_time;
    private TextView txt_temperset_time;

    private Button btn_temperset_save;
    private WeekSelectView weekSelectView;
    /**
     * Two-digit hour labels, e.g. 8 becomes "08".
     */
    private DecimalFormat nf = new DecimalFormat("00");

    // ac_temp_curve data
    private AcTempCurve tempCurve;
    /**
     * Indexed by hour of day, computed as (begin_hour + i) % 24, so values outlive the current
     * begin/end range.
     */
    private TempCurve[] localCurves = new TempCurve[25];
    private TempCurve[] curves;

    // vertical seekbars
    LinearLayout lin_vseekbars;
    /**
     * First and last bars of a whole-day curve (begin_hour == end_hour), kept equal by
     * setSeekBars.
     */
    private CustomVerticalSeekBar seekBar0, seekBar25;
    private TextView txt_top0, txt_top25;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.air_plug_tmperset);
        Extras = getIntent().getExtras();
        if (Extras != null) {
            // Stays 0 when the intent carries no "handle".
            handle = Extras.getInt("handle", 0);
        }
        setMode(modeIsHeat);
        setTitle(getString(R.string.temper_curve));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Fresh objects on every start, before getTemperCurveData or getDefaultTemperCurve write
        // tmp, flag and time into them.
        for (int i = 0; i < localCurves.length; i++) {
            localCurves[i] = new TempCurve();
        }

        getTemperCurveData();
    }

    /**
     * Only swaps the switch background and which of the two labels is visible; curve flags are
     * rewritten on save.
     */
    private void setMode(boolean flag) {
        if (flag == HEAT) {
            modeSwich.setBackgroundResource(R.drawable.button_hot);
            txt_heat.setVisibility(View.VISIBLE);
            txt_cool.setVisibility(View.GONE);
        } else {
            modeSwich.setBackgroundResource(R.drawable.button_cool);
            txt_heat.setVisibility(View.GONE);
            txt_cool.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void baseViewOnClickListerCallBack(View v) {
        super.baseViewOnClickListerCallBack(v);

        int v_id = v.getId();

        if (v_id == R.id.rel_temperset_time) {
            showTemperSetDialog();

        } else if (v_id == R.id.modeSwich) {
            // Flips the mode; existing points keep their flags until save rewrites them.
            modeIsHeat = !modeIsHeat ? HEAT : COOL;
            setMode(modeIsHeat);

        } else if (v_id == R.id.btn_temperset_save) {
            // Fixed values sent with every save: curve id 1 and 60-minute steps.
            tempCurve.enable = true;
            tempCurve.id = 1;
            tempCurve.time_period = 60;
            tempCurve.week = (byte) weekSelectView.getWeek();
            btn_temperset_save.setEnabled(false);

            // A whole-day curve is drawn with 25 bars, the last mirroring the first, but only 24
            // are sent, e.g. begin 6, end 6 sends hours 6 through 5.
            if (tempCurve.begin_hour == tempCurve.end_hour) {
                tempCurve.count = 24;
                TempCurve[] tCurves = new TempCurve[tempCurve.count];
                for (int k = 0; k < tempCurve.count; k++) {
                    tCurves[k] = tempCurve.curves[k];
                }
                tempCurve.curves = tCurves;
            }

            byte tempFlag;
            boolean hasTempFlag = false;

            // Heat maps to flag 3, cool to 2.
            if (modeIsHeat == HEAT)
                tempFlag = 3;
            else
                tempFlag = 2;

            // Every point that is not powered off (flag 1) takes the current mode's flag.
            for (TempCurve curve : tempCurve.curves) {
                if (curve != null && curve.flag != 1)
                    curve.flag = tempFlag;
            }

            for (TempCurve curve : tempCurve.curves) {
                if (curve != null && curve.flag != 1) {
                    hasTempFlag = true;
                    break;
                }
            }

            // When all points are off, the curve is not sent; setTemperBars rebuilds the bars and
            // also grows a 24-point whole-day curve back to 25.
            if (!hasTempFlag) {
                AlertToast.showAlert(this, getString(R.string.timer_type_period_set_temp));
                btn_temperset_save.setEnabled(true);
                setTemperBars();
                return;
            }

            // A return of 0 means success and closes the screen; otherwise the bars are rebuilt,
            // which restores the 25th bar, and the error is shown.
            int ret = AirPlug.AcCtrTempCurve(handle, tempCurve);

            if (ret != 0) {
                btn_temperset_save.setEnabled(true);
                setTemperBars();
                CLib.showRSErro(getBaseContext(), ret);
            } else
                finish();
        }
    }

    private void getTemperCurveData() {

        DevInfo dev = WukongDev.getAirDev(isPhoneUser, handle);
        // A missing or offline device goes to checkStatus and nothing is drawn; tempCurve may stay
        // null.
        if (dev == null || dev.is_online == false) {
            checkStatus(0, handle, dev);
            return;
        }

        // Only the first curve from the device is edited.
        if (dev.airPlug != null && dev.airPlug.is_support_temp_curve && dev.airPlug.tempCurve != null
                && dev.airPlug.tempCurve.length > 0) {
            tempCurve = dev.airPlug.tempCurve[0];
        }

        // getDefaultTemperCurve reads modeIsHeat, which at this point still holds its earlier
        // value.
        if (tempCurve == null)
            tempCurve = getDefaultTemperCurve();

        TempCurve[] curves = tempCurve.curves;

        // the first heating or cooling point decides the mode
        int flagMode = 0;
        if (curves != null) {
            // Reads the first count entries, so curves must hold at least count points.
            for (int i = 0; i < tempCurve.count; i++) {
                TempCurve tCurve = curves[i];
                if (tCurve != null && tCurve.flag == 2) {
                    flagMode = 2;
                    break;
                } else if (tCurve != null && tCurve.flag == 3) {
                    flagMode = 3;
                    break;
                }
            }
        }

        if (flagMode != 0) {
            if (flagMode == 2)
                modeIsHeat = COOL;
            else if (flagMode == 3)
                modeIsHeat = HEAT;
        } else {
            // With no heat or cool point, a room temperature below 16 selects heat, otherwise
            // cool.
            if (dev.airPlug.room_temp < 16)
                modeIsHeat = HEAT;
            else
                modeIsHeat = COOL;
        }

        if (curves != null) {
            // Copies each point to its hour slot, e.g. begin 22, i 3 lands in localCurves[1].
            for (int i = 0; i < tempCurve.count; i++) {
                int t = (tempCurve.begin_hour + i) % 24;
                for (int j = 0; j < localCurves.length; j++) {
                    if (j == t) {
                        localCurves[j].tmp = curves[i].tmp;
                        localCurves[j].flag = curves[i].flag;
                        localCurves[j].time = (byte) t;
                    }
                }
            }
        }
        setMode(modeIsHeat);
        setTemperSetShow();
    }

    private void setTemperSetShow() {

        // An end at or before the start shows the cross-day marker, e.g. 22 to 8 reads "22:00~" +
        // marker + "08:00"; equal hours also count as cross-day.
        if (tempCurve.end_hour <= tempCurve.begin_hour) {
            txt_temperset_time.setText(nf.format(tempCurve.begin_hour) + ":00~"
                    + getString(R.string.period_timer_cross_day) + nf.format(tempCurve.end_hour) + ":00");
        } else
            txt_temperset_time.setText(nf.format(tempCurve.begin_hour) + ":00~"
                    + nf.format(tempCurve.end_hour) + ":00");

        weekSelectView.setWeek(tempCurve.week);
        setTemperBars();
    }

    // when begin_hour equals end_hour the curve covers a whole day:
    // 25 bars are shown and the last one mirrors the first
    private void setTemperBars() {

        // Old bars are removed first, so rebuilding after a save error or range change does not
        // add duplicates.
        lin_vseekbars.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        if (tempCurve.begin_hour == tempCurve.end_hour) {
            // A 24-point whole-day curve grows to 25, and the extra slot ends up as the same
            // object as curves[0], so a write to either reaches both.
            if (tempCurve.count == 24) {
                tempCurve.count = 25;

                TempCurve[] curves = new TempCurve[tempCurve.count];
                for (int k = 0; k < 24; k++) {
                    curves[k] = tempCurve.curves[k];
                }
                curves[tempCurve.count - 1] = new TempCurve();
                curves[tempCurve.count - 1] = tempCurve.curves[0];
                tempCurve.curves = curves;
            }
        }

        for (int i = 0; i < tempCurve.count; i++) {

            View view = inflater.inflate(R.layout.item_verseekbar, null);
            // The row is added before the null check, so a null point leaves a row with empty
            // labels and ends the loop.
            lin_vseekbars.addView(view);

            final TextView txt_top = (TextView) view.findViewById(R.id.txt_top);
            TextView txt_bottom = (TextView) view.findViewById(R.id.txt_bottom);

            txt_top.setTextColor(main_color);
            txt_bottom.setTextColor(main_color);

            if (tempCurve.curves[i] == null)
                break;

            final CustomVerticalSeekBar vseekbar = (CustomVerticalSeekBar) view
                    .findViewById(R.id.ver_seekbar);
            // Progress 0 means power off; 1 to 15 map to 16 to 30 degrees through tmp = progress +
            // 15, e.g. 26 gives 11.
            vseekbar.setMaxProgress(15);
            vseekbar.setBarColor(main_color);

            int temper_progress = 0;

            if (tempCurve.curves[i].flag == 1) {
                txt_top.setText("" + getString(R.string.v3_board_power_down));
                // A powered-off point shows the power-off text and an empty bar but keeps its
                // stored tmp.
                temper_progress = 0;
            } else {
                String temp = String.valueOf(MyUtils.getDisplayTemp(this, tempCurve.curves[i].tmp));
                txt_top.setText(temp + MyUtils.getTempUintString(this));
                temper_progress = tempCurve.curves[i].tmp - 15;
            }

            final int progressValue = temper_progress;
            // The progress is applied 500 ms later, posted on the bar.
            vseekbar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    vseekbar.setProgress(progressValue);
                }
            }, 500);
            // Hour label wraps past midnight, e.g. begin 22, i 3 shows "01"; in whole-day mode bar
            // 24 shows the same hour as bar 0.
            txt_bottom.setText(nf.format((tempCurve.begin_hour + i) % 24) + "");
            setSeekbarListener(i, vseekbar, txt_top);
            // Keeps the first and last bars so setSeekBars can move them together.
            if (tempCurve.begin_hour == tempCurve.end_hour) {
                if (i == 0) {
                    seekBar0 = vseekbar;
                    txt_top0 = txt_top;
                } else if (i == 24) {
                    seekBar25 = vseekbar;
                    txt_top25 = txt_top;
                }
            }
        }
    }

    /**
     * Writes one bar's value into tempCurve and into its hour slot of localCurves; progress 0 only
     * sets flag 1 and leaves tmp as it was.
     */
    protected void setSeekBarDisplay(int index, int progress, TextView txt_top) {

        if (progress == 0) {
            txt_top.setText("" + getString(R.string.v3_board_power_down));
            tempCurve.curves[index].flag = 1;
        } else {
            txt_top.setText(MyUtils.getDisplayTemp(this, (progress + 15))
                    + MyUtils.getTempUintString(this));
            tempCurve.curves[index].flag = (modeIsHeat == HEAT ? (byte) 3
                    : (byte) 2);
            // Example: progress 9 stores 24 degrees with the current mode's flag.
            tempCurve.curves[index].tmp = (byte) (progress + 15);
        }

        int t = (tempCurve.begin_hour + index) % 24;
        for (int i = 0; i < localCurves.length; i++) {
            if (i == t) {
                localCurves[i].tmp = tempCurve.curves[index].tmp;
                localCurves[i].flag = tempCurve.curves[index].flag;
                localCurves[i].time = (byte) t;
            }
        }
    }

    /**
     * Both listeners route to setSeekBars, so tempCurve updates during a drag and again when it
     * ends.
     */
    private void setSeekbarListener(final int index, final CustomVerticalSeekBar seekbar,
            final TextView txt_top) {

        seekbar.setProgressChangeFinishListener(new CustomVerticalSeekBar.CustomSeekBarProgressListener() {

            @Override
            public void seekBarProgressListener(int progress) {
                setSeekBars(index, progress, txt_top);
            }
        });
        seekbar.setProgressChangeListener(new CustomVerticalSeekBar.CustomSeekBarProgressListener() {
            @Override
            public void seekBarProgressListener(int progress) {
                setSeekBars(index, progress, txt_top);
            }
        });
    }

    /**
     * In whole-day mode, moving bar 0 also moves bar 24 and the reverse; the touched bar is always
     * updated last.
     */
    protected void setSeekBars(int index, int progress, TextView txt_top) {

        if (tempCurve.begin_hour == tempCurve.end_hour) {
            if (index == 0) {
                seekBar25.setProgress(progress);
                setSeekBarDisplay(24, progress, txt_top25);
            } else if (index == 24) {
                seekBar0.setProgress(progress);
                setSeekBarDisplay(0, progress, txt_top0);
            }
        }
        setSeekBarDisplay(index, progress, txt_top);
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        txt_cool = (TextView)findViewById(R.id.coolTv);
        txt_heat = (TextView)findViewById(R.id.heatTv);
        modeSwich = findViewById(R.id.modeSwich);
        ImageView img_arrow = (ImageView) findViewById(R.id.img_item_arrow);

        rel_temperset_time = findViewById(R.id.rel_temperset_time);
        txt_temperset_time = (TextView) findViewById(R.id.txt_temperset_time);

        btn_temperset_save = (Button) findViewById(R.id.btn_temperset_save);
        weekSelectView = (WeekSelectView) findViewById(R.id.weekSelectView);

        // Clicks on save and the time row reach baseViewOnClickListerCallBack.
        setSubViewOnClickListener(btn_temperset_save);
        setSubViewOnClickListener(rel_temperset_time);

        lin_vseekbars = (LinearLayout) findViewById(R.id.lin_vseekbars);

        img_arrow.setColorFilter(main_color);
        txt_temperset_time.setTextColor(main_color);
        // modeSwich is registered through setOnClickListner, unlike save and the time row.
        setOnClickListner(modeSwich);
    }

    private void showTemperSetDialog() {
        CustomSlidDialog.WheelViewDialogAttach wheelDialogAttach = new CustomSlidDialog.WheelViewDialogAttach(this,
                null);

        wheelDialogAttach.centerView.setVisibility(View.VISIBLE);
        // Two cyclic 0 to 23 hour wheels: wheel1 for begin_hour, wheel2 for end_hour.
        wheelDialogAttach.initWheelVisibleItems(5);

        wheelDialogAttach.wheel1.setVisibility(View.VISIBLE);
        wheelDialogAttach.wheel1.setCyclic(true);
        wheelDialogAttach.wheel1.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        wheelDialogAttach.wheel1.setCurrentItem(tempCurve.begin_hour);

        wheelDialogAttach.wheel2.setVisibility(View.VISIBLE);
        wheelDialogAttach.wheel2.setCyclic(true);
        wheelDialogAttach.wheel2.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        wheelDialogAttach.wheel2.setCurrentItem(tempCurve.end_hour);

        final CustomSlidDialog.WheelViewDialogAttach wheelDialogAttach2 = wheelDialogAttach;

        View.OnClickListener positiveClickListner = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                byte wheelItem1 = (byte) wheelDialogAttach2.wheel1.getCurrentItems();
                byte wheelItem2 = (byte) wheelDialogAttach2.wheel2.getCurrentItems();

                // A range must span at least 5 hours forward, or be a whole day, e.g. 22 to 2
                // gives 4 and is refused, 22 to 3 gives 5 and is kept.
                if ((wheelItem2 - wheelItem1 + 24) % 24 >= 5
                        || wheelItem1 == wheelItem2) {
                    tempCurve.begin_hour = wheelItem1;
                    tempCurve.end_hour = wheelItem2;
                    tempCurve.time_period = 60;

                    // Inclusive hour count, e.g. 22 to 8 gives (8 - 22 + 1 + 24) % 24 = 11.
                    tempCurve.count = (byte) ((tempCurve.end_hour - tempCurve.begin_hour + 1 + 24) % 24);

                    // Equal hours give 25 bars; a range one hour short of a full day, such as 6 to
                    // 5 or 0 to 23, wraps the formula to 0 and is set to 24.
                    if (tempCurve.end_hour == tempCurve.begin_hour)
                        tempCurve.count = 25;
                    else if (tempCurve.end_hour - tempCurve.begin_hour == -1) {
                        tempCurve.count = 24;
                    } else if (tempCurve.end_hour - tempCurve.begin_hour == 23) {
                        tempCurve.count = 24;
                    }

                    // Every point is a new object, flagged with the current mode before its hour
                    // slot is read.
                    tempCurve.curves = new TempCurve[tempCurve.count];
                    for (int i = 0; i < tempCurve.count; i++) {
                        tempCurve.curves[i] = new TempCurve();
                        if (modeIsHeat == HEAT) {
                            tempCurve.curves[i].flag = 3;
                        } else
                            tempCurve.curves[i].flag = 2;

                        int t = (tempCurve.begin_hour + i) % 24;
                        // Slot t supplies its stored temperature, or 26 when none is stored, and
                        // keeps its power-off flag.
                        for (int j = 0; j < localCurves.length; j++) {
                            if (j == t) {
                                tempCurve.curves[i].tmp = localCurves[j].tmp != 0 ? localCurves[j].tmp : 26;
                                if (localCurves[j].flag == 1)
                                    tempCurve.curves[i].flag = 1;
                                tempCurve.curves[i].time = (byte) t;
                                break;
                            }
                        }
                    }
                    // Updates the range label and week selection, then redraws the bars.
                    setTemperSetShow();
                } else
                    AlertToast.showAlert(AirPlugTemperSetActivity.this,
                            getString(R.string.timer_type_period_min));

            }
        };
        UIHelper.showDefualtDialog(this, wheelDialogAttach, positiveClickListner,
                getString(R.string.period_set));
    }

    /**
     * Default is 22:00 to 08:00, 11 hourly points, no weekdays. Cooling starts at 24 degrees and
     * heating at 26, rising by 1 after three points and by 2 after six. For cooling, hours 22, 23
     * and 0 get 24, hours 1 to 3 get 25 and hours 4 to 8 get 26. Also assigns the tempCurve field,
     * and needs localCurves filled by onStart.
     */
    private AcTempCurve getDefaultTemperCurve() {
        tempCurve = new AcTempCurve();
        tempCurve.id = 1;
        tempCurve.time_period = 60;
        tempCurve.begin_hour = (byte) 22;
        tempCurve.end_hour = (byte) 8;
        tempCurve.count = 11;
        tempCurve.week = 0;

        tempCurve.curves = new TempCurve[tempCurve.count];
        for (int i = 0; i < tempCurve.count; i++) {
            long ltemper;
            TempCurve curve = new TempCurve();
            curve.time = (byte) ((tempCurve.begin_hour + i) % 24);
            if (modeIsHeat == HEAT) {
                curve.flag = 3;
                ltemper = 26;
            } else {
                curve.flag = 2;
                ltemper = 24;
            }

            if (i < 3) {
                curve.tmp = (byte) ltemper;
            } else if (i < 6) {
                curve.tmp = (byte) (ltemper + 1);
            } else {
                curve.tmp = (byte) (ltemper + 2);
            }
            tempCurve.curves[i] = curve;
            // Only the temperature goes into the hour slot; its flag is left as it was.
            localCurves[(tempCurve.begin_hour + i) % 24].tmp = curve.tmp;
        }
        return tempCurve;
    }
}
