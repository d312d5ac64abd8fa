package com.ixnezo.clib;

/**
 * One timer section of a wall hung boiler (CLib.ClChiffoCtrlTimer).
 */
public class ChiffoSectionTimer {
}
