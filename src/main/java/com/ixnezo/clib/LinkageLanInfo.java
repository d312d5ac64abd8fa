package com.ixnezo.clib;

/**
 * LAN linkage information of a device (DevInfo.la_info).
 */
public class LinkageLanInfo {
}
