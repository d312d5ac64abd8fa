/*
 * Turns a resource id into a local URI string and extracts the bare entry name of a resource.
 */
package com.ixnezo.skin;

import android.content.Context;
import android.content.res.Resources;

import com.ixnezo.reflect.ReflectResource;

public class Resource {
	static public ReflectResource SkinReflect = null;
	static public Resources SkinRes = null;
	public static final String localuri = "local://";
	
	public static String getResourceUri(Context context,int drawableId){
		String url = null;
		if(drawableId == -1){
			return url;
		}
		getResourceName(context, drawableId);
		url = localuri + Integer.toString(drawableId);
		return url;
	}
	
	public static String getResourceName(Context context,int drawableId){
		String ResourceName = context.getResources().getResourceName(drawableId);
		// A name like "pkg:drawable/icon" splits into two parts, leaving "icon"; other shapes are
		// returned whole.
		String[] Name = ResourceName.split("/");
		if(Name!=null && Name.length==2){
			ResourceName = Name[1];
		}
		return ResourceName;
	}
	
}
