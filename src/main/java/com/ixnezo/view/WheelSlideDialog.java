/*
 * Bottom-anchored dialog holding one wheel selector, sized to the full screen width and a third of
 * the screen height. setWheelRange fills the wheel with numbers from min to max. When the dialog
 * leaves its window, the current item is turned into a number and handed as a string to the
 * callback given at construction, if there is one.
 */
package com.ixnezo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixnezo.utils.wheel.NumericWheelAdapter;
import com.galmevo.airplug.R;

public class WheelSlideDialog extends Dialog {    

	private BetterWheelView wheelSelector;
	private View viewParent;
	private Window win;
	private final int MAX_SCALE_OF_HEIGHT =3;	//对话框高度为屏幕高度除以MAX_SCALE_OF_HEIGHT
    private int height = 0;
    private int width = 0;
    private DialogActivityCallback caller;
    private int wheelMin = 0;
	private int wheelMax = 0;
	public WheelSlideDialog(Activity context, int theme) {
        super(context, theme);
        initDialog(context);
    }
	/**
	 * Only this constructor sets the callback; with the others the result is not passed on.
	 */
	public WheelSlideDialog(Activity context,DialogActivityCallback callback) {      
			this(context, R.style.CustomDialogStyle);
			this.caller = callback;
	}
	
	public WheelSlideDialog(Activity context) {      
			this(context, R.style.CustomDialogStyle);
	}

	public void setCurItem(int i){
		wheelSelector.setCurrentItem(i);
	}
	private void initDialog(Activity context){
		DisplayMetrics dMetrics = new DisplayMetrics();
		context.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		// For example, a 1920 px tall screen gives a 640 px tall dialog.
		height	=	dMetrics.heightPixels/MAX_SCALE_OF_HEIGHT;
		width	=	dMetrics.widthPixels;
		
		win = getWindow();
		win.setGravity(Gravity.BOTTOM);
		viewParent = context.getLayoutInflater().inflate(R.layout.single_wheel_selector, null);
		wheelSelector	=	(BetterWheelView)viewParent.findViewById(R.id.wheel_selector);
		wheelSelector.SetTimerWheel(-1);
		win.setContentView(viewParent);
		
		WindowManager.LayoutParams lp = win.getAttributes();

		 // Window size is applied after setContentView, from the metrics read above.
		 lp.width =  width;
		 lp.height =  height;
		 win.setAttributes(lp);
		 
	}
	@SuppressLint("NewApi")
	public void setBackgroud(Drawable background){
		// setBackground exists from API 16, so older releases use the older call.
		if (Build.VERSION.SDK_INT < 16)
		    viewParent.setBackgroundDrawable(background);
		else 
			viewParent.setBackground(background);
	}
	
	public void setWheelRange(int min,int max){
		wheelMin = min;
		wheelMax = max;
		// The wheel wraps around only when max exceeds min by 4 or more.
		if(wheelMax-wheelMin >= 4){
			wheelSelector.setCyclic(true);
		}else{
			wheelSelector.setCyclic(false);
		}
		wheelSelector.setAdapter(new NumericWheelAdapter(wheelMin, wheelMax,"%d"));
	}
	
	@Override
	public void onDetachedFromWindow() {
	
		super.onDetachedFromWindow();
		
		String v = wheelSelector.getCurrentItem();
		// The current item is read as an offset from wheelMin and shifted back, e.g. item "3" with
		// min 10 gives "13".
		int vInt = Integer.valueOf(v) + wheelMin;
		v = String.valueOf(vInt);
		if(caller != null){
			caller.setDialogRet(v);
		}
	}
}
