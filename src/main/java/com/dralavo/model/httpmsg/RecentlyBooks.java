package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

/**
 * Reply of RecentlyBooks (no screen reads more than the base fields).
 */
public class RecentlyBooks extends BaseHttpMsgModel {
}
