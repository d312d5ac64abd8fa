/*
 * Runs a task once a countdown reaches zero, decrementing it every 600 ms on one background
 * thread; calling setRemain again mid-count restarts the wait without starting a second thread.
 */
package com.ixnezo.upperclass;

import java.util.concurrent.atomic.AtomicInteger;

public class FastClickThread {
	private Thread taskThread;//当前的线程
	private Runnable taskRunnable;
	private boolean running = false;//标记当前是否正在运行中
	private AtomicInteger atomicInteger = new AtomicInteger();;

	public void setTask(Runnable r)
	{
		this.taskRunnable = r;
	}
	
	public void cancelThread()
	{
		if(isRunning())
		{
			setTask(null);
			// Clearing the task and counter lets the loop exit after its current sleep without
			// running anything, so join returns.
			atomicInteger.set(0);
			try {
				taskThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	//启动线程
	public void startDecThread() {
		if(!running)
		{
			taskThread = new Thread(rootRunnable);
			taskThread.start();
			running = true;
		}
	}

	public boolean isRunning() {
		return running;
	}

	public int getRemain() {
		return atomicInteger.get();
	}
	public void setRemain(int r) {
		atomicInteger.set(r);
		startDecThread();
	}

	// 线程运行
	private Runnable rootRunnable = new Runnable() {
		@Override
		public void run() {
			while (true) {
				// The check comes after the sleep, so setRemain(3) runs the task after three
				// sleeps, about 1.8 s, and even 0 waits once.
				int remaining = atomicInteger.decrementAndGet();

				try {
					Thread.sleep(600);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (remaining <= 0) {
					break;
				}
			}
			synchronized (FastClickThread.this) {
				if(taskRunnable != null)
				{
					taskRunnable.run();
				}
				running = false;
			}
		}
	};
}
