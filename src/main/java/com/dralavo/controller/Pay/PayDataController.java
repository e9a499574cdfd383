/*
 * Keeps what one purchase's screens share: the book, its pay type, and the preferential type and
 * id, each set separately. notifyAllData sends null through notifySuccess, and onSuccess ignores
 * that object and gives a PayDataAndroidListener the fields as they stand. Values must therefore
 * be set before notifying, and unset ones arrive as null.
 */
package com.dralavo.controller.Pay;

import com.dralavo.controller.base.BaseController;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.model.httpmsg.PayType;

/**
 * Holds what the pay screens share (the book being bought, its pay type, the chosen preferential)
 * and hands it to them on notifyAllData.
 */
public class PayDataController extends BaseController {

	private BookEntity bookEntity;
	private PayType payType;
	private String preferentialType;
	private String preferentialId;

	public void setBookEntity(BookEntity bookEntity) {
		this.bookEntity = bookEntity;
	}

	public void setPayType(PayType payType) {
		this.payType = payType;
	}

	/**
	 * Type and id are set together, so passing nulls clears both.
	 */
	public void setPreferential(String preferentialType, String preferentialId) {
		this.preferentialType = preferentialType;
		this.preferentialId = preferentialId;
	}

	public String getPreferentialType() {
		return preferentialType;
	}

	public String getPreferentialId() {
		return preferentialId;
	}

	public void notifyAllData() {
		notifySuccess(null);
	}

	@Override
	protected void onSuccess(Object obj, IBaseListener listener) {
		if (listener instanceof PayDataAndroidListener) {
			PayDataAndroidListener l = (PayDataAndroidListener) listener;
			l.book(bookEntity);
			l.payType(payType);
			l.preferential(preferentialType, preferentialId);
		}
	}

	public interface PayDataAndroidListener extends IBaseListener {
		void book(BookEntity book);

		void payType(PayType payType);

		void preferential(String preferentialType, String preferentialId);
	}
}
