/*
 * Callback that receives a Bitmap once an image has been loaded.
 */
package com.zaltero.ninemonth.bookstore.spi;

import android.graphics.Bitmap;

public interface ImageCallbackSpi {
	public void imageLoaded(Bitmap imageDrawable);
}
