/*
 * Carries one page's search output and reports it straight to a listener instead of the
 * IEMBHander. Model 1 delivers per-key counts and model 2 delivers rectangle lists, both tagged
 * with the token. Any other model, or a null listener, reports nothing.
 */
package com.Zaltero.Mobile.Task.Result;

import com.Zaltero.Mobile.Native.Bean.FnRectF;
import com.Zaltero.Mobile.Native.EMBPage;
import com.Zaltero.Mobile.Task.EMB.Result.EMBResult;
import com.Zaltero.Mobile.Task.EMB.Result.IEMBHander;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * @Description: 搜索结果的封装类  <br/>
 */
public class SHResult extends EMBResult
{
    //搜索时使用的参数
    public EMBPage mPage;
    public int mPageIdx;
    public int mSearchModel;
    /**
     * Starts empty and is passed to the listener as it is, so a model-1 report with nothing added
     * gives an empty map.
     */
    public Map<Integer, Integer> mShCounts = new HashMap<>();
    public List<LinkedList<FnRectF>> mRects = new LinkedList<>();
    /**
     * Sent back unchanged in both listener calls.
     */
    public String mToken;
    private ISearchResultListener mLis;

    public SHResult(EMBPage page, int pageIdx, int SearchModel, String token, ISearchResultListener l)
    {
        super();
        this.mPage = page;
        this.mPageIdx = pageIdx;
        this.mSearchModel = SearchModel;
        this.mToken = token;
        this.mLis = l;
    }

    @Override
    public void centralizeHandlerResult(IEMBHander h)
    {
        // The handler argument is ignored; with no listener, the result is dropped without any
        // report.
        if (mSearchModel == 1 && mLis != null)
            mLis.searchCountResult(mPageIdx, mShCounts, mToken);
        if (mSearchModel == 2 && mLis != null)
            mLis.searchRectResult(mPageIdx, mRects, mToken);
    }

    /**
     * 搜索结果的回调监听
     */
    public static interface ISearchResultListener
    {
        void searchCountResult(int page, Map<Integer, Integer> counter, String token);

        void searchRectResult(int page, List<LinkedList<FnRectF>> rects, String token);
    }
}
