/*
 * Exercises the store features through the app's controllers and SendActionHelper, against the
 * book server from BookServerRule and its fixed catalogue. Every reply, success object or failure
 * text, is appended to heard; reply() waits for the first one and removes it, so each request is
 * matched with its reply in order. newUser registers an account with password "pw" and signs in
 * through Replies.login, returning the user id. Listeners added to the app's controllers are
 * removed once their replies have been read.
 */
package com.dralavo.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dralavo.LocalApp;
import com.dralavo.Replies;
import com.dralavo.common.view.dialog.PayDialogFragment;
import com.dralavo.controller.Pay.PayHelper;
import com.dralavo.controller.Pay.ReadPoint.AddReadPointController;
import com.dralavo.controller.Pay.ReadPoint.BuyBookWithReadpointController;
import com.dralavo.controller.Pay.SubmitOrder4AndroidController;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.entity.BookEntity;
import com.dralavo.common.utils.AppUtil;
import com.dralavo.model.httpmsg.BookComments;
import com.dralavo.model.httpmsg.BookUrl;
import com.dralavo.model.httpmsg.BookDetail;
import com.dralavo.model.httpmsg.BuyBook;
import com.dralavo.model.httpmsg.Coupons;
import com.dralavo.model.httpmsg.Painfo;
import com.dralavo.model.httpmsg.PayType;
import com.dralavo.model.httpmsg.ResourcesInfo;
import com.dralavo.model.httpmsg.SignUp;
import com.dralavo.model.httpmsg.SubmitBook;
import com.dralavo.ui.Pay.ReadPoint.SelectPayActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import bookserver.BookServerRule;
import bookserver.Catalogue;

