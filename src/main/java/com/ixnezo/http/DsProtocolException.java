/*
 * Checked exception for refused server answers, carrying a message and a long status.
 */
package com.ixnezo.http;

/**
 * An answer the server gave but the protocol refuses: an error the server reports, or an HTTP
 * status other than OK. getStatus is that HTTP status, 0 for an error the server reported.
 */
public class DsProtocolException extends Exception {
	private static final long serialVersionUID = 1L;
	private long status = 0;

	public DsProtocolException(String message) {
		super(message);
	}

	/**
	 * Utility.openUrl uses this form, passing the HTTP code, for example 404.
	 */
	public DsProtocolException(long status, String message) {
		super(message);
		this.status = status;
	}

	public long getStatus() {
		return status;
	}
}
