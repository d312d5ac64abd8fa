/*
 * A text view that drags its own floating window. It moves the window through WindowManager using
 * layout params taken from CLibApplication. On release it snaps the window to the left or right
 * screen edge and saves position and side in PreferebceManager. A touch that never passes
 * MOVE_THRESHOLD goes to the stored click listener instead.
 */
package com.ixnezo.utils.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galmevo.airplug.CLibApplication;

public class FloatPoint extends TextView{
	private float x ;
	private float y ;
	public static int MOVE_THRESHOLD = 50;
	public static int MARGIN = 100;

	private float startX;
	private float startY;
	private float endX ;
	private float endY ;

    /**
     * These initializers run after super(context) returns, so getContext() is already valid here.
     */
    private WindowManager windowManager = (WindowManager) getContext()
            .getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    private WindowManager.LayoutParams windowManagerParams = ((CLibApplication) getContext().getApplicationContext())
            .getWindowParams();
    private boolean isMove = false;
    private boolean isRight = false;
    
    private PreferebceManager mPreferenceManager = null;
	public FloatPoint(Context context)
	{
		super(context);
		isMove = false;
		isRight  = false;
		mPreferenceManager = new PreferebceManager(getContext());
		// Restores the side saved by the last drag.
		isRight = mPreferenceManager.isDisplayRight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Rect frame = new Rect();     
		getWindowVisibleDisplayFrame(frame);      
		// The top of the visible frame is taken as the status bar height and subtracted from raw
		// y, so y is measured in the window's coordinate space.
		int statusBarHeight = frame.top;      
		System.out.println("statusBarHeight:"+statusBarHeight);   
		
		x = event.getRawX();
	    y = event.getRawY()- statusBarHeight; 
	    
	    Log.i("tag", "currX"+x+"====currY"+y);	    
	    int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
	    
		switch (event.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
			// View-local offset of the finger; updateViewPosition subtracts it so the grabbed
			// point stays under the finger.
			startX = event.getX();	
			startY = event.getY();				
			isMove = false;
			
			Log.i("tag", "startX"+startX+"====startY"+startY);
			break;
		case MotionEvent.ACTION_MOVE:
			      
			endX = event.getX();
			endY = event.getY();	
			
			// Compares view-local positions against the down point: a 50 px shift on either axis
			// starts a drag.
			if (Math.abs(endX-startX) > MOVE_THRESHOLD || Math.abs(endY-startY) > MOVE_THRESHOLD) 
			{
				isMove = true;
	            updateViewPosition();
			}	
			break;
		case MotionEvent.ACTION_UP:
			if(isMove)
			{
				isMove = false;
				// Snaps to the nearer edge. On a 1080-wide screen a release at x=600 sets x=1080
				// and marks the right side.
				if(x <= (screenWidth/2))
				{
					x = 0;
					isRight = false;
				}
				else
				{
					x = screenWidth;
					isRight = true;
				}
		        updateViewPosition();		        
		        mPreferenceManager.setFloatX(x);
		        mPreferenceManager.setFloatY(y);
		        mPreferenceManager.setDisplayRight(isRight);
			}
			else
			{
				// Because onTouchEvent consumes every event, this is the only path by which the
				// click listener fires.
				if (mClickListener != null) 
				{
					mClickListener.onClick(this);
				}
			}
			// Clears the grab offset so a stale one is not reused.
			startY = 0;
			startX = 0;			
			break;
		}

		return true;
	}


	/**
	 * Stores the listener for the touch handler instead of passing it to the superclass.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) 
	{
		mClickListener = l;
	}

	private View.OnClickListener mClickListener;
    private void updateViewPosition() 
    {
        windowManagerParams.x=(int) ( x - startX);
        windowManagerParams.y=(int) ( y - startY);
        windowManager.updateViewLayout(this, windowManagerParams);
    }


}
