package com.zaltero.ninemonth.bookstore.parsexml.entry.booklist;


/**
 * The list object the list handlers fill.
 */
public class SearchBookList extends AbstrSearchBookList {


}
