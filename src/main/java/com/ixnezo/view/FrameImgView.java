/*
 * Draws a square image cropped to a circle. onMeasure fixes imgSize and center. onDraw calls
 * prepareBitmap to size the image and its white oval mask, then paints the mask and the image
 * blended with MULTIPLY so only the oval shows. On top come a ring whose width and colour depend
 * on selected, a half-transparent white disc while pressed, and an optional rounded label near the
 * top-right. The mask is kept in BitmapUtils under KEY_SAVE_TO_CACHE, and onTouchEvent drives the
 * pressed state.
 */
package com.ixnezo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ixnezo.utils.BitmapUtils;
import com.ixnezo.utils.BitmapUtils.DecodeBitmapSize;

public class FrameImgView extends View {
	
	private static final String TAG = "FrameImgView";
	private static final boolean DEBUG = true;
	private static final int DEF_STROKE_SIZE = 4;
	public static final String KEY_SAVE_TO_CACHE = "com.ixnezo.view.frameImgView";
	public static final int OVL_STYLE = 1;
	public static final int RECT_STYLE = OVL_STYLE+1;
	public static final int NO_STYLE = RECT_STYLE+1;
	private static final int TOUCH_OFFSET = 5;
	private int style = OVL_STYLE;
	private BitmapUtils bitmapUtils;
	private int selectedStrokeSize;
	private int normalStrokeSize;
	private int selectedStrokeColor = 0xffd0ab8d;
	private int normalStrokeColor = 0xffd0ab8d;
	private boolean selected = false;
	private int imgSize;
	private int center;
	
	private int resId;
	private Paint cornerPaint;
	private Paint paint;
	private RectF rectF;
	private TextPaint textPaint;
	private DecodeBitmapSize dSize;
	private String cornerText;
	private int cornerTextSize;
	private int cornerTextBackgroundColor;
	private int cornerTextColor;
	private boolean showCornerText;
	private int cornerProcessColor = 0x33000000;
	private boolean is_show_process = true;
	private Paint cornerProcessPaint;
	private int process = 40;
	/**
	 * Advances process by one degree every 20 ms and wraps it to 0 once it passes 360, so the
	 * while condition stays true and the loop never exits on its own.
	 */
	final Runnable r = new Runnable() {
        public void run() {
        	while(process < 361){
        	process++;
        	if(process > 360){
        		process = 0;
        	}
        	try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        	}
        }
    };
	
    public FrameImgView(Context context) {
        super(context);
        init(context, null);
    }

    public FrameImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

