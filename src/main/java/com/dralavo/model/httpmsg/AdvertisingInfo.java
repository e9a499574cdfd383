/*
 * Server reply carrying the list of ads, each a Painfo with its link parameters.
 */
package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

import java.util.List;

/**
 * 广告列表
 */
public class AdvertisingInfo extends BaseHttpMsgModel {
    public List<Painfo> painfos;
}
