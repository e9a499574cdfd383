package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

import java.util.List;

/**
 * 某一分类下的书: a page of books; a book row is the one SearchList replies with.
 */
public class CidBooks extends BaseHttpMsgModel {
    public List<SearchList.Book> books;
}
