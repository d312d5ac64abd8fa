/*
 * Builds and manages storage paths and files for the app. A FileUtils instance records once, at
 * construction, whether external storage is mounted, along with the external root, the internal
 * files directory and the package name used as the app folder. Most SD methods then work on paths
 * relative to the external root and return false or null when no storage was mounted. Per-owner
 * folders use the username for phone users and the device serial otherwise. The static helpers
 * check, list, delete and copy files by absolute path, or by a suffix appended to the external
 * storage directory.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
	/**
	 * Folder for clib data, placed under the app folder by initClibDir.
	 */
	public static final String CLIB_LOCAL_DATA_PATH = "smart_home";
	public static final String UPGRADE_DIR_NAME = "upgrade";
	private String SDPATH;
	private String FILESPATH;
	/**
	 * Captured once in the constructor; it does not follow later mount or unmount events.
	 */
	private boolean hasSD = false;
	private Context context;
	private String appRootPath;

	public FileUtils(Context context) {
		this.context = context;
		hasSD = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		SDPATH = Environment.getExternalStorageDirectory().getPath();
		FILESPATH = this.context.getFilesDir().getPath();
		appRootPath = SystemInfo.getInstance().packageName;
	}

	// app所有文件都放置于该路径下
	public String dirForApp() {
		// Returns only the package name, a relative segment; the dirFor* and image-path helpers
		// build on it.
		return appRootPath;
	}

	/**
	 * Uses the external root when it is mounted, otherwise internal files. The result is
	 * "<root>/<package>/smart_home/", with a trailing separator. If mkdirs fails, it only logs,
	 * and the path is still returned.
	 */
	public  String initClibDir() {
		StringBuffer path = new StringBuffer();
		if(hasSD){
			path.append(SDPATH);
		
		}
		else{
			path.append(FILESPATH);
		}
		path.append(File.separator).append(appRootPath).append(File.separator)
		.append(CLIB_LOCAL_DATA_PATH).append(File.separator);
		File f = new File(path.toString());
		if (!f.exists()) {
			if(!f.mkdirs())
			{
				Log.CLib.e("initclib create path failed");
				
			}
		}
		return path.toString();
	}
	
	/**
	 * Returns "<package>/<username>" for phone users, and null for a null user or a user who is
	 * not a phone user.
	 */
	public String dirForPhoneUser(UserInfo userinfo) {
		String pathname = null;
		if (userinfo == null) {
			return null;
		}
		if (userinfo.is_phone_user) {
			pathname = this.dirForApp() + File.separator + userinfo.username;
		}
		return pathname;
	}

	/**
	 * Devices of a phone user share that user's folder; other devices get "<package>/<serial>".
	 * Returns null when no user owns the device handle.
	 */
	public String dirForDev(DevInfo devinfo) {
		String pathname = null;
		if (devinfo == null) {
			return null;
		}
		UserInfo userinfo = CLib.UserLookupbyDeviceHandle(devinfo.handle);
		if (userinfo == null) {
			return pathname;
		}
		if (userinfo.is_phone_user) {
			pathname = dirForPhoneUser(userinfo);
		} else {
			pathname = this.dirForApp() + File.separator + devinfo.sn;
		}
		return pathname;

	}
	
	public String pathForSlaveLastImage()
	{	
		return this.dirForApp() + File.separator + "camera_last_image" + File.separator;

	}
	
	/**
	 * The name is "m", the serial of the device found for slave_handle, "s", slave_sn, then
	 * "Image.jpg". Returns null when that lookup fails.
	 */
	public String filenaleForSlaveLastImage(int slave_handle, long slave_sn)
	{	
		DevInfo slave = CLib.DevLookupbyObjectHandle(slave_handle);
		if(slave == null)
			return null;
		String filename = this.dirForApp() + File.separator + "camera_last_image" + File.separator + "m" + slave.sn + "s" + slave_sn + "Image.jpg";
		return filename;

	}

	/**
	 * Returns null without storage. Parent folders are not created, and an IOException from
	 * createNewFile reaches the caller.
	 */
	public File createSDFile(String fileName) throws IOException {
		File file = null;
		if (!hasSD) {
			return file;
		}
		file = new File(SDPATH + File.separator + fileName);
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}

	// 得到路径下的文件（不含子目录中的文件）
	public static List<File> listPathFiles(String rootAbsolutePath) {
		List<File> allDir = new ArrayList<File>();
		SecurityManager checker = new SecurityManager();

		File path = new File(rootAbsolutePath);
		checker.checkRead(rootAbsolutePath);
		File[] files = path.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					allDir.add(f);
				} else {
					listPath(f.getAbsolutePath());
				}
			}
		}
		return allDir;
	}

	/**
	 * Joins with "/" rather than File.separator.
	 */
	public String getAbsPath(String myPath) {
		StringBuffer sb = new StringBuffer(this.getSDPATH()).append("/").append(myPath);
		return sb.toString();
	}


	public static boolean checkFilePathExists(String path) {
		File file = new File(path);
		return file.exists();
	}
	
	/**
	 * Returns absolute paths of immediate subfolders, skipping names that start with ".". A path
	 * that is not a folder gives an empty list.
	 */
	public static List<String> listPath(String rootAbsolutePath) {
		List<String> allDir = new ArrayList<String>();
		SecurityManager checker = new SecurityManager();

		File path = new File(rootAbsolutePath);
		checker.checkRead(rootAbsolutePath);
		if (path.isDirectory()) {
			File[] files = path.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.isDirectory() && !f.getName().startsWith(".")) {
						allDir.add(f.getAbsolutePath());
					}
				}
			}
		}
		return allDir;
	}

	/**
	 * 根据完整路径获取文件名称
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getFileName(String filePath) {
		// The result is empty for empty input. With no separator, lastIndexOf gives -1, so the
		// whole string is returned; "/a/b.jpg" gives "b.jpg".
		if (MyUtils.isEmpty(filePath)) {
			return "";
		}
		return filePath.substring(filePath.lastIndexOf(File.separator) + 1);
	}

	// 文件夹删除
	public static boolean deleteDirectory(String sPath) {
		SecurityManager checker = new SecurityManager();
		boolean flag = false;
		if (sPath.equals("")) {
			return false;
		}
		File newPath = new File(sPath);
		checker.checkDelete(newPath.toString());
		if (newPath.isDirectory()) {
			String[] listfile = newPath.list();
			try {
				for (int i = 0; i < listfile.length; i++) {
					File deletedFile = new File(newPath.toString() + "/"
							+ listfile[i].toString());
					deletedFile.delete();
				}

				newPath.delete();
				Log.File.d("DirectoryManager deleteDirectory " + sPath);
				flag = !newPath.exists();
			} catch (Exception e) {
				e.printStackTrace();
				flag = false;
			}
		}
		return flag;
	}

	// 根据文件绝对路径获取文件名
	public static String getPathName(String absolutePath) {
		// Same slicing as getFileName, but without the empty check.
		int start = absolutePath.lastIndexOf(File.separator) + 1;
		int end = absolutePath.length();
		return absolutePath.substring(start, end);

	}

	public boolean FileExists(String fileName) {
		// Checks under SDPATH even when hasSD is false.
		File file = new File(SDPATH + File.separator + fileName);
		return file.exists();
	}

	public boolean createSDDir(String dir) {
		if (!hasSD) {
			return false;
		}
		File file = new File(SDPATH + File.separator + dir);
		Log.File.d("file:::::::::" + SDPATH + File.separator + dir);
		if (!file.exists()) {
			return file.mkdirs();
		}
		// A folder that already exists counts as success.
		return true;
	}

	public boolean createDir(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			return file.mkdirs();
		}
		return true;
	}

	public boolean deleteSDFile(String filename) {
		boolean flag = false;
		if (!hasSD) {
			return flag;
		}
		File file = new File(SDPATH + File.separator + filename);
		// Only regular files are deleted; folders and missing paths return false.
		if (null != file && file.exists() && !file.isDirectory()) {
			flag = file.delete();
		}
		return flag;
	}

	public boolean deleteSDdir(String dir) {
		boolean flag = false;
		if (!hasSD) {
			return flag;
		}
		String fileName = SDPATH + File.separator + dir;
		File file = new File(fileName);
		if (file.isDirectory()) {
			flag = deleteDirectory(fileName);
		}
		return flag;
	}

	/**
	 * Replaces the whole file with data. Returns false only when there is no storage; write errors
	 * reach the caller.
	 */
	public boolean WriteSDFile(String FileName, byte[] data) throws IOException {
		if (!hasSD) {
			return false;
		}
		File file = new File(SDPATH + File.separator + FileName);
		if (!file.exists()) {
			createSDFile(FileName);
		}
		FileOutputStream fout = new FileOutputStream(file);
		fout.write(data);
		fout.flush();
		fout.close();
		return true;
	}

	public boolean WriteSDFileByBitmap(String FileName, Bitmap bm)
			throws IOException {
		if (!hasSD) {
			return false;
		}
		File file = new File(SDPATH + File.separator + FileName);
		if (!file.exists()) {
			createSDFile(FileName);
		}
		FileOutputStream fout = new FileOutputStream(file);
		// Writes the bitmap as JPEG at quality 50.
		bm.compress(Bitmap.CompressFormat.JPEG, 50, fout);
		fout.flush();
		fout.close();
		return true;
	}

	public byte[] ReadSDFile(String FileName) throws IOException {
		if (!hasSD) {
			return null;
		}
		File file = new File(SDPATH + File.separator + FileName);
		FileInputStream fin = new FileInputStream(file);
		// The buffer is sized to the file length, and one read fills it.
		byte[] buffer = new byte[(int) file.length()];
		fin.read(buffer);
		fin.close();
		return buffer;
	}

	public String getFILESPATH() {
		return FILESPATH;
	}

	public String getSDPATH() {
		return SDPATH;
	}

	public boolean hasSD() {
		return hasSD;
	}

	public static boolean isFileExist(String pathFile) {
		if(pathFile ==null || pathFile.isEmpty()){
			return false;
		}
		File file = new File(pathFile);
		return file.exists();
	}

	public static boolean hasSDCard() {
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean checkFileExists(String name) {
		boolean status;

		if (!name.equals("")) {
			File path = Environment.getExternalStorageDirectory();
			// The name is appended with no separator, so it must begin with one, for example
			// "/x.txt"; deleteFile below works the same way.
			File newPath = new File(path.toString() + name);
			status = newPath.exists();
		} else {
			status = false;
		}

		return status;
	}

	// 文件删除
	public static boolean deleteFile(String fileName) {
		SecurityManager checker = new SecurityManager();

		boolean status;
		if (!fileName.equals("")) {
			File path = Environment.getExternalStorageDirectory();
			File newPath = new File(path.toString() + fileName);
			checker.checkDelete(newPath.toString());
			// Only regular files are deleted. True means delete() was called without a
			// SecurityException, not that the file is gone.
			if (newPath.isFile()) {
				try {
					Log.File.d("DirectoryManager deleteFile " + fileName);

					newPath.delete();
					status = true;
				} catch (SecurityException se) {
					se.printStackTrace();
					status = false;
				}
			} else
				status = false;
		} else
			status = false;
		return status;
	}

	public static String dirForAppFile() {
		return SystemInfo.getInstance().packageName;
	}

	// 文件复制(使用nio提供的transferTo)
	public static void fileCopy(String sourcePath, String targetPath) {
		File sFile = new File(sourcePath);
		File tFile = new File(targetPath);
		FileInputStream fi = null;
		FileOutputStream fo = null;
		FileChannel in = null;
		FileChannel out = null;
		try {
			if (!tFile.exists()) {
				tFile.createNewFile();
			}
			fi = new FileInputStream(sFile);
			fo = new FileOutputStream(tFile);
			in = fi.getChannel();// 得到对应的文件通道
			out = fo.getChannel();// 得到对应的文件通道
			in.transferTo(0, in.size(), out);// 连接两个通道，并且从in通道读取，然后写入out通道
		} catch (IOException ie) {
			ie.printStackTrace();
		} finally {
			try {
				if (fi != null) {
					fi.close();
				}
				if (in != null) {
					in.close();
				}

				if (fo != null) {
					fo.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		}
	}

}
