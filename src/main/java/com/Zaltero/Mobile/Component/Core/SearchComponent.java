/*
 * Starts search tasks on the document view and walks a whole-document search one page at a time.
 * Each start method records whether all pages are wanted and posts a SearchTask built from an
 * SHResult whose flag is 1 for match counts or 2 for rectangles. The inner ResultListener receives
 * each page's result and hands it to the subclass through the abstract FaResult methods with an
 * end marker. While all-pages mode is on, it then starts the next page. The static isInterrupt
 * field lets other code end a counting run after the page in progress.
 */
package com.Zaltero.Mobile.Component.Core;

import com.Zaltero.Mobile.Native.Bean.FnRectF;
import com.Zaltero.Mobile.Native.EMBPage;
import com.Zaltero.Mobile.Task.Result.SHResult;
import com.Zaltero.Mobile.Task.SearchTask;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 搜索实现类
 * 
 */
public abstract class SearchComponent extends AbsDocComponent
{
	private boolean isSearchAll;
	public static boolean isInterrupt = false;
	/**
	 * Read once while the instance is built, after the superclass constructor has run, so a later
	 * change in the document's page count is not seen.
	 */
	private int mPageCount = getDoc().FeDocGetPageCount();
	private ResultListener ResultListener = new ResultListener();

	// 构造函数
	public SearchComponent(BaseDocumnet doc)
	{
		super(doc);
	}

	// 开始任务
	private void startSearch(String token, SHResult rs)
	{
		SearchTask<SHResult> t = new SearchTask<SHResult>(getDoc(), token, rs);
		docview.postTaskRun(t);
	}

	// 开始搜索
	public void FaSearchStart(int pIdx, String token, int flag, boolean isAll)
	{
		isSearchAll = isAll;
		startSearch(token, getSHResult(pIdx, flag, token));
	}

	// 单页搜索计算条数
	public void FaSearchStartCountByOnePage(int pIdx, String token)
	{
		isSearchAll = false;
		startSearch(token, getSHResult(pIdx, 1, token));
	}

	// 单页搜索找出矩形
	public void FaSearchStartRectByOnePage(int pIdx, String token)
	{
		isSearchAll = false;
		startSearch(token, getSHResult(pIdx, 2, token));
	}

	// 全页搜索计算条数
	public void FaSearchStartCountByAll(int pIdx, String token)
	{
		isSearchAll = true;
		startSearch(token, getSHResult(pIdx, 1, token));
	}

	// 全页搜索找出矩形
	public void FaSearchStartRectByAll(int pIdx, String token)
	{
		isSearchAll = true;
		startSearch(token, getSHResult(pIdx, 2, token));
	}

	// 结果
	protected SHResult getSHResult(int pageIdx, int flag, String token)
	{
		EMBPage page = getDataMonitor().getPageByIndex(pageIdx);
		return new SHResult(page, pageIdx, flag, token, ResultListener);
	}

	// 实现接口查询函数
	protected class ResultListener implements SHResult.ISearchResultListener
	{
		@Override
		public void searchCountResult(int mPageIdx, Map<Integer, Integer> mShCounts, String mToken)
		{
			// The interrupt is consumed here: clearing it and all-pages mode makes this page
			// report as the end and stops any further page from being started.
			if (isInterrupt)
			{
				isInterrupt = false;
				isSearchAll = false;
			}
			if (mPageIdx == mPageCount - 1)
			{
				isSearchAll = false;
			}

			FaResultSearchCounts(mToken, mShCounts, !isSearchAll);
			if (isSearchAll && mPageIdx < mPageCount - 1)
			{
				// Example with 3 pages: page 0's result reports isEnd false and starts page 1;
				// page 1's result starts page 2 and then clears the mode, so page 2's result
				// reports isEnd true and stops.
				FaSearchStartCountByAll(mPageIdx + 1, mToken);
				if (mPageIdx + 1 == mPageCount - 1)
				{
					isSearchAll = false;
				}
			}
		}

		@Override
		public void searchRectResult(int mPageIdx, List<LinkedList<FnRectF>> mRects, String mToken)
		{
			if (mPageIdx == mPageCount - 1)
			{
				isSearchAll = false;
			}
			// Same page chaining as the count path, but without the interrupt check.
			FaResultRects(mToken, mPageIdx, mRects, !isSearchAll);
			if (isSearchAll && mPageIdx < mPageCount - 1)
			{
				FaSearchStartRectByAll(mPageIdx + 1, mToken);
				if (mPageIdx + 1 == mPageCount - 1)
				{
					isSearchAll = false;
				}
			}
		}
	}

	public abstract void FaResultSearchCounts(String mToken, Map<Integer, Integer> mShCounts, boolean isEnd);

	public abstract void FaResultRects(String mToken, int mPageIdx, List<LinkedList<FnRectF>> mRects, boolean isEnd);

}
