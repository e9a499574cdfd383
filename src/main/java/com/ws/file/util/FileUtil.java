package com.ws.file.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files and folders by path: create, write a stream, read, delete, copy from the assets, find by name.
 */
public class FileUtil {

	private static final String TAG = "FileUtil";

	public static void newFolder(String path) {
		new File(path).mkdirs();
	}

	/** The file at the path, created (with its folders) when missing. */
	public static File newFile(String path) {
		File file = new File(path);
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			file.createNewFile();
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}
		return file;
	}

	/** Writes the stream to the file (replacing it) and closes the stream. */
	public static void write(String path, InputStream is) {
		if (is == null) {
			return;
		}
		File file = newFile(path);
		try (OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			for (int n; (n = is.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			Log.e(TAG, e.toString());
			file.delete();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Log.e(TAG, e.toString());
			}
		}
	}

	/** Deletes the file, or the folder with everything in it. */
	public static void delFile(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		file.delete();
	}

	/** Copies the asset of this name into the folder, under the same name. */
	public static void copyFileFromAssets(Context context, String dir, String name) {
		try {
			newFolder(dir);
			write(dir + "/" + name, context.getAssets().open(name));
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}
	}

	/** The first file of this name in the folder or below it, or null. */
	public static File findFileInFile(File dir, String name) {
		File[] children = dir.listFiles();
		if (children == null) {
			return null;
		}
		for (File c : children) {
			if (c.isFile() && c.getName().equals(name)) {
				return c;
			}
		}
		for (File c : children) {
			File found = c.isDirectory() ? findFileInFile(c, name) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static FileInputStream read(File file) throws FileNotFoundException {
		return new FileInputStream(file);
	}

	public static FileInputStream read(String path) throws FileNotFoundException {
		return new FileInputStream(path);
	}
}
