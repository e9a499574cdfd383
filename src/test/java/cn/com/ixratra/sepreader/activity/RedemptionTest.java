/*
 * Tests redeeming a code reached from the bookshelf, with a fresh BookServer for each test and a
 * logout after it. The path runs from the main screen through the shelf fragment's more-function
 * button and the dialog's third row to the scan screen, then through its manual-input button to
 * the entry screen. An unknown code is entered first and must leave the entry screen in front with
 * an error toast. The valid code then opens the code's book list, where book 3 is claimed and the
 * server records it as paid.
 */
package cn.com.ixratra.sepreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bookserver.BookServer;
import cn.com.ixratra.sepreader.bean.Book;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A redemption code from the shelf's "more" dialog: scan page, typed by hand (an unknown code is refused), the
 * code's books, one of them claimed for free.
 */
@RunWith(RobolectricTestRunner.class)
public class RedemptionTest {

	private BookServer server;

	@Before
	public void server() {
		AppStart.host();
		server = BookServer.start();
	}

	@After
	public void logout() {
		LoggedIn.logout();
	}

	private static void enter(Activity manual, String code) throws Exception {
		Thread.sleep(500); // CommonUtils.isFastDoubleClick
		((EditText) manual.findViewById(R.id.manual_input)).setText(code);
		manual.findViewById(R.id.manual_ok).performClick();
	}

	@Test
	public void claimABookWithARedemptionCode() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppStart.follow(main);
		String userID = LoggedIn.as(server, "redeem");
		// The more-function button is in the shelf fragment's view, not the activity's layout, so
		// it is found through MainActivity.fragments.
		main.fragments.get(MainActivity.PAGE_ITEM_BOOKSHELF).getView().findViewById(R.id.morefunction_indicator).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.row03_logo).performClick();
		Activity scan = AppStart.follow(main);
		assertEquals(ScanCrCodeActivity.class, scan.getClass());
		scan.findViewById(R.id.main_btn_manual_input).performClick();
		Activity manual = AppStart.follow(scan);
		assertEquals(ManualInputCrCodeActivity.class, manual.getClass());

		enter(manual, "NOSUCHCODE");
		// follow returning the same screen shows that no new screen was opened.
		assertEquals(manual, AppStart.follow(manual));
		assertEquals("兑换码不存在，请确认后重新输入", ShadowToast.getTextOfLatestToast());
		// The entry screen stays open for another try.
		assertFalse(manual.isFinishing());

		enter(manual, "GIFT2015");
		Activity subject = AppStart.follow(manual);
		assertEquals(RedemptionCodeSubjectActivity.class, subject.getClass());
		assertEquals("新人礼包", ((TextView) subject.findViewById(R.id.tv_topnavbar_title)).getText().toString());
		ListView list = (ListView) subject.findViewById(R.id.listView_book);
		ListAdapter books = list.getAdapter();
		int row = -1;
		for (int i = 0; i < books.getCount(); i++) {
			Object item = books.getItem(i);
			// row ends as the index of the item that is a Book with ID 3; every other item leaves
			// row unchanged.
			row = item instanceof Book && ((Book) item).getBookID() == 3 ? i : row;
		}
		TextView claim = (TextView) books.getView(row, null, list).findViewById(R.id.discount_price);
		// For this free book, the price field reads as a claim button; after the claim it shows
		// the download label.
		assertEquals("立即领取", claim.getText().toString());
		Thread.sleep(500);
		claim.performClick();
		AppStart.follow(subject);
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		// The server records book 3 as paid for this user.
		assertTrue(server.state.hasPaid(userID, "3"));
		assertEquals("点击下载", claim.getText().toString());
	}
}
