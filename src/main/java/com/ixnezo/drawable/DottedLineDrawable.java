/*
 * Draws a dashed border on any chosen subset of a view's four edges and fills the area inside
 * those edges with a color picked by the current drawable state. Callers choose edges with
 * setDrawDottedLine and state colors with setStateDisable, setStateSelected and setStatePressed,
 * then attach it with setTargetViewDrawable. On each state change setState reduces the view's
 * state set to one attribute kept in curState. draw then strokes the lines, and drawBackgroud
 * fills a rectangle shrunk away from them, both using the one shared Paint.
 */
package com.ixnezo.drawable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.ixnezo.utils.screen.ScreenUtil;

public class DottedLineDrawable extends Drawable {
	private static final boolean DEBUG = true;
	private static final int FLAG_NO_STATE = 0;
	private static final String TAG = "DottedLineDrawable";
	
	private Paint mPaint;
	private Rect mRect;
	private int dottLineColor;
	private int strokeWidth;
	private int space;
	private int drawLinePosition;
	private boolean stateDisable;
	private int stateDisableColor;
	private boolean stateSelected;
	private int stateSelectedColor;
	private boolean statePressed;
	private int statePressedColor;
	
	/**
	 * Disabled is written as the negated state_enabled attribute, following the Android state spec
	 * form for "not enabled". The index order (0 disabled, 1 selected, 2 pressed) is what setState
	 * and drawBackgroud test against.
	 */
	private int[] mStates = new int[] {
			-android.R.attr.state_enabled,
			android.R.attr.state_selected,
			android.R.attr.state_pressed,
	};
	/**
	 * Holds the single state attribute picked by setState, or 0 when none matched, which leaves
	 * the fill transparent.
	 */
	private int curState = 0;
	
	public DottedLineDrawable(int space, int dottLineColor) {
		initData(space, dottLineColor);
	}
	
	public DottedLineDrawable(Context context) {
		int space = ScreenUtil.dp2px(context, 4.0F);
		int dottedLineColor = 0xffbfbfbf;
		initData(space, dottedLineColor);
	}
	
	/**
	 * The stored space is half the given value and serves as each line's inset from the edge,
	 * while the dash and gap lengths use the full value. With space 8 the dashes run 8 on and 8
	 * off, and the lines sit 4 pixels in.
	 */
	private void initData(int space, int dottLineColor) {
		this.space = space / 2;
		this.dottLineColor = dottLineColor;
		strokeWidth = 2;
		
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		PathEffect pe = new DashPathEffect(new float[] {space, space}, 0f);
		mPaint.setPathEffect(pe);
		mPaint.setColor(dottLineColor);
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setStyle(Paint.Style.STROKE);
		
		mRect = new Rect();
	}
	
	@SuppressLint("NewApi")
	public void setTargetViewDrawable(View targetView) {
		// Forces software rendering for the target view on API 11 and later, where layer types
		// exist, before installing this drawable as its background.
		if (Build.VERSION.SDK_INT >= 11)
			targetView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		targetView.setBackgroundDrawable(this);
	}
	
	/**
	 * Each call replaces the whole edge set rather than adding to it. Left and bottom alone give 8
	 * | 1 = 9, and draw tests each bit separately.
	 */
	public void setDrawDottedLine(boolean left, boolean top, boolean right, boolean bottom) {
		// bit 3: left, bit 2: top, bit 1: right, bit 0: bottom
		drawLinePosition = ((left) ? (1 << 3) : 0);
		drawLinePosition |= ((top) ? (1 << 2) : 0);
		drawLinePosition |= ((right) ? (1 << 1) : 0);
		drawLinePosition |= ((bottom) ? (1 << 0) : 0);
		
		return;
	}
	
	public boolean isStateDisable() {
		return stateDisable;
	}

	/**
	 * The flag enables matching of the disabled state in setState and drawBackgroud, and the color
	 * is the fill used when that state wins. The selected and pressed setters below work the same
	 * way.
	 */
	public void setStateDisable(boolean stateDisable, int stateDisableColor) {
		this.stateDisable = stateDisable;
		this.stateDisableColor = stateDisableColor;
	}
	
	public boolean isStateSelected() {
		return stateSelected;
	}

