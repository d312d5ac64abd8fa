/*
 * Describes one RF device group and decides whether its member list must be fetched again.
 */
package com.ixnezo.clib;

public class RFDevGroupInfo {
	public  static final int RF_GPT_KNOWN = 0;
	public  static final int RF_GPT_LAMP = 1;
	public  static final int RF_GPT_DOOR = 2;
	public  static final int RF_GPT_MAGNET = 3;
	public  static final int RF_GPT_SWITCH = 4;
	public  static final int RF_GPT_DHX_SWITCH = 4;


	public byte group_type;
	public byte group_id;
	public byte dev_cnt;
	public byte reserved;
	public long[] dev_sn;
	public String name;
	public boolean query_dev;


	/**
	 * Returns true in three cases: when members were never queried, when the serial list length
	 * differs from dev_cnt (e.g. 2 serials with dev_cnt 3), or when there is no list yet dev_cnt
	 * is above zero.
	 */
	public boolean needToQuery(){
		if(!query_dev){
			return true;
		}
		if(dev_sn != null){
			return dev_sn.length != dev_cnt;
		}
		return dev_cnt > 0;
	}
}
