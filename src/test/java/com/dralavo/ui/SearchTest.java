/*
 * Robolectric tests of book search: from the main screen's book city tab to the results list and
 * the stored search history, from the plain search screen's pull-to-refresh, and from a tag-opened
 * city search where a new keyword follows a pulled page. Each test runs with the BookServerRule
 * installed. Every check that depends on a reply is wrapped in Screens.await rather than asserted
 * at once.
 */
package com.dralavo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.JoyReading.R;
import com.dralavo.LocalApp;
import com.dralavo.common.view.pulltorefresh.PullLoadMoreRecyclerView;
import com.dralavo.db.Manager.SearchWordsMananger;
import com.dralavo.model.entity.SearchWordEntity;
import com.dralavo.ui.base.activity.CommonActivity;
import com.dralavo.ui.widget.FlowLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import bookserver.BookServerRule;

/** The book city search (from the main screen's title): results, then the word in the search history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApp.class)
public class SearchTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	@Test
	public void searchShowsCityResultsAndRemembersTheWord() throws Exception {
		MainActivity main = Screens.openMain();
		// The search button's visibility is checked only after this tab has been chosen.
		main.findViewById(R.id.tiltle_bookcity).performClick();
		View button = main.findViewById(R.id.right_search);
		assertTrue(button.isShown());
		// Emptying the started-activity queue first makes Screens.nextStarted return the intent
		// this click fires, not one left over from opening the main screen.
		shadowOf(Screens.app()).clearNextStartedActivities();
		button.performClick();
		CommonActivity search = Screens.open(CommonActivity.class, Screens.nextStarted());

		((EditText) search.findViewById(R.id.edit_search_edit)).setText("静夜思");
		search.findViewById(R.id.btn_search).performClick();
		PullLoadMoreRecyclerView results = (PullLoadMoreRecyclerView) search.findViewById(R.id.pull_loadmore_recycler_list);
		// The adapter can still be null before the reply arrives, so it is null-checked before its
		// count is read.
		Screens.await(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);
		assertEquals(View.VISIBLE, results.getVisibility());
		TextView name = (TextView) Screens.row(results.getRecyclerView(), 0).findViewById(R.id.tv_item_book_name);
		assertEquals("静夜思", name.getText().toString());

		// The word is read back from local storage, not from the screen, and must be the first
		// entry of the sorted list.
		List<SearchWordEntity> words = SearchWordsMananger.getInstance(search).getSortSearchWordEntity();
		assertEquals("静夜思", words.get(0).getSearchword());

		// Clearing the box goes back to the history, which now lists the word.
		search.findViewById(R.id.img_clear).performClick();
		PullLoadMoreRecyclerView history = (PullLoadMoreRecyclerView) search.findViewById(R.id.pull_loadmore_recycler_list_booksehlf);
		// The recent-words flow layout sits in the history list's last row.
		int last = history.getAdapter().getItemCount() - 1;
		FlowLayout recent = (FlowLayout) Screens.row(history.getRecyclerView(), last).findViewById(R.id.recently_search_flowlayout);
		boolean shown = false;
		// Every child is scanned because the word's place in the flow is not fixed. Children that
		// are not TextViews are skipped, and |= keeps the flag true once a match has been seen.
		for (int i = 0; i < recent.getChildCount(); i++) {
			shown |= recent.getChildAt(i) instanceof TextView && "静夜思".equals(((TextView) recent.getChildAt(i)).getText().toString());
		}
		assertTrue(shown);
	}

	@Test
	public void pullOnTheHistoryBeforeAnyCityResultSaysNoMoreBooks() {
		BookSearchActivity search = Robolectric.buildActivity(BookSearchActivity.class).setup().get();
		// Calls the refresh handler directly, as a pull would, with no city search run beforehand.
		search.onRefresh();
		Screens.await(() -> "没有更多书籍了!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void newKeywordAfterAPulledPageShowsOnlyItsOwnBooks() {
		// as a book's tag opens it
		Intent intent = new Intent(Screens.app(), BookCitySearchActivity.class).putExtra(BookCitySearchActivity.SEARCH_KEY, "唐诗");
		BookCitySearchActivity search = Screens.open(BookCitySearchActivity.class, intent);
		PullLoadMoreRecyclerView list = (PullLoadMoreRecyclerView) search.findViewById(R.id.pull_loadmore_recycler_list);
		RecyclerView rows = list.getRecyclerView();
		Screens.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
		// a pull: the spinner turns while the next page is asked for
		list.setRefreshing(true);
		search.onRefresh();
		// The list's first child is cast to the SwipeRefreshLayout whose spinner is watched.
		Screens.await(() -> !((SwipeRefreshLayout) list.getChildAt(0)).isRefreshing());

		EditText edit = (EditText) search.findViewById(R.id.edit_search_edit);
		edit.setText("李白");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key
		// Waiting for the count to leave 2 and then asserting exactly 1 means that rows kept from
		// the pulled page would fail the test.
		Screens.await(() -> rows.getAdapter().getItemCount() != 2);
		assertEquals(1, rows.getAdapter().getItemCount());
	}
}
