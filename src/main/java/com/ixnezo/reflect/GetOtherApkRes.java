/*
 * Builds a Resources object over an APK file stored on the device so its res entries can be read.
 * The file is first parsed through the framework's package parser, reached by reflection, only as
 * a check. It is then loaded into a fresh AssetManager, which is wrapped with the caller's display
 * metrics and configuration.
 */
package com.ixnezo.reflect;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class GetOtherApkRes {


	/**
	 * 通过反射，来获取另外一个apk文件的Resources，从而获取另一个apk文件中res下的资源
	 * 当然，这个另外的apk在手机中必须是存在的。
	 * @param context Context。
	 * @param apkPath 另外一个apk的存放路径。
	 * @return 返回的为另外一个apk的Resources。
	 */
	static public Resources getResources(Context context,String apkPath){
		File file = new File(apkPath);
		Resources resources = null;

		try {
			String PATH_PackageParser = "android.content.pm.PackageParser";
			String PATH_AssetManager = "android.content.res.AssetManager";
			Class<?> pkgParserCls = Class.forName(PATH_PackageParser);
			Constructor<?> pkgParserCt = pkgParserCls.getConstructor(new Class<?>[]{String.class});
			Object pkgParser = pkgParserCt.newInstance(new Object[]{file.getAbsolutePath()});

			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();

			Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod(
					"parsePackage", new Class<?>[]{File.class, String.class, DisplayMetrics.class, int.class});
			// Flags are 0; a null package or missing application info means the file is not a
			// usable APK, and null is returned.
			Object pkgParserPkg = pkgParser_parsePackageMtd.
					invoke(pkgParser, new Object[] { file, file.getAbsolutePath(), metrics, 0});
			if(pkgParserPkg == null)
				return null;

			Field appInfoFld = pkgParserPkg.getClass().getDeclaredField("applicationInfo");
			if(appInfoFld.get(pkgParserPkg) == null)
				return null;

			Class<?> assetMagCls = Class.forName(PATH_AssetManager);
			Object assetMag = assetMagCls.newInstance();
			Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", new Class<?>[]{String.class});
			// Registering the APK path is what makes its resources visible through this
			// AssetManager.
			assetMag_addAssetPathMtd.invoke(assetMag, new Object[]{file.getAbsolutePath()});

			Class<Resources> resCls = Resources.class;
			Resources res = context.getResources();

			Constructor<Resources> resCt = resCls.getConstructor(new Class<?>[]{
					assetMag.getClass(), res.getDisplayMetrics().getClass(), res.getConfiguration().getClass()});
			resources = resCt.newInstance(new Object[]{assetMag, res.getDisplayMetrics(), res.getConfiguration()});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resources;
	}
}
