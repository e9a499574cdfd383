package com.zalratec.UI.Flip;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zalratec.Entity.SectionInfoEntityManager;
import com.zalratec.Helper.ReaderFactory;
import com.zalratec.SDK.ReaderSDKBase;
import com.zalratec.SDK.ReaderSDKFixtEpub;
import com.zalratec.UI.Page.PageView;

/**
 * Pages of a reflowed book (EPUB, TXT). While the book is being paged it has no pages; when paging
 * ends it shows them again at the page asked for meanwhile, or else at the text that was shown
 * before.
 */
public class ReaderViewPagerAdapter extends PagerAdapter {
	private final Context mContext;
	private final ViewPager mViewPager;
	private final ReaderSDKBase mReaderSDK;
	private int mCount = 0;
	private PageView mPrimaryPage;
	private byte[] mPrimaryPos;
	private int mPendingSection = -1;
	private int mPendingPage = 0;
	private byte[] mPendingPos;

	/** isTry: trials end where their file ends, and the pager asks to buy there. */
	public ReaderViewPagerAdapter(Context context, ViewPager viewPager, ReaderSDKBase readerSDK, boolean isTry) {
		mContext = context;
		mViewPager = viewPager;
		mReaderSDK = readerSDK;
	}

	public boolean isPaing() {
		return mReaderSDK.isPaging();
	}

	void onPagingBegin() {
		if (mPendingSection < 0)
			mPendingPos = mPrimaryPos;
		mPrimaryPage = null;
		mCount = 0;
		notifyDataSetChanged();
	}

	void onPagingEnd() {
		mCount = mReaderSDK.getBookPageCount();
		notifyDataSetChanged();
		if (mPendingSection >= 0) {
			gotoSectionPage(mPendingSection, mPendingPage);
		} else if (mPendingPos != null && mReaderSDK instanceof ReaderSDKFixtEpub) {
			ReaderSDKFixtEpub epub = (ReaderSDKFixtEpub) mReaderSDK;
			gotoSectionPage(epub.getSectionIndexByPos(mPendingPos), epub.getPageIndexByPos(mPendingPos));
		}
		mPendingSection = -1;
		mPendingPos = null;
		if (mViewPager instanceof ReaderViewPager)
			((ReaderViewPager) mViewPager).reportProgress(mViewPager.getCurrentItem());
	}

	/** Shows a page of a section; while paging it is shown once paging ends. */
	public void gotoSectionPage(int sectionIndex, int sectionPage) {
		if (mReaderSDK.isPaging() || mCount == 0) {
			mPendingSection = sectionIndex;
			mPendingPage = sectionPage;
			return;
		}
		SectionInfoEntityManager.SectionInfoEntity entity = mReaderSDK.getSectionInfoEntityManager().getBySection(sectionIndex);
		if (entity == null)
			return;
		int page = Math.max(0, Math.min(sectionPage, entity.mPageCount - 1));
		mViewPager.setCurrentItem(Math.min(entity.mStartPageIndex + page, mCount - 1), false);
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		SectionInfoEntityManager.SectionInfoEntity entity = mReaderSDK.getSectionInfoEntityManager().getByPage(position);
		int section = entity == null ? 0 : entity.mSectionIndex;
		int page = entity == null ? 0 : position - entity.mStartPageIndex;
		PageView pageView = ReaderFactory.createPageViewByType(mReaderSDK.getDocType(), mContext, mReaderSDK, section, page);
		pageView.setTag(position);
		container.addView(pageView);
		return pageView;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (object != mPrimaryPage && object instanceof PageView) {
			mPrimaryPage = (PageView) object;
			mPrimaryPos = mPrimaryPage.getReaderPos();
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** Every page is built anew when the data changes (new layout, colours or paging). */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
