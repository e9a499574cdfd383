package com.dralavo.controller.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the controllers: keeps the registered listeners and hands each reply to them through
 * onSuccess/onFailed, which the subclasses override for their own listener interface.
 */
public class BaseController {

	/** Marker of every controller listener. */
	public interface IBaseListener {
	}

	protected List<IBaseListener> mListeners = new ArrayList<IBaseListener>();

	/** A listener added twice is kept once. */
	public void addListener(IBaseListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeListener(IBaseListener listener) {
		mListeners.remove(listener);
	}

	protected void notifySuccess(Object obj) {
		for (IBaseListener listener : new ArrayList<IBaseListener>(mListeners)) {
			onSuccess(obj, listener);
		}
	}

	protected void notifyFailed(Object obj) {
		for (IBaseListener listener : new ArrayList<IBaseListener>(mListeners)) {
			onFailed(obj, listener);
		}
	}

	protected void onSuccess(Object obj, IBaseListener listener) {
	}

	protected void onFailed(Object obj, IBaseListener listener) {
	}
}
