/*
 * Process-wide singleton that links a device's stored messages to its more menu. setCmtMsgMenuItem
 * adds the entry when messages exist. getCmtMsgMenuItemCallBack must then capture the entry's view
 * before refreshCmtMsgMenuItem can put a badge on it, and setCmtMsgMenuItemSkipEv opens the
 * message page. All counts come from SQLiteHelper, keyed by the serial number of the device found
 * through CLib.DevLookup.
 */
package com.ixnezo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.view.BadgeView;
import com.ixnezo.view.MoreMenuData;
import com.galmevo.airplug.MyNoticeActivity;
import com.galmevo.airplug.R;

import java.util.List;

/**
 * The device's message entry in the more menu: it is listed when messages for the device are
 * stored, opens the message page, and carries a badge while some are unread.
 */
public class CmtMsgManager {
	/**
	 * Replaced on every getInstance call, so it holds the latest caller's context;
	 * getCmtMsgMenuItemCallBack reads it.
	 */
	private Context context;
	private SQLiteHelper sqlite;
	/**
	 * Set only by getCmtMsgMenuItemCallBack; refreshCmtMsgMenuItem does nothing while it is null.
	 */
	private View menuItemView;
	private BadgeView msgIconBadge;

	private static CmtMsgManager _instance = null;

	private CmtMsgManager() {
	}

	public static CmtMsgManager getInstance(Context context) {
		if (_instance == null) {
			_instance = new CmtMsgManager();
			// Set once, together with the instance.
			_instance.sqlite = SQLiteHelper.getInstance();
		}
		_instance.context = context;
		return _instance;
	}

	/**
	 * Adds the message entry before the last two items, as the upgrade entry is, when the device
	 * has stored messages.
	 */
	public void setCmtMsgMenuItem(Context context, List<MoreMenuData> data, int dev_handle) {
		if (data == null || getMsgSize(context, dev_handle) <= 0)
			return;
		MoreMenuData msgItem = new MoreMenuData(R.drawable.czwk_bubble_alarm, context.getString(R.string.czwu_my_msg));
		int location = data.size();
		// With items A, B, C and D, the entry goes in at index 2, giving A, B, msg, C, D; with 0
		// or 1 items it is appended.
		if (location > 1)
			data.add(location - 2, msgItem);
		else
			data.add(msgItem);
	}

	/**
	 * Opens the message page of the device when the message entry was chosen.
	 */
	public void setCmtMsgMenuItemSkipEv(Activity srcActivity, String itemString, int dev_handle) {
		// Matched by the displayed title, so it must be the same string resource that
		// setCmtMsgMenuItem used.
		if (itemString != null && itemString.equals(srcActivity.getString(R.string.czwu_my_msg))) {
			Intent intent = new Intent(srcActivity, MyNoticeActivity.class);
			intent.putExtra("dev_handle", dev_handle);
			srcActivity.startActivity(intent);
		}
	}

	/**
	 * Shows the badge on the message entry while unread messages are left, hides it otherwise.
	 */
	public void refreshCmtMsgMenuItem(Context context, int dev_handle) {
		if (menuItemView == null)
			return;
		if (getUnreadSize(context, dev_handle) > 0) {
			// Created once, on first need, and bound to the view captured at that moment.
			if (msgIconBadge == null) {
				msgIconBadge = new BadgeView(context, menuItemView);
				msgIconBadge.setText("New");
			}
			if (!msgIconBadge.isShown())
				msgIconBadge.show();
		} else if (msgIconBadge != null && msgIconBadge.isShown()) {
			// toggle would show a hidden badge, so the isShown check limits this branch to hiding
			// it.
			msgIconBadge.toggle();
		}
	}

	/**
	 * Marks the more button while unread messages are left.
	 */
	public void refreshCmtMsgMenuButton(Context context, Button btnMore, int dev_handle) {
		// Only the unread case changes the button; with no unread messages it is left as it is.
		if (btnMore != null && getUnreadSize(context, dev_handle) > 0)
			BitmapUtils.getInstance(context).display(btnMore, R.drawable.com_access_more_new);
	}

	/**
	 * Keeps the view of the message entry, so the badge can be put on it.
	 */
	public void getCmtMsgMenuItemCallBack(View v, String title) {
		if (title != null && title.equals(context.getString(R.string.czwu_my_msg)))
			menuItemView = v;
	}

	private int getMsgSize(Context context, int dev_handle) {
		DevInfo dev = CLib.DevLookup(dev_handle);
		if (dev == null)
			return 0;
		// Called before each count; the table is keyed by the device's serial number as text.
		sqlite.createCmtTable(context, "" + dev.sn);
		return sqlite.getCmtMsgSize(context, "" + dev.sn);
	}

	private int getUnreadSize(Context context, int dev_handle) {
		DevInfo dev = CLib.DevLookup(dev_handle);
		if (dev == null)
			return 0;
		sqlite.createCmtTable(context, "" + dev.sn);
		return sqlite.getMsgNumOfNotRead(context, "" + dev.sn);
	}
}
