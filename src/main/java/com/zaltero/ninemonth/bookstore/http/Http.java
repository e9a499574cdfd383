package com.zaltero.ninemonth.bookstore.http;

import com.zaltero.ninemonth.util.Base64;
import com.zaltero.ninemonth.util.HttpUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.InputSource;

/**
 * The store's plain GETs: OPDS feeds, images and the ads reply.
 */
public class Http {

	/** Books asked for per page of a list feed. */
	public static final int ITEMS_PER_PAGE = 25;

	/** The body of a GET, or null when the request fails. */
	public static InputStream getInputStream(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			return conn.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** A feed to parse (UTF-8), or null when the request fails. */
	public static InputSource getInputSource(String url) {
		InputStream is = getInputStream(url);
		if (is == null) {
			return null;
		}
		try {
			return new InputSource(new InputStreamReader(is, "UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	/** Asks a list feed for pages of ITEMS_PER_PAGE books. */
	public static String getUrl25(String url) {
		if (url == null || url.contains("itemsPerPage=")) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + "itemsPerPage=" + ITEMS_PER_PAGE;
	}

	/** Fills the search template of the root feed with the typed words. */
	public static String formatUrl(String url, String key) {
		try {
			return url.replace("{searchTerms}", URLEncoder.encode(key, "UTF-8"));
		} catch (Exception e) {
			return url;
		}
	}

	/** A next-page link, asked for in pages of the same size as the first page. */
	public static String formatUrl(String url) {
		return getUrl25(url);
	}

	/** The service request for the store's carousel ads. */
	public static String getAdsUrl() {
		Map<String, String> xmlcreate = new HashMap<String, String>();
		xmlcreate.put("recommendLocation", "storeLocation");
		xmlcreate.put("OSType", "android");
		String requestData = HttpUtil.getrequestData("adColumn", xmlcreate);
		try {
			return HttpUtil.httpurl + HttpUtil.parame
					+ URLEncoder.encode(Base64.encode(requestData.getBytes("UTF-8")), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
