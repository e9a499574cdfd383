/*
 * Holds account, device, location, session and bookstore paging state in one shared object. It is
 * created once when the class loads and returned by every getInstance call. All fields are changed
 * through unsynchronized setters. destory clears the account and bookstore fields but keeps the
 * device fields, location, session id, channel, shelf list and flags.
 */
package com.zaltero.ninemonth.po;

import android.os.Build;

import com.zaltero.ninemonth.bookstore.parsexml.entry.book.AbstrBookSummary;

import java.util.ArrayList;
import java.util.List;

public class User {

	private String username;
	private String password;
	private String deviceBrand;
	private String deviceID;
	/**
	 * Read from Build.MODEL once, when the singleton is built at class load; setDeviceType can
	 * replace it.
	 */
	private String deviceType = Build.MODEL;
	private String OSVersion;
	private String appVersion;
	private String resolustion;
	private String channelID;
	/**
	 * Fully qualified because the simple name BookInfo in this package would resolve to
	 * po.BookInfo, a different type.
	 */
	private List<com.zaltero.ninemonth.support.BookShelfSupport.BookInfo> bookInfos;

	private int firstChangeReceiver;

	private String latitude;
	private String longitude;
	private String sessionid;
	/**
	 * Starts true, while the unset int and boolean flags start at 0 and false.
	 */
	private boolean loginwhere = true;
	private int isstop;
	private boolean isonclick;

	private int firstVisibleItem;
	private int visibleItemCount;

	private String avatar;

	private int isConnection ;
	private String nickname ;

	private String tempKey;
	private String transKey;

	private int firstopenshelf = 0;

	private String userfirstlogin;

	/**
	 * Starts at 1, but destory resets it to 0, not to 1.
	 */
	private int totalResults = 1;

	/**
	 * Starts as an empty list, but is null after destory until setBookes is called again, so
	 * callers must handle null after a logout.
	 */
	private List<AbstrBookSummary> bookes = new ArrayList<AbstrBookSummary>();

	private String nextPage;
	private String opds;

	/**
	 * Built eagerly with the private constructor, so getInstance needs no null check or lock.
	 */
	private static User user = new User();

	private User() {
	}

	public static User getInstance() {
		return user;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getOSVersion() {
		return OSVersion;
	}

	public void setOSVersion(String oSVersion) {
		OSVersion = oSVersion;
	}

	public String getDeviceBrand() {
		return deviceBrand;
	}

	public void setDeviceBrand(String deviceBrand) {
		this.deviceBrand = deviceBrand;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getTempKey() {
		return tempKey;
	}

	public int getFirstChangeReceiver() {
		return firstChangeReceiver;
	}

	public void setFirstChangeReceiver(int firstChangeReceiver) {
		this.firstChangeReceiver = firstChangeReceiver;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public boolean isLoginwhere() {
		return loginwhere;
	}

	public void setLoginwhere(boolean loginwhere) {
		this.loginwhere = loginwhere;
	}

	public int getIsstop() {
		return isstop;
	}

	public void setIsstop(int isstop) {
		this.isstop = isstop;
	}

	public boolean isIsonclick() {
		return isonclick;
	}

	public void setIsonclick(boolean isonclick) {
		this.isonclick = isonclick;
	}

	public List<com.zaltero.ninemonth.support.BookShelfSupport.BookInfo> getBookInfos() {
		return bookInfos;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getBookInfos.
	 */
	public void setBookInfos(List<com.zaltero.ninemonth.support.BookShelfSupport.BookInfo> bookInfos) {
		this.bookInfos = bookInfos;
	}

	public int getFirstVisibleItem() {
		return firstVisibleItem;
	}

	public void setFirstVisibleItem(int firstVisibleItem) {
		this.firstVisibleItem = firstVisibleItem;
	}

	public int getVisibleItemCount() {
		return visibleItemCount;
	}

	public void setVisibleItemCount(int visibleItemCount) {
		this.visibleItemCount = visibleItemCount;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getIsConnection() {
		return isConnection;
	}

	public void setIsConnection(int isConnection) {
		this.isConnection = isConnection;
	}

	public void setTempKey(String tempKey) {
		this.tempKey = tempKey;
	}

	public String getTransKey() {
		return transKey;
	}

	public void setTransKey(String transKey) {
		this.transKey = transKey;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getTotalResults() {
		return totalResults;
	}

	public void setTotalResults(int totalResults) {
		this.totalResults = totalResults;
	}

	public List<AbstrBookSummary> getBookes() {
		return bookes;
	}

	public void setBookes(List<AbstrBookSummary> bookes) {
		this.bookes = bookes;
	}

	public String getNextPage() {
		return nextPage;
	}

	public void setNextPage(String nextPage) {
		this.nextPage = nextPage;
	}

	public String getOpds() {
		return opds;
	}

	public void setOpds(String opds) {
		this.opds = opds;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getUserfirstlogin() {
		return userfirstlogin;
	}

	public void setUserfirstlogin(String userfirstlogin) {
		this.userfirstlogin = userfirstlogin;
	}

	public int getFirstopenshelf() {
		return firstopenshelf;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getResolustion() {
		return resolustion;
	}

	public void setResolustion(String resolustion) {
		this.resolustion = resolustion;
	}

	public void setFirstopenshelf(int firstopenshelf) {
		this.firstopenshelf = firstopenshelf;
	}

	/**
	 * Nulls the credentials, nickname, keys, avatar, paging fields and first-login marker, and
	 * zeroes isConnection and totalResults. sessionid, deviceID, deviceType, location, channelID,
	 * bookInfos and firstopenshelf survive, so a following login starts with them still set.
	 */
	public void destory() {
		username = null;
		password = null;
		nickname = null;
		isConnection = 0;
		tempKey = null;
		transKey = null;
		avatar = null;
		totalResults = 0;
		bookes = null;
		nextPage = null;
		opds = null;
		bookes = null;
		userfirstlogin = null;

	}

}
