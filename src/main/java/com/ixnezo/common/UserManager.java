/*
 * Keeps one shared in-memory list of user accounts and serves logins, logouts and lookups of
 * users, devices and objects by handle, serial number or name. Each UserInfo holds its devices and
 * their objects. Several static helpers take an isManagerObj flag that chooses between this list
 * and the CLib.UserList or CLib lookups. The list can be saved to and loaded from the local
 * database through SQLiteHelper. Some methods lock on userlist while they read or change it, and
 * others read it without taking the lock.
 */
package com.ixnezo.common;

import android.content.Context;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.SQLiteHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 用户管理器
 * 1、用户登录
 * 2、子设备、子对象树信息
 * 3、升级信息
 *
 */
public class UserManager {

	private static UserManager users;
	private ArrayList<UserInfo> userlist=new ArrayList<UserInfo>(20);
	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static UserManager sharedUserManager(){
		if(users==null)
			users=new UserManager();
		return users;
	}
//  返回当前所有用户
	public ArrayList<UserInfo>  getAllUserInfo(){
		// Copies the list, so callers can iterate while entries are added or removed. It holds the
		// same UserInfo objects, and 32 is only the starting capacity.
		ArrayList<UserInfo> uList=new ArrayList<UserInfo>(32);
		for(UserInfo uInfo:userlist){
			uList.add(uInfo);
		}
		return uList;
	}
//  返回当前所有RF网关
	public ArrayList<DevInfo> getAllRFDevInfo(){
		ArrayList<DevInfo> rfList=new ArrayList<DevInfo>(32);
		DevInfo devinfo;
		ArrayList<UserInfo> uList=getAllUserInfo();
		for(UserInfo uInfo:uList){
			devinfo=uInfo.getMasterDeviceInfo();
			if(devinfo!=null){
				// Keeps only master devices whose sub_type is IJ_RFGW and whose ext_type is below
				// 33. For example, ext_type 32 is kept and 33 is skipped.
				if((devinfo.sub_type==Slave.IJ_RFGW)&&(devinfo.ext_type<33))
					rfList.add(devinfo);
			}
		}
		return rfList;
	}
//	用户登录
	public int addUser(String name,String password,int type){
		int ret=-1;
		UserInfo uinfo;
		if((name!=null)&&(password!=null)){
			uinfo=findUserByName(name);
			if(uinfo!=null)
			{
				if(!password.equals(uinfo.password)|| uinfo.last_err!=0)
				{
					ret=uinfo.newPasswordLogin(password);
				}
				else
				{
					ret=0;
				}
			}
			else
			{
					uinfo=new UserInfo();
					uinfo.username=name;
					uinfo.password=password;
					uinfo.local_devtype=type;
					synchronized(userlist){
						userlist.add(uinfo);
					}
					ret=uinfo.login();
			}
		}
		return ret;
	}
	/**
	 * Same as the three-argument version, but it sets no local_devtype and does not check
	 * last_err. A known user with a matching password and a stored error still gets 0.
	 */
	public int addUser(String name,String password){
		int ret=-1;
		UserInfo uinfo;
		if((name!=null)&&(password!=null)){
			uinfo=findUserByName(name);
			if(uinfo!=null)
			{
				if(!password.equals(uinfo.password))
				{
					ret=uinfo.newPasswordLogin(password);
				}
				else
				{
					ret=0;
				}
			}
			else
			{
					uinfo=new UserInfo();
					uinfo.username=name;
					uinfo.password=password;
					synchronized(userlist){
						userlist.add(uinfo);
					}
					ret=uinfo.login();
			}
		}
		return ret;
	}
	
//  删除用户
	public void deleteUserByHandle(int handle){
		UserInfo uinfo;
		uinfo=findUserByHandle(handle);
		if(uinfo!=null)
		{
			uinfo.logout();
			
			synchronized(userlist){
				userlist.remove(uinfo);
			}
			return;
		}
	
	}
	public void deleteUserByName(String name){
		UserInfo uinfo;
		// Lookup, logout and removal happen under one lock. A null or unknown name does nothing.
		synchronized(userlist){
			uinfo=findUserByName(name);
			if(uinfo!=null)
			{
				uinfo.logout();
				userlist.remove(uinfo);
			}
			return;
		}
	}
//  根据对象句柄查找
	public UserInfo findUserInfoByObjectHandle(int hobj){
		UserInfo uinfo;
		synchronized(userlist){
			// Matches either the user's own handle or any device object under that user. The first
			// match in list order is returned.
			for(Iterator<UserInfo> iterator=userlist.iterator();iterator.hasNext();){
				uinfo=iterator.next();
				//用一些事件回调无法知道具体是哪个子设备或那个对象时，从该用户下面可以一次性查找该用户下的所有设备对象
				if(uinfo.UserHandle==hobj||(uinfo.findDevInfoByObjHandle(hobj)!=null))
					return uinfo;
			}
			return null;
		}
	}
//  替换用户信息
	public void replaceUserInfoByNewUser(UserInfo newui){
		if(newui!=null){
			synchronized(userlist){
				for(int i=0;i<userlist.size();i++){
					UserInfo uinfo=userlist.get(i);
					if(uinfo.UserHandle==newui.UserHandle){
						// The new object copies state from the entry it replaces and takes the
						// same index. If no entry has the same handle, newui is not added.
						newui.updateInfoByOldInfo(uinfo);//将信息复制
						userlist.set(i, newui);
						break;
					}
				}
				return;
			}
		}
	}
//  登出所有用户
	public void logoutAllUsers(){
		synchronized(userlist){
			for(UserInfo uinfo:userlist){
				// Only calls the native logout. The entries stay in the list.
				CLib.ClUserLogout(uinfo.UserHandle);
			}
		}
	}
//  根据用户句柄查找用户
	public UserInfo findUserByHandle(int handle){
		synchronized(userlist){
			for(Iterator<UserInfo> iterator=userlist.iterator();iterator.hasNext();){
				UserInfo uinfo=iterator.next();
				if(uinfo.UserHandle==handle)
					return uinfo;
			}
			return null;
		}
	}
//  根据主设备序列号查找用户
	public UserInfo findUserBySn(long sn){
		for(Iterator<UserInfo> iterator=userlist.iterator();iterator.hasNext();){
			UserInfo uinfo=iterator.next();
			// Compares the serial number that lookupUserDevSn returns for each user. The first
			// match wins.
			if(uinfo.lookupUserDevSn()==sn)
				return uinfo;
		}
		return null;
	}
//  根据用户名查找
	public UserInfo findUserByName(String name){
		if(name!=null)
			for(Iterator<UserInfo> iterator=userlist.iterator();iterator.hasNext();){
				UserInfo uinfo=iterator.next();
				// The match is exact and case-sensitive.
				if(uinfo.username.equals(name))
					return uinfo;
			}
		return null;
	}
//  根据序列号查找对象	
	public Obj findObjBySn(long SerialNo) {
		DevInfo dev;
		for(Iterator<UserInfo> iterator=userlist.iterator();iterator.hasNext();){
			UserInfo uinfo=iterator.next();
			dev=uinfo.getMasterDeviceInfo();
			if(dev!=null&&dev.objs!=null){
				// Searches only the objects of each user's master device.
				for(Obj t:dev.objs){
					if(t.sn==SerialNo)
						return t;
				}
			}
		}
		return null;
	}
//  通过句柄查找对象
	public Obj findObjectByHandle(int hObj){
		// Searches every device in user.dev and its objects up to num_objs. This is wider than
		// findObjBySn, which only covers the master device.
		for(int i=0;i<userlist.size();i++){
			UserInfo user=userlist.get(i);
			if(user==null||user.dev==null||user.dev.length==0)continue;
			for(int j=0;j<user.dev.length;j++){
				if(user.dev[j]==null||user.dev[j].num_objs==0)continue;
				for(int k=0;k<user.dev[j].num_objs;k++){
					if(hObj==user.dev[j].objs[k].handle){
						return user.dev[j].objs[k];
					}
				}
			}
		}
		return null;
	}
//  	从本地数据库保存的用户信息
	public void initFormLocalSaveInfo(Context context){
		SQLiteHelper sql_helper = SQLiteHelper.getInstance();
		sql_helper.add_all_local_users(context);

	}
//  	保存所有用户信息
	public void saveAllUserInfo(Context context){
		SQLiteHelper sql_helper = SQLiteHelper.getInstance();
		// Clears all saved users before inserting the current ones, so the stored set matches the
		// list in memory.
		sql_helper.del_all_localuser(context);
		ArrayList<UserInfo> uList = getAllUserInfo();
		for(UserInfo uinfo : uList){
			sql_helper.insert_localuser(context, uinfo, "");
		}
	}
	// 所有用户重新登录.
	public void allUserForceRelogin() {
		if(userlist != null){
			for(UserInfo uinfo : userlist){
				uinfo.forceLogin();
			}
		}
	}
	
