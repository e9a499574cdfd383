/*
 * Splits file names at their last dot, makes folders, and copies a stream into a file, closing
 * both streams whatever happens.
 */
package com.dralavo.common.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	/** Lower-case extension without the dot ("" when none). */
	public static String getFileExtension(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// Only the last dot counts, so "Book.Tar.GZ" gives "gz".
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
	}

	/** The name without its extension. */
	public static String getFilePrefix(String fileName) {
		int dot = fileName.lastIndexOf('.');
		// "a.b.txt" gives "a.b".
		return dot < 0 ? fileName : fileName.substring(0, dot);
	}

	public static void newFolder(String path) {
		// The result of mkdirs is not reported to the caller.
		new File(path).mkdirs();
	}

	/** Copies the stream into the file (the stream is closed). */
	public static void write(String path, InputStream in) throws IOException {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			// Both streams are closed here even when the copy throws; a failure to close is only
			// logged.
			closeStream(out);
			closeStream(in);
		}
	}

	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				LogUtil.e(e.getMessage());
			}
		}
	}
}
