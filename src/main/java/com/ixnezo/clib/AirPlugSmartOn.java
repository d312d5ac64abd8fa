package com.ixnezo.clib;

/**
 * Smart power on settings of an air plug (CLib.ClSaAirSetSmartOnDetail).
 */
public class AirPlugSmartOn {
}
