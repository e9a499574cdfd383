/*
 * Turns each client call to the server into a request string and hands it off for sending. Most
 * public methods start from getRequestParams, which fills a fresh map with device, user, OS,
 * client version, network type and phone model values, then add their own keys. A later put with
 * the same key replaces the earlier value. getRequestData writes the service name and the map as
 * an XML requestData document and wraps it in a form-style envelope. The result goes to the shared
 * RequestThreadControl with a new response model of the matching type and the caller's
 * NetCallback, and every public request method returns void.
 */
package com.dralavo.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import com.dralavo.LocalApp;
import com.dralavo.common.utils.AppUtil;
import com.dralavo.common.utils.CollectionManager;
import com.dralavo.common.utils.EncodeUtil;
import com.dralavo.common.utils.FormatUtil;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.http.core.NetCallback;
import com.dralavo.http.core.RequestThreadControl;
import com.dralavo.model.base.BaseHttpMsgModel;
import com.dralavo.model.entity.AppInfo;
import com.dralavo.model.entity.UserEntity;
import com.dralavo.model.httpmsg.AddReadpoint;
import com.dralavo.model.httpmsg.AdvertisingInfo;
import com.dralavo.model.httpmsg.AppInfos;
import com.dralavo.model.httpmsg.BaseUserModel;
import com.dralavo.model.httpmsg.BookComments;
import com.dralavo.model.httpmsg.BookDetail;
import com.dralavo.model.httpmsg.BookUrl;
import com.dralavo.model.httpmsg.BookstoreUrl;
import com.dralavo.model.httpmsg.BuyBook;
import com.dralavo.model.httpmsg.CidBooks;
import com.dralavo.model.httpmsg.ClassificationList;
import com.dralavo.model.httpmsg.Coupons;
import com.dralavo.model.httpmsg.FontList;
import com.dralavo.model.httpmsg.Login;
import com.dralavo.model.httpmsg.Logout;
import com.dralavo.model.httpmsg.Pay;
import com.dralavo.model.httpmsg.PayType;
import com.dralavo.model.httpmsg.ProposeActive;
import com.dralavo.model.httpmsg.PullMessage;
import com.dralavo.model.httpmsg.Randombooks;
import com.dralavo.model.httpmsg.RankList;
import com.dralavo.model.httpmsg.RecentlyBooks;
import com.dralavo.model.httpmsg.Redemption;
import com.dralavo.model.httpmsg.Register;
import com.dralavo.model.httpmsg.RegisterProtocol;
import com.dralavo.model.httpmsg.ResourcesInfo;
import com.dralavo.model.httpmsg.SearchList;
import com.dralavo.model.httpmsg.SendBookToNewUsers;
import com.dralavo.model.httpmsg.ServiceInfo;
import com.dralavo.model.httpmsg.SignUp;
import com.dralavo.model.httpmsg.SubmitBook;
import com.dralavo.model.httpmsg.TopSearchList;
import com.dralavo.model.httpmsg.TopialInfo;
import com.dralavo.model.httpmsg.UpdateInfo;
import com.dralavo.model.httpmsg.UserInfo;
import com.dralavo.model.httpmsg.Usercomments;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/**
 * Held as one instance, created up front; callers reach it through getInstance.
 */
public class SendActionHelper {

	/**
	 * Created when the class is loaded, so getInstance needs no locking and returns this same
	 * object on every call.
	 */
	private static SendActionHelper sendActionPtr = new SendActionHelper();

	public static SendActionHelper getInstance() {

		return sendActionPtr;
	}

	/**
	 * Each constant's value, not the field name, is the text getRequestData writes into the
	 * serviceType element, so changing a value changes which service a request names.
	 */
	public final String loginUserNew = "loginUserNew";
	public final String logoutUserNew = "logoutUserNew";
	public final String thirdPartyLogin = "thirdPartyLogin";
	public final String submitOrder4Android = "submitOrder4Android";
	public final String getBookDetailIos = "getBookDetailIos";// 获得书的详情
	public final String getResources = "getResources";
	public final String getBookUrl = "getBookUrl";
	public final String getBookstoreUrl = "getBookstoreUrl";// 总书库
	public final String getClassificationList = "getClassificationList";// 分类列表
	public final String getRandomBooks = "getRandomBooks";// 随机获得推荐的书籍列表
	public final String getAdvertisingInfo = "getAdvertisingInfo";// 启动页
	public final String getBuyBook = "getBuyBook";// 购买列表 
	public final String getRankList = "getRankList";
	public final String getBooksByCId = "getBooksByCId";
	public final String getSearchList = "getSearchList";
	public final String getRecentlyBooks = "getRecentlyBooks";
	public final String getUserComments = "getUserComments";
	public final String getServiceInfo = "getServiceInfo";
	public final String getProposeActive = "getProposeActive";
	public final String getNewVerInfo = "getNewVerInfo";
	public final String registerUserNew = "registerUserNew";
	public final String getUserInfo = "getUserInfo";
	public final String updateAvatar = "updateAvatar";
	public final String submitComments="submitComments";
	public final String getSubjectInfo="getSubjectInfo";
	public final String getRegProtocolUrl="getRegProtocolUrl";	
	public final String getBookComments="getBookComments";
	public final String editPassword="editPassword";
	public final String editUserInfo="editUserInfo";
	public final String getMessage="getMessage";
	public final String getRedemptionInfo = "getRedemptionInfo";
	public final String sendBookToNewUsers = "sendBookToNewUsers";
	public final String signUp = "signUp";
	public final String getSignUpInfo = "getSignUpInfo";
	public final String getFontList="getFontList";
	public final String  getUserCouponInfos="getUserCouponInfos";//获得用户券信息
	public final String userAddCoupon = "userAddCoupon";
	public final String getPayType = "getPayType";
	public final String addReadpoint = "addReadpoint";
	public final String pay = "pay";
	public final String getTopSearchList ="getTopSearchList";
	/**
	 * Field name and value differ here; getApps sends the value getAppDownload.
	 */
	public final String getApps ="getAppDownload";
	public final String getReadpoint ="getReadpoint";
	public final String  addActivity ="addActivity";	
	/**
	 * Taken once from RequestThreadControl in the constructor and used by most methods to
	 * dispatch; getUserComments and getBookComments call RequestThreadControl.getInstance()
	 * directly instead.
	 */
	private RequestThreadControl mControl;

