/*
 * Plain holder of a recommended app's id, its name and its download flag text.
 */
package com.dralavo.model.entity;

/**
 * 推荐的应用
 */
public class AppInfo {
    public String appId;
    public String appName;
    public String isDownload;
}
