/*
 * Holds one account: its credentials, its CLib user handle, and its bound devices, with dev[0]
 * treated as the master device. It also keeps local fallbacks (nickname, SN, device type) that are
 * carried across refreshes. The private app_set_login flag makes login reach CLib once until
 * logout clears it, while reLogin and forceLogin skip that check. When a fresh UserInfo replaces
 * an old one, updateInfoByOldInfo copies the credentials, the flag and the fallbacks forward.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.ixnezo.common.UserManager;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SQLiteHelper;

import java.util.ArrayList;
import java.util.Map;

public class UserInfo {

	protected static SQLiteHelper SQLiteUtils;

	public String username; /* 用户名 */
	public String password; /* 密码 */
	/**
	 * Counts consecutive refreshes in which the master device was online but had no nickname.
	 */
	public int local_online_counter = 0;

	// 上一次旧版本保存的昵称，当本次新版本联网信息读取失败时，才用这个老的
	public String local_nickname;
	// 上一次旧版本保存的SN，当本次读到的设备是空的时，用这个
	public long local_devsn;
	// 上一次旧版本保存的设备类型，当本次读到的设备是空的时，用这个
	public int local_devtype;
	// 用户所属厂商id
	public String vendor_id;
	// 用户所属厂家登录网址
	public String vendor_url;

	public String local_vendorid;

	// 子类型
	public int local_devExtType;

	public boolean is_login;/* 是否登录 */
	public int UserHandle;/* 用户句柄 */
	public int num_dev;/* 用户绑定的设备数目 */
	public DevInfo dev[];/* 用户绑定的设备信息指针 */

	public SoftNewestVersionInfo NewestVersionInfo; // 最新版本信息

	// 错误号，在调用函数返回失败时，获取到
	public int last_err;
	// 是本地用户信息么?
	public boolean is_phone_user;
	private boolean app_set_login;

	// 非本地用户时取主设备的子类型
	public int getUserType() {
		int user_type = 0;
		if (!is_phone_user && dev != null && dev.length > 0 && dev[0] != null) {
			user_type = dev[0].sub_type;
		}
		return user_type;
	}

	public DevInfo findDevInfoByObjHandle(int obj) {
		DevInfo tDev = null;
		for (int i = 0; i < num_dev; ++i) {
			tDev = dev[i];
			if (tDev != null) {
				// Matches either the device's own handle or the handle of one of its sub-objects,
				// so a sub-object handle resolves to its owning device.
				if (tDev.handle == obj || tDev.findObjByHandle(obj) != null) {
					return tDev;
				}
			}
		}
		return null;
	}

	public int login() {
		// Once the flag is set, further login calls return 0 without contacting CLib until logout
		// clears it.
		if (app_set_login)
			return 0;
		if (username == null || password == null) {
			return -1;
		}
		// The flag is set before the CLib call, so it stays set even if that call reports failure.
		app_set_login = true;
		return CLib.ClUserLogin(this, username, password, 0);
	}

	public int reLogin() {
		if (username == null || password == null) {
			return -1;
		}
		app_set_login = true;
		return CLib.ClUserRelogin(UserHandle);

	}

	public int forceLogin() {
		if (username == null || password == null) {
			return -1;
		}
		app_set_login = true;
		return CLib.ClUserLogin(this, username, password, 0);
	}

	public int newPasswordLogin(String newPass) {
		int ret;
		if (newPass == null) {
			return -1;
		} else {
			// password takes newPass before CLib is asked to change it, whatever the call returns.
			password = newPass;
			ret = CLib.ClUserModifyLogin(UserHandle, newPass, 0);
		}
		return ret;
	}

	public int logout() {
		// CLib logout is sent only when login was set; otherwise the method returns 0.
		if (app_set_login) {
			app_set_login = false;
			return CLib.ClUserLogout(UserHandle);
		}
		return 0;
	}

	public boolean isAlreadySetLogin() {
		return app_set_login;
	}

	public void updateInfoByOldInfo(UserInfo oldUserInfo) {

		if (oldUserInfo == null) {
			return;
		}

		// 更新本地登录标记
		if (oldUserInfo.isAlreadySetLogin()) {
			app_set_login = true;
		} else {
			app_set_login = false;
		}
		if (username == null) {
			username = oldUserInfo.username;
		}
		// An empty password counts as missing, but an empty username is kept.
		if (password == null || password.isEmpty()) {
			password = oldUserInfo.password;
		}

		local_online_counter = oldUserInfo.local_online_counter;
		// 把老的昵称，SN，类型保存下来，下一轮使用
		local_nickname = oldUserInfo.local_nickname;
		local_devsn = oldUserInfo.local_devsn;
		local_devtype = oldUserInfo.local_devtype;
		local_devExtType = oldUserInfo.local_devExtType;

		DevInfo devNew = getMasterDeviceInfo();
		DevInfo devOld = oldUserInfo.getMasterDeviceInfo();
		if (devNew != null && devOld != null) {
			// 将新设备信息中没有结构更新的信息更新
			devOld.upInfo.refreshUpInfo(devNew);
			// A stored device type of 0 is replaced by the new master device's sub_type.
			if (oldUserInfo.local_devtype == 0) {
				local_devtype = devNew.sub_type;
			}
			Log.CLib.d("nickname=" + devNew.nickname);
			Log.CLib.d("local_nickname=" + local_nickname);
			Log.CLib.d("local_online_counter=" + local_online_counter);

			// Example: online with an empty nickname and a counter of 0, 1 or 2, the old nickname
			// is reused and the counter rises to 3. On the fourth such refresh, local_nickname is
			// cleared. A real nickname, or the device going offline, resets the counter to 0.
			if (devNew.is_online) {
				if (devNew.nickname != null && devNew.nickname.length() > 0) {
					local_nickname = devNew.nickname;
					local_online_counter = 0;
				} else {
					if (local_online_counter < 3) {
						devNew.nickname = local_nickname;
						++local_online_counter;
					} else {
						local_nickname = "";
					}
				}
			} else {
				local_online_counter = 0;
			}
		}
	}

	public void resetAllSubObjectInfo() {
		if (dev == null) {
			return;
		}
		for (int i = 0; i < num_dev; ++i) {
			if (dev[i] != null) {
				dev[i].resetAllSubObjectInfo();
			}
		}
	}

	public boolean nameIsSn() {
		boolean nameIsSn = true;
		// A username of exactly twelve ASCII digits counts as a serial, so "123456789012" passes
		// and "12345678901a" fails.
		if (username == null || username.length() != 12) {
			return false;
		}
		for (int i = 0; i < 12; ++i) {
			char single = username.charAt(i);
			if (single < '0' || single > '9') {
				nameIsSn = false;
				break;
			}
		}
		return nameIsSn;
	}

	private long tryConvertNameToSn() {
		// Twelve digits are at most 999999999999, which fits in a long, so parseLong cannot
		// overflow here.
		return nameIsSn() ? Long.parseLong(username) : 0;
	}

	public long lookupUserDevSn() {
		DevInfo di = getMasterDeviceInfo();
		// Prefers the master device's sn and falls back to the username, giving 0 when the
		// username is not a serial.
		return di != null ? di.sn : tryConvertNameToSn();
	}

	public int lookupUserDevInfoSubtype() {
		DevInfo di = getMasterDeviceInfo();
		return di != null ? di.sub_type : 0;
	}

	public DevInfo getMasterDeviceInfo() {
		return dev != null && dev.length > 0 ? dev[0] : null;
	}

	public boolean isMasterDeviceOnline() {
		DevInfo di = getMasterDeviceInfo();
		return di != null ? di.is_online : false;
	}

	public DevInfo lookupDevInfoBySn(long deviceSn) {
		DevInfo devInfo = null;
		if (dev != null) {
			for (DevInfo d : dev) {
				if (d.sn == deviceSn) {
					devInfo = d;
					break;
				}
			}
		}
		return devInfo;
	}

	public ArrayList<DevInfo> lookupAllDevInfo() {
		return lookupDevInfoBySubype(0);
	}

	public Map<Integer, ArrayList<DevInfo>> lookupAllSortedDevInfo(int nWay) {
		return null;
	}

	public ArrayList<DevInfo> lookupDevInfoBySubype(int subType) {
		ArrayList<DevInfo> tArray = new ArrayList<DevInfo>(32);
		if (dev == null || dev.length == 0) {
			return tArray;
		}
		for (int i = 0; i < num_dev; ++i) {
			// A subType of 0 acts as a wildcard and returns every device up to num_dev.
			if (subType == 0 || subType == dev[i].sub_type) {
				tArray.add(dev[i]);
			}
		}
		return tArray;
	}

	/**
	 * For every account that UserManager knows, deletes that account by handle and adds its master
	 * device to user through CLib. An account with no master device contributes its stored SN and
	 * password instead. Afterwards the local_user table is deleted.
	 */
	public void addAPlugV3(UserInfo user, Context context) {

		SQLiteUtils = SQLiteHelper.getInstance();
		ArrayList<UserInfo> users = UserManager.sharedUserManager().getAllUserInfo();

		for (int i = 0; i < users.size(); i++) {
			UserInfo devUserInfo = users.get(i);
			DevInfo dev = devUserInfo.getMasterDeviceInfo();
			// 删除原来记录
			UserManager.sharedUserManager().deleteUserByHandle(devUserInfo.UserHandle);

			if (dev != null) {
				// The master device's sn goes through MyUtils.FormatSn, while the fallback branch
				// uses local_devsn as plain decimal text together with the account's own password.
				CLib.ClUserAddDev(user.UserHandle, MyUtils.FormatSn(dev.sn), dev.password);
			} else {
				CLib.ClUserAddDev(user.UserHandle, "" + devUserInfo.local_devsn, devUserInfo.password);
			}

		}

		SQLiteUtils.DelTable(context, "local_user");

	}
}