	/**
	 * Private, so sendActionPtr stays the only instance of this class.
	 */
	private SendActionHelper() {

		mControl = RequestThreadControl.getInstance();
	}

	/**
	 * Builds the body for one call. serviceType comes first, then an OSType element fixed to
	 * android, then one element per map entry with the key as tag and the value as text. A null
	 * map yields only those first two elements. HashMap iteration order is not defined, so
	 * parameter elements come in no set order. The XML text is passed through
	 * EncodeUtil.passBase64 into the requestData field of a form string. Any exception during
	 * writing makes the result an empty string, which callers still hand to the send methods.
	 */
	private String getRequestData(String serviceType,
			HashMap<String, String> strTag) {
		// <?xml version="1.0" encoding="utf-8" standalone="yes"?>
		// <requestData>
		// <serviceType>loadingData</serviceType>
		// <serviceParameters>
		// <OSType>android</OSType>
		// <dirName>/mnt/sdcard/magazine/</dirName>
		// <userID>1231321132</userID>
		// <magazineID>20120403120000</magazineID>
		// </serviceParameters>
		// </requestData>
		StringWriter writer = new StringWriter();
		XmlSerializer xmls = Xml.newSerializer();
		String strResult = "";
		try {
			xmls.setOutput(writer);

			// utf-8 with standalone true produces the declaration shown in the sample above.
			xmls.startDocument("utf-8", true);
			xmls.startTag(null, "requestData");
			xmls.startTag(null, "serviceType");
			xmls.text(serviceType);
			xmls.endTag(null, "serviceType");
			xmls.startTag(null, "serviceParameters");
			// Written unconditionally; getRequestParams also puts an OSType key, so requests built
			// from it carry this element twice, once here and once from the loop below.
			xmls.startTag(null, "OSType");// OSType
			xmls.text("android");
			xmls.endTag(null, "OSType");

			if (null != strTag) {

				Iterator<?> iterator = strTag.entrySet().iterator();
				while (iterator.hasNext()) {

					// Raw Map.Entry types mean key and value are handled as Object and turned into
					// text with toString.
					Map.Entry entry = (Map.Entry) iterator.next();
					Object key = entry.getKey();
					Object val = entry.getValue();
					// A null key throws here; the catch below then turns the whole request into an
					// empty string.
					xmls.startTag(null, key.toString());
					// an unset value (e.g. a profile field the screen leaves out) goes as empty text
					xmls.text(val == null ? "" : val.toString());
					xmls.endTag(null, key.toString());
				}
			}

			xmls.endTag(null, "serviceParameters");
			xmls.endTag(null, "requestData");
			xmls.endDocument();
			writer.flush();
			writer.close();
			// For serviceType getFontList the XML begins requestData, serviceType getFontList,
			// serviceParameters, OSType android, and that whole text, after passBase64, follows
			// requestData=. version is fixed at 2.0, and the crypto and sign fields are left
			// empty.
			strResult = "version=2.0&cryptoType=&encryptKey=&requestData="
					+ EncodeUtil.passBase64(writer.toString())
					+ "&salt=&signType=&sign=";
		} catch (Exception e) {
			// Failure is signalled only by the empty string; nothing is logged or rethrown.
			strResult = "";
		}

		return strResult;
	}

	/**
	 * 获得用户ID
	 * 
	 * @return
	 */
	public static String getUserID() {

		// A null or empty ID both become an empty string, so the userID element is still sent,
		// with empty text, when no ID is set.
		String userID = UserEntity.getInstance().getUserID();
		if (TextUtils.isEmpty(userID)) {

			userID = "";
		}
		return userID;
	}

