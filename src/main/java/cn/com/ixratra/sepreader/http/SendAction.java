/*
 * Builds XML request envelopes for a reader app's web service and hands them to a worker thread as
 * Android Messages. Each public method fills a String map with its parameters, often taking the
 * user ID and login state from the User singleton or device details from TelephonyManager and
 * CollectionManager. It then calls getRequestData to wrap them under a service name. The encoded
 * request and the service name go into a Bundle under the keys postData and serviceType, and
 * sendToThread attaches that Bundle and the caller's Handler to a Message from ThreadControl. The
 * service-name constants are instance fields, so callers usually go through getInstance.
 */
package cn.com.ixratra.sepreader.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Xml;

import cn.com.ixratra.sepreader.alipay.Base64;
import cn.com.ixratra.sepreader.bean.CollectionInfo;
import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.utils.CollectionManager;
import cn.com.ixratra.sepreader.utils.GetMessageUtil;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.utils.MD5;

import com.ws.format.util.FormatUtil;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/**
 * Keeps no per-request state: each call builds a fresh map and Bundle, so separate calls share
 * nothing here beyond what User and ThreadControl hold.
 */
public class SendAction {
	/**
	 * Created eagerly when the class loads; the constructor stays public, so new SendAction() also
	 * works and yields an instance with the same constant strings.
	 */
	private static SendAction sendActionPtr = new SendAction();
	
	public SendAction(){
	}
	
	public static SendAction getInstance(){
		return sendActionPtr;
	}
	
	
	/**
	 * Picks the ThreadControl that carries the request: isasyn true reuses the shared
	 * ThreadControl.getInstance(), false builds a new ThreadControl for this single call. In both
	 * branches the Message carries the caller's Handler in obj and the request Bundle as data.
	 * sendToTarget delivers it to whatever Handler the Message was obtained for, so the caller's
	 * Handler is only payload here.
	 */
	private void sendToThread(Handler ptr,Bundle b,boolean isasyn){
		if(isasyn){
			Message msg = ThreadControl.getInstance().getMessage();
			msg.obj = ptr;
			msg.setData(b);
			msg.sendToTarget();
		}else{
			Message msg = new ThreadControl().getMessage();
			msg.obj = ptr;
			msg.setData(b);
			msg.sendToTarget();
		}
	}

	/**
	 * Paging numbers become text through string concatenation, so pagesize 20 and pagenum 1 are
	 * sent as "20" and "1". The userId is read from the User singleton at call time.
	 */
	public void getRedemptionInfo(Context context,Handler ptr,int pagesize,int pagenum,String redemptionCode){
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		mapPtr.put("redemptionCode", redemptionCode);
		mapPtr.put("osType", "android");
		mapPtr.put("userId",User.getInstance().getUserID());
		mapPtr.put("pageSize", ""+pagesize);
		mapPtr.put("pageNum", ""+pagenum);
		Bundle b = new Bundle();
		b.putString(postData, getRequestData(getRedemptionInfo, mapPtr));
		b.putString(serviceType, getRedemptionInfo);
		sendToThread(ptr, b, false);
	}
	
	/**
	 * One of the few requests routed through the shared ThreadControl (isasyn true). The OS type
	 * here is the caller's value rather than the fixed "android".
	 */
	public void sendBookToNewUsers(Handler ptr,String osType){
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		mapPtr.put("OSType", osType);
		Bundle b = new Bundle();
		b.putString(postData, getRequestData(sendBookToNewUsers, mapPtr));
		b.putString(serviceType, sendBookToNewUsers);
		sendToThread(ptr, b, true);
	}
	
	public void getFontList(Handler ptr){
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		mapPtr.put("OSType", "android");
		Bundle b = new Bundle();
		b.putString(postData, getRequestData(getFontList, mapPtr));
		b.putString(serviceType, getFontList);
		sendToThread(ptr, b, false);
	}
	
