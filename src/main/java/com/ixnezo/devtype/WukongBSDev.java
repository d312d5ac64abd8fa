/*
 * A Wukong device variant that keeps all of WukongDev's behaviour but reports that power cannot be
 * set.
 */
package com.ixnezo.devtype;

import java.util.ArrayList;

public class WukongBSDev extends WukongDev
{

    public WukongBSDev(int[] did, int[][] didAndSub, ArrayList<String> names)
    {
        super(did, didAndSub, names);
    }

    @Override
    public boolean isSupportSetPower()
    {
        return false;
    }

}
