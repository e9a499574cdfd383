/*
 * Forwards app-list and read-point requests to SendActionHelper. getApps passes the caller's
 * callback straight through. getReadpoint instead sends its outcome to every registered listener,
 * casting each to GetReadpointListener, so listeners registered here must implement that
 * interface.
 */
package com.dralavo.controller;

import android.content.Context;

import com.dralavo.common.utils.LogUtil;
import com.dralavo.controller.base.BaseController;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.entity.AppInfo;

public class RecommentController extends BaseController
{

	public void getApps(Context context,NetCallback callback)
	{

		SendActionHelper.getInstance().getApps(context,callback);

	}

	public void getReadpoint(Context context,final AppInfo info)
	{
		SendActionHelper.getInstance().getReadpoint(context, info, new NetCallback(){

			@Override
			public void onSuccess(Object obj)
			{
				LogUtil.d("onsuccess");
				// On success, each listener gets the same AppInfo that was sent in the request,
				// not data parsed from the response.
				for (IBaseListener IBaseListener : mListeners)
				{
					GetReadpointListener getReadpointListener=(GetReadpointListener)IBaseListener;
					getReadpointListener.getReadpointSuccess(info);
				}
			}

			@Override
			public void onFail(String err)
			{
				LogUtil.d("onfial");
				for (IBaseListener IBaseListener : mListeners)
				{
					GetReadpointListener getReadpointListener=(GetReadpointListener)IBaseListener;
					getReadpointListener.getReadpointFail();
				}
			}});
	}


	public interface GetReadpointListener extends IBaseListener
	{
		void getReadpointSuccess(AppInfo info);

		void getReadpointFail();
	}



}