	public void setStateSelected(boolean stateSelected, int stateSelectedColor) {
		this.stateSelected = stateSelected;
		this.stateSelectedColor = stateSelectedColor;
	}

	public boolean isStatePressed() {
		return statePressed;
	}

	public void setStatePressed(boolean statePressed, int statePressedColor) {
		this.statePressed = statePressed;
		this.statePressedColor = statePressedColor;
	}

	@Override
	public boolean isStateful() {
		return true;
	}
	
	
	@Override
	protected boolean onStateChange(int[] state) {
		// Records the first entry of the one-element array built by setState and requests a
		// redraw. It reports a change whenever the array is non-null, even if curState keeps its
		// old value.
		boolean stateChange = false;
		
		if(null != state) {
			curState = state[0];
	        invalidateSelf();
	        stateChange = true;
		}else {
			if(true == DEBUG) {
				String showLog = "stateSet[] is null";
				Log.d(TAG, showLog);
			}
		}
		
		return stateChange;
	}

	@Override
	public boolean setState(int[] stateSet) {
		// Defaults to {0}, so a null set, or one with no enabled match, still reaches
		// onStateChange and resets curState to 0.
		int[] setStates = new int[1];
		
		if(null != stateSet) {
			// The first element of the view's state set that matches any enabled state ends the
			// scan. Within one element, disabled is checked before selected, and selected before
			// pressed.
			for(int i=0; i<stateSet.length; i++) {
				if(true == stateDisable) {
					if(stateSet[i] == mStates[0]) {
						setStates[0] = mStates[0];
						break;
					}
				}
				
				if(true == stateSelected) {
					if(stateSet[i] == mStates[1]) {
						setStates[0] = mStates[1];
						break;
					}
				}
				
				if(true == statePressed) {
					if(stateSet[i] == mStates[2]) {
						setStates[0] = mStates[2];
						break;
					}
				}
			}
		}else {
			if(true == DEBUG) {
				String showLog = "stateSet[] is null";
				Log.d(TAG, showLog);
			}
		}
		
		return onStateChange(setStates);
	}

	@Override
	public void draw(Canvas canvas) {
		int w = canvas.getWidth();
		int h = canvas.getHeight();
		// With strokeWidth 2 the offset is 7 pixels. Each edge that gets a line pulls the fill
		// rectangle in by that much on its side, so the fill does not cover the dashes; edges
		// without a line let the fill reach the canvas edge.
		int offset = strokeWidth * 3 + 0x01;
		mRect.set(0, 0, w, h);
		
		// Color and style are reset here because drawBackgroud leaves the shared paint with the
		// fill color and FILL style.
		mPaint.setColor(dottLineColor);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		if( 0x01 == ((drawLinePosition >> 3) & 0x01)) {
			// Lines are inset by space at both ends. With h 40 and space 4, the left line runs
			// from (4,4) to (4,36).
			canvas.drawLine(space, space, space, h - space, mPaint);
			mRect.left = offset;
		}
		if( 0x01 == ((drawLinePosition >> 2) & 0x01)) {
			canvas.drawLine(space, space, w - space, space, mPaint);
			mRect.top = offset;
		}
		if( 0x01 == ((drawLinePosition >> 1) & 0x01)) {
			canvas.drawLine(w - space, space, w - space, h - space, mPaint);
			mRect.right = w - offset;
		}
		if( 0x01 == ((drawLinePosition >> 0) & 0x01)) {
			canvas.drawLine(space, h - space, w - space, h - space, mPaint);
			mRect.bottom = h - offset;
		}
		
		drawBackgroud(canvas);
		return;
	}
	
	private void drawBackgroud(Canvas canvas) {
		// Stays fully transparent unless the enabled state stored in curState matches. Only one
		// branch can match, because curState holds a single attribute.
		int fillColor = 0x00000000;
		
		if(true == stateDisable && curState == mStates[0]) {
			fillColor = stateDisableColor;
		}else if(true == stateSelected && curState == mStates[1]) {
			fillColor = stateSelectedColor;
		}else if(true == statePressed && curState == mStates[2]) {
			fillColor = statePressedColor;
		}
		
		mPaint.setColor(fillColor);
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(mRect, mPaint);
	}

	/**
	 * Alpha and color filter requests have no effect, so fades or tints applied through the
	 * Drawable API leave the output unchanged.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return 0;
	}

}
