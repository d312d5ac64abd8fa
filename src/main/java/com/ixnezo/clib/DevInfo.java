/*
 * Holds the app-side state of one device as filled in by the native library layer: identity, login
 * and online flags, capability booleans, and an objs array whose slave entries sit from idx_slave
 * for num_slave places. Static helpers look devices up through CLib.DevLookup, map numeric sub
 * types to drawable and string resources, and read or create a per-install identifier file.
 * Builder methods copy fields from a real device into new DevInfo and UserInfo objects so a remote
 * control or RF slave can be listed as its own entry. The UserInfo builders call the DevInfo
 * builders and wrap the result in a one-element dev array.
 */
package com.ixnezo.clib;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixnezo.utils.Config;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.PhoneHandleDevUpgrade;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;
import com.galmevo.airplug.CLibApplication;
import com.galmevo.airplug.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DevInfo {
    /**
     * Values for login_type; checkLoginType blocks only LT_UNBIND.
     */
    public static int LT_NORMAL = 1;
    public static int LT_BIND = 2;
    public static int LT_UNBIND = 3;

    public static int NT_SERVER = 1;
    public static int NT_DEVICE = 2;
    public static int NT_DEVICE_OFFLINE = 3;

    public static int DR_MODE_SLAVE = 0;
    public static int DR_MODE_MASTER = 1;
    public static int DR_MODE_INDPD = 2;

    public static final long CHECK_STATU_STABLE_SPACE = 5000;

    /**
     * Key passed to CLib calls such as ClRFGWJionAction, and copied into virtual devices and users
     * as their handle.
     */
    public int handle;
    public long sn = 0;
    public String password;
    public short factory_type;
    public String vendor_id;
    public int net_type;
    public int rmt_id;
    public int main_handle;
    public long main_sn;
    public String developer_id;
    public String nickname;
    public String name;
    public int ext_type;
    public int sub_type;
    public int main_type;
    /**
     * Count of valid entries in objs; findObjByHandle and resetAllSubObjectInfo loop up to this
     * count, not up to objs.length.
     */
    public int num_objs;
    public int num_slave;
    public int num_usb_video;
    /**
     * Start index into objs of the num_slave slave entries; SlaveSupportIR, rfGwFoundNotBindSlave
     * and buildRFSlaveVirtualUserInfos walk objs from here.
     */
    public int idx_slave;
    public int idx_usb_video;
    public byte display_stat;
    public int unreadLogs;
    public int obj_status;
    public boolean factory_type_valid;
    public boolean is_online = false;
    public boolean is_login = false;
    public boolean is_support_la;
    public boolean is_slave;
    public boolean dev_ver_is_too_low;
    public boolean dev_ver_is_valid;
    public boolean is_udp_ctrl;
    public int lan_dev_subtype;
    public boolean has_green_net = false;
    public boolean status_valid;
    public int num_equipment;
    public int idx_equipment;
    public byte group_id;
    public int num_alarm_conf_phone;
    public String[] phone_list;
    public int last_err;
    public boolean can_bind_phone;
    public int login_type;
    public String vendor_url;
    public boolean has_eq_gencode;
    public boolean has_eq_add_by_json;
    public boolean has_db_rf;
    public boolean has_belter = false;
    public boolean has_ir;
    public boolean has_rf;
    public boolean has_area, has_scene, has_alarm, has_alarm_swich, has_recv_flag_pkt;
    public boolean has_scene_timer;
    public boolean has_scene_linkage_alarm;
    public byte group_type;
    public long onlineStatuChangeTime;

    /**
     * Sub objects of this device; getGroupDevShowShortName and getSlavehandle1FromDev read the
     * first element, and resetAllSubObjectInfo points each element's dev_info back at this
     * instance.
     */
    public Obj[] objs;
    public Scene[] scenes;
    public Area[] areas;
    public LinkageLanInfo la_info;
    public CommUdpInfo com_udp_info;
    public EPlug eplug;
    public AirPlug airPlug;

    public IaWaterHeater waterHeater;
    public IaWaterHeaterA9 waterHeaterA9;
    public IaAirCleaner aircleaner;
    public IaAirHeater airHeater;
    public IaAirHeaterYcyt airHeaterYcyt;
    public IaAircondition aircondition;
    public IaElectricfan eletricFan;
    public IfInfo ifInfo;
    public IaBathHeaterAupu bathHeaterAupu;//敖普的浴霸
    //固件升级处理中心
    public PhoneHandleDevUpgrade upInfo;

    //对局域网的支持
    public boolean isLanDev;


    /**
     * Copies only the online, login, last error and handle fields; every other field keeps its
     * default, so objs, sn and names are not carried over.
     */
    public DevInfo(DevInfo dev)
    {
        is_online = dev.is_online;
        is_login = dev.is_login;
        last_err = dev.last_err;
        handle = dev.handle;
    }

    public DevInfo()
    {
    }

    /**
     * Returns false and shows a dismissible prompt when the device found by handle has login type
     * LT_UNBIND. It returns true when no device matches or the login type is any other value, so
     * callers may go ahead; activity hosts the dialog and cont supplies its strings.
     */
    public static boolean checkLoginType(int dev_handle, Activity activity, Context cont)
    {
        boolean ret = true;
        DevInfo dev = CLib.DevLookup(dev_handle);
        if (dev != null)
        {
            if (dev.login_type == LT_UNBIND)
            {
                new CustomDialog(activity).setMessage(cont.getString(R.string.bind_phone_authority_tip)).setTitle(cont.getString(R.string.common_prompt))
                        .setCancelable(true)
                        .setPositiveButton(cont.getString(R.string.common_ok), new CustomDialogInterface.OnClickListener() {
                            @Override
                            public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Returns an identifier kept in the app's files directory. If that file exists, its bytes are
     * decoded as UTF-8. Otherwise a file of the same name in external storage is read and then
     * deleted, or MyUtils.getUUID supplies a value when neither file exists. That result is then
     * written to the internal file so later calls take the first branch. Any exception is printed,
     * and whatever ret holds at that point is returned.
     */
    public static String getUUID(Context cont)
    {
        String ret = "";
        File path = new File(cont.getFilesDir().getPath(), "ihome_p_uuid.txt");
        FileInputStream fis = null;
        try
        {
            if (path.exists())
            {
                fis = new FileInputStream(path);
                byte[] b = new byte[fis.available()];
                fis.read(b);
                ret = new String(b, "utf-8");
            }
            else
            {
                File oldPath = new File(Environment.getExternalStorageDirectory(), "ihome_p_uuid.txt");
                if (oldPath.exists())
                {
                    fis = new FileInputStream(oldPath);
                    byte[] b = new byte[fis.available()];
                    fis.read(b);
                    ret = new String(b, "utf-8");
                    if (!oldPath.delete())
                        Log.Activity.e("zzzccc delete file failed.");
                }
                else
                {
                    ret = MyUtils.getUUID(cont);
                }

                // createNewFile returns false when the file already exists; that case is only
                // logged and the write below still runs.
                if (!path.createNewFile())
                    Log.Activity.e("zzzccc create new file failed.");
                FileOutputStream fos = null;
                try
                {
                    fos = new FileOutputStream(path);
                    fos.write(ret.getBytes("utf-8"));
                    fos.flush();
                }
                finally
                {
                    if (null != fos)
                        fos.close();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (null != fis)
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
        }

        return ret;
    }

    /**
     * True when any object in the slave range of objs has has_ir set; false for a null device or
     * num_slave of 0. Each entry in that range is cast to Slave.
     */
    public static boolean SlaveSupportIR(DevInfo dev)
    {
        if (dev != null)
        {
            for (int i = dev.idx_slave; i < dev.idx_slave + dev.num_slave; i++)
            {
                Slave slave = (Slave) dev.objs[i];
                if (slave.has_ir == true)
                    return true;
            }
        }
        return false;
    }

    public static boolean DevAllowAddEq(DevInfo dev)
    {

        // dev is dereferenced before SlaveSupportIR's null check, so callers must pass a non-null
        // device; any one of the listed capabilities allows adding equipment.
        return dev.has_ir || SlaveSupportIR(dev) || dev.has_rf || dev.has_eq_add_by_json || dev.has_alarm;

    }

    /**
     * 根据对象的handle找对象
     */
    public Obj findObjByHandle(int obj_handle) {
        Obj tObj = null;
        // Linear scan of the first num_objs entries; the first match wins and null is returned
        // when no handle matches.
        for (int i = 0; i < this.num_objs; i++) {
            if (this.objs[i].handle == obj_handle) {
                tObj = this.objs[i];
                break;
            }
        }
        return tObj;
    }

    public void resetAllSubObjectInfo()
    {
        // Null slots among the first num_objs entries are skipped; all others get this instance as
        // their owner.
        for (int i = 0; i < num_objs; i++)
        {
            if (objs[i] != null)
            {
                objs[i].dev_info = this;
            }
        }
    }

    /**
     * Maps a device sub type to a drawable resource id. 21 and 22 share the plug image, and any
     * unlisted value gets the unknown device image; for example style 50 returns dev_ia_heater.
     */
    public static int getDevImg(int style)
    {
        int ret;

        switch (style)
        {
            case 1:
                ret = R.drawable.device_001e;
                break;
            case 3:
                ret = R.drawable.device_003;
                break;
            case 6:
                ret = R.drawable.device_006;
                break;
            case 8:
                ret = R.drawable.device_008;
                break;
            case 0:
                ret = R.drawable.device_007;
                break;
            case 9:
                ret = R.drawable.device_807;
                break;
            case 16:
                ret = R.drawable.device_808;
                break;

            case 48:
                ret = R.drawable.dev_ia_airconditioner;
                break;
            case 49:
                ret = R.drawable.dev_ia_waterheater;
                break;
            case 50:
                ret = R.drawable.dev_ia_heater;
                break;
            case 51:
                ret = R.drawable.dev_ia_aircleaner;
                break;
            case 52:
                ret = R.drawable.dev_ia_fan;
                break;
            case 21:
            case 22:
                ret = R.drawable.dev_eplug;
                break;
            default:
                ret = R.drawable.device_unknown;//若是其他类型,则显示未知类型
                break;
        }

        return ret;

    }

    /**
     * Outline variant of getDevImg for the same styles. 16 and 48 to 52 reuse getDevImg's
     * drawables, and 21 and 22 are not listed here, so they fall to the unknown image.
     */
    public static int getDevImgLine(int style)
    {
        int ret;

        switch (style)
        {
            case 1:
                ret = R.drawable.device_001e_line;
                break;
            case 3:
                ret = R.drawable.device_003_line;
                break;
            case 6:
                ret = R.drawable.device_006_line;
                break;
            case 8:
                ret = R.drawable.device_008_line;
                break;
            case 0:
                ret = R.drawable.device_007_line;
                break;
            case 9:
                ret = R.drawable.device_807_line;
                break;
            case 16:
                ret = R.drawable.device_808;
                break;

            case 48:
                ret = R.drawable.dev_ia_airconditioner;
                break;
            case 49:
                ret = R.drawable.dev_ia_waterheater;
                break;
            case 50:
                ret = R.drawable.dev_ia_heater;
                break;
            case 51:
                ret = R.drawable.dev_ia_aircleaner;
                break;
            case 52:
                ret = R.drawable.dev_ia_fan;
                break;

            default:
                ret = R.drawable.device_unknown;//若是其他类型,则显示未知类型
                break;
        }

        return ret;

    }

    /**
     * Falls back to name when nickname is null or empty; the result is null if name is null too.
     */
    public String getShowNickorName() {
        String show_name = (nickname == null || nickname.equals("")) ? name : nickname;
        return show_name;
    }

    public boolean isRouteHoset()
    {
        // True for sub types 0, 6 and 9, the values getDevImg maps to device_007, device_006 and
        // device_807.
        return sub_type == 6 || sub_type == 0 || sub_type == 9;
    }

    public boolean isEplug() {
        // Sub types 21 and 22, the same pair that gets the plug image and the slave_101 label.
        return sub_type == 21 || sub_type == 22;
    }

    /**
     * Prefers a non-empty nickname, else the serial number formatted by MyUtils.formatSnShow;
     * getShowNickorName instead falls back to name.
     */
    public String getShowName() {
        String show_name = "";

        if (this.nickname != null && !this.nickname.isEmpty()) {
            show_name = this.nickname;
        } else {
            show_name = MyUtils.formatSnShow(sn);
        }

        return show_name;
    }

    /**
     * Names a grouped device by its master, taken as the owner recorded in the first object's
     * dev_info. With no objs array, this device's own sn is formatted. With a master lacking a
     * nickname, the master's sn is formatted; otherwise the master's nickname is used. When objs
     * is set, its first element must be non-null.
     */
    public String getGroupDevShowShortName() {
        DevInfo master = null;
        if (null != objs) {
            master = objs[0].dev_info;
        }
        String ret = "";
        if (null == master) {
            ret = MyUtils.FormatSnLastSet(sn);
        } else if (TextUtils.isEmpty(master.nickname)) {
            ret = MyUtils.FormatSnLastSet(master.sn);
        } else {
            ret = master.nickname;
        }

        return ret;
    }

    /**
     * Returns the first object's handle when it is a slave of dev_type 55 or 3, else 0; a null
     * device, null objs or null first element also give 0.
     */
    public static int getSlavehandle1FromDev(DevInfo devInfo) {
        int slave_id = 0;
        if (null != devInfo && null != devInfo.objs && null != devInfo.objs[0] && devInfo.objs[0].type == Obj.OT_SLAVE) {
            Slave slave = (Slave) devInfo.objs[0];
            if (slave.dev_type == 55 || slave.dev_type == 3) {
                slave_id = slave.handle;
            }
        }
        return slave_id;
    }

    /**
     * Starts from the unknown-type label, so codes not listed, such as 2, keep it; 21 and 22 share
     * one label.
     */
    public String getDevtypeName(Context cont, int type) {
        String name = cont.getString(R.string.slave_unkown_type);

        switch (type) {
            case 1:
                name = cont.getString(R.string.slave_001);
                break;
            case 3:
                name = cont.getString(R.string.slave_003);
                break;
            case 6:
                name = cont.getString(R.string.slave_006);
                break;
            case 16:
                name = cont.getString(R.string.slave_808);
                break;
            case 8:
                name = cont.getString(R.string.slave_008);
                break;
            case 9:
                name = cont.getString(R.string.slave_807);
                break;
            case 0:
                name = cont.getString(R.string.slave_007);
                break;
            case 4096:
                name = cont.getString(R.string.slave_lan_scan);
                break;
            case 10:
                name = cont.getString(R.string.fansbox);
                break;
            case 21:
            case 22:
                name = cont.getString(R.string.slave_101);
                break;
            case 12288:
                name = cont.getString(R.string.slave_ia);
                break;
        }

        return name;
    }

    //升级处理中心是否已经准备好
    public boolean isUpgradeRead() {
        // Ready means an upgrade handler exists and reports status 0; a null upInfo counts as not
        // ready.
        return upInfo != null && upInfo.getCurrentStatus() == 0;
    }



    /**
     * Builds a user entry only when the panel flag in Config is set, airPlug exists, and sub_type
     * is 16 with ext_type 7. The entry shares this device's handle and login flag. Its name is
     * priv_rc's name when that is non-empty, else getSTBName of the serial number. The single dev
     * entry comes from buildAirPlugRcVirtualDevInfo, and any other case returns null.
     */
    public UserInfo buildAirPlugRcVirtualUserInfo() {
        UserInfo userInfo = null;
        if (Config.IS_SUPPORT_WUKONG_PANEL) {
            if (this.airPlug != null && this.sub_type == 16 && this.ext_type == 7) {
                userInfo = new UserInfo();
                userInfo.is_login = is_login;
                userInfo.UserHandle = this.handle;
                if (this.airPlug.priv_rc != null && !TextUtils.isEmpty(this.airPlug.priv_rc.name)) {
                    userInfo.username = this.airPlug.priv_rc.name;
                    userInfo.local_nickname = this.airPlug.priv_rc.name;
                } else {
                    userInfo.username = getSTBName(String.valueOf(this.sn));
                    userInfo.local_nickname = userInfo.username;
                }
                DevInfo devInfo = this.buildAirPlugRcVirtualDevInfo();
                userInfo.dev = new DevInfo[]{devInfo};
            }
        }
        return userInfo;
    }

    /**
     * Copies handle, login, online and last error, sets sub_type 152 and ext_type 1, and shares
     * the airPlug reference. Unlike the user builder it does not require airPlug: with airPlug
     * null the nickname comes from the serial number.
     */
    public DevInfo buildAirPlugRcVirtualDevInfo() {
        DevInfo newDevInfo = null;
        if (Config.IS_SUPPORT_WUKONG_PANEL) {
            if (this.sub_type == 16 && this.ext_type == 7) {
                newDevInfo = new DevInfo();
                newDevInfo.is_login = this.is_login;
                newDevInfo.is_online = this.is_online;
                newDevInfo.last_err = this.last_err;
                newDevInfo.sub_type = 152;
                newDevInfo.ext_type = 1;
                newDevInfo.handle = this.handle;
                if (this.airPlug != null) {
                    if (this.airPlug.priv_rc != null && !TextUtils.isEmpty(this.airPlug.priv_rc.name)) {
                        newDevInfo.nickname = this.airPlug.priv_rc.name;
                    } else {
                        newDevInfo.nickname = DevInfo.getSTBName(String.valueOf(this.sn));
                    }
                    newDevInfo.airPlug = this.airPlug;
                } else {
                    newDevInfo.nickname = DevInfo.getSTBName(String.valueOf(this.sn));
                }
            }
        }
        return newDevInfo;
    }

    public boolean rfGwFoundNotBindSlave() {
        boolean isExist = false;
        // Only a gateway of sub type Slave.IJ_RFGW that is not itself a slave is checked; the loop
        // returns true at the first unbound slave in the slave range.
        if (this.sub_type == Slave.IJ_RFGW && !is_slave) {
            // Status 0 marks an unbound slave.
            for (int i = this.idx_slave; i < this.idx_slave + this.num_slave; i++) {
                if (this.objs[i].status == Obj.BMS_UNBIND) {
                    return true;
                }
            }
        }


        return isExist;
    }

    /**
     * With a master device that has airPlug, this delegates to that device's builder, which may
     * still return null. Otherwise, when the cached local type is 16 with ext 7, it builds a
     * placeholder with type 152 and ext 1, the same handle, last_err 13 and a name built from the
     * username. It returns null when the panel flag is off, info is null or neither case applies.
     */
    public static UserInfo buildAirPlugRcVirtualUserInfo(UserInfo info) {
        if (Config.IS_SUPPORT_WUKONG_PANEL) {
            if (info == null) {
                return null;
            }

            DevInfo dev = info.getMasterDeviceInfo();
            if (dev != null && dev.airPlug != null) {
                return dev.buildAirPlugRcVirtualUserInfo();
            } else if (info.local_devtype == 16 && info.local_devExtType == 7) {
                UserInfo userInfo = new UserInfo();
                userInfo.local_devtype = 152;
                userInfo.local_devExtType = 1;
                userInfo.UserHandle = info.UserHandle;
                userInfo.last_err = 13;
                userInfo.local_nickname = getSTBName(info.username);
                return userInfo;
            }
        }
        return null;
    }

    /**
     * Prefixes sn with the localized box label, so sn 12345 becomes that label followed by 12345.
     * A null sn becomes empty, and without an application context the bare sn is returned.
     */
    public static String getSTBName(String sn) {
        Context context = CLibApplication.getAppContext();
        if (sn == null) {
            sn = "";
        }
        return context != null ? context.getString(R.string.equipment_type_tvbox) + sn : sn;
    }

    /**
     * Wraps one slave as a standalone device. Type, ext type, handle, sn and status come from the
     * slave; login and online come from this gateway; main_handle comes from the slave's owner,
     * which must be set. The nickname is the slave name, or its sn when the name is empty.
     */
    public UserInfo buildRFSlaveVirtualUser(@NonNull Slave slave) {
        DevInfo newDevInfo = new DevInfo();
        newDevInfo.is_login = this.is_login;
        newDevInfo.is_online = this.is_online;
        newDevInfo.sub_type = slave.dev_type;
        newDevInfo.ext_type = slave.ext_type;
        newDevInfo.handle = slave.handle;
        newDevInfo.is_slave = true;
        newDevInfo.main_handle = slave.dev_info.handle;
        newDevInfo.sn = slave.sn;
        newDevInfo.obj_status = slave.status;

        if (TextUtils.isEmpty(slave.name)) {
            newDevInfo.nickname = String.valueOf(slave.sn);
        } else {
            newDevInfo.nickname = slave.name;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.is_login = newDevInfo.is_login;
        userInfo.UserHandle = slave.handle;
        userInfo.username = newDevInfo.nickname;
        userInfo.local_nickname = userInfo.username;
        userInfo.dev = new DevInfo[]{newDevInfo};
        return userInfo;
    }

    /**
     * Returns null for a null info or a missing master. The array is null when num_slave is 0.
     */
    public static UserInfo[] buildRFSlaveVirtualUserInfos(UserInfo info) {
        if (info == null) {
            return null;
        }


        DevInfo devInfo = info.getMasterDeviceInfo();
        if (devInfo != null) {
            UserInfo[] userInfos = null;
            if (devInfo.num_slave > 0) {
                userInfos = new UserInfo[devInfo.num_slave];
            }
            // One virtual user per slave in objs order from idx_slave, so num_slave of 3 yields
            // three entries built by the master's buildRFSlaveVirtualUser.
            for (int i = 0; i < devInfo.num_slave; i++) {
                Slave slave = (Slave) devInfo.objs[devInfo.idx_slave + i];
                userInfos[i] = devInfo.buildRFSlaveVirtualUser(slave);
            }

            return userInfos;
        }
        return null;
    }


    /**
     * Sends a CLib join request, with this device's handle and the object's sn, for every entry of
     * objs whose status is BMS_UNBIND, not only those in the slave range.
     */
    public void bindAllSlave() {
        if (objs != null && objs.length > 0) {
            for (Obj obj : objs) {
                if (obj.status == Obj.BMS_UNBIND) {
                    CLib.ClRFGWJionAction(handle, obj.sn);
                }
            }
        }
    }

    /**
     * Collects the same objects bindAllSlave would join, in array order; returns an empty list
     * when objs is null or empty.
     */
    public ArrayList<Obj> getUnbindObjs() {
        ArrayList<Obj> list = new ArrayList<>();
        if (objs != null && objs.length > 0) {
            for (Obj obj : objs) {
                if (obj.status == Obj.BMS_UNBIND) {
                    list.add(obj);
                }
            }
        }
        return list;
    }
}
