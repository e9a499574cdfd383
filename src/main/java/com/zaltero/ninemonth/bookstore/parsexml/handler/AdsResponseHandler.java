/*
 * Turns the ads reply into a response holding a list of ad columns. startElement opens a new
 * column at each adColumn. endElement files the trimmed text under the closing tag's name and adds
 * the column to the list when adColumn closes. endDocument hands the list to the response, so
 * getResponse is complete only after parsing ends.
 */
package com.zaltero.ninemonth.bookstore.parsexml.handler;

import com.zaltero.ninemonth.bookstore.parsexml.entry.AbstrResponse;
import com.zaltero.ninemonth.bookstore.parsexml.entry.ads.AbstrAdsColumn;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler for the store's ads reply (serviceservlet adColumn): isSuccess "T" and one adColumn
 * element per ad (inside the reply's content), each with adColumnUrl, linkTo and content (the
 * Base64 image).
 */
public class AdsResponseHandler extends AbstrCommonHandler {

	private AbstrResponse<List<AbstrAdsColumn>> response = new AbstrResponse<List<AbstrAdsColumn>>();

	private List<AbstrAdsColumn> list = new ArrayList<AbstrAdsColumn>();

	private AbstrAdsColumn column;

	public AbstrResponse<List<AbstrAdsColumn>> getResponse() {
		return response;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if ("adColumn".equals(tagName)) {
			column = new AbstrAdsColumn();
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		// Text gathered since the last element start or end, because both places clear the buffer.
		String str = sb.toString().trim();
		if ("isSuccess".equals(tagName)) {
			// Any trimmed value other than exactly "T", an empty one included, marks failure.
			response.setSuccess("T".equals(str));
		} else if ("adColumnUrl".equals(tagName)) {
			column.setAdColumnUrl(str);
		} else if ("linkTo".equals(tagName)) {
			column.setLinkTo(str);
		} else if ("content".equals(tagName) && column != null) {
			column.setContent(str);
		} else if ("adColumn".equals(tagName)) {
			list.add(column);
			column = null;
		}
		// Clearing here as well means an outer closing tag sees only the text after the inner one
		// closed, such as whitespace, not the inner value again.
		sb.delete(0, sb.length());
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		response.setContent(list);
	}
}
