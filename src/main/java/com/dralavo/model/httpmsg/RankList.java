package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

/**
 * Reply of RankList (no screen reads more than the base fields).
 */
public class RankList extends BaseHttpMsgModel {
}
