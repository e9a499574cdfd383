package cn.com.ixratra.sepreader.utils;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * An object saved to, and read back from, a file by Java serialization (e.g. a book's bookmarks).
 */
public class SerializableUtil {

	/** The object in the file, or null when there is none or it can't be read. */
	public static Object readObject(String path) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
			return in.readObject();
		} catch (Exception e) {
			Log.e("SerializableUtil", e.toString());
			return null;
		}
	}

	public static void writeObject(Object object, String path) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
			out.writeObject(object);
		} catch (Exception e) {
			Log.e("SerializableUtil", e.toString());
		}
	}
}
