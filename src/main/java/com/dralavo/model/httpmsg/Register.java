/*
 * Reply to a registration request, carrying an encryption key and the name of its encryption type.
 */
package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

/**
 * 注册
 */
public class Register extends BaseHttpMsgModel {
    public String encryptKey;
    public String encryptType;
}
