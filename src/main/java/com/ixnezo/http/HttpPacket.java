/*
 * Base for request packets. A subclass is created by name through clone, fills params and url in
 * makeSendBuffer, and SendRequest then hands them to AsyncRunner with the shared Listener. The
 * listener's callbacks either run processResult or record the error. They add errno and errmsg to
 * the same data bundle that processResult filled and post it to the handler as a message with what
 * 0. errNo and errMsg are instance state reset on each completion, so one packet serves one
 * request at a time.
 */
package com.ixnezo.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;

public abstract class HttpPacket {

	protected Context context=null;
	protected Handler handler;
	protected String url;
	protected AsyncRunner AsyncRunner;
	protected HttpParameters params;
	protected Bundle data=null;
	protected int errNo=0;
	protected String errMsg = null;
	protected AsyncRunner.RequestListener Listener;
	/**
	 * When false, I/O failures are recorded but not reported to the handler.
	 */
	protected boolean recv_IOException;

	public HttpPacket() {
		data = new Bundle();
		AsyncRunner = new AsyncRunner(this);
		params = new HttpParameters();

		Listener = new AsyncRunner.RequestListener() {
			public void onComplete(String response) {
				// A reply that processResult rejects with DsProtocolException keeps errNo 0 and
				// only sets errMsg, so the handler must check errmsg as well as errno.
				errNo = 0;
				errMsg="";

				try {
					processResult(response);
				} catch (IOException e) {
					errNo = 8;
					fail(e);
				} catch (DsProtocolException e){

					errMsg = e.getMessage();
					e.printStackTrace();
				} catch (JSONException e) {
					errNo =8;
					fail(e);
				} 
				if (handler!= null)
				{
					Message msg = new Message();
					msg.what = 0;
					data.putInt("errno", errNo);
					data.putString("errmsg", errMsg);
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}

			// Status 3 is kept as is, any other non-zero status is passed through and a zero
			// status becomes 8; the handler is then told of the failure.
			public void onError(DsProtocolException eex) {
				errNo = (int)eex.getStatus();
				
				if (eex.getStatus() == 3) {
					errNo = 3;
				} else if (errNo == 0) {
					errNo = 8;
				}
					
				fail(eex);

				if (handler!= null)
				{
					Message msg = new Message();
					msg.what = 0;
					data.putInt("errno", errNo);
					data.putString("errmsg", errMsg);
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}

			public void onIOException(IOException ioex) {
				errNo = 8;
				fail(ioex);


				// Only packets cloned with recv_IOException true are told of I/O failures;
				// otherwise the handler gets no message for this request.
				if (handler!= null && recv_IOException == true)
				{
					Message msg = new Message();
					msg.what = 0;
					data.putInt("errno", errNo);
					data.putString("errmsg", errMsg);
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}

		};
	}

	public void setContext(Context context)
	{
		this.context = context;
		AsyncRunner.setContext(context);	
	}
	/**
	 * Formats a millisecond timestamp using the device's default locale.
	 */
	protected String getTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",	Locale.getDefault());
		return sdf.format(new Date(time));

	}

	/**
	 * Looks up packetName as a simple class name in this package, so "GetShareData" maps to this
	 * package's GetShareData. Returns null when the class is missing or cannot be instantiated;
	 * instantiation needs an accessible no-argument constructor.
	 */
	public static HttpPacket clone(Context context, String packetName, Handler h)
	{
		HttpPacket pkt = null;
		String packageName = HttpPacket.class.getPackage().getName();
		try {
			Class c = Class.forName(packageName + "." + packetName);
			pkt = (HttpPacket) c.newInstance();
			pkt.setHandler(h);
			pkt.setContext(context);
			// By default, I/O failures are not reported to the handler.
			pkt.recv_IOException = false;
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		} catch (InstantiationException e1)
		{
			e1.printStackTrace();
		} catch (ClassNotFoundException e2)
		{
			e2.printStackTrace();
		}
		return pkt;
	}

	public static HttpPacket clone(Context context, String packetName, Handler h, boolean recv_IOException)
	{
		HttpPacket pkt = null;
		pkt = clone(context,packetName,h);
		pkt.recv_IOException = recv_IOException;
		return pkt;
	}

	public void setHandler(Handler h) {
		handler = h;
	}

	public String request(Context cotext, String url, HttpParameters params, String httpMethod)throws DsProtocolException, IOException {
		return Utility.openUrl(cotext, url, httpMethod,params);
	}

	public abstract int makeSendBuffer(Bundle data);

	protected void fail(Exception ex) {
		// Builds errmsg from the exception class name, a colon and the message, for example
		// "java.io.IOException: timeout".
		errMsg = (new StringBuilder(ex.getClass().getName())).append(": ").append(ex.getMessage()).toString();
		ex.printStackTrace();
	}

	protected abstract void processResult(String result) throws IOException,DsProtocolException, JSONException; 

	/**
	 * Uses whatever url and params makeSendBuffer set; calling it before makeSendBuffer passes a
	 * null url to AsyncRunner.
	 */
	public void SendRequest(String httpMethod) {
		AsyncRunner.request(url, params, httpMethod, Listener);
	}

}
