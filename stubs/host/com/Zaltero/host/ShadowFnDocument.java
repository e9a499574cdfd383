/*
 * Stand-in for the natives of com.Zaltero.Mobile.Native.FnDocument (the PDF engine's document
 * calls, not available): a Robolectric shadow that opens the PDF with the engine stand-in's reader
 * (com.zaltero.general.PdfFile) and gives its real page count, pages and outline.
 */
package com.Zaltero.host;

import com.Zaltero.Mobile.Native.FnDocument;
import com.Zaltero.Mobile.Native.Bean.FnReceiver;
import com.zaltero.general.PdfFile;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * In this stub FnDocLoad ignores password, index and needCache, and FnIsZalteroDRM ignores its
 * password. Parsing finishes at once: start and continue only check the page handle, progress
 * reads 100 for any live page, and textOnly and pause change nothing.
 */
@Implements(FnDocument.class)
public class ShadowFnDocument {

    /** 0 and the document handle filled; 4 when the file is missing or no PDF. */
    @Implementation
    protected int FnDocLoad(String path, String password, String index, FnReceiver docID, boolean needCache) {
        if (docID == null) {
            return 6;
        }
        PdfFile file = PdfFile.open(path);
        if (file == null) {
            return 4;
        }
        docID.mReceiver = EngineHandles.add(new EngineHandles.Doc(file));
        return 0;
    }

    @Implementation
    protected int FnDocContinueLoad(int docID, boolean needCache) {
        return EngineHandles.get(docID, EngineHandles.Doc.class) == null ? 6 : 0;
    }

    @Implementation
    protected int FnDocClose(int docID) {
        return EngineHandles.remove(docID) == null ? 6 : 0;
    }

    @Implementation
    protected int FnDocGetPageCount(int docID) {
        EngineHandles.Doc doc = EngineHandles.get(docID, EngineHandles.Doc.class);
        return doc == null ? 0 : doc.file.pageCount();
    }

    /** 1 for a PDF with an /Encrypt dictionary: it goes through the DRM step, which can't pass here. */
    @Implementation
    protected int FnIsZalteroDRM(int docID, String password) {
        EngineHandles.Doc doc = EngineHandles.get(docID, EngineHandles.Doc.class);
        return doc != null && doc.file.isEncrypted() ? 1 : 0;
    }

    @Implementation
    protected int FnPageLoad(int docID, int pageIndex, FnReceiver pageID) {
        EngineHandles.Doc doc = EngineHandles.get(docID, EngineHandles.Doc.class);
        if (doc == null || pageID == null || pageIndex < 0 || pageIndex >= doc.file.pageCount()) {
            return 6;
        }
        pageID.mReceiver = EngineHandles.add(new EngineHandles.Page(doc.file, pageIndex));
        return 0;
    }

    @Implementation
    protected int FnPageClose(int page) {
        return EngineHandles.remove(page) == null ? 6 : 0;
    }

    @Implementation
    protected int FnPageStartParse(int page, boolean textOnly, boolean pause) {
        return EngineHandles.get(page, EngineHandles.Page.class) == null ? 6 : 0;
    }

    @Implementation
    protected int FnPageContinueParse(int page, boolean pause) {
        return EngineHandles.get(page, EngineHandles.Page.class) == null ? 6 : 0;
    }

    @Implementation
    protected int FnPageGetParseProgress(int page) {
        return EngineHandles.get(page, EngineHandles.Page.class) == null ? 0 : 100;
    }

    private static int bookmark(List<PdfFile.Outline> list, int index, FnReceiver out) {
        // A null list or an index past its end gives the receiver 0 and still returns 0, so the
        // end of an outline level shows in the handle, not in the result code.
        out.mReceiver = list == null || index >= list.size() ? 0
                : EngineHandles.add(new EngineHandles.Bookmark(list, index));
        return 0;
    }

    /** The first child of the bookmark, or of the outline root for handle 0; 0 when there is none. */
    @Implementation
    protected int FnBookmarkGetFirstChild(int docID, int bookID, FnReceiver child) {
        EngineHandles.Doc doc = EngineHandles.get(docID, EngineHandles.Doc.class);
        if (doc == null || child == null) {
            return 6;
        }
        if (bookID == 0) {
            return bookmark(doc.file.outline(), 0, child);
        }
        EngineHandles.Bookmark bm = EngineHandles.get(bookID, EngineHandles.Bookmark.class);
        return bm == null ? 6 : bookmark(bm.siblings.get(bm.index).children, 0, child);
    }

    @Implementation
    protected int FnBookmarkGetNextSibling(int docID, int bookID, FnReceiver sibling) {
        EngineHandles.Bookmark bm = EngineHandles.get(bookID, EngineHandles.Bookmark.class);
        return bm == null || sibling == null ? 6 : bookmark(bm.siblings, bm.index + 1, sibling);
    }

    @Implementation
    protected String FnBookmarkGetTitle(int bookID) {
        EngineHandles.Bookmark bm = EngineHandles.get(bookID, EngineHandles.Bookmark.class);
        return bm == null ? null : bm.siblings.get(bm.index).title;
    }

    @Implementation
    protected int FnBookmarkGetPage(int docID, int bookID, FnReceiver page) {
        EngineHandles.Bookmark bm = EngineHandles.get(bookID, EngineHandles.Bookmark.class);
        if (bm == null || page == null) {
            return 6;
        }
        page.mReceiver = bm.siblings.get(bm.index).pageIndex;
        return 0;
    }
}
