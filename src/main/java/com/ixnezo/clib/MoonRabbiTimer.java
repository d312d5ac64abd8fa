package com.ixnezo.clib;

/**
 * Timer of a MoonRabbit device (CLib.ClYtTimerConfiger).
 */
public class MoonRabbiTimer {
}
