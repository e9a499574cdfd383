package cn.com.ixratra.sepreader.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储卡上的目录
 */
public class FileUtils {

	/** 存储卡是否可用 */
	public static boolean isExternalStorageExit(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 存储卡根目录下的文件或目录是否存在 */
	public static boolean isSDFileExist(String fileName) {
		return new File(Environment.getExternalStorageDirectory(), fileName).exists();
	}

	/** 在存储卡根目录下建目录 */
	public static File createSDdir(String dirName) {
		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		dir.mkdirs();
		return dir;
	}
}
