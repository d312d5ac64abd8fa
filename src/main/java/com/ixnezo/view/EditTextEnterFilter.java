/*
 * Filters out single-character inserts of newline, backslash, quotes, percent or space, and offers
 * static helpers that count a string's length with extra weight for characters outside the 0 to
 * 127 range.
 */
package com.ixnezo.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

public class EditTextEnterFilter implements InputFilter {

    private Context context = null;

    private final static EditTextEnterFilter StringUtils = null;

    public EditTextEnterFilter(Context c,String name){
        context = c;
    }
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        boolean isInvalid = false;
        if (source.toString().equals("\n") || source.toString().equals("\\")||source.toString().equals("'")|| source.toString().equals("\"")||(source.toString().equals("%"))) {
            isInvalid = true;
        }else{
            if(source.toString().equals(" ")){
                isInvalid = true;    
            }
        }
        // Returning the span of dest being replaced leaves the field unchanged; a paste of several
        // characters is compared as a whole string, so it passes.
        return isInvalid ? dest.subSequence(dstart, dend) : source;
    }public static int getCharacterNum(String content) {
        if (null == content || "".equals(content)) {
          return 0;
        } else {
          return (content.length() + getChineseNum(content));
        }
      }

      /**
       * A char survives the byte round trip only for values 0 to 127, so every other char adds 2;
       * "ab中" counts 3 + 2 = 5 in getCharacterNum.
       */
      public static int getChineseNum(String s) {
        int num = 0;
        char[] myChar = s.toCharArray();
        for (int i = 0; i < myChar.length; i++) {
          if ((char) (byte) myChar[i] != myChar[i]) { // 判断是否为汉字，如果不是汉字，不累加数值
            num += 2;
          }
        }
        return num;
      }
}
