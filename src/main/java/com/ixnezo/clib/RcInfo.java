package com.ixnezo.clib;

//rc control 相关信息
public class RcInfo {
	/**
	 * d_id holds one of these values.
	 */
	public static final byte RC_TYPE_TV = 0x01;	//电视遥控器
	public static final byte RC_TYPE_STB = 0x02;	//机顶盒遥控器

	public boolean is_matched;
	public short matched_ir_id; /* 优先匹配结果 */
	public byte  fixed_key_num;
	public byte  user_def_key_num;
	public byte  d_id;			/** device type, see RC_TYPE_xxx */
	/**
	 * This constant does not bound the length of uk.
	 */
	public static final int MAX_USER_KEY_NUM=100;
	/** 固定的键位 */
	public RcFixedKeyInfo[]    fk;
	/** 用户自定义的键位 */
	public RcUserKeyInfo[]     uk;
}
