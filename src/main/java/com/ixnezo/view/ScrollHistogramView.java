/*
 * Draws a horizontally scrollable bar chart: background, horizontal grid lines, y-axis value
 * labels, x-axis labels under chosen bars, and the bars themselves. setHistoData stores the values
 * and rounds their maximum up to a chart top. Every onDraw recomputes the layout from the current
 * view size in getViewSize, then paints in a fixed order. Touch drags build up a horizontal
 * offset, which each draw clamps so the bars never move right of their start or past the last bar.
 * Data and labels should both be set before the first draw, since drawing reads both arrays.
 */
package com.ixnezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.screen.ScreenUtil;
import com.galmevo.airplug.R;

public class ScrollHistogramView extends View {

	// 默认柱状条的个数
	private static final int DEF_HISTO_NUM = 6;
	// 默认第一个柱状条的前面空间的宽度，单位dp
	private static final int FISRT_HISTO_SPACE = 12;
	// 柱状条距离“y轴”的宽度，单位dp
	private static final int Y_UNIT_WIDTH = 24;
	// 默认行数
	private static final int DEF_Y_SCALE_NUM = 10;
	// 柱状条之间的空间倍数
	private static final float DEF_HISTO_SPACE_RATE = 0.1f;
	// 默认的字体大小
	private static final float DEF_Y_UNIT_TEXT_SIZE = 50;
	// 默认的背景颜色
	private static final int DEF_BACKGROUND_COLOR = Color.WHITE;
	// 默认的分割线和轴线的颜色
	private static final int DEF_LINE_COLOR = 0xffE6E6E6;
	// 字体的默认颜色
	private static final int DEF_TEXT_COLOR = Color.BLACK;
	// 默认的最小柱状条的高度(分母除以1000)
	private static final float DEF_MIN_HISTO_HEIGHT = 0.001f;
	// 字体最小大小
	private static final float MIN_Y_UNIT_TEXT_SIZE = 4;
	// 默认柱间标签显示间隔，每隔5个显示一个标签
	private static final int DEF_X_UNIT_SPACE = 5;

	// 默认的滚动因子
	private static final float DEF_SCROLL_FACTOR = 2.0f;
	// 创建一个快速滚动模式的因子
	private static final float QUICK_SCROLL_FACTOR = 3.0f;

	// y轴的刻度数目
	private int yScaleNum = 12;
	// y轴的每个刻度的高度
	private float yUnitHeight = 0;

	// 默认的每个柱状条的颜色
	private int histoColor;

	// 一共有多少根柱状条
	private int histoNum = DEF_HISTO_NUM;
	/**
	 * Unit text drawn at the top, right-aligned against the y axis.
	 */
	private String yUnit;
	// x轴每个刻度的宽度
	private int xUnitWidth = 0;
	private int width;
	private int height;

	// 距离“y轴”初值间距离宽度，单位像素
	private int paddingWidth = 0;

	// 柱状条之间的空间多少（单位柱状图宽度的倍数）
	private float histoSpaceRate = DEF_HISTO_SPACE_RATE;

	private boolean moveEnd = true;
	private float moveStartX;
	private float moveX;
	/**
	 * Accumulated drag offset in pixels. Only values between maxHorizontalDistance and 0 are
	 * drawn; 0 shows the first bar at its start.
	 */
	private float horizontalDistance;
	/**
	 * Multiplies each finger movement, so with 2.0 a 10 px drag moves the bars 20 px;
	 * setScrollQuick raises it to 3.0.
	 */
	private float scrollFactor = DEF_SCROLL_FACTOR;
	// 水平方向的初值间距离，适当修改初值可以实现适当的内边距
	private int horizontalSapce;
	// 用来规定最大能滚动的距离
	private int maxHorizontalDistance;
	// 字体的大小
	private float unitTextSize;
	// 字体颜色
	private int textColor = DEF_TEXT_COLOR;
	// 背景颜色
	private int backgroundColor = DEF_BACKGROUND_COLOR;
	// “x轴”数字间隔显示，用来控制“x轴”显示的标签数字间隔
	private int xUnitSpace = DEF_X_UNIT_SPACE;

	// 柱状图的数据
	private float[] histoData;
	// 柱状图对应的标签
	private String[] histoLabel;
	// 最大的柱状条对应的“y轴”读数值
	private float maxHistoHeightValue;
	// y轴单位字体的大小
	private float yUnitTextSize = DEF_Y_UNIT_TEXT_SIZE;

	public ScrollHistogramView(Context context) {
		super(context);
	}

	public ScrollHistogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollHistogramView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHistoColor(int color) {
		histoColor = color;
	}

	public void setHistoShowNum(int num) {
		histoNum = num;
	}

