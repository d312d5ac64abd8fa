/*
 * Reformats an edited text field. It strips spaces, groups short numeric input into blocks of
 * four, and rolls back edits that make the text too long. It also signals a handler when the field
 * becomes empty.
 */
package com.ixnezo.view;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

public class SnTextWatcher implements TextWatcher {
	public static final int MSGWHAT_CLEARPWD = 0X1234;
	private String lastStr = new String();
	private String before = null;
	private Handler handler;

	public SnTextWatcher() {
	}

	public SnTextWatcher(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (count == 2)
			count = 0;
		count++;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Stores the text before each change so an oversized result can be rolled back to it.
		before = s.toString();
	}

	@Override
	public void afterTextChanged(Editable s) {

		// Any exception thrown inside is caught and ignored, leaving the text as it stands.
		try {
			String ts = s.toString();
			// Each replace below fires this method again, and the lastStr check ends the loop.
			// Typing "12345" is stored and reformatted to "1234 5"; that text is then stored and
			// reformatted to the same "1234 5", which matches lastStr and stops.
			if (!lastStr.equals(ts)) {
				lastStr = new String(ts);
				ts = ts.replaceAll(" ", "");
				if (ts.length() == 0)
					handler.sendEmptyMessage(MSGWHAT_CLEARPWD);
				// More bytes than chars means multi-byte characters. Such text is kept only up to
				// 16 UTF-8 bytes; longer text reverts to the text before the edit.
				if (ts.length() < ts.getBytes().length) {
					if (ts.getBytes("UTF-8") .length <= 16) {
						s.replace(0, s.length(), ts);
					} else {
						s.replace(0, s.length(), before);
					}
				} else if (ts.matches("[0-9]+") && (ts.length() < 13)) {
					s.replace(0, s.length(), formatId(ts));
				} else if (ts.length() > 16) {
					s.replace(0, s.length(), before);
				} else {
					s.replace(0, s.length(), ts);
				}
			}
		} catch (Exception e) {
		}
	}

	private String formatId(String id) {
		String fid = new String();
		// The block count rounds up: 9 digits give 3 blocks, "1234 5678 9".
		int cnt = id.length() / 4;
		if ((id.length() % 4) > 0)
			cnt++;
		for (int i = 0; i < cnt; i++) {
			if ((i + 1) < cnt)
				fid = fid + id.substring(i * 4, i * 4 + 4) + " ";
			else
				fid = fid + id.substring(i * 4);
		}
		return fid;
	}
}
