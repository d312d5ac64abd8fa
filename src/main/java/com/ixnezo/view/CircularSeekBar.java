/*
 * Draws a 240-degree ring-shaped seek control as a ViewGroup, with a draggable value knob on the
 * ring, minus and plus icons below its ends, and its first child laid out in the hole of the ring.
 * onMeasure derives the center, radii and the child's square from the view size. dispatchDraw
 * paints the track, the progress wedge, the inner disc, the knob and the icons, and caches the
 * icon centers and degrees per unit that touch handling reuses. Progress is stored as an offset
 * from the minimum and reported to listeners as offset plus minimum.
 */
package com.ixnezo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ixnezo.utils.MyUtils;
import com.galmevo.airplug.R;

/**按后产生的滑动事件，控制着进度条滑块的大小范围，处理相关事件
 * 首先设置进度条，中央部分自定义的一个圆形控件，左右两边是两个小球，手指按下和移动会产生相应的动作
 */
public class CircularSeekBar extends ViewGroup {
	private int width;
	private int height;
	/**控制中心大小的矩形**/
	private Rect centerChildViewArea;


	/**
	 * Set in onMeasure: cy sits barWidth + 10 pixels below the vertical middle, and innerRadius is
	 * barWidth smaller than outerRadius, so the disc drawn at innerRadius leaves a ring barWidth
	 * wide.
	 */
	private float cx, cy, outerRadius, innerRadius;
	/**
	 * The initial top and bottom values are replaced in onMeasure before any drawing.
	 */
	private float left, right, top = 30.0f, bottom = 20.0f;
	private RectF rect = new RectF();

	private int startAngle = 150; // 其实绘制角度  270为正北的角度位置（正上方）  180为正西   0为正东   90为正南
	/**
	 * Computed in dispatchDraw as (270 - startAngle) * 2, which is 240 for the default 150, so the
	 * sweep ends at 30 degrees, mirroring the start across the vertical axis.
	 */
	private int intervalAngle; //起始角度与结尾角度之间的间隔
	private int barWidth = 15;//进度的宽度
	private Paint circleRing;//进度条部分颜色
	private Paint circleColor;//进度的颜色
	private Paint innerColor;//背景色
	/**
	 * An offset from cir_process_min, not the shown value: the default 20 with minimum 30 shows
	 * 50.
	 */
	private float cir_process = 20.0f;//当前进度
	/**
	 * Recomputed on each draw; with range 30..60 it is 240 / 30 = 8 degrees. moved() divides by
	 * it, so touches are mapped only after a draw.
	 */
	private float cir_process_item_angle;//进度的单位角度
	private float cir_process_min = 30;//进度条超始值
	private float cir_process_max = 60;//进度条最大值
	private float cir_angle;//当前要画的进度角度
	private float smallcircle_offangle = 60f;
	private int CIRCLE_MAIN_CLOLR_OFF = 0xFF888888;
	private int smallCircleColor = 0xFFFF0000;//小滑块颜色
	private float processItem;
	/**
	 * Also used as the font size of the value text and folded into onMeasure, where outerRadius is
	 * (shorter side - smallCircleR) / 2.
	 */
	private float smallCircleR = 40;//小球半径

	/**
	 * Icon centers written during drawing and read by moved() for hit tests, so they reflect the
	 * last draw.
	 */
	private float startLeftX;
	private float startLeftY;
	private float endRightX;
	private float endRightY;

	//boolean for when we're leftEnable pressing the leftEnable handle
	private boolean leftEnable = true;
	//boolean for when we're rightEnable pressing the rightEnable handle
	private boolean rightEnable = true;
	//是否可用
	private boolean allEnable = true;
	//boolean for when we are pressing the background
	private boolean leftPressed = false;
	private boolean rightPressed = false;

	private Bitmap bitmap_minus,bitmap_minus_disable;
	private Bitmap bitmap_plus,bitmap_plus_disable;
	private Context mContext;
	/**
	 * Top-left corners for the icon bitmaps: both icons share startEndY.
	 */
	float startEndY;
	float startX;
	float endX;
	/**
	 * Slack in pixels on both sides of the ring for grabbing the knob; with the default 100 and
	 * radii 165 and 180, touches 65 to 280 pixels from the center count.
	 */
	private float adjustmentFactor = 100;

	/** Listener interface */
	private OnSeekChangeListener mListener = new OnSeekChangeListener() {
		// The default listener does nothing, so notifyProgressChange has a target before any
		// listener is set.
		@Override
		public void onProgressChange(CircularSeekBar view, int newProgress) {
		}
	};
	/**
	 * Null until set; minus and plus taps change progress only when their listener is present.
	 */
	private ClickMinusListener clickMinusListener;
	private ClickPlusListener clickPlusListener;
	private FinishProgressListener changeFinishListener;

