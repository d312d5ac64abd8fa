/*
 * Draws a pie of equal slices, one per boolean, colored arcColor1 where the entry is true and
 * arcColor2 where it is false. Callers set the count and the flags, and draw paints no slices
 * unless the array length matches the count.
 */
package com.ixnezo.views.customdaysquare;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galmevo.airplug.R;

public class CustomDaySquare extends View {
	private Context mContext;

	private int arcColor1 = 0xffff0000;
	private int arcColor2= 0xff00ff00;
	
    private int item_count = 24;

    private boolean[] item_bools = null;

    /**
     * Diameter in pixels; both constructors that take attributes replace it with a dimension
     * resource, while the context-only one keeps 60.
     */
    private int arc_size = 60;
    private int arc_to_left =0;
    
	public CustomDaySquare(Context context) {
		super(context);
		mContext = context;
	}
	
	 public CustomDaySquare(Context context, AttributeSet attrs) {  
	        super(context, attrs);
	        mContext = context;
	        init();
	 } 
	 
	 public CustomDaySquare(Context context, AttributeSet attrs, int defStyle) {  
	        super(context, attrs, defStyle);  
	        mContext = context;
	        init();
	 } 
	 
	private void init() {
		arc_size = mContext.getResources().getDimensionPixelSize(R.dimen.control_main_smaller);
	}
	
	/**
	 * @param arcColor1 the arcColor1 to set
	 */
	public void setArcColor1(int arcColor1) {
		this.arcColor1 = arcColor1;
		
	}

	/**
	 * @param arcColor2 the arcColor2 to set
	 */
	public void setArcColor2(int arcColor2) {
		this.arcColor2 = arcColor2;
		
	}
	
	public void setItemCount(int count){
	    this.item_count = count;
	}
	
	public void setItemBooleans(boolean[] bools){
	    this.item_bools = bools;
	}
	

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Paint trueSlicePaint = new Paint();    
		trueSlicePaint.setAntiAlias(true);
		trueSlicePaint.setColor(arcColor1);

		Paint falseSlicePaint = new Paint();    
		falseSlicePaint.setAntiAlias(true);
		falseSlicePaint.setColor(arcColor2);
		
		// Integer division: 24 items give 15-degree slices.
		float sweepAngle = 360/item_count;
	    // Square bounds at the top-left corner, so the pie fills an arc_size square.
	    RectF oval = new RectF(arc_to_left,arc_to_left,arc_to_left + arc_size,arc_to_left + arc_size);
		if(null!=item_bools && item_bools.length == item_count)
		for(int i=0; i<item_count; i++){
		    // Both offsets point to the top, since 270 and -90 are the same angle; with 24 items,
		    // item 0 starts at 270 and item 6 at -90 + 90 = 0, so slices run clockwise from the
		    // top.
		    float offset;
		    // start the first item at the top of the circle
		    if(i< 90f/sweepAngle)
		        offset = 270f;
		    else
		        offset = -90f;
		    if(item_bools[i])
                canvas.drawArc(oval, offset +sweepAngle*i, sweepAngle, true, trueSlicePaint);
		    else
		        canvas.drawArc(oval, offset +sweepAngle*i, sweepAngle, true, falseSlicePaint);
		}
		
		
		
		invalidate();
	}

	
	
	
	
}