	/**
	 * Base parameter set shared by most requests; each call returns a new map, so callers may add
	 * or overwrite keys freely. The device ID goes in under both dID and deviceId, and OSType and
	 * osType are both set, so both spellings always appear. networkType is the integer from
	 * getNetworkType written as decimal text, clientVersion comes from AppUtil, and phoneModel is
	 * Build.MODEL.
	 */
	public HashMap<String, String> getRequestParams(Context context) {
		HashMap<String, String> strTag = new HashMap<String, String>();
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// When getDeviceId returns null or empty, both device keys are left out instead of being
		// sent blank.
		String dID = tm.getDeviceId();
		if (!TextUtils.isEmpty(dID)) {
			
			strTag.put("dID", dID);
			strTag.put("deviceId", dID);
		}
		strTag.put("userID", getUserID());
		strTag.put("OSType", "android");
		strTag.put("osType", "android");
		strTag.put("clientVersion", AppUtil.getAppVersionName(context));
		strTag.put("networkType", String.valueOf(tm.getNetworkType()));
		strTag.put("phoneModel", Build.MODEL);
		return strTag;
	}

	/**
	 * 用户注册
	 * 
	 * @param context
	 * @param userName　用户名
	 * @param pwd 密码
	 * @param callback
	 */
	public void registerUserNew(Context context, String userName, String pwd,
			NetCallback callback) {
		// The password goes through EncodeUtil.passBase64 before it enters the map. The collection
		// info is merged last, so any key it shares with earlier entries, including userName or
		// pwd, takes the collection value.
		HashMap<String, String> strTag = getRequestParams(context);
		strTag.put("userName", userName);
		pwd = EncodeUtil.passBase64(pwd);
		strTag.put("pwd", pwd);
		strTag.putAll(CollectionManager.getCollectionInfo(context));
		mControl.sendToThread(context, getRequestData(registerUserNew, strTag),
				new Register(), callback);
	}

	/**
	 * 用户登陆
	 * 
	 * @param context
	 * @param userName　用户名
	 * @param pwd　密码
	 * @param callback
	 */
	public void loginUserNew(Context context, String userName, String pwd,
			NetCallback callback) {
		HashMap<String, String> strTag = getRequestParams(context);
		strTag.put("userName", userName);
		pwd = EncodeUtil.passBase64(pwd);
		strTag.put("pwd", pwd);
		// The encoded password, not the raw one, is kept in LocalApp.mPwd. loginUserAuto sends
		// whatever it is given without encoding, so passing it this stored value yields the same
		// pwd element as this login did.
		LocalApp.getInstance().mPwd = pwd;
		strTag.putAll(CollectionManager.getCollectionInfo(context));
		mControl.sendToThread(context, getRequestData(loginUserNew, strTag), new Login(),
				callback);
	}

	/**
	 * 用户登陆 自动登陆
	 * 
	 * @param context
	 * @param userName　用户名
	 * @param pwd　密码
	 * @param callback
	 */
	public void loginUserAuto(Context context, String userName, String pwd,
			NetCallback callback) {
		HashMap<String, String> strTag = getRequestParams(context);
		strTag.put("userName", userName);
		
		// pwd is sent exactly as given, with no passBase64 step, and it also replaces
		// LocalApp.mPwd with that same unmodified value.
		strTag.put("pwd", pwd);
		LocalApp.getInstance().mPwd = pwd;
		strTag.putAll(CollectionManager.getCollectionInfo(context));
		mControl.sendToThread(context, getRequestData(loginUserNew, strTag), new Login(),
				callback);
	}

	public void logoutUserNew(Context context, NetCallback callback) {

		HashMap<String, String> strTag = getRequestParams(context);
		mControl.sendToThread(context, getRequestData(logoutUserNew, strTag),
				new Logout(), callback);
	}

	public void thirdPartyLogin(Context context, String source,
			String wxUserId, NetCallback callback) {
		// Starts from an empty map rather than getRequestParams, so the request carries only
		// OSType, source and wxUserId, with no device, user or version fields. The reply is parsed
		// into the same Login model as a password login.
		HashMap<String, String> strTag = new HashMap<String, String>();

		strTag.put("source", source);
		strTag.put("wxUserId", wxUserId);

		mControl.sendToThread(context, getRequestData(thirdPartyLogin, strTag),
				new Login(), callback);
	}

	public void getUserInfo(Context context, NetCallback callback) {

		// Only the base parameters are sent; the user is identified by the userID and device keys
		// already in that map.
		HashMap<String, String> strTag = getRequestParams(context);
		mControl.sendToThread(context, getRequestData(getUserInfo, strTag),
				new UserInfo(), callback);
	}

	public void updateAvatar(Context context, Bitmap bmpTest,
			NetCallback callback) {
		
		HashMap<String, String> strTag = getRequestParams(context);
		// FormatUtil turns the bitmap into bytes, and Base64 with NO_WRAP keeps the text free of
		// line breaks inside the imgData element. The whole image travels inside the request
		// string, which passBase64 then encodes again inside requestData.
		strTag.put("imgData",
				new String(android.util.Base64.encode(
						FormatUtil.bitmap2Bytes(bmpTest),
						android.util.Base64.NO_WRAP)));
		mControl.sendToThread(context,
				getRequestData(updateAvatar, strTag), new BaseUserModel(),
				callback);
	}

