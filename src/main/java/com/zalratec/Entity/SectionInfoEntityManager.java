package com.zalratec.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Page counts of the sections paged so far, in section order, and the book page each one starts
 * at.
 */
public class SectionInfoEntityManager {
	private final List<SectionInfoEntity> mSectionInfoEntitys = new ArrayList<SectionInfoEntity>();

	public synchronized void clear() {
		mSectionInfoEntitys.clear();
	}

	/** Appends the next section and returns its entry. */
	public synchronized SectionInfoEntity add(int sectionIndex, int pageCount) {
		int start = getPageCount();
		SectionInfoEntity entity = new SectionInfoEntity(sectionIndex, start, pageCount);
		mSectionInfoEntitys.add(entity);
		return entity;
	}

	public synchronized int getCount() {
		return mSectionInfoEntitys.size();
	}

	/** Pages of all sections paged so far. */
	public synchronized int getPageCount() {
		if (mSectionInfoEntitys.isEmpty())
			return 0;
		SectionInfoEntity last = mSectionInfoEntitys.get(mSectionInfoEntitys.size() - 1);
		return last.mStartPageIndex + last.mPageCount;
	}

	/** The entry of a section, or null while it is not paged. */
	public synchronized SectionInfoEntity getBySection(int sectionIndex) {
		return sectionIndex >= 0 && sectionIndex < mSectionInfoEntitys.size() ? mSectionInfoEntitys.get(sectionIndex) : null;
	}

	/** The entry holding a book page, or null past the paged ones. */
	public synchronized SectionInfoEntity getByPage(int pageIndex) {
		for (SectionInfoEntity entity : mSectionInfoEntitys) {
			if (pageIndex >= entity.mStartPageIndex && pageIndex < entity.mStartPageIndex + entity.mPageCount)
				return entity;
		}
		return null;
	}

	public static class SectionInfoEntity {
		public final int mSectionIndex;
		public final int mStartPageIndex;
		public final int mPageCount;

		public SectionInfoEntity(int sectionIndex, int startPageIndex, int pageCount) {
			mSectionIndex = sectionIndex;
			mStartPageIndex = startPageIndex;
			mPageCount = pageCount;
		}
	}
}
