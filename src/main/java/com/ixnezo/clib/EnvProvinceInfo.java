/*
 * Plain holder; cityArray lists the city names of provinceName.
 */
package com.ixnezo.clib;

/**
 * A province and its cities, for picking the weather city.
 */
public class EnvProvinceInfo {
	public String provinceName;
	public String cityArray[];
}
