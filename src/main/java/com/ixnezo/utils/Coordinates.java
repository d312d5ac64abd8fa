/*
 * Setters store axis ranges, padding, labels and series in fields, and each one calls invalidate.
 * onDraw then works out the whole layout again from those fields on every pass and keeps no
 * geometry between passes. It finds the plot rectangle from text size, padding and label widths,
 * draws the axes and ticks, then plots every series relative to mPointBase inside a clip.
 * onTouchEvent turns sideways finger movement into a change of mPointBase. clampBase limits that
 * change against the longest series, and each change is reported to the listener before the
 * redraw.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A line chart on x/y axes. Each series is drawn with its own paint, one point per x step, labelled
 * by the point's date; a series longer than the x axis is scrolled sideways by dragging, and the
 * first point shown (mPointBase) is reported to a listener.
 */
public class Coordinates extends View {

	/**
	 * 图表上的一个点
	 */
	public static class pointData {
		/** 横坐标上显示的日期 */
		public String Date;
		public int type;
		public int fm_id;
		/** 纵坐标的值 */
		public float Data;
		/** 值的单位 */
		public String name;
	}

	/**
	 * 图表滚动后回调新的起始点
	 */
	public interface mPointBaseListener {
		void onmPointBaseChanged(int position, float mPointBaseValue);
	}

	/**
	 * Index s of this list pairs with index s of paintList. Only addPointData adds to them, and it
	 * always adds to both, so onDraw can pair them by index.
	 */
	private ArrayList<ArrayList<pointData>> seriesList = new ArrayList<ArrayList<pointData>>();
	private ArrayList<Paint> paintList = new ArrayList<Paint>();
	/**
	 * These multiply the plot width and height worked out in onDraw, so a value above 1 stretches
	 * the axes past the space left for labels.
	 */
	private float scaleX = 1.0f, scaleY = 1.0f;
	private int xStart = 0, xEnd = 6;
	private float xStep = 1.0f;
	private float yMin = 0, yMax = 100, yStep = 10;
	private int titleHeight = 0;
	private String xName = "", xUnit = "", yName = "", yUnit = "";
	private int padLeft, padTop, padRight, padBottom;
	/**
	 * A fractional index of the point drawn in the first x slot. A drag can leave it between two
	 * points, which shifts every point by part of a slot.
	 */
	private float mPointBase = 0;
	private mPointBaseListener baseListener;
	/**
	 * Handed back unchanged, so one listener can tell several charts apart.
	 */
	private int listenerPosition;

	private Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downX, lastX;
	private boolean isDragging;
	/**
	 * The distance in pixels a finger must move before the gesture counts as a drag and not a tap.
	 */
	private int touchSlop;

	public Coordinates(Context context) {
		this(context, null);
	}

