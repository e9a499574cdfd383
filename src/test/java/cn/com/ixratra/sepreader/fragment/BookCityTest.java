/*
 * Opens the book city's category tab, expands the first of two groups, clicks category 唐诗 and
 * checks that its two books are listed. It then clicks the first book row and checks that the
 * details page shows the author read from that row.
 */
package cn.com.ixratra.sepreader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixratra.sepreader.activity.BookDetailsActivity;
import cn.com.ixratra.sepreader.activity.MainActivity;
import cn.com.ixratra.sepreader.activity.SortPageListActivity;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The book city's categories: a category lists its books, a book opens its details. */
@RunWith(RobolectricTestRunner.class)
public class BookCityTest {

	@Before
	public void server() {
		AppStart.host();
	}

	/**
	 * Returns the first view with the given id whose text matches, or null if none does.
	 */
	private static View textView(View root, int id, String text) {
		for (View v : AppStart.viewsWithId(root, id)) {
			if (text.equals(((TextView) v).getText().toString())) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void categoryListsItsBooksAndABookOpensItsDetails() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppStart.follow(main);
		// The pager moves to the book city page before the third radio tab opens the category
		// list.
		main.viewPager.setCurrentItem(MainActivity.PAGE_ITEM_BOOKCITY, false);
		main.findViewById(R.id.rd_radio3).performClick();
		AppStart.follow(main);

		ExpandableListView groups = (ExpandableListView) main.findViewById(R.id.elv_classify_list);
		assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
		groups.expandGroup(0);
		// Idling lets the expanded group lay out its child rows so they can be found.
		shadowOf(Looper.getMainLooper()).idle();
		View tang = textView(groups, R.id.table_row_text, "唐诗");
		assertNotNull("category 唐诗 shown", tang);
		tang.performClick();

		Activity list = AppStart.follow(main);
		assertEquals(SortPageListActivity.class, list.getClass());
		ListView books = (ListView) list.findViewById(R.id.listView_book);
		List<String> names = new ArrayList<String>();
		// This adapter spans any header rows too; null items, as headers added without data give,
		// are skipped.
		for (int i = 0; i < books.getAdapter().getCount(); i++) {
			Object item = books.getAdapter().getItem(i);
			if (item != null) {
				names.add(String.valueOf(((Map<?, ?>) item).get("bookName")));
			}
		}
		// Sorting removes any dependence on the server's order.
		Collections.sort(names);
		assertEquals(Arrays.asList("登鹳雀楼", "静夜思"), names);

		// Positions count header rows, so the first book row sits at getHeaderViewsCount().
		int first = books.getHeaderViewsCount();
		View row = books.getAdapter().getView(first, null, books);
		String author = ((TextView) row.findViewById(R.id.tv_book_author)).getText().toString();
		books.performItemClick(row, first, 0);
		Activity details = AppStart.follow(list);
		assertEquals(BookDetailsActivity.class, details.getClass());
		List<String> shown = AppStart.visibleTexts(details.getWindow().getDecorView());
		// The assertion message prints every shown text if the author is missing.
		assertTrue(shown.toString(), shown.contains(author));
	}
}
