/*
 * Wraps another package's Resources and package name so its layouts can be found by name and
 * inflated with the caller's context.
 */
package com.ixnezo.reflect;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Looks up resources of another apk (a skin) by name.
 */
public class ReflectResource {
	private Resources res;
	private String packageName;

	/**
	 * @param res the Resources of the skin apk
	 * @param packageName the skin apk's package
	 */
	public ReflectResource(Resources res, String packageName) {
		this.res = res;
		this.packageName = packageName;
	}

	/**
	 * Inflates the skin's layout of this name, or returns null when the skin has none.
	 */
	public View getResApkLayoutView(Context context, String layoutName) {
		if (res == null || layoutName == null)
			return null;
		// getIdentifier returns 0 when packageName has no layout of that name.
		int id = res.getIdentifier(layoutName, "layout", packageName);
		if (id == 0)
			return null;
		XmlResourceParser parser = res.getLayout(id);
		try {
			// With a null root, the layout's root LayoutParams are not applied until the caller
			// adds the view to a parent.
			return LayoutInflater.from(context).inflate(parser, null);
		} finally {
			// The parser from getLayout must be closed, and finally does this even when inflation
			// throws.
			parser.close();
		}
	}
}
