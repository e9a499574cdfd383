/*
 * Searches the book store on one search screen three times: by an author, by part of a title, and
 * with a key that matches nothing. Each search's list must hold only its own hits, and a search
 * with no hits hides the list and shows the no-result view.
 */
package cn.com.ixratra.sepreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The book store search finds books by author and by name; each search shows its own results, or only its no-result note. */
@RunWith(RobolectricTestRunner.class)
public class BookCitySearchTest {

	/**
	 * Types the key, taps search and waits with AppStart.follow, then collects the bookName of
	 * each non-null adapter item and skips the null items.
	 */
	private static List<String> find(BookCitySearchActivity search, String key) throws Exception {
		((EditText) search.findViewById(R.id.book_mask_search_edit)).setText(key);
		search.findViewById(R.id.book_mask_search_btn).performClick();
		AppStart.follow(search);
		ListAdapter adapter = ((ListView) search.findViewById(R.id.bookcity_mask_list)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object row = adapter.getItem(i);
			if (row != null) {
				names.add(String.valueOf(((Map<?, ?>) row).get("bookName")));
			}
		}
		return names;
	}

	@Test
	public void searchByAuthorThenByName() throws Exception {
		AppStart.host();
		BookCitySearchActivity search = Robolectric.buildActivity(BookCitySearchActivity.class).setup().get();
		// Lets the screen's startup requests finish before the first search.
		AppStart.follow(search);
		assertEquals(Arrays.asList("登鹳雀楼"), find(search, "王之涣"));
		assertEquals(Arrays.asList("静夜思"), find(search, "静夜"));
		// The names found are not used. The assertions only check which view is shown, and isShown
		// is true only when the view and all of its ancestors are visible.
		find(search, "无此书");
		assertFalse(search.findViewById(R.id.bookcity_mask_list).isShown());
		assertTrue(search.findViewById(R.id.bookcity_mask_no_search_data).isShown());
	}
}
