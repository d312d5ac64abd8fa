/*
 * Builds a banner list request from the caller's bundle and parses the JSON reply into the shared
 * data bundle that HttpPacket later sends to the handler. makeSendBuffer must run before
 * SendRequest so that params and url are set. processResult then copies the header fields, using
 * empty or zero defaults, and when count is positive turns each bannerlist entry into a
 * BannerImgDown.
 */
package com.ixnezo.http;

import android.os.Bundle;

import com.ixnezo.upperclass.BannerImgDown;
import com.ixnezo.utils.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBannerImg extends HttpPacket
{
	String str_img_name;
	String down_url;
	/**
	 * Copies the isnew and language strings into the request parameters and always returns 0.
	 */
	public int makeSendBuffer(Bundle bundle)
	{
		try {
			String isnew = bundle.getString("isnew");
			String language = bundle.getString("language");
			
			params.add("isnew", isnew);
			params.add("language", language);
			
			url = "http://www.banner-host.example/cgi-bin/i8_banner";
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
		String Version="", VendorID="",language="";
		int count = 0,checktime=0;
		
		if (jsonObj.has("result"))
		{
			try{
				// If result is not an integer, the exception is swallowed and retCode stays 0, so
				// the reply is treated as a success.
				retCode = jsonObj.getInt("result") ;
			}
			catch (Exception e){
				e.printStackTrace();
			}

			if (retCode != 0)
			{
				errMsg = jsonObj.getString("errordesc");
				// HttpPacket's listener catches this exception and reports errno 0 with this
				// description as errmsg.
				throw new DsProtocolException(errMsg);
			}
		}
		
		if (jsonObj.has("version"))
		{
			Version = jsonObj.getString("version");
		}
		if (jsonObj.has("vendorid"))
		{
			VendorID = jsonObj.getString("vendorid");
		}
		if (jsonObj.has("count"))
		{
			count = jsonObj.getInt("count");
		}
		if (jsonObj.has("language"))
		{
			language = jsonObj.getString("language");
		}
		if (jsonObj.has("checktime"))
		{
			checktime = jsonObj.getInt("checktime");
		}
		
		data.putString("version", Version);
		data.putString("vendorid", VendorID);
		data.putString("language", language);
		data.putInt("checktime", checktime);
		
		// A zero or absent count skips the list, so the handler finds no BannerImgDownList key.
		if (count > 0)
		{
			ArrayList<BannerImgDown> BannerImgDownList = new ArrayList<>(count);
			// bannerlist is read as a string and parsed again; the same raw text is later stored
			// as banner_extra_data.
			String bannerlist = jsonObj.getString("bannerlist");
			try {
				JSONArray jsonArray = new JSONArray(bannerlist);

				Log.Http.d("GetBannerImg result " + jsonArray);
				// The loop runs count times, not the array length. With count 3 and two array
				// entries, the third getJSONObject throws, the catch below keeps the two parsed
				// banners, and banner_extra_data is not stored.
				for (int i=0; i<count; i++)
				{
					BannerImgDown banner_img_data=new BannerImgDown();	
					JSONObject jsonObj_kv = jsonArray.getJSONObject(i);
					if (jsonObj_kv.has("img"))
					{
						banner_img_data.str_img_name = jsonObj_kv.getString("img");
					}
					if (jsonObj_kv.has("color"))
					{
						banner_img_data.str_txt_color = jsonObj_kv.getString("color");
					}
					if (jsonObj_kv.has("url"))
					{
						banner_img_data.str_url = jsonObj_kv.getString("url");
					}
					if (jsonObj_kv.has("downpath"))
					{
						banner_img_data.down_url = jsonObj_kv.getString("downpath");
					}
					// The three integers are read together, so one missing or non-integer key
					// resets all three to 0; for example, sn 5 with no share gives sn 0.
					try{
						banner_img_data.sn = jsonObj_kv.getInt("sn");
						banner_img_data.share = jsonObj_kv.getInt("share");
						banner_img_data.callback = jsonObj_kv.getInt("callback");
					}
					catch (Exception e){
						banner_img_data.sn = 0;
						banner_img_data.share =0;
						banner_img_data.callback = 0;	
					}
					if (jsonObj_kv.has("title")){
						banner_img_data.title = jsonObj_kv.getString("title");
					}
					if (jsonObj_kv.has("content")){
						banner_img_data.content = jsonObj_kv.getString("content");
					}
					if (jsonObj_kv.has("share_pic")){
						banner_img_data.share_pic = jsonObj_kv.getString("share_pic");
					}
					
					BannerImgDownList.add(banner_img_data);						
					
				}
				data.putString("banner_extra_data", bannerlist);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The list is stored even after a parse failure and holds whatever entries were added
			// before it.
			data.putSerializable("BannerImgDownList", BannerImgDownList);
		}
	}
}
