/*
 * Plain holder of one listed file or directory; isFile tells which of the two it is.
 */
package com.dralavo.model.entity;

/**
 * 一个找到的文件或目录 (import screens)
 */
public class FileInfoEntity {
    public String fileName;
    public long fileSize;
    public String lastDate;
    public String path;
    public String type;
    public boolean isFile;
}
