/*
 * Converts a native DIB into an Android Bitmap and writes it to fullpath through EMBServiceHelper.
 * ret is always 0, even when the conversion yields null and nothing is written.
 */
package com.Zaltero.Mobile.Task.EMB;

import android.graphics.Bitmap;

import com.Zaltero.Mobile.Native.EMBDIB;
import com.Zaltero.Mobile.Native.EMBUtil;
import com.Zaltero.Mobile.Task.EMB.Result.EMBResult;
import com.Zaltero.Mobile.Task.EMBServiceHelper;

public class DebugSaveBitmapTask extends AEMBTask<EMBResult> {
	private String fullpath;
	private EMBDIB dib;
	public DebugSaveBitmapTask(String fullpath,EMBDIB dib)
	{
		this.fullpath= fullpath;
		this.dib=dib;
	}
	
	@Override
	public int emb_compare(AEMBTask task) {
		// Returning 0 means no other task is ever treated as the same as this one.
		return 0;
	}

	@Override
	public EMBResult execute() {
		EMBResult re=new EMBResult();
		re.ret=0;
		EMBUtil util=new EMBUtil();
		Bitmap bitmap=util.FeDIB2AndroidBitmap(dib);
		if(bitmap!=null)
		{
			EMBServiceHelper.debugSaveBitmap(bitmap, fullpath);
		}
		return re;
	}

	@Override
	public String toString() {
		return "DebugSaveBitmapTask--";
	}

}
