/*
 * Sends three book-city requests through SendAction to the BookServerRule server and parses each
 * reply as the screens do: PullParseXML for a category page and for classifications,
 * SAXParserContentHandler with a Book prototype for random books. A new PullParseXML is made for
 * each parse of the same XML text. The expected counts, names and ids come from the server's
 * catalogue.
 */
package cn.com.ixratra.sepreader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bookserver.BookServerRule;
import cn.com.ixratra.sepreader.ServiceReply;
import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.bean.Classification;
import cn.com.ixratra.sepreader.bean.Item;
import cn.com.ixratra.sepreader.http.SendAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Book city lists from the local book server, parsed as the screens parse them. */
@RunWith(RobolectricTestRunner.class)
public class BookListParseTest {

	@Rule
	public BookServerRule server = new BookServerRule();

	@Test
	public void categoryBookListIsParsedIntoRows() throws Exception {
		ServiceReply r = new ServiceReply();
		SendAction.getInstance().getBooksByCId(r.handler, "11", "1", "1", 10, 1);
		String xml = r.xml();
		ArrayList<HashMap<String, Object>> rows = new PullParseXML(xml).pullBookXML();
		assertEquals(2, rows.size());
		assertEquals("静夜思", rows.get(0).get("bookName"));
		assertEquals("1", rows.get(0).get("bookID"));
		// The second row's URL must be present but empty: String.valueOf turns a missing (null)
		// value into the text "null", which would fail here.
		assertTrue(String.valueOf(rows.get(1).get("bookDownUrl")).isEmpty());
		// the number of books found: the list screens show it and compare it with the page size
		assertEquals("2", new PullParseXML(xml).pullXMLtoString("pageAllSize"));
	}

	@Test
	public void classificationsAndTheirItemsKeepTheirOrder() throws Exception {
		ServiceReply r = new ServiceReply();
		SendAction.getInstance().getClassificationList(r.handler);
		String xml = r.xml();
		// Both calls parse the same reply: the first gives the top-level groups, the second one
		// list of items per group, paired with the groups by index.
		List<Classification> groups = new PullParseXML(xml).xmlPullClassToFirst();
		List<Object> items = new PullParseXML(xml).xmlPullClassToLast();
		assertEquals(2, groups.size());
		assertEquals("诗词", groups.get(0).getTitle());
		assertEquals(2, items.size());
		@SuppressWarnings("unchecked")
		List<Item> first = (List<Item>) items.get(0);
		// The first item of the first group, which shows that both levels keep the reply's order.
		assertEquals("唐诗", first.get(0).getName());
	}

	@Test
	public void saxHandlerBuildsBookBeansFromTheReply() throws Exception {
		ServiceReply r = new ServiceReply();
		SendAction.getInstance().getRandomBooks(r.handler);
		List<Object> books = new SAXParserContentHandler().parseReadXml(r.xml(), new Book());
		// Each result is cast to Book, so the prototype passed decides what the handler builds;
		// every one must have a positive id and file size and a non-empty name.
		assertEquals(3, books.size());
		for (Object o : books) {
			Book b = (Book) o;
			assertTrue(b.getBookID() > 0);
			assertTrue(b.getBookName().length() > 0);
			assertTrue(b.getFileSize() > 0);
		}
	}
}
