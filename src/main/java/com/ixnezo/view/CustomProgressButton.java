/*
 * A Button that draws a circular progress ring over its own text and can drive that ring from a
 * minute-based countdown. onDraw lets Button paint first, then drawProgress builds a
 * ProgressBarDrawable sized from the view if none is cached, turns currentProgress/maxProgress
 * into a sweep and start angle, and draws it. setTime must run before startTimer, since it fixes
 * totalTimeM and maxProgress and resets progress; each timer callback then adds one to
 * currentProgress and invalidates. Setters that change geometry or colors drop the cached drawable
 * so the next draw rebuilds it.
 */
package com.ixnezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 带进度条的自定义button
 */
public class CustomProgressButton extends Button
{
	/**
	 * Every value except normal makes setPbDrawableAngle center the arc on 180 degrees, ignoring
	 * startAngle; only normal uses startAngle.
	 */
	public enum ProgressStyle {
		normal,topStart,rightStart,leftStart,bottomStart
	}
	
	private TimeOutListener timeOutListener = null;
	private TimeOverMinuteListener timeOverMinuteListener = null;
	private TimeOverHourListener timeOverHourListener = null;
	
	//计时每步跨度1分钟
	private static final int TIME_STROKE = 60 * 1000;
	/**
	 * In Android arc angles 0 is 3 o'clock and angles grow clockwise, so -90 starts the ring at 12
	 * o'clock.
	 */
	private static final int DEFAULT_START_ANGLE = -90;
	
	private CountDownTimer countDownTimer;
	
	//正面颜色
	private int strokeFaceColor = 0xffe62420;
	//背景颜色
	private int strokeBackgroundColor = 0xffe0e0e0;
	//笔画粗细
	private int strokeSize = 10;
	//外部圆圈与边框距离偏移
	private int mPaddingProgress = 0;
	
	/**
	 * Divisor of the sweep calculation; setTime overwrites it with totalTimeM.
	 */
	private int maxProgress = 1000;
	//当前进度
	private int currentProgress = 0;
	
	//起始角度
	private int startAngle = DEFAULT_START_ANGLE;
	
	//倒计时分钟单位
	private int totalTimeM;	
	
	//进度条
	private ProgressBarDrawable pbDrawable;
	
	private ProgressStyle progressStyle = ProgressStyle.normal;
	
	/**
	 * 初始化button
	 * @param context
	 */
	public CustomProgressButton(Context context) {
		super(context);
		init(context, null);
	}

	public CustomProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CustomProgressButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public void init(Context context, AttributeSet attrs){

	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawProgress(canvas);
	}

	/**
	 * 初始化图形
	 */
	private void initDrawable() {
		// Horizontal offset that centers a square of side getHeight() in the wider button; width
		// 300, height 100 and padding 10 give max 100, size 80 and upper 110, so the ring spans x
		// 110 to 190 around center 150 and y 10 to 90.
		int max = (getWidth() - getHeight()) / 2;
		int size = getHeight() - (mPaddingProgress * 2);
		int upper = max + mPaddingProgress;
		pbDrawable = new ProgressBarDrawable(size, strokeSize, strokeFaceColor);
		pbDrawable.setSpaceColor(strokeBackgroundColor);
		// The bounds have zero size; ProgressBarDrawable.draw reads only their left and top to
		// shift its paths, and the ring's size comes from the constructor's size argument.
		pbDrawable.setBounds(upper, mPaddingProgress, upper, mPaddingProgress);
	}

	/**
	 * 画进度条
	 * @param canvas
	 */
	private void drawProgress(Canvas canvas) {
		// Built here rather than in init because getWidth and getHeight only hold real values
		// after layout, and rebuilt after any setter clears it.
		if (pbDrawable == null) {
			initDrawable();
		}
		// Angles are recomputed on every draw, so progress changes show without rebuilding the
		// drawable.
		setPbDrawableAngle();
		pbDrawable.draw(canvas);
	}
	
	/**
	 * 进度条经过角度矫正
	 */
	private void setPbDrawableAngle(){
		// Progress maps linearly to degrees; maxProgress 91 and currentProgress 46 give a sweep of
		// about 182 degrees.
		float sweepAngle = ((float) 360 / maxProgress) * currentProgress;
		int tempStartAngle = startAngle;
			switch (progressStyle) {
			case topStart:
			case rightStart:
			case leftStart:
			case bottomStart:
				// Centers the arc on the 9 o'clock point so it grows evenly both ways; a sweep of
				// 90 gives a start of 135 and covers 135 to 225.
				tempStartAngle = (int)(180 - (sweepAngle / 2));
				break;

			default:
				break;
			}
		pbDrawable.setSweepAngle(sweepAngle);
		pbDrawable.setStartAngle(tempStartAngle);
	}	