	// 是否所有用户下有正在升级的设备.
	public boolean hasUpgradingDev(){
		if(userlist != null && userlist.size() > 0){
			DevInfo dev;
			for(UserInfo user: userlist){
				dev = user.getMasterDeviceInfo();
				// Returns true at the first master device whose upgrade info reports status 3.
				if(dev != null && dev.upInfo != null && dev.upInfo.getCurrentStatus() == 3){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 *
	 * @param isPhoneUser	是否是手机端自己的联动
	 * @return	获取是否有能联动的智能设备在线
	 */
	public boolean hasSmartDev(boolean isPhoneUser){
		// Stops at the first match, because exactNum is false, and maps the result to a boolean.
		return hasSmartDev(isPhoneUser, false) != 0;
	}

	/**
	 *
	 *获取是否有能联动的智能设备在线
	 * @param isPhoneUser	是否是手机端自己的联动
	 * @return	获取是否有能联动的智能设备在线
	 */
	public int hasSmartDev(boolean isPhoneUser, boolean exactNum){
		int cout = 0;
		ArrayList<UserInfo> users = null;
		// When isPhoneUser is true, the users come from CLib.UserList instead of this manager's
		// list.
		if(isPhoneUser){
			users = CLib.UserList;
		}else{
			users = userlist;
		}
		if(users != null && !users.isEmpty()){
			for(UserInfo user : users){
				if(user.dev != null && user.dev.length > 0){
					for(int i = 0; i < user.dev.length; i++){
						DevInfo dev = user.dev[i];
						// Counts devices that are online and have airPlug with smart_on_enable
						// set. With two such devices, exactNum false returns 1 at the first one
						// and exactNum true returns 2.
						if(dev != null && dev.is_online && dev.airPlug != null && dev.airPlug.smart_on_enable){
							if(!exactNum){
								return 1;
							}else{
								cout++;
							}
						}
					}
				}
			}
		}
		return cout;
	}

	/**
	 *
	 * @param hObj	对象句柄
	 * @param isManagerObj	是否返回的是手机端设备管理器维护的链表
	 * @return	返回指定设备子对象信息
	 */
	public static Obj getObjByHandle(int hObj, boolean isManagerObj) {
		// When isManagerObj is true, the native CLib lookup is used; otherwise this manager's
		// search over all devices is used.
		return isManagerObj ? CLib.ObjLookupByHandle(hObj) : UserManager.sharedUserManager().findObjectByHandle(hObj);
	}

	/**
	 *
	 * @param sn	对象序列号
	 * @param isManagerObj	是否返回的是手机端设备管理器维护的链表
	 * @return	返回指定设备子对象信息
	 */
	public static Obj getObjBySn(long sn, boolean isManagerObj) {

		return isManagerObj ? CLib.ObjLookupBySn(sn) :UserManager.sharedUserManager().findObjBySn(sn);
	}

	public static ArrayList<Long> getAllDevSn(boolean isManagerObj) {
		ArrayList<Long> sn = new ArrayList<Long>();
		final ArrayList<DevInfo> devs = getAllDevInfo(isManagerObj);
		for(DevInfo dev : devs){
			sn.add(dev.sn);
		}
		return sn;
	}

	public static ArrayList<DevInfo> getAllDevInfo(boolean isManagerObj) {
		ArrayList<DevInfo> devs = new ArrayList<DevInfo>();
		if(isManagerObj){
			final ArrayList<UserInfo> list = CLib.UserList;
			if(list != null && list.size() > 0){
				for(UserInfo user : list){
					if(user.dev != null){
						// The native path takes every entry of every user's dev array. The local
						// path below takes only each user's master device and skips null.
						for(DevInfo dev : user.dev){
							devs.add(dev);
						}
					}
				}
			}
		}else{
			UserManager userManager = UserManager.sharedUserManager();
			final ArrayList<UserInfo> list = userManager.getAllUserInfo();
			for(UserInfo user : list){
				DevInfo dev = user.getMasterDeviceInfo();
				if(dev != null)devs.add(dev);
			}
		}
		return devs;
	}

	/**
	 *
	 * @param subTyle 子类型
	 * @return 获取指定子类型设备
	 */
	public static ArrayList<DevInfo> getAllDevBySubtype(int subTyle, boolean isManagerObj) {
		final ArrayList<DevInfo> sDevs = getAllDevInfo(isManagerObj);
		ArrayList<DevInfo> tDevs = new ArrayList<DevInfo>();
		for(DevInfo dev : sDevs){
			// Keeps only devices whose sub_type equals the given value exactly.
			if(dev.sub_type == subTyle)tDevs.add(dev);
		}
		return tDevs;
	}

}
