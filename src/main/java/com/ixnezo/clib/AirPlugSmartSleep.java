package com.ixnezo.clib;

/**
 * Smart sleep settings of an air plug (CLib.ClSaAirSetSmartSleepDetail).
 */
public class AirPlugSmartSleep {
}
