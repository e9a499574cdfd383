package cn.com.ixratra.sepreader.utils;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * An object saved to, and read back from, a file by Java serialization (e.g. a book's bookmarks).
 */
public class SerializableUtil {

	/**
	 * The object in the file, or null when there is none or it can't be read. The file is on shared
	 * storage, so it is read back only as this app's own beans and the java.lang and java.util types
	 * they hold; any other class makes the read fail.
	 */
	public static Object readObject(String path) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName().replaceFirst("^\\[+L?", "");
				if (name.length() > 1 && !name.startsWith("java.lang.") && !name.startsWith("java.util.")
						&& !name.startsWith("cn.com.ixratra.sepreader.")) {
					throw new InvalidClassException(desc.getName(), "not a saved bean");
				}
				return super.resolveClass(desc);
			}
		}) {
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
