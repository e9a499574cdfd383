package com.dralavo.http.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.model.base.BaseHttpMsgModel;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Runs the requests queued by RequestThreadControl on its looper thread: POSTs the request data
 * to the service URL (setting R.string.dra_servicesURL), fills the reply model from the reply XML
 * and calls the callback on the main thread. Up to three tries.
 */
public class RequestThreadHander extends Handler {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public RequestThreadHander(Looper looper) {
		super(looper);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		List<Object> list = (List<Object>) msg.obj;
		Context context = ((WeakReference<Context>) list.get(0)).get();
		String requestData = (String) list.get(1);
		final BaseHttpMsgModel model = (BaseHttpMsgModel) list.get(2);
		final NetCallback callback = (NetCallback) list.get(3);
		if (context == null) {
			context = LocalApp.getInstance();
		}
		String url = context.getString(R.string.dra_servicesURL);
		String error = null;
		for (int i = 0; i < 3; i++) {
			try {
				String reply = HttpUrlRequest.doPost(url, requestData);
				if (TextUtils.isEmpty(reply)) {
					throw new java.io.IOException("empty reply");
				}
				model.pasalXml(reply);
				error = null;
				break;
			} catch (Exception e) {
				LogUtil.e("request failed: " + e);
				error = String.valueOf(e.getMessage());
			}
		}
		final String failure = error;
		if (callback == null) {
			return;
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (failure == null) {
					callback.onSuccess(model);
				} else {
					callback.onFail(failure);
				}
			}
		});
	}
}
