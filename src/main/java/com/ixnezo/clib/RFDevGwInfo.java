/*
 * Reads the group table a gateway keeps in com_udp_info.device_info and turns it into per-group
 * entries, or finds one group by id. buildGroupUserInfo makes one UserInfo per group, each
 * wrapping a DevInfo cloned from the gateway, and asks CLib to query any group whose member list
 * is stale. The lookups return null when the gateway carries no RFDevGwInfo or no group matches.
 */
package com.ixnezo.clib;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RFDevGwInfo {

	public RFDevGroupInfo[] groupInfos;

	/**
	 * Returns an empty list, never null, when there are no groups. The query call's result is
	 * ignored, and the entry is built from the data already held. An unnamed group gets the
	 * fallback prefix plus its array index, e.g. index 2 ends in 2. Every entry shares the
	 * gateway's handle, sn, objs and com_udp_info references. Each username is the gateway sn in
	 * decimal, so all entries share it.
	 */
	public static List<UserInfo> buildGroupUserInfo(@NonNull DevInfo gw){

		List<UserInfo> userInfo= new ArrayList<>();

		RFDevGroupInfo[] groupInfos = getRFGroupInfos(gw);

		if(groupInfos != null && groupInfos.length > 0)
		{
			for(int i=0; i < groupInfos.length; i++)
			{
				RFDevGroupInfo tg = groupInfos[i];
				if(tg.needToQuery()) {//query
					CLib.ClRFGroupQuery(gw.handle, groupInfos[i].group_id);
				}

				DevInfo group_dev= new DevInfo(gw);
				group_dev.sub_type = 152;
				group_dev.ext_type= 2;

				group_dev.nickname = groupInfos[i].name;

				group_dev.handle = gw.handle;
				group_dev.objs = gw.objs;
				group_dev.com_udp_info = gw.com_udp_info;
				group_dev.sn = gw.sn;

				if (TextUtils.isEmpty(group_dev.nickname)){
					group_dev.nickname = "网关组"+i;
				}
				group_dev.group_id = groupInfos[i].group_id;

				UserInfo u = new UserInfo();
				u.is_login = group_dev.is_login;
				u.last_err = group_dev.last_err;
				u.local_nickname = group_dev.nickname;
				u.username = String.valueOf(gw.sn);
				u.dev = new DevInfo[1];
				u.dev[0] = group_dev;
				userInfo.add(u);
			}
		}
		return userInfo;
	}

	/**
	 * Also returns null when device_info is the right type but its groupInfos is null.
	 */
	public static RFDevGroupInfo[] getRFGroupInfos(@NonNull DevInfo gw) {
		RFDevGwInfo dgi;
		if(gw.com_udp_info != null && gw.com_udp_info.device_info!= null && gw.com_udp_info.device_info instanceof  RFDevGwInfo){
			dgi = (RFDevGwInfo) gw.com_udp_info.device_info;
			return dgi.groupInfos;
		}
		return  null;
	}

	/**
	 * Returns the first group whose id equals group_id, or null.
	 */
	public static RFDevGroupInfo getRFGroupInfoByDev(@NonNull DevInfo dev,byte group_id) {
		RFDevGroupInfo[] gi = getRFGroupInfos(dev);
		if(gi != null && gi.length  > 0){
			for(RFDevGroupInfo tdgi : gi){
				if(group_id == tdgi.group_id){
					return tdgi;
				}
			}
		}
		return null;
	}

	/**
	 * Like getRFGroupInfoByDev, but matches dev's own group_id. For entries built above, that is
	 * the id set on the clone, looked up in the gateway's shared com_udp_info.
	 */
	public static RFDevGroupInfo getRFGroupInfo(@NonNull DevInfo dev) {
		RFDevGroupInfo[] gi = getRFGroupInfos(dev);
		if(gi != null && gi.length  > 0){
			for(RFDevGroupInfo tdgi : gi){
				if(dev.group_id == tdgi.group_id){
					return tdgi;
				}
			}
		}
		return null;
	}
}
