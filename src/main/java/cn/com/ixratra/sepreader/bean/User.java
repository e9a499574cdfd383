/*
 * Keeps one process-wide record of the user's account and profile strings plus session flags, and
 * mirrors most of them to the private SharedPreferences file "SepReaderUserInfo".
 * getUserInfoFromSP loads that file and stores the preferences handle in a static field, and
 * saveUserInfoToSP writes through that handle, so a load or clear call must run before a save.
 * emptyUser resets fields in memory only, and clearUserInfoFromSP wipes the file only; each leaves
 * the other side unchanged. The selected book, order list, OS and device fields, open flag and
 * intent source are not written by saveUserInfoToSP.
 */
package cn.com.ixratra.sepreader.bean;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.ixratra.sepreader.app.WSSepReaderApp;

public class User {

    /**
     * Created when the class loads, so getInstance returns this same object on every call.
     */
    private static User mUser = new User();
    private String userName;
    private String pwd;
    private String userID;
    private String oSType;
    private String dID;
    /**
     * Typed as Object, so callers must cast whatever list they stored; emptyUser resets it to null
     * rather than an empty value.
     */
    private Object orderList;
    private String nickName;// 昵称
    private String avatar;// 头像url
    private String transferKey;
    private String eml;
    private String sex;
    private String birthday;// 出生日期
    private String identity;// 身份
    private String address;// 住址
    private String marriage;// 婚姻
    private String livestatus;// 居住状况
    private String interest;// 兴趣
    private String gender;// 性别
    private String oldpw;
    private String newpw;

    /**
     * Lives only in memory: it is neither saved to nor loaded from preferences.
     */
    private Book book;/* 当前登录用户的选定书籍 */

    private boolean isLogin = false;
    /**
     * Null until getUserInfoFromSP or clearUserInfoFromSP assigns it; saveUserInfoToSP
     * dereferences it without a check.
     */
    private static SharedPreferences mSharedPreferences = null;
    private boolean isOpen = false;
    private String intentSource;
    /**
     * Persisted under "thirdpartyLoginstate" but left untouched by emptyUser, so it survives an
     * in-memory reset.
     */
    private boolean thirdpartyLoginstate=false;

    
   public boolean  getThirdpartyLoginstate(){
	return  thirdpartyLoginstate;
   }
   
   public void setThirdPartyLoginstate(boolean value){
	 this.thirdpartyLoginstate=value;
   }
    
    
    /**
     * The null checks only matter if mUser were cleared, because the field is already set at class
     * load.
     */
    public static User getInstance() {
        if (mUser == null) {
            synchronized (User.class) {
                if (mUser == null) {
                    mUser = new User();
                }
            }
        }
        return mUser;
    }
    public boolean getLoginstate(){
    	return isLogin;
    }
    public void setLoginstate(boolean value){
    	this.isLogin=value;
    }
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getUserID() {
        // Maps both null and "" to "", so callers can compare the result without a null check.
        if (!"".equals(userID) && userID != null) {
            return userID;
        } else {
            return "";
        }

    }

    public void setUserID(String userID) {
        // For any argument, including null, the stored value ends up equal to userID.
        if (this.userID == null || !this.userID.equals(userID)) {
            this.userID = userID;
        }
    }

    public String getOSType() {
        return oSType;
    }

    public void setOSType(String oSType) {
        this.oSType = oSType;
    }

    public String getdID() {
        return dID;
    }

    public void setdID(String dID) {
        this.dID = dID;
    }

    public Object getOrderList() {
        return orderList;
    }

