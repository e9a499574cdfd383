/*
 * Carries the reply to a redemption request: a code, a title, text and time, plus a list of books
 * that can each become a BookEntity. Book is a non-static inner class, so each instance is tied to
 * an enclosing Redemption. convertBookToBookEntity copies the reply's fields and lets BookUtils
 * set the local path. It then merges the download flag and book source from any record already
 * stored under the same book ID.
 */
package com.dralavo.model.httpmsg;

import com.dralavo.LocalApp;
import com.dralavo.common.utils.BookUtils;
import com.dralavo.model.base.BaseHttpMsgModel;
import com.dralavo.model.entity.BookEntity;

import java.util.List;

/**
 * 兑换
 */
public class Redemption extends BaseHttpMsgModel {

    public String amoun;
    public String bookAllSize;
    /**
     * Each entry is converted on its own by convertBookToBookEntity; nothing in this class walks
     * the list.
     */
    public List<Book> books;
    public String redemptionCode;
    public String text;
    public String time;
    public String title;

    public class Book {
        public String author;
        public String bookID;
        public String productID;
        public String bookName;
        public String coverimg;
        public String riginalPrice;
        public String discountPrice;
        public String riginalReadpoint;
        public String discountReadpoint;
        public String bookType;
        public boolean hasBought;
        public String bookDownUrl;

        @Override
        public String toString() {
            return "Book{" +
                    "author='" + author + '\'' +
                    ", bookID='" + bookID + '\'' +
                    ", productID='" + productID + '\'' +
                    ", bookName='" + bookName + '\'' +
                    ", coverimg='" + coverimg + '\'' +
                    ", riginalPrice='" + riginalPrice + '\'' +
                    ", discountPrice='" + discountPrice + '\'' +
                    ", riginalReadpoint='" + riginalReadpoint + '\'' +
                    ", discountReadpoint='" + discountReadpoint + '\'' +
                    ", bookType='" + bookType + '\'' +
                    ", hasBought=" + hasBought +
                    ", bookDownUrl='" + bookDownUrl + '\'' +
                    '}';
        }

        /**
         * Builds a new entity rather than updating a stored one, and copies only non-null fields,
         * so the entity's own defaults stay for missing ones. bookID and productID are parsed with
         * Integer.parseInt, so a non-numeric value such as "12a" throws NumberFormatException and
         * no entity is returned.
         */
        public BookEntity convertBookToBookEntity() {
            BookEntity bookEntity = new BookEntity();
            if (bookID != null) {
                bookEntity.setBookID(Integer.parseInt(bookID));
            }
            if(productID != null){
                bookEntity.setProductID(Integer.parseInt(productID));
            }
            if(riginalPrice != null){
                bookEntity.setRiginalPrice(riginalPrice);
            }
            if(riginalReadpoint != null){
                bookEntity.setRiginalReadpoint(riginalReadpoint);
            }
            if(discountPrice != null){
                bookEntity.setDiscountPrice(discountPrice);
            }
            if(discountReadpoint != null){
                bookEntity.setDiscountReadpoint(discountReadpoint);
            }
            if(author != null){
                bookEntity.setAuthor(author);
            }
            if(bookName != null){
                bookEntity.setBookName(bookName);
            }
            if(coverimg != null){
                bookEntity.setCoverimg(coverimg);
            }

            if(bookType != null){
                bookEntity.setBookType(bookType);
            }
            if(bookDownUrl != null){
                bookEntity.setBookDownUrl(bookDownUrl);
            }
            // hasBought is a primitive, so it is copied without a null check and is false when
            // never set.
            bookEntity.setHasBought(hasBought);
            // Called once the IDs, names and prices are in place, and before the stored-record
            // lookup.
            BookUtils.setBookLocalPath(bookEntity);
            // Looks up any entity already stored under the same book ID, so local state can be
            // carried over to the fresh copy.
            BookEntity dataBookEntity = LocalApp.getInstance().mBookController.getBookEntityManager().queryByBookId(bookEntity.getBookID());
            if (dataBookEntity != null) {
                // Only a stored flag of exactly 1 carries over as 1; any other value, e.g. 2 or
                // -1, becomes 0. When no record exists, the flag and source are left untouched.
                if (dataBookEntity.getDowloadIsOK() == 1) {
                    bookEntity.setDowloadIsOK(1);

                } else {
                    bookEntity.setDowloadIsOK(0);
                }
                // The source comes only from the stored record, never from the reply.
                bookEntity.setBookSource(dataBookEntity.getBookSource());
            }

            return bookEntity;
        }
    }
}
