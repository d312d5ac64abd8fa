/*
 * Draws everything in onDraw from fields set beforehand. The setters only store values, and only
 * setData invalidates, so other changes show at the next redraw. onDraw first carves the plot
 * rectangle out of the padding, leaving room for label widths and text height. It then chooses the
 * Y range, fixed or from the data, and draws the axes and grid, then the labels and units, and
 * last one Path per curve.
 */
package com.ixnezo.views.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Line chart of one or more curves over a common X axis. The points of a curve are spread evenly
 * from the left to the right end of the plot; their values are placed on the Y data scope. The Y
 * labels (left, and optionally right) are spread over the lower four fifths of the scope, the top
 * fifth keeping room above the curves for the axis units. The X labels are spread evenly along
 * the bottom.
 */
public class CurveChartViewAirPlug extends View {
	// share of the data scope the Y labels cover, from its bottom
	private static final float LABEL_SCOPE_RATE = 0.8f;

	private int curveCount = 1;
	/**
	 * datas and curveColors hold one entry per curve and are kept at curveCount entries by
	 * setCurveCount; setData and setCurveColor throw for an index outside them.
	 */
	private float[][] datas = new float[1][];
	private int[] curveColors = new int[] { 0xff0000ff };
	// true: the Y scope is the one set; false: it follows the lowest and highest points
	private boolean curveStatic = true;
	private float dataMin = 0, dataMax = 100;
	// true: the X labels are worked out from the X data scope; false: the ones set are shown
	private boolean dynamicXAxisDesp = false;
	private float xDataMin = 0, xDataMax = 100;
	private boolean calibrationLeft = true;
	private boolean rightYDesp = false;
	private int maxHarizonLineCount = 5;
	private boolean showHorizontalGridLine = true;
	private boolean showVerticalGridLine = true;
	// true: points outside the data scope are drawn at its edge; false: the curve breaks there
	private boolean showNoneLines = false;
	private int gridColor = 0xff888888;
	private float textSize;
	private String[] xAxisDesps;
	private String[] yAxisDesps;
	private String[] yRightAxisDesps;
	private String xAxisUnit;
	private String yAxisUnit;
	private String yRightAxisUnit;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CurveChartViewAirPlug(Context context) {
		this(context, null);
	}

	public CurveChartViewAirPlug(Context context, AttributeSet attrs) {
		super(context, attrs);
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
	}

	public void setCurveCount(int count) {
		curveCount = count;
		// Existing curves and colours are kept. New curves start without data and take the first
		// curve's colour. Going from 1 curve to 3 gives three curves in the first colour, the last
		// two empty.
		float[][] newDatas = new float[count][];
		int[] newColors = new int[count];
		for (int i = 0; i < count; i++) {
			newDatas[i] = i < datas.length ? datas[i] : null;
			newColors[i] = i < curveColors.length ? curveColors[i] : curveColors[0];
		}
		datas = newDatas;
		curveColors = newColors;
	}

	public void setCurveColor(int index, int color) {
		curveColors[index] = color;
	}

	/** Points of one curve; null draws no curve. */
	public void setData(int index, float[] data) {
		datas[index] = data;
		invalidate();
	}

	public void setCurveStatic(boolean isStatic) {
		curveStatic = isStatic;
	}

	public void setDataScope(float min, float max) {
		dataMin = min;
		dataMax = max;
	}

	public void setDynamicXAxisDesp(boolean dynamic) {
		dynamicXAxisDesp = dynamic;
	}

	public void setXAxisDataScope(float min, float max) {
		xDataMin = min;
		xDataMax = max;
	}

	public void setCalibrationLeft(boolean left) {
		calibrationLeft = left;
	}

	public void setRightYDesp(boolean show) {
		rightYDesp = show;
	}

	public void setMaxHarizonLineCount(int count) {
		maxHarizonLineCount = count;
	}

	public void setShowHorizontalGridLine(boolean show) {
		showHorizontalGridLine = show;
	}

	public void setShowVerticalGridLine(boolean show) {
		showVerticalGridLine = show;
	}

