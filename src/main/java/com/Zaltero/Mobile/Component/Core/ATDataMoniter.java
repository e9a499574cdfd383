/*
 * Caches each page's document link annotations in one shared instance and finds the link under a
 * touch point. Callers store a page's list with FaSetmCBLink and read it back with FaGetmCBLink.
 * FaGetLinkInfoAtPos hit-tests the cached links, and FaClean empties the cache when the document
 * changes.
 */
package com.Zaltero.Mobile.Component.Core;

import android.graphics.Point;

import com.Zaltero.Mobile.Native.AbsEMB;
import com.Zaltero.Mobile.Native.Bean.FnRectF;
import com.Zaltero.Mobile.Native.EMBAnnotation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @page ATDataMonitor
 * @brief data monitor for zaltero app. used for improve data perform
 * 
 */
public class ATDataMoniter 	{
	/**
	 * @brief construct
	 */
	private ATDataMoniter() {

	}
	
	/**
	 * Created lazily by getInstance, which is synchronized so two first calls at once cannot build
	 * two instances.
	 */
	private static ATDataMoniter mMoniter = null;
	// 文档链接缓存
	public Map<Integer, List<EMBAnnotation.FeInfoLink>> 	mCBLink; 
	/**
	 * @brief get an instance of ATDataMonitor 
	 * @return ATDataMonitor        static data monitor object
	 */
	public synchronized static ATDataMoniter getInstance() {
		if(mMoniter == null) {
			mMoniter = new ATDataMoniter();
		}
		return mMoniter;
	}
	{
		// This instance initializer runs before the constructor body, so the single instance
		// always starts with an empty, non-null map.
		mCBLink = new HashMap<Integer, List<EMBAnnotation.FeInfoLink>>();
	}
	/**
	 * @brief clean the cache if switch doc 
	 */	
	public void	FaClean() {
		if(mCBLink != null) {
			mCBLink.clear();
		}
	}
	public boolean	FaIsContainsPage(int nPageIndex) {
		return mCBLink.containsKey(nPageIndex) && (mCBLink.size() > 0);
	}
	
	/**
	 * Returns the first link whose box contains the point. It returns null if the page is not
	 * cached, its list is null or no box matches.
	 */
	public EMBAnnotation.FeInfoLink	FaGetLinkInfoAtPos(int nPageIndex, Point point) {
		EMBAnnotation.FeInfoLink res = null;
		
		if(mCBLink.containsKey(nPageIndex)) {
			List<EMBAnnotation.FeInfoLink> ls = mCBLink.get(nPageIndex);
			if(ls != null) {
				int i = 0;
				for (; i < ls.size(); i++) {
					// The box is built from the quad's corners: left is the smaller of x1 and x3,
					// right the larger of x2 and x4, top the larger of y3 and y4, and bottom the
					// smaller of y1 and y2.
					FnRectF rect = new FnRectF();
					rect.mLeft = Math.min(ls.get(i).mAction.mQuads.x1, ls.get(i).mAction.mQuads.x3);
					rect.mTop = Math.max(ls.get(i).mAction.mQuads.y3, ls.get(i).mAction.mQuads.y4);
					rect.mRight = Math.max(ls.get(i).mAction.mQuads.x2, ls.get(i).mAction.mQuads.x4);
					rect.mBottom = Math.min(ls.get(i).mAction.mQuads.y1, ls.get(i).mAction.mQuads.y2);
					if(AbsEMB.FnIsInFnRectF(point.x, point.y, rect)) {
						break;
					}
				}
				// When no box matches, the loop runs to the end and i equals the list size, so
				// null is returned.
				if(i < ls.size()) {
					return ls.get(i);
				}
			}
		}
		
		return res;
	}
	
	public List<EMBAnnotation.FeInfoLink>	FaGetmCBLink(int nPageIndex) {
		if((mCBLink.size() > 0) && (mCBLink.containsKey((Integer)nPageIndex))) {
			return mCBLink.get((Integer)nPageIndex);
		}
		return null;
	}
	/**
	 * Replaces any list already cached for the page. A null list is stored as given.
	 */
	public void	FaSetmCBLink(int nPageIndex, List<EMBAnnotation.FeInfoLink> mCBLink) {
		if(this.mCBLink.containsKey((Integer)nPageIndex)) {
			this.mCBLink.remove((Integer)nPageIndex);
		}
		this.mCBLink.put((Integer)nPageIndex, mCBLink);
	}
	
}
