package com.dralavo.http.core;

/**
 * Reply of a server request, called on the main thread: the filled reply model, or the reason
 * the request failed.
 */
public interface NetCallback {

	void onSuccess(Object obj);

	void onFail(String error);
}
