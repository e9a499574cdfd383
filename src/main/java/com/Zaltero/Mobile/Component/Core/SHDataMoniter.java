/*
 * Holds one process-wide store of search results. Each page index maps to a list of hits, each hit
 * a linked list of rectangles, and each page also has a flag that SearchView uses to mark that
 * page's rectangles as already converted for drawing. FaSetRects stores a page's results and
 * resets that page's flag to false, and FaSetIsChange and FaGetIsChange write and read the flag.
 * FaCleanRects empties both maps and resets the token to null and the selected indexes to -1.
 * SearchView reads the selected page and rect indexes directly through their protected fields.
 */
package com.Zaltero.Mobile.Component.Core;

import com.Zaltero.Mobile.Native.Bean.FnRectF;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 保存查询过程中的数据和状态,全局
 *
 */
public class SHDataMoniter
{
	/**
	 * Created lazily in getInstance; the synchronized getter keeps two concurrent first calls from
	 * building two instances.
	 */
	private static SHDataMoniter mMoniter = null;

	/**
	 * Keyed by page index; each inner LinkedList is one selectable hit, and SearchView draws it as
	 * a whole when it is the selected one.
	 */
	private Map<Integer, List<LinkedList<FnRectF>>> mTotalRects = new HashMap<Integer, List<LinkedList<FnRectF>>>();
	private Map<Integer, Boolean> mTotalRectIsChanges = new HashMap<Integer, Boolean>();

	private String mCurrentToken;
	protected int mCurPageIdx;
	protected int mCurRectIdx;

	public synchronized static SHDataMoniter getInstance()
	{
		if (mMoniter == null)
		{
			mMoniter = new SHDataMoniter();
		}
		return mMoniter;
	}

	private SHDataMoniter()
	{
	}

	/**
	 * @brief 设置search的RECTS
	 * @param 页索引
	 * @param 需要显示的rects
	 * @param 保持唯一的TOKEN
	 */
	public void FaSetRects(int mPageIdx, List<LinkedList<FnRectF>> mRects,
			String token) throws Exception
	{
		// A stored token that is non-null and not the same reference as the given one rejects the
		// call; the try/catch only rethrows that same exception to the caller.
		if (mCurrentToken != null && mCurrentToken != token)
			try
			{
				throw new Exception(
						"set search rect, token isn't same. \n I think u should call FaCleanRects() before this");
			} catch (Exception e)
			{
				throw e;
			}
		if (mTotalRects.containsKey(mPageIdx))
		{
			mTotalRects.remove(mPageIdx);
		}
		mTotalRects.put(mPageIdx, mRects);

		if (mTotalRectIsChanges.containsKey(mPageIdx))
		{
			mTotalRectIsChanges.remove(mPageIdx);
		}
		// A freshly stored result always starts as not converted, so SearchView maps it to device
		// coordinates on its next draw of that page.
		mTotalRectIsChanges.put(mPageIdx, false);
	}

	/**
	 * @brief 搜索完毕后一定清理资源
	 */
	public void FaCleanRects()
	{
		if (mTotalRects != null)
		{
			mTotalRects.clear();
		}
		if (mTotalRectIsChanges != null)
		{
			mTotalRectIsChanges.clear();
		}
		mCurrentToken = null;
		mCurPageIdx = -1;
		mCurRectIdx = -1;
	}

	/**
	 * @brief 获取所有搜索结果
	 */
	public List<LinkedList<FnRectF>> FaGetRects(int pageIdx)
	{
		return mTotalRects.get(pageIdx);
	}
	/**
	 * @brief 获取某页是否改变
	 */
	public boolean FaGetIsChange(int pageIdx){
		Boolean bool = mTotalRectIsChanges.get(pageIdx);
		if (bool == null)
		{
			// Pages with no stored flag count as unchanged.
			return false;
		} else
		{
			return bool.booleanValue();
		}
	}
	/**
	 * @brief 是否有Page改变
	 */
	public boolean FaGetIsChangeTrue(){
		Set<Integer> entry = mTotalRectIsChanges.keySet();
		for (int b : entry)
		{
			// Stops at the first page flagged true; an empty map gives false.
			if (mTotalRectIsChanges.get(b))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @brief 设置某页为是否改变
	 */
	public void FaSetIsChange(int pageIdx,boolean isChange){
		if (mTotalRectIsChanges.containsKey(pageIdx))
		{
			mTotalRectIsChanges.remove(pageIdx);
		}
		mTotalRectIsChanges.put(pageIdx, isChange);
	}
	/**
	 * @brief 设置当前选中的Rect的Idx和PageIdx
	 * @brief 0-base
	 */
	public void FaSetCurPageAndRectIdx(int pageIdx, int rectIdx)
	{
		mCurPageIdx = pageIdx;
		mCurRectIdx = rectIdx;
	}

}
