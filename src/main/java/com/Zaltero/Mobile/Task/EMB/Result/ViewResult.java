/*
 * Carries a rendered bitmap. On success it caches it either as a thumbnail keyed by the cached
 * page size or as a page bitmap keyed by the render parameter; central handling goes to the view
 * callback.
 */
package com.Zaltero.Mobile.Task.EMB.Result;

import android.graphics.Bitmap;
import android.util.Log;

import com.Zaltero.Mobile.Monitor.IDataMonitor;
import com.Zaltero.Mobile.Task.EMBHelperParameter;
import com.Zaltero.Mobile.Task.PageSize;

/**
 * @Description: 渲染结果的封装类 <br/>
 */
public class ViewResult extends EMBResult
{
    public EMBHelperParameter param;
    public Bitmap bitmap;
    /**
     * Forwarded unchanged to whichever cache call is made.
     */
    public boolean mustRefresh = false;
    public boolean isthumbnail = false;

    @Override
    public void centralizeHandlerResult(IEMBHander h)
    {
        h.handleViewResult(this);
    }

    @Override
    public void cacheResultData(IDataMonitor m)
    {
        if (ret == 0)
        {
            if (isthumbnail)
            {
                // A thumbnail needs a page size already cached for the same index and flags. If
                // none is found, the bitmap is not cached and only an error is logged.
                PageSize s = m.getPageSizeByIndex(param.pageindex, param.flags);
                if (s != null)
                    m.cacheThumbnail(s, bitmap, mustRefresh);
                else
                    Log.e(TAG, "caching Thumbnail,but get PageSize == null");
            }
            else
            {
                m.cachePageBitmap(param, bitmap, mustRefresh);
            }
        }
    }
}
