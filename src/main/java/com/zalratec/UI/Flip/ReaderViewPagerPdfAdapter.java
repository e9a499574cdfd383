package com.zalratec.UI.Flip;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zalratec.SDK.ReaderSDKBase;
import com.zalratec.UI.Page.PageView;

/**
 * Pages of a PDF: one pager position per page of the file.
 */
public class ReaderViewPagerPdfAdapter extends PagerAdapter {
	private final Context mContext;
	private final ReaderSDKBase mReaderSDK;

	/** isTry: trials end where their file ends, and the pager asks to buy there. */
	public ReaderViewPagerPdfAdapter(Context context, ReaderSDKBase readerSDK, boolean isTry) {
		mContext = context;
		mReaderSDK = readerSDK;
	}

	@Override
	public int getCount() {
		return mReaderSDK.getBookPageCount();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PageView pageView = new PageView(mContext, mReaderSDK, 0, position);
		pageView.setTag(position);
		container.addView(pageView);
		return pageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
