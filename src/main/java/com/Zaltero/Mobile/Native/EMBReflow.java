/*
 * Drives a native reflow page built on top of a loaded EMBPage. FeReflowAllocPage must run first
 * to obtain mRfAddress; every other call except getPageIndex returns -1, null or false while it is
 * 0. After that the usual path is parse (start, then continue while paused), optional dither and
 * line-space settings, and rendering into the DIB of an EMBRenderHelper. Focus queries need a
 * matrix from FeReflowAllocMatrix. FeReflowGetFocusData stores a focus address and length that
 * FeReflowGetFocusPosition then reads. EMB_MODEL chooses whether the matrix is kept as a native
 * address or as an FnMatrixF object.
 */
package com.Zaltero.Mobile.Native;

import com.Zaltero.Mobile.Native.Bean.FnMatrixF;
import com.Zaltero.Mobile.Native.Bean.FnPoint;

public class EMBReflow extends AbsEMB {
	private FnReflow mReflow;

	private int mRfAddress;
	// EMB_Model1 -->
	private int mRfMatrixAddress;
	// EMB_Model2 -->
	private FnMatrixF mMatrix;

	/**
	 * Written by FeReflowGetFocusData1/2 and read by FeReflowGetFocusPosition1/2, which refuse to
	 * run while either value is 0.
	 */
	private int mRfFouceAddress;
	private int mRfFouceLen;

	private EMBPage mPage;

	public static int RFEMB_PARSER_TEXT = 0;
	public static int RFEMB_PARSER_IMAGE = 1;
	public static int RFEMB_PARSER_PAGEMODE = 4;
	/**
	 * The flag constants are passed through unchanged. This field is static, so a change applies
	 * to the next FeReflowStartParse of every instance.
	 */
	public static int rfParseFlag = RFEMB_PARSER_TEXT;
	/**
	 * The two pause flags are read only by the start calls. The continue calls pass no pause flag
	 * to the native layer.
	 */
	public static boolean isParsePause = true;
	public static boolean isRenderPause = true;
	/**
	 * Static value sent to the native layer by FeReflowSetDitherBits.
	 */
	public static int rfRenderDither = 2;

	public EMBReflow(EMBPage page) {
		mReflow = FnReflow.getInstance();
		mPage = page;
	}

	public boolean FeReflowAllocPage() {
		mRfAddress = mReflow.FnReflowAllocPage();
		// The native call returns 0 when allocation fails, so true means a usable handle.
		return mRfAddress != 0;
	}

	public int FeReflowDestroyPage() {
		int err = -1;
		if (mRfAddress == 0) {
			e("reflowDestroyPage", "mRfAddress == 0");
			return err;
		}
		err = mReflow.FnReflowDestroyPage(mRfAddress);
		if (err != 0) {
			eLog("reflowDestroyPage", err);
		}
		return err;
	}

	public FnPoint FeReflowGetPageSize() {
		FnPoint size = null;
		if (mRfAddress == 0) {
			e("reflowGetPageSize", "mRfAddress == 0");
			return size;
		}
		size = new FnPoint();
		int err = mReflow.FnReflowGetPageSize(mRfAddress, size);
		if (err != 0) {
			size = null;
		}
		return size;
	}

	public int FeReflowStartParse(int width, int fitHeight) {
		int err = -1;
		if (mRfAddress == 0) {
			e("reflowStartParse", "mRfAddress == 0");
			return err;
		} else if (mPage == null || mPage.getmPageAddress() == 0) {
			e("reflowStartParse", "mPage value is bad");
			return err;
		}
		err = mReflow.FnReflowStartParse(mRfAddress, mPage.getmPageAddress(),
				width, fitHeight, isParsePause, rfParseFlag);
		// 8: paused, to be continued
		if (err != 0 && err != 8) {
			eLog("reflowStartParse", err);
		}
		return err;
	}

