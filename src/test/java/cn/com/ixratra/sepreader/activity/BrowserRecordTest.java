/*
 * Opening book 1's details page stores one browsing record and adds nothing to the shelf. After
 * the stored record's price is changed, the records screen still lists the book with the price the
 * server sends. Clearing and confirming in the dialog deletes every record.
 */
package cn.com.ixratra.sepreader.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import cn.com.ixratra.sepreader.bean.Book;

import com.JoyReading.AppStart;
import com.JoyReading.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Browsing records: a book whose details were viewed is listed at the server's price; "clear" removes every record. */
@RunWith(RobolectricTestRunner.class)
public class BrowserRecordTest {

	@Test
	public void viewedBookIsListedAndClearedOnConfirm() throws Exception {
		AppStart.host();
		BookDetailsActivity details = Robolectric.buildActivity(BookDetailsActivity.class,
				new Intent().putExtra("bookID", "1").putExtra("productID", "101")).setup().get();
		AppStart.follow(details);
		assertEquals(1, Book.getListRecord().size());
		// Viewing a book stores a record only and does not put the book on the shelf.
		assertEquals(0, Book.getList().size());
		// stored at another price: the list shows the server's price
		Book stored = Book.getListRecord().get(0);
		// Changes the local price so the list can be shown to take its price from the server and
		// not from this stored record.
		stored.setPrice(9.5f);
		stored.updateRecord();

		BrowserRecordActivity records = Robolectric.buildActivity(BrowserRecordActivity.class).setup().get();
		AppStart.follow(records);
		ListView list = (ListView) records.findViewById(R.id.list_common_books);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("静夜思", ((Map<?, ?>) list.getAdapter().getItem(0)).get("bookName"));
		// The key "riginalPrice" is used as the adapter writes it, and the server's price for this
		// book is 0.
		assertEquals(0f, ((Map<?, ?>) list.getAdapter().getItem(0)).get("riginalPrice"));

		records.findViewById(R.id.btn_topnavbar_right1).performClick();
		// Confirms the clear in the dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlgside1).performClick();
		AppStart.follow(records);
		assertEquals(0, Book.getListRecord().size());
	}
}
