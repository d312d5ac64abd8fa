package com.ixnezo.clib;

/**
 * Real time data of an air plug (CLib.ClAirGetRealTimeData).
 */
public class AirPlugRealTime {
}
