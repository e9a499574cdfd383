/*
 * Callbacks the task service calls: result handling, flag lookup, the start and end of an OOM,
 * release of background work, and busy state 0 or idle state 100.
 */
package com.Zaltero.Mobile.Task;

import com.Zaltero.Mobile.Task.EMB.Result.EMBResult;
import com.Zaltero.Mobile.Task.EMB.Result.IResultHandler;

public interface IEMBResultReciever extends IResultHandler<EMBResult>{
	public int Reciever_Flag_Document_Crop = 1;
	public int getRecieverFlag(int key);
	public void on_oom_occur();
	public void on_oom_recover();
	public void releaseEMBInBackground();
	public void onBackgroundWorkState(int state);
}
