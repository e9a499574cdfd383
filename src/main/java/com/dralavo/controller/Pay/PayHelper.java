package com.dralavo.controller.Pay;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.dralavo.LocalApp;
import com.dralavo.common.utils.IntentUtil;
import com.dralavo.common.view.dialog.PayDialogFragment;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.model.httpmsg.PayType;

/**
 * Starts buying a book the way the server's pay type says: "coupon" or "readpoint" asks to
 * confirm in the pay dialog, "addMoreReadpoint" (too few read points) opens the payment choice.
 */
public class PayHelper {

	public static void payLogic(Activity activity, BookEntity book, PayType payType, String preferentialType,
			String preferentialId, FragmentManager fragmentManager, boolean showOtherPayment) {
		PayDataController payData = LocalApp.getInstance().payDataController;
		payData.setBookEntity(book);
		payData.setPayType(payType);
		payData.setPreferential(preferentialType, preferentialId);
		if (TextUtils.equals(payType.result, "coupon") || TextUtils.equals(payType.result, "readpoint")) {
			PayDialogFragment.newInstance(showOtherPayment, payType.result).show(fragmentManager, PayDialogFragment.TAG);
		} else {
			IntentUtil.jumpToSelectPayActivity(activity);
		}
	}
}
