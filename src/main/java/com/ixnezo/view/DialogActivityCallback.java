/*
 * Lets a dialog read and write a String result held by the activity that opened it.
 */
package com.ixnezo.view;

/**
 * Activity side of a value-picking dialog (WheelSlideDialog): the dialog hands the chosen value
 * to setDialogRet when it closes.
 */
public interface DialogActivityCallback {

	public String getDialogRet();

	public void setDialogRet(String v);
}
