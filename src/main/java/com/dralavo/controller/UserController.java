/*
 * Broadcasts a user-info change to the registered UserInfoChangeListeners without any server
 * request. notifyUserInfoChange passes null through notifySuccess, and onSuccess ignores that
 * value and skips other listener types.
 */
package com.dralavo.controller;

import com.dralavo.controller.base.BaseController;

/**
 * Tells the screens that the signed-in user's info changed.
 */
public class UserController extends BaseController {

	public void notifyUserInfoChange() {
		notifySuccess(null);
	}

	@Override
	protected void onSuccess(Object obj, IBaseListener listener) {
		if (listener instanceof UserInfoChangeListener) {
			((UserInfoChangeListener) listener).userInfoChange();
		}
	}

	public interface UserInfoChangeListener extends IBaseListener {
		void userInfoChange();
	}
}
