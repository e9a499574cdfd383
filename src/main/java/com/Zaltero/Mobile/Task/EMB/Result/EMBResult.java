/*
 * Base result for EMB tasks: a return code plus two empty hooks that subclasses override to cache
 * their data in a monitor and to pass themselves to a handler.
 */
package com.Zaltero.Mobile.Task.EMB.Result;

import com.Zaltero.Mobile.Monitor.IDataMonitor;
import com.Zaltero.Mobile.Task.STask.AResult;

/**
 * @Description: EMB任务结果的基类 <br/>
 */
public class EMBResult extends AResult
{
    protected String TAG = "EMBResult";
    /**
     * 返回值：0 代表成功，反之失败，默认为-100，代表未知
     */
    public int ret = -100;

    /**
     * Empty by default, so results with nothing to cache, such as BookmarkResult and SearchResult,
     * do nothing when this hook is called.
     */
    public void cacheResultData(IDataMonitor m)
    {

    }

    public void centralizeHandlerResult(IEMBHander h)
    {
    }
}
