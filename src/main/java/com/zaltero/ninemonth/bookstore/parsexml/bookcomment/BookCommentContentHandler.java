/*
 * Builds a BookComment from a comment feed through SAX callbacks. startElement records the open
 * tag and takes the pagination links and the comment id from attributes, characters collects text
 * for that tag, and endElement turns each closed commentcontent element into a BookCommentEntry.
 * The text fields are shared by these callbacks and cleared after each entry. The entry list is
 * never reset, so each handler is meant for a single parse.
 */
package com.zaltero.ninemonth.bookstore.parsexml.bookcomment;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BookCommentContentHandler extends DefaultHandler {
	/**
	 * Per-entry text buffers, filled by characters and cleared once their entry is stored.
	 */
	String commentPerson;
	String commentTime;
	String editorComment;
	String commentcontent;

	String commentcontentid;

	String entry;
	String link;
	/**
	 * Local name of the most recently started element, or null after any end tag, so text between
	 * elements is not added to a field.
	 */
	String tagname;
	String totalResults;

	private BookComment bookComment;
	private List<BookCommentEntry> bookCommentEntries;

	public BookCommentContentHandler(BookComment book) {
		this.bookComment = book;
		bookCommentEntries = new ArrayList<BookCommentEntry>();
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
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		super.startElement(uri, localName, qName, attributes);

		this.tagname = localName;

		// A link counts as next or last when any of its attribute values equals that word, and its
		// href then becomes the URL; for example, a link with rel next and href u sets the next
		// URL to u.
		if ("link".equals(localName)) {
			for (int i = 0; i < attributes.getLength(); i++) {
				if (attributes.getValue(i).equals("next")) {
					for (int j = 0; j < attributes.getLength(); j++) {
						if (attributes.getLocalName(j).equals("href")) {
							bookComment.setNextUrl(attributes.getValue(j));
							break;
						}
					}
				}
				if (attributes.getValue(i).equals("last")) {
					for (int j = 0; j < attributes.getLength(); j++) {
						if (attributes.getLocalName(j).equals("href")) {
							bookComment.setLastUrl(attributes.getValue(j));
							break;
						}
					}
				}
			}
		} else if ("commentcontent".equals(localName)) {
			for (int i = 0; i < attributes.getLength(); i++) {
				if ("id".equals(attributes.getLocalName(i))) {
					// If several attributes are named id, the last one wins.
					commentcontentid = attributes.getValue(i);
				}
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		this.tagname = null;

		// A missing child element leaves its field null in the entry, and clearing the fields
		// afterwards keeps values from leaking into the next comment.
		if (localName.equals("commentcontent")) {
			BookCommentEntry bookcommentone = new BookCommentEntry();

			bookcommentone.setCommentPerson(commentPerson);
			bookcommentone.setCommentTime(commentTime);
			bookcommentone.setEditorComment(editorComment);
			bookcommentone.setCommentcontentid(commentcontentid);
			bookCommentEntries.add(bookcommentone);
			commentPerson = null;
			commentTime = null;
			editorComment = null;
			commentcontentid = null;
		}
		if (localName.equals("totalResults")) {
			bookComment.setTotalResults(totalResults);
		}
		// Entries reach the BookComment only when feed closes, and the same list object is handed
		// over.
		if (localName.equals("feed")) {
			bookComment.setBookentry(bookCommentEntries);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		if ("totalResults".equals(tagname)) {
			// This is overwritten rather than appended, so if the parser splits the text only the
			// last chunk is kept.
			totalResults = new String(ch, start, length);
		}
		// SAX may split one element's text across several calls, so these fields append; for
		// example, chunks ab and c give abc.
		if ("commentPerson".equals(tagname)) {
			commentPerson = commentPerson == null ? new String(ch, start, length) : commentPerson + new String(ch, start, length);
		} else if ("commentTime".equals(tagname)) {
			commentTime = commentTime == null ? new String(ch, start, length) : commentTime + new String(ch, start, length);
		} else if ("editorComment".equals(tagname)) {
			editorComment = editorComment == null ? new String(ch, start, length) : editorComment + new String(ch, start, length);
		}
	}

}
