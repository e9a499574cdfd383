package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

/**
 * 阅点/兑换券购买: paySuccess "T" when the book was bought.
 */
public class Pay extends BaseHttpMsgModel {
    public String paySuccess;
}
