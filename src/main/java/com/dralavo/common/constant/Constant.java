/*
 * Central store of shared constants. It holds intent and preference key strings, small code sets
 * for promotion type, sort field, sort direction, list style and shelf sort order, and storage
 * paths built once under external storage. It also keeps third-party app ids and arrays of
 * drawable ids for the guide and about screens. Most members are final, but the paths, ids and a
 * few other fields are plain mutable statics.
 */
package com.dralavo.common.constant;

import android.os.Environment;

import com.JoyReading.R;

public class Constant {
	public static final String PAYTYPE = "PAYTYPE";

	public static final String IMG_TYPE = "img_type";
	public static final String IMG_ARRAY = "img_array";
	public static final String ACTION_FIRST_BOOKSHELF="isFirstShelf";
	public static final String ACTION_FINISH="ACTION_FINISH";
	
	public static final String ISFIRST = "isFirst" ;

	/**
	 * Not final, so any code can change this width at runtime for every reader.
	 */
	public static int setRightButtonIsHidden1Width=300;

	public static final String REDEMPTIONCODE="REDEMPTIONCODE";

	/**
	 * Promotion types are compared as strings "0", "1" and "2", not as ints.
	 */
	public static final String PROMOTION_TYPE_NO_PROMOTION = "0"; // 无推广手段

	public static final String PROMOTION_TYPE_REDEMPTIONCODE = "1"; // 兑换码

	public static final String PROMOTION_TYPE_COUPON = "2";

	public static final String SORTTYPE="SORTTYPE";

	public static final String SORTMODE="SORTMODE";

	/**
	 * The sort field codes "0" to "2" pair with SORTMODE_ASCEND "A" or SORTMODE_DESCEND "D",
	 * passed under the SORTTYPE and SORTMODE keys.
	 */
	public static final String SORTTYPE_BY_TIME = "0"; // 更新日期

	public static final String SORTTYPE_BY_SALE = "1"; // 销量

	public static final String SORTTYPE_BY_PRICE = "2"; // 售价

	public static final String SORTMODE_ASCEND = "A"; // 升序

	public static final String SORTMODE_DESCEND = "D"; // 降序

	public static final String BOOK = "BOOK";

	public static final String HTMLOPENTYPE = "HTMLOPENTYPE";

	public static final String WEBVIEWURL = "WEBVIEWURL";

	public static final String SUBJECTID = "SUBJECTID";

	public static final String BOOKID = "BOOKID";

	public static final String TITLE = "TITLE";

	public static final String FRAGMENT_CLASS_NAME = "FRAGMENT_CLASS_NAME";

	public static final String RANKID = "RANKID";

	public static final String PAGENUM = "PAGENUM";

	public static final String PAGESIZE = "PAGESIZE";

	public static final String PRODUCTID = "PRODUCTID";

	public static final String READPOINTID = "READPOINTID";

	public static final String CID = "CID";

	public static final String SEARCHKEY = "SEARCHKEY";

	public static final String PREFERENTIALTYPE = "PREFERENTIALTYPE"; // 优惠类型

	public static final String PREFERENTIALTID = "PREFERENTIALTID"; // 优惠券或兑换码id

	public static final String SOURCEACTIVITY = "SOURCEACTIVITY";

	public static final String VERSIONCODE = "versionCode";
	
	public static final String PULLSERVICE="pullService";

	// 消息推送
	public static final long PULL_MESSAGE_TIME = 30 * 60; // 时间设置成秒

	public static final String XML_LISTTYPE = "showstyle";
	/**
	 * Values saved under the XML_LISTTYPE key: 1 means grid view and 2 means list view.
	 */
	public static class ListStyle {
		public static final int GRIDEVIEW = 1;
		public static final int LISTVIEW = 2;
	}

	public static final String XML_SORT = "sort";
	/**
	 * Shelf sort orders saved under XML_SORT all use negative codes from -1 to -3.
	 */
	public static class SortStyle {
		public static final int READ_TIME = -1;//阅读时间
		public static final int BOOK_NAME = -2;
		public static final int DOWNLOAD_TIME = -3;
	}


	
	//软件基础信息
	public static String suffix=".epub";
	public static String appName="SepReader";
	public static String fontFileName="font.ttf";
	
	/**
	 * Evaluated once at class load. For example, if external storage is /sdcard, then appDr is
	 * /sdcard/SepReader and booksDr is /sdcard/SepReader/books. Reassigning appName later does not
	 * update these derived paths.
	 */
	public static String appDr=Environment.getExternalStorageDirectory() + "/"+appName;
	public static String bookcoverDr=appDr+"/bookcover";
	public static String booksDr=appDr+"/books";
	public static String freebookDr=appDr+"/freebook";
	public static String fontDr=appDr+"/font";
	/**
	 * Despite the "Dr" suffix, this is a file path inside fontDr, not a directory.
	 */
	public static String defaultFontDr=fontDr+"/fzlantinghei.ttf";

	public static String weixinappid="YOUR_WECHAT_APP_ID";
	public static String sinaappid="YOUR_WEIBO_APP_ID";
	
	//系统表的name
	public static final String PREFERENCE_FILE_NAME = "cn.com.ixratra.sepreader";

	public static final String BOOK_ID = "bookid";

	//用户信息
	public static final String USER_ID = "user_id";
	public static final String USER_AVATAR = "user_avatar";
	public static final String USER_NAME = "username";
	
	public static final String MD5KEY = "YOUR_MD5_KEY";

	// 关于我们 图片
	public static final int[] IMGS_ABOUT = { R.drawable.introduce1,
			R.drawable.introduce2, R.drawable.introduce3,
			R.drawable.introduce4, R.drawable.introduce5 };
	
	/**
	 * Three guide images, in order: bookshelf, epub and pdf.
	 */
	public static final int[] IMGS_DETAIL = { R.drawable.bookshelf_guide,
		R.drawable.epub_guide, R.drawable.pdf_guide 
		};

}
