/*
 * Adds a second, low-priority list to the queue worker and lets callers choose where a task lands.
 * High goes to the head of the normal list, Normal to its tail and Low to the tail of lowList. The
 * worker runs one low task per loop turn whenever no normal task was fetched.
 */
package com.Zaltero.Mobile.Task.STask;

import android.os.Handler;

import java.util.ArrayList;

public class PriorityQueueThread<Result extends AResult> extends
		QueueThread<Result> {
	public final static int Priority_Normal = 0;
	public final static int Priority_High = 2;
	public final static int Priority_Low = 1;

	protected ArrayList<ATask<Result>> lowList = new ArrayList<ATask<Result>>();

	public PriorityQueueThread(Handler handler, int result_what_code) {
		super(handler, result_what_code);
	}

	/**
	 * Must be called while holding this object's monitor, because it calls notify(); the public
	 * overload provides that. If compare returns Compare_Repeat against any entry already in lst,
	 * the task is not added, but a waiting worker is still woken.
	 */
	protected void addTaskToList(ATask<Result> task,
			ArrayList<ATask<Result>> lst, boolean isPushToHead) {

		if (getState() != State.TERMINATED) {
			if (getState() == State.NEW) {
				start();
			}
			int LastPos = -1;
			for (int i = 0, N = lst.size(); i < N; i++) {
				int ret = task.compare(lst.get(i));
				switch (ret) {
				case ATask.Compare_Repeat:
					if (getState() == State.WAITING) {
						notify();
					}
					return;
				default:
					break;
				}
			}

			if (LastPos >= 0) {
				lst.add(LastPos, task);
			} else {
				if (isPushToHead) {
					lst.add(0, task);
				} else {
					lst.add(task);
				}
			}

			if (getState() == State.WAITING) {
				notify();
			}
		}
	}

	public synchronized void addTaskToList(ATask<Result> task, int Priority) {
		// Any Priority other than Low or High, unknown values included, is handled as Normal.
		if (Priority == Priority_Low) {
			addTaskToList(task, lowList, false);
		} else {
			addTaskToList(task, list, Priority == Priority_High ? true : false);
		}
	}

	protected synchronized boolean isTaskInNormalList(ATask<?> task) {
		return list.indexOf(task) >= 0;
	}

	protected synchronized void removeLowListFirstTask() {
		lowList.remove(0);
	}

	protected synchronized ATask<Result> getFirstLowTaskInList() {
		return lowList.size() <= 0 ? null : lowList.get(0);
	}

	protected synchronized boolean isLowTaskListEmpty() {
		return lowList.isEmpty();
	}

	/**
	 * Called by run() only when no normal task was fetched. It returns true only if lowList was
	 * empty as well, so that the worker blocks on its next fetch instead of polling again.
	 */
	@Override
	protected boolean listAllHaveDone() {
		boolean lowListEmpty = false;
		if (isLowTaskListEmpty()) {
			lowListEmpty = true;
		} else {
			ATask<Result> task = getFirstLowTaskInList();
			if (task != null) {
				ATask<Result> dependent = runATask(task);
				if (dependent != null && !isTaskInNormalList(dependent)) {
					synchronized (this) {
						lowList.add(0, dependent);
					}
				}
				// runATask removes finished tasks only from the normal list, so the low task has
				// to be dropped from lowList here.
				removeLowListFirstTask();
			}
		}
		return lowListEmpty;
	}
}
