package cn.com.ixratra.sepreader.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.com.ixratra.sepreader.activity.HtmlActivity;
import cn.com.ixratra.sepreader.app.WSSepReaderApp;
import cn.com.ixratra.sepreader.bean.User;
import cn.com.ixratra.sepreader.constant.Constant;

import com.JoyReading.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Buying a book: the confirm dialog (pay with a coupon or read points, or another way), the read-point top-up page
 * when the points are too few, and the WeChat payment request. The broadcast actions tell the screens of a purchase
 * or a top-up.
 */
public class PayUtil {

	public static final String BUYBOOK_PAY_OK = "cn.com.ixratra.sepreader.utils.PayUtil.buybook_pay_ok";
	public static final String WEIXIN_RECHARGE_OK = "cn.com.ixratra.sepreader.utils.PayUtil.weixin_recharge_ok";
	public static final String ALI_RECHARGE_OK = "cn.com.ixratra.sepreader.utils.PayUtil.ali_recharge_ok";

	private static AlertDialog alertDialog;

	/**
	 * Asks to buy the book with a coupon (payType "coupon") or its read points; confirm runs buyListener, and
	 * when showOther is set, "other payment" runs otherListener.
	 */
	public static void buyBookLogic(Activity activity, String bookname, String bookid, String productid,
			String bookreadpoint, String payType, final View.OnClickListener buyListener,
			final View.OnClickListener otherListener, boolean showOther) {
		cancelAlertDialog();
		String message = "coupon".equals(payType) ? "使用优惠券购买《" + bookname + "》？"
				: "购买《" + bookname + "》需要" + bookreadpoint + "阅点，确定购买？";
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.pay_immediately)
				.setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						buyListener.onClick(null);
					}
				});
		if (showOther && otherListener != null) {
			builder.setNeutralButton("其他支付方式", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					otherListener.onClick(null);
				}
			});
		}
		builder.setNegativeButton(R.string.cancel, null);
		alertDialog = builder.show();
	}

	public static void cancelAlertDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		alertDialog = null;
	}

	/** Opens the read-point top-up page for this book; intent carries the book's extras to the payment screens. */
	public static void jumpToPayImmediately(Context context, Intent intent, String bookid, String productid) {
		intent.setClass(context, HtmlActivity.class);
		intent.putExtra("url", readpointUrl(bookid, productid));
		intent.putExtra("title", context.getResources().getString(R.string.pay_immediately));
		context.startActivity(intent);
	}

	/** The same, for a book of a redemption code (its preferential price). */
	public static void jumpToPayImmediatelyWithRedemptionCode(Context context, Intent intent, String bookid,
			String productid, String redemptionCode) {
		intent.setClass(context, HtmlActivity.class);
		intent.putExtra("url", readpointUrl(bookid, productid) + "&preferentialType=1&preferentialId=" + redemptionCode);
		intent.putExtra("title", context.getResources().getString(R.string.pay_immediately));
		context.startActivity(intent);
	}

	/** The top-up page URL (getResources' addReadpointHtml) with its {userID}, {bookID}, {productID}, {OSType} filled in. */
	private static String readpointUrl(String bookid, String productid) {
		String url = WSSepReaderApp.getInstance().getResources(WSSepReaderApp.addReadpointHtml);
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		url = StringUtils.toRegex("\\{userID\\}", url, "" + User.getInstance().getUserID());
		url = StringUtils.toRegex("\\{bookID\\}", url, "" + bookid);
		url = StringUtils.toRegex("\\{productID\\}", url, "" + productid);
		return StringUtils.toRegex("\\{OSType\\}", url, "android");
	}

	/** Hands a WeChat payment order (from addReadpoint's reply) to WeChat. */
	public static void sendPayReq(IWXAPI wxApi, String appKey, String noncestr, String packAge, String partnerId,
			String prepayId, String timestamp) {
		PayReq req = new PayReq();
		req.appId = Constant.weixinappid;
		req.partnerId = partnerId;
		req.prepayId = prepayId;
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.packageValue = packAge;
		req.sign = appKey;
		wxApi.sendReq(req);
	}
}
