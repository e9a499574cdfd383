package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

import java.util.List;

/**
 * 排行榜: a page of books; a book row is the one SearchList replies with.
 */
public class RankList extends BaseHttpMsgModel {
    public List<SearchList.Book> books;
}
