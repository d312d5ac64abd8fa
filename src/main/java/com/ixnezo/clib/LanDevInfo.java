/*
 * Describes a device found on the local network, with static helpers that start or stop network
 * configuration through CLib and that filter devices by type. lookupAllSameTypeLanDevice filters
 * an array the caller supplies. getCurrLanDeviceBySubtype reads the current native probe list.
 * GetNewDeviceWithOldListAndSubType compares that list with an earlier snapshot to find a device
 * that has appeared since the snapshot was taken.
 */
package com.ixnezo.clib;

import com.ixnezo.common.UserManager;

import java.util.ArrayList;

public class LanDevInfo {


    public static final int DR_MODE_SLAVE = 0;
    public static final int DR_MODE_MASTER = 1;
    public static final int DR_MODE_INDPD = 2;

    public long dev_sn;
    public int dev_type;
    public int ext_type;
    public int dev_run_mode;
    public int sm_success_time;
    public int last_alive_time;
    public LinkageLanInfo la_info;

    /**
     * A negative type matches every device type. With ExceptExist set, any device whose serial
     * UserManager already finds is skipped. Null or empty input gives an empty list, never null.
     */
    public static ArrayList<LanDevInfo> lookupAllSameTypeLanDevice(LanDevInfo[] SrcArray,
                                                                   int type, boolean ExceptExist) {
        ArrayList<LanDevInfo> lanArray = new ArrayList<>(32);

        if (SrcArray == null || SrcArray.length <= 0) {
            return lanArray;
        }
        int lines = SrcArray.length;
        for (int i = 0; i < lines; i++) {
            if (type < 0 || type == SrcArray[i].dev_type) {
                if (ExceptExist) {
                    if (UserManager.sharedUserManager().findUserBySn(SrcArray[i].dev_sn) != null) {
                        continue;
                    }
                }
                lanArray.add(SrcArray[i]);
            }
        }
        return lanArray;
    }


    public static int startSmartConfig(String ssid, String pwd) {

        return CLib.ClStartSmartConfig(ssid, pwd);
    }

    public static int start6621SmartConfig(String ssid, String pwd) {

        return CLib.ClStartSmartSocketConfig(ssid, pwd);

    }

    public static int startMutilBroadCastConfig(String ssid, String pwd) {

        return CLib.ClStartSmartMboardcastConfig(ssid, pwd);
    }

    public static int startPhoneWlanconfig(String ssid, String pwd, int sec_mode) {
        return CLib.ClStartSmartPhoneWlanConfig(ssid, pwd, sec_mode);
    }

    public static void stopSmartConfig() {
        CLib.ClStopSmartConfig();
    }

    public static int startAirKissConfigRawV2(byte[] ssid, String pwd, int recap_time) {
        // recap_time is forwarded along with the fixed values 35, 5 and 15.
        return CLib.ClStartSmartConfigByAirKissRawV2(ssid, pwd, recap_time, 35, 5, 15);
    }

    /**
     * Matching is exact here, so a negative t gets no wildcard treatment, unlike
     * lookupAllSameTypeLanDevice.
     */
    public static ArrayList<LanDevInfo> getCurrLanDeviceBySubtype(int t) {
        ArrayList<LanDevInfo> lanArray = new ArrayList<>(32);
        LanDevInfo devInfos[] = CLib.ClGetProbeList();
        if (devInfos == null || devInfos.length == 0)
            return lanArray;

        int lines = devInfos.length;

        for (int i = 0; i < lines; i++) {
            if (t == devInfos[i].dev_type) {
                lanArray.add(devInfos[i]);
            }
        }
        return lanArray;
    }

    /**
     * Returns the first current device of the subtype whose serial is absent from OldLanArray. A
     * null or empty old list returns the first current device. Example: current serials [5, 7]
     * with old [5] gives the device with serial 7.
     */
    public static LanDevInfo GetNewDeviceWithOldListAndSubType(
            ArrayList<LanDevInfo> OldLanArray, int subtype) {

        LanDevInfo dev = null;

        ArrayList<LanDevInfo> nl = getCurrLanDeviceBySubtype(subtype);
        if (nl == null || nl.size() == 0) {
            return null;
        }
        if (OldLanArray == null || OldLanArray.size() == 0) {
            return nl.get(0);
        }

        for (LanDevInfo it : nl) {
            dev = it;
            for (LanDevInfo it2 : OldLanArray) {
                if (it.dev_sn == it2.dev_sn) {
                    dev = null;
                    break;
                }
            }
            if (dev != null) {
                return dev;
            }
        }
        // Reached only when every current device matched an old serial, so dev is null here.
        return dev;
    }

}
