/*
 * Models one key of a device, with its id, owning device handle and learned state, plus a mode and
 * temperature for air conditioner keys parsed from the key's name. Air keys encode mode and
 * temperature as a name such as "M1T24". initAirData decodes that name into air_mod and
 * air_temper, then derives air_mod_name and air_show_name from them. The icon lookups pick a dark
 * or light drawable from a device type number and the key id. For air keys they call initAirData
 * on the key first, so asking for an icon also updates that key's air fields. Key ids overlap
 * between device kinds, so an id means something only together with its device type.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.galmevo.airplug.R;

public class Key extends Obj {
    // 宏定义
    public static final int ACTION_KEY_ADD = 0;
    public static final int ACTION_KEY_MOD = 1;
    public static final int DEFAULT_COLD_TEMP = 24;
    public static final int DEFAULT_HOT_TEMP = 28;
    /**
     * Air key mode codes stored in air_mod and in the M part of an air key name; all are single
     * digits, which initAirData relies on because it reads exactly one character for the mode.
     */
    public static final int EQ_AIR_KEY_MODE_COLD = 1;
    public static final int EQ_AIR_KEY_MODE_HOT = 2;
    public static final int EQ_AIR_KEY_MODE_HUM = 3;
    public static final int EQ_AIR_KEY_MODE_WIND = 4;
    public static final int EQ_AIR_KEY_MODE_AUTO = 5;
    /**
     * Air conditioner and TV key ids both start at 32, so id 34 is the power-off key for an air
     * conditioner but volume up for a TV; the icon methods separate them by device type first.
     */
    public static final int KEY_ID_AIR_BASE = 32;

    public static final int KEY_ID_AIRCONDITION_MODE_HEAT = 32;
    public static final int KEY_ID_AIRCONDITION_MODE_COOL = 33;
    public static final int KEY_ID_AIRCONDITION_POWER_OFF = 34;

    public static final int KEY_ID_CURTAIN_OPEN = 1;
    public static final int KEY_ID_CURTAIN_CLOSE = 2;
    public static final int KEY_ID_CURTAIN_STOP = 3;

    public static final int KEY_ID_TV_BASE = 32;
    public static final int KEY_ID_TV_CHANNEL_UP = 32;
    public static final int KEY_ID_TV_CHANNEL_DOWN = 33;
    public static final int KEY_ID_TV_VOICE_UP = 34;
    public static final int KEY_ID_TV_VOICE_DOWN = 35;
    public static final int KEY_ID_TV_MUTE = 36;
    public static final int KEY_ID_TV_AVTV = 37;
    public static final int KEY_ID_TV_POWER = 38;
    public static final int KEY_ID_TV_BACK = 39;
    public static final int KEY_ID_TV_MENU = 40;
    public static final int KEY_ID_TV_OK = 41;
    public static final int KEY_ID_TV_UP = 42;
    public static final int KEY_ID_TV_DOWN = 43;
    public static final int KEY_ID_TV_LEFT = 44;
    public static final int KEY_ID_TV_RIGHT = 45;

    /**
     * Plug and lamp keys share ids 101 and 102 for all-open and all-close.
     */
    public static final int KEY_ID_PULG_BASE = 1;
    public static final int KEY_ID_PULG_ALL_OPEN = 101;
    public static final int KEY_ID_PULG_ALL_CLOSE = 102;

    public static final int KEY_ID_LAMP_SIMPLE_BASE = 1;
    /**
     * Multi lamp keys start at 51; KeyNameShowRFLamp names 51 as on and 52 as off.
     */
    public static final int KEY_ID_LAMP_MULTI_BASE = 51;
    public static final int KEY_ID_LAMP_ALL_OPEN = 101;
    public static final int KEY_ID_LAMP_ALL_CLOSE = 102;

    public static final int KEY_ID_ALARM = 0x40000001;

    public static final int KLM_LEARN_CODE_BY_HOST = 0;
    public static final int KLM_LEARN_CODE_BY_EQUIPMENT = 1;
    
    public static final int LEARN_TYPE_INFR = 1;
    public static final int LEARN_TYPE_RF_HOST = 2;
    public static final int LEARN_TYPE_RF_GEN = 3;
    public static final int LEARN_TYPE_ALARM = 4;

    /**
     * Name pattern for air keys: M, the mode code, T, the temperature, so mode 1 and 24 give
     * "M1T24".
     */
    private static final String EQ_AIR_KEY_NAME_FORMAT = "M%dT%d";

    // 数据域
    public int key_id;
    public int eq_handle; // 设备句柄,便捷按键使用
    public int eq_type; // 设备类型,便捷按键使用
    public int img; // key的图像id
    public int equipment_handle;// 这个key属于哪个设备的句柄value
    public boolean had_learned;
    public boolean had_chosed;

    // 空调情景模式
    public int air_mod; // 空调模式名称对应id
    public int air_temper;// 空调模式温度
    public String air_show_name;// 界面显示空调模式单项名称
    public String air_mod_name;// 空调模式

    // 处理空调key
    public String AirName2KeyName(int mode, int temper) {
        // Ignores the object's own fields and only formats its arguments; initAirData can parse
        // the result back only when the mode has one digit and the temperature two, so "M1T8"
        // fails.
        return String.format(EQ_AIR_KEY_NAME_FORMAT, mode, temper);
    }

    /**
     * Joins the mode label, the temperature and the unit text, so mode 2 and 26 give the hot
     * label, then 26, then the unit.
     */
    public String KeyName2AirName(Context context, int mode, int temper) {
        return new StringBuilder(String.valueOf(showAirNewName(context, mode)))
                .append(temper)
                .append(context.getString(R.string.eq_air_temper_unit))
                .toString();
    }

    /**
     * Unknown mode codes, including 0 after a failed parse, fall back to the cold label because it
     * is set before the switch.
     */
    public String showAirNewName(Context context, int mod) {
        String name = context.getString(R.string.eq_air_btn_cold);
        switch (mod) {
            case EQ_AIR_KEY_MODE_AUTO:
                name = context.getString(R.string.eq_air_btn_auto);
                break;
            case EQ_AIR_KEY_MODE_COLD:
                name = context.getString(R.string.eq_air_btn_cold);
                break;
            case EQ_AIR_KEY_MODE_HOT:
                name = context.getString(R.string.eq_air_btn_hot);
                break;
            case EQ_AIR_KEY_MODE_HUM:
                name = context.getString(R.string.eq_air_btn_hum);
                break;
            case EQ_AIR_KEY_MODE_WIND:
                name = context.getString(R.string.eq_air_btn_wind);
                break;
        }
        return name;
    }

    /**
     * Returns the key's stored name unless it looks like an encoded air name; in that case it
     * builds the same label as KeyName2AirName from key.air_mod and key.air_temper, so those
     * fields must already be parsed. A null name is returned as null.
     */
    public String getAirShowName(Context context, Key key) {
        String name = key.name;
        // Any name containing both an M and a T counts, even one not made by AirName2KeyName, so
        // ordinary names with those letters are replaced too.
        if (key.name != null && key.name.contains("M")
                && key.name.contains("T")) {
            name = new StringBuilder(String.valueOf(key.showAirNewName(context,
                    key.air_mod))).append(key.air_temper).append(context.getString(R.string.eq_air_temper_unit)).toString();
        }
        return name;
    }

    /**
     * Decodes an encoded air key name into key.air_mod and key.air_temper, then fills
     * key.air_mod_name and key.air_show_name; a name without both M and T leaves the key
     * unchanged.
     */
    public void initAirData(Context context, Key key) {
        if (key.name != null && key.name.contains("M") && key.name.contains("T")) {
            try {
                // Fixed positions: for "M1T24", index 1 gives mode 1 and indexes 3 to 4 give 24; a
                // one-digit temperature such as "M1T8" runs past the end and throws.
                key.air_mod = Integer.parseInt(key.name.substring(1, 2));
                key.air_temper = Integer.parseInt(key.name.substring(3, 5));
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                // On a bad name the mode is reset to 0 and the display names are not updated, so
                // the icon methods then fall back to key_con_diy.
                key.air_mod = 0;
                return;
            }
            // Must follow the parse, since both names are built from the values just read.
            key.air_mod_name = showAirNewName(context, key.air_mod);
            key.air_show_name = getAirShowName(context, key);
        }
    }

    /**
     * Returns the dark icon for a key from the device type number; types not listed use
     * key_con_diy, and com_action_help is only the initial value. For air device types this also
     * runs initAirData on the key.
     */
    public int getKeyDarkIcon(Context context, int dev_type, Key key) {
        int ret = R.drawable.com_action_help;
        switch (dev_type) {
            case 100:
                ret = R.drawable.key_con_curtain;
                break;
            case 101:
                ret = R.drawable.key_con_plug;
                break;
            case 102:
                ret = R.drawable.key_con_light;
                break;
            case 150:
                ret = R.drawable.eq_light_rf_line_off;
                break;
            case 154:
                ret = R.drawable.eq_light_rf_line_off;
                break;
            case 152:
                ret = R.drawable.key_con_curtain;
                break;
            // These four type numbers share the TV icon table, which is keyed by key id.
            case 50: // 电视
            case 104:
            case 51:
            case 105:
                ret = showTVIcon(key.key_id, false);
                break;
            case 52: // 空调
            case 106:
                // Matches KEY_ID_AIRCONDITION_POWER_OFF; it is checked before parsing, so the
                // power key gets its icon without an encoded name.
                if (key.key_id == 34) { // 关机键
                    ret = R.drawable.key_broad_power;
                } else {
                    // Fills air_mod from the key's name before the icon is chosen; after a failed
                    // parse air_mod is 0 and the icon is key_con_diy.
                    initAirData(context, key);
                    ret = showAirNewWhiteIcon(key.air_mod, false);
                }
                break;
            default:
                ret = R.drawable.key_con_diy;
                break;
        }
        return ret;
    }

    /**
     * Light counterpart of getKeyDarkIcon with the same type cases, returning the _white
     * drawables; a new device type must be added to both switches to keep dark and light icons
     * paired.
     */
    public int getKeyLightIcon(Context context, int dev_type, Key key) {
        int ret = R.drawable.com_action_help;
        switch (dev_type) {
            case 100:
                ret = R.drawable.key_con_curtain_white;
                break;
            case 101:
                ret = R.drawable.key_con_plug_white;
                break;
            case 102:
                ret = R.drawable.key_con_light_white;
                break;
            case 150:
                ret = R.drawable.eq_light_rf_line_off;
                break;
            case 154:
                ret = R.drawable.eq_light_rf_line_off;
                break;
            case 152:
                ret = R.drawable.key_con_curtain_white;
                break;
            case 50: // 电视
            case 104:
            case 51:
            case 105:
                ret = showTVIcon(key.key_id, true);
                break;
            case 52: // 空调
            case 106:
                if (key.key_id == 34) { // 关机键
                    ret = R.drawable.key_broad_power_white;
                } else {
                    initAirData(context, key);
                    ret = showAirNewWhiteIcon(key.air_mod, true);
                }
                break;
            default:
                ret = R.drawable.key_con_diy_white;
                break;
        }
        return ret;
    }

    /**
     * Maps TV key ids 32 to 45 to key_broad_* icons, using the _white set when is_light is true;
     * any other id gives the DIY icon of the matching shade.
     */
    private static int showTVIcon(int key_id, boolean is_light) {
        int ret = R.drawable.com_action_help;
        if (is_light) {
            switch (key_id) {
                case KEY_ID_TV_CHANNEL_UP:
                    ret = R.drawable.key_broad_channelup_white;
                    break;
                case KEY_ID_TV_CHANNEL_DOWN:
                    ret = R.drawable.key_broad_channeldown_white;
                    break;
                case KEY_ID_TV_VOICE_UP:
                    ret = R.drawable.key_broad_volup_white;
                    break;
                case KEY_ID_TV_VOICE_DOWN:
                    ret = R.drawable.key_broad_voldown_white;
                    break;
                case KEY_ID_TV_MUTE:
                    ret = R.drawable.key_broad_mute_white;
                    break;
                case KEY_ID_TV_AVTV:
                    ret = R.drawable.key_broad_avtv_white;
                    break;
                case KEY_ID_TV_POWER:
                    ret = R.drawable.key_broad_power_white;
                    break;
                case KEY_ID_TV_BACK:
                    ret = R.drawable.key_broad_back_white;
                    break;
                case KEY_ID_TV_MENU:
                    ret = R.drawable.key_broad_menu_white;
                    break;
                case KEY_ID_TV_OK:
                    ret = R.drawable.key_broad_ok_white;
                    break;
                case KEY_ID_TV_UP:
                    ret = R.drawable.key_broad_up_white;
                    break;
                case KEY_ID_TV_DOWN:
                    ret = R.drawable.key_broad_down_white;
                    break;
                case KEY_ID_TV_LEFT:
                    ret = R.drawable.key_broad_left_white;
                    break;
                case KEY_ID_TV_RIGHT:
                    ret = R.drawable.key_broad_right_white;
                    break;
                default:
                    ret = R.drawable.key_con_diy_white;
                    break;
            }
        } else {
            switch (key_id) {
                case KEY_ID_TV_CHANNEL_UP:
                    ret = R.drawable.key_broad_channelup;
                    break;
                case KEY_ID_TV_CHANNEL_DOWN:
                    ret = R.drawable.key_broad_channeldown;
                    break;
                case KEY_ID_TV_VOICE_UP:
                    ret = R.drawable.key_broad_volup;
                    break;
                case KEY_ID_TV_VOICE_DOWN:
                    ret = R.drawable.key_broad_voldown;
                    break;
                case KEY_ID_TV_MUTE:
                    ret = R.drawable.key_broad_mute;
                    break;
                case KEY_ID_TV_AVTV:
                    ret = R.drawable.key_broad_avtv;
                    break;
                case KEY_ID_TV_POWER:
                    ret = R.drawable.key_broad_power;
                    break;
                case KEY_ID_TV_BACK:
                    ret = R.drawable.key_broad_back;
                    break;
                case KEY_ID_TV_MENU:
                    ret = R.drawable.key_broad_menu;
                    break;
                case KEY_ID_TV_OK:
                    ret = R.drawable.key_broad_ok;
                    break;
                case KEY_ID_TV_UP:
                    ret = R.drawable.key_broad_up;
                    break;
                case KEY_ID_TV_DOWN:
                    ret = R.drawable.key_broad_down;
                    break;
                case KEY_ID_TV_LEFT:
                    ret = R.drawable.key_broad_left;
                    break;
                case KEY_ID_TV_RIGHT:
                    ret = R.drawable.key_broad_right;
                    break;
                default:
                    ret = R.drawable.key_con_diy;
                    break;
            }
        }

        return ret;
    }

    /**
     * Maps air key mode codes to icons: the white set when is_white is true, otherwise plain or
     * gray drawables. An unknown mode, 0 included, returns key_con_diy in both branches.
     */
    public static int showAirNewWhiteIcon(int mod, boolean is_white) {
        int ret = R.drawable.com_action_help;
        if (is_white) {
            switch (mod) {
                case EQ_AIR_KEY_MODE_COLD:
                    ret = R.drawable.key_broad_cold_white;
                    break;
                case EQ_AIR_KEY_MODE_HOT:
                    ret = R.drawable.key_broad_hot_white;
                    break;
                case EQ_AIR_KEY_MODE_HUM:
                    ret = R.drawable.key_broad_hum_white;
                    break;
                case EQ_AIR_KEY_MODE_WIND:
                    ret = R.drawable.key_broad_wind_white;
                    break;
                case EQ_AIR_KEY_MODE_AUTO:
                    ret = R.drawable.key_broad_auto_white;
                    break;
                default:
                    ret = R.drawable.key_con_diy;
                    break;
            }
        } else {
            switch (mod) {
                case EQ_AIR_KEY_MODE_COLD:
                    ret = R.drawable.key_broad_cold;
                    break;
                case EQ_AIR_KEY_MODE_HOT:
                    ret = R.drawable.key_broad_hot;
                    break;
                case EQ_AIR_KEY_MODE_HUM:
                    ret = R.drawable.key_broad_hum_gray;
                    break;
                case EQ_AIR_KEY_MODE_WIND:
                    ret = R.drawable.key_broad_wind_gray;
                    break;
                case EQ_AIR_KEY_MODE_AUTO:
                    ret = R.drawable.key_broad_auto_gray;
                    break;
                default:
                    ret = R.drawable.key_con_diy;
                    break;
            }
        }
        return ret;
    }

    /**
     * Only ids 51 and 52 have names; any other value gives an empty string rather than null.
     */
    public String KeyNameShowRFLamp(Context context, int key_value) {
        if (key_value == KEY_ID_LAMP_MULTI_BASE) {
            return context.getString(R.string.plug_on);
        } else if (key_value == KEY_ID_LAMP_MULTI_BASE + 1) {
            return context.getString(R.string.plug_off);
        } else {
            return "";
        }
    }

    /**
     * Reads key_id from the passed key rather than from this object; ids 1 to 3 name open, close
     * and stop, and others give an empty string.
     */
    public String KeyNameShowRFCurtain(Context context, Key key) {
        if (key.key_id == KEY_ID_CURTAIN_OPEN) {
            return context.getString(R.string.eq_curtain_btn_open);
        } else if (key.key_id == KEY_ID_CURTAIN_CLOSE) {
            return context.getString(R.string.eq_curtain_btn_close);
        } else if (key.key_id == KEY_ID_CURTAIN_STOP) {
            return  context.getString(R.string.eq_curtain_btn_stop);
        } else {
            return "";
        }
    }

    /**
     * Scans the first eq.key_count entries of eq.key for the highest key_id, starting from 0, so
     * an empty list or all non-positive ids give 0. It requires eq.key to hold at least key_count
     * non-null entries.
     */
    public static int getMaxKeyid(Equipment eq) {
        int temp_max_key_id = 0;
        for (int i = 0; i < eq.key_count; i++) {
            if (eq.key[i].key_id > temp_max_key_id) {
                temp_max_key_id = eq.key[i].key_id;
            }
        }
        return temp_max_key_id;
    }
}
