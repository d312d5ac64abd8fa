/*
 * Blocks user scrolling and picking through one flag that both touch hooks read, so setIsCanSelect
 * takes effect on the next touch event.
 */
package com.galmevo.kochem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery whose items the user can be kept from choosing: while selecting is off, touches are
 * ignored (a selection set by code still works).
 */
@SuppressWarnings("deprecation")
public class CustomGallery extends Gallery {
    private boolean isCanSelect = true;

    public CustomGallery(Context context) {
        super(context);
    }

    public CustomGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsCanSelect(boolean can) {
        isCanSelect = can;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while selecting is off takes every gesture away from the child views, so
        // it lands in onTouchEvent below.
        return !isCanSelect || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isCanSelect) {
            // Consuming the event without calling super keeps the Gallery from scrolling or
            // changing its selection.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
