/*
 * Converts between px, dp and sp with the display metrics' density and scaledDensity, reports
 * screen and status bar sizes, and measures text width. The sp-to-px table is static state shared
 * by all callers: initTextSizeTable fills it from a context, and getTextSp builds it from the
 * system metrics on first use when nothing filled it before.
 */
package com.ixnezo.utils.screen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen sizes and unit conversions between px, dp and sp.
 */
public class ScreenUtil {
	/** Largest text size, in sp, the size table holds. */
	private static final int TEXT_SIZE_MAX_SP = 100;
	/** textSizeTable[sp] is the height in px of text of that many sp. */
	private static float[] textSizeTable;

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
		// 27.5 + 0.5, so 28 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dp(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		// scaledDensity also carries the user's font scale, so sp results change with that setting
		// while dp results do not.
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static int px2sp(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static int getScreenWidth() {
		// Resources.getSystem gives the system's own metrics without needing a context, so these
		// ignore any per-context configuration.
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * The system status bar height, 0 when the system does not give one.
	 */
	public static int getStatusBarHeight(Context context) {
		Resources res = context.getResources();
		// Looks the system dimension up by name; an id of 0 means it was not found.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/**
	 * Builds the table of text heights in px for 1 to 100 sp with the context's font scale.
	 */
	public static void initTextSizeTable(Context context) {
		textSizeTable = buildTextSizeTable(context.getResources().getDisplayMetrics());
	}

	private static float[] buildTextSizeTable(DisplayMetrics dm) {
		// One slot per sp from 0 to 100, so index and sp match; getTextSp never reads slot 0.
		float[] table = new float[TEXT_SIZE_MAX_SP + 1];
		for (int sp = 0; sp <= TEXT_SIZE_MAX_SP; sp++) {
			table[sp] = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, dm);
		}
		return table;
	}

	/**
	 * The largest text size in sp whose height does not pass px (at least 1 sp), read from the
	 * table of initTextSizeTable (the system font scale until that runs).
	 */
	public static float getTextSp(int px) {
		if (textSizeTable == null)
			textSizeTable = buildTextSizeTable(Resources.getSystem().getDisplayMetrics());
		int sp = 1;
		// Steps up while the next size still fits in px: at scaledDensity 2, table[sp] is 2 × sp,
		// so for px 37 the loop stops at 18 because table[19] is 38; any px below table[2] gives 1
		// and the result never passes 100.
		while (sp < TEXT_SIZE_MAX_SP && textSizeTable[sp + 1] <= px) {
			sp++;
		}
		return sp;
	}

	/**
	 * Width in px of the text drawn at the given size; no text is 0 wide.
	 */
	public static float getTextWidth(String text, int textSizePx) {
		if (text == null)
			return 0;
		Paint paint = new Paint();
		paint.setTextSize(textSizePx);
		return paint.measureText(text);
	}
}
