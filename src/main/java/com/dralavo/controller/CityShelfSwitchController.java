/*
 * Carries the choice as a Boolean through notifySuccess: true shows the book city and false the
 * shelf. onSuccess turns it back into a CityShelfSwitchListener call, and any object other than
 * Boolean.TRUE means the shelf.
 */
package com.dralavo.controller;

import com.dralavo.controller.base.BaseController;

/**
 * Switches the main screen between the book city and the shelf.
 */
public class CityShelfSwitchController extends BaseController {

	public void notifyshowBookCity() {
		notifySuccess(Boolean.TRUE);
	}

	public void notifyshowBookShelf() {
		notifySuccess(Boolean.FALSE);
	}

	@Override
	protected void onSuccess(Object obj, IBaseListener listener) {
		if (listener instanceof CityShelfSwitchListener) {
			if (Boolean.TRUE.equals(obj)) {
				((CityShelfSwitchListener) listener).showBookCity();
			} else {
				((CityShelfSwitchListener) listener).showBookShelf();
			}
		}
	}

	public interface CityShelfSwitchListener extends IBaseListener {
		void showBookCity();

		void showBookShelf();
	}
}
