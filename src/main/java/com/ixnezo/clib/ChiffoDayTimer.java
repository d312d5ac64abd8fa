package com.ixnezo.clib;

/**
 * Timer sections of one day of a wall hung boiler (ChiffoWall.timer_info).
 */
public class ChiffoDayTimer {
}
