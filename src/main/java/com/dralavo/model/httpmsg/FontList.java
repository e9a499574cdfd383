package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

import java.util.List;

/**
 * Reply of FontList: the server's fonts, each with its name, download url and description.
 */
public class FontList extends BaseHttpMsgModel {
    public List<Front> front;

    public class Front {
        public String frontName;
        public String url;
        public String description;
    }
}
