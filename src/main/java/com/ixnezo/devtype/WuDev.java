/*
 * Abstract base for one device family. Each instance holds the subtype and extension-type tables
 * that decide, through isMyDev, which reported devices belong to it, plus a list of attached
 * device and user objects. The devs list grows through addDev until clearDev empties it, and it is
 * read back by kind with getPhoneDevs or getLocalUsers. Subclasses supply resources, colors, page
 * navigation and power control through the abstract methods. The base builds status text from
 * connection state and error code, the swipe-menu action set and upgrade-progress text. Static
 * getDevInfo resolves a handle to a device either directly or through its owning user.
 */
package com.ixnezo.devtype;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevErrInfo;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.typeapis.ElecApi;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.utils.SystemInfo;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.util.ArrayList;
import java.util.BitSet;

/**基类由子类实现该类的接口
 */
public abstract class WuDev {
    //slide right action
    public static final int SLIDE_ACTION_UPGRADE = 0;
    /**
     * These values are bit positions in the BitSet built by getSlideActions; SLIDE_ACTION_MAX is
     * one past the last.
     */
    public static final int SLIDE_ACTION_EDIT = 1;
    public static final int SLIDE_ACTION_POWER = 2;
    public static final int SLIDE_ACTION_RENAME = 3;
    public static final int SLIDE_ACTION_MOD_PWD = 4;
    public static final int SLIDE_ACTION_DEL = 5;
    public static final int SLIDE_ACTION_MAX = 6;
    
    /**
     * 特殊类型值<br>未定义<br>子类型和扩展类型
     */
    public static final int INVALID_SUBTYPE = 0xFFFF;
    /**
     * 特殊类型值<br>未知<br>子类型和扩展类型
     */
    public static final int UNKOWN_SUBTYPE_FF = 255;
    /**
     * Both unknown markers are 255, distinct from INVALID_SUBTYPE 0xFFFF, which isMyDev rejects
     * outright.
     */
    public static final int UNKOWN_EXTTYPE = 255;
    /**
     * 任意子类型或扩展类型
     */
    public static final int ANY_EXTTYPE = 0xFFFF;
    /**
     * 默认类型(其他类型)
     */
    public static final int CATEGORY_OTHER = 3;
    /**
     * 雾控
     */
    public static final int CATEGORY_WUKONG = 1;
    /**
     * 物能
     */
    public static final int CATEGORY_WUNENG = 2;
    //power switch status
    public static final int POWER_SWITCH_STAT_ON = 0;
    /**
     * Returned by getPowerStat; NA is used when a device cannot report power, as UnkownDev always
     * does.
     */
    public static final int POWER_SWITCH_STAT_OFF = 1;
    public static final int POWER_SWITCH_STAT_NA = 2;
    /**
     * @ 雾家子类型数组
     */
    protected int[] subTypes;
    /**
     * @ 雾家子类型再细分 and 厂商id数组
     */
    protected int[][] extTypes;
    /**
     * @ 每个子类型对应敏感设备id字符串的get编号 
     */
    protected ArrayList<String> snIds = null;
    /**
     *  子设备
     */
    protected ArrayList<Object> devs;

    /**
     * devs starts empty and extTypes stays null here, which makes isMyDev accept any extension
     * type for a matching subtype.
     */
    protected WuDev(int[] subTypes , ArrayList<String> snIds) {
        this.subTypes = subTypes;
        this.snIds=snIds;
        devs = new ArrayList<Object>();
    }
    /**
     * extTypes rows line up with subTypes by index, and there must be at least as many rows, since
     * isMyDev reads extTypes[i] for each matched subTypes[i].
     */
    protected WuDev(int[] subTypes, int[][] extTypes , ArrayList<String> snIds) {
        this.subTypes = subTypes;
        this.extTypes = extTypes;
        this.snIds=snIds;
        devs = new ArrayList<Object>();
    }
    
    /**
     * The first subtype stands for the family: CameraDev built with {0x03, 55} yields 3, and a
     * null or empty table yields INVALID_SUBTYPE.
     */
    public int getMainType() {
        if (subTypes==null || subTypes.length<=0)
            return INVALID_SUBTYPE;

        return subTypes[0];
    }

    public void addDev(Object dev) {
        devs.add(dev);
    }

    public void clearDev() {
        devs.clear();
    }
    
