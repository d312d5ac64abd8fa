/*
 * Draws a horizontal seek bar centered in the view: a rounded background bar, a progress fill from
 * the bar's left end to the thumb, a circular thumb with an optional shadow and outline, and the
 * current value as text above the thumb. All geometry uses coordinates whose origin is the view
 * center. onMeasure calls initRect to size the rects from half the width and height, and
 * moveToPoint shifts the thumb rect and the fill's right edge together. Touches move the thumb
 * through moveToPoint, and callListener turns the thumb x back into a progress value with
 * coor2Progress and notifies the listeners. setProgress goes the other way through progress2Coor.
 */
package com.ixnezo.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * 拖动条
 */
public class CustomHorizontalProgressTextSeekbar extends View {

	/**
	 * Smallest change in progress that updates currentProgress and fires the change listener; with
	 * integer progress, 1 means any change.
	 */
	private static final int MOVE_PROCESS_SPACE = 1;
	private boolean isEnable = true;
	private boolean strokeEnable=true;
	private Rect tRc;
	private Rect proRc;
	private Rect bgRc;

	/**
	 * Only the top and bottom of tRc use it, because moveToPoint resets left and right to the full
	 * thumbRadius; with radius 45 the hit box ends up 90 wide but 70 tall.
	 */
	private int touchOffset = 10; //**点击圆圈的有效区域（圆半径减去此值）

	/**
	 * Half the measured width and height, set in initRect; touch points are shifted by these so
	 * they match the centered canvas.
	 */
	private int halfW, halfH;
	private Paint paint,mProgressTextPaint;
	/**
	 * Where a touch that missed the thumb went down, used on ACTION_UP to tell a tap from a drag.
	 */
	private float lastX, lastY;
	
	private static final float DEFAULT_THUMB_OFFSET=15f;  //拇指按钮的偏移
	private static final float DEFAULT_PROGRESS_OFFSET=0.8f; //进度条的有效区域
	/**
	 * Fraction of halfW the thumb center may travel on each side of center; with halfW 500 and 0.8
	 * the thumb moves between -400 and 400.
	 */
	private float progressOffset=DEFAULT_PROGRESS_OFFSET;
	/**
	 * Pixels the background and fill extend past the thumb's travel at each end, added in
	 * initRect.
	 */
	private float thumbOffset=DEFAULT_THUMB_OFFSET;
	
	/**
	 * Must stay positive, since progress2Coor and coor2Progress divide by it; setMaxProgress
	 * rejects 0 and below.
	 */
	private int maxProgress = 255; //最大值
	private int currentProgress;  //当前值
	
	private static final int DEFAULT_MAX_PROGRESS=100;
	private static final int DEFAULT_THUMB_COLOR=-1;
	private static final int DEFAULT_SHADOW_RADIU=5;
	private static final int DEFAULT_SHADOW_X=0;
	private static final int DEFAULT_SHADOW_Y=0;
	private static final int DEFAULT_SHADOW_COLOR=-2013265920;
	private static final int DEFAULT_THUMB_SIZE=-1;
	private static final int DEFAULT_BGCOLOR=0x7fffffff;
	private static final int DEFAULT_PROGRESS_COLOR=0x7fffffff;
	private static final int DEFAULT_FBD_COLOR=0x7fffffff;
	private static final int DEFAULT_PROGRESS_SIZE=10;

	private int themeColor = 0x7fffffff;	// 背景主色
	private int fbdColor = 0x7fffffff;  //背景禁用色
	private int bgProgressColor = 0x7fffffff; //进度条背景色
	private int thumbColor =-1;		// 拇指按钮
	
	private int  shadowRadiu=5;
	private int shadowX=0;
	private int shadowY=0;
	private int shadowColor=0x88000000;
	
	private boolean needDrawBackgroud = false; //是否绘制渐变背景
	/**
	 * -1 means initRect derives the radius as 45% of halfH on the first measure.
	 */
	private int thumbRadius = -1; //拖动按钮半径
	/**
	 * Half the height of the background bar, since bgRc spans -bgProgressWidth to bgProgressWidth;
	 * the default 10 is treated as unset and replaced in initRect by 9% of halfH.
	 */
	private int bgProgressWidth = 10; //进度条背景线宽度
	/**
	 * Likewise half the fill height; a value of exactly 10 is replaced in initRect.
	 */
	private int progressWidth = 10;  //进度条宽度
	private GradientDrawable backgroundDrawable; //背景颜色对象
	private GradientDrawable progressDrawable;  //进度条颜色对象
	
