/*
 * Routes device questions to an ordered list of device-type handlers. Nearly every lookup walks
 * wuDevs from the start and delegates to the first entry whose isMyDev accepts the given sub type,
 * ext type and serial. When no entry accepts, it returns a fixed default such as a string
 * resource, 0, 0xffff, false or null. AddLocalDev uses the same handlers to sort users into
 * parallel group-title and child lists for display, and addPhoneDev turns a phone account's
 * devices into users before doing the same. setConfig is left to subclasses, and the contents and
 * order of wuDevs decide every answer.
 */
package com.ixnezo.devtype;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Log;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.MyUtils;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class DevTypeHelper {
    /**
     * Ordered handler list shared by every lookup below; the first entry whose isMyDev matches
     * wins, so an earlier broad matcher hides any later narrower one.
     */
    protected ArrayList< WuDev> wuDevs=new ArrayList<WuDev>();
    /**
     * Appends a catch-all UnkownDev for sub type 255 and ext type 255 with an empty serial list;
     * it is reached only after every handler already before it in the list has refused.
     */
    protected void addUnkownDev()
    {
        int subtype[] = {(int)255};
        int exttype[][] = {{(int)255}};
        ArrayList<String> snId = new ArrayList<String>();
        UnkownDev unkonw=new UnkownDev(subtype,exttype,snId);
        wuDevs.add(unkonw);
    }
    /**
     * True when any handler other than UnkownDev accepts the serial; both type codes are passed as
     * 0, so the serial is the only real input offered for matching.
     */
    public boolean isSupportSn(String sn)
    {
        boolean ret=false;
        Iterator< WuDev> it=wuDevs.iterator();
        while(it.hasNext())
        {
            WuDev dev=it.next();
            // The catch-all is skipped so that it cannot make an unknown serial count as
            // supported.
            if(dev instanceof UnkownDev)
                continue;
            if(dev.isMyDev(0,0,sn))
            {
                ret=true;
                break;
            }
        }
        return ret;
    }
    /**
     * Unlike isSupportSn, this loop does not skip UnkownDev, so the catch-all entry, if present,
     * can make this return true.
     */
    public boolean isSupportDev(int type,int ext_type)
    {
        boolean ret=false;
        Iterator< WuDev> it=wuDevs.iterator();
        while(it.hasNext())
        {
            WuDev dev=it.next();
            if(dev.isMyDev(type,ext_type,""))
            {
                ret=true;
                break;
            }
        }
        return ret;
    }
    /**
     * Rebuilds the grouped view: mLocalGroupData and mLocalChildData are appended in step, so
     * index i of one describes index i of the other. Neither list is cleared here, so callers pass
     * empty lists for a fresh view.
     */
    public void AddLocalDev(Context mContext,ArrayList< UserInfo> myLocalUser,List<String>mLocalGroupData,List<List<UserInfo>> mLocalChildData)
    {
        int i;
        // Each handler's collected users are reset first; without this a second call would add
        // every user again.
        Iterator< WuDev> it=wuDevs.iterator();
        while(it.hasNext()){
            WuDev devType=it.next();
            devType.clearDev();
        }

        Iterator< UserInfo>  userIt=myLocalUser.iterator();

        while(userIt.hasNext())
        {
            UserInfo user=userIt.next();
            DevInfo devinfo = user.getMasterDeviceInfo();
            if(devinfo != null)
            {
                // 255 is kept out of local_devtype and local_devExtType, so a master device
                // reporting 255 leaves whatever local values the user already had.
                if (devinfo.sub_type != 255 )
                    user.local_devtype = devinfo.sub_type;
                if (devinfo.ext_type != 255 )
                    user.local_devExtType = devinfo.ext_type;
                Log.e("", "xxxx dev subtype = " + devinfo.sub_type + "  exttype = " + devinfo.ext_type+" local type = " + user.local_devtype + "  local exttype = " + user.local_devExtType);
            }
            // Restarts the handler scan for this user by reusing the iterator variable from the
            // clearing loop.
            it=wuDevs.iterator();
            while(it.hasNext()){
                WuDev devType=it.next();
                // The user's login name is offered as the serial alongside the local type codes.
                if(devType.isMyDev(user.local_devtype,user.local_devExtType,user.username)){
                    devType.addDev(user);
                    // A WukongDev match also receives a virtual user built from the same user, so
                    // that handler holds two entries for it; a null result adds nothing.
                    if(devType instanceof WukongDev) {
                        UserInfo wukongLampUserInfo = DevInfo.buildAirPlugRcVirtualUserInfo(user);
                        if (wukongLampUserInfo != null)
                            devType.addDev(wukongLampUserInfo);
                    }
                    // An RFGWDev match also receives each virtual slave user built from the
                    // gateway user; a null array adds none.
                    if(devType instanceof RFGWDev) {
                        UserInfo slaveDevInfo[]  =DevInfo.buildRFSlaveVirtualUserInfos(user);
                        if(slaveDevInfo != null)
                        {
                            for(i=0;i<slaveDevInfo.length;i++)
                            {
                                devType.addDev(slaveDevInfo[i]);
                            }
                        }
                    }
                    // Stops at the first matching handler so each user lands in at most one
                    // handler.
                    break;
                }
            }
        }

        // Category 1 and category 2 handlers are pooled into one group per category instead of one
        // group per handler.
        ArrayList<UserInfo> wukongUser = new ArrayList<UserInfo>();
        ArrayList<UserInfo> wunengUser = new ArrayList<UserInfo>();
        it=wuDevs.iterator();
        while(it.hasNext()){
            WuDev devType=it.next();
            if(devType.getLocalUsers() != null)
            {
                if(devType.getCategory() == 1) {//1--悟空设备
                    wukongUser.addAll(devType.getLocalUsers());
                } else if(devType.getCategory() == 2) {//2--悟能设备
                    wunengUser.addAll(devType.getLocalUsers());
                } else {
                    // Other categories give one group per handler, titled with its group-title
                    // string, in wuDevs order; handlers whose getLocalUsers is null add no group.
                    mLocalGroupData.add(mContext.getString(devType.getGroupTitleRid()));
                    mLocalChildData.add(devType.getLocalUsers());
                }
            }
        }
        // Pooled groups come after all per-handler groups, category 1 before category 2, each with
        // an empty title and only if non-empty. Example: handlers A (category 0), B (1), C (2), D
        // (1) give groups [A's title, "" with B's and D's users, "" with C's users].
        if(wukongUser.size() > 0) {
            mLocalGroupData.add("");
            mLocalChildData.add(wukongUser);
        }
        if(wunengUser.size() > 0) {
            mLocalGroupData.add("");
            mLocalChildData.add(wunengUser);
        }
    }
    /**
     * Wraps each device of the phone account in its own UserInfo, appends the wrappers to
     * myLocalUser, then runs AddLocalDev over the whole list, including users that were already in
     * it.
     */
    public void addPhoneDev(Context mContext,int phoneUserHandle,ArrayList< UserInfo> myLocalUser,List<String>mLocalGroupData,List<List<UserInfo>>mLocalChildData)
    {
        UserInfo phoneUser= CLib.UserLookup(phoneUserHandle);
        // An unknown handle or an account with no devices returns before anything is added, so
        // AddLocalDev is not run in that case.
        if(phoneUser==null ||phoneUser.dev==null || phoneUser.dev.length<=0)
            return ;
        for(DevInfo dev:phoneUser.dev)
        {
            // Null entries in the device array are dropped without a wrapper.
            if (dev == null)
                continue;
            UserInfo user = new UserInfo();
            user.is_login=dev.is_login;
            user.UserHandle=dev.handle;
            user.last_err=dev.last_err;
            user.local_nickname=dev.nickname;
            user.local_devtype=dev.sub_type;
            user.local_devExtType=dev.ext_type;
            user.local_devsn=dev.sn;
            user.local_vendorid=dev.vendor_id;
            // The serial doubles as username, which AddLocalDev offers to isMyDev as the serial.
            user.username=String.valueOf(dev.sn);
            user.password=dev.password;
            // Each wrapper holds a one-element dev array containing only its own device.
            user.dev=new DevInfo[1];
            user.dev[0]=dev;
            myLocalUser.add(user);
        }
        if(myLocalUser.size()>0)
            AddLocalDev(mContext,myLocalUser,mLocalGroupData,mLocalChildData);
    }

    public int getGroupTextRid(int type,int ext_type){
        // Falls back to R.string.slave_lan_scan when no handler matches.
        int ret= R.string.slave_lan_scan;
        Iterator< WuDev> it=wuDevs.iterator();
        while(it.hasNext()){
            WuDev dev=it.next();
            if(dev.isMyDev(type,ext_type,"")) {
                ret=dev.getGroupTitleRid();
                break;
            }
        }
        return ret;
    }
    public int getScanTextRid(int type,int ext_type){
        int ret= R.string.slave_lan_scan;
        Iterator< WuDev> it=wuDevs.iterator();
        while(it.hasNext()){
            WuDev dev=it.next();
            if(dev.isMyDev(type,ext_type,"")) {
                ret=dev.getScanDevDescRid();
                break;
            }
        }
        return ret;
    }
    /**
     * Matches on the device's own type codes and asks the matched handler for its per-device
     * group-title resource; the fallback is the same as above.
     */
    public int getScanTextRid(DevInfo dev){
        int ret= R.string.slave_lan_scan;
        Iterator< WuDev> it=wuDevs.iterator();
        while(it.hasNext()){
            WuDev devType=it.next();
            if(devType.isMyDev(dev.sub_type,dev.ext_type,"")) {
                ret=devType.getGroupTitleRid(dev);
                break;
            }
        }
        return ret;
    }
    public Drawable getDevIcon(Context mContext,int type,int ext_type)
    {
        // Stays null when no handler matches; the int overloads below return 0 instead.
        Drawable ret =null;
        Iterator< WuDev> it=wuDevs.iterator();
        while(it.hasNext()){
            WuDev dev=it.next();
            if(dev.isMyDev(type,ext_type,"")) {
                ret=mContext.getResources().getDrawable(dev.getDevIconRid());
                break;
            }
        }
        return ret;
    }
    public int getDevIcon(int type,int ext_type)
    {
        int ret =0;
        Iterator< WuDev> it=wuDevs.iterator();
        while(it.hasNext()){
            WuDev dev=it.next();
            if(dev.isMyDev(type,ext_type,"")) {
                ret=dev.getDevIconRid();
                break;
            }
        }
        return ret;
    }

    /**
     * Lets the matched handler choose the icon from the whole DevInfo rather than from the type
     * codes alone.
     */
    public int getDevIcon(DevInfo devInfo)
    {
        int ret =0;
        Iterator< WuDev> it=wuDevs.iterator();
        while(it.hasNext()){
            WuDev dev=it.next();
            if(dev.isMyDev(devInfo.sub_type,devInfo.ext_type,"")) {
                ret=dev.getDevIconRid(devInfo);
                break;
            }
        }
        return ret;
    }

    public int getUpgradeTip(int type,int ext_type)
    {
        int ret =0;
        Iterator< WuDev> it=wuDevs.iterator();
        while(it.hasNext()){
            WuDev dev=it.next();
            if(dev.isMyDev(type,ext_type,"")) {
                ret=dev.getUpgradeTipRid();
                break;
            }
        }
        return ret;
    }

    /**
     * Nothing is launched when no handler matches the type pair; the same holds for
     * gotoSmartconfigNextPage.
     */
    public void gotoControlPage(int devSubType,int devExtType,BaseActivity curActivity, Bundle b)
    {
        Iterator< WuDev> it=wuDevs.iterator();
        while(it.hasNext()){
            WuDev dev=it.next();
            if(dev.isMyDev(devSubType,devExtType,"")) {
                dev.gotoControlPage(curActivity, b);
                break;
            }
        }
    }
    public void gotoSmartconfigNextPage(int devSubType,int devExtType,BaseActivity curActivity, Bundle b)
    {
        Iterator< WuDev> it=wuDevs.iterator();
        while(it.hasNext()){
            WuDev dev=it.next();
            if(dev.isMyDev(devSubType,devExtType,"")) {
                dev.gotoSmartconfigNextPage(curActivity, b);
                break;
            }
        }
    }
    /**
     * False when no handler claims the device.
     */
    public boolean checkDevData(DevInfo dev){
        boolean ret=false;
        Iterator< WuDev> it=wuDevs.iterator();
        while(it.hasNext()){
            WuDev wdev=it.next();
            if(wdev.isMyDev(dev.sub_type,dev.ext_type,"")) {
                ret=wdev.checkData(dev);
                break;
            }
        }
        return ret;
    }
    public SpannableStringBuilder getDevDescTextAndColor(Context mContext,DevInfo dev){
        SpannableStringBuilder ret=null;
        Iterator< WuDev> it=wuDevs.iterator();
        while(it.hasNext()){
            WuDev wdev=it.next();
            // The description lookups offer the device serial as a string to isMyDev, while the
            // other DevInfo lookups pass an empty serial; null is returned when nothing matches.
            if(wdev.isMyDev(dev.sub_type,dev.ext_type,String.valueOf(dev.sn))) {
                ret=wdev.getDevDescTextAndColor(mContext,dev);
                break;
            }
        }
        return ret;
    }
    public String getDevDescText(Context mContext,DevInfo dev){
        String ret=null;
        Iterator< WuDev> it=wuDevs.iterator();
        while(it.hasNext()){
            WuDev wdev=it.next();
            if(wdev.isMyDev(dev.sub_type,dev.ext_type,String.valueOf(dev.sn))) {
                ret=wdev.getDevDescText(mContext,dev);
                break;
            }
        }
        return ret;
    }
    public int getMainType(int devSubType,int devExtType){
        int ret=0xffff;
        Iterator< WuDev> it=wuDevs.iterator();
        while(it.hasNext()){
            WuDev wdev=it.next();
            if(wdev.isMyDev(devSubType,devExtType,String.valueOf(""))) {
                ret=wdev.getMainType();
                break;
            }
        }
        return ret;
    }
    /**
     * Lists each handler's main type once, in first-seen order; for example, handlers with main
     * types 3, 5, 3 give [3, 5].
     */
    public ArrayList<Integer> getAllMainType(){
        ArrayList<Integer> ret=new ArrayList<Integer>();
        Iterator< WuDev> it=wuDevs.iterator();
        while(it.hasNext()){
            WuDev wdev=it.next();
            int m_type=wdev.getMainType();
            boolean ok=false;
            Iterator< Integer> itt=ret.iterator();
            while(itt.hasNext()){
                int tmp=itt.next();
                if(tmp==m_type){
                    ok=true;
                    break;
                }
            }
            if(ok==false)
                ret.add(m_type);
        }
        return ret;
    }
    public boolean isUnkownDev(DevInfo dev) {
        return false;

    }
    /**
     * Returns the matching handler itself, or null; the serial is not offered for matching.
     */
    public final WuDev getDevTypeClass(DevInfo dev) {
        WuDev ret = null;
        Iterator<WuDev> it = wuDevs.iterator();
        while (it.hasNext()) {
            WuDev wdev = it.next();

            if (wdev.isMyDev(dev.sub_type, dev.ext_type, "")) {
                ret = wdev;
                break;
            }
        }
        return ret;
    }
    public boolean isSubDevInfoValid(DevInfo dev){
        boolean ret=false;
        Iterator< WuDev> it=wuDevs.iterator();
        while(it.hasNext()) {
            WuDev wdev = it.next();
            if (wdev.isMyDev(dev.sub_type,dev.ext_type,"")) {
                ret=wdev.isSubDevInfoValid(dev);
                break;
            }
        }
        return ret;
    }
    /**
     * Resolves the handle through MyUtils.getDevByHandle first; null comes back when the handle is
     * unknown or no handler matches.
     */
    public final Object getSubDevInfo(int handle, boolean is_phone_user)
    {
        Object ret = null;
        DevInfo dev = MyUtils.getDevByHandle(handle, is_phone_user);
        if(null == dev){
            return ret;
        }
        Iterator<WuDev> it = wuDevs.iterator();
        while(it.hasNext()) {
            WuDev wdev = it.next();
            if (wdev.isMyDev(dev.sub_type, dev.ext_type, "")) {
                ret = wdev.getSubDevInfo(dev);
                break;
            }
        }
        return ret;
    }

    public abstract void setConfig();
    /**
     * Compares each handler's resolved group-title string with groupTitle and returns the first
     * equal one, else null. The empty titles AddLocalDev gives pooled groups can match only a
     * handler whose own title string is empty.
     */
    public final WuDev getDevTypeByGroupTitle(Context context, String groupTitle){
        Iterator< WuDev> it=wuDevs.iterator();
        while(it.hasNext()) {
            WuDev wdev=it.next();
            String title = context.getString(wdev.getGroupTitleRid());
            if(title.equals(groupTitle))
                return wdev;
        }
        return null;
    }
}
