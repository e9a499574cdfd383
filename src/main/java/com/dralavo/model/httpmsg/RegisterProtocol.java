/*
 * Reply holding the registration and transaction agreement page addresses along with an encryption
 * key and type.
 */
package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

/**
 * 注册及协议
 */
public class RegisterProtocol extends BaseHttpMsgModel {

    public String encryptKey;
    public String encryptType;
    public String registerUrl;
    public String transactionUrl;

}
