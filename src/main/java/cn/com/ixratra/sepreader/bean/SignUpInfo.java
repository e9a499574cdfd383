/*
 * Holds one date string, with a fixed default, and logs it on every read.
 */
package cn.com.ixratra.sepreader.bean;

import android.util.Log;

public class SignUpInfo {

	private String date =  "2013-05-20";

	public String getDate() {
		Log.i("date:",date);
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	
}