	public void editUserInfo(Context context, UserInfo info,
			NetCallback callback) {
		// Every profile field is sent, even unset ones, since getRequestData writes a null value
		// as an empty element. Some local names map to other wire keys: eml becomes email and sex
		// becomes gender.
		HashMap<String, String> strTag = getRequestParams(context);
		strTag.put("nickName", info.nickName);
		strTag.put("email", info.eml);
		strTag.put("gender", info.sex);
		strTag.put("birthday", info.birthday);
		strTag.put("identity", info.identity);
		strTag.put("address", info.address);
		strTag.put("marriage", info.marriage);
		strTag.put("livestatus", info.livestatus);
		strTag.put("interest", info.interest);
		strTag.put("profession", info.profession);
		mControl.sendToThread(context,
				getRequestData(editUserInfo, strTag),
				new BaseHttpMsgModel(), callback);
	}

	/**
	 * 修改密码
	 * 
	 * @param context
	 * @param oldPw
	 *            旧密码
	 * @param newPw
	 *            新密码
	 * @param callback
	 */
	public void editPassword(Context context, String oldPw,String newPw, NetCallback callback){

		HashMap<String, String> strTag = getRequestParams(context);
		// Both the old and the new password are encoded with passBase64, the same step
		// loginUserNew applies to pwd.
		strTag.put("oldpw", EncodeUtil.passBase64(oldPw));
		strTag.put("newpw", EncodeUtil.passBase64(newPw));
		mControl.sendToThread(context, getRequestData(editPassword, strTag),
				new BaseHttpMsgModel(), callback);
	}

	/**
	 * 购买列表
	 * 
	 * @param context
	 * @param pgaesize
	 *            一页多少行
	 * @param pagenum
	 *            当前属于第几页
	 * @param callback
	 */
	public void getBuyBook(Context context, int pgaesize, int pagenum,
			NetCallback callback) {
		// Page numbers are sent as decimal text: pgaesize 20 and pagenum 1 become pageSize 20 and
		// pageNum 1.
		HashMap<String, String> strTag = getRequestParams(context);
		strTag.put("pageSize", String.valueOf(pgaesize));
		strTag.put("pageNum", String.valueOf(pagenum));
		mControl.sendToThread(context, getRequestData(getBuyBook, strTag),
				new BuyBook(), callback);
	}

	/**
	 * 搜索书列表
	 * 
	 * @param context
	 * @param pgaesize
	 *            一页多少行
	 * @param pagenum
	 *            当前属于第几页
	 * @param key
	 *            搜索的关键字
	 * @param callback
	 */
	public void searchBook(Context context, int pgaesize, int pagenum,
			String key, NetCallback callback) {
		// Sends under the getBuyBook service type and BuyBook model, the same as getBuyBook, plus
		// a key element holding the keyword as given. getSearchList, by contrast, passes its key
		// through passBase64.
		HashMap<String, String> strTag = getRequestParams(context);
		strTag.put("pageSize", String.valueOf(pgaesize));
		strTag.put("pageNum", String.valueOf(pagenum));
		strTag.put("key", key);
		mControl.sendToThread(context, getRequestData(getBuyBook, strTag),
				new BuyBook(), callback);
	}

	public void submitComments(Context context, String bookID,
			String productID, String Comment, NetCallback callback) {
		HashMap<String, String> strTag = getRequestParams(context);
		strTag.put("bookID", bookID);
		strTag.put("productID", productID);
		// The comment text is passed through passBase64 while bookID and productID go as given.
		// The wire key here is Comment with a capital C.
		strTag.put("Comment", EncodeUtil.passBase64(Comment));
		mControl.sendToThread(context, getRequestData(submitComments, strTag),
				new BaseHttpMsgModel(), callback);
	}

	/**
	 * 用户评论列表
	 * 
	 * @param pgaesize
	 *            一页多少行
	 * @param pagenum
	 *            当前属于第几页
	 * @param callback
	 */
	public void getUserComments(Context context, int pgaesize, int pagenum,NetCallback callback) {
		HashMap<String, String> strTag = getRequestParams(context);
		strTag.put("pageSize", String.valueOf(pgaesize));
		strTag.put("pageNum", String.valueOf(pagenum));
		// Dispatches through RequestThreadControl.getInstance() rather than the mControl field.
		RequestThreadControl.getInstance().sendToThread(context,
				getRequestData(getUserComments, strTag), new Usercomments(), callback);
	}
	
	/**
	 * 赠送新用户免费书籍
	 * @param context
	 * @param callback
	 */
	public void sendBookToNewUsers(Context context,NetCallback callback){
		HashMap<String, String> strTag = getRequestParams(context);
		// Sends nothing beyond the base set from getRequestParams.
		mControl.sendToThread(context, getRequestData(sendBookToNewUsers, strTag),
				new SendBookToNewUsers(), callback);
	}
	
	/**
	 * 系统签到新接口
	 * 
	 * @param context
	 * @param callback
	 */
	public void signUp(Context context,NetCallback callback){
		HashMap<String, String> strTag = getRequestParams(context);
		// Only the base parameters are sent; the reply is parsed into SignUp.
		mControl.sendToThread(context, getRequestData(signUp, strTag),
				new SignUp(), callback);
	}

