/*
 * Carries the page size produced by an auto-crop task. Caching stores that size in the data
 * monitor without checking ret, and central handling sends the result to the handler's auto-crop
 * callback.
 */
package com.Zaltero.Mobile.Task.EMB.Result;

import com.Zaltero.Mobile.Monitor.IDataMonitor;
import com.Zaltero.Mobile.Task.PageSize;

/**
 * @Description: 自动裁切结果的封装类 <br/>
 */
public class AutoCropResult extends EMBResult
{
    public PageSize size;

    @Override
    public void cacheResultData(IDataMonitor m)
    {
        m.cachePageSize(size);
    }

    @Override
    public void centralizeHandlerResult(IEMBHander h)
    {
        h.handleAutoCropResutl(this);
    }
}
