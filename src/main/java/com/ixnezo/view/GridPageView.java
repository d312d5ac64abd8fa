/*
 * Lays its children out as a page of equal cells, filled left to right and row by row. onMeasure
 * records the container size. computeItemSize either divides that size by horItem and verItem or,
 * when a count is 0 or less, takes the first child's fixed layout width or height. onLayout
 * measures each child to exactly one cell, places as many as fit, and sets isGroupFull when the
 * child count equals the cell count.
 */
package com.ixnezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.galmevo.airplug.R;

public class GridPageView extends ViewGroup {
	private static final String TAG = "GridPageView";
	private static final boolean DEBUG = true;
	public static final int ITEM_AUTO_SIZE = 0;
	private static final int DEF_HOR_ITEM_SIZE = 4;
	private static final int DEF_ITEM_SIZE = 2;
	private int verItem = DEF_ITEM_SIZE;
	private int horItem = DEF_HOR_ITEM_SIZE;
	private LayoutAnimationController laControler;
	private boolean isGroupFull;
	
	private int width;
	private int height;
	private int itemWidth;
	private int itemHeight;

	public GridPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public GridPageView(Context context) {
		super(context);
		init(context, null);
	}
	
	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.GridPageView);
			verItem = ta.getInt(R.styleable.GridPageView_verticalNum,DEF_ITEM_SIZE);
			horItem = ta.getInt(R.styleable.GridPageView_horizontalNum,DEF_HOR_ITEM_SIZE);
			ta.recycle();
		}
		try {
			// If the animation cannot be loaded, the error is swallowed and laControler stays
			// null, so showLayoutAnimation does nothing until setGridPageAnimation supplies one. A
			// delay of 0.5 starts each child half an animation duration after the previous one.
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.grid_def_item_in_anim);
			laControler = new LayoutAnimationController(animation);
			laControler.setOrder(LayoutAnimationController.ORDER_NORMAL);  
			laControler.setDelay(0.5f);
		} catch (Exception e) {
		}
		isGroupFull = false;
	}
	
	public void showLayoutAnimation() {
		if (laControler != null) {
			setLayoutAnimation(laControler);
		}
	}
	
	public void setGridPageAnimation(LayoutAnimationController anim) {
		laControler = anim;
	}

	public int getHorItem() {
		return horItem;
	}

	public void setHorItem(int horItem) {
		this.horItem = horItem;
	}

	public int getVerItem() {
		return verItem;
	}

	public void setVerItem(int verItem) {
		this.verItem = verItem;
	}

	/*
	 * 网格布局（从左到右依序排放View，放满一行再放下一行）子VIEW假定大小一致
	 * 
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		computeItemSize();
		// 获得容器宽、高
		int w = r - l;
		int h = b - t;
		if (w <= 0 || h <= 0) {
			return;
		}
		int justWidthSize = 0;
		int justHeightSize = 0;
		int n = getChildCount();
		// A zero cell size arises in auto mode when the first child has no positive fixed size;
		// layout stops here, before the divisions below.
		if (itemWidth == 0  || itemHeight == 0) {
			return;
		}
		// Columns and rows come from the size stored in onMeasure: 400 by 300 with horItem 4 and
		// verItem 2 gives 100 by 150 cells in 4 columns and 2 rows. Eight children fill the page,
		// and children past the eighth are not laid out.
		int hN = width / itemWidth;
		int vN = height / itemHeight;
		Log.d(TAG, "totalChild = " + n);
		Log.d(TAG, "horizontal item size = " + hN);
		Log.d(TAG, "vertical item size = " + vN);
		if(n == hN*vN){
			isGroupFull = true;
		}else{
			isGroupFull = false;
		}
		for (int i = 0; i < vN; ++i) {
			for (int j = 0; j < hN; ++j) {
				int index = i * hN + j;
				// A partly filled last row ends at the first missing index: 5 children put 4 in
				// the first row and 1 in the second.
				if (index >= n) {
					break;
				}
				View child = getChildAt(index);
				child.measure(
						View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(itemHeight, View.MeasureSpec.EXACTLY));
				child.layout(justWidthSize, justHeightSize, justWidthSize+ itemWidth,justHeightSize + itemHeight);
				justWidthSize += itemWidth;
			}
			justWidthSize = 0;
			justHeightSize += itemHeight;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Children are not measured here; onLayout measures each one with exact cell specs.
		if (width == 0 || height == 0) {
			setMeasuredDimension(0, 0);
		} else {
			this.width = width;
			this.height = height;
			computeItemSize();
			setMeasuredDimension(width, height);
		}
	}
	
	public boolean isGroupFull(){
		return isGroupFull;
	}
	
	private void computeItemSize(){
		final ViewGroup.LayoutParams childLp;
		if(getChildCount()>0){
			childLp = getChildAt(0).getLayoutParams();
		}else{
			childLp = null;
		}
		
		if (horItem <= ITEM_AUTO_SIZE) {
			if (childLp != null && childLp.width > ITEM_AUTO_SIZE) {
				itemWidth = childLp.width;
			} else {
				itemWidth = ITEM_AUTO_SIZE;
			}
		} else {
			itemWidth = width / horItem;
		}
		if (verItem <= ITEM_AUTO_SIZE) {
			if (childLp != null && childLp.height > ITEM_AUTO_SIZE) {
				itemHeight = childLp.height;
			} else {
				itemHeight = ITEM_AUTO_SIZE;
			}
		} else {
			itemHeight = height / verItem;
		}
	}
}