	public void setShowNoneLines(boolean show) {
		showNoneLines = show;
	}

	/** Colour of the axes, grid lines and texts. */
	public void setGridColor(int color) {
		gridColor = color;
	}

	/** Text size in pixels. */
	public void setTextSize(float size) {
		textSize = size;
	}

	public void setXAxisDesps(String[] desps) {
		xAxisDesps = desps;
	}

	public void setYAxisDesps(String[] desps) {
		yAxisDesps = desps;
	}

	public void setYRightAxisDesps(String[] desps) {
		yRightAxisDesps = desps;
	}

	public void setXAxisUnit(String unit) {
		xAxisUnit = unit;
	}

	public void setYAxisUnit(String unit) {
		yAxisUnit = unit;
	}

	public void setYRightAxisUnit(String unit) {
		yRightAxisUnit = unit;
	}

	private float maxWidth(String[] texts, String unit) {
		// The unit counts with the labels because it is drawn in the same column, above them.
		float w = unit != null ? paint.measureText(unit) : 0;
		if (texts != null) {
			for (String s : texts) {
				w = Math.max(w, paint.measureText(s));
			}
		}
		return w;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setTextSize(textSize);
		paint.setStrokeWidth(1);
		float gap = textSize / 2;
		// The plot rectangle: left leaves room for the widest left label plus a gap, and right for
		// the right labels and the X unit drawn past the axis end. top keeps one text height for
		// the units; bottom keeps a text line and a gap for the X labels.
		float left = getPaddingLeft() + (calibrationLeft ? maxWidth(yAxisDesps, yAxisUnit) + gap : 0);
		float right = getWidth() - getPaddingRight()
				- (rightYDesp ? maxWidth(yRightAxisDesps, yRightAxisUnit) + gap : 0)
				- (xAxisUnit != null ? paint.measureText(xAxisUnit) + gap : 0);
		float top = getPaddingTop() + textSize;
		float bottom = getHeight() - getPaddingBottom() - textSize - gap;
		// A view too small to hold a plot after these margins draws nothing.
		if (right <= left || bottom <= top) {
			return;
		}

		float min = dataMin, max = dataMax;
		// With curveStatic off, the Y range runs from the lowest to the highest point over all
		// curves. Only points inside dataMin..dataMax count, unless showNoneLines is on. If there
		// are no such points, or all are equal, max <= min and the set scope is used instead.
		if (!curveStatic) {
			min = Float.MAX_VALUE;
			max = -Float.MAX_VALUE;
			for (float[] data : datas) {
				for (int i = 0; data != null && i < data.length; i++) {
					if (showNoneLines || (data[i] >= dataMin && data[i] <= dataMax)) {
						min = Math.min(min, data[i]);
						max = Math.max(max, data[i]);
					}
				}
			}
			if (max <= min) {
				min = dataMin;
				max = dataMax;
			}
		}
		// Pixels per data unit. Example: a plot 400 px tall and range 0..100 give 4 px per unit,
		// so the value 25 sits 100 px above the bottom.
		float scale = (bottom - top) / (max - min);

		// axes and grid
		paint.setColor(gridColor);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		if (showHorizontalGridLine && maxHarizonLineCount > 0) {
			for (int i = 1; i <= maxHarizonLineCount; i++) {
				// The grid lines split the plot height evenly; the last one lies on the top edge.
				float y = bottom - (bottom - top) * i / maxHarizonLineCount;
				canvas.drawLine(left, y, right, y, paint);
			}
		}
		String[] xDesps = xAxisDesps;
		if (dynamicXAxisDesp) {
			// Dynamic X labels keep the count of the labels set, if there are more than one, or
			// else use 5, and round evenly spaced values of the X scope. Example: 0..100 with 5
			// labels gives 0, 25, 50, 75, 100.
			int n = xDesps != null && xDesps.length > 1 ? xDesps.length : 5;
			xDesps = new String[n];
			for (int i = 0; i < n; i++) {
				xDesps[i] = String.valueOf(Math.round(xDataMin + (xDataMax - xDataMin) * i / (n - 1)));
			}
		}
		if (showVerticalGridLine && xDesps != null && xDesps.length > 1) {
			for (int i = 1; i < xDesps.length; i++) {
				// The loop starts at 1 because the Y axis already stands where the first label
				// goes.
				float x = left + (right - left) * i / (xDesps.length - 1);
				canvas.drawLine(x, top, x, bottom, paint);
			}
		}

		// labels and units
		paint.setStyle(Paint.Style.FILL);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Offset that centres text vertically on a given y, worked out from the font's ascent and
		// descent.
		float center = -(fm.ascent + fm.descent) / 2;
		if (calibrationLeft) {
			paint.setTextAlign(Paint.Align.RIGHT);
			// y0 is where dataMin falls on the current scale. With a dynamic range it can lie
			// above the bottom, and the labels move with it.
			drawYDesps(canvas, yAxisDesps, left - gap, bottom - (dataMin - min) * scale, scale, center);
			if (yAxisUnit != null) {
				canvas.drawText(yAxisUnit, left - gap, top + center, paint);
			}
		}
		if (rightYDesp) {
			paint.setTextAlign(Paint.Align.LEFT);
			drawYDesps(canvas, yRightAxisDesps, right + gap, bottom - (dataMin - min) * scale, scale, center);
			if (yRightAxisUnit != null) {
				canvas.drawText(yRightAxisUnit, right + gap, top + center, paint);
			}
		}
		if (xDesps != null) {
			paint.setTextAlign(Paint.Align.CENTER);
			for (int i = 0; i < xDesps.length; i++) {
				float x = xDesps.length > 1 ? left + (right - left) * i / (xDesps.length - 1) : left;
				canvas.drawText(xDesps[i], x, bottom + gap - fm.ascent, paint);
			}
		}
		if (xAxisUnit != null) {
			paint.setTextAlign(Paint.Align.LEFT);
			// Right-aligned to the padding edge in the room kept for it in right, and centred on
			// the X axis line.
			canvas.drawText(xAxisUnit, getWidth() - getPaddingRight() - paint.measureText(xAxisUnit), bottom + center, paint);
		}

		// curves
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		for (int c = 0; c < curveCount; c++) {
			float[] data = datas[c];
			if (data == null || data.length == 0) {
				continue;
			}
			Path path = new Path();
			boolean drawing = false;
			for (int i = 0; i < data.length; i++) {
				float v = data[i];
				// Outside dataMin..dataMax a point either breaks the curve, so the next in-scope
				// point starts a new segment with moveTo, or, with showNoneLines, is clamped to
				// the nearest scope edge and joined.
				if (v < dataMin || v > dataMax) {
					if (!showNoneLines) {
						drawing = false;
						continue;
					}
					v = Math.max(dataMin, Math.min(dataMax, v));
				}
				// Points are spread evenly whatever their count; a single point sits at left.
				float x = data.length > 1 ? left + (right - left) * i / (data.length - 1) : left;
				float y = bottom - (v - min) * scale;
				if (drawing) {
					path.lineTo(x, y);
				} else {
					path.moveTo(x, y);
					drawing = true;
				}
			}
			paint.setColor(curveColors[c]);
			canvas.drawPath(path, paint);
		}
	}

	/** Draws the labels from y0, the place of the bottom of the data scope, upwards. */
	private void drawYDesps(Canvas canvas, String[] desps, float x, float y0, float scale, float center) {
		if (desps == null) {
			return;
		}
		// The labels cover 80% of the set scope upward from y0, leaving the top fifth for the
		// units. Example: scope 0..100 at 4 px per unit spans 320 px, so 5 labels are 80 px apart.
		float span = (dataMax - dataMin) * LABEL_SCOPE_RATE * scale;
		for (int i = 0; i < desps.length; i++) {
			float y = desps.length > 1 ? y0 - span * i / (desps.length - 1) : y0;
			canvas.drawText(desps[i], x, y + center, paint);
		}
	}
}
