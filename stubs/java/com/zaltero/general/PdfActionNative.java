/*
 * Stand-in for the reading engine's Java API (com.zaltero.general): PDF outline actions (1: go to
 * a page of this document).
 */
package com.zaltero.general;

public class PdfActionNative {

    public static int getActionType(ObjectRef document, ObjectRef action) {
        return ObjectRef.get(action, PdfDocNative.Action.class) == null ? 0 : 1;
    }

    public static int getPageDest(ObjectRef document, ObjectRef action, PdfPageDest dest) {
        PdfDocNative.Action a = ObjectRef.get(action, PdfDocNative.Action.class);
        if (a == null || dest == null) {
            return 6;
        }
        dest.page_index = a.pageIndex;
        return 0;
    }
}
