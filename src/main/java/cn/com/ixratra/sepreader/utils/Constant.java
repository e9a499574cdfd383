/*
 * Holds fixed names and storage paths. Each folder path is built once, when the class loads, from
 * the external storage root plus appName, e.g. <root>/SepReader/books.
 */
package cn.com.ixratra.sepreader.utils;

import android.os.Environment;

public class Constant {

	public static String suffix = ".epub";
	public static String appName = "SepReader";
	public static String fontFileName = "font.ttf";
	
	public static String appDr = Environment.getExternalStorageDirectory() + "/" + appName;

	public static String bookcoverDr = appDr + "/bookcover";
	public static String booksDr = appDr + "/books";
	public static String freebookDr = appDr + "/freebook";
	public static String fontDr = appDr + "/font";
	
	/** 新浪AppKey */
	public static String sinaappkey = "YOUR_SINA_APP_KEY";
	
	
}
