/*
 * Lets rows of an expandable list slide left to reveal an area on their right by scrolling the row
 * view's content. On touch down, onInterceptTouchEvent picks the row under the finger, its reveal
 * width from mSlideWidth, and whether it may swipe. onTouchEvent then fixes the gesture's
 * direction once, drags the row with the finger, and on release snaps it open or closed. Opening
 * and closing post to a new MoveHandler, which scrolls the view toward its target in steps through
 * delayed messages. mCurrentItemView, mPreItemView, mIsShown and mRightViewWidth are shared
 * between gestures and the public show and hide methods.
 */
package com.ixnezo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

public class SwipeListView extends ExpandableListView {
    /**
     * Default stepping moves mDurationStep / mDuration, one fifth of the distance, every
     * mDurationStep ms.
     */
    private final int mDuration = 50;
    private final int mDurationStep = 10;
    private boolean mScrollEnable = true;
    /**
     * Per-position reveal widths; a position never set has none.
     */
    private SparseIntArray mSlideWidth = new SparseIntArray();
    /**
     * Positions at or above this index cannot be swiped; with the default 0, every row is locked
     * until setUnScrollPos is called.
     */
    private int mScrollDisablePos;

    private float mFirstX, mFirstY;
    /**
     * null until the current gesture's direction is decided; reset on every ACTION_DOWN.
     */
    private Boolean mIsHorizontal;
    private View mCurrentItemView, mPreItemView;
    private boolean mIsShown;
    private int autoScrollSteps = 1;
    private int autoScrollDuration;
    private boolean autoScrollEnable;
    /**
     * Reveal width and scroll target for the row in use, replaced from mSlideWidth on each touch
     * down.
     */
    private int mRightViewWidth = 200;
    private SwipeListner swipeListner;
    
    //逐步将视图横向滚动到指定位置
    @SuppressLint("HandlerLeak")
    class MoveHandler extends Handler {
    	int stepX = 0;
    	int fromX;
    	int toX;
    	int duration;
    	View view;
    	private boolean mIsInAnimation = false;
    	
