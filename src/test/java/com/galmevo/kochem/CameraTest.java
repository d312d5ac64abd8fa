package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.galmevo.airplug.CameraListActivity;
import com.galmevo.airplug.VideoActivity;
import com.galmevo.airplug.VideoTimerListActivity;
import com.galmevo.airplug.WujiaListActivity;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.ShadowCLib;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.clib.VrtItem;
import com.ixnezo.utils.SQLiteHelper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 20: a camera in the device list opens its video, where the library's picture shows and the
 * record switch turns timed recording on; the camera's own page opens its video too (the switch
 * turns it off), its card's recordings (picked by the hour or on the bar), and its record timers,
 * where two are added (a blank timer name is refused).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CameraTest {

	private static final long SN = 260000000004L;

	/** Opens the camera's video, where its picture shows, and taps the record switch. */
	private static VideoActivity watchAndSwitchRecording(Intent next) {
		assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
		VideoActivity video = AppStart.open(next);
		LinearLayout content = (LinearLayout) video.findViewById(R.id.LinearLayout_page_video_camera_content);
		ImageView picture = (ImageView) content.getChildAt(0);
		assertTrue(picture.getDrawable() instanceof BitmapDrawable);
		assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
		assertEquals(View.GONE, video.findViewById(R.id.TextView_page_video_laoding).getVisibility());
		video.findViewById(R.id.LinearLayout_page_video_record).performClick();
		ShadowLooper.idleMainLooper();
		return video;
	}

	@Test
	public void theCameraShowsItsPictureAndRecordsOnTwoTimers() {
		// The camera saved in the device list opens its video from its row.
		UserInfo saved = new UserInfo();
		saved.username = String.valueOf(SN);
		saved.password = ShadowCLib.PASSWORD;
		saved.local_devsn = SN;
		saved.local_devtype = 3;
		SQLiteHelper.getInstance().insert_localuser(RuntimeEnvironment.getApplication(), saved, "");
		WujiaListActivity devices = AppStart.open(AppStart.splashToNextPage());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		AppStart.row(devices, "Camera").performClick();
		Intent next = shadowOf(devices).getNextStartedActivity();

		int lens = ShadowCLib.deviceBySn(SN).info.objs[0].handle;
		VideoActivity video = watchAndSwitchRecording(next);
		assertTrue(CLib.ClVideoGetInfo(lens, 0).record_enable);
		assertEquals(video.getString(R.string.video_record_close), AppStart.text(video, R.id.TextView_page_video_record));

		// Logged in by its serial number, the camera opens its camera page, where its row opens
		// its video with the camera's own handle; its menu opens the card's recordings and the
		// record timers.
		Activity cameras = AppStart.openAfterLogIn(SN);
		assertTrue(cameras instanceof CameraListActivity);
		video = watchAndSwitchRecording(AppStart.openRow(cameras, "Door camera"));
		assertFalse(CLib.ClVideoGetInfo(lens, 0).record_enable);
		assertEquals(video.getString(R.string.video_record_open), AppStart.text(video, R.id.TextView_page_video_record));

		// The card's recordings (08:00, 08:40, 14:00) mark their hours; the latest plays, then the
		// one picked at 08:00.
		AppStart.row(cameras, "Door camera").performLongClick();
		AppStart.idle();
		AppStart.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
				cameras.getString(R.string.watch_video));
		Activity card = AppStart.open(shadowOf(cameras).getNextStartedActivity());
		assertEquals("2025-12-1 14:00:00", AppStart.text(card, R.id.TextView_page_tf_video_date_time));
		assertEquals(View.GONE, card.findViewById(R.id.TextView_page_tf_video_laoding).getVisibility());
		assertTrue(card.findViewById(R.id.LinearLayout_page_tf_video_time_picker_time14).isEnabled());
		assertFalse(card.findViewById(R.id.LinearLayout_page_tf_video_time_picker_time10).isEnabled());
		card.findViewById(R.id.LinearLayout_page_tf_video_time).performClick();
		AppStart.click(card, R.id.LinearLayout_page_tf_video_time_picker_time8);
		assertEquals("2025-12-1 08:00:00", AppStart.text(card, R.id.TextView_page_tf_video_date_time));
		// A drag to a quarter of the bar (08:30) plays the next recording, at 08:40, and the thumb
		// stands there (a 10 s step each).
		SeekBar bar = (SeekBar) card.findViewById(R.id.SeekBar_page_tf_video_progress);
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 4f;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
		ShadowLooper.idleMainLooper();
		assertEquals("2025-12-1 08:40:00", AppStart.text(card, R.id.TextView_page_tf_video_date_time));
		assertEquals(40 * 6, bar.getProgress());

		AppStart.row(cameras, "Door camera").performLongClick();
		AppStart.idle();
		AppStart.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
				cameras.getString(R.string.more_timer_manage));
		ActivityController<VideoTimerListActivity> timers = Robolectric
				.buildActivity(VideoTimerListActivity.class, shadowOf(cameras).getNextStartedActivity()).setup();
		for (int i = 0; i < 2; i++) {
			timers.get().findViewById(R.id.img_custom_title_btn2).performClick();
			timers.pause();
			Activity add = AppStart.open(shadowOf(timers.get()).getNextStartedActivity());
			if (i == 0) {
				AppStart.click(add.getWindow().getDecorView(), "Timer 0");
				AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
				((EditText) name.findViewById(R.id.edt_device_nickname)).setText(" ");
				name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				ShadowLooper.idleMainLooper();
				assertEquals(add.getString(R.string.info_008_timer_no_name), ShadowToast.getTextOfLatestToast());
			} else {
				// Choosing a day, then cancelling the date picker, leaves the timer repeating.
				((View) add.findViewById(R.id.text_timer_desp4).getParent()).performClick();
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
				ShadowLooper.idleMainLooper();
				ShadowDialog.getLatestDialog().cancel();
			}
			add.findViewById(R.id.btn_sceneedit_save).performClick();
			assertTrue(add.isFinishing());
			// The list is back in front when the library's answer comes.
			timers.resume();
			ShadowLooper.idleMainLooper();
		}
		VrtItem[] set = CLib.ClVideoGetInfo(lens, 0).timer;
		assertEquals(Arrays.asList("Timer0", "Timer1"), Arrays.asList(set[0].name, set[1].name));
		assertEquals(30, set[1].last);
		assertFalse(set[1].is_once);
		ListView list = (ListView) timers.get().findViewById(R.id.lv_timer_list);
		shadowOf(list).populateItems();
		assertTrue(AppStart.texts(list).containsAll(Arrays.asList("Timer0", "Timer1")));
	}
}
