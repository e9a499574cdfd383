package cn.com.ixratra.sepreader.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.com.ixratra.sepreader.activity.PayChannelActivity;
import cn.com.ixratra.sepreader.constant.Constant;
import cn.com.ixratra.sepreader.http.LogUtil;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.security.MessageDigest;

/**
 * 购买图书的确认框、充值页面与微信支付请求
 */
public class PayUtil {
	private static AlertDialog alertDialog;

	/** 关闭购买确认框 */
	public static void cancelAlertDialog() {
		if (alertDialog != null) {
			try {
				alertDialog.dismiss();
			} catch (Exception e) {
				LogUtil.e(e.toString());
			}
			alertDialog = null;
		}
	}

	/**
	 * 购买确认框：用优惠券（payType为coupon）或阅点购买，确认时调用okListener；
	 * showOther为true时另有“其他支付方式”按钮，调用otherListener
	 */
	public static void buyBookLogic(Activity activity, String bookname, String bookid, String productid, String readpoint,
			String payType, final View.OnClickListener okListener, final View.OnClickListener otherListener, boolean showOther) {
		cancelAlertDialog();
		String message;
		if (TextUtils.equals(payType, "coupon")) {
			message = "使用一张优惠券购买《" + bookname + "》？";
		} else {
			message = "购买《" + bookname + "》需要" + readpoint + "阅点，确认购买？";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("购买图书").setMessage(message)
				.setPositiveButton("确认购买", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						okListener.onClick(alertDialog.getButton(which));
					}
				});
		if (showOther && otherListener != null) {
			builder.setNeutralButton("其他支付方式", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					otherListener.onClick(alertDialog.getButton(which));
				}
			});
		}
		builder.setNegativeButton("取消", null);
		alertDialog = builder.show();
	}

	/** 阅点不足：打开充值页面，充值后继续购买这本书 */
	public static void jumpToPayImmediately(Activity activity, Intent intent, String bookid, String productid) {
		jumpToPayImmediatelyWithRedemptionCode(activity, intent, bookid, productid, null);
	}

	public static void jumpToPayImmediatelyWithRedemptionCode(Context context, Intent intent, String bookid, String productid,
			String redemptionCode) {
		cancelAlertDialog();
		intent.setClass(context, PayChannelActivity.class);
		intent.putExtra("bookid", bookid);
		intent.putExtra("productid", productid);
		if (redemptionCode != null) {
			intent.putExtra("REDEMPTIONCODE", redemptionCode);
		}
		context.startActivity(intent);
	}

	/** 发出微信支付请求（预付单由服务器生成） */
	public static void sendPayReq(IWXAPI api, String appKey, String noncestr, String packAge, String partnerId,
			String prepayId, String timestamp) {
		PayReq req = new PayReq();
		req.appId = Constant.weixinappid;
		req.partnerId = partnerId;
		req.prepayId = prepayId;
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.packageValue = packAge;
		req.sign = sha1("appid=" + req.appId + "&appkey=" + appKey + "&noncestr=" + noncestr + "&package=" + packAge
				+ "&partnerid=" + partnerId + "&prepayid=" + prepayId + "&timestamp=" + timestamp);
		api.registerApp(Constant.weixinappid);
		api.sendReq(req);
	}

	private static String sha1(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
