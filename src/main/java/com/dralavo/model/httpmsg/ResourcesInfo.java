/*
 * Holds the set of web page addresses and description texts the server hands out, one public
 * String per resource, for other code to read by field. It has no behavior beyond toString and
 * does no validation, so a missing entry stays null and callers must check before use. The names
 * registerUrl and transactionUrl also appear in RegisterProtocol, so both replies can carry those
 * two addresses.
 */
package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

/**
 * 资源及协议地址
 */
public class ResourcesInfo extends BaseHttpMsgModel {
    /**
     * 分享网页地址
     */
    public String sharePageUrl;
    /**
     * 书籍章节网址
     */
    public String bookChapterUrl;
    /**
     * 抽奖网址
     */
    public String drawUrl;
    /**
     * 新浪用户签到链接
     */
    public String sinaSignUpUrl;
    /**
     * 抽奖记录网址
     */
    public String drawLogUrl;
    /**
     * QQ用户签到链接
     */
    public String qqSignUpUrl;
    /**
     * 用户专题网址
     */
    public String userSpecialTopic;
    /**
     * 增加阅读点网页网址
     */
    public String addReadpointHtml;
    /**
     * 阅读点描述
     */
    public String readpointDescription;
    /**
     * 用户阅读点说明
     */
    public String userReadpoint;
    /**
     * 注册协议
     */
    public String registerUrl;
    /**
     * 交易流程
     */
    public String transactionUrl;
    /**
     * 浏览历史记录地址
     */
    public String browseHomeUrl;
    /**
     * 排行推荐主页地址
     */
    public String rankHomeUrl;
    /**
     * 活动网址
     */
    public String activityUrl;
    /**
     * 支付宝用户签到
     */
    public String aliSignUpUrl;
    /** The page the book city shows. */
    public String bookstoreUrl;

    /**
     * Prints all seventeen fields in declaration order. None has a default, so an unset field shows
     * as null.
     */
    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so an unset field and one holding the text null
        // both print as 'null' and can't be told apart here.
        return "ResourcesInfo{" +
                "sharePageUrl='" + sharePageUrl + '\'' +
                ", bookChapterUrl='" + bookChapterUrl + '\'' +
                ", drawUrl='" + drawUrl + '\'' +
                ", sinaSignUpUrl='" + sinaSignUpUrl + '\'' +
                ", drawLogUrl='" + drawLogUrl + '\'' +
                ", qqSignUpUrl='" + qqSignUpUrl + '\'' +
                ", userSpecialTopic='" + userSpecialTopic + '\'' +
                ", addReadpointHtml='" + addReadpointHtml + '\'' +
                ", readpointDescription='" + readpointDescription + '\'' +
                ", userReadpoint='" + userReadpoint + '\'' +
                ", registerUrl='" + registerUrl + '\'' +
                ", transactionUrl='" + transactionUrl + '\'' +
                ", browseHomeUrl='" + browseHomeUrl + '\'' +
                ", rankHomeUrl='" + rankHomeUrl + '\'' +
                ", activityUrl='" + activityUrl + '\'' +
                ", aliSignUpUrl='" + aliSignUpUrl + '\'' +
                ", bookstoreUrl='" + bookstoreUrl + '\'' +
                '}';
    }
}
