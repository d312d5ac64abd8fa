package com.ixnezo.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galmevo.airplug.R;

/**
 * Custom view to show progress for chiffo.
 */
public class CirclePorgressViewForChiffo extends ViewGroup
{
	// 半径与圆环宽度之比
	private static final int circle_n = 15;
	// 圆弧半径
	private float innerCircleR;
	// 圆环宽度
	private float ringStrokeWidth;
	// 滑动圈
	private float slideCircleR;
	// 顶点大圈半径
	private float endCIrcleR;

	private float spaceLeft = 0f;
	private float spaceRight = 0f;
	private float spaceTop = 10f;
	private float spaceBottom = 10f;

	// 顶点滑点圈的边缘
	private float smallCirleStrokeWidth = 3;
	// 表盘角度起点
	private int startAngle = 150;
	// 表盘扫描角度
	private int sweepAngle = 240;

	// 正常还未选中的背景
	private int colorOffSweep = Color.LTGRAY;
	// 主色
	private int colorMain = R.color.main_color;
	
	// 圆弧所在的矩形
	private RectF rect = new RectF();
	// 中心指示点位置
	private float markPointX;
	private float markPointY;

	private int width;
	private int height;
	private int drawWidth;
	private int drawHeight;
	private float ciewCenterX;
	private float ciewCenterY;

	// 画笔相关
	private Paint paintSlideCircle;
	private Paint paintEndCircle;
	private Paint paintSweepRadian;
	private Paint paintOffSweepRadian;

	private float dx;
	private float dy;

	// 子视图的区域
	private Rect centerChildViewArea;

	private Context context;

	// 最大进度
	private int maxProgress = 50;
	// 当前进度
	private int progress = 30;
	// 当前进度百分比
	private int progressPercent;
	
	private float slideBias = 100f;
	private boolean isPressed = false;

	private int angle = 0;
	// Used for listen change of Progress
	private OnSeekChangeListener mListener;
	private boolean CALLED_FROM_ANGLE = false;
	private float scaleItemAngle;

	/**
	 * The constructor for code.
	 * 
	 * @param context
	 */
	public CirclePorgressViewForChiffo(Context context)
	{
		super(context);
		this.context = context;
		init(context, null);
	}

	/**
	 * The constructor for XML
	 * 
	 * @param context
	 * @param attrs
	 */
	public CirclePorgressViewForChiffo(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		init(context, attrs);
	}

	/**
	 * Lays out only the first child, inside centerChildViewArea; any further children are never
	 * measured or placed.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int i = getChildCount();
		if (i > 0)
		{
			getChildAt(0).measure(
					MeasureSpec.makeMeasureSpec(centerChildViewArea.width(),
							MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(centerChildViewArea.height(),
							MeasureSpec.EXACTLY));
			getChildAt(0).layout(centerChildViewArea.left, centerChildViewArea.top,
					centerChildViewArea.right, centerChildViewArea.bottom);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int measureWidth;
		int measureHeight;
		measureWidth = measureWidth(widthMeasureSpec);
		measureHeight = measureHeight(heightMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
			measureWidth = measureHeight;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
			measureHeight = measureWidth;
		// Takes the smaller side so the view is square; an UNSPECIFIED side takes the other
		// side's size.
		int unitSize = Math.min(measureWidth, measureHeight);

		// 设置单位
		setUnitSize(unitSize);

		setMeasuredDimension(unitSize, unitSize);
	}

	/**
	 * 设置单位尺寸
	 * 
	 * @param unitSize
	 */
	private void setUnitSize(int unitSize)
	{
		width = unitSize;// X轴
		height = unitSize;// Y轴
		WindowManager wm = (WindowManager) this.getContext().getSystemService(
				Context.WINDOW_SERVICE);
		int screen_width = wm.getDefaultDisplay().getWidth();

		// Leaves an eighth of the side plus the fixed spaces as margin, e.g. unitSize 800 gives
		// drawWidth 800-0-0-100 = 700.
		drawWidth = (int) (width - spaceLeft - spaceRight - (width / 8));// X轴
		drawHeight = (int) (height - spaceTop - spaceBottom - (height / 8));// Y轴

		// Horizontal center comes from the view width, so arc and touch math share the view's
		// own center.
		ciewCenterX = (float) (unitSize / 2);
		ciewCenterY = (float) (unitSize / 2);

		// Integer division by 2 before the float assignment, e.g. drawWidth 701 gives 350, not
		// 350.5.
		innerCircleR = Math.min(drawWidth, drawWidth) / 2;

		// Ring width is radius/15, e.g. radius 350 gives about 23.3; slide and end circle radii
		// are 4 and 3 ring widths.
		ringStrokeWidth = innerCircleR / circle_n;
		slideCircleR = (ringStrokeWidth * 4);
		endCIrcleR = (ringStrokeWidth * 3);
		
		int smallPointRadius = (int) (innerCircleR - slideCircleR);
		
		centerChildViewArea.set((int) (ciewCenterX - smallPointRadius), (int) (ciewCenterY - smallPointRadius),
				(int) (ciewCenterX + smallPointRadius), (int) (ciewCenterY + smallPointRadius));
		

		rect.set(ciewCenterX - innerCircleR, ciewCenterY - innerCircleR, ciewCenterX + innerCircleR, ciewCenterY
				+ innerCircleR);

		// Paints are rebuilt on every measure because their stroke width depends on
		// ringStrokeWidth.
		initPaints();
		calPrcoess();
	}

