/*
 * The weather and air parts are filled apart; get_weather_done and get_air_done tell whether each
 * part's fields hold fetched values.
 */
package com.ixnezo.clib;

/**
 * Weather and air of the city the user set, from the server.
 */
public class EnvMonitorInfo {
	public String city;//城市
	public boolean get_weather_done;//天气已获取
	public String weather;//天气
	public int temperature;//温度
	public int humidity;//湿度 %
	public String weather_up_time;//天气更新时间
	public boolean get_air_done;//空气质量已获取
	public String air_quality;//空气质量
	public int aqi;
	public int pm25;
	public String aqi_up_time;//空气质量更新时间
}
