/*
 * Robolectric test that follows a book city banner to its category list and then to a book's
 * details. It checks the intent extras carried at each step and that the list has two rows.
 */
package com.dralavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.common.view.pulltorefresh.PullLoadMoreRecyclerView;
import com.dralavo.ui.launch.SortPageListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import bookserver.BookServerRule;

/** A category banner of the book city opens its book list; a book of it opens its details. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class SortPageListTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	@Test
	public void categoryBannerListsItsBooks() {
		MainActivity main = Screens.openMain();
		main.findViewById(R.id.tiltle_bookcity).performClick();
		Screens.layout(main.getWindow().getDecorView());
		ViewGroup banner = (ViewGroup) main.findViewById(R.id.viewpager_advert);
		// More than one banner child must exist before any of them is clicked.
		Screens.await(() -> banner.getChildCount() > 1);

		// the catalogue's second advert links to category 11 (two books)
		Intent list = null;
		// Each banner child is clicked in turn until one starts the category list. The inner loop
		// drains every intent that click queued and keeps only a SortPageListActivity one, so
		// nothing stale is read on the next pass.
		for (int i = 0; i < banner.getChildCount() && list == null; i++) {
			banner.getChildAt(i).performClick();
			for (Intent next; (next = shadowOf(Screens.app()).getNextStartedActivity()) != null;) {
				if (SortPageListActivity.class.getName().equals(next.getComponent().getClassName())) {
					list = next;
				}
			}
		}
		assertNotNull("no book list opened", list);
		// The category id travels as a string extra.
		assertEquals("11", list.getStringExtra("CID"));

		SortPageListActivity page = Screens.open(SortPageListActivity.class, list);
		RecyclerView rows = ((PullLoadMoreRecyclerView) page.findViewById(R.id.dra_list)).getRecyclerView();
		Screens.await(() -> rows.getAdapter().getItemCount() > 0);
		assertEquals(2, rows.getAdapter().getItemCount());
		TextView name = (TextView) Screens.row(rows, 0).findViewById(R.id.tv_item_book_name);
		assertEquals("静夜思", name.getText().toString());

		// Clicking the first row, whose title was just checked, starts the details screen with
		// that book's id as the string "1".
		Screens.row(rows, 0).performClick();
		Intent details = shadowOf(Screens.app()).getNextStartedActivity();
		assertEquals(BookDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1", details.getStringExtra("BOOKID"));
	}
}
