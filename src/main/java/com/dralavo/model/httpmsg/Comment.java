/*
 * One book comment as the server sends it; it is Serializable so it can travel in an Intent or
 * Bundle, and it offers setters only for author, bookName and coverimg.
 */
package com.dralavo.model.httpmsg;

import java.io.Serializable;

/**
 * 一条书评
 */
public class Comment implements Serializable {
    public String author;
    public String avatar;
    public String bookName;
    public String cai;
    public String commentator;
    public String content;
    public String coverimg;
    public String date;
    public String ding;

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setCoverimg(String coverimg) {
        this.coverimg = coverimg;
    }

    @Override
    public String toString() {
        // Prints only commentator, content and date.
        return "Comment{commentator='" + commentator + "', content='" + content + "', date='" + date + "'}";
    }
}
