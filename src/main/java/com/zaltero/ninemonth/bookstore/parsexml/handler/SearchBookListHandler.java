/*
 * Builds a search-result list from an OPDS-style Atom feed through SAX callbacks. startElement
 * reads attributes: an entry tag starts a fresh BookSummary and sets state 2, category and link
 * attributes are captured, and opensearch:Query attributes go onto the list. endElement passes the
 * buffered text to processFeed while state is 0, or to processEntry while state is 2. It also
 * collects each finished entry and attaches the summaries when the feed element closes. Read
 * getBookList only after parsing ends.
 */
package com.zaltero.ninemonth.bookstore.parsexml.handler;

import com.zaltero.ninemonth.bookstore.parsexml.entry.book.AbstrBookSummary;
import com.zaltero.ninemonth.bookstore.parsexml.entry.book.BookSummary;
import com.zaltero.ninemonth.bookstore.parsexml.entry.booklist.AbstrSearchBookList;
import com.zaltero.ninemonth.bookstore.parsexml.entry.booklist.SearchBookList;
import com.zaltero.ninemonth.bookstore.parsexml.entry.link.AbstrLengthLink;
import com.zaltero.ninemonth.bookstore.parsexml.entry.link.LengthLink;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SearchBookListHandler extends AbstrCommonHandler {

	/**
	 * Built from the latest link start tag and read when that link closes; each new link tag, in
	 * the header or in an entry, replaces it.
	 */
	private AbstrLengthLink linkObj;

	/**
	 * Filled during parsing; it gets its summary list only at the closing feed tag.
	 */
	private AbstrSearchBookList bookListObj = new SearchBookList();

	private List<AbstrBookSummary> itemObjList = new ArrayList<AbstrBookSummary>();

	/**
	 * Summary of the entry being parsed, replaced at each entry start tag.
	 */
	private AbstrBookSummary summaryObj;

	public AbstrSearchBookList getBookList() {
		return bookListObj;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if ("entry".equals(tagName)) {
			// State 2 sends every later end tag to processEntry until this entry closes.
			state = 2;
			summaryObj = new BookSummary();
		} else if ("category".equals(tagName) && state == 2) {
			int c = attributes.getLength();
			for (int i = 0; i < c; i++) {
				if ("term".equals(attributes.getLocalName(i))) {
					summaryObj.setCateTerm(attributes.getValue(i));
				} else if ("label".equals(attributes.getLocalName(i))) {
					summaryObj.setCateLabel(attributes.getValue(i));
				}
			}
		} else if ("opensearch:Query".equals(tagName)) {
			// Query attributes describe the whole list, so they are stored whatever the state.
			int c = attributes.getLength();
			for (int i = 0; i < c; i++) {
				if ("role".equals(attributes.getLocalName(i))) {
					bookListObj.setQueryRole(attributes.getValue(i));
				} else if ("key".equals(attributes.getLocalName(i))) {
					bookListObj.setQueryKey(attributes.getValue(i));
				} else if ("startPage".equals(attributes.getLocalName(i))) {
					bookListObj.setQueryStartPage(attributes.getValue(i));
				}
			}
		} else if ("link".equals(tagName)) {
			int c = attributes.getLength();
			// A new link object for every link tag; attributes other than these five are ignored.
			linkObj = new LengthLink();
			for (int i = 0; i < c; i++) {
				if ("rel".equals(attributes.getLocalName(i))) {
					linkObj.setLinkRel(attributes.getValue(i));
				} else if ("type".equals(attributes.getLocalName(i))) {
					linkObj.setLinkType(attributes.getValue(i));
				} else if ("href".equals(attributes.getLocalName(i))) {
					linkObj.setLinkHref(attributes.getValue(i));
				} else if ("title".equals(attributes.getLocalName(i))) {
					linkObj.setLinkTitle(attributes.getValue(i));
				} else if ("length".equals(attributes.getLocalName(i))) {
					linkObj.setLinkLength(attributes.getValue(i));
				}
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);

		// state 0: inside the feed header, state 2: inside an entry
		switch (state) {
		case 0:
			processFeed();
			break;
		case 2:
			processEntry();
			break;
		}

		// The switch above runs before the state reset, so the closing entry tag itself still
		// passes through processEntry; after that, state 0 sends later tags to processFeed.
		if ("feed".equals(name)) {
			bookListObj.setList(itemObjList);
		} else if ("entry".equals(name)) {
			state = 0;
			itemObjList.add(summaryObj);
		}

		// Emptying sb after every end tag keeps one element's text from carrying into the next.
		sb.delete(0, sb.length());
	}

	/**
	 * Stores the trimmed text in the summary field matching tagName; a link goes into a slot
	 * chosen from its rel, type and title.
	 */
	protected void processEntry() {
		String str = sb.toString().trim();
		if ("title".equals(tagName)) {
			summaryObj.setTitle(str);
		} else if ("updated".equals(tagName)) {
			summaryObj.setUpdated(str);
		} else if ("id".equals(tagName)) {
			summaryObj.setId(str);
		} else if ("name".equals(tagName)) {
			summaryObj.setAuthorName(str);
		} else if ("dc:language".equals(tagName)) {
			summaryObj.setDcLanguage(str);
		} else if ("dc:issued".equals(tagName)) {
			summaryObj.setDcIssued(str);
		} else if ("dc:identifier".equals(tagName)) {
			summaryObj.setDcIdentifier(str);
		} else if ("dc:publisher".equals(tagName)) {
			summaryObj.setDcPublisher(str);
		} else if ("link".equals(tagName)) {
			String linkRel = linkObj.getLinkRel();
			String linkType = linkObj.getLinkType();
			String linkTitle = linkObj.getLinkTitle();

			// The first matching branch wins, e.g. rel acquisition with type application/pdf
			// becomes the PDF link, while an acquisition link of any other type is dropped.
			if ("http://opds-spec.org/image".equals(linkRel)) {
				summaryObj.setImage(linkObj);
			} else if ("http://opds-spec.org/image/thumbnail".equals(linkRel)) {
				summaryObj.setThumb(linkObj);
			} else if ("http://opds-spec.org/acquisition"
					.equals(linkRel)
					&& "application/epub+zip".equals(linkType)) {
				summaryObj.setEpub(linkObj);
			} else if ("http://opds-spec.org/acquisition"
					.equals(linkRel)
					&& "application/pdf".equals(linkType)) {
				summaryObj.setPdf(linkObj);
			} else if ("\u67e5\u770b\u660e\u7ec6"
					.equals(linkTitle)
					&& "application/atom+xml".equals(linkType)) {
				summaryObj.setDetail(linkObj);
			} else if ("\u8bc4\u8bba"
					.equals(linkTitle)
					&& "application/atom+xml".equals(linkType)) {
				summaryObj.setComment(linkObj);
			}
		}
	}

	/**
	 * Fills the list header from the trimmed text; a link is filed by its rel value, and other rel
	 * values are not stored.
	 */
	protected void processFeed() {
		String str = sb.toString().trim();
		if ("opensearch:totalResults".equals(tagName)) {
			bookListObj.setTotalResults(str);
		} else if ("opensearch:itemsPerPage".equals(tagName)) {
			bookListObj.setItemsPerPage(str);
		} else if ("title".equals(tagName)) {
			bookListObj.setTitle(str);
		} else if ("updated".equals(tagName)) {
			bookListObj.setUpdated(str);
		} else if ("id".equals(tagName)) {
			bookListObj.setId(str);
		} else if ("link".equals(tagName)) {
			String relStr = linkObj.getLinkRel();
			if ("self".equals(relStr)) {
				bookListObj.setSelf(linkObj);
			} else if ("search".equals(relStr)) {
				bookListObj.setSearch(linkObj);
			} else if ("parent".equals(relStr)) {
				bookListObj.setParent(linkObj);
			} else if ("first".equals(relStr)) {
				bookListObj.setFirst(linkObj);
			} else if ("previous".equals(relStr)) {
				bookListObj.setPrevious(linkObj);
			} else if ("next".equals(relStr)) {
				bookListObj.setNext(linkObj);
			} else if ("last".equals(relStr)) {
				bookListObj.setLast(linkObj);
			}
		}
	}
}
