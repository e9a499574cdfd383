package com.zaltero.ninemonth.bookshelf;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import bookserver.BookServerRule;

import com.JoyReading.R;
import com.zaltero.ninemonth.NineTestSupport;
import com.zaltero.ninemonth.bookstore.StoreMain;
import com.zaltero.ninemonth.bookstore.parsexml.entry.book.AbstrBookSummary;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
}
