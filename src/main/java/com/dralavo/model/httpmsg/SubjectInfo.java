/*
 * Reply describing a topic page: its type, a title, a TitleInfo holding title, text and time, a
 * bookAllSize value and the listed books. Both nested classes are non-static inner classes, so
 * each instance belongs to an enclosing SubjectInfo. Prices, read points, size and star are all
 * kept as Strings.
 */
package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

import java.util.List;

/**
 * 专题
 */
public class SubjectInfo extends BaseHttpMsgModel{

   public String type;
   public String bookAllSize;
   public TitleInfo titleInfo;
   public String title;
   public List<Book> books;

    public class TitleInfo{
        public String title;
        public String text;
        public String time;
    }

    public class Book{
        public String author;
        public String bookID;
        public String productID;
        public String bookName;
        public String coverimg;
        public String riginalPrice;
        public String discountPrice;
        public String riginalReadpoint;
        public String discountReadpoint;
        public String fileSize;
        public String bookType;
        public String star;
    }

}
