/*
 * Posts a tick message to a Handler every 500 ms, carrying a counter that cycles from 0 to count
 * minus one; the loop only exits after setStop(true).
 */
package com.ixnezo.upperclass;

import android.os.Handler;
import android.os.Message;

//用于自动滚条线程
public class AutoWindThread extends Thread{
	private boolean stop = false;
	private int time = 0;
	Handler messageHandler;
	private  static final int MSGWHAT_DEADTIME = 256;
	private int count;
	public void setStop(boolean stop){
	    this.stop   = stop;
	    this.time   = 0;
	}
	public boolean getStop(){
		return stop;
	}
	public void setTime(int time){
		this.time = time;
	}
	public int getTime(){
		return time;
	}
	public AutoWindThread(Handler handler,int count){
		messageHandler = handler;
		this.count = count;
	}
	public AutoWindThread(int time){
		this.time = time;
	}

	@Override
	public void run() {
		while(!stop){
			try { 
				Message msg = messageHandler.obtainMessage();
		        msg.what = MSGWHAT_DEADTIME;
		        msg.arg1 = time;
		        messageHandler.sendMessage(msg);
				Thread.sleep(500); 
		    } catch (InterruptedException e) { 
		        Thread.currentThread().interrupt(); 
		    }
			// With count 3 the sent values run 0, 1, 2, 0; count must be nonzero or the modulo
			// throws.
			time = (time+1)%count;
		}
		
	}
}
