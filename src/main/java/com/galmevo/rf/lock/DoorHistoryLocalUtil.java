/*
 * Stores one int "last time" per device serial in a JSON file in the app's files directory. The
 * file holds an object whose "door_history_type_info" array lists {dev_sn, last_time} records.
 * Both public methods first call getAllDoorJsonData, which reads the file again and rebuilds
 * doorData and doorArray. When the file parses, it also rebuilds devSnList and lastTimes, where
 * index i matches index i of doorArray. getDoorLastTime looks a serial up in those lists, and
 * saveLastTimeToJSON replaces or appends a record and then rewrites the whole file.
 */
package com.galmevo.rf.lock;

import android.content.Context;

import com.ixnezo.utils.FileUtils;
import com.ixnezo.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoorHistoryLocalUtil
{
	// 智能门锁数据保存JSON文件名
	private final static String DOORHISTORY_JSON_DATA_FILE_NAME = "local_door_history_json";
	private File jsonFile;
	private JSONObject doorData;
	private JSONArray doorArray;
	private final static String DOORHISTORY_TYPE_JSON = "door_history_type_info";
	private final static String DOORLOCAL_SN = "dev_sn";
	private final static String DOORLOCAL_LAST_TIME = "last_time";
	private List<Long> devSnList = new ArrayList<Long>();
	private List<Integer> lastTimes = new ArrayList<Integer>();
	
	public DoorHistoryLocalUtil(Context context)
	{

		FileUtils fu = new FileUtils(context);
		// The path comes from FileUtils.getFILESPATH(); nothing is created here, and the first
		// successful save creates the file.
		jsonFile = new File(fu.getFILESPATH() + "/" + DOORHISTORY_JSON_DATA_FILE_NAME);
	}

	private void getAllDoorJsonData()
	{
		// A missing file gives an empty object and array, so a save starts from no records;
		// devSnList and lastTimes keep whatever an earlier call left in them.
		if(jsonFile == null || !jsonFile.exists())
		{
			doorData = new JSONObject();
			doorArray = new JSONArray();
			return;
		}
		
		StringBuffer buffer = new StringBuffer();
		InputStream inputStream = null;
		try
		{
			inputStream = new FileInputStream(jsonFile);
			byte[] b = new byte[1024];
			while ((inputStream.read(b)) > 0)
			{
				buffer.append(new String(b, "UTF-8"));
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		// On a parse error or a missing key the exception is printed, and any field not yet
		// reassigned keeps its value from before this call.
		try
		{
			doorData = new JSONObject(buffer.toString());
			doorArray = doorData.getJSONArray(DOORHISTORY_TYPE_JSON);
			int length = doorArray.length();
			// Clearing first keeps repeated calls from piling up duplicates, and
			// saveLastTimeToJSON relies on the list index matching the array index.
			devSnList.clear();
			lastTimes.clear();
			for(int i = 0; i < length; i++)
			{
				JSONObject eJSONObject = (JSONObject) doorArray.get(i);
				devSnList.add(eJSONObject.getLong(DOORLOCAL_SN));
				lastTimes.add(eJSONObject.getInt(DOORLOCAL_LAST_TIME));
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the value of the first record with this serial, or 0 when none is stored, so an
	 * unknown serial reads the same as a stored 0.
	 */
	public int getDoorLastTime(long devSn)
	{
		getAllDoorJsonData();
		Log.Activity.e("DoorHistoryLocalUtil obj = " + String.valueOf(doorData));
		if(devSnList.contains(devSn))
		{
			return lastTimes.get(devSnList.indexOf(devSn));
		}
		return 0;
	}
	
	/**
	 * Returns true only once the file has been opened and written. For example, with
	 * [{dev_sn:5,last_time:10}] stored, save(5,20) overwrites index 0, and save(7,3) appends at
	 * index 1.
	 */
	public boolean saveLastTimeToJSON(long deSn, int lastTime)
	{
		boolean result = false;
		getAllDoorJsonData();
		JSONObject record = new JSONObject();
		try
		{
			record.put(DOORLOCAL_SN, deSn);
			record.put(DOORLOCAL_LAST_TIME, lastTime);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		if(doorArray == null)
		{
			doorArray = new JSONArray();
		}
		if(devSnList.contains(deSn))
		{
			try
			{
				doorArray.put(devSnList.indexOf(deSn), record);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			doorArray.put(record);
		}
		
		try
		{
			if(doorData == null)
			{
				doorData = new JSONObject();
			}
			// Removing and then putting replaces the old array under the same key.
			doorData.remove(DOORHISTORY_TYPE_JSON);
			doorData.put(DOORHISTORY_TYPE_JSON, doorArray);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return result;
		}
		
		PrintStream ps = null;
		try
		{
			// FileOutputStream truncates the file, so the whole object is rewritten each time; a
			// file that cannot be opened leaves the result false.
			ps = new PrintStream(new FileOutputStream(jsonFile));
			ps.print(doorData.toString());
			result = true;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (ps != null)
			{
				ps.close();
			}
		}
		
		return result;
	}
}