    /**
     * 获得依附在手机的的用户列表对象
     * @return
     */
    public ArrayList<UserInfo> getLocalUsers() {
        ArrayList<UserInfo> users=new ArrayList<UserInfo>();
        for (Object dev : devs) {
            if (dev instanceof UserInfo) {
                users.add((UserInfo)dev);
            }
        }
        
        // An empty result is returned as null rather than an empty list, so callers must check for
        // null.
        if (users.size() <= 0) 
            users = null;
        
        return users;
    }
    /**
     * 获得依附在手机的设备列表对象
     * @return
     */
    public ArrayList<DevInfo> getPhoneDevs() {
        ArrayList<DevInfo> phoneDev=new ArrayList<DevInfo>();
        for (Object dev : devs) {
            if (dev instanceof DevInfo) {
                phoneDev.add((DevInfo)dev);
            }
        }
        
        // Same null-for-empty rule as getLocalUsers.
        if (phoneDev.size() <= 0) 
            phoneDev = null;
        
        return phoneDev;
    }
    /**
     * @ 是否属于该子类型
     */
    public boolean isMyDev(int subType, int extType, String sn) {
        boolean result=false;
        if(subTypes==null || subType==INVALID_SUBTYPE)
            return result;
        int i,j;
        // Subtype 0 is matched by serial prefix instead. A null snIds rejects and an empty one
        // accepts any serial. Otherwise the serial must start with one of the ids: for ids {"12"},
        // serial "1234" matches and "1" is skipped as too short. sn must be non-null here when
        // snIds has entries.
        if(subType==0) {
            //子类型为0时按id前缀检查
            if(snIds != null) {
                if(snIds.size()==0)
                    result=true;
                else {
                    for(String id: snIds) {
                        if(sn.length() < id.length())
                            continue;
                        if(id.equals(sn.substring(0,id.length()))) {
                            result=true;
                            break;
                        }
                    }
                }
            }//END id 检查
        }//END 子类型为0的处理
        else {
            // With the JnbInternationalDev table, subtype 22 with ext 7 fails at i=0, matches
            // subTypes[1], then finds 7 in {3, 7, 8}. An ANY_EXTTYPE entry in a row accepts every
            // ext type.
            for(i=0; i<subTypes.length; i++) {
                if(subType==subTypes[i]) {
                    if(extTypes==null)
                        result=true;
                    else {
                        // 兼容未定义子扩展类型，只要匹配大类型即可
                        for(j=0; j<extTypes[i].length; j++) {
                            if(extTypes[i][j]==ANY_EXTTYPE || extType==extTypes[i][j]) {
                                result=true;
                                break;
                            }
                        }
                        // END 未定义子扩展类型
                    }
                    // Stops at the first matching row; a subtype listed twice keeps searching
                    // later rows when an earlier row's ext list fails.
                    if(result)
                        break;
                }
            }
        }//END 普通子扩展类型兼容处理
        
        return result;//结果返回
    }
    /**
     * @ 获取子设备名
     */
    public String getDevListItemTitle(Context ctx, DevInfo dev_child, UserInfo userInfo) {
        // The device nickname wins, then the user's local nickname, then the serial formatted for
        // display; userInfo must be non-null when the device has no nickname.
        String title;
         //是否设置了昵称
        if(TextUtils.isEmpty(dev_child.nickname)) {
            //是否设置了本地昵称
            if (!TextUtils.isEmpty(userInfo.local_nickname))
                title=userInfo.local_nickname;
            else
                title=MyUtils.formatSnShow(dev_child.sn);
        }
        else
            title=dev_child.nickname; 
        return title;
    }
    /**
     * @ 获取子设备连接描述
     */
    public String getDevDescText(Context ctx, DevInfo dev) {
        // Online overrides everything. When offline, a phone network error (netState -1) is
        // reported before the device's own state. A logged-in device then shows offline, and only
        // a device not logged in falls through to its last error code.
        int rid;
        if(dev.is_online)
            rid=R.string.sys_dev_state_online;
        else {
            if(SystemInfo.getInstance().netState==-1)
                rid=R.string.sys_net_err;
            else if(dev.is_login)
                rid=R.string.sys_dev_state_offline;
            else {
                // Codes not listed, including 0, show the logging-in text; code 13 reuses the
                // offline text.
                switch(dev.last_err) {
                case 1:
                    rid=R.string.sys_dev_err_sn;
                    break;
                case 2:
                    rid=R.string.sys_dev_err_nikname;
                    break;
                case 3:
                    rid=R.string.sys_dev_err_pwd;
                    break;
                case 13:
                    rid=R.string.sys_dev_state_offline;
                    break;
                case 5:
                    rid=R.string.sys_dev_bindness;
                    break;
                case 6:
                    rid=R.string.sys_dev_bind_full;
                    break;
                case 8:
                    rid=R.string.sys_dev_net_err;
                    break;
                case 9:
                    rid=R.string.sys_dev_server_busy;
                    break;
                case 14:
                    rid=R.string.sys_clone_dev;
                    break;
                default:
                    rid=R.string.sys_dev_state_logining;
                    break;
                }
            }
        }
        
        return ctx.getString(rid);
    }

