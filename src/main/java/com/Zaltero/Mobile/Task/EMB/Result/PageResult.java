/*
 * Carries a loaded page. On success it caches the page and, unless auto-crop is active, the page's
 * natural size as a normal-page entry; central handling sends it to the page callback.
 */
package com.Zaltero.Mobile.Task.EMB.Result;

import com.Zaltero.Mobile.Component.Core.DocDisplayState;
import com.Zaltero.Mobile.Monitor.IDataMonitor;
import com.Zaltero.Mobile.Native.Bean.FnPoint;
import com.Zaltero.Mobile.Native.EMBPage;
import com.Zaltero.Mobile.Task.IEMBResultReciever;
import com.Zaltero.Mobile.Task.PageSize;
import com.Zaltero.Util.Log;

/**
 * @Description: Page任务结果的封装类 <br/>
 */
public class PageResult extends EMBResult
{
    public EMBPage page;

    @Override
    public void centralizeHandlerResult(IEMBHander h)
    {
        h.handlePageResult(this);
    }

    @Override
    public void cacheResultData(IDataMonitor m)
    {
        if (ret == 0)
        {
            m.cachePage(page);
            // The size is read from the native page. A null return is logged, and the page stays
            // cached without a size entry.
            FnPoint size = page.FePageGetSize();
            if (size != null)
            {
                // When the document crop flag equals the auto-crop value, the normal size is not
                // cached here, so the cached size for that page index is left to other results.
                boolean m_cacheNormalSize = m.getRecieverFlag(IEMBResultReciever.Reciever_Flag_Document_Crop) == DocDisplayState.Crop_Flag_Auto ? false : true;
                if (m_cacheNormalSize)
                {
                    // For example, a page at index 3 measuring 595 by 842 is cached as PageSize(3,
                    // 595, 842, Normal_Page_Flag).
                    PageSize s = new PageSize(page.getmPageIdx(), size.x, size.y, PageSize.Normal_Page_Flag);
                    m.cachePageSize(s);
                }
            }
            else
            {
                Log.e(TAG, "PageResult cacheResultData page FePageGetSize return null");
            }
        }
    }
}
