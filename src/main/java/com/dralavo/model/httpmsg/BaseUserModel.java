package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

/**
 * 上传头像: the new avatar URL
 */
public class BaseUserModel extends BaseHttpMsgModel {
    public String avatar;
}