	/**
	 * Recreated on every draw; the outline paint is switched to fill for the value text and then
	 * also used for the icons.
	 */
	private Paint pSmallCircleOut;
	private Paint pSmallCircleInt;


	public void setSmallCircleR(float smallCircleR) {
		this.smallCircleR = smallCircleR;
	}

	/**
	 * When false, touches are ignored and the wedge, knob and icons use grey or the disabled
	 * bitmaps; no redraw is requested here.
	 */
	public void setAllEnable(boolean allEnable) {
		this.allEnable = allEnable;
	}


	public int  getChildViewWidth(){
		return width>height ?height:width;
	}
	public CircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		circleColor=new Paint();
		circleColor.setColor(smallCircleColor);
		innerColor=new Paint();
		innerColor.setColor(Color.WHITE);
		circleRing=new Paint();
		circleRing.setColor(CIRCLE_MAIN_CLOLR_OFF);
		circleColor.setAntiAlias(true);
		innerColor.setAntiAlias(true);
		circleRing.setAntiAlias(true);
		circleColor.setStrokeWidth(5);
		innerColor.setStrokeWidth(5);
		circleRing.setStrokeWidth(15);
		circleColor.setStyle(Paint.Style.FILL);
		this.changeFinishListener=null;
		this.clickMinusListener=null;
		this.clickPlusListener=null;

