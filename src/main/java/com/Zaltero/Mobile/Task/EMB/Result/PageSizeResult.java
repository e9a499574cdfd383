/*
 * Carries a page's normal and reflow dimensions. On success it caches up to two PageSize entries
 * for the same index, one normal and one reflow, each under its own conditions.
 */
package com.Zaltero.Mobile.Task.EMB.Result;

import com.Zaltero.Mobile.Component.Core.DocDisplayState;
import com.Zaltero.Mobile.Monitor.IDataMonitor;
import com.Zaltero.Mobile.Task.IEMBResultReciever;
import com.Zaltero.Mobile.Task.PageSize;

/**
 * @Description: PageSize结果的封装类 <br/>
 */
public class PageSizeResult extends EMBResult
{
    public int width;
    public int height;
    /***
     * 为true的时候才缓存宽高
     */
    public boolean cacheNormalSize = true;

    public int reflow_width;
    public int reflow_height;
    public int index;
    public int flag;

    @Override
    public void centralizeHandlerResult(IEMBHander h)
    {
        h.handlePageSizeResult(this);
    }

    @Override
    public void cacheResultData(IDataMonitor m)
    {
        if (ret == 0)
        {
            if (cacheNormalSize)
            {
                // Even with cacheNormalSize set, the normal size is skipped when the document crop
                // flag equals auto-crop, the same rule PageResult uses.
                boolean need_cache = m.getRecieverFlag(IEMBResultReciever.Reciever_Flag_Document_Crop) == DocDisplayState.Crop_Flag_Auto ? false : true;
                //接收者标志为1时不缓存
                if (need_cache)
                {
                    PageSize s = new PageSize(index, width, height, PageSize.Normal_Page_Flag);
                    m.cachePageSize(s);
                }
            }
            // Bit 0 of flag alone decides whether the reflow size is cached, regardless of
            // cacheNormalSize or the crop flag. For example, flag 3 caches it and flag 2 does not.
            if ((flag & 1) != 0)
            {
                PageSize s = new PageSize(index, reflow_width, reflow_height, PageSize.Reflow_Page_Flag);
                m.cachePageSize(s);
            }
        }
    }
}
