/*
 * Requests the resources reply and fans it out to registered listeners, each of which must be a
 * GetResourcesListener or the casts throw ClassCastException. The network callback sends a
 * transport failure to ongetResourcesInfoError and a reply whose isSuccess is not "T" to
 * ongetResourcesFailed. A "T" reply is stored app-wide in LocalApp and then passed to
 * ongetResourcesSuccess. The two failure kinds stay separate, so listeners can tell a server
 * refusal from a request that produced no reply.
 */
package com.dralavo.controller;

import android.content.Context;
import android.text.TextUtils;

import com.dralavo.LocalApp;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.controller.base.BaseController;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.httpmsg.ResourcesInfo;

/**
 * 获取资源
 */
public class GetResourcesController extends BaseController {

	private static final String TAG = GetResourcesController.class.getSimpleName();

	private NetCallback netCallBack = new NetCallback() {

		@Override
		public void onSuccess(Object obj) {
			// The cast assumes the helper delivers a ResourcesInfo; TextUtils.equals tolerates a
			// null isSuccess, but a null obj would throw on the field access below.
			ResourcesInfo info = (ResourcesInfo) obj;
			// Only "T" counts as success. Any other result is logged and reported to listeners
			// as a failure.
			if (TextUtils.equals(info.isSuccess, "T")) {
				// Stored before listeners run, so a listener can read the new info from LocalApp
				// inside its own callback.
				LocalApp.setResourcesInfo(info);
				notifySuccess(info);
				LogUtil.e(TAG, info.toString());
			} else {
				LogUtil.e(TAG, info.resultMessage);
				for (IBaseListener listener : mListeners) {
					((GetResourcesListener) listener).ongetResourcesFailed(info.resultMessage);
				}
			}

		}

		@Override
		public void onFail(String error) {
			notifyError(error);
			LogUtil.e(TAG, error);

		}
	};

	/**
	 * 发起获取资源请求
	 * 
	 * @param context
	 */
	public void sendGetResourcesAction(Context context) {

		SendActionHelper.getInstance().getResources(context, netCallBack);

	}

	@Override
	protected void onFailed(Object obj, IBaseListener listener) {
		((GetResourcesListener) listener).ongetResourcesFailed((String) obj);
	}

	@Override
	protected void onSuccess(Object obj, IBaseListener listener) {
		((GetResourcesListener) listener).ongetResourcesSuccess((ResourcesInfo) obj);

	}

	/**
	 * 获取资源出错回调
	 * 
	 * @param obj
	 */
	private void notifyError(String obj) {
		for (IBaseListener listener : mListeners) {
			((GetResourcesListener) listener).ongetResourcesInfoError(obj);
		}
	}

	private void notifySuccess(ResourcesInfo info) {
		for (IBaseListener listener : mListeners) {
			((GetResourcesListener) listener).ongetResourcesSuccess(info);
		}
	}

	/**
	 * 获取资源回调接口
	 */
	public interface GetResourcesListener extends IBaseListener {

		public void ongetResourcesSuccess(ResourcesInfo info);

		public void ongetResourcesFailed(String msg);

		public void ongetResourcesInfoError(String error);

	}

}
