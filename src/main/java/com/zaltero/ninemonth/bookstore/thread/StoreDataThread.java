/*
 * Preloads bookstore data into the cache as a Runnable. run loads the root catalogue first and
 * retries it with no limit, because the recommended, category and facet steps all read the
 * category field it sets. Each later step gets at most COUNT attempts. Every step checks
 * CacheManager by type flag and URL, and only on a miss fetches with Http, parses with a SAX
 * handler and writes the result to the cache. Steps signal success with a non-null value and
 * failure with null, and run tests only for null.
 */
package com.zaltero.ninemonth.bookstore.thread;

import com.zaltero.ninemonth.bookstore.cache.CacheManager;
import com.zaltero.ninemonth.bookstore.cache.CacheUtil;
import com.zaltero.ninemonth.bookstore.cache.TypeFlag;
import com.zaltero.ninemonth.bookstore.http.Http;
import com.zaltero.ninemonth.bookstore.parsexml.SAXXmlUtil;
import com.zaltero.ninemonth.bookstore.parsexml.entry.booklist.AbstrBookList;
import com.zaltero.ninemonth.bookstore.parsexml.entry.feed.AbstrBookCategory;
import com.zaltero.ninemonth.bookstore.parsexml.entry.feed.AbstrCategory;
import com.zaltero.ninemonth.bookstore.parsexml.entry.feed.AbstrFeedCategory;
import com.zaltero.ninemonth.bookstore.parsexml.handler.BookCategoryHandler;
import com.zaltero.ninemonth.bookstore.parsexml.handler.BookListHandler;
import com.zaltero.ninemonth.bookstore.parsexml.handler.FeedCategoryHandler;
import com.zaltero.ninemonth.bookstore.util.WriteLog;
import com.zaltero.ninemonth.userinfo.ImageCacheCollection;

