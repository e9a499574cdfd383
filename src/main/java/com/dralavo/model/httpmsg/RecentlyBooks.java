package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

import java.util.List;

/**
 * 看过此书的人还看过: a page of books; a book row is the one SearchList replies with.
 */
public class RecentlyBooks extends BaseHttpMsgModel {
    public List<SearchList.Book> books;
}