/** Book city search and details, comments, coupons, sign-in and buying, as the screens call them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class StoreJobsTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	private LocalApp app;
	/**
	 * Success objects and failure strings are stored together; each test casts a reply to the type
	 * it expects.
	 */
	private final List<Object> heard = new ArrayList<Object>();

	private final NetCallback callback = new NetCallback() {
		@Override
		public void onSuccess(Object obj) {
			heard.add(obj);
		}

		@Override
		public void onFail(String error) {
			heard.add(error);
		}
	};

	@Before
	public void setUp() {
		app = (LocalApp) RuntimeEnvironment.getApplication();
	}

	/**
	 * The returned user id is what the server's state uses to mark a purchase paid.
	 */
	private String newUser(String name) {
		server.server().state.register(name, "pw");
		return Replies.login(app, name, "pw");
	}

	/**
	 * Removing the head means a reply left unread would be returned to the next caller and break
	 * the pairing.
	 */
	private Object reply() {
		Replies.await(() -> !heard.isEmpty());
		return heard.remove(0);
	}

	@Test
	public void searchFindsBooksAndDetailsShowThem() {
		SearchController search = new SearchController(app);
		search.addListener(new SearchController.BookCitySearchListListener() {
			@Override
			public void onGetSearchListSuccess(ArrayList<BookEntity> list, int alllSize) {
				heard.add(list);
			}

			@Override
			public void onGetSearchListError(String str) {
				heard.add(str);
			}

			@Override
			public void onGetSearchListFail(String str) {
				heard.add(str);
			}
		});
		// Searches by author, first page; the result list itself becomes the reply.
		search.bookCitySearch(app, "王之涣", 1);
		@SuppressWarnings("unchecked")
		List<BookEntity> found = (List<BookEntity>) reply();
		assertEquals(1, found.size());
		assertEquals("登鹳雀楼", found.get(0).getBookName());
		// Book id 2 with product id 102 is the pair passed to the detail, URL, comment and payment
		// calls below.
		assertEquals(102, found.get(0).getProductID());

		// Book id comes first, then product id.
		SendActionHelper.getInstance().getBookDetailIos(app, "2", "102", callback);
		BookDetail detail = (BookDetail) reply();
		assertEquals("T", detail.isSuccess);
		assertEquals("登鹳雀楼", detail.bookName);
		assertEquals("200", detail.readpoint);
		assertFalse("a priced book is not bought", detail.hasBought);

		// this version's store can't save a TXT book, so 春晓 is in none of its answers
		assertEquals("静夜思", detail.recentlybooks.get(0).bookName);
		// Exactly one recent book is listed.
		assertEquals(1, detail.recentlybooks.size());
		search.bookCitySearch(app, "孟浩然", 1);
		// An author with no stored books gives an empty list, not a failure.
		assertTrue(((List<?>) reply()).isEmpty());
		SendActionHelper.getInstance().getBookDetailIos(app, "3", "103", callback);
		// An unknown book and product pair is answered with isSuccess "F".
		assertEquals("F", ((BookDetail) reply()).isSuccess);
	}

	@Test
	public void bookCityGetsItsPagesAndBanners() {
		GetResourcesController resources = new GetResourcesController();
		resources.addListener(new GetResourcesController.GetResourcesListener() {
			@Override
			public void ongetResourcesSuccess(ResourcesInfo info) {
				heard.add(info);
			}

			@Override
			public void ongetResourcesFailed(String msg) {
				heard.add(msg);
			}

			@Override
			public void ongetResourcesInfoError(String error) {
				heard.add(error);
			}
		});
		resources.sendGetResourcesAction(app);
		assertTrue(reply() instanceof ResourcesInfo);
		// After the resource call, the app's static resource info points its store page at the
		// local test server.
		assertTrue(LocalApp.getResourcesInfo().bookstoreUrl.startsWith("http://127.0.0.1:"));

		AdvertController.AdvertListener banners = new AdvertController.AdvertListener() {
			@Override
			public void getAdverInfoSuccess(List<Painfo> content) {
				heard.add(content);
			}

			@Override
			public void getAdverInfoFailed() {
				heard.add("failed");
			}
		};
		app.mAdvertController.addListener(banners);
		// The first of the two banners opens book 1 by type "book".
		app.mAdvertController.getAdvertInfos(app);
		@SuppressWarnings("unchecked")
		List<Painfo> ads = (List<Painfo>) reply();
		app.mAdvertController.removeListener(banners);
		assertEquals(2, ads.size());
		assertEquals("1", ads.get(0).param.bookId);
		assertEquals("book", ads.get(0).param.type);
	}

	@Test
	public void aBookDownloadsToItsShelfPath() throws Exception {
		// Storage is marked mounted before the download writes to the books folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SendActionHelper.getInstance().getBookUrl(app, "2", "102", callback);
		// The download address comes from the server's book URL reply.
		String url = ((BookUrl) reply()).downUrl;
		DownloadController.DownloadProcessCallback progress = new DownloadController.DownloadProcessCallback() {
			@Override
			public void onFailure(String u) {
				heard.add("failed " + u);
			}

			@Override
			public void onSuccess(String u) {
				heard.add(u);
			}

			@Override
			public boolean onUpdate(String u, int curSize, int count) {
				// Returning true each time lets the download go on; progress is not recorded, so
				// only success or failure lands in heard.
				return true;
			}
		};
		app.mDownloadController.addListener(progress);
		File file = new File(AppUtil.getBookSRootFile(app), "2.pdf");
		app.mDownloadController.downloadFileAsync(url, file.getPath());
		// On success the callback passes back the URL it downloaded.
		assertEquals(url, reply());
		app.mDownloadController.removeListener(progress);
		assertNull("a finished download leaves the task list", app.mDownloadController.getDownloadTask(url));
		// The saved file must match the catalogue's PDF byte for byte.
		assertArrayEquals(Catalogue.data("books/dengguanquelou.pdf"), Files.readAllBytes(file.toPath()));
	}

	@Test
	public void commentsAreKeptPerBook() {
		// Signing in first means the comment carries this user's name.
		newUser("dra_commenter");
		SendActionHelper.getInstance().getBookComments(app, "2", "102", 100, 1, callback);
		// The count is read first, so the checks below hold whatever comments the book already
		// had.
		int before = Integer.parseInt(((BookComments) reply()).pageAllSize);
		SendActionHelper.getInstance().submitComments(app, "2", "102", "好诗", callback);
		assertEquals("T", ((com.dralavo.model.base.BaseHttpMsgModel) reply()).isSuccess);
		SendActionHelper.getInstance().getBookComments(app, "2", "102", 100, 1, callback);
		BookComments comments = (BookComments) reply();
		// pageAllSize is a string and grows by one, and the new comment sits at index before,
		// after the existing ones.
		assertEquals(String.valueOf(before + 1), comments.pageAllSize);
		assertEquals(before + 1, comments.bookComments.size());
		assertEquals("好诗", comments.bookComments.get(before).content);
		assertEquals("dra_commenter", comments.bookComments.get(before).commentator);
	}

	@Test
	public void couponIsAddedOnceAndListed() {
		newUser("dra_couponer");
		final List<String> events = new ArrayList<String>();
		CouponsController.AddCouponsListener adds = new CouponsController.AddCouponsListener() {
			@Override
			public void addCouponsSuccess() {
				events.add("added");
			}

			@Override
			public void addCouponsError() {
				events.add("refused");
			}

			@Override
			public void addCouponsNetWorkError() {
				events.add("network");
			}
		};
		CouponsController.CouponsListener lists = new CouponsController.CouponsListener() {
			@Override
			public void getCouponsSuccess(Coupons list) {
				heard.add(list);
			}

			@Override
			public void getCouponsError(String err) {
				heard.add(err);
			}
		};
		app.mCouponsController.addListener(adds);
		app.mCouponsController.addListener(lists);
		app.mCouponsController.addCoupons(app, "TANG2015");
		// Waiting for the first add means the repeat is sent only after the code is already held,
		// so it is refused.
		Replies.await(() -> events.size() == 1);
		app.mCouponsController.addCoupons(app, "TANG2015");
		app.mCouponsController.addCoupons(app, "NOSUCH");
		Replies.await(() -> events.size() == 3);
		assertEquals("[added, refused, refused]", events.toString());
		// Add results go only to the add listener; the list listener heard nothing.
		assertTrue("the add replies reach only the add listener", heard.isEmpty());

		app.mCouponsController.getCoupons(app);
		Coupons coupons = (Coupons) reply();
		// The one coupon is id 5001, neither out of date nor applied.
		assertEquals(1, coupons.coupons.size());
		assertEquals("5001", coupons.coupons.get(0).couponId);
		assertFalse(coupons.coupons.get(0).isOutDated());
		assertFalse(coupons.coupons.get(0).isApply());
		app.mCouponsController.removeListener(adds);
		app.mCouponsController.removeListener(lists);
	}

	@Test
	public void signInCountsTodayOnce() {
		newUser("dra_signer");
		SignController sign = new SignController();
		sign.addListener(new SignController.ISignListener() {
			@Override
			public void onSignUpSuccess(SignUp signUp) {
				heard.add(signUp);
			}

			@Override
			public void onSignUpFailed(String errInfo) {
				heard.add(errInfo);
			}
		});
		SignInfoController info = new SignInfoController();
		info.addListener(new SignInfoController.ISignInfoListener() {
			@Override
			public void onSignInfoSuccess(SignUp signUp) {
				heard.add(signUp);
			}

			@Override
			public void onSignInfoFailed(String errInfo) {
				heard.add(errInfo);
			}
		});
		info.sendSignInfoAction(app);
		// Before signing, today's info says not signed.
		assertFalse(((SignUp) reply()).isSign);
		sign.sendSignAction(app);
		assertEquals("签到成功", ((SignUp) reply()).signUpPrompt);
		sign.sendSignAction(app);
		// A second sign on the same day is answered with a different prompt, not a second count.
		assertEquals("今天已签到", ((SignUp) reply()).signUpPrompt);
		info.sendSignInfoAction(app);
		SignUp now = (SignUp) reply();
		assertTrue(now.isSign);
		assertEquals(1, now.signUpInfos.size());
		// Only one record exists, dated today in yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), now.signUpInfos.get(0).date);
	}

	@Test
	public void payTypeChoosesHowToPay() {
		newUser("dra_payer");
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.setTheme(com.JoyReading.R.style.Dra_AppTheme);
		BookEntity book = new BookEntity(2, "登鹳雀楼");
		book.setProductID(102);

		// no coupon and too few read points: the payment choice opens
		SendActionHelper.getInstance().getPayType(activity, "2", "102", "", "", callback);
		PayType payType = (PayType) reply();
		// The result "addMoreReadpoint" makes payLogic start SelectPayActivity, seen as the
		// activity's next started intent.
		assertEquals("addMoreReadpoint", payType.result);
		PayHelper.payLogic(activity, book, payType, null, null, activity.getSupportFragmentManager(), true);
		assertEquals(SelectPayActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// with a coupon: the pay dialog asks to use it
		CouponsController.AddCouponsListener adds = new CouponsController.AddCouponsListener() {
			@Override
			public void addCouponsSuccess() {
				heard.add("added");
			}

			@Override
			public void addCouponsError() {
				heard.add("refused");
			}

			@Override
			public void addCouponsNetWorkError() {
				heard.add("network");
			}
		};
		app.mCouponsController.addListener(adds);
		app.mCouponsController.addCoupons(app, "TANG2015");
		assertEquals("added", reply());
		app.mCouponsController.removeListener(adds);
		SendActionHelper.getInstance().getPayType(activity, "2", "102", "", "", callback);
		payType = (PayType) reply();
		// Once the account holds a coupon, the result changes to "coupon".
		assertEquals("coupon", payType.result);
		PayHelper.payLogic(activity, book, payType, null, null, activity.getSupportFragmentManager(), true);
		// Running pending transactions commits the dialog so findFragmentByTag can find it.
		activity.getSupportFragmentManager().executePendingTransactions();
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag(PayDialogFragment.TAG) instanceof PayDialogFragment);
	}

	@Test
	public void buyingAnswersUnpaidUntilTheBookIsPaid() {
		// The user id is kept for markPaid below.
		String userID = newUser("dra_buyer");
		BuyBookWithReadpointController.BuyBookWithReadpointListener buys =
				new BuyBookWithReadpointController.BuyBookWithReadpointListener() {
					@Override
					public void buyBookWithReadpointSuccess() {
						heard.add("bought");
					}

					@Override
					public void buyBookWithReadpointFail(String msg) {
						heard.add("fail " + msg);
					}

					@Override
					public void buyBookWithReadpointErr(String msg) {
						heard.add("err " + msg);
					}
				};
		AddReadPointController.AddReadPointListener topUps = new AddReadPointController.AddReadPointListener() {
			@Override
			public void addReadPointSuccess(String url) {
				heard.add("topped up");
			}

			@Override
			public void addReadPointUserCancel(String url) {
				heard.add("cancelled");
			}

			@Override
			public void addReadPointErr(String err) {
				heard.add("err " + err);
			}
		};
		SubmitOrder4AndroidController.SubmitOrder4AndroidListener orders =
				new SubmitOrder4AndroidController.SubmitOrder4AndroidListener() {
					@Override
					public void submitOrder4AndroidSuccess(SubmitBook book) {
						heard.add("ordered");
					}

					@Override
					public void submitOrder4AndroidFail(String msg) {
						heard.add("order failed");
					}

					@Override
					public void submitOrder4AndroidErr(String msg) {
						heard.add("order err");
					}
				};
		app.buyBookWithReadpointController.addListener(buys);
		app.addReadPointController.addListener(topUps);
		app.submitOrder4AndroidController.addListener(orders);
		// The finally block removes the three listeners even when an assertion fails.
		try {
			app.buyBookWithReadpointController.pay(app, "2", "102", "", "");
			// Without enough read points, the buy reaches the fail callback with the server's
			// message.
			assertEquals("fail 阅点不足", reply());
			app.addReadPointController.addReadpoint(app, "1", "alipay");
			// A top-up that was never paid is reported through the error callback.
			assertEquals("err 充值未支付", reply());
			app.submitOrder4AndroidController.sendsubmitOrder4AndroidAction(app, "102", "2", "");
			// The order for the unpaid book is refused through the fail callback.
			assertEquals("order failed", reply());

			// none bought: no list, as the bought-books page reads it
			SendActionHelper.getInstance().getBuyBook(app, 10, 1, callback);
			assertNull(((BuyBook) reply()).buybook);

			// only a test's own call marks a book paid
			server.server().state.markPaid(userID, "2", "2015-06-01");
			// The same buy call now succeeds because the server marks this book paid for the user.
			app.buyBookWithReadpointController.pay(app, "2", "102", "", "");
			assertEquals("bought", reply());
			// Page size 999, page 1, searching the bought books by part of the title.
			SendActionHelper.getInstance().searchBook(app, 999, 1, "鹳雀", callback);
			BuyBook bought = (BuyBook) reply();
			assertEquals(1, bought.buybook.size());
			// conversionEntity turns the bought record into a shelf entry whose source is
			// ALREADY_BUY.
			BookEntity shelfEntry = bought.buybook.get(0).conversionEntity();
			assertEquals(2, shelfEntry.getBookID());
			assertEquals(BookEntity.SOURCE_TYPE_ALREADY_BUY, shelfEntry.getBookSource());
			SendActionHelper.getInstance().searchBook(app, 999, 1, "静夜思", callback);
			// A title the user never bought gives a null list, not an empty one.
			assertNull(((BuyBook) reply()).buybook);
		} finally {
			app.buyBookWithReadpointController.removeListener(buys);
			app.addReadPointController.removeListener(topUps);
			app.submitOrder4AndroidController.removeListener(orders);
		}
	}
}
