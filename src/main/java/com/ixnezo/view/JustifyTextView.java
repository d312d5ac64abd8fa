/*
 * Draws the text itself, one line at a time, using the Layout the TextView has already built.
 * Lines that do not end a paragraph are stretched to the content width. The Layout still decides
 * the line breaks and baselines; onDraw only changes where the pieces sit horizontally, and it
 * hands each trimmed line to drawJustifiedLine.
 */
package com.ixnezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose lines are justified: each line but the last one of a paragraph is stretched to
 * the full width, the extra space shared out between its words (or, in a line without spaces,
 * between its characters).
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (layout == null) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		// drawText below takes its colour and state only from the paint, so the view's current
		// text colour and drawable state are copied onto it first.
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		String text = getText().toString();
		int left = getCompoundPaddingLeft();
		int top = getExtendedPaddingTop();
		float viewWidth = getWidth() - left - getCompoundPaddingRight();
		for (int i = 0; i < layout.getLineCount(); i++) {
			int start = layout.getLineStart(i);
			int end = layout.getLineEnd(i);
			// A line ends its paragraph when it is the last line or its last character is a
			// newline. Such lines stay left-aligned, as in normal text.
			boolean paragraphEnd = end >= text.length() || text.charAt(end - 1) == '\n';
			String line = text.substring(start, end);
			// trailing spaces and the line break take no room on the line
			int len = line.length();
			while (len > 0 && Character.isWhitespace(line.charAt(len - 1))) {
				len--;
			}
			line = line.substring(0, len);
			float y = top + layout.getLineBaseline(i);
			// A line under two characters has nothing to spread, and for one character the
			// per-character share in drawJustifiedLine would divide by zero.
			if (paragraphEnd || line.length() < 2) {
				canvas.drawText(line, left, y, paint);
			} else {
				drawJustifiedLine(canvas, line, left, y, viewWidth, paint);
			}
		}
	}

	private void drawJustifiedLine(Canvas canvas, String line, float x, float y, float viewWidth, TextPaint paint) {
		// Example: 300 px of room, a line measuring 240 px and three words. That gives two gaps,
		// so each space is drawn 30 px wider. Without spaces, the 60 px go to the gaps between
		// characters instead.
		float extra = viewWidth - paint.measureText(line);
		if (line.indexOf(' ') > 0) {
			String[] words = line.split(" ");
			int gaps = words.length - 1;
			float space = paint.measureText(" ") + extra / gaps;
			for (int i = 0; i < words.length; i++) {
				canvas.drawText(words[i], x, y, paint);
				x += paint.measureText(words[i]) + space;
			}
		} else {
			float gap = extra / (line.length() - 1);
			for (int i = 0; i < line.length(); i++) {
				String c = String.valueOf(line.charAt(i));
				canvas.drawText(c, x, y, paint);
				x += paint.measureText(c) + gap;
			}
		}
	}
}
