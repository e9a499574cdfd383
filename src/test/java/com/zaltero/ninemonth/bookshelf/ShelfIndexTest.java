package com.zaltero.ninemonth.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ListView;

import bookserver.BookServerRule;

import com.JoyReading.R;
import com.zaltero.ninemonth.NineTestSupport;
import com.zaltero.ninemonth.bookstore.StoreMain;
import com.zaltero.ninemonth.po.User;
import com.zaltero.ninemonth.bookstore.parsexml.entry.book.AbstrBookSummary;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.zaltero.ninemonth.support.FaApplication.class)
public class ShelfIndexTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	@Before
	public void setUp() {
		NineTestSupport.newProcess();
	}

	/** The first run: the shelf's welcome screen, then the store with the server's recommended books. */
	@Test
	public void firstRunOpensTheStore() {
		StoreMain store = NineTestSupport.openStore();
		ListView recommended = (ListView) store.findViewById(R.id.store_booklist_r);
		NineTestSupport.waitFor("the recommended books",
				() -> recommended.getAdapter() != null && recommended.getAdapter().getCount() > 0);
		// ranked by the catalogue; the TXT book is not sold in this version's store
		assertEquals(2, recommended.getAdapter().getCount());
		assertEquals("静夜思", ((AbstrBookSummary) recommended.getAdapter().getItem(0)).getTitle());
		assertEquals("登鹳雀楼", ((AbstrBookSummary) recommended.getAdapter().getItem(1)).getTitle());
	}

	/** A device with neither phone nor Android id: a random id, kept when the shelf is made again. */
	@Test
	public void shelfStartsTwiceWithoutADeviceId() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "");
		Robolectric.buildActivity(ShelfIndex.class).setup();
		String id = User.getInstance().getDeviceID();
		Robolectric.buildActivity(ShelfIndex.class).setup();
		assertEquals(36, id.length());
		assertEquals(id, User.getInstance().getDeviceID());
	}

	/** The back key on the shelf asks before leaving, and the shelf stays while it asks. */
	@Test
	public void backKeyAsksBeforeLeaving() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShelfIndex shelf = Robolectric.buildActivity(ShelfIndex.class).setup().get();
		shelf.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shelf.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(shelf.isFinishing());
	}
}
