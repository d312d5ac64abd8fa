/*
 * Two public strings for one list row, with no checks.
 */
package com.ixnezo.upperclass;

/**
 * One row of a simple list: a title and its content.
 */
public class KeyValue {
	public String key;
	public String value;
}
