/*
 * Server reply with one page of book comments; pageAllSize arrives as a string, and toString
 * prints both fields.
 */
package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

import java.util.List;

/**
 * 书的评论列表
 */
public class BookComments extends BaseHttpMsgModel {
    public String pageAllSize;
    public List<Comment> bookComments;

    @Override
    public String toString() {
        return "BookComments{pageAllSize='" + pageAllSize + "', bookComments=" + bookComments + "}";
    }
}