		// mContext must be set before initDrawable, which loads the icon bitmaps through it.
		mContext=context;
		initDrawable();
	}

	public CircularSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		circleColor=new Paint();
		circleColor.setColor(smallCircleColor);
		innerColor=new Paint();
		innerColor.setColor(Color.WHITE);
		circleRing=new Paint();
		circleRing.setColor(CIRCLE_MAIN_CLOLR_OFF);
		circleColor.setAntiAlias(true);
		innerColor.setAntiAlias(true);
		circleRing.setAntiAlias(true);
		circleColor.setStrokeWidth(5);
		innerColor.setStrokeWidth(5);
		circleRing.setStrokeWidth(15);
		circleColor.setStyle(Paint.Style.FILL);

		this.changeFinishListener=null;
		this.clickMinusListener=null;
		this.clickPlusListener=null;

		mContext=context;
		initDrawable();
	}

	public CircularSeekBar(Context context) {

		super(context);
		circleColor=new Paint();
		circleColor.setColor(smallCircleColor);
		innerColor=new Paint();
		innerColor.setColor(Color.WHITE);
		circleRing=new Paint();
		circleRing.setColor(CIRCLE_MAIN_CLOLR_OFF);
		circleColor.setAntiAlias(true);
		innerColor.setAntiAlias(true);
		circleRing.setAntiAlias(true);
		circleColor.setStrokeWidth(5);
		innerColor.setStrokeWidth(5);
		circleRing.setStrokeWidth(15);
		circleColor.setStyle(Paint.Style.FILL);
		this.changeFinishListener=null;
		this.clickMinusListener=null;
		this.clickPlusListener=null;
		mContext=context;
		initDrawable();
	}

	/**
	 * Clamps to the range and stores the offset from the minimum: with range 30..60, 75 is stored
	 * as 30 and 10 as 0. Listeners are not notified.
	 */
	public void setCirProcess(float c_process) {
		if(c_process<cir_process_min)
			c_process=cir_process_min;
		if(c_process>cir_process_max)
			c_process=cir_process_max;
		this.cir_process = c_process-cir_process_min;
		invalidate();
	}

	/**
	 * The stored offset is kept, so with offset 10, moving the minimum from 30 to 20 changes the
	 * shown value from 40 to 30.
	 */
	public void setCirMinProcess(float c_process_min){
		this.cir_process_min =c_process_min;
	}


	public void setCirMaxProcess(float c_process_max){
		this.cir_process_max =c_process_max;
	}


	public float getCirProcessShow() {
		return this.cir_process+cir_process_min;
	}
	public void initDrawable(){
		bitmap_minus = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.circle_seekbar_minus);//减号按钮图标
		bitmap_plus= BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.circle_seekbar_plus);//加号按钮图标
		bitmap_minus_disable= BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.oper_minus);
		bitmap_plus_disable= BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.oper_add);
	}
	public void setSmallCircleColor(int smallCircleColor) {
		this.smallCircleColor = smallCircleColor;
	}
	//计算中央点位置，以及绘制的半径
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For a 400 x 500 view with barWidth 15 and knob radius 40: side 400, cx 200, cy 275,
		// outerRadius 180, innerRadius 165.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width=getMeasuredWidth();
		height=getMeasuredHeight();

		int centerWidth;

		if (width > height)
			centerWidth = height;
		else
			centerWidth = width;

		this.cx = width / 2;
		this.cy = height / 2+barWidth+10;
		this.outerRadius = (centerWidth - smallCircleR) / 2;
		this.innerRadius = this.outerRadius - barWidth;
		this.left = this.cx - this.outerRadius;
		this.right = this.cx + this.outerRadius;
		this.top = this.cy - this.outerRadius;
		this.bottom = this.cy + this.outerRadius;
		this.rect.set(left, top, right, bottom);


		//绘制的位置和半径确定完毕，处理中心View的位置和大小，使得在圆中心
		centerChildViewArea=new Rect();
		// The square around the inner disc, here 35,110 to 365,440; onLayout reads it, so layout
		// depends on this measure pass.
		centerChildViewArea.set((int)(cx-innerRadius), (int)(cy-innerRadius),(int)(cx+innerRadius),(int)(cy+innerRadius));


	}
	/**
	 * Painting happens in dispatchDraw because a ViewGroup normally skips onDraw;
	 * super.dispatchDraw runs last, so the child appears over the inner disc.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		intervalAngle = (270 - startAngle)*2;//  记录结尾角度和开始的距离
		// Builds the knob paints, so it must run before drawMarkerAtProgress.
		setSamllCircle(canvas);
		// useCenter is true, so this and the progress arc are pie wedges; the inner disc drawn
		// afterwards hides their middle.
		canvas.drawArc(rect, this.startAngle, 240, true, circleRing);//绘制圆环底色

		cir_process_item_angle = (float)intervalAngle /(cir_process_max-cir_process_min);
		cir_angle=cir_process*cir_process_item_angle;

		if(this.allEnable)
			circleColor.setColor(smallCircleColor);
		else
			circleColor.setColor(CIRCLE_MAIN_CLOLR_OFF);

		if(cir_angle<=240){
			canvas.drawArc(rect, this.startAngle,  cir_angle, true, circleColor);
		}

		// Must follow both wedges so it covers their centers.
		canvas.drawCircle(cx, cy, this.innerRadius, innerColor);//画内部颜色

		drawMarkerAtProgress(canvas);//画中间滑块和两边的小球
		canvas.restore();
		super.dispatchDraw(canvas);
	}
	private void setSamllCircle(Canvas canvas)   {
	    /*  初始画笔 */
		pSmallCircleOut=new Paint();
		if(this.allEnable)
			pSmallCircleOut.setColor(this.smallCircleColor);
		else
			pSmallCircleOut.setColor(CIRCLE_MAIN_CLOLR_OFF);
		pSmallCircleOut.setStrokeWidth(5);
		pSmallCircleOut.setStyle(Paint.Style.STROKE);
		pSmallCircleOut.setAntiAlias(true);
		pSmallCircleInt=new Paint();
		pSmallCircleInt.setColor(Color.WHITE);
		pSmallCircleInt.setStyle(Paint.Style.FILL);
		pSmallCircleInt.setAntiAlias(true);
	}

	/**
	 * @param canvas:画布
	 */
	public void drawMarkerAtProgress(Canvas canvas) {
		drawSlideCircle(canvas);//进度条滑块
		drawSamllCircls(canvas);//中心点两端的按钮
	}

	private void drawSlideCircle(Canvas canvas){
		// Adding 2*pi/3 + pi/6, which is 150 degrees, starts the knob at the default startAngle:
		// 160 degrees of progress puts it at 310 degrees, up and right of center.
		float cir_process_rudis = (float) Math.toRadians(cir_angle);

		// barWidth / 2 is integer division: with innerRadius 165 and barWidth 15 this is 165 + 7 -
		// 4 = 168, inside the colored band.
		float r=innerRadius + barWidth /2-4;
		float rsOffset= (float) Math.PI*2/3f;  //2.0943951023931953;
		float rsOffset2= (float) Math.PI/6f;  //0.5235987755982988;
		float cir_process_sum= cir_process_rudis+rsOffset+rsOffset2;
		//画滑块
		int x1_slidecircl = (int) Math.round(Math.cos(cir_process_sum) * r);
		int y1_slidecircl = (int) Math.round(Math.sin(cir_process_sum) * r);
		float smallCircleX = x1_slidecircl + this.cx;
		float smallCircleY = y1_slidecircl + this.cy;

		// The white fill at the same radius covers the inner half of the stroke, leaving a rim.
		canvas.drawCircle(smallCircleX, smallCircleY, smallCircleR, pSmallCircleOut);
		canvas.drawCircle(smallCircleX, smallCircleY, smallCircleR, pSmallCircleInt);

		float font_size=smallCircleR;
		// The number is centered by its measured width and lowered by a third of the font size to
		// sit near the knob's middle.
		pSmallCircleOut.setStyle(Paint.Style.FILL);
		pSmallCircleOut.setStrokeWidth(1);
		pSmallCircleOut.setTextSize(font_size);
		float str_width=pSmallCircleOut.measureText(""+(int)(cir_process+cir_process_min));
		canvas.drawText(""+(int)(cir_process+cir_process_min), smallCircleX-str_width/2, smallCircleY+font_size/3, pSmallCircleOut);

	}
	private void drawSamllCircls(Canvas canvas){
		// 水平偏移取70度的余弦，垂直偏移取45度的正弦
		float offset1X = (float) (Math.cos(1.2217304763960306) *(innerRadius + barWidth /2));
		float offset1Y = (float) (Math.sin(Math.PI / 4) *(innerRadius + barWidth /2));
		this.startLeftX = this.cx - offset1X;
		this.startLeftY = this.cy + offset1Y;

		this.startX=this.startLeftX-this.bitmap_minus.getWidth()/2f;
		this.startEndY=this.startLeftY-this.bitmap_minus.getHeight()/2f;

		this.endRightX = this.cx + offset1X;
		this.endRightY = this.cy + offset1Y;


		this.endX=this.endRightX-this.bitmap_minus.getWidth()/2f;

		if(this.allEnable) {
			canvas.drawBitmap(bitmap_minus, startX, startEndY, pSmallCircleOut);
			canvas.drawBitmap(bitmap_plus, endX, startEndY, pSmallCircleOut);
		}else{
			canvas.drawBitmap(bitmap_minus_disable, startX, startEndY, pSmallCircleOut);
			canvas.drawBitmap(bitmap_plus_disable, endX, startEndY, pSmallCircleOut);

		}

	}
	/**
	 * Set the on seek listener
	 *
	 * @param l
	 */
	public void setSeekBarChangeListener(OnSeekChangeListener l) {
		this.mListener = l;
	}

	/**
	 * Get the on seek listener
	 *
	 * @return on seek change listener
	 */
	public OnSeekChangeListener getSeekBarChangeListener() {
		return mListener;
	}

	/**
	 * 圆环的宽度
	 *
	 * @param barWidth
	 */
	public void setBarWidth(int barWidth) {
		this.barWidth = barWidth;
	}

	public int getBarWidth() {
		return this.barWidth;
	}

	/**
	 * 圆环的背景颜色
	 *
	 * @param color
	 */
	public void setRingBackgroundColor(int color) {
		this.circleRing.setColor(color);
	}

	/**
	 * 中心圆的背景颜色
	 *
	 * @param color
	 */
	public void setBackGroundColor(int color) {
		this.innerColor.setColor(color);
	}

	/**
	 * 進度條的顏色
	 *
	 * @param color
	 */
	public void setProgressColor(int color) {
		// dispatchDraw resets this paint's color on every frame from smallCircleColor or grey, so
		// a color set here lasts only until the next draw.
		this.circleColor.setColor(color);
	}



	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		boolean up = false;
		// Returning true keeps the rest of the gesture coming; ACTION_DOWN already moves the knob
		// like a drag.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			moved(x, y, false);
			break;
		// Sets up and falls through into the move case, so a release passes the same hit tests.
		case MotionEvent.ACTION_UP:
			up = true;
		case MotionEvent.ACTION_MOVE:
			moved(x, y, up);
			break;
		}
		return true;
	}

	/**
	 * Hit-tests the minus icon, then the plus icon, then the ring band, so the icons take
	 * precedence where areas overlap.
	 */
	private void moved(float x, float y, boolean up) {
		if(!this.allEnable) //如果不能操作，直接返回
			return ;

		float distance = (float) Math.sqrt(Math.pow(x - cx, 2)
				+ Math.pow(y - cy, 2));
		float distance_small_left = (float) Math.sqrt(Math.pow(x - startLeftX, 2)
				+ Math.pow(y - startLeftY, 2));
		float distance_small_right = (float) Math.sqrt(Math.pow(x - endRightX, 2)
				+ Math.pow(y - endRightY, 2));

		// The tap radius is half the bitmap width plus 10 pixels; icons act only on release.
		if (distance_small_left<= this.bitmap_minus.getWidth()/2+10) {
			if (up) {
				setProcessMinusListener();
				invalidate();
			}
		}else if (distance_small_right<= this.bitmap_plus.getWidth()/2+10) {
			if (up) {
				setProcessPlusListener();
				invalidate();
			}
		}else if (distance < this.outerRadius + adjustmentFactor
				&& distance > this.innerRadius - adjustmentFactor) {
			// 若触摸点跟圆心距离《=半径＋adjustmentFactor 且》=半径-adjustmentFactor 则判定是touch到了滑块
			if (!up) {
				float ax = x - cx;//触点X坐标到中心点的距离
				float ay = cy - y;//触点Y坐标到中心点的距离
				// atan2(ax, ay) gives a compass angle clockwise from straight up; adding 480 and
				// taking mod 360 measures it from the arc's start. A touch straight above the
				// center gives 120, the sweep's middle.
				float touchAngle = (float) (Math.toDegrees(Math.atan2(ax, ay)) + 360 + 270 - this.startAngle) % 360;
				if (touchAngle < 0) {
					touchAngle += 2 * Math.PI;
				}
				// Angles past the sweep fall in the gap below the center and leave progress
				// unchanged.
				if(touchAngle<=this.intervalAngle){

					// Within half a unit of the end it snaps to the maximum; otherwise 120 / 8 =
					// 15, shown as 45 with minimum 30.
					if(touchAngle>(this.intervalAngle-cir_process_item_angle/2f)){
						this.cir_process = cir_process_max-cir_process_min;
					}else {
						this.cir_process = MyUtils.getFormat(
								touchAngle / cir_process_item_angle, 0).intValue();
					}
					notifyProgressChange();


					invalidate();
				}

			} else {
				// A release in the band reports the final value; a release outside every area
				// reports nothing.
				setProcessUpListener();
			}

		}
	}

	/**
	 * Calls the minus callback first, then lowers the offset by one while it is above zero and
	 * notifies.
	 */
	private void  setProcessMinusListener(){
		if(this.clickMinusListener!=null) {
			this.clickMinusListener.clickMinusListener();
			if(cir_process>cir_process_min-cir_process_min) {
				cir_process=cir_process-1;
				notifyProgressChange();
			}
		}


	}
	/**
	 * Steps up by one until the offset reaches max - min.
	 */
	private void  setProcessPlusListener(){
		if(this.clickPlusListener!=null) {
			this.clickPlusListener.clickPlusListener();
			if(cir_process<cir_process_max-cir_process_min) {
				cir_process=cir_process+1;
				notifyProgressChange();
			}
		}

	}
	private void  setProcessUpListener(){
		if(this.changeFinishListener!=null) {
			// Sends the shown value as a float, untruncated.
			this.changeFinishListener.finishProgressListener(cir_process+cir_process_min);
		}
	}
	/**
	 * Called on drags and icon steps, not by setCirProcess.
	 */
	private void notifyProgressChange(){
		if(this.mListener!=null)
			this.mListener.onProgressChange(this,(int)(cir_process+cir_process_min));
	}
	public void setClickMinusListener(ClickMinusListener listener){
		clickMinusListener=listener;
	}

	public void setClickPlusListener(ClickPlusListener listener){
		clickPlusListener=listener;
	}

	public void setProgressChangeFinishListener(FinishProgressListener listener){
		changeFinishListener=listener;
	}
	/**
	 * A callback that notifies clients when the progress level has been
	 * changed. This includes changes that were initiated by the user through a
	 * touch gesture or arrow key/trackball as well as changes that were
	 * initiated programmatically.
	 */
	public interface OnSeekChangeListener {
		public void onProgressChange(CircularSeekBar view, int newProgress);
	}

	public interface ClickMinusListener{
		void  clickMinusListener();

	}
	public interface ClickPlusListener{
		void  clickPlusListener();

	}

	public interface FinishProgressListener{
		void  finishProgressListener( float progress);

	}

	public float		getAdjustmentFactor() {
		return adjustmentFactor;
	}

	public void			setAdjustmentFactor(float adjustmentFactor) {
		this.adjustmentFactor = adjustmentFactor;
	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Only the first child is measured and placed, exactly filling the square from onMeasure.
		final int childCount=getChildCount();
		if (childCount>0){
			getChildAt(0).measure(MeasureSpec.makeMeasureSpec(centerChildViewArea.width(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(centerChildViewArea.height(), MeasureSpec.EXACTLY));
			getChildAt(0).layout(centerChildViewArea.left, centerChildViewArea.top, centerChildViewArea.right, centerChildViewArea.bottom);
		}

	}
}