	/**
	 * 设置倒计时的时间
	 * @param hours
	 * @param minutes
	 */
	public void setTime(int hours, int minutes) {
		if (hours < 0 || minutes < 0)
			throw new IllegalArgumentException("need non-negative param");
		// One minute is added to the requested time, so setTime(1, 30) sets totalTimeM and
		// maxProgress to 91.
		totalTimeM = (hours * 60 + minutes +1);
		maxProgress = totalTimeM;
		// Progress restarts at 1, and each timer callback adds one from there.
		currentProgress = 1;
	}

	/**
	 * 启动倒计时器
	 */
	public void startTimer() {
		// Cancelling first keeps two timers from advancing currentProgress at once when startTimer
		// is called again.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// Runs for totalTimeM minutes with a tick every minute; the long cast keeps the
		// millisecond product from overflowing int.
		countDownTimer = new CountDownTimer(totalTimeM * (long) TIME_STROKE, TIME_STROKE) {
					@Override
					public void onTick(long millisUntilFinished) {
						// Whole minutes remaining, rounded down by integer division.
						int timeMimutes = (int)(millisUntilFinished/TIME_STROKE);
						if(timeOverMinuteListener != null){
							timeOverMinuteListener.timeOverMinuteListener(CustomProgressButton.this,timeMimutes);
						}
						if(timeOverHourListener != null){
							// Minutes elapsed; the hour listener fires whenever this is a multiple
							// of 60. With totalTimeM 91, a tick reporting 31 minutes left gives 60
							// elapsed, and the listener receives 31/60+1 = 1.
							int mutiHour = totalTimeM-timeMimutes;
							if((mutiHour)%60 == 0){
								timeOverHourListener.timeOverHourListener(CustomProgressButton.this, timeMimutes/60+1);
							}
						}
						currentProgress++;
						invalidate();
					}

					@Override
					public void onFinish() {
						// The final callback advances progress once more and redraws before
						// notifying the time-out listener.
						currentProgress++;
						invalidate();
						if (timeOutListener != null){
							timeOutListener.timeOutListener(CustomProgressButton.this);
						}

					}
				};
		countDownTimer.start();
	}

	/**
	 * get and set方法.
	 * @return
	 */
	public int getStrokeFaceColor() {
		return strokeFaceColor;
	}

	public void setStrokeFaceColor(int strokeColor) {
		this.strokeFaceColor = strokeColor;
		// Clearing the cached drawable makes drawProgress rebuild it with the new value on the
		// next onDraw.
		pbDrawable = null;
		invalidate();
	}
	
	/**
	 * Exchanges the two color fields and rebuilds the drawable, so the ring's filled and unfilled
	 * parts trade colors.
	 */
	public void swapBackgroundAndFaceColor(){
		int tempC = strokeFaceColor ;
		strokeFaceColor = strokeBackgroundColor;
		strokeBackgroundColor = tempC;
		pbDrawable= null;
		invalidate();
	}

	public int getStrokeBackgroundColor() {
		return strokeBackgroundColor;
	}

	public void setStrokeBackgroundColor(int strokeBackgroundColor) {
		this.strokeBackgroundColor = strokeBackgroundColor;
		pbDrawable = null;
		invalidate();
	}

	public int getStrokeSize() {
		return strokeSize;
	}

	public int getmPaddingProgress() {
		return mPaddingProgress;
	}

	public void setmPaddingProgress(int mPadding) {
		this.mPaddingProgress = mPadding;
		pbDrawable = null;
		invalidate();
	}

	public void setStrokeSize(int strokeSize) {
		this.strokeSize = strokeSize;
		pbDrawable = null;
		invalidate();
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
		if (currentProgress <= this.maxProgress)

			invalidate();
	}

	public int getCurrentProgress() {
		return currentProgress;
	}
	
	/**
	 * Values outside -180 to 180 are ignored and the previous angle stays.
	 */
	public void setStartAngle(int startAngle) {
		if(startAngle <=180 && startAngle >= -180){
			this.startAngle = startAngle;
		}
	}
	