	/**
	 * <p>
	 * 功能描述：设置柱状图的数据，并且计算出最大值。
	 * 
	 * @param data
	 *            柱状图的数据
	 */
	public void setHistoData(float[] data) {
		// The array is kept by reference; a null array leaves the previous maximum unchanged.
		histoData = data;
		if (histoData != null) {
			// Starting at 0 means all-negative data give a maximum of 0, which calcHistoMaxValue
			// turns into 1.
			float elecMax = 0;
			for (int i = 0; i < histoData.length; i++) {
				if (histoData[i] > elecMax) {
					elecMax = histoData[i];
				}
			}
			maxHistoHeightValue = calcHistoMaxValue(elecMax);
		}
	}

	public void setHistoLabel(String[] label) {
		histoLabel = label;
	}

	public void setScrollQuick() {
		scrollFactor = QUICK_SCROLL_FACTOR;
	}

	public void setYUint(String yu) {
		yUnit = yu;
	}

	/**
	 * <p>
	 * 功能描述：设置字体的大小。
	 * 
	 * @param size
	 */
	public void setUnitTextSize(float size) {
		unitTextSize = size;
	}

	/**
	 * <p>
	 * 功能描述：设置字体颜色
	 * 
	 * @param color
	 */
	public void setTextColor(int color) {
		textColor = color;
	}

	/**
	 * <p>
	 * 功能描述：设置背景颜色
	 * 
	 * @param color
	 */
	@Override
	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	/**
	 * <p>
	 * 功能描述：设置柱状条的间隔，单位是每个柱状条宽度的倍数
	 * 
	 * @param rate
	 */
	public void setHistoSpaceRate(float rate) {
		histoSpaceRate = rate;
	}

	/**
	 * <p>
	 * 功能描述：设置“x轴”每隔几根柱状条显示数字
	 * 
	 * @param space
	 */
	public void setXUnitShowSpace(int space) {
		xUnitSpace = space;
	}

	/**
	 * <p>
	 * 功能描述：计算“y轴”刻度的最大显示数值
	 * 
	 * @param elecMax
	 * @return
	 */
	private float calcHistoMaxValue(float elecMax) {
		// Each pass multiplies maxValue by 10 and divides elecMax by 10 until elecMax is at most
		// 1, recording the leading digit on the pass where it is below 10. For 37 the passes give
		// maxValue 10, then 100 with firstDigit 3, so the result is 100 * 0.4 = 40. For 5 the
		// result is 10 * 0.6 = 6.
		float elecMaxSave = elecMax;
		float maxValue = 1;
		int firstDigit = 0;
		if (elecMax > 1) {
			while (elecMax > 1) {
				maxValue *= 10;
				if (elecMax < 10) {
					firstDigit = (int) elecMax;
				}
				elecMax /= 10;
			}

		}
		// The leading digit stays 0 for exact powers of ten (10 ends with elecMax exactly 1 and
		// returns 10) and for inputs of 1 or less, which all give 1.
		if (firstDigit == 0) {
			if (elecMaxSave > 1) {
				maxValue = elecMaxSave;
			} else if (elecMaxSave > 0) {
				maxValue = 1;
			}
		} else {
			if (elecMaxSave > 1) {
				maxValue *= (firstDigit + 1) * 0.1f;
			} else {
				maxValue = 1;
			}
		}
		return maxValue;
	}

	private void getViewSize() {
		height = getHeight();
		width = getWidth();
		// The height is split into 12 rows: unit text above row 1, the bar range from row 1 down
		// to row 11, and the x labels in the last row.
		yUnitHeight = height / (float) (yScaleNum);

		paddingWidth = MyUtils.dip2px(getContext(), Y_UNIT_WIDTH);
		horizontalSapce = MyUtils.dip2px(getContext(), FISRT_HISTO_SPACE);
		
		// 每个柱状条宽度
		xUnitWidth = (int) ((width - paddingWidth - horizontalSapce * 2)
				/ (histoNum * (histoSpaceRate + 1) - histoSpaceRate));
		if (histoData != null) {
			// Most negative offset allowed, just enough to bring the last bar into view. It is 0
			// when all bars fit, which disables scrolling.
			maxHorizontalDistance = (int) Math.min(0, -(histoData.length - histoNum)
					* (histoSpaceRate + 1) * xUnitWidth);
		}
	}

	/**
	 * <p>
	 * 功能描述：计算水平方向的距离。
	 * 
	 * @return 水平距离
	 */
	private float calcHorizontalDistance() {
		// Clamps and stores the offset, so dragging past either end does not build up beyond it.
		if (horizontalDistance > 0) {
			horizontalDistance = 0;
		} else if (horizontalDistance < maxHorizontalDistance) {
			horizontalDistance = maxHorizontalDistance;
		}
		return horizontalDistance;
	}

