package com.zaltero.ninemonth.bookstore.parsexml.handler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the feed handlers: keeps the qualified name of the element opened or closed last, the
 * text read since the last clear, and the handler's state (0 in the feed header, 2 in an entry).
 */
public abstract class AbstrCommonHandler extends DefaultHandler {

	protected String tagName;

	protected int state = 0;

	protected StringBuilder sb = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		tagName = name;
		sb.delete(0, sb.length());
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		tagName = name;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		sb.append(ch, start, length);
	}
}
