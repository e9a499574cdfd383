/*
 * Stand-in for the reading engine's Java API (com.zaltero.general, the native layout and render
 * engine that is not available): sections, pages, outline, places, text, search and selection of
 * the documents opened by EpubNative and TxtNative, drawn as plain text pages. The pause argument
 * comes in both forms the versions use (a Pause, or an int).
 */
package com.zaltero.general;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.util.List;

public class DpNative {

    static class Font {
        final String path;

        Font(String path) {
            this.path = path;
        }
    }

    static class Renderer {
        TextDocument.Page page;
    }

    private static TextDocument doc(ObjectRef document) {
        return ObjectRef.get(document, TextDocument.class);
    }

    private static TextDocument.Section section(ObjectRef section) {
        return ObjectRef.get(section, TextDocument.Section.class);
    }

    private static TextDocument.Page page(ObjectRef page) {
        return ObjectRef.get(page, TextDocument.Page.class);
    }

    /** A font handle for an existing file; null when the file is missing (the engine then uses its own). */
    public static ObjectRef openFontFromPath(String path) {
        return path != null && new File(path).isFile() ? new ObjectRef(new Font(path)) : null;
    }

    public static int closeFont(ObjectRef font) {
        if (font != null) {
            font.ref = null;
        }
        return 0;
    }

    public static int getSectionCount(ObjectRef document) {
        TextDocument doc = doc(document);
        return doc == null ? 0 : doc.texts.size();
    }

    public static ObjectRef getSection(ObjectRef document, int index) {
        TextDocument doc = doc(document);
        if (doc == null || index < 0 || index >= doc.texts.size()) {
            return null;
        }
        return new ObjectRef(new TextDocument.Section(doc, index));
    }

    public static int getSectionIndex(ObjectRef document, ObjectRef section) {
        TextDocument.Section s = section(section);
        return s == null ? -1 : s.index;
    }

    public static int startLoadingSection(ObjectRef document, ObjectRef section, Pause pause) {
        TextDocument.Section s = section(section);
        if (s == null) {
            return 6;
        }
        s.layout();
        return 0;
    }

    public static int startLoadingSection(ObjectRef document, ObjectRef section, int pause) {
        return startLoadingSection(document, section, (Pause) null);
    }

    public static int continueLoadingSection(ObjectRef document, ObjectRef section, Pause pause) {
        return startLoadingSection(document, section, pause);
    }

    public static int continueLoadingSection(ObjectRef document, ObjectRef section, int pause) {
        return startLoadingSection(document, section, (Pause) null);
    }

    public static int getSectionLoadingProgress(ObjectRef document, ObjectRef section) {
        TextDocument.Section s = section(section);
        return s != null && s.layoutVersion == s.doc.layoutVersion ? 100 : 0;
    }

    public static int getSectionPageCount(ObjectRef document, ObjectRef section) {
        TextDocument.Section s = section(section);
        return s == null ? 0 : s.pageCount();
    }

    public static int closeSection(ObjectRef document, ObjectRef section) {
        if (section != null) {
            section.ref = null;
        }
        return 0;
    }

    public static ObjectRef loadPage(ObjectRef document, ObjectRef section, int index) {
        TextDocument.Section s = section(section);
        if (s == null || index < 0 || index >= s.pageCount()) {
            return null;
        }
        return new ObjectRef(new TextDocument.Page(s, index));
    }

    public static int closePage(ObjectRef page) {
        if (page != null) {
            page.ref = null;
        }
        return 0;
    }

    /** The page is laid out at the rectangle's size; the matrix moves it to the rectangle. */
    public static int getPageDisplayingMatrix(ObjectRef page, Rect rect, int rotate, Matrix matrix) {
        if (page(page) == null || rect == null || matrix == null) {
            return 6;
        }
        matrix.reset();
        matrix.postRotate(rotate * 90, rect.width() / 2f, rect.height() / 2f);
        matrix.postTranslate(rect.left, rect.top);
        return 0;
    }

    public static int startRenderingPage(Bitmap bitmap, ObjectRef page, Matrix matrix, int flags, Rect clip,
            Pause pause, ObjectRef renderer) {
        TextDocument.Page p = page(page);
        if (p == null || bitmap == null) {
            return 6;
        }
        p.render(bitmap, matrix);
        if (renderer != null) {
            Renderer r = new Renderer();
            r.page = p;
            renderer.ref = r;
        }
        return 0;
    }

    public static int startRenderingPage(Bitmap bitmap, ObjectRef page, Matrix matrix, int flags, Rect clip,
            int pause, ObjectRef renderer) {
        return startRenderingPage(bitmap, page, matrix, flags, clip, (Pause) null, renderer);
    }

    public static int continueRenderingPage(ObjectRef renderer, Pause pause) {
        return ObjectRef.get(renderer, Renderer.class) == null ? 6 : 0;
    }

    public static int continueRenderingPage(ObjectRef renderer, int pause) {
        return continueRenderingPage(renderer, (Pause) null);
    }

    public static int stopRenderingPage(ObjectRef renderer) {
        if (renderer != null) {
            renderer.ref = null;
        }
        return 0;
    }

    /** The place of the character at the point: its section and its offset in the section. */
    public static byte[] getFocusData(ObjectRef document, ObjectRef page, PointF point, float size) {
        TextDocument.Page p = page(page);
        if (p == null) {
            return null;
        }
        int offset = point == null ? p.start : p.start + p.charIndexAt(point);
        return TextDocument.focusData(p.section.index, offset);
    }

    public static ObjectRef getActionFromFocus(ObjectRef document, byte[] focusData) {
        return ObjectRef.of(TextDocument.actionFromFocus(focusData));
    }

