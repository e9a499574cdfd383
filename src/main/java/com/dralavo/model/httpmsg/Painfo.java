/*
 * One ad: its text, its image, its link type and the parameters the link needs.
 */
package com.dralavo.model.httpmsg;

import java.io.Serializable;

/**
 * 一条广告
 */
public class Painfo implements Serializable {
    public String title;
    public String info;
    public String imgurl;
    public String linktype;
    public Param param;

    /**
     * Param must be Serializable too, since serializing a Painfo also writes its param field.
     */
    public static class Param implements Serializable {
        public String bookId;
        public String productId;
        public String cId;
        public String key;
        public String subjectID;
        public String type;
        public String url;
        public String open;
    }
}
