/*
 * Declares a callback that receives a loaded Bitmap together with the URL of the image it came
 * from.
 */
package com.zaltero.ninemonth.userinfo.impl;

import android.graphics.Bitmap;

public interface AdsImageCallbackImpl {
	  public void imageLoaded(Bitmap imageDrawable,String imageUrl);
}
