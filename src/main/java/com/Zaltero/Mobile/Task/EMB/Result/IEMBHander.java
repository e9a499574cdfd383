/*
 * Declares one callback per result type. Each result's centralizeHandlerResult picks its own
 * callback, so the handling is chosen by the result's class rather than by type checks inside the
 * handler.
 */
package com.Zaltero.Mobile.Task.EMB.Result;

/**
 * @Description: EMB任务结果的集中处理之功能接口<br/>
 */
public interface IEMBHander
{
    public void handleInitResult(InitResult result);

    public void handlePageResult(PageResult result);

    public void handleViewResult(ViewResult result);

    public void handlePageSizeResult(PageSizeResult result);

    public void handleReflowResult(ReflowResult result);

    public void handlePageReflowRenderResult(PageReflowRenderResult result);

    public void handleAutoCropResutl(AutoCropResult result);

}
