package com.ixnezo.clib;

/**
 * State of a remote control key learning (CLib.ClRcGetLearnStat).
 */
public class RcKeyLearnStat {
}
