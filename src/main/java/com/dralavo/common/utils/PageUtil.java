package com.dralavo.common.utils;

/**
 * Paging of a list that the server sends page by page: the current page, the page size and the
 * number of pages (the replies' pageAllSize).
 */
public class PageUtil {

    private int currentPage;
    private final int pageSize;
    private final int pageCount;

    public PageUtil(int currentPage, int pageSize, int pageCount) {
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        this.pageCount = pageCount;
    }

    public boolean isNextPage() {
        return currentPage < pageCount;
    }

    /** Moves to the next page and returns its number. */
    public int nextPage() {
        return ++currentPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
