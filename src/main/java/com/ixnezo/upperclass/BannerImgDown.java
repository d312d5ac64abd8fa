/*
 * Serializable record of one banner entry, so a list of them can be saved and read back; share and
 * callback are 0/1 flags.
 */
package com.ixnezo.upperclass;

import java.io.Serializable;

/**
 * One banner picture of the banner list, as the banner server describes it.
 */
public class BannerImgDown implements Serializable {
	/**
	 * Kept fixed so saved entries still read back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/** 保存的图片文件名 */
	public String str_img_name;
	/** 文字颜色 */
	public String str_txt_color;
	/** 点击跳转的网页 */
	public String str_url;
	/** 图片下载地址 */
	public String down_url;
	public int sn;
	/** 1: the page can be shared */
	public int share;
	/** 1: the page reports a share back */
	public int callback;
	public String title;
	public String content;
	public String share_pic;
}