	public int FeReflowContinueParse() {
		int err = -1;
		if (mRfAddress == 0) {
			e("reflowContinueParse", "mRfAddress == 0");
			return err;
		}
		err = mReflow.FnReflowContinueParse(mRfAddress);
		if (err != 0 && err != 8) {
			eLog("reflowContinueParse", err);
		}
		return err;
	}

	public int FeReflowSetDitherBits() {
		int err = -1;
		if (mRfAddress == 0) {
			e("reflowSetDitherBits", "mRfAddress == 0");
			return err;
		}
		err = mReflow.FnReflowSetDitherBits(mRfAddress, rfRenderDither);
		if (err != 0) {
			eLog("reflowSetDitherBits", err);
		}
		return err;
	}

	public int FeReflowStartRender(EMBRenderHelper h) {
		int err = -1;
		if (mRfAddress == 0) {
			e("reflowStartRender",
					"mRfAddress bad value. may be u not call FeReflowAllocPage()");
			return err;
		} else if (h == null || !h.isAllowRender()) {
			e("reflowStartRender", "h bad value");
			return err;
		}
		// The DIB address comes first, then the reflow handle, start x and y, size x and y,
		// rotation and the pause flag.
		err = mReflow.FnReflowStartRender(h.getmDIB().getmDIBAddress(),
				mRfAddress, h.getmRenderPoint().x, h.getmRenderPoint().y, h
						.getmRenderSize().x, h.getmRenderSize().y, h.getmRotate(),
				isRenderPause);
		if (err != 0 && err != 8) {
			eLog("reflowStartRender", err);
		}
		return err;
	}

	public int FeReflowContinueRender() {
		int err = -1;
		if (mRfAddress == 0) {
			e("reflowContinueRender", "mRfAddress == 0");
			return err;
		}
		err = mReflow.FnReflowContinueRender(mRfAddress);
		if (err != 0 && err != 8) {
			eLog("reflowContinueRender", err);
		}
		return err;
	}

	public int FeReflowSetLineSpace(float lineSpace) {
		int err = -1;
		if (mRfAddress == 0) {
			e("FeReflowSetLineSpace", "mRfAddress == 0");
			return err;
		}
		// Float.compare orders -0.0f below 0, so -0.0f is rejected as well, while 0 itself is
		// accepted.
		if (Float.compare(lineSpace, 0) < 0) {
			e("FeReflowSetLineSpace", "lineSpace < 0");
			return err;
		}
		err = mReflow.FnReflowSetLineSpace(mRfAddress, lineSpace);
		if (err != 0) {
			eLog("FeReflowSetLineSpace", err);
		}
		return err;
	}

	public boolean FeReflowAllocMatrix(int startX, int startY, int sizeX,
			int sizeY, int rotate) {
		// Any EMB_MODEL value other than 1 or 2 allocates nothing and returns false.
		if (EMB_MODEL == 1) {
			return FeReflowAllocMatrix1(startX, startY, sizeX, sizeY, rotate);
		} else if (EMB_MODEL == 2) {
			return FeReflowAllocMatrix2(startX, startY, sizeX, sizeY, rotate);
		}
		return false;
	}

	private boolean FeReflowAllocMatrix1(int startX, int startY, int sizeX,
			int sizeY, int rotate) {
		boolean isSucc = false;

		if (mRfAddress == 0) {
			e("reflowAllocMatrix", "mRfAddress == 0");
			return isSucc;
		}
		// Model 1 passes no matrix object and treats the returned value as the matrix handle,
		// where 0 means failure.
		mRfMatrixAddress = mReflow.FnReflowAllocMatrix(mRfAddress, startX,
				startY, sizeX, sizeY, rotate, null);
		isSucc = mRfMatrixAddress != 0;

		return isSucc;
	}

