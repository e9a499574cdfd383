/*
 * Computes MD5 digests of a file's contents, of a string's UTF-8 bytes, or of a string followed by
 * the shared static key. Each 16-byte digest becomes a 32-character lowercase hex string through
 * byteToHexStringSingle. Each digest method logs its failures and returns null instead of
 * throwing.
 */
package cn.com.ixratra.sepreader.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

	/**
	 * Shared by every caller; setKey replaces it for all later getMD5WithKey calls.
	 */
	private static String key = "YOUR_MD5_KEY";

	public static String getKey() {
		return key;
	}

	public static void setKey(String mkey) {
		key = mkey;
	}

	/**
	 * 得到文件的 MD5
	 */
	public static String getMD5(File file) {

		String re_md5 = null;
		FileInputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			// The file is hashed in 2048-byte chunks, so it never has to fit in memory; only the
			// first length bytes of each read are fed to the digest.
			byte[] buffer = new byte[2048];
			int length = -1;
			while ((length = in.read(buffer)) != -1) {
				md.update(buffer, 0, length);
			}

			byte[] b = md.digest();
			re_md5 = byteToHexStringSingle(b);
		} catch (Exception e) {
			Log.e("MD5", e.toString());
			Log.e("MD5", e.toString());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				Log.e("MD5", e.toString());
			}
		}
		return re_md5;
	}

	/**
	 * 得到字符串的 MD5
	 * @param str 需要加密的数据
	 */
	public static String getMD5(String str) {
		String re_md5 = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");

			byte[] b = md.digest(str.getBytes("utf-8"));

			re_md5 = byteToHexStringSingle(b);
		} catch (NoSuchAlgorithmException e) {
			Log.e("MD5", e.toString());
		} catch (UnsupportedEncodingException e) {
			Log.e("MD5", e.toString());
		}
		return re_md5;
	}

	/**
	 * 得到字符串的 MD5
	 * @param str 需要加密的数据
	 *            在str之后追加key，作md5加盐 key是这个类的全局变量
	 */
	public static String getMD5WithKey(String str) {
		String re_md5 = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes("utf-8"));
			// Feeding str first and then key in the final digest call gives the same hash as the
			// MD5 of the UTF-8 bytes of str + key.
			byte b[] = md.digest(key.getBytes("utf-8"));
			re_md5 = byteToHexStringSingle(b);
		} catch (NoSuchAlgorithmException e) {
			Log.e("MD5", e.toString());
		} catch (UnsupportedEncodingException e) {
			Log.e("MD5", e.toString());
		}
		return re_md5;
	}


	/**
	 * 把byte[]数组转换成十六进制字符串表示形式
	 *
	 * @param byteArray 需要转换的byte[]数组
	 * @return String 转换后的十六进制字符串
	 */
	public static String byteToHexStringSingle(byte[] byteArray) {
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			// Masking with 0xFF turns the signed byte into 0-255; values below 16 give one hex
			// digit and get a leading zero, e.g. 0x0A becomes "0a" and -1 becomes "ff".
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));

			}
		}
		return md5StrBuff.toString();
	}


}
