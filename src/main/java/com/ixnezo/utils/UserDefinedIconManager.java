/*
 * Keeps custom icons for Equipment, Area and Scene objects as JPEG files under a per-account
 * directory on external storage, and runs the camera, gallery and crop flow that produces them. A
 * single shared instance, rebuilt whenever a different device handle is requested, looks up the
 * device and user through CLib, creates the directory tree and holds the current target view and
 * object. Callers set the target with setCurrentTask, open the chooser with setIcon and pass
 * activity results to setIconResult. That result is either shown as a preview from a temporary
 * file (add-new mode) or written straight to the object's icon file. Display methods find the icon
 * file by a name built from the object's fields and fall back to a default resource id.
 */
package com.ixnezo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.ixnezo.clib.Area;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Equipment;
import com.ixnezo.clib.Scene;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用来管理用户自定义图标
 */
public class UserDefinedIconManager {
	private static final int CROP_SIZE = 100;
	/**
	 * Size bounds used by savePickIcon for the temporary file, 2048 to 15360 bytes; a file outside
	 * them is not copied and the bitmap in the intent extras is used instead.
	 */
	private static final int ICON_MAX_SIZE = 15 * 1024;
	private static final int ICON_MIN_SIZE = 2 * 1024;
	/**
	 * The camera path uses 1 and then 3 for the crop step, the gallery path uses 2; setIconResult
	 * handles 2 and 3 the same way.
	 */
	private static final int REQUEST_CODE_TAKE_PHOTO = 1;
	private static final int REQUEST_CODE_PHOTO_RESULT = 3;
	private static final int REQUEST_CODE_PHOTO_ZOOM = 2;
	private static final String EXT = ".jpeg";
	private static final String ICON_DIR = "user_defined_icon";
	private static final String TEMP_ICON = "temp_icon";
	/**
	 * Same value as TEMP_ICON, but this one names the shared temporary directory while TEMP_ICON
	 * is the prefix of the temporary file name.
	 */
	private static final String TEMP_PATH = "temp_icon";
	private static final String PHONEUSER_DEV_PATH = "dev_";
	/**
	 * Written before each field in an icon file name, e.g. "_5_1.jpeg".
	 */
	private static final char SPACE_CHAR = '_';
	private static final String EQUIPMENT = "Equipment";
	private static final String AREA = "Area";
	private static final String SCENE = "Scene";
	private static final String PHONEUSER_PATH = "phoneuser_";
	private static final String DEVUSER_PATH = "device_";
	private static BitmapUtils bitmapUtils = null;
	/**
	 * Compared in getInstance to decide whether the shared instance can be reused.
	 */
	public int dev_handle = 0;
	/**
	 * Set by setIcon; true means a picked image is only previewed from the temporary file, false
	 * means it is saved to the icon file at once.
	 */
	private boolean isAddNew = false;
	private DevInfo currentDev = null;
	private UserInfo currentUser = null;
	private File eqFile = null;
	private File arFile = null;
	private File scFile = null;

	private File rootFile = null;
	private File tempFile = null;
	/**
	 * At most one temporary file is tracked; buildTempIcon deletes the previous one before
	 * replacing this reference.
	 */
	private File tempIcon = null;
	private static FileUtils fileUtils = null;

	private static UserDefinedIconManager udiManager = null;
	private ImageView currentView = null;
	private Object currentObject = null;
	private Timer delayTimer = null;

	/**
	 * FileUtils and BitmapUtils are static and built only once, from the first context passed in.
	 */
	private UserDefinedIconManager(Context context, int dev_handle) {
		if (fileUtils == null) {
			fileUtils = new FileUtils(context);
		}
		if (bitmapUtils == null) {
			bitmapUtils = BitmapUtils.getInstance(context);
		}
		this.dev_handle = dev_handle;
	}

