/*
 * Draws an animated on/off switch: a rounded track whose colour fades between an off and an on
 * colour, with a circle that slides from one end to the other, laid out horizontally or
 * vertically. onMeasure sizes the view and, while no move is running, lays out the track and the
 * circle's path. Touch-down or setSwitchStatu starts a move through changeSwitchStatu, and onDraw
 * then redraws itself once per frame until the step counter passes CONS_ANIM_STEPS. At that point
 * moveActionFinished flips curStatu, rebuilds the circle path from the new status and returns the
 * view to idle.
 */
package com.ixnezo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.galmevo.airplug.R;

/**
 * <pre>
 *     desc   : 带动画的开关控件，支持水平和竖直样式
 * </pre>
 */
public class CustomSwitchView extends View {

    private static final String TAG = "CustomSwitchView";
    private static final boolean DEBUG = false;
    /**
     * Number of animation steps; a move draws steps 0 through 10, so it takes 11 frames.
     */
    private static final float CONS_ANIM_STEPS = 10.0f;
    private static final float DEF_CIRCLE_OFFSET = 2.0f;
    /**
     * Ratio of the track's long side to its short side, used by setIdleStatu.
     */
    private static final float DEF_SCALE = 1.5f;
    private static final int DEF_OFF_BG_COLOR = 0xff808080;
    private static final int DEF_BG_COLOR = 0xff00ff88;
    private static final int DEF_CIRCLE_COLOR = 0xffffffff;
    private static final int DEF_WIDTH = 56;
    private static final int DEF_HEIGHT = 101;
    private static final int DEF_PADDING = 4;

    private static final int MOVE_ACTION_IDLE = 0x0001;
    private static final int MOVE_ACTION_AUTO = 0x0002;
    private static final int MOVE_ACTION_HANDLE = 0x0003;
    private static final int MOVE_ACTION_SET = 0x0004;

    private static final int VERTICAL_SWITCH_STYLE = 0x0002;
    private static final int HORIZONTAL_SWITCH_STYLE = 0x0001;

    private Paint bgPaint;
    private Paint circlePaint;
    private int width;
    private int height;
    private SwitchCircle circle;
    private float density;

    private RectF rectFRound;
    private SwitchStatuChangeListener switchListener;
    private float scale = DEF_SCALE;
    private boolean isVertical;
    private int offBgColor = DEF_OFF_BG_COLOR;
    private int bgColor = DEF_BG_COLOR;
    private int circleColor = DEF_CIRCLE_COLOR;
    private int padding;
    private float circleOffset;
    private boolean curStatu = false;
    private Interpolator mInterpolator;

    private boolean isSwitchToOff = false;
    /**
     * Only one move runs at a time; any value other than MOVE_ACTION_IDLE blocks new moves until
     * moveActionFinished resets it.
     */
    private int curMoveAction = MOVE_ACTION_IDLE;
    /**
     * Frame counter of the running move, from 0 up to CONS_ANIM_STEPS, before interpolation.
     */
    private float curSteps = 0;
    private Runnable curTaskRunnable;

    public CustomSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomSwitchView(Context context) {
        super(context);
        init(context, null);
    }

