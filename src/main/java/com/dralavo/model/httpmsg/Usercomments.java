/*
 * Reply carrying a page of user comments and a pageAllSize value.
 */
package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

import java.io.Serializable;
import java.util.List;

public class Usercomments extends BaseHttpMsgModel implements Serializable {

   public List<Comment> usercomments;
    /**
     * A boxed Integer, so it can be null, and toString then prints null.
     */
    public Integer pageAllSize;

    @Override
    public String toString() {
        return "Usercomments{" +
                "pageAllSize=" + pageAllSize +
                ", usercomments=" + usercomments +
                '}';
    }
}