	/**
	 * Returns false if the device or user lookup fails, leaving the directory fields null.
	 * Example: phone user U on device S gives
	 * <sd>/<appdir>/user_defined_icon/phoneuser_U/dev_S/Equipment; any other user gives
	 * .../user_defined_icon/device_U/Equipment.
	 */
	private boolean initInstance(int dev_handle) {
		boolean reData = true;
		currentDev = CLib.DevLookup(dev_handle);
		if (currentDev == null) {
			reData = false;
		} else {
			currentUser = CLib.UserLookup(dev_handle);
			if (currentUser == null) {
				reData = false;
			} else {
				StringBuffer sBuffer = new StringBuffer("");
				sBuffer.append(fileUtils.getSDPATH());
				sBuffer.append(File.separator);
				sBuffer.append(fileUtils.dirForApp());
				sBuffer.append(File.separator);
				sBuffer.append(ICON_DIR);
				sBuffer.append(File.separator);
				// The temporary directory sits beside the account directories and is shared by all
				// of them.
				tempFile = new File(sBuffer.toString() + TEMP_PATH);
				if (currentUser.is_phone_user) {
					sBuffer.append(PHONEUSER_PATH);
					sBuffer.append(currentUser.username);
					sBuffer.append(File.separator);
					sBuffer.append(PHONEUSER_DEV_PATH);
					sBuffer.append(currentDev.sn);
				} else {
					sBuffer.append(DEVUSER_PATH);
					sBuffer.append(currentUser.username);
				}
				rootFile = new File(sBuffer.toString());
				eqFile = new File(sBuffer.toString() + File.separator + EQUIPMENT);
				arFile = new File(sBuffer.toString() + File.separator + AREA);
				scFile = new File(sBuffer.toString() + File.separator + SCENE);
				// mkdirs creates any missing parents of the account directory; the three
				// subdirectories and the temp directory need only mkdir once their parents exist.
				if (!rootFile.exists()) {
					rootFile.mkdirs();
				}
				if (!tempFile.exists()) {
					tempFile.mkdir();
				}
				if (!eqFile.exists()) {
					eqFile.mkdir();
				}
				if (!arFile.exists()) {
					arFile.mkdir();
				}
				if (!scFile.exists()) {
					scFile.mkdir();
				}

				reData = true;
			}
		}
		return reData;
	}

	/**
	 * Returns null when initInstance fails. Reusing the instance for the same handle calls
	 * emptyCache, so the target must be set again with setCurrentTask after each call.
	 */
	public static UserDefinedIconManager getInstance(Context context, int dev_handle) {
		if (udiManager == null || udiManager.dev_handle != dev_handle) {
			udiManager = new UserDefinedIconManager(context, dev_handle);
			if (!udiManager.initInstance(dev_handle)) {
				udiManager = null;
			}
			return udiManager;
		} else {
			udiManager.emptyCache();
		}
		return udiManager;
	}

	/**
	 * May return null if no instance was built or the last build failed.
	 */
	public static UserDefinedIconManager getLastInstance() {
		return udiManager;
	}

	/**
	 * Example: Equipment with local_id 5 and status 1 gives "_5_1.jpeg", so each status has its
	 * own icon; Area or Scene with create_time 1000 gives "_1000.jpeg"; any other type gives
	 * ".jpeg". The result always ends in ".jpeg", so it is never empty.
	 */
	private String buildIconName(Object obj) {
		StringBuffer buildingIcon = new StringBuffer("");
		if (obj instanceof Equipment) {
			Equipment equipment = (Equipment) obj;
			buildingIcon.append(SPACE_CHAR);
			buildingIcon.append(equipment.local_id);
			buildingIcon.append(SPACE_CHAR);
			buildingIcon.append(equipment.status);
		} else if (obj instanceof Area) {
			Area area = (Area) obj;
			buildingIcon.append(SPACE_CHAR);
			buildingIcon.append(area.create_time);
		} else if (obj instanceof Scene) {
			Scene scene = (Scene) obj;
			buildingIcon.append(SPACE_CHAR);
			buildingIcon.append(scene.create_time);
		}
		buildingIcon.append(EXT);
		return buildingIcon.toString();
	}

