/*
 * Server reply with one page of bought books; each row can turn itself into a BookEntity for the
 * shelf.
 */
package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;
import com.dralavo.model.entity.BookEntity;

import java.util.List;

/**
 * 已购买的书列表
 */
public class BuyBook extends BaseHttpMsgModel {
    public String pageAllSize;
    public List<Book> buybook;

    public class Book {
        public String bookID;
        public String productID;
        public String bookName;
        public String coverimg;
        public String author;
        public String bookType;
        public String fileSize;
        public String buydate;
        public String bookDownUrl;

        /** A bought book as a shelf entry (source 3, bought). */
        public BookEntity conversionEntity() {
            BookEntity bookEntity = new BookEntity();
            // Integer.valueOf throws NumberFormatException when bookID, productID or fileSize is
            // null or not a decimal number, for example "12a", so one bad row aborts the whole
            // conversion.
            bookEntity.setBookID(Integer.valueOf(bookID));
            bookEntity.setProductID(Integer.valueOf(productID));
            bookEntity.setBookName(bookName);
            bookEntity.setCoverimg(coverimg);
            bookEntity.setAuthor(author);
            bookEntity.setBookType(bookType);
            bookEntity.setFileSize(Integer.valueOf(fileSize));
            bookEntity.setBuyDate(buydate);
            bookEntity.setBookDownUrl(bookDownUrl);
            bookEntity.setBookSource(3);
            // hasBought is forced true because every row of this reply is a bought book.
            bookEntity.setHasBought(true);
            return bookEntity;
        }
    }
}
