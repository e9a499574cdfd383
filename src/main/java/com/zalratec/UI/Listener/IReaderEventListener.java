/*
 * Callbacks, most of which receive the ReaderActivity they come from, so one listener object can
 * serve whichever reader screen is open; progress arrives as an int, and onFontSetting also hands
 * over a FontChangedCallback that the host can call once a font is chosen.
 */
package com.zalratec.UI.Listener;

import com.zalratec.UI.ReaderActivity;

/**
 * Events the reader reports to the program that opened the book.
 */
public interface IReaderEventListener {
	void onRegesterActivity(ReaderActivity activity);

	void onComment(ReaderActivity activity);

	void onShare(ReaderActivity activity);

	void onTimeCount();

	void onLoadToStart(ReaderActivity activity);

	void onLoadToEnd(ReaderActivity activity);

	void onShowOrCloseToolBar(ReaderActivity activity);

	void onFontSetting(ReaderActivity activity, FontChangedCallback fontChangedCallback);

	void onBuyTryBook(ReaderActivity activity);

	void onReaderProgressChanged(ReaderActivity activity, int iProgress);

	void onShowTaoast(ReaderActivity activity, String info);

	void showDirector();

	void showSetting();

	void showNight(boolean flag);

	void showProgres();

	void showEye(boolean isProtection);
}
