/*
 * Stand-in for the native PDF engine behind com.Zaltero.Mobile.Native (not available): the table
 * of the int handles that the natives hand out (documents, pages, bitmaps, memory pools), shared
 * by the Robolectric shadows of this package.
 */
package com.Zaltero.host;

import android.graphics.Bitmap;

import com.zaltero.general.PdfFile;

import java.util.HashMap;
import java.util.Map;

final class EngineHandles {

    static final class Doc {
        final PdfFile file;

        Doc(PdfFile file) {
            this.file = file;
        }
    }

    static final class Page {
        final PdfFile file;
        final int index;

        Page(PdfFile file, int index) {
            this.file = file;
            this.index = index;
        }
    }

    /** A bookmark: the outline list it sits in and its place there. */
    static final class Bookmark {
        final java.util.List<PdfFile.Outline> siblings;
        final int index;

        Bookmark(java.util.List<PdfFile.Outline> siblings, int index) {
            this.siblings = siblings;
            this.index = index;
        }
    }

    /** A device bitmap; its pixel buffer has a handle of its own. */
    static final class Dib {
        final Bitmap bitmap;
        int buffer;

        Dib(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    static final class Memory {
    }

    private static final Map<Integer, Object> handles = new HashMap<Integer, Object>();
    private static int next = 0x1000;

    private EngineHandles() {
    }

    static synchronized int add(Object o) {
        next += 8;
        handles.put(next, o);
        return next;
    }

    static synchronized <T> T get(int handle, Class<T> type) {
        Object o = handles.get(handle);
        return type.isInstance(o) ? type.cast(o) : null;
    }

    static synchronized Object remove(int handle) {
        return handles.remove(handle);
    }
}
