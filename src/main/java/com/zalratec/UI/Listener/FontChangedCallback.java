/*
 * A single callback handed to the host through IReaderEventListener.onFontSetting.
 */
package com.zalratec.UI.Listener;

public interface FontChangedCallback {
	void fontChanged();
}