	/**
	 * The current time in milliseconds makes each name unique, e.g. temp_icon_<millis>.jpeg; the
	 * old temporary file is deleted before the reference changes.
	 */
	private File buildTempIcon(String tempIconName) {
		File buildingIcon = new File(tempFile.getAbsoluteFile() + File.separator + tempIconName + "_"
				+ System.currentTimeMillis() + EXT);
		wipeCache();
		tempIcon = buildingIcon;
		return buildingIcon;
	}

	/**
	 * Tries two sources in order: copy the temporary file if its size is within bounds, else
	 * compress the "data" bitmap from the intent extras at quality 100. The existing icon file is
	 * deleted first on either path. Does nothing when no target object is set.
	 */
	private void savePickIcon(Intent data) {
		if (currentObject != null) {
			File iconFile = createIcon(currentObject);

			if (tempIcon != null && tempIcon.exists()) {
				if (iconFile.exists()) {
					iconFile.delete();
				}
				boolean check = true;
				long iconSize = getFileSize(tempIcon);
				// Example: a 20000-byte temporary file is above 15360, so it is not copied and the
				// extras bitmap is tried.
				if (iconSize > ICON_MAX_SIZE || iconSize < ICON_MIN_SIZE) {
					check = false;
				}
				if (check) {
					if (!saveFileToFile(tempIcon, iconFile)) {
						check = false;
					}
				}

				if (check) {
					wipeCache();
					refreshView();
					return;
				}

			}
			// Reached when the temporary file is missing, out of range or failed to copy.
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					Bitmap bm = bundle.getParcelable("data");
					if (bm != null) {
						if (iconFile.exists()) {
							iconFile.delete();
						}
						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(iconFile);
							bm.compress(CompressFormat.JPEG, 100, fos);
							fos.flush();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {

							if (fos != null) {
								try {
									fos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						wipeCache();
						refreshView();
					}
				}
			}
		}
	}

	/**
	 * Evicts the cached bitmap for the same path before display, so the new file content replaces
	 * the image held under that name.
	 */
	private void refreshView() {
		if (currentView != null && currentObject != null) {
			String icon = getIcon(currentObject);
			bitmapUtils.removeOldSameNameIcon(icon);
			if (icon != null) {
				bitmapUtils.display(currentView, icon);
			}
		}

	}

	/**
	 * wipeCache deletes the current temporary file before the bitmap is written back to the same
	 * path.
	 */
	private void saveToTempIcon(Intent data) {
		Bundle bundle = data.getExtras();
		wipeCache();
		if (bundle != null) {
			Bitmap bm = bundle.getParcelable("data");
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(tempIcon);
				bm.compress(CompressFormat.JPEG, 100, fos);
				fos.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Copies in 1 KB chunks and overwrites the destination; returns false if either file is null,
	 * the source is missing or an I/O error occurs.
	 */
	private boolean saveFileToFile(File srcFile, File descFile) {
		boolean reValue = true;
		if (srcFile != null && descFile != null && srcFile.exists()) {
			InputStream input = null;
			OutputStream output = null;
			try {
				input = new FileInputStream(srcFile);
				output = new FileOutputStream(descFile);
				int length = 0;
				byte[] b = new byte[1024];
				while ((length = input.read(b)) != -1) {
					output.write(b, 0, length);
				}
				output.flush();
			} catch (FileNotFoundException e) {
				reValue = false;
				e.printStackTrace();
			} catch (IOException e) {
				reValue = false;
				e.printStackTrace();
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		} else {
			reValue = false;
		}
		return reValue;
	}

	/**
	 * Runs only while the temporary file exists; copies the content behind the result URI into the
	 * icon file, then deletes the temporary file in the finally block whether or not the copy
	 * worked.
	 */
	private void saveUriIcon(Context context, Intent data) {

		if (tempIcon.exists()) {
			Uri uri = data.getData();
			if (uri != null) {
				FileInputStream fis = null;
				FileOutputStream fos = null;
				if (currentObject != null) {
					File iconFile = createIcon(currentObject);
					if (iconFile.exists()) {
						iconFile.delete();
					}
					try {
						fis = (FileInputStream) (context.getContentResolver().openInputStream(uri));
						fos = new FileOutputStream(iconFile);
						int length = 0;
						byte[] b = new byte[1024];
						while ((length = fis.read(b)) != -1) {
							fos.write(b, 0, length);
						}
						fos.flush();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (fis != null) {
							try {
								fis.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						tempIcon.delete();
					}
					if (currentView != null && currentObject != null) {
						String icon = getIcon(currentObject);
						if (icon != null) {
							bitmapUtils.display(currentView, getIcon(currentObject));
						}
					}
				}

			}
		}
	}

	/**
	 * Asks for a square 100 by 100 crop that returns to REQUEST_CODE_PHOTO_RESULT; the output URI
	 * is the input URI, so the crop writes over the captured temporary file.
	 */
	private void startPhotoZoom(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("return-data", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, REQUEST_CODE_PHOTO_RESULT);
	}

	/**
	 * Objects of any other type map to the account root directory.
	 */
	private String getCurrentTaskPath(Object obj) {
		String taskPath = rootFile.getAbsolutePath();
		if (obj instanceof Equipment) {
			taskPath = eqFile.getAbsolutePath();
		} else if (obj instanceof Area) {
			taskPath = arFile.getAbsolutePath();
		} else if (obj instanceof Scene) {
			taskPath = scFile.getAbsolutePath();
		}
		return taskPath;
	}

	/**
	 * Add-new preview: checkTempIcon writes the bitmap only if the temporary file is absent, then
	 * the path is made relative to the SD root, the same form getIcon returns.
	 */
	private void setImageView(Intent data) {
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				Bitmap bm = bundle.getParcelable("data");
				if (bm != null) {
					if (currentView != null) {
						checkTempIcon(bm);
						String iconPath = tempIcon.getAbsolutePath();
						iconPath = iconPath.replace(fileUtils.getSDPATH() + File.separator, "");
						bitmapUtils.display(currentView, iconPath);
					}
				}
			}
		}
	}

	/**
	 * Returns the icon path relative to the SD root, or null when no custom file exists. Example:
	 * <sd>/<appdir>/.../Scene/_1000.jpeg becomes <appdir>/.../Scene/_1000.jpeg.
	 */
	private String getIcon(Object obj) {
		String icName;
		if (obj != null) {
			icName = buildIconName(obj);
			if (!icName.equals("")) {
				File iconFile = new File(getCurrentTaskPath(obj) + File.separator + icName);
				if (iconFile.exists()) {
					String iconPath = iconFile.getAbsolutePath();
					iconPath = iconPath.replace(fileUtils.getSDPATH() + File.separator, "");
					return iconPath;
				}
			}
		}
		return null;
	}

	/**
	 * Deletes the file only; the tempIcon reference stays, so later exists checks see it as
	 * missing.
	 */
	public void wipeCache() {
		if (tempIcon != null && tempIcon.exists()) {
			tempIcon.delete();
		}
	}

	/**
	 * Clears the target view and object, drops the timer reference and deletes the temporary file.
	 */
	public void emptyCache() {
		currentObject = null;
		currentView = null;
		delayTimer = null;
		wipeCache();
	}

	/**
	 * Returns true only when a regular file was found at the icon path and its delete was issued.
	 */
	public boolean deleteIcon(Object obj) {
		if (obj != null) {
			String icName = buildIconName(obj);
			if (!icName.equals("")) {
				File iconFile = new File(getCurrentTaskPath(obj) + File.separator + icName);
				if (iconFile.exists() && iconFile.isFile()) {
					iconFile.delete();
					bitmapUtils.removeOldSameNameIcon(getIcon(obj));
					return true;
				}
			}
		}
		return false;
	}

	public void wipeBitmapCache(Object obj) {
		bitmapUtils.removeOldSameNameIcon(getIcon(obj));
	}

	/**
	 * Must be called before setIcon and setIconResult so the save and preview steps have a view
	 * and object.
	 */
	public void setCurrentTask(ImageView v, Object obj) {
		currentView = v;
		currentObject = obj;

	}

	/**
	 * Acts only when the direct superclass of the argument is BaseActivity; deeper subclasses are
	 * ignored. The camera item sends the new temporary file as the capture output; the gallery
	 * item asks for a 100 by 100 crop returned in the extras.
	 */
	public void setIcon(final Object currentActivity, boolean addNew) {
		if (currentActivity.getClass().getSuperclass() == BaseActivity.class) {
			final BaseActivity bActivity = (BaseActivity) currentActivity;
			final CustomDialog cDialog = new CustomDialog(bActivity);
			isAddNew = addNew;
			cDialog.setTitle(bActivity.getString(R.string.choose_picture));
			String[] items = new String[] { bActivity.getString(R.string.take_photo),
					bActivity.getString(R.string.choose_photo) };
			cDialog.setItems(items, new CustomDialogInterface.OnClickListener() {

				@Override
				public void onClick(CustomDialogInterface dialog, int which, CharSequence item) {
					switch (which) {
						case 0:
							Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(buildTempIcon(TEMP_ICON)));
							bActivity.startActivityForResult(cameraintent, REQUEST_CODE_TAKE_PHOTO);
							dialog.dismiss();
							break;
						case 1:
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(buildTempIcon(TEMP_ICON)));
							intent.putExtra("crop", "true");
							intent.putExtra("aspectX", 1);
							intent.putExtra("aspectY", 1);
							intent.putExtra("outputX", 100);
							intent.putExtra("outputY", 100);
							intent.putExtra("return-data", true);
							bActivity.startActivityForResult(intent, REQUEST_CODE_PHOTO_ZOOM);
							dialog.dismiss();
							break;
						default:
							dialog.dismiss();
							break;
					}
				}
			});
			cDialog.setCancelable(true);
			cDialog.show();

		}
	}

	/**
	 * Unlike setIcon this accepts any BaseActivity subclass. A camera result starts the crop on
	 * the temporary file; a crop or gallery result is previewed or saved depending on isAddNew; a
	 * cancel in add-new mode deletes the temporary file.
	 */
	public void setIconResult(Object currentActivity, int requestCode, int resultCode, Intent data) {
		if (currentActivity instanceof BaseActivity) {
			final BaseActivity bActivity = (BaseActivity) currentActivity;
			if (resultCode != Activity.RESULT_CANCELED) {
				switch (requestCode) {
					case REQUEST_CODE_TAKE_PHOTO:
						if (tempIcon.exists()) {
							startPhotoZoom(bActivity, Uri.fromFile(tempIcon));
						}
						break;
					case REQUEST_CODE_PHOTO_ZOOM:
					case REQUEST_CODE_PHOTO_RESULT:
						if (isAddNew) {
							setImageView(data);
						} else {
							savePickIcon(data);
						}
						break;
				}
			} else {
				if (isAddNew) {
					if (tempIcon != null && tempIcon.exists()) {
						wipeCache();
					}
				}

			}
		}
	}

	/**
	 * Writes the bitmap at JPEG quality 50, only when a temporary file is set but not yet on disk.
	 */
	public void checkTempIcon(Bitmap bm) {
		if (tempIcon != null && !tempIcon.exists()) {
			FileOutputStream fout = null;
			if (bm != null) {
				try {
					fout = new FileOutputStream(tempIcon);
					bm.compress(CompressFormat.JPEG, 50, fout);
					fout.flush();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fout != null) {
						try {
							fout.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Deletes the current object's custom icon and, only if that worked, shows its default
	 * resource in the current view.
	 */
	public void restoreIcon() {
		boolean isDeleOK = deleteIcon(currentObject);
		if (isDeleOK) {
			bitmapUtils.display(currentView, getDefaultIconId(currentObject));
		}
	}

	/**
	 * Builds the icon file path without creating anything on disk; returns null only for a null
	 * object.
	 */
	public File createIcon(Object obj) {
		if (obj != null) {
			String icName = buildIconName(obj);
			if (!icName.equals("")) {
				return new File(getCurrentTaskPath(obj) + File.separator + icName);
			}
		}
		return null;
	}

	/**
	 * With no custom icon, an ImageView gets the default as its background resource; any other
	 * view gets it through bitmapUtils.
	 */
	public void setView(View view, Object obj) {
		String img = getIcon(obj);
		if (img != null) {
			bitmapUtils.display(view, img);
		} else {
			if (view instanceof ImageView) {
				((ImageView) view).setBackgroundResource(getDefaultIconId(obj));
			} else {
				bitmapUtils.display(view, getDefaultIconId(obj));
			}
		}
	}

	public void setHolderImage(ImageView iView, Object obj) {
		String img = getIcon(obj);
		if (img != null) {
			bitmapUtils.display(iView, img);
		} else {
			bitmapUtils.display(iView, getDefaultIconId(obj));
		}
	}

	/**
	 * Persists an add-new preview to the object's icon file; the copy result is ignored, then the
	 * cached bitmap is evicted and the temporary file deleted.
	 */
	public void saveTempIcon(Object obj) {
		if (obj != null && tempIcon != null && tempIcon.exists()) {
			File preFile = createIcon(obj);
			saveFileToFile(tempIcon, preFile);
			wipeBitmapCache(obj);
			wipeCache();
		}
	}

	public void saveModifyIcon() {
		saveTempIcon(currentObject);
		wipeCache();
	}

	/**
	 * Replaces any running timer. The Handler is created on the calling thread's Looper, so the
	 * toast runs there, while finish and the temporary file cleanup run on the timer thread after
	 * the delay in milliseconds.
	 */
	public void startTimer(final Activity currentActivity, int delay) {
		if (delayTimer != null) {
			delayTimer.cancel();
		}
		final Handler handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				AlertToast.showAlert(currentActivity, currentActivity.getString(R.string.equip_add_ok));
				return false;
			}
		});
		delayTimer = new Timer();
		TimerTask deTimerTask = new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				currentActivity.finish();
				synchronized (UserDefinedIconManager.this) {// 同步执行
					wipeCache();
				}
			}
		};
		delayTimer.schedule(deTimerTask, delay);
	}

	/**
	 * Cancels any scheduled task and clears the reference so a new timer can be started.
	 */
	public void stopTimer() {
		if (delayTimer != null) {
			delayTimer.cancel();
		}
		delayTimer = null;
	}

	/**
	 * Returns 0 for objects that are not Equipment, Area or Scene.
	 */
	public int getDefaultIconId(Object obj) {
		int iconId = 0;
		if (obj instanceof Equipment) {
			Equipment eq = (Equipment) obj;
			iconId = Equipment.getEqImg(eq.dev_type);
		}

		if (obj instanceof Area) {
			Area ar = (Area) obj;
			iconId = ar.getAreaDefaultImg();
		}

		if (obj instanceof Scene) {
			Scene sc = (Scene) obj;
			iconId = Scene.getDefaultSceneImg(sc.img_resv);
		}
		return iconId;
	}

	public String getEquipmentIcon(Equipment eq) {
		return getIcon(eq);
	}

	public String getAreaIcon(Area ar) {
		return getIcon(ar);
	}

	public String getSceneIcon(Scene sc) {
		return getIcon(sc);
	}

	/**
	 * Takes the stream's available byte count as the file size; returns 0 if the file is missing
	 * or cannot be read.
	 */
	public static long getFileSize(File file) {
		FileInputStream fis = null;
		long size = 0;
		if (file.exists()) {
			try {
				fis = new FileInputStream(file);
				size = fis.available();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return size;
	}

}
