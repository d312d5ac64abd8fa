/*
 * One server notice: ids, type and format codes, its time in seconds, and its content and msg
 * text.
 */
package com.ixnezo.clib;

/**
 * A notice from the server; msg holds the detail url (url encoded) or text.
 */
public class NotifyMsg {
	public long dev_sn;
	public long report_id;
	public int msg_type;
	public int msg_format;
	public int msg_time;//秒
	public String content;
	public String msg;
}
