/*
 * A SurfaceView whose background thread repeatedly fetches an encoded picture from CLib for the
 * stored handle, decodes it to a Bitmap and draws it centered on a black canvas. surfaceCreated
 * starts a MyThread, replacing it when the old one has already run, and surfaceDestroyed clears
 * isRun and joins it. setSlaveHandle and setDisplayMetrics need to be called before the surface is
 * created, because the thread exits at once when the handle is not positive.
 */
package com.ixnezo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixnezo.clib.CLib;

/**
 * 自定义显示控件
 * 可在此处自动解码
 */
public class CustomSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder holder;//控制SurfaceView
	private MyThread myThread;//声明线程类
	private int displayWidth;
	private int displayHeight;
	private int slave_handle;

	public CustomSurfaceView(Context context) {
		super(context);
		holder = this.getHolder();
		holder.addCallback(this);
		myThread = new MyThread(holder);//创建一个绘图线程
	}

	class MyThread extends Thread{
		private SurfaceHolder holder;
	    public volatile boolean isRun;
	     
	    public MyThread(SurfaceHolder holder){
	        this.holder=holder;
	        isRun=true;
	    }
	     
	    @Override
	    public void run() {
	        Canvas c;    
	        while(isRun){
	            c=null;
	            try{
	            	synchronized(holder){
	            		c = holder.lockCanvas();
	            		// A non-positive handle ends the thread; the finally block still posts the
	            		// locked canvas.
	            		if(slave_handle>0){
	            			Paint p = new Paint();
	            			p.setAntiAlias(true); //消除锯齿
	            		    c.drawColor(Color.BLACK); //重绘时清空画布
	            		    byte[] bmp_raw_data=
	            		    	CLib.ClVideoGetPicture(slave_handle);
	            		    if(null == bmp_raw_data){
	            		    	// Returning also ends the thread, and the finally block still
	            		    	// unlocks and posts the canvas.
	            		    	return ;
	            		    }
	            		    Bitmap bmp = BitmapFactory.decodeByteArray(
	            		    		bmp_raw_data, 0, bmp_raw_data.length);
	            		    if(null != bmp){
	            		    	// Integer offsets center the bitmap in the size given to
	            		    	// setDisplayMetrics; a bitmap larger than that gets negative
	            		    	// offsets and is cropped.
	            		    	c.drawBitmap(bmp, (displayWidth-bmp.getWidth())/2, 
	            		    		(displayHeight-bmp.getHeight())/2, p);
	            		    }
	            		    // Sleeping about 200 ms while the holder lock is held limits drawing
	            		    // to roughly five frames a second.
	            		    Thread.sleep(200);
	            		}else{
	            			//没有有效句柄时结束线程
	            			return;
	            		}
	            	}
	            }catch (Exception e){
	            	e.printStackTrace();
	            }finally{
	                if (c!=null){
	                    holder.unlockCanvasAndPost(c);//更新屏幕显示内容
	                }
	            }
	        }
	    }
	}

	public void setDisplayMetrics(int width, int height){
		displayWidth = width;
		displayHeight = height;
	}
	
	public void setSlaveHandle(int SlaveHandle){
		slave_handle = SlaveHandle;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		//线程只能启动一次，重新创建时换新线程
		if (myThread.getState() != Thread.State.NEW) {
			myThread = new MyThread(this.holder);
		}
		myThread.isRun = true;
		myThread.start();//开启线程
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// isRun is volatile so the loop sees the stop request; join waits until the thread has
		// finished before the surface goes away.
		myThread.isRun = false;//停止线程
		try {
			myThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
