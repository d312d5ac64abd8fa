/*
 * Draws a horizontal seek bar with a gradient track and a white oval thumb, both drawables laid
 * out in coordinates whose origin is the view center. onMeasure hands exact sizes to initRect,
 * which sizes the track and thumb; touches move the thumb through moveToPoint and report through
 * callListener. The public value grows from left to right, while coor2Process and process2Coor
 * count from the right end, so callListener and setProcess convert with maxProcess minus the
 * value. Until the first touch, onDraw rebuilds the thumb position from currentProcess every
 * frame.
 */
package com.ixnezo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 拖动条
 */
public class CustomHorizontalSeekbar extends View {

	/**
	 * Any change of at least 1 updates currentProcess and fires the change listener.
	 */
	private static final int MOVE_PROCESS_SPACE = 1;
	private boolean isEnable = true;
	private Rect tRc;
	private Rect proRc;
	private int halfW, halfH;
	private GradientDrawable processDrawable,thumbDrawable;
	/**
	 * Fraction of halfW covered by the track, and by the thumb's travel, on each side of center.
	 */
	private float offset=0.85f;
	/**
	 * Set by the first touch and never cleared; until then onDraw places the thumb from
	 * currentProcess.
	 */
	private boolean isClicked=false;
	private int maxProcess =100;
	private int currentProcess=0;
	
	
	private int themeColor = 0xff28a9e6;
	private int fbdColor = 0xffa0a0a0;

	
	private int thumbRadius=45;
	private int thumbStroke=5;
	/**
	 * Half the track height: proRc spans -processSpace to processSpace.
	 */
	private int processSpace=20;
	private int processCorner=36;
	private CustomSeekBarProcessListener changeListener = null;
	private CustomSeekBarProcessListener changeFinishListener = null;
	
	/**
	 * True while a drag that began on the thumb is active; setProcess is ignored then, so outside
	 * updates do not fight the finger.
	 */
	private boolean isPrepearToMove = false;
	
