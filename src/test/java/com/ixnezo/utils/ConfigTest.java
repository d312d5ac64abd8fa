/*
 * Checks Config, a singleton kept in the static field _instance. Clearing that field before each
 * test makes the next getInstance build a new object from the stored settings, as a fresh process
 * would. The file also checks that TextInputWatcher tells its listener whether the text is empty.
 */
package com.ixnezo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The language the user picks is kept across restarts, and only Chinese and English are applied;
 * a login button follows whether its field is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	private Context context;

	@Before
	public void newProcess() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// A restart: the next getInstance reads the settings back from the preferences.
		Field instance = Config.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void chosenLanguageOutlivesTheProcess() throws Exception {
		Config.getInstance(context).setLanguage("en");
		// Called directly here to act as the restart between setting the language and reading it.
		newProcess();
		assertEquals("en", Config.getInstance(context).getLanguage());
	}

	@Test
	public void onlyChineseAndEnglishAreApplied() {
		Config config = Config.getInstance(context);
		assertEquals("zh", config.switchLanguage("zh", context));
		assertEquals("zh", context.getResources().getConfiguration().locale.getLanguage());
		// French is not kept: both the answer and the applied locale fall back to English.
		assertEquals("en", config.switchLanguage("fr", context));
		assertEquals("en", context.getResources().getConfiguration().locale.getLanguage());
	}

	@Test
	public void listenerHearsWhetherTheFieldIsEmpty() {
		// A one-element array, because the anonymous listener can only change a final local
		// through its contents.
		final boolean[] isNull = new boolean[1];
		EditText field = new EditText(context);
		// setTextInputListener returns the watcher, so it can be added in one expression.
		field.addTextChangedListener(new TextInputWatcher(field).setTextInputListener(
				new TextInputWatcher.TextListener() {
					@Override
					public void txtChangeListener(boolean empty) {
						isNull[0] = empty;
					}
				}));
		field.setText("1234");
		assertFalse(isNull[0]);
		field.setText("");
		assertTrue(isNull[0]);
	}
}
