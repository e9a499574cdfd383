/*
 * Requests advert banners for the screen's pixel size. The network callback forwards a reply to
 * notifySuccess and an error text to notifyFailed. onSuccess and onFailed, each given a reply and
 * a listener, answer only AdvertListener instances.
 */
package com.dralavo.controller;

import android.content.Context;
import android.util.DisplayMetrics;

import com.dralavo.controller.base.BaseController;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.httpmsg.AdvertisingInfo;

/**
 * 广告: fetches the banners for this screen size.
 */
public class AdvertController extends BaseController {

	private NetCallback netCallBack = new NetCallback() {
		@Override
		public void onSuccess(Object obj) {
			notifySuccess(obj);
		}

		@Override
		public void onFail(String error) {
			notifyFailed(error);
		}
	};

	public void getAdvertInfos(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Uses the display's current pixel width and height at the time of the call.
		SendActionHelper.getInstance().getAdvertisingInfo(context, dm.widthPixels, dm.heightPixels, netCallBack);
	}

	@Override
	protected void onSuccess(Object obj, IBaseListener listener) {
		if (!(listener instanceof AdvertListener)) {
			return;
		}
		AdvertisingInfo info = (AdvertisingInfo) obj;
		// Counts as success only when isSuccess is "T" and painfos is present. Anything else, even
		// an ok reply without banners, is reported as a failure.
		if ("T".equals(info.isSuccess) && info.painfos != null) {
			((AdvertListener) listener).getAdverInfoSuccess(info.painfos);
		} else {
			((AdvertListener) listener).getAdverInfoFailed();
		}
	}

	@Override
	protected void onFailed(Object obj, IBaseListener listener) {
		if (listener instanceof AdvertListener) {
			((AdvertListener) listener).getAdverInfoFailed();
		}
	}

	public interface AdvertListener extends IBaseListener {
		void getAdverInfoSuccess(java.util.List<com.dralavo.model.httpmsg.Painfo> content);

		void getAdverInfoFailed();
	}
}