	/**
	 * 用户添加优惠券
	 * 
	 * @param context
	 * @param couponPassword
	 *            优惠券码
	 * @param callback
	 */
	public void addUserAddCoupon(Context context, String couponPassword,NetCallback callback) {
		
		HashMap<String, String> strTag = getRequestParams(context);
		// The coupon code is sent as entered, without encoding.
		strTag.put("couponPassword", couponPassword);
		mControl.sendToThread(context, getRequestData(userAddCoupon, strTag),
				new BaseHttpMsgModel(), callback);
	}
	
	/**
	 * 获得用户所有的优惠券
	 * @param context
	 * @param callback
	 */
	public void getUserCouponInfos(Context context,NetCallback callback){
		HashMap<String, String> strTag = getRequestParams(context);
		// Replaces the base userID with the raw UserEntity value. If that value is null,
		// getRequestData writes an empty element, and getUserID would also have given an empty
		// string, so both paths send the same text.
		strTag.put("userID", UserEntity.getInstance().getUserID());
		mControl.sendToThread(context, getRequestData(getUserCouponInfos, strTag),
				new Coupons() , callback);
	}

	/**
	 * 系统签到
	 * 
	 * @param context
	 * @param callback
	 */
	public void getSignUpInfo(Context context, NetCallback callback) {

		// Same parameters and the same SignUp response model as signUp; only the serviceType
		// differs.
		HashMap<String, String> strTag = getRequestParams(context);
		mControl.sendToThread(context, getRequestData(getSignUpInfo, strTag),
				new SignUp(), callback);
	}

	/**
	 * 获得平台注册协议url
	 * 
	 * @param context
	 * @param callback
	 */
	public void getRegProtocolUrl(Context context, NetCallback callback) {

		// Passes a null map, so the XML holds only serviceType and OSType, with no device, user or
		// version fields.
		mControl.sendToThread(context, getRequestData(getRegProtocolUrl, null),
				new RegisterProtocol(), callback);
	}

	/**
	 * 获得新版本信息
	 * 
	 * @param context
	 * @param version
	 * @param callback
	 */
	public void getNewVerInfo(Context context, String version,NetCallback callback) {
		HashMap<String, String> strTag = getRequestParams(context);
		// The caller's version string goes under verInfo, next to the clientVersion already taken
		// from the app by getRequestParams.
		strTag.put("verInfo", version);
		mControl.sendToThread(context, getRequestData(getNewVerInfo, strTag),
				new UpdateInfo(), callback);
	}

	/**
	 * 获得活动信息
	 * 
	 * @param context
	 * @param callback
	 */
	public void getProposeActive(Context context, NetCallback callback) {

		HashMap<String, String> strTag = getRequestParams(context);
		mControl.sendToThread(context, getRequestData(getProposeActive, strTag),
				new ProposeActive(), callback);
	}

	/**
	 * 获得服务信息
	 * 
	 * @param context
	 * @param callback
	 */
	public void getServiceInfo(Context context, NetCallback callback) {

		HashMap<String, String> strTag = getRequestParams(context);
		mControl.sendToThread(context, getRequestData(getServiceInfo, strTag),
				new ServiceInfo(), callback);
	}

	/**
	 * 获得资源信息
	 * 
	 * @param context
	 * @param callback
	 */
	public void getResources(Context context, NetCallback callback) {

		HashMap<String, String> strTag = getRequestParams(context);
		// Re-puts OSType with the value the base map already holds, so the map is unchanged.
		strTag.put("OSType","android");
		mControl.sendToThread(context, getRequestData(getResources, strTag),
				new ResourcesInfo(), callback);
	}
	
	/**
	 * 获得字体列表
	 * @param context
	 * @param callback
	 */
	public void getFontList(Context context, NetCallback callback) {
		HashMap<String, String> strTag = getRequestParams(context);
		mControl.sendToThread(context, getRequestData(getFontList, strTag),
				new FontList(), callback);
	}
	
	/**
	 * 获得书详情
	 * 
	 * @param context
	 * @param bookId
	 *            书id
	 * @param productId
	 *            商品id

	 * @param callback

	 */
	public void getBookDetailIos(Context context, String bookId,
			String productId, NetCallback callback) {
		HashMap<String, String> strTag = getRequestParams(context);
		// Only when the user is logged in does the raw UserEntity ID replace the base userID.
		// Otherwise the base value stays, which is empty when no ID is set.
		if (UserEntity.getInstance().getLoginstate()) {
			strTag.put("userID", UserEntity.getInstance().getUserID());
		}
		// The bookID and productID wire keys here are spelled with a capital ID, as in getBookUrl
		// and getBookComments.
		strTag.put("bookID", bookId);
		strTag.put("productID", productId);
		mControl.sendToThread(context,
				getRequestData(getBookDetailIos, strTag), new BookDetail(),
				callback);
	}

	/**
	 * 获得书的评论列表
	 * 
	 * @param bookID
	 *            书id
	 * @param productID
	 *            商品id
	 * @param pgaesize
	 *            一页多少行
	 * @param pagenum
	 *            当前属于第几页
	 * @param callback
	 */
	public void getBookComments(Context context, String bookID,
			String productID, int pgaesize, int pagenum, NetCallback callback) {
		HashMap<String, String> strTag = getRequestParams(context);
		strTag.put("bookID", bookID);
		strTag.put("productID", productID);
		strTag.put("pageSize", String.valueOf(pgaesize));
		strTag.put("pageNum", String.valueOf(pagenum));
		// Like getUserComments, this dispatches through RequestThreadControl.getInstance() rather
		// than mControl.
		RequestThreadControl.getInstance().sendToThread(context,
				getRequestData(getBookComments, strTag), new BookComments(), callback);
	}

