package com.dralavo.model.entity;

/**
 * 客户端信息 sent with some requests
 */
public class CollectionInfoEntity {
    public String clientVersion;
    public String networkType;
    public String operator;
    public String phoneModel;
    public String resolution;
}
