package com.ixnezo.clib;

/**
 * A plug timer; its fields are those of Timer.
 */
public class PlugTimer extends Timer {
}
