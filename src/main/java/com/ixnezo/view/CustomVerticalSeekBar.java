/*
 * A vertical seek bar drawn on a canvas whose origin onDraw moves to the view's centre, so every
 * rect and touch point is measured from the middle. onMeasure sizes the view and calls initRect,
 * which builds the thumb, track and fill rects from half the width and height, then restores the
 * thumb for currentProgress. Touch events are shifted by halfW and halfH into the same space and
 * moved through moveToPoint. coor2Progress turns the new fill top into a progress value before the
 * listeners are called. Progress runs from 0 at the bottom of the travel to maxProgress at the
 * top, and the fill is drawn from the thumb downward.
 */
package com.ixnezo.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class CustomVerticalSeekBar extends View {

    private static final float DEFAULT_PROGRESS_OFFSET = 0.8f;

    private static final float DEFAULT_THUMB_OFFSET = 15;

    private static final int DEFAULT_MAX_PROGRESS = 100;

    private static final int DEFAULT_PROGRESS_COLOR = 0xff3e9cde;

    private static final int DEFAULT_FBD_COLOR = 0xff333333;

    private static final int DEFAULT_BGCOLOR = 0xff808080;

    private static final int DEFAULT_THUMB_COLOR = 0xffffffff;

    private static final int DEFAULT_SHADOW_RADIU = 5;

    private static final int DEFAULT_SHADOW_X = 0;

    private static final int DEFAULT_SHADOW_Y = 0;

    private static final int DEFAULT_SHADOW_COLOR = 0x88000000;

    /**
     * -1 marks the thumb radius as unset, so initRect replaces it with 65% of half the width.
     */
    private static final int DEFAULT_THUMB_SIZE = -1;

    /**
     * Also a sentinel: initRect replaces any bar width still equal to 3 with 6% of half the width,
     * so an explicit value of 3 is treated as unset too.
     */
    private static final int DEFAULT_PROGRESS_SIZE = 3;

    /**
     * Smallest progress change that updates currentProgress and fires the change listener.
     */
    private static final int MOVE_PROCESS_SPACE = 1;

    private boolean isEnable = true;

    /**
     * Thumb rect: drawn as a circle of half its width and used as the hit area; moveToPoint
     * changes only its top and bottom.
     */
    private Rect tRc;

    /**
     * Track rect, centred on the origin and reaching thumbOffset past each end of the thumb
     * travel.
     */
    private Rect bgRc;

    /**
     * Fill rect, from the thumb's y down to the bottom of the track.
     */
    private Rect proRc;

    private GradientDrawable backgroundDrawable;

    private GradientDrawable progressDrawable;

    private Paint paint;

    /**
     * Subtracted from touch x so events share the origin that onDraw sets.
     */
    private int halfW;// 中宽

    /**
     * Subtracted from touch y, and scaled by progressOffset to give the travel limit.
     */
    private int halfH;// 中高

    private int currentProgress;

    private boolean strokeEnable = false;

    private int strokeColor = DEFAULT_PROGRESS_COLOR;

    /**
     * Subtracted from thumbRadius to give the drawn circle's radius and the thumb rect's starting
     * half size.
     */
    private int touchOffset = 10;

    /**
     * Fraction of half the height that the thumb may travel each way from the centre; 0.8 with
     * halfH 200 gives ±160.
     */
    private float progressOffset = DEFAULT_PROGRESS_OFFSET;

    /**
     * Pixels the track extends past each end of the travel.
     */
    private float thumbOffset = DEFAULT_THUMB_OFFSET;

    private int maxProgress = DEFAULT_MAX_PROGRESS;

    private int themeColor = DEFAULT_PROGRESS_COLOR;

    private int fbdColor = DEFAULT_FBD_COLOR;

    private int bgProgressColor = DEFAULT_BGCOLOR;

    private int thumbColor = DEFAULT_THUMB_COLOR;

    private int shadowRadiu = DEFAULT_SHADOW_RADIU;

    private int shadowX = DEFAULT_SHADOW_X;

    private int shadowY = DEFAULT_SHADOW_Y;

    private int shadowColor = DEFAULT_SHADOW_COLOR;

    /**
     * Set once a gradient background is installed; onDraw then leaves the background colours alone
     * and skips the fill.
     */
    private boolean needDrawBackgroud = false;

    private int thumbRadius = DEFAULT_THUMB_SIZE;

    private int bgProgressWidth = DEFAULT_PROGRESS_SIZE;

    private int progressWidth = DEFAULT_PROGRESS_SIZE;

    private int bgCorner = DEFAULT_PROGRESS_SIZE;

    private int progressCorner = DEFAULT_PROGRESS_SIZE;

    /**
     * Receives a progress value, both for live changes during a drag and for the final value when
     * a gesture ends.
     */
    public interface CustomSeekBarProgressListener {
        void seekBarProgressListener(int progress);
    }

    private CustomSeekBarProgressListener changeListener = null;

    private CustomSeekBarProgressListener changeFinishListener = null;

    public CustomVerticalSeekBar(Context context) {
        super(context);
        initView(context);
    }

    public CustomVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Uses a software layer so the paint's shadow layer is drawn on the circle, because
     * hardware-accelerated canvases do not draw shadow layers on shapes on many platform levels.
     */
    @TargetApi(11)
    private void initView(Context context) {// 初始化
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable = bg;

        GradientDrawable pg = new GradientDrawable();
        pg.setShape(GradientDrawable.RECTANGLE);
        pg.setColor(themeColor);
        progressDrawable = pg;

        tRc = new Rect();
        bgRc = new Rect();
        proRc = new Rect();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(thumbColor);
        paint.setShadowLayer(shadowRadiu, shadowX, shadowY, shadowColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {// 绘制
        super.onDraw(canvas);
        canvas.save();

        // Puts the origin at the view's centre, the point all rects from initRect and moveToPoint
        // are measured from.
        canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2);

        if (!needDrawBackgroud) {
            backgroundDrawable.setColor(bgProgressColor);
        }
        backgroundDrawable.setCornerRadius(bgCorner);
        backgroundDrawable.draw(canvas);

        if (!needDrawBackgroud) {
            progressDrawable.setCornerRadius(progressCorner);
            progressDrawable.draw(canvas);
        }
        // Style and colour are reset every frame because the stroke pass below leaves the shared
        // paint in stroke mode with the stroke colour.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(thumbColor);

        canvas.drawCircle(tRc.centerX(), tRc.centerY(), tRc.width() / 2, paint);

        if (strokeEnable) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            canvas.drawCircle(tRc.centerX(), tRc.centerY(), tRc.width() / 2, paint);
        }

        canvas.restore();
    }

    private float lastX;

    private float lastY;

    private boolean isPrepearToMove = false;

    private boolean isClickOnThumb = false;

    private static final int MIN_KEEP_OFF_DISTANCE = 10;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnable) {
            ViewParent parent = getParent();
            float eventX = event.getX() - halfW;
            float eventY = event.getY() - halfH;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press on the thumb starts a drag and stops the parent, such as a scrolling
                    // container, from taking over the gesture.
                    if (clickOnThumb((int) eventX, (int) eventY)) {
                        isClickOnThumb = true;
                        if (null != parent)
                            parent.requestDisallowInterceptTouchEvent(true);
                    } else {
                        // Any other press point is kept so ACTION_UP can tell a tap from a swipe.
                        lastX = eventX;
                        lastY = eventY;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isClickOnThumb) {
                        // Only y matters here; moveToPoint clamps it to the travel, and
                        // callListener converts the new fill top to progress.
                        moveToPoint(eventX, eventY);// 这里要设置position
                        callListener(proRc.top, false);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (!isClickOnThumb) {
                        // A press and release within 10 px on both axes counts as a tap: the thumb
                        // jumps there and the finish listener fires.
                        if (Math.abs(lastX - eventX) < MIN_KEEP_OFF_DISTANCE && Math.abs(lastY - eventY) < MIN_KEEP_OFF_DISTANCE) {
                            moveToPoint(eventX, eventY);
                            callListener(proRc.top, true);
                        }
                    } else {
                        callListener(proRc.top, true);
                    }
                    // Hands touch interception back to the parent at the end of every gesture.
                    if (null != parent)
                        parent.requestDisallowInterceptTouchEvent(false);
                    isClickOnThumb = false;
                    break;
            }
        }
        return true;
    }

    /**
     * During a drag the change listener fires only when the value moves by at least
     * MOVE_PROCESS_SPACE; a finish call skips the change listener and notifies the finish listener
     * with the value instead.
     */
    private void callListener(int coor, boolean finish) {
        int progress = coor2Progress(coor);
        if (Math.abs(currentProgress - progress) >= MOVE_PROCESS_SPACE) {
            currentProgress = progress;
            if (!finish) {
                if (null != changeListener) {
                    changeListener.seekBarProgressListener(progress);
                }
            }
        }

        if (finish) {
            if (null != changeFinishListener) {
                changeFinishListener.seekBarProgressListener(progress);
                // setProgress snaps the thumb to the exact position of this progress; since it
                // sits inside the check above, the snap happens only when a finish listener is
                // set.
                setProgress(progress);
            }
        }
    }

    /**
     * While disabled, touches are ignored and the fill uses fbdColor; the colour swap and redraw
     * happen only when the state actually changes.
     */
    public void setSeekBarEnable(boolean enable) {// 设置seekBar是否可以拖动
        if (isEnable != enable) {
            isEnable = enable;
            int seekbarColor = 0;
            if (enable) {
                seekbarColor = themeColor;
            } else
                seekbarColor = fbdColor;

            progressDrawable.setColor(seekbarColor);
            invalidate();
        }

    }

    public void setThumbColor(int color) {
        paint.setColor(color);
        thumbColor = color;
    }

    public int getShadowRadiu() {
        return shadowRadiu;
    }

    /**
     * Each shadow setter reapplies the whole shadow layer from all four fields, which also turns
     * the shadow back on after setThumbShadowEnable(false).
     */
    public void setShadowRadiu(int shadowRadiu) {
        this.shadowRadiu = shadowRadiu;
        paint.setShadowLayer(shadowRadiu, shadowX, shadowY, shadowColor);
    }

    public int getShadowX() {
        return shadowX;
    }

    public void setShadowX(int shadowX) {
        this.shadowX = shadowX;
        paint.setShadowLayer(shadowRadiu, shadowX, shadowY, shadowColor);
    }

    public int getShadowY() {
        return shadowY;
    }

    public void setShadowY(int shadowY) {
        this.shadowY = shadowY;
        paint.setShadowLayer(shadowRadiu, shadowX, shadowY, shadowColor);
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        paint.setShadowLayer(shadowRadiu, shadowX, shadowY, shadowColor);
    }

    public void setThumbShadowEnable(boolean shadow) {
        if (shadow)
            paint.setShadowLayer(shadowRadiu, shadowX, shadowY, shadowColor);
        else
            paint.clearShadowLayer();
    }

    /**
     * Turns on a second, outlined pass of the thumb drawn with the same paint; nothing here turns
     * it off again.
     */
    public void setThumbStroke(int strokeSize, int color) {
        strokeEnable = true;
        paint.setStrokeWidth(strokeSize);
        strokeColor = color;
    }

    public void setBgCorner(int bgCorner) {
        this.bgCorner = bgCorner;
        backgroundDrawable.setCornerRadius(bgCorner);
    }

    public void setProgressCorner(int progressCorner) {
        this.progressCorner = progressCorner;
        progressDrawable.setCornerRadius(progressCorner);
    }

    /**
     * This size and the two bar widths below take effect the next time initRect runs, on the next
     * measure; a radius of -1 asks for the automatic size again.
     */
    public void setThumbRadius(int thumbRadius) {
        this.thumbRadius = thumbRadius;
    }

    /**
     * The value is a half width: the track spans from minus the value to plus the value around the
     * centre line.
     */
    public void setBgProgressHalfWidth(int bgProgressHalfWidth) {
        bgProgressWidth = bgProgressHalfWidth;
    }

    public void setProgressWidth(int progressWidth) {
        this.progressWidth = progressWidth;
    }

    public void setBarColor(int color) {
        // Forces full opacity, so 0x3e9cde becomes 0xff3e9cde.
        color = color | 0xff000000;
        themeColor = color;
        progressDrawable.setColor(themeColor);
    }

    public void setBarFbdColor(int color) {
        // Read only when setSeekBarEnable next changes the state.
        fbdColor = color;
    }

    /**
     * Replaces the track with a top-to-bottom two-colour gradient and stops onDraw from drawing
     * the fill; the new drawable gets its bounds from initRect.
     */
    public void setBackgroudShape(int topColor, int bottomColor) {
        needDrawBackgroud = true;
        int[] colors = new int[] {
                topColor,
                bottomColor
        };
        backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
    }

    public void setProgressChangeFinishListener(CustomSeekBarProgressListener listener) {
        changeFinishListener = listener;
    }

    public void setProgressChangeListener(CustomSeekBarProgressListener listener) {
        changeListener = listener;
    }

    public void setMaxProgress(int max) {
        // Non-positive maximums are ignored, which keeps the divisor in progress2Coor non-zero.
        if (max > 0) {
            this.maxProgress = max;
        }
    }

    /**
     * 进度设置 同时移动拖动块的位置，进度不能超过maxProgress
     */
    public void setProgress(int progress) {
        if (isPrepearToMove)// 用户正在手动设置，不允许代码设置
            return;
        // Out-of-range values are ignored, not clamped. Before measuring, halfH is 0, so the thumb
        // sits at the centre until initRect calls this again with currentProgress.
        if (progress >= 0 && progress <= maxProgress) {
            currentProgress = progress;
            moveToPoint(0, progress2Coor(progress));
        }
    }

    public void setProgressOffset(float offset) {// 拖动范围偏移
        // Values outside 0.5 to 1.0 are ignored; moveToPoint uses a new value at once, while the
        // track follows at the next initRect.
        if (offset >= 0.5f && offset <= 1.0f)
            progressOffset = offset;
    }

    public void setThumbOffset(float offset) {
        // Read only in initRect.
        thumbOffset = offset;
    }

    public int getProgress() {
        return currentProgress;
    }

    /**
     * Maps y from the bottom of the travel (+halfH*progressOffset, progress 0) to the top
     * (-halfH*progressOffset, maxProgress). With halfH 200, offset 0.8 and max 100, y -40 gives
     * round(100*200/320) = 63.
     */
    protected int coor2Progress(float coor) {
        float realProgress = halfH * progressOffset - coor;
        int progress = Math.round(maxProgress * realProgress / (halfH * 2 * progressOffset));
        return progress;
    }

    /**
     * Inverse of coor2Progress: with the same numbers, progress 25 gives 160 - 320*25/100 = 80.
     */
    protected float progress2Coor(int progress) {
        float realCoor = halfH * progressOffset * 2 * progress / maxProgress;
        float coor = halfH * progressOffset - realCoor;
        return coor;
    }

    private boolean clickOnThumb(int x, int y) {
        return tRc.contains(x, y);
    }

    /**
     * x is ignored; y is clamped to the travel, ±160 for halfH 200 and offset 0.8. The thumb's
     * vertical extent then becomes y±thumbRadius and the fill's top becomes y.
     */
    private void moveToPoint(float x, float y) {
        int temtH = (int) ((float) halfH * progressOffset);
        if (y > temtH) {
            y = temtH;
        } else if (y < -temtH) {
            y = -temtH;
        }
        tRc.top = (int) y - thumbRadius;
        tRc.bottom = (int) (thumbRadius + y);

        proRc.top = (int) y;
        progressDrawable.setBounds(proRc);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = 0;
        int height = 0;
        // 处理宽
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        } else {
            // Without an exact size the AT_MOST limit is used; when UNSPECIFIED, the current
            // size is used, and initRect skips a size of 0.
            width = widthSpecMode == MeasureSpec.AT_MOST ? widthSpecSize : getWidth();
        }

        // 处理高
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        } else {
            height = heightSpecMode == MeasureSpec.AT_MOST ? heightSpecSize : getHeight();
        }

        initRect(width, height);

        setMeasuredDimension(width, height);
    }

    /**
     * Does nothing until both sizes are positive. For 100 x 400 it gives halfW 50, halfH 200, an
     * automatic thumb radius of 32 and bar half widths of 3.
     */
    private void initRect(int w, int h) {
        if (w > 0 && h > 0) {// 说明已经经过了测量
            halfH = (int) ((double) h * 0.5);
            halfW = (int) ((double) w * 0.5);

            if (thumbRadius == DEFAULT_THUMB_SIZE)
                thumbRadius = (int) (halfW * 0.65f);

            if (bgProgressWidth == DEFAULT_PROGRESS_SIZE)
                bgProgressWidth = Math.round(halfW * 0.06f);
            if (progressWidth == DEFAULT_PROGRESS_SIZE)
                progressWidth = Math.round(halfW * 0.06f);

            // The thumb rect starts centred on the origin; setProgress at the end moves it to the
            // current value.
            tRc.top = -(thumbRadius - touchOffset);
            tRc.left = -(thumbRadius - touchOffset);
            tRc.right = thumbRadius - touchOffset;
            tRc.bottom = thumbRadius - touchOffset;

            // With halfH 200, offset 0.8 and thumbOffset 15, the track spans -175 to 175.
            bgRc.top = -(int) ((float) halfH * progressOffset + thumbOffset);
            bgRc.left = -bgProgressWidth;
            bgRc.right = -bgRc.left;
            bgRc.bottom = -bgRc.top;

            // The fill top set here is replaced by setProgress below.
            proRc.top = 0;
            proRc.left = -progressWidth;
            proRc.right = progressWidth;
            proRc.bottom = (int) ((float) halfH * progressOffset + thumbOffset);

            backgroundDrawable.setBounds(bgRc);
            progressDrawable.setBounds(proRc);

            setProgress(currentProgress);
        }
    }
}
