package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

/**
 * 充值阅点: the order to hand to the payment app.
 */
public class AddReadpoint extends BaseHttpMsgModel {
    public String payType;
    public String orderInfo;
    public String appKey;
    public String noncestr;
    public String packAge;
    public String partnerId;
    public String prepayId;
    public String timestamp;
}
