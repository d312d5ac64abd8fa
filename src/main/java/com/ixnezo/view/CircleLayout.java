/*
 * Places its children on a ring: one angular slot per child, starting at the top and going
 * clockwise, each child centred on the circle halfway between the inner radius and half the view's
 * shorter side. The view takes the size its parent allows, and children keep their own measured
 * size.
 */
package com.ixnezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out evenly on a ring around its centre, the first one at the top and the
 * others clockwise. The ring runs from the inner radius to the edge of the view, and each child
 * is centred halfway across it.
 */
public class CircleLayout extends ViewGroup {

	private int innerRadius = 0;

	public CircleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Radius in pixels of the free circle in the middle. */
	public void setInnerRadius(int radius) {
		innerRadius = radius;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// getDefaultSize takes the spec's size unless it is UNSPECIFIED, so the layout fills what
		// the parent offers.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		int width = r - l;
		int height = b - t;
		int centerX = width / 2;
		int centerY = height / 2;
		int outerRadius = Math.min(width, height) / 2;
		// The children's centres lie midway across the ring: an inner radius of 100 and an outer
		// one of 300 give 200.
		float radius = (innerRadius + outerRadius) / 2f;
		// The angle is shared among all children, GONE ones included, so a GONE child leaves its
		// slot empty; 4 children sit at the top, right, bottom and left.
		double step = 2 * Math.PI / count;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Start at the top (-90 degrees) and go clockwise.
			double angle = i * step - Math.PI / 2;
			int x = centerX + (int) (radius * Math.cos(angle));
			// Screen y grows downward, so a growing angle turns clockwise.
			int y = centerY + (int) (radius * Math.sin(angle));
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Centres the child on its point on the circle.
			child.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
		}
	}
}
