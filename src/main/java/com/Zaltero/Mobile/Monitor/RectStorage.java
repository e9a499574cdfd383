/*
 * Holds a float rectangle together with an int key, a float value and a flag bit word, and
 * converts the rectangle to integer or float rectangle types. Identity rests on key and flag
 * alone, so records with different coordinates but the same key and flag are equal and collapse
 * into one in hash sets and maps.
 */
package com.Zaltero.Mobile.Monitor;

import android.graphics.Rect;

import com.Zaltero.Mobile.Native.Bean.FnRect;
import com.Zaltero.Mobile.Native.Bean.FnRectF;

public class RectStorage {
	/**
	 * Bit 0 of flag marks the rectangle as a content margin.
	 */
	static public final int Flag_Mask_Content_Margin = 1;
	public float left;
	public float top;
	public float right;
	public float bottom;
	public int key;
	public float value;
	public int flag;

	public RectStorage() {
	}

	public RectStorage(float left, float top, float right, float bottom, int key, float value, int flag) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.key = key;
		this.value = value;
		this.flag = flag;
	}

	public void setContentMarginFlag(boolean asContentMargin) {
		if (!asContentMargin) {
			// Clears or sets only bit 0 and leaves the other bits alone: flag 6 becomes 7 when set
			// and 6 again when cleared.
			flag &= (~Flag_Mask_Content_Margin);
		} else {
			flag |= Flag_Mask_Content_Margin;
		}
	}

	public FnRect asFnRect() {
		// The casts truncate toward zero, so 3.9 becomes 3 and -1.5 becomes -1.
		return new FnRect((int) left, (int) top, (int) right, (int) bottom);
	}

	public FnRectF asFnRectF() {
		return new FnRectF(left, top, right, bottom);
	}

	public Rect asRect() {
		return new Rect((int) left, (int) top, (int) right, (int) bottom);
	}

	@Override
	public int hashCode() {
		// Hashes on key alone, which stays consistent with equals because equal records share a
		// key; records that differ only in flag fall into the same bucket.
		return key;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof RectStorage) {
			RectStorage r = (RectStorage) o;
			if (r.key == this.key && r.flag == this.flag) {
				return true;
			}
		}
		return false;
	}
}
