package com.zaltero.ninemonth.common;

import android.os.Environment;

/**
 * The app's folders and files on the SD card.
 */
public class ConstContainer {

	/** Where the local file browser starts (no trailing "/"). */
	public static final String SDCARDPATHROOT = Environment.getExternalStorageDirectory().getPath();

	/** Downloaded books: SDCARDPATH + user name + "/" + title + ".pdf" or ".epub". */
	public static final String SDCARDPATH = SDCARDPATHROOT + "/9yue/book/";

	/** Cover images, as AsyncImageLoader stores them. */
	public static final String IMAGECACHEPATH = SDCARDPATHROOT + "/9yue/tmp/";

	/** Records of the downloaded books, so a local add finds the store's data again. */
	public static final String BOOKINFODIR = SDCARDPATHROOT + "/9yue/bookinfo/";

	public static final String BOOKINFOFILE = BOOKINFODIR + "bookinfo.txt";

	/** Downloaded installers of new app versions. */
	public static final String APPTEMP = SDCARDPATHROOT + "/9yue/app/";
}
