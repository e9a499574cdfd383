/*
 * Bundles the arguments of one render call: the target DIB, start point, size, rotation, flags and
 * an optional clip. The public constructor fixes rotation at 0, flags at 1 and no clip; the
 * setters change these afterwards. EMBReflow.FeReflowStartRender calls isAllowRender before
 * unpacking the values for the native render.
 */
package com.Zaltero.Mobile.Native;

import com.Zaltero.Mobile.Native.Bean.FnPoint;
import com.Zaltero.Mobile.Native.Bean.FnRect;

public class EMBRenderHelper {
	private EMBDIB mDIB;
	private FnPoint mRenderPoint;
	private FnPoint mRenderSize;
	private int mRotate;
	private int mFlags;
	private FnRect mClip;

	public static boolean mIsRenderPause = false;

	public EMBRenderHelper(EMBDIB dib, FnPoint renderPoint, FnPoint renderSize) {
		mDIB = dib;
		mRenderPoint = renderPoint;
		mRenderSize = renderSize;
		mRotate = 0;
		mFlags = 1;
		mClip = null;
	}

	private EMBRenderHelper(EMBDIB dib, FnPoint renderPoint, FnPoint renderSize,
			int rotate, int flags, FnRect clip) {
		mDIB = dib;
		mRenderPoint = renderPoint;
		mRenderSize = renderSize;
		mRotate = rotate;
		mFlags = flags;
		mClip = clip;
	}

	public EMBDIB getmDIB() {
		return mDIB;
	}

	public FnPoint getmRenderPoint() {
		return mRenderPoint;
	}

	public FnPoint getmRenderSize() {
		return mRenderSize;
	}

	public int getmRotate() {
		return mRotate;
	}

	public int getmFlags() {
		return mFlags;
	}

	public FnRect getmClip() {
		return mClip;
	}

	public void setmRotate(int mRotate) {
		this.mRotate = mRotate;
	}

	public void setmFlags(int mFlags) {
		this.mFlags = mFlags;
	}

	public void setmClip(FnRect mClip) {
		this.mClip = mClip;
	}

	public boolean isAllowRender() {
		return mDIB != null && mDIB.getmDIBAddress() != 0 && mRenderSize != null
				&& mRenderSize.x > 0 && mRenderSize.y > 0;
	}

	@Override
	public EMBRenderHelper clone() {
		// The copy shares the same DIB, point, size and clip objects, so mutating one of them is
		// seen by both helpers. The setters replace fields only on the helper they are called on.
		return new EMBRenderHelper(mDIB, mRenderPoint, mRenderSize, mRotate,
				mFlags, mClip);
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof EMBRenderHelper) {
			// The clip may be null on either side, but mDIB, mRenderPoint and mRenderSize are
			// dereferenced directly, so they must be non-null.
			return mDIB.equals(((EMBRenderHelper) o).getmDIB())
					&& mRenderPoint.equals(((EMBRenderHelper) o)
							.getmRenderPoint())
					&& mRenderSize.equals(((EMBRenderHelper) o)
							.getmRenderSize())
					&& mRotate == ((EMBRenderHelper) o).getmRotate()
					&& mFlags == ((EMBRenderHelper) o).getmFlags()
					&& (mClip == null ? ((EMBRenderHelper) o).getmClip() == null
							: mClip.equals(((EMBRenderHelper) o).getmClip()));
		}
		return false;
	}

	@Override
	public String toString() {
		// String.valueOf prints a null clip as "null". The DIB, point and size are dereferenced
		// and must be set.
		return "\n[dibAddress = " + mDIB.getmDIBAddress()
				+ "]\nrenderPointXY:" + mRenderPoint.toString() + "]\n" + "renderSizeXY:"
				+ mRenderSize.toString() + "]" + "\n[dibSizeX = "
				+ mDIB.FeBitmapGetWidth() + "][dibSizeY = "
				+ mDIB.FeBitmapGetHeight() + "]\n[rotate = " + mRotate + "]"
				+ "[flag = " + mFlags + "]\n" + "clip" + String.valueOf(mClip);
	}
}
