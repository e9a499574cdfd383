package com.zalratec.UI.Flip;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zalratec.Contant.Contant;
import com.zalratec.Entity.ReadConfigEntity;
import com.zalratec.Helper.ReaderFactory;
import com.zalratec.SDK.ReaderSDKBase;
import com.zalratec.UI.Listener.IReaderEventListener;
import com.zalratec.UI.ReaderActivity;

/**
 * The reader's pages side by side. A swipe or a tap on the left or right third turns the page, a
 * tap in the middle shows or hides the menu. Going past the last page of a trial asks to buy it.
 */
public class ReaderViewPager extends ViewPager {
	private final Contant.BookResource mBookResource;
	private IReaderEventListener mIReaderEventListener;
	private final GestureDetector mGestureDetector;

	public ReaderViewPager(Contant.BookResource bookResource, Context context, ReaderSDKBase readerSDK) {
		super(context);
		mBookResource = bookResource;
		setBackgroundColor(Color.parseColor(ReadConfigEntity.getInstance(context).getBgColor()));
		setAdapter(ReaderFactory.createAdapter(readerSDK.getDocType(), context, this, readerSDK, bookResource));
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				reportProgress(position);
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				float third = getWidth() / 3f;
				if (e.getX() < third)
					turnPage(-1);
				else if (e.getX() > 2 * third)
					turnPage(1);
				else if (mIReaderEventListener != null)
					mIReaderEventListener.onShowOrCloseToolBar(getActivity());
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				PagerAdapter adapter = getAdapter();
				if (adapter == null || adapter.getCount() == 0)
					return false;
				if (velocityX < 0 && getCurrentItem() == adapter.getCount() - 1)
					onEnd();
				else if (velocityX > 0 && getCurrentItem() == 0 && mIReaderEventListener != null)
					mIReaderEventListener.onLoadToStart(getActivity());
				return false;
			}
		});
	}

	private ReaderActivity getActivity() {
		return (ReaderActivity) getContext();
	}

	public void setIReaderEventListener(IReaderEventListener listener) {
		mIReaderEventListener = listener;
	}

	/** Paging starts (true) or has ended (false); the text pages are rebuilt when it ends. */
	public void setIsPading(boolean isPading) {
		if (getAdapter() instanceof ReaderViewPagerAdapter) {
			if (isPading)
				((ReaderViewPagerAdapter) getAdapter()).onPagingBegin();
			else
				((ReaderViewPagerAdapter) getAdapter()).onPagingEnd();
		}
	}

	/** Turns one page back (-1) or on (1), telling the listener at either end of the book. */
	public void turnPage(int step) {
		PagerAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() == 0)
			return;
		int target = getCurrentItem() + step;
		if (target < 0) {
			if (mIReaderEventListener != null)
				mIReaderEventListener.onLoadToStart(getActivity());
		} else if (target >= adapter.getCount()) {
			onEnd();
		} else {
			setCurrentItem(target, false);
		}
	}

	private void onEnd() {
		if (mIReaderEventListener == null)
			return;
		if (mBookResource == Contant.BookResource.TRY)
			mIReaderEventListener.onBuyTryBook(getActivity());
		else
			mIReaderEventListener.onLoadToEnd(getActivity());
	}

	/** Reading progress in percent of the book's pages. */
	void reportProgress(int position) {
		PagerAdapter adapter = getAdapter();
		if (mIReaderEventListener != null && adapter != null && adapter.getCount() > 0)
			mIReaderEventListener.onReaderProgressChanged(getActivity(), (position + 1) * 100 / adapter.getCount());
	}

	/** The page view shown at a pager position, or null when it isn't built. */
	public View findViewFromObject(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (Integer.valueOf(position).equals(child.getTag()))
				return child;
		}
		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
