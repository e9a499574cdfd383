/*
 * Keeps one native bitmap's address and forwards size, stride and buffer queries to FnBase,
 * answering 0 while no bitmap exists. FeBitmapCreate must come first. FeBitmap2AndroidBitmap
 * copies pixels out into an int array. FeBitmapDestroy releases the bitmap and resets the address
 * even when the engine reports an error.
 */
package com.Zaltero.Mobile.Native;

import com.Zaltero.Mobile.Native.Bean.FnReceiver;

/**
 * Wraps one engine bitmap (DIB) that pages are rendered into. The address is 0 until
 * FeBitmapCreate succeeds and again after FeBitmapDestroy.
 */
public class EMBDIB extends AbsEMB {
	private FnBase mBase;
	private int mWidth;
	private int mHeight;
	/**
	 * The format is fixed at BGRA; no setter changes it.
	 */
	private int mDIBFormat = FnBase.FPDFDIB_BGRA;
	private int mDIBAddress = 0;
	private boolean mIsRender = false;

	public EMBDIB(int width, int height) {
		mBase = FnBase.getInstance();
		mWidth = width;
		mHeight = height;
	}

	public int FeBitmapCreate() {
		if (mWidth <= 0 || mHeight <= 0) {
			e("FeBitmapCreate", "size <= 0");
			return -1;
		}
		FnReceiver receiver = new FnReceiver();
		int err = mBase.FnBitmapCreate(mWidth, mHeight, mDIBFormat, 0, 0, receiver);
		// A zero error that comes with a zero address still counts as failure and returns -1, so
		// mDIBAddress stays 0.
		if (err != 0 || receiver.mReceiver == 0) {
			eLog("FeBitmapCreate", err);
			return err != 0 ? err : -1;
		}
		mDIBAddress = receiver.mReceiver;
		mIsRender = false;
		return err;
	}

	public int FeBitmapDestroy() {
		if (mDIBAddress == 0) {
			e("FeBitmapDestroy", "mDIBAddress == 0");
			return -1;
		}
		int err = mBase.FnBitmapDestroy(mDIBAddress);
		if (err != 0) {
			eLog("FeBitmapDestroy", err);
		}
		// The address is cleared even on error, so a second destroy returns -1 without calling the
		// engine.
		mDIBAddress = 0;
		mIsRender = false;
		return err;
	}

	public int FeBitmapGetWidth() {
		return mDIBAddress == 0 ? 0 : mBase.FnBitmapGetWidth(mDIBAddress);
	}

	public int FeBitmapGetHeight() {
		return mDIBAddress == 0 ? 0 : mBase.FnBitmapGetHeight(mDIBAddress);
	}

	public int FeBitmapGetStride() {
		return mDIBAddress == 0 ? 0 : mBase.FnBitmapGetStride(mDIBAddress);
	}

	public int FeBitmapGetBuffer() {
		return mDIBAddress == 0 ? 0 : mBase.FnBitmapGetBuffer(mDIBAddress);
	}

	/** The pixels of the part of the DIB from (startX, startY) to its right and bottom edges. */
	public int[] FeBitmap2AndroidBitmap(int startX, int startY) {
		int w = FeBitmapGetWidth() - startX;
		int h = FeBitmapGetHeight() - startY;
		if (w <= 0 || h <= 0) {
			e("FeBitmap2AndroidBitmap", "bad size");
			return null;
		}
		// For example, a 100x80 DIB read from (10, 20) gives a 90x60 area of 5400 ints.
		int[] colors = new int[w * h];
		int err = mBase.FnGetDibPartDataAsArray(mDIBAddress, colors, w, h, startX, startY);
		if (err != 0) {
			eLog("FeBitmap2AndroidBitmap", err);
			return null;
		}
		return colors;
	}

	public int getmDIBAddress() {
		return mDIBAddress;
	}

	public int getmDIBFormat() {
		return mDIBFormat;
	}

	public void setmIsRender(boolean isRender) {
		mIsRender = isRender;
	}
}
