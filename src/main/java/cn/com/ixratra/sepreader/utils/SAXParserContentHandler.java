/*
 * Maps XML elements onto instances of a caller-supplied bean class by reflection and collects them
 * in a list. parseReadXml stores the sample bean and runs a SAX parse with this handler.
 * startDocument creates the list, and startElement creates a fresh bean whenever an element is
 * named after the bean's class with a lowercase first letter, copying its matching attributes.
 * characters copies the text of child elements named like fields, and endElement appends the bean
 * when its element closes. State lives in fields, so one instance serves one parse at a time.
 */
package cn.com.ixratra.sepreader.utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Date;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXParserContentHandler extends DefaultHandler {

	public SAXParserContentHandler() {
		tagInput = "";
	}

	public SAXParserContentHandler(String itemsTag) {
		tagInput = itemsTag;
	}

	private Object javaBean = null;// 定义一个Javabean用于保存结果
	private boolean isItems = false;
	private ArrayList<Object> list = null;
	private StringBuffer sb;
	private String tag;
	private String tagInput;

	/**
	 * 解析xml------------xml文件
	 * 
	 * @param xmlContent
	 * @param javaBean
	 * @return
	 */
	public ArrayList<Object> parseReadXml(String xmlContent, Object javaBean) {
		this.javaBean = javaBean;
		try {
			// get a factory
			SAXParserFactory spf = SAXParserFactory.newInstance();
			disableExternalEntities(spf);
			// get a new SAXParser
			SAXParser sp = spf.newSAXParser();
			// parse th xml file
			sp.parse(new ByteArrayInputStream(xmlContent.getBytes()), this);
			return list;
		} catch (Exception e) {
			Log.e("parseReadXml异常", e.toString());
		}
		// Any parse or reflection setup failure is logged and reported as null rather than a
		// partial list.
		return null;
	}

	public ArrayList<Object> parseReadXml(InputStream xmlContent, Object javaBean) {
		this.javaBean = javaBean;
		try {
			// get a factory
			SAXParserFactory spf = SAXParserFactory.newInstance();
			disableExternalEntities(spf);
			// get a new SAXParser
			SAXParser sp = spf.newSAXParser();
			// parse th xml file
			sp.parse(xmlContent, this);
			return list;
		} catch (Exception e) {
			Log.e("parseReadXml异常", e.toString());
		}
		return null;
	}

	// 关闭外部实体的解析，解析器不支持时忽略
	private static void disableExternalEntities(SAXParserFactory spf) {
		try {
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (Exception ignored) {
		}
		try {
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception ignored) {
		}
	}

	/*
	 * 开始解析xml文档
	 */
	public void startDocument() throws SAXException {
		this.list = new ArrayList<Object>();
	}

	/*
	 * 获取xml的开始标签
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		sb = new StringBuffer();
		tag = qName;

		// Entering the element named by tagInput suspends text capture until the next bean element
		// starts; with the default constructor tagInput is empty and matches no named tag.
		if (!isItems && tagInput.equals(tag)) {
			isItems = true;
		}

		// For example, a bean of class Book matches elements named book; the new instance needs an
		// accessible no-argument constructor.
		String bean = updateSmall(javaBean.getClass().getSimpleName()); // 获取对象的字节码的简单名称
		String clazz = javaBean.getClass().getName(); // 获取对象的字节码的全名
		if (bean.equals(qName)) {
			// 通过反射获取字节码的类名，然后创建实例对象
			try {
				isItems = false;
				javaBean = Class.forName(clazz).newInstance();
			} catch (Exception e) {
				Log.e(this.toString(), e.toString());
			}
			// 获取对象的字段
			Field[] fields = javaBean.getClass().getDeclaredFields();
			for (int i = 0; i < attributes.getLength(); i++) {
				for (int j = 0; j < fields.length; j++) {
					// For example, <book bookName="A"> calls setBookName("A") when Book declares a
					// field bookName.
					if (attributes.getQName(i).equals(fields[j].getName())) {
						// 按属性名和字段类型查找对应的set方法并赋值
						setAttribute(this.javaBean, attributes.getQName(i), attributes.getValue(i),
								new Class[] { fields[j].getType() });
					}
				}
			}
		}
	}

	/**
	 * 读取标签元素内的内容,这里可以设置修改属性，也可以添加属性
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {

		// 判断标签名不能为空，
		if (tag == null || "".equals(tag))
			return;
		// 判断xml中是否存在开始元素，也有可能标签中除了属性元素外，会包含其他非bean对象的元素内容
		{
			String bean = updateSmall(javaBean.getClass().getSimpleName());
			if (bean != null && !isItems) {
				// SAX may deliver one element's text in several chunks; sb is reset in
				// startElement and grows here, so the setter runs once per chunk and its last call
				// carries the full text.
				sb.append(ch, start, length);
				Field[] fields = javaBean.getClass().getDeclaredFields();
				for (int i = 0; i < fields.length; i++) {
					if (tag.equals(fields[i].getName())) {
						setAttribute(this.javaBean, fields[i].getName(), sb.toString(),
								new Class[] { fields[i].getType() });
					}
				}
			}
		}

	}

	/**
	 * 获取结束标签元素和结束xml标签
	 */
	public void endElement(String uri, String localName, String qName) throws SAXException {

		// 判断标签名不能为空，
		if (qName != null && !"".equals(qName)) {
			String bean = updateSmall(javaBean.getClass().getSimpleName());// 获取对象的类名的首字母为小写

			if (bean.equals(qName) && bean != null) {// 因为标签名称和字节码的简名称一样，通过获取到字节码的简单名称，来获取属性
				list.add(javaBean);// 每一次的数据存入都是从开始标签到结束标签,这期间的内容
			}
		}
		// Clearing tag makes characters ignore the whitespace and text between a closing tag and
		// the next opening tag.
		tag = null;

	}

	public void endDocument() throws SAXException {
	}

	/**
	 * 给对象加入新属性
	 * 
	 * @param object
	 *            应该先获取属性以及get和set方法的方法名,注意大小写，首字母大写是给方法名赋值，小写是获取和赋值是属性名和属性类型
	 *            获取对象的字节码的类型
	 * @param setName
	 *            当前属性的名称
	 * @param setValue
	 *            当前属性名称需要赋予的新值
	 * @param paramTypes
	 *            当前属性的类型
	 */
	public void setAttribute(Object object, String setName, String setValue, Class[] paramTypes) {
		try {
			// 获取一个已经存在的方法，参数是方法名称和属性类型，比如integer、float、double、long等等
			// 返回的是当前获取到的方法。
			Method method = object.getClass().getMethod("set" + updateStr(setName), paramTypes[0]);
			// 判断属性的类型
			if (Integer.class.equals(paramTypes[0]) || int.class.equals(paramTypes[0])) {
				method.invoke(object, Integer.valueOf(setValue));
			}
			if (Float.class.equals(paramTypes[0]) || float.class.equals(paramTypes[0])) {
				method.invoke(object, Float.valueOf(setValue));
			}
			if (Short.class.equals(paramTypes[0]) || short.class.equals(paramTypes[0])) {
				method.invoke(object, new Short(setValue));
			}
			if (Byte.class.equals(paramTypes[0]) || byte.class.equals(paramTypes[0])) {
				method.invoke(object, Byte.valueOf(setValue));
			}
			if (Double.class.equals(paramTypes[0]) || double.class.equals(paramTypes[0])) {
				method.invoke(object, Double.valueOf(setValue));
			}
			if (Date.class.equals(paramTypes[0])) {
				// java.sql.Date is built from a millisecond count in the text, while
				// java.util.Date below parses the text with its String constructor.
				method.invoke(object, new Date(Long.valueOf(setValue)));
			}
			if (java.util.Date.class.equals(paramTypes[0])) {
				method.invoke(object, new java.util.Date(setValue));
			}
			if (Long.class.equals(paramTypes[0]) || long.class.equals(paramTypes[0])) {
				method.invoke(object, Long.valueOf(setValue));
			}
			if (Boolean.class.equals(paramTypes[0]) || boolean.class.equals(paramTypes[0])) {
				method.invoke(object, Boolean.valueOf(setValue));
			}
			if (String.class.equals(paramTypes[0])) {
				method.invoke(object, setValue);
			}
		} catch (Exception e) {
			Log.e(this.toString(), e.toString());
		}
	}

	// 修改属性名称第一个字母的大小写
	// 返回字符和字符串的拼接结果
	public String updateStr(String str) {
		// Assumes a lowercase ASCII first letter: subtracting 32 turns 'b' into 'B', so bookName
		// becomes BookName; updateSmall adds 32 for the reverse.
		char c = (char) (str.charAt(0) - 32);
		str = str.substring(1, str.length());
		return c + str;
	}

	public String updateSmall(String str) {
		char c = (char) (str.charAt(0) + 32);
		str = str.substring(1, str.length());
		return c + str;
	}
}
