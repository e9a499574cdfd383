package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

/**
 * Reply of ClassificationList (no screen reads more than the base fields).
 */
public class ClassificationList extends BaseHttpMsgModel {
}