    public boolean isSubDevInfoValid(DevInfo devInfo) {
        boolean flag = false;

        if (devInfo!=null && devInfo.com_udp_info != null && devInfo.com_udp_info.device_info != null)
            flag = true;

        return flag;
    }

    /**
     * Needs the full chain devInfo, com_udp_info and device_info, and returns the device-specific
     * object untyped for subclasses to cast, as WuKongForCar does with CarInfo.
     */
    public Object getSubDevInfo(DevInfo devInfo) {
        Object dev_info = null;

        if (devInfo!=null && devInfo.com_udp_info != null && devInfo.com_udp_info.device_info != null)
            dev_info = devInfo.com_udp_info.device_info;

        return dev_info;
    }

    /**
     * devInfo must be non-null. The UDP info object itself is cast to ElecApi when it advertises
     * electricity statistics, so it must implement that interface in that case.
     */
    public ElecApi getElecApi(DevInfo devInfo) {
        ElecApi api = null;

        if (devInfo.com_udp_info != null && devInfo.com_udp_info.is_suppport_elec_stat)
            api = (ElecApi)devInfo.com_udp_info;

        return api;
    }

    /**
     * Same pattern for period timers and TimerApi.
     */
    public TimerApi getTimerApi(DevInfo devInfo) {
        TimerApi api = null;

        if (devInfo.com_udp_info != null && devInfo.com_udp_info.is_support_period_timer)
            api = (TimerApi)devInfo.com_udp_info;

        return api;
    }

    /**
     * Unlike the two above, this returns a field of the UDP info rather than casting the object
     * itself.
     */
    public DevErrInfo getErrApi(DevInfo devInfo) {
        DevErrInfo info = null;

        if (devInfo.com_udp_info != null && devInfo.com_udp_info.is_support_dev_err_info)
            info = devInfo.com_udp_info.dev_err_info;

        return info;
    }

    public boolean ClRefreshTimer(DevInfo devInfo) {
        boolean flag = false;

        return flag;
    }

    public boolean ClRefreshUdpDevinfo(DevInfo devInfo) {
        boolean flag = false;

        // The && chain short-circuits, so the native refresh is issued only when device info is
        // already present, and a nonzero native result is reported as false.
        if (devInfo!=null && devInfo.com_udp_info != null && devInfo.com_udp_info.device_info != null && (0 == CLib.ClCommUdpRefreshDevAllInfo(devInfo.handle)))
            flag = true;

        return flag;
    }
    /**
     * @ 非必须接口 设备搜索界面描述字串id
     */
    public int getScanDevDescRid() {
        // Defaults to the group title, so subclasses need not override it.
        return getGroupTitleRid();
    }
    /**
     * @ 非必须接口 分类含义(雾控,物能,其他)
     */
    public int getCategory() {
        return CATEGORY_OTHER;
    }
    
    /**
     * @ 非必须接口 获取分类文字颜色
     */
    public int getCategoryColor(Context ctx)
    {
    	return AppStyleManager.getStyleRGBColor(ctx);
    }
    
    /**
     * @ 非必须接口 获取子设备分类文字颜色
     */
    public int getCategoryColor(Context ctx, DevInfo dev) {
    	return getCategoryColor(ctx);
    }
    
    /**
     * @ 非必须接口 获取滑动菜单事件
     */
    public BitSet getSlideActions(DevInfo devInfo) {
    	// Edit is offered in every state. Upgrade and power are added only when the device is both
    	// online and logged in: upgrade when an upgrade is ready, power when isSupportSetPower
    	// allows it. For an online, logged-in device with no upgrade and power supported, bits 1
    	// and 2 are set.
    	BitSet actions = new BitSet();
    	// 升级
    	if (devInfo.is_online &&  devInfo.is_login) {
    		if(devInfo.isUpgradeRead())
    			actions.set(SLIDE_ACTION_UPGRADE);
    		if(isSupportSetPower())
    			actions.set(SLIDE_ACTION_POWER);	// 电源
    		
    		actions.set(SLIDE_ACTION_EDIT);		// 编辑
		}else
		{
    		actions.set(SLIDE_ACTION_EDIT);		// 编辑
		}

		return actions;
    }

