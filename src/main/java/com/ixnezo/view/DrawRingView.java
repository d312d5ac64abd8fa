/*
 * Animates two rings that expand from the view's centre over its image. startAnim sizes the
 * animation from the current view size and starts a Timer that advances both rings every 15 ms on
 * the timer's thread. onDraw paints each ring's current radius, width and alpha and calls
 * invalidate to keep frames coming. Each ring grows from the centre to the distance of a corner,
 * widening and fading, then resets. An idle ring starts again once the other passes two thirds of
 * that distance, so the two stay staggered, and stopAnim cancels the timer and clears both rings.
 */
package com.ixnezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

public class DrawRingView extends ImageView
{
    private static final float DEFAULT_RING_WIDTH = 9f;

    private static final int DEFAULT_STYLE = 0;

    private static final int FPS_TIME = 15;

    private float maxR;

    /**
     * Number of 15 ms ticks a ring takes to reach maxR; 120 is about 1.8 s.
     */
    private float waveLifeTime = 120;

    private int R = 0x0;

    private int G = 0xAA;

    private int B = 0xC8;

    /**
     * Radius a ring must pass before an idle ring is started behind it.
     */
    private float cirticalPoint;

    /**
     * The other ring must be below this radius for that start to happen.
     */
    private float cirticalLowPoint;

    private boolean isExistTwoWave = false;

    // 每次移动的距离
    private float t_radiu;

    private float t_width;

    private float centerX;

    private float centerY;

    // 每帧透明度的递减量
    private float counter = 1;

    private boolean isStop = true;

    private float ringWidthFir;

    private float ringWidthSec;

    /**
     * Current radius of the first ring; 0 means idle, and any positive value makes handleFirRing
     * advance it.
     */
    private float innerCircleFir;

    private float innerCircleSec;

    private float circleDrawRadiuFir;

    private float circleDrawRadiuSec;

    private float ringDrawWidthFir;

    private float ringDrawWidthSec;

    private float alphaSec;

    private int alphaFir;

    private Timer timer;

