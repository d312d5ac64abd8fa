/*
 * Limits an edit field's text to 63 UTF-8 bytes: beforeTextChanged keeps a copy of the text, and
 * afterTextChanged puts that copy back when the new text encodes longer, so 21 three-byte
 * characters fit and a 22nd is undone.
 */
package com.ixnezo.view;

import android.text.Editable;
import android.text.TextWatcher;

public class TimerTextWatcher implements TextWatcher{

    private String lastStr = new String();

    private String before = null;

    int count = 0;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (count == 2) {
            count = 0;
        }
        count++;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.before = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            String str = s.toString();
            // replace passes the text back through this watcher, and a pass whose text equals
            // lastStr returns without replacing again.
            if (!lastStr.equals(str)) {
                lastStr = new String(str);
                // 超过63字节时恢复为修改前的内容
                if (str.getBytes("UTF-8").length > 63) {
                    s.replace(0, s.length(), before);
                } else {
                    s.replace(0, s.length(), str);
                }
            }
        } catch (Exception e) {

        }

    }
}