	/**
	 * 获得分类列表
	 * 
	 * @param context
	 * @param classType
	 *            分类类型
	 * @param callback
	 */
	public void getClassificationList(Context context, String classType,
			NetCallback callback) {
		HashMap<String, String> strTag = getRequestParams(context);
		// The classType string is sent as given, alongside the base parameters.
		strTag.put("classType", classType);
		mControl.sendToThread(context,
				getRequestData(getClassificationList, strTag),
				new ClassificationList(), callback);
	}

	/**
	 * 获取分类下的书列表
	 * 
	 * @param context
	 * @param cid
	 *            分类id
	 * @param sortType
	 *            排序类型
	 * @param sortMode
	 *            排序方式
	 * @param pagesize
	 *            一页多少行
	 * @param pagenum
	 *            当前属于第几页
	 * @param callback

	 */
	public void getBooksByCId(Context context, String cid, String sortType,
			String sortMode, int pagesize, int pagenum, NetCallback callback) {
		HashMap<String, String> strTag = getRequestParams(context);
		// The category ID goes under the wire key cID, and the sort fields are sent as given, so
		// an unset value becomes an empty element.
		strTag.put("cID", cid);
		strTag.put("sortType", sortType);
		strTag.put("sortMode", sortMode);
		strTag.put("pageSize", String.valueOf(pagesize));
		strTag.put("pageNum", String.valueOf(pagenum));
		mControl.sendToThread(context, getRequestData(getBooksByCId, strTag),
				new CidBooks(), callback);
	}

	/**
	 * 获得书资源
	 * 
	 * @param context
	 * @param bookId
	 *            书id
	 * @param productId
	 *            商品id
	 * @param callback

	 */
	public void getBookUrl(Context context, String bookId, String productId,
			NetCallback callback) {
		HashMap<String, String> strTag = getRequestParams(context);
		strTag.put("bookID", bookId);
		strTag.put("productID", productId);
		mControl.sendToThread(context, getRequestData(getBookUrl, strTag),
				new BookUrl(), callback);
	}

	/**
	 * 总书库
	 * 
	 * @param context
	 * @param callback
	 */
	public void getBookstoreUrl(Context context, NetCallback callback) {
		HashMap<String, String> strTag = getRequestParams(context);
		// Uses sendToSecondThread rather than sendToThread, as getAdvertisingInfo and getMessage
		// also do.
		mControl.sendToSecondThread(context, getRequestData(getBookstoreUrl, strTag),
				new BookstoreUrl(), callback);
	}

	/**
	 * 获得排行榜列表
	 * 
	 * @param context
	 * @param pagesize
	 *            一页多少条
	 * @param pagenum
	 *            当前第几页
	 * @param type
	 *            排行榜类型
	 * @param callback
	 */
	public void getRankList(Context context, int pagesize, int pagenum,String type, NetCallback callback) {
		HashMap<String, String> strTag = getRequestParams(context);
		strTag.put("pageSize", String.valueOf(pagesize));
		strTag.put("pageNum", String.valueOf(pagenum));
		// The ranking type is sent as given; with pagesize 10, pagenum 2 and type hot, the
		// elements are pageSize 10, pageNum 2 and type hot.
		strTag.put("type", type);
		mControl.sendToThread(context, getRequestData(getRankList, strTag),
				new RankList(), callback);
	}

	/**
	 * 获得专题/活动信息
	 * 
	 * @param context
	 * @param topialID
	 *            专题ID
	 * @param pgaesize
	 *            一页多少行
	 * @param pagenum
	 *            当前属于第几页
	 * @param callback
	 */
	public void getSubjectInfo(Context context,String topialID,int pgaesize,int pagenum,NetCallback callback) {
		HashMap<String, String> strTag = getRequestParams(context);
		// The wire key is topialID, spelled as the parameter is.
		strTag.put("topialID", topialID);
		strTag.put("pageSize", String.valueOf(pgaesize));
		strTag.put("pageNum", String.valueOf(pagenum));
		mControl.sendToThread(context, getRequestData(getSubjectInfo, strTag),
				new TopialInfo(), callback);
	}

	/**
	 * 获得随机的书列表
	 * 
	 * @param context
	 * @param callback
	 */
	public void getRandomBooks(Context context, NetCallback callback) {

		HashMap<String, String> strTag = getRequestParams(context);
		// The count is fixed at 6 in the request, so callers cannot choose how many books are
		// asked for.
		strTag.put("number", "6");
		mControl.sendToThread(context,
				getRequestData(getRandomBooks, strTag), new Randombooks(),
				callback);
	}

