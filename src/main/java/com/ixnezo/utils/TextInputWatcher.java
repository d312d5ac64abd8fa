/*
 * One watcher serves one field. After every edit it reads the whole field again and tells the
 * listener whether it is empty, leaving it to the screen to combine several fields.
 */
package com.ixnezo.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Tells its listener after each edit whether the field is empty, so a screen can enable its
 * button only when every field it needs has text.
 */
public class TextInputWatcher implements TextWatcher {

	/**
	 * 输入框内容变化的回调
	 */
	public interface TextListener {
		/**
		 * @param isNull 输入框为空时为true
		 */
		void txtChangeListener(boolean isNull);
	}

	private EditText editText;
	private TextListener listener;

	/**
	 * The field is kept so the check reads its whole current text, not just the part that changed.
	 */
	public TextInputWatcher(EditText editText) {
		this.editText = editText;
	}

	/**
	 * Returns this watcher, so it can be passed straight to addTextChangedListener.
	 */
	public TextInputWatcher setTextInputListener(TextListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Without a listener, edits are ignored. A listener set later hears nothing until the next
		// edit.
		if (listener != null) {
			// Only a field with no characters counts as empty, so a field holding just spaces
			// reports false.
			listener.txtChangeListener(TextUtils.isEmpty(editText.getText()));
		}
	}
}
