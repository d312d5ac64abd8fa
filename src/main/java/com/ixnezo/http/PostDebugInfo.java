/*
 * Uploads a text log, taken from the bundle's data key, as one form post. The upload is named
 * after the app package, version, a random number and the current time, and the reply is only
 * printed.
 */
package com.ixnezo.http;

import android.os.Bundle;

import com.ixnezo.utils.SystemInfo;

import java.io.IOException;
import java.util.Random;

import org.json.JSONException;

public class PostDebugInfo extends HttpPacket {
	private static final String URL_SAVEFILE = "http://203.0.113.10:880/cgi-bin/web_cgi";
	@Override
	public int makeSendBuffer(Bundle data) {
		try {
			SystemInfo sInfo = SystemInfo.getInstance();
			// nextInt(65535) gives 0 to 65534, so names such as "pkg-1.2-417-" followed by the
			// milliseconds rarely collide.
			int random = (new Random()).nextInt(65535);
			StringBuffer uploadName = new StringBuffer(sInfo.packageName);
			uploadName.append("-").append(sInfo.versionName).append("-").append(random).append("-").append(System.currentTimeMillis());
			params.add("module", "upload_log");
			params.add("session_type", "admin");
			params.add("req_op", "save");
			params.add("upload_name", uploadName.toString());
			params.add("content", data.getString("data"));
			url = URL_SAVEFILE;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	protected void processResult(String result) throws IOException,DsProtocolException, JSONException {
		// Nothing is put into data, so the handler receives only errno and errmsg.
		System.out.println("send result："+result) ;
		
	}

}
