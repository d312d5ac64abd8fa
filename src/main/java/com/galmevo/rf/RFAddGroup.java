/*
 * Carries the two values RFAddGroupActivity needs across the Intent, so it must stay Serializable.
 */
package com.galmevo.rf;

import java.io.Serializable;

/**
 * What RFAddGroupActivity is opened for: the gateway's handle and the group to edit, 0 for a new
 * group. It travels in the Intent as the serializable extra "rfAddGroup".
 */
public class RFAddGroup implements Serializable {

	/**
	 * Kept fixed so that a serialized instance still reads back after the class changes.
	 */
	private static final long serialVersionUID = 1L;

	public int handle;
	public byte groupId;

	public RFAddGroup(int handle, byte groupId) {
		this.handle = handle;
		this.groupId = groupId;
	}
}