	private int bgCorner = 10; //进度条背景圆角
	private int progressCorner = 10; //进度条圆角

	/**
	 *@fieldName mIsShowProgressText 是否在seekbar上方显示进度值
	 */
	private boolean mIsShowProgressText = true;
	
	private int mProgressTextSize = 40; //pogressText文字大小
	private float progressTextX;
	private int progressTextColor = -1; //pogressText文字颜色
	private int progressTextStroke=10; //progressText笔画描边
	
	/**
	 * changeListener gets each changed value during a thumb drag; changeFinishListener gets the
	 * value when the finger lifts, even if it did not change.
	 */
	private CustomHSeekBarProgressListener changeListener = null;
	private CustomHSeekBarProgressListener changeFinishListener = null;
	
	/**
	 * While true, setProgress ignores every call.
	 */
	private boolean isPrepearToMove = false;
	/**
	 * Set when ACTION_DOWN lands in tRc; MOVE events drag the thumb only while it is set, and UP
	 * clears it.
	 */
	private boolean isClickOnThumb=false;
	
	public CustomHorizontalProgressTextSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CustomHorizontalProgressTextSeekbar(Context context) {
		super(context);
		initView(context);
	}
	
	@TargetApi(11)
	private void initView(Context context) {

		// A software layer lets the paint's shadow layer show on the thumb circle, since
		// hardware-accelerated canvases before API 28 apply shadow layers only to text.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		// The background gets its color in onDraw, or a gradient from setBackgroudShape, and its
		// bounds in initRect.
		GradientDrawable bgDrawable = new GradientDrawable();
		bgDrawable.setShape(GradientDrawable.RECTANGLE);
		backgroundDrawable = bgDrawable;
		
		GradientDrawable pDrawable = new GradientDrawable();
		pDrawable.setShape(GradientDrawable.RECTANGLE);
		pDrawable.setColor(themeColor);
		progressDrawable = pDrawable;
		
		
		// tRc is the thumb, bgRc the background bar and proRc the fill, all in center-origin
		// coordinates.
		tRc = new Rect();
		bgRc = new Rect();
		proRc = new Rect();
		paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(thumbColor);
		paint.setShadowLayer(shadowRadiu, shadowX, shadowY, shadowColor);
		
		mProgressTextPaint = new Paint();
		mProgressTextPaint.setColor(progressTextColor);
		//设置抗锯齿
		mProgressTextPaint.setAntiAlias(true); 
		//设置描边宽度
		mProgressTextPaint.setStrokeWidth(progressTextStroke);  
		
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// Moves the origin to the view center, matching the halfW/halfH shift in onTouchEvent and
		// the symmetric rects from initRect.
		canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2);
		
		// A gradient set by setBackgroudShape keeps its colors; otherwise the bar is recolored
		// every frame and the fill is drawn, so with a gradient only the background and thumb
		// show.
		if(!needDrawBackgroud){
		    backgroundDrawable.setColor(bgProgressColor);
		}
		backgroundDrawable.setCornerRadius(bgCorner);
		backgroundDrawable.draw(canvas);
		
		if(!needDrawBackgroud){
		    progressDrawable.setCornerRadius(progressCorner);
		    progressDrawable.draw(canvas);
		}
		
		// One paint draws both the fill and the outline, so style and color are reset each frame;
		// the outline width comes from setThumbStroke.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(thumbColor);
		canvas.drawCircle(tRc.centerX(), tRc.centerY(), tRc.width()/2, paint);
		if(strokeEnable){
		    paint.setStyle(Paint.Style.STROKE);
		    paint.setColor(strokeColor);
		    canvas.drawCircle(tRc.centerX(), tRc.centerY(), tRc.width()/2, paint);
		}
		
