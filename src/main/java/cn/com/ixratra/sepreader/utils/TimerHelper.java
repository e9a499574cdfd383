package cn.com.ixratra.sepreader.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a TimerProcessor once on the main thread, the given milliseconds after startTimer();
 * stopTimer() cancels it if it has not run yet.
 */
public class TimerHelper {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private final int delay;
	private final Runnable task;

	public TimerHelper(int delay, final TimerProcessor processor) {
		this.delay = delay;
		this.task = new Runnable() {
			@Override
			public void run() {
				processor.process();
			}
		};
	}

	public void startTimer() {
		MAIN.postDelayed(task, delay);
	}

	public void stopTimer() {
		MAIN.removeCallbacks(task);
	}
}
