/*
 * Heating timer entry (temperature, hour, minute) that can be copied singly or as an array.
 */
package com.ixnezo.clib;

public class TelinTimerItem {
	 

	public short temp;	//*Heat: Unit: 0.1°C 	Min: 5.0 °C 	Max: 35.0°C 
	public short hour;	//时
	public short min;
	
	public TelinTimerItem() {
		
	}
	
	public TelinTimerItem(TelinTimerItem ti) {
		this.temp = ti.temp;
		this.hour = ti.hour;
		this.min = ti.min;
	}
	
	/**
	 * Null or empty input yields null. Each element must be non-null, as each is copied field by
	 * field.
	 */
	public static TelinTimerItem[] copyTimerArray(TelinTimerItem[] array) {
		if (array == null || array.length <= 0) {
			return null;
		}
		
		TelinTimerItem[] result = new TelinTimerItem[array.length];
		for(int i = 0; i < array.length; i++) {
			result[i] = new TelinTimerItem(array[i]);
		}
		
		return result;
	}
	
	
}
