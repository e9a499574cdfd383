/*
 * Reply holding a pageSize value and a list of popular search terms, each paired with a color
 * string.
 */
package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

import java.util.List;

/**
 * 热门搜索列表
 */
public class TopSearchList extends BaseHttpMsgModel {
   public String pageSize;
   public List<Search> topSearchs;

    public class Search{
        public String color;
        public String search;

        @Override
        public String toString() {
            return "search{" +
                    "color='" + color + '\'' +
                    ", search='" + search + '\'' +
                    '}';
        }
    }

}
