/*
 * Default IUser: derives the tap zone from the view size, formats progress and bookmark text from
 * page numbers, and stamps bookmark times with the current clock.
 */
package com.zaltero.ninemonth.support;

import android.content.Context;
import android.graphics.Rect;

import com.Zaltero.Mobile.Util.FaTimer;
import com.JoyReading.R;

import java.text.SimpleDateFormat;
import java.util.Date;

class UserImpl implements UserFactory.IUser{
	private String mBKPrev;
	private String mBKNext;
	private float mRefLineSpace;
	@SuppressWarnings("unused")
	private int mDuration;
	@SuppressWarnings("unused")
	private Context mContext;

	public UserImpl(Context context) {
		if (null != context) {
			mContext = context;
			mBKPrev = mContext.getString(R.string.pdf_bk_previous);
			mBKNext = mContext.getString(R.string.pdf_bk_next);
		}
	}
	
	@Override
	public Rect mainView_GetSingleTapArea(int viewW, int viewH) {
		// The central half of the view, since the shifts divide by 4 and 2: 800 by 1200 gives left
		// 200, top 300, right 600, bottom 900.
		Rect rt = new Rect(viewW >> 2, viewH >> 2,
				(viewW >> 2) + (viewW >> 1), (viewH >> 2) + (viewH >> 1));
		return rt;
	}
	
	@Override
	public String bo_GetBookmarkTime() {
		// Uses the device's default locale and time zone.
		String lastEditDate = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date()));
		return lastEditDate;
	}
	
	@Override
	public String bo_GetBookmarkName(int pageIdx) {
		// Page indexes are zero-based here, so index 0 is shown as page 1 between the two resource
		// strings.
		return mBKPrev + (pageIdx + 1) + mBKNext;
	}

	@Override
	public void mainView_GetTimerInstance(final FaTimer timer) {
		if (null != timer) {
			timer.startTimer(mDuration);
		}
	}

	@Override
	public String mainView_GetBottomProgressFormat(int num, int sumpage) {
		// Plain current/total text with no range check: 3 and 120 give "3/120".
		return "" + num + "/" + sumpage;
	}
	@Override

	public float reflow_GetLineSpace() {
		return mRefLineSpace;
	}
}