    public boolean isSupportSetPower() {
    	return true;
    }

    public abstract boolean setPower(DevInfo dev, boolean onoff);

    public abstract int getPowerStat(DevInfo dev);
    
    /**
     * Subclasses may override the feedback; WuKongForCar keeps the same sound ids.
     */
    public void setPowerEffect(SoundUtls sound, boolean onoff) {
    	if (onoff) {
    		sound.playSound(3);
    	} else {
    		sound.playSound(2);
    	}
    }

    /**
     * The device-aware overloads fall back to the device-independent abstract versions, so a
     * subclass overrides them only when the title or icon varies per device.
     */
    public int getGroupTitleRid(DevInfo dev) {
        return getGroupTitleRid();
    }

    public int getDevIconRid(DevInfo dev) {
        return getDevIconRid();
    }

	public abstract int getGroupTitleRid();

	public abstract int getDevIconRid();

    public abstract int getUpgradeTipRid();
    
    public abstract void gotoControlPage(BaseActivity ctx, Bundle b);
	
    public abstract void gotoSmartconfigNextPage(BaseActivity curAactivity, Bundle b);
    
    /**
     * @DES 设备列表界面item点击进入控制面板前的响应回调
     * @return true则直接忽略跳转至控制面板 
     */
    public boolean itemClickAction(Activity activity, DevInfo dev) {
    	return false;
    }
    
    public abstract int getDevListTabColorRid();

    /** 检查设备数据有效性 */
	public abstract boolean checkData(DevInfo dev);

	public abstract int getDevDescColor(Context ctx, DevInfo dev);
    
	/**
	 * 获取颜色编码的DescText
	 * @param ctx
	 * @param dev
	 * @return 返回null 即表示按照 getDevDescText getDevDescColor
	 * 指定文字
	 */
    public SpannableStringBuilder getDevDescTextAndColor(Context ctx, DevInfo dev) {
    	// Null is the normal result and tells callers to build plain text and color themselves;
    	// only upgrade status 1 or 3 produces text here.
    	SpannableStringBuilder ssBuilder = null;
    	
    	if (dev.upInfo != null) {
    	    if (dev.upInfo.getCurrentStatus() == 1) {  
        	    StringBuffer   sBuffer=new   StringBuffer(); //格式化 升级设备列表提示
                int color1 = ctx.getResources().getColor(R.color.green);
                // Every X in the resource text becomes the download progress, for example 40, and
                // the whole string is colored green; status 3 below does the same with the overall
                // progress.
                sBuffer.append(ctx.getString(R.string.v3_upgrate_downprocess).replace("X", String.valueOf(dev.upInfo.getDownProcess())));
        	    int end = sBuffer.length();
        	    
        	    ssBuilder = new SpannableStringBuilder(sBuffer);
        	    ssBuilder.setSpan(new ForegroundColorSpan(color1), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	// 设置Text的前景色
    
            } else if (dev.upInfo.getCurrentStatus() == 3) {
        	    StringBuffer   sBuffer=new   StringBuffer(); //格式化 升级设备列表提示
                int color1 = ctx.getResources().getColor(R.color.green);
                sBuffer.append(ctx.getString(R.string.v3_upgrate_process).replace("X", String.valueOf(dev.upInfo.getProcess())));
        	    int end = sBuffer.length();
        	    
        	    ssBuilder = new SpannableStringBuilder(sBuffer);
        	    ssBuilder.setSpan(new ForegroundColorSpan(color1), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	// 设置Text的前景色
    	    
            }
    	}
    	
		return ssBuilder;
	}
    
    //helper methods
    public static DevInfo getDevInfo(boolean is_phone_user, int handle) {
        // Phone devices are looked up directly by handle. Other handles are treated as user
        // handles and resolved to that user's master device, giving null when no user matches.
        DevInfo dev=null;
        if(is_phone_user)
            dev=CLib.DevLookup(handle);
        else {
	    	UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
        	if(user!=null)
        	    dev=user.getMasterDeviceInfo();
        }
        return dev;
    }
}