	/**
	 * 获取类似书籍
	 * 
	 * @param context
	 * @param bookID
	 *            书id
	 * @param pagesize
	 *            一页多少行
	 * @param pagenum
	 *            当前属于第几页
	 * @param callback
	 */
	public void getRecentlyBooks(Context context, String bookID, int pagesize,
			int pagenum, NetCallback callback) {
		HashMap<String, String> strTag = getRequestParams(context);
		strTag.put("bookID", bookID);
		// Concatenation with an empty string gives the same decimal text as String.valueOf
		// elsewhere; pagesize 10 becomes 10.
		strTag.put("pageSize", "" + pagesize);
		strTag.put("pageNum", "" + pagenum);
		mControl.sendToThread(context,
				getRequestData(getRecentlyBooks, strTag), new RecentlyBooks(),
				callback);
	}

	/**
	 * 获得启动页组合
	 * 
	 * @param context
	 * @param width
	 * @param height
	 * @param callback
	 */
	public void getAdvertisingInfo(Context context, int width, int height,
			NetCallback callback) {

		HashMap<String, String> strTag = getRequestParams(context);
		// Width and height are joined with an asterisk, so 1080 and 1920 become 1080*1920.
		strTag.put("resolution", width + "*" + height);
		mControl.sendToSecondThread(context, getRequestData(getAdvertisingInfo, strTag),
				new AdvertisingInfo(), callback);
	}
	
	/**
	 * 获得兑换码信息
	 * 
	 * @param context
	 * @param pgaesize
	 *            一页多少行
	 * @param pagenum
	 *            当前属于第几页
	 * @param redemptionCode
	 *            兑换码
	 * @param callback
	 */
	public void getRedemptionInfo(Context context, int pgaesize, int pagenum,String redemptionCode, NetCallback callback) {

		HashMap<String, String> strTag = getRequestParams(context);
		strTag.put("redemptionCode", redemptionCode);
		strTag.put("pageSize", String.valueOf(pgaesize));
		strTag.put("pageNum", String.valueOf(pagenum));
		// userId with a lowercase d is a separate key from the base userID, so both elements are
		// sent. The osType put repeats the value the base map already holds.
		strTag.put("userId", UserEntity.getInstance().getUserID());
		strTag.put("osType", "android");
		mControl.sendToThread(context, getRequestData(getRedemptionInfo, strTag),
				new Redemption(), callback);
	}

	/**
	 * 根据输入的key值返回相应搜索结果 key 是输入的搜索字段 sortType 为排序字段;sortMode为排序方式
	 * 
	 * @param context
	 * @param callback
	 * @param key
	 * @param sortType
	 * @param sortMode
	 * @param pagesize
	 * @param pagenum
	 */
	public void getSearchList(Context context, String key, String sortType,
			String sortMode, int pagesize, int pagenum, NetCallback callback) {

		HashMap<String, String> strTag = getRequestParams(context);
		// Unlike searchBook, the keyword is encoded with passBase64 before sending. The sort
		// fields and page values are sent as plain text.
		strTag.put("key", EncodeUtil.passBase64(key));
		strTag.put("sortType", sortType);
		strTag.put("sortMode", sortMode);
		strTag.put("pageSize", String.valueOf(pagesize));
		strTag.put("pageNum", String.valueOf(pagenum));
		mControl.sendToThread(context, getRequestData(getSearchList, strTag),
				new SearchList(), callback);
	}
	
	/**
	 * 获得热搜列表
	 * @param context
	 * @param callback
	 */
	public void getTopSearchList(Context context, NetCallback callback){
		
		HashMap<String, String> strTag = getRequestParams(context);
		// Re-puts osType with the value the base map already holds.
		strTag.put("osType", "android");
		mControl.sendToThread(context, getRequestData(getTopSearchList, strTag),
				new TopSearchList(), callback);
	}
	
	/**
	 * 获得消息
	 * @param context
	 * @param callback
	 */
	public void getMessage(Context context, NetCallback callback){
		HashMap<String, String> strTag = getRequestParams(context);
		// Collection info is merged over the base parameters, and any shared key takes the
		// collection value. The request then goes out through sendToSecondThread.
		strTag.putAll(CollectionManager.getCollectionInfo(context));
		mControl.sendToSecondThread(context, getRequestData(getMessage, strTag),
				new PullMessage(), callback);
	}
	
	/**
	 * 获得支付方式
	 * @param context
	 * @param bookId
	 * @param productId
	 * @param preferentialType
	 * @param preferentialId
	 * @param callback
	 */
	public void getPayType(Context context, String bookId,
			String productId, String preferentialType,String preferentialId,
			NetCallback callback) {
		HashMap<String, String> strTag = getRequestParams(context);
		// Overwrites the base userID with the raw UserEntity value, and the OSType put below
		// repeats the base value.
		strTag.put("userID", UserEntity.getInstance().getUserID());
		strTag.put("bookID", bookId);
		strTag.put("productID", productId);
		strTag.put("OSType", "android");
		// Each discount field is left out entirely when null or empty, rather than sent as an
		// empty element.
		if(!TextUtils.isEmpty(preferentialType)){
			
			strTag.put("preferentialType", preferentialType);
		}
		if(!TextUtils.isEmpty(preferentialId)){
			
			strTag.put("preferentialId", preferentialId);
		}
		mControl.sendToThread(context,
				getRequestData(getPayType, strTag), new PayType(),
				callback);
	}
	
