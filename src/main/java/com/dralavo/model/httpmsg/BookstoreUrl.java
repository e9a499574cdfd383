package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

/**
 * Reply of BookstoreUrl (no screen reads more than the base fields).
 */
public class BookstoreUrl extends BaseHttpMsgModel {
}
