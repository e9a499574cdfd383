/*
 * Six private string fields describing a response, all left null by the implicit constructor.
 */
package com.zaltero.ninemonth.po;

public class ResponseMsg {

	private String responseCode;
	private String version;
	private String resultMessage;
	private String encryptType;
	private String content;
	private String encryptKey;
}
