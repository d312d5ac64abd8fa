/*
 * Skips a loadUrl call for the same URL as the last one; resetLoadedUrl clears that memory so the
 * next call loads again.
 */
package com.ixnezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that remembers the URL last given to loadUrl and does not load that same URL again
 * until resetLoadedUrl is called (a page followed to another link may then be loaded anew).
 */
public class CustomWebView extends WebView {

	private String loadedUrl;

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void loadUrl(String url) {
		// A null URL is never skipped and is passed on to WebView.
		if (url != null && url.equals(loadedUrl)) {
			return;
		}
		loadedUrl = url;
		super.loadUrl(url);
	}

	public void resetLoadedUrl() {
		loadedUrl = null;
	}
}
