/*
 * Shows a row of seven square toggle cells, one per weekday, and keeps the chosen days as a bit
 * mask in week, where bit i belongs to child i. onMeasure works out the cell size and spacing from
 * the available width. On the first pass with no children it calls initOrResetItems, which builds
 * one TextView per day whose background and text colour follow selector states. Tapping a cell
 * flips its bit and its selected state, then reports the mask to the listener; setWeek pushes a
 * mask onto the cells. Colours are read only when cells are built.
 */
package com.ixnezo.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevo.airplug.R;

public class WeekSelectView extends ViewGroup
{
	/**
	 * Seven labels with index 0 first; their order decides which bit each label maps to.
	 */
	private String[] itemTexts;
	// 一周的天数
	private static final int ITEM_NUM = 7;
	// 用来计算 内容和外边距 的比例
	private static final float ITEM_CONTENT_PERCENT = 0.8f;	

	/** 外边的笔画颜色 */
	private int normalStrokeColor = 0xffb3b3b3;
	/**
	 * Background and border of a selected cell, and the base of the pressed colour.
	 */
	private int strokeColor = 0xff38b4e8;
	/** 正常的背景颜色，也是选中时字体的颜色 */
	private int normalBgColor = 0xfffefefe;
	/** 不可用状态的边框颜色 和 字体的颜色 */
	private int unableColor = 0xff909090;
	/** 正常字体的颜色 */
	private int normalTxtColor = 0xff808080;
	/** 笔画的宽度 */
	private int strokeSize;
	/** 背景的大小 */
	private int itemExactlySize;
	/** 水平方向的 内边距 */
	private int itemOffsetWith;
	/** 垂直方向 内边距 */
	private int itemOffsetHeigth;
	// 字体的大小
	private int textSize;
	// 选中的星期，按位表示
	private int week = 0;

	public int getStrokeColor()
	{
		return strokeColor;
	}

	public void setStrokeColor(int strokeColor)
	{
		this.strokeColor = strokeColor;
	}

	public int getNormalBgColor()
	{
		return normalBgColor;
	}

	public void setNormalStrokeColor(int normalStrokeColor)
	{
		this.normalStrokeColor = normalStrokeColor;
	}

	public void setNormalBgColor(int normalBgColor)
	{
		this.normalBgColor = normalBgColor;
	}

	public int getUnableColor()
	{
		return unableColor;
	}

	public void setUnableColor(int unableColor)
	{
		this.unableColor = unableColor;
	}

	public int getNormalTxtColor()
	{
		return normalTxtColor;
	}

	public void setNormalTxtColor(int normalTxtColor)
	{
		this.normalTxtColor = normalTxtColor;
	}

	public WeekSelectView(Context context)
	{
		this(context, null);
	}

