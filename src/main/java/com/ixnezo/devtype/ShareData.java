/*
 * Keeps one DevTypeHelper in a static field, shared app-wide through a getter and setter; it is
 * null until set.
 */
package com.ixnezo.devtype;

public class ShareData {
	private static DevTypeHelper devTypeCallback;

	public static DevTypeHelper getDevTypeCallback() {
		return devTypeCallback;
	}

	public static void setDevTypeCallback(DevTypeHelper devTypeCallback) {
		ShareData.devTypeCallback = devTypeCallback;
	}
}