    	private void animatioOver(){
    		mIsInAnimation = false;
    		stepX=0;
    	}
    	
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            boolean isLastStep = false;
            if(stepX == 0){
            	duration = mDurationStep;
            	// Each show or hide creates its own handler, so this guard only blocks a second
            	// start on the same instance.
            	if(mIsInAnimation){//已经进入滚动动画模式
            		return;
            	}else{
            		mIsInAnimation = true;
            	}
            	view = (View) msg.obj;
                fromX = msg.arg1;
                toX = msg.arg2;
                if(autoScrollEnable && autoScrollSteps>0){
                	// Auto-scroll splits the distance into a fixed number of steps over
                	// durationMs; 200 px in 4 steps over 200 ms is 50 px every 50 ms.
                	duration = autoScrollDuration/autoScrollSteps;
                	stepX =(toX-fromX)/autoScrollSteps;
                }else{
                	// Going from 0 to 200 gives stepX 40: the view scrolls to 40, 80, 120, 160 and
                	// 200, then one more step overshoots to 240, is clamped to 200 and ends the
                	// run.
                	stepX = ((int) (mDurationStep * (toX-fromX) * 1.0 / mDuration));
                }
            	
                if (stepX<0 && stepX >-1) {
                    stepX = -1;
                } else if (stepX > 0 && stepX < 1) {
                    stepX = 1;
                }
                // Moves shorter than 10 px jump straight to the target.
                if (Math.abs(toX - fromX) < mDurationStep) {
                    view.scrollTo(toX, 0);
                    animatioOver();
                    return;
                }
           } 
            fromX += stepX;
            isLastStep = (stepX>0 && fromX>toX) || (stepX<0 && fromX<toX);
            if(isLastStep){
            	fromX = toX;
            }
            view.scrollTo(fromX, 0);
            invalidate();
            if (!isLastStep) {
                this.sendEmptyMessageDelayed(0, duration);
            } else {
            	animatioOver();
            }
           
        }
    }
    

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setUnScrollPos(int pos) {
        mScrollDisablePos = pos;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsHorizontal = null;
                mFirstX = x;
                mFirstY = y;

                int motionPosition = pointToPosition((int) mFirstX, (int) mFirstY);
                if (motionPosition != INVALID_POSITION) {
                    // SparseIntArray.get gives 0 for an unset position; with width 0 the drag
                    // range test in onTouchEvent never passes, so that row does not slide.
                    mRightViewWidth = mSlideWidth.get(motionPosition);
                    if (motionPosition >= mScrollDisablePos) {
                        mScrollEnable = false;
                    } else {
                        mScrollEnable = true;
                    }

                    // Converts the adapter position to an index among the visible child views.
                    View currentItemView = getChildAt(motionPosition - getFirstVisiblePosition());
                    mPreItemView = mCurrentItemView;
                    mCurrentItemView = currentItemView;
                }
                break; 
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // An open row closes and the event is consumed when the touch lands on another row
                // or left of the reveal area, for example x < 880 on a 1080 px wide list with
                // width 200.
                if (mIsShown && (mPreItemView != mCurrentItemView || isHitCurItemLeft(x))) {
                    hiddenRight(mPreItemView);
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = x - mFirstX;
                float dy = y - mFirstY;
                // Intercepts only once the finger has moved at least 5 px on both axes.
                if (Math.abs(dx) < 5 || Math.abs(dy) < 5) break;

                return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isHitCurItemLeft(float x) {
        return x < getWidth() - mRightViewWidth;
    }

    /**
     * A direction needs more than 30 px on one axis and more than twice the other: dx -60 with dy
     * 20 is horizontal, while dx -40 with dy 25 stays undecided until later moves.
     */
    private boolean judgeScrollDirection(float dx, float dy) {
        boolean canJudge = true;

        if (Math.abs(dx) > 30 && Math.abs(dx) > 2 * Math.abs(dy)) {
            mIsHorizontal = true;
        } else if(Math.abs(dy) > 30 && Math.abs(dy) > 2 * Math.abs(dx)){
            mIsHorizontal = false;
        } else{
            canJudge = false;
        }

        return canJudge;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dx = x - mFirstX;
                float dy = y - mFirstY;
                if (!mScrollEnable || (mIsHorizontal == null && !judgeScrollDirection(dx, dy)))
                    break;

                if (mIsHorizontal) {
                    if (mIsShown && mPreItemView != mCurrentItemView && mPreItemView != null) {
                        hiddenRight(mPreItemView);
                    }

                    // A drag on the row that is already open starts from its open offset: with
                    // width 200, moving 50 px right gives dx -150 and scrollX 150.
                    if (mIsShown && mPreItemView == mCurrentItemView) {
                        dx -= mRightViewWidth;
                    }
                    // Only offsets strictly between closed and fully open are applied; past either
                    // end the row keeps its last position.
                    if (dx < 0 && dx > -mRightViewWidth) {
                        if (mCurrentItemView != null) {
                            mCurrentItemView.scrollTo((int)-dx, 0);
                            if(swipeListner != null)swipeListner.onSwipeListner(mCurrentItemView, (int)-dx, 0);
                        }
                    }
                    return true;
                } else if (mIsShown && mPreItemView != null) {
                    hiddenRight(mPreItemView);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            	clearPressedState();
                if (mIsShown && mPreItemView != null) {
                    hiddenRight(mPreItemView);
                }

                // A leftward drag beyond half the reveal width opens the row and anything less
                // closes it; with width 200, 120 px opens and 80 px closes.
                if (mIsHorizontal != null && mIsHorizontal) {
                    if (mFirstX - x > mRightViewWidth / 2) {
                        showRight(mCurrentItemView);
                    } else {
                        if (mCurrentItemView != null) {
                            hiddenRight(mCurrentItemView);
                        }
                    }
                    return true;
                }

                break;
        }
        return super.onTouchEvent(ev);
    }
    
    /**
     * 清除Item的选中状态
     */
    private void clearPressedState() {
        if (mCurrentItemView != null) mCurrentItemView.setPressed(false);
        setPressed(false);
        refreshDrawableState();   
	}

	public void showRight(){
        if (mCurrentItemView != null) {
            showRight(mCurrentItemView);
        }
    }
    /**
     * Finds the row by the id from getChildViewId after snapping any open row shut; itemPos
     * supplies the width only when one was set for it.
     */
    public void showRight(final int groupPosition,final int childPosition,final int itemPos){
    	if(mIsShown){hiddenRightImm(mCurrentItemView);}
    	mCurrentItemView = findViewById(getChildViewId(groupPosition,childPosition));
    	if (mCurrentItemView != null) {
    		if(mSlideWidth.get(itemPos)!=0)
    			mRightViewWidth = mSlideWidth.get(itemPos);
    		showRight(mCurrentItemView);
    		// Set after showRight(View) cleared it; the posted message is handled later, so this
    		// run uses the auto-scroll settings.
    		autoScrollEnable = true;
    	}
    }
    
    /**
     * Animates the open row closed and leaves autoScrollEnable unchanged.
     */
    public void hideRight(){
    	if(mIsShown && null != mCurrentItemView){
    		MoveHandler handler = new MoveHandler();
    		Message msg = handler.obtainMessage();
    		msg.obj = mCurrentItemView;
    		msg.arg1 = mCurrentItemView.getScrollX();
    		msg.arg2 = 0;
    		msg.sendToTarget();
    		mIsShown = false;
    	}
        
    }
    
    /**
     * steps of 0 or less make the handler fall back to default stepping; durationMs is the total
     * for all steps.
     */
    public void setAutoScrollEnable(boolean autoScrollEnable, int durationMs, int steps){
    	this.autoScrollEnable = autoScrollEnable;
    	this.autoScrollSteps = steps;
    	this.autoScrollDuration = durationMs;
    }


    
    /**
     * Unique only while childPos stays below 100; group 2, child 5 gives 205.
     */
    public int getChildViewId(int groupPos, int childPos){
    	return groupPos*100 + childPos;
    }

    private void showRight(View view) {
    	autoScrollEnable = false;
        if (view != null && mScrollEnable) {
        	MoveHandler handler = new MoveHandler();
            Message msg = handler.obtainMessage();
            msg.obj = view;
            msg.arg1 = view.getScrollX();
            msg.arg2 = mRightViewWidth;
            msg.sendToTarget();
            mIsShown = true;
        }
    }
    
    private void hiddenRightImm(View view){
    	if(view != null){
    		view.scrollTo(0, 0);
    		mIsShown = false;
    	}
    }
    
    /**
     * mIsShown turns false as soon as the animation starts, not when the row reaches 0.
     */
    private void hiddenRight(View view) {
    	autoScrollEnable = false;
        if (view != null) {
        	MoveHandler handler = new MoveHandler();
            Message msg = handler.obtainMessage();
            msg.obj = view;
            msg.arg1 = view.getScrollX();
            msg.arg2 = 0;
            msg.sendToTarget();
            mIsShown = false;
        }
    }

    public void setSlideWidth(int i, int width) {
        mSlideWidth.put(i, width);
    }

    public int getRightViewWidth() {
        return mRightViewWidth;
    }

    /**
     * True from the start of an opening animation until a hide starts.
     */
    public boolean isSwiped(){
        return mIsShown;
    }
    
    /**
     * Closes the row touched before the current one, which may differ from mCurrentItemView.
     */
    public void cancelSwipe(){
    	mIsShown = false;
    	hiddenRight(mPreItemView);
    }
    public void setOnSwipeListner(SwipeListner listner){
    	this.swipeListner = listner;
    }
    
    public interface SwipeListner{
    	public void onSwipeListner(View view, int scrollX, int scrollY);
    }
}
