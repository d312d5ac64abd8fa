package com.ixnezo.clib;

/**
 * Power use over one period (total, current period, since last switched on).
 */
public class ElectItemInfo {
}
