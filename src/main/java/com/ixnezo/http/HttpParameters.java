/*
 * Collects request parameters in two parallel lists and turns them into one URL-encoded string;
 * duplicate keys are kept and all sent.
 */
package com.ixnezo.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The parameters of a request, in the order they were added.
 */
public class HttpParameters {
	/**
	 * keys and values always have the same length, because add appends to both.
	 */
	private ArrayList<String> keys = new ArrayList<String>();
	private ArrayList<String> values = new ArrayList<String>();

	/**
	 * A null value is sent as an empty one.
	 */
	public void add(String key, String value) {
		keys.add(key);
		values.add(value == null ? "" : value);
	}

	/**
	 * The parameters as "k1=v1&k2=v2", each URL-encoded in UTF-8.
	 */
	public String encode() {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < keys.size(); i++) {
				if (i > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(keys.get(i), "UTF-8")).append('=')
						.append(URLEncoder.encode(values.get(i), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by the JVM, so this should not happen; if it did, the
			// string built so far would be returned.
			e.printStackTrace();
		}
		return sb.toString();
	}
}
