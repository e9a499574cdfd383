/*
 * Holds the bitmap rendered from a reflow page together with the parameter that identified the
 * render request, and sends the result to the reflow-render callback.
 */
package com.Zaltero.Mobile.Task.EMB.Result;

import android.graphics.Bitmap;

import com.Zaltero.Mobile.Monitor.IDataMonitor;
import com.Zaltero.Mobile.Task.EMBHelperParameter;

/**
 * @Description: 根据ReflowPage渲染结果的封装类 <br/>
 *   专门处理生成的ReflowPage的渲染，必须传递参数EMBHelperParameter
 */
public class PageReflowRenderResult extends EMBResult
{
    public EMBHelperParameter parameter;
    public Bitmap bitmap;

    @Override
    public void centralizeHandlerResult(IEMBHander h)
    {
        h.handlePageReflowRenderResult(this);
    }

    @Override
    public void cacheResultData(IDataMonitor m)
    {
        // Only a successful render (ret 0) is cached; the bitmap is stored under the parameter
        // without forcing a refresh.
        if (ret == 0)
        {
            m.cachePageBitmap(parameter, bitmap, false);
        }
    }
}
