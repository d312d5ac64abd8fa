package com.ixnezo.clib;

/**
 * A scene of a blender (CLib.ClQPPbjModifyScene).
 */
public class QianpaPbjScene {
}
