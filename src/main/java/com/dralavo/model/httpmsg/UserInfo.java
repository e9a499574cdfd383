/*
 * Holds a user's profile fields, all as text, and prints them for debugging.
 */
package com.dralavo.model.httpmsg;

import com.dralavo.model.base.BaseHttpMsgModel;

public class UserInfo extends BaseHttpMsgModel {

   /**
    * Every field except profession starts as an empty string, so it stays non-null unless null is
    * assigned; profession starts null.
    */
   public String eml="" ;
   public String sex="" ;
   public String nickName="" ;
   public String birthday="" ;
   public String identity="" ;
   public String address="" ;
   public String marriage="" ;
   public String profession;
   public String livestatus="";
   public String interest="" ;

    @Override
    public String toString() {
        // Prints nine fields; profession is not among them.
        return "UserInfo{" +
                "eml='" + eml + '\'' +
                ", sex='" + sex + '\'' +
                ", nickName='" + nickName + '\'' +
                ", birthday='" + birthday + '\'' +
                ", identity='" + identity + '\'' +
                ", address='" + address + '\'' +
                ", marriage='" + marriage + '\'' +
                ", livestatus='" + livestatus + '\'' +
                ", interest='" + interest + '\'' +
                '}';
    }
}
