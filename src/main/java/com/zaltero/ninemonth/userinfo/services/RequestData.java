/*
 * Builds and sends the app's server requests, one method per remote action. Each method fills a
 * parameter map and turns it into a request through HttpUtil.getrequestData with an action name
 * such as "login" or "adColumn". It then sends the request through one of HttpUtil's response
 * methods and reads XML nodes out of the reply. A single eager instance holds the shared User
 * singleton, which the methods both read and update: hello stores a temp key, login stores
 * username, password and transfer key, and userinfo stores nickname and avatar, which
 * submitComment later sends as its userID. hello, login and userinfo report their outcome as
 * "1:..." or "0:..." strings, usually with the responseCode node after the colon.
 */
package com.zaltero.ninemonth.userinfo.services;

import com.zaltero.ninemonth.AppUpdateData;
import com.zaltero.ninemonth.bookstore.util.WriteLog;
import com.zaltero.ninemonth.po.PutMessage;
import com.zaltero.ninemonth.po.User;
import com.zaltero.ninemonth.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class RequestData {
	/**
	 * Created eagerly at class load, so every getInstance call returns this one object and the
	 * User it cached in the private constructor.
	 */
	private static RequestData requestData=new RequestData();
	private User user=null;
	private RequestData(){
		user=User.getInstance();
	}
	public static RequestData getInstance(){
		return requestData;
	}
	/**
	 * Posts a comment on bookId under the stored nickname. It returns "1" only when the reply's
	 * isSuccess node is "T"; a null reply or any other value gives "0".
	 */
	public String   submitComment( String commentContent,String bookId)
	{
		String result=null;
		Map<String, String> xmlcreate = new HashMap<String, String>();
		xmlcreate.put("userID", user.getNickname());
		xmlcreate.put("deviceType", user.getDeviceType());
		xmlcreate.put("deviceID", user.getDeviceID());
		xmlcreate.put("commentContent", commentContent);
		xmlcreate.put("productId", bookId);
		String url=HttpUtil.getrequestData("submitComment", xmlcreate);
		String temp= HttpUtil.gethttpResponseByBase(url);
			WriteLog.writeLog("result----pinglun"+temp);
		if (temp == null) {
			result="0";
		} else {
			String helloisSuccess = HttpUtil.getValueByNode(temp,
					"isSuccess>");
			if (!"T".equals(helloisSuccess)) {
				result="0";
			}else{
				result="1";
			}
		}
		return result;
	}
	/**
	 * Sends a fixed version and client id and returns the reply as received, without checking or
	 * parsing it.
	 */
	public String getClientReaderConfigure(){
		Map<String, String> xmlcreate = new HashMap<String, String>();
		xmlcreate.put("deviceType", user.getDeviceType());
		xmlcreate.put("deviceID", user.getDeviceID());
		xmlcreate.put("version", "v1.0");
		xmlcreate.put("clientId", "android_9yue_20120710");
		String url=HttpUtil.getrequestData("getClientReaderConfigure", xmlcreate);
		String configure = HttpUtil.gethttpResponseByBases(url);
		return configure;
		
	}
	
	
	/**
	 * Uploads a usage log of the given type. Device, app, location and channel fields come from
	 * the stored User, and the login time and IP come from the caller; the raw reply is returned.
	 */
	public String sendmessage( String userid,String ip,String time,String type){
		Map<String, String> xmlcreate = new HashMap<String, String>();
		xmlcreate.put("userID", user.getUsername());
		xmlcreate.put("deviceType", user.getDeviceType());
		xmlcreate.put("deviceID", user.getDeviceID());
		xmlcreate.put("appVersion", user.getAppVersion());
		xmlcreate.put("OSType", "android");
		xmlcreate.put("loginDate", time);
		xmlcreate.put("OSVersion", user.getOSVersion());
		xmlcreate.put("IpAddress", ip);
		xmlcreate.put("deviceBrand", user.getDeviceBrand());
		xmlcreate.put("latitude", user.getLatitude());
		xmlcreate.put("longitude", user.getLongitude()); 
		xmlcreate.put("channelID",user.getChannelID());
		// Only the "openReaderLog" type carries the extra state=run field; every other type sends
		// logType alone.
		if("openReaderLog".equals(type)){
			xmlcreate.put("state", "run");
		}
		xmlcreate.put("logType", type);
		
		String url=HttpUtil.getrequestData("uploadLog", xmlcreate);
			System.out.println("requestData======"+url);
		return HttpUtil.gethttpResponseByBase(url);
	}

	/**
	 * Handshake that obtains a temporary key. On success it stores the key on the User and returns
	 * "1:1". A missing reply or missing key gives "0:ERROR", and an unsuccessful reply gives "0:"
	 * plus its responseCode.
	 */
	public String hello() {
		Map<String, String> xmlcreate = new HashMap<String, String>();
		xmlcreate.put("deviceType", user.getDeviceType());
		xmlcreate.put("deviceID", user.getDeviceID());
		xmlcreate.put("cryptoTypes", "RC4");
		String temp = HttpUtil.getrequestData("hello", xmlcreate);
		String temphello = HttpUtil.gethttpResponseByHello(temp);
		String result=null;
		if (temphello == null) {
			WriteLog.writeLog("hello response is null");
			result="0:ERROR";
		} else {
			String helloisSuccess = HttpUtil.getValueByNode(temphello,
					"isSuccess>");
			String responsecode = HttpUtil.getValueByNode(
					temphello, "responseCode>");
			if (!"T".equals(helloisSuccess)) {
				WriteLog.writeLog("!\"T\".equals(helloisSuccess)");
				result="0:"+responsecode;
			} else {
				String tempKey = HttpUtil.getValueByNode(temphello, "tempKey>");
				// Keeps only the text after the first colon, e.g. "k:1234" becomes "1234". Without
				// a colon, indexOf gives -1, so the whole value is kept.
				if(tempKey!=null){
					tempKey = tempKey.substring(tempKey.indexOf(":")+1);
				}
				if(tempKey==null){
					WriteLog.writeLog("hello return tempKey is null");
					result="0:ERROR";
				}else{
					// The key is stored only on this path, so a failed handshake leaves any
					// earlier tempKey on the User in place.
					user.setTempKey(tempKey);
					result="1:1";
				}	
			}
		}
		return result;
	}
	
	
	
	/**
	 * Sends the credentials with the given tempKey and the cipher name "RC4". On success it stores
	 * username, password and the extracted transfer key on the User and returns "1:" plus the
	 * responseCode. A missing reply gives "0:0", and an unsuccessful reply gives "0:" plus the
	 * responseCode.
	 */
	public String login(String tempKey,String uname,String upwd){
		Map<String, String> xmlcreate = new HashMap<String, String>();
		xmlcreate.put("userID", uname);
		xmlcreate.put("password", upwd);
		xmlcreate.put("deviceType", user.getDeviceType());
		xmlcreate.put("deviceID", user.getDeviceID());
		String temp = HttpUtil.getrequestData("login", xmlcreate);
		long start = System.currentTimeMillis();
		String templogin = HttpUtil.gethttpResponseByKey(temp,
				tempKey, "RC4");
		long end = System.currentTimeMillis();
		// the response carries the transfer key, so only the timing is logged
		WriteLog.writeLog("login finish " + (end - start)+"ms");
		String result=null;
		if (templogin == null) {
			WriteLog.writeLog("login respones is null");
			result="0:0";
		} else {
			String loginisSuccess = HttpUtil.getValueByNode(templogin,
					"isSuccess>");
			String loginmsg = HttpUtil.getValueByNode(templogin, "responseCode>");
			if (!"T".equals(loginisSuccess)) {
				result="0:"+loginmsg;
			} else {
				// Takes the raw text between the first "RC4:" and "</transferKey>", e.g.
				// "<transferKey>RC4:abcd</transferKey>" yields "abcd".
				String key = templogin.substring(templogin.indexOf("RC4:")+4,templogin.indexOf("</transferKey>"));
				if(key==null){
					result="0:key is null";
				}else{
					user.setUsername(uname);
					user.setPassword(upwd);
					user.setTransKey(key);
					result="1:"+loginmsg;
				}
			}
		}
		return result;
		 
	}
	
	/**
	 * Fetches the profile using the given key with "RC4". On success it copies the userName and
	 * avatar nodes into the User's nickname and avatar; return strings follow the same "0:"/"1:"
	 * pattern as login.
	 */
	public String userinfo(String key,String uname,String upwd){
		Map<String, String> xmlcreate = new HashMap<String, String>();
		xmlcreate.put("userID", uname);
		xmlcreate.put("password", upwd);
		String temp = HttpUtil.getrequestData("getUserInfo", xmlcreate);
		long start = System.currentTimeMillis();
		String templogin = HttpUtil.gethttpResponseByKey(temp,
				key, "RC4");
		long end = System.currentTimeMillis();
		WriteLog.writeLog("userinfo finish " + (end - start)+"ms  ===context is ==" + templogin);
		String result=null;
		if (templogin == null) {
			WriteLog.writeLog("userinfo response is null");
			result="0:0";
		} else {
			String userinfoSuccess = HttpUtil.getValueByNode(templogin, "isSuccess>");
			String userinfomsg = HttpUtil.getValueByNode(templogin, "responseCode>");
			if (!"T".equals(userinfoSuccess)) {
				result="0:"+userinfomsg;
			} else {
				String nickname = HttpUtil.getValueByNode(templogin, "userName>");
				String avatar = HttpUtil.getValueByNode(templogin, "avatar>");
				user.setNickname(nickname);
				user.setAvatar(avatar);
				result="1:"+userinfomsg;
			}
		}
		return result;
	}
	/**
	 * Passes a caller-built URL and request body straight to HttpUtil.getHttpResponse and returns
	 * the raw reply; only the elapsed time is logged.
	 */
	public String getHasOrdered(final String rurl,String requestData) {

		long start = System.currentTimeMillis();
		String hasOrdered = HttpUtil.getHttpResponse(rurl,requestData);
		
		long end = System.currentTimeMillis();
		WriteLog.writeLog("login finish " + (end - start)+"ms");
		

		return hasOrdered;
	}
	/**
	 * Requests the ad column for the given location and the User's screen resolution, returning
	 * "T<ads>link<ads>content" on success.
	 */
	public String getads(String ads) {

		Map<String, String> xmlcreate = new HashMap<String, String>();
		xmlcreate.put("recommendLocation", ads);
		xmlcreate.put("OSType", "android");
		xmlcreate.put("resolution", user.getResolustion());
		
		String temp = HttpUtil.getrequestData("adColumn", xmlcreate);
		long start = System.currentTimeMillis();
		String ads1 = HttpUtil.gethttpAds(temp);
		long end = System.currentTimeMillis();
		WriteLog.writeLog("login finish " + (end - start)
				+ "ms and context is ==" + ads1);
		String result=null;
		// The failure value keeps the same three-field shape as the success value, so splitting
		// either one on "<ads>" gives three parts, as long as link and content contain no "<ads>".
		if (ads1 == null) {
			WriteLog.writeLog("userlogin ads response is null");
			result="null<ads>null<ads>null";
		} else {
			String adsxmlSuccess = HttpUtil.getValueByNode(ads1, "isSuccess>");
			if (!"T".equals(adsxmlSuccess)) {
				WriteLog.writeLog("userlogin ads response is false");
				result="null<ads>null<ads>null";
			} else {
				String adsLink = HttpUtil.getValueByNode(ads1, "adColumnUrl>");
				// The content node is read with a separate ads-specific extractor instead of
				// getValueByNode.
				String adsContent = HttpUtil.getAdsContentValueByNode(ads1, "content>");
				result="T<ads>"+adsLink+"<ads>"+adsContent;
				
			}
		}
		return result;

	}
	
	
	/**
	 * Reports the app version, device and resolution details carried in updateData and returns the
	 * raw reply unparsed.
	 */
	public String getUpdataInfo(AppUpdateData updateData)
	{
		Map<String, String> xmlcreate = new HashMap<String, String>();
		xmlcreate.put("appVersion", updateData.CurAppVersion);
		xmlcreate.put("deviceBrand", updateData.DeviceBrand);
		xmlcreate.put("deviceType", updateData.DeviceType);
		xmlcreate.put("deviceID", updateData.DeviceID);
		xmlcreate.put("OSVersion", updateData.OSVersion);
		xmlcreate.put("OSType","android");
		xmlcreate.put("resolution", updateData.Resolustion);
		String url=HttpUtil.getrequestData("clientAppRecord", xmlcreate);
		String updataInfo=HttpUtil.gethttpResponseByBases(url);
		return updataInfo;
	}
	
	
	/**
	 * Fetches a push message using a parameter map built entirely by the caller. It returns null
	 * unless isSuccess is "T"; otherwise it returns a PutMessage filled from seven reply nodes.
	 */
	public PutMessage getputMessage(Map<String, String> xmlcreate){
		PutMessage putMessage=new PutMessage();
		String url=HttpUtil.getrequestData("getMessage", xmlcreate);
		String result=HttpUtil.gethttpResponseByBases(url);
		System.out.println("result==="+result);
		String pushSuccess = HttpUtil.getValueByNode(result, "isSuccess>");
		System.out.println("pushSuccess==="+pushSuccess);
		if (!"T".equals(pushSuccess)) {
		
			WriteLog.writeLog("pushSuccess response is false");
			return null;
		}
		else
		{
			String messageId = HttpUtil.getValueByNode(result, "messageId>");
			String updatetime = HttpUtil.getValueByNode(result, "updateTime>");
			String messageType = HttpUtil.getValueByNode(result, "messageType>");
			String contentLength = HttpUtil.getValueByNode(result, "contentLength>");
			String messageContent = HttpUtil.getValueByNode(result, "messageContent>");
			String linkTo = HttpUtil.getValueByNode(result, "linkTo>");
			String clickAction = HttpUtil.getValueByNode(result, "clickAction>");
			putMessage.setClickAction(clickAction);
			putMessage.setContentLength(contentLength);
			putMessage.setLinkTo(linkTo);
			putMessage.setMessageContent(messageContent);
			putMessage.setMessageId(messageId);
			putMessage.setMessageType(messageType);
			putMessage.setUpdateTime(updatetime);
			
		}
		return putMessage;
		
	}

}
