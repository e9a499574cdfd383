/*
 * Reply to a book submission, holding one Book with its purchase date, download address and
 * descriptive fields, all kept as text.
 */
package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

/**
 * 提交书籍
 */
public class SubmitBook extends BaseHttpMsgModel{

   public Book book;


   public class Book{
      public String author;
      public String buydate;
      public String bookDownUrl;
      public String productID;
      public String bookID;
      public String bookName;
      public String coverimg;
      public String bookType;
      public String fileSize;

      @Override
      public String toString() {
         // Prints all nine fields, with bookID ahead of productID, unlike their declaration order;
         // a null field prints as 'null'.
         return "Book{" +
                 "author='" + author + '\'' +
                 ", buydate='" + buydate + '\'' +
                 ", bookDownUrl='" + bookDownUrl + '\'' +
                 ", bookID='" + bookID + '\'' +
                 ", productID='" + productID + '\'' +
                 ", bookName='" + bookName + '\'' +
                 ", coverimg='" + coverimg + '\'' +
                 ", bookType='" + bookType + '\'' +
                 ", fileSize='" + fileSize + '\'' +
                 '}';
      }
   }
}
