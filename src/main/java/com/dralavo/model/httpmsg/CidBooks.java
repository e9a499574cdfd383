package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

/**
 * Reply of CidBooks (no screen reads more than the base fields).
 */
public class CidBooks extends BaseHttpMsgModel {
}
