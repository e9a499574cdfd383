/*
 * Sends a coupon or free-book order for one product and routes the reply to each registered
 * SubmitOrder4AndroidListener. The request goes through SendActionHelper with netCallBack.
 * BaseController's notifySuccess or notifyFailed then calls this class's onSuccess or onFailed
 * once per listener, and each call picks one of the three listener methods. Listeners of other
 * types are skipped.
 */
package com.dralavo.controller.Pay;

import android.content.Context;

import com.dralavo.controller.base.BaseController;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.httpmsg.SubmitBook;

/**
 * 兑换券下单: buys a book with a coupon (or a free book); the reply holds the bought book.
 */
public class SubmitOrder4AndroidController extends BaseController {

	/**
	 * Passes the reply or error text on unchanged to the base class, so all per-listener work
	 * happens in onSuccess and onFailed below.
	 */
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

	public void sendsubmitOrder4AndroidAction(Context context, String productId, String preferentialType,
			String preferentialId) {
		SendActionHelper.getInstance().submitOrder4Android(context, productId, preferentialType, preferentialId,
				netCallBack);
	}

	@Override
	protected void onSuccess(Object obj, IBaseListener listener) {
		if (!(listener instanceof SubmitOrder4AndroidListener)) {
			return;
		}
		SubmitBook submitBook = (SubmitBook) obj;
		// Only "T" means the book was bought; any other value, null included, sends the server's
		// resultMessage to submitOrder4AndroidFail.
		if ("T".equals(submitBook.isSuccess)) {
			((SubmitOrder4AndroidListener) listener).submitOrder4AndroidSuccess(submitBook);
		} else {
			((SubmitOrder4AndroidListener) listener).submitOrder4AndroidFail(submitBook.resultMessage);
		}
	}

	@Override
	protected void onFailed(Object obj, IBaseListener listener) {
		// The error text of a request that failed goes to submitOrder4AndroidErr, kept apart from
		// a refusal by the server.
		if (listener instanceof SubmitOrder4AndroidListener) {
			((SubmitOrder4AndroidListener) listener).submitOrder4AndroidErr((String) obj);
		}
	}

	public interface SubmitOrder4AndroidListener extends IBaseListener {
		void submitOrder4AndroidSuccess(SubmitBook book);

		void submitOrder4AndroidFail(String msg);

		void submitOrder4AndroidErr(String msg);
	}
}
