/*
 * Reply to an update check: a new version string, update notes, a download address and an
 * updateInterval count.
 */
package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

/**
 * 更新信息
 */
public class UpdateInfo extends BaseHttpMsgModel {

    /**
     * 新版本号
     */
    public String newVer;
    /**
     * 更新信息
     */
    public String updateInfo;
    /**
     * 下载网址
     */
    public String downUrl;
    /**
     * 时间间隔
     */
    public int updateInterval;

    @Override
    public String toString() {
        // updateInterval is an int, so it prints unquoted and shows 0 when never set.
        return "UpdateInfo{" +
                "newVer='" + newVer + '\'' +
                ", updateInfo='" + updateInfo + '\'' +
                ", downUrl='" + downUrl + '\'' +
                ", updateInterval=" + updateInterval +
                '}';
    }
}
