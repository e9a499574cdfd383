/*
 * Stand-in data of the local book server: the catalogue file stubs/data/<name> (on the test class path under
 * stubs-data/) read as plain elements with attributes, e.g. <book id=".." name=".." file="books/x.epub"/>.
 */
package bookserver;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Catalogue {

	private final Element root;
	/** The book type that this thread's answers leave out (a store that can't save it), or null. */
	private static final ThreadLocal<String> LEFT_OUT = new ThreadLocal<String>();

	/** A piece of an answer. */
	public interface Work {
		void run() throws Exception;
	}

	/** Does the work with the books of a type (none when null) left out of this thread's book lists. */
	public static void leavingOut(String bookType, Work work) throws Exception {
		LEFT_OUT.set(bookType);
		try {
			work.run();
		} finally {
			LEFT_OUT.remove();
		}
	}

	/** The book type left out of this thread's book lists, or null. */
	public static String leftOutBookType() {
		return LEFT_OUT.get();
	}

	public Catalogue(String name) {
		try (InputStream in = open(name)) {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalStateException("catalogue " + name, e);
		}
	}

	/** Every element of this tag, anywhere, as its attributes. */
	public List<Map<String, String>> list(String tag) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		NodeList nodes = root.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			Map<String, String> m = attributes((Element) nodes.item(i));
			if (!tag.equals("book") || !m.get("bookType").equals(LEFT_OUT.get())) {
				out.add(m);
			}
		}
		return out;
	}

	/** The elements of this tag whose attribute has the value. */
	public List<Map<String, String>> where(String tag, String attr, String value) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : list(tag)) {
			if (value != null && value.equals(m.get(attr))) {
				out.add(m);
			}
		}
		return out;
	}

	/** The first element of this tag whose attribute has the value, or null. */
	public Map<String, String> find(String tag, String attr, String value) {
		List<Map<String, String>> found = where(tag, attr, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The books of a comma-separated list of book ids, in its order (unknown ids left out). */
	public List<Map<String, String>> books(String ids) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (String id : ids.split(",")) {
			Map<String, String> b = find("book", "bookID", id.trim());
			if (b != null) {
				out.add(b);
			}
		}
		return out;
	}

	/** The child elements (of the tag) of each element of parentTag whose attribute has the value. */
	public List<Map<String, String>> children(String parentTag, String attr, String value, String tag) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		NodeList nodes = root.getElementsByTagName(parentTag);
		for (int i = 0; i < nodes.getLength(); i++) {
			Element parent = (Element) nodes.item(i);
			if (value.equals(parent.getAttribute(attr))) {
				for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element && tag.equals(n.getNodeName())) {
						out.add(attributes((Element) n));
					}
				}
			}
		}
		return out;
	}

	private static Map<String, String> attributes(Element e) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		NamedNodeMap attrs = e.getAttributes();
		for (int j = 0; j < attrs.getLength(); j++) {
			m.put(attrs.item(j).getNodeName(), attrs.item(j).getNodeValue());
		}
		String text = e.getTextContent().trim();
		if (!text.isEmpty() && !m.containsKey("text")) {
			m.put("text", text);
		}
		return m;
	}

	public static InputStream open(String path) throws IOException {
		InputStream in = Catalogue.class.getClassLoader().getResourceAsStream("stubs-data/" + path);
		if (in == null) {
			throw new IOException("no data file stubs/data/" + path);
		}
		return in;
	}

	/** A data file's bytes, or null if there is none. */
	public static byte[] data(String path) {
		try (InputStream in = open(path)) {
			return BookServer.readAll(in);
		} catch (IOException e) {
			return null;
		}
	}
}
