/*
 * Turns taps on an image of three overlapping circles into a code for the circles hit, reported to
 * a callback on release. Circle centers and a shared radius come from the view's size on the first
 * touch. Each containing circle adds its decimal weight, so every color combination gives a
 * distinct sum, and a miss reports 255.
 */
package com.ixnezo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ColorPicker extends ImageView {
    /**
     * Each color owns a decimal digit: a tap inside red and blue gives 101, equal to
     * CLICKABLE_AREA_RB.
     */
    public static final int CLICKABLE_AREA_RED=1;
    public static final int CLICKABLE_AREA_GREEN=10;
    public static final int CLICKABLE_AREA_BLUE=100;
    public static final int CLICKABLE_AREA_RG=CLICKABLE_AREA_RED+CLICKABLE_AREA_GREEN;
    public static final int CLICKABLE_AREA_RB=CLICKABLE_AREA_RED+CLICKABLE_AREA_BLUE;
    public static final int CLICKABLE_AREA_GB=CLICKABLE_AREA_GREEN+CLICKABLE_AREA_BLUE;
    public static final int CLICKABLE_AREA_RGB=CLICKABLE_AREA_RED+CLICKABLE_AREA_GREEN+CLICKABLE_AREA_BLUE;

    public static final int CLICKABLE_AREA_UNKOWN=255;

    public interface ColorSelectorCallback{
        void colorSelectedListener(View v,int clickableWhere);
    }
    private ColorSelectorCallback callback;
    private int radius;
    private int circleRedX;
    private int circleRedY;
    private int circleGreenX;
    private int circleGreenY;
    private int circleBlueX;
    private int circleBlueY;
    public ColorPicker(Context context) {
        super(context);
        initView(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);

    }

    private void initView(Context context, AttributeSet attrs) {

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Computed lazily because the size is known only after layout; returning true keeps later
        // events of the gesture coming.
        initCircle();
        int x= (int) event.getX();
        int y= (int) event.getY();
        switch (event.getAction()){
            case MotionEvent.ACTION_UP:
                if (callback!=null){
                    callback.colorSelectedListener(this,clickWhere(x,y));
                }
                break;
        }

        return true;
    }

    public ColorSelectorCallback getCallback() {
        return callback;
    }

    public void setCallback(ColorSelectorCallback callback) {
        this.callback = callback;
    }

    private void initCircle() {
        // A zero circleRedX marks the geometry as not computed; once set it is not refreshed. For
        // a 300 x 300 view: red at 200,200, green 100,200, blue 150,100, radius 100.
        if (circleRedX==0){
            int w=getWidth();
            int h=getHeight();
            circleRedX=w*2/3;
            // Red's Y is height-based, like the other circles' Y.
            circleRedY=h*2/3;
            circleGreenX=w/3;
            circleGreenY=h*2/3;

            circleBlueX=w/2;
            circleBlueY=h/3;

            radius=w/3;
        }
    }
    private int clickWhere(int x,int y){
        // In that view a touch at 150,200 is 50 from red and green and 100 from blue, so the
        // result is 111.
        int re=0;
        if (isInRedCircle(x, y)){
            re+=CLICKABLE_AREA_RED;
        }
        if (isInBlueCircle(x, y)) {
            re+=CLICKABLE_AREA_BLUE;
        }
        if (isInGreenCircle(x, y)) {
            re+=CLICKABLE_AREA_GREEN;
        }
        if (re==0){
            re=CLICKABLE_AREA_UNKOWN;
        }
        return re;
    }

    private boolean isInRedCircle(int x, int y) {
        if (lengthOfTowPoint(x, y, circleRedX, circleRedY)<=radius){
            return true;
        }
        return false;
    }
    private boolean isInGreenCircle(int x, int y) {
        if (lengthOfTowPoint(x, y, circleGreenX, circleGreenY)<=radius){
            return true;
        }
        return false;
    }
    private boolean isInBlueCircle(int x, int y) {
        if (lengthOfTowPoint(x, y, circleBlueX, circleBlueY)<=radius){
            return true;
        }
        return false;
    }
    private int lengthOfTowPoint(int x1,int y1,int x2,int y2){
        // Truncating the distance lets a point less than one pixel past the radius count as
        // inside.
        return (int) Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
    }
}
