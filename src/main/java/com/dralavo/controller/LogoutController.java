/*
 * Sends a logout request and, when the reply's isSuccess is "T", marks the stored user as logged
 * out before telling the listener; otherwise the server's resultMessage is passed on.
 */
package com.dralavo.controller;

import android.content.Context;

import com.dralavo.controller.base.BaseController;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.entity.UserEntity;
import com.dralavo.model.httpmsg.Logout;

/**
 * 
 * 功能描述：登出模块Controller
 * 
 */
public class LogoutController extends BaseController {
	private Context mContext;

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

	public void sendLogoutAction(Context context) {
		mContext = context;
		SendActionHelper.getInstance().logoutUserNew(context, netCallBack);
	}

	@Override
	protected void onSuccess(Object obj, IBaseListener listener) {
		Logout logout = (Logout) obj;

		// The persisted login flag is written false before UserEntity.logout runs, so the saved
		// record shows the logout even after the cached user is dropped; persisting is skipped
		// when no Context was given.
		if ("T".equals(logout.isSuccess)) {
			// LoginUser need persisting into storage
			UserEntity.getInstance().setLoginstate(false);

			if (mContext != null)
				UserEntity.getInstance().persistence(mContext);

			// Clear current user object memory cached
			UserEntity.logout();
			((ILogoutListener) listener).onLogoutSuccess(logout);
		} else
			((ILogoutListener) listener).onLogoutFailed(logout.resultMessage);
	}

	/**
	 * Transport failures report an empty message, unlike a refused reply, which passes the
	 * server's resultMessage.
	 */
	@Override
	protected void onFailed(Object obj, IBaseListener listener) {
		((ILogoutListener) listener).onLogoutFailed("");
	}

	public interface ILogoutListener extends IBaseListener {
		public void onLogoutSuccess(Logout msg);

		public void onLogoutFailed(String errorMsg);
	}
}
