/*
 * Follows one user session through key learning. The plug panel's unlearnt power key leads to a
 * learn page: a learn the user stops leaves the key unlearnt, and a second learn sets it. Next,
 * the remote device's set-top box remote is matched after a first try times out. Last, on the
 * set-top box panel, a user key is named, learnt and sent. ShadowCLib's static fields steer the
 * flow (remoteKeyPressed, LEARN_DELAY_MS, NEXT_MATCH_KEY) and record what was sent (lastRcKey), so
 * the steps must run in this order.
 */
package com.galmevo.kochem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.galmevo.airplug.AirPlugLearnPageActivity;
import com.galmevo.airplug.AirPlugPanelActivity;
import com.galmevo.airplug.AirPlugRcMatchActivity;
import com.galmevo.airplug.AirPlugTabActivity;
import com.galmevo.airplug.KeyLearningActivity;
import com.galmevo.airplug.STBPanelActivity;
import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.RcInfo;
import com.ixnezo.clib.ShadowCLib;
import com.ixnezo.utils.widget.FloatPoint;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Job 8: a key of the air plug's panel that has no code is learnt from the remote (after a learn
 * the user stops), then sent; the remote panel's set-top box remote is matched (after a try that
 * times out) and its panel opens, where a key of the user's is named, learnt and sent.
 */
@RunWith(RobolectricTestRunner.class)
public class AirPlugLearnTest {

	/**
	 * The plug whose panel key is learnt; RC is the device whose row opens the remote match page.
	 */
	static final long SN = 230000000002L;
	static final long RC = 230000000003L;

	@Test
	public void keyIsLearntThenSentAndRemoteIsMatched() {
		Activity list = AppStart.list(SN, RC);
		AirPlugTabActivity tabs = AppStart.open(AppStart.clickRow(list, SN));
		Intent control = AppStart.tab(tabs, R.string.v3_tab_control);
		// The panel is built with a controller rather than AppStart.open, so the test can pause,
		// stop and restart it around the learn page.
		ActivityController<AirPlugPanelActivity> panel = Robolectric.buildActivity(AirPlugPanelActivity.class, control).setup();
		AirPlug plug = ShadowCLib.deviceBySn(SN).info.airPlug;
		assertFalse(plug.onoff);

		// The power key has no code yet: it opens the page that learns it.
		panel.get().findViewById(R.id.ib_air_plug_switch).performClick();
		// The click only starts the learn page; nothing is sent to the plug.
		Intent learnIntent = shadowOf(panel.get()).getNextStartedActivity();
		assertEquals(AirPlugLearnPageActivity.class.getName(), learnIntent.getComponent().getClassName());
		// Sent to the background, as the system does when the learn page covers it.
		panel.pause().stop();
		AirPlugLearnPageActivity learn = AppStart.open(learnIntent);
		Button start = (Button) learn.findViewById(R.id.btn_learn_ctr);
		start.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(learn.getString(R.string.airplug_learn_key_ready), ShadowToast.getTextOfLatestToast());
		assertEquals(learn.getString(R.string.keylearn_action_stop), start.getText().toString());

		// The user stops it: the page closes, and the key press that comes later is not learnt.
		start.performClick();
		// Idling LEARN_DELAY_MS lets ShadowCLib's delayed key press arrive. Because the learn was
		// stopped, the page must ignore it, so key 0 stays unlearnt.
		ShadowLooper.idleMainLooper(ShadowCLib.LEARN_DELAY_MS, TimeUnit.MILLISECONDS);
		assertFalse(plug.keys[0].is_learn_code);
		assertEquals(learn.getString(R.string.airplug_learn_key_stop_learn), ShadowToast.getTextOfLatestToast());
		assertTrue(learn.isFinishing());

		// Tried again, the user presses the remote's key: the plug has learnt it and the page closes.
		learn = AppStart.open(learnIntent);
		learn.findViewById(R.id.btn_learn_ctr).performClick();
		ShadowLooper.idleMainLooper(ShadowCLib.LEARN_DELAY_MS, TimeUnit.MILLISECONDS);
		assertTrue(plug.keys[0].is_learn_code);
		assertEquals(learn.getString(R.string.airplug_learn_key_success), ShadowToast.getTextOfLatestToast());
		assertTrue(learn.isFinishing());

		// Back on the panel, the key now switches the air conditioner on.
		panel.restart().start().resume();
		panel.get().findViewById(R.id.ib_air_plug_switch).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(plug.onoff);
		assertEquals(learn.getString(R.string.plug_power_on),
				((TextView) panel.get().findViewById(R.id.txt_cur_onoff)).getText().toString());

		// The remote panel's set-top box remote is not matched: its row opens the match page. The
		// user presses no key in time: the match fails and is tried again.
		Intent matchIntent = AppStart.clickRow(list, RC);
		assertEquals(AirPlugRcMatchActivity.class.getName(), matchIntent.getComponent().getClassName());
		// While this is false, ShadowCLib reports no remote key press, so the match page waits out
		// its timeout.
		ShadowCLib.remoteKeyPressed = false;
		AirPlugRcMatchActivity match = AppStart.open(matchIntent);
		// 120 seconds of main-looper time lets the match page's wait run out.
		ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
		assertEquals(match.getString(R.string.wait_ir_timeout), ShadowToast.getTextOfLatestToast());
		ShadowCLib.remoteKeyPressed = true;
		match.findViewById(R.id.match_fail_try_again).performClick();
		// The power key leaves several code sets: the page asks for the menu key, then matches.
		ShadowLooper.idleMainLooper(ShadowCLib.LEARN_DELAY_MS, TimeUnit.MILLISECONDS);
		// Halfway there: one key has been taken, and the prompt names the next key to press, the
		// set-top box button name at NEXT_MATCH_KEY.
		assertEquals("50%", ((TextView) match.findViewById(R.id.tv_match_percent)).getText().toString());
		assertTrue(((TextView) match.findViewById(R.id.tv_cloud_matching)).getText().toString()
				.contains(match.getResources().getStringArray(R.array.air_plug_rc_stb_btns)[ShadowCLib.NEXT_MATCH_KEY]));
		ShadowLooper.idleMainLooper(ShadowCLib.LEARN_DELAY_MS, TimeUnit.MILLISECONDS);
		RcInfo stb = ShadowCLib.deviceBySn(RC).info.airPlug.priv_rc.stb_info;
		assertTrue(stb.is_matched);
		assertEquals("100%", ((TextView) match.findViewById(R.id.tv_match_percent)).getText().toString());
		// The OK button of the success dialog leads on to the set-top box panel.
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_btn_ok).performClick();
		Intent stbIntent = shadowOf(match).getNextStartedActivity();
		assertEquals(STBPanelActivity.class.getName(), stbIntent.getComponent().getClassName());