	public CustomHorizontalSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CustomHorizontalSeekbar(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
	   GradientDrawable drawable=new GradientDrawable();
	   // The outline starts in themeColor; setSeekBarEnable swaps it with fbdColor.
	   drawable.setStroke(thumbStroke, themeColor);
	   drawable.setShape(GradientDrawable.OVAL);
	   drawable.setSize(thumbRadius, thumbRadius);
	   drawable.setColor(0xffffffff);
	   thumbDrawable=drawable;
	   GradientDrawable processDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
			   new int[]{0xff9a9a9a,0xfff2f2f2});
	   processDrawable.setShape(GradientDrawable.RECTANGLE);
	   processDrawable.setCornerRadius(processCorner);
	   this.processDrawable=processDrawable;
		tRc = new Rect();
		proRc=new Rect();
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Center origin, matching the halfW/halfH shift in onTouchEvent.
		canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2);
		
		processDrawable.draw(canvas);
		// initPoint does not invalidate, so it can run here without requesting another draw.
		if(!isClicked) initPoint();
		thumbDrawable.draw(canvas);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Set before the isEnable check, so even a touch on a disabled bar stops onDraw from
		// positioning the thumb.
		isClicked=true;
		if (isEnable) {
			final float x = event.getX() - halfW;
			final float y = event.getY() - halfH;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				if (clickOnThumb((int) x, (int) y)) {
					isPrepearToMove = true;
				}else{
					// A press off the thumb jumps it there at once; listeners hear of it only on
					// UP.
					moveToPoint(x, y);
				}
				
				break;

			case MotionEvent.ACTION_UP:
				
				// Fires on every UP, reading the value back from the thumb center.
				callListener(tRc.centerX(),true);
				isPrepearToMove = false;

				break;
				
			case MotionEvent.ACTION_MOVE:
				
				if (isPrepearToMove) {
					moveToPoint(x, y);
					callListener(tRc.centerX(),false);
				}
				
				break;
			}

		}

		return true;
	}
	
	private void callListener(int coor,boolean isFinish){
		// coor2Process counts from the right end, so subtracting from maxProcess gives the
		// left-to-right value; with halfW 500, offset 0.85 and max 100, a center at -170 gives 70
		// and reports 30.
		int process=maxProcess-coor2Process(coor);
	   if (Math.abs(currentProcess - process) >= MOVE_PROCESS_SPACE) {
			currentProcess = process;
			if(!isFinish&&changeListener!=null){
				changeListener.seekBarProcessListener(currentProcess);
			}
		}
	   if(isFinish&&changeFinishListener!=null){
		   changeFinishListener.seekBarProcessListener(currentProcess);
	   }
	}
	
	/**
	 * Only the thumb outline changes color; disabled touches are still consumed.
	 */
	public void setSeekBarEnable(boolean enabled) {
		if (isEnable != enabled) {
			isEnable = enabled;
			int familyColor=fbdColor;
			if(isEnable){
				familyColor=themeColor;
			}
			thumbDrawable.setStroke(thumbStroke, familyColor);
			invalidate();
		}
	}

	public void setProcessCorner(int processCorner) {
		this.processCorner = processCorner;
		processDrawable.setCornerRadius(processCorner);
	}
	
	/**
	 * Applied at the next measure, when initRect rebuilds tRc.
	 */
	public void setThumbRadius(int thumbRadius) {
		this.thumbRadius = thumbRadius;
	}

	public void setThumbStroke(int thumbStroke) {
		this.thumbStroke = thumbStroke;
		thumbDrawable.setStroke(thumbStroke, themeColor);
	}

	public void setProcessSpace(int processSpace) {
		this.processSpace = processSpace;
	}
	
    /**
     * Forces opaque alpha; the outline picks it up only on the next switch to enabled or a
     * setThumbStroke call.
     */
    public void setBarColor(int color) {
        themeColor =  (0xff000000 | color);
    }

    public void setBarFbdColor(int color) {
        fbdColor =  color;
    }

    public interface CustomSeekBarProcessListener{
    	public void seekBarProcessListener(int process);
    }
	
	public void setProcessChangeFinishListener(CustomSeekBarProcessListener listener) {
		changeFinishListener = listener;
	}

	public void setProcessChangeListener(CustomSeekBarProcessListener listener) {
	    changeListener = listener;
	}
	
	/**
	 * Rejecting 0 and below keeps the converters' divisions defined; the thumb is not moved.
	 */
	public void setMaxProcess(int maxProcess) {
		if (maxProcess > 0) {
			this.maxProcess = maxProcess;
		}
	}
	
	/**
	 * The given value is stored as is, like callListener; the thumb is placed at max minus it,
	 * to match process2Coor, where 0 sits at the right end.
	 */
	public void setProcess(int proc) {
		if (isPrepearToMove) {
			return;
		}
		if (proc >= 0 && proc <= maxProcess) {
			currentProcess = proc;
			final float x=process2Coor(maxProcess-currentProcess);
			moveToPoint(x, 0);
		}
	}
	
	/**
	 * Values outside 0.5 to 1 are ignored; the track length follows only at the next measure.
	 */
	public void setOffset(float offset){
		if(offset<0.5f||offset>1f)return;
		this.offset=offset;
	}
	
	public int getProcess() {
		return currentProcess;
	}
	
	/**
	 * With halfW 500, offset 0.85 and max 100: x 425 gives 0 and x -425 gives 100.
	 */
	protected int coor2Process(float coor){
		float realProcess=(halfW*offset-coor);
		int process=Math.round(maxProcess*realProcess/(halfW*2*offset));
		return process;
	}
	
	/**
	 * Inverse of coor2Process: 0 sits at +halfW*offset and maxProcess at -halfW*offset, so 70 of
	 * 100 gives 425 - 595 = -170.
	 */
	protected float process2Coor(int process){
		float realCoor=(halfW*offset*2*process/maxProcess);
		float coor=halfW*offset-realCoor;
		return coor;
	}
	
	private boolean clickOnThumb(int coordX, int coordY) {
		return tRc.contains(coordX, coordY);
	}

	
	/**
	 * Same clamp and placement as moveToPoint, but without invalidate, since onDraw calls it.
	 */
	private void initPoint(){
		float moveX=process2Coor(maxProcess-currentProcess);
		int temtW=(int) (halfW*offset);
		//判断范围
		if(moveX>temtW){
			moveX=temtW;
		}else if(moveX<-temtW){
			moveX=-temtW;
		}
		tRc.left = (int) moveX - thumbRadius;
		tRc.right = (int) (moveX + thumbRadius);
		thumbDrawable.setBounds(tRc);
	}
	
	/**
	 * Clamps to ±halfW*offset, the track's own ends, so the thumb center can reach both ends.
	 */
	private void moveToPoint(float moveX, float moveY) {
		int temtW=(int) (halfW*offset);
		//判断范围
		if(moveX>temtW){
			moveX=temtW;
		}else if(moveX<-temtW){
			moveX=-temtW;
		}
		tRc.left = (int) moveX - thumbRadius;
		tRc.right = (int) (moveX + thumbRadius);
		thumbDrawable.setBounds(tRc);
		invalidate();
	}

	
	/**
	 * Returns 0 for AT_MOST, which makes onMeasure fall back to the default View measuring and
	 * skip initRect.
	 */
	private int measureSize(int pMeasureSpec) {
		int result = 0;
		int mode = MeasureSpec.getMode(pMeasureSpec);
		int size = MeasureSpec.getSize(pMeasureSpec);
		switch (mode) {
		case MeasureSpec.UNSPECIFIED:
		case MeasureSpec.EXACTLY:
			result = size;
			break;
		}
		return result;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 设置宽高
		int height = measureSize(heightMeasureSpec);
		int width = measureSize(widthMeasureSpec);
		if (width == 0 || height == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		initRect(width, height);
		setMeasuredDimension(width, height);
	}

	/**
	 * Example: a 1000x120 view gives halfW 500 and halfH 60; with processSpace 20 the track spans
	 * -425 to 425 across and -20 to 20 down.
	 */
	private void initRect(int w, int h) {
		if (w > 0 && h > 0) {
			halfH = (int) (h * 0.5);
			halfW = (int) (w * 0.5);
			tRc.top = -thumbRadius;
			tRc.left = -thumbRadius;
			tRc.right = thumbRadius;
			tRc.bottom = thumbRadius;
			
			proRc.top=-processSpace;
			proRc.left=-(int) (halfW*offset);
			proRc.right=-proRc.left;
			proRc.bottom=processSpace;
			
			thumbDrawable.setBounds(tRc);
			processDrawable.setBounds(proRc);
			// Sets the corner radius to half the view height, replacing any value from
			// setProcessCorner each time the view is measured.
			processDrawable.setCornerRadius(h/2);
			
		}
	}
}
