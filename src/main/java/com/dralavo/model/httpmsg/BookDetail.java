/*
 * Server reply describing one book, whether it was bought, its download url, and a few other books
 * from the store.
 */
package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

import java.util.List;

/**
 * 书的详情
 */
public class BookDetail extends BaseHttpMsgModel {
    public String bookID;
    public String productID;
    public String bookName;
    public String author;
    public String authorInfo;
    public String bookType;
    public String coverimg;
    public String fileSize;
    public String price;
    public String readpoint;
    public String shortcontet;
    public String vendor;
    public String vendordate;
    public String isbn;
    public String tags;
    public boolean hasBought;
    public boolean hasTableOfContents;
    public String bookDownUrl;
    /**
     * Book is an inner, non-static class, so each entry belongs to an enclosing BookDetail; it
     * carries only ids, name and cover.
     */
    public List<Book> recentlybooks;

    /** 书库中其它好书 */
    public class Book {
        public String bookID;
        public String productID;
        public String bookName;
        public String coverimg;
    }

    @Override
    public String toString() {
        // Shows only bookID, bookName and hasBought.
        return "BookDetail{bookID='" + bookID + "', bookName='" + bookName + "', hasBought=" + hasBought + "}";
    }
}
