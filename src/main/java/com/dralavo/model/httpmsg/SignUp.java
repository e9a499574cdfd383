/*
 * Reply to a sign-in check: activity rules, a prompt, the isSign flag and a list of dated sign-in
 * records.
 */
package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

import java.util.List;

/**
 * 签到 签到信息列表
 */
public class SignUp extends BaseHttpMsgModel {

    public String activityRules;
    public String signUpPrompt;
    public boolean isSign;
    public List<SignUpInfo> signUpInfos;

    @Override
    public String toString() {
        // signUpInfos prints through the list's own toString, which calls SignUpInfo.toString for
        // each entry, e.g. [SignUpInfo{date='x'}]; a null list prints as null.
        return "SignUp{" +
                "activityRules='" + activityRules + '\'' +
                ", signUpPrompt='" + signUpPrompt + '\'' +
                ", isSign=" + isSign +
                ", signUpInfos=" + signUpInfos +
                '}';
    }

    public class SignUpInfo {
        public String date;
        @Override
        public String toString() {
            return "SignUpInfo{" +
                    "date='" + date + '\'' +
                    '}';
        }
    }
}
