/*
 * Keeps a process-wide cache of object nicknames keyed by serial number and stores it as a JSON
 * file in the app's files directory. objSn and objNickName are parallel lists that share indexes,
 * so each add goes to both. The constructor loads the file; setDevAllObjType and setObjType then
 * merge objects into the cache, filling an empty object name from the cache, overwriting a cached
 * name that differs and appending new serials that carry a name. When anything changes, the whole
 * file is rewritten.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Obj;
import com.galmevo.airplug.CLibApplication;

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

public class ObjLocalInfoUtil {
	private static ObjLocalInfoUtil instance_;
	private final static String OBJLOCAL_JSON_DATA_FILE_NAME = "local_obj_json";
	private File jsonFile;
	private final static String OBJLOCAL_TYPE_JSON = "obj_local_type_info";
	private final static String OBJLOCAL_SN = "obj_sn";
	private final static String OBJLOCAL_NAME = "obj_name";
	
	private ArrayList<Long>objSn = new ArrayList<Long>(20);
	private ArrayList<String>objNickName = new ArrayList<String>(20);

	
	
	/**
	 * Created on first call with the application context, which also loads the stored file.
	 */
	public static ObjLocalInfoUtil  getInstance() {
		if (instance_ == null) {
			instance_ = new ObjLocalInfoUtil(CLibApplication.getAppContext());
		}
		return instance_;
	}
	
	private ObjLocalInfoUtil(Context context) {
		FileUtils fils = new FileUtils(context);
		this.jsonFile = new File(fils.getFILESPATH() + "/" + OBJLOCAL_JSON_DATA_FILE_NAME);
		getLocalDevJsonData();
	}
	
	public void getLocalDevJsonData() {
		if (jsonFile == null) {
			return;
		}
		if (!jsonFile.exists()) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		JSONArray userDevJSArray;
		JSONObject userDevJSONObject;
		InputStream inStream = null;
		try {
			inStream = new FileInputStream(jsonFile);
			byte[] buff = new byte[1024];
			while (inStream.read(buff) > 0) {
				sb.append(new String(buff, "UTF-8"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// The lists are cleared only after the array key is found, so a file that fails to parse
		// leaves them unchanged.
		try {
			userDevJSONObject = new JSONObject(sb.toString());
			userDevJSArray = userDevJSONObject.getJSONArray(OBJLOCAL_TYPE_JSON);
			int arrayLenth = userDevJSArray.length();
			objSn.clear();
			objNickName.clear();
			for (int i = 0; i < arrayLenth; i++) {
				JSONObject temp = (JSONObject) userDevJSArray.get(i);
				objSn.add(temp.getLong(OBJLOCAL_SN));
				// A missing name is stored as an empty string, which keeps both lists the same
				// length.
				readNickName(temp);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void readNickName(JSONObject temp) throws JSONException{
	     if(temp.has(OBJLOCAL_NAME)){
	         objNickName.add(temp.getString(OBJLOCAL_NAME));
	     }else{
	         objNickName.add("");
	     }
	}
	
	/**
	 * Returns true only when the object has a non-empty name that differs from the cached one, and
	 * then updates the cache; filling an empty name from the cache returns false, since nothing
	 * new needs saving.
	 */
	private boolean setNickName(Obj obj, int index){
        boolean hasUpdate = false;
        // object name may be null string
        if(TextUtils.isEmpty(obj.name)) {
        	// objects with status 2 or 0 keep their empty name
        	if(obj.status == Obj.BMS_BIND_ONLINE || obj.status == Obj.BMS_UNBIND) {
        	} else {
        		 obj.name = objNickName.get(index);
        	}
        } else if (obj.name.equals(objNickName.get(index)) == true) {
            // value is not change, do nothing
            hasUpdate = false;
        } else {
            hasUpdate = true;
        }
        if(hasUpdate) {
            objNickName.set(index, obj.name);
        }
        return hasUpdate;
    }
	
	public void setDevAllObjType(DevInfo dev)
	{
		if ((dev == null) || (dev.objs == null) || (dev.objs.length == 0))
			return;
		
		boolean need_save = false;
		int search_index = 0;
		// Captured before the loop, so entries appended during this call are not searched when
		// matching later objects.
		int list_size = objSn.size();
		// now, use this process to set objs.
		for (int i = 0; i < dev.objs.length; i++) {
			if (dev.objs[i] == null) {
				continue;
			}
			Obj obj = dev.objs[i];
			if (list_size > 0) {
				for (; search_index < list_size; search_index++) {
					if (objSn.get(search_index) == obj.sn) {
						// setNickName is placed first so it still runs once need_save is already
						// true.
						need_save = setNickName(obj, search_index) || need_save;
						break;
					}
				}
			}
			// The index reaches list_size only when no serial matched, so only unknown objects
			// with a name are appended.
			if (search_index == list_size) {
				if(!TextUtils.isEmpty(obj.name)) {
					objSn.add(obj.sn);
					objNickName.add(obj.name);
					need_save = true;
				}
			}
			// Each object's search restarts from the first entry.
			search_index = 0;
		}
		
		if (need_save) {
			saveDevTypeToJSON();
		}
	}
	
	public void setObjType(Obj obj)
	{
		if (obj == null) {
			return;
		}
		int search_index = 0;
		int list_size = objSn.size();
		boolean need_save = false;
		if (list_size > 0) {
			for (; search_index < list_size; search_index++) {
				if (objSn.get(search_index) == obj.sn) {
					need_save = setNickName(obj, search_index);
					break;
				}
			}
		}

		// An unknown serial with a name is appended and saved at once; a known one is saved only
		// when its name changed.
		if (search_index == list_size) {
			if(!TextUtils.isEmpty(obj.name)) {
				objSn.add(obj.sn);
				objNickName.add(obj.name);
				saveDevTypeToJSON();
			}
		} else {
			if (need_save) {
				saveDevTypeToJSON();
			}
		}
	}
	
	/**
	 * Rewrites the file with every entry, returning false when building the JSON or opening the
	 * file fails.
	 */
	private boolean saveDevTypeToJSON() {
		boolean ret = false;
		JSONObject setData = new JSONObject();
		JSONArray setArr = new JSONArray();
		int arryLen = objSn.size();
		for (int i = 0; i < arryLen; i++) {
			JSONObject temp = new JSONObject();
			try {
				temp.put(OBJLOCAL_SN, objSn.get(i));
				temp.put(OBJLOCAL_NAME, objNickName.get(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			setArr.put(temp);
		}

		try {
			setData.put(OBJLOCAL_TYPE_JSON, setArr);
		} catch (JSONException e) {
			e.printStackTrace();
			return ret;
		}

		PrintStream ps = null;
		try {
			ps = new PrintStream(new FileOutputStream(jsonFile));
			ps.print(setData.toString());
			ret = true;
		} catch (FileNotFoundException e) {
			ret = false;
			e.printStackTrace();
		} finally {
			if (ps != null) {
				ps.close();
			}
		}
		return ret;
	}
}
