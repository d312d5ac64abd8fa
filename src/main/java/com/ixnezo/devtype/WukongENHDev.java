/*
 * A WukongDev variant that differs only in its list icon; the constructor passes its extra type
 * table on as the didAndSub argument.
 */
package com.ixnezo.devtype;

import com.galmevo.airplug.R;

import java.util.ArrayList;

public class WukongENHDev extends WukongDev
{

    public WukongENHDev(int[] id, int[][] devExtTypes, ArrayList<String> names)
    {
        super(id, devExtTypes, names);
    }

    @Override
    public int getDevIconRid()
    {
        return R.drawable.air_plug_enh_list_icon;
    }

}
