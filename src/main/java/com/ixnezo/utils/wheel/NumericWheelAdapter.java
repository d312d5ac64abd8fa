/*
 * Turns a wheel index into a display label over the range minValue..maxValue. The index is offset
 * by minValue, then the type chosen at construction picks the label format: plain or formatted
 * numbers, half steps, clock hours, zero-padded two-digit values, multiples of 5 or 30,
 * temperatures, or text from string resources. getItemsCount bounds valid indexes, and getItem
 * returns null outside them. Only the four-argument constructor sets type and context. The other
 * constructors leave type 0, which reaches the default branch that never touches context.
 */
package com.ixnezo.utils.wheel;

import android.content.Context;

import com.ixnezo.utils.MyUtils;
import com.galmevo.airplug.R;

import java.text.DecimalFormat;

public class NumericWheelAdapter implements WheelAdapter {

    /**
     * With the no-argument constructor this gives the range 0..9, which is ten items.
     */
    public static final int DEFAULT_MAX_VALUE = 9;

    public static final int WHEEL_TIME = 100;
    public static final int WHEEL_DAY = 32;
    public static final int WHEEL_GEAR_4 = 33;
    public static final int WHEEL_TEMPER = 31;
    public static final int WHEEL_HALF_TEMPER = 30;
    public static final int WHEEL_INT_5 = 101;
    public static final int WHEEL_INT_30 = 102;
    
    
    private static final int DEFAULT_MIN_VALUE = 0;

    private int minValue;
    private int maxValue;

    private String format;

    /**
     * 0 selects the default numeric label; the WHEEL_* constants and the literals 1, 2 and 4 to 7
     * select the other branches in getItem.
     */
    private int type = 0;
    
    /**
     * Stays null unless the four-argument constructor ran, and types 5, 6, 7, WHEEL_TEMPER,
     * WHEEL_DAY and WHEEL_GEAR_4 dereference it.
     */
    private Context context;
    public NumericWheelAdapter() {
        this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * For type 2 the requested max is remapped so the item count matches the labels getItem
     * produces; e.g. 5 becomes 7, 10 becomes 11, 1 becomes 2. A max of exactly 7 becomes 8.
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, int type) {
        this.minValue = minValue;
        if (type == 2) {
            if(maxValue>1 && maxValue<7){
                this.maxValue = maxValue + 4 - 2;
            }else if(maxValue>=7){
                this.maxValue = maxValue + 9 - 8;
            }else{
                this.maxValue = maxValue * 2;
            }
        } else {
            this.maxValue = maxValue;
        }
        this.type = type;
        this.context = context;
    }
    
