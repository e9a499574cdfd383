/*
 * Sends normal or automatic login requests and, on a "T" reply, rebuilds the shared UserEntity
 * singleton before telling the listener. Both send methods keep the Context so the success path
 * can persist the user; setmContext can also supply it. Transport failures reach listeners as a
 * fixed retry message rather than the error text.
 */
package com.dralavo.controller;

import android.content.Context;

import com.dralavo.common.utils.LogUtil;
import com.dralavo.controller.base.BaseController;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.entity.UserEntity;
import com.dralavo.model.httpmsg.Login;

/**
 * @fileName: LoginController.java
 * @Description: 登录请求后的业务控制类
 */
public class LoginController extends BaseController {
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

	/**
	 * 发起登录请求
	 * 
	 * @param userName
	 * @param pwd
	 */
	public void sendLoginAction(Context context, final String userName, final String pwd) {

		mContext = context;
		SendActionHelper.getInstance().loginUserNew(context, userName, pwd, netCallBack);
	}

	/**
	 * 自动登录
	 * 
	 * @param userName
	 * @param pwd
	 */
	public void sendLoginActionAuto(Context context, final String userName, final String pwd) {

		mContext = context;
		SendActionHelper.getInstance().loginUserAuto(context, userName, pwd, netCallBack);
	}

	@Override
	protected void onSuccess(Object obj, IBaseListener listener) {

		Login login = (Login) obj;
		LogUtil.d("login=" + login.toString());

		// On success the cached user is cleared first, so no field from a previous account
		// survives, and is then refilled from the reply.
		if ("T".equals(login.isSuccess)) {
			UserEntity.clear();
			// 登录成功的用户信息
			UserEntity user = UserEntity.getInstance();
			user.setUserID(login.userID);
			user.setNickName(login.nickName);
			user.setUserName(login.userName);
			user.setAvatar(login.avatar);
			// Any source other than "9yue", including null, marks the user as third-party; equals
			// is called on the literal, so a null source does not throw.
			user.setThirdPartyLoginstate(!"9yue".equals(login.source));
			user.setLoginstate(true);
			UserEntity.getInstance().setUserID(login.userID);

			// Without a Context the user is updated only in memory and nothing is persisted.
			if (mContext != null) {
				// 登录后持久化登录用户的信息
				UserEntity.getInstance().persistence(mContext);
			}

			((ILoginListener) listener).onLoginSuccess(login);
		} else {
			((ILoginListener) listener).onLoginFailed(login.resultMessage);
		}

	}

	public void notifyLoginSuccess(Login login) {
		notifySuccess(login);
	}

	@Override
	protected void onFailed(Object obj, IBaseListener listener) {
		((ILoginListener) listener).onLoginFailed("登录失败，请重试！");
	}

	/**
	 * 登录回调接口
	 */

	public interface ILoginListener extends IBaseListener {

		public void onLoginSuccess(Login obj);

		public void onLoginFailed(String msg);

	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

}
