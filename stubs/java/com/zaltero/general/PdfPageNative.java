/*
 * Stand-in for the reading engine's Java API (com.zaltero.general, a native PDF renderer that is
 * not available): pages of a PdfFile with their real sizes, drawn as plain pages.
 */
package com.zaltero.general;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;

public class PdfPageNative {

    static class Page {
        final PdfFile file;
        final int index;

        Page(PdfFile file, int index) {
            this.file = file;
            this.index = index;
        }
    }

    static class Renderer {
        final Page page;
        final Bitmap bitmap;
        int foreground = Color.BLACK;

        Renderer(Page page, Bitmap bitmap) {
            this.page = page;
            this.bitmap = bitmap;
        }
    }

    public static int getPageCount(ObjectRef document) {
        PdfFile file = PdfDocNative.file(document);
        return file == null ? 0 : file.pageCount();
    }

    public static ObjectRef loadPage(ObjectRef document, int index) {
        PdfFile file = PdfDocNative.file(document);
        if (file == null || index < 0 || index >= file.pageCount()) {
            return null;
        }
        return new ObjectRef(new Page(file, index));
    }

    public static int closePage(ObjectRef page) {
        if (page != null) {
            page.ref = null;
        }
        return 0;
    }

    public static int startParsingPage(ObjectRef page, boolean textOnly, int pause) {
        return ObjectRef.get(page, Page.class) == null ? 6 : 0;
    }

    public static int continueParsingPage(ObjectRef page, int pause) {
        return startParsingPage(page, false, pause);
    }

    /** Fills the page size in points. */
    public static int getPageSize(ObjectRef page, PointF size) {
        Page p = ObjectRef.get(page, Page.class);
        if (p == null || size == null) {
            return 6;
        }
        size.set(p.file.pageWidth(p.index), p.file.pageHeight(p.index));
        return 0;
    }

    /** The matrix that fits the page (in points) into the rectangle. */
    public static int getPageDisplayingMatrix(ObjectRef page, Rect rect, int rotate, Matrix matrix) {
        Page p = ObjectRef.get(page, Page.class);
        if (p == null || rect == null || matrix == null) {
            return 6;
        }
        matrix.reset();
        matrix.postScale(rect.width() / p.file.pageWidth(p.index), rect.height() / p.file.pageHeight(p.index));
        matrix.postRotate(rotate * 90, rect.width() / 2f, rect.height() / 2f);
        matrix.postTranslate(rect.left, rect.top);
        return 0;
    }

    public static int createPageRenderer(ObjectRef page, Bitmap bitmap, ObjectRef renderer) {
        Page p = ObjectRef.get(page, Page.class);
        if (p == null || bitmap == null || renderer == null) {
            return 6;
        }
        renderer.ref = new Renderer(p, bitmap);
        return 0;
    }

    /** The page is drawn in the foreground colour; the caller fills the background. */
    public static int setRenderingPageOptions(ObjectRef renderer, int background, int foreground) {
        Renderer r = ObjectRef.get(renderer, Renderer.class);
        if (r == null) {
            return 6;
        }
        r.foreground = foreground;
        return 0;
    }

    public static int startRenderingPage(ObjectRef renderer, Matrix matrix, int flags, Rect clip, int pause) {
        Renderer r = ObjectRef.get(renderer, Renderer.class);
        if (r == null) {
            return 6;
        }
        r.page.file.drawPage(r.page.index, r.bitmap, matrix, r.foreground);
        return 0;
    }

    public static int continueRenderingPage(ObjectRef pageOrRenderer, int pause) {
        return pageOrRenderer == null || pageOrRenderer.ref == null ? 6 : 0;
    }

    public static int stopRenderingPage(ObjectRef renderer) {
        if (renderer != null) {
            renderer.ref = null;
        }
        return 0;
    }
}