	public Coordinates(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		axisPaint.setColor(Color.GRAY);
		axisPaint.setStrokeWidth(density);
		textPaint.setColor(Color.GRAY);
		// scaledDensity makes the label size follow the user's font scale as well as the screen
		// density.
		textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Adds a series drawn with the paint; a null series is left out.
	 */
	public void addPointData(ArrayList<pointData> points, Paint paint) {
		if (points == null)
			return;
		seriesList.add(points);
		// Falling back to axisPaint keeps paintList as long as seriesList, which onDraw relies on.
		paintList.add(paint != null ? paint : axisPaint);
		invalidate();
	}

	public void setScaleXY(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		invalidate();
	}

	/**
	 * The x axis runs from start to end in steps; each step holds one point.
	 */
	public void setXAxisValue(int start, int end, float step) {
		this.xStart = start;
		this.xEnd = end;
		// A zero or negative step would break the division in getSlotCount, so it falls back to 1.
		this.xStep = step > 0 ? step : 1.0f;
		invalidate();
	}

	/**
	 * The y axis runs from min to max with a tick every step.
	 */
	public void setYAxisValue(float min, float max, float step) {
		this.yMin = min;
		this.yMax = max;
		this.yStep = step;
		invalidate();
	}

	/**
	 * Height in dp kept above the chart for the y axis name.
	 */
	public void setTitleHeight(int height) {
		this.titleHeight = (int) (height * getResources().getDisplayMetrics().density);
		invalidate();
	}

	/**
	 * 坐标轴名称和单位
	 */
	public void setAxisNamePrickleXY(String xName, String xUnit, String yName, String yUnit) {
		this.xName = xName == null ? "" : xName;
		this.xUnit = xUnit == null ? "" : xUnit;
		this.yName = yName == null ? "" : yName;
		this.yUnit = yUnit == null ? "" : yUnit;
		invalidate();
	}

	public void setCoordinatesPadding(int left, int top, int right, int bottom) {
		padLeft = left;
		padTop = top;
		padRight = right;
		padBottom = bottom;
		invalidate();
	}

	/**
	 * The index of the first point shown; a value below 0 shows from the first point.
	 */
	public void setmPointBase(float base) {
		// The clamp uses the series already added, so a base set before any addPointData becomes
		// 0.
		mPointBase = clampBase(base);
		invalidate();
	}

	/**
	 * @param position handed back to the listener with each new base
	 */
	public void setmPointBaseListener(mPointBaseListener listener, int position) {
		this.baseListener = listener;
		this.listenerPosition = position;
	}

	/** Number of points the x axis shows. */
	private int getSlotCount() {
		// E.g. xStart 0, xEnd 6 and step 1 give 6 slots. A range shorter than one step, or a
		// reversed range, still gives 1, so slotW never divides by zero.
		int n = (int) ((xEnd - xStart) / xStep);
		return n > 0 ? n : 1;
	}

	private int getMaxPoints() {
		int max = 0;
		for (ArrayList<pointData> s : seriesList)
			max = Math.max(max, s.size());
		return max;
	}

	/**
	 * A base runs from the first point to the last, so the chart can show as few as the last
	 * point.
	 */
	private float clampBase(float base) {
		// With no series, max is 0 and every base becomes 0. A longest series of 10 points allows
		// bases 0 to 9.
		float max = Math.max(0, getMaxPoints() - 1);
		if (base > max)
			base = max;
		return base < 0 ? 0 : base;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float textH = textPaint.getTextSize();
		// The left margin fits the wider of the yMin and yMax labels, plus half a line.
		float yLabelW = Math.max(textPaint.measureText(format(yMax)), textPaint.measureText(format(yMin))) + textH / 2;
		float left = getPaddingLeft() + padLeft + yLabelW;
		float top = getPaddingTop() + padTop + titleHeight + textH;
		float right = getWidth() - getPaddingRight() - padRight - textPaint.measureText(xName + xUnit) - textH / 2;
		float bottom = getHeight() - getPaddingBottom() - padBottom - textH * 1.5f;
		float chartW = (right - left) * scaleX;
		float chartH = (bottom - top) * scaleY;
		// A view too small for its labels and padding draws nothing, not even the axes.
		if (chartW <= 0 || chartH <= 0)
			return;
		// Keeps the divisions below defined when yMax is not above yMin.
		float yRange = yMax > yMin ? yMax - yMin : 1;

		// 坐标轴和名称
		canvas.drawLine(left, bottom, left + chartW, bottom, axisPaint);
		canvas.drawLine(left, bottom, left, bottom - chartH, axisPaint);
		canvas.drawText(yName + (yUnit.length() > 0 ? "(" + yUnit + ")" : ""), getPaddingLeft() + padLeft,
				bottom - chartH - textH / 2, textPaint);
		canvas.drawText(xName + (xUnit.length() > 0 ? "(" + xUnit + ")" : ""), left + chartW + textH / 4,
				bottom + textH / 3, textPaint);

		// 纵坐标刻度
		if (yStep > 0) {
			// E.g. yMin 0, yMax 100 and yStep 10 give ticks = 10, so 11 tick lines from 0 to 100.
			// The loop never draws more than 101 ticks, however small the step.
			int ticks = (int) (yRange / yStep);
			for (int i = 0; i <= ticks && i <= 100; i++) {
				float v = yMin + i * yStep;
				float y = bottom - (v - yMin) / yRange * chartH;
				canvas.drawLine(left, y, left + textH / 3, y, axisPaint);
				canvas.drawText(format(v), getPaddingLeft() + padLeft, y + textH / 3, textPaint);
			}
		}

		// 折线：每个横坐标步长一个点，从 mPointBase 开始
		int slots = getSlotCount();
		float slotW = chartW / slots;
		canvas.save();
		// The clip hides points scrolled left of the y axis or past the right end. It leaves a
		// line of room above for value labels and room below for dates.
		canvas.clipRect(left, top - textH, left + chartW, bottom + textH * 1.5f);
		for (int s = 0; s < seriesList.size(); s++) {
			ArrayList<pointData> points = seriesList.get(s);
			Paint paint = paintList.get(s);
			float lastPx = 0, lastPy = 0;
			for (int i = 0; i < points.size(); i++) {
				// Each point sits in the middle of its slot. With mPointBase 2 and slotW 50, point
				// 2 is drawn at left + 25, and point 1 at left - 25, where the clip hides it.
				float px = left + (i - mPointBase + 0.5f) * slotW;
				// Values outside yMin to yMax land above or below the plot and are cut by the
				// clip.
				float py = bottom - (points.get(i).Data - yMin) / yRange * chartH;
				if (i > 0)
					canvas.drawLine(lastPx, lastPy, px, py, paint);
				canvas.drawCircle(px, py, textH / 4, paint);
				String value = format(points.get(i).Data);
				canvas.drawText(value, px - textPaint.measureText(value) / 2, py - textH / 2, textPaint);
				// Dates come only from the first series, so every series shares its x labels.
				if (s == 0 && points.get(i).Date != null) {
					String date = points.get(i).Date;
					canvas.drawText(date, px - textPaint.measureText(date) / 2, bottom + textH * 1.2f, textPaint);
				}
				lastPx = px;
				lastPy = py;
			}
		}
		canvas.restore();
	}

	private static String format(float v) {
		// Whole numbers print with no decimals, e.g. 5.0 as "5". Other values get one decimal in
		// Locale.US, so the separator is always a dot, e.g. 3.14 as "3.1".
		return v == (int) v ? String.valueOf((int) v) : String.format(Locale.US, "%.1f", v);
	}

	/**
	 * A drag scrolls the points; a tap is a click.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			isDragging = false;
			// Stops a scrolling parent from taking the gesture, so sideways drags reach this view.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!isDragging && Math.abs(event.getX() - downX) > touchSlop)
				isDragging = true;
			if (isDragging) {
				// Here slot width is the view width divided by the slot count. With width 600 and
				// 6 slots, dragging right by 100 px lowers the base by 1 and shows an earlier
				// point.
				float slotW = getWidth() / (float) getSlotCount();
				float base = clampBase(mPointBase - (event.getX() - lastX) / slotW);
				lastX = event.getX();
				// The listener fires only when the clamp actually changed the base, so dragging
				// past either end stays quiet.
				if (base != mPointBase) {
					mPointBase = base;
					if (baseListener != null)
						baseListener.onmPointBaseChanged(listenerPosition, mPointBase);
					invalidate();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
			// A gesture that never passed touchSlop goes to performClick, which runs any click
			// listener.
			if (!isDragging)
				performClick();
			return true;
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			return true;
		}
		return super.onTouchEvent(event);
	}
}
