/*
 * Mutable state of one download: a status code, a list position, the current and maximum progress,
 * and a display text.
 */
package com.dralavo.model.bean;

/**
 * 一个下载的状态 (LocalApp.mUrls, by URL)
 */
public class DownloadStatus {
    public int status;
    public int position;
    public int currentProgess;
    public int maxProgess;
    public String downloadProgress;
}
