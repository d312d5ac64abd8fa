/*
 * An ImageView that measures itself as a square and can draw one line of text over its image. The
 * side is the smaller of the width and height offered by the parent, saved in viewSize for onDraw.
 * The text's pixel width is cached whenever the text or size changes, so each draw only centres it
 * horizontally and places its baseline at a fraction of the side.
 */
package com.ixnezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galmevo.airplug.R;

public class SquareImageView extends ImageView {
	// draw text
	private String drawString;
	// draw color
	private int txtColor;
	// draw txt size in px
	private int txtSize;
	// current view size
	private int viewSize;
	// vertical text position as a fraction of the view size
	private float txtHeightOffsetScale;
	private TextPaint paint;
	private int txtWidth;

	public SquareImageView(Context context) {
		super(context);
		initView(context, null);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public void initView(Context context, AttributeSet attrs) {
		// Without attributes, size, color and offset stay 0, so any text set later is drawn at
		// size 0, transparent, on the top edge.
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.SquareImageView);
			drawString = typedArray
					.getString(R.styleable.SquareImageView_drawText);
			txtColor = typedArray.getColor(
					R.styleable.SquareImageView_txtColor, 0);
			// The fallback of 14 is already in pixels.
			txtSize = typedArray.getDimensionPixelSize(
					R.styleable.SquareImageView_txtSize, 14);
			txtHeightOffsetScale = typedArray.getFloat(
					R.styleable.SquareImageView_txtHeightOffsetScale, 0.6f);
			typedArray.recycle();
		}

		paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(txtSize);
		paint.setColor(txtColor);
		if (drawString != null) {
			// Width is measured once here and remeasured by the setters; onDraw uses this cached
			// value.
			txtWidth = (int) paint.measureText(drawString);
		}
	}

	public String getDrawString() {
		return drawString;
	}

	public void setDrawString(String drawString) {
		this.drawString = drawString;
		if (drawString != null) {
			paint.setTextSize(txtSize);
			txtWidth = (int) paint.measureText(drawString);
		}
		invalidate();
	}

	public int getTxtColor() {
		return txtColor;
	}

	public void setTxtColor(int txtColor) {
		this.txtColor = txtColor;
		paint.setColor(txtColor);
		invalidate();
	}

	public int getTxtSize() {
		// Also refreshes the cached width before returning the size.
		if (drawString != null) {
			paint.setTextSize(txtSize);
			txtWidth = (int) paint.measureText(drawString);
		}
		return txtSize;
	}

	public void setTxtSize(int txtPxSize) {
		this.txtSize = txtPxSize;
		paint.setTextSize(txtSize);
		if (drawString != null) {
			txtWidth = (int) paint.measureText(drawString);
		}
		invalidate();
	}

	public float getTxtHeightOffsetScale() {
		return txtHeightOffsetScale;
	}

	public void setTxtHeightOffsetScale(float txtHeightOffsetScale) {
		this.txtHeightOffsetScale = txtHeightOffsetScale;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (drawString != null && drawString.length() > 0) {
			// Integer centring: a 100 px side and 37 px of text give x = 31, and with the default
			// 0.6 the baseline is at 60 px.
			canvas.drawText(drawString, (viewSize - txtWidth)/2 , viewSize * txtHeightOffsetScale, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureSize(widthMeasureSpec);
		int height = measureSize(heightMeasureSpec);

		// Squares the view only when both axes give a size. AT_MOST specs measure 0 here, so
		// wrap_content falls back to ImageView's own measuring, and viewSize keeps its previous
		// value.
		if (width != 0 && height != 0) {
			int min = Math.min(width, height);
			setMeasuredDimension(min, min);
			// save viewSize
			viewSize = min;
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	private int measureSize(int pMeasureSpec) {
		int result = 0;
		int specMode = View.MeasureSpec.getMode(pMeasureSpec);
		int specSize = View.MeasureSpec.getSize(pMeasureSpec);
		// AT_MOST, and any other mode, leaves the result at 0.
		switch (specMode) {
		case View.MeasureSpec.UNSPECIFIED:
		case View.MeasureSpec.EXACTLY:
			result = specSize;
			break;
		}
		return result;
	}
}
