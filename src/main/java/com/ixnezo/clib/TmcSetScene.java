package com.ixnezo.clib;

/**
 * Temperature of one program mode scene (TmcYLInfo.scene).
 */
public class TmcSetScene {
}
