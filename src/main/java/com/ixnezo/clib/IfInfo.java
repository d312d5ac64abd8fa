package com.ixnezo.clib;

/**
 * Network interface information of a device (DevInfo.ifInfo).
 */
public class IfInfo {
}
