/*
 * Asks the server to buy a book with read points and sorts the outcome for
 * BuyBookWithReadpointListener. The network callback forwards the Pay reply or the error text
 * through notifySuccess and notifyFailed, and only listeners of that type are answered.
 */
package com.dralavo.controller.Pay.ReadPoint;

import android.content.Context;

import com.dralavo.controller.base.BaseController;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.httpmsg.Pay;

/**
 * 阅点购买: buys a book with the user's read points; paySuccess "T" means it was bought.
 */
public class BuyBookWithReadpointController extends BaseController {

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

	public void pay(Context context, String bookId, String productId, String preferentialType,
			String preferentialId) {
		SendActionHelper.getInstance().pay(context, bookId, productId, preferentialType, preferentialId, netCallBack);
	}

	@Override
	protected void onSuccess(Object obj, IBaseListener listener) {
		if (!(listener instanceof BuyBookWithReadpointListener)) {
			return;
		}
		Pay pay = (Pay) obj;
		BuyBookWithReadpointListener l = (BuyBookWithReadpointListener) listener;
		// There are three outcomes. If isSuccess is not "T", the request failed (err). If
		// isSuccess is "T" but paySuccess is not, the book was not bought (fail). If both are "T",
		// the book was bought.
		if (!"T".equals(pay.isSuccess)) {
			l.buyBookWithReadpointErr(pay.resultMessage);
		} else if ("T".equals(pay.paySuccess)) {
			l.buyBookWithReadpointSuccess();
		} else {
			l.buyBookWithReadpointFail(pay.resultMessage);
		}
	}

	@Override
	protected void onFailed(Object obj, IBaseListener listener) {
		// Network errors use the same err method as a failed request, so the listener cannot tell
		// them apart.
		if (listener instanceof BuyBookWithReadpointListener) {
			((BuyBookWithReadpointListener) listener).buyBookWithReadpointErr((String) obj);
		}
	}

	public interface BuyBookWithReadpointListener extends IBaseListener {
		void buyBookWithReadpointSuccess();

		void buyBookWithReadpointFail(String msg);

		void buyBookWithReadpointErr(String msg);
	}
}
