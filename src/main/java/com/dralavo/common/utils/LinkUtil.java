/*
 * Turns a link supplied by the server into navigation. setLink reads typed fields from a Painfo
 * object, and htmlIntent parses a link string into query parameters. Both switch on a numeric link
 * type and call the matching IntentUtil method. Types 0 to 4 (book details, category, search,
 * subject, hyperlink) are handled by both, while htmlIntent also covers ranking, read-point
 * channel, shake and recommendation pages and fires analytics events for several types. A
 * hyperlink opens either an in-app web page or an external browser, chosen by the open parameter.
 */
package com.dralavo.common.utils;

import android.content.ActivityNotFoundException;
import cn.com.ixratra.sepreader.utils.UrlUtil;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.JoyReading.R;
import com.umeng.analytics.MobclickAgent;
import com.dralavo.model.httpmsg.Painfo;
import com.dralavo.ui.base.activity.HtmlActivity;
import com.dralavo.ui.recommend.RecommendActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class LinkUtil {

	public static void setLink(final Context context, final Painfo painfo) {
		// linktype is trimmed and must be numeric. A non-numeric value makes Integer.parseInt
		// throw NumberFormatException, and any number without a case below is ignored.
		String linktype = painfo.linktype.trim();
		String title = painfo.title;
		String bookID = painfo.param.bookId;
		String productID = painfo.param.productId;
		String cID = painfo.param.cId;
		String key = painfo.param.key;
		String subjectID = painfo.param.subjectID;
		String type = painfo.param.type;
		String url = painfo.param.url;
		String open = painfo.param.open;
		// 链接类型（0-图书详情，1-分类，2-搜索，3-主题，4-超链接，5-排行榜）
		switch (Integer.parseInt(linktype)) {
		case 0:
			// 图书详情
			IntentUtil.forWordBookDeatails(context, bookID, productID);
			break;
		case 1:
			// 分类
			if (cID != null) {
				if (title == null) {
					title = "";
				}
				IntentUtil.forwardCID(context, cID, title);
			}
			break;
		case 2:
			// 搜索
			IntentUtil.forWordSearch(context, key);
			break;
		case 3:
			// 主题
			if (subjectID != null) {
				IntentUtil.forwardSubject(context, subjectID, type);
			}
			break;
		case 4:
			LogUtil.d("open=" + open);
			// 超链接
			if ("local".equals(open)) {
				// 本地H5页面
				IntentUtil.forWordCommonWebViewActivity(context, url, painfo.info);
			} else if ("external".equals(open)) {
				// 外部浏览器
				Log.e("链接类型：", "external");
				Uri uri;
				// A null url, or a device with no app for the VIEW intent, throws inside this try.
				// The exception is only logged.
				try {
					uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				} catch (Exception e) {
					Log.e("链接Uri异常", e.toString());
				}
			}
			break;
		default:
			break;
		}
	}

	public static boolean htmlIntent(final Context context, String link) {
		// Being offline only shows a toast; parsing and navigation carry on regardless.
		if (!NetWorkUtil.isConnectingToInternet(context)) {
			Toast.makeText(context,
					context.getResources().getString(R.string.err_internet),
					Toast.LENGTH_LONG).show();
		}
		LogUtil.e("url=" + link);
		boolean issucess = false;
		UrlUtil.urlPage(link);
		Map<String, String> mapRequest = UrlUtil.urlRequest(link);
		
		// A missing linktype defaults to 0, which is book details. Parameters are looked up by
		// these exact strings, so Key and URL must arrive spelled that way.
		int linktype = Integer.parseInt(mapRequest.get("linktype") == null ? "0"
				: mapRequest.get("linktype"));
		String bookID = "", productID = "";
		bookID = mapRequest.get("bookID");
		productID = mapRequest.get("productID");
		String cID = mapRequest.get("cID");
		String key = mapRequest.get("Key");
		String titleName = mapRequest.get("title");
		String subjectID = mapRequest.get("subjectID");
		String type = mapRequest.get("type");
		String url = mapRequest.get("URL");
		String open = mapRequest.get("open");
		String readpointId = mapRequest.get("readpointId");
		// These sort and paging values get defaults, but they are only written to the log below.
		String sortType = mapRequest.get("sortType") == null ? "0"
				: mapRequest.get("sortType");
		String sortMode = mapRequest.get("sortMode") == null ? "A"
				: mapRequest.get("sortMode");
		String pageSize = mapRequest.get("pageSize") == null ? "10"
				: mapRequest.get("pageSize");
		String pageNum = mapRequest.get("pageNum") == null ? "0"
				: mapRequest.get("pageNum");
		Log.e("linkType", linktype + ">>");
		Log.e("linkType", " bookID:  " + bookID + "  productID:  " + productID
				+ "  cID:  " + cID + "  key:  " + key + "  subjectID:  "
				+ subjectID + "  type:  " + type + "  url: " + url + "  open:  "
				+ open + "  sortType:  " + sortType + "  sortMode:  "
				+ sortMode + "  pageSize:  " + pageSize + "  pageNum  "
				+ pageNum + "  linkType  " + linktype + " readpointId "
				+ readpointId + " title " + titleName);
		// The result is true only when case 4 starts an activity, or for cases 5 and 6. The other
		// cases may still navigate yet return false.
		switch (linktype) {
		case 0:
			// 图书详情
			if (bookID != null && productID != null) {
				HashMap<String, String> extend = new HashMap<String, String>();
				extend.put("推荐下的书id", bookID);
				MobclickAgent.onEvent(context, "funnel03_recommend_book",extend);
				
				HashMap<String, String> extend1 = new HashMap<String, String>();
				extend1.put("逛逛下的书id", bookID);
				MobclickAgent.onEvent(context, "funnel06_guangguanid",extend1);
				
				IntentUtil.forWordBookDeatails(context, bookID, productID);
			}
			break;
		case 1:
			// 分类
			if (cID != null) {
				if (titleName == null) {
					titleName = "";
				}
				IntentUtil.forwardCID(context, cID, titleName);
			}
			break;
		case 2:
			// 搜索
			if (key != null) {
				try {
					// If decoding fails, the search still runs with the raw encoded key.
					key = URLDecoder.decode(key, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					LogUtil.v("解码出错");
					issucess = false;
				}
				IntentUtil.forWordSearch(context, key);
			}
			break;
		case 3:
			// 主题
			if (subjectID != null) {
				
				HashMap<String, String> extend = new HashMap<String, String>();
				extend.put("推荐下的专题id", subjectID);
				MobclickAgent.onEvent(context, "funnel07_recommend_subject_id",extend);
				
				HashMap<String, String> extend1 = new HashMap<String, String>();
				extend1.put("逛逛下的专题id", subjectID);
				MobclickAgent.onEvent(context, "funnel10_guangguan_subjectid",extend1);
				
				IntentUtil.forwardSubject(context, subjectID, type);
			}
			break;
		case 4:
			// 超链接
			if (url != null) {
				// open must be local or external. A null or any other value returns false without
				// starting anything.
				if (open == null) {
					issucess = false;
				} else {
					Intent intent = null;
					if ("local".equals(open)) {
						// 本地H5页面
						intent = new Intent(context, HtmlActivity.class);
						intent.putExtra("WEBVIEWURL", url);
						// A URL containing aword or media gets a fixed title, checked in that
						// order. Otherwise the title parameter is used, or the fallback title when
						// it is empty.
						if (url.contains("aword")) {
							titleName = "一句话";
							intent.putExtra("TITLE", (titleName));
						} else if (url.contains("media")) {
							titleName = "媒体焦点";
							intent.putExtra("TITLE", (titleName));
						} else {
							if (TextUtils.isEmpty(titleName)) {
								titleName = "九月读书";
								intent.putExtra("TITLE", (titleName));
							} else {
								intent.putExtra("TITLE", titleName);
							}
						}
						
						HashMap<String,String> extend=new HashMap<String,String>();
						extend.put("推荐下的页面", titleName);
						MobclickAgent.onEvent(context, "funnel08_recommend_html_title",extend); 
						
						HashMap<String,String> extend1=new HashMap<String,String>();
						extend1.put("逛逛下的页面", titleName);
						MobclickAgent.onEvent(context, "funnel09_guangguan_html_title",extend1); 
						
						intent.putExtra("type", type);
					} else if ("external".equals(open)) {
						// 外部浏览器

						intent = new Intent("android.intent.action.VIEW");
						Uri uri = Uri.parse(url);
						intent.setData(uri);
						// Targets the stock browser component directly. If that activity is
						// absent, the catch below retries with a VIEW intent that names no
						// component.
						intent.setClassName("com.android.browser",
								"com.android.browser.BrowserActivity");
					} else {
						return issucess;
					}
					// This is set before starting, so the fallback path also returns true. If the
					// fallback launch fails too, its exception leaves this method.
					issucess = true;
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// 系统浏览器不存在时交由系统选择
						Log.e("LinkUtil", e.toString());
						intent = new Intent("android.intent.action.VIEW");
						Uri uri = Uri.parse(url);
						intent.setData(uri);
						context.startActivity(intent);
					}

				}
			}
			break;
		case 5:
			// 排行榜
			
			HashMap<String,String> extend=new HashMap<String,String>();
			// The type parameter serves as the ranking id here, and the screen title is fixed.
			extend.put("排行榜id", type);
			MobclickAgent.onEvent(context,"funnel04_rankid",extend);

			issucess = true;
			IntentUtil.forwardRank(context, type, "排行榜");
			break;
		case 6:
			issucess = true;
			IntentUtil.forwardAddReadPointChannel(context, readpointId);
			break;
		case 7:
			// 摇一摇
			IntentUtil.forWordCommonActivity(context, "shake");
			break;
		case 8:
			// 推荐活动
			IntentUtil.forWardActivity(context, RecommendActivity.class);
			break;
		default:
			break;
		}
		return issucess;
	}
}
