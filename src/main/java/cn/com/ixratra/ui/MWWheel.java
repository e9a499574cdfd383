/*
 * A popup that shows a WheelView of items, inflated from wdgt_wheel. Subclasses supply the data,
 * adapter, params and item ids through getDatas, setAdapter, getParams and getObjId. bind copies
 * the data into mItems, then attaches the adapter. Each wheel change and each scroll end calls
 * update, which fills mParams and reports through the listener's onComplete.
 */
package cn.com.ixratra.ui;

import android.view.View;

import cn.com.ixratra.R;
import cn.com.ixratra.activity.MWBaseActivity;

import java.util.ArrayList;
import java.util.Iterator;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class MWWheel<T> extends MWSlidePopupView {
	protected WheelView mWvItems;
	protected ArrayList<T> mItems = new ArrayList<T>();
	protected int mCurrId = -1;

	public MWWheel(MWBaseActivity context, View inpObj, OnListener listener) {
		super(context, inpObj, listener);
		// The view is built during construction, so the wheel exists as soon as the constructor
		// returns.
		this.initControls();
	}

	public void bind() {
		mItems.clear();
		// getDatas must be overridden to return a non-null list, because ArrayList.addAll throws
		// NullPointerException on null.
		mItems.addAll(this.getDatas());
		this.setAdapter();
	}

	public ArrayList<T> getDatas() {
		return null;
	}

	public void initControls() {
		super.initControls();
		mWvItems = (WheelView) this.findViewById(R.id.wvItems);
		mWvItems.setVisibleItems(5);
		OnWheelChangedListener wvItemChangedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Fires on every step while the wheel moves, so onComplete can be called many
				// times in one drag.
				MWWheel.this.update();
			}
		};
		mWvItems.addChangingListener(wvItemChangedListener);
	    OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
	        public void onScrollingStarted(WheelView wheel) {
	        }
	        public void onScrollingFinished(WheelView wheel) {
				// Reports once more after scrolling stops, so the final position always reaches
				// the listener.
				MWWheel.this.update();
	        }
	    };
		mWvItems.addScrollingListener(scrolledListener);
	}

	protected void setAdapter() {

	}

	public void update() {
		// An empty list produces no callback and leaves mParams as it was.
		if (mItems.size() == 0) return;
		this.getParams();
		mListener.onComplete(self, mInpObj, mParams);
	}

	protected void getParams() {
		
	}

	public int getViewResId() {
		return R.layout.wdgt_wheel;
	}

	public Object getChoiced() {
		// Throws IndexOutOfBoundsException when mItems is empty.
		return mItems.get(mWvItems.getCurrentItem());
	}

	public void choice() {
		this.choice(mCurrId);
	}

	/**
	 * Searches linearly by getObjId and falls back to the first row when nothing matches. For
	 * example, ids [4,7,9] with id 7 select index 1, while id 5 selects index 0. The id is kept in
	 * mCurrId for choice() with no argument.
	 */
	public void choice(int id) {
		mCurrId = id;
		int idx = 0;
		boolean finded = false;
		for (Iterator<T>ite = mItems.listIterator(); ite.hasNext(); ) {
			if (this.getObjId(ite.next()) == id) {
				finded = true;
				break;
			}
			idx++;
		}
		if (!finded) idx = 0;
		mWvItems.setCurrentItem(idx, false);
	}

	protected int getObjId(T obj) {
		return -1;
	}

	/**
	 * Same search as choice(int), but matches items with equals; an item that is not found again
	 * selects index 0 without animation.
	 */
	public void choiceByObj(T obj) {
		int idx = 0;
		boolean finded = false;
		for (Iterator<T>ite = mItems.listIterator(); ite.hasNext(); ) {
			if (ite.next().equals(obj)) {
				finded = true;
				break;
			}
			idx++;
		}
		if (!finded) idx = 0;
		mWvItems.setCurrentItem(idx, false);
	}
}
