/*
 * Holds one update record: version string, numeric version, name, description and download URL,
 * filled from separate values or from a JSON object. The numeric version is derived from the
 * string by MWSoft.getLongTypeVer, so each constructor sets the string first.
 */
package cn.com.ixratra.utils;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateInfo {
	Long mVer;
	String mVerStr = "1.0.0";
	String mName;
	String mDesc;
	String mUrl;
	
	public UpdateInfo (String verStr, String name, String desc, String url) {
		setVerStr(verStr);
		setVer(verStr);
		setName(name);
		setDesc(desc);
		setUrl(url);
	}
	
	public UpdateInfo (JSONObject json) throws JSONException {
		// getString throws JSONException for a missing key, so a reply lacking any of the four
		// keys produces no object.
		setVerStr(json.getString("ver"));
		setVer(getVerStr());
		setName(json.getString("name"));
		setDesc(json.getString("desc"));
		setUrl(json.getString("url"));
	}
	
	public String getVerStr() {
		return mVerStr;
	}
	public void setVerStr(String mVerStr) {
		this.mVerStr = mVerStr;
	}
	public Long getVer() {
		return mVer;
	}
	public void setVer(String verStr) {
		this.mVer = MWSoft.getLongTypeVer(verStr);
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public String getDesc() {
		return mDesc;
	}
	public void setDesc(String desc) {
		this.mDesc = desc;
	}
	public String getUrl() {
		return mUrl;
	}
	public void setUrl(String url) {
		this.mUrl = url;
	}
}