    @SuppressLint("NewApi")
    private void init(Context context, AttributeSet attrs) {
        // Uses a software layer so that shadow layers set on the shape paints by the shadow
        // setters are drawn.
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomSwitchView);
            int switchStyle = typedArray.getInt(R.styleable.CustomSwitchView_switchStyle, HORIZONTAL_SWITCH_STYLE);
            // Only the value 2 selects the vertical style; any other value keeps the horizontal
            // default.
            if (switchStyle == VERTICAL_SWITCH_STYLE) {
                isVertical = true;
            }
            typedArray.recycle();
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        // Padding and circle gap are given in dp and converted to pixels here; with density 2 the
        // padding is 8 px.
        padding = (int) (DEF_PADDING * density);
        circleOffset = DEF_CIRCLE_OFFSET * density;
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.WHITE);
        rectFRound = new RectF();
        circle = new SwitchCircle();
        mInterpolator = new AccelerateInterpolator();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isConsume = false;
        switch (event.getAction()) {
            // Only touch-down toggles the switch. Taps that arrive while a move is running are
            // dropped by changeSwitchStatu.
            case MotionEvent.ACTION_DOWN:
                changeSwitchStatu(MOVE_ACTION_AUTO);
                isConsume = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                break;
            default:
                isConsume = super.onTouchEvent(event);
                break;
        }
        return isConsume;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The step is clamped to the last frame. With the default AccelerateInterpolator, step 5
        // maps to 0.5² × 10 = 2.5, which rounds to 3, so the circle starts slowly and speeds up.
        if (curSteps > CONS_ANIM_STEPS) {
            curSteps = CONS_ANIM_STEPS;
        }
        float tStep = curSteps;
        if (mInterpolator != null) {
            tStep = mInterpolator.getInterpolation(tStep / CONS_ANIM_STEPS) * CONS_ANIM_STEPS;
        }

        canvas.save();
        drawBackground(canvas, Math.round(tStep));
        drawMoveCircle(canvas, Math.round(tStep));
        canvas.restore();

        // The step is advanced after drawing, so step 10 is still drawn. The next frame sees 11,
        // ends the move and resets the counter. While the switch is idle, this branch simply keeps
        // the counter at 0.
        curSteps++;

        if (curSteps > CONS_ANIM_STEPS || !isMoving()) {
            if (isMoving()) {
                moveActionFinished();
            }
            curSteps = 0;
        } else {
            invalidate();
        }
    }

    private void changeSwitchStatu(int nextAction) {
        // Moves are ignored while another move is running, so they never overlap.
        if (curMoveAction != MOVE_ACTION_IDLE || nextAction == MOVE_ACTION_IDLE) {
            return;
        }
        // The path is rebuilt from the current status, so the move starts at the end where the
        // circle now rests. isSwitchToOff records the direction before curStatu flips.
        setCircleToIdle();
        curMoveAction = nextAction;
        curSteps = 0;
        isSwitchToOff = curStatu;
        invalidate();
    }

    private void drawBackground(Canvas canvas, int step) {
        float radius = getRoundRectRadius();
        // setColor also replaces the alpha, so each setAlpha must follow its setColor. The on
        // colour is laid over the off colour with complementary alpha; at alpha 102 the off layer
        // gets 153.
        int bgAlpha = getRoundRectStatuColorAlpha(step);
        bgPaint.setColor(offBgColor);
        bgPaint.setAlpha(255 - bgAlpha);
        canvas.drawRoundRect(rectFRound, radius, radius, bgPaint);
        bgPaint.setColor(bgColor);
        bgPaint.setAlpha(bgAlpha);
        canvas.drawRoundRect(rectFRound, radius, radius, bgPaint);
    }

    private void drawMoveCircle(Canvas canvas, int step) {
        circlePaint.setColor(circleColor);
        Point centraPoint = circle.moveToNextStep(step);
        canvas.drawCircle(centraPoint.x, centraPoint.y, circle.radius, circlePaint);
    }

    private float getRoundRectRadius() {
        // Half of the short side gives fully rounded, pill-shaped ends.
        return isVertical ? rectFRound.width() / 2 : rectFRound.height() / 2;
    }

    private int getRoundRectStatuColorAlpha(int step) {
        if (curMoveAction == MOVE_ACTION_IDLE) {
            return curStatu ? 0xff : 0x00;
        } else {
            if (isSwitchToOff) {
                step = (int) (CONS_ANIM_STEPS - step);
            }
            return (int) (step * 255 / CONS_ANIM_STEPS);
        }
    }

    private void moveActionFinished() {
        // The status flips before setCircleToIdle, so the next path starts where this move ended.
        // The listener runs while curMoveAction is still non-idle, so a move requested from inside
        // the callback is ignored by changeSwitchStatu.
        curStatu = !curStatu;
        setCircleToIdle();
        curSteps = 0;
        if (switchListener != null) {
            // Moves started by setSwitchStatu do not notify the listener.
            if (curMoveAction != MOVE_ACTION_SET)
                switchListener.switchListener(this, curStatu);
        }
        curMoveAction = MOVE_ACTION_IDLE;
    }

    private boolean isMoving() {
        return curMoveAction == MOVE_ACTION_AUTO || curMoveAction == MOVE_ACTION_HANDLE
                || curMoveAction == MOVE_ACTION_SET;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // measureSize returns 0 for AT_MOST, so wrap_content and a zero-sized spec both fall back
        // to the default size. That default is 56×101 dp in portrait, swapped for the horizontal
        // style.
        int measureWidth = measureSize(widthMeasureSpec);
        int measureHeight = measureSize(heightMeasureSpec);

        if (measureWidth > 0 && measureHeight > 0) {
            width = measureWidth;
            height = measureHeight;
        } else {
            if (isVertical) {
                width = (int) (DEF_WIDTH * density);
                height = (int) (DEF_HEIGHT * density);
            } else {
                width = (int) (DEF_HEIGHT * density);
                height = (int) (DEF_WIDTH * density);
            }
        }
        setMeasuredDimension(width, height);
        // The track is laid out only when idle, so a re-measure during a move does not reset the
        // circle path.
        if (curMoveAction == MOVE_ACTION_IDLE) {
            setIdleStatu();
        }
    }

    /**
     * Fits a 1.5:1 track inside the view, then shrinks it by padding on each side. For example,
     * with density 1 and a horizontal 101×56 view: tempH is 56 and tempW is 84, so the rect is
     * (4,4,80,52). Centring moves it to (12.5,4,88.5,52).
     */
    private void setIdleStatu() {
        rectFRound.left = padding;
        rectFRound.top = padding;
        float tempW = 0;
        float tempH = 0;
        if (isVertical) {
            tempW = width;
            tempH = tempW * scale;
            if (tempH > height) {
                tempH = height;
                tempW = tempH / scale;
            }
        } else {
            tempH = height;
            tempW = tempH * scale;
            if (tempW > width) {
                tempW = width;
                tempH = tempW / scale;
            }
        }
        rectFRound.right = tempW - padding;
        rectFRound.bottom = tempH - padding;
        transToCenter();
        setCircleToIdle();
    }

    private void transToCenter() {
        float centerX = width / 2f;
        float centerY = height / 2f;
        // Shifts the track so its centre matches the view's centre; only the position changes, not
        // the size.
        rectFRound.offset(centerX - rectFRound.centerX(), centerY - rectFRound.centerY());
    }

    /**
     * Holds the circle's radius and a straight path from its start centre to its end centre. The
     * path is split into CONS_ANIM_STEPS equal parts.
     */
    private class SwitchCircle {
        private int pathX;
        private int pathY;
        private float spaceX;
        private float spaceY;
        private Point startCentraPoint = new Point();
        private Point movePoint = new Point();
        private Point endCentraPoint = new Point();
        private float radius;

        public SwitchCircle() {
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }


        public void setStartPoint(int startX, int startY) {
            this.startCentraPoint.set(startX, startY);
        }

        public void setEndPoint(int endX, int endY) {
            this.endCentraPoint.set(endX, endY);
            // The step size depends on the start point, so setStartPoint must be called before
            // this.
            calculateStepSpace();
        }

        private void calculateStepSpace() {
            pathX = endCentraPoint.x - startCentraPoint.x;
            pathY = endCentraPoint.y - startCentraPoint.y;
            // Float division keeps the fraction; a 28 px path gives 2.8 px per step.
            spaceX = pathX / CONS_ANIM_STEPS;
            spaceY = pathY / CONS_ANIM_STEPS;
        }

        public Point moveToNextStep(int nextStep) {
            // A step beyond the last one leaves movePoint at its previous position. The same Point
            // instance is reused and returned on every call.
            if (nextStep <= CONS_ANIM_STEPS) {
                int mX = Math.round(spaceX * nextStep);
                int mY = Math.round(spaceY * nextStep);
                movePoint.set(startCentraPoint.x + mX, startCentraPoint.y + mY);
            }
            return movePoint;
        }
    }

    private void setCircleToIdle() {
        if (isVertical) {
            // The radius is half the track's short side minus the gap. In the horizontal example
            // above this is 48/2 − 2 = 22.
            circle.setRadius(rectFRound.width() / 2 - circleOffset);
            int startY = 0;
            int endY = 0;
            if (curStatu) {
                startY = (int) (rectFRound.bottom - circleOffset - circle.radius);
                endY = (int) (circle.radius + circleOffset + rectFRound.top);
            } else {
                startY = (int) (circle.radius + circleOffset + rectFRound.top);
                endY = (int) (rectFRound.bottom - circleOffset - circle.radius);
            }
            circle.setStartPoint((int) rectFRound.centerX(), startY);
            circle.setEndPoint((int) rectFRound.centerX(), endY);
        } else {
            circle.setRadius(rectFRound.height() / 2 - circleOffset);
            int startX = 0;
            int endX = 0;
            // The start point is the end that matches the current status, and the end point is the
            // opposite end. In the horizontal example, when off, the circle goes from x 36 to x
            // 64.
            if (curStatu) {
                startX = (int) (rectFRound.right - circleOffset - circle.radius);
                endX = (int) (circle.radius + circleOffset + rectFRound.left);
            } else {
                startX = (int) (circle.radius + circleOffset + rectFRound.left);
                endX = (int) (rectFRound.right - circleOffset - circle.radius);
            }
            circle.setStartPoint(startX, (int) rectFRound.centerY());
            circle.setEndPoint(endX, (int) rectFRound.centerY());
        }
    }

    private int measureSize(int measureSpec) {
        int result = 0;
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
            // EXACTLY and UNSPECIFIED both take the spec size; AT_MOST falls to the default branch
            // and yields 0.
            case MeasureSpec.UNSPECIFIED:
                result = specSize;
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    public boolean getSwtichStatu() {
        return curStatu;
    }

    public void setOnSwitchChangeListener(SwitchStatuChangeListener listener) {
        this.switchListener = listener;
    }

    public SwitchStatuChangeListener getSwitchChangeListener() {
        return this.switchListener;
    }

    /**
     * A differing status starts a silent move only when idle. If a move is already running, the
     * call is ignored, since that move will flip the status to the requested value anyway.
     */
    public void setSwitchStatu(boolean statu) {
        if (statu != curStatu) {
            if (!isMoving()) {
                changeSwitchStatu(MOVE_ACTION_SET);
            }
        } else {
            // The status already matches, but a move in progress will flip it away. After 100 ms a
            // silent move flips it back, waiting longer if that move has not finished by then.
            // Only one such task is pending at a time.
            if (isMoving()) {
                // 动画结束后状态会反转，略作延时后再切换回来
                if (curTaskRunnable == null) {
                    curTaskRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // Retries every 100 ms until the running move finishes.
                            // curTaskRunnable is cleared only after the silent move starts, so a
                            // later call can schedule a new task.
                            if (isMoving()) {
                                postDelayed(this, 100);
                                return;
                            }
                            changeSwitchStatu(MOVE_ACTION_SET);
                            curTaskRunnable = null;
                        }
                    };
                    postDelayed(curTaskRunnable, 100);
                }
            }
        }
    }

    public Interpolator getmInterpolator() {
        return mInterpolator;
    }

    /**
     * With null, onDraw uses the raw step, so the motion is linear.
     */
    public void setmInterpolator(Interpolator mInterpolator) {
        this.mInterpolator = mInterpolator;
    }

    public int getPadding() {
        return padding;
    }

    /**
     * Replaces the View padding with a single value for all sides. The value is read only by
     * setIdleStatu, so it takes effect at the next idle measure.
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    public boolean isVertical() {
        return isVertical;
    }

    /**
     * This only stores the flag; sizes and the circle path change at the next measure.
     */
    public void setVertical(boolean isVertical) {
        this.isVertical = isVertical;
    }

    public int getOffBgColor() {
        return offBgColor;
    }

    /**
     * The colour setters do not invalidate the view; the new colour appears on the next draw.
     */
    public void setOffBgColor(int offBgColor) {
        this.offBgColor = offBgColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setShadowLayerVisible(boolean visible) {
        if (visible) {
            // Adds a 2 px, half-transparent black shadow centred under the circle.
            circlePaint.setShadowLayer(2f, 0f, 0f, 0x80000000);
        } else {
            circlePaint.clearShadowLayer();
        }
    }
    public void setCircleShadow(float shadowRadius, float dx, float dy, int color) {
        circlePaint.setShadowLayer(shadowRadius, dx, dy, color);
    }
    public void setBackgroundShadow(float shadowRadius, float dx, float dy, int color) {
        bgPaint.setShadowLayer(shadowRadius, dx, dy, color);
    }

    /**
     * Receives the new status each time a touch-started move finishes.
     */
    public interface SwitchStatuChangeListener {
        void switchListener(CustomSwitchView mView, boolean statu);
    }
}
