package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

/**
 * Reply of ProposeActive (no screen reads more than the base fields).
 */
public class ProposeActive extends BaseHttpMsgModel {
}
