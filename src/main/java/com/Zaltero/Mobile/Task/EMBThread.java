/*
 * Priority-queue worker for tasks that give an EMBResult; it passes its Handler and message code
 * to PriorityQueueThread, and it can cancel queued page view and reflow render tasks.
 */
package com.Zaltero.Mobile.Task;

import android.os.Handler;

import com.Zaltero.Mobile.Task.EMB.AEMBTask;
import com.Zaltero.Mobile.Task.EMB.PageReflowRenderTask;
import com.Zaltero.Mobile.Task.EMB.PageViewTask;
import com.Zaltero.Mobile.Task.EMB.Result.EMBResult;
import com.Zaltero.Mobile.Task.STask.ATask;
import com.Zaltero.Mobile.Task.STask.PriorityQueueThread;

import java.util.ArrayList;

public class EMBThread extends PriorityQueueThread<EMBResult>{

	public EMBThread(Handler h,int msg_code) {
		super(h,msg_code);
	}
		/**
		 * cancel all queued page view and reflow render tasks
		 */
		public synchronized void clearAllViewTask() {
		
				// Matching tasks are only flagged cancelled, not removed, and the method holds
				// this thread's lock while it walks the inherited list.
				ArrayList<ATask<EMBResult>> l = list;
				for(ATask<EMBResult> t:l)
				{
					if((Object) t instanceof PageViewTask || (Object) t instanceof PageReflowRenderTask)
					{
						AEMBTask<EMBResult> task = (AEMBTask<EMBResult>)t;
						task.setCancel();
					}
				}
			
		}
	

	@Override
	protected void addTaskToList(ATask<EMBResult> task,
			ArrayList<ATask<EMBResult>> list, boolean fromhead) {
		super.addTaskToList(task, list, fromhead);
	}
}
