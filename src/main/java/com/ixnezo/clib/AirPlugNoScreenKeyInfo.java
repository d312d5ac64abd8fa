/*
 * Describes one key of a screenless remote: its id, its name and which of learning, renaming and
 * deletion it supports.
 */
package com.ixnezo.clib;

public class AirPlugNoScreenKeyInfo {

	public byte key_id;
	public boolean is_support_change_name;
	public boolean is_support_delete;
	public boolean is_learn_code;
	public boolean is_support_learn;
	public static final byte MAX_KEY_NAME_LENGTH = 16;
	public String name;
	@Override
	public String toString()
	{
		// Builds a debug string of all fields separated by two spaces, printing "Null" when name
		// is null.
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append("key_id=").append(key_id).append("  ");
		sbBuffer.append("is_support_learn=").append(is_support_learn).append("  ");
		sbBuffer.append("is_support_change_name").append(is_support_change_name).append("  ");
		sbBuffer.append("is_support_delete").append(is_support_delete).append("  ");
		sbBuffer.append("is_learn_code").append(is_learn_code).append("  ");
		sbBuffer.append("name=").append(null == name ? "Null" : name);
		return sbBuffer.toString();
	}
}