    private Handler animHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                if (existTwoWave()) {
                    isExistTwoWave = true;
                } else {
                    isExistTwoWave = false;
                }
                handleFirRing();
                handleSecRing();
                invalidate();
                return true;
            }
            return false;
        }
    });

    private final Paint paintFir = new Paint();

    private final Paint paintSec;

    private float ringWidth;

    private final float scale;

    public DrawRingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paintFir.setAntiAlias(true);
        paintFir.setStyle(Paint.Style.STROKE);
        paintSec = new Paint();
        paintSec.setAntiAlias(true);
        paintSec.setStyle(Paint.Style.STROKE);
        scale = context.getResources().getDisplayMetrics().density;
        ringWidth = DEFAULT_RING_WIDTH * scale;
        clearData();
    }

    public DrawRingView(Context context) {
        this(context, null);
    }

    public DrawRingView(Context context, AttributeSet attr) {
        this(context, attr, DEFAULT_STYLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Once stopped, nothing is drawn and the redraw loop below ends.
        if (isStop)
            return;
        if (innerCircleFir > 0) {
            paintFir.setARGB(alphaFir, R, G, B);
            paintFir.setStrokeWidth(ringWidthFir);
            canvas.drawCircle(centerX, centerY, innerCircleFir, paintFir);
        }
        if (innerCircleSec > 0) {
            paintSec.setARGB((int) alphaSec, R, G, B);
            paintSec.setStrokeWidth(ringWidthSec);
            canvas.drawCircle(centerX, centerY, innerCircleSec, paintSec);
        }
        // Requests another frame on every draw while running, because the timer thread only
        // changes the fields.
        invalidate();
    }

    public void setRingWidth(float ringW) {
        ringWidth = ringW;
    }

    public void setRoundTime(int round) {
        // Converts a period in milliseconds into 15 ms ticks with integer division, so 1000 gives
        // 66; it is read at the next startAnim.
        waveLifeTime = round / 15;
    }

    public void setRingColor(int color) {
        // Keeps only the red, green and blue bytes, because alpha comes from the fade; 0x336699
        // gives 0x33, 0x66 and 0x99.
        R = (color & 0xff0000) >> 16;
        G = (color & 0x00ff00) >> 8;
        B = (color & 0x0000ff);
    }

    /**
     * Reads the view's size at call time, so the view must already be laid out. For 300 x 400:
     * centre (150, 200), maxR 250, about 2.08 px per tick, critical points 166.67 and 83.33.
     */
    public void startAnim() {
        if (null != timer) {
            timer.cancel();
        }
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        maxR = (float) Math.sqrt(centerX * centerX + centerY * centerY);
        t_radiu = maxR / waveLifeTime;
        t_width = ringWidth / waveLifeTime;
        cirticalPoint = formatFloatAccuracy(maxR * 2 / 3, 2);
        cirticalLowPoint = formatFloatAccuracy(maxR / 3, 2);
        // A radius of 1 marks the first ring active; its first step replaces it with t_radiu.
        innerCircleFir = 1;
        isStop = false;
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (existTwoWave()) {
                    isExistTwoWave = true;
                } else {
                    isExistTwoWave = false;
                }

                handleFirRing();
                handleSecRing();
            }
        }, 0, FPS_TIME);
        invalidate();
    }

    public void stopAnim() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        clearData();
        isStop = true;
    }

    /**
     * Returns both rings to idle, at full alpha and the base width.
     */
    private void clearData() {
        timer = null;
        innerCircleFir = 0;
        ringWidthFir = ringWidth;
        circleDrawRadiuFir = 0;
        ringDrawWidthFir = ringWidth;
        alphaFir = 255;
        innerCircleSec = 0;
        ringWidthSec = ringWidth;
        circleDrawRadiuSec = 0;
        ringDrawWidthSec = ringWidth;
        alphaSec = 255;
    }

    /**
     * Each tick an active ring grows by t_radiu and t_width and loses counter from its alpha,
     * clamped at 0; over 120 ticks alpha ends near 135. Past maxR the ring goes idle so
     * existTwoWave can start it again.
     */
    private void handleFirRing() {
        if (innerCircleFir > 0) {
            alphaFir -= counter;
            alphaFir = alphaFir >= 0 ? alphaFir : 0;
            circleDrawRadiuFir += t_radiu;
            ringDrawWidthFir += t_width;
            innerCircleFir = circleDrawRadiuFir;
            ringWidthFir = ringDrawWidthFir;
        }
        if (innerCircleFir == 0 && isExistTwoWave) {
            innerCircleFir = 1;
        }

        if (innerCircleFir > maxR) {
            innerCircleFir = 0;
            ringWidthFir = ringWidth;
            circleDrawRadiuFir = 0;
            ringDrawWidthFir = ringWidth;
            alphaFir = 255;
        }
    }

    private void handleSecRing() {
        if (innerCircleSec > 0) {
            alphaSec -= counter;
            alphaSec = alphaSec >= 0 ? alphaSec : 0;
            circleDrawRadiuSec += t_radiu;
            ringDrawWidthSec += t_width;
            innerCircleSec = circleDrawRadiuSec;
            ringWidthSec = ringDrawWidthSec;
        }
        if (innerCircleSec == 0 && isExistTwoWave) {
            innerCircleSec = 1;
        }

        if (innerCircleSec > maxR) {
            innerCircleSec = 0;
            ringWidthSec = ringWidth;
            circleDrawRadiuSec = 0;
            ringDrawWidthSec = ringWidth;
            alphaSec = 255;
        }
    }

    /**
     * True when one ring is past two thirds of maxR and the other is under one third, which is how
     * an idle ring (radius 0) is restarted behind the leading one.
     */
    private boolean existTwoWave() {
        return (innerCircleFir > cirticalPoint && innerCircleSec < cirticalLowPoint)
                || (innerCircleSec > cirticalPoint && innerCircleFir < cirticalLowPoint);
    }

    /**
     * Rounds half up to the given number of decimals; 166.6667 with 2 gives 166.67.
     */
    private float formatFloatAccuracy(float f, int accuracy) {
        BigDecimal bd = new BigDecimal(f);
        bd = bd.setScale(accuracy, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }
}
