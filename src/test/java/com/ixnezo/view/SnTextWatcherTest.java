/*
 * Attaches an SnTextWatcher to a plain EditText, then checks the text the watcher leaves after
 * each edit and the message it leaves on its Handler.
 */
package com.ixnezo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2: the serial number typed on the device login screen. */
@RunWith(RobolectricTestRunner.class)
public class SnTextWatcherTest {

	/**
	 * The test never idles the main looper, so messages the watcher sends stay queued and
	 * hasMessages can find them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private EditText snField() {
		EditText field = new EditText(RuntimeEnvironment.getApplication());
		field.addTextChangedListener(new SnTextWatcher(handler));
		return field;
	}

	@Test
	public void digitsAreGroupedInFours() {
		EditText field = snField();
		field.setText("123456789012");
		// Twelve digits become three groups of four, joined by single spaces.
		assertEquals("1234 5678 9012", field.getText().toString());
	}

	@Test
	public void tooLongTextFallsBackToTheTextBeforeTheEdit() {
		EditText field = snField();
		field.setText("abcdefghijklmnop");
		// Sixteen characters are accepted; the seventeenth makes the text too long, and the
		// earlier text is put back.
		field.getText().append("q");
		assertEquals("abcdefghijklmnop", field.getText().toString());
	}

	@Test
	public void clearingTheFieldAsksToClearThePassword() {
		EditText field = snField();
		field.setText("1234");
		field.setText("");
		assertTrue(handler.hasMessages(SnTextWatcher.MSGWHAT_CLEARPWD));
	}
}
