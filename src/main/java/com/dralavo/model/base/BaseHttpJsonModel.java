package com.dralavo.model.base;

/**
 * Reply of the passport JSON requests: code "0" is success, msg tells why not.
 */
public class BaseHttpJsonModel {

	public String code;
	public String msg;

	@Override
	public String toString() {
		return "BaseHttpJsonModel{code='" + code + "', msg='" + msg + "'}";
	}
}
