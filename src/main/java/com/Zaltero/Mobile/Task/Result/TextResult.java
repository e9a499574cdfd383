/*
 * Base for text task results. Central handling passes the callback fields and the page index to
 * the subclass's handlerResult and never reaches the IEMBHander.
 */
package com.Zaltero.Mobile.Task.Result;

import com.Zaltero.Mobile.Native.Bean.FnPoint;
import com.Zaltero.Mobile.Native.Bean.FnRectF;
import com.Zaltero.Mobile.Native.EMBPage;
import com.Zaltero.Mobile.Task.EMB.Result.EMBResult;
import com.Zaltero.Mobile.Task.EMB.Result.IEMBHander;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 文本任务结果的封装类<br/>
 */
public abstract class TextResult extends EMBResult
{
    /**
     * Starts as an empty map, so a result with no rectangles still passes a non-null map to
     * handlerResult.
     */
    public Map<Integer, List<FnRectF>> mCBRects = new HashMap<>();
    public String mCBInfo;
    public int mCBStart;
    public int mCBEnd;

    public int mPageIdx;
    public FnPoint mFrom;
    public FnPoint mTo;
    public FnPoint mPageStartPoint = null;
    public FnPoint mPageRenderSize = null;
    public EMBPage mPage;

    protected abstract void handlerResult(int pageIdx, Map<Integer, List<FnRectF>> Rects, String Info, int Index, int Length);

    @Override
    public void centralizeHandlerResult(IEMBHander h)
    {
        // The arguments are passed in the order page index, rectangles, info, start and end,
        // matching the parameters Rects, Info, Index and Length of handlerResult.
        handlerResult(mPageIdx, mCBRects, mCBInfo, mCBStart, mCBEnd);
    }

}