	private boolean FeReflowAllocMatrix2(int startX, int startY, int sizeX,
			int sizeY, int rotate) {
		boolean isSucc = false;

		if (mRfAddress == 0) {
			e("reflowAllocMatrix", "mRfAddress == 0");
			return isSucc;
		}
		mMatrix = new FnMatrixF();
		// Model 2 reads the returned value as an error code, and the native side fills mMatrix.
		int err = mReflow.FnReflowAllocMatrix(mRfAddress, startX, startY,
				sizeX, sizeY, rotate, mMatrix);
		isSucc = err == 0 && mMatrix != null;

		return isSucc;
	}

	public FnPoint FeReflowGetFocusData(FnPoint ptInView) {
		if (EMB_MODEL == 1) {
			return FeReflowGetFocusData1(ptInView);
		} else if (EMB_MODEL == 2) {
			return FeReflowGetFocusData2(ptInView);
		}
		return null;
	}

	// The returned point carries the focus address in x and its length in y
	private FnPoint FeReflowGetFocusData1(FnPoint ptInView) {
		FnPoint pageRfFoucesData = null;
		if (mRfAddress == 0 || mRfMatrixAddress == 0 || ptInView == null) {
			e("reflowGetFocusData", "param bad values");
			return pageRfFoucesData;
		}
		pageRfFoucesData = new FnPoint();
		int err = mReflow.FnReflowGetFocusData(mRfAddress, mRfMatrixAddress,
				ptInView, pageRfFoucesData);
		// The fields are copied before the error check, so a failed call still overwrites them
		// with whatever the output point holds.
		mRfFouceAddress = pageRfFoucesData.x;
		mRfFouceLen = pageRfFoucesData.y;
		if (err != 0) {
			pageRfFoucesData = null;
		}
		return pageRfFoucesData;
	}

	private FnPoint FeReflowGetFocusData2(FnPoint ptInView) {
		FnPoint pageRfFoucesData = null;
		if (mRfAddress == 0 || mMatrix == null || ptInView == null) {
			e("reflowGetFocusData", "param bad values");
			return pageRfFoucesData;
		}
		pageRfFoucesData = new FnPoint();
		int err = mReflow.FnReflowGetFocusData(mRfAddress, mMatrix, ptInView,
				pageRfFoucesData);
		mRfFouceAddress = pageRfFoucesData.x;
		mRfFouceLen = pageRfFoucesData.y;
		if (err != 0) {
			pageRfFoucesData = null;
		}
		return pageRfFoucesData;
	}

	public FnPoint FeReflowGetFocusPosition() {
		if (EMB_MODEL == 1) {		
			return FeReflowGetFocusPosition1();
		} else if (EMB_MODEL == 2) {
			return FeReflowGetFocusPosition2();
		}
		return null;
	}

	public FnPoint FeReflowGetFocusPosition1() {
		FnPoint p = null;
		// These values come from an earlier FeReflowGetFocusData on the same instance; a length of
		// 0 leaves nothing to locate.
		if (mRfAddress == 0 || mRfMatrixAddress == 0 || mRfFouceAddress == 0
				|| mRfFouceLen == 0) {
			e("reflowGetFocusData", "param bad values");
			return p;
		}
		p = new FnPoint();
		int err = mReflow.FnReflowGetFocusPosition(mRfAddress, mRfMatrixAddress,
				mRfFouceAddress, mRfFouceLen, p);
		if (err != 0) {
			p = null;
		}
		return p;
	}

	public FnPoint FeReflowGetFocusPosition2() {
		FnPoint p = null;
		if (mRfAddress == 0 || mMatrix == null || mRfFouceAddress == 0
				|| mRfFouceLen == 0) {
			e("reflowGetFocusData", "param bad values");
			return p;
		}
		p = new FnPoint();
		int err = mReflow.FnReflowGetFocusPosition(mRfAddress, mMatrix,
				mRfFouceAddress, mRfFouceLen, p);
		if (err != 0) {
			p = null;
		}
		return p;
	}

	public int getPageIndex() {
		// Returns -1 when no page was given, matching EMBPage's own not-loaded index.
		return mPage == null ? -1 : mPage.getmPageIdx();
	}
}
