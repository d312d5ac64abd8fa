/*
 * Lets the user pick a color from a picture shown as this view's background: a circle marks the
 * touched point, and the ARGB value of the pixel beneath it goes to a move listener while dragging
 * and to a finish listener on release. Apart from the displayed background, a separate bitmap
 * capped at 200 px per side is decoded for sampling, and touch coordinates are scaled from the
 * view size to that bitmap's size. onMeasure records the size, recenters the pointer and loads any
 * picture given before the view was measured. Until a sampling bitmap exists, a touch-down only
 * calls the click listener.
 */
package com.ixnezo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapRGBPicker extends View {

    private static final String TAG = "BitmapRGBPicker";
    private static final boolean DEBUG = true;

    /**
     * Center of the pointer circle in view pixels; it starts at (50, 50) and moves to the view
     * center whenever the measured size changes.
     */
    private float[] pointers;

    /**
     * File source of the picture, or null when there is none. The empty string marks a resource
     * source set through setPictruePath(int), which tells onMeasure which overload to replay.
     */
    private String path;

    /**
     * Touch area with left and top at 0 and right and bottom set to the view size in onMeasure;
     * Rect.contains excludes the right and bottom edges, so accepted x and y stay below viewW and
     * viewH.
     */
    private Rect rect;

    /**
     * Receives the color int returned by Bitmap.getPixel for the sampled point.
     */
    public interface BitmapPickerPixel {
        void pixelListener(int pixel);
    }

    /**
     * Cap on the longer side of the sampling bitmap in initTaskBitmap.
     */
    private static final float MAX_PIXEL_SIZE = 200;
    /**
     * Extra factor that doubles the downscale of the displayed background in decodeFitBgBitmap.
     */
    private static final int DEFAULT_SAMPLE_SIZE = 2;

    /**
     * Last accepted touch position, the reference for the 5 px move threshold.
     */
    private float clickX;
    private float clickY;

    private Paint mPointerHaloPaint;

    private int imgResId;

    private Bitmap bitmap;

    private BitmapPickerPixel finishListener;
    private BitmapPickerPixel moveListener;
    private OnClickListener onClickListener;
    /**
     * Stroke width of the pointer circle; the circle's radius is four times this, 20 px by
     * default.
     */
    private int strokeSize = 5;
    /**
     * View size measured before any setPictruePath call applied a picture; it stays fixed
     * afterwards and is the box the picture is fitted into.
     */
    private int rViewW;
    private int rViewH;
    /**
     * Width-to-height ratio that separates pictures fitted to the height (narrower than 1.26) from
     * pictures fitted to the width.
     */
    private static final float DEF_SCALE = 1.26F;
    private float sizeScale = DEF_SCALE;

    public BitmapRGBPicker(Context context) {
        super(context);
        initView(context);
    }

    public BitmapRGBPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context c) {

        setDrawingCacheEnabled(false);
        mPointerHaloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointerHaloPaint.setColor(Color.BLACK);
        mPointerHaloPaint.setStyle(Paint.Style.STROKE);
        mPointerHaloPaint.setStrokeWidth(strokeSize);
        mPointerHaloPaint.setAlpha(0xff);
        pointers = new float[]{50, 50};
        rect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the pointer is drawn here; the picture itself is the view's background, painted
        // before onDraw.
        if (imgResId != 0 || path != null) {
            canvas.drawCircle(pointers[0], pointers[1], strokeSize * 4, mPointerHaloPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Keeps parents such as scroll containers from taking over the gesture; the request is
        // released below when there is nothing to pick from.
        getParent().requestDisallowInterceptTouchEvent(true);

        int mX = (int) event.getX();
        int mY = (int) event.getY();

        int action = event.getAction();

        boolean result = false;
        // Without a sampling bitmap the method returns false, so after ACTION_DOWN this view gets
        // no further events of that gesture.
        if (bitmap == null) {
            if (null != onClickListener) {
                if (action == MotionEvent.ACTION_DOWN) {
                    onClickListener.onClick(this);
                }
            }
            getParent().requestDisallowInterceptTouchEvent(false);
        } else {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A drag starts only on a down inside rect, and mUserIsMovingPointer gates
                    // every later move.
                    if (rect.contains(mX, mY)) {
                        clickX = mX;
                        clickY = mY;
                        mUserIsMovingPointer = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: after a down at (100, 100), a move to (104, 103) is ignored, while
                    // a move to (106, 100) is reported and becomes the new reference.
                    float move_x = Math.abs(clickX - mX);
                    float move_y = Math.abs(clickY - mY);

                    // Either axis changing by more than 5 px updates the pointer.
                    if (mUserIsMovingPointer && (move_x > 5 || move_y > 5) && rect.contains(mX, mY)) {
                        clickX = mX;
                        clickY = mY;
                        moveToPoint(mX, mY, action);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mUserIsMovingPointer = false;
                    // Reported on release even without any movement, so a plain tap picks the
                    // tapped pixel.
                    if (rect.contains(mX, mY)) {
                        moveToPoint(mX, mY, action);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mUserIsMovingPointer = false;
                    break;
            }
            // Returning true keeps the rest of the gesture coming to this view.
            result = true;
        }
        return result;
    }

    private void moveToPoint(int mX, int mY, int action) {

        pointers[0] = mX;
        pointers[1] = mY;

        // Scales view coordinates to the sampling bitmap. Example: view 400x300, bitmap 200x150,
        // touch (300, 150) gives pixel (150, 75). Because rect excludes x = viewW and y = viewH,
        // the result stays below outW and outH.
        int tempBitmapX = (int) (outW * pointers[0] / viewW);
        int tempBitmapY = (int) (outH * pointers[1] / viewH);

        // ACTION_UP goes to finishListener and ACTION_MOVE to moveListener.
        if (action == MotionEvent.ACTION_UP) {
            if (finishListener != null) {
                finishListener.pixelListener(bitmap.getPixel(tempBitmapX,
                        tempBitmapY));
                invalidate();
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (moveListener != null) {
                moveListener.pixelListener(bitmap.getPixel(tempBitmapX,
                        tempBitmapY));
                invalidate();
            }
        }
    }

    public int getStrokeSize() {
        return strokeSize;
    }

    /**
     * The new width and the derived circle radius show up on the next redraw.
     */
    public void setStrokeSize(int strokeSize) {
        this.strokeSize = strokeSize;

        mPointerHaloPaint.setStrokeWidth(strokeSize);
    }

    public BitmapPickerPixel getFinishListener() {
        return finishListener;
    }

    public void setFinishListener(BitmapPickerPixel finishlistener) {
        this.finishListener = finishlistener;
    }

    public BitmapPickerPixel getMoveListener() {
        return moveListener;
    }

    public void setMoveListener(BitmapPickerPixel moveListener) {
        this.moveListener = moveListener;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        onClickListener = l;
    }

    /**
     * Read only by decodeFitBgBitmap, so it affects pictures set after this call.
     */
    public void setSizeScale(float scale) {
        sizeScale = scale;
    }

    private int measureSize(int specSize) {
        int result = 0;
        int specMode = MeasureSpec.getMode(specSize);
        int size = MeasureSpec.getSize(specSize);
        // AT_MOST, as with wrap_content, gives 0, so the view needs an exact or unspecified spec
        // to show and sample a picture.
        if (specMode == MeasureSpec.UNSPECIFIED || specMode == MeasureSpec.EXACTLY) {
            result = size;
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wSize = measureSize(widthMeasureSpec);
        int hSize = measureSize(heightMeasureSpec);
        setMeasuredDimension(wSize, hSize);
        // Once a picture has been applied (isSet), the reference size stays fixed, so layout
        // changes made by decodeFitBgBitmap don't move the box the picture is fitted into.
        if (wSize > 0 && hSize > 0 && !isSet) {
            rViewW = wSize;
            rViewH = hSize;
            Log.d(TAG, "rViewW=" + rViewW + "  rViewH="
                    + rViewH);
        }
        // Runs only when the size is nonzero and has changed, so repeated measure passes at the
        // same size don't reload bitmaps.
        if (wSize != 0 && hSize != 0 && (viewW != wSize
                || viewH != hSize)) {
            viewW = wSize;
            viewH = hSize;
            Log.d(TAG, "viewW=" + viewW + "  viewH="
                    + viewH);
            rect.right = this.viewW;
            rect.bottom = this.viewH;
            this.pointers = new float[2];
            this.pointers[0] = wSize / 2;
            this.pointers[1] = hSize / 2;
            // A picture given before the first measure is set now that the view has its size.
            if (isSet || path == null)
                initTaskBitmap();
            else if (path.isEmpty())
                setPictruePath(imgResId);
            else
                setPictruePath(path);
        }
    }

    /**
     * Last nonzero measured size, 0 until the first such measure; the setters use it to tell
     * whether the view has been measured yet.
     */
    private int viewW;

    private int viewH;

    /**
     * Full pixel size of the source, as read by the bounds-only decode.
     */
    private int realBitmapW;

    private int realBitmapH;

    /**
     * Actual size of the sampling bitmap, the target range for touch scaling.
     */
    private int outW;

    private int outH;

    /**
     * Set once setPictruePath has decoded a background for a measured view; after that, onMeasure
     * only rebuilds the sampling bitmap.
     */
    private boolean isSet = false;

    /**
     * Rebuilds the sampling bitmap from imgResId, which is checked first, or else from path.
     */
    private void initTaskBitmap() {

        // Recycles the previous sampling bitmap before replacing it; the background uses its own
        // bitmap object.
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }

        if (imgResId != 0 || path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, without allocating pixels.
            options.inJustDecodeBounds = true;
            if (imgResId != 0) {
                BitmapFactory.decodeResource(
                        getResources(), imgResId, options);
            } else
                BitmapFactory.decodeFile(path, options);
            realBitmapW = options.outWidth;
            realBitmapH = options.outHeight;

            int sampleSize = 1;
            // Example: a 1000x600 picture gives da = 5, a target of 200x120 and inSampleSize 5.
            // BitmapFactory rounds the sample size down to a power of two, so 4 is used and a file
            // decode comes out 250x150. Pictures with both sides at most 200 px are decoded at
            // full size.
            if (realBitmapW > MAX_PIXEL_SIZE || realBitmapH > MAX_PIXEL_SIZE) {
                float da;
                if (realBitmapH > realBitmapW) {
                    da = realBitmapH / MAX_PIXEL_SIZE;
                    outH = (int) MAX_PIXEL_SIZE;
                    outW = (int) (realBitmapW / da);
                } else {
                    da = realBitmapW / MAX_PIXEL_SIZE;
                    outW = (int) MAX_PIXEL_SIZE;
                    outH = (int) (realBitmapH / da);
                }
                sampleSize = Math.round(da);
            } else {
                outW = realBitmapW;
                outH = realBitmapH;
            }

            options.outWidth = outW;
            options.outHeight = outH;
            options.inJustDecodeBounds = false;
            options.inDither = false;
            // null lets the decoder choose the pixel config.
            options.inPreferredConfig = null;
            options.inSampleSize = sampleSize;

            if (imgResId != 0) {
                bitmap = BitmapFactory.decodeResource(
                        getResources(), imgResId, options);
            } else
                bitmap = BitmapFactory.decodeFile(path, options);

            // The real decoded size replaces the target, so touch mapping uses 250x150 in the
            // example above, not 200x120.
            if (this.bitmap != null) {
                outW = this.bitmap.getWidth();
                outH = this.bitmap.getHeight();
            }

        }
    }

    /**
     * Decodes a resource as the displayed background, fitted to the reference size, and also
     * resizes the view through its layout params.
     */
    private Bitmap decodeFitBgBitmap(int resId) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//只解析图片边沿，获取宽高
        BitmapFactory.decodeResource(getResources(), resId, options);
        if (options.outHeight > 0 || options.outWidth > 0) {
            int outSize = Math.min(options.outWidth, options.outHeight);
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                // Example with a 600x400 reference: an 800x1000 picture (ratio 0.8, below
                // sizeScale) gets 320x400, and a 1600x900 picture (ratio about 1.78) gets 600x337.
                final float scale = 1.0f * options.outWidth / options.outHeight;
                if (scale < sizeScale) {
                    int wid = options.outWidth * rViewH / options.outHeight;
                    lp.width = wid;
                    lp.height = rViewH;
                } else {
                    int height = options.outHeight * rViewW / options.outWidth;
                    lp.width = rViewW;
                    lp.height = height;
                }
                setLayoutParams(lp);
            }
            // A picture whose smaller side is no larger than the reference height decodes at full
            // size.
            if (outSize <= rViewH) {
                bitmap = BitmapFactory.decodeResource(getResources(), resId);
            } else {
                float da;
                final float scale = 1.0f * options.outWidth / options.outHeight;
                if (scale < sizeScale) {
                    // The division is done on ints before it becomes a float; the factor is then
                    // doubled and used as inSampleSize.
                    da = options.outHeight / rViewH;
                } else
                    da = options.outWidth / rViewW;
                da *= DEFAULT_SAMPLE_SIZE;
                options.outHeight = (int) (options.outHeight / da);
                options.outWidth = (int) (options.outWidth / da);
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inPurgeable = true;
                options.inJustDecodeBounds = false;
                options.inDither = true;
                options.inSampleSize = Math.round(da);
                if (DEBUG)
                    Log.d(TAG, "outWidth=" + options.outWidth + "  outHeight="
                            + options.outHeight);
                // A decode exception is printed and leaves the result null, so setPictruePath
                // keeps the old background.
                try {
                    bitmap = BitmapFactory.decodeResource(getResources(), resId, options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Applies the same fitting as the resource overload to a file path; the final decode reads
     * through a stream that is closed in finally.
     */
    private Bitmap decodeFitBgBitmap(String path) {
        Bitmap result = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//只解析图片边沿，获取宽高
        BitmapFactory.decodeFile(path, options);
        if (options.outHeight > 0 || options.outWidth > 0) {
            int outSize = Math.min(options.outWidth, options.outHeight);
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                final float scale = options.outWidth * 1.0f / options.outHeight;
                if (scale < sizeScale) {
                    int wid = options.outWidth * rViewH / options.outHeight;
                    lp.width = wid;
                    lp.height = rViewH;
                } else {
                    int height = options.outHeight * rViewW / options.outWidth;
                    lp.width = rViewW;
                    lp.height = height;
                }
                setLayoutParams(lp);
            }
            if (outSize <= rViewH) {
                result = BitmapFactory.decodeFile(path);
            } else {
                float da;
                final float scale = options.outWidth * 1.0f / options.outHeight;
                if (scale < sizeScale) {
                    // Example: a 1600x900 file with a 600x400 reference takes the width branch,
                    // 1600 / 600 = 2, doubled to 4, so inSampleSize 4 yields 400x225.
                    da = options.outHeight / rViewH;
                } else
                    da = options.outWidth / rViewW;
                da *= DEFAULT_SAMPLE_SIZE;
                options.outHeight = (int) (options.outHeight / da);
                options.outWidth = (int) (options.outWidth / da);
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inPurgeable = true;
                options.inJustDecodeBounds = false;
                options.inDither = true;
                options.inSampleSize = Math.round(da);
                if (DEBUG)
                    Log.d(TAG, "outWidth=" + options.outWidth + "  outHeight="
                            + options.outHeight);

                // A missing file is printed and returns null, leaving the background unchanged.
                InputStream is = null;
                try {
                    is = new FileInputStream(new File(path));
                    result = BitmapFactory.decodeStream(is, null, options);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null)
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }
            }
        }
        return result;
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Clearing path makes onMeasure take the initTaskBitmap branch for this resource.
        imgResId = resid;
        path = null;
        super.setBackgroundResource(resid);
        // Before the first measure, onMeasure builds the sampling bitmap.
        if (viewW > 0)
            initTaskBitmap();
    }

    public void setPictruePath(String path) {
        // Before the first measure (viewW == 0), only the path is stored. onMeasure sets it
        // later.
        if (viewW > 0) {
            // Freezes the reference size before decodeFitBgBitmap resizes the layout, so the
            // measure pass that follows keeps rViewW and rViewH.
            isSet = true;
            Bitmap bm = decodeFitBgBitmap(path);
            if (null != bm) {
                setBackgroundDrawable(new BitmapDrawable(getResources(), bm));
            }
        }
        // The sampling bitmap is built even before the first measure, since initTaskBitmap needs
        // no view size; the background waits for onMeasure.
        this.path = path;
        imgResId = 0;
        initTaskBitmap();
    }

    public void setPictruePath(int imgResId) {
        if (viewW > 0) {
            isSet = true;
            Bitmap bm = decodeFitBgBitmap(imgResId);
            if (null != bm) {
                setBackgroundDrawable(new BitmapDrawable(getResources(), bm));
            }
        }
        // The empty path tells onMeasure to replay this overload; initTaskBitmap checks imgResId
        // first, so the empty path is not decoded as a file.
        path = "";
        this.imgResId = imgResId;
        initTaskBitmap();
    }

    /**
     * True from a down inside rect until release or cancel.
     */
    private boolean mUserIsMovingPointer = false;
}
