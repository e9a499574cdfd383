package com.zaltero.ninemonth.bookstore.parsexml;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.XMLReader;

/**
 * Makes the namespace-aware SAX reader the store's feed handlers parse with.
 */
public class SAXXmlUtil {

	/** A new reader, or null when none can be made. */
	public static XMLReader getXmlReader() {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newSAXParser().getXMLReader();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
