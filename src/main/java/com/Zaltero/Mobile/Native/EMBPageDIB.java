package com.Zaltero.Mobile.Native;

import com.Zaltero.Mobile.Native.Bean.FnPoint;

import java.util.ArrayList;

public class EMBPageDIB {
	public static int EMB_DIB_SIZE = 512;
	private ArrayList<EMBDIB> mOnePageDIBs;
	private int mPageIdx;
	private int mRowCount;
	private int mColumnCount;
	private FnPoint mRenderSize;

	public EMBPageDIB(int pageIdx, int rowCount, int ColumnCount,
			FnPoint rSize) {
		mPageIdx = pageIdx;
		mRowCount = rowCount;
		mColumnCount = ColumnCount;
		mRenderSize = rSize;
		// This is only the initial capacity. The list starts empty and callers fill it through
		// getmOnePageDIBs.
		mOnePageDIBs = new ArrayList<EMBDIB>(mRowCount * mColumnCount);
	}

	public ArrayList<EMBDIB> getmOnePageDIBs() {
		return mOnePageDIBs;
	}

	public int getmPageIdx() {
		return mPageIdx;
	}

	public int getmRowCount() {
		return mRowCount;
	}

	public int getmColumnCount() {
		return mColumnCount;
	}

	public FnPoint getmRenderSize() {
		return mRenderSize;
	}

	/**
	 * Start position at which the DIB tile with the given index is drawn.
	 * 
	 * @param idx
	 *            tile index, advancing along x for every mRowCount tiles
	 * @return top-left point of the tile
	 */
	public FnPoint getmRenderStartPoint(int idx) {
		// Tiles advance along x first and wrap every mRowCount tiles. For example, with mRowCount
		// 3 and EMB_DIB_SIZE 512, idx 4 gives r 1 and c 1, so the tile starts at (512, 512).
		int r = idx % mRowCount;
		int c = idx / mRowCount;
		return new FnPoint(r * EMB_DIB_SIZE, c * EMB_DIB_SIZE);
	}
	
	@Override
	public String toString() {
		// Needs tiles at index mRowCount-1 and (mColumnCount-1)*mRowCount, or get throws.
		// For 3 x 2 these are indexes 2 and 3.
		return "\n[pageIdx = " + mPageIdx + "]\n[row = " + mRowCount
				+ "][column = " + mColumnCount + "]\n[rWidth = "
				+ mOnePageDIBs.get(mRowCount - 1).FeBitmapGetWidth()
				+ "][column = "
				+ mOnePageDIBs.get((mColumnCount - 1) * mRowCount).FeBitmapGetHeight() + "]\n[RenderSize x = " + mRenderSize.x
				+ ", y = " + mRenderSize.y + "]";
	}
}
