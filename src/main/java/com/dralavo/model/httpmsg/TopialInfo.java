/*
 * Reply describing a topic page, with a TitleInfo header and a list of books that conversionEntity
 * turns into BookEntity objects. Book is a non-static inner class of TopialInfo. Unlike the
 * converters in Redemption and SendBookToNewUsers, it neither sets a local path nor looks up a
 * stored record, so the entity holds only what the reply carried.
 */
package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;
import com.dralavo.model.entity.BookEntity;

import java.util.List;

/**
 * 专题
 */
public class TopialInfo extends BaseHttpMsgModel {

    public String bookAllSize;
    public String title;
    public String type;
    public TitleInfo titleInfo;
    public List<Book> books;

    public class TitleInfo {
        public String title;
        public String text;
        public String time;

        @Override
        public String toString() {
            // Prints text and time before title, not in declaration order.
            return "TitleInfo{" +
                    "text='" + text + '\'' +
                    ", time='" + time + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }
    }

    public class Book {
         public String riginalPrice;
         public String bookID;

         public String productID;
         public String bookName;
         public String coverimg;
         public String author;
         public String bookType;
         public String fileSize;
        public String introduction;
         public String riginalReadpoint;
         public String discountReadpoint;
         public String discountPrice;

        /**
         * Copies the price and read-point strings first, then parses bookID, productID and
         * fileSize with Integer.valueOf. A null or non-numeric value such as "3.5" throws
         * NumberFormatException, and the partly filled entity is discarded. The download flag and
         * book source are never set here.
         */
        public BookEntity conversionEntity(){
            BookEntity bookEntity = new BookEntity();
            bookEntity.setRiginalPrice(riginalPrice);
            bookEntity.setDiscountPrice(discountPrice);
            bookEntity.setRiginalReadpoint(riginalReadpoint);
            bookEntity.setDiscountReadpoint(discountReadpoint);
            bookEntity.setBookID(Integer.valueOf(bookID));
            bookEntity.setProductID(Integer.valueOf(productID));
            bookEntity.setBookName(bookName);
            bookEntity.setCoverimg(coverimg);
            bookEntity.setAuthor(author);
            bookEntity.setBookType(bookType);
            bookEntity.setFileSize(Integer.valueOf(fileSize));
            bookEntity.setIntroduction(introduction);

            return bookEntity;
        }
    }

    @Override
    public String toString() {
        return "TopialInfo{" +
                "bookAllSize='" + bookAllSize + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", titleInfo=" + titleInfo +
                ", books=" + books +
                '}';
    }
}
