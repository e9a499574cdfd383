/*
 * Server reply listing randomly recommended books, each with only its ids, name and cover.
 */
package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

import java.util.List;

/**
 * 随机推荐的书
 */
public class Randombooks extends BaseHttpMsgModel {
    public List<Book> randombooks;

    public class Book {
        public String bookID;
        public String productID;
        public String bookName;
        public String coverimg;
    }
}
