/*
 * Base for the native-library tasks in this package. By default a task takes a single step:
 * needContinue returns false, so the result of execute is final, and stepAction hands back the
 * result it is given. setCancel clears continue_, and step-wise subclasses check that flag before
 * each further step.
 */
package com.Zaltero.Mobile.Task.EMB;

import com.Zaltero.Mobile.Task.EMB.Result.EMBResult;
import com.Zaltero.Mobile.Task.STask.AStepTask;
import com.Zaltero.Mobile.Task.STask.ATask;

public abstract class AEMBTask<Result extends EMBResult> extends AStepTask<Result>{
	protected final String TAG="EMBTask";
	protected boolean mDebugLogInfo;
	protected boolean mPause;
	boolean continue_=true;
	public AEMBTask(){
		
	}
	@Override
	public int compare(ATask<Result> task) {
		// Only another AEMBTask can count as the same task, and emb_compare makes that decision.
		// Any other task type compares as 0.
		if(task instanceof AEMBTask)
			return emb_compare((AEMBTask) task);
		else
			return 0;
	}
	//if task is same,return >0,else return 0
	public int emb_compare(AEMBTask task)
	{
		return 0;
	}
	
	@Override
	public int selectedToExecute()
	{
		return State_Code_DoIt;
	}
	
	@Override
	public void setCancel(){
		continue_=false;
	}
	@Override
	public boolean needContinue(Result lastRet) {
		return false;
	}
	@Override
	public Result stepAction(Result lastRet) {
		return lastRet;
	}
	
	protected void taskSleep(int N){ 
		// Waits by running N*1000 empty loop iterations, so the delay depends on CPU speed.
		for(int i=0,times=N*1000;i<times;i++);
	}
	public boolean needHandleResult()
	{
		return false;
	}
	@Override
	public void handleResult(Result result)
	{
		
	}
}
