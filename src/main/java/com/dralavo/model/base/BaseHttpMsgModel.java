package com.dralavo.model.base;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of a service request. pasalXml fills the public fields of the reply class from the reply
 * XML: an element fills the field of its name (text for values, children for objects); a list
 * field takes the children of its element, or the repeated elements of its name, or else those
 * named like its item class.
 */
public class BaseHttpMsgModel {

	/** "T" when the request succeeded. */
	public String isSuccess;
	public String resultMessage;
	public String responseCode;

	/**
	 * Fills this reply from its XML; no XML (e.g. a refused sign-in page) leaves it unset;
	 * IllegalArgumentException when the XML can't be read.
	 */
	public void pasalXml(String xml) {
		if (xml == null || xml.trim().isEmpty()) {
			return;
		}
		try {
			fill(this, parse(xml), new ArrayList<Object>());
		} catch (Exception e) {
			throw new IllegalArgumentException("unreadable reply: " + e.getMessage(), e);
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{isSuccess='" + isSuccess + "', resultMessage='" + resultMessage + "'}";
	}

	/** One XML element: name, text and child elements. */
	static class Node {
		final String name;
		final StringBuilder text = new StringBuilder();
		final List<Node> children = new ArrayList<Node>();

		Node(String name) {
			this.name = name;
		}

		Node child(String name) {
			for (Node n : children) {
				if (n.name.equals(name)) {
					return n;
				}
			}
			return null;
		}

		/** The nearest element of that name below this one (breadth first). */
		Node find(String name) {
			List<Node> level = children;
			while (!level.isEmpty()) {
				List<Node> next = new ArrayList<Node>();
				for (Node n : level) {
					if (n.name.equals(name)) {
						return n;
					}
					next.addAll(n.children);
				}
				level = next;
			}
			return null;
		}

		/** The nearest elements of that name (any case) below this one, all at the same depth. */
		List<Node> findAll(String name) {
			List<Node> found = new ArrayList<Node>();
			List<Node> level = children;
			while (!level.isEmpty() && found.isEmpty()) {
				List<Node> next = new ArrayList<Node>();
				for (Node n : level) {
					if (n.name.equalsIgnoreCase(name)) {
						found.add(n);
					} else {
						next.addAll(n.children);
					}
				}
				level = next;
			}
			return found;
		}
	}

	static Node parse(String xml) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		Node root = new Node("");
		List<Node> stack = new ArrayList<Node>();
		stack.add(root);
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			Node top = stack.get(stack.size() - 1);
			if (event == XmlPullParser.START_TAG) {
				Node n = new Node(parser.getName());
				top.children.add(n);
				stack.add(n);
			} else if (event == XmlPullParser.END_TAG) {
				stack.remove(stack.size() - 1);
			} else if (event == XmlPullParser.TEXT) {
				top.text.append(parser.getText());
			}
		}
		return root;
	}

	/** Fills target; outers are the objects that hold it (an inner class item gets its own outer). */
	static void fill(Object target, Node node, List<Object> outers) throws Exception {
		outers = new ArrayList<Object>(outers);
		outers.add(target);
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || f.isSynthetic()) {
					continue;
				}
				f.setAccessible(true);
				if (List.class.isAssignableFrom(f.getType())) {
					Class<?> item = itemClass(f.getGenericType());
					List<Node> named = node.findAll(f.getName());
					List<Node> items;
					if (named.size() == 1 && isContainer(named.get(0), item)) {
						items = named.get(0).children;
					} else if (!named.isEmpty()) {
						items = named;
					} else {
						items = node.findAll(item.getSimpleName());
						if (items.isEmpty()) {
							continue;
						}
					}
					List<Object> list = new ArrayList<Object>();
					for (Node n : items) {
						list.add(item == String.class ? n.text.toString().trim() : create(item, outers, n));
					}
					f.set(target, list);
				} else {
					Node n = node.child(f.getName());
					if (n == null) {
						n = node.find(f.getName());
					}
					if (n != null) {
						Object value = value(f.getType(), n.text.toString().trim());
						if (value != null) {
							f.set(target, value);
						} else if (!isValue(f.getType())) {
							f.set(target, create(f.getType(), outers, n));
						}
					}
				}
			}
		}
	}

	/** Whether the one element named like a list holds its items (else it is the only item). */
	private static boolean isContainer(Node element, Class<?> item) {
		if (item == String.class || element.children.isEmpty()) {
			return true;
		}
		for (Node child : element.children) {
			if (!child.children.isEmpty() || child.name.equalsIgnoreCase(item.getSimpleName())) {
				return true;
			}
		}
		return false;
	}

	private static Class<?> itemClass(Type type) {
		if (type instanceof ParameterizedType) {
			Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
			if (arg instanceof Class) {
				return (Class<?>) arg;
			}
		}
		return String.class;
	}

	/** A list item or nested object; an inner (non-static) class gets the object that holds it. */
	private static Object create(Class<?> type, List<Object> outers, Node node) throws Exception {
		Object obj;
		Class<?> enclosing = type.getEnclosingClass();
		if (enclosing != null && !Modifier.isStatic(type.getModifiers())) {
			Object outer = null;
			for (Object o : outers) {
				if (enclosing.isInstance(o)) {
					outer = o;
				}
			}
			Constructor<?> ctor = type.getDeclaredConstructor(enclosing);
			ctor.setAccessible(true);
			obj = ctor.newInstance(outer);
		} else {
			Constructor<?> ctor = type.getDeclaredConstructor();
			ctor.setAccessible(true);
			obj = ctor.newInstance();
		}
		fill(obj, node, outers);
		return obj;
	}

	private static boolean isValue(Class<?> t) {
		return t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class;
	}

	private static Object value(Class<?> t, String s) {
		try {
			if (t == String.class) {
				return s;
			} else if (t == int.class || t == Integer.class) {
				return Integer.valueOf(s);
			} else if (t == long.class || t == Long.class) {
				return Long.valueOf(s);
			} else if (t == float.class || t == Float.class) {
				return Float.valueOf(s);
			} else if (t == double.class || t == Double.class) {
				return Double.valueOf(s);
			} else if (t == boolean.class || t == Boolean.class) {
				return "true".equalsIgnoreCase(s) || "T".equals(s) || "1".equals(s);
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return null;
	}
}