	/**
	 * 刻度线
	 */
	private void calPrcoess()
	{
		// Integer division before the float assignment: 240/50 gives 4, not 4.8.
		scaleItemAngle = sweepAngle/maxProgress;
	}

	/**
	 * 测量宽度
	 * 
	 * @param pWidthMeasureSpec
	 * @return
	 */
	private int measureWidth(int pWidthMeasureSpec)
	{
		int result = 0;
		int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);
		int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);

		switch (widthMode)
		{
			// AT_MOST is treated like EXACTLY, taking the full available size.
			case MeasureSpec.AT_MOST:
			case MeasureSpec.EXACTLY:
				result = widthSize;
				break;
			}
		return result;
	}

	/**
	 * 测量高度
	 * 
	 * @param pHeightMeasureSpec
	 * @return
	 */
	private int measureHeight(int pHeightMeasureSpec)
	{
		int result = 0;
		int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);
		int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);

		switch (heightMode)
		{
			case MeasureSpec.AT_MOST:
			case MeasureSpec.EXACTLY:
				result = heightSize;
				break;
			}
		return result;
	}

	/**
	 * init all need data
	 */
	@TargetApi(11)
	private void init(Context context, AttributeSet attrs)
	{

		// Empty default listener so setProgress can call it without a null check.
		mListener = new OnSeekChangeListener()
		{
			@Override
			public void onProgressChange(CirclePorgressViewForChiffo view, int newProgress)
			{
			}
		};

		centerChildViewArea = new Rect();
		if (Build.VERSION.SDK_INT >= 11)
		{
			// Switches to software rendering when the API level allows it.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * init paints that to draw
	 */
	private void initPaints()
	{
		paintSlideCircle = new Paint();
		paintSlideCircle.setColor(colorMain);
		paintSlideCircle.setStrokeWidth(smallCirleStrokeWidth);
		paintSlideCircle.setAntiAlias(true);
		paintSlideCircle.setStyle(Paint.Style.STROKE);
		paintEndCircle = paintSlideCircle;

		paintSweepRadian = new Paint();
		paintSweepRadian.setColor(Color.RED);
		paintSweepRadian.setStrokeWidth(ringStrokeWidth);
		paintSweepRadian.setAntiAlias(true);
		paintSweepRadian.setStyle(Paint.Style.STROKE);
		
		paintOffSweepRadian = new Paint();
		paintOffSweepRadian.setColor(colorOffSweep);
		paintOffSweepRadian.setStrokeWidth(ringStrokeWidth);
		paintOffSweepRadian.setAntiAlias(true);
		paintOffSweepRadian.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Both arcs are drawn before super.dispatchDraw so children appear above them.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		canvas.save();
		canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2);
		canvas.restore();

		drawBackground(canvas);
		drawPoress(canvas);

		super.dispatchDraw(canvas);
	}

	/**
	 * 底层类色
	 * 
	 * @param canvas
	 */
	private void drawBackground(Canvas canvas)
	{
		// 绘制用来对比的弧线
		canvas.drawArc(rect, startAngle, sweepAngle, false, paintOffSweepRadian);
		// 绘制实际状态弧线
		canvas.drawArc(rect, startAngle, angle, false, paintSweepRadian);
	}
	
	/**
	 * 绘制进度
	 * @param canvas
	 */
	private void drawPoress(Canvas canvas)
	{
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction())
		{

			case MotionEvent.ACTION_DOWN:
				moved(x, y);
				break;

			case MotionEvent.ACTION_MOVE:
				moved(x, y);
				break;

			case MotionEvent.ACTION_UP:
				moved(x, y);
				break;
			}
		return true;
	}

	private void moved(float x, float y)
	{
		// Distance from the touch to the arc center; only touches within slideBias of the ring
		// react.
		float touchedPointRadius = (float) Math.sqrt(Math.pow(x - ciewCenterX, 2)
				+ Math.pow(y - ciewCenterY, 2));

		// 只响应圆环附近的触摸
		if ((touchedPointRadius < innerCircleR + slideBias)
				&& (touchedPointRadius > (innerCircleR + ringStrokeWidth) - slideBias))
		{
			isPressed = true;
			markPointX = (float) (ciewCenterX + (innerCircleR + ringStrokeWidth / 2)
					* Math.cos(Math.atan2(x - ciewCenterX, ciewCenterY - y) - 1.5707963267948966D));
			markPointY = (float) (ciewCenterX + (innerCircleR + ringStrokeWidth / 2)
					* Math.sin(Math.atan2(x - ciewCenterX, ciewCenterY - y) - 1.5707963267948966D));

			// Angle of the touch relative to the start angle
			float degrees = (float) (Math.toDegrees(Math.atan2(x - ciewCenterX, ciewCenterY
					- y)) + 360f - startAngle)
					% 360f;
			// Writes every accepted touch angle to standard output.
			System.out.println("---degrees: " + degrees);
			if (degrees < 0f)
			{
				degrees = (float) ((degrees) + 360f * Math.PI / 180f);
			}
			// The rounded angle, held within sweepAngle, drives progress through setAngle, which
			// maps sweepAngle degrees to maxProgress.
			setAngle(Math.round(Math.min(degrees, sweepAngle)));
			invalidate();
		}
		else
		{
			isPressed = false;
		}
	}

	/**
	 * Set the progress to a specific value,the bar will be set instantly to that value
	 * 
	 * @param angle
	 *            : the new angle in degrees, it should be an int between 0 and sweepAngle
	 */
	public void setAngle(int angle)
	{
		this.angle = angle;
		// E.g. angle 120 gives 50 percent and, with maxProgress 50, progress 25.
		final float donePercent = (((float) this.angle) / sweepAngle) * 100f;
		final float progress = (donePercent / 100f) * ((float) maxProgress);

		setProgressPercent(Math.round(donePercent));
		// Flag tells setProgress the angle is already set, which stops setProgress and setAngle
		// from calling each other without end.
		CALLED_FROM_ANGLE = true;
		setProgress(Math.round(progress));
	}

	public void setProgressPercent(int progressPercent)
	{
		this.progressPercent = progressPercent;
	}

	/**
	 * Set the progress to a specific value
	 * 
	 * @param progress
	 *            : The new progress,it should be a value between 0 and max
	 */
	public void setProgress(int progress)
	{
		// Same value is ignored, so the listener fires only on a real change; the flag stays set
		// until the next change.
		if (this.progress != progress)
		{
			this.progress = progress;
			if (!CALLED_FROM_ANGLE)
			{
				// Integer math: progress 30 of 50 gives 60 percent and 144 degrees; maxProgress 0
				// would throw.
				final int newPercent = (this.progress * 100) / maxProgress;
				final int newAngle = (newPercent * sweepAngle) / 100;
				setAngle(newAngle);
				setProgressPercent(newPercent);
			}

			// Notifiy listener for the change of the progress level
			mListener.onProgressChange(this, getProgress());
			// Cleared after the listener runs, so a setProgress call from the listener still sees
			// the flag set.
			CALLED_FROM_ANGLE = false;
		}
	}

	public int getProgress()
	{
		return this.progress;
	}

	/**
	 * An interface on which you can implement to receive updates from the slider
	 */
	public interface OnSeekChangeListener
	{

		public void onProgressChange(CirclePorgressViewForChiffo view, int newProgress);
	}
}
