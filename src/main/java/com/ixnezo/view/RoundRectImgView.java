/*
 * Draws a filled rounded rectangle over the whole view, on top of the image drawn by ImageView.
 * Its color comes from the roundColor attribute or setColor. The style value picks which side sets
 * the corner radius, so the shape can be a pill whose short ends are full half-circles.
 */
package com.ixnezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galmevo.airplug.R;

public class RoundRectImgView extends ImageView {
	
	private static final int DEF_COLOR = 0xFFFFFFFF;
	/**
	 * 以高为圆角度数的全圆
	 */
	public static final int STYLE_HORIZONTAL = 1;
	/**
	 * 以宽为圆角度数的全圆
	 */
	public static final int STYLE_VERTICAL = 2;
	/**
	 * 高宽同时决定圆角是否是全圆
	 */
	public static final int STYLE_JUSTSIZE = 3;
	
	private Paint mPaint;
	private int color = DEF_COLOR;
	private int style = STYLE_HORIZONTAL;
	private boolean isStroken;
	private RectF rectF;
	
	public RoundRectImgView(Context context) {
		super(context);
		initView(context,null);
	}
	
	public RoundRectImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context,attrs);
	}

	public void initView(Context context,AttributeSet attrs) {
		if(attrs != null) {
			// Attributes are read only when the view is inflated from XML; the one-argument
			// constructor keeps white and STYLE_HORIZONTAL.
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundRectImgView);
			color = typedArray.getColor(R.styleable.RoundRectImgView_roundColor, DEF_COLOR);
			style = typedArray.getInt(R.styleable.RoundRectImgView_style, STYLE_HORIZONTAL);
			typedArray.recycle();
		}
		
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(color);
		
		rectF = new RectF();
	}
	
	/**
	 * The radius is half the chosen side. A 200 x 60 view gives 30 for STYLE_HORIZONTAL, 100 for
	 * STYLE_VERTICAL and 30 for STYLE_JUSTSIZE; unknown styles fall back to the height.
	 */
	private float getRadiu(int width,int height) {
		int size = 0;
		switch (style) {
		case STYLE_HORIZONTAL:
			size = height;
			break;
		case STYLE_VERTICAL:
			size = width;
			break;
		case STYLE_JUSTSIZE:
			size = Math.min(width, height);
			break;
		default:
			size = height;
			break;
		}
		return size/2.0f;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The fill is drawn after super.onDraw, so it lies over the image content.
		super.onDraw(canvas);
		int width =canvas.getWidth();
		int height = canvas.getHeight();
		float round = getRadiu(width, height);
		// Left and top stay 0 from the RectF constructor, so only the far edges are updated on
		// each draw.
		rectF.bottom = height;
		rectF.right  = width;
		canvas.drawRoundRect(rectF, round, round, mPaint);
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		mPaint.setColor(color);
		this.color = color;
	}

	public int getRectImgStyle() {
		return style;
	}

	/**
	 * Applies on the next draw; no invalidate is requested here.
	 */
	public void setRectImgStyle(int style) {
		this.style = style;
	}
}
