/*
 * Stand-in for the natives of com.Zaltero.Mobile.Native.FnBase (the PDF engine's memory and bitmap
 * calls, not available): a Robolectric shadow keeping device bitmaps as Android bitmaps.
 */
package com.Zaltero.host;

import android.graphics.Bitmap;

import com.Zaltero.Mobile.Native.FnBase;
import com.Zaltero.Mobile.Native.Bean.FnReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * In this stub a device bitmap is always an ARGB_8888 Android bitmap, whatever format, dibHandle
 * and pointer are passed. Its buffer handle is a second EngineHandles entry for the same Dib, so
 * buffer calls reach that bitmap. FnMemInitMemory ignores memType and gives an empty entry.
 */
@Implements(FnBase.class)
public class ShadowFnBase {

    @Implementation
    protected int FnMemInitMemory(int length, FnReceiver receiver, int memType) {
        if (length <= 0 || receiver == null) {
            return 6;
        }
        receiver.mReceiver = EngineHandles.add(new EngineHandles.Memory());
        return 0;
    }

    @Implementation
    protected void FnMemDestroyMemory(int handle) {
        EngineHandles.remove(handle);
    }

    @Implementation
    protected int FnBitmapCreate(int width, int height, int format, int dibHandle, int pointer, FnReceiver receiver) {
        if (width <= 0 || height <= 0 || receiver == null) {
            return 6;
        }
        EngineHandles.Dib dib = new EngineHandles.Dib(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        receiver.mReceiver = EngineHandles.add(dib);
        dib.buffer = EngineHandles.add(dib);
        return 0;
    }

    @Implementation
    protected int FnBitmapDestroy(int handle) {
        EngineHandles.Dib dib = EngineHandles.get(handle, EngineHandles.Dib.class);
        if (dib == null) {
            return 6;
        }
        EngineHandles.remove(dib.buffer);
        EngineHandles.remove(handle);
        return 0;
    }

    @Implementation
    protected int FnBitmapGetBuffer(int handle) {
        EngineHandles.Dib dib = EngineHandles.get(handle, EngineHandles.Dib.class);
        return dib == null ? 0 : dib.buffer;
    }

    @Implementation
    protected int FnBitmapGetWidth(int handle) {
        EngineHandles.Dib dib = EngineHandles.get(handle, EngineHandles.Dib.class);
        return dib == null ? 0 : dib.bitmap.getWidth();
    }

    @Implementation
    protected int FnBitmapGetHeight(int handle) {
        EngineHandles.Dib dib = EngineHandles.get(handle, EngineHandles.Dib.class);
        return dib == null ? 0 : dib.bitmap.getHeight();
    }

    @Implementation
    protected int FnBitmapGetStride(int handle) {
        EngineHandles.Dib dib = EngineHandles.get(handle, EngineHandles.Dib.class);
        return dib == null ? 0 : dib.bitmap.getRowBytes();
    }

    @Implementation
    protected int FnGetDibPartDataAsArray(int handle, int[] out, int sizeX, int sizeY, int startX, int startY) {
        EngineHandles.Dib dib = EngineHandles.get(handle, EngineHandles.Dib.class);
        if (dib == null || out == null || out.length < sizeX * sizeY) {
            return 6;
        }
        dib.bitmap.getPixels(out, 0, sizeX, startX, startY, sizeX, sizeY);
        return 0;
    }
}
