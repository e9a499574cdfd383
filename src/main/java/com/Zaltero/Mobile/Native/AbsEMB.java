package com.Zaltero.Mobile.Native;

import com.Zaltero.Mobile.Native.Bean.FnPoint;
import com.Zaltero.Mobile.Native.Bean.FnPointF;
import com.Zaltero.Mobile.Native.Bean.FnRect;
import com.Zaltero.Mobile.Native.Bean.FnRectF;
import com.Zaltero.Util.Log;

/**
 * Base of the Java wrappers over the native engine: error logging, the OOM state shared by the
 * task queues (an engine result of 1 is an out-of-memory), and the point/rect conversions.
 */
public abstract class AbsEMB {
	/** 1: reduced engine (no text, integer reflow matrices); 2: full engine. */
	public static int EMB_MODEL = 2;

	public static boolean OOM_Recovered = true;
	public static boolean OOMHanppen = false;
	/** Out-of-memory results counted since the last completed render. */
	public static int oom_times = 0;

	protected final String tag = getClass().getSimpleName();

	public void e(String method, String msg) {
		Log.e(tag, method + ": " + msg);
	}

	public void eLog(String method, int err) {
		if (err == 1) {
			oom_times++;
		}
		Log.e(tag, method + " error = " + err);
	}

	public static FnRect FnRectF2FnRect(FnRectF rect) {
		if (rect == null) {
			return null;
		}
		return new FnRect((int) rect.mLeft, (int) rect.mTop, (int) rect.mRight, (int) rect.mBottom);
	}

	public static FnRectF FnRect2FnRectF(FnRect rect) {
		if (rect == null) {
			return null;
		}
		return new FnRectF(rect.mLeft, rect.mTop, rect.mRight, rect.mBottom);
	}

	public static FnPoint FnPointF2FnPoint(FnPointF point) {
		if (point == null) {
			return null;
		}
		return new FnPoint((int) point.x, (int) point.y);
	}

	/** Whether the point lies in the rectangle, whichever way its edges are ordered. */
	public static boolean FnIsInFnRectF(float x, float y, FnRectF rect) {
		if (rect == null) {
			return false;
		}
		return x >= Math.min(rect.mLeft, rect.mRight) && x <= Math.max(rect.mLeft, rect.mRight)
				&& y >= Math.min(rect.mTop, rect.mBottom) && y <= Math.max(rect.mTop, rect.mBottom);
	}
}