	/**
	 * Uses a software layer so the MULTIPLY blend in drawFramImg works on this view's own
	 * offscreen pixels. Sizes are converted from dp: at density 2 the selected ring is 8 px and
	 * the cancel-drag threshold is 10 px.
	 */
	@SuppressLint("NewApi") private void init(Context context, AttributeSet attrs) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	bitmapUtils = BitmapUtils.getInstance(context);
    	float density = context.getResources().getDisplayMetrics().density;
    	selectedStrokeSize = (int)(DEF_STROKE_SIZE*density);
    	touchOffsetPix = (int) (TOUCH_OFFSET * density); 
    	if (DEBUG) normalStrokeSize=0;
    	xfermode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
    	bitmapRect = new Rect();
    	rectF = new RectF();
    	dSize = new DecodeBitmapSize();
    	pFlagDrawFilter=new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
    	paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	paint.setStyle(Style.FILL);
    	cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		cornerProcessPaint = new Paint();
		cornerProcessPaint.setStyle(Paint.Style.FILL);
		cornerProcessPaint.setAntiAlias(true);
		cornerProcessPaint.setColor(cornerProcessColor);
		cornerProcessPaint.setStrokeWidth(10);
    }
    
    public void setImgBitmap(Bitmap b) {
    	// Clearing resId keeps onMeasure from replacing this bitmap with a resource decode.
    	resId = 0;
    	imgBitmap = b;
    	invalidate();
	}
    
    public void setImgResource(int resId) {
    	this.resId = resId;
    	// Decodes without a target size; onMeasure re-decodes at imgSize once the view is
    	// measured, provided this decode returned a bitmap.
    	imgBitmap = bitmapUtils.resBitmapCacheManager(resId, null);
    }
    
    public void setImgResource(int resId, DecodeBitmapSize dSize){
    	this.resId = resId;
    	imgBitmap = bitmapUtils.resBitmapCacheManager(resId, dSize);
    	invalidate();
    }
    
    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getSelectedStrokeSize() {
        return selectedStrokeSize;
    }

    public void setSelectedStrokeSize(int selectedStrokeSize) {
        this.selectedStrokeSize = selectedStrokeSize;
        invalidate();
    }

    public int getSelectedStrokeColor() {
        return selectedStrokeColor;
    }

    public void setSelectedStrokeColor(int selectedStrokeColor) {
        this.selectedStrokeColor = selectedStrokeColor;
        invalidate();
    }

    public int getNormalStrokeSize() {
        return normalStrokeSize;
    }

    public void setNormalStrokeSize(int normalStrokeSize) {
        this.normalStrokeSize = normalStrokeSize;
        invalidate();
    }

    public int getNormalStrokeColor() {
        return normalStrokeColor;
    }

    public void setNormalStrokeColor(int normalStrokeColor) {
        this.normalStrokeColor = normalStrokeColor;
        invalidate();
    }

    public boolean getSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }
    
    public void setCornerText(String cornerText){
    	this.cornerText = cornerText;
    	invalidate();
    }
    
    public String getCornerText(){
    	return cornerText;
    }
    
    public void setCornerTextBackgroundColor(int cornerTextBackgroundColor){
    	this.cornerTextBackgroundColor = cornerTextBackgroundColor;
    	invalidate();
    }
    
    public void setCornerTextColor(int cornerTextColor){
    	this.cornerTextColor = cornerTextColor;
    	invalidate();
    }
    
    public void setCornerText(String cornerText,int cornerBackgroundColor,int cornerTextColor,boolean show){
    	this.cornerText = cornerText;
    	this.cornerTextBackgroundColor = cornerBackgroundColor;
    	this.cornerTextColor = cornerTextColor;
    	// The label font is fitted to 40% of the radius, so center must already be set by
    	// onMeasure; before measurement center is 0 and the size is left unchanged.
    	calculateCornerTextSize((int)(center*0.4));
    	showCornerSign(show);
    }
    
    public void showCornerSign(boolean showCornerText){
    	this.showCornerText = showCornerText;
    	invalidate();
    }

    private PorterDuffXfermode xfermode;
    private Rect bitmapRect;
    private Bitmap mDstB;
    private Bitmap imgBitmap;
    private PaintFlagsDrawFilter pFlagDrawFilter;
    private int touchOffsetPix;
    private float offsetX;
    private boolean touched = false;
    
    /**
     * Grows the font from 10 until the text is at least maxWidth wide. setTextSize receives the
     * value before the increment, so the decrement stores the first size that reached maxWidth: if
     * that size is 14, the counter is 15 on exit and becomes 14. Does nothing for an empty label
     * or a non-positive width.
     */
    private void calculateCornerTextSize(int maxWidth){
    	if(maxWidth > 0 && !TextUtils.isEmpty(cornerText)) {
	    	cornerTextSize = 10;
	    	while(true){
	    		textPaint.setTextSize(cornerTextSize++);
	    		if((int)textPaint.measureText(cornerText) >= maxWidth){
	    			if(cornerTextSize != 10){
	    				cornerTextSize--;
	    			}else{
	    				cornerTextSize = cornerTextSize - 2;
	    			}
	    			break;
	    		}
	    	}
    	}
    }
	/**
	 * Returns a bitmap the size of rectf holding an opaque oval of dstColor on a transparent
	 * background. rectf must start at 0,0 and have a positive size, because Bitmap.createBitmap
	 * rejects zero dimensions.
	 */
	@SuppressLint("NewApi") private Bitmap makeDst(RectF rectf,int dstColor){
		Bitmap bm = Bitmap.createBitmap((int)rectf.width(), (int)rectf.height(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		Paint p=new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(dstColor);
		c.drawOval(rectf, p);
		return bm;
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //预备bitmap
        prepareBitmap();
        canvas.save();
        drawFramImg(canvas);
        drawNormalStroke(canvas);
        drawSelectedStroke(canvas);
        drawTouchStatu(canvas);
        drawCornerSign(canvas);
        canvas.restore();
    }
	
	private void drawProcess(Canvas canvas) {
		//弧线方案
		if(is_show_process){
			rectF.set(0, 0, imgSize, imgSize);
			// Draws a filled wedge that starts at twelve o'clock and sweeps process degrees
			// clockwise; with process 90 it covers the top-right quarter.
			canvas.drawArc(rectF, -90, process, true, cornerProcessPaint);
		}
	}

	private void prepareBitmap() {
		// When selected, the image shrinks by the ring width so it fits inside the ring: imgSize
		// 200 with an 8 px ring gives a 192 px square, which drawFramImg shifts by 4 px to centre
		// it.
		int startPos = imgSize;
        if(selected){
        	startPos = imgSize-selectedStrokeSize;
        }
        rectF.set(0, 0, startPos, startPos);
        bitmapRect.set(0, 0, startPos, startPos);
        if(imgBitmap == null){
        	imgBitmap = bitmapUtils.resBitmapCacheManager(resId, dSize);
        	// If no bitmap was set and the resource cannot be decoded, a solid blue oval is drawn
        	// instead.
        	if(imgBitmap == null){
        		imgBitmap = makeDst(rectF, 0xff0080ff);
        	}
        }
        // The mask is created only when the cache has none; later draws reuse the cached bitmap,
        // which drawBitmap scales into bitmapRect.
        mDstB = bitmapUtils.getBitmapFromCache(KEY_SAVE_TO_CACHE);
        if(mDstB == null){
        	mDstB = makeDst(rectF, 0xffffffff);
        	bitmapUtils.saveBitmapToCache(KEY_SAVE_TO_CACHE, mDstB);
        }
        //end的prepare
	}

	private void drawFramImg(Canvas canvas) {
		//画第一个bitmap
		canvas.save();
        if(selected){
        	canvas.translate(selectedStrokeSize/2, selectedStrokeSize/2);
        }
        canvas.setDrawFilter(pFlagDrawFilter);
        // The white oval is drawn first as the destination. With MULTIPLY the result alpha is the
        // product of both alphas, so image pixels survive only inside the oval and keep their own
        // colours against the white.
        canvas.drawBitmap(mDstB, null, bitmapRect, paint);
	    //画第二个bitmap
        paint.setXfermode(xfermode);
	    canvas.drawBitmap(imgBitmap, null, bitmapRect, paint);
	    // Clearing the xfermode keeps the shared paint from blending the next frame's mask draw.
	    paint.setXfermode(null);
	    //end画两个bitmap
        canvas.restore();
	}

	private void drawSelectedStroke(Canvas canvas) {
		//画被选择的
        if(selected){
        	cornerPaint.setColor(selectedStrokeColor);
            cornerPaint.setAlpha(255);
            cornerPaint.setStrokeWidth(selectedStrokeSize);
            cornerPaint.setStyle(Style.STROKE);
            // A radius of center minus half the stroke puts the ring's outer edge on the view
            // edge: center 100 with an 8 px stroke gives radius 96, a band from 92 to 100.
            canvas.drawCircle(center, center, center-selectedStrokeSize/2, cornerPaint);
        }
	}

	private void drawNormalStroke(Canvas canvas) {
		//画没选择的
        if(!selected){
        	cornerPaint.setColor(normalStrokeColor);
            cornerPaint.setAlpha(255);
            cornerPaint.setStrokeWidth(normalStrokeSize);
            cornerPaint.setStyle(Style.STROKE);
            canvas.drawCircle(center, center, center-normalStrokeSize/2, cornerPaint);
        }
	}

	private void drawTouchStatu(Canvas canvas) {
		//画touch的
        if(touched){
        	cornerPaint.setColor(0xffffffff);
            cornerPaint.setAlpha(128);
            cornerPaint.setStyle(Style.FILL);
            canvas.drawCircle(center, center, center, cornerPaint);
        }
	}

	private void drawCornerSign(Canvas canvas) {
		//画右上角的
		if(showCornerText && !TextUtils.isEmpty(cornerText)){
 			// Label geometry for imgSize 200: center 100 and circleSize 50 give a 50 by 37.5
 			// rectangle centred on the origin. It is moved to (175, 18.75), so the label spans x
 			// 150 to 200 and y 0 to 37.5, with corner radius 12.5.
 			int circleSize = center/2;
			int textw = circleSize*4/5;
			float buttomy = circleSize*0.75f;
			float oval = circleSize; 
			rectF.set(-oval/2, -buttomy/2, oval/2, buttomy/2);
			canvas.save();
			canvas.translate(center*1.75f, rectF.bottom);
			
			textPaint.setStyle(Style.FILL);
			textPaint.setColor(cornerTextBackgroundColor);
			
			canvas.drawRoundRect(rectF, rectF.right/2, rectF.right/2, textPaint);
			textPaint.setColor(cornerTextColor);
			// Text starts 40% of circleSize left of the label centre, with its baseline half the
			// font size below that centre; in the example above, textw 40 puts it at x 155.
			canvas.drawText(cornerText, -textw/2, cornerTextSize/2, textPaint);
			Log.d(TAG, "textw="+textw+"" + "  center="+center+"  textSize="+cornerTextSize);
			canvas.restore();
		}
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// The return value is the pressed state, so DOWN returns true and the view keeps receiving
    	// the rest of the gesture.
    	if(event.getAction()==MotionEvent.ACTION_DOWN){
    		touched = true;
    		offsetX = event.getX();
    		invalidate();
    	}else if(event.getAction()==MotionEvent.ACTION_MOVE){
    		// Only a leftward drag of more than touchOffsetPix cancels the press; moving right or
    		// vertically keeps it.
    		if(touched && (offsetX - event.getX()) > touchOffsetPix){
        		touched = false;
        		invalidate();
        	}
    	}else if(touched){
    		touched = false;
    		if(event.getAction()==MotionEvent.ACTION_UP){
    			performClick();
    		}
    		invalidate();
    	}
    	return touched;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	int width = getMeasureExactlySize(widthMeasureSpec);
    	int height = getMeasureExactlySize(heightMeasureSpec);
    	if (width == 0 || height == 0) {
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// The view is forced square: a 300 by 200 spec gives imgSize 200, center 100 and a
			// label width limit of 40.
			imgSize = Math.min(width, height);
			center = imgSize/2;
			setMeasuredDimension(imgSize, imgSize);
			dSize.width = imgSize;
			dSize.height = imgSize;
			// Only a resource-backed image that has already decoded is re-decoded at the new size;
			// bitmaps from setImgBitmap are kept as given.
			if(resId != 0 && imgBitmap != null){
				imgBitmap = bitmapUtils.resBitmapCacheManager(resId, dSize);
			}
			calculateCornerTextSize((int)(center*0.4));
		}
    }

	private int getMeasureExactlySize(int measureSpec) {
		return MeasureSpec.getSize(measureSpec);
	}
}