import java.util.logging.Logger;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class StoreDataThread implements Runnable {

	/**
	 * Field initialisers run in declaration order, so this must come before the two reads below;
	 * they also run before the constructor body, so CacheUtil.check receives their values.
	 */
	private ImageCacheCollection collection = ImageCacheCollection.getInstance();

	private String opdsUrl = collection.searchSystemCache("opdsRootUrl");

	private String hotkey = collection.searchSystemCache("searchHotKeyword");

	/**
	 * With count++ < COUNT, counts 0, 1 and 2 pass, giving three attempts per step.
	 */
	private static final int COUNT = 3;

	/**
	 * Set only in getOPDSCategory; the other steps dereference it, so they must run after it is
	 * non-null.
	 */
	private AbstrCategory category;

	/**
	 * Success marker; only its difference from null matters.
	 */
	private static final String SUCCESS = "";

	static Logger log = Logger.getLogger(StoreDataThread.class.getSimpleName());

	/**
	 * Constructor
	 */
	public StoreDataThread() {
		// for existence cache file.
		CacheUtil.check(opdsUrl, hotkey);
	}

	@Override
	public void run() {
		String flag = null;

		// the root category is retried until it succeeds
		while (null == flag) {
			flag = getOPDSCategory();
		}
		// recommendation
		int count = 0;
		flag = null;
		// Stops at the first success or after the third failure; a failure here does not stop the
		// later steps.
		while (null == flag && count++ < COUNT) {
			flag = getRecommend();
		}

		count = 0;
		flag = null;
		while (null == flag && count++ < COUNT) {
			flag = getCategoryList();
		}

		count = 0;
		flag = null;
		// facet.
		while (null == flag && count++ < COUNT) {
			flag = getFacet();
		}
	}

	/**
	 * Get recommended book.
	 * 
	 * @return "" on success, null on failure
	 */
	private String getRecommend() {

		String failed = null;
		AbstrFeedCategory feedCategory = category.getRecommended();
		String recommendUrl = feedCategory.getDetail().getLinkHref();
		// add limit.
		recommendUrl = Http.getUrl25(recommendUrl);
		// the data have cached? if not, get them.
		boolean flagCache = CacheManager.checkCache(TypeFlag.FLAG_R,
				recommendUrl);

		// The cache check used the URL after getUrl25, so the entry is keyed and written under
		// that rewritten URL; on a hit nothing is fetched and the step succeeds.
		if (!flagCache) {

			// A null stream or reader fails the step, which run may retry.
			InputSource inputSource = Http.getInputSource(recommendUrl);
			if (null == inputSource) {
				return failed;
			}

			BookListHandler handler = new BookListHandler();
			XMLReader reader = SAXXmlUtil.getXmlReader();
			if (null == reader) {
				return failed;
			}
			reader.setContentHandler(handler);

			// parsing
			try {
				reader.parse(inputSource);
			} catch (Exception e) {
				e.printStackTrace();
				return failed;
			}
			// Reached only if parse threw nothing, so a failed parse leaves no cache entry.
			AbstrBookList abstrBookList = handler.getBookList();
			// if parsing success then cache data.
			CacheManager.writeToCache(TypeFlag.FLAG_R, recommendUrl,
					abstrBookList);

		}
		return SUCCESS;
	}

	/**
	 * get book category.
	 * 
	 * @return "" on success, null on failure
	 */
	private String getCategoryList() {

		String failed = null;
		AbstrFeedCategory feedCategory = category.getCategory();

		// No getUrl25 here, so the cache key is the raw link href.
		String categoryUrl = feedCategory.getDetail().getLinkHref();

		// the data have cached? if not, get them.
		boolean flagCache = CacheManager.checkCache(TypeFlag.FLAG_C,
				categoryUrl);

		if (!flagCache) {

			InputSource inputSource = Http.getInputSource(categoryUrl);
			if (null == inputSource) {
				return failed;
			}

			BookCategoryHandler handler = new BookCategoryHandler();

			XMLReader reader = SAXXmlUtil.getXmlReader();
			if (null == reader) {
				return failed;
			}
			reader.setContentHandler(handler);

			// parsing
			try {
				reader.parse(inputSource);
			} catch (Exception e) {
				e.printStackTrace();
				return failed;
			}
			AbstrBookCategory bookCategory = handler.getBookCategory();

			// if parsing success then cache data.
			CacheManager.writeToCache(TypeFlag.FLAG_C, categoryUrl, bookCategory);

		}
		return SUCCESS;
	}

	/**
	 * Get facet.
	 * 
	 * @return "" on success, null on failure
	 */
	private String getFacet() {

		String failed = null;
		AbstrFeedCategory feedCategory = category.getFacet();
		String facetUrl = feedCategory.getDetail().getLinkHref();
		// add limit.
		facetUrl = Http.getUrl25(facetUrl);
		// the data have cached? if not, get them.
		boolean flagCache = CacheManager.checkCache(TypeFlag.FLAG_F, facetUrl);

		// Same fetch, parse and cache path as getRecommend, parsed with BookListHandler.
		if (!flagCache) {

			InputSource inputSource = Http.getInputSource(facetUrl);
			if (null == inputSource) {
				return failed;
			}

			BookListHandler handler = new BookListHandler();

			XMLReader reader = SAXXmlUtil.getXmlReader();
			if (null == reader) {
				return failed;
			}
			reader.setContentHandler(handler);

			// parsing
			try {
				reader.parse(inputSource);
			} catch (Exception e) {
				e.printStackTrace();
				return failed;
			}
			AbstrBookList bookList = handler.getBookList();
			// if parsing success then cache data.
			CacheManager.writeToCache(TypeFlag.FLAG_F, facetUrl, bookList);

		}
		return SUCCESS;
	}

	private String getOPDSCategory() {

		String failed = null;
		String flag = null;
		// The root entry is checked by type flag alone, without a URL.
		boolean flagCache = CacheManager.checkCache(TypeFlag.FLAG_ROOT);
		if (!flagCache) {

			InputSource inputSource = Http.getInputSource(opdsUrl);
			if (null == inputSource) {
				return failed;
			}

			FeedCategoryHandler handler = new FeedCategoryHandler();
			XMLReader reader = SAXXmlUtil.getXmlReader();
			if (null == reader) {
				return failed;
			}
			reader.setContentHandler(handler);

			// parsing
			try {
				reader.parse(inputSource);

				// Overwritten below by whatever the cache returns.
				category = handler.getCategory();

				// if parsing success then cache data.
				CacheManager.writeToCache(TypeFlag.FLAG_ROOT, category);
			} catch (Exception e) {
				e.printStackTrace();
				return failed;
			}

		}
		// On both the cache-hit and fresh-fetch paths the category comes from the cache; if it
		// returns null, the method returns null and run's unbounded loop tries again.
		category = (AbstrCategory) CacheManager
				.readFromCache(TypeFlag.FLAG_ROOT);

		log.info(StoreDataThread.class.getName() + "-" + category);
		WriteLog.writeLog("##BEFORE-" + StoreDataThread.class.getName() + "-" + category);
		if (null != category) {
			flag = SUCCESS;
		} else {
			WriteLog.writeLog("##BEFORE-null-" + StoreDataThread.class.getName() + "-" + category);
		}

		return flag;
	}
}
