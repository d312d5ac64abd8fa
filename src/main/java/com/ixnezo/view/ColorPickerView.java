/*
 * Shows a square picker where a touch on an inner disc picks a hue by angle and a saturation by
 * radius, and a touch on an outer arc in the top half picks a 0–100 value; a pointer ring is moved
 * to the chosen spot and listeners get the result. onMeasure derives every radius from the
 * measured size, so hit tests and the setters that place the pointer only give sensible results
 * after a measure pass. Touch handling and the setters share h, s, v, isChooseRGB and pointers.
 * The third listener argument is v*100 during a disc drag and the arc value otherwise.
 */
package com.ixnezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

	public interface OnColorChangedListener {
		/**
		 * During a drag: h in degrees, s as 0–100, and the third value is v*100 in disc mode or
		 * the arc value (0–100) in arc mode.
		 */
		void onColorChanged(int h, int s, int v, boolean isChooseRGB);
	}

	public interface OnColorChangedFinishListener {
		/**
		 * Called once per gesture on ACTION_UP; the third value is always the last arc value, even
		 * in disc mode.
		 */
		void onColorChanged(int h, int s, int v, boolean isChooseRGB);
	}

	private OnColorChangedListener onColorChangedListener;
	private OnColorChangedFinishListener onColorChangedFinishListener;
	/**
	 * The three scales are fractions of half the view side: the arc's inner edge, the radius the
	 * arc pointer rides on, and the disc radius.
	 */
	private static final float DEF_ARC_MIN_RADIUS_SCALE = 0.80851066f;
	private static final float DEF_ARC_CENTER_SCALE = 0.904255330f;
	private static final float DEF_ARC_CIR_RADIUS_SCALE = 0.68085104f;
	/**
	 * Hue in degrees as read by getAngle; s and v are 0–1, and s is -1 while a touch sits inside
	 * the centre circle.
	 */
	private int h = 0;
	private float s = 1f, v = 1f;
	private Paint mColorWheelPaint;
	private Paint mPointerHaloPaint;
	private Paint mCenterNewPaint;
	private Paint mCenterHaloPaint;
	private int mColorWheelRadius;
	private int mPreferredColorWheelRadius;
	private int mColorWheelThickness;
	private int mColorPointerHaloRadius;
	private int mColorCenterRadius;
	private int mPreferredColorCenterRadius;
	private float mAngle;
	private float arc_min_radius_scale = DEF_ARC_MIN_RADIUS_SCALE;
	private float arc_center_scale = DEF_ARC_CENTER_SCALE;
	private float cir_radius_scale = DEF_ARC_CIR_RADIUS_SCALE;
	private RectF mColorWheelRectangle = new RectF();
	private RectF mCenterRectangle = new RectF();
	/**
	 * Set only by an accepted ACTION_DOWN; ACTION_MOVE does nothing while it is false.
	 */
	private boolean mUserIsMovingPointer = false;
	private int mCenterNewColor;
	private int mCenterOldColor;

	private static final String STATE_PARENT = "parent";
	private static final String STATE_ANGLE = "angle";
	private static final String STATE_OLD_COLOR = "color";
	/**
	 * True for disc mode, false for arc mode; it picks the pointer style and the hit radius used
	 * on ACTION_DOWN.
	 */
	private boolean isChooseRGB = true;

	/**
	 * Red at both ends closes the sweep gradient so the wheel has no seam.
	 */
	private static final int[] COLORS_NORMAL = new int[] { 0xFFFF0000,
			0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00,
			0xFFFF0000 };

	private int fbdImgResId = 0;
	private int enableImgResId = 0;
	private boolean centerCircleEnable = false;
	private int[] colors = COLORS_NORMAL;
	private boolean enable = true;

	private float mTranslationOffset;

	private int arc_max_radius;
	private int arc_min_radius;
	private int arc_center_radius;

	private int max;
	private int min;
	private int cir_radius;

	/**
	 * Last processed touch point, used for the 5-pixel move threshold.
	 */
	private float clickX;
	private float clickY;
	/**
	 * Last arc value, 0–100.
	 */
	private int coldPrecess;

	private float arc_3_area = (float) (Math.PI / 2);
	/**
	 * Angle bounding the arc's right end. atan2 with screen y pointing down makes the arc run from
	 * -π (left) over the top to this angle. totalArc is its span, about 2.075 rad.
	 */
	private float arc_4_area = -1.0670f;
	private float arc_4_offset_area = arc_4_area / 2;
	private float totalArc = (float) (Math.PI + arc_4_area);
	private int max_region;
	private int real_max_region;
	private int arc_max_real_radius;
	private int arc_min_real_radius;
	private float centerCirR;

	/**
	 * Pointer centre relative to the view centre. It is replaced by a new array rather than
	 * changed in place.
	 */
	private float[] pointers = new float[2];

	public ColorPickerView(Context context) {
		super(context);
		init(null, 0);
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	public void setOnColorChangedListener(OnColorChangedListener l) {
		this.onColorChangedListener = l;
	}

	public void setOnColorChangedFinishListener(OnColorChangedFinishListener l) {
		this.onColorChangedFinishListener = l;
	}

	public OnColorChangedListener getOnColorChangedListener() {
		return this.onColorChangedListener;
	}

	private void init(AttributeSet attrs, int defStyle) {
		// -π/2 points straight up in screen coordinates.
		mAngle = (float) (-Math.PI / 2);
		SweepGradient s = new SweepGradient(0, 0, colors, null);

		Matrix m = new Matrix();
		s.getLocalMatrix(m);
		// SweepGradient starts at 3 o'clock, so a -90° rotation moves the first colour stop to 12
		// o'clock.
		m.setRotate(-90f);
		s.setLocalMatrix(m);

		mColorWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mColorWheelPaint.setShader(s);
		mColorWheelPaint.setStyle(Paint.Style.STROKE);
		// mColorWheelThickness is still 0 here; it is first set in onMeasure.
		mColorWheelPaint.setStrokeWidth(mColorWheelThickness);

		mPointerHaloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPointerHaloPaint.setColor(Color.BLACK);
		mPointerHaloPaint.setStyle(Paint.Style.STROKE);
		mPointerHaloPaint.setStrokeWidth(5);
		mPointerHaloPaint.setAlpha(0x66);

		mCenterNewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCenterNewPaint.setColor(calculateColor(mAngle));
		mCenterNewPaint.setStyle(Paint.Style.FILL);

		mCenterHaloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCenterHaloPaint.setColor(Color.BLACK);
		mCenterHaloPaint.setAlpha(0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.translate(mTranslationOffset, mTranslationOffset);

		int pointerR = mColorPointerHaloRadius;
		// In arc mode the pointer is drawn filled and 1.5 times larger.
		if (!isChooseRGB) {
			pointerR = (int) (mColorPointerHaloRadius * 1.5f);
		}

		if (centerCircleEnable) {
			mCenterNewPaint.setColor(0xFFFFFFFF);
			canvas.drawCircle(0, 0, centerCirR, mCenterNewPaint);
		}
		canvas.drawCircle(pointers[0], pointers[1], pointerR, mPointerHaloPaint);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// On the first pass both fields are still 0, so intrinsicSize is 0. Later passes use the
		// values assigned at the end of this method.
		int intrinsicSize = 2 * (mPreferredColorWheelRadius + mColorWheelThickness / 2);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int chosenWidth;
		int chosenHeight;

		if (widthMode == MeasureSpec.EXACTLY) {
			chosenWidth = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			chosenWidth = Math.min(intrinsicSize, widthSize);
		} else {
			chosenWidth = intrinsicSize;
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			chosenHeight = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			chosenHeight = Math.min(intrinsicSize, heightSize);
		} else {
			chosenHeight = intrinsicSize;
		}

		// The view is always square, sized to the smaller of the two chosen dimensions.
		int chosenDimension = Math.min(chosenWidth, chosenHeight);

		setMeasuredDimension(chosenDimension, chosenDimension);

		// Half the side. Touches are shifted by it, and the canvas is translated by it, so all
		// geometry is relative to the centre.
		mTranslationOffset = chosenDimension * 0.5f;
		mColorWheelRadius = chosenDimension / 2 - mColorWheelThickness;
		mColorWheelRectangle.set(-mPreferredColorWheelRadius,
				-mPreferredColorWheelRadius,
				mPreferredColorWheelRadius,
				mPreferredColorWheelRadius);

		mColorCenterRadius = (int) (mPreferredColorCenterRadius * ((float) mColorWheelRadius / mPreferredColorWheelRadius));
		mCenterRectangle.set(-mColorCenterRadius, -mColorCenterRadius,
				mColorCenterRadius, mColorCenterRadius);

		// Example with a 400 px side: offset 200, thickness 188, halo radius 12, preferred radius
		// 200.
		mColorWheelThickness = (int) (mTranslationOffset * 0.94f);
		mColorPointerHaloRadius = (int) (mTranslationOffset - mColorWheelThickness);
		mPreferredColorWheelRadius = mColorWheelThickness
				+ mColorPointerHaloRadius;

		// With offset 200 and halo 12: cir_radius 136, max_region 124, arc inner edge 161, outer
		// edge 200, arc track 180, centre circle 40. max_region keeps the pointer ring inside the
		// disc edge.
		max = (int) mTranslationOffset;
		min = 0;
		cir_radius = (int) (mTranslationOffset * cir_radius_scale);
		max_region = cir_radius - mColorPointerHaloRadius;
		real_max_region = cir_radius;
		arc_max_real_radius = (int) mTranslationOffset;
		arc_min_real_radius = (int) (mTranslationOffset * arc_min_radius_scale);

		arc_min_radius = arc_min_real_radius + mColorPointerHaloRadius;
		arc_max_radius = arc_max_real_radius - mColorPointerHaloRadius;
		arc_center_radius = (int) (mTranslationOffset * arc_center_scale);

		centerCirR = mTranslationOffset / 5F;
	}

	/**
	 * Converts an atan2 angle to degrees measured from straight up and stores it in h: up gives 0,
	 * left 90, down 180, right 270. Positive angles (lower half) are first mirrored to 2π minus
	 * the angle.
	 */
	private float getAngle(float angle) {
		float tmpAngle = angle;
		if (tmpAngle > 0) {
			tmpAngle = (float) (2 * Math.PI - angle);
		}

		float degrees = (float) (Math.abs(tmpAngle) * 360 / (2 * Math.PI)) - 90f;
		if (degrees < 0) {
			degrees += 360f;
		}
		h = (int) Math.round(degrees);
		return degrees;
	}

	private int calculateColor(float angle) {
		return 0;
	}

	/**
	 * Linear in radius. With the centre circle, saturation runs from its edge instead: max_region
	 * 100, centerCirR 20 and r 60 give 0.5, and r below 20 gives the -1 marker.
	 */
	private float calculateSatur(float r) {
		if (centerCircleEnable) {
			if (r < centerCirR) {
				s = -1;
			} else {
				s = (r - centerCirR) / (max_region - centerCirR);
			}
		} else {
			s = r / max_region;
		}
		return s;
	}

	/**
	 * Get the color currently show by the view
	 * 
	 * @return The RGB value of the color currently show by the view
	 */
	public int getColor() {
		return mCenterNewColor;
	}

	/**
	 * Set the pointer angle from the hue of the given color
	 * 
	 * @param color
	 *            RGB value of the color
	 */
	public void setColor(int color) {
		// Calculate the new angle
		mAngle = colorToAngle(color);
	}

	public void setLight(float light) {
		// Expects 0–100. It is not range-checked and does not redraw.
		v = light / 100f;
	}

	/**
	 * h: 0~359 s: 0~100 l: 0~100
	 * */
	public void setHSLValue(int h, float s, float l) {

		// Out-of-range inputs are reset to 0 rather than clamped; for example s = 120 becomes 0.
		if (h > 359 || h < 0) {
			h = 0;
		}
		if (s > 100 || s < 0) {
			s = 0;
		}
		if (l > 100 || l < 0) {
			l = 0;
		}

		this.h = h;
		this.s = s / 100f;
		this.v = l / 100f;

		// Inverse of calculateSatur. With max_region 100, centerCirR 20 and s 0.5, the radius is
		// 50, or 60 with the centre circle.
		float radiusT = max_region * this.s;

		if (centerCircleEnable) {
			radiusT = ((max_region - centerCirR) * this.s + centerCirR);
		}

		// Adding 90 and negating maps a hue to the same screen direction getAngle reads: hue 0
		// gives -90°, straight up. sin and cos make any wrap of the local value unnecessary.
		h = h + 90;
		if (h >= 360) {
			this.h -= 360;
		}
		float r = (float) Math.toRadians(-h);

		float sin = (float) Math.sin(r);
		float cos = (float) Math.cos(r);
		isChooseRGB = true;
		mPointerHaloPaint.setStyle(Paint.Style.STROKE);
		pointers = new float[] { cos * radiusT, sin * radiusT };

		invalidate();
	}

	public void setColdValue(int process) {

		// With the centre circle on, the pointer goes to the centre and the mode is left
		// unchanged.
		if (centerCircleEnable) {
			pointers = new float[] { 0, 0 };
		} else {
			float angle = processToAngle(process);

			isChooseRGB = false;
			mPointerHaloPaint.setStyle(Paint.Style.FILL);

			float sin = (float) Math.sin(angle);
			float cos = (float) Math.cos(angle);

			// Example: process 100 gives angle -3.14159 + 2.075 ≈ -1.067, the arc's right end, at
			// radius arc_center_radius.
			pointers = new float[] { arc_center_radius * cos, arc_center_radius * sin };
		}

		invalidate();
	}

	private float colorToAngle(int color) {
		float[] colors = new float[3];
		Color.colorToHSV(color, colors);
		// Hue in degrees, negated and turned to radians: hue 90 gives -π/2.
		return (float) Math.toRadians(-colors[0]);
	}

	/**
	 * Distance from the centre, truncated to an int.
	 */
	public int isClickOnHolo(float x, float y) {
		double sqrt = Math.sqrt(x * x + y * y);
		return (int) sqrt;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enable) {
			return false;
		}
		float x = event.getX() - mTranslationOffset;
		float y = event.getY() - mTranslationOffset;
		int clickR = isClickOnHolo(x, y);
		// Screen y points down, so negative angles are the upper half.
		mAngle = (float) Math.atan2(y, x);
		getAngle(mAngle);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clickX = x;
			clickY = y;
			// In arc mode the disc hit area is only cir_radius. In disc mode it reaches the arc's
			// inner edge, so the gap between disc and arc still drags the disc pointer.
			if ((!isChooseRGB && clickR <= real_max_region)
					|| (isChooseRGB && clickR <= arc_min_real_radius)) {
				if (clickR > max_region) {
					clickR = max_region;
				}

				mUserIsMovingPointer = true;
				mPointerHaloPaint.setStyle(Paint.Style.STROKE);
				isChooseRGB = true;

				calculateSatur(clickR);

				pointers = new float[] {
						(float) (Math.cos(mAngle) * clickR),
						(float) (Math.sin(mAngle) * clickR)
				};
				invalidate();

			} else if (clickR > arc_max_real_radius
					|| !isClickOnArc(x, y, clickR, mAngle)) {

				mUserIsMovingPointer = false;
				// Returning false on ACTION_DOWN means Android sends no further events of this
				// gesture to the view.
				return false;
			} else {
				clickR = arc_center_radius;
				mPointerHaloPaint.setStyle(Paint.Style.FILL);
				// mAngle may already have been snapped onto an arc end by isClickOnArc.
				coldPrecess = angleToProcess(mAngle);
				mUserIsMovingPointer = true;
				isChooseRGB = false;
				pointers = new float[] {
						(float) (Math.cos(mAngle) * clickR),
						(float) (Math.sin(mAngle) * clickR)
				};
				invalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float differenceX = Math.abs(clickX - x);
			float differenceY = Math.abs(clickY - y);

			// Moves of 5 px or less on both axes are ignored and not consumed. The mode chosen on
			// ACTION_DOWN holds for the whole drag.
			if (mUserIsMovingPointer && (differenceX > 5 || differenceY > 5)) {
				clickX = x;
				clickY = y;

				if (isChooseRGB) {
					if (clickR > max_region)
						clickR = max_region;
					calculateSatur(clickR);

					if (onColorChangedListener != null) {
						onColorChangedListener.onColorChanged(h,
								(int) (s * 100), (int) (v * 100),
								isChooseRGB);
					}
				} else {
					clickR = arc_center_radius;
					// Clamps the drag onto the arc: lower-left angles snap to the left end
					// (-3.14159, value 0), lower-right and upper-right angles to the right end
					// (value 100).
					if (mAngle > 0) {
						if (mAngle > Math.PI / 2 && mAngle < Math.PI) {
							mAngle = -3.14159f;
						} else {
							mAngle = arc_4_area;
						}
					} else {
						if (mAngle > arc_4_area) {
							mAngle = arc_4_area;
						}
					}
					coldPrecess = angleToProcess(mAngle);
					if (onColorChangedListener != null) {
						onColorChangedListener.onColorChanged(h,
								(int) (s * 100), coldPrecess, isChooseRGB);
					}
				}
				pointers = new float[] {
						(float) (Math.cos(mAngle) * clickR),
						(float) (Math.sin(mAngle) * clickR)
				};
				invalidate();
			} else {
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
			mUserIsMovingPointer = false;
			if (onColorChangedFinishListener != null) {
				onColorChangedFinishListener.onColorChanged(h, (int) (s * 100),
						coldPrecess, isChooseRGB);
			}
			break;
		}

		return true;
	}

	// Touches slightly outside the arc's ends are snapped onto the nearest end
	private boolean isClickOnArc(float x, float y, float L, float angle) {
		if (L > arc_max_real_radius || L < arc_min_real_radius) {
			return false;
		} else if (angle <= arc_4_area) {
			return true;
		} else if (angle < arc_4_offset_area) {
			mAngle = arc_4_area;
			return true;
		} else if ((Math.PI + arc_4_offset_area) < angle) {
			mAngle = -3.14159f;
			return true;
		}
		return false;
	}

	/**
	 * Angles past the right end give 100. Otherwise the value is (π + angle) * 100 / totalArc: -π
	 * gives 0, -π/2 about 75, -1.067 gives 100.
	 */
	private int angleToProcess(float angle) {
		int process = 100;
		if (angle <= arc_4_area) {
			float arc = totalArc - arc_4_area;
			arc += angle;
			process = (int) (arc * 100 / totalArc);
		}
		return process;

	}

	private float processToAngle(int process) {
		float angle;
		// Inverse of angleToProcess: process 50 gives about -2.104 rad.
		angle = process * totalArc / 100f - 3.14159f;
		return angle;
	}

	private float[] calculatePointerPosition(float angle) {
		float x = (float) (mColorWheelRadius * Math.cos(angle));
		float y = (float) (mColorWheelRadius * Math.sin(angle));

		return new float[] { x, y };
	}

	public void setNewCenterColor(int color) {
		mCenterNewColor = color;
		// The first colour set also seeds the old colour. A stored 0 counts as unset.
		if (mCenterOldColor == 0) {
			mCenterOldColor = color;
		}
		invalidate();
	}

	public void setOldCenterColor(int color) {
		mCenterOldColor = color;
		invalidate();
	}

	public int getOldCenterColor() {
		return mCenterOldColor;
	}

	public int getFbdImgResId() {
		return fbdImgResId;
	}

	public void setFbdImgResId(int fbdImgResId) {
		this.fbdImgResId = fbdImgResId;
	}

	public int getEnableImgResId() {
		return enableImgResId;
	}

	public void setEnableImgResId(int enableImgResId) {
		this.enableImgResId = enableImgResId;
	}

	/**
	 * Scales are only read in onMeasure, so a change takes effect on the next layout.
	 */
	public void setCirRaiudScale(float scale) {
		cir_radius_scale = scale;
	}

	public void setNoArcStyle() {
		// Scales of 2 push the arc band beyond the view's half-side, so no touch can land on it,
		// and the disc grows to the full half-side.
		arc_center_scale = 2f;
		arc_min_radius_scale = 2f;
		cir_radius_scale = 1f;
	}

	public void setCenterCtrlEnable(boolean flag) {
		centerCircleEnable = flag;
	}

	public void setViewEnable(boolean flag) {
		// A disabled view consumes no touches. Set both resource ids first; id 0 clears the
		// background.
		enable = flag;
		if (enable) {
			setBackgroundResource(enableImgResId);
		} else {
			setBackgroundResource(fbdImgResId);
		}
		invalidate();
	}

	public boolean getViewEnable() {
		return enable;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();

		Bundle state = new Bundle();
		state.putParcelable(STATE_PARENT, superState);
		// Only the angle and the old colour are saved; h, s, v, the mode and the pointer position
		// are not.
		state.putFloat(STATE_ANGLE, mAngle);
		state.putInt(STATE_OLD_COLOR, mCenterOldColor);

		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		Bundle savedState = (Bundle) state;

		Parcelable superState = savedState.getParcelable(STATE_PARENT);
		super.onRestoreInstanceState(superState);

		mAngle = savedState.getFloat(STATE_ANGLE);
		// The old colour is restored before the new one, so setNewCenterColor does not overwrite
		// it unless it is 0.
		setOldCenterColor(savedState.getInt(STATE_OLD_COLOR));

		int currentColor = calculateColor(mAngle);
		setNewCenterColor(currentColor);
	}
}
