package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.airplug.VideoActivity;
import com.galmevo.airplug.WujiaListActivity;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.ShadowCLib;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.SQLiteHelper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 20: a camera in the device list opens its video; the library's picture shows, and the record
 * switch turns the camera's timed recording on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CameraTest {

	private static final long SN = 260000000004L;

	/** The list row (its bar) whose title shows this text, or null. */
	private static View row(View view, String title) {
		if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
			while (view.getId() != R.id.rel_list_defualt)
				view = (View) view.getParent();
			return view;
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = row(((ViewGroup) view).getChildAt(i), title);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void theCameraShowsItsPictureAndRecords() {
		UserInfo saved = new UserInfo();
		saved.username = String.valueOf(SN);
		saved.password = ShadowCLib.PASSWORD;
		saved.local_devsn = SN;
		saved.local_devtype = 3;
		SQLiteHelper.getInstance().insert_localuser(RuntimeEnvironment.getApplication(), saved, "");
		WujiaListActivity list = AppStart.open(AppStart.splashToNextPage());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		row(list.getWindow().getDecorView(), "Camera").performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());

		VideoActivity video = AppStart.open(next);
		DevInfo camera = ShadowCLib.deviceBySn(SN).info;
		int lens = camera.objs[0].handle;
		LinearLayout content = (LinearLayout) video.findViewById(R.id.LinearLayout_page_video_camera_content);
		ImageView picture = (ImageView) content.getChildAt(0);
		assertTrue(picture.getDrawable() instanceof BitmapDrawable);
		assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
		assertEquals(View.GONE, video.findViewById(R.id.TextView_page_video_laoding).getVisibility());

		video.findViewById(R.id.LinearLayout_page_video_record).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(CLib.ClVideoGetInfo(lens, 0).record_enable);
		assertEquals(video.getString(R.string.video_record_close),
				((TextView) video.findViewById(R.id.TextView_page_video_record)).getText().toString());
	}
}
