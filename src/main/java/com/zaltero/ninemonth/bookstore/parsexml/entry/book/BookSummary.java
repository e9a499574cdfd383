package com.zaltero.ninemonth.bookstore.parsexml.entry.book;


/**
 * The book entry the list handlers create.
 */
public class BookSummary extends AbstrBookSummary {


}