    @Override
    public String getItem(int index) {
        String volStr = null;
        // An index outside 0..count-1 leaves volStr null, so callers get null rather than an
        // exception.
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            // Clock-hour label: 7 becomes "7:00", or "07:00" if format is "%02d".
            if (type == 1) {
                if (format != null) {
                    volStr = String.format(format, value);
                } else {
                    volStr = Integer.toString(value);
                }
                volStr += ":00";
            } else if (type == 2) {
                // Values 0 to 3 are half steps: 0 to "0.0", 1 to "0.5", 2 to "1.0", 3 to "1.5".
                if (value < 4) {
                    if (value % 2 != 0) {
                        volStr = Integer.toString(value / 2);
                        volStr += ".5";
                    } else {
                        volStr = Integer.toString(value / 2);
                        volStr += ".0";
                    }
                } else {
                    // From 4 to 8 the label is value-2 (4 to "2.0", 8 to "6.0"). From 9 upward it
                    // is value-1, so 9 shows "8.0".
                    if (value >= 9) {
                        volStr = Integer.toString(value - 1);
                        volStr += ".0";
                    } else {
                        volStr = Integer.toString(value - 2);
                        volStr += ".0";
                    }
                }
            }else if (type == 4) {
                if (format != null) {
                    volStr = String.format(format, value);
                }else {
                    // Without a format the value is scaled by five, so 3 shows "15". A format
                    // would print the raw value unscaled.
                    volStr = Integer.toString(value*5);
                }
            } else if (type == 5) {

                // Zero is the cancel entry. Odd values are half hours (3 gives "1.5" plus three
                // spaces and the hour text), and even values are whole hours (4 gives "2").
                if (value == 0) {
                    volStr = context.getString(R.string.appli_timer_cancle);
                } else if (value % 2 != 0) {
                    volStr = Integer.toString(value / 2);
                    volStr += ".5";
                    volStr += "   "+context.getString(R.string.appli_timer_hour);
                } else {
                    volStr = Integer.toString(value / 2);
                    volStr += "   "+context.getString(R.string.appli_timer_hour);
                }
            } else if (type == 6) {

                if (value == 0) {
                    volStr = context.getString(R.string.appli_timer_cancle);
                } else {
                    volStr = Integer.toString(value);
                    volStr += "   "+context.getString(R.string.appli_timer_hour);
                }
            } else if (type == 7) {
                if (value == 0) {
                    volStr = context.getString(R.string.appli_timer_cancle);
                } else {
                    volStr = Integer.toString(value);
                    volStr += "   "+context.getString(R.string.appli_timer_min);
                }
            } else if (type == WHEEL_HALF_TEMPER) {
                // The value counts half degrees: 45 gives "22.5 ℃" and 44 gives "22.0 ℃".
                if (value % 2 != 0) {
                    volStr = Integer.toString(value / 2);
                    volStr += ".5 ℃";
                } else {
                    volStr = Integer.toString(value / 2);
                    volStr += ".0 ℃";
                }
            }else if (type == WHEEL_TEMPER) {
                // Conversion and unit come from MyUtils using the context, so the label follows
                // whatever display unit it reports.
                volStr = String.valueOf(MyUtils.getDisplayTemp(context, value));
                volStr += " "+MyUtils.getTempUintString(context);
            }else if (type == WHEEL_DAY) {
                // Exactly 1 takes the singular day resource; every other value, including 0, takes
                // the plural one.
                if (value == 1) {
                    volStr = Integer.toString(value) + context.getString(R.string.tmc_jnb_holiday_day);
                } else {
                    volStr = Integer.toString(value) + context.getString(R.string.tmc_jnb_holiday_days);
                }
            }else if(type == WHEEL_GEAR_4){
                switch (value) {
                    case 0:
                        volStr = context.getString(R.string.tmc_yl_gear_auto);
                        break;
                    case 1:
                        volStr = context.getString(R.string.tmc_yl_gear_low);
                        break;
                    case 2:
                        volStr = context.getString(R.string.tmc_yl_gear_mid);
                        break;
                    case 3:
                        volStr = context.getString(R.string.tmc_yl_gear_hi);
                        break;
                    // Values outside 0 to 3 fall back to the auto label instead of returning null.
                    default:
                        volStr = context.getString(R.string.tmc_yl_gear_auto);
                        break;
                }
            } else if (type == WHEEL_TIME) {
                // The "00" pattern pads to two digits, so 5 becomes "05" and 12 stays "12".
                DecimalFormat nf = new DecimalFormat("00");
                volStr = nf.format(value);
            } else if (type == WHEEL_INT_5) {
                // The label is one-based and padded with two trailing spaces: value 0 shows "5  "
                // and value 3 shows "20  ". WHEEL_INT_30 uses steps of 30 the same way.
                volStr = String.valueOf(5*(value+1)) + "  ";
            } else if (type == WHEEL_INT_30) {
                volStr = String.valueOf(30*(value+1)) + "  ";
            }else{
                if (format != null) {
                    volStr = String.format(format, value);
                } else {
                    volStr = Integer.toString(value);
                }
        	}
        }
        return volStr;
    }

    @Override
    public int getItemsCount() {
        // Inclusive range, so 0..9 gives 10. If maxValue is below minValue the result is zero or
        // negative.
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength() {
        // Counts digits of the raw bounds, not the decorated labels. For -12..5 it takes "12" (2
        // characters) plus one for the minus sign, giving 3.
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int len = Integer.toString(max).length();
        if (minValue < 0) {
            len++;
        }
        return len;
    }

    @Override
    public int getType() {
        return type;
    }
}
