/*
 * Wraps the list of faults a device reports, one DevErrItem each.
 */
package com.ixnezo.clib;

/**
 * Faults a device pushes.
 */
public class DevErrInfo {
	public DevErrItem push_err_items[];
}
