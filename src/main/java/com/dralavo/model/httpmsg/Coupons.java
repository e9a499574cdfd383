/*
 * Server reply listing the user's coupons; each coupon turns its text flags into booleans.
 */
package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

import java.util.List;

/**
 * 用户的优惠券
 */
public class Coupons extends BaseHttpMsgModel {
    public List<Coupon> coupons;

    public static class Coupon {
        public String couponId;
        /** "T" (or "true") when expired */
        public String isOutDated;
        /** "T" (or "true") when used */
        public String isApply;
        public String startTime;
        public String endTime;

        /**
         * Null-safe and case-sensitive: "T" or "true" gives true, while null, "F" or "TRUE" all
         * give false.
         */
        public boolean isOutDated() {
            return "T".equals(isOutDated) || "true".equals(isOutDated);
        }

        /**
         * Same rule as isOutDated, so for example "t" counts as not used.
         */
        public boolean isApply() {
            return "T".equals(isApply) || "true".equals(isApply);
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
