/*
 * Adds two device classes for base type 0x60 to the inherited wuDevs list: ext types 1 and 6 map
 * to KochemDev and ext type 2 to KxmThermostDev.
 */
package com.galmevo.kochem;

import com.ixnezo.devtype.WuJiaTypeHelper;

public class KochemTypeHelper extends WuJiaTypeHelper {
	public KochemTypeHelper(){
		super();
		int[] typeList = new int[] { 0x60};
		int[][] extypeList = new int[][]{{1, 6}};
		KochemDev kochemDev = new KochemDev(typeList, extypeList, null);
		wuDevs.add(kochemDev);
        typeList = new int[] { 0x60};
		extypeList = new int[][]{{2}};
        KxmThermostDev ctherm = new KxmThermostDev(typeList, extypeList, null);
        wuDevs.add(ctherm);
	}
	
	@Override
	public void setConfig(){
	}
}
