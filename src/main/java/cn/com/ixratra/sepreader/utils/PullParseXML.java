/*
 * Turns XML response strings into maps, bean objects and lists with an XmlPullParser, and builds
 * the encoded XML request string for the other direction. Each instance wraps one document. The
 * constructor opens the parser and records the first event. Every pull method then walks that same
 * parser forward from wherever it stands, reading leaf text with nextText and keying values by tag
 * name. Most methods run until END_DOCUMENT, so an instance serves one such full read; a second
 * call finds the end already reached and reads nothing. The static interfaceURL needs no instance.
 */
package cn.com.ixratra.sepreader.utils;

import android.util.Log;
import android.util.Xml;

import cn.com.ixratra.sepreader.app.WSSepReaderApp;
import cn.com.ixratra.sepreader.bean.Book;
import cn.com.ixratra.sepreader.bean.Classification;
import cn.com.ixratra.sepreader.bean.Coupon;
import cn.com.ixratra.sepreader.bean.Item;
import cn.com.ixratra.sepreader.bean.Painfo;
import cn.com.ixratra.sepreader.polling.db.PollingInfo;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class PullParseXML {

	/**
	 * Shared cursor over the wrapped document; every pull method advances it, so calls on one
	 * instance see only what earlier calls left unread.
	 */
	private XmlPullParser xmlPullParser;
	/**
	 * Raw XML text given to the constructor; kept only as the parser's input source.
	 */
	private String resultDataSet;
	/**
	 * Set by pullBookXMLTest once an items tag is seen. As an instance field it stays true for
	 * later calls on the same object.
	 */
	private boolean isItems = false;
	/**
	 * Event type at the parser's current position, read before each loop pass and refreshed by
	 * next() at the end of each pass. Package-private, so same-package code can read it.
	 */
	int eventType = 0;

	public PullParseXML() {
		
	}
	/**
	 * 创建PULL解析器
	 * 
	 * @param strResource
	 */
	public PullParseXML(String strResource) {
		// The parser reads the string through a StringReader, so the whole document must already
		// be in memory. If any step throws, the error is only logged and construction still
		// completes.
		resultDataSet = strResource;
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory
					.newInstance();
			xmlPullParser = pullParserFactory.newPullParser();
			xmlPullParser.setInput(new StringReader(resultDataSet));

			// A fresh parser reports START_DOCUMENT here, so each loop begins before the root
			// element.
			eventType = xmlPullParser.getEventType();
		} catch (Exception e) {
			Log.e("PULL解析异常",e.toString());
		}

	}

	/**
	 * Collects a fixed set of top-level response and user fields into one flat map, wherever those
	 * tags appear in the document. If a tag occurs twice, the later text overwrites the earlier
	 * value. Tags not named here are skipped.
	 */
	@SuppressWarnings("null")
	public HashMap<String, String> pullXML() throws Exception {

		HashMap<String, String> strTemp = new HashMap<String, String>();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// The name is captured before any nextText call. The chain of if checks below
			// therefore all compare against the same tag, even though nextText moves the parser on
			// to the element's END_TAG.
			String nodeName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("isSuccess".equals(nodeName)) {
					// nextText returns the element's text and leaves the parser on its END_TAG. An
					// element that holds child elements instead of plain text makes it throw,
					// which ends the whole parse.
					strTemp.put("isSuccess", xmlPullParser.nextText());
				}
				if ("version".equals(nodeName)) {
					strTemp.put("version", xmlPullParser.nextText());
				}
				if ("resultMessage".equals(nodeName)) {
					strTemp.put("resultMessage", xmlPullParser.nextText());
				}
				if ("cryptoType".equals(nodeName)) {
					strTemp.put("cryptoType", xmlPullParser.nextText());
				}
				if ("encryptKey".equals(nodeName)) {
					strTemp.put("encryptKey", xmlPullParser.nextText());
				}
				if ("userID".equals(nodeName)) {
					strTemp.put("userID", xmlPullParser.nextText());
				}
				if ("nickName".equals(nodeName)) {
					strTemp.put("nickName", xmlPullParser.nextText());
				}
				if ("OSType".equals(nodeName)) {
					strTemp.put("OSType", xmlPullParser.nextText());
				}
				if ("avatar".equals(nodeName)) {
					strTemp.put("avatar", xmlPullParser.nextText());
				}
				if ("transferKey".equals(nodeName)) {
					strTemp.put("transferKey", xmlPullParser.nextText());
				}
				if ("eml".equals(nodeName)) {
					strTemp.put("eml", xmlPullParser.nextText());
				}
				if ("sex".equals(nodeName)) {
					strTemp.put("sex", xmlPullParser.nextText());
				}
				if ("gender".equals(nodeName)) {
					strTemp.put("gender", xmlPullParser.nextText());
				}
				if ("identity".equals(nodeName)) {
					strTemp.put("identity", xmlPullParser.nextText());
				}
				if ("birthday".equals(nodeName)) {
					strTemp.put("birthday", xmlPullParser.nextText());
				}
				if ("address".equals(nodeName)) {
					strTemp.put("address", xmlPullParser.nextText());
				}
				if ("marriage".equals(nodeName)) {
					strTemp.put("marriage", xmlPullParser.nextText());
				}
				if ("livestatus".equals(nodeName)) {
					strTemp.put("livestatus", xmlPullParser.nextText());
				}
				if ("interest".equals(nodeName)) {
					strTemp.put("interest", xmlPullParser.nextText());
				}
				if ("url".equals(nodeName)) {
					strTemp.put("url", xmlPullParser.nextText());
				}
				if ("time".equals(nodeName)) {
					strTemp.put("time", xmlPullParser.nextText());
				}
				if ("registerUrl".equals(nodeName)) {
					strTemp.put("registerUrl", xmlPullParser.nextText());
				}
				if ("transactionUrl".equals(nodeName)) {
					strTemp.put("transactionUrl", xmlPullParser.nextText());
				}
				if ("downUrl".equals(nodeName)) {
					strTemp.put("downUrl", xmlPullParser.nextText());
				}
				if ("activityRules".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.put("activityRules", xmlPullParser.nextText());
					}
				}
				if ("signUpPrompt".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.put("signUpPrompt", xmlPullParser.nextText());
					}
				}
				if ("isSign".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.put("isSign", xmlPullParser.nextText());
					}
				}
				if ("grantUser".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.put("grantUser", xmlPullParser.nextText());
					}
				}
				if ("grantPassword".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.put("grantPassword", xmlPullParser.nextText());
					}
				}
				if ("grantUserID".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.put("grantUserID", xmlPullParser.nextText());
					}
				}
				
				
				break;

			default:
				break;
			}

			// Advancing happens once per pass. After a nextText the parser moves from the leaf's
			// END_TAG to the next event, so no START_TAG is skipped.
			eventType = xmlPullParser.next();
		}

		return strTemp;
	}
	
	/**
	 * Returns the text of the first element named node that has non-empty text, or "" if none is
	 * found. Unlike the other methods it stops as soon as it finds a match, leaving the rest of
	 * the document unread on this instance.
	 */
	public String pullXMLtoString(String node) throws Exception {
		String str = "";
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (node.equals(nodeName)) {
					str = xmlPullParser.nextText();
				}
				break;

			default:
				break;
			}
			// An element with empty text leaves str as "", so the search goes on. For example,
			// with <a></a><a>x</a> and node "a", the result is "x".
			if (!"".equals(str)) {
				break;
			}
			eventType = xmlPullParser.next();
		}
		return str;
	}
	
	/**
	 * Like the one-argument form, but matches node only after a parentNode start tag has been
	 * seen. The flag is never cleared on the parent's END_TAG. With parentNode "p" and
	 * <p/><x>2</x>, node "x" still yields "2".
	 */
	public String pullXMLtoString(String node,String parentNode) throws Exception {
		String str = "";
		Boolean isParent = false;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (parentNode.equals(nodeName)) {
					isParent = true;
				}
				if (node.equals(nodeName) && isParent) {
					str = xmlPullParser.nextText();
				}
				break;

			default:
				break;
			}
			if (!"".equals(str)) {
				break;
			}
			eventType = xmlPullParser.next();
		}
		return str;
	}
	
	/**
	 * Builds one Coupon per coupon element. Each coupon is added to the list at its END_TAG, so
	 * coupons come out in document order.
	 */
	@SuppressWarnings("null")
	public ArrayList<Coupon> pullCoupons() throws Exception {
		ArrayList<Coupon> list = new ArrayList<Coupon>();
		Coupon c = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// The break skips the field checks for the coupon tag itself; the new object gets
				// its fields from the child tags that follow.
				if ("coupon".equals(nodeName)) {
					c = new Coupon();
					break;
				}
				if (c != null) {
					if ("couponId".equals(nodeName)) {
						// Long.valueOf throws NumberFormatException on empty or non-numeric text,
						// and that ends the parse. Boolean.valueOf below yields true only for
						// "true" in any letter case, and false for everything else.
						c.setCouponId(Long.valueOf(xmlPullParser.nextText()));
					}
					if ("isOutDated".equals(nodeName)) {
						c.setOutDated(Boolean.valueOf(xmlPullParser.nextText()));
					}
					if ("isApply".equals(nodeName)) {
						c.setApply(Boolean.valueOf(xmlPullParser.nextText()));
					}
					if ("startTime".equals(nodeName)) {
						c.setStartTime(xmlPullParser.nextText());
					}
					if ("endTime".equals(nodeName)) {
						c.setEndTime(xmlPullParser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if("coupon".equals(nodeName)) {
					list.add(c);
				}
				break;
			default:
				break;
			}
			eventType = xmlPullParser.next();
		}
		return list;
	}
	
	/**
	 * Gathers ten named URL and text resources into a flat map. Later duplicates overwrite earlier
	 * ones, and a missing tag simply has no key.
	 */
	@SuppressWarnings("null")
	public HashMap<String, String> pullResources() throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("sharePageUrl".equals(nodeName)) {
					map.put("sharePageUrl", xmlPullParser.nextText());
				}
				if ("bookChapterUrl".equals(nodeName)) {
					map.put("bookChapterUrl", xmlPullParser.nextText());
				}
				if ("drawUrl".equals(nodeName)) {
					map.put("drawUrl", xmlPullParser.nextText());
				}
				if ("drawLogUrl".equals(nodeName)) {
					map.put("drawLogUrl", xmlPullParser.nextText());
				}
				if ("sinaSignUpUrl".equals(nodeName)) {
					map.put("sinaSignUpUrl", xmlPullParser.nextText());
				}
				if ("qqSignUpUrl".equals(nodeName)) {
					map.put("qqSignUpUrl", xmlPullParser.nextText());
				}
				if ("userSpecialTopic".equals(nodeName)) {
					map.put("userSpecialTopic", xmlPullParser.nextText());
				}
				if ("addReadpointHtml".equals(nodeName)) {
					map.put("addReadpointHtml", xmlPullParser.nextText());
				}
				if ("readpointDescription".equals(nodeName)) { 
					map.put("readpointDescription", xmlPullParser.nextText());
				}
				if ("userReadpoint".equals(nodeName)) {
					map.put("userReadpoint", xmlPullParser.nextText());
				}
				break;
			default:
				break;
			}
			eventType = xmlPullParser.next();
		}
		return map;
	}
	
	/**
	 * Returns one string-valued map per book element. Fields are stored only after a book tag has
	 * created a map. Keys are case-sensitive, so bookType and booktype are kept as separate
	 * entries.
	 */
	@SuppressWarnings("null")
	public ArrayList<HashMap<String, Object>> pullBookXML() throws Exception {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> strTemp = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("book".equals(nodeName)) {
					strTemp = new HashMap<String, Object>();
				}
				if ("bookID".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.put("bookID", xmlPullParser.nextText());
					}
				}
				if ("bookName".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.put("bookName", xmlPullParser.nextText());
					}
				}
				if ("coverimg".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.put("coverimg", xmlPullParser.nextText());
					}
				}
				if ("author".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.put("author", xmlPullParser.nextText());
					}
				}
				if ("bookType".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.put("bookType", xmlPullParser.nextText());
					}
				}
				if ("fileSize".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.put("fileSize", xmlPullParser.nextText());
					}
				}
				if ("price".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.put("price", xmlPullParser.nextText());
					}
				}
				if ("readpoint".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.put("readpoint", xmlPullParser.nextText());
					}
				}
				if ("discountReadpoint".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.put("discountReadpoint", xmlPullParser.nextText());
					}
				}
				if ("riginalReadpoint".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.put("riginalReadpoint", xmlPullParser.nextText());
					}
				}
				if ("buydate".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.put("buydate", xmlPullParser.nextText());
					}
				}
				if ("bookDownUrl".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.put("bookDownUrl", xmlPullParser.nextText());
					}
				}
				if ("booktype".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.put("booktype", xmlPullParser.nextText());
					}
				}
				if ("productID".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.put("productID", xmlPullParser.nextText());
					}
				}
				if ("riginalPrice".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.put("riginalPrice", xmlPullParser.nextText());
					}
				}
				if ("discountPrice".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.put("discountPrice", xmlPullParser.nextText());
					}
				}
			
				break;
				
			case XmlPullParser.END_TAG:
				if("book".equals(nodeName)) {
					// The map is added at the book END_TAG and is not cleared afterwards. Field
					// tags met between one book's end and the next book's start still write into
					// the map already in the list.
					list.add(strTemp);
				}
				break;

			default:
				break;
			}
			
			eventType = xmlPullParser.next();
		}

		return list;
	}

	
	/**
	 * 分类接口第一个分类
	 */
	public List<Classification> xmlPullClassToFirst() throws Exception {
		// Each Classification is completed and added when its title arrives, and cf is reset to
		// null. An id must therefore come before its title. For example,
		// <classification><id>3</id><title>A</title></classification> gives one entry with id 3
		// and title A. An id placed after the title is ignored, because cf is null by then.
		List<Classification> clist = new ArrayList<Classification>();
		Classification cf = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG://如果遇到开始标记，如果是<classification>开始解析Classification
				if ("classification".equals(nodeName)) {
					cf = new Classification();//实例化一个分类对象
				}
				if ("id".equals(nodeName)) {
					if (cf != null) {
						cf.setId(xmlPullParser.nextText());//设置该分类的ID值
					}
				}
				if ("title".equals(nodeName)) {
					if (cf != null) {
						cf.setTitle(xmlPullParser.nextText());//设置该分类的名字
						clist.add(cf);//将该实例添加到集合中
						cf = null;
					}
				}
				break;
			default:
				break;
			}
			eventType = xmlPullParser.next();
		}
		return clist;
	}
	
	/**
	 * Returns a list whose elements are List<Item>, one per items element, in document order. An
	 * Item is added to the most recent items list when its name arrives, so id must precede name.
	 */
	public List<Object> xmlPullClassToLast() throws Exception {
		List<Object> objlist = new ArrayList<Object>();
		Item it = null;		
		List<Item> itemList = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG://如果遇到开始标记，如果是<items>开始解析Item
				if("items".equals(nodeName)){
					itemList = new ArrayList<Item>();
					// The list is appended as soon as it is created and then filled in place, so
					// an items element with no item children still yields an empty list entry.
					objlist.add(itemList);
				}
				if ("item".equals(nodeName)) {
					// An item tag seen before any items tag is ignored, because there is no list
					// to receive it.
					if(itemList != null)
						it = new Item();
				}
				if ("id".equals(nodeName)) {
					if (itemList != null && it != null) {
						it.setId(xmlPullParser.nextText());//设置该分类的ID值
					}
				}
				if ("name".equals(nodeName)) {
					if (itemList != null && it != null) {
						it.setName(xmlPullParser.nextText());//设置该分类的名字
						itemList.add(it);//将该实例添加到集合中
						it = null;
					}
				}
				
				break;
			default:
				break;
			}
			eventType = xmlPullParser.next();
		}
		return objlist;
	}
	
	
	/**
	 * Builds one map per classification element. A title is always recorded, but an id only after
	 * some items tag has been seen on this instance. Each map is added at the classification
	 * END_TAG.
	 */
	@SuppressWarnings("null")
	public ArrayList<HashMap<String, Object>> pullBookXMLTest() throws Exception {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> strTemp = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("classification".equals(nodeName)) {
					strTemp = new HashMap<String, Object>();
				}
				if(!isItems){
					if("items".equals(nodeName))
						isItems = true;
				}
				if ("id".equals(nodeName)) {
					if (isItems) {
						if (strTemp != null) {
							strTemp.put("id", xmlPullParser.nextText());
						}
					}
				}
				if ("title".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.put("title", xmlPullParser.nextText());
					}
				}
				
				break;
			case XmlPullParser.END_TAG:
				if("classification".equals(nodeName)) {
					list.add(strTemp);
				}
				break;
			default:
				break;
			}
			
			eventType = xmlPullParser.next();
		}
		
		return list;
	}

	/**
	 * Reads six payment fields into a flat map. Any other event type falls through the switch
	 * without action before the parser advances.
	 */
	public HashMap<String, String> pullTenPay() throws Exception {
		HashMap<String, String> strTemp = new HashMap<String, String>();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("appKey".equals(nodeName)) {
					strTemp.put("appKey", xmlPullParser.nextText());
				}
				if ("noncestr".equals(nodeName)) {
					strTemp.put("noncestr", xmlPullParser.nextText());
				}
				if ("packAge".equals(nodeName)) {
					strTemp.put("packAge", xmlPullParser.nextText());
				}
				if ("partnerId".equals(nodeName)) {
					strTemp.put("partnerId", xmlPullParser.nextText());
				}
				if ("prepayId".equals(nodeName)) {
					strTemp.put("prepayId", xmlPullParser.nextText());
				}
				if ("timestamp".equals(nodeName)) {
					strTemp.put("timestamp", xmlPullParser.nextText());
				}
				
				break;
			case XmlPullParser.END_TAG:
				break;
			}	
			eventType = xmlPullParser.next();
		}

		return strTemp;
	}
	
	/**
	 * Returns the Book built from a bookInfo element, or null if the document has no such element.
	 * If there are several, the last one created is returned, because each bookInfo replaces bk.
	 */
	@SuppressWarnings("null")
	public Book pullBookContext() throws Exception {
		Book bk = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("bookInfo".equals(nodeName)) {
					bk = new Book();
				}
				if ("bookID".equals(nodeName)) {
					if (bk != null) {
						// Integer.parseInt throws NumberFormatException on empty or non-integer
						// text, for example "12a", and the parse stops.
						bk.setBookID(Integer.parseInt(xmlPullParser.nextText()));
					}
				}
				if ("bookName".equals(nodeName)) {
					if (bk != null) {
						bk.setBookName(xmlPullParser.nextText());
					}
				}
				
				break;
			case XmlPullParser.END_TAG:
								
				break;
			default:
				break;
			}
			
			eventType = xmlPullParser.next();
		}
		
		return bk;
	}
	
	/**
	 * Builds a Book per book element, with id, name, product id and price. Each is added at its
	 * END_TAG. Non-numeric bookID, productID or price text throws from parseInt or parseFloat.
	 */
	@SuppressWarnings("null")
	public ArrayList<Book> pullBookXMLToBook() throws Exception {
		ArrayList<Book> list = new ArrayList<Book>();
		Book strTemp = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("book".equals(nodeName)) {
					strTemp = new Book();
				}
				if ("bookID".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.setBookID(Integer.parseInt(xmlPullParser.nextText()));
					}
				}
				if ("bookName".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.setBookName(xmlPullParser.nextText());
					}
				}
				if ("productID".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.setProductID(Integer.parseInt(xmlPullParser.nextText()));
					}
				}
				if ("price".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.setPrice(Float.parseFloat(xmlPullParser.nextText()));
					}
				}
				
				break;
			case XmlPullParser.END_TAG:
				if("book".equals(nodeName)) {
					list.add(strTemp);
				}
				break;
			default:
				break;
			}
			
			eventType = xmlPullParser.next();
		}

		return list;
	}
	
	/**
	 * Mixes flat redemption fields with a list of Books under the "books" key. The list is put
	 * into the map before parsing and then filled in place, so the key is present even when no
	 * book appears.
	 */
	@SuppressWarnings("null")
	public HashMap<String, Object> pullRedemptionInfoXML() throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		ArrayList<Book> list = new ArrayList<Book>();
		Book strTemp = null;
		map.put("books",list);
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("time".equals(nodeName)) {
					map.put("time", xmlPullParser.nextText());
				}
				if ("amount".equals(nodeName)) {
					map.put("amount", xmlPullParser.nextText());
				}
				// The top-level fields are matched anywhere in the document. A title tag inside a
				// book therefore lands in the map's "title" entry, since Book gets no title here.
				if ("title".equals(nodeName)) {
					map.put("title", xmlPullParser.nextText());
				}
				if ("text".equals(nodeName)) {
					map.put("text", xmlPullParser.nextText());
				}
				if ("redemptionCode".equals(nodeName)) {
					map.put("redemptionCode", xmlPullParser.nextText());
				}
				if ("bookAllSize".equals(nodeName)) {
					map.put("bookAllSize", xmlPullParser.nextText());
				}
				
				if ("book".equals(nodeName)) {
					strTemp = new Book();
				}
				if ("bookID".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.setBookID(Integer.parseInt(xmlPullParser.nextText()));
					}
				}
				if ("bookName".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.setBookName(xmlPullParser.nextText());
					}
				}
				if ("productID".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.setProductID(Integer.parseInt(xmlPullParser.nextText()));
					}
				}
				if ("price".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.setPrice(Float.parseFloat(xmlPullParser.nextText()));
					}
				}
				if ("star".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.setStar(Float.parseFloat(xmlPullParser.nextText()));
					}
				}
				if ("coverimg".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.setCoverimg(xmlPullParser.nextText());
					}
				}
				if ("author".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.setAuthor(xmlPullParser.nextText());
					}
				}
				if ("hasBought".equals(nodeName)) {
					if (strTemp != null) {
						// Boolean.parseBoolean gives true only for "true" ignoring case; any other
						// text, empty included, gives false.
						strTemp.setHasBought(Boolean.parseBoolean(xmlPullParser.nextText()));
					}
				}
				if ("bookDownUrl".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.setBookDownUrl(xmlPullParser.nextText());
					}
				}
				if ("bookType".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.setBookType(xmlPullParser.nextText());
					}
				}
				if ("riginalPrice".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.setRiginalPrice(xmlPullParser.nextText());
					}
				}
				if ("discountPrice".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.setDiscountPrice(xmlPullParser.nextText());
					}
				}
				
				if ("riginalReadpoint".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.setRiginalReadpoint(xmlPullParser.nextText());
					}
				}
				
				if ("discountReadpoint".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.setDiscountReadpoint(xmlPullParser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if("book".equals(nodeName)) {
					list.add(strTemp);
				}
				break;
			default:
				break;
			}
			
			eventType = xmlPullParser.next();
		}

		return map;
	}
	
	/**
	 * Builds a PollingInfo per msg element and, as a side effect, sets the app-wide poll interval
	 * from nextTime. The userId in effect when a msg closes is stamped on that message, so userId
	 * must come before the msg END_TAG to apply.
	 */
	@SuppressWarnings("null")
	public  ArrayList<PollingInfo> pullPollingInfo() throws Exception {
		ArrayList<PollingInfo> list = new ArrayList<PollingInfo>();
		PollingInfo pollingInfo = null;
		String userId = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if("nextTime".equals(nodeName)){
					String time = xmlPullParser.nextText();
					// nextTime is taken as milliseconds and converted to seconds by integer
					// division. For example, "90500" becomes 90500/1000 = 90. Non-integer text
					// throws here.
					WSSepReaderApp.getInstance().setPollTime(Integer.parseInt(time)/1000);
					Log.e("PollingService","从服务器获取拉取消息周期："+WSSepReaderApp.getInstance().getPollTime()+"秒");
				}
				if("userId".equals(nodeName)){
					userId= xmlPullParser.nextText();
				}
				
				if ("msg".equals(nodeName)) {
					pollingInfo = new PollingInfo();
				}
				if(pollingInfo!=null){
					if ("starttime".equals(nodeName)) {
						String starttime = xmlPullParser.nextText();
						pollingInfo.setStarttime(starttime);
					}
					if ("endtime".equals(nodeName)) {
						String endtime= xmlPullParser.nextText();
						pollingInfo.setEndtime(endtime);
					}
					if ("title".equals(nodeName)) {
						String title = xmlPullParser.nextText();
						pollingInfo.setTitle(title);
					}
					if ("content".equals(nodeName)) {
						String content = xmlPullParser.nextText();
						pollingInfo.setContent(content);
					}
					if ("param".equals(nodeName)) {
						String param = xmlPullParser.nextText();
						// The param text is stored as the message's URL.
						pollingInfo.setUrl(param);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if("msg".equals(nodeName)) {
					// userId may still be null here if no userId tag has preceded this END_TAG;
					// the message then carries null.
					pollingInfo.setUserID(userId);
					list.add(pollingInfo);
				}
				
				break;
			default:
				break;
			}
			eventType = xmlPullParser.next();
		}
		
		return list;
	}
	
	/**
	 * Builds a Painfo per painfo element, with every field kept as a string. Each is added at its
	 * END_TAG. The URL tag is matched in upper case, separate from any lower-case url.
	 */
	@SuppressWarnings("null")
	public  ArrayList<Painfo> pullPainfoXML() throws Exception {
		ArrayList<Painfo> list = new ArrayList<Painfo>();
		Painfo strTemp = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("painfo".equals(nodeName)) {
					strTemp = new Painfo();
				}
				if ("info".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.setInfo(xmlPullParser.nextText());
					}
				}
				if ("title".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.setTitle(xmlPullParser.nextText());
					}
				}
				if ("imgurl".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.setImgurl(xmlPullParser.nextText());
					}
				}
				if ("linktype".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.setLinktype(xmlPullParser.nextText());
					}
				}if ("bookID".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.setBookID(xmlPullParser.nextText());
					}
				}if ("productID".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.setProductID(xmlPullParser.nextText());
					}
				}if ("cID".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.setcID(xmlPullParser.nextText());
					}
				}if ("key".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.setKey(xmlPullParser.nextText());
					}
				}
				if ("subjectID".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.setSubjectID(xmlPullParser.nextText());
					}
				}
				if ("type".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.setType(xmlPullParser.nextText());
					}
				}
				if ("URL".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.setuRL(xmlPullParser.nextText());
					}
				}
				if ("open".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.setOpen(xmlPullParser.nextText());
					}
				}
				
				break;
			case XmlPullParser.END_TAG:
				if("painfo".equals(nodeName)) {
					list.add(strTemp);
				}
				break;
			default:
				break;
			}
			eventType = xmlPullParser.next();
		}
		
		return list;
	}
	
	/**
	 * Returns one map per front element, with frontName, url and description. Each map is added at
	 * the front END_TAG, in document order.
	 */
	@SuppressWarnings("null")
	public ArrayList<HashMap<String, String>> getFontList() throws Exception {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> strTemp = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("front".equals(nodeName)) {
					strTemp = new HashMap<String, String>();
				}
				if ("frontName".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.put("frontName", xmlPullParser.nextText());
					}
				}
				if ("url".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.put("url", xmlPullParser.nextText());
					}
				}
				if ("description".equals(nodeName)) {
					if (strTemp != null) {
						strTemp.put("description", xmlPullParser.nextText());
					}
				}
			
				break;
				
			case XmlPullParser.END_TAG:
				if("front".equals(nodeName)) {
					list.add(strTemp);
				}
				break;

			default:
				break;
			}
			
			eventType = xmlPullParser.next();
		}

		return list;
	}
	
	/**
	 * Collects payment options into a flat map. The result tag's text is stored under the key
	 * "PayType", not "result".
	 */
	@SuppressWarnings("null")
	public HashMap<String, String> getPayType() throws Exception {
		HashMap<String, String> list = new HashMap<String, String>();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("result".equals(nodeName)) {
					String type = xmlPullParser.nextText();
					list.put("PayType", type);
				}
				if ("userCouponId".equals(nodeName)) {
					String type = xmlPullParser.nextText();
					list.put("userCouponId", type);
				}
				if ("userCouponCount".equals(nodeName)) {
					String type = xmlPullParser.nextText();
					list.put("userCouponCount", type);
				}
				if ("userAccountBalance".equals(nodeName)) {
					String type = xmlPullParser.nextText();
					list.put("userAccountBalance", type);
				}
				
				break;
				
			case XmlPullParser.END_TAG:
								
				break;

			default:
				break;
			}
			
			eventType = xmlPullParser.next();
		}

		return list;
	}
	
	/**
	 * Reads the same six payment keys as pullTenPay, plus payType and orderInfo, into one flat
	 * map. Later duplicates overwrite earlier ones.
	 */
	public HashMap<String, String> addReadpoint() throws Exception {
		HashMap<String, String> strTemp = new HashMap<String, String>();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("payType".equals(nodeName)) {
					String type = xmlPullParser.nextText();
					strTemp.put("payType",type);
				}
				if ("appKey".equals(nodeName)) {
					strTemp.put("appKey", xmlPullParser.nextText());
				}
				if ("noncestr".equals(nodeName)) {
					strTemp.put("noncestr", xmlPullParser.nextText());
				}
				if ("packAge".equals(nodeName)) {
					strTemp.put("packAge", xmlPullParser.nextText());
				}
				if ("partnerId".equals(nodeName)) {
					strTemp.put("partnerId", xmlPullParser.nextText());
				}
				if ("prepayId".equals(nodeName)) {
					strTemp.put("prepayId", xmlPullParser.nextText());
				}
				if ("timestamp".equals(nodeName)) {
					strTemp.put("timestamp", xmlPullParser.nextText());
				}
				if ("orderInfo".equals(nodeName)) {
					strTemp.put("orderInfo", xmlPullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}	
			eventType = xmlPullParser.next();
		}
		return strTemp;
	}
	
	/**
	 * Picks out the success flag, result message and paySuccess into a flat map. The map is
	 * created just above, so the null check always passes.
	 */
	public HashMap<String, String> pay() throws Exception {
		HashMap<String, String> strTemp = new HashMap<String, String>();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (strTemp != null) {
					if ("isSuccess".equals(nodeName)) {
						strTemp.put("isSuccess",xmlPullParser.nextText());
					}
					if ("resultMessage".equals(nodeName)) {
						strTemp.put("resultMessage", xmlPullParser.nextText());
					}
					if ("paySuccess".equals(nodeName)) {
						strTemp.put("paySuccess", xmlPullParser.nextText());
					}
					
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}	
			eventType = xmlPullParser.next();
		}
		return strTemp;
	}
	
	/**
	 * 拼接网络请求参数
	 * 
	 * @param strTag
	 * @param serviceType
	 * @return 请求参数字符串
	 */
	public static String interfaceURL(String serviceType,
			HashMap<String, String> strTag) throws Exception {

		// Serializes serviceType and the parameter map into a requestData XML document, then wraps
		// the result from WSHerlper.passBase64 into a fixed form-style query string. Every entry
		// needs a non-null key and value, because toString is called on both. Keys become element
		// names, so they must be valid XML names.
		StringWriter writer = new StringWriter();
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(writer);
		// Writes the XML declaration with encoding utf-8 and standalone set to true.
		serializer.startDocument("utf-8", true);// 设置xml文件头
		serializer.startTag(null, "requestData");
		{
			serializer.startTag(null, "serviceType");
			serializer.text(serviceType);
			serializer.endTag(null, "serviceType");

			serializer.startTag(null, "serviceParameters");
			{
				
				// OSType is always written first, before the caller's entries. A caller entry with
				// the same key adds a second OSType element.
				serializer.startTag(null, "OSType");
				serializer.text("android");
				serializer.endTag(null, "OSType");
				
				if (strTag != null) {
					// HashMap gives no fixed iteration order, so the parameter elements may appear
					// in any order. A null map yields only OSType.
					Iterator<?> it = strTag.entrySet().iterator();
					Map.Entry entry;
					while (it.hasNext()) {
						entry = (Map.Entry) it.next();
						Object key = entry.getKey();
						Object val = entry.getValue();

						serializer.startTag(null, key.toString());
						serializer.text(val.toString());
						serializer.endTag(null, key.toString());

					}
				}
			}
			serializer.endTag(null, "serviceParameters");
		}
		
		serializer.endTag(null, "requestData");
		serializer.endDocument();
		// Closing a StringWriter has no effect, so toString below still returns the full text.
		writer.flush();
		writer.close();

		// Only requestData carries content; the other parameters are sent empty. The XML text
		// passes through WSHerlper.passBase64 before it is concatenated.
		return "version=2.0&cryptoType=&encryptKey=&requestData="
				+ WSHerlper.passBase64(writer.toString()) + "&salt=&signType=&sign=";
	}
	
	
}
