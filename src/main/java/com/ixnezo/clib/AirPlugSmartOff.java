package com.ixnezo.clib;

/**
 * Smart power off settings of an air plug (CLib.ClSaAirSetSmartPowerOFFDetail).
 */
public class AirPlugSmartOff {
}
