package cn.com.ixratra.sepreader.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListAdapter;

import cn.com.ixratra.sepreader.ui.PullDownUpListView;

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

/** The store search from the book city: results come a page of ten at a time, a sort re-lists them, a new search starts over. */
@RunWith(RobolectricTestRunner.class)
public class BookCitySearchPagingTest {

	private static List<String> shown(Activity search) {
		ListAdapter adapter = ((PullDownUpListView) search.findViewById(R.id.bookcity_mask_list)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object row = adapter.getItem(i);
			if (row != null) {
				names.add(String.valueOf(((Map<?, ?>) row).get("bookName")));
			}
		}
		return names;
	}

	private static List<String> find(Activity search, String key) throws Exception {
		((EditText) search.findViewById(R.id.book_mask_search_edit)).setText(key);
		search.findViewById(R.id.book_mask_search_btn).performClick();
		AppStart.follow(search);
		return shown(search);
	}

	/** The user drags the list's end upwards and lets go. */
	private static void pullUp(PullDownUpListView list) {
		int n = list.getAdapter().getCount();
		list.onScroll(list, 0, n, n);
		long t = SystemClock.uptimeMillis();
		for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, 2000}, {MotionEvent.ACTION_MOVE, 1990},
				{MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
			list.onTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
		}
	}

	/** The search screen, opened from the book city's search button. */
	private static Activity openSearch() throws Exception {
		AppStart.host();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppStart.follow(main);
		main.viewPager.setCurrentItem(MainActivity.PAGE_ITEM_BOOKCITY, false);
		main.findViewById(R.id.btn_serb).performClick();
		return AppStart.follow(main);
	}

	@Test
	public void pagesSortsAndStartsANewSearchAtPageOne() throws Exception {
		Activity search = openSearch();
		assertEquals(BookCitySearchActivity.class, search.getClass());

		// eleven books by 佚名 (by date: 其一 ... 十一): the first page has ten, pulling up adds the eleventh
		assertEquals(Arrays.asList("无题其一", "无题其二", "无题其三", "无题其四", "无题其五", "无题其六", "无题其七",
				"无题其八", "无题其九", "无题其十"), find(search, "佚名"));
		pullUp((PullDownUpListView) search.findViewById(R.id.bookcity_mask_list));
		AppStart.follow(search);
		assertEquals(11, shown(search).size());
		assertEquals("无题十一", shown(search).get(10));

		// by price, cheapest first: all eleven rows that were shown
		search.findViewById(R.id.rb_price).performClick();
		AppStart.follow(search);
		assertEquals(Arrays.asList("无题其四", "无题其七", "无题其二", "无题其九", "无题其六", "无题十一", "无题其一",
				"无题其十", "无题其五", "无题其八", "无题其三"), shown(search));

		assertEquals(Arrays.asList("静夜思"), find(search, "静夜"));
	}

	@Test
	public void aSearchAfterAOnePageSearchStillLoadsMorePages() throws Exception {
		Activity search = openSearch();

		// one hit fits one page; the next search has eleven, and pulling up still brings the eleventh
		assertEquals(Arrays.asList("静夜思"), find(search, "静夜"));
		assertEquals(10, find(search, "佚名").size());
		pullUp((PullDownUpListView) search.findViewById(R.id.bookcity_mask_list));
		AppStart.follow(search);
		assertEquals(11, shown(search).size());
		assertEquals("无题十一", shown(search).get(10));
	}
}
