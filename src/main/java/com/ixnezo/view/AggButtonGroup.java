/*
 * Lays out its child TextViews as one row of equal-width segmented buttons and keeps at most one
 * of them selected. Each layout pass with changed bounds restyles every child with the current
 * colors, corner radii and text size, then places it. The first pass that reaches the click setup
 * tags each child with its index and attaches one shared handler, which selects that child through
 * setSelectedBtn and passes its view id and index to the registered listener.
 */
package com.ixnezo.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnezo.utils.ViewUtils;

public class AggButtonGroup extends ViewGroup {
	/**
	 * Colors are ARGB ints read only inside onLayout, so a new value shows once a layout runs with
	 * changed bounds.
	 */
	private int stokeColor =0xFFB7B7B7;
	private int selectedSolidColor =0xFF38B4E8;
	private int normalSolidColor =0xFFFFFFFF;
	private int normalTxtColor =0XFF828282;

	private OnAggButtonClickListener listener;

	public AggButtonGroup(Context c) {
		this(c, null);
	}

	public AggButtonGroup(Context c, AttributeSet attrs) {
		super(c, attrs);
		initData(c, attrs);
	}

	private void initData(Context c, AttributeSet attrs) {

	}

	public int getStokeColor() {
		return stokeColor;
	}

	/**
	 * 设置边框颜色
	 * @param stokeColor
	 */
	public void setStokeColor(int stokeColor) {
		this.stokeColor = stokeColor;
	}

	public int getSelectedSolidColor() {
		return selectedSolidColor;
	}

	/**
	 * 设置选中颜色
	 * @param selectedSolidColor
	 */
	public void setSelectedSolidColor(int selectedSolidColor) {
		this.selectedSolidColor = selectedSolidColor;
	}

	public int getNormalSolidColor() {
		return normalSolidColor;
	}

	/**
	 * 设置普通状态颜色
	 * @param normalSolidColor
	 */
	public void setNormalSolidColor(int normalSolidColor) {
		this.normalSolidColor = normalSolidColor;
	}

	public int getNormalTxtColor() {
		return normalTxtColor;
	}

	/**
	 * 设置普通状态下字体颜色
	 * @param normalTxtColor
	 */
	public void setNormalTxtColor(int normalTxtColor) {
		this.normalTxtColor = normalTxtColor;
	}

	/**
	 * 清除选中按钮
	 */
	public void clearSelected(){
		// No child index equals -1, so every child is deselected.
		setSelectedBtn(-1);
	}

	/**
	 * 选中指定位置的按钮，其余按钮取消选中
	 * @param position
	 */
	public void setSelectedBtn(int position) {
		int childCount = getChildCount();
		for (int j = 0; j < childCount; j++) {
			View v = getChildAt(j);
			// Any other child is deselected, so a position outside the child range leaves none
			// selected.
			if (j != position) {
				v.setSelected(false);
			} else {
				if (!v.isSelected())
					v.setSelected(true);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = 0;
		if (changed) {
			childCount = getChildCount();
			// This returns from the whole method, so with fewer than two children nothing is
			// placed and no click handler is attached.
			if (childCount < 2)
				return;
			int width = r - l;
			int height = b - t;
			// Integer division: width 301 with three children gives 100 each, placed at 0, 100 and
			// 200, leaving the last pixel empty.
			int childWidth = width / childCount;
			int childHeight;
			int startPos = 0;
			// Half the height as radius makes the outer ends semicircular, e.g. height 60 gives
			// radius 30 and a 20px text size.
			int cor = height / 2;
			float[] corn;
			for (int i = 0; i < childCount; i++) {
				// Every child must be a TextView or this cast throws.
				TextView v = (TextView) getChildAt(i);

				v.setTextColor(ViewUtils.buildColorStateListDrawable(0xFF888888, 0xFFFFFFFF, 0xFFCCCCCC, normalTxtColor));

				v.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 3);
				GradientDrawable gradientDrawableR = new GradientDrawable();
				GradientDrawable gradientDrawableN = new GradientDrawable();
				// 只有首尾按钮在外侧带圆角
				corn = new float[8];
				if (i == 0) {
					corn[0] = cor;
					corn[1] = cor;
					corn[2] = 0;
					corn[3] = 0;
					corn[4] = 0;
					corn[5] = 0;
					corn[6] = cor;
					corn[7] = cor;
				} else if (i == childCount - 1) {
					corn[0] = 0;
					corn[1] = 0;
					corn[2] = cor;
					corn[3] = cor;
					corn[4] = cor;
					corn[5] = cor;
					corn[6] = 0;
					corn[7] = 0;
				}
				// Both state drawables share the same radii and 1px stroke, differing only in fill
				// color.
				gradientDrawableR.setCornerRadii(corn);
				gradientDrawableN.setCornerRadii(corn);
				gradientDrawableR.setColor(selectedSolidColor);
				gradientDrawableR.setStroke(1, stokeColor);
				gradientDrawableN.setColor(normalSolidColor);
				gradientDrawableN.setStroke(1, stokeColor);
				v.setBackgroundDrawable(ViewUtils.buildStateListDrawable(gradientDrawableN, gradientDrawableR, null, gradientDrawableN));
				childWidth = width / childCount;
				childHeight = height;
				v.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
								childHeight, MeasureSpec.EXACTLY
				));
				v.layout(startPos, 0, startPos + childWidth, childHeight);
				startPos += childWidth;
			}

		}
		if (onClickListener == null) {
			// Built only once, so tags and the handler go only to the children present during that
			// pass.
			onClickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag is the child's index from the loop below, used as its position.
					int id = (Integer) v.getTag();
					setSelectedBtn(id);
					if (listener != null) {
						listener.onItemClickListner(v.getId(), id);
					}
				}
			};
			childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View c = getChildAt(i);
				c.setTag(Integer.valueOf(i));
				c.setOnClickListener(onClickListener);
			}
		}
	}

	private OnClickListener onClickListener;

	public interface OnAggButtonClickListener {
		/**
		 * 单击事件监听器，返回被点击对象的id和位置
		 * @param id
		 * @param position
		 */
		void onItemClickListner(int id, int position);
	}

	public void setOnItemClickListener(OnAggButtonClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Passes the enabled state to each child, so their taps and state colors follow the group.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View c = getChildAt(i);
			c.setEnabled(enabled);
		}
	}
}
