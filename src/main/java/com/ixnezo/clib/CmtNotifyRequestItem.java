package com.ixnezo.clib;

/**
 * One item of a notice query (CLib.ClCmtMsgQuery).
 */
public class CmtNotifyRequestItem {
}
