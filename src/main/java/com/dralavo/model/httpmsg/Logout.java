package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

/**
 * 登出
 */
public class Logout extends BaseHttpMsgModel {
}
