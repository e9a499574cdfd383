/*
 * Holds one process-wide HandlerThread with a MyHander bound to its looper, and getMessage returns
 * messages aimed at that handler.
 */
package cn.com.ixratra.sepreader.http;

import android.os.HandlerThread;
import android.os.Message;

public class ThreadControl {

	private static ThreadControl threadConnorPtr = new ThreadControl();

	public HandlerThread handlerThread = null;

	public MyHander myHandler = null;

	public ThreadControl() {
		handlerThread = new HandlerThread("handler_thread");
		start();
		myHandler = new MyHander(handlerThread.getLooper());
	}

	public static ThreadControl getInstance() {
		return threadConnorPtr;
	}

	public Message getMessage() {
		return myHandler.obtainMessage();
	}

	public void start() {
		// A thread can only be started once, so start runs only from the NEW state.
		if (handlerThread.getState() == Thread.State.NEW) {
			handlerThread.start();
		}
	}

	public void stop() {
		// Once the looper quits, start cannot run it again.
		handlerThread.getLooper().quit();
	}
}