	public void setProgressStyle(ProgressStyle style){
		if(style != null)
			this.progressStyle = style;
	}

	public void setCurrentProgress(int currentProgress) {
		// Values above maxProgress are ignored.
		if (currentProgress <= maxProgress) {
			this.currentProgress = currentProgress;
			invalidate();
		}
	}

	public void setTimeOutLitener(TimeOutListener timeOutListener) {
		this.timeOutListener = timeOutListener;
	}
	public void setTimeOverHourListener(TimeOverHourListener timeOverHourListener) {
		this.timeOverHourListener = timeOverHourListener;
	}
	public void setTimeOverMinuteListener(TimeOverMinuteListener tolm){
		this.timeOverMinuteListener = tolm;
	}

	public interface TimeOutListener {
		public void timeOutListener(CustomProgressButton v);
	}
	
	public interface TimeOverHourListener {
		public void timeOverHourListener(CustomProgressButton v,int hour);
	}
	
	public interface TimeOverMinuteListener{
		public void timeOverMinuteListener(CustomProgressButton v,int minutes);
	}
	
	/**
	 * Draws a full circle and then an arc over it, both stroked inside a square of side mSize and
	 * shifted to the bounds' top-left corner. Its Paint and Path objects are created on first use
	 * and reused by every later draw.
	 */
	public class ProgressBarDrawable extends Drawable {
		
		private Path mPath;
		private Paint mPaint;
		private RectF mRectF;
		private int mSize;
		private int mStrokeWidth;
		private int mStrokeColor;
		private float mStartAngle;
		private float mSweepAngle;
		private int spaceColor;
		private Paint spacePaint;
		private Path spacePath;

		/**
		 * Start -90 and sweep 0 give an empty arc at 12 o'clock until the setters run.
		 */
		public ProgressBarDrawable(int size, int strokeWidth, int strokeColor) {
			mSize = size;
			mStrokeWidth = strokeWidth;
			mStrokeColor = strokeColor;
			mStartAngle = -90f;
			mSweepAngle = 0f;
		}

		/**
		 * Created once and cached, so the stroke width and color are read only on the first draw;
		 * the button changes them by building a new drawable.
		 */
		private Paint createSpacePaint(){
			if(spacePaint==null){
				spacePaint = new Paint();
				spacePaint.setAntiAlias(true);
				spacePaint.setStyle(Paint.Style.STROKE);
				spacePaint.setStrokeWidth(mStrokeWidth);
				spacePaint.setColor(mStrokeColor);
			}
			return spacePaint;
		}
		
		private Paint createPaint(){
			if(mPaint==null){
				mPaint = new Paint();
				mPaint.setAntiAlias(true);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(mStrokeWidth);
				mPaint.setColor(spaceColor);
			}
			return mPaint;
		}
		
		public void setSweepAngle(float sweepAngle) {
			mSweepAngle = sweepAngle;
		}
		
		public void setStartAngle(float startAngle){
			mStartAngle = startAngle;
		}

		public int getSize() {
			return mSize;
		}
		
		@Override
		public void draw(Canvas canvas) {
			
			Rect bounds = getBounds();
		
			if(spacePath==null){
				spacePath = new Path();
			}
			// reset clears the previous frame's geometry before the circle is added again.
			spacePath.reset();
			spacePath.addArc(getRect(), 0, 360);
			// getRect sits at the origin, so offsetting by bounds.left and bounds.top places the
			// circle inside the button.
			spacePath.offset(bounds.left, bounds.top);
			canvas.drawPath(spacePath, createSpacePaint());

			if (mPath == null) {
				mPath = new Path();
			}
			
			mPath.reset();
			// Drawn after the full circle so the progress arc lies on top of it.
			mPath.addArc(getRect(), mStartAngle, mSweepAngle);
			mPath.offset(bounds.left, bounds.top);
			canvas.drawPath(mPath, createPaint());
		}
		
		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			return 1;
		}
		
		public void setSpaceColor(int color){
			this.spaceColor = color;
		}

		private RectF getRect() {
			if (mRectF == null) {
				// A stroke is centered on its path, so insetting by half the stroke width keeps it
				// inside the mSize square; size 80 with stroke 10 gives a rect from 5 to 75.
				int strokeSpace = mStrokeWidth / 2;
				mRectF = new RectF(strokeSpace, strokeSpace, getSize()
						- strokeSpace, getSize() - strokeSpace);
			}
			return mRectF;
		}
	}
}
