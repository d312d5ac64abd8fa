/*
 * Runs the app from the splash page to the page the splash starts. It checks through
 * CLib.ClGetInfo that the library was initialised on the way: with ShadowCLib, ClGetInfo stays
 * null until ClInit has run.
 */
package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galmevo.airplug.WujiaListActivity;
import com.ixnezo.clib.CLib;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1, the start: the application and CLibService set up the library, the splash waits and
 * opens the device list. Run alone, it is the README's start command: it prints what opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensTheDeviceList() {
		Intent next = AppStart.splashToNextPage();
		assertNotNull("the library is set up", CLib.ClGetInfo());
		assertNotNull("the splash opens a page", next);
		assertEquals(WujiaListActivity.class.getName(), next.getComponent().getClassName());

		Activity list = AppStart.open(next);
		List<String> texts = AppStart.texts(list);
		System.out.println("After the splash: " + list.getClass().getSimpleName());
		System.out.println("It shows: " + texts);
		// The list's own title text shows the page was laid out, not only started.
		assertTrue(texts.contains(list.getString(R.string.v3_list_back_title)));
	}
}
