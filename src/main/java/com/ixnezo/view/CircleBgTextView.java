/*
 * A TextView that, when the effecting flag is set, paints three concentric circles in the main
 * color behind its centered text. The outer two are translucent and the innermost is drawn with
 * mainColor as given. When the flag is clear, only the text is drawn.
 */
package com.ixnezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class CircleBgTextView extends TextView
{
	private float scale;
	private boolean effecting = false;
	private int strokeSize = 15;
	
	private int mainColor = Color.RED;
	private Paint circlePaint,ringPaint;
	
	public CircleBgTextView(Context context)
	{
		super(context);
		initData(context);
	}
	
	public CircleBgTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initData(context);
	}
	
	
	public int getStrokeSize()
	{
		return strokeSize;
	}

	public void setStrokeSize(int strokeSize)
	{
		this.strokeSize = strokeSize;
	}

	public int getMainColor()
	{
		return mainColor;
	}

	public void setMainColor(int mainColor)
	{
		this.mainColor = mainColor;
	}

	private void initData(Context context)
	{
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.FILL);
		
		ringPaint = new Paint();
		ringPaint.setAntiAlias(true);
		ringPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		scale = dm.density;
		// Converts the default 15 dp to pixels once, e.g. 30 px at density 2; values later passed
		// to setStrokeSize are used as pixels.
		strokeSize = (int) (strokeSize * scale);
		
		this.setGravity(Gravity.CENTER);
		this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	}

	
	@Override
	protected void onDraw(Canvas canvas)
	{
		if(!effecting)
		{
			super.onDraw(canvas);
		}
		else
		{
			int w = canvas.getWidth();
			int h = canvas.getHeight();
			
			int tranX = w/2;
			int tranY = h/2;
			// The shorter half-side bounds the circles: a 400x300 canvas with 30 px stroke gives
			// radii 120, 90 and 60.
			int maxRadius = Math.min(tranX, tranY);
			canvas.save();
			canvas.translate(tranX, tranY);
			// Keeps mainColor's RGB but swaps its alpha, 0x55 for the outer ring and 0x99 for the
			// middle.
			ringPaint.setColor((mainColor & 0xffffff)|0x55000000);
			canvas.drawCircle(0, 0, maxRadius - strokeSize, ringPaint);
			ringPaint.setColor((mainColor & 0xffffff)|0x99000000);
			canvas.drawCircle(0, 0, maxRadius - strokeSize*2, ringPaint);
			circlePaint.setColor(mainColor);
			canvas.drawCircle(0, 0, maxRadius - strokeSize*3, circlePaint);
			// Restoring before drawing the text keeps the text from being shifted by the
			// translation.
			canvas.restore();
			super.onDraw(canvas);
		}
	}
	public boolean isEffecting()
	{
		return effecting;
	}

	public void setEffecting(boolean effecting)
	{
		this.effecting = effecting;
	}

	
}
