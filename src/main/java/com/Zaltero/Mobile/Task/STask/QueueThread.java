/*
 * Runs queued tasks one at a time on a single worker thread and reports each result to an Android
 * Handler. addTaskToList starts the thread on first use and wakes it when it is idle. The worker
 * peeks at the head of list and runs it through runATask, which removes it afterwards. When
 * nothing is left, the worker blocks in wait(). All list access and the stop flag go through this
 * object's monitor.
 */
package com.Zaltero.Mobile.Task.STask;

import android.os.Handler;
import android.os.Message;

import com.Zaltero.Mobile.Task.EMB.Result.EMBResult;
import com.Zaltero.Mobile.ePub.EpubContext;

import java.util.ArrayList;

public abstract class QueueThread<Result extends AResult> extends Thread {
	/**
	 * Empty messages sent to handler when the worker is about to block in wait(), and again when
	 * it starts or wakes.
	 */
	public final static int Handler_Code_GoWaiting = 1001;
	public final static int Handler_Code_Working = 1002;

	public final static int State_Stoped = 0;

	private boolean forceStopThread = false;

	protected ArrayList<ATask<Result>> list = new ArrayList<ATask<Result>>();

	protected final String TAG = "EMBTask";

	protected IThreadStop mTaskStopListener = null;

	private boolean oom_occured = false;

	protected final Handler handler;
	protected final int result_what_code;

	public QueueThread(Handler handler, int result_what_code) {
		this.handler = handler;
		this.result_what_code = result_what_code;
	}

	/**
	 * notify() wakes a worker blocked in getOneTaskInList so that it reaches the stop check at the
	 * top of run's loop.
	 */
	public synchronized void forceStopRun(IThreadStop l) {
		forceStopThread = true;
		mTaskStopListener = l;
		notify();
	}

	protected synchronized boolean getForceStopRun() {
		return forceStopThread;
	}

	/**
	 * Ignored once the thread has terminated; the first add to a NEW thread starts it.
	 */
	protected synchronized void addTaskToList(ATask<Result> task) {
		if (getState() != State.TERMINATED) {
			if (getState() == State.NEW) {
				start();
			}

			list.add(task);

			if (getState() == State.WAITING) {
				notify();
			}
		}
	}

	public synchronized void removeTaskFromList(ATask<Result> task) {
		list.remove(task);
	}

	/**
	 * Peeks without removing, so a running task stays in list, visible to compare and
	 * getQueueFirstTask, until runATask removes it. With an empty list and needWait, it blocks,
	 * then returns null; the caller fetches again on its next turn.
	 */
	protected synchronized ATask<Result> getOneTaskInList(boolean needWait) {
		ATask<Result> task = null;
		if (list.size() <= 0) {
			if (needWait) {
				handler.sendEmptyMessage(Handler_Code_GoWaiting);
				try {
					wait();
				} catch (InterruptedException e) {
				}
				handler.sendEmptyMessage(Handler_Code_Working);
			}
		} else {
			task = list.get(0);
		}
		return task;
	}

	protected synchronized boolean isTaskListEmpty() {
		return list.isEmpty();
	}

	public synchronized ATask<?> getQueueFirstTask() {
		return list.size() <= 0 ? null : list.get(0);
	}

	public void startQueueThread() {
		if (getState() == State.NEW) {
			start();
		}
	}

	public class HandlerResult {
		public ATask<Result> task;
		public Result result;

		HandlerResult(ATask<Result> task, Result result) {
			this.task = task;
			this.result = result;
		}
	}

	/**
	 * DoDependent leaves the task at the head, so it is selected again on the next turn. PushToEnd
	 * re-appends it behind the others, and Ignore drops it. Any other code leaves the list
	 * unchanged.
	 */
	protected ATask<Result> runATask(ATask<Result> tsk) {
		ATask<Result> wakeupTask = null;
		int doWork = -1;
		synchronized (this) {
			doWork = tsk.selectedToExecute();
		}
		switch (doWork) {
		case ATask.State_Code_DoIt: {
			Result result = tsk.execute();
			if (tsk instanceof AStepTask<?>) {
				AStepTask<Result> stask = (AStepTask<Result>) tsk;
				// The stop flag is checked before each step, so a forced stop ends the step loop
				// early and the partial result is still reported and the task removed.
				while (stask.needContinue(result)) {
					if (getForceStopRun()) {
						break;
					}
					result = stask.stepAction(result);
				}
			}
			// result code 1 marks an out-of-memory failure
			if (result != null && ((EMBResult) result).ret == 1) {
				oom_occured = true;
			}
			// The message carries a HandlerResult so the receiver can tell which task produced the
			// result; null results are not reported.
			if (handler != null && result != null) {
				Message msg = new Message();
				msg.what = result_what_code;
				msg.obj = new HandlerResult(tsk, result);
				handler.sendMessage(msg);
			}
			removeTaskFromList(tsk);
		}
			break;
		case ATask.State_Code_DoDependent:
			break;
		case ATask.State_Code_PushToEnd:
			removeTaskFromList(tsk);
			addTaskToList(tsk);
			break;
		case ATask.State_Code_Ignore:
			removeTaskFromList(tsk);
		}

		return wakeupTask;
	}

	protected abstract boolean listAllHaveDone();

	@Override
	public void run() {
		// 等待其他task线程退出
		while (!EpubContext.enterTaskThread()) {
			try {
				System.out.println(EpubContext.sTaskThreadCount);
				System.out
						.println("PDF: wait for other task thread to exit --- === --- === ---");
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}

		setPriority(Thread.MAX_PRIORITY);
		handler.sendEmptyMessage(Handler_Code_Working);
		boolean sleepWhileNull = false;
		ATask<Result> tsk = getOneTaskInList(false);
		try {
		while (true) {
			if (getForceStopRun()) {
				if (mTaskStopListener != null) {
					mTaskStopListener.onThreadStop();
				}

				// 修正值，Task线程已经退出
				EpubContext.leaveTaskThread();
				return;
			}

			sleepWhileNull = false;

			ATask<Result> wakeupTask = null;
			if (tsk != null) {
				wakeupTask = runATask(tsk);
			} else {
				// run low-priority tasks; wait only once they are all done
				sleepWhileNull = listAllHaveDone();
			}

			// Once an out-of-memory result has been seen, no further normal task is fetched; each
			// turn then only checks the stop flag and runs listAllHaveDone.
			tsk = wakeupTask != null ? wakeupTask
					: (oom_occured ? null : getOneTaskInList(sleepWhileNull));
		}
		} catch (RuntimeException e) {
			EpubContext.leaveTaskThread();
			throw e;
		}
	}

}
