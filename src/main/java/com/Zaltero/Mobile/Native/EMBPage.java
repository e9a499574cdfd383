/*
 * Wraps one native page handle taken from a loaded EMBDoc, using the FnDocument singleton for
 * load, parse and close and the FnView singleton for geometry. FePageLoad must succeed first,
 * because every later call checks mPageAddress and returns -1 or null while it is 0. Parsing
 * begins with FePageStartParse and may go on through FePageContinueParse. FePageClose releases the
 * handle and asks the document to free its caches.
 */
package com.Zaltero.Mobile.Native;

import com.Zaltero.Mobile.Native.Bean.FnPoint;
import com.Zaltero.Mobile.Native.Bean.FnPointF;
import com.Zaltero.Mobile.Native.Bean.FnReceiver;
import com.Zaltero.Mobile.Native.Bean.FnRect;
import com.Zaltero.Mobile.Native.Bean.FnRectF;

public final class EMBPage extends AbsEMB {
	private FnDocument mDoc;

	private int mDocAddress;
	/**
	 * Stays -1 until a load succeeds, and a close does not reset it.
	 */
	private int mPageIdx = -1;
	private int mPageAddress = 0;

	private boolean mIsParse = false;
	/**
	 * Static, so changing it affects the next start or continue parse call of every page object.
	 */
	public static boolean isParsePause = false;
	
	private boolean isPageParseTextOnly = false;

	public EMBPage() {
		mDoc = FnDocument.getInstance();
	}

	public int FePageLoad(EMBDoc doc, int pageIdx) {
		int err = -1;
		if (doc == null || doc.getmDocAddress() == 0) {
			e("pageLoad", "docAddr == 0");
			return err;
		}
		int docAddr = doc.getmDocAddress();
		FnReceiver pageAddr = new FnReceiver();
		// pageAddr is an out-parameter that the native call fills with the new page handle.
		err = mDoc.FnPageLoad(docAddr, pageIdx, pageAddr);
		// A zero handle counts as a failure even when err is 0. On either failure the stored index
		// and addresses keep their earlier values.
		if (err != 0 || pageAddr.mReceiver == 0) {
			eLog("pageLoad", err);
		} else {
			mPageIdx = pageIdx;
			mPageAddress = pageAddr.mReceiver;
			mDocAddress = docAddr;
		}
		return err;
	}

	public int FePageClose() {
		int err = -1;
		if (mPageAddress == 0) {
			e("pageClose", "mPageAddress == 0");
			return err;
		}
		err = mDoc.FnPageClose(mPageAddress);
		if (err != 0) {
			eLog("pageClose", err);
		} else {
			// Zeroing the handle makes a second close, and any later call, stop at the guard and
			// return -1.
			mPageAddress = 0;
			if (mDoc != null) {
				mDoc.FnDocFreeCaches();
			}
		}
		return err;
	}

	public int FePageStartParse(boolean isTextOnly) {
		int err = -1;
		if (mPageAddress == 0) {
			e("pageParse", "mPageAddress == 0");
			return err;
		}

		err = mDoc.FnPageStartParse(mPageAddress, isTextOnly, isParsePause);
		// 8: parsing paused, to be continued
		if (err != 0 && err != 8) {
			eLog("pageParse", err);
		}
		return err;
	}

	public int FePageContinueParse() {
		int err = -1;
		if (mPageAddress == 0) {
			e("pageContinueParse", "mPageAddress == 0");
			return err;
		}

		err = mDoc.FnPageContinueParse(mPageAddress, isParsePause);
		// As in FePageStartParse, 8 goes back to the caller unlogged, so the caller decides
		// whether to call this again.
		if (err != 0 && err != 8) {
			eLog("pageParse", err);
		}
		return err;
	}

	public int FePageGetParseProgress() {
		int err = -1;
		if (mPageAddress == 0) {
			e("pageParseProgress", "mPageAddress == 0");
			return err;
		}
		// The native progress value is returned as is; only the guard produces the -1 here.
		err = mDoc.FnPageGetParseProgress(mPageAddress);
		return err;
	}

	public FnPoint FePageGetSize() {
		FnPoint pageSize = null;
		if (mPageAddress == 0) {
			e("FePageGetSize", "mPageAddress == 0");
			return pageSize;
		}

		FnPointF pageSizeF = new FnPointF();
		FnView mView = FnView.getInstance();
		int err = mView.FnPageGetSize(mPageAddress, pageSizeF);
		if (err != 0) {
			eLog("FePageGetSize", err);
			pageSizeF = null;
		}
		// The native call reports float sizes, which are converted to an integer FnPoint. On
		// error, null is passed to the conversion instead.
		pageSize = FnPointF2FnPoint(pageSizeF);
		return pageSize;
	}
	
	public FnRect FePageGetBBox() {
		FnRect pageBBox = null;
		if (mPageAddress == 0) {
			e("FePageGetBBox", "mPageAddress == 0");
			return pageBBox;
		}
		FnRectF pageBBoxF = new FnRectF();
		FnView mView = FnView.getInstance();
		int err = mView.FnPageGetBBox(mPageAddress, pageBBoxF);
		if (err != 0) {
			eLog("FePageGetBBox", err);
			pageBBoxF = null;
		}
		// Same pattern as FePageGetSize: a float box is converted to FnRect, and null is passed on
		// error.
		pageBBox = FnRectF2FnRect(pageBBoxF);
		return pageBBox;
	}

	public int getmDocAddress() {
		return mDocAddress;
	}

	public int getmPageIdx() {
		return mPageIdx;
	}

	public int getmPageAddress() {
		return mPageAddress;
	}
}
