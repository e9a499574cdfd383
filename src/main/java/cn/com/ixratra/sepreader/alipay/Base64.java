package cn.com.ixratra.sepreader.alipay;

/**
 * Base64 text of bytes, on one line (as the payment and upload requests send it).
 */
public final class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
