/*
 * Turns a comment feed XML string into a BookComment by running a namespace-aware SAX parse with
 * BookCommentContentHandler, and returns null when parsing or parser setup fails.
 */
package com.zaltero.ninemonth.bookstore.parsexml.bookcomment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XmlBookCommentUtil {
	public static BookComment getValueByNote(String xmlResult) {

		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness makes the parser fill localName, which every comparison in the
			// handler relies on.
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlreader = parser.getXMLReader();
			// do not resolve external entities declared in the received document
			try {
				xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// reader does not support these features; parse with its defaults
			}
			BookComment bookComment = new BookComment();
			BookCommentContentHandler bookCommentContentHandler = new BookCommentContentHandler(
					bookComment);
			xmlreader.setContentHandler(bookCommentContentHandler);

			InputStreamReader inputstreamReader;

			// getBytes and InputStreamReader both use the platform default charset, so the text
			// round-trips; a null xmlResult throws NullPointerException, which is not caught here.
			inputstreamReader = new InputStreamReader(new ByteArrayInputStream(
					xmlResult.getBytes()));

			InputSource inputsource = new InputSource(inputstreamReader);
			xmlreader.parse(inputsource);
			// Reached only after a complete parse; any caught exception drops the partly filled
			// result and falls through to return null.
			return bookComment;
		} catch (SAXException e) {
			System.out.println("yichang--yichang--yichang--1");
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			System.out.println("yichang--yichang--yichang--2");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("yichang--yichang--yichang--3");
			e.printStackTrace();
		}

		return null;
	}

}
