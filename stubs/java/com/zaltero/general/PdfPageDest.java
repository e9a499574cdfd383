/*
 * Stand-in for the reading engine's Java API (com.zaltero.general): the destination of a PDF
 * go-to action, filled by PdfActionNative.getPageDest.
 */
package com.zaltero.general;

public class PdfPageDest {
    public int page_index;
}
