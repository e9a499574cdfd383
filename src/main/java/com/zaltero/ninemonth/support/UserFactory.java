/*
 * Hands out IUser, the hooks the reader asks for its tap area, timer start, progress text, line
 * spacing and bookmark name and time; the one factory method returns a new UserImpl.
 */
package com.zaltero.ninemonth.support;

import android.content.Context;
import android.graphics.Rect;

import com.Zaltero.Mobile.Util.FaTimer;

public class UserFactory {
	
	public static IUser productBaidu(Context context) {
		return new UserImpl(context);
	}
	
	public interface IUser {
		public Rect mainView_GetSingleTapArea(int viewW, int viewH);
		public void mainView_GetTimerInstance(final FaTimer timer);
		public String mainView_GetBottomProgressFormat(int currentPage, int sumPage);
		public float reflow_GetLineSpace();
		public String bo_GetBookmarkName(int pageIdx);
		public String bo_GetBookmarkTime();
	}
}
