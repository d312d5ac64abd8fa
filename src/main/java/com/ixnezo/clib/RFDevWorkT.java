package com.ixnezo.clib;

/**
 * One entry of the work list of an RF sub-device (RFDevStatu.work_list).
 */
public class RFDevWorkT {
}
