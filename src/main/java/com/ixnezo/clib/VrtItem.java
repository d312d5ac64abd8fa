package com.ixnezo.clib;

/**
 * A video record timer; its fields are those of Timer.
 */
public class VrtItem extends Timer {
}
