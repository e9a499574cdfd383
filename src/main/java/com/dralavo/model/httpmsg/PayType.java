package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

/**
 * 支付方式: result is "coupon", "readpoint" or "addMoreReadpoint" (not enough read points).
 */
public class PayType extends BaseHttpMsgModel {
    public String result;
    public String userCouponId;
    public String userCouponCount;
    public String userAccountBalance;

    @Override
    public String toString() {
        return "PayType{isSuccess='" + isSuccess + "', result='" + result + "', userCouponId='" + userCouponId + "'}";
    }
}
