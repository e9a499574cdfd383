/*
 * Carries a reflowed page and its size. On success it caches the reflow page and, when a size is
 * present, a reflow-flagged PageSize keyed by the reflow's own page index.
 */
package com.Zaltero.Mobile.Task.EMB.Result;

import com.Zaltero.Mobile.Monitor.IDataMonitor;
import com.Zaltero.Mobile.Native.Bean.FnPoint;
import com.Zaltero.Mobile.Native.EMBReflow;
import com.Zaltero.Mobile.Task.PageSize;

/**
 * @Description: Reflow任务结果的封装类 <br/>
 */
public class ReflowResult extends EMBResult
{
    public EMBReflow reflow;
    public FnPoint size;

    @Override
    public void centralizeHandlerResult(IEMBHander h)
    {
        h.handleReflowResult(this);
    }

    @Override
    public void cacheResultData(IDataMonitor m)
    {
        if (ret == 0)
        {
            m.cacheReflowPage(reflow);
            // With a null size the reflow page is still cached, just without a size entry.
            if (size != null)
            {
                PageSize s = new PageSize(reflow.getPageIndex(), size.x, size.y, PageSize.Reflow_Page_Flag);
                m.cachePageSize(s);
            }
        }
    }
}
