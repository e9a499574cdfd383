/*
 * Frees the native library's memory in one step and reports ret 0 whatever that call does.
 */
package com.Zaltero.Mobile.Task.EMB;

import com.Zaltero.Mobile.Native.EMBLib;
import com.Zaltero.Mobile.Task.EMB.Result.EMBResult;

class EmbExitTask extends AEMBTask<EMBResult>{
	EMBLib lib;
	public EmbExitTask(EMBLib l)
	{
		lib=l;
	}
	
	@Override
	public EMBResult execute(){
		EMBResult r=new EMBResult();
		lib.FeMemDestroyMemory();
		r.ret=0;
		return r;
	}

}
