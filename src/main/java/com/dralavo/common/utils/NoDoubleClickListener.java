/*
 * Filters taps: onClick forwards to noDoubleClick only when at least 500 ms have passed since the
 * previous tap. Every tap, even a filtered one, restarts that timer.
 */
package com.dralavo.common.utils;

import android.view.View;

public abstract class NoDoubleClickListener implements View.OnClickListener {
	private long mLastTime;

	@Override
	public void onClick(View v) {
		if (!onDoubClick()) {
			noDoubleClick(v);
		}
	}
	

	public boolean onDoubClick() {
		boolean flag;
		if (System.currentTimeMillis() - mLastTime >= 500){
			flag=false;
		}
		else {
			flag=true;
		}
		mLastTime = System.currentTimeMillis();
		return flag;
	}

	public abstract void noDoubleClick(View v);
}
