/*
 * Server reply listing recommended apps as AppInfo entries on top of the base fields.
 */
package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;
import com.dralavo.model.entity.AppInfo;

import java.util.List;

/**
 * 推荐应用
 */
public class AppInfos extends BaseHttpMsgModel {
    public List<AppInfo> appInfos;
}
