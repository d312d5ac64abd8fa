/*
 * Custom view that draws a 270-degree ring seek bar and turns touches on the ring into values.
 * onDraw sizes the ring from the smaller side and draws track, progress arc and thumb from
 * progress. onTouchEvent starts a drag only for a touch near the ring, and trackTo maps each point
 * to a value with progressAt and reports changes. progressMin, progressMax and progress are the
 * state they all share; values set in code are clamped by setProgress, while dragged values come
 * from progressAt.
 */
package com.galmevo.kochem.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar drawn as an open ring: the value runs clockwise from the lower left (min) to the lower
 * right (max). Dragging along the ring sets it, unless setting is switched off.
 */
public class CircleSeekBar extends View {
    // the ring starts at 135 degrees (lower left) and sweeps 270 degrees
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;
    private static final int TRACK_COLOR = 0xFFDDDDDD;
    private static final int PROGRESS_COLOR = 0xFF2DA7E0;
    private static final int THUMB_COLOR = 0xFFFFFFFF;

    /**
     * Called only for touch changes: onProgressChanged during a drag, with the start and stop
     * calls around it; setProgress calls none of them.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(int progress);

        void onStartTrackingTouch();

        void onStopTrackingTouch();
    }

    private int progressMin = 0;
    private int progressMax = 100;
    private int progress = 0;
    /**
     * When false the view ignores touches and only shows the value.
     */
    private boolean isCanSetProgress = true;
    /**
     * True from a touch that starts on the ring until it is lifted or cancelled.
     */
    private boolean tracking = false;
    private OnSeekBarChangeListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public CircleSeekBar(Context context) {
        this(context, null);
    }

    public CircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setIsCanSetProgress(boolean can) {
        isCanSetProgress = can;
    }

    public void setProgressMin(int min) {
        progressMin = min;
        // Reapplies the clamp, so raising min above the value moves the value up.
        setProgress(progress);
    }

    public void setProgressMax(int max) {
        progressMax = max;
        setProgress(progress);
    }

    /** Sets the value, kept within min and max. */
    public void setProgress(int value) {
        // Example: with min 16 and max 30, a value of 40 becomes 30 and a value of 10 becomes 16.
        progress = Math.max(progressMin, Math.min(progressMax, value));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    private float getStrokeWidth() {
        // One twelfth of the smaller side, so the ring's thickness scales with the view.
        return Math.min(getWidth(), getHeight()) / 12f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = getStrokeWidth();
        // The radius leaves one stroke width free at the edge, so the stroke and the thumb of
        // radius 0.8 stroke stay inside the view.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStrokeWidth(stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(TRACK_COLOR);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, paint);
        // Example: min 16, max 30 and progress 23 give 270 * 7 / 14 = 135 degrees; when max is not
        // above min, no progress is drawn and there is no division by zero.
        float sweep = progressMax > progressMin
                ? SWEEP_ANGLE * (progress - progressMin) / (progressMax - progressMin) : 0;
        paint.setColor(PROGRESS_COLOR);
        canvas.drawArc(oval, START_ANGLE, sweep, false, paint);
        // The thumb sits at the end of the progress arc, on the ring's centre line.
        double angle = Math.toRadians(START_ANGLE + sweep);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(THUMB_COLOR);
        canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)),
                stroke * 0.8f, paint);
    }

    /** Value at the touch point, or -1 in the gap at the bottom of the ring. */
    private int progressAt(float x, float y) {
        // Canvas angles grow clockwise because y grows downward; atan2 gives -180 to 180 degrees,
        // with 0 pointing right.
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        // degrees clockwise from the start of the ring
        double fromStart = (angle - START_ANGLE + 720) % 360;
        // Straight below gives 315, past the 270-degree sweep, so it falls in the gap.
        if (fromStart > SWEEP_ANGLE) {
            return -1;
        }
        return progressMin + (int) Math.round(fromStart / SWEEP_ANGLE * (progressMax - progressMin));
    }

    private boolean onRing(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - getStrokeWidth();
        double distance = Math.sqrt(dx * dx + dy * dy);
        // Accepts touches within two stroke widths of the ring's centre line; the rest are left to
        // parent views.
        return Math.abs(distance - radius) <= getStrokeWidth() * 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isCanSetProgress) {
            // Returning false lets the touch go to other views.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!onRing(event.getX(), event.getY())) {
                    // A touch that starts off the ring is refused, so no drag follows from it.
                    return false;
                }
                tracking = true;
                // Keeps scrolling parents from taking the drag over.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch();
                }
                trackTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    trackTo(event.getX(), event.getY());
                }
                return tracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    if (listener != null) {
                        listener.onStopTrackingTouch();
                    }
                }
                // UP and CANCEL are always consumed, with or without a drag.
                return true;
            default:
                return tracking;
        }
    }

    private void trackTo(float x, float y) {
        int value = progressAt(x, y);
        // A point in the gap keeps the last value, and an unchanged value sends no callback.
        if (value < 0 || value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(progress);
        }
    }
}
