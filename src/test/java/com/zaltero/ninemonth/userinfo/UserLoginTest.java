/*
 * Tests the login activity's register, login, logout and orders pages against the book server.
 * setUp reaches the login screen as a user would, through the shelf's account button, once the
 * first run has opened the store. The tests then switch pages inside that one activity, read views
 * by id and compare with the users stored on the server. Refusals appear as text in a page's wait
 * dialog and are checked against the app's strings.
 */
package com.zaltero.ninemonth.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import bookserver.BookServerRule;
import bookserver.Catalogue;

import com.JoyReading.R;
import com.zaltero.ninemonth.NineTestSupport;
import com.zaltero.ninemonth.bookshelf.ShelfIndex;
import com.zaltero.ninemonth.common.ConstContainer;
import com.zaltero.ninemonth.support.BookShelfSupport.BookInfoSupport;
import com.zaltero.ninemonth.po.User;
import com.zaltero.ninemonth.util.dialog.WaitDialog;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.zaltero.ninemonth.support.FaApplication.class)
public class UserLoginTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	/**
	 * Pages replace one another inside this one activity, so views are looked up again after each
	 * switch.
	 */
	private UserLogin login;

	@Before
	public void setUp() {
		NineTestSupport.newProcess();
		ShelfIndex shelf = Robolectric.buildActivity(ShelfIndex.class).setup().get();
		// Idle time lets the shelf's first run go on to the store, and next() takes that start so
		// the account button's start is the one returned below.
		NineTestSupport.idleFor(1600);
		NineTestSupport.next(com.zaltero.ninemonth.bookstore.StoreMain.class);
		shelf.findViewById(R.id.shelf_index_right_count).performClick();
		login = NineTestSupport.next(UserLogin.class);
	}

	/** Register (with the page's own code), log out, a wrong password is refused, the right one logs in. */
	@Test
	public void registerAndLogIn() {
		// The top-right control switches to the register page.
		NineTestSupport.touch(login.findViewById(R.id.login_top_right_LinearLayout));
		((EditText) login.findViewById(R.id.register_username)).setText("阿九");
		((EditText) login.findViewById(R.id.register_email)).setText("jiu@example.org");
		((EditText) login.findViewById(R.id.register_password)).setText("jiujiu9");
		((EditText) login.findViewById(R.id.register_repassword)).setText("jiujiu9");
		// The page shows its own code with spaces in it, and the spaces are removed before the
		// code is typed back.
		String code = ((TextView) login.findViewById(R.id.reg_code)).getText().toString().replace(" ", "");
		((EditText) login.findViewById(R.id.register_token)).setText(code);
		NineTestSupport.tap(login.findViewById(R.id.reg_button));
		// user_username exists only on the account page, so finding it marks the register as done.
		NineTestSupport.waitFor("the account page", () -> login.findViewById(R.id.user_username) != null);
		assertEquals("阿九", ((TextView) login.findViewById(R.id.user_username)).getText().toString());
		Map<String, String> registered = server.server().state.user("jiu@example.org");
		assertNotNull(registered);
		assertEquals("阿九", registered.get("nickName"));

		// The account page's top-right control logs out, which clears the user's name.
		NineTestSupport.touch(login.findViewById(R.id.userinfo_top_right));
		assertNull(User.getInstance().getUsername());
		((EditText) login.findViewById(R.id.login_username)).setText("jiu@example.org");
		((EditText) login.findViewById(R.id.login_password)).setText("wrong-one");
		WaitDialog wait = (WaitDialog) login.findViewById(R.id.WaitDialog);
		// tapLogin returns once the wait dialog holds a message, which here is the server's
		// refusal of the wrong password.
		NineTestSupport.tapLogin(login, () -> wait.getInfo() != null && !wait.getInfo().isEmpty());
		assertEquals(login.getString(R.string.LOGIN_PASSWORD_ERROR), wait.getInfo());
		// There is no account page and no user, so the refused login changed nothing.
		assertNull(login.findViewById(R.id.user_username));
		assertNull(User.getInstance().getUsername());

		NineTestSupport.logIn(login, "jiu@example.org", "jiujiu9");
		assertEquals("阿九", ((TextView) login.findViewById(R.id.user_username)).getText().toString());
		assertEquals("jiu@example.org", User.getInstance().getUsername());
	}

	/** The register page refuses unequal passwords itself, and an address the server already knows. */
	@Test
	public void registerRefusals() {
		NineTestSupport.registered(server.server(), "taken@example.org", "secret5", "先来");
		login.findViewById(R.id.login_top_right_LinearLayout).performClick();
		// The register page has its own wait dialog, separate from the login page's.
		WaitDialog wait = (WaitDialog) login.findViewById(R.id.regWaitDialog);
		((EditText) login.findViewById(R.id.register_username)).setText("后到");
		((EditText) login.findViewById(R.id.register_email)).setText("taken@example.org");
		((EditText) login.findViewById(R.id.register_password)).setText("secret6");
		((EditText) login.findViewById(R.id.register_repassword)).setText("secret7");
		String code = ((TextView) login.findViewById(R.id.reg_code)).getText().toString().replace(" ", "");
		((EditText) login.findViewById(R.id.register_token)).setText(code);
		// This is asserted without a wait because the unequal passwords are refused on the device,
		// before any request is made.
		login.findViewById(R.id.reg_button).performClick();
		assertEquals("两次密码不同!", wait.getInfo());

		((EditText) login.findViewById(R.id.register_repassword)).setText("secret6");
		NineTestSupport.tap(login.findViewById(R.id.reg_button));
		// The wait ends when the message changes from the local refusal to the server's.
		NineTestSupport.waitFor("the server's refusal", () -> !"两次密码不同!".equals(wait.getInfo()));
		assertEquals(login.getString(R.string.REGISTER_USERID_HAS_EXISTED), wait.getInfo());
		// The first account keeps its nickname, so the refused register wrote nothing over it.
		assertEquals("先来", server.server().state.user("taken@example.org").get("nickName"));
		assertNull(login.findViewById(R.id.user_username));
	}

	/** The account page's orders: the books this user has paid for, from the server's bookshelf feed; one downloads. */
	@Test
	public void purchasedBooksList() {
		NineTestSupport.registered(server.server(), "zhang@example.org", "secret3", "老张");
		String userID = server.server().state.user("zhang@example.org").get("userID");
		// Records on the server a payment by this user, so the bookshelf feed lists that book.
		server.server().state.markPaid(userID, "2", "2015-06-01");
		NineTestSupport.logIn(login, "zhang@example.org", "secret3");
		// Opens the orders page, whose list is filled from the server.
		login.findViewById(R.id.order_user_next).performClick();
		ListView ordered = (ListView) login.findViewById(R.id.ordered_list);
		NineTestSupport.waitFor("the purchased books",
				() -> ordered.getAdapter() != null && ordered.getAdapter().getCount() > 0);
		assertEquals(1, ordered.getAdapter().getCount());
		// The row is built through the adapter, so its views can be read and clicked without a
		// layout pass.
		android.view.View row = ordered.getAdapter().getView(0, null, ordered);
		assertEquals("登鹳雀楼", ((TextView) row.findViewById(R.id.title)).getText().toString());
		// The row's second icon starts the paid book's download into the user's folder.
		row.findViewById(R.id.imageicon2).performClick();
		File book = new File(ConstContainer.SDCARDPATH + "zhang@example.org/登鹳雀楼.pdf");
		long size = Catalogue.data("books/dengguanquelou.pdf").length;
		// The download is done when the file's length equals that of the catalogue's PDF, and the
		// shelf must then have its record.
		NineTestSupport.waitFor("the paid book's download", () -> book.length() == size);
		assertNotNull(BookInfoSupport.getInstance(login).getOneBookInfo(book.getPath()));
	}
}
