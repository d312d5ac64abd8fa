/*
 * Names a pairing and holds one RcInfo for the TV and one for the set top box.
 */
package com.ixnezo.clib;

/**
 * The TV and set top box remote controls paired with an air plug.
 */
public class PairRcInfo {
	public String name;
	public RcInfo tv_info;//电视
	public RcInfo stb_info;//机顶盒
}
