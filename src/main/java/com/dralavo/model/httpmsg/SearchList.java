/*
 * Reply to a search: a pageAllSize value and a list of matching books. Numeric-looking book fields
 * such as price, star and fileSize are all kept as Strings.
 */
package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

import java.util.List;

/**
 * 搜索列表
 */
public class SearchList extends BaseHttpMsgModel {
    public String pageAllSize;
    public List<Book> searchbooks;


    public class Book {
        public String bookID;
        public String productID;
        public String fileSize;
        public String readpoint;
        public String bookName;
        public String coverimg;
        public String price;
        public String star;
        public String author;
        public String bookType;
    }
}
