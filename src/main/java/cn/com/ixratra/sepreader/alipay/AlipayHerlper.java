/*
 * Runs an Alipay payment and reads its outcome: buyBook calls PayTask on a new thread and posts
 * the raw result string to the handler as SDK_PAY_FLAG, and handerMs later takes that message and
 * parses resultStatus.
 */
package cn.com.ixratra.sepreader.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 支付宝充值：调起支付宝付款，解析付款结果
 */
public class AlipayHerlper {
	/** 付款结果消息 */
	public static final int SDK_PAY_FLAG = 1;

	/**
	 * 在后台线程调起支付宝，付款结果交给handler
	 */
	public void buyBook(final Activity activity, final Handler handler, final String orderInfo) {
		// PayTask.pay blocks until the user finishes, so it runs off the main thread; true asks
		// the SDK to show its loading view.
		new Thread() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(orderInfo, true);
				Message msg = handler.obtainMessage(SDK_PAY_FLAG, result);
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 解析付款结果：resultStatus为9000时付款成功
	 * @return 是否付款成功
	 */
	public Boolean handerMs(Message msg, Activity activity, String bookid, String productid, String userId) {
		if (msg.what != SDK_PAY_FLAG || msg.obj == null) {
			return false;
		}
		// 9000 returns true without a toast; 8000 and every other status, a missing one included,
		// toast and return false.
		String resultStatus = getValue((String) msg.obj, "resultStatus");
		if (TextUtils.equals(resultStatus, "9000")) {
			return true;
		}
		if (TextUtils.equals(resultStatus, "8000")) {
			Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	/** 结果串形如 resultStatus={9000};memo={};result={...} */
	private String getValue(String result, String key) {
		// Example: for "resultStatus={9000};memo={}" and key resultStatus, the first part matches
		// and substring(14, length-1) yields 9000.
		for (String part : result.split(";")) {
			if (part.startsWith(key + "={") && part.endsWith("}")) {
				return part.substring(key.length() + 2, part.length() - 1);
			}
		}
		return null;
	}

	/**
	 * 商户订单号：时间加随机数
	 */
	public static String getOutTradeNo() {
		// Ten digits from month to second plus a random 0 to 99999 give 11 to 15 characters.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		String key = format.format(new Date());
		key = key + new Random().nextInt(100000);
		return key.substring(0, 15 < key.length() ? 15 : key.length());
	}
}
