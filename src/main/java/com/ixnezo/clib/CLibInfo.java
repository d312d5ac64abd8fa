package com.ixnezo.clib;

/**
 * Library information; limit holds the maximum values set in the native layer.
 */
public class CLibInfo {
	/**第三方APP需要校验下UUID是否一致，Appkey的uuid*/
	public byte[] uuid;
	/** 版本号*/
	public String version;
	/** APP的VVID*/
	public int vvid;
	/** SVN 修订版本号*/
	public int svn;
	/** 描述*/
	public String desc;
	/** 时区 */
	public int timezone;
	/**jni配置最大值*/
	public Limit limit;
}
