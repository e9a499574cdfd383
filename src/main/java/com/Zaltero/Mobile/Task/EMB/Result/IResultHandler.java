/*
 * Lets an object hand out the IEMBHander that results are passed to; the type parameter is not
 * used by its one method.
 */
package com.Zaltero.Mobile.Task.EMB.Result;

/**
 * @Description: 提供EMB结果处理器的接口<br/>
 */
public interface IResultHandler<Result>
{
    public IEMBHander getEMBHandler();
}
