package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

/**
 * 登录 (also the reply of the third-party sign-in)
 */
public class Login extends BaseHttpMsgModel {
    public String userID;
    public String nickName;
    public String userName;
    public String avatar;
    /** "9yue" for the app's own accounts, else the third party. */
    public String source;

    @Override
    public String toString() {
        return "Login{isSuccess='" + isSuccess + "', userID='" + userID + "', userName='" + userName
                + "', nickName='" + nickName + "', source='" + source + "'}";
    }
}
