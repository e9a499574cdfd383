/*
 * Holds a user account record decoded from JSON with Gson, one String field per key, and prints it
 * for debugging. Each @SerializedName repeats its field's name, so the JSON keys match the field
 * names, and renaming a field keeps its key. Numeric-looking values such as totalOrderAmount or ts
 * stay Strings, so no number parsing happens during decoding. The class is Serializable, so an
 * instance can be passed where Java serialization is required.
 */
package com.dralavo.model.httpmsg;

import com.google.gson.annotations.SerializedName;
import com.dralavo.model.base.BaseHttpJsonModel;

import java.io.Serializable;

/**
 * 用户
 */
public class RegUser  extends BaseHttpJsonModel implements Serializable {
    @SerializedName("available")
    public String available;
    @SerializedName("channel")
    public String channel;
    @SerializedName("discount")
    public String discount;
    @SerializedName("email")
    public String email;
    @SerializedName("emailActive")
    public String emailActive;
    @SerializedName("firstOrder")
    public String firstOrder;
    @SerializedName("grade")
    public String grade;
    @SerializedName("id")
    public String id;
    @SerializedName("lastLoginTime")
    public String lastLoginTime;
    @SerializedName("lastLoginType")
    public String lastLoginType;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("name")
    public String name;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("password")
    public String password;
    @SerializedName("registerTime")
    public String registerTime;
    @SerializedName("source")
    public String source;
    @SerializedName("totalOrderAmount")
    public String totalOrderAmount;
    @SerializedName("totalOrderQuantity")
    public String totalOrderQuantity;
    @SerializedName("ts")
    public String ts;

    @Override
    public String toString() {
        // Lists all nineteen fields in declaration order, each in single quotes, so a null field
        // prints as 'null', the same as the text null.
        return "RegUser{" +
                "available='" + available + '\'' +
                ", channel='" + channel + '\'' +
                ", discount='" + discount + '\'' +
                ", email='" + email + '\'' +
                ", emailActive='" + emailActive + '\'' +
                ", firstOrder='" + firstOrder + '\'' +
                ", grade='" + grade + '\'' +
                ", id='" + id + '\'' +
                ", lastLoginTime='" + lastLoginTime + '\'' +
                ", lastLoginType='" + lastLoginType + '\'' +
                ", mobile='" + mobile + '\'' +
                ", name='" + name + '\'' +
                ", nickname='" + nickname + '\'' +
                ", password='" + password + '\'' +
                ", registerTime='" + registerTime + '\'' +
                ", source='" + source + '\'' +
                ", totalOrderAmount='" + totalOrderAmount + '\'' +
                ", totalOrderQuantity='" + totalOrderQuantity + '\'' +
                ", ts='" + ts + '\'' +
                '}';
    }
}
