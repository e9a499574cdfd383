/*
 * Reads an XML stream of province elements with nested item elements into a map from each
 * province's first attribute value to the list of its item texts. parse builds a pull parser over
 * the stream as UTF-8 and hands it to parseXml, which walks the events once from the start.
 */
package cn.com.ixratra.sepreader.utils;

import cn.com.ixratra.sepreader.http.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ProvincePullParse {

	
	public static Map<String, List<String>> parse(InputStream provinceIS) {
		// 创建一个map对象集合
		Map<String, List<String>> map = new HashMap<String, List<String>>();

		// 拿到pull解析器的实例
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// 用于解析xml文件
			XmlPullParser parser = factory.newPullParser();
			// 设置输入源
			parser.setInput(provinceIS, "utf-8");
			// 解析XML文件
			map = parseXml(parser);
		} catch (XmlPullParserException e) {
			LogUtil.v(e.toString());
		}

		// If the parser cannot be set up, the empty map created above is returned rather than
		// null.
		return map;
	}

	/**
	 * 解析Xml文件
	 * 
	 * @param parser
	 * @return
	 */
	public static Map<String, List<String>> parseXml(XmlPullParser parser) {
		Map<String, List<String>> map = null;
		List<String> citys = null;
		String provinceName = "";
		
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						map = new HashMap<String, List<String>>();
						break;
					case XmlPullParser.START_TAG:
						String tagName = parser.getName();
						if ("province".equals(tagName)) {
							// 为对应的省份创建对象
							provinceName = parser.getAttributeValue(0);
							
							// A fresh list per province keeps cities from mixing between
							// provinces; the first attribute, whatever its name, is the key.
							citys = new ArrayList<String>();
							
						} else if ("item".equals(tagName)) {
							// 将item的数据加入citys集合
							citys.add(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						String tag = parser.getName();
						if ("province".equals(tag)) {
							// 以province为标记,将一个省份和对应的城市集合放入map集合中
							map.put(provinceName, citys);
						}
						break;
				}
				// nextText has already moved the parser onto the closing item tag, so this call
				// steps past it; a province name seen twice keeps only its last city list.
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			LogUtil.v(e.toString());
		} catch (IOException e) {
			LogUtil.v(e.toString());
		}
		// After a parse error the map holds only the provinces whose closing tag was reached.
		return map;
	}

}
