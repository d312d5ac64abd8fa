/*
 * Draws a row of page-indicator dots, centred horizontally at a fraction of the view height, with
 * one dot in the selected color and the rest filled in the normal color. Sizes start in dp and are
 * converted to pixels once in init. Callers set the dot count with setTotalPointNum, then move the
 * highlight with setSelectedPoint; both redraw the view.
 */
package com.ixnezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;

public class PagerPoint extends View {
	private Paint mPaint, mStrokePaint;
	/**
	 * Fraction of the view height where the dot centres sit; 0.9 puts them 90% of the way down.
	 */
	private float positionY = 0.9f;
	
	private int selectedColor = 0xff0080ff;
	private int normalStrokeColor = 0xff808080;
	private int normalColor = 0xffffffff;
	/**
	 * In dp until init multiplies it by density. The size setters below store pixel values
	 * directly and do not call invalidate, so they take effect on the next draw.
	 */
	private int strokeSize = 2;
	private int pointSize = 5;
	private int spaceSize = 5;
	
	private int pointNum = 0;
	private int curSelected = 0;
	
	public PagerPoint(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		strokeSize = Math.round(strokeSize * dm.density);
		pointSize = Math.round(pointSize * dm.density);
		spaceSize = Math.round(spaceSize * dm.density);
				
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setColor(selectedColor);
		
		mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setStrokeWidth(strokeSize);
		mStrokePaint.setColor(normalColor);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = canvas.getWidth(); 
		int h = canvas.getHeight();
		if(w == 0 || h == 0) {
			return;
		}
		
		// Nothing is drawn for zero or one page, or when the selection is out of range.
		if(pointNum <= 1 || curSelected >= pointNum) {
			return;
		}
		
		canvas.save();
		canvas.translate(0, h * positionY);
		drawPoints(canvas, w);
		canvas.restore();
	}

	private void drawPoints(Canvas canvas, int w) {
		// Total row width: each dot is 2 * pointSize wide, with spaceSize between neighbours. For
		// example, 3 dots of radius 10 px with 10 px gaps give 60 + 20 = 80 px.
		int drawW = pointNum * 2 * pointSize + (pointNum - 1) * spaceSize ;
		int trans = spaceSize + pointSize * 2;
		
		canvas.save();
		// Moves to the first dot centre. With w = 200 and drawW = 80 that is 60 + 10 = 70, and
		// each step of trans (30) then gives 100 and 130.
		canvas.translate((w-drawW)/2 + pointSize, 0);
		
		for( int i = 0; i < pointNum; i++) {
			if(i != curSelected) {
				mStrokePaint.setStyle(Paint.Style.FILL);					
				mStrokePaint.setColor(normalColor);
				canvas.drawCircle(0, 0, pointSize, mStrokePaint);
			}else {
				mPaint.setColor(selectedColor);
				canvas.drawCircle(0, 0, pointSize, mPaint);
			}
			canvas.translate(trans, 0);
			
		}
		
		canvas.restore();
	}

	
	public float getPositionY() {
		return positionY;
	}

	public void setPositionY(float positionY) {
		this.positionY = positionY;
	}

	public void setSelectedColor(int selectedColor) {
		this.selectedColor = selectedColor;
	}
	
	public void setNormalStrokeColor(int normalStrokeColor) {
		this.normalStrokeColor = normalStrokeColor;
	}
	
	public void setNormalColor(int normalColor) {
		this.normalColor = normalColor;
	}

	public void setStrokeSize(int strokeSize) {
		this.strokeSize = strokeSize;
	}

	public void setPointSize(int pointSize) {
		this.pointSize = pointSize;
	}

	public void setSpaceSize(int spaceSize) {
		this.spaceSize = spaceSize;
	}

	public void setTotalPointNum(int num) {
		// Negative counts are ignored, and a selection that no longer fits is reset to the first
		// dot.
		if( num >= 0 )
			this.pointNum = num;
		if(curSelected >= pointNum)
			curSelected = 0;
		invalidate();
	}
	
	public void setSelectedPoint(int position) {
		// Out-of-range positions are ignored without redrawing.
		if( position >= 0 && position < pointNum) {
			curSelected = position;
			invalidate();
		}
	}
}
