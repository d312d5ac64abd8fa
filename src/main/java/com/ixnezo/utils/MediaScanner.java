/*
 * scanFile stores the path and type and opens the connection. The scan itself starts only in
 * onMediaScannerConnected, and onScanCompleted closes the connection again, so each call runs one
 * cycle of connect, scan and disconnect.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Asks the media scanner to index a saved file or folder, so pictures show up in the gallery.
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
	private MediaScannerConnection connection;
	private String path;
	private String mimeType;

	public MediaScanner(Context context) {
		// The application context keeps the connection from holding an activity alive.
		connection = new MediaScannerConnection(context.getApplicationContext() != null
				? context.getApplicationContext() : context, this);
	}

	/**
	 * @param path file path, a "file://" prefix is allowed
	 * @param mimeType empty lets the scanner tell the type from the file
	 */
	public void scanFile(String path, String mimeType) {
		this.path = path.startsWith("file://") ? Uri.parse(path).getPath() : path;
		this.mimeType = (mimeType == null || mimeType.length() == 0) ? null : mimeType;
		connection.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		// This uses the path from the latest scanFile call, so a second call before the connection
		// is made replaces the first.
		connection.scanFile(path, mimeType);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		connection.disconnect();
	}
}
