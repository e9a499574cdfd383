/*
 * Stand-in for the reading engine's Java API (com.zaltero.general, a native PDF engine that is not
 * available): opens a PDF with PdfFile and walks its outline.
 */
package com.zaltero.general;

import java.util.List;

public class PdfDocNative {

    static class Doc {
        final PdfFile file;

        Doc(PdfFile file) {
            this.file = file;
        }
    }

    /** An outline entry with the list it sits in, for its next sibling. */
    static class Bookmark {
        final List<PdfFile.Outline> siblings;
        final int index;

        Bookmark(List<PdfFile.Outline> siblings, int index) {
            this.siblings = siblings;
            this.index = index;
        }

        PdfFile.Outline item() {
            return siblings.get(index);
        }
    }

    static class Action {
        final int pageIndex;

        Action(int pageIndex) {
            this.pageIndex = pageIndex;
        }
    }

    /** 0 and the document handle filled; 4 when the file is missing or no PDF; 6 without a handle. */
    public static int loadDoc(String path, byte[] password, ObjectRef document) {
        if (document == null) {
            return 6;
        }
        PdfFile file = PdfFile.open(path);
        if (file == null) {
            return 4;
        }
        document.ref = new Doc(file);
        return 0;
    }

    /** Loads the document that starts at the offset of a wrapper file. */
    public static int loadDoc(String path, long flags, int offset, ObjectRef document) {
        if (offset != 0) {
            return 4;
        }
        return loadDoc(path, (byte[]) null, document);
    }

    public static int closeDoc(ObjectRef document) {
        if (document != null) {
            document.ref = null;
        }
        return 0;
    }

    static PdfFile file(ObjectRef document) {
        Doc doc = ObjectRef.get(document, Doc.class);
        return doc == null ? null : doc.file;
    }

    public static ObjectRef getBookmarkFirstChild(ObjectRef document, ObjectRef parent) {
        List<PdfFile.Outline> list;
        if (parent == null) {
            PdfFile file = file(document);
            list = file == null ? null : file.outline();
        } else {
            Bookmark bm = ObjectRef.get(parent, Bookmark.class);
            list = bm == null ? null : bm.item().children;
        }
        return list == null || list.isEmpty() ? null : new ObjectRef(new Bookmark(list, 0));
    }

    public static ObjectRef getBookmarkNextSibling(ObjectRef document, ObjectRef bookmark) {
        Bookmark bm = ObjectRef.get(bookmark, Bookmark.class);
        return bm == null || bm.index + 1 >= bm.siblings.size() ? null
                : new ObjectRef(new Bookmark(bm.siblings, bm.index + 1));
    }

    public static String getBookmarkGetTitle(ObjectRef bookmark) {
        Bookmark bm = ObjectRef.get(bookmark, Bookmark.class);
        return bm == null ? null : bm.item().title;
    }

    public static ObjectRef getBookmarkAction(ObjectRef document, ObjectRef bookmark) {
        Bookmark bm = ObjectRef.get(bookmark, Bookmark.class);
        return bm == null || bm.item().pageIndex < 0 ? null : new ObjectRef(new Action(bm.item().pageIndex));
    }
}
