package com.ixnezo.clib;

/**
 * A USB camera of a device (object type OT_USB_VIDEO).
 */
public class UsbVideo extends Obj {
}
