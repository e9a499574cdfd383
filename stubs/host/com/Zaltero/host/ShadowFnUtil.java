/*
 * Stand-in for the natives of com.Zaltero.Mobile.Native.FnUtil (not available): a Robolectric
 * shadow filling a device bitmap's buffer and copying it into an Android bitmap.
 */
package com.Zaltero.host;

import android.graphics.Bitmap;

import com.Zaltero.Mobile.Native.FnUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FnUtil.class)
public class ShadowFnUtil {

    /** Fills the whole buffer with the colour; the size must cover it. */
    @Implementation
    protected int FnMemset(int buffer, int color, int size) {
        EngineHandles.Dib dib = EngineHandles.get(buffer, EngineHandles.Dib.class);
        if (dib == null || size < dib.bitmap.getRowBytes() * dib.bitmap.getHeight()) {
            return 6;
        }
        dib.bitmap.eraseColor(color);
        return 0;
    }

    @Implementation
    protected int FnDib2Bitmap(Bitmap bitmap, int buffer, int format) {
        EngineHandles.Dib dib = EngineHandles.get(buffer, EngineHandles.Dib.class);
        if (dib == null || bitmap == null) {
            return 6;
        }
        int w = Math.min(bitmap.getWidth(), dib.bitmap.getWidth());
        int h = Math.min(bitmap.getHeight(), dib.bitmap.getHeight());
        int[] pixels = new int[w * h];
        dib.bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return 0;
    }
}
