/*
 * Bridges three payment listeners to one completion path: a read-point purchase or a submitted
 * order leads to onBought, while a finished read-point top-up goes on to buy the same book with
 * read points. The activity and book given to the two setters are the shared state the success
 * paths read, and until both are set those paths do nothing. onBought asks for the book detail,
 * rewrites the local record as a bought copy, queues its download and finishes the activity.
 * Failures and errors only show a one-second toast.
 */
package com.dralavo.ui.reader;

import android.app.Activity;
import android.text.TextUtils;

import com.dralavo.LocalApp;
import com.dralavo.common.utils.LogUtil;
import com.dralavo.common.utils.ToastUtil;
import com.dralavo.controller.Pay.ReadPoint.AddReadPointController;
import com.dralavo.controller.Pay.ReadPoint.BuyBookWithReadpointController;
import com.dralavo.controller.Pay.SubmitOrder4AndroidController;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.model.entity.UserEntity;
import com.dralavo.model.httpmsg.BookDetail;
import com.dralavo.model.httpmsg.SubmitBook;

import java.io.File;
import java.sql.SQLException;

/**
 * Hears the purchase of the trial book open in the reader. Once it is bought the trial copy is
 * replaced by the full book, which is downloaded, and the reader closes.
 */
public class ReaderActivityWrapper implements BuyBookWithReadpointController.BuyBookWithReadpointListener,
		AddReadPointController.AddReadPointListener, SubmitOrder4AndroidController.SubmitOrder4AndroidListener {
	private static final String TAG = ReaderActivityWrapper.class.getSimpleName();
	/**
	 * Used as the context for the payment and detail calls, and finished once the bought copy is
	 * queued for download.
	 */
	private Activity mReaderActivity;
	/**
	 * The book being read; its ID and product ID identify the purchase, and this same object is
	 * saved again as the bought copy.
	 */
	private BookEntity mBookEntity;

	public void setReaderActivity(Activity readerActivity) {
		mReaderActivity = readerActivity;
	}

	public void setBookEntity(BookEntity bookEntity) {
		mBookEntity = bookEntity;
	}

	@Override
	public void buyBookWithReadpointSuccess() {
		onBought();
	}

	@Override
	public void buyBookWithReadpointFail(String err) {
		ToastUtil.makeText("购买失败", 1000);
	}

	@Override
	public void buyBookWithReadpointErr(String err) {
		ToastUtil.makeText(err, 1000);
	}

	/** Read points were added to pay for the book: it is bought with them now. */
	@Override
	public void addReadPointSuccess(String url) {
		// A top-up that finishes before both setters have run is dropped without paying.
		if (mReaderActivity == null || mBookEntity == null)
			return;
		LocalApp app = LocalApp.getInstance();
		// IDs become strings by concatenation, and the preferential type and ID stored in the
		// app-wide pay data controller are passed along unchanged.
		app.buyBookWithReadpointController.pay(mReaderActivity, mBookEntity.getBookID() + "", mBookEntity.getProductID() + "",
				app.payDataController.getPreferentialType(), app.payDataController.getPreferentialId());
	}

	@Override
	public void addReadPointUserCancel(String url) {
		ToastUtil.makeText("充值已取消", 1000);
	}

	@Override
	public void addReadPointErr(String url) {
		ToastUtil.makeText("充值失败", 1000);
	}

	@Override
	public void submitOrder4AndroidSuccess(SubmitBook book) {
		// The returned SubmitBook is not used; ownership is checked again through the detail
		// request in onBought.
		onBought();
	}

	@Override
	public void submitOrder4AndroidFail(String err) {
		ToastUtil.makeText("购买失败", 1000);
	}

	@Override
	public void submitOrder4AndroidErr(String err) {
		ToastUtil.makeText(err, 1000);
	}

	/** Asks for the bought book's download address, then swaps the trial for it. */
	private void onBought() {
		if (mReaderActivity == null || mBookEntity == null)
			return;
		// Copied into finals so the callback works on the activity and book of this request, even
		// if a setter replaces the fields before the answer comes.
		final Activity activity = mReaderActivity;
		final BookEntity book = mBookEntity;
		SendActionHelper.getInstance().getBookDetailIos(activity, "" + book.getBookID(), "" + book.getProductID(), new NetCallback() {
			@Override
			public void onSuccess(Object obj) {
				BookDetail detail = (BookDetail) obj;
				// Both ownership and a non-empty download URL are required; otherwise a failure
				// toast shows and the trial copy stays untouched.
				if (!detail.hasBought || TextUtils.isEmpty(detail.bookDownUrl)) {
					ToastUtil.makeText("购买失败", 1000);
					return;
				}
				LocalApp app = LocalApp.getInstance();
				// The trial file goes first, because the bought copy is later downloaded to the
				// same local path.
				new File(book.getLocalURL()).delete();
				try {
					// A failed removal from the database is only logged; the book is still added
					// again below.
					app.mBookController.getBookEntityManager().remove(book);
				} catch (SQLException e) {
					LogUtil.e(TAG, e.toString());
				}
				// The source value, bought flag, download flag and current user's credentials are
				// all set before addBook, so the saved record carries them.
				book.setBookSource(3);
				book.setHasBought(true);
				book.setDowloadIsOK(0);
				book.setUserID(UserEntity.getInstance().getUserID());
				book.setUserpwd(UserEntity.getInstance().getPwd());
				book.setUsername(UserEntity.getInstance().getUserName());
				book.setBookDownUrl(detail.bookDownUrl);
				app.mBookController.addBook(book);
				app.mDownloadController.downloadFileAsync(book.getBookDownUrl(), book.getLocalURL());
				// The reader closes right after the download is queued, without waiting for it to
				// finish.
				activity.finish();
			}

			@Override
			public void onFail(String msg) {
				ToastUtil.makeText(msg, 1000);
			}
		});
	}
}
