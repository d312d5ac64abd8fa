package com.ixnezo.clib;

/**
 * Network traffic figures of the library (CLib.ClGetTrafficStat).
 */
public class TrafficStat {
}
