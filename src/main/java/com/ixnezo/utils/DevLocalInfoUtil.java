/*
 * Caches a serial number, ext type, sub type and nickname for each device in four parallel lists,
 * loaded from a JSON file in the app's files directory when the single instance is built.
 * setDevType finds a device by serial, copies the cached types onto it and reconciles its nickname
 * through setNickName. It appends a device not yet cached when both of its types lie between 1 and
 * 254. Whenever an entry is appended or a nickname changes, saveDevTypeToJSON rewrites the whole
 * file from the lists, which are read by a shared index.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixnezo.clib.DevInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevLocalInfoUtil {
	private static final String DEVLOCAL_JSON_DATA_FILE_NAME = "local_json";
	/**
	 * Top-level key of the file; its value is an array of objects holding the sn, ext_type,
	 * sub_type and dev_nick_name keys.
	 */
	private static final String DEVLOCAL_TYPE_JSON = "dev_local_type_info";
	private static final String DEVLOCAL_SN = "sn";
	private static final String DEVLOCAL_EXT_TYPE = "ext_type";
	private static final String DEVLOCAL_SUB_TYPE = "sub_type";
	
	private static final String DEVLOCAL_NICK_NAME = "dev_nick_name";
	
	private File jsonFile;
	private ArrayList<Long> devSn;
	private ArrayList<Integer> devExtType;
	private ArrayList<Integer> devSubType;
	private ArrayList<String> devNickName;
	
	
	
	
	private static DevLocalInfoUtil instance_;
	
	
	/**
	 * Only the first call uses the context, to build the instance and load the file; later calls
	 * return that instance whatever they pass.
	 */
	public static DevLocalInfoUtil getInstance(Context ctx){
	
		if (instance_ == null)
			instance_ = new DevLocalInfoUtil(ctx);
		return instance_;
	}
	
	private DevLocalInfoUtil(Context ctx){
		devSn = new ArrayList<Long>(20);		
		devExtType = new ArrayList<Integer>(20);
		devSubType = new ArrayList<Integer>(20);
		devNickName = new ArrayList<String>(20);
		FileUtils fileUtils = new FileUtils(ctx);
		jsonFile = new File(fileUtils.getFILESPATH() + "/" + DEVLOCAL_JSON_DATA_FILE_NAME);
		getLocalDevJsonData();
	}
	
	/**
	 * A missing file returns with no change. A read failure leaves the text empty or partial, so
	 * parsing throws and is printed. The lists are cleared only after the top-level array is
	 * found, so a file that fails at that point keeps the earlier cache.
	 */
	public void getLocalDevJsonData()
	{
		if (jsonFile == null || !jsonFile.exists())
			return;
		StringBuffer sb = new StringBuffer();
		InputStream is = null;
		try {
            is = new FileInputStream(jsonFile);
	        byte[] b= new byte[1024];
			// The bytes read from each chunk are collected first and decoded once at the end, so
			// multi-byte characters spanning a chunk boundary stay intact.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int len;
			while( (len = is.read(b)) > 0 ) 
			{
				bos.write(b, 0, len);
			}
			sb.append(new String(bos.toByteArray(), "UTF-8"));
        } catch (IOException e) {
			e.printStackTrace();
		}finally
        {
        	if (is != null)
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
		try {
			JSONObject data = new JSONObject(sb.toString());	
			JSONArray  arr = data.getJSONArray(DEVLOCAL_TYPE_JSON);
			int offset = arr.length();
			devSn.clear();
			devExtType.clear();
			devSubType.clear();
			devNickName.clear();
			
			for (int i=0; i<offset; i++)
			{				
				JSONObject temp = (JSONObject) arr.get(i);
				devSn.add(temp.getLong(DEVLOCAL_SN));
				devExtType.add(temp.getInt(DEVLOCAL_EXT_TYPE));
				devSubType.add(temp.getInt(DEVLOCAL_SUB_TYPE));
				// Keeps the nickname list as long as the others; an entry without a nickname key
				// gets "".
				readNickName(temp);				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	private void readNickName(JSONObject temp) throws JSONException {
		
		if (temp.has(DEVLOCAL_NICK_NAME))
			devNickName.add(temp.getString(DEVLOCAL_NICK_NAME));	
		else
			devNickName.add("");
		
	}
	
	/**
	 * Returns true when cached entry index was changed and needs saving. An empty nickname on a
	 * logged-in, online device takes the cached name for 5000 ms after its status changed, then
	 * stays "" and clears the cache. Example: with cache "Lamp", a change 3000 ms ago gives "Lamp"
	 * and false, while 6000 ms ago gives "" and true.
	 */
	private boolean setNickName(DevInfo dev,int index)
	{
		boolean modified = false;
		long statuChangeTimeSpace = System.currentTimeMillis() - dev.onlineStatuChangeTime;
		if (TextUtils.isEmpty(dev.nickname))
		{
			if (dev.is_login && dev.is_online)//刚登陆，云端还没有数据，防止昵称改变，影响到主页上排序
			{
				if (statuChangeTimeSpace >= 5*1000)
				{
					modified = false;
					dev.nickname = "";
					if (!TextUtils.isEmpty(devNickName.get(index)))
					{
						modified = true;
					}
						
				}
				else
				{
					String localNickName = devNickName.get(index);
					if (!TextUtils.isEmpty(localNickName))
						dev.nickname = localNickName;
				}
			}
			else
				dev.nickname = devNickName.get(index);
		}
		else
		{	
			if (!dev.nickname.equals(devNickName.get(index)))
				modified = true;
			else
				modified = false;
		}
		if(modified)
		{
			devNickName.set(index, dev.nickname);
		}
		return modified;
	}
	
	public void setDevType(DevInfo dev)
	{
		if (dev == null)
			return;
		// Declared outside the loop so that afterwards i equals offset exactly when no serial
		// matched, including an empty cache.
		int i = 0;
		int offset = devSn.size();
		boolean modified = false;
		
		if (offset > 0)
		{
			for (;i<offset; i++)
			{
				if (devSn.get(i).longValue() == dev.sn)
				{
					dev.sub_type = devSubType.get(i);
					dev.ext_type = devExtType.get(i);		
					modified = setNickName(dev,i);					
					break;
				}
			}
		}	
		
		// Only an unmatched device with both types in 1..254 is appended; sub_type 0 or 255, for
		// example, leaves the cache unchanged.
		if (i == offset && dev.sub_type > 0 && dev.sub_type <255 && dev.ext_type > 0 && dev.ext_type <255)
		{
			devSn.add(dev.sn);
			devExtType.add(dev.ext_type);
			devSubType.add(dev.sub_type);
			devNickName.add(dev.nickname);
			saveDevTypeToJSON();
		}
		else if (modified)
		{
			saveDevTypeToJSON();	
		}
	}
	
	
	/**
	 * Overwrites the file with every cached entry; returns false when the top-level put fails or
	 * the file cannot be opened.
	 */
	private boolean saveDevTypeToJSON()
	{
		JSONObject setData = new JSONObject();
		JSONArray setArr = new JSONArray();
		int offset = devSn.size();
		for (int i =0; i<offset; i++)
		{
			JSONObject temp = new JSONObject();
			try {
				temp.put(DEVLOCAL_SN,devSn.get(i));
				temp.put(DEVLOCAL_EXT_TYPE,devExtType.get(i));
				temp.put(DEVLOCAL_SUB_TYPE,devSubType.get(i));
				temp.put(DEVLOCAL_NICK_NAME, devNickName.get(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			setArr.put(temp);
		}
		
		try {
			setData.put(DEVLOCAL_TYPE_JSON, setArr);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
		PrintStream out = null;
		try {
			out = new PrintStream(new FileOutputStream(jsonFile));
			out.print(setData.toString());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} finally
		{
			if (out != null)
				out.close();
		}
		return true;
	}
}
