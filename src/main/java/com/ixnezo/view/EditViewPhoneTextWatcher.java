/*
 * Groups a phone number with spaces as it is typed: afterTextChanged strips spaces, tells the
 * Handler when nothing is left, and rewrites a digits-only entry of up to 11 digits into blocks of
 * 3, 4 and the rest. Rewriting the Editable re-enters afterTextChanged, so lastStr stops the cycle
 * once the text stops changing.
 */
package com.ixnezo.view;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

public class EditViewPhoneTextWatcher implements TextWatcher {
	private Handler handler;
	private final int MSGWHAT_CLEARPWD = 0x1234; 
	private String lastStr = new String();

	public EditViewPhoneTextWatcher() {
	}

	public EditViewPhoneTextWatcher(Handler ah) {
		super();
		handler = ah;
	}

	private String before = null;
	private int count = 0;

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		count++;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (0 == count) {
			before = s.toString();
			count++;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		try {
			String str = s.toString();
			if (!lastStr.equals(str)) {
				lastStr = new String(str);
				str = str.replaceAll(" ", "");
				if (0 == str.length()) {
					handler.sendEmptyMessage(MSGWHAT_CLEARPWD);
				}
				if (str.matches("[0-9]+")) {
					// Twelve or more digits are left as typed.
					if (str.length() < 12) {
						str = formatId(str);
						s.replace(0, s.length(), str);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Examples: "138" stays "138", "1381234" becomes "138 1234", and "13812345678" becomes "138
	 * 1234 5678".
	 */
	private String formatId(String str) {
		String formatted = new String();
		if (str.length() <= 3) {
			formatted = str.substring(0, str.length());
		} else if (str.length() > 3 && str.length() < 8) {
			String head = str.substring(0, 3);
			formatted = head + " " + str.substring(3, str.length());
		} else if (str.length() >= 8) {
			String head = str.substring(0, 3);
			String middle = str.substring(3, 7);
			String tail = str.substring(7, str.length());
			formatted = head + " " + middle + " " + tail;
		}
		return formatted;
	}
}
