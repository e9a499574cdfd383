/*
 * Builds an AbstrBookCategory from a category feed with SAX. The state field tells the feed header
 * (0) from an entry (2). A link inside an entry becomes that entry's detail; header links go to
 * parent or to processFeedLink. Titles and ids count only inside an entry, and each closing entry
 * adds its object to the list, which is attached when feed closes. The two protected hooks let a
 * subclass such as FeedCategoryHandler pick up header links and entry ids.
 */
package com.zaltero.ninemonth.bookstore.parsexml.handler;

import com.zaltero.ninemonth.bookstore.parsexml.entry.feed.AbstrBookCategory;
import com.zaltero.ninemonth.bookstore.parsexml.entry.feed.AbstrFeedCategory;
import com.zaltero.ninemonth.bookstore.parsexml.entry.link.AbstrLengthLink;
import com.zaltero.ninemonth.bookstore.parsexml.entry.link.LengthLink;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler for a category feed: one AbstrFeedCategory per entry (its title and link) and the
 * feed's parent link.
 */
public class BookCategoryHandler extends AbstrCommonHandler {

	private AbstrBookCategory bookCategory = new AbstrBookCategory();

	private List<AbstrFeedCategory> list = new ArrayList<AbstrFeedCategory>();

	protected AbstrFeedCategory entryObj;

	public AbstrBookCategory getBookCategory() {
		return bookCategory;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if ("entry".equals(tagName)) {
			state = 2;
			entryObj = new AbstrFeedCategory();
		} else if ("link".equals(tagName)) {
			AbstrLengthLink link = new LengthLink();
			link.setLinkRel(attributes.getValue("rel"));
			link.setLinkType(attributes.getValue("type"));
			link.setLinkHref(attributes.getValue("href"));
			link.setLinkTitle(attributes.getValue("title"));
			// If an entry has several links, the last one read ends up as its detail.
			if (state == 2) {
				entryObj.setDetail(link);
			} else if ("parent".equals(link.getLinkRel())) {
				bookCategory.setParent(link);
			} else {
				processFeedLink(link);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		// A title closing in the header (state 0) is skipped, so the feed's own title never lands
		// in an entry.
		if (state == 2 && "title".equals(tagName)) {
			entryObj.setTitle(sb.toString().trim());
		} else if (state == 2 && "id".equals(tagName)) {
			// The hook runs while entryObj is still the entry being read, so a subclass can store
			// that object.
			processEntryId(sb.toString().trim());
		} else if ("entry".equals(tagName)) {
			// Back to header state, so any link between this entry and the next is treated as a
			// feed link.
			state = 0;
			list.add(entryObj);
		} else if ("feed".equals(tagName)) {
			// The list object itself is stored; entries added after this point would still show up
			// in it.
			bookCategory.setList(list);
		}
	}

	/** A feed link other than parent; ignored here. */
	protected void processFeedLink(AbstrLengthLink link) {
	}

	/** The id of the current entry; ignored here. */
	protected void processEntryId(String id) {
	}
}