    public void setOrderList(Object orderList) {
        this.orderList = orderList;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTransferKey() {
        return transferKey;
    }

    public void setTransferKey(String transferKey) {
        this.transferKey = transferKey;
    }

    public String getEml() {
        return eml;
    }

    public void setEml(String eml) {
        this.eml = eml;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getLivestatus() {
        return livestatus;
    }

    public void setLivestatus(String livestatus) {
        this.livestatus = livestatus;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getOldpw() {
        return oldpw;
    }

    public void setOldpw(String oldpw) {
        this.oldpw = oldpw;
    }

    public String getNewpw() {
        return newpw;
    }

    public void setNewpw(String newpw) {
        this.newpw = newpw;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public String getIntentSource() {
        return intentSource;
    }

    public void setIntentSource(String intentSource) {
        this.intentSource = intentSource;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    /**
     * Fields become "" rather than null, so getters return empty strings afterwards; book, OS and
     * device fields, isOpen, intentSource and thirdpartyLoginstate keep their values. Call
     * saveUserInfoToSP afterwards to make the reset persistent.
     */
    public void emptyUser() {
        this.isLogin = false;
        this.userName = "";
        this.pwd = "";
        this.userID = "";
        this.nickName = "";
        this.avatar = "";
        this.transferKey = "";
        this.eml = "";
        this.sex = "";
        this.birthday = "";
        this.identity = "";
        this.address = "";
        this.marriage = "";
        this.livestatus = "";
        this.interest = "";
        this.gender = "";
        this.oldpw = "";
        this.newpw = "";
         this.orderList=null;
	

    }

    /**
     * Key names must match those read in getUserInfoFromSP, for example nickName under "nick" and
     * isLogin under "loginstate"; renaming one side loses the value on the next load.
     */
    public void saveUserInfoToSP() {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean("loginstate", this.isLogin);
        edit.putBoolean("thirdpartyLoginstate", this.thirdpartyLoginstate);
        edit.putString("username", this.userName);
        edit.putString("pwd", this.pwd);
        edit.putString("userid", this.userID);
        edit.putString("nick", this.nickName);
        edit.putString("avatar", this.avatar);
        edit.putString("transferkey", this.transferKey);
        edit.putString("eml", this.eml);
        edit.putString("sex", this.sex);
        edit.putString("birthday", this.birthday);
        edit.putString("identity", this.identity);
        edit.putString("address", this.address);
        edit.putString("marriage", this.marriage);
        edit.putString("livestatus", this.livestatus);
        edit.putString("interest", this.interest);
        edit.putString("gender", this.gender);
        edit.putString("oldpw", this.oldpw);
        edit.putString("newpw", this.newpw);
        // commit writes synchronously before returning, so an immediate getUserInfoFromSP reads
        // these values back.
        edit.commit();

    }

    public void getUserInfoFromSP() {
        // Re-fetching the handle here is what makes a later saveUserInfoToSP call usable.
        mSharedPreferences = WSSepReaderApp.getInstance().getSharedPreferences("SepReaderUserInfo", Context.MODE_PRIVATE);
        // Missing keys fall back to false and "", so after a clear the user loads as logged out
        // with empty strings, not nulls.
        this.isLogin = mSharedPreferences.getBoolean("loginstate", false);
        this.thirdpartyLoginstate = mSharedPreferences.getBoolean("thirdpartyLoginstate", false);
        this.userName = mSharedPreferences.getString("username", "");
        this.pwd = mSharedPreferences.getString("pwd", "");
        this.userID = mSharedPreferences.getString("userid", "");
        this.nickName = mSharedPreferences.getString("nick", "");
        this.avatar = mSharedPreferences.getString("avatar", "");
        this.transferKey = mSharedPreferences.getString("transferkey", "");
        this.eml = mSharedPreferences.getString("eml", "");
        this.sex = mSharedPreferences.getString("sex", "");
        this.birthday = mSharedPreferences.getString("birthday", "");
        this.identity = mSharedPreferences.getString("identity", "");
        this.address = mSharedPreferences.getString("address", "");
        this.marriage = mSharedPreferences.getString("marriage", "");
        this.livestatus = mSharedPreferences.getString("livestatus", "");
        this.interest = mSharedPreferences.getString("interest", "");
        this.gender = mSharedPreferences.getString("gender", "");
        this.oldpw = mSharedPreferences.getString("oldpw", "");
        this.newpw = mSharedPreferences.getString("newpw", "");




    }

    public void clearUserInfoFromSP() {
        // Also assigns the shared handle, so saveUserInfoToSP can run after a clear without a
        // prior load.
        mSharedPreferences = WSSepReaderApp.getInstance().getSharedPreferences("SepReaderUserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        // Removes every key in the file; the in-memory fields still hold their old values until
        // emptyUser or a fresh load.
        edit.clear();
        edit.commit();
    }

}
