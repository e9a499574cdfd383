/*
 * Sends today's sign-in request and reports the SignUp reply to the registered listeners.
 * onSignUpSuccess is called when isSuccess is "T"; otherwise onSignUpFailed gets the server's
 * message, or the error text when the request itself failed.
 */
package com.dralavo.controller;

import android.content.Context;

import com.dralavo.controller.base.BaseController;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.httpmsg.SignUp;

/**
 * 签到: signs the user in for today.
 */
public class SignController extends BaseController {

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

	public void sendSignAction(Context context) {
		SendActionHelper.getInstance().signUp(context, netCallBack);
	}

	@Override
	protected void onSuccess(Object obj, IBaseListener listener) {
		SignUp signUp = (SignUp) obj;
		if ("T".equals(signUp.isSuccess)) {
			((ISignListener) listener).onSignUpSuccess(signUp);
		} else {
			((ISignListener) listener).onSignUpFailed(signUp.resultMessage);
		}
	}

	/**
	 * Each listener is cast to ISignListener, here and in onSuccess, so a listener of another type
	 * added here throws ClassCastException.
	 */
	@Override
	protected void onFailed(Object obj, IBaseListener listener) {
		((ISignListener) listener).onSignUpFailed((String) obj);
	}

	public interface ISignListener extends IBaseListener {
		void onSignUpSuccess(SignUp signUp);

		void onSignUpFailed(String errInfo);
	}
}
