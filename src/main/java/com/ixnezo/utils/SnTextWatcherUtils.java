/*
 * Watches one EditText. beforeTextChanged keeps a copy of the old text. afterTextChanged then
 * rebuilds the digits with spaces, or puts that copy back when the edit brings too many digits.
 */
package com.ixnezo.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats a serial number as it is typed: the digits are grouped in fours ("1234 5678 9012"), a
 * serial has at most 12 digits, and the cursor stays at the end of the text.
 */
public class SnTextWatcherUtils implements TextWatcher {
	private static final int SN_MAX_LEN = 12;
	private EditText editText;
	private String before = "";

	public SnTextWatcherUtils(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Saved so that an edit going past SN_MAX_LEN can be undone by restoring this text.
		before = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		String sn = text.replaceAll(" ", "");
		// Only a number is grouped; other text is left as typed.
		if (!sn.matches("[0-9]*"))
			return;
		// E.g. typing a 13th digit into "1234 5678 9012" brings that text back unchanged, instead
		// of dropping a digit from the end.
		String formatted = sn.length() > SN_MAX_LEN ? before : formatSn(sn);
		if (!formatted.equals(text)) {
			// The replace calls this watcher again, which then finds the text already formatted.
			s.replace(0, s.length(), formatted);
			editText.setSelection(s.length());
		}
	}

	private String formatSn(String sn) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < sn.length(); i++) {
			// A space goes before the digits at index 4 and 8, so "12345" becomes "1234 5".
			if (i > 0 && i % 4 == 0)
				sb.append(' ');
			sb.append(sn.charAt(i));
		}
		return sb.toString();
	}
}
