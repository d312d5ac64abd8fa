package com.ixnezo.clib;

/**
 * Parameters to run a tea maker scene (CLib.ClQpcpHandleCtrl).
 */
public class QianPaTeaSceneparam {
}
