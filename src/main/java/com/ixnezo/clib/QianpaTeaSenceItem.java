package com.ixnezo.clib;

/**
 * A scene of a tea maker (CLib.ClQpcpSceneModify).
 */
public class QianpaTeaSenceItem {
}
