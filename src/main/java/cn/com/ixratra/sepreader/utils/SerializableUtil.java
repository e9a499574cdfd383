package cn.com.ixratra.sepreader.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象存入文件与从文件读出（书签列表）
 */
public class SerializableUtil {

	/** 文件不存在或读不出时返回null */
	public static Object readObject(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			Log.e("SerializableUtil", e.toString());
			return null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
				Log.e("SerializableUtil", e.toString());
			}
		}
	}

	public static void writeObject(Object obj, String path) {
		ObjectOutputStream out = null;
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(obj);
		} catch (Exception e) {
			Log.e("SerializableUtil", e.toString());
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception e) {
				Log.e("SerializableUtil", e.toString());
			}
		}
	}
}