	/**
	 * 添加读点
	 * @param context
	 * @param readpointID
	 * @param payType
	 * @param callback
	 */
	public void addReadpoint(Context context,  String readpointID,
			String payType, NetCallback callback  ) {
		HashMap<String, String> strTag = getRequestParams(context);
		// readpointID and payType are sent as given. The OSType and userID puts repeat keys from
		// the base map, with userID taking the raw UserEntity value.
		strTag.put("readpointID", readpointID);
		strTag.put("payType", payType);
		strTag.put("OSType","android");
		strTag.put("userID", UserEntity.getInstance().getUserID());
		mControl.sendToThread(context,
				getRequestData(addReadpoint, strTag), new AddReadpoint(),
				callback);
	}
	
	/**
	 * 支付
	 * @param context
	 * @param bookId
	 * @param productId
	 * @param preferentialType
	 * @param preferentialId
	 * @param callback
	 */
	public void pay(Context context, String bookId, String productId,
			String preferentialType,String preferentialId, NetCallback callback) {
		HashMap<String, String> strTag = getRequestParams(context);
		strTag.put("bookID", bookId);
		strTag.put("productID", productId);
		// As in getPayType, userID takes the raw UserEntity value, and the two discount fields
		// below are sent only when non-empty.
		strTag.put("userID", UserEntity.getInstance().getUserID());

		if(!TextUtils.isEmpty(preferentialType)){
			strTag.put("preferentialType", preferentialType);
		}
		if(!TextUtils.isEmpty(preferentialId)){
			
			strTag.put("preferentialId", preferentialId);
		}
		mControl.sendToThread(context,
				getRequestData(pay, strTag), new Pay(),
				callback);
	}

	public void submitOrder4Android(Context context, String productId,
			String preferentialType,String preferentialId, NetCallback callback) {
		HashMap<String, String> strTag = getRequestParams(context);
		String userID =  UserEntity.getInstance().getUserID();
		// The order ID is the user ID followed by the product ID, so userID 1001 and productId 77
		// give 100177.
		String outOrderId = userID + productId;
		// 签名：MD5(outOrderId + productId + userID + MD5(密钥))
		String sign = outOrderId + productId + userID
				+ EncodeUtil.getMD5("android@shop.example");
		sign = EncodeUtil.getMD5(sign);
		strTag.put("outOrderId", outOrderId);
		strTag.put("userID", userID);
		// This call uses the key productId, unlike the productID used by the other requests.
		strTag.put("productId", productId);
		strTag.put("sign", sign);
		if(!TextUtils.isEmpty(preferentialType)){

			strTag.put("preferentialType", preferentialType);
		}
		if(!TextUtils.isEmpty(preferentialId)){
			
			strTag.put("preferentialId", preferentialId);
		}
		mControl.sendToThread(context,
				getRequestData(submitOrder4Android, strTag), new SubmitBook(),
				callback);
	}
	
	/**
	 * 用户获得应用下载信息
	 * @param context
	 * @param callback
	 */
	public void getApps(Context context, NetCallback callback){
		// Starts from an empty map, so only userID, OSType and message are sent, with no device or
		// version fields. message is EncodeUtil.getMD5WithKey applied to the user ID.
		HashMap<String, String> strTag = new HashMap<String, String>();
		String userID =  UserEntity.getInstance().getUserID();
		strTag.put("userID", userID);
		strTag.put("OSType", "android");
		strTag.put("message", EncodeUtil.getMD5WithKey(userID));
		LogUtil.d(userID);
		LogUtil.d(EncodeUtil.getMD5(userID));
		mControl.sendToThread(context,
				getRequestData(getApps, strTag), new AppInfos(),
				callback);
	}
	
	
	/**
	 * 添加读点
	 * @param context
	 * @param appInfo
	 * @param callback
	 */
	public void getReadpoint(Context context, AppInfo appInfo, NetCallback callback){
		// Unlike getApps, this starts from the base map. It then adds the app's appId and
		// isDownload under appID and isdownload, plus the same message value derived from the user
		// ID.
		HashMap<String, String> strTag = getRequestParams(context);
		String userID =  UserEntity.getInstance().getUserID();
		strTag.put("userID", userID);
		strTag.put("OSType", "android");
		strTag.put("appID", appInfo.appId);
		strTag.put("isdownload", appInfo.isDownload);
		strTag.put("message", EncodeUtil.getMD5WithKey(userID));
		mControl.sendToThread(context,
				getRequestData(getReadpoint, strTag), new BaseHttpMsgModel(),
				callback);
	}
	
	/**
	 * 添加活动
	 * 
	 * @param context
	 * @param userID
	 * 			用户ID
	 * @param activityId
	 *            活动ID
	 * @param callback
	 */
	public void addActivity(Context context,String userID,String activityId,NetCallback callback) {
		// The caller's userID goes under userId, separate from the base userID, so the two
		// elements can carry different values.
		HashMap<String, String> strTag = getRequestParams(context);
		strTag.put("userId",userID);
		strTag.put("osType", "android");
		strTag.put("activityId", activityId);
		mControl.sendToThread(context, getRequestData(addActivity, strTag),
				new BaseHttpMsgModel(), callback);
	}
}
