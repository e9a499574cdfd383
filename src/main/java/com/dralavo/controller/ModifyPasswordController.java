/*
 * Sends the old and new password to the server and reports the outcome to each registered
 * listener. The server's resultMessage is passed on both success and refusal.
 */
package com.dralavo.controller;

import android.content.Context;

import com.dralavo.controller.base.BaseController;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.base.BaseHttpMsgModel;

/**
 * Every registered listener must implement IEditPasswordListener, since both hooks cast to it.
 */
public class ModifyPasswordController extends BaseController {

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

	/**
	 * 发起修改密码请求
	 * 
	 * @param context
	 * @param oldpw
	 * @param newpw
	 */
	public void sendEditPasswordAction(Context context, String oldpw, String newpw) {

		// One netCallBack instance serves every request, so overlapping calls report through the
		// same listeners.
		SendActionHelper.getInstance().editPassword(context, oldpw, newpw, netCallBack);

	}

	@Override
	protected void onSuccess(Object obj, IBaseListener listener) {
		BaseHttpMsgModel msg = (BaseHttpMsgModel) obj;
		// Only "T" counts as success; any other value, including a null isSuccess, goes to
		// onEditPasswordFailed with the same resultMessage field.
		if ("T".equals(msg.isSuccess)) {
			((IEditPasswordListener) listener).onEditPasswordSuccess(msg.resultMessage);
		} else {
			((IEditPasswordListener) listener).onEditPasswordFailed(msg.resultMessage);
		}
	}

	@Override
	protected void onFailed(Object obj, IBaseListener listener) {
		// A reply model gives its message; a transport failure gives the error text.
		if (obj instanceof BaseHttpMsgModel) {
			BaseHttpMsgModel msg = (BaseHttpMsgModel) obj;
			((IEditPasswordListener) listener).onEditPasswordFailed(msg.resultMessage);
		} else {
			((IEditPasswordListener) listener).onEditPasswordFailed((String) obj);
		}

	}

	/**
	 * 修改密码回调接口
	 */
	public interface IEditPasswordListener extends IBaseListener {
		public void onEditPasswordSuccess(String msg);

		public void onEditPasswordFailed(String msg);

	}

}
