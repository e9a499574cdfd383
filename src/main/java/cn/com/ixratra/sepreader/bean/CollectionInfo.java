/*
 * Groups five client-description strings as public fields: version, network type, phone model,
 * operator and resolution. toString lists each name and value inside brackets.
 */
package cn.com.ixratra.sepreader.bean;

public class CollectionInfo {
	public String clientVersion;
	public String networkType;
	public String phoneModel;
	public String operator;
	public String resolution;

	public String toString() {
		return "CollectionInfo [clientVersion=" + clientVersion
				+ ", networkType=" + networkType + ", phoneModel=" + phoneModel
				+ ", operator=" + operator + ", resolution=" + resolution + "]";
	}
}
