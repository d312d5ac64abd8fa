/*
 * Runs a blocking HttpPacket request on a fresh thread for each call and reports the response or
 * the failure to a RequestListener.
 */
package com.ixnezo.http;

import android.content.Context;

import java.io.IOException;

public class AsyncRunner {
    private HttpPacket mPacket;
    private Context context;

    public AsyncRunner(HttpPacket packet) {
        mPacket = packet;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public interface RequestListener {
        void onComplete(String response);

        void onIOException(IOException e);

        void onError(DsProtocolException e);
    }

    public void request(final String url, final HttpParameters params, final String httpMethod,
                        final RequestListener listener) {
        // Listener callbacks run on this background thread, not the caller's. context is read only
        // when the thread runs, so it is null if setContext was never called.
        new Thread() {
            @Override
            public void run() {
                try {
                    String resp = mPacket.request(context, url, params, httpMethod);
                    listener.onComplete(resp);
                } catch (DsProtocolException e) {
                    listener.onError(e);
                } catch (IOException e) {
                    listener.onIOException(e);
                }
            }
        }.start();
    }

}
