/*
 * Abstract base for e-book reading views; it adds nothing beyond WSBaseView.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;

/**
 * Description：电子书阅读的View
 */
public abstract class ReaderView extends WSBaseView {

	public ReaderView(Context context) {
		super(context);
	}

}
