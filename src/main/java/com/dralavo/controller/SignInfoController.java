/*
 * Fetches the sign-in information as the same SignUp reply model that signing in uses, and hands
 * it to the registered listeners. onSignInfoSuccess is called when isSuccess is "T"; otherwise
 * onSignInfoFailed gets the server's message, or the error text of a failed request.
 */
package com.dralavo.controller;

import android.content.Context;

import com.dralavo.controller.base.BaseController;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.httpmsg.SignUp;

/**
 * 签到信息: the sign-in days and rules.
 */
public class SignInfoController extends BaseController {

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

	public void sendSignInfoAction(Context context) {
		SendActionHelper.getInstance().getSignUpInfo(context, netCallBack);
	}

	@Override
	protected void onSuccess(Object obj, IBaseListener listener) {
		SignUp signUp = (SignUp) obj;
		if ("T".equals(signUp.isSuccess)) {
			((ISignInfoListener) listener).onSignInfoSuccess(signUp);
		} else {
			((ISignInfoListener) listener).onSignInfoFailed(signUp.resultMessage);
		}
	}

	/**
	 * Each listener is cast to ISignInfoListener, here and in onSuccess, so a listener of another
	 * type added here throws ClassCastException.
	 */
	@Override
	protected void onFailed(Object obj, IBaseListener listener) {
		((ISignInfoListener) listener).onSignInfoFailed((String) obj);
	}

	public interface ISignInfoListener extends IBaseListener {
		void onSignInfoSuccess(SignUp signUp);

		void onSignInfoFailed(String errInfo);
	}
}