	/**
	 * The Bundle is created between the two put calls but is filled only after getRequestData has
	 * read the whole map, so the order of these lines does not change the request.
	 */
	public void signUp(Handler ptr,String userID){
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		mapPtr.put("userID", userID);
		Bundle b = new Bundle();
		mapPtr.put("OSType", "android");
		b.putString(postData, getRequestData(signUp, mapPtr));
		b.putString(serviceType, signUp);
		sendToThread(ptr, b, false);
	}
	
	public void getSignUpInfo(Handler ptr,String userID){
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		mapPtr.put("userID", userID);
		Bundle b = new Bundle();
		b.putString(postData, getRequestData(getSignUpInfo, mapPtr));
		b.putString(serviceType, getSignUpInfo);
		sendToThread(ptr, b, false);
	}
	
	public void getUserCouponInfos(Context context,Handler ptr,String userID){
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		// The ID sent is the one held by User.getInstance() when this runs.
		mapPtr.put("userID",User.getInstance().getUserID());
		Bundle b = new Bundle();
		b.putString(postData, getRequestData(getUserCouponInfos, mapPtr));
		b.putString(serviceType, getUserCouponInfos);
		sendToThread(ptr, b, false);
	}
	public void getUserAddCoupon(Context context,Handler ptr,String couponPassword,String userID){
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		mapPtr.put("userID",User.getInstance().getUserID());
		mapPtr.put("couponPassword",couponPassword);
		Bundle b = new Bundle();
		b.putString(postData, getRequestData(userAddCoupon, mapPtr));
		b.putString(serviceType, userAddCoupon);
		sendToThread(ptr, b, false);
	}
	