    /** 2: go to a place in the document. */
    public static int getActionType(ObjectRef document, ObjectRef action) {
        return ObjectRef.get(action, TextDocument.Action.class) == null ? 0 : 2;
    }

    public static ObjectRef getSectionFromAction(ObjectRef document, ObjectRef action) {
        TextDocument.Action a = ObjectRef.get(action, TextDocument.Action.class);
        return a == null ? null : getSection(document, a.sectionIndex);
    }

    public static int getPageIndexFromAction(ObjectRef document, ObjectRef action, ObjectRef section) {
        TextDocument.Action a = ObjectRef.get(action, TextDocument.Action.class);
        TextDocument.Section s = section(section);
        if (a == null || s == null) {
            return -1;
        }
        return s.index == a.sectionIndex ? s.pageOfOffset(a.charOffset) : 0;
    }

    public static int releaseAction(ObjectRef action) {
        if (action != null) {
            action.ref = null;
        }
        return 0;
    }

    private static List<TextDocument.Bookmark> children(ObjectRef document, ObjectRef parent) {
        TextDocument doc = doc(document);
        if (parent == null) {
            return doc == null ? null : doc.outline;
        }
        TextDocument.Bookmark bm = ObjectRef.get(parent, TextDocument.Bookmark.class);
        return bm == null ? null : bm.children;
    }

    public static int countBookmarkChildren(ObjectRef document, ObjectRef parent) {
        List<TextDocument.Bookmark> list = children(document, parent);
        return list == null ? 0 : list.size();
    }

    public static ObjectRef getBookmarkChild(ObjectRef document, ObjectRef parent, int index) {
        List<TextDocument.Bookmark> list = children(document, parent);
        return list == null || index < 0 || index >= list.size() ? null : new ObjectRef(list.get(index));
    }

    public static String getBookmarkTitle(ObjectRef document, ObjectRef bookmark) {
        TextDocument.Bookmark bm = ObjectRef.get(bookmark, TextDocument.Bookmark.class);
        return bm == null ? null : bm.title;
    }

    public static ObjectRef getBookmarkAction(ObjectRef document, ObjectRef bookmark) {
        TextDocument.Bookmark bm = ObjectRef.get(bookmark, TextDocument.Bookmark.class);
        return bm == null ? null : new ObjectRef(new TextDocument.Action(bm.sectionIndex, 0));
    }

    public static int getCharCount(ObjectRef page) {
        TextDocument.Page p = page(page);
        return p == null ? 0 : p.end - p.start;
    }

    public static int getCharInfo(ObjectRef page, int index, DpCharInfo info) {
        TextDocument.Page p = page(page);
        if (p == null || info == null || index < 0 || index >= p.end - p.start) {
            return 6;
        }
        info.unicode = p.section.text().charAt(p.start + index);
        return 0;
    }

    public static int getCharIndexAtPos(ObjectRef page, PointF point, float size) {
        TextDocument.Page p = page(page);
        return p == null || point == null ? -1 : p.charIndexAt(point);
    }

    /** Finds the first occurrence of the text on the page. */
    public static int startSearch(ObjectRef page, String text, int flags, int startIndex) {
        TextDocument.Page p = page(page);
        if (p == null || text == null || text.isEmpty()) {
            return 6;
        }
        p.searchKey = text;
        p.searchHit = p.text().indexOf(text, Math.max(0, startIndex));
        return 0;
    }

    public static int countSearchedRects(ObjectRef page) {
        TextDocument.Page p = page(page);
        if (p == null || p.searchHit < 0) {
            return 0;
        }
        return p.rects(p.searchHit, p.searchHit + p.searchKey.length()).size();
    }

    public static int getCurrentSearchedPos(ObjectRef page) {
        TextDocument.Page p = page(page);
        return p == null ? -1 : p.searchHit;
    }

    /** Moves to the next occurrence; false when there is none. */
    public static boolean searchNext(ObjectRef page) {
        TextDocument.Page p = page(page);
        if (p == null || p.searchHit < 0) {
            return false;
        }
        p.searchHit = p.text().indexOf(p.searchKey, p.searchHit + 1);
        return p.searchHit >= 0;
    }

    /** Starts a selection at the character at the point: 1 when there is one, 0 when not. */
    public static int setSelectionStartPos(ObjectRef page, PointF point) {
        TextDocument.Page p = page(page);
        if (p == null || point == null || p.end == p.start) {
            return 0;
        }
        p.selStart = p.charIndexAt(point);
        p.selEnd = p.selStart + 1;
        return 1;
    }

    /** Extends the selection to the character at the point. */
    public static int selectParagraphText(ObjectRef page, PointF point) {
        TextDocument.Page p = page(page);
        if (p == null || point == null || p.selStart < 0) {
            return 6;
        }
        int end = p.charIndexAt(point);
        int a = Math.min(p.selStart, end);
        int b = Math.max(p.selStart, end) + 1;
        p.selStart = a;
        p.selEnd = b;
        return 0;
    }

    public static int countSelectedRects(ObjectRef page) {
        TextDocument.Page p = page(page);
        return p == null || p.selStart < 0 ? 0 : p.rects(p.selStart, p.selEnd).size();
    }

    public static int getSelectedRect(ObjectRef page, int index, RectF rect) {
        TextDocument.Page p = page(page);
        if (p == null || p.selStart < 0 || rect == null) {
            return 6;
        }
        List<RectF> rects = p.rects(p.selStart, p.selEnd);
        if (index < 0 || index >= rects.size()) {
            return 6;
        }
        rect.set(rects.get(index));
        return 0;
    }

    public static int resetSelection(ObjectRef page) {
        TextDocument.Page p = page(page);
        if (p != null) {
            p.selStart = -1;
            p.selEnd = -1;
        }
        return 0;
    }
}