	public WeekSelectView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs)
	{
		// Border width of 2 dp rounded to whole pixels, e.g. density 2.5 gives 5.5 truncated to 5
		// px.
		strokeSize = (int) (2 * getResources().getDisplayMetrics().density + 0.5f);
		try
		{
			// If the resource lookup throws, English fallback labels are used so the view still
			// has seven texts.
			itemTexts = getResources().getStringArray(R.array.array_week);
		}
		catch (Exception e)
		{
			// 国际化之前的辅助 初始化
			itemTexts = new String[] { "Sun", "Mon", "Tues", "Wed", "Thur", "Fri", "Sat" };
		}
	}

	/**
	 * Rebuilds all seven cells from scratch, so it must be called again after changing texts or
	 * colours. It needs itemExactlySize from onMeasure, since the text size is a third of it, e.g.
	 * 80 px cells give 26 px text.
	 */
	public void initOrResetItems()
	{
		this.removeAllViews();
		// Any count other than seven leaves the view empty, because the click bits and setWeek
		// both assume exactly seven cells.
		if (itemTexts == null || itemTexts.length != ITEM_NUM)
			return;

		textSize = itemExactlySize / 3;
		for (int i = 0; i < ITEM_NUM; i++)
			addView(buildTextView(i), i, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// Reapplies the stored mask so a rebuild keeps the current selection.
		setWeek(week);
	}


	/**
	 * Only stores the texts; they appear after the next initOrResetItems, and an array whose
	 * length is not seven yields no cells.
	 */
	public void setItemText(String[] texts)
	{
		itemTexts = texts;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		// Children get the same flag so the disabled entries of their background and text
		// selectors show.
		super.setEnabled(enabled);
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++)
			getChildAt(i).setEnabled(enabled);
	}

	/**
	 * Stores the mask even before the cells exist; it is applied here only once seven children are
	 * present, otherwise initOrResetItems applies it later. Bits above bit 6 are kept but shown
	 * nowhere, and the listener is not notified.
	 */
	public void setWeek(int week)
	{
		this.week = week;
		if (getChildCount() >= ITEM_NUM)
		{
			int t = 1;
			for (int i = 0; i < ITEM_NUM; i++)
			{
				View child = getChildAt(i);
				// Bit i selects cell i: for week 5 (binary 101) cells 0 and 2 are selected and the
				// rest cleared.
				if (((t << i) & week) == 0)
				{
					child.setSelected(false);
				}
				else
				{
					child.setSelected(true);
				}
			}
		}
	}

	public int getWeek()
	{
		return week;
	}

	// 返回选中星期的位掩码
	public interface WeekSetChangeListener
	{
		public void weekChangeLister(WeekSelectView v, int week);
	}

	/**
	 * Single listener, called only from cell clicks; when null no one is told.
	 */
	private WeekSetChangeListener listener;

	public void setWeekChangeListener(WeekSetChangeListener l)
	{
		this.listener = l;
	}

	// 创建 代替view
	private TextView buildTextView(int index)
	{
		TextView textView = new TextView(getContext());
		textView.setText(itemTexts[index]);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundDrawable(buildBgSeletorDrawable());
		textView.setTextColor(buildTextSelectorColorStateList());
		textView.setId(index);
		textView.setSingleLine();
		textView.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The id set to the cell's index in buildTextView gives the bit to toggle, e.g. id
				// 3 gives bit value 8.
				int id = v.getId();
				int dayBit = 1 << id;
				if ((week & dayBit) == 0)
				{
					v.setSelected(true);
					week = week | dayBit;
				}
				else
				{
					v.setSelected(false);
					week = week & (~dayBit);
				}
				if (listener != null)
				{
					// Called after both the cell state and week are updated, so the listener sees
					// the new mask.
					listener.weekChangeLister(WeekSelectView.this, week);
				}
			}

		});
		return textView;
	}

	// 为 textView的 background 设置选择的 Drawable
	private Drawable buildBgSeletorDrawable()
	{
		// StateListDrawable uses the first entry whose states match, so order matters: disabled
		// wins over selected and pressed, and the empty state set added last acts as the default.
		StateListDrawable sdDrawable = new StateListDrawable();
		Drawable drawable = buildBackgroundDrawable(normalBgColor, unableColor);
		sdDrawable.addState(new int[] { -android.R.attr.state_enabled }, drawable);
		drawable = buildBackgroundDrawable(strokeColor, strokeColor);
		sdDrawable.addState(new int[] { android.R.attr.state_selected, -android.R.attr.state_pressed }, drawable);
		// Same hue at reduced alpha for a press: masking with 0x80ffffff turns an opaque
		// 0xff38b4e8 into 0x8038b4e8.
		drawable = buildBackgroundDrawable(strokeColor & 0x80ffffff, strokeColor);
		sdDrawable.addState(new int[] { android.R.attr.state_pressed }, drawable);
		drawable = buildBackgroundDrawable(normalBgColor, normalStrokeColor);
		sdDrawable.addState(new int[] {}, drawable);
		return sdDrawable;
	}

	// 创建渐变 的drawable
	private GradientDrawable buildBackgroundDrawable(int backgroundColor, int strokeColor)
	{
		GradientDrawable gDrawable = new GradientDrawable();
		gDrawable.setStroke(strokeSize, strokeColor);
		gDrawable.setColor(backgroundColor);
		return gDrawable;
	}

	// 创建颜色选择，主要 选择 字体的显示颜色
	private ColorStateList buildTextSelectorColorStateList()
	{
		// Colours pair with states by position and the first match wins, as in the background
		// selector; selected or pressed text takes normalBgColor so it stands out against the
		// strokeColor fill.
		int[] colors = new int[] { unableColor, normalBgColor, normalBgColor, normalTxtColor };
		int[][] states = new int[4][];
		states[0] = new int[] { -android.R.attr.state_enabled };
		states[1] = new int[] { -android.R.attr.state_pressed, android.R.attr.state_selected };
		states[2] = new int[] { android.R.attr.state_pressed };
		states[3] = new int[] {};
		ColorStateList csList = new ColorStateList(states, colors);
		return csList;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// Children are measured and placed on every layout pass. Sizes come from the last
		// onMeasure.
		if (getChildCount() > 0)
		{
			int offsetWidth = itemOffsetWith;
			int offsetHeight = itemOffsetHeigth;
			int i = 0;
			// Cells go left to right at the same top offset, each followed by one gap of
			// itemOffsetWith.
			for (int count = this.getChildCount(); i < count; i++)
			{
				View child = this.getChildAt(i);
				int widthSpec = MeasureSpec.makeMeasureSpec(itemExactlySize, MeasureSpec.EXACTLY);
				int heightSpec = MeasureSpec.makeMeasureSpec(itemExactlySize, MeasureSpec.EXACTLY);
				child.measure(widthSpec, heightSpec);
				child.layout(offsetWidth, offsetHeight, offsetWidth + itemExactlySize, offsetHeight + itemExactlySize);
				offsetWidth += itemExactlySize + itemOffsetWith;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int witdh = MeasureSpec.getSize(widthMeasureSpec);
		int heigth = MeasureSpec.getSize(heightMeasureSpec);
		// A zero size leaves no room for cells, so it is reported as is and no layout values or
		// cells are computed.
		if (witdh == 0 || heigth == 0)
		{
			setMeasuredDimension(witdh, heigth);
			return;
		}
		// 因为 包含一个信号的 view Group只有 一行所以高度 任意
		int MAX_INT = 0xffff;
		int itemSizeBaseWidth = witdh / ITEM_NUM;
		// Without an exact height the height cap is effectively lifted, so width alone decides the
		// cell size and the view's height shrinks to one cell.
		int itemSizeBaseHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? heigth : MAX_INT;
		// 取较小值， 按照长和高取较小的 来粗估计， 最后会使用其实际 的值 处理
		int itemSize = Math.min(itemSizeBaseWidth, itemSizeBaseHeight);
		if (itemSizeBaseHeight == MAX_INT)
			heigth = itemSize;
		// 真实的圆角矩形的长和高，
		itemExactlySize = (int) (itemSize * ITEM_CONTENT_PERCENT);
		// Worked example with width 700 and a non-exact height: itemSize 100, height 100, cell 80,
		// top offset 0 + 10 = 10, gap (700 - 560) / 8 = 17, so eight gaps and seven cells take 696
		// px.
		itemOffsetHeigth = (int) ((heigth - itemSize) / 2 + itemSize * 0.1f);
		itemOffsetWith = (int) ((witdh - itemSize * ITEM_NUM * ITEM_CONTENT_PERCENT) / (ITEM_NUM + 1));
		// Cells are built on the first measure, once itemExactlySize is known; later measures
		// reuse them.
		if (getChildCount() == 0)
			initOrResetItems();
		setMeasuredDimension(witdh, heigth);
	}
}
