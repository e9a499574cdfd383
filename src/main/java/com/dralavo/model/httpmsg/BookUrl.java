/*
 * Server reply that carries only the download url of a book.
 */
package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

/**
 * 书的下载地址
 */
public class BookUrl extends BaseHttpMsgModel {
    public String downUrl;
}
