package com.zaltero.ninemonth.bookstore.parsexml.handler;

/**
 * SAX handler for a book list feed (recommended, facet, category and bookshelf lists). The lists
 * have the same shape as a search result feed.
 */
public class BookListHandler extends SearchBookListHandler {
}