		// On the set-top box panel the user adds a key of his own: a name is asked for first.
		STBPanelActivity stbPanel = AppStart.open(stbIntent);
		stbPanel.findViewById(R.id.img_custom_title_btn2).performClick();
		Dialog name = ShadowDialog.getLatestDialog();
		// OK with an empty name is refused with a toast, and the dialog stays open for typing.
		name.findViewById(R.id.custom_dialog_btn_ok).performClick();
		assertEquals(stbPanel.getString(R.string.stb_input_key_name), ShadowToast.getTextOfLatestToast());
		AppStart.editText(name.getWindow().getDecorView()).setText("Netflix");
		name.findViewById(R.id.custom_dialog_btn_ok).performClick();
		ShadowLooper.idleMainLooper();
		// The name goes to the first user key of the set-top box info.
		assertEquals("Netflix", stb.uk[0].name);

		// The new key has no code: its learning page opens, and the key is learnt from the remote.
		KeyLearningActivity keyLearn = AppStart.open(shadowOf(stbPanel).getNextStartedActivity());
		// The learn step: after the delay, the key press from ShadowCLib gives the key its code
		// and the page closes.
		keyLearn.findViewById(R.id.step_btn).performClick();
		ShadowLooper.idleMainLooper(ShadowCLib.LEARN_DELAY_MS, TimeUnit.MILLISECONDS);
		assertTrue(stb.uk[0].has_code);
		assertEquals(learn.getString(R.string.airplug_learn_key_success), ShadowToast.getTextOfLatestToast());
		assertTrue(keyLearn.isFinishing());

		// Its key on the panel now sends the learnt code.
		GridView keys = (GridView) ((ViewGroup) stbPanel.findViewById(R.id.scrollView)).getChildAt(1);
		// The key grid is the scroll view's second child. Its first cell is built from the
		// adapter, and its key is clicked, which must send that key's id.
		keys.getAdapter().getView(0, null, keys).findViewById(R.id.panel_key).performClick();
		assertEquals(stb.uk[0].key_id, ShadowCLib.lastRcKey);

		// With the TV remote matched too, the user taps the floating TV button, then the close icon
		// of the TV dialog it opens: the dialog closes.
		ShadowCLib.deviceBySn(RC).info.airPlug.priv_rc.tv_info.is_matched = true;
		// The floating button is added to the window manager, not to the activity's own views, so
		// it is looked for among the window manager's views.
		ShadowWindowManagerImpl windows = Shadow.extract(stbPanel.getSystemService(Context.WINDOW_SERVICE));
		for (View view : windows.getViews())
			if (view instanceof FloatPoint)
				AppStart.tap(view);
		Dialog tv = ShadowDialog.getLatestDialog();
		assertTrue(tv.isShowing());
		tv.findViewById(R.id.closeIv).performClick();
		// The close icon alone dismisses the TV dialog.
		assertFalse(tv.isShowing());
	}

}
