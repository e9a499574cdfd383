package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

/**
 * Reply of FontList (no screen reads more than the base fields).
 */
public class FontList extends BaseHttpMsgModel {
}
