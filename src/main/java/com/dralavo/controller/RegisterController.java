/*
 * Registers a new account with a user name and password and reports the reply to every registered
 * listener. onRegisterSuccess is called only when isSuccess is "T". A refusal and a failed request
 * both end in onRegisterFailed: the first with the server's resultMessage, the second with the
 * error text.
 */
package com.dralavo.controller;

import android.content.Context;

import com.dralavo.controller.base.BaseController;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.httpmsg.Register;

/**
 * 注册
 */
public class RegisterController extends BaseController {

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

	public void sendRegisterAction(Context context, String userName, String pwd) {
		SendActionHelper.getInstance().registerUserNew(context, userName, pwd, netCallBack);
	}

	@Override
	protected void onSuccess(Object obj, IBaseListener listener) {
		Register register = (Register) obj;
		if ("T".equals(register.isSuccess)) {
			((IRegisterListener) listener).onRegisterSuccess(register);
		} else {
			((IRegisterListener) listener).onRegisterFailed(register.resultMessage);
		}
	}

	/**
	 * Each listener is cast to IRegisterListener, here and in onSuccess, so a listener of another
	 * type added to this controller throws ClassCastException.
	 */
	@Override
	protected void onFailed(Object obj, IBaseListener listener) {
		((IRegisterListener) listener).onRegisterFailed((String) obj);
	}

	public interface IRegisterListener extends IBaseListener {
		void onRegisterSuccess(Register register);

		void onRegisterFailed(String errInfo);
	}
}
