/*
 * Holds a light's target state and hands the whole object to CLib.
 */
package com.ixnezo.clib;

public class RFLightState {
	public static final int RF_LIGHT_ACTION_RGB = 0;
	public static final int RF_LIGHT_ACTION_LIGHT = 1;
	public static final int RF_LIGHT_COLOR_CUTE = 15753874;
	public static final int RF_LIGHT_COLOR_BRIGHT = 16777215;
	public static final int RF_LIGHT_COLOR_COLD = 1960374;
	public static final int RF_LIGHT_COLOR_MOONLIGHT = 3754411;
	public static final int RF_LIGHT_COLOR_READ = 16764224;
	public static final int RF_LIGHT_COLOR_WARM = 15897361;
	public static final int RF_LIGHT_COLD_WHITE = 100;
	public static final int RF_LIGHT_COLD_NEUTER = 50;
	public static final int RF_LIGHT_COLD_WARM = 0;
	public static final int RF_LIGHT_NIGHT_MODEID = 7;
	public static final int RF_LIGHT_MODE_NIGHT = -16448251;
	public static final int RF_LIGHT_MODE_NIGHT_RGB = -9671572;
	
	public boolean power;
	public int action;
	public int r;
	public int g;
	public int b;
	public int modeId;
	public int l;
	public int cold;
	
	public int setLightState(int handle) {
		return CLib.ClRFLightState(handle, this);
	}
	
	/**
	 * Packs r, g and b into one int, with red in bits 16 to 23. For example, r=255, g=128, b=0
	 * gives 16711680 + 32768 + 0 = 16744448. The components are not masked, so each must stay
	 * within 0 to 255 or it spills into the next channel.
	 */
	public int getRGB(){
		int rgb = 0;
		rgb = (r << 16);
		rgb |= (g << 8);
		rgb |= b;
		return rgb;
	}
}
