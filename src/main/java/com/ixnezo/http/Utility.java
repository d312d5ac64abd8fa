/*
 * Sends one HTTP request through HttpURLConnection and returns the body as a UTF-8 string. openUrl
 * encodes the parameters, puts them in the URL for GET or writes them as a form body for other
 * methods, turns any status other than 200 into a DsProtocolException, and passes the stream to
 * read.
 */
package com.ixnezo.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a request to the address the caller built and returns the answer's body. The connection
 * follows the JVM's proxy settings (http.proxyHost / http.proxyPort).
 */
public class Utility {
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 10000;

	/**
	 * @param method "GET" puts the parameters in the query, any other method sends them as a form
	 *            body
	 * @throws DsProtocolException when the server answers with a status other than 200
	 */
	public static String openUrl(Context context, String url, String method, HttpParameters params)
			throws DsProtocolException, IOException {
		String query = params == null ? "" : params.encode();
		boolean isGet = "GET".equalsIgnoreCase(method);
		// Example: "/a?x=1" with the query "b=2" becomes "/a?x=1&b=2"; with an empty query the URL
		// is left unchanged.
		if (isGet && query.length() > 0)
			url = url + (url.contains("?") ? "&" : "?") + query;

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			// Any letter case of get becomes "GET"; other methods are passed through as given, and
			// an unknown one makes setRequestMethod throw ProtocolException, which is an
			// IOException.
			conn.setRequestMethod(isGet ? "GET" : method);
			if (!isGet) {
				byte[] body = query.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// Sends a Content-Length header up front; the bytes written must match body.length
				// exactly.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream os = conn.getOutputStream();
				os.write(body);
				os.close();
			}
			// Sends the request if it has not gone out yet and blocks until the status arrives.
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK)
				throw new DsProtocolException(status, "HTTP " + status + " " + conn.getResponseMessage());
			return read(conn.getInputStream());
		} finally {
			// Runs on success and on every exception, so the connection is always released.
			conn.disconnect();
		}
	}

	private static String read(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1)
				bos.write(buf, 0, n);
			// The whole body is held in memory before it is decoded.
			return bos.toString("UTF-8");
		} finally {
			is.close();
		}
	}
}
