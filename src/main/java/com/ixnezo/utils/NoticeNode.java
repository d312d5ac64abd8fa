/*
 * Holds one notification converted from a native message: toNoticeNode copies its fields, formats
 * its seconds timestamp as a date-time string and URL-decodes its message text into detailsUrl.
 * New nodes start as NOT_READ.
 */
package com.ixnezo.utils;

import android.annotation.SuppressLint;

import com.ixnezo.clib.NotifyMsg;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class NoticeNode {
	public static final int NOT_READ = 0;
	public static final int IS_READ = 1;
	
	public int id;
	public String username;
	public String notice;
	public int noticeType;
	public int noticeFormat;
	public String detailsUrl;
	public int read = NOT_READ;
	public String receiptTime;
	public long sn;
	public long reportId;
	/**
	 * Null msg and content are replaced with empty strings on the source object itself, so the
	 * decode never receives null.
	 */
	public static NoticeNode toNoticeNode(NotifyMsg node){
		NoticeNode no=new NoticeNode();
		
		if( node.msg ==null )
		{
			node.msg = "";
		}
		if( node.content == null )
		{
			node.content = "";
		}
		no.notice =node.content;
		no.reportId=node.report_id;
		no.sn=node.dev_sn;
		no.noticeType=node.msg_type;
		no.noticeFormat=node.msg_format;
		no.receiptTime=getStrTime(node.msg_time);
		try {
			
			no.detailsUrl=URLDecoder.decode(node.msg, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch(IllegalArgumentException e){
			// A malformed percent escape makes URLDecoder throw, and the raw message is kept as
			// is.
			no.detailsUrl = node.msg;
			e.printStackTrace();
		}
		return no;
	}

	private static String getStrTime(int mtime){
		long l_time = Long.valueOf(mtime);
		// The timestamp is in seconds and is widened to long before multiplying by 1000, so the
		// result cannot overflow int; 60 becomes 60000 ms and is formatted in the default time
		// zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(l_time * 1000L));
	}
}
