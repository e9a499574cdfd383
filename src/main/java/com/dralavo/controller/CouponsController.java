/*
 * Fetches the user's coupons and adds one by password, with both requests reporting through the
 * same notifySuccess and notifyFailed. Each callback wraps its result in a two-element array, with
 * a GET or ADD tag first and the reply or error second. This lets onSuccess and onFailed tell
 * which request answered and call only the matching listener type.
 */
package com.dralavo.controller;

import android.content.Context;

import com.dralavo.controller.base.BaseController;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.base.BaseHttpMsgModel;
import com.dralavo.model.httpmsg.Coupons;

/**
 * 优惠券: the user's coupons, and adding one by its password.
 */
public class CouponsController extends BaseController {

	/** What a reply or failure answers. */
	private static final int GET = 1, ADD = 2;

	private NetCallback getCallBack = new NetCallback() {
		@Override
		public void onSuccess(Object obj) {
			notifySuccess(new Object[]{GET, obj});
		}

		@Override
		public void onFail(String error) {
			notifyFailed(new Object[]{GET, error});
		}
	};

	private NetCallback addCallBack = new NetCallback() {
		@Override
		public void onSuccess(Object obj) {
			notifySuccess(new Object[]{ADD, obj});
		}

		@Override
		public void onFail(String error) {
			notifyFailed(new Object[]{ADD, error});
		}
	};

	public void getCoupons(Context context) {
		SendActionHelper.getInstance().getUserCouponInfos(context, getCallBack);
	}

	public void addCoupons(Context context, String couponPassword) {
		SendActionHelper.getInstance().addUserAddCoupon(context, couponPassword, addCallBack);
	}

	@Override
	protected void onSuccess(Object obj, IBaseListener listener) {
		Object[] reply = (Object[]) obj;
		// Both replies are read as BaseHttpMsgModel. A GET reply is later cast to Coupons.
		BaseHttpMsgModel msg = (BaseHttpMsgModel) reply[1];
		boolean ok = "T".equals(msg.isSuccess);
		// A listener of the other type is skipped, so a coupon list hears nothing from an add, and
		// the reverse.
		if ((Integer) reply[0] == GET && listener instanceof CouponsListener) {
			if (ok) {
				((CouponsListener) listener).getCouponsSuccess((Coupons) msg);
			} else {
				((CouponsListener) listener).getCouponsError(msg.resultMessage);
			}
		} else if ((Integer) reply[0] == ADD && listener instanceof AddCouponsListener) {
			// The add reply's message is not passed on; the listener learns only success or
			// failure.
			if (ok) {
				((AddCouponsListener) listener).addCouponsSuccess();
			} else {
				((AddCouponsListener) listener).addCouponsError();
			}
		}
	}

	@Override
	protected void onFailed(Object obj, IBaseListener listener) {
		Object[] reply = (Object[]) obj;
		// A network error reaches a GET listener with its text, while an ADD listener gets a
		// separate network-error call with no text.
		if ((Integer) reply[0] == GET && listener instanceof CouponsListener) {
			((CouponsListener) listener).getCouponsError((String) reply[1]);
		} else if ((Integer) reply[0] == ADD && listener instanceof AddCouponsListener) {
			((AddCouponsListener) listener).addCouponsNetWorkError();
		}
	}

	public interface CouponsListener extends IBaseListener {
		void getCouponsSuccess(Coupons list);

		void getCouponsError(String err);
	}

	public interface AddCouponsListener extends IBaseListener {
		void addCouponsSuccess();

		void addCouponsError();

		void addCouponsNetWorkError();
	}
}
