package com.ixnezo.clib;

/**
 * Parameters to run a cooking pot scene (CLib.ClQpcpPotCtrl).
 */
public class QianPaPanSceneparam {
}
