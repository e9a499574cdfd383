/*
 * Turns link descriptions into Activity launches. setLink reads its fields from a Painfo bean, and
 * htmlIntent reads the query parameters of a URL string. Both switch on a numeric link type to
 * pick the target screen: book details, a category or search list, a subject list, a web page, a
 * ranking list or payment. They pass the parameters on as Intent extras, and htmlIntent reports
 * whether it issued a start. jumpToLottery fills a lottery URL template from the app resources
 * with a hashed user id and the app version, then opens it in LoginHtmlActivity. Most launches set
 * FLAG_ACTIVITY_CLEAR_TOP, so an instance of the target already in the back stack is brought
 * forward and the screens above it are closed.
 */
package cn.com.ixratra.sepreader.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.com.ixratra.sepreader.app.WSSepReaderApp;
import cn.com.ixratra.sepreader.bean.Painfo;
import cn.com.ixratra.sepreader.http.LogUtil;
import cn.com.ixratra.sepreader.utils.GetMessageUtil;
import cn.com.ixratra.sepreader.utils.MD5Utils;
import cn.com.ixratra.sepreader.utils.StringUtils;
import cn.com.ixratra.sepreader.utils.UrlUtil;
import cn.com.ixratra.sepreader.utils.WSHerlper;

import com.JoyReading.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class LinkUtil {

	/**
	 * Launches the screen for painfo's link type without checking its fields, so null ids are
	 * passed on as null extras. The link type must be a decimal string after trimming, or
	 * Integer.parseInt throws NumberFormatException to the caller. Values other than 0 to 4 do
	 * nothing.
	 */
	public static void setLink(Context context, Painfo painfo){
		String linkType, info, bookID, productID, cID, Key, subjectID, type;
		String url,open;
		
		//linkType=activityId=0 书籍介绍详情页; 
		//linkType=activityId=1 分类列表; 
		//linkType=activityId=2 搜索列表; 
		//linkType=activityId=3 专题商城列表; 
		//linkType=activityId=4 公众模块列表;
		//5：权威列表
		linkType = painfo.getLinktype().trim();
		// A non-null title wins as the display title; info is used only when title is null.
		info = painfo.getTitle()==null ? painfo.getInfo() : painfo.getTitle();
		bookID = painfo.getBookID();
		productID = painfo.getProductID();
		cID = painfo.getcID();
		Key = painfo.getKey();
		subjectID = painfo.getSubjectID();
		type = painfo.getType();
		url = painfo.getuRL();
		open = painfo.getOpen();
		
		if (painfo.getSortType() != null) {
			painfo.getSortType();
		}
		if (painfo.getSortMode() != null) {
			painfo.getSortMode();
		}
		if (painfo.getPageSize() != null) {
			painfo.getPageSize();
		}
		if (painfo.getPageNum() != null) {
			painfo.getPageNum();
		}
		
		switch (Integer.parseInt(linkType)) {
		case 0:
			Intent detailIntent = new Intent(context, BookDetailsActivity.class);
			detailIntent.putExtra("bookID", bookID);
			detailIntent.putExtra("productID", productID);
			detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(detailIntent);
			break;
		case 1:
			Intent classIntent = new Intent(context, SortPageListActivity.class);
			classIntent.putExtra("cID", cID);
			classIntent.putExtra("sourceType", "classpage");
			classIntent.putExtra("title", info);
			classIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(classIntent);
			break;
		case 2:
			Intent searchIntent = new Intent(context, SortPageListActivity.class);
			searchIntent.putExtra("Key", Key);
			searchIntent.putExtra("sourceType", "sertchpage");
			searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(searchIntent);
			break;
		case 3:
			painfo.getInfo();
			Intent subjectIntent = new Intent(context, FreeSubjectActivity.class);
			subjectIntent.putExtra("subjectID", subjectID);
			subjectIntent.putExtra("type", type);
			subjectIntent.putExtra("title", info);
			subjectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(subjectIntent);
			break;
		case 4:
			// For type 4, open chooses the in-app web page ("local") or an ACTION_VIEW intent
			// ("external"). Any other value, including null, launches nothing.
			if ("local".equals(open)) {
				Intent webIntent = new Intent(context, HtmlActivity.class);
				webIntent.putExtra("url", url);
				webIntent.putExtra("title", info);
				webIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(webIntent);
			} else if("external".equals(open)) {
				Log.e("链接类型：","external");
				// Any exception from parsing the URL or starting the viewer, such as
				// ActivityNotFoundException when no app handles the URI, is only logged.
				try {
					Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(it);
				} catch (Exception e) {
					Log.e("链接Uri异常",e.toString());
				}
			}
			
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 根据链接中的参数跳转到对应页面
	 * */
	public static boolean htmlIntent(String href, Context cntext)
	{
		// Returns true once an Intent has been built for a start. It returns false when a required
		// parameter is missing, the network is down (types 4 and 6), open is absent or unknown, or
		// the link type is not 0 to 6.
		boolean issucess = false;
		UrlUtil.urlPage(href);
		Map<String, String> reqMap = UrlUtil.urlRequest(href);

		// A missing "linktype" parameter defaults to 0, the book detail case. A non-numeric value
		// throws NumberFormatException out of this method.
		int linkType = reqMap.get("linktype") == null ? 0 : Integer.parseInt(reqMap.get("linktype"));

		String bookID = reqMap.get("bookID");
		String productID = reqMap.get("productID");
		String cID = reqMap.get("cID");
		String key = reqMap.get("Key");
		String title = reqMap.get("title");
		String subjectID = reqMap.get("subjectID");
		String type = reqMap.get("type");
		String ourl = reqMap.get("URL");
		String open = reqMap.get("open");
		String readpointId = reqMap.get("readpointId");

		// Defaults fill in absent paging values, and only cases 1 and 2 forward them. Example:
		// "linktype=1&cID=7" gives extras cID=7, sortType=0, sortMode=A, pageSize=10 and
		// pageNum=0.
		String sortType = reqMap.get("sortType") == null ? "0" : reqMap.get("sortType");
		String sortMode = reqMap.get("sortMode") == null ? "A" : reqMap.get("sortMode");
		String pageSize = reqMap.get("pageSize") == null ? "10" : reqMap.get("pageSize");
		String pageNum = reqMap.get("pageNum") == null ? "0" : reqMap.get("pageNum");

		Log.e("linkType", linkType + ">>");
		Log.e("linkType", " bookID:  " + bookID + "  productID:  " + productID + "  cID:  " + cID + "  key:  " + key + "  subjectID:  " + subjectID + "  type:  " + type + "  url: "
				+ ourl + "  open:  " + open + "  sortType:  " + sortType + "  sortMode:  " + sortMode + "  pageSize:  " + pageSize + "  pageNum  " + pageNum + "  linkType  " + linkType+" readpointId "+readpointId+" title "+title);
		switch (linkType) {
		case 0: // 书籍介绍页面 linkType=0&productID=12345&bookID=12345
			if (bookID != null && productID != null) {
				Intent detailIntent = new Intent(cntext, BookDetailsActivity.class);
				detailIntent.putExtra("bookID", bookID);
				detailIntent.putExtra("productID", productID);
				detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				issucess = true;
				cntext.startActivity(detailIntent);
			}
			break;
		case 1: // 书籍分类列表 &linkType=1&cID=参数&sortType=0&sortMode=A&pageSize=10&pageNum=0
			if (cID != null) {
				Intent classIntent = new Intent(cntext, SortPageListActivity.class);
				classIntent.putExtra("cID", cID);
				classIntent.putExtra("sortType", sortType);
				classIntent.putExtra("sortMode", sortMode);
				classIntent.putExtra("pageNum", pageNum);
				classIntent.putExtra("sourceType", "classpage");
				classIntent.putExtra("pageSize", pageSize);
				classIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				issucess = true;
				cntext.startActivity(classIntent);
			}
			break;
		case 2: // 搜索列表 linkType=2&Key=参数&sortType=0& sortMode=A&pageSize=10&pageNum=0
			if (key != null) {
				try {
					// The search key arrives URL-encoded and is decoded as UTF-8, so "a%20b"
					// becomes "a b". If decoding fails, the raw value is kept.
					key = URLDecoder.decode(key, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					LogUtil.v("解码出错");
				}
				Intent searchIntent = new Intent(cntext, SortPageListActivity.class);
				searchIntent.putExtra("Key", key);
				searchIntent.putExtra("sortType", sortType);
				searchIntent.putExtra("sortMode", sortMode);
				searchIntent.putExtra("pageNum", pageNum);
				searchIntent.putExtra("pageSize", pageSize);
				searchIntent.putExtra("sourceType", "sertchpage");
				searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				issucess = true;
				cntext.startActivity(searchIntent);
			}
			break;
		case 3: // 专题列表 &linkType=3&subjectID=subjectID&type=type
			if (subjectID != null) {
				Intent subjectIntent = new Intent(cntext, FreeSubjectActivity.class);
				subjectIntent.putExtra("subjectID", subjectID);
				subjectIntent.putExtra("type", type);
				subjectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				cntext.startActivity(subjectIntent);
				issucess = true;
			}
			break;
		case 4: // 公众模块列表 linkType=4&URL=URL地址&title=标题&open=local或external
			// Both URL and open must be present. With no network, a toast is shown and the method
			// returns false.
			if (ourl != null)
			{
				if (open == null) {
					issucess = false;
				} else {
					Intent intent = null;
					if (!WSHerlper.isConnectingToInternet(cntext))
					{
						Toast.makeText(cntext, cntext.getResources().getString(R.string.err_internet), 1000).show();
					}
					else
					{
						if ("local".equals(open)) {
							intent = new Intent(cntext, HtmlActivity.class);
							intent.putExtra("url", ourl);
							/** 做这个一个特殊处理，避免在网页中不管那里点链接，都是调回到起源页的标题 **/
							if (ourl.contains("aword"))
							{
								intent.putExtra("title", "一句话");
							}
							else if (ourl.contains("media"))
							{
								intent.putExtra("title", "媒体焦点");
							}
							else
							{
								// When the URL matches neither keyword, the link's own title is
								// used. A fixed default title replaces it when it is missing or
								// empty.
								if (TextUtils.isEmpty(title))
								{
									intent.putExtra("title", "九月读书");
								}
								else
								{
									intent.putExtra("title", title);
								}
							}

							intent.putExtra("type", type);

							// From an Activity, the flags are taken from the int extra
							// "intentFlag" of that Activity's own starting Intent. -999 marks it
							// as absent, and CLEAR_TOP is used instead. setFlags replaces all
							// flags rather than adding to them.
							if (cntext instanceof Activity)
							{
								Intent mintent = ((Activity) cntext).getIntent();
								int flag = mintent.getIntExtra("intentFlag", -999);
								if (flag == -999) {
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								} else {
									intent.setFlags(flag);
								}

							}
							else
							{
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							}

						} else if ("external".equals(open)) {
							intent = new Intent(Intent.ACTION_VIEW);
							Uri uri = Uri.parse(ourl);
							intent.setData(uri);
							// External links first target the stock browser component explicitly.
							// If it is not installed, startActivity throws
							// ActivityNotFoundException and the catch below retries with a plain
							// ACTION_VIEW. That retry is not guarded, so if no app can open the
							// URI the exception reaches the caller.
							intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
						}
						// intent stays null only when open is neither "local" nor "external".
						if (intent == null) {
							return false;
						}
						issucess = true;
						try
						{
							cntext.startActivity(intent);
						}
						catch (ActivityNotFoundException anfe)
						{
							Log.e("LinkUtil", anfe.toString());
							intent = new Intent(Intent.ACTION_VIEW);
							Uri uri = Uri.parse(ourl);
							intent.setData(uri);
							cntext.startActivity(intent);
						}
					}

				}
			}
			break;
		case 5:
			// This case needs no parameter: it always returns true and opens the ranking list,
			// even when type is null.
			issucess = true;
			
			Intent mIntent= new Intent(cntext, SortPageListActivity.class);
			mIntent.putExtra("type", type);
			mIntent.putExtra("sourceType", "seniority");
			mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			cntext.startActivity(mIntent);
			break;
		case 6:
			if (!WSHerlper.isConnectingToInternet(cntext)) {
				Toast.makeText(cntext, cntext.getResources().getString(R.string.err_internet), 1000).show();
			} else {
				issucess = true;
				Intent payIntent = null;
				// 在 Activity 中时复用其当前 Intent
				if(cntext instanceof Activity){
					// getIntent returns the Intent this Activity was started with. setClass and
					// the extras below change that same object, and its existing extras go along
					// to PayChannelActivity.
					payIntent = ((Activity) cntext).getIntent();
					payIntent.setClass(cntext, PayChannelActivity.class);
				}
				if(payIntent==null){
					payIntent = new Intent(cntext, PayChannelActivity.class);
				}
				// This replaces whatever flags the reused Intent already carried.
				payIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				payIntent.putExtra("readpointId", readpointId);
				cntext.startActivity(payIntent);
			}
			break;
		default:
			break;
		}

		return issucess;
	}
	
	/**跳转到抽奖页面*/
	public static void jumpToLottery(String userId,Activity context){
		// The user id is joined with MD5Utils.getKey() and hashed. Nothing is launched when the
		// drawUrl resource is empty or does not contain "userId".
		String pwd =userId+MD5Utils.getKey();
		String md5Id = MD5Utils.getMD5(pwd);
		String drawUrl = WSSepReaderApp.getInstance().getResources(WSSepReaderApp.drawUrl);
		if (!TextUtils.isEmpty(drawUrl) && drawUrl.contains("userId"))
        {
        	Intent it = new Intent();
        	// "Md5userId" is substituted before "userId". If "userId" went first, a replacement
        	// that matches substrings would also change the "userId" inside the "Md5userId"
        	// placeholder.
        	drawUrl = StringUtils.toRegex("Md5userId", drawUrl, md5Id);
        	drawUrl = StringUtils.toRegex("userId", drawUrl, "" + userId);
        	// The app version is appended as one more query parameter with a leading '&'.
        	drawUrl = drawUrl + "&version=" + GetMessageUtil.getAppVersionName(context);
        
        	it.putExtra("source", "lottery");
        	it.putExtra("url", drawUrl);
        	it.putExtra("title", "抽奖");
        	it.setClass(context, LoginHtmlActivity.class);
        	context.startActivity(it);
        }
	}
}
