/*
 * Holds update-check data: a new version string, update notes, an update interval and a download
 * URL, each with a getter and setter.
 */
package cn.com.ixratra.sepreader.bean;

public class Content {
	private String newVer;
	private String updateInfo;
	private Integer updateInterval;
	private String downUrl;

	public String getNewVer() {
		return newVer;
	}

	public void setNewVer(String newVer) {
		this.newVer = newVer;
	}

	public String getUpdateInfo() {
		// Null and empty notes both come back as "", so this getter never returns null.
		if (!"".equals(updateInfo) && updateInfo != null){
			return updateInfo;
		}
		else {
			return "";
		}
	}

	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}
	
	public Integer getUpdateInterval() {
		return updateInterval;
	}

	public void setUpdateInterval(Integer updateInterval) {
		this.updateInterval = updateInterval;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}
}