		// Zero is not shown. The text is centered on the thumb x with its baseline
		// progressTextStroke pixels above the thumb top; with radius 45 and stroke 10 the baseline
		// sits at y -55.
		if (mIsShowProgressText && currentProgress > 0) {
			mProgressTextPaint.setTextSize(mProgressTextSize);
			float progressTextWidth = mProgressTextPaint.measureText(""+ currentProgress);
			canvas.drawText(""+ currentProgress, progressTextX -  progressTextWidth / 2, -(thumbRadius + progressTextStroke),mProgressTextPaint);
		}
		
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// A disabled bar still returns true, so it consumes touches without moving.
		if (isEnable) {
			// 获取父布局
			ViewParent parent=getParent();
			// Center-origin coordinates, so the point can be tested against tRc and passed to
			// moveToPoint.
			final float x = event.getX() - halfW;
			final float y = event.getY() - halfH;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			
				if (clickOnThumb((int) x, (int) y)) {
					isClickOnThumb=true;
					// Keeps a scrolling parent from taking over the gesture while the thumb is
					// dragged; released on ACTION_UP.
					if(parent!=null)parent.requestDisallowInterceptTouchEvent(true);//ScrollView
				} else {
					lastX = x;
					lastY = y;
				}
				
				break;
			case MotionEvent.ACTION_MOVE:
				
				if (isClickOnThumb) {
					moveToPoint(x, y);
					callListener(proRc.right,false);
				}
				
				break;
			case MotionEvent.ACTION_UP:
				
				// A press that missed the thumb and moved less than 10 px on each axis counts as a
				// tap and jumps the thumb there; any larger motion leaves it in place.
				if (!isClickOnThumb&&Math.abs(lastX - x) < 10 && Math.abs(lastY - y) < 10) {
					moveToPoint(x, y);
				}
				// Runs on every UP, so the finish listener fires even after a gesture that moved
				// nothing.
				callListener(proRc.right,true);
				if(parent!=null)parent.requestDisallowInterceptTouchEvent(false);//ScrollView
				isClickOnThumb=false;

				break;
			}

		}

		return true;
	}
	
	/**
	 * coor is the thumb center x, read from proRc.right. Only when a finish listener is set does
	 * the thumb snap, through setProgress, to the exact position of the rounded value.
	 */
	private void callListener(int coor,boolean isFinish){
		int progress=coor2Progress(coor);
	   if (Math.abs(currentProgress - progress) >= MOVE_PROCESS_SPACE) {
			currentProgress = progress;
			if(!isFinish&&changeListener!=null){
				changeListener.seekBarProgressListener(progress);
			}
		}
	   if(isFinish&&changeFinishListener!=null){
		   changeFinishListener.seekBarProgressListener(progress);
		   setProgress(progress);
	   }
	}
	
	/**
	 * Disabling only recolors the fill to fbdColor and makes onTouchEvent ignore input; the thumb
	 * keeps its look.
	 */
	public void setSeekBarEnable(boolean enabled) {
		if (isEnable != enabled) {
			isEnable = enabled;
			int familyColor=fbdColor;
			if(isEnable){
				familyColor=themeColor;
			}
			progressDrawable.setColor(familyColor);
			invalidate();
		}
	}

	/**
	 * onDraw sets the paint color from the field each frame, so the field is what counts; no
	 * redraw is requested here.
	 */
	public void setThumbColor(int thumbColor) {
	   paint.setColor(thumbColor);
	   this.thumbColor=thumbColor;
	}


	public int getShadowRadiu() {
		return shadowRadiu;
	}


	/**
	 * Each shadow setter reapplies all four values, which also turns the shadow back on after
	 * setThumbShadowEnable(false).
	 */
	public void setShadowRadiu(int shadowRadiu) {
		this.shadowRadiu = shadowRadiu;
		paint.setShadowLayer(shadowRadiu, shadowX, shadowY, shadowColor);
	}


	public int getShadowX() {
		return shadowX;
	}


	public void setShadowX(int shadowX) {
		this.shadowX = shadowX;
		paint.setShadowLayer(shadowRadiu, shadowX, shadowY, shadowColor);
	}


	public int getShadowY() {
		return shadowY;
	}


	public void setShadowY(int shadowY) {
		this.shadowY = shadowY;
		paint.setShadowLayer(shadowRadiu, shadowX, shadowY, shadowColor);
	}


	public int getShadowColor() {
		return shadowColor;
	}


	public void setShadowColor(int shadowColor) {
		this.shadowColor = shadowColor;
		paint.setShadowLayer(shadowRadiu, shadowX, shadowY, shadowColor);
	}
	
	/**
	 * 拇指按钮的阴影设置是否生效
	 */
	public void setThumbShadowEnable(boolean useShadow){
		// Only the paint changes; the stored values stay, so enabling again restores the same
		// shadow.
		if(useShadow){
			paint.setShadowLayer(shadowRadiu, shadowX, shadowY, shadowColor);
		}else{
			paint.clearShadowLayer();
		}
	}


	/**
	 * Turns the outline on and sets its width and color; both show from the next onDraw.
	 */
	public void setThumbStroke(int thumbStroke,int color) {
		this.strokeEnable=true;
		paint.setStrokeWidth(thumbStroke);
		this.strokeColor=color;
	}
	
	
	
	/**
	 * onDraw reapplies bgCorner and progressCorner each frame, so the stored field decides the
	 * radius.
	 */
	public void setBgCorner(int bgCorner) {
		this.bgCorner = bgCorner;
		backgroundDrawable.setCornerRadius(bgCorner);
	}


	public void setProgressCorner(int progressCorner) {
		this.progressCorner = progressCorner;
		progressDrawable.setCornerRadius(progressCorner);
	}
	
	/**
	 * Takes effect at the next measure, when initRect builds tRc; -1 asks for the automatic size.
	 */
	public void setThumbRadius(int thumbRadius){
	    this.thumbRadius = thumbRadius;
	}

	/**
	 * Applied at the next measure; the bar is twice this tall, and exactly 10 is replaced by the
	 * automatic size.
	 */
	public void setBgProgressHalfWidth(int halfWidth){
	    this.bgProgressWidth = halfWidth;
	}
	
	public void setProgressWidth(int progressWidth ){
	    this.progressWidth=progressWidth;
	}
	
    /**
     * Alpha is forced to opaque, so 0x00ff00 becomes 0xff00ff00.
     */
    public void setBarColor(int color) {
        themeColor =  (0xff000000 | color);
        progressDrawable.setColor(themeColor);
    }

    /**
     * Stored only; it reaches the fill on the next setSeekBarEnable(false).
     */
    public void setBarFbdColor(int color) {
        fbdColor =  color;
    }
    
    /**
     * The new drawable has no bounds until initRect runs at the next measure; the flag stops
     * onDraw from recoloring it or drawing the fill.
     */
    public void setBackgroudShape(int startColor,int endColor){
    	needDrawBackgroud = true;
		int[] colors = new int[2];
		colors[0] = startColor;
		colors[1] = endColor;
    	GradientDrawable backgroud_drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,colors);
    	backgroundDrawable = backgroud_drawable;
    }
    
    /**
     * Integer.MAX_VALUE is 0x7fffffff, the same value as the translucent defaults above.
     */
    private int strokeColor=Integer.MAX_VALUE;
    public interface CustomHSeekBarProgressListener{
    	public void seekBarProgressListener(int process);
    }
	
	public void setProgressChangeFinishListener(CustomHSeekBarProgressListener listener) {
		changeFinishListener = listener;
	}

	public void setProgressChangedListener(CustomHSeekBarProgressListener listener) {
	    changeListener = listener;
	}
	
	/**
	 * Does not move the thumb; a later setProgress or measure places it on the new scale.
	 */
	public void setMaxProgress(int maxProgress) {
		if (maxProgress > 0) {
			this.maxProgress = maxProgress;
		}
	}
	
	/**
	 * Out-of-range values are ignored. Before the first measure halfW is 0 and the thumb lands at
	 * 0, but initRect calls this again with the stored value once sizes are known.
	 */
	public void setProgress(int proc) {
		if (isPrepearToMove) {
			return;
		}
		if (proc >= 0 && proc <= maxProgress) {
			currentProgress = proc;
			final float x=progress2Coor(proc);
			moveToPoint(x, 0);
		}
	}
	

	public void setProgressTextColor(int color) {
		progressTextColor = color;
		mProgressTextPaint.setColor(color);
	}
	
	/**
	 * Values outside 0.5 to 1 are ignored; conversions use the new value at once, the bar extents
	 * only at the next measure.
	 */
	public void setProgressOffset(float offset){
		if(offset<0.5f||offset>1f)return;
		this.progressOffset=offset;
	}
	
	public void setThumbOffset(float offset){
		this.thumbOffset=offset;
	}
	
	public int getProgress() {
		return currentProgress;
	}
	
	/**
	 * Maps a thumb x to progress. With halfW 500, offset 0.8 and max 255: x 400 gives 255, x -400
	 * gives 0, and x 0 gives 255 + round(-127.5) = 128.
	 */
	protected int coor2Progress(float coor){
		float realProgress=(coor-halfW*progressOffset);
		int progress=maxProgress+Math.round(maxProgress*realProgress/(halfW*2*progressOffset));
		return progress;
	}
	
	/**
	 * Inverse of coor2Progress: 0 maps to -halfW*progressOffset and maxProgress to
	 * +halfW*progressOffset, so with the numbers above 255 gives 400.
	 */
	protected float progress2Coor(int progress){
		float realCoor=(halfW*progressOffset*2*progress/maxProgress);
		float coor=realCoor-halfW*progressOffset;
		return coor;
	}
	
	
	private boolean clickOnThumb(int coordX, int coordY) {
		return tRc.contains(coordX, coordY);
	}

	/**
	 * Clamps x to the thumb's travel, then moves the thumb's sides, the fill's right edge and the
	 * text anchor together so the three stay in line.
	 */
	private void moveToPoint(float moveX, float moveY) {
		int temtW=(int) (halfW*progressOffset);
		//判断范围
		if(moveX>temtW){
			moveX=temtW;
		}else if(moveX<-temtW){
			moveX=-temtW;
		}
		tRc.left = (int) moveX - thumbRadius;
		tRc.right = (int) (moveX + thumbRadius);
		
		proRc.right=(int) moveX;
		
		//设置进度条范围
		progressDrawable.setBounds(proRc);
		progressTextX=moveX;
		invalidate();
	}

	
	/**
	 * The measured size goes straight into initRect, so every measure rebuilds the rects and
	 * repositions the thumb.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// 设置宽高
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width, height;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			// With a width or height that is not EXACTLY, the AT_MOST limit is used; when
			// UNSPECIFIED, the current size is used, and initRect skips a size of 0.
			width = widthMode == MeasureSpec.AT_MOST ? widthSize : getWidth();
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			height = heightMode == MeasureSpec.AT_MOST ? heightSize : getHeight();
		}
		initRect(width, height);
		setMeasuredDimension(width, height);
	}

	/**
	 * Zero sizes leave the previous geometry. Example: a 1000x200 view gives halfW 500, halfH 100,
	 * an automatic radius of 45, bar half-heights of 9, and bar ends at ±(400+15) = ±415.
	 */
	private void initRect(int w, int h) {
		if (w > 0 && h > 0) {
			halfH = (int) (h * 0.5);
			halfW = (int) (w * 0.5);
			if(thumbRadius == -1){
			    thumbRadius = (int) (halfH * 0.45f);
			}
			if(bgProgressWidth == DEFAULT_PROGRESS_SIZE){
			    bgProgressWidth = Math.round((halfH * 0.09f));
			}
			
			if(progressWidth == DEFAULT_PROGRESS_SIZE){
			    progressWidth = Math.round((halfH * 0.09f));
			}
			
			// The vertical hit range is shrunk by touchOffset; the horizontal sides are reset by
			// setProgress at the end.
			tRc.top = -(thumbRadius-touchOffset);
			tRc.left = -(thumbRadius-touchOffset);
			tRc.right = (thumbRadius-touchOffset);
			tRc.bottom = (thumbRadius-touchOffset);

			bgRc.top = -bgProgressWidth;
			// The background spans the thumb travel plus thumbOffset on each side, symmetric about
			// the center.
			bgRc.left = -(int)(halfW * progressOffset+thumbOffset);
			bgRc.right = -bgRc.left;
			bgRc.bottom = -bgRc.top;
			
			proRc.top = -progressWidth;
			// The fill starts at the same left end as the background; setProgress then moves its
			// right edge to the thumb.
			proRc.left = -(int) (halfW * progressOffset+thumbOffset);
			proRc.right = (int) (halfW * progressOffset+thumbOffset);
			proRc.bottom = -proRc.top;
			
			backgroundDrawable.setBounds(bgRc);
			progressDrawable.setBounds(proRc);

			// Places the thumb for the stored progress now that halfW is known.
			setProgress(currentProgress);
		}
	}
}
