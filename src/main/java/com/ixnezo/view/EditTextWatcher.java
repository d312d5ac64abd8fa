/*
 * Caps the UTF-8 byte length of an EditText's text by restoring the text from before any change
 * that goes over maxlen. A static helper makes the Enter key clear focus.
 */
package com.ixnezo.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class EditTextWatcher implements TextWatcher {
    private String lastStr = new String();

    private String before = null;

    private int maxlen;

    public EditTextWatcher(int maxl)
    {
        super();
        maxlen = maxl;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        // Keeps the text from before each change, used to roll back over-long input.
        before = s.toString();

    }

    @Override
    public void afterTextChanged(Editable s) {
        // getBytes with a charset name declares UnsupportedEncodingException; any exception leaves
        // the text as it is.
        try {    
        String ts = s.toString();
        
        // lastStr skips text already checked, including the restored text when the replace below
        // fires this watcher again.
        if (!lastStr.equals(ts))
        {
            lastStr = new String(ts);
            byte[] buffer = ts.getBytes("UTF-8");
            // With maxlen 6, "ab中文" is 2 + 3 + 3 = 8 bytes, so the change is rolled back.
            if (buffer.length > maxlen)
            s.replace(0, s.length(), before);
        }

        }
        catch (Exception e)
        {}
    }
    /**
     * Enter clears focus and is consumed, while other keys pass through; a null edit is ignored,
     * and the method returns false in every case.
     */
    public static boolean EditInputSpace(final EditText edit){        
        if(edit!=null){
            edit.setOnKeyListener(new View.OnKeyListener(){
                @Override
              public boolean onKey(View v,int keyCode,KeyEvent event){
                boolean ret = false;

                if(keyCode==KeyEvent.KEYCODE_ENTER){
                    edit.clearFocus();

                    ret = true;
                }
                return ret;
              }
            });
        }

        return false;
    }
}
