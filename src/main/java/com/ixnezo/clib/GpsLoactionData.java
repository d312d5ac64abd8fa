package com.ixnezo.clib;

/**
 * One marked location, from CLib.ClLbsGetInfoMark.
 */
public class GpsLoactionData {
}
