/*
 * Carries the library and document objects from an init task and passes them to the handler's init
 * callback; it caches nothing and keeps the base class's empty hook.
 */
package com.Zaltero.Mobile.Task.EMB.Result;

import com.Zaltero.Mobile.Native.EMBDoc;
import com.Zaltero.Mobile.Native.EMBLib;

/**
 * @Description: 初始化结果的封装类 <br/>
 */
public class InitResult extends EMBResult
{
    public EMBLib lib;
    public EMBDoc doc;

    @Override
    public void centralizeHandlerResult(IEMBHander h)
    {
        h.handleInitResult(this);
    }
}