	private void drawBackground(Canvas canvas, Paint paint) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(backgroundColor);
		canvas.drawRect(0, 0, width, height, paint);
	}

	/**
	 * <p>
	 * 功能描述：绘制轴线。
	 * 
	 * @param canvas
	 * @param paint
	 */
	private void drawAxis(Canvas canvas, Paint paint) {
		int yAxisHPos = MyUtils.dip2px(getContext(), Y_UNIT_WIDTH);
		paint.setColor(DEF_LINE_COLOR);
		paint.setStrokeWidth(1);
		// yScaleNum + 1 lines run from the top edge to the bottom edge, one per row boundary.
		for (int i = 0; i < yScaleNum + 1; i++) {
			canvas.drawLine(yAxisHPos, yUnitHeight * i, width, yUnitHeight * i,
					paint);
		}
	}

	/**
	 * <p>
	 * 功能描述：根据“y轴”刻度的高度来计算实际绘制字体的大小
	 * 
	 * @param paint
	 * @return
	 */
	private float getYUnitTextSize(Paint paint) {
		// Starts one above yUnitTextSize and lowers the size by one until the line height at that
		// size plus the line height at unitTextSize is below one row height. It stops at
		// MIN_Y_UNIT_TEXT_SIZE.
		int ysize = (int) yUnitTextSize + 1;
		float size2 = ScreenUtil.px2sp(getContext(), unitTextSize);
		paint.setTextSize(size2);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float height = (float) Math.ceil(fm.descent - fm.ascent);
		do {
			ysize--;
			float size1 = ScreenUtil.px2sp(getContext(), ysize);
			paint.setTextSize(size1);
			fm = paint.getFontMetrics();
		} while ((((float) Math.ceil(fm.descent - fm.ascent)) + height >= yUnitHeight)
				&& (ysize > MIN_Y_UNIT_TEXT_SIZE));
		return ysize;
	}

	/**
	 * <p>
	 * 功能描述：绘制“y轴”的单位，例如kwH
	 * 
	 * @param canvas
	 * @param paint
	 */
	private void drawYUnit(Canvas canvas, Paint paint) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTextSize(unitTextSize / 2);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.RIGHT);
		int yAxisHPos = MyUtils.dip2px(getContext(), Y_UNIT_WIDTH);

		canvas.drawText(yUnit, yAxisHPos, unitTextSize / 2, paint);

		// Labels of three or more digits are drawn smaller so they fit left of the axis.
		if (maxHistoHeightValue >= 100) {
			paint.setTextSize(unitTextSize * 0.66f);
		} else {
			paint.setTextSize(unitTextSize);
		}

		// Label i sits on row line yScaleNum - i and shows (i - 1) tenths of the chart top. So i =
		// 1 marks 0 at the bar baseline and i = 11 marks the maximum at the top of the bar range.
		// For a top of 40 each step is 4; at 10 or below the step stays fractional, e.g. 0.6 for a
		// top of 6.
		for (int i = 1; i < yScaleNum; i++) {
			float yUnitValue = maxHistoHeightValue / 10;
			if (maxHistoHeightValue > 10) {
				// 因为把每个柱状条的最大“y轴”数据范围平均等分成10份，计算小平行线对应的“y轴”数据值
				canvas.drawText(
						(i - 1) * (int) yUnitValue + "",
						yAxisHPos,
						(yScaleNum - i) * yUnitHeight, paint);
			} else {
				// 因为把每个柱状条的最大“y轴”数据范围平均等分成10份，计算小平行线对应的“y轴”数据值
				canvas.drawText(
						(i - 1) * maxHistoHeightValue / 10 + "",
						yAxisHPos,
						(yScaleNum - i) * yUnitHeight, paint);
			}
		}
	}

	private void drawXUnit(Canvas canvas, Paint paint) {
		paint.setColor(textColor);
		paint.setTextAlign(Paint.Align.CENTER);
		// Left edge of the first bar: past the axis and margin, shifted by the clamped scroll
		// offset.
		float histoStartX = paddingWidth + horizontalSapce
				+ calcHorizontalDistance();
		paint.setTextSize(unitTextSize);
		// 居中显示
		float ypos = height - yUnitHeight;

		// 计算移动的y轴
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Places the baseline one text height below the bar baseline, in the bottom row.
		ypos = (float) (ypos + Math.ceil(fm.descent - fm.ascent));

		// 写上柱状条对应的标签
		for (int i = 0; i < histoLabel.length; i++) {
			// Labels must be decimal integer strings, since each one is parsed. Only values
			// divisible by xUnitSpace are drawn, e.g. 0, 5 and 10 with the default 5.
			if (Integer.valueOf(histoLabel[i]) % xUnitSpace == 0) {
				// Centres the label under bar i by adding half a bar width to that bar's left
				// edge.
				float xpos = histoStartX + (i * (1 + histoSpaceRate) + 0.5f)
						* xUnitWidth;
				canvas.drawText(histoLabel[i], xpos, ypos, paint);
			}
		}

		// 遮挡住底部的显示
		float shieldYPos = height - yUnitHeight
				+ (float) Math.ceil(fm.descent - fm.ascent) * 0.1f;
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(getResources().getColor(R.color.white));
		canvas.drawRect(0, shieldYPos, paddingWidth + horizontalSapce, height,
				paint);
	}

	private void drawHistos(Canvas canvas, Paint paint) {
		if (histoData == null || histoData.length == 0) {
			return;
		} else {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setColor(histoColor);
			float histoStartX = paddingWidth + horizontalSapce
					+ calcHorizontalDistance();
			for (int i = 0; i < histoData.length; i++) {
				float histoStart = histoStartX + i * (histoSpaceRate + 1)
						* xUnitWidth;
				float histoWidth = xUnitWidth;
				boolean drawHisto = false;

				// The left limit is the axis plus margin, not 0, so bars scrolled under the y
				// labels are trimmed at that line.
				if ((histoStart < paddingWidth + horizontalSapce)
						&& (histoStart + histoWidth > paddingWidth + horizontalSapce)) {
					// 图柱左边压在屏幕左边缘（右移动中……）
					histoWidth -= (paddingWidth + horizontalSapce)
							- histoStart;
					histoStart = paddingWidth + horizontalSapce;
					drawHisto = true;
				} else if (histoStart < width
						&& (histoStart + histoWidth > width)) {
					// 图柱左边在屏幕内，有图柱超过屏幕右边缘（左移动中……）
					histoWidth -= (histoStart + histoWidth) - width;
					drawHisto = true;
				} else if (histoStart + histoWidth < paddingWidth
						+ horizontalSapce) {
					// 图柱在屏幕左边（在原点左边，不显示）
					drawHisto = false;
				} else if (histoStart > width) {
					// 图柱在屏幕右边（在屏幕右边，不显示）
					drawHisto = false;
				} else {
					// case1: 图柱在原点右边，没有压在右边缘（不动）
					// case2: 图柱在屏幕内
					drawHisto = true;
				}

				if (drawHisto) {
					// Maps a value to the bar top: the full chart top reaches row 1 (yUnitHeight)
					// and zero reaches row 11. With 100 px rows and a top of 40, a value of 10
					// gives 100 + 0.75 * 1000 = 850.
					float histoHeight = yUnitHeight + (1 - histoData[i] / maxHistoHeightValue)
							* yUnitHeight * 10;

					// Keeps bars at least ceil(yUnitHeight / 100) px tall so zero values still
					// show a sliver; that is 1 px for 100 px rows.
					int minHistoHeight = (int) Math.ceil(yUnitHeight
							* DEF_Y_SCALE_NUM * DEF_MIN_HISTO_HEIGHT);
					if (((yScaleNum - 1) * yUnitHeight - histoHeight) < minHistoHeight) {
						histoHeight = (yScaleNum - 1) * yUnitHeight
								- minHistoHeight;
					}
					canvas.drawRect(histoStart, histoHeight, histoStart
							+ histoWidth, (yScaleNum - 1) * yUnitHeight, paint);
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A new Paint is made for each frame, and each draw step sets the style, color and size it
		// relies on.
		Paint paint = new Paint();
		// Layout is recomputed every frame, so size changes and new data apply without a separate
		// measure step. The background must come first, and the shield inside drawXUnit must
		// follow the x labels it hides.
		getViewSize();
		drawBackground(canvas, paint);
		drawAxis(canvas, paint);
		drawXUnit(canvas, paint);
		drawYUnit(canvas, paint);
		drawHistos(canvas, paint);
	}

	private void doScroll() {
		// Adds only the movement since the last event, then makes the current x the new start.
		horizontalDistance += (moveX - moveStartX) * scrollFactor;
		moveStartX = moveX;
		invalidate();
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			moveEnd = false;
			moveStartX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = event.getX();
			doScroll();
			break;
		case MotionEvent.ACTION_UP:
			moveEnd = true;
			// Calling performClick on release keeps click listeners and accessibility handling
			// working.
			performClick();
			break;
		}
		// Returning true for every event keeps the rest of the gesture coming to this view after
		// ACTION_DOWN.
		return true;
	}
}
