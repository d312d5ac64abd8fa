/*
 * Holds one menu row: an icon resource id and its title text.
 */
package com.ixnezo.view;

public class MoreMenuData {
	public int ResID;	
	public String Title;
	public MoreMenuData(int pResID, String pTitle) 
	{
		ResID = pResID;
		Title = pTitle;
	}
}