	/**
	 * Gathers device and client details for the message service. Each value is read at call time.
	 * The device ID is added only when TelephonyManager returns a non-empty one. The network type
	 * is the integer code from getNetworkType turned into text, the model comes from Build.MODEL,
	 * and operator and resolution come from CollectionManager.
	 */
	public void getMessage(Context context,Handler ptr){

		HashMap<String,String> mapPtr = new HashMap<String, String>();
		if(!TextUtils.isEmpty(((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId()))
			mapPtr.put("deviceId", ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
		// Runs before getLoginstate so that whatever it loads into the User singleton is in place
		// for the check below; moving it after the check would test the earlier state.
		User.getInstance().getUserInfoFromSP();
		boolean isLogin = User.getInstance().getLoginstate();
		if(isLogin)
			mapPtr.put("userId", User.getInstance().getUserID());
		else	//没有登陆的情况下传一个空的userid
			mapPtr.put("userId", "");
		mapPtr.put("clientVersion", GetMessageUtil.getAppVersionName(context));
		mapPtr.put("networkType", String.valueOf(((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType()));
		mapPtr.put("phoneModel", Build.MODEL);
		mapPtr.put("osType", "android");
		// CollectionInfo supplies only operator and resolution here; the other client details
		// above are read directly from the system.
		CollectionInfo collectionInfo = CollectionManager.getCollectionInfo(context);
		mapPtr.put("operator", collectionInfo.operator);
		mapPtr.put("resolution", collectionInfo.resolution);
		Bundle b = new Bundle();
		b.putString(postData, getRequestData(getMessage, mapPtr));
		b.putString(serviceType, getMessage);
		sendToThread(ptr, b, false);
	}
	
	public void getResources(Handler ptr){
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		mapPtr.put("OSType", "android");
		Bundle b = new Bundle();
		b.putString(postData, getRequestData(getResources, mapPtr));
		b.putString(serviceType, getResources);
		sendToThread(ptr, b, false);
	}
	
	public void getBooksPrices(Handler ptr,String productID){
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		// Several products travel as one string under productIDS; any joining of IDs is left to
		// the caller.
		mapPtr.put("productIDS", productID);
		Bundle b = new Bundle();
		b.putString(postData, getRequestData(getBooksPrices, mapPtr));
		b.putString(serviceType, getBooksPrices);
		sendToThread(ptr, b, false);
	}
	
	/**
	 * Every argument is sent as given; a null argument still produces its element, written by
	 * getRequestData as empty text rather than dropped.
	 */
	public void editUserInfo(Handler ptr,String nickName,String email,String gender,String birthday,String identity,
			String address,String marriage,String livestatus,String interest){

		HashMap<String,String> mapPtr = new HashMap<String, String>();
		mapPtr.put("userID", User.getInstance().getUserID());
		mapPtr.put("nickName", nickName);
		mapPtr.put("email", email);
		mapPtr.put("gender", gender);
		mapPtr.put("birthday", birthday);
		mapPtr.put("identity", identity);
		mapPtr.put("address", address);
		mapPtr.put("marriage", marriage);
		mapPtr.put("livestatus", livestatus);
		mapPtr.put("interest", interest);
		Bundle b = new Bundle();
		b.putString(postData, getRequestData(editUserInfo, mapPtr));
		b.putString(serviceType, editUserInfo);
		sendToThread(ptr, b, false);
	}
	
	/**
	 * Both passwords go through WSHerlper.passBase64 before entering the XML, and getRequestData
	 * applies passBase64 again to the whole document, so each password is transformed twice on its
	 * way out.
	 */
	public void editPassword(Handler ptr,String oldpw,String newpw){
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		mapPtr.put("userID", User.getInstance().getUserID());
		mapPtr.put("oldpw", WSHerlper.passBase64(oldpw));
		mapPtr.put("newpw", WSHerlper.passBase64(newpw));
		Bundle b = new Bundle();
		b.putString(postData, getRequestData(editPassword, mapPtr));
		b.putString(serviceType, editPassword);
		sendToThread(ptr, b, false);
	}
	
	public void getBookComments(Handler ptr,String bookID,String productID,int pgaesize,int pagenum){
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		mapPtr.put("bookID", bookID);
		mapPtr.put("productID", productID);
		// pgaesize becomes the pageSize value.
		mapPtr.put("pageSize", ""+pgaesize);
		mapPtr.put("pageNum", ""+pagenum);
		Bundle b = new Bundle();
		b.putString(postData, getRequestData(getBookComments, mapPtr));
		b.putString(serviceType, getBookComments);
		sendToThread(ptr, b, false);
	}
	
	public void getRegProtocolUrl(Handler ptr){
		Bundle b = new Bundle();
		// A null map means the request holds only the serviceType and the OSType element that
		// getRequestData always writes.
		b.putString(postData, getRequestData(getRegProtocolUrl, null));
		b.putString(serviceType, getRegProtocolUrl);
		sendToThread(ptr, b, false);
	}
	
	public void getSubjectInfo(Handler ptr,String topialID,int pgaesize,int pagenum){
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		// The key is spelled topialID, and the server receives it exactly so.
		mapPtr.put("topialID", topialID);
		mapPtr.put("pageSize", ""+pgaesize);
		mapPtr.put("pageNum", ""+pagenum);
		Bundle b = new Bundle();
		b.putString(postData, getRequestData(getSubjectInfo, mapPtr));
		b.putString(serviceType, getSubjectInfo);
		sendToThread(ptr, b, false);
	}
	
	public void submitComments(Handler ptr,String bookID,String productID,String comment){
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		mapPtr.put("userID", User.getInstance().getUserID());
		mapPtr.put("bookID", bookID);
		mapPtr.put("productID", productID);
		// The comment text goes through passBase64 like passwords and search keys, while bookID
		// and productID are sent as given.
		mapPtr.put("comment", WSHerlper.passBase64(comment));
		Bundle b = new Bundle();
		b.putString(postData, getRequestData(submitComments, mapPtr));
		b.putString(serviceType, submitComments);
		sendToThread(ptr, b, false);
	}
	
	public void getUserInfo(Handler ptr){
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		mapPtr.put("userID", User.getInstance().getUserID());
		Bundle b = new Bundle();
		b.putString(postData, getRequestData(getUserInfo, mapPtr));
		b.putString(serviceType, getUserInfo);
		sendToThread(ptr, b, false);
	}
	
	public void updateAvatar(Handler ptr,Bitmap imgData){
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		mapPtr.put("userID", User.getInstance().getUserID());
		// Converts the Bitmap to bytes with FormatUtil.bitmap2Bytes, encodes them with the alipay
		// package's Base64 class and builds a String from the result, so the whole image travels
		// as element text inside the XML.
		mapPtr.put("imgData", new String(Base64.encode(FormatUtil.bitmap2Bytes(imgData))));
		Bundle b = new Bundle();
		b.putString(postData, getRequestData(updateAvatar, mapPtr));
		b.putString(serviceType, updateAvatar);
		// Uses the shared ThreadControl, like sendBookToNewUsers, getBuyBook and getBookDetailIos.
		sendToThread(ptr, b, true);
	}
	
	/**
	 * Registration sends the name, the password through passBase64, the device ID under key diD
	 * only when non-empty, and the client details that CollectionInfo reports.
	 */
	public void registerUserNew(Context context,Handler ptr,String uname,String pwd){
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		mapPtr.put("userName", uname);
		mapPtr.put("pwd", WSHerlper.passBase64(pwd));
		if(!TextUtils.isEmpty(((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId()))
			mapPtr.put("diD", ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
		CollectionInfo collectionInfo = CollectionManager.getCollectionInfo(context);
		mapPtr.put("clientVersion", collectionInfo.clientVersion);
		mapPtr.put("networkType", collectionInfo.networkType);
		mapPtr.put("operator", collectionInfo.operator);
		mapPtr.put("phoneModel", collectionInfo.phoneModel);
		mapPtr.put("resolution", collectionInfo.resolution);
		Bundle b = new Bundle();
		b.putString(postData, getRequestData(registerUserNew, mapPtr));
		b.putString(serviceType, registerUserNew);
		sendToThread(ptr, b, false);
	}
	
	public void getNewVerInfo(Handler ptr,String version){
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		mapPtr.put("verInfo", version);
		mapPtr.put("osType", "android");
		Bundle b = new Bundle();
		b.putString(postData, getRequestData(getNewVerInfo, mapPtr));
		b.putString(serviceType, getNewVerInfo);
		sendToThread(ptr, b, false);
	}
	
	public void getProposeActive(Handler ptr){
		Bundle b = new Bundle();
		// Sends no parameters beyond the always-present OSType element.
		b.putString(postData, getRequestData(getProposeActive, null));
		b.putString(serviceType, getProposeActive);
		sendToThread(ptr, b, false);
	}
	
	public void getServiceInfo(Handler ptr){
		Bundle b = new Bundle();
		b.putString(postData, getRequestData(getServiceInfo, null));
		b.putString(serviceType, getServiceInfo);
		sendToThread(ptr, b, false);
	}
	
	public void getUserComments(Handler ptr,int pgaesize,int pagenum){
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		// The user's own comments are paged; the user ID comes from the singleton, not the caller.
		mapPtr.put("userID", User.getInstance().getUserID());
		mapPtr.put("pageSize", ""+pgaesize);
		mapPtr.put("pageNum", ""+pagenum);
		Bundle b = new Bundle();
		b.putString(postData,getRequestData(getUserComments, mapPtr));
		b.putString(serviceType, getUserComments);
		sendToThread(ptr, b, false);
	}
	
	public void getBuyBook(Handler ptr,int pgaesize,int pagenum){
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		mapPtr.put("userID", User.getInstance().getUserID());
		mapPtr.put("pageSize", ""+pgaesize);
		mapPtr.put("pageNum", ""+pagenum);
		Bundle b = new Bundle();
		b.putString(postData,getRequestData(getBuyBook, mapPtr));
		b.putString(serviceType, getBuyBook);
		// Goes through the shared ThreadControl rather than a fresh one.
		sendToThread(ptr, b, true);
	}
	
	/**
	 * userID is included only when the user is logged in; otherwise the request carries just
	 * bookID and productID.
	 */
	public void getBookDetailIos(Handler ptr,String bookId,String productId){
		String uid = User.getInstance().getUserID();
		Boolean state = User.getInstance().getLoginstate();
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		mapPtr.put("bookID", bookId);
		mapPtr.put("productID", productId);
		if(state){
			mapPtr.put("userID", uid);
		}
		Bundle b = new Bundle();
		b.putString(postData,getRequestData(getBookDetailIos, mapPtr));
		b.putString(serviceType, getBookDetailIos);
		sendToThread(ptr, b, true);
	}
	
	/**
	 * The order ID is the user ID followed by the product ID, so uid "u1" and productId "p9" give
	 * "u1p9". The sign is the MD5 of orderid + productId + uid + the MD5 of a fixed string; for
	 * that example it hashes "u1p9p9u1" followed by the inner hash. The same user ordering the
	 * same product twice yields the same outOrderId. When logged out, userID is left out, but uid
	 * still goes into outOrderId and sign.
	 */
	public void submitOrder4Android(Handler ptr,String productId){
		String uid = User.getInstance().getUserID();
		Boolean state = User.getInstance().getLoginstate();
		Bundle b = new Bundle();
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		String orderid = uid+productId;
		// The inner MD5 of the constant string is recomputed on every call.
		String val = orderid+productId+uid+MD5.getMD5Str("YOUR_SIGN_SECRET");

		mapPtr.put("outOrderId",orderid);
		if(state){
			mapPtr.put("userID", uid);
		}
		mapPtr.put("productId", productId);
		mapPtr.put("sign", MD5.getMD5Str(val));
		b.putString(postData, getRequestData(submitOrder4Android, mapPtr));
		b.putString(serviceType, submitOrder4Android);
		sendToThread(ptr, b, false);
	}
	
	/**
	 * Signs exactly as submitOrder4Android does and is sent under that same service name; only the
	 * preferentialType and preferentialId elements are added. Both are put even when null, which
	 * yields empty elements.
	 */
	public void submitOrderByPromotion(Handler ptr, String productId,String preferentialId,String preferentialType){
		String uid = User.getInstance().getUserID();
		Boolean state = User.getInstance().getLoginstate();
		Bundle b = new Bundle();
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		String orderid = uid+productId;
		String val = orderid+productId+uid+MD5.getMD5Str("YOUR_SIGN_SECRET");

		mapPtr.put("outOrderId",orderid);
		if(state){
			mapPtr.put("userID", uid);
		}
		mapPtr.put("productId", productId);
		mapPtr.put("sign", MD5.getMD5Str(val));
		mapPtr.put("preferentialType", preferentialType);
		mapPtr.put("preferentialId", preferentialId);
		b.putString(postData, getRequestData(submitOrder4Android, mapPtr));
		b.putString(serviceType, submitOrder4Android);
		sendToThread(ptr, b, false);
	}

	
	public void getClassificationList(Handler ptr){
		Bundle b = new Bundle();
		b.putString(postData,getRequestData(getClassificationList, null));
		b.putString(serviceType, getClassificationList);
		sendToThread(ptr, b, false);
	}
	
	public void getBooksByCId(Handler ptr,String cid,String sortType,String sortMode,int pagesize,int pagenum){
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		// The category ID is sent under the key cID.
		mapPtr.put("cID", cid);
		mapPtr.put("sortType", sortType);
		mapPtr.put("sortMode", sortMode);
		mapPtr.put("pageSize", ""+pagesize);
		mapPtr.put("pageNum", ""+pagenum);
		Bundle b = new Bundle();
		b.putString(postData,getRequestData(getBooksByCId, mapPtr));
		b.putString(serviceType, getBooksByCId);
		sendToThread(ptr, b, false);
	}
	
	/**
	 * Only the search key goes through passBase64; sort fields and paging are sent as given.
	 */
	public void getSearchList(Handler ptr,String key,String sortType,String sortMode,int pagesize,int pagenum){
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		mapPtr.put("key",  WSHerlper.passBase64(key));
		mapPtr.put("sortType", sortType);
		mapPtr.put("sortMode", sortMode);
		mapPtr.put("pageSize", ""+pagesize);
		mapPtr.put("pageNum", ""+pagenum);
		Bundle b = new Bundle();
		b.putString(postData, getRequestData(getSearchList, mapPtr));
		b.putString(serviceType, getSearchList);
		sendToThread(ptr, b, false);
	}
	
	public void getRankList(Handler ptr,int pagesize,int pagenum,String type){
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		mapPtr.put("pageSize", ""+pagesize);
		mapPtr.put("pageNum", ""+pagenum);
		mapPtr.put("type", type);
		Bundle b = new Bundle();
		b.putString(postData,getRequestData(getRankList, mapPtr));
		b.putString(serviceType, getRankList);
		sendToThread(ptr, b, false);
	}
	
	public void getRecentlyBooks(Handler ptr,String bookID,int pagesize,int pagenum){
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		mapPtr.put("bookID", bookID);
		mapPtr.put("pageSize", ""+pagesize);
		mapPtr.put("pageNum", ""+pagenum);
		Bundle b = new Bundle();
		b.putString(postData,getRequestData(getRecentlyBooks, mapPtr));
		b.putString(serviceType, getRecentlyBooks);
		sendToThread(ptr, b, false);
	}
	
	public void getRandomBooks(Handler ptr){
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		// The number of random books requested is fixed at "6".
		mapPtr.put("number", "6");
		Bundle b = new Bundle();
		b.putString(postData,getRequestData(getRandomBooks, mapPtr));
		b.putString(serviceType, getRandomBooks);
		sendToThread(ptr, b, false);
	}
	
	public void getBookstoreUrl(Handler ptr){
		Bundle b = new Bundle();
		b.putString(postData,getRequestData(getBookstoreUrl, null));
		b.putString(serviceType, getBookstoreUrl);
		sendToThread(ptr, b, false);
	}
	
	/**
	 * Login mirrors registration: the password through passBase64, the device ID under key dID
	 * only when non-empty, then the client details from CollectionInfo.
	 */
	public void loginUserNew(Context context,Handler ptr,String userName,String pwd){
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		Bundle b = new Bundle();
		mapPtr.put("userName", userName);
		mapPtr.put("pwd", WSHerlper.passBase64(pwd));
		if(!TextUtils.isEmpty(((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId()))
			mapPtr.put("dID", ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
		CollectionInfo collectionInfo = CollectionManager.getCollectionInfo(context);
		mapPtr.put("clientVersion", collectionInfo.clientVersion);
		mapPtr.put("networkType", collectionInfo.networkType);
		mapPtr.put("operator", collectionInfo.operator);
		mapPtr.put("phoneModel", collectionInfo.phoneModel);
		mapPtr.put("resolution", collectionInfo.resolution);
		b.putString(postData, getRequestData(loginUserNew, mapPtr));
		b.putString(serviceType,loginUserNew);
		sendToThread(ptr, b, false);
	}
	
	public void getBookUrl(Handler ptr,String bookId,String productId){
		Bundle b = new Bundle();
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		mapPtr.put("bookID", bookId);
		mapPtr.put("productID", productId);
		b.putString(postData, getRequestData(getBookUrl, mapPtr));
		b.putString(serviceType,getBookUrl);
		sendToThread(ptr, b, false);
	}
	
	public void getAdvertisingInfo(Handler ptr,int width,int height){
		Bundle b = new Bundle();
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		// Joins the dimensions with '*', so 720 and 1280 give "720*1280".
		mapPtr.put("resolution", width+"*"+height);
		b.putString(postData, getRequestData(getAdvertisingInfo, mapPtr));
		b.putString(serviceType, getAdvertisingInfo);
		sendToThread(ptr, b, false);
	}
	
	public void getPayType(Handler ptr,String bookId,String productId,String preferentialType,String preferentialId){
		Bundle b = new Bundle();
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		mapPtr.put("bookID", bookId);
		mapPtr.put("productID", productId);
		// Preferential fields are skipped when null or empty according to TextUtils.isEmpty, so a
		// plain purchase sends neither.
		if(!TextUtils.isEmpty(preferentialType))
			mapPtr.put("preferentialType", preferentialType);
		if(!TextUtils.isEmpty(preferentialId))
			mapPtr.put("preferentialId", preferentialId);
		mapPtr.put("OSType", "android");
		String uid = User.getInstance().getUserID();
		Boolean state = User.getInstance().getLoginstate();
		if(state){	//登陆了把用户id传给后台
			mapPtr.put("userID", uid);
		}
		b.putString(postData, getRequestData(getPayType, mapPtr));
		b.putString(serviceType,getPayType);
		sendToThread(ptr, b, false);
	}
	
	public void addReadpoint(Handler ptr,String readpointID,String payType,String userID){
		Bundle b = new Bundle();
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		mapPtr.put("readpointID", readpointID);
		// userID comes from the argument here, not from the User singleton.
		mapPtr.put("userID", userID);
		mapPtr.put("payType", payType);
		mapPtr.put("OSType", "android");
		b.putString(postData, getRequestData(addReadpoint, mapPtr));
		b.putString(serviceType,addReadpoint);
		sendToThread(ptr, b, false);
	}
	
	/**
	 * Takes the same parameters as getPayType and applies the same rules, but sends them under the
	 * pay service name.
	 */
	public void pay(Handler ptr,String bookId,String productId,String preferentialType,String preferentialId){
		Bundle b = new Bundle();
		HashMap<String,String> mapPtr = new HashMap<String, String>();
		mapPtr.put("bookID", bookId);
		mapPtr.put("productID", productId);
		if(!TextUtils.isEmpty(preferentialType))
			mapPtr.put("preferentialType", preferentialType);
		if(!TextUtils.isEmpty(preferentialId))
			mapPtr.put("preferentialId", preferentialId);
		mapPtr.put("OSType", "android");
		String uid = User.getInstance().getUserID();
		Boolean state = User.getInstance().getLoginstate();
		if(state){	//登陆了把用户id传给后台
			mapPtr.put("userID", uid);
		}
		b.putString(postData, getRequestData(pay, mapPtr));
		b.putString(serviceType,pay);
		sendToThread(ptr, b, false);
	}
	/**
	 * Serializes the request as XML: a requestData root holding the serviceType text and a
	 * serviceParameters element. That element always starts with OSType "android", followed by one
	 * element per map entry, named by its key. HashMap iteration order is unspecified, so
	 * parameter order in the XML can differ between runs. The XML then passes through
	 * WSHerlper.passBase64 into a form-style string. Any exception, such as one from a null key,
	 * is swallowed and "" is returned.
	 */
	private String getRequestData(String serviceType,HashMap<String,String> strTag){

		StringWriter writer = new StringWriter();

		XmlSerializer serializer=Xml.newSerializer();

		// Stays empty unless every step succeeds, so a failure gives callers "" rather than a
		// partial envelope.
		String s = "";
		try {

			serializer.setOutput(writer);

			// Writes the UTF-8 XML declaration with standalone set to yes.
			serializer.startDocument("utf-8", true);

			serializer.startTag(null, "requestData");

			serializer.startTag(null, "serviceType" );

			serializer.text(serviceType);

			serializer.endTag(null, "serviceType" );

			serializer.startTag(null, "serviceParameters" );

			serializer.startTag(null, "OSType" );

			serializer.text("android");

			serializer.endTag(null, "OSType" );

			// A null map, as passed by getRegProtocolUrl and the other parameterless requests,
			// leaves only the OSType element.
			if(strTag != null){
				Iterator<?> it = strTag.entrySet().iterator();
				while (it.hasNext()) {
					@SuppressWarnings("unchecked")
					Map.Entry<String, String> entry = (Map.Entry<String, String>)it.next();
					Object key =  entry.getKey();
					Object val = entry.getValue();


					// Map keys are used verbatim as element names, so the spelling of each key in
					// the callers is exactly what the server sees.
					serializer.startTag(null, key.toString());

					// A null value is written as empty text instead of omitting the element.
					serializer.text(val == null ? "" : val.toString());

					serializer.endTag(null, key.toString());

				}
			}

			serializer.endTag(null, "serviceParameters" );

			serializer.endTag(null, "requestData" );

			serializer.endDocument();

			// StringWriter.close has no effect on its buffer, so reading writer.toString after
			// closing still returns the full document.
			writer.flush();

			writer.close();
			// The result looks like "version=3.0&cryptoType=&encryptKey=&requestData=<passBase64
			// of the XML>&salt=&signType=&sign=", and every field except version and requestData
			// is empty.
			s = "version=3.0&cryptoType=&encryptKey=&requestData="+WSHerlper.passBase64(writer.toString())+"&salt=&signType=&sign=";

		} catch (Exception e) {}

		return s;
	}
	
	/**
	 * Each service name is used twice: as the serviceType text inside the XML and as the
	 * serviceType value in the Bundle, so editing a string changes what the server is asked for.
	 * These are instance fields, not static, so they are reached through an instance such as
	 * getInstance().
	 */
	public final String submitOrder4Android = "submitOrder4Android";
	public final String getBookDetailIos = "getBookDetailIos";
	public final String getResources = "getResources";
	public final String loginUserNew = "loginUserNew";
	public final String getBookUrl = "getBookUrl";
	public final String getBookstoreUrl = "getBookstoreUrl";
	public final String getClassificationList = "getClassificationList";
	public final String getRandomBooks = "getRandomBooks";
	public final String getAdvertisingInfo = "getAdvertisingInfo";
	public final String getBuyBook = "getBuyBook";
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
	public final String submitComments = "submitComments";
	public final String getSubjectInfo = "getSubjectInfo";
	public final String getRegProtocolUrl = "getRegProtocolUrl";
	public final String getBookComments = "getBookComments";
	public final String editPassword = "editPassword";
	public final String editUserInfo = "editUserInfo";
	public final String getBooksPrices = "getBooksPrices";
	public final String httpResultError = "httpResultError";
	public final String getMessage = "getMessage";
	public final String getRedemptionInfo = "getRedemptionInfo";
	public final String sendBookToNewUsers = "sendBookToNewUsers";
	public final String signUp = "signUp";
	public final String getSignUpInfo = "getSignUpInfo";
	public final String getFontList = "getFontList";	//获取自定义字体列表
	public final String getUserCouponInfos = "getUserCouponInfos";
	public final String userAddCoupon = "userAddCoupon";
	public final String getPayType = "getPayType";
	public final String addReadpoint = "addReadpoint";
	public final String pay = "pay";
	
	/**
	 * Bundle keys under which the receiving side finds the encoded request and the service name.
	 * The serviceType field shares its name with getRequestData's parameter, which hides it inside
	 * that method.
	 */
	private final String postData = "postData";
	private final String serviceType = "serviceType";
}
