package com.dralavo.controller.Pay.ReadPoint;

import android.content.Context;

import com.dralavo.controller.base.BaseController;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.httpmsg.AddReadpoint;

/**
 * 充值阅点: orders read points, paid with "alipay" or "tenpay". The payment apps are not part of
 * this build: the order is answered by the server, which reports it paid or not.
 */
public class AddReadPointController extends BaseController {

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

	public void addReadpoint(Context context, String readpointID, String payType) {
		SendActionHelper.getInstance().addReadpoint(context, readpointID, payType, netCallBack);
	}

	@Override
	protected void onSuccess(Object obj, IBaseListener listener) {
		if (!(listener instanceof AddReadPointListener)) {
			return;
		}
		AddReadpoint addReadpoint = (AddReadpoint) obj;
		if ("T".equals(addReadpoint.isSuccess)) {
			((AddReadPointListener) listener).addReadPointSuccess(addReadpoint.resultMessage);
		} else {
			((AddReadPointListener) listener).addReadPointErr(addReadpoint.resultMessage);
		}
	}

	@Override
	protected void onFailed(Object obj, IBaseListener listener) {
		if (listener instanceof AddReadPointListener) {
			((AddReadPointListener) listener).addReadPointErr((String) obj);
		}
	}

	public interface AddReadPointListener extends IBaseListener {
		void addReadPointSuccess(String url);

		void addReadPointUserCancel(String url);

		void addReadPointErr(String err);
	}
}
