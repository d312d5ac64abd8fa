/*
 * A SeekBar that adds only an XML-inflation constructor and an empty private method.
 */
package com.ixnezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class TFVideoSeekBar extends SeekBar {

	public TFVideoSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void aaa(){
		
	}

}
