/*
 * Appends time-stamped messages to one UTF-8 log file under external storage while debug is true.
 * The static block creates the directory and chooses the file name once, when the class loads, so
 * every later writeLog call in the process goes to that file. Each entry is written as "[ time ]
 * >> message" followed by a blank line.
 */
package com.zaltero.ninemonth.bookstore.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WriteLog {

	private static final String LOG_DIR = Environment
			.getExternalStorageDirectory() + "/9yue/log/";
	/**
	 * hh is the 12-hour field, so a class load at 14:05 gives a file name ending "02-05.LOG".
	 */
	private static final String TIME_PATTERN = "yyyy-MM-dd hh-mm";
	private static final String TIME_PATTERN_2 = "yyyy-MM-dd hh:mm:ss.SSS";
	private static final String FILE_SUFFIX = ".LOG";
	private static final String FILE_PREFFIX = "STORE-";
	private static boolean debug = true;
	private static String path;
	static {
		File dir = new File(LOG_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (debug) {
			DateFormat df = new SimpleDateFormat(TIME_PATTERN);

			String name = df.format(new Date());

			// 生成文件
			path = LOG_DIR + FILE_PREFFIX + name + FILE_SUFFIX;
			File file = new File(path);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private WriteLog() {

	}

	/**
	 * synchronized keeps entries from different threads from interleaving. The file is opened in
	 * append mode and closed on every call, so each entry is on disk once the call returns.
	 */
	public synchronized static void writeLog(String message) {
		if (debug) {
			File file = new File(path);
			OutputStreamWriter out = null;
			try {
				out = new OutputStreamWriter(new FileOutputStream(file, true),
						"UTF-8");
				DateFormat df = new SimpleDateFormat(TIME_PATTERN_2);
				String time = df.format(new Date());
				out.write("[ " + time + " ] >> ");
				out.write(message);
				out.write("\n\n");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						// IGNORE
					}
				}
			}
		}
	}

}
