/*
 * Reply listing books granted to a new user, grouped by category, together with the grant
 * account's user name and password. Book is a non-static inner class, so conversionEntity can read
 * grantUser and grantPassword from the enclosing reply and stamp them on every entity it builds.
 */
package com.dralavo.model.httpmsg;

import com.dralavo.common.utils.BookUtils;
import com.dralavo.model.base.BaseHttpMsgModel;
import com.dralavo.model.entity.BookEntity;

import java.util.List;

/**
 * 给新用户发送书籍列表
 */
public class SendBookToNewUsers extends BaseHttpMsgModel{

    public String grantUserID;
    public String grantUser;
    public String grantPassword;
    public String grantNum;
    public List<BookCategoryInfo> bookCategoryInfos;

    public class BookCategoryInfo {
        public String categoryName;
        public List<Book> books;
    }

    public class Book {
        public String bookID;
        public String productID;
        public String bookName;
        public String coverimg;
        public String author;
        public String bookType;
        public String fileSize;
        public String bookDownUrl;

        /**
         * Parses bookID, productID and fileSize with Integer.valueOf, so a null or non-numeric
         * value throws NumberFormatException and no entity is returned. Every result gets book
         * source 3 and download flag 0, and the local path is set last, after all fields are in
         * place.
         */
        public BookEntity conversionEntity(){
            BookEntity bookEntity = new BookEntity();
            bookEntity.setBookID(Integer.valueOf(bookID));
            bookEntity.setProductID(Integer.valueOf(productID));
            bookEntity.setBookName(bookName);
            bookEntity.setCoverimg(coverimg);
            bookEntity.setAuthor(author);
            bookEntity.setBookType(bookType);
            bookEntity.setFileSize(Integer.valueOf(fileSize));
            bookEntity.setBookDownUrl(bookDownUrl);
            bookEntity.setBookSource(3);
            bookEntity.setDowloadIsOK(0);
            bookEntity.setUsername(grantUser);
            bookEntity.setUserpwd(grantPassword);
            BookUtils.setBookLocalPath(bookEntity);
            return bookEntity;
        }
    }

}
