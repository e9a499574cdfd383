/*
 * Server reply to a message poll: the messages plus the next poll time.
 */
package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

import java.util.List;

/**
 * 推送消息: the messages and when to ask again.
 */
public class PullMessage extends BaseHttpMsgModel {
    /**
     * PullMessageService trims this and parses it as a long for the "Polltime" preference.
     */
    public String nextTime;
    public String userId;
    public List<Msg> msg;

    public static class Msg {
        public String starttime;
        public String endtime;
        public String title;
        public String content;
        public String param;
    }
}
