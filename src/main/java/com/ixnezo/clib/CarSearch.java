package com.ixnezo.clib;

/**
 * Car search settings sent by CLib.ClCarConfigSeach.
 */
public class CarSearch {
}
