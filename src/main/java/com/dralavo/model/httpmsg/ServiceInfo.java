/*
 * Reply with service contact details held as text: qqgroup, email, tel and worktime.
 */
package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

/**
 * 服务信息
 */
public class ServiceInfo extends BaseHttpMsgModel {

    public String qqgroup;
    public String email;
    public String tel;
    public String worktime;
}
