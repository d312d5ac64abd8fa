/*
 * Turns a pushed DevErrItem into display text: getErrTypeDesp maps err_type to a string resource,
 * and getErrDesp appends the raw err_data after a space.
 */
package com.ixnezo.clib;

import android.content.Context;

import com.galmevo.airplug.R;

/**
 * Texts of the faults a 6621 distribution box pushes (DevErrItem.err_type).
 */
public class Get6621ErrDesp {
	public static final int ERR_TYPE_V_HI = 1;//过压
	public static final int ERR_TYPE_V_LOW = 2;//欠压
	public static final int ERR_TYPE_A_HI = 3;//过流
	public static final int ERR_TYPE_A_RATE_HI = 4;
	public static final int ERR_TYPE_A_RATE_LOW = 5;
	public static final int ERR_TYPE_TEMPER_HI = 6;//过温
	public static final int ERR_TYPE_TEMPER_LOW = 7;

	/**
	 * Name of the fault type, "" for a type not listed.
	 */
	public static String getErrTypeDesp(Context context, DevErrItem err){
		// err must not be null; context resolves each resource in the current locale.
		switch (err.err_type) {
		case ERR_TYPE_V_HI:
			return context.getString(R.string.err_6621_type_v_hi);
		case ERR_TYPE_V_LOW:
			return context.getString(R.string.err_6621_type_v_low);
		case ERR_TYPE_A_HI:
			return context.getString(R.string.err_6621_type_a_hi);
		case ERR_TYPE_A_RATE_HI:
			return context.getString(R.string.err_6621_type_a_rate_hi);
		case ERR_TYPE_A_RATE_LOW:
			return context.getString(R.string.err_6621_type_a_rate_low);
		case ERR_TYPE_TEMPER_HI:
			return context.getString(R.string.err_6621_type_temper_hi);
		case ERR_TYPE_TEMPER_LOW:
			return context.getString(R.string.err_6621_type_temper_low);
		default:
			return "";
		}
	}

	/**
	 * The fault type and the value that was read.
	 */
	public static String getErrDesp(Context context, DevErrItem err){
		// Example: err_type 3 with err_data 25 gives the over-current text, a space, then 25; an
		// unknown type still yields the space and the number.
		return new StringBuilder(getErrTypeDesp(context, err)).append(" ").append(err.err_data).toString();
	}
}
