/*
 * Holds the signed-in user's profile as one shared instance and copies it to and from a private
 * preferences file. getInstance creates the instance lazily, clear swaps in an empty one, and
 * logout drops it so the next getInstance starts empty. persistence writes every field, taking the
 * password from LocalApp.mPwd when that is set. read fills the object it is called on from the
 * file and returns it, or returns null when no userID was stored.
 */
package com.dralavo.model.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dralavo.LocalApp;

/**
 * The signed-in user (one per app). persistence/read keep it in the preferences, with the
 * password as sent to the server (Base64, LocalApp.mPwd) for the automatic sign-in.
 */
public class UserEntity {

	/**
	 * Name of the preferences file; persistence and read must use the same name, and each field is
	 * stored under a key spelled like the field.
	 */
	private static final String PREFS = "dralavo_user";

	/**
	 * Shared instance; getInstance, clear and logout are synchronized on the class, so these three
	 * never replace it at the same time.
	 */
	private static UserEntity mUser;

	private String userID;
	private String userName;
	private String nickName;
	private String avatar;
	/**
	 * Password as last saved; persistence replaces it with LocalApp.mPwd whenever that is
	 * non-empty, so a value set through setPwd is overwritten at that point.
	 */
	private String pwd;
	private boolean loginstate;
	private boolean thirdpartyLoginstate;
	private String sex;
	private String birthday;
	private String address;
	private String identity;
	private String interest;
	private String livestatus;
	private String marriage;
	private String profession;
	private String eml;

	public static synchronized UserEntity getInstance() {
		if (mUser == null) {
			mUser = new UserEntity();
		}
		return mUser;
	}

	/** Forgets every field (before a new user's are set). */
	public static synchronized void clear() {
		mUser = new UserEntity();
	}

	/** Drops the cached user after sign-out. */
	public static synchronized void logout() {
		// Unlike clear, this leaves no instance behind: the next getInstance builds a fresh empty
		// one, while earlier references still point at the old object with its fields.
		mUser = null;
	}

	public void persistence(Context context) {
		LocalApp app = LocalApp.getInstance();
		// A null LocalApp or an empty mPwd keeps the pwd already in this object, for example the
		// one loaded by read.
		if (app != null && !TextUtils.isEmpty(app.mPwd)) {
			pwd = app.mPwd;
		}
		// apply updates the in-memory preferences at once and writes to disk in the background. A
		// null string value removes its key, so saving with a null userID deletes it and a later
		// read returns null.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("userID", userID).putString("userName", userName)
				.putString("nickName", nickName).putString("avatar", avatar)
				.putString("pwd", pwd).putBoolean("loginstate", loginstate)
				.putBoolean("thirdpartyLoginstate", thirdpartyLoginstate)
				.putString("sex", sex).putString("birthday", birthday).putString("address", address)
				.putString("identity", identity).putString("interest", interest)
				.putString("livestatus", livestatus).putString("marriage", marriage)
				.putString("profession", profession).putString("eml", eml).apply();
	}

	/** Loads the stored user into this one; null when none was stored. */
	public UserEntity read(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Presence of userID is the only test for a stored user; any other key that is missing
		// falls back to null or false below.
		if (!sp.contains("userID")) {
			return null;
		}
		// Every field is overwritten, so values set on this object before read are lost even where
		// the file has no key for them.
		userID = sp.getString("userID", null);
		userName = sp.getString("userName", null);
		nickName = sp.getString("nickName", null);
		avatar = sp.getString("avatar", null);
		pwd = sp.getString("pwd", null);
		loginstate = sp.getBoolean("loginstate", false);
		thirdpartyLoginstate = sp.getBoolean("thirdpartyLoginstate", false);
		sex = sp.getString("sex", null);
		birthday = sp.getString("birthday", null);
		address = sp.getString("address", null);
		identity = sp.getString("identity", null);
		interest = sp.getString("interest", null);
		livestatus = sp.getString("livestatus", null);
		marriage = sp.getString("marriage", null);
		profession = sp.getString("profession", null);
		eml = sp.getString("eml", null);
		return this;
	}

	public String getUserID() { return userID; }
	public void setUserID(String userID) { this.userID = userID; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getNickName() { return nickName; }
	public void setNickName(String nickName) { this.nickName = nickName; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public String getPwd() { return pwd; }
	public void setPwd(String pwd) { this.pwd = pwd; }
	public boolean getLoginstate() { return loginstate; }
	public void setLoginstate(boolean loginstate) { this.loginstate = loginstate; }
	public boolean getThirdpartyLoginstate() { return thirdpartyLoginstate; }
	public void setThirdPartyLoginstate(boolean value) { this.thirdpartyLoginstate = value; }
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
	public String getBirthday() { return birthday; }
	public void setBirthday(String birthday) { this.birthday = birthday; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getIdentity() { return identity; }
	public void setIdentity(String identity) { this.identity = identity; }
	public String getInterest() { return interest; }
	public void setInterest(String interest) { this.interest = interest; }
	public String getLivestatus() { return livestatus; }
	public void setLivestatus(String livestatus) { this.livestatus = livestatus; }
	public String getMarriage() { return marriage; }
	public void setMarriage(String marriage) { this.marriage = marriage; }
	public String getProfession() { return profession; }
	public void setProfession(String profession) { this.profession = profession; }
	public String getEml() { return eml; }
	public void setEml(String eml) { this.eml = eml; }

	@Override
	public String toString() {
		// Lists only userID, userName, nickName and loginstate; the password and the profile
		// fields stay out of the text.
		return "UserEntity{userID='" + userID + "', userName='" + userName + "', nickName='" + nickName
				+ "', loginstate=" + loginstate + "}";
	}
}
