/*
 * Turns a TextView into a rounded badge and, in the constructor, swaps the target view for a
 * FrameLayout that holds the target and the badge above it at the top right. The container takes
 * the target's index and layout params in the parent, so the parent lays it out where the target
 * was. Visibility is tracked in isShown, which show and toggle update together with the view's
 * visibility.
 */
package com.ixnezo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small red badge (a count or a word such as "New"; with no text a dot) on the top right corner
 * of a target view. The target is put in a FrameLayout in its place in its parent, with the badge
 * over it; the badge starts hidden.
 */
public class BadgeView extends TextView {

	private static final int BADGE_COLOR = Color.parseColor("#CCFF0000");

	private boolean isShown;

	public BadgeView(Context context, View target) {
		super(context);
		int padding = dipToPixels(5);
		int radius = dipToPixels(8);
		// Eight values, an x and a y radius for each corner, all the same so every corner is
		// rounded alike.
		float[] radii = new float[] {radius, radius, radius, radius, radius, radius, radius, radius};
		ShapeDrawable background = new ShapeDrawable(new RoundRectShape(radii, null, null));
		background.getPaint().setColor(BADGE_COLOR);
		setBackgroundDrawable(background);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		setPadding(padding, 0, padding, 0);
		// The minimum size keeps a badge with no text visible as a small dot.
		setMinWidth(radius);
		setMinHeight(radius);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
		setLayoutParams(lp);
		applyTo(target);
	}

	private void applyTo(View target) {
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		// The target must already be in a ViewGroup parent when the badge is made.
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout container = new FrameLayout(getContext());
		int index = parent.indexOfChild(target);
		parent.removeView(target);
		parent.addView(container, index, lp);
		container.addView(target);
		setVisibility(View.GONE);
		// Added after the target, so the badge is drawn above it.
		container.addView(this);
		parent.invalidate();
	}

	public void show() {
		setVisibility(View.VISIBLE);
		isShown = true;
	}

	/** Hides a shown badge and shows a hidden one. */
	public void toggle() {
		// Flips the field and the visibility together, so isShown keeps matching what is shown.
		isShown = !isShown;
		setVisibility(isShown ? View.VISIBLE : View.GONE);
	}

	/** Whether the badge is shown now (the target's visibility aside). */
	@Override
	public boolean isShown() {
		// Reads only the field, unlike View.isShown, which also checks the ancestors.
		return isShown;
	}

	private int dipToPixels(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
	}
}
