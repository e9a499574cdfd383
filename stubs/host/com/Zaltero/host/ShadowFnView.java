/*
 * Stand-in for the natives of com.Zaltero.Mobile.Native.FnView (the PDF renderer, not
 * available): a Robolectric shadow giving a page's real size and drawing the plain page of the
 * engine stand-in (com.zaltero.general.PdfFile) into a device bitmap.
 */
package com.Zaltero.host;

import android.graphics.Color;
import android.graphics.Matrix;

import com.Zaltero.Mobile.Native.FnView;
import com.Zaltero.Mobile.Native.Bean.FnPointF;
import com.Zaltero.Mobile.Native.Bean.FnRect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FnView.class)
public class ShadowFnView {

    /** Fills the page size in points. */
    @Implementation
    protected int FnPageGetSize(int page, FnPointF size) {
        EngineHandles.Page p = EngineHandles.get(page, EngineHandles.Page.class);
        if (p == null || size == null) {
            return 6;
        }
        size.x = p.file.pageWidth(p.index);
        size.y = p.file.pageHeight(p.index);
        return 0;
    }

    /**
     * Draws the page scaled to sizeX x sizeY at (offsetX, offsetY) of the bitmap, turned by rotate
     * quarter turns. The page and bitmap handles are told apart by kind, as callers pass them in
     * either order.
     */
    @Implementation
    protected int FnRenderPageStart(int first, int second, int offsetX, int offsetY, int sizeX, int sizeY,
            int rotate, int flags, FnRect clip, boolean pause) {
        EngineHandles.Page page = EngineHandles.get(first, EngineHandles.Page.class);
        EngineHandles.Dib dib = EngineHandles.get(second, EngineHandles.Dib.class);
        if (page == null) {
            page = EngineHandles.get(second, EngineHandles.Page.class);
            dib = EngineHandles.get(first, EngineHandles.Dib.class);
        }
        if (page == null || dib == null || sizeX <= 0 || sizeY <= 0) {
            return 6;
        }
        float w = page.file.pageWidth(page.index);
        float h = page.file.pageHeight(page.index);
        Matrix m = new Matrix();
        boolean turned = rotate % 2 != 0;
        m.postScale((turned ? sizeY : sizeX) / w, (turned ? sizeX : sizeY) / h);
        if (rotate % 4 != 0) {
            m.postRotate(90 * (rotate % 4));
            float[] corner = {0, 0, w, h};
            m.mapPoints(corner);
            m.postTranslate(-Math.min(corner[0], corner[2]), -Math.min(corner[1], corner[3]));
        }
        m.postTranslate(offsetX, offsetY);
        page.file.drawPage(page.index, dib.bitmap, m, Color.BLACK);
        return 0;
    }

    @Implementation
    protected int FnRenderPageContinue(int renderer, boolean pause) {
        return 0;
    }
}
