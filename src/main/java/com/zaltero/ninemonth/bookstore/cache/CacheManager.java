/*
 * Stores serializable objects in a cache folder on external storage, one file per kind and day,
 * optionally split by a page number taken from a request string. getFileName builds every file
 * name from a TypeFlag, that page part and a yyyyMMdd stamp of the current day, so writes, reads
 * and checks made on the same day meet the same file. checkCache deletes yesterday's file before
 * it reports whether today's file holds data. Readers get null on any failure. All public methods
 * that touch files lock the class, so they run one at a time.
 */
package com.zaltero.ninemonth.bookstore.cache;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

public class CacheManager {
	static Logger log = Logger.getLogger(CacheManager.class.getSimpleName());
	public static final String SPLIT = "-";
	private static final String DATE_PATTERN = "yyyyMMdd";
	/**
	 * Resolved once when the class loads, so a later change of the storage root is not picked up.
	 */
	private static final String CACHE_DIR = Environment.getExternalStorageDirectory()
			+ "/9yue/cache/";

	static {
		// Runs once on class load so that writes find the folder; without it FileOutputStream
		// fails and writeToCache only logs the error.
		File cache = new File(CACHE_DIR);
		if (!cache.exists()) {
			cache.mkdirs();
		}
	}

	private CacheManager() {

	}

