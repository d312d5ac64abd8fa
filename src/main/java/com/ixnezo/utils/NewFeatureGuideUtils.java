/*
 * Builds a full-screen overlay that dims the screen except for one horizontal band, with an image
 * centred just below the band and a white caption below the image, and adds it to the activity's
 * window manager as a sub-panel window. setHightLightArea must run first, because display and show
 * both attach the view group it builds. display re-runs a caller's runnable every 3 seconds while
 * the overlay is shown, while show instead runs a looping slide animation on the image. A touch on
 * the overlay removes it, and the added flag records whether the view is currently attached.
 */
package com.ixnezo.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.ixnezo.utils.screen.ScreenUtil;

@SuppressLint("RtlHardcoded")
public class NewFeatureGuideUtils{
	public static final String GUIDE_LIST_ITEM_SLIDE = "com.guide.list_slide";
	
	private ViewGroup viewGroup;
	private WindowManager windowManager;

	private Activity context;
	/**
	 * True from a successful addView until dissmiss; it gates removeView and the repeating tick in
	 * display.
	 */
	private boolean added;
	public NewFeatureGuideUtils(Activity context){
		this.context = context;
		this.windowManager = context.getWindowManager();
	}
	
	/**
	 * areaStartY and areaEndY are the pixel rows that bound the undimmed band; drawIconSize is the
	 * side of the square image and also sets the caption size and position.
	 */
	public void setHightLightArea(int areaStartY, int areaEndY, int areaWidth, int drawIconSize,
			int backId, String displayWords) {
		AbsoluteLayout abs = new AbsoluteLayout(context);
		Drawable drawable = new NoDrawAreaDrawable(areaStartY, areaEndY);
		abs.setBackgroundDrawable(drawable);
		
		ImageView img = new ImageView(context);
		img.setScaleType(ScaleType.FIT_XY);
		img.setImageResource(backId);
		img.setBackgroundDrawable(null);
		
		TextView textView = new TextView(context);
		textView.setText(displayWords);
		textView.setTextColor(Color.WHITE);
		// Unit 0 is pixels, and integer division applies: a 240 px icon gives 40 px text.
		textView.setTextSize(0, drawIconSize/6);
		textView.setGravity(Gravity.CENTER);
		
		// The image is centred horizontally in areaWidth with its top on the band's lower edge:
		// width 1080 and icon 240 give x = (1080 - 240) / 2 = 420.
		LayoutParams absLp = new LayoutParams(drawIconSize, drawIconSize, 
				(areaWidth - drawIconSize) / 2, areaEndY);
		// The caption spans the full width and starts right under the image, at areaEndY +
		// drawIconSize.
		LayoutParams absLpTxt = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				0, areaEndY + drawIconSize);
		abs.addView(img, absLp);
		abs.addView(textView, absLpTxt);
		viewGroup = abs;
	}
	
	public void display(final Runnable runnable){
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		
		// The window is sized to the screen so the dimming drawable's canvas covers the whole
		// screen.
		params.width = ScreenUtil.getScreenWidth(context);
		params.height = ScreenUtil.getScreenHeight(context);
		
		windowManager.addView(viewGroup, params);

		added = true;
		// The task re-posts itself only while added is true, so after dissmiss or setShown(false)
		// the loop ends at its next tick; the first run comes 3 seconds after display.
		final Runnable animRunable = new Runnable() {
			
			@Override
			public void run() {
				if(added){
					runnable.run();
					viewGroup.postDelayed(this, 3000);
				}
			}
		};
		viewGroup.postDelayed(animRunable, 3000);
		//click once to dissmiss
		viewGroup.setOnTouchListener(new OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dissmiss();
				// Also drops the pending tick, so the caller's runnable does not run again after
				// the touch.
				viewGroup.removeCallbacks(animRunable);
				return true;
			}
		});
	}
	
	/**
	 * Child 0 is the image, since setHightLightArea adds it before the caption.
	 */
	public void show(Animation likeFlashAnim){
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Uses the same sub panel window type as display.
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		
		params.width = ScreenUtil.getScreenWidth(context);
		params.height = ScreenUtil.getScreenHeight(context);
		
		viewGroup.getChildAt(0).setAnimation(likeFlashAnim);
		// Reset and start happen before addView, so the animation plays from its beginning once
		// the overlay is attached.
		likeFlashAnim.reset();
		likeFlashAnim.startNow();
		
		windowManager.addView(viewGroup, params);

		added = true;
		//click once to dissmiss
		viewGroup.setOnTouchListener(new OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dissmiss();
				return true;
			}
		});
	}
	
	public void show(){
		Animation likeFlashAnim = showAnimation();
		show(likeFlashAnim);
	}
	
	/**
	 * removeView is called only while the flag says the view is attached, so repeated calls do
	 * nothing.
	 */
	public void dissmiss(){
		if(added){
			 windowManager.removeView(viewGroup);
			 added = false;
		}
	}
	
	/**
	 * Changes only the flag and never adds or removes the view, so it must match the real window
	 * state.
	 */
	public void setShown(boolean isShow){
		this.added = isShow;
	}
	
	/**
	 * Builds a set that slides its target left by 40% of the parent width over 2000 ms and repeats
	 * forever: in a 1080 px parent that is 432 px.
	 */
	public Animation showAnimation() {
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
		aa.setRepeatCount(-1);
		TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, -0.4f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		ta.setRepeatCount(-1);
		animationSet.addAnimation(ta);
		animationSet.setDuration(2000);
		animationSet.setRepeatCount(-1);
		return animationSet;
	}
	
	public boolean isShown(){
		return added;
	}
	
	/**
	 * Paints semi-transparent black above startY and below endY and leaves the band between them
	 * unpainted; draw paints only when positionRect is null, as the two-argument constructor sets
	 * it.
	 */
	private class NoDrawAreaDrawable extends Drawable{
		private Rect positionRect;
		private int startY;
		private int endY;
		
		public NoDrawAreaDrawable(int startY, int endY){
			this.positionRect = null;
			this.startY = startY;
			this.endY = endY;
			initPaint();
		}

		public NoDrawAreaDrawable(int top, int left, int right, int bottom) {
			this.positionRect = new Rect(left, top, right, bottom);
			initPaint();
		}

		private Paint mPaint;

		private void initPaint() {
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// ARGB 0x80000000 is black at alpha 128 of 255, about half opacity.
			mPaint.setColor(0x80000000);
		}

		@Override
		public void draw(Canvas canvas) {
			if(positionRect == null){
				// With startY 300 and endY 500, rows 0 to 300 and 500 to the canvas bottom are
				// dimmed.
				canvas.drawRect(0, 0, canvas.getWidth(), startY, mPaint);
				canvas.drawRect(0, endY, canvas.getWidth(), canvas.getHeight(), mPaint);
			}
		}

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
}
