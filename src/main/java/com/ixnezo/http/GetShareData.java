/*
 * Requests the share elements for a given sn, time and key, and copies the reply's title, content
 * and picture into the data bundle, using empty strings for absent fields.
 */
package com.ixnezo.http;

import android.os.Bundle;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetShareData extends HttpPacket
{
	String str_img_name;
	String down_url;
	/**
	 * Reads the three strings from the bundle into params and returns 0.
	 */
	public int makeSendBuffer(Bundle bundle)
	{
		try {
			String sn = bundle.getString("sn");
			String time = bundle.getString("time");
			String key = bundle.getString("key");
			
			params.add("sn", sn);
			params.add("time", time);
			params.add("key", key);
			url = "http://www.share-host.example/cgi-bin/wu_report_srv/get_share_element";
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return 0;
	}

	protected void processResult(String result) throws IOException,DsProtocolException, JSONException
	{
		JSONObject jsonObj = new JSONObject(result);
		int retCode = 0;
		String errMsg;
		String title="";
		String content="";
		String picture="";
		
		if (jsonObj.has("result"))
		{
			// Unlike the banner request, a non-integer result is not caught here, so the listener
			// reports errno 8.
			retCode = jsonObj.getInt("result") ;
			if (retCode != 0)
			{
				errMsg = jsonObj.getString("errordesc");
				throw new DsProtocolException(errMsg);
			}
		}
		
		if (jsonObj.has("title"))
			title = jsonObj.getString("title");
		if (jsonObj.has("content"))
			content = jsonObj.getString("content");
		if (jsonObj.has("picture"))
			picture = jsonObj.getString("picture");
		
		data.putString("title", title);
		data.putString("content", content);
		data.putString("picture", picture);
	}
}