	/**
	 * 删除某个缓存文件
	 */
	public synchronized static void deleteFile(String filePath) {
		// A null path, which getFileName returns for a null flag, is ignored.
		if (null != filePath) {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * 删除某个缓存文件
	 */
	public synchronized static void deleteFile(TypeFlag flag, String paramStr) {
		// Only today's file is removed; files of other days stay.
		String currentDayStr = getCurrentDateName();
		if (null != flag && null != paramStr) {
			// 存放对应的日期到天文件名中
			String fileName = getFileName(flag, paramStr, currentDayStr);
			if (fileName != null) {
				File file = new File(fileName);
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * 删除昨天的缓存文件，并判断今天的缓存文件是否存在
	 */
	public synchronized static boolean checkCache(TypeFlag flag) {
		// Only the file dated one day back is removed; older files are left as they are.
		String yesDayFileName = getYesterdayDateName();
		// 先删除掉昨天的文件
		String fileName0 = getFileName(flag, yesDayFileName);
		deleteFile(fileName0);
		String currentDateName = getCurrentDateName();
		String fileName = getFileName(flag, currentDateName);
		// Only a null flag gives a null name here, and the delete above was then a no-op.
		if (fileName == null) {
			return false;
		}
		File file = new File(fileName);
		// An empty file counts as missing, so a caller will write it again.
		if (file.exists() && file.isFile() && file.length() > 0) {
			// 文件存在
			return true;
		} else {
			// 文件不存在或为空,返回false
			return false;
		}
	}

	/**
	 * 删除昨天的缓存文件，并判断今天的缓存文件是否存在
	 */
	public synchronized static boolean checkCache(TypeFlag flag, String paramStr) {
		// Null input reports no cache and deletes nothing.
		if (null == flag || null == paramStr) {
			return false;
		}
		String yesDayFileName = getYesterdayDateName();
		// 先删除掉昨天的文件
		String fileName0 = getFileName(flag, paramStr, yesDayFileName);
		deleteFile(fileName0);
		String currentDateName = getCurrentDateName();
		String fileName = getFileName(flag, paramStr, currentDateName);
		if (fileName == null) {
			return false;
		}
		File file = new File(fileName);
		if (file.exists() && file.isFile() && file.length() > 0) {
			return true;

		} else {
			return false;
		}

	}

	/**
	 * flag.toString() is the enum constant name, so FLAG_URL with stamp S gives CACHE_DIR +
	 * "FLAG_URL-S".
	 */
	public static String getFileName(TypeFlag flag, String currentDateName) {
		if (null == flag) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		builder.append(flag.toString()).append(SPLIT).append(currentDateName);
		return CACHE_DIR + builder.toString();
	}

	public static String getFileName(TypeFlag flag, String paramStr,
									 String currentDateName) {
		if (null == flag || null == paramStr) {
			return null;
		}
		// The page number, not the whole request string, keys the file, so "list?id=3&page=2" and
		// "list?page=2" both map to FLAG_R-2-S for stamp S.
		String paramStr1 = getPageNumber(paramStr);
		StringBuilder builder = new StringBuilder();
		builder.append(flag.toString()).append(SPLIT).append(paramStr1)
				.append(SPLIT).append(currentDateName);
		return CACHE_DIR + builder.toString();
	}

	/**
	 * 把对象写入到缓存文件中
	 */
	public synchronized static void writeToCache(TypeFlag flag, Object obj) {
		if (null == flag || null == obj) {
			log.info(CacheManager.class.getSimpleName() + " param is null.");
			return;
		}
		ObjectOutputStream oos = null;
		try {
			String currentDateName = getCurrentDateName();
			String fileName = getFileName(flag, currentDateName);
			// FileOutputStream replaces any file with the same name, so a second write on the same
			// day overwrites the first.
			OutputStream out = new FileOutputStream(fileName);
			oos = new ObjectOutputStream(out);
			oos.writeObject(obj);
			oos.flush();
		} catch (Exception e) {
			log.info(e.getMessage());
		} finally {
			if (null != oos) {
				try {
					oos.close();
				} catch (IOException e) {
				}
			}
		}

	}

	public synchronized static void writeToCache(TypeFlag flag, String paramStr, Object obj) {
		if (null == flag || null == paramStr || null == obj) {
			log.info(CacheManager.class.getSimpleName() + " param is null.");
			return;
		}
		ObjectOutputStream oos = null;
		try {
			String currentDateName = getCurrentDateName();
			String fileName = getFileName(flag, paramStr, currentDateName);
			OutputStream out = new FileOutputStream(fileName);
			oos = new ObjectOutputStream(out);
			oos.writeObject(obj);
			oos.flush();
		} catch (Exception e) {
			log.info(e.getMessage());
		} finally {
			if (null != oos) {
				try {
					oos.close();
				} catch (IOException e) {
				}
			}
		}

	}

	/**
	 * 从缓存文件中读取对象
	 */
	public synchronized static Object readFromCache(TypeFlag flag) {
		if (null == flag) {
			log.info(CacheManager.class.getSimpleName() + " param is null.");
			return null;
		}
		Object obj = null;
		ObjectInputStream ois = null;
		try {
			String currentDateName = getCurrentDateName();
			String fileName = getFileName(flag, currentDateName);
			InputStream in = new FileInputStream(fileName);
			// If the stream header cannot be read, ois stays null and the outer finally would not
			// close the file, so it is closed here.
			try {
				ois = new CacheObjectInputStream(in);
			} finally {
				if (null == ois) {
					in.close();
				}
			}
			obj = ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			log.info("exception out2 " + obj);
		} finally {
			if (null != ois) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return obj;
	}

	/**
	 * Same as above, but the file is keyed by the page number taken from paramStr.
	 */
	public synchronized static Object readFromCache(TypeFlag flag, String paramStr) {
		if (null == flag || null == paramStr) {
			log.info(CacheManager.class.getSimpleName() + " param is null.");
			return null;
		}
		Object obj = null;
		ObjectInputStream ois = null;
		try {
			String currentDateName = getCurrentDateName();
			String fileName = getFileName(flag, paramStr, currentDateName);
			InputStream in = new FileInputStream(fileName);
			try {
				ois = new CacheObjectInputStream(in);
			} finally {
				if (null == ois) {
					in.close();
				}
			}
			obj = ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			log.info("#exception out2 " + obj);
		} finally {
			if (null != ois) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return obj;
	}

	/**
	 * Example: "a?b=1&page=3" gives "3". A string without "page" gives "1". A string with "page"
	 * but no "&"-separated piece starting with it gives null. Without a "?", indexOf gives -1, so
	 * the whole string is split.
	 */
	public static String getPageNumber(String path) {
		if (path == null) {
			return null;
		}
		if (path.contains("page")) {
			String sub = path.substring(path.indexOf("?") + 1);
			String[] split = sub.split("&");
			for (int i = 0; i < split.length; i++) {
				String str = split[i];
				if (str.startsWith("page")) {
					// Takes all text after the first "="; a piece with no "=" is returned whole.
					String number = str.substring(str.indexOf("=") + 1);
					return number;
				}
			}
			return null;
		}
		return "1";
	}

	/**
	 * 当前日期的字符串
	 */
	public static String getCurrentDateName() {
		// A new formatter is made on each call, because SimpleDateFormat is not thread-safe and
		// this method is not synchronized.
		DateFormat df = new SimpleDateFormat(DATE_PATTERN);
		return df.format(new Date());
	}

	public static String getYesterdayDateName() {
		DateFormat df = new SimpleDateFormat(DATE_PATTERN);
		// Goes back 86,400,000 ms, a product that fits in an int.
		long time = System.currentTimeMillis() - 24 * 60 * 60 * 1000;
		return df.format(time);
	}


	/**
	 * The cache folder is on shared storage, so a file there is read back only as what the store
	 * writes: its own entries and the java.lang and java.util types they hold. Any other class is
	 * refused, and the read fails as for a missing cache.
	 */
	private static class CacheObjectInputStream extends ObjectInputStream {

		CacheObjectInputStream(InputStream in) throws IOException {
			super(in);
		}

		@Override
		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			// Strips array markers, so "[Ljava.lang.String;" is checked as "java.lang.String;". A
			// primitive array such as "[I" leaves a single letter, which passes the length test.
			String name = desc.getName().replaceFirst("^\\[+L?", "");
			if (name.length() > 1 && !name.startsWith("java.lang.") && !name.startsWith("java.util.")
					&& !name.startsWith("com.zaltero.ninemonth.")) {
				throw new InvalidClassException(desc.getName(), "not a store cache class");
			}
			// Only allowed prefixes and primitive codes reach the normal class lookup.
			return super.resolveClass(desc);
		}
	}
}
